/*
 * Holds a rating summary as public mutable fields, with no methods or validation. Every numeric,
 * date and flag value is a String, so readers must parse them and handle null, which is each
 * field's default. The two ids default to 0.
 */
package com.norrimex.logivim.GUI.Calificacion;

public class CalificacionMensualBO {

    public long id;
    /**
     * idLocal is an int beside the long id; nothing here ties the two together.
     */
    public int idLocal;

    public String cedula;
    public String mes;
    public String calificacion;
    public String totalEventosRiesgo;
    public String kilometraje;
    public String rendimiento;
    public String combustible;
    public String anio;
    /**
     * Percentages are text, so "12.5" and "12,5" are both accepted here unchecked.
     */
    public String porcentajeRpm;
    public String porcentajeVel;
    public String porcentajeFrenada;
    public String porcentajeAceleracion;
    public String kilometrajeEcu;
    public String estado;
    public String totalEventos_velocidad;
    public String totalEventos_rpm;
    public String totalEventos_tiempo_minina;
    public String totalEventos_desliz_motor;
    public String totalEventos_zona_verde;
    public String totalcalificacionZonaVerde;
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
    public String porcentajeZonaVerde;
    /**
     * Each category has a Ponderado and a Porcentaje field; nothing in this class derives one from
     * the other.
     */
    public String velocidadPonderada;
    public String velocidadPorcentaje;
    public String tiempoMinimaPonderado;
    public String tiempoMinimaPorcentaje;
    public String delizMotorPonderado;
    public String delizMotorPorcentaje;
    public String zonaVerdePonderado;
    public String zonaVerdePorcentaje;
    public String frenadaPonderado;
    public String frenadaPorcentaje;
    public String rpmPonderada;
    public String rpmPorcentaje;
    /**
     * Kept beside calificacion and calificacionPromedio, with nothing here relating the three.
     */
    public String calificacionOriginal;
    public String calificacionEscrita;
    public String nombreConductor;
    public String tipoInforme;
    public String numManifiestos;
    /**
     * A String rather than a boolean, so its encoding is whatever the code filling it chooses.
     */
    public String bandPenalizacion;
    public String promPedalAcelerador;
    public String cantidadPedalAceleradorPromedio;
    public String promCargaMotor;
    public String cantidadManifiestosCargaMotor;
    public String numVehiculos;
    public String kmCalificacion;
    public String calificacionPromedio;
    /**
     * Service and range dates are unparsed text, so comparing them needs parsing first.
     */
    public String fechaServicio;
    public String fechaInicio;
    public String fechaFin;

}
