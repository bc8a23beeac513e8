package com.norrimex.logivim.ControlRutas.Adaptador;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.ControlRutas.Objetos.PuntoControl;
import com.norrimex.logivim.R;

import java.util.List;

/**
 * Adapter that shows only the name of each control point.
 */
public class PuntoControlAdapter extends RecyclerView.Adapter<PuntoControlAdapter.ViewHolder> {

    /**
     * The list is held, not copied; changes to it must be followed by a notify call on this
     * adapter.
     */
    private List<PuntoControl> puntosControlList;

    // Constructor para el adaptador
    public PuntoControlAdapter(List<PuntoControl> puntosControlList) {
        this.puntosControlList = puntosControlList;
    }

    @Override
    public PuntoControlAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Crear una vista para cada ítem de la lista
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_punto_control, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PuntoControlAdapter.ViewHolder holder, int position) {
        // Obtener el punto de control de la lista
        PuntoControl puntoControl = puntosControlList.get(position);

        // Asignar el nombre del punto al TextView
        holder.txtNombrePunto.setText(puntoControl.getNombrePunto());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list throws here.
        return puntosControlList.size();
    }

    // Clase interna que representa cada ítem en el RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNombrePunto;

        public ViewHolder(View itemView) {
            super(itemView);
            // Inicializar el TextView con el ID del layout item_punto_control.xml
            txtNombrePunto = itemView.findViewById(R.id.txtNombrePunto);
        }
    }
}
