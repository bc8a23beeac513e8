/*
 * Shows the items of an inspection category as cards, with name, an optional description and a
 * status, and hands a tapped item and its position to a callback. Each bind sets visibility,
 * colour and status text in every branch, so a recycled card carries none of these over from its
 * previous item. The item list is the caller's own, read at bind and click time.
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

import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.Interfaces.CallbackItemInsp;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorItem extends RecyclerView.Adapter<AdaptadorItem.ItemInspeccionViewHolder> {

    List<ItemInspeccion> itemInspeccionList;
    Context context;
    CallbackItemInsp callbackItemInsp;

    public AdaptadorItem(List<ItemInspeccion> itemInspeccionList, CallbackItemInsp callbackItemInsp, Context context) {

        this.itemInspeccionList = itemInspeccionList;
        this.callbackItemInsp = callbackItemInsp;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemInspeccionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_inspeccion, parent, false);
        // Replaces the stored context with the RecyclerView's context.
        this.context = parent.getContext();

        return new ItemInspeccionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemInspeccionViewHolder holder, int position) {

        ItemInspeccion itemInspeccion = itemInspeccionList.get(position);
        holder.textViewItemInsp.setText(itemInspeccion.getNombre());

        // The description is compared with the four-letter text "null", not with a Java null; a
        // matching card hides the view with INVISIBLE, which keeps its space in the layout, and a
        // real null here would throw on equals.
        if (itemInspeccion.getDescripcion().equals("null")){

            holder.textViewObservaciones.setVisibility(View.INVISIBLE);

        }else {

            holder.textViewObservaciones.setVisibility(View.VISIBLE);
            holder.textViewObservaciones.setText(itemInspeccion.getDescripcion());
        }

        // Only estadoApp "2" counts as done; every other value, including "1" and "3" that the
        // category adapter tells apart, shows the red pending state.
        switch (itemInspeccion.getEstadoApp()){

            case "2":

                holder.textViewEstadoItemCat.setBackgroundResource(android.R.color.holo_green_light);
                holder.textViewObsItemInsp.setText("Realizado");

                break;

            default:

                holder.textViewEstadoItemCat.setBackgroundResource(android.R.color.holo_red_dark);

                // Example: estadoApp "0" and bandObligatorio "1" give "Pendiente" and
                // "(Obligatorio)" on two lines; bandObligatorio "0" gives just "Pendiente".
                if (itemInspeccion.getBandObligatorio().equals("1")){

                    holder.textViewObsItemInsp.setText("Pendiente\n(Obligatorio)");

                }else {

                    holder.textViewObsItemInsp.setText("Pendiente");
                }

        }

    }

    @Override
    public int getItemCount() {
        return itemInspeccionList.size();
    }

    /**
     * Looks up its views once; the button listener reads the item from the adapter's list at tap
     * time.
     */
    public class ItemInspeccionViewHolder extends RecyclerView.ViewHolder{

        TextView textViewEstadoItemCat;
        TextView textViewItemInsp;
        TextView textViewObsItemInsp;
        TextView textViewObservaciones;
        Button buttonAccionItemInsp;

        public ItemInspeccionViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewEstadoItemCat = itemView.findViewById(R.id.textViewEstadoItemCat);
            textViewItemInsp = itemView.findViewById(R.id.textViewItemInsp);
            textViewObsItemInsp = itemView.findViewById(R.id.textViewObsItemInsp);
            textViewObservaciones = itemView.findViewById(R.id.textViewObservaciones);

            buttonAccionItemInsp = itemView.findViewById(R.id.buttonAccionItemInsp);
            buttonAccionItemInsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row is resolved at click time; a position of -1 during an animation
                    // ignores the tap.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackItemInsp.itemInspeccionSeleccionado(itemInspeccionList.get(posicion), posicion);
                }
            });
        }
    }


}
