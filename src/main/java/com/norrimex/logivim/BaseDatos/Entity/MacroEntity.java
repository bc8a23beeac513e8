/*
 * Reads and writes rows of the T_MACROS table through an SQLiteDatabase handed in by the caller,
 * turning each row into a MacroBO and back. The insert binds the three text columns and
 * concatenates the numeric ones. Every query selects the same seven columns in the same order and
 * builds one MacroBO per row by position, so the column list and the constructor arguments must
 * change together. Updates are keyed by the web id, not the local primary key.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.MacroBO;

import java.util.ArrayList;
import java.util.List;

public class MacroEntity {
    /**
     * Nothing in this class opens or closes the handle; the caller owns its lifetime and must keep
     * it open while this object is used.
     */
    private SQLiteDatabase db;

    public MacroEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * PK_T_MACRO is not in the column list, so no local key is supplied. Numeric fields are
     * written as text: idWeb 7, numero 3 and estado 1 give "VALUES (7, ?, 3, 1, ?, ?)". The
     * returned value is the id already held by nuevoMacro, not one read back from the insert.
     */
    public long crearMacro(MacroBO nuevoMacro) {
        String mQuery = "INSERT INTO T_MACROS(" +
                "T_MACRO_ID_WEB," +
                "T_MACRO_NOMBRE," +
                "T_MACRO_NUMERO," +
                "T_MACRO_ESTADO," +
                "T_MACRO_DESCRIPCION," +
                "T_MACRO_ICONO)" +
                "VALUES " +
                "(" +
                nuevoMacro.getIdWeb() + ", " +
                "?, " +
                nuevoMacro.getNumero() + ", " +
                nuevoMacro.getEstado() + ", " +
                "?, " +
                "?" +
                ");";
        // Los textos se enlazan como parametros para que las comillas no rompan la sentencia
        db.execSQL(mQuery, new Object[]{
                String.valueOf(nuevoMacro.getNombre()),
                String.valueOf(nuevoMacro.getDescripcion()),
                String.valueOf(nuevoMacro.getIcono())});
        return  nuevoMacro.getId();
    }

    /**
     * Returns every macro row with no filter and no ORDER BY, so the list order is whatever SQLite
     * yields; an empty table gives an empty list.
     */
    public List<MacroBO> consultarTablaMacros() {
        List<MacroBO> lista = new ArrayList<MacroBO>();
        String mQuery = "SELECT " +
                "PK_T_MACRO," +
                "T_MACRO_ID_WEB," +
                "T_MACRO_NOMBRE," +
                "T_MACRO_NUMERO," +
                "T_MACRO_ESTADO," +
                "T_MACRO_DESCRIPCION," +
                "T_MACRO_ICONO " +
                "FROM T_MACROS;";
        Cursor cursor = db.rawQuery(mQuery, null);
        // moveToFirst is false on an empty result, which skips the do-while; without this check
        // the first read would run on a cursor with no row.
        if (cursor.moveToFirst()) {
            do {
                // Positions 0 to 6 follow the SELECT order: key, web id, name, number, state,
                // description, icon.
                MacroBO macro = new MacroBO(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * The state is concatenated into the WHERE clause, so estado 2 gives "WHERE T_MACRO_ESTADO =
     * 2;"; rows come back in no set order.
     */
    public List<MacroBO> consultarTablaMacrosXestado(int estado) {
        List<MacroBO> lista = new ArrayList<MacroBO>();
        String mQuery = "SELECT " +
                "PK_T_MACRO," +
                "T_MACRO_ID_WEB," +
                "T_MACRO_NOMBRE," +
                "T_MACRO_NUMERO," +
                "T_MACRO_ESTADO," +
                "T_MACRO_DESCRIPCION," +
                "T_MACRO_ICONO " +
                "FROM T_MACROS WHERE T_MACRO_ESTADO = "+estado+";";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MacroBO macro = new MacroBO(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Returns a list that is empty when no row carries that web id and has more than one entry if
     * several do.
     */
    public List<MacroBO> consultarMacrosXid(int idWeb) {
        List<MacroBO> lista = new ArrayList<MacroBO>();
        String mQuery = "SELECT " +
                "PK_T_MACRO," +
                "T_MACRO_ID_WEB," +
                "T_MACRO_NOMBRE," +
                "T_MACRO_NUMERO," +
                "T_MACRO_ESTADO," +
                "T_MACRO_DESCRIPCION," +
                "T_MACRO_ICONO " +
                "FROM T_MACROS WHERE T_MACRO_ID_WEB="+idWeb+";";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MacroBO macro = new MacroBO(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Same lookup, keyed by the macro number: numero 4 gives "WHERE T_MACRO_NUMERO=4;".
     */
    public List<MacroBO> consultarMacrosXnumero(int numero) {
        List<MacroBO> lista = new ArrayList<MacroBO>();
        String mQuery = "SELECT " +
                "PK_T_MACRO," +
                "T_MACRO_ID_WEB," +
                "T_MACRO_NOMBRE," +
                "T_MACRO_NUMERO," +
                "T_MACRO_ESTADO," +
                "T_MACRO_DESCRIPCION," +
                "T_MACRO_ICONO " +
                "FROM T_MACROS WHERE T_MACRO_NUMERO="+numero+";";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MacroBO macro = new MacroBO(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
                lista.add(macro);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Writes the five editable columns on every row whose web id equals macro.getIdWeb(); the web
     * id and the local key are left unchanged. Returns the count of rows changed, which is 0 when
     * no row has that web id.
     */
    public int editarMacro(MacroBO macro) {
        ContentValues campos = new ContentValues();
        String criterio = "T_MACRO_ID_WEB=" + macro.getIdWeb();
        campos.put("T_MACRO_NOMBRE", macro.getNombre());
        campos.put("T_MACRO_NUMERO", macro.getNumero());
        campos.put("T_MACRO_ESTADO", macro.getEstado());
        campos.put("T_MACRO_DESCRIPCION", macro.getDescripcion());
        campos.put("T_MACRO_ICONO", macro.getIcono());
        return db.update("T_MACROS", campos, criterio, null);
    }
}
