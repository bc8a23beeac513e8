/*
 * Records driver location events through UbicacionEntity; each method opens the database, runs
 * inside one transaction and closes it afterwards. The upsert searches by event date and driver id
 * and reports through its int result which branch it took. The other methods list locations by
 * state and driver, change a location's state, or empty the stored locations.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.Ubicacion;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.UbicacionEntity;

import java.util.ArrayList;
import java.util.List;

public class UbicacionBusiness extends ClassDateBase {
    private SQLiteDatabase db;

    public UbicacionBusiness(Context pcontext) {
        super(pcontext);
    }

    /**
     * Returns 1 after inserting the given location and 2 when a row with the same fechaEvento and
     * idConductor already exists. For example, a second event at the same date for the same driver
     * yields 2 without calling crearUbicacion.
     */
    public int crearActualizarUbicacion(Ubicacion ubicacion) throws Exception {
        db = super.abrir();
        try {

            final UbicacionEntity ubicacionEntity = new UbicacionEntity(db);
            db.beginTransaction();
            List<Ubicacion> lista = ubicacionEntity.consultarUbicacionesXfecha(ubicacion.fechaEvento,ubicacion.idConductor);
            int resultado = 0;
            if (lista.size() > 0) {
                // The state change is applied to the first stored row found, not to the passed
                // ubicacion, so the caller's object is not handed to the entity in this branch.
                Ubicacion ubicacionEstadoCambio = lista.get(0);
                ubicacionEntity.editarEstadoUbicacion(ubicacionEstadoCambio);
                resultado = 2;
            } else {
                ubicacionEntity.crearUbicacion(ubicacion);
                resultado = 1;
            }
            db.setTransactionSuccessful();
            return resultado;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }

    }

    public List<Ubicacion> consultarUbicacionXestado(final int estado, final String conductor) throws Exception {
        db = super.abrir();
        try {
            List<Ubicacion> lista = new ArrayList<Ubicacion>();

            final UbicacionEntity terceroEntity = new UbicacionEntity(db);
            db.beginTransaction();
            lista = terceroEntity.consultarUbicacionesXestado(estado, conductor);

            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    public void editarEstado(Ubicacion Ubicacion) throws Exception {
        db = super.abrir();
        try {

            final UbicacionEntity UbicacionEntity = new UbicacionEntity(db);
            db.beginTransaction();
            UbicacionEntity.editarEstadoUbicacion(Ubicacion);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Runs the deletion inside a transaction, so a failure in truncateUbicaciones is rolled back
     * by endTransaction.
     */
    public void truncateUbicaciones() throws Exception {
        db = super.abrir();
        try {
            final UbicacionEntity ubicacionEntity = new UbicacionEntity(db);
            db.beginTransaction();
            ubicacionEntity.truncateUbicaciones();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }

    }
}
