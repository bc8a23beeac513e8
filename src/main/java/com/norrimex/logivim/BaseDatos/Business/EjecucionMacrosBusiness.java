/*
 * Stores and reads macro executions identified by idRemesa and idVehiculoConductor through
 * EjecucionMacrosEntity. Each call does one open, one transaction and one close, and an exception
 * skips the success mark so the transaction is rolled back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.EjecucionMacrosEntity;

public class EjecucionMacrosBusiness extends ClassDateBase{

    private SQLiteDatabase db;

    public EjecucionMacrosBusiness(Context context) {
        super(context);
    }

    /**
     * Existence is read from the returned object's id rather than from a list size: an id above 0
     * counts as a stored row and is edited, while 0 or less leads to an insert. It always returns
     * 0.
     */
    public long crearActualizarEjecucion(EjecucionMacrosBO ejecucionMacrosBO)throws Exception
    {
        db=super.abrir();
        try {
            EjecucionMacrosEntity ejecucionMacrosEntity = new EjecucionMacrosEntity(db);
            db.beginTransaction();

            EjecucionMacrosBO ejecucionMacros;

            ejecucionMacros = ejecucionMacrosEntity.consultarEjecucion(ejecucionMacrosBO.getIdRemesa(), ejecucionMacrosBO.getIdVehiculoConductor());

            if(ejecucionMacros.getId() > 0 )
                ejecucionMacrosEntity.editarEjecucionMacros(ejecucionMacrosBO);
            else
                ejecucionMacrosEntity.crearEjecucion( ejecucionMacrosBO );

            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return 0;

    }

    /**
     * Returns the entity's object for the pair directly; crearActualizarEjecucion calls getId on
     * this same lookup result.
     */
    public EjecucionMacrosBO consultarEjecucion(long idRemesa, long idVehiculoConductor)throws Exception
    {
        db=super.abrir();
        EjecucionMacrosBO ejecucionMacros ;
        try {
            EjecucionMacrosEntity ejecucionMacrosEntity = new EjecucionMacrosEntity(db);
            db.beginTransaction();
            ejecucionMacros= ejecucionMacrosEntity.consultarEjecucion(idRemesa, idVehiculoConductor);
            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return ejecucionMacros;

    }
}
