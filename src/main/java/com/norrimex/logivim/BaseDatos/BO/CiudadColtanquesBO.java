/*
 * Holds one city with its code, department and regional ids and names, and an int estado.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class CiudadColtanquesBO {

    public int id;
    public long codigoCiudad;
    public String nombreCiudad;
    public int idDepartamento;
    public String nombreDepartamento;
    public int idRegional;
    public String nombreRegional;
    public int estado;

    public CiudadColtanquesBO() {
    }

    /**
     * Takes seven values but not id, so id stays 0 until it is assigned directly.
     */
    public CiudadColtanquesBO( long codigoCiudad, String nombreCiudad, int idDepartamento, String nombreDepartamento, int idRegional, String nombreRegional, int estado) {
        this.codigoCiudad = codigoCiudad;
        this.nombreCiudad = nombreCiudad;
        this.idDepartamento = idDepartamento;
        this.nombreDepartamento = nombreDepartamento;
        this.idRegional = idRegional;
        this.nombreRegional = nombreRegional;
        this.estado = estado;
    }
}
