/*
 * Keeps a log of macro runs, each row holding a remesa, a VC, a macro, a fecha and an estado that
 * can be changed later. New rows are added by crearHistoricoEjecucion. consultarHistoricoXestado
 * and consultarHistoricoXestadoXremesa list rows by estado alone or together with a remesa, and
 * consultarHistoricoEjecucion looks a run up by remesa, macro, fecha and VC.
 * editarHistoricoEjecucionMacros then changes estado on the rows that match those same four
 * columns. Every value, including filter values, is written into the SQL text, so no statement
 * here uses placeholders.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que contiene las funciones para realizar el CRUD con la tabla T_HISTORICO_EJECUCION_MACROS
 */
public class HistoricoEjecucionEntity {

    /**
     * Handle shared with the caller; every query and statement in this class runs on it.
     */
    private SQLiteDatabase db;

    public HistoricoEjecucionEntity(SQLiteDatabase database) {
        this.db = database;
    }

    //Adicional Historico de procesos macros
    public void crearHistoricoEjecucion(HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO) {
        // PK_T_HISTORICO_EJECUCION_MACROS is left to the table. The object's fechaEnvio is stored
        // in the FECHA column, which is what consultarHistoricoEjecucion compares against. Values
        // are concatenated, e.g. remesa 12, VC 3, macro 2, fecha 1000 and estado 0 give VALUES
        // (12,3,2,1000,0).
        String v_sql = "INSERT INTO T_HISTORICO_EJECUCION_MACROS(" +
                "T_HISTORICO_EJECUCION_MACROS_ID_REMESA," +
                "T_HISTORICO_EJECUCION_MACROS_ID_VC," +
                "T_HISTORICO_EJECUCION_MACROS_MACRO," +
                "T_HISTORICO_EJECUCION_MACROS_FECHA," +
                "T_HISTORICO_EJECUCION_MACROS_ESTADO)" +
                "VALUES (" +
                historicoEjecucionMacrosBO.getIdRemesa() + "," +
                historicoEjecucionMacrosBO.getIdVehiculoConductor() + "," +
                historicoEjecucionMacrosBO.getMacro() + "," +
                historicoEjecucionMacrosBO.getFechaEnvio() + "," +
                historicoEjecucionMacrosBO.getEstado() + ");";
        // Runs without an argument array because the statement has no placeholders.
        this.db.execSQL(v_sql);
    }

    //Obtener historico macros por estado
    public List<HistoricoEjecucionMacrosBO> consultarHistoricoXestado(int estado) {
        List<HistoricoEjecucionMacrosBO> v_lista = new ArrayList<HistoricoEjecucionMacrosBO>();
        // Columns 0 to 5 are read back as int, long, long, int, long, int in this order, matching
        // the constructor call below.
        String v_query = "SELECT PK_T_HISTORICO_EJECUCION_MACROS,T_HISTORICO_EJECUCION_MACROS_ID_REMESA," +
                "T_HISTORICO_EJECUCION_MACROS_ID_VC," +
                "T_HISTORICO_EJECUCION_MACROS_MACRO," +
                "T_HISTORICO_EJECUCION_MACROS_FECHA," +
                "T_HISTORICO_EJECUCION_MACROS_ESTADO " +
                "FROM T_HISTORICO_EJECUCION_MACROS " +
                "WHERE T_HISTORICO_EJECUCION_MACROS_ESTADO=" + estado + ";";

        Cursor v_cursor = db.rawQuery(v_query, null);
        // An empty result skips the loop and an empty list is returned.
        if (v_cursor.moveToFirst()) {
            do {
                v_lista.add(new HistoricoEjecucionMacrosBO(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getLong(2),
                        v_cursor.getInt(3),
                        v_cursor.getLong(4),
                        v_cursor.getInt(5)));
            } while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Obtener historico macros por estado y remesa
    public List<HistoricoEjecucionMacrosBO> consultarHistoricoXestadoXremesa(int estado, long idRemesa) {
        List<HistoricoEjecucionMacrosBO> v_lista = new ArrayList<HistoricoEjecucionMacrosBO>();
        // Adds the remesa to the estado filter, e.g. estado 0 and idRemesa 12 give ESTADO=0 AND
        // ID_REMESA=12 on the prefixed columns.
        String v_query = "SELECT PK_T_HISTORICO_EJECUCION_MACROS,T_HISTORICO_EJECUCION_MACROS_ID_REMESA," +
                "T_HISTORICO_EJECUCION_MACROS_ID_VC," +
                "T_HISTORICO_EJECUCION_MACROS_MACRO," +
                "T_HISTORICO_EJECUCION_MACROS_FECHA," +
                "T_HISTORICO_EJECUCION_MACROS_ESTADO " +
                "FROM T_HISTORICO_EJECUCION_MACROS " +
                "WHERE T_HISTORICO_EJECUCION_MACROS_ESTADO=" + estado + " AND T_HISTORICO_EJECUCION_MACROS_ID_REMESA=" + idRemesa + ";";

        Cursor v_cursor = db.rawQuery(v_query, null);
        if (v_cursor.moveToFirst()) {
            do {
                v_lista.add(new HistoricoEjecucionMacrosBO(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getLong(2),
                        v_cursor.getInt(3),
                        v_cursor.getLong(4),
                        v_cursor.getInt(5)));
            } while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Consultar historial de ejecución de macros
    public List<HistoricoEjecucionMacrosBO> consultarHistoricoEjecucion(HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO) {
        List<HistoricoEjecucionMacrosBO> v_lista = new ArrayList<HistoricoEjecucionMacrosBO>();
        // Remesa, macro, fecha and VC must all equal the object's values, while its key and estado
        // are ignored, so the result shows whether that run is already logged and in which estado.
        String v_query = "SELECT PK_T_HISTORICO_EJECUCION_MACROS,T_HISTORICO_EJECUCION_MACROS_ID_REMESA," +
                "T_HISTORICO_EJECUCION_MACROS_ID_VC," +
                "T_HISTORICO_EJECUCION_MACROS_MACRO," +
                "T_HISTORICO_EJECUCION_MACROS_FECHA," +
                "T_HISTORICO_EJECUCION_MACROS_ESTADO " +
                "FROM T_HISTORICO_EJECUCION_MACROS " +
                "WHERE T_HISTORICO_EJECUCION_MACROS_ID_REMESA=" + historicoEjecucionMacrosBO.getIdRemesa() +
                " AND T_HISTORICO_EJECUCION_MACROS_MACRO=" + historicoEjecucionMacrosBO.getMacro() +
                " AND T_HISTORICO_EJECUCION_MACROS_FECHA=" + historicoEjecucionMacrosBO.getFechaEnvio() +
                " AND T_HISTORICO_EJECUCION_MACROS_ID_VC=" + historicoEjecucionMacrosBO.getIdVehiculoConductor()+";";

        Cursor v_cursor = db.rawQuery(v_query, null);
        if (v_cursor.moveToFirst()) {
            do {
                v_lista.add(new HistoricoEjecucionMacrosBO(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getLong(2),
                        v_cursor.getInt(3),
                        v_cursor.getLong(4),
                        v_cursor.getInt(5)));
            } while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Editar historico de macros
    public void editarHistoricoEjecucionMacros(HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO,long date) {

        // Only estado changes. The fecha match uses the date argument, not the object's
        // fechaEnvio, so date must equal the value stored at insert for any row to change. e.g. a
        // row inserted with fecha 1000 is only reached with date 1000.
        String v_sql = "UPDATE T_HISTORICO_EJECUCION_MACROS SET T_HISTORICO_EJECUCION_MACROS_ESTADO=" + historicoEjecucionMacrosBO.getEstado() +
                " WHERE T_HISTORICO_EJECUCION_MACROS_ID_REMESA=" + historicoEjecucionMacrosBO.getIdRemesa() +
                " AND T_HISTORICO_EJECUCION_MACROS_MACRO=" + historicoEjecucionMacrosBO.getMacro() +
                " AND T_HISTORICO_EJECUCION_MACROS_FECHA=" + date +
                " AND T_HISTORICO_EJECUCION_MACROS_ID_VC=" + historicoEjecucionMacrosBO.getIdVehiculoConductor()+ ";";

        // execSQL returns nothing, so a call that matches no row gives no sign of it.
        this.db.execSQL(v_sql);
    }
}
