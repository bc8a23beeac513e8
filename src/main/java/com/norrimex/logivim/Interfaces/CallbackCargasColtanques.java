/*
 * Single-method callback that passes a CargasColtaques object together with an int position.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;

public interface CallbackCargasColtanques {
    void cargaSeleccionada(CargasColtaques cargasColtaques, int posicion);
}
