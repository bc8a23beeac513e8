/*
 * Binds each option string to a recycled checkbox row and keeps the caller's seleccionados list in
 * step with the boxes. The list is held by reference and never copied, so every toggle is visible
 * at once to whoever passed it in. Later binds read the same list back to restore each row's
 * checked state.
 */
package com.norrimex.logivim.AdminSolicitud.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;

import java.util.List;

/**
 * Check list of wash services. Checking a box adds its text to the caller's seleccionados list
 * and unchecking removes it, so the caller reads the chosen services straight from that list.
 */
public class AdaptadorCheck extends RecyclerView.Adapter<AdaptadorCheck.CheckHolder> {

    Context context;
    List<String> listaOpciones;
    List<String> seleccionados;

    public AdaptadorCheck(Context context, List<String> listaOpciones, List<String> seleccionados) {
        this.context = context;
        this.listaOpciones = listaOpciones;
        this.seleccionados = seleccionados;
    }

    @NonNull
    @Override
    public CheckHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkbox, parent, false);
        return new CheckHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckHolder holder, int position) {
        String opcion = listaOpciones.get(position);
        // The old listener must go before setChecked; otherwise restoring the state of a recycled
        // row would fire the listener bound to its previous option and add or remove the wrong
        // entry.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(opcion);
        holder.checkBox.setChecked(seleccionados.contains(opcion));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // This guards against duplicates, so an option appears once however often it
                    // is checked; remove then takes out that single entry.
                    if (!seleccionados.contains(opcion)) {
                        seleccionados.add(opcion);
                    }
                } else {
                    seleccionados.remove(opcion);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaOpciones.size();
    }

    public class CheckHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public CheckHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBoxAdaptador);
        }
    }
}
