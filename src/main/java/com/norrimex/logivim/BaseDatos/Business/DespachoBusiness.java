/*
 * Stores and reads dispatch records through DespachoEntity, with each public method doing one unit
 * of work on its own connection. Every method follows the same sequence: open the database through
 * the base class, build an entity on that handle, begin a transaction, call the entity, and mark
 * the transaction successful. The transaction is then ended and the connection closed in a finally
 * block. Because setTransactionSuccessful is reached only when nothing throws, a failure makes
 * endTransaction roll back any write before the exception reaches the caller.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.DespachoEntity;

import java.util.ArrayList;
import java.util.List;

public class DespachoBusiness extends ClassDateBase {
    /**
     * Holds the handle opened by the current call; every method reassigns it, so it carries no
     * state between calls.
     */
    private SQLiteDatabase db;

    public DespachoBusiness(Context context)
    {
        super(context);

    }


    /**
     * Upsert keyed on the manifest: if any row already has despacho.manifiesto it is edited,
     * otherwise a new row is inserted, and the entity's return value is passed back.
     */
    public long crearActualizarDespacho(DespachoBO despacho, List<RemesaBO> remesas, Context context)throws Exception
    {
        db=super.abrir();
        long result=0;

        try {
            DespachoEntity  despachoEntity =new DespachoEntity(db);

            // The existence check and the write run inside one transaction, so the write is based
            // on the lookup made in the same unit of work.
            db.beginTransaction();

            List<DespachoBO> despachos = despachoEntity.consultarDespachoXmanifiesto(despacho.manifiesto);

            if(despachos.size()>0)
            {
                result =despachoEntity.editarDespacho(despacho);
            }
            else
            {
                result= despachoEntity.crearDespacho( despacho );
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            // The transaction is ended before the connection is closed; the finally block keeps
            // this order on both the success and the failure path.
            db.endTransaction();
            super.cerrar();
        }

        return result;
    }

    /**
     * Edits without first checking for an existing row and returns the entity's result unchanged.
     */
    public long editarDespacho(DespachoBO despacho)throws Exception
    {
        db=super.abrir();
        long result=0;

        try {
            DespachoEntity  despachoEntity =new DespachoEntity(db);

            db.beginTransaction();

            result = despachoEntity.editarDespacho(despacho);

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
     * Insert-only variant: an existing manifest is left untouched and 0 is returned, while a new
     * manifest is inserted and 1 is returned. For example, a second notification for the same
     * manifest yields 0 and changes nothing.
     */
    public int crearActualizarDespachoNotificacion(DespachoBO despacho)throws Exception
    {
        db=super.abrir();
        int idEstado= 0;
        try {
            DespachoEntity  despachoEntity =new DespachoEntity(db);
            db.beginTransaction();

            List<DespachoBO> despachos = despachoEntity.consultarDespachoXmanifiesto(despacho.manifiesto);

            if(despachos.size()>0)
            {
                idEstado =0;
            }
            else
            {
                despachoEntity.crearDespacho(despacho);
                idEstado  =1;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return  idEstado;

    }

    /**
     * The empty list created here is replaced by the entity's result, so a failed query throws
     * rather than returning an empty list.
     */
    public List<DespachoBO> consultarDespachoXmanifiesto(String manifiesto)throws Exception
    {
        db=super.abrir();
        List<DespachoBO> despachos= new ArrayList<DespachoBO>();
        try {

            DespachoEntity  despachoEntity =new DespachoEntity(db);
            db.beginTransaction();
            despachos = despachoEntity.consultarDespachoXmanifiesto(manifiesto);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return despachos;
    }

    public List<DespachoBO> consultarDespachosXnotificacion(long notificacionId)throws Exception
    {
        db=super.abrir();
        List<DespachoBO> despachos = new ArrayList<DespachoBO>();
        try {

            DespachoEntity  despachoEntity =new DespachoEntity(db);

            db.beginTransaction();

            despachos = despachoEntity.consultarDespachoXnotificacion(notificacionId);


            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return despachos;
    }

    /**
     * Returns nothing, so callers learn of a failure only through the exception.
     */
    public void actualizarLeidosDespachos(long notificacionId)throws Exception
    {
        db=super.abrir();

        try {
            DespachoEntity  despachoEntity =new DespachoEntity(db);

            db.beginTransaction();

            despachoEntity.actualizarLeidosDespachos(notificacionId);

            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

    }
}
