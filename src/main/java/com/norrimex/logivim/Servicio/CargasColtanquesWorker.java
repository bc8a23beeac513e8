/*
 * Background worker that, when the stored timing check says a query is due, asks the server for
 * available loads and reacts to the reply. doWork registers a broadcast receiver. consultarCargas
 * then stamps the query time in preferences and hands the request to ComunicacionVolley, which
 * answers later through a broadcast carrying the JSON text under CLAVE_BROADCAST. The receiver
 * accepts only the first reply, unregisters itself and passes the parsed object to
 * procesarRespuesta, which counts the loads and raises the new-load alert when the preference flag
 * is 1. doWork returns before that reply arrives, so the receiver lives on the context given to
 * the constructor rather than within the run.
 */
package com.norrimex.logivim.Servicio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.LogArchivoTexto;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CargasColtanquesWorker extends Worker {

    private static final String TAG = "CargasColtanquesWorker";

    Context context;
    /**
     * Gate shared by doWork and the receiver: it is reset to 0 before each registration and set to
     * 1 by the first matching broadcast, so later duplicates only log.
     */
    int bandRespuesta = 0;




    public CargasColtanquesWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);

        this.context = appContext;

    }



    private final BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if( "BROADCAST_CONSULTA_CARGAS_WORKER".equals(intent.getAction())){



                    // Solo se procesa la primera respuesta de cada consulta
                    if (bandRespuesta == 0){
                        bandRespuesta =  1;
                        // Unregistering before parsing means that a malformed reply still leaves
                        // no receiver registered.
                        CargasColtanquesWorker.this.context.unregisterReceiver(this);

                        Log.d(TAG, "BROADCAST_CONSULTA_CARGAS_WORKER");

                        LogArchivoTexto logArchivoTexto = new LogArchivoTexto();
                        logArchivoTexto.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER");

                            String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                            // An empty result is only logged. Any other text must be a JSON
                            // object, or the JSONException branch logs it.
                            if(resultado.equals("")){
                                logArchivoTexto.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER STRING_VACIO");
                            }else {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultado);
                                    procesarRespuesta(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    logArchivoTexto.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER JSONException");
                                }
                            }




                    }else{
                        Log.d(TAG, "BROADCAST_CONSULTA_CARGAS_WORKER BLOQUEADO");
                    }

            }

        }
    };

    private void procesarRespuesta(JSONObject jsonObject) {

        LogArchivoTexto logArchivoTexto = new LogArchivoTexto();

        // A missing "respuesta" key throws from getString and lands in the catch, which logs the
        // message; any value other than "ok" only logs an error.
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // The load list is used here only for its size in the logs.
                    List<CargasColtaques> cargasColtaques = Utilidades.obtenerCargasColtanques(jsonObject.getJSONArray(Constantes.CARGAS_COLTANUES), getApplicationContext());


                    String cantidadCargas = Integer.toString(cargasColtaques.size());

                    Log.d(TAG, "Cantidad de cargas: "+cantidadCargas);
                    logArchivoTexto.EscribirArchivoWorker("Cantidad de cargas: " + cantidadCargas);


                    // The flag is read after the list is built, and the alert fires only when it
                    // equals 1.
                    if (classSharedPreferences.getBandNuevasCargasColtanques() == 1) {
                        Log.d(TAG, "Nueva");
                        Utilidades.alertarNuevaCarga(getApplicationContext());
                    }


                }
                    else{
                    logArchivoTexto.EscribirArchivoWorker("procesarRespuesta Error");
                }
                    } catch(Exception e){
                logArchivoTexto.EscribirArchivoWorker("procesarRespuesta Exception: " + e.getMessage());
                e.printStackTrace();

            }
        }
    }




    @NonNull
    @Override
    public Result doWork() {
        try {
            Log.d(TAG, "doWork");
            // Only a return of 1 from the timing check starts a query; otherwise the run ends
            // successfully without contacting the server.
            if (Utilidades.validarTiempoConsultarCargas(getApplicationContext(),TAG) == 1) {
                Log.d(TAG, "Tiempo Cumplido");
                // The gate is reset and the receiver registered before sending, so the reply
                // broadcast cannot arrive ahead of the receiver. RECEIVER_NOT_EXPORTED keeps
                // broadcasts from other apps out.
                bandRespuesta = 0;
                ContextCompat.registerReceiver(context, broadcastReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
                consultarCargas();
            } else {
                Log.d(TAG, "Tiempo No Cumplido");
            }
            // Success is reported as soon as the request is queued; the result is handled later by
            // the receiver, not by this run.
            return Result.success();
        }catch (Exception e){
            Log.d(TAG, "doWork Exception: " + e.getMessage());
            // Any exception from the check, the registration or the request building, such as a
            // stored latitude that does not parse, makes WorkManager retry.
            return Result.retry();
        }
    }

    /**
     * Matches only the action that consultarCargas passes as the reply broadcast name.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTA_CARGAS_WORKER");
        return intentFilter;
    }


    private void consultarCargas(){
        LogArchivoTexto logArchivoTexto = new LogArchivoTexto();
        logArchivoTexto.EscribirArchivoWorker("consultarCargas");
        Log.d(TAG, "consultarCargas.");


        Long fecha = new Date().getTime();


        final ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());


        ConductorBO conductorBO =preferences.getConductor();
        // The current time is saved as the last query time before sending, whether or not a reply
        // ever arrives.
        preferences.setFechaConsultaCargas(fecha);
        long IdBase = conductorBO.getIdBaseDatos();
        String placa = conductorBO.getPlacaVehiculoAsignado();
        String fechaConsulta = Long.toString(fecha);
        String fechaEnvio = Long.toString(fecha);
        String idRemesa = "";
        long idRegBaseDatos = 0L;
        String imei = conductorBO.getIdDispositivoAndroid();
        double latitud = Double.parseDouble(preferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(preferences.getLongitudLocalizacion());
        long idCita = 0L;

        new EnvioMacroBO(0,0L,IdBase, placa, 26, "", fechaConsulta, fechaEnvio,idRemesa,0,idRegBaseDatos,imei,latitud,longitud,idCita);


        // Server parameters: the driver's ID number and plate, a manifest fixed at "0", and the
        // origin city code from preferences.
        Map<String, String> parametros = new HashMap<>();

        parametros.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA,conductorBO.getCedula());
        parametros.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA,conductorBO.getPlacaVehiculoAsignado());
        parametros.put(Constantes.ENVIO_CARGAS_COLTANUES_MANIFIESTO,"0");
        parametros.put(Constantes.ENVIO_CARGAS_COLTANUES_CIUDAD_ORIGEN,Long.toString(preferences.getCodigoCiudadCargasColtanques()));

        // The last argument names the broadcast the reply will arrive on, and it must match the
        // action in the intent filter.
        new ComunicacionVolley().enviarDatosServidorActividad("api/Integracion/ConsultarCargasColtanques",parametros,getApplicationContext(), "BROADCAST_CONSULTA_CARGAS_WORKER");

    }



}
