/*
 * Lets AdaptadorEventosCalificacion pass the tapped event item back to its host.
 */
package com.norrimex.logivim.GUI.Calificacion;

public interface CallbackEventoCalificacion {
    void eventoCalificacionSeleccionado(EventosCalificacionBO eventosCalificacionBO);
}
