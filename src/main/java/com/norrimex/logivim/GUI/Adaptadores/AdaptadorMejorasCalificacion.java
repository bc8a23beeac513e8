/*
 * Binds each MejorasCalificacion to a read-only row with a title, a message, a stage icon and the
 * executed value. The item's bandTiempo chooses both the message text and the icon table, and
 * estadoProceso is clamped into that table.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.MejorasCalificacion;
import com.norrimex.logivim.R;

import java.util.List;

/**
 * Read-only list of the improvements found for a remesa rating. Time items (bandTiempo 1) show the
 * message with the start and end buttons to press; location items show only the advice text. Each
 * shows its executed value. The icon follows the stage of the trip in estadoProceso.
 */
public class AdaptadorMejorasCalificacion extends RecyclerView.Adapter<AdaptadorMejorasCalificacion.MejoraHolder> {

    List<MejorasCalificacion> listaMejoras;

    public AdaptadorMejorasCalificacion(List<MejorasCalificacion> listaMejoras) {
        this.listaMejoras = listaMejoras;
    }

    @NonNull
    @Override
    public MejoraHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_mejoras, parent, false);
        return new MejoraHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MejoraHolder holder, int position) {
        MejorasCalificacion mejora = listaMejoras.get(position);
        holder.textViewTitulo.setText(mejora.parametro);
        // Set in both branches from a table chosen by bandTiempo; any bandTiempo other than 1 is
        // treated as a location item.
        int icono;
        if (mejora.bandTiempo == 1) {
            // For a time item, the three lines are the message, the initial value and the final
            // value, in that order.
            holder.textViewMensaje.setText(mejora.mensaje + "\n" + mejora.valorParametroInicial + "\n" + mejora.valorParametroFinal);
            int[] iconosTiempo = {R.drawable.lleguecargar, R.drawable.cargar, R.drawable.lleguedescargar, R.drawable.descargar};
            // estadoProceso counts from 1 and is clamped into the table. So 0 or less gives the
            // first icon, and 7 gives min(6, 3) = 3, the last one.
            icono = iconosTiempo[Math.max(0, Math.min(mejora.estadoProceso - 1, iconosTiempo.length - 1))];
        } else {
            holder.textViewMensaje.setText(mejora.valorParametroInicial);
            // This table has six entries and the time table has four, so the same stage can map to
            // a different icon. For example, estadoProceso 4 picks index 3 in both tables, and
            // those are different drawables.
            int[] iconosUbicacion = {R.drawable.lleguecargar, R.drawable.cargar, R.drawable.salicargar,
                    R.drawable.lleguedescargar, R.drawable.descargar, R.drawable.terminodescargar};
            icono = iconosUbicacion[Math.max(0, Math.min(mejora.estadoProceso - 1, iconosUbicacion.length - 1))];
        }
        holder.imageViewIcono.setImageResource(icono);
        holder.textViewEjecutado.setText("Ejecutado: " + mejora.valorEjecutado);
    }

    @Override
    public int getItemCount() {
        return listaMejoras.size();
    }

    public class MejoraHolder extends RecyclerView.ViewHolder {
        TextView textViewTitulo;
        TextView textViewMensaje;
        TextView textViewEjecutado;
        ImageView imageViewIcono;

        public MejoraHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitulo = itemView.findViewById(R.id.textViewTituloListViewMejora);
            textViewMensaje = itemView.findViewById(R.id.textViewMensajeListViewMejora);
            imageViewIcono = itemView.findViewById(R.id.imageViewIconoListViewMejora);
            textViewEjecutado = itemView.findViewById(R.id.textViewEjecutadoListViewMejora);
        }
    }
}
