/*
 * Saves, updates and reads work-shift rule rows in T_JORNADA_HS. Each row is addressed by
 * T_JORNADA_HS_ID, taken from the object's getIdWeb value, rather than by the local primary key.
 * crearJornada inserts a row, editarJornada overwrites the other columns, and consultarJornadaXid
 * maps matching rows by position into JornadaHs.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.JornadaHs;

import java.util.ArrayList;
import java.util.List;

public class JornadaHsEntity {

    private SQLiteDatabase db;

    public JornadaHsEntity(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Numeric getter values are written into the SQL text, while nombre and horaInicio go through
     * bound parameters in that order; String.valueOf stores a null name or start time as the text
     * "null". No check is made for an existing T_JORNADA_HS_ID, so inserting the same id twice
     * leaves two rows, and consultarJornadaXid returns both.
     */
    public void crearJornada(JornadaHs hs){
        String INSERT = "INSERT INTO T_JORNADA_HS("
                +"T_JORNADA_HS_ID,"
                +"T_JORNADA_HS_NOMBRE,"
                +"T_JORNADA_HS_HORA_INICIO,"
                +"T_JORNADA_HS_CONDUCCION_TOTAL,"
                +"T_JORNADA_HS_CONDUCCION_SEGUIDO,"
                +"T_JORNADA_HS_DESCANSO,"
                +"T_JORNADA_HS_CANTIDAD_PA,"
                +"T_JORNADA_HS_DURACION_PA,"
                +"T_JORNADA_HS_ESTADO,"
                +"T_JORNADA_HS_PERIODO_GPS)"
                + "VALUES ("
                +hs.getIdWeb()+","
                +"?,"
                +"?,"
                +hs.getTiempoConduccionTotal()+","
                +hs.getTiempoConduccionSeguido()+","
                +hs.getTiempoDescanso()+","
                +hs.getCantidadPausasActivas()+","
                +hs.getDuracionPausaActiva()+","
                +hs.getEstado()+","
                +hs.getPeriodoGPS()
                +");";
        //AGREGAR REGISTRO EN LA BASE DE DATOS
        db.execSQL(INSERT, new Object[]{String.valueOf(hs.getNombre()), String.valueOf(hs.getHoraInicio())});
    }

    /**
     * Updates every column except T_JORNADA_HS_ID and the primary key on the rows whose
     * T_JORNADA_HS_ID equals getIdWeb. It returns the count from SQLiteDatabase.update, so 0 means
     * no row had that id and nothing was written.
     */
    public int editarJornada(JornadaHs hs) {

        int res = 0;

        ContentValues ENTRADA = new ContentValues();
        String CONDICION = "T_JORNADA_HS_ID="+hs.getIdWeb();

        ENTRADA.put("T_JORNADA_HS_NOMBRE", hs.getNombre());
        ENTRADA.put("T_JORNADA_HS_HORA_INICIO", hs.getHoraInicio());
        ENTRADA.put("T_JORNADA_HS_CONDUCCION_TOTAL", hs.getTiempoConduccionTotal());
        ENTRADA.put("T_JORNADA_HS_CONDUCCION_SEGUIDO", hs.getTiempoConduccionSeguido());
        ENTRADA.put("T_JORNADA_HS_DESCANSO", hs.getTiempoDescanso());
        ENTRADA.put("T_JORNADA_HS_CANTIDAD_PA", hs.getCantidadPausasActivas());
        ENTRADA.put("T_JORNADA_HS_DURACION_PA", hs.getDuracionPausaActiva());
        ENTRADA.put("T_JORNADA_HS_ESTADO", hs.getEstado());
        ENTRADA.put("T_JORNADA_HS_PERIODO_GPS", hs.getPeriodoGPS());

        res = db.update("T_JORNADA_HS", ENTRADA, CONDICION, null);

        return res;
    }

    /**
     * Returns every row with the given T_JORNADA_HS_ID, or an empty list.
     */
    public List<JornadaHs> consultarJornadaXid( long id) {

        List<JornadaHs> lista = new ArrayList<JornadaHs>();

        String SELECT = "SELECT "
                +"PK_T_JORNADA_HS,"
                +"T_JORNADA_HS_ID,"
                +"T_JORNADA_HS_NOMBRE,"
                +"T_JORNADA_HS_HORA_INICIO,"
                +"T_JORNADA_HS_CONDUCCION_TOTAL,"
                +"T_JORNADA_HS_CONDUCCION_SEGUIDO,"
                +"T_JORNADA_HS_DESCANSO,"
                +"T_JORNADA_HS_CANTIDAD_PA,"
                +"T_JORNADA_HS_DURACION_PA,"
                +"T_JORNADA_HS_ESTADO,"
                +"T_JORNADA_HS_PERIODO_GPS"
                +" FROM T_JORNADA_HS"
                +" WHERE T_JORNADA_HS_ID="+id+";";


        Cursor c = db.rawQuery(SELECT, null);

        //RECORRER TODAS LAS JORNADAS EN UNA LISTA
        if (c.moveToFirst()) {
            do {
                // Index 0 is the local primary key and index 1 the web id, read as a long. Index
                // 3, the start time, is read as text, and indices 4 to 10 are read as ints in
                // SELECT order.
                JornadaHs user = new JornadaHs(
                        c.getInt(0),
                        c.getLong(1),
                        c.getString(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getInt(5),
                        c.getInt(6),
                        c.getInt(7),
                        c.getInt(8),
                        c.getInt(9),
                        c.getInt(10)
                );
                lista.add(user);
            } while (c.moveToNext());//mientras haya un siguiente registro el bucle continua
        }

        c.close();
        return lista;
    }

}
