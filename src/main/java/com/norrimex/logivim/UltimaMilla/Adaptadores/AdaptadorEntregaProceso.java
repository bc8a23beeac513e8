/*
 * Lists the deliveries of an assignment in progress, using the same card_entrega_um layout as
 * AdaptadorEntrega plus a deliver button, a delivered label and a card color. A delivery with
 * estadoLocal above 0 shows the label and the secondary color, with the button hidden. Any other
 * delivery shows the button and the primary color. Tapping the button sends that delivery and its
 * position to CallbackEntregaUM. The constructor's context is used only to resolve the two colors,
 * so it must not be null.
 */
package com.norrimex.logivim.UltimaMilla.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackEntregaUM;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;

import java.util.List;

public class AdaptadorEntregaProceso extends RecyclerView.Adapter<AdaptadorEntregaProceso.EntregaProcesoViewHolder> {


    List <Entrega> listEntrega;

    CallbackEntregaUM callbackEntregaUM;

    Context context;

    public AdaptadorEntregaProceso(List<Entrega> listEntrega, CallbackEntregaUM callbackEntregaUM, Context context) {
        this.listEntrega = listEntrega;
        this.callbackEntregaUM = callbackEntregaUM;
        this.context = context;
    }

    public class EntregaProcesoViewHolder extends RecyclerView.ViewHolder{

        TextView textViewRemesa_carde_um,textViewDir_carde_um,textViewFecha_carde_um,textViewCliente_carde_um,textViewOrden_carde_um,textViewEntregada;
        Button buttonEntregar_carde_um;
        CardView cardAdaptadorEntrega;


        public EntregaProcesoViewHolder(View item) {
            super(item);

            // These ids must exist in card_entrega_um; if the button were missing, findViewById
            // would return null and setOnClickListener below would throw.
            buttonEntregar_carde_um = (Button) item.findViewById(R.id.buttonEntregar_carde_um);

            textViewRemesa_carde_um = (TextView) item.findViewById(R.id.textViewRemesa_carde_um);
            textViewDir_carde_um = (TextView) item.findViewById(R.id.textViewDir_carde_um);
            textViewFecha_carde_um = (TextView) item.findViewById(R.id.textViewFecha_carde_um);
            textViewCliente_carde_um = (TextView) item.findViewById(R.id.textViewCliente_carde_um);
            textViewOrden_carde_um = (TextView) item.findViewById(R.id.textViewOrden_carde_um);
            textViewEntregada = (TextView) item.findViewById(R.id.textViewEntregada);
            cardAdaptadorEntrega = (CardView) item.findViewById(R.id.cardAdaptadorEntrega);



            buttonEntregar_carde_um.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // NO_POSITION means the holder is no longer tied to an item, for example while
                    // it is being removed; returning avoids get(-1).
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackEntregaUM.entregaSeleccionada(listEntrega.get(posicion),posicion);


                }
            });




        }
    }

    @NonNull
    @Override
    public AdaptadorEntregaProceso.EntregaProcesoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_entrega_um,viewGroup,false);
        return new EntregaProcesoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorEntregaProceso.EntregaProcesoViewHolder holder, int position) {


        Entrega entrega = listEntrega.get(position);

        holder.textViewRemesa_carde_um.setText("Remesa: " + entrega.getNumero());
        holder.textViewDir_carde_um.setText(entrega.getDireccion());
        holder.textViewFecha_carde_um.setText(entrega.getFechaCita());
        holder.textViewCliente_carde_um.setText(entrega.getCliente());
        // Integer.toString keeps setText from reading the number as a resource id.
        holder.textViewOrden_carde_um.setText(Integer.toString(entrega.getOrden()));

        // Any positive estadoLocal counts as delivered; 0 or a negative value shows the button.
        // Both branches set all three properties because the same holder may have shown a delivery
        // in the other state.
        if(entrega.getEstadoLocal() > 0){
            holder.buttonEntregar_carde_um.setVisibility(View.GONE);
            holder.textViewEntregada.setVisibility(View.VISIBLE);

            // Resources.getColor(int) resolves the color resource id to an ARGB value before it is
            // applied to the card.
            holder.cardAdaptadorEntrega.setCardBackgroundColor(context.getResources().getColor(R.color.colorTextoSecunday));


        }else {
            holder.buttonEntregar_carde_um.setVisibility(View.VISIBLE);
            holder.textViewEntregada.setVisibility(View.GONE);

            holder.cardAdaptadorEntrega.setCardBackgroundColor(context.getResources().getColor(R.color.colorTextoPrimary));

        }


    }

    @Override
    public int getItemCount() {
        return listEntrega.size();
    }


}
