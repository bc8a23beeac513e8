/*
 * Stores and reads rows of the T_CONSTANTES_VIM table through an SQLiteDatabase the caller hands
 * in, converting between table rows and ConstantesVIM objects. Inserts and updates bind every
 * field as text via String.valueOf. The four read methods run a parameterised SELECT of the same
 * fourteen columns and build one ConstantesVIM per row, in the order the query returns them. A row
 * is addressed for update by the trio tipo, idWeb and codigoEmpresa, and truncateConstantes
 * empties the table. No method opens, closes or wraps the database in a transaction.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;

import java.util.ArrayList;
import java.util.List;

public class ConstantesVimEntity {

    /**
     * Every method uses this handle and none closes it, so the caller owns its lifetime and must
     * keep it open while this object is in use.
     */
    private SQLiteDatabase db;

    public ConstantesVimEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Adds one row per call with no duplicate check, so two calls with the same tipo, idWeb and
     * codigoEmpresa leave two rows unless the table schema forbids it; editarConstantesVIM changes
     * an existing row instead. PK_T_CONSTANTES_VIM is not in the column list, so this method never
     * supplies it.
     */
    public void crearConstantesVim(ConstantesVIM constantesVIM) {

        String INSERT_CONSTANTES_VIM = "INSERT INTO T_CONSTANTES_VIM"
                + "(T_CONSTANTES_VIM_TIPO,"
                + "T_CONSTANTES_VIM_ID_WEB,"
                + "T_CONSTANTES_VIM_CODIGO_EMPRESA,"
                + "T_CONSTANTES_VIM_NOMBRE,"
                + "T_CONSTANTES_VIM_VALOR,"
                + "T_CONSTANTES_VIM_LATITUD,"
                + "T_CONSTANTES_VIM_LONGITUD,"
                + "T_CONSTANTES_VIM_OBSERV,"
                + "T_CONSTANTES_VIM_OTRO,"
                + "T_CONSTANTES_VIM_ORIGEN,"
                + "T_CONSTANTES_VIM_DESTINO,"
                + "T_CONSTANTES_VIM_ESTADO,"
                + "T_CONSTANTES_VIM_ID_AUX)"
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // Bind values follow the column list one for one. Each goes through String.valueOf, so a
        // field holding a null String is stored as the four characters null rather than as SQL
        // NULL.
        db.execSQL(INSERT_CONSTANTES_VIM, new Object[]{
                String.valueOf(constantesVIM.tipoConstantes),
                String.valueOf(constantesVIM.idWeb),
                String.valueOf(constantesVIM.codigoEmpresa),
                String.valueOf(constantesVIM.nombre),
                String.valueOf(constantesVIM.valor),
                String.valueOf(constantesVIM.latitud),
                String.valueOf(constantesVIM.longitud),
                String.valueOf(constantesVIM.observacion),
                String.valueOf(constantesVIM.otro),
                String.valueOf(constantesVIM.origen),
                String.valueOf(constantesVIM.destino),
                String.valueOf(constantesVIM.estado),
                String.valueOf(constantesVIM.idAux)});

    }

    /**
     * Returns every row whose tipo, idWeb and codigoEmpresa all match. The result is an empty
     * list, not null, when nothing matches. Because each argument passes through String.valueOf, a
     * null argument is compared against the text null instead of raising an error.
     */
    public List<ConstantesVIM> consultarConstantesEspecifica(String tipo, String idWeb, String codigoEmpresa) {
        List<ConstantesVIM> opciones = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_CONSTANTES_VIM," +
                "T_CONSTANTES_VIM_TIPO," +
                "T_CONSTANTES_VIM_ID_WEB," +
                "T_CONSTANTES_VIM_CODIGO_EMPRESA," +
                "T_CONSTANTES_VIM_NOMBRE," +
                "T_CONSTANTES_VIM_VALOR," +
                "T_CONSTANTES_VIM_LATITUD," +
                "T_CONSTANTES_VIM_LONGITUD," +
                "T_CONSTANTES_VIM_OBSERV," +
                "T_CONSTANTES_VIM_OTRO," +
                "T_CONSTANTES_VIM_ORIGEN," +
                "T_CONSTANTES_VIM_DESTINO," +
                "T_CONSTANTES_VIM_ESTADO," +
                "T_CONSTANTES_VIM_ID_AUX" +
                " FROM T_CONSTANTES_VIM" +
                " WHERE T_CONSTANTES_VIM_TIPO= ?" +
                " AND T_CONSTANTES_VIM_ID_WEB= ?" +
                " AND T_CONSTANTES_VIM_CODIGO_EMPRESA= ?;";

        // The three placeholders take the arguments in WHERE order: tipo first, then idWeb, then
        // codigoEmpresa.
        Cursor cursor = db.rawQuery(SELECT, new String[]{
                String.valueOf(tipo), String.valueOf(idWeb), String.valueOf(codigoEmpresa)});

        // moveToFirst is false on an empty result, which skips the loop. Otherwise the do-while
        // reads the first row before it advances.
        if (cursor.moveToFirst()) {
            do {
                // Column indices follow the SELECT list: 0 is the primary key, read as an int, and
                // 1 to 13 are tipo through idAux, read as strings. The constructor expects them in
                // that same order, so adding or reordering a selected column shifts every index
                // after it.
                ConstantesVIM constantesVIM = new ConstantesVIM(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13));
                opciones.add(constantesVIM);
            } while (cursor.moveToNext());
        }

        // The list holds plain objects built from the row values, so it stays usable after the
        // cursor is closed.
        cursor.close();
        return opciones;
    }

    /**
     * Uses the same column mapping as consultarConstantesEspecifica but filters by tipo,
     * codigoEmpresa and estado instead of idWeb. Without an ORDER BY, the row order is whatever
     * SQLite returns.
     */
    public List<ConstantesVIM> consultarConstantes(String tipo, String codigoEmpresa, String estado) {
        List<ConstantesVIM> opciones = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_CONSTANTES_VIM," +
                "T_CONSTANTES_VIM_TIPO," +
                "T_CONSTANTES_VIM_ID_WEB," +
                "T_CONSTANTES_VIM_CODIGO_EMPRESA," +
                "T_CONSTANTES_VIM_NOMBRE," +
                "T_CONSTANTES_VIM_VALOR," +
                "T_CONSTANTES_VIM_LATITUD," +
                "T_CONSTANTES_VIM_LONGITUD," +
                "T_CONSTANTES_VIM_OBSERV," +
                "T_CONSTANTES_VIM_OTRO," +
                "T_CONSTANTES_VIM_ORIGEN," +
                "T_CONSTANTES_VIM_DESTINO," +
                "T_CONSTANTES_VIM_ESTADO," +
                "T_CONSTANTES_VIM_ID_AUX" +
                " FROM T_CONSTANTES_VIM" +
                " WHERE T_CONSTANTES_VIM_TIPO= ?" +
                " AND T_CONSTANTES_VIM_CODIGO_EMPRESA= ?" +
                " AND T_CONSTANTES_VIM_ESTADO= ?;";

        Cursor cursor = db.rawQuery(SELECT, new String[]{
                String.valueOf(tipo), String.valueOf(codigoEmpresa), String.valueOf(estado)});

        if (cursor.moveToFirst()) {
            do {
                ConstantesVIM constantesVIM = new ConstantesVIM(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13));
                opciones.add(constantesVIM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return opciones;
    }

    /**
     * Narrows by four columns. It uses idAux where consultarConstantesEspecifica uses idWeb and
     * adds estado, and all four must match exactly.
     */
    public List<ConstantesVIM> consultarConstantesEspecificaActiva(String tipo, String idAux, String codigoEmpresa, String estado) {
        List<ConstantesVIM> opciones = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_CONSTANTES_VIM," +
                "T_CONSTANTES_VIM_TIPO," +
                "T_CONSTANTES_VIM_ID_WEB," +
                "T_CONSTANTES_VIM_CODIGO_EMPRESA," +
                "T_CONSTANTES_VIM_NOMBRE," +
                "T_CONSTANTES_VIM_VALOR," +
                "T_CONSTANTES_VIM_LATITUD," +
                "T_CONSTANTES_VIM_LONGITUD," +
                "T_CONSTANTES_VIM_OBSERV," +
                "T_CONSTANTES_VIM_OTRO," +
                "T_CONSTANTES_VIM_ORIGEN," +
                "T_CONSTANTES_VIM_DESTINO," +
                "T_CONSTANTES_VIM_ESTADO," +
                "T_CONSTANTES_VIM_ID_AUX" +
                " FROM T_CONSTANTES_VIM" +
                " WHERE T_CONSTANTES_VIM_TIPO= ?" +
                " AND T_CONSTANTES_VIM_ID_AUX= ?" +
                " AND T_CONSTANTES_VIM_CODIGO_EMPRESA= ?" +
                " AND T_CONSTANTES_VIM_ESTADO= ?;";


        // Argument order must track the WHERE clause: tipo, idAux, codigoEmpresa, estado. Swapping
        // two of them would return the wrong rows or none, with no error.
        Cursor cursor = db.rawQuery(SELECT, new String[]{
                String.valueOf(tipo), String.valueOf(idAux), String.valueOf(codigoEmpresa), String.valueOf(estado)});

        if (cursor.moveToFirst()) {
            do {
                ConstantesVIM constantesVIM = new ConstantesVIM(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13));
                opciones.add(constantesVIM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return opciones;
    }

    /**
     * Overwrites the ten non-key columns of every row whose tipo, idWeb and codigoEmpresa equal
     * those of the passed object. These three only locate rows and are never changed. If no row
     * matches, nothing is written and no error is raised, so this method never creates a record.
     */
    public void editarConstantesVIM(ConstantesVIM constantesVIM) {

        String UPDATE = "UPDATE T_CONSTANTES_VIM" +
                " SET T_CONSTANTES_VIM_NOMBRE= ?" +
                " ,T_CONSTANTES_VIM_VALOR= ?" +
                " ,T_CONSTANTES_VIM_LATITUD= ?" +
                " ,T_CONSTANTES_VIM_LONGITUD= ?" +
                " ,T_CONSTANTES_VIM_OBSERV= ?" +
                " ,T_CONSTANTES_VIM_OTRO= ?" +
                " ,T_CONSTANTES_VIM_ORIGEN= ?" +
                " ,T_CONSTANTES_VIM_DESTINO= ?" +
                " ,T_CONSTANTES_VIM_ESTADO= ?" +
                " ,T_CONSTANTES_VIM_ID_AUX= ?" +
                " " +
                " WHERE T_CONSTANTES_VIM_TIPO= ?" +
                " AND T_CONSTANTES_VIM_ID_WEB= ?" +
                " AND T_CONSTANTES_VIM_CODIGO_EMPRESA= ?" +
                " ;";

        // The first ten values fill the SET placeholders in order and the last three fill the
        // WHERE placeholders. For example, tipoConstantes lands on the eleventh ?, the one
        // compared with T_CONSTANTES_VIM_TIPO.
        db.execSQL(UPDATE, new Object[]{
                String.valueOf(constantesVIM.nombre),
                String.valueOf(constantesVIM.valor),
                String.valueOf(constantesVIM.latitud),
                String.valueOf(constantesVIM.longitud),
                String.valueOf(constantesVIM.observacion),
                String.valueOf(constantesVIM.otro),
                String.valueOf(constantesVIM.origen),
                String.valueOf(constantesVIM.destino),
                String.valueOf(constantesVIM.estado),
                String.valueOf(constantesVIM.idAux),
                String.valueOf(constantesVIM.tipoConstantes),
                String.valueOf(constantesVIM.idWeb),
                String.valueOf(constantesVIM.codigoEmpresa)});

    }

    /**
     * Uses the same filter as consultarConstantes but sorts ascending by T_CONSTANTES_VIM_ID_AUX,
     * so callers get the rows in a fixed order by that column.
     */
    public List<ConstantesVIM> consultarNivelesRiego(String tipo, String codigoEmpresa, String estado) {
        List<ConstantesVIM> opciones = new ArrayList<>();

        String SELECT = "SELECT " +
                "PK_T_CONSTANTES_VIM," +
                "T_CONSTANTES_VIM_TIPO," +
                "T_CONSTANTES_VIM_ID_WEB," +
                "T_CONSTANTES_VIM_CODIGO_EMPRESA," +
                "T_CONSTANTES_VIM_NOMBRE," +
                "T_CONSTANTES_VIM_VALOR," +
                "T_CONSTANTES_VIM_LATITUD," +
                "T_CONSTANTES_VIM_LONGITUD," +
                "T_CONSTANTES_VIM_OBSERV," +
                "T_CONSTANTES_VIM_OTRO," +
                "T_CONSTANTES_VIM_ORIGEN," +
                "T_CONSTANTES_VIM_DESTINO," +
                "T_CONSTANTES_VIM_ESTADO," +
                "T_CONSTANTES_VIM_ID_AUX" +
                " FROM T_CONSTANTES_VIM" +
                " WHERE T_CONSTANTES_VIM_TIPO= ?" +
                " AND T_CONSTANTES_VIM_CODIGO_EMPRESA= ?" +
                " AND T_CONSTANTES_VIM_ESTADO= ?" +
                " ORDER BY T_CONSTANTES_VIM_ID_AUX ASC "
                + " ;";

        Cursor cursor = db.rawQuery(SELECT, new String[]{
                String.valueOf(tipo), String.valueOf(codigoEmpresa), String.valueOf(estado)});

        if (cursor.moveToFirst()) {
            do {
                ConstantesVIM constantesVIM = new ConstantesVIM(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13));
                opciones.add(constantesVIM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return opciones;
    }

    /**
     * Removes every row with a DELETE and keeps the table itself, since SQLite has no TRUNCATE
     * statement. A later crearConstantesVim therefore starts from an empty table.
     */
    public void truncateConstantes() {
        String TRUNCATE_CONSTANTES = "DELETE FROM T_CONSTANTES_VIM";
        db.execSQL(TRUNCATE_CONSTANTES);
    }
}
