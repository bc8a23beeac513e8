/*
 * Binds a list of MacroBO objects to card_macro rows in a RecyclerView, showing each macro's name
 * and description. Taps on a row's send button go to a CallbackMacroSeleccionada along with the
 * tapped macro and its position. The list given to the constructor is read directly on every bind,
 * count and tap, so the caller must notify the adapter after changing it.
 */
package com.norrimex.logivim.MacrosLibres.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.Interfaces.CallbackMacroSeleccionada;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorMacrosLibres extends RecyclerView.Adapter<AdaptadorMacrosLibres.MacrosLibresViewHolder> {

    /**
     * Held by reference, not copied; getItemCount, onBindViewHolder and the click handler all
     * index into this same list.
     */
    List<MacroBO> macroBOList;
    Context context;
    CallbackMacroSeleccionada callbackMacroSeleccionada;

    public AdaptadorMacrosLibres(List<MacroBO> macroBOList, Context context, CallbackMacroSeleccionada callbackMacroSeleccionada) {
        this.macroBOList = macroBOList;
        this.context = context;
        this.callbackMacroSeleccionada = callbackMacroSeleccionada;
    }

    public class MacrosLibresViewHolder extends RecyclerView.ViewHolder {

        TextView textViewMacro_cardMacro, textViewDescripcion_cardMacro;
        FloatingActionButton floatingSend_cardMacro;

        public MacrosLibresViewHolder(View itemView) {
            super(itemView);
            textViewMacro_cardMacro = itemView.findViewById(R.id.textViewMacro_cardMacro);
            textViewDescripcion_cardMacro = itemView.findViewById(R.id.textViewDescripcion_cardMacro);
            floatingSend_cardMacro = itemView.findViewById(R.id.floatingSend_cardMacro);
            // The listener is attached once per ViewHolder, not on each bind, so it looks up the
            // current position at tap time instead of capturing one.
            floatingSend_cardMacro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is NO_POSITION (-1) while the row is being removed or
                    // rebound, and the tap is then ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackMacroSeleccionada.macroSeleccionada(macroBOList.get(posicion), posicion);
                }
            });
        }
    }

    @Override
    public MacrosLibresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_macro, parent, false);
        // Replaces the context given to the constructor with the parent RecyclerView's context.
        context = parent.getContext();
        MacrosLibresViewHolder macrosLibresViewHolder = new MacrosLibresViewHolder(v);
        return macrosLibresViewHolder;
    }

    @Override
    public void onBindViewHolder(MacrosLibresViewHolder macroViewHolder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount()-1 of this same list.
        MacroBO macroBO = macroBOList.get(position);
        macroViewHolder.textViewMacro_cardMacro.setText(macroBO.getNombre());
        macroViewHolder.textViewDescripcion_cardMacro.setText(macroBO.getDescripcion());
    }

    @Override
    public int getItemCount() {
        return macroBOList.size();
    }

}
