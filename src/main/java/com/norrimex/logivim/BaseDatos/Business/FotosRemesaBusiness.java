/*
 * Saves, lists and edits the photos of a remesa through FotosRemesaEntity, with one open,
 * transaction and close per call. crearActualizarFotoRemesa is the only method that checks for an
 * existing row, matching on remesa id and photo name; the others write or read directly. A thrown
 * exception skips setTransactionSuccessful, so endTransaction rolls back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.FotosRemesaEntity;

import java.util.List;

public class FotosRemesaBusiness extends ClassDateBase{

    private SQLiteDatabase db;


    public FotosRemesaBusiness(Context context) {
        super(context);
    }

    public long crearActualizarFotoRemesa(FotosRemesaBO fotosBO)throws Exception
    {
        db=super.abrir();
        long result = 0;
        try {
            FotosRemesaEntity fotosRepository = new FotosRemesaEntity(db);

            db.beginTransaction();

            // For example, saving a photo with the same name as an existing one for the same
            // remesa edits that row, while a new name inserts; the entity's return value is passed
            // back.
            List<FotosRemesaBO> fotos = fotosRepository.consultarFotoRemesaXremesaXnombre(fotosBO.getIdRemesa(), fotosBO.getNombre());

            if (fotos.size() > 0) {
                result = fotosRepository.editarFotoRemesa(fotosBO);

            }else {
                result = fotosRepository.crearFotoRemesa( fotosBO );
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
     * Inserts without a duplicate check and returns 0, whatever the entity returned.
     */
    public long crearFotoRemesa(FotosRemesaBO fotosBO)throws Exception
    {
        db=super.abrir();
        try {
            FotosRemesaEntity fotosRepository = new FotosRemesaEntity(db);

            db.beginTransaction();
            fotosRepository.crearFotoRemesa(fotosBO);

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
     * lista starts as null, but failures are rethrown, so only the entity's result is ever
     * returned.
     */
    public List<FotosRemesaBO> consultarFotoRemesaXestado(int estado)throws Exception
    {
        db=super.abrir();
        FotosRemesaEntity  fotosRepository = null;
        List<FotosRemesaBO> lista = null;
        try {
            fotosRepository = new FotosRemesaEntity(db);

            db.beginTransaction();

            lista =fotosRepository.consultarFotoRemesaXestado(estado);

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
     * Edits directly and returns 0; the entity's result is not passed on.
     */
    public long editarFotoRemesa(FotosRemesaBO fotosBO)throws Exception
    {
        db=super.abrir();
        try {
            FotosRemesaEntity fotosRepository = new FotosRemesaEntity(db);

            db.beginTransaction();

            fotosRepository.editarFotoRemesa(fotosBO);

            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return 0;
    }
}
