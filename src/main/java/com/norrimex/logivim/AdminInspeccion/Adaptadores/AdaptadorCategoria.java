/*
 * Shows a list of inspection categories as cards in a RecyclerView and passes the tapped category
 * back through a callback. The adapter keeps a reference to the caller's list rather than a copy,
 * so it reads whatever that list holds at bind or click time; after changing the list the caller
 * must notify the adapter. Each bind maps the category's estadoApp and bandObligatorio strings to
 * a button label, a status colour and a status text.
 */
package com.norrimex.logivim.AdminInspeccion.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.Interfaces.CallbackCategoriasIns;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorCategoria extends RecyclerView.Adapter<AdaptadorCategoria.CategoriaInspViewHolder> {

    /**
     * Shared with the caller; positions reported by the adapter index straight into this list.
     */
    List<CategoriaInspeccion> categoriaInspeccionList;
    Context context;
    /**
     * Receives the category and its position when a row's action button is tapped.
     */
    CallbackCategoriasIns callbackCategoriasIns;

    public AdaptadorCategoria(List<CategoriaInspeccion> categoriaInspeccionList, CallbackCategoriasIns callbackCategoriasIns,
                              Context context) {

        this.categoriaInspeccionList    = categoriaInspeccionList;
        this.callbackCategoriasIns      = callbackCategoriasIns;
        this.context                    = context;
    }


    @NonNull
    @Override
    public CategoriaInspViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_categorias_inspeccion, parent, false);
        // Replaces the context given to the constructor with the one of the hosting RecyclerView.
        this.context = parent.getContext();

        return new CategoriaInspViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoriaInspViewHolder holder, int position) {

        CategoriaInspeccion categoriaInspeccion = categoriaInspeccionList.get(position);
        holder.textViewCategoria.setText(categoriaInspeccion.getNombre());


        // estadoApp is compared as a string, so "1", "2" and "3" select the labelled states and
        // any other value, including an empty string, falls to the default pending state; a null
        // estadoApp would throw a NullPointerException in the switch.
        switch (categoriaInspeccion.getEstadoApp()){

            case "1":

                holder.buttonAccionCategoriaInsp.setText("Continuar");
                holder.textViewEstadoCat.setBackgroundResource(android.R.color.holo_orange_dark);

                // bandObligatorio must be non-null because equals is called on it; only the exact
                // string "1" marks the category as mandatory.
                if (categoriaInspeccion.getBandObligatorio().equals("1")){

                    holder.textViewObsCategoriaInsp.setText("Proceso\n(Obligatorio)");

                }else {

                    holder.textViewObsCategoriaInsp.setText("Proceso");
                }


                break;

            // State "2" is the only one whose button reads "Modificar" and whose text ignores
            // bandObligatorio.
            case "2":

                holder.buttonAccionCategoriaInsp.setText("Modificar");
                holder.textViewEstadoCat.setBackgroundResource(android.R.color.holo_green_light);
                holder.textViewObsCategoriaInsp.setText("Realizado");

                break;

            case "3":

                // State "3" shares the button label of state "1" but uses the green colour of
                // state "2" and adds an asterisk after the mandatory mark.
                holder.buttonAccionCategoriaInsp.setText("Continuar");
                holder.textViewEstadoCat.setBackgroundResource(android.R.color.holo_green_light);

                if (categoriaInspeccion.getBandObligatorio().equals("1")){

                    holder.textViewObsCategoriaInsp.setText("Proceso\n(Obligatorio*)");

                }else {

                    holder.textViewObsCategoriaInsp.setText("Proceso");
                }

                break;

            // For example estadoApp "0" with bandObligatorio "1" gives a red status, the label
            // "Realizar" and the text "Pendiente" with "(Obligatorio)" on a second line.
            default:

                holder.buttonAccionCategoriaInsp.setText("Realizar");
                holder.textViewEstadoCat.setBackgroundResource(android.R.color.holo_red_dark);

                if (categoriaInspeccion.getBandObligatorio().equals("1")){

                    holder.textViewObsCategoriaInsp.setText("Pendiente\n(Obligatorio)");

                }else {

                    holder.textViewObsCategoriaInsp.setText("Pendiente");
                }


        }

    }

    @Override
    public int getItemCount() {
        return categoriaInspeccionList.size();
    }



    /**
     * Holds the four views of one card; it is an inner class so its click listener can reach the
     * adapter's list and callback.
     */
    public class CategoriaInspViewHolder extends RecyclerView.ViewHolder {

        TextView textViewEstadoCat;
        TextView textViewCategoria;
        TextView textViewObsCategoriaInsp;
        Button buttonAccionCategoriaInsp;

        public CategoriaInspViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewEstadoCat = itemView.findViewById(R.id.textViewEstadoCat);
            textViewCategoria = itemView.findViewById(R.id.textViewCategoria);
            textViewObsCategoriaInsp = itemView.findViewById(R.id.textViewObsCategoriaInsp);

            buttonAccionCategoriaInsp = itemView.findViewById(R.id.buttonAccionCategoriaInsp);
            buttonAccionCategoriaInsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns NO_POSITION (-1) during layout changes, and the
                    // tap is then ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackCategoriasIns.categoriaInspeccionSeleccionado(categoriaInspeccionList.get(posicion), posicion);
                }
            });
        }
    }

}
