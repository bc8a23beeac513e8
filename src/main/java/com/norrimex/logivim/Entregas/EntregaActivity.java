/*
 * Drives one driver's delivery screen: it asks the server for the current delivery, walks the
 * driver through an ordered list of steps ("macros") for it, and sends each step and the final
 * close-out to the server. It also handles side syncs such as constants, access checks and logout.
 * Server replies come back as broadcasts, and one receiver routes each action to a processing
 * method. State that must survive a restart is kept in ClassSharedPreferences: the delivery state,
 * the despacho and remesa JSON strings, and the step-progress JSON. configuarVistas maps state 0,
 * 1 or 2 to the free, in-process or novelty layout, and the numeric tipo of dialogoGenerico picks
 * the next transition when the driver confirms.
 */
package com.norrimex.logivim.Entregas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.norrimex.logivim.AdminInspeccion.Objetos.UtilidadesInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Entregas.Objetos.DespachoEntrega;
import com.norrimex.logivim.Entregas.Objetos.RemesaEntrega;
import com.norrimex.logivim.GUI.ChatActivity;
import com.norrimex.logivim.GUI.ContactoActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Principal.Objetos.SincronizadorAndroid;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.TicketHistoricoActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the whole delivery flow. Most fields below are filled by the view and reply
 * methods rather than in onCreate: the parsed despacho and remesa, the step list, the step
 * progress and the payloads last sent.
 */
public class EntregaActivity extends AppCompatActivity {

    /**
     * Assigned in configurarPantalla. The toolbar home button opens it, and any navigation item
     * closes it.
     */
    private DrawerLayout drawer_layout_entrega;
    /*****************************************************************************************************
     * VARIABLES DE CONSTANTES
     ****************************************************************************************************/
    public static final String BROADCAST_SINCRONIZADOR_VIM_CSA="BROADCAST_SINCRONIZADOR_VIM_ENTRE";
    /**
     * Action for the reply to consultarEntregaActual, which procesarEntregaActual handles.
     */
    public static final String BROADCAST_CONSULTAR_ENTREGA_ACTUAL="BROADCAST_CONSULTAR_ENTREGA_ACTUAL";
    /**
     * Action for the close-out reply that finalizarEntregaServer asks for. It is private because
     * only this class sends it and filters for it.
     */
    private static final String BROADCAST_FINALIZAR_ENTREGA = "BROADCAST_FINALIZAR_ENTREGA";

    /*****************************************************************************************************
     * VARIABLES TIPO CLASES
     ****************************************************************************************************/
    public static EntregaActivity entregaActivity;
    /**
     * Progress dialog for single requests: the delivery lookup, the alert query, the close-out and
     * logout. Each request stores here the dialog returned by manejoDialogoProgreso in mode 2. The
     * matching reply branch passes it back in mode 1.
     */
    ProgressDialog progressDialog;
    /**
     * Steps of the current service circle, read from the local database by idCirculoServicio.
     * enviarMacro and cargarMacroSiguiente find steps by their orden value, not by list position.
     */
    List<RelacionMacroCirculoBO>listadoMacros;
    /**
     * Additional steps for the same circle, loaded together with listadoMacros.
     */
    List<RelacionMacroCirculoBO>listadoMacrosAdicionales;
    /**
     * Parsed from the stored remesa JSON. Its id, numeroRemesa and address feed the requests and
     * labels built on this screen.
     */
    RemesaEntrega remesaEntrega=null;
    /**
     * Parsed from the stored despacho JSON. Its id, manifiesto and idCirculoServicio go into
     * request payloads, and idCirculoServicio also selects the step list.
     */
    DespachoEntrega despachoEntrega=null;
    /**
     * Step progress for the running delivery, holding the current and next macro ids. It is
     * written to the RelacionMacroJson preference after each change, so a recreated activity
     * resumes at the same step.
     */
    EjecucionMacrosBO ejecucionMacrosBOActiva;
    /**
     * Database records for the current and next step ids, looked up in cargarMacroSiguiente. The
     * number of macroSiguiente decides the signature prompt in dialogoGenerico case 100.
     */
    MacroBO macroActual=null;
    MacroBO macroSiguiente=null;
    /**
     * Kept apart from progressDialog. Only the step-send reply branch dismisses this one.
     */
    ProgressDialog progressDialogMacros;
    /**
     * Last step payload built by enviarMacroServidor. agregarListaError attaches it to the error
     * record when that send fails.
     */
    JSONObject envioMacroJson;
    String manufacturer;
    String modelo;
    /**
     * Last close-out payload built by finalizarEntregaServer. agregarListaErrorFinRemesa attaches
     * it to its error record.
     */
    JSONObject envioMacroFinEntregaJson;
    /*****************************************************************************************************
     * VARIABLES TIPO ENTEROS
     ****************************************************************************************************/
    int bandSincronizadorVim = 0;

    /*****************************************************************************************************
     * VARIABLES TIPO STRING
     ****************************************************************************************************/
    String idDispositivoAndroid;
    /**
     * These stay "0" if the package lookup in cargarDatosConstantes fails. ejecutarSincronizador
     * sends both as request parameters.
     */
    String versionName="0";
    String versionCode="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrega);

        // Published first, so lanzarAsignacionEmpresa can later find and finish this instance.
        entregaActivity = this;
        // Registered before any request goes out, because sincronizadorVim and configuarVistas can
        // fire requests whose replies arrive as broadcasts. RECEIVER_NOT_EXPORTED means broadcasts
        // from other apps are not delivered to it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        //STST configuro Toolbar y recursos --------------------------------------------------------
        configurarPantalla();
        //Cargo las constantes -------------------------------------------------------------------

        cargarDatosConstantes();
        //Verifico si estoy en otra url --------------------------------------------
        sincronizadorVim();

        // Runs after the receiver and toolbar are ready. In state 1 it reads the stored delivery
        // and can send the close-out straight away.
        configuarVistas();

        //Configurar Works -------------------------------------------------------------------------
        configurarWorks();

    }
    /**
     * Starts background jobs through Utilidades for general work, photos and inspections. Each is
     * given the application context rather than the activity.
     */
    private void configurarWorks() {
        Utilidades.configurarWorks(getApplicationContext());
        Utilidades.configurarFotos(getApplicationContext());
        Utilidades.configurarWorksInspecciones(getApplicationContext());
    }

    /**
     * Reads the app version, the device maker and model and the stored device id into fields used
     * later in request payloads, then fills the header with the driver's name and plate.
     * Everything sits in one try for NameNotFoundException, so if the package lookup throws, the
     * header texts stay unset.
     */
    private void cargarDatosConstantes() {

        try {
            //Capturo la Version del App -------------------------------------------------------------------------------------
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            // Turned into a string because it travels in a HashMap<String,String> of request
            // parameters.
            versionCode = Integer.toString(pInfo.versionCode);

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            manufacturer = Build.MANUFACTURER;
            modelo = Build.MODEL;
            idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();


            // The driver comes from preferences, and the plate is shown as stored. A plate of "0",
            // the value procesarDescargaConstantes writes when nothing is assigned, appears
            // literally.
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            TextView textViewNombreConductor = findViewById(R.id.textViewNombreConductorUM);
            textViewNombreConductor.setText(conductorBO.getNombre());
            //Texview de la placa del repartidor ---------------------------------------
            TextView textViewPlaca = findViewById(R.id.textViewPlacaUltimaMilla);
            String placaVehiculoActual = conductorBO.getPlacaVehiculoAsignado();
            textViewPlaca.setText(placaVehiculoActual);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The message is only logged, so teardown goes on.
        try {
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home slot shows the menu icon set in configurarPantalla, so this opens the drawer
        // from the start edge instead of navigating up.
        if (id == android.R.id.home) {
            drawer_layout_entrega.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //ENGI Configuramos los recursos de la pantalla ------------------------------------------------
    private void configurarPantalla() {
        //Toolbar --------------------------------------------------------------------------
        Toolbar toolbar = findViewById(R.id.Toolbar_PrincipalUltimaMilla);
        // Uses the toolbar as action bar with an empty title and a menu icon in the home slot,
        // then wires the drawer's navigation items.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Replaces the up arrow with the menu icon. With setDisplayHomeAsUpEnabled, taps
            // arrive as android.R.id.home in onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //NavegationView ---------------------------------------------------------------------------
        drawer_layout_entrega =findViewById(R.id.drawer_layout_entrega);
        NavigationView navigationView = findViewById(R.id.navviewEntrega);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                        int id = menuItem.getItemId();

                        // Each handled item starts another screen and finishes this one, so back
                        // does not return here.
                        if(id == R.id.menusalir_mp) {

                            Intent intent = new Intent(EntregaActivity.this, ContactoActivity.class);
                            startActivity(intent);
                            finish();

                        }else if(id == R.id.menulegalizar_mp) {
                            // Before the ticket history opens, three preference values are written
                            // for it: the multifunction macro id, its title and the photo macro
                            // id.
                            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                            classSharedPreferences.setIdMacroMultifuncional(45);
                            classSharedPreferences.setTituloMacroMultifuncional("Legalizar");
                            classSharedPreferences.setIdMacroFotografica(45);

                            Intent apuntesPdfActivity = new Intent(EntregaActivity.this, TicketHistoricoActivity.class);
                            startActivity(apuntesPdfActivity);
                            finish();

                        }else if(id == R.id.menuchat_mp) {

                            Intent intent = new Intent(EntregaActivity.this, ChatActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Close navigation drawer
                        drawer_layout_entrega.closeDrawers();

                        // Returning false keeps NavigationView from marking the item as selected.
                        // The drawer was already closed on the line above.
                        return false;
                    }
                });
    }
    /**
     * Builds the set of actions the receiver listens for. A reply whose action is not listed here
     * never reaches onReceive, even when a request in this class names that action.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");
        intentFilter.addAction("BROADCAST_VALIDAR_ACCESO_APP");
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction(BROADCAST_SINCRONIZADOR_VIM_CSA);
        intentFilter.addAction("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA_SINC");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_SINC");
        intentFilter.addAction("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM");
        intentFilter.addAction(BROADCAST_CONSULTAR_ENTREGA_ACTUAL);
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
        intentFilter.addAction(BROADCAST_FINALIZAR_ENTREGA);
        intentFilter.addAction("BROADCAST_CONSULTAR_ALERTA_ENTREGA");
        intentFilter.addAction("BROADCAST_ADMIN_ERRORES_LOGIVIM");

        return intentFilter;

    }
    /**
     * Each reply carries its body in the string extra "CLAVE_BROADCAST", and an empty string marks
     * a failed request. Some branches then read a "CLAVE_BROADCAST_ERROR" extra. An intent has one
     * action, so only one branch matches it; inside a branch a JSONException is handled locally.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Error-queue reply, handed with the application context to
            // Utilidades.respuestServerAdministradorError.
            if ("BROADCAST_ADMIN_ERRORES_LOGIVIM".equals(action)) {
                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");
                if (stringExtra.equals("")) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(stringExtra);
                        Utilidades.respuestServerAdministradorError(jsonObject, getApplicationContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_CONSULTAR_ALERTA_ENTREGA".equals(action)) {
                // Alert status reply. The progress dialog from the novelty button is closed first.
                // An empty body gives a toast, and a JSON body goes to
                // procesarRespuestaConsultaAlarma.
                new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialog);

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    String errorRespuesta = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarRespuestaConsultaAlarma(jsonObjectRespuesta);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }
            }
            if (BROADCAST_FINALIZAR_ENTREGA.equals(action)) {
                // Close-out reply. Both an empty body and bad JSON go to
                // agregarListaErrorFinRemesa, which also puts the delivery back to state 0.
                new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialog);

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    String errorRespuesta = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaErrorFinRemesa(errorRespuesta);
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarRespuestaFinalizaMacro(jsonObjectRespuesta);
                } catch (JSONException e) {
                    agregarListaErrorFinRemesa(e.getMessage());
                }
            }
            if ("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM".equals(action)) {
                // Step-send reply. It dismisses progressDialogMacros, the dialog stored by
                // enviarMacroServidor. Failures are queued through agregarListaError with the
                // error extra or the parse message.
                new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialogMacros);

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    String errorRespuesta = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaError(errorRespuesta);
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarRespuestaEnvioMacro(jsonObjectRespuesta);
                } catch (JSONException e) {
                    agregarListaError(e.getMessage());
                }
            }
            if (BROADCAST_CONSULTAR_ENTREGA_ACTUAL.equals(action)) {
                // Current-delivery reply. On failure the dialog title and message come from
                // preferences. Tipo 500 has no case in dialogoGenerico, so confirming only closes
                // the dialog.
                new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialog);

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    String tituloDialogoError=classSharedPreferences.getTituloDialogoError();
                    String mensajeDialogoError=classSharedPreferences.getMensajeDialogoError();
                    dialogoGenerico(tituloDialogoError,mensajeDialogoError,"Entendido","",500);
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarEntregaActual(jsonObjectRespuesta);
                } catch (JSONException e) {
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    String tituloDialogoError=classSharedPreferences.getTituloDialogoError();
                    String mensajeDialogoError=classSharedPreferences.getMensajeDialogoError();
                    dialogoGenerico(tituloDialogoError,mensajeDialogoError,"Entendido","",500);
                    e.printStackTrace();
                }
            }
            // The next three branches handle downloads that ejecutarSincronizador can trigger.
            // They show no progress dialog and return silently on an empty body.
            if ("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM".equals(action)) {

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {

                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    Log.d("SINCRONIZADOR_VIM", "procesarDescargarListadoInpeccion");
                    UtilidadesInspeccion.respuestaServerItemsInsp(jsonObjectRespuesta, getApplicationContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_SINC".equals(action)) {
                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");
                if (stringExtra.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    Log.d("SINCRONIZADOR_VIM", "porcesarDescargaConstantesControlGastos");
                    Utilidades.respuestaServerControlGastos(jsonObjectRespuesta, getApplicationContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if ("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA_SINC".equals(action)) {
                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");
                if (stringExtra.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    Log.d("SINCRONIZADOR_VIM", "porcesarSincronizarInformacionCritica");
                    Utilidades.respuestaSincronizarInformacionCritica(jsonObjectRespuesta, getApplicationContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if ("BROADCAST_DESCARGAR_CONSTANTES_SINCRONIZADOR".equals(action)) {
                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");
                if (stringExtra.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    Log.d("SINCRONIZADOR_VIM", "procesarDescargaConstantes");
                    // Handled in this class rather than in Utilidades because the result can
                    // switch screens or show assignment dialogs.
                    procesarDescargaConstantes(jsonObjectRespuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final String broadcast = intent.getAction();

            // Main sync reply, which can move the driver to another screen. An empty body is
            // ignored.
            if (BROADCAST_SINCRONIZADOR_VIM_CSA.equals(broadcast)) {


                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");
                Log.d("SINCRONIZADOR_VIM", "BROADCAST_SINCRONIZADOR_VIM_CSA");

                if (stringExtra.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    Log.d("SINCRONIZADOR_VIM", "procesarRespuestaSincronizador");
                    procesarRespuestaSincronizador(jsonObjectRespuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final String broadcastConsutaEmpresaRNDC = intent.getAction();
            // Reply to the company lookup sent by verificacionDireccionLogiVIM.
            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(broadcastConsutaEmpresaRNDC)) {

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    return;
                }
                try {

                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarRespuestaConsultaEmpresas(jsonObjectRespuesta);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            final String broadcastConsutaValidarApp = intent.getAction();
            // Reply to the access check that sincronizadorVim starts through
            // UtilidadesInspeccion.validacionAccesoApp.
            if ("BROADCAST_VALIDAR_ACCESO_APP".equals(broadcastConsutaValidarApp)) {

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    return;
                }
                try {

                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarValidarAccesoApp(jsonObjectRespuesta);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                // Logout reply. An empty body shows the stored login error dialog; otherwise
                // procesarRespuestaDeslogin decides.
                new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialog);

                String stringExtra = intent.getStringExtra("CLAVE_BROADCAST");

                if (stringExtra.equals("")) {
                    lanzarDialogoErrorLogin();
                    return;
                }
                try {
                    JSONObject jsonObjectRespuesta = new JSONObject(stringExtra);
                    procesarRespuestaDeslogin(jsonObjectRespuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Applies a constants download. Utilidades.respuestaServerConstantes returns the processed
     * result or null. On "ok" this can move the driver to UltimaMillaActivity, syncs the assigned
     * vehicle and trailer plates with the server, and stores the driver risk level. An exception
     * anywhere else skips the remaining steps, but the risk-level block has its own catch.
     */
    private void procesarDescargaConstantes(JSONObject jsonObjectRespuesta) {
        try {
            JSONObject objetoRespuestaServidor = Utilidades.respuestaServerConstantes(jsonObjectRespuesta, getApplicationContext());

            if (objetoRespuestaServidor != null) {

                String respuesta = objetoRespuestaServidor.getString("respuesta");

                if (respuesta.equals("ok")) {
                    int bandUltimaMilla = objetoRespuestaServidor.getInt("bandUltimaMilla");
                    // With bandUltimaMilla 1 the main-process preference becomes "2" and
                    // UltimaMillaActivity replaces this screen. finish() does not end the method,
                    // so the plate checks below still run.
                    if (bandUltimaMilla == 1) {
                        Log.d("CONSTANTESVIM", "bandUltimaMilla:1 PRINCIPAL ");
                        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                        preferences.setProcesoPrincipal(Integer.toString(2));
                        Intent intentUltimaMilla = new Intent(this, UltimaMillaActivity.class);
                        startActivity(intentUltimaMilla);
                        finish();
                    }
                    JSONObject objectConductor = objetoRespuestaServidor.getJSONObject("conductor");
                    if (objectConductor != null) {
                        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        if (!"0".equals("1")) {
                            String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
                            String placaUltimaMillaAsignado = objectConductor.getString("placaVehiculoAsignado");
                            // A text value of "null" means no assigned plate; the else branch
                            // then stores "0" as no vehicle.
                            if (!"null".equals(placaUltimaMillaAsignado)) {
                                // Worked case: a stored plate of "0" and a server plate with a
                                // real value means the stored plate is replaced and the assignment
                                // dialog is shown. Equal values change nothing.
                                if (!placaUltimaMillaAsignado.equals(placaVehiculoAsignado)){
                                    conductorBO.setPlacaVehiculoAsignado(placaUltimaMillaAsignado);
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Asignación","Nuevo vehículo asignado por la empresa");
                                }
                            }else{
                                if (!placaVehiculoAsignado.equals("0")){
                                    conductorBO.setPlacaVehiculoAsignado("0");
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Desasignado","El vehículo fue desasignado por la empresa");
                                }
                            }
                        }
                        if (!"0".equals("1")) {
                            String placaTrailerAsignado = conductorBO.getPlacaTrailer();
                            String placaUltimaMillaAsignado = objectConductor.getString("placaTrailer");
                            // Same comparison for the trailer plate. If both vehicle and trailer
                            // changed, two dialogs appear, and each restarts the activity on
                            // confirm.
                            if (!"null".equals(placaUltimaMillaAsignado)) {
                                if (!placaUltimaMillaAsignado.equals(placaTrailerAsignado)) {
                                    conductorBO.setPlacaTrailer(placaUltimaMillaAsignado);
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Asignación","Nuevo trailer asignado por la empresa");
                                }
                            }else{
                                if (!placaTrailerAsignado.equals("0")){
                                    conductorBO.setPlacaTrailer("0");
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Desasignado","El trailer fue desasignado por la empresa");
                                }
                            }
                        }
                    }
                    try {
                        // Read from the raw reply, not from the processed object, so a missing key
                        // skips only this block. The broadcast tells other screens that the risk
                        // level was stored; its extra is a fixed string.
                        int nivelRiesgoConductor = jsonObjectRespuesta.getInt("nivelRiesgoConductor");
                        new ClassSharedPreferences(getApplicationContext()).setNivelRiesgoConductor(nivelRiesgoConductor);
                        Intent intent = new Intent("BROADCAST_NIVEL_RIESGO");
                        intent.putExtra("CLAVE_BROADCAST", "ERROR_IMAGEN");
                        sendBroadcast(intent);
                    }catch(Exception e){e.printStackTrace();}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Non-cancelable notice of a plate change. On confirm it finishes the instance held in
     * entregaActivity and starts a new EntregaActivity, so onCreate runs again and the header
     * shows the new plate.
     */
    public void lanzarAsignacionEmpresa(String titulo, String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(EntregaActivity.entregaActivity!=null){
                    EntregaActivity.entregaActivity.finish();
                }
                Intent intent2=new Intent(getApplicationContext(), EntregaActivity.class);
                startActivity(intent2);
            }
        });
        builder.create().show();
    }
    /**
     * Handles the novelty status reply. estado 0 shows a tipo 500 dialog that only closes. estado
     * 1 with tipoGestion 2 gives tipo 200, which puts the delivery back in state 1. estado 1 with
     * any other tipoGestion gives tipo 201, which clears the stored delivery and queries again.
     * Other estado values show nothing.
     */
    private void procesarRespuestaConsultaAlarma(JSONObject jsonObjectRespuesta) {

        if (jsonObjectRespuesta!=null){

            try {
                String respuesta= jsonObjectRespuesta.getString("respuesta");
                if (respuesta.equals("ok")){


                    JSONObject jsonObjectAlerta= jsonObjectRespuesta.getJSONObject("alerta");
                    int estadoAlerta=jsonObjectAlerta.getInt("estado");
                    if (estadoAlerta==0){
                        dialogoGenerico("Gestionando...","La novedad aún se encuentra en proceso de gestión","Entendido","",500);
                    }else if (estadoAlerta==1){

                        String observacionGestion=jsonObjectAlerta.getString("observacionGestion");
                        int tipoGestion=jsonObjectAlerta.getInt("tipoGestion");
                        if (tipoGestion==2){
                            dialogoGenerico("Gestionado",observacionGestion,"Entendido","",200);
                        }else{
                            dialogoGenerico("Gestionado",observacionGestion,"Entendido","",201);
                        }



                    }
                }else{
                    String mensaje= jsonObjectRespuesta.getString("message");
                    Toast.makeText(getApplicationContext(),mensaje, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),"Error en el envio", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * An "ok" close-out asks the server for the next delivery, which also clears step progress.
     * Any other answer, or a parse error, is recorded as a type 2 error.
     */
    private void procesarRespuestaFinalizaMacro(JSONObject jsonObjectRespuesta) {

        if (jsonObjectRespuesta!=null){

            try {
                String respuesta= jsonObjectRespuesta.getString("respuesta");
                if (respuesta.equals("ok")){

                    consultarEntregaActual();

                }else{
                    String mensaje= jsonObjectRespuesta.getString("message");
                    agregarListaErrorFinRemesa(mensaje);
                }
            }catch (Exception e){
                agregarListaErrorFinRemesa(e.getMessage());

                e.printStackTrace();

            }

        }
    }
    /**
     * Records a failed close-out as error type 2. The record holds the reply text, epoch seconds,
     * the last close-out payload, the app version and the coordinates, and
     * Utilidades.addAdministradorError queues it under the driver's plate and id. It then clears
     * the stored despacho and remesa and sets state 0, so the free layout appears. Exceptions are
     * swallowed.
     */
    private void agregarListaErrorFinRemesa(String errorTrace) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            long idConductor = conductorBO.getIdBaseDatos();
            String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
            // Milliseconds divided by 1000 give whole seconds; for example, 12345 ms becomes "12".
            String fechaEventoS = Long.toString((new Date().getTime()) / 1000);
            // Parsing the stored coordinates throws on a non-numeric value; the outer catch then
            // skips both the error record and the state reset.
            double latitud = coordenadaGuardada(classSharedPreferences.getLatitudLocalizacion());
            double longitud = coordenadaGuardada(classSharedPreferences.getLongitudLocalizacion());

            // Falls back to "0" so the record still carries a version if the lookup fails.
            String versionNameCatch = "0";
            //Capturo la Version del App ----------------------------------
            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                versionNameCatch = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            JSONObject objetoAdministradorErrores = new JSONObject();
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 2);
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, errorTrace);
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEventoS);
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, envioMacroFinEntregaJson);
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionNameCatch);
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
            objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);
            Utilidades.addAdministradorError(placaVehiculoAsignado, idConductor, objetoAdministradorErrores, getApplicationContext());

            // After these resets configuarVistas finds state 0 and shows the free layout, whose
            // button starts a fresh delivery lookup.
            classSharedPreferences.setStringObjectDespacho("");
            classSharedPreferences.setStringObjectRemesa("");
            classSharedPreferences.setEstadoActualEntrega(0);
            configuarVistas();
        }catch (Exception e){

        }
    }
    /**
     * Step-send reply. "ok" calls Utilidades.sendServerAdministradorError with the admin-errors
     * action, whose reply comes back to this receiver. The message "errorDispositivo" leads to the
     * forced sign-out dialog. Any other message is queued as a type 1 error.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonObjectRespuesta) {

        if (jsonObjectRespuesta!=null){

            try {
                String respuesta= jsonObjectRespuesta.getString("respuesta");
                if (respuesta.equals("ok")){
                    Utilidades.sendServerAdministradorError("BROADCAST_ADMIN_ERRORES_LOGIVIM",getApplicationContext());
                }else{
                    String mensaje= jsonObjectRespuesta.getString("message");
                    if (mensaje.equals("errorDispositivo")){
                        dialogoCerrarSesion();

                    }else{
                        agregarListaError(mensaje);
                    }
                }
            }catch (Exception e){
                agregarListaError(e.getMessage());
                e.printStackTrace();

            }

        }
    }
    /**
     * Sign-out notice for a session opened on another phone. On confirm it stops background work,
     * clears the driver, dispatch and support contact, sets the main process to "0" and finishes.
     * Unlike logout, it sends no request to the server.
     */
    private void dialogoCerrarSesion() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);

        builder.setTitle("ERROR DE SESIÓN");
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage("Se inicio sesión en otro teléfono, realice el ingreso nuevamente en este dispositivo");

        //Si pulsamos en el boton SI
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                ///GUARDAR DATOS DEL LOGIN --------------------------

                Utilidades.finalizarWorks(getApplicationContext());
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.limpiarConductorActual();
                classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                classSharedPreferences.limpiarDespachoBO();
                /**Borrar numero de soporte de datos **/
                classSharedPreferences.setContactoNombreEmpresa("");
                classSharedPreferences.setContactoTelefonoEmpresa("");
                finish();
            }

        });

        AlertDialog dialog=builder.create();
        dialog.show();

    }
    /**
     * Success notice whose single button only closes it.
     */
    public void lanzarDialogoRegistroExitoso(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("INFORMACIÓN REGISTRADA");
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage("La información se registro exitosamente");
        //Si pulsamos en el boton SI
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }

        });

        AlertDialog dialog=builder.create();

        dialog.show();

    }
    /**
     * Queues a failed step send as error type 1 with the last step payload, then tells the driver
     * it will be resent once connected. The notice is inside the JSON try, so it appears only when
     * the record was built. Any other exception, such as one from parsing coordinates, is
     * swallowed and no dialog shows.
     */
    private void agregarListaError( String errorTrace) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            long idConductor = conductorBO.getIdBaseDatos();
            String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
            String fechaEventoS = Long.toString((new Date().getTime()) / 1000);
            double latitud = coordenadaGuardada(classSharedPreferences.getLatitudLocalizacion());
            double longitud = coordenadaGuardada(classSharedPreferences.getLongitudLocalizacion());

            String versionNameCatch = "0";
            //Capturo la Version del App ----------------------------------
            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                versionNameCatch = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            JSONObject objetoAdministradorErrores = new JSONObject();
            try {
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, errorTrace);
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEventoS);
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, envioMacroJson);
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionNameCatch);
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                objetoAdministradorErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);
                Utilidades.addAdministradorError(placaVehiculoAsignado, idConductor, objetoAdministradorErrores, getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
                builder.setTitle("NOVEDAD EN EL ENVIÓ");
                builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
                builder.setMessage("La información se renviará automaticamente cuando tenga conexión a internet");
                //Si pulsamos en el boton SI
                builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }

                });

                AlertDialog dialog = builder.create();

                dialog.show();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }catch (Exception e){

        }
    }
    /**
     * Applies the current-delivery reply. With estado 1 the despacho and remesa objects are stored
     * as JSON strings. In every "ok" case the server message is shown with estado as the dialog
     * tipo, so the state change happens only when the driver confirms. For example, estado 3 leads
     * to state 2 and the novelty layout, while estado 0 or 2 clears stored data.
     */
    private void procesarEntregaActual(JSONObject jsonObjectRespuesta) {

        if (jsonObjectRespuesta!=null){

            try {
                String respuesta= jsonObjectRespuesta.getString("respuesta");
                if (respuesta.equals("ok")){

                    int estadoConsulta= jsonObjectRespuesta.getInt("estado");
                    if (estadoConsulta==1){

                        // String.valueOf on a JSONObject yields its JSON text.
                        // configuarVistaProceso later parses it with Gson into DespachoEntrega and
                        // RemesaEntrega.
                        String entregaJSONObject= String.valueOf(jsonObjectRespuesta.getJSONObject("despacho"));
                        String remesaJSONObject= String.valueOf(jsonObjectRespuesta.getJSONObject("remesa"));

                        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setStringObjectDespacho(entregaJSONObject);
                        classSharedPreferences.setStringObjectRemesa(remesaJSONObject);

                    }

                    String mensaje= jsonObjectRespuesta.getString("message");
                    dialogoGenerico("Atención",mensaje,"Entendido","",estadoConsulta);

                }else{
                    String mensaje= jsonObjectRespuesta.getString("message");
                    dialogoGenerico("Error",mensaje,"Entendido","",500);
                }
            }catch (Exception e){
                e.printStackTrace();

            }

        }
    }
    /**
     * One non-cancelable dialog for most prompts; tipo decides what the positive button does.
     * Tipos 0 to 3 apply server delivery states, 100 to 102 drive step sending, 200 and 201 follow
     * a novelty answer, and 300 opens payment conditions. Any other value, such as 500, only
     * closes the dialog.
     */
    private void dialogoGenerico(String titulo,String descripcion, String textoPositivo,String textoNegativo,int tipo){

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(descripcion);
        //Si pulsamos en el boton SI
        builder.setPositiveButton(textoPositivo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());

                switch (tipo){

                    // Cases 0 and 2 do the same reset. The free layout's button is the way to ask
                    // for a new delivery.
                    case 0:
                        classSharedPreferences.setEstadoActualEntrega(0);
                        classSharedPreferences.setStringObjectDespacho("");
                        classSharedPreferences.setStringObjectRemesa("");
                        configuarVistaLibre();
                        break;

                    case 1:
                        classSharedPreferences.setEstadoActualEntrega(1);
                        configuarVistaProceso();
                        break;

                    case 2:
                        classSharedPreferences.setEstadoActualEntrega(0);
                        classSharedPreferences.setStringObjectDespacho("");
                        classSharedPreferences.setStringObjectRemesa("");
                        configuarVistaLibre();
                        break;

                    case 3:
                        classSharedPreferences.setEstadoActualEntrega(2);
                        configuarVistaNovedad();
                        break;

                    case 100:

                        // A next step whose number is 30 first asks about the customer signature
                        // (tipo 102). Any other number goes straight to enviarMacro(0).
                        if (macroSiguiente.getNumero() == 30) {
                            dialogoGenerico("Finalizar", "", "registrar firma del cliente", "Finalizar, sin firma", 102);
                        }else{
                            enviarMacro(0);
                        }

                        break;
                    case 101:

                        // Positive answer to the novelty question: NovedadActivity replaces this
                        // screen and the step is not sent.
                        Intent novedad=new Intent(EntregaActivity.this,NovedadActivity.class);
                        startActivity(novedad);
                        finish();

                        break;

                    case 102:

                        Intent firma=new Intent(EntregaActivity.this,FirmaEntregaActivity.class);
                        startActivity(firma);
                        finish();

                        break;

                    case 200:

                        // Resumes the in-process layout with the delivery already stored.
                        classSharedPreferences.setEstadoActualEntrega(1);
                        configuarVistaProceso();
                        break;

                    case 201:

                        // Clears the stored delivery before querying. consultarEntregaActual also
                        // clears step progress, so a new delivery starts at its first step.
                        classSharedPreferences.setStringObjectDespacho("");
                        classSharedPreferences.setStringObjectRemesa("");
                        consultarEntregaActual();
                        break;

                    case 300:
                        // Reached from the novelty button of the in-process layout. It opens
                        // CondicionPAgoActivity and finishes this screen.
                        Intent condicionPago=new Intent(EntregaActivity.this,CondicionPAgoActivity.class);
                        startActivity(condicionPago);
                        finish();
                        break;

                }


            }

        });
        // The negative text can be empty, and only tipos 101 and 102 act on this button. For 101
        // the "no novelty" answer calls enviarMacro(1), which advances the step without the
        // number-23 check and without a server send. For 102 "finish without signature" sends
        // normally through enviarMacro(0).
        builder.setNegativeButton(textoNegativo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                switch (tipo){
                    case 101:

                        enviarMacro(1);

                        break;

                    case 102:

                        enviarMacro(0);

                        break;
                }
            }

        });



        AlertDialog dialog=builder.create();
        dialog.show();

    }

    /**
     * Handles the main sync decision. tipoOperacion arrives as a string and is parsed. "1" clears
     * stored assignment, delivery and step data and moves to UltimaMillaActivity. "2" runs the
     * listed sync requests and stays here. "0", "7" or "abc" open CirculoServicioActivity. The
     * parsed value is stored before the switch in each case.
     */
    private void procesarRespuestaSincronizador(JSONObject jsonObjectRespuesta) {
        if (jsonObjectRespuesta != null) {

            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                String respuesta = jsonObjectRespuesta.getString("respuesta");

                if (respuesta.equals("ok")) {

                    String tipoOperacionServidor = jsonObjectRespuesta.getString("tipoOperacion");

                    int tipoOperacionLog = 0;

                    try {

                        // A parse failure leaves tipoOperacionLog at 0, which falls into default.
                        tipoOperacionLog = Integer.parseInt(tipoOperacionServidor);

                    } catch (Exception e) {
                    }


                    classSharedPreferences.setTipoOperacionVim(tipoOperacionLog);
                    switch (tipoOperacionLog) {
                        case 1:
                            classSharedPreferences.setAsignacionJson("");
                            classSharedPreferences.setEntregaJson("");
                            classSharedPreferences.setRelacionMacroJson("");
                            classSharedPreferences.setOrdenEntrega(0);
                            classSharedPreferences.setBandUltimaMilla(1);
                            classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                            classSharedPreferences.setAsignacionJson("");
                            classSharedPreferences.setEntregaJson("");
                            startActivity(new Intent(this, UltimaMillaActivity.class));
                            finish();
                            break;
                        case 2:
                            JSONArray jsonArray=jsonObjectRespuesta.getJSONArray("sincronizadorAndroid");
                            List<SincronizadorAndroid>sincronizadorAndroids=Utilidades.obtenerSincronizador(jsonArray,getApplicationContext());

                            ejecutarSincronizador(sincronizadorAndroids);
                            break;
                        default:
                            startActivity(new Intent(this, CirculoServicioActivity.class));
                            finish();
                            break;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fires one request per item, each posted as its own runnable on the UI thread. The parameters
     * are the driver id, cedula, app version and company code. Each reply comes back under the
     * item's broadcast action, and only actions listed in makeGattUpdateIntentFilter reach this
     * activity.
     */
    private void ejecutarSincronizador(List<SincronizadorAndroid> sincronizadorAndroids) {
        for (SincronizadorAndroid sincronizadorAndroid:sincronizadorAndroids){

            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*************************************************
                         * VARIABLES GENERALES
                         *************************************************/
                        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductorBO=classSharedPreferences.getConductor();
                        long idConductor=conductorBO.getIdBaseDatos();
                        String codigoEmpresa=classSharedPreferences.getCodigoCliente();

                        HashMap<String, String> parametros = new HashMap<>();

                        parametros.put("idConductor", Long.toString(idConductor));
                        parametros.put("cedula", conductorBO.getCedula());

                        parametros.put("versionCode", versionCode);
                        parametros.put("versionName", versionName);
                        parametros.put("codigoEmpresa", codigoEmpresa);
                        // The route and broadcast action are read straight from the item's fields.
                        // The log records only the route.
                        new ComunicacionVolley().enviarDatosServidorLogiVIM(sincronizadorAndroid.ruta, parametros, getApplicationContext(), sincronizadorAndroid.broadcast);
                        Log.d("SINCRONIZADOR_VIM", sincronizadorAndroid.ruta);

                    }
                });
            }catch (Exception e){

            }

        }
    }

    /**
     * On "ok" it finishes any open principal screens and clears driver, dispatch, contact, step
     * and sync preferences, then closes this screen. A non-ok answer or a parse error shows the
     * stored login error dialog instead.
     */
    private void procesarRespuestaDeslogin(JSONObject jsonObjectRespuesta) {
        if (jsonObjectRespuesta != null) {


            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                String respuesta = jsonObjectRespuesta.getString("respuesta");
                if (respuesta.equals("ok")) {

                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    if (PrincipalRepartoActivity.principalActivity != null) {
                        PrincipalRepartoActivity.principalActivity.finish();
                    }
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
                    /**Borrar numero de soporte de datos **/
                    classSharedPreferences.setContactoNombreEmpresa("");
                    classSharedPreferences.setContactoTelefonoEmpresa("");
                    classSharedPreferences.setAsignacionJson("");
                    classSharedPreferences.setEntregaJson("");
                    classSharedPreferences.setRelacionMacroJson("");
                    classSharedPreferences.setOrdenEntrega(0);
                    classSharedPreferences.setPathFotoConductor("");
                    classSharedPreferences.setBandDescargueLogivim(0);
                    classSharedPreferences.setTipoOperacionVim(0);
                    finish();

                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }


        }
    }

    public void lanzarDialogoErrorLogin() {

        // Title and message come from preferences, so several failure paths in this class show the
        // same text.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String tituloDialogoError = classSharedPreferences.getTituloDialogoError();
        String mensajeDialogoError = classSharedPreferences.getMensajeDialogoError();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(tituloDialogoError);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensajeDialogoError);
        //Si pulsamos en el boton SI
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }

        });

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Only bandActivo "2" blocks the app. Any other value, a non-ok reply or an exception leaves
     * the screen unchanged.
     */
    private void procesarValidarAccesoApp(JSONObject jsonObjectRespuesta) {

        try {
            String respuesta = jsonObjectRespuesta.getString("respuesta");
            if (respuesta.equals("ok")){

                String bandActivo = jsonObjectRespuesta.getString("bandActivo");
                if(bandActivo.equals("2")){

                    lanzarDialogoAccessoBLoqueado(jsonObjectRespuesta.getString("observacionBloqueo"));
                }
            }

        } catch (Exception e) {
        }
    }

    public void lanzarDialogoAccessoBLoqueado(String observacionBloqueo){

        // Dismisses any pending progress dialog first. The dialog is non-cancelable, and its only
        // button starts logout.
        new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Bloqueo");
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage(observacionBloqueo);
        builder.setCancelable(false);
        //Si pulsamos en el boton SI
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                logout();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Sends the logout request with the driver id, device id and stored coordinates. The reply
     * returns as BROADCAST_LOGOUT_CONDUCTOR to procesarRespuestaDeslogin.
     */
    private void logout() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, EntregaActivity.this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        if (latitud == null) {
            latitud = "0";
        }
        if (latitud.equals("")) {
            latitud = "0";
        }

        if (longitud == null) {
            longitud = "0";
        }
        if (longitud.equals("")) {
            longitud = "0";
        }


        HashMap<String, String> parametrosPostHashMap = new HashMap<>();
        //Parametros de Envio
        parametrosPostHashMap.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        parametrosPostHashMap.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametrosPostHashMap.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametrosPostHashMap.put(Constantes.CONDUCTOR_LONGITUD, longitud);

        new ComunicacionVolley().enviarDatosServidorActividad("api/Conductor/LogoutConductor", parametrosPostHashMap, getApplicationContext(),"BROADCAST_LOGOUT_CONDUCTOR");

    }


    /**
     * Company lookup reply. Utilidades.obtenerEmpresas turns the array under
     * RESPUESTA_LISTA_EMPRESAS into EmpresasBO, and only the first entry is read. An empty list
     * does nothing.
     */
    private void procesarRespuestaConsultaEmpresas(JSONObject jsonObjectRespuesta) {

        if (jsonObjectRespuesta != null) {

            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                String respuesta = jsonObjectRespuesta.getString("respuesta");
                if (respuesta.equals("ok")) {
                    List<EmpresasBO> empresasEntityList= Utilidades.obtenerEmpresas(jsonObjectRespuesta.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS),getApplicationContext());

                    if(empresasEntityList.size()>0){

                        EmpresasBO empresasBO=empresasEntityList.get(0);

                        String webServide=empresasBO.getWebService();

                    }


                }
            } catch (Exception e) {
                e.printStackTrace();

            }


        }

    }
    /**
     * Startup sync in three requests: the company lookup, the access check, then the main sync
     * whose reply decides whether this screen stays. None of them waits for an earlier reply
     * before it is sent.
     */
    private void sincronizadorVim() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO objectConductorBO = classSharedPreferences.getConductor();
        long idConductor = objectConductorBO.getIdBaseDatos();
        verificacionDireccionLogiVIM();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Called from onCreate on the main thread, so runOnUiThread runs the runnable
                    // at once.
                    UtilidadesInspeccion.validacionAccesoApp("BROADCAST_VALIDAR_ACCESO_APP", getApplicationContext());

                }
            });
        } catch (Exception e) {
        }

        Utilidades.sincronizadorLogivim(BROADCAST_SINCRONIZADOR_VIM_CSA, getApplicationContext(), idConductor);
    }

    private void verificacionDireccionLogiVIM() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Queries the company service with a fixed cedula parameter. The reply goes to
                // procesarRespuestaConsultaEmpresas.
                HashMap<String, String> parametrosPostHashMap = new HashMap<>();

                parametrosPostHashMap.put(Constantes.CONDUCTOR_CEDULA, "0");

                new ComunicacionVolley().enviarDatosNorrimexRNDC("api/Empresa/Consultar", parametrosPostHashMap, getApplicationContext(), "BROADCAST_CONSULTAR_EMPRESA_RNDC");

            }
        });
    }

    private void configuarVistas() {
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        // A stored value other than 0, 1 or 2 leaves the layouts as inflated.
        int estadoActual=classSharedPreferences.getEstadoActualEntrega();
        switch (estadoActual){
            case 0:
                configuarVistaLibre();
                break;
            case 1:
                configuarVistaProceso();
                break;
            case 2:
                configuarVistaNovedad();
                break;
        }

    }

    /**
     * Novelty layout. Its button rebuilds the stored despacho and remesa with Gson and asks the
     * server for the alert status of that remesa. The reply branch closes the progress dialog
     * shown here.
     */
    private void configuarVistaNovedad() {
        ConstraintLayout entregaProcesoContraint = findViewById(R.id.contrainEntregaProceso);
        entregaProcesoContraint.setVisibility(View.GONE);

        ConstraintLayout entregaLibreContraint = findViewById(R.id.contrainEntregaLibre);
        entregaLibreContraint.setVisibility(View.GONE);

        ConstraintLayout entregaEsperaContraint = findViewById(R.id.contrainEntregaEspera);
        entregaEsperaContraint.setVisibility(View.VISIBLE);

        FloatingActionButton botonConsultarNovedad = findViewById(R.id.floatingConsultarEstadoAlarma);
        botonConsultarNovedad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                long idConductor = conductorBO.getIdBaseDatos();
                String stringRemesa=classSharedPreferences.getStringObjectRemesa();
                String stringDespacho=classSharedPreferences.getStringObjectDespacho();

                Gson gson = new Gson();

                despachoEntrega = gson.fromJson(stringDespacho, DespachoEntrega.class);
                remesaEntrega=gson.fromJson(stringRemesa,RemesaEntrega.class);

                // Ids travel as strings in the stored JSON and are parsed with Long.parseLong
                // before use.
                long idRemesa=Long.parseLong(remesaEntrega.id);
                long idDespacho=Long.parseLong(despachoEntrega.id);

                progressDialog = new Utilidades().manejoDialogoProgreso(2, EntregaActivity.this, null);

                HashMap<String, String> parametrosPostHashMap = new HashMap<>();

                parametrosPostHashMap.put("idConductor",Long.toString(idConductor));
                parametrosPostHashMap.put("idRemesa",Long.toString(idRemesa));

                new ComunicacionVolley().enviarDatosServidorLogiVIM("consultaAlertaEntrega", parametrosPostHashMap, getApplicationContext(),"BROADCAST_CONSULTAR_ALERTA_ENTREGA");
            }
        });
    }

    private void configuarVistaProceso() {
        // Closes any progress dialog from the delivery lookup. This method runs after a tipo 1 or
        // 200 confirmation and again after each step advanced by enviarMacro.
        new Utilidades().manejoDialogoProgreso(1, EntregaActivity.this, progressDialog);
        ConstraintLayout entregaEsperaContraint = findViewById(R.id.contrainEntregaEspera);
        entregaEsperaContraint.setVisibility(View.GONE);

        ConstraintLayout entregaLibreContraint = findViewById(R.id.contrainEntregaLibre);
        entregaLibreContraint.setVisibility(View.GONE);

        ConstraintLayout entregaProcesoContraint = findViewById(R.id.contrainEntregaProceso);
        entregaProcesoContraint.setVisibility(View.VISIBLE);

        //Fab Floating Macro Actual -------------------------------------------------------------------------------------------------
        FloatingActionButton fabMacroActual = findViewById(R.id.floatingMacroActual);
        fabMacroActual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A step can be sent only with GPS on. Otherwise a tipo 500 notice is shown, which
                // only closes.
                if (Utilidades.isGPSEnabled(EntregaActivity.this)) {
                    dialogoGenerico("Confirmación", "¿Desea enviar la información?", "Enviar", "Cancelar", 100);
                } else {
                    dialogoGenerico("Ubicación", "Active la ubicación", "Entendido", "", 500);
                }
            }
        });

        FloatingActionButton fabMacroNovedad = findViewById(R.id.floatingNovedadEntrega);
        fabMacroNovedad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               dialogoGenerico("Confirmación", "¿Desea enviar la información?", "Enviar", "Cancelar", 300);


            }
        });



        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());

        String stringDespacho=classSharedPreferences.getStringObjectDespacho();
        String stringRemesa=classSharedPreferences.getStringObjectRemesa();

        // Both strings must be non-empty. After a reset they are "", and the else branch writes
        // state 0 so the next start shows the free layout.
        if (!stringDespacho.equals("") && !stringRemesa.equals("")){
            Gson gson = new Gson();

            despachoEntrega=gson.fromJson(stringDespacho,DespachoEntrega.class);
            remesaEntrega=gson.fromJson(stringRemesa,RemesaEntrega.class);

            Log.i("ENTREGA_REPARTO","Despacho: " + despachoEntrega.manifiesto);
            Log.i("ENTREGA_REPARTO","Remesa: " +  remesaEntrega.direccionCitaDescargue);
            // The label uses entregaSac and falls back to numeroRemesa only when entregaSac is
            // null.
            String numeroRemesa = remesaEntrega.entregaSac == null ?  remesaEntrega.numeroRemesa : remesaEntrega.entregaSac;

            TextView remesaProcesoTv = findViewById(R.id.textViewRemesaProceso);
            remesaProcesoTv.setText("Entrega: " + numeroRemesa);
            TextView direccionProcesoTv = findViewById(R.id.textViewDireccionProceso);
            direccionProcesoTv.setText(remesaEntrega.direccionCitaDescargue);
            TextView fechaProcesoTv = findViewById(R.id.textViewFechaProceso);
            fechaProcesoTv.setText(remesaEntrega.barrio);
            TextView empresaProcesoTv = findViewById(R.id.textViewEmpresaProceso);
            empresaProcesoTv.setText( remesaEntrega.razonSocial);

            TextView condPagoProcesoTv = findViewById(R.id.textViewCondPago);
            condPagoProcesoTv.setText( remesaEntrega.condicionPago);
            // The payment condition is saved to preferences as well as shown.
            classSharedPreferences.setCondicionPago( remesaEntrega.condicionPago);

            // Order matters: cargarMacroSiguiente searches listadoMacros, so the list has to be
            // loaded first.
            cargarListadoMacros();
            cargarMacroSiguiente();

        }else{
            Toast.makeText(getApplicationContext(),"Sin Datos Guardados", Toast.LENGTH_SHORT).show();

            classSharedPreferences.setEstadoActualEntrega(0);
            classSharedPreferences.setStringObjectDespacho("");
            classSharedPreferences.setStringObjectRemesa("");
        }
    }

    /**
     * Advances the delivery one step. Example: steps with orden 1, 2, 3 have ids 7, 9, 12, and the
     * active state is current 7, next 9. The first loop finds id 9 at orden 2, so ordenMacro is 3,
     * the new current is 9 and the new next is 12. On the next call id 12 sits at orden 3,
     * ordenMacro 4 matches nothing, next becomes 0 and the delivery is closed out.
     */
    private void enviarMacro(int tipoFinalizarRemesa) {

        try{
            // Refreshes the location before the send. Failures are ignored, so the step goes on
            // without a fresh fix.
            Utilidades.actualizarUbicacionActual(this);
        }catch (Exception e){

        }

        // A next step numbered 23 first asks whether there was a novelty (tipo 101). Only
        // enviarMacro(1), from that dialog's negative button, gets past this check.
        if(macroSiguiente.getNumero()==23&&tipoFinalizarRemesa==0){
            dialogoGenerico("¿Se presentó novedad en la entrega?","","Si, se presentó novedad","No, sin novedad",101);
            return;
        }
        // With 1 nothing is sent to the server; only local progress advances.
        if(tipoFinalizarRemesa==0){

            enviarMacroServidor();
        }

        int idMacroSiguiente=0;
        int ordenMacro=0;
        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
            if (relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBOActiva.getMacroSiguiente()) {
                ordenMacro = relacionMacroCirculoBO.getOrden()+1;
                break;
            }
        }

        int idMacroActual=ejecucionMacrosBOActiva.getMacroActual();
        // The step that was next becomes the current one.
        idMacroActual=ejecucionMacrosBOActiva.getMacroSiguiente();

        // There is no break, so if several entries share the orden the last one wins.
        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
            if (relacionMacroCirculoBO.getOrden() == ordenMacro) {
                idMacroSiguiente = relacionMacroCirculoBO.getIdMacro();
            }
        }

        long idDespachoInt=Long.parseLong(despachoEntrega.id);
        long idRemesaInt=Long.parseLong(remesaEntrega.id);
        long idRelacionPrueba=Long.parseLong(despachoEntrega.idCirculoServicio);

        ejecucionMacrosBOActiva.setId(1);
        ejecucionMacrosBOActiva.setIdRemesa(idRemesaInt);
        ejecucionMacrosBOActiva.setIdRelacionMacroCirculo(idRelacionPrueba);
        ejecucionMacrosBOActiva.setMacroActual(idMacroActual);
        ejecucionMacrosBOActiva.setMacroAnterior(0);
        ejecucionMacrosBOActiva.setMacroSiguiente(idMacroSiguiente);

        JSONObject jsonObject = ejecucionMacrosBOActiva.jsonObjectEjecucionMacros();
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());

        // Saved before the view refreshes, because cargarMacroSiguiente reads this preference to
        // find the next step.
        classSharedPreferences.setRelacionMacroJson(jsonObject.toString());

        // 0 means no entry had the following orden, so the delivery is closed out. Otherwise
        // configuarVistaProceso reloads and shows the new next step.
        if (idMacroSiguiente==0){

            Log.i("ENTREGA_REPARTO","FIN Entrega: " +  remesaEntrega.direccionCitaDescargue);
            finalizarEntregaServer();
        }else{
            configuarVistaProceso();
        }
    }

    /**
     * Sends the close-out to "finalizarEntregaOrdenes" as a MacrosEntrega with step number 0 and
     * the text "Finalización Remesa". The payload is kept in envioMacroFinEntregaJson for error
     * records. The reply arrives as BROADCAST_FINALIZAR_ENTREGA.
     */
    private void finalizarEntregaServer() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, EntregaActivity.this, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
        String fechaEventoS = Long.toString((new Date().getTime()) / 1000);
        double latitud = coordenadaGuardada(classSharedPreferences.getLatitudLocalizacion());
        double longitud = coordenadaGuardada(classSharedPreferences.getLongitudLocalizacion());

        //Capturo la Version del App -------------------------------------------------------------------------------------
        String versionName0Catch="0";
        try{PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName0Catch = pInfo.versionName;} catch (PackageManager.NameNotFoundException ex) {ex.printStackTrace();}

        long idDespachoInt=Long.parseLong(despachoEntrega.id);
        long idRemesaInt=Long.parseLong(remesaEntrega.id);

        MacrosEntrega macrosEntregaEnviar = new MacrosEntrega(1000, remesaEntrega.numeroRemesa, idConductor, placaVehiculoAsignado, 0, idDespachoInt, idRemesaInt, despachoEntrega.manifiesto, remesaEntrega.numeroRemesa, latitud, longitud, "",versionName0Catch, "0", "Finalización Remesa", fechaEventoS, idDispositivoAndroid, manufacturer, modelo);
        envioMacroFinEntregaJson = macrosEntregaEnviar.jsonMacroEntrega();
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarEntregaOrdenes", macrosEntregaEnviar.jsonMacroEntrega(), getApplicationContext(),BROADCAST_FINALIZAR_ENTREGA);

    }

    /**
     * Sends the step the driver confirmed to "insertarMacroEntrega". enviarMacro calls this before
     * changing ejecucionMacrosBOActiva, so the next id read here is that step. The reply goes to
     * procesarRespuestaEnvioMacro.
     */
    private void enviarMacroServidor() {

        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, EntregaActivity.this, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        long idConductor = conductorBO.getIdBaseDatos();
        String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();


        String fechaEventoS = Long.toString((new Date().getTime()) / 1000);
        double latitud = coordenadaGuardada(classSharedPreferences.getLatitudLocalizacion());
        double longitud = coordenadaGuardada(classSharedPreferences.getLongitudLocalizacion());

        //Capturo la Version del App -------------------------------------------------------------------------------------
        String versionName0Catch="0";
        try{PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName0Catch = pInfo.versionName;} catch (PackageManager.NameNotFoundException ex) {ex.printStackTrace();}


        // The macro number sent is the id stored as the next step in the active progress.
        int numeroMacroEnviar=ejecucionMacrosBOActiva.getMacroSiguiente();

        long idDespachoInt=Long.parseLong(despachoEntrega.id);
        long idRemesaInt=Long.parseLong(remesaEntrega.id);

        MacrosEntrega macrosEntregaEnviar = new MacrosEntrega(1000, remesaEntrega.numeroRemesa, idConductor, placaVehiculoAsignado, numeroMacroEnviar, idDespachoInt, idRemesaInt, despachoEntrega.manifiesto, remesaEntrega.numeroRemesa, latitud, longitud, "",versionName0Catch, "", "", fechaEventoS, idDispositivoAndroid, manufacturer, modelo);
        // jsonMacroEntrega is called twice: once for the copy kept for error records and once for
        // the request body.
        envioMacroJson = macrosEntregaEnviar.jsonMacroEntrega();
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("insertarMacroEntrega", macrosEntregaEnviar.jsonMacroEntrega(), getApplicationContext(),"BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");


    }

    // Missing or empty coordinates are read as 0, as the logout request does.
    private double coordenadaGuardada(String valor) {
        if (valor == null || valor.equals("")) {
            return 0;
        }
        // Non-numeric text throws NumberFormatException to the caller. For example, "4.61" becomes
        // 4.61, and null or "" becomes 0.
        return Double.parseDouble(valor);
    }

    /**
     * Loads both step lists from the local database for the dispatch's circle. A parse or lookup
     * failure is printed and leaves the fields as they were, which is null the first time.
     */
    private void cargarListadoMacros() {
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness=new RelacionMacroCirculoBusiness(getApplicationContext());
        try {
            int idRelacion=Integer.parseInt(despachoEntrega.idCirculoServicio);

             listadoMacros=relacionMacroCirculoBusiness.consultarRelacionMacrosXcirculo(idRelacion);
             listadoMacrosAdicionales=relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(idRelacion);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Restores or starts step progress. A null or empty RelacionMacroJson starts from the steps
     * with orden 1 and 2; consultarEntregaActual writes "". Otherwise the saved JSON is parsed
     * with Gson. A next id of 0 closes out the delivery at once; any other value has both macros
     * looked up, and the button icon and label show the next step.
     */
    private void cargarMacroSiguiente() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String jsonEjecuionTransaccion = classSharedPreferences.getRelacionMacroJson();

        if(jsonEjecuionTransaccion==null){
            int macroActual=0;
            int proximoMacro=0;

            for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {

                if (relacionMacroCirculoBO.getOrden() == 1) {
                    macroActual = relacionMacroCirculoBO.getIdMacro();
                }
                if (relacionMacroCirculoBO.getOrden() == 2) {

                    proximoMacro = relacionMacroCirculoBO.getIdMacro();
                }
            }

            long idRemesa=Long.parseLong(remesaEntrega.id);
            long idRelacionPrueba=Long.parseLong(despachoEntrega.idCirculoServicio);

            EjecucionMacrosBO ordenRecoleccionEnviarBORestantes=new EjecucionMacrosBO();
            ordenRecoleccionEnviarBORestantes.setId(1);
            ordenRecoleccionEnviarBORestantes.setIdRemesa(idRemesa);
            ordenRecoleccionEnviarBORestantes.setIdRelacionMacroCirculo(idRelacionPrueba);
            ordenRecoleccionEnviarBORestantes.setMacroActual(macroActual);
            ordenRecoleccionEnviarBORestantes.setMacroAnterior(0);
            ordenRecoleccionEnviarBORestantes.setMacroSiguiente(proximoMacro);

            JSONObject jsonObjectOrdenRecoleccionRestantes=ordenRecoleccionEnviarBORestantes.jsonObjectEjecucionMacros();

            classSharedPreferences.setRelacionMacroJson(jsonObjectOrdenRecoleccionRestantes.toString());
            ejecucionMacrosBOActiva=ordenRecoleccionEnviarBORestantes;
            // The null branch returns right after saving, so it skips the icon and label lookup
            // below. The empty-string branch goes on to it.
            return;

        }else {
            if(jsonEjecuionTransaccion.equals("")){
                int macroActual=0;
                int proximoMacro=0;


                for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {

                     if(relacionMacroCirculoBO.getOrden()==1){
                         macroActual=relacionMacroCirculoBO.getIdMacro();
                     }
                     if(relacionMacroCirculoBO.getOrden()==2){

                            proximoMacro=relacionMacroCirculoBO.getIdMacro();
                        }
                    }

                    long idRemesa=Long.parseLong(remesaEntrega.id);
                    long idRelacionPrueba=Long.parseLong(despachoEntrega.idCirculoServicio);
                    EjecucionMacrosBO ordenRecoleccionEnviarBORestantes=new EjecucionMacrosBO();
                    ordenRecoleccionEnviarBORestantes.setId(1);
                    ordenRecoleccionEnviarBORestantes.setIdRemesa(idRemesa);
                    ordenRecoleccionEnviarBORestantes.setIdRelacionMacroCirculo(idRelacionPrueba);
                    ordenRecoleccionEnviarBORestantes.setMacroActual(macroActual);
                    ordenRecoleccionEnviarBORestantes.setMacroAnterior(0);
                    ordenRecoleccionEnviarBORestantes.setMacroSiguiente(proximoMacro);


                   JSONObject jsonObjectOrdenRecoleccionRestantes=ordenRecoleccionEnviarBORestantes.jsonObjectEjecucionMacros();
                    classSharedPreferences.setRelacionMacroJson(jsonObjectOrdenRecoleccionRestantes.toString());
                    ejecucionMacrosBOActiva=ordenRecoleccionEnviarBORestantes;

               }else {

                    Gson gson=new Gson();

                ejecucionMacrosBOActiva=gson.fromJson(jsonEjecuionTransaccion,EjecucionMacrosBO.class);

               }

            }

        int macroSiguinte=ejecucionMacrosBOActiva.getMacroSiguiente();

        // Reached, for example, when enviarMacro saved a final state and the activity was then
        // recreated.
        if (macroSiguinte==0){
            Log.i("ENTREGA_REPARTO","FIN Entrega: " +  remesaEntrega.direccionCitaDescargue);
            finalizarEntregaServer();
        }else{
            MacroBusiness macroBusiness=new MacroBusiness(getApplicationContext());
            macroActual=null;
            macroSiguiente=null;
            try {
                macroActual=macroBusiness.consultarMacroXid(ejecucionMacrosBOActiva.getMacroActual());
                macroSiguiente=macroBusiness.consultarMacroXid(ejecucionMacrosBOActiva.getMacroSiguiente());

                    // Utilidades.busquedaIconoMacro chooses the icon from macroSiguiente.idWeb. If
                    // a lookup returns null, the exception is caught and the old icon and text
                    // stay.
                    Drawable drawbleIcoMacro = new Utilidades().busquedaIconoMacro(macroSiguiente.idWeb, getApplicationContext());
                    FloatingActionButton fabMacroActual = findViewById(R.id.floatingMacroActual);
                    fabMacroActual.setImageDrawable(drawbleIcoMacro);

                    TextView textViewMacroActiva = findViewById(R.id.textViewNextMacro);
                    textViewMacroActiva.setText(macroSiguiente.getNombre());


            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Free layout. Its button first asks Utilidades to send queued error records, then requests
     * the current delivery.
     */
    private void configuarVistaLibre() {
        ConstraintLayout entregaEsperaContraint = findViewById(R.id.contrainEntregaEspera);
        entregaEsperaContraint.setVisibility(View.GONE);

        ConstraintLayout entregaProcesoContraint = findViewById(R.id.contrainEntregaProceso);
        entregaProcesoContraint.setVisibility(View.GONE);

        ConstraintLayout entregaLibreContraint = findViewById(R.id.contrainEntregaLibre);
        entregaLibreContraint.setVisibility(View.VISIBLE);

        FloatingActionButton fabConsultarOrdenes = findViewById(R.id.floatingConsultarEntregas);
        fabConsultarOrdenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilidades.sendServerAdministradorError("BROADCAST_ADMIN_ERRORES_LOGIVIM", getApplicationContext());
                consultarEntregaActual();


            }
        });

    }

    /**
     * Clears step progress before the request, so whatever delivery comes back starts at its first
     * step in cargarMacroSiguiente.
     */
    private void consultarEntregaActual() {

        progressDialog = new Utilidades().manejoDialogoProgreso(2, EntregaActivity.this, null);
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setRelacionMacroJson("");

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();

        HashMap<String, String> parametrosPostHashMap = new HashMap<>();

        parametrosPostHashMap.put("idConductor",Long.toString(idConductor));

        new ComunicacionVolley().enviarDatosServidorLogiVIM("consultarEntregaActual", parametrosPostHashMap, getApplicationContext(),BROADCAST_CONSULTAR_ENTREGA_ACTUAL);
    }
}
