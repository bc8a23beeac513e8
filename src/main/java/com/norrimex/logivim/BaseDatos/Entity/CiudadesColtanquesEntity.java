/*
 * Maps between CiudadColtanquesBO objects and the city table through SQL run on the database the
 * caller provides. It offers one insert, one update keyed by city code, several filtered selects
 * that all share consultarCiudades, and three name lists for the regional, department and city
 * pickers that share consultarNombres. Every value goes in as a bound argument, so names
 * containing quotes need no escaping. Each query opens its own cursor and closes it before
 * returning, and every list comes back empty rather than null when nothing matches.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.CiudadColtanquesBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of T_CARGAS_CIUDADES_COLTANQUES through the SQLiteDatabase passed in. A
 * city is identified by its codigoCiudad; the regional and department names group the cities in
 * the picker.
 */
public class CiudadesColtanquesEntity {
    /**
     * Owned by the caller. This class never opens or closes it, so it must stay open for as long
     * as the entity is used.
     */
    private SQLiteDatabase db;

    public CiudadesColtanquesEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts one city; the key PK_T_CIUDADES_COLTANQUES is left to SQLite.
     */
    public void crearCiudadColtanques(CiudadColtanquesBO ciudad) {
        String sql = "INSERT INTO T_CARGAS_CIUDADES_COLTANQUES(codigoCiudad,nombreCiudad,idDepartamento,nombreDepartamento,idRegional,nombreRegional,estado)VALUES (?,?,?,?,?,?,?);";

        // String.valueOf turns a null name into the text "null" rather than SQL NULL, so that text
        // is what gets stored and later matched.
        db.execSQL(sql, new Object[]{
                ciudad.codigoCiudad,
                String.valueOf(ciudad.nombreCiudad),
                ciudad.idDepartamento,
                String.valueOf(ciudad.nombreDepartamento),
                ciudad.idRegional,
                String.valueOf(ciudad.nombreRegional),
                ciudad.estado});
    }

    /**
     * Updates every row with the city's code; the code itself is not changed.
     */
    public void editarCiudadColtanques(CiudadColtanquesBO ciudad) {
        String sql = "UPDATE T_CARGAS_CIUDADES_COLTANQUES SET " +
                "nombreCiudad= ? " +
                ",idDepartamento= ? " +
                ",nombreDepartamento= ? " +
                ",idRegional= ? " +
                ",nombreRegional= ? " +
                ",estado= ? " +
                "WHERE codigoCiudad= ?;";

        // Argument order follows the placeholders, with codigoCiudad last for the WHERE clause. If
        // no row has that code, nothing changes and no row is inserted.
        db.execSQL(sql, new Object[]{
                String.valueOf(ciudad.nombreCiudad),
                ciudad.idDepartamento,
                String.valueOf(ciudad.nombreDepartamento),
                ciudad.idRegional,
                String.valueOf(ciudad.nombreRegional),
                ciudad.estado,
                ciudad.codigoCiudad});
    }

    public List<CiudadColtanquesBO> consultarCiudadesXcodiCiudad(long codigoCiudad) {
        // The long code is bound as text, like every argument of consultarCiudades.
        return consultarCiudades("codigoCiudad = ?", String.valueOf(codigoCiudad));
    }

    public List<CiudadColtanquesBO> consultarCiudadesXnombreDepartamento(String nombreDepartamento) {
        return consultarCiudades("nombreDepartamento = ?", String.valueOf(nombreDepartamento));
    }

    public List<CiudadColtanquesBO> consultarCiudadesXnombreRegional(String nombreRegional) {
        return consultarCiudades("nombreRegional = ?", String.valueOf(nombreRegional));
    }

    /**
     * Matches the city name exactly, as the picker shows it.
     */
    public List<CiudadColtanquesBO> consultarCiudadesXciudad(String nombreCiudad) {
        return consultarCiudades("nombreCiudad = ?", String.valueOf(nombreCiudad));
    }

    public List<CiudadColtanquesBO> consultarCiudadesXestado(int estado) {
        return consultarCiudades("estado = ?", String.valueOf(estado));
    }

    /**
     * Distinct regional names, in alphabetical order.
     */
    public List<String> consultarRegional() {
        // DISTINCT collapses a regional repeated across many city rows, so each name appears once
        // however many cities it groups.
        String sql = "SELECT DISTINCT nombreRegional FROM T_CARGAS_CIUDADES_COLTANQUES ORDER BY nombreRegional;";
        return consultarNombres(sql, null);
    }

    /**
     * Distinct department names of one regional, in alphabetical order.
     */
    public List<String> consultarDepartamento(String nombreRegional) {
        String sql = "SELECT DISTINCT nombreDepartamento FROM T_CARGAS_CIUDADES_COLTANQUES " +
                "WHERE nombreRegional = ? ORDER BY nombreDepartamento;";
        // A null regional becomes the text "null" here, so it matches only rows holding that text,
        // not rows with a missing name.
        return consultarNombres(sql, new String[]{String.valueOf(nombreRegional)});
    }

    /**
     * City names of one department, in alphabetical order.
     */
    public List<String> consultarListaCiudades(String nombreDepartamento) {
        String sql = "SELECT DISTINCT nombreCiudad FROM T_CARGAS_CIUDADES_COLTANQUES " +
                "WHERE nombreDepartamento = ? ORDER BY nombreCiudad;";
        return consultarNombres(sql, new String[]{String.valueOf(nombreDepartamento)});
    }

    /**
     * Runs the SELECT of all columns with the given condition and one bound value. Indexes follow
     * the column order of the table.
     */
    private List<CiudadColtanquesBO> consultarCiudades(String condicion, String valor) {
        // condicion is concatenated into the SQL, so it must be one of the fixed conditions above
        // with a single placeholder; the value itself is always bound.
        String sql = "SELECT PK_T_CIUDADES_COLTANQUES,codigoCiudad,nombreCiudad,idDepartamento,nombreDepartamento,idRegional,nombreRegional,estado " +
                "FROM T_CARGAS_CIUDADES_COLTANQUES WHERE " + condicion + ";";

        List<CiudadColtanquesBO> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{valor});
        if (c.moveToFirst()) {
            do {
                CiudadColtanquesBO ciudad = new CiudadColtanquesBO(
                        c.getLong(1),
                        c.getString(2),
                        c.getInt(3),
                        c.getString(4),
                        c.getInt(5),
                        c.getString(6),
                        c.getInt(7));
                // The constructor takes no key, so the primary key from column 0 is set afterwards
                // on the public field.
                ciudad.id = c.getInt(0);
                lista.add(ciudad);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    private List<String> consultarNombres(String sql, String[] argumentos) {
        List<String> lista = new ArrayList<>();
        // argumentos may be null when the SQL has no placeholders, as in consultarRegional.
        Cursor c = db.rawQuery(sql, argumentos);
        if (c.moveToFirst()) {
            do {
                lista.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }
}
