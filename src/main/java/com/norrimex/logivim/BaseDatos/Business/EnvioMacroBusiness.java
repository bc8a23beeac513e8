/*
 * Saves and reads macro sends through EnvioMacroEntity. A send is identified by driver id, macro
 * id and event date, and saving one either updates the stored row with that triple or inserts it.
 * The query methods list sends by estado, by macro id together with remesa and driver ids, or
 * through consultarEnvioMacroXsinEnviar. Each call opens the database, wraps its work in one
 * transaction and ends the transaction before closing in finally, so a thrown exception rolls it
 * back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.EnvioMacroEntity;

import java.util.List;

public class EnvioMacroBusiness extends ClassDateBase {

    private SQLiteDatabase db;

    /**
     * Creates a new instance of EnvioMacroBusiness.
     * Constructor
     *
     * @param context, contexto
     */
    public EnvioMacroBusiness(Context context) {
        super(context);
    }

    /**
     * Returns the value from whichever entity call ran, edit or insert.
     */
    public long crearActualizarEnvioMacro(EnvioMacroBO envioMacro )throws Exception
    {
        db=super.abrir();
        long resultado = 0;

        try {
            //Entities
            EnvioMacroEntity entity = new EnvioMacroEntity(db);
            db.beginTransaction();

            List<EnvioMacroBO> lista;

            //Se consulta si el envio ya existe
            Log.i("SERVICIO", "Macros: Datos " + Long.toString(envioMacro.idConductor)+ " " + Integer.toString(envioMacro.idMacro) + " " + envioMacro.fechaEvento );

            lista = entity.consultarEnvioMacroXdatos( envioMacro.idConductor, envioMacro.idMacro, envioMacro.fechaEvento );

            // Only the first match is used: its id is copied into envioMacro before editing, so
            // after the call the caller's object carries the stored row's id.
            if(lista.size() > 0) {
                Log.i("SERVICIO", "Macros: UPDATE " + Long.toString(envioMacro.idConductor) + " " + Integer.toString(envioMacro.idMacro) + " " + envioMacro.fechaEvento );
                envioMacro.id = lista.get(0).id;
                resultado = entity.editarEnvioMacro(envioMacro);
            }else {
                Log.i("SERVICIO", "Macros: INSERT " + Long.toString(envioMacro.idConductor) + " " + Integer.toString(envioMacro.idMacro) + " " + envioMacro.fechaEvento );
                resultado = entity.crearEnvioMacro(envioMacro);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return  resultado;

    }

    /**
     * Lists sends with the given estado code, passing the entity's list straight back.
     */
    public List<EnvioMacroBO> consultarEnviosXestado(int estado)throws Exception
    {
        db=super.abrir();
        List<EnvioMacroBO> lista;
        try {
            //Entities
            EnvioMacroEntity entity = new EnvioMacroEntity(db);
            db.beginTransaction();

            lista =entity.consultarEnvioMacroXestado(estado);

            db.setTransactionSuccessful();


        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return  lista;
    }

    /**
     * Filters on macro id, remesaId and conductorId together.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXremesa(int idMacro , long remesaId, long conductorId)throws Exception
    {
        db=super.abrir();
        List<EnvioMacroBO> lista;

        try {
            //Entities
            EnvioMacroEntity entity = new EnvioMacroEntity(db);
            db.beginTransaction();

            lista  = entity.consultarEnvioMacroXremesa(idMacro , remesaId, conductorId);

            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return  lista;

    }

    /**
     * Takes no filter from the caller; the selection is entirely in the entity's query.
     */
    public List<EnvioMacroBO> consultarEnvioMacroXsinEnviar()throws Exception
    {
        db=super.abrir();

        List<EnvioMacroBO> lista;

        try {
            //Entities
            EnvioMacroEntity entity = new EnvioMacroEntity(db);
            db.beginTransaction();

            lista  = entity.consultarEnvioMacroXsinEnviar();

            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return  lista;

    }


}
