/*
 * Persists photos attached to a remesa in T_FOTOS_REMESA and reads them back as FotosRemesaBO
 * objects through a caller-supplied SQLiteDatabase. Photos are addressed by remesa id plus photo
 * name, and both the name lookup and the envío update use that pair. consultarFotoRemesaXestado
 * lists rows by their envío value instead.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;

import java.util.ArrayList;
import java.util.List;

public class FotosRemesaEntity {
    private SQLiteDatabase db;
    public FotosRemesaEntity(SQLiteDatabase db) {
        this.db=db;
    }

    /**
     * getIdWeb goes into the T_FOTOS_REMESA_ID column, remesa id and envío are inlined, and the
     * name and path fill the two placeholders in that order; the returned id is the one dato
     * already carries.
     */
    public long crearFotoRemesa(FotosRemesaBO dato){
        String sql="INSERT INTO T_FOTOS_REMESA(T_FOTOS_REMESA_ID,T_FOTOS_REMESA_ID_REMESA," +
                "T_FOTOS_REMESA_NOMBRE_FOTO,T_FOTOS_REMESA_RUTA_FOTO,T_FOTOS_REMESA_ENVIO)" +
                "VALUES (" + dato.getIdWeb()
                + "," + dato.getIdRemesa()
                + ",?"
                + ",?"
                + "," + dato.getEnvio() + ");";
        db.execSQL(sql,new Object[]{String.valueOf(dato.getNombre()),String.valueOf(dato.getRuta())});
        return dato.getId();
    }

    public List<FotosRemesaBO> consultarFotoRemesaXestado(int estado){
        List<FotosRemesaBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_FOTOS_REMESA,T_FOTOS_REMESA_ID,T_FOTOS_REMESA_ID_REMESA," +
                "T_FOTOS_REMESA_NOMBRE_FOTO,T_FOTOS_REMESA_RUTA_FOTO,T_FOTOS_REMESA_ENVIO " +
                "FROM T_FOTOS_REMESA WHERE T_FOTOS_REMESA_ENVIO=" + estado + ";";
        Cursor cursor=db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            do{
                // Indices follow the SELECT: 0 is the local primary key as int, 1 the web id, 2
                // the remesa id, 3 the name, 4 the path and 5 envío.
                FotosRemesaBO item=new FotosRemesaBO(cursor.getInt(0),cursor.getLong(1),cursor.getLong(2),
                        cursor.getString(3),cursor.getString(4),cursor.getInt(5));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    /**
     * Remesa is inlined as a number and the name is bound. For remesa 15 and name foto1.jpg, the
     * clause becomes T_FOTOS_REMESA_ID_REMESA=15 AND T_FOTOS_REMESA_NOMBRE_FOTO= ? with foto1.jpg
     * bound.
     */
    public List<FotosRemesaBO> consultarFotoRemesaXremesaXnombre(long remesa,String nombre){
        List<FotosRemesaBO> resultado=new ArrayList<>();
        String sql="SELECT PK_T_FOTOS_REMESA,T_FOTOS_REMESA_ID,T_FOTOS_REMESA_ID_REMESA," +
                "T_FOTOS_REMESA_NOMBRE_FOTO,T_FOTOS_REMESA_RUTA_FOTO,T_FOTOS_REMESA_ENVIO " +
                "FROM T_FOTOS_REMESA WHERE T_FOTOS_REMESA_ID_REMESA=" + remesa + " AND T_FOTOS_REMESA_NOMBRE_FOTO= ? ;";
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(nombre)});
        if (cursor.moveToFirst()){
            do{
                FotosRemesaBO item=new FotosRemesaBO(cursor.getInt(0),cursor.getLong(1),cursor.getLong(2),
                        cursor.getString(3),cursor.getString(4),cursor.getInt(5));
                resultado.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return resultado;
    }

    public int editarFotoRemesa(FotosRemesaBO dato){
        // Only the envío column changes, for every row with this remesa and name, and the method
        // returns 1 regardless of how many rows that was.
        String sql="UPDATE T_FOTOS_REMESA SET T_FOTOS_REMESA_ENVIO=" + dato.getEnvio() + " WHERE T_FOTOS_REMESA_ID_REMESA=" + dato.getIdRemesa() + " AND T_FOTOS_REMESA_NOMBRE_FOTO= ?;";
        db.execSQL(sql,new Object[]{String.valueOf(dato.getNombre())});
        return 1;
    }

}
