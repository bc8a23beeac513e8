/*
 * Single-method callback passing an Entrega object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;

public interface CallbackEntregaUM {
    public void entregaSeleccionada(Entrega entrega, int position);
}
