package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.norrimex.logivim.BLE.ControlBleActivity;
import com.norrimex.logivim.BLE.ScanBleActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.GUI.SyrusBLE.DiagnosticoActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The Syrus and panic-button devices over Bluetooth LE. The devices are not rebuilt: the
 * test answers through Robolectric's Bluetooth shadows what the device would, and the app's own
 * code parses it. No screen of the app opens ScanBleActivity or DiagnosticoActivity, so each test
 * opens it after the driver's login.
 */
public class ServiciosDispositivosTest extends PruebaBase {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int PROPIEDADES = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    static BluetoothAdapter adaptador() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adaptador = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adaptador).setEnabled(true);
        return adaptador;
    }

    /** A GATT service with the characteristics, each with its notification descriptor. */
    static BluetoothGattService servicio(String servicio, String... caracteristicas) {
        BluetoothGattService gattServicio = new BluetoothGattService(UUID.fromString(servicio), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : caracteristicas) {
            BluetoothGattCharacteristic caracteristica = new BluetoothGattCharacteristic(UUID.fromString(uuid), PROPIEDADES,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            caracteristica.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            gattServicio.addCharacteristic(caracteristica);
        }
        return gattServicio;
    }

    /** The connection the app opened to the device, once it is there. */
    static BluetoothGatt conexion(BluetoothDevice dispositivo) {
        assertTrue("La app no se conecto al dispositivo", esperar(() -> !shadowOf(dispositivo).getBluetoothGatts().isEmpty()));
        return shadowOf(dispositivo).getBluetoothGatts().get(0);
    }

    /** The device notifies a value on the characteristic, as it does when it answers. */
    static void notificar(BluetoothGatt gatt, BluetoothGattCharacteristic caracteristica, String valor) {
        caracteristica.setValue(valor.getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, caracteristica);
    }

    @Test
    public void botonDePanicoSeEncuentraVerificaYGuarda() {
        iniciarSesionConductor("LOGI", "1010101010", "clave123");
        BluetoothAdapter adaptador = adaptador();
        BluetoothDevice otro = adaptador.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(otro).setName("Audifonos");
        BluetoothDevice boton = adaptador.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(boton).setName("ITAG");

        ScanBleActivity busqueda = abrir(ScanBleActivity.class, new Intent());
        busqueda.findViewById(R.id.buttonBuscarScanBLE).performClick();
        BluetoothAdapter.LeScanCallback escaneo = shadowOf(adaptador).getSingleLeScanCallback();
        escaneo.onLeScan(otro, -60, new byte[0]);
        escaneo.onLeScan(boton, -50, new byte[0]);
        ListView lista = busqueda.findViewById(R.id.listViewListaScanBle);
        assertTrue(esperar(() -> lista.getAdapter().getCount() == 2));

        // A device that is not a LogiVIM button is refused.
        while (shadowOf(busqueda).getNextStartedActivity() != null) {
            // Screens the login opened before.
        }
        shadowOf(lista).performItemClick(0);
        assertEquals("No corresponde a un botón LogiVIM", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(busqueda).getNextStartedActivity());

        shadowOf(lista).performItemClick(1);
        Intent control = shadowOf(busqueda).getNextStartedActivity();
        assertEquals(ControlBleActivity.class.getName(), control.getComponent().getClassName());
        ControlBleActivity pantalla = abrir(ControlBleActivity.class, control);

        // The tag connects, offers its key service and notifies one press.
        BluetoothGatt gatt = conexion(boton);
        BluetoothGattService servicioBoton = servicio("0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb");
        shadowOf(gatt).addDiscoverableService(servicioBoton);
        shadowOf(boton).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        notificar(gatt, servicioBoton.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")), "\u0001");
        TextView estado = pantalla.findViewById(R.id.textViewEstadoControlBLE);
        assertTrue(esperar(() -> "Botón verificado".contentEquals(estado.getText())));

        pantalla.findViewById(R.id.buttonConfigurarBLE).performClick();
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("AA:BB:CC:DD:EE:01", preferencias.getAddressBle());
        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void diagnosticoSyrusLeeLaEcuYLasRpm() {
        iniciarSesionConductor("LOGI", "1010101010", "clave123");
        BluetoothAdapter adaptador = adaptador();
        BluetoothDevice syrus = adaptador.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(syrus).setName("Syrus 3GBT 867162020000015");
        // The Syrus the driver paired (the pairing screen is not in the app).
        new ClassSharedPreferences(RuntimeEnvironment.getApplication()).setMacBleSyrus("AA:BB:CC:DD:EE:02");

        DiagnosticoActivity diagnostico = abrir(DiagnosticoActivity.class, new Intent());
        BluetoothGatt gatt = conexion(syrus);
        BluetoothGattService servicioSyrus = servicio("00000000-dc70-0080-dc70-a07ba85ee4d6",
                "00000000-dc70-0180-dc70-a07ba85ee4d6", "00000000-dc70-0280-dc70-a07ba85ee4d6");
        BluetoothGattCharacteristic eventos = servicioSyrus.getCharacteristic(UUID.fromString("00000000-dc70-0280-dc70-a07ba85ee4d6"));
        shadowOf(gatt).addDiscoverableService(servicioSyrus);
        shadowOf(syrus).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // The app asks for the position (QPV); the Syrus answers in TAIP.
        assertTrue(esperar(() -> ">QPV<".equals(escrito(gatt))));
        notificar(gatt, eventos, ">RPV15714+0624420-0755812003090120;ID=867162020000015<");
        TextView titulo = diagnostico.findViewById(R.id.textView4BLETitulo_diag);
        assertTrue(esperar(() -> titulo.getText().toString().endsWith("867162020000015")));

        // The vehicle panel asks for the ECU diagnostic, then polls ignition, battery, fuel, RPM.
        diagnostico.findViewById(R.id.buttonVehiculoN_diagSyr).performClick();
        assertTrue(esperar(() -> ">QXAEM0;+<".equals(escrito(gatt))));
        notificar(gatt, eventos, ">RXAEM0T,1.2.3,2,256,0,0;ID=867162020000015<");
        TextView protocolo = diagnostico.findViewById(R.id.textViewProtocolo_diagSyr);
        assertTrue(esperar(() -> "J1939/FMS".contentEquals(protocolo.getText())));
        assertEquals("ECU Monitor detectado y vehículo encendido",
                ((TextView) diagnostico.findViewById(R.id.textViewEstadoEcu_diagSy)).getText().toString());

        String[][] respuestas = {
                {">QSSF00<", ">RSSF001;ID=867162020000015<"},
                {">QXAOBV<", ">RXAOBV24;ID=867162020000015<"},
                {">QXAOX<", ">RXAOX050;ID=867162020000015<"},
                {">QXAOEV<", ">RXAOEV2500;ID=867162020000015<"}};
        for (String[] respuesta : respuestas) {
            assertTrue("La app no pidio " + respuesta[0], esperar(() -> respuesta[0].equals(escrito(gatt))));
            notificar(gatt, eventos, respuesta[1]);
        }
        SpeedometerGauge rpm = diagnostico.findViewById(R.id.speedometer);
        assertTrue(esperar(() -> rpm.getSpeed() == 2.5));
        assertEquals("RPM: 2500", ((TextView) diagnostico.findViewById(R.id.textViewRPM_diagSyr)).getText().toString());
        assertEquals("ENCENDIDO", ((TextView) diagnostico.findViewById(R.id.textViewOn_OffVH_diagSyr)).getText().toString());
        diagnostico.findViewById(R.id.floatingPause_diagSy).performClick();
    }

    static String escrito(BluetoothGatt gatt) {
        byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
