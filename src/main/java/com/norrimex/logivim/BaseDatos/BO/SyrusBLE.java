/*
 * Holds one Bluetooth LE device entry as three values fixed at construction, with no setters.
 * seleccion is an int flag whose values are not defined here.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Syrus device reached over Bluetooth LE: its name, its address and whether it is the one
 * selected (seleccion).
 */
public class SyrusBLE {

    public String nombre;
    public String direccion;
    public int seleccion;

    public SyrusBLE(String nombre, String direccion, int seleccion) {
        this.nombre = nombre;
        this.direccion = direccion;
        this.seleccion = seleccion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public int getSeleccion() {
        return seleccion;
    }
}
