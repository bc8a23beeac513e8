/*
 * Receives a tapped manifest row and the tapped count's code, 1 to 4.
 */
package com.norrimex.logivim.GUI.Calificacion;

public interface CallbackManifiestoEventoCal {
    void manifiestoCalificacionSeleccionado(CalificacionManifiestoBO calificacionManifiestoBO, int tipoEvento);
}
