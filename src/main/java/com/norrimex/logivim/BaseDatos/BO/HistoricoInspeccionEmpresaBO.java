/*
 * Holds one inspection record as plain mutable state: identifiers, plate, manifest code, defect
 * data, a position, a date string and a series of checklist results, most paired as an int value
 * with a String observation. Values enter through the all-argument constructor or the setters and
 * leave through the getters, with nothing validated, converted or derived on the way. No method
 * calls another and no state is shared between instances, so calls can come in any order.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Does not override equals or hashCode, so two instances with identical field values are still
 * unequal and hash separately in sets and maps; match records field by field.
 */
public class HistoricoInspeccionEmpresaBO {
    /**
     * Fields carry no access modifier, so other classes in this package can read and write them
     * directly; the accessors add no logic, so both routes see the same value. Checklist results
     * are raw ints with no range check, and the class gives no meaning to any value.
     */
    int id, tipoInspeccion, tipoCarga, defecto, alcoholimetria, radarVelocidad, sensibilizacion, envio;
    int comportamientoRuta, conductor, comportamientoVial, revisionCabina, ordenAseo, fumar, acompanante;
    int drogas, ascensoDescenso, celular, cinturon;
    /**
     * Identifiers that may exceed the int range are long while id stays int; moving a long into an
     * int setter needs a cast that drops high bits, e.g. (int) 4294967297L is 1.
     */
    long idInspector, codigoAutorizacionManifieto, detalleDefecto, idWeb;
    /**
     * fechaInspeccion is text, so its format is whatever the caller supplies and nothing here
     * parses or orders it.
     */
    String placa, observacionesDefecto, fechaInspeccion, obsAlcoholimetria, obsRadarVelocidad, obsSensibilizacion;
    String obsRevisionCabina, obsOrdenAseo, obsFumar, obsAcompanante, obsDrogas, obsAscensoDescenso, obsCelular, obsCinturon;
    String otros;
    /**
     * A double stored here is returned bit for bit; there is no range check, so values outside ±90
     * latitude or ±180 longitude are accepted.
     */
    double latitud, longitud;

    /**
     * Leaves every field at its Java default: 0 for ints and longs, 0.0 for the coordinates and
     * null for every String.
     */
    public HistoricoInspeccionEmpresaBO() {
    }

    /**
     * Parameters are positional and ordered differently from the field declarations. Several
     * same-typed parameters sit side by side, e.g. the five ints envio, comportamientoRuta,
     * conductor, comportamientoVial and revisionCabina; swapping two of them compiles and runs
     * without error, so check call sites against this signature when changing it.
     */
    public HistoricoInspeccionEmpresaBO(int id, long idWeb, long idInspector, int tipoInspeccion, int tipoCarga, String placa, long codigoAutorizacionManifieto, int defecto, long detalleDefecto, String observacionesDefecto, double latitud, double longitud, String fechaInspeccion, int alcoholimetria, String obsAlcoholimetria, int radarVelocidad, String obsRadarVelocidad, int sensibilizacion, String obsSensibilizacion, int envio, int comportamientoRuta, int conductor, int comportamientoVial, int revisionCabina, String obsRevisionCabina, int ordenAseo, String obsOrdenAseo, int fumar, String obsFumar, int acompanante, String obsAcompanante, int drogas, String obsDrogas, int ascensoDescenso, String obsAscensoDescenso, int celular, String obsCelular, int cinturon, String obsCinturon, String otros) {
        // Each argument is stored as given; null is accepted for every String.
        this.id = id;
        this.idWeb = idWeb;
        this.idInspector = idInspector;
        this.tipoInspeccion = tipoInspeccion;
        this.tipoCarga = tipoCarga;
        this.placa = placa;
        this.codigoAutorizacionManifieto = codigoAutorizacionManifieto;
        this.defecto = defecto;
        this.detalleDefecto = detalleDefecto;
        this.observacionesDefecto = observacionesDefecto;
        this.latitud = latitud;
        this.longitud = longitud;
        this.fechaInspeccion = fechaInspeccion;
        this.alcoholimetria = alcoholimetria;
        this.obsAlcoholimetria = obsAlcoholimetria;
        this.radarVelocidad = radarVelocidad;
        this.obsRadarVelocidad = obsRadarVelocidad;
        this.sensibilizacion = sensibilizacion;
        this.obsSensibilizacion = obsSensibilizacion;
        // envio, comportamientoRuta, conductor and comportamientoVial have no paired observation
        // String, unlike the checklist items around them.
        this.envio = envio;
        this.comportamientoRuta = comportamientoRuta;
        this.conductor = conductor;
        this.comportamientoVial = comportamientoVial;
        this.revisionCabina = revisionCabina;
        this.obsRevisionCabina = obsRevisionCabina;
        this.ordenAseo = ordenAseo;
        this.obsOrdenAseo = obsOrdenAseo;
        this.fumar = fumar;
        this.obsFumar = obsFumar;
        this.acompanante = acompanante;
        this.obsAcompanante = obsAcompanante;
        this.drogas = drogas;
        this.obsDrogas = obsDrogas;
        this.ascensoDescenso = ascensoDescenso;
        this.obsAscensoDescenso = obsAscensoDescenso;
        this.celular = celular;
        this.obsCelular = obsCelular;
        this.cinturon = cinturon;
        this.obsCinturon = obsCinturon;
        // otros is the only String here without a paired int result.
        this.otros = otros;
    }

    /**
     * Each accessor reads or writes one field with no checks, so a value set is read back exactly.
     */
    public int getComportamientoRuta() {
        return comportamientoRuta;
    }

    public void setComportamientoRuta(int comportamientoRuta) {
        this.comportamientoRuta = comportamientoRuta;
    }

    public int getConductor() {
        return conductor;
    }

    public void setConductor(int conductor) {
        this.conductor = conductor;
    }

    public int getComportamientoVial() {
        return comportamientoVial;
    }

    public void setComportamientoVial(int comportamientoVial) {
        this.comportamientoVial = comportamientoVial;
    }

    public int getRevisionCabina() {
        return revisionCabina;
    }

    public void setRevisionCabina(int revisionCabina) {
        this.revisionCabina = revisionCabina;
    }

    public String getObsRevisionCabina() {
        return obsRevisionCabina;
    }

    public void setObsRevisionCabina(String obsRevisionCabina) {
        this.obsRevisionCabina = obsRevisionCabina;
    }

    public int getOrdenAseo() {
        return ordenAseo;
    }

    public void setOrdenAseo(int ordenAseo) {
        this.ordenAseo = ordenAseo;
    }

    public String getObsOrdenAseo() {
        return obsOrdenAseo;
    }

    public void setObsOrdenAseo(String obsOrdenAseo) {
        this.obsOrdenAseo = obsOrdenAseo;
    }

    public int getFumar() {
        return fumar;
    }

    public void setFumar(int fumar) {
        this.fumar = fumar;
    }

    public String getObsFumar() {
        return obsFumar;
    }

    public void setObsFumar(String obsFumar) {
        this.obsFumar = obsFumar;
    }

    public int getAcompanante() {
        return acompanante;
    }

    public void setAcompanante(int acompanante) {
        this.acompanante = acompanante;
    }

    public String getObsAcompanante() {
        return obsAcompanante;
    }

    public void setObsAcompanante(String obsAcompanante) {
        this.obsAcompanante = obsAcompanante;
    }

    public int getDrogas() {
        return drogas;
    }

    public void setDrogas(int drogas) {
        this.drogas = drogas;
    }

    public String getObsDrogas() {
        return obsDrogas;
    }

    public void setObsDrogas(String obsDrogas) {
        this.obsDrogas = obsDrogas;
    }

    public int getAscensoDescenso() {
        return ascensoDescenso;
    }

    public void setAscensoDescenso(int ascensoDescenso) {
        this.ascensoDescenso = ascensoDescenso;
    }

    public String getObsAscensoDescenso() {
        return obsAscensoDescenso;
    }

    public void setObsAscensoDescenso(String obsAscensoDescenso) {
        this.obsAscensoDescenso = obsAscensoDescenso;
    }

    public int getCelular() {
        return celular;
    }

    public void setCelular(int celular) {
        this.celular = celular;
    }

    public String getObsCelular() {
        return obsCelular;
    }

    public void setObsCelular(String obsCelular) {
        this.obsCelular = obsCelular;
    }

    public int getCinturon() {
        return cinturon;
    }

    public void setCinturon(int cinturon) {
        this.cinturon = cinturon;
    }

    public String getObsCinturon() {
        return obsCinturon;
    }

    public void setObsCinturon(String obsCinturon) {
        this.obsCinturon = obsCinturon;
    }

    public String getOtros() {
        return otros;
    }

    public void setOtros(String otros) {
        this.otros = otros;
    }

    public int getEnvio() {
        return envio;
    }

    public void setEnvio(int envio) {
        this.envio = envio;
    }

    /**
     * id and idWeb are independent; setting one never updates the other.
     */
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

    public long getIdInspector() {
        return idInspector;
    }

    public void setIdInspector(long idInspector) {
        this.idInspector = idInspector;
    }

    public int getTipoInspeccion() {
        return tipoInspeccion;
    }

    public void setTipoInspeccion(int tipoInspeccion) {
        this.tipoInspeccion = tipoInspeccion;
    }

    public int getTipoCarga() {
        return tipoCarga;
    }

    public void setTipoCarga(int tipoCarga) {
        this.tipoCarga = tipoCarga;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    /**
     * The code is numeric, so leading zeros in a supplied value cannot be kept, e.g. 00123 reads
     * back as 123.
     */
    public long getCodigoAutorizacionManifieto() {
        return codigoAutorizacionManifieto;
    }

    public void setCodigoAutorizacionManifieto(long codigoAutorizacionManifieto) {
        this.codigoAutorizacionManifieto = codigoAutorizacionManifieto;
    }

    public int getDefecto() {
        return defecto;
    }

    public void setDefecto(int defecto) {
        this.defecto = defecto;
    }

    /**
     * detalleDefecto is long while defecto is int, and no link between them is enforced; either
     * can change alone.
     */
    public long getDetalleDefecto() {
        return detalleDefecto;
    }

    public void setDetalleDefecto(long detalleDefecto) {
        this.detalleDefecto = detalleDefecto;
    }

    public String getObservacionesDefecto() {
        return observacionesDefecto;
    }

    public void setObservacionesDefecto(String observacionesDefecto) {
        this.observacionesDefecto = observacionesDefecto;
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

    public String getFechaInspeccion() {
        return fechaInspeccion;
    }

    public void setFechaInspeccion(String fechaInspeccion) {
        this.fechaInspeccion = fechaInspeccion;
    }

    /**
     * Each checklist int and its observation String are set separately; changing one leaves the
     * other as it was, so both setters must be called to replace a result together with its notes.
     */
    public int getAlcoholimetria() {
        return alcoholimetria;
    }

    public void setAlcoholimetria(int alcoholimetria) {
        this.alcoholimetria = alcoholimetria;
    }

    public String getObsAlcoholimetria() {
        return obsAlcoholimetria;
    }

    public void setObsAlcoholimetria(String obsAlcoholimetria) {
        this.obsAlcoholimetria = obsAlcoholimetria;
    }

    public int getRadarVelocidad() {
        return radarVelocidad;
    }

    public void setRadarVelocidad(int radarVelocidad) {
        this.radarVelocidad = radarVelocidad;
    }

    public String getObsRadarVelocidad() {
        return obsRadarVelocidad;
    }

    public void setObsRadarVelocidad(String obsRadarVelocidad) {
        this.obsRadarVelocidad = obsRadarVelocidad;
    }

    public int getSensibilizacion() {
        return sensibilizacion;
    }

    public void setSensibilizacion(int sensibilizacion) {
        this.sensibilizacion = sensibilizacion;
    }

    public String getObsSensibilizacion() {
        return obsSensibilizacion;
    }

    public void setObsSensibilizacion(String obsSensibilizacion) {
        this.obsSensibilizacion = obsSensibilizacion;
    }
}
