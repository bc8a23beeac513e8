/*
 * Shows a list of rating events as cards in a RecyclerView. Each card has the event date and an
 * extra-info line, and the format of that line depends on the event type fixed at construction.
 * The constructor stores the list, and onCreateViewHolder inflates one card per visible row.
 * onBindViewHolder fills that card from the list entry at its position. When a card is tapped, its
 * holder looks the item up again in the same list and hands it to the CallbackEventoCalificacion.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorEventosCalificacion extends RecyclerView.Adapter<AdaptadorEventosCalificacion.EventosViewHolder> {

    /**
     * Stored as the reference the caller passed, not a copy, so later edits by the caller are what
     * both binding and click lookups read.
     */
    List<EventosCalificacionBO> listEvents;
    Context contex;
    CallbackEventoCalificacion  callbackEventoCalificacion;
    /**
     * Picks the extra-info format in onBindViewHolder: 1 to 4 select fixed formats, and any other
     * value, 0 included, falls through to showing manifiesto.
     */
    int tipoEvent;

    public AdaptadorEventosCalificacion(List<EventosCalificacionBO> listEvents, Context contex, CallbackEventoCalificacion callbackEventoCalificacion, int tipoEvent) {
        this.listEvents = listEvents;
        this.contex = contex;
        this.callbackEventoCalificacion = callbackEventoCalificacion;
        this.tipoEvent = tipoEvent;
    }

    @Override
    public EventosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card to itself; passing parent
        // still lets the layout params be applied.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_detalle_event_calificacion,parent,false);
        return new EventosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventosViewHolder holder, int position) {

        EventosCalificacionBO eventosCalificacionBO = listEvents.get(position);

        holder.textViewFechaEvento.setText(eventosCalificacionBO.fechaEvento);

        // Worked case: with placa "ABC123", type 1 and velocidad 90 give "ABC123, 90 km/h", type 3
        // and rpm 2500 give "ABC123, RPM: 2500", and types 2 and 4 give only "ABC123".
        switch (tipoEvent){
            case 1: holder.textViewInfoAdicional.setText(eventosCalificacionBO.placa+", "+eventosCalificacionBO.velocidad+" km/h");break;
            case 2: holder.textViewInfoAdicional.setText(eventosCalificacionBO.placa);break;
            case 3: holder.textViewInfoAdicional.setText(eventosCalificacionBO.placa+", RPM: "+eventosCalificacionBO.rpm);break;
            case 4: holder.textViewInfoAdicional.setText(eventosCalificacionBO.placa);break;
            default:  holder.textViewInfoAdicional.setText(eventosCalificacionBO.manifiesto);
        }

    }



    @Override
    public int getItemCount() {
        // Row count follows the list size, so an empty list shows no cards.
        return listEvents.size();
    }

    /**
     * Finds the card and its two text views once per inflated layout, so each rebind only sets
     * text.
     */
    public class EventosViewHolder extends RecyclerView.ViewHolder {
        CardView cardViewCardDetalleEvent;
        TextView textViewFechaEvento;
        TextView textViewInfoAdicional;
        public EventosViewHolder(View itemView) {
            super(itemView);
            cardViewCardDetalleEvent =(CardView)itemView.findViewById(R.id.cardDetalleEvent);
            textViewFechaEvento =(TextView)itemView.findViewById(R.id.textViewFechaEventoEventCal);
            textViewInfoAdicional =(TextView)itemView.findViewById(R.id.textViewInfoAdicEventCal);

            // getAdapterPosition() is read at click time, not bind time, so the event still
            // matches the row after items move; it is -1 while the row is being removed, and
            // the tap is then ignored.
            cardViewCardDetalleEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                    int posicion = getAdapterPosition();
                                    if (posicion == RecyclerView.NO_POSITION) return;
                                    callbackEventoCalificacion.eventoCalificacionSeleccionado(listEvents.get(posicion));

                }
            });

        }
    }
}
