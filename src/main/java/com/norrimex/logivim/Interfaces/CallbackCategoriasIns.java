/*
 * Single-method callback handing its implementer a CategoriaInspeccion object together with an int
 * position.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;

public interface CallbackCategoriasIns {
    void categoriaInspeccionSeleccionado(CategoriaInspeccion categoriaInspeccion, int posicion);
}
