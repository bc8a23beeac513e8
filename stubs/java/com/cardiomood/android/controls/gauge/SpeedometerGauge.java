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

import java.util.ArrayList;
import java.util.List;

/**
 * Dial from 0 to a maximum speed, with major and minor ticks, coloured bands and labels given by
 * a LabelConverter.
 */
public class SpeedometerGauge extends View {

    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private double velocidadMaxima = 100;
    private double pasoMarcaMayor = 20;
    private int marcasMenores = 1;
    private final List<double[]> rangosColor = new ArrayList<>();
    private LabelConverter convertidorEtiquetas;
    private int tamanoTextoEtiquetas;
    private double velocidad;
    private long duracionAnimacion;
    private long retrasoAnimacion;

    public SpeedometerGauge(Context context) {
        super(context);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxSpeed(double velocidadMaxima) {
        this.velocidadMaxima = velocidadMaxima;
        invalidate();
    }

    public double getMaxSpeed() {
        return velocidadMaxima;
    }

    public void setMajorTickStep(double paso) {
        pasoMarcaMayor = paso;
        invalidate();
    }

    public double getMajorTickStep() {
        return pasoMarcaMayor;
    }

    public void setMinorTicks(int marcas) {
        marcasMenores = marcas;
        invalidate();
    }

    public int getMinorTicks() {
        return marcasMenores;
    }

    public void addColoredRange(double inicio, double fin, int color) {
        rangosColor.add(new double[]{inicio, fin, color});
        invalidate();
    }

    public void clearColoredRanges() {
        rangosColor.clear();
        invalidate();
    }

    /**
     * The colour of the first band holding the value, or null when no band holds it.
     */
    public Integer getColorDeRango(double valor) {
        for (double[] rango : rangosColor) {
            if (valor >= rango[0] && valor <= rango[1]) {
                return (int) rango[2];
            }
        }
        return null;
    }

    public void setLabelConverter(LabelConverter convertidor) {
        convertidorEtiquetas = convertidor;
        invalidate();
    }

    public LabelConverter getLabelConverter() {
        return convertidorEtiquetas;
    }

    public void setLabelTextSize(int tamano) {
        tamanoTextoEtiquetas = tamano;
        invalidate();
    }

    public int getLabelTextSize() {
        return tamanoTextoEtiquetas;
    }

    /**
     * Moves the needle to the speed, kept between 0 and the maximum speed.
     */
    public void setSpeed(double velocidad, long duracion, long retraso) {
        this.velocidad = Math.max(0, Math.min(velocidad, velocidadMaxima));
        duracionAnimacion = duracion;
        retrasoAnimacion = retraso;
        invalidate();
    }

    public double getSpeed() {
        return velocidad;
    }
}
