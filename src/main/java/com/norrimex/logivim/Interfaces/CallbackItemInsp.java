/*
 * Single-method callback passing an ItemInspeccion object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;

public interface CallbackItemInsp {
    void itemInspeccionSeleccionado(ItemInspeccion itemInspeccion, int posicion);
}
