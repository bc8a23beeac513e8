/*
 * Shows the history of container events as cards with a state label, the container identifier and
 * the event date. It also lets the user act on an event that has not been sent. The state label
 * depends on the profile stored in shared preferences. A profile whose cargo is
 * "DESCONTENERIZADOR" always sees the same fixed label, while other profiles see a label taken
 * from estadoContenedor. estadoEnvio decides the label colour and whether the sync button shows,
 * and that button passes the tapped record to contendorSeleccionado.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;
import com.norrimex.logivim.Interfaces.CallbackContenedor;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.List;

public class AdaptadorHistoricoContenedor extends RecyclerView.Adapter<AdaptadorHistoricoContenedor.ContenedorViewHolder> {

    List<HistoricoContenedorBO> listaContendores;
    Context context;
    CallbackContenedor callbackContenedor;

    public AdaptadorHistoricoContenedor(List<HistoricoContenedorBO> listaContendores, CallbackContenedor callbackContenedor) {
        this.listaContendores = listaContendores;
        this.callbackContenedor = callbackContenedor;
    }

    @NonNull
    @Override
    public ContenedorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contenedores, parent, false);
        // Kept so that binding can read the preferences and resolve colours.
        context = parent.getContext();
        return new ContenedorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContenedorViewHolder holder, int position) {

        HistoricoContenedorBO historicoContenedorBO = listaContendores.get(position);

        // The profile is read from preferences on every bind through a new ClassSharedPreferences.
        // Its cargo must be non-null for equals to run.
        if (new ClassSharedPreferences(context).getPerfilesBO().cargo.equals("DESCONTENERIZADOR")) {

            holder.textViewEstadoConntendor.setText("DESCONTENERIZADO");
        } else {

            // Only 1 and 2 map to labels. Any other value sets no text, so the label keeps
            // whatever this view showed at its previous bind.
            if (historicoContenedorBO.getEstadoContenedor() == 1) {
                holder.textViewEstadoConntendor.setText("INGRESO");
            }

            if (historicoContenedorBO.getEstadoContenedor() == 2) {
                holder.textViewEstadoConntendor.setText("SALIDA");
            }
        }


        holder.textViewIdContenedor.setText(historicoContenedorBO.getIdentificacionContenedor());
        holder.textViewFecha.setText(historicoContenedorBO.getFechaEvento());

        // A value of 1 gives a white label and hides the sync button. Any other value, such as 0,
        // gives a red label and shows the button.
        if (historicoContenedorBO.getEstadoEnvio() == 1) {
            holder.textViewEstadoConntendor.setTextColor(context.getResources().getColor(R.color.white));
            holder.buttonSincronizar.setVisibility(View.GONE);
        } else {

            holder.textViewEstadoConntendor.setTextColor(context.getResources().getColor(R.color.rojocoltanques));
            holder.buttonSincronizar.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return listaContendores.size();
    }

    public class ContenedorViewHolder extends RecyclerView.ViewHolder {

        TextView textViewEstadoConntendor;
        TextView textViewIdContenedor;
        TextView textViewFecha;
        Button buttonSincronizar;

        public ContenedorViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewEstadoConntendor = itemView.findViewById(R.id.textViewEstadoContendorCard);
            textViewIdContenedor = itemView.findViewById(R.id.textViewIdContenedorCard);
            textViewFecha = itemView.findViewById(R.id.textViewFechaEventoCard);
            buttonSincronizar = itemView.findViewById(R.id.buttonSincronicarContenedCard);

            buttonSincronizar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while the row has no adapter position, such as during its
                    // removal.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The callback receives the whole record rather than its position, so the
                    // receiver works from the record itself.
                    callbackContenedor.contendorSeleccionado(listaContendores.get(posicion));
                }
            });
        }
    }
}
