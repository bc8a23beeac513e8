/*
 * Holds one service-hours entry: ids, plate, a type, start and end values as longs, a date string
 * and a status, with no logic beyond storage.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class HorasServicio {
    public int id, tipo, estado;
    /**
     * fechaInicio and fechaFin are raw longs with no check that the end follows the start; any
     * duration must be computed by the caller as fechaFin minus fechaInicio.
     */
    public long idWeb, idConductor, fechaInicio, fechaFin;
    public String placa, fecha;

    public HorasServicio(int id, long idWeb, long idConductor, String placa, int tipo, long fechaInicio, long fechaFin, String fecha, int estado) {
        this.id = id;
        this.idWeb = idWeb;
        this.idConductor = idConductor;
        this.placa = placa;
        this.tipo = tipo;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.fecha = fecha;
        this.estado = estado;
    }

    public HorasServicio() {
    }

    public long getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(long fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public long getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(long fechaFin) {
        this.fechaFin = fechaFin;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    /**
     * idWeb, idConductor, placa and fecha have setters but no getters, and id has neither, so they
     * are read through the public fields.
     */
    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public void setIdConductor(long idConductor) {
        this.idConductor = idConductor;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
