/*
 * Walks a chosen tag through connection, service discovery, notification subscription and a test
 * press, mirroring progress in textViewEstado and in two preference flags. onCreate lowers both
 * flags, builds the views and connects. The GATT callbacks run off the main thread: they raise the
 * connection flag, subscribe to the button characteristic, and raise the press flag when a
 * notification arrives. guardarDispositivo reads that press flag, not the button's state, before
 * storing the address and marking the button installed.
 */
package com.norrimex.logivim.BLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.UUID;

/**
 * Installs the LogiVIM panic button (an "ITAG" BLE tag) chosen in ScanBleActivity. The screen
 * connects to the device given in NOMBRE_DISPOSITIVO / DIRECCION_DISPOSITIVO, subscribes to the
 * tag's key-press notifications and asks the driver to press the button once. Only after that
 * press can the device be saved as the installed panic button (address and flags in
 * preferences).
 */
public class ControlBleActivity extends AppCompatActivity {

    /**
     * These identify the tag's button service, its press characteristic and that characteristic's
     * notification configuration descriptor; a device lacking the first two is rejected.
     */
    private static final UUID SERVICIO_BOTON = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CARACTERISTICA_BOTON = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID DESCRIPTOR_NOTIFICACION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    String nombreDispositivo = "";
    String direccionDispositivo = "";
    /**
     * At most one connection is held: it is closed before each new attempt and when the screen is
     * destroyed.
     */
    BluetoothGatt bluetoothGatt;
    TextView textViewEstado;
    Button buttonConfigurar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_ble);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras leave an empty address, which conectar rejects as unavailable.
            nombreDispositivo = extras.getString("NOMBRE_DISPOSITIVO", "");
            direccionDispositivo = extras.getString("DIRECCION_DISPOSITIVO", "");
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Both flags start low on each visit, so a press or connection left from an earlier
        // session cannot unlock saving.
        classSharedPreferences.bajarBanderaClicConfiguradoBle();
        classSharedPreferences.bajarBanderaConexionBle();
        configurarVistas();
        // Must follow configurarVistas, since conectar writes to textViewEstado.
        conectar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bluetoothGatt != null) {
                // close releases the connection and stops further callbacks into this destroyed
                // screen. SecurityException is caught because Bluetooth calls need the runtime
                // permission.
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        } catch (SecurityException e) {
            Log.e("ControlBle", "" + e.getMessage());
        }
    }

    private void configurarVistas() {
        ((TextView) findViewById(R.id.textView4ControlBLE)).setText(nombreDispositivo + " " + direccionDispositivo);
        textViewEstado = findViewById(R.id.textViewEstadoControlBLE);
        textViewEstado.setText("Conectando...");
        buttonConfigurar = findViewById(R.id.buttonConfigurarBLE);
        // Stays disabled until a verified press; mostrarEstado is the only place that enables it.
        buttonConfigurar.setEnabled(false);
        buttonConfigurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guardarDispositivo();
            }
        });
        findViewById(R.id.imageButtonControlBLE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry button: conectar drops any current connection before trying again.
                conectar();
            }
        });
        findViewById(R.id.imageButtonBackBLE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ControlBleActivity.this, ScanBleActivity.class));
                finish();
            }
        });
    }

    private void conectar() {
        try {
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
            // checkBluetoothAddress rejects an empty or malformed address up front, since
            // getRemoteDevice throws IllegalArgumentException on one.
            if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(direccionDispositivo)) {
                textViewEstado.setText("Dispositivo no disponible");
                return;
            }
            textViewEstado.setText("Conectando...");
            BluetoothDevice dispositivo = bluetoothAdapter.getRemoteDevice(direccionDispositivo);
            // autoConnect false asks for a direct attempt now rather than waiting for the device
            // to appear; every outcome arrives in gattCallback.
            bluetoothGatt = dispositivo.connectGatt(this, false, gattCallback);
        } catch (SecurityException e) {
            // Reached when the Bluetooth runtime permission has not been granted.
            textViewEstado.setText("Sin permiso de Bluetooth");
        }
    }

    /**
     * GATT callbacks arrive on a binder thread, so views are touched only through runOnUiThread. A
     * false flag leaves the button as it is, so once verified it stays enabled even after a later
     * disconnect.
     */
    private void mostrarEstado(final String estado, final boolean habilitarConfigurar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textViewEstado.setText(estado);
                if (habilitarConfigurar) {
                    buttonConfigurar.setEnabled(true);
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The connection flag mirrors the link: it is raised here and lowered on
                // disconnect.
                classSharedPreferences.subirBanderaConexionBle();
                mostrarEstado("Conectado, presione el botón", false);
                try {
                    // getService returns nothing until discovery completes; the result comes back
                    // in onServicesDiscovered.
                    gatt.discoverServices();
                } catch (SecurityException e) {
                    mostrarEstado("Sin permiso de Bluetooth", false);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                classSharedPreferences.bajarBanderaConexionBle();
                // A disconnect does not lower the press flag, so a verified button can still be
                // saved, and a retry through conectar keeps it too.
                mostrarEstado("Desconectado", false);
            }
        }

        /**
         * Key presses arrive as notifications of the tag's FFE1 characteristic; they are enabled
         * both locally and on the device through its client configuration descriptor.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService servicio = gatt.getService(SERVICIO_BOTON);
            if (servicio == null) {
                mostrarEstado("No corresponde a un botón LogiVIM", false);
                return;
            }
            BluetoothGattCharacteristic caracteristica = servicio.getCharacteristic(CARACTERISTICA_BOTON);
            if (caracteristica == null) {
                mostrarEstado("No corresponde a un botón LogiVIM", false);
                return;
            }
            try {
                // If the descriptor is missing, no write is made and only the local subscription
                // stands.
                gatt.setCharacteristicNotification(caracteristica, true);
                BluetoothGattDescriptor descriptor = caracteristica.getDescriptor(DESCRIPTOR_NOTIFICACION);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            } catch (SecurityException e) {
                mostrarEstado("Sin permiso de Bluetooth", false);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Any notification from the press characteristic counts as a press; its value is not
            // read.
            if (CARACTERISTICA_BOTON.equals(characteristic.getUuid())) {
                new ClassSharedPreferences(getApplicationContext()).subirBanderaClicConfiguradoBle();
                mostrarEstado("Botón verificado", true);
            }
        }
    };

    private void guardarDispositivo() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The stored flag, raised only by a press notification, is the real gate, not whether the
        // button happens to be enabled.
        if (!classSharedPreferences.isBanderaClicConfiguradoBle()) {
            Toast.makeText(getApplicationContext(), "Presione el botón para verificarlo", Toast.LENGTH_SHORT).show();
            return;
        }
        classSharedPreferences.setAddressBle(direccionDispositivo);
        classSharedPreferences.subirBanderaInstalacionBle();
        Toast.makeText(getApplicationContext(), "Botón configurado", Toast.LENGTH_SHORT).show();
        // finish removes this screen, so going back does not return to the setup.
        startActivity(new Intent(ControlBleActivity.this, RedireccionTipoEmpresaActivity.class));
        finish();
    }
}
