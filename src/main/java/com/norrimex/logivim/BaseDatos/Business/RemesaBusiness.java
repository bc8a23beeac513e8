/*
 * Saves, updates and reads RemesaBO records through RemesaEntity. Each public method opens the
 * database from ClassDateBase and runs one entity call, or a lookup plus a write, inside a
 * transaction. It marks the transaction successful, then in finally ends the transaction and
 * closes the database, so an exception rolls back any write before it is rethrown. Write methods
 * return whatever the entity returns, and read methods return the entity's list for an id web,
 * manifest, authorization code or pair of local states.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.RemesaEntity;

import java.util.ArrayList;
import java.util.List;

public class RemesaBusiness extends ClassDateBase {
    /**
     * Set from abrir() at the start of each call and used only until cerrar() in that call's
     * finally block.
     */
    private SQLiteDatabase db;

    public RemesaBusiness(Context context) {
        super(context);
    }

    /*
    * crea o actualiza una remesa
    * */
    public long crearActualizarRemesaBO(RemesaBO remesaBO) throws Exception {
        long resultado =0;
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // The key is getIdWeb(). A non-empty result means a local copy exists, so it is
            // edited; otherwise it is inserted, and the chosen call's result is returned. Example:
            // a remesa already stored under its id web goes to editarRemesa, and a new one goes to
            // crearRemesa.
            List<RemesaBO> remesaBOS = remesaEntity.consultarRemesaXid(remesaBO.getIdWeb());
            if(remesaBOS.size()>0){
                resultado= remesaEntity.editarRemesa(remesaBO);
            }else{
                resultado=remesaEntity.crearRemesa(remesaBO);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return resultado;
    }

    /*
   * cambia un estado local a una remesa
   * */
    public long editarEstadoLocaRemesa(RemesaBO remesaBO,long estadoLocal) throws Exception {
        long resultado =0;
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // Only the local state is changed through the entity. The transaction still wraps this
            // single update, so it is rolled back if the entity throws.
            resultado= remesaEntity.editarEstadoLocaRemesa(remesaBO, estadoLocal);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return resultado;
    }

    /*
    * edita una remesa
    * */
    public long editarRemesa(RemesaBO remesaBO) throws Exception {
        long resultado =0;
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // Unlike crearActualizarRemesaBO, there is no existence check here, so a remesa with
            // no local row is handed straight to the entity's update.
            resultado= remesaEntity.editarRemesa(remesaBO);


            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return resultado;
    }

    /*
    * consultar remesas por dos estados locales
    * salida lista de remesas
    * */
    public List<RemesaBO> consultarRemesaXestadoLocal(long estadoLocalE,long estadoLocalPD) throws Exception{
        // Initialised empty, then replaced by the entity's list. On failure the exception
        // propagates and no list is returned.
        List<RemesaBO> remesaBOS = new ArrayList<>();
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // The two states go to the entity in the order given, estadoLocalE first and
            // estadoLocalPD second.
            remesaBOS= remesaEntity.consultarRemesaXestadoLocal(estadoLocalE,estadoLocalPD);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return remesaBOS;
    }

    /*
    * consulta la Remesas del manifiesto por id web
    * retorna una lista de remesas
    * */
    public List<RemesaBO> consultarRemesaXmanifiesto(long idManifiesto) throws Exception{
        List<RemesaBO> remesaBOS = new ArrayList<>();
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            remesaBOS= remesaEntity.consultarRemesaXmanifiesto(idManifiesto);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return remesaBOS;
    }

    /*
     * consulta la Remesas activas del manifiesto por id web
     * retorna una lista de remesas
     * */
    public List<RemesaBO> consultarRemesaXmanifiestoXActivas(long idManifiesto) throws Exception{
        List<RemesaBO> remesaBOS = new ArrayList<>();
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // Uses the same manifest key as consultarRemesaXmanifiesto, but goes through the
            // entity's Activas query.
            remesaBOS= remesaEntity.consultarRemesaXmanifiestoXActivas(idManifiesto);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return remesaBOS;
    }

    /*
    * consultar la remesas por su id web
    * retorna una lista de remesas ojala con uno solo elemnto y .get(0);
    * */
    public List<RemesaBO> consultarRemesaXid(long idRemesa) throws Exception{
        List<RemesaBO> remesaBOS = new ArrayList<>();
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // The entity's list is returned as is, with every row found for this id web.
            remesaBOS= remesaEntity.consultarRemesaXid(idRemesa);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return remesaBOS;
    }

    /*
    * consultar la remesas por su xcodigo autoriizacion
    * */
    public List<RemesaBO> consultarXcodigoAutorizacion(long codigoAutorizacion) throws Exception{
        List<RemesaBO> remesaBOS = new ArrayList<>();
        db = super.abrir();
        try{

            RemesaEntity remesaEntity = new RemesaEntity(db);
            db.beginTransaction();
            // The code is passed as a long straight to the entity, and its list is returned
            // unchanged.
            remesaBOS= remesaEntity.consultarXcodigoAutorizacion(codigoAutorizacion);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return remesaBOS;
    }
}
