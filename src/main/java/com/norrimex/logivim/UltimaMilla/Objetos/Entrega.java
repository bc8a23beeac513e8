/*
 * Holds one delivery of an assignment and turns it into the JSON stored inside the assignment and
 * as the active delivery. NovedadEntregaUMActivity uses its idHomRemesa and numero to tie a macro
 * and its photos to the delivery, and setEstadoLocal records progress made on the device.
 */
package com.norrimex.logivim.UltimaMilla.Objetos;

import org.json.JSONObject;

/**
 * One delivery (remesa) of a last-mile assignment. It is kept in preferences as the JSON of
 * jsonEntrega and read back with Gson, so every key of jsonEntrega is the name of a field.
 * estadoLocal is 0 while the delivery is pending on the device and 2 once delivered.
 */
public class Entrega {

    long id;
    String carrier;
    String cliente;
    String direccion;
    /**
     * Delivery coordinates, written as JSON numbers.
     */
    double latitud;
    double longitud;
    String ciudad;
    String barrio;
    String sucursal;
    String fechaCita;
    String numero;
    /**
     * Remesa id sent with each macro and photo as idRemesa.
     */
    long idHomRemesa;
    int orden;
    int estado;
    int estadoLocal;
    String idGeocerca;
    String observacion;
    String peso;
    String tipoRemesa;

    public Entrega(long id, String carrier, String cliente, String direccion, double latitud, double longitud,
                   String ciudad, String barrio, String sucursal, String fechaCita, String numero, long idHomRemesa,
                   int orden, int estado, int estadoLocal, String idGeocerca, String observacion, String peso,
                   String tipoRemesa) {
        this.id = id;
        this.carrier = carrier;
        this.cliente = cliente;
        this.direccion = direccion;
        this.latitud = latitud;
        this.longitud = longitud;
        this.ciudad = ciudad;
        this.barrio = barrio;
        this.sucursal = sucursal;
        this.fechaCita = fechaCita;
        this.numero = numero;
        this.idHomRemesa = idHomRemesa;
        this.orden = orden;
        this.estado = estado;
        this.estadoLocal = estadoLocal;
        this.idGeocerca = idGeocerca;
        this.observacion = observacion;
        this.peso = peso;
        this.tipoRemesa = tipoRemesa;
    }

    /**
     * Builds the JSON kept in preferences; the keys are the field names Gson reads back.
     */
    public JSONObject jsonEntrega() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // put with a null value leaves the key out, so a null field is read back as null.
            json.put("carrier", carrier);
            json.put("cliente", cliente);
            json.put("direccion", direccion);
            // JSONObject.put rejects NaN and infinite doubles with a JSONException. The catch then
            // returns the object without this key and every key after it.
            json.put("latitud", latitud);
            json.put("longitud", longitud);
            json.put("ciudad", ciudad);
            json.put("barrio", barrio);
            json.put("sucursal", sucursal);
            json.put("fechaCita", fechaCita);
            json.put("numero", numero);
            json.put("idHomRemesa", idHomRemesa);
            json.put("orden", orden);
            json.put("estado", estado);
            json.put("estadoLocal", estadoLocal);
            json.put("idGeocerca", idGeocerca);
            json.put("observacion", observacion);
            json.put("peso", peso);
            json.put("tipoRemesa", tipoRemesa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getCliente() {
        return cliente;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getFechaCita() {
        return fechaCita;
    }

    public String getNumero() {
        return numero;
    }

    public long getIdHomRemesa() {
        return idHomRemesa;
    }

    public int getOrden() {
        return orden;
    }

    public int getEstadoLocal() {
        return estadoLocal;
    }

    public void setEstadoLocal(int estadoLocal) {
        this.estadoLocal = estadoLocal;
    }
}
