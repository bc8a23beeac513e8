/*
 * Single-method callback reporting an int code and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackObservacionInspeccion {
    void onItemMofificado(int codigo, int posicion);
}
