/*
 * Sends pending error reports to a server, records the time of each run and, when no errors were
 * pending, may also send the device position. Replies come back as in-app broadcasts with a fixed
 * action. A receiver registered in the constructor parses them and passes them to
 * Utilidades.respuestServerAdministradorError. A static field keeps the receiver that was
 * registered most recently, and each new worker instance replaces the previous instance's receiver
 * with its own.
 */
package com.norrimex.logivim.Worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SicronizacionErroresWork extends Worker {

    private static final String BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM = "BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM";
    private static final   String TAG="TRABSicronizaciErroresW";
    /**
     * Shared by all instances and only touched inside the class-level lock in the constructor.
     */
    private static BroadcastReceiver receiverRegistrado;

    public SicronizacionErroresWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        // The lock stops two workers built at the same time from both unregistering the same old
        // receiver. An IllegalArgumentException from unregistering a receiver that is already gone
        // is caught, so registration still goes ahead.
        synchronized (SicronizacionErroresWork.class) {
            if (receiverRegistrado != null) {
                try {
                    context.unregisterReceiver(receiverRegistrado);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // broadcastReceiver is already set here, because field initializers run after super()
            // and before the rest of the constructor body. RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app.
            context.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            receiverRegistrado = broadcastReceiver;
        }
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "doWork " + "BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM ");
            if (BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM.equals(action)) {
                String jsonVuelta = intent.getStringExtra("CLAVE_BROADCAST");
                Log.d(TAG, "doWork " + "BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM "+ jsonVuelta );
                // Empty reply text is skipped; text that is not valid JSON is printed and dropped.
                if (!jsonVuelta.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject( jsonVuelta);
                        Utilidades.respuestServerAdministradorError(jsonObject,getApplicationContext() );
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork " + "SicronizacionErroresWork ");
        try {
            Date fechaActual=new Date();
            long actual=fechaActual.getTime();
            ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
            // Stored on every run, before any sending, as milliseconds since the epoch.
            classSharedPreferences.setUltimaEjecucionWorker(actual);
            UtilidadesCabina.collectDeviceInfo(getApplicationContext(),"SicronizacionErroresWork");
            // Solo se envia la posicion cuando no hubo errores pendientes por enviar
            if (!Utilidades.sendServerAdministradorError(BROADCAST_ADMIN_ERRORES_WORKER_LOGIVIM, getApplicationContext())) {
                int opcionPosicionGPS = Utilidades.validarTiempoEnvioGps(getApplicationContext());
                // Only a result of 1 sends the position.
                if (opcionPosicionGPS==1) {
                    String banderaEnvio="BPRUEBA";
                    Utilidades.sendPosicionWorker(banderaEnvio, getApplicationContext());
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and the run still reports success.
            e.printStackTrace();
        }
        return Result.success();
    }
}
