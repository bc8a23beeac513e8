/*
 * Single-method callback passing a RemesaBO and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;

public interface CallbackRemesaCs {
    void remesaSeleccionadaCs(RemesaBO remesaBO, int posicion);
}
