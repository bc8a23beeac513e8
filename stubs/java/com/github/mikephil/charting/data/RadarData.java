/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sets of a radar chart and the look of their value texts. setDrawValues applies to every
 * set held.
 */
public class RadarData {

    private final List<IRadarDataSet> conjuntos;
    private float tamanoTextoValores;
    private int colorTextoValores;

    public RadarData(IRadarDataSet... conjuntos) {
        this.conjuntos = new ArrayList<>(Arrays.asList(conjuntos));
    }

    public RadarData(List<IRadarDataSet> conjuntos) {
        this.conjuntos = conjuntos;
    }

    public List<IRadarDataSet> getDataSets() {
        return conjuntos;
    }

    public void setDrawValues(boolean dibujar) {
        for (IRadarDataSet conjunto : conjuntos) {
            conjunto.setDrawValues(dibujar);
        }
    }

    /**
     * Text size and colour are kept only on this object, while the library passes them on to every
     * set.
     */
    public void setValueTextSize(float tamano) {
        tamanoTextoValores = tamano;
    }

    public float getValueTextSize() {
        return tamanoTextoValores;
    }

    public void setValueTextColor(int color) {
        colorTextoValores = color;
    }

    public int getValueTextColor() {
        return colorTextoValores;
    }
}
