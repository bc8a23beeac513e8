/*
 * Holds one recorded answer of an inspection: which inspection and item it belongs to, the
 * answered state, presence and quantity values, an observation and dates, all as strings next to a
 * local integer id. It can be built empty and filled field by field, or built in one call, and it
 * is turned into a JSON object. Every field is public, so the getters and setters are optional
 * ways to reach them.
 */
package com.norrimex.logivim.AdminInspeccion.Objetos;

import org.json.JSONObject;

public class EjecucionInspeccion {

    /**
     * Local integer id; the JSON conversion skips it.
     */
    public int idAndroid;
    public String id;
    public String idInspeccion;
    public String codeInspeccion;
    public String code;
    public String idItem;
    public String item;
    public String categoria;
    /**
     * The three dato fields hold the answer values as strings; nothing here checks that
     * datoCantidad holds a number.
     */
    public String datoEstado;
    public String datoTiene;
    public String datoCantidad;
    public String observacion;
    public String fechaEvento;
    public String fechaCreacion;
    public String estado;
    public String codigoEmpresa;
    public String idEmpresaLogi;

    /**
     * Leaves idAndroid at 0 and every string field null until set; converting such an object gives
     * an empty JSON object, because put drops keys whose value is null.
     */
    public EjecucionInspeccion(){ }

    /**
     * Takes seventeen values in the order the fields are declared; all but the first are strings,
     * so the compiler cannot catch arguments given in the wrong order.
     */
    public EjecucionInspeccion(int idAndroid, String id, String idInspeccion, String codeInspeccion,
                               String code, String idItem, String item, String categoria,
                               String datoEstado, String datoTiene, String datoCantidad, String observacion,
                               String fechaEvento, String fechaCreacion, String estado, String codigoEmpresa,
                               String idEmpresaLogi) {

        this.idAndroid = idAndroid;
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.codeInspeccion = codeInspeccion;
        this.code = code;
        this.idItem = idItem;
        this.item = item;
        this.categoria = categoria;
        this.datoEstado = datoEstado;
        this.datoTiene = datoTiene;
        this.datoCantidad = datoCantidad;
        this.observacion = observacion;
        this.fechaEvento = fechaEvento;
        this.fechaCreacion = fechaCreacion;
        this.estado = estado;
        this.codigoEmpresa = codigoEmpresa;
        this.idEmpresaLogi = idEmpresaLogi;
    }


    /**
     * Builds a new object with sixteen keys named as the fields, reading the fields directly
     * rather than through the getters, so overriding a getter in a subclass would not change the
     * output.
     */
    public JSONObject jsonEjecucionInspeccion() {

        JSONObject jsonObject   = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("idInspeccion", idInspeccion);
            jsonObject.put("codeInspeccion", codeInspeccion);
            jsonObject.put("code", code);
            jsonObject.put("idItem", idItem);
            jsonObject.put("item", item);
            jsonObject.put("categoria", categoria);
            jsonObject.put("datoEstado", datoEstado);
            jsonObject.put("datoTiene", datoTiene);
            jsonObject.put("datoCantidad", datoCantidad);
            jsonObject.put("observacion", observacion);
            jsonObject.put("fechaEvento", fechaEvento);
            jsonObject.put("fechaCreacion", fechaCreacion);
            jsonObject.put("estado", estado);
            jsonObject.put("codigoEmpresa", codigoEmpresa);
            jsonObject.put("idEmpresaLogi", idEmpresaLogi);

        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;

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

    public String getIdInspeccion() {
        return idInspeccion;
    }

    public void setIdInspeccion(String idInspeccion) {
        this.idInspeccion = idInspeccion;
    }

    public String getCodeInspeccion() {
        return codeInspeccion;
    }

    public void setCodeInspeccion(String codeInspeccion) {
        this.codeInspeccion = codeInspeccion;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdItem() {
        return idItem;
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDatoEstado() {
        return datoEstado;
    }

    public void setDatoEstado(String datoEstado) {
        this.datoEstado = datoEstado;
    }

    public String getDatoTiene() {
        return datoTiene;
    }

    public void setDatoTiene(String datoTiene) {
        this.datoTiene = datoTiene;
    }

    public String getDatoCantidad() {
        return datoCantidad;
    }

    public void setDatoCantidad(String datoCantidad) {
        this.datoCantidad = datoCantidad;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    /**
     * fechaEvento and fechaCreacion are plain strings; no date format is enforced here.
     */
    public String getFechaEvento() {
        return fechaEvento;
    }

    public void setFechaEvento(String fechaEvento) {
        this.fechaEvento = fechaEvento;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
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
}
