/*
 * Keeps the BluetoothDevice objects a scan reports in an in-memory list and shows each one as a
 * row with its name and address. Devices are only ever appended, so a row keeps its position once
 * it appears.
 */
package com.norrimex.logivim.BLE;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrimex.logivim.R;

import java.util.ArrayList;

/**
 * Devices found by the BLE scan. A device is added once, however many advertisements it sends.
 */
public class ListaDispositivosBleAdapter extends BaseAdapter {

    /**
     * Kept in insertion order and never cleared or shrunk here, so the positions used by getItemId
     * and getDispositivo index straight into it.
     */
    private final ArrayList<BluetoothDevice> listaDispositivos;
    private final LayoutInflater inflater;

    public ListaDispositivosBleAdapter(Activity activity) {
        super();
        listaDispositivos = new ArrayList<>();
        inflater = activity.getLayoutInflater();
    }

    public void agregarDispositivo(BluetoothDevice dispositivo) {
        // ArrayList.contains compares with BluetoothDevice.equals in a linear scan. Nothing here
        // calls notifyDataSetChanged, so a new device shows up only when the caller does.
        if (!listaDispositivos.contains(dispositivo)) {
            listaDispositivos.add(dispositivo);
        }
    }

    public BluetoothDevice getDispositivo(int posicion) {
        return listaDispositivos.get(posicion);
    }

    @Override
    public int getCount() {
        return listaDispositivos.size();
    }

    @Override
    public Object getItem(int i) {
        return listaDispositivos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused as they are. Both text views are set on every call, so a reused
        // row never keeps the previous device's text.
        if (view == null) {
            view = inflater.inflate(R.layout.fila_array_dispositivos_ble, viewGroup, false);
        }
        BluetoothDevice dispositivo = listaDispositivos.get(i);
        String nombre = dispositivo.getName();
        ((TextView) view.findViewById(R.id.textViewNombre_AdapterBle)).setText(nombre != null && nombre.length() > 0 ? nombre : "Dispositivo desconocido");
        ((TextView) view.findViewById(R.id.textViewDireccion_AdapterBle)).setText(dispositivo.getAddress());
        return view;
    }
}
