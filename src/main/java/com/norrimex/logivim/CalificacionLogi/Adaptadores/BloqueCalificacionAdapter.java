/*
 * Shows BloqueCalificacion blocks in a RecyclerView, one row per block with its plate, start time,
 * duration in seconds and speed in km/h. Each value is prefixed by a Spanish label. Row taps go to
 * the OnItemClickListener given at construction, along with the bound block. The list is kept by
 * reference and read by position at bind time, so its size drives getItemCount.
 */
package com.norrimex.logivim.CalificacionLogi.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.CalificacionLogi.Objetos.BloqueCalificacion;
import com.norrimex.logivim.R;

import java.util.List;

public class BloqueCalificacionAdapter extends RecyclerView.Adapter<BloqueCalificacionAdapter.ViewHolder> {

    private List<BloqueCalificacion> bloqueList;
    private OnItemClickListener listener;

    public BloqueCalificacionAdapter(List<BloqueCalificacion> bloqueList, OnItemClickListener listener) {
        this.bloqueList = bloqueList;
        this.listener = listener;
    }

    @Override
    public BloqueCalificacionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bloque_calificacion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BloqueCalificacionAdapter.ViewHolder holder, int position) {
        BloqueCalificacion bloque = bloqueList.get(position);

        // Values are concatenated exactly as received, with no parsing or unit conversion, so a
        // duracion of "45" shows as "Duración: 45 seg".
        holder.placaTextView.setText("Placa: " + bloque.getPlaca());
        holder.fechaInicioTextView.setText("Inicio: " + bloque.getFechaInicio());
        holder.duracionTextView.setText("Duración: " + bloque.getDuracion() + " seg");
        holder.velocidadTextView.setText("Velocidad: " + bloque.getVelocidad() + " km/h");



        // Set again on each bind so a recycled row reports the block currently at its position,
        // not the one it was first created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(bloque);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bloqueList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView placaTextView;
        TextView fechaInicioTextView;
        TextView duracionTextView;
        TextView velocidadTextView;
        TextView latitudTextView;
        TextView longitudTextView;

        /**
         * Resolves the labelled TextViews from item_bloque_calificacion once per holder, so
         * binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            placaTextView = itemView.findViewById(R.id.placaTextView);
            fechaInicioTextView = itemView.findViewById(R.id.fechaInicioTextView);
            duracionTextView = itemView.findViewById(R.id.duracionTextView);
            velocidadTextView = itemView.findViewById(R.id.velocidadTextView);

        }
    }

    // Interfaz para capturar clics en los elementos
    public interface OnItemClickListener {
        /**
         * Receives the block whose row was tapped, as read from the list at bind time.
         */
        void onItemClick(BloqueCalificacion bloque);
    }

}
