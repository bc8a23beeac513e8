/*
 * Holds one rating result for a dispatch. It records the achieved percentages for each load and
 * unload check and the measured times and distances. It also records the bono and the written and
 * percentage scores, and the appointment addresses, coordinates and dates. It links to the
 * DespachoBO, RemesaBO and CalificacionParametrosVIM objects it concerns.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class CalificacionVIM {
    public String id;
    public String remesa;
    public String idDespacho;
    public String fechaFin;
    public String porcCargue;
    public String porcDescargue;
    public String porcMunicipioCargue;
    public String porcUbicacionCargue;
    public String porcMunicipioDescargue;
    public String porcUbicacionDescargue;
    public String porcMunicipioLlegueCargue;
    public String porcUbicacionLlegueCargar;
    public String porcMunicipioLlegueDescargar;
    public String porcUbicacionLlegueDescargar;
    public String porcMunicipioSaliCargue;
    public String porcUbicacionSaliCargar;
    public String porcMunicipioSaliDescargar;
    public String porcUbicacionSaliDescargar;
    public String porcTotalCargue;
    public String porcTotalDescargue;
    public String porcEsperaCargue;
    public String porcEsperaDescargue;
    public String distanciaCargue;
    public String distanciaDescargue;
    public String tiempoCargue;
    public String tiempoDescargue;
    public String tiempoEsperaCargue;
    public String tiempoEsperaDescargue;
    public String tiempoTotalCargue;
    public String tiempoTotalDescargue;
    public String bono;
    public String calificacionEscrita;
    public String calificacionPorcentaje;
    /**
     * This id string and the calificacionParametrosVIM object below are kept separately, and
     * nothing here keeps them in agreement.
     */
    public String idParametroCalificacion;
    public String estado;
    public String fechaCreacion;
    public String fechaModificacion;
    public String observacion;
    public String distanciaLlegueCargar;
    public String distanciaLlegueDescargar;
    public String distanciaSaliCargue;
    public String distanciaSaliDescargar;
    public String direccionCitaCargue;
    public String direccionCitaDesCargue;
    /**
     * Unlike the String fields, which default to null, these coordinates default to 0.0, so an
     * unset position cannot be told from a real 0.0 value by value alone.
     */
    public double longitudCitaCargue;
    public double latitudCitaCargue;
    public double longitudCitaDesCargue;
    public double latitudCitaDesCargue;
    /**
     * Nested objects let a whole rating, with its dispatch, consignment and parameters, be passed
     * around as a single value.
     */
    public DespachoBO despachoBO;
    public RemesaBO remesaBO;
    public CalificacionParametrosVIM calificacionParametrosVIM;
    public String fechaCitaCargue;
    public String fechaCitaDesCargue;
}
