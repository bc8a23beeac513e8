/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;

/**
 * What both charts keep: the data, the X axis, the description, the legend and the last
 * animation asked for.
 */
public abstract class Chart<T> extends View {

    private T datos;
    private final XAxis ejeX = new XAxis();
    private final ComponentBase descripcion = new ComponentBase();
    private final ComponentBase leyenda = new ComponentBase();
    private int duracionAnimacionX;
    private int duracionAnimacionY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the data and asks for a redraw, while the library also recomputes the chart from
     * the new data.
     */
    public void setData(T datos) {
        this.datos = datos;
        invalidate();
    }

    public T getData() {
        return datos;
    }

    public XAxis getXAxis() {
        return ejeX;
    }

    public ComponentBase getDescription() {
        return descripcion;
    }

    public ComponentBase getLegend() {
        return leyenda;
    }

    /**
     * Records the duration only; nothing animates here, unlike the library.
     */
    public void animateY(int duracionMillis) {
        duracionAnimacionY = duracionMillis;
        invalidate();
    }

    public void animateXY(int duracionMillisX, int duracionMillisY) {
        duracionAnimacionX = duracionMillisX;
        duracionAnimacionY = duracionMillisY;
        invalidate();
    }

    public int getDuracionAnimacionX() {
        return duracionAnimacionX;
    }

    public int getDuracionAnimacionY() {
        return duracionAnimacionY;
    }
}
