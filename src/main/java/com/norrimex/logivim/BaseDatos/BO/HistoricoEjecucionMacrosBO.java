/*
 * Holds one macro event, with idRemesa, idVehiculoConductor, a macro number, a send time as a long
 * and a status, in package-private fields with plain getters and setters.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class HistoricoEjecucionMacrosBO {
    int id;
    long idRemesa;
    long idVehiculoConductor;
    int macro;
    /**
     * fechaEnvio is a long, unlike the String dates used in DespachoBO and HistoricoContenedorBO;
     * nothing here fixes its unit.
     */
    long fechaEnvio;
    int estado;

    /**
     * Leaves every field at 0 until set.
     */
    public HistoricoEjecucionMacrosBO() {
    }

    /**
     * Copies the six arguments in declaration order; adjacent idRemesa and idVehiculoConductor are
     * both long, so swapped arguments compile unnoticed.
     */
    public HistoricoEjecucionMacrosBO(int id, long idRemesa, long idVehiculoConductor, int macro, long fechaEnvio, int estado) {
        this.id = id;
        this.idRemesa = idRemesa;
        this.idVehiculoConductor = idVehiculoConductor;
        this.macro = macro;
        this.fechaEnvio = fechaEnvio;
        this.estado = estado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdRemesa() {
        return idRemesa;
    }

    public void setIdRemesa(long idRemesa) {
        this.idRemesa = idRemesa;
    }

    public long getIdVehiculoConductor() {
        return idVehiculoConductor;
    }

    public void setIdVehiculoConductor(long idVehiculoConductor) {
        this.idVehiculoConductor = idVehiculoConductor;
    }

    public int getMacro() {
        return macro;
    }

    public void setMacro(int macro) {
        this.macro = macro;
    }

    public long getFechaEnvio() {
        return fechaEnvio;
    }

    public void setFechaEnvio(long fechaEnvio) {
        this.fechaEnvio = fechaEnvio;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
