/*
 * Saves and reads JornadaHs records keyed by their idWeb through JornadaHsEntity. Each call opens
 * the database, does the lookup and any write in one transaction, and closes it in finally.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.JornadaHs;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.JornadaHsEntity;

import java.util.List;

public class JornadaHsBusiness extends ClassDateBase {
    private SQLiteDatabase db;
    public JornadaHsBusiness(Context context) {
        super(context);
    }

    /*
* Crear o actualiza la jornada
* */
    public long crearActualizarJornada(JornadaHs jornadaHs) throws Exception {
        long resultado =0;
        db = super.abrir();
        try{
            JornadaHsEntity jornadaHsEntity = new JornadaHsEntity(db);
            db.beginTransaction();
            List<JornadaHs> jornadaHsList = jornadaHsEntity.consultarJornadaXid(jornadaHs.idWeb);

            if(jornadaHsList.size()>0){
                // Only the edit path feeds resultado. An existing jornada returns the entity's
                // edit result, while a new one is inserted and the method still returns 0.
                resultado=jornadaHsEntity.editarJornada(jornadaHs);
            }else{
                jornadaHsEntity.crearJornada(jornadaHs);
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
     * consulta una jornada por su id web
     * retorna una jornada Hs
     * */
    public JornadaHs consultarJornadaXid(long idWeb) throws Exception{
        db = super.abrir();
        List<JornadaHs> jornadaHsList;
        try{
            JornadaHsEntity jornadaHsEntity = new JornadaHsEntity(db);
            db.beginTransaction();
            jornadaHsList = jornadaHsEntity.consultarJornadaXid(idWeb);
            if(jornadaHsList.size()>0){
                // Returning here skips setTransactionSuccessful, so endTransaction rolls back;
                // nothing is lost because only a read ran, and finally still closes the database.
                // Several matches yield the first one, and no match yields null below.
                return jornadaHsList.get(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return null;
    }
}
