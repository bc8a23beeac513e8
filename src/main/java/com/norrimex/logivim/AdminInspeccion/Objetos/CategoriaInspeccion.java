/*
 * Holds one inspection category as a set of public string fields plus a local integer id, and
 * turns it into a JSON object. Flags and states are kept as strings such as "1", which the
 * category adapter compares by text to pick labels and colours. Fields can be set through the
 * constructor, the setters or directly, since all are public.
 */
package com.norrimex.logivim.AdminInspeccion.Objetos;

import org.json.JSONObject;

public class CategoriaInspeccion {

    /**
     * Local integer id; it is the one field that jsonCategoriaInspeccion leaves out.
     */
    public int idAndroid;
    public String id;
    public String nombre;
    public String perfil;
    public String bandFirma;
    public String bandFoto;
    public String estado;
    public String codigoEmpresa;
    public String idEmpresaLogi;
    public String observacion;
    public String fechaCreacion;
    public String tipo;
    /**
     * Read by the category adapter, which treats only "1" as mandatory and calls equals on it, so
     * it should not be null when the category is displayed.
     */
    public String bandObligatorio;
    /**
     * Read by the category adapter: "1" and "3" show a category in progress, "2" a finished one,
     * anything else a pending one; it must not be null there.
     */
    public String estadoApp;
    public String icono;


    /**
     * Takes all fifteen values in the same order as the fields are declared, and stores them
     * without checks.
     */
    public CategoriaInspeccion(int idAndroid, String id, String nombre, String perfil, String bandFirma,
                               String bandFoto, String estado, String codigoEmpresa, String idEmpresaLogi,
                               String observacion, String fechaCreacion, String tipo, String bandObligatorio,
                               String estadoApp, String icono) {

        this.idAndroid          = idAndroid;
        this.id                 = id;
        this.nombre             = nombre;
        this.perfil             = perfil;
        this.bandFirma          = bandFirma;
        this.bandFoto           = bandFoto;
        this.estado             = estado;
        this.codigoEmpresa      = codigoEmpresa;
        this.idEmpresaLogi      = idEmpresaLogi;
        this.observacion        = observacion;
        this.fechaCreacion      = fechaCreacion;
        this.tipo               = tipo;
        this.bandObligatorio    = bandObligatorio;
        this.estadoApp          = estadoApp;
        this.icono              = icono;
    }

    /**
     * Builds a fresh object with fourteen keys named as the fields, reading each through its
     * getter. With Android's org.json, putting a null value removes the key, so a null field is
     * missing from the output rather than present as null.
     */
    public JSONObject jsonCategoriaInspeccion() {

        JSONObject jObject = new JSONObject();

        try {
            jObject.put("id", this.getId());
            jObject.put("nombre", this.getNombre());
            jObject.put("perfil", this.getPerfil());
            jObject.put("bandFirma", this.getBandFirma());
            jObject.put("bandFoto", this.getBandFoto());
            jObject.put("estado", this.getEstado());
            jObject.put("codigoEmpresa", this.getCodigoEmpresa());
            jObject.put("idEmpresaLogi", this.getIdEmpresaLogi());
            jObject.put("observacion", this.getObservacion());
            jObject.put("fechaCreacion", this.getFechaCreacion());
            jObject.put("tipo", this.getTipo());
            jObject.put("bandObligatorio", this.getBandObligatorio());
            jObject.put("estadoApp", this.getEstadoApp());
            jObject.put("icono", this.getIcono());

        }catch (Exception e){

            e.printStackTrace();
        }

        return jObject;
    }

    public String getBandObligatorio() {
        return bandObligatorio;
    }

    public void setBandObligatorio(String bandObligatorio) {
        this.bandObligatorio = bandObligatorio;
    }

    public String getEstadoApp() {
        return estadoApp;
    }

    public void setEstadoApp(String estadoApp) {
        this.estadoApp = estadoApp;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public int getIdAndroid() {
        return idAndroid;
    }

    public void setIdAndroid(int idAndroid) {
        this.idAndroid = idAndroid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPerfil() {
        return perfil;
    }

    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    public String getBandFirma() {
        return bandFirma;
    }

    public void setBandFirma(String bandFirma) {
        this.bandFirma = bandFirma;
    }

    public String getBandFoto() {
        return bandFoto;
    }

    public void setBandFoto(String bandFoto) {
        this.bandFoto = bandFoto;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getIdEmpresaLogi() {
        return idEmpresaLogi;
    }

    public void setIdEmpresaLogi(String idEmpresaLogi) {
        this.idEmpresaLogi = idEmpresaLogi;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
