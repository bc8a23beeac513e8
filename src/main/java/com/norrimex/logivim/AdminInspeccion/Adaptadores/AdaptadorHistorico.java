/*
 * Lists past inspections as cards showing each one's code and inspection date, and reports a tap
 * on a card's download button through a callback with the inspection and its position. The list is
 * held by reference, so the caller updates it and notifies the adapter; nothing else in the item
 * is shown or changed here.
 */
package com.norrimex.logivim.AdminInspeccion.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.Interfaces.CallbackHistoricoInspeccion;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorHistorico extends RecyclerView.Adapter<AdaptadorHistorico.HistoricoInspViewHolder> {


    List<Inspeccion> inspeccionList;
    Context context;
    /**
     * Called only from the download button's listener in the view holder.
     */
    CallbackHistoricoInspeccion callbackHistoricoInspeccion;

    public AdaptadorHistorico(List<Inspeccion> inspeccionList, CallbackHistoricoInspeccion callbackHistoricoInspeccion,
                              Context context) {

        this.inspeccionList = inspeccionList;
        this.callbackHistoricoInspeccion = callbackHistoricoInspeccion;
        this.context = context;
    }


    @NonNull
    @Override
    public HistoricoInspViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_historico_inspeccion, parent, false);
        // Overwrites the constructor's context with the RecyclerView's own.
        this.context = parent.getContext();

        return new HistoricoInspViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoricoInspViewHolder holder, int position) {

        Inspeccion inspeccion = inspeccionList.get(position);
        // Both values go to setText as they are, without formatting; a null code or date shows as
        // empty text.
        holder.textViewCodeInspeccion.setText(inspeccion.getCode());
        holder.textViewFechaInspeccion.setText(inspeccion.getFechaInspeccion());

    }

    @Override
    public int getItemCount() {
        return inspeccionList.size();
    }


    public class HistoricoInspViewHolder extends RecyclerView.ViewHolder{

        TextView textViewCodeInspeccion;
        TextView textViewFechaInspeccion;
        Button buttonDescargarInspeccion;

        public HistoricoInspViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewCodeInspeccion          = itemView.findViewById(R.id.textViewCodeInspeccion);
            textViewFechaInspeccion         = itemView.findViewById(R.id.textViewFechaInspeccion);

            // The listener is attached once per holder and looks up the row at tap time, so a
            // recycled holder reports the row it shows at the moment of the tap.
            buttonDescargarInspeccion = itemView.findViewById(R.id.buttonDescargarInspeccion);
            buttonDescargarInspeccion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // If the row is being removed or moved, getAdapterPosition can be -1 and the
                    // tap is then ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackHistoricoInspeccion.inspeccionSeleccionado(inspeccionList.get(posicion), posicion);

                }
            });

        }
    }
}
