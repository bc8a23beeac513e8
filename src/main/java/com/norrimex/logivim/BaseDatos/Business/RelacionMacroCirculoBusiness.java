/*
 * Keeps the local links between macros and service circles (RelacionMacroCirculoBO) through
 * RelacionMacroCirculoEntity. Each call opens the database, does its work in one transaction and
 * closes it in finally, so a failed write is rolled back before the exception reaches the caller.
 * Saving upserts by idWeb, while deleting uses the circle id. The two reads return the entity's
 * lists for a circle, one from the plain per-circle query and one from the Adicional query.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.RelacionMacroCirculoEntity;

import java.util.ArrayList;
import java.util.List;

public class RelacionMacroCirculoBusiness extends ClassDateBase {

    private SQLiteDatabase db;

    public RelacionMacroCirculoBusiness(Context context) {
        super(context);
    }


    /**
     * Upserts one relation: the lookup by idWeb decides whether the entity's editarMacro or its
     * create method runs, and that call's result is returned. Check and write sit in a single
     * transaction, so they commit or roll back together.
     */
    public long crearActualizarRelacionMacro(RelacionMacroCirculoBO relacionMacroCirculoBO) throws Exception {
        long resultado = 0;
        db = super.abrir();
        try {
            RelacionMacroCirculoEntity relacionMacroCirculoEntity = new RelacionMacroCirculoEntity(db);
            db.beginTransaction();
            List<RelacionMacroCirculoBO> relacionMacroCirculoBOS = relacionMacroCirculoEntity.consultarRelacionMacroCirculoEntityXid(relacionMacroCirculoBO.idWeb);

            if (relacionMacroCirculoBOS.size() > 0) {
                resultado = relacionMacroCirculoEntity.editarMacro(relacionMacroCirculoBO);
            } else {
                resultado = relacionMacroCirculoEntity.crearRelacionMacroCirculoEntity(relacionMacroCirculoBO);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
        return resultado;
    }

    /**
     * Only idCirculoServicio from the object is handed to the entity; its other fields, including
     * idWeb, play no part. resultado is never reassigned, so the return is always 0.
     */
    public long borrarRelacionMacro(RelacionMacroCirculoBO relacionMacroCirculoBO) throws Exception {
        long resultado = 0;
        db = super.abrir();
        try {
            RelacionMacroCirculoEntity relacionMacroCirculoEntity = new RelacionMacroCirculoEntity(db);
            db.beginTransaction();
            relacionMacroCirculoEntity.borrarRelacionMacro(relacionMacroCirculoBO.idCirculoServicio);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
        return resultado;
    }


    /*
     * consulta la relacion macro por su id de circulo programado
     * retorna un lista de objetos de la relacion dela macro con el circulo
     * */
    public List<RelacionMacroCirculoBO> consultarRelacionMacrosXcirculo(int idCirculoSevicio) throws Exception {
        db = super.abrir();
        // Starts empty and is then replaced by the entity's list. If the query throws, the
        // exception propagates and no list is returned.
        List<RelacionMacroCirculoBO> relacionMacroCirculoBOS = new ArrayList<>();
        try {
            RelacionMacroCirculoEntity relacionMacroCirculoEntity = new RelacionMacroCirculoEntity(db);
            db.beginTransaction();
            relacionMacroCirculoBOS = relacionMacroCirculoEntity.consultarRelacionMacroCirculoEntityXCirculo(idCirculoSevicio);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
        return relacionMacroCirculoBOS;
    }

    /*
     * consulta la relacion macro adicinal por su id de circulo programado
     * retorna un lista de objetos de la relacion dela macro con el circulo
     * */
    public List<RelacionMacroCirculoBO> consultarRelacionMacroAdicionalEntityXCirculo(int idCirculoSevicio) throws Exception {
        db = super.abrir();
        List<RelacionMacroCirculoBO> relacionMacroCirculoBOS = new ArrayList<>();
        try {
            RelacionMacroCirculoEntity relacionMacroCirculoEntity = new RelacionMacroCirculoEntity(db);
            db.beginTransaction();
            // Follows the same transaction pattern as the per-circle query, but goes through the
            // entity's Adicional variant for the same idCirculoSevicio.
            relacionMacroCirculoBOS = relacionMacroCirculoEntity.consultarRelacionMacroAdicionalEntityXCirculo(idCirculoSevicio);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
        return relacionMacroCirculoBOS;
    }
}
