/*
 * Holds one block's plate, start time, duration, speed and coordinates, all kept as strings
 * exactly as passed to the constructor. Only getters are offered, with no parsing or validation.
 */
package com.norrimex.logivim.CalificacionLogi.Objetos;

public class BloqueCalificacion {
    private String placa;
    private String fechaInicio;
    private String duracion;
    private String velocidad;
    private String latitud;
    private String longitud;

    /**
     * Argument order matters because all six are strings: plate, start, duration, speed, latitude,
     * longitude.
     */
    public BloqueCalificacion(String placa, String fechaInicio, String duracion, String velocidad, String latitud, String longitud) {
        this.placa = placa;
        this.fechaInicio = fechaInicio;
        this.duracion = duracion;
        this.velocidad = velocidad;
        this.latitud = latitud;
        this.longitud = longitud;

    }

    public String getPlaca() {
        return placa;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getDuracion() {
        return duracion;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }
}
