/*
 * Finds nearby Bluetooth Low Energy devices and passes the chosen one to ControlBleActivity. A
 * button press starts a scan that stops itself after SCAN_PERIOD milliseconds. Each scan result is
 * handed to the list adapter on the UI thread. Tapping a list row accepts only a device whose
 * advertised name is exactly "ITAG". For that device, it stops any running scan, starts
 * ControlBleActivity with the device's name and address as extras, and closes this screen.
 * mScanning records whether a scan is running, so the tap handler knows whether there is a scan to
 * stop.
 */
package com.norrimex.logivim.BLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;

import java.util.ArrayList;

public class ScanBleActivity extends AppCompatActivity {


    boolean bandBuscandoBoton=false;
    /**
     * Scan length in milliseconds: 10000 ms makes each scan last 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the delayed stop or a stop from the row tap, so the row tap
     * stops only a scan that is still running.
     */
    private boolean mScanning;
    /**
     * Created in onCreate on the main thread, so the delayed stop runnable also runs on the main
     * thread.
     */
    private Handler mHandler;
    private static final int REQUEST_ENABLE_BT = 1;
    ListaDispositivosBleAdapter listaDispositivosBleAdapter;
    private ArrayList<BluetoothDevice> listaDispositivosBluetooth;
    private final int DIALOGO_CANCELAR=2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_ble);

        mHandler = new Handler();

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is fetched once here and reused by every scan start and stop, which all pass
        // the same mLeScanCallback so the stop calls can match the running scan.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        configurarVistas();

    }


    private void configurarVistas() {
        Button boton;

        boton=(Button)findViewById(R.id.buttonBuscarScanBLE);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escanearBLE();
            }
        });

        final ListView listViewBotonesEncontrados=(ListView)findViewById(R.id.listViewListaScanBle);
        // The adapter is built here and must exist before the first scan, because the scan
        // callback writes into it.
        listaDispositivosBleAdapter= new ListaDispositivosBleAdapter(ScanBleActivity.this);
        listViewBotonesEncontrados.setAdapter(listaDispositivosBleAdapter);
        listViewBotonesEncontrados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice miBLE =listaDispositivosBleAdapter.getDispositivo(position);
                // getName() can return null for a device that advertises no name, so it is checked
                // before equals() to avoid a NullPointerException.
                if(miBLE.getName()==null){
                    Toast.makeText(getApplicationContext(),"No corresponde a un botón LogiVIM",Toast.LENGTH_LONG).show();
                }
                else {
                    // The match is exact and case-sensitive: a device named "itag" or "ITAG-2" is
                    // rejected with the same toast.
                    if(miBLE.getName().equals("ITAG")){
                        Intent intent = new Intent(getApplicationContext(), ControlBleActivity.class);
                        intent.putExtra("NOMBRE_DISPOSITIVO",miBLE.getName());
                        intent.putExtra("DIRECCION_DISPOSITIVO",miBLE.getAddress());

                        // Stops the scan before leaving so mLeScanCallback stops adding devices to
                        // the adapter of an activity that is finishing.
                        if (mScanning) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mScanning = false;
                        }
                        startActivity(intent);
                        // finish() removes this screen, so going back from ControlBleActivity does
                        // not return to the scan list.
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"No corresponde a un botón LogiVIM",Toast.LENGTH_LONG).show();
                    }

                }


            }
        });


    }



    private void escanearBLE() {
            scanLeDevice(true);
    }


    /**
     * With enable true, it posts a stop for SCAN_PERIOD later and then starts the scan; with
     * false, it stops at once. Every button press takes the true branch, and each press posts its
     * own delayed stop runnable.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    bandBuscandoBoton = false;
                    int contador = listaDispositivosBleAdapter.getCount();
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);

            mScanning = true;
            // The deprecated startLeScan/stopLeScan pair is used, so the same callback object
            // identifies the scan to stop.
            mBluetoothAdapter.startLeScan(mLeScanCallback);

        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // Asks Android to rebuild the options menu after the scanning state has changed.
        invalidateOptionsMenu();
    }

    /**
     * Results may arrive off the main thread, so each device is posted to the UI thread before the
     * ListView adapter is changed and notified.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                listaDispositivosBleAdapter.agregarDispositivo(device);
                                // The ListView redraws only after this notification, so a device
                                // added without it would not appear.
                                listaDispositivosBleAdapter.notifyDataSetChanged();
                        }
                    });

                }
            };



}
