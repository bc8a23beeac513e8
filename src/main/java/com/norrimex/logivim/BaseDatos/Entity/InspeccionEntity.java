/*
 * Stores Inspeccion objects in T_INSPECCION and reads them back; the code column selects the rows
 * for updates, lookups and send marks. valores turns every field except idAndroid into text and
 * serves both insert and full update. editarInspeccionEnvio writes only bandEnvio. consultar runs
 * one SELECT over COLUMNAS ordered by idAndroid. consultarInspeccionEnvio("0") lists the rows not
 * yet accepted, and editarInspeccionEnvio(inspeccion, "1") marks one as accepted.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the inspections of T_INSPECCION through the SQLiteDatabase handed in by the
 * caller. Every column except idAndroid is text. An inspection is identified by its code;
 * bandEnvio holds its send state ("0" until the server accepts it, then "1").
 */
public class InspeccionEntity {

    /**
     * Column order of the table, which is also the constructor order of Inspeccion.
     */
    private static final String COLUMNAS = "idAndroid,id,tipo,placa,trailer,cedula,fechaInspeccion,observacionGeneral," +
            "codigoEmpresa,idEmpresa,estadoGestion,observacionGestion,latitud,longitud,latitudVh," +
            "logitudVh,odometro,code,estado,fechaCreacion,nombreRecibe,cedulaRecibe,cargoRecibe," +
            "nombreVerifica,cedulaVerifica,cargoVerifica,versionApp,fabricanteTelefono," +
            "modeloTelefono,manifiesto,bandEnvio,tipoCierre";

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public InspeccionEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**metodo para crear una inspeccion; idAndroid lo asigna SQLite*/
    public long crearInspeccion(Inspeccion inspeccion) {
        // Returns the new row id, or -1 when SQLite refuses the row.
        return db.insert("T_INSPECCION", null, valores(inspeccion));
    }

    /**metodo para editar la inspeccion que tiene el mismo code*/
    public int editarInspeccion(Inspeccion inspeccion) {
        // bandEnvio is rewritten too. The object must therefore carry the current send state, or
        // it replaces a mark made by editarInspeccionEnvio.
        return db.update("T_INSPECCION", valores(inspeccion), "code = ?",
                new String[]{String.valueOf(inspeccion.code)});
    }

    /**metodo para marcar el envio de la inspeccion que tiene el mismo code*/
    public int editarInspeccionEnvio(Inspeccion inspeccion, String codigoEnvio) {
        // Only bandEnvio is put, so every other column keeps its value. Returns the number of rows
        // changed, 0 when no row has that code.
        ContentValues registro = new ContentValues();
        // String.valueOf turns a null codigoEnvio into the text null rather than SQL NULL.
        registro.put("bandEnvio", String.valueOf(codigoEnvio));
        return db.update("T_INSPECCION", registro, "code = ?",
                new String[]{String.valueOf(inspeccion.code)});
    }

    /**metodo para consultar una inspeccion por code*/
    public List<Inspeccion> consultarInspeccionEspecifico(String code) {
        // Every row sharing the code comes back, ordered by idAndroid; an empty list means none is
        // stored.
        return consultar("code = ?", new String[]{String.valueOf(code)});
    }

    /**metodo para consultar las inspecciones por estado de envio*/
    public List<Inspeccion> consultarInspeccionEnvio(String codigoEnvio) {
        // The argument is compared as text. For example, "0" gives the inspections the server has
        // not accepted, lowest idAndroid first.
        return consultar("bandEnvio = ?", new String[]{String.valueOf(codigoEnvio)});
    }

    private ContentValues valores(Inspeccion inspeccion) {
        // idAndroid is never put, so SQLite assigns it on insert and an update never changes it.
        ContentValues registro = new ContentValues();
        registro.put("id", String.valueOf(inspeccion.id));
        registro.put("tipo", String.valueOf(inspeccion.tipo));
        registro.put("placa", String.valueOf(inspeccion.placa));
        registro.put("trailer", String.valueOf(inspeccion.trailer));
        registro.put("cedula", String.valueOf(inspeccion.cedula));
        registro.put("fechaInspeccion", String.valueOf(inspeccion.fechaInspeccion));
        registro.put("observacionGeneral", String.valueOf(inspeccion.observacionGeneral));
        registro.put("codigoEmpresa", String.valueOf(inspeccion.codigoEmpresa));
        registro.put("idEmpresa", String.valueOf(inspeccion.idEmpresa));
        registro.put("estadoGestion", String.valueOf(inspeccion.estadoGestion));
        registro.put("observacionGestion", String.valueOf(inspeccion.observacionGestion));
        registro.put("latitud", String.valueOf(inspeccion.latitud));
        registro.put("longitud", String.valueOf(inspeccion.longitud));
        registro.put("latitudVh", String.valueOf(inspeccion.latitudVh));
        // Column names must match the table exactly, including logitudVh as it stands.
        registro.put("logitudVh", String.valueOf(inspeccion.logitudVh));
        registro.put("odometro", String.valueOf(inspeccion.odometro));
        registro.put("code", String.valueOf(inspeccion.code));
        registro.put("estado", String.valueOf(inspeccion.estado));
        registro.put("fechaCreacion", String.valueOf(inspeccion.fechaCreacion));
        registro.put("nombreRecibe", String.valueOf(inspeccion.nombreRecibe));
        registro.put("cedulaRecibe", String.valueOf(inspeccion.cedulaRecibe));
        registro.put("cargoRecibe", String.valueOf(inspeccion.cargoRecibe));
        registro.put("nombreVerifica", String.valueOf(inspeccion.nombreVerifica));
        registro.put("cedulaVerifica", String.valueOf(inspeccion.cedulaVerifica));
        registro.put("cargoVerifica", String.valueOf(inspeccion.cargoVerifica));
        registro.put("versionApp", String.valueOf(inspeccion.versionApp));
        registro.put("fabricanteTelefono", String.valueOf(inspeccion.fabricanteTelefono));
        registro.put("modeloTelefono", String.valueOf(inspeccion.modeloTelefono));
        registro.put("manifiesto", String.valueOf(inspeccion.manifiesto));
        registro.put("bandEnvio", String.valueOf(inspeccion.bandEnvio));
        registro.put("tipoCierre", String.valueOf(inspeccion.tipoCierre));
        return registro;
    }

    private List<Inspeccion> consultar(String condicion, String[] argumentos) {
        List<Inspeccion> lista = new ArrayList<>();
        // condicion must bind its values through ? placeholders taken from argumentos, in order.
        Cursor c = db.rawQuery("SELECT " + COLUMNAS + " FROM T_INSPECCION WHERE " + condicion
                + " ORDER BY idAndroid;", argumentos);
        // An empty result skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                // Only idAndroid is read with getInt. The other 31 columns come back as strings,
                // so a stored null text is returned as the string "null".
                lista.add(new Inspeccion(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14),
                        c.getString(15),
                        c.getString(16),
                        c.getString(17),
                        c.getString(18),
                        c.getString(19),
                        c.getString(20),
                        c.getString(21),
                        c.getString(22),
                        c.getString(23),
                        c.getString(24),
                        c.getString(25),
                        c.getString(26),
                        c.getString(27),
                        c.getString(28),
                        c.getString(29),
                        c.getString(30),
                        c.getString(31)));
            } while (c.moveToNext());
        }
        // The cursor is closed before returning; the built objects no longer depend on it.
        c.close();
        return lista;
    }
}
