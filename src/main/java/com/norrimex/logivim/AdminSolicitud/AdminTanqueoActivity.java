/*
 * Drives a fuel-request screen with two panels: a history list of the driver's requests and a
 * request form. Requests go to the server through ComunicacionVolley, tagged with one of two
 * broadcast actions. The inner receiver gets the JSON reply and routes it to a parser. That parser
 * either fills the list or confirms a new request. The fields estacionServicio, galonesSolicitados
 * and observacionSolicitud are shared by the spinner, the station dialog, validarDatos and
 * enviarSolicitud. For that reason, validarDatos must run before enviarSolicitud.
 */
package com.norrimex.logivim.AdminSolicitud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminSolicitud.Adaptadores.AdaptadorEds;
import com.norrimex.logivim.AdminSolicitud.Adaptadores.AdaptadorSolicitudes;
import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackSolicitudes;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for listing and creating fuel requests; it talks to the server only by sending requests
 * and waiting for broadcasts, never by reading a direct return value.
 */
public class AdminTanqueoActivity extends AppCompatActivity {
    /**
     * Action tag passed with the history query so its reply is routed to
     * procesarRespuestaConsultaSolicitudesTanqueo.
     */
    private static final String BROADCAST_CONSULTAR_SOLICITUD = "BROADCAST_CONSULTAR_SOLICITUD";
    private static final String BROADCAST_SOLICITUD = "BROADCAST_SOLICITUD";
    /**
     * Only one of these two panels is visible at a time; each switch sets one to VISIBLE and the
     * other to GONE.
     */
    ConstraintLayout constrainAdminTanqueoSolicitar,constrainLHistoricoTanqueos;
    RecyclerView recyclerHistoricoSolicitudes;
    /**
     * Starts as an empty list in configurarVistas and is replaced by each successful history
     * reply; the add button counts open requests in it.
     */
    List<Solicitudes> listSolicitudes;
    CallbackSolicitudes callbackSolicitudes;
    /**
     * Active station entries loaded from the local constants store, used both for the spinner and
     * for the station-picking dialog.
     */
    List<ConstantesVIM> listaSelectMacro;
    /**
     * Holds the dialog returned by manejoDialogoProgreso in mode 2 when a request is sent, so the
     * receiver can hand the same instance back in mode 1 when the reply arrives.
     */
    ProgressDialog progressDialogSolicitud;
    /**
     * Request values filled in by the spinner, the station dialog and validarDatos, then read by
     * enviarSolicitud; estacionServicio stays null until a real station is chosen.
     */
    String galonesSolicitados=null,estacionServicio=null;
    /**
     * Set from the station dialog's observation field; validarDatos replaces an empty value with
     * "Sin Obs".
     */
    String observacionSolicitud=null;
    /**
     * Application object used to pass the selected request to SolicitudTanqueoActivity.
     */
    private AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tanqueo);
        aplicationClass = (AplicationClass) getApplication();

        // Registered before configurarVistas sends the first query, so the reply to that query
        // cannot arrive before anything is listening; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);

        // Finds the views, wires the listeners and fires the initial history query.
        configurarVistas();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; the receiver must not outlive the activity
        // because its handlers touch this activity's views and dialogs.
        unregisterReceiver(broadcastReceiver);

    }


    /**
     * Handles both server replies with the same steps: hand back the progress dialog, read the
     * JSON text from the "CLAVE_BROADCAST" extra, then parse it and pass it to the matching
     * handler, with failures shown through the stored error title and message.
     */
    private final BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // Reply to consultarSolicitudes.
            if (BROADCAST_CONSULTAR_SOLICITUD.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,AdminTanqueoActivity.this,progressDialogSolicitud);

                // The communication layer puts the raw response body in this extra.
                String jsonResultado = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty payload is reported with the generic error text kept in shared
                // preferences.
                if(jsonResultado.equals("")){

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String tituloRespuesta = classSharedPreferences.getTituloDialogoError();
                    String mensajeRespuesta = classSharedPreferences.getMensajeDialogoError();

                    dialogoGenerico(tituloRespuesta,mensajeRespuesta,"Entendido","",0);

                }


                try {
                    // A body that is not a JSON object throws JSONException here and falls into
                    // the generic error dialog below.
                    JSONObject jsonObject= new JSONObject(jsonResultado);
                    procesarRespuestaConsultaSolicitudesTanqueo(jsonObject);
                }catch (JSONException e){

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String tituloRespuesta = classSharedPreferences.getTituloDialogoError();
                    String mensajeRespuesta = classSharedPreferences.getMensajeDialogoError();

                    dialogoGenerico(tituloRespuesta,mensajeRespuesta,"Entendido","",0);

                }


            }
            // Reply to enviarSolicitud; same handling as above, but routed to the
            // request-confirmation handler.
            if (BROADCAST_SOLICITUD.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,AdminTanqueoActivity.this,progressDialogSolicitud);

                String jsonResultado = intent.getStringExtra("CLAVE_BROADCAST");

                if(jsonResultado.equals("")){

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String tituloRespuesta = classSharedPreferences.getTituloDialogoError();
                    String mensajeRespuesta = classSharedPreferences.getMensajeDialogoError();

                    dialogoGenerico(tituloRespuesta,mensajeRespuesta,"Entendido","",0);

                }


                try {
                    JSONObject jsonObject= new JSONObject(jsonResultado);
                    procesarRespuestaSolicitudTanqueo(jsonObject);
                }catch (JSONException e){

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String tituloRespuesta = classSharedPreferences.getTituloDialogoError();
                    String mensajeRespuesta = classSharedPreferences.getMensajeDialogoError();

                    dialogoGenerico(tituloRespuesta,mensajeRespuesta,"Entendido","",0);

                }


            }
        }

    };
    /**
     * Builds the filter that lets the receiver accept exactly the two action tags this screen
     * sends with its requests.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_SOLICITUD);
        intentFilter.addAction(BROADCAST_CONSULTAR_SOLICITUD);
        return intentFilter;
    }



    /**
     * Funcion para comprobar la respuesta del servidor
     * sobre la consulta de solicitudes de tanqueo
     */
    private void procesarRespuestaConsultaSolicitudesTanqueo(JSONObject jsonObject) {

        // Expects {"respuesta":"ok","solicitudes":[...]} on success; any other respuesta value
        // shows the server's "message" text.
        if(jsonObject!=null){

            String respuesta= null;
            try {

                respuesta = jsonObject.getString("respuesta");

                if(respuesta.equals("ok")){

                    JSONArray jsonArrayServicios = jsonObject.getJSONArray("solicitudes");
                    // Utilidades turns the JSON array into Solicitudes objects, which replace the
                    // whole list instead of being appended to it.
                    listSolicitudes = Utilidades.obtenerSolicitudes(jsonArrayServicios,getApplicationContext());

                    cargarLista();

                }else{
                    // A missing "message" key throws here and lands in the catch below, which
                    // shows the exception text instead.
                    String mensaje = jsonObject.getString("message");
                    dialogoGenerico("Error", mensaje,"Entendido","",0);

                }

            } catch (Exception e) {
                // Covers missing keys and anything thrown while building the list, so a malformed
                // reply ends in an error dialog rather than a crash.
                dialogoGenerico("Error", e.getMessage(),"Entendido","",0);
                e.printStackTrace();
            }

        }

    }

    /**
     * Rebuilds the adapter from listSolicitudes; when the list is empty, nothing is changed, so
     * the RecyclerView keeps whatever adapter it had before.
     */
    private void cargarLista(){
        try {
            if(listSolicitudes.size()>0){
                // The adapter receives callbackSolicitudes, so configurarcionHistorico must have
                // run before the first reply reaches this point.
                AdaptadorSolicitudes adaptadorSolicitudes = new AdaptadorSolicitudes(listSolicitudes, callbackSolicitudes, getApplicationContext());
                recyclerHistoricoSolicitudes.setAdapter(adaptadorSolicitudes);
                recyclerHistoricoSolicitudes.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }

        }catch (Exception exception){};

    }




    /**
     * On respuesta "ok", shows a type 1 dialog whose button brings the user back to the history
     * panel and re-queries it; otherwise shows the server's "message".
     */
    private void procesarRespuestaSolicitudTanqueo(JSONObject jsonObject) {

        if(jsonObject!=null){

            String respuesta= null;
            try {

                respuesta = jsonObject.getString("respuesta");

                if(respuesta.equals("ok")){



                    // Type 1 is the only dialog type that does anything when its button is
                    // pressed.
                    dialogoGenerico("Solicitud", "La solicitud fue enviada correctamente","Entendido","",1);

                }else{
                    String mensaje = jsonObject.getString("message");
                    dialogoGenerico("Error", mensaje,"Entendido","",0);

                }

            } catch (Exception e) {
                dialogoGenerico("Error", e.getMessage(),"Entendido","",0);
                e.printStackTrace();
            }

        }

    }

    /**
     * Shared non-cancelable alert. The tipo argument selects the behavior of the positive button:
     * 1 switches to the history panel and calls consultarSolicitudes so the new request shows up,
     * while any other value just closes the dialog.
     */
    private void dialogoGenerico(String titulo,String mensaje,String positiveBottom, String negationBottom,int tipo){
        AlertDialog.Builder builder = new AlertDialog.Builder(AdminTanqueoActivity.this,R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(mensaje);


        builder.setPositiveButton(positiveBottom, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Example: after a successful submit, tipo is 1, so pressing "Entendido" hides the
                // form, shows the history and sends a fresh BROADCAST_CONSULTAR_SOLICITUD query.
                if(tipo==1){
                    constrainLHistoricoTanqueos.setVisibility(View.VISIBLE);
                    constrainAdminTanqueoSolicitar.setVisibility(View.GONE);
                    try {
                        consultarSolicitudes();
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }



            }
        });

        // Every caller passes "" for this label.
        builder.setNegativeButton(negationBottom, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });



        builder.create().show();
    }
    /**
     * Order matters: the panels and listSolicitudes must exist before the listeners and the first
     * query can use them, and the query goes last so the reply has a list and an adapter callback
     * to work with.
     */
    private void configurarVistas(){


        constrainAdminTanqueoSolicitar = findViewById(R.id.constrainAdminTanqueoSolicitar);
        constrainLHistoricoTanqueos = findViewById(R.id.constrainLHistoricoTanqueos);
        // The screen always opens on the history panel.
        constrainLHistoricoTanqueos.setVisibility(View.VISIBLE);
        constrainAdminTanqueoSolicitar.setVisibility(View.GONE);

        // An empty list lets the add button's counting loop run safely before the first reply
        // arrives.
        listSolicitudes = new ArrayList<>();

        configurarcionHistorico();
        configurarcionSolicitud();

        // Refreshes the stored position, which enviarSolicitud later reads back from shared
        // preferences as latitude and longitude strings.
        Utilidades.actualizarUbicacionActual(AdminTanqueoActivity.this);

        try {
            consultarSolicitudes();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        ImageButton imageButtonBackAdminAdminT = findViewById(R.id.imageButtonBackAdminAdminT);

        imageButtonBackAdminAdminT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Dialog for choosing a station from a filterable list and entering an observation. The
     * "Solicitar" button then runs the same validation and send step as the form's button.
     */
    private void mostrarDialogoAsignar(List<ConstantesVIM> usuarios) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialogo_eds, null);
        // A one-element array lets the anonymous listeners below write a value that a local
        // variable (which must be effectively final) could not hold.
        final String[] estacionSeleccionada = {""};
        EditText usuarioSeleccionadoEditText = dialogView.findViewById(R.id.editTextBuscarUsuario);
        EditText obsAEdit = dialogView.findViewById(R.id.editTextTextObsEds);

        // The observation is read only when "Solicitar" is pressed, so whatever text is in the
        // field at that moment is what gets sent.
        AlertDialog alertDialog=new AlertDialog.Builder(AdminTanqueoActivity.this)
                .setTitle("Selecciona la estación de servicio")
                .setView(dialogView)
                .setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Toma la observación escrita, valida los datos y envía la solicitud
                        String estadoSelect = estacionSeleccionada[0];
                        obsAEdit.getText().toString();
                        observacionSolicitud = obsAEdit.getText().toString();
                        // validarDatos returns "ok" or a message to show; it also fills
                        // galonesSolicitados and may replace an empty observation.
                        String resultadoDatos = validarDatos();

                        if(resultadoDatos.equals("ok")){

                            try {
                                enviarSolicitud();
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }

                        }else{
                            Toast.makeText(getApplicationContext(),resultadoDatos, Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton("Cancelar", null)
                .create();


        // Inicializa el RecyclerView
        RecyclerView recyclerViewUsuarios = dialogView.findViewById(R.id.recyclerViewUsuarios);
        // Needs a layout manager of its own, because it lives inside the inflated dialog view and
        // not in the activity layout.
        recyclerViewUsuarios.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Configura el adaptador
        AdaptadorEds adaptadorEds = new AdaptadorEds(usuarios, new AdaptadorEds.OnEdsClickListener() {
            @Override
            public void OnEdsClickListener(ConstantesVIM edsText) {
                // Cuando se selecciona una estación de la lista, actualiza el campo de texto
                estacionSeleccionada[0] = edsText.nombre;
                usuarioSeleccionadoEditText.setText(edsText.nombre);
                // Writing to the shared field is what makes validarDatos accept the request;
                // typing a name into the search field without tapping a row leaves
                // estacionServicio unchanged. A value picked earlier in the spinner also still
                // counts here.
                estacionServicio = edsText.nombre;

            }
        });
        recyclerViewUsuarios.setAdapter(adaptadorEds);

        // setText in the row-click handler also fires this watcher, so tapping a station filters
        // the list down to entries matching that name.
        usuarioSeleccionadoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No se realiza ninguna acción aquí
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtra la lista de estaciones basada en el texto en usuarioSeleccionadoEditText
                adaptadorEds.filtrar(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No se realiza ninguna acción aquí
            }
        });

        alertDialog.show();
    }

    /**
     * Fills the form's spinner from the active station entries stored locally, with a placeholder
     * at position 0. Entry i in listaSelectMacro appears at spinner position i + 1.
     */
    private void configurarcionSolicitud(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoEmpresa = classSharedPreferences.getCodigoCliente();
        listaSelectMacro = new ArrayList<>();
        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());

        // The same query the add button runs, so the spinner and the station dialog show the same
        // set of stations.
        listaSelectMacro = constantesVimBusiness.consultarConstantesEspecificaActiva("1001",Integer.toString(12),codigoEmpresa ,"1");

        Spinner spinnerEstacionServicio =findViewById(R.id.spinnerEstacionServicio);
        List<String> opciones = new ArrayList<>();

        // When no stations are stored, the spinner gets no adapter and estacionServicio stays
        // null, so validation of the form keeps failing.
        if (listaSelectMacro.size() > 0) {

            // Agregar la opción de indicación como primera opción
            opciones.add("Seleccione una estación:");



            // Agregar las opciones restantes a la lista
            for (ConstantesVIM tipoOpcion : listaSelectMacro) {
                opciones.add(tipoOpcion.nombre);
            }

            // Configurar el adaptador para el spinner
            ArrayAdapter<String> adaptadorOpciones = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    opciones
            );
            adaptadorOpciones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerEstacionServicio.setAdapter(adaptadorOpciones);

            // Manejar la selección del spinner
            spinnerEstacionServicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {

                        // Enlarges the visible selection text; the empty catch covers a missing or
                        // non-TextView first child.
                        TextView tvSelected = ((TextView) parentView.getChildAt(0));
                        tvSelected.setTextSize(22);
                    } catch (Exception exception) {
                    }

                    // The placeholder resets the station to null; for example, choosing position 2
                    // stores the name of the second entry in listaSelectMacro.
                    if (position == 0) {
                        estacionServicio = null;
                    } else {

                        String item = parentView.getItemAtPosition(position).toString();

                        estacionServicio = item;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        }
        // Closing the form returns to the history panel without clearing the values already
        // chosen.
        ImageView imageViewCloseNewS = findViewById(R.id.imageViewCloseNewS);
        imageViewCloseNewS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                constrainLHistoricoTanqueos.setVisibility(View.VISIBLE);
                constrainAdminTanqueoSolicitar.setVisibility(View.GONE);
            }
        });

        Button buttonSolicitarTanqueo = findViewById(R.id.buttonSolicitarTanqueo);

        buttonSolicitarTanqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same validate-then-send path as the station dialog's "Solicitar" button; a
                // non-"ok" result is shown as a Toast and nothing is sent.
                String resultadoDatos = validarDatos();

                if(resultadoDatos.equals("ok")){

                    try {
                        enviarSolicitud();
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                }else{
                    Toast.makeText(getApplicationContext(),resultadoDatos, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Sends the driver's cedula to "consultarSolicitudesTanqueo"; the reply comes back through the
     * receiver, not as a return value.
     */
    private void consultarSolicitudes() throws JSONException {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());


        ConductorBO conductorBO = classSharedPreferences.getConductor();



        Utilidades utilidades = new Utilidades();
        // Mode 2 creates the dialog and returns it; it is stored so the receiver can pass it back
        // with mode 1.
        progressDialogSolicitud = utilidades.manejoDialogoProgreso(2,AdminTanqueoActivity.this,null);

        JSONObject datosEnviar = new JSONObject();

        datosEnviar.put("cedula", conductorBO.getCedula());


        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarSolicitudesTanqueo",datosEnviar,getApplicationContext(),BROADCAST_CONSULTAR_SOLICITUD);

    }
    /**
     * Builds the new-request payload from the stored driver, company code and position, plus the
     * fields set by the spinner, the dialog and validarDatos, and posts it to
     * "nuevaSolicitudTanqueo".
     */
    private void enviarSolicitud() throws JSONException {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());


        ConductorBO conductorBO = classSharedPreferences.getConductor();


        Utilidades utilidades = new Utilidades();
        progressDialogSolicitud = utilidades.manejoDialogoProgreso(2,AdminTanqueoActivity.this,null);


        // Epoch milliseconds divided by 1000 with integer division, so the time is sent in whole
        // seconds as a string; for example, 12,345 ms becomes "12".
        String fechaSolSeg = (new Date().getTime())/1000L+"";
        String latitudAc = classSharedPreferences.getLatitudLocalizacion();
        String longitudAc = classSharedPreferences.getLongitudLocalizacion();

        // The coordinates are parsed so they go into the JSON as numbers, while the other fields
        // go as strings.
        double latitudActual = Double.parseDouble(latitudAc);
        double longitudActual = Double.parseDouble(longitudAc);

        JSONObject datosEnviar = new JSONObject();

        datosEnviar.put("cedula", conductorBO.getCedula());
        datosEnviar.put("placa", conductorBO.getPlacaVehiculoAsignado());
        datosEnviar.put("codigoEmpresa",classSharedPreferences.getCodigoCliente());
        datosEnviar.put("manifiesto", "0");
        datosEnviar.put("fechaSolicitud", fechaSolSeg);
        datosEnviar.put("estacionServicio",estacionServicio);
        datosEnviar.put("latitudSolicitud", latitudActual);
        datosEnviar.put("longitudSolicitud",longitudActual);
        datosEnviar.put("galones", galonesSolicitados);
        datosEnviar.put("observacionSolicitud", observacionSolicitud);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply arrives as BROADCAST_SOLICITUD and ends in procesarRespuestaSolicitudTanqueo.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("nuevaSolicitudTanqueo",datosEnviar,getApplicationContext(),BROADCAST_SOLICITUD);

    }

    /**
     * Returns "ok" when a station is set, and the text shown to the user otherwise; only on
     * success does it also set the galones and observation fields that enviarSolicitud sends.
     */
    private String validarDatos() {

        String respuesta = "ok";

        // Null means the spinner placeholder is selected, or no station has been chosen in either
        // place.
        if(estacionServicio==null){
            respuesta = "Seleccione la estación de servicio";
        }else {

            String numGalones = ((EditText) findViewById(R.id.EditTextGalonesSoli)).getText().toString();
                // Los galones se envían siempre en "0"
                galonesSolicitados = "0";

                // An empty observation is sent as "Sin Obs"; for example, a blank field and a
                // chosen station yield observacionSolicitud "Sin Obs" and galones "0".
                if(observacionSolicitud.isEmpty()){
                    observacionSolicitud="Sin Obs";
                }

        }

        return respuesta;
    }
    /**
     * Wires the history panel: a row tap opens the request detail screen, and the add button opens
     * the station dialog unless too many requests are still open.
     */
    private void configurarcionHistorico() {

        recyclerHistoricoSolicitudes = findViewById(R.id.recyclerHistoricoSolicitudes);

        callbackSolicitudes = new CallbackSolicitudes() {
            @Override
            public void solicitudSeleccionada(Solicitudes solicitudes, int position) {
                // The request is handed over through the application object and not through Intent
                // extras, so the next screen reads it from there.
                aplicationClass.solicitud = solicitudes;

                Intent intent = new Intent(AdminTanqueoActivity.this, SolicitudTanqueoActivity.class);
                startActivity(intent);
                // Closing this screen means that coming back from the detail screen does not
                // return here.
                finish();



            }
        };

        Button buttonaddAdminSolcitud = findViewById(R.id.buttonaddAdminSolcitud);
        buttonaddAdminSolcitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int contador = 0;

                for (Solicitudes solicitudes: listSolicitudes) {

                    // Status values 2 and 4 are the only ones not counted as open. For example,
                    // statuses [1, 3, 4] give a count of 2 and block the request, while [1, 2, 4]
                    // give a count of 1 and allow it.
                    if(!(solicitudes.getEstadoSolicitud()==4 || solicitudes.getEstadoSolicitud()==2)){
                        contador++;
                    }

                }

                // The dialog is refused only when two or more requests are open, so a new one can
                // still be made while a single request is pending.
                if(contador>1){
                    dialogoGenerico("LIMITE DE SOLICITUDES ALCANZADO","Registre los tanqueos realizados o espere las aprobaciones pendientes","Entendido","",0);
                }else{
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String codigoEmpresa = classSharedPreferences.getCodigoCliente();
                    listaSelectMacro = new ArrayList<>();
                    ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());

                    // The station list is reloaded on every press, so the dialog shows the current
                    // active stations instead of the list loaded at startup.
                    listaSelectMacro = constantesVimBusiness.consultarConstantesEspecificaActiva("1001",Integer.toString(12),codigoEmpresa ,"1");

                    mostrarDialogoAsignar(listaSelectMacro);
                }

            }
        });
    }
}
