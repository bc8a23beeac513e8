/*
 * Lists tickets fetched from the consultarTicketsAdmin endpoint, filtered by state, category and
 * assignee values read from shared preferences, and opens a ticket's detail screen when one is
 * picked. onCreate registers a broadcast receiver, then configurarVistas reads the filters, builds
 * the selection callback and starts consultarTickets. A POST response, or a response string
 * delivered under the BROADCAST_CONSULTAR_TICKET_LIST action, goes through
 * procesarRespuestaConsulta, which rebuilds listaTickets and replaces the adapter via
 * configurarLista. A BROADCAST_CHAT_NOTIFICACION broadcast reruns the query, and
 * progressDialogMacros is shared so the dialog opened at the start of a query is handed back on
 * every completion path.
 */
package com.norrimex.logivim.Tickets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.VolleySingleton;
import com.norrimex.logivim.Interfaces.CallbackTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorTicketEmpresa;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListadoActivity extends AppCompatActivity {

    /**
     * Replaced by a fresh list on each successful response; the adapter is rebuilt around it
     * rather than notified of changes.
     */
    List<Ticket> listaTickets;
    AdaptadorTicketEmpresa adaptadorTicket;
    /**
     * Loaded only in configurarVistas and sent with every query, so the filters stay fixed while
     * this screen is open.
     */
    String categoriaConsulta, estadoConsulta, usuarioAsignadoConsulta;
    RecyclerView recyclerView;
    CallbackTicket callbackTicket;
    /**
     * Serves both as a filter action for broadcastReceiver and as the action name handed to
     * ComunicacionVolley in consultarTicketsV1, so the two refer to the same response channel.
     */
    private static String BROADCAST_CONSULTAR_TICKET_LIST = "BROADCAST_CONSULTAR_TICKET_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_listado);

        // Registered before configurarVistas starts the first query. RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering these actions; the matching unregister is in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        configurarVistas();
    }
    /**
     * Holds the dialog returned by the mode-2 call to manejoDialogoProgreso when a query starts,
     * and is passed back to the mode-1 call when that query ends.
     */
    ProgressDialog progressDialogMacros;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch logs it instead of crashing during teardown.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A chat notification reruns the full query with the same filters, so the whole list
            // is refreshed rather than a single ticket.
            if ("BROADCAST_CHAT_NOTIFICACION".equals(action)) {
                consultarTickets();
            }
            // Handles a response delivered as a string in the CLAVE_BROADCAST extra, handing
            // progressDialogMacros back to manejoDialogoProgreso before reading it.
            if (BROADCAST_CONSULTAR_TICKET_LIST.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,TicketListadoActivity.this, progressDialogMacros);
                String respuestaChat = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty response string is treated as a connection failure, and a non-empty one
                // that is not valid JSON gets the same message.
                if (respuestaChat.equals("")){
                    String mensajeError = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                } else {
                    try {
                        JSONObject jsonObjectChat = new JSONObject(respuestaChat);
                        procesarRespuestaConsulta(jsonObjectChat);
                    } catch (JSONException e) {
                        dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                    }
                }
            }
        }
    };

    /**
     * Lists the two actions broadcastReceiver handles; any action not added here never reaches
     * onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_TICKET_LIST);
        intentFilter.addAction("BROADCAST_CHAT_NOTIFICACION");
        return intentFilter;
    }

    /**
     * A null response is ignored without a dialog. If respuesta is "ok" the tickets array is
     * loaded; any other value shows the server's message field. A missing key, or an exception
     * while building the list, falls through to the generic connection message.
     */
    private void procesarRespuestaConsulta(JSONObject response) {
        if (response != null) {
            String respuesta;
            try {
                respuesta = response.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONArray jsonArrayHisTick = response.getJSONArray("tickets");
                    listaTickets = Utilidades.obtenerTickets(jsonArrayHisTick, getApplicationContext());
                    // An empty result also replaces the adapter, so no previous tickets remain.
                    configurarLista();
                } else {
                    String mensaje = response.getString("message");
                    dialogoError(mensaje);
                }
            } catch (Exception e) {
                dialogoError("Verifique la conexón a internet e intentelo de nuevo");
            }
        }
    }

    private void configurarLista() {
        // The third argument is passed as an empty string. A new layout manager is installed on
        // every call as well, so no scroll position carries over from the previous result.
        adaptadorTicket = new AdaptadorTicketEmpresa(listaTickets, callbackTicket,"");
        recyclerView.setAdapter(adaptadorTicket);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void dialogoError(String mensaje) {
        // Not cancelable, so the dialog closes only through the Entendido button; the button's
        // empty listener relies on AlertDialog dismissing itself after a button click.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Novedad en la consulta");
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage(mensaje);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Alternative query path that sends the same four fields through ComunicacionVolley, giving it
     * BROADCAST_CONSULTAR_TICKET_LIST as the action name that the receiver's matching branch
     * listens for.
     */
    private void consultarTicketsV1() {
        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, TicketListadoActivity.this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The user id is sent as a decimal string; for example, an id of 42 becomes "42".
        String idUsuario = Long.toString(classSharedPreferences.getConductor().getIdBaseDatos());
        JSONObject jsonObjectChat = new JSONObject();
        try {
            jsonObjectChat.put("idUsuario", idUsuario);
            jsonObjectChat.put("estadoConsulta",estadoConsulta);
            jsonObjectChat.put("categoriaConsulta",categoriaConsulta);
            jsonObjectChat.put("nombreAsignado",usuarioAsignadoConsulta);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarTicketsAdmin", jsonObjectChat, getApplicationContext(), BROADCAST_CONSULTAR_TICKET_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void consultarTickets() {
        // A new progress dialog is created only when none is showing, so a notification arriving
        // during a running query reuses the open dialog instead of stacking a second one.
        if (progressDialogMacros == null || !progressDialogMacros.isShowing()) {
            progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, TicketListadoActivity.this, null);
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String idUsuario = Long.toString(classSharedPreferences.getConductor().getIdBaseDatos());
        JSONObject jsonObjectChat = new JSONObject();
        try {
            jsonObjectChat.put("idUsuario", idUsuario);
            // A null filter is left out of the request body, because JSONObject.put removes the
            // key when given a null value.
            jsonObjectChat.put("estadoConsulta",estadoConsulta);
            jsonObjectChat.put("categoriaConsulta",categoriaConsulta);
            jsonObjectChat.put("nombreAsignado",usuarioAsignadoConsulta);

            String url = Utilidades.getUrlApi("consultarTicketsAdmin", getApplicationContext());
            // The filter object is posted as the JSON body, and Volley runs both listeners on the
            // main thread, so they can touch dialogs and the RecyclerView directly.
            final JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectChat, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Utilidades utilidades = new Utilidades();
                    utilidades.manejoDialogoProgreso(1,TicketListadoActivity.this, progressDialogMacros);
                    procesarRespuestaConsulta(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utilidades utilidades = new Utilidades();
                    // Any Volley failure, including a timeout after the last retry, passes the
                    // shared dialog back and shows the connection message without inspecting the
                    // error.
                    utilidades.manejoDialogoProgreso(1,TicketListadoActivity.this, progressDialogMacros);
                    dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                }
            });
            // Each attempt times out after 5000 ms; the retry count and backoff multiplier are
            // Volley's defaults.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void configurarVistas() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        estadoConsulta = classSharedPreferences.getEstadoAdminTickets();
        categoriaConsulta = classSharedPreferences.getCategAdminTickets();
        usuarioAsignadoConsulta = classSharedPreferences.getAsignadoAdminTickets();


        // Starts empty, but no adapter is attached until the first successful response reaches
        // configurarLista.
        listaTickets = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerTicketHisEmpresa);
        // The chosen ticket id travels through shared preferences, not the intent, and this screen
        // finishes, so it leaves the back stack once the detail screen opens.
        callbackTicket = new CallbackTicket() {
            @Override
            public void ticketSeleccionado(Ticket ticket, int position) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setIdTicketSeleccionado(ticket.idTicket);
                classSharedPreferences.subirBanderaListaAdmin();
                Intent intent = new Intent(TicketListadoActivity.this, TicketDetalleActivity.class);
                startActivity(intent);
                finish();
            }
        };

        ImageButton imageButtonChat_ML = findViewById(R.id.imageButtonChat_ML);
        imageButtonChat_ML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volverLista();
            }
        });

        // The first query starts only after recyclerView and callbackTicket are set, because the
        // response path uses both.
        consultarTickets();
    }

    /**
     * Opens TicketAdminActivity and finishes this one, so the two screens replace each other
     * rather than stacking.
     */
    private void volverLista() {
        Intent intent = new Intent(TicketListadoActivity.this, TicketAdminActivity.class);
        startActivity(intent);
        finish();
    }
}
