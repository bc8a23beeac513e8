/*
 * Single-method callback passing an Inspeccion object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;

public interface CallbackHistoricoInspeccion {
    void inspeccionSeleccionado(Inspeccion inspeccion, int posicion);
}
