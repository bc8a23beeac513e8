/*
 * Fills one card per wash request from listSolicitudes and borrows the date formatting, state
 * naming and open-state test from AdaptadorSolicitudes, so both histories show requests the same
 * way. The list is held by reference. The register button's click is wired once per holder; when
 * pressed, it looks up the request by the holder's current adapter position and passes both the
 * request and that position to CallbackLavadas.
 */
package com.norrimex.logivim.AdminSolicitud.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.Interfaces.CallbackLavadas;
import com.norrimex.logivim.R;

import java.util.List;

/**
 * History of wash requests: wash site, requested services, date and state. Requests still open
 * show the register button, which hands the request to the callback to record the wash.
 */
public class AdaptadorLavadas extends RecyclerView.Adapter<AdaptadorLavadas.LavadaHolder> {

    List<Solicitudes> listSolicitudes;
    CallbackLavadas callbackLavadas;
    Context context;

    public AdaptadorLavadas(List<Solicitudes> listSolicitudes, CallbackLavadas callbackLavadas, Context context) {
        this.listSolicitudes = listSolicitudes;
        this.callbackLavadas = callbackLavadas;
        this.context = context;
    }

    @NonNull
    @Override
    public LavadaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_solicitud_lavada, parent, false);
        return new LavadaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LavadaHolder holder, int position) {
        Solicitudes solicitud = listSolicitudes.get(position);
        holder.textViewId.setText(Long.toString(solicitud.getIdSolicitud()));
        // The wash site comes from informacionGeneral and the requested services from
        // observacionSolicitud, the same fields EjecucionLavadoActivity shows at the top of its
        // screen.
        holder.textViewLavadero.setText(solicitud.getInformacionGeneral());
        holder.textViewServicios.setText(solicitud.getObservacionSolicitud());
        holder.textViewFecha.setText(AdaptadorSolicitudes.formatoFecha(solicitud.getFechaSolicitud()));
        holder.textViewEstado.setText(AdaptadorSolicitudes.nombreEstado(solicitud.getEstadoSolicitud()));
        // Visibility is set on every bind, both ways, because holders are recycled. A card reused
        // from an open request would otherwise keep its button for a closed one, e.g. state 4.
        holder.buttonRegistrar.setVisibility(AdaptadorSolicitudes.estaAbierta(solicitud) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return listSolicitudes.size();
    }

    public class LavadaHolder extends RecyclerView.ViewHolder {
        TextView textViewId, textViewLavadero, textViewServicios, textViewFecha, textViewEstado;
        Button buttonRegistrar;

        public LavadaHolder(@NonNull View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.textViewIdSolicitud);
            textViewLavadero = itemView.findViewById(R.id.textViewcardSolLavadero);
            textViewServicios = itemView.findViewById(R.id.textViewcardSolServicios);
            textViewFecha = itemView.findViewById(R.id.textViewcardSolFecha);
            textViewEstado = itemView.findViewById(R.id.textViewcardSolEstado);
            buttonRegistrar = itemView.findViewById(R.id.buttonCardSolEstdReg);
            buttonRegistrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows the row after inserts or removals. NO_POSITION while the list is
                    // being relaid out makes the click do nothing.
                    int posicion = getAdapterPosition();
                    if (posicion != RecyclerView.NO_POSITION) {
                        callbackLavadas.solicitudSeleccionada(listSolicitudes.get(posicion), posicion);
                    }
                }
            });
        }
    }
}
