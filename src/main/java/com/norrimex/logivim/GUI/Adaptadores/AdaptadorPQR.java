/*
 * Binds complaint reasons to checkbox rows using the inspection row layout, and records each
 * toggle as a mark on the reason. A toggle writes the mark into the adapter's list and copies it
 * to aplicationClass.listapqr at the same index when that is a different list. It then tells the
 * callback the position.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.PqrVIM;
import com.norrimex.logivim.Interfaces.CallbackPqr;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

import java.util.List;

/**
 * List of complaint reasons. A checked box marks the reason as chosen (defecto 2), an unchecked
 * one as not chosen (defecto 1); PQRActivity reads the marks from aplicationClass.listapqr.
 */
public class AdaptadorPQR extends RecyclerView.Adapter<AdaptadorPQR.PqrHolder> {

    List<PqrVIM> listaPqr;
    AplicationClass aplicationClass;
    CallbackPqr callbackPqr;

    public AdaptadorPQR(List<PqrVIM> listaPqr, AplicationClass aplicationClass, CallbackPqr callbackPqr) {
        this.listaPqr = listaPqr;
        this.aplicationClass = aplicationClass;
        this.callbackPqr = callbackPqr;
    }

    @NonNull
    @Override
    public PqrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewinspeccionvehiculo, parent, false);
        return new PqrHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PqrHolder holder, int position) {
        PqrVIM pqr = listaPqr.get(position);
        holder.textViewNombre.setText(pqr.nombre);
        // Clearing the listener first stops setChecked on a recycled row from firing the previous
        // row's listener and changing that row's reason.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(pqr.defecto == 2);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Read when the box changes rather than captured at bind time, since the reason
                // may have moved. NO_POSITION drops the change.
                int posicion = holder.getAdapterPosition();
                if (posicion == RecyclerView.NO_POSITION) {
                    return;
                }
                int defecto = isChecked ? 2 : 1;
                listaPqr.get(posicion).defecto = defecto;
                // A separate list is updated by index, so listapqr must keep the same order as the
                // shown list and have at least as many items.
                if (aplicationClass.listapqr != null && aplicationClass.listapqr != listaPqr) {
                    aplicationClass.listapqr.get(posicion).defecto = defecto;
                }
                // The callback runs after both writes, so it reads the new mark.
                callbackPqr.onItemMofificado(posicion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaPqr.size();
    }

    public class PqrHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView textViewNombre;

        public PqrHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox_adapInspeccion);
            textViewNombre = itemView.findViewById(R.id.textViewNombre_adapInspeccion);
        }
    }
}
