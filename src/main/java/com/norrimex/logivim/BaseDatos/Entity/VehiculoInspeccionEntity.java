/*
 * Stores vehicle inspections the same way the trailer store does, in the table
 * T_VEHICULO_INSPECCION with the same eight columns and VehiculoInspectionBO as the row object.
 * Inserts place the numeric fields in the SQL text and bind the name and observations. Reads
 * select the columns in a fixed order that the BO constructor calls rely on, and updates go
 * through ContentValues keyed by web id. The database handle from the constructor is shared by
 * every method.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;

import java.util.ArrayList;
import java.util.List;

public class VehiculoInspeccionEntity {

    private SQLiteDatabase db;
    public VehiculoInspeccionEntity(SQLiteDatabase db) {this.db = db;}

    /**
     * Returns the BO's own id, not the SQLite row id of the inserted row; the name and
     * observations are bound in that order, and a null object among them is stored as the text
     * null.
     */
    public long crearVehiculoInspeccion(VehiculoInspectionBO vehiculoInspectionBO) {

        //Insertamos los datos en la tabla de inspección de vehículo
        String sql = "INSERT INTO T_VEHICULO_INSPECCION" +
                "(T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH)" +
                "VALUES (" + vehiculoInspectionBO.getIdWeb() + "," + vehiculoInspectionBO.getValorDetalle() + ",?," +vehiculoInspectionBO.getDefecto()+  ",?,"+vehiculoInspectionBO.getEstado()+  ","+vehiculoInspectionBO.getTipoVehiculo()+
                ");";
        db.execSQL(sql, new Object[]{String.valueOf(vehiculoInspectionBO.getNombre()),
                String.valueOf(vehiculoInspectionBO.getObservaciones())});

        return vehiculoInspectionBO.getId();
    }

    /**
     * Returns all rows with this web id, of any type; the list is empty when none match.
     */
    public List<VehiculoInspectionBO> consultarVehiculoInspectionBoXid(int id) {
        List<VehiculoInspectionBO> listaInspeccion = new ArrayList<>();
        String sql = "SELECT PK_T_VEHICULO_INSPECCION,T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH FROM T_VEHICULO_INSPECCION WHERE T_VEHICULO_INSPECCION_ID_WEB=" + id
                + ";";
        Cursor cu = this.db.rawQuery(sql, null);

        if (cu.moveToFirst()) {

            do {
                // Index 2 (valor detalle) is read with getLong here, so values beyond the int
                // range are kept, whereas the trailer store reads the same column with getInt.
                VehiculoInspectionBO vehiculoInspection = new VehiculoInspectionBO(cu.getInt(0), cu.getInt(1), cu.getLong(2),cu.getString(3), cu.getInt(4),
                        cu.getString(5), cu.getInt(6),cu.getInt(7));

                listaInspeccion.add(vehiculoInspection);
            } while (cu.moveToNext());

        }
        // Closed before returning on both paths, once the rows have been copied.
        cu.close();
        return listaInspeccion;

    }
    /**
     * Returns only rows with estado 1 and type 1, ordered by web id ascending; the list is empty
     * when none qualify.
     */
    public List<VehiculoInspectionBO> consultarListaVehiculoInspection() {
        List<VehiculoInspectionBO> listaInspeccion = new ArrayList<>();
        String sql ="SELECT PK_T_VEHICULO_INSPECCION,T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH FROM T_VEHICULO_INSPECCION WHERE T_VEHICULO_INSPECCION_ESTADO = 1 AND "
                +"T_VEHICULO_INSPECCION_TIPO_VH=1 ORDER BY T_VEHICULO_INSPECCION_ID_WEB ASC;";
        Cursor cu = this.db.rawQuery(sql, null);

        if (cu.moveToFirst()) {

            do {
                VehiculoInspectionBO vehiculoInspection = new VehiculoInspectionBO(cu.getInt(0), cu.getInt(1), cu.getLong(2),cu.getString(3), cu.getInt(4),
                        cu.getString(5), cu.getInt(6),cu.getInt(7));

                listaInspeccion.add(vehiculoInspection);
            } while (cu.moveToNext());

        }
        cu.close();
        return listaInspeccion;

    }
    /**
     * Empties the table but keeps its schema.
     */
    public void truncateInspeccion() {
        this.db.execSQL("DELETE FROM T_VEHICULO_INSPECCION");
    }

    /**
     * Updates every row with this web id, including its type column, and returns how many rows
     * changed, which is 0 when the id is absent; a null name or observation is stored as SQL NULL
     * here.
     */
    public int editarvehiculoInspection(VehiculoInspectionBO vehiculoInspectionBO) {
        ContentValues nuevoRegistro = new ContentValues();
        String where = "T_VEHICULO_INSPECCION_ID_WEB=" + vehiculoInspectionBO.getIdWeb();//Condición del UPDATE
        nuevoRegistro.put("T_VEHICULO_INSPECCION_VALOR_DETALLE",vehiculoInspectionBO.getValorDetalle());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_NOMBRE",vehiculoInspectionBO.getNombre());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_DEFECTO",vehiculoInspectionBO.getDefecto());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_OBSERVACIONES",vehiculoInspectionBO.getObservaciones());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_ESTADO",vehiculoInspectionBO.getEstado());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_TIPO_VH",vehiculoInspectionBO.getTipoVehiculo());
        return  db.update("T_VEHICULO_INSPECCION", nuevoRegistro, where, null);
    }
}
