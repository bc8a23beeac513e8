/*
 * Wraps CargasColtanquesEntity so that each read or write of a load (carga) runs in its own
 * transaction on a database opened through the inherited abrir. Every method builds an entity over
 * that handle, begins a transaction, delegates to the entity and marks the transaction successful.
 * In finally it ends the transaction and calls cerrar. An exception skips
 * setTransactionSuccessful, so endTransaction rolls the work back and the exception reaches the
 * caller. crearActualizarVehiculo is an upsert keyed on pedido id plus agency.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.CargasColtanquesEntity;

import java.util.ArrayList;
import java.util.List;

public class CargasColtanquesBusiness extends ClassDateBase {
    /**
     * Holds the handle from the latest abrir call; every method reassigns it before use and hands
     * the same handle to its entity.
     */
    private SQLiteDatabase db;
    public CargasColtanquesBusiness(Context contexto){
        super(contexto);
    }

    /**
     * Returns 2 when a row for the pedido id and agency already exists and was updated through
     * editarCargaServer, and 1 when a new row was inserted. An exception propagates instead of
     * returning, so -1 never reaches a caller. The lookup and the write share one transaction, so
     * they commit or roll back together.
     */
    public int crearActualizarVehiculo(CargasColtaques carga) throws Exception{
        int result = -1;
        db = super.abrir();
        try{
            CargasColtanquesEntity entity = new CargasColtanquesEntity(db);
            db.beginTransaction();
            List<CargasColtaques> cargas = entity.consultarCargas( carga.getIdPedido(), carga.getIdAgenciaPedido() );

            if ( cargas.size() > 0 ){
                result = 2;
                entity.editarCargaServer(carga);
                Log.d("CargasColtanquesAct", "update");
            } else {
                result = 1;
                entity.crearCargaColtanques(carga);
                Log.d("CargasColtanquesAct", "nueva");
            }

            db.setTransactionSuccessful();
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
        return result;
    }

    /**
     * Writes app-side edits through editarCargaApp, a different entity method from the
     * editarCargaServer path the upsert uses; nothing is returned.
     */
    public void actualizarCarga(CargasColtaques carga) {
        db = super.abrir();
        try{
            CargasColtanquesEntity entity = new CargasColtanquesEntity(db);
            db.beginTransaction();

            entity.editarCargaApp(carga);

            db.setTransactionSuccessful();
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * The empty list built first is discarded: the entity's result is returned as is, once the
     * transaction has been marked successful.
     */
    public List<CargasColtaques> consultarCargasXestado(String estado) {
        db = super.abrir();
        try{
            List<CargasColtaques> cargas = new ArrayList<CargasColtaques>();
            CargasColtanquesEntity entity = new CargasColtanquesEntity(db);
            db.beginTransaction();
            cargas = entity.consultarCargasXestado(estado);
            db.setTransactionSuccessful();
            return cargas;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    public List<CargasColtaques> consultarCargasXpostulacion() {
        db = super.abrir();
        try{
            List<CargasColtaques> cargas = new ArrayList<CargasColtaques>();
            CargasColtanquesEntity entity = new CargasColtanquesEntity(db);
            db.beginTransaction();
            cargas = entity.consultarCargasXpostulacion();
            db.setTransactionSuccessful();
            return cargas;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    public List<CargasColtaques> consultarCargasXseparadas(String estado) {
        db = super.abrir();
        try{
            List<CargasColtaques> cargas = new ArrayList<CargasColtaques>();
            CargasColtanquesEntity entity = new CargasColtanquesEntity(db);
            db.beginTransaction();
            cargas = entity.consultarCargasXseparadas(estado);
            db.setTransactionSuccessful();
            return cargas;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Same lookup the upsert runs with getIdPedido and getIdAgenciaPedido; an empty list means no
     * load exists for that pair.
     */
    public List<CargasColtaques> consultarCargas(String codiCarga, String codiAgencia) {
        db = super.abrir();
        try{
            List<CargasColtaques> cargas = new ArrayList<CargasColtaques>();
            CargasColtanquesEntity entity = new CargasColtanquesEntity(db);
            db.beginTransaction();
            cargas = entity.consultarCargas(codiCarga, codiAgencia);
            db.setTransactionSuccessful();
            return cargas;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }
}
