/*
 * Holds one management entry as public fields with no getters or setters. Every id is a long, and
 * fechaEvento is kept as text with no format checked.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Management entry of a maintenance record, as the server lists it: who handled it, when, the
 * observation and the state.
 */
public class MantenimientoGestion {

    public long id;
    public long idMantenimiento;
    public long idInspector;
    public String observacion;
    public String fechaEvento;
    public int estado;

    public MantenimientoGestion(long id, long idMantenimiento, long idInspector, String observacion, String fechaEvento, int estado) {
        this.id = id;
        this.idMantenimiento = idMantenimiento;
        this.idInspector = idInspector;
        this.observacion = observacion;
        this.fechaEvento = fechaEvento;
        this.estado = estado;
    }
}
