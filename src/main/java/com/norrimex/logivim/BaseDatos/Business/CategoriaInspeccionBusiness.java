/*
 * Wraps CategoriaInspeccionEntity so that each read or write of an inspection category runs in its
 * own transaction on a database opened through the inherited abrir and closed with cerrar in
 * finally. A failure skips setTransactionSuccessful, so endTransaction rolls back and the
 * exception is rethrown to the caller. crearActualizarCategoria is an upsert keyed on id plus
 * company code. The two estado methods pass a new state to the entity, either for one category
 * object or by inspection id and company code.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.CategoriaInspeccionEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoriaInspeccionBusiness extends ClassDateBase {
    private SQLiteDatabase db;
    public CategoriaInspeccionBusiness(Context contexto){
        super(contexto);
    }

    /**
     * Checks for an existing row by id and company code inside the same transaction, updating when
     * any row is found and inserting otherwise; the return value is 0 on every normal path.
     */
    public long crearActualizarCategoria( CategoriaInspeccion categoria) throws Exception{
        long result = 0;
        db = super.abrir();
        try{
            CategoriaInspeccionEntity entity = new CategoriaInspeccionEntity(db);
            db.beginTransaction();

            List<CategoriaInspeccion> categorias = entity.consultarCategoriaEspecifica( categoria.id,categoria.codigoEmpresa);

            if(categorias.size() > 0){
                entity.editarCategoriaInspeccion(categoria);
            } else {
                entity.crearCategoriaInspeccion(categoria);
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
     * Same lookup the upsert runs to choose between insert and update; a non-empty list means the
     * category exists.
     */
    public List<CategoriaInspeccion> consultarCategoriaEspecifica(String id, String codigoEmpresa) {
        db = super.abrir();
        try{
            List<CategoriaInspeccion> categorias = new ArrayList<CategoriaInspeccion>();
            CategoriaInspeccionEntity entity = new CategoriaInspeccionEntity(db);
            db.beginTransaction();
            categorias = entity.consultarCategoriaEspecifica( id, codigoEmpresa);
            db.setTransactionSuccessful();
            return categorias;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Returns 0 on success; failures surface as exceptions, never through the return value.
     */
    public long editarEstadoCategoriaInspeccion( CategoriaInspeccion categoria ,String nuevoEstado ) throws Exception{
        long result = 0;
        db = super.abrir();
        try{
            CategoriaInspeccionEntity entity = new CategoriaInspeccionEntity(db);
            db.beginTransaction();

            entity.editarEstadoCategoriaInspeccion( categoria, nuevoEstado);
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
     * Unlike editarEstadoCategoriaInspeccion, takes no category object: the target is given by
     * inspection id and company code, and the entity applies nuevoEstado to it.
     */
    public long reiniciarEstadoCategoriaInspeccion( String idInspeccion, String codigoEmpresa, String nuevoEstado ) throws Exception{
        long result = 0;
        db = super.abrir();
        try{
            CategoriaInspeccionEntity entity = new CategoriaInspeccionEntity(db);
            db.beginTransaction();

            entity.reiniciarEstadoCategoriaInspeccion( idInspeccion, codigoEmpresa, nuevoEstado );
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
     * Filters by vehicle id, plate and company code; the pre-built list is replaced by the
     * entity's result, so whether it is empty depends on the entity.
     */
    public List<CategoriaInspeccion> consultarCategorias(String idVehiculo, String placaVehiculo, String codigoEmpresa){
        db = super.abrir();
        try{
            List<CategoriaInspeccion> categorias = new ArrayList<CategoriaInspeccion>();
            CategoriaInspeccionEntity consultas = new CategoriaInspeccionEntity(db);
            db.beginTransaction();
            categorias = consultas.consultarCategoriaInspeccion(idVehiculo, placaVehiculo, codigoEmpresa);
            db.setTransactionSuccessful();
            return categorias;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }
}
