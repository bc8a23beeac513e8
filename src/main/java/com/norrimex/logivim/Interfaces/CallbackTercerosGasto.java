/*
 * Single-method callback passing a Terceros object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminGastos.Objetos.Terceros;

public interface CallbackTercerosGasto {
    void tercerSeleccionado(Terceros terceros, int posicion);
}
