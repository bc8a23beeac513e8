/*
 * Stand-in for the CardioMood gauges (com.cardiomood.android.controls.gauge, not served by the
 * registry). Own code written from the app's callers (GUI/SyrusBLE/DiagnosticoActivity and
 * Principal/CirculoServicioActivity); only the members they call, plus getters. A plain view that
 * keeps the settings and the value given; drawing is not rebuilt, and the value is set at once
 * (the animation duration and delay are kept but not played).
 */
package com.cardiomood.android.controls.gauge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery-shaped level indicator, filled in proportion to its value.
 */
public class BatteryIndicatorGauge extends View {

    private float valor;
    private long duracionAnimacion;
    private long retrasoAnimacion;

    public BatteryIndicatorGauge(Context context) {
        super(context);
    }

    public BatteryIndicatorGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryIndicatorGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(float valor, long duracion, long retraso) {
        this.valor = valor;
        duracionAnimacion = duracion;
        retrasoAnimacion = retraso;
        invalidate();
    }

    public float getValue() {
        return valor;
    }
}
