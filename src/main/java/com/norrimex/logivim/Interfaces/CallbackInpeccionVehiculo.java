/*
 * Single-method callback that reports one int value to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackInpeccionVehiculo {
    public void onItemMofificado(int valor);
}
