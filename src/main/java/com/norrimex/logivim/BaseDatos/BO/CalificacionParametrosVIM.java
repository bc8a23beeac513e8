/*
 * Holds one set of rating parameters as public strings with no constructor logic, so every field
 * starts null. The fields give percentage weights for load and unload and for their municipality,
 * location, arrival and exit checks. They also give minimum and maximum limits for load, unload,
 * waiting and total time, plus distances. Five tiers each pair a bono field with a threshold
 * field, running from excelente down to capacitar.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class CalificacionParametrosVIM {
    /**
     * Text identifier; CalificacionVIM refers to a parameter set through its own
     * idParametroCalificacion string.
     */
    public String id;
    public String nombre;
    public String porcCargue;
    public String porcDescargue;
    public String minCargue;
    public String maxCargue;
    public String minDescargue;
    public String maxDescargue;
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
    public String minEsperaCargue;
    public String maxEsperaCargue;
    public String porcEsperaDescargue;
    public String minEsperaDescargue;
    public String maxEsperaDescargue;
    public String distanciaCargue;
    public String minTotalCargue;
    public String maxTotalCargue;
    public String distanciaDescargue;
    public String minTotalDescargue;
    public String maxTotalDescargue;
    /**
     * Each bono field is paired with the tier field on the line after it, for five pairs in all.
     */
    public String bonoExcelente;
    public String excelente;
    public String bonoBueno;
    public String bueno;
    public String bonoAceptable;
    public String aceptable;
    public String bonoRegular;
    public String regular;
    public String bonoCapacitar;
    public String capacitar;
    public String estado;
    public String fechaCreacion;
    public String fechaModificacion;
}
