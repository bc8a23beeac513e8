/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Labels an axis value with the text at that index (the value rounded); values outside the
 * array, or with no text, get "".
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

    private final String[] etiquetas;

    public IndexAxisValueFormatter(String[] etiquetas) {
        this.etiquetas = etiquetas == null ? new String[0] : etiquetas;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int indice = Math.round(value);
        if (indice < 0 || indice >= etiquetas.length || etiquetas[indice] == null) {
            return "";
        }
        return etiquetas[indice];
    }
}
