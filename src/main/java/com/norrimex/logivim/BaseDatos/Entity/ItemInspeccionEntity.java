/*
 * Keeps inspection item definitions in T_ITEM_INSP, found and updated by id together with
 * codigoEmpresa. All values travel as bound string parameters. Both queries read the same 22
 * columns in a fixed order, map them by position into ItemInspeccion and return an empty list when
 * nothing matches. estadoApp is handled apart from the other fields: the full update leaves it
 * alone, editarEstadoItemInspeccion sets it for one item, and reinicarEstadoItemInspeccion resets
 * it to '0' for a whole category.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;

import java.util.ArrayList;
import java.util.List;

public class ItemInspeccionEntity {

    /**
     * Every method shares this handle, and nothing here opens or closes it.
     */
    private SQLiteDatabase db;

    public ItemInspeccionEntity(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Inserts one item with 21 bound values, whose order must match the 21 listed columns.
     * idAndroid is not listed, so its value comes from the table definition. String.valueOf stores
     * a null field as the text "null". No check is made for an existing row, so a second call with
     * the same id and codigoEmpresa adds a duplicate.
     */
    public void crearItemInspeccion( ItemInspeccion itemInspeccion){
        String INSERT = "INSERT INTO T_ITEM_INSP("
                +"id,"
                +"idCategoria,"
                +"nombre,"
                +"cantidad,"
                +"unidades,"
                +"bandCantidad,"
                +"bandTiene,"
                +"bandEstado,"
                +"bandObservacion,"
                +"descripcion,"
                +"bandFoto,"
                +"maxFotos,"
                +"estado,"
                +"fechaCreacion,"
                +"codigoEmpresa,"
                +"idEmpresaLogi,"
                +"descripcionUnidades,"
                +"otros,"
                +"bandObligatorio,"
                +"estadoApp,"
                +"icono)"
                + "VALUES ("
                +"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
                +");";
        // Values are bound by position, so adding a column means putting its value at the same
        // position in this array.
        db.execSQL(INSERT, new Object[]{
                String.valueOf(itemInspeccion.id),
                String.valueOf(itemInspeccion.idCategoria),
                String.valueOf(itemInspeccion.nombre),
                String.valueOf(itemInspeccion.cantidad),
                String.valueOf(itemInspeccion.unidades),
                String.valueOf(itemInspeccion.bandCantidad),
                String.valueOf(itemInspeccion.bandTiene),
                String.valueOf(itemInspeccion.bandEstado),
                String.valueOf(itemInspeccion.bandObservacion),
                String.valueOf(itemInspeccion.descripcion),
                String.valueOf(itemInspeccion.bandFoto),
                String.valueOf(itemInspeccion.maxFotos),
                String.valueOf(itemInspeccion.estado),
                String.valueOf(itemInspeccion.fechaCreacion),
                String.valueOf(itemInspeccion.codigoEmpresa),
                String.valueOf(itemInspeccion.idEmpresaLogi),
                String.valueOf(itemInspeccion.descripcionUnidades),
                String.valueOf(itemInspeccion.otros),
                String.valueOf(itemInspeccion.bandObligatorio),
                String.valueOf(itemInspeccion.estadoApp),
                String.valueOf(itemInspeccion.icono)});
    }

    /**
     * Looks up items by id and codigoEmpresa. If several rows share that pair, all of them are
     * returned.
     */
    public List<ItemInspeccion> consultarItemEspecifico(String id, String codigoEmpresa) {

        List<ItemInspeccion> lista = new ArrayList<ItemInspeccion>();

        String SELECT = "SELECT "
                + "idAndroid,"
                + "id,"
                + "idCategoria,"
                + "nombre,"
                + "cantidad,"
                + "unidades,"
                + "bandCantidad,"
                + "bandTiene,"
                + "bandEstado,"
                + "bandObservacion,"
                + "descripcion,"
                + "bandFoto,"
                + "maxFotos,"
                + "estado,"
                + "fechaCreacion,"
                + "codigoEmpresa,"
                + "idEmpresaLogi,"
                + "descripcionUnidades,"
                + "otros,"
                + "bandObligatorio,"
                + "estadoApp,"
                + "icono"
                +" FROM T_ITEM_INSP"
                +" WHERE id= ?"
                +" AND codigoEmpresa= ?"
                +";";

        Cursor c = db.rawQuery(SELECT, new String[]{String.valueOf(id), String.valueOf(codigoEmpresa)});

        //RECORRER TODOS LOS ITEMS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                // Only index 0, idAndroid, is read as an int. Indices 1 to 21 are read as strings
                // in SELECT column order, so numbers and flags come back as text.
                ItemInspeccion user = new ItemInspeccion(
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
                        c.getString(14),
                        c.getString(15),
                        c.getString(16),
                        c.getString(17),
                        c.getString(18),
                        c.getString(19),
                        c.getString(20),
                        c.getString(21)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * The SQL filters in the order idCategoria, estado, codigoEmpresa, which differs from this
     * method's parameter order. The bind array below follows the SQL order; swapping its last two
     * values would compare the estado column with the company code.
     */
    public List<ItemInspeccion> consultarItemCategoria(String idCategoria, String codigoEmpresa, String estado) {

        List<ItemInspeccion> lista = new ArrayList<ItemInspeccion>();

        String SELECT = "SELECT "
                + "idAndroid,"
                + "id,"
                + "idCategoria,"
                + "nombre,"
                + "cantidad,"
                + "unidades,"
                + "bandCantidad,"
                + "bandTiene,"
                + "bandEstado,"
                + "bandObservacion,"
                + "descripcion,"
                + "bandFoto,"
                + "maxFotos,"
                + "estado,"
                + "fechaCreacion,"
                + "codigoEmpresa,"
                + "idEmpresaLogi,"
                + "descripcionUnidades,"
                + "otros,"
                + "bandObligatorio,"
                + "estadoApp,"
                + "icono"
                +" FROM T_ITEM_INSP"
                +" WHERE idCategoria= ?"
                +" AND estado= ?"
                +" AND codigoEmpresa= ?"
                +";";

        Cursor c = db.rawQuery(SELECT, new String[]{
                String.valueOf(idCategoria), String.valueOf(estado), String.valueOf(codigoEmpresa)});

        //RECORRER TODOS LOS ITEMS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                ItemInspeccion user = new ItemInspeccion(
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
                        c.getString(14),
                        c.getString(15),
                        c.getString(16),
                        c.getString(17),
                        c.getString(18),
                        c.getString(19),
                        c.getString(20),
                        c.getString(21)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Overwrites 20 columns on the rows that match id and codigoEmpresa. estadoApp is not in the
     * SET list, so its current value is kept. The first 20 bound values fill the SET placeholders
     * and the last two fill the WHERE placeholders, so id and codigoEmpresa are written back with
     * the same values they matched.
     */
    public void editarItemInspeccion(ItemInspeccion itemInspeccion){
        String UPDATE = "UPDATE T_ITEM_INSP"
                +" SET id= ?"
                +" ,idCategoria= ?"
                +" ,nombre= ?"
                +" ,cantidad= ?"
                +" ,unidades= ?"
                +" ,bandCantidad= ?"
                +" ,bandTiene= ?"
                +" ,bandEstado= ?"
                +" ,bandObservacion= ?"
                +" ,descripcion= ?"
                +" ,bandFoto= ?"
                +" ,maxFotos= ?"
                +" ,estado= ?"
                +" ,fechaCreacion= ?"
                +" ,codigoEmpresa= ?"
                +" ,idEmpresaLogi= ?"
                +" ,descripcionUnidades= ?"
                +" ,otros= ?"
                +" ,bandObligatorio= ?"
                +" ,icono= ?"
                +" WHERE id= ?"
                +" AND codigoEmpresa= ?"
                +" ;";
        // If the WHERE clause matches no row, execSQL raises nothing and no row is created.
        db.execSQL(UPDATE, new Object[]{
                String.valueOf(itemInspeccion.id),
                String.valueOf(itemInspeccion.idCategoria),
                String.valueOf(itemInspeccion.nombre),
                String.valueOf(itemInspeccion.cantidad),
                String.valueOf(itemInspeccion.unidades),
                String.valueOf(itemInspeccion.bandCantidad),
                String.valueOf(itemInspeccion.bandTiene),
                String.valueOf(itemInspeccion.bandEstado),
                String.valueOf(itemInspeccion.bandObservacion),
                String.valueOf(itemInspeccion.descripcion),
                String.valueOf(itemInspeccion.bandFoto),
                String.valueOf(itemInspeccion.maxFotos),
                String.valueOf(itemInspeccion.estado),
                String.valueOf(itemInspeccion.fechaCreacion),
                String.valueOf(itemInspeccion.codigoEmpresa),
                String.valueOf(itemInspeccion.idEmpresaLogi),
                String.valueOf(itemInspeccion.descripcionUnidades),
                String.valueOf(itemInspeccion.otros),
                String.valueOf(itemInspeccion.bandObligatorio),
                String.valueOf(itemInspeccion.icono),
                String.valueOf(itemInspeccion.id),
                String.valueOf(itemInspeccion.codigoEmpresa)});
    }

    /**
     * Changes only estadoApp on the rows that match the item's id and codigoEmpresa; the other
     * fields of the passed object are ignored.
     */
    public void editarEstadoItemInspeccion(ItemInspeccion itemInspeccion, String estadoApp){
        String UPDATE = "UPDATE T_ITEM_INSP"
                +" SET estadoApp= ?"
                +" WHERE id= ?"
                +" AND codigoEmpresa= ?"
                +" ;";
        db.execSQL(UPDATE, new Object[]{
                String.valueOf(estadoApp),
                String.valueOf(itemInspeccion.id),
                String.valueOf(itemInspeccion.codigoEmpresa)});
    }

    /**
     * Sets estadoApp to '0' for every item of one category, estado and company in a single
     * statement, the bulk counterpart of editarEstadoItemInspeccion. The value is written as a
     * text literal, which fits how estadoApp is bound as a string elsewhere in this class.
     */
    public void reinicarEstadoItemInspeccion(String idCategoria, String codigoEmpresa, String estado){
        String UPDATE = "UPDATE T_ITEM_INSP"
                            +" SET estadoApp= '0'"
                            +" WHERE idCategoria= ?"
                            +" AND estado= ?"
                            +" AND codigoEmpresa= ?"
                            +";";
        // The bind order idCategoria, estado, codigoEmpresa matches the WHERE clause, not the
        // method's parameter order.
        db.execSQL(UPDATE, new Object[]{
                String.valueOf(idCategoria), String.valueOf(estado), String.valueOf(codigoEmpresa)});
    }
}
