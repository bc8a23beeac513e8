/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings shared by both axes: labels, their formatter and count, the range and the step.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter formateador;
    private boolean dibujarEtiquetas = true;
    private int cantidadEtiquetas;
    private boolean forzarCantidadEtiquetas;
    private float granularidad = 1f;
    private boolean granularidadHabilitada;
    private Float minimo;
    private Float maximo;

    public void setValueFormatter(IAxisValueFormatter formateador) {
        this.formateador = formateador;
    }

    /**
     * Gives null when none was set, while the library hands back a default formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return formateador;
    }

    /**
     * The label the formatter gives for a value, or the value itself when there is no formatter.
     */
    public String getEtiqueta(float valor) {
        return formateador == null ? String.valueOf(valor) : formateador.getFormattedValue(valor, this);
    }

    public void setDrawLabels(boolean dibujar) {
        dibujarEtiquetas = dibujar;
    }

    public boolean isDrawLabelsEnabled() {
        return dibujarEtiquetas;
    }

    /**
     * The count is kept as given, while the library clamps it to a fixed range.
     */
    public void setLabelCount(int cantidad, boolean forzar) {
        cantidadEtiquetas = cantidad;
        forzarCantidadEtiquetas = forzar;
    }

    public int getLabelCount() {
        return cantidadEtiquetas;
    }

    /**
     * Unlike the library, setting a step here does not also turn granularity on.
     */
    public void setGranularity(float granularidad) {
        this.granularidad = granularidad;
    }

    public float getGranularity() {
        return granularidad;
    }

    public void setGranularityEnabled(boolean habilitada) {
        granularidadHabilitada = habilitada;
    }

    public boolean isGranularityEnabled() {
        return granularidadHabilitada;
    }

    public void setAxisMinimum(float minimo) {
        this.minimo = minimo;
    }

    /** The minimum set, or null when the axis takes it from the data. */
    public Float getAxisMinimum() {
        return minimo;
    }

    public void setAxisMaximum(float maximo) {
        this.maximo = maximo;
    }

    /** The maximum set, or null when the axis takes it from the data. */
    public Float getAxisMaximum() {
        return maximo;
    }
}
