/*
 * Reads and writes rows of T_HISTORICO_RELACION_GASTOS through one SQLiteDatabase given at
 * construction, converting between table rows and HistoricoRelacionGastos objects. The insert
 * builds one SQL statement: numeric fields are written into its text as literals, and text fields
 * are bound through ? placeholders. The two updates copy the object into ContentValues and differ
 * only in whether rows are matched by idAndroid or by id. Every query selects the same nineteen
 * columns in the same order and maps them by position into the object's constructor, and each of
 * the five list methods returns an empty list, not null, when nothing matches. No method here
 * opens or closes the database.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.HistoricoRelacionGastos;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance wraps one database handle and keeps no other state, so several instances over the
 * same handle see the same rows.
 */
public class HistRelacionGastosEntity {
    /**
     * Every method runs against this handle, so it must be open whenever any of them is called.
     */
    private SQLiteDatabase db;

    /**
     * Keeps the handle without checking it; a null database only shows up as an exception at the
     * first method call.
     */
    public HistRelacionGastosEntity(SQLiteDatabase database){
        this.db = database;
    }

    //Crear H_RELACION_GASTOS
    public void crearHistRelacionGastos(HistoricoRelacionGastos historicoRelacionGastos){
        // The column list names every column except idAndroid, so that value comes from the table
        // definition; editarHistRelacionGastosPk and listaHistoricoRelacionGastosPk later match on
        // it. Numeric getters are concatenated straight into the text, e.g. a valor of 15000
        // becomes the literal 15000, while each ? is filled from the array passed to execSQL
        // below.
        String v_sql = "INSERT INTO T_HISTORICO_RELACION_GASTOS(" +
                "id," +
                "cedula," +
                "placa," +
                "idRelacionConcepto," +
                "relacionGasto," +
                "conceptoGasto," +
                "valor," +
                "fechaEvento," +
                "idAnticipo," +
                "manifiesto," +
                "observacion," +
                "estadoGestion," +
                "observacionGestion," +
                "tipoCreacion," +
                "estado," +
                "latitud," +
                "longitud," +
                "estadoSincronizacion)" +

                "VALUES (" +
                historicoRelacionGastos.getId()+ "," +
                "?," +
                "?," +
                historicoRelacionGastos.getIdRelacionConcepto() + "," +
                "?," +
                "?," +
                historicoRelacionGastos.getValor() + "," +
                "?," +
                historicoRelacionGastos.getIdAnticipo() + "," +
                "?," +
                "?," +
                historicoRelacionGastos.getEstadoGestion() + "," +
                "?," +
                historicoRelacionGastos.getTipoCreacion() + "," +
                historicoRelacionGastos.getEstado() + "," +
                historicoRelacionGastos.getLatitud() + "," +
                historicoRelacionGastos.getLongitud() + "," +
                historicoRelacionGastos.getEstadoSincronizacion() + ");";
        // The array must follow the order of the ? marks in the VALUES list: cedula, placa,
        // relacionGasto, conceptoGasto, fechaEvento, manifiesto, observacion, observacionGestion.
        // If a placeholder is added in the middle, its value must go in at the same position here,
        // or every later text column receives its neighbour's value. Each value goes through
        // String.valueOf, so all eight are bound as text.
        this.db.execSQL(v_sql, new Object[]{
                String.valueOf(historicoRelacionGastos.getCedula()),
                String.valueOf(historicoRelacionGastos.getPlaca()),
                String.valueOf(historicoRelacionGastos.getRelacionGasto()),
                String.valueOf(historicoRelacionGastos.getConceptoGasto()),
                String.valueOf(historicoRelacionGastos.getFechaEvento()),
                String.valueOf(historicoRelacionGastos.getManifiesto()),
                String.valueOf(historicoRelacionGastos.getObservacion()),
                String.valueOf(historicoRelacionGastos.getObservacionGestion())});
    }

    //Modificicacion histRelacionGasto por idAndroid
    public int editarHistRelacionGastosPk(HistoricoRelacionGastos historicoRelacionGastos){
        ContentValues v_contentValues = new ContentValues();
        // Rows are chosen by the idAndroid the object carries, written into the clause as a
        // number, so the object must hold the idAndroid read back from the table; if no row has
        // that key, nothing changes.
        String v_where = "idAndroid="+historicoRelacionGastos.getIdAndroid();
        // Unlike editarHistRelacionGastosId, this variant also rewrites id, so a row found by its
        // idAndroid can take on a new id here.
        v_contentValues.put("id",historicoRelacionGastos.getId());
        v_contentValues.put("cedula",historicoRelacionGastos.getCedula());
        v_contentValues.put("placa",historicoRelacionGastos.getPlaca());
        v_contentValues.put("idRelacionConcepto",historicoRelacionGastos.getIdRelacionConcepto());
        v_contentValues.put("relacionGasto",historicoRelacionGastos.getRelacionGasto());
        v_contentValues.put("conceptoGasto",historicoRelacionGastos.getConceptoGasto());
        v_contentValues.put("valor",historicoRelacionGastos.getValor());
        v_contentValues.put("fechaEvento",historicoRelacionGastos.getFechaEvento());
        v_contentValues.put("idAnticipo",historicoRelacionGastos.getIdAnticipo());
        v_contentValues.put("manifiesto",historicoRelacionGastos.getManifiesto());
        v_contentValues.put("observacion",historicoRelacionGastos.getObservacion());
        v_contentValues.put("estadoGestion",historicoRelacionGastos.getEstadoGestion());
        v_contentValues.put("observacionGestion",historicoRelacionGastos.getObservacionGestion());
        v_contentValues.put("tipoCreacion",historicoRelacionGastos.getTipoCreacion());
        v_contentValues.put("estado",historicoRelacionGastos.getEstado());
        v_contentValues.put("latitud",historicoRelacionGastos.getLatitud());
        v_contentValues.put("longitud",historicoRelacionGastos.getLongitud());
        v_contentValues.put("estadoSincronizacion",historicoRelacionGastos.getEstadoSincronizacion());

        // update returns the number of rows changed, so a caller can tell 0, meaning no row had
        // that idAndroid, from a successful write.
        return db.update("T_HISTORICO_RELACION_GASTOS",v_contentValues,v_where,null);
    }

    //Modificicacion histRelacionGasto por id
    public int editarHistRelacionGastosId(HistoricoRelacionGastos historicoRelacionGastos) {
        ContentValues v_contentValues = new ContentValues();
        // Matches on id instead of idAndroid; every row whose id equals the object's id receives
        // the same values, and the returned count says how many rows that was.
        String v_where = "id=" + historicoRelacionGastos.getId() ;
        // id is not in the values because it is the match key, and idAndroid is not written
        // either, so each matched row keeps its own local key.
        v_contentValues.put("cedula", historicoRelacionGastos.getCedula());
        v_contentValues.put("placa", historicoRelacionGastos.getPlaca());
        v_contentValues.put("idRelacionConcepto", historicoRelacionGastos.getIdRelacionConcepto());
        v_contentValues.put("relacionGasto", historicoRelacionGastos.getRelacionGasto());
        v_contentValues.put("conceptoGasto", historicoRelacionGastos.getConceptoGasto());
        v_contentValues.put("valor", historicoRelacionGastos.getValor());
        v_contentValues.put("fechaEvento", historicoRelacionGastos.getFechaEvento());
        v_contentValues.put("idAnticipo", historicoRelacionGastos.getIdAnticipo());
        v_contentValues.put("manifiesto", historicoRelacionGastos.getManifiesto());
        v_contentValues.put("observacion", historicoRelacionGastos.getObservacion());
        v_contentValues.put("estadoGestion", historicoRelacionGastos.getEstadoGestion());
        v_contentValues.put("observacionGestion", historicoRelacionGastos.getObservacionGestion());
        v_contentValues.put("tipoCreacion", historicoRelacionGastos.getTipoCreacion());
        v_contentValues.put("estado", historicoRelacionGastos.getEstado());
        v_contentValues.put("latitud", historicoRelacionGastos.getLatitud());
        v_contentValues.put("longitud", historicoRelacionGastos.getLongitud());
        v_contentValues.put("estadoSincronizacion", historicoRelacionGastos.getEstadoSincronizacion());

        // Returns 0 when no row has that id, e.g. for an object whose id has not yet been stored
        // in the table.
        return db.update("T_HISTORICO_RELACION_GASTOS", v_contentValues, v_where, null);
    }

    //Obtener lista H_RELACION_GASTO cedula
    public List<HistoricoRelacionGastos> listaHistoricoRelacionGastos(String cedula){
        // Filled row by row below; it stays empty, never null, when the query finds nothing.
        List<HistoricoRelacionGastos> v_lista = new ArrayList<HistoricoRelacionGastos>();

        // The order of this column list is what the constructor call below depends on: index 0 is
        // idAndroid, 1 is id, and so on up to 18 for estadoSincronizacion. A column added or moved
        // here must be added or moved in the getX calls too, or values land in the wrong fields.
        String v_query = "SELECT " +
                "idAndroid," +
                "id," +
                "cedula," +
                "placa," +
                "idRelacionConcepto," +
                "relacionGasto," +
                "conceptoGasto," +
                "valor," +
                "fechaEvento," +
                "idAnticipo," +
                "manifiesto," +
                "observacion," +
                "estadoGestion," +
                "observacionGestion," +
                "tipoCreacion," +
                "estado," +
                "latitud," +
                "longitud," +
                "estadoSincronizacion " +
                "FROM T_HISTORICO_RELACION_GASTOS " +
                "WHERE cedula= ? ;";

        // cedula is passed as a bound argument, so characters such as a quote inside it are
        // compared as text and not read as SQL.
        Cursor v_cursor = db.rawQuery(v_query,new String[]{String.valueOf(cedula)});
        // moveToFirst returns false on an empty result, which skips the do-while; without this
        // check the loop body would read from a cursor that is not on any row.
        if (v_cursor.moveToFirst()){
            do {
                // Each getter follows its column's use in the object: getInt for idAndroid,
                // idRelacionConcepto, valor, idAnticipo and the state columns, getLong for id,
                // getDouble for latitud and longitud, and getString for the text columns.
                v_lista.add(new HistoricoRelacionGastos(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getString(2),
                        v_cursor.getString(3),
                        v_cursor.getInt(4),
                        v_cursor.getString(5),
                        v_cursor.getString(6),
                        v_cursor.getInt(7),
                        v_cursor.getString(8),
                        v_cursor.getInt(9),
                        v_cursor.getString(10),
                        v_cursor.getString(11),
                        v_cursor.getInt(12),
                        v_cursor.getString(13),
                        v_cursor.getInt(14),
                        v_cursor.getInt(15),
                        v_cursor.getDouble(16),
                        v_cursor.getDouble(17),
                        v_cursor.getInt(18)));
            }while (v_cursor.moveToNext());
        }
        // Closed only after every row has been copied into its own object, so the returned list
        // keeps no link to the cursor.
        v_cursor.close();
        return v_lista;
    }

    //Obtener lista H_RELACION_GASTO Cedula SINCRONIZADOR
    public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosSincronizador(String cedula, int user){
        List<HistoricoRelacionGastos> v_lista = new ArrayList<HistoricoRelacionGastos>();

        // Same nineteen columns in the same order as listaHistoricoRelacionGastos, so the
        // positional mapping below is identical and both must change together.
        String v_query = "SELECT " +
                "idAndroid," +
                "id," +
                "cedula," +
                "placa," +
                "idRelacionConcepto," +
                "relacionGasto," +
                "conceptoGasto," +
                "valor," +
                "fechaEvento," +
                "idAnticipo," +
                "manifiesto," +
                "observacion," +
                "estadoGestion," +
                "observacionGestion," +
                "tipoCreacion," +
                "estado," +
                "latitud," +
                "longitud," +
                "estadoSincronizacion " +
                "FROM T_HISTORICO_RELACION_GASTOS " +
                "WHERE cedula= ? AND cedula= "+user+" ;";

        Cursor v_cursor = db.rawQuery(v_query,new String[]{String.valueOf(cedula)});
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoRelacionGastos(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getString(2),
                        v_cursor.getString(3),
                        v_cursor.getInt(4),
                        v_cursor.getString(5),
                        v_cursor.getString(6),
                        v_cursor.getInt(7),
                        v_cursor.getString(8),
                        v_cursor.getInt(9),
                        v_cursor.getString(10),
                        v_cursor.getString(11),
                        v_cursor.getInt(12),
                        v_cursor.getString(13),
                        v_cursor.getInt(14),
                        v_cursor.getInt(15),
                        v_cursor.getDouble(16),
                        v_cursor.getDouble(17),
                        v_cursor.getInt(18)));
            }while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Obtener lista H_RELACION_GASTO por id
    public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosId (long id){
        List<HistoricoRelacionGastos> v_lista = new ArrayList<HistoricoRelacionGastos>();

        // id is appended as a long literal, e.g. 1520 gives WHERE id= 1520, so rawQuery gets no
        // selection arguments. More than one object comes back if several rows share that id.
        String v_query = "SELECT " +
                "idAndroid," +
                "id," +
                "cedula," +
                "placa," +
                "idRelacionConcepto," +
                "relacionGasto," +
                "conceptoGasto," +
                "valor," +
                "fechaEvento," +
                "idAnticipo," +
                "manifiesto," +
                "observacion," +
                "estadoGestion," +
                "observacionGestion," +
                "tipoCreacion," +
                "estado," +
                "latitud," +
                "longitud," +
                "estadoSincronizacion " +
                "FROM T_HISTORICO_RELACION_GASTOS " +
                "WHERE id= "+id+" ;";

        // null is passed because the query text contains no ? to fill.
        Cursor v_cursor = db.rawQuery(v_query,null);
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoRelacionGastos(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getString(2),
                        v_cursor.getString(3),
                        v_cursor.getInt(4),
                        v_cursor.getString(5),
                        v_cursor.getString(6),
                        v_cursor.getInt(7),
                        v_cursor.getString(8),
                        v_cursor.getInt(9),
                        v_cursor.getString(10),
                        v_cursor.getString(11),
                        v_cursor.getInt(12),
                        v_cursor.getString(13),
                        v_cursor.getInt(14),
                        v_cursor.getInt(15),
                        v_cursor.getDouble(16),
                        v_cursor.getDouble(17),
                        v_cursor.getInt(18)));
            }while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Obtener lista H_RELACION_GASTO por idAndroid
    public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosPk (int idAndroid){
        List<HistoricoRelacionGastos> v_lista = new ArrayList<HistoricoRelacionGastos>();

        // idAndroid is matched the same way id is matched above, and the list is empty when no row
        // carries that value.
        String v_query = "SELECT " +
                "idAndroid," +
                "id," +
                "cedula," +
                "placa," +
                "idRelacionConcepto," +
                "relacionGasto," +
                "conceptoGasto," +
                "valor," +
                "fechaEvento," +
                "idAnticipo," +
                "manifiesto," +
                "observacion," +
                "estadoGestion," +
                "observacionGestion," +
                "tipoCreacion," +
                "estado," +
                "latitud," +
                "longitud," +
                "estadoSincronizacion " +
                "FROM T_HISTORICO_RELACION_GASTOS " +
                "WHERE idAndroid= "+idAndroid+" ;";

        // null arguments because idAndroid is already part of the query text.
        Cursor v_cursor = db.rawQuery(v_query,null);
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoRelacionGastos(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getString(2),
                        v_cursor.getString(3),
                        v_cursor.getInt(4),
                        v_cursor.getString(5),
                        v_cursor.getString(6),
                        v_cursor.getInt(7),
                        v_cursor.getString(8),
                        v_cursor.getInt(9),
                        v_cursor.getString(10),
                        v_cursor.getString(11),
                        v_cursor.getInt(12),
                        v_cursor.getString(13),
                        v_cursor.getInt(14),
                        v_cursor.getInt(15),
                        v_cursor.getDouble(16),
                        v_cursor.getDouble(17),
                        v_cursor.getInt(18)));
            }while (v_cursor.moveToNext());
        }
        v_cursor.close();
        return v_lista;
    }

    //Obtener lista H_RELACION_GASTO por cedula y fecha
    public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosFecha(String cedula, String fecha){
        List<HistoricoRelacionGastos> v_lista = new ArrayList<HistoricoRelacionGastos>();

        // Both cedula and fechaEvento are bound text compared with =, so fecha must equal the
        // stored text character for character; a value that differs only by an added time part or
        // different zero padding does not match.
        String v_query = "SELECT " +
                "idAndroid," +
                "id," +
                "cedula," +
                "placa," +
                "idRelacionConcepto," +
                "relacionGasto," +
                "conceptoGasto," +
                "valor," +
                "fechaEvento," +
                "idAnticipo," +
                "manifiesto," +
                "observacion," +
                "estadoGestion," +
                "observacionGestion," +
                "tipoCreacion," +
                "estado," +
                "latitud," +
                "longitud," +
                "estadoSincronizacion " +
                "FROM T_HISTORICO_RELACION_GASTOS " +
                "WHERE cedula= ? AND fechaEvento= ? ;";

        // Arguments follow the placeholder order in the WHERE clause: cedula first, then fecha.
        Cursor v_cursor = db.rawQuery(v_query,new String[]{String.valueOf(cedula), String.valueOf(fecha)});
        if (v_cursor.moveToFirst()){
            do {
                v_lista.add(new HistoricoRelacionGastos(v_cursor.getInt(0),
                        v_cursor.getLong(1),
                        v_cursor.getString(2),
                        v_cursor.getString(3),
                        v_cursor.getInt(4),
                        v_cursor.getString(5),
                        v_cursor.getString(6),
                        v_cursor.getInt(7),
                        v_cursor.getString(8),
                        v_cursor.getInt(9),
                        v_cursor.getString(10),
                        v_cursor.getString(11),
                        v_cursor.getInt(12),
                        v_cursor.getString(13),
                        v_cursor.getInt(14),
                        v_cursor.getInt(15),
                        v_cursor.getDouble(16),
                        v_cursor.getDouble(17),
                        v_cursor.getInt(18)));
            }while (v_cursor.moveToNext());
        }
        // Same close-after-copy step as the other list methods; the caller gets only the objects.
        v_cursor.close();
        return v_lista;
    }
}
