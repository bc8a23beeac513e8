/*
 * Single-method callback that delivers one HistoricoContenedorBO to its implementer, with no
 * position.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;

public interface CallbackContenedor {
    public void contendorSeleccionado(HistoricoContenedorBO contenedor);
}
