/*
 * Holds one inspection checklist item, shared by vehicle and trailer inspections, as public fields
 * that the constructor fixes and getters read, with no setters.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Checklist item of a vehicle or trailer inspection (T_VEHICULO_INSPECCION and
 * T_TRAILER_INSPECCION). valorDetalle is the item's bit in the defect mask; defecto is 2 when the
 * item was marked defective.
 */
public class VehiculoInspectionBO {

    public int id;
    public int idWeb;
    /**
     * A long, so the bit can sit above position 31 of the mask, which an int could not hold.
     */
    public long valorDetalle;
    public String nombre;
    public int defecto;
    public String observaciones;
    public int estado;
    /**
     * tipoVehiculo is kept as a plain int; this class does not use it to choose between the
     * vehicle and trailer tables.
     */
    public int tipoVehiculo;

    /**
     * Arguments follow the column order of the inspection tables, as the entities read them.
     */
    public VehiculoInspectionBO(int id, int idWeb, long valorDetalle, String nombre, int defecto, String observaciones, int estado, int tipoVehiculo) {
        this.id = id;
        this.idWeb = idWeb;
        this.valorDetalle = valorDetalle;
        this.nombre = nombre;
        this.defecto = defecto;
        this.observaciones = observaciones;
        this.estado = estado;
        this.tipoVehiculo = tipoVehiculo;
    }

    public int getId() {
        return id;
    }

    public int getIdWeb() {
        return idWeb;
    }

    public long getValorDetalle() {
        return valorDetalle;
    }

    public String getNombre() {
        return nombre;
    }

    public int getDefecto() {
        return defecto;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public int getEstado() {
        return estado;
    }

    public int getTipoVehiculo() {
        return tipoVehiculo;
    }
}
