/*
 * Wraps CiudadesColtanquesEntity so that every city query or write opens the database through the
 * inherited abrir, runs in a transaction, and always ends that transaction and calls cerrar in
 * finally. Lookups cover code, city name, department, region and estado. Three methods return
 * string lists, and their parameters let a caller narrow from region to department to city. An
 * exception skips setTransactionSuccessful, so endTransaction rolls back and the exception
 * propagates. Here crearActualizarVehiculo upserts a city by codigoCiudad.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.CiudadColtanquesBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.CiudadesColtanquesEntity;

import java.util.ArrayList;
import java.util.List;

public class CiudadesColtanquesBusiness extends  ClassDateBase{
    /**
     * Holds the handle from the most recent abrir; each method reassigns it before building its
     * entity.
     */
    private SQLiteDatabase db;
    public CiudadesColtanquesBusiness(Context contexto){
        super(contexto);
    }

    /**
     * Returns 2 if a city with the same codigoCiudad already existed and was edited, and 1 if it
     * was inserted. The check and the write share one transaction, so they commit or roll back
     * together. A thrown exception means no value is returned, so -1 never reaches a caller.
     */
    public int crearActualizarVehiculo(CiudadColtanquesBO ciudad) throws Exception{
        int result = -1;
        db = super.abrir();
        try{
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            List<CiudadColtanquesBO> ciudades = entity.consultarCiudadesXcodiCiudad( ciudad.codigoCiudad);

            if(ciudades.size() > 0){
                result = 2;
                entity.editarCiudadColtanques(ciudad);
            } else {
                result = 1;
                entity.crearCiudadColtanques(ciudad);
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
     * Filters by department name through the entity and returns full CiudadColtanquesBO rows,
     * unlike consultarListaCiudades, which returns strings.
     */
    public List<CiudadColtanquesBO> consultarCiudadesXnombreDepartamento(String departamento) throws Exception {
        db = super.abrir();
        try{
            List<CiudadColtanquesBO> ciudades = new ArrayList<CiudadColtanquesBO>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarCiudadesXnombreDepartamento( departamento);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Same as the department lookup but keyed on the regional name.
     */
    public List<CiudadColtanquesBO> consultarCiudadesXnombreRegional(String regional) throws Exception {
        db = super.abrir();
        try{
            List<CiudadColtanquesBO> ciudades = new ArrayList<CiudadColtanquesBO>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarCiudadesXnombreRegional( regional);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Takes the long code, the same key the upsert uses to decide between edit and insert.
     */
    public List<CiudadColtanquesBO> consultarCiudadesXcodiCiudad(long codiCiudad) throws Exception {
        db = super.abrir();
        try{
            List<CiudadColtanquesBO> ciudades = new ArrayList<CiudadColtanquesBO>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarCiudadesXcodiCiudad( codiCiudad);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Looks up by the city name text rather than by the numeric code.
     */
    public List<CiudadColtanquesBO> consultarCiudadesXciudad(String ciudad) throws Exception {
        db = super.abrir();
        try{
            List<CiudadColtanquesBO> ciudades = new ArrayList<CiudadColtanquesBO>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarCiudadesXciudad( ciudad);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Besides the code lookup, the only lookup with a numeric filter; estado is passed to the
     * entity unchanged.
     */
    public List<CiudadColtanquesBO> consultarCiudadesXestado(int estado) throws Exception {
        db = super.abrir();
        try{
            List<CiudadColtanquesBO> ciudades = new ArrayList<CiudadColtanquesBO>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarCiudadesXestado( estado);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Takes no argument and returns a List<String> from the entity; it is the top level of the
     * region, department and city string lookups.
     */
    public List<String> consultarRegional() throws Exception {
        db = super.abrir();
        try{
            List<String> ciudades = new ArrayList<String>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarRegional();
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Narrows by regional name and returns strings; the pre-built empty list is replaced by the
     * entity's result.
     */
    public List<String> consultarDepartamento(String nombreRegional) throws Exception {
        db = super.abrir();
        try{
            List<String> ciudades = new ArrayList<String>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarDepartamento(nombreRegional);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Narrows by department name and returns strings rather than CiudadColtanquesBO objects,
     * unlike consultarCiudadesXnombreDepartamento.
     */
    public List<String> consultarListaCiudades(String nombreDepartamento) throws Exception {
        db = super.abrir();
        try{
            List<String> ciudades = new ArrayList<String>();
            CiudadesColtanquesEntity entity = new CiudadesColtanquesEntity(db);
            db.beginTransaction();
            ciudades = entity.consultarListaCiudades(nombreDepartamento);
            db.setTransactionSuccessful();
            return ciudades;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }
}
