/*
 * Single-method callback passing a UsuarioCantTicket object and an int position to its
 * implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.Tickets.Objetos.UsuarioCantTicket;

public interface CallbackUserCantTicket {
    void usuarioSeleccionado(UsuarioCantTicket usuario, int posicion);
}
