/*
 * Handles vehicle inspection records through TrailerInspeccionEntity; each method opens the
 * database, wraps its entity calls in a transaction and closes it in finally. There are two
 * upserts: one looks an inspection up by its idWeb alone and edits with editarvehiculoInspection,
 * the other passes idWeb together with the vehicle type and edits with
 * editarvehiculoInspectionEmpresa. Both insert with crearVehiculoInspeccion when the lookup
 * returns nothing. The remaining methods list trailer inspections, list inspections for a given
 * vehicle type, or empty the per-company inspection data.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.TrailerInspeccionEntity;

import java.util.List;

public class TrailerInspeccionBusiness extends ClassDateBase {
    /**
     * Every method reassigns this from abrir(), so it only holds the connection of the latest
     * call.
     */
    private SQLiteDatabase db;

    public TrailerInspeccionBusiness(Context pcontext) {
        super(pcontext);
    }

    /**
     * Returns whatever id the entity's edit or create call gives back; vehiculoId starts at 0, but
     * one branch always overwrites it before the return.
     */
    public long crearActualizarVehiculoInspeccion(VehiculoInspectionBO vehiculoInspectionBO) throws Exception {
        db = super.abrir();
        try {

            final TrailerInspeccionEntity vehiculoInspectionEntity = new TrailerInspeccionEntity(db);
            db.beginTransaction();
            List<VehiculoInspectionBO> lista = vehiculoInspectionEntity.consultarVehiculoInspectionBoXid(vehiculoInspectionBO.idWeb);
            long vehiculoId = 0;
            if (lista.size() > 0) {
                vehiculoId = vehiculoInspectionEntity.editarvehiculoInspection(vehiculoInspectionBO);
            } else {
                vehiculoId = vehiculoInspectionEntity.crearVehiculoInspeccion(vehiculoInspectionBO);
            }
            db.setTransactionSuccessful();
            return vehiculoId;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }

    }

    /**
     * The lookup receives both idWeb and the vehicle type, so whether a row counts as existing,
     * and is edited rather than created, depends on both values passed.
     */
    public long crearActualizarVehiculoInspeccionGeneral(VehiculoInspectionBO vehiculoInspectionBO) throws Exception {
        db = super.abrir();
        try {

            final TrailerInspeccionEntity vehiculoInspectionEntity = new TrailerInspeccionEntity(db);
            db.beginTransaction();
            List<VehiculoInspectionBO> lista = vehiculoInspectionEntity.consultarVehiculoInspectionBoXidXtipo(vehiculoInspectionBO.idWeb,vehiculoInspectionBO.getTipoVehiculo());
            long vehiculoId = 0;
            if (lista.size() > 0) {
                vehiculoId = vehiculoInspectionEntity.editarvehiculoInspectionEmpresa(vehiculoInspectionBO);
            } else {
                vehiculoId = vehiculoInspectionEntity.crearVehiculoInspeccion(vehiculoInspectionBO);
            }
            db.setTransactionSuccessful();
            return vehiculoId;
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs even after a return or a throw and commits only when setTransactionSuccessful
            // was reached. The read-only queries also go through this path, so every method keeps
            // the same open and close order.
            db.endTransaction();
            super.cerrar();
        }
    }

    public List<VehiculoInspectionBO> consultarListaTrailerInspection() throws Exception {
        db = super.abrir();
        try {

            final TrailerInspeccionEntity vehiculoInspectionEntity = new TrailerInspeccionEntity(db);
            db.beginTransaction();
            List<VehiculoInspectionBO> lista = vehiculoInspectionEntity.consultarListaTrailerInspection();
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }


    public List<VehiculoInspectionBO> consultarListaInspectionEmpresa(int vehiculoTipo) throws Exception {
        db = super.abrir();
        try {

            final TrailerInspeccionEntity vehiculoInspectionEntity = new TrailerInspeccionEntity(db);
            db.beginTransaction();
            List<VehiculoInspectionBO> lista = vehiculoInspectionEntity.consultarListaInspectionEmpresa(vehiculoTipo);
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * The deletion runs in its own transaction, so if truncateInspeccionEmpresa throws,
     * endTransaction rolls it back.
     */
    public void truncateListaInspectionEmpresa() throws Exception {
        db = super.abrir();
        try {
            final TrailerInspeccionEntity vehiculoInspectionEntity = new TrailerInspeccionEntity(db);
            db.beginTransaction();
            vehiculoInspectionEntity.truncateInspeccionEmpresa();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }

    }
}
