/*
 * Renders load offers as cards with origin and destination cities, a dash-separated cargo
 * description split into separate fields, and a status panel. The bandPostular flag set at
 * construction picks one of two modes for every card. When the flag is false, each card shows
 * apply and decline buttons, which call cargaSeleccionada with 1 or 2. When it is true, those
 * buttons are hidden and getBandRechazo picks the status. Code "10" shows a selected banner, a
 * contact number and a call button, and "11" shows a not-selected banner. The Context captured in
 * onCreateViewHolder is reused by binding and by the call button for colours, the permission check
 * and starting the dialer.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.Interfaces.CallbackCargasColtanques;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorCargasColtanques extends RecyclerView.Adapter<AdaptadorCargasColtanques.CargasColtanquesViewHolder> {


    /**
     * The backing list comes from the caller; this adapter reads it but never adds or removes
     * items.
     */
    List<CargasColtaques> listaCargas;
    /**
     * Static, so one reference is shared by every instance. It is reassigned to this instance's
     * list on every bind.
     */
    static List<CargasColtaques> slistaCargas;
    /**
     * Set in onCreateViewHolder, which RecyclerView always runs before any bind of that holder. It
     * is later read for colour lookups and for starting the call activity.
     */
    Context context;
    CallbackCargasColtanques callbackCargasColtanques;
    /**
     * When true, cards show the selection result and hide the apply and decline buttons. When
     * false, they show those buttons and no status banner.
     */
    boolean bandPostular;

    public AdaptadorCargasColtanques(List<CargasColtaques> listaCargas, CallbackCargasColtanques callbackCargasColtanques, boolean bandPostular) {
        this.listaCargas = listaCargas;
        this.callbackCargasColtanques = callbackCargasColtanques;
        this.bandPostular = bandPostular;
    }

    @NonNull
    @Override
    public CargasColtanquesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cargas_coltanques, parent, false);
        // Each newly created holder overwrites this field with its parent's context.
        context = parent.getContext();
        return new CargasColtanquesViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CargasColtanquesViewHolder holder, int position) {

        slistaCargas = listaCargas;
        CargasColtaques cargasColtaques = listaCargas.get(position);

        // Origin and destination are set before the description is parsed, so they still show when
        // the parsing fails.
        holder.textViewOrigen.setText(cargasColtaques.getCiudadOrigen());
        holder.textViewDestino.setText(cargasColtaques.getCiudadDestino());
        String telefonoContacto = cargasColtaques.getOtro();
        // An outer failure falls back to showing the raw description text. This covers too few
        // dash parts, or an exception thrown while reading them. Example: "500" sets peso to "500
        // Kilos", then list[1] throws, and the description field shows "500".
        try {

            // Formato: peso-curso-descripcion[-carroceria-cita de cargue]
            String[] list = cargasColtaques.getDescripcionCarga().split("-");
            // Every split part must be present for the fields to fill. Example: "500-2-Arroz" sets
            // peso "500 Kilos", curso "2" and descripcion "Arroz". It then stops at list[3], so
            // carroceria and cita stay empty.
            holder.textViewPeso.setText(list[0] + " Kilos");
            holder.textViewCurso.setText(list[1]);
            holder.textViewDescripcion.setText(list[2]);
            // Cleared first because the view may be recycled from a card that had five parts. The
            // inner try then refills them when the parts exist.
            holder.textViewCarroceria.setText("");
            holder.textViewCitaCargue.setText("");
            // Parts four and five are optional, so when one is missing the exception is only
            // logged. Example: "500-2-Arroz-Furgon" fills carroceria, then list[4] throws and the
            // loading appointment stays empty.
            try {
                holder.textViewCarroceria.setText(list[3]);
                holder.textViewCitaCargue.setText(list[4]);
            }catch (Exception e) {
                e.printStackTrace();
            }


        }catch (Exception e) {
            holder.textViewDescripcion.setText(cargasColtaques.getDescripcionCarga());
        }
        if (bandPostular) {

            holder.buttonAplicar.setVisibility(View.INVISIBLE);
            holder.buttonNoAplicar.setVisibility(View.INVISIBLE);

            // The status is compared as a string, so only the exact text "10" reaches the selected
            // state.
            if (cargasColtaques.getBandRechazo().equals("10")) {
                // APROBADO
                holder.textViewEstado.setVisibility(View.VISIBLE);
                holder.textViewEstado.setText("SELECCIONADO");
                holder.textViewEstado.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.constraintLayoutEstado.setBackgroundColor(context.getResources().getColor(R.color.calificacion_excelente));
                holder.floatingActionButton.setVisibility(View.VISIBLE);
                holder.textViewTitPago.setVisibility(View.VISIBLE);
                holder.textViewPago.setVisibility(View.VISIBLE);
                // In the selected state the pay row is relabelled as contact but shows
                // getValorFlete. The call button instead dials getOtro.
                holder.textViewTitPago.setText("CONTACTO: ");
                holder.textViewPago.setText(cargasColtaques.getValorFlete());

            } else {

                // Both non-selected states hide the contact row and the call button, so a view
                // recycled from a selected card does not keep them.
                holder.textViewTitPago.setVisibility(View.GONE);
                holder.textViewPago.setVisibility(View.GONE);
                holder.floatingActionButton.setVisibility(View.INVISIBLE);

                if (cargasColtaques.getBandRechazo().equals("11")) {
                    // RECHAZADO

                    holder.textViewEstado.setVisibility(View.VISIBLE);
                    holder.textViewEstado.setText("NO SELECCIONADO");
                    holder.textViewEstado.setTextColor(context.getResources().getColor(R.color.white));
                    holder.constraintLayoutEstado.setBackgroundColor(context.getResources().getColor(R.color.rojocoltanques));

                } else {
                    // Any code other than "10" or "11" shows no banner and uses the neutral
                    // background.
                    holder.textViewEstado.setVisibility(View.INVISIBLE);
                    holder.constraintLayoutEstado.setBackgroundColor(context.getResources().getColor(R.color.colorTextoPrimary));
                }
            }
        } else {
            // Apply mode hides the contact row, the call button and the status, and shows both
            // action buttons.
            holder.textViewTitPago.setVisibility(View.GONE);
            holder.textViewPago.setVisibility(View.GONE);
            holder.floatingActionButton.setVisibility(View.INVISIBLE);
            holder.buttonAplicar.setVisibility(View.VISIBLE);
            holder.buttonNoAplicar.setVisibility(View.VISIBLE);
            holder.textViewEstado.setVisibility(View.INVISIBLE);
            holder.constraintLayoutEstado.setBackgroundColor(context.getResources().getColor(R.color.colorTextoPrimary));

        }
    }

    @Override
    public int getItemCount() {
        return listaCargas.size();
    }

    /**
     * Looks up every card view once and wires the three click handlers. Each handler finds its
     * item from the adapter position at click time, not from the position that was bound.
     */
    public class CargasColtanquesViewHolder extends RecyclerView.ViewHolder {

        TextView textViewDescripcion;
        TextView textViewOrigen, textViewDestino, textViewTitPago, textViewPago;
        TextView textViewEstado;
        TextView textViewCitaCargue, textViewCarroceria, textViewPeso, textViewCurso;
        ConstraintLayout constraintLayoutEstado;
        Button buttonAplicar, buttonNoAplicar;
        FloatingActionButton floatingActionButton;

        public CargasColtanquesViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewCitaCargue = itemView.findViewById(R.id.textViewCitaCargue);
            textViewCarroceria = itemView.findViewById(R.id.textViewCarroceria);
            textViewPeso = itemView.findViewById(R.id.textViewPesoCarga_card);
            textViewCurso = itemView.findViewById(R.id.textViewCursosColt_card);

            textViewTitPago = itemView.findViewById(R.id.textViewTitPago_card);
            textViewOrigen = itemView.findViewById(R.id.textViewOrigenCardCargasColt);
            textViewDestino = itemView.findViewById(R.id.textViewDestinoCardCargasColt);
            textViewPago = itemView.findViewById(R.id.textViewPagoCardCargasColt);
            textViewDescripcion = itemView.findViewById(R.id.textViewDescripCardCargasColt);
            constraintLayoutEstado = itemView.findViewById(R.id.constraintLayoutEstadoCard);
            textViewEstado = itemView.findViewById(R.id.textViewEstadoAcepCard);
            floatingActionButton = itemView.findViewById(R.id.floatingActionLlmarCarga);
            buttonAplicar = itemView.findViewById(R.id.buttonAplicarCardCargaColt);
            buttonNoAplicar = itemView.findViewById(R.id.buttonNoAplicarCardCargaColt);

            buttonAplicar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The apply button reports code 1 with the card's item; the no-apply button
                    // below reports code 2.
                    callbackCargasColtanques.cargaSeleccionada(listaCargas.get(posicion), 1);
                }
            });

            buttonNoAplicar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackCargasColtanques.cargaSeleccionada(listaCargas.get(posicion), 2);
                }
            });

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dials the tapped item's getOtro number directly with ACTION_CALL. If
                    // CALL_PHONE has not been granted, the tap does nothing, because no permission
                    // request is made here.
                    Intent intentLLamar = new Intent(Intent.ACTION_CALL);
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    intentLLamar.setData(Uri.parse("tel:" + listaCargas.get(posicion).getOtro()));
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    context.startActivity(intentLLamar);
                }
            });



        }



    }

}
