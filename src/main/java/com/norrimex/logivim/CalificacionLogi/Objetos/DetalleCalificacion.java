/*
 * Mutable record for one grading rule: its name, weight, maximum weight, raw value, grade obtained
 * and percentage obtained, all stored as strings. The short constructor sets only name and grade.
 * The full one sets all six fields, and any field can be changed later through its setter.
 */
package com.norrimex.logivim.CalificacionLogi.Objetos;

public class DetalleCalificacion {


    private String nombre;
    private String calificacion;
    private String peso;
    private String valorMaximoPeso;
    private String valor;
    private String porcentajeReglaObtenido;

    /**
     * The other four fields stay null here, so getPeso, getValorMaximoPeso, getValor and
     * getPorcentajeReglaObtenido return null until their setters are called.
     */
    public DetalleCalificacion(String nombre, String calificacion) {
        this.nombre = nombre;
        this.calificacion = calificacion;
    }

    /**
     * Parameter order differs from field order: calificacion comes fifth, after valor, so swapped
     * arguments silently mix grade and value.
     */
    public DetalleCalificacion(String nombre, String peso, String valorMaximoPeso, String valor, String calificacion, String porcentajeReglaObtenido) {
        this.nombre = nombre;
        this.peso = peso;
        this.valorMaximoPeso = valorMaximoPeso;
        this.valor = valor;
        this.calificacion = calificacion;
        this.porcentajeReglaObtenido = porcentajeReglaObtenido;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCalificacion() {
        return calificacion;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public String getValorMaximoPeso() {
        return valorMaximoPeso;
    }

    public void setValorMaximoPeso(String valorMaximoPeso) {
        this.valorMaximoPeso = valorMaximoPeso;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    public String getPorcentajeReglaObtenido() {
        return porcentajeReglaObtenido;
    }

    public void setPorcentajeReglaObtenido(String porcentajeReglaObtenido) {
        this.porcentajeReglaObtenido = porcentajeReglaObtenido;
    }
}
