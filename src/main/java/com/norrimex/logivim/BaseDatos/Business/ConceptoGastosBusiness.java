/*
 * Wraps ConceptoGastosEntity so that each expense-concept query or write opens the database
 * through the inherited abrir, runs inside a transaction, and ends that transaction and calls
 * cerrar in finally. A thrown exception skips setTransactionSuccessful, so endTransaction rolls
 * the change back and the exception propagates. crearActualizarConcepto upserts by concept id and
 * company code, and truncateConceptosGastos delegates clearing to the entity. The query methods
 * filter by company code together with a category, a concept id, or a despacho variant.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.ConceptoGastosEntity;

import java.util.ArrayList;
import java.util.List;

public class ConceptoGastosBusiness extends ClassDateBase {
    /**
     * Reassigned from abrir at the start of every method; the entity shares the same handle.
     */
    private SQLiteDatabase db;
    public ConceptoGastosBusiness(Context contexto){
        super(contexto);
    }

    /**
     * Looks up by getId and getCodigoEmpresa, then edits when at least one row matches and inserts
     * when none does. Both steps run in one transaction, so a failed insert or edit leaves the
     * table as it was. The result stays 0 on every normal path.
     */
    public long crearActualizarConcepto( ConceptoGastos conceptoGastos) throws Exception{
        long result = 0;
        db = super.abrir();
        try{
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();


            List<ConceptoGastos> conceptos = entity.consultarConceptoEspecifico( conceptoGastos.getId(), conceptoGastos.getCodigoEmpresa() );

            if(conceptos.size() > 0){
                entity.editarConcepto(conceptoGastos);
            } else {
                entity.crearConceptoGastos(conceptoGastos);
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
     * Runs the entity's truncate inside a transaction, so if it throws, endTransaction rolls back
     * whatever the entity had already changed.
     */
    public void truncateConceptosGastos() throws Exception{
        db = super.abrir();
        try{
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();

            entity.truncateConceptosGastos();

            db.setTransactionSuccessful();
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Same lookup the upsert uses; id is a long here, while the category queries take int ids.
     */
    public List<ConceptoGastos> consultarConceptoEspecifico( long id , String codigoEmpresa ) {
        db = super.abrir();
        try{
            List<ConceptoGastos> conceptoGastos = new ArrayList<>();
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();
            conceptoGastos = entity.consultarConceptoEspecifico( id, codigoEmpresa );
            db.setTransactionSuccessful();
            return conceptoGastos;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Filters by company code and int category id; the empty list built first is replaced by the
     * entity's result.
     */
    public List<ConceptoGastos> consultarConceptos(String codigoEmpresa, int idcategoria) {
        db = super.abrir();
        try{
            List<ConceptoGastos> conceptos = new ArrayList<ConceptoGastos>();
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();
            conceptos = entity.consultarConceptos( codigoEmpresa, idcategoria );
            db.setTransactionSuccessful();
            return conceptos;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Adds a concept id to the company and category filter; all three are passed unchanged to the
     * entity.
     */
    public List<ConceptoGastos> consultarConceptosEspecial( String codigoEmpresa, int categoria, int idConcepto) {
        db = super.abrir();
        try{
            List<ConceptoGastos> conceptos = new ArrayList<ConceptoGastos>();
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();
            conceptos = entity.consultarConceptosEspecial(codigoEmpresa,categoria,idConcepto);
            db.setTransactionSuccessful();
            return conceptos;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * The Despacho and SinDespacho variants take the same arguments as consultarConceptos and
     * differ only in the entity method they call.
     */
    public List<ConceptoGastos> consultarConceptosDespacho(String codigoEmpresa, int idcategoria) {
        db = super.abrir();
        try{
            List<ConceptoGastos> conceptos = new ArrayList<ConceptoGastos>();
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();
            conceptos = entity.consultarConceptosDespacho( codigoEmpresa, idcategoria );
            db.setTransactionSuccessful();
            return conceptos;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Counterpart of consultarConceptosDespacho, delegating to the entity's
     * consultarConceptosSinDespacho.
     */
    public List<ConceptoGastos> consultarConceptosSinDespacho(String codigoEmpresa, int idcategoria) {
        db = super.abrir();
        try{
            List<ConceptoGastos> conceptos = new ArrayList<ConceptoGastos>();
            ConceptoGastosEntity entity = new ConceptoGastosEntity(db);
            db.beginTransaction();
            conceptos = entity.consultarConceptosSinDespacho( codigoEmpresa, idcategoria );
            db.setTransactionSuccessful();
            return conceptos;
        } catch (Exception e){
            throw e;
        }
        finally {
            db.endTransaction();
            super.cerrar();
        }
    }

}
