/*
 * Holds one historical event for a container identifier: operator and device identifiers, a
 * message, its time, two status ints and coordinates. Each field is public and also has a getter
 * and setter, so direct writes and setter calls reach the same state. No accessor converts or
 * validates its value.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Clase para obtener registros de la tabla HistoricoContenedor
 */

public class HistoricoContenedorBO {
    public int id;
    public long idWeb;
    public long idOperador;
    public String identificacionContenedor;
    public String mensaje;
    /**
     * The event time is held twice, as text in fechaEvento and as a long in lFechaEvento; each is
     * set on its own, so nothing keeps the two in agreement.
     */
    public String fechaEvento;
    public long lFechaEvento;
    /**
     * estadoContenedor and estadoEnvio are separate ints with no allowed range enforced.
     */
    public int estadoContenedor;
    public int estadoEnvio;
    public String idDispositivoAndroid;
    /**
     * Coordinates are doubles; the empty constructor leaves both at 0.0, so an unset position
     * cannot be told apart from one at latitude 0, longitude 0.
     */
    public double latitud;
    public double longitud;

    public HistoricoContenedorBO() {
    }

    /**
     * Assigns the twelve arguments in declaration order; latitud and longitud are adjacent
     * doubles, so swapping them compiles and stores the position transposed.
     */
    public HistoricoContenedorBO(int id, long idWeb, long idOperador, String identificacionContenedor,
                                 String mensaje, String fechaEvento, long lFechaEvento, int estadoContenedor,
                                 int estadoEnvio, String idDispositivoAndroid, double latitud, double longitud) {
        this.id = id;
        this.idWeb = idWeb;
        this.idOperador = idOperador;
        this.identificacionContenedor = identificacionContenedor;
        this.mensaje = mensaje;
        this.fechaEvento = fechaEvento;
        this.lFechaEvento = lFechaEvento;
        this.estadoContenedor = estadoContenedor;
        this.estadoEnvio = estadoEnvio;
        this.idDispositivoAndroid = idDispositivoAndroid;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public long getIdOperador() {
        return idOperador;
    }

    public void setIdOperador(long idOperador) {
        this.idOperador = idOperador;
    }

    public String getIdentificacionContenedor() {
        return identificacionContenedor;
    }

    public void setIdentificacionContenedor(String identificacionContenedor) {
        this.identificacionContenedor = identificacionContenedor;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }

    public void setFechaEvento(String fechaEvento) {
        this.fechaEvento = fechaEvento;
    }

    /**
     * Accessor names follow the field lFechaEvento, giving getlFechaEvento and setlFechaEvento
     * with a lowercase l.
     */
    public long getlFechaEvento() {
        return lFechaEvento;
    }

    public void setlFechaEvento(long lFechaEvento) {
        this.lFechaEvento = lFechaEvento;
    }

    public int getEstadoContenedor() {
        return estadoContenedor;
    }

    public void setEstadoContenedor(int estadoContenedor) {
        this.estadoContenedor = estadoContenedor;
    }

    public int getEstadoEnvio() {
        return estadoEnvio;
    }

    public void setEstadoEnvio(int estadoEnvio) {
        this.estadoEnvio = estadoEnvio;
    }

    public String getIdDispositivoAndroid() {
        return idDispositivoAndroid;
    }

    public void setIdDispositivoAndroid(String idDispositivoAndroid) {
        this.idDispositivoAndroid = idDispositivoAndroid;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
