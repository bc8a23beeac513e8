/*
 * Shows a driver's rating for one month. On creation it posts a request for the current month and
 * waits for the answer as a broadcast. The answer fills header labels, a list of per-manifest
 * ratings, a two-page detail pager and a bar chart. procesarRespuestaDescargaCalificacion keeps
 * four event lists in fields; the icon click listeners and the manifest-row callback read them
 * later and pass them to EventosCalificacionActivity through the application object. An empty
 * answer or an error switches to a placeholder view, whose button, like the month icon, opens a
 * month picker that sends the request again. cargarDatosCalificacion must build the callback
 * before an answer arrives, because inicializarAdaptador gives it to the row adapter.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold what was parsed from the last answer, so a new month request replaces the lists and
 * the summary.
 */
public class CalificacionScrollingActivity extends AppCompatActivity {

    /**
     * Created, shown and returned by Utilidades in mode 2 each time a request is sent. The
     * receiver passes it back with mode 1 once an answer arrives.
     */
    ProgressDialog progressDialog;
    private AplicationClass aplicationClass;
    RecyclerView recyclerViewManifiestosCalificacion;

    /**
     * Built in cargarDatosCalificacion and handed to the manifest adapter, which reports a tapped
     * row together with an event type from 1 to 4.
     */
    CallbackManifiestoEventoCal callbackManifiestoEventoCal;

    /**
     * One entry per element of manifiestosConductor, rebuilt on each answer that says ok. Ratings
     * that parse are stored as rounded whole-number strings.
     */
    List<CalificacionManifiestoBO> listCalificacion;
    /**
     * Month summary decoded by Gson from the "calificacion" object. The header labels, the icon
     * colours and both pager fragments read it.
     */
    CalificacionMensualBO calificacionMensualBO;
    Spinner spinnerMes;
    /**
     * Start as the current month (1 to 12) and year. The month picker overwrites them before each
     * new request. Both go into the request body, and mesConsulta also picks the header month
     * name.
     */
    int mesConsulta, anioConsulta;
    private static final String[] meses = new String[]{
            "Enero", "Febrero", "Marzo"
    };
    /**
     * Raw list of BarEntry values for the chart: x is the manifest's index in the answer and y its
     * rounded rating. A manifest whose rating fails to parse adds no bar.
     */
    ArrayList NoOfEmp;
    /**
     * X-axis labels, one slot per manifest. Each manifest whose rating parses gets an empty
     * string, so the bars carry no text; other slots stay null.
     */
    String[] manifiestos;

    /**
     * Filled from the four event arrays of the answer. Listeners and the row callback map
     * velocidad to tipoEvento 1, frenada to 2, rpm to 3 and deliz to 4.
     */
    List<EventosCalificacionBO> listEventsVelocidad, listEventsFrenada, listEventsRpm, listEventsDeliz;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_calificacion_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);

        aplicationClass = (AplicationClass) getApplication();

        // Registered before cargarDatosCalificacion sends the request, so the answer cannot arrive
        // while nothing is listening. RECEIVER_NOT_EXPORTED keeps other apps from delivering to
        // it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.toolbar_layout);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 range that getMes and the
        // request use. For example, March gives 2 and then 3.
        Calendar fecha = Calendar.getInstance();
        anioConsulta = fecha.get(Calendar.YEAR);
        mesConsulta = fecha.get(Calendar.MONTH) + 1;


        // cargarVistas must find the RecyclerView before an answer can reach inicializarAdaptador.
        // cargarDatosCalificacion then wires the listeners and sends the first request.
        cargarVistas();
        cargarDatosCalificacion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver would stay registered with the
        // system after the activity is gone if this were omitted.
        unregisterReceiver(broadcastReceiver);
    }

    private static final String BROADCAST_DESCARGAR_CALIFICACION = "BROADCAST_DESCARGAR_CALIFICACION";
    /**
     * Matches only one action, the same string cargarDatosCalificacion gives ComunicacionVolley as
     * the broadcast for the reply.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_DESCARGAR_CALIFICACION);
        return intentFilter;
    }

    /**
     * Receives the server reply as a string extra under "CLAVE_BROADCAST". Each reply, good or
     * bad, ends either in the filled screen or in the placeholder view.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_DESCARGAR_CALIFICACION.equals(intent.getAction())) {

                // Runs before the payload is inspected, so the progress dialog is handed back on
                // success and on every failure path alike.
                new Utilidades().manejoDialogoProgreso(1, CalificacionScrollingActivity.this, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // A missing or empty payload shows the error dialog whose text comes from
                // preferences, then falls back to the placeholder with its month button.
                if (respuesta == null || respuesta.equals("")) {
                    lanzarDialogoErrorLogin();
                    cargarVistasSinDatos();
                } else {
                    try {
                        JSONObject objetoPrincipal = new JSONObject(respuesta);
                        procesarRespuestaDescargaCalificacion(objetoPrincipal);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        lanzarDialogoErrorLogin();
                        cargarVistasSinDatos();
                    }
                }
            }
        }
    };

    /**
     * Accepts only answers whose "respuesta" is "ok"; any other value is shown as the dialog
     * message. Manifests are read first. Event arrays and screen labels are touched only when at
     * least one manifest exists. Any exception inside, such as a missing key, a Gson failure or a
     * null field used with equals, reaches the outer catch and shows the generic error plus the
     * placeholder.
     */
    private void procesarRespuestaDescargaCalificacion(JSONObject objetoPrincipal) {
        if (objetoPrincipal != null) {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());

            try {
                String respuesta = objetoPrincipal.getString("respuesta");
                if (respuesta.equals("ok")){
                    JSONObject objetoDatosCalificacion = objetoPrincipal.getJSONObject("calificacion");
                    // Gson maps the object's string form onto CalificacionMensualBO fields by
                    // name.
                    calificacionMensualBO = new Gson().fromJson(String.valueOf(objetoDatosCalificacion), CalificacionMensualBO.class);

                    // Rounds the month rating, so "87.6" becomes 88.0 and then "88". If parsing
                    // fails, the value stays as received and the application object keeps its
                    // previous month.
                    try {
                        Double calificacion = Double.valueOf(Double.parseDouble(calificacionMensualBO.calificacion));
                        calificacionMensualBO.calificacion = Integer.toString((int) Math.round(calificacion));
                        // Publishes the month summary on the application object, where other
                        // screens can read it.
                        aplicationClass.calificacionMensualSeleccionado = calificacionMensualBO;
                    } catch (Exception ex) {}

                    final String cedula = calificacionMensualBO.cedula;
                    final String calificacionTexto = calificacionMensualBO.calificacion;
                    JSONArray calificacionManifiesto = objetoPrincipal.getJSONArray("manifiestosConductor");

                    // New lists on every answer, so a later month replaces the earlier data
                    // instead of adding to it.
                    NoOfEmp = new ArrayList();
                    CalificacionManifiestoBO calificacionManifiestoBO;

                    int tamanioListaCalificacion = calificacionManifiesto.length();

                    listCalificacion = new ArrayList<>();

                    listEventsVelocidad = new ArrayList<>();
                    listEventsFrenada = new ArrayList<>();
                    listEventsRpm = new ArrayList<>();
                    listEventsDeliz = new ArrayList<>();
                    manifiestos = new String[tamanioListaCalificacion];
                    // Example: element 2 with rating "74.4" is stored as "74", adds bar (2, 74)
                    // and sets label slot 2 to "".
                    for (int j = 0; j < tamanioListaCalificacion; j++) {
                        JSONObject objetoCalificacion = calificacionManifiesto.getJSONObject(j);
                        calificacionManifiestoBO = new Gson().fromJson(String.valueOf(objetoCalificacion), CalificacionManifiestoBO.class);
                        try {
                            Double calificacion = Double.valueOf(Double.parseDouble(calificacionManifiestoBO.calificacion));
                            calificacionManifiestoBO.calificacion = Integer.toString((int) Math.round(calificacion));

                            // Uses j as x even when earlier manifests were skipped, so each bar
                            // keeps its position in the answer array.
                            NoOfEmp.add(new BarEntry(j, (int) Math.round(calificacion)));
                            manifiestos[j] = "";
                        } catch (Exception ex) {}


                        // Added to the list even when its rating did not parse, so the row list
                        // can hold more entries than the chart.
                        listCalificacion.add(calificacionManifiestoBO);
                    }
                    // All four event keys must be present once manifests exist; getJSONArray
                    // throws on a missing key and the whole answer is treated as an error.
                    if (listCalificacion.size() > 0) {
                        JSONArray  calificacionEventosVelocidad = objetoPrincipal.getJSONArray("calificacionEventosVelocidad");
                        JSONArray  calificacionEventosFrenada = objetoPrincipal.getJSONArray("totalEventoFrenada");
                        JSONArray  calificacionEventosRpm = objetoPrincipal.getJSONArray("totalEventoRpm");
                        JSONArray  calificacionEventosDeliz = objetoPrincipal.getJSONArray("totalEventoDeliz");
                        EventosCalificacionBO calificacionEvento;

                        // Each event array is decoded element by element with Gson into
                        // EventosCalificacionBO, keeping the server's order.
                        if (calificacionEventosVelocidad.length() > 0) {
                            for (int j = 0; j < calificacionEventosVelocidad.length(); j++) {
                                JSONObject objetoEvento = calificacionEventosVelocidad.getJSONObject(j);
                                calificacionEvento = new Gson().fromJson(String.valueOf(objetoEvento), EventosCalificacionBO.class);
                                listEventsVelocidad.add(calificacionEvento);
                            }
                        }
                        if (calificacionEventosFrenada.length() > 0) {
                            for (int j = 0; j < calificacionEventosFrenada.length(); j++) {
                                JSONObject objetoEvento = calificacionEventosFrenada.getJSONObject(j);
                                calificacionEvento = new Gson().fromJson(String.valueOf(objetoEvento), EventosCalificacionBO.class);
                                listEventsFrenada.add(calificacionEvento);
                            }
                        }
                        if (calificacionEventosRpm.length() > 0) {
                            for (int j = 0; j < calificacionEventosRpm.length(); j++) {
                                JSONObject objetoEvento = calificacionEventosRpm.getJSONObject(j);
                                calificacionEvento = new Gson().fromJson(String.valueOf(objetoEvento), EventosCalificacionBO.class);
                                listEventsRpm.add(calificacionEvento);
                            }
                        }
                        if (calificacionEventosDeliz.length() > 0) {
                            for (int j = 0; j < calificacionEventosDeliz.length(); j++) {
                                JSONObject objetoEvento = calificacionEventosDeliz.getJSONObject(j);
                                calificacionEvento = new Gson().fromJson(String.valueOf(objetoEvento), EventosCalificacionBO.class);
                                listEventsDeliz.add(calificacionEvento);
                            }
                        }
                        // Builds the row adapter and the pager before the labels are set. It
                        // relies on callbackManifiestoEventoCal already existing.
                        inicializarAdaptador();
                        // The labels below show the month name and the rating with a % sign. The
                        // four totals are shown as raw strings.
                        getMes(mesConsulta);
                        ((TextView)findViewById(R.id.textViewMesCal)).setText(getMes(mesConsulta));
                        ((TextView)findViewById(R.id.textViewCalificacionPorc_TPC)).setText(calificacionMensualBO.calificacion +"%");
                        ((TextView)findViewById(R.id.textViewCalificacionEscrita)).setText(calificacionMensualBO.calificacionEscrita);
                        ((TextView)findViewById(R.id.textViewEventMesVelocidad)).setText(calificacionMensualBO.totalExcesos_velocidad);
                        ((TextView)findViewById(R.id.textViewEventMesRpm)).setText(calificacionMensualBO.totalExcesos_rpm);
                        ((TextView)findViewById(R.id.textViewEventMesFrenada)).setText(calificacionMensualBO.totalExcesos_frenadas);
                        ((TextView)findViewById(R.id.textViewEventMesDeliz)).setText(calificacionMensualBO.totalExcesos_desliz_motor);
                        // A value of "1" shows the risk label and any other value hides it. A null
                        // value throws and ends in the error path.
                        if (calificacionMensualBO.bandPenalizacion.equals("1")) {
                            ((TextView)findViewById(R.id.textViewEstadoRiesgo)).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView)findViewById(R.id.textViewEstadoRiesgo)).setVisibility(View.GONE);
                        }
                        // Colours use the same total strings just written to the labels, parsed
                        // again as integers.
                        configurarColoresEventos();
                        // Draws the chart from NoOfEmp and manifiestos built in the manifest loop,
                        // then swaps the loading view for the content view.
                        cargarDatos();
                        ((ConstraintLayout)findViewById(R.id.constrinCargandoCalificacion)).setVisibility(View.GONE);
                        ((ConstraintLayout)findViewById(R.id.contrainCalilicacion)).setVisibility(View.VISIBLE);
                    } else {
                        // An "ok" answer with no manifests is treated as a month without data.
                        dialogoGenerico("Calificación", "No tiene datos de calificación para el mes seleccionado", "Entendido", "", 0);
                        cargarVistasSinDatos();
                    }
                } else {
                    // Non-ok answers carry their explanation in "respuesta" itself, shown as the
                    // dialog message.
                    dialogoGenerico("Error", respuesta, "Entendido", "", 0);
                    cargarVistasSinDatos();
                }
            } catch (Exception ex) {
                // Catches anything thrown while reading or displaying the answer, including
                // failures inside configurarColoresEventos and cargarDatos.
                lanzarDialogoErrorLogin();
                cargarVistasSinDatos();
            }
        }
    }

    /**
     * Tints the four event icons from the month totals: red when a total is at or above
     * baseTotalEvento, green when it is below valorBase, otherwise the configured colour. Each
     * icon takes its thresholds from the first active constant row for its code and the client
     * code in preferences. valor gives valorBase, latitud gives baseTotalEvento and origen gives
     * the hex colour. Example with 6 and 2: a total of 1 is green, 4 uses the configured colour
     * and 7 is red.
     */
    private void configurarColoresEventos() {
        ImageView imageViewEventMesVelocidad = findViewById(R.id.imageViewEventMesVelocidad);
        ImageView imageViewEventMesFrenada = findViewById(R.id.imageViewEventMesFrenada);
        ImageView imageViewEventMesRpm = findViewById(R.id.imageViewEventMesRpm);
        ImageView imageViewEventMesDeliz = findViewById(R.id.imageViewEventMesDeliz);

        // A total that is null or not an integer stays 0, so its icon turns green whenever
        // valorBase is above 0.
        int totalVelocidad = 0, totalFrenada = 0, totalRpm = 0, totalDesliz = 0;

        try {
            totalVelocidad = Integer.parseInt(calificacionMensualBO.totalExcesos_velocidad);
        } catch (Exception ignored) {}
        try {
            totalRpm = Integer.parseInt(calificacionMensualBO.totalExcesos_rpm);
        } catch (Exception ignored) {}
        try {
            totalFrenada = Integer.parseInt(calificacionMensualBO.totalExcesos_frenadas);
        } catch (Exception ignored) {}
        try {
            totalDesliz = Integer.parseInt(calificacionMensualBO.totalExcesos_desliz_motor);
        } catch (Exception ignored) {}

        // Used when no constant row exists. The speed block runs first, so it needs no reset
        // branch.
        int baseTotalEvento = 6;
        int valorBase = 2;
        String color = "#fffe32"; //Amarillo pordefecto
        List<ConstantesVIM> listEventosCalificacion;
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoServicio =  sharedPreferences.getCodigoCliente();
        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());

        listEventosCalificacion = constantesVimBusiness.consultarConstantesEspecificaActiva("6001","1", codigoServicio, "1");
        if (listEventosCalificacion.size()>0){
            ConstantesVIM constantesVIM = listEventosCalificacion.get(0);
            // The "#" prefix is added here, so origen must hold only the hex digits
            // Color.parseColor accepts. Otherwise parseColor throws when the middle case is
            // reached.
            color = "#"+ constantesVIM.origen;

            try {
                // Rounded from a decimal string, so "2.6" gives 3. Unparsable values fall back to
                // 2.
                valorBase = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.valor)));
            } catch (Exception ignored) { valorBase = 2; }

            try {
                // If latitud does not parse, the red threshold becomes 60, not the default 6.
                baseTotalEvento = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.latitud)));
            } catch (Exception ignored) { baseTotalEvento = 60; }
        }

        // Red is tested first, so if valorBase exceeds baseTotalEvento, totals at or above
        // baseTotalEvento are still red.
        if (totalVelocidad >= baseTotalEvento) {
            imageViewEventMesVelocidad.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (totalVelocidad < valorBase){
            imageViewEventMesVelocidad.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            imageViewEventMesVelocidad.setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        //Frenadas**********************************************************************************************
        listEventosCalificacion = constantesVimBusiness.consultarConstantesEspecificaActiva("6005","1", codigoServicio, "1");

        // For the braking icon, the no-row branch restores the default thresholds left over from
        // the speed block. color is not reset, so it keeps the value from the previous block or
        // the yellow default.
        if (listEventosCalificacion.size()>0){
            ConstantesVIM constantesVIM = listEventosCalificacion.get(0);
            color = "#"+ constantesVIM.origen;

            try {
                valorBase = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.valor)));
            } catch (Exception ignored) { valorBase = 2; }
            try {
                baseTotalEvento = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.latitud)));
            } catch (Exception ignored) { baseTotalEvento = 60; }
        } else {
            baseTotalEvento = 6;
            valorBase = 2;
        }

        // Same three-way test as the speed icon, using the thresholds just loaded.
        if (totalFrenada >= baseTotalEvento){
            imageViewEventMesFrenada.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (totalFrenada < valorBase){
            imageViewEventMesFrenada.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            imageViewEventMesFrenada.setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        //Deliz**********************************************************************************************
        listEventosCalificacion = constantesVimBusiness.consultarConstantesEspecificaActiva("6003","1", codigoServicio, "1");

        // The slide icon is handled third, so without a row of its own it inherits the colour last
        // set by the braking or speed block.
        if (listEventosCalificacion.size()>0){
            ConstantesVIM constantesVIM = listEventosCalificacion.get(0);
            color = "#"+ constantesVIM.origen;
            try {
                valorBase = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.valor)));
            } catch (Exception ignored) { valorBase = 2; }
            try {
                baseTotalEvento = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.latitud)));
            } catch (Exception ignored) { baseTotalEvento = 60; }
        } else {
            baseTotalEvento = 6;
            valorBase = 2;
        }

        // Same three-way test as the speed icon, using the thresholds just loaded.
        if (totalDesliz >= baseTotalEvento){
            imageViewEventMesDeliz.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (totalDesliz < valorBase){
            imageViewEventMesDeliz.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            imageViewEventMesDeliz.setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        //Rpm**********************************************************************************************
        listEventosCalificacion = constantesVimBusiness.consultarConstantesEspecificaActiva("6002","1", codigoServicio, "1");

        // The rpm icon is handled last, even though its total was parsed second; it is the icon
        // most affected by colour carried over from earlier blocks.
        if (listEventosCalificacion.size()>0){
            ConstantesVIM constantesVIM = listEventosCalificacion.get(0);
            color = "#"+ constantesVIM.origen;
            try {
                valorBase = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.valor)));
            } catch (Exception ignored) { valorBase = 2; }
            try {
                baseTotalEvento = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.latitud)));
            } catch (Exception ignored) { baseTotalEvento = 60; }
        } else {
            baseTotalEvento = 6;
            valorBase = 2;
        }

        // Same three-way test as the speed icon, using the thresholds just loaded.
        if (totalRpm >= baseTotalEvento){
            imageViewEventMesRpm.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (totalRpm < valorBase){
            imageViewEventMesRpm.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            imageViewEventMesRpm.setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
        }



    }

    /**
     * Maps 1 to 12 to an uppercase Spanish month name. Any other number, such as 0 or 13, gives an
     * empty string and a blank header.
     */
    private String getMes(int mes){
        String mesSeleccionado;
        switch (mes){
            case 1:
                mesSeleccionado = "ENERO"; break;
            case 2:
                mesSeleccionado = "FEBRERO"; break;
            case 3:
                mesSeleccionado = "MARZO"; break;
            case 4:
                mesSeleccionado = "ABRIL"; break;
            case 5:
                mesSeleccionado = "MAYO"; break;
            case 6:
                mesSeleccionado = "JUNIO"; break;
            case 7:
                mesSeleccionado = "JULIO"; break;
            case 8:
                mesSeleccionado = "AGOSTO"; break;
            case 9:
                mesSeleccionado = "SEPTIEMBRE"; break;
            case 10:
                mesSeleccionado = "OCTUBRE"; break;
            case 11:
                mesSeleccionado = "NOVIEMBRE"; break;
            case 12:
                mesSeleccionado = "DICIEMBRE"; break;
            default:
                mesSeleccionado = "";
        }
        return mesSeleccionado;
    }

    /**
     * Builds a non-cancelable alert with positive label n and negative label p. Both listeners are
     * empty, so any tap only dismisses the dialog, and nothing else changes.
     */
    private void dialogoGenerico(String title, String mensaje, String n, String p, final int tipoDialogo) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle(title);
        alertDialog.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(mensaje);
        alertDialog.setPositiveButton(n, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setNegativeButton(p, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }

    /**
     * Title and message are read from preferences at show time. This dialog stays cancelable and
     * has a single button that only dismisses it.
     */
    public void lanzarDialogoErrorLogin(){
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String tituloError = sharedPreferences.getTituloDialogoError();
        String mensajeError = sharedPreferences.getMensajeDialogoError();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle(tituloError);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage(mensajeError);
        alertDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }

    /**
     * Finds the manifest list view that inicializarAdaptador fills later and makes the month icon
     * open the picker.
     */
    private void cargarVistas() {
        mostrarFoto();
        recyclerViewManifiestosCalificacion = (RecyclerView)findViewById(R.id.RecyclerViewManifiestosCalificacion);

        ImageView imageViewBtnSeleccionMes  = findViewById(R.id.imageViewBtnSeleccionMes);
        imageViewBtnSeleccionMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoSeleccionMes();
            }
        });
    }

    /**
     * The photo path comes from preferences. decodeFile returns null for a missing or undecodable
     * file, and the layout's own image then stays in place.
     */
    private void mostrarFoto() {
        String rutaFoto;
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());

        rutaFoto = sharedPreferences.getPathFotoConductor();
        Bitmap bitmapPerfil = BitmapFactory.decodeFile(rutaFoto);

        if (bitmapPerfil != null) {
            ImageView imageViewFotoConductorCalificacion = (ImageView)findViewById(R.id.imageViewFotoConductorCalificacion);
            imageViewFotoConductorCalificacion.setImageBitmap(bitmapPerfil);
        }
    }

    /**
     * Sets the click behaviour of the four icons and the row callback, then sends the request for
     * mesConsulta and anioConsulta. Each month selection calls it again, which replaces the
     * listeners and the progress dialog field.
     */
    private void cargarDatosCalificacion(){
        ImageView imageViewEventMesVelocidad = findViewById(R.id.imageViewEventMesVelocidad);
        imageViewEventMesVelocidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time, so the latest answer is used. An empty list does
                // nothing. Month-level icons always send tipo 1 and manifest "0".
                if (listEventsVelocidad.size() > 0) {
                    // The event list travels through the application object, not intent extras.
                    // EventosCalificacionActivity is expected to read it from there.
                    aplicationClass.listEventosCalificacion = listEventsVelocidad;
                    Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                    intent.putExtra("tipo", 1);
                    intent.putExtra("tipoEvento", 1);
                    intent.putExtra("manifieso", "0");
                    startActivity(intent);
                }
            }
        });

        ImageView imageViewEventMesFrenada = findViewById(R.id.imageViewEventMesFrenada);
        imageViewEventMesFrenada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listEventsFrenada.size() > 0) {
                    aplicationClass.listEventosCalificacion = listEventsFrenada;
                    Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                    intent.putExtra("tipo", 1);
                    intent.putExtra("tipoEvento", 2);
                    intent.putExtra("manifieso", "0");
                    startActivity(intent);
                }
            }
        });

        ImageView imageViewEventMesRpm = findViewById(R.id.imageViewEventMesRpm);
        imageViewEventMesRpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listEventsRpm.size() > 0) {
                    aplicationClass.listEventosCalificacion = listEventsRpm;
                    Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                    intent.putExtra("tipo", 1);
                    intent.putExtra("tipoEvento", 3);
                    intent.putExtra("manifieso", "0");
                    startActivity(intent);
                }
            }
        });

        ImageView imageViewEventMesDeliz = findViewById(R.id.imageViewEventMesDeliz);
        imageViewEventMesDeliz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listEventsDeliz.size() > 0) {
                    aplicationClass.listEventosCalificacion = listEventsDeliz;
                    Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                    intent.putExtra("tipo", 1);
                    intent.putExtra("tipoEvento", 4);
                    intent.putExtra("manifieso", "0");
                    startActivity(intent);
                }
            }
        });

        // tipoEvento 1 to 4 selects which total to test and which month list to pass; any other
        // value does nothing. The row's manifest id goes as an extra with tipo 2, and the whole
        // month list for that type is shared.
        callbackManifiestoEventoCal = new CallbackManifiestoEventoCal() {
            @Override
            public void manifiestoCalificacionSeleccionado(CalificacionManifiestoBO calificacionManifiestoBO, int tipoEvento) {

                switch (tipoEvento) {
                    case 1:
                        if (Integer.parseInt(calificacionManifiestoBO.totalExcesos_velocidad) > 0) {
                            aplicationClass.listEventosCalificacion = listEventsVelocidad;
                            Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                            intent.putExtra("tipo", 2);
                            intent.putExtra("tipoEvento", tipoEvento);
                            intent.putExtra("manifieso", calificacionManifiestoBO.manifiesto);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (Integer.parseInt(calificacionManifiestoBO.totalExcesos_frenadas) > 0) {
                            aplicationClass.listEventosCalificacion = listEventsFrenada;
                            Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                            intent.putExtra("tipo", 2);
                            intent.putExtra("tipoEvento", tipoEvento);
                            intent.putExtra("manifieso", calificacionManifiestoBO.manifiesto);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (Integer.parseInt(calificacionManifiestoBO.totalExcesos_rpm) > 0) {
                            aplicationClass.listEventosCalificacion = listEventsRpm;
                            Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                            intent.putExtra("tipo", 2);
                            intent.putExtra("tipoEvento", tipoEvento);
                            intent.putExtra("manifieso", calificacionManifiestoBO.manifiesto);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (Integer.parseInt(calificacionManifiestoBO.totalExcesos_desliz_motor) > 0) {
                            aplicationClass.listEventosCalificacion = listEventsDeliz;
                            Intent intent = new Intent(CalificacionScrollingActivity.this, EventosCalificacionActivity.class);
                            intent.putExtra("tipo", 2);
                            intent.putExtra("tipoEvento", tipoEvento);
                            intent.putExtra("manifieso", calificacionManifiestoBO.manifiesto);
                            startActivity(intent);
                        }
                        break;
                }

            }
        };


        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Mode 2 with a null dialog creates and shows the wait dialog. The returned instance is
        // kept so the receiver can pass it back.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, CalificacionScrollingActivity.this, null); //lanza dialogo espera progress

        //Peticion para consultar la calificacion del conductor en el mes seleccionado
        JSONObject jsonObject = new JSONObject();

        // A JSONException is only logged, and the request is still sent with whatever keys were
        // added.
        try {
            jsonObject.put("cedula", sharedPreferences.getConductor().getCedula());
            jsonObject.put("mesConsulta", mesConsulta);
            jsonObject.put("anioConsulta", anioConsulta);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the named operation with the body and asks for the reply as
        // BROADCAST_DESCARGAR_CALIFICACION, which the receiver registered in onCreate handles.
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("consultarCalificacionConductorMes",
                jsonObject,getApplicationContext(), BROADCAST_DESCARGAR_CALIFICACION);
    }

    /**
     * Builds a new adapter on each answer from the current listCalificacion and the callback, then
     * rebuilds the detail pager.
     */
    private void inicializarAdaptador() {
        RecyclerView.LayoutManager layoutManagerVertical= new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        AdaptadorManifiestosCalificacion adaptadorManifiestosCalificacion = new AdaptadorManifiestosCalificacion(listCalificacion, getApplicationContext(), callbackManifiestoEventoCal);
        recyclerViewManifiestosCalificacion.setAdapter(adaptadorManifiestosCalificacion);
        recyclerViewManifiestosCalificacion.setLayoutManager(layoutManagerVertical);

        ViewPager viewPager = findViewById(R.id.viewPagerDetalleCalificacion);
        setupViewPager(viewPager);

    }

    /**
     * Both pages get the same month summary object, in the order Navegación then Circulo de
     * Servicio.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new DetalleCalificacionFragment(calificacionMensualBO), "Navegación");
        adapter.addFragment(new GraficaCalificacionFragment(calificacionMensualBO), "Circulo de Servicio");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists filled in addFragment order: position i returns
     * the i-th fragment added, and the page count is the number added.
     */
    static class Adapter extends FragmentStatePagerAdapter {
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
    }

    /**
     * Labels come from manifiestos by bar index. Granularity 1 allows at most one label per whole
     * index when zoomed. The Y animation lasts 3000 ms.
     */
    private void cargarDatos(){

        BarChart mBarChart = findViewById(R.id.graficaBarras);
        mBarChart.getDescription().setEnabled(false); //quita la descripcion

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(manifiestos));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        // The data set wraps NoOfEmp as built, so a manifest without a parsed rating leaves a gap
        // at its x position.
        BarDataSet bardataset = new BarDataSet(NoOfEmp, "Calificación");
        mBarChart.animateY(3000);
        BarData data = new BarData(bardataset);

        mBarChart.setData(data);
    }

    /**
     * Shows the loading or empty panel in place of the content, with a prompt and a visible button
     * that opens the month picker.
     */
    private void cargarVistasSinDatos(){
        ((ConstraintLayout)findViewById(R.id.constrinCargandoCalificacion)).setVisibility(View.VISIBLE);
        ((ConstraintLayout)findViewById(R.id.contrainCalilicacion)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textViewDatoEsperaCalificacion)).setText("Seleccione el mes para consultar la calificación");

        Button button = findViewById(R.id.buttonSeleccionMesCal);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoSeleccionMes();
            }
        });
    }

    /**
     * Stores the picked month and year as given by MonthYearPickerDialog, even when the month is
     * then rejected. For the hard-coded year, months below 7 only show a toast; any other choice
     * calls cargarDatosCalificacion, which sends a fresh request with the new values.
     */
    private void dialogoSeleccionMes() {
        final MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();

        pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mesConsulta = month; anioConsulta = year;
                if (mesConsulta < 7 && anioConsulta == 2022) {
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(getApplicationContext(), "Mes sin datos de calificación", duration);
                    toast.show();
                } else {
                    cargarDatosCalificacion();
                }
            }
        });

        pickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }
}
