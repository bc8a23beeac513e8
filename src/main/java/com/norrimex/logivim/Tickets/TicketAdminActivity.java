/*
 * Admin dashboard for tickets: it shows ticket counts by state and by category, plus a list of
 * assigned users with their ticket totals, and it hands off to the ticket list screen. The state
 * and category choices are kept in ClassSharedPreferences, sent to the server by consultarTickets,
 * and the JSON reply comes back as a broadcast to broadcastReceiver. That receiver calls
 * procesarRespuestaConsulta, which recolors the cards, fills the counters and rebuilds the user
 * list. A typed search text narrows that list on the device without a new request. A logout path
 * sends the driver's id, device and position, then clears stored session data when the server
 * accepts.
 */
package com.norrimex.logivim.Tickets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackUserCantTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorUserCantTicket;
import com.norrimex.logivim.Tickets.Objetos.UsuarioCantTicket;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketAdminActivity extends AppCompatActivity {
    Button btnAbiertos, btnEnProceso, btnCerrados, btnTodos, btnLlantas, btnMantenimiento;
    CardView cardViewAbiertos, cardViewProceso, cardViewCerrado, cardViewTodos, cardViewLlantas, cardViewMantenimiento;
    /**
     * Current state and category filters, loaded from preferences at startup. Each query sends
     * them, and they drive the card highlighting. Both must be non-null before
     * colorearTarjetasEstado runs, since a switch on a null String throws NullPointerException.
     */
    String estadoConsulta, categoriaConsulta;
    private TextView tvAbiertos, tvEnProceso, tvCerrados, tvTodos, tvLlantas, tvMantenimiento;
    RecyclerView recyclerViewUsuarios;
    CallbackUserCantTicket callbackUserCantTicket;
    /**
     * Full, unfiltered user list from the last successful reply. Each reply replaces it with a new
     * list rather than changing it in place, and aplicarFiltros reads it on every keystroke.
     */
    List<UsuarioCantTicket>listUsuarios= new ArrayList<>();
    AdaptadorUserCantTicket adaptadorUserCantTicket;
    /**
     * Search text from the user search box. An empty string means every user is shown.
     */
    private String filtroUser="";
    /**
     * Shared by the ticket query and by logout. It holds the dialog returned by
     * manejoDialogoProgreso with code 2, so the reply handler can pass it back with code 1.
     */
    ProgressDialog progressDialogMacros;
    /**
     * One action string serves two roles: it tags the outgoing ticket query and it selects the
     * reply in the receiver. Both uses must stay equal, or replies are never handled.
     */
    private static String BROADCAST_CONSULTAR_TICKET_EMPRESA="BROADCAST_CONSULTAR_TICKET_EMPRESA_ADMIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_admin);

        // Registered before configurarVistas, because configurarVistas already fires
        // consultarTickets and its reply must find a listening receiver.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The catch stops that from crashing the teardown and only logs it.
        try {
            unregisterReceiver(broadcastReceiver);

        }catch(Exception e)
        {
            Log.e("Exception",e.getMessage());
        }
    }

    private void configurarEditTextBusqueda(){

        EditText editTextTextBuscarUser = (EditText) findViewById(R.id.editTextTextBuscarUser);
        editTextTextBuscarUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change. The filter is applied right away against the
                // cached listUsuarios, with no server call.
                filtroUser=s.toString();
                aplicarFiltros();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void configurarVistas() {
        // On Android 13 (TIRAMISU) and later, it asks for permission through RequestUserPermission
        // before the screen is set up.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU)
            new RequestUserPermission(this).verifyStoragePermissionsNotificacion();

        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
        estadoConsulta= classSharedPreferences.getEstadoAdminTickets();
        categoriaConsulta= classSharedPreferences.getCategAdminTickets();
        // Resets the assigned-user filter on each entry, so a later jump to the list screen from a
        // button shows all assignees unless a user row is tapped.
        classSharedPreferences.setAsignadoAdminTickets("TODOS");
         ImageButton imageButtonVistaAnt=(ImageButton)findViewById(R.id.imageButtonVistaAnt);
        imageButtonVistaAnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes to TicketEmpresaActivity and finishes this screen, so it is
                // not left on the back stack.
                Intent intent = new Intent(TicketAdminActivity.this, TicketEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageButton imageButtonChat_ML= (ImageButton)findViewById(R.id.imageButtonChat_ML);
        imageButtonChat_ML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarDialogoLogOut();
            }
        });
        configurarEditTextBusqueda();
        tvAbiertos = (TextView)findViewById(R.id.textViewCantAbiertos);
        tvEnProceso = (TextView)findViewById(R.id.textViewCantProceso);
        tvCerrados=(TextView)findViewById(R.id.textViewCantCerrado);
        tvTodos=(TextView)findViewById(R.id.textViewCantTodos);
        tvLlantas=(TextView)findViewById(R.id.textViewCantLlantas);
        tvMantenimiento=(TextView)findViewById(R.id.textViewCantMantenimiento);
        btnAbiertos=(Button)findViewById(R.id.buttonVerAbiertos);
        btnAbiertos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estadoConsulta="Abierto";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                classSharedPreferences.setAsignadoAdminTickets("TODOS");
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnEnProceso=(Button)findViewById(R.id.buttonVerProceso);
        btnEnProceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estadoConsulta="En proceso";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                classSharedPreferences.setAsignadoAdminTickets("TODOS");
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnCerrados=(Button)findViewById(R.id.buttonVerCerrado);
        btnCerrados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estadoConsulta="Cerrado";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                classSharedPreferences.setAsignadoAdminTickets("TODOS");
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnTodos=(Button)findViewById(R.id.buttonVerTodos);
        btnTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estadoConsulta="TODOS";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                classSharedPreferences.setAsignadoAdminTickets("TODOS");
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnLlantas=(Button)findViewById(R.id.buttonVerLlantas);
        btnLlantas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                categoriaConsulta="LLANTAS";
                classSharedPreferences.setCategAdminTickets(categoriaConsulta);
                classSharedPreferences.setAsignadoAdminTickets("TODOS");
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnMantenimiento=(Button)findViewById(R.id.buttonVerMantenimiento);
        btnMantenimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                categoriaConsulta="MANTENIMIENTO";
                classSharedPreferences.setCategAdminTickets(categoriaConsulta);
                classSharedPreferences.setAsignadoAdminTickets("TODOS");
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The state cards work differently from the buttons. They stay on this screen, set the
        // state, store it and run a new query. Tapping the card that is already selected sends the
        // same state again; the selection does not toggle off.
        cardViewAbiertos=(CardView) findViewById(R.id.cardView27);
        cardViewAbiertos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estadoConsulta="Abierto";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                consultarTickets();
            }
        });
        cardViewProceso=(CardView) findViewById(R.id.cardView29);
        cardViewProceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estadoConsulta="En proceso";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                consultarTickets();
            }
        });
        cardViewCerrado=(CardView) findViewById(R.id.cardView30);
        cardViewCerrado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estadoConsulta="Cerrado";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                consultarTickets();
            }
        });
        cardViewTodos=(CardView) findViewById(R.id.cardView28);
        cardViewTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estadoConsulta="TODOS";
                classSharedPreferences.setEstadoAdminTickets(estadoConsulta);
                consultarTickets();
            }
        });

        cardViewLlantas=(CardView) findViewById(R.id.cardView32);
        cardViewLlantas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(categoriaConsulta.equals("LLANTAS"))
                    categoriaConsulta="TODOS";
                else
                    categoriaConsulta="LLANTAS";

                classSharedPreferences.setCategAdminTickets(categoriaConsulta);
                consultarTickets();
            }
        });
        cardViewMantenimiento=(CardView) findViewById(R.id.cardView31);
        cardViewMantenimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(categoriaConsulta.equals("MANTENIMIENTO"))
                    categoriaConsulta="TODOS";
                else
                    categoriaConsulta="MANTENIMIENTO";

                classSharedPreferences.setCategAdminTickets(categoriaConsulta);
                consultarTickets();
            }
        });
        // Must run after every button, card and counter TextView above has been looked up, because
        // colorearTarjetasEstado writes to all of them. A null view here would throw.
        colorearTarjetasEstado();
        recyclerViewUsuarios=(RecyclerView)findViewById(R.id.reciclerViewUserCant);
        // Must be set before consultarTickets: the reply handler builds the adapter with this
        // callback. The callback stores the tapped row's name as the assignee filter, keeps the
        // current state and category in preferences, and opens the list screen.
        callbackUserCantTicket= new CallbackUserCantTicket() {
            @Override
            public void usuarioSeleccionado(UsuarioCantTicket entity, int position) {

                classSharedPreferences.setAsignadoAdminTickets(entity.getNombre());
                Intent intent = new Intent(TicketAdminActivity.this, TicketListadoActivity.class);
                startActivity(intent);
                finish();
            }
        };
        consultarTickets();
    }

    /**
     * Asks for confirmation before logout. Only "Salir" calls logout; "Cancelar" just closes the
     * dialog.
     */
    public void lanzarDialogoLogOut() {

        AlertDialog.Builder dialogo2 = new AlertDialog.Builder(this, R.style.yourDialog);
        dialogo2.setTitle("Salir");
        dialogo2.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo2.setMessage("Está seguro que desea salir de la aplicación");
        dialogo2.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo2, int id) {
                logout();
            }
        });

        dialogo2.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {

            }
        });
        dialogo2.create().show();

    }

    /**
     * Sends a logout request for the stored driver, with device id and last known position. The
     * outcome arrives on the "BROADCAST_LOGOUT_CONDUCTOR" action, which the receiver passes to
     * procesarRespuesta.
     */
    private void logout() {

        progressDialogMacros=new Utilidades().manejoDialogoProgreso(2,this,null);
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorNuevo= classSharedPreferences.getConductor();
        String latitud, longitud;

        latitud= classSharedPreferences.getLatitudLocalizacion();
        longitud= classSharedPreferences.getLongitudLocalizacion();

        // A missing or empty coordinate is sent as "0". The null check must come before
        // equals(""), or a null value would throw NullPointerException.
        if (latitud==null)
            latitud="0";
        if (latitud.equals(""))
            latitud="0";

        if (longitud==null)
            longitud="0";
        if (longitud.equals(""))
            longitud="0";

        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.CONDUCTOR_ID, Long.toString(conductorNuevo.getIdBaseDatos()));
        parametros.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametros.put(Constantes.CONDUCTOR_LATITUD,latitud);
        parametros.put(Constantes.CONDUCTOR_LONGITUD,longitud);

        ComunicacionVolley cv= new ComunicacionVolley();
        // The action name given here is the one the receiver filters on for the logout reply.
        cv.enviarDatosServidorActividad("api/Conductor/LogoutConductor",parametros,getApplicationContext(),"BROADCAST_LOGOUT_CONDUCTOR");

    }
    private void colorearTarjetasEstado(){
        switch (estadoConsulta){
            case "Abierto":
                tvAbiertos.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                tvEnProceso.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvCerrados.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvTodos.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                btnAbiertos.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                btnEnProceso.setTextColor(getResources().getColor(R.color.colorAccent));
                btnCerrados.setTextColor(getResources().getColor(R.color.colorAccent));
                btnTodos.setTextColor(getResources().getColor(R.color.colorAccent));

                cardViewAbiertos.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                cardViewProceso.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewCerrado.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewTodos.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                break;

            case "En proceso":
                tvAbiertos.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvEnProceso.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                tvCerrados.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvTodos.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                btnAbiertos.setTextColor(getResources().getColor(R.color.colorAccent));
                btnEnProceso.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                btnCerrados.setTextColor(getResources().getColor(R.color.colorAccent));
                btnTodos.setTextColor(getResources().getColor(R.color.colorAccent));

                cardViewAbiertos.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewProceso.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                cardViewCerrado.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewTodos.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                break;

            case "Cerrado":
                tvAbiertos.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvEnProceso.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvCerrados.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                tvTodos.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                btnAbiertos.setTextColor(getResources().getColor(R.color.colorAccent));
                btnEnProceso.setTextColor(getResources().getColor(R.color.colorAccent));
                btnCerrados.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                btnTodos.setTextColor(getResources().getColor(R.color.colorAccent));

                cardViewAbiertos.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewProceso.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewCerrado.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                cardViewTodos.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                break;

            default:
                tvAbiertos.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvEnProceso.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvCerrados.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvTodos.setTextColor(getResources().getColor(R.color.colorTextoPrimary));

                btnAbiertos.setTextColor(getResources().getColor(R.color.colorAccent));
                btnEnProceso.setTextColor(getResources().getColor(R.color.colorAccent));
                btnCerrados.setTextColor(getResources().getColor(R.color.colorAccent));
                btnTodos.setTextColor(getResources().getColor(R.color.colorTextoPrimary));

                cardViewAbiertos.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewProceso.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewCerrado.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewTodos.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                break;
        }

        switch (categoriaConsulta){

            case "LLANTAS":
                tvLlantas.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                tvMantenimiento.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                btnLlantas.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                btnMantenimiento.setTextColor(getResources().getColor(R.color.colorAccent));

                cardViewLlantas.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                cardViewMantenimiento.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                break;

            case "MANTENIMIENTO":
                tvLlantas.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvMantenimiento.setTextColor(getResources().getColor(R.color.colorTextoPrimary));

                btnLlantas.setTextColor(getResources().getColor(R.color.colorAccent));
                btnMantenimiento.setTextColor(getResources().getColor(R.color.colorTextoPrimary));

                cardViewLlantas.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewMantenimiento.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                break;

            default:

                tvLlantas.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvMantenimiento.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                btnLlantas.setTextColor(getResources().getColor(R.color.colorAccent));
                btnMantenimiento.setTextColor(getResources().getColor(R.color.colorAccent));

                cardViewLlantas.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                cardViewMantenimiento.setCardBackgroundColor(getResources().getColor(R.color.colorTextoPrimary));
                break;
        }

    }

    /**
     * Builds the adapter from the full listUsuarios and sets the layout manager. The list shows
     * every user even when search text is present; the filter is applied again only on the next
     * text change.
     */
    private void cargarListaUsuarios()
    {
        adaptadorUserCantTicket = new AdaptadorUserCantTicket(listUsuarios, callbackUserCantTicket);
        recyclerViewUsuarios.setAdapter(adaptadorUserCantTicket);
        recyclerViewUsuarios.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * Case-insensitive substring match on the user's name. For example, the text "ana" keeps
     * "Mariana" and "ANA", and an empty filter keeps everything. A new adapter is set on each
     * call, and the layout manager set by cargarListaUsuarios stays in place.
     */
    private void aplicarFiltros() {


        List<UsuarioCantTicket> listUsuariosFiltrado= new ArrayList<>();
        for (UsuarioCantTicket itemTempo: listUsuarios) {
            if (!filtroUser.isEmpty()&& !itemTempo.getNombre().toLowerCase().contains(filtroUser.toLowerCase()))
                continue;

            listUsuariosFiltrado.add(itemTempo);
        }
        adaptadorUserCantTicket = new AdaptadorUserCantTicket(listUsuariosFiltrado, callbackUserCantTicket);
        recyclerViewUsuarios.setAdapter(adaptadorUserCantTicket);
    }

    private void consultarTickets(){

        // A new progress dialog is made only when none exists or the current one is not showing.
        // Rapid repeated queries therefore reuse the dialog that is already on screen instead of
        // stacking another.
        if (progressDialogMacros == null || !progressDialogMacros.isShowing()) {
            progressDialogMacros=new Utilidades().manejoDialogoProgreso(2,this,null);
        }
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor= classSharedPreferences.getConductor();
        // The stored driver's database id is sent as idUsuario. This assumes a driver is stored in
        // preferences; getConductor's result is used without a check.
        String idUsuario = Long.toString(conductor.getIdBaseDatos());

        JSONObject JSON = new JSONObject();
        try {
            JSON.put("idUsuario", idUsuario);
            JSON.put("estadoConsulta", estadoConsulta);
            JSON.put("categoriaConsulta", categoriaConsulta);

            ComunicacionVolley cv= new ComunicacionVolley();
            // The request is sent under BROADCAST_CONSULTAR_TICKET_EMPRESA, so its reply reaches
            // the branch of broadcastReceiver that checks that action.
            cv.enviarDatosServidorJsonLogiVIM("datosGeneralesAdminTicket", JSON, getApplicationContext(),BROADCAST_CONSULTAR_TICKET_EMPRESA);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Lists every action the receiver handles: the ticket query reply, the logout reply, and chat
     * notifications.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BROADCAST_CONSULTAR_TICKET_EMPRESA);
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_CHAT_NOTIFICACION");


        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // A chat notification triggers a fresh query, so the counts and user list refresh
            // while the screen is open.
            if ("BROADCAST_CHAT_NOTIFICACION".equals(action)) {
                consultarTickets();

            }

            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                Utilidades utilidades= new Utilidades();
                utilidades.manejoDialogoProgreso(1,TicketAdminActivity.this,progressDialogMacros);
                String respuesta= intent.getStringExtra("CLAVE_BROADCAST");

                // An empty "CLAVE_BROADCAST" extra means no usable server answer, and the generic
                // error dialog is shown. A reply that fails JSON parsing is only printed here, and
                // no dialog appears.
                if(respuesta.equals("")){
                    lanzarDialogoErrorLogin();
                }else {
                    try {
                        JSONObject RESPONSE = new JSONObject(respuesta);
                        procesarRespuesta(RESPONSE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (BROADCAST_CONSULTAR_TICKET_EMPRESA.equals(action)) {

                Utilidades utilidades= new Utilidades();
                // The progress dialog is closed before the reply is checked, so it is released on
                // success and on failure alike.
                utilidades.manejoDialogoProgreso(1,TicketAdminActivity.this,progressDialogMacros);
                String respuesta= intent.getStringExtra("CLAVE_BROADCAST");

                // An empty reply shows the connection message. The same message is shown when the
                // reply is not valid JSON.
                if (respuesta.equals("")){
                    String mensaje_error= intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    String mensaje= "Verifique la conexón a internet e intentelo de nuevo";
                    dialogoError(mensaje);
                } else {
                    try {
                        JSONObject RESPONSE = new JSONObject(respuesta);
                        procesarRespuestaConsulta(RESPONSE);
                    } catch (JSONException e) {
                        String mensaje= "Verifique la conexón a internet e intentelo de nuevo";
                        dialogoError(mensaje);
                    }
                }

            }

        }
    };

    /**
     * Handles the reply to the ticket query, and only when "respuesta" is "ok". Any other value
     * shows the server's "message" text. If a key is missing or has the wrong type, a
     * JSONException is thrown, and the catch shows the connection message. Counters already
     * updated before that point stay on screen.
     */
    private void procesarRespuestaConsulta(JSONObject RESPONSE) {
        if(RESPONSE!=null){
            try {
                String respuesta= RESPONSE.getString("respuesta");

                if (respuesta.equals("ok")) {

                    // The cards are recolored only after the server confirms. If a request fails,
                    // estadoConsulta has already changed but the old highlighting remains.
                    colorearTarjetasEstado();
                    JSONArray codigoTabletaJSON= RESPONSE.getJSONArray("estados");
                    int abiertos=0, enProceso=0, cerrados=0;
                    for (int i=0; i<codigoTabletaJSON.length();i++) {
                        JSONObject obj = codigoTabletaJSON.getJSONObject(i);
                        String estado= obj.getString("estadoTicket");
                        int total= obj.getInt("total");
                        // Matching is case-insensitive, so the server's "En Proceso" matches the
                        // "En proceso" value sent by this screen. If a state appears twice, the
                        // last total wins; totals are not added. Unknown states are ignored.
                        if (estado.equalsIgnoreCase("Abierto")){
                            abiertos= total;
                        }else if(estado.equalsIgnoreCase("En Proceso")){
                            enProceso= total;
                        }else if (estado.equalsIgnoreCase("Cerrado")){
                            cerrados= total;
                        }
                    }
                    tvAbiertos.setText(String.format(Locale.getDefault(),"%d",abiertos));
                    tvEnProceso.setText(String.format(Locale.getDefault(),"%d",enProceso));
                    tvCerrados.setText(String.format(Locale.getDefault(),"%d",cerrados));
                    tvTodos.setText(String.format(Locale.getDefault(),"%d",abiertos+enProceso+cerrados));

                    JSONArray codigoTabletaJSON2= RESPONSE.getJSONArray("categorias");
                    int llantas=0, mantenimiento=0;
                    for (int i=0; i<codigoTabletaJSON2.length();i++) {
                        JSONObject obj = codigoTabletaJSON2.getJSONObject(i);
                        String cate= obj.getString("categoria");
                        int total= obj.getInt("total");
                        // Only the Llantas and Mantenimiento totals are shown; other categories in
                        // the reply are ignored. A category missing from the reply shows 0.
                        if (cate.equalsIgnoreCase("Llantas")){
                            llantas= total;
                        }else if(cate.equalsIgnoreCase("Mantenimiento")){
                            mantenimiento= total;
                        }
                    }
                    tvLlantas.setText(String.format(Locale.getDefault(),"%d",llantas));
                    tvMantenimiento.setText(String.format(Locale.getDefault(),"%d",mantenimiento));

                    listUsuarios= new ArrayList<>();
                    JSONArray lista= RESPONSE.getJSONArray("usuariosAsignados");
                    for (int i=0; i<lista.length();i++) {
                        JSONObject obj = lista.getJSONObject(i);
                        // Each row keeps the assignee name exactly as sent. That name is later
                        // stored as the assignee filter when the row is tapped, so it must match
                        // what the list screen expects.
                        String usuarioNombre= obj.getString("nombreUsuarioAsignado");
                        int total= obj.getInt("total");
                        UsuarioCantTicket usuarioCantTicket= new UsuarioCantTicket(usuarioNombre,total);
                        listUsuarios.add(usuarioCantTicket);
                    }

                    cargarListaUsuarios();

                } else {
                    String respuestaError= RESPONSE.getString("message");
                    dialogoError(respuestaError);
                }

            }catch (Exception e){
                String mensaje= "Verifique la conexón a internet e intentelo de nuevo";
                dialogoError(mensaje);
            }

        }
    }

    /**
     * The dialog is not cancelable, so the user must tap "Entendido" to close it. It is used for
     * server messages and for the generic connection message.
     */
    private void dialogoError(String respuestaError) {

        AlertDialog.Builder dialogo2 = new AlertDialog.Builder(this, R.style.yourDialog);
        dialogo2.setTitle("Novedad en la consulta");
        dialogo2.setCancelable(false);
        dialogo2.setIcon(getResources().getDrawable(R.drawable.check));
        dialogo2.setMessage(respuestaError);
        dialogo2.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo2, int id) {
            }
        });
        dialogo2.create().show();
    }


    /**
     * Handles the logout reply. When "respuesta" is "ok", it clears the stored driver, inspection
     * and dispatch data, sets the main process value to "0", and finishes this activity. Any other
     * value, or a missing key, shows lanzarDialogoErrorLogin and leaves the session data as it is.
     */
    private void procesarRespuesta(JSONObject RESPONSE) {

        if(RESPONSE!=null){
            try {
                String respuesta= RESPONSE.getString("respuesta");
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
                if (respuesta.equals("ok")) {
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
                    finish();

                } else {
                    lanzarDialogoErrorLogin();
                }

            }catch (Exception e){
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }

        }
    }


    /**
     * The generic retry dialog for logout failures. "OK" only closes it, so nothing is retried
     * automatically.
     */
    public void lanzarDialogoErrorLogin() {

        AlertDialog.Builder dialogo2 = new AlertDialog.Builder(this, R.style.yourDialog);
        dialogo2.setTitle("Error");
        dialogo2.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo2.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        dialogo2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo2, int id) {



            }
        });
        dialogo2.create().show();

    }

}
