/*
 * Shows a list of DetalleCalificacion items as cards in a RecyclerView. Each card holds the item's
 * name, its grade over the maximum weight, and a status strip coloured by whether the two match.
 * The adapter keeps the list it was given and reads it by position on every bind. Taps on a card
 * go to the OnItemClickListener supplied at construction, together with the bound item.
 */
package com.norrimex.logivim.CalificacionLogi.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.CalificacionLogi.Objetos.DetalleCalificacion;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorDetalleCalificacion
        extends RecyclerView.Adapter<AdaptadorDetalleCalificacion.ViewHolderDetalleCalificacion> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read this same list, so
     * edits made by the owner show once the adapter is notified.
     */
    private List<DetalleCalificacion> detalleList;
    private OnItemClickListener listener;

    public AdaptadorDetalleCalificacion(List<DetalleCalificacion> detalleList, OnItemClickListener listener) {
        this.detalleList = detalleList;
        this.listener = listener;
    }

    @Override
    public AdaptadorDetalleCalificacion.ViewHolderDetalleCalificacion onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; the
        // parent is still passed so the card's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_detalle_calificacion, parent, false);
        return new ViewHolderDetalleCalificacion(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDetalleCalificacion holder, int position) {
        DetalleCalificacion detalle = detalleList.get(position);

        holder.textViewNombreCalificacion.setText(detalle.getNombre());

        // Built as grade/maximum, e.g. calificacion "8" and valorMaximoPeso "10" give "8/10".
        String texto = detalle.getCalificacion() + "/" +
                detalle.getValorMaximoPeso();

        holder.textViewCalificacion.setText(texto);

        // String comparison, not numeric: "10" against "10" turns the strip green, while "10.0"
        // against "10" counts as different and turns it orange.
        if (detalle.getCalificacion().equals(detalle.getValorMaximoPeso())) {
            holder.textViewEstadoItemCat.setBackgroundResource(android.R.color.holo_green_light);
        } else {
            holder.textViewEstadoItemCat.setBackgroundResource(android.R.color.holo_orange_dark);
        }

        // A new listener is set on every bind so a recycled card reports the item now at its
        // position rather than one it showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(detalle);
            }
        });

    }

    @Override
    public int getItemCount() {
        return detalleList.size();
    }

    /**
     * Finds its three TextViews once when created, so later binds reuse them instead of searching
     * the view tree.
     */
    public class ViewHolderDetalleCalificacion extends RecyclerView.ViewHolder {
        TextView textViewEstadoItemCat;
        TextView textViewNombreCalificacion;
        TextView textViewCalificacion;

        public ViewHolderDetalleCalificacion(View itemView) {
            super(itemView);
            textViewEstadoItemCat = itemView.findViewById(R.id.textViewEstadoItemCat);
            textViewNombreCalificacion = itemView.findViewById(R.id.textViewNombreCalificacion);
            textViewCalificacion = itemView.findViewById(R.id.textViewCalificacion);
        }
    }

    // Interfaz para capturar clics en los elementos
    public interface OnItemClickListener {
        void onItemClick(DetalleCalificacion detalle);
    }
}
