package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.MensajeEntity;

import java.util.List;

/**
 * Stores and reads messages. Each call wraps its single entity call in a transaction and closes
 * the database in finally.
 */
public class MensajeBusiness extends ClassDateBase {

    /**
     * Set again by every call. The handle is closed at the end of each method.
     */
    private SQLiteDatabase db;
    public MensajeBusiness(Context context) {
        super(context);
    }

    /*
    * crea un mensaje en la base de datos
    * entrada un objeto mensajeBO
    * retorna siempre 0
    * */
    public long crearMensaje(MensajeBO mensajeBO) throws Exception {
        long resultado =0;
        db = super.abrir();

        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
            // The entity's result is ignored, so the method cannot report the new row.
            mensajeEntity.crearMensaje(mensajeBO);

            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        // Always 0, because resultado is never assigned.
        return resultado;
    }

    /*
    * consulta los mensajes de un conductor y por tipo
    * entrada id del conductor y el tipo de mensaje A:MCFT Cargas
    * salida una lista de mensajes
    * */
    public List<MensajeBO> consultarMensajesXid(long idConductor,int cargasMacro) throws Exception{

        db = super.abrir();
        List<MensajeBO> mensajeBOS;
        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
            // The conductor id and the type together filter the messages. An empty list means no
            // match.
            mensajeBOS= mensajeEntity.consultarMensajesXidConductor(idConductor,cargasMacro);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return mensajeBOS;
    }

    /*
     * consulta los mensajes  de cargas por idEnvio de un conductor y por tipo
     * entrada id del envio el but del envico
     * salida una lista de mensajes
     * */
    public List<MensajeBO> consultarChatCargasXidConductor(long idEnvio) throws Exception{

        db = super.abrir();
        List<MensajeBO> mensajeBOS;
        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
            mensajeBOS= mensajeEntity.consultarChatCargasXidConductor(idEnvio);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return mensajeBOS;
    }

    /*
* consulta los mensjassin leer de cargas por idEnvio de un conductor y por tipo
* entrada id del envio el but del envico
* salida una lista de mensajes
* */
    public List<MensajeBO> consultarChatSinleerXidConductor(long idEnvio) throws Exception{

        db = super.abrir();
        List<MensajeBO> mensajeBOS;
        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
            mensajeBOS= mensajeEntity.consultarChatSinleerXidConductor(idEnvio);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return mensajeBOS;
    }

    /*
   * edita un mensaje con su estado de enviado de la base de datos
   * entrada un objeto mensajeBO
   * retorna siempre 0
   * */
    public long editarMensaje(MensajeBO mensajeBO) throws Exception {
        long resultado =0;
        db = super.abrir();

        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
           // Updates the message's sent state. The entity's return value is dropped.
           mensajeEntity.editarMensaje(mensajeBO);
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
   * actualiza el estado
   * */
    public long actualizarLeidos(long idMAcro) throws Exception {
        long resultado =0;
        db = super.abrir();

        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
            mensajeEntity.actualizarLeidos(idMAcro);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return resultado;
    }

    /**
     * Marks cargo chat messages for one shipment as read. It follows the same open, transaction,
     * close order as actualizarLeidos.
     */
    public long actualizarLeidosCargas(long idEnvio) throws Exception {
        long resultado =0;
        db = super.abrir();

        try{
            MensajeEntity mensajeEntity = new MensajeEntity(db);
            db.beginTransaction();
            mensajeEntity.actualizarLeidosCargas(idEnvio);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        // Always 0, whether or not any rows changed.
        return resultado;
    }

}
