/*
 * Shows the message thread of the ticket stored as selected in shared preferences and lets some
 * users post to it or open a message's photos. onCreateView registers the receiver and then
 * configurarVistas binds the views and asks the server for the thread. Each request goes through
 * ComunicacionVolley tagged with one of three action names, and its reply comes back as a
 * broadcast that onReceive closes the progress dialog for and routes to procesarChatsTicket or
 * procesarImagnesTicket. The progressDialog, ticket, bandAsignacionPropio and perfi fields are
 * shared between these steps, and the receiver must be registered before the first request goes
 * out.
 */
package com.norrimex.logivim.Tickets.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.MultiAutoCompleteTextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackChatTicket;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorChatEmpresa;
import com.norrimex.logivim.Tickets.Adaptador.AdaptadorFotos;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Tickets.Objetos.TicketChat;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketSeguimientoFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    CardView cardViewMensajeT;
    MultiAutoCompleteTextView multiAutoMensaje;
    RecyclerView recyclerChatTicketEmp;
    FloatingActionButton floatingActionButtonSendMess;
    /**
     * Replaced wholesale by each successful chat reply, from its "chats" array.
     */
    List<TicketChat> listaChatTickets;
    Activity activity;
    Ticket ticket;
    /**
     * Set from each chat reply and stays false until the first one; configurarDatosTicket reads it
     * to decide whether a GESTIONADOR may write.
     */
    boolean bandAsignacionPropio = false;

    /**
     * Each request passes one of these names to ComunicacionVolley and the receiver's filter lists
     * the same three, so the action tells onReceive which reply arrived.
     */
    private static String BROADCAST_CONSULTAR_CHAT_TICKET = "BROADCAST_CONSULTAR_CHAT_TICKET";
    private static String BROADCAST_ENVIAR_MENSAJE_TICKET_EMPRESA = "BROADCAST_ENVIAR_MENSAJE_TICKET_EMPRESA";

    private static String BROADCAST_CONSULTAR_IMAGEN_TICKET = "BROADCAST_CONSULTAR_IMAGEN_TICKET";
    /**
     * One field for every request: each request stores its new dialog here, and onReceive closes
     * whichever dialog is stored when a reply arrives.
     */
    ProgressDialog progressDialog;

    private RequestQueue requestQueue;

    /**
     * Handed to the chat adapter; tapping a message asks the server for that message's photos.
     */
    CallbackChatTicket callbackChatTicket;

    AdaptadorFotos fotosAdapter;
    /**
     * Rebuilt from scratch on each successful photo reply.
     */
    private List<String> fotosUrls;

    /**
     * Loaded in configurarVistas; its cargo decides, together with the ticket state, whether the
     * input is shown.
     */
    PerfilesBO perfi;

    /**
     * Puts both values into the argument bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back.
     */
    public static TicketSeguimientoFragment newInstance(String param1, String param2) {
        TicketSeguimientoFragment fragment = new TicketSeguimientoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticket_seguimiento, container, false);

        // The receiver is registered before configurarVistas because configurarVistas already
        // sends the first chat request; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // from reaching it.
        activity = getActivity();
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas(view);

        return view;
    }

    /**
     * Sends the user and chat id; the reply comes back under BROADCAST_CONSULTAR_IMAGEN_TICKET and
     * is handled by procesarImagnesTicket.
     */
    private void consutarImagenes(String idChat) {
        // Requests open the dialog with mode 2 and the receiver closes it with mode 1, passing
        // back the dialog stored here.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences prefs = new ClassSharedPreferences(activity);
        ConductorBO con = prefs.getConductor();

        prefs.getIdTicketSeleccionado();
        String idConductor = Long.toString(con.getIdBaseDatos());

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("idUsuario", idConductor);
            jsonRequest.put("idChat", idChat);

            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("consultarImagenTicketEmpresaApi",
                    jsonRequest, getContext(), BROADCAST_CONSULTAR_IMAGEN_TICKET);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the photo URLs as a vertical list inside a dialog whose only button closes it.
     */
    private void mostrarDialogoFotos(List<String> fotosUrls) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogo_fotos, null);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Fotos del mensaje")
                .setView(dialogView)
                .setNegativeButton("Cancelar", null)
                .create();

        RecyclerView recyclerViewFotos = dialogView.findViewById(R.id.recyclerViewFotosTicket);
        recyclerViewFotos.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is built for each dialog, so the list always matches the latest reply.
        fotosAdapter = new AdaptadorFotos(fotosUrls);
        recyclerViewFotos.setAdapter(fotosAdapter);

        dialog.show();
    }

    /**
     * Both the send button and the input card start hidden; only configurarDatosTicket shows them,
     * once the ticket state and profile are known.
     */
    private void configurarVistas(View view) {
        perfi       = new ClassSharedPreferences(getActivity()).getPerfilesBO();
        cardViewMensajeT         = (CardView) view.findViewById(R.id.cardViewMensajeT);
        multiAutoMensaje         = (MultiAutoCompleteTextView) view.findViewById(R.id.multiAutoMensaje);
        recyclerChatTicketEmp    = (RecyclerView) view.findViewById(R.id.recyclerChatTicketEmp);
        floatingActionButtonSendMess    = (FloatingActionButton) view.findViewById(R.id.floatingActionButtonSendMess);
        floatingActionButtonSendMess.setVisibility(View.GONE);

        floatingActionButtonSendMess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mensaje = multiAutoMensaje.getText().toString();
                enviarMensaje(mensaje);
            }
        });

        cardViewMensajeT.setVisibility(View.GONE);

        callbackChatTicket = new CallbackChatTicket() {
            @Override
            public void chatSeleccionado(TicketChat ticketChat, int pos) {
                consutarImagenes(ticketChat.idChat);
            }
        };

        // Runs last because the reply writes into the views bound above.
        consultarChatTicket();
    }

    private void enviarMensaje(String mensaje) {
        // The keyboard is hidden first so it does not cover the progress dialog and the reloaded
        // thread.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences prefs = new ClassSharedPreferences(getContext());
        ConductorBO con = prefs.getConductor();

        String idConductor = Long.toString(con.getIdBaseDatos());
        String idTicket = prefs.getIdTicketSeleccionado();

        // Whole seconds since the epoch, so a time of 12 345 ms is sent as "12".
        long timestamp = new Date().getTime() / 1000;
        String horaMilis = Long.toString(timestamp);

        // crearCodeChatTicket reads the clock again, also in seconds, so the id and fechaCreacion
        // normally share the same second.
        String idChat = crearCodeChatTicket();

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("idChat", idChat);
            jsonRequest.put("nombreUsuario", con.getNombre());
            jsonRequest.put("idUsuario", idConductor);
            jsonRequest.put("mensaje", mensaje);
            jsonRequest.put("idTicket", idTicket);
            jsonRequest.put("fechaCreacion", horaMilis);
            jsonRequest.put("bandArchivo", "0");

            // The receiver handles this reply with procesarChatsTicket, so it is read as a full
            // thread with "ticket" and "chats"; the input is cleared there only when respuesta is
            // "ok".
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("enviarChatDetalleTicketEmpresaApi",
                    jsonRequest, getContext(), BROADCAST_ENVIAR_MENSAJE_TICKET_EMPRESA);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "TIC_MESS" + driver id + "_" + seconds + "_1"; driver 42 at 1 234 567 ms gives
     * "TIC_MESS42_1234_1", so two calls in the same second for the same driver return the same
     * string.
     */
    public String crearCodeChatTicket() {
        long timestamp = new Date().getTime();
        long timestampSeg = timestamp / 1000;
        String horaMilis = Long.toString(timestampSeg);
        ClassSharedPreferences functions = new ClassSharedPreferences(getContext());
        ConductorBO con     = functions.getConductor();
        long idPadre        = con.getIdBaseDatos();
        String valor = "TIC_MESS" + Long.toString(idPadre) + "_" + horaMilis + "_1";

        return valor;
    }

    /**
     * Asks for the thread of the selected ticket; the reply arrives under
     * BROADCAST_CONSULTAR_CHAT_TICKET.
     */
    private void consultarChatTicket() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences prefs = new ClassSharedPreferences(activity);
        ConductorBO con = prefs.getConductor();

        String idTicket = prefs.getIdTicketSeleccionado();
        String idConductor = Long.toString(con.getIdBaseDatos());

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("idUsuario", idConductor);
            jsonRequest.put("idTicket", idTicket);

            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("consultarChatDetalleTicketEmpresaApi",
                    jsonRequest, getContext(), BROADCAST_CONSULTAR_CHAT_TICKET);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // onCreateView never ran; the exception is caught and only logged.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Lists the three actions used by this fragment's requests so the receiver hears only their
     * replies.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_CHAT_TICKET);
        intentFilter.addAction(BROADCAST_ENVIAR_MENSAJE_TICKET_EMPRESA);
        intentFilter.addAction(BROADCAST_CONSULTAR_IMAGEN_TICKET);

        return intentFilter;
    }

    //====================================================================================
    //====================================================================================
    //BROADCAST RECEIVER, SE ESCUCHA LO ENVIADO POR LA CLASE
    //ComunicacionVolley
    //====================================================================================
    //====================================================================================
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BROADCAST_CONSULTAR_IMAGEN_TICKET.equals(action)) {
                Utilidades util = new Utilidades();
                // The dialog is closed before the reply is checked, so it also closes when the
                // reply is empty or cannot be parsed.
                util.manejoDialogoProgreso(1, activity, progressDialog);

                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty reply ends here with no message to the user.
                if (respuesta.equals("")) return;

                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    procesarImagnesTicket(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A sent message and a thread query share one path, so after sending, the thread and
            // input visibility are rebuilt from the reply.
            if (BROADCAST_CONSULTAR_CHAT_TICKET.equals(action) ||
                    BROADCAST_ENVIAR_MENSAJE_TICKET_EMPRESA.equals(action)) {
                Utilidades util = new Utilidades();
                util.manejoDialogoProgreso(1, activity, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                if (respuesta.equals("")) return;

                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    procesarChatsTicket(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds a full URL for each photo path in "fotos" and shows them; a respuesta other than "ok"
     * shows the server's message instead.
     */
    private void procesarImagnesTicket(JSONObject jsonRespuesta) {
        if (jsonRespuesta == null) return;

        try {
            String respuesta = jsonRespuesta.getString("respuesta");

            if (respuesta.equals("ok")) {
                fotosUrls = new ArrayList<>();
                ClassSharedPreferences functions = new ClassSharedPreferences(getContext());
                String ip = functions.getUrlCliente();
                String urlLogivim = functions.getUrlWebServiceLogiVIM();
                // Default base, also used when no company record is found.
                String url = "http://" + Utilidades.getUrlLogivim(ip) + urlLogivim;

                String nit = functions.getCodigoCliente();
                EmpresaBusiness emp = new EmpresaBusiness(getContext());

                try {
                    List<EmpresasBO> listaEmp = emp.consultarEmpresa(nit);

                    if (listaEmp.size() > 0) {
                        String estadoFinEmp = listaEmp.get(0).getObservaciones();

                        // Only this exact observation text selects the LogiVIM service URL; any
                        // other text in the first record is used as the base URL itself.
                        if (estadoFinEmp.equals("Estado 2 Con Logivim")) {
                            String urlLogi = functions.getUrlWebServiceLogiVIM();
                            url = "http://" + Utilidades.getUrlLogivim(ip) + urlLogi;
                        } else {
                            url = listaEmp.get(0).getObservaciones();
                        }
                    }

                } catch (Exception e) {
                    String urlLogi = functions.getUrlWebServiceLogiVIM();
                    url = "http://" + Utilidades.getUrlLogivim(ip) + urlLogi;
                }

                // Drops the last four characters of the base, so a 30-character URL keeps its
                // first 26; a URL shorter than four characters throws and ends in the connection
                // message below.
                int posFin = url.length() -4;
                String urlFinal = url.substring(0, posFin);

                JSONArray fotosArray = jsonRespuesta.getJSONArray("fotos");
                int cantidadFotos = fotosArray.length();

                // An empty "fotos" array shows no dialog and no message.
                if (cantidadFotos > 0) {
                    for (int i = 0; i < cantidadFotos; i++) {
                        JSONObject fotoObj = fotosArray.getJSONObject(i);
                        String rutaFoto = fotoObj.getString("ruta");
                        String rutaCompleta = urlFinal + "traerImagenSolicitud/" + rutaFoto;
                        fotosUrls.add(rutaCompleta);
                    }

                    mostrarDialogoFotos(fotosUrls);
                }

            } else {
                String mensajeError = jsonRespuesta.getString("message");
                dialogoError(mensajeError);
            }

        } catch (Exception e) {
            dialogoError("Verifique la conexón a internet e intentelo de nuevo");
            return;
        }
    }

    /**
     * Steps run in this order because configurarDatosTicket reads both bandAsignacionPropio and
     * ticket, which must already hold this reply's values.
     */
    private void procesarChatsTicket(JSONObject jsonRespuesta) {
        if (jsonRespuesta == null) return;

        try {
            String respuesta = jsonRespuesta.getString("respuesta");

            if (!respuesta.equals("ok")) {
                String mensajeError = jsonRespuesta.getString("message");
                dialogoError(mensajeError);
                return;
            }

            multiAutoMensaje.setText("");
            bandAsignacionPropio = jsonRespuesta.getBoolean("bandAsignacionPropio");

            JSONObject ticketJson = jsonRespuesta.getJSONObject("ticket");

            Gson gson = new Gson();
            // Gson fills a Ticket from the "ticket" object by matching JSON keys to field names.
            ticket = gson.fromJson(String.valueOf(ticketJson), Ticket.class);
            configurarDatosTicket();

            JSONArray jsonPedidos = jsonRespuesta.getJSONArray("chats");
            listaChatTickets = Utilidades.obtenerChatTickets(jsonPedidos, getContext());

            // With no chats, the adapter already on the list is left in place.
            if (listaChatTickets.size() > 0) {
                configurarLista();
            }

        } catch (Exception e) {
            dialogoError("Verifique la conexón a internet e intentelo de nuevo");
            return;
        }
    }

    /**
     * A new adapter per reply, carrying the callback that opens a message's photos.
     */
    private void configurarLista() {
        AdaptadorChatEmpresa adaptadorChat = new AdaptadorChatEmpresa(listaChatTickets, callbackChatTicket);
        recyclerChatTicketEmp.setAdapter(adaptadorChat);
        recyclerChatTicketEmp.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Only state "1" can show the input: ADMINISTRADOR always, GESTIONADOR only when
     * bandAsignacionPropio is true, VISUALIZADOR never. Any other state hides it. A null state
     * makes the switch throw, which procesarChatsTicket catches.
     */
    private void configurarDatosTicket() {
        switch (ticket.estado) {
            case "0":
                floatingActionButtonSendMess.setVisibility(View.GONE);
                cardViewMensajeT.setVisibility(View.GONE);
                break;

            case "1":
                // A cargo not listed here leaves the button and card as they were, hidden unless
                // an earlier reply showed them.
                switch (perfi.cargo) {
                    case "ADMINISTRADOR":
                        floatingActionButtonSendMess.setVisibility(View.VISIBLE);
                        cardViewMensajeT.setVisibility(View.VISIBLE);
                        break;

                    case "GESTIONADOR":
                        if (bandAsignacionPropio) {
                            floatingActionButtonSendMess.setVisibility(View.VISIBLE);
                            cardViewMensajeT.setVisibility(View.VISIBLE);
                        } else {
                            floatingActionButtonSendMess.setVisibility(View.GONE);
                            cardViewMensajeT.setVisibility(View.GONE);
                        }
                        break;

                    case "VISUALIZADOR":
                        floatingActionButtonSendMess.setVisibility(View.GONE);
                        cardViewMensajeT.setVisibility(View.GONE);
                        break;
                }
                break;

            case "2":
                floatingActionButtonSendMess.setVisibility(View.GONE);
                cardViewMensajeT.setVisibility(View.GONE);
                break;

            default:
                floatingActionButtonSendMess.setVisibility(View.GONE);
                cardViewMensajeT.setVisibility(View.GONE);
                break;
        }
    }

    // Muestra un dialogo con el mensaje de error recibido
    private void dialogoError(String error) {
        // Not cancelable, so only the button closes it; the empty listener relies on AlertDialog
        // closing itself when a button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        builder.setTitle("Novedad en la consulta");
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage(error);

        builder.setPositiveButton("Entendido",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}});

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
