/*
 * Holds numeric readings plus protocolo in public fields; an unset value reads 0, the same as a
 * real zero.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class VehiculoEcuSyrus {

    public int statusEco;
    public String protocolo;
    public double velocidad;
    public double odometro;
    public double rmp;
    public double combustible_fuel_level;
    public double combustible_porcentual;
    public int bateria_porcentual;
    public double bateria_mv;
    public double combustible_fuel_instante;

}
