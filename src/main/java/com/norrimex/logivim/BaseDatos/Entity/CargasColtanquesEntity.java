/*
 * Writes and reads rows of the T_CARGAS_COLTANQUES table through an SQLite handle supplied by the
 * caller, turning them into and out of CargasColtaques objects. A row is first inserted with all
 * fifteen columns. Two updates keyed on idPedido plus idAgenciaPedido then change different column
 * sets. Four queries read rows back by that key pair, by idEstado or by bandRechazo. Every value
 * is bound as text and every column is read back with getString, so each query maps cursor
 * positions 0 to 14 in SELECT order.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;

import java.util.ArrayList;
import java.util.List;

public class CargasColtanquesEntity {
    /**
     * Owned by the caller: this class never opens or closes the database, so the handle must stay
     * open for as long as these methods are used.
     */
    private SQLiteDatabase db;

    public CargasColtanquesEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Appends a row without looking for one with the same idPedido and idAgenciaPedido, so calling
     * it twice leaves two rows that both updates and consultarCargas will then match.
     */
    public void crearCargaColtanques(CargasColtaques cargaColtaques){
        String sql = "INSERT INTO T_CARGAS_COLTANQUES(idCiudadOrigen,ciudadOrigen,idCiudadDestino,ciudadDestino,descripcionCarga,valorFlete,idPedido,idAgenciaPedido,idEstado,bandSeparacion,gradoInteres,placa,descripcionUnidadViaje,otro,bandRechazo)VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // Values are bound as text, so a missing value is stored as "null" like before
        db.execSQL(sql, new Object[]{
                String.valueOf(cargaColtaques.getIdCiudadOrigen()),
                String.valueOf(cargaColtaques.getCiudadOrigen()),
                String.valueOf(cargaColtaques.getIdCiudadDestino()),
                String.valueOf(cargaColtaques.getCiudadDestino()),
                String.valueOf(cargaColtaques.getDescripcionCarga()),
                String.valueOf(cargaColtaques.getValorFlete()),
                String.valueOf(cargaColtaques.getIdPedido()),
                String.valueOf(cargaColtaques.getIdAgenciaPedido()),
                String.valueOf(cargaColtaques.getIdEstado()),
                String.valueOf(cargaColtaques.getBandSeparacion()),
                String.valueOf(cargaColtaques.getGradoInteres()),
                String.valueOf(cargaColtaques.getPlaca()),
                String.valueOf(cargaColtaques.getDescripcionUnidadViaje()),
                String.valueOf(cargaColtaques.getOtro()),
                String.valueOf(cargaColtaques.getBandRechazo())});
    }

    /**
     * Returns every row for one key pair, in no guaranteed order. String.valueOf on a null String
     * yields the text "null", so a null argument matches rows whose key was stored as "null"
     * rather than matching nothing.
     */
    public List<CargasColtaques> consultarCargas (String idPedido, String idAgenciaPedido){
        String sql = "SELECT idCiudadOrigen,ciudadOrigen,idCiudadDestino,ciudadDestino,descripcionCarga,valorFlete,idPedido,idAgenciaPedido,idEstado,bandSeparacion,gradoInteres,placa,descripcionUnidadViaje,otro,bandRechazo " +
                "FROM T_CARGAS_COLTANQUES " +
                "WHERE idPedido = ? AND idAgenciaPedido = ?;";

        List<CargasColtaques> listaNegocio = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(idPedido), String.valueOf(idAgenciaPedido)});
        // moveToFirst is false on an empty result, which skips the loop, so callers get an empty
        // list, never null.
        if (c.moveToFirst()){
            do {

                // Cursor indexes follow the SELECT list, so index 0 is idCiudadOrigen and 14 is
                // bandRechazo; adding or reordering a selected column shifts every later index in
                // this call.
                CargasColtaques listalm = new CargasColtaques(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                listaNegocio.add(listalm);

            }while (c.moveToNext());
        }

        c.close();
        return listaNegocio;
    }

    /**
     * Overwrites ten columns, leaving bandSeparacion, gradoInteres and bandRechazo as they were.
     * It changes every row with the matching key pair and does nothing when none exists, so it
     * cannot replace crearCargaColtanques for a new load.
     */
    public void editarCargaServer(CargasColtaques cargaColtaques){
        String sql = "UPDATE T_CARGAS_COLTANQUES SET " +
                "idCiudadOrigen= ? " +
                ",ciudadOrigen= ? " +
                ",idCiudadDestino= ? " +
                ",ciudadDestino= ? " +
                ",descripcionCarga= ? " +
                ",valorFlete= ? " +
                ",idEstado= ? " +
                ",placa= ? " +
                ",descripcionUnidadViaje= ? " +
                ",otro= ? " +
                "WHERE idPedido= ?  AND idAgenciaPedido= ?;";

        // The last two values fill the WHERE clause, so this array must follow the placeholder
        // order exactly; idPedido and idAgenciaPedido are only matched here, never changed.
        db.execSQL(sql, new Object[]{
                String.valueOf(cargaColtaques.getIdCiudadOrigen()),
                String.valueOf(cargaColtaques.getCiudadOrigen()),
                String.valueOf(cargaColtaques.getIdCiudadDestino()),
                String.valueOf(cargaColtaques.getCiudadDestino()),
                String.valueOf(cargaColtaques.getDescripcionCarga()),
                String.valueOf(cargaColtaques.getValorFlete()),
                String.valueOf(cargaColtaques.getIdEstado()),
                String.valueOf(cargaColtaques.getPlaca()),
                String.valueOf(cargaColtaques.getDescripcionUnidadViaje()),
                String.valueOf(cargaColtaques.getOtro()),
                String.valueOf(cargaColtaques.getIdPedido()),
                String.valueOf(cargaColtaques.getIdAgenciaPedido())});
    }

    /**
     * Changes six columns and leaves cities, placa and descriptions alone. idEstado, valorFlete
     * and otro are written by both this method and editarCargaServer, so whichever of the two runs
     * last decides those three values.
     */
    public void editarCargaApp(CargasColtaques cargaColtaques){
        String sql = "UPDATE T_CARGAS_COLTANQUES SET " +
                "idEstado= ? " +
                ",bandSeparacion= ? " +
                ",gradoInteres= ? " +
                ",valorFlete= ? " +
                ",otro= ? " +
                ",bandRechazo= ?  " +
                "WHERE idPedido= ?  AND idAgenciaPedido= ?;";

        db.execSQL(sql, new Object[]{
                String.valueOf(cargaColtaques.getIdEstado()),
                String.valueOf(cargaColtaques.getBandSeparacion()),
                String.valueOf(cargaColtaques.getGradoInteres()),
                String.valueOf(cargaColtaques.getValorFlete()),
                String.valueOf(cargaColtaques.getOtro()),
                String.valueOf(cargaColtaques.getBandRechazo()),
                String.valueOf(cargaColtaques.getIdPedido()),
                String.valueOf(cargaColtaques.getIdAgenciaPedido())});
    }

    /**
     * Returns rows with one idEstado, highest PK_T_CARGAS_COLTANQUES first. That key is used only
     * for sorting and is not selected, so it does not reach the returned objects.
     */
    public List<CargasColtaques> consultarCargasXestado(String idEstado){
        String sql = "SELECT idCiudadOrigen,ciudadOrigen,idCiudadDestino,ciudadDestino,descripcionCarga,valorFlete,idPedido,idAgenciaPedido,idEstado,bandSeparacion,gradoInteres,placa,descripcionUnidadViaje,otro,bandRechazo " +
                "FROM T_CARGAS_COLTANQUES " +
                "WHERE idEstado = ? ORDER BY PK_T_CARGAS_COLTANQUES DESC;";

        List<CargasColtaques> listaNegocio = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(idEstado)});
        if (c.moveToFirst()){
            do {

                CargasColtaques listalm = new CargasColtaques(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                listaNegocio.add(listalm);

            }while (c.moveToNext());
        }

        c.close();
        return listaNegocio;
    }

    public List<CargasColtaques> consultarCargasXpostulacion(){
        // bandRechazo is compared with the text literals '2', '10' and '11', the same text form
        // this class binds it in. LIMIT 6 applies after the descending sort, so eight matching
        // rows with keys 1 to 8 return keys 8 down to 3.
        String sql = "SELECT idCiudadOrigen,ciudadOrigen,idCiudadDestino,ciudadDestino,descripcionCarga,valorFlete,idPedido,idAgenciaPedido,idEstado,bandSeparacion,gradoInteres,placa,descripcionUnidadViaje,otro,bandRechazo " +
                "FROM T_CARGAS_COLTANQUES " +
                "WHERE bandRechazo = '2' OR bandRechazo = '10' OR bandRechazo = '11' ORDER BY PK_T_CARGAS_COLTANQUES DESC  LIMIT 6;";

        List<CargasColtaques> listaNegocio = new ArrayList<>();
        Cursor c = db.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {

                CargasColtaques listalm = new CargasColtaques(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                listaNegocio.add(listalm);

            }while (c.moveToNext());
        }

        c.close();
        return listaNegocio;
    }

    /**
     * Exact match on one bandRechazo value with no ORDER BY, so unlike consultarCargasXestado the
     * row order is whatever SQLite yields; a null argument becomes the text "null" as in
     * consultarCargas.
     */
    public List<CargasColtaques> consultarCargasXseparadas(String bandRechazo){
        String sql = "SELECT idCiudadOrigen,ciudadOrigen,idCiudadDestino,ciudadDestino,descripcionCarga,valorFlete,idPedido,idAgenciaPedido,idEstado,bandSeparacion,gradoInteres,placa,descripcionUnidadViaje,otro,bandRechazo " +
                "FROM T_CARGAS_COLTANQUES " +
                "WHERE bandRechazo = ?;";

        List<CargasColtaques> listaNegocio = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(bandRechazo)});
        if (c.moveToFirst()){
            do {

                CargasColtaques listalm = new CargasColtaques(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                listaNegocio.add(listalm);

            }while (c.moveToNext());
        }

        c.close();
        return listaNegocio;
    }



}
