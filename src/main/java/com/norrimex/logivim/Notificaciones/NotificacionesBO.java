/*
 * Mutable holder for one notification's fields, filled through the all-arguments constructor and
 * accessed through one getter and setter per field; FirebaseMenssagingService builds one per data
 * message and reads only getTipoNotificacion to choose its branch.
 */
package com.norrimex.logivim.Notificaciones;

public class NotificacionesBO {

    /**
     * The fields are package-private, so classes in this package can read them directly as well as
     * through the accessors.
     */
    long id;
    long idWeb;
    int tipoDestino;
    /**
     * Numeric message type. The service handles 1 to 5 and shows any other value as a plain
     * dispatch notification.
     */
    int tipoNotificacion;
    String destino;
    String origen;
    String tokenDestino;
    String titulo;
    String mensajeCorto;
    String mensaje;
    String tokenOrigen;
    int estado;
    String fecha;

    /**
     * Each argument is assigned to the field of the same name in declaration order. Because many
     * parameters share a type, values can be swapped by position without a compile error. The
     * service passes destino before origen, as in (0, 0, 0, tipo, destino, origen, "", titulo,
     * ...).
     */
    public NotificacionesBO(long id, long idWeb, int tipoDestino, int tipoNotificacion, String destino, String origen, String tokenDestino, String titulo, String mensajeCorto, String mensaje, String tokenOrigen, int estado, String fecha) {
        this.id = id;
        this.idWeb = idWeb;
        this.tipoDestino = tipoDestino;
        this.tipoNotificacion = tipoNotificacion;
        this.destino = destino;
        this.origen = origen;
        this.tokenDestino = tokenDestino;
        this.titulo = titulo;
        this.mensajeCorto = mensajeCorto;
        this.mensaje = mensaje;
        this.tokenOrigen = tokenOrigen;
        this.estado = estado;
        this.fecha = fecha;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public int getTipoDestino() {
        return tipoDestino;
    }

    public void setTipoDestino(int tipoDestino) {
        this.tipoDestino = tipoDestino;
    }

    public int getTipoNotificacion() {
        return tipoNotificacion;
    }

    public void setTipoNotificacion(int tipoNotificacion) {
        this.tipoNotificacion = tipoNotificacion;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getTokenDestino() {
        return tokenDestino;
    }

    public void setTokenDestino(String tokenDestino) {
        this.tokenDestino = tokenDestino;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensajeCorto() {
        return mensajeCorto;
    }

    public void setMensajeCorto(String mensajeCorto) {
        this.mensajeCorto = mensajeCorto;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getTokenOrigen() {
        return tokenOrigen;
    }

    public void setTokenOrigen(String tokenOrigen) {
        this.tokenOrigen = tokenOrigen;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
