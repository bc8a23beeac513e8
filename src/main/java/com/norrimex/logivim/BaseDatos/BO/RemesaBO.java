/*
 * Holds one remesa record: numeric identifiers, an int estado, two parallel appointment blocks
 * suffixed Cargue and Descargue, and creator and modifier audit values. Each appointment block has
 * coordinates, an address, a time, an idGeocerca and a codMunicipio. The record is built either
 * all at once with the 23-argument constructor, or empty and then filled by setters. Dates are
 * stored as long values, except fechaFinalizacion, which is a public String. Neither constructor
 * sets fechaFinalizacion or clienteFinalVIM, and neither field has accessors.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class RemesaBO {

    /**
     * id is an int while idWeb and the other identifiers are long, so an idWeb above 2147483647
     * cannot be copied into id without a cast that wraps it.
     */
    int id;
    long idWeb;
    long idDespacho;
    long codigoAutorizacion;
    long idEmpresa;
    int estado;

    //Citas de cargue
    double latitudCitaCargue;
    /**
     * Coordinates are plain doubles with no range check, so a latitude of 95.0 or an unset 0.0 is
     * stored as-is.
     */
    double longitudCitaCargue;
    String direccionCitaCargue;
    /**
     * This long timestamp has no unit or epoch fixed here, and the default 0 cannot be told apart
     * from a real zero value.
     */
    long fechaCitaCargue;
    /**
     * Kept as a String, unlike the numeric codMunicipioCargue beside it.
     */
    String idGeocercaCargue;
    long codMunicipioCargue;

    //Citas de descargue
    double latitudCitaDescargue;
    /**
     * Mirrors the Cargue block field for field, and each accessor pair below changes only its own
     * side.
     */
    double longitudCitaDescargue;
    String direccionCitaDescargue;
    long fechaCitaDescargue;
    String idGeocercaDescargue;
    long codMunicipioDescargue;

    String numeroRemesa;
    long idUsuarioCreador;
    long idUsuarioModificador;
    long fechaCreacion;
    long fechaModificacion;




    /**
     * Public and left out of both constructors, so it stays null until a caller assigns it
     * directly, with no getter or setter to go through.
     */
    public String fechaFinalizacion;

    /**
     * Like fechaFinalizacion, it is reached only through the public field and is null by default.
     */
    public ClienteFinalVIM clienteFinalVIM;




    /**
     * Arguments must follow the field order exactly, because adjacent parameters of one type
     * accept each other's values. idWeb, idDespacho, codigoAutorizacion and idEmpresa are four
     * consecutive longs, so swapping two of them still compiles. A long fecha passed where a
     * double latitud is expected also compiles, through widening.
     */
    public RemesaBO(int id, long idWeb, long idDespacho, long codigoAutorizacion, long idEmpresa, int estado, double latitudCitaCargue,
                    double longitudCitaCargue, String direccionCitaCargue, long fechaCitaCargue, String idGeocercaCargue, long codMunicipioCargue,
                    double latitudCitaDescargue, double longitudCitaDescargue, String direccionCitaDescargue, long fechaCitaDescargue,
                    String idGeocercaDescargue, long codMunicipioDescargue, String numeroRemesa, long idUsuarioCreador, long idUsuarioModificador,
                    long fechaCreacion, long fechaModificacion) {
        this.id = id;
        this.idWeb = idWeb;
        this.idDespacho = idDespacho;
        this.codigoAutorizacion = codigoAutorizacion;
        this.idEmpresa = idEmpresa;
        this.estado = estado;
        this.latitudCitaCargue = latitudCitaCargue;
        this.longitudCitaCargue = longitudCitaCargue;
        this.direccionCitaCargue = direccionCitaCargue;
        this.fechaCitaCargue = fechaCitaCargue;
        this.idGeocercaCargue = idGeocercaCargue;
        this.codMunicipioCargue = codMunicipioCargue;
        this.latitudCitaDescargue = latitudCitaDescargue;
        this.longitudCitaDescargue = longitudCitaDescargue;
        this.direccionCitaDescargue = direccionCitaDescargue;
        this.fechaCitaDescargue = fechaCitaDescargue;
        this.idGeocercaDescargue = idGeocercaDescargue;
        this.codMunicipioDescargue = codMunicipioDescargue;
        this.numeroRemesa = numeroRemesa;
        this.idUsuarioCreador = idUsuarioCreador;
        this.idUsuarioModificador = idUsuarioModificador;
        this.fechaCreacion = fechaCreacion;
        this.fechaModificacion = fechaModificacion;
    }

    /**
     * Leaves every number at 0 and every reference null, ready to be filled through the setters.
     */
    public RemesaBO() {

    }

    /**
     * Each accessor reads or writes exactly one field; none validates its value or touches another
     * field.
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

    public long getIdDespacho() {
        return idDespacho;
    }

    public void setIdDespacho(long idDespacho) {
        this.idDespacho = idDespacho;
    }

    public long getCodigoAutorizacion() {
        return codigoAutorizacion;
    }

    public void setCodigoAutorizacion(long codigoAutorizacion) {
        this.codigoAutorizacion = codigoAutorizacion;
    }

    public long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public double getLatitudCitaCargue() {
        return latitudCitaCargue;
    }

    public void setLatitudCitaCargue(double latitudCitaCargue) {
        this.latitudCitaCargue = latitudCitaCargue;
    }

    public double getLongitudCitaCargue() {
        return longitudCitaCargue;
    }

    public void setLongitudCitaCargue(double longitudCitaCargue) {
        this.longitudCitaCargue = longitudCitaCargue;
    }

    public String getDireccionCitaCargue() {
        return direccionCitaCargue;
    }

    public void setDireccionCitaCargue(String direccionCitaCargue) {
        this.direccionCitaCargue = direccionCitaCargue;
    }

    public long getFechaCitaCargue() {
        return fechaCitaCargue;
    }

    public void setFechaCitaCargue(long fechaCitaCargue) {
        this.fechaCitaCargue = fechaCitaCargue;
    }

    public String getIdGeocercaCargue() {
        return idGeocercaCargue;
    }

    public void setIdGeocercaCargue(String idGeocercaCargue) {
        this.idGeocercaCargue = idGeocercaCargue;
    }


    public double getLatitudCitaDescargue() {
        return latitudCitaDescargue;
    }

    public void setLatitudCitaDescargue(double latitudCitaDescargue) {
        this.latitudCitaDescargue = latitudCitaDescargue;
    }

    public double getLongitudCitaDescargue() {
        return longitudCitaDescargue;
    }

    public void setLongitudCitaDescargue(double longitudCitaDescargue) {
        this.longitudCitaDescargue = longitudCitaDescargue;
    }

    public String getDireccionCitaDescargue() {
        return direccionCitaDescargue;
    }

    public void setDireccionCitaDescargue(String direccionCitaDescargue) {
        this.direccionCitaDescargue = direccionCitaDescargue;
    }

    public long getFechaCitaDescargue() {
        return fechaCitaDescargue;
    }

    public void setFechaCitaDescargue(long fechaCitaDescargue) {
        this.fechaCitaDescargue = fechaCitaDescargue;
    }

    public String getIdGeocercaDescargue() {
        return idGeocercaDescargue;
    }

    public void setIdGeocercaDescargue(String idGeocercaDescargue) {
        this.idGeocercaDescargue = idGeocercaDescargue;
    }


    /**
     * These two accessors are grouped apart from their blocks but use the same fields the
     * constructor sets.
     */
    public long getCodMunicipioCargue() {
        return codMunicipioCargue;
    }

    public void setCodMunicipioCargue(long codMunicipioCargue) {
        this.codMunicipioCargue = codMunicipioCargue;
    }

    public long getCodMunicipioDescargue() {
        return codMunicipioDescargue;
    }

    public void setCodMunicipioDescargue(long codMunicipioDescargue) {
        this.codMunicipioDescargue = codMunicipioDescargue;
    }


    public String getNumeroRemesa() {
        return numeroRemesa;
    }

    public void setNumeroRemesa(String numeroRemesa) {
        this.numeroRemesa = numeroRemesa;
    }

    public long getIdUsuarioCreador() {
        return idUsuarioCreador;
    }

    public void setIdUsuarioCreador(long idUsuarioCreador) {
        this.idUsuarioCreador = idUsuarioCreador;
    }

    public long getIdUsuarioModificador() {
        return idUsuarioModificador;
    }

    public void setIdUsuarioModificador(long idUsuarioModificador) {
        this.idUsuarioModificador = idUsuarioModificador;
    }


    /**
     * Nothing here updates fechaModificacion or idUsuarioModificador when another setter runs, so
     * callers must set them.
     */
    public long getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(long fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public long getFechaModificacion() {
        return fechaModificacion;
    }

    public void setFechaModificacion(long fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
    }
}
