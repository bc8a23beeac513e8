/*
 * Holds one inspection record as public string fields plus an int idAndroid. It is filled either
 * by the constructor or by Gson in UtilidadesInspeccion.obternesInspeccionesServer, which sets
 * fields by matching JSON key names and skips the constructor. jsonInspeccion turns the record
 * back into a JSONObject whose keys equal the field names, so server JSON and the re-serialized
 * form share keys, except that idAndroid is never written out. getCode and getFechaInspeccion are
 * the only accessors.
 */
package com.norrimex.logivim.AdminInspeccion.Objetos;

import org.json.JSONObject;

public class Inspeccion {

    /**
     * The only non-string field; when Gson builds the object from JSON without an idAndroid key it
     * stays 0, and jsonInspeccion leaves it out either way.
     */
    public int idAndroid;
    public String id;
    public String tipo;
    public String placa;
    public String trailer;
    public String cedula;
    public String fechaInspeccion;
    public String observacionGeneral;
    public String codigoEmpresa;
    public String idEmpresa;
    public String estadoGestion;
    public String observacionGestion;
    public String latitud;
    public String longitud;
    public String latitudVh;
    /**
     * Field and JSON key are both spelled logitudVh; Gson and jsonInspeccion rely on that exact
     * name, so renaming the field changes the key read and written.
     */
    public String logitudVh;
    public String odometro;
    public String code;
    public String estado;
    public String fechaCreacion;
    public String nombreRecibe;
    public String cedulaRecibe;
    public String cargoRecibe;
    public String nombreVerifica;
    public String cedulaVerifica;
    public String cargoVerifica;
    public String versionApp;
    public String fabricanteTelefono;
    public String modeloTelefono;
    public String manifiesto;
    public String bandEnvio;
    public String tipoCierre;

    /**
     * Assigns each of the 32 arguments to the field of the same name with no checks, so nulls and
     * empty strings are kept as given; every parameter after the first is a String, so swapped
     * arguments compile and only show up as wrong values.
     */
    public Inspeccion(int idAndroid, String id, String tipo, String placa, String trailer, String cedula,
                      String fechaInspeccion, String observacionGeneral, String codigoEmpresa, String idEmpresa,
                      String estadoGestion, String observacionGestion, String latitud, String longitud,
                      String latitudVh, String logitudVh, String odometro, String code, String estado,
                      String fechaCreacion, String nombreRecibe, String cedulaRecibe, String cargoRecibe,
                      String nombreVerifica, String cedulaVerifica, String cargoVerifica, String versionApp,
                      String fabricanteTelefono, String modeloTelefono,String manifiesto, String bandEnvio,String tipoCierre) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.tipo = tipo;
        this.placa = placa;
        this.trailer = trailer;
        this.cedula = cedula;
        this.fechaInspeccion = fechaInspeccion;
        this.observacionGeneral = observacionGeneral;
        this.codigoEmpresa = codigoEmpresa;
        this.idEmpresa = idEmpresa;
        this.estadoGestion = estadoGestion;
        this.observacionGestion = observacionGestion;
        this.latitud = latitud;
        this.longitud = longitud;
        this.latitudVh = latitudVh;
        this.logitudVh = logitudVh;
        this.odometro = odometro;
        this.code = code;
        this.estado = estado;
        this.fechaCreacion = fechaCreacion;
        this.nombreRecibe = nombreRecibe;
        this.cedulaRecibe = cedulaRecibe;
        this.cargoRecibe = cargoRecibe;
        this.nombreVerifica = nombreVerifica;
        this.cedulaVerifica = cedulaVerifica;
        this.cargoVerifica = cargoVerifica;
        this.versionApp = versionApp;
        this.fabricanteTelefono = fabricanteTelefono;
        this.modeloTelefono = modeloTelefono;
        this.manifiesto = manifiesto;
        this.bandEnvio = bandEnvio;
        this.tipoCierre = tipoCierre;
    }

    /**
     * Builds a fresh JSONObject on each call, one key per string field, spelled like the field.
     * With org.json, putting a null value removes the key, so a null field is simply absent; for
     * example a record with manifiesto == null yields an object without a manifiesto key.
     */
    public JSONObject jsonInspeccion()
    {
        JSONObject JSonInspeccionRet = new JSONObject();
        // put declares the checked JSONException, which forces this try; on that exception the
        // method still returns whatever was added before it.
        try
        {
            JSonInspeccionRet.put("id",this.id);
            JSonInspeccionRet.put("tipo",this.tipo);
            JSonInspeccionRet.put("placa",this.placa);
            JSonInspeccionRet.put("trailer",this.trailer);
            JSonInspeccionRet.put("cedula",this.cedula);
            JSonInspeccionRet.put("fechaInspeccion",this.fechaInspeccion);
            JSonInspeccionRet.put("observacionGeneral",this.observacionGeneral);
            JSonInspeccionRet.put("codigoEmpresa",this.codigoEmpresa);
            JSonInspeccionRet.put("idEmpresa",this.idEmpresa);
            JSonInspeccionRet.put("estadoGestion",this.estadoGestion);
            JSonInspeccionRet.put("observacionGestion",this.observacionGestion);
            JSonInspeccionRet.put("latitud",this.latitud);
            JSonInspeccionRet.put("longitud",this.longitud);
            JSonInspeccionRet.put("latitudVh",this.latitudVh);
            JSonInspeccionRet.put("logitudVh",this.logitudVh);
            JSonInspeccionRet.put("odometro",this.odometro);
            JSonInspeccionRet.put("code",this.code);
            JSonInspeccionRet.put("estado",this.estado);
            JSonInspeccionRet.put("fechaCreacion",this.fechaCreacion);
            JSonInspeccionRet.put("nombreRecibe",this.nombreRecibe);
            JSonInspeccionRet.put("cedulaRecibe",this.cedulaRecibe);
            JSonInspeccionRet.put("cargoRecibe",this.cargoRecibe);
            JSonInspeccionRet.put("nombreVerifica",this.nombreVerifica);
            JSonInspeccionRet.put("cedulaVerifica",this.cedulaVerifica);
            JSonInspeccionRet.put("cargoVerifica",this.cargoVerifica);
            JSonInspeccionRet.put("versionApp",this.versionApp);
            JSonInspeccionRet.put("fabricanteTelefono",this.fabricanteTelefono);
            JSonInspeccionRet.put("modeloTelefono",this.modeloTelefono);
            JSonInspeccionRet.put("manifiesto",this.manifiesto);
            JSonInspeccionRet.put("bandEnvio",this.bandEnvio);
            JSonInspeccionRet.put("tipoCierre",this.tipoCierre);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return JSonInspeccionRet;
    }

    public String getCode() {
        return code;
    }

    public String getFechaInspeccion() {
        return fechaInspeccion;
    }
}
