/*
 * Saves and queries Documentos objects through DocumentoCgEntity, opening the database and a
 * transaction for each call and ending both in a finally block. Writes are committed only when the
 * entity calls finish without an exception; otherwise the rethrown exception leaves the
 * transaction unmarked, and it is rolled back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.Documentos;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.DocumentoCgEntity;

import java.util.ArrayList;
import java.util.List;

public class DocumentoCgBusiness extends ClassDateBase
{
    private SQLiteDatabase db ;
    public DocumentoCgBusiness(Context context) {
        super(context);
    }

    /**
     * Upsert keyed on the pair of document id and company code: a match is edited and no match is
     * inserted. It returns 0 in every case, whatever the entity did.
     */
    public long crearActualizarTercero(Documentos documento)throws Exception
    {

        db =super.abrir();
        try
        {

            DocumentoCgEntity documentoCgEntity = new DocumentoCgEntity(db);

            db.beginTransaction();
            List<Documentos> documentos= documentoCgEntity.consultarDocumentosId(documento.getId(), documento.getCodigoEmpresa());

            if(documentos.size()>0)
            {
                documentoCgEntity.editarDocumento(documento);
            }
            else
            {
                documentoCgEntity.crearDocumeto(documento);

            }
            db.setTransactionSuccessful();


        } catch (Exception e) {
            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return  0;

    }


    /**
     * Declares no checked exceptions, so the rethrow in the catch can only pass on unchecked
     * exceptions from the entity calls.
     */
    public List<Documentos> consultarDocumentoId(int id , String codigoEmpresa)
    {
        db = super.abrir();
        List<Documentos> documentos= new ArrayList<Documentos>();

        try
        {
            DocumentoCgEntity documentoCgEntity = new DocumentoCgEntity(db);

            db.beginTransaction();

            documentos = documentoCgEntity.consultarDocumentosId(id , codigoEmpresa);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
        return documentos;
    }

    /**
     * Lists the documents of one company filtered by tipo, using the same open, transaction and
     * close sequence as the other methods.
     */
    public List<Documentos> consultarDocumentos(String codigoEmpresa , int tipo)
    {
        db = super.abrir();
        List<Documentos> documentos= new ArrayList<Documentos>();

        try
        {
            DocumentoCgEntity documentoCgEntity = new DocumentoCgEntity(db);

            db.beginTransaction();

            documentos = documentoCgEntity.consultarDocumentos(codigoEmpresa , tipo);

            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }
        return documentos;
    }
}
