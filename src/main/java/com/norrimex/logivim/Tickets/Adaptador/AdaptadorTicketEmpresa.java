/*
 * Binds each Ticket in the given list to a card_ticket_empresa card. The card shows the state
 * name, category and message, time elapsed since creation, date, plate, creator name, ID number
 * and an optional phone, and a state marker is coloured by the ticket's estado code. The list is
 * held by reference and read at bind, count and click time, so whoever changes it must notify the
 * adapter. Tapping the card's action button hands the ticket and its current position to the
 * CallbackTicket given at construction.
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
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

public class AdaptadorTicketEmpresa extends RecyclerView.Adapter<AdaptadorTicketEmpresa.TicketEmpresaViewHolder> {

    /**
     * Held by reference, not copied, so positions passed to the callback index into this same
     * list.
     */
    List<Ticket> ticketList;
    CallbackTicket callbackTicket;
    String perfil;

    public AdaptadorTicketEmpresa(List<Ticket> ticketList, CallbackTicket callbackTicket, String perfil) {
        this.ticketList = ticketList;
        this.callbackTicket = callbackTicket;
        this.perfil = perfil;
    }

    @NonNull
    @Override
    public TicketEmpresaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ticket_empresa,parent,false);
        return new TicketEmpresaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketEmpresaViewHolder holder, int position) {
        Ticket ticket = ticketList.get(position);
        holder.textViewEstadoNombreTicket.setText(ticket.estadoTicket);
        String novedad = ticket.categoria+": "+ticket.mensaje;
        holder.textViewNovedadTicket.setText(novedad);
        // Elapsed time is worked out from fechaCreacion only when the row is bound, so the shown
        // value refreshes only when the row is rebound.
        String tiempoTranscurrido = Utilidades.getElapsedTime(ticket.fechaCreacion);
        holder.textViewCronTicket.setText(tiempoTranscurrido);
        // Reset to visible on every bind because a recycled holder may still be hidden from an
        // earlier ticket with estado "2".
        holder.textViewCronTicket.setVisibility(View.VISIBLE);
        holder.textViewFechaTicket.setText(ticket.fechaCreacion);
        holder.textViewPlacaTicket.setText(ticket.placa);
        holder.textViewNombreCondTicket.setText(ticket.nombreCreador);
        // Only a null phone hides the field, so an empty string still shows the bare "Tel: "
        // prefix. Both branches set visibility so a recycled row does not keep the previous row's
        // state.
        if(ticket.celularConductor==null){
            holder.textViewTelefonoTicket.setVisibility(View.GONE);
        }else {
            holder.textViewTelefonoTicket.setText("Tel: " + ticket.celularConductor);
            holder.textViewTelefonoTicket.setVisibility(View.VISIBLE);
        }
        holder.textViewCedualCondTicket.setText("Cédula: "+ticket.cedulaCreador);
        // Java matches cases by value wherever default sits. "0" gives red and "Sin asignar", "2"
        // gives green with the timer hidden, and any other code, such as "1", falls to default
        // with orange and the assignee's name.
        switch (ticket.estado){
            case "0":
                holder.textViewEstadoTicket.setBackgroundResource(android.R.color.holo_red_dark);
                holder.textViewAsignadoATicket.setText("Sin asignar");
                break;
            default:
                holder.textViewEstadoTicket.setBackgroundResource(android.R.color.holo_orange_dark);
                holder.textViewAsignadoATicket.setText("Asignado a: "+ticket.nombreUsuarioAsignado);
                break;
            case "2":
                holder.textViewEstadoTicket.setBackgroundResource(android.R.color.holo_green_light);
                holder.textViewCronTicket.setVisibility(View.GONE);
                holder.textViewAsignadoATicket.setText("Asignado a: "+ticket.nombreUsuarioAsignado);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    /**
     * Inner rather than static so the click listener can reach the adapter's ticketList and
     * callbackTicket.
     */
    public class TicketEmpresaViewHolder extends RecyclerView.ViewHolder {
        TextView textViewEstadoTicket;
        TextView textViewEstadoNombreTicket;
        TextView textViewNovedadTicket;
        TextView textViewFechaTicket;
        TextView textViewPlacaTicket;
        TextView textViewNombreCondTicket;
        TextView textViewTelefonoTicket;
        TextView textViewCronTicket;
        TextView textViewAsignadoATicket;
        TextView textViewCedualCondTicket;
        Button buttonAccionTicket;


        public TicketEmpresaViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewEstadoTicket=(TextView)itemView.findViewById(R.id.textViewEstadoTicket);
            textViewEstadoNombreTicket=(TextView)itemView.findViewById(R.id.textViewEstadoNombreTicket);
            textViewNovedadTicket=(TextView)itemView.findViewById(R.id.textViewNovedadTicket);
            textViewFechaTicket=(TextView)itemView.findViewById(R.id.textViewFechaTicket);
            textViewPlacaTicket=(TextView)itemView.findViewById(R.id.textViewPlacaTicket);
            textViewNombreCondTicket=(TextView)itemView.findViewById(R.id.textViewNombreCondTicket);
            textViewTelefonoTicket=(TextView)itemView.findViewById(R.id.textViewTelefonoTicket);
            textViewCronTicket=(TextView)itemView.findViewById(R.id.textViewCronTicket);
            textViewAsignadoATicket=(TextView)itemView.findViewById(R.id.textViewAsignadoATicket);
            textViewCedualCondTicket=(TextView)itemView.findViewById(R.id.textViewCedualCondTicket);
            buttonAccionTicket=(Button)itemView.findViewById(R.id.buttonAccionTicket);

            buttonAccionTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // the layout is pending. The tap is ignored then instead of reading the list
                    // at -1.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackTicket.ticketSeleccionado(ticketList.get(posicion),posicion);
                }
            });
        }
    }
}
