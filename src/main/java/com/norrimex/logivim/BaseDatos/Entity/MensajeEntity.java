/*
 * Stores and reads driver messages in T_MENSAJE through a caller-supplied SQLiteDatabase. Each
 * message carries a type and a state. The chat queries pick type 1 and type 2 messages in state 1,
 * and actualizarLeidos and actualizarLeidosCargas move those same rows to state 2, after which the
 * matching chat query no longer returns them. Every read selects the same ten columns and maps
 * them by position into MensajeBO, and edits are keyed by the local primary key.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.MensajeBO;

import java.util.ArrayList;
import java.util.List;

public class MensajeEntity {

    /**
     * Owned by the caller; nothing in this class opens or closes it.
     */
    private SQLiteDatabase db;

    public MensajeEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The driver id, state and type are concatenated as numbers, while the six text fields go
     * through bound parameters in column order, ending with the event date. The primary key is not
     * supplied. The returned value is the id already on the passed message, not one produced by
     * the insert.
     */
    public long crearMensaje(MensajeBO mensaje) {
        String mQuery = "INSERT INTO T_MENSAJE(" +
                "T_MENSAJE_ID_CONDUCTOR," +
                "T_MENSAJE_ESTADO," +
                "T_MENSAJE_TIPO," +
                "T_MENSAJE_TITULO," +
                "T_MENSAJE_MENSAJE," +
                "T_MENSAJE_ORIGEN," +
                "T_MENSAJE_DESTINO," +
                "T_MENSAJE_OBSERVACIONES," +
                "T_FECHA_EVENTO)" +
                "VALUES " +
                "(" +
                  mensaje.getIdConductor() + ", " +
                  mensaje.getEstado() + ", " +
                  mensaje.getTipo() + ", " +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "? " +
                ");";
        // Los textos se enlazan como parametros para que las comillas no rompan la sentencia
        db.execSQL(mQuery, new Object[]{
                String.valueOf(mensaje.getTitulo()),
                String.valueOf(mensaje.getMensaje()),
                String.valueOf(mensaje.getOrigen()),
                String.valueOf(mensaje.getDestino()),
                String.valueOf(mensaje.getObservaciones()),
                String.valueOf(mensaje.getFechaEvento())});
        return mensaje.getId();
    }

    /**
     * Filters on driver and type with no state filter, so read and unread rows come back together.
     * For example, idConductor 15 and tipo 1 give "WHERE T_MENSAJE_ID_CONDUCTOR=15 AND
     * T_MENSAJE_TIPO = 1;". Rows come back in no set order.
     */
    public List<MensajeBO> consultarMensajesXidConductor (long idConductor,int tipo) {
        List<MensajeBO> lista = new ArrayList<MensajeBO>();
        String mQuery = "SELECT " +
                "PK_T_MENSAJE," +
                "T_MENSAJE_ID_CONDUCTOR," +
                "T_MENSAJE_ESTADO," +
                "T_MENSAJE_TIPO," +
                "T_MENSAJE_TITULO," +
                "T_MENSAJE_MENSAJE," +
                "T_MENSAJE_ORIGEN," +
                "T_MENSAJE_DESTINO," +
                "T_MENSAJE_OBSERVACIONES," +
                "T_FECHA_EVENTO FROM T_MENSAJE WHERE T_MENSAJE_ID_CONDUCTOR="+idConductor+" AND T_MENSAJE_TIPO = "+tipo+";";
        Cursor cursor = db.rawQuery(mQuery, null);
        // An empty result makes moveToFirst false, so no row is read and the empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                // Position 1 is read with getLong to match the long driver id, and the event date
                // at position 9 comes back as text; the order must match the SELECT list.
                MensajeBO mensaje = new MensajeBO(
                        cursor.getInt(0),
                        cursor.getLong(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9));
                lista.add(mensaje);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Returns only the driver's type 2 messages still in state 1. Once actualizarLeidosCargas has
     * run for that driver, this query returns an empty list until new state-1 rows of type 2 are
     * stored.
     */
    public List<MensajeBO> consultarChatCargasXidConductor (long idConductor) {
        List<MensajeBO> lista = new ArrayList<MensajeBO>();
        String mQuery = "SELECT " +
                "PK_T_MENSAJE," +
                "T_MENSAJE_ID_CONDUCTOR," +
                "T_MENSAJE_ESTADO," +
                "T_MENSAJE_TIPO," +
                "T_MENSAJE_TITULO," +
                "T_MENSAJE_MENSAJE," +
                "T_MENSAJE_ORIGEN," +
                "T_MENSAJE_DESTINO," +
                "T_MENSAJE_OBSERVACIONES," +
                "T_FECHA_EVENTO FROM T_MENSAJE WHERE T_MENSAJE_ID_CONDUCTOR="+idConductor+" AND T_MENSAJE_TIPO = 2 AND T_MENSAJE_ESTADO = 1;";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MensajeBO mensaje = new MensajeBO(
                        cursor.getInt(0),
                        cursor.getLong(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9));
                lista.add(mensaje);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Works like the type 2 query, but for type 1 messages in state 1; actualizarLeidos empties
     * this set by moving its rows to state 2.
     */
    public List<MensajeBO> consultarChatSinleerXidConductor (long idConductor) {
        List<MensajeBO> lista = new ArrayList<MensajeBO>();
        String mQuery = "SELECT " +
                "PK_T_MENSAJE," +
                "T_MENSAJE_ID_CONDUCTOR," +
                "T_MENSAJE_ESTADO," +
                "T_MENSAJE_TIPO," +
                "T_MENSAJE_TITULO," +
                "T_MENSAJE_MENSAJE," +
                "T_MENSAJE_ORIGEN," +
                "T_MENSAJE_DESTINO," +
                "T_MENSAJE_OBSERVACIONES," +
                "T_FECHA_EVENTO FROM T_MENSAJE WHERE T_MENSAJE_ID_CONDUCTOR="+idConductor+" AND T_MENSAJE_TIPO = 1 AND T_MENSAJE_ESTADO = 1;";
        Cursor cursor = db.rawQuery(mQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MensajeBO mensaje = new MensajeBO(
                        cursor.getInt(0),
                        cursor.getLong(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9));
                lista.add(mensaje);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Writes every column except the primary key on the row whose key equals mensaje.getId(), so
     * the passed object must carry all its fields, since each one overwrites the stored value.
     * Returns the number of rows changed, which is 0 when the key does not exist.
     */
    public int editarMensaje(MensajeBO mensaje) {
        ContentValues campos = new ContentValues();
        String criterio = "PK_T_MENSAJE=" + mensaje.getId();
        campos.put("T_MENSAJE_ID_CONDUCTOR", mensaje.getIdConductor());
        campos.put("T_MENSAJE_ESTADO", mensaje.getEstado());
        campos.put("T_MENSAJE_TIPO", mensaje.getTipo());
        campos.put("T_MENSAJE_TITULO", mensaje.getTitulo());
        campos.put("T_MENSAJE_MENSAJE", mensaje.getMensaje());
        campos.put("T_MENSAJE_ORIGEN", mensaje.getOrigen());
        campos.put("T_MENSAJE_DESTINO", mensaje.getDestino());
        campos.put("T_MENSAJE_OBSERVACIONES", mensaje.getObservaciones());
        campos.put("T_FECHA_EVENTO", mensaje.getFechaEvento());
        return db.update("T_MENSAJE", campos, criterio, null);
    }

    /**
     * Moves this driver's type 1 messages from state 1 to state 2 in one statement. execSQL
     * reports no row count, so the method returns 1 whether zero or many rows changed.
     */
    public int actualizarLeidos (long idConductor) {
        String sql = "UPDATE T_MENSAJE SET T_MENSAJE_ESTADO=2 WHERE T_MENSAJE_ESTADO=1 AND T_MENSAJE_TIPO=1 AND T_MENSAJE_ID_CONDUCTOR="+idConductor+";";
        db.execSQL(sql);
        return 1;
    }

    /**
     * Does the same for type 2 messages, with the same fixed return value of 1.
     */
    public int actualizarLeidosCargas (long idConductor) {
        String sql = "UPDATE T_MENSAJE SET T_MENSAJE_ESTADO=2 WHERE T_MENSAJE_ESTADO=1 AND T_MENSAJE_TIPO=2 AND T_MENSAJE_ID_CONDUCTOR="+idConductor+";";
        db.execSQL(sql);
        return 1;
    }
}
