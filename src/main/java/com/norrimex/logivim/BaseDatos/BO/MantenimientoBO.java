/*
 * Holds one maintenance event: event id, plate, driver id and contact details, a macro id, a
 * description, vehicle and driver positions, a distance, a position reference, a city, three code
 * texts, an event date string and a status. Values are filled by the all-argument constructor or
 * the setters and read back unchanged; distancia is stored, never derived from the two positions.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class MantenimientoBO {
    /**
     * Fields have no access modifier, so classes in this package can use them directly; the
     * accessors add no logic, so both routes behave the same.
     */
    long id, idConductor;
    /**
     * fechaEvento is text, so this class neither parses nor orders events by date.
     */
    String placa, descripcion, fechaEvento, nombreConductor, apellidoConductor, telefono, referenciaPosicion, ciudad, descripcionCodigo, causaCodigo, efectoCodigo;
    /**
     * Positions and distance are float, about 7 significant digits; for magnitudes between 64 and
     * 128, such as a longitude of -74.5, adjacent floats are about 0.0000076 apart, so digits
     * beyond the fifth decimal place are not kept.
     */
    float latitudVehiculo, longitudVehiculo, latitudConductor, longitudConductor, distancia;
    int idMacro, estado;

    /**
     * Fields start at 0, 0.0f or null until set.
     */
    public MantenimientoBO() {
    }

    /**
     * Argument order differs from field order, and runs of same-typed parameters let swaps compile
     * silently: the four floats latitudVehiculo through longitudConductor and the five Strings
     * referenciaPosicion through efectoCodigo.
     */
    public MantenimientoBO(long id, String placa, long idConductor, int idMacro, String descripcion, float latitudVehiculo, float longitudVehiculo, float latitudConductor, float longitudConductor, String fechaEvento, int estado, String nombreConductor, String apellidoConductor, String telefono, float distancia, String referenciaPosicion, String ciudad, String descripcionCodigo, String causaCodigo, String efectoCodigo) {
        this.id = id;
        this.placa = placa;
        this.idConductor = idConductor;
        this.idMacro = idMacro;
        this.descripcion = descripcion;
        this.latitudVehiculo = latitudVehiculo;
        this.longitudVehiculo = longitudVehiculo;
        this.latitudConductor = latitudConductor;
        this.longitudConductor = longitudConductor;
        this.fechaEvento = fechaEvento;
        this.estado = estado;
        this.nombreConductor = nombreConductor;
        this.apellidoConductor = apellidoConductor;
        this.telefono = telefono;
        this.distancia = distancia;
        this.referenciaPosicion = referenciaPosicion;
        this.ciudad = ciudad;
        this.descripcionCodigo = descripcionCodigo;
        this.causaCodigo = causaCodigo;
        this.efectoCodigo = efectoCodigo;

    }

    public String getDescripcionCodigo() {
        return descripcionCodigo;
    }

    public void setDescripcionCodigo(String descripcionCodigo) {
        this.descripcionCodigo = descripcionCodigo;
    }

    public String getCausaCodigo() {
        return causaCodigo;
    }

    public void setCausaCodigo(String causaCodigo) {
        this.causaCodigo = causaCodigo;
    }

    public String getEfectoCodigo() {
        return efectoCodigo;
    }

    public void setEfectoCodigo(String efectoCodigo) {
        this.efectoCodigo = efectoCodigo;
    }

    public String getNombreConductor() {
        return nombreConductor;
    }

    public void setNombreConductor(String nombreConductor) {
        this.nombreConductor = nombreConductor;
    }

    public String getApellidoConductor() {
        return apellidoConductor;
    }

    public void setApellidoConductor(String apellidoConductor) {
        this.apellidoConductor = apellidoConductor;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public float getDistancia() {
        return distancia;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public String getReferenciaPosicion() {
        return referenciaPosicion;
    }

    public void setReferenciaPosicion(String referenciaPosicion) {
        this.referenciaPosicion = referenciaPosicion;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    /**
     * id here is long, unlike the int id of the inspection records in this package.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public long getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(long idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdMacro() {
        return idMacro;
    }

    public void setIdMacro(int idMacro) {
        this.idMacro = idMacro;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public float getLatitudVehiculo() {
        return latitudVehiculo;
    }

    public void setLatitudVehiculo(float latitudVehiculo) {
        this.latitudVehiculo = latitudVehiculo;
    }

    public float getLongitudVehiculo() {
        return longitudVehiculo;
    }

    public void setLongitudVehiculo(float longitudVehiculo) {
        this.longitudVehiculo = longitudVehiculo;
    }

    public float getLatitudConductor() {
        return latitudConductor;
    }

    public void setLatitudConductor(float latitudConductor) {
        this.latitudConductor = latitudConductor;
    }

    public float getLongitudConductor() {
        return longitudConductor;
    }

    public void setLongitudConductor(float longitudConductor) {
        this.longitudConductor = longitudConductor;
    }

    public String getFechaEvento() {
        return fechaEvento;
    }

    public void setFechaEvento(String fechaEvento) {
        this.fechaEvento = fechaEvento;
    }

    /**
     * estado accepts any int; the class defines no set of valid values.
     */
    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
