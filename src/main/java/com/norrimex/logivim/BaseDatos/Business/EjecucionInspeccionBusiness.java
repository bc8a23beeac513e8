/*
 * Records and reads the results of inspection items through EjecucionInspeccionEntity. The two
 * upserts differ in how an existing row is found: one matches on the execution code alone, the
 * other on the pair of inspection code and item id. Each uses its own edit call, and both insert
 * through the same create call. Every method opens the database, does its work inside one
 * transaction and ends the transaction before closing in finally, so a write that throws is rolled
 * back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.EjecucionInspeccionEntity;

import java.util.ArrayList;
import java.util.List;

public class EjecucionInspeccionBusiness extends ClassDateBase {
    /**
     * Handle for the call in progress; every method reassigns it.
     */
    private SQLiteDatabase db;

    public EjecucionInspeccionBusiness(Context context) {
        super(context);
    }

    /**
     * Upsert keyed on ejecucionInspeccion.code that edits through editarEjecucionInspeccionCode.
     * It returns 0 in every case, so callers cannot tell an insert from an update.
     */
    public long crearActualizarEjecucionCode(EjecucionInspeccion ejecucionInspeccion) throws Exception {
        db = super.abrir();
        try {
            EjecucionInspeccionEntity ejecucionInspeccionEntity = new EjecucionInspeccionEntity(db);

            db.beginTransaction();

            //Se obtiene el item
            List<EjecucionInspeccion> existentes = ejecucionInspeccionEntity.consultarEjecucionEspecificaCode(ejecucionInspeccion.code);
            if (existentes.size() > 0) {
                //Se edita el item
                ejecucionInspeccionEntity.editarEjecucionInspeccionCode(ejecucionInspeccion);
            } else {
                //Se crea el item
                ejecucionInspeccionEntity.crearEjecucionInspeccion(ejecucionInspeccion);
            }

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
     * Upsert keyed on codeInspeccion plus idItem: for example, a second answer for the same item
     * of the same inspection edits the existing row instead of adding another. It always returns
     * 0.
     */
    public long crearActualizarEjecucion(EjecucionInspeccion ejecucionInspeccion) throws Exception {
        db = super.abrir();
        try {
            EjecucionInspeccionEntity ejecucionInspeccionEntity = new EjecucionInspeccionEntity(db);

            db.beginTransaction();

            //Se obtiene el item
            List<EjecucionInspeccion> existentes = ejecucionInspeccionEntity.consultarEjecucionEspecifica(ejecucionInspeccion.codeInspeccion, ejecucionInspeccion.idItem);
            if (existentes.size() > 0) {
                //Se edita el item
                ejecucionInspeccionEntity.editarEjecucionInspeccion(ejecucionInspeccion);
            } else {
                //Se crea el item
                ejecucionInspeccionEntity.crearEjecucionInspeccion(ejecucionInspeccion);
            }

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
     * Without a throws clause, the catch can only rethrow unchecked exceptions; the read runs
     * inside a transaction like the writes.
     */
    public List<EjecucionInspeccion> consultarEjecucionEspecifica(String codeInspeccion, String idItem) {

        db = super.abrir();
        List<EjecucionInspeccion> ejecucionInspecciones = new ArrayList<EjecucionInspeccion>();

        try {

            EjecucionInspeccionEntity ejecucionMacrosEntity = new EjecucionInspeccionEntity(db);
            //Para poder iniciar la transaccion
            db.beginTransaction();

            ejecucionInspecciones = ejecucionMacrosEntity.consultarEjecucionEspecifica(codeInspeccion, idItem);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return ejecucionInspecciones;
    }

    /**
     * Returns the executions stored for one inspection code, using the same transaction and close
     * sequence as the other methods.
     */
    public List<EjecucionInspeccion> consultarEjecucionInspeccion(String codeInspeccion) {

        db = super.abrir();
        List<EjecucionInspeccion> ejecucionInspecciones = new ArrayList<EjecucionInspeccion>();

        try {

            EjecucionInspeccionEntity ejecucionMacrosEntity = new EjecucionInspeccionEntity(db);
            //Para poder iniciar la transaccion
            db.beginTransaction();

            ejecucionInspecciones = ejecucionMacrosEntity.consultarEjecucionInspeccion(codeInspeccion);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return ejecucionInspecciones;
    }
}
