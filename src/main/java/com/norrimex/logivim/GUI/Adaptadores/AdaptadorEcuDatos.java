/*
 * Shows a read-only list of ECU data entries, one text row per item holding its nombre. Rows have
 * no click handling. The list passed in is read directly, so the caller changes it and then
 * notifies the adapter to update.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ECUmonitor.EcuDatos;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorEcuDatos extends RecyclerView.Adapter<AdaptadorEcuDatos.EcuDatosHolder> {

    List<EcuDatos> listEcuDatos;

    public AdaptadorEcuDatos(List<EcuDatos> listEcuDatos) {
        this.listEcuDatos = listEcuDatos;
    }

    @NonNull
    @Override
    public EcuDatosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_ecudatos, parent, false);
        return new EcuDatosHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EcuDatosHolder holder, int position) {

        EcuDatos ecuDatos = listEcuDatos.get(position);
        // Only nombre is displayed; the item's other fields are not read here.
        holder.textViewEcuDato.setText(ecuDatos.nombre);

    }

    @Override
    public int getItemCount() {
        return listEcuDatos.size();
    }

    public class EcuDatosHolder extends RecyclerView.ViewHolder {

        TextView textViewEcuDato;

        public EcuDatosHolder(@NonNull View itemView) {
            super(itemView);

            textViewEcuDato = itemView.findViewById(R.id.textViewEcuDato_listViewEcu);

        }
    }
}
