/*
 * Stores and reads the per-item results of an inspection in the table T_EJECUCION_INSP. Every
 * value is written as a string through bound ? arguments. Reads can go by inspection code plus
 * item id, by inspection code alone, or by the row's own code. Two update methods mirror the first
 * and last of these lookups: one matches codeInspeccion and idItem, the other matches code. Each
 * query selects the same seventeen columns in the same order and maps them by index into
 * EjecucionInspeccion objects.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;

import java.util.ArrayList;
import java.util.List;

public class EjecucionInspeccionEntity {

    /**
     * Passed in by the caller and used by every method; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public EjecucionInspeccionEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**metodo para crear la ejecucion de una inspeccion*/
    public void crearEjecucionInspeccion(EjecucionInspeccion ejecucionInspeccion){
        // idAndroid is not in the column list, so its value comes from the table definition; it is
        // read back as the first column of every query.
        String insert = "INSERT INTO T_EJECUCION_INSP("
                +"id,"
                +"idInspeccion,"
                +"codeInspeccion,"
                +"code,"
                +"idItem,"
                +"item,"
                +"categoria,"
                +"datoEstado,"
                +"datoTiene,"
                +"datoCantidad,"
                +"observacion,"
                +"fechaEvento,"
                +"fechaCreacion,"
                +"estado,"
                +"codigoEmpresa,"
                +"idEmpresaLogi"
                +")VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // The sixteen values must stay in the same order as the column list above. String.valueOf
        // writes a null field as the text "null".
        db.execSQL(insert, new Object[]{
                String.valueOf(ejecucionInspeccion.id),
                String.valueOf(ejecucionInspeccion.idInspeccion),
                String.valueOf(ejecucionInspeccion.codeInspeccion),
                String.valueOf(ejecucionInspeccion.code),
                String.valueOf(ejecucionInspeccion.idItem),
                String.valueOf(ejecucionInspeccion.item),
                String.valueOf(ejecucionInspeccion.categoria),
                String.valueOf(ejecucionInspeccion.datoEstado),
                String.valueOf(ejecucionInspeccion.datoTiene),
                String.valueOf(ejecucionInspeccion.datoCantidad),
                String.valueOf(ejecucionInspeccion.observacion),
                String.valueOf(ejecucionInspeccion.fechaEvento),
                String.valueOf(ejecucionInspeccion.fechaCreacion),
                String.valueOf(ejecucionInspeccion.estado),
                String.valueOf(ejecucionInspeccion.codigoEmpresa),
                String.valueOf(ejecucionInspeccion.idEmpresaLogi)
        });
    }

    /**metodo para consultar la ejecucion de un item de una inspeccion */
    public List<EjecucionInspeccion> consultarEjecucionEspecifica(String codigo, String codigo_item){
        // Returned empty when nothing matches.
        List<EjecucionInspeccion> listEjecucionInspeccion = new ArrayList<>();

        // The column order here fixes the cursor indexes used below: idAndroid at 0 and the
        // sixteen inserted columns at 1 to 16.
        String consulta = "SELECT "
                +"idAndroid,"
                +"id,"
                +"idInspeccion,"
                +"codeInspeccion,"
                +"code,"
                +"idItem,"
                +"item,"
                +"categoria,"
                +"datoEstado,"
                +"datoTiene,"
                +"datoCantidad,"
                +"observacion,"
                +"fechaEvento,"
                +"fechaCreacion,"
                +"estado,"
                +"codigoEmpresa,"
                +"idEmpresaLogi"
                + " FROM T_EJECUCION_INSP"
                + " WHERE codeInspeccion= ?"
                + " AND idItem= ?"+";";

        // codigo is bound to codeInspeccion and codigo_item to idItem. A null argument becomes the
        // text "null", so it matches only rows stored from null fields by
        // crearEjecucionInspeccion.
        Cursor resultado = db.rawQuery(consulta, new String[]{
                String.valueOf(codigo),
                String.valueOf(codigo_item)
        });

        // An empty result skips the loop and leaves the list empty.
        if (resultado.moveToFirst()){
            do {
                // Only idAndroid is read as an int; all other columns come back as strings,
                // matching how they were written.
                listEjecucionInspeccion.add(new EjecucionInspeccion(
                        resultado.getInt(0),
                        resultado.getString(1),
                        resultado.getString(2),
                        resultado.getString(3),
                        resultado.getString(4),
                        resultado.getString(5),
                        resultado.getString(6),
                        resultado.getString(7),
                        resultado.getString(8),
                        resultado.getString(9),
                        resultado.getString(10),
                        resultado.getString(11),
                        resultado.getString(12),
                        resultado.getString(13),
                        resultado.getString(14),
                        resultado.getString(15),
                        resultado.getString(16)
                ));
            }while (resultado.moveToNext());
        }

        // Closed before the list is returned.
        resultado.close();
        return listEjecucionInspeccion;
    }

    /**metodo para consultar la ejecuciones de una inspeccion */
    public List<EjecucionInspeccion> consultarEjecucionInspeccion(String codigo){
        // Collects every item row for one inspection code, in whatever order SQLite returns them,
        // since the query has no ORDER BY.
        List<EjecucionInspeccion> listEjecucionInspeccion = new ArrayList<>();

        String consulta = "SELECT "
                +"idAndroid,"
                +"id,"
                +"idInspeccion,"
                +"codeInspeccion,"
                +"code,"
                +"idItem,"
                +"item,"
                +"categoria,"
                +"datoEstado,"
                +"datoTiene,"
                +"datoCantidad,"
                +"observacion,"
                +"fechaEvento,"
                +"fechaCreacion,"
                +"estado,"
                +"codigoEmpresa,"
                +"idEmpresaLogi"
                + " FROM T_EJECUCION_INSP"
                + " WHERE codeInspeccion= ?"+";";

        // codigo is bound to codeInspeccion; String.valueOf(null) gives "null", the same text a
        // null field gets on insert.
        Cursor resultado = db.rawQuery(consulta, new String[]{String.valueOf(codigo)});

        if (resultado.moveToFirst()){
            do {
                // Same index mapping as consultarEjecucionEspecifica; the three SELECT lists must
                // change together.
                listEjecucionInspeccion.add(new EjecucionInspeccion(
                        resultado.getInt(0),
                        resultado.getString(1),
                        resultado.getString(2),
                        resultado.getString(3),
                        resultado.getString(4),
                        resultado.getString(5),
                        resultado.getString(6),
                        resultado.getString(7),
                        resultado.getString(8),
                        resultado.getString(9),
                        resultado.getString(10),
                        resultado.getString(11),
                        resultado.getString(12),
                        resultado.getString(13),
                        resultado.getString(14),
                        resultado.getString(15),
                        resultado.getString(16)
                ));
            }while (resultado.moveToNext());
        }

        resultado.close();
        return listEjecucionInspeccion;
    }

    /**metodo para consultar la ejecucion de una inspeccion por su code */
    public List<EjecucionInspeccion> consultarEjecucionEspecificaCode(String code){
        // Returns a list, so more than one row comes back if several rows share the same code.
        List<EjecucionInspeccion> listEjecucionInspeccion = new ArrayList<>();

        String consulta = "SELECT "
                +"idAndroid,"
                +"id,"
                +"idInspeccion,"
                +"codeInspeccion,"
                +"code,"
                +"idItem,"
                +"item,"
                +"categoria,"
                +"datoEstado,"
                +"datoTiene,"
                +"datoCantidad,"
                +"observacion,"
                +"fechaEvento,"
                +"fechaCreacion,"
                +"estado,"
                +"codigoEmpresa,"
                +"idEmpresaLogi"
                + " FROM T_EJECUCION_INSP"
                + " WHERE code= ?"+";";

        // The single argument is bound to the code column.
        Cursor resultado = db.rawQuery(consulta, new String[]{String.valueOf(code)});

        if (resultado.moveToFirst()){
            do {
                listEjecucionInspeccion.add(new EjecucionInspeccion(
                        resultado.getInt(0),
                        resultado.getString(1),
                        resultado.getString(2),
                        resultado.getString(3),
                        resultado.getString(4),
                        resultado.getString(5),
                        resultado.getString(6),
                        resultado.getString(7),
                        resultado.getString(8),
                        resultado.getString(9),
                        resultado.getString(10),
                        resultado.getString(11),
                        resultado.getString(12),
                        resultado.getString(13),
                        resultado.getString(14),
                        resultado.getString(15),
                        resultado.getString(16)
                ));
            }while (resultado.moveToNext());
        }

        resultado.close();
        return listEjecucionInspeccion;
    }

    /**metodo para actualizar los datos de la ejecucion de las inspecciones */
    public void editarEjecucionInspeccion(EjecucionInspeccion ejecucionInspeccion){
        // Rows are matched on codeInspeccion and idItem, the same pair
        // consultarEjecucionEspecifica searches by. Those two columns are only in the WHERE
        // clause, so they keep their values, while code can be rewritten. Every row with that pair
        // gets the same values.
        String update = "UPDATE T_EJECUCION_INSP"
                +" SET "
                +"id= ?,"+
                "idInspeccion= ?,"+
                "code= ?,"+
                "item= ?,"+
                "categoria= ?,"+
                "datoEstado= ?,"+
                "datoTiene= ?,"+
                "datoCantidad= ?,"+
                "observacion= ?,"+
                "fechaEvento= ?,"+
                "fechaCreacion= ?,"+
                "estado= ?,"+
                "codigoEmpresa= ?,"+
                "idEmpresaLogi= ?"
                +" WHERE "+
                "codeInspeccion= ?"+
                " AND "+
                "idItem= ?"+";";

        // The first fourteen values fill the SET placeholders in order and the last two fill the
        // WHERE clause. A new SET column needs its value added before those last two.
        db.execSQL(update, new Object[]{
                String.valueOf(ejecucionInspeccion.id),
                String.valueOf(ejecucionInspeccion.idInspeccion),
                String.valueOf(ejecucionInspeccion.code),
                String.valueOf(ejecucionInspeccion.item),
                String.valueOf(ejecucionInspeccion.categoria),
                String.valueOf(ejecucionInspeccion.datoEstado),
                String.valueOf(ejecucionInspeccion.datoTiene),
                String.valueOf(ejecucionInspeccion.datoCantidad),
                String.valueOf(ejecucionInspeccion.observacion),
                String.valueOf(ejecucionInspeccion.fechaEvento),
                String.valueOf(ejecucionInspeccion.fechaCreacion),
                String.valueOf(ejecucionInspeccion.estado),
                String.valueOf(ejecucionInspeccion.codigoEmpresa),
                String.valueOf(ejecucionInspeccion.idEmpresaLogi),
                String.valueOf(ejecucionInspeccion.codeInspeccion),
                String.valueOf(ejecucionInspeccion.idItem)
        });
    }

    /**metodo para actualizar los datos de la ejecucion de las inspecciones */
    public void editarEjecucionInspeccionCode(EjecucionInspeccion ejecucionInspeccion){
        // Rows are matched on code alone. codeInspeccion and idItem are not in SET, so an item's
        // link to its inspection stays as it was. execSQL returns nothing, so a caller cannot tell
        // whether any row matched.
        String update = "UPDATE T_EJECUCION_INSP"
                +" SET "
                +"id= ?,"+
                "idInspeccion= ?,"+
                "item= ?,"+
                "categoria= ?,"+
                "datoEstado= ?,"+
                "datoTiene= ?,"+
                "datoCantidad= ?,"+
                "observacion= ?,"+
                "fechaEvento= ?,"+
                "fechaCreacion= ?,"+
                "estado= ?,"+
                "codigoEmpresa= ?,"+
                "idEmpresaLogi= ?"
                +" WHERE "+
                "code= ?"+";";

        // Thirteen SET values in column order, then code for the WHERE clause.
        db.execSQL(update, new Object[]{
                String.valueOf(ejecucionInspeccion.id),
                String.valueOf(ejecucionInspeccion.idInspeccion),
                String.valueOf(ejecucionInspeccion.item),
                String.valueOf(ejecucionInspeccion.categoria),
                String.valueOf(ejecucionInspeccion.datoEstado),
                String.valueOf(ejecucionInspeccion.datoTiene),
                String.valueOf(ejecucionInspeccion.datoCantidad),
                String.valueOf(ejecucionInspeccion.observacion),
                String.valueOf(ejecucionInspeccion.fechaEvento),
                String.valueOf(ejecucionInspeccion.fechaCreacion),
                String.valueOf(ejecucionInspeccion.estado),
                String.valueOf(ejecucionInspeccion.codigoEmpresa),
                String.valueOf(ejecucionInspeccion.idEmpresaLogi),
                String.valueOf(ejecucionInspeccion.code)
        });
    }
}
