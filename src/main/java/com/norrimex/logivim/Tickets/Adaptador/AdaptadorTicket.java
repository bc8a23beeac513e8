/*
 * Binds Ticket objects to ticket cards, colouring a status strip from the ticket's estado code and
 * forwarding taps on each card's action button to a CallbackTicket. The click listener is attached
 * once per holder in its constructor and looks up the ticket only at tap time, through the
 * holder's current adapter position. The holder is an inner class, so it reads the adapter's list
 * and callback directly.
 */
package com.norrimex.logivim.Tickets.Adaptador;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Objetos.Ticket;

import java.util.List;

public class AdaptadorTicket extends RecyclerView.Adapter<AdaptadorTicket.TicketViewHolder>{

    /**
     * Held by reference; the adapter reads size and items from this same list the caller passed
     * in.
     */
    List<Ticket> ticketList;
    CallbackTicket callbackTicket;

    public AdaptadorTicket(List<Ticket> ticketlist, CallbackTicket callbackTicket) {
        this.ticketList = ticketlist;
        this.callbackTicket = callbackTicket;
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ticket, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {

        Ticket ticket = ticketList.get(position);
        holder.textViewEstadoNombreTicket.setText(ticket.estadoTicket);
        holder.textViewNovedadTicket.setText(ticket.novedad);
        holder.textViewFechaTicket.setText(ticket.fechaCreacion);

        // A String switch: "0" gives a dark red background, "2" a light green one, and every other
        // code falls to orange. estado must not be null, since switching on a null String throws
        // NullPointerException.
        switch (ticket.estado){
            case "0":{
                holder.textViewEstadoTicket.setBackgroundResource(android.R.color.holo_red_dark);
                break;
            }
            case "2":{
                holder.textViewEstadoTicket.setBackgroundResource(android.R.color.holo_green_light);
                break;
            }
            default:{
                holder.textViewEstadoTicket.setBackgroundResource(android.R.color.holo_orange_dark);
                break;
            }

        }

    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        TextView textViewEstadoTicket, textViewEstadoNombreTicket, textViewNovedadTicket, textViewFechaTicket;
        Button buttonAccionTicket;

        public TicketViewHolder(View view) {
            super(view);

            textViewEstadoTicket = view.findViewById(R.id.textViewEstadoTicket);
            textViewEstadoNombreTicket = view.findViewById(R.id.textViewEstadoNombreTicket);
            textViewNovedadTicket = view.findViewById(R.id.textViewNovedadTicket);
            textViewFechaTicket = view.findViewById(R.id.textViewFechaTicket);
            buttonAccionTicket = view.findViewById(R.id.buttonAccionTicket);

            // Attached once here rather than in onBindViewHolder, so rebinding a recycled card
            // never adds a second listener; the position check drops taps on holders that were
            // removed or not yet laid out again.
            buttonAccionTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackTicket.ticketSeleccionado(ticketList.get(posicion), posicion);
                }
            });

        }
    }
}
