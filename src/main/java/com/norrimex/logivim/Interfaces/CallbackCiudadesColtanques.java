/*
 * Single-method callback that passes a city string and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackCiudadesColtanques {
    void ciudadSeleccionada(String ciudad, int posicion);
}
