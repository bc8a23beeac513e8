/*
 * Maps rows of T_DESPACHO to and from DespachoBO objects over a caller-supplied SQLiteDatabase.
 * crearDespacho inserts a row, and editarDespacho rewrites the rows found by their manifest value.
 * Three queries read the same eighteen columns, looking rows up by web id, by manifest, or by
 * conductor with estado 1. The estado column also works as a read flag:
 * consultarDespachoXnotificacion lists a conductor's rows at estado 1, and
 * actualizarLeidosDespachos moves them to 2. The list must therefore be fetched before the
 * marking, because afterwards the query no longer returns those rows.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.DespachoBO;

import java.util.ArrayList;
import java.util.List;

public class DespachoEntity {

    /**
     * Every method uses this handle and none closes it, so the caller keeps ownership of the open
     * database.
     */
    private SQLiteDatabase db;

    public DespachoEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts one row without checking for an existing manifest. It returns despacho.getId(), the
     * id already held by the passed object; execSQL gives back no row id, so the returned value is
     * not read from the database.
     */
    public long crearDespacho(DespachoBO despacho) {

        String INSERT_DEPACHO = "INSERT INTO T_DESPACHO"
                + "(T_DESPACHO_ID_WEB,"
                + "T_DESPACHO_ID_CONDUCTOR,"
                + "T_DESPACHO_PLACA,"
                + "T_DESPACHO_MANISFIESTO,"
                + "T_DESPACHO_ID_CIRCULO_SERVICIO,"
                + "T_DESPACHO_ID_RUTA,"
                + "T_DESPACHO_ID_DETALLE_RUTA,"
                + "T_DESPACHO_ESTADO_ACTUAL,"
                + "T_DESPACHO_IMAGEN_MANIFIESTO,"
                + "T_DESPACHO_IMAGEN_FIN_VIAJE,"
                + "T_DESPACHO_ID_CALIFICACION,"
                + "T_DESPACHO_ESTADO,"
                + "T_DESPACHO_FECHA_ASIGNACION,"
                + "T_DESPACHO_ID_EMPRESA,"
                + "T_DESPACHO_CODIGO_AUTORIZACION,"
                + "T_DESPACHO_BAND_ENVIO_RNDC,"
                + "T_DESPACHO_FECHA_EXPEDICION)"
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // Seventeen bind values, one per listed column and in the same order. Placa, manifest,
        // both images and the assignment date go through String.valueOf and are bound as text. The
        // ids, states, flags and expedition date are passed as their getters return them.
        db.execSQL(INSERT_DEPACHO, new Object[]{
                despacho.getIdWeb(),
                despacho.getIdConductor(),
                String.valueOf(despacho.getPlaca()),
                String.valueOf(despacho.getManifiesto()),
                despacho.getIdCirculoServicio(),
                despacho.getIdRuta(),
                despacho.getIdDetalleRuta(),
                despacho.getEstadoActual(),
                String.valueOf(despacho.getImagenManifiesto()),
                String.valueOf(despacho.getImagenFinViaje()),
                despacho.getIdCalificacion(),
                despacho.getEstado(),
                String.valueOf(despacho.getFechaAsignacion()),
                despacho.getIdEmpresa(),
                despacho.getCodigoAutorizacion(),
                despacho.getBandEnvioRndc(),
                despacho.getFechaExpedicion()});

        return despacho.getId();

    }

    /**
     * The match is on T_DESPACHO_ID_WEB, not on PK_T_DESPACHO. The result is an empty list when no
     * row has that web id, or several objects if the web id repeats.
     */
    public List<DespachoBO> consultarDespachoXid(long idDespacho) {

        List<DespachoBO> listDespacho = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_DESPACHO," +
                "T_DESPACHO_ID_WEB," +
                "T_DESPACHO_ID_CONDUCTOR," +
                "T_DESPACHO_PLACA," +
                "T_DESPACHO_MANISFIESTO," +
                "T_DESPACHO_ID_CIRCULO_SERVICIO," +
                "T_DESPACHO_ID_RUTA," +
                "T_DESPACHO_ID_DETALLE_RUTA," +
                "T_DESPACHO_ESTADO_ACTUAL," +
                "T_DESPACHO_IMAGEN_MANIFIESTO," +
                "T_DESPACHO_IMAGEN_FIN_VIAJE," +
                "T_DESPACHO_ID_CALIFICACION," +
                "T_DESPACHO_ESTADO," +
                "T_DESPACHO_FECHA_ASIGNACION," +
                "T_DESPACHO_ID_EMPRESA," +
                "T_DESPACHO_CODIGO_AUTORIZACION," +
                "T_DESPACHO_BAND_ENVIO_RNDC," +
                "T_DESPACHO_FECHA_EXPEDICION" +
                " FROM T_DESPACHO" +
                " WHERE T_DESPACHO_ID_WEB=" + idDespacho + ";";

        // The long is already written into the SQL text, so no bind arguments are passed.
        Cursor cursor = db.rawQuery(SELECT, null);

        if (cursor.moveToFirst()) {
            do {
                // Indices follow the SELECT list: for example, 0 is the primary key, 1 the web id,
                // 4 the manifest, 12 estado and 17 the expedition date. Each getter type (int,
                // long or string) must agree with the parameter at the same position in the
                // DespachoBO constructor.
                DespachoBO despacho = new DespachoBO(cursor.getInt(0),
                        cursor.getLong(1),
                        cursor.getLong(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getLong(6),
                        cursor.getLong(7),
                        cursor.getInt(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getLong(11),
                        cursor.getInt(12),
                        cursor.getString(13),
                        cursor.getInt(14),
                        cursor.getLong(15),
                        cursor.getInt(16),
                        cursor.getLong(17));
                listDespacho.add(despacho);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listDespacho;
    }

    /**
     * Looks rows up by manifest, bound as text, so a null manifiesto is compared against the text
     * null. editarDespacho uses this same column as its key.
     */
    public List<DespachoBO> consultarDespachoXmanifiesto(String manifiesto) {

        List<DespachoBO> listDespacho = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_DESPACHO," +
                "T_DESPACHO_ID_WEB," +
                "T_DESPACHO_ID_CONDUCTOR," +
                "T_DESPACHO_PLACA," +
                "T_DESPACHO_MANISFIESTO," +
                "T_DESPACHO_ID_CIRCULO_SERVICIO," +
                "T_DESPACHO_ID_RUTA," +
                "T_DESPACHO_ID_DETALLE_RUTA," +
                "T_DESPACHO_ESTADO_ACTUAL," +
                "T_DESPACHO_IMAGEN_MANIFIESTO," +
                "T_DESPACHO_IMAGEN_FIN_VIAJE," +
                "T_DESPACHO_ID_CALIFICACION," +
                "T_DESPACHO_ESTADO," +
                "T_DESPACHO_FECHA_ASIGNACION," +
                "T_DESPACHO_ID_EMPRESA," +
                "T_DESPACHO_CODIGO_AUTORIZACION," +
                "T_DESPACHO_BAND_ENVIO_RNDC," +
                "T_DESPACHO_FECHA_EXPEDICION" +
                " FROM T_DESPACHO" +
                " WHERE T_DESPACHO_MANISFIESTO= ?" +
                " ;";

        Cursor cursor = db.rawQuery(SELECT, new String[]{String.valueOf(manifiesto)});

        if (cursor.moveToFirst()) {
            do {
                DespachoBO despacho = new DespachoBO(cursor.getInt(0),
                        cursor.getLong(1),
                        cursor.getLong(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getLong(6),
                        cursor.getLong(7),
                        cursor.getInt(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getLong(11),
                        cursor.getInt(12),
                        cursor.getString(13),
                        cursor.getInt(14),
                        cursor.getLong(15),
                        cursor.getInt(16),
                        cursor.getLong(17));
                listDespacho.add(despacho);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listDespacho;
    }

    /**
     * Changes estado from 1 to 2 for every row of the given conductor and leaves rows in any other
     * state alone. Calling it again right away changes nothing, since no row of that conductor is
     * left at 1.
     */
    public void actualizarLeidosDespachos(long idConductor) {

        String UPDATE = "UPDATE T_DESPACHO" +
                " SET T_DESPACHO_ESTADO= 2" +
                " WHERE T_DESPACHO_ESTADO= 1" +
                " AND T_DESPACHO_ID_CONDUCTOR = " + idConductor + ";";
        db.execSQL(UPDATE);

    }

    /**
     * Lists the conductor's rows that are still at estado 1, the state actualizarLeidosDespachos
     * clears. Once that method has run, this returns an empty list until rows with estado 1 appear
     * again.
     */
    public List<DespachoBO> consultarDespachoXnotificacion(long idConductor) {

        List<DespachoBO> listDespacho = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_DESPACHO," +
                "T_DESPACHO_ID_WEB," +
                "T_DESPACHO_ID_CONDUCTOR," +
                "T_DESPACHO_PLACA," +
                "T_DESPACHO_MANISFIESTO," +
                "T_DESPACHO_ID_CIRCULO_SERVICIO," +
                "T_DESPACHO_ID_RUTA," +
                "T_DESPACHO_ID_DETALLE_RUTA," +
                "T_DESPACHO_ESTADO_ACTUAL," +
                "T_DESPACHO_IMAGEN_MANIFIESTO," +
                "T_DESPACHO_IMAGEN_FIN_VIAJE," +
                "T_DESPACHO_ID_CALIFICACION," +
                "T_DESPACHO_ESTADO," +
                "T_DESPACHO_FECHA_ASIGNACION," +
                "T_DESPACHO_ID_EMPRESA," +
                "T_DESPACHO_CODIGO_AUTORIZACION," +
                "T_DESPACHO_BAND_ENVIO_RNDC," +
                "T_DESPACHO_FECHA_EXPEDICION" +
                " FROM T_DESPACHO" +
                " WHERE T_DESPACHO_ESTADO= 1" +
                " AND T_DESPACHO_ID_CONDUCTOR = " + idConductor + ";";


        Cursor cursor = db.rawQuery(SELECT, null);

        if (cursor.moveToFirst()) {
            do {
                DespachoBO despacho = new DespachoBO(cursor.getInt(0),
                        cursor.getLong(1),
                        cursor.getLong(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getLong(6),
                        cursor.getLong(7),
                        cursor.getInt(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getLong(11),
                        cursor.getInt(12),
                        cursor.getString(13),
                        cursor.getInt(14),
                        cursor.getLong(15),
                        cursor.getInt(16),
                        cursor.getLong(17));
                listDespacho.add(despacho);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listDespacho;
    }

    /**
     * Rewrites every row whose T_DESPACHO_MANISFIESTO equals the object's manifest. It returns the
     * count that SQLiteDatabase.update reports, so a result of 0 means no row had that manifest
     * and nothing was written.
     */
    public int editarDespacho(DespachoBO despacho) {

        ContentValues registro = new ContentValues();
        // The manifest is the lookup key and is never put into registro, so this method cannot
        // change it. PK_T_DESPACHO is also left untouched.
        String where = "T_DESPACHO_MANISFIESTO= ?";

        // ContentValues.put keeps each getter's type. Unlike the String.valueOf conversions in
        // crearDespacho, a null String value here is stored as SQL NULL, not as the text null.
        registro.put("T_DESPACHO_ID_WEB", despacho.getIdWeb());
        registro.put("T_DESPACHO_ID_CONDUCTOR", despacho.getIdConductor());
        registro.put("T_DESPACHO_PLACA", despacho.getPlaca());
        registro.put("T_DESPACHO_ID_CIRCULO_SERVICIO", despacho.getIdCirculoServicio());
        registro.put("T_DESPACHO_ID_RUTA", despacho.getIdRuta());
        registro.put("T_DESPACHO_ID_DETALLE_RUTA", despacho.getIdDetalleRuta());
        registro.put("T_DESPACHO_ESTADO_ACTUAL", despacho.getEstadoActual());
        registro.put("T_DESPACHO_IMAGEN_MANIFIESTO", despacho.getImagenManifiesto());
        registro.put("T_DESPACHO_IMAGEN_FIN_VIAJE", despacho.getImagenFinViaje());
        registro.put("T_DESPACHO_ID_CALIFICACION", despacho.getIdCalificacion());
        registro.put("T_DESPACHO_ESTADO", despacho.getEstado());
        registro.put("T_DESPACHO_FECHA_ASIGNACION", despacho.getFechaAsignacion());
        registro.put("T_DESPACHO_ID_EMPRESA", despacho.getIdEmpresa());
        registro.put("T_DESPACHO_CODIGO_AUTORIZACION", despacho.getCodigoAutorizacion());
        registro.put("T_DESPACHO_BAND_ENVIO_RNDC", despacho.getBandEnvioRndc());
        registro.put("T_DESPACHO_FECHA_EXPEDICION", despacho.getFechaExpedicion());

        // The manifest is bound as text through String.valueOf, the same way crearDespacho wrote
        // it.
        return db.update("T_DESPACHO", registro, where, new String[]{String.valueOf(despacho.getManifiesto())});
    }
}
