/*
 * Main screen for a driver in delivery mode. onCreate sends a batch of server and sync requests;
 * each passes an action name that broadcastReceiver listens for, and each reply is dispatched as
 * JSON to a procesar or porcesar method. Shared state lives mostly in ClassSharedPreferences:
 * driver, current despacho, jornada id, alert flags and process mode. The static principalActivity
 * field lets dialog handlers finish the running screen and start a fresh one. The activity binds
 * to UbicacionService between onStart and onStop, schedules a persisted location job, and keeps a
 * service-hours card that compares elapsed driving or rest time with the jornada's limits.
 */
package com.norrimex.logivim.GUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norrimex.logivim.AdminGastos.HistoricoGastoActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.BO.JornadaHs;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HoraServicioBusiness;
import com.norrimex.logivim.BaseDatos.Business.JornadaHsBusiness;
import com.norrimex.logivim.BaseDatos.Business.MensajeBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Fragmentos.NavegacionFragment;
import com.norrimex.logivim.GUI.Fragmentos.RepartoFragment;
import com.norrimex.logivim.GUI.HorasServicio.HorasServicioActivity;
import com.norrimex.logivim.GUI.PQR.PQRActivity;
import com.norrimex.logivim.GUI.Registro.DetalleInscripcionActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.JobUbicacion;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.AutoStarHelper;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalRepartoActivity extends AppCompatActivity {
    /**
     * Holds this activity so anonymous listeners and the receiver can pass it to
     * Utilidades.manejoDialogoProgreso, which opens and closes the shared progress dialog.
     */
    Activity activity;
    /**
     * Static, so it keeps whichever instance ran onCreate last. Dialog handlers call finish on it
     * before starting a new PrincipalRepartoActivity, so only the fresh copy stays on the back
     * stack.
     */
    public static PrincipalRepartoActivity principalActivity;
    private DrawerLayout drawerLayout;
    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected. onStop unbinds without
     * clearing it, so code that reads it later must still check mBound or null.
     */
    private UbicacionService mService = null;
    /**
     * True only while a connection from onStart is live. onStop checks it so unbindService is
     * never called without a matching successful bind.
     */
    private boolean mBound = false;
    String direccionBLE = "";
    /**
     * Both version fields keep "0" when the package lookup in onCreate fails. They are sent to the
     * constants download so the server sees the installed build.
     */
    String versionName = "0";
    String versionCode = "0";
    /**
     * Loaded by configuracionJornada from the id stored in preferences. cargarTiempos reads its
     * start hour and limits, and the hours broadcast refreshes the card only when this is
     * non-null.
     */
    JornadaHs jornadaHs;
    /**
     * Created by manejoDialogoProgreso with mode 2 just before a request. The receiver hands it
     * back with mode 1 when the matching reply arrives.
     */
    ProgressDialog progressDialog;
    private static final int ID_JOB_COLTANQUES = 29;
    /**
     * Used as the JobScheduler job id. Scheduling again with the same id replaces the pending job
     * instead of adding a second one.
     */
    private static final int ID_JOB_UBICACION = 30;
    Button buttonGooglePlay;
    EnvioMacroBO envioMacroBO;

    /**
     * Request code for the location permission prompt, checked again in
     * onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_reparto);
        // Both references are set before any request goes out, so replies handled later always
        // find a valid activity and instance.
        activity = this;
        principalActivity = this;
        Intent intent = new Intent();
        String packageName = this.getPackageName();
        // When the app is not exempt from battery optimization, the system exemption prompt opens
        // on every launch until the user grants it. The package: URI targets this app only.
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
        try {
            // versionCode comes from the int field of PackageInfo and is turned into a string for
            // the request parameters.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The receiver must be registered before the requests below are sent.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app, and onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        // All of these run on the main thread, one after another. Each network helper only queues
        // its request, and its result arrives later through broadcastReceiver.
        verificacionDireccionLogiVIM();
        configurarVistas();
        vefificarDespacho();
        verificarActualizacion();
        configuracionJornada();
        verificacionUbicacion();
        descargarConstantes();
        descargarConstantesControlGastos();
        sincronizarInformacionCritica();
        // Each onCreate schedules the location job again. Because the id is the same, this
        // replaces the pending job and restarts its 30-minute minimum delay.
        configurarWorks();
        jobServicio();
        AutoStarHelper.getInstance().getAutoStartPermission(this);
    }

    /**
     * Asks only when one of the two location permissions is missing. Nothing waits for the answer;
     * the location service is bound in onStart either way.
     */
    private void verificacionUbicacion() {
        if (checkPermissions()) {
        } else {
            requestPermissions();
        }
    }

    private boolean checkPermissions() {
        // Returns true only when both coarse and fine location are granted. Either one missing
        // returns false and triggers the combined request.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is looked at. A grant leads to no extra action, so
        // location still depends on the service binding.
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    private void configurarWorks() {
        // Hands scheduling of the app's background work to Utilidades with the application
        // context, so it does not hold on to this activity.
        Utilidades.configurarWorks(getApplicationContext());
    }

    private void sincronizarInformacionCritica() {
        try {
            // onCreate already runs on the UI thread, so runOnUiThread runs the block right away.
            // Any exception thrown is swallowed, and the reply arrives under
            // BROADCAST_SINCRONIZAR_INFORMACION_CRITICA.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilidades.sincronizarInformacionCritica("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA", getApplicationContext());
                }
            });
        } catch (Exception ec) {
        }
    }

    private void descargarConstantesControlGastos() {
        try {
            // The reply arrives under BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM and
            // goes to porcesarDescargaConstantesControlGastos.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilidades.downloadServerControlGastos("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM", getApplicationContext());
                }
            });
        } catch (Exception ec) {
        }
    }

    private void descargarConstantes() {
        try {
            // Sends the installed versionCode and versionName with the request. The reply goes to
            // procesarDescargaConstantes, which can switch the app into the last-mile screen or
            // update the assigned plates.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilidades.downloadServerConstantes("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP", getApplicationContext(), versionCode, versionName);
                }
            });
        } catch (Exception ec) {
        }
    }

    private void verificacionDireccionLogiVIM() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cedula parameter is fixed at "0" rather than the driver's own. The reply
                // under BROADCAST_CONSULTAR_EMPRESA_RNDC goes to
                // procesarRespuestaConsultaEmpresas.
                HashMap<String, String> parametros = new HashMap<>();
                parametros.put(Constantes.CONDUCTOR_CEDULA, "0");
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosNorrimexRNDC("api/Empresa/Consultar", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_EMPRESA_RNDC");
            }
        });
    }

    /**
     * Cancels the location job if Utilidades reports it as scheduled, and does nothing otherwise.
     * Any failure is only printed.
     */
    private void iniciarJobServicio() {
        try {
            boolean isWorkScheduled = Utilidades.isJobActive(getApplicationContext(), ID_JOB_UBICACION);
            if (isWorkScheduled) {
                JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.cancel(ID_JOB_UBICACION);
                Log.d("JobUbicacion", "finalizarJob");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jobServicio() {
        try {
            ComponentName serviceComponent = new ComponentName(getApplicationContext(), JobUbicacion.class);
            // The job runs JobUbicacion after at least 30 minutes, on any network. setPersisted
            // keeps it across reboots, which JobScheduler allows only when the app holds the
            // boot-completed permission; otherwise schedule throws and the catch logs the message.
            JobInfo.Builder builder = new JobInfo.Builder(ID_JOB_UBICACION, serviceComponent);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true);
            builder.setMinimumLatency(TimeUnit.MINUTES.toMillis(30));
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // RESULT_SUCCESS means only that the job was accepted, not that it ran. Both outcomes
            // are just logged.
            int resultCode = scheduler.schedule(builder.build());
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                Log.d("JobUbicacion", "RESULT_SUCCESS");
            } else {
                Log.d("JobUbicacion", "Job a Fallado");
            }
        } catch (Exception e) {
            Log.d("JobUbicacion", "Exception" + e.getMessage());
        }
    }

    private void configuracionJornada() {
        // The full card and the minimized card act as a toggle: closing the full card shows the
        // minimized one, and tapping the minimized one brings the full card back.
        ImageButton imageButtonCerrarHs = (ImageButton) findViewById(R.id.imageButtonCerrarHS);
        imageButtonCerrarHs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardView cardView = findViewById(R.id.CardHorasServicio);
                cardView.setVisibility(View.GONE);
                CardView cardViewMinimizado = findViewById(R.id.cardtHoraManejoMin);
                cardViewMinimizado.setVisibility(View.VISIBLE);
            }
        });

        CardView cardHsMin = findViewById(R.id.cardtHoraManejoMin);
        cardHsMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardView cardHs = findViewById(R.id.CardHorasServicio);
                cardHs.setVisibility(View.VISIBLE);
                CardView cardHsMin = findViewById(R.id.cardtHoraManejoMin);
                cardHsMin.setVisibility(View.GONE);
            }
        });

        CardView cardHs = findViewById(R.id.CardHorasServicio);
        // Tapping the full card opens the hours-of-service screen and finishes this one, so going
        // back does not return here.
        cardHs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nuevaActividad = new Intent(PrincipalRepartoActivity.this, HorasServicioActivity.class);
                startActivity(nuevaActividad);
                finish();
            }
        });

        // Runs at once because callers are already on the UI thread. procesarRespuestaJornadaHS
        // calls this whole method again, which sets up the three listeners again; that is harmless
        // because setOnClickListener replaces the old ones.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                long idJornadaHs = classSharedPreferences.getIdJornadaHs();
                JornadaHsBusiness jornadaHsBusiness = new JornadaHsBusiness(getApplicationContext());
                try {
                    jornadaHs = jornadaHsBusiness.consultarJornadaXid(idJornadaHs);
                    // When a jornada is found, the compact card shows and times are computed. When
                    // none is found, both cards hide and jornadas are requested from the server;
                    // the reply calls configuracionJornada again, and an empty lookup then sends
                    // another request.
                    if (jornadaHs != null) {
                        CardView cardView = findViewById(R.id.CardHorasServicio);
                        cardView.setVisibility(View.GONE);
                        CardView cardViewMinimizado = findViewById(R.id.cardtHoraManejoMin);
                        cardViewMinimizado.setVisibility(View.VISIBLE);
                        cargarTiempos();
                    } else {
                        CardView cardView = findViewById(R.id.CardHorasServicio);
                        cardView.setVisibility(View.GONE);
                        CardView cardViewMinimizado = findViewById(R.id.cardtHoraManejoMin);
                        cardViewMinimizado.setVisibility(View.GONE);
                        sincronizarConstantesHoraServicio();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    lanzarDialogoErrorLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works out how long the driver has been in the current driving or stopped state since today's
     * jornada start. It writes the result to both cards and the stored state text, and plays one
     * alert per overrun. Reads jornadaHs, so it must run only after that field is set.
     */
    private void cargarTiempos() {
        try {
            ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
            // Defaults to 2, stopped, when the stored state cannot be read.
            int estado = 2;
            try {
                estado = cs.getEstadoHorasServicio();
                // State 0 means no period is open yet. The stored state is set to 2, and a stopped
                // record (tipo 2, estado 1, end 0, idWeb 0) starting now is inserted for the
                // driver and plate. The local estado stays 0, so the title switch below matches no
                // case and the title is left as it is.
                if (estado == 0) {
                    try {
                        cs.setEstadoHorasServicio(2);
                        ConductorBO conductorBO = cs.getConductor();
                        Date fecha = new Date();
                        Long fecha_ms = fecha.getTime();
                        Utilidades utilidades = new Utilidades();
                        String fechaS = utilidades.getFormattedDateTime(fecha);
                        HorasServicio hs = new HorasServicio();
                        hs.setIdWeb(0);
                        hs.setIdConductor(conductorBO.getIdBaseDatos());
                        hs.setPlaca(conductorBO.getPlacaVehiculoAsignado());
                        hs.setTipo(2);
                        hs.setFechaInicio(fecha_ms);
                        hs.setFechaFin(0);
                        hs.setFecha(fechaS);
                        hs.setEstado(1);
                        HoraServicioBusiness hsb = new HoraServicioBusiness(getApplicationContext());
                        try {
                            hsb.crearRegistroHoraServicio(hs);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ec) {
                        cs.setEstadoHorasServicio(2);
                        ConductorBO conductorBO = cs.getConductor();
                        Date fecha = new Date();
                        Long fecha_ms = fecha.getTime();
                        Utilidades utilidades = new Utilidades();
                        String fechaS = utilidades.getFormattedDateTime(fecha);
                        HorasServicio hs = new HorasServicio();
                        hs.setIdWeb(0);
                        hs.setIdConductor(conductorBO.getIdBaseDatos());
                        hs.setPlaca(conductorBO.getPlacaVehiculoAsignado());
                        hs.setTipo(2);
                        hs.setFechaInicio(fecha_ms);
                        hs.setFechaFin(0);
                        hs.setFecha(fechaS);
                        hs.setEstado(1);
                        HoraServicioBusiness hsb = new HoraServicioBusiness(getApplicationContext());
                        try {
                            hsb.crearRegistroHoraServicio(hs);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ec) {
                cs.setEstadoHorasServicio(2);
                ConductorBO conductorBO = cs.getConductor();
                Date fecha = new Date();
                Long fecha_ms = fecha.getTime();
                Utilidades utilidades = new Utilidades();
                String fechaS = utilidades.getFormattedDateTime(fecha);
                HorasServicio hs = new HorasServicio();
                hs.setIdWeb(0);
                hs.setIdConductor(conductorBO.getIdBaseDatos());
                hs.setPlaca(conductorBO.getPlacaVehiculoAsignado());
                hs.setTipo(2);
                hs.setFechaInicio(fecha_ms);
                hs.setFechaFin(0);
                hs.setFecha(fechaS);
                hs.setEstado(1);
                HoraServicioBusiness hsb = new HoraServicioBusiness(getApplicationContext());
                try {
                    hsb.crearRegistroHoraServicio(hs);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            TextView textViTituloHS = (TextView) findViewById(R.id.textViTituloHS);
            // 1 is shown as moving, 2 as stopped and 3 as active pause. Any other value leaves the
            // title text unchanged.
            switch (estado) {
                case 1:
                    textViTituloHS.setText("MOVIMIENTO");
                    break;
                case 2:
                    textViTituloHS.setText("DETENIDO");
                    break;
                case 3:
                    textViTituloHS.setText("PAUSA ACTIVA");
                    break;
            }
            int tiempoConduccionTotalMinutos = jornadaHs.getTiempoConduccionTotal();
            // Limits are stored in minutes and converted to milliseconds. For example, a
            // continuous-driving limit of 240 minutes becomes 240 × 60 × 1000 = 14,400,000 ms.
            long tiempoDescansoMinutos = jornadaHs.getTiempoDescanso();
            long tiempoConduccionSeguidoMinutos = jornadaHs.getTiempoConduccionSeguido();
            long tiempoDescanso = tiempoDescansoMinutos * 60 * 1000;
            long tiempoConduccion = tiempoConduccionSeguidoMinutos * 60 * 1000;
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH starts at zero, so 1 is added. Single-digit months and days get a
            // leading zero so the text can be parsed as a date-time: month 3 becomes "03".
            int mes = c.get(Calendar.MONTH);
            mes = mes + 1;
            String mesS;
            if (mes < 10) {
                mesS = "0" + Integer.toString(mes);
            } else {
                mesS = Integer.toString(mes);
            }
            int dia = c.get(Calendar.DAY_OF_MONTH);
            String diaS;
            if (dia < 10) {
                diaS = "0" + Integer.toString(dia);
            } else {
                diaS = Integer.toString(dia);
            }
            Utilidades utilidades = new Utilidades();
            String fechaActualS = Integer.toString(year) + "-" + mesS + "-" + diaS + " " + "23:59:59";
            Date fechaActual = utilidades.getDateObjectFromDateTime(fechaActualS);
            long fechaActualMS = fechaActual.getTime();
            // Today's date plus the jornada's start hour and ":00" seconds gives the moment the
            // working day begins. Periods are counted from that moment.
            String fechaInicioJornadaS = Integer.toString(year) + "-" + mesS + "-" + diaS + " " + jornadaHs.getHoraInicio() + ":00";
            Date fecha = new Date();
            Long fechaMS = fecha.getTime();
            String fechaPasadaS = utilidades.getFormattedDateTime(fecha);
            Date fechaInicioJornada = utilidades.getDateObjectFromDateTime(fechaInicioJornadaS);
            long fechaInicioJornadaMS = fechaInicioJornada.getTime();
            // Before today's jornada starts, both time labels show placeholders and neither the
            // bars nor the alerts change.
            if (fechaMS < fechaInicioJornadaMS) {
                TextView textVieHoraActualHS = (TextView) findViewById(R.id.textVieHoraActualHS);
                textVieHoraActualHS.setText("--:--");
                TextView textViewHoraActualMin = (TextView) findViewById(R.id.textViewHoraActualMin);
                textViewHoraActualMin.setText("--:--");
            } else {
                List<HorasServicio> listaHorasManejoActivo = new ArrayList<>();
                HoraServicioBusiness hsb = new HoraServicioBusiness(getApplicationContext());
                ConductorBO conductorBO = cs.getConductor();
                listaHorasManejoActivo = hsb.consultarHoraServicioActiva(conductorBO.getIdBaseDatos());
                int banAlertaMovimiento = 0;
                int hsMovimiento = 0;
                // Any open record of tipo 1, moving, means the driver is driving. Then elapsed
                // time is measured from the end of the stop records; otherwise from their start.
                for (HorasServicio hs : listaHorasManejoActivo) {
                    int tipo = hs.getTipo();
                    if (tipo == 1) {
                        hsMovimiento++;
                    }
                }
                if (hsMovimiento > 0) {
                    listaHorasManejoActivo = new ArrayList<>();
                    listaHorasManejoActivo = hsb.consultarHoraServicioDetencion(conductorBO.getIdBaseDatos());
                    long fecha1 = 0;
                    long fecha2 = 0;
                    long diferenciaMS = 0;
                    // For each stop record returned, adds now minus its end time, or now minus the
                    // jornada start when the stop ended before the day began. Example: one stop
                    // ended 90 minutes ago and the jornada began 5 hours ago, so this adds
                    // 5,400,000 ms, shown from 5,400 seconds. Several records add up together.
                    for (HorasServicio hs : listaHorasManejoActivo) {
                        long finalS = hs.getFechaFin();
                        if (finalS < fechaInicioJornadaMS) {
                            fecha1 = fechaMS;
                            fecha2 = fechaInicioJornadaMS;
                            diferenciaMS += fecha1 - fecha2;
                        } else {
                            fecha1 = fechaMS;
                            fecha2 = hs.getFechaFin();
                            diferenciaMS += fecha1 - fecha2;
                        }
                    }
                    long diferenciaSeg = diferenciaMS / 1000;
                    String mensajeTiempo = Utilidades.convertSecondsToHMmSs(diferenciaSeg);
                    TextView textVieHoraActualHS = (TextView) findViewById(R.id.textVieHoraActualHS);
                    textVieHoraActualHS.setText(mensajeTiempo);
                    TextView textViewHoraActualMin = (TextView) findViewById(R.id.textViewHoraActualMin);
                    textViewHoraActualMin.setText(mensajeTiempo);
                    cs.setEstadoActualHoraManejo(mensajeTiempo);
                    // Percent of the continuous-driving limit: 90 minutes against 240 gives
                    // 5,400,000 × 100 / 14,400,000 = 37, a green bar. A zero limit throws
                    // ArithmeticException, which the outer catch absorbs, so the bars stay as they
                    // were.
                    int porcentaje = (int) (diferenciaMS * 100 / tiempoConduccion);
                    actualizarProgressBar(1, porcentaje);
                    actualizarProgressBar(2, porcentaje);
                    // Above 100% the driving alert sounds once. The stored flag stops it from
                    // repeating on later refreshes, and it is cleared as soon as the percentage
                    // drops back to 100 or less, so the next overrun alerts again.
                    if (porcentaje > 100) {
                        banAlertaMovimiento = cs.getBandAlertaEnMovimiento();
                        if (banAlertaMovimiento != 1) {
                            cs.setBandAlertaEnMovimiento(1);
                            AplicationClass miAplicacion = (AplicationClass) getApplication();
                            miAplicacion.sonidoHorasManejo(conductorBO.getNombre(), "Atención tome un descanso por su seguridad");
                        }
                    } else {
                        cs.setBandAlertaEnMovimiento(0);
                    }
                } else {
                    listaHorasManejoActivo = new ArrayList<>();
                    listaHorasManejoActivo = hsb.consultarHoraServicioDetencion(conductorBO.getIdBaseDatos());
                    long fecha1 = 0;
                    long fecha2 = 0;
                    long diferenciaMS = 0;
                    // In the rest branch each stop record adds now minus its start time, limited
                    // to the jornada start. Example: a stop that began 30 minutes ago, with a
                    // 15-minute rest limit, gives 1,800,000 × 100 / 900,000 = 200%: a red bar and
                    // the rest-complete alert.
                    for (HorasServicio hs : listaHorasManejoActivo) {
                        long inicialS = hs.getFechaInicio();
                        if (inicialS < fechaInicioJornadaMS) {
                            fecha2 = fechaInicioJornadaMS;
                            fecha1 = fechaMS;
                            diferenciaMS += fecha1 - fecha2;
                        } else {
                            fecha2 = hs.getFechaInicio();
                            fecha1 = fechaMS;
                            diferenciaMS += fecha1 - fecha2;
                        }
                    }
                    long diferenciaSeg = diferenciaMS / 1000;
                    String mensajeTiempo = Utilidades.convertSecondsToHMmSs(diferenciaSeg);
                    TextView textVieHoraActualHS = (TextView) findViewById(R.id.textVieHoraActualHS);
                    textVieHoraActualHS.setText(mensajeTiempo);
                    TextView textViewHoraActualMin = (TextView) findViewById(R.id.textViewHoraActualMin);
                    textViewHoraActualMin.setText(mensajeTiempo);
                    cs.setEstadoActualHoraManejo(mensajeTiempo);
                    int porcentaje = (int) (diferenciaMS * 100 / tiempoDescanso);
                    actualizarProgressBar(1, porcentaje);
                    actualizarProgressBar(2, porcentaje);
                    // The rest alert uses its own flag, separate from the driving flag, so each
                    // state alerts once per overrun no matter what the other has done.
                    if (porcentaje > 100) {
                        banAlertaMovimiento = cs.getBandAlertaDescaso();
                        if (banAlertaMovimiento != 1) {
                            cs.setBandAlertaDescanso(1);
                            AplicationClass miAplicacion = (AplicationClass) getApplication();
                            miAplicacion.sonidoHorasManejo(conductorBO.getNombre(), "Atención se ha cumplido el tiempo de descanso");
                        }
                    } else {
                        cs.setBandAlertaDescanso(0);
                    }
                }
            }
        } catch (Exception ec) {
            String mensaje = ec.getMessage();
        }
    }

    /**
     * tipoHS 1 updates the bar on the minimized card and 2 updates the bar on the full card. Any
     * other value does nothing. ProgressBar limits the value to its own range, so 200% still shows
     * a full bar.
     */
    private void actualizarProgressBar(int tipoHS, int porcentaje) {
        final int perfilColorAccent = getResources().getColor(R.color.colorAccent);
        switch (tipoHS) {
            case 1:
                ProgressBar progressActualCard;
                progressActualCard = findViewById(R.id.progressBarActualMin);
                progressActualCard.setProgress(porcentaje);
                // Color bands: above 80 is red, 51 to 80 is the accent color, and 50 or less is
                // green. For example, 80 is accent and 81 is red. SRC_IN tints the bar's drawable
                // while keeping its shape.
                if (porcentaje > 80) {
                    Drawable drawableprogress = progressActualCard.getProgressDrawable();
                    drawableprogress.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                } else if (porcentaje > 50 && porcentaje <= 80) {
                    Drawable drawableprogress = progressActualCard.getProgressDrawable();
                    drawableprogress.setColorFilter(perfilColorAccent, PorterDuff.Mode.SRC_IN);
                } else {
                    Drawable drawableprogress = progressActualCard.getProgressDrawable();
                    drawableprogress.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                }
                break;
            case 2:
                ProgressBar progressHsCard;
                progressHsCard = findViewById(R.id.progressBarCardHs);
                progressHsCard.setProgress(porcentaje);
                if (porcentaje > 80) {
                    Drawable drawableprogress = progressHsCard.getProgressDrawable();
                    drawableprogress.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                } else if (porcentaje > 50 && porcentaje <= 80) {
                    Drawable drawableprogress = progressHsCard.getProgressDrawable();
                    drawableprogress.setColorFilter(perfilColorAccent, PorterDuff.Mode.SRC_IN);
                } else {
                    Drawable drawableprogress = progressHsCard.getProgressDrawable();
                    drawableprogress.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts UbicacionService if it is not running. The connection callback
        // below then starts location updates each time the activity becomes visible.
        Intent intent = new Intent(this, UbicacionService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding stops delivery of service callbacks for this activity, but location updates
        // are not stopped here; only onDestroy and the logout reply do that.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast to LocalBinder works because the service runs in this process and returns
            // its local binder. Location updates are requested before mBound is set.
            UbicacionService.LocalBinder binder = (UbicacionService.LocalBinder) service;
            mService = binder.getService();
            mService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty or missing current despacho counts as 0.
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        String despachoActual = cs.getDespachoActual();
        long despacho = 0;
        if (despachoActual != null) {
            if (!despachoActual.equals("")) {
                despacho = Long.parseLong(despachoActual);
            }
        }
        // Location updates stop only when there is no active despacho and no history record with
        // state 2. Otherwise tracking goes on after this screen is destroyed.
        if (despacho <= 0) {
            HistoricoEjecucionBusiness hsb = new HistoricoEjecucionBusiness(getApplicationContext());
            try {
                List<?> lista = hsb.consultarHistoricoXestado(2);
                if (lista.size() > 0) {
                } else {
                    mService.removeLocationUpdates();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Wrapped in a try so a receiver that is no longer registered only logs an error
            // instead of crashing during teardown.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception exc) {
            Log.e("Exception", exc.getMessage());
        }
    }

    private void vefificarDespacho() {
        final ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = cs.getConductor();
        String despachoActual = cs.getDespachoActual();
        DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
        try {
            // Offers the new-despacho dialog only when at least one despacho is waiting to be
            // notified and the stored current despacho is exactly "0". Query failures are just
            // printed.
            List<DespachoBO> lista = despachoBusiness.consultarDespachosXnotificacion(conductorBO.getIdBaseDatos());
            if (lista.size() > 0) {
                if (despachoActual.equals("0")) {
                    lanzarDialogoDespachoNuevo();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void lanzarDialogoDespachoNuevo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalRepartoActivity.this, R.style.yourDialog);
        // Set the alert dialog title
        builder.setTitle("Nuevo despacho");
        // Display a message on alert dialog
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Choosing Yes fetches the despacho from the server, and No just closes the dialog. The
        // same dialog can be opened from the truck icon in the options menu.
        builder.setMessage("Tiene asignado un nuevo despacho. ¿Desea consultarlo?");
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consultarDespacho();
            }
        });
        // Display a negative button on alert dialog
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Finally, make the alert dialog using builder
        AlertDialog dialog = builder.create();
        // Display the alert dialog on app interface
        dialog.show();
    }

    private void consultarDespacho() {
        Utilidades utilidades = new Utilidades();
        // The progress dialog opens before the request and is closed by the receiver when
        // BROADCAST_CONSULTAR_DESPACHO_PRINCIPAL arrives.
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        // The stored despacho is cleared before the query, so a failed or empty reply leaves the
        // driver with none. procesarRespuestaDespacho writes the new one.
        cs.limpiarDespachoBO();
        ConductorBO conductorBO = cs.getConductor();
        HashMap<String, String> parametros = new HashMap<>();
        // Identifies the request by driver id, assigned plate, company id and Android device id,
        // all taken from the stored driver and preferences.
        parametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
        parametros.put(Constantes.DESPACHO_PLACA, conductorBO.getPlacaVehiculoAsignado());
        parametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.getIdEmpresa()));
        parametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, cs.getIdDispositivoAndroid());
        ComunicacionVolley cv = new ComunicacionVolley();
        cv.enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_DESPACHO_PRINCIPAL");
    }

    private void configurarVistas() {
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        String banderaCancelada = cs.getBanderaDespachoCancelada();
        // A missing or empty flag counts as "FALSE", so only the exact text "TRUE" shows the
        // cancellation dialog. The screen is always set up afterwards.
        if (banderaCancelada == null || banderaCancelada.equals("")) {
            banderaCancelada = "FALSE";
        }
        if (banderaCancelada.equals("TRUE")) {
            lanzarDialogoDespachoCancelado();
        }
        configurarPantalla();
    }

    private void sincronizarConstantesHoraServicio() {
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = cs.getConductor();
        try {
            Utilidades utilidades = new Utilidades();
            HashMap<String, String> parametros = new HashMap<>();
            // Only the driver id is sent. The reply under BROADCAST_CONSULTAR_JORNADA_HS goes to
            // procesarRespuestaJornadaHS.
            parametros.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.getIdBaseDatos()));
            final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("consultarJornadasApi", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_JORNADA_HS");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        // Tab order comes from the order of insertion: position 0 is RepartoFragment and position
        // 1 is NavegacionFragment, with these titles on the tabs.
        adapter.addFragment(new RepartoFragment(), "Circulo de Servicio");
        adapter.addFragment(new NavegacionFragment(), "Navegación");
        viewPager.setAdapter(adapter);
    }

    private void configurarPantalla() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar_Principal);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerPrincipal);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsPrincipal);
        // setupWithViewPager builds one tab per adapter page and takes the titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        final NavigationView menuSideNavegacion = (NavigationView) findViewById(R.id.navviewreparto);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navviewreparto);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // The menu icon replaces the up arrow. onOptionsItemSelected opens the drawer when
            // android.R.id.home is tapped.
            actionbar.setHomeAsUpIndicator(R.mipmap.ic_menu);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = cs.getCodigoCliente();
        // For any client code other than "LOGIVIM", the PQR and last-mile entries are hidden from
        // the drawer.
        if (!codigoCliente.equals("LOGIVIM")) {
            Menu menu = menuSideNavegacion.getMenu();
            MenuItem menuPQR = menu.findItem(R.id.menupqr);
            menuPQR.setVisible(false);
            MenuItem menuUltimaMilla = menu.findItem(R.id.menuultimamilla);
            menuUltimaMilla.setVisible(false);
        }
        try {
            ConstantesVimBusiness cb = new ConstantesVimBusiness(getApplicationContext());
            // Constants of type "3000" with subtypes "1" and "2" rename the vehicle and trailer
            // inspection entries for this client. If none exist or the lookup fails, the titles
            // from the menu resource stay.
            List<ConstantesVIM> lista = cb.consultarConstantesEspecificaActiva("3000", "1", codigoCliente, "1");
            if (lista.size() > 0) {
                String nombreItem = lista.get(0).getNombre();
                menuSideNavegacion.getMenu().findItem(R.id.menuayuda).setTitle(nombreItem);
            }
            lista = cb.consultarConstantesEspecificaActiva("3000", "2", codigoCliente, "1");
            if (lista.size() > 0) {
                String nombreItem = lista.get(0).getNombre();
                menuSideNavegacion.getMenu().findItem(R.id.menuainspecciontrailer).setTitle(nombreItem);
            }
        } catch (Exception ec) {
        }
        menuSideNavegacion.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                int id = menuItem.getItemId();
                // The last-mile entry asks for confirmation first. The request is sent only after
                // the user accepts.
                if (id == R.id.menuultimamilla) {
                    try {
                        dialogoUltimaMilla();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                } else if (id == R.id.menupqr) {
                    Intent intent = new Intent(PrincipalRepartoActivity.this, PQRActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menumisdatos) {
                    Intent intent = new Intent(PrincipalRepartoActivity.this, ConductorActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuayuda) {
                    ConductorBO conductorBO = cs.getConductor();
                    String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();
                    // A plate of "0" means no vehicle is assigned, which is how
                    // procesarDescargaConstantes writes an unassignment.
                    if (placaVehiculo.equals("0")) {
                        Toast.makeText(getApplicationContext(), "No cuenta con un vehículo asignado", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PrincipalRepartoActivity.this, InspeccionVehiculo.class);
                        startActivity(intent);
                    }
                } else if (id == R.id.menuainspecciontrailer) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductor = classSharedPreferences.getConductor();
                    String placaTrailer = conductor.getPlacaTrailer();
                    // The trailer uses the same "0" convention as the vehicle plate.
                    if (placaTrailer.equals("0")) {
                        Toast.makeText(getApplicationContext(), "No cuenta con un trailer asignado", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PrincipalRepartoActivity.this, InspeccionTrailer.class);
                        startActivity(intent);
                    }
                } else if (id == R.id.menuchat) {
                    Intent intent = new Intent(PrincipalRepartoActivity.this, ChatActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuhs) {
                    // The hours, expenses and exit entries finish this screen after starting their
                    // target, so back does not return here. The other entries keep it on the
                    // stack.
                    Intent intent = new Intent(PrincipalRepartoActivity.this, HorasServicioActivity.class);
                    startActivity(intent);
                    finish();
                } else if (id == R.id.menuarl) {
                    Intent intent = new Intent(PrincipalRepartoActivity.this, DetalleInscripcionActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menugastos) {
                    Intent intent = new Intent(PrincipalRepartoActivity.this, HistoricoGastoActivity.class);
                    startActivity(intent);
                    finish();
                } else if (id == R.id.menusalir) {
                    Intent intent = new Intent(PrincipalRepartoActivity.this, ContactoActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Every choice closes the drawer. Returning false means the tapped item is not
                // marked as selected.
                drawerLayout.closeDrawers();
                return false;
            }
        });
    }

    private void dialogoUltimaMilla() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalRepartoActivity.this, R.style.yourDialog);
        // Set the alert dialog title
        builder.setTitle("Atención");
        // Display a message on alert dialog
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // There is only a positive button. Dismissing the dialog any other way sends nothing.
        builder.setMessage("Si realiza este cambio solo recibirá ordenes de servicio");
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = cs.getConductor();
                long idConductor = conductorBO.getIdBaseDatos();
                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, PrincipalRepartoActivity.this, null);
                HashMap<String, String> parametros = new HashMap<>();
                // Sets the driver's last-mile flag to 1 with update type 1. The reply under
                // BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM goes to
                // procesarRespuestaActualizarConductor, which switches to UltimaMillaActivity.
                parametros.put(Constantes.ID_COND_VARIABLES_CRITICAS_JSON, Long.toString(idConductor));
                parametros.put(Constantes.TIPO_UPDATE_VARIABLES_CRITICAS_JSON, "1");
                parametros.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, "1");
                final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosServidorLogiVIM("actualizarConductor", parametros, getApplicationContext(), "BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM");
            }
        });
        // Finally, make the alert dialog using builder
        AlertDialog dialog = builder.create();
        // Display the alert dialog on app interface
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // respond to menu item selection
        if (id == android.R.id.home) {
            // The home button opens the drawer from the start edge and returns true, so nothing
            // else handles it.
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.menudespacho) {
            ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
            String despachoActual = cs.getDespachoActual();
            // A new despacho can be fetched only when the current one is "0" or missing. Otherwise
            // the driver is told to finish the current one first.
            if (despachoActual != null) {
                if (despachoActual.equals("0")) {
                    lanzarDialogoDespachoNuevo();
                } else {
                    Toast.makeText(getApplicationContext(), "No puede consultar el nuevo despacho hasta finalizar el actual", Toast.LENGTH_LONG).show();
                }
            } else {
                lanzarDialogoDespachoNuevo();
            }
        } else if (id == R.id.menuprincipalmensaje) {
            Intent intent = new Intent(PrincipalRepartoActivity.this, ChatActivity.class);
            startActivity(intent);
        }
        // Every other branch falls through to the superclass, so items not handled here keep their
        // default behavior.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int cantidad = 0;
        int cantidadSinLeer = 0;
        int cantidadCargas = 0;
        // Built each time the menu is created. Counts come from the local database, and any query
        // failure leaves its count at 0, which hides the related item.
        getMenuInflater().inflate(R.menu.activity_principal_menu, menu);
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = cs.getConductor();
        Menu menuPrincipal = menu;
        MenuItem menuItemDespacho = menuPrincipal.findItem(R.id.menudespacho);
        MenuItem menuItemMensaje = menuPrincipal.findItem(R.id.menumensajes);
        MenuItem menuItemChat = menuPrincipal.findItem(R.id.menuprincipalmensaje);
        MenuItem menuItemCargas = menuPrincipal.findItem(R.id.menuinfocargas);
        //----------CONFIGURACION CHAT----------//
        MensajeBusiness mensajeBusiness = new MensajeBusiness(getApplicationContext());
        try {
            List<?> lista = mensajeBusiness.consultarChatSinleerXidConductor(conductorBO.getIdBaseDatos());
            cantidadSinLeer = lista.size();
        } catch (Exception ex) {

        }
        // With no unread chats the chat icon is hidden. Otherwise its icon becomes a rendered
        // badge showing the unread count.
        if (cantidadSinLeer == 0) {
            menuItemChat.setVisible(false);
        } else {
            Drawable chatCounter = buildCounterDrawableChat(cantidadSinLeer, R.mipmap.messagetextnaranja2);
            menuItemChat.setIcon(chatCounter);
        }
        //-----------CONFIGURACION DESPACHOS----------//
        List<DespachoBO> listaDespachos = new ArrayList<>();
        DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
        try {
            listaDespachos = despachoBusiness.consultarDespachosXnotificacion(conductorBO.getIdBaseDatos());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cantidad = listaDespachos.size();
        //-----------CONFIGURAR CARGUES----------//
        try {
            List<?> listaMensajesCargue = mensajeBusiness.consultarChatCargasXidConductor(conductorBO.idBaseDatos);
            cantidadCargas = listaMensajesCargue.size();
        } catch (Exception ec) {

        }
        // Cargo messages only toggle whether the item is visible; no count is drawn on it.
        if (cantidadCargas == 0) {
            menuItemCargas.setVisible(false);
        } else {
            menuItemCargas.setVisible(true);
        }
        // The despacho icon is shown only while despachos are waiting to be notified, with the
        // same badge rendering as chat.
        if (cantidad == 0) {
            menuItemDespacho.setVisible(false);
        } else {
            Drawable despachoCounter = buildCounterDrawableDespacho(cantidad, R.mipmap.truckdelinaranjaicon);
            menuItemDespacho.setIcon(despachoCounter);
        }
        // The plain messages item is always hidden; chat access goes through menuprincipalmensaje.
        menuItemMensaje.setVisible(false);
        return true;
    }

    /**
     * Renders the badge layout off screen into a bitmap so it can be used as a menu icon. A count
     * of 0 hides the counter panel. A count of 1 makes the number INVISIBLE, which keeps its space
     * but draws nothing; 2 or more shows the number in bold.
     */
    private Drawable buildCounterDrawableDespacho(int count, int backgroundImageId) {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_icon_despacho, null);
        if (count == 0) {
            View counter = view.findViewById(R.id.counterValuePanelDespacho);
            counter.setVisibility(View.GONE);
        } else {
            TextView contadorDespacho;
            contadorDespacho = (TextView) view.findViewById(R.id.countDespacho);
            String mensaje = "<b>" + Integer.toString(count) + "</b>";
            contadorDespacho.setText(Html.fromHtml(mensaje));
            if (count == 1) {
                contadorDespacho.setVisibility(View.INVISIBLE);
            } else {
                contadorDespacho.setVisibility(View.VISIBLE);
            }
        }
        // UNSPECIFIED lets the view pick its natural size, and layout places it at that size,
        // because the view is never attached to a window and would otherwise measure as zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied before the drawing cache is turned off, because turning it
        // off frees the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Same off-screen rendering as the despacho badge, using the chat layout and its counter
     * views.
     */
    private Drawable buildCounterDrawableChat(int count, int backgroundImageId) {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_icon_chat, null);
        if (count == 0) {
            View counter = view.findViewById(R.id.counterValuePanelChat);
            counter.setVisibility(View.GONE);
        } else {
            TextView contador;
            contador = (TextView) view.findViewById(R.id.countChat);
            String mensaje = "<b>" + Integer.toString(count) + "</b>";
            contador.setText(Html.fromHtml(mensaje));
            if (count == 1) {
                contador.setVisibility(View.INVISIBLE);
            } else {
                contador.setVisibility(View.VISIBLE);
            }
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    public void lanzarDialogoDespachoCancelado() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalRepartoActivity.this, R.style.yourDialog);
        // Cannot be dismissed, so the driver must acknowledge the cancellation before using the
        // screen.
        builder.setCancelable(false);
        // Set the alert dialog title
        builder.setTitle("Despacho Cancelado");
        // Display a message on alert dialog
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("La empresa a cancelado el despacho");
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                // Clears the stored despacho and sets the flag back to "FALSE" so configurarVistas
                // does not show this dialog again after the restart below.
                cs.limpiarDespachoBO();
                cs.setBanderaDespachoCancelada("FALSE");
                // Finishes the latest instance and starts a new one, which rebuilds the screen
                // from the cleared state.
                if (principalActivity != null) {
                    principalActivity.finish();
                }
                Intent intent = new Intent(PrincipalRepartoActivity.this, PrincipalRepartoActivity.class);
                startActivity(intent);
            }
        });
        // Finally, make the alert dialog using builder
        AlertDialog dialog = builder.create();
        // Display the alert dialog on app interface
        dialog.show();
    }

    private void verificarActualizacion() {
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        String versionAppS = "";
        int versionApp = 0;
        String versionAppFirebaseS = "";
        int versionAppFirebase = 0;
        try {
            // Compares the stored installed version with the stored remote version. If either
            // cannot be parsed, the installed version is read from the system, saved, and the
            // remote one is taken as 0, which hides the button.
            versionAppS = cs.getVersionApp();
            versionApp = Integer.parseInt(versionAppS);
            versionAppFirebaseS = cs.getVersionAppFirebase();
            versionAppFirebase = Integer.parseInt(versionAppFirebaseS);
        } catch (Exception ec) {
            versionApp = Utilidades.obtenerVersionAplicacion(getApplicationContext());
            versionAppS = Integer.toString(versionApp);
            cs.setVersionApp(versionAppS);
            versionAppFirebase = 0;
        }
        buttonGooglePlay = (Button) findViewById(R.id.buttonGooglePlay);
        // Shown only when the remote version is strictly newer: stored 41 against remote 42 shows
        // it, and 42 against 42 hides it.
        if (versionApp < versionAppFirebase) {
            buttonGooglePlay.setVisibility(View.VISIBLE);
        } else {
            buttonGooglePlay.setVisibility(View.GONE);
        }
        buttonGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                try {
                    // The market: URI opens the store app. When no app can handle it, the catch
                    // opens the same listing over https in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        // Title and message come from preferences, so the dialog shows whatever error text was
        // saved last.
        String tituloDialogo = cs.getTituloDialogoError();
        String mensajeDialogo = cs.getMensajeDialogoError();
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalRepartoActivity.this, R.style.yourDialog);
        // Set the alert dialog title
        builder.setTitle(tituloDialogo);
        // Display a message on alert dialog
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensajeDialogo);
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Finally, make the alert dialog using builder
        AlertDialog dialog = builder.create();
        // Display the alert dialog on app interface
        dialog.show();
    }

    /**
     * Handles the logout reply. On "ok", location updates stop if the service is connected, the
     * stored driver and despacho are cleared, process mode is set to "0", and the screen finishes.
     * Any other value, an empty reply or a parse error shows the error dialog.
     */
    private void procesarRespuesta(final JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                // getString throws when "respuesta" is missing, and the catch turns that into the
                // error dialog.
                String estado = jsonRespuesta.getString("respuesta");
                if (!estado.equals("")) {
                    if (estado.equals("ok")) {
                        if (mService != null) {
                            mService.removeLocationUpdates();
                        }
                        cs.limpiarConductorActual();
                        cs.setProcesoPrincipal(Integer.toString(0));
                        cs.limpiarDespachoBO();
                        finish();
                    } else {
                        lanzarDialogoErrorLogin();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception ex) {
                lanzarDialogoErrorLogin();
                ex.printStackTrace();
            }
        }
    }

    private void procesarRespuestaDespacho(final JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                String estado = jsonRespuesta.getString("respuesta");
                if (!estado.equals("")) {
                    if (estado.equals("ok")) {
                        String despacho = jsonRespuesta.getString("despacho");
                        JSONArray arrayRemesas;
                        JSONArray arrayEjecucionRemesas;
                        if (despacho != "null") {
                            // Each required despacho field is read with a throwing getter. A
                            // single missing key stops processing before anything is saved and
                            // shows the error dialog.
                            JSONObject despachoJson = jsonRespuesta.getJSONObject("despacho");
                            long idDespachoWeb = despachoJson.getLong(Constantes.DESPACHO_ID);
                            long idConductor = despachoJson.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                            String placa = despachoJson.getString(Constantes.DESPACHO_PLACA);
                            String manifiesto = despachoJson.getString(Constantes.DESPACHO_MANIFIESTO);
                            int idCirculoServicio = despachoJson.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                            long idRuta = despachoJson.getLong(Constantes.DESPACHO_ID_RUTA);
                            long idDetalleRuta = despachoJson.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                            int estadoActual = despachoJson.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                            String imagenManifiesta = despachoJson.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                            String imagenFinViaje = despachoJson.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                            long idCalificacion = despachoJson.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                            String fechaAsignacion = despachoJson.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                            long idEmpresa = despachoJson.getLong(Constantes.DESPACHO_ID_EMPRESA);
                            long codigoAutorizacion = despachoJson.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                            int bandEnvioRndc = despachoJson.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
                            long fechaExpedicion = despachoJson.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                            int numeroParadas;
                            // The number of stops is optional, and a missing or invalid value is
                            // stored as 0.
                            try {
                                numeroParadas = despachoJson.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                            } catch (Exception ec) {
                                numeroParadas = 0;
                            }
                            cs.setNumeroParadas(numeroParadas);
                            cs.setOrdenMacro(2);
                            arrayRemesas = despachoJson.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);
                            // The despacho is saved to the database and to preferences before
                            // remesas and macros are processed. A failure later on leaves the
                            // despacho saved but the rest incomplete.
                            DespachoBO despachoBO = new DespachoBO(0, idDespachoWeb, idConductor, placa, manifiesto, idCirculoServicio, idRuta, idDetalleRuta, estadoActual, imagenManifiesta, imagenFinViaje, idCalificacion, 2, fechaAsignacion, idEmpresa, codigoAutorizacion, bandEnvioRndc, fechaExpedicion);
                            List<RemesaBO> listaRemesasBD;
                            DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
                            despachoBusiness.crearActualizarDespacho(despachoBO, null, getApplicationContext());
                            cs.setDespachoBO(despachoBO);
                            listaRemesasBD = Utilidades.obtenerRemesasAndroid(arrayRemesas, getApplicationContext());
                            JSONArray arrayRelacionMacro = jsonRespuesta.getJSONArray("relacionMacros");
                            List<RelacionMacroCirculoBO> listaRelacioMacro = Utilidades.obtenerListaRelacionMacroServidor(arrayRelacionMacro, getApplicationContext());
                            int numeroRelacionMacro = listaRelacioMacro.size();
                            ConductorBO conductor = cs.getConductor();
                            // When the server sends macro relations, the existing ones are deleted
                            // using the first item as a key and then each one is inserted.
                            // Execution records are read only when remesas were also returned.
                            if (numeroRelacionMacro > 0) {
                                RelacionMacroCirculoBusiness relacionMacroCirculo = new RelacionMacroCirculoBusiness(getApplicationContext());
                                RelacionMacroCirculoBO relacionMacroCirculoBO = listaRelacioMacro.get(0);
                                relacionMacroCirculo.borrarRelacionMacro(relacionMacroCirculoBO);
                                for (RelacionMacroCirculoBO relacionMacroCirculo1 : listaRelacioMacro) {
                                    relacionMacroCirculo.crearActualizarRelacionMacro(relacionMacroCirculo1);
                                }
                                if (listaRemesasBD.size() > 0) {
                                    arrayEjecucionRemesas = despachoJson.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                                    Utilidades.obtenerEjecucionMacrosBO(arrayEjecucionRemesas, getApplicationContext(), listaRelacioMacro, conductor.getIdBaseDatos(), idCirculoServicio);
                                }
                            }
                            conductor.setIdDespachoActual(idDespachoWeb);
                            // Resets the macro order and records the new despacho, circle and
                            // manifest as current, which vefificarDespacho and
                            // onOptionsItemSelected later check.
                            cs.setOrdenMacroActual("0".trim());
                            cs.setConductorActual(conductor);
                            cs.setDespachoActual(Long.toString(idDespachoWeb));
                            cs.setCirculoActual(Integer.toString(idCirculoServicio));
                            cs.setManifiestoActual(manifiesto);
                            // A non-numeric next macro throws here, after the despacho is already
                            // stored, and shows the error dialog without restarting the screen.
                            if (cs.getMacroSiguiente() != null) {
                                int macro_napa = Integer.parseInt(cs.getMacroSiguiente());
                                cs.setMacroActual(Integer.toString(macro_napa));
                            }
                            // Restarts the screen so views and menus are built again for the new
                            // despacho.
                            if (principalActivity != null) {
                                principalActivity.finish();
                            }
                            Intent intent = new Intent(PrincipalRepartoActivity.this, PrincipalRepartoActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "No hay despachos disponibles", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        lanzarDialogoErrorLogin();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception ex) {
                lanzarDialogoErrorLogin();
                ex.printStackTrace();
            }
        }
    }

    private void procesarRespuestaEnvioMacro(final JSONObject jsonRespuesta) {
        try {
            if (jsonRespuesta != null) {
                String estado = jsonRespuesta.getString("respuesta");
                if (!estado.equals("")) {
                    if (estado.equals("ok")) {
                        JSONObject respuestaMacro = jsonRespuesta.getJSONObject("macroAndroid");
                        // On "ok", the pending macro is marked sent (estado 1), given the server
                        // id and saved. Any failure is only printed.
                        long idMacro = respuestaMacro.getLong(Constantes.ENVIO_MACRO_ID);
                        envioMacroBO.setEstado(1);
                        envioMacroBO.setIdWeb(idMacro);
                        EnvioMacroBusiness em = new EnvioMacroBusiness(getApplicationContext());
                        em.crearActualizarEnvioMacro(envioMacroBO);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.printStackTrace();
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are checked with independent ifs, and each handler parses the
            // CLAVE_BROADCAST extra as JSON. The receiver was registered without a handler thread,
            // so this runs on the main thread.
            final String action = intent.getAction();
            if ("BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Replies that opened a progress dialog close it first, whatever the result, so
                // the dialog cannot stay on screen after an error.
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuestaActualizarConductor(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lanzarDialogoErrorLogin();
                    }
                }
            }
            if ("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM".equals(action)) {
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // Background syncs ignore an empty reply silently, unlike user-started requests,
                // which show the error dialog.
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        porcesarDescargaConstantesControlGastos(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP".equals(action)) {
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarDescargaConstantes(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA".equals(action)) {
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        porcesarSincronizarInformacionCritica(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(action)) {
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuestaConsultaEmpresas(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A periodic refresh of the service-hours card. It is skipped until a jornada has been
            // loaded, and failures are swallowed.
            if ("BROADCAST_HORAS_MANEJO_SERVICIO".equals(action)) {
                try {
                    if (jornadaHs != null) {
                        cargarTiempos();
                    }
                } catch (Exception ex) {

                }
            }
            if ("BROADCAST_CONSULTAR_JORNADA_HS".equals(action)) {
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuestaJornadaHS(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_SERVICIO_RESPUESTA_SYRUS".equals(action)) {
                final ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.getComandoQPV();
            }
            if ("BROADCAST_EXCESO_VELOCIDAD".equals(action)) {
                // Only shows a short toast. The speed data itself is not read here.
                Toast.makeText(getApplicationContext(), "Exceso velocidad", Toast.LENGTH_SHORT).show();
            }
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuesta(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_CONSULTAR_DESPACHO_PRINCIPAL".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuestaDespacho(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_BOTON_PANICO".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuestaEnvioMacro(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Lists the actions the receiver is registered for. A new branch in broadcastReceiver gets
     * nothing until its action is added here as well.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_CONSULTAR_DESPACHO_PRINCIPAL");
        intentFilter.addAction("BROADCAST_BOTON_PANICO");
        intentFilter.addAction("BROADCAST_EXCESO_VELOCIDAD");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("BROADCAST_SERVICIO_ACTIVAR_BLUETOOTH");
        intentFilter.addAction("BROADCAST_SERVICIO_RESPUESTA_SYRUS");
        intentFilter.addAction("BROADCAST_CONSULTAR_JORNADA_HS");
        intentFilter.addAction("BROADCAST_HORAS_MANEJO_SERVICIO");
        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP");
        intentFilter.addAction("BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM");
        intentFilter.addAction("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA");
        return intentFilter;
    }

    private void porcesarSincronizarInformacionCritica(JSONObject respuesta) {
        try {
            // Delegates the whole critical-data reply to Utilidades, and any failure is swallowed.
            Utilidades.respuestaSincronizarInformacionCritica(respuesta, getApplicationContext());
        } catch (Exception ec) {
        }
    }

    private void porcesarDescargaConstantesControlGastos(JSONObject respuesta) {
        try {
            Utilidades.respuestaServerControlGastos(respuesta, getApplicationContext());

        } catch (Exception ec) {
        }
    }

    private void procesarDescargaConstantes(JSONObject jsonRespuesta) {
        try {
            // Utilidades processes the reply and returns the JSON to inspect, or null, in which
            // case nothing else happens.
            JSONObject respuestaServer = Utilidades.respuestaServerConstantes(jsonRespuesta, getApplicationContext());
            if (respuestaServer != null) {
                String estadoConstantes = respuestaServer.getString("respuesta");
                if (estadoConstantes.equals("ok")) {
                    int bandUltimaMilla = respuestaServer.getInt("bandUltimaMilla");
                    // A last-mile flag of 1 sets process mode "2" and opens UltimaMillaActivity.
                    // finish() does not return, so the plate checks below still run on this
                    // finishing instance.
                    if (bandUltimaMilla == 1) {
                        Log.d("CONSTANTESVIM", "bandUltimaMilla:1 REPARTO ");
                        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                        cs.setProcesoPrincipal(Integer.toString(2));
                        Intent intent = new Intent(PrincipalRepartoActivity.this, UltimaMillaActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    JSONObject conductorJson = respuestaServer.getJSONObject("conductor");
                    if (conductorJson != null) {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductorActual = classSharedPreferences.getConductor();
                        String placaActual = conductorActual.getPlacaVehiculoAsignado();
                        // org.json returns the text "null" for a JSON null, so that text means the
                        // company removed the vehicle, and "0" is stored. Any other text that
                        // differs from the stored plate is saved as the new assignment.
                        String placaJson = conductorJson.getString("placaVehiculoAsignado");
                        if (!placaJson.equals("null")) {
                            if (!placaJson.equals(placaActual)) {
                                conductorActual.setPlacaVehiculoAsignado(placaJson);
                                classSharedPreferences.setConductorActual(conductorActual);
                                // Each change saves the driver and shows a dialog that restarts
                                // the screen. If both vehicle and trailer change, two dialogs are
                                // shown.
                                lanzarAsignacionEmpresa("Asignación", "Nuevo vehículo asignado por la empresa");
                            }
                        } else {
                            if (!placaActual.equals("0")) {
                                conductorActual.setPlacaVehiculoAsignado("0");
                                classSharedPreferences.setConductorActual(conductorActual);
                                lanzarAsignacionEmpresa("Desasignado", "El vehículo fue desasignado por la empresa");
                            }
                        }
                        String placaTrailerActual = conductorActual.getPlacaTrailer();
                        // Trailer plates follow the same rules as the vehicle plate, including the
                        // "0" written for no trailer.
                        String placaTrailerJson = conductorJson.getString("placaTrailer");
                        if (!placaTrailerJson.equals("null")) {
                            if (!placaTrailerJson.equals(placaTrailerActual)) {
                                conductorActual.setPlacaTrailer(placaTrailerJson);
                                classSharedPreferences.setConductorActual(conductorActual);
                                lanzarAsignacionEmpresa("Asignación", "Nuevo trailer asignado por la empresa");
                            }
                        } else {
                            if (!placaTrailerActual.equals("0")) {
                                conductorActual.setPlacaTrailer("0");
                                classSharedPreferences.setConductorActual(conductorActual);
                                lanzarAsignacionEmpresa("Desasignado", "El trailer fue desasignado por la empresa");
                            }
                        }
                    }
                }
            }

        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    public void lanzarAsignacionEmpresa(String titulo, String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalRepartoActivity.this, R.style.yourDialog);
        // Set the alert dialog title
        builder.setTitle(titulo);
        // Display a message on alert dialog
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Not cancelable, because accepting it restarts the screen so the new plates take effect
        // in menus and inspections.
        builder.setCancelable(false);
        builder.setMessage(mensaje);
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (principalActivity != null) {
                    principalActivity.finish();
                }
                Intent intent = new Intent(getApplicationContext(), PrincipalRepartoActivity.class);
                startActivity(intent);
            }
        });
        // Finally, make the alert dialog using builder
        AlertDialog dialog = builder.create();
        // Display the alert dialog on app interface
        dialog.show();
    }

    private void procesarRespuestaConsultaEmpresas(final JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                String estado = jsonRespuesta.getString("respuesta");
                if (!estado.equals("")) {
                    if (estado.equals("ok")) {
                        JSONArray arrayEmpresas;
                        List<EmpresasBO> listaEmpresasBD = new ArrayList<>();
                        // Turns the companies array into EmpresasBO objects through Utilidades and
                        // reads the web-service value of the first one.
                        arrayEmpresas = jsonRespuesta.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS);
                        listaEmpresasBD = Utilidades.obtenerEmpresas(arrayEmpresas, getApplicationContext());
                        if (listaEmpresasBD.size() > 0) {
                            EmpresasBO empresasBO = listaEmpresasBD.get(0);
                            empresasBO.getWebService();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void procesarRespuestaActualizarConductor(final JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
            try {
                String estado = jsonRespuesta.getString("respuesta");
                if (!estado.equals("")) {
                    if (estado.equals("ok")) {
                        // On "ok", clears stored assignment, delivery and macro-relation JSON,
                        // resets the delivery order to 0, sets the last-mile flag and process mode
                        // "2", then switches to UltimaMillaActivity and finishes.
                        cs.setAsignacionJson("");
                        cs.setEntregaJson("");
                        cs.setRelacionMacroJson("");
                        cs.setOrdenEntrega(0);
                        cs.setBandUltimaMilla(1);
                        cs.setProcesoPrincipal(Integer.toString(2));
                        cs.setAsignacionJson("");
                        cs.setEntregaJson("");
                        Intent intent = new Intent(PrincipalRepartoActivity.this, UltimaMillaActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        lanzarDialogoErrorLogin();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception ec) {
                lanzarDialogoErrorLogin();
            }
        }
    }

    private void procesarRespuestaJornadaHS(final JSONObject jsonRespuesta) {
        try {
            ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
            // A reply with no "respuesta" key throws, and the exception is only printed.
            String estado = jsonRespuesta.getString("respuesta");
            if (!estado.equals("")) {
                if (estado.equals("ok")) {
                    JSONArray array = jsonRespuesta.getJSONArray(Constantes.JORNADAS_HS);
                    long conductorID = jsonRespuesta.getLong(Constantes.JORNADAS_HS_ID_CONDUCTOR);
                    // Stores the value read under JORNADAS_HS_ID_CONDUCTOR as the jornada id that
                    // configuracionJornada looks up next.
                    cs.setIdJornadaHs(conductorID);
                    List<JornadaHs> listaJornadas = new ArrayList<>();
                    listaJornadas = Utilidades.obtenerJornadaHs(array, getApplicationContext());
                    int cantidadJornadas = listaJornadas.size();
                    // Rebuilds the jornada card only when the server returned at least one
                    // jornada, converted and handled by Utilidades.obtenerJornadaHs.
                    if (listaJornadas.size() > 0) {
                        configuracionJornada();
                    }
                }
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Keeps fragments and titles in two lists kept in step by index, filled only by addFragment.
     * getItem and getPageTitle throw for a position outside the list.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adds to both lists together, so position n always pairs the nth fragment with the nth
         * title.
         */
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
            // The page count is the number of fragments added, so the tabs match the addFragment
            // calls in setupViewPager.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
