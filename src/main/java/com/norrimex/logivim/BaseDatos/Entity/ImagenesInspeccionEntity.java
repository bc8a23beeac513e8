/*
 * Stores and looks up inspection photo records in the T_FOTOS_INSP table, using ruta together with
 * code as the key for lookup and update. Every value is bound as a string parameter. Each query
 * maps cursor columns by position into FotosInspeccion and returns an empty list when nothing
 * matches.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.FotosInspeccion;

import java.util.ArrayList;
import java.util.List;

public class ImagenesInspeccionEntity {

    private SQLiteDatabase db;

    public ImagenesInspeccionEntity(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Inserts one photo row. idAndroid is not in the column list, so its value comes from the
     * table definition. Each field passes through String.valueOf, so a null field is stored as the
     * text "null". No check is made for an existing row with the same ruta and code, so calling
     * this twice adds a duplicate, and consultarFotoEspecifica then returns both rows.
     */
    public void crearImagenInspeccion( FotosInspeccion fotosInspeccion){
        String INSERT = "INSERT INTO T_FOTOS_INSP("
                +"nombre,"
                +"ruta,"
                +"code,"
                +"fecha,"
                +"estado,"
                +"envio)"
                + "VALUES ("
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?"
                +");";
        db.execSQL(INSERT, new Object[]{
                String.valueOf(fotosInspeccion.nombre),
                String.valueOf(fotosInspeccion.ruta),
                String.valueOf(fotosInspeccion.code),
                String.valueOf(fotosInspeccion.fecha),
                String.valueOf(fotosInspeccion.estado),
                String.valueOf(fotosInspeccion.envio)});
    }

    public List<FotosInspeccion> consultarFotoEspecifica(String ruta, String code) {

        List<FotosInspeccion> lista = new ArrayList<FotosInspeccion>();

        String SELECT = "SELECT "
                + "idAndroid,"
                + "nombre,"
                + "ruta,"
                + "code,"
                + "fecha,"
                + "estado,"
                + "envio"
                +" FROM T_FOTOS_INSP"
                +" WHERE ruta= ?"
                +" AND code= ?"
                +";";

        Cursor c = db.rawQuery(SELECT, new String[]{String.valueOf(ruta), String.valueOf(code)});

        //RECORRER TODAS LAS FOTOS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                // Index 0, idAndroid, is read as an int; indices 1 to 6 follow the SELECT order
                // and are all read as strings.
                FotosInspeccion user = new FotosInspeccion(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Returns every photo that shares one code, whatever its ruta.
     */
    public List<FotosInspeccion> consultarFotoCode( String code) {

        List<FotosInspeccion> lista = new ArrayList<FotosInspeccion>();

        String SELECT = "SELECT "
                + "idAndroid,"
                + "nombre,"
                + "ruta,"
                + "code,"
                + "fecha,"
                + "estado,"
                + "envio"
                +" FROM T_FOTOS_INSP"
                +" WHERE code= ?"
                +";";

        Cursor c = db.rawQuery(SELECT, new String[]{String.valueOf(code)});

        //RECORRER TODAS LAS FOTOS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                FotosInspeccion user = new FotosInspeccion(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Updates nombre, fecha, estado and envio on every row that matches both ruta and code. ruta
     * and code themselves stay as they are because they form the match. If no row matches, execSQL
     * changes nothing and reports nothing, so a missing photo row is not created here.
     */
    public void editarFotoInspeccion(FotosInspeccion fotosInspeccion){
        String UPDATE = "UPDATE T_FOTOS_INSP"
                +" SET nombre= ?"
                +" ,fecha= ?"
                +" ,estado= ?"
                +" ,envio= ?"
                +" WHERE ruta= ?"
                +" AND code= ?"
                +" ;";
        // Values are bound by position: the first four fill the SET placeholders and the last two
        // fill the WHERE placeholders, in that order.
        db.execSQL(UPDATE, new Object[]{
                String.valueOf(fotosInspeccion.nombre),
                String.valueOf(fotosInspeccion.fecha),
                String.valueOf(fotosInspeccion.estado),
                String.valueOf(fotosInspeccion.envio),
                String.valueOf(fotosInspeccion.ruta),
                String.valueOf(fotosInspeccion.code)});
    }
}
