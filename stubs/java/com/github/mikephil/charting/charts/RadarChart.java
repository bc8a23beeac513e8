/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;

/**
 * Radar chart: besides the common settings it keeps its Y axis and the look of the web (the
 * spokes and the inner rings).
 */
public class RadarChart extends Chart<RadarData> {

    private final YAxis ejeY = new YAxis();
    /**
     * The web colours, widths and alpha start at 0 here, while the library starts with a visible
     * grey web.
     */
    private int colorRed;
    private int colorRedInterna;
    private float anchoLineaRed;
    private float anchoLineaRedInterna;
    private int transparenciaRed;
    private boolean rotacionHabilitada = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return ejeY;
    }

    public void setWebColor(int color) {
        colorRed = color;
    }

    public int getWebColor() {
        return colorRed;
    }

    public void setWebColorInner(int color) {
        colorRedInterna = color;
    }

    public int getWebColorInner() {
        return colorRedInterna;
    }

    /**
     * Both web widths are stored as given, while the library converts them from dp to pixels.
     */
    public void setWebLineWidth(float ancho) {
        anchoLineaRed = ancho;
    }

    public void setWebLineWidthInner(float ancho) {
        anchoLineaRedInterna = ancho;
    }

    public void setWebAlpha(int alfa) {
        transparenciaRed = alfa;
    }

    public void setRotationEnabled(boolean habilitada) {
        rotacionHabilitada = habilitada;
    }

    public boolean isRotationEnabled() {
        return rotacionHabilitada;
    }
}
