/*
 * Holds one company row, built either complete from a stored row or empty and then filled field by
 * field through setters. The fields are public and are also exposed through getters and setters.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Company directory record (T_EMPRESA): the web service address and code of each company the
 * driver can log in to.
 */
public class EmpresasBO {

    /**
     * id is the local key PK_T_EMPRESA; idWeb is the company id sent by the server (T_EMPRESA_ID).
     */
    public int id;
    public int idWeb;
    public String nombre;
    public String nit;
    /**
     * webService is kept as text exactly as received, with no check that it forms a valid address.
     */
    public String webService;
    public int estado;
    public String observaciones;
    /**
     * codigo is text, so leading zeros in a company code survive.
     */
    public String codigo;

    /**
     * Leaves every field at its default of 0 or null. id has no setter, so an object made this way
     * keeps id 0 unless the public field is written directly.
     */
    public EmpresasBO() {
    }

    /**
     * Arguments follow the column order of T_EMPRESA, as EmpresaEntity reads them.
     */
    public EmpresasBO(int id, int idWeb, String nombre, String nit, String webService, int estado, String observaciones, String codigo) {
        this.id = id;
        this.idWeb = idWeb;
        this.nombre = nombre;
        this.nit = nit;
        this.webService = webService;
        this.estado = estado;
        this.observaciones = observaciones;
        this.codigo = codigo;
    }

    public int getId() {
        return id;
    }

    public int getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(int idWeb) {
        this.idWeb = idWeb;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getWebService() {
        return webService;
    }

    public void setWebService(String webService) {
        this.webService = webService;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
