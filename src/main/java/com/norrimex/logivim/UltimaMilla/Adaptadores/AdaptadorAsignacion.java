/*
 * Shows assignments as cards, each with its order number, trailer, a state label and a horizontal
 * nested list of its deliveries drawn by AdaptadorEntrega. The start button sends the tapped
 * assignment and its position to CallbackAsignacionUM. onCreateViewHolder replaces the stored
 * context with the parent's, and onBindViewHolder then uses that context for the nested layout
 * manager. Every bind also copies the list reference into the static sAsignacionesList.
 */
package com.norrimex.logivim.UltimaMilla.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackAsignacionUM;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;

import java.util.List;

public class AdaptadorAsignacion extends RecyclerView.Adapter<AdaptadorAsignacion.AsignacionViewHolder>{

    Context context;
    CallbackAsignacionUM callbackAsignacionUM;

    List<Asignaciones> listAsignaciones;

    public AdaptadorAsignacion(List<Asignaciones> listAsignaciones, Context context, CallbackAsignacionUM callbackAsignacionUM) {
        this.listAsignaciones = listAsignaciones;
        this.context = context;
        this.callbackAsignacionUM = callbackAsignacionUM;
    }

    /**
     * Static, so one value is shared by every instance of this adapter; onBindViewHolder sets it
     * to the list being bound.
     */
    static List<Asignaciones> sAsignacionesList;

    public class AsignacionViewHolder extends RecyclerView.ViewHolder{


        TextView textViewNumero,textViewTrailesAsignacion_card_UM,textViewCantEntregas,textViewCardAsiEstado;
        RecyclerView recyclerView;
        Button buttonIniciarAsignacion;

        public AsignacionViewHolder(View item) {
            super(item);

            textViewCardAsiEstado = (TextView) item.findViewById(R.id.textViewCardAsiEstado);
            textViewNumero = (TextView) item.findViewById(R.id.textViewNumeroAsignacion_card_UM);
            textViewTrailesAsignacion_card_UM = (TextView) item.findViewById(R.id.textViewTrailesAsignacion_card_UM);
            textViewCantEntregas = (TextView) item.findViewById(R.id.textViewCantEntregas);
            recyclerView = (RecyclerView) item.findViewById(R.id.RecyclerRemesasEntrega);
            buttonIniciarAsignacion = (Button) item.findViewById(R.id.buttonIniciarAsignacion);

            buttonIniciarAsignacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives NO_POSITION while the holder is not tied to an
                    // item, for example during a removal animation; returning early avoids calling
                    // get(-1).
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    callbackAsignacionUM.asignacionSeleccionada(listAsignaciones.get(posicion),posicion);

                }
            });


        }
    }

    @NonNull
    @Override
    public AdaptadorAsignacion.AsignacionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_asignaciones_um,viewGroup,false);

        // Replaces the context passed to the constructor, so the nested LinearLayoutManager built
        // in onBindViewHolder uses the RecyclerView's context.
        context = viewGroup.getContext();


        return new AsignacionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AsignacionViewHolder holder, int position) {


        sAsignacionesList = listAsignaciones;
        Asignaciones asignaciones = listAsignaciones.get(position);

        List<Entrega> itemsEntregas = asignaciones.getEntregas();


        // Holders are recycled, so the count is hidden first and shown again only when there is
        // more than one delivery: a size of 3 shows "3", a size of 1 stays hidden.
        holder.textViewCantEntregas.setVisibility(View.INVISIBLE);

        if(itemsEntregas != null){

            if(itemsEntregas.size()>1){
                holder.textViewCantEntregas.setVisibility(View.VISIBLE);
                holder.textViewCantEntregas.setText(Integer.toString(itemsEntregas.size()));
            }



            // A new horizontal, non-reversed layout manager and a new nested adapter are created
            // on each bind of the card.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    RecyclerView.HORIZONTAL,false);
            AdaptadorEntrega adaptadorEntrega = new AdaptadorEntrega(itemsEntregas);
            holder.recyclerView.setAdapter(adaptadorEntrega);
            holder.recyclerView.setLayoutManager(layoutManager);

        }

        // Both texts are set on every bind, so a recycled card never keeps the previous
        // assignment's values.
        holder.textViewNumero.setText("Orden: " + asignaciones.getNumero());
        holder.textViewTrailesAsignacion_card_UM.setText(asignaciones.getTrailer());


        // ESTADO
        switch (asignaciones.getEstado()){

            // States 1 and 2 show a label and hide the button with INVISIBLE, which keeps its
            // space in the layout. Any other state value hides the label with GONE and shows the
            // button, so only those assignments can be started. Each branch sets both views
            // because holders are reused.
            case 1:

                holder.textViewCardAsiEstado.setVisibility(View.VISIBLE);
                holder.textViewCardAsiEstado.setText("EN PROCESO");
                holder.buttonIniciarAsignacion.setVisibility(View.INVISIBLE);


                break;

            case 2:

                holder.textViewCardAsiEstado.setVisibility(View.VISIBLE);
                holder.textViewCardAsiEstado.setText("FINALIZADO");
                holder.buttonIniciarAsignacion.setVisibility(View.INVISIBLE);



                break;


                default:

                    holder.textViewCardAsiEstado.setVisibility(View.GONE);
                    holder.buttonIniciarAsignacion.setVisibility(View.VISIBLE);


                    break;

        }




    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return listAsignaciones.size();
    }


}
