/*
 * Reads and writes driver service-hour rows in the T_HORAS_SERVICIO SQLite table through a
 * database handle the caller supplies. Each query selects the same nine columns in a fixed order
 * and maps every cursor row, by position, into a HorasServicio, returning an empty list when
 * nothing matches. Rows pass through an estado lifecycle: consultarHoraServicioActiva finds the
 * newest row with estado 1, and editarHorasActivas closes all such rows for a driver by setting
 * estado 2 and an end time. consultarAcumuladoHoraServicioActiva treats a fecha fin of 0 as a row
 * that is still open.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HorasServicio;

import java.util.ArrayList;
import java.util.List;

public class HorasServicioEntity {

    /**
     * Every method shares this handle, and nothing here opens or closes it, so its lifetime
     * belongs to the caller.
     */
    private SQLiteDatabase db;

    public HorasServicioEntity(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Inserts one row. The primary key column is not in the column list, so its value comes from
     * the table definition. The value returned is hs.id as it was passed in, not anything read
     * back from the database.
     */
    public long crearHoraServicio(HorasServicio hs){
        String INSERT = "INSERT INTO T_HORAS_SERVICIO("
                +"T_HORAS_SERVICIO_ID,"
                +"T_HORAS_SERVICIO_ID_CONDUCTOR,"
                +"T_HORAS_SERVICIO_PLACA,"
                +"T_HORAS_SERVICIO_TIPO,"
                +"T_HORAS_SERVICIO_FECHA_INICIO,"
                +"T_HORAS_SERVICIO_FECHA_FIN,"
                +"T_HORAS_SERVICIO_FECHA,"
                +"T_HORAS_SERVICIO_ESTADO)"
                + "VALUES ("
                +hs.idWeb+","
                +hs.idConductor+","
                +"?,"
                +hs.tipo+","
                +hs.fechaInicio+","
                +hs.fechaFin+","
                +"?,"
                +hs.estado
                +");";
        // Only placa and fecha are bound as parameters; the numeric fields are written into the
        // SQL text above. Because each bound value goes through String.valueOf, a null placa or
        // fecha is stored as the text "null".
        db.execSQL(INSERT, new Object[]{String.valueOf(hs.placa), String.valueOf(hs.fecha)});

        return hs.id;
    }

    /**
     * Returns the rows for one driver and plate whose start lies strictly between fechaInicio and
     * fechaFin and whose tipo matches. Both bounds are exclusive: with fechaInicio 100 and
     * fechaFin 200, a row starting at 150 is returned, but rows starting at 100 or 200 are not.
     */
    public List<HorasServicio> consultarHoraServicio(
                           long idConductor, String placa, long fechaInicio, long fechaFin, int tipo){

        List<HorasServicio> lista = new ArrayList<HorasServicio>();

        String SELECT = "SELECT "
                +"PK_T_HORAS_SERVICIO,"
                +"T_HORAS_SERVICIO_ID,"
                +"T_HORAS_SERVICIO_ID_CONDUCTOR,"
                +"T_HORAS_SERVICIO_PLACA,"
                +"T_HORAS_SERVICIO_TIPO,"
                +"T_HORAS_SERVICIO_FECHA_INICIO,"
                +"T_HORAS_SERVICIO_FECHA_FIN,"
                +"T_HORAS_SERVICIO_FECHA,"
                +"T_HORAS_SERVICIO_ESTADO"
                +" FROM T_HORAS_SERVICIO"
                +" WHERE T_HORAS_SERVICIO_ID_CONDUCTOR="+idConductor
                +" AND T_HORAS_SERVICIO_PLACA= ?"
                +" AND T_HORAS_SERVICIO_FECHA_INICIO > "+fechaInicio
                +" AND T_HORAS_SERVICIO_FECHA_INICIO < "+fechaFin
                +" AND T_HORAS_SERVICIO_TIPO = "+tipo
                +";";

        // The plate is the only bound parameter here, so it is compared as a value; the other
        // filters are already literal numbers in SELECT.
        Cursor c = db.rawQuery(SELECT, new String[]{String.valueOf(placa)});

        //RECORRER TODOS LOS REGISTROS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                // The cursor indices follow the SELECT column order: 0 is the primary key, 3 the
                // plate, 7 fecha read as text, and 8 estado. Reordering the column list without
                // changing these indices would put values into the wrong fields.
                HorasServicio user = new HorasServicio(
                        c.getInt(0),
                        c.getLong(1),
                        c.getLong(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getLong(5),
                        c.getLong(6),
                        c.getString(7),
                        c.getInt(8)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        // The cursor is released before returning, and the list keeps the objects already built,
        // so callers can use the result afterwards.
        c.close();
        return lista;
    }

    /**
     * Returns at most one row: the driver's row with a tipo other than 1 and the latest fecha
     * inicio, because the query orders DESC and uses LIMIT 1. An empty list means the driver has
     * no such row.
     */
    public List<HorasServicio> consultarHoraServicioDetencion(long idConductor){

        List<HorasServicio> lista = new ArrayList<HorasServicio>();

        String SELECT = "SELECT "
                +"PK_T_HORAS_SERVICIO,"
                +"T_HORAS_SERVICIO_ID,"
                +"T_HORAS_SERVICIO_ID_CONDUCTOR,"
                +"T_HORAS_SERVICIO_PLACA,"
                +"T_HORAS_SERVICIO_TIPO,"
                +"T_HORAS_SERVICIO_FECHA_INICIO,"
                +"T_HORAS_SERVICIO_FECHA_FIN,"
                +"T_HORAS_SERVICIO_FECHA,"
                +"T_HORAS_SERVICIO_ESTADO"
                +" FROM T_HORAS_SERVICIO"
                +" WHERE T_HORAS_SERVICIO_TIPO <> "+1
                +" AND T_HORAS_SERVICIO_ID_CONDUCTOR = "+idConductor
                +" ORDER BY T_HORAS_SERVICIO_FECHA_INICIO"
                +" DESC "
                +" LIMIT 1;";

        Cursor c = db.rawQuery(SELECT, null);

        //RECORRER TODOS LOS REGISTROS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                HorasServicio user = new HorasServicio(
                        c.getInt(0),
                        c.getLong(1),
                        c.getLong(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getLong(5),
                        c.getLong(6),
                        c.getString(7),
                        c.getInt(8)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Finds the row that covers the instant fecha for this driver. The row must have started
     * strictly before fecha and must either end strictly after it or have fecha fin 0, meaning it
     * is not yet closed. With fecha 500, a row from 400 to 600 and an open row starting at 300
     * both qualify; ASC with LIMIT 1 returns only the 300 row, the earliest start.
     */
    public List<HorasServicio> consultarAcumuladoHoraServicioActiva(long idConductor, long fecha,long fechaAuxiliar){

        List<HorasServicio> lista = new ArrayList<HorasServicio>();

        String SELECT = "SELECT "
                +"PK_T_HORAS_SERVICIO,"
                +"T_HORAS_SERVICIO_ID,"
                +"T_HORAS_SERVICIO_ID_CONDUCTOR,"
                +"T_HORAS_SERVICIO_PLACA,"
                +"T_HORAS_SERVICIO_TIPO,"
                +"T_HORAS_SERVICIO_FECHA_INICIO,"
                +"T_HORAS_SERVICIO_FECHA_FIN,"
                +"T_HORAS_SERVICIO_FECHA,"
                +"T_HORAS_SERVICIO_ESTADO"
                +" FROM T_HORAS_SERVICIO"
                +" WHERE T_HORAS_SERVICIO_ID_CONDUCTOR="+idConductor
                +" AND T_HORAS_SERVICIO_FECHA_INICIO < "+fecha
                +" AND ( T_HORAS_SERVICIO_FECHA_FIN > "+fecha
                +" OR T_HORAS_SERVICIO_FECHA_FIN = "+0+" )"
                +" ORDER BY T_HORAS_SERVICIO_FECHA_INICIO"
                +" ASC "
                +" LIMIT 1;";

        Cursor c = db.rawQuery(SELECT, null);

        //RECORRER TODOS LOS REGISTROS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                HorasServicio user = new HorasServicio(
                        c.getInt(0),
                        c.getLong(1),
                        c.getLong(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getLong(5),
                        c.getLong(6),
                        c.getString(7),
                        c.getInt(8)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Returns the driver's most recent row with estado 1, or an empty list. After
     * editarHorasActivas runs for that driver, this returns empty until another estado-1 row is
     * written.
     */
    public List<HorasServicio> consultarHoraServicioActiva(long idConductor){

        List<HorasServicio> lista = new ArrayList<HorasServicio>();

        String SELECT = "SELECT "
                +"PK_T_HORAS_SERVICIO,"
                +"T_HORAS_SERVICIO_ID,"
                +"T_HORAS_SERVICIO_ID_CONDUCTOR,"
                +"T_HORAS_SERVICIO_PLACA,"
                +"T_HORAS_SERVICIO_TIPO,"
                +"T_HORAS_SERVICIO_FECHA_INICIO,"
                +"T_HORAS_SERVICIO_FECHA_FIN,"
                +"T_HORAS_SERVICIO_FECHA,"
                +"T_HORAS_SERVICIO_ESTADO"
                +" FROM T_HORAS_SERVICIO"
                +" WHERE T_HORAS_SERVICIO_ESTADO = "+1
                +" AND T_HORAS_SERVICIO_ID_CONDUCTOR = "+idConductor
                +" ORDER BY T_HORAS_SERVICIO_FECHA_INICIO"
                +" DESC "
                +" LIMIT 1;";

        Cursor c = db.rawQuery(SELECT, null);

        //RECORRER TODOS LOS REGISTROS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                HorasServicio user = new HorasServicio(
                        c.getInt(0),
                        c.getLong(1),
                        c.getLong(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getLong(5),
                        c.getLong(6),
                        c.getString(7),
                        c.getInt(8)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Looks up a row by the local primary key, not by T_HORAS_SERVICIO_ID. An id with no row gives
     * an empty list.
     */
    public List<HorasServicio> consultarHoraServicioId(int id){

        List<HorasServicio> lista = new ArrayList<HorasServicio>();

        String SELECT = "SELECT "
                +"PK_T_HORAS_SERVICIO,"
                +"T_HORAS_SERVICIO_ID,"
                +"T_HORAS_SERVICIO_ID_CONDUCTOR,"
                +"T_HORAS_SERVICIO_PLACA,"
                +"T_HORAS_SERVICIO_TIPO,"
                +"T_HORAS_SERVICIO_FECHA_INICIO,"
                +"T_HORAS_SERVICIO_FECHA_FIN,"
                +"T_HORAS_SERVICIO_FECHA,"
                +"T_HORAS_SERVICIO_ESTADO"
                +" FROM T_HORAS_SERVICIO"
                +" WHERE PK_T_HORAS_SERVICIO="+id
                +";";

        Cursor c = db.rawQuery(SELECT, null);

        //RECORRER TODOS LOS REGISTROS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                HorasServicio user = new HorasServicio(
                        c.getInt(0),
                        c.getLong(1),
                        c.getLong(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getLong(5),
                        c.getLong(6),
                        c.getString(7),
                        c.getInt(8)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

    /**
     * Overwrites every column except the primary key on the row whose key equals hs.id. It returns
     * the row count that SQLiteDatabase.update reports, so 0 means no row had that id.
     */
    public int editarHoraServicio(HorasServicio hs) {

        int ret = 0 ;
        //HORAS_SERVICIO A MODIFICAR
        ContentValues ENTRADA = new ContentValues();
        String CONDICION = "PK_T_HORAS_SERVICIO="+hs.id;

        ENTRADA.put("T_HORAS_SERVICIO_ID", hs.idWeb);
        ENTRADA.put("T_HORAS_SERVICIO_ID_CONDUCTOR", hs.idConductor);
        ENTRADA.put("T_HORAS_SERVICIO_PLACA", hs.placa);
        ENTRADA.put("T_HORAS_SERVICIO_TIPO", hs.tipo);
        ENTRADA.put("T_HORAS_SERVICIO_FECHA_INICIO", hs.fechaInicio);
        ENTRADA.put("T_HORAS_SERVICIO_FECHA_FIN", hs.fechaFin);
        ENTRADA.put("T_HORAS_SERVICIO_FECHA", hs.fecha);
        ENTRADA.put("T_HORAS_SERVICIO_ESTADO", hs.estado);

        ret = db.update("T_HORAS_SERVICIO", ENTRADA, CONDICION, null);

        return ret;
    }

    /**
     * Closes every estado-1 row of the driver in one statement: estado becomes 2 and fecha fin
     * becomes fecha. Rows that had fecha fin 0 then stop matching the open-row branch of
     * consultarAcumuladoHoraServicioActiva. If no row has estado 1, nothing changes and no error
     * is raised.
     */
    public void editarHorasActivas(long fecha, long idConductor){
        String UPDATE = "UPDATE T_HORAS_SERVICIO"
                            +" SET T_HORAS_SERVICIO_ESTADO = "+2
                            +", T_HORAS_SERVICIO_FECHA_FIN = "+fecha
                            +" WHERE "
                            +"T_HORAS_SERVICIO_ID_CONDUCTOR="+idConductor
                            +" AND T_HORAS_SERVICIO_ESTADO="+1
                            +";";
        db.execSQL(UPDATE);
    }

}
