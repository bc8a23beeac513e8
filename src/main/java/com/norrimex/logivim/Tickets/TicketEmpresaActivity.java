/*
 * Loads the company's tickets from the server, shows them in a list that the user can narrow by
 * state and by plate text, opens a ticket's detail screen on selection, and can log the driver
 * out. Each request goes through ComunicacionVolley with an action name, and its reply comes back
 * as a broadcast that the receiver dispatches by that action: ticket replies go to
 * procesarRespuestaConsulta, logout replies to procesarRespuesta, and chat notifications trigger a
 * new query. listaTickets, filtroEstado and filtroPlaca are shared between the reply handler and
 * the filter listeners. progressDialogMacros is shared between each request and the receiver that
 * handles its reply. A checkbox, persisted in preferences, chooses between the company-wide query
 * and the query for tickets assigned to the current driver.
 */
package com.norrimex.logivim.Tickets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorTicketEmpresa;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketEmpresaActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    AdaptadorTicketEmpresa adaptadorTicket;
    CallbackTicket callbackTicket;
    List<Ticket> listaTickets;
    ProgressDialog progressDialogMacros;
    private String filtroEstado = "Todos";
    /**
     * Empty means no plate filter; otherwise it is matched as a case-insensitive substring of
     * ticket.placa.
     */
    private String filtroPlaca = "";
    /**
     * Read from preferences once in onCreate to pick the first query and the checkbox's initial
     * state; the checkbox listener updates the preference, not this field.
     */
    boolean bandFiltroAsignacionPropia = false;
    /**
     * Used both as the reply action handed to ComunicacionVolley and in the intent filter, so both
     * ticket queries' replies reach the receiver only while these stay equal.
     */
    private static String BROADCAST_CONSULTAR_TICKET_EMPRESA = "BROADCAST_CONSULTAR_TICKET_EMPRESA";

    //region recepcion mensajes
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The three checks are independent ifs, so each broadcast is matched against every
            // action the filter registers.
            final String action = intent.getAction();
            if ("BROADCAST_CHAT_NOTIFICACION".equals(action)) {
                // A chat notification always refreshes with the company-wide query, even when the
                // own-assignment checkbox is checked.
                consultarTickets();
            }
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)){
                // The dialog stored by logout is passed back with mode 1 before the reply is
                // examined, so the same call is made on success and on failure.
                new Utilidades().manejoDialogoProgreso(1,TicketEmpresaActivity.this,progressDialogMacros);
                final String fecha = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra marks a failed request and shows the generic error dialog.
                if(fecha.equals("")){
                    lanzarDialogoErrorLogin();
                }
                else
                {
                    try {
                        JSONObject resultado = new JSONObject(fecha);
                        // A reply that is not valid JSON is only printed; no dialog is shown in
                        // that case.
                        procesarRespuesta(resultado);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(BROADCAST_CONSULTAR_TICKET_EMPRESA.equals(action)){

                // Mode 1 with the stored dialog runs before either outcome, matching the mode 2
                // call that opened it when the query was sent.
                new Utilidades().manejoDialogoProgreso(1,TicketEmpresaActivity.this,progressDialogMacros);
                final String fecha = intent.getStringExtra("CLAVE_BROADCAST");
                if(fecha.equals("")){
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                }
                else
                {
                    try {
                        JSONObject resultado = new JSONObject(fecha);
                        procesarRespuestaConsulta(resultado);
                    } catch (JSONException e) {

                        // A malformed reply gets the same connection message as a failed request.
                        dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                    }
                }

            }

        }
    };

    //endregion
    //region eventos ciclo de vida
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_empresa);
        // Registered before the first query is sent so its reply broadcast is not missed;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        bandFiltroAsignacionPropia = classSharedPreferences.isBanderaAsignacionTicket();
        // Views and the callback are set up before querying, because the reply handler builds an
        // adapter on recyclerView with callbackTicket.
        configurarVistas();
        if(bandFiltroAsignacionPropia){
            consultarTicketsPropios();
        }else{
            consultarTickets();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Unregistering can throw if the receiver is not registered; the exception is logged
            // instead of crashing teardown.
            unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
    }

    //endregion
    //region Metodos Propios
    private void configurarVistas(){



        // The notification permission request only runs on Android 13 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RequestUserPermission requestUserPermission = new RequestUserPermission(this);
            requestUserPermission.verifyStoragePermissionsNotificacion();

        }
        ImageButton imgLogout = findViewById(R.id.imageButtonChat_ML);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoLogOut();
            }
        });


        // Starts empty so filter callbacks that run before the first reply iterate an empty list.
        listaTickets = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerTicketHisEmpresa);
        FloatingActionButton btnActualizar = findViewById(R.id.floatingActionButtonRefresTic);
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh always sends the company-wide query, regardless of the checkbox.
                consultarTickets(); // Consultar los tickets cuando se presiona el botón
            }
        });

        configurarEditTextBusqueda();

        // The same callback is passed to every adapter built by configurarLista and
        // aplicarFiltros.
        callbackTicket = new CallbackTicket() {
            @Override
            public void ticketSeleccionado(Ticket ticketSel, int posicion) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // The selected id is stored in preferences rather than as an intent extra, and the
                // list-admin flag is lowered before the detail screen starts.
                classSharedPreferences.setIdTicketSeleccionado(ticketSel.idTicket);
                classSharedPreferences.bajarBanderaListaAdmin();
                Intent i = new Intent(TicketEmpresaActivity.this, TicketDetalleActivity.class);
                startActivity(i);
                // Finishing means a return to this list recreates the activity, which queries the
                // server again in onCreate.
                finish();
            }
        };

        Spinner spinnerEstado = findViewById(R.id.spinnerEstadoTicket);
        List<String> opcionesEstado = Arrays.asList("Todos", "Abierto", "En proceso", "Cerrado");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opcionesEstado);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEstado.setAdapter(adapter);
        spinnerEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Besides filtering, onItemSelected restyles the spinner's shown view (white, size 20)
            // on each selection.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE); // Color of the selected item
                ((TextView) parent.getChildAt(0)).setTextSize(20); // Font size of the selected item
                filtroEstado = (String) parent.getItemAtPosition(position);
                // Re-filters the last fetched list locally; no request is sent.
                aplicarFiltros();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Acciones adicionales si no se selecciona nada
            }
        });
        CheckBox checkBoxAsignados = findViewById(R.id.checkBoxAsignadosPropios);
        // The stored state is applied before the listener is attached, so this does not fire a
        // second query on top of the one onCreate sends.
        checkBoxAsignados.setChecked(bandFiltroAsignacionPropia);
        checkBoxAsignados.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                // The preference is updated first so the next onCreate starts with the same query,
                // then the matching query is sent.
                if (isChecked) {
                    classSharedPreferences.subirBanderaAsignacionTicket(); // Acción si está marcado
                    consultarTicketsPropios();
                } else {
                    classSharedPreferences.bajarBanderaAsignacionTicket();// Acción si no está marcado
                    consultarTickets();
                }
            }
        });
    }

    public void lanzarDialogoLogOut() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.yourDialog);
        dialog.setTitle("Salir");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage("Está seguro que desea salir de la aplicación");
        dialog.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button logs out; the negative button just closes the dialog.
                logout();

            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });


        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }


    private void logout() {

        // The returned dialog is kept so the logout broadcast handler can pass it back with mode
        // 1.
        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2,this,null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        // Missing or empty coordinates become "0"; the null checks come first so equals is never
        // called on null.
        if(latitud == null){
            latitud = "0";
        }
        if(latitud.equals("")){
            latitud = "0";
        }
        if(longitud == null){
            longitud = "0";
        }
        if(longitud.equals("")){
            longitud = "0";
        }
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        parametros.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametros.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametros.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply arrives as BROADCAST_LOGOUT_CONDUCTOR and is handled by procesarRespuesta.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor", parametros, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }

    private void configurarEditTextBusqueda() {
        EditText editTextBusquedaPlaca = findViewById(R.id.editTextBuscadorPlaca);
        editTextBusquedaPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the list.
                filtroPlaca = s.toString();
                aplicarFiltros();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Example: with filtroEstado "Abierto" and filtroPlaca "ab1", a ticket with state "Abierto"
     * and plate "XAB123" is kept, one with state "Cerrado" is dropped. A new adapter is built on
     * each call, while the layout manager stays as set by configurarLista.
     */
    private void aplicarFiltros() {
        List<Ticket> listaFiltrada = new ArrayList<>();
        for (Ticket ticket : listaTickets) {
            boolean cumpleFiltroEstado = filtroEstado.equals("Todos") || ticket.estadoTicket.equals(filtroEstado);
            boolean cumpleFiltroPlaca = filtroPlaca.isEmpty() || ticket.placa.toLowerCase().contains(filtroPlaca.toLowerCase());

            if (cumpleFiltroEstado && cumpleFiltroPlaca) {
                listaFiltrada.add(ticket);
            }
        }
        adaptadorTicket = new AdaptadorTicketEmpresa(listaFiltrada, callbackTicket,"");
        recyclerView.setAdapter(adaptadorTicket);
    }


    private void filtrarListaTickets(String estadoSeleccionado) {
        List<Ticket> listaFiltrada;

        // Filtrar lista según el estado seleccionado
        if (estadoSeleccionado.equals("Todos")) {
            listaFiltrada = new ArrayList<>(listaTickets); // Copia la lista original
        } else {
            listaFiltrada = new ArrayList<>();
            for (Ticket ticket : listaTickets) {
                if (ticket.estadoTicket.equals(estadoSeleccionado)) {
                    listaFiltrada.add(ticket);
                }
            }
        }

        // Actualizar el adaptador con la lista filtrada
        adaptadorTicket = new AdaptadorTicketEmpresa(listaFiltrada, callbackTicket,"");
        recyclerView.setAdapter(adaptadorTicket);
    }










    /**
     * Shows the whole listaTickets; the current state and plate filters are not applied here, so a
     * fresh reply lists every ticket until a filter changes.
     */
    private void configurarLista(){

        adaptadorTicket = new AdaptadorTicketEmpresa(listaTickets,callbackTicket,"");
        recyclerView.setAdapter(adaptadorTicket);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void consultarTicketsPropios(){

        // Unlike consultarTickets, this always opens a new dialog.
        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2,this,null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        String idConductor = Long.toString(conductor.getIdBaseDatos());
        JSONObject parametros = new JSONObject();
        try {
            parametros.put("idUsuario", idConductor);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // Uses the same reply action as the company query, so both replies go through
            // procesarRespuestaConsulta.
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarTicketsAsignados", parametros, getApplicationContext(), BROADCAST_CONSULTAR_TICKET_EMPRESA);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
    private void consultarTickets() {
        // A dialog already on screen (for example, a refresh pressed during a query) is reused
        // instead of opening a second one.
        if (progressDialogMacros == null || !progressDialogMacros.isShowing()) {
            progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, this, null);
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        String idConductor = Long.toString(conductor.getIdBaseDatos());
        JSONObject parametros = new JSONObject();
        try {
            parametros.put("idUsuario", idConductor);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarTicketsEmpresaApi", parametros, getApplicationContext(), BROADCAST_CONSULTAR_TICKET_EMPRESA);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the three actions the receiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_TICKET_EMPRESA);
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_CHAT_NOTIFICACION");
        return intentFilter;
    }

    private void procesarRespuesta(JSONObject respuestaServidor){
        if(respuestaServidor!=null){
            try
            {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // Only "respuesta" equal to "ok" counts as success; any other value, or a missing
                // key caught below, shows the error dialog.
                if(respuestaServidor.getString("respuesta").equals("ok")){

                    // On success, the stored driver, inspection and despacho data are cleared, the
                    // main process is set to "0", and the activity finishes.
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    String seleccionAvance = Integer.toString(0);
                    classSharedPreferences.setProcesoPrincipal(seleccionAvance);
                    classSharedPreferences.limpiarDespachoBO();

                    finish();

                }else {
                    lanzarDialogoErrorLogin();
                }

            }
            catch (Exception ex){
                lanzarDialogoErrorLogin();
                ex.printStackTrace();
            }



        }
    }

    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.yourDialog);
        dialog.setTitle("Error");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        // OK only closes the dialog; the user stays logged in on this screen.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    private void procesarRespuestaConsulta(JSONObject respuestaServidor){

        if(respuestaServidor!=null) {
            try
            {
                if(respuestaServidor.getString("respuesta").equals("ok")){

                    JSONArray jsonArray = respuestaServidor.getJSONArray("tickets");
                    // The list reference is replaced, so later filter changes run over the new
                    // tickets.
                    listaTickets = Utilidades.obtenerTickets(jsonArray,getApplicationContext());
                    // An empty result also replaces the adapter, so no previous tickets remain.
                    configurarLista();

                }else {
                    // On a non-"ok" reply, the server's "message" text is shown as is.
                    dialogoError(respuestaServidor.getString("message"));
                }

            }
            catch (Exception ex){

                // Any failure, including missing keys or a ticket that cannot be converted, shows
                // the connection message.
                dialogoError("Verifique la conexón a internet e intentelo de nuevo");
            }

        }

    }

    private void dialogoError(String mensaje) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Novedad en la consulta");
        // Not cancelable; only "Entendido" closes it, and the user stays on this screen.
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable((R.drawable.check)));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
//endregion



}
