/*
 * Single-method callback passing a Ticket object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.Tickets.Objetos.Ticket;

public interface CallbackTicket {
    void ticketSeleccionado(Ticket ticket, int posicion);
}
