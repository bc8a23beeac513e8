/*
 * Keeps GPS location records in the local SQLite table T_UBICACION, inserting each Ubicacion as
 * one row. Rows are read back either by event date and driver or by company NIT and estado, and
 * estado can be rewritten for all rows of one event date and driver. The database handle comes
 * from the constructor and is shared by every method. Reads copy each column into a new Ubicacion
 * by position, so the SELECT list and the constructor arguments must stay aligned.
 * truncateUbicaciones deletes all rows and logs that it did.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrimex.logivim.BaseDatos.BO.Ubicacion;

import java.util.ArrayList;
import java.util.List;

public class UbicacionEntity {

    /**
     * Supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public UbicacionEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Writes 23 columns: 21 values go through ? placeholders, and two, estado and versionApp, are
     * written into the SQL text unquoted, exactly as they print.
     */
    public void  crearUbicacion(Ubicacion ubicacion) {

        //Insertamos los datos en la tabla Ubicaciones
        String sql = "INSERT INTO T_UBICACION"
                .concat("(T_UBICACION_PLACA")
                .concat(",T_UBICACION_ID_CONDUCTOR")
                .concat(",T_UBICACION_LATITUD")
                .concat(",T_UBICACION_LONGITUD")
                .concat(",T_UBICACION_VELOCIDAD")
                .concat(",T_UBICACION_ALTITUD")
                .concat(",T_UBICACION_GRADOS")
                .concat(",T_UBICACION_FECHA_EVENTO")
                .concat(",T_UBICACION_DIRECCION")
                .concat(",T_UBICACION_NIT_EMPRESA")
                .concat(",T_UBICACION_ID_DESPACHO")
                .concat(",T_UBICACION_ID_REMESA")
                .concat(",T_UBICACION_ID_MACRO")
                .concat(",T_UBICACION_OBSERVACIONES")
                .concat(",T_UBICACION_ESTADO")
                .concat(",T_UBICACION_VERSION_APP")
                .concat(",T_UBICACION_FECHA_GPS")
                .concat(",T_UBICACION_PRECISION_VELOCIDAD")
                .concat(",T_UBICACION_ESTADO_GPS")
                .concat(",T_UBICACION_DALTITUD")
                .concat(",T_UBICACION_PROVEEDOR_GPS")
                .concat(",T_UBICACION_OTRO")
                .concat(",T_UBICACION_ADICIONAL")
                .concat(")VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,")
                .concat(ubicacion.estado+"").concat(",")
                .concat(ubicacion.versionApp+"").concat(",?,?,?,?,?,?,?);");
        // The array order must match the placeholders: the 14 columns from placa to observaciones,
        // then the 7 from fecha GPS to adicional, skipping estado and versionApp. Each value is
        // passed as text, so a null object field becomes the text null.
        db.execSQL(sql, new Object[]{
                String.valueOf(ubicacion.placa),
                String.valueOf(ubicacion.idConductor),
                String.valueOf(ubicacion.latitud),
                String.valueOf(ubicacion.longitud),
                String.valueOf(ubicacion.velocidad),
                String.valueOf(ubicacion.altitud),
                String.valueOf(ubicacion.grados),
                String.valueOf(ubicacion.fechaEvento),
                String.valueOf(ubicacion.direccion),
                String.valueOf(ubicacion.nitEmpresa),
                String.valueOf(ubicacion.idDespacho),
                String.valueOf(ubicacion.idRemesa),
                String.valueOf(ubicacion.idMacro),
                String.valueOf(ubicacion.observaciones),
                String.valueOf(ubicacion.fechaGps),
                String.valueOf(ubicacion.precisionVelocidad),
                String.valueOf(ubicacion.estadoGPS),
                String.valueOf(ubicacion.daltitud),
                String.valueOf(ubicacion.proveedorGPS),
                String.valueOf(ubicacion.otro),
                String.valueOf(ubicacion.adicional)});

    }

    /**
     * Returns the rows whose event date text equals fechaUbicacion exactly and whose driver id
     * equals idUser; no match gives an empty list, never null.
     */
    public List<Ubicacion> consultarUbicacionesXfecha(String fechaUbicacion, String idUser) {
        List<Ubicacion> lst = new ArrayList<>();
        String sql = "SELECT PK_T_UBICACION"
                .concat(",T_UBICACION_PLACA")
                .concat(",T_UBICACION_ID_CONDUCTOR")
                .concat(",T_UBICACION_LATITUD")
                .concat(",T_UBICACION_LONGITUD")
                .concat(",T_UBICACION_VELOCIDAD")
                .concat(",T_UBICACION_ALTITUD")
                .concat(",T_UBICACION_GRADOS")
                .concat(",T_UBICACION_FECHA_EVENTO")
                .concat(",T_UBICACION_DIRECCION")
                .concat(",T_UBICACION_NIT_EMPRESA")
                .concat(",T_UBICACION_ID_DESPACHO")
                .concat(",T_UBICACION_ID_REMESA")
                .concat(",T_UBICACION_ID_MACRO")
                .concat(",T_UBICACION_OBSERVACIONES")
                .concat(",T_UBICACION_ESTADO")
                .concat(",T_UBICACION_VERSION_APP")
                .concat(",T_UBICACION_FECHA_GPS")
                .concat(",T_UBICACION_PRECISION_VELOCIDAD")
                .concat(",T_UBICACION_DALTITUD")
                .concat(",T_UBICACION_ESTADO_GPS")
                .concat(",T_UBICACION_PROVEEDOR_GPS")
                .concat(",T_UBICACION_OTRO")
                .concat(",T_UBICACION_ADICIONAL")
                .concat(" FROM T_UBICACION")
                .concat(" WHERE T_UBICACION_FECHA_EVENTO = ?")
                .concat(" AND T_UBICACION_ID_CONDUCTOR= ? ;");
        // The selection arguments fill the two ? in order: the date first, then the driver.
        Cursor cu = this.db.rawQuery(sql, new String[]{String.valueOf(fechaUbicacion), String.valueOf(idUser)});
        if (cu.moveToFirst()) {
            do {
                // Indexes follow the SELECT list: index 15 (estado) and 16 (versionApp) are read
                // as ints, and every other column after the key as text. Index 19 is DALTITUD and
                // 20 is ESTADO_GPS, the reverse of their order in the INSERT column list.
                Ubicacion ubicacion = new Ubicacion(cu.getInt(0),
                        cu.getString(1),
                        cu.getString(2),
                        cu.getString(3),
                        cu.getString(4),
                        cu.getString(5),
                        cu.getString(6),
                        cu.getString(7),
                        cu.getString(8),
                        cu.getString(9),
                        cu.getString(10),
                        cu.getString(11),
                        cu.getString(12),
                        cu.getString(13),
                        cu.getString(14),
                        cu.getInt(15),
                        cu.getInt(16),
                        cu.getString(17),
                        cu.getString(18),
                        cu.getString(19),
                        cu.getString(20),
                        cu.getString(21),
                        cu.getString(22),
                        cu.getString(23)
                );
                lst.add(ubicacion);
            } while (cu.moveToNext());
        }
        // Closed after the loop on both paths, since the list holds copies of the values.
        cu.close();
        return lst;
    }

    /**
     * Selects one company's rows in one estado; nit is bound, while estado is written into the
     * SQL, so estado 0 gives AND T_UBICACION_ESTADO= 0.
     */
    public List<Ubicacion> consultarUbicacionesXestado(int estado, String nit) {
        List<Ubicacion> lst = new ArrayList<>();
        String sql = "SELECT PK_T_UBICACION"
                .concat(",T_UBICACION_PLACA")
                .concat(",T_UBICACION_ID_CONDUCTOR")
                .concat(",T_UBICACION_LATITUD")
                .concat(",T_UBICACION_LONGITUD")
                .concat(",T_UBICACION_VELOCIDAD")
                .concat(",T_UBICACION_ALTITUD")
                .concat(",T_UBICACION_GRADOS")
                .concat(",T_UBICACION_FECHA_EVENTO")
                .concat(",T_UBICACION_DIRECCION")
                .concat(",T_UBICACION_NIT_EMPRESA")
                .concat(",T_UBICACION_ID_DESPACHO")
                .concat(",T_UBICACION_ID_REMESA")
                .concat(",T_UBICACION_ID_MACRO")
                .concat(",T_UBICACION_OBSERVACIONES")
                .concat(",T_UBICACION_ESTADO")
                .concat(",T_UBICACION_VERSION_APP")
                .concat(",T_UBICACION_FECHA_GPS")
                .concat(",T_UBICACION_PRECISION_VELOCIDAD")
                .concat(",T_UBICACION_DALTITUD")
                .concat(",T_UBICACION_ESTADO_GPS")
                .concat(",T_UBICACION_PROVEEDOR_GPS")
                .concat(",T_UBICACION_OTRO")
                .concat(",T_UBICACION_ADICIONAL")
                .concat(" FROM T_UBICACION")
                .concat(" WHERE T_UBICACION_NIT_EMPRESA = ?")
                .concat(" AND T_UBICACION_ESTADO= ").concat(estado+"").concat(";");
        // Only the NIT is a bound argument, so this array has a single entry.
        Cursor cu = this.db.rawQuery(sql, new String[]{String.valueOf(nit)});

        if (cu.moveToFirst()) {

            do {
                // Uses the same positional mapping as consultarUbicacionesXfecha, including
                // DALTITUD at 19 before ESTADO_GPS at 20.
                Ubicacion ubicacion = new Ubicacion(cu.getInt(0),
                        cu.getString(1),
                        cu.getString(2),
                        cu.getString(3),
                        cu.getString(4),
                        cu.getString(5),
                        cu.getString(6),
                        cu.getString(7),
                        cu.getString(8),
                        cu.getString(9),
                        cu.getString(10),
                        cu.getString(11),
                        cu.getString(12),
                        cu.getString(13),
                        cu.getString(14),
                        cu.getInt(15),
                        cu.getInt(16),
                        cu.getString(17),
                        cu.getString(18),
                        cu.getString(19),
                        cu.getString(20),
                        cu.getString(21),
                        cu.getString(22),
                        cu.getString(23)

                );
                lst.add(ubicacion);
            } while (cu.moveToNext());
        }
        cu.close();
        return lst;
    }

    /**
     * Changes estado on every row with the same event date text and driver as ubicacion, so two
     * records for one driver with identical date text are updated together; all other columns keep
     * their values.
     */
    public void editarEstadoUbicacion(Ubicacion ubicacion) {
        String sql = "UPDATE T_UBICACION"
                .concat(" SET T_UBICACION_ESTADO= ").concat(ubicacion.estado+"")
                .concat(" WHERE T_UBICACION_FECHA_EVENTO = ?")
                .concat(" AND T_UBICACION_ID_CONDUCTOR= ? ;");
        // Binds the date and then the driver, in the order of the ? in the WHERE clause.
        db.execSQL(sql, new Object[]{String.valueOf(ubicacion.fechaEvento), String.valueOf(ubicacion.idConductor)});
    }

    /**
     * Deletes every location row whatever its estado, keeping the table itself.
     */
    public void truncateUbicaciones() {
        String sql = "DELETE FROM T_UBICACION";
        this.db.execSQL(sql);
        // Reached only if the delete did not throw, so this log line confirms the table was
        // emptied.
        Log.i("LocalizacionService","truncateUbicaciones");
    }


}
