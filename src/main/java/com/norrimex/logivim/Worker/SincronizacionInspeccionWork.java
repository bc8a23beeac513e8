/*
 * Uploads one locally stored inspection per run, together with its executed items, and marks it as
 * sent once the server confirms. doWork picks the first inspection whose send state is "0", builds
 * the request and saves the inspection code in shared preferences. It then posts the request with
 * a broadcast action that this instance's receiver listens for. The reply comes in later through
 * that receiver, which reads the saved code back and sets that inspection's state to "1".
 * liberarReceptor unregisters the receiver at most once, at whichever comes first: the reply, a
 * build failure, nothing pending, or the work being stopped.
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

import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.InspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizacionInspeccionWork extends Worker {
    private static final String BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM = "BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM";
    private static final String TAG="TRABSicronizaciInspW";
    /**
     * Starts true because the constructor registers the receiver. liberarReceptor sets it false so
     * that a second call does not unregister again, which would throw IllegalArgumentException.
     */
    private boolean receptorRegistrado = true;

    public SincronizacionInspeccionWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        // broadcastReceiver is already assigned here, because field initializers run before the
        // rest of the constructor body.
        context.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means only the first broadcast that reaches this instance is
            // handled.
            liberarReceptor();
            final String action = intent.getAction();
            Log.d(TAG, "doWork " + "BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM ");
            if (BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM.equals(action)) {
                String jsonVuelta = intent.getStringExtra("CLAVE_BROADCAST");
                Log.d(TAG, "doWork " + "BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM "+ jsonVuelta );
                // If the reply is empty or is bad JSON, nothing is marked, so the inspection stays
                // at "0" and a later run sends it again.
                if (!jsonVuelta.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject( jsonVuelta);
                        procesarGuardarInspeccion(jsonObject);
                    } catch (JSONException e){
                        Log.d(TAG, "doWork " + "BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM "+e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * The code read here is the one doWork saved before sending, so it must still belong to the
     * same inspection when the reply arrives. If respuesta is not "ok" or no inspection matches,
     * nothing changes.
     */
    private void procesarGuardarInspeccion(JSONObject jsonRespuesta){
        try {
            String respuesta=jsonRespuesta.getString("respuesta");
            if (respuesta.equals("ok")) {
                Log.d(TAG, "procesarGuardarInspeccion "+ "RESPUESTA_SERVIDOR_OK" );
                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                String codigoInspecion=classSharedPreferences.getCodeInspeccionWorker();
                InspeccionBusiness inspeccionBusiness=new InspeccionBusiness(getApplicationContext());
                List<Inspeccion> inspeccions=inspeccionBusiness.consultarInspeccionEspecifica(codigoInspecion);
                if (inspeccions.size()>0){
                    Inspeccion inspeccion=inspeccions.get(0);
                    // State "1" takes the inspection out of doWork's "0" query, so it is not sent
                    // again.
                    inspeccionBusiness.editarInspeccionEnvio(inspeccion,"1");
                    Log.d(TAG, "procesarGuardarInspeccion "+ "RESPUESTA_SERVIDOR_OK" +codigoInspecion);
                }
            }else{
                Log.d(TAG, "procesarGuardarInspeccion "+"Error"+respuesta);
            }
        }catch (Exception e){
            Log.d(TAG, "procesarGuardarInspeccion "+"Exception"+e.getMessage());
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        InspeccionBusiness inspeccionBusiness=new InspeccionBusiness(getApplicationContext());
        // Only the first pending inspection is sent per run. For example, three pending
        // inspections need three runs, each with a confirmed reply.
        List<Inspeccion> listInspeccion=inspeccionBusiness.consultarInspeccionEnvio("0");
        if (listInspeccion.size()>0){
            Log.d(TAG, "doWork "+"Pendientes: "+listInspeccion.size());
            Inspeccion inspeccion = listInspeccion.get(0);

            String codeInspeccion=inspeccion.code;
            EjecucionInspeccionBusiness ejecucionInspeccionBusiness=new EjecucionInspeccionBusiness(getApplicationContext());
            List<EjecucionInspeccion> listItems = ejecucionInspeccionBusiness.consultarEjecucionInspeccion(codeInspeccion);
            JSONArray jsonArrayEnvioItems = new JSONArray();
            JSONObject jsonInspeccionGeneral = new JSONObject();
            JSONObject jsonObjectPeticion= new JSONObject();
            // The request looks like {"inspeccionGeneral": inspection, "itemsInspeccion": [one
            // object per item]}; an inspection without items is sent with an empty array.
            jsonInspeccionGeneral=inspeccion.jsonInspeccion();
            try{
                jsonObjectPeticion.put("inspeccionGeneral",jsonInspeccionGeneral);
                for (EjecucionInspeccion ejecucionInspeccion:listItems) {
                    JSONObject jsonObjectItemInspecion = ejecucionInspeccion.jsonEjecucionInspeccion();
                    jsonArrayEnvioItems.put(jsonObjectItemInspecion);
                }
                jsonObjectPeticion.put("itemsInspeccion",jsonArrayEnvioItems);
                // Saved before sending so that the reply handler can tell which inspection the
                // reply is for.
                classSharedPreferences.setCodeInspeccionWorker(codeInspeccion);
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                // doWork does not wait for the reply. It returns right after this call, and the
                // receiver stays registered until the reply comes or the work stops.
                comunicacionVolley.enviarDatosServidorJsonLogiVIM("guardarItemsInspeccionVim", jsonObjectPeticion, getApplicationContext(), BROADCAST_ADMIN_INSPE_WORKER_LOGIVIM  );
                Log.d(TAG, "doWork "+"Enviando: "+codeInspeccion);

            }catch (JSONException e){
                e.printStackTrace();
                // No request went out, so no reply will come and the receiver is released now.
                liberarReceptor();
            }

        }else{
            Log.d(TAG, "Sin inspecciones por enviar");
            liberarReceptor();
        }

        // Returns success whether or not anything was sent or confirmed.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        liberarReceptor();
    }

    /**
     * Synchronized because it can be reached from onReceive and from doWork or onStopped, which
     * may run on different threads.
     */
    private synchronized void liberarReceptor() {
        if (receptorRegistrado) {
            receptorRegistrado = false;
            getApplicationContext().unregisterReceiver(broadcastReceiver);
        }
    }
}
