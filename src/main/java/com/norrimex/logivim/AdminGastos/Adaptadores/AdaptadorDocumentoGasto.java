/*
 * Shows each Documentos item as a card_documento row that holds only its name, read by position
 * from the list given to the constructor.
 */
package com.norrimex.logivim.AdminGastos.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminGastos.Objetos.Documentos;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorDocumentoGasto extends RecyclerView.Adapter<AdaptadorDocumentoGasto.DocumentoGastoViewHolder> {

    /**
     * The list is kept by reference, not copied, so the owner's edits show on the next rebind
     * after it calls a notify method. getItemCount and onBindViewHolder both read this same list.
     */
    List<Documentos> documentosList;

    public AdaptadorDocumentoGasto(List<Documentos> documentosList) {
        this.documentosList = documentosList;
    }

    @Override
    public DocumentoGastoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_documento, parent, false);
        return new AdaptadorDocumentoGasto.DocumentoGastoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentoGastoViewHolder holder, int position) {
        Documentos documentos = documentosList.get(position);

        holder.textViewDocumento.setText(documentos.getNombre());

    }

    @Override
    public int getItemCount() {
        return documentosList.size();
    }

    public class DocumentoGastoViewHolder extends RecyclerView.ViewHolder{

        TextView textViewDocumento;

        public DocumentoGastoViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once for each holder here, so onBindViewHolder only sets text
            // when a row is recycled.
            textViewDocumento = (TextView)  itemView.findViewById(R.id.textViewCardDocuemto);
        }
    }

}
