/*
 * Single-method callback that delivers one string, with no position, to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackImagenSeleccionada {
    public void fotoSeleccionada(String ruta);
}
