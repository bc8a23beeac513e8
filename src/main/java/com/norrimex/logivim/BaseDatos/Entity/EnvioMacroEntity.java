/*
 * Stores and reads rows of the SQLite table T_ENVIO_MACRO, converting between them and
 * EnvioMacroBO objects through a SQLiteDatabase handed in at construction. Inserts write numeric
 * values straight into the SQL text and bind text values to ? placeholders. Every query reads the
 * same fifteen columns in a fixed order, and the EnvioMacroBO constructor calls depend on that
 * order by index. The queries differ only in their WHERE clause: web id, pending states, one
 * state, macro/remesa/event, or driver/macro/event. editarEnvioMacro rewrites every column of the
 * row chosen by its primary key. The database is never opened or closed here; only the cursors are
 * closed.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;

import java.util.ArrayList;
import java.util.List;

public class EnvioMacroEntity {

    /**
     * Shared by every method, so all reads and writes go through this one connection, which must
     * already be open and writable for the insert and update methods.
     */
    private SQLiteDatabase db;
    public EnvioMacroEntity(SQLiteDatabase db) {
        this.db=db;
    }

    /**
     * Numeric fields (web id, driver, macro, estado, despacho, latitude, longitude, remesa) are
     * joined into the VALUES text in their Java string form. The six text fields fill the ?
     * placeholders in order: placa, mensaje, fecha evento, fecha envío, observaciones, device id.
     * The primary key column is not in the column list.
     */
    public long crearEnvioMacro(EnvioMacroBO dato){
        String sql="INSERT INTO T_ENVIO_MACRO(T_ENVIO_MACRO_ID_WEB,T_ENVIO_MACRO_ID_CONDUCTOR,T_ENVIO_MACRO_PLACA," +
                "T_ENVIO_MACRO_ID_MACRO,T_ENVIO_MACRO_MENSAJE,T_ENVIO_MACRO_FECHA_EVENTO,T_ENVIO_MACRO_FECHA_ENVIO," +
                "T_ENVIO_MACRO_OBSERVACIONES,T_ENVIO_MACRO_ESTADO,T_ENVIO_MACRO_ID_DESPACHO,T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID," +
                "T_ENVIO_MACRO_LATITUD,T_ENVIO_MACRO_LONGITUD,T_ENVIO_MACRO_ID_REMESA)" +
                "VALUES (" + dato.getIdWeb()
                 + "," + dato.getIdConductor()
                 + ",?"
                 + "," + dato.getIdMacro()
                 + ",?"
                 + ",?"
                 + ",?"
                 + ",?"
                 + "," + dato.getEstado()
                 + "," + dato.getIdDespacho()
                 + ",?"
                 + "," + dato.getLatitud() + "," + dato.getLongitud() + "," + dato.getIdRemesa() + ");";
        // The Object[] order must match the ? positions in the SQL above, six placeholders for six
        // values; execSQL returns nothing, so no new row id is captured here.
        db.execSQL(sql,new Object[]{String.valueOf(dato.getPlaca()),String.valueOf(dato.getMensaje()),
                String.valueOf(dato.getFechaEvento()),String.valueOf(dato.getFechaEnvio()),
                String.valueOf(dato.getObservaciones()),String.valueOf(dato.getIdDispositivoAndroid())});
        // The value returned is the id already held by dato, not one produced by the insert.
        return dato.getId();
    }

    /**
     * Matches on T_ENVIO_MACRO_ID_WEB, not on the primary key, so every local row sharing that web
     * id is returned, and no match gives an empty list.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXid(long id){
        List<EnvioMacroBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_ENVIO_MACRO," +
                "T_ENVIO_MACRO_ID_WEB," +
                "T_ENVIO_MACRO_ID_CONDUCTOR," +
                "T_ENVIO_MACRO_PLACA," +
                "T_ENVIO_MACRO_ID_MACRO," +
                "T_ENVIO_MACRO_MENSAJE," +
                "T_ENVIO_MACRO_FECHA_EVENTO," +
                "T_ENVIO_MACRO_FECHA_ENVIO," +
                "T_ENVIO_MACRO_OBSERVACIONES," +
                "T_ENVIO_MACRO_ESTADO," +
                "T_ENVIO_MACRO_ID_DESPACHO," +
                "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID," +
                "T_ENVIO_MACRO_LATITUD," +
                "T_ENVIO_MACRO_LONGITUD," +
                "T_ENVIO_MACRO_ID_REMESA " +
                "FROM T_ENVIO_MACRO WHERE T_ENVIO_MACRO_ID_WEB=" + id + ";";
        // No bind arguments are needed because the id is already inlined in the SQL text.
        Cursor cursor=db.rawQuery(sql,null);
        // moveToFirst returns false on an empty result, so the do-while body only runs when at
        // least one row exists.
        if (cursor.moveToFirst()){
            do{
                // Cursor indices follow the SELECT order. Index 0 is the primary key as int, 1 is
                // the web id, 2 the driver and 3 the placa. Index 4 is the macro as int, and 5–8
                // are mensaje, fecha evento, fecha envío and observaciones as strings. Index 9 is
                // estado, 10 despacho and 11 the device id. Indices 12 and 13 are latitude and
                // longitude as doubles, and 14 is remesa. Adding or reordering a selected column
                // shifts every later index.
                EnvioMacroBO item=new EnvioMacroBO(cursor.getInt(0),cursor.getLong(1),cursor.getLong(2),cursor.getString(3),
                        cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),
                        cursor.getString(8),cursor.getInt(9),
                        cursor.getLong(10),cursor.getString(11),cursor.getDouble(12),cursor.getDouble(13),cursor.getLong(14));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        // The list built above already holds copied values, so closing the cursor here does not
        // affect the result.
        cursor.close();
        return resultado;
    }

    /**
     * Picks rows whose estado is 0 or 2; any other estado value is left out.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXsinEnviar(){
        List<EnvioMacroBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_ENVIO_MACRO," +
                "T_ENVIO_MACRO_ID_WEB," +
                "T_ENVIO_MACRO_ID_CONDUCTOR," +
                "T_ENVIO_MACRO_PLACA," +
                "T_ENVIO_MACRO_ID_MACRO," +
                "T_ENVIO_MACRO_MENSAJE," +
                "T_ENVIO_MACRO_FECHA_EVENTO," +
                "T_ENVIO_MACRO_FECHA_ENVIO," +
                "T_ENVIO_MACRO_OBSERVACIONES," +
                "T_ENVIO_MACRO_ESTADO," +
                "T_ENVIO_MACRO_ID_DESPACHO," +
                "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID," +
                "T_ENVIO_MACRO_LATITUD," +
                "T_ENVIO_MACRO_LONGITUD," +
                "T_ENVIO_MACRO_ID_REMESA " +
                "FROM T_ENVIO_MACRO WHERE T_ENVIO_MACRO_ESTADO = 0 OR T_ENVIO_MACRO_ESTADO = 2;";
        Cursor cursor=db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            do{
                // Same index-to-field mapping as in consultarEnvioMacroXid.
                EnvioMacroBO item=new EnvioMacroBO(cursor.getInt(0),cursor.getLong(1),cursor.getLong(2),cursor.getString(3),
                        cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),
                        cursor.getString(8),cursor.getInt(9),
                        cursor.getLong(10),cursor.getString(11),cursor.getDouble(12),cursor.getDouble(13),cursor.getLong(14));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    /**
     * estado is an int inlined into the clause, so for estado 3 the SQL ends in
     * T_ENVIO_MACRO_ESTADO=3.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXestado(int estado){
        List<EnvioMacroBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_ENVIO_MACRO," +
                "T_ENVIO_MACRO_ID_WEB," +
                "T_ENVIO_MACRO_ID_CONDUCTOR," +
                "T_ENVIO_MACRO_PLACA," +
                "T_ENVIO_MACRO_ID_MACRO," +
                "T_ENVIO_MACRO_MENSAJE," +
                "T_ENVIO_MACRO_FECHA_EVENTO," +
                "T_ENVIO_MACRO_FECHA_ENVIO," +
                "T_ENVIO_MACRO_OBSERVACIONES," +
                "T_ENVIO_MACRO_ESTADO," +
                "T_ENVIO_MACRO_ID_DESPACHO," +
                "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID," +
                "T_ENVIO_MACRO_LATITUD," +
                "T_ENVIO_MACRO_LONGITUD," +
                "T_ENVIO_MACRO_ID_REMESA " +
                "FROM T_ENVIO_MACRO WHERE T_ENVIO_MACRO_ESTADO=" + estado + ";";
        Cursor cursor=db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            do{
                EnvioMacroBO item=new EnvioMacroBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getInt(9),
                        cursor.getLong(10), cursor.getString(11), cursor.getDouble(12), cursor.getDouble(13), cursor.getLong(14));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    /**
     * All three conditions must hold. The parameter order (macro, remesa, evento) differs from the
     * clause order (macro, evento, remesa). evento is a long and is written into the SQL as a bare
     * number against the event-date column.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXremesa(int macro, long remesa, long evento){
        List<EnvioMacroBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_ENVIO_MACRO," +
                "T_ENVIO_MACRO_ID_WEB," +
                "T_ENVIO_MACRO_ID_CONDUCTOR," +
                "T_ENVIO_MACRO_PLACA," +
                "T_ENVIO_MACRO_ID_MACRO," +
                "T_ENVIO_MACRO_MENSAJE," +
                "T_ENVIO_MACRO_FECHA_EVENTO," +
                "T_ENVIO_MACRO_FECHA_ENVIO," +
                "T_ENVIO_MACRO_OBSERVACIONES," +
                "T_ENVIO_MACRO_ESTADO," +
                "T_ENVIO_MACRO_ID_DESPACHO," +
                "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID," +
                "T_ENVIO_MACRO_LATITUD," +
                "T_ENVIO_MACRO_LONGITUD," +
                "T_ENVIO_MACRO_ID_REMESA " +
                "FROM T_ENVIO_MACRO WHERE T_ENVIO_MACRO_ID_MACRO=" + macro + " AND T_ENVIO_MACRO_FECHA_EVENTO=" + evento + " AND T_ENVIO_MACRO_ID_REMESA=" + remesa + ";";
        Cursor cursor=db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            do{
                EnvioMacroBO item=new EnvioMacroBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getInt(9),
                        cursor.getLong(10), cursor.getString(11), cursor.getDouble(12), cursor.getDouble(13), cursor.getLong(14));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    /**
     * Same shape as the remesa lookup, but the event date is a String passed as a bound argument
     * and compared as text, while driver and macro are inlined as numbers.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXdatos(long conductor, int macro, String evento){
        List<EnvioMacroBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_ENVIO_MACRO," +
                "T_ENVIO_MACRO_ID_WEB," +
                "T_ENVIO_MACRO_ID_CONDUCTOR," +
                "T_ENVIO_MACRO_PLACA," +
                "T_ENVIO_MACRO_ID_MACRO," +
                "T_ENVIO_MACRO_MENSAJE," +
                "T_ENVIO_MACRO_FECHA_EVENTO," +
                "T_ENVIO_MACRO_FECHA_ENVIO," +
                "T_ENVIO_MACRO_OBSERVACIONES," +
                "T_ENVIO_MACRO_ESTADO," +
                "T_ENVIO_MACRO_ID_DESPACHO," +
                "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID," +
                "T_ENVIO_MACRO_LATITUD," +
                "T_ENVIO_MACRO_LONGITUD," +
                "T_ENVIO_MACRO_ID_REMESA " +
                "FROM T_ENVIO_MACRO WHERE T_ENVIO_MACRO_ID_CONDUCTOR=" + conductor + " AND T_ENVIO_MACRO_ID_MACRO=" + macro + " AND T_ENVIO_MACRO_FECHA_EVENTO= ?;";
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(evento)});
        if (cursor.moveToFirst()){
            do{
                EnvioMacroBO item=new EnvioMacroBO(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getInt(9),
                        cursor.getLong(10), cursor.getString(11), cursor.getDouble(12), cursor.getDouble(13), cursor.getLong(14));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    /**
     * Every column is overwritten from dato, so a caller changing only estado must pass an object
     * whose other fields already hold the row's current values. Returns the count reported by
     * update: 1 when the primary key exists, 0 when it does not.
     */
    public int editarEnvioMacro(EnvioMacroBO dato){
        ContentValues datos=new ContentValues();
        // The row is chosen by the local primary key from dato.getId(), unlike the reads that
        // filter by web id; whereArgs is null because the id is inlined here.
        String where="PK_T_ENVIO_MACRO=" + dato.getId();
        datos.put("T_ENVIO_MACRO_ID_WEB",dato.getIdWeb());
        datos.put("T_ENVIO_MACRO_ID_CONDUCTOR",dato.getIdConductor());
        datos.put("T_ENVIO_MACRO_PLACA",dato.getPlaca());
        datos.put("T_ENVIO_MACRO_ID_MACRO",dato.getIdMacro());
        datos.put("T_ENVIO_MACRO_MENSAJE",dato.getMensaje());
        datos.put("T_ENVIO_MACRO_FECHA_EVENTO",dato.getFechaEvento());
        datos.put("T_ENVIO_MACRO_FECHA_ENVIO",dato.getFechaEnvio());
        datos.put("T_ENVIO_MACRO_OBSERVACIONES",dato.getObservaciones());
        datos.put("T_ENVIO_MACRO_ESTADO",dato.getEstado());
        datos.put("T_ENVIO_MACRO_ID_DESPACHO",dato.getIdDespacho());
        datos.put("T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID",dato.getIdDispositivoAndroid());
        datos.put("T_ENVIO_MACRO_LATITUD",dato.getLatitud());
        datos.put("T_ENVIO_MACRO_LONGITUD",dato.getLongitud());
        // The remesa id is written last, under its own column.
        datos.put("T_ENVIO_MACRO_ID_REMESA",dato.getIdRemesa());
        return db.update("T_ENVIO_MACRO",datos,where,null);
    }
}
