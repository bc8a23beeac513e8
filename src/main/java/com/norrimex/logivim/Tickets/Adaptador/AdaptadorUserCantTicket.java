/*
 * Shows each UsuarioCantTicket as a listview_user_cant_ticket row with the user's name and ticket
 * count. Tapping the row's image button sends that object and its position to the
 * CallbackUserCantTicket given at construction. The list is kept by reference, so changes to it
 * need an adapter notification before the next layout.
 */
package com.norrimex.logivim.Tickets.Adaptador;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackUserCantTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Objetos.UsuarioCantTicket;

import java.util.List;

public class AdaptadorUserCantTicket extends RecyclerView.Adapter<AdaptadorUserCantTicket.UserCantViewHolder> {
    /**
     * Same list the caller passed, and click positions index straight into it.
     */
    List<UsuarioCantTicket> usuarioCantTicketList;
    CallbackUserCantTicket callbackUserCantTicket;

    public AdaptadorUserCantTicket(List<UsuarioCantTicket> usuarioCantTicketList, CallbackUserCantTicket callbackUserCantTicket) {
        this.usuarioCantTicketList = usuarioCantTicketList;
        this.callbackUserCantTicket = callbackUserCantTicket;
    }

    @NonNull
    @Override
    public UserCantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_user_cant_ticket,parent,false);
        return new UserCantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserCantViewHolder holder, int position) {
        UsuarioCantTicket usuarioCantTicket = usuarioCantTicketList.get(position);
        holder.textViewNombreUser.setText(usuarioCantTicket.getNombre());
        // Converted to a String because TextView.setText(int) would treat the count as a string
        // resource ID rather than text.
        holder.textViewCantUser.setText(Integer.toString(usuarioCantTicket.getTicketCount()));
    }

    @Override
    public int getItemCount() {
        return usuarioCantTicketList.size();
    }

    /**
     * Inner rather than static so the button listener can read the adapter's list and callback.
     */
    public class UserCantViewHolder extends RecyclerView.ViewHolder{
        TextView textViewNombreUser, textViewCantUser;
        ImageButton imageButtonVerUserCant;
        public UserCantViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewNombreUser=(TextView)itemView.findViewById(R.id.textViewNombreUser);
            textViewCantUser=(TextView)itemView.findViewById(R.id.textViewCantUser);
            imageButtonVerUserCant=(ImageButton)itemView.findViewById(R.id.imageButtonVerUserCant);

            imageButtonVerUserCant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the row has no adapter position, for example during
                    // removal, so the list is never read at -1.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackUserCantTicket.usuarioSeleccionado(usuarioCantTicketList.get(posicion),posicion);
                }
            });
        }
    }
}
