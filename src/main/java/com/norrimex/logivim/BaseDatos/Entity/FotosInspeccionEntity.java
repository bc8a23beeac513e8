/*
 * Saves and reads inspection photo records in T_FOTOS_INSPECCION through a SQLiteDatabase supplied
 * by the caller. A record is identified by its inspection date plus plate, and both the lookup and
 * the update filter on that pair. The update only changes the envío column. Reads return
 * FotoInspeccionBO objects built from six selected columns, with the first constructor argument
 * fixed at 0 because no primary key column is selected.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;

import java.util.ArrayList;
import java.util.List;

public class FotosInspeccionEntity {
    private SQLiteDatabase db;
    public FotosInspeccionEntity(SQLiteDatabase db) {
        this.db=db;
    }

    /**
     * Web id and envío are inlined; plate, inspection date, name and path are bound to the four
     * placeholders in that order, and dato.getId() is returned unchanged.
     */
    public long crearFotoInspeccion(FotoInspeccionBO dato){
        String sql="INSERT INTO T_FOTOS_INSPECCION(T_FOTOS_INSPECCION_ID_WEB," +
                "T_FOTOS_INSPECCION_PLACA," +
                "T_FOTOS_INSPECCION_FECHA_INSPECCION," +
                "T_FOTOS_INSPECCION_NOMBRE," +
                "T_FOTOS_INSPECCION_RUTA," +
                "T_FOTOS_INSPECCION_ENVIO)" +
                "VALUES (" + dato.getIdWeb()
                + ",?"
                + ",?"
                + ",?"
                + ",?"
                + "," + dato.getEnvio() + ");";
        db.execSQL(sql,new Object[]{String.valueOf(dato.getPlaca()),String.valueOf(dato.getFechaInspeccion()),
                String.valueOf(dato.getNombre()),String.valueOf(dato.getRuta())});
        return dato.getId();
    }

    /**
     * The parameter is named estado, but it is compared against T_FOTOS_INSPECCION_ENVIO, the only
     * filter.
     */
    public List<FotoInspeccionBO> consultarFotoInspeccionXestado(int estado){
        List<FotoInspeccionBO> resultado=new ArrayList<>();
        String sql="SELECT T_FOTOS_INSPECCION_ID_WEB," +
                "T_FOTOS_INSPECCION_PLACA," +
                "T_FOTOS_INSPECCION_FECHA_INSPECCION," +
                "T_FOTOS_INSPECCION_NOMBRE," +
                "T_FOTOS_INSPECCION_RUTA," +
                "T_FOTOS_INSPECCION_ENVIO " +
                "FROM T_FOTOS_INSPECCION WHERE T_FOTOS_INSPECCION_ENVIO=" + estado + ";";
        Cursor cursor=db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            do{
                // The 0 fills the id slot since the SELECT reads no primary key, so cursor index 0
                // here is the web id, one position earlier than in the other entities.
                FotoInspeccionBO item=new FotoInspeccionBO(0,cursor.getLong(0),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getInt(5));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    /**
     * Both values are bound and compared as text; a date and plate with no photos yields an empty
     * list.
     */
    public List<FotoInspeccionBO> consultarFotoInspeccionXfechaXplaca(String evento,String placa){
        List<FotoInspeccionBO> resultado=new ArrayList<>();
        String sql="SELECT T_FOTOS_INSPECCION_ID_WEB," +
                "T_FOTOS_INSPECCION_PLACA," +
                "T_FOTOS_INSPECCION_FECHA_INSPECCION," +
                "T_FOTOS_INSPECCION_NOMBRE," +
                "T_FOTOS_INSPECCION_RUTA," +
                "T_FOTOS_INSPECCION_ENVIO " +
                "FROM T_FOTOS_INSPECCION WHERE T_FOTOS_INSPECCION_FECHA_INSPECCION= ? AND T_FOTOS_INSPECCION_PLACA= ?;";
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(evento),String.valueOf(placa)});
        if (cursor.moveToFirst()){
            do{
                FotoInspeccionBO item=new FotoInspeccionBO(0,cursor.getLong(0),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getInt(5));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    public int editarFotoInspeccion(FotoInspeccionBO dato){
        // Every row sharing the date and plate gets the new envío value, for example all photos of
        // one inspection at once; other fields of dato are not used.
        String sql="UPDATE T_FOTOS_INSPECCION SET T_FOTOS_INSPECCION_ENVIO=" + dato.getEnvio() + " WHERE T_FOTOS_INSPECCION_FECHA_INSPECCION= ? AND T_FOTOS_INSPECCION_PLACA= ?;";
        db.execSQL(sql,new Object[]{String.valueOf(dato.getFechaInspeccion()),String.valueOf(dato.getPlaca())});
        // 1 is returned whatever number of rows matched, since execSQL reports no count.
        return 1;
    }
}
