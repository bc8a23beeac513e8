/*
 * Carries the values of one despacho record as mutable fields of mixed types: identifiers as long
 * or int, text and image values as String, and two dates kept in different forms. Each field is
 * public and also has a getter and setter pair, so code may read or write either way and both
 * reach the same state. No method validates or derives anything; every accessor copies a value in
 * or out unchanged.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Clase para generar registros del BO Despacho
 */
public class DespachoBO {
    /**
     * id is an int while idWeb and the other identifiers are long, so an idWeb value above
     * Integer.MAX_VALUE cannot be stored in id.
     */
    public int id;
    public long idWeb;
    public long idConductor;
    public String placa;
    public String manifiesto;
    public int idCirculoServicio;
    public long idRuta;
    public long idDetalleRuta;
    public int estadoActual;
    public String imagenManifiesto;
    public String imagenFinViaje;
    public long idCalificacion;
    public int estado;
    /**
     * fechaAsignacion is held as text while fechaExpedicion below is a long; nothing here converts
     * between the two forms.
     */
    public String fechaAsignacion;
    public long idEmpresa;
    public long codigoAutorizacion;
    public int bandEnvioRndc;
    public long fechaExpedicion;

    /**
     * Leaves numeric fields at 0 and String fields null, so an unset identifier reads as 0 rather
     * than as absent.
     */
    public DespachoBO() {
    }

    /**
     * Assigns the eighteen arguments to the fields of the same name in declaration order; because
     * many adjacent parameters share a type (for example idRuta and idDetalleRuta, both long),
     * swapping two arguments compiles without error and stores the wrong values.
     */
    public DespachoBO(int id, long idWeb, long idConductor, String placa, String manifiesto, int idCirculoServicio,
                      long idRuta, long idDetalleRuta, int estadoActual, String imagenManifiesto, String imagenFinViaje,
                      long idCalificacion, int estado, String fechaAsignacion, long idEmpresa, long codigoAutorizacion,
                      int bandEnvioRndc, long fechaExpedicion) {
        this.id = id;
        this.idWeb = idWeb;
        this.idConductor = idConductor;
        this.placa = placa;
        this.manifiesto = manifiesto;
        this.idCirculoServicio = idCirculoServicio;
        this.idRuta = idRuta;
        this.idDetalleRuta = idDetalleRuta;
        this.estadoActual = estadoActual;
        this.imagenManifiesto = imagenManifiesto;
        this.imagenFinViaje = imagenFinViaje;
        this.idCalificacion = idCalificacion;
        this.estado = estado;
        this.fechaAsignacion = fechaAsignacion;
        this.idEmpresa = idEmpresa;
        this.codigoAutorizacion = codigoAutorizacion;
        this.bandEnvioRndc = bandEnvioRndc;
        this.fechaExpedicion = fechaExpedicion;
    }

    public long getCodigoAutorizacion() {
        return codigoAutorizacion;
    }

    /**
     * Setters assign without checks, so a negative or zero value is stored as given.
     */
    public void setCodigoAutorizacion(long codigoAutorizacion) {
        this.codigoAutorizacion = codigoAutorizacion;
    }

    public int getBandEnvioRndc() {
        return bandEnvioRndc;
    }

    public void setBandEnvioRndc(int bandEnvioRndc) {
        this.bandEnvioRndc = bandEnvioRndc;
    }

    public long getFechaExpedicion() {
        return fechaExpedicion;
    }

    public void setFechaExpedicion(long fechaExpedicion) {
        this.fechaExpedicion = fechaExpedicion;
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

    public long getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(long idConductor) {
        this.idConductor = idConductor;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getManifiesto() {
        return manifiesto;
    }

    public void setManifiesto(String manifiesto) {
        this.manifiesto = manifiesto;
    }

    public int getIdCirculoServicio() {
        return idCirculoServicio;
    }

    public void setIdCirculoServicio(int idCirculoServicio) {
        this.idCirculoServicio = idCirculoServicio;
    }

    public long getIdRuta() {
        return idRuta;
    }

    public void setIdRuta(long idRuta) {
        this.idRuta = idRuta;
    }

    public long getIdDetalleRuta() {
        return idDetalleRuta;
    }

    public void setIdDetalleRuta(long idDetalleRuta) {
        this.idDetalleRuta = idDetalleRuta;
    }

    public int getEstadoActual() {
        return estadoActual;
    }

    public void setEstadoActual(int estadoActual) {
        this.estadoActual = estadoActual;
    }

    public String getImagenManifiesto() {
        return imagenManifiesto;
    }

    public void setImagenManifiesto(String imagenManifiesto) {
        this.imagenManifiesto = imagenManifiesto;
    }

    public String getImagenFinViaje() {
        return imagenFinViaje;
    }

    public void setImagenFinViaje(String imagenFinViaje) {
        this.imagenFinViaje = imagenFinViaje;
    }

    public long getIdCalificacion() {
        return idCalificacion;
    }

    public void setIdCalificacion(long idCalificacion) {
        this.idCalificacion = idCalificacion;
    }

    /**
     * estado and estadoActual are separate int fields with their own accessors; nothing here keeps
     * one in step with the other.
     */
    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getFechaAsignacion() {
        return fechaAsignacion;
    }

    public void setFechaAsignacion(String fechaAsignacion) {
        this.fechaAsignacion = fechaAsignacion;
    }

    /**
     * Like every getter here, returns the field unchanged; a record built with the empty
     * constructor yields 0.
     */
    public long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
