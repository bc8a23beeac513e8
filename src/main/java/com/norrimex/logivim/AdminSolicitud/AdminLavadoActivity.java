/*
 * Lists the washing requests of the driver stored in shared preferences and lets the user open one
 * for execution, start a new request, or return to the company-type redirect screen. onCreate
 * registers a receiver for one private broadcast action, then configuracionVistas wires the
 * buttons and calls consultarSolicitudes, which stores a progress dialog and sends the driver id
 * to the server through ComunicacionVolley under that same action name. The reply comes back as a
 * broadcast: the receiver hands the stored dialog back to manejoDialogoProgreso, parses the JSON,
 * and procesarRespuestaConsultaSolicitud fills listSolicitudes before cargarLista attaches the
 * adapter. Every failure ends in dialogoGenerico.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminSolicitud.Adaptadores.AdaptadorLavadas;
import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackLavadas;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminLavadoActivity extends AppCompatActivity {

    /**
     * Used both in the receiver's filter and as the broadcast name given to ComunicacionVolley, so
     * the server reply only reaches this screen while the two values match.
     */
    private static final String BROADCAST_CONSULTAR_SOLICITUD = "BROADCAST_CONSULTAR_SOLICITUD";

    /**
     * Starts empty in configuracionVistas and is replaced as a whole by the list built from each
     * server reply.
     */
    List<Solicitudes> listSolicitudes;
    RecyclerView recyclerHistoricoSolicitudes;
    /**
     * Set by consultarSolicitudes and passed back to manejoDialogoProgreso when the reply arrives,
     * so the request must run before any reply is handled.
     */
    ProgressDialog progressDialogSolicitud;
    /**
     * Given to the adapter; picking an item stores it on the application object, opens
     * EjecucionLavadoActivity and finishes this screen.
     */
    CallbackLavadas callbackSolicitudes;
    private AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_lavado);

        aplicationClass = (AplicationClass) getApplication();

        // Registered before configuracionVistas sends the request, so the reply broadcast cannot
        // arrive before a receiver exists; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out.
        this.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        configuracionVistas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(broadcastReceiver);
    }

    // Manejo de los Broadcast resultantes de comunicaciones con el servidor
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_CONSULTAR_SOLICITUD.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Runs before the reply is checked, so the progress dialog is handled on the error
                // paths as well as on success.
                utilidades.manejoDialogoProgreso(1, AdminLavadoActivity.this, progressDialogSolicitud);
                // Verificar si hubo respuesta
                String respuestaServidor = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty extra gets the error title and message stored in shared preferences,
                // and no parsing is attempted.
                if (respuestaServidor.equals("")) {
                    // Mostrar mensaje de error
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    String titulo=classSharedPreferences.getTituloDialogoError();
                    String mensaje=classSharedPreferences.getMensajeDialogoError();
                    dialogoGenerico(titulo, mensaje, "Entendido", "", 0);
                    return;
                }

                // Text that is not valid JSON gets the same stored error dialog as an empty reply.
                try {
                    JSONObject response = new JSONObject(respuestaServidor);
                    procesarRespuestaConsultaSolicitud(response);
                } catch (JSONException e) {
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    String titulo=classSharedPreferences.getTituloDialogoError();
                    String mensaje=classSharedPreferences.getMensajeDialogoError();
                    dialogoGenerico(titulo, mensaje, "Entendido", "", 0);
                }
            }
        }
    };

    /**
     * A JSONException from building the request propagates to configuracionVistas, which only logs
     * it, so in that case no request is sent.
     */
    private void consultarSolicitudes() throws JSONException {
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
       ConductorBO conductorBO= classSharedPreferences.getConductor();
        Utilidades utilidades=new Utilidades();
        progressDialogSolicitud=utilidades.manejoDialogoProgreso(2, AdminLavadoActivity.this, null);

        JSONObject request=new JSONObject();
        request.put("idConductor", conductorBO.getIdBaseDatos());
        ComunicacionVolley comunicacionVolley=new ComunicacionVolley();
        // The reply is delivered asynchronously as a broadcast named
        // BROADCAST_CONSULTAR_SOLICITUD, which the receiver above handles.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarSolicitudesLavado",
                request, getApplicationContext(), BROADCAST_CONSULTAR_SOLICITUD);
    }

    // Filtro para los eventos que el receptor debe escuchar
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_SOLICITUD);
        return intentFilter;
    }

    /**
     * Only a "respuesta" equal to "ok" loads the list; any other value shows the server's
     * "message". A missing key or a failure in obtenerSolicitudes lands in the catch and shows the
     * exception message. A null response does nothing.
     */
    private void procesarRespuestaConsultaSolicitud(JSONObject response) {
        if (response!=null) {
            try {
                if (response.getString("respuesta").equals("ok")) {
                    JSONArray jsonSolicitudes=response.getJSONArray("solicitudes");

                    listSolicitudes= Utilidades.obtenerSolicitudes(jsonSolicitudes, getApplicationContext());
                    //Desplegar informacion en una lista
                    cargarLista();
                } else {
                    dialogoGenerico("Error", response.getString("message"), "Entendido", "", 0);
                }
            } catch (Exception e) {
                dialogoGenerico("Error", e.getMessage(), "Entendido", "", 0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable alert whose two buttons have empty listeners, so pressing either one
     * just closes it; every caller here passes an empty negative label.
     */
    private void dialogoGenerico(String titulo, String mensaje, String posButonText, String negButtonText, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);

        builder.setMessage(mensaje);

        // Set up the buttons
        builder.setPositiveButton(posButonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(negButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void configuracionVistas() {
        // Creating the list before the request means cargarLista never sees null here.
        listSolicitudes=new ArrayList<>();
        recyclerHistoricoSolicitudes = findViewById(R.id.recyclerAdminLavado);

        callbackSolicitudes = new CallbackLavadas() {
            @Override
            public void solicitudSeleccionada(Solicitudes solicitud, int position) {
                // The chosen request is handed to the next screen through the shared application
                // object instead of the Intent.
                aplicationClass.solicitud=solicitud;
                // Abrir la solicitud seleccionada para su ejecucion
                Intent intent = new Intent(AdminLavadoActivity.this, EjecucionLavadoActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack; the other two buttons do the
                // same.
                AdminLavadoActivity.this.finish();
            }
        };

        Button nuevaSolicitud = findViewById(R.id.buttonaddAdminSolcitud);
        nuevaSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminLavadoActivity.this, SolicitudLavadoActivity.class);
                startActivity(intent);
                AdminLavadoActivity.this.finish();
            }
        });

        ImageButton imageButton = findViewById(R.id.imageButtonBackAdminAdminT);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminLavadoActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                AdminLavadoActivity.this.finish();
            }
        });

        // Ejecutar request para obtener solicitudes
        try {
            // The request is sent last, after the recycler and the callback exist, because
            // cargarLista needs both when the reply comes in.
            consultarSolicitudes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void cargarLista() {
        try {
            // An empty result leaves the recycler without an adapter, and any exception while
            // binding is swallowed.
            if (listSolicitudes.size() > 0) {
                AdaptadorLavadas adaptadorLavadas = new AdaptadorLavadas(listSolicitudes, callbackSolicitudes, getApplicationContext());
                recyclerHistoricoSolicitudes.setAdapter(adaptadorLavadas);
                recyclerHistoricoSolicitudes.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the redirect screen is started explicitly and this one
        // is finished.
        super.onBackPressed();
        Intent intent = new Intent(this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        this.finish();
    }
}
