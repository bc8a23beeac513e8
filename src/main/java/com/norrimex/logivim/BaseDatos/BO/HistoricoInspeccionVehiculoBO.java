/*
 * Holds one vehicle inspection history row: local and remote ids, driver, dispatch and company
 * ids, plate, defect code and detail, a date string, a status and defect notes. Instances can only
 * be built through the all-argument constructor, as no no-argument constructor exists, and can
 * then be changed field by field.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class HistoricoInspeccionVehiculoBO {
    /**
     * Fields are public, so callers may read or assign them directly; the accessors add no logic
     * and both routes see the same value.
     */
    public int id, defecto, estado;
    public long idWeb, idConductor, idDespacho, detalleDefecto, idEmpresa;
    public String placa, observacionesDefecto;
    public String fechaInspeccion;

    public String getObservacionesDefecto() {
        return observacionesDefecto;
    }

    public void setObservacionesDefecto(String observacionesDefecto) {
        this.observacionesDefecto = observacionesDefecto;
    }

    /**
     * Every argument is required and stored unvalidated. The four longs idWeb, idConductor,
     * idDespacho and idEmpresa are adjacent, so swapping two compiles silently; idEmpresa comes
     * fifth here though it is declared last among the longs.
     */
    public HistoricoInspeccionVehiculoBO(int id, long idWeb, long idConductor, long idDespacho, long idEmpresa, String placa, int defecto, long detalleDefecto, String fechaInspeccion, int estado, String observacionesDefecto) {
        this.id = id;
        this.idWeb = idWeb;
        this.idConductor = idConductor;
        this.idDespacho = idDespacho;
        this.idEmpresa = idEmpresa;
        this.placa = placa;
        this.defecto = defecto;
        this.detalleDefecto = detalleDefecto;
        this.fechaInspeccion = fechaInspeccion;
        this.estado = estado;
        this.observacionesDefecto = observacionesDefecto;
    }

    public long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public long getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(long idConductor) {
        this.idConductor = idConductor;
    }

    public long getIdDespacho() {
        return idDespacho;
    }

    public void setIdDespacho(long idDespacho) {
        this.idDespacho = idDespacho;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public int getDefecto() {
        return defecto;
    }

    public void setDefecto(int defecto) {
        this.defecto = defecto;
    }

    public long getDetalleDefecto() {
        return detalleDefecto;
    }

    public void setDetalleDefecto(long detalleDefecto) {
        this.detalleDefecto = detalleDefecto;
    }

    public String getFechaInspeccion() {
        return fechaInspeccion;
    }

    public void setFechaInspeccion(String fechaInspeccion) {
        this.fechaInspeccion = fechaInspeccion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
