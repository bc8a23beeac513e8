/*
 * Holds one chat message row as public fields. Only estado has a setter, so it is the one value
 * the accessors let change after construction.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Chat message (T_MENSAJE). origen "MOVIL" marks the driver's own messages; tipo separates the
 * chat kinds stored in the same table.
 */
public class MensajeBO {

    public int id;
    public long idConductor;
    public int estado;
    /**
     * tipo is a plain int, and no named constants for its values appear in this class.
     */
    public int tipo;
    public String titulo;
    public String mensaje;
    /**
     * origen and destino are free text; nothing here restricts them to a set of values.
     */
    public String origen;
    public String destino;
    public String observaciones;
    /**
     * fechaEvento is text, so ordering messages by it depends on the format the writer used.
     */
    public String fechaEvento;

    /**
     * Arguments follow the column order of T_MENSAJE, as MensajeEntity reads them.
     */
    public MensajeBO(int id, long idConductor, int estado, int tipo, String titulo, String mensaje,
                     String origen, String destino, String observaciones, String fechaEvento) {
        this.id = id;
        this.idConductor = idConductor;
        this.estado = estado;
        this.tipo = tipo;
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.origen = origen;
        this.destino = destino;
        this.observaciones = observaciones;
        this.fechaEvento = fechaEvento;
    }

    public int getId() {
        return id;
    }

    public long getIdConductor() {
        return idConductor;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getOrigen() {
        return origen;
    }

    public String getDestino() {
        return destino;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }
}
