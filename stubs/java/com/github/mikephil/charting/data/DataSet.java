/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries drawn in one colour.
 */
public abstract class DataSet<T> {

    private final List<T> entradas;
    private final String etiqueta;
    /**
     * Starts at 0 here, while the library gives each new set a default colour.
     */
    private int color;
    private boolean dibujarValores = true;

    public DataSet(List<T> entradas, String etiqueta) {
        this.entradas = entradas == null ? new ArrayList<T>() : entradas;
        this.etiqueta = etiqueta;
    }

    public List<T> getValues() {
        return entradas;
    }

    public int getEntryCount() {
        return entradas.size();
    }

    public T getEntryForIndex(int indice) {
        return entradas.get(indice);
    }

    public String getLabel() {
        return etiqueta;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean dibujar) {
        dibujarValores = dibujar;
    }

    public boolean isDrawValuesEnabled() {
        return dibujarValores;
    }
}
