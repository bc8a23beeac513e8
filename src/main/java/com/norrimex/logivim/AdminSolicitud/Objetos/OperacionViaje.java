/*
 * Plain data record read only through getters. AdaptadorOperacionViaje shows every field except
 * observacion, and fechaEvento stays a string so formatoFecha can fall back to the raw text.
 */
package com.norrimex.logivim.AdminSolicitud.Objetos;

/**
 * A trip operation as the server lists it in "operaciones" (consultarOperaciones); built by Gson,
 * so the field names are the JSON keys, the same ones registrarOperacion sends.
 */
public class OperacionViaje {

    long id;
    String origen;
    String destino;
    String material;
    /**
     * Kept as a string, so the quantity is shown exactly as it arrived.
     */
    String cantidad;
    String observacion;
    String fechaEvento;

    public long getId() {
        return id;
    }

    public String getOrigen() {
        return origen;
    }

    public String getDestino() {
        return destino;
    }

    public String getMaterial() {
        return material;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getObservacion() {
        return observacion;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }
}
