/*
 * Stores HistoricoInspeccionEmpresaBO inspections in T_HISTORICO_INSPECCION_COMPLETO and reads
 * them back. valores maps every field except the key PK_T_HISTORICO_INSPECCION to its column, and
 * both insert and update use it. consultar runs one SELECT over COLUMNAS with a WHERE fragment
 * from the caller, orders the rows by that key and builds one object per row. There are two read
 * paths, by plate and date or by send state, and the same plate and date pair selects the rows to
 * update. All methods share the caller's SQLiteDatabase, which must stay open while they run.
 */
package com.norrimex.logivim.BaseDatos.Entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the company inspections of T_HISTORICO_INSPECCION_COMPLETO through the
 * SQLiteDatabase handed in by the caller. An inspection is identified by its plate and inspection
 * date; T_HISTORICO_INSPECCION_ENVIO holds its send state (2 while it waits to be sent).
 */
public class HistoricoInspeccionEntity {

    /**
     * Column order of the table, which is also the constructor order of
     * HistoricoInspeccionEmpresaBO.
     */
    private static final String COLUMNAS = "PK_T_HISTORICO_INSPECCION,T_HISTORICO_INSPECCION_ID_WEB," +
            "T_HISTORICO_INSPECCION_ID_INSPECTOR,T_HISTORICO_INSPECCION_TIPO_INSPECCION," +
            "T_HISTORICO_INSPECCION_TIPO_CARGA,T_HISTORICO_INSPECCION_PLACA," +
            "T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION,T_HISTORICO_INSPECCION_DEFECTO," +
            "T_HISTORICO_INSPECCION_DETALLE_DEFECTO,T_HISTORICO_INSPECCION_OBS_DEFECTO," +
            "T_HISTORICO_INSPECCION_LATITUD,T_HISTORICO_INSPECCION_LONGITUD," +
            "T_HISTORICO_INSPECCION_FECHA_INSPECCION,T_HISTORICO_INSPECCION_ALCOHOL," +
            "T_HISTORICO_INSPECCION_OBS_ALCOHOL,T_HISTORICO_INSPECCION_VELOCIDASD," +
            "T_HISTORICO_INSPECCION_OBS_VELOCIDAD,T_HISTORICO_INSPECCION_SENSIBILIZACION," +
            "T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION,T_HISTORICO_INSPECCION_ENVIO," +
            "T_HISTORICO_INSPECCION_COMP_RUTA,T_HISTORICO_INSPECCION_CONDUCTOR," +
            "T_HISTORICO_INSPECCION_COMP_VIAL,T_HISTORICO_INSPECCION_REVISION_CABINA," +
            "T_HISTORICO_INSPECCION_OBS_REV_CABINA,T_HISTORICO_INSPECCION_ORDEN_ASEO," +
            "T_HISTORICO_INSPECCION_OBS_ORDEN,T_HISTORICO_INSPECCION_FUMAR," +
            "T_HISTORICO_INSPECCION_OBS_FUMAR,T_HISTORICO_INSPECCION_ACOMPANANTE," +
            "T_HISTORICO_INSPECCION_OBS_ACOMP,T_HISTORICO_INSPECCION_DROGAS," +
            "T_HISTORICO_INSPECCION_OBS_DROGAS,T_HISTORICO_INSPECCION_ASC_DESCENSO," +
            "T_HISTORICO_INSPECCION_OBS_ASC_DESC,T_HISTORICO_INSPECCION_CELULAR," +
            "T_HISTORICO_INSPECCION_OBS_CELULAR,T_HISTORICO_INSPECCION_CINTURON," +
            "T_HISTORICO_INSPECCION_OBS_CINTURON,T_HISTORICO_INSPECCION_OTROS";

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public HistoricoInspeccionEntity(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts the inspection (the name follows the photo entity it was modelled on) and returns
     * the new row id; the key column is left to SQLite.
     */
    public long crearFotoInspeccion(HistoricoInspeccionEmpresaBO historico) {
        // Returns the new row id, or -1 when SQLite refuses the row.
        return db.insert("T_HISTORICO_INSPECCION_COMPLETO", null, valores(historico));
    }

    /**
     * Rewrites every column of the rows with the inspection's plate and date; returns the number
     * of rows changed.
     */
    public long editarHistoricoInspeccion(HistoricoInspeccionEmpresaBO historico) {
        // The plate and date are compared as text, so the date must match the stored string
        // exactly; a date written with seconds does not match one stored without them. If two rows
        // share the pair, both are rewritten. The int row count is widened to long, and 0 means no
        // row matched.
        return db.update("T_HISTORICO_INSPECCION_COMPLETO", valores(historico),
                "T_HISTORICO_INSPECCION_PLACA = ? AND T_HISTORICO_INSPECCION_FECHA_INSPECCION = ?",
                new String[]{String.valueOf(historico.getPlaca()), String.valueOf(historico.getFechaInspeccion())});
    }

    public List<HistoricoInspeccionEmpresaBO> consultarHistoricoInspeccionXplacaXfecha(String placa, String fechaInspeccion) {
        // String.valueOf keeps a null plate or date out of the bind arguments, where rawQuery
        // would reject it. Such a value is matched as the text null instead.
        return consultar("T_HISTORICO_INSPECCION_PLACA = ? AND T_HISTORICO_INSPECCION_FECHA_INSPECCION = ?",
                new String[]{String.valueOf(placa), String.valueOf(fechaInspeccion)});
    }

    /**
     * Inspections with the given send state, oldest first.
     */
    public List<HistoricoInspeccionEmpresaBO> consultarHistoricoInspeccionXestado(int estado) {
        // Rows come ordered by PK_T_HISTORICO_INSPECCION. For example, estado 2 lists the
        // inspections still waiting to be sent.
        return consultar("T_HISTORICO_INSPECCION_ENVIO = ?", new String[]{String.valueOf(estado)});
    }

    private ContentValues valores(HistoricoInspeccionEmpresaBO historico) {
        // Numeric fields are put as they are. The plate, the date and the observation texts go
        // through String.valueOf, so a null text is stored as the word null.
        ContentValues registro = new ContentValues();
        // PK_T_HISTORICO_INSPECCION is absent from these values, so an update leaves the local key
        // unchanged.
        registro.put("T_HISTORICO_INSPECCION_ID_WEB", historico.getIdWeb());
        registro.put("T_HISTORICO_INSPECCION_ID_INSPECTOR", historico.getIdInspector());
        registro.put("T_HISTORICO_INSPECCION_TIPO_INSPECCION", historico.getTipoInspeccion());
        registro.put("T_HISTORICO_INSPECCION_TIPO_CARGA", historico.getTipoCarga());
        registro.put("T_HISTORICO_INSPECCION_PLACA", String.valueOf(historico.getPlaca()));
        registro.put("T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION", historico.getCodigoAutorizacionManifieto());
        registro.put("T_HISTORICO_INSPECCION_DEFECTO", historico.getDefecto());
        registro.put("T_HISTORICO_INSPECCION_DETALLE_DEFECTO", historico.getDetalleDefecto());
        registro.put("T_HISTORICO_INSPECCION_OBS_DEFECTO", String.valueOf(historico.getObservacionesDefecto()));
        registro.put("T_HISTORICO_INSPECCION_LATITUD", historico.getLatitud());
        registro.put("T_HISTORICO_INSPECCION_LONGITUD", historico.getLongitud());
        registro.put("T_HISTORICO_INSPECCION_FECHA_INSPECCION", String.valueOf(historico.getFechaInspeccion()));
        registro.put("T_HISTORICO_INSPECCION_ALCOHOL", historico.getAlcoholimetria());
        registro.put("T_HISTORICO_INSPECCION_OBS_ALCOHOL", String.valueOf(historico.getObsAlcoholimetria()));
        registro.put("T_HISTORICO_INSPECCION_VELOCIDASD", historico.getRadarVelocidad());
        registro.put("T_HISTORICO_INSPECCION_OBS_VELOCIDAD", String.valueOf(historico.getObsRadarVelocidad()));
        registro.put("T_HISTORICO_INSPECCION_SENSIBILIZACION", historico.getSensibilizacion());
        registro.put("T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION", String.valueOf(historico.getObsSensibilizacion()));
        // The send state is written together with every other column. In this class it can change
        // only through a full rewrite with editarHistoricoInspeccion.
        registro.put("T_HISTORICO_INSPECCION_ENVIO", historico.getEnvio());
        registro.put("T_HISTORICO_INSPECCION_COMP_RUTA", historico.getComportamientoRuta());
        registro.put("T_HISTORICO_INSPECCION_CONDUCTOR", historico.getConductor());
        registro.put("T_HISTORICO_INSPECCION_COMP_VIAL", historico.getComportamientoVial());
        registro.put("T_HISTORICO_INSPECCION_REVISION_CABINA", historico.getRevisionCabina());
        registro.put("T_HISTORICO_INSPECCION_OBS_REV_CABINA", String.valueOf(historico.getObsRevisionCabina()));
        registro.put("T_HISTORICO_INSPECCION_ORDEN_ASEO", historico.getOrdenAseo());
        registro.put("T_HISTORICO_INSPECCION_OBS_ORDEN", String.valueOf(historico.getObsOrdenAseo()));
        registro.put("T_HISTORICO_INSPECCION_FUMAR", historico.getFumar());
        registro.put("T_HISTORICO_INSPECCION_OBS_FUMAR", String.valueOf(historico.getObsFumar()));
        registro.put("T_HISTORICO_INSPECCION_ACOMPANANTE", historico.getAcompanante());
        registro.put("T_HISTORICO_INSPECCION_OBS_ACOMP", String.valueOf(historico.getObsAcompanante()));
        registro.put("T_HISTORICO_INSPECCION_DROGAS", historico.getDrogas());
        registro.put("T_HISTORICO_INSPECCION_OBS_DROGAS", String.valueOf(historico.getObsDrogas()));
        registro.put("T_HISTORICO_INSPECCION_ASC_DESCENSO", historico.getAscensoDescenso());
        registro.put("T_HISTORICO_INSPECCION_OBS_ASC_DESC", String.valueOf(historico.getObsAscensoDescenso()));
        registro.put("T_HISTORICO_INSPECCION_CELULAR", historico.getCelular());
        registro.put("T_HISTORICO_INSPECCION_OBS_CELULAR", String.valueOf(historico.getObsCelular()));
        registro.put("T_HISTORICO_INSPECCION_CINTURON", historico.getCinturon());
        registro.put("T_HISTORICO_INSPECCION_OBS_CINTURON", String.valueOf(historico.getObsCinturon()));
        registro.put("T_HISTORICO_INSPECCION_OTROS", String.valueOf(historico.getOtros()));
        return registro;
    }

    private List<HistoricoInspeccionEmpresaBO> consultar(String condicion, String[] argumentos) {
        List<HistoricoInspeccionEmpresaBO> lista = new ArrayList<>();
        // condicion is joined into the SQL text, so its values must come through ? placeholders
        // bound from argumentos, in order.
        Cursor c = db.rawQuery("SELECT " + COLUMNAS + " FROM T_HISTORICO_INSPECCION_COMPLETO WHERE " + condicion
                + " ORDER BY PK_T_HISTORICO_INSPECCION;", argumentos);
        // An empty result skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                // Each getter matches the constructor's parameter type. getDouble reads the
                // latitude and longitude at indexes 10 and 11. getLong reads the web id, the
                // inspector id, the authorization code and the defect detail at 1, 2, 6 and 8.
                // Index 19 is the send state that consultarHistoricoInspeccionXestado filters on.
                lista.add(new HistoricoInspeccionEmpresaBO(
                        c.getInt(0),
                        c.getLong(1),
                        c.getLong(2),
                        c.getInt(3),
                        c.getInt(4),
                        c.getString(5),
                        c.getLong(6),
                        c.getInt(7),
                        c.getLong(8),
                        c.getString(9),
                        c.getDouble(10),
                        c.getDouble(11),
                        c.getString(12),
                        c.getInt(13),
                        c.getString(14),
                        c.getInt(15),
                        c.getString(16),
                        c.getInt(17),
                        c.getString(18),
                        c.getInt(19),
                        c.getInt(20),
                        c.getInt(21),
                        c.getInt(22),
                        c.getInt(23),
                        c.getString(24),
                        c.getInt(25),
                        c.getString(26),
                        c.getInt(27),
                        c.getString(28),
                        c.getInt(29),
                        c.getString(30),
                        c.getInt(31),
                        c.getString(32),
                        c.getInt(33),
                        c.getString(34),
                        c.getInt(35),
                        c.getString(36),
                        c.getInt(37),
                        c.getString(38),
                        c.getString(39)));
            } while (c.moveToNext());
        }
        // The cursor is closed before returning; the built objects no longer depend on it.
        c.close();
        return lista;
    }
}
