/*
 * Holds the values of one inspection photo record in package-private fields, exposed through plain
 * getters and setters that copy values unchanged.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Clase para obtener registros del BO FotoInspeccion
 */

public class FotoInspeccionBO {
    int id;
    long idWeb;
    String placa;
    /**
     * fechaInspeccion is kept as text; no parsing or format check happens here.
     */
    String fechaInspeccion;
    String nombre;
    String ruta;
    /**
     * envio is a plain int; no range is enforced, and the empty constructor leaves it at 0.
     */
    int envio;

    /**
     * Leaves id, idWeb and envio at 0 and all String fields null.
     */
    public FotoInspeccionBO() {
    }

    /**
     * Copies the seven arguments straight into the fields in declaration order.
     */
    public FotoInspeccionBO(int id, long idWeb, String placa, String fechaInspeccion, String nombre, String ruta, int envio) {
        this.id = id;
        this.idWeb = idWeb;
        this.placa = placa;
        this.fechaInspeccion = fechaInspeccion;
        this.nombre = nombre;
        this.ruta = ruta;
        this.envio = envio;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getFechaInspeccion() {
        return fechaInspeccion;
    }

    public void setFechaInspeccion(String fechaInspeccion) {
        this.fechaInspeccion = fechaInspeccion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public int getEnvio() {
        return envio;
    }

    public void setEnvio(int envio) {
        this.envio = envio;
    }
}
