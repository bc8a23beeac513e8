/*
 * Shows the driver's support chat as fetched from the server and sends new messages. onCreate
 * registers one receiver for three actions, then requests the chat and wires the buttons. Replies
 * to the fetch and to the main send come back through that receiver, which closes the progress
 * dialog and routes the JSON by action: a fetch reply marks local messages read and rebuilds the
 * list and adapter, a send reply clears the text box and fetches again, and a chat notification
 * broadcast also triggers a fetch. progressDialog is shared between the request methods that open
 * it and the receiver that closes it, and failures show a dialog whose texts come from shared
 * preferences.
 */
package com.norrimex.logivim.GUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.BaseDatos.Business.MensajeBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorChat;
import com.norrimex.logivim.GUI.Calificacion.DetalleRemesaScrollingActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad encargada de permitir visualizar el chat con soporte.
 */
public class ChatActivity extends AppCompatActivity {

    // Adaptador y lista
    AdaptadorChat adaptadorChat;
    /**
     * Replaced as a whole by each fetch reply and read by inicializarAdaptador to build a new
     * adapter.
     */
    List<MensajeBO> listaMensajes;
    /**
     * The last message built by enviarMensaje; only its text is read back, for the request map.
     */
    MensajeBO mensajeBO;
    RecyclerView recyclerViewMensajes;
    // Dialogo de progreso
    Activity activity;
    /**
     * Opened by consultarServidor or enviarMensaje and closed by the receiver when their reply
     * arrives; activity is the context passed for that close.
     */
    ProgressDialog progressDialog;
    // Bandera de calificacion
    int bandCalificacion = 0;

    /**
     * Holds the most recently created instance, set in onCreate and readable from any class in the
     * app.
     */
    public static ChatActivity chatActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activity = this;
        chatActivity = this;
        // Registered before the first request so its reply cannot arrive unheard;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        consultarServidor();
        configurarVistas();
    }

    /**
     * Consulta el chat del conductor en el servidor.
     */
    private void consultarServidor(){
        ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = prefs.getConductor();
        try {
            Utilidades utilidades = new Utilidades();
            // Mode 2 opens a progress dialog and returns it; it is closed with mode 1 when a reply
            // broadcast arrives. A new query reuses a dialog still showing.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = utilidades.manejoDialogoProgreso(2, this, null);
            }
            HashMap<String ,String> hashMap = new HashMap<>();
            hashMap.put(Constantes.CHAT_CEDULA, conductorBO.getCedula());
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The reply comes back as BROADCAST_CONSULTAR_CHAT_LOGIVIM and goes on to
            // procesarRespuestaConsulta.
            comunicacionVolley.enviarDatosServidorLogiVIM("consultarChat", hashMap, getApplicationContext(), "BROADCAST_CONSULTAR_CHAT_LOGIVIM");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Intent.
     *
     * @return the intent filter
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // The three actions are the send reply, a chat notification and the fetch reply; the
        // chatTercero copy uses another action and is not received here.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_CHAT_ACTIVITY");
        intentFilter.addAction("BROADCAST_CHAT_NOTIFICACION");
        intentFilter.addAction("BROADCAST_CONSULTAR_CHAT_LOGIVIM");
        return intentFilter;
    }

    /**
     * On destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Receptor de respuestas del servidor y notificaciones de chat.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        /**
         * On receive.
         *
         * @param context the context
         * @param intent the intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_CONSULTAR_CHAT_LOGIVIM".equals(action)) {
                // The dialog closes before the reply is checked, so it also closes on an empty
                // reply, which shows the error dialog, and on text that fails to parse, which is
                // only printed.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String claveBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveBroadcast.equals("")){
                    lanzarDialogoErrorLogin();
                }else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(claveBroadcast);
                        procesarRespuestaConsulta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_ENVIAR_CHAT_ACTIVITY".equals(action)) {
                // Handled like the fetch reply, except that a parsed body goes to
                // procesarRespuesta for the sent message.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String claveBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveBroadcast.equals("")){
                    lanzarDialogoErrorLogin();
                }else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(claveBroadcast);
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_CHAT_NOTIFICACION".equals(action)) {
                // A notification only triggers a fresh fetch; consultarServidor reuses an open
                // dialog instead of stacking a second one.
                consultarServidor();
            }
        }
    };

    /**
     * Needs "respuesta" equal to "ok" and a "chat" array; a missing key throws into the catch,
     * which shows the error dialog, and a null object is ignored.
     */
    private void procesarRespuestaConsulta(JSONObject jsonObject) {
        if (jsonObject != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String resultadoTransaccion = jsonObject.getString("respuesta");
                if (resultadoTransaccion.equals("ok")) {
                    ConductorBO conductorBO = classSharedPreferences.getConductor();

                    MensajeBusiness mensajeBusiness = new MensajeBusiness(getApplicationContext());
                    // Local messages of this driver are marked read through MensajeBusiness before
                    // the server list is shown.
                    mensajeBusiness.actualizarLeidos(conductorBO.getIdBaseDatos());

                    // Tomar los datos del JSON y obtener la lista de mensajes del chat
                    JSONArray mensajes = jsonObject.getJSONArray("chat");
                    // The list is replaced, not merged, and the adapter is rebuilt from it.
                    listaMensajes =  Utilidades.obtenerListaChat(mensajes, getApplicationContext());
                    inicializarAdaptador();
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Procesar respuesta de servidor al enviar un mensaje.
     *
     * @param jsonObject the json object
     */
    private void procesarRespuesta (JSONObject jsonObject) {
        if (jsonObject != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String resultadoTransaccion = jsonObject.getString("respuesta");
                // On success the sent text is cleared and the chat fetched again, so the new
                // message appears once the server returns it in the list.
                if (resultadoTransaccion.equals("ok")) {
                    // Caja texto
                    EditText editTextMensaje = (EditText) findViewById(R.id.editTextMensaje_Chat);
                    editTextMensaje.setText("");
                    MensajeBusiness mensajeBusiness = new MensajeBusiness(getApplicationContext());
                    consultarServidor();
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Dialogo de error.
     */
    public void lanzarDialogoErrorLogin(){
        // Title and message come from shared preferences, which this class only reads; the single
        // button just dismisses the dialog.
        ClassSharedPreferences prefs;
        prefs = new ClassSharedPreferences(getApplicationContext());
        String tituloPrefs = prefs.getTituloDialogoError();
        String mensajePrefs = prefs.getMensajeDialogoError();
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this, R.style.yourDialog);
        dialogo1.setTitle(tituloPrefs);
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo1.setMessage(mensajePrefs);
        dialogo1.setPositiveButton("Entendido", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialogo, int id) {
            }
        });
        dialogo1.create().show();
    }

    /**
     * Cuando el usuario presiona el botón atras de su celular.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the help-rating flag then picks the target: above 0 it
        // is reset to 0 and DetalleRemesaScrollingActivity opens, otherwise
        // RedireccionTipoEmpresaActivity does. The reset means only the first exit after the flag
        // is set returns to the detail screen. The back button in configurarVistas repeats this
        // logic and has to stay in step with it.
        super.onBackPressed();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        long bandAyudaCali = classSharedPreferences.getBandAyudaCalificacion();
        if (bandAyudaCali > 0){
            classSharedPreferences.setBandAyudaCalificacion(0L);
            Intent intent = new Intent(ChatActivity.this, DetalleRemesaScrollingActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent inten = new Intent(this, RedireccionTipoEmpresaActivity.class);
            startActivity(inten);
            finish();
        }
    }

    /**
     * Configurar vistas en pantalla.
     */
    private void configurarVistas(){
        // Notificacion
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The pending chat notification is cancelled when the screen opens, since its messages are
        // now shown here.
        mNM.cancel(Constantes.ID_NOTIFICACION_CHAT);
        // Boton para retornar
        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBackChat);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                long bandAyudaCali = classSharedPreferences.getBandAyudaCalificacion();
                if (bandAyudaCali > 0){
                    classSharedPreferences.setBandAyudaCalificacion(0L);
                    Intent intent = new Intent(ChatActivity.this, DetalleRemesaScrollingActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(ChatActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Boton enviar
        ImageButton imageButtonEnviar = (ImageButton) findViewById(R.id.imageButtonEnviar_Chat);
        imageButtonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuadro texto
                EditText editTextMensaje = (EditText) findViewById(R.id.editTextMensaje_Chat);
                String strMensaje = editTextMensaje.getText().toString();
                // isEmpty rejects only text of length zero; a message of a single space has length
                // 1 and is sent.
                if (strMensaje.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Ingrese un mensaje", Toast.LENGTH_SHORT).show();
                } else {
                    enviarMensaje(strMensaje);
                }
            }
        });
    }

    /**
     * Enviar mensaje.
     *
     * @param mensaje the mensaje
     */
    private void enviarMensaje(String mensaje){
        // Soporte
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        // Propiedados mensajes
        Date currentDate = new Date();
        // The event time goes to the server as milliseconds since the epoch in decimal text, while
        // the MensajeBO gets the same instant formatted for the device locale.
        Long fechaEvento = currentDate.getTime();
        try {
            //Cerrar teclado
            View view = getCurrentFocus();
            // The keyboard is hidden only when a view has focus, because its window token is
            // needed for the call.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Utilidades utilidades = new Utilidades();
            // A new dialog opens for every send, without the isShowing check used by
            // consultarServidor; the send reply closes it, and the fetch that follows opens
            // another.
            progressDialog = utilidades.manejoDialogoProgreso(2, this, null);
            // Crear Objeto
            String strfechaEvento = Long.toString(fechaEvento);
            String Date = DateFormat.getDateTimeInstance().format(currentDate);
            String dispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            mensajeBO = new MensajeBO(0, conductorBO.getIdBaseDatos(), 2, 1, "", mensaje, "MOVIL",
                    "", "", Date);
            // envío
            HashMap<String ,String> hashMap = new HashMap<>();
            hashMap.put(Constantes.CHAT_MENSAJE, mensajeBO.getMensaje());
            hashMap.put(Constantes.CHAT_CEDULA, conductorBO.getCedula());
            // The system user is sent empty and the origin is the driver's cédula, the same value
            // as CHAT_CEDULA.
            hashMap.put(Constantes.CHAT_USUARIO_SISTEMA, "");
            hashMap.put(Constantes.CHAT_ORIGEN, conductorBO.getCedula());
            hashMap.put(Constantes.CHAT_FECHA_EVENTO, strfechaEvento);
            hashMap.put(Constantes.CHAT_DISPOSITIVO_ANDROID, dispositivoAndroid);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The reply returns as BROADCAST_ENVIAR_CHAT_ACTIVITY, which the receiver passes to
            // procesarRespuesta.
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/EnviarChat", hashMap, getApplicationContext(), "BROADCAST_ENVIAR_CHAT_ACTIVITY");

            // Enviar mensaje a Coltanques.
            try {
                String codigoCliente = classSharedPreferences.getCodigoCliente();
                // The copy to the third-party chat endpoint is sent only for client code
                // "NORRIMEX", with the same map; any failure there is swallowed so it cannot stop
                // the main send.
                if (codigoCliente.equals("NORRIMEX")){
                    comunicacionVolley.enviarDatosServidorColtanquesLogiVIM("chatTercero", hashMap, getApplicationContext(), "BROADCAST_ENVIAR_CHAT_COLTANQUES");
                }
            } catch (Exception e){}
        } catch (Exception e){
            // Any exception before or during the main request is printed and the method returns.
            e.printStackTrace();
        }
    }

    /**
     * Consultar mensajes en la base de datos local.
     *
     */
    private void consultarMensajes(){
        // runOnUiThread runs the refill at once when already on the main thread and otherwise
        // posts it there; the refill touches views through inicializarAdaptador.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llenarListaMensajes();
            }
        });
    }

    /**
     * Llenar la lista de mensajes.
     */
    private void llenarListaMensajes(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        long idBaseDatos = classSharedPreferences.getConductor().getIdBaseDatos();
        // The list starts empty, so if the query throws the field holds an empty list and the
        // adapter is left as it was.
        listaMensajes = new ArrayList<>();
        MensajeBusiness mensajeBusiness = new MensajeBusiness(getApplicationContext());
        try {
            listaMensajes = mensajeBusiness.consultarMensajesXid(idBaseDatos, 1);
            // Each message with estado 1 is set to 2 and saved one at a time; for estados 1, 2, 1
            // that is two edits, and the in-memory list carries the new values too.
            for(int i = 0; i < listaMensajes.size(); i++){
                MensajeBO mensajeBO = listaMensajes.get(i);
                if (mensajeBO.getEstado() == 1){
                    mensajeBO.setEstado(2);
                    mensajeBusiness.editarMensaje(mensajeBO);
                }
            }
            inicializarAdaptador();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Datos de prueba.
     */
    public void cargarDatosDemo (){
        // Builds five messages and appends them twice, giving ten entries with each object at two
        // positions; listaMensajes must already be non-null.
        MensajeBO mensajeBO1 = new MensajeBO(0, 1L, 1, 1, "", "Buenos días", "MOVIL", "SISTEMA",
                "", "2018/06/19 09:39:50");
        MensajeBO mensajeBO2 = new MensajeBO(0, 1L, 1, 1, "", "Como está?", "MOVIL", "SISTEMA",
                "", "2018/06/19 09:40:41");
        MensajeBO mensajeBO3 = new MensajeBO(0, 1L, 1, 1, "", "En que le puedo ayudar?", "SISTEMA",
                "1000000001", "", "2018/06/19 09:50:01");
        MensajeBO mensajeBO4 = new MensajeBO(0, 1L, 1, 1, "", "En nada gracias", "MOVIL",
                "SISTEMA", "", "2018/06/19 09:55:15");
        MensajeBO mensajeBO5 = new MensajeBO(0, 1L, 1, 1, "", "Bueno", "SISTEMA", "1000000001",
                "", "2018/06/19 09:59:36");
        listaMensajes.add(mensajeBO1);
        listaMensajes.add(mensajeBO2);
        listaMensajes.add(mensajeBO3);
        listaMensajes.add(mensajeBO4);
        listaMensajes.add(mensajeBO5);

        listaMensajes.add(mensajeBO1);
        listaMensajes.add(mensajeBO2);
        listaMensajes.add(mensajeBO3);
        listaMensajes.add(mensajeBO4);
        listaMensajes.add(mensajeBO5);
    }

    /**
     * Inicializar adaptador.
     */
    public void inicializarAdaptador(){
        // A new adapter and layout manager are made on each call instead of updating the old ones,
        // so the list redraws whole from listaMensajes, which must not be null.
        recyclerViewMensajes = (RecyclerView) findViewById(R.id.Recyclerview_Chat);
        adaptadorChat = new AdaptadorChat(listaMensajes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewMensajes.setLayoutManager(linearLayoutManager);
        recyclerViewMensajes.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMensajes.setAdapter(adaptadorChat);
        // Scrolls to the last position only when there are more than two messages; with five it
        // scrolls to index 4, with two it stays at the top.
        if (listaMensajes.size() > 2){
            int position = listaMensajes.size() - 1;
            recyclerViewMensajes.smoothScrollToPosition(position);
        }
    }

}
