/*
 * Wraps ConstantesVimEntity so that each constant query or write opens the database through the
 * inherited abrir, runs inside a transaction, and ends that transaction and calls cerrar in
 * finally. An exception skips setTransactionSuccessful, so endTransaction rolls back and the
 * exception is rethrown. crearActualizarConstante upserts by type, web id and company code, and
 * the queries filter by those same three values, one of them adding an active flag.
 * truncateConstantes delegates clearing to the entity.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.ConstantesVimEntity;

import java.util.ArrayList;
import java.util.List;

public class ConstantesVimBusiness extends ClassDateBase {
    private SQLiteDatabase db;
    public ConstantesVimBusiness(Context contexto){
        super(contexto);
    }

    /**
     * Existence is checked with consultarConstantesEspecifica on tipoConstantes, idWeb and
     * codigoEmpresa: one or more matches leads to an edit, none to an insert, and both steps
     * commit together. Returns 0 on every normal path.
     */
    public long crearActualizarConstante( ConstantesVIM constantesVIM) throws Exception{
        long result = 0;
        db = super.abrir();
        try{
            ConstantesVimEntity entity = new ConstantesVimEntity(db);
            db.beginTransaction();

            List<ConstantesVIM> vims = entity.consultarConstantesEspecifica( constantesVIM.tipoConstantes,  constantesVIM.idWeb, constantesVIM.codigoEmpresa);

            if(vims.size() > 0){
                entity.editarConstantesVIM(constantesVIM);
            } else {
                entity.crearConstantesVim(constantesVIM);
            }

            db.setTransactionSuccessful();
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
        return result;
    }

    /**
     * Uses the entity's consultarConstantes rather than the specific lookup the upsert relies on,
     * with the same three arguments.
     */
    public List<ConstantesVIM> consultarConstantes(String tipoConstantes,String idWeb, String codigoEmpresa) {
        db = super.abrir();
        try{
            List<ConstantesVIM> vims = new ArrayList<ConstantesVIM>();
            ConstantesVimEntity entity = new ConstantesVimEntity(db);
            db.beginTransaction();
            vims = entity.consultarConstantes( tipoConstantes, idWeb, codigoEmpresa );
            db.setTransactionSuccessful();
            return vims;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Same three filters as consultarConstantes, delegated to the entity's consultarNivelesRiego.
     */
    public List<ConstantesVIM> consultarNivelesRiego(String tipoConstantes, String idWeb, String codigoEmpresa) {
        db = super.abrir();
        try{
            List<ConstantesVIM> vims = new ArrayList<ConstantesVIM>();
            ConstantesVimEntity entity = new ConstantesVimEntity(db);
            db.beginTransaction();
            vims = entity.consultarNivelesRiego(tipoConstantes,idWeb,codigoEmpresa);
            db.setTransactionSuccessful();
            return vims;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Adds an activo string to the type, web id and company filters.
     */
    public List<ConstantesVIM> consultarConstantesEspecificaActiva( String tipoConstantes, String idWeb, String codigoEmpresa, String activo) {
        db = super.abrir();
        try{
            List<ConstantesVIM> vims = new ArrayList<ConstantesVIM>();
            ConstantesVimEntity entity = new ConstantesVimEntity(db);
            db.beginTransaction();
            vims = entity.consultarConstantesEspecificaActiva(tipoConstantes,idWeb,codigoEmpresa,activo);
            db.setTransactionSuccessful();
            return vims;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * The truncate runs in a transaction, so an exception rolls back its changes before cerrar
     * runs.
     */
    public void truncateConstantes() throws Exception{
        db = super.abrir();
        try{
            ConstantesVimEntity entity = new ConstantesVimEntity(db);
            db.beginTransaction();

            entity.truncateConstantes();

            db.setTransactionSuccessful();
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }
}
