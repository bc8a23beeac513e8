/*
 * Holds one manifest's rating data as public mutable fields, with no behaviour. Numbers and dates
 * are all kept as text, so anything that needs a value must parse it.
 * AdaptadorManifiestosCalificacion reads only manifiesto, calificacion, calificacionEscrita, four
 * totalExcesos_ counts and totalcalificacionZonaVerde.
 */
package com.norrimex.logivim.GUI.Calificacion;

public class CalificacionManifiestoBO {
    /**
     * A second identifier, idLocal, sits beside this one; nothing here links the two, and both
     * default to 0.
     */
    public long id;
    public int idLocal;

    public String cedula;
    public String manifiesto;
    /**
     * Displayed with "%" appended as is, so it is expected to hold a bare number.
     */
    public String calificacion;
    public String kmCalificacion;
    public String origen;
    public String destino;
    public String rendimiento;
    public String combustible;
    public String codigoAutorizacion;
    /**
     * Dates are plain Strings, so no format is enforced here.
     */
    public String fechaInicioManifiesto;
    public String fechaFinManifiesto;
    public String porcentajeRpm;
    public String porcentajeVel;
    public String porcentajeFrenada;
    public String porcentajeAceleracion;
    public String km;
    public String estado;
    public String kmEcu;
    public String totalEventos_velocidad;
    public String totalEventos_rpm;
    public String totalEventos_tiempo_minina;
    public String totalEventos_desliz_motor;
    public String totalEventos_zona_verde;
    /**
     * Parsed as a double and rounded by the adapter; null or non-numeric text shows "-" there.
     */
    public String totalcalificacionZonaVerde;
    /**
     * The four counts shown in the adapter are passed straight to setText; a null here would show
     * an empty view.
     */
    public String totalExcesos_velocidad;
    public String totalExcesos_rpm;
    public String totalExcesos_tiempo_minima;
    public String totalExcesos_desliz_motor;
    public String totalExcesos_zona_verde;
    public String totalExcesos_frenadas;
    public String totalExcesos_aceleracion;
    public String totalcalificacionVel;
    public String totalcalificacionFrenada;
    public String totalcalificacionRpm;
    public String totalcalificacionTiempoMinina;
    public String totalcalificacionDeslizMotor;
    public String totalcalificacionAceleracion;
    public String porcentajeTiempoMinina;
    public String porcentajeDeslizMotor;
    /**
     * The porcentaje, totalEventos_ and totalcalificacion families carry parallel categories; no
     * code here keeps them consistent.
     */
    public String porcentajeZonaVerde;
    public String calificacionEscrita;
    public String fechaOrdenDesenganche;
    public String ordenDesenganche;
    public String fechaCierreTrafico;
    public String nitCliente;
    public String idCobertura;
    public String direccionOrigen;
    public String ciudadOrigen;
    public String direccionDestino;
    public String ciudadDestino;
    public String salidaRuta;
    public String llegadaRuta;
    public String salidaRndc;
    public String llegadaRndc;
    public String llegadaLogivim;
    public String salidaLogivim;
    public String fechaAnulacion;
    public String respuestaApiCalificacion;
    public String placa;
    public String fechaCreacionRuta;
    public String fechaCreacionManifiesto;
    public String idDetalleCalificacion;
    public String idTipoMotor;

}
