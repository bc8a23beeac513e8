/*
 * Keeps the links between macros and service circles in T_RELACION_MACRO_CIRCULO, each link
 * holding a macro id, a circle id, a state and an order value. All access goes through a
 * caller-supplied SQLiteDatabase, and every read maps the same six integer columns by position
 * into RelacionMacroCirculoBO. A circle's links can be listed sorted by order, limited to state 2,
 * or deleted all at once, while single-link edits are keyed by the web id.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;

import java.util.ArrayList;
import java.util.List;

public class RelacionMacroCirculoEntity {
    /**
     * Owned by the caller; this class neither opens nor closes it.
     */
    private SQLiteDatabase db;

    public RelacionMacroCirculoEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * All five values are integers concatenated into the statement, so no parameters are bound.
     * For example, idWeb 10, macro 3, circle 5, state 1 and order 2 give "VALUES (10, 3, 5, 1, 2
     * );". The returned value is the id already on the passed object.
     */
    public long crearRelacionMacroCirculoEntity(RelacionMacroCirculoBO nuevaRelacion) {
        String mQuery = "INSERT INTO T_RELACION_MACRO_CIRCULO(" +
                "T_RELACION_MACRO_CIRCULO_ID_WEB," +
                "T_RELACION_MACRO_CIRCULO_ID_MACRO," +
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO," +
                "T_RELACION_MACRO_CIRCULO_ESTADO," +
                "T_RELACION_MACRO_CIRCULO_ORDEN)" +
                "VALUES " +
                "(" +
                nuevaRelacion.getIdWeb() + ", " +
                nuevaRelacion.getIdMacro() + ", " +
                nuevaRelacion.getIdCirculoServicio() + ", " +
                nuevaRelacion.getEstado() + ", " +
                nuevaRelacion.getOrden() + " " +
                ");";
        db.execSQL(mQuery);
        return nuevaRelacion.getId();
    }

    /**
     * Returns every link with the given web id, or an empty list if none has it.
     */
    public List<RelacionMacroCirculoBO> consultarRelacionMacroCirculoEntityXid(int idWeb) {
        List<RelacionMacroCirculoBO> lista = new ArrayList<RelacionMacroCirculoBO>();
        String mQuery = "SELECT " +
                "PK_T_RELACION_MACRO_CIRCULO, " +
                "T_RELACION_MACRO_CIRCULO_ID_WEB, " +
                "T_RELACION_MACRO_CIRCULO_ID_MACRO, " +
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO, " +
                "T_RELACION_MACRO_CIRCULO_ESTADO, " +
                "T_RELACION_MACRO_CIRCULO_ORDEN " +
                "FROM T_RELACION_MACRO_CIRCULO WHERE T_RELACION_MACRO_CIRCULO_ID_WEB="+idWeb+";";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Positions 0 to 5 follow the SELECT order: key, web id, macro id, circle id,
                // state, order.
                RelacionMacroCirculoBO macro = new RelacionMacroCirculoBO(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Returns all links of one circle whatever their state, sorted by the order column ascending,
     * so orders 3, 1, 2 come back as 1, 2, 3. Equal order values have no set tie-break.
     */
    public List<RelacionMacroCirculoBO> consultarRelacionMacroCirculoEntityXCirculo (int idCirculo) {
        List<RelacionMacroCirculoBO> lista = new ArrayList<RelacionMacroCirculoBO>();
        String mQuery = "SELECT " +
                "PK_T_RELACION_MACRO_CIRCULO, " +
                "T_RELACION_MACRO_CIRCULO_ID_WEB, " +
                "T_RELACION_MACRO_CIRCULO_ID_MACRO, " +
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO, " +
                "T_RELACION_MACRO_CIRCULO_ESTADO, " +
                "T_RELACION_MACRO_CIRCULO_ORDEN " +
                "FROM T_RELACION_MACRO_CIRCULO WHERE T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO="+idCirculo+" ORDER BY T_RELACION_MACRO_CIRCULO_ORDEN ASC;";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                RelacionMacroCirculoBO macro = new RelacionMacroCirculoBO(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    //CONSULTAR LOS MACROS ADICIONALES POR CÍRCULO
    public List<RelacionMacroCirculoBO> consultarRelacionMacroAdicionalEntityXCirculo(int idCirculo) {
        List<RelacionMacroCirculoBO> lista = new ArrayList<RelacionMacroCirculoBO>();
        // Unlike the sorted circle query, this one keeps only state 2 links and has no ORDER BY,
        // so their order is whatever SQLite returns.
        String mQuery = "SELECT " +
                "PK_T_RELACION_MACRO_CIRCULO, " +
                "T_RELACION_MACRO_CIRCULO_ID_WEB, " +
                "T_RELACION_MACRO_CIRCULO_ID_MACRO, " +
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO, " +
                "T_RELACION_MACRO_CIRCULO_ESTADO, " +
                "T_RELACION_MACRO_CIRCULO_ORDEN " +
                "FROM T_RELACION_MACRO_CIRCULO WHERE " +
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO="+idCirculo+" AND T_RELACION_MACRO_CIRCULO_ESTADO = 2;";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                RelacionMacroCirculoBO macro = new RelacionMacroCirculoBO(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Every link of the circle goes whatever its state, including the state 2 links returned by
     * the query above. The circle id is bound as a string argument, and the deleted-row count is
     * not passed back to the caller.
     */
    public void borrarRelacionMacro(int idCirculo) {
        // Only the relation rows of the given circle are removed.
        db.delete("T_RELACION_MACRO_CIRCULO", "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO=?", new String[]{String.valueOf(idCirculo)});
    }

    /**
     * Rewrites macro, circle, state and order on every link whose web id matches, leaving the web
     * id and primary key unchanged. Returns the number of rows changed, which is 0 if the web id
     * is unknown.
     */
    public int editarMacro(RelacionMacroCirculoBO macro) {
        ContentValues campos = new ContentValues();
        String criterio = "T_RELACION_MACRO_CIRCULO_ID_WEB=" + macro.getIdWeb();
        campos.put("T_RELACION_MACRO_CIRCULO_ID_MACRO", macro.getIdMacro());
        campos.put("T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO", macro.getIdCirculoServicio());
        campos.put("T_RELACION_MACRO_CIRCULO_ESTADO", macro.getEstado());
        campos.put("T_RELACION_MACRO_CIRCULO_ORDEN", macro.getOrden());
        return db.update("T_RELACION_MACRO_CIRCULO", campos, criterio, null);
    }
}
