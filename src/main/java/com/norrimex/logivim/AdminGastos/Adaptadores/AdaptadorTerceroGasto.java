/*
 * Lists third parties by name and identification number, and filters them by a typed number
 * through the Filterable API. The constructor keeps the caller's list for display and a copy as
 * the full set. Filtering searches that copy, and publishResults empties and refills the displayed
 * list, which is the caller's own list object. A tap on a row's select button returns the shown
 * item and its position through the callback.
 */
package com.norrimex.logivim.AdminGastos.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminGastos.Objetos.Terceros;
import com.norrimex.logivim.Interfaces.CallbackTercerosGasto;
import com.norrimex.logivim.R;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorTerceroGasto extends RecyclerView.Adapter<AdaptadorTerceroGasto.TerceroViewHolder> implements Filterable {

    /**
     * tercerosList is what is displayed and indexed. tercerosListFull is the snapshot taken at
     * construction, so a search only covers the items present when the adapter was built.
     */
    List<Terceros> tercerosList, tercerosListFull;
    private Filter terceroFilter = new Filter(){

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<Terceros> filteredList = new ArrayList<>();

            if (charSequence == null || charSequence.length() == 0){
                filteredList.addAll(tercerosListFull);
            }
            else{

                // The pattern is matched as a substring of the identification's decimal digits;
                // for example, "45" keeps 1234567. A pattern of only spaces passes the check above
                // but trims to "", which every string contains, so it keeps all items just as an
                // empty query does.
                String filteredPattern = charSequence.toString().toLowerCase().trim();
                for (Terceros item: tercerosListFull) {
                    if (Integer.toString(item.getIdentificacion()).toLowerCase().contains(filteredPattern)){
                        filteredList.add(item);
                    }
                }

            }

            FilterResults results = new FilterResults();
            // A new list is returned each time, so filtering never changes the full copy.
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // publishResults runs on the main thread, while performFiltering runs in the
            // background. Clearing and then refilling changes the caller's list in place.
            // notifyDataSetChanged then rebinds every row, since no finer-grained change is worked
            // out.
            tercerosList.clear();
            tercerosList.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };
    CallbackTercerosGasto callbackTercerosGasto;

    public AdaptadorTerceroGasto(List<Terceros> tercerosList, CallbackTercerosGasto callbackTercerosGasto) {
        this.tercerosList = tercerosList;
        // The full set is copied so that clearing tercerosList in publishResults does not also
        // wipe it.
        this.tercerosListFull = new ArrayList<>(tercerosList);
        this.callbackTercerosGasto = callbackTercerosGasto;
    }

    @Override
    public TerceroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tercero_gasto, parent, false);
        return new AdaptadorTerceroGasto.TerceroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TerceroViewHolder holder, int position) {
        Terceros terceros = tercerosList.get(position);

        holder.textViewCardNombTercero.setText(terceros.getNombre());
        holder.textViewIdentificacion.setText(Integer.toString(terceros.getIdentificacion()));
    }

    @Override
    public int getItemCount() {
        return tercerosList.size();
    }

    @Override
    public Filter getFilter() {
        return terceroFilter;
    }

    public class TerceroViewHolder extends RecyclerView.ViewHolder{

        TextView textViewCardNombTercero, textViewIdentificacion;
        Button buttonCardSeleccTercero;

        public TerceroViewHolder(View itemView) {
            super(itemView);

            textViewCardNombTercero = (TextView)  itemView.findViewById(R.id.textViewCardNombTercero);
            textViewIdentificacion = (TextView) itemView.findViewById(R.id.textViewIdentificacion);

            buttonCardSeleccTercero = (Button) itemView.findViewById(R.id.buttonCardSeleccTercero);

            buttonCardSeleccTercero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() can be -1 while the filter is refreshing the list, and
                    // the tap is then ignored.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The position is an index into the filtered list, not into tercerosListFull.
                    // For example, after a filter leaves two items, a tap on the second sends
                    // position 1, whatever that item's place in the full set.
                    callbackTercerosGasto.tercerSeleccionado(tercerosList.get(posicion), posicion);
                }
            });

        }

    }

}
