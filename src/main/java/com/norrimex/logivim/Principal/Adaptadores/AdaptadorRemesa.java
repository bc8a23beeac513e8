/*
 * Binds a list of remittance records to card views in a RecyclerView and reports taps back through
 * a callback. onCreateViewHolder inflates the card layout. The holder caches its views and wires
 * three click listeners once. onBindViewHolder fills in the number, unloading address, appointment
 * date, map icon and status area for each position. The list, callback and context are shared by
 * reference with the caller, and the holder reads the list at click time, so the list must stay in
 * step with the change notifications the caller sends to the adapter.
 */
package com.norrimex.logivim.Principal.Adaptadores;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.Interfaces.CallbackRemesaCs;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.Date;
import java.util.List;

public class AdaptadorRemesa extends RecyclerView.Adapter<AdaptadorRemesa.RemesaViewHolder>{

    /**
     * Kept by reference and not copied, so changes the caller makes show up on the next bind, and
     * clicks resolve against the current contents.
     */
    List<RemesaBO> remesaBOList;
    /**
     * Receives the tapped record plus an action code: 1 for the deliver button, 2 for the map
     * icon, 3 for the more-info icon.
     */
    CallbackRemesaCs callbackRemesaCard;
    /**
     * Used to read shared preferences and color resources during bind.
     */
    Context context;


    public AdaptadorRemesa(List<RemesaBO> remesaBOList,CallbackRemesaCs callbackRemesaCard, Context context) {
        this.remesaBOList = remesaBOList;
        this.callbackRemesaCard = callbackRemesaCard;
        this.context = context;
    }

    @Override
    public RemesaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_remesa_cs,parent,false);

        return new RemesaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RemesaViewHolder holder, int position) {

        RemesaBO remesaBO = remesaBOList.get(position);

        holder.textViewRemesa_carde_um.setText(remesaBO.getNumeroRemesa());

        // The outer catch only prints the failure, so an exception in the status block leaves that
        // card showing whatever the recycled holder last held.
        try {
            holder.textViewDir_carde_um.setText(remesaBO.getDireccionCitaDescargue());

            try {

                // Only a strictly positive latitude counts as having coordinates. Zero or a
                // negative value such as -4.5 goes to the else branch, which uses INVISIBLE so the
                // icon keeps its space in the layout.
                if (remesaBO.getLatitudCitaDescargue() > 0.0) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                    String cliente = classSharedPreferences.getCodigoCliente();

                    // With coordinates, two listed client codes hide the map icon entirely and
                    // every other code shows it. Switching on a null code throws, and the inner
                    // catch turns that into a "-" date while leaving the icon as the holder had
                    // it.
                    switch (cliente) {
                        case "LOGI001":
                            holder.imageViewMapsRemesa.setVisibility(View.GONE);
                            break;
                        case "SERVIENTREGA":
                            holder.imageViewMapsRemesa.setVisibility(View.GONE);
                            break;
                        default:
                            holder.imageViewMapsRemesa.setVisibility(View.VISIBLE);
                            break;
                    }

                } else {
                    holder.imageViewMapsRemesa.setVisibility(View.INVISIBLE);
                }

                if (remesaBO.getFechaCitaDescargue() > 0) {
                    // La fecha de la cita viene en segundos
                    long millisegundos = Long.parseLong(Long.toString(remesaBO.getFechaCitaDescargue())) * 1000;
                    String fecha = DateFormat.format("dd/MM/yyyy", new Date(millisegundos)).toString();
                    holder.textViewFecha_carde_um.setVisibility(View.VISIBLE);
                    holder.textViewFecha_carde_um.setText(fecha);
                } else {
                    // Zero or a negative value shows a dash. Visibility is set explicitly in every
                    // branch because a recycled holder may still carry another row's state.
                    holder.textViewFecha_carde_um.setVisibility(View.VISIBLE);
                    holder.textViewFecha_carde_um.setText("-");
                }
            } catch (Exception e) {
                holder.textViewFecha_carde_um.setVisibility(View.VISIBLE);
                holder.textViewFecha_carde_um.setText("-");
            }

            // The checks are ordered: estado 100 wins over idEmpresa 1000, and the deliver button
            // with the primary card color appears only when neither matches. Each branch sets the
            // button, label and background together, so recycled cards never mix states.
            if(remesaBO.getEstado() == 100) {
                holder.buttonEntregar_carde_um.setVisibility(View.GONE);
                holder.textViewEntregada.setVisibility(View.VISIBLE);
                holder.textViewEntregada.setText("FINALIZADA");
                holder.cardAdaptadorEntrega.setCardBackgroundColor(context.getResources().getColor(R.color.colorTextoSecunday));
            }else{
                if(remesaBO.getIdEmpresa() == 1000){
                    holder.buttonEntregar_carde_um.setVisibility(View.GONE);
                    holder.textViewEntregada.setVisibility(View.VISIBLE);
                    holder.textViewEntregada.setText("SELECCIONADA");
                    holder.cardAdaptadorEntrega.setCardBackgroundColor(context.getResources().getColor(R.color.colorTextoSecunday));
                }else{
                    holder.buttonEntregar_carde_um.setVisibility(View.VISIBLE);
                    holder.textViewEntregada.setVisibility(View.GONE);
                    holder.cardAdaptadorEntrega.setCardBackgroundColor(context.getResources().getColor(R.color.colorTextoPrimary));
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        return remesaBOList.size();
    }


    /**
     * Non-static, so its listeners can read the adapter's list and callback directly.
     */
    public class RemesaViewHolder extends RecyclerView.ViewHolder {

        TextView textViewRemesa_carde_um;
        TextView textViewDir_carde_um;
        TextView textViewFecha_carde_um;
        TextView textViewEntregada;
        Button buttonEntregar_carde_um;
        ImageView imageViewMapsRemesa,imageViewMasInfoRemesa;

        CardView cardAdaptadorEntrega;

        public RemesaViewHolder(View itemView) {
            super(itemView);
            buttonEntregar_carde_um = (Button) itemView.findViewById(R.id.buttonEntregar_carde_um);
            textViewRemesa_carde_um = (TextView) itemView.findViewById(R.id.textViewRemesa_carde_um);
            textViewDir_carde_um = (TextView) itemView.findViewById(R.id.textViewDir_carde_um);
            textViewFecha_carde_um = (TextView) itemView.findViewById(R.id.textViewFecha_carde_um);
            textViewEntregada = (TextView) itemView.findViewById(R.id.textViewEntregada);
            imageViewMapsRemesa = (ImageView) itemView.findViewById(R.id.imageViewMapsRemesa);
            imageViewMasInfoRemesa = (ImageView) itemView.findViewById(R.id.imageViewMasInfoRemesa);


            cardAdaptadorEntrega = (CardView) itemView.findViewById(R.id.cardAdaptadorEntrega);

            // Listeners are attached once per holder and look up the position at click time, so a
            // recycled holder reports the row it currently shows. NO_POSITION, returned while the
            // adapter position cannot be resolved, is ignored rather than used as a list index.
            buttonEntregar_carde_um.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackRemesaCard.remesaSeleccionadaCs(remesaBOList.get(posicion),1 );
                }
            });

            imageViewMapsRemesa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackRemesaCard.remesaSeleccionadaCs(remesaBOList.get(posicion),2 );
                }
            });

            imageViewMasInfoRemesa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackRemesaCard.remesaSeleccionadaCs(remesaBOList.get(posicion),3 );
                }
            });


        }


    }

}
