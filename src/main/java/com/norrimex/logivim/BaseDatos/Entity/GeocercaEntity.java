/*
 * Maps Geocerca objects to rows of T_GEOCERCAS and back. valores builds the full column set for
 * both insert and update and turns every field into text. consultar runs one SELECT over COLUMNAS
 * with a caller's WHERE fragment and builds one Geocerca per row from strings only. The query and
 * delete methods differ only in their fragments, and several of them filter on idEmpresa under a
 * cabin-named parameter. All methods use the one SQLiteDatabase passed to the constructor, which
 * the caller keeps open.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.Cabina.Objetos.Geocerca;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the cabin geofences of T_GEOCERCAS through the SQLiteDatabase handed in by the
 * caller. Every column is text. A geofence is identified by its id and company; the table only
 * holds the geofences downloaded from consultarGeocercasCabina, so the "cabina" the queries take
 * is the company id the callers pass (the driver's idEmpresa).
 */
public class GeocercaEntity {

    /**
     * consultar reads these 26 columns by position, from 0 to 25. Adding or moving a name here
     * shifts every later index.
     */
    private static final String COLUMNAS = "id,idLgLm,nombre,tipo,idEmpresa,clasificacion,latitud,longitud,estado," +
            "fechaCreacion,idTipo,ciudad,tiempo,alarma,velocidad,alarmaVelocidad,poligono," +
            "bandCabina,velocidadCabina,mensajeCabina,observacionCabina,tiempoCabina," +
            "condicionAdicional,nombreCabina,descripcionTipo,radioCabina";

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public GeocercaEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts the geofence; the key column is left to SQLite. A null field is stored as the text
     * "null", since every column is NOT NULL.
     */
    public long crearGeocerca(Geocerca geocerca) {
        // Returns the new row id, or -1 when SQLite refuses the row.
        return db.insert("T_GEOCERCAS", null, valores(geocerca));
    }

    /**
     * Rewrites every column of the rows with this id and company; returns the rows changed.
     */
    public int editarGeocerca(Geocerca geocerca) {
        // Both values are compared as text, so the id must be passed exactly as stored: "12" does
        // not match "012". A result of 0 means no row had that pair.
        return db.update("T_GEOCERCAS", valores(geocerca), "id = ? AND idEmpresa = ?",
                new String[]{String.valueOf(geocerca.id), String.valueOf(geocerca.idEmpresa)});
    }

    public List<Geocerca> consultarGeocerca(String id, String idEmpresa) {
        // An empty list means the geofence is not stored for that company.
        return consultar("id = ? AND idEmpresa = ?", new String[]{String.valueOf(id), String.valueOf(idEmpresa)});
    }

    public List<Geocerca> consultarGeocercasTipo(String tipo, String idEmpresa) {
        // Compares tipo as text, within one company only.
        return consultar("tipo = ? AND idEmpresa = ?", new String[]{String.valueOf(tipo), String.valueOf(idEmpresa)});
    }

    public List<Geocerca> consultarGeocercasEmpresa(String idEmpresa) {
        // Returns every geofence of the company, of any type, in the order SQLite returns them.
        return consultar("idEmpresa = ?", new String[]{String.valueOf(idEmpresa)});
    }

    /**
     * Geofences the cabin checks for the given company id.
     */
    public List<Geocerca> consultarGeocercasCabinaEmpresa(String cabina) {
        // Runs the same filter as consultarGeocercasEmpresa; the argument is compared with
        // idEmpresa.
        return consultar("idEmpresa = ?", new String[]{String.valueOf(cabina)});
    }

    public List<Geocerca> consultarGeocercasTipoCabina(String tipo, String cabina) {
        // Runs the same query as consultarGeocercasTipo, with the company id passed under the
        // cabin name.
        return consultar("tipo = ? AND idEmpresa = ?", new String[]{String.valueOf(tipo), String.valueOf(cabina)});
    }

    public void borrarGeocercasTipo(String tipo, String idEmpresa) {
        // Removes only the rows of that type for that company. This lets one type be replaced
        // without touching the others.
        db.delete("T_GEOCERCAS", "tipo = ? AND idEmpresa = ?", new String[]{String.valueOf(tipo), String.valueOf(idEmpresa)});
    }

    public void borrarGeocercasCabina(String idCabina) {
        // Removes every geofence whose idEmpresa equals the argument, whatever its type.
        db.delete("T_GEOCERCAS", "idEmpresa = ?", new String[]{String.valueOf(idCabina)});
    }

    public void borrarGeocercas() {
        // Empties the table for all companies; execSQL gives no row count.
        db.execSQL("DELETE FROM T_GEOCERCAS");
    }

    private ContentValues valores(Geocerca geocerca) {
        ContentValues registro = new ContentValues();
        // Each field goes through String.valueOf. A null field is stored as the text null, and
        // consultar later returns that as the string "null", not as a null reference. A query by
        // that field must match the text.
        registro.put("id", String.valueOf(geocerca.id));
        registro.put("idLgLm", String.valueOf(geocerca.idLgLm));
        registro.put("nombre", String.valueOf(geocerca.nombre));
        registro.put("tipo", String.valueOf(geocerca.tipo));
        registro.put("idEmpresa", String.valueOf(geocerca.idEmpresa));
        registro.put("clasificacion", String.valueOf(geocerca.clasificacion));
        registro.put("latitud", String.valueOf(geocerca.latitud));
        registro.put("longitud", String.valueOf(geocerca.longitud));
        registro.put("estado", String.valueOf(geocerca.estado));
        registro.put("fechaCreacion", String.valueOf(geocerca.fechaCreacion));
        registro.put("idTipo", String.valueOf(geocerca.idTipo));
        registro.put("ciudad", String.valueOf(geocerca.ciudad));
        registro.put("tiempo", String.valueOf(geocerca.tiempo));
        registro.put("alarma", String.valueOf(geocerca.alarma));
        registro.put("velocidad", String.valueOf(geocerca.velocidad));
        registro.put("alarmaVelocidad", String.valueOf(geocerca.alarmaVelocidad));
        registro.put("poligono", String.valueOf(geocerca.poligono));
        registro.put("bandCabina", String.valueOf(geocerca.bandCabina));
        registro.put("velocidadCabina", String.valueOf(geocerca.velocidadCabina));
        registro.put("mensajeCabina", String.valueOf(geocerca.mensajeCabina));
        registro.put("observacionCabina", String.valueOf(geocerca.observacionCabina));
        registro.put("tiempoCabina", String.valueOf(geocerca.tiempoCabina));
        registro.put("condicionAdicional", String.valueOf(geocerca.condicionAdicional));
        registro.put("nombreCabina", String.valueOf(geocerca.nombreCabina));
        registro.put("descripcionTipo", String.valueOf(geocerca.descripcionTipo));
        registro.put("radioCabina", String.valueOf(geocerca.radioCabina));
        return registro;
    }

    /**
     * Indexes follow COLUMNAS, which is the constructor order of Geocerca.
     */
    private List<Geocerca> consultar(String condicion, String[] argumentos) {
        List<Geocerca> lista = new ArrayList<>();
        // There is no ORDER BY, so row order is whatever SQLite returns. condicion must bind its
        // values through ? placeholders from argumentos.
        Cursor c = db.rawQuery("SELECT " + COLUMNAS + " FROM T_GEOCERCAS WHERE " + condicion + ";", argumentos);
        // An empty result skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                // Every column is read with getString, to match the all-text table and the
                // constructor.
                lista.add(new Geocerca(
                        c.getString(0),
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
                        c.getString(25)));
            } while (c.moveToNext());
        }
        // The cursor is closed before returning; the Geocerca objects keep only the strings read
        // from it.
        c.close();
        return lista;
    }
}
