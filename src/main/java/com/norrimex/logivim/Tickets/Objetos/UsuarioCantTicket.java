/*
 * Pairs a name with an int ticket count, set through the constructor and changeable through
 * setters.
 */
package com.norrimex.logivim.Tickets.Objetos;

public class UsuarioCantTicket {
    private String nombre;
    private int ticketCount;

    public UsuarioCantTicket(String nombre, int ticketCount) {
        this.nombre = nombre;
        this.ticketCount = ticketCount;
    }

    public String getNombre() {
        return nombre;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Accepts any int, negative included, without checks.
     */
    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }
}
