/*
 * Plain data holder linking a third party to a document, with its ids, creation date, state and
 * company code, plus optional linked Terceros and Documentos objects. The first constructor fills
 * only the scalar fields and the second also sets both linked objects. jsonTerceroDocumento turns
 * the scalar fields into a flat JSONObject. jsonTerceroDocumentoObjet adds the two linked objects
 * nested through their own JSON methods.
 */
package com.norrimex.logivim.AdminGastos.Objetos;

import org.json.JSONObject;

public class TercerosDocumentos {

    int idAndroid;
    long id;
    long idTercero;
    int idDocumento;
    String fechaCreacion;
    int estado;
    String codigoEmpresa;

    /**
     * Set only by the second constructor or the setters; after the first constructor both stay
     * null until set.
     */
    Terceros tercero;
    Documentos documento;

    public TercerosDocumentos(int idAndroid, long id, long idTercero, int idDocumento, String fechaCreacion, int estado, String codigoEmpresa) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.idTercero = idTercero;
        this.idDocumento = idDocumento;
        this.fechaCreacion = fechaCreacion;
        this.estado = estado;
        this.codigoEmpresa = codigoEmpresa;
    }

    public TercerosDocumentos(int idAndroid, long id, long idTercero, int idDocumento, String fechaCreacion, int estado, String codigoEmpresa, Terceros tercero, Documentos documento) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.idTercero = idTercero;
        this.idDocumento = idDocumento;
        this.fechaCreacion = fechaCreacion;
        this.estado = estado;
        this.codigoEmpresa = codigoEmpresa;
        this.tercero = tercero;
        this.documento = documento;
    }

    /**
     * Builds a JSONObject with seven keys taken from the getters. Any exception is printed and the
     * object built so far is returned, so callers always get a non-null JSONObject.
     */
    public JSONObject jsonTerceroDocumento(){
        JSONObject json=new JSONObject();
        try {
            json.put("idAndroid", getIdAndroid());
            json.put("id", getId());
            json.put("idTercero", getIdTercero());
            json.put("idDocumento", getIdDocumento());
            json.put("fechaCreacion",getFechaCreacion());
            json.put("estado",getEstado());
            json.put("codigoEmpresa",getCodigoEmpresa());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same seven keys as jsonTerceroDocumento, plus "tercero" and "documento" nested from the
     * linked objects. If tercero or documento is null, the call on it throws inside the try. The
     * catch prints it and the object is returned without the nested keys.
     */
    public JSONObject jsonTerceroDocumentoObjet(){
        JSONObject json=new JSONObject();
        try {
            json.put("idAndroid", getIdAndroid());
            json.put("id", getId());
            json.put("idTercero", getIdTercero());
            json.put("idDocumento", getIdDocumento());
            json.put("fechaCreacion",getFechaCreacion());
            json.put("estado",getEstado());
            json.put("codigoEmpresa",getCodigoEmpresa());
            // Order matters here: if tercero is null, the exception also skips the "documento"
            // key, even when documento is set.
            json.put("tercero",getTercero().jsonTercero());
            json.put("documento",getDocumento().jsonDocumentos());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public Terceros getTercero() {
        return tercero;
    }

    public void setTercero(Terceros tercero) {
        this.tercero = tercero;
    }

    public Documentos getDocumento() {
        return documento;
    }

    public void setDocumento(Documentos documento) {
        this.documento = documento;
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

    public long getIdTercero() {
        return idTercero;
    }

    public void setIdTercero(long idTercero) {
        this.idTercero = idTercero;
    }

    public int getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
}
