/*
 * Inserts, lists and updates rows of the Documentos table as Documentos objects, using a
 * SQLiteDatabase the caller supplies. Rows are scoped by codigoEmpresa: both queries and the
 * update require it to match. Records are identified by the id column rather than by idAndroid,
 * which crearDocumeto does not fill.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.Documentos;

import java.util.ArrayList;
import java.util.List;

public class DocumentoCgEntity {

    private SQLiteDatabase db;

    public DocumentoCgEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts one row with no check for an existing id in the same company. nombre, fechaCreacion
     * and codigoEmpresa are bound as text via String.valueOf.
     */
    public void crearDocumeto(Documentos documentos) {

        String INSERT = "INSERT INTO Documentos"
                + "(id,"
                + "nombre,"
                + "tipo,"
                + "fechaCreacion,"
                + "estado,"
                + "codigoEmpresa)"
                + "VALUES (?,?,?,?,?,?);";
        db.execSQL(INSERT, new Object[]{
                documentos.getId(),
                String.valueOf(documentos.getNombre()),
                documentos.getTipo(),
                String.valueOf(documentos.getFechaCreacion()),
                documentos.getEstado(),
                String.valueOf(documentos.getCodigoEmpresa())});
    }

    /**
     * Returns every document of the company whose estado equals the given int, or an empty list
     * when there are none. estado is written into the SQL text, while codigoEmpresa is bound.
     */
    public List<Documentos> consultarDocumentos(String codigoEmpresa, int estado) {
        List<Documentos> documentos = new ArrayList<>();

        String SELECT = "SELECT "
                + "idAndroid,"
                + "id,"
                + "nombre,"
                + "tipo,"
                + "fechaCreacion,"
                + "estado,"
                + "codigoEmpresa"
                + " FROM Documentos"
                + " WHERE codigoEmpresa= ?"
                + " AND estado= " + estado + ";";

        Cursor cursor = db.rawQuery(SELECT, new String[]{String.valueOf(codigoEmpresa)});

        if (cursor.moveToFirst()) {
            do {
                // Column 0 is idAndroid and column 1 is the id written by crearDocumeto. The
                // constructor receives them in that order, followed by nombre, tipo,
                // fechaCreacion, estado and codigoEmpresa.
                Documentos documento = new Documentos(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6));
                documentos.add(documento);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return documentos;
    }

    /**
     * Finds documents by id within one company, so the same id under another codigoEmpresa is not
     * returned. It returns a list because nothing here prevents duplicate ids.
     */
    public List<Documentos> consultarDocumentosId(int id, String codigoEmpresa) {
        List<Documentos> documentos = new ArrayList<>();

        String SELECT = "SELECT "
                + "idAndroid,"
                + "id,"
                + "nombre,"
                + "tipo,"
                + "fechaCreacion,"
                + "estado,"
                + "codigoEmpresa"
                + " FROM Documentos"
                + " WHERE codigoEmpresa= ?"
                + " AND id= " + id + ";";

        Cursor cursor = db.rawQuery(SELECT, new String[]{String.valueOf(codigoEmpresa)});

        if (cursor.moveToFirst()) {
            do {
                Documentos documento = new Documentos(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6));
                documentos.add(documento);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return documentos;
    }

    /**
     * Updates nombre, tipo, fechaCreacion and estado on rows matching the object's id and
     * codigoEmpresa, and neither key column changes. An unmatched pair writes nothing and raises
     * no error. tipo, estado and id are concatenated into the SQL text, while the other three
     * values fill the ? placeholders in order.
     */
    public void editarDocumento(Documentos documentos) {

        String EDITAR = "UPDATE Documentos" +
                " SET nombre= ?" +
                " ,tipo= " + documentos.getTipo() +
                " ,fechaCreacion= ?" +
                " ,estado= " + documentos.getEstado() +
                " WHERE id= " + documentos.getId() +
                " AND codigoEmpresa= ?" +
                " ;";

        db.execSQL(EDITAR, new Object[]{
                String.valueOf(documentos.getNombre()),
                String.valueOf(documentos.getFechaCreacion()),
                String.valueOf(documentos.getCodigoEmpresa())});
    }
}
