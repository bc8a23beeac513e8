/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.components;

/**
 * A part of a chart that can be switched off and has a text colour and size (axes, description,
 * legend).
 */
public class ComponentBase {

    private boolean habilitado = true;
    private int colorTexto;
    private float tamanoTexto;

    public void setEnabled(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public boolean isEnabled() {
        return habilitado;
    }

    public void setTextColor(int color) {
        colorTexto = color;
    }

    public int getTextColor() {
        return colorTexto;
    }

    /**
     * Stored as given, while the library bounds the size and converts it from dp to pixels.
     */
    public void setTextSize(float tamano) {
        tamanoTexto = tamano;
    }

    public float getTextSize() {
        return tamanoTexto;
    }
}
