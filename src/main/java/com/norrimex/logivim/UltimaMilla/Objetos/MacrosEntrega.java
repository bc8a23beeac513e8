/*
 * Holds the data of one macro sent for a delivery and turns it into the request body. Callers fill
 * it by position, so the constructor's argument order, which differs from the field order, decides
 * which value ends up under which key. jsonMacroEntrega only reads the fields, so it can be called
 * again for a resend.
 */
package com.norrimex.logivim.UltimaMilla.Objetos;

import org.json.JSONObject;

/**
 * A macro executed on a delivery, sent to insertarMacroEntrega (and finalizarEntregaOrdenes) with
 * jsonMacroEntrega as the request body. The same JSON is kept in the error queue when the send
 * fails, so it is resent as built here.
 */
public class MacrosEntrega {

    /**
     * Fixed at 1000 by NovedadEntregaUMActivity.
     */
    long id;
    String orden;
    long idConductor;
    String placa;
    /**
     * The macro being reported, which is the stored next macro at send time.
     */
    int idMacro;
    long idDespacho;
    long idRemesa;
    String manifiesto;
    String numeroRemesa;
    /**
     * 0 when no stored location could be parsed.
     */
    double latitud;
    double longitud;
    String mensaje;
    String versionApp;
    /**
     * valor, mensaje and observaciones arrive empty from the delivery screen.
     */
    String valor;
    String observaciones;
    String fechaEvento;
    String idDispositivoAndroid;
    String marcaTelefono;
    String modeloTelefono;

    /**
     * fechaEvento is Unix time in seconds, as text. idDespacho is the dispatch id (idHomManifiesto
     * for last-mile assignments) and manifiesto its number. observaciones comes before mensaje: each
     * screen passes there what it sends elsewhere as its observation.
     */
    public MacrosEntrega(long id, String orden, long idConductor, String placa, int idMacro, long idDespacho,
                         long idRemesa, String manifiesto, String numeroRemesa, double latitud, double longitud,
                         String observaciones, String versionApp, String valor, String mensaje, String fechaEvento,
                         String idDispositivoAndroid, String marcaTelefono, String modeloTelefono) {
        this.id = id;
        this.orden = orden;
        this.idConductor = idConductor;
        this.placa = placa;
        this.idMacro = idMacro;
        this.idDespacho = idDespacho;
        this.idRemesa = idRemesa;
        this.manifiesto = manifiesto;
        this.numeroRemesa = numeroRemesa;
        this.latitud = latitud;
        this.longitud = longitud;
        this.mensaje = mensaje;
        this.versionApp = versionApp;
        this.valor = valor;
        this.observaciones = observaciones;
        this.fechaEvento = fechaEvento;
        this.idDispositivoAndroid = idDispositivoAndroid;
        this.marcaTelefono = marcaTelefono;
        this.modeloTelefono = modeloTelefono;
    }

    /**
     * Request body of insertarMacroEntrega. The keys shared with api/Macros/EnviarMacro
     * (idConductor, placa, idMacro, mensaje, fechaEvento, observaciones, idDespacho, idRemesa,
     * latitud, longitud, idDispositivoAndroid) carry the same names.
     */
    public JSONObject jsonMacroEntrega() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // A null string leaves its key out of the body.
            json.put("orden", orden);
            json.put("idConductor", idConductor);
            json.put("placa", placa);
            json.put("idMacro", idMacro);
            json.put("idDespacho", idDespacho);
            json.put("idRemesa", idRemesa);
            json.put("manifiesto", manifiesto);
            json.put("numeroRemesa", numeroRemesa);
            // NaN or infinite coordinates make put throw. The catch then returns the body without
            // latitud and every key after it.
            json.put("latitud", latitud);
            json.put("longitud", longitud);
            json.put("mensaje", mensaje);
            json.put("versionApp", versionApp);
            json.put("valor", valor);
            json.put("observaciones", observaciones);
            json.put("fechaEvento", fechaEvento);
            json.put("idDispositivoAndroid", idDispositivoAndroid);
            json.put("marcaTelefono", marcaTelefono);
            json.put("modeloTelefono", modeloTelefono);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
