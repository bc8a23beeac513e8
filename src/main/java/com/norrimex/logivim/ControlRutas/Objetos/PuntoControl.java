/*
 * Holds a control point's name and coordinates, set by the constructor and read through the
 * getters.
 */
package com.norrimex.logivim.ControlRutas.Objetos;

/**
 * A control point of a route: the name the list shows and where it is.
 */
public class PuntoControl {

    String nombrePunto;
    /**
     * The map tab passes these to LatLng as degrees; they are 0 when the plan entry had none.
     */
    double latitud;
    double longitud;

    public PuntoControl(String nombrePunto, double latitud, double longitud) {
        this.nombrePunto = nombrePunto;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public String getNombrePunto() {
        return nombrePunto;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }
}
