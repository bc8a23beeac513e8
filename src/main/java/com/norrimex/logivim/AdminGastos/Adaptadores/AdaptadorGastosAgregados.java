/*
 * Lists the expense supports already added, one card_relacion_gasto row each, showing the concept,
 * the observation, the amount formatted as pesos and a photo preview built from the stored
 * document path. Rows are read by position from the list given to the constructor. A tap on a
 * row's edit button sends the item and its current position back through one callback. A tap on
 * its preview sends only the document path through the other.
 */
package com.norrimex.logivim.AdminGastos.Adaptadores;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.Interfaces.CallbackImagenSeleccionada;
import com.norrimex.logivim.Interfaces.CallbackSoporteGasto;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

public class AdaptadorGastosAgregados extends RecyclerView.Adapter<AdaptadorGastosAgregados.GastosAgregadosViewHolder> {

    /**
     * The caller's list is shared by reference. The click listeners index into it with the
     * holder's current adapter position, so it has to match what the adapter was last notified
     * about.
     */
    List<SoporteGastos> soporteGastosList;
    Context context;
    CallbackSoporteGasto callbackSoporteGasto;
    CallbackImagenSeleccionada callbackImagenSeleccionada;

    public AdaptadorGastosAgregados(List<SoporteGastos> soporteGastosList, Context context, CallbackSoporteGasto callbackSoporteGasto, CallbackImagenSeleccionada callbackImagenSeleccionada) {
        this.soporteGastosList = soporteGastosList;
        this.context = context;
        this.callbackSoporteGasto = callbackSoporteGasto;
        this.callbackImagenSeleccionada = callbackImagenSeleccionada;
    }

    @Override
    public GastosAgregadosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_relacion_gasto, parent, false);
        // The stored context is replaced with the RecyclerView's own, and onBindViewHolder uses it
        // for the pesos format. The constructor's value matters only until the first holder is
        // created.
        context = parent.getContext();
        return new AdaptadorGastosAgregados.GastosAgregadosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GastosAgregadosViewHolder holder, int position) {

        SoporteGastos soporteGastos = soporteGastosList.get(position);

        holder.textViewCardConceptoGasto.setText(soporteGastos.getConceptoGasto());
        holder.textViewCardObsConcepGasto.setText(soporteGastos.getObservacion());
        holder.textViewCardValorConcepGasto.setText(Utilidades.obtenerFormatoPesos(soporteGastos.getValor(), context));

        // An empty path clears the image view, so a recycled holder does not keep the preview
        // of an earlier row.
        if (soporteGastos.getRutaDocumento().isEmpty()) { holder.imageViewPrevConceptoGasto.setImageDrawable(null); return; }

        // getRutaDocumento must not be null, because isEmpty is called on it just above. When a
        // path is present, the preview comes from reducirImagen with 4 and the path. That bitmap
        // and the same path then go to imagenRotacionBitmap. This work runs on every bind, so it
        // repeats each time a row scrolls back into view.
        Bitmap originalBitmap = Utilidades.reducirImagen(4, soporteGastos.getRutaDocumento());
        Bitmap rotatedBitmap  = Utilidades.imagenRotacionBitmap(originalBitmap, soporteGastos.getRutaDocumento());

        holder.imageViewPrevConceptoGasto.setImageBitmap(rotatedBitmap);

    }

    @Override
    public int getItemCount() {
        return soporteGastosList.size();
    }

    public class GastosAgregadosViewHolder extends RecyclerView.ViewHolder {

        TextView textViewCardConceptoGasto, textViewCardObsConcepGasto, textViewCardValorConcepGasto;
        ImageView imageViewPrevConceptoGasto;
        Button buttonCardEditarConceptoGasto;

        public GastosAgregadosViewHolder(View itemView) {
            super(itemView);

            textViewCardConceptoGasto = (TextView) itemView.findViewById(R.id.textViewCardConceptoGasto);
            textViewCardObsConcepGasto  = (TextView) itemView.findViewById(R.id.textViewCardObsConcepGasto);
            textViewCardValorConcepGasto  = (TextView) itemView.findViewById(R.id.textViewCardValorConcepGasto);
            imageViewPrevConceptoGasto = (ImageView) itemView.findViewById(R.id.imageViewPrevConceptoGasto);

            buttonCardEditarConceptoGasto = (Button) itemView.findViewById(R.id.buttonCardEditarConceptoGasto);

            // The listeners are set once per holder, not on each bind. They therefore read the
            // position at click time instead of holding on to a bound item.
            buttonCardEditarConceptoGasto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() can be NO_POSITION (-1) while the list is changing, and
                    // the tap is then ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackSoporteGasto.soporteGastoSeleccionado(soporteGastosList.get(posicion), posicion);
                }
            });

            imageViewPrevConceptoGasto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The preview tap passes only the document path. This callback gets no item
                    // and no position.
                    callbackImagenSeleccionada.fotoSeleccionada(soporteGastosList.get(posicion).getRutaDocumento());
                }
            });

        }

    }

}
