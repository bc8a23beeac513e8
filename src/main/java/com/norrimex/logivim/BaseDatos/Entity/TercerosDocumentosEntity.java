package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.TercerosDocumentos;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the TercerosDocumentos table. Every query and edit is filtered by
 * codigoEmpresa, so identical ids under different companies are treated as separate rows.
 */
public class TercerosDocumentosEntity {

    private SQLiteDatabase db;

    /**
     * Constructor, usa como parámetro la base de datos SQLITE a la cual se
     * debe tener acceso
     *
     * @param db Base de datos a la cual se tendrá acceso
     */
    public TercerosDocumentosEntity(SQLiteDatabase db) {
        // Guardar la base de datos
        this.db = db;
    }

    /**
     * Función encargada de crear una relacion tercero documento con los datos proporcionados en el parámetro de Entity
     * TercerosDocumentos
     *
     * @param tercerosDocumentos Objeto TercerosDocumentos
     */
    public void crearTerceroDocumento(TercerosDocumentos tercerosDocumentos) {
        // id, idTercero, idDocumento and estado are concatenated as numbers. fechaCreacion and
        // codigoEmpresa are bound to the "?" placeholders in that order.
        String SENTENCIA_INSERTAR = "INSERT INTO TercerosDocumentos(" +
                "id," +
                "idTercero," +
                "idDocumento," +
                "fechaCreacion," +
                "estado," +
                "codigoEmpresa" +
                ")" +
                "VALUES (" +
                tercerosDocumentos.getId() + "," +
                tercerosDocumentos.getIdTercero() + "," +
                tercerosDocumentos.getIdDocumento() + "," +
                "?," +
                tercerosDocumentos.getEstado() + "," +
                "?" +
                ");";
        // String.valueOf stores a null fechaCreacion or codigoEmpresa as the text 'null', not as
        // SQL NULL.
        this.db.execSQL(SENTENCIA_INSERTAR, new Object[]{
                String.valueOf(tercerosDocumentos.getFechaCreacion()),
                String.valueOf(tercerosDocumentos.getCodigoEmpresa())
        });
    }

    /**
     * Función encargada de devolver entidades tercerosDocumentos segun criterio de estado consultando la base de datos
     *
     * @param estado
     */
    public List<TercerosDocumentos> consultarTercerosDocumentos(String codigoEmpresa, int estado) {
        List<TercerosDocumentos> lista = new ArrayList<>();

        // The numbered column order is what the getters in the loop below read.
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," +//1
                        "idTercero," +//2
                        "idDocumento," +//3
                        "fechaCreacion," +//4
                        "estado," +//5
                        "codigoEmpresa" +//6

                        " FROM TercerosDocumentos" +
                        " WHERE codigoEmpresa= ? AND estado= " + estado + ";";
        // codigoEmpresa is bound as a parameter; estado is concatenated as an int.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, new String[]{String.valueOf(codigoEmpresa)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                // idDocumento is read with getInt while idTercero uses getLong. An idDocumento
                // outside the int range would be cut off.
                TercerosDocumentos tercerosDocumentos = new TercerosDocumentos(
                        cursor.getInt(0), //idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idTercero
                        cursor.getInt(3), //idDocumento
                        cursor.getString(4), //fechaCreacion
                        cursor.getInt(5), //estado
                        cursor.getString(6) //codigoEmpresa
                );
                lista.add(tercerosDocumentos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list, never null, when there are no results.
        return lista;
    }

    /**
     * Función encargada de devolver entidades tercerosDocumentos segun el id y el codigo de empresa consultando la base de datos
     *
     * @param id
     */
    public List<TercerosDocumentos> consultarTercerosDocumentoId(long id, String codigoEmpresa) {
        List<TercerosDocumentos> lista = new ArrayList<>();

        // Uses the id together with codigoEmpresa because the same server id may exist under
        // another company.
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," +//1
                        "idTercero," +//2
                        "idDocumento," +//3
                        "fechaCreacion," +//4
                        "estado," +//5
                        "codigoEmpresa" +//6

                        " FROM TercerosDocumentos" +
                        " WHERE id= " + id + " AND codigoEmpresa= ?;";
        // Only codigoEmpresa is bound; the id is already part of the SQL text.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, new String[]{String.valueOf(codigoEmpresa)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                TercerosDocumentos tercerosDocumentos = new TercerosDocumentos(
                        cursor.getInt(0), //idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idTercero
                        cursor.getInt(3), //idDocumento
                        cursor.getString(4), //fechaCreacion
                        cursor.getInt(5), //estado
                        cursor.getString(6) //codigoEmpresa
                );
                lista.add(tercerosDocumentos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when the id does not exist for that company.
        return lista;
    }

    /**
     * Función encargada de devolver entidades tercerosDocumentos segun el idTercero y el codigo de empresa consultando la base de datos
     *
     * @param idTercero
     */
    public List<TercerosDocumentos> consultarTercerosDocumentoIdTercero(long idTercero, String codigoEmpresa) {
        List<TercerosDocumentos> lista = new ArrayList<>();

        // Returns every document linked to the tercero within the given company.
        String SENRENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," +//1
                        "idTercero," +//2
                        "idDocumento," +//3
                        "fechaCreacion," +//4
                        "estado," +//5
                        "codigoEmpresa" +//6

                        " FROM TercerosDocumentos" +
                        " WHERE idTercero= " + idTercero + " AND codigoEmpresa= ?;";
        // A null codigoEmpresa becomes the text 'null' and only matches rows stored that way.
        Cursor cursor = this.db.rawQuery(SENRENCIA_CONSULTA, new String[]{String.valueOf(codigoEmpresa)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                TercerosDocumentos tercerosDocumentos = new TercerosDocumentos(
                        cursor.getInt(0), //idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idTercero
                        cursor.getInt(3), //idDocumento
                        cursor.getString(4), //fechaCreacion
                        cursor.getInt(5), //estado
                        cursor.getString(6) //codigoEmpresa
                );
                lista.add(tercerosDocumentos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when there are no links for that tercero.
        return lista;
    }

    /**
     * Función encargada de editar una relacion tercero documento con la información contenida en la entidad Objeto TercerosDocumentos
     *
     * @param tercerosDocumentos
     */
    public void editarTerceroDocumento(TercerosDocumentos tercerosDocumentos) {
        // The WHERE clause uses id and codigoEmpresa, and neither is rewritten. The placeholders
        // are bound in order: fechaCreacion, then codigoEmpresa.
        String SENTENCIA_EDITAR =
                "UPDATE TercerosDocumentos SET " +
                        "idTercero= " + tercerosDocumentos.getIdTercero() + " ," +
                        "idDocumento= " + tercerosDocumentos.getIdDocumento() + " ," +
                        "fechaCreacion= ? ," +
                        "estado= " + tercerosDocumentos.getEstado() + " " +
                        "WHERE id= " + tercerosDocumentos.getId() + " AND codigoEmpresa= ? ;";
        //Editar Registro
        this.db.execSQL(SENTENCIA_EDITAR, new Object[]{
                String.valueOf(tercerosDocumentos.getFechaCreacion()),
                String.valueOf(tercerosDocumentos.getCodigoEmpresa())
        });

    }

}
