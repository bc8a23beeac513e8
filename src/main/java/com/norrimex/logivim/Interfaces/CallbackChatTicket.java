/*
 * Single-method callback passing a TicketChat object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.Tickets.Objetos.TicketChat;

public interface CallbackChatTicket {
    void chatSeleccionado(TicketChat ticketChat, int posicion);
}
