/*
 * Carries one diagnostic snapshot: a numeric estado, three text values and two lists of EcuDatos.
 * It is filled either all at once through the full constructor or field by field through the
 * setters. Nothing is validated or derived, and every getter returns exactly what was last stored.
 */
package com.norrimex.logivim.BaseDatos.BO.ECUmonitor;

import java.util.List;

public class EcuDiganostico {

    int estado;
    String estadoEcu;
    String firmwareVersion;
    String protocolo;
    /**
     * The list is kept by reference, so entries added through the getter's result, or by whoever
     * passed the list in, show up here too.
     */
    List<EcuDatos> parametrosStatus;
    List<EcuDatos> parametrosStatusExt;

    /**
     * Leaves estado at 0 and every other field null until the setters run.
     */
    public EcuDiganostico() {
    }

    public EcuDiganostico(int estado, String estadoEcu, String firmwareVersion, String protocolo,  List<EcuDatos> parametrosStatus, List<EcuDatos> parametrosStatusExt) {
        this.estado = estado;
        this.estadoEcu = estadoEcu;
        this.firmwareVersion = firmwareVersion;
        this.protocolo = protocolo;
        this.parametrosStatus = parametrosStatus;
        this.parametrosStatusExt = parametrosStatusExt;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getEstadoEcu() {
        return estadoEcu;
    }

    public void setEstadoEcu(String estadoEcu) {
        this.estadoEcu = estadoEcu;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }


    public List<EcuDatos> getParametrosStatus() {
        return parametrosStatus;
    }

    public void setParametrosStatus(List<EcuDatos> parametrosStatus) {
        this.parametrosStatus = parametrosStatus;
    }

    public List<EcuDatos> getParametrosStatusExt() {
        return parametrosStatusExt;
    }

    public void setParametrosStatusExt(List<EcuDatos> parametrosStatusExt) {
        this.parametrosStatusExt = parametrosStatusExt;
    }
}
