/*
 * A foreground service that, once fine location permission is granted, subscribes to fused
 * location updates and to the linear-acceleration sensor until it is destroyed. Each fix is
 * screened: on Android 13+ incomplete fixes are dropped and mock ones are tagged, and fixes whose
 * accuracy is worse than the configured base are rejected. Accepted fixes update coordinates,
 * speed and event time in `ClassSharedPreferences`, which `JobUbicacion` later reads. When
 * tracking is configured, the fix is also turned into an `Ubicacion`, annotated with a geofence
 * event if the cabin feature is active, stored through `UbicacionBusiness`, and handed to the
 * tracking send step. Acceleration events store the horizontal magnitude and record a device-info
 * event when it exceeds the configured harsh-acceleration limit.
 */
package com.norrimex.logivim.Servicio;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.Ubicacion;
import com.norrimex.logivim.BaseDatos.Business.UbicacionBusiness;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

import java.util.Date;

public class LocalizacionService extends Service implements SensorEventListener {

    private static final String TAG = "LocalizacionService";
    // Factor de suavizado del filtro de paso bajo
    private static final float ALPHA = 0.25f;
    /**
     * Created in `onCreate`, used in `startLocationUpdates` and released in `onDestroy`; removal
     * needs the same callback instance that was registered.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    private SensorManager sensorManager;
    /**
     * `TYPE_LINEAR_ACCELERATION` excludes gravity, so a still device reads close to zero on every
     * axis.
     */
    private Sensor accelerometer;

    private float[] gravity = new float[3]; // Aceleración estimada

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        // A single result can carry several batched fixes; each one is processed in order as an
        // independent point.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    for (Location location : locationResult.getLocations()) {
                        sendLocationData(location);
                    }
                }
            }
        };
    }

    /**
     * Screens one fix, updates the shared state, and queues it for sending. It returns early
     * without side effects when the fix is incomplete (Android 13+) or too inaccurate.
     */
    private void sendLocationData (Location location) {
        // Stays `trckpnt` unless the fix is a mock on Android 13+, in which case it becomes
        // "Similado". On older versions no completeness or mock check happens.
        String tipo = "trckpnt";

        if (location != null) {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = sharedPreferences.getConductor();

            String placa = conductorBO.getPlacaVehiculoAsignado();
            String idConductor = Long.toString(conductorBO.getIdBaseDatos());
            String empresaConductor = sharedPreferences.getCodigoCliente();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                long x = location.getElapsedRealtimeAgeMillis();
                boolean f = location.isComplete();
                boolean similado = location.isMock();
                if (!f) {
                    return;
                } else {

                    if (similado)
                        tipo = "Similado";
                }
            }

            double latitud = location.getLatitude();
            double longitud = location.getLongitude();
            double velocidadTomada = location.getSpeed(); // m/s
            float exactitudTomada = location.getAccuracy();
            double altitud = location.getAltitude();
            float grados = location.getBearing();
            float altitudaccesuracy = (float) location.getAltitude();
            String provider = location.getProvider();
            long timestamp = location.getTime();
            // Event time comes from the fix itself, in epoch seconds; `fechaEnvio` below is the
            // device time at processing.
            long fechaEvento = location.getTime() / 1000;

            // Accuracy is a radius in meters, so larger is worse. For example, with a base of 30 a
            // fix reporting 45 is rejected here, before any preference is touched, so stored
            // coordinates stay at the last accepted fix.
            if (exactitudTomada > sharedPreferences.getPrecisionBaseRastreo()) {
                Log.i("LocalizacionService", "Nueva ubicacion POSICION INVALIDAD: " + exactitudTomada);
                return;
            }

            int grado_precicion = (int) location.getBearingAccuracyDegrees();
            float speedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
            String latitudLocalizacion = Double.toString(latitud);
            String longitudLocalizacion = Double.toString(longitud);

            // These are saved before the tracking-configuration check, so the last position stays
            // current for `JobUbicacion` even when nothing is sent to the server.
            sharedPreferences.setLatitudLocalizacion(latitudLocalizacion);
            sharedPreferences.setLongitudLocalizacion(longitudLocalizacion);

            Log.i(TAG,
                    "Nueva ubicacion placa: " + placa + " idConductor: "
                            + idConductor + " Empresa: "
                            + empresaConductor + "latitud:" + latitud
                            + "longitud:" + longitud + "Velocidad: "
                            + velocidadTomada);
            // A null or empty dispatch id becomes 0; any other value must parse as a long.
            String despacho = sharedPreferences.getDespachoActual();
            Long despachoLong = 0L;
            if(despacho != null) {
                if(!despacho.equals("")) {
                    despachoLong = Long.parseLong(despacho);
                }
            }
            String dataBus = "NA";

            // Only a flag value of exactly 1 changes the label from "NA".
            if(sharedPreferences.getBandManifiestoGpsAndroid() == 1) {
                dataBus = "Tercero Coltanques";
            }

            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            long fechaEnvio = new Date().getTime() / 1000;

            String estadoGPS = "0";
            String statusService = sharedPreferences.getServicioEstadoGps();

            // Re-parsing normalizes the stored state: "1" stays "1", while null or any non-integer
            // text falls back to "0".
            try {
                estadoGPS = Integer.toString(Integer.parseInt(statusService));
            } catch (Exception e) {
                estadoGPS = "0";
            }

            // Speeds under 0.28 m/s (about 1 km/h) are treated as standing still and sent as 0.
            if(velocidadTomada < 0.28) {
                velocidadTomada = 0;
            }

            // Converts m/s to km/h, e.g. 10 m/s gives 36.0; this converted value is what gets
            // stored and sent.
            double velocidadEnviar = velocidadTomada * 3.6;

            sharedPreferences.setVelocidadActual(velocidadEnviar);

            // The record below uses the converted speed, altitude, bearing, event and send times,
            // speed and horizontal accuracy, the GPS state and the provider; address, observations
            // and additional start empty or "0" until a geofence event fills them.
            sharedPreferences.setFechaEventoPosicion(fechaEvento);

            // Verificar y colocar en la cola de envio web a los webservice
            Ubicacion ubicacion =  new Ubicacion(
                    0,
                    placa,
                    idConductor,
                    latitudLocalizacion,
                    longitudLocalizacion,
                    Double.toString(velocidadEnviar),
                    Double.toString(altitud),
                    Float.toString(grados),
                    Long.toString(fechaEvento),
                    "", // Dirección
                    empresaConductor,
                    Long.toString(despachoLong),
                    "0",
                    "0",
                    dataBus,
                    2,
                    versionCode,
                    Long.toString(fechaEnvio),
                    Float.toString(speedAccuracyMetersPerSecond),
                    Float.toString(exactitudTomada),
                    estadoGPS,
                    provider,
                    "0",//Adicional
                    tipo
            );
            int bandEnvioRastreoLogivim = sharedPreferences.getBandEnvioRastreoLogivim();
            int bandEnvioRastreo = sharedPreferences.getBandEnvioRastreo();
            // Stores and sends only when a positive period is configured and at least one send
            // flag is 1. For example, period 30 with flags 0 and 1 proceeds, while period 0 only
            // logs.
            if (sharedPreferences.getPeriodoGpsAndroid() > 0 && (bandEnvioRastreo == 1 || bandEnvioRastreoLogivim == 1)) {
                // Verificar comportamiento de rastreo si esta configurado.
                //Validaciones de Geocerca
                try{
                    // Geofence checks run only when the cabin flag is 1. Any exception in them is
                    // caught so the position is still stored.
                    if (sharedPreferences.getBandCabinaActiva() == 1){

                        Geocerca geocercaLgLm = UtilidadesCabina.validarIngresoGeocerca(getApplicationContext(),
                                location.getLatitude(), location.getLongitude());
                        if(geocercaLgLm != null) {
                            // When the geofence action reports true, the record is relabeled as
                            // `geocercavim`, with the geofence name as observations and its id as
                            // address.
                            if (UtilidadesCabina.accionGeocerca(getApplicationContext(), geocercaLgLm)) {
                                UtilidadesCabina.collectDeviceInfo(getApplicationContext(), "geocercavim");
                                ubicacion.adicional = "geocercavim";
                                ubicacion.observaciones = geocercaLgLm.nombre;
                                ubicacion.direccion = geocercaLgLm.idLgLm;
                            }
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                UbicacionBusiness ubicacionBusiness = new UbicacionBusiness(getApplicationContext());

                // A failed save is only printed; the send step below still runs.
                try {
                    ubicacionBusiness.crearActualizarUbicacion(ubicacion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilidadesCabina.gestionEnvioPosicionesRastreo(getApplicationContext());
            }else {
                Log.i("LocalizacionService", "SIN CONFIGURACION ENVIO SERVER");
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding yields no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalizacionService", "onStartCommand");
        // Without fine location the service stops itself and registers nothing. With it, the
        // foreground notification is shown before updates are requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.i("LocalizacionService", "onStartCommand startForegroundService");
            startForegroundService();
            startLocationUpdates();
            startAccelerometerUpdates(); // Iniciar la actualización de datos del acelerómetro
        } else {
            Log.w("LocalizacionService", "Los permisos de ubicaci\u00f3n no han sido concedidos. No se iniciar\u00e1 el servicio.");
            stopSelf(); // Detener el servicio si no se conceden los permisos
        }
        // `START_STICKY` lets the system recreate the service after it is killed, calling this
        // method again with a null intent.
        return START_STICKY;
    }

    /**
     * Ensures the channel exists before posting. The notification then keeps the service in the
     * foreground while tracking runs.
     */
    private void startForegroundService() {
        String channelId = "LocationServiceChannel";
        NotificationChannel channel = new NotificationChannel(channelId, "Location Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("En transito")
                .setContentText("Viajando...")
                .setSmallIcon(R.drawable.truckdelivery)
                .build();
        // Notification id 1 identifies the ongoing notification for the service's lifetime.
        startForeground(1, notification);
    }

    private void startLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        // Asks for a fix about every 10 s while accepting them as often as every 5 s, at high
        // accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Fine or coarse permission alone passes this check, although `onStartCommand` already
        // requires fine.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Callbacks arrive on the main looper, so `sendLocationData` runs on the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        Log.i("LocalizacionService", "startLocationUpdates");
    }

    private void startAccelerometerUpdates() {
        // Every reading goes to `onSensorChanged` at the normal sensor rate until `onDestroy`
        // unregisters it.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both subscriptions so no callbacks reach a destroyed service.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        sensorManager.unregisterListener(this, accelerometer);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any exception while processing a reading is caught and ignored.
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            try {
                float[] linearAcceleration = event.values;

                //Se calcula la aceleracion XY y se omite la Z.
                double linearAccelerationMagnitudeXY = Math.sqrt(linearAcceleration[0] * linearAcceleration[0] + linearAcceleration[1] * linearAcceleration[1]);


                // Only horizontal magnitudes above 1.0 m/s² are stored; e.g. x=3, y=4 gives 5.0.
                // Smaller readings leave the stored value at the last one above 1.0.
                if (linearAccelerationMagnitudeXY > 1.0) {
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    sharedPreferences.setValorAceleracion(linearAccelerationMagnitudeXY);
                    // For example, with a limit of 4 a magnitude of 5.0 is logged and recorded as
                    // a `linearAcceleration` device-info event.
                    if (linearAccelerationMagnitudeXY > sharedPreferences.getLimiteAceleracionBrusca()) {
                        Log.i("LocalizacionService", "linearAccelerationMagnitudeXY: " + linearAccelerationMagnitudeXY);
                        UtilidadesCabina.collectDeviceInfo(getApplicationContext(), "linearAcceleration");
                    }
                }

            }
            catch (Exception e) {
            }

        }
    }

    /**
     * Exponential smoothing: each output element moves `ALPHA` of the way toward the input. For
     * example, output 0 and input 4 give 1.0. A null output array returns the input array itself.
     */
    private float[] lowPassFilter(float[] input, float[] output) {
        if (output == null) {
            return input;
        }
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
