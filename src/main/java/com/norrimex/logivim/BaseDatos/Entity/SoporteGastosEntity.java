package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;

import java.util.ArrayList;
import java.util.List;

/**
 * Administra las operaciones con la base de datos para la tabla Soporte Gastos
 */
public class SoporteGastosEntity {

    private SQLiteDatabase db;


    /**
     * Constructor, usa como parámetro la base de datos SQLITE a la cual se
     * debe tener acceso
     *
     * @param db Base de datos a la cual se tendrá acceso
     */
    public SoporteGastosEntity(SQLiteDatabase db) {
        // Guardar la base de datos
        this.db = db;
    }

    //********************************************************************************
    // FUNCIONES DE TRANSACCION
    //********************************************************************************

    //1. Transaccion Crear
    //2. Transaccion Editar
    //3. Transaccion Consultar

    //********************************************************************************

    /**
     * Función encargada de crear un soporte gasto con los datos proporcionados en el parámetro de soporte gastos
     *
     * @param soporteGastos Objeto Soporte Gastos
     */
    public void crearSoporteGastos(SoporteGastos soporteGastos) {
        // Numeric fields are concatenated straight into the SQL text, while text fields go through
        // "?" placeholders. The placeholders are bound in order: rutaDocumento,
        // observacionGestion, observacion, fechaEvento, conceptoGasto, cedula. The array passed to
        // execSQL must keep that same order.
        String SENTENCIA_INSERTAR = "INSERT INTO T_SOPORTE_GASTOS(" +
                "id," +
                "idHistoricoRelacionGastos," +
                "rutaDocumento," +
                "estadoGestion," +
                "observacionGestion," +
                "observacion," +
                "estado," +
                "fechaEvento," +
                "latitud," +
                "longitud," +
                "conceptoGasto," +
                "idConceptoGasto," +
                "valor," +
                "estadoSincronizacion," +
                "cedula" +
                ")" +
                "VALUES (" +
                soporteGastos.getId() + "," +
                soporteGastos.getIdHistoricoRelacionGastos() + "," +
                "?," +
                soporteGastos.getEstadoGestion() + "," +
                "?," +
                "?," +
                soporteGastos.getEstado() + "," +
                "?," +
                soporteGastos.getLatitud() + "," +
                soporteGastos.getLongitud() + "," +
                "?," +
                soporteGastos.getIdConceptoGasto() + "," +
                soporteGastos.getValor() + "," +
                soporteGastos.getEstadoSincronizacion() + "," +
                "?" +
                ");";
        // Los textos se enlazan como parámetros; un valor nulo se guarda como el texto 'null'
        this.db.execSQL(SENTENCIA_INSERTAR, new Object[]{
                String.valueOf(soporteGastos.getRutaDocumento()),
                String.valueOf(soporteGastos.getObservacionGestion()),
                String.valueOf(soporteGastos.getObservacion()),
                String.valueOf(soporteGastos.getFechaEvento()),
                String.valueOf(soporteGastos.getConceptoGasto()),
                String.valueOf(soporteGastos.getCedula())
        });
    }

    /**
     * Función encargada de actualizar un soporte gastos con los datos proporcionados en el parámetro de soporte gastos
     * este metodo usa la clave pk idAndroid
     *
     * @param soporteGastos Objeto soporte gastos
     */
    public int editarSoporteGastosPk(SoporteGastos soporteGastos) {
        // ContentValues.put with a null value writes SQL NULL. This differs from
        // crearSoporteGastos, which stores the text 'null' for the same field, so a row created
        // and then edited can change from 'null' to NULL.
        ContentValues nuevoRegistro = new ContentValues();
        // The row is matched by the local key idAndroid. This overwrites every column, including
        // the server id, so it also works for rows that have no server id yet.
        final String where = "idAndroid=" + soporteGastos.getIdAndroid();

        nuevoRegistro.put("id", soporteGastos.getId());
        nuevoRegistro.put("idHistoricoRelacionGastos", soporteGastos.getIdHistoricoRelacionGastos());
        nuevoRegistro.put("rutaDocumento", soporteGastos.getRutaDocumento());
        nuevoRegistro.put("estadoGestion", soporteGastos.getEstadoGestion());
        nuevoRegistro.put("observacionGestion", soporteGastos.getObservacionGestion());
        nuevoRegistro.put("observacion", soporteGastos.getObservacion());
        nuevoRegistro.put("estado", soporteGastos.getEstado());
        nuevoRegistro.put("fechaEvento", soporteGastos.getFechaEvento());
        nuevoRegistro.put("latitud", soporteGastos.getLatitud());
        nuevoRegistro.put("longitud", soporteGastos.getLongitud());
        nuevoRegistro.put("conceptoGasto", soporteGastos.getConceptoGasto());
        nuevoRegistro.put("idConceptoGasto", soporteGastos.getIdConceptoGasto());
        nuevoRegistro.put("valor", soporteGastos.getValor());
        nuevoRegistro.put("estadoSincronizacion", soporteGastos.getEstadoSincronizacion());
        nuevoRegistro.put("cedula", soporteGastos.getCedula());

        // Returns the number of rows changed; 0 means no row has that idAndroid.
        return this.db.update("T_SOPORTE_GASTOS", nuevoRegistro, where, null);
    }

    /**
     * Función encargada de actualizar un soporte gastos con los datos proporcionados en el parámetro de soporte gastos
     * este metodo usa el id suministrado por el servidor
     *
     * @param soporteGastos Objeto soporte gastos
     */
    public int editarSoporteGastos(SoporteGastos soporteGastos) {
        // The row is matched by the server id, which this method never rewrites. If several local
        // rows share the same id, all of them receive the same values.
        ContentValues nuevoRegistro = new ContentValues();
        final String where = "id=" + soporteGastos.getId();

        nuevoRegistro.put("idHistoricoRelacionGastos", soporteGastos.getIdHistoricoRelacionGastos());
        nuevoRegistro.put("rutaDocumento", soporteGastos.getRutaDocumento());
        nuevoRegistro.put("estadoGestion", soporteGastos.getEstadoGestion());
        nuevoRegistro.put("observacionGestion", soporteGastos.getObservacionGestion());
        nuevoRegistro.put("observacion", soporteGastos.getObservacion());
        nuevoRegistro.put("estado", soporteGastos.getEstado());
        nuevoRegistro.put("fechaEvento", soporteGastos.getFechaEvento());
        nuevoRegistro.put("latitud", soporteGastos.getLatitud());
        nuevoRegistro.put("longitud", soporteGastos.getLongitud());
        nuevoRegistro.put("conceptoGasto", soporteGastos.getConceptoGasto());
        nuevoRegistro.put("idConceptoGasto", soporteGastos.getIdConceptoGasto());
        nuevoRegistro.put("valor", soporteGastos.getValor());
        nuevoRegistro.put("estadoSincronizacion", soporteGastos.getEstadoSincronizacion());
        nuevoRegistro.put("cedula", soporteGastos.getCedula());

        // Returns the number of rows changed; 0 means no row has that server id.
        return this.db.update("T_SOPORTE_GASTOS", nuevoRegistro, where, null);
    }

    /**
     * Función encargada de actualizar el estado de sincronizacion del registro de soporte gastos
     * segun la pk idAndroid.
     *
     * @param idAndroid
     * @param estadoSincronizacion
     */
    public int editarSoporteGastosSincronizacionPk(int idAndroid, String estadoSincronizacion) {
        // Only estadoSincronizacion changes; every other column keeps its value.
        ContentValues nuevoRegistro = new ContentValues();
        final String where = "idAndroid=" + idAndroid;
        nuevoRegistro.put("estadoSincronizacion", estadoSincronizacion);
        // Returns 0 when idAndroid matches no row.
        return this.db.update("T_SOPORTE_GASTOS", nuevoRegistro, where, null);
    }

    /**
     * Función encargada de actualizar el estado de sincronizacion del registro de soporte gastos
     * segun el id del registro
     *
     * @param id
     * @param estadoSincronizacion
     */
    public int editarSoporteGastosSincronizacionId(long id, String estadoSincronizacion) {
        // Only estadoSincronizacion changes, on every row that has this server id.
        ContentValues nuevoRegistro = new ContentValues();
        final String where = "id=" + id;
        nuevoRegistro.put("estadoSincronizacion", estadoSincronizacion);
        // Returns the number of rows updated; it can be greater than 1 if the id is repeated.
        return this.db.update("T_SOPORTE_GASTOS", nuevoRegistro, where, null);
    }

    /**
     * Función encargada de devolver entidad soporte Gastos, teniendo como filtro el idHistoricoRelacionGastos
     *
     * @param idHistoricoRelacionGastos
     */
    public List<SoporteGastos> soporteGastosIdHistorico(long idHistoricoRelacionGastos) {
        List<SoporteGastos> lista = new ArrayList<>();
        // The numbered column order in the SELECT is what the cursor indexes below read. Adding or
        // moving a column means updating both places together.
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," + //1
                        "idHistoricoRelacionGastos," + //2
                        "rutaDocumento," + //3
                        "estadoGestion," + //4
                        "observacionGestion," + //5
                        "observacion," + //6
                        "estado," + //7
                        "fechaEvento," + //8
                        "latitud," + //9
                        "longitud," + //10
                        "conceptoGasto," +//11
                        "idConceptoGasto," +//12
                        "valor," +//13
                        "estadoSincronizacion," +//14
                        "cedula" +//15

                        " FROM T_SOPORTE_GASTOS" +
                        " WHERE idHistoricoRelacionGastos= " + idHistoricoRelacionGastos + " ;";
        // The filter value is a long concatenated into the SQL text, so no bound arguments are
        // passed.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, null);
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                // Constructor arguments follow the SELECT column order. valor is read with getInt,
                // so a stored decimal loses its fractional part, for example 12.75 becomes 12.
                SoporteGastos soporteGastos = new SoporteGastos(
                        cursor.getInt(0), //pk idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idHistoricoRelacionGastos
                        cursor.getString(3), //rutaDocumento
                        cursor.getInt(4), //estadoGestion
                        cursor.getString(5), //observacionGestion
                        cursor.getString(6), //observacion
                        cursor.getInt(7), //estado
                        cursor.getString(8), //fechaEvento
                        cursor.getDouble(9), //latitud
                        cursor.getDouble(10), //longitud
                        cursor.getString(11), //conceptoGasto
                        cursor.getInt(12), //idConceptoGasto
                        cursor.getInt(13), //valor
                        cursor.getInt(14), //estadoSincronizacion
                        cursor.getString(15) //cedula
                );
                lista.add(soporteGastos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list, never null, when there are no matching rows.
        return lista;
    }

    /**
     * Función encargada de obtener SoportesGastos aplicando el filtro cedula para devolver todos los registros
     * realizados por un conductor especifico
     *
     * @param cedula
     */
    public List<SoporteGastos> soporteGastosConductor(String cedula) {
        // Returns every row registered for the given cedula, in whatever order SQLite returns
        // them.
        List<SoporteGastos> lista = new ArrayList<>();
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," + //1
                        "idHistoricoRelacionGastos," + //2
                        "rutaDocumento," + //3
                        "estadoGestion," + //4
                        "observacionGestion," + //5
                        "observacion," + //6
                        "estado," + //7
                        "fechaEvento," + //8
                        "latitud," + //9
                        "longitud," + //10
                        "conceptoGasto," +//11
                        "idConceptoGasto," +//12
                        "valor," +//13
                        "estadoSincronizacion," +//14
                        "cedula" +//15

                        " FROM T_SOPORTE_GASTOS" +
                        " WHERE cedula= ? ;";
        // String.valueOf turns a null cedula into the text 'null'. That matches the rows
        // crearSoporteGastos stored with a null cedula.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, new String[]{String.valueOf(cedula)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                SoporteGastos soporteGastos = new SoporteGastos(
                        cursor.getInt(0), //pk idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idHistoricoRelacionGastos
                        cursor.getString(3), //rutaDocumento
                        cursor.getInt(4), //estadoGestion
                        cursor.getString(5), //observacionGestion
                        cursor.getString(6), //observacion
                        cursor.getInt(7), //estado
                        cursor.getString(8), //fechaEvento
                        cursor.getDouble(9), //latitud
                        cursor.getDouble(10), //longitud
                        cursor.getString(11), //conceptoGasto
                        cursor.getInt(12), //idConceptoGasto
                        cursor.getInt(13), //valor
                        cursor.getInt(14), //estadoSincronizacion
                        cursor.getString(15) //cedula
                );
                // One object is created per row. The loop runs only if moveToFirst found at least
                // one row.
                lista.add(soporteGastos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when the cedula has no rows.
        return lista;
    }


    /**
     * Función encargada de obtener SoportesGastos segun la propiedad estadoSincronizacion y la cedula del conductor
     *
     * @param cedula
     * @param estadoSincronizacion
     */
    public List<SoporteGastos> soporteGastosConductorSincronizacion(String cedula, int estadoSincronizacion) {
        // Filters by two things: cedula, which is bound as a parameter, and estadoSincronizacion,
        // which is an int concatenated into the SQL.
        List<SoporteGastos> lista = new ArrayList<>();
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," + //1
                        "idHistoricoRelacionGastos," + //2
                        "rutaDocumento," + //3
                        "estadoGestion," + //4
                        "observacionGestion," + //5
                        "observacion," + //6
                        "estado," + //7
                        "fechaEvento," + //8
                        "latitud," + //9
                        "longitud," + //10
                        "conceptoGasto," +//11
                        "idConceptoGasto," +//12
                        "valor," +//13
                        "estadoSincronizacion," +//14
                        "cedula" +//15

                        " FROM T_SOPORTE_GASTOS" +
                        " WHERE cedula= ? AND estadoSincronizacion= " + estadoSincronizacion + " ;";
        // Only one argument is bound, because estadoSincronizacion is already part of the SQL
        // text.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, new String[]{String.valueOf(cedula)});
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                SoporteGastos soporteGastos = new SoporteGastos(
                        cursor.getInt(0), //pk idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idHistoricoRelacionGastos
                        cursor.getString(3), //rutaDocumento
                        cursor.getInt(4), //estadoGestion
                        cursor.getString(5), //observacionGestion
                        cursor.getString(6), //observacion
                        cursor.getInt(7), //estado
                        cursor.getString(8), //fechaEvento
                        cursor.getDouble(9), //latitud
                        cursor.getDouble(10), //longitud
                        cursor.getString(11), //conceptoGasto
                        cursor.getInt(12), //idConceptoGasto
                        cursor.getInt(13), //valor
                        cursor.getInt(14), //estadoSincronizacion
                        cursor.getString(15) //cedula
                );
                lista.add(soporteGastos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list if no rows match both conditions.
        return lista;
    }

    /**
     * Función encargada de obtener entidades de Soporte Gastos segun el id suministrado por el servidor
     *
     * @param id
     */
    public List<SoporteGastos> soporteGastosId(long id) {
        // The server id does not have to be unique locally, so the result is a list and may hold
        // more than one row.
        List<SoporteGastos> lista = new ArrayList<>();
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," + //1
                        "idHistoricoRelacionGastos," + //2
                        "rutaDocumento," + //3
                        "estadoGestion," + //4
                        "observacionGestion," + //5
                        "observacion," + //6
                        "estado," + //7
                        "fechaEvento," + //8
                        "latitud," + //9
                        "longitud," + //10
                        "conceptoGasto," +//11
                        "idConceptoGasto," +//12
                        "valor," +//13
                        "estadoSincronizacion," +//14
                        "cedula" +//15

                        " FROM T_SOPORTE_GASTOS" +
                        " WHERE id= " + id + " ;";
        // The id is a long concatenated into the SQL, so no arguments are bound.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, null);
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                SoporteGastos soporteGastos = new SoporteGastos(
                        cursor.getInt(0), //pk idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idHistoricoRelacionGastos
                        cursor.getString(3), //rutaDocumento
                        cursor.getInt(4), //estadoGestion
                        cursor.getString(5), //observacionGestion
                        cursor.getString(6), //observacion
                        cursor.getInt(7), //estado
                        cursor.getString(8), //fechaEvento
                        cursor.getDouble(9), //latitud
                        cursor.getDouble(10), //longitud
                        cursor.getString(11), //conceptoGasto
                        cursor.getInt(12), //idConceptoGasto
                        cursor.getInt(13), //valor
                        cursor.getInt(14), //estadoSincronizacion
                        cursor.getString(15) //cedula
                );
                lista.add(soporteGastos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when the id does not exist.
        return lista;
    }

    /**
     * Función encargada de obtener entidades de Soporte Gastos segun la clave primaria idAndroid
     *
     * @param idAndroid
     */
    public List<SoporteGastos> soporteGastosPk(int idAndroid) {
        // idAndroid is the local primary key, so the list holds at most one element.
        List<SoporteGastos> lista = new ArrayList<>();
        String SENTENCIA_CONSULTA =
                "SELECT " +
                        "idAndroid," +//0
                        "id," + //1
                        "idHistoricoRelacionGastos," + //2
                        "rutaDocumento," + //3
                        "estadoGestion," + //4
                        "observacionGestion," + //5
                        "observacion," + //6
                        "estado," + //7
                        "fechaEvento," + //8
                        "latitud," + //9
                        "longitud," + //10
                        "conceptoGasto," +//11
                        "idConceptoGasto," +//12
                        "valor," +//13
                        "estadoSincronizacion," +//14
                        "cedula" +//15

                        " FROM T_SOPORTE_GASTOS" +
                        " WHERE idAndroid= " + idAndroid + " ;";
        // The int is concatenated into the SQL; no arguments are bound.
        Cursor cursor = this.db.rawQuery(SENTENCIA_CONSULTA, null);
        // Verificar si se tienen resultados
        if (cursor.moveToFirst()) {
            do {
                SoporteGastos soporteGastos = new SoporteGastos(
                        cursor.getInt(0), //pk idAndroid
                        cursor.getLong(1), //id
                        cursor.getLong(2), //idHistoricoRelacionGastos
                        cursor.getString(3), //rutaDocumento
                        cursor.getInt(4), //estadoGestion
                        cursor.getString(5), //observacionGestion
                        cursor.getString(6), //observacion
                        cursor.getInt(7), //estado
                        cursor.getString(8), //fechaEvento
                        cursor.getDouble(9), //latitud
                        cursor.getDouble(10), //longitud
                        cursor.getString(11), //conceptoGasto
                        cursor.getInt(12), //idConceptoGasto
                        cursor.getInt(13), //valor
                        cursor.getInt(14), //estadoSincronizacion
                        cursor.getString(15) //cedula
                );
                lista.add(soporteGastos);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when no row has that idAndroid.
        return lista;
    }
}
