/*
 * Empties every application table in the local SQLite database but keeps the tables: names come
 * from sqlite_master, two SQLite/Android bookkeeping tables are skipped, each remaining table
 * loses all its rows, and the inherited helper is closed even when something fails.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrimex.logivim.BaseDatos.ClassDateBase;

import java.util.ArrayList;
import java.util.List;

public class AdministradorBaseDatos extends ClassDateBase {
    private SQLiteDatabase db;
    public  AdministradorBaseDatos (Context contexto){
        super(contexto);
    }

    public void reiniciarBaseDatos() throws Exception {
        db = super.abrir();
        try {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'",null);
            List<String> veces = new ArrayList<>();
            if(c.moveToFirst()){
                while( !c.isAfterLast() ){
                    String vez = c.getString( c.getColumnIndex("name") );
                    // Skipping sqlite_sequence keeps the AUTOINCREMENT counters, so new ids
                    // continue after a reset instead of starting over.
                    if(!vez.equals("android_metadata") && !vez.equals("sqlite_sequence")){
                        veces.add(vez);
                    }
                    c.moveToNext();
                }
            }
            c.close();
            for(String tabla: veces){
                // A null where clause deletes every row; each delete runs on its own, outside any
                // transaction.
                db.delete(tabla,null,null);
                Log.d("ADMIN_REINICIO",tabla);
            }

        }catch (Exception e){
            Log.d("ADMIN_REINICIO","reiniciarBaseDatos exc" + e.getMessage() );
            throw e;
        }finally {
            super.cerrar();
        }
    }

}
