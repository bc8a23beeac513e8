/*
 * Shows the history of submitted expense supports, one card_historico_gasto row each. A row holds
 * the concept, event date, amount in pesos, the management observation, a photo preview, and a
 * status label whose color bar depends on the item's management state. The edit button is hidden
 * by default and shown only for the correction state. Its tap returns the item and its position
 * through the callback.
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
import com.norrimex.logivim.Interfaces.CallbackSoporteGasto;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

public class AdaptadorHistoricoGastos extends RecyclerView.Adapter<AdaptadorHistoricoGastos.HistoricoGastosViewHolder>{

    /**
     * The caller's list is held by reference. Binding and the edit listener both index into it by
     * position, so it must stay in step with the adapter's notifications.
     */
    List<SoporteGastos> soporteGastosList;
    Context context;
    CallbackSoporteGasto callbackSoporteGasto;

    public AdaptadorHistoricoGastos(List<SoporteGastos> soporteGastosList, Context context, CallbackSoporteGasto callbackSoporteGasto) {
        this.soporteGastosList = soporteGastosList;
        this.context = context;
        this.callbackSoporteGasto = callbackSoporteGasto;
    }

    @Override
    public HistoricoGastosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_historico_gasto, parent, false);
        // The stored context is replaced with the RecyclerView's own. Binding uses it for the
        // pesos format and for every status color, so the constructor's value matters only until
        // the first holder is created.
        context = parent.getContext();
        return new AdaptadorHistoricoGastos.HistoricoGastosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoricoGastosViewHolder holder, int position) {
        SoporteGastos soporteGastos = soporteGastosList.get(position);

        holder.textViewCardConceptoGasto_his.setText(soporteGastos.getConceptoGasto());
        holder.textViewCardFechaGasto_his.setText(soporteGastos.getFechaEvento());
        holder.textViewCardValorConcepGasto_his.setText(Utilidades.obtenerFormatoPesos(soporteGastos.getValor(), context));
        // Visibility and color are reset on every bind before the switch, because holders are
        // recycled. Without this, a row reused from a correction item would keep its edit button
        // and its color.
        holder.buttonCardEditarConceptoGasto_his.setVisibility(View.GONE);
        holder.textViewColorStatus.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));

        holder.textViewObservacionGestion.setText(soporteGastos.getObservacionGestion());

        // Without a path the image view is cleared, so a recycled row does not keep an
        // earlier photo.
        if (!soporteGastos.getRutaDocumento().isEmpty()) {
            // getRutaDocumento must not be null, since isEmpty is called on it above. The preview
            // comes from reducirImagen with 4 and the path, and that bitmap and the same path then
            // go to imagenRotacionBitmap on every bind.
            Bitmap originalBitmap = Utilidades.reducirImagen(4, soporteGastos.getRutaDocumento());
            Bitmap rotatedBitmap  = Utilidades.imagenRotacionBitmap(originalBitmap, soporteGastos.getRutaDocumento());
            holder.imageViewPrevConceptoGasto_his.setImageBitmap(rotatedBitmap);
        } else {
            holder.imageViewPrevConceptoGasto_his.setImageDrawable(null);
        }

        // Maps the numeric state to a label. Only 2, 3 and 4 replace the default colorPrimaryDark
        // bar, and only 4 shows the edit button. For example, state 4 gives CORECCIÓN, a visible
        // button and the calificacion_aceptable color. State 6 gives LEGALIZADO on the default
        // color. The cases are not in numeric order.
        switch (soporteGastos.getEstadoGestion()){

            case 0:
                holder.textViewGestionGasto.setText("ENVIADO");
                break;

            case 1:
                holder.textViewGestionGasto.setText("RECIBIDO");
                break;

            case 2:
                holder.textViewGestionGasto.setText("APROBADO");
                holder.textViewColorStatus.setBackgroundColor(context.getResources().getColor(R.color.calificacion_excelente));
                break;

            case 3:
                holder.textViewGestionGasto.setText("RECHAZADO");
                holder.textViewColorStatus.setBackgroundColor(context.getResources().getColor(R.color.rojocoltanques));
                break;

            case 6:
                holder.textViewGestionGasto.setText("LEGALIZADO");
                break;

            case 4:
                holder.textViewGestionGasto.setText("CORECCIÓN");
                // This is the only place the button becomes visible again after the GONE set
                // above.
                holder.buttonCardEditarConceptoGasto_his.setVisibility(View.VISIBLE);
                holder.textViewColorStatus.setBackgroundColor(context.getResources().getColor(R.color.calificacion_aceptable));
                break;

        }

    }

    @Override
    public int getItemCount() {
        return soporteGastosList.size();
    }

    public class HistoricoGastosViewHolder extends RecyclerView.ViewHolder {

        TextView textViewCardConceptoGasto_his, textViewCardFechaGasto_his, textViewCardValorConcepGasto_his, textViewGestionGasto,
                        textViewColorStatus, textViewObservacionGestion;
        ImageView imageViewPrevConceptoGasto_his;
        Button buttonCardEditarConceptoGasto_his;

        public HistoricoGastosViewHolder(View itemView) {
            super(itemView);

            textViewCardConceptoGasto_his = (TextView) itemView.findViewById(R.id.textViewCardConceptoGasto_his);
            textViewCardFechaGasto_his = (TextView) itemView.findViewById(R.id.textViewCardFechaGasto_his);
            textViewCardValorConcepGasto_his  = (TextView) itemView.findViewById(R.id.textViewCardValorConcepGasto_his);
            imageViewPrevConceptoGasto_his = (ImageView) itemView.findViewById(R.id.imageViewPrevConceptoGasto_his);

            buttonCardEditarConceptoGasto_his = (Button) itemView.findViewById(R.id.buttonCardEditarConceptoGasto_his);
            textViewColorStatus = (TextView) itemView.findViewById(R.id.textViewColorStatus);
            textViewGestionGasto = (TextView) itemView.findViewById(R.id.textViewGestionGasto);
            textViewObservacionGestion = (TextView) itemView.findViewById(R.id.textViewObservacionGestion);

            // Only the edit button gets a listener here. The preview image in this list has no
            // click handling.
            buttonCardEditarConceptoGasto_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() can be -1 during list changes, and the tap is then ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The button is visible only on rows bound with state 4, so taps reach the
                    // callback from those rows. The position is read at tap time.
                    callbackSoporteGasto.soporteGastoSeleccionado(soporteGastosList.get(posicion), posicion);
                }
            });

        }

    }

}
