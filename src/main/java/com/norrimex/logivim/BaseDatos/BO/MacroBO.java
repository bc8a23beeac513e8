/*
 * Holds one macro catalogue row as public fields that the constructor sets and getters read. There
 * are no setters, so any change must go through the public fields.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Macro catalogue record (T_MACROS). numero is the macro number the screens switch on; idWeb is
 * the server id.
 */
public class MacroBO {

    public int id;
    public int idWeb;
    public String nombre;
    /**
     * numero is a separate value from both keys, id and idWeb.
     */
    public int numero;
    public int estado;
    public String descripcion;
    /**
     * icono is text kept as given; this class does not resolve it to an image.
     */
    public String icono;

    /**
     * Arguments follow the column order of T_MACROS, as MacroEntity reads them.
     */
    public MacroBO(int id, int idWeb, String nombre, int numero, int estado, String descripcion, String icono) {
        this.id = id;
        this.idWeb = idWeb;
        this.nombre = nombre;
        this.numero = numero;
        this.estado = estado;
        this.descripcion = descripcion;
        this.icono = icono;
    }

    public int getId() {
        return id;
    }

    public int getIdWeb() {
        return idWeb;
    }

    public String getNombre() {
        return nombre;
    }

    public int getNumero() {
        return numero;
    }

    public int getEstado() {
        return estado;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getIcono() {
        return icono;
    }
}
