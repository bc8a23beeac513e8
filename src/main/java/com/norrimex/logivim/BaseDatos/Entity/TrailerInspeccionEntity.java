/*
 * Stores and reads trailer inspection checklist rows in the local SQLite table
 * T_TRAILER_INSPECCION, converting each row to and from VehiculoInspectionBO. Every method works
 * on the database handle passed to the constructor, so the caller opens it and controls its
 * lifetime. Writes put the numeric values straight into the SQL text and bind the name and
 * observations as ? parameters. Every read selects the same eight columns in the same order, and
 * the BO constructor calls depend on that order. Rows can be fetched by web id, by web id plus
 * vehicle type, or by estado 1 plus type, and truncateInspeccionEmpresa empties the table.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;

import java.util.ArrayList;
import java.util.List;

public class TrailerInspeccionEntity {
    /**
     * Shared by every method; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public TrailerInspeccionEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns the id already held by the BO, not the row id SQLite assigns, because execSQL gives
     * nothing back; the generated PK_T_VEHICULO_INSPECCION is not reported to the caller.
     */
    public long crearVehiculoInspeccion(VehiculoInspectionBO vehiculoInspectionBO) {

        //Insertamos los datos en la tabla de inspección de tráiler
        String sql = "INSERT INTO T_TRAILER_INSPECCION(T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH)"
                .concat("VALUES (").concat("" + vehiculoInspectionBO.getIdWeb()).concat(",").concat(
                "" + vehiculoInspectionBO.getValorDetalle()).concat(",?,").concat(
                "" + vehiculoInspectionBO.getDefecto()).concat(",?,").concat(
                "" + vehiculoInspectionBO.getEstado()).concat(",").concat(
                "" + vehiculoInspectionBO.getTipoVehiculo()).concat(");");
        // The two ? placeholders are filled in order, name first and then observations;
        // String.valueOf turns a null object into the text null rather than SQL NULL.
        db.execSQL(sql, new Object[]{String.valueOf(vehiculoInspectionBO.getNombre()),
                String.valueOf(vehiculoInspectionBO.getObservaciones())});

        return vehiculoInspectionBO.getId();
    }

    /**
     * Returns every row whose web id equals id, with all vehicle types mixed together; an
     * unmatched id gives an empty list, never null.
     */
    public List<VehiculoInspectionBO> consultarVehiculoInspectionBoXid(int id) {
        List<VehiculoInspectionBO> listaInspeccion = new ArrayList<>();
        String sql = "SELECT PK_T_VEHICULO_INSPECCION,T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH FROM T_TRAILER_INSPECCION WHERE T_VEHICULO_INSPECCION_ID_WEB=".concat(id + "")
                .concat(";");
        Cursor cu = this.db.rawQuery(sql, null);

        if (cu.moveToFirst()) {

            do {
                // Indexes 0 to 7 follow the SELECT list (key, web id, valor detalle, name, defect,
                // observations, estado, type), so reordering the SELECT means reordering these
                // reads.
                VehiculoInspectionBO vehiculoInspection = new VehiculoInspectionBO(cu.getInt(0), cu.getInt(1), cu.getInt(2), cu.getString(3), cu.getInt(4), cu.getString(5), cu.getInt(6), cu.getInt(7));

                listaInspeccion.add(vehiculoInspection);
            } while (cu.moveToNext());

        }
        // Closed on both the empty and the filled path, after the rows have been copied into BOs.
        cu.close();
        return listaInspeccion;

    }

    /**
     * Same as consultarVehiculoInspectionBoXid but also matches the type column; for example, id 7
     * and tipo 2 build WHERE T_VEHICULO_INSPECCION_ID_WEB=7 AND T_VEHICULO_INSPECCION_TIPO_VH=2.
     */
    public List<VehiculoInspectionBO> consultarVehiculoInspectionBoXidXtipo(int id, int tipo) {
        List<VehiculoInspectionBO> listaInspeccion = new ArrayList<>();
        String sql = "SELECT PK_T_VEHICULO_INSPECCION,T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH FROM T_TRAILER_INSPECCION WHERE T_VEHICULO_INSPECCION_ID_WEB=".concat(id + "")
                .concat(" AND T_VEHICULO_INSPECCION_TIPO_VH=").concat(tipo + "").concat(";");
        Cursor cu = this.db.rawQuery(sql, null);

        if (cu.moveToFirst()) {

            do {
                VehiculoInspectionBO vehiculoInspection = new VehiculoInspectionBO(cu.getInt(0), cu.getInt(1), cu.getInt(2), cu.getString(3), cu.getInt(4), cu.getString(5), cu.getInt(6), cu.getInt(7));

                listaInspeccion.add(vehiculoInspection);
            } while (cu.moveToNext());

        }
        cu.close();
        return listaInspeccion;

    }

    /**
     * Fixed filter: only rows with estado 1 and type 2, sorted by web id ascending.
     */
    public List<VehiculoInspectionBO> consultarListaTrailerInspection() {
        List<VehiculoInspectionBO> listaInspeccion = new ArrayList<>();
        String sql = "SELECT PK_T_VEHICULO_INSPECCION,T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH FROM T_TRAILER_INSPECCION WHERE T_VEHICULO_INSPECCION_ESTADO = 1 AND "
                .concat("T_VEHICULO_INSPECCION_TIPO_VH=2 ORDER BY T_VEHICULO_INSPECCION_ID_WEB ASC;");
        Cursor cu = this.db.rawQuery(sql, null);

        if (cu.moveToFirst()) {

            do {
                VehiculoInspectionBO vehiculoInspection = new VehiculoInspectionBO(cu.getInt(0), cu.getInt(1), cu.getInt(2), cu.getString(3), cu.getInt(4), cu.getString(5), cu.getInt(6), cu.getInt(7));

                listaInspeccion.add(vehiculoInspection);
            } while (cu.moveToNext());

        }
        cu.close();
        return listaInspeccion;

    }

    /**
     * The type is a parameter here, so idTipo 2 returns the same rows, in the same order, as
     * consultarListaTrailerInspection.
     */
    public List<VehiculoInspectionBO> consultarListaInspectionEmpresa(int idTipo) {
        List<VehiculoInspectionBO> listaInspeccionEmpresa = new ArrayList<>();
        String sql = "SELECT PK_T_VEHICULO_INSPECCION,T_VEHICULO_INSPECCION_ID_WEB,T_VEHICULO_INSPECCION_VALOR_DETALLE,T_VEHICULO_INSPECCION_NOMBRE,T_VEHICULO_INSPECCION_DEFECTO,T_VEHICULO_INSPECCION_OBSERVACIONES,T_VEHICULO_INSPECCION_ESTADO,T_VEHICULO_INSPECCION_TIPO_VH FROM T_TRAILER_INSPECCION WHERE T_VEHICULO_INSPECCION_ESTADO = 1 AND "
                .concat("T_VEHICULO_INSPECCION_TIPO_VH=").concat(idTipo + "").concat(" ORDER BY T_VEHICULO_INSPECCION_ID_WEB ASC;");
        Cursor cu = this.db.rawQuery(sql, null);

        if (cu.moveToFirst()) {

            do {
                VehiculoInspectionBO vehiculoInspection = new VehiculoInspectionBO(cu.getInt(0), cu.getInt(1), cu.getInt(2), cu.getString(3), cu.getInt(4), cu.getString(5), cu.getInt(6), cu.getInt(7));

                listaInspeccionEmpresa.add(vehiculoInspection);
            } while (cu.moveToNext());

        }
        cu.close();
        return listaInspeccionEmpresa;

    }

    /**
     * Updates the rows matching both web id and type and always returns 1, whatever number of rows
     * matched, including zero.
     */
    public int editarvehiculoInspectionEmpresa(VehiculoInspectionBO vehiculoInspectionBO) {

        String sql = "UPDATE T_TRAILER_INSPECCION SET "
                .concat("T_VEHICULO_INSPECCION_VALOR_DETALLE=").concat(vehiculoInspectionBO.getValorDetalle() + "").concat(",")
                .concat("T_VEHICULO_INSPECCION_NOMBRE= ?,")
                .concat("T_VEHICULO_INSPECCION_DEFECTO=").concat(vehiculoInspectionBO.getDefecto() + "").concat(",")
                .concat("T_VEHICULO_INSPECCION_OBSERVACIONES= ?,")
                .concat("T_VEHICULO_INSPECCION_ESTADO=").concat(vehiculoInspectionBO.getEstado() + "").concat(" WHERE T_VEHICULO_INSPECCION_ID_WEB=").concat(vehiculoInspectionBO.getIdWeb() + "").concat(
                " AND T_VEHICULO_INSPECCION_TIPO_VH= ").concat(vehiculoInspectionBO.getTipoVehiculo() + "").concat(";");
        // The bound values fill the name and then the observations, in the order the two ? appear
        // in the SET clause.
        this.db.execSQL(sql, new Object[]{String.valueOf(vehiculoInspectionBO.getNombre()),
                String.valueOf(vehiculoInspectionBO.getObservaciones())});
        return 1;
    }

    public void truncateInspeccionEmpresa() {
        // Removes every row but keeps the table.
        this.db.execSQL("DELETE FROM T_TRAILER_INSPECCION");
    }

    /**
     * Matches on web id only, so every row with that id, of any type, receives these values, and
     * its type column is overwritten as well; returns the affected row count that update reports.
     */
    public int editarvehiculoInspection(VehiculoInspectionBO vehiculoInspectionBO) {
        ContentValues nuevoRegistro = new ContentValues();
        String where = "T_VEHICULO_INSPECCION_ID_WEB=".concat(vehiculoInspectionBO.getIdWeb() + "");//Condición del UPDATE
        // Unlike the execSQL paths, ContentValues stores a null name or observation as SQL NULL.
        nuevoRegistro.put("T_VEHICULO_INSPECCION_VALOR_DETALLE", vehiculoInspectionBO.getValorDetalle());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_NOMBRE", vehiculoInspectionBO.getNombre());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_DEFECTO", vehiculoInspectionBO.getDefecto());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_OBSERVACIONES", vehiculoInspectionBO.getObservaciones());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_ESTADO", vehiculoInspectionBO.getEstado());
        nuevoRegistro.put("T_VEHICULO_INSPECCION_TIPO_VH", vehiculoInspectionBO.getTipoVehiculo());
        return db.update("T_TRAILER_INSPECCION", nuevoRegistro, where, null);
    }
}
