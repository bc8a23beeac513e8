/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * A radar set also keeps its fill and line look and how a highlighted point is shown.
 */
public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {

    /**
     * Fill colour and alpha start at 0 here, unlike the library's defaults.
     */
    private int colorRelleno;
    private boolean rellenar;
    private int transparenciaRelleno;
    private float anchoLinea;
    private boolean circuloResaltado;
    private boolean indicadoresResaltado = true;

    public RadarDataSet(List<RadarEntry> entradas, String etiqueta) {
        super(entradas, etiqueta);
    }

    public void setFillColor(int color) {
        colorRelleno = color;
    }

    public int getFillColor() {
        return colorRelleno;
    }

    public void setDrawFilled(boolean rellenar) {
        this.rellenar = rellenar;
    }

    public boolean isDrawFilledEnabled() {
        return rellenar;
    }

    public void setFillAlpha(int alfa) {
        transparenciaRelleno = alfa;
    }

    /**
     * Stored as given, while the library bounds the width and converts it from dp to pixels.
     */
    public void setLineWidth(float ancho) {
        anchoLinea = ancho;
    }

    public void setDrawHighlightCircleEnabled(boolean habilitado) {
        circuloResaltado = habilitado;
    }

    public void setDrawHighlightIndicators(boolean habilitados) {
        indicadoresResaltado = habilitados;
    }
}
