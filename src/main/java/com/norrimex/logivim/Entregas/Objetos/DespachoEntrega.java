/*
 * Holds one dispatch record in twelve public String fields set by the constructor; nothing here
 * checks, converts or links the values.
 */
package com.norrimex.logivim.Entregas.Objetos;

public class DespachoEntrega {

    /**
     * Counts and dates such as numeroParadas and fechaExpedicion stay Strings too, so any parsing
     * falls to the caller.
     */
    public String id,manifiesto,idCirculoServicio,idRuta,observaciones,numeroParadas,fechaExpedicion,tipoDespacho,placa,estadoActual,estado,idConductor;

    /**
     * All twelve parameters share one type, so swapping two arguments still compiles; callers must
     * match this order exactly.
     */
    public DespachoEntrega(String id, String manifiesto, String idCirculoServicio, String idRuta,
                           String observaciones, String numeroParadas, String fechaExpedicion, String tipoDespacho,
                           String placa, String estadoActual, String estado, String idConductor) {
        this.id = id;
        this.manifiesto = manifiesto;
        this.idCirculoServicio = idCirculoServicio;
        this.idRuta = idRuta;
        this.observaciones = observaciones;
        this.numeroParadas = numeroParadas;
        this.fechaExpedicion = fechaExpedicion;
        this.tipoDespacho = tipoDespacho;
        this.placa = placa;
        this.estadoActual = estadoActual;
        this.estado = estado;
        this.idConductor = idConductor;
    }
}
