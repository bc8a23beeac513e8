/*
 * Drives the driver's main service screen. onCreate registers one receiver for a fixed set of
 * broadcast actions, asks for battery, notification and location permissions, loads client
 * configuration rows from the local constants store, sends server requests, schedules background
 * work, and then builds the drawer menu and the single-page tab view. Each server request names a
 * broadcast action, and the receiver passes the JSON text in that action's CLAVE_BROADCAST extra
 * to a matching procesar or porcesar method, which updates ClassSharedPreferences, shows a dialog
 * or switches screens. Between onStart and onStop the activity stays bound to UbicacionService and
 * asks it for location updates. Screens are reset by finishing the instance held in the static
 * circuloServicioActivity field and starting a fresh CirculoServicioActivity, which reruns the
 * whole onCreate sequence.
 */
package com.norrimex.logivim.Principal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norrimex.logivim.AdminDocumentos.DocumentosAdminActivity;
import com.norrimex.logivim.AdminGastos.HistoricoGastoActivity;
import com.norrimex.logivim.AdminInspeccion.AdminInspeccionActivity;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.UtilidadesInspeccion;
import com.norrimex.logivim.AdminSolicitud.AdminLavadoActivity;
import com.norrimex.logivim.AdminSolicitud.AdminOperacionViajeActivity;
import com.norrimex.logivim.AdminSolicitud.AdminTanqueoActivity;
import com.norrimex.logivim.AdminSolicitud.EnturneMantenimientoActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Cabina.CabinaActivity;
import com.norrimex.logivim.CalificacionLogi.CalificacionLogiActivity;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Entregas.EntregaActivity;
import com.norrimex.logivim.GUI.Calificacion.CalificacionScrollingActivity;
import com.norrimex.logivim.GUI.CargasColtanquesActivity;
import com.norrimex.logivim.GUI.ChatActivity;
import com.norrimex.logivim.GUI.ConductorActivity;
import com.norrimex.logivim.GUI.ContactoActivity;
import com.norrimex.logivim.GUI.HorasServicio.HorasServicioActivity;
import com.norrimex.logivim.GUI.InspeccionTrailer;
import com.norrimex.logivim.GUI.InspeccionVehiculo;
import com.norrimex.logivim.GUI.PQR.PQRActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.Principal.Fragmentos.CirculoServicioFragment;
import com.norrimex.logivim.Principal.Objetos.SincronizadorAndroid;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Tickets.TicketHistoricoActivity;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirculoServicioActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate. Several dialog handlers call finish on it and then
     * start a new CirculoServicioActivity, so the reset screen replaces the current one instead of
     * stacking on top of it.
     */
    public static CirculoServicioActivity circuloServicioActivity;
    private DrawerLayout drawerLayout;
    /**
     * Filled in by onServiceConnected and set back to null by onServiceDisconnected. The
     * coltanques drawer item checks it for null before removing location updates.
     */
    private UbicacionService mService = null;
    /**
     * Holds the dialog returned by manejoDialogoProgreso(2, ...) when a request starts. The
     * receiver passes this same field to manejoDialogoProgreso(1, ...) when the reply arrives, so
     * a second request started before the first reply overwrites the earlier reference.
     */
    ProgressDialog progressDialog;
    Button buttonGooglePlay;
    /**
     * "1" keeps the locally stored vehicle plate when constants are downloaded. Any other value
     * lets procesarDescargaConstantes copy the plate sent by the server. It is loaded by
     * cargarDatosConstantes and reset to "0" when no configuration row exists or loading fails.
     */
    String bandAsignacionPlaca = "0";
    /**
     * Same rule as bandAsignacionPlaca, but for the trailer plate, taken from the otro column of
     * the configuration row.
     */
    String bandAsignacionTrailer = "0";
    /**
     * First active row of constant group 5000 for the current client, or null when the group has
     * no rows.
     */
    ConstantesVIM constConfiguracionGeneral;

    /**
     * Filled from PackageInfo in cargarDatosConstantes and sent with every route run by
     * ejecutarSincronizador and with the constants download. Both values stay "0" if the package
     * lookup fails.
     */
    String versionName = "0";
    String versionCode = "0";


    /**
     * True only between onServiceConnected and the unbind in onStop. unbindService does not
     * trigger onServiceDisconnected, so onStop resets this flag itself.
     */
    private boolean mBound = false;
    /**
     * Copied from preferences in sincronizadorVim. When it is 0, an empty, unparsable or failed
     * reply to the sincronizador request falls back to the full sincronizacionInformacion pass;
     * any other value skips that fallback.
     */
    int bandSincronizadorVim = 0;

    /**
     * Used both as the action of the sincronizadorLogivim request and in the receiver's filter, so
     * the reply to that request reaches procesarRespuestaSincronizador.
     */
    public static final String BROADCAST_SINCRONIZADOR_VIM_CSA = "BROADCAST_SINCRONIZADOR_VIM_CSA";

    /**
     * Binding happens in onStart. The bound service hands back its LocalBinder, from which the
     * service instance is taken.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UbicacionService.LocalBinder binder = (UbicacionService.LocalBinder) service;
            mService = binder.getService();
            // Location updates are requested on every connection, so each return to the foreground
            // that rebinds the service asks for updates again.
            mService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * 1 when constant group 10000 has rows for the client. The drawer then sends inspections
     * through AdminInspeccionActivity after validarInspeccionPrevia; otherwise it uses the older
     * InspeccionVehiculo and InspeccionTrailer screens.
     */
    int bandNuevaInspeccion = 0;

    /**
     * Order matters. The layout is set before verificarActualizacion looks up buttonGooglePlay.
     * The receiver is registered before any request is sent, so no reply action is missed.
     * cargarDatosConstantes runs before sincronizadorVim, so the plate and trailer flags are ready
     * when constant replies are processed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulo_servicio);
        circuloServicioActivity = this;
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching the receiver.
        // The actions it accepts come from makeGattUpdateIntentFilter.
        ContextCompat.registerReceiver(this, broadcastReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        permisos();
        cargarDatosConstantes();
        sincronizadorVim();
        configurarWorks();
        // Runs last and builds the tracking button, the cancelled-dispatch dialog and the drawer
        // from stored flags and constant groups 10000 and 8000.
        configurarVistas();
    }

    /**
     * Light start-up sync. Reads the conductor id and the sincronizador flag, then runs the
     * company, update and pending-dispatch checks. Next it asks for the driver photo, the dispatch
     * state and app access. Last it sends the sincronizador request, whose reply decides whether
     * sincronizacionInformacion runs as well.
     */
    private void sincronizadorVim() {

        ClassSharedPreferences classRespuesta = new ClassSharedPreferences(getApplicationContext());
        bandSincronizadorVim = classRespuesta.getBandSincronizadorVim();
        // The id read here is the one passed to sincronizadorLogivim at the end of the method.
        long idConductor = classRespuesta.getConductor().getIdBaseDatos();
        verificacionDireccionLogiVIM();
        verificarActualizacion();
        vefificarDespacho();
        try {
            // Called from onCreate on the main thread, where runOnUiThread runs the Runnable at
            // once. The try only catches exceptions thrown while it runs, and they are dropped so
            // the next request is still sent.
            runOnUiThread(new Runnable() {
                public void run() {
                    Utilidades.downloadImagenConductor("BROADCAST_SINCRONIZAR_FOTO_CONDUCTOR", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }

        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The reply arrives as BROADCAST_VALIDAR_ESTADO_DESPACHO and ends in
                    // procesarValidarEstadoDespacho, which can open the finished-dispatch dialog.
                    UtilidadesInspeccion.validacionDespachoServer("BROADCAST_VALIDAR_ESTADO_DESPACHO", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The reply arrives as BROADCAST_VALIDAR_ACCESO_APP. A bandActivo of "2" there
                    // opens the blocking dialog whose only button logs the driver out.
                    UtilidadesInspeccion.validacionAccesoApp("BROADCAST_VALIDAR_ACCESO_APP", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }

        // Sent last. Its reply on BROADCAST_SINCRONIZADOR_VIM_CSA either switches screens, runs
        // the server-listed routes or triggers the fallback sync.
        Utilidades.sincronizadorLogivim(BROADCAST_SINCRONIZADOR_VIM_CSA, getApplicationContext(), idConductor);
    }

    /**
     * Draws a risk gauge from fixed ranges and fills the progress bar with a value picked by
     * Math.random, coloured by the thresholds of constant group 9000. Levels are checked in query
     * order. A value below a level's idAux takes that level's otro colour and stops; a value at or
     * above it takes that level's destino colour and the loop goes on. Example with levels idAux
     * 100 and 200: 150 is not below 100, so it takes level one's destino, then is below 200 and
     * ends with level two's otro. An empty list leaves "#FFFFFF".
     */
    private void conductorRiesgo() {
        SpeedometerGauge speedometerP = findViewById(R.id.speedometerRiesgo);
        speedometerP.clearColoredRanges();
        speedometerP.clearAnimation();
        speedometerP.clearFocus();
        // The scale runs from 0 to 500 with a major tick every 50. The four coloured ranges below
        // cover that whole span.
        speedometerP.setMaxSpeed(500);
        speedometerP.setMajorTickStep(50);
        speedometerP.setMinorTicks(25);
        // Add colored ranges


        speedometerP.addColoredRange(0, 100, Color.GREEN);
        speedometerP.addColoredRange(100, 160, Color.YELLOW);
        speedometerP.addColoredRange(160, 258, Color.parseColor("#F0B100"));
        speedometerP.addColoredRange(258, 500, Color.RED);
// Configure value label
        speedometerP.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Tick labels are the progress value rounded to the nearest integer, so 149.6
                // shows as 150.
                return String.valueOf((int) Math.round(progress));
            }
        });
        speedometerP.setLabelTextSize(20);
        speedometerP.setSpeed(100, 150l, 30l);

        ProgressBar miProgressBarRiesgo = findViewById(R.id.progressBarRiesgo);
        //Màximo valor aleatorio generado
        double k = 350;
        // Math.random returns a value in [0, 1), so i is in [0, 350). After adding 1 and
        // truncating, randomNum is between 1 and 350 inclusive.
        double i = Math.random() * k;
        int randomNum = (int) (1 + i);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
        // Levels of group 9000 for the client with the active flag "1". idAux must hold an
        // integer, or parseInt throws out of the method.
        List<ConstantesVIM> listaNiveles = constantesVimBusiness.consultarNivelesRiego("9000", codigoCliente, "1");
        String colorProgressBar = "#FFFFFF";
        for (ConstantesVIM constantesVIM : listaNiveles) {
            if (randomNum < Integer.parseInt(constantesVIM.idAux)) {
                colorProgressBar = "#" + constantesVIM.otro;
                break;
            } else {
                colorProgressBar = "#" + constantesVIM.destino;
            }

        }
        int maximoProgress = 500;
        // Leaves the bar maximum at the last level's idAux plus 100; for example, 300 gives 400.
        // With no levels it stays 500.
        for (ConstantesVIM constantesVIM : listaNiveles) {
            maximoProgress = Integer.parseInt(constantesVIM.idAux) + 100;
        }

        miProgressBarRiesgo.setMax(maximoProgress);
        miProgressBarRiesgo.setProgress(randomNum);
        // SRC_IN replaces the drawable's colour with the chosen level colour while keeping its
        // shape.
        miProgressBarRiesgo.getProgressDrawable()
                .setColorFilter(Color.parseColor(colorProgressBar),
                        PorterDuff.Mode.SRC_IN);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if it is not running. The connection callbacks then
        // set mService and mBound.
        bindService(new Intent(this, UbicacionService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding a connection that is not bound throws, so the flag guards the call.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Reads the app version, then the first active row of group 5000 for the client. observacion
     * becomes the plate flag and otro the trailer flag. origen "1" turns the descargue flag in
     * preferences on; any other value turns it off. Any exception, such as a null origen, resets
     * both flags to "0" but leaves constConfiguracionGeneral as already set.
     */
    private void cargarDatosConstantes() {
        try {
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
                // versionCode is the integer build number turned into text, in the form sent to
                // the server.
                versionCode = Integer.toString(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            String codigoCliente = classSharedPreferences.getCodigoCliente();
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());

            List<ConstantesVIM> cargaConfiguracionPVM = constantesVimBusiness.consultarConstantesEspecificaActiva("5000", "1", codigoCliente, "1");
            if (cargaConfiguracionPVM.size() > 0) {
                constConfiguracionGeneral = cargaConfiguracionPVM.get(0);
                bandAsignacionPlaca = constConfiguracionGeneral.observacion;
                bandAsignacionTrailer = constConfiguracionGeneral.otro;
                // equals throws if the origen column is null, which lands in the outer catch.
                if (constConfiguracionGeneral.origen.equals("1")) {
                    classSharedPreferences.setBandDescargueLogivim(1);
                } else {
                    classSharedPreferences.setBandDescargueLogivim(0);
                }

            } else {
                constConfiguracionGeneral = null;
                bandAsignacionPlaca = "0";
                bandAsignacionTrailer = "0";
            }

        } catch (Exception e) {
            e.printStackTrace();
            bandAsignacionPlaca = "0";
            bandAsignacionTrailer = "0";
        }
    }

    /**
     * Confirmation dialog before tracking is switched on; its title and message come from
     * preferences. Accepting shows a progress dialog and sends cambiarEstadoTableroRastreoVim with
     * bandColectorData 1. The reply on BROADCAST_ACTIVAR_RASTREO goes to activarCabina, which
     * starts the local location service only when the server answers ok. Cancelar leaves
     * everything unchanged.
     */
    public void lanzarDialogControlActivarRastreo() {

        final ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);

        alertDialogBuilder.setCancelable(true);
        String labelControRastreo = classSharedPreferences.getMensajeControlRastreo();
        String messeger = classSharedPreferences.getMensajeActivacionControlRastreo();
        String title = "Activar " + labelControRastreo;


        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.ic_baseline_play_circle_outline_24);
        alertDialogBuilder.setMessage(messeger);




        alertDialogBuilder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Utilidades utilidades = new Utilidades();
                // Stored in the field so the receiver can close it when BROADCAST_ACTIVAR_RASTREO
                // arrives.
                progressDialog = utilidades.manejoDialogoProgreso(2, CirculoServicioActivity.this, null);

                String idConductor = Long.toString(classSharedPreferences.getConductor().getIdBaseDatos());

                JSONObject parametrosEnvioGeocerca = new JSONObject();
                try {
                    // The id is sent as text; for example, 57 becomes "57".
                    parametrosEnvioGeocerca.put("idConductor", idConductor);
                    parametrosEnvioGeocerca.put("bandColectorData", 1);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosServidorJsonLogiVIM("cambiarEstadoTableroRastreoVim", parametrosEnvioGeocerca,
                        getApplicationContext(), "BROADCAST_ACTIVAR_RASTREO");


            }
        });
        alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Mirror of the activation dialog. It sends bandColectorData 0, and the reply on
     * BROADCAST_DESACTIVAR_RASTREO goes to desactivarCabina, which stops the location service and
     * clears both tracking flags on an ok answer.
     */
    public void lanzarDialogControlDesactivarRastreo() {

        final ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);

        alertDialogBuilder.setCancelable(true);
        String labelControRastreo = classSharedPreferences.getMensajeControlRastreo();
        String messeger = classSharedPreferences.getMensajeDesactivacionControlRastreo();
        String title = "Desactivar " + labelControRastreo;


        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.ic_baseline_stop_circle_24);
        alertDialogBuilder.setMessage(messeger);


        alertDialogBuilder.setPositiveButton("Desactivar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, CirculoServicioActivity.this, null);


                String idConductor = Long.toString(classSharedPreferences.getConductor().getIdBaseDatos());

                JSONObject parametrosEnvioGeocerca = new JSONObject();
                try {
                    parametrosEnvioGeocerca.put("idConductor", idConductor);
                    parametrosEnvioGeocerca.put("bandColectorData", 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosServidorJsonLogiVIM("cambiarEstadoTableroRastreoVim", parametrosEnvioGeocerca,
                        getApplicationContext(), "BROADCAST_DESACTIVAR_RASTREO");
            }
        });
        alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sets up the tracking button and shows the cancelled-dispatch dialog when flagged. It then
     * reads whether the new inspection flow is on and builds the drawer. The drawer comes from the
     * bitmask in constant group 8000, or from the per-client rules in configurarPantalla when that
     * group is empty or its idAux is not an integer.
     */
    private void configurarVistas() {
        final ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        int banderaControlRastreo = classSharedPreferences.getBandControlEnvioRastreo();

        FloatingActionButton fabB = findViewById(R.id.floatingActionIniciarRuta);
        // The button appears only when tracking control is enabled (flag 1). Its icon shows stop
        // while tracking is active and play otherwise; activarCabina and desactivarCabina swap it
        // later.
        if (banderaControlRastreo == 1) {
            fabB.setVisibility(View.VISIBLE);

            int banderRastraoActiva = classSharedPreferences.getBandRastreoViaje();
            if (banderRastraoActiva == 1) {

                fabB.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_stop_circle_24));
            } else {
                fabB.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_play_circle_outline_24));
            }
        } else {

            fabB.setVisibility(View.GONE);


        }

        // Same view id as fabB, so this sets the click handler on the same button, even when it is
        // hidden.
        FloatingActionButton fabStarTravel = findViewById(R.id.floatingActionIniciarRuta);

        fabStarTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at tap time, so it sees changes made by activarCabina or desactivarCabina
                // since the screen was built.
                int banderRastraoActiva = classSharedPreferences.getBandRastreoViaje();

                ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());

                int estadoPermiso = classSharedPreferences1.getEstadoPermisoLocalizion();

                // State 0, stored when location permissions were refused, sends the user to this
                // app's system settings page instead of the tracking dialogs.
                if (estadoPermiso == 0) {
                    String packageNeme = getPackageName();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", packageNeme, null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    if (banderRastraoActiva == 0) {
                        lanzarDialogControlActivarRastreo();
                    } else {

                        lanzarDialogControlDesactivarRastreo();
                    }
                }

            }
        });


        // null and "" are both treated as "FALSE". Only the exact text "TRUE" opens the
        // cancelled-dispatch dialog.
        String bandDespachoCancelada = classSharedPreferences.getBanderaDespachoCancelada();
        if (bandDespachoCancelada == null) {
            bandDespachoCancelada = "";
        }
        if (bandDespachoCancelada.equals("")) {
            bandDespachoCancelada = "FALSE";
        }

        if (bandDespachoCancelada.equals("TRUE")) {

            lanzarDialogoDespachoCancelado();
        }

        String codigoCliente = classSharedPreferences.getCodigoCliente();
        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());

        // Only the presence of rows matters; their content is not read.
        List<ConstantesVIM> validacionNuevoInventario = constantesVimBusiness.consultarConstantes("10000", codigoCliente, "1");
        if (validacionNuevoInventario.size() > 0) {
            try {
                bandNuevaInspeccion = 1;
            } catch (Exception e) {
                bandNuevaInspeccion = 0;
            }

        } else {
            bandNuevaInspeccion = 0;

        }
//Configuración del menu


        List<ConstantesVIM> cargaMenu = constantesVimBusiness.consultarConstantes("8000", codigoCliente, "1");
        // idAux of the first row of group 8000 is the menu bitmask. A row whose idAux is not an
        // integer also falls back to configurarPantalla.
        if (cargaMenu.size() > 0) {

            try {
                int codigoMenu = Integer.parseInt(cargaMenu.get(0).idAux);
                configuracionMenuEspecifica(codigoMenu);
            } catch (Exception e) {

                configurarPantalla();
            }

        } else {
            configurarPantalla();
        }
    }

    /**
     * Shows or hides each drawer item from one bit of codigoMenu, renames the two inspection items
     * from group 3000, and installs the item handler. Example: 19 is 1 + 2 + 16, so Mis datos, the
     * vehicle inspection item and chat are shown, and every other item that has a bit is hidden.
     * menusalir_mp has no bit and keeps the visibility set in the layout.
     */
    private void configuracionMenuEspecifica(int codigoMenu) {

        ClassSharedPreferences classPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoEmpresa = classPreferences.getCodigoCliente();

//Configuración Toolbar Pestañas
        Toolbar myToolbar = (Toolbar) findViewById(R.id.Toolbar_Principal);
        myToolbar.setTitle("");

        // The toolbar must be installed as the support action bar before getSupportActionBar
        // returns the bar that gets the menu icon below.
        setSupportActionBar(myToolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerPrincipal);
        // Adds the single CirculoServicioFragment page. setupWithViewPager then makes one tab from
        // its title.
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsPrincipal);
        // Agregando las pestañas.
        tabLayout.setupWithViewPager(viewPager);


///configuración del menu lateral
        final NavigationView navigationView = (NavigationView) findViewById(R.id.navview_principal);
        NavigationView navigation_p = (NavigationView) findViewById(R.id.navview_principal);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_cs);

        ActionBar actionBar = getSupportActionBar();
        // Set the hamburger icon to indicate it is a menu, and show it
        if (actionBar != null) {
            // The home indicator becomes the menu icon. onOptionsItemSelected opens the drawer
            // when it is tapped, using the drawerLayout assigned just above.
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Depende del valor, coloca la visibilidad correspondiente


        if ((codigoMenu & 1) == 1) {
            // Bits are tested independently, from 1 for Mis datos up to 65536 for enturne. Higher
            // bits are ignored, and a value of 0 hides every item that has a bit.
            navigationView.getMenu().findItem(R.id.menumisdatos_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menumisdatos_mp).setVisible(false);
        }

        if ((codigoMenu & 2) == 2) {
            navigationView.getMenu().findItem(R.id.menuayuda_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuayuda_mp).setVisible(false);
        }

        if ((codigoMenu & 4) == 4) {
            navigationView.getMenu().findItem(R.id.menuainspecciontrailer_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuainspecciontrailer_mp).setVisible(false);
        }

        if ((codigoMenu & 8) == 8) {
            navigationView.getMenu().findItem(R.id.menugastos_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menugastos_mp).setVisible(false);
        }
        if ((codigoMenu & 16) == 16) {
            navigationView.getMenu().findItem(R.id.menuchat_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuchat_mp).setVisible(false);
        }
        if ((codigoMenu & 32) == 32) {
            navigationView.getMenu().findItem(R.id.menuhs_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuhs_mp).setVisible(false);
        }
        if ((codigoMenu & 64) == 64) {
            navigationView.getMenu().findItem(R.id.menuarl_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuarl_mp).setVisible(false);
        }
        if ((codigoMenu & 128) == 128) {
            navigationView.getMenu().findItem(R.id.menucalificacion_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menucalificacion_mp).setVisible(false);
        }
        if ((codigoMenu & 256) == 256) {
            navigationView.getMenu().findItem(R.id.menupqr_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menupqr_mp).setVisible(false);
        }
        if ((codigoMenu & 512) == 512) {
            navigationView.getMenu().findItem(R.id.menuultimamilla_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuultimamilla_mp).setVisible(false);
        }
        if ((codigoMenu & 1024) == 1024) {
            navigationView.getMenu().findItem(R.id.menucargascoltanques_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menucargascoltanques_mp).setVisible(false);
        }
        if ((codigoMenu & 2048) == 2048) {
            navigationView.getMenu().findItem(R.id.menusolicitudestanqueo_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menusolicitudestanqueo_mp).setVisible(false);
        }
        if ((codigoMenu & 4096) == 4096) {
            navigationView.getMenu().findItem(R.id.menusolicitudeslavados_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menusolicitudeslavados_mp).setVisible(false);
        }
        if ((codigoMenu & 8192) == 8192) {
            navigationView.getMenu().findItem(R.id.menusolicitudesparqueo_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menusolicitudesparqueo_mp).setVisible(false);
        }
        if ((codigoMenu & 16384) == 16384) {
            navigationView.getMenu().findItem(R.id.menuregistrooperacion_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuregistrooperacion_mp).setVisible(false);
        }
        if ((codigoMenu & 32768) == 32768) {
            navigationView.getMenu().findItem(R.id.menuticket_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuticket_mp).setVisible(false);
        }

        if ((codigoMenu & 65536) == 65536) {
            navigationView.getMenu().findItem(R.id.menuenturneinsp_mp).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuenturneinsp_mp).setVisible(false);
        }


        //Configuración para el cambio de etiquetas de las inspecciones
        try {
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            // Sub key "1" renames the vehicle inspection item and "2" renames the trailer item,
            // each only when a row exists. Any exception keeps the layout titles.
            List<ConstantesVIM> cargaNombreInspeccionVehiculo = constantesVimBusiness.consultarConstantesEspecificaActiva("3000", "1", codigoEmpresa, "1");
            if (cargaNombreInspeccionVehiculo.size() > 0) {
                String nombreCarga = cargaNombreInspeccionVehiculo.get(0).nombre;
                navigationView.getMenu().findItem(R.id.menuayuda_mp).setTitle(nombreCarga);
            }
            List<ConstantesVIM> cargaNombreInspeccionTrailler = constantesVimBusiness.consultarConstantesEspecificaActiva("3000", "2", codigoEmpresa, "1");
            if (cargaNombreInspeccionTrailler.size() > 0) {
                String nombreCarga = cargaNombreInspeccionTrailler.get(0).nombre;
                navigationView.getMenu().findItem(R.id.menuainspecciontrailer_mp).setTitle(nombreCarga);
            }


        } catch (Exception e) {

        }


        // Each case opens a screen, shows a dialog or does nothing. Screens opened together with
        // finish replace this one; the others stay on top of it, so back returns here. Returning
        // false leaves the item unchecked, and the drawer is closed after every item.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                if (menuItem.getItemId() == R.id.menumisdatos_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, ConductorActivity.class);
                    startActivity(iccIntent);
                } else if (menuItem.getItemId() == R.id.menugastos_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, HistoricoGastoActivity.class);
                    startActivity(iccIntent);
                    // The expense history replaces this screen, while Mis datos above leaves it
                    // underneath in the back stack.
                    finish();
                } else if (menuItem.getItemId() == R.id.menusalir_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, ContactoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuultimamilla_mp) {

                    try {
                        dialogoUltimaMilla();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (menuItem.getItemId() == R.id.menupqr_mp) {

                    Intent iccIntent = new Intent(CirculoServicioActivity.this, PQRActivity.class);
                    startActivity(iccIntent);


                } else if (menuItem.getItemId() == R.id.menuayuda_mp) {


                    // A plate of "0" means no vehicle is assigned. For the client code compared
                    // here, the plate is replaced with a non-"0" value, so the check never blocks
                    // those drivers.
                    String placaVehiculoIns = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    if (codigoEmpresa.equals("LOGI001")) {
                        placaVehiculoIns = "PLACA";
                    }

                    if (placaVehiculoIns.equals("0")) {
                        Toast.makeText(getApplicationContext(), "No cuenta con un vehículo asignado", Toast.LENGTH_SHORT).show();
                    } else {
                        // In the new flow, an inspection of the other type still in progress opens
                        // dialogoInspeccion instead. The stored type and profile 1 tell
                        // AdminInspeccionActivity which inspection to run.
                        if (bandNuevaInspeccion == 1) {
                            String resultadoValidación = validarInspeccionPrevia(1);
                            if (resultadoValidación.equals("ok")) {
                                classSharedPreferences.setTipoInspeccionAdmin(1);
                                classSharedPreferences.setPerfilInspeccionAdmin(1);
                                Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminInspeccionActivity.class);
                                startActivity(iccIntent);
                                finish();
                            } else {
                                dialogoInspeccion(1);
                            }
                        } else {

                            Intent iccIntent = new Intent(CirculoServicioActivity.this, InspeccionVehiculo.class);
                            startActivity(iccIntent);

                        }

                    }

                } else if (menuItem.getItemId() == R.id.menuainspecciontrailer_mp) {

                    // Only the older flow checks the trailer plate. The new flow goes straight to
                    // validarInspeccionPrevia with type 2.
                    if (bandNuevaInspeccion == 1) {


                        String resultadoValidación = validarInspeccionPrevia(2);
                        if (resultadoValidación.equals("ok")) {
                            classSharedPreferences.setTipoInspeccionAdmin(2);
                            classSharedPreferences.setPerfilInspeccionAdmin(1);
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminInspeccionActivity.class);
                            startActivity(iccIntent);
                            finish();
                        } else {
                            dialogoInspeccion(2);
                        }
                    } else {
                        ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
                        String placaTrailer = classSharedPreferences1.getConductor().getPlacaTrailer();
                        if (placaTrailer.equals("0")) {
                            Toast.makeText(getApplicationContext(), "No cuenta con un trailer asignado", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, InspeccionTrailer.class);
                            startActivity(iccIntent);
                        }
                    }


                } else if (menuItem.getItemId() == R.id.menuchat_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, ChatActivity.class);
                    startActivity(iccIntent);

                } else if (menuItem.getItemId() == R.id.menuhs_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, HorasServicioActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuarl_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, DocumentosAdminActivity.class);
                    startActivity(iccIntent);
                } else if (menuItem.getItemId() == R.id.menucalificacion_mp) {

                    ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
                    String bandOperador = classSharedPreferences1.getBandTerceroLogivim();
                    // Drivers marked TERCERO_LOGIVIM get a toast instead of a rating screen.
                    // Otherwise, one client code gets CalificacionScrollingActivity and every
                    // other client gets CalificacionLogiActivity.
                    if (bandOperador.equals("TERCERO_LOGIVIM")) {
                        Toast.makeText(CirculoServicioActivity.this, "Lo sentimos no tiene habilitada esta función", Toast.LENGTH_SHORT).show();
                    } else {
                        if (codigoEmpresa.equals("LOGI001")) {
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, CalificacionScrollingActivity.class);
                            startActivity(iccIntent);
                        } else {
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, CalificacionLogiActivity.class);
                            startActivity(iccIntent);
                        }
                    }


                } else if (menuItem.getItemId() == R.id.menucargascoltanques_mp) {

                    // Location updates are stopped before the coltanques screen opens. mService is
                    // null when the service is not connected, and the call is skipped then.
                    if (mService != null) {
                        mService.removeLocationUpdates();
                    }


                    Intent iccIntent = new Intent(CirculoServicioActivity.this, CargasColtanquesActivity.class);
                    startActivity(iccIntent);


                } else if (menuItem.getItemId() == R.id.menusolicitudestanqueo_mp) {

                    Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminTanqueoActivity.class);
                    startActivity(iccIntent);

                } else if (menuItem.getItemId() == R.id.menusolicitudeslavados_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminLavadoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menusolicitudesparqueo_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, CabinaActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuregistrooperacion_mp) {


                    Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminOperacionViajeActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuticket_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, TicketHistoricoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuenturneinsp_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, EnturneMantenimientoActivity.class);
                    startActivity(iccIntent);
                    finish();
                }


                drawerLayout.closeDrawers();
                return false;
            }
        });


    }

    /**
     * Fallback drawer used when group 8000 gives no usable bitmask. The toolbar and tabs are built
     * as in configuracionMenuEspecifica, then items are hidden by client code. Four listed codes
     * lose hours of service, documents, coltanques, fueling, washing, parking and the operation
     * log. Every other client loses PQR, rating, coltanques and enturne. One further code then
     * gets the rating item back.
     */
    private void configurarPantalla() {
        /// configuración pestañas
        Toolbar myToolbar = (Toolbar) findViewById(R.id.Toolbar_Principal);
        myToolbar.setTitle("");

        setSupportActionBar(myToolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerPrincipal);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsPrincipal);
        // Agregando las pestañas.
        tabLayout.setupWithViewPager(viewPager);

        final NavigationView navigationView = (NavigationView) findViewById(R.id.navview_principal);
        NavigationView navigation_p = (NavigationView) findViewById(R.id.navview_principal);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_cs);

        ActionBar actionBar = getSupportActionBar();
        // Set the hamburger icon to indicate it is a menu, and show it
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ClassSharedPreferences classPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoEmpresa = classPreferences.getCodigoCliente();
        if (codigoEmpresa.equals("DONGEE") || codigoEmpresa.equals("LOGI001") || codigoEmpresa.equals("NORRIMEX") || codigoEmpresa.equals("COLTPRUEBAS")) {
            navigationView.getMenu().findItem(R.id.menuhs_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menuarl_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menucargascoltanques_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menusolicitudestanqueo_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menusolicitudeslavados_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menusolicitudesparqueo_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menuregistrooperacion_mp).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.menupqr_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menucalificacion_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menucargascoltanques_mp).setVisible(false);
            navigationView.getMenu().findItem(R.id.menuenturneinsp_mp).setVisible(false);
        }


        if (codigoEmpresa.equals("LOGIVIM")) {
            navigationView.getMenu().findItem(R.id.menucalificacion_mp).setVisible(true);
        }


        //Configuración para el cambio de etiquetas de las inspecciones
        try {
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            List<ConstantesVIM> cargaNombreInspeccionVehiculo = constantesVimBusiness.consultarConstantesEspecificaActiva("3000", "1", codigoEmpresa, "1");
            if (cargaNombreInspeccionVehiculo.size() > 0) {
                String nombreCarga = cargaNombreInspeccionVehiculo.get(0).nombre;
                navigationView.getMenu().findItem(R.id.menuayuda_mp).setTitle(nombreCarga);
            }
            List<ConstantesVIM> cargaNombreInspeccionTrailler = constantesVimBusiness.consultarConstantesEspecificaActiva("3000", "2", codigoEmpresa, "1");
            if (cargaNombreInspeccionTrailler.size() > 0) {
                String nombreCarga = cargaNombreInspeccionTrailler.get(0).nombre;
                navigationView.getMenu().findItem(R.id.menuainspecciontrailer_mp).setTitle(nombreCarga);
            }
        } catch (Exception e) {

        }
        // Same handler as in configuracionMenuEspecifica, except it has no case for the coltanques
        // item, which both client branches above hide.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                if (menuItem.getItemId() == R.id.menumisdatos_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, ConductorActivity.class);
                    startActivity(iccIntent);
                } else if (menuItem.getItemId() == R.id.menugastos_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, HistoricoGastoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menusalir_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, ContactoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuultimamilla_mp) {

                    try {
                        dialogoUltimaMilla();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (menuItem.getItemId() == R.id.menupqr_mp) {

                    Intent iccIntent = new Intent(CirculoServicioActivity.this, PQRActivity.class);
                    startActivity(iccIntent);


                } else if (menuItem.getItemId() == R.id.menuayuda_mp) {


                    String placaVehiculoIns = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    if (codigoEmpresa.equals("LOGI001")) {
                        placaVehiculoIns = "PLACA";
                    }

                    if (placaVehiculoIns.equals("0")) {
                        Toast.makeText(getApplicationContext(), "No cuenta con un vehículo asignado", Toast.LENGTH_SHORT).show();
                    } else {
                        if (bandNuevaInspeccion == 1) {
                            String resultadoValidación = validarInspeccionPrevia(1);
                            if (resultadoValidación.equals("ok")) {
                                classSharedPreferences.setTipoInspeccionAdmin(1);
                                classSharedPreferences.setPerfilInspeccionAdmin(1);
                                Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminInspeccionActivity.class);
                                startActivity(iccIntent);
                                finish();
                            } else {
                                dialogoInspeccion(1);
                            }
                        } else {

                            Intent iccIntent = new Intent(CirculoServicioActivity.this, InspeccionVehiculo.class);
                            startActivity(iccIntent);

                        }

                    }

                } else if (menuItem.getItemId() == R.id.menuainspecciontrailer_mp) {

                    if (bandNuevaInspeccion == 1) {


                        String resultadoValidación = validarInspeccionPrevia(2);
                        if (resultadoValidación.equals("ok")) {
                            classSharedPreferences.setTipoInspeccionAdmin(2);
                            classSharedPreferences.setPerfilInspeccionAdmin(1);
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminInspeccionActivity.class);
                            startActivity(iccIntent);
                            finish();
                        } else {
                            dialogoInspeccion(2);
                        }
                    } else {
                        ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
                        String placaTrailer = classSharedPreferences1.getConductor().getPlacaTrailer();
                        if (placaTrailer.equals("0")) {
                            Toast.makeText(getApplicationContext(), "No cuenta con un trailer asignado", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, InspeccionTrailer.class);
                            startActivity(iccIntent);
                        }
                    }


                } else if (menuItem.getItemId() == R.id.menuchat_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, ChatActivity.class);
                    startActivity(iccIntent);

                } else if (menuItem.getItemId() == R.id.menuhs_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, HorasServicioActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuarl_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, DocumentosAdminActivity.class);
                    startActivity(iccIntent);
                } else if (menuItem.getItemId() == R.id.menucalificacion_mp) {

                    ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
                    String bandOperador = classSharedPreferences1.getBandTerceroLogivim();
                    if (bandOperador.equals("TERCERO_LOGIVIM")) {
                        Toast.makeText(CirculoServicioActivity.this, "Lo sentimos no tiene habilitada esta función", Toast.LENGTH_SHORT).show();
                    } else {


                        if (codigoEmpresa.equals("LOGI001")) {
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, CalificacionScrollingActivity.class);
                            startActivity(iccIntent);
                        } else {
                            Intent iccIntent = new Intent(CirculoServicioActivity.this, CalificacionLogiActivity.class);
                            startActivity(iccIntent);
                        }

                    }


                } else if (menuItem.getItemId() == R.id.menusolicitudestanqueo_mp) {

                    Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminTanqueoActivity.class);
                    startActivity(iccIntent);

                } else if (menuItem.getItemId() == R.id.menusolicitudeslavados_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminLavadoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menusolicitudesparqueo_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, CabinaActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuregistrooperacion_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminOperacionViajeActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuticket_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, TicketHistoricoActivity.class);
                    startActivity(iccIntent);
                    finish();
                } else if (menuItem.getItemId() == R.id.menuenturneinsp_mp) {
                    Intent iccIntent = new Intent(CirculoServicioActivity.this, EnturneMantenimientoActivity.class);
                    startActivity(iccIntent);
                    finish();
                }

                drawerLayout.closeDrawers();
                return false;
            }
        });
    }


    /**
     * Shown when an inspection of the other type is still in progress. Nueva first runs
     * limpiarEstadosInspeccion, which reads the old type and profile still stored to reset that
     * inspection, and only then stores the new type; swapping the two steps would reset the wrong
     * inspection. Cancelar keeps the old one.
     */
    private void dialogoInspeccion(int tipoInspeccion) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);

        String messeger = "Tiene una inspección en progreso desea iniciar una nueva";

        String title = "Atención";
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setMessage(messeger);

        alertDialogBuilder.setPositiveButton("Nueva", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                limpiarEstadosInspeccion();

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setTipoInspeccionAdmin(tipoInspeccion);
                classSharedPreferences.setPerfilInspeccionAdmin(1);
                Intent iccIntent = new Intent(CirculoServicioActivity.this, AdminInspeccionActivity.class);
                startActivity(iccIntent);
                finish();

            }
        });

        alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Returns "ok" when the requested inspection may open. That is the case when no inspection
     * code is stored, when the stored profile is not 1 (its state is cleared first), or when the
     * stored profile is 1 with the same type, which is then resumed. Example: stored type 2,
     * profile 1 and a code, with type 1 requested, returns the message text, and the caller shows
     * dialogoInspeccion(1). Callers compare only against "ok".
     */
    private String validarInspeccionPrevia(int tipoInspeccion) {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codeInspeccionActual = classSharedPreferences.getCodeInspeccion();
        if(codeInspeccionActual.isEmpty()){
            return "ok";
        }
        int tipoActual = classSharedPreferences.getTipoInspeccionAdmin();
        int perfilActual = classSharedPreferences.getPerfilInspeccionAdmin();
        if (perfilActual != 1) {
            limpiarEstadosInspeccion();
            return "ok";
        } else {
            if (tipoActual != tipoInspeccion) {
                return "Tiene una inspección en progreso";
            }
        }

        return "ok";
    }

    /**
     * Resets the inspection described by the stored type, profile and client. Categories are
     * fetched first, then their state is reset, then the items of each fetched category are reset
     * with profile "1", and the inspection code is cleared last. If any step throws, the error is
     * printed and the code stays set, so validarInspeccionPrevia still sees an inspection in
     * progress.
     */
    private void limpiarEstadosInspeccion() {


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(getApplicationContext());
        String tipoInspeccionAmin = Integer.toString(classSharedPreferences.getTipoInspeccionAdmin());
        String perfilInspeccionAdmin = Integer.toString(classSharedPreferences.getPerfilInspeccionAdmin());
        String codigoEmpresa = classSharedPreferences.getCodigoCliente();

        try {

            List<CategoriaInspeccion> categoriaInspeccions = categoriaInspeccionBusiness.consultarCategorias(tipoInspeccionAmin, codigoEmpresa, perfilInspeccionAdmin);
            categoriaInspeccionBusiness.reiniciarEstadoCategoriaInspeccion(tipoInspeccionAmin, codigoEmpresa, perfilInspeccionAdmin);

            ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());

            for (CategoriaInspeccion categoriaInspeccion : categoriaInspeccions) {
                itemInspeccionBusiness.reinciarEstadoItemCategoria(categoriaInspeccion.id, codigoEmpresa, "1");
            }
            classSharedPreferences.setCodeInspeccion("");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Warns that only service orders will be received. Entendido sends actualizarConductor with
     * the driver id, update type "1" and last-mile flag "1". The reply on
     * BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM goes to procesarRespuestaActualizarConductor, which
     * moves to UltimaMillaActivity on ok. There is no cancel button; dismissing the dialog sends
     * nothing.
     */
    private void dialogoUltimaMilla() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);

        String messeger = "Si realiza este cambio solo recibirá ordenes de servicio";

        String title = "Atención";
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setMessage(messeger);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                long idConductor = conductorBO.getIdBaseDatos();


                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, CirculoServicioActivity.this, null);
                HashMap<String, String> parametrosEnvioConductor = new HashMap<>();
                parametrosEnvioConductor.put(Constantes.ID_COND_VARIABLES_CRITICAS_JSON, Long.toString(idConductor));
                parametrosEnvioConductor.put(Constantes.TIPO_UPDATE_VARIABLES_CRITICAS_JSON, "1");
                parametrosEnvioConductor.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, "1");
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosServidorLogiVIM("actualizarConductor", parametrosEnvioConductor,
                        getApplicationContext(), "BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM");


            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * One page only; its title becomes the single tab label.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new CirculoServicioFragment(), "Circulo de Servicio");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index n in one
     * matches index n in the other. Fragments must be added before the adapter is given to the
     * ViewPager, since getCount reads the list size.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int itemId = item.getItemId();
        // android.R.id.home is the menu icon set during drawer setup, and drawerLayout is assigned
        // there before any tap can reach this point.
        if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START); // OPEN DRAWER
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * The dialog cannot be dismissed without its button. The button clears the stored dispatch and
     * sets the cancelled flag to "FALSE" before the restart, so configurarVistas in the new
     * instance does not show the dialog again.
     */
    public void lanzarDialogoDespachoCancelado() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Despacho Cancelado");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        String mensajeDespachoCancelado = "La empresa a cancelado el despacho";

        alertDialogBuilder.setMessage(mensajeDespachoCancelado);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.limpiarDespachoBO();
                classSharedPreferences.setBanderaDespachoCancelada("FALSE");


                // Finishes the instance held in the static field, normally this one, and starts a
                // fresh screen so everything is rebuilt from the cleared preferences.
                if (CirculoServicioActivity.circuloServicioActivity != null) {
                    CirculoServicioActivity.circuloServicioActivity.finish();
                }

                Intent intentAceptado = new Intent(CirculoServicioActivity.this, CirculoServicioActivity.class);
                startActivity(intentAceptado);

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Passes the scheduling of the general, photo and inspection background work to Utilidades
     * with the application context.
     */
    private void configurarWorks() {
        Utilidades.configurarWorks(getApplicationContext());
        Utilidades.configurarFotos(getApplicationContext());
        Utilidades.configurarWorksInspecciones(getApplicationContext());
    }


    /**
     * Asks, in order, to ignore battery optimisation, for notification permission on Android 13
     * and above, and for location. The battery request opens a system screen only when the app is
     * not already exempt. Errors there are ignored so the other requests still run.
     */
    @SuppressLint("BatteryLife")
    private void permisos() {

        // Validar si esta ignorando las optimizaciones de la bateria.

        try {
            Intent intent = new Intent();
            String packageNeme = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = pm.isIgnoringBatteryOptimizations(packageNeme);
            if (!isIgnoring) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The system screen needs the package as a "package:" URI to know which app the
                // exemption is for.
                intent.setData(Uri.parse("package:" + packageNeme));
                startActivity(intent);
            }

        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Notificaciones habilitadas
            RequestUserPermission requestUserPermission = new RequestUserPermission(this);
            // Notification permission is a runtime request only from Android 13, so older versions
            // skip it.
            requestUserPermission.verifyStoragePermissionsNotificacion();
        }


        checkAndRequestPermissions();
    }


    /**
     * These request codes let onRequestPermissionsResult tell the foreground batch from the
     * background follow-up.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1001;
    private static final int BACKGROUND_LOCATION_PERMISSION_CODE = 4;

    /**
     * Asks for the foreground permissions first; the background one is requested only once those
     * are granted, here or from onRequestPermissionsResult. Returns false when a request dialog
     * was launched. The stored location state is set to 1 when nothing needs asking. INTERNET is
     * granted at install, so in practice only the two location permissions end up in the list.
     */
    private boolean checkAndRequestPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(android.Manifest.permission.INTERNET);
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
            return false;
        } else {
            // Ahora verificamos el permiso de ubicación en segundo plano
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Si no se tiene el permiso de ubicación en segundo plano y la versión de Android es Android 11 o superior
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Solicita el permiso de ubicación en segundo plano
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, BACKGROUND_LOCATION_PERMISSION_CODE);
                    return false;
                } else {
                    // Si no es Android 11 o superior, se gestiona como antes
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    // Below Android 11 a missing background permission is not requested here, and
                    // the state is set to 1 with only foreground location granted.
                    classSharedPreferences.setEstadoPermisoLocalizacion(1);
                }
            } else {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setEstadoPermisoLocalizacion(1);
            }
        }
        return true;
    }


    /**
     * True only when both coarse and fine location are granted.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Request code used by requestPermissions below and checked in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    /**
     * Handles three request codes. The background result sets the location state to 1 on a grant
     * and only shows a toast on a refusal. The foreground batch chains into the background request
     * when all permissions were granted; otherwise it stores state 0, which makes the tracking
     * button open app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BACKGROUND_LOCATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso de ubicación en segundo plano concedido
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setEstadoPermisoLocalizacion(1);
            } else {
                // Permiso de ubicación en segundo plano denegado
                Toast.makeText(this, "Por favor otrogar permisos de ubicación", Toast.LENGTH_SHORT).show();
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            }
        }
        if (requestCode == PERMISSIONS_REQUEST_CODE) {

            // The map starts with the three permissions marked as denied, and only those present
            // in this result are overwritten. If the request was cancelled, the arrays are empty
            // and all stay denied, so state 0 is stored.
            Map<String, Integer> perms = new HashMap<>();
            // Inicializando el map con el estado inicial de los permisos
            perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
            perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);
            perms.put(android.Manifest.permission.INTERNET, PackageManager.PERMISSION_DENIED);
            // Llenando el map con el resultado de la petición
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // Verificando si todos los permisos fueron concedidos
            boolean allPermissionsGranted = true;
            for (String permission : perms.keySet()) {
                if (perms.get(permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            // Verificando si todos los permisos fueron concedidos
            if (allPermissionsGranted) {
                // Ahora se verifica y solicita el permiso de ubicación en segundo plano
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The result of this request comes back to the first branch with
                    // BACKGROUND_LOCATION_PERMISSION_CODE.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, BACKGROUND_LOCATION_PERMISSION_CODE);
                } else {
                    classSharedPreferences.setEstadoPermisoLocalizacion(1);
                }
            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
                classSharedPreferences.setEstadoPermisoLocalizacion(0);
            }
        }
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }


    /**
     * Stops location updates on destroy only when there is no current dispatch and no execution
     * history in state 2. The stored dispatch id counts as none when it is null, empty, 0 or
     * lower. Failures in that check are printed, and the receiver is still unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        long despachoId = 0;
        String idDespacho = classSharedPreferences.getDespachoActual();

        if (idDespacho != null) {
            if (!idDespacho.equals("")) {
                // parseLong needs a numeric id; "125" gives 125, which keeps updates running.
                despachoId = Long.parseLong(idDespacho);
            }
        }
        if (despachoId <= 0) {
            HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
            try {
                if (historicoEjecucionBusiness.consultarHistoricoXestado(2).size() <= 0) {
                    mService.removeLocationUpdates();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged instead of stopping the teardown.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Full sync, run when the sincronizador request fails and the flag allows it. It repeats the
     * start-up checks, then asks for constants with the app version, expense constants, critical
     * data, the photo, the inspection list, dispatch state, app access and cabin state. The
     * receiver handles each reply separately, in whatever order the replies arrive.
     */
    private void sincronizacionInformacion() {
        verificacionDireccionLogiVIM();
        verificarActualizacion();
        vefificarDespacho();

        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The reply goes to procesarDescargaConstantes, which syncs plates, tracking
                    // and the risk level and may switch to UltimaMillaActivity.
                    Utilidades.downloadServerConstantes("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP", getApplicationContext(), versionCode, versionName);
                }
            });
        } catch (Exception e) {

        }

        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utilidades.downloadServerControlGastos("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }

        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utilidades.sincronizarInformacionCritica("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }

        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utilidades.downloadImagenConductor("BROADCAST_SINCRONIZAR_FOTO_CONDUCTOR", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    UtilidadesInspeccion.downloadServerListadoInspeccion("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }

        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    UtilidadesInspeccion.validacionDespachoServer("BROADCAST_VALIDAR_ESTADO_DESPACHO", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    UtilidadesInspeccion.validacionAccesoApp("BROADCAST_VALIDAR_ACCESO_APP", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }


        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The reply on BROADCAST_CABINA_SINC goes to porcesarDescargaCabina.
                    Utilidades.sincronizarCabina("BROADCAST_CABINA_SINC", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * Sends a company query with the cedula value "0". The reply on
     * BROADCAST_CONSULTAR_EMPRESA_RNDC goes to procesarRespuestaConsultaEmpresas.
     */
    private void verificacionDireccionLogiVIM() {
        runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, String> parametrosEnvioConsulta = new HashMap<>();
                parametrosEnvioConsulta.put(Constantes.CONDUCTOR_CEDULA, "0");

                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosNorrimexRNDC("api/Empresa/Consultar", parametrosEnvioConsulta,
                        getApplicationContext(), "BROADCAST_CONSULTAR_EMPRESA_RNDC");

            }
        });
    }

    /**
     * Offers the new-dispatch dialog when the local store has dispatches pending notification for
     * this driver and the stored current dispatch is the text "0". An empty value does not count
     * as no dispatch here. Errors, including a null dispatch id, are printed and no dialog is
     * shown.
     */
    private void vefificarDespacho() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String despachoId = classSharedPreferences.getDespachoActual();

        DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());

        try {
            if (despachoBusiness.consultarDespachosXnotificacion(conductorBO.getIdBaseDatos()).size() > 0) {
                if (despachoId.equals("0")) {
                    lanzarDialogoDespachoNuevo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Si calls consultarDespacho; No only closes the dialog.
     */
    public void lanzarDialogoDespachoNuevo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialogBuilder.setTitle("Nuevo despacho");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);


        alertDialogBuilder.setMessage("Tiene asignado un nuevo despacho. ¿Desea consultarlo?");

        alertDialogBuilder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consultarDespacho();

            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Compares the stored app version with the stored remote version, both parsed as integers.
     * When the stored one is lower, for example 41 against 42, it shows the update button and
     * opens the store listing at once. If either value fails to parse, the remote value stays 0,
     * so the button is hidden, and the stored app version is rewritten from the installed one.
     */
    private void verificarActualizacion() {
        int versionActual = 0;
        int versionFirebase = 0;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        try {
            versionActual = Integer.parseInt(classSharedPreferences.getVersionApp());
            versionFirebase = Integer.parseInt(classSharedPreferences.getVersionAppFirebase());

        } catch (Exception e) {
            int versionActualInt = Utilidades.obtenerVersionAplicacion(getApplicationContext());
            classSharedPreferences.setVersionApp(Integer.toString(versionActualInt));
        }
        // Needs the layout set in onCreate first, or findViewById returns null.
        buttonGooglePlay = findViewById(R.id.buttonGooglePlay);

        if (versionActual < versionFirebase) {
            buttonGooglePlay.setVisibility(View.VISIBLE); // Establecer visibilidad

            final String appPackageName = getPackageName(); // getPackageName() obtendrá el nombre del package de tu app
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else {
            buttonGooglePlay.setVisibility(View.GONE);
        }

        // The click handler is set whether or not the button is visible, and it repeats the same
        // store-then-web fallback.
        buttonGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() obtendrá el nombre del package de tu app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


    }

    /**
     * Builds the filter of the sixteen actions this screen handles. It uses no instance state, so
     * it is static. Actions not listed here, such as the driver photo and dispatch query replies,
     * are not received by this receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM");
        intentFilter.addAction("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA");

        intentFilter.addAction("BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM");
        intentFilter.addAction("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM");
        intentFilter.addAction("BROADCAST_VALIDAR_ESTADO_DESPACHO");
        intentFilter.addAction("BROADCAST_VALIDAR_ACCESO_APP");

        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");

        intentFilter.addAction("BROADCAST_SINCRONIZADOR_VIM_CSA");
        intentFilter.addAction("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA_SINC");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_SINC");
        intentFilter.addAction("BROADCAST_CABINA_SINC");

        intentFilter.addAction("BROADCAST_ACTIVAR_RASTREO");
        intentFilter.addAction("BROADCAST_DESACTIVAR_RASTREO");

        return intentFilter;
    }

    /**
     * Every branch reads the reply text from the CLAVE_BROADCAST extra, where an empty string
     * means there is no reply to parse. At most one branch runs per broadcast, since each compares
     * the same action. The tracking, driver update and logout branches first close progressDialog.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // An empty reply shows "Sin comunicación". Unparsable text is only printed, after the
            // progress dialog has already been closed.
            if ("BROADCAST_ACTIVAR_RASTREO".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CirculoServicioActivity.this, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    lanzarDialogoError("Sin comunicación");
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        activarCabina(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            if ("BROADCAST_DESACTIVAR_RASTREO".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CirculoServicioActivity.this, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    lanzarDialogoError("Sin comunicación");
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        desactivarCabina(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Empty replies are ignored, with no fallback.
            if ("BROADCAST_CABINA_SINC".equals(action)) {

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        Log.d("SINCRONIZADOR_VIM", "porcesarDescargaCabina");
                        porcesarDescargaCabina(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }
            // These _SINC actions reach the same processors as the plain actions handled further
            // below, so a reply is processed the same way whichever request produced it.
            if ("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_SINC".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        Log.d("SINCRONIZADOR_VIM", "porcesarDescargaConstantesControlGastos");
                        porcesarDescargaConstantesControlGastos(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }

            if ("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA_SINC".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        Log.d("SINCRONIZADOR_VIM", "porcesarSincronizarInformacionCritica");
                        porcesarSincronizarInformacionCritica(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }

            if ("BROADCAST_DESCARGAR_CONSTANTES_SINCRONIZADOR".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        Log.d("SINCRONIZADOR_VIM", "procesarDescargaConstantes");
                        procesarDescargaConstantes(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }

            // Unlike the other actions, an empty or unparsable reply here is not ignored. It
            // triggers validacionBandSincronizador, which may start the full sync.
            if (BROADCAST_SINCRONIZADOR_VIM_CSA.equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                Log.d("SINCRONIZADOR_VIM", "BROADCAST_SINCRONIZADOR_VIM_CSA");

                if (mensaje.equals("")) {
                    validacionBandSincronizador();
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        Log.d("SINCRONIZADOR_VIM", "procesarRespuestaSincronizador");
                        procesarRespuestaSincronizador(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        validacionBandSincronizador();

                    }

                }
            }
            // Ignored when empty; otherwise the company list in the reply is read.
            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(action)) {

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");

                if (mensaje.equals("")) {

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarRespuestaConsultaEmpresas(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP".equals(action)) {

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarDescargaConstantes(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        porcesarDescargaConstantesControlGastos(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }


            if ("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA".equals(action)) {

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        porcesarSincronizarInformacionCritica(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            if ("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarDescargarListadoInpeccion(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            // An empty or unparsable reply shows the generic error dialog from
            // lanzarDialogoErrorLogin.
            if ("BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CirculoServicioActivity.this, progressDialog);

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarRespuestaActualizarConductor(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lanzarDialogoErrorLogin();
                    }
                }

            }

            if ("BROADCAST_VALIDAR_ESTADO_DESPACHO".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarValidarEstadoDespacho(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            if ("BROADCAST_VALIDAR_ACCESO_APP".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarValidarAccesoApp(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // An empty reply shows the generic error dialog, but unparsable logout text is only
            // printed.
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {

                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CirculoServicioActivity.this, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");

                if (mensaje.equals("")) {
                    lanzarDialogoErrorLogin();

                } else {
                    try {
                        JSONObject respuestaProcesar = new JSONObject(mensaje);
                        procesarRespuestaDeslogin(respuestaProcesar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * On respuesta "ok", starts the local location service, stores tracking flag 1 and switches
     * the button to the stop icon. Otherwise it shows the server's message. A missing key throws,
     * and the exception message is shown instead.
     */
    private void activarCabina(JSONObject jsonArray) {
        if (jsonArray != null) {
            try {
                String respuesta = jsonArray.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    UtilidadesCabina.startLocationService(getApplicationContext());
                    classSharedPreferences.setBandRastreoViaje(1);
                    FloatingActionButton fabB = findViewById(R.id.floatingActionIniciarRuta);
                    fabB.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_stop_circle_24));
                } else {
                    String messeger = jsonArray.getString("message");
                    lanzarDialogoError(messeger);
                }
            } catch (Exception e) {
                lanzarDialogoError(e.getMessage());
            }

        }

    }

    /**
     * Same pattern as activarCabina. On "ok" it stops the location service, clears the tracking
     * flag and the active cabin action flag, and shows the play icon again.
     */
    private void desactivarCabina(JSONObject parametrosEnvio) {
        if (parametrosEnvio != null) {
            try {
                String respuesta = parametrosEnvio.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    UtilidadesCabina.stopLocationService(getApplicationContext());
                    classSharedPreferences.setBandRastreoViaje(0);
                    classSharedPreferences.setBandAccionCabinaActiva(0);
                    FloatingActionButton fabB = findViewById(R.id.floatingActionIniciarRuta);
                    fabB.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_play_circle_outline_24));
                } else {
                    String messeger = parametrosEnvio.getString("message");
                    lanzarDialogoError(messeger);
                }
            } catch (Exception e) {
                lanzarDialogoError(e.getMessage());
            }

        }

    }

    /**
     * Error dialog titled from preferences that cannot be cancelled by tapping outside; its only
     * button closes it.
     */
    public void lanzarDialogoError(String mensaje) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String title = classSharedPreferences.getTituloDialogoError();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialogBuilder.setMessage(mensaje);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * With respuesta "ok" and estadoCabina "1", parses the geofence list and sets the cabin flag
     * to 1 only when at least one geofence results; zero geofences leave the flag as it was. Any
     * other estadoCabina sets the flag to 0. All errors are dropped.
     */
    private void porcesarDescargaCabina(JSONObject jsonArray) {
        try {
            if (jsonArray != null) {
                String respuesta = jsonArray.getString("respuesta");

                if (respuesta.equals("ok")) {
                    String estadoCabina = jsonArray.getString("estadoCabina");
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    if (estadoCabina.equals("1")) {
                        JSONArray jsonArrayGeocercas = jsonArray.getJSONArray("geocercas");
                        int cantidadGeocercas = Utilidades.obtenerGeocercas(jsonArrayGeocercas, getApplicationContext()).size();
                        Log.d("SINCRONIZADOR_VIM", "porcesarDescargaCabina cantidadGeocercas:" + Integer.toString(cantidadGeocercas));

                        if (cantidadGeocercas > 0) {
                            classSharedPreferences.setBandCabinaActiva(1);
                        }
                    } else {
                        Log.d("SINCRONIZADOR_VIM", "Cabina desactivado");
                        classSharedPreferences.setBandCabinaActiva(0);
                    }

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Runs the full sync only when the flag read at start-up is 0.
     */
    private void validacionBandSincronizador() {
        if (bandSincronizadorVim == 0) {
            sincronizacionInformacion();
        }
    }

    /**
     * Reads tipoOperacion, stores it and branches. 1 clears last-mile data and moves to
     * UltimaMillaActivity; 2 replaces any open EntregaActivity with a new one; 5 or any other
     * value runs the routes listed in sincronizadorAndroid. A non-integer tipoOperacion becomes 0
     * and takes the default branch. A non-ok answer or any exception, such as a missing list,
     * falls back to validacionBandSincronizador.
     */
    private void procesarRespuestaSincronizador(JSONObject parametroRespuesta) {

        if (parametroRespuesta != null) {

            try {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());


                String respuesta = parametroRespuesta.getString("respuesta");

                if (respuesta.equals("ok")) {
                    String tipoOperacion = parametroRespuesta.getString("tipoOperacion");
                    int tipoOperacionInt = 0;
                    try {
                        tipoOperacionInt = Integer.parseInt(tipoOperacion);
                    } catch (Exception e) {

                    }
                    classSharedPreferences.setTipoOperacionVim(tipoOperacionInt);
                    switch (tipoOperacionInt) {
                        case 1:
                            classSharedPreferences.setAsignacionJson("");
                            classSharedPreferences.setEntregaJson("");
                            classSharedPreferences.setRelacionMacroJson("");
                            // These values are reset before the switch, so UltimaMillaActivity
                            // starts from empty delivery data and order 0.
                            classSharedPreferences.setOrdenEntrega(0);
                            classSharedPreferences.setBandUltimaMilla(1);
                            classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                            classSharedPreferences.setAsignacionJson("");
                            classSharedPreferences.setEntregaJson("");

                            Intent intent = new Intent(CirculoServicioActivity.this, UltimaMillaActivity.class);
                            startActivity(intent);

                            finish();
                            break;
                        case 2:

                            // The old delivery screen is finished through its static reference, so
                            // only the new one remains.
                            if (EntregaActivity.entregaActivity != null) {
                                EntregaActivity.entregaActivity.finish();
                            }


                            // Abrir pantalla Despacho
                            Intent iccIntentDespacho = new Intent(CirculoServicioActivity.this, EntregaActivity.class);
                            startActivity(iccIntentDespacho);
                            finish();

                            break;
                        case 5:
                            // Case 5 and the default do the same work; the route list comes from
                            // the sincronizadorAndroid array of the reply.
                            List<SincronizadorAndroid> sincronizadorAndroids = Utilidades.obtenerSincronizador(parametroRespuesta.getJSONArray("sincronizadorAndroid"), getApplicationContext());
                            int cantidadSincronizaciones = sincronizadorAndroids.size();
                            ejecutarSincronizador(sincronizadorAndroids);
                            break;
                        default:
                            List<SincronizadorAndroid> sincronizadorAndroid = Utilidades.obtenerSincronizador(parametroRespuesta.getJSONArray("sincronizadorAndroid"), getApplicationContext());
                            int cantidadSincroniza = sincronizadorAndroid.size();
                            ejecutarSincronizador(sincronizadorAndroid);
                            break;
                    }

                } else {


                    validacionBandSincronizador();
                }

            } catch (Exception e) {
                e.printStackTrace();
                validacionBandSincronizador();

            }

        }
    }

    /**
     * Sends one request per entry to the entry's ruta, with the driver id, cedula, app version and
     * client code, and names the entry's broadcast for the reply. An empty list sends nothing and,
     * unlike a failed reply, does not trigger the fallback sync.
     */
    private void ejecutarSincronizador(List<SincronizadorAndroid> sincronizadorAndroids) {

        for (SincronizadorAndroid sincronizadorAndriodAuxi : sincronizadorAndroids) {
            try {
                // Runs inline when called from the receiver on the main thread. An exception from
                // one entry is dropped, and the loop moves on to the next.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        long idConductor = conductorBO.getIdBaseDatos();


                        String codigoEmpresa = classSharedPreferences.getCodigoCliente();
                        HashMap<String, String> parametrosEnvioConductor = new HashMap<>();


                        parametrosEnvioConductor.put("idConductor", Long.toString(idConductor));
                        parametrosEnvioConductor.put("cedula", conductorBO.getCedula());
                        parametrosEnvioConductor.put("versionCode", versionCode);
                        parametrosEnvioConductor.put("versionName", versionName);
                        parametrosEnvioConductor.put("codigoEmpresa", codigoEmpresa);

                        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                        comunicacionVolley.enviarDatosServidorLogiVIM(sincronizadorAndriodAuxi.ruta, parametrosEnvioConductor,
                                getApplicationContext(), sincronizadorAndriodAuxi.broadcast);
                        Log.d("SINCRONIZADOR_VIM", sincronizadorAndriodAuxi.ruta);

                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cancels every WorkManager job tagged "CargasColtanques". Failures are printed, so logout
     * continues.
     */
    private void finalizarWorkerCargasColtanques() {
        try {
            WorkManager workManager = WorkManager.getInstance(getApplicationContext());
            workManager.cancelAllWorkByTag("CargasColtanques");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On "ok", finishes both principal screens through their static references and cancels the
     * coltanques jobs. It then clears the stored driver, dispatch, contact, delivery and photo
     * data, sets the main process to "0" and closes this screen without opening another. Any other
     * answer or error shows the generic error dialog and keeps the session.
     */
    private void procesarRespuestaDeslogin(JSONObject parametrosEnvio) {
        if (parametrosEnvio != null) {
            try {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = parametrosEnvio.getString("respuesta");
                if (respuesta.equals("ok")) {


                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    if (PrincipalRepartoActivity.principalActivity != null) {
                        PrincipalRepartoActivity.principalActivity.finish();
                    }
                    finalizarWorkerCargasColtanques();
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
                    classSharedPreferences.setContactoNombreEmpresa("");
                    classSharedPreferences.setContactoTelefonoEmpresa("");
                    classSharedPreferences.setAsignacionJson("");
                    classSharedPreferences.setEntregaJson("");
                    classSharedPreferences.setRelacionMacroJson("");
                    classSharedPreferences.setOrdenEntrega(0);
                    classSharedPreferences.setPathFotoConductor("");
                    classSharedPreferences.setBandDescargueLogivim(0);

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

    /**
     * Only respuesta "ok" with bandActivo "2" opens the blocking dialog. Other values, a null
     * argument and missing keys are ignored.
     */
    private void procesarValidarAccesoApp(JSONObject parametrosEnvio) {
        try {
            String respuesta = parametrosEnvio.getString("respuesta");
            if (respuesta.equals("ok")) {
                String bandActivo = parametrosEnvio.getString("bandActivo");
                if (bandActivo.equals("2")) {
                    String observacionBloqueo = parametrosEnvio.getString("observacionBloqueo");
                    lanzarDialogoAccessoBLoqueado(observacionBloqueo);
                }
            }

        } catch (Exception e) {


        }
    }

    /**
     * Closes any progress dialog and shows a dialog that cannot be dismissed; its only button
     * starts logout.
     */
    public void lanzarDialogoAccessoBLoqueado(String mensaje) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, CirculoServicioActivity.this, progressDialog);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);

        alertDialogBuilder.setTitle("Bloqueo");
        alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.check));
        alertDialogBuilder.setMessage(mensaje);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                logout();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends the driver id, device id and last stored coordinates to the logout endpoint; a null or
     * empty latitude or longitude is sent as "0". On BROADCAST_LOGOUT_CONDUCTOR the receiver
     * closes the progress dialog stored here and passes the reply to procesarRespuestaDeslogin.
     */
    private void logout() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, CirculoServicioActivity.this, null);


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


        HashMap<String, String> parametrosEnvioServidor = new HashMap<>();
        parametrosEnvioServidor.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.getIdBaseDatos()));
        parametrosEnvioServidor.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametrosEnvioServidor.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametrosEnvioServidor.put(Constantes.CONDUCTOR_LONGITUD, longitud);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor", parametrosEnvioServidor, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");

    }

    /**
     * The reply first goes through Utilidades.respuestaProcesarValidarEstadoDespacho. Only
     * respuesta "ok" with bandCancelacion "1" opens the finished dialog, showing the server's
     * obsCancelacion text. Errors are dropped.
     */
    private void procesarValidarEstadoDespacho(JSONObject parametrosEnvio) {
        try {
            JSONObject respuestaServidor = Utilidades.respuestaProcesarValidarEstadoDespacho(parametrosEnvio, getApplicationContext());
            String respuesta = respuestaServidor.getString("respuesta");

            if (respuesta.equals("ok")) {
                String bandCancelacion = respuestaServidor.getString("bandCancelacion");
                if (bandCancelacion.equals("1")) {

                    String obsCancelacion = respuestaServidor.getString("obsCancelacion");
                    lanzarDialogoFinaliadoXDeenganche(obsCancelacion);

                }
            }


        } catch (Exception e) {


        }

    }

    /**
     * Cannot be dismissed without its button. On Entendido the driver's trailer plate is set to
     * "0" and saved before limpiarDatosFinalizacion restarts the screen, so the new instance reads
     * the cleared plate.
     */
    public void lanzarDialogoFinaliadoXDeenganche(String mensaje) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, CirculoServicioActivity.this, progressDialog);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);

        alertDialogBuilder.setTitle("Finalizado");
        alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.check));
        alertDialogBuilder.setMessage(mensaje);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                conductorBO.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductorBO);
                limpiarDatosFinalizacion();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears the stored dispatch and delivery JSON, finishes the instance in the static field and
     * starts a new CirculoServicioActivity, which runs the whole start-up again.
     */
    private void limpiarDatosFinalizacion() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.limpiarDespachoBO();
        classSharedPreferences.setAsignacionJson("");
        classSharedPreferences.setEntregaJson("");


        if (CirculoServicioActivity.circuloServicioActivity != null) {
            CirculoServicioActivity.circuloServicioActivity.finish();
        }

        Intent intent = new Intent(CirculoServicioActivity.this, CirculoServicioActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for the driver's assigned dispatch; the reply arrives on
     * BROADCAST_CONSULTAR_DESPACHO_REMESA, which the hosted CirculoServicioFragment processes.
     */
    private void consultarDespacho() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, CirculoServicioActivity.this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The stored dispatch is cleared before the query is sent, so it is gone even if no reply
        // arrives.
        classSharedPreferences.limpiarDespachoBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
        parametros.put(Constantes.DESPACHO_PLACA, conductorBO.placaVehiculoAsignado);
        parametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
        parametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
        new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_DESPACHO_REMESA");
    }


    private void procesarDescargarListadoInpeccion(JSONObject parametrosEnvio) {
        try {

            // All parsing and storing of the inspection items happens in UtilidadesInspeccion;
            // errors are only printed.
            UtilidadesInspeccion.respuestaServerItemsInsp(parametrosEnvio, getApplicationContext());


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Same switch to last-mile mode as tipoOperacion 1 in procesarRespuestaSincronizador. A non-ok
     * answer or a missing respuesta key shows the generic error dialog instead.
     */
    private void procesarRespuestaActualizarConductor(JSONObject parametrosEnvio) {
        if (parametrosEnvio != null) {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

            try {
                String respuesta = parametrosEnvio.getString("respuesta");
                if (respuesta.equals("ok")) {

                    classSharedPreferences.setAsignacionJson("");
                    classSharedPreferences.setEntregaJson("");
                    classSharedPreferences.setRelacionMacroJson("");
                    classSharedPreferences.setOrdenEntrega(0);
                    classSharedPreferences.setBandUltimaMilla(1);
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                    classSharedPreferences.setAsignacionJson("");
                    classSharedPreferences.setEntregaJson("");

                    Intent intent = new Intent(CirculoServicioActivity.this, UltimaMillaActivity.class);
                    startActivity(intent);

                    finish();


                } else {

                    lanzarDialogoErrorLogin();

                }
            } catch (Exception e) {

                lanzarDialogoErrorLogin();

            }


        }

    }

    /**
     * Title and message come from preferences. Unlike lanzarDialogoError, setCancelable is not
     * called, so the builder's default lets the user dismiss this dialog without the button.
     */
    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String labelTitle = classSharedPreferences.getTituloDialogoError();
        String mensaje = classSharedPreferences.getMensajeDialogoError();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialogBuilder.setTitle(labelTitle);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialogBuilder.setMessage(mensaje);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    private void porcesarSincronizarInformacionCritica(JSONObject jsonArray) {
        try {
            // Storing the critical data is left to Utilidades; any exception is dropped.
            Utilidades.respuestaSincronizarInformacionCritica(jsonArray, getApplicationContext());
        } catch (Exception e) {

        }

    }

    private void porcesarDescargaConstantesControlGastos(JSONObject jsonArray) {
        try {
            // Storing the expense constants is left to Utilidades; any exception is dropped.
            Utilidades.respuestaServerControlGastos(jsonArray, getApplicationContext());

        } catch (Exception e) {

        }

    }

    /**
     * Lets Utilidades store the constants and return the parsed answer. On "ok", bandUltimaMilla 1
     * starts UltimaMillaActivity and finishes this screen, yet the rest of the method still runs.
     * The vehicle and trailer plates are synced from the conductor object unless their flags are
     * "1", tracking follows bandColectorData, and the risk level is stored and broadcast.
     */
    private void procesarDescargaConstantes(JSONObject jsonArray) {

        try {
            JSONObject jsonObject = Utilidades.respuestaServerConstantes(jsonArray, getApplicationContext());

            if (jsonObject != null) {

                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {

                    Log.d("SINCRONIZADOR_VIM", "respuesta ok ");

                    if (jsonObject.getInt("bandUltimaMilla") == 1) {
                        Log.d("SINCRONIZADOR_VIM", "bandUltimaMilla:1 PRINCIPAL ");
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                        Intent intent = new Intent(CirculoServicioActivity.this, UltimaMillaActivity.class);
                        startActivity(intent);
                        // finish does not return from the method, so the conductor and risk-level
                        // handling below still runs.
                        finish();

                    }


                    JSONObject conductorInfo = jsonObject.getJSONObject("conductor");
                    if (conductorInfo != null) {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductorBO = classSharedPreferences.getConductor();

                        // Plate sync. A server value of "null", which is what getString gives for
                        // a JSON null, unassigns the vehicle if one was stored; a different
                        // non-null value replaces it. Example: stored "0" with server "ABC123"
                        // gives the Asignación dialog, and stored "ABC123" with server null gives
                        // Desasignado. Each change is saved before its dialog appears.
                        String bandAsignacionPlacaAux = bandAsignacionPlaca;
                        if (!bandAsignacionPlacaAux.equals("1")) {
                            String placaActual = conductorBO.getPlacaVehiculoAsignado();
                            String nuevaPlaca = conductorInfo.getString("placaVehiculoAsignado");
                            if (!"null".equals(nuevaPlaca)) {
                                if (!nuevaPlaca.equals(placaActual)) {
                                    conductorBO.setPlacaVehiculoAsignado(nuevaPlaca);
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Asignación", "Nuevo vehículo asignado por la empresa");
                                }
                            } else {
                                if (!placaActual.equals("0")) {
                                    conductorBO.setPlacaVehiculoAsignado("0");
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Desasignado", "El vehículo fue desasignado por la empresa");
                                }
                            }
                        }
                        // The trailer plate follows the same rules with its own flag, so one reply
                        // can raise two dialogs, each of which restarts the screen.
                        String bandAsignacionTrailerAux = bandAsignacionTrailer;
                        if (!bandAsignacionTrailerAux.equals("1")) {

                            String trialler = conductorBO.getPlacaTrailer();
                            String trilerNuevo = conductorInfo.getString("placaTrailer");

                            if (!"null".equals(trilerNuevo)) {
                                if (!trilerNuevo.equals(trialler)) {
                                    conductorBO.setPlacaTrailer(trilerNuevo);
                                    classSharedPreferences.setConductorActual(conductorBO);

                                    lanzarAsignacionEmpresa("Asignación", "Nuevo trailer asignado por la empresa");

                                }
                            } else {
                                if (!trialler.equals("0")) {
                                    conductorBO.setPlacaTrailer("0");
                                    classSharedPreferences.setConductorActual(conductorBO);
                                    lanzarAsignacionEmpresa("Desasignado", "El trailer fue desasignado por la empresa");
                                }
                            }
                        }

                        try {
                            // Tracking follows the server. "1" stores flag 1 and starts the
                            // location service if it is not running; anything else stores 0 and
                            // stops the service if it is running. A missing bandColectorData key
                            // skips this block and leaves tracking unchanged.
                            boolean serviceRunning = UtilidadesCabina.isLocationServiceRunning(getApplicationContext());
                            String bandColectorData = conductorInfo.getString("bandColectorData");
                            if (bandColectorData.equals("1")) {
                                classSharedPreferences.setBandRastreoViaje(1);
                                if (!serviceRunning) {

                                    UtilidadesCabina.startLocationService(getApplicationContext());
                                }
                            } else {
                                classSharedPreferences.setBandRastreoViaje(0);
                                if (serviceRunning) {

                                    UtilidadesCabina.stopLocationService(getApplicationContext());
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                    try {

                        // The risk level is read from the raw reply passed in, not from the object
                        // returned by Utilidades. It is stored, then BROADCAST_NIVEL_RIESGO is
                        // sent with CLAVE_BROADCAST set to ERROR_IMAGEN. A missing key only prints
                        // the error.
                        int nivelRiesgoConductor = jsonArray.getInt("nivelRiesgoConductor");
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setNivelRiesgoConductor(nivelRiesgoConductor);
                        Intent miIntent = new Intent("BROADCAST_NIVEL_RIESGO");
                        miIntent.putExtra("CLAVE_BROADCAST", "ERROR_IMAGEN");
                        sendBroadcast(miIntent);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {


            e.printStackTrace();


        }


    }


    /**
     * Non-cancellable notice of a plate change. Entendido finishes the instance in the static
     * field and starts a new CirculoServicioActivity, so the menu and checks are rebuilt with the
     * new plate.
     */
    public void lanzarAsignacionEmpresa(String titulo, String mensaje) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(mensaje);

        alertDialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CirculoServicioActivity.circuloServicioActivity != null) {
                    CirculoServicioActivity.circuloServicioActivity.finish();
                }

                Intent intentReinicarActividad = new Intent(getApplicationContext(), CirculoServicioActivity.class);
                startActivity(intentReinicarActividad);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * On "ok", parses the company list and reads the web service of the first entry when the list
     * is not empty. Parse errors are printed.
     */
    private void procesarRespuestaConsultaEmpresas(JSONObject parametrosEnvio) {
        if (parametrosEnvio != null) {

            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = parametrosEnvio.getString("respuesta");
                if (respuesta.equals("ok")) {


                    List<EmpresasBO> empresasBOS = Utilidades.obtenerEmpresas(parametrosEnvio.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS), getApplicationContext());
                    int cantidadEmpresas = empresasBOS.size();
                    if (cantidadEmpresas > 0) {
                        String webService = empresasBOS.get(0).getWebService();

                    }


                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        }

    }
}
