/*
 * Binds a list of ItemInspeccion objects to card rows in a RecyclerView, showing each item's name,
 * an optional description, its unit text and a colored state marker. The caller supplies the list,
 * one button caption shared by every row, and a CallbackItemInsp. The view holder wires each row's
 * button to that callback, which receives the tapped item and its position. The list is read by
 * index both when binding and when a button is clicked, so it must stay in step with the adapter's
 * notify calls.
 */
package com.norrimex.logivim.Supervisores.Adaptador;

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

public class AdatadorDatosBase extends RecyclerView.Adapter<AdatadorDatosBase.ItemInspeccionViewHolder> {

    List<ItemInspeccion> itemInspeccionList;
    CallbackItemInsp callbackItemInsp;
    Context context;
    /**
     * Caption placed on every row's action button; all rows get the same text.
     */
    String textoBoton;

    public AdatadorDatosBase(List<ItemInspeccion> itemInspeccionList, CallbackItemInsp callbackItemInsp,
                             Context context, String textoBoton) {
        this.itemInspeccionList = itemInspeccionList;
        this.callbackItemInsp = callbackItemInsp;
        this.context = context;
        this.textoBoton = textoBoton;
    }
    @NonNull
    @Override
    public AdatadorDatosBase.ItemInspeccionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_inspeccion, parent, false);
        // The field is overwritten with the inflating parent's context, so the constructor's value
        // holds only until the first row is created.
        context = parent.getContext();
        return new AdatadorDatosBase.ItemInspeccionViewHolder(vista);
    }
    @Override
    public void onBindViewHolder(@NonNull AdatadorDatosBase.ItemInspeccionViewHolder itemCatViewHolder, int i) {
        ItemInspeccion itemInspeccion = itemInspeccionList.get(i);

        itemCatViewHolder.buttonAccionItemInsp.setText(textoBoton);
        itemCatViewHolder.textViewItemInsp.setText(itemInspeccion.nombre);

        // The literal text "null" marks a missing description. INVISIBLE hides the label but keeps
        // its space in the layout.
        if (itemInspeccion.descripcion.equals("null")) {
            itemCatViewHolder.textViewObservaciones.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back here because a recycled holder may still be hidden from an
            // earlier row.
            itemCatViewHolder.textViewObservaciones.setVisibility(View.VISIBLE);
            itemCatViewHolder.textViewObservaciones.setText(itemInspeccion.descripcion);
        }

        // Only state "2" gets the green marker; any other value, such as "0" or "1", gets dark
        // red. Both branches set the same unit text.
        switch (itemInspeccion.estadoApp) {
            case "2":
                itemCatViewHolder.textViewEstadoItemCat.setBackgroundResource(android.R.color.holo_green_light);
                itemCatViewHolder.textViewObsItemInsp.setText(itemInspeccion.descripcionUnidades);
                break;
            default:
                itemCatViewHolder.textViewEstadoItemCat.setBackgroundResource(android.R.color.holo_red_dark);
                itemCatViewHolder.textViewObsItemInsp.setText(itemInspeccion.descripcionUnidades);
                break;
        }
    }
    @Override
    public int getItemCount() {
        // The row count follows the live list size, so adding or removing items needs a matching
        // notify call on the adapter.
        return itemInspeccionList.size();
    }

    public class ItemInspeccionViewHolder extends RecyclerView.ViewHolder {

        TextView textViewEstadoItemCat, textViewItemInsp, textViewObsItemInsp, textViewObservaciones;
        Button buttonAccionItemInsp;

        public ItemInspeccionViewHolder(View itemView) {
            super(itemView);

            textViewEstadoItemCat = (TextView) itemView.findViewById(R.id.textViewEstadoItemCat);
            textViewItemInsp = (TextView) itemView.findViewById(R.id.textViewItemInsp);
            textViewObsItemInsp = (TextView) itemView.findViewById(R.id.textViewObsItemInsp);
            textViewObservaciones = (TextView) itemView.findViewById(R.id.textViewObservaciones);
            buttonAccionItemInsp = (Button) itemView.findViewById(R.id.buttonAccionItemInsp);

            buttonAccionItemInsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it follows later
                    // moves; a NO_POSITION (-1) result during a layout change ignores the tap.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackItemInsp.itemInspeccionSeleccionado(
                            itemInspeccionList.get(posicion),
                            posicion
                    );
                }
            });

        }
    }

}
