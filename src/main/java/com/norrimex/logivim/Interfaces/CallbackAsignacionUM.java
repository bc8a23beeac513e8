/*
 * Single-method callback passing an Asignaciones object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;

public interface CallbackAsignacionUM {
    public void asignacionSeleccionada(Asignaciones asignacion, int position);
}
