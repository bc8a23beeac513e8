/*
 * A public-field record; its ints default to zero and its strings to null until assigned.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class TestArlBO {

    public String nombre;
    public int respuesta;
    public int estado;
    public String observaciones;
    public int idWeb;

    public int valorDetalle;

}
