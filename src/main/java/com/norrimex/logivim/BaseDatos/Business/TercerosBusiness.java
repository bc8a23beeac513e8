/*
 * Wraps TercerosEntity calls for third-party records. Each public method follows the same
 * sequence: open the database, begin a transaction, do the work, mark it successful, then end and
 * close. The upsert looks the record up by id and company code and then edits or inserts it, so
 * the lookup and the write commit or roll back together. The two queries hand the entity's list
 * back to the caller.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.Terceros;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.TercerosEntity;

import java.util.ArrayList;
import java.util.List;

public class TercerosBusiness extends ClassDateBase {
    /**
     * Every method overwrites this with the connection from abrir(), so it only refers to the most
     * recent call's database.
     */
    private SQLiteDatabase db;

    public TercerosBusiness(Context pcontext) {
        super(pcontext);
    }

    /**
     * Edits when the lookup by id and company code finds at least one row, otherwise inserts; the
     * returned value is 0 on both branches.
     */
    public long crearActualizarTercero(Terceros terceros) throws Exception {
        db = super.abrir();
        try {

            final TercerosEntity tercerosEntity = new TercerosEntity(db);
            db.beginTransaction();
            List<Terceros> lista = tercerosEntity.consultarTercerosId(terceros.getId(), terceros.getCodigoEmpresa());
            if (lista.size() > 0) {
                tercerosEntity.editarTercero(terceros);
            } else {
                tercerosEntity.crearTercero(terceros);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on both success and failure. Without setTransactionSuccessful the Android
            // transaction rolls back, so a failed edit or insert leaves no partial write.
            db.endTransaction();
            super.cerrar();
        }

        return 0;
    }

    public List<Terceros> consultarTercerosId(final long id, final String codigoEmpresa)  throws Exception {
        db = super.abrir();
        try {
            List<Terceros> lista = new ArrayList<Terceros>();

            final TercerosEntity terceroEntity = new TercerosEntity(db);
            db.beginTransaction();
            lista = terceroEntity.consultarTercerosId(id, codigoEmpresa);

            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    public List<Terceros> consultarTerceros(final String codigoEmpresa, final int tipo)  throws Exception {
        db = super.abrir();
        try {
            List<Terceros> lista = new ArrayList<Terceros>();

            final TercerosEntity terceroEntity = new TercerosEntity(db);
            db.beginTransaction();
            lista = terceroEntity.consultarTerceros(codigoEmpresa, tipo);

            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }
}
