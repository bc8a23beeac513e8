/*
 * Hosts a two-tab screen of available loads and the driver's applications, and starts background
 * polling for them. onCreate runs in a fixed order: it requests permissions, builds the toolbar,
 * pager and tabs, marks the driver's load messages as read, then schedules a persisted
 * JobScheduler job for JobCargasColtanques and a unique WorkManager periodic work for
 * CargasColtanquesWorker, both every 15 minutes. Both exits, the toolbar button and the system
 * back key, finish whichever main activities have a live static instance and then open
 * RedireccionTipoEmpresaActivity. consultarCargas, the receiver and procesarRespuesta form a
 * query-and-reply chain that shares one action name and a new-loads flag kept in shared
 * preferences.
 */
package com.norrimex.logivim.GUI;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.MensajeBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Fragmentos.CargasColtanquesFragment;
import com.norrimex.logivim.GUI.Fragmentos.PostulacionCargasColtFragment;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.CargasColtanquesWorker;
import com.norrimex.logivim.Servicio.JobCargasColtanques;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.LogArchivoTexto;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad encargada de redireccionar entre cargas disponibles y postulaciones.
 */
public class CargasColtanquesActivity extends AppCompatActivity {

    // The id PrincipalRepartoActivity reserves for this job, next to the location job's.
    private static final int ID_JOB_COLTANQUES = 29;

    /**
     * Holds the most recently created instance, assigned in onCreate and readable from any class
     * in the app.
     */
    public static CargasColtanquesActivity cargasColtanquesActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargas_coltanques);
        cargasColtanquesActivity = this;

        new RequestUserPermission(this).verifyStoragePermissionsTel();

        // configurarPantalla finds its views by id, so it has to run after setContentView.
        configurarPantalla();

        verificarMensajes();

        iniciarConsultaSegundoPlano();
    }

    /**
     * Deja corriendo en segundo plano la consulta de las respuestas de Coltanques a las
     * postulaciones (JobCargasColtanques) y la de cargas nuevas (CargasColtanquesWorker), como los
     * trabajos de Utilidades.configurarWorks y el job de ubicación.
     */
    private void iniciarConsultaSegundoPlano() {
        try {
            // JobScheduler.schedule replaces a job that already has the same id and restarts its
            // period, so the job is built only when Utilidades.isJobActive reports none with this
            // id; reopening the screen leaves a running schedule alone.
            if (!Utilidades.isJobActive(getApplicationContext(), ID_JOB_COLTANQUES)) {
                JobInfo.Builder builder = new JobInfo.Builder(ID_JOB_COLTANQUES, new ComponentName(getApplicationContext(), JobCargasColtanques.class));
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                // A persisted job is kept across device reboots; the platform rejects it unless
                // the app holds RECEIVE_BOOT_COMPLETED, and that rejection lands in the catch
                // below.
                builder.setPersisted(true);
                // Fifteen minutes is the smallest period JobScheduler and WorkManager accept;
                // shorter periods are raised to it.
                builder.setPeriodic(TimeUnit.MINUTES.toMillis(15));
                ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
            }
            // The worker runs only while a network connection is available.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest trabajo = new PeriodicWorkRequest.Builder(CargasColtanquesWorker.class, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();
            // Unlike the job, the work is not checked first: REPLACE cancels any work already
            // queued under this unique name and enqueues this request, so each onCreate restarts
            // the 15-minute count from now while keeping a single copy.
            WorkManager.getInstance(getApplicationContext())
                    .enqueueUniquePeriodicWork("TRABWORKCARGASCOLTANQUES", ExistingPeriodicWorkPolicy.REPLACE, trabajo);
        } catch (Exception e) {
            // Any failure while scheduling is only logged, so the screen still opens; because the
            // job and the work share one try, an exception in the job step also skips the work.
            Log.d("CargasColtanquesAct", "iniciarConsultaSegundoPlano: " + e.getMessage());
        }
    }

    /**
     * Marca como leídos los mensajes de cargas.
     */
    private void verificarMensajes (){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        MensajeBusiness mensajeBusiness = new MensajeBusiness(getApplicationContext());
        // An exception from reading the driver's id or from the update is printed and ignored; the
        // screen opens either way.
        try {
            mensajeBusiness.actualizarLeidosCargas(conductorBO.getIdBaseDatos());
        } catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Configuración de la pantalla.
     */
    private void configurarPantalla() {
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar_CargasColtanques);
        // A blank title keeps the action bar from showing the activity's label once the toolbar is
        // installed on the next line.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // View Pager
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerPrincipal_CargasColtanques);
        // The pager gets its adapter before the TabLayout is attached, because setupWithViewPager
        // builds its tabs from the adapter present at that moment.
        setupViewPager(viewPager);
        // Tabs
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsPrincipal_CargasColtanques);
        tabLayout.setupWithViewPager(viewPager);
        // Boton atras
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_CargasColtanques);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screens are reached through their static instances and each is finished
                // only if set; then RedireccionTipoEmpresaActivity starts and this activity
                // finishes, so back cannot return to any of them.
                if (PrincipalActivity.principalActivity != null){
                    PrincipalActivity.principalActivity.finish();
                }
                if (PrincipalRepartoActivity.principalActivity != null){
                    PrincipalRepartoActivity.principalActivity.finish();
                }
                Intent intent = new Intent(CargasColtanquesActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Cuando el usuario presiona el boton atras del celular.
     */
    @Override
    public void onBackPressed() {
        // Follows the same exit path as the toolbar back button in configurarPantalla; a change to
        // one needs the same change in the other.
        super.onBackPressed();
        if (PrincipalActivity.principalActivity != null){
            PrincipalActivity.principalActivity.finish();
        }
        if (PrincipalRepartoActivity.principalActivity != null){
            PrincipalRepartoActivity.principalActivity.finish();
        }
        Intent intent = new Intent(this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Llenar datos & titulos.
     *
     * @param viewPager the view pager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in tab order: CargasColtanquesFragment at index 0,
        // PostulacionCargasColtFragment at index 1.
        PrincipalActivity.Adapter adapter = new PrincipalActivity.Adapter(getSupportFragmentManager());
        adapter.addFragment(new CargasColtanquesFragment(), "Cargas Disponibles");
        adapter.addFragment(new PostulacionCargasColtFragment(), "Postulaciones");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Intent.
     *
     * @return the intent filter
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Matches only the action name consultarCargas passes to ComunicacionVolley, pairing this
        // filter with that request's reply.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTA_CARGAS_COLTANQUES");
        return intentFilter;
    }

    /**
     * Receptor de intents.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // The reply body arrives as a JSON string in the CLAVE_BROADCAST extra; an empty
            // string is only written to the worker log, and text that fails to parse is logged as
            // a JSONException, so neither reaches procesarRespuesta.
            if ("BROADCAST_CONSULTA_CARGAS_COLTANQUES".equals(action)) {
                Log.d("CargasColtanquesAct", "BROADCAST_CONSULTA_CARGAS_WORKER");
                LogArchivoTexto log = new LogArchivoTexto();
                log.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER");
                String claveBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveBroadcast.equals("")){
                    log.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER STRING_VACIO");
                }else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(claveBroadcast);
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        log.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER JSONException");
                    }
                }
            }

        }
    };

    /**
     * Procesar respuesta de servidor.
     *
     * @param jsonObject the json object
     */
    private void procesarRespuesta (JSONObject jsonObject) {
        LogArchivoTexto logArchivoTexto = new LogArchivoTexto();
        // A null object is ignored; otherwise a missing "respuesta" key or cargas array throws,
        // and the catch logs its message.
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String resultadoTransaccion = jsonObject.getString("respuesta");
                if (resultadoTransaccion.equals("ok")) {
                    JSONArray cargas = jsonObject.getJSONArray(Constantes.CARGAS_COLTANUES);
                    // The parsed loads are used only for their count, turned into text for the two
                    // log lines; three parsed loads, for example, log "Cantidad de cargas: 3".
                    String mensajeInstruccion = Integer.toString(Utilidades.obtenerCargasColtanques(cargas, getApplicationContext()).size());
                    logArchivoTexto.EscribirArchivoWorker("Cantidad de cargas: " + mensajeInstruccion);
                    Log.d("CargasColtanquesAct", "Cantidad de cargas: " + mensajeInstruccion);
                    // The alert fires only when the flag equals 1; consultarCargas sets it to 0
                    // before each query, so a 1 read here was stored after that reset.
                    int bandNueva = classSharedPreferences.getBandNuevasCargasColtanques();
                    if (bandNueva == 1 ){
                        Log.d("CargasColtanquesAct", "Nueva");
                        Utilidades.alertarNuevaCarga(getApplicationContext());
                    }
                } else {
                    // Any "respuesta" other than "ok" is logged as an error and changes nothing
                    // else.
                    logArchivoTexto.EscribirArchivoWorker("procesarRespuesta Error");
                }
            } catch (Exception e) {
                logArchivoTexto.EscribirArchivoWorker("procesarRespuesta Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Metodo para consultar cargas.
     */
    private void consultarCargas(){

        // The new-loads flag is cleared and the query time saved, in milliseconds since the epoch,
        // before the request leaves, so both reflect this query even if no reply arrives.
        ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBas = prefs.getConductor();
        prefs.setBandNuevasCargasColtanques(0);
        prefs.setFechaConsultaCargas(new Date().getTime());

        HashMap<String ,String> hashMap = new HashMap<>();
        hashMap.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBas.getCedula());
        hashMap.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBas.getPlacaVehiculoAsignado());
        // Manifest and origin city go out as fixed values; only the cédula and the plate come from
        // the stored driver.
        hashMap.put(Constantes.ENVIO_CARGAS_COLTANUES_MANIFIESTO, "12312313");
        hashMap.put(Constantes.ENVIO_CARGAS_COLTANUES_CIUDAD_ORIGEN, "1");
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The final argument is the broadcast action; it equals the one the receiver tests, which
        // routes the reply into procesarRespuesta.
        comunicacionVolley.enviarDatosServidorActividad("api/Integracion/ConsultarCargasColtanques", hashMap, getApplicationContext(), "BROADCAST_CONSULTA_CARGAS_COLTANQUES");

    }

}
