/*
 * Displays chat messages as rows of text and timestamp, laid out by where each message came from.
 * Messages whose origen is "MOVIL" are end-aligned and show the user icon. Any other origin is
 * start-aligned and shows the company icon. Both branches set the alignment of the text and date
 * and the visibility of both icons, so a recycled row never keeps the layout of the message it
 * showed before.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorChat extends RecyclerView.Adapter<AdaptadorChat.ViewHolderChat>{

    List<MensajeBO> listaMensaje;
    Context context;

    public AdaptadorChat(List<MensajeBO> listaMensaje) {
        this.listaMensaje = listaMensaje;
    }

    @NonNull
    @Override
    public ViewHolderChat onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_chat, parent, false);
        context = parent.getContext();
        return new ViewHolderChat(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderChat holder, int position) {

        MensajeBO messageBO = listaMensaje.get(position);
        // equals is called on origen, so every message needs a non-null origin. The match is exact
        // and case-sensitive, so "movil" falls into the company branch.
        String mDestino = messageBO.origen;
        holder.mensaje.setText(messageBO.mensaje);
        holder.fecha.setText(messageBO.fechaEvento);

        if (mDestino.equals("MOVIL")) {

            // The message text and the date share the same alignment so that they line up on the
            // same side.
            holder.mensaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            holder.fecha.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            holder.imageViewEmpresa.setVisibility(View.GONE);
            holder.imageViewUsuario.setVisibility(View.VISIBLE);
        } else {

            holder.mensaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.fecha.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.imageViewEmpresa.setVisibility(View.VISIBLE);
            holder.imageViewUsuario.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listaMensaje.size();
    }

    public class ViewHolderChat extends RecyclerView.ViewHolder {

        public TextView mensaje;
        public TextView fecha;
        public ConstraintLayout constraintLayout;
        ImageView imageViewEmpresa, imageViewUsuario;

        public ViewHolderChat(View view) {
            super(view);
            mensaje = (TextView)view.findViewById(R.id.textViewMensaje_Chat);
            fecha = (TextView)view.findViewById(R.id.textViewFechaMensajeChat);
            imageViewEmpresa = (ImageView)view.findViewById(R.id.imageViewEmpresaChat);
            imageViewUsuario = (ImageView)view.findViewById(R.id.imageViewUsuarioChat);

        }
    }
}
