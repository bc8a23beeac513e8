/*
 * Shows the tickets created by the current driver, fetched from the server when the screen opens,
 * and lets the driver open one or start a new ticket. consultarTickets wires the buttons and the
 * selection callback and then sends the request. The reply comes back as a
 * BROADCAST_CONSULTAR_TICKET broadcast, which the receiver parses and passes to
 * procesarRespuestaEnvioMacro to fill the list. Leaving the screen by back press, the back button
 * or any error dialog goes through salirTicket to RedireccionTipoEmpresaActivity.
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
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorTicket;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketHistoricoActivity extends AppCompatActivity {

    CallbackTicket callbackTicket;
    List<Ticket> listaTickets;
    ProgressDialog progressDialogMacros;
    /**
     * Must match both the reply action given to ComunicacionVolley and the intent filter, or the
     * list never loads.
     */
    private static String BROADCAST_CONSULTAR_TICKET = "BROADCAST_CONSULTAR_TICKET";

    //region recepcion mensajes
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if(BROADCAST_CONSULTAR_TICKET.equals(action)){

                // Mode 1 is passed with the dialog opened in consultarTickets before the reply is
                // examined, on success and failure alike.
                new Utilidades().manejoDialogoProgreso(1,TicketHistoricoActivity.this,progressDialogMacros);
                final String fecha = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra means the request failed; the error dialog, once accepted, leaves
                // the screen.
                if(fecha.equals("")){
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    dialogoError("Verifique la conexón a internet e intentelo de nuevo");
                }
                else
                {
                    try {
                        JSONObject resultado = new JSONObject(fecha);
                        procesarRespuestaEnvioMacro(resultado);
                    } catch (JSONException e) {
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
        setContentView(R.layout.activity_ticket_historico);
        // Registered before the query is sent so the reply broadcast is not missed.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        consultarTickets();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the redirect activity is started.
        super.onBackPressed();
        salirTicket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_TICKET);
        return intentFilter;
    }


    //endregion
    //region Metodos Propios
    private void procesarRespuestaEnvioMacro(JSONObject respuestaServidor){
        if(respuestaServidor!=null)
        {
            try
            {
                if(respuestaServidor.getString("respuesta").equals("ok")){
                    JSONArray jsonArray = respuestaServidor.getJSONArray("tickets");
                    listaTickets = Utilidades.obtenerTickets(jsonArray,getApplicationContext());
                    // An empty result leaves the list unset and shows no message.
                    if(listaTickets.size() > 0){
                        configurarLista();
                    }

                }else {
                    dialogoError(respuestaServidor.getString("message"));
                }

            }
            catch (Exception ex){
                dialogoError("Verifique la conexón a internet e intentelo de nuevo");
            }
        }
    }

    private void configurarLista(){
        AdaptadorTicket adaptadorTicket;
        // callbackTicket was assigned in consultarTickets before the request was sent, so the
        // adapter always receives it.
        adaptadorTicket = new AdaptadorTicket(listaTickets,callbackTicket);
        RecyclerView recyclerIns = findViewById(R.id.recyclerTicketHis);
        recyclerIns.setAdapter(adaptadorTicket);
        recyclerIns.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void dialogoError(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Novedad en la consulta");
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable((R.drawable.check)));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                 // Accepting any error leaves this screen for the redirect activity.
                 salirTicket();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void consultarTickets(){

        // Besides querying, this wires the back button, the new-ticket button and the selection
        // callback, so it must run once before any reply arrives.
        ImageButton imageButtonBackAHistTick = findViewById(R.id.imageButtonBackAHistTick);
        imageButtonBackAHistTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                salirTicket();
            }
        });

        Button btnMacroEnviar = findViewById(R.id.buttonNuevoTicketHis);
        btnMacroEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ticket creation and finishes this list.
                Intent i = new Intent(TicketHistoricoActivity.this, TicketActivity.class);
                startActivity(i);
                finish();
            }
        });

        callbackTicket = new CallbackTicket() {
            @Override
            public void ticketSeleccionado(Ticket ticketSel, int posicion) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // The selected id goes into preferences, and DetalleTicketActivity is opened
                // instead of an intent extra being passed.
                classSharedPreferences.setIdTicketSeleccionado(ticketSel.idTicket);
                Intent i = new Intent(TicketHistoricoActivity.this, DetalleTicketActivity.class);
                startActivity(i);
                finish();
            }
        };

        // Kept in progressDialogMacros so the receiver can pass it back with mode 1.
        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2,this,null);

        //region consulta por api
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        String idConductor = Long.toString(conductor.getIdBaseDatos());
        JSONObject parametros = new JSONObject();
        try {
            // Filters by creator id, so only tickets this driver created are returned.
            parametros.put("idUsuarioCreador", idConductor);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarTicketsConductorApi", parametros, getApplicationContext(), BROADCAST_CONSULTAR_TICKET);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //endregion
    }

    private void salirTicket(){
        // Finishing removes this screen from the back stack once the redirect activity starts.
        startActivity(new Intent(this, RedireccionTipoEmpresaActivity.class));
        finish();
    }

//endregion



}
