/*
 * Maps ConceptoGastos objects to rows of T_CONCEPTO_GASTOS and back. Every write goes through
 * valores, which builds the same column set for both insert and update. Every read goes through
 * consultar, which runs one SELECT over COLUMNAS with a WHERE fragment from the caller and turns
 * each row into a new ConceptoGastos. The public query methods differ only in that fragment and
 * its bound arguments. All methods share the one SQLiteDatabase given to the constructor, which
 * must be open while they run.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;

import java.util.ArrayList;
import java.util.List;

/**
 * Administra las operaciones con la base de datos para la tabla T_CONCEPTO_GASTOS. A concept is
 * identified by its server id together with the company code.
 *
 * The "categoria" the queries take is matched against the concept's estado: every caller asks
 * for 1, the active concepts. confVista tells where a concept is offered: 1 only with a dispatch,
 * 2 only without one, any other value in both cases.
 */
public class ConceptoGastosEntity {

    /**
     * consultar reads these columns by position, so adding or moving a name shifts every later
     * index and feeds the wrong value into the constructor.
     */
    private static final String COLUMNAS = "idAndroid,id,nombre,fechaCreacion,estado,confVista,confObligacion," +
            "descripcion,bandTercero,idHomologacion,codigoEmpresa,valorMaximo,valorMinimo";

    /**
     * Owned by the caller; nothing in this class opens or closes it.
     */
    private SQLiteDatabase db;

    public ConceptoGastosEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts the concept; idAndroid is left to SQLite.
     */
    public long crearConceptoGastos(ConceptoGastos conceptoGastos) {
        // Returns the new row id, or -1 when SQLite refuses the row, as SQLiteDatabase.insert
        // does.
        return db.insert("T_CONCEPTO_GASTOS", null, valores(conceptoGastos));
    }

    /**
     * Updates every column of the rows with the concept's id and company code; returns the number
     * of rows changed.
     */
    public int editarConcepto(ConceptoGastos conceptoGastos) {
        // Matching on the pair, not on id alone, keeps one company's concept from overwriting the
        // same server id of another company. A result of 0 means no stored row had that pair, so
        // nothing was written.
        return db.update("T_CONCEPTO_GASTOS", valores(conceptoGastos), "id = ? AND codigoEmpresa = ?",
                new String[]{String.valueOf(conceptoGastos.getId()), String.valueOf(conceptoGastos.getCodigoEmpresa())});
    }

    /**
     * Removes every concept, of every company.
     */
    public void truncateConceptosGastos() {
        // execSQL returns nothing, so the number of rows removed is not known here.
        db.execSQL("DELETE FROM T_CONCEPTO_GASTOS");
    }

    public List<ConceptoGastos> consultarConceptoEspecifico(long id, String codigoEmpresa) {
        // Returns a list even though the pair names one concept; an empty list means it is not
        // stored. String.valueOf turns a null company code into the text null, because rawQuery
        // rejects a null bind value.
        return consultar("id = ? AND codigoEmpresa = ?",
                new String[]{String.valueOf(id), String.valueOf(codigoEmpresa)});
    }

    public List<ConceptoGastos> consultarConceptos(String codigoEmpresa, int idCategoria) {
        // For example, a company code with 1 gives that company's active concepts, sorted by name.
        return consultar("codigoEmpresa = ? AND estado = ?",
                new String[]{String.valueOf(codigoEmpresa), String.valueOf(idCategoria)});
    }

    public List<ConceptoGastos> consultarConceptosEspecial(String codigoEmpresa, int categoria, int idConcepto) {
        // Works like consultarConceptos narrowed to one id. The list is empty if the concept
        // exists but has another estado.
        return consultar("codigoEmpresa = ? AND estado = ? AND id = ?",
                new String[]{String.valueOf(codigoEmpresa), String.valueOf(categoria), String.valueOf(idConcepto)});
    }

    /**
     * Concepts offered while the driver has a dispatch (confVista other than 2).
     */
    public List<ConceptoGastos> consultarConceptosDespacho(String codigoEmpresa, int idCategoria) {
        // Example: concepts with confVista 0, 1, 2 and 3 give 0, 1 and 3 here. A NULL confVista is
        // also left out, since NULL <> 2 is not true in SQL.
        return consultar("codigoEmpresa = ? AND estado = ? AND confVista <> 2",
                new String[]{String.valueOf(codigoEmpresa), String.valueOf(idCategoria)});
    }

    /**
     * Concepts offered while the driver has no dispatch (confVista other than 1).
     */
    public List<ConceptoGastos> consultarConceptosSinDespacho(String codigoEmpresa, int idCategoria) {
        // With the same four concepts this gives 0, 2 and 3.
        return consultar("codigoEmpresa = ? AND estado = ? AND confVista <> 1",
                new String[]{String.valueOf(codigoEmpresa), String.valueOf(idCategoria)});
    }

    private ContentValues valores(ConceptoGastos conceptoGastos) {
        // idAndroid is never put, so an update leaves the local key as it is.
        ContentValues registro = new ContentValues();
        registro.put("id", conceptoGastos.getId());
        // Text fields pass through String.valueOf, so a null value is stored as the text null
        // rather than as SQL NULL.
        registro.put("nombre", String.valueOf(conceptoGastos.getNombre()));
        registro.put("fechaCreacion", String.valueOf(conceptoGastos.getFechaCreacion()));
        registro.put("estado", conceptoGastos.getEstado());
        registro.put("confVista", conceptoGastos.getConfVista());
        registro.put("confObligacion", conceptoGastos.getConfObligacion());
        registro.put("descripcion", String.valueOf(conceptoGastos.getDescripcion()));
        registro.put("bandTercero", conceptoGastos.getBandTercero());
        registro.put("idHomologacion", conceptoGastos.getIdHomologacion());
        registro.put("codigoEmpresa", String.valueOf(conceptoGastos.getCodigoEmpresa()));
        registro.put("valorMaximo", conceptoGastos.getValorMaximo());
        registro.put("valorMinimo", conceptoGastos.getValorMinimo());
        return registro;
    }

    /**
     * Indexes follow COLUMNAS, which is the constructor order of ConceptoGastos. Rows come in name
     * order, as the expense screens list them.
     */
    private List<ConceptoGastos> consultar(String condicion, String[] argumentos) {
        List<ConceptoGastos> lista = new ArrayList<>();
        // condicion is joined into the SQL text. It must therefore carry its values as ?
        // placeholders, bound from argumentos in the same order.
        Cursor c = db.rawQuery("SELECT " + COLUMNAS + " FROM T_CONCEPTO_GASTOS WHERE " + condicion + " ORDER BY nombre;", argumentos);
        // moveToFirst is false on an empty result, so the method returns an empty list, never
        // null.
        if (c.moveToFirst()) {
            do {
                // Each column is read with the getter that matches the constructor's parameter
                // type; valorMaximo and valorMinimo come back through getInt.
                lista.add(new ConceptoGastos(
                        c.getInt(0),
                        c.getLong(1),
                        c.getString(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getInt(5),
                        c.getInt(6),
                        c.getString(7),
                        c.getInt(8),
                        c.getLong(9),
                        c.getString(10),
                        c.getInt(11),
                        c.getInt(12)));
            } while (c.moveToNext());
        }
        // The cursor is closed before returning; the built objects no longer depend on it.
        c.close();
        return lista;
    }
}
