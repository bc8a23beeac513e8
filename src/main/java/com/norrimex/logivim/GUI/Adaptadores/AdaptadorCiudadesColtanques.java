/*
 * Lists city names as tappable rows and returns the tapped name through the callback, together
 * with the tipo fixed at construction. Because the receiver gets that number with every choice,
 * one callback can serve several of these lists and tell them apart.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackCiudadesColtanques;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorCiudadesColtanques extends RecyclerView.Adapter<AdaptadorCiudadesColtanques.CiudadesColtanquesHolder> {

    List<String> datos;
    CallbackCiudadesColtanques callbackCiudadesColtanques;
    /**
     * Not used for layout; it is passed back unchanged with every selection.
     */
    int tipo;

    public AdaptadorCiudadesColtanques(List<String> datos, int tipo, CallbackCiudadesColtanques callbackCiudadesColtanques) {

        this.datos = datos;
        this.tipo = tipo;
        this.callbackCiudadesColtanques = callbackCiudadesColtanques;
    }

    @NonNull
    @Override
    public CiudadesColtanquesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialogo_ciudad_cargas_coltanques, parent, false);

        return new CiudadesColtanquesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CiudadesColtanquesHolder holder, int position) {

        // Each row shows its string exactly as stored in datos, with no formatting.
        holder.textViewDato.setText(datos.get(position));
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public class CiudadesColtanquesHolder extends RecyclerView.ViewHolder {

        TextView textViewDato;

        public CiudadesColtanquesHolder(@NonNull View itemView) {
            super(itemView);

            textViewDato = itemView.findViewById(R.id.textViewMens_dialCiudadC);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps on a row that is being removed, when it has no list index.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The name is read from datos at the current position, so it matches the row
                    // as it is now laid out.
                    callbackCiudadesColtanques.ciudadSeleccionada(datos.get(posicion), tipo);
                }
            });
        }
    }
}
