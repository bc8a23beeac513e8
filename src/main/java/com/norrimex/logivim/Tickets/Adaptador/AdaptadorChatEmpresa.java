/*
 * Binds a list of TicketChat messages to chat rows in a RecyclerView, styling each row from its
 * tipo field and offering an attachment button on some rows. The adapter keeps the list and
 * callback given to its constructor. Its inner view holder is a non-static inner class, so it
 * reads both of them directly when the attachment button is tapped. A tap is resolved to the
 * holder's adapter position at the moment of the click, so the callback receives the item and
 * index as they stand in the list then.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackChatTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Objetos.TicketChat;

import java.util.List;

public class AdaptadorChatEmpresa extends RecyclerView.Adapter<AdaptadorChatEmpresa.ViewHolderChatHistoricoTicket>{

    /**
     * Held by reference, not copied, so any change to this list must be followed by a notify call
     * on this adapter to keep positions in step with getItemCount.
     */
    List<TicketChat> ticketChatList;
    /**
     * Receives the tapped message and its position when a row's attachment button is pressed.
     */
    CallbackChatTicket callbackChatTicket;

    public AdaptadorChatEmpresa(List<TicketChat> ticketChatList, CallbackChatTicket callbackChatTicket) {
        this.ticketChatList = ticketChatList;
        this.callbackChatTicket = callbackChatTicket;
    }

    @NonNull
    @Override
    public ViewHolderChatHistoricoTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_chat_empresa, parent, false);
        return new ViewHolderChatHistoricoTicket(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderChatHistoricoTicket holder, int position) {

        TicketChat ticketChat = ticketChatList.get(position);
        holder.mensaje.setText(ticketChat.mensaje);
        holder.fecha.setText(ticketChat.fechaCreacion);
        holder.textViewUsuario.setText(ticketChat.nombreUsuario);

        // tipo must not be null, since equals is called on it; only the exact string "1" selects
        // this branch, and any other value, for example "01", gets the start-aligned styling
        // below.
        if (ticketChat.tipo.equals("1")){
            holder.cardViewMensaje_Chat.setBackgroundColor(Color.rgb(215, 247, 191));
            holder.mensaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            holder.fecha.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            holder.textViewUsuario.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            // INVISIBLE keeps the company icon's space in the layout, whereas AdaptadorChatTicket
            // uses GONE for the same case and removes it.
            holder.imageViewEmpresa.setVisibility(View.INVISIBLE);
            holder.imageViewUsuario.setVisibility(View.VISIBLE);
            // bandArchivo is checked only in this branch, so only tipo "1" rows can show the
            // attachment button; it must be non-null when tipo is "1".
            if (ticketChat.bandArchivo.equals("1")){
                holder.imageButtonAdjunto.setVisibility(View.VISIBLE);
            } else {
                holder.imageButtonAdjunto.setVisibility(View.GONE);
            }
        } else {
            // Views are recycled, so this branch must reset every property the other branch sets,
            // including hiding the attachment button.
            holder.cardViewMensaje_Chat.setBackgroundColor(Color.rgb(246, 247, 249));
            holder.mensaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.fecha.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.textViewUsuario.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.imageViewEmpresa.setVisibility(View.VISIBLE);
            holder.imageViewUsuario.setVisibility(View.GONE);
            holder.imageButtonAdjunto.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return ticketChatList.size();
    }

    public class ViewHolderChatHistoricoTicket extends RecyclerView.ViewHolder {
        public TextView mensaje, fecha;
        TextView textViewUsuario;
        ImageView imageViewEmpresa, imageViewUsuario, imageButtonAdjunto;
        public ConstraintLayout constraintLayout;
        public CardView cardViewMensaje_Chat;

        public ViewHolderChatHistoricoTicket(View view) {
            super(view);
            mensaje = view.findViewById(R.id.textViewMensaje_Chat);
            fecha = view.findViewById(R.id.textViewFechaMensajeChat);
            textViewUsuario = view.findViewById(R.id.textViewUsuario);
            imageViewEmpresa = view.findViewById(R.id.imageViewEmpresaChat);
            imageViewUsuario = view.findViewById(R.id.imageViewUsuarioChat);
            imageButtonAdjunto = view.findViewById(R.id.imageButtonAdjunto);
            constraintLayout = view.findViewById(R.id.constrainChatEmpresa);
            cardViewMensaje_Chat = view.findViewById(R.id.cardViewMensaje_Chat);
            imageButtonAdjunto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because the row may have moved since; NO_POSITION means the holder was
                    // removed or the data changed before a new layout, so the tap is dropped.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackChatTicket.chatSeleccionado(ticketChatList.get(posicion),posicion);
                }
            });
        }
    }
}
