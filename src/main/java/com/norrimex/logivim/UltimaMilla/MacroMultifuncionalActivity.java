/*
 * Runs a configurable data-capture screen for a driver's macro. It reads the macro id and its
 * settings from shared preferences and local constant tables, then shows any mix of a free-text
 * field, an option spinner and camera photos. It checks the required parts and sends the result to
 * the server. Macro 24 instead shows a resume-trip panel that may open a service-hours record
 * before sending. Answers from ComunicacionVolley come back as broadcasts to the receiver
 * registered in onCreate, which updates local history, logs errors or shows a success dialog, and
 * then returns to RedireccionTipoEmpresaActivity. When the circle-of-service flag is set, the send
 * instead advances the shared macro execution held by AplicationClass to the next macro in order,
 * closing the remesa after the last one.
 */
package com.norrimex.logivim.UltimaMilla;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HoraServicioBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacroMultifuncionalActivity extends AppCompatActivity {
    /**
     * Application-wide holder; the circle-of-service path reads the current macro execution and
     * the ordered macro list from its ejecucionMacrosBOMultifuncional and
     * listadoMacrosMultifuncional fields.
     */
    AplicationClass aplicationClass;
    /**
     * Action for answers to enviarMacro's send; the receiver and makeGattUpdateIntentFilter match
     * on this exact string.
     */
    private static final String BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM = "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM";

    /**
     * Device id read from preferences in configuracionGeneral and put into the MacrosEntrega
     * payload; enviarMacroServidor instead takes the id stored on the conductor.
     */
    String idDispositivoAndroid;

    RecyclerView RecyclerViewMultifuncional;
    ImageView imageViewFotoMultifuncional;

    /**
     * Build.MANUFACTURER and Build.MODEL, captured once and sent with every MacrosEntrega payload.
     */
    String manufacturer;
    String modelo;

    /**
     * Macro being captured, loaded from preferences. It selects the layout (24 is the resume-trip
     * panel), the configuration rows looked up in cargarConfiguraciones, the spinner side dialogs
     * and the id stamped on each photo.
     */
    int idMacroMultifuncional = 0;
    /**
     * Header title; cargarConfiguraciones replaces a null stored title with a single space, so
     * setText always gets a string.
     */
    String tituloMacroMultifuncional = "";
    /**
     * Default prompt shown above the fields; replaced by the nombre of the configuration row when
     * one exists.
     */
    String comentarioGeneral = "Ingrese la información correspondiente";
    /**
     * Hint for the text field, taken from the configuration row's origen; the literal string
     * "null" there becomes a space and the hint is left unchanged.
     */
    String mensajeEdittext;
    /**
     * Input kind for the text field, taken from the row's destino: "0" is text with autocomplete,
     * "1" is numeric, and anything else keeps the layout's own input type.
     */
    String tipoEdittext = "0";

    /**
     * Parsed from the configuration row's observacion; values outside 1 to 7 fall to the switch
     * default in configurarVistas, which shows all three panels like 1.
     */
    int configuracionPantalla = 1;
    /*
        1. Texto - Select - Foto (Default)
        2. Select - Foto
        3. Texto - Foto
        4. Texto - Select
        5. Select
        6. Texto
        7. Foto
     */

    int datosObligatoriosPantalla = 0;
    /*
     0. Ninguno (Default)
     1. Foto - Select - Texto
     2. Foto - Select
     3. Foto - Texto
     4. Select - Texto
     5. Select
     6. Texto
     7. Foto
     */

    JSONObject jsonFotoNueva;
    /**
     * Photos taken on this screen, one JSONObject each with name, path, ids and the reduced
     * bitmap. The name is the key used to replace an entry after a re-capture. The list is reset
     * to empty in cargarConfiguraciones.
     */
    JSONArray listaFotos;
    /**
     * Spinner options for this macro; an empty list hides the select panel and makes
     * bandDatoSelect pass.
     */
    List<ConstantesVIM> listaSelectMacro;
    Spinner spinnerBuscadorMultifuncional;

    /**
     * Request code passed by abrirCamaraNovedad_vp; PHOTO_UPDATE is used by both re-capture
     * methods and handled in onActivityResult.
     */
    final private int PHOTO_CODE = 200;
    final private int PHOTO_UPDATE = 201;

    /**
     * Request code for a new capture from abrirCamaraNovedad. REQUEST_TAKE_PHOTO has the same
     * value 1, so a result with either code takes the REQUEST_IMAGE_CAPTURE branch.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Created by enviarMacro and handed back to Utilidades with mode 1 when a broadcast answer
     * arrives; it stays null until enviarMacro runs.
     */
    ProgressDialog progressDialogMultifuncional;

    /**
     * Free text from the text field, read in analisisEnvio before any check; the fuel dialog
     * appends its extra values to it before sending.
     */
    String mensajeNovedad;
    /**
     * Name of the chosen spinner option, where the empty string means nothing was chosen. For
     * macros 22 and 26 an observation may be appended after a semicolon.
     */
    String seleccionSpinner = "";

    /**
     * Driver, plate and position are filled in cargarConfiguraciones from preferences and reused
     * by the payload, the photo metadata and the error report.
     */
    long idConductor;
    long idManifiesto = 0;
    String placa;
    double latitud;
    double longitud;


    /**
     * Remesa, assignment, order and delivery values come from the JSON stored in preferences; the
     * defaults 0 and "0" stay when that JSON is missing or cannot be parsed.
     */
    long idRemesa = 0;
    String numeroAsignacion = "0";
    String numeroOrden = "0";
    String numeroEntrega = "0";
    /**
     * Event time in whole seconds as a string; for example 1700000123456 ms becomes "1700000123".
     * It is set when configuration loads and again in retomarViaje.
     */
    String sFechaEvento = "0";
    String versionName = "0";

    /**
     * Payload of the last enviarMacro send, kept so that agregarListaError can attach the data
     * that failed.
     */
    JSONObject envioMacroJson;

    int  bandDatosSelect;

    /**
     * Read from preferences; the value 1 sends through the circle-of-service flow in
     * enviarMacroCirculoServicio instead of enviarMacro.
     */
    int bandCirculoServicio = 0;

    /**
     * Handles the answers for both send paths. Each branch first hands the progress dialog to
     * Utilidades with mode 1. An empty answer, or JSON that cannot be parsed, counts as a failure.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Answer to enviarMacroServidor. The macro id, remesa id and send time in the extras
            // identify the history row that actualizarHistoricoOK or actualizarHistoricoFalla
            // updates.
            if (BROADCAST_ENVIAR_MACRO_REMESA.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, MacroMultifuncionalActivity.this, progressDialogMultifuncional);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                int idMacroEnvio = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long idRemesaEnvio = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0L);
                long fechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0L);
                // An empty body marks the history row as failed without any parsing.
                if (respuesta.equals("")) {
                    actualizarHistoricoFalla(idMacroEnvio, idRemesaEnvio, fechaEnvio);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    procesarRespuestaMacoEnviada(jsonObject, idMacroEnvio, idRemesaEnvio, fechaEnvio);
                } catch (JSONException e) {
                    actualizarHistoricoFalla(idMacroEnvio, idRemesaEnvio, fechaEnvio);
                    e.printStackTrace();
                }
            }
            // Answer to enviarMacro. Failures go to agregarListaError with the error text from the
            // intent or the parse message, and procesarRespuestaEnvioMacro decides success.
            if (BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, MacroMultifuncionalActivity.this, progressDialogMultifuncional);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta.equals("")) {
                    String mensajeError = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaError(mensajeError);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    procesarRespuestaEnvioMacro(jsonObject);
                } catch (JSONException e) {
                    agregarListaError(e.getMessage());
                }
            }
        }
    };


    /**
     * Registers the receiver before any send can start, so answers from ComunicacionVolley reach
     * this activity; it is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macro_multifuncional);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        aplicationClass = (AplicationClass) getApplication();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        configuracionGeneral();
    }

    /**
     * Marks the main process as 10 in preferences, then picks the layout: macro 24 shows only the
     * resume-trip panel, and any other id shows the scrolling capture form. Both branches load
     * configuration before wiring views, because the views read listaSelectMacro, the title and
     * the panel settings that cargarConfiguraciones sets.
     */
    private void configuracionGeneral() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setProcesoPrincipal(Integer.toString(10));
        ScrollView scrollViewMultifuncional = (ScrollView) findViewById(R.id.ScrollViewMultifuncional);
        ConstraintLayout constrainRetomarViajeMultifuncional = (ConstraintLayout) findViewById(R.id.ConstrainRetomarViajeMultifuncional);

        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();
        idMacroMultifuncional = classSharedPreferences.getIdMacroMultifuncional();
        // The value 1 routes the final send through the circle-of-service flow.
        bandCirculoServicio = classSharedPreferences.getBandMAcroMultifuncional();

        // 24: macro de retomar viaje
        if (idMacroMultifuncional == 24) {
            // Only one of the two root panels is visible at a time.
            scrollViewMultifuncional.setVisibility(View.GONE);
            constrainRetomarViajeMultifuncional.setVisibility(View.VISIBLE);
            cargarConfiguraciones();
            configurarVistasRetomarViaje();
        }else{
            scrollViewMultifuncional.setVisibility(View.VISIBLE);
            constrainRetomarViajeMultifuncional.setVisibility(View.GONE);
            cargarConfiguraciones();
            configurarVistas();
        }

    }

    /**
     * Wires the resume-trip panel. The header shows the stored title and the subtitle shows the
     * name of the paused macro. Both the back button and the resume button open the same
     * confirmation.
     */
    private void configurarVistasRetomarViaje() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The paused macro is stored apart from idMacroMultifuncional, which holds 24 on this
        // panel.
        int idMacroFotografica =classSharedPreferences.getIdMacroFotografica();
        String tituloMacroFotografico =classSharedPreferences.getTituloMacroMultifuncional();

        ImageButton imageButtonBackMacroMultifuncional = findViewById(R.id.imageButtonBackMacroMultifuncional);
        imageButtonBackMacroMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button asks for confirmation instead of leaving the screen.
                dialogoRetornarViaje();
            }
        });




        String nombreMacro = "";
        MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
        // Any failure of the lookup, including a null result, leaves the generic title "LogiVIM".
        try{
            nombreMacro = macroBusiness.consultarMacroXid(idMacroFotografica).nombre;
        }catch (Exception e){
            e.printStackTrace();
            nombreMacro = "LogiVIM";
        }

        TextView textViewTituloFotografica = findViewById(R.id.textViewTituloMacroMultifuncional);
        textViewTituloFotografica.setText(tituloMacroFotografico);

        TextView textViewSubtitulo = findViewById(R.id.textViewTituloRetornar_multi);
        textViewSubtitulo.setText(nombreMacro);

        // Picks the illustration for the paused macro: ids 15, 11 and 16 each have their own
        // drawable, and any other id keeps the image set in the layout.
        switch (idMacroFotografica){
            case 15:
                ImageView imageViewDescanso = findViewById(R.id.imageViewRetomarViaje_Multi);
                imageViewDescanso.setImageResource(R.drawable.pausaactivacamioneros);
                break;
            case 11:
                ImageView imageViewAlmuerzo = findViewById(R.id.imageViewRetomarViaje_Multi);
                imageViewAlmuerzo.setImageResource(R.drawable.paradaacomerredim);
                break;
            case 16:
                ImageView imageViewDescanso1 = findViewById(R.id.imageViewRetomarViaje_Multi);
                imageViewDescanso1.setImageResource(R.drawable.paradaadormirredim);
                break;
        }

        Button buttonRetomarViaje = findViewById(R.id.buttonRetomarViaje_Multi);
        buttonRetomarViaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoRetornarViaje();
            }
        });
    }

    /**
     * Only "Si" acts; "No" just closes the dialog and the panel stays open.
     */
    private void dialogoRetornarViaje() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle("Retomar viaje");
        alertDialog.setIcon(getResources().getDrawable(R.drawable.check));
        alertDialog.setMessage("¿Va a retomar el viaje?");
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retomarViaje();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog showalertDialog = alertDialog.create();
        showalertDialog.show();
    }

    /**
     * Stamps a new event time and opens a service-hours record when the paused macro is 15. It
     * then sends through enviarMacro, which uses the field idMacroMultifuncional (24), not the
     * local value read here.
     */
    private void retomarViaje() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        sFechaEvento = Long.toString(new Date().getTime() / 1000);

        // This local shadows the field and holds the paused macro, while the field keeps 24 for
        // the payload.
        int idMacroMultifuncional = classSharedPreferences.getIdMacroFotografica();
        try {
            // 15: inicio de horas de servicio
            if (idMacroMultifuncional == 15) {
                // Service-hours state 2 is set before the record is created, and it stays even if
                // the creation fails.
                classSharedPreferences.setEstadoHorasServicio(2);
                ConductorBO conductor = classSharedPreferences.getConductor();
                Date fechaobjeto = new Date();
                Long fechaActual = fechaobjeto.getTime();
                Utilidades utilidades = new Utilidades();
                String fechaActualStrings = utilidades.getFormattedDateTime(fechaobjeto);
                HorasServicio horasServicio = new HorasServicio();
                // idWeb 0 and fechaFin 0 leave the record with no server id and no end yet;
                // fechaInicio is in milliseconds, while fecha holds the formatted text of the same
                // instant.
                horasServicio.idWeb = 0L;
                horasServicio.idConductor = conductor.idBaseDatos;
                horasServicio.placa = conductor.getPlacaVehiculoAsignado();
                horasServicio.tipo = 2;
                horasServicio.fechaInicio = fechaActual;
                horasServicio.fechaFin = 0L;
                horasServicio.fecha = fechaActualStrings;
                horasServicio.estado = 1;

                HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                try{
                    horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                    // These reset only after the record is saved: the driving-time counter
                    // restarts at "00:00" and the last GPS send time goes to 0.
                    classSharedPreferences.setEstadoActualHoraManejo("00:00");
                    classSharedPreferences.setUltimoEnvioGpsAndroid(0);

                }catch (Exception e){
                    e.printStackTrace();
                }


            }
            // Runs for every paused macro, not only 15, and also after a failed service-hours
            // save.
            enviarMacro();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unregisters the receiver registered in onCreate, so broadcasts arriving after destruction
     * are not delivered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }


    /**
     * The default back handling runs first. On the resume-trip screen (macro 24) nothing else
     * happens; otherwise the main process goes to 2 and the redirect activity opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        idMacroMultifuncional = classSharedPreferences.getIdMacroMultifuncional();
        if(idMacroMultifuncional == 24 ){
            return;
        }
        classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
        Intent intent = new Intent(MacroMultifuncionalActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();


    }

    /**
     * Filter for the two send-answer actions handled by broadcastReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM);
        intentFilter.addAction(BROADCAST_ENVIAR_MACRO_REMESA);
        return intentFilter;
    }

    /**
     * Action for enviarMacroServidor answers; it differs from the other action so the receiver can
     * tell the two send paths apart.
     */
    private static final String BROADCAST_ENVIAR_MACRO_REMESA = "BROADCAST_ENVIAR_MACRO_REMESA-MULTI";

    /**
     * Only a "respuesta" value of exactly "ok" counts as success. Any other value, a missing key
     * (getString throws) or a null object goes to actualizarHistoricoFalla.
     */
    private void procesarRespuestaMacoEnviada(JSONObject jsonObject, int idMacroEnvio, long idRemesaEnvio, long fechaEnvio) {
        if (jsonObject != null) {

            try {
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    actualizarHistoricoOK(idMacroEnvio, idRemesaEnvio, fechaEnvio);
                } else {
                    actualizarHistoricoFalla(idMacroEnvio, idRemesaEnvio, fechaEnvio);

                }
            } catch (Exception exception) {
                actualizarHistoricoFalla(idMacroEnvio, idRemesaEnvio, fechaEnvio);
            }

        } else {
            actualizarHistoricoFalla(idMacroEnvio, idRemesaEnvio, fechaEnvio);
        }
    }

    /**
     * Marks the history row with state 1 and the current time as its send time, passing the
     * original send time as the value that locates the row. A save error is only logged, and the
     * success dialog is shown anyway.
     */
    private void actualizarHistoricoOK(int idMacroEnvio, long idRemesaEnvio, long fechaEnvio) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        Calendar calendar = Calendar.getInstance();



        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesaEnvio);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacroEnvio);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());

        try{
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,fechaEnvio);
        }catch (Exception e){
            e.printStackTrace();
        }



        lanzarDialogoRegistroExitoso();

    }

    /**
     * Makes the same update with state 2, then leaves straight for the redirect activity with main
     * process 2 and no dialog.
     */
    private void actualizarHistoricoFalla(int idMacroEnvio, long idRemesaEnvio, long fechaEnvio) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        Calendar calendar = Calendar.getInstance();



        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesaEnvio);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacroEnvio);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());

        try{
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,fechaEnvio);
        }catch (Exception e){
            e.printStackTrace();
        }

        ClassSharedPreferences classSharedPreferences2 = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences2.setProcesoPrincipal(Integer.toString(2));
        Intent intent = new Intent(MacroMultifuncionalActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * "ok" shows the success dialog; any other answer logs its "message" through
     * agregarListaError. A missing key logs the exception text instead. A null object does
     * nothing.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonObject) {
        if (jsonObject != null) {

            String respuesta = null;
            try {
                respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                     lanzarDialogoRegistroExitoso();

                } else {
                    agregarListaError(jsonObject.getString("message"));

                }
            } catch (Exception e) {
                agregarListaError(e.getMessage());
                e.printStackTrace();
            }


        }
    }

    /**
     * The dialog is not cancelable, so the only way out is "Entendido", which sets main process 2
     * and opens the redirect activity before finishing this one.
     */
    public void lanzarDialogoRegistroExitoso() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle("INFORMACIÓN REGISTRADA");
        alertDialog.setCancelable(false);
        alertDialog.setIcon(getResources().getDrawable(R.drawable.check));
        alertDialog.setMessage("La información se registro exitosamente");
        alertDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                Intent intent = new Intent(MacroMultifuncionalActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog showalertDialog = alertDialog.create();
        showalertDialog.show();
    }

    /**
     * Builds an error record of type 1 holding the message, event time, the payload kept in
     * envioMacroJson, app version and position. It queues the record through
     * Utilidades.addAdministradorError for this plate and driver. The notice dialog appears only
     * if building the record succeeds.
     */
    private void agregarListaError(String mensajeError) {
        try {
            JSONObject objecFinal = new JSONObject();
            try {
                objecFinal.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                objecFinal.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, mensajeError);
                objecFinal.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, sFechaEvento);
                objecFinal.put(Constantes.ADMIN_ERRORES_DATOS_JSON, envioMacroJson);
                objecFinal.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionName);
                objecFinal.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                objecFinal.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);
                Utilidades.addAdministradorError(placa, idConductor, objecFinal, getApplicationContext());

                // Non-cancelable notice whose button leaves for the redirect activity, like the
                // success dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
                alertDialog.setTitle("NOVEDAD EN EL ENVIÓ");
                alertDialog.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
                alertDialog.setCancelable(false);
                alertDialog.setMessage("La información se renviará automaticamente cuando tenga conexión a internet");
                alertDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                        Intent intent = new Intent(MacroMultifuncionalActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog showalertDialog = alertDialog.create();
                showalertDialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Wires the capture form from the values cargarConfiguraciones left: header texts, visible
     * panels, photo controls, spinner and send button.
     */
    private void configurarVistas() {
        // This back button always redirects with main process 2.
        ImageButton imageButtonBackMacroMultifuncional = findViewById(R.id.imageButtonBackMacroMultifuncional);
        imageButtonBackMacroMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                Intent intent = new Intent(MacroMultifuncionalActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ConstraintLayout constrainTextoMultifuncional = (ConstraintLayout) findViewById(R.id.ContrainTextoMultifuncional);
        ConstraintLayout constrainSelectMultifuncional = (ConstraintLayout) findViewById(R.id.ContrainSelectMultifuncional);
        ConstraintLayout constrainFotoMultifuncional = (ConstraintLayout) findViewById(R.id.ContrainFotoMultifuncional);

        TextView textViewTituloMacroMultifuncional = (TextView) findViewById(R.id.textViewTituloMacroMultifuncional);
        textViewTituloMacroMultifuncional.setText(tituloMacroMultifuncional);

        TextView textViewMensajeMultifuncional = (TextView) findViewById(R.id.textViewMensajeMultifuncional);
        textViewMensajeMultifuncional.setText(comentarioGeneral);

        // Panel visibility comes from configuracionPantalla; for example 5 shows only the select
        // panel. The select panel can still be hidden further down when no options exist.
        switch (configuracionPantalla) {
            case 1:
                constrainTextoMultifuncional.setVisibility(View.VISIBLE);
                constrainSelectMultifuncional.setVisibility(View.VISIBLE);
                constrainFotoMultifuncional.setVisibility(View.VISIBLE);
                break;

            case 2:
                constrainTextoMultifuncional.setVisibility(View.GONE);
                constrainSelectMultifuncional.setVisibility(View.VISIBLE);
                constrainFotoMultifuncional.setVisibility(View.VISIBLE);
                break;

            case 3:
                constrainTextoMultifuncional.setVisibility(View.VISIBLE);
                constrainSelectMultifuncional.setVisibility(View.GONE);
                constrainFotoMultifuncional.setVisibility(View.VISIBLE);
                break;

            case 4:
                constrainTextoMultifuncional.setVisibility(View.VISIBLE);
                constrainSelectMultifuncional.setVisibility(View.VISIBLE);
                constrainFotoMultifuncional.setVisibility(View.GONE);
                break;

            case 5:
                constrainTextoMultifuncional.setVisibility(View.GONE);
                constrainSelectMultifuncional.setVisibility(View.VISIBLE);
                constrainFotoMultifuncional.setVisibility(View.GONE);
                break;

            case 6:
                constrainTextoMultifuncional.setVisibility(View.VISIBLE);
                constrainSelectMultifuncional.setVisibility(View.GONE);
                constrainFotoMultifuncional.setVisibility(View.GONE);
                break;

            case 7:
                constrainTextoMultifuncional.setVisibility(View.GONE);
                constrainSelectMultifuncional.setVisibility(View.GONE);
                constrainFotoMultifuncional.setVisibility(View.VISIBLE);
                break;

            default:
                constrainTextoMultifuncional.setVisibility(View.VISIBLE);
                constrainSelectMultifuncional.setVisibility(View.VISIBLE);
                constrainFotoMultifuncional.setVisibility(View.VISIBLE);
                break;
        }


        RecyclerViewMultifuncional = (RecyclerView) findViewById(R.id.RecyclerViewMultifuncional);
        imageViewFotoMultifuncional = (ImageView) findViewById(R.id.imageViewFotoMultifuncional);
        // With no current photo, a tap takes a new one. Once a photo is current (just taken or
        // picked from the strip), a tap re-captures it into the same file.
        imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jsonFotoNueva == null) {
                    abrirCamaraNovedad();
                } else {
                    ediatarCamaraNovedad();
                }

            }
        });

        FloatingActionButton floatingActionAddFotoMultifuncional = (FloatingActionButton) findViewById(R.id.floatingActionAddFotoMultifuncional);
        // Always starts a new photo, even when one is current.
        floatingActionAddFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCamaraNovedad();
            }
        });


        spinnerBuscadorMultifuncional = (Spinner) findViewById(R.id.spinnerBuscadorMultifuncional);
        List<String> listaSpinner = new ArrayList<>();

        // The first entry is a prompt, so spinner position p maps to listaSelectMacro index p-1.
        if (listaSelectMacro.size() > 0) {
            listaSpinner.add("Seleccione una opción:");
            for (ConstantesVIM constantesVIM : listaSelectMacro) {
                listaSpinner.add(constantesVIM.nombre);
            }
            // Initializing an ArrayAdapter
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaSpinner);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBuscadorMultifuncional.setAdapter(spinnerArrayAdapter);

            spinnerBuscadorMultifuncional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Paints the selected item text white; if the child view is absent, the
                        // exception is caught and the selection is not recorded.
                        TextView tv = (TextView) parent.getChildAt(0);
                        tv.setTextColor(Color.WHITE);
                        // Position 0 is the prompt and records nothing; choosing it after an
                        // option keeps the earlier value in seleccionSpinner.
                        if (position != 0) {
                            String item = parent.getItemAtPosition(position).toString();
                            seleccionSpinner = item;
                            // 22 y 26: macros de sobrecosto
                            if (idMacroMultifuncional == 22 || idMacroMultifuncional == 26) {
                                // For these macros each real selection asks for an observation,
                                // which is appended to the option name.
                                lanzarDialogoSobrecosto();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // Overrides the switch above: with no options the select panel is always hidden.
            constrainSelectMultifuncional.setVisibility(View.GONE);
        }


        // Sending always goes through a confirmation dialog first.
        Button buttonEnviarMultifuncional = (Button) findViewById(R.id.buttonEnviarMultifuncional);
        buttonEnviarMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoConfirmacion();
            }
        });

    }

    /**
     * Shows a non-cancelable observation dialog whose only button is "Guardar". Empty text shows a
     * toast and opens the dialog again, so the user cannot leave without text. Otherwise
     * seleccionSpinner becomes name;text, so "Peaje" with "pago extra" gives "Peaje;pago extra".
     */
    private void lanzarDialogoSobrecosto() {
        AlertDialog.Builder dialogoAdvertencia = new AlertDialog.Builder(this, R.style.yourDialog);
        final View customLayout = getLayoutInflater().inflate(R.layout.dialogo_observacion_general, null);
        dialogoAdvertencia.setView(customLayout);
        EditText edtObservacion = (EditText) customLayout.findViewById(R.id.editTextDialObserGeneral);
        dialogoAdvertencia.setIcon(android.R.drawable.ic_dialog_alert);
        dialogoAdvertencia.setTitle("Ingrese las observaciones");
        dialogoAdvertencia.setCancelable(false);
        dialogoAdvertencia.setPositiveButton("Guardar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String textos = edtObservacion.getText().toString();
                        if (textos.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Ingrese una observación", Toast.LENGTH_SHORT).show();
                            // The current dialog closes on the button press, so this opens a fresh
                            // one.
                            lanzarDialogoSobrecosto();
                        } else {
                            seleccionSpinner = seleccionSpinner + ";" + textos;
                        }


                    }
                });


        AlertDialog alertDialogo = dialogoAdvertencia.create();
        alertDialogo.show();
    }

    /**
     * "Si" runs the checks and the send; "No" only closes the dialog.
     */
    private void dialogoConfirmacion() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle("Confirmación");
        alertDialog.setCancelable(false);
        alertDialog.setIcon(getResources().getDrawable(R.drawable.check));
        alertDialog.setMessage("¿Desea enviar la información?");
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analisisEnvio();

            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog showalertDialog = alertDialog.create();
        showalertDialog.show();
    }

    /**
     * True when at least one photo has been taken.
     */
    private boolean bandDatoFoto() {
        if (listaFotos.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes when the macro has no options; otherwise it needs a selection other than the empty
     * string.
     */
    private boolean bandDatoSelect() {
        if (listaSelectMacro.size() > 0) {
            if (seleccionSpinner.equals("")) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Any non-empty text passes, including text made only of spaces.
     */
    private boolean bandDatoTexto() {
        EditText editTextTexto = (EditText) findViewById(R.id.editTextTextoMiltifuncional);
        String texto = editTextTexto.getText().toString();
        if(texto.isEmpty()){
            return false;
        }else{
            if (texto.equals("")) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Reads the text field first, so the checks and the later metadata use the current text.
     * Required data are checked in the order photo, option, text, and the first missing one shows
     * a toast and stops. For example, rule 3 with a photo but no text stops at "Ingrese una
     * observación". Rule 0, or any value not listed, checks nothing.
     */
    private void analisisEnvio() {

        EditText editTextTexto = (EditText) findViewById(R.id.editTextTextoMiltifuncional);
        mensajeNovedad = editTextTexto.getText().toString();

        switch (datosObligatoriosPantalla) {
            case 1:


                if (!bandDatoFoto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!bandDatoSelect()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (!bandDatoTexto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;

            case 2:

                if (!bandDatoFoto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!bandDatoSelect()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;

            case 3:

                if (!bandDatoFoto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!bandDatoTexto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;

            case 4:

                if (!bandDatoSelect()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (!bandDatoTexto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;

            case 5:

                if (!bandDatoSelect()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;

            case 6:


                if (!bandDatoTexto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;

            case 7:

                if (!bandDatoFoto()) {
                    Toast.makeText(MacroMultifuncionalActivity.this, "Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;


        }

        // Once the checks pass, the circle flag queues photos and advances the macro circle.
        // Otherwise the fuel macro for some clients hands the send to its dialog, and everything
        // else queues photos and calls enviarMacro.
        if (bandCirculoServicio == 1) {
            administrarEnvioFotos();
            enviarMacroCirculoServicio();
        } else {
            // When bandEnviosEspeciales returns true it has already opened the fuel dialog, which
            // queues the photos and sends on its own.
            if (!bandEnviosEspeciales()) {
                administrarEnvioFotos();
                enviarMacro();
            }
        }

    }

    /**
     * Sends the execution's next macro and advances the shared execution to the macro after it in
     * circle order. Example: relations with orders 1, 2 and 3 for macros 5, 7 and 9, with macro 7
     * pending, give order 2 and next order 3. The new execution then has current 7, next 9 and, as
     * previous, the old current. With macro 9 pending no order 4 exists, next stays 0, and the
     * remesa state goes to 100.
     */
    private void enviarMacroCirculoServicio() {
        EjecucionMacrosBO ejecucionMacrosBO = aplicationClass.ejecucionMacrosBOMultifuncional;
        List<RelacionMacroCirculoBO> listaMacrosCirulo = aplicationClass.listadoMacrosMultifuncional;

        int idMacroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
        MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
        try {
            // The result is not used; a lookup that throws makes the catch below skip the send and
            // every update.
            macroBusiness.consultarMacroXid(idMacroSiguiente);
            // The two empty strings are not read by enviarMacroServidor, which takes the message
            // and observation from mensajeNovedad and seleccionSpinner.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());


            //Creamos la nueva ejecucion y actualizamos la entrega
            int ordenActual = 0;
            int ordenSiguiente = 0;
            int idMacroSiguienteNuevo = 0;

            // If the pending macro has no relation, ordenSiguiente stays 0, so only a relation
            // with order 0 could be picked next.
            for (RelacionMacroCirculoBO relacionMacroCirculoBO : listaMacrosCirulo) {
                if (relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenActual = relacionMacroCirculoBO.getOrden();
                    ordenSiguiente = ordenActual + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();

            // There is no break here, so when several relations share the next order the last one
            // wins.
            for (RelacionMacroCirculoBO relacionMacroCirculoBO : listaMacrosCirulo) {
                if (relacionMacroCirculoBO.getOrden() == ordenSiguiente) {
                    idMacroSiguienteNuevo = relacionMacroCirculoBO.getIdMacro();
                }
            }


            EjecucionMacrosBO ejecucionMacroNuevo = new EjecucionMacrosBO();
            ejecucionMacroNuevo.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacroNuevo.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacroNuevo.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacroNuevo.setMacroActual(macroActual);
            ejecucionMacroNuevo.setMacroSiguiente(idMacroSiguienteNuevo);
            ejecucionMacroNuevo.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());

            // Saved before the remesa check, so the execution reflects the sent macro even when
            // the circle ends.
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacroNuevo);

            // A next macro of 0 ends the circle: the first remesa found for the id gets state 100.
            if (idMacroSiguienteNuevo == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> listaremesa = remesaBusiness.consultarRemesaXid(ejecucionMacroNuevo.getIdRemesa());
                if (listaremesa.size() > 0) {
                    RemesaBO remesaBO = listaremesa.get(0);
                    remesaBO.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records a history row in state 1 keyed by this send time, saves an EnvioMacroBO locally with
     * state 0, and posts the same fields to api/Macros/EnviarMacro. The answer is expected on
     * BROADCAST_ENVIAR_MACRO_REMESA, with idMacro, idRemesa and this send time handed to the call
     * so the receiver can update that row.
     */
    public void enviarMacroServidor(int idMacro, String mensajeClientes, String observacionAdicional, long idRemesa) {
        EjecucionMacrosBO ejecucionMacrosBO = aplicationClass.ejecucionMacrosBOMultifuncional;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        Date fechaobjeto = new Date();
        Long ultimaFechaEventoEntera = fechaobjeto.getTime();

        //Creamos el registro de envio de la macro
        Calendar calendar = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        // The history row takes its macro from the shared execution, not from idMacro; in
        // enviarMacroCirculoServicio both are the same value.
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        // In milliseconds, unlike sFechaEvento, which is in seconds; the same value goes out as
        // both event time and send time.
        historicoEjecucionMacrosBO.setFechaEnvio(ultimaFechaEventoEntera);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());

        try {
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            long idConductor = conductor.getIdBaseDatos();
            String placa = conductor.getPlacaVehiculoAsignado();
            String mensaje = mensajeNovedad;
            String fechaEvento = Long.toString(ultimaFechaEventoEntera);
            String fechaEnvio = Long.toString(ultimaFechaEventoEntera);
            String observaciones = seleccionSpinner;
            int estado = 0;
            long idDespacho = conductor.getIdDespachoActual();
            String idDispositivoAndroid = conductor.getIdDispositivoAndroid();
            // A position string that does not parse as a number throws here. The catch then skips
            // the local save and the request, though the history row already exists.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());


            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0,
                    0L, idConductor, placa, idMacro, mensaje,
                    fechaEvento, fechaEnvio, observaciones,
                    estado, idDespacho, idDispositivoAndroid,
                    latitud, longitud, idRemesa);

            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            // Every value goes out as a string; numbers are formatted with Long.toString,
            // Integer.toString and Double.toString.
            HashMap<String, String> mapEnvio = new HashMap<>();
            mapEnvio.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            mapEnvio.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            mapEnvio.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            mapEnvio.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            mapEnvio.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            mapEnvio.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            mapEnvio.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            mapEnvio.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            mapEnvio.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            mapEnvio.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            mapEnvio.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            mapEnvio.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            mapEnvio.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();

            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", mapEnvio,
                    getApplicationContext(), BROADCAST_ENVIAR_MACRO_REMESA, idMacro, idRemesa, ultimaFechaEventoEntera);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Opens the progress dialog, then builds the MacrosEntrega payload from the fields set during
     * configuration and analisisEnvio. It keeps that payload's JSON for error reports and posts it
     * to insertarMacroEntrega, and the answer comes back on
     * BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM.
     */
    private void enviarMacro() {
        progressDialogMultifuncional = new Utilidades().manejoDialogoProgreso(2, MacroMultifuncionalActivity.this, null);
        MacrosEntrega macrosEntrega;
        macrosEntrega = new MacrosEntrega(1000L,
                numeroOrden, idConductor, placa, idMacroMultifuncional,
                idManifiesto, idRemesa, numeroAsignacion,
                numeroEntrega, latitud, longitud, seleccionSpinner, versionName,
                "", mensajeNovedad, sFechaEvento, idDispositivoAndroid, manufacturer,
                modelo);
        // jsonMacroEntrega is called again for the request, so the kept copy and the sent JSON are
        // two separate objects built from the same values.
        envioMacroJson=macrosEntrega.jsonMacroEntrega();
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("insertarMacroEntrega", macrosEntrega.jsonMacroEntrega(),
                getApplicationContext(), BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM);
    }


    /**
     * Returns true only when a dialog has taken over the send, which happens for the two client
     * codes listed when the macro is 12. Any other client or macro returns false, so analisisEnvio
     * sends at once.
     */
    private boolean bandEnviosEspeciales() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoAdministrador = classSharedPreferences.getCodigoCliente();
        // 12: macro de combustible
        switch (codigoAdministrador) {
            case "LOGIVIM":
                if (idMacroMultifuncional == 12) {
                    lanzarDialogoInfoTanqueo();
                    return true;
                }

                break;


            case "ADP":
                if (idMacroMultifuncional == 12) {
                    lanzarDialogoInfoTanqueo();
                    return true;
                }
                break;


        }
        return false;
    }

    /**
     * Fuel-fill type chosen in the fuel dialog; it starts as "Full" and keeps its last value
     * between openings.
     */
    String tanqueo = "Full";

    /**
     * Asks for the ticket number, the odometer reading and a full or partial fill. Both text
     * fields are required: a missing one shows a toast, the dialog closes and nothing is sent.
     * "Cancelar" also sends nothing, so the user starts again from the confirmation.
     */
    private void lanzarDialogoInfoTanqueo() {
        AlertDialog.Builder dialogoAdvertencia = new AlertDialog.Builder(this, R.style.yourDialog);
        final View customLayout = getLayoutInflater().inflate(R.layout.dialogo_tanqueo_detalle, null);
        dialogoAdvertencia.setView(customLayout);
        EditText editTextTiquete = (EditText) customLayout.findViewById(R.id.editTialDetaTanqTiquete);
        EditText editTextkm = (EditText) customLayout.findViewById(R.id.editTialDetakm);


        RadioGroup radioGroupTanqueo = (RadioGroup) customLayout.findViewById(R.id.radioGroupTanqueo);
        radioGroupTanqueo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the full button counts as a partial fill.
                if (checkedId == R.id.radioButtonFullTanqeo) {
                    tanqueo = "Full";
                } else {
                    tanqueo = "Parcial";
                }

            }
        });


        dialogoAdvertencia.setIcon(android.R.drawable.ic_dialog_alert);
        dialogoAdvertencia.setTitle("Información adicional");
        dialogoAdvertencia.setPositiveButton("Enviar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String tiquete = editTextTiquete.getText().toString();
                        if (tiquete.isEmpty()) {
                            Toast.makeText(MacroMultifuncionalActivity.this, "Ingrese el número del tiquete", Toast.LENGTH_SHORT).show();
                        } else {
                            String km = editTextkm.getText().toString();
                            if (km.isEmpty()) {
                                Toast.makeText(MacroMultifuncionalActivity.this, "Ingrese el kilometraje actual", Toast.LENGTH_SHORT).show();
                            } else {
                                // Formato: mensaje:seleccion:tiquete:tanqueo:km
                                mensajeNovedad = mensajeNovedad + ":" + seleccionSpinner + ":" + tiquete + ":" + tanqueo + ":" + km;
                                // Photos are queued after the message is extended, so their
                                // metadata carry the combined string. Example: message "Sin
                                // novedad", option "Norte", ticket "4521", Full and km "120340"
                                // give "Sin novedad:Norte:4521:Full:120340".
                                administrarEnvioFotos();
                                enviarMacro();
                            }
                        }


                    }
                });
        dialogoAdvertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialogo = dialogoAdvertencia.create();
        alertDialogo.show();


    }

    /**
     * Stamps each photo with the event time, chosen option and message, and queues it through
     * Utilidades.addAdministradorFotos for the driver and plate in preferences. It then calls
     * Utilidades.configurarFotos once. A JSON error on one photo skips only that photo. It must
     * run after mensajeNovedad and seleccionSpinner reach their final values.
     */
    private void administrarEnvioFotos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placa = conductorBO.getPlacaVehiculoAsignado();
        int tamano = listaFotos.length();
        for (int i = 0; i < tamano; i++) {
            try {
                JSONObject jsonObject = listaFotos.getJSONObject(i);
                jsonObject.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);
                jsonObject.put(Constantes.OBSERVACION_FOTO_JSON, seleccionSpinner);
                jsonObject.put(Constantes.INFO_ADICIONAL_FOTO_JSON, mensajeNovedad);
                Utilidades.addAdministradorFotos(placa, idConductor, jsonObject, getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utilidades.configurarFotos(getApplicationContext());
    }


    /**
     * Re-captures the current photo into its existing file through the FileProvider authority, so
     * the camera overwrites it and onActivityResult takes the PHOTO_UPDATE branch. If no camera
     * app resolves, or anything throws, nothing happens.
     */
    public void ediatarCamaraNovedad() {
        try {
            Intent takePictureIntentUpdate = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntentUpdate.resolveActivity(getPackageManager()) != null) {
                String rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                File photoFile = new File(rutaFoto);

                Uri photoUri = FileProvider.getUriForFile(MacroMultifuncionalActivity.this,
                        "com.norrimex.logivim.fileprovider", photoFile);
                takePictureIntentUpdate.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntentUpdate, PHOTO_UPDATE);
            }

        } catch (Exception Ex) {

        }


    }

    public void ediatarCamaraNovedad_vp() {
        try {

            File actual = new File(Environment.getExternalStorageDirectory(), "LogiVIM/Entregas/Fotos");
            //Creamos la carpeta donde almacenar las fotos
            boolean directoriodatos = actual.exists();
            if (!directoriodatos) {
                //En caso de que no exista el archivo lo creamos
                directoriodatos = actual.mkdirs();
            }

            if (directoriodatos) {
                //Tomar la foto

                String rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);

                File imagen = new File(rutaFoto);

                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagen));
                startActivityForResult(photoIntent, PHOTO_UPDATE);
            }

        } catch (Exception Ex) {

        }


    }

    /**
     * Creates an empty temp image in the app's external pictures directory, records its metadata
     * in jsonFotoNueva, and starts the camera with REQUEST_IMAGE_CAPTURE to write into that file.
     * Any exception is swallowed, so a failure shows nothing.
     */
    public void abrirCamaraNovedad() {

        try {
            //Creamos el nombre de la foto
            String nombreFoto = Long.toString(new Date().getTime());
            // The millisecond timestamp plus ".jpg" becomes the photo's name key, separate from
            // the temp file name on disk; onActivityResult matches updates by this name.
            nombreFoto = nombreFoto + ".jpg";

            //obtenemos la fecha para crear el nombre de la imagen
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile creates the file now, before the camera runs, adding a random part
            // after the JPEG_ and timestamp prefix.
            File photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));

            //Creamos el intent para la camara
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                //inicializamos un nuevo JsonObject con los datos de la foto
                String rutaFoto = photoFile.getAbsolutePath();
                // Replaced before the camera starts, so after a cancelled capture jsonFotoNueva
                // still points at the new empty file and the next tap on the image re-captures
                // into it.
                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, rutaFoto);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, idMacroMultifuncional);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, idConductor);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, placa);
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, idManifiesto);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, idRemesa);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                // Value, observation and extra info start as "0"; administrarEnvioFotos overwrites
                // the last two at send time.
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);

                if (photoFile != null) {
                    Uri photoUri = FileProvider.getUriForFile(MacroMultifuncionalActivity.this,
                            "com.norrimex.logivim.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }

        } catch (Exception Ex) {

        }
    }

    public void abrirCamaraNovedad_vp() {

        try {
            File actual = new File(Environment.getExternalStorageDirectory(), "LogiVIM/Entregas/Fotos");
//Creamos la carpeta donde almacenar las fotos
            String sgpath = actual.getPath();
            String sgabsolutepath = actual.getAbsolutePath();

            boolean directoriodatos = actual.exists();
            if (!directoriodatos) {
                //En caso de que no exista el archivo lo creamos
                directoriodatos = actual.mkdirs();
            }

            if (directoriodatos) {
                //Tomar la foto

                //Creamos el nombre de la foto
                String nombreFoto = Long.toString(new Date().getTime());
                nombreFoto = nombreFoto + ".jpg";
                String rutaFoto = Environment.getExternalStorageDirectory() + File.separator + "LogiVIM/Entregas/Fotos" + File.separator + nombreFoto;

                //inicializamos un nuevo JsonObject con los datos de la foto
                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, rutaFoto);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, idMacroMultifuncional);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, idConductor);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, placa);
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, idManifiesto);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, idRemesa);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);

//Creamos el archivo de imagen
                File imagen = new File(rutaFoto);

//creamos el intent para llamar a la camara
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagen));
                startActivityForResult(photoIntent, PHOTO_CODE);


            }
        } catch (Exception Ex) {

        }


    }

    /**
     * Only RESULT_OK results are handled, so a cancelled capture leaves listaFotos unchanged. Both
     * branches load the file at the path in jsonFotoNueva through Utilidades.reducirImagen with
     * factor 4 and show it. They then store the bitmap in the JSON and rebuild the photo strip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    try {

                        String rutaFoto = null;
                        try {

                            rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }


                        // A JSONException above leaves rutaFoto null, and that null is passed on.
                        Bitmap bitmap = Utilidades.reducirImagen(4, rutaFoto);
                        try {

                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);
                            imageViewFotoMultifuncional.setImageBitmap(bitmap);
                            // A new capture always appends, so each capture adds a strip entry.
                            listaFotos.put(jsonFotoNueva);
                            inicializarAdaptador();

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case PHOTO_UPDATE:
                    try {
                        String rutaFoto = null;
                        try {

                            rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                        Bitmap imgBitmap = Utilidades.reducirImagen(4, rutaFoto);
                        try {

                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, imgBitmap);
                            imageViewFotoMultifuncional.setImageBitmap(imgBitmap);


                            // Rebuilds the list in its original order, replacing the entry whose
                            // name matches the re-captured photo; with no match the photo is
                            // appended. Example: [a, b] with b re-captured gives [a, b'], and a
                            // name c not present gives [a, b, c].
                            int tamano = listaFotos.length();
                            JSONArray arrayAux = new JSONArray();
                            boolean fotoEncontrada = false;
                            for (int i = 0; i < tamano; i++) {
                                JSONObject jsonObjectAux = listaFotos.getJSONObject(i);
                                String nombreFotoActualizar = jsonFotoNueva.getString(Constantes.NOMBRE_FOTO_JSON);
                                String nombreFotoAux = jsonObjectAux.getString(Constantes.NOMBRE_FOTO_JSON);
                                if (nombreFotoActualizar.equals(nombreFotoAux)) {
                                    arrayAux.put(jsonFotoNueva);
                                    fotoEncontrada = true;
                                } else {
                                    arrayAux.put(jsonObjectAux);
                                }

                            }
                            if (!fotoEncontrada) {
                                arrayAux.put(jsonFotoNueva);
                            }
                            listaFotos = arrayAux;
                            inicializarAdaptador();

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;


            }
        }
    }

    /**
     * Loads everything the screen needs before the views are wired: macro id and title, panel and
     * required-data settings, spinner options, driver and position, assignment and delivery ids,
     * app version and event time. It also resets the photo list.
     */
    private void cargarConfiguraciones() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setProcesoPrincipal(Integer.toString(10));
        idMacroMultifuncional = classSharedPreferences.getIdMacroMultifuncional();
        tituloMacroMultifuncional = classSharedPreferences.getTituloMacroMultifuncional();
        if (tituloMacroMultifuncional == null) {
            tituloMacroMultifuncional = " ";
        }
        String codigoAdminsitrador = classSharedPreferences.getCodigoCliente();

        // Key for the configuration lookup: category 1000, subcategory 1, the macro id as text for
        // the parent and the client code for the child; only the first active row is used.
        int categoriaPrincipal = 1000;
        int subcategoria = 1;
        String codigoPadre = Integer.toString(idMacroMultifuncional);
        String codigoHijo = codigoAdminsitrador;

        try {
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            List<ConstantesVIM> listaIngreso = constantesVimBusiness.consultarConstantesEspecificaActiva(Integer.toString(categoriaPrincipal),
                    codigoPadre, codigoHijo, Integer.toString(subcategoria));

            if (listaIngreso.size() > 0) {
                ConstantesVIM configuracionPaneles = listaIngreso.get(0);
                String configurarlistaDatos = configuracionPaneles.observacion;
                String datosObligatorios = configuracionPaneles.otro;
                comentarioGeneral = configuracionPaneles.nombre;
                // The text "null" is treated as an absent value and replaced by a space.
                if (comentarioGeneral.equals("null")) {
                    comentarioGeneral = " ";
                }
                mensajeEdittext = configuracionPaneles.origen;
                if (mensajeEdittext.equals("null")) {
                    mensajeEdittext = " ";
                } else {
                    EditText editTextTextoMiltifuncional = findViewById(R.id.editTextTextoMiltifuncional);
                    editTextTextoMiltifuncional.setHint(mensajeEdittext);
                }

                tipoEdittext = configuracionPaneles.destino;
                if (tipoEdittext.equals("null")) {
                    tipoEdittext = "0";
                }

                // Sets the input type only for "0" and "1"; "2" or any other value keeps the
                // layout's own type.
                switch (tipoEdittext) {
                    case "0":
                        EditText editTextTextoMiltifuncional = findViewById(R.id.editTextTextoMiltifuncional);
                        editTextTextoMiltifuncional.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                        break;
                    case "1":
                        EditText editTextTextoMiltifuncional1 = findViewById(R.id.editTextTextoMiltifuncional);
                        editTextTextoMiltifuncional1.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "2":
                        break;
                }

                // A value that is not an integer throws, and the catch falls back to 1 and 0,
                // though the prompt, hint and input type set above stay.
                configuracionPantalla = Integer.parseInt(configurarlistaDatos);
                datosObligatoriosPantalla = Integer.parseInt(datosObligatorios);


            } else {
                // With no row, all three panels are shown and nothing is required.
                configuracionPantalla = 1;
                datosObligatoriosPantalla = 0;
            }

        } catch (Exception exception) {
            configuracionPantalla = 1;
            datosObligatoriosPantalla = 0;
        }

        try {
            listaSelectMacro = new ArrayList<>();

            // Options use category 1001, with the same subcategory and client code as the settings
            // lookup.
            int categoriaSeleccion = 1001;
            int subcategoriaSelecion = 1;
            String codigopadreSelecion = Integer.toString(idMacroMultifuncional);
            String codigoHijoSelecion = codigoAdminsitrador;
            ConstantesVimBusiness constantesVimBusinessSelect = new ConstantesVimBusiness(getApplicationContext());
            // La macro 39 usa las opciones de la macro 12
            if (idMacroMultifuncional == 39) {
                // Only the parent code changes here; category, client and subcategory stay the
                // same.
                listaSelectMacro = constantesVimBusinessSelect.consultarConstantesEspecificaActiva(Integer.toString(categoriaSeleccion),
                        Integer.toString(12), codigoAdminsitrador, Integer.toString(subcategoriaSelecion));
            } else {
                listaSelectMacro = constantesVimBusinessSelect.consultarConstantesEspecificaActiva(Integer.toString(categoriaSeleccion),
                        Integer.toString(idMacroMultifuncional), codigoAdminsitrador, Integer.toString(subcategoriaSelecion));
            }

            if (listaSelectMacro.size() > 0) {
                bandDatosSelect = 1;
            }

        } catch (Exception exception) {
            // A failed lookup leaves an empty list, so configurarVistas hides the select panel and
            // bandDatoSelect passes.
            listaSelectMacro = new ArrayList<>();
        }


        ConductorBO conductor = classSharedPreferences.getConductor();
        idConductor = conductor.getIdBaseDatos();
        placa = conductor.getPlacaVehiculoAsignado();
        // The stored position strings are parsed to doubles here, outside any try.
        latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());


        try{
            String strAsignacion = classSharedPreferences.getAsignacionJson();
            // Gson returns null for a null string, so a missing assignment throws on the next line
            // and the catch restores all three defaults.
            Asignaciones asignaciones = new Gson().fromJson(strAsignacion, Asignaciones.class);
            idManifiesto = asignaciones.getIdHomManifiesto();
            numeroAsignacion = asignaciones.getNumero();
            numeroOrden = asignaciones.getOrden();

        }catch (Exception exception){
            idManifiesto = 0;
            numeroAsignacion = "0";
            numeroOrden = "0";
        }

        try {
            String strEntrega = classSharedPreferences.getEntregaJson();
            Entrega asignaciones = new Gson().fromJson(strEntrega, Entrega.class);
            // Same for the delivery: idRemesa and numeroEntrega go back to 0 and "0" on any
            // failure.
            idRemesa = asignaciones.getIdHomRemesa();
            numeroEntrega = asignaciones.getNumero();

        } catch (Exception exception) {
            idRemesa = 0;
            numeroEntrega = "0";
        }

        versionName = "0";
        try {
            // Version name of the installed package, sent in the payload and in the error report;
            // it stays "0" if the package is not found.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sFechaEvento = Long.toString(new Date().getTime() / 1000);

        // Starts with no photos on each configuration load.
        listaFotos = new JSONArray();
    }


    /**
     * Builds a new horizontal AdaptadorFotos over the current listaFotos each time the list
     * changes. Selecting a strip item shows its bitmap and makes it jsonFotoNueva, so the next tap
     * on the large image re-captures that photo.
     */
    private void inicializarAdaptador() {


        CallbackFotoSeleccionada callbackFotoSeleccionada = new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject jsonObject, int tipoSeleccion) {

                try {

                    String nombreFoto = jsonObject.getString(Constantes.NOMBRE_FOTO_JSON);
                    // Every entry in listaFotos gets BITMAP_FOTO_JSON in onActivityResult before
                    // it is added, so this cast finds a Bitmap.
                    Bitmap bitmapFoto = (Bitmap) jsonObject.get(Constantes.BITMAP_FOTO_JSON);
                    imageViewFotoMultifuncional.setImageBitmap(bitmapFoto);
                    jsonFotoNueva = jsonObject;


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        LinearLayoutManager layoutManagerAtributos = new LinearLayoutManager(MacroMultifuncionalActivity.this, LinearLayoutManager.HORIZONTAL, false);
        AdaptadorFotos adaptadorFotos = new AdaptadorFotos(listaFotos, callbackFotoSeleccionada);
        RecyclerViewMultifuncional.setAdapter(adaptadorFotos);
        RecyclerViewMultifuncional.setLayoutManager(layoutManagerAtributos);

    }

}
