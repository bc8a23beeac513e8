/*
 * Holds one Terceros record (nombre, identificacion, tipoIdentificacion, clasificacionTributaria,
 * fechaCreacion, estado and codigoEmpresa, plus idAndroid and id) and serializes it to a flat
 * JSONObject whose keys equal the field names. The constructor sets all nine fields, and
 * jsonTercero reads them back through the getters.
 */
package com.norrimex.logivim.AdminGastos.Objetos;

import org.json.JSONObject;

public class Terceros {

    int idAndroid;
    long id;
    String nombre;
    /**
     * identificacion is an int, so it holds at most 2,147,483,647 (ten digits). A longer number,
     * or one with leading zeros or letters, cannot be stored as given.
     */
    int identificacion;
    int tipoIdentificacion;
    int clasificacionTributaria;
    String fechaCreacion;
    int estado;
    String codigoEmpresa;

    public Terceros(int idAndroid, long id, String nombre, int identificacion, int tipoIdentificacion, int clasificacionTributaria, String fechaCreacion, int estado, String codigoEmpresa) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.nombre = nombre;
        this.identificacion = identificacion;
        this.tipoIdentificacion = tipoIdentificacion;
        this.clasificacionTributaria = clasificacionTributaria;
        this.fechaCreacion = fechaCreacion;
        this.estado = estado;
        this.codigoEmpresa = codigoEmpresa;
    }

    /**
     * Returns a new object on each call. A null nombre, fechaCreacion or codigoEmpresa is left out
     * because org.json drops keys put with null, while the numeric keys are present unless an
     * earlier put failed.
     */
    public JSONObject jsonTercero(){
        JSONObject json = new JSONObject();
        try {
            json.put("idAndroid", getIdAndroid());
            json.put("id", getId());
            json.put("nombre", getNombre());
            json.put("identificacion", getIdentificacion());
            json.put("tipoIdentificacion", getTipoIdentificacion());
            json.put("clasificacionTributaria", getClasificacionTributaria());
            json.put("fechaCreacion", getFechaCreacion());
            json.put("estado", getEstado());
            json.put("codigoEmpresa", getCodigoEmpresa());
            return json;
        }catch (Exception e){
            e.printStackTrace();
            return json;
        }
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public int getIdAndroid() {
        return idAndroid;
    }

    public void setIdAndroid(int idAndroid) {
        this.idAndroid = idAndroid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(int identificacion) {
        this.identificacion = identificacion;
    }

    public int getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(int tipoIdentificacion) {
        this.tipoIdentificacion = tipoIdentificacion;
    }

    public int getClasificacionTributaria() {
        return clasificacionTributaria;
    }

    public void setClasificacionTributaria(int clasificacionTributaria) {
        this.clasificacionTributaria = clasificacionTributaria;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
