/*
 * Lists per-manifest ratings as cards in a RecyclerView. Each card shows the manifest, the
 * percentage, the written rating, four excess counts and a rounded green-zone percentage. Each of
 * the four count views is clickable and reports that row's item to CallbackManifiestoEventoCal
 * together with a code from 1 to 4. These codes use the same numbers as the tipoEvent cases of
 * AdaptadorEventosCalificacion, where 1 also formats a speed and 3 an RPM. Positions index into
 * the one list held here, both when binding and when a count is tapped.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorManifiestosCalificacion extends RecyclerView.Adapter<AdaptadorManifiestosCalificacion.ManifiestoCalificacionViewHolder> {

    /**
     * Kept by reference; the position used at bind time and at click time both index this same
     * list.
     */
    List<CalificacionManifiestoBO> listManifiesto;
    Context context;
    /**
     * Receives the tapped row's item and the code of the count that was tapped.
     */
    CallbackManifiestoEventoCal callbackManifiestoEventoCal;

    public AdaptadorManifiestosCalificacion(List<CalificacionManifiestoBO> listManifiesto, Context context, CallbackManifiestoEventoCal callbackManifiestoEventoCal   ) {
        this.listManifiesto = listManifiesto;
        this.context = context;
        this.callbackManifiestoEventoCal = callbackManifiestoEventoCal;
    }

    @Override
    public ManifiestoCalificacionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_calificacion_manifiesto,parent,false);
        return new ManifiestoCalificacionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ManifiestoCalificacionViewHolder holder, int position) {
        CalificacionManifiestoBO calificacionManifiestoBO = listManifiesto.get(position);

        holder.textViewManifiesto.setText(calificacionManifiestoBO.manifiesto);
        // The stored string gets "%" appended as it is, with no parsing or rounding, so "87" shows
        // "87%".
        holder.textViewPorcCalificacion.setText(calificacionManifiestoBO.calificacion+"%");
        holder.textViewCalificacion.setText(calificacionManifiestoBO.calificacionEscrita);

        // These counts are Strings, so setText takes its CharSequence form; an int here would be
        // read as a string resource id instead.
        holder.textViewEventVelocidad.setText(calificacionManifiestoBO.totalExcesos_velocidad);
        holder.textViewEventFrenada.setText(calificacionManifiestoBO.totalExcesos_frenadas);
        holder.textViewEventSobreRPM.setText(calificacionManifiestoBO.totalExcesos_rpm);
        holder.textViewEventDelizMotor.setText(calificacionManifiestoBO.totalExcesos_desliz_motor);

        // Worked case: "87.6" parses to 87.6 and rounds to 88, showing "88%". A null value
        // (NullPointerException) or a non-numeric one (NumberFormatException) is caught and shows
        // "-" instead.
        try {
            double val= Double.parseDouble(calificacionManifiestoBO.totalcalificacionZonaVerde);
            // Math.round on a double returns a long, hence the cast to int; percentage-sized
            // values fit easily.
            int valcal =  (int) Math.round(val);
            holder.textViewZonaverdeMani.setText(valcal+"%");
        }catch (Exception e){
            holder.textViewZonaverdeMani.setText("-");
        }


    }

    @Override
    public int getItemCount() {
        return listManifiesto.size();
    }

    /**
     * Holds the eight views of one card, looked up once per inflated layout.
     */
    public class ManifiestoCalificacionViewHolder extends RecyclerView.ViewHolder {

        TextView textViewManifiesto;
        TextView textViewPorcCalificacion;
        TextView textViewCalificacion;

        TextView textViewEventVelocidad;
        TextView textViewEventFrenada;
        TextView textViewEventSobreRPM;
        TextView textViewEventDelizMotor;
        TextView textViewZonaverdeMani;



        public ManifiestoCalificacionViewHolder(View itemView) {
            super(itemView);

            textViewManifiesto = (TextView)itemView.findViewById(R.id.textViewManifiesto_cal);
            textViewPorcCalificacion = (TextView)itemView.findViewById(R.id.textViewPorcCalificacion);
            textViewCalificacion = (TextView)itemView.findViewById(R.id.textViewCalificacionEscrita_cal);

            // The speed and green-zone views are found here and the other three just before their
            // listeners; every lookup still finishes in the constructor, before any bind uses
            // them.
            textViewEventVelocidad = (TextView) itemView.findViewById(R.id.textViewEventVelocidad);
            textViewZonaverdeMani = (TextView) itemView.findViewById(R.id.textViewZonaverdeMani);


            // Position is read at tap time and NO_POSITION is skipped while the row is being
            // removed; code 1 marks the totalExcesos_velocidad count.
            textViewEventVelocidad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackManifiestoEventoCal.manifiestoCalificacionSeleccionado(listManifiesto.get(posicion), 1 );
                }
            });
            textViewEventFrenada= (TextView) itemView.findViewById(R.id.textViewEventFrenada);
            // Same pattern with code 2, for the totalExcesos_frenadas count.
            textViewEventFrenada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackManifiestoEventoCal.manifiestoCalificacionSeleccionado(listManifiesto.get(posicion), 2 );
                }
            });
            textViewEventSobreRPM= (TextView) itemView.findViewById(R.id.textViewEventSobreRPM);
            // Same pattern with code 3, for the totalExcesos_rpm count.
            textViewEventSobreRPM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackManifiestoEventoCal.manifiestoCalificacionSeleccionado(listManifiesto.get(posicion), 3 );
                }
            });
            textViewEventDelizMotor= (TextView) itemView.findViewById(R.id.textViewEventDelizMotor);
            // Same pattern with code 4, for the totalExcesos_desliz_motor count.
            textViewEventDelizMotor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackManifiestoEventoCal.manifiestoCalificacionSeleccionado(listManifiesto.get(posicion), 4 );
                }
            });

        }
    }
}
