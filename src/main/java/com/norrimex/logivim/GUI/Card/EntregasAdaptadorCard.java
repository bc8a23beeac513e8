/*
 * Fills the shared remesa card layout with delivery data for each RemesaBO in the list and turns
 * taps into actions. onCreateViewHolder inflates the card and builds an EntregaViewHolder, which
 * looks up its views once and attaches two click listeners. onBindViewHolder fills those views
 * from the item at the given position. The whole card reports its item through CallbackRemesaCard,
 * while the route button starts a navigation intent to the item's unloading coordinates. Both
 * listeners resolve the item from the list at click time, so they follow the holder as it is
 * recycled.
 */
package com.norrimex.logivim.GUI.Card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.R;

import java.util.List;

public class EntregasAdaptadorCard extends RecyclerView.Adapter<EntregasAdaptadorCard.EntregaViewHolder> {

    /**
     * Rows shown by the adapter, kept as the reference the constructor was given; getItemCount and
     * both click listeners read this same list.
     */
    List<RemesaBO> listaRemesa;
    Context context;
    /**
     * Static copy of the list. It is set on every bind and shared by all instances, so it holds
     * the list of the most recently bound adapter.
     */
    static List<RemesaBO> listaRemesaStatic;
    /**
     * Receives the RemesaBO of a tapped card; it is called from the item click listener, not from
     * binding.
     */
    CallbackRemesaCard callbackRemesaCard;

    public  EntregasAdaptadorCard(List<RemesaBO> listaRemesa, CallbackRemesaCard callbackRemesaCard) {
        this.listaRemesa = listaRemesa;
        this.callbackRemesaCard = callbackRemesaCard;
    }

    @Override
    public EntregaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_remesa, parent, false);
        context = parent.getContext();
        return new EntregaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntregaViewHolder viewHolder, int position) {
        RemesaBO  remesa = listaRemesa.get(position);
        // Assigned here, not in the constructor, so it only holds a list after at least one row
        // has been bound.
        listaRemesaStatic = listaRemesa;
        // This adapter reuses the card_remesa layout but shows only the unloading address, so the
        // title is blanked and both pickup address rows are set to GONE on every bind.
        viewHolder.textViewTitRemesa.setText("");
        viewHolder.textViewRemesa.setText("Número de Pedido: " + Long.toString(remesa.getCodigoAutorizacion()));
        viewHolder.textViewMacro.setText(Integer.toString(remesa.getEstado()));
        viewHolder.textNombreDireccionDescargue.setText("Dirección");
        viewHolder.textViewDireccionDescargue.setText(remesa.getDireccionCitaDescargue());
        viewHolder.textViewDireccionCargue.setVisibility(View.GONE);
        viewHolder.textNombreDireccionCargue.setVisibility(View.GONE);

        // The route button is shown only for a latitude above zero, so a latitude of 0 or below
        // hides it; INVISIBLE rather than GONE keeps its space in the card layout.
        if(remesa.getLatitudCitaDescargue() > 0)
            viewHolder.buttonRutaEntrega.setVisibility(View.VISIBLE);
        else
            viewHolder.buttonRutaEntrega.setVisibility(View.INVISIBLE);



    }

    @Override
    public int getItemCount() {
        return listaRemesa.size();
    }

    public class EntregaViewHolder extends RecyclerView.ViewHolder{

        TextView textViewRemesa, textViewMacro, textViewDireccionCargue,
                textViewDireccionDescargue, textNombreDireccionCargue, textNombreDireccionDescargue, textViewTitRemesa;
        Button buttonRutaEntrega;
        public EntregaViewHolder(View itemView) {
            super(itemView);

            final Context contexto = itemView.getContext();
            // The item view's context must be an Activity, or this cast throws ClassCastException
            // when the holder is created.
            final Activity activity = (Activity) contexto;


            textViewRemesa = (TextView) itemView.findViewById(R.id.textViewRemesaCard);
            textViewTitRemesa = (TextView) itemView.findViewById(R.id.textViewTitRemesa);
            buttonRutaEntrega = (Button) itemView.findViewById(R.id.buttonRutaEntrega);
            textViewMacro = (TextView) itemView.findViewById(R.id.textViewMacroActualCard);
            textViewDireccionCargue = (TextView) itemView.findViewById(R.id.textViewDireccionCargueCard);
            textViewDireccionDescargue = (TextView) itemView.findViewById(R.id.textViewDireccionDescargueCard);
            textNombreDireccionCargue = (TextView) itemView.findViewById(R.id.textViewNombreDirCargue);
            textNombreDireccionDescargue = (TextView) itemView.findViewById(R.id.textViewNombreDirDescargue);

            buttonRutaEntrega.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or
                    // its item was removed, and listaRemesa.get(-1) would throw, so the click is
                    // ignored then.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // Latitude and longitude are joined with a comma, so 4.6 and -74.1 give the
                    // query "google.navigation:q=4.6,-74.1"; setPackage limits the intent to that
                    // single maps app package.
                    String x = listaRemesa.get(posicion).getLatitudCitaDescargue() + "," + listaRemesa.get(posicion).getLongitudCitaDescargue();
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + x);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    contexto.startActivity(mapIntent);
                }
            });

            // A tap anywhere on the card passes the current item to the callback, using the same
            // position guard as the route button.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackRemesaCard.remesaSeleccionada(listaRemesa.get(posicion));

                }
            });

        }
    }
}
