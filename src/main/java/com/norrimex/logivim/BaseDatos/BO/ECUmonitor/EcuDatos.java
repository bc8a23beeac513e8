/*
 * Holds one ECU parameter that starts empty and is filled through setters, so each string is null
 * and peso is 0 until its setter runs.
 */
package com.norrimex.logivim.BaseDatos.BO.ECUmonitor;

/**
 * One ECU parameter the vehicle reports: its display name, the Syrus command that reads it and
 * its bit (peso) in the ECU status mask.
 */
public class EcuDatos {

    public String nombre;
    public String comando;
    public long peso;

    public EcuDatos() {
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setComando(String comando) {
        this.comando = comando;
    }

    public void setPeso(long peso) {
        this.peso = peso;
    }
}
