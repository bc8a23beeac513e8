/*
 * Runs the app's long-lived location service. It subscribes to fused location updates, saves and
 * posts each position allowed by the send timer, and on the same timers retries whatever earlier
 * failed to upload: positions, macros, inspections and photos. Requests go out through
 * ComunicacionVolley without waiting. Their replies return as broadcasts, and the inner receiver
 * turns them into database state, using the fields ubicacion, envioMacroBO and
 * historicoInspeccionEmpresaBO to remember what was sent last. For the BLE device type it also
 * opens a GATT link, enables notifications in a fixed two-step order, rebuilds fragmented messages
 * and polls the peripheral. Clients bind through LocalBinder and call requestLocationUpdates.
 */
package com.norrimex.logivim.Servicio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.BO.JornadaHs;
import com.norrimex.logivim.BaseDatos.BO.Ubicacion;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HoraServicioBusiness;
import com.norrimex.logivim.BaseDatos.Business.JornadaHsBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.UbicacionBusiness;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.MainActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.norrimex.logivim.Utilidades.Constantes.*;

/**
 * The service is both bound and started: requestLocationUpdates starts it so it outlives its
 * clients, and the binding callbacks decide whether it shows as a foreground service. The lint
 * missing-permission check is suppressed for the whole class, so the location and Bluetooth calls
 * here are not checked at build time. At run time, getUbicacionActual is the only method that
 * checks permissions itself, while getLastLocation and requestLocationUpdates catch
 * SecurityException instead.
 */
@SuppressLint("MissingPermission")
public class UbicacionService extends Service {

    /**
     * Prefix for the action and extra names below. It only namespaces those strings and is never
     * compared with the app's real package name.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationupdatesforegroundservice";

    private static final String TAG = UbicacionService.class.getSimpleName();

    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";

    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    /**
     * Boolean extra placed on the intent behind the notification's action. onStartCommand reads it
     * to tell that tap apart from an ordinary start, and in that case stops location updates and
     * the service.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";
    /**
     * One binder instance is handed to every client in onBind and onRebind. It only exposes this
     * service object.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Default cadence: fixes are requested every 10 000 ms, and the provider may deliver them as
     * often as every 5 000 ms when fixes are available sooner.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Faster cadence used only when the stored device type is TIPO_SYRUS_SYRUS_BLE. The fastest
     * interval is derived as half of it: 5000 / 2 = 2500 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS_SYRUS_BLE = 5000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS_SYRUS_BLE = UPDATE_INTERVAL_IN_MILLISECONDS_SYRUS_BLE / 2;

    /**
     * The same id is used by startForeground and by every notify call, so each refresh replaces
     * the one ongoing notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 20190227;

    private static final float DISTANCIA_MINIMA = 10.0F;

    private Handler handler;
    /**
     * Last position built by enviarUbicacion. The BROADCAST_UBICACION_LOGIVIM branch of the
     * receiver sets this object to estado 2 when the reply is empty, not ok or not JSON. That puts
     * it in the set that onNewLocation later resends in bulk.
     */
    Ubicacion ubicacion;

    private NotificationManager mNotificationManager;

    /**
     * Contains parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}.
     */
    private LocationRequest mLocationRequest;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Callback for changes in location.
     */
    private LocationCallback mLocationCallback;

    /**
     * Handler bound to the thread started in onCreate. Only onDestroy uses it, to clear its queue.
     */
    private Handler mServiceHandler;

    /**
     * Channel id used both in onCreate and in getNotificationNueva. Both must match for the built
     * notification to land in the low-importance channel.
     */
    String NOTIFICATION_CHANNEL_ID = "com.norrimex.logivim.UbicacionService";

    /**
     * The current location.
     */
    private Location mLocation;

    /**
     * The previous location.
     */
    private Location mLocationAnterior;

    /**
     * True between a configuration change and the next bind or rebind. onUnbind reads it so that a
     * client that is only being recreated does not push the service into foreground.
     */
    private boolean mChangingConfiguration = false;

    /**
     * Inspection record of the last upload started by sincronizarInspecciones. When the server
     * answers ok, the BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO branch marks this same object
     * as sent.
     */
    HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO;

    /**
     * Sent as the travelled-distance field of every position built in enviarUbicacion. It starts
     * at 0.
     */
    float distanciaActual;

    /**
     * Macro send currently being retried. nuevaValidacion sets it just before posting, and the
     * BROADCAST_ENVIAR_MACRO_SERVICIO branch writes the outcome back into it, so only one macro
     * send is tracked at a time.
     */
    EnvioMacroBO envioMacroBO;

    BluetoothManager btManager;
    BluetoothAdapter btAdapter;
    BluetoothLeScanner btScanner;
    /**
     * Connection to the peripheral. conexionDirecta sets it, onConnectionStateChange sets it again
     * once connected, and every later descriptor or command write goes through it.
     */
    BluetoothGatt gattDevice;

    /**
     * Command characteristic captured in onServicesDiscovered. enviarComando writes to it, so it
     * stays null until service discovery has completed.
     */
    BluetoothGattCharacteristic toWriteCharacteristic;
    /**
     * Event characteristic whose notifications registrarCaracteristicasUUUD enables as the second
     * subscription step.
     */
    BluetoothGattCharacteristic toEventCharacteristic;

    /**
     * Collects notification fragments until one of them ends a message. It is reset to empty after
     * each complete message is broadcast.
     */
    String buffer = "";

    /**
     * Partial wake lock. acquireLock creates it once and holds it with no timeout for as long as
     * the service exists, and onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Tag given to the wake lock when it is created. acquireLock may replace it before the first
     * creation.
     */
    String lockTag = "com.norrimex.logivim:LOCK";


    /**
     * Identifiers of the peripheral's GATT service and of its command and event characteristics.
     * onServicesDiscovered and registrarCaracteristicasUUUD look characteristics up under
     * serviceUUID, and the receiver compares the command UUID's string form with broadcast
     * payloads.
     */
    UUID serviceUUID = UUID.fromString("00000000-dc70-0080-dc70-a07ba85ee4d6");
    UUID charascteristicUUIDCommands = UUID.fromString("00000000-dc70-0180-dc70-a07ba85ee4d6");
    UUID charasteristicUUIDEvents = UUID.fromString("00000000-dc70-0280-dc70-a07ba85ee4d6");

    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Creates the wake lock on the first call and then acquires it only if it is not already held,
     * so repeated calls never stack acquisitions. Because acquire() is called without a timeout,
     * the lock stays held until onDestroy releases it. Any failure here, such as a missing power
     * service, is only logged, and the service then runs without the lock.
     */
    private void acquireLock() {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    // The manufacturer string is lower-cased before the comparison, so its
                    // capitalisation does not matter. On that one manufacturer's devices the tag
                    // is swapped for a fixed alternative before the lock is created.
                    if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
                        lockTag = "AudioOffload";
                    }
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockTag);
                    Log.i("MY_TAG", "tag:" + lockTag);
                }
            }
            // The isHeld check matters because wake locks are reference counted by default. A
            // second acquire would otherwise need two releases, and onDestroy releases only once.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
                Log.i("MY_TAG", "wakeLock acquired!");
            }
        } catch (Exception e) {
            Log.i("MY_TAG", e.getLocalizedMessage());
        }
    }

    /**
     * Sets everything up in a fixed order: wake lock, fused client, notification texts, location
     * callback, the request built from the stored device type, a one-shot last known fix, the
     * notification channel, the broadcast receiver and finally Bluetooth. Location updates are not
     * started here. A client must call requestLocationUpdates, which relies on mLocationRequest
     * and mLocationCallback already existing.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        acquireLock();

        handler = new Handler();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Starts from the GPS-active texts and state "1", so the first notification reads as
        // active before any fix or availability change arrives.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setServicioNotificacionTitulo(classSharedPreferences.getServicioNotificacionTituloGpsActivo());
        classSharedPreferences.setServicioNotificacionTexto(classSharedPreferences.getServicioNotificacionTextoGpsActivo());
        classSharedPreferences.setServicioEstadoGps("1");

        // Callback that requestLocationUpdates registers. Positions go to onNewLocation, and
        // availability changes update the stored GPS state and the notification.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of a result is used. When the provider delivers several
                // queued locations at once, the older ones are dropped.
                onNewLocation(locationResult.getLastLocation());
            }

            @Override
            public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                Utilidades utilidades = new Utilidades();
                // When availability returns, the active texts and state "1" are restored. The
                // notification is refreshed only while the service is in foreground, so nothing is
                // posted while a client is bound.
                if (locationAvailability.isLocationAvailable()) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setServicioNotificacionTitulo(classSharedPreferences.getServicioNotificacionTituloGpsActivo());
                    classSharedPreferences.setServicioNotificacionTexto(classSharedPreferences.getServicioNotificacionTextoGpsActivo());
                    classSharedPreferences.setServicioEstadoGps("1");
                    Log.i("NewUbicacion", "Estado GPS:1");
                    if (serviceIsRunningInForeground(UbicacionService.this)) {
                        mNotificationManager.notify(NOTIFICATION_ID, getNotificationNueva());
                    }
                } else {
                    // Unavailability alone is not trusted. The GPS-off state and report are
                    // produced only when both the GPS and the network providers are disabled in
                    // system settings. A temporary loss of signal with a provider still enabled
                    // changes nothing.
                    try {
                        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean enabledGPS = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean enabled = mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (!enabledGPS && !enabled) {
                            Log.i("NewUbicacion", "GPS OFF confirmado");

                            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                            classSharedPreferences.setServicioNotificacionTitulo(classSharedPreferences.getServicioNotificacionTituloGpsInactivo());
                            classSharedPreferences.setServicioNotificacionTexto(classSharedPreferences.getServicioNotificacionTextoGpsInactivo());
                            classSharedPreferences.setServicioEstadoGps("0");
                            Log.i("NewUbicacion", "Estado GPS: 0");

                            // Driver and plate come from the stored ConductorBO, so the report
                            // names whoever is logged in on this device.
                            ConductorBO conductorBO = classSharedPreferences.getConductor();

                            String placa = conductorBO.getPlacaVehiculoAsignado();
                            String conductor = Long.toString(conductorBO.getIdBaseDatos());
                            // These are the last coordinates stored in preferences by
                            // onNewLocation, getLastLocation or getUbicacionActual. The report
                            // therefore carries where the device was last seen, not a new fix.
                            String latitud = classSharedPreferences.getLatitudLocalizacion();
                            String longitud = classSharedPreferences.getLongitudLocalizacion();
                            // Speed, accuracy, bearing and altitude are fixed values rather than
                            // readings, because there is no fix to read them from.
                            String velocidad = "1000";
                            String precisionS = "1000";
                            String grados = "1000";
                            long fechaEventol = new Date().getTime();
                            // Event time is sent in whole seconds: the millisecond clock is
                            // divided by 1000 with truncation, so 12 345 ms becomes "12".
                            long fechaEventoLong = fechaEventol / 1000;
                            String fechaEvento = Long.toString(fechaEventoLong);
                            String altitud = "1000";
                            String empresa = classSharedPreferences.getCodigoCliente();
                            String despacho = "0";
                            String remesa = "0";
                            String macro = "0";
                            String observaciones = "0";
                            String estado = "1";
                            // If the package lookup fails, the version is reported as "0" instead
                            // of the report being abandoned.
                            int versionCodeActual = 0;
                            try {
                                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                versionCodeActual = packageInfo.versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            String versionApp = Integer.toString(versionCodeActual);
                            String estadoGPS = "0";
                            String adicional = "GPS OFF";
                            // Uses the same form keys as enviarUbicacion but only a subset of
                            // them, with estadoGPS "0" and "GPS OFF" in the additional field to
                            // mark the event.
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put(UBICACION_PLACA, placa);
                            hashMap.put(UBICACION_CONDUCTOR, conductor);
                            hashMap.put(UBICACION_LATITUD, latitud);
                            hashMap.put(UBICACION_LONGITUD, longitud);
                            hashMap.put(UBICACION_VELOCIDAD, velocidad);
                            hashMap.put(UBICACION_EXACTITUD, precisionS);
                            hashMap.put(UBICACION_GRADOS, grados);
                            hashMap.put(UBICACION_FECHA_EVENTO, fechaEvento);
                            hashMap.put(UBICACION_DIRECCION, altitud);
                            hashMap.put(UBICACION_EMPRESA, empresa);
                            hashMap.put(UBICACION_DESPACHO, despacho);
                            hashMap.put(UBICACION_REMESA, remesa);
                            hashMap.put(UBICACION_MACRO, macro);
                            hashMap.put(UBICACION_OBSERVACIONES, observaciones);
                            hashMap.put(UBICACION_ESTADO, estado);
                            hashMap.put(UBICACION_VERSION, versionApp);
                            hashMap.put(UBICACION_ESTADO_GPS, estadoGPS);
                            hashMap.put(UBICACION_ADICIONAL, adicional);
                            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                            // This report is not saved to the local position table, and its reply
                            // action is not among those in makeGattUpdateIntentFilter, so its
                            // outcome is not acted on here.
                            comunicacionVolley.enviarDatosServidorLogiVIM("insertarPosicionAndroid", hashMap, getApplicationContext(), "BROADCAST_UBICACION_LOGIVIM_GPS_OFF");

                            if (serviceIsRunningInForeground(UbicacionService.this)) {
                                mNotificationManager.notify(NOTIFICATION_ID, getNotificationNueva());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        };

        // Must run before any requestLocationUpdates call, because that method passes
        // mLocationRequest exactly as built here.
        createLocationRequest();
        // Seeds the stored coordinates with the last known fix. A GPS-off or stop report sent
        // before the first update then still carries a position.
        getLastLocation();

        // Dedicated thread started for mServiceHandler. Its queue is cleared in onDestroy.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        mServiceHandler = new Handler(handlerThread.getLooper());

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence name = getString(R.string.channel_name_service);
        String description = getString(R.string.channel_description_service);

        // Low importance keeps the ongoing notification silent. getNotificationNueva repeats the
        // same settings when it recreates the channel.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

        // Adds NotificationChannel to system. Attempting to create an
        // existing notification channel with its original values performs
        // no operation, so it's safe to perform the below sequence.
        mNotificationManager.createNotificationChannel(mChannel);

        // The receiver is registered as not exported on both paths. The platform flag exists only
        // from Tiramisu on, and ContextCompat covers older versions. A registration failure is
        // only logged, and in that case none of the server replies or BLE events below are
        // processed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(this, broadcastReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception ex) {
            Log.e("Exception", "Servicio registerReceiver" + ex.getMessage());
        }

        // Bluetooth setup runs after the receiver is registered, because the connection started in
        // validacionPreliminarSyrus reports its progress through broadcasts that this receiver
        // must catch.
        btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = btManager.getAdapter();
        btScanner = btAdapter.getBluetoothLeScanner();

        // When Bluetooth is off, the service does not enable it. Instead it broadcasts a request
        // with the extra "ble", so a screen listening for that action can ask the user.
        if (btAdapter != null && !btAdapter.isEnabled()) {
            Intent intentBroadCast = new Intent("BROADCAST_SERVICIO_ACTIVAR_BLUETOOTH");
            intentBroadCast.putExtra("CLAVE_BROADCAST", "ble");
            sendBroadcast(intentBroadCast);
        }
        // Only the BLE device type opens a connection here; the other types just log.
        validacionPreliminarSyrus();


    }

    /**
     * Lists every action the receiver handles. Each network call names the action its reply will
     * be broadcast under, so a reply whose action is missing from this list is simply ignored.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_SERVICIO");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_SERVICIO");
        intentFilter.addAction("BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA");
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO");
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO");
        intentFilter.addAction("BROADCAST_UBICACION_ACTUAL");

        intentFilter.addAction("BROADCAST_DATO_SYRUS_BLE");
        intentFilter.addAction("BROADCAST_CONECTADO_SYRUS_BLE");

        intentFilter.addAction("BROADCAST_UBICACION_LOGIVIM");
        intentFilter.addAction("BROADCAST_UBICACION_MASIVA_LOGIVIM");

        return intentFilter;
    }

    /**
     * One receiver handles both server replies and BLE events, with one independent branch per
     * action. CLAVE_BROADCAST carries the reply body or payload, and an empty string is treated as
     * a failed request. Several branches act on the fields ubicacion, envioMacroBO and
     * historicoInspeccionEmpresaBO, which hold whatever was sent last rather than a copy tied to
     * the request.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            ClassSharedPreferences classSharedPreferences;

            // The first descriptor write has finished. When the payload is the command
            // characteristic's UUID, the second subscription step starts; any other payload, such
            // as the empty one sent after the event subscription, does nothing.
            if ("BROADCAST_CONECTADO_SYRUS_BLE".equals(action)) {
                Log.i("BLE_SYRUS", "BROADCAST_CONECTADO_SYRUS_BLE");
                Log.i("UBICACION", "BLE_SYRUS " + "BROADCAST_CONECTADO_SYRUS_BLE");
                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                if (clave.equals(charascteristicUUIDCommands.toString())) {
                    registrarCaracteristicasUUUD();
                }

            }
            // Reply to the bulk resend from enviarPosicionesFallidas. On ok, every estado-2
            // position for the current client code is set back to 1 so it is not sent again. Any
            // other reply leaves the positions for a later send window.
            if ("BROADCAST_UBICACION_MASIVA_LOGIVIM".equals(action)) {
                String clave = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty payload means the bulk request failed. The rows stay at estado 2 and
                // are offered again on the next send window.
                if (clave.equals("")) {
                    return;
                }

                try {
                    // A reply that is not JSON or has no "respuesta" key lands in the catch below
                    // and changes nothing.
                    JSONObject jsonObject = new JSONObject(clave);
                    String respuesta = jsonObject.getString("respuesta");

                    if (!respuesta.equals("ok")) {
                        return;
                    } else {
                        classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        UbicacionBusiness ubicacionBusiness = new UbicacionBusiness(getApplicationContext());

                        try {
                            // The estado-2 list is queried again when the reply arrives, using the
                            // current client code, rather than reusing the list that was sent.
                            // Example: three stored failures sent and confirmed ok become three
                            // rows with estado 1.
                            List<Ubicacion> ubicacionList = ubicacionBusiness.consultarUbicacionXestado(2, classSharedPreferences.getCodigoCliente());
                            for (Ubicacion ubicacion : ubicacionList) {
                                cambiarEstadoUbicacion(ubicacion, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    return;
                }


            }

            // Reply to a single position sent by enviarUbicacion. An empty, non-ok or unparsable
            // reply sets the position held in the ubicacion field to estado 2, and onNewLocation
            // then includes it in the next bulk resend.
            if ("BROADCAST_UBICACION_LOGIVIM".equals(action)) {
                String clave = intent.getStringExtra("CLAVE_BROADCAST");

                if (clave.equals("")) {
                    cambiarEstadoUbicacion(ubicacion, 2);
                    Log.e("ERMACRO", "BROADCAST_UBICACION_LOGIVIM:");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(clave);
                    String respuesta = jsonObject.getString("respuesta");

                    // An ok reply needs no update, because the position was already saved locally
                    // before it was posted.
                    if (respuesta.equals("ok")) {

                    } else {
                        Log.e("ERMACRO", "procesarRespuestaEnvioMacro:" + respuesta);
                        cambiarEstadoUbicacion(ubicacion, 2);
                    }
                } catch (JSONException e) {
                    cambiarEstadoUbicacion(ubicacion, 2);
                }
            }

            // Either a complete message rebuilt in onCharacteristicChanged, or the command UUID
            // echoed after a descriptor write. The second case re-runs the event subscription
            // instead of being stored as data.
            if ("BROADCAST_DATO_SYRUS_BLE".equals(action)) {
                Log.i("BLE_SYRUS", "BROADCAST_DATO_SYRUS_BLE");

                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                if (clave.equals(charascteristicUUIDCommands.toString())) {
                    registrarCaracteristicasUUUD();
                } else {
                    Log.i("UBICACION", "BLE_SYRUS " + "BROADCAST_DATO_SYRUS_BLE Dato: " + clave);
                    try {

                        // The payload is stored first. The broadcast that follows carries only the
                        // marker "syrus", not the data itself.
                        Utilidades.guardarComandoQPV(getApplicationContext(), clave);
                        //tratamiento de datos para actividad de syrus

                        if (comprobarActivityALaVista(getApplicationContext(), PrincipalActivity.class.getName())) {
                            Intent intentSend = new Intent("BROADCAST_SERVICIO_RESPUESTA_SYRUS");
                            //Extra dispositivo
                            intentSend.putExtra("CLAVE_BROADCAST", "syrus");
                            sendBroadcast(intentSend);
                            Log.i("UBICACION", "SEND ACTIVITY " + "BLE_SYRUS BROADCAST_DATO_SYRUS_BLE");
                        } else {
                            Log.i("UBICACION", "NOT SEND ACTIVITY " + "BLE_SYRUS BROADCAST_DATO_SYRUS_BLE");
                        }
                    } catch (Exception e) {
                        Log.i("UBICACION", "guardarComandoQPV Exception:" + e.getMessage());
                    }
                }
            }

            // On-demand request that refreshes the stored coordinates from the cached fix without
            // waiting for the next update.
            if ("BROADCAST_UBICACION_ACTUAL".equals(action)) {
                getUbicacionActual();
            }

            // Reply to an inspection photo upload. A non-empty payload other than ERROR_IMAGEN
            // saves the photo, identified by the plate and date extras, with envio 1. An empty
            // payload or ERROR_IMAGEN changes nothing.
            if ("BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO".equals(action)) {

                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                if (!clave.equals("")) {
                    try {
                        if (!intent.getStringExtra("CLAVE_BROADCAST").equals("ERROR_IMAGEN")) {
                            String placa = intent.getStringExtra("CLAVE_FOTO_INSPECCION_PLACA");
                            String fecha = intent.getStringExtra("CLAVE_FOTO_INSPECCION_FECHA");
                            Log.i("INSPECCION", "Foto Enviada " + placa);
                            FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0, 0, placa, fecha, "", "", 1);
                            FotoInspeccionBusiness fotoInspeccionBusiness = new FotoInspeccionBusiness(getApplicationContext());
                            try {
                                fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reply to sincronizarInspecciones. On ok, the object kept in
            // historicoInspeccionEmpresaBO is saved with envio 1. Empty, non-ok or unparsable
            // replies leave it unchanged.
            if ("BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO".equals(action)) {
                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                if (clave.equals("")) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(clave);
                    String respuesta = jsonObject.getString("respuesta");
                    if (respuesta.equals("ok")) {
                        Log.i("INSPECCION", "Enviada " + historicoInspeccionEmpresaBO.getPlaca());
                        HistoricoInspeccionBusiness historicoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
                        try {
                            historicoInspeccionEmpresaBO.setEnvio(1);
                            historicoInspeccionBusiness.actualizarHistoricoInspeccion(historicoInspeccionEmpresaBO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Reply to the macro resend started by nuevaValidacion. The macro id, remesa and
            // original event time come back as extras, each defaulting to 0 when missing, so the
            // matching history row can be updated. An empty payload records a failure in the
            // history and saves envioMacroBO with estado 2.
            if ("BROADCAST_ENVIAR_MACRO_SERVICIO".equals(action)) {
                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesa = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaMacro = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);

                if (clave.equals("")) {
                    actualizarHistoricoFalla(macro, remesa, fechaMacro);
                    envioMacroBO.setEstado(2);
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }


                try {
                    JSONObject jsonObject = new JSONObject(clave);
                    // A parsable reply is interpreted by procesarRespuestaEnvioMacro. Non-JSON
                    // text is handled in the catch below exactly like an empty reply.
                    procesarRespuestaEnvioMacro(jsonObject, macro, remesa, fechaMacro);
                } catch (JSONException e) {
                    // Error al transformar la respuesta a json
                    actualizarHistoricoFalla(macro, remesa, fechaMacro);
                    envioMacroBO.setEstado(2);
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }

            if ("BROADCAST_FINALIZAR_DESPACHO_SERVICIO".equals(action)) {
                String clave = intent.getStringExtra("CLAVE_BROADCAST");

                if (clave.equals("")) {

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(clave);
                    procesarRespuestaFinalizarDespacho(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reply to one remesa photo upload from sincronizacionFotosRemesa. A record rebuilt
            // from the remesa id and the photo name gets envio 2 on ERROR_IMAGEN and 1 otherwise,
            // and editarFotoRemesa saves it.
            if ("BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA".equals(action)) {
                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                String remesa = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String nombreFoto = intent.getStringExtra("CLAVE_FOTO_NOMBRE");

                FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0, 0, Long.parseLong(remesa), nombreFoto, "", 0);
                FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
                if (clave.equals("ERROR_IMAGEN")) {
                    fotosRemesaBO.setEnvio(2);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fotosRemesaBO.setEnvio(1);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * GATT callbacks that drive the subscription sequence in order: connect, discover services,
     * enable command notifications, then, through a broadcast, enable event notifications. They
     * also deliver incoming data.
     */
    private BluetoothGattCallback connectCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.i("UBICACION", "BLE_SYRUS " + "onConnectionStateChange status: " + status);
            Log.i("BLE_SYRUS", "onConnectionStateChange status: " + status);
            // Services must be discovered before any characteristic can be looked up, and the
            // lookups happen in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("BLE_SYRUS", "onConnectionStateChangeConnection Stablished");
                Log.i("UBICACION", "BLE_SYRUS " + "onConnectionStateChangeConnection Stablished");
                gattDevice = gatt;
                gatt.discoverServices();
                Log.i("BLE_SYRUS", "onConnectionStateChange gattDevice discoverServices");
                Log.i("UBICACION", "BLE_SYRUS " + "onConnectionStateChange gattDevice discoverServices");
            }

            // Losing the connection only flips the stored state. toWriteCharacteristic keeps its
            // old value, but validacionSyrus checks the stored state before writing, so polling
            // stops.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("BLE_SYRUS", " Connection Lost");
                Log.i("UBICACION", "BLE_SYRUS " + "Connection Lost");
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setEstadoConexionBle("ESTADO_BLE_DESCONECTADO");

            }


        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.i("BLE_SYRUS", "onServicesDiscovered");
            Log.i("UBICACION", "BLE_SYRUS " + "onServicesDiscovered");
            // The local variable and the field both come from the command characteristic of
            // serviceUUID. enviarComando later writes to the field.
            BluetoothGattCharacteristic writeCharacteristic = gatt
                    .getService(serviceUUID)
                    .getCharacteristic(charascteristicUUIDCommands);

            toWriteCharacteristic = gatt
                    .getService(serviceUUID)
                    .getCharacteristic(charascteristicUUIDCommands);

            // Commands are written without waiting for a write response.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // Notifications are enabled in two parts, and both are needed.
            // ENABLE_NOTIFICATION_VALUE is written into the characteristic's standard client
            // characteristic configuration descriptor so the peripheral sends them, and
            // setCharacteristicNotification makes the local stack deliver them.
            writeCharacteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).setValue(
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.setCharacteristicNotification(writeCharacteristic, true);
            // This is the first descriptor write. The event characteristic is subscribed only
            // after onDescriptorWrite reports this one as done, because the Android GATT client
            // accepts one outstanding operation at a time.
            gatt.writeDescriptor(writeCharacteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")));
            Log.i("BLE_SYRUS", "onServicesDiscovered writeCharacteristic");
            Log.i("UBICACION", "BLE_SYRUS " + "onServicesDiscovered writeCharacteristic");

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Characteristic " + characteristic.getUuid() + " writed:" + characteristic.getStringValue(0) + "\n");
            Log.i("BLE_SYRUS", "onCharacteristicWrite" + stringBuilder.toString());
            Log.i("UBICACION", "BLE_SYRUS " + "onCharacteristicWrite" + stringBuilder.toString());
        }

        // A message can arrive split across several notifications. Each fragment is appended to
        // buffer, and the text is broadcast only once it ends with '<', a newline or a carriage
        // return. Example: fragments "AB" then "C<" leave "AB" after the first and broadcast
        // "ABC<" after the second, after which buffer is reset.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            Log.i("BLE_SYRUS", "onCharacteristicChanged" + characteristic.getStringValue(0));
            Log.i("UBICACION", "BLE_SYRUS " + "onCharacteristicChanged" + characteristic.getStringValue(0));
            buffer += characteristic.getStringValue(0);
            if (buffer.endsWith("<") || buffer.endsWith("\n") || buffer.endsWith("\r")) {
                analizarDatos(buffer);

                buffer = "";
            }

        }

        // Runs after each descriptor write. For the command characteristic it broadcasts that UUID
        // so the receiver starts the event subscription. For any other characteristic it
        // broadcasts an empty key, which the receiver ignores, and that ends the chain.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i("BLE_SYRUS", "Nueva Caracteristica: " + descriptor.getCharacteristic().getUuid());
            Log.i("UBICACION", "BLE_SYRUS " + "Nueva Caracteristica: " + descriptor.getCharacteristic().getUuid());
            Intent intent = new Intent("BROADCAST_CONECTADO_SYRUS_BLE");
            String charateristic = descriptor.getCharacteristic().getUuid().toString();
            if (charateristic.equals("00000000-dc70-0180-dc70-a07ba85ee4d6")) {
                intent.putExtra("CLAVE_BROADCAST", "00000000-dc70-0180-dc70-a07ba85ee4d6");
            } else {
                intent.putExtra("CLAVE_BROADCAST", "");
            }
            sendBroadcast(intent);

        }

    };

    /**
     * Hands a complete message to the receiver's BROADCAST_DATO_SYRUS_BLE branch, which stores it
     * and notifies the screen.
     */
    private void analizarDatos(String clave) {
        Intent intent = new Intent("BROADCAST_DATO_SYRUS_BLE");
        intent.putExtra("CLAVE_BROADCAST", clave);
        sendBroadcast(intent);

    }

    /**
     * Connects straight to the stored MAC address without scanning. autoConnect is false, which
     * asks for a direct attempt, and the outcome is reported through onConnectionStateChange. An
     * address that is not a valid MAC makes getRemoteDevice throw.
     */
    private void conexionDirecta() {
        Log.i("BLE_SYRUS", "Conexión directa");
        Log.i("UBICACION", "BLE_SYRUS " + "Conexión directa");
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String macAdress = classSharedPreferences.getMacBleSyrus();
        // gattDevice is assigned right away from connectGatt and assigned again in
        // onConnectionStateChange once the link is up.
        gattDevice = btAdapter.getRemoteDevice(macAdress).connectGatt(this, false, connectCallback);
    }

    /**
     * Runs once at creation and reads the stored device type. For the BLE type it first resets the
     * stored state to disconnected, so validacionSyrus sends nothing until
     * registrarCaracteristicasUUUD marks the link connected again, and then starts the connection.
     */
    private void validacionPreliminarSyrus() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        int tipoSyrus = classSharedPreferences.getTipoSyrus();
        switch (tipoSyrus) {
            default:
                Log.i("UBICACION", "validacionPreliminarSyrus default");
                break;
            case TIPO_SYRUS_SIN_SYRUS: {
                Log.i("UBICACION", "validacionPreliminarSyrus TIPO_SYRUS_SIN_SYRUS");
                break;
            }
            case TIPO_SYRUS_SYRUS_BLE: {
                Log.i("UBICACION", "validacionPreliminarSyrus " + "TIPO_SYRUS_SYRUS_BLE");
                classSharedPreferences.setEstadoConexionBle("ESTADO_BLE_DESCONECTADO");
                conexionDirecta();
                // validacion para comunicacion con ble
                break;
            }
            case TIPO_SYRUS_SYRUS_SERIAL: {
                Log.i("UBICACION", "validacionPreliminarSyrus " + "TIPO_SYRUS_SYRUS_SERIAL");
                break;
            }
            case TIPO_SYRUS_OTRO: {
                Log.i("UBICACION", "validacionPreliminarSyrus " + "TIPO_SYRUS_OTRO");

                break;
            }
        }
    }

    /**
     * Asks ActivityManager for the single most recent task and compares its top activity's class
     * name with the given name. A null list, task or component yields a null name, and
     * activity.equals(null) is false, so those cases report the activity as not visible.
     */
    public boolean comprobarActivityALaVista(Context context, String activity) {
        //uso de try-catch para la excepción NullPointerException
        String claseActualActividad;
        ComponentName componentName;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = mActivityManager.getRunningTasks(1);
        try {
            componentName = info != null && info.get(0) != null ? info.get(0).topActivity : null;
            claseActualActividad = componentName != null ? componentName.getClassName() : null;
        } catch (NullPointerException e) {
            Log.e("FIREBASE", "Error al tomar el nombre de la clase actual " + e);
            return false;
        }
        return activity.equals(claseActualActividad);
    }

    /**
     * Second subscription step. It enables notifications on the event characteristic the same way
     * as on the command one, then stores ESTADO_BLE_CONECTADO, which is what lets validacionSyrus
     * send commands. Any failure, such as gattDevice or the service not being available yet,
     * leaves the stored state unchanged.
     */
    private void registrarCaracteristicasUUUD() {
        try {
            Log.i("BLE_SYRUS", "registrarCaracteristicasUUUD");
            Log.i("UBICACION", "BLE_SYRUS " + "registrarCaracteristicasUUUD");
            toEventCharacteristic = gattDevice.getService(serviceUUID).getCharacteristic(charasteristicUUIDEvents);
            toEventCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gattDevice.setCharacteristicNotification(toEventCharacteristic, true);
            gattDevice.writeDescriptor(toEventCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")));

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            classSharedPreferences.setEstadoConexionBle("ESTADO_BLE_CONECTADO");

        } catch (Exception ex) {

        }
    }

    /**
     * Sets the estado of an existing position and saves it with editarEstado. A null position is
     * ignored, which covers a reply arriving before enviarUbicacion has built any. Save errors are
     * only printed.
     */
    public void cambiarEstadoUbicacion(Ubicacion ubicacion, int estado) {
        UbicacionBusiness ubicacionBusiness = new UbicacionBusiness(getApplicationContext());


        if (ubicacion != null) {
            ubicacion.setEstado(estado);
            try {
                ubicacionBusiness.editarEstado(ubicacion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void procesarRespuestaFinalizarDespacho(JSONObject clave) {
        try {

            if (clave != null) {
                String respuesta = clave.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                } else {
                }
            } else {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a macro send as delivered in the history with estado 1. The object carries the remesa,
     * the driver id, the macro and the current time as fechaEnvio. The original fechaMacro is
     * passed separately to actualizarEstadoHistoricoEnvio.
     */
    private void actualizarHistoricoOK(int macro, long remesa, long fechaMacro) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        Calendar calendar = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(remesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, fechaMacro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as actualizarHistoricoOK but with estado 2. That is the value nuevaValidacion queries
     * for, so the macro is offered for resending on a later cycle.
     */
    private void actualizarHistoricoFalla(int macro, long remesa, long fechaMacro) {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        Calendar calendar = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(remesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, fechaMacro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interprets a macro reply. "ok" records success in the history, reads the server id from
     * macroAndroid, and saves envioMacroBO with estado 1 and that id. Any other respuesta reads
     * mensajeError: one specific message still counts as success in the history, everything else
     * as failure, and envioMacroBO is saved with estado 2 in both cases.
     */
    private void procesarRespuestaEnvioMacro(JSONObject clave, int macro, long remesa, long fechaMacro) {
        if (clave == null) {
            return;
        }
        try {
            String respuesta = clave.getString("respuesta");

            if (respuesta.equals("ok")) {
                actualizarHistoricoOK(macro, remesa, fechaMacro);
                // Any exception in this branch, such as a missing macroAndroid object or id key,
                // falls to the outer catch. That catch records the attempt as a failure.
                JSONObject macroAndroidJson = clave.getJSONObject("macroAndroid");
                long idMacroAndroid = macroAndroidJson.getLong(ENVIO_MACRO_ID);

                envioMacroBO.setEstado(1);
                envioMacroBO.setIdWeb(idMacroAndroid);
                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            } else {
                String mensajeError = clave.getString("mensajeError");
                // A reply with this exact message text is recorded with estado 1 in the history,
                // so nuevaValidacion will not pick it again, even though envioMacroBO still gets
                // estado 2 below.
                if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")) {
                    actualizarHistoricoOK(macro, remesa, fechaMacro);
                } else {
                    actualizarHistoricoFalla(macro, remesa, fechaMacro);
                }
                envioMacroBO.setEstado(2);
                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                try {
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Also reached when respuesta or mensajeError is missing. The attempt is written as
            // failed in the history and in envioMacroBO, so it is retried later.
            actualizarHistoricoFalla(macro, remesa, fechaMacro);

            envioMacroBO.setEstado(2);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            try {
                envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Sets the location request parameters.
     * Frecuencia para recibir las actualizaciones de localizacion
     */
    private void createLocationRequest() {
        // Builds mLocationRequest from the stored device type. Only the BLE type uses the faster
        // 5000/2500 ms pair. TIPO_SYRUS_SIN_SYRUS and TIPO_SYRUS_SYRUS_BLE ask for high accuracy,
        // while serial, other and any unknown value use balanced power. The choice is made once in
        // onCreate, so a changed device type takes effect only when the service is created again.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        int tipoSyrus = classSharedPreferences.getTipoSyrus();
        switch (tipoSyrus) {
            default:
                Log.i("UBICACION", "default");
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            case TIPO_SYRUS_SIN_SYRUS: {
                Log.i("UBICACION", "TIPO_SYRUS_SIN_SYRUS");
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            }
            case TIPO_SYRUS_SYRUS_BLE: {
                Log.i("UBICACION", "TIPO_SYRUS_SYRUS_BLE");
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS_SYRUS_BLE);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS_SYRUS_BLE);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            }
            case TIPO_SYRUS_SYRUS_SERIAL: {
                Log.i("UBICACION", "TIPO_SYRUS_SYRUS_SERIAL");
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            }
            case TIPO_SYRUS_OTRO: {
                Log.i("UBICACION", "TIPO_SYRUS_OTRO");
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            }
        }
    }

    public void getUbicacionActual() {
        try {
            // Runs only with fine or coarse permission and returns immediately. The listener
            // writes latitude and longitude to preferences later. A null cached location leaves
            // the stored values untouched, and unlike getLastLocation this method does not update
            // mLocation.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            try {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();

                                String latitudS = Double.toString(latitude);
                                String longitudS = Double.toString(longitude);

                                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                                classSharedPreferences.setLatitudLocalizacion(latitudS);
                                classSharedPreferences.setLongitudLocalizacion(longitudS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLastLocation() {
        try {
            // Asynchronous: the listener fires after onCreate has moved on. A successful, non-null
            // result updates mLocation and the stored coordinates. A failure or a null result only
            // logs, so earlier stored coordinates are kept.
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                                String latitud = Double.toString(mLocation.getLatitude());
                                String longitud = Double.toString(mLocation.getLongitude());
                                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                                classSharedPreferences.setLatitudLocalizacion(latitud);
                                classSharedPreferences.setLongitudLocalizacion(longitud);
                            } else {
                                task.getException();
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * Serialises every given position into one JSON array under "ubicaciones" and posts it in a
     * single request, whose reply arrives as BROADCAST_UBICACION_MASIVA_LOGIVIM. The rows
     * themselves are not changed here; only an ok reply moves them to estado 1.
     */
    private void enviarPosicionesFallidas(List<Ubicacion> ubicacionList) {
        try {
            JSONArray ubicaciones = new JSONArray();
            for (Ubicacion ubicacion : ubicacionList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(UBICACION_PLACA, ubicacion.getPlaca());
                jsonObject.put(UBICACION_CONDUCTOR, ubicacion.getIdConductor());
                jsonObject.put(UBICACION_LATITUD, ubicacion.getLatitud());
                jsonObject.put(UBICACION_LONGITUD, ubicacion.getLongitud());
                jsonObject.put(UBICACION_VELOCIDAD, ubicacion.getVelocidad());
                jsonObject.put(UBICACION_EXACTITUD, ubicacion.getAltitud());
                jsonObject.put(UBICACION_GRADOS, ubicacion.getGrados());
                jsonObject.put(UBICACION_FECHA_EVENTO, ubicacion.getFechaEvento());
                jsonObject.put(UBICACION_DIRECCION, ubicacion.getDireccion());
                jsonObject.put(UBICACION_EMPRESA, ubicacion.getNitEmpresa());
                jsonObject.put(UBICACION_DESPACHO, ubicacion.getIdDespacho());
                jsonObject.put(UBICACION_REMESA, ubicacion.getIdRemesa());
                jsonObject.put(UBICACION_MACRO, ubicacion.getIdMacro());
                jsonObject.put(UBICACION_OBSERVACIONES, ubicacion.getObservaciones());
                jsonObject.put(UBICACION_ESTADO, Integer.toString(ubicacion.getEstado()));
                jsonObject.put(UBICACION_VERSION, Integer.toString(ubicacion.getVersionApp()));

                jsonObject.put(UBICACION_FECHA_GPS, ubicacion.getFechaGps());
                jsonObject.put(UBICACION_PRECISION_VELOCIDAD, ubicacion.getPrecisionVelocidad());
                jsonObject.put(UBICACION_ALTITUD, ubicacion.getDaltitud());
                jsonObject.put(UBICACION_PROVEEDOR_GPS, ubicacion.getProveedorGPS());
                jsonObject.put(UBICACION_ESTADO_GPS, ubicacion.getEstadoGPS());
                jsonObject.put(UBICACION_OTRO, ubicacion.getOtro());
                // Each entry's additional field is overwritten with this fixed label instead of
                // the value stored on the row.
                jsonObject.put(UBICACION_ADICIONAL, "POSICIONAMIENTO ALMACENADO");
                ubicaciones.put(jsonObject);
            }
            JSONObject postData = new JSONObject();
            try {
                postData.put("ubicaciones", ubicaciones);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorMasivoLogiVIM("insertarPosicionMasivaAndroid", postData, getApplicationContext(), "BROADCAST_UBICACION_MASIVA_LOGIVIM");
        } catch (Exception e) {
            Log.i("GPS", "Exception enviarPosicionesFallidas: " + e.getMessage());
        }
    }

    /**
     * Builds a Ubicacion from the fix plus stored context (driver, plate, client code, dispatch,
     * service-hours state, GPS state), saves it locally first and then posts it as form fields.
     * Because the local save comes first, a position whose post later fails is already stored and
     * only needs its estado changed to 2 by the receiver. An exception before the save abandons
     * this position, and it is only logged.
     */
    private void enviarUbicacion(Location location) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = classSharedPreferences.getConductor();

            //precisionVelocidad
            float precisionVelocidad = location.getSpeedAccuracyMetersPerSecond();

            //fecha GPS
            long fechaGpsl = location.getTime();
            // The fix time is converted from milliseconds to seconds, so 9 999 ms becomes 9. This
            // is the provider's timestamp, distinct from fechaEvento below, which is the device
            // clock when the report is built.
            long fechaGps = fechaGpsl / 1000;

            //daltitud
            double altitud = 1000;
            if (location.hasAltitude()) {
                altitud = location.getAltitude();
            }

            //provedor GPS
            String provedorGps = location.getProvider();

            //Estado de conduccion
            String estadoConduccion = Integer.toString(classSharedPreferences.getEstadoHorasServicio());

            //Tipo posicionamiento
            String tipoPosicionamiento = "POSICIONAMIENTO POR TIEMPO";
            // Fixes from a mock provider are still sent, but with a different tipoPosicionamiento
            // label.
            if (location.isFromMockProvider()) {
                tipoPosicionamiento = "POSICIONAMIENTO FALSO";
            }

            //Estado GPS
            String estadoGps = classSharedPreferences.getServicioEstadoGps();
            Log.i("NewUbicacion", "Estado GPS: " + estadoGps);

            String placa = conductorBO.getPlacaVehiculoAsignado();
            String conductor = Long.toString(conductorBO.getIdBaseDatos());
            String latitud = Double.toString(location.getLatitude());
            String longitud = Double.toString(location.getLongitude());
            String velocidad = Double.toString(location.getSpeed());
            String precisionS = Double.toString(location.getAccuracy());
            // Bearing falls back to the fixed value 1000 when the fix has none.
            String grados = "1000";
            if (location.hasBearing()) {
                grados = Double.toString(location.getBearing());
            }
            String empresa = classSharedPreferences.getCodigoCliente();
            long fechaEventol = new Date().getTime();


            long fechaEventoLong = fechaEventol / 1000;
            String fechaEvento = Long.toString(fechaEventoLong);


            // Records this send time in milliseconds in preferences. This happens before the local
            // save and the post are attempted.
            classSharedPreferences.setUltimoEnvioGpsAndroid(fechaEventol);


            long idDespacho;

            // The dispatch id comes from preferences. Null or empty means no dispatch and is sent
            // as "0", while "57" becomes 57. A non-numeric value makes parseLong throw, and the
            // outer catch then skips this position.
            String despacho = classSharedPreferences.getDespachoActual();
            if (despacho != null) {
                if (despacho.equals("")) {
                    idDespacho = 0;
                } else {
                    idDespacho = Long.parseLong(despacho);
                }
            } else {
                idDespacho = 0;
            }

            String despachoS = Long.toString(idDespacho);
            String remesa = "0";
            String distanciaRecorrida = Double.toString(distanciaActual);
            String baseHorasServicioManejo = "NA";
            // If reading the current driving-hours value throws, "NA" is kept.
            try {
                baseHorasServicioManejo = classSharedPreferences.getEstadoActualHoraManejo();
            } catch (Exception exc) {
                exc.getMessage();
            }

            String horasServicio = baseHorasServicioManejo;
            int versionApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // When this stored flag equals 1, the hours field is replaced by a fixed label instead
            // of the driving-hours value.
            if (classSharedPreferences.getBandManifiestoGpsAndroid() == 1) {
                horasServicio = "Tercero Coltanques";
            }
            // The arguments are positional, so their order must follow the Ubicacion constructor.
            // The object is also kept in the ubicacion field, which the reply handler marks if the
            // post fails.
            ubicacion = new Ubicacion(0, placa, conductor, latitud, longitud, velocidad, precisionS,
                    grados, fechaEvento, "NA", empresa, despachoS, remesa,
                    distanciaRecorrida, horasServicio, 1, versionApp, Long.toString(fechaGps),
                    Float.toString(precisionVelocidad), Double.toString(altitud), estadoGps, provedorGps,
                    estadoConduccion, tipoPosicionamiento);
            Log.i("GPS", "Nueva ubicacion placa: " + placa + " idConductor: " + conductor + " Empresa: " + empresa + "latitud:" + latitud + "longitud:" + longitud + "Velocidad: " + velocidad);

            UbicacionBusiness ubicacionBusiness = new UbicacionBusiness(getApplicationContext());
            try {
                // The position is saved before it is posted. If the save throws, the post below is
                // skipped for this fix.
                ubicacionBusiness.crearActualizarUbicacion(ubicacion);

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(UBICACION_PLACA, ubicacion.getPlaca());
                hashMap.put(UBICACION_CONDUCTOR, ubicacion.getIdConductor());
                hashMap.put(UBICACION_LATITUD, ubicacion.getLatitud());
                hashMap.put(UBICACION_LONGITUD, ubicacion.getLongitud());
                hashMap.put(UBICACION_VELOCIDAD, ubicacion.getVelocidad());
                hashMap.put(UBICACION_EXACTITUD, ubicacion.getAltitud());
                hashMap.put(UBICACION_GRADOS, ubicacion.getGrados());
                hashMap.put(UBICACION_FECHA_EVENTO, ubicacion.getFechaEvento());
                hashMap.put(UBICACION_DIRECCION, ubicacion.getDireccion());
                hashMap.put(UBICACION_EMPRESA, ubicacion.getNitEmpresa());
                hashMap.put(UBICACION_DESPACHO, ubicacion.getIdDespacho());
                hashMap.put(UBICACION_REMESA, ubicacion.getIdRemesa());
                hashMap.put(UBICACION_MACRO, ubicacion.getIdMacro());
                hashMap.put(UBICACION_OBSERVACIONES, ubicacion.getObservaciones());
                hashMap.put(UBICACION_ESTADO, Integer.toString(ubicacion.getEstado()));
                hashMap.put(UBICACION_VERSION, Integer.toString(ubicacion.getVersionApp()));

                hashMap.put(UBICACION_FECHA_GPS, ubicacion.getFechaGps());
                hashMap.put(UBICACION_PRECISION_VELOCIDAD, ubicacion.getPrecisionVelocidad());
                hashMap.put(UBICACION_ALTITUD, ubicacion.getDaltitud());
                hashMap.put(UBICACION_PROVEEDOR_GPS, ubicacion.getProveedorGPS());
                hashMap.put(UBICACION_ESTADO_GPS, ubicacion.getEstadoGPS());
                hashMap.put(UBICACION_OTRO, ubicacion.getOtro());
                hashMap.put(UBICACION_ADICIONAL, ubicacion.getAdicional());

                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                Log.e("ERMACRO", "enviarUbicacion");
                // Posted without waiting. The BROADCAST_UBICACION_LOGIVIM branch handles the reply
                // later and acts on the ubicacion field as it is at that moment.
                comunicacionVolley.enviarDatosServidorLogiVIM("insertarPosicionAndroid", hashMap, getApplicationContext(), "BROADCAST_UBICACION_LOGIVIM");
            } catch (Exception business) {
                Log.i("GPS", "Exception Business: " + business.getMessage());
            }
        } catch (Exception e) {
            Log.i("GPS", "Exception enviarUbicacion: " + e.getMessage());
        }
    }

    /**
     * Se llama cuando hay una nueva ubicacion
     *
     * @param location Location Objeto con velocidad latitud longitud dadas por el GPS del telefono
     */
    private void onNewLocation(Location location) {
        // Runs for every fix but sends only when the timers allow. Order: record the fix, run the
        // geofence check, update preferences and broadcast the position within the app, then on
        // the GPS timer send this fix and resend failed ones, then on a second timer run the BLE
        // poll and the pending-upload syncs, and finally refresh the notification.
        Utilidades utilidades = new Utilidades();
        mLocation = location;
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);

        String latitud = Double.toString(location.getLatitude());
        String longitud = Double.toString(location.getLongitude());
        String velocidad = Double.toString(location.getSpeed());
        Log.i("UBICACION", "Nueva ubicacion latitud:" + latitud + "longitud:" + longitud + "Velocidad: " + velocidad);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());


        try {
            // Geofence work runs only while the cabin flag is 1. validarIngresoGeocerca returns
            // the fence that was entered, or null. Its exceptions are caught so they never stop
            // the position from being stored and sent.
            if (classSharedPreferences.getBandCabinaActiva() == 1) {
                Geocerca geocerca = UtilidadesCabina.validarIngresoGeocerca(this.getApplicationContext(), location.getLatitude(), location.getLongitude());
                if (geocerca != null) {
                    UtilidadesCabina.accionGeocerca(this.getApplicationContext(), geocerca);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Every fix resets the notification texts and the GPS state to active values, replacing
        // the GPS-off texts set when the providers were disabled.
        classSharedPreferences.setLatitudLocalizacion(latitud);
        classSharedPreferences.setLongitudLocalizacion(longitud);
        classSharedPreferences.setServicioNotificacionTitulo("LogiVIM");
        classSharedPreferences.setServicioNotificacionTexto("Tiene un despacho en curso o por sincronizar");
        classSharedPreferences.setServicioEstadoGps("1");
        classSharedPreferences.setVelocidadActual(location.getSpeed());
        // The broadcast is limited to this app's package through setPackage, so only the app's own
        // receivers get the coordinates. The extras are doubles, not strings.
        mensajeBroadCastPosicion(location.getLatitude(), location.getLongitude());

        try {
            // validarTiempoEnvioGps returning 1 opens a send window. Any other value skips both
            // the send and the bulk resend for this fix.
            int estado = utilidades.validarTiempoEnvioGps(getApplicationContext());
            if (estado == 1) {
                enviarUbicacion(location);
                UbicacionBusiness ubicacionBusiness = new UbicacionBusiness(getApplicationContext());
                // Failed positions are fetched only after the current one has been handed off. The
                // bulk resend happens only when a network is connected or connecting, so nothing
                // is posted offline and the rows wait at estado 2.
                List<Ubicacion> ubicacionList = ubicacionBusiness.consultarUbicacionXestado(2, classSharedPreferences.getCodigoCliente());

                int cantidad = ubicacionList.size();
                Log.i("GPS", "POSICIONES CON ERROR: " + Integer.toString(cantidad));
                if (cantidad > 0) {
                    ConnectivityManager conectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = conectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        enviarPosicionesFallidas(ubicacionList);
                    }
                }
            }
        } catch (Exception e) {
            Log.i("GPS", "Exception: " + e.getMessage());
        }

        // A separate timer from the GPS one gates the slower tasks. Each task catches its own
        // errors, so one failing does not stop the others.
        int enviarMensajes = utilidades.validarTiempoEnvio(getApplicationContext());
        if (enviarMensajes == 1) {
            validacionSyrus();
            nuevaValidacion();
            // sincronizarFotos waits until no inspection is pending, and sincronizacionFotosRemesa
            // skips any remesa that still has failed macros. Photo uploads therefore wait until
            // their inspection or macros have been confirmed by replies.
            sincronizacionFotosRemesa();

            sincronizarInspecciones();
            sincronizarFotos();
        }

        // The notification is refreshed only in foreground, as elsewhere, so the new text appears
        // without posting a notification while a client is bound.
        if (serviceIsRunningInForeground(this)) {
            mNotificationManager.notify(NOTIFICATION_ID, getNotificationNueva());
        }
    }

    private void analisisTiemposManejo(Location location) {
        Log.i("HORASMANEJO", "analisisTiemposManejo");
        if (location.isFromMockProvider()) {
            Log.i("HORASMANEJO", "POSICIONAMIENTO FALSO");
            return;
        }

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        // 1: movimiento, 2: descanso, 3: pausa activa
        int estadoHorasServicio = 2;

        try {
            estadoHorasServicio = classSharedPreferences.getEstadoHorasServicio();
            if (estadoHorasServicio == 0) {
                classSharedPreferences.setEstadoHorasServicio(2);
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                Date date = new Date();
                Long fecha = date.getTime();
                Utilidades utilidades = new Utilidades();
                String fechaTexto = utilidades.getFormattedDateTime(date);

                int tipo = 2;
                long fechaInicio = fecha;
                long fechaFin = 0;
                String placa = conductorBO.getPlacaVehiculoAsignado();
                int estado = 1;
                long idWeb = 0;
                long idConductor = conductorBO.getIdBaseDatos();

                HorasServicio horasServicio = new HorasServicio();
                horasServicio.setIdWeb(idWeb);
                horasServicio.setIdConductor(idConductor);
                horasServicio.setPlaca(placa);
                horasServicio.setTipo(tipo);
                horasServicio.setFechaInicio(fechaInicio);
                horasServicio.setFechaFin(fechaFin);
                horasServicio.setFecha(fechaTexto);
                horasServicio.setEstado(estado);

                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try {
                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            classSharedPreferences.setEstadoHorasServicio(2);
            ConductorBO conductorBO = classSharedPreferences.getConductor();

            Date date = new Date();
            Long fecha = date.getTime();
            Utilidades utilidades = new Utilidades();
            String fechaTexto = utilidades.getFormattedDateTime(date);

            int tipo = 2;
            long fechaInicio = fecha;
            long fechaFin = 0;
            String placa = conductorBO.getPlacaVehiculoAsignado();
            int estado = 1;
            long idWeb = 0;
            long idConductor = conductorBO.getIdBaseDatos();

            HorasServicio horasServicio = new HorasServicio();
            horasServicio.setIdWeb(idWeb);
            horasServicio.setIdConductor(idConductor);
            horasServicio.setPlaca(placa);
            horasServicio.setTipo(tipo);
            horasServicio.setFechaInicio(fechaInicio);
            horasServicio.setFechaFin(fechaFin);
            horasServicio.setFecha(fechaTexto);
            horasServicio.setEstado(estado);

            HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
            try {
                horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ConnectivityManager conectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conectivityManager.getActiveNetworkInfo();
        boolean internetActivo = networkInfo != null && networkInfo.isConnectedOrConnecting();

        float precision = location.getAccuracy();

        if (internetActivo) {
            float velocidad = location.getSpeed();
            Log.i("HORASMANEJO", "velocidad" + Float.toString(velocidad));

            switch (estadoHorasServicio) {
                case HS_TIPO_MOVIMIENTO: {
                    Log.i("HORASMANEJO", "HS_TIPO_MOVIMIENTO");
                    if (precision < 15) {
                        if (velocidad <= 2) {
                            Log.i("HORASMANEJO", "DETENCION MOMENTANEA");
                            boolean condicionDetencion = Utilidades.validarTiempoDetencion(getApplicationContext(), 120) == 1;

                            if (condicionDetencion) {
                                Log.i("HORASMANEJO", "HS_TIPO_MOVIMIENTO a HS_TIPO_DESCANSO");
                                classSharedPreferences.setEstadoHorasServicio(2);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimoMovimiento(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 2;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "MOVIMIENTO");
                            classSharedPreferences.setUltimaDetencion(0);
                        }
                    } else {
                        if (distanciaActual < 20 && velocidad <= 2) {
                            Log.i("HORASMANEJO", "DETENCION MOMENTANEA SIN PRECISION");
                            boolean condicionDetencion = Utilidades.validarTiempoDetencion(getApplicationContext(), 120) == 1;

                            if (condicionDetencion) {
                                Log.i("HORASMANEJO", "HS_TIPO_MOVIMIENTO a HS_TIPO_DESCANSO");
                                classSharedPreferences.setEstadoHorasServicio(2);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimoMovimiento(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 2;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }


                        } else {
                            Log.i("HORASMANEJO", "MOVIMIENTO");
                            classSharedPreferences.setUltimaDetencion(0);
                        }
                    }
                    break;
                }
                case HS_TIPO_PAUSA_ACTIVA: {
                    // Suma el tiempo de pausas activas desde el inicio de la jornada
                    HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    long idJornadaHs = classSharedPreferences.getIdJornadaHs();
                    JornadaHsBusiness jornadaHsBusiness = new JornadaHsBusiness(getApplicationContext());
                    try {
                        JornadaHs jornadaHs = jornadaHsBusiness.consultarJornadaXid(idJornadaHs);
                        Calendar calendar = Calendar.getInstance();
                        int anio = calendar.get(Calendar.YEAR);
                        int mes = calendar.get(Calendar.MONTH) + 1;
                        String mesTexto;
                        if (mes < 10) {
                            mesTexto = "0" + Integer.toString(mes);
                        } else {
                            mesTexto = Integer.toString(mes);
                        }
                        int dia = calendar.get(Calendar.DAY_OF_MONTH);
                        String diaTexto;
                        if (dia < 10) {
                            diaTexto = "0" + Integer.toString(dia);
                        } else {
                            diaTexto = Integer.toString(dia);
                        }
                        Utilidades utilidades = new Utilidades();
                        Long fechaFinDia = Utilidades.getDateObjectFromDateTime(Integer.toString(anio) + "-" + mesTexto + "-" + diaTexto + " 23:59:59").getTime();
                        String fechaInicioJornada = Integer.toString(anio) + "-" + mesTexto + "-" + diaTexto + " " + jornadaHs.horaInicio + ":00";
                        Date date = new Date();
                        Long fechaActual = date.getTime();
                        Long fechaInicioJornadaMilis = Utilidades.getDateObjectFromDateTime(fechaInicioJornada).getTime();
                        Log.i("HORASMANEJO", "HS_TIPO_PAUSA_ACTIVA");
                        long tiempoPausas = 0;
                        for (HorasServicio horasServicio : horaServicioBusiness.consultarHoraServicio(conductorBO.idBaseDatos,
                                conductorBO.placaVehiculoAsignado, fechaInicioJornadaMilis, fechaActual, HS_TIPO_PAUSA_ACTIVA)) {
                            long fechaInicio = horasServicio.fechaInicio;
                            long fechaFin = horasServicio.fechaFin;
                            if (fechaFin == 0) {
                                fechaFin = fechaActual;
                            }
                            tiempoPausas += fechaFin - fechaInicio;
                        }
                        classSharedPreferences.setEstadoActualHoraManejo(Utilidades.convertSecondsToHMmSs(tiempoPausas / 1000));
                    } catch (Exception ex) {
                    }
                    break;
                }
                case HS_TIPO_DESCANSO: {
                    Log.i("HORASMANEJO", "HS_TIPO_DESCANSO");
                    if (precision < 15) {
                        if (velocidad > 2) {
                            Log.i("HORASMANEJO", "MOVIMIENTO MOMENTANEO");
                            boolean condicionMovimiento = Utilidades.validarTiempoMovimiento(getApplicationContext(), 45) == 1;

                            if (condicionMovimiento) {
                                Log.i("HORASMANEJO", "HS_TIPO_DESCANSO a HS_TIPO_MOVIMIENTO");
                                classSharedPreferences.setEstadoHorasServicio(1);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimaDetencion(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 1;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "DESCANSANDO");
                            classSharedPreferences.setUltimoMovimiento(0);
                        }
                    } else {
                        if (distanciaActual > 30 && velocidad > 2) {
                            boolean condicionMovimiento = Utilidades.validarTiempoMovimiento(getApplicationContext(), 45) == 1;

                            if (condicionMovimiento) {
                                Log.i("HORASMANEJO", "HS_TIPO_DESCANSO a HS_TIPO_MOVIMIENTO");
                                classSharedPreferences.setEstadoHorasServicio(1);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimaDetencion(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 1;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "DESCANSANDO");
                            classSharedPreferences.setUltimoMovimiento(0);
                        }
                    }
                    break;
                }
                default:
                    classSharedPreferences.setEstadoHorasServicio(2);
                    break;
            }

            Intent intent = new Intent("BROADCAST_HORAS_MANEJO_SERVICIO");
            intent.putExtra("CLAVE_ESTADO_HORAS_MANEJO_SERVICIO", estadoHorasServicio);
            sendBroadcast(intent);

            //valor para comparar la distancia
            if (mLocationAnterior != null) {
                distanciaActual = mLocationAnterior.distanceTo(location);
                Log.i("HORASMANEJO", "distancia" + Float.toString(distanciaActual));
            }
        } else {
            Log.i("HORASMANEJO", "SIN INTERNET");
            //valor para comparar la distancia
            if (mLocationAnterior != null) {
                distanciaActual = mLocationAnterior.distanceTo(location);
                Log.i("HORASMANEJO", "distancia" + Float.toString(distanciaActual));
            }

            float velocidad = location.getSpeed();
            Log.i("HORASMANEJO", "velocidad" + Float.toString(velocidad));

            switch (estadoHorasServicio) {
                case HS_TIPO_MOVIMIENTO: {
                    Log.i("HORASMANEJO", "SININT HS_TIPO_MOVIMIENTO");
                    if (precision < 20) {
                        if (velocidad <= 2) {
                            Log.i("HORASMANEJO", "SININT DETENCION MOMENTANEA");
                            boolean condicionDetencion = Utilidades.validarTiempoDetencion(getApplicationContext(), 120) == 1;

                            if (condicionDetencion) {
                                Log.i("HORASMANEJO", "SININT HS_TIPO_MOVIMIENTO a HS_TIPO_DESCANSO");
                                classSharedPreferences.setEstadoHorasServicio(2);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimoMovimiento(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 2;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "MOVIMIENTO");
                            classSharedPreferences.setUltimaDetencion(0);
                        }
                    } else {
                        if (distanciaActual < 20 && velocidad <= 2) {
                            Log.i("HORASMANEJO", "SININT DETENCION MOMENTANEA distanciaActual:" + Float.toString(distanciaActual));
                            boolean condicionDetencion = Utilidades.validarTiempoDetencion(getApplicationContext(), 120) == 1;

                            if (condicionDetencion) {
                                Log.i("HORASMANEJO", "SININT HS_TIPO_MOVIMIENTO a HS_TIPO_DESCANSO distanciaActual");
                                classSharedPreferences.setEstadoHorasServicio(2);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimoMovimiento(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 2;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "MOVIMIENTO");
                            classSharedPreferences.setUltimaDetencion(0);
                        }


                    }
                    break;
                }
                case HS_TIPO_PAUSA_ACTIVA: {
                    Log.i("HORASMANEJO", "HS_TIPO_PAUSA_ACTIVA");
                    break;
                }
                case HS_TIPO_DESCANSO: {
                    Log.i("HORASMANEJO", "SININT HS_TIPO_DESCANSO");
                    if (precision < 15) {
                        if (velocidad > 2) {
                            Log.i("HORASMANEJO", "MOVIMIENTO MOMENTANEO");
                            boolean condicionMovimiento = Utilidades.validarTiempoMovimiento(getApplicationContext(), 45) == 1;

                            if (condicionMovimiento) {
                                Log.i("HORASMANEJO", "SININT HS_TIPO_DESCANSO a HS_TIPO_MOVIMIENTO");
                                classSharedPreferences.setEstadoHorasServicio(1);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimaDetencion(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 1;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "DESCANSANDO");
                            classSharedPreferences.setUltimoMovimiento(0);
                        }
                    } else {
                        if (distanciaActual > 30 && velocidad > 2) {
                            Log.i("HORASMANEJO", "MOVIMIENTO MOMENTANEO");
                            boolean condicionMovimiento = Utilidades.validarTiempoMovimiento(getApplicationContext(), 45) == 1;
                            if (condicionMovimiento) {
                                Log.i("HORASMANEJO", "SININT HS_TIPO_DESCANSO a HS_TIPO_MOVIMIENTO distanciaActual:" + Float.toString(distanciaActual));
                                classSharedPreferences.setEstadoHorasServicio(1);
                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                classSharedPreferences.setUltimaDetencion(0);

                                Date date = new Date();
                                Long fecha = date.getTime();
                                Utilidades utilidades = new Utilidades();
                                String fechaTexto = utilidades.getFormattedDateTime(date);

                                int tipo = 1;
                                long fechaInicio = fecha;
                                long fechaFin = 0;
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                int estado = 1;
                                long idWeb = 0;
                                long idConductor = conductorBO.getIdBaseDatos();

                                HorasServicio horasServicio = new HorasServicio();
                                horasServicio.setIdWeb(idWeb);
                                horasServicio.setIdConductor(idConductor);
                                horasServicio.setPlaca(placa);
                                horasServicio.setTipo(tipo);
                                horasServicio.setFechaInicio(fechaInicio);
                                horasServicio.setFechaFin(fechaFin);
                                horasServicio.setFecha(fechaTexto);
                                horasServicio.setEstado(estado);

                                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                                try {
                                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            Log.i("HORASMANEJO", "DESCANSANDO");
                            classSharedPreferences.setUltimoMovimiento(0);
                        }


                    }
                    break;
                }
                default:
                    classSharedPreferences.setEstadoHorasServicio(2);
                    break;
            }

            Intent intent = new Intent("BROADCAST_HORAS_MANEJO_SERVICIO");
            intent.putExtra("CLAVE_ESTADO_HORAS_MANEJO_SERVICIO", estadoHorasServicio);
            sendBroadcast(intent);
        }

        mLocationAnterior = location;

    }


    /**
     * Upper-cases the command and wraps it in '>' and '<' before writing, so "qpv" becomes
     * ">QPV<". It depends on service discovery having set toWriteCharacteristic and on gattDevice
     * being connected. validacionSyrus calls it only when the stored state says connected.
     * getBytes uses the platform's default charset.
     */
    public void enviarComando(String comando) {
        comando = comando.toUpperCase();
        String comandoVisible = ">" + comando + "<";
        toWriteCharacteristic.setValue(comandoVisible.getBytes());
        gattDevice.writeCharacteristic(toWriteCharacteristic);
    }


    /**
     * Poll run on each slow-timer cycle. For the BLE type it sends QPV when the stored state is
     * ESTADO_BLE_CONECTADO, and the answer returns through notifications, onCharacteristicChanged
     * and the BROADCAST_DATO_SYRUS_BLE branch, which stores it. Other types only log.
     */
    private void validacionSyrus() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        int tipoSyrus = classSharedPreferences.getTipoSyrus();

        switch (tipoSyrus) {
            default:
                Log.i("UBICACION", "validacionSyrus default");
                break;
            case TIPO_SYRUS_SIN_SYRUS: {
                Log.i("UBICACION", "validacionSyrus TIPO_SYRUS_SIN_SYRUS");
                break;
            }
            case TIPO_SYRUS_SYRUS_BLE: {
                Log.i("UBICACION", "validacionSyrus TIPO_SYRUS_SYRUS_BLE");
                String estado = classSharedPreferences.getEstadoConexionBle();
                if (estado.equals("ESTADO_BLE_CONECTADO")) {
                    Log.i("UBICACION", "enviarComando QPV");
                    enviarComando("QPV");
                } else {
                    Log.i("UBICACION", "No conectado enviarComando QPV");
                }
                // validacion para comunicacion con ble
                break;
            }
            case TIPO_SYRUS_SYRUS_SERIAL: {
                Log.i("UBICACION", "validacionSyrus TIPO_SYRUS_SYRUS_SERIAL");
                break;
            }
            case TIPO_SYRUS_OTRO: {

                Log.i("UBICACION", "validacionSyrus TIPO_SYRUS_OTRO");

                break;
            }

        }
    }


    /**
     * Uploads every pending inspection photo (queried with 2), but only when no inspection record
     * is pending, so photos follow their inspection. Both upload calls report on
     * BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO.
     */
    private void sincronizarFotos() {
        List<HistoricoInspeccionEmpresaBO> historicoInspeccionEmpresaBOList;
        HistoricoInspeccionBusiness historicoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
        try {
            historicoInspeccionEmpresaBOList = historicoInspeccionBusiness.consultarHistoricoInspeccionXestado(2);

            if (historicoInspeccionEmpresaBOList.size() <= 0) {
                List<FotoInspeccionBO> fotoInspeccionBOList;
                FotoInspeccionBusiness fotoInspeccionBusiness = new FotoInspeccionBusiness(getApplicationContext());
                fotoInspeccionBOList = fotoInspeccionBusiness.consultarFotoRemesaXestado(2);

                if (fotoInspeccionBOList.size() > 0) {
                    for (FotoInspeccionBO fotoInspeccionBO : fotoInspeccionBOList) {
                        String ruta;
                        Bitmap bitmap;
                        // idWeb equal to 100 selects fotoLaravel, which sends the stored photo
                        // name to uploadFotoMedicion. Any other value uses
                        // sincronizacionFotoInspeccion, which sends no name.
                        if (fotoInspeccionBO.getIdWeb() == 100) {
                            Log.i("INSPECCION", " Fotos PENDIENTES");
                            ruta = fotoInspeccionBO.getRuta();
                            // BitmapFactory.decodeFile returns null for a missing or unreadable
                            // file. Such a photo is skipped, with no request, and stays pending
                            // for later cycles.
                            bitmap = BitmapFactory.decodeFile(ruta);
                            if (bitmap != null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                String nombre = fotoInspeccionBO.getNombre();
                                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                                comunicacionVolleyImagenes.fotoLaravel(fotoInspeccionBO.getPlaca(), fotoInspeccionBO.getFechaInspeccion(), nombre, bitmapDrawable, "uploadFotoMedicion", getApplicationContext(), "BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO");
                            }

                        } else {
                            Log.i("INSPECCION", " Fotos PENDIENTES");
                            ruta = fotoInspeccionBO.getRuta();
                            bitmap = BitmapFactory.decodeFile(ruta);
                            if (bitmap != null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                String nombre = fotoInspeccionBO.getNombre();
                                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                                comunicacionVolleyImagenes.sincronizacionFotoInspeccion(fotoInspeccionBO.getPlaca(), fotoInspeccionBO.getFechaInspeccion(), bitmapDrawable, "api/Conductor/SubirFotoInspeccion", getApplicationContext(), "BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO");
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only the first pending inspection (queried with 2) on each cycle, and keeps it in
     * historicoInspeccionEmpresaBO so the reply handler marks that exact object. A backlog of
     * three inspections therefore needs at least three cycles.
     */
    private void sincronizarInspecciones() {
        List<HistoricoInspeccionEmpresaBO> historicoInspeccionEmpresaBOList;
        HistoricoInspeccionBusiness historicoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
        try {
            historicoInspeccionEmpresaBOList = historicoInspeccionBusiness.consultarHistoricoInspeccionXestado(2);
            if (historicoInspeccionEmpresaBOList.size() > 0) {
                historicoInspeccionEmpresaBO = historicoInspeccionEmpresaBOList.get(0);
                Log.i("INSPECCION", historicoInspeccionEmpresaBO.getPlaca());
                HashMap<String, String> hashMapInspeccion = new HashMap<>();

                hashMapInspeccion.put(INSPECCION_EMPRESA_ID, Integer.toString(historicoInspeccionEmpresaBO.getId()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_ID_WEB, Long.toString(historicoInspeccionEmpresaBO.getIdWeb()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(historicoInspeccionEmpresaBO.getIdInspector()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(historicoInspeccionEmpresaBO.getTipoInspeccion()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(historicoInspeccionEmpresaBO.getTipoCarga()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_PLACA, historicoInspeccionEmpresaBO.getPlaca());
                hashMapInspeccion.put(INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(historicoInspeccionEmpresaBO.getCodigoAutorizacionManifieto()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_DEFECTO, Integer.toString(historicoInspeccionEmpresaBO.getDefecto()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_DETALLE_DEFECTO, Long.toString(historicoInspeccionEmpresaBO.getDetalleDefecto()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_DEFECTO, historicoInspeccionEmpresaBO.getObservacionesDefecto());
                hashMapInspeccion.put(INSPECCION_EMPRESA_LATITUD, Double.toString(historicoInspeccionEmpresaBO.getLatitud()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_LONGITIU, Double.toString(historicoInspeccionEmpresaBO.getLongitud()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_FECHAS_INSPECCION, historicoInspeccionEmpresaBO.getFechaInspeccion());
                hashMapInspeccion.put(INSPECCION_EMPRESA_ALCOHOL, Integer.toString(historicoInspeccionEmpresaBO.getAlcoholimetria()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_ALCOHOL, historicoInspeccionEmpresaBO.getObsAlcoholimetria());
                hashMapInspeccion.put(INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(historicoInspeccionEmpresaBO.getRadarVelocidad()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_VELOCIDAD, historicoInspeccionEmpresaBO.getObsRadarVelocidad());
                hashMapInspeccion.put(INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(historicoInspeccionEmpresaBO.getSensibilizacion()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_SENSIBILIZACION, historicoInspeccionEmpresaBO.getObsSensibilizacion());
                hashMapInspeccion.put(INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA, Integer.toString(historicoInspeccionEmpresaBO.getComportamientoRuta()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_CONDUCTOR, Integer.toString(historicoInspeccionEmpresaBO.getConductor()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL, Integer.toString(historicoInspeccionEmpresaBO.getComportamientoVial()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_REVISION_CABINA, Integer.toString(historicoInspeccionEmpresaBO.getRevisionCabina()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_REV_CABINA, historicoInspeccionEmpresaBO.getObsRevisionCabina());
                hashMapInspeccion.put(INSPECCION_EMPRESA_ORDEN_ASEO, Integer.toString(historicoInspeccionEmpresaBO.getOrdenAseo()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_ORDEN_ASEO, historicoInspeccionEmpresaBO.getObsOrdenAseo());
                hashMapInspeccion.put(INSPECCION_EMPRESA_FUMAR, Integer.toString(historicoInspeccionEmpresaBO.getFumar()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_FUMAR, historicoInspeccionEmpresaBO.getObsFumar());
                hashMapInspeccion.put(INSPECCION_EMPRESA_ACOMPANANTE, Integer.toString(historicoInspeccionEmpresaBO.getAcompanante()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_ACOMPANTE, historicoInspeccionEmpresaBO.getObsAcompanante());
                hashMapInspeccion.put(INSPECCION_EMPRESA_DROGAS, Integer.toString(historicoInspeccionEmpresaBO.getDrogas()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_DROGAS, historicoInspeccionEmpresaBO.getObsDrogas());
                hashMapInspeccion.put(INSPECCION_EMPRESA_ASC_DESC, Integer.toString(historicoInspeccionEmpresaBO.getAscensoDescenso()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_ASC_DESC, historicoInspeccionEmpresaBO.getObsAscensoDescenso());
                hashMapInspeccion.put(INSPECCION_EMPRESA_CELULAR, Integer.toString(historicoInspeccionEmpresaBO.getCelular()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_CELULAR, historicoInspeccionEmpresaBO.getObsCelular());
                hashMapInspeccion.put(INSPECCION_EMPRESA_CINTURON, Integer.toString(historicoInspeccionEmpresaBO.getCinturon()));
                hashMapInspeccion.put(INSPECCION_EMPRESA_OBS_CINTURON, historicoInspeccionEmpresaBO.getObsCinturon());
                hashMapInspeccion.put(INSPECCION_EMPRESA_OTROS, historicoInspeccionEmpresaBO.getOtros());

                ComunicacionVolley conluniacionVolleyInspeccion = new ComunicacionVolley();
                // The reply arrives on BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO. Until then,
                // historicoInspeccionEmpresaBO must not be replaced, or the reply would mark a
                // different record.
                conluniacionVolleyInspeccion.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa", hashMapInspeccion, getApplicationContext(), "BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO");
            } else {
                Log.i("INSPECCION", "SIN INSPECCIONES PENDIENTES");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mensajeBroadCastExecesoVelocidad() {
        Intent intent = new Intent("BROADCAST_EXCESO_VELOCIDAD");
        sendBroadcast(intent);
    }


    /**
     * Uploads every pending remesa photo (queried with 2), one request per photo. Undecodable
     * files are skipped, and each reply updates its photo through the
     * BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA branch.
     */
    public void sincronizacionFotosRemesa() {
        List<FotosRemesaBO> fotosRemesaBOs;

        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            fotosRemesaBOs = fotosRemesaBusiness.consultarFotoRemesaXestado(2);

            for (FotosRemesaBO fotosRemesaBO : fotosRemesaBOs) {
                long idRemesa = fotosRemesaBO.getIdRemesa();
                // Photos of a remesa that still has macro history at estado 2 are skipped until
                // that macro has gone through. Example: pending photos for remesas 7 and 8, where
                // 7 has a failed macro, produce a request only for the remesa 8 photo.
                List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOS = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);
                if (historicoEjecucionMacrosBOS.size() > 0) {
                    continue;
                }
                String ruta = fotosRemesaBO.getRuta();
                Bitmap bitmap = BitmapFactory.decodeFile(ruta);
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    String nombre = fotosRemesaBO.getNombre();
                    ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                    // The remesa id and the photo name go with the upload, and the reply handler
                    // rebuilds the record from exactly these two values.
                    comunicacionVolleyImagenes.sincronizacionFotoRemesaMultiple(Long.toString(idRemesa), nombre, bitmapDrawable, "api/Macros/SubirFotoNovedadMultiple", getApplicationContext(), "BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mensajeBroadCastPosicion(double latitud, double longitud) {
        Intent intent = new Intent("BROADCAST_NUEVA_POSICION_SERVICIO");
        intent.setPackage(getPackageName());
        intent.putExtra("CLAVE_LATITUD_SERVICIO", latitud);
        intent.putExtra("CLAVE_LONGITUD_SERVICIO", longitud);
        sendBroadcast(intent);
    }

    /**
     * Resends at most one failed macro per cycle. It takes the first history row with estado 2,
     * finds the stored sends that match its macro, remesa and fechaEnvio, and posts the first
     * match. That match is kept in envioMacroBO for the reply handler. If nothing matches, nothing
     * is sent and the same row is picked again on the next cycle.
     */
    private void nuevaValidacion() {

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());

        try {

            List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOS;
            historicoEjecucionMacrosBOS = historicoEjecucionBusiness.consultarHistoricoXestado(2);

            if (historicoEjecucionMacrosBOS.size() > 0) {
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO;
                historicoEjecucionMacrosBO = historicoEjecucionMacrosBOS.get(0);

                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                List<EnvioMacroBO> envioMacroBOList = envioMacroBusiness.consultarEnvioMacroXremesa(historicoEjecucionMacrosBO.getMacro(), historicoEjecucionMacrosBO.getIdRemesa(), historicoEjecucionMacrosBO.getFechaEnvio());

                if (envioMacroBOList.size() > 0) {
                    envioMacroBO = envioMacroBOList.get(0);
                    Date date = new Date();
                    Long fechaEnvio = date.getTime();

                    HashMap<String, String> hashMapMacro = new HashMap<>();
                    hashMapMacro.put(ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBOList.get(0).getIdConductor()));
                    hashMapMacro.put(ENVIO_MACRO_PLACA, envioMacroBOList.get(0).getPlaca());
                    hashMapMacro.put(ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBOList.get(0).getIdMacro()));
                    hashMapMacro.put(ENVIO_MACRO_MENSAJE, envioMacroBOList.get(0).getMensaje());
                    hashMapMacro.put(ENVIO_MACRO_FECHA_EVENTO, envioMacroBOList.get(0).getFechaEvento());
                    // fechaEnvio is the moment of this attempt, while fechaEvento keeps the
                    // original event time from the stored record.
                    hashMapMacro.put(ENVIO_MACRO_FECHA_ENVIO, Long.toString(fechaEnvio));
                    hashMapMacro.put(ENVIO_MACRO_OBSERVACIONES, envioMacroBOList.get(0).getObservaciones());
                    hashMapMacro.put(ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBOList.get(0).getEstado()));
                    hashMapMacro.put(ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBOList.get(0).getIdDespacho()));
                    hashMapMacro.put(ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBOList.get(0).getIdDispositivoAndroid());
                    hashMapMacro.put(ENVIO_MACRO_LATITUD, Double.toString(envioMacroBOList.get(0).getLatitud()));
                    hashMapMacro.put(ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBOList.get(0).getLongitud()));
                    hashMapMacro.put(ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.getIdRemesa()));

                    ComunicacionVolley conluniacionVolleyMacro = new ComunicacionVolley();
                    // The macro id, the remesa and the parsed event time are passed to the call so
                    // they return as extras on the reply broadcast. A non-numeric fechaEvento
                    // makes parseLong throw, and the outer catch drops this attempt.
                    conluniacionVolleyMacro.enviarMacroRemesa("api/Macros/EnviarMacro", hashMapMacro, getApplicationContext(), "BROADCAST_ENVIAR_MACRO_SERVICIO", envioMacroBOList.get(0).getIdMacro(), envioMacroBO.getIdRemesa(), Long.parseLong(envioMacroBOList.get(0).getFechaEvento()));
                    MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());

                    // Dispatch finalisation is requested right after the macro is posted, without
                    // waiting for its reply. A failed macro lookup only skips finalisation.
                    try {
                        // Validacion Macro 23 para finalizar despacho
                        if (macroBusiness.consultarMacroXid(envioMacroBO.getIdMacro()).getNumero() == 23) {
                            finalizarDespacho(Long.toString(envioMacroBOList.get(0).getIdDespacho()));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to close a dispatch through one of two endpoints, chosen by the stored flag.
     * A value of 1 sends a JSON body with the driver and dispatch ids. Any other value sends form
     * fields that also carry the company id and the device id. Both replies use
     * BROADCAST_FINALIZAR_DESPACHO_SERVICIO.
     */
    private void finalizarDespacho(String despacho) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        int bandEntregaLogivim = classSharedPreferences.getBandDescargueLogivim();
        if (bandEntregaLogivim == 1) {
            JSONObject postData = new JSONObject();
            // If filling the JSON body throws, the exception is printed and the request is still
            // sent with whatever fields were added.
            try {
                postData.put("idConductor", conductorBO.getIdBaseDatos());
                postData.put("idDespacho", despacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ComunicacionVolley comunicacionVolleyFinalizarDespacho = new ComunicacionVolley();
            comunicacionVolleyFinalizarDespacho.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", postData, getApplicationContext(), "BROADCAST_FINALIZAR_DESPACHO_SERVICIO");

        } else {
            HashMap<String, String> hashMap;
            hashMap = new HashMap<>();
            hashMap.put(DESPACHO_ID, despacho);
            hashMap.put(DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
            hashMap.put(DESPACHO_ID_EMPRESA, Long.toString(conductorBO.getIdEmpresa()));
            hashMap.put(DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
            ComunicacionVolley comunicacionVolleyFinalizarDespacho = new ComunicacionVolley();
            comunicacionVolleyFinalizarDespacho.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", hashMap, getApplicationContext(), "BROADCAST_FINALIZAR_DESPACHO_SERVICIO");
        }

    }

    /**
     * Makes a request for location updates. Note that in this sample we merely log the
     * {@link SecurityException}.
     */
    public void requestLocationUpdates() {
        // Called by a bound client. The requesting flag is stored first because onUnbind reads it
        // to decide on foreground promotion. startService makes the service started as well as
        // bound, so it keeps running after the client unbinds. If permission is missing, the flag
        // is rolled back to false.
        try {
            Log.i(TAG, "Requesting location updates");
            Utilidades utilidades = new Utilidades();
            utilidades.setRequestingLocationUpdates(this, true);
            startService(new Intent(getApplicationContext(), UbicacionService.class));
            try {
                // Updates are delivered on the caller's looper, taken from Looper.myLooper(), so
                // the callback runs on the calling thread, normally the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
            } catch (SecurityException unlikely) {
                utilidades.setRequestingLocationUpdates(this, false);
                Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
            }
        } catch (Exception exc) {
            Log.e(TAG, "requestLocationUpdates Exception: " + exc.getMessage());
        }

    }

    /**
     * Builds the ongoing notification from the title and text last written to preferences, so
     * callers update those values before calling notify. Its single action, labelled "remover",
     * starts this service with EXTRA_STARTED_FROM_NOTIFICATION set, which onStartCommand turns
     * into stopping updates. The channel is created again each time with the same id and low
     * importance.
     */
    private Notification getNotificationNueva() {

        Intent intent = new Intent(this, UbicacionService.class);
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        PendingIntent piDiscard;
        // From Android S on, every PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // used there. Earlier versions use FLAG_UPDATE_CURRENT so the extra is refreshed on an
        // existing matching intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            piDiscard = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_MUTABLE);

            PendingIntent piLaunch = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_MUTABLE);
        } else {
            piDiscard = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent piLaunch = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_MUTABLE);
        }

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String titulo = classSharedPreferences.getServicioNotificacionTitulo();
        String texto = classSharedPreferences.getServicioNotificacionTexto();

        CharSequence name = getString(R.string.channel_name_service);
        String description = getString(R.string.channel_description_service);
        NotificationChannel mChannel;
        NotificationManager mNotificationManager;
        int importance = NotificationManager.IMPORTANCE_LOW;
        mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

        // The channel has no sound and no badge, and on the lock screen it uses private
        // visibility, which hides the content.
        mChannel.setSound(null, null);
        mChannel.setShowBadge(false);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Adds NotificationChannel to system. Attempting to create an
        // existing notification channel with its original values performs
        // no operation, so it's safe to perform the below sequence.
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mNotificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder builder;

        // setOngoing keeps the user from swiping the notification away, so the "remover" action is
        // the way to stop tracking from it.
        builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .addAction(R.drawable.comment_alert_outline, "remover", piDiscard)
                .setSmallIcon(R.mipmap.logonotificacion)
                .setContentTitle(titulo)
                .setContentText(texto)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_SERVICE);

        builder.build();
        return builder.build();
    }


    /**
     * Returns true if this is a foreground service.
     *
     * @param context The {@link Context}.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        // Scans every running service for one whose class name equals this class and whose
        // foreground flag is set. On recent Android versions getRunningServices lists only the
        // caller's own services, which is all this check needs.
        Utilidades utilidades = new Utilidades();
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Called when a client (MainActivity in case of this sample) comes to the foreground
        // and binds with this service. The service should cease to be a foreground service
        // when that happens.
        stopForeground(true);
        // Clearing the flag here means a later onUnbind counts as a real departure, unless another
        // configuration change happens first.
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client (MainActivity in case of this sample) returns to the foreground
        // and binds once again with this service. The service should cease to be a foreground
        // service when that happens.
        Log.i(TAG, "in onRebind()");
        // Same reset as onBind, because onUnbind returning true routes later binds here instead of
        // to onBind.
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        Utilidades utilidades = new Utilidades();
        // Any start without the notification extra, including the one from requestLocationUpdates,
        // only logs.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                false);

        // We got here because the user decided to remove location updates from the notification.
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // updates resume only when a client binds and requests them again.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks the next unbind as part of a configuration change, so onUnbind skips foreground
        // promotion.
        mChangingConfiguration = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the last client (MainActivity in case of this sample) unbinds from this
        // service. If this method is called due to a configuration change in MainActivity, we
        // do nothing. Otherwise, we make this service a foreground service.
        Log.i(TAG, "Last client unbound from service");
        Utilidades utilidades = new Utilidades();
        // Foreground promotion needs both conditions: the unbind is not part of a configuration
        // change, and the stored requesting flag is true. A service whose updates were removed is
        // not promoted.
        if (!mChangingConfiguration && utilidades.requestingLocationUpdates(this)) {
            Log.i(TAG, "Starting foreground service");

            startForeground(NOTIFICATION_ID, getNotificationNueva());
        }
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public void onDestroy() {
        // Clears queued work on the background handler and releases the wake lock taken in
        // onCreate. The isHeld check avoids releasing a lock that was never acquired.
        mServiceHandler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Removes location updates. Note that in this sample we merely log the
     * {@link SecurityException}.
     */
    public void removeLocationUpdates() {
        // Stop sequence: unsubscribe the callback, clear the requesting flag, request the stop,
        // send the "SERVICIO DETENIDO" report, then unregister the receiver. stopSelf does not end
        // this method, so the later steps still run. The first exception skips all remaining steps
        // and is only printed.
        Log.i(TAG, "Removing location updates");
        Utilidades utilidades = new Utilidades();
        try {
            try {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                utilidades.setRequestingLocationUpdates(this, false);
                stopSelf();
                enviarServer();
                unregisterReceiver(broadcastReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (SecurityException unlikely) {
            utilidades.setRequestingLocationUpdates(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * Final report when updates are removed. It switches the notification texts and GPS state to
     * the inactive values, then posts the last stored coordinates with zeros for speed, accuracy,
     * bearing and altitude and "SERVICIO DETENIDO" in the additional field. Like the GPS-off
     * report, it is not saved locally and its reply action is not handled by the receiver.
     */
    private void enviarServer() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setServicioNotificacionTitulo(classSharedPreferences.getServicioNotificacionTituloGpsInactivo());
        classSharedPreferences.setServicioNotificacionTexto(classSharedPreferences.getServicioNotificacionTextoGpsInactivo());
        classSharedPreferences.setServicioEstadoGps("0");
        Log.i("NewUbicacion", "Estado GPS: 0");

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        String placa = conductorBO.getPlacaVehiculoAsignado();
        String conductor = Long.toString(conductorBO.getIdBaseDatos());
        // These are the last coordinates stored by any location path. The report sends where the
        // device was last seen.
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        String velocidad = "0";
        String precisionS = "0";
        String grados = "0";
        long fechaEventol = new Date().getTime();
        // Seconds, not milliseconds, as in the other reports, so 12 345 ms becomes "12".
        long fechaEventoLong = fechaEventol / 1000;
        String fechaEvento = Long.toString(fechaEventoLong);
        String altitud = "0";
        String empresa = classSharedPreferences.getCodigoCliente();
        String despacho = "0";
        String remesa = "0";
        String macro = "0";
        String observaciones = "0";
        String estado = "1";

        int versionCodeActual = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCodeActual = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionApp = Integer.toString(versionCodeActual);

        String estadoGPS = "0";
        String adicional = "SERVICIO DETENIDO";

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(UBICACION_PLACA, placa);
        hashMap.put(UBICACION_CONDUCTOR, conductor);
        hashMap.put(UBICACION_LATITUD, latitud);
        hashMap.put(UBICACION_LONGITUD, longitud);
        hashMap.put(UBICACION_VELOCIDAD, velocidad);
        hashMap.put(UBICACION_EXACTITUD, precisionS);
        hashMap.put(UBICACION_GRADOS, grados);
        hashMap.put(UBICACION_FECHA_EVENTO, fechaEvento);
        hashMap.put(UBICACION_DIRECCION, altitud);
        hashMap.put(UBICACION_EMPRESA, empresa);
        hashMap.put(UBICACION_DESPACHO, despacho);
        hashMap.put(UBICACION_REMESA, remesa);
        hashMap.put(UBICACION_MACRO, macro);
        hashMap.put(UBICACION_OBSERVACIONES, observaciones);
        hashMap.put(UBICACION_ESTADO, estado);
        hashMap.put(UBICACION_VERSION, versionApp);

        hashMap.put(UBICACION_ESTADO_GPS, estadoGPS);
        hashMap.put(UBICACION_ADICIONAL, adicional);


        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("insertarPosicionAndroid", hashMap, getApplicationContext(), "BROADCAST_UBICACION_LOGIVIM_GPS_OFF");
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the live service so a client in the same process can call requestLocationUpdates
         * and removeLocationUpdates on it directly.
         */
        public UbicacionService getService() {
            return UbicacionService.this;
        }
    }
}
