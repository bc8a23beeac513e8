/*
 * Saves and looks up EmpresasBO records through EmpresaEntity; each call opens the database, does
 * its work in one transaction, then ends the transaction and closes in finally. Lookups exist by
 * code and by URL, and the write is an upsert keyed on the web id.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.EmpresaEntity;

import java.util.List;

public class EmpresaBusiness extends ClassDateBase {

    private SQLiteDatabase db;

    public EmpresaBusiness(Context context) {
        super(context);
    }

    /**
     * Returns nothing; success is signalled only by not throwing, and a failure rolls back the
     * insert or update.
     */
    public void crearActualizarEmpresa(EmpresasBO empresasBO)throws Exception
    {
        db=super.abrir();

        try {
            //Entities
            EmpresaEntity entity = new EmpresaEntity(db);
            db.beginTransaction();
            List<EmpresasBO> lista;

            // Se actualiza o crea la empresa
            lista = entity.consultarEmpresa(empresasBO.getIdWeb());

            // Any match on the web id, even several, leads to a single editarEmpresa call with the
            // incoming object; the log line records which branch ran.
            if(lista.size() > 0) {
                Log.i("Empresa","Empresa: UPDATE ");
                entity.editarEmpresa(empresasBO);
            }
            else {
                Log.i("Empresa","Empresa: INSERT ");
                entity.crearEmpresa(empresasBO);
            }


            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Returns the entity's list for the code; a failure propagates after the transaction is rolled
     * back.
     */
    public List<EmpresasBO> consultarEmpresa(String codigo)throws Exception
    {
        db=super.abrir();

        List<EmpresasBO> lista;

        try {
            //Entities
            EmpresaEntity entity = new EmpresaEntity(db);
            db.beginTransaction();

            lista = entity.consultarEmpresaXcodigo(codigo);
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
     * Works like consultarEmpresa but matches on the URL.
     */
    public List<EmpresasBO> consultarEmpresaUrl(String url)throws Exception
    {
        db=super.abrir();

        List<EmpresasBO> lista;

        try {
            //Entities
            EmpresaEntity entity = new EmpresaEntity(db);
            db.beginTransaction();

            lista = entity.consultarEmpresaXurl(url);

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
