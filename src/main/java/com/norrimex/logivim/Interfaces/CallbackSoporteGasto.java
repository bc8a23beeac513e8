/*
 * Single-method callback passing a SoporteGastos object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;

public interface CallbackSoporteGasto {
    void soporteGastoSeleccionado(SoporteGastos soporteGastos, int posicion);
}
