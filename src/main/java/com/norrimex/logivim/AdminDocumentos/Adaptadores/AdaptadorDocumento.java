/*
 * Shows a list of DocumentosAdmin in a RecyclerView using the card_historico_inspeccion layout,
 * writing each document's nombreDocumento into the code field and leaving the date field empty.
 * The adapter keeps the list and the CallbackDocumentosAdmin it was given. Each row's download
 * button reports the tapped document and its position back through that callback, so the owning
 * screen decides what happens next. Changes to the list appear only once the adapter is notified.
 */
package com.norrimex.logivim.AdminDocumentos.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminDocumentos.Objetos.DocumentosAdmin;
import com.norrimex.logivim.Interfaces.CallbackDocumentosAdmin;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorDocumento extends RecyclerView.Adapter<AdaptadorDocumento.DocumentosViewHolder>{
    CallbackDocumentosAdmin callbackDocumentosAdmin;
    Context context;
    /**
     * This is the caller's own list object, not a copy; getItemCount, onBindViewHolder and the
     * click handler all read it live.
     */
    List<DocumentosAdmin> documentosAdminList;
    public AdaptadorDocumento(CallbackDocumentosAdmin callbackDocumentosAdmin, List<DocumentosAdmin> documentosAdminList, Context context) {
        this.callbackDocumentosAdmin = callbackDocumentosAdmin;
        this.documentosAdminList = documentosAdminList;
        this.context = context;
    }

    @NonNull
    @Override
    public DocumentosViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_historico_inspeccion,viewGroup,false);
        // context is replaced with the parent's context every time a holder is created.
        this.context = viewGroup.getContext();
        DocumentosViewHolder documentosViewHolder = new DocumentosViewHolder(view);
        return documentosViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentosViewHolder documentosViewHolder, int i) {
        // Rows map one to one onto list indices, so an empty list shows no rows.
        DocumentosAdmin documentosAdmin = documentosAdminList.get(i);
        documentosViewHolder.textViewCodeInspeccion.setText(documentosAdmin.nombreDocumento);
        // Documents carry no date, so the date field of this shared inspection card is set empty
        // on every bind.
        documentosViewHolder.textViewFechaInspeccion.setText("");
    }

    @Override
    public int getItemCount() {
        return documentosAdminList.size();
    }

    /**
     * The holder is a non-static inner class so its click listener can reach the adapter's
     * callback and list.
     */
    public class DocumentosViewHolder extends RecyclerView.ViewHolder{
        TextView textViewCodeInspeccion,textViewFechaInspeccion;
        Button buttonDescargarInspeccion;
        public DocumentosViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCodeInspeccion = itemView.findViewById(R.id.textViewCodeInspeccion);
            textViewFechaInspeccion = itemView.findViewById(R.id.textViewFechaInspeccion);
            buttonDescargarInspeccion = itemView.findViewById(R.id.buttonDescargarInspeccion);
            // The listener is attached once per holder at creation, not on each bind, so it must
            // look up its item when it is clicked.
            buttonDescargarInspeccion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not at bind time, so it follows later
                    // moves; during a layout pass it can be NO_POSITION (-1), and the tap is then
                    // ignored.
                    int position = getAbsoluteAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The callback receives both the item and its current position.
                    callbackDocumentosAdmin.documentoSeleccionado(documentosAdminList.get(position),position);
                }
            });
        }
    }
}
