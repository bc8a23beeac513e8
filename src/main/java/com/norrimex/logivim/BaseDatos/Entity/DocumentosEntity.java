/*
 * Maps DocumentosBO objects to rows of the SQLite table T_DOCUMENTOS and back, through a database
 * handle passed in at construction. The insert writes the BO's numeric fields directly into the
 * SQL text and binds placa, carpeta and foto as arguments. Both queries read the same eight
 * columns in the same order and build one BO per row. The update matches rows on T_DOCUMENTOS_ID,
 * the same column the insert fills from getIdBaseDatos. No method opens or closes the handle; the
 * caller owns it.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;

import java.util.ArrayList;
import java.util.List;

public class DocumentosEntity {

    /**
     * Shared by every method; it must be open for as long as this object is used.
     */
    private SQLiteDatabase db;

    public DocumentosEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /** Metodo para crear el documento*/
    public long crearDocumento(DocumentosBO documentosBO){

        // Numeric values are concatenated into the text, while the three ? placeholders are filled
        // in order by placa, carpeta and foto from the array below. PK_T_DOCUMENTOS is left out,
        // so its value comes from the table definition.
        String sql = "INSERT INTO T_DOCUMENTOS("
                +"T_DOCUMENTOS_ID,"
                +"T_DOCUMENTOS_ID_CONDUCTOR,"
                +"T_DOCUMENTOS__PLACA,"
                +"T_DOCUMENTOS_TIPO_DOCUMENTO,"
                +"T_DOCUMENTOS_CARPETA,"
                +"T_DOCUMENTOS_FOTO,"
                +"T_DOCUMENTOS_ESTADO"
                +")"
                +"VALUES ("
                + documentosBO.getIdBaseDatos() +","
                + documentosBO.getIdConductor() +","
                + "?,"
                + documentosBO.getTipoDocumento() +","
                + "?,"
                + "?,"
                + documentosBO.getEstado()
                +");";

        // String.valueOf turns a null reference into the text "null", so a missing placa, carpeta
        // or foto is stored as that word, not as SQL NULL.
        db.execSQL(sql, new Object[]{
                String.valueOf(documentosBO.getPlaca()),
                String.valueOf(documentosBO.getCarpeta()),
                String.valueOf(documentosBO.getFoto())
        });

        // execSQL returns no row id, so this is whatever id the caller already set on the BO, not
        // the key of the new row.
        return documentosBO.getId();

    }

    /**Retona una lista de documentos dependiendo del codigo ID */
    public List<DocumentosBO> consultarDocumentoXid(long idDocumento){

        // Stays empty when no row matches, so callers get an empty list rather than null.
        List<DocumentosBO> listDocumentosBO = new ArrayList<>();

        String sql = "SELECT "
                +"PK_T_DOCUMENTOS,"
                +"T_DOCUMENTOS_ID,"
                +"T_DOCUMENTOS_ID_CONDUCTOR,"
                +"T_DOCUMENTOS__PLACA,"
                +"T_DOCUMENTOS_TIPO_DOCUMENTO,"
                +"T_DOCUMENTOS_CARPETA,"
                +"T_DOCUMENTOS_FOTO,"
                +"T_DOCUMENTOS_ESTADO"
                +" FROM T_DOCUMENTOS"
                +" WHERE T_DOCUMENTOS_ID="
                +idDocumento +";";

        Cursor resultado = db.rawQuery(sql, null);

        // moveToFirst is false on an empty result, which skips the loop.
        if (resultado.moveToFirst()) {
            do {

                // Indexes follow the SELECT order: 0 primary key, 1 T_DOCUMENTOS_ID, 2 conductor,
                // 3 placa, 4 tipo, 5 carpeta, 6 foto, 7 estado. Reordering the column list means
                // changing these indexes and the constructor argument order together.
                listDocumentosBO.add(new DocumentosBO(
                        resultado.getInt(0),
                        resultado.getLong(1),
                        resultado.getLong(2),
                        resultado.getString(3),
                        resultado.getInt(4),
                        resultado.getString(5),
                        resultado.getString(6),
                        resultado.getInt(7)
                ));

            } while (resultado.moveToNext());
        }

        // Closed before returning, so the list holds only copied values and no open cursor.
        resultado.close();
        return  listDocumentosBO;
    }

    /**Retona una lista de documentos dependiendo del id del conductor */
    public List<DocumentosBO> consultarDocumentosXidConductor(long idConductor){

        List<DocumentosBO> listDocumentosBO = new ArrayList<>();

        String sql = "SELECT "
                +"PK_T_DOCUMENTOS,"
                +"T_DOCUMENTOS_ID,"
                +"T_DOCUMENTOS_ID_CONDUCTOR,"
                +"T_DOCUMENTOS__PLACA,"
                +"T_DOCUMENTOS_TIPO_DOCUMENTO,"
                +"T_DOCUMENTOS_CARPETA,"
                +"T_DOCUMENTOS_FOTO,"
                +"T_DOCUMENTOS_ESTADO"
                +" FROM T_DOCUMENTOS"
                +" WHERE T_DOCUMENTOS_ID_CONDUCTOR="
                +idConductor +";";

        Cursor resultado = db.rawQuery(sql, null);

        if (resultado.moveToFirst()) {
            do {

                // Uses the same column-to-argument mapping as consultarDocumentoXid, so both lists
                // carry BOs built the same way.
                listDocumentosBO.add(new DocumentosBO(
                        resultado.getInt(0),
                        resultado.getLong(1),
                        resultado.getLong(2),
                        resultado.getString(3),
                        resultado.getInt(4),
                        resultado.getString(5),
                        resultado.getString(6),
                        resultado.getInt(7)
                ));

            } while (resultado.moveToNext());
        }

        resultado.close();
        return  listDocumentosBO;
    }

    /** Metodo para editar los datos del documento*/
    public int editarDocumento(DocumentosBO documentosBO){

        ContentValues registro = new ContentValues();
        // The row is matched on the same id that crearDocumento wrote into T_DOCUMENTOS_ID; that
        // column itself is not in the values and never changes here.
        String where = "T_DOCUMENTOS_ID="+documentosBO.getIdBaseDatos();

        registro.put("T_DOCUMENTOS_ID_CONDUCTOR",documentosBO.getIdConductor());
        registro.put("T_DOCUMENTOS__PLACA",documentosBO.getPlaca());
        registro.put("T_DOCUMENTOS_TIPO_DOCUMENTO",documentosBO.getTipoDocumento());
        registro.put("T_DOCUMENTOS_CARPETA",documentosBO.getCarpeta());
        registro.put("T_DOCUMENTOS_FOTO",documentosBO.getFoto());
        registro.put("T_DOCUMENTOS_ESTADO",documentosBO.getEstado());

        // Returns how many rows changed; 0 means no row had that id, and nothing is inserted in
        // that case.
        int resp = db.update("T_DOCUMENTOS", registro, where, null);
        return resp;
    }
}
