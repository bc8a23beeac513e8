/*
 * Records container events per operator in T_HISTORICO_CONTENEDOR and reads them back as
 * HistoricoContenedorBO objects. crearHistoricoContenedor adds a row. The three consultarConenedor
 * overloads filter by identificacionContenedor with lFechaEvento and idOperador, by estadoEnvio
 * with idOperador, or by idOperador alone. editarHistoricoContenedor later sets estadoEnvio and
 * idWeb on the rows found by the same identification, lFechaEvento and operator triple that the
 * first overload uses. Every query returns rows with the highest PK_T_HISTORICO_CONTENEDOR first,
 * and text values are bound while numeric ones are written into the SQL text.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;

import java.util.ArrayList;
import java.util.List;

public class HistoricoContenedorEntity {
    /**
     * Shared with the caller; no method here opens or closes it.
     */
    private SQLiteDatabase db;

    public HistoricoContenedorEntity(SQLiteDatabase database) {
        this.db = database;
    }

    //Adicionar Historico de contenedor
    public void crearHistoricoContenedor(HistoricoContenedorBO historicoContenedorBO) {
        // PK_T_HISTORICO_CONTENEDOR is not listed, so the table fills it. Both fechaEvento, bound
        // as text, and lFechaEvento, written as a number, are stored, but only lFechaEvento is
        // used by the lookups and the update below, so it must be set for the row to be found
        // again.
        String v_sql = "INSERT INTO T_HISTORICO_CONTENEDOR(" +
                "idWeb," +
                "idOperador," +
                "identificacionContenedor," +
                "mensaje," +
                "fechaEvento," +
                "lFechaEvento," +
                "estadoContenedor," +
                "estadoEnvio," +
                "idDispositivoAndroid," +
                "latitud," +
                "longitud)" +
                "VALUES (" +
                historicoContenedorBO.getIdWeb() + "," +
                historicoContenedorBO.getIdOperador() + "," +
                "?," +
                "?," +
                "?," +
                historicoContenedorBO.getlFechaEvento() + "," +
                historicoContenedorBO.getEstadoContenedor() + "," +
                historicoContenedorBO.getEstadoEnvio() + "," +
                "?," +
                historicoContenedorBO.getLatitud() + "," +
                historicoContenedorBO.getLongitud() + ");";
        // Bound in placeholder order: identificacionContenedor, mensaje, fechaEvento, then
        // idDispositivoAndroid, which comes after three concatenated values in the VALUES list.
        this.db.execSQL(v_sql, new Object[]{
                String.valueOf(historicoContenedorBO.getIdentificacionContenedor()),
                String.valueOf(historicoContenedorBO.getMensaje()),
                String.valueOf(historicoContenedorBO.getFechaEvento()),
                String.valueOf(historicoContenedorBO.getIdDispositivoAndroid())});
    }

    //Consultar Historico de contendor por identificacion, tiempo y operario
    public List<HistoricoContenedorBO> consultarConenedor(String identificacion, long  tiempo, long operario){
        List<HistoricoContenedorBO> v_lista = new ArrayList<HistoricoContenedorBO>();
        // Twelve columns, read back by index 0 to 11 in the constructor call below. tiempo and
        // operario go into the SQL as numbers, e.g. tiempo 1000 and operario 7 give lFechaEvento =
        // 1000 AND idOperador = 7. Descending key order puts the row with the highest PK first in
        // the list.
        String v_query = "SELECT " +
                "PK_T_HISTORICO_CONTENEDOR," +
                "idWeb," +
                "idOperador," +
                "identificacionContenedor," +
                "mensaje," +
                "fechaEvento," +
                "lFechaEvento," +
                "estadoContenedor," +
                "estadoEnvio," +
                "idDispositivoAndroid," +
                "latitud," +
                "longitud " +
                " FROM T_HISTORICO_CONTENEDOR " +
                "WHERE identificacionContenedor = ? AND lFechaEvento = " + tiempo + " AND idOperador = " + operario + " ORDER BY PK_T_HISTORICO_CONTENEDOR DESC ;" ;

        Cursor v_cursor =db.rawQuery(v_query,new String[]{String.valueOf(identificacion)});
        // An empty result skips the loop, so the method returns an empty list.
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoContenedorBO(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getLong(2),
                        v_cursor.getString(3),
                        v_cursor.getString(4),
                        v_cursor.getString(5),
                        v_cursor.getLong(6),
                        v_cursor.getInt(7),
                        v_cursor.getInt(8),
                        v_cursor.getString(9),
                        v_cursor.getDouble(10),
                        v_cursor.getDouble(11)));

            }while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Consultar Historico de contenedor por estado de envio y operario
    public List<HistoricoContenedorBO> consultarConenedor(int estado, long idOperario){
        List<HistoricoContenedorBO> v_lista = new ArrayList<HistoricoContenedorBO>();
        // estado is compared with estadoEnvio, the column editarHistoricoContenedor changes, so
        // after an update a row shows up under its new estado here and no longer under the old
        // one.
        String v_query = "SELECT " +
                "PK_T_HISTORICO_CONTENEDOR," +
                "idWeb," +
                "idOperador," +
                "identificacionContenedor," +
                "mensaje," +
                "fechaEvento," +
                "lFechaEvento," +
                "estadoContenedor," +
                "estadoEnvio," +
                "idDispositivoAndroid," +
                "latitud," +
                "longitud " +
                " FROM T_HISTORICO_CONTENEDOR " +
                "WHERE estadoEnvio = " + estado + " AND idOperador = " + idOperario + " ORDER BY PK_T_HISTORICO_CONTENEDOR DESC ;" ;

        // No ? in this query, so no arguments are passed.
        Cursor v_cursor =db.rawQuery(v_query,null);
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoContenedorBO(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getLong(2),
                        v_cursor.getString(3),
                        v_cursor.getString(4),
                        v_cursor.getString(5),
                        v_cursor.getLong(6),
                        v_cursor.getInt(7),
                        v_cursor.getInt(8),
                        v_cursor.getString(9),
                        v_cursor.getDouble(10),
                        v_cursor.getDouble(11)));

            }while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Consultar Historico de contenedor por operario
    public List<HistoricoContenedorBO> consultarConenedor(long idOperario){
        List<HistoricoContenedorBO> v_lista = new ArrayList<HistoricoContenedorBO>();
        // Returns every row of one operator, whatever its container or send state.
        String v_query = "SELECT " +
                "PK_T_HISTORICO_CONTENEDOR," +
                "idWeb," +
                "idOperador," +
                "identificacionContenedor," +
                "mensaje," +
                "fechaEvento," +
                "lFechaEvento," +
                "estadoContenedor," +
                "estadoEnvio," +
                "idDispositivoAndroid," +
                "latitud," +
                "longitud " +
                " FROM T_HISTORICO_CONTENEDOR " +
                "WHERE idOperador = " + idOperario + " ORDER BY PK_T_HISTORICO_CONTENEDOR DESC ;" ;

        Cursor v_cursor =db.rawQuery(v_query,null);
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoContenedorBO(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getLong(2),
                        v_cursor.getString(3),
                        v_cursor.getString(4),
                        v_cursor.getString(5),
                        v_cursor.getLong(6),
                        v_cursor.getInt(7),
                        v_cursor.getInt(8),
                        v_cursor.getString(9),
                        v_cursor.getDouble(10),
                        v_cursor.getDouble(11)));

            }while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Editar historico de contenedor
    public void editarHistoricoContenedor(HistoricoContenedorBO historicoContenedorBO) {

        // Only estadoEnvio and idWeb change; the other columns of the matched rows stay as
        // inserted. E.g. estadoEnvio 1, idWeb 88, lFechaEvento 1000 and idOperador 7 give SET
        // estadoEnvio=1 , idWeb=88 WHERE identificacionContenedor = ? AND lFechaEvento = 1000 AND
        // idOperador = 7. Every row sharing that triple is updated, and none when the triple is
        // absent.
        String v_sql = "UPDATE T_HISTORICO_CONTENEDOR SET estadoEnvio="+ historicoContenedorBO.getEstadoEnvio()
                +" , idWeb="+ historicoContenedorBO.getIdWeb()
                +" WHERE identificacionContenedor = ? AND lFechaEvento = "+ historicoContenedorBO.getlFechaEvento() +" AND idOperador = "+ historicoContenedorBO.getIdOperador() +";";

        // Only the container identification is bound; the other values are already in the SQL
        // text.
        this.db.execSQL(v_sql, new Object[]{String.valueOf(historicoContenedorBO.getIdentificacionContenedor())});
    }
}
