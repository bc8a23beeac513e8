/*
 * Keeps category rows in the T_CATEGORIA_INSP table of a caller-supplied SQLite database and maps
 * them to CategoriaInspeccion objects. A row is found by T_CATEGORIA_INSP_id together with
 * T_CATEGORIA_INSP_codigoEmpresa. The insert and the full update write the category data.
 * estadoApp is set on insert and afterwards changed only by the two state methods, one for a
 * single category and one that resets a whole tipo, perfil and company group. Both queries read
 * idAndroid, a column this class never writes, as an integer in position 0.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;

import java.util.ArrayList;
import java.util.List;

public class CategoriaInspeccionEntity {
    /**
     * Handle owned by the caller; nothing here opens or closes it.
     */
    private SQLiteDatabase db;
    public CategoriaInspeccionEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Writes fourteen columns but not idAndroid. Nothing checks for an existing row with the same
     * id and codigoEmpresa, so repeated calls create duplicates that consultarCategoriaEspecifica
     * will all return.
     */
    public void crearCategoriaInspeccion(CategoriaInspeccion categoriaInspeccion){
        String sql = "INSERT INTO T_CATEGORIA_INSP(T_CATEGORIA_INSP_id,T_CATEGORIA_INSP_nombre,T_CATEGORIA_INSP_perfil,T_CATEGORIA_INSP_bandFirma,T_CATEGORIA_INSP_bandFoto,T_CATEGORIA_INSP_estado,T_CATEGORIA_INSP_codigoEmpresa,T_CATEGORIA_INSP_idEmpresaLogi,T_CATEGORIA_INSP_observacion,T_CATEGORIA_INSP_fechaCreacion,T_CATEGORIA_INSP_tipo,bandObligatorio,estadoApp,icono)VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // Values are bound as text, so a missing value is stored as "null" like before
        db.execSQL(sql, new Object[]{
                String.valueOf(categoriaInspeccion.id),
                String.valueOf(categoriaInspeccion.nombre),
                String.valueOf(categoriaInspeccion.perfil),
                String.valueOf(categoriaInspeccion.bandFirma),
                String.valueOf(categoriaInspeccion.bandFoto),
                String.valueOf(categoriaInspeccion.estado),
                String.valueOf(categoriaInspeccion.codigoEmpresa),
                String.valueOf(categoriaInspeccion.idEmpresaLogi),
                String.valueOf(categoriaInspeccion.observacion),
                String.valueOf(categoriaInspeccion.fechaCreacion),
                String.valueOf(categoriaInspeccion.tipo),
                String.valueOf(categoriaInspeccion.bandObligatorio),
                String.valueOf(categoriaInspeccion.estadoApp),
                String.valueOf(categoriaInspeccion.icono)});
    }

    /**
     * Returns a list because the key pair is not kept unique here; an unknown pair gives an empty
     * list. Column 0 is idAndroid read with getInt, so every later cursor index is one past that
     * column's position in the insert.
     */
    public List<CategoriaInspeccion> consultarCategoriaEspecifica(String idCategoria, String codigoEmpresa){
        String sql = "SELECT idAndroid,T_CATEGORIA_INSP_id,T_CATEGORIA_INSP_nombre,T_CATEGORIA_INSP_perfil,T_CATEGORIA_INSP_bandFirma,T_CATEGORIA_INSP_bandFoto,T_CATEGORIA_INSP_estado,T_CATEGORIA_INSP_codigoEmpresa,T_CATEGORIA_INSP_idEmpresaLogi,T_CATEGORIA_INSP_observacion,T_CATEGORIA_INSP_fechaCreacion,T_CATEGORIA_INSP_tipo,bandObligatorio,estadoApp,icono " +
                "FROM T_CATEGORIA_INSP " +
                "WHERE T_CATEGORIA_INSP_id= ? AND T_CATEGORIA_INSP_codigoEmpresa= ?;";

        List<CategoriaInspeccion> listaCategoriaInspeccion = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(idCategoria), String.valueOf(codigoEmpresa)});
        if (c.moveToFirst()){
            do {

                CategoriaInspeccion st = new CategoriaInspeccion(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                listaCategoriaInspeccion.add(st);

            }while (c.moveToNext());
        }

        c.close();
        return listaCategoriaInspeccion;
    }

    /**
     * The signature takes tipo, codigoEmpresa, perfil but the SQL tests tipo, perfil,
     * codigoEmpresa, so the binding array reorders them; binding in signature order would compare
     * perfil against the company column.
     */
    public List<CategoriaInspeccion> consultarCategoriaInspeccion(String tipo, String codigoEmpresa, String perfil){
        String sql = "SELECT idAndroid,T_CATEGORIA_INSP_id,T_CATEGORIA_INSP_nombre,T_CATEGORIA_INSP_perfil,T_CATEGORIA_INSP_bandFirma,T_CATEGORIA_INSP_bandFoto,T_CATEGORIA_INSP_estado,T_CATEGORIA_INSP_codigoEmpresa,T_CATEGORIA_INSP_idEmpresaLogi,T_CATEGORIA_INSP_observacion,T_CATEGORIA_INSP_fechaCreacion,T_CATEGORIA_INSP_tipo,bandObligatorio,estadoApp,icono " +
                "FROM T_CATEGORIA_INSP " +
                "WHERE T_CATEGORIA_INSP_tipo= ? AND T_CATEGORIA_INSP_perfil= ? AND T_CATEGORIA_INSP_codigoEmpresa= ?;";

        List<CategoriaInspeccion> listaCategoriaInspeccion = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(tipo), String.valueOf(perfil), String.valueOf(codigoEmpresa)});
        if (c.moveToFirst()){
            do {

                CategoriaInspeccion st = new CategoriaInspeccion(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                listaCategoriaInspeccion.add(st);

            }while (c.moveToNext());
        }

        c.close();
        return listaCategoriaInspeccion;
    }

    /**
     * Rewrites every data column except estadoApp, so a value set by
     * editarEstadoCategoriaInspeccion survives this update. The id and codigoEmpresa it sets come
     * from the same fields as the WHERE keys, so a row can never be moved to another key here.
     */
    public void editarCategoriaInspeccion(CategoriaInspeccion categoriaInspeccion){
        String sql = "UPDATE T_CATEGORIA_INSP SET " +
                "T_CATEGORIA_INSP_id= ? " +
                ",T_CATEGORIA_INSP_nombre= ? " +
                ",T_CATEGORIA_INSP_perfil= ? " +
                ",T_CATEGORIA_INSP_bandFirma= ? " +
                ",T_CATEGORIA_INSP_bandFoto= ? " +
                ",T_CATEGORIA_INSP_estado= ? " +
                ",T_CATEGORIA_INSP_codigoEmpresa= ? " +
                ",T_CATEGORIA_INSP_idEmpresaLogi= ? " +
                ",T_CATEGORIA_INSP_observacion= ? " +
                ",T_CATEGORIA_INSP_fechaCreacion= ? " +
                ",T_CATEGORIA_INSP_tipo= ? " +
                ",bandObligatorio= ? " +
                ",icono= ? " +
                "WHERE T_CATEGORIA_INSP_id= ? AND T_CATEGORIA_INSP_codigoEmpresa= ? ;";

        db.execSQL(sql, new Object[]{
                String.valueOf(categoriaInspeccion.id),
                String.valueOf(categoriaInspeccion.nombre),
                String.valueOf(categoriaInspeccion.perfil),
                String.valueOf(categoriaInspeccion.bandFirma),
                String.valueOf(categoriaInspeccion.bandFoto),
                String.valueOf(categoriaInspeccion.estado),
                String.valueOf(categoriaInspeccion.codigoEmpresa),
                String.valueOf(categoriaInspeccion.idEmpresaLogi),
                String.valueOf(categoriaInspeccion.observacion),
                String.valueOf(categoriaInspeccion.fechaCreacion),
                String.valueOf(categoriaInspeccion.tipo),
                String.valueOf(categoriaInspeccion.bandObligatorio),
                String.valueOf(categoriaInspeccion.icono),
                String.valueOf(categoriaInspeccion.id),
                String.valueOf(categoriaInspeccion.codigoEmpresa)});
    }

    /**
     * Sets estadoApp on every row with this category's id and codigoEmpresa; estado is stored as
     * given, with a null becoming the text "null".
     */
    public void editarEstadoCategoriaInspeccion(CategoriaInspeccion categoriaInspeccion, String estado){
        String sql = "UPDATE T_CATEGORIA_INSP SET " +
                "estadoApp= ? " +
                "WHERE T_CATEGORIA_INSP_id= ? AND T_CATEGORIA_INSP_codigoEmpresa= ? ;";

        db.execSQL(sql, new Object[]{
                String.valueOf(estado),
                String.valueOf(categoriaInspeccion.id),
                String.valueOf(categoriaInspeccion.codigoEmpresa)});
    }

    /**
     * Sets estadoApp to the text '0' for every row in one tipo, perfil and company group, the same
     * filter consultarCategoriaInspeccion reads. The arguments are again reordered into tipo,
     * perfil, codigoEmpresa for binding.
     */
    public void reiniciarEstadoCategoriaInspeccion(String tipo, String codigoEmpresa, String perfil){
        String sql = "UPDATE T_CATEGORIA_INSP SET " +
                "estadoApp= '0' WHERE T_CATEGORIA_INSP_tipo= ? AND T_CATEGORIA_INSP_perfil= ? AND T_CATEGORIA_INSP_codigoEmpresa= ?;";

        db.execSQL(sql, new Object[]{String.valueOf(tipo), String.valueOf(perfil), String.valueOf(codigoEmpresa)});
    }
}
