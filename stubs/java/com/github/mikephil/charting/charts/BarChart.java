/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/**
 * Extends Chart directly in this stub, unlike MPAndroidChart, where BarChart extends
 * BarLineChartBase.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
