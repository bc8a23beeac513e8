/*
 * Holds the details of one inspection photo, a name, a path, a code, a date, a state and a sending
 * value, as public strings next to a local integer id.
 */
package com.norrimex.logivim.AdminInspeccion.Objetos;

public class FotosInspeccion {

    public int idAndroid;
    public String nombre;
    public String ruta;
    public String code;
    public String fecha;
    public String estado;
    public String envio;

    public FotosInspeccion(int idAndroid, String nombre, String ruta, String code, String fecha, String estado, String envio) {
        this.idAndroid = idAndroid;
        this.nombre = nombre;
        this.ruta = ruta;
        this.code = code;
        this.fecha = fecha;
        this.estado = estado;
        this.envio = envio;
    }
}
