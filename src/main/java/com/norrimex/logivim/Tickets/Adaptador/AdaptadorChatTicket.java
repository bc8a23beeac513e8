/*
 * Binds TicketChat messages to plain chat rows that show only the message, its creation date and a
 * tipo-based style, with no user name, attachment or click handling. Each bind sets every styled
 * property in both branches, so a recycled row never keeps the look of the message it showed
 * before.
 */
package com.norrimex.logivim.Tickets.Adaptador;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Objetos.TicketChat;

import java.util.List;

public class AdaptadorChatTicket extends RecyclerView.Adapter<AdaptadorChatTicket.ViewHolderChatTicket> {

    /**
     * Held by reference; size and items are read straight from it on each layout pass.
     */
    List<TicketChat> ticketChatList;

    public AdaptadorChatTicket(List<TicketChat> ticketChatList) {
        this.ticketChatList = ticketChatList;
    }

    @NonNull
    @Override
    public ViewHolderChatTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_chat, parent, false);
        return new ViewHolderChatTicket(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderChatTicket holder, int position) {

        TicketChat ticketChat = ticketChatList.get(position);
        holder.mensaje.setText(ticketChat.mensaje);
        holder.fecha.setText(ticketChat.fechaCreacion);

        // Only tipo equal to "1" gets the tinted, end-aligned bubble with the user icon; every
        // other value gets the start-aligned layout with the company icon. tipo must not be null
        // here.
        if (ticketChat.tipo.equals("1")){
            holder.cardLayoutChat.setBackgroundColor(Color.rgb(215, 247, 191));
            holder.mensaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            holder.fecha.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            // GONE removes the company icon's space, unlike AdaptadorChatEmpresa, which uses
            // INVISIBLE for this case.
            holder.imageViewEmpresa.setVisibility(View.GONE);
            holder.imageViewUsuario.setVisibility(View.VISIBLE);
        } else {
            holder.cardLayoutChat.setBackgroundColor(Color.rgb(246, 247, 249));
            holder.mensaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.fecha.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.imageViewEmpresa.setVisibility(View.VISIBLE);
            holder.imageViewUsuario.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return ticketChatList.size();
    }

    /**
     * Looks up each view once when the row is inflated, so binding only sets properties.
     */
    public class ViewHolderChatTicket extends RecyclerView.ViewHolder {
        public TextView mensaje, fecha;
        ImageView imageViewEmpresa, imageViewUsuario;
        public CardView cardLayoutChat;

        public ViewHolderChatTicket(View view) {
            super(view);
            mensaje = view.findViewById(R.id.textViewMensaje_Chat);
            fecha = view.findViewById(R.id.textViewFechaMensajeChat);
            imageViewEmpresa = view.findViewById(R.id.imageViewEmpresaChat);
            imageViewUsuario = view.findViewById(R.id.imageViewUsuarioChat);
            cardLayoutChat = view.findViewById(R.id.cardLayoutChat);
        }
    }
}
