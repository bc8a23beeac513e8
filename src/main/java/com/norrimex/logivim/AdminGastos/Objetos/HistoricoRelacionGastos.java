/*
 * Represents one expense entry tied to a cedula, a placa and a concept, together with its list of
 * SoporteGastos, and turns the whole tree into one JSONObject. The shorter constructor leaves
 * soporteGastosList null and the longer one takes the list. Neither constructor sets versionApp,
 * fabricanteTelefono or modelo; those come only from their setters.
 * jsonObjectHistoricoRelacionGastos asks each SoporteGastos for its own JSON through
 * jsonSoporteGastos and nests the results under "soporteGastosList", so the list must be assigned
 * before it runs.
 */
package com.norrimex.logivim.AdminGastos.Objetos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoRelacionGastos {
    /**
     * These device and app details are outside both constructors. Until setVersionApp,
     * setFabricanteTelefono and setModelo are called they stay null, and the serializer omits
     * their keys.
     */
    String fabricanteTelefono;
    String modelo;
    String versionApp;

    int idAndroid;
    long id;
    String cedula;
    String placa;
    int idRelacionConcepto;
    String relacionGasto;
    String conceptoGasto;
    int valor;
    String fechaEvento;
    int idAnticipo;
    String manifiesto;
    String observacion;
    int estadoGestion;
    String observacionGestion;
    int tipoCreacion;
    int estado;
    /**
     * Coordinates are doubles. org.json rejects NaN and infinite numbers, so such a value makes
     * the serializer stop at the latitud or longitud put and return a partial object.
     */
    double latitud;
    double longitud;
    int estadoSincronizacion;
    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show up in
     * the JSON.
     */
    List<SoporteGastos> soporteGastosList;

    /**
     * Leaves soporteGastosList null. Objects made this way need setSoporteGastosList before
     * jsonObjectHistoricoRelacionGastos, which calls size() on the list without a null check.
     */
    public HistoricoRelacionGastos(int idAndroid, long id, String cedula, String placa, int idRelacionConcepto, String relacionGasto, String conceptoGasto, int valor, String fechaEvento, int idAnticipo, String manifiesto, String observacion, int estadoGestion, String observacionGestion, int tipoCreacion, int estado, double latitud, double longitud, int estadoSincronizacion) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.cedula = cedula;
        this.placa = placa;
        this.idRelacionConcepto = idRelacionConcepto;
        this.relacionGasto = relacionGasto;
        this.conceptoGasto = conceptoGasto;
        this.valor = valor;
        this.fechaEvento = fechaEvento;
        this.idAnticipo = idAnticipo;
        this.manifiesto = manifiesto;
        this.observacion = observacion;
        this.estadoGestion = estadoGestion;
        this.observacionGestion = observacionGestion;
        this.tipoCreacion = tipoCreacion;
        this.estado = estado;
        this.latitud = latitud;
        this.longitud = longitud;
        this.estadoSincronizacion = estadoSincronizacion;
    }

    /**
     * Takes the same fields as the shorter constructor plus the support list, which comes just
     * before estadoSincronizacion in the parameter order.
     */
    public HistoricoRelacionGastos(int idAndroid, long id, String cedula, String placa, int idRelacionConcepto, String relacionGasto, String conceptoGasto, int valor, String fechaEvento, int idAnticipo, String manifiesto, String observacion, int estadoGestion, String observacionGestion, int tipoCreacion, int estado, double latitud, double longitud, List<SoporteGastos> soporteGastosList, int estadoSincronizacion) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.cedula = cedula;
        this.placa = placa;
        this.idRelacionConcepto = idRelacionConcepto;
        this.relacionGasto = relacionGasto;
        this.conceptoGasto = conceptoGasto;
        this.valor = valor;
        this.fechaEvento = fechaEvento;
        this.idAnticipo = idAnticipo;
        this.manifiesto = manifiesto;
        this.observacion = observacion;
        this.estadoGestion = estadoGestion;
        this.observacionGestion = observacionGestion;
        this.tipoCreacion = tipoCreacion;
        this.estado = estado;
        this.latitud = latitud;
        this.longitud = longitud;
        this.soporteGastosList = soporteGastosList;
        this.estadoSincronizacion = estadoSincronizacion;
    }

    /**
     * Serializes the supports first, then every scalar field, then the device details. With two
     * supports the result holds "soporteGastosList": [ {...}, {...} ], each element built by
     * SoporteGastos.jsonSoporteGastos in list order. An empty list gives an empty array.
     */
    public JSONObject jsonObjectHistoricoRelacionGastos(){
        JSONObject jsonObject = new JSONObject();
        JSONArray arraySoporteGastos = new JSONArray();
        try {
            int contadorSoporteGastos;
            List<SoporteGastos> soporteGastosList = new ArrayList<SoporteGastos>();

            soporteGastosList = getSoporteGastosList();
            // A null list throws NullPointerException here. The catch below handles only
            // JSONException, so that error reaches the caller instead of yielding a partial
            // object.
            contadorSoporteGastos = soporteGastosList.size();
            if(contadorSoporteGastos > 0){
                for(int i=0; i<contadorSoporteGastos; i++){
                    // Each child's jsonSoporteGastos catches its own exceptions from its puts, so
                    // a child that fails part-way still contributes its partial object instead of
                    // aborting this loop.
                    arraySoporteGastos.put(soporteGastosList.get(i).jsonSoporteGastos());
                }
            }

            jsonObject.put("idAndroid", getIdAndroid());
            jsonObject.put("id", getId());
            jsonObject.put("cedula", getCedula());
            jsonObject.put("placa", getPlaca());
            jsonObject.put("idRelacionConcepto", getIdRelacionConcepto());
            jsonObject.put("relacionGasto", getRelacionGasto());
            jsonObject.put("conceptoGasto", getConceptoGasto());
            jsonObject.put("valor", getValor());
            jsonObject.put("fechaEvento", getFechaEvento());
            jsonObject.put("idAnticipo", getIdAnticipo());
            jsonObject.put("manifiesto", getManifiesto());
            jsonObject.put("observacion", getObservacion());
            jsonObject.put("estadoGestion", getEstadoGestion());
            jsonObject.put("observacionGestion", getObservacionGestion());
            jsonObject.put("tipoCreacion", getTipoCreacion());
            jsonObject.put("estado", getEstado());
            jsonObject.put("latitud", getLatitud());
            jsonObject.put("longitud", getLongitud());
            // The array is never null, so once this line is reached the key is written even when
            // the list is empty.
            jsonObject.put("soporteGastosList", arraySoporteGastos);
            // estadoSincronizacion is included here, while SoporteGastos.jsonSoporteGastos leaves
            // its own estadoSincronizacion out of the child objects.
            jsonObject.put("estadoSincronizacion", getEstadoSincronizacion());
            jsonObject.put("versionApp", getVersionApp());
            jsonObject.put("fabricanteTelefono", getFabricanteTelefono());
            jsonObject.put("modelo", getModelo());
            return jsonObject;
        }catch (JSONException e){
            e.printStackTrace();
            return jsonObject;
        }

    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getFabricanteTelefono() {
        return fabricanteTelefono;
    }

    public void setFabricanteTelefono(String fabricanteTelefono) {
        this.fabricanteTelefono = fabricanteTelefono;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public int getEstadoSincronizacion() {
        return estadoSincronizacion;
    }

    public void setEstadoSincronizacion(int estadoSincronizacion) {
        this.estadoSincronizacion = estadoSincronizacion;
    }

    /**
     * Returns the stored reference itself. The serializer reads the list through this getter, so a
     * null here makes serialization throw.
     */
    public List<SoporteGastos> getSoporteGastosList() {
        return soporteGastosList;
    }

    public void setSoporteGastosList(List<SoporteGastos> soporteGastosList) {
        this.soporteGastosList = soporteGastosList;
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

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public int getIdRelacionConcepto() {
        return idRelacionConcepto;
    }

    public void setIdRelacionConcepto(int idRelacionConcepto) {
        this.idRelacionConcepto = idRelacionConcepto;
    }

    public String getRelacionGasto() {
        return relacionGasto;
    }

    public void setRelacionGasto(String relacionGasto) {
        this.relacionGasto = relacionGasto;
    }

    public String getConceptoGasto() {
        return conceptoGasto;
    }

    public void setConceptoGasto(String conceptoGasto) {
        this.conceptoGasto = conceptoGasto;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }

    public void setFechaEvento(String fechaEvento) {
        this.fechaEvento = fechaEvento;
    }

    public int getIdAnticipo() {
        return idAnticipo;
    }

    public void setIdAnticipo(int idAnticipo) {
        this.idAnticipo = idAnticipo;
    }

    public String getManifiesto() {
        return manifiesto;
    }

    public void setManifiesto(String manifiesto) {
        this.manifiesto = manifiesto;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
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

    public int getTipoCreacion() {
        return tipoCreacion;
    }

    public void setTipoCreacion(int tipoCreacion) {
        this.tipoCreacion = tipoCreacion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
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
