/*
 * Binds each OperacionViaje in listOperaciones to a card with no click handling, so the screen
 * only displays the log. The date goes through AdaptadorSolicitudes.formatoFecha, so an unparsable
 * value is shown raw instead of failing the bind.
 */
package com.norrimex.logivim.AdminSolicitud.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminSolicitud.Objetos.OperacionViaje;
import com.norrimex.logivim.R;

import java.util.List;

/**
 * Read-only log of the trip operations the driver registered: origin, destination, material with
 * its quantity, and date.
 */
public class AdaptadorOperacionViaje extends RecyclerView.Adapter<AdaptadorOperacionViaje.OperacionHolder> {

    /**
     * Held by reference and never changed here, so a caller that edits it has to notify the
     * adapter itself.
     */
    List<OperacionViaje> listOperaciones;

    public AdaptadorOperacionViaje(List<OperacionViaje> listOperaciones) {
        this.listOperaciones = listOperaciones;
    }

    @NonNull
    @Override
    public OperacionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_operacion_viaje, parent, false);
        return new OperacionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperacionHolder holder, int position) {
        OperacionViaje operacion = listOperaciones.get(position);
        // The long id has to become a String, since TextView has no setText overload that takes a
        // long.
        holder.textViewId.setText(Long.toString(operacion.getId()));
        holder.textViewOrigen.setText(operacion.getOrigen());
        holder.textViewDestino.setText(operacion.getDestino());
        // Material and quantity share one line: material "Arena" and cantidad "12" give "Arena -
        // 12".
        holder.textViewMaterial.setText(operacion.getMaterial() + " - " + operacion.getCantidad());
        holder.textViewFecha.setText(AdaptadorSolicitudes.formatoFecha(operacion.getFechaEvento()));
    }

    @Override
    public int getItemCount() {
        return listOperaciones.size();
    }

    public class OperacionHolder extends RecyclerView.ViewHolder {
        /**
         * Every card text view is looked up once here, so each bind only sets text.
         */
        TextView textViewId, textViewOrigen, textViewDestino, textViewMaterial, textViewFecha;

        public OperacionHolder(@NonNull View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.textViewcardIdOperacion);
            textViewOrigen = itemView.findViewById(R.id.textViewOrigenOperacion);
            textViewDestino = itemView.findViewById(R.id.textViewDestinoOperacion);
            textViewMaterial = itemView.findViewById(R.id.textViewMaterialOperacion);
            textViewFecha = itemView.findViewById(R.id.textViewFechaOperacion);
        }
    }
}
