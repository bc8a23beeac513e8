/*
 * Tracks the current, previous and next macro for each remesa and vehicle-driver pair in the table
 * T_EJECUCION_MACROS. crearEjecucion inserts a row, and consultarEjecucion reads the first row for
 * a pair. It returns a BO with id 0 when none exists. editarEjecucionMacros rewrites the three
 * macro columns of every row for the pair and returns how many changed.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;

public class EjecucionMacrosEntity {

    /**
     * Owned by the caller; shared by all three methods.
     */
    private SQLiteDatabase db;

    public EjecucionMacrosEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /** Metodo para crear la ejecucion de las Macros*/
    public void crearEjecucion(EjecucionMacrosBO ejecucionMacrosBO){

        // Every value is numeric and concatenated straight into the SQL, so no arguments are
        // bound. The primary key is left out, so its value comes from the table definition.
        String sql = "INSERT INTO T_EJECUCION_MACROS("
                +"T_EJECUCION_MACROS_ID_REMESA,"
                +"T_EJECUCION_MACROS_ID_VC,"
                +"T_EJECUCION_MACROS_ID_RELACION_MC,"
                +"T_EJECUCION_MACROS_MACRO_ACTUAL,"
                +"T_EJECUCION_MACROS_MACRO_ANTERIOR,"
                +"T_EJECUCION_MACROS_MACRO_SIGUIENTE"
                +")"
                +"VALUES ("
                + ejecucionMacrosBO.getIdRemesa() +","
                + ejecucionMacrosBO.getIdVehiculoConductor() +","
                + ejecucionMacrosBO.getIdRelacionMacroCirculo() +","
                + ejecucionMacrosBO.getMacroActual() +","
                + ejecucionMacrosBO.getMacroAnterior() +","
                + ejecucionMacrosBO.getMacroSiguiente()
                +");";

        // No row id comes back; reading it requires a later consultarEjecucion call with the same
        // pair.
        db.execSQL(sql);

    }

    /**Retona la ejecucion actual de las macros dependiendo del ID remesa y del ID vehiculo conductor */
    public EjecucionMacrosBO consultarEjecucion(long idRemesa, long idVehiculoConductor){

        // Default result: if no row matches, the caller receives this BO with id 0.
        EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
        ejecucionMacrosBO.setId(0);

        // LIMIT 1 means the loop below runs at most once, even if several rows share the pair.
        String sql = "SELECT "
                +"PK_T_EJECUCION_MACROS,"
                +"T_EJECUCION_MACROS_ID_REMESA,"
                +"T_EJECUCION_MACROS_ID_VC,"
                +"T_EJECUCION_MACROS_ID_RELACION_MC,"
                +"T_EJECUCION_MACROS_MACRO_ACTUAL,"
                +"T_EJECUCION_MACROS_MACRO_ANTERIOR,"
                +"T_EJECUCION_MACROS_MACRO_SIGUIENTE"
                +" FROM T_EJECUCION_MACROS"
                +" WHERE T_EJECUCION_MACROS_ID_REMESA="
                +idRemesa +" AND "
                + "T_EJECUCION_MACROS_ID_VC = " +idVehiculoConductor
                + " LIMIT 1;";

        Cursor resultado = db.rawQuery(sql, null);

        if (resultado.moveToFirst()) {
            do {

                // Indexes follow the SELECT order: 0 primary key, 1 remesa, 2 vehicle-driver, 3
                // relation, 4 current, 5 previous, 6 next.
                ejecucionMacrosBO = new EjecucionMacrosBO(
                        resultado.getInt(0),
                        resultado.getLong(1),
                        resultado.getLong(2),
                        resultado.getInt(3),
                        resultado.getInt(4),
                        resultado.getInt(5),
                        resultado.getInt(6)
                );

            }while (resultado.moveToNext());
        }

        resultado.close();
        return ejecucionMacrosBO;
    }

    /**Metodo para actualizar las macros de la ejecucion segun el ID remesa y el ID vehiculo conductor*/
    public int editarEjecucionMacros(EjecucionMacrosBO ejecucionMacrosBO){

        ContentValues registro = new ContentValues();
        // Rows are matched by remesa and vehicle-driver id, so only that execution gets the new
        // macros. Only the three macro columns change.
        String where = "T_EJECUCION_MACROS_ID_REMESA="+ejecucionMacrosBO.getIdRemesa()
                +" AND T_EJECUCION_MACROS_ID_VC="+ejecucionMacrosBO.getIdVehiculoConductor();

        registro.put("T_EJECUCION_MACROS_MACRO_ACTUAL",ejecucionMacrosBO.getMacroActual());
        registro.put("T_EJECUCION_MACROS_MACRO_ANTERIOR",ejecucionMacrosBO.getMacroAnterior());
        registro.put("T_EJECUCION_MACROS_MACRO_SIGUIENTE",ejecucionMacrosBO.getMacroSiguiente());

        // A result of 0 means no row exists for the pair; nothing is inserted in that case.
        int resp = db.update("T_EJECUCION_MACROS", registro, where, null);

        return resp;
    }
}
