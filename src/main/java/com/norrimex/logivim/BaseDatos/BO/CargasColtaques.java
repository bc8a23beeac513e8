/*
 * Holds one load offer with origin and destination city ids and names, load description, freight
 * value, order and agency ids, status, flags, interest level, plate, trip unit description and
 * extra text. All fields are Strings and package-private, so code in this package can read them
 * directly while other packages go through the getters and setters.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class CargasColtaques {

    /**
     * Package-private rather than private, so code in the same package can bypass the accessors.
     */
    String idCiudadOrigen;
    String ciudadOrigen;
    String idCiudadDestino;
    String ciudadDestino;
    String descripcionCarga;
    /**
     * The freight value is kept as text, so any arithmetic needs parsing by the caller.
     */
    String valorFlete;
    String idPedido;
    String idAgenciaPedido;
    String idEstado;
    /**
     * Like bandRechazo, this flag is stored as a String, so checks on it must compare text rather
     * than booleans.
     */
    String bandSeparacion;
    String gradoInteres;
    String placa;
    String descripcionUnidadViaje;
    String otro;
    String bandRechazo;

    /**
     * Sets all fifteen fields to the empty string rather than null, so a default instance returns
     * "" from every getter and string calls on the results do not throw.
     */
    public CargasColtaques() {
        this.idCiudadOrigen= "";
        this.ciudadOrigen="";
        this.idCiudadDestino="";
        this.ciudadDestino="";
        this.descripcionCarga="";
        this.valorFlete="";
        this.idPedido="";
        this.idAgenciaPedido="";
        this.idEstado="";
        this.bandSeparacion="";
        this.gradoInteres="";
        this.placa= "";
        this.descripcionUnidadViaje="";
        this.otro="";
        this.bandRechazo="";
    }

    /**
     * Assigns the fifteen arguments in order, and null is stored as given. This means a null
     * argument makes its getter return null, unlike with the no-argument constructor. All
     * parameters are Strings, so misordered arguments compile without error.
     */
    public CargasColtaques(String idCiudadOrigen, String ciudadOrigen, String idCiudadDestino, String ciudadDestino, String descripcionCarga, String valorFlete, String idPedido, String idAgenciaPedido, String idEstado, String bandSeparacion, String gradoInteres, String placa, String descripcionUnidadViaje, String otro, String bandRechazo) {
        this.idCiudadOrigen = idCiudadOrigen;
        this.ciudadOrigen = ciudadOrigen;
        this.idCiudadDestino = idCiudadDestino;
        this.ciudadDestino = ciudadDestino;
        this.descripcionCarga = descripcionCarga;
        this.valorFlete = valorFlete;
        this.idPedido = idPedido;
        this.idAgenciaPedido = idAgenciaPedido;
        this.idEstado = idEstado;
        this.bandSeparacion = bandSeparacion;
        this.gradoInteres = gradoInteres;
        this.placa = placa;
        this.descripcionUnidadViaje = descripcionUnidadViaje;
        this.otro = otro;
        this.bandRechazo = bandRechazo;
    }

    /**
     * The accessors are plain reads and writes with no checks. They are listed in a different
     * order from the fields, so look them up by name.
     */
    public String getDescripcionUnidadViaje() {
        return descripcionUnidadViaje;
    }

    /**
     * No trimming or validation: a null argument replaces the empty-string default.
     */
    public void setDescripcionUnidadViaje(String descripcionUnidadViaje) {
        this.descripcionUnidadViaje = descripcionUnidadViaje;
    }

    public String getOtro() {
        return otro;
    }

    public void setOtro(String otro) {
        this.otro = otro;
    }

    public String getBandRechazo() {
        return bandRechazo;
    }

    public void setBandRechazo(String bandRechazo) {
        this.bandRechazo = bandRechazo;
    }

    public String getPlaca() {
        return placa;
    }

    /**
     * Stored exactly as passed; the plate is not normalised for case or spaces.
     */
    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getIdCiudadOrigen() {
        return idCiudadOrigen;
    }

    public void setIdCiudadOrigen(String idCiudadOrigen) {
        this.idCiudadOrigen = idCiudadOrigen;
    }

    public String getCiudadOrigen() {
        return ciudadOrigen;
    }

    public void setCiudadOrigen(String ciudadOrigen) {
        this.ciudadOrigen = ciudadOrigen;
    }

    public String getIdCiudadDestino() {
        return idCiudadDestino;
    }

    public void setIdCiudadDestino(String idCiudadDestino) {
        this.idCiudadDestino = idCiudadDestino;
    }

    public String getCiudadDestino() {
        return ciudadDestino;
    }

    public void setCiudadDestino(String ciudadDestino) {
        this.ciudadDestino = ciudadDestino;
    }

    public String getDescripcionCarga() {
        return descripcionCarga;
    }

    public void setDescripcionCarga(String descripcionCarga) {
        this.descripcionCarga = descripcionCarga;
    }

    public String getValorFlete() {
        return valorFlete;
    }

    /**
     * Accepts any text, including values that are not numbers.
     */
    public void setValorFlete(String valorFlete) {
        this.valorFlete = valorFlete;
    }

    public String getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(String idPedido) {
        // The order id is text, so leading zeros are kept as given.
        this.idPedido = idPedido;
    }

    public String getIdAgenciaPedido() {
        return idAgenciaPedido;
    }

    public void setIdAgenciaPedido(String idAgenciaPedido) {
        this.idAgenciaPedido = idAgenciaPedido;
    }

    public String getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(String idEstado) {
        // Status is held as text, so compare it with equals(), not ==.
        this.idEstado = idEstado;
    }

    public String getBandSeparacion() {
        return bandSeparacion;
    }

    /**
     * The value is stored as given; nothing limits it to a fixed set of flag strings.
     */
    public void setBandSeparacion(String bandSeparacion) {
        this.bandSeparacion = bandSeparacion;
    }

    public String getGradoInteres() {
        return gradoInteres;
    }

    public void setGradoInteres(String gradoInteres) {
        // Stored without range checks, whatever scale the callers use.
        this.gradoInteres = gradoInteres;
    }
}
