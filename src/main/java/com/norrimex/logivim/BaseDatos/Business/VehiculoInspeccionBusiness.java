/*
 * Saves and lists vehicle inspection records through VehiculoInspeccionEntity; each method opens
 * the database, does its work inside a single transaction and closes the connection in finally.
 * The upsert checks for an existing inspection by idWeb and then edits or inserts it, returning
 * the entity's result, so the lookup and the write commit or roll back together. The class can
 * also list all inspections and empty them.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.VehiculoInspeccionEntity;

import java.util.List;

public class VehiculoInspeccionBusiness extends ClassDateBase {
    private SQLiteDatabase db;

    public VehiculoInspeccionBusiness(Context pcontext) {
        super(pcontext);
    }

    /**
     * vehiculoId starts at 0 but is always replaced by the edit or create result, so the caller
     * receives whatever id the entity returns for that branch.
     */
    public long crearActualizarVehiculoInspeccion(VehiculoInspectionBO vehiculoInspectionBO) throws Exception {
        db = super.abrir();
        try {

            final VehiculoInspeccionEntity vehiculoInspectionEntity = new VehiculoInspeccionEntity(db);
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
            // Because this is in finally, an exception from the lookup or the write ends the
            // transaction without setTransactionSuccessful and rolls it back.
            db.endTransaction();
            super.cerrar();
        }

    }

    public List<VehiculoInspectionBO> consultarListaInspeccionVehiculo() throws Exception {
        db = super.abrir();
        try {

            final VehiculoInspeccionEntity vehiculoInspectionEntity = new VehiculoInspeccionEntity(db);
            db.beginTransaction();
            List<VehiculoInspectionBO> lista = vehiculoInspectionEntity.consultarListaVehiculoInspection();
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    public void truncateInspeccion() throws Exception {
        db = super.abrir();
        try {
            final VehiculoInspeccionEntity vehiculoInspectionEntity = new VehiculoInspeccionEntity(db);
            db.beginTransaction();
            vehiculoInspectionEntity.truncateInspeccion();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }

    }
}
