/*
 * Shows the selected ticket's details in a tab. It sends one request when the view is created and
 * fills the layout when the reply arrives as a broadcast. The receiver is registered before the
 * request is sent, because the reply only comes back through it, and it is unregistered when the
 * view is destroyed. On a good reply, the driver and vehicle positions are saved to preferences
 * before the text fields are filled. Every failure ends in an error dialog.
 */
package com.norrimex.logivim.Tickets.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information tab of the selected ticket (its id is kept in preferences by the ticket lists). The
 * ticket is read from the same detail query the follow-up tab uses; its driver and vehicle
 * positions are stored in preferences for the map tab.
 */
public class TicketFragment extends Fragment {

    /**
     * The request and the receiver share this action, so the receiver picks up only the reply to
     * this screen's query.
     */
    private static final String BROADCAST_CONSULTAR_INFORMACION_TICKET = "BROADCAST_CONSULTAR_INFORMACION_TICKET";

    Activity activity;
    View vista;
    ProgressDialog progressDialog;

    public TicketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_ticket, container, false);
        activity = getActivity();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_CONSULTAR_INFORMACION_TICKET), Context.RECEIVER_NOT_EXPORTED);
        consultarTicket();
        return vista;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is only logged here.
        try {
            activity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    private void consultarTicket() {
        ClassSharedPreferences prefs = new ClassSharedPreferences(activity);
        ConductorBO con = prefs.getConductor();
        JSONObject jsonRequest = new JSONObject();
        try {
            // The user id is sent as text, together with the ticket id that the ticket lists saved
            // in preferences.
            jsonRequest.put("idUsuario", Long.toString(con.getIdBaseDatos()));
            jsonRequest.put("idTicket", prefs.getIdTicketSeleccionado());
            // The dialog created here is handed back to manejoDialogoProgreso by the receiver once
            // a reply arrives.
            progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("consultarChatDetalleTicketEmpresaApi",
                    jsonRequest, activity.getApplicationContext(), BROADCAST_CONSULTAR_INFORMACION_TICKET);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_CONSULTAR_INFORMACION_TICKET.equals(intent.getAction())) {
                // The progress dialog is closed for every reply to this action, good or bad,
                // before the reply is checked.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // A missing or empty extra is treated as a failed connection.
                if (respuesta == null || respuesta.equals("")) {
                    dialogoError("Verifique la conexión a internet e intentelo de nuevo");
                    return;
                }
                try {
                    JSONObject jsonRespuesta = new JSONObject(respuesta);
                    // getString throws when respuesta is absent, which lands in the catch and
                    // shows the connection message.
                    if (jsonRespuesta.getString("respuesta").equals("ok")) {
                        // Only the ticket object is mapped by Gson into Ticket; the rest of the
                        // reply is not read.
                        Ticket ticket = new Gson().fromJson(jsonRespuesta.getJSONObject("ticket").toString(), Ticket.class);
                        guardarPosiciones(ticket);
                        mostrarTicket(ticket);
                    } else {
                        // optString gives an empty message when the server sends none, so the
                        // dialog may have no text.
                        dialogoError(jsonRespuesta.optString("message"));
                    }
                } catch (JSONException e) {
                    dialogoError("Verifique la conexión a internet e intentelo de nuevo");
                }
            }
        }
    };

    /**
     * TicketMapaFragment reads these four values; a missing position is stored as "0".
     */
    private void guardarPosiciones(Ticket ticket) {
        ClassSharedPreferences prefs = new ClassSharedPreferences(activity);
        // Example: a ticket with latitud null and longitud "-74.1" stores "0" and "-74.1".
        prefs.setLatConductorTicket(ticket.latitud == null ? "0" : ticket.latitud);
        prefs.setLonConductorTicket(ticket.longitud == null ? "0" : ticket.longitud);
        prefs.setLatVhTicket(ticket.latitudVh == null ? "0" : ticket.latitudVh);
        prefs.setLonVhTicket(ticket.longitudVh == null ? "0" : ticket.longitudVh);
    }

    private void mostrarTicket(Ticket ticket) {
        if (vista == null) {
            return;
        }
        texto(R.id.textViewEstadoNombreTicket, ticket.nombreTicket);
        texto(R.id.textViewEstadoTicket, ticket.estadoTicket);
        texto(R.id.textViewFechaTicket, ticket.fechaCreacion);
        texto(R.id.textViewNovedadTicket, ticket.novedad);
        texto(R.id.textViewPlacaTicket, ticket.placa);
        texto(R.id.textViewNombreCondTicket, ticket.nombreCreador);
        texto(R.id.textViewCedulaCondTicket, ticket.cedulaCreador);
        texto(R.id.textViewTelefonoTicket, ticket.celularConductor);
        texto(R.id.textViewNombreAsignado, ticket.nombreUsuarioAsignado);
        texto(R.id.textViewTipoAsistencia, ticket.tipoAsistencia);
        texto(R.id.textViewNombreCierre, ticket.nombreUsuarioCierre);
        texto(R.id.textViewFechaCierre, ticket.fechaCierre);
        texto(R.id.textViewObsCierre, ticket.mensajeCierre);
    }

    private void texto(int id, String valor) {
        TextView textView = vista.findViewById(id);
        // Both a real null and the text "null" sent by the server show as a blank field.
        textView.setText(valor == null || valor.equals("null") ? "" : valor);
    }

    private void dialogoError(String mensaje) {
        // Built on the activity rather than the application context, because an AlertDialog needs
        // a window to attach to.
        new AlertDialog.Builder(activity, R.style.yourDialog)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(mensaje)
                .setPositiveButton("Entendido", null)
                .create().show();
    }
}
