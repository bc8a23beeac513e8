/*
 * Plain data holder for a sync record, filled in one step by the constructor; only id, ruta and
 * broadcast are readable from outside the package.
 */
package com.norrimex.logivim.Principal.Objetos;

public class SincronizadorAndroid {

    public long id;
    String idEmpresa;
    String codigoEmpresa;
    String nombre;
    public String ruta;
    String observacion;
    String estado;
    String fechaCreacion;
    /**
     * Not set by the constructor, so it stays null until assigned directly.
     */
    public String broadcast;


    public SincronizadorAndroid(long id, String idEmpresa, String codigoEmpresa, String nombre, String ruta, String observacion, String estado, String fechaCreacion) {
        this.id = id;
        this.idEmpresa = idEmpresa;
        this.codigoEmpresa = codigoEmpresa;
        this.nombre = nombre;
        this.ruta = ruta;
        this.observacion = observacion;
        this.estado = estado;
        this.fechaCreacion = fechaCreacion;
    }
}
