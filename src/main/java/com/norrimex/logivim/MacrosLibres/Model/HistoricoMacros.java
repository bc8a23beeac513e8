/*
 * Holds one free macro event and turns it into the JSON request body through jsonHistoricoMacros.
 * The constructor only copies the values. With no setters, the JSON reflects what the object was
 * built with.
 */
package com.norrimex.logivim.MacrosLibres.Model;

import org.json.JSONObject;

/**
 * A free macro sent to sendMacrosLibres. jsonHistoricoMacros is the request body, also kept in the
 * error queue when the send fails.
 */
public class HistoricoMacros {

    long id;
    long idConductor;
    String placa;
    int idMacro;
    String mensaje;
    String fechaEvento;
    String observaciones;
    int estado;
    double latitud;
    double longitud;

    /**
     * fechaEvento is Unix time in seconds, as text.
     */
    public HistoricoMacros(long id, long idConductor, String placa, int idMacro, String mensaje, String fechaEvento,
                           String observaciones, int estado, double latitud, double longitud) {
        this.id = id;
        this.idConductor = idConductor;
        this.placa = placa;
        this.idMacro = idMacro;
        this.mensaje = mensaje;
        this.fechaEvento = fechaEvento;
        this.observaciones = observaciones;
        this.estado = estado;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    /**
     * Keys are those of api/Macros/EnviarMacro (Constantes.ENVIO_MACRO_*).
     */
    public JSONObject jsonHistoricoMacros() {
        JSONObject json = new JSONObject();
        // Fields are put in declaration order. A JSONException, for instance from a NaN latitud,
        // stops the remaining puts, and the partly filled object is still returned.
        try {
            json.put("id", id);
            json.put("idConductor", idConductor);
            // org.json drops a key whose value is null, so a null placa, mensaje, fechaEvento or
            // observaciones leaves that key out of the body instead of sending a null.
            json.put("placa", placa);
            json.put("idMacro", idMacro);
            json.put("mensaje", mensaje);
            json.put("fechaEvento", fechaEvento);
            json.put("observaciones", observaciones);
            json.put("estado", estado);
            json.put("latitud", latitud);
            json.put("longitud", longitud);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
