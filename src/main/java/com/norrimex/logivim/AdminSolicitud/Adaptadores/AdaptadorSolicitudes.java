/*
 * Binds fuel requests to cards and hosts the package-wide helpers the other request adapters
 * reuse. estaAbierta decides whether the register button shows, nombreEstado turns the numeric
 * state into its label, and formatoFecha renders dates without ever throwing. The register click
 * is wired once per holder and resolves the request from the holder's adapter position at click
 * time before calling CallbackSolicitudes.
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
import com.norrimex.logivim.Interfaces.CallbackSolicitudes;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

/**
 * History of fuel requests. Requests still open (any state but 2 or 4) show the register button,
 * which hands the request to the callback so the fuelling can be recorded.
 */
public class AdaptadorSolicitudes extends RecyclerView.Adapter<AdaptadorSolicitudes.SolicitudHolder> {

    List<Solicitudes> listSolicitudes;
    CallbackSolicitudes callbackSolicitudes;
    Context context;

    public AdaptadorSolicitudes(List<Solicitudes> listSolicitudes, CallbackSolicitudes callbackSolicitudes, Context context) {
        this.listSolicitudes = listSolicitudes;
        this.callbackSolicitudes = callbackSolicitudes;
        this.context = context;
    }

    @NonNull
    @Override
    public SolicitudHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_solicitud_tanqueo, parent, false);
        return new SolicitudHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SolicitudHolder holder, int position) {
        Solicitudes solicitud = listSolicitudes.get(position);
        // The card label is idSolicitud; the separate id field is what the wash register screen
        // sends back to the server.
        holder.textViewId.setText(Long.toString(solicitud.getIdSolicitud()));
        holder.textViewEstacion.setText(solicitud.getInformacionGeneral());
        holder.textViewFecha.setText(formatoFecha(solicitud.getFechaSolicitud()));
        holder.textViewEstado.setText(nombreEstado(solicitud.getEstadoSolicitud()));
        // Set on every bind so a recycled holder never keeps the visibility of the request it
        // showed before.
        holder.buttonRegistrar.setVisibility(estaAbierta(solicitud) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return listSolicitudes.size();
    }

    /**
     * Package-private so AdaptadorLavadas can share it. Only states 2 and 4 close a request; 1, 3
     * and any unknown code such as 0 count as open, so the button shows.
     */
    static boolean estaAbierta(Solicitudes solicitud) {
        return !(solicitud.getEstadoSolicitud() == 2 || solicitud.getEstadoSolicitud() == 4);
    }

    /**
     * Codes 1 to 4 have fixed labels; any other value, e.g. 0 or 5, is shown as EN PROCESO instead
     * of failing.
     */
    static String nombreEstado(int estado) {
        switch (estado) {
            case 1:
                return "SOLICITADA";
            case 2:
                return "RECHAZADA";
            case 3:
                return "APROBADA";
            case 4:
                return "REGISTRADA";
            default:
                return "EN PROCESO";
        }
    }

    /**
     * Request dates come as epoch seconds; anything else is shown as it arrives.
     */
    static String formatoFecha(String fecha) {
        try {
            return Utilidades.convertirFechaEvento(fecha);
        } catch (Exception e) {
            // Every exception from the conversion is caught, so a bad date from the server never
            // breaks the bind of a row.
            return fecha;
        }
    }

    public class SolicitudHolder extends RecyclerView.ViewHolder {
        TextView textViewId, textViewEstacion, textViewFecha, textViewEstado;
        Button buttonRegistrar;

        public SolicitudHolder(@NonNull View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.textViewIdSolicitud);
            textViewEstacion = itemView.findViewById(R.id.textViewcardSolEstacion);
            textViewFecha = itemView.findViewById(R.id.textViewcardSolFecha);
            textViewEstado = itemView.findViewById(R.id.textViewcardSolEstado);
            buttonRegistrar = itemView.findViewById(R.id.buttonCardSolEstdReg);
            buttonRegistrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when pressed, not at bind, so the right request is passed after the
                    // list shifts; NO_POSITION during a pending layout is ignored.
                    int posicion = getAdapterPosition();
                    if (posicion != RecyclerView.NO_POSITION) {
                        callbackSolicitudes.solicitudSeleccionada(listSolicitudes.get(posicion), posicion);
                    }
                }
            });
        }
    }
}
