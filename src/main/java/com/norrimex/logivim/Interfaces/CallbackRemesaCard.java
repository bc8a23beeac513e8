/*
 * Single-method callback delivering one RemesaBO, with no position, to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;

public interface CallbackRemesaCard {
    void remesaSeleccionada(RemesaBO remesaBO);
}
