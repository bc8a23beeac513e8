/*
 * Plain data record with getters only, shared by the fuel and wash adapters and the wash register
 * screen. estadoSolicitud feeds AdaptadorSolicitudes.estaAbierta and nombreEstado.
 */
package com.norrimex.logivim.AdminSolicitud.Objetos;

/**
 * A fuel (tanqueo) or wash (lavado) request as the server lists it in "solicitudes"; built by Gson,
 * so the field names are the JSON keys. informacionGeneral holds the service station of the
 * request; estadoSolicitud 2 and 4 mark the requests that are already closed.
 */
public class Solicitudes {

    /**
     * id is what EjecucionLavadoActivity sends to the server as idSolicitud, while idSolicitud is
     * the number shown on the cards.
     */
    long id;
    long idSolicitud;
    int estadoSolicitud;
    String informacionGeneral;
    String fechaSolicitud;
    String placa;
    String observacionSolicitud;

    public long getId() {
        return id;
    }

    public long getIdSolicitud() {
        return idSolicitud;
    }

    public int getEstadoSolicitud() {
        return estadoSolicitud;
    }

    public String getInformacionGeneral() {
        return informacionGeneral;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public String getPlaca() {
        return placa;
    }

    public String getObservacionSolicitud() {
        return observacionSolicitud;
    }
}
