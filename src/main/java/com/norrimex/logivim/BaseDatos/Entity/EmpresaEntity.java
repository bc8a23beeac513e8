/*
 * Reads and writes company records in the table T_EMPRESA. Text fields go in through bound ?
 * arguments, and numeric ones are concatenated into the SQL. Three queries select the same eight
 * columns and map them by index into EmpresasBO lists. They look up by web id, by codigo or by web
 * service address. The update matches on the web id, the same value the insert stores in
 * T_EMPRESA_ID.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;

import java.util.ArrayList;
import java.util.List;

public class EmpresaEntity {

    /**
     * Supplied by the caller and used by every method; never opened or closed here.
     */
    private SQLiteDatabase db;

    public EmpresaEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /** Metodo para crear la empresa*/
    public long crearEmpresa(EmpresasBO empresasBO){

        // getIdWeb fills T_EMPRESA_ID and getEstado is concatenated as a number. The five ? are
        // bound in order by nombre, nit, web service, observaciones and codigo. PK_T_EMPRESA is
        // left out, so its value comes from the table definition.
        String sql = "INSERT INTO T_EMPRESA("
                +"T_EMPRESA_ID,"
                +"T_EMPRESA_NOMBRE,"
                +"T_EMPRESA_NIT,"
                +"T_EMPRESA_WEB_SERVICE,"
                +"T_EMPRESA_ESTADO,"
                +"T_EMPRESA_OBSERVACIONES,"
                +"T_EMPRESA_CODIGO"
                +")"
                +"VALUES ("
                + empresasBO.getIdWeb() +","
                + "?,"
                + "?,"
                + "?,"
                + empresasBO.getEstado() +","
                + "?,"
                + "?"
                +");";

        // String.valueOf stores a null text field as the word "null" rather than SQL NULL.
        db.execSQL(sql, new Object[]{
                String.valueOf(empresasBO.getNombre()),
                String.valueOf(empresasBO.getNit()),
                String.valueOf(empresasBO.getWebService()),
                String.valueOf(empresasBO.getObservaciones()),
                String.valueOf(empresasBO.getCodigo())
        });

        // Returns the id already on the BO, not the key of the inserted row; execSQL gives none
        // back.
        return empresasBO.getId();

    }

    /**Retona una empresa es especifico dependiendo del codigo ID */
    public List<EmpresasBO> consultarEmpresa(int idEmpresa){

        // Empty when no company has that web id; a list lets duplicates of the id all come back.
        List<EmpresasBO> listEmpresasBO = new ArrayList<>();

        // The integer id is concatenated into the WHERE clause, while the codigo and url lookups
        // below bind their values instead.
        String sql = "SELECT "
                +"PK_T_EMPRESA,"
                +"T_EMPRESA_ID,"
                +"T_EMPRESA_NOMBRE,"
                +"T_EMPRESA_NIT,"
                +"T_EMPRESA_WEB_SERVICE,"
                +"T_EMPRESA_ESTADO,"
                +"T_EMPRESA_OBSERVACIONES,"
                +"T_EMPRESA_CODIGO"
                +" FROM T_EMPRESA"
                +" WHERE T_EMPRESA_ID="
                +idEmpresa +";";

        Cursor resultado = db.rawQuery(sql, null);

        if (resultado.moveToFirst()) {
            do {

                // Indexes follow the SELECT order: 0 primary key, 1 web id, 2 nombre, 3 nit, 4 web
                // service, 5 estado, 6 observaciones, 7 codigo. Both id columns are read as int.
                listEmpresasBO.add(new EmpresasBO(
                        resultado.getInt(0),
                        resultado.getInt(1),
                        resultado.getString(2),
                        resultado.getString(3),
                        resultado.getString(4),
                        resultado.getInt(5),
                        resultado.getString(6),
                        resultado.getString(7)
                ));

            } while (resultado.moveToNext());
        }

        // Closed before returning, so callers never handle the cursor.
        resultado.close();
        return  listEmpresasBO;
    }

    /**Retona una empresa es especifico dependiendo del codigo */
    public List<EmpresasBO> consultarEmpresaXcodigo(String codigo){

        List<EmpresasBO> listEmpresasBO = new ArrayList<>();

        String sql = "SELECT "
                +"PK_T_EMPRESA,"
                +"T_EMPRESA_ID,"
                +"T_EMPRESA_NOMBRE,"
                +"T_EMPRESA_NIT,"
                +"T_EMPRESA_WEB_SERVICE,"
                +"T_EMPRESA_ESTADO,"
                +"T_EMPRESA_OBSERVACIONES,"
                +"T_EMPRESA_CODIGO"
                +" FROM T_EMPRESA"
                +" WHERE T_EMPRESA_CODIGO= "
                +"? ;";

        // codigo is bound to T_EMPRESA_CODIGO; a null argument becomes the text "null" and matches
        // only rows saved from a null codigo.
        Cursor resultado = db.rawQuery(sql, new String[]{String.valueOf(codigo)});

        if (resultado.moveToFirst()) {
            do {

                // Same mapping as consultarEmpresa; the three SELECT lists must stay identical.
                listEmpresasBO.add(new EmpresasBO(
                        resultado.getInt(0),
                        resultado.getInt(1),
                        resultado.getString(2),
                        resultado.getString(3),
                        resultado.getString(4),
                        resultado.getInt(5),
                        resultado.getString(6),
                        resultado.getString(7)
                ));

            } while (resultado.moveToNext());
        }

        resultado.close();
        return  listEmpresasBO;
    }

    /**Retona una empresa es especifico dependiendo por el webservice */
    public List<EmpresasBO> consultarEmpresaXurl(String url){

        // Matches the stored web service text exactly, so an address that differs only in case or
        // a trailing slash finds nothing.
        List<EmpresasBO> listEmpresasBO = new ArrayList<>();

        String sql = "SELECT "
                +"PK_T_EMPRESA,"
                +"T_EMPRESA_ID,"
                +"T_EMPRESA_NOMBRE,"
                +"T_EMPRESA_NIT,"
                +"T_EMPRESA_WEB_SERVICE,"
                +"T_EMPRESA_ESTADO,"
                +"T_EMPRESA_OBSERVACIONES,"
                +"T_EMPRESA_CODIGO"
                +" FROM T_EMPRESA"
                +" WHERE T_EMPRESA_WEB_SERVICE= "
                +"? ;";

        // url is bound to T_EMPRESA_WEB_SERVICE as one string argument.
        Cursor resultado = db.rawQuery(sql, new String[]{String.valueOf(url)});

        if (resultado.moveToFirst()) {
            do {

                listEmpresasBO.add(new EmpresasBO(
                        resultado.getInt(0),
                        resultado.getInt(1),
                        resultado.getString(2),
                        resultado.getString(3),
                        resultado.getString(4),
                        resultado.getInt(5),
                        resultado.getString(6),
                        resultado.getString(7)
                ));

            } while (resultado.moveToNext());
        }

        resultado.close();
        return  listEmpresasBO;
    }

    /**Metodo para actualizar los datos de la empresa*/
    public int editarEmpresa(EmpresasBO empresasBO){

        ContentValues registro = new ContentValues();
        // Matched on the web id, the same value crearEmpresa stored in T_EMPRESA_ID; that column
        // itself is not in the values and never changes here.
        String where = "T_EMPRESA_ID="+empresasBO.getIdWeb();

        registro.put("T_EMPRESA_NOMBRE",empresasBO.getNombre());
        registro.put("T_EMPRESA_NIT",empresasBO.getNit());
        registro.put("T_EMPRESA_WEB_SERVICE",empresasBO.getWebService());
        registro.put("T_EMPRESA_ESTADO",empresasBO.getEstado());
        registro.put("T_EMPRESA_OBSERVACIONES",empresasBO.getObservaciones());
        registro.put("T_EMPRESA_CODIGO",empresasBO.getCodigo());

        // Returns the number of rows changed; 0 means no company had that web id, and nothing is
        // inserted.
        int resp = db.update("T_EMPRESA", registro, where, null);

        return resp;
    }
}
