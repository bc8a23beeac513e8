/*
 * Carries one parsed position reply as plain values and does no parsing or conversion itself, so
 * each field holds exactly what the constructor was given.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Position parsed from a Syrus QPV reply: GPS time of day, coordinates in degrees, speed and
 * heading as sent by the device, and the fix mode and data age already turned into text.
 */
public class ComandoQPV {

    public String tiempoDia;
    public double latitud;
    public double longitud;
    public String velocidad;
    public String heading;
    public String fixMode;
    public String ageData;

    /**
     * Arguments map one to one onto the public fields, in declaration order. The fields stay
     * writable even though each also has a getter, so any holder of the object can change it after
     * construction.
     */
    public ComandoQPV(String tiempoDia, double latitud, double longitud, String velocidad, String heading, String fixMode, String ageData) {
        this.tiempoDia = tiempoDia;
        this.latitud = latitud;
        this.longitud = longitud;
        this.velocidad = velocidad;
        this.heading = heading;
        this.fixMode = fixMode;
        this.ageData = ageData;
    }

    public String getTiempoDia() {
        return tiempoDia;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public String getHeading() {
        return heading;
    }

    public String getFixMode() {
        return fixMode;
    }

    public String getAgeData() {
        return ageData;
    }
}
