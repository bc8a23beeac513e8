/*
 * Single-method callback that delivers a name string and a MAC string to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackBusquedaSyrusBLE {
    void onSyrusSeleccionado(String nombre, String MAC);
}
