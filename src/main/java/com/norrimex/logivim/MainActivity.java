/*
 * Launch screen that seeds app-wide settings and then sends the user to the screen that matches
 * the stored main process. On creation it registers a receiver for a company lookup response and
 * copies Firebase Remote Config values into ClassSharedPreferences: first from whatever values are
 * active, then again after a fetch completes. It then sends the company lookup, stores the
 * device's Android ID and shows the app version. Three seconds later a timer loads status and stop
 * codes into the application object and fills notification and location defaults. It then picks
 * the next activity from the location-permission state and the stored process number, and finishes
 * itself.
 */
package com.norrimex.logivim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norrimex.logivim.AdminInspeccion.EmpresaInspeccionActivity;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Calificacion.SelectorConductorActivity;
import com.norrimex.logivim.GUI.Contenedores.RegistrarContenedorActivity;
import com.norrimex.logivim.GUI.HSEQ.HseqVialActivity;
import com.norrimex.logivim.GUI.LoginActivity;
import com.norrimex.logivim.GUI.MacroFotografico.MacroFotograficaActivity;
import com.norrimex.logivim.GUI.Permisos.PermisoLocalizacionActivity;
import com.norrimex.logivim.GUI.PrincipalEmpresaActivity;
import com.norrimex.logivim.GUI.PrincipalMantenimientoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.GUI.RetomarViajeActivity;
import com.norrimex.logivim.Supervisores.PrincipalSupervisorActivity;
import com.norrimex.logivim.Tickets.TicketAdminActivity;
import com.norrimex.logivim.Tickets.TicketEmpresaActivity;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in datosFirebase before fetchWelcome is called, so the fetch, the activation and
     * the completion listener all work on the same instance.
     */
    FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Set in onCreate before the splash timer is scheduled, because cargarMacros writes the status
     * and stop maps onto this object when the timer fires.
     */
    AplicationClass aplicationClass;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it takes
        // broadcasts only from this app. Older levels use the two-argument form, which has no such
        // flag.
        if (Build.VERSION.SDK_INT >= 33){
            registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else{
            registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter());
        }



        // The manifest's application object is cast to AplicationClass. cargarMacros relies on
        // that type to reach macrosConstante and macrosAdicionales.
        aplicationClass = (AplicationClass) getApplication();
        // Runs before the company lookup below, so the Remote Config values are already in
        // preferences when the request is sent.
        datosFirebase();


        String id_dispositivo_android = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(this.getApplicationContext());
        // The receiver was registered above, so the reply to this lookup, sent under the same
        // action name, is not missed.
        verificacionDireccionLogiVIM();

        // A null ANDROID_ID is replaced with the placeholder text "NO TIENE ID", so the preference
        // always holds a non-null value.
        if(id_dispositivo_android!=null){
            classSharedPreferences.setIdDispositivoAndroid(id_dispositivo_android);
        }else{
            classSharedPreferences.setIdDispositivoAndroid("NO TIENE ID");
        }

        // Only schedules the routing for three seconds later. The rest of onCreate goes on without
        // waiting.
        generarSplash();


        try {
            // Reads the versionName of this app's own installed package and shows it after the
            // word "Versión".
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            TextView textViewVersion = findViewById(R.id.textViewVersionMain);
            textViewVersion.setText("Versión " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    //#region registro broadcast para conectarse con el norrimex
    private static IntentFilter makeGattUpdateIntentFilter() {
        // The filter holds a single action, the same name that verificacionDireccionLogiVIM hands
        // to ComunicacionVolley for the reply.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_DIRECCIONES_LOGIVIM");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive this activity.
        unregisterReceiver(broadcastReceiver);
    }


    /**
     * Broadcast encargado de recibir la respuesta del web service del norrimex
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Ignores any other action. The reply text is read from the extra "CLAVE_BROADCAST".
            if ("BROADCAST_CONSULTAR_DIRECCIONES_LOGIVIM".equals(action)) {
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                // A null or empty extra is skipped. Text that is not valid JSON is only printed by
                // the catch below.
                if (resultado != null && !resultado.equals("")) {
                    try {
                        JSONObject resultadoJson = new JSONObject(resultado);
                        procesarRespuestaConsultaEmpresas(resultadoJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Acts only on a reply whose "respuesta" field equals "ok". The company array is turned into
     * EmpresasBO objects by Utilidades.obtenerEmpresas, and the web service address of the first
     * company is read. A missing key or a non-array value throws JSONException, which the outer
     * catch turns into a printed stack trace.
     */
    private void procesarRespuestaConsultaEmpresas(JSONObject resultado) {
        if (resultado != null) {
            try {


                // The preferences helper is built from the application context, not the activity,
                // so it does not hold on to this screen.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(this.getApplicationContext());
                if (resultado.getString("respuesta").equals("ok")) {

                    JSONArray jsonArrayEmpresas = resultado.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS);
                    List<EmpresasBO> listaEmpresas;

                    listaEmpresas = Utilidades.obtenerEmpresas(jsonArrayEmpresas, getApplicationContext());


                    // An empty company list skips the read. Only the first entry is looked at,
                    // even when the reply lists several companies.
                    if (listaEmpresas.size() > 0) {
                        EmpresasBO datosEmpresa =   listaEmpresas.get(0);
                        String dirrecionNueva =  datosEmpresa.getWebService();

                        Log.i("DIRECCIONES", "direccionesActualizadas");
                    }


                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Posts a company query to "api/Empresa/Consultar" through ComunicacionVolley, with the driver
     * id field set to "0". It passes the action name that the receiver listens for. Called from
     * onCreate, which is already on the main thread, so runOnUiThread runs the Runnable at once.
     */
    private void verificacionDireccionLogiVIM(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> parametrosPost=new HashMap<>();
                parametrosPost.put(Constantes.CONDUCTOR_CEDULA, "0");
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();

                comunicacionVolley.enviarDatosNorrimexRNDC("api/Empresa/Consultar", parametrosPost,
                        getApplicationContext(), "BROADCAST_CONSULTAR_DIRECCIONES_LOGIVIM");

                Log.i("DIRECCIONES", "consultarDirecciones");
            }
        });


    }

//#endregion

    private void datosFirebase(){
        // Copies Remote Config values into preferences right away, using whatever values are
        // active or default at this moment. It then calls fetchWelcome to fetch fresh values and
        // copy them again. Any exception is printed, and the values after the failing call are not
        // stored.
        try {


            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Defaults come from the remote_config_default XML resource. This call and
            // setConfigSettingsAsync are asynchronous and are not awaited before the getString
            // reads below.
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default);

            // Settings built with no options. fetchWelcome passes its own cache expiration to
            // fetch instead.
            FirebaseRemoteConfigSettings configSettings=new FirebaseRemoteConfigSettings.Builder().build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);


            String urlWebService=firebaseRemoteConfig.getString("url_web_service");
            String versionAppFirebase=firebaseRemoteConfig.getString("version_app_firebase");
            String velocidadFirebase=firebaseRemoteConfig.getString("velocidad_firebase");
            String urlTercerosLogivim=firebaseRemoteConfig.getString("url_terceros_logivim");
            String contactoTelefono=firebaseRemoteConfig.getString("contacto_telefono");
            String contactoNombre=firebaseRemoteConfig.getString("contacto_nombre");
            String periodoConsultaCargas=firebaseRemoteConfig.getString("periodo_cargas_coltanques");
            String urlColtanques=firebaseRemoteConfig.getString("web_service_coltanques");
            String rutaLogivimWeb=firebaseRemoteConfig.getString("rutalogivimweb");
            String rutaCalificacion=firebaseRemoteConfig.getString("rutacalificacion");
            String periodoGps=firebaseRemoteConfig.getString("periodo_gps");
            // Stays 60 when the text is empty or not a whole number, because Integer.parseInt
            // throws and the empty catch keeps the default. For example, "45" stores 45 and "abc"
            // stores 60.
            int periodoConsultaCargasInt=60;

            try{
                periodoConsultaCargasInt=Integer.parseInt(periodoConsultaCargas);
            }catch(Exception ex){

            }
            String periodoConductorActivo =  firebaseRemoteConfig.getString("periodo_conductor_activo");
            // Same fallback pattern with a default of 8 for the active-driver period.
            int periodoConductorActivoConsulta=8;
            try{
                periodoConductorActivoConsulta=Integer.parseInt(periodoConductorActivo);
            }catch(Exception ex){

            }


            // A value of "0" means the installed app's own version number is stored as text
            // instead.
            if(versionAppFirebase.equals("0")){

                versionAppFirebase= Integer.toString(Utilidades.obtenerVersionAplicacion(getApplicationContext()));
            }

            // Speed arrives as text. Unparseable text, including an empty string, falls back to
            // 20.0.
            Double velocidadFirebaseDoble=0.0;
            try{
                velocidadFirebaseDoble=Double.parseDouble(velocidadFirebase);
            }catch(Exception ex){
                velocidadFirebaseDoble=20.0;
            }
            // The divide by 3.6 turns km/h into m/s. For example, "36" gives 10.0, and the 20.0
            // fallback gives about 5.56.
            Double velocidadMetros= velocidadFirebaseDoble/3.6;

            ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());

            // Set variables online LogiVIM


            preferences.setUrlNorrimexRndc(urlWebService);
            preferences.setVersionAppFirebase(versionAppFirebase);
            // Always the installed app's version, whatever the remote value is, so the two version
            // preferences can be compared.
            preferences.setVersionApp(Integer.toString(Utilidades.obtenerVersionAplicacion(getApplicationContext())));
            preferences.setVelocidadFirebase(velocidadMetros);
            preferences.setUrlTercerosLogivim(urlTercerosLogivim);
            preferences.setContactoNombre(contactoNombre);
            preferences.setContactoTelefono(contactoTelefono);
            preferences.setPeriodoConsultaCargas(periodoConsultaCargasInt);
            preferences.setPeriodoConductorActivo(periodoConductorActivoConsulta);
            preferences.setUrlWebServiceColtanques(urlColtanques);
            preferences.setUrlWebServiceLogiVIM(rutaLogivimWeb);
            preferences.setRutaCalificacion(rutaCalificacion);


            // periodo_gps is only logged here. It is written to preferences only in fetchWelcome's
            // completion listener.
            Log.i("FIREBASE", "firebaseRemoteConfig periodo_gps_android: " + periodoGps);
            Log.i("FIREBASE", "firebaseRemoteConfig numero version_app_firebase: " + versionAppFirebase);

            fetchWelcome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches Remote Config with a cache expiration of 3600 seconds, so a fetch within an hour of
     * the last one can be served from the cache. Fetched values are activated only when the fetch
     * succeeds.
     */
    private void fetchWelcome() {
        long cacheExpiration = 3600;


        firebaseRemoteConfig.fetch(cacheExpiration)
                .continueWithTask(new Continuation<Void, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(@NonNull Task<Void> fetchTask) {
                        if (fetchTask.isSuccessful()) {
                            return firebaseRemoteConfig.activate();
                        }
                        // A failed fetch becomes a completed task with the result false instead of
                        // a failure. The completion listener still runs and rewrites preferences
                        // from the values that were already active.
                        return Tasks.forResult(false);
                    }
                })
                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Reads the same keys as datosFirebase, now after any activation. Unlike
                        // there, the speed and the installed app version are not rewritten here,
                        // and periodo_gps is stored.
                        String urlWebService=firebaseRemoteConfig.getString("url_web_service");
                        String versionAppFirebase=firebaseRemoteConfig.getString("version_app_firebase");
                        String urlTercerosLogivim=firebaseRemoteConfig.getString("url_terceros_logivim");
                        String contactoTelefono=firebaseRemoteConfig.getString("contacto_telefono");
                        String contactoNombre=firebaseRemoteConfig.getString("contacto_nombre");
                        String periodoConsultaCargas=firebaseRemoteConfig.getString("periodo_cargas_coltanques");
                        String urlColtanques=firebaseRemoteConfig.getString("web_service_coltanques");
                        String periodoConductorActivo =  firebaseRemoteConfig.getString("periodo_conductor_activo");
                        String rutaLogivimWeb=firebaseRemoteConfig.getString("rutalogivimweb");
                        String rutaCalificacion=firebaseRemoteConfig.getString("rutacalificacion");
                        String periodoGps=firebaseRemoteConfig.getString("periodo_gps");
                        // Same fallbacks as in datosFirebase: 8 for the active-driver period and
                        // 60 for the cargo query period when the text is not a whole number.
                        int periodoConductorActivoConsulta=8;
                        try{
                            periodoConductorActivoConsulta=Integer.parseInt(periodoConductorActivo);
                        }catch(Exception ex){

                        }

                        int periodoConsultaCargasInt=60;
                        try{
                            periodoConsultaCargasInt=Integer.parseInt(periodoConsultaCargas);
                        }catch(Exception ex){

                        }

                        // As in datosFirebase, "0" is replaced by the installed app's version
                        // number.
                        if(versionAppFirebase.equals("0")){

                            versionAppFirebase= Integer.toString(Utilidades.obtenerVersionAplicacion(getApplicationContext()));
                        }

                        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());


                        // Set variables online LogiVim


                        preferences.setUrlNorrimexRndc(urlWebService);
                        preferences.setVersionAppFirebase(versionAppFirebase);
                        preferences.setUrlTercerosLogivim(urlTercerosLogivim);
                        preferences.setContactoNombre(contactoNombre);
                        preferences.setContactoTelefono(contactoTelefono);
                        preferences.setPeriodoConsultaCargas(periodoConsultaCargasInt);
                        preferences.setPeriodoConductorActivo(periodoConductorActivoConsulta);
                        preferences.setUrlWebServiceColtanques(urlColtanques);
                        preferences.setUrlWebServiceLogiVIM(rutaLogivimWeb);
                        preferences.setRutaCalificacion(rutaCalificacion);
                        // The only place in this activity where periodo_gps reaches preferences.
                        // It is parsed to an int first.
                        preferences.setPeriodoGpsAndroid(Integer.parseInt(periodoGps));
                    }
                });
    }


    /**
     * Builds two lookup tables and publishes them on the application object. Status names map to
     * codes 1 to 5, and stop codes "11" to "16", held as strings, map to stop names. It then
     * writes three of the status codes to preferences and chains into cargarSharedPreferences, so
     * both run from the splash timer.
     */
    public void cargarMacros(){
        HashMap<String, Integer> macrosEstados = new HashMap<String, Integer>();
        macrosEstados.put("Disponible", 1);
        macrosEstados.put("Preinspeccion", 2);
        macrosEstados.put("Asignado", 3);
        macrosEstados.put("Llegue a Cargar", 4);
        macrosEstados.put("Cargar", 5);

        HashMap<String, String> macrosParadas = new HashMap<String, String>();
        macrosParadas.put("11", "Parada a Comer");
        macrosParadas.put("12", "Tanqueo");
        macrosParadas.put("13", "Mantenimiento");
        macrosParadas.put("14", "Parada Adicional");
        macrosParadas.put("15", "Pausa Activa");
        macrosParadas.put("16", "Parada a Dormir");



        // Each launch replaces both maps on the application object with fresh instances.
        aplicationClass.macrosConstante = macrosEstados;
        aplicationClass.macrosAdicionales = macrosParadas;
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        // These match the map above: Asignado is 3, Preinspeccion is 2 and Disponible is 1.
        classSharedPreferences.setMacroAsignado("3");
        classSharedPreferences.setMacroPreinspeccion("2");
        classSharedPreferences.setMacroLibre("1");
        cargarSharedPreferences();

    }

    /**
     * Writes the titles and texts that the GPS notification uses when location is active and when
     * it is inactive, plus a remote service period stored as the text "30000".
     */
    public void cargarSharedPreferences(){
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setServicioNotificacionTituloGpsActivo("LogiVIM");
        classSharedPreferences.setServicioNotificacionTituloGpsInactivo("LogiVIM Sin Ubicación");

        classSharedPreferences.setServicioNotificacionTextoGpsActivo("Tiene un despacho en curso o por sincronizar");
        classSharedPreferences.setServicioNotificacionTextoGpsInactivo("Active la ubicación, para ejecutar su despacho");

        classSharedPreferences.setRemotePeriodoServicio("30000");

        // Only a null or empty latitude resets both coordinates to "0". A stored latitude leaves
        // both the latitude and the longitude as they are.
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        if(latitud == null){
            classSharedPreferences.setLatitudLocalizacion("0");
            classSharedPreferences.setLongitudLocalizacion("0");
        }else if(latitud.equals("")){
            classSharedPreferences.setLatitudLocalizacion("0");
            classSharedPreferences.setLongitudLocalizacion("0");
        }

    }

    /**
     * The TimerTask runs on the Timer's own background thread 3000 ms after onCreate, not on the
     * main thread. It starts at most one next screen and then finishes this activity.
     */
    private void generarSplash() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // Resets the login-type flag to "0" on every launch, before any routing.
                classSharedPreferences.setBanderaTipoLogin("0");

                // PROCESO INICIAL
                String proceso = classSharedPreferences.getProcesoPrincipal();
                int proceso_principal = 0;

                // Loads the macros and preference defaults before any startActivity below, so they
                // are in place when the target screen opens.
                cargarMacros();
                // A null or empty process leaves 0, which leads to LoginActivity. For example, a
                // stored "7" leads to PrincipalMantenimientoActivity.
                if(proceso!=null && !proceso.equals("")){
                    proceso_principal = Integer.parseInt(proceso);
                }


                // VALIDACION UBICACION INICIAL
                int estado_ubicacion = classSharedPreferences.getEstadoPermisoLocalizion();
                // Any permission state other than 1 sends the user to PermisoLocalizacionActivity,
                // whatever the stored process is.
                if (estado_ubicacion != 1) {
                    Intent principal = new Intent(MainActivity.this, PermisoLocalizacionActivity.class);
                    startActivity(principal);
                }else {
                    // VALIDACION DE PROCESO INICIAL
                    if(proceso_principal == 0){
                        if (estado_ubicacion == 1) {
                            Intent principal = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(principal);
                        } else {
                            Intent principal = new Intent(MainActivity.this, PermisoLocalizacionActivity.class);
                            startActivity(principal);
                        }
                    }
                    else{
                        // A process number with no case below, such as 1 or 4, starts nothing, and
                        // the activity still finishes.
                        switch (proceso_principal){
                            case 2:
                                Intent principal_2 = new Intent(MainActivity.this, RedireccionTipoEmpresaActivity.class);
                                startActivity(principal_2);
                                break;
                            case 3:
                                if (estado_ubicacion == 1) {
                                    Intent principal_3 = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(principal_3);
                                } else {
                                    Intent principal_3 = new Intent(MainActivity.this, PermisoLocalizacionActivity.class);
                                    startActivity(principal_3);
                                }
                                break;
                            case 5:
                                Intent principal_5 = new Intent(MainActivity.this, RetomarViajeActivity.class);
                                startActivity(principal_5);

                                break;
                            case 6:
                                Intent principal_6 = null;
                                // The stored profile's cargo decides the screen. "INSPECTOR
                                // PRE-VIAJE" opens PrincipalEmpresaActivity, and any other cargo
                                // opens HseqVialActivity.
                                if (classSharedPreferences.getPerfilesBO().cargo.equals("INSPECTOR PRE-VIAJE")) {
                                    principal_6 = new Intent(MainActivity.this, PrincipalEmpresaActivity.class);

                                } else {
                                    principal_6 = new Intent(MainActivity.this, HseqVialActivity.class);
                                }
                                // A running instance held in the static field is finished before
                                // the new screen starts, so only the new one remains.
                                if (PrincipalEmpresaActivity.principalActivity != null) {
                                    PrincipalEmpresaActivity.principalActivity.finish();
                                }
                                startActivity(principal_6);
                                break;
                            case 7:
                                Intent principal_7 = new Intent(MainActivity.this, PrincipalMantenimientoActivity.class);
                                if (PrincipalMantenimientoActivity.principalActivity != null) {
                                    PrincipalMantenimientoActivity.principalActivity.finish();
                                }
                                startActivity(principal_7);
                                break;

                            case 8:
                                Intent principal_8 = new Intent(MainActivity.this, RegistrarContenedorActivity.class);
                                // Case 8 finishes a running PrincipalMantenimientoActivity, not a
                                // container screen, before it opens RegistrarContenedorActivity.
                                if (PrincipalMantenimientoActivity.principalActivity != null) {
                                    PrincipalMantenimientoActivity.principalActivity.finish();
                                }
                                startActivity(principal_8);
                                break;
                            case 9:
                                Intent principal_9 = new Intent(MainActivity.this, MacroFotograficaActivity.class);
                                startActivity(principal_9);
                                break;
                            case 10:
                                Intent principal_10 = new Intent(MainActivity.this, MacroMultifuncionalActivity.class);
                                startActivity(principal_10);
                                break;
                            case 11:
                                Intent principal_11= new Intent(MainActivity.this, EmpresaInspeccionActivity.class);
                                // Case 11 closes a running PrincipalEmpresaActivity before it
                                // opens EmpresaInspeccionActivity.
                                if (PrincipalEmpresaActivity.principalActivity != null) {
                                    PrincipalEmpresaActivity.principalActivity.finish();
                                }
                                startActivity(principal_11);
                                break;
                            case 12:
                                Intent principal_12= new Intent(MainActivity.this, PrincipalSupervisorActivity.class);
                                startActivity(principal_12);
                                break;
                            case 13:
                                Intent principal_13= new Intent(MainActivity.this, TicketEmpresaActivity.class);
                                startActivity(principal_13);
                                break;
                            case 14:
                                Intent principal_14 = new Intent(MainActivity.this, SelectorConductorActivity.class);
                                startActivity(principal_14);
                                break;
                            case 15:
                                Intent principal_15 = new Intent(MainActivity.this, TicketAdminActivity.class);
                                startActivity(principal_15);
                                break;
                        }
                    }
                }
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        };
        // A new Timer is created on each launch and fires once, after a 3000 ms delay.
        new Timer().schedule(task, 3000);
    }


}
