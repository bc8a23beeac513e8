/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served by the registry).
 * Own code written from the app's callers (GUI/Calificacion/CalificacionScrollingActivity and
 * GraficaCalificacionFragment); only the members they call. Charts are plain views that keep the
 * data and settings given to them; drawing (the library's renderers) is not rebuilt.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Lacks the library's inside and both-sided positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition posicion = XAxisPosition.TOP;

    public void setPosition(XAxisPosition posicion) {
        this.posicion = posicion;
    }

    public XAxisPosition getPosition() {
        return posicion;
    }
}
