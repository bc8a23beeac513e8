/*
 * Wraps the BaseDatosLogivim helper, so callers call abrir to get a writable database and cerrar
 * to release it when done. Call abrir before use and cerrar after.
 */
package com.norrimex.logivim.BaseDatos;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClassDateBase {
	//objetos de manipulacion de la base de datos
	private SQLiteOpenHelper openHelper;
	private SQLiteDatabase database;
	
    public ClassDateBase(Context context) {
    	openHelper = new BaseDatosLogivim(context);
    }

    /**
     * getWritableDatabase creates or upgrades the database through the helper on first use, so
     * this call can be slow and can throw.
     */
    public SQLiteDatabase abrir() throws SQLException {
    	database = openHelper.getWritableDatabase();
    	return database;
    }

    public void cerrar() {
    	// Closing the helper also closes the database object returned by abrir.
    	openHelper.close();
    }
    
    

}
