/*
 * Shows each RemesaBO in the shared remesa card: its number, state, pickup and unloading addresses
 * and, when there is one, the unloading appointment date. RemesasViewHolder looks up its views
 * once, and a tap on a card sends that card's current item to CallbackRemesaCard. Unlike the
 * delivery adapter, this one shows both addresses and has no route button.
 */
package com.norrimex.logivim.GUI.Card;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.R;

import java.util.Date;
import java.util.List;

public class RemesasAdaptadorCard extends RecyclerView.Adapter<RemesasAdaptadorCard.RemesasViewHolder> {

    /**
     * Items shown, kept as the constructor's reference and read by both binding and the click
     * listener.
     */
    List<RemesaBO> listaRemesa;
    Context context;
    /**
     * Static list. It is replaced on each bind, so it holds the list of the last adapter bound.
     */
    static  List<RemesaBO> listaRemesaStatic;
    CallbackRemesaCard callbackRemesaCard;

    public  RemesasAdaptadorCard(List<RemesaBO> listaRemesa, CallbackRemesaCard callbackRemesaCard) {
        this.listaRemesa = listaRemesa;
        this.callbackRemesaCard = callbackRemesaCard;

    }

    @Override
    public RemesasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_remesa, parent, false);
        context = parent.getContext();
        return new RemesasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemesasViewHolder viewHolder, int position) {
        RemesaBO   remesa= listaRemesa.get(position);
        listaRemesaStatic = listaRemesa;

        // Unlike the delivery adapter, the title view and the pickup rows are not touched here, so
        // they keep the layout's defaults.
        viewHolder.textViewRemesa.setText(remesa.getNumeroRemesa());
        viewHolder.textViewMacro.setText(Integer.toString(remesa.getEstado()));
        viewHolder.textViewDireccionCargue.setText(remesa.getDireccionCitaCargue());
        viewHolder.textViewDireccionDescargue.setText(remesa.getDireccionCitaDescargue());

        // Any exception in this block is caught and ignored, so the date view then keeps whatever
        // visibility and text it had before this bind.
        try{
            // The stored date is taken as seconds since the epoch and multiplied by 1000 to get
            // the milliseconds Date expects, then formatted as day/month/year in the device's time
            // zone.
            if(remesa.getFechaCitaDescargue() > 0){
                long timeStamp = Long.parseLong(Long.toString(remesa.getFechaCitaDescargue()));
                String dateString = DateFormat.format("dd/MM/yyyy", new Date(timeStamp*1000)).toString();
                viewHolder.textViewFechaDescargue.setVisibility(View.VISIBLE);
                // The date view is made VISIBLE again on each bind, because a recycled holder may
                // have had it set to GONE for an item without a date.
                viewHolder.textViewFechaDescargue.setText(dateString);}
            else
                viewHolder.textViewFechaDescargue.setVisibility(View.GONE);
        }catch (Exception ex){

        }

    }

    @Override
    public int getItemCount() {
        return listaRemesa.size();
    }

    public class RemesasViewHolder extends  RecyclerView.ViewHolder{

        TextView textViewRemesa,textViewMacro,textViewDireccionCargue,textViewDireccionDescargue,textViewFechaDescargue;

        public RemesasViewHolder(View itemView) {
            super(itemView);

            final Activity context = (Activity) itemView.getContext();


            textViewRemesa = (TextView) itemView.findViewById(R.id.textViewRemesaCard);
            textViewMacro = (TextView) itemView.findViewById(R.id.textViewMacroActualCard);
            textViewDireccionCargue = (TextView) itemView.findViewById(R.id.textViewDireccionCargueCard);
            textViewDireccionDescargue = (TextView) itemView.findViewById(R.id.textViewDireccionDescargueCard);
            textViewFechaDescargue = (TextView) itemView.findViewById(R.id.textViewFechaRemesa);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time and NO_POSITION (-1) is skipped, so a
                    // card whose item is being removed does not call listaRemesa.get(-1).
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackRemesaCard.remesaSeleccionada(listaRemesa.get(posicion));
                }
            });

        }
    }
}
