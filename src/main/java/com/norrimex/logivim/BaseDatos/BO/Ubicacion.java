/*
 * Holds one queued GPS position as public fields that a 24-argument constructor sets once. Only
 * estado can change through a setter, so the send state is the value updated after construction.
 * Because almost everything is text, no parsing, rounding or unit conversion happens here, and
 * each value leaves exactly as it came in.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * One GPS position queued for the server (T_UBICACION). Everything but the key, estado and
 * versionApp is kept as text, as the table stores it. altitud carries the fix accuracy (sent as
 * exactitud) and daltitud the altitude itself; otro and adicional carry the driving state and the
 * positioning type.
 */
public class Ubicacion {

    /**
     * id is the local key and has no getter, so outside code reads it through the public field.
     */
    public int id;
    public String placa;
    public String idConductor;
    /**
     * Coordinates are strings, so their precision and decimal separator are whatever the caller
     * formatted, and a null stays null.
     */
    public String latitud;
    public String longitud;
    public String velocidad;
    public String altitud;
    public String grados;
    public String fechaEvento;
    public String direccion;
    public String nitEmpresa;
    /**
     * idDespacho, idRemesa and idMacro are text here, unlike the numeric ids in EnvioMacroBO, so
     * both an empty string and a number fit.
     */
    public String idDespacho;
    public String idRemesa;
    public String idMacro;
    public String observaciones;
    /**
     * estado and versionApp are the only int fields. versionApp is stored as given, with no check
     * against the running app.
     */
    public int estado;
    public int versionApp;
    /**
     * fechaGps is kept apart from fechaEvento, both as text, so the time of the fix and the time
     * of the event can differ.
     */
    public String fechaGps;
    /**
     * precisionVelocidad is text, like velocidad, and is not combined with it here.
     */
    public String precisionVelocidad;
    public String daltitud;
    public String estadoGPS;
    /**
     * estadoGPS and proveedorGPS are free text, so nothing here restricts them to known providers
     * or states.
     */
    public String proveedorGPS;
    public String otro;
    public String adicional;

    /**
     * The 24 arguments follow the SELECT of UbicacionEntity.consultarUbicacionesXestado and the
     * callers (UbicacionService, LocalizacionService): daltitud comes before estadoGPS.
     */
    public Ubicacion(int id, String placa, String idConductor, String latitud, String longitud, String velocidad, String altitud, String grados,
                     String fechaEvento, String direccion, String nitEmpresa, String idDespacho, String idRemesa, String idMacro,
                     String observaciones, int estado, int versionApp, String fechaGps,
                     String precisionVelocidad, String daltitud, String estadoGPS, String proveedorGPS, String otro, String adicional) {
        this.id = id;
        this.placa = placa;
        this.idConductor = idConductor;
        this.latitud = latitud;
        this.longitud = longitud;
        this.velocidad = velocidad;
        this.altitud = altitud;
        this.grados = grados;
        this.fechaEvento = fechaEvento;
        this.direccion = direccion;
        this.nitEmpresa = nitEmpresa;
        this.idDespacho = idDespacho;
        this.idRemesa = idRemesa;
        this.idMacro = idMacro;
        this.observaciones = observaciones;
        this.estado = estado;
        this.versionApp = versionApp;
        this.fechaGps = fechaGps;
        this.precisionVelocidad = precisionVelocidad;
        this.daltitud = daltitud;
        this.estadoGPS = estadoGPS;
        this.proveedorGPS = proveedorGPS;
        this.otro = otro;
        this.adicional = adicional;
    }

    public String getPlaca() {
        return placa;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public String getAltitud() {
        return altitud;
    }

    public String getGrados() {
        return grados;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getNitEmpresa() {
        return nitEmpresa;
    }

    public String getIdDespacho() {
        return idDespacho;
    }

    public String getIdRemesa() {
        return idRemesa;
    }

    public String getIdMacro() {
        return idMacro;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public int getEstado() {
        return estado;
    }

    /**
     * Accepts any int; no check ties the value to a known state.
     */
    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getVersionApp() {
        return versionApp;
    }

    public String getFechaGps() {
        return fechaGps;
    }

    public String getPrecisionVelocidad() {
        return precisionVelocidad;
    }

    public String getDaltitud() {
        return daltitud;
    }

    public String getEstadoGPS() {
        return estadoGPS;
    }

    public String getProveedorGPS() {
        return proveedorGPS;
    }

    public String getOtro() {
        return otro;
    }

    public String getAdicional() {
        return adicional;
    }
}
