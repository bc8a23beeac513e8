/*
 * Holds one driver's record as public fields that also have getters and setters, so both routes
 * read and change the same state. The record covers identity, login codes and password,
 * notification token, assigned vehicle and trailer plates, company, status, contact data, Android
 * device id and the current dispatch. There is no no-argument constructor, so every instance is
 * built from all 23 values at once.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class ConductorBO {

    /**
     * int id and long idBaseDatos are separate identifiers with different ranges, and nothing here
     * relates one to the other.
     */
    public int id ;
    public long idBaseDatos ;
    public String nombre ;
    public String apellido ;
    public String cedula ;
    /**
     * The document type is an int code whose meanings are defined outside this class.
     */
    public int tipoDocumento ;
    public String codigoConductor ;
    public String codigoIngreso ;
    /**
     * Held as plain text in memory and returned unchanged by getPassword.
     */
    public String password ;
    public String tokenNotificacion ;
    public String placaVehiculoAsignado ;
    /**
     * Stored as an int code; the class does not limit which values are allowed.
     */
    public int estadoCirculoServicio ;
    public String foto ;
    public long idDocumentosAdicionales ;
    public int idEmpresa ;
    public int estado;
    public String telefono;
    public String correo;
    public String idDispositivoAndroid;
    /**
     * Kept as an int rather than a boolean, so callers compare it against numbers.
     */
    public int bandLoginAndroid;
    /**
     * A long like idBaseDatos, so dispatch ids beyond the int range fit.
     */
    public long idDespachoActual;
    public String placaTrailer;
    public int idVehiculoSyrus;

    /**
     * Copies its 23 arguments into the fields in order. Adjacent parameters of the same type, such
     * as nombre, apellido and cedula, or idEmpresa and estado, can be swapped without a compile
     * error. Null strings are stored as given.
     */
    public ConductorBO(int id, long idBaseDatos, String nombre, String apellido, String cedula, int tipoDocumento, String codigoConductor, String codigoIngreso, String password, String tokenNotificacion, String placaVehiculoAsignado, int estadoCirculoServicio, String foto, long idDocumentosAdicionales, int idEmpresa, int estado, String telefono, String correo, String idDispositivoAndroid, int bandLoginAndroid, long idDespachoActual, String placaTrailer, int idVehiculoSyrus) {
        this.id = id;
        this.idBaseDatos = idBaseDatos;
        this.nombre = nombre;
        this.apellido = apellido;
        this.cedula = cedula;
        this.tipoDocumento = tipoDocumento;
        this.codigoConductor = codigoConductor;
        this.codigoIngreso = codigoIngreso;
        this.password = password;
        this.tokenNotificacion = tokenNotificacion;
        this.placaVehiculoAsignado = placaVehiculoAsignado;
        this.estadoCirculoServicio = estadoCirculoServicio;
        this.foto = foto;
        this.idDocumentosAdicionales = idDocumentosAdicionales;
        this.idEmpresa = idEmpresa;
        this.estado = estado;
        this.telefono = telefono;
        this.correo = correo;
        this.idDispositivoAndroid = idDispositivoAndroid;
        this.bandLoginAndroid = bandLoginAndroid;
        this.idDespachoActual = idDespachoActual;
        this.placaTrailer = placaTrailer;
        this.idVehiculoSyrus = idVehiculoSyrus;
    }

    /**
     * Each getter returns its field unchanged, and each setter overwrites it with no validation.
     */
    public int getIdVehiculoSyrus() {
        return idVehiculoSyrus;
    }

    /**
     * Accepts any int, including 0 and negative values.
     */
    public void setIdVehiculoSyrus(int idVehiculoSyrus) {
        this.idVehiculoSyrus = idVehiculoSyrus;
    }

    public String getPlacaTrailer() {
        return placaTrailer;
    }

    /**
     * A null argument is stored as is, and getPlacaTrailer will then return null.
     */
    public void setPlacaTrailer(String placaTrailer) {
        this.placaTrailer = placaTrailer;
    }

    public long getIdDespachoActual() {
        return idDespachoActual;
    }

    /**
     * Writes the same field that callers can also assign directly through the public field.
     */
    public void setIdDespachoActual(long idDespachoActual) {
        this.idDespachoActual = idDespachoActual;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes only id; idBaseDatos is left as it was.
     */
    public void setId(int id) {
        this.id = id;
    }

    public long getIdBaseDatos() {
        return idBaseDatos;
    }

    public void setIdBaseDatos(long idBaseDatos) {
        this.idBaseDatos = idBaseDatos;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(int tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getCodigoConductor() {
        return codigoConductor;
    }

    public void setCodigoConductor(String codigoConductor) {
        this.codigoConductor = codigoConductor;
    }

    public String getCodigoIngreso() {
        return codigoIngreso;
    }

    public void setCodigoIngreso(String codigoIngreso) {
        this.codigoIngreso = codigoIngreso;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value exactly as given, with no hashing or trimming.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getTokenNotificacion() {
        return tokenNotificacion;
    }

    /**
     * Replaces the previous token outright; the old value is not kept.
     */
    public void setTokenNotificacion(String tokenNotificacion) {
        this.tokenNotificacion = tokenNotificacion;
    }

    public String getPlacaVehiculoAsignado() {
        return placaVehiculoAsignado;
    }

    public void setPlacaVehiculoAsignado(String placaVehiculoAsignado) {
        // The plate is not checked against placaTrailer or normalised.
        this.placaVehiculoAsignado = placaVehiculoAsignado;
    }

    public int getEstadoCirculoServicio() {
        return estadoCirculoServicio;
    }

    public void setEstadoCirculoServicio(int estadoCirculoServicio) {
        this.estadoCirculoServicio = estadoCirculoServicio;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public long getIdDocumentosAdicionales() {
        return idDocumentosAdicionales;
    }

    public void setIdDocumentosAdicionales(long idDocumentosAdicionales) {
        this.idDocumentosAdicionales = idDocumentosAdicionales;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        // Any int is accepted as the status code.
        this.estado = estado;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getIdDispositivoAndroid() {
        return idDispositivoAndroid;
    }

    public void setIdDispositivoAndroid(String idDispositivoAndroid) {
        // Overwrites the stored device id with no comparison to the old one.
        this.idDispositivoAndroid = idDispositivoAndroid;
    }

    public int getBandLoginAndroid() {
        return bandLoginAndroid;
    }

    public void setBandLoginAndroid(int bandLoginAndroid) {
        // Accepts any int, not only 0 or 1.
        this.bandLoginAndroid = bandLoginAndroid;
    }
}
