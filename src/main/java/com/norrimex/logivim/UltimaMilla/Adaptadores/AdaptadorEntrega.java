/*
 * Read-only list of deliveries, each card showing the remittance number, address, appointment
 * date, client and the delivery's order. AdaptadorAsignacion uses it as the horizontal list nested
 * inside each assignment card. It has no click handling.
 */
package com.norrimex.logivim.UltimaMilla.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;

import java.util.List;

public class AdaptadorEntrega extends RecyclerView.Adapter<AdaptadorEntrega.EntregaViewHolder> {

    List <Entrega> listEntrega;

    public AdaptadorEntrega(List<Entrega> listEntrega) {
        this.listEntrega = listEntrega;
    }

    public class EntregaViewHolder extends RecyclerView.ViewHolder{

        TextView textViewRemesa_carde_um,textViewDir_carde_um,textViewFecha_carde_um,textViewCliente_carde_um,textViewOrden_carde_um;


        public EntregaViewHolder(View item) {
            super(item);

            textViewRemesa_carde_um = (TextView) item.findViewById(R.id.textViewRemesa_carde_um);
            textViewDir_carde_um = (TextView) item.findViewById(R.id.textViewDir_carde_um);
            textViewFecha_carde_um = (TextView) item.findViewById(R.id.textViewFecha_carde_um);
            textViewCliente_carde_um = (TextView) item.findViewById(R.id.textViewCliente_carde_um);
            textViewOrden_carde_um = (TextView) item.findViewById(R.id.textViewOrden_carde_um);




        }
    }

    @NonNull
    @Override
    public AdaptadorEntrega.EntregaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the inflated card to itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_entrega_um,viewGroup,false);
        return new EntregaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorEntrega.EntregaViewHolder holder, int position) {


        // Each field is set on every bind, so a recycled holder shows only the current delivery.
        Entrega entrega = listEntrega.get(position);

        holder.textViewRemesa_carde_um.setText("Remesa: " + entrega.getNumero());
        holder.textViewDir_carde_um.setText(entrega.getDireccion());
        holder.textViewFecha_carde_um.setText(entrega.getFechaCita());
        holder.textViewCliente_carde_um.setText(entrega.getCliente());
        // Integer.toString is needed because setText(int) would treat the number as a string
        // resource id.
        holder.textViewOrden_carde_um.setText(Integer.toString(entrega.getOrden()));

    }

    @Override
    public int getItemCount() {



        // The list must not be null; AdaptadorAsignacion creates this adapter only after checking
        // its deliveries list for null.
        return listEntrega.size();
    }


}
