/*
 * Stores and reads third-party document records through TercerosDocumentosEntity, opening the
 * database, running one transaction and closing it inside every method. The upsert checks for an
 * existing record by its id and company code before choosing between edit and insert, keeping the
 * check and the write in the same transaction. The three queries filter by record id, by owning
 * third-party id, or by company code and type, and each passes its arguments straight to the
 * entity.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.TercerosDocumentos;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.TercerosDocumentosEntity;

import java.util.ArrayList;
import java.util.List;

public class TercerosDocumentosBusiness extends ClassDateBase {
    /**
     * Every method reassigns this from abrir(), so it only refers to the latest call's connection.
     */
    private SQLiteDatabase db;

    public TercerosDocumentosBusiness(Context pcontext) {
        super(pcontext);
    }

    /**
     * If the lookup returns one or more rows the record is edited, otherwise it is created; either
     * way the method returns 0, so callers get no row id from it.
     */
    public long crearActualizarTercero(TercerosDocumentos tercerosDocumento) throws Exception {
        db = super.abrir();
        try {

            final TercerosDocumentosEntity tercerosDocumentosEntity = new TercerosDocumentosEntity(db);
            db.beginTransaction();
            List<TercerosDocumentos> lista = tercerosDocumentosEntity.consultarTercerosDocumentoId(tercerosDocumento.getId(), tercerosDocumento.getCodigoEmpresa());
            if (lista.size() > 0) {
                tercerosDocumentosEntity.editarTerceroDocumento(tercerosDocumento);
            } else {
                tercerosDocumentosEntity.crearTerceroDocumento(tercerosDocumento);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so an exception from
            // the lookup or the write discards both.
            db.endTransaction();
            super.cerrar();
        }

        return 0;
    }

    public List<TercerosDocumentos> consultarTercerosDocumentoId(final long id, final String codigoEmpresa)  {
        db = super.abrir();
        try {
            List<TercerosDocumentos> lista = new ArrayList<TercerosDocumentos>();

            final TercerosDocumentosEntity terceroDocumentoEntity = new TercerosDocumentosEntity(db);
            db.beginTransaction();
            lista = terceroDocumentoEntity.consultarTercerosDocumentoId(id, codigoEmpresa);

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
     * Filters by the owning third party's id rather than the document's own id, scoped to the
     * company code.
     */
    public List<TercerosDocumentos> consultarTercerosDocumentoIdTercero(final long idTercero, final String codigoEmpresa)  {
        db = super.abrir();
        try {
            List<TercerosDocumentos> lista = new ArrayList<TercerosDocumentos>();

            final TercerosDocumentosEntity terceroDocumentoEntity = new TercerosDocumentosEntity(db);
            db.beginTransaction();
            lista = terceroDocumentoEntity.consultarTercerosDocumentoIdTercero(idTercero, codigoEmpresa);

            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    public List<TercerosDocumentos> consultarTercerosDocumentos(final String codigoEmpresa, final int tipo)  {
        db = super.abrir();
        try {
            List<TercerosDocumentos> lista = new ArrayList<TercerosDocumentos>();

            final TercerosDocumentosEntity terceroDocumentoEntity = new TercerosDocumentosEntity(db);
            db.beginTransaction();
            lista = terceroDocumentoEntity.consultarTercerosDocumentos(codigoEmpresa, tipo);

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
