/*
 * Runs a diagnostic screen for a device reached over Bluetooth LE. It connects to the address
 * saved in shared preferences, enables notifications on two characteristics of one GATT service,
 * writes text commands framed as >COMMAND<, and joins notified fragments into whole replies. The
 * GATT callbacks rebroadcast each setup step and each reply as an app-local intent, so parsing and
 * view updates happen in the broadcast receiver on the main thread. The receiver routes each reply
 * by the active panel: communication, peripherals or vehicle. Each panel runs a timer-driven state
 * machine that sends one query per tick, then waits on a busy flag in shared preferences that the
 * receiver clears after parsing.
 */
package com.norrimex.logivim.GUI.SyrusBLE;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cardiomood.android.controls.gauge.BatteryIndicatorGauge;
import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ComandoQPV;
import com.norrimex.logivim.BaseDatos.BO.ECUmonitor.EcuDatos;
import com.norrimex.logivim.BaseDatos.BO.ECUmonitor.EcuDiganostico;
import com.norrimex.logivim.BaseDatos.BO.NetworkStatusSyrus;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorEcuDatos;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.ComandosSyrus;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.EcuMonitor;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Owns the GATT connection, the three diagnostic panels and the map; being its own
 * OnMapReadyCallback lets the map fragment report back to onMapReady here.
 */
public class DiagnosticoActivity extends AppCompatActivity implements OnMapReadyCallback {
    BluetoothManager btManager;
    BluetoothAdapter btAdapter;
    BluetoothLeScanner btScanner;
    /**
     * Set in onConnectionStateChange once connected; enviarComando and
     * registrarCaracteristicasUUUD dereference it, so neither may run before the first connection
     * completes.
     */
    BluetoothGatt gattDevice;
    /**
     * The command characteristic, assigned in onServicesDiscovered; every enviarComando write goes
     * through it, and onDescriptorWrite requests a read of it.
     */
    BluetoothGattCharacteristic toWriteCharacteristic;
    /**
     * The event characteristic, looked up only in registrarCaracteristicasUUUD once the receiver
     * learns that the command characteristic's notification setup finished.
     */
    BluetoothGattCharacteristic toEventCharacteristic;
    /**
     * Holds the command characteristic's notification descriptor between onServicesDiscovered and
     * the next onCharacteristicWrite. It is volatile because it is written and read from GATT
     * callback threads rather than the main thread. Whoever uses it clears it, so it triggers one
     * descriptor write per discovery.
     */
    private volatile BluetoothGattDescriptor descriptorPendiente;
    /**
     * Request code passed to startActivityForResult when asking the user to switch Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * Both characteristics below are looked up inside this one service. onDescriptorWrite compares
     * against the same UUID texts written as string literals, so changing a UUID here means
     * changing those literals too.
     */
    UUID serviceUUID = UUID.fromString("00000000-dc70-0080-dc70-a07ba85ee4d6"); //Service data SYRUS
    UUID  charascteristicUUIDCommands = UUID.fromString("00000000-dc70-0180-dc70-a07ba85ee4d6"); //Service data SYRUS
    UUID charasteristicUUIDEvents = UUID.fromString("00000000-dc70-0280-dc70-a07ba85ee4d6"); //Service data SYRUS

    /**
     * Reassembly buffer for notified fragments. onCharacteristicChanged appends to it whichever
     * characteristic notified, and empties it once a message is complete.
     */
    String buffer = "";
    /**
     * Drives the vehicle state machine every 500 ms via consultarRPM. Each timer field is
     * cancelled and set to null when its panel is left, and a new Timer is created when polling
     * restarts, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer = new Timer();
    /**
     * Drives the communication panel's state machine every 1500 ms once
     * consultarParametrosComunicacion replaces it.
     */
    Timer timerComunicacion = new Timer();
    /**
     * Only replaced by consultaVelocdad; cancelled with the vehicle timers on pause and panel
     * switch.
     */
    Timer timerVelocidad = new Timer();
    /**
     * Only replaced by consultarIganicion, which sends the ignition query on its own schedule.
     */
    Timer timerIgnicion = new Timer();
    /**
     * Drives the peripheral panel's state machine every 1500 ms once consultarParametrosPeriferico
     * replaces it.
     */
    Timer timerPerifericos = new Timer();


    final android.os.Handler handler = new android.os.Handler();

    /**
     * Per-panel enable flags: a state machine sends a query only while its flag is 1, and
     * switching panel sets the other panels' flags to 0. For the vehicle panel, 0 also tells the
     * receiver that the next reply is the ECU diagnostic answer rather than a polled value.
     */
    int bandMaquinaEstadoDiagVehiculo = 0;
    int bandMaquinaEstadoDiagComunicacion = 0;
    int bandMaquinaEstadoDiagPeriferico = 0;

    /**
     * Dialog returned by the helper when a long operation starts; later calls pass it back to the
     * helper with mode 1.
     */
    ProgressDialog progressDialog;

    /**
     * Panel containers looked up in configuracionVistas; the configurar* methods toggle their
     * visibility, so configuracionVistas must have run before any of them is called.
     */
    ConstraintLayout constraintLayoutComunicacion;
    ConstraintLayout constraintLayoutPeriferico;
    ConstraintLayout constraintLayoutVehiculo;

    /**
     * The vehicle gauges are looked up in configurarVehiculo and used directly by the vehicle
     * parsers, so those parsers rely on that panel having been opened first.
     */
    private BatteryIndicatorGauge batteryindicator;
    private BatteryIndicatorGauge combustibleindicator;
    private SpeedometerGauge speedometer;
    private SpeedometerGauge speedometerVel;
    /**
     * Syrus battery gauges for the communication and peripheral panels; the parsers look them up
     * again each time a reply is handled.
     */
    private BatteryIndicatorGauge batteryindicatorSyrus;
    private BatteryIndicatorGauge batteryindicatorSyrusPerif;

    /**
     * Selects which panel a reply is parsed for: 0 until the first position reply arrives and
     * configuracionVistas runs, then one of the three constants below.
     */
    int estadoPanelDiagnostivo = 0;
    private static final int PANEL_COMUNICACION = 1;
    private static final int PANEL_DIAGNOSTICO = 2;
    private static final int PANEL_VEHICULO = 3;

    /**
     * Rows shown in the ECU list, rebuilt from ecuDiganostico whenever a diagnostic answer with
     * estado 1 is accepted.
     */
    List<EcuDatos> listaEcuDatos;
    RecyclerView recyclerViewEcuDatos;
    AdaptadorEcuDatos adaptadorEcuDatos;
    /**
     * Last accepted ECU diagnostic; consultarDatosGeneralesVehiculo resets it to a new object with
     * estado 0 each time the diagnostic query is sent.
     */
    EcuDiganostico ecuDiganostico;

    /**
     * Null until onMapReady; analizarUbicacion skips the marker while it is null.
     */
    private GoogleMap mMap;

    /**
     * Identifier extracted from every reply by the helper, and used as the title text and marker
     * title. The value "No encontrado" means none was found, and such a reply is not routed to any
     * panel.
     */
    String IMEI="";
    /**
     * Trace text for the vehicle panel: state names and raw replies are appended as polling runs,
     * and configurarVehiculo empties it.
     */
    String debug = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostico);
        // Registered before the connection starts so no setup broadcast from the GATT callbacks is
        // missed. RECEIVER_NOT_EXPORTED together with setPackage on every sent intent keeps these
        // actions inside the app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // Starts the setup chain: connect, discover services, write the identification command,
        // and enable notifications on the command characteristic. Then the event characteristic is
        // enabled, QPV is sent, and the views are built on its reply.
        establecerComunicacion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so no broadcast reaches the views while timers and the connection are
        // torn down.
        unregisterReceiver(broadcastReceiver);
        // Timers may already be null after a panel switch cancelled them, hence each check.
        if (timer != null) {
            timer.cancel();
        }
        if (timerComunicacion != null) {
            timerComunicacion.cancel();
        }
        if (timerVelocidad != null) {
            timerVelocidad.cancel();
        }
        if (timerIgnicion != null) {
            timerIgnicion.cancel();
        }
        if (timerPerifericos != null) {
            timerPerifericos.cancel();
        }
        // disconnect drops the link and close releases the client; gattDevice stays null if no
        // connection ever completed.
        if (gattDevice != null) {
            gattDevice.disconnect();
            gattDevice.close();
        }
    }

    /**
     * The three actions match the intents sent by connectCallback and analizarDatos; any new
     * broadcast must also be added here or the receiver never sees it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DATO_SYRUS_BLE");
        intentFilter.addAction("BROADCAST_CONECTADO_SYRUS_BLE");
        intentFilter.addAction("BROADCAST_DES_CONECTADO_SYRUS_BLE_ACT");
        return intentFilter;
    }

    /**
     * Runs on the main thread, where GATT events become view updates and further commands. The
     * three action checks are separate ifs, but each intent carries one action, so at most one
     * branch runs.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            // Connection lost: the progress dialog is handed back to the helper and the
            // disconnected icon is shown.
            if ("BROADCAST_DES_CONECTADO_SYRUS_BLE_ACT".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);
                ImageView imageViewEstadocnx = (ImageView) findViewById(R.id.imageViewEstadoConex);
                imageViewEstadocnx.setImageResource(R.drawable.bluetoothoff);
            }if ("BROADCAST_CONECTADO_SYRUS_BLE".equals(action)){
                Log.i("BLE_SYRUS", "BROADCAST_CONECTADO_SYRUS_BLE");
                String clave = "";
                clave = i.getStringExtra("CLAVE_BROADCAST");
                if (clave.equals(charascteristicUUIDCommands.toString())) {
                    registrarCaracteristicasUUUD();
                }
                if (clave.equals("CONFIGURADO")){
                    enviarComando("QPV");
                }
            } if ("BROADCAST_DATO_SYRUS_BLE".equals(action)){
                Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE");
                String dato = "";
                dato = i.getStringExtra("CLAVE_BROADCAST");
                Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE dato:"+dato);

                // Only non-empty payloads are parsed; analizarDatos has already dropped anything
                // of three characters or fewer.
                if (!dato.equals("") && !dato.isEmpty() && dato!=null ){
                    // Every reply first goes through the identifier lookup. If that yields "No
                    // encontrado", the status icon turns off and nothing else is parsed.
                    IMEI = Utilidades.getImeiSyrusBLE(getApplicationContext(), dato);
                    if (IMEI.equals("No encontrado")){
                        ImageView imageViewEstadocnx = (ImageView) findViewById(R.id.imageViewEstadoConex);
                        imageViewEstadocnx.setImageResource(R.drawable.bluetoothoff);
                        Log.i("BLE_SYRUS","ERROR VACIO");
                    }else{
                        TextView title = (TextView) findViewById(R.id.textView4BLETitulo_diag);
                        title.setText("PANEL DE DIAGNÓSTICO-" +  IMEI);
                        ImageView imageViewEstadocnx = (ImageView) findViewById(R.id.imageViewEstadoConex);
                        imageViewEstadocnx.setImageResource(R.drawable.bluetoothconnect);

                        int estadoPanel = estadoPanelDiagnostivo;

                        // A reply carries no link to the query that caused it, so every reply in a
                        // panel is offered to all of that panel's parsers. Each parser checks the
                        // reply's own tag and ignores replies that are not its own.
                        if (estadoPanel == PANEL_COMUNICACION) {
                            try {


                                ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());

                                analizarEstadoRed(dato);
                                analizarOperadorSim(dato);
                                analizarStatus(dato);
                                analizarBateriaSyrus(dato);
                                // substring(1, 4) takes the three characters after the leading
                                // frame character, so ">RPV...<" gives "RPV". analizarDatos
                                // forwards only strings of at least four characters, so this
                                // cannot run past the end. The reply is stored before
                                // analizarUbicacion because that method reads it back from
                                // preferences.
                                if (dato.substring(1, 4).equals("RPV")) {
                                    Utilidades.guardarComandoQPV(getApplicationContext(), dato);
                                    analizarUbicacion();
                                }

                                // Clearing the busy flag lets the next timer tick send the next
                                // query; until then MaquinaEstadoComunicacion sends nothing.
                                datosConfiguracion.setBandConsultaComunicacion(0);
                                Log.i("MaquinaComunicacion","RESPUESTA: "+dato);

                            } catch (Exception e) {
                                Log.i("MaquinaComunicacion", "Exception: "+e.getMessage()+"dato: "+dato);
                            }
                            // Each panel branch returns so that a reply updates only the active
                            // panel.
                            return;

                        }else if (estadoPanel == PANEL_DIAGNOSTICO){
                            try {
                                ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
                                analizarEntrada(dato);
                                analizarBateriaSyrusPerif(dato);
                                analizarSalida(dato);
                                datosConfiguracion.setBandConsultaPeriferico(0);
                                Log.i("MaquinaPeriferico","RESPUESTA: "+dato);

                            } catch (Exception e) {
                                Log.i("MaquinaPeriferico", "Exception: "+e.getMessage()+"dato: "+dato);
                                // The catch clears the busy flag as well, so a reply that fails to
                                // parse does not stop the peripheral cycle.
                                ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
                                datosConfiguracion.setBandConsultaPeriferico(0);
                            }
                            return;
                        }else if (estadoPanel == PANEL_VEHICULO){
                            try {
                                // Flag 1 means polling is running and each reply holds a single
                                // value. Flag 0 means the reply answers the ECU diagnostic query
                                // sent by consultarDatosGeneralesVehiculo.
                                if (bandMaquinaEstadoDiagVehiculo != 0) {
                                    ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
                                    analizarIgnicion(dato);
                                    analizarBateriaVehiculo(dato);
                                    analizarBoardComputerFuel(dato);
                                    analizarRPM(dato);
                                    analizarVelocidad(dato);
                                    // The vehicle busy flag is cleared only on this polling path;
                                    // while the diagnostic answer is awaited it is left untouched.
                                    datosConfiguracion.setBandConsultaVehiculo(0);
                                    Log.i("MAQUINA_COMPLETA","RESPUESTA: "+dato);
                                    debug = debug + " ++ RESPUESTA: "+dato;
                                    TextView debugL = (TextView) findViewById(R.id.textViewDebug);
                                    debugL.setText(debug);

                                } else {
                                    // The answer is kept only when EcuMonitor reports an estado
                                    // above 0. Otherwise ecuDiganostico keeps its reset value, and
                                    // the next reply is tried the same way.
                                    new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);
                                    EcuDiganostico eur = EcuMonitor.getEcuDiagnostico(dato);
                                    if (eur.getEstado() > 0) {
                                        ecuDiganostico = eur;
                                        analizarEcuDiagnostico();
                                    }
                                }
                            }catch (Exception e){
                                Log.i("MAQUINA_COMPLETA","Exception: "+e.getMessage()+"dato: "+dato);

                            }
                            return;
                        }else {
                            // Panel 0: only the reply to the startup QPV command matters here. It
                            // is stored and the panels are built, which in turn opens the
                            // communication panel.
                            new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);
                            if (dato.substring(1, 4).equals("RPV")) {
                                Utilidades.guardarComandoQPV(getApplicationContext(), dato);
                                configuracionVistas();
                            }
                        }

                    }
                } else{
                    Log.i("BLE_SYRUS","ERROR VACIO");
                }
            }
        }
    };

    /**
     * Output reply: field 0 is the tag, field 1 the output number and field 2 its level. Numbers
     * "1" and "2" select row 0 and 1; any other number leaves the index at -1, so no row changes.
     * Any exception from the helper or from indexing is swallowed, and the views keep their
     * previous state.
     */
    private boolean analizarSalida(String dato) {
        boolean flag = false;
        try {
            String[] outRespuesta = Utilidades.getEstadoSalida(getApplicationContext(), dato);
            if (outRespuesta[0].equals(ComandosSyrus.CONSULTAR_OUTPUT_RESPUESTA)) {
                int outputN = -1;
                switch (outRespuesta[1]) {
                    case "1":
                        outputN = 0;
                        break;
                    case "2":
                        outputN = 1;
                        break;
                    default:
                        break;
                }

                // Level "1" paints the row green with ON; every other level, "0" included, paints
                // it red with OFF.
                switch (outputN){
                    case 0:{
                        if(outRespuesta[2].equals("1")){
                            TextView linea = (TextView) findViewById(R.id.textViewColorOut1_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewOutput1Dato_perif);
                            dtopcn.setText("ON");
                        }else  {
                            TextView linea = (TextView) findViewById(R.id.textViewColorOut1_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewOutput1Dato_perif);
                            dtopcn.setText("OFF");
                        }
                        break;
                    }
                    case 1:{
                        if(outRespuesta[2].equals("1")){
                            TextView linea = (TextView) findViewById(R.id.textViewColorOut2_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewOutPut2Dato_Peri);
                            dtopcn.setText("ON");
                        }else  {
                            TextView linea = (TextView) findViewById(R.id.textViewColorOut2_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewOutPut2Dato_Peri);
                            dtopcn.setText("OFF");
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Input reply with the same layout as the output reply: number "1" to "4" selects row 0 to 3.
     * For example, fields tag, "3", "1" turn input 3 green with ON. Other numbers change nothing,
     * and other levels show red OFF.
     */
    private boolean analizarEntrada(String dato) {
        boolean flag = false;
        try {
            String[] inRespuesta = Utilidades.getEstadoEntrada(getApplicationContext(), dato);
            if (inRespuesta[0].equals(ComandosSyrus.CONSULTAR_INPUT_RESPUESTA)) {
                int inputN = -1;
                switch (inRespuesta[1]) {
                    case "1":
                        inputN = 0;
                        break;
                    case "2":
                        inputN = 1;
                        break;
                    case "3":
                        inputN = 2;
                        break;
                    case "4":
                        inputN = 3;
                        break;
                    default:
                        break;
                }

                switch (inputN){
                    case 0:{
                        if(inRespuesta[2].equals("1")){
                            TextView linea = (TextView) findViewById(R.id.textViewInp1_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput1Dato_perif);
                            dtopcn.setText("ON");
                        }else  {
                            TextView linea = (TextView) findViewById(R.id.textViewInp1_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput1Dato_perif);
                            dtopcn.setText("OFF");
                        }
                        break;
                    }
                    case 1:{
                        if(inRespuesta[2].equals("1")){
                            TextView linea = (TextView) findViewById(R.id.textViewColorInput2_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput2Dato_perif);
                            dtopcn.setText("ON");
                        }else  {
                            TextView linea = (TextView) findViewById(R.id.textViewColorInput2_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput2Dato_perif);
                            dtopcn.setText("OFF");
                        }
                        break;
                    }
                    case 2:{
                        if(inRespuesta[2].equals("1")){
                            TextView linea = (TextView) findViewById(R.id.textViewColorInput3_peri);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput3_Dato_peri);
                            dtopcn.setText("ON");
                        }else  {
                            TextView linea = (TextView) findViewById(R.id.textViewColorInput3_peri);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput3_Dato_peri);
                            dtopcn.setText("OFF");
                        }
                        break;
                    }
                    case 3:{
                        if(inRespuesta[2].equals("1")){
                            TextView linea = (TextView) findViewById(R.id.textViewColorInput4_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput4Dato_perif);
                            dtopcn.setText("ON");
                        }else  {
                            TextView linea = (TextView) findViewById(R.id.textViewColorInput4_perif);
                            linea.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                            TextView dtopcn = (TextView) findViewById(R.id.textViewInput4Dato_perif);
                            dtopcn.setText("OFF");
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Peripheral-panel reading of the Syrus battery. Field 1 equal to "1" labels the main supply,
     * anything else the backup supply. Field 2 is shown with an "mv" suffix. Field 3 must be an
     * integer percentage that drives the text and gauge; if it is not, parseInt throws after the
     * supply label was already set, and the rest is skipped.
     */
    private boolean analizarBateriaSyrusPerif(String dato) {

        boolean flag = false;
        try {

            String[] batRespuesta = Utilidades.getBateriaSyrus(getApplicationContext(), dato);
            if (batRespuesta[0].equals(ComandosSyrus.CONSULTAR_BATERIA_SYRUS_RESPUESTA)) {
                if (batRespuesta[1].equals("1")) {
                    TextView estadoBat = (TextView) findViewById(R.id.textViewBatSarus_Per);
                    estadoBat.setText("Bateria Syrus - Alimentación Principal");

                } else {
                    TextView estadoBat = (TextView) findViewById(R.id.textViewBatSarus_Per);
                    estadoBat.setText("Bateria Syrus - Alimentación Respaldo");
                }
                Integer porcBat = Integer.parseInt(batRespuesta[3]);

                TextView volBat = (TextView) findViewById(R.id.textViewVolSys_Perif);
                volBat.setText(batRespuesta[2]+"mv");

                TextView PorBat = (TextView) findViewById(R.id.textViewPorcSyr_Perif);
                PorBat.setText(Integer.toString(porcBat) + "%");

                batteryindicatorSyrusPerif = (BatteryIndicatorGauge) findViewById(R.id.SyrusBatIndicator);
                batteryindicatorSyrusPerif.setValue(porcBat, 1000, 300);
            }

        } catch (Exception e) {
        }
        return flag;
    }
    /**
     * Communication-panel reading of the same battery reply. Field 1 "1" shows the supply icon and
     * any other value hides it. Field 3 is parsed as an integer percentage, so "87" shows 87% and
     * moves the gauge to 87.
     */
    private boolean analizarBateriaSyrus(String dato) {

        boolean flag = false;
        try {

            String[] batRespuesta = Utilidades.getBateriaSyrus(getApplicationContext(), dato);
            if (batRespuesta[0].equals(ComandosSyrus.CONSULTAR_BATERIA_SYRUS_RESPUESTA)) {
                if (batRespuesta[1].equals("1")) {
                    ImageView estadoBat = (ImageView) findViewById(R.id.imageView24BateriaSyr);
                    estadoBat.setVisibility(View.VISIBLE);

                } else {
                    ImageView estadoBat = (ImageView) findViewById(R.id.imageView24BateriaSyr);
                    estadoBat.setVisibility(View.INVISIBLE);
                }
                Integer porcBat = Integer.parseInt(batRespuesta[3]);

                TextView PorBat = (TextView) findViewById(R.id.textViewbateriaSyr);
                PorBat.setText(Integer.toString(porcBat) + "%");

                batteryindicatorSyrus = (BatteryIndicatorGauge) findViewById(R.id.batteryindicatorSyrus);
                batteryindicatorSyrus.setValue(porcBat, 1000, 300);
            }

        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Status reply: field 1 is shown as the satellite count, and field 2 is HDOP in hundredths, so
     * "125" becomes 1.25. String.format uses the default locale, so the decimal separator may be a
     * comma.
     */
    private boolean analizarStatus(String dato) {

        boolean flag = false;
        try {

            String[] estadoRespuesta = Utilidades.getStatus(getApplicationContext(), dato);
            if (estadoRespuesta[0].equals(ComandosSyrus.CONSULTAR_STATUS_RESPUESTA)) {
                flag = true;
                String numeroSatelites = estadoRespuesta[1];
                Float hdop = Float.parseFloat(estadoRespuesta[2]);
                hdop = hdop / 100;
                String estadoHdop = String.format("%.2f", hdop);

                TextView satelites = (TextView) findViewById(R.id.textViewSatelites_diagSy);
                satelites.setText("Satelites: " + numeroSatelites);

                TextView estadohdop = (TextView) findViewById(R.id.textViewHDOP_diagSy);
                estadohdop.setText("HDOP: " + estadoHdop);
            }

        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Serving-cell reply: field 1 is shown as the operator text. This method has no try/catch, so
     * an exception from the helper propagates to the receiver's catch.
     */
    private boolean analizarOperadorSim(String dato) {
        boolean flag = false;
        String[] respuesta = Utilidades.getServingCell(getApplicationContext(), dato);
        if (respuesta[0].equals(ComandosSyrus.CONSULTAR_SERVING_CELL_RESPUESTA)) {
            flag = true;
            String operador = respuesta[1];
            TextView operadorText = (TextView) findViewById(R.id.textViewOperador_diagSy);
            operadorText.setText(operador);
        }
        return flag;
    }

    /**
     * Reads back the QPV reply the receiver just saved and shows its coordinates. With a ready map
     * it removes earlier markers, adds one titled with the current identifier, and moves the
     * camera there at zoom 14.
     */
    private void analizarUbicacion() {
        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        ComandoQPV infoQPV = datosConfiguracion.getComandoQPV();

        TextView latU = (TextView) findViewById(R.id.textViewLatitud_diagSyr);
        String latitudTexto = "Latitud: " + Double.toString(infoQPV.getLatitud());
        latU.setText(latitudTexto);

        TextView lonU = (TextView) findViewById(R.id.textViewLongitud_DiagSyr);
        String longitudTexto = "Longitud: " + Double.toString(infoQPV.getLongitud());
        lonU.setText(longitudTexto);


        if(mMap!=null){
            mMap.clear();
            LatLng ubicacion = new LatLng(infoQPV.getLatitud(), infoQPV.getLongitud());
            mMap.addMarker(new MarkerOptions().position(ubicacion).title(IMEI));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 14));

        }


    }

    /**
     * Network-status reply. estado 2 returns without touching the views. Other positive values
     * fill the SIM, RSSI, APN, destination and socket texts. 0 or below resets them to
     * placeholders, turns both icons off and hands the progress dialog back.
     */
    private void analizarEstadoRed(String dato) {

        NetworkStatusSyrus respuesta = Utilidades.getNetworkStatus(getApplicationContext(), dato);
        if (respuesta.getEstado()>0){
            if (respuesta.getEstado()==2){
                return;
            }

            TextView insertedSim = (TextView) findViewById(R.id.textViewInsertedSim_diagSy);
            insertedSim.setText(respuesta.getSimInsertState()+"");

            TextView stateSim = (TextView) findViewById(R.id.textViewStateSim_diagSy);
            stateSim.setText("Estado: " +respuesta.getSimState());

            TextView Rssi = (TextView) findViewById(R.id.textViewRSSI_diagSy);
            Rssi.setText("RSSI: "+respuesta.getGsmRSSI());

            TextView Apn = (TextView) findViewById(R.id.textViewApn_diagSy);
            Apn.setText("APN: "+respuesta.getApn());

            TextView ipPort = (TextView) findViewById(R.id.textViewSocket_diagSy);
            ipPort.setText(respuesta.getAddressIPdestination());

            TextView stateSocket = (TextView) findViewById(R.id.textViewStateConeSock_digSy);
            stateSocket.setText("Estado: "+respuesta.getSocketConnectionState());

            // Both icon choices are exact string matches against these texts; any other value,
            // including a different spelling, shows the connected icon.
            if (respuesta.getGPRSRegisterState().equals("No resgistrado")){
                ImageView imageNetworkGCom = (ImageView) findViewById(R.id.imageViewComunInter_diagSy);
                imageNetworkGCom.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetworkoff));

            }else{
                ImageView imageNetworkGCom = (ImageView) findViewById(R.id.imageViewComunInter_diagSy);
                imageNetworkGCom.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetwork));

            }

            if (respuesta.getSocketConnectionState().equals("No conectado")){
                ImageView imageNetworkServer = (ImageView) findViewById(R.id.imageViewComunServer_diagSy);
                imageNetworkServer.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetworkoff));

            }else{
                ImageView imageNetworkServer = (ImageView) findViewById(R.id.imageViewComunServer_diagSy);
                imageNetworkServer.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetwork));

            }

        }else{

            TextView insertedSim = (TextView) findViewById(R.id.textViewInsertedSim_diagSy);
            insertedSim.setText("-");

            TextView stateSim = (TextView) findViewById(R.id.textViewStateSim_diagSy);
            stateSim.setText("-");

            TextView Rssi = (TextView) findViewById(R.id.textViewRSSI_diagSy);
            Rssi.setText("Sin información");

            TextView Operador = (TextView) findViewById(R.id.textViewOperador_diagSy);
            Operador.setText("-");

            TextView Apn = (TextView) findViewById(R.id.textViewApn_diagSy);
            Apn.setText("Sin información");

            TextView ipPort = (TextView) findViewById(R.id.textViewSocket_diagSy);
            ipPort.setText("-");

            TextView stateSocket = (TextView) findViewById(R.id.textViewStateConeSock_digSy);
            stateSocket.setText("Sin información");

            ImageView imageNetworkGCom = (ImageView) findViewById(R.id.imageViewComunInter_diagSy);
            imageNetworkGCom.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetworkoff));

            ImageView imageNetworkServer = (ImageView) findViewById(R.id.imageViewComunServer_diagSy);
            imageNetworkServer.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetworkoff));

            new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);

        }

    }

    /**
     * Fuel reply: field 1 is a whole number in tenths of a percent, so "755" shows "75.5%" and
     * sets the gauge to 75.5. "No encontrado" is skipped before parsing, and text that fails to
     * parse leaves the views unchanged.
     */
    private boolean analizarBoardComputerFuel(String dato) {
        boolean flag = false;
        String[] respuesta = Utilidades.getComputerFuelLevelhBLE(getApplicationContext(), dato);
        if (respuesta[0].equals(ComandosSyrus.CONSULTAR_COMPUTER_FUEL_LEVEL_ECU_RESPUESTA)) {
            flag = true;
            String fuelEt = respuesta[1];
            if (!fuelEt.equals("No encontrado")) {
                try {
                    // Rejects values that are not whole numbers
                    Integer.parseInt(fuelEt);
                    float fuel = Float.parseFloat(fuelEt) / 10;
                    fuelEt = String.format("%.1f", fuel);
                    TextView combustibleV = (TextView) findViewById(R.id.textViewCombustuble_digSyr);
                    combustibleV.setText("Combistible: " + fuelEt + "%");

                    combustibleindicator.setValue(fuel, 1000, 300);
                } catch (Exception e) {

                }
            }
        }
        return flag;
    }

    /**
     * Vehicle battery reply in millivolts. Below 13800 the gauge is set to 10, otherwise to 99, so
     * it acts as a two-level indicator. The text shows volts with three decimals: "12600" gives
     * gauge 10 and "Bateria: 12.600 V"; "14100" gives gauge 99 and 14.100 V.
     */
    private boolean analizarBateriaVehiculo(String dato) {
        boolean flag = false;
        String[] respuesta = Utilidades.getBateriaVhBLE(getApplicationContext(), dato);
        if (respuesta[0].equals(ComandosSyrus.CONSULTAR_BATERIA_ECU_RESPUESTA)) {
            flag = true;
            String bateriaV = respuesta[1];
            if (!bateriaV.equals("No encontrado")) {
                try {
                    Integer batV = Integer.parseInt(bateriaV);
                    if (batV < 13800){
                        batteryindicator.setValue(10.0f, 1000, 300);
                    }else{
                        batteryindicator.setValue(99.0f, 1000, 300);
                    }
                    float bat = Float.parseFloat(bateriaV) / 1000;
                    String voltaje = String.format("%.3f", bat);

                    TextView bateriaC = (TextView) findViewById(R.id.textViewBateriapor_diagSyr);
                    bateriaC.setText("Bateria: " + voltaje + " V");
                    Log.i("BLE_SYRUS", "analizarBateriaVehiculo :"+bateriaV);


                } catch (Exception e) {

                }
            }
        }
        return flag;
    }

    /**
     * Shows the ECU state and protocol for any accepted answer. Only estado 1 fills the list, with
     * status parameters first and extended ones after, and starts vehicle polling. Starting means
     * flag 1, play hidden, pause shown, then state 1, counter 0 and busy flag 0 stored before the
     * 500 ms timer starts.
     */
    private void analizarEcuDiagnostico() {

        TextView texto = (TextView) findViewById(R.id.textViewEstadoEcu_diagSy);
        texto.setText(ecuDiganostico.getEstadoEcu());

        texto = (TextView) findViewById(R.id.textViewProtocolo_diagSyr);
        texto.setText(ecuDiganostico.getProtocolo());

        // A new list and a new adapter are attached each time, so rows from an earlier answer
        // never mix with the new ones.
        listaEcuDatos= new ArrayList<>();
        if (ecuDiganostico.getEstado() == 1){

            if(ecuDiganostico.getParametrosStatus().size()>0){
                for(EcuDatos item: ecuDiganostico.getParametrosStatus()){
                    listaEcuDatos.add(item);
                }
            }
            if(ecuDiganostico.getParametrosStatusExt().size()>0){
                for(EcuDatos item: ecuDiganostico.getParametrosStatusExt()){
                    listaEcuDatos.add(item);
                }
            }

            recyclerViewEcuDatos = (RecyclerView) findViewById(R.id.Recyclerview_EcuDato);
            adaptadorEcuDatos = new AdaptadorEcuDatos(listaEcuDatos);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerViewEcuDatos.setLayoutManager(layoutManager);
            recyclerViewEcuDatos.setItemAnimator(new DefaultItemAnimator());
            recyclerViewEcuDatos.setAdapter(adaptadorEcuDatos);

            bandMaquinaEstadoDiagVehiculo = 1;
            FloatingActionButton buttonplay = (FloatingActionButton) findViewById(R.id.floatingPlayPausVeh_diagSy);
            buttonplay.hide();

            FloatingActionButton buttonpause = (FloatingActionButton) findViewById(R.id.floatingPause_diagSy);
            buttonpause.show();

            // State, counter and busy flag are stored before consultarRPM because its first tick
            // fires immediately and reads them.
            ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
            datosConfiguracion.setEstadoConsultaVehiculo(1);
            datosConfiguracion.setContadorConsultaVehiculo(0);
            datosConfiguracion.setBandConsultaVehiculo(0);
            consultarRPM();

        }


    }

    /**
     * Ignition reply: the tag must be exactly RSSF00. Field 1 "1" paints the card green with
     * ENCENDIDO; any other value paints it red with APAGADO.
     */
    private boolean analizarIgnicion(String dato) {
        //RSSF00 Encendido/Apagado
        boolean flag = false;
        String[] respuesta = Utilidades.getIgnicionSyrusBLE(getApplicationContext(), dato);
        if (respuesta[0].equals("RSSF00")) {
            Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE Ignicion: dato"+dato);
            flag = true;
            String ignicion = respuesta[1];
            if (!ignicion.equals("No encontrado")) {
                try {
                    if (ignicion.equals("1")) {
                        CardView imagenFondo = (CardView) findViewById(R.id.cardIgnicion);
                        imagenFondo.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));

                        TextView imagenCirculo = (TextView) findViewById(R.id.textViewOn_OffVH_diagSyr);
                        imagenCirculo.setText("ENCENDIDO");
                        Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE Ignicion: Encendido");

                    } else {
                        CardView imagenFondo = (CardView) findViewById(R.id.cardIgnicion);
                        imagenFondo.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));

                        TextView imagenCirculo = (TextView) findViewById(R.id.textViewOn_OffVH_diagSyr);
                        imagenCirculo.setText("APAGADO");
                        Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE Ignicion: Apagado");

                    }

                } catch (Exception e) {

                }
            }
        }
        return flag;
    }

    /**
     * Speed reply tagged RXAOS: field 1 is parsed as a decimal and animates the speed gauge, whose
     * scale set in configurarVehiculo runs 0 to 120. The raw text is shown with km/h, and
     * non-numeric text is ignored.
     */
    private boolean analizarVelocidad(String dato) {
        //velocidad
        boolean flag = false;
        String[] respuesta = Utilidades.getVelocidadSyrusBLE(getApplicationContext(), dato);
        if (respuesta[0].equals("RXAOS")) {
            flag = true;
            String velocidad = respuesta[1];
            if (!velocidad.equals("No encontrado")) {
                try {
                    double velocidadEnt = Double.parseDouble(velocidad);
                    speedometerVel.setSpeed(velocidadEnt, 900, 300);
                    TextView velocidadText = (TextView) findViewById(R.id.textViewVelocidad_diagSyr);
                    velocidadText.setText("Velocidad: " + velocidad + " km/h");
                    Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE velocidad: "+velocidad);

                } catch (Exception e) {

                }
            }
        }
        return flag;
    }

    /**
     * RPM reply tagged RXAOE: the value is divided by 1000 for the gauge, whose scale runs 0 to 6.
     * For example, "2500" puts the needle at 2.5 in the yellow band from 2 to 3, while the label
     * shows the raw 2500.
     */
    private boolean analizarRPM(String dato) {
        //rpm
        boolean flag = false;
        String[] rpm = Utilidades.getRPMSyrusBLE(getApplicationContext(), dato);
        if (rpm[0].equals("RXAOE")) {
            flag = true;
            String rpmV = rpm[1];
            if (!rpmV.equals("No encontrado")) {
                try {
                        double rpmInt = Double.parseDouble(rpmV)/1000;
                        speedometer.setSpeed(rpmInt, 900, 300);
                        TextView rpmText = (TextView) findViewById(R.id.textViewRPM_diagSyr);
                        rpmText.setText("RPM: " + rpmV);
                        Log.i("PRUEBA_RPM", "BROADCAST_DATO_SYRUS_BLE rpm: "+rpmV);


                } catch (Exception e) {

                }
            }
        }
        return flag;
    }
    /**
     * Shows the progress dialog and the off icon, asks the user to enable Bluetooth if it is off,
     * then calls connectGatt for the address stored in preferences. With autoConnect true the
     * stack waits for the device to become available instead of attempting one direct connection.
     * Every outcome arrives in connectCallback.
     */
    private void establecerComunicacion() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2,DiagnosticoActivity.this, null);
        ImageView imageViewEstadocnx = (ImageView) findViewById(R.id.imageViewEstadoConex);
        imageViewEstadocnx.setImageResource(R.drawable.bluetoothoff);
        btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = btManager.getAdapter();
        btScanner = btAdapter.getBluetoothLeScanner();

        // The enable request is not awaited; connectGatt below runs straight after it.
        if (btAdapter != null && !btAdapter.isEnabled()) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
        }

        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        // getRemoteDevice needs a valid Bluetooth address string and rejects a malformed one with
        // an exception, so the saved address must be set beforehand.
        BluetoothDevice dispositivo = btAdapter.getRemoteDevice(datosConfiguracion.getMacBleSyrus());
        dispositivo.connectGatt(this, true, connectCallback);

    }
    /**
     * Runs when the first position reply arrives. Each panel has two buttons, one shown when that
     * panel is selected and one when it is not; both call the same method so either can be tapped.
     * Ends by opening the communication panel.
     */
    private void configuracionVistas(){

        constraintLayoutComunicacion = (ConstraintLayout) findViewById(R.id.contrainComunicacion);
        constraintLayoutPeriferico = (ConstraintLayout) findViewById(R.id.constrainPeriferico);
        constraintLayoutVehiculo = (ConstraintLayout) findViewById(R.id.constrainVehiculo);

        Button buttonC = (Button) findViewById(R.id.buttonComunicacion_diagSyr);
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurarComunicacion();
            }
        });
        Button buttonCN = (Button) findViewById(R.id.buttonComunicacionN_diagSyr);
        buttonCN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurarComunicacion();
            }
        });

        Button buttonP = (Button) findViewById(R.id.buttonPerifericos_diagSyr);
        buttonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurarPerificos();
            }
        });
        Button buttonPN = (Button) findViewById(R.id.buttonPerifericosN_diagSyr);
        buttonPN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurarPerificos();
            }
        });

        Button buttonV = (Button) findViewById(R.id.buttonVehiculo_diagSyr);
        buttonV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurarVehiculo();
            }
        });
        Button buttonVN = (Button) findViewById(R.id.buttonVehiculoN_diagSyr);
        buttonVN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurarVehiculo();
            }
        });


        configurarComunicacion();

    }
    /**
     * Switching to communication: the routing state is set first so replies still in flight are
     * parsed for this panel. The other machines' flags are cleared and every timer is cancelled,
     * so only one machine queries the device.
     */
    public void configurarComunicacion(){
        progressDialog = new Utilidades().manejoDialogoProgreso(2,DiagnosticoActivity.this, null);
        estadoPanelDiagnostivo = PANEL_COMUNICACION;
        bandMaquinaEstadoDiagVehiculo = 0;
        bandMaquinaEstadoDiagPeriferico = 0;

        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerVelocidad!=null){
            timerVelocidad.cancel();
            timerVelocidad=null;
        }
        if(timerIgnicion!=null){
            timerIgnicion.cancel();
            timerIgnicion=null;
        }

        if(timerComunicacion!=null){
            timerComunicacion.cancel();
            timerComunicacion=null;
        }

        if (timerPerifericos!=null){
            timerPerifericos.cancel();
            timerPerifericos = null;
        }

        // From each button pair, this panel's selected variant and the other panels' plain
        // variants are shown.
        Button buttonV = (Button) findViewById(R.id.buttonComunicacion_diagSyr);
        buttonV.setVisibility(View.VISIBLE);
        Button buttonVN = (Button) findViewById(R.id.buttonComunicacionN_diagSyr);
        buttonVN.setVisibility(View.INVISIBLE);

        Button buttonP = (Button) findViewById(R.id.buttonPerifericos_diagSyr);
        buttonP.setVisibility(View.INVISIBLE);
        Button buttonPN = (Button) findViewById(R.id.buttonPerifericosN_diagSyr);
        buttonPN.setVisibility(View.VISIBLE);

        Button buttonC = (Button) findViewById(R.id.buttonVehiculo_diagSyr);
        buttonC.setVisibility(View.INVISIBLE);
        Button buttonCN = (Button) findViewById(R.id.buttonVehiculoN_diagSyr);
        buttonCN.setVisibility(View.VISIBLE);

        constraintLayoutComunicacion.setVisibility(View.VISIBLE);
        constraintLayoutPeriferico.setVisibility(View.GONE);
        constraintLayoutVehiculo.setVisibility(View.GONE);

        // The map fragment is created only if the container holds none; either way getMapAsync
        // leads to onMapReady, which stores the map and marks the last saved position.
        FragmentManager fragmentManager = getSupportFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewDiagSy);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.mapViewDiagSy, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);


        // Widgets are reset to placeholders so values from an earlier visit are not shown until
        // fresh replies arrive.
        batteryindicatorSyrus = (BatteryIndicatorGauge) findViewById(R.id.batteryindicatorSyrus);
        batteryindicatorSyrus.setValue(0, 1000, 300);

        TextView insertedSim = (TextView) findViewById(R.id.textViewInsertedSim_diagSy);
        insertedSim.setText("-");

        TextView stateSim = (TextView) findViewById(R.id.textViewStateSim_diagSy);
        stateSim.setText("-");

        TextView Rssi = (TextView) findViewById(R.id.textViewRSSI_diagSy);
        Rssi.setText("Sin información");

        TextView Operador = (TextView) findViewById(R.id.textViewOperador_diagSy);
        Operador.setText("-");

        TextView Apn = (TextView) findViewById(R.id.textViewApn_diagSy);
        Apn.setText("Sin información");

        TextView ipPort = (TextView) findViewById(R.id.textViewSocket_diagSy);
        ipPort.setText("-");

        TextView stateSocket = (TextView) findViewById(R.id.textViewStateConeSock_digSy);
        stateSocket.setText("Sin información");

        TextView bateriaS = (TextView) findViewById(R.id.textViewbateriaSyr);
        bateriaS.setText("-%");

        TextView lat = (TextView) findViewById(R.id.textViewLatitud_diagSyr);
        lat.setText("Latitud: " + "-");

        TextView lon = (TextView) findViewById(R.id.textViewLongitud_DiagSyr);
        lon.setText("Longitud: " + "-");

        TextView satelites = (TextView) findViewById(R.id.textViewSatelites_diagSy);
        satelites.setText("Satelites: " + "-");

        TextView hdop = (TextView) findViewById(R.id.textViewHDOP_diagSy);
        hdop.setText("HDOP: " + "-");

        ImageView imageNetworkGCom = (ImageView) findViewById(R.id.imageViewComunInter_diagSy);
            imageNetworkGCom.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetworkoff));

            ImageView imageNetworkServer = (ImageView) findViewById(R.id.imageViewComunServer_diagSy);
            imageNetworkServer.setImageDrawable(getResources().getDrawable(R.drawable.accesspointnetworkoff));


        // State 1 and busy 0 are stored before the flag is raised and the timer started, because
        // the first tick runs at once and reads them.
        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        datosConfiguracion.setEstadoConsultaComunicacion(1);
        datosConfiguracion.setBandConsultaComunicacion(0);
        bandMaquinaEstadoDiagComunicacion = 1;
        consultarParametrosComunicacion();

    }
    /**
     * One step of the communication cycle, run on the main thread by the timer. While the busy
     * flag is 1, meaning the receiver has not parsed the previous reply, a tick does nothing.
     * Otherwise it marks busy, sends the query for the stored state and stores the next state: 2,
     * 3, 4, 5, then 1. One query per tick means a five-query round needs at least five ticks, 7.5
     * s.
     */
    private void MaquinaEstadoComunicacion() {
        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        if (datosConfiguracion.getBandConsultaComunicacion() == 0) {
            datosConfiguracion.setBandConsultaComunicacion(1);
            int estado = datosConfiguracion.getEstadoConsultaComunicacion();
            if (bandMaquinaEstadoDiagComunicacion == 1){
                switch (estado) {
                    case Constantes.ESTADO_DIAGNOSTICO_CM_RED:
                        enviarComando(ComandosSyrus.CONSULTAR_NETWORK_STATUS);
                        datosConfiguracion.setEstadoConsultaComunicacion(2);
                        Log.i("MaquinaComunicacion", "ESTADO_DIAGNOSTICO_CM_RED");

                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_CM_GPS:
                        enviarComando(ComandosSyrus.CONSULTAR_POSICION);
                        datosConfiguracion.setEstadoConsultaComunicacion(3);
                        Log.i("MaquinaComunicacion", "ESTADO_DIAGNOSTICO_CM_GPS");

                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_CM_OPERADOR:
                        enviarComando(ComandosSyrus.CONSULTAR_SERVING_CELL);
                        datosConfiguracion.setEstadoConsultaComunicacion(4);
                        Log.i("MaquinaComunicacion", "ESTADO_DIAGNOSTICO_CM_OPERADOR");

                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_CM_STATUS:
                        enviarComando(ComandosSyrus.CONSULTAR_STATUS);
                        datosConfiguracion.setEstadoConsultaComunicacion(5);
                        Log.i("MaquinaComunicacion", "ESTADO_DIAGNOSTICO_CM_STATUS");

                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_CM_SYRUS:
                        enviarComando(ComandosSyrus.CONSULTAR_BATERIA_SYRUS);
                        datosConfiguracion.setEstadoConsultaComunicacion(1);
                        Log.i("MaquinaComunicacion", "ESTADO_DIAGNOSTICO_CM_SYRUS");
                        // After the last query of a round the progress dialog is handed back, so
                        // the dialog covers the first full round.
                        new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);
                        break;
                }
            }
        }
    }
    /**
     * Each tick goes from the Timer thread through a new AsyncTask to a main-looper Handler. The
     * state machine therefore runs on the same thread as the receiver, and the two never
     * interleave.
     */
    private void consultarParametrosComunicacion() {
        timerComunicacion = new Timer();
        TimerTask tarea = new TimerTask() {
            @Override
            public void run() {
                // doInBackground only posts the step to the main thread; views and the shared busy
                // flag are touched there, not in the background.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MaquinaEstadoComunicacion();
                            }
                        });
                        return null;
                    }
                }.execute();
            }
        };
        // First tick immediately, then every 1500 ms until the timer is cancelled.
        timerComunicacion.schedule(tarea, 0, 1500);
    }

    /**
     * Switching to peripherals follows the same pattern as configurarComunicacion. It resets the
     * battery text, the voltages and the four input and two output rows to white with "-" before
     * starting the peripheral cycle.
     */
    public void configurarPerificos(){
        progressDialog = new Utilidades().manejoDialogoProgreso(2,DiagnosticoActivity.this, null);
        estadoPanelDiagnostivo = PANEL_DIAGNOSTICO;
        bandMaquinaEstadoDiagVehiculo = 0;
        bandMaquinaEstadoDiagComunicacion = 0;
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerVelocidad!=null){
            timerVelocidad.cancel();
            timerVelocidad=null;
        }
        if(timerIgnicion!=null){
            timerIgnicion.cancel();
            timerIgnicion=null;
        }

        if(timerComunicacion!=null){
            timerComunicacion.cancel();
            timerComunicacion=null;
        }

        if (timerPerifericos!=null){
            timerPerifericos.cancel();
            timerPerifericos = null;
        }

        Button buttonV = (Button) findViewById(R.id.buttonComunicacion_diagSyr);
        buttonV.setVisibility(View.INVISIBLE);
        Button buttonVN = (Button) findViewById(R.id.buttonComunicacionN_diagSyr);
        buttonVN.setVisibility(View.VISIBLE);

        Button buttonP = (Button) findViewById(R.id.buttonPerifericos_diagSyr);
        buttonP.setVisibility(View.VISIBLE);
        Button buttonPN = (Button) findViewById(R.id.buttonPerifericosN_diagSyr);
        buttonPN.setVisibility(View.INVISIBLE);

        Button buttonC = (Button) findViewById(R.id.buttonVehiculo_diagSyr);
        buttonC.setVisibility(View.INVISIBLE);
        Button buttonCN = (Button) findViewById(R.id.buttonVehiculoN_diagSyr);
        buttonCN.setVisibility(View.VISIBLE);

        constraintLayoutComunicacion.setVisibility(View.GONE);
        constraintLayoutPeriferico.setVisibility(View.VISIBLE);
        constraintLayoutVehiculo.setVisibility(View.GONE);

        TextView bateriaS = (TextView) findViewById(R.id.textViewBatSarus_Per);
        bateriaS.setText("Bateria");

        TextView estadoSyrusPerif = (TextView) findViewById(R.id.textViewPorcSyr_Perif);
        estadoSyrusPerif.setText("-%");

        TextView voltajeSys = (TextView) findViewById(R.id.textViewVolSys_Perif);
        voltajeSys.setText("-");

        TextView voltajeInput = (TextView) findViewById(R.id.textViewVolSys_Perif);
        voltajeInput.setText("-");

        TextView voltajeOutPut = (TextView) findViewById(R.id.textViewVolSys_Perif);
        voltajeOutPut.setText("-");

        TextView input1 = (TextView) findViewById(R.id.textViewInp1_perif);
        input1.setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView dato1 = (TextView) findViewById(R.id.textViewInput1Dato_perif);
        dato1.setText("-");

        TextView input2 = (TextView) findViewById(R.id.textViewColorInput2_perif);
        input2.setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView dato2 = (TextView) findViewById(R.id.textViewInput2Dato_perif);
        dato2.setText("-");

        TextView input3 = (TextView) findViewById(R.id.textViewColorInput3_peri);
        input3.setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView dato3 = (TextView) findViewById(R.id.textViewInput3_Dato_peri);
        dato3.setText("-");

        TextView input4 = (TextView) findViewById(R.id.textViewColorInput4_perif);
        input4.setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView dato4 = (TextView) findViewById(R.id.textViewInput4Dato_perif);
        dato4.setText("-");

        TextView out1 = (TextView) findViewById(R.id.textViewColorOut1_perif);
        out1.setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView datoOut1 = (TextView) findViewById(R.id.textViewOutput1Dato_perif);
        datoOut1.setText("-");

        TextView out2 = (TextView) findViewById(R.id.textViewColorOut2_perif);
        out2.setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView datoOut2 = (TextView) findViewById(R.id.textViewOutPut2Dato_Peri);
        datoOut2.setText("-");

        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        datosConfiguracion.setEstadoConsultaPeriferico(1);
        datosConfiguracion.setBandConsultaPeriferico(0);
        bandMaquinaEstadoDiagPeriferico = 1;
        consultarParametrosPeriferico();
    }

    /**
     * Same dispatch path as consultarParametrosComunicacion: one peripheral step every 1500 ms,
     * starting at once.
     */
    private void consultarParametrosPeriferico() {
        timerPerifericos = new Timer();
        TimerTask tarea = new TimerTask() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                maquinaEstadoPerifericos();
                            }
                        });
                        return null;
                    }
                }.execute();
            }
        };
        timerPerifericos.schedule(tarea, 0, 1500);
    }


    /**
     * Peripheral cycle: battery, inputs 1 to 4, then outputs 1 and 2, storing next states 2
     * through 7 and then 1. Seven queries need at least seven ticks, 10.5 s. A tick that finds a
     * reply still pending only logs that the machine is busy.
     */
    public void maquinaEstadoPerifericos() {
        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        if (datosConfiguracion.getBandConsultaPeriferico() == 0) {
            datosConfiguracion.setBandConsultaPeriferico(1);
            int estado = datosConfiguracion.getEstadoConsultaPeriferico();
            if (bandMaquinaEstadoDiagPeriferico == 1){
                switch (estado) {
                    case Constantes.ESTADO_DIAGNOSTICO_PR_SYRUS:
                        enviarComando(ComandosSyrus.CONSULTAR_BATERIA_SYRUS);
                        datosConfiguracion.setEstadoConsultaPeriferico(2);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_SYRUS");

                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_PR_INPUT_1:
                        enviarComando(ComandosSyrus.CONSULTAR_INPUT_1);
                        datosConfiguracion.setEstadoConsultaPeriferico(3);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_INPUT_1");
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_PR_INPUT_2:
                        enviarComando(ComandosSyrus.CONSULTAR_INPUT_2);
                        datosConfiguracion.setEstadoConsultaPeriferico(4);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_INPUT_2");
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_PR_INPUT_3:
                        enviarComando(ComandosSyrus.CONSULTAR_INPUT_3);
                        datosConfiguracion.setEstadoConsultaPeriferico(5);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_INPUT_3");
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_PR_INPUT_4:
                        enviarComando(ComandosSyrus.CONSULTAR_INPUT_4);
                        datosConfiguracion.setEstadoConsultaPeriferico(6);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_INPUT_4");
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_PR_OUTPUT_1:
                        enviarComando(ComandosSyrus.CONSULTAR_OUTPUT_1);
                        datosConfiguracion.setEstadoConsultaPeriferico(7);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_OUTPUT_1");
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_PR_OUTPUT_2:
                        enviarComando(ComandosSyrus.CONSULTAR_OUTPUT_2);
                        datosConfiguracion.setEstadoConsultaPeriferico(1);
                        Log.i("MaquinaPeriferico", "ESTADO_DIAGNOSTICO_PR_OUTPUT_2");
                        new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);
                        break;
                }
            }
        }else{
            Log.i("MaquinaPeriferico","Maquina ocupada");
        }
    }

    /**
     * Switching to the vehicle panel stops the other two machines, sets up the gauges, wires the
     * buttons and sends the ECU diagnostic query. Polling starts only after a diagnostic answer
     * with estado 1 or a press of play.
     */
    public void configurarVehiculo(){
        if(timerComunicacion!=null){
            timerComunicacion.cancel();
            timerComunicacion=null;
        }

        if (timerPerifericos!=null){
            timerPerifericos.cancel();
            timerPerifericos = null;
        }

        bandMaquinaEstadoDiagComunicacion = 0;
        bandMaquinaEstadoDiagPeriferico = 0;

        estadoPanelDiagnostivo = PANEL_VEHICULO;
        debug ="";

        Button buttonV = (Button) findViewById(R.id.buttonComunicacion_diagSyr);
        buttonV.setVisibility(View.INVISIBLE);

        Button buttonVN = (Button) findViewById(R.id.buttonComunicacionN_diagSyr);
        buttonVN.setVisibility(View.VISIBLE);

        Button buttonP = (Button) findViewById(R.id.buttonPerifericos_diagSyr);
        buttonP.setVisibility(View.INVISIBLE);
        Button buttonPN = (Button) findViewById(R.id.buttonPerifericosN_diagSyr);
        buttonPN.setVisibility(View.VISIBLE);

        Button buttonC = (Button) findViewById(R.id.buttonVehiculo_diagSyr);
        buttonC.setVisibility(View.VISIBLE);
        Button buttonCN = (Button) findViewById(R.id.buttonVehiculoN_diagSyr);
        buttonCN.setVisibility(View.INVISIBLE);

        constraintLayoutComunicacion.setVisibility(View.GONE);
        constraintLayoutPeriferico.setVisibility(View.GONE);
        constraintLayoutVehiculo.setVisibility(View.VISIBLE);



       //speedometer
        speedometer  = (SpeedometerGauge) findViewById(R.id.speedometer);
        // RPM gauge in thousands: maximum 6 with a tick per unit, green up to 2, yellow 2 to 3,
        // red 3 to 6; the label converter prints whole numbers.
        speedometer.setMaxSpeed(6);
        speedometer.setMajorTickStep(1);
        speedometer.setMinorTicks(1);
        speedometer.addColoredRange(0, 2, Color.GREEN);
        speedometer.addColoredRange(2, 3, Color.YELLOW);
        speedometer.addColoredRange(3, 6, Color.RED);

        SpeedometerGauge.LabelConverter labelConverter = new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        };
        speedometer.setLabelConverter(labelConverter);
        speedometer.setLabelTextSize(20);
        speedometer.setSpeed(0, 500, 300);

        //speedometerVel
        speedometerVel  = (SpeedometerGauge) findViewById(R.id.speedometerVelocidad);
        // Existing colored ranges are cleared first because this method runs on every visit to the
        // panel. The scale is 0 to 120 km/h with major ticks every 10, green to 60, yellow to 90
        // and red to 120.
        speedometerVel.clearColoredRanges();
        speedometerVel.clearAnimation();
        speedometerVel.clearFocus();
        speedometerVel.setMaxSpeed(120);
        speedometerVel.setMajorTickStep(10);
        speedometerVel.setMinorTicks(5);
        speedometerVel.addColoredRange(0, 60, Color.GREEN);
        speedometerVel.addColoredRange(60, 90, Color.YELLOW);
        speedometerVel.addColoredRange(90, 120, Color.RED);
        SpeedometerGauge.LabelConverter labelConverterVel = new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        };
        speedometerVel.setLabelConverter(labelConverterVel);
        speedometerVel.setLabelTextSize(20);
        speedometerVel.setSpeed(0, 150, 30);


        //BatteryIndicatorGauge
        batteryindicator = (BatteryIndicatorGauge) findViewById(R.id.batteryindicator);
        // Vehicle battery gauge starts at 0 until the first battery reply arrives.
        batteryindicator.setValue(0, 1000, 300);

        //Combustible
        combustibleindicator = (BatteryIndicatorGauge) findViewById(R.id.Combustibleindicator);
        // Fuel gauge starts at 0 until the first fuel reply arrives.
        combustibleindicator.setValue(0, 1000, 300);

        // Play is shown and pause hidden because polling is not running when the panel opens.
        FloatingActionButton buttonplayInicial = (FloatingActionButton) findViewById(R.id.floatingPlayPausVeh_diagSy);
        buttonplayInicial.show();

        FloatingActionButton buttonpauseInicial = (FloatingActionButton) findViewById(R.id.floatingPause_diagSy);
        buttonpauseInicial.hide();


        FloatingActionButton buttonLimpiar = (FloatingActionButton) findViewById(R.id.floatingActionCargarVehi_digSy);
        buttonLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    bandMaquinaEstadoDiagVehiculo = 0;
                    FloatingActionButton buttonplay = (FloatingActionButton) findViewById(R.id.floatingPlayPausVeh_diagSy);
                    buttonplay.show();

                    FloatingActionButton buttonpause = (FloatingActionButton) findViewById(R.id.floatingPause_diagSy);
                    buttonpause.hide();

                    if(timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    if(timerVelocidad!=null){
                        timerVelocidad.cancel();
                        timerVelocidad=null;
                    }
                    if(timerIgnicion!=null){
                        timerIgnicion.cancel();
                        timerIgnicion=null;
                    }
                    speedometerVel.setSpeed(0, 150, 30);
                    speedometer.setSpeed(0, 500, 300);
                    combustibleindicator.setValue(0, 1000, 300);
                    batteryindicator.setValue(0, 1000, 300);

                    TextView rpmText = (TextView) findViewById(R.id.textViewRPM_diagSyr);
                    rpmText.setText("RPM: -");
                    TextView velocidadV = (TextView) findViewById(R.id.textViewVelocidad_diagSyr);
                    velocidadV.setText("Velocidad: - km/h");

                    CardView imagenFondo = (CardView) findViewById(R.id.cardIgnicion);
                    imagenFondo.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                    TextView imagenCirculo = (TextView) findViewById(R.id.textViewOn_OffVH_diagSyr);
                    imagenCirculo.setText("IGNICIÓN");

                    listaEcuDatos= new ArrayList<>();
                    adaptadorEcuDatos = new AdaptadorEcuDatos(listaEcuDatos);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerViewEcuDatos.setLayoutManager(layoutManager);
                    recyclerViewEcuDatos.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewEcuDatos.setAdapter(adaptadorEcuDatos);

                    TextView bateriaV = (TextView) findViewById(R.id.textViewBateriapor_diagSyr);
                    bateriaV.setText("Bateria: - V");

                    TextView combustibleV = (TextView) findViewById(R.id.textViewCombustuble_digSyr);
                    combustibleV.setText("Combistible: -%");

                    consultarDatosGeneralesVehiculo();

                }
            }
        });

        buttonLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debug="";
            }
        });

        // Play restarts polling from state 1, with counter and busy flag cleared, on a new timer
        // from consultarRPM.
        FloatingActionButton buttonPlay = (FloatingActionButton) findViewById(R.id.floatingPlayPausVeh_diagSy);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bandMaquinaEstadoDiagVehiculo = 1;
                FloatingActionButton buttonplay = (FloatingActionButton) findViewById(R.id.floatingPlayPausVeh_diagSy);
                buttonplay.hide();

                FloatingActionButton buttonpause = (FloatingActionButton) findViewById(R.id.floatingPause_diagSy);
                buttonpause.show();

                ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
                datosConfiguracion.setEstadoConsultaVehiculo(1);
                datosConfiguracion.setContadorConsultaVehiculo(0);
                datosConfiguracion.setBandConsultaVehiculo(0);
                consultarRPM();

            }
        });


        // Pause sets the vehicle flag to 0, so even a step already posted sends nothing, and
        // cancels the polling timers; gauge and text values are kept.
        FloatingActionButton buttonPause = (FloatingActionButton) findViewById(R.id.floatingPause_diagSy);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bandMaquinaEstadoDiagVehiculo = 0;
                FloatingActionButton buttonplay = (FloatingActionButton) findViewById(R.id.floatingPlayPausVeh_diagSy);
                buttonplay.show();

                FloatingActionButton buttonpause = (FloatingActionButton) findViewById(R.id.floatingPause_diagSy);
                buttonpause.hide();
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                if(timerVelocidad!=null){
                    timerVelocidad.cancel();
                    timerVelocidad=null;
                }
                if(timerIgnicion!=null){
                    timerIgnicion.cancel();
                    timerIgnicion=null;
                }

            }
        });
        // Opening the panel always begins with the one-shot ECU diagnostic query.
        consultarDatosGeneralesVehiculo();
    }
    /**
     * Shows the progress dialog and sets the vehicle flag to 0 so the receiver treats the next
     * reply as the diagnostic answer. Resets ecuDiganostico to estado 0 before sending the query.
     */
    private void consultarDatosGeneralesVehiculo(){
        progressDialog = new Utilidades().manejoDialogoProgreso(2,DiagnosticoActivity.this, null);

        bandMaquinaEstadoDiagVehiculo = 0;
        ecuDiganostico = new EcuDiganostico();
        ecuDiganostico.setEstado(0);
        enviarComando(ComandosSyrus.CONSULTAR_DIGNOSTICO_ECU);
    }
    /**
     * Vehicle cycle, one step per 500 ms tick, gated by the same busy-flag pattern as the other
     * machines. It queries ignition, battery and fuel, then RPM repeatedly, appending each step's
     * name to the debug text.
     */
    public void MaquinaEstadoDiagVehiculoCompleta(){
        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        if (datosConfiguracion.getBandConsultaVehiculo() == 0) {
            datosConfiguracion.setBandConsultaVehiculo(1);
            int estado = datosConfiguracion.getEstadoConsultaVehiculo();
            if (bandMaquinaEstadoDiagVehiculo == 1){
                switch (estado) {
                    case Constantes.ESTADO_DIAGNOSTICO_VH_IGNICION:
                        enviarComando(ComandosSyrus.CONSULTAR_IGNICION);
                        datosConfiguracion.setEstadoConsultaVehiculo(2);
                        Log.i("MAQUINA_COMPLETA", "ESTADO_DIAGNOSTICO_VH_IGNICION");
                        debug =debug+" ++ ESTADO_DIAGNOSTICO_VH_IGNICION";
                        TextView debugL = (TextView) findViewById(R.id.textViewDebug);
                        debugL.setText(debug);
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_VH_BATERIA:
                        enviarComando(ComandosSyrus.CONSULTAR_BATERIA_ECU);
                        datosConfiguracion.setEstadoConsultaVehiculo(3);
                        Log.i("MAQUINA_COMPLETA", "ESTADO_DIAGNOSTICO_VH_BATERIA");
                        debug =debug+" ++ ESTADO_DIAGNOSTICO_VH_BATERIA";
                        debugL = (TextView) findViewById(R.id.textViewDebug);
                        debugL.setText(debug);
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_VH_COMBISTIBLE:
                        enviarComando(ComandosSyrus.CONSULTAR_COMPUTER_FUEL_LEVEL_ECU);
                        datosConfiguracion.setEstadoConsultaVehiculo(4);
                        // The fuel step zeroes the counter that bounds the RPM repeats that follow
                        // it.
                        datosConfiguracion.setContadorConsultaVehiculo(0);
                        Log.i("MAQUINA_COMPLETA", "ESTADO_DIAGNOSTICO_VH_COMBISTIBLE");
                        debug =debug+" ++ ESTADO_DIAGNOSTICO_VH_COMBISTIBLE";
                        debugL = (TextView) findViewById(R.id.textViewDebug);
                        debugL.setText(debug);
                        break;
                    case Constantes.ESTADO_DIAGNOSTICO_VH_RPM:

                        enviarComando(ComandosSyrus.CONSULTAR_RPM_ECU);
                        Log.i("MAQUINA_COMPLETA", "ESTADO_DIAGNOSTICO_VH_RPM");
                        debug =debug+" ++ ESTADO_DIAGNOSTICO_VH_RPM";
                        debugL = (TextView) findViewById(R.id.textViewDebug);
                        debugL.setText(debug);
                        // The RPM step leaves the state unchanged, so it repeats. The stored
                        // counter goes 1, 2, … 60; on the next pass it would be 61, so the state
                        // is reset to 1 instead and ignition, battery and fuel are queried again.
                        // At one query per 500 ms tick that is at least 30.5 s of RPM readings per
                        // round.
                        int contador =  datosConfiguracion.getContadorConsultaVehiculo()+1;
                        if(contador>60){
                            datosConfiguracion.setEstadoConsultaVehiculo(1);
                        }else{
                            datosConfiguracion.setContadorConsultaVehiculo(contador);
                        }

                        break;
                    // The speed step stores 4, the same next state the fuel step stores, and hands
                    // the progress dialog back.
                    case Constantes.ESTADO_DIAGNOSTICO_VH_VELOCIDAD:
                        enviarComando(ComandosSyrus.CONSULTAR_VELOCIDAD_ECU);
                        datosConfiguracion.setEstadoConsultaVehiculo(4);
                        Log.i("MAQUINA_COMPLETA", "ESTADO_DIAGNOSTICO_VH_VELOCIDAD");
                        debug =debug+" ++ ESTADO_DIAGNOSTICO_VH_VELOCIDAD";
                        new Utilidades().manejoDialogoProgreso(1,DiagnosticoActivity.this, progressDialog);
                        break;
                    // Any stored state without a case restarts the cycle at 1.
                    default:
                        datosConfiguracion.setEstadoConsultaVehiculo(1);

                        break;
                }
            }
        }else{
            Log.i("MAQUINA_COMPLETA","MAQUINA OCUPADA");

        }
    }
    /**
     * Vehicle polling every 500 ms through the same Timer, AsyncTask and main-looper chain. The
     * new timer replaces the field, which is what pause and panel switches cancel.
     */
    public void consultarRPM(){
        timer = new Timer();
        TimerTask tarea = new TimerTask() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                 MaquinaEstadoDiagVehiculoCompleta();
                            }
                        });
                        return null;
                    }
                }.execute();
            }
        };
        timer.schedule(tarea, 0, 500);
    }
    public void consultaVelocdad(){
        timerVelocidad = new Timer();
        TimerTask tarea = new TimerTask() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("MAQUINA_COMPLETA", "consultar Velocidad 2");

                            }
                        });
                        return null;
                    }
                }.execute();
            }
        };
        timerVelocidad.schedule(tarea, 150, 500);
    }
    /**
     * Sends the ignition query directly every 2000 ms after a 750 ms delay, without reading or
     * setting the busy flag.
     */
    public void consultarIganicion(){
        timerIgnicion = new Timer();
        TimerTask tarea = new TimerTask() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                enviarComando(ComandosSyrus.CONSULTAR_IGNICION);
                                Log.i("BLE_SYRUS", "consultar Ignicion");
                            }
                        });
                        return null;
                    }
                }.execute();
            }
        };
        timerIgnicion.schedule(tarea, 750, 2000);
    }
    /**
     * Second setup step, run by the receiver once the command characteristic's notifications are
     * on. It writes ENABLE_NOTIFICATION_VALUE to the standard Client Characteristic Configuration
     * descriptor (0x2902) of the event characteristic and enables notifications locally. The
     * completion reaches onDescriptorWrite with the event UUID, which produces the CONFIGURADO
     * broadcast.
     */
    private void registrarCaracteristicasUUUD() {

        Log.i("BLE_SYRUS", "registrarCaracteristicasUUUD");
        toEventCharacteristic = gattDevice.getService(serviceUUID).getCharacteristic(charasteristicUUIDEvents);
        BluetoothGattDescriptor descriptor = toEventCharacteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gattDevice.writeDescriptor(descriptor);

        gattDevice.setCharacteristicNotification(toEventCharacteristic, true);

        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());

    }
    /**
     * Hands a complete message to the receiver. Strings of three characters or fewer are dropped,
     * which also ensures the receiver's substring(1, 4) has four characters to read.
     */
    private void analizarDatos(String dato) {
        try {
            if (dato.length() > 3) {
                // setPackage limits delivery to this app's own receivers.
                Intent intent = new Intent("BROADCAST_DATO_SYRUS_BLE");
                intent.setPackage(getPackageName());
                intent.putExtra("CLAVE_BROADCAST", dato);
                sendBroadcast(intent);
            }
        }catch (Exception e){
            Log.i("BLE_SYRUS", "analizarDatos Exception: "+e.getMessage());
        }
    }

    /**
     * GATT callbacks, invoked off the main thread; apart from the fields they set, they pass
     * results on as broadcasts so the receiver does the view work.
     */
    private BluetoothGattCallback connectCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.i("UBICACION", "BLE_SYRUS onConnectionStateChange status: "+status);
            Log.i("BLE_SYRUS","onConnectionStateChange status: "+status);

            // On connect the gatt is stored for enviarComando and service discovery starts; setup
            // continues in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("BLE_SYRUS","onConnectionStateChangeConnection Stablished");
                Log.i("UBICACION", "BLE_SYRUS onConnectionStateChangeConnection Stablished");

                gattDevice = gatt;
                gattDevice.discoverServices();
                Log.i("BLE_SYRUS","onConnectionStateChange gattDevice discoverServices");
                Log.i("UBICACION", "BLE_SYRUS onConnectionStateChange gattDevice discoverServices");
            }
            // On disconnect the receiver is told to reset the status icon and hand back the
            // progress dialog.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("BLE_SYRUS"," Connection Lost");
                Log.i("UBICACION", "BLE_SYRUS Connection Lost");

                Intent intent = new Intent("BROADCAST_DES_CONECTADO_SYRUS_BLE_ACT");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }

        // First setup step: fetches the command characteristic, sets writes without response and
        // enables notifications locally. It then stages the characteristic's descriptor and writes
        // the identification command.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.i("BLE_SYRUS","onServicesDiscovered");
            Log.i("UBICACION", "BLE_SYRUS onServicesDiscovered");

            // characteristic and toWriteCharacteristic are the same characteristic, looked up
            // twice; the field keeps it for enviarComando.
            BluetoothGattCharacteristic characteristic = gatt.getService(serviceUUID).getCharacteristic(charascteristicUUIDCommands);
            toWriteCharacteristic = gatt.getService(serviceUUID).getCharacteristic(charascteristicUUIDCommands);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            gatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Android GATT allows only one outstanding operation at a time, so this descriptor
            // write is issued from onCharacteristicWrite once the identification command is done.
            descriptorPendiente = descriptor;

            // The identification command uses the device name minus its first 11 characters,
            // framed as >SBIK...<. A 15-character name contributes its last 4, and a name shorter
            // than 11 characters makes substring throw.
            String temp = ">SBIK"+gatt.getDevice().getName().substring(11)+"<";
            characteristic.setValue(temp.getBytes());
            // writeCharacteristic returns false when the write could not be started, and then no
            // onCharacteristicWrite follows. The descriptor is therefore written here to keep the
            // setup chain moving.
            if (!gatt.writeCharacteristic(characteristic)) {
                descriptorPendiente = null;
                gatt.writeDescriptor(descriptor);
            }
            Log.i("BLE_SYRUS","onServicesDiscovered writeCharacteristic");
            Log.i("UBICACION", "BLE_SYRUS onServicesDiscovered writeCharacteristic");

        }

        // Runs after every characteristic write, each enviarComando included. The pending
        // descriptor is copied locally and the field cleared, so only the first write after
        // discovery triggers the descriptor write.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            BluetoothGattDescriptor pendiente = descriptorPendiente;
            if (pendiente != null) {
                descriptorPendiente = null;
                gatt.writeDescriptor(pendiente);
            }
            Log.i("BLE_SYRUS","onCharacteristicWriteCharacteristic "+characteristic.getUuid()+" writed:"+characteristic.getStringValue(0)+"\n");
            Log.i("UBICACION", "BLE_SYRUS onCharacteristicWriteCharacteristic "+characteristic.getUuid()+" writed:"+characteristic.getStringValue(0)+"\n");

        }
        // Each completed descriptor write reports which characteristic it enabled. The command
        // UUID leads the receiver to enable the event characteristic. The event UUID becomes
        // CONFIGURADO and the QPV request, and any other UUID becomes " ", which the receiver
        // ignores. A read of the command characteristic is requested first.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            gatt.readCharacteristic(toWriteCharacteristic);
            Log.i("BLE_SYRUS","Nueva Caracteristica: "+descriptor.getCharacteristic().getUuid());
            Log.i("UBICACION", "BLE_SYRUS Nueva Caracteristica: " + descriptor.getCharacteristic().getUuid());

            Intent intent = new Intent("BROADCAST_CONECTADO_SYRUS_BLE");
            intent.setPackage(getPackageName());
            if (descriptor.getCharacteristic().getUuid().toString().equals("00000000-dc70-0180-dc70-a07ba85ee4d6")){
                intent.putExtra("CLAVE_BROADCAST", "00000000-dc70-0180-dc70-a07ba85ee4d6");
            }else if(descriptor.getCharacteristic().getUuid().toString().equals("00000000-dc70-0280-dc70-a07ba85ee4d6")){
                intent.putExtra("CLAVE_BROADCAST", "CONFIGURADO");

            }else{
                intent.putExtra("CLAVE_BROADCAST", " ");
            }
            sendBroadcast(intent);
        }

        // Notifications from any enabled characteristic arrive as fragments appended to one
        // buffer. The fragments ">RPV12" and "34<" are handed on as the single message
        // ">RPV1234<".
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i("BLE_SYRUS","onCharacteristicChanged" + characteristic.getStringValue(0));
            Log.d("changeChar", "onCharacteristicChanged: " + characteristic.getStringValue(0) );
            buffer += characteristic.getStringValue(0) ;
            // A message is complete once it ends with '<' or a line break
            if (buffer.endsWith("<") || buffer.endsWith("\n")||buffer.endsWith("\r")) {
                analizarDatos(buffer);
                buffer = "";
            }

        }
    };

    /**
     * Requires the command characteristic and gatt from connection setup. The command is
     * upper-cased and framed, so "qpv" is written as ">QPV<".
     */
    public void enviarComando(String command) {
        String temp = ">" + command.toUpperCase() + "<";
        toWriteCharacteristic.setValue(temp.getBytes());
        gattDevice.writeCharacteristic(toWriteCharacteristic);

    }

    /**
     * Called once the map is ready; stores it for analizarUbicacion. If a position was saved
     * earlier, it places a marker there at zoom 14, titled with the current identifier, which is
     * empty before the first reply.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap= googleMap;

        ClassSharedPreferences datosConfiguracion = new ClassSharedPreferences(getApplicationContext());
        ComandoQPV infoQPV = datosConfiguracion.getComandoQPV();

        if(infoQPV!=null){
            LatLng ubicacion = new LatLng(infoQPV.getLatitud(), infoQPV.getLongitud());
            mMap.addMarker(new MarkerOptions().position(ubicacion).title(IMEI));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 14));
        }

    }
}
