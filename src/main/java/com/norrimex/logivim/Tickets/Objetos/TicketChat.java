/*
 * Plain data holder for one chat message attached to a ticket, with every value kept as an
 * unvalidated public String field and no constructor beyond the default.
 */
package com.norrimex.logivim.Tickets.Objetos;

public class TicketChat {

    public String id;
    public String idChat;
    public String idTicket;
    public String idUsuario;
    public String nombreUsuario;
    public String tipo;
    public String mensaje;
    public String tipoVisualizacion;
    public String fechaCreacion;
    public String fechaCreacionServidor;
    public String estado;
    public String bandArchivo;
}
