/*
 * Shows one ticket's details and chat, and lets the driver post new chat messages. The ticket id
 * comes from shared preferences, and requests go through ComunicacionVolley. Each reply comes back
 * as a broadcast to the receiver registered in onCreate. The receiver routes it by action to
 * procesarRespuestaEnvioMacro (ticket plus chats) or to procesarRespuestaChat (chats after a
 * send). A chat notification broadcast repeats the ticket query. The progress dialog field is
 * shared: it is set when a request starts and passed back with mode 1 when the reply arrives.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorChatTicket;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Tickets.Objetos.TicketChat;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleTicketActivity extends AppCompatActivity {

    /**
     * These action names are also the broadcast keys handed to ComunicacionVolley, so each reply
     * lands in the matching branch of broadcastReceiver. They must also be listed in
     * makeGattUpdateIntentFilter.
     */
    private final static String BROADCAST_CONSULTAR_DETALLE_TICKET = "BROADCAST_CONSULTAR_DETALLE_TICKET";
    private final static String BROADCAST_ENVIAR_CHAT_TICKET = "BROADCAST_ENVIAR_CHAT_TICKET";

    ProgressDialog progressDialogMacros;
    /**
     * Sent unchanged as the bandArchivo field of each chat message; it starts as "0".
     */
    String bandArchivo = "0";
    /**
     * Replaced as a whole by each server reply; configurarLista builds a new adapter from it.
     */
    List<TicketChat> listaChatTickets;
    Ticket ticket;
    CardView cardViewChatTicket;
    ConstraintLayout constraintLayoutChatTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_ticket);

        // The receiver is registered before the first request is sent, so it is in place before
        // the reply can arrive. RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        consultarDatos();
    }
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then salirDetalle opens the ticket history screen.
        super.onBackPressed();
        salirDetalle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // here the error is only logged.
            unregisterReceiver(broadcastReceiver);
        }catch (final Exception e){
            Log.e("Exception", e.getMessage());
        }

    }

    private void consultarDatos(){
        constraintLayoutChatTicket = findViewById(R.id.constraintLayoutChatTicket);
        // The message composer and the chat card both start hidden. configurarDatosTicket shows
        // the card once the ticket loads, and the ticket action button shows the composer.
        constraintLayoutChatTicket.setVisibility(View.GONE);

        cardViewChatTicket = (CardView) findViewById(R.id.cardViewChatTicket);
        cardViewChatTicket.setVisibility(View.GONE);

        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBackAChatTick);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salirDetalle();
            }
        });

        FloatingActionButton imageButtonEnviar_Chat = (FloatingActionButton) findViewById(R.id.imageButtonEnviar_Chat);
        imageButtonEnviar_Chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) findViewById(R.id.editTextTextMultiLine);
                String novedad = editText.getText().toString();
                // An empty message is refused with a toast and no request is sent; text made only
                // of spaces is still sent.
                if(novedad.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Ingese el mensaje", Toast.LENGTH_SHORT).show();
                } else{
                    enviarMensaje(novedad);
                }
            }
        });


        Utilidades utilidades = new Utilidades();
        // The dialog kept here is the one closed when the reply broadcast arrives (mode 1); each
        // request replaces the field, except a chat notification that finds a dialog still showing.
        progressDialogMacros = utilidades.manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        // The ticket id comes from shared preferences, not from the launching Intent.
        String idTicket = preferences.getIdTicketSeleccionado();

        JSONObject params1 = new JSONObject();
        try {
            params1.put("idTicket", idTicket);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarTicketConductorApi"
                    , params1, getApplicationContext(), BROADCAST_CONSULTAR_DETALLE_TICKET);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void enviarMensaje(String novedad){
        // The keyboard is hidden only when some view holds focus, because that view's window token
        // is needed.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Utilidades utilidades = new Utilidades();
        progressDialogMacros = utilidades.manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = preferences.getConductor();
        String idUsuario = Long.toString(conductor.getIdBaseDatos());
        String idTicket = preferences.getIdTicketSeleccionado();
        Date date = new Date();
        // Milliseconds are cut to whole seconds (1500 ms becomes 1) and sent as a decimal string.
        long fecha = date.getTime()/1000;
        String fechaT = Long.toString(fecha);

        JSONObject params1 = new JSONObject();
        // The message id reads the clock separately, so it may carry a different second than
        // fechaCreacion.
        String idChat = crearCodeChatTicket();
        try {
            params1.put("idChat", idChat);
            params1.put("nombreUsuario", conductor.getNombre());
            params1.put("idUsuario", idUsuario);
            params1.put("mensaje", novedad);
            params1.put("idTicket", idTicket);
            params1.put("fechaCreacion", fechaT);
            params1.put("bandArchivo", bandArchivo);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("agregarChatTicketConductorApi"
                    , params1, getApplicationContext(), BROADCAST_ENVIAR_CHAT_TICKET);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a chat message id from the driver's database id and the current time in seconds. For
     * example, id 57 at 1000 seconds gives "TIC_MESS57_1000_1".
     */
    public String crearCodeChatTicket(){
        Date date = new Date();
        long fecha = date.getTime()/1000;
        String fechaT = Long.toString(fecha);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        return "TIC_MESS"+Long.toString(conductorBO.getIdBaseDatos())+"_"+fechaT+"_1";
    }

    /**
     * Collects the three actions this screen listens for: the ticket query reply, the chat send
     * reply and chat notifications.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_DETALLE_TICKET);
        intentFilter.addAction(BROADCAST_ENVIAR_CHAT_TICKET);
        intentFilter.addAction("BROADCAST_CHAT_NOTIFICACION");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A chat notification repeats the ticket query. Its reply arrives under
            // BROADCAST_CONSULTAR_DETALLE_TICKET and refreshes both the ticket and the chat list.
            if ("BROADCAST_CHAT_NOTIFICACION".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // A new dialog is made only when none is showing, so a request already in flight
                // keeps its dialog and no second one is stacked on top.
                if (progressDialogMacros == null || !progressDialogMacros.isShowing()) {
                    progressDialogMacros = utilidades.manejoDialogoProgreso(2, DetalleTicketActivity.this, null);
                }
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                String idTicket = preferences.getIdTicketSeleccionado();
                JSONObject params1 = new JSONObject();
                try {
                    params1.put("idTicket", idTicket);
                    ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                    comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarTicketConductorApi"
                            , params1, getApplicationContext(), BROADCAST_CONSULTAR_DETALLE_TICKET);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // For a send reply, the dialog is passed back first. An empty body or unparsable JSON
            // then shows a toast and the screen stays open, unlike query errors.
            if (BROADCAST_ENVIAR_CHAT_TICKET.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, DetalleTicketActivity.this, progressDialogMacros);

                // CLAVE_BROADCAST holds the raw response body, and an empty string marks a failed
                // request.
                String serverResponseApiLogiVIM = intent.getStringExtra("CLAVE_BROADCAST");
                if (serverResponseApiLogiVIM.equals("")){
                    Toast.makeText(getApplicationContext(), "Novedad en el envio", Toast.LENGTH_SHORT).show();
                }else{
                    try
                    {
                        JSONObject respuesta = new JSONObject(serverResponseApiLogiVIM);
                        procesarRespuestaChat(respuesta);
                    } catch (JSONException e){
                        Toast.makeText(getApplicationContext(), "Novedad en el envio", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // For a query reply, failures open dialogoError, whose button leaves for the ticket
            // history screen.
            if (BROADCAST_CONSULTAR_DETALLE_TICKET.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, DetalleTicketActivity.this, progressDialogMacros);

                String serverResponseApiLogiVIM = intent.getStringExtra("CLAVE_BROADCAST");
                if (serverResponseApiLogiVIM.equals("")){
                    String errorVolly = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                }else{
                    try
                    {
                        JSONObject respuesta = new JSONObject(serverResponseApiLogiVIM);
                        procesarRespuestaEnvioMacro(respuesta);
                    } catch (JSONException e){
                        dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                    }
                }
            }
        }
    };

    private void procesarRespuestaChat(JSONObject jsonObject){
        if (jsonObject != null){
            try{
                String respuesta = jsonObject.getString("respuesta");
                // Only "ok" clears the input and reloads the chats from the "chats" array. Any
                // other value, or a missing key, shows the same toast and keeps the typed text.
                if (respuesta.equals("ok")){
                    EditText editText = findViewById(R.id.editTextTextMultiLine);
                    editText.setText("");
                    List<TicketChat> ticketChatsServ = Utilidades.obtenerChatTickets(
                            jsonObject.getJSONArray("chats"), getApplicationContext());
                    listaChatTickets = ticketChatsServ;
                    // An empty chats array leaves the old rows on screen, because the adapter is
                    // not replaced.
                    if (listaChatTickets.size() > 0){
                        configurarLista();
                    }
                } else{
                    Toast.makeText(getApplicationContext(), "Novedad en el envio", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "Novedad en el envio", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void procesarRespuestaEnvioMacro(JSONObject jsonObject){
        if (jsonObject != null){
            try{
                String respuesta = jsonObject.getString("respuesta");
                // On "ok", the "ticket" object is mapped to Ticket with Gson and shown before the
                // chats. Otherwise the server's "message" text goes to the error dialog.
                if (respuesta.equals("ok")){
                    JSONObject ticketsServicio = jsonObject.getJSONObject("ticket");
                    ticket = new Gson().fromJson(String.valueOf(ticketsServicio), Ticket.class);
                    configurarDatosTicket();
                    List<TicketChat> ticketChatsServ = Utilidades.obtenerChatTickets(
                            jsonObject.getJSONArray("chats"), getApplicationContext());
                    listaChatTickets = ticketChatsServ;
                    if (listaChatTickets.size() > 0){
                        configurarLista();
                    }
                } else{
                    String messagedesc = jsonObject.getString("message");
                    dialogoError(messagedesc);
                }
            }catch (Exception e){
                dialogoError("Verifique la conexón a internet e intentelo de nuevo");
            }
        }
    }

    private void configurarDatosTicket(){
        TextView estadoNombreTicket = (TextView) findViewById(R.id.textViewEstadoNombreTicket);
        estadoNombreTicket.setText(ticket.estadoTicket);
        TextView fechaTicket = (TextView) findViewById(R.id.textViewFechaTicket);
        fechaTicket.setText(ticket.fechaCreacion);
        TextView novedadTicket = (TextView) findViewById(R.id.textViewNovedadTicket);
        novedadTicket.setText(ticket.novedad);
        TextView estadoTicket = (TextView) findViewById(R.id.textViewEstadoTicket);
        // State "0" shows dark red, "2" shows green and hides the action button, and any other
        // state shows orange.
        switch (ticket.estado) {
            case "0":
                estadoTicket.setBackgroundResource(android.R.color.holo_red_dark);
                break;
            case "2":
                estadoTicket.setBackgroundResource(android.R.color.holo_green_light);
                Button button = (Button) findViewById(R.id.buttonAccionTicket);
                button.setVisibility(View.INVISIBLE);
                break;
            default:
                estadoTicket.setBackgroundResource(android.R.color.holo_orange_dark);
                break;
        }

        cardViewChatTicket.setVisibility(View.VISIBLE);

        Button buttonAccionTicket = (Button) findViewById(R.id.buttonAccionTicket);
        // The listener is set again on every load; setOnClickListener replaces the previous one,
        // so refreshes do not stack handlers.
        buttonAccionTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constraintLayoutChatTicket.setVisibility(View.VISIBLE);
            }
        });
    }

    private void configurarLista(){
        // Each refresh sets a new adapter and layout manager, so the list is redrawn from scratch
        // rather than through per-item changes.
        AdaptadorChatTicket adapter = new AdaptadorChatTicket(listaChatTickets);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerChatTicket);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void dialogoError(String textoDialogo){
        // The dialog cannot be dismissed with back or an outside tap; its only button leaves the
        // screen through salirDetalle.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);

        builder.setTitle("Novedad en la consulta")
                .setCancelable(false)
                .setIcon(getResources().getDrawable(R.drawable.check))
                .setMessage(textoDialogo)
                .setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        salirDetalle();
                    }
                });

        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    public void salirDetalle(){
        // Explicitly opens the ticket history screen and finishes this one, rather than returning
        // to whichever screen launched it.
        Intent intent = new Intent(this,TicketHistoricoActivity.class);
        startActivity(intent);
        finish();
    }
}
