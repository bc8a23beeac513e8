/*
 * Provides the cabin-side tracking helpers: a device-status snapshot sent to the server, batch
 * upload of stored positions, loading of tracking settings from stored constants, start and stop
 * of the location service, and geofence entry and exit detection with a spoken alert. The methods
 * share state only through ClassSharedPreferences. gestionConstantesRastreo writes the send flags,
 * waiting times and limits that gestionEnvioPosicionesRastreo and validarIngresoGeocerca read
 * later. gestionEnvioPosicionesRastreo calls collectDeviceInfo, which calls most of the small
 * device probes below. accionGeocerca sets the alert flag, and in this class only
 * validarIngresoGeocerca clears it, so an alert repeats only after both run in turn.
 */
package com.norrimex.logivim.Utilidades;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.Ubicacion;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.GeocercaBusiness;
import com.norrimex.logivim.BaseDatos.Business.UbicacionBusiness;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Servicio.LocalizacionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and the class keeps no state of its own beyond two log tags; everything
 * that must outlive a call goes through ClassSharedPreferences.
 */
public class  UtilidadesCabina {

    private static final String TAG = "LocalizacionService";

    /**
     * Tag for the device-status lines that collectDeviceInfo logs.
     */
    private static final String TAG_SENSOR = "DeviceInfoCollector";

    /**
     * Builds one flat JSON snapshot and sends it through ComunicacionVolley to
     * "sincronizadorTableroRastreoVim". origenMetodo is written under both "tipoEnvio" and
     * "origenMetodo". Latitude, longitude, speed and acceleration are the last values saved in
     * preferences, not a fresh reading, so they can be older than fechaEvento; fechaEventoGps
     * carries their own time.
     */
    public static void collectDeviceInfo(Context context, String origenMetodo) {

        SensorData sensorData = new SensorData(context);

        // Obtener el valor del sensor de proximidad
        float proximityValue = sensorData.getProximityValue();

        // Verificar si el dispositivo está silenciado
        boolean isSilent = isSilenciado(context);

        // Obtener el volumen actual
        int volume = getVolumenActual(context);

        // Verificar si la pantalla está encendida
        boolean isScreenOn = isInteractive(context);

        // Verificar si la app está en primer plano
        boolean isInForeground = isAppInForeground(context);

        // Verificar permisos de ubicación con UtilidadesCabina
        boolean locationPermission = isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION");
        // Background location is checked apart from fine location, since on Android 10 and later a
        // fine location grant does not include background access.
        boolean locationBackPermission = isPermissionGranted(context, "android.permission.ACCESS_BACKGROUND_LOCATION");


        // The strength probe gives -1 when the permission is missing or no level could be read;
        // see getMobileSignalStrength.
        int mobileSignalStrength = getMobileSignalStrength(context);
        String networkSpeed = getNetworkSpeed(context);
        String networkType = getNetworkType(context);
        boolean locationEnabled = isLocationEnabled(context);

        Log.d(TAG_SENSOR, "locationEnabled:" + locationEnabled);
        Log.d(TAG_SENSOR, "mobileSignalStrength:" + mobileSignalStrength);
        Log.d(TAG_SENSOR, "networkSpeed:" + networkSpeed);
        Log.d(TAG_SENSOR, "networkType:" + networkType);

        // The stored driver supplies the plate and the database id, and the id is turned into a
        // string before it is sent.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String placa = conductorBO.getPlacaVehiculoAsignado();
        String idConductor = Long.toString(conductorBO.getIdBaseDatos());

        String codigoCliente = classSharedPreferences.getCodigoCliente();
        // Obtener la versión de la app
        int versionApp = getVersionCode(context);
        // Seconds since the epoch, truncated by integer division: 1234567 ms becomes 1234 s.
        long fechaEvento=(new Date()).getTime()/1000;

        double aceleracion = classSharedPreferences.getValorAceleracion();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        double velocidad = classSharedPreferences.getVelocidadActual();
        long fechaGPS = classSharedPreferences.getFechaEventoPosicion();

        JSONObject paramSend = new JSONObject();
        // JSONObject.put with a double throws JSONException for NaN or infinite values, for
        // example a NaN speed or proximity value. The keys after that one are then skipped, but
        // the partly filled object is still sent below.
        try {
            paramSend.put("tipoEnvio",origenMetodo);
            paramSend.put("placa", placa);
            paramSend.put("idConductor", idConductor);
            paramSend.put("codigoEmpresa",codigoCliente);
            paramSend.put("versionCode",versionApp);
            paramSend.put("fechaEvento",fechaEvento);

            paramSend.put("origenMetodo",origenMetodo);
            paramSend.put("latitud",latitud);
            paramSend.put("longitud",longitud);
            paramSend.put("velocidad",velocidad);
            paramSend.put("fechaEventoGps",fechaGPS);
            paramSend.put("aceleracion",aceleracion);
            paramSend.put("locationEnabled", locationEnabled);
            paramSend.put("mobileSignalStrength", mobileSignalStrength);
            paramSend.put("networkSpeed", networkSpeed);
            paramSend.put("networkType", networkType);
            paramSend.put("proximityValue", proximityValue);
            paramSend.put("isSilent", isSilent);
            paramSend.put("volume",volume);
            paramSend.put("screenOn",isScreenOn);
            paramSend.put("appInForeground", isInForeground);
            paramSend.put("locationPermissionGranted", locationPermission);
            paramSend.put("locationBackPermissionGranted", locationBackPermission);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Envío de los datos al servidor
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("sincronizadorTableroRastreoVim",
                paramSend, context, "BROADCAST_COLLECT_DEVICE_INFO");
    }

    /**
     * Returns true only for PERMISSION_GRANTED; a permission the device does not know is reported
     * as denied.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Verificar si la aplicación tiene el permiso específico
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads this app's own package info; -1 is returned only when the package lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode; // Devuelve la versión del código de la app
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Runs one upload pass. When Utilidades.validarTiempoEnvioGps returns 1, it sends a device
     * snapshot, loads the stored positions with estado 2 for the current client and, if any exist
     * and a network is up, records the send time, uploads them when the upload flag is on, and
     * then empties the positions table.
     */
    public static void gestionEnvioPosicionesRastreo(Context context) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        // Flag written by gestionConstantesRastreo from bit 1 of the configuration value; only 1
        // enables the batch upload.
        int bandEnvioLogivim = classSharedPreferences.getBandEnvioRastreoLogivim();
        classSharedPreferences.getBandEnvioRastreo();
        // Any result other than 1 ends the pass with nothing sent.
        int validacionEnvioPosisiciones = Utilidades.validarTiempoEnvioGps(context);
        if (validacionEnvioPosisiciones == 1) {
            Log.i(TAG, "Tiempo cumplido");
            // The snapshot goes out every time the timer passes, even when no positions are
            // pending or there is no network.
            collectDeviceInfo(context, "gestionEnvioPosicionesRastreo");
            // Taken before the query, so the saved last-send time marks the start of this pass.
            long fechaActual = (new Date()).getTime();
            try {
                UbicacionBusiness ubicacionBusiness = new UbicacionBusiness(context);
                // Only rows with estado 2 for the stored client code are picked up.
                List<Ubicacion> listaUbicaciones = ubicacionBusiness.consultarUbicacionXestado(2, classSharedPreferences.getCodigoCliente());
                int numPosiciones = listaUbicaciones.size();
                Log.i(TAG, "Posiciones: " + numPosiciones);
                if (numPosiciones > 0) {
                    ConnectivityManager connMgr = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                    //Validación conexión
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        //Tiempo de envio cumplido
                        Log.i(TAG, "Tiempo isConnected");
                        // The last-send time is saved only when positions exist and a network is
                        // present.
                        classSharedPreferences.setUltimoEnvioGpsAndroid(fechaActual);

                        //Envio Posiciones logivim
                        if (bandEnvioLogivim == 1) {
                            // truncateUbicaciones runs right after this call returns, and also
                            // when the flag is 0, so the stored rows are cleared either way once a
                            // connection was seen.
                            enviarPosicionesLogivim(listaUbicaciones, context);
                        }
                        //Borrar envios DB
                        ubicacionBusiness.truncateUbicaciones();

                    }
                }
            } catch (Exception e) {
                // An exception from the query, the send or the truncation is printed and ends the
                // pass; by then the last-send time may already be saved.
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each Ubicacion into one JSON object keyed by the Constantes names and sends them all
     * as {"ubicaciones": [...]} to "insertarPosicionMasivaAndroid". Any exception while building
     * is logged, and nothing is sent.
     */
    private static void enviarPosicionesLogivim(List<Ubicacion> listaUbicaciones, Context context) {
        try {
            // Crear un objeto JSONArray para almacenar los JSONObject
            JSONArray jsonArray = new JSONArray();

            // ciclar para crear el jsonArray final
            for (Ubicacion cordenada : listaUbicaciones) {
                // Crear un objeto JSON con la información de la ubicación
                JSONObject usuarioJson = new JSONObject();
                usuarioJson.put(Constantes.UBICACION_PLACA, cordenada.placa);
                usuarioJson.put(Constantes.UBICACION_CONDUCTOR, cordenada.idConductor);
                usuarioJson.put(Constantes.UBICACION_LATITUD, cordenada.latitud);
                usuarioJson.put(Constantes.UBICACION_LONGITUD, cordenada.longitud);
                usuarioJson.put(Constantes.UBICACION_VELOCIDAD, cordenada.velocidad);
                usuarioJson.put(Constantes.UBICACION_EXACTITUD, cordenada.daltitud);
                usuarioJson.put(Constantes.UBICACION_GRADOS, cordenada.grados);
                usuarioJson.put(Constantes.UBICACION_FECHA_EVENTO, cordenada.fechaEvento);
                usuarioJson.put(Constantes.UBICACION_DIRECCION, cordenada.direccion);
                usuarioJson.put(Constantes.UBICACION_EMPRESA, cordenada.nitEmpresa);
                usuarioJson.put(Constantes.UBICACION_DESPACHO, cordenada.idDespacho);
                usuarioJson.put(Constantes.UBICACION_REMESA, cordenada.idRemesa);
                usuarioJson.put(Constantes.UBICACION_MACRO, cordenada.idMacro);
                usuarioJson.put(Constantes.UBICACION_OBSERVACIONES, cordenada.observaciones);
                // estado and versionApp go out as strings; the other fields are put with their own
                // types.
                usuarioJson.put(Constantes.UBICACION_ESTADO, Integer.toString(cordenada.estado));
                usuarioJson.put(Constantes.UBICACION_VERSION, Integer.toString(cordenada.versionApp));
                usuarioJson.put(Constantes.UBICACION_FECHA_GPS, cordenada.fechaGps);
                usuarioJson.put(Constantes.UBICACION_PRECISION_VELOCIDAD, cordenada.precisionVelocidad);
                usuarioJson.put(Constantes.UBICACION_ALTITUD, cordenada.altitud);
                usuarioJson.put(Constantes.UBICACION_PROVEEDOR_GPS, cordenada.proveedorGPS);
                usuarioJson.put(Constantes.UBICACION_ESTADO_GPS, cordenada.estadoGPS);
                usuarioJson.put(Constantes.UBICACION_OTRO, cordenada.otro);
                usuarioJson.put(Constantes.UBICACION_ADICIONAL, cordenada.adicional);
                // Agregar el objeto JSON al array
                jsonArray.put(usuarioJson);
            }
            JSONObject paramenvio = new JSONObject();
            try {
                // This inner catch is only printed; the outer catch covers errors from the per-row
                // puts.
                paramenvio.put("ubicaciones", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The endpoint name and the "LOCALIZACION_SERVICE_RASTREO" tag are passed to
            // ComunicacionVolley together with the payload.
            new ComunicacionVolley().enviarDatosServidorMasivoLogiVIM("insertarPosicionMasivaAndroid", paramenvio, context, "LOCALIZACION_SERVICE_RASTREO");
        } catch (Exception e) {
            Log.i(TAG, "Exception " + "enviarPosicionesFallidas: " + e.getMessage());
        }
    }
    /**
     * Copies three groups of tracking constants, looked up by the codes "20000", "20001" and
     * "20002" with the stored company code and "1", into preferences. Only the first row of each
     * group is used. Each numeric field is parsed on its own, and a parse failure stores 0 for
     * that field. A group with no rows leaves its preferences as they were.
     */
    public static void gestionConstantesRastreo(Context context) {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String codigoEmpresa = classSharedPreferences.getCodigoCliente();

        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(context);
        List<ConstantesVIM> listaConstantesUbicacion = constantesVimBusiness.consultarConstantes("20000", codigoEmpresa, "1");
        if (listaConstantesUbicacion.size() > 0) {
            Log.i(TAG, "listaConstantesUbicacion");
            ConstantesVIM constantesVim = listaConstantesUbicacion.get(0);
            try {
                // otro holds the GPS report period; text such as "" or "abc" stores 0.
                int tiempoReporteGps = Integer.parseInt(constantesVim.otro);
                Log.i(TAG, "listaConstantesUbicacion tiempoReporteGps:" + tiempoReporteGps);
                classSharedPreferences.setPeriodoGpsAndroid(tiempoReporteGps);
            } catch (Exception ignored) {
                classSharedPreferences.setPeriodoGpsAndroid(0);
            }
            try {
                // destino is read as a bit set. Any value above 0 turns configuration on, bit 1
                // enables the batch upload and bit 2 enables the other send. For example, 3 sets
                // all three to 1, 2 gives configuration 1, upload 0 and send 1, and 0 clears all
                // three.
                int bandConfig = Integer.parseInt(constantesVim.destino);
                //bandConfiguracionRastreo
                if (bandConfig > 0) {
                    classSharedPreferences.setBandConfiguracionRastreo(1);
                } else {
                    classSharedPreferences.setBandConfiguracionRastreo(0);
                }
                // Bitwise test: 5 (binary 101) has bit 1 set, so the upload flag becomes 1.
                if ((bandConfig & 1) == 1) {
                    classSharedPreferences.setBandEnvioRastreoLogivim(1);
                } else {
                    classSharedPreferences.setBandEnvioRastreoLogivim(0);
                }

                if ((bandConfig & 2) == 2) {
                    classSharedPreferences.setBandEnvioRastreo(1);
                } else {
                    classSharedPreferences.setBandEnvioRastreo(0);
                }
            } catch (Exception ignored) {
                // On a parse failure only the configuration flag is reset; the two send flags keep
                // their earlier values.
                classSharedPreferences.setBandConfiguracionRastreo(0);
            }

            try {
                // valor is stored as the base precision; a value that is not a number stores 0.0.
                double precisionRastreo = Double.parseDouble(constantesVim.valor);
                classSharedPreferences.setPrecisionBaseRastreo(precisionRastreo);
            } catch (Exception ignored) {
                classSharedPreferences.setPrecisionBaseRastreo(0.0);
            }
        }
        List<ConstantesVIM> listaConstantesVis = constantesVimBusiness.consultarConstantes("20001", codigoEmpresa, "1");
        if (listaConstantesVis.size() > 0) {
            Log.i(TAG, "listaConstantesVis");
            ConstantesVIM constantesVim = listaConstantesVis.get(0);
            // The three message texts are stored as they come, with no parsing.
            classSharedPreferences.setMensajeControlRastreo(constantesVim.observacion);
            classSharedPreferences.setMensajeActivacionControlRastreo(constantesVim.origen);
            classSharedPreferences.setMensajeDesactivacionControlRastreo(constantesVim.destino);
            try
            {
                // otro becomes the send-control flag; a value that is not an integer stores 0.
                int bandControlEnvio = Integer.parseInt(constantesVim.otro);
                classSharedPreferences.setBandControlEnvioRastreo(bandControlEnvio);
            }
            catch (Exception ignored)
            {
                classSharedPreferences.setBandControlEnvioRastreo(0);
            }
        }
        List<ConstantesVIM> listaConstantesSalida = constantesVimBusiness.consultarConstantes("20002", codigoEmpresa, "1");

        if (listaConstantesSalida.size() > 0) {
            Log.i(TAG, "listaConstantesVis");
            ConstantesVIM constantesVim = listaConstantesSalida.get(0);
            try {
                // Waiting time that validarIngresoGeocerca passes to Utilidades.validarTiempo
                // after leaving a geofence before another alert may fire.
                int tiempoEsperaSalida = Integer.parseInt(constantesVim.otro);
                Log.i(TAG, "listaConstantesUbicacion tiempoEsperaSalida:" + tiempoEsperaSalida);
                classSharedPreferences.setTiempoEsperaSalidaGeocerca(tiempoEsperaSalida);
            } catch (Exception ignored) {
                classSharedPreferences.setTiempoEsperaSalidaGeocerca(0);
            }

            try {
                // Parsed as an integer, so a decimal such as "2.5" fails and stores 0.
                int limiteAceleracion = Integer.parseInt(constantesVim.origen);
                Log.i(TAG, "listaConstantesUbicacion limiteAceleracion:" + limiteAceleracion);
                classSharedPreferences.setLimiteAceleracionBrusca(limiteAceleracion);
            } catch (Exception ignored) {
                classSharedPreferences.setLimiteAceleracionBrusca(0);
            }
        }
    }
    /**
     * Tells apart only Wi-Fi and mobile data. Any other connected type, such as Ethernet, falls
     * through to "No conectado", just like having no network. The Spanish labels are sent as they
     * are in the snapshot.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wi-Fi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Datos móviles";
            }
        }
        return "No conectado";
    }


    /**
     * Reports the link bandwidth estimates of the active network as text. For example, 10000 down
     * and 2000 up gives "Bajada: 10000 Kbps, Subida: 2000 Kbps". When no capabilities are
     * returned, the result is "No disponible".
     */
    public static String getNetworkSpeed(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

        if (capabilities != null) {
            int downloadSpeed = capabilities.getLinkDownstreamBandwidthKbps();
            int uploadSpeed = capabilities.getLinkUpstreamBandwidthKbps();

            return "Bajada: " + downloadSpeed + " Kbps, Subida: " + uploadSpeed + " Kbps";
        }
        return "No disponible";
    }

    /**
     * Returns the level of the first registered cell, or -1. getAllCellInfo needs fine location,
     * hence the early -1 without it.
     */
    public static int getMobileSignalStrength(Context context) {
        // Usar TelephonyManager con contexto
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Verificar permisos antes de acceder a getAllCellInfo()
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return -1;  // No se puede acceder sin permisos
        }

        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList != null && !cellInfoList.isEmpty()) {
            for (CellInfo cellInfo : cellInfoList) {
                if (cellInfo.isRegistered()) {
                    // Below Android R the loop finds nothing to return, so the method ends with -1
                    // there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        return cellInfo.getCellSignalStrength().getLevel();  // Nivel de señal (0-4)
                    }
                }
            }
        }
        return -1;  // No disponible
    }

    /**
     * True when either the GPS or the network provider is on; both off gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Verificar si al menos uno de los proveedores de ubicación está habilitado
        return gpsEnabled || networkEnabled;
    }

    /**
     * Compares class names of running services with LocalizacionService. On recent Android
     * getRunningServices lists only the caller's own services, which is enough here since it looks
     * for the app's own service.
     */
    public static boolean isLocationServiceRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocalizacionService.class.getName().equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts LocalizacionService in the foreground only when both fine location and
     * FOREGROUND_SERVICE are granted; otherwise it only shows a short toast and starts nothing.
     */
    public static void startLocationService(Context ctx) {
        Intent serviceIntent = new Intent(ctx, LocalizacionService.class);
        int gpsPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
        int servicePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.FOREGROUND_SERVICE);

        if (gpsPermission == PackageManager.PERMISSION_GRANTED && servicePermission == PackageManager.PERMISSION_GRANTED) {
            ctx.startForegroundService(serviceIntent);
        } else {
            Toast.makeText(ctx, "Otorgue los permisos necesarios o comuniquese con la empresa", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception from stopService is ignored, so a stop request never fails for the caller.
     */
    public static void stopLocationService(Context ctx) {
        try {
            Intent serviceIntent = new Intent(ctx, LocalizacionService.class);
            ctx.stopService(serviceIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the music stream's volume index; its range depends on the device, so it is not a
     * percentage.
     */
    public static int getVolumenActual(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Speaks the geofence's cabin message once per activation. It returns true and sets the
     * active-action flag when the flag was 0. It returns false with no sound while the flag is 1,
     * and validarIngresoGeocerca later resets the flag after the exit waiting time.
     */
    public static boolean accionGeocerca(Context context, Geocerca geocercaObj) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        int bandInd = classSharedPreferences.getBandAccionCabinaActiva();

        if (bandInd == 0) {
            Log.i("CABINA", "accionGeocerca Dentro de una geocerca: " + geocercaObj.nombre);
            // The flag is set before the message is built, so a repeated call during the same stay
            // is silenced.
            classSharedPreferences.setBandAccionCabinaActiva(1);
            AplicationClass aplicationClass = (AplicationClass) context.getApplicationContext();
            // Only the "Velocidad" type adds text; every other type speaks mensajeCabina
            // unchanged.
            switch (geocercaObj.descripcionTipo) {
                case "Velocidad":
                    String msg = geocercaObj.mensajeCabina;
                    // alarmaVelocidad is compared with the string "1"; only then is the geofence
                    // speed limit added to the spoken message.
                    if (geocercaObj.alarmaVelocidad.equals("1")) {
                        msg = msg + " No superes los" + geocercaObj.velocidad + " kilometros por hora";
                    }
                    aplicationClass.sonidoAvisosVim("Señor Conductor", msg);
                    break;
                default:
                    aplicationClass.sonidoAvisosVim("Señor Conductor", geocercaObj.mensajeCabina);
                    break;
            }
            return true;
        } else {
            Log.i("CABINA", "accionGeocerca Notificado");
            return false;
        }
    }

    /**
     * Only RINGER_MODE_SILENT counts; vibrate mode returns false.
     */
    public static boolean isSilenciado(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * Reports whether the device is interactive, which this code treats as the screen being on.
     */
    public static boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();  // Si retorna true, la pantalla está encendida.
    }

    /**
     * True only when a foreground-importance process has exactly the package name, so only the
     * app's main process is counted.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            // Verificar si la app está en primer plano
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(packageName)) {
                    return true;  // La app está en primer plano
                }
            }
        }
        return false;  // La app está en segundo plano
    }

    /**
     * Returns the first geofence of the driver's company that contains the point, or null when
     * none does or an error occurs. It also keeps the inside/outside flag, saving the entry time
     * on an outside-to-inside change and the exit time on an inside-to-outside change. While the
     * alert flag is 1, it clears that flag once the exit waiting time has passed.
     */
    public static Geocerca validarIngresoGeocerca(Context context, double latitud, double longitud) {
        String coordenadas = "";
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            coordenadas = Double.toString(latitud) + "," + Double.toString(longitud);
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            String idEmpresa = Integer.toString(conductorBO.idEmpresa);
            GeocercaBusiness geocercaBusiness = new GeocercaBusiness(context);
            // The company id comes from the stored driver and is converted to a string for the
            // query.
            List<Geocerca> listaGeocercas = geocercaBusiness.consultarGeocercasCabinaEmpresa(idEmpresa);
            int bandIngresoGeocerca;
            bandIngresoGeocerca = classSharedPreferences.getBandEstadoIngresoCabina();

            // The first match in query order wins, so overlapping geofences are never reported
            // together.
            for (Geocerca itemGeocerca : listaGeocercas) {
                try {
                    String poligono = itemGeocerca.poligono;
                    String nombre = itemGeocerca.nombre;
                    if (isPointInPolygon(latitud, longitud, poligono)) {
                        // The entry time is saved only on the change from outside to inside;
                        // staying inside keeps the first entry time.
                        if (bandIngresoGeocerca == 0) {
                            //Esta adentro de una geocerca
                            Date fechaActual = new Date();
                            long millis = fechaActual.getTime();
                            classSharedPreferences.setFechaIngresoGeocerca(millis);
                            Log.i("CABINA", "INGRESO: " + nombre);
                        }
                        classSharedPreferences.setBandEstadoIngresoCabina(1);
                        return itemGeocerca;
                    }
                } catch (Exception e) {
                    // A geofence whose polygon cannot be parsed is logged and skipped, and the
                    // loop goes on with the next one.
                    Log.i("CABINA", "validarIngresoGeocerca FOR Exc: " + e.getMessage());
                }
            }
            // Reached only when no geofence matched; a flag of 1 means the previous call was
            // inside, so this is the exit.
            if (bandIngresoGeocerca == 1) {//Paso de encontrase dentro de una geocerca a  estar fuera de una
                Log.i("CABINA", "SALIDA");
                Date fechaActual = new Date();
                long millis = fechaActual.getTime();
                classSharedPreferences.setFechaSalidaGeocerca(millis);
                classSharedPreferences.setBandEstadoIngresoCabina(0);
            }
            // Checked on every call made outside, not only at the moment of exit, so the flag
            // clears on the first call after the waiting time has passed.
            if (classSharedPreferences.getBandAccionCabinaActiva() == 1) {//Se ejecuto una alarma o notificación
                int tiempoEsperaSalida = classSharedPreferences.getTiempoEsperaSalidaGeocerca();
                Log.i("CABINA", "SALIDAtiempoEsperaSalida" + tiempoEsperaSalida);
                // Measured from the last saved exit time. With a waiting time of 0 the result
                // depends on how Utilidades.validarTiempo treats 0.
                if (Utilidades.validarTiempo(classSharedPreferences.getFechaSalidaGeocerca(), tiempoEsperaSalida)) {
                    Log.i("CABINA", "SALIDA TIEMPO CUMPLIDO");
                    classSharedPreferences.setBandAccionCabinaActiva(0);
                }
            }
            Log.i("CABINA", "validarIngresoGeocerca FUERA DE GEOCERCAS coordendas: " + coordenadas);
        } catch (Exception e) {
            Log.i("CABINA", "validarIngresoGeocerca Exc: " + e.getMessage());
        }
        // null covers both being outside all geofences and any exception in the steps above.
        return null;
    }

// Método para verificar si un punto está dentro del polígono
    private static boolean isPointInPolygon(double latitud, double longitud, String polygonWKT) {
        // Ray casting along the point's longitude: each polygon edge that spans that longitude and
        // crosses it above the point flips isInside. For the square (0,0),(0,10),(10,10),(10,0)
        // given as (lat,lng), the point (5,5) meets crossings at lat 0 and lat 10, flips only for
        // 10 and is inside; the point (15,5) flips for neither and is outside.
        List<Pair<Double, Double>> polygonPoints = parseWKT(polygonWKT);
        int numPoints = polygonPoints.size();
        boolean isInside = false;
        // j starts at the last point, so the first edge checked closes the ring from the last
        // point back to the first. The repeated closing point of a WKT ring forms a zero-length
        // edge, which fails the span test and has no effect.
        int j = numPoints - 1;

        for (int i = 0; i < numPoints; i++) {
            double polyLng1 = polygonPoints.get(i).second;
            double polyLat1 = polygonPoints.get(i).first;
            double polyLng2 = polygonPoints.get(j).second;
            double polyLat2 = polygonPoints.get(j).first;

            // The division is reached only when the span test holds, which means polyLng1 differs
            // from polyLng2, so it never divides by zero.
            if (((polyLng1 > longitud) != (polyLng2 > longitud)) &&
                    (latitud < (polyLat2 - polyLat1) * (longitud - polyLng1) / (polyLng2 - polyLng1) + polyLat1)) {
                isInside = !isInside;
            }
            j = i;
        }

        return isInside;
    }

    // Método para parsear el WKT del polígono a una lista de puntos
    private static List<Pair<Double, Double>> parseWKT(String wkt) {
        // Expects "POLYGON ((x y, x y, ...))" with x as longitude, and stores each point as (lat,
        // lng). For example, "POLYGON ((-74.1 4.6, -74.0 4.7))" gives (4.6, -74.1) and (4.7,
        // -74.0). Points must be separated by exactly ", " and the two coordinates by one space;
        // other spacing makes parsing throw, which the caller catches per geofence.
        List<Pair<Double, Double>> points = new ArrayList<>();
        String pointsStr = wkt.replace("POLYGON ((", "").replace("))", "");
        String[] pointsArray = pointsStr.split(", ");
        for (String point : pointsArray) {
            String[] coords = point.split(" ");
            double lat = Double.parseDouble(coords[1]);
            double lng = Double.parseDouble(coords[0]);
            points.add(new Pair<>(lat, lng));
        }
        return points;
    }

}
