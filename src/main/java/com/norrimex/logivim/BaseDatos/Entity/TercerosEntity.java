package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.Terceros;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the Terceros table. Every query and edit is filtered by codigoEmpresa as well
 * as by id or estado.
 */
public class TercerosEntity {

    private SQLiteDatabase db;

    /**
     * Constructor, usa como parámetro la base de datos SQLITE a la cual se
     * debe tener acceso
     *
     * @param db Base de datos a la cual se tendrá acceso
     */
    public TercerosEntity(SQLiteDatabase db) {
        // Guardar la base de datos
        this.db = db;
    }

    /**
     * Función encargada de crear un tercero con los datos proporcionados en el parámetro de Entity
     * Terceros
     *
     * @param terceros Objeto Terceros
     */
    public void crearTercero(Terceros terceros) {
        // identificacion, tipoIdentificacion and clasificacionTributaria are concatenated as
        // numbers. The placeholders receive nombre, fechaCreacion and codigoEmpresa in that order.
        String SENTENCIA_INSERTAR = "INSERT INTO Terceros(" +
                "id," +
                "nombre," +
                "identificacion," +
                "tipoIdentificacion," +
                "clasificacionTributaria," +
                "fechaCreacion," +
                "estado," +
                "codigoEmpresa" +
                ")" +
                "VALUES (" +
                terceros.getId() + "," +
                "?," +
                terceros.getIdentificacion() + "," +
                terceros.getTipoIdentificacion() + "," +
                terceros.getClasificacionTributaria() + "," +
                "?," +
                terceros.getEstado() + "," +
                "?" +
                ");";
        // String.valueOf stores a null text field as the literal 'null'.
        this.db.execSQL(SENTENCIA_INSERTAR, new Object[]{
                String.valueOf(terceros.getNombre()),
                String.valueOf(terceros.getFechaCreacion()),
                String.valueOf(terceros.getCodigoEmpresa())
        });
    }

    /**
     * Función encargada de devolver entidades terceros segun criterio de estado consultando la base de datos
     *
     * @param estado
     */
    public List<Terceros> consultarTerceros(String codigoEmpresa, int estado) {
        List<Terceros> lista = new ArrayList<Terceros>();

        // The column order in the SELECT matches the indexes read in the loop below.
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," +//1
                        "nombre," +//2
                        "identificacion," +//3
                        "tipoIdentificacion," +//4
                        "clasificacionTributaria," +//5
                        "fechaCreacion," +//6
                        "estado," +//7
                        "codigoEmpresa" +//8

                        " FROM Terceros" +
                        " WHERE codigoEmpresa= ? AND estado= " + estado + ";";
        // codigoEmpresa is bound; estado is concatenated as an int.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, new String[]{String.valueOf(codigoEmpresa)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                // identificacion is read with getInt, so stored values outside the int range do
                // not come back intact.
                Terceros terceros = new Terceros(
                        cursor.getInt(0), //idAndroid
                        cursor.getLong(1), //id
                        cursor.getString(2), //nombre
                        cursor.getInt(3), //identificacion
                        cursor.getInt(4), //tipoIdentificacion
                        cursor.getInt(5), //clasificacionTributaria
                        cursor.getString(6), //fechaCreacion
                        cursor.getInt(7), //estado
                        cursor.getString(8) //codigoEmpresa
                );
                lista.add(terceros);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when there are no terceros for that company and estado.
        return lista;
    }

    /**
     * Función encargada de devolver entidades terceros segun el id y el codigo de empresa consultando la base de datos
     *
     * @param id
     */
    public List<Terceros> consultarTercerosId(long id, String codigoEmpresa) {
        List<Terceros> lista = new ArrayList<Terceros>();

        // The same id may repeat under different companies, which is why both are filtered.
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," +//1
                        "nombre," +//2
                        "identificacion," +//3
                        "tipoIdentificacion," +//4
                        "clasificacionTributaria," +//5
                        "fechaCreacion," +//6
                        "estado," +//7
                        "codigoEmpresa" +//8

                        " FROM Terceros" +
                        " WHERE id= " + id + " AND codigoEmpresa= ?;";
        // Only codigoEmpresa is bound as an argument.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, new String[]{String.valueOf(codigoEmpresa)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                Terceros terceros = new Terceros(
                        cursor.getInt(0), //idAndroid
                        cursor.getLong(1), //id
                        cursor.getString(2), //nombre
                        cursor.getInt(3), //identificacion
                        cursor.getInt(4), //tipoIdentificacion
                        cursor.getInt(5), //clasificacionTributaria
                        cursor.getString(6), //fechaCreacion
                        cursor.getInt(7), //estado
                        cursor.getString(8) //codigoEmpresa
                );
                lista.add(terceros);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when there is no match.
        return lista;
    }

    /**
     * Función encargada de editar un tercero con la información contenida en la entidad Objeto Terceros
     *
     * @param terceros
     */
    public void editarTercero(Terceros terceros) {
        // Overwrites every field except id and codigoEmpresa, which are used only to find the row.
        // The placeholders are bound in order: nombre, fechaCreacion, codigoEmpresa.
        String SENTENCIA_EDITAR =
                "UPDATE Terceros SET " +
                        "nombre= ? ," +
                        "identificacion= " + terceros.getIdentificacion() + " ," +
                        "tipoIdentificacion= " + terceros.getTipoIdentificacion() + " ," +
                        "clasificacionTributaria= " + terceros.getClasificacionTributaria() + " ," +
                        "fechaCreacion= ? ," +
                        "estado= " + terceros.getEstado() + " " +
                        "WHERE id= " + terceros.getId() + " AND codigoEmpresa= ? ;";
        //Editar Registro
        this.db.execSQL(SENTENCIA_EDITAR, new Object[]{
                String.valueOf(terceros.getNombre()),
                String.valueOf(terceros.getFechaCreacion()),
                String.valueOf(terceros.getCodigoEmpresa())
        });

    }

}
