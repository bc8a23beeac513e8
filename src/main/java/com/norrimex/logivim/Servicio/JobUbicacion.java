/*
 * Reports that the GPS tracking has stopped whenever `Utilidades.validarTiempoEnvioJobGps` returns
 * 1, and otherwise only logs. In that case it switches the foreground notification texts stored in
 * preferences to their "GPS inactive" variants and sets the GPS state to "0". It then posts one
 * position record through `ComunicacionVolley`, built from the driver, client code and last
 * coordinates kept in `ClassSharedPreferences`. All work happens synchronously inside
 * `onStartJob`. `onStopJob` only records the cancellation and asks for no reschedule.
 */
package com.norrimex.logivim.Servicio;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;

public class JobUbicacion extends JobService {

    /**
     * Set to true in `onStopJob` when the system stops the job.
     */
    private boolean jobCancelled = false;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("JobUbicacion", "onStartJob");
        verificarServicioUbicacion();
        // The work above runs synchronously, so returning false tells the system the job is
        // already finished.
        return false;
    }

    /**
     * Runs the check and, on a result of exactly 1, builds and sends the stopped-service record;
     * any other result only logs.
     */
    private void verificarServicioUbicacion() {
        if(Utilidades.validarTiempoEnvioJobGps(getApplicationContext()) == 1) {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            sharedPreferences.setServicioNotificacionTitulo(sharedPreferences.getServicioNotificacionTituloGpsInactivo());
            sharedPreferences.setServicioNotificacionTexto(sharedPreferences.getServicioNotificacionTextoGpsInactivo());
            // `LocalizacionService.sendLocationData` reads this value back as the `estadoGPS` of
            // the next stored fix, so "0" sticks until something writes a new state.
            sharedPreferences.setServicioEstadoGps("0");

            Log.i("JobUbicacion", "Estado GPS: 0");

            // Driver, plate, client code and coordinates all come from preferences, so the report
            // needs no live fix. The coordinates are the last ones `LocalizacionService` accepted.
            ConductorBO conductorBO = sharedPreferences.getConductor();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String idConductor = Long.toString(conductorBO.getIdBaseDatos());

            //Ubicacion
            String latitudLocalizacion = sharedPreferences.getLatitudLocalizacion();
            String longitudLocalizacion =  sharedPreferences.getLongitudLocalizacion();


            // Event time in epoch seconds taken from the device clock, not from a location fix.
            long fechaEvento  = new Date().getTime() / 1000;
            String velocidadTomada = "0";

            // If the package lookup fails, the record is sent with version 0.
            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Fields with no measurement behind them (speed, accuracy, bearing, dispatch and so
            // on) go as "0". The GPS state "0" and the additional text mark this record as a
            // stopped-service event.
            HashMap<String, String> hParams = new HashMap<>();
            hParams.put(Constantes.UBICACION_PLACA, placa);
            hParams.put(Constantes.UBICACION_CONDUCTOR, idConductor);
            hParams.put(Constantes.UBICACION_LATITUD, latitudLocalizacion);
            hParams.put(Constantes.UBICACION_LONGITUD, longitudLocalizacion);
            hParams.put(Constantes.UBICACION_VELOCIDAD, velocidadTomada);
            hParams.put(Constantes.UBICACION_EXACTITUD, "0");
            hParams.put(Constantes.UBICACION_GRADOS, "0");
            hParams.put(Constantes.UBICACION_FECHA_EVENTO, Long.toString(fechaEvento));
            hParams.put(Constantes.UBICACION_DIRECCION, "0");
            hParams.put(Constantes.UBICACION_EMPRESA, sharedPreferences.getCodigoCliente());
            hParams.put(Constantes.UBICACION_DESPACHO, "0");
            hParams.put(Constantes.UBICACION_REMESA, "0");
            hParams.put(Constantes.UBICACION_MACRO, "0");
            hParams.put(Constantes.UBICACION_OBSERVACIONES, "0");
            hParams.put(Constantes.UBICACION_ESTADO, "1");
            hParams.put(Constantes.UBICACION_VERSION, Integer.toString(versionCode));
            hParams.put(Constantes.UBICACION_ESTADO_GPS, "0");
            hParams.put(Constantes.UBICACION_ADICIONAL, "SERVICIO DETENIDO JOB");


            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The endpoint name and the broadcast action string are both passed to the Volley
            // helper together with the parameter map.
            comunicacionVolley.enviarDatosServidorLogiVIM(
                    "insertarPosicionAndroid",
                    hParams,
                    getApplicationContext(),
                    "BROADCAST_UBICACION_LOGIVIM_GPS_OFF");
        } else {
            Log.d("JobUbicacion", "envio ok");
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d("JobUbicacion", "onStopJob");
        // Returning false tells the system not to reschedule this run after it is stopped.
        jobCancelled = true;
        return false;
    }
}
