/*
 * Holds one document record (idAndroid, id, nombre, tipo, fechaCreacion, estado and codigoEmpresa)
 * and serializes it to a flat JSONObject keyed by field name. The constructor sets all seven
 * fields, and jsonDocumentos reads them back through the getters.
 */
package com.norrimex.logivim.AdminGastos.Objetos;

import org.json.JSONObject;

public class Documentos {
    int idAndroid;
    /**
     * Unlike the long id of the other records in this package, id here is an int, so values above
     * 2,147,483,647 cannot be held.
     */
    int id;
    String nombre;
    int tipo;
    String fechaCreacion;
    int estado;
    String codigoEmpresa;

    public Documentos(int idAndroid, int id, String nombre, int tipo, String fechaCreacion, int estado, String codigoEmpresa) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.fechaCreacion = fechaCreacion;
        this.estado = estado;
        this.codigoEmpresa = codigoEmpresa;
    }

    /**
     * Returns a new object on each call. A null nombre, fechaCreacion or codigoEmpresa leaves that
     * key out, because org.json drops keys put with null. If a put throws, the catch returns the
     * keys added so far.
     */
    public JSONObject jsonDocumentos(){
        JSONObject json = new JSONObject();
        try {
            json.put("idAndroid", getIdAndroid());
            json.put("id", getId());
            json.put("nombre", getNombre());
            json.put("tipo", getTipo());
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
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
