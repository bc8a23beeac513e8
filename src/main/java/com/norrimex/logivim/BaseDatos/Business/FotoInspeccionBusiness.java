/*
 * Saves and lists inspection photos through FotosInspeccionEntity, giving each call its own open,
 * transaction and close. The upsert matches on inspection date plus plate, the plain update skips
 * that check, and the listing filters on estado. In every method the transaction is ended before
 * the connection is closed, and an exception rolls it back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.FotosInspeccionEntity;

import java.util.List;

public class FotoInspeccionBusiness extends ClassDateBase {

    /**
     * Set by every method to the handle it opened; it holds nothing meaningful between calls.
     */
    private SQLiteDatabase db;


    public FotoInspeccionBusiness(Context context) {
        super(context);
    }

    /**
     * Metodo para crear o actualizar una foto de la inspeccion
     * @param fotoInspeccion, foto inspección
     * @return result
     * @throws Exception
     */
    public long crearActualizarFotoInspeccion(FotoInspeccionBO fotoInspeccion) throws Exception {
        db = super.abrir();
        long result = 0;
        try {
            FotosInspeccionEntity fotoInspeccionEntity = new FotosInspeccionEntity(db);

            db.beginTransaction();

            // For example, a second photo saved for the same plate on the same inspection date
            // edits the stored row instead of adding one; the entity's result is returned from
            // either branch.
            List<FotoInspeccionBO> fotos = fotoInspeccionEntity.consultarFotoInspeccionXfechaXplaca(fotoInspeccion.getFechaInspeccion() , fotoInspeccion.getPlaca());

            if (fotos.size() > 0) {
                result = fotoInspeccionEntity.editarFotoInspeccion(fotoInspeccion);
            } else {
                result = fotoInspeccionEntity.crearFotoInspeccion(fotoInspeccion);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return result;

    }

    /**
     * Metodo para consultar foto por estado
     * @param estado, estado
     * @return lista fotos
     * @throws Exception
     */
    public List<FotoInspeccionBO> consultarFotoRemesaXestado(int estado) throws Exception {
        // Queries FotosInspeccionEntity by estado. lista starts as null, but any failure is
        // rethrown, so the method returns only a value the entity gave.
        db = super.abrir(); FotosInspeccionEntity fotosInspeccionEntity = null;
        List<FotoInspeccionBO> lista = null;
        try {
            fotosInspeccionEntity = new FotosInspeccionEntity(db);

            db.beginTransaction();

            lista = fotosInspeccionEntity.consultarFotoInspeccionXestado(estado);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
        return lista;
    }

    /**
     * Metodo para actualizar una foto de la inspeccion
     * @param fotoInspeccion, foto inspección
     * @return result
     * @throws Exception
     */
    public long actualizarFotoInspeccion(FotoInspeccionBO fotoInspeccion) throws Exception {
        // Calls the edit directly, without the date-and-plate lookup that
        // crearActualizarFotoInspeccion uses, and returns the entity's result.
        db = super.abrir();
        long result = 0;
        try {
            FotosInspeccionEntity fotoInspeccionEntity = new FotosInspeccionEntity(db);

            db.beginTransaction();

            result = fotoInspeccionEntity.editarFotoInspeccion(fotoInspeccion);

            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return result;

    }
}
