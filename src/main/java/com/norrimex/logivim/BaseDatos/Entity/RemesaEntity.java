/*
 * Reads and writes rows of the T_REMESA table through a SQLite handle passed in by the caller,
 * turning each row into a RemesaBO and back. One insert method builds its SQL text from the
 * object's values. Five query methods share one 23-column select list and the same
 * cursor-to-object mapping. Two update methods find their rows by the web id. The value that
 * editarEstadoLocaRemesa writes is the one that consultarRemesaXestadoLocal filters on, so those
 * two work as a pair.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the database handle, so one instance can serve any number of calls in
 * sequence; it adds no locking of its own.
 */
public class RemesaEntity {

    /**
     * The handle is shared by every method and is never opened or closed here, so its lifetime
     * belongs to the caller and it must be open before any call.
     */
    private SQLiteDatabase db;

    /**
     * Keeps the given handle without checking it; a null handle only fails with an exception when
     * a method first uses it.
     */
    public RemesaEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts one row that sets 22 columns; PK_T_REMESA is not in the column list. Numeric values
     * are written straight into the SQL text through their string forms, while five values go in
     * as bound arguments. The return value is whatever getId() of the passed object already held
     * before the call, not anything read back from the database.
     */
    public long crearRemesa(RemesaBO remesa){
        String sql = "INSERT INTO T_REMESA(";
        sql = sql + "T_REMESA_ID_WEB,";
        sql = sql + "T_REMESA_ID_DESPACHO,";
        sql = sql + "T_REMESA_CODIGO_AUTORIZACION,";
        sql = sql + "T_REMESA_ID_EMPRESA,";
        sql = sql + "T_REMESA_ESTADO,";
        sql = sql + "T_REMESA_LATITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_CARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_CARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_CARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_CARGUE,";
        sql = sql + "T_REMESA_LATITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_DESCARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_DESCARGUE,";
        sql = sql + "T_REMESA_NUMERO_REMESA,";
        sql = sql + "T_REMESA_ID_USUARIO_CREADOR,";
        sql = sql + "T_REMESA_ID_USUARIO_MODIFICADOR,";
        sql = sql + "T_REMESA_FECHA_CREACION,";
        sql = sql + "T_REMESA_FECHA_MODIFICACION)";
        // The values must follow the column order above exactly: 22 entries, each followed by a
        // comma except the last. Adding a column means adding it at the same position in both
        // lists.
        sql = sql + "VALUES (";
        sql = sql + remesa.getIdWeb()+ ",";
        sql = sql + remesa.getIdDespacho()+ ",";
        sql = sql + remesa.getCodigoAutorizacion()+ ",";
        sql = sql + remesa.getIdEmpresa()+ ",";
        sql = sql + remesa.getEstado()+ ",";
        sql = sql + remesa.getLatitudCitaCargue()+ ",";
        sql = sql + remesa.getLongitudCitaCargue()+ ",";
        // This is the first of five placeholders. Their left-to-right order
        // (T_REMESA_DIRECCION_CITA_CARGUE, T_REMESA_ID_GEOCERCA_CARGUE,
        // T_REMESA_DIRECCION_CITA_DESCARGUE, T_REMESA_ID_GEOCERCA_DESCARGUE,
        // T_REMESA_NUMERO_REMESA) fixes the order of the bound array passed to execSQL.
        sql = sql + "?,";
        sql = sql + remesa.getFechaCitaCargue()+ ",";
        sql = sql + "?,";
        sql = sql + remesa.getCodMunicipioCargue()+ ",";
        sql = sql + remesa.getLatitudCitaDescargue()+ ",";
        sql = sql + remesa.getLongitudCitaDescargue()+ ",";
        sql = sql + "?,";
        sql = sql + remesa.getFechaCitaDescargue()+ ",";
        sql = sql + "?,";
        sql = sql + remesa.getCodMunicipioDescargue()+ ",";
        sql = sql + "?,";
        sql = sql + remesa.getIdUsuarioCreador()+ ",";
        sql = sql + remesa.getIdUsuarioModificador()+ ",";
        sql = sql + remesa.getFechaCreacion()+ ",";
        sql = sql + remesa.getFechaModificacion();
        sql = sql + ");";

        // Text values are bound; missing ones are stored as the text "null"
        db.execSQL(sql, new Object[]{
                String.valueOf(remesa.getDireccionCitaCargue()),
                String.valueOf(remesa.getIdGeocercaCargue()),
                String.valueOf(remesa.getDireccionCitaDescargue()),
                String.valueOf(remesa.getIdGeocercaDescargue()),
                String.valueOf(remesa.getNumeroRemesa())});

        return remesa.getId();
    }

    /**
     * Returns every row whose T_REMESA_ID_WEB equals idWeb. The list is empty, never null, when
     * nothing matches, and may hold several entries if the web id is stored more than once.
     */
    public List<RemesaBO> consultarRemesaXid(long idWeb){
        String sql = "SELECT PK_T_REMESA,";
        sql = sql + "T_REMESA_ID_WEB,";
        sql = sql + "T_REMESA_ID_DESPACHO,";
        sql = sql + "T_REMESA_CODIGO_AUTORIZACION,";
        sql = sql + "T_REMESA_ID_EMPRESA,";
        sql = sql + "T_REMESA_ESTADO,";
        sql = sql + "T_REMESA_LATITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_CARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_CARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_CARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_CARGUE,";
        sql = sql + "T_REMESA_LATITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_DESCARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_DESCARGUE,";
        sql = sql + "T_REMESA_NUMERO_REMESA,";
        sql = sql + "T_REMESA_ID_USUARIO_CREADOR,";
        sql = sql + "T_REMESA_ID_USUARIO_MODIFICADOR,";
        sql = sql + "T_REMESA_FECHA_CREACION,";
        sql = sql + "T_REMESA_FECHA_MODIFICACION";
        // idWeb is a long, so the appended text is always a plain number; for example 42 gives
        // WHERE T_REMESA_ID_WEB=42 with no quoting needed.
        sql = sql + " FROM T_REMESA WHERE T_REMESA_ID_WEB=" + idWeb + ";";
        Cursor cursor = db.rawQuery(sql, null);

        // The list stays empty when the cursor has no rows, because moveToFirst then returns false
        // and the loop body never runs.
        List<RemesaBO> moduleAnterior = new ArrayList<RemesaBO>();
        if (cursor.moveToFirst()) {

            do {
                // Cursor indexes 0 to 22 follow the select list, and the RemesaBO constructor
                // takes them by position, so inserting a column into the select shifts every later
                // index. Text columns 8, 10, 14, 16 and 18 are read with getString, and the
                // coordinates 6, 7, 12 and 13 with getDouble. An address that crearRemesa stored
                // as the text "null" comes back as that four-letter string.
                moduleAnterior.add(new RemesaBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getInt(5), cursor.getDouble(6), cursor.getDouble(7),
                        cursor.getString(8), cursor.getLong(9), cursor.getString(10), cursor.getLong(11),
                        cursor.getDouble(12), cursor.getDouble(13), cursor.getString(14), cursor.getLong(15),
                        cursor.getString(16), cursor.getLong(17), cursor.getString(18), cursor.getLong(19),
                        cursor.getLong(20), cursor.getLong(21), cursor.getLong(22)));

            } while (cursor.moveToNext());

        }
        // The cursor is closed only after the loop has copied every row, because the RemesaBO
        // objects receive plain values and do not need the cursor afterwards.
        cursor.close();
        return moduleAnterior;
    }

    /**
     * Uses the same select and mapping as consultarRemesaXid but matches on
     * T_REMESA_CODIGO_AUTORIZACION. Several rows may share one code, and all of them are returned.
     */
    public List<RemesaBO> consultarXcodigoAutorizacion(long idCodigoAutorizacion) {
        String sql = "SELECT PK_T_REMESA,";
        sql = sql + "T_REMESA_ID_WEB,";
        sql = sql + "T_REMESA_ID_DESPACHO,";
        sql = sql + "T_REMESA_CODIGO_AUTORIZACION,";
        sql = sql + "T_REMESA_ID_EMPRESA,";
        sql = sql + "T_REMESA_ESTADO,";
        sql = sql + "T_REMESA_LATITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_CARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_CARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_CARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_CARGUE,";
        sql = sql + "T_REMESA_LATITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_DESCARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_DESCARGUE,";
        sql = sql + "T_REMESA_NUMERO_REMESA,";
        sql = sql + "T_REMESA_ID_USUARIO_CREADOR,";
        sql = sql + "T_REMESA_ID_USUARIO_MODIFICADOR,";
        sql = sql + "T_REMESA_FECHA_CREACION,";
        sql = sql + "T_REMESA_FECHA_MODIFICACION";
        sql = sql + " FROM T_REMESA WHERE T_REMESA_CODIGO_AUTORIZACION=" + idCodigoAutorizacion + ";";
        Cursor cursor = db.rawQuery(sql, null);

        List<RemesaBO> moduleAnterior = new ArrayList<RemesaBO>();
        if (cursor.moveToFirst()) {

            do {
                moduleAnterior.add(new RemesaBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getInt(5), cursor.getDouble(6), cursor.getDouble(7),
                        cursor.getString(8), cursor.getLong(9), cursor.getString(10), cursor.getLong(11),
                        cursor.getDouble(12), cursor.getDouble(13), cursor.getString(14), cursor.getLong(15),
                        cursor.getString(16), cursor.getLong(17), cursor.getString(18), cursor.getLong(19),
                        cursor.getLong(20), cursor.getLong(21), cursor.getLong(22)));

            } while (cursor.moveToNext());

        }
        cursor.close();
        return moduleAnterior;
    }

    /**
     * Lists every row of one dispatch by matching T_REMESA_ID_DESPACHO. No ORDER BY is given, so
     * rows come back in whatever order SQLite yields them.
     */
    public List<RemesaBO> consultarRemesaXmanifiesto(long idDespacho){
        String sql = "SELECT PK_T_REMESA,";
        sql = sql + "T_REMESA_ID_WEB,";
        sql = sql + "T_REMESA_ID_DESPACHO,";
        sql = sql + "T_REMESA_CODIGO_AUTORIZACION,";
        sql = sql + "T_REMESA_ID_EMPRESA,";
        sql = sql + "T_REMESA_ESTADO,";
        sql = sql + "T_REMESA_LATITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_CARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_CARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_CARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_CARGUE,";
        sql = sql + "T_REMESA_LATITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_DESCARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_DESCARGUE,";
        sql = sql + "T_REMESA_NUMERO_REMESA,";
        sql = sql + "T_REMESA_ID_USUARIO_CREADOR,";
        sql = sql + "T_REMESA_ID_USUARIO_MODIFICADOR,";
        sql = sql + "T_REMESA_FECHA_CREACION,";
        sql = sql + "T_REMESA_FECHA_MODIFICACION";
        sql = sql + " FROM T_REMESA WHERE T_REMESA_ID_DESPACHO=" + idDespacho + ";";
        Cursor cursor = db.rawQuery(sql, null);

        List<RemesaBO> moduleAnterior = new ArrayList<RemesaBO>();
        if (cursor.moveToFirst()) {

            do {
                moduleAnterior.add(new RemesaBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getInt(5), cursor.getDouble(6), cursor.getDouble(7),
                        cursor.getString(8), cursor.getLong(9), cursor.getString(10), cursor.getLong(11),
                        cursor.getDouble(12), cursor.getDouble(13), cursor.getString(14), cursor.getLong(15),
                        cursor.getString(16), cursor.getLong(17), cursor.getString(18), cursor.getLong(19),
                        cursor.getLong(20), cursor.getLong(21), cursor.getLong(22)));

            } while (cursor.moveToNext());

        }
        cursor.close();
        return moduleAnterior;
    }

    /**
     * Works like consultarRemesaXmanifiesto but leaves out the rows whose T_REMESA_ESTADO is 100.
     */
    public List<RemesaBO> consultarRemesaXmanifiestoXActivas(long idDespacho){
        String sql = "SELECT PK_T_REMESA,";
        sql = sql + "T_REMESA_ID_WEB,";
        sql = sql + "T_REMESA_ID_DESPACHO,";
        sql = sql + "T_REMESA_CODIGO_AUTORIZACION,";
        sql = sql + "T_REMESA_ID_EMPRESA,";
        sql = sql + "T_REMESA_ESTADO,";
        sql = sql + "T_REMESA_LATITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_CARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_CARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_CARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_CARGUE,";
        sql = sql + "T_REMESA_LATITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_DESCARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_DESCARGUE,";
        sql = sql + "T_REMESA_NUMERO_REMESA,";
        sql = sql + "T_REMESA_ID_USUARIO_CREADOR,";
        sql = sql + "T_REMESA_ID_USUARIO_MODIFICADOR,";
        sql = sql + "T_REMESA_FECHA_CREACION,";
        sql = sql + "T_REMESA_FECHA_MODIFICACION";
        // Under SQL comparison rules, a NULL state also fails the <> 100 test, so such a row is
        // dropped too. For example, rows of one dispatch with states 1, 100 and NULL return only
        // the row with state 1.
        sql = sql + " FROM T_REMESA WHERE T_REMESA_ID_DESPACHO=" + idDespacho + " AND T_REMESA_ESTADO<> 100" + ";";
        Cursor cursor = db.rawQuery(sql, null);

        List<RemesaBO> moduleAnterior = new ArrayList<RemesaBO>();
        if (cursor.moveToFirst()) {

            do {
                moduleAnterior.add(new RemesaBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getInt(5), cursor.getDouble(6), cursor.getDouble(7),
                        cursor.getString(8), cursor.getLong(9), cursor.getString(10), cursor.getLong(11),
                        cursor.getDouble(12), cursor.getDouble(13), cursor.getString(14), cursor.getLong(15),
                        cursor.getString(16), cursor.getLong(17), cursor.getString(18), cursor.getLong(19),
                        cursor.getLong(20), cursor.getLong(21), cursor.getLong(22)));

            } while (cursor.moveToNext());

        }
        cursor.close();
        return moduleAnterior;
    }

    /**
     * Overwrites every column except PK_T_REMESA, T_REMESA_ID_WEB and T_REMESA_ID_DESPACHO on the
     * rows whose web id matches. It returns how many rows SQLite changed: 0 when the web id is not
     * stored, so the caller can tell a missing row from an updated one. If two rows share web id
     * 55, both are rewritten and 2 is returned.
     */
    public int editarRemesa(RemesaBO remesa){
        ContentValues data = new ContentValues();
        // The web id is a number placed into the text, so update receives no selection arguments.
        String where = "T_REMESA_ID_WEB=" + remesa.getIdWeb();
        data.put("T_REMESA_CODIGO_AUTORIZACION", remesa.getCodigoAutorizacion());
        data.put("T_REMESA_ID_EMPRESA", remesa.getIdEmpresa());
        data.put("T_REMESA_ESTADO", remesa.getEstado());
        data.put("T_REMESA_LATITUD_CITA_CARGUE", remesa.getLatitudCitaCargue());
        data.put("T_REMESA_LONGITUD_CITA_CARGUE", remesa.getLongitudCitaCargue());
        // Unlike the insert, ContentValues keeps a null value as SQL NULL, so a missing address
        // written here is read back later as Java null rather than the text "null".
        data.put("T_REMESA_DIRECCION_CITA_CARGUE", remesa.getDireccionCitaCargue());
        data.put("T_REMESA_FECHA_CITA_CARGUE", remesa.getFechaCitaCargue());
        data.put("T_REMESA_ID_GEOCERCA_CARGUE", remesa.getIdGeocercaCargue());
        data.put("T_REMESA_COD_MUNICIPIO_CARGUE", remesa.getCodMunicipioCargue());
        data.put("T_REMESA_LATITUD_CITA_DESCARGUE", remesa.getLatitudCitaDescargue());
        data.put("T_REMESA_LONGITUD_CITA_DESCARGUE", remesa.getLongitudCitaDescargue());
        data.put("T_REMESA_DIRECCION_CITA_DESCARGUE", remesa.getDireccionCitaDescargue());
        data.put("T_REMESA_FECHA_CITA_DESCARGUE", remesa.getFechaCitaDescargue());
        data.put("T_REMESA_ID_GEOCERCA_DESCARGUE", remesa.getIdGeocercaDescargue());
        data.put("T_REMESA_COD_MUNICIPIO_DESCARGUE", remesa.getCodMunicipioDescargue());
        // T_REMESA_NUMERO_REMESA is written here from the object, while the insert stored its
        // string form; both paths land in the same column that the queries read with getString.
        data.put("T_REMESA_NUMERO_REMESA", remesa.getNumeroRemesa());
        data.put("T_REMESA_ID_USUARIO_CREADOR", remesa.getIdUsuarioCreador());
        data.put("T_REMESA_ID_USUARIO_MODIFICADOR", remesa.getIdUsuarioModificador());
        data.put("T_REMESA_FECHA_CREACION", remesa.getFechaCreacion());
        data.put("T_REMESA_FECHA_MODIFICACION", remesa.getFechaModificacion());
        int moduleId = db.update("T_REMESA", data, where, null);
        return moduleId;
    }

    /**
     * Only getIdWeb() of the passed object is read; every other field of remesa is ignored. The
     * method writes estado into the matched rows, touches no other column, and returns the number
     * of rows changed, 0 when none match.
     */
    public int editarEstadoLocaRemesa(RemesaBO remesa, long estado){
        ContentValues data = new ContentValues();
        // The same match as editarRemesa, so both methods touch the same set of rows for a given
        // web id.
        String where = "T_REMESA_ID_WEB=" + remesa.getIdWeb();
        // The local state is kept in the company column
        data.put("T_REMESA_ID_EMPRESA", estado);
        int moduleId = db.update("T_REMESA", data, where, null);
        return moduleId;
    }

    /**
     * Finds the rows of one dispatch whose T_REMESA_ID_EMPRESA equals idEmpresa, which is the
     * column editarEstadoLocaRemesa writes. The arguments come company value first and dispatch
     * second, the reverse of their order in the WHERE clause. For example, after
     * editarEstadoLocaRemesa(r, 3) on a remesa of dispatch 7, calling this with (3, 7) returns
     * that row.
     */
    public List<RemesaBO> consultarRemesaXestadoLocal(long idEmpresa, long idDespacho){
        String sql = "SELECT PK_T_REMESA,";
        sql = sql + "T_REMESA_ID_WEB,";
        sql = sql + "T_REMESA_ID_DESPACHO,";
        sql = sql + "T_REMESA_CODIGO_AUTORIZACION,";
        sql = sql + "T_REMESA_ID_EMPRESA,";
        sql = sql + "T_REMESA_ESTADO,";
        sql = sql + "T_REMESA_LATITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_CARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_CARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_CARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_CARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_CARGUE,";
        sql = sql + "T_REMESA_LATITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_LONGITUD_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_DIRECCION_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_FECHA_CITA_DESCARGUE,";
        sql = sql + "T_REMESA_ID_GEOCERCA_DESCARGUE,";
        sql = sql + "T_REMESA_COD_MUNICIPIO_DESCARGUE,";
        sql = sql + "T_REMESA_NUMERO_REMESA,";
        sql = sql + "T_REMESA_ID_USUARIO_CREADOR,";
        sql = sql + "T_REMESA_ID_USUARIO_MODIFICADOR,";
        sql = sql + "T_REMESA_FECHA_CREACION,";
        sql = sql + "T_REMESA_FECHA_MODIFICACION";
        // Both ids are longs appended as plain numbers, so for (3, 7) the clause reads WHERE
        // T_REMESA_ID_DESPACHO=7 AND T_REMESA_ID_EMPRESA=3.
        sql = sql + " FROM T_REMESA " + " WHERE T_REMESA_ID_DESPACHO=" + idDespacho + " AND T_REMESA_ID_EMPRESA=" + idEmpresa + ";";
        Cursor cursor = db.rawQuery(sql, null);

        List<RemesaBO> moduleAnterior = new ArrayList<RemesaBO>();
        if (cursor.moveToFirst()) {

            do {
                // Builds the objects exactly like the other queries, so index 4 still holds
                // T_REMESA_ID_EMPRESA, which for every returned row equals idEmpresa.
                moduleAnterior.add(new RemesaBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getInt(5), cursor.getDouble(6), cursor.getDouble(7),
                        cursor.getString(8), cursor.getLong(9), cursor.getString(10), cursor.getLong(11),
                        cursor.getDouble(12), cursor.getDouble(13), cursor.getString(14), cursor.getLong(15),
                        cursor.getString(16), cursor.getLong(17), cursor.getString(18), cursor.getLong(19),
                        cursor.getLong(20), cursor.getLong(21), cursor.getLong(22)));

            } while (cursor.moveToNext());

        }
        // The cursor is released before returning; an empty match still reaches this line and
        // yields an empty list.
        cursor.close();
        return moduleAnterior;
    }

}
