/*
 * Callback that AdaptadorMacrosLibres fires when a row's send button is tapped, passing that row's
 * MacroBO and position.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.BaseDatos.BO.MacroBO;

public interface CallbackMacroSeleccionada {
    void macroSeleccionada(MacroBO macro, int posicion);
}
