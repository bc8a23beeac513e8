/*
 * Shows a driver's service hours for the current workday: time spent driving, resting and on
 * active pause, and either the time since the last stop or the time in the current rest. Each
 * figure has a coloured progress bar, and a spoken alert plays once when a limit is passed. On
 * create the activity looks up the stored workday (JornadaHs) by the id kept in shared
 * preferences. If it is not found, the activity asks the server and continues in the broadcast
 * receiver, which parses the reply and looks the workday up again. Once a workday is loaded,
 * cargarTiempos rebuilds every figure from HoraServicioBusiness records, and it runs again
 * whenever a BROADCAST_HORAS_MANEJO_SERVICIO intent arrives. While started, the activity stays
 * bound to UbicacionService and asks it for location updates.
 */
package com.norrimex.logivim.GUI.HorasServicio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.BO.JornadaHs;
import com.norrimex.logivim.BaseDatos.Business.HoraServicioBusiness;
import com.norrimex.logivim.BaseDatos.Business.JornadaHsBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorasServicioActivity extends AppCompatActivity {

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect, so it is null whenever
     * no connection is live.
     */
    private UbicacionService mService = null;
    /**
     * True only from onServiceConnected until onServiceDisconnected or the unbind in onStop, so
     * onStop never unbinds a connection that never completed.
     */
    private boolean mBound = false;
    /**
     * Loaded by cargarJornada or procesarRespuestaJornadaHS. cargarTiempos reads its limits and
     * start time from it, which is why the refresh broadcast is ignored while this is null.
     */
    JornadaHs jornadaHs;
    /**
     * Stored by cargarJornada just before the server request, then passed back to
     * manejoDialogoProgreso with mode 1 when the reply broadcast arrives.
     */
    ProgressDialog progressDialog;
    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the LocalBinder that UbicacionService returns. Location
            // updates are requested each time a bind from onStart completes.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horas_servicio);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity, not only while it is visible. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // Must come after the registration: when no workday is stored, cargarJornada sends a
        // server request, and the reply is handled by that receiver.
        cargarJornada();

        ImageButton imageButtonBackHS = (ImageButton) findViewById(R.id.imageButtonBackHS);
        imageButtonBackHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishes whichever main screen is still referenced through its static field,
                // then opens RedireccionTipoEmpresaActivity so the right main screen is chosen
                // again. Both null checks are needed because either field may be empty.
                if(PrincipalActivity.principalActivity != null){
                    PrincipalActivity.principalActivity.finish();
                }

                if(PrincipalRepartoActivity.principalActivity != null){
                    PrincipalRepartoActivity.principalActivity.finish();
                }

                Intent intent = new Intent(HorasServicioActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Same navigation as the header back button: finish any referenced main screen, open the
        // redirect screen and close this one.
        super.onBackPressed();

        if(PrincipalActivity.principalActivity != null){
            PrincipalActivity.principalActivity.finish();
        }

        if(PrincipalRepartoActivity.principalActivity != null){
            PrincipalRepartoActivity.principalActivity.finish();
        }

        Intent intent = new Intent(HorasServicioActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, UbicacionService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. mBound only becomes true once
        // onServiceConnected runs.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Guarded because the connection may not have completed between onStart and onStop.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }

        super.onStop();
    }


    /**
     * Lists the two actions the receiver handles: the server reply to the workday query, and the
     * signal to refresh the timers.
     */
    private static IntentFilter makeGattUpdateIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("BROADCAST_CONSULTAR_JORNADA_HS");
        intentFilter.addAction("BROADCAST_HORAS_MANEJO_SERVICIO");

        return intentFilter;
    }
    /**
     * Muestra los datos registrados en el servidor
     */

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A refresh request. It is ignored until a workday is loaded, and any failure during
            // the refresh is dropped.
            if ("BROADCAST_HORAS_MANEJO_SERVICIO".equals(action)) {
                try {
                    if(jornadaHs != null){
                        cargarTiempos();
                    }
                }
                catch (Exception ex){

                }
            }

            if ("BROADCAST_CONSULTAR_JORNADA_HS".equals(action)) {

                Utilidades utilidades = new Utilidades();
                // Mode 1 with the dialog stored by cargarJornada ends the progress display before
                // the reply is inspected, whatever its outcome.
                utilidades.manejoDialogoProgreso(1, HorasServicioActivity.this, progressDialog);

                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra counts as a failed request. A non-empty extra that is not valid
                // JSON also leads to the error dialog, through the catch below.
                if (respuesta.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject jsonTri = new JSONObject(respuesta);
                        procesarRespuestaJornadaHS(jsonTri);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }
    };


    /**
     * Expects a JSON object whose "respuesta" is "ok", holding an array under JORNADAS_HS and an
     * id under JORNADAS_HS_ID_CONDUCTOR. Any other respuesta, a missing key or any exception shows
     * the retry dialog. An empty parsed list, or a failed local lookup, shows the no-workday
     * dialog instead.
     */
    private void procesarRespuestaJornadaHS(JSONObject jsonTri) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            String respuesta = jsonTri.getString("respuesta");

            if (respuesta.equals("ok")) {
                // getJSONArray and getLong throw when their key is missing, which sends control to
                // the outer catch and the retry dialog.
                JSONArray jornadas = jsonTri.getJSONArray(Constantes.JORNADAS_HS);
                long idJornadaHs = jsonTri.getLong(Constantes.JORNADAS_HS_ID_CONDUCTOR);
                // The id is saved before the list is checked, so later cargarJornada calls can try
                // the local lookup with it.
                classSharedPreferences.setIdJornadaHs(idJornadaHs);

                // Only the size of the converted list is used here, to tell an empty assignment
                // apart from a filled one.
                List<JornadaHs> listaJornadas = Utilidades.obtenerJornadaHs(jornadas, getApplicationContext());
                if (listaJornadas.size() > 0) {
                    JornadaHsBusiness jornadaHsBusiness = new JornadaHsBusiness(getApplicationContext());
                    try {
                        // The workday is read back from JornadaHsBusiness by id after
                        // obtenerJornadaHs has run. The views and buttons are set up only if that
                        // lookup finds it.
                        jornadaHs = jornadaHsBusiness.consultarJornadaXid(idJornadaHs);
                        if(jornadaHs != null){
                            configurarVistas();
                            demoHoras();
                        }
                        else{
                            dialogoSinJornada();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        lanzarDialogoErrorLogin();
                    }
                } else {
                    dialogoSinJornada();
                }
            } else {
                lanzarDialogoErrorLogin();
            }
        } catch (Exception ex) {
            lanzarDialogoErrorLogin();
            ex.printStackTrace();
        }
    }

    /**
     * Thin wrapper over cargarTiempos. Both load paths call it before the buttons are set up by
     * demoHoras.
     */
    private void configurarVistas(){
        cargarTiempos();
    }

    /**
     * Recomputes every figure on screen for today's workday window, which runs from the start time
     * given by getHoraInicio until now. It needs jornadaHs to be non-null and a conductor stored
     * in preferences. A record with fechaFin 0 counts as still open and is measured up to now. Any
     * exception outside the inner query block is swallowed, and the views keep their previous
     * values.
     */
    private void cargarTiempos(){
        try{
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            // Defaults to rest (2) when the preference cannot be read. A stored 0 is rewritten as
            // 2 for later calls, but this call keeps 0 locally, so the switch below leaves the
            // state label unchanged this time.
            int bandEstado = 2;
            try{
                bandEstado = classSharedPreferences.getEstadoHorasServicio();
                if(bandEstado == 0){
                    try{
                        classSharedPreferences.setEstadoHorasServicio(2);
                    }
                    catch (Exception ex){
                        classSharedPreferences.setEstadoHorasServicio(2);
                    }
                }
            }
            catch (Exception ex){
                classSharedPreferences.setEstadoHorasServicio(2);
            }

            // The values 1, 2 and 3 match the state each of the three buttons in demoHoras stores.
            switch (bandEstado){
                case 1:
                    ((TextView)findViewById(R.id.textViewEstadoActual)).setText("MOVIMIENTO");
                    break;
                case 2:
                    ((TextView)findViewById(R.id.textViewEstadoActual)).setText("DESCANSO");
                    break;
                case 3:
                    ((TextView)findViewById(R.id.textViewEstadoActual)).setText("PAUSA ACTIVA");
                    break;
            }

            // Workday limits are kept in minutes and converted to milliseconds: 480 minutes gives
            // 480*60*1000 = 28,800,000 ms.
            long milisegundosTiempoTotalManejo = jornadaHs.getTiempoConduccionTotal()*60*1000;
            long milisegundosTiempoDescansoTotal = jornadaHs.getTiempoDescanso()*60*1000;
            long milisegundosTiempoTotalEnMovimiento = jornadaHs.getTiempoConduccionSeguido()*60*1000;

            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, hence the +1. Month and day are both zero-padded to
            // match the date-time layout, so month 3 becomes "03" and day 7 becomes "07".
            int nowMonth = 1+calendar.get(Calendar.MONTH);
            String strMes = "01";
            if(nowMonth < 10){
                strMes = "0"+Integer.toString(nowMonth);
            }
            else{
                strMes = Integer.toString(nowMonth);
            }
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            String strDay = "01";
            if(nowDay < 10){
                strDay = "0"+Integer.toString(nowDay);
            }
            else{
                strDay = Integer.toString(nowDay);
            }

            long finDific = 0;
            Utilidades utilidades = new Utilidades();
            // End of today at 23:59:59. It is used only to size the rest percentage below.
            finDific = utilidades.getDateObjectFromDateTime(Integer.toString(nowYear)+"-"+strMes+"-"+strDay+" 23:59:59").getTime();
            // getHoraInicio gets ":00" appended, so a start of "06:30" becomes "06:30:00" on
            // today's date.
            String strInicioNow = Integer.toString(nowYear)+"-"+strMes+"-"+strDay+" "+jornadaHs.getHoraInicio()+":00";

            ConductorBO conductorBO = classSharedPreferences.getConductor();

            List<HorasServicio> listaBaseDatos = new ArrayList<HorasServicio>();
            List<HorasServicio> listaBaseDatosAcumulado = new ArrayList<HorasServicio>();
            List<HorasServicio> listaBaseDatosDetenciones = new ArrayList<HorasServicio>();
            long milisegundosDetenciones = 0;
            Date fechaActual = new Date();
            // The current instant. It is the upper bound of every query window and the end used
            // for open records.
            long finDificAcumulado = fechaActual.getTime();
            long inicioDific = 0;
            utilidades.getFormattedDateTime(fechaActual);
            // inicioDific is today's workday start. Together with finDificAcumulado it forms the
            // window that every query below receives.
            inicioDific = utilidades.getDateObjectFromDateTime(strInicioNow).getTime();
            // Before today's start time nothing is counted: each figure shows a placeholder and
            // the state label is overwritten.
            if(finDificAcumulado < inicioDific){

                ((TextView)findViewById(R.id.textViewEstadoActual)).setText("FUERA DE JORNADA");
                ((TextView)findViewById(R.id.textViewHorasManejo_hs)).setText("--:--");
                ((TextView)findViewById(R.id.textViewHorasDescanso_hs)).setText("--:--");
                ((TextView)findViewById(R.id.textViewHorasPausa_hs)).setText("--:--");
                ((TextView)findViewById(R.id.textViewUltimaHs)).setText("--:--");
            }
            else{

                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    long conduccionSeguido = 0;
                    long descanso = 0;
                    long pausaActiva = 0;
                    listaBaseDatos = new ArrayList<HorasServicio>();
                    // Seeds the three totals from records that began before the workday start.
                    // Each such record is clipped to start at inicioDific. It ends now if estado
                    // is 1, otherwise at its fechaFin. The value is assigned, not added, so for
                    // each tipo only the last such record in list order counts. Example: a drive
                    // begun before a 06:00 start and still open at 08:00 seeds 7,200,000 ms.
                    listaBaseDatos = horaServicioBusiness.consultarAcumuladoHoraServicioActiva(conductorBO.getIdBaseDatos(), inicioDific, finDificAcumulado);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = 0;
                        long diferencia = 0;
                        if(horasServicio.getFechaInicio() < inicioDific){
                            if(horasServicio.getEstado() == 1){
                                // estado 1 is the value the buttons give new records, and such a
                                // record is counted up to the current instant.
                                finRegistro = finDificAcumulado;
                                inicioRegistro = inicioDific;
                                diferencia = finRegistro - inicioRegistro;
                            }
                            else{
                                finRegistro = horasServicio.getFechaFin();
                                inicioRegistro = inicioDific;
                                diferencia = finRegistro - inicioRegistro;
                            }

                            int tipoRegistro = horasServicio.getTipo();

                            switch (tipoRegistro) {
                                case 1:
                                    conduccionSeguido = diferencia;
                                    break;
                                case 2:
                                    descanso = diferencia;
                                    break;
                                case 3:
                                    pausaActiva = diferencia;
                                    break;
                            }

                            String strTiempo = utilidades.convertSecondsToHMmSs(diferencia/1000);

                        }

                    }

                    listaBaseDatos = new ArrayList<HorasServicio>();
                    // Adds up each tipo 1 record returned for this driver, plate and window as end
                    // minus start, with an open record running to now. A closed 07:00–08:30 record
                    // plus one opened at 10:00 and read at 10:45 adds 5,400,000 + 2,700,000 =
                    // 8,100,000 ms.
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicio(conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), inicioDific, finDificAcumulado, 1);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = horasServicio.getFechaInicio();
                        long diferencia = 0;

                        if(horasServicio.getFechaFin() == 0){
                            finRegistro = finDificAcumulado;
                        }
                        else{
                            finRegistro = horasServicio.getFechaFin();
                        }

                        diferencia = finRegistro - inicioRegistro;
                        conduccionSeguido = conduccionSeguido + diferencia;
                    }

                    // Share of the daily driving allowance used: 2 h against 8 h gives
                    // 7,200,000*100/28,800,000 = 25. Integer division truncates, and the value can
                    // go above 100.
                    int porcentaje = (int)((conduccionSeguido*100)/milisegundosTiempoTotalManejo);

                    actualizarProgressBar(1, porcentaje);

                    String strTiempo = utilidades.convertSecondsToHMmSs(conduccionSeguido/1000);
                    ((TextView)findViewById(R.id.textViewHorasManejo_hs)).setText(strTiempo);

                    long minutos = conduccionSeguido/1000;
                    minutos = minutos/60;

                    listaBaseDatos = new ArrayList<HorasServicio>();
                    // Same summing for tipo 2 (rest) records.
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicio(conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), inicioDific, finDificAcumulado, 2);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = horasServicio.getFechaInicio();
                        long diferencia = 0;

                        if(horasServicio.getFechaFin() == 0){
                            finRegistro = finDificAcumulado;
                        }
                        else{
                            finRegistro = horasServicio.getFechaFin();
                        }

                        diferencia = finRegistro - inicioRegistro;
                        descanso = descanso + diferencia;
                    }

                    strTiempo = utilidades.convertSecondsToHMmSs(descanso/1000);
                    ((TextView)findViewById(R.id.textViewHorasDescanso_hs)).setText(strTiempo);

                    // Rest is measured against what is left of the day once the driving allowance
                    // is removed. From a 06:00 start to 23:59:59 is 64,799,000 ms; minus
                    // 28,800,000 that leaves 35,999,000, so 1 h of rest gives
                    // 360,000,000/35,999,000 = 10.
                    porcentaje = (int)((descanso*100)/((finDific-inicioDific) - milisegundosTiempoTotalManejo));

                    actualizarProgressBar(3, porcentaje);

                    listaBaseDatos = new ArrayList<HorasServicio>();
                    // Same summing for tipo 3 (active pause) records. This total is shown as text
                    // but has no progress bar.
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicio(conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), inicioDific, finDificAcumulado, 3);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = horasServicio.getFechaInicio();
                        long diferencia = 0;

                        if(horasServicio.getFechaFin() == 0){
                            finRegistro = finDificAcumulado;
                        }
                        else{
                            finRegistro = horasServicio.getFechaFin();
                        }

                        diferencia = finRegistro - inicioRegistro;
                        pausaActiva = pausaActiva + diferencia;
                    }

                    strTiempo = utilidades.convertSecondsToHMmSs(pausaActiva/1000);
                    ((TextView)findViewById(R.id.textViewHorasPausa_hs)).setText(strTiempo);

                    boolean isActiva = false;
                    listaBaseDatosAcumulado = new ArrayList<HorasServicio>();
                    // isActiva becomes true if any active record has tipo 1 (driving). The branch
                    // below then tracks time since the last stop; otherwise it tracks time in the
                    // current rest.
                    listaBaseDatosAcumulado = horaServicioBusiness.consultarHoraServicioActiva(conductorBO.getIdBaseDatos());
                    for (HorasServicio horasServicio : listaBaseDatosAcumulado) {
                        switch (horasServicio.getTipo()) {
                            case 1:
                                isActiva = true;
                                break;
                        }
                    }

                    if(isActiva != false){
                        listaBaseDatosDetenciones = new ArrayList<HorasServicio>();
                        // Sums, over the stop records, the time from each record's fechaFin up to
                        // now, counting from no earlier than the workday start. A stop that ended
                        // at 09:00, read at 13:00, gives 14,400,000 ms.
                        listaBaseDatosDetenciones = horaServicioBusiness.consultarHoraServicioDetencion(conductorBO.getIdBaseDatos());
                        for (HorasServicio horasServicio : listaBaseDatosDetenciones) {
                            long inicioRegistro = 0;
                            if(horasServicio.getFechaFin() < inicioDific){
                                inicioRegistro = inicioDific;
                            }
                            else{
                                inicioRegistro = horasServicio.getFechaFin();
                            }
                            long diferencia = finDificAcumulado - inicioRegistro;
                            milisegundosDetenciones = milisegundosDetenciones + diferencia;
                        }

                        strTiempo = utilidades.convertSecondsToHMmSs(milisegundosDetenciones/1000);

                        ((TextView)findViewById(R.id.textViewEstadoActualHS)).setText("Tiempo desde última detención");

                        ((TextView)findViewById(R.id.textViewUltimaHs)).setText(strTiempo);
                        // The formatted text is also saved to preferences through
                        // setEstadoActualHoraManejo.
                        classSharedPreferences.setEstadoActualHoraManejo(strTiempo);
                        // Measured against the continuous-driving limit from
                        // getTiempoConduccionSeguido: 4 h since the stop against a 240-minute
                        // limit gives 100, and 5 h gives 125.
                        porcentaje = (int)((milisegundosDetenciones*100)/milisegundosTiempoTotalEnMovimiento);
                        actualizarProgressBar(2, porcentaje);

                        // Above 100 the spoken alert plays once. The preference flag blocks
                        // repeats on later refreshes, and it is reset to 0 when the figure drops
                        // back to 100 or less, which re-arms the alert.
                        if(porcentaje > 100){
                            int bandActiva = 0;
                            bandActiva = classSharedPreferences.getBandAlertaEnMovimiento();

                            if(bandActiva != 1){
                                // The flag is set before the sound call, so repeats stay blocked
                                // even if that call fails.
                                classSharedPreferences.setBandAlertaEnMovimiento(1);
                                ((AplicationClass)HorasServicioActivity.this.getApplication()).sonidoHorasManejo(conductorBO.getNombre(), "Atención tome un descanso por su seguridad");
                            }

                        }
                        else{
                            classSharedPreferences.setBandAlertaEnMovimiento(0);
                        }

                    }
                    else{
                        ((TextView)findViewById(R.id.textViewUltimaHs)).setText("--:--");
                        listaBaseDatosDetenciones = new ArrayList<HorasServicio>();
                        // Uses the same stop records, but counts from each record's fechaInicio
                        // (clipped to the workday start) up to now, giving the time spent in the
                        // current rest.
                        listaBaseDatosDetenciones = horaServicioBusiness.consultarHoraServicioDetencion(conductorBO.getIdBaseDatos());
                        for (HorasServicio horasServicio : listaBaseDatosDetenciones) {
                            long inicioRegistro = 0;
                            if(horasServicio.getFechaInicio() < inicioDific){
                                inicioRegistro = inicioDific;
                            }
                            else{
                                inicioRegistro = horasServicio.getFechaInicio();
                            }
                            long diferencia = finDificAcumulado - inicioRegistro;
                            milisegundosDetenciones = milisegundosDetenciones + diferencia;
                        }

                        strTiempo = utilidades.convertSecondsToHMmSs(milisegundosDetenciones/1000);

                        ((TextView)findViewById(R.id.textViewEstadoActualHS)).setText("Tiempo en descanso actual");

                        ((TextView)findViewById(R.id.textViewUltimaHs)).setText(strTiempo);
                        classSharedPreferences.setEstadoActualHoraManejo(strTiempo);
                        // Compared with the required rest time from getTiempoDescanso, so a value
                        // above 100 means the rest is complete.
                        porcentaje = (int)((milisegundosDetenciones*100)/milisegundosTiempoDescansoTotal);
                        actualizarProgressBar(2, porcentaje);

                        // Same one-shot pattern as the driving alert, using the rest flag: it is
                        // set to 1 when the alert plays and reset to 0 while the figure is 100 or
                        // less.
                        if(porcentaje > 100){
                            int bandActiva = 0;
                            bandActiva = classSharedPreferences.getBandAlertaDescaso();

                            if(bandActiva != 1){
                                classSharedPreferences.setBandAlertaDescanso(1);
                                ((AplicationClass)HorasServicioActivity.this.getApplication()).sonidoHorasManejo(conductorBO.getNombre(), "Atención se ha cumplido el tiempo de descanso");
                            }

                        }
                        else{
                            classSharedPreferences.setBandAlertaDescanso(0);
                        }
                    }


                    int tamaño = listaBaseDatos.size();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }




        }
        catch (Exception ex){
            ex.getMessage();
        }
    }


    /**
     * tipoBar selects the bar: 1 is total driving, 2 is the last-stop or current-rest bar, 3 is
     * rest. Bars 1 and 2 are green up to 50, the accent colour from 51 to 80, and red above 80.
     * Bar 3 is reversed: red up to 50 and green above 80, since more rest is better. The
     * percentage is passed through unchanged, and ProgressBar keeps the shown progress within its
     * own range.
     */
    private void actualizarProgressBar(int tipoBar, int porcentaje){
        Resources resources = getResources();
        // The accent colour is the middle band for all three bars.
        int amarillo = resources.getColor(R.color.colorAccent);

        switch (tipoBar){
            case 1:

                ProgressBar progressBarEstadoActual = (ProgressBar)findViewById(R.id.progressBarHorasManejo);
                progressBarEstadoActual.setProgress(porcentaje);
                if(porcentaje > 80){
                    progressBarEstadoActual.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                else{
                    if(porcentaje > 50 && porcentaje <= 80){
                        progressBarEstadoActual.getProgressDrawable().setColorFilter(amarillo, PorterDuff.Mode.SRC_IN);
                    }
                    else{
                        progressBarEstadoActual.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }
                }
                break;

            case 2:

                ProgressBar progressDetenido = (ProgressBar)findViewById(R.id.progressBarEstadoActualHS);
                progressDetenido.setProgress(porcentaje);
                if(porcentaje > 80){
                    progressDetenido.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
                else{
                    if(porcentaje > 50  && porcentaje <= 80){
                        progressDetenido.getProgressDrawable().setColorFilter(amarillo, PorterDuff.Mode.SRC_IN);
                    }
                    else{
                        progressDetenido.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                    }
                }
                break;

            case 3:

                ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBarHorasDetenido);
                progressBar.setProgress(porcentaje);
                if(porcentaje > 80){
                    progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                }
                else{
                    if(porcentaje > 50 && porcentaje <= 80){
                        progressBar.getProgressDrawable().setColorFilter(amarillo, PorterDuff.Mode.SRC_IN);
                    }
                    else{
                        progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                }
                break;

        }
    }

    /**
     * Muestra un mensaje de error para que el usuario lo intente nuevamente
     */
    public void lanzarDialogoErrorLogin() {
        // Used for every failed or unreadable server reply. The OK button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(HorasServicioActivity.this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Called from onCreate, which already runs on the main thread, so runOnUiThread runs the block
     * at once. With a locally stored workday it fills the screen and sets up the buttons.
     * Otherwise it shows progress and requests the driver's workdays from the server, and the flow
     * continues in the receiver.
     */
    private void cargarJornada(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                long idJornadaHs = 0;
                // The id saved by procesarRespuestaJornadaHS on an earlier reply. If the lookup
                // finds nothing, the code falls through to the server request.
                idJornadaHs = classSharedPreferences.getIdJornadaHs();

                JornadaHsBusiness jornadaHsBusiness = new JornadaHsBusiness(getApplicationContext());
                try{
                    jornadaHs = jornadaHsBusiness.consultarJornadaXid(idJornadaHs);
                    if(jornadaHs != null){
                        configurarVistas();
                        demoHoras();
                    }
                    else{
                        ConductorBO conductorBO = classSharedPreferences.getConductor();

                        Utilidades utilidades = new Utilidades();
                        // Mode 2 with no dialog returns the dialog kept in progressDialog, which
                        // the receiver later ends with mode 1.
                        progressDialog = utilidades.manejoDialogoProgreso(2, HorasServicioActivity.this, null);

                        HashMap<String, String> params = new HashMap<>();
                        params.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.getIdBaseDatos()));
                        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                        // The action name passed here is the one the receiver handles for this
                        // reply, reading the body from the CLAVE_BROADCAST extra.
                        comunicacionVolley.enviarDatosServidorLogiVIM("consultarJornadasApi", params, getApplicationContext(), "BROADCAST_CONSULTAR_JORNADA_HS");
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Shown when the server lists no workdays or the returned id is not found locally. The OK
     * button only closes it.
     */
    private void dialogoSinJornada(){
        AlertDialog.Builder builder = new AlertDialog.Builder(HorasServicioActivity.this, R.style.yourDialog);
        builder.setTitle("Sin jornada asignada");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Comuniquese con la empresa para la asignación de una jornada");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sets up the state and timer buttons, and runs only after a workday is loaded. Each state
     * button stores its state in preferences (1 driving, 2 rest, 3 active pause). It then inserts
     * an open record with the matching tipo, estado 1, fechaFin 0, idWeb 0 and the current time as
     * its start, for the current driver and plate. The timers reflect the new record only on the
     * next cargarTiempos run.
     */
    private void demoHoras(){
        Button btnManejo = (Button) findViewById(R.id.buttonManejando);
        btnManejo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setEstadoHorasServicio(1);
                // Starting to drive also resets the last-stop value in preferences.
                classSharedPreferences.setUltimaDetencion(0);
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                Date fechaActual = new Date();
                Long longFecha = fechaActual.getTime();
                Utilidades utilidades = new Utilidades();
                String hora = utilidades.getFormattedDateTime(fechaActual);

                HorasServicio horasServicio = new HorasServicio();
                horasServicio.setIdWeb(0);
                horasServicio.setIdConductor(conductorBO.getIdBaseDatos());
                horasServicio.setPlaca(conductorBO.getPlacaVehiculoAsignado());
                horasServicio.setTipo(1);
                horasServicio.setFechaInicio(longFecha);
                // fechaFin 0 marks the record as open, so cargarTiempos measures it up to the
                // current instant.
                horasServicio.setFechaFin(0);
                horasServicio.setFecha(hora);
                horasServicio.setEstado(1);

                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    // Insert failures are only printed. The state preference has already changed
                    // by this point.
                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        Button btnDescanso = (Button) findViewById(R.id.buttonDescanso);
        btnDescanso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // Rest state. The record below differs from the driving one only in tipo 2, and
                // the last-stop value is left unchanged.
                classSharedPreferences.setEstadoHorasServicio(2);
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                Date fechaActual = new Date();
                Long longFecha = fechaActual.getTime();
                Utilidades utilidades = new Utilidades();
                String hora = utilidades.getFormattedDateTime(fechaActual);

                HorasServicio horasServicio = new HorasServicio();
                horasServicio.setIdWeb(0);
                horasServicio.setIdConductor(conductorBO.getIdBaseDatos());
                horasServicio.setPlaca(conductorBO.getPlacaVehiculoAsignado());
                horasServicio.setTipo(2);
                horasServicio.setFechaInicio(longFecha);
                horasServicio.setFechaFin(0);
                horasServicio.setFecha(hora);
                horasServicio.setEstado(1);

                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        Button btnPausaActiva = (Button) findViewById(R.id.buttonPausaActiva);
        btnPausaActiva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // Active pause state, stored as tipo 3.
                classSharedPreferences.setEstadoHorasServicio(3);
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                Date fechaActual = new Date();
                Long longFecha = fechaActual.getTime();
                Utilidades utilidades = new Utilidades();
                String hora = utilidades.getFormattedDateTime(fechaActual);

                HorasServicio horasServicio = new HorasServicio();
                horasServicio.setIdWeb(0);
                horasServicio.setIdConductor(conductorBO.getIdBaseDatos());
                horasServicio.setPlaca(conductorBO.getPlacaVehiculoAsignado());
                horasServicio.setTipo(3);
                horasServicio.setFechaInicio(longFecha);
                horasServicio.setFechaFin(0);
                horasServicio.setFecha(hora);
                horasServicio.setEstado(1);

                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        // Recomputes the totals for a window from midnight today until now, instead of from the
        // workday start. It updates only the text views: no progress bars, no state label, no
        // saved state text and no alerts.
        Button btnTiempos = (Button) findViewById(R.id.buttonTiempos);
        btnTiempos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int nowYear = calendar.get(Calendar.YEAR);
                int nowMonth = 1+calendar.get(Calendar.MONTH);
                String strMes = "01";
                if(nowMonth < 10){
                    strMes = "0"+Integer.toString(nowMonth);
                }
                else{
                    strMes = Integer.toString(nowMonth);
                }
                int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                String strDay = "01";
                if(nowDay < 10){
                    strDay = "0"+Integer.toString(nowDay);
                }
                else{
                    strDay = Integer.toString(nowDay);
                }

                // The window starts at 00:00:00 today, not at the workday start time.
                String strInicioNow = Integer.toString(nowYear)+"-"+strMes+"-"+strDay+" 00:00:00";

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                List<HorasServicio> listaBaseDatos = new ArrayList<HorasServicio>();
                List<HorasServicio> listaBaseDatosAcumulado = new ArrayList<HorasServicio>();
                List<HorasServicio> listaBaseDatosDetenciones = new ArrayList<HorasServicio>();
                long milisegundosDetenciones = 0;
                Date fechaActual = new Date();
                long finDific = fechaActual.getTime();
                long inicioDific = 0;
                Utilidades utilidades = new Utilidades();
                utilidades.getFormattedDateTime(fechaActual);
                inicioDific = utilidades.getDateObjectFromDateTime(strInicioNow).getTime();
                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    long conduccionSeguido = 0;
                    long descanso = 0;
                    long pausaActiva = 0;
                    listaBaseDatos = new ArrayList<HorasServicio>();
                    // Same seeding as in cargarTiempos, with midnight as the window start.
                    listaBaseDatos = horaServicioBusiness.consultarAcumuladoHoraServicioActiva(conductorBO.getIdBaseDatos(), inicioDific, finDific);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = 0;
                        long diferencia = 0;
                        if(horasServicio.getFechaInicio() < inicioDific){
                            if(horasServicio.getEstado() == 1){
                                finRegistro = finDific;
                                inicioRegistro = inicioDific;
                                diferencia = finRegistro - inicioRegistro;
                            }
                            else{
                                finRegistro = horasServicio.getFechaFin();
                                inicioRegistro = inicioDific;
                                diferencia = finRegistro - inicioRegistro;
                            }

                            int tipoRegistro = horasServicio.getTipo();

                            switch (tipoRegistro) {
                                case 1:
                                    conduccionSeguido = diferencia;
                                    break;
                                case 2:
                                    descanso = diferencia;
                                    break;
                                case 3:
                                    pausaActiva = diferencia;
                                    break;
                            }

                            String strTiempo = utilidades.convertSecondsToHMmSs(diferencia/1000);

                        }

                    }

                    listaBaseDatos = new ArrayList<HorasServicio>();
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicio(conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), inicioDific, finDific, 1);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = horasServicio.getFechaInicio();
                        long diferencia = 0;

                        if(horasServicio.getFechaFin() == 0){
                            finRegistro = finDific;
                        }
                        else{
                            finRegistro = horasServicio.getFechaFin();
                        }

                        diferencia = finRegistro - inicioRegistro;
                        conduccionSeguido = conduccionSeguido + diferencia;
                    }

                    String strTiempo = utilidades.convertSecondsToHMmSs(conduccionSeguido/1000);
                    ((TextView)findViewById(R.id.textViewHorasManejo_hs)).setText(strTiempo);

                    long minutos = conduccionSeguido/1000;
                    minutos = minutos/60;

                    listaBaseDatos = new ArrayList<HorasServicio>();
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicio(conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), inicioDific, finDific, 2);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = horasServicio.getFechaInicio();
                        long diferencia = 0;

                        if(horasServicio.getFechaFin() == 0){
                            finRegistro = finDific;
                        }
                        else{
                            finRegistro = horasServicio.getFechaFin();
                        }

                        diferencia = finRegistro - inicioRegistro;
                        descanso = descanso + diferencia;
                    }

                    strTiempo = utilidades.convertSecondsToHMmSs(descanso/1000);
                    ((TextView)findViewById(R.id.textViewHorasDescanso_hs)).setText(strTiempo);

                    listaBaseDatos = new ArrayList<HorasServicio>();
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicio(conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), inicioDific, finDific, 3);
                    for (HorasServicio horasServicio : listaBaseDatos) {
                        long finRegistro = 0;
                        long inicioRegistro = horasServicio.getFechaInicio();
                        long diferencia = 0;

                        if(horasServicio.getFechaFin() == 0){
                            finRegistro = finDific;
                        }
                        else{
                            finRegistro = horasServicio.getFechaFin();
                        }

                        diferencia = finRegistro - inicioRegistro;
                        pausaActiva = pausaActiva + diferencia;
                    }

                    strTiempo = utilidades.convertSecondsToHMmSs(pausaActiva/1000);
                    ((TextView)findViewById(R.id.textViewHorasPausa_hs)).setText(strTiempo);

                    boolean isActiva = false;
                    listaBaseDatosAcumulado = new ArrayList<HorasServicio>();
                    listaBaseDatosAcumulado = horaServicioBusiness.consultarHoraServicioActiva(conductorBO.getIdBaseDatos());
                    for (HorasServicio horasServicio : listaBaseDatosAcumulado) {
                        switch (horasServicio.getTipo()) {
                            case 1:
                                isActiva = true;
                                break;
                        }
                    }

                    if(isActiva != false){
                        listaBaseDatosDetenciones = new ArrayList<HorasServicio>();
                        // Here stop time is counted from each record's fechaFin up to now, with no
                        // clipping to the window start. Both branches sum the same way, and both
                        // end by showing that sum.
                        listaBaseDatosDetenciones = horaServicioBusiness.consultarHoraServicioDetencion(conductorBO.getIdBaseDatos());
                        for (HorasServicio horasServicio : listaBaseDatosDetenciones) {
                            long inicioRegistro = horasServicio.getFechaFin();
                            long diferencia = finDific - inicioRegistro;
                            milisegundosDetenciones = milisegundosDetenciones + diferencia;
                        }

                        strTiempo = utilidades.convertSecondsToHMmSs(milisegundosDetenciones/1000);

                        ((TextView)findViewById(R.id.textViewUltimaHs)).setText(strTiempo);

                    }
                    else{
                        ((TextView)findViewById(R.id.textViewUltimaHs)).setText("--:--");
                        listaBaseDatosDetenciones = new ArrayList<HorasServicio>();
                        listaBaseDatosDetenciones = horaServicioBusiness.consultarHoraServicioDetencion(conductorBO.getIdBaseDatos());
                        for (HorasServicio horasServicio : listaBaseDatosDetenciones) {
                            long inicioRegistro = horasServicio.getFechaFin();
                            long diferencia = finDific - inicioRegistro;
                            milisegundosDetenciones = milisegundosDetenciones + diferencia;
                        }

                        strTiempo = utilidades.convertSecondsToHMmSs(milisegundosDetenciones/1000);

                        ((TextView)findViewById(R.id.textViewUltimaHs)).setText(strTiempo);
                    }


                    int tamaño = listaBaseDatos.size();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        Button btnDatos = (Button) findViewById(R.id.buttonDatos);
        // Queries the driver's active records through consultarHoraServicioActiva. Exceptions are
        // printed and otherwise ignored.
        btnDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                List<HorasServicio> listaBaseDatos = new ArrayList<HorasServicio>();
                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    listaBaseDatos = horaServicioBusiness.consultarHoraServicioActiva(conductorBO.getIdBaseDatos());
                    int tamaño = listaBaseDatos.size();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

}
