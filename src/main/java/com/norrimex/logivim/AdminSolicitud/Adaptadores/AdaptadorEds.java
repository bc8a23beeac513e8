/*
 * Shows service stations by nombre in a one-line list and narrows them as the user types. filtrar
 * rebuilds listaEds from listaEdsCompleta and refreshes the whole list, and a tap on a row hands
 * that row's station to the listener.
 */
package com.norrimex.logivim.AdminSolicitud.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Service station picker with text filtering. listaEdsCompleta keeps every station and listaEds
 * holds the rows currently shown.
 */
public class AdaptadorEds extends RecyclerView.Adapter<AdaptadorEds.EdsViewHolder> {
    private List<ConstantesVIM> listaEds;
    private List<ConstantesVIM> listaEdsCompleta;
    private OnEdsClickListener listener;

    public interface OnEdsClickListener {
        void OnEdsClickListener(ConstantesVIM eds);
    }

    public AdaptadorEds(List<ConstantesVIM> listaEds, OnEdsClickListener listener) {
        // Both lists are copies, so clearing and refilling listaEds in filtrar never touches the
        // caller's list. listaEdsCompleta stays the untouched source that every filter starts
        // from.
        this.listaEds = new ArrayList<>(listaEds);
        this.listaEdsCompleta = new ArrayList<>(listaEds);
        this.listener = listener;
    }

    @NonNull
    @Override
    public EdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new EdsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EdsViewHolder holder, int position) {
        ConstantesVIM eds = listaEds.get(position);
        holder.textViewNombre.setText(eds.nombre);
        // The station is captured at bind time, so after a filter the tap reports the station
        // shown in that row, not the one at the same position in the full list.
        holder.itemView.setOnClickListener(v -> listener.OnEdsClickListener(eds));
    }

    @Override
    public int getItemCount() {
        return listaEds.size();
    }

    /**
     * Case-insensitive substring match on nombre against the full list. An empty text restores
     * every station.
     */
    public void filtrar(String texto) {
        listaEds.clear();
        if (texto.isEmpty()) {
            listaEds.addAll(listaEdsCompleta);
        } else {
            for (ConstantesVIM eds : listaEdsCompleta) {
                // Both sides are lower-cased, so typing "nor" keeps a station named "Estación
                // Norte" and drops "Central Sur".
                if (eds.nombre.toLowerCase().contains(texto.toLowerCase())) {
                    listaEds.add(eds);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class EdsViewHolder extends RecyclerView.ViewHolder {
        TextView textViewNombre;

        public EdsViewHolder(View itemView) {
            super(itemView);
            textViewNombre = itemView.findViewById(android.R.id.text1);
        }
    }
}
