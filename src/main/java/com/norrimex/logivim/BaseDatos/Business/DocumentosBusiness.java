/*
 * Persists and reads DocumentosBO records through DocumentosEntity, with one database open and one
 * transaction per call; the transaction is ended and the connection closed in finally. A thrown
 * exception skips setTransactionSuccessful, so endTransaction rolls the work back.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.DocumentosEntity;

import java.util.ArrayList;
import java.util.List;

public class DocumentosBusiness extends ClassDateBase {

    private SQLiteDatabase db;

    public DocumentosBusiness(Context context)
    {
        super(context);
    }

    /**
     * Looks up the record by the object's database id and edits it when at least one row matches,
     * otherwise inserts it. The value returned by whichever entity call ran is handed back as the
     * consecutive number.
     */
    public long crearActualizarVehiculo(DocumentosBO documento)throws Exception
    {
        db=super.abrir();
        long consecutivo=0L;

        try {
            //Entities
            DocumentosEntity entity = new DocumentosEntity(db);

            List<DocumentosBO> documentos;

            db.beginTransaction();

            // Se actualiza o se crea el documento
            documentos = entity.consultarDocumentoXid(documento.getIdBaseDatos());

            if(documentos.size() > 0 )
                consecutivo = entity.editarDocumento(documento);
            else
                consecutivo = entity.crearDocumento(documento);

            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return  consecutivo;

    }

    /**
     * Returns the documents linked to one driver id; the list created at the start of the try is
     * replaced by the entity's result.
     */
    public List<DocumentosBO> consultarDocumentosXconductor(Long idConductor)throws Exception
    {
        db=super.abrir();
        List<DocumentosBO> documentosBOs;

        try {
            //Entities
            documentosBOs = new ArrayList<DocumentosBO>();
            DocumentosEntity entity = new DocumentosEntity(db);

            db.beginTransaction();

            documentosBOs = entity.consultarDocumentosXidConductor(idConductor);
            db.setTransactionSuccessful();

        } catch (Exception e) {

            throw e;

        } finally {

            db.endTransaction();
            super.cerrar();
        }

        return  documentosBOs;

    }

}
