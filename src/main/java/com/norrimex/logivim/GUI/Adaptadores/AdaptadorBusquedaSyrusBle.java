/*
 * Shows the BLE devices found by a search as a list of name and address rows, and reports the
 * tapped row's address and name through the callback. The list passed to the constructor is the
 * adapter's backing store: agregarDispositivo appends to it and binding reads from it. Each bind
 * and each successful add also points the static listaSyrusStatic at that same list. The adapter
 * makes no notify calls, so the caller must refresh the view after adding a device.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.SyrusBLE;
import com.norrimex.logivim.Interfaces.CallbackBusquedaSyrusBLE;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorBusquedaSyrusBle extends RecyclerView.Adapter<AdaptadorBusquedaSyrusBle.SyrusBleHolder>{

    List<SyrusBLE> listaSyrus;
    CallbackBusquedaSyrusBLE callbackBusquedaSyrusBLE;
    /**
     * Static, so one reference is shared by every instance of the adapter. Each bind or successful
     * add sets it to that instance's list, so it holds the list of whichever adapter did so last.
     */
    static List<SyrusBLE> listaSyrusStatic;


    public  AdaptadorBusquedaSyrusBle(List<SyrusBLE> listaSyrus, CallbackBusquedaSyrusBLE callbackBusquedaSyrusBLE) {
        this.listaSyrus = listaSyrus;
        this.callbackBusquedaSyrusBLE = callbackBusquedaSyrusBLE;
    }

    @NonNull
    @Override
    public AdaptadorBusquedaSyrusBle.SyrusBleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_busq_syrus_ble, parent, false);
        return new SyrusBleHolder(view);
    }

    /**
     * Appends only when List.contains, which relies on SyrusBLE.equals, finds no match, so finding
     * the same device again still leaves one row. Nothing is redrawn until the caller notifies the
     * adapter.
     */
    public void agregarDispositivo(SyrusBLE ble){

        if (!this.listaSyrus.contains(ble)){

            this.listaSyrus.add(ble);
            listaSyrusStatic = listaSyrus;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorBusquedaSyrusBle.SyrusBleHolder holder, int position) {

        listaSyrusStatic = listaSyrus;
        SyrusBLE item = listaSyrus.get(position);
        holder.nombre.setText(item.nombre);
        holder.direccion.setText(item.direccion);

    }

    @Override
    public int getItemCount() {
        return listaSyrus.size();
    }

    public class SyrusBleHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public TextView direccion;
        public CheckBox checkBoxDefecto;

        public SyrusBleHolder(View view) {
            super(view);

            nombre = (TextView)view.findViewById(R.id.textViewNombre_SyrusListble);
            direccion = (TextView)view.findViewById(R.id.textViewDireccion_SyrusListBle);
            checkBoxDefecto = (CheckBox) view.findViewById(R.id.checkBoxSeleccion_SyrusListble);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns NO_POSITION while the row is being removed or is
                    // not yet laid out. Returning then keeps the list from being indexed with -1.
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The callback takes the address first and the name second, both read from the
                    // item at the current position when the row is tapped.
                    callbackBusquedaSyrusBLE.onSyrusSeleccionado(listaSyrus.get(posicion).direccion, listaSyrus.get(posicion).nombre);

                }
            });
        }



    }
}
