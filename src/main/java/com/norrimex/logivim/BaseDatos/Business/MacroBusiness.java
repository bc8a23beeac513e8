/*
 * Saves and reads MacroBO records through MacroEntity; each call opens the database, runs inside
 * one transaction and closes it in finally. Writes are upserts keyed by idWeb: a lookup decides
 * between edit and insert, and the result of whichever entity call ran is returned. Reads return
 * either the entity's list as is or, for the single-macro lookups by idWeb or numero, the first
 * match or null.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.MacroEntity;

import java.util.List;

public class MacroBusiness extends ClassDateBase {
    /**
     * Reassigned by every method from abrir() and used only until that method's cerrar(). It
     * carries nothing between calls.
     */
    private SQLiteDatabase db;

    public MacroBusiness(Context context) {
        super(context);
    }

    /*
    * Crear o actualiza la Macro
    * */
    public long crearActualizarMacro(MacroBO macroBO) throws Exception {
        long resultado =0;
        db = super.abrir();
        try{
            MacroEntity macroEntity = new MacroEntity(db);
            db.beginTransaction();
            List<MacroBO> macros = macroEntity.consultarMacrosXid(macroBO.idWeb);

            // A non-empty lookup means the idWeb already exists locally, so the macro is edited
            // rather than inserted as a duplicate row.
            if(macros.size()>0){
                resultado=macroEntity.editarMacro(macroBO);
            }else{
                resultado=macroEntity.crearMacro(macroBO);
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
    * consulta las macros por estado de la misma
    * REtorna unlista de macros
    * */
    public List<MacroBO> consultarTablaMacrosXestado(int estado) throws Exception{
        db = super.abrir();
        List<MacroBO> macros;
        try{

            MacroEntity macroEntity = new MacroEntity(db);
            db.beginTransaction();
            // The estado value is passed through unchanged, and the entity decides which macros
            // match it.
            macros = macroEntity.consultarTablaMacrosXestado(estado);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return macros;
    }

    /**
     * Metodo para consultar todas las macros
     * @return listado de macros
     * @throws Exception
     */
    public List<MacroBO> consultarTablaMacro() throws Exception{
        db = super.abrir();
        List<MacroBO> macros;
        try{

            MacroEntity macroEntity = new MacroEntity(db);
            db.beginTransaction();
            macros = macroEntity.consultarTablaMacros();
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw e;
        }finally {
            db.endTransaction();
            super.cerrar();
        }
        return macros;
    }

    /*
     * consulta una macro por su id web
     * retorna una macro o null
     * */
    public MacroBO consultarMacroXid(int idWeb) throws Exception{
        db = super.abrir();
        List<MacroBO> macros;
        try{
            MacroEntity macroEntity = new MacroEntity(db);
            db.beginTransaction();
            macros = macroEntity.consultarMacrosXid(idWeb);
            // The first match wins if several macros share the idWeb. Returning from inside try
            // leaves the transaction unmarked, so it rolls back, which loses nothing after a read.
            // The finally block still ends the transaction and closes the database.
            if(macros.size()>0){
                return macros.get(0);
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

    /*
     * consulta una macro por su numero
     * retorna una macro o null
     * */
    public MacroBO consultarMacroXnumero(int numero) throws Exception{
        db = super.abrir();
        List<MacroBO> macros;
        try{
            MacroEntity macroEntity = new MacroEntity(db);
            db.beginTransaction();
            macros = macroEntity.consultarMacrosXnumero(numero);
            // Uses the same early return as the idWeb lookup: it yields the first macro with this
            // numero. When none matches, it yields null after the finally block runs.
            if(macros.size()>0){
                return macros.get(0);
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
