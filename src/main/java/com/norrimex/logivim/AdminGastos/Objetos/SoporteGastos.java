/*
 * Holds one support record: a rutaDocumento string, estadoGestion with its notes, coordinates, the
 * concept and valor it covers, and the id of a HistoricoRelacionGastos in
 * idHistoricoRelacionGastos. HistoricoRelacionGastos serializes each element of its list through
 * jsonSoporteGastos and nests the results in its own JSON. Two fields, idTercero and
 * estadoSincronizacion, are kept on the object but never written to the JSON.
 */
package com.norrimex.logivim.AdminGastos.Objetos;

import org.json.JSONObject;

public class SoporteGastos {
    /**
     * idTercero is not a constructor parameter. It stays 0 until setIdTercero is called, and it is
     * not serialized.
     */
    long idTercero;
    int idAndroid;
    long id;
    long idHistoricoRelacionGastos;
    String rutaDocumento;
    int estadoGestion;
    String observacionGestion;
    String observacion;
    int estado;
    String fechaEvento;
    /**
     * NaN or infinite coordinates make the latitud or longitud put throw inside jsonSoporteGastos.
     * The returned object then lacks that key and every key after it.
     */
    double latitud;
    double longitud;
    String conceptoGasto;
    int idConceptoGasto;
    /**
     * valor is an int, as is the parent's valor. Nothing here links the two, so the sum of the
     * support values need not match the parent's.
     */
    int valor;
    /**
     * jsonSoporteGastos does not emit this field, so a reader of the JSON never sees a support's
     * estadoSincronizacion; only the parent record's value is sent.
     */
    int estadoSincronizacion;
    String cedula;

    /**
     * Sets every field except idTercero. The parameter order differs from the field order, so
     * positional calls must follow this signature.
     */
    public SoporteGastos(int idAndroid,
                         long id, long idHistoricoRelacionGastos,
                         String rutaDocumento, int estadoGestion,
                         String observacionGestion,
                         String observacion, int estado, String fechaEvento,
                         double latitud, double longitud, String conceptoGasto,
                         int idConceptoGasto, int valor, int estadoSincronizacion, String cedula) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.idHistoricoRelacionGastos = idHistoricoRelacionGastos;
        this.rutaDocumento = rutaDocumento;
        this.estadoGestion = estadoGestion;
        this.observacionGestion = observacionGestion;
        this.observacion = observacion;
        this.estado = estado;
        this.fechaEvento = fechaEvento;
        this.latitud = latitud;
        this.longitud = longitud;
        this.conceptoGasto = conceptoGasto;
        this.idConceptoGasto = idConceptoGasto;
        this.valor = valor;
        this.estadoSincronizacion = estadoSincronizacion;
        this.cedula = cedula;
    }

    /**
     * Builds a fresh object with fifteen keys; null strings such as an unset observacion are
     * dropped by org.json. Failures are caught here and a JSONObject is returned in every case, so
     * the parent's loop over its supports keeps going even when one child is incomplete.
     */
    public JSONObject jsonSoporteGastos(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idAndroid", getIdAndroid());
            jsonObject.put("id", getId());
            jsonObject.put("idHistoricoRelacionGastos", getIdHistoricoRelacionGastos());
            jsonObject.put("rutaDocumento", getRutaDocumento());
            jsonObject.put("estadoGestion", getEstadoGestion());
            jsonObject.put("observacionGestion", getObservacionGestion());
            jsonObject.put("observacion", getObservacion());
            jsonObject.put("estado", getEstado());
            jsonObject.put("fechaEvento", getFechaEvento());
            jsonObject.put("latitud", getLatitud());
            jsonObject.put("longitud", getLongitud());
            jsonObject.put("conceptoGasto", getConceptoGasto());
            jsonObject.put("idConceptoGasto", getIdConceptoGasto());
            jsonObject.put("valor", getValor());
            jsonObject.put("cedula", getCedula());
            return jsonObject;
        }catch (Exception e){
            e.printStackTrace();
            return jsonObject;
        }

    }

    public long getIdTercero() {
        return idTercero;
    }

    public void setIdTercero(long idTercero) {
        this.idTercero = idTercero;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public int getEstadoSincronizacion() {
        return estadoSincronizacion;
    }

    public void setEstadoSincronizacion(int estadoSincronizacion) {
        this.estadoSincronizacion = estadoSincronizacion;
    }

    public String getConceptoGasto() {
        return conceptoGasto;
    }

    public void setConceptoGasto(String conceptoGasto) {
        this.conceptoGasto = conceptoGasto;
    }

    public int getIdConceptoGasto() {
        return idConceptoGasto;
    }

    public void setIdConceptoGasto(int idConceptoGasto) {
        this.idConceptoGasto = idConceptoGasto;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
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

    public long getIdHistoricoRelacionGastos() {
        return idHistoricoRelacionGastos;
    }

    public void setIdHistoricoRelacionGastos(long idHistoricoRelacionGastos) {
        this.idHistoricoRelacionGastos = idHistoricoRelacionGastos;
    }

    public String getRutaDocumento() {
        return rutaDocumento;
    }

    public void setRutaDocumento(String rutaDocumento) {
        this.rutaDocumento = rutaDocumento;
    }

    public int getEstadoGestion() {
        return estadoGestion;
    }

    public void setEstadoGestion(int estadoGestion) {
        this.estadoGestion = estadoGestion;
    }

    public String getObservacionGestion() {
        return observacionGestion;
    }

    public void setObservacionGestion(String observacionGestion) {
        this.observacionGestion = observacionGestion;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }

    public void setFechaEvento(String fechaEvento) {
        this.fechaEvento = fechaEvento;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
