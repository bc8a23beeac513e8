/*
 * Holds one macro send as public fields fixed by the constructor. Only idWeb and estado can change
 * through setters, so the server id and the send state can be updated on the same object after it
 * is created.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * One macro sent, or waiting to be sent, to the server (T_ENVIO_MACRO). estado is 0 for new, 1 once
 * the server answered ok and 2 after a failed send (Constantes.ENVIO_MACRO_*).
 */
public class EnvioMacroBO {

    public int id;
    /**
     * A long kept separate from the int local key id. It is the only identifier that setIdWeb can
     * change.
     */
    public long idWeb;
    public long idConductor;
    public String placa;
    public int idMacro;
    public String mensaje;
    /**
     * fechaEvento and fechaEnvio are kept as text with no format enforced here, so comparing or
     * sorting them depends on the format the writer used.
     */
    public String fechaEvento;
    public String fechaEnvio;
    public String observaciones;
    public int estado;
    public long idDespacho;
    public String idDispositivoAndroid;
    /**
     * Coordinates are doubles here, unlike Ubicacion, which keeps its coordinates as text.
     */
    public double latitud;
    public double longitud;
    /**
     * idRemesa comes last in the constructor, after latitud and longitud. Both it and idDespacho
     * are long, so a call that swaps them still compiles.
     */
    public long idRemesa;

    /**
     * The fifteen arguments follow the column order of T_ENVIO_MACRO, as EnvioMacroEntity reads
     * them.
     */
    public EnvioMacroBO(int id, long idWeb, long idConductor, String placa, int idMacro, String mensaje,
                        String fechaEvento, String fechaEnvio, String observaciones, int estado, long idDespacho,
                        String idDispositivoAndroid, double latitud, double longitud, long idRemesa) {
        this.id = id;
        this.idWeb = idWeb;
        this.idConductor = idConductor;
        this.placa = placa;
        this.idMacro = idMacro;
        this.mensaje = mensaje;
        this.fechaEvento = fechaEvento;
        this.fechaEnvio = fechaEnvio;
        this.observaciones = observaciones;
        this.estado = estado;
        this.idDespacho = idDespacho;
        this.idDispositivoAndroid = idDispositivoAndroid;
        this.latitud = latitud;
        this.longitud = longitud;
        this.idRemesa = idRemesa;
    }

    public int getId() {
        return id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public long getIdConductor() {
        return idConductor;
    }

    public String getPlaca() {
        return placa;
    }

    public int getIdMacro() {
        return idMacro;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }

    public String getFechaEnvio() {
        return fechaEnvio;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public long getIdDespacho() {
        return idDespacho;
    }

    public String getIdDispositivoAndroid() {
        return idDispositivoAndroid;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public long getIdRemesa() {
        return idRemesa;
    }
}
