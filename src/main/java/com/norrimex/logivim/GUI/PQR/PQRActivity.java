/*
 * Lists the driver's PQR items and submits a PQR built from them. onCreate registers one receiver
 * for two broadcast actions, and cargarDatos at once requests the list using the driver's cedula.
 * The consult reply is parsed, stored on the application object and bound to a RecyclerView. The
 * send button asks for confirmation, then enviarPqr builds the payload from that stored list and
 * posts it. The send reply shows a thank-you dialog that closes the screen. Both requests write
 * the same progressDialog field, and each reply closes the dialog held there before reading the
 * body.
 */
package com.norrimex.logivim.GUI.PQR;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.PqrVIM;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorPQR;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackPqr;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PQRActivity extends AppCompatActivity {
    RecyclerView recyclerViewPqr;
    List<PqrVIM> listaPqr;
    AdaptadorPQR adaptadorPQR;
    ProgressDialog progressDialog;
    AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_q_r);
        aplicationClass = (AplicationClass) getApplication();
        // Registered before cargarVistas starts the list request, so the consult reply finds a
        // receiver; onDestroy unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        cargarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, goes to RedireccionTipoEmpresaActivity and finishes,
        // the same path as the toolbar back button.
        super.onBackPressed();
        Intent intent = new Intent(PQRActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Captura broadcast desde ComunicacionVolley
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Send reply: closes the progress dialog, then shows the thank-you or error dialog. An
            // empty extra shows the error dialog, while invalid JSON is only logged.
            if ("BROADCAST_ENVIAR_PQR_LOGIVIM".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, PQRActivity.this, progressDialog);
                String jsonArreglo = intent.getStringExtra("CLAVE_BROADCAST");
                if (!jsonArreglo.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonArreglo);
                        procesarRespuestaEnvio(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            }
            // Consult reply, handled the same way but routed to procesarRespuestaConsulta. The two
            // checks are separate ifs, but an intent carries one action, so at most one branch
            // runs per broadcast.
            if ("BROADCAST_CONSULTAR_PQR_LOGIVIM".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, PQRActivity.this, progressDialog);
                String jsonArreglo = intent.getStringExtra("CLAVE_BROADCAST");
                if (!jsonArreglo.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonArreglo);
                        procesarRespuestaConsulta(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            }
        }
    };

    // intent filter para recibir las vueltas
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Both actions must match the names passed to ComunicacionVolley in cargarDatos and
        // enviarPqr, or their replies never reach this screen.
        intentFilter.addAction("BROADCAST_CONSULTAR_PQR_LOGIVIM");
        intentFilter.addAction("BROADCAST_ENVIAR_PQR_LOGIVIM");
        return intentFilter;
    }

    /**
     * Procesa la Respuesta devuelta por el backend
     *
     * @param jsonObject respuesta dada por el web service
     */
    private void procesarRespuestaEnvio(JSONObject jsonObject) {
        // A null argument does nothing. A missing "respuesta" key throws into the catch and shows
        // the error dialog; any answer other than "ok" shows it too.
        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    lanzarDialogoEnviado();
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
     * proceso el arreglo JSONArray para almacenarlo en la lista de PQR
     *
     * @param jsonObject respuesta entregada del webService al hacer la consulta
     */
    private void procesarRespuestaConsulta(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // obtenerListaPqr turns the "pqr" array into PqrVIM objects; a missing array
                    // throws into the catch and shows the error dialog.
                    listaPqr = Utilidades.obtenerListaPqr(jsonObject.getJSONArray("pqr"), getApplicationContext());
                    // An empty list leaves the RecyclerView without an adapter and leaves
                    // aplicationClass.listapqr untouched, so it keeps whatever value it held
                    // before.
                    if (listaPqr.size() > 0) {
                        cargarListaPqr();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    private void cargarVistas() {
        // The list request starts first, so it is already in flight while the buttons are being
        // wired.
        cargarDatos();
        ((Button) findViewById(R.id.buttonEnviarPqr)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoPQR();
            }
        });

        ((ImageButton) findViewById(R.id.imageButtonBackPqr)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PQRActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void cargarListaPqr() {
        // Stored on the application object because enviarPqr reads the list from there, not from
        // listaPqr; both fields point to the same list.
        aplicationClass.listapqr = listaPqr;
        recyclerViewPqr = (RecyclerView) findViewById(R.id.RecyclerPQR);
        // Passed to the adapter with an empty handler, so item notifications trigger nothing on
        // this screen.
        CallbackPqr callbackPqr = new CallbackPqr() {
            @Override
            public void onItemMofificado(int pos) {

            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        adaptadorPQR = new AdaptadorPQR(listaPqr, aplicationClass, callbackPqr);
        recyclerViewPqr.setLayoutManager(linearLayoutManager);                      //Seteo el layout de la lista
        recyclerViewPqr.setItemAnimator(new DefaultItemAnimator());                 // agrego animador
        recyclerViewPqr.setAdapter(adaptadorPQR);

    }

    private void cargarDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        // Creates the progress dialog and keeps it in the shared field; the consult branch of the
        // receiver closes it.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, PQRActivity.this, null);
        //Parametros enviados en la peticion web
        HashMap<String, String> parametrosPost = new HashMap<>();
        // The driver's cedula from shared preferences is the only parameter of the list query.
        parametrosPost.put(Constantes.CHAT_CEDULA, conductorBO.getCedula());
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("consultarListaPqr", parametrosPost,
                getApplicationContext(), "BROADCAST_CONSULTAR_PQR_LOGIVIM");
    }

    /**
     * Cannot be cancelled with back or an outside tap. The user must press Entendido, which
     * finishes the activity.
     */
    public void lanzarDialogoEnviado() {
        //Instantiate builder variable
        AlertDialog.Builder builder = new AlertDialog.Builder(PQRActivity.this, R.style.yourDialog);
        // set title
        builder.setTitle("¡Gracias!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        //set content area
        builder.setMessage("Se enviaron sus comentarios");
        builder.setCancelable(false);
        //set positive button
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // create dialog box
        AlertDialog alert = builder.create();
        // show alert
        alert.show();
    }


    /**
     * Shown for empty replies, non-"ok" answers and exceptions in the reply handlers or in
     * enviarPqr. Its button only dismisses it, so the user stays on the list.
     */
    public void lanzarDialogoErrorLogin() {
        //Instantiate builder variable
        AlertDialog.Builder builder = new AlertDialog.Builder(PQRActivity.this, R.style.yourDialog);
        // set title
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        //set content area
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        //set positive button
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // create dialog box
        AlertDialog alert = builder.create();
        // show alert
        alert.show();

    }

    /**
     * Confirmation step: only "Si" calls enviarPqr, and "No" just dismisses the dialog without
     * sending anything.
     */
    public void dialogoPQR() {
        //Instantiate builder variable
        AlertDialog.Builder builder = new AlertDialog.Builder(PQRActivity.this, R.style.yourDialog);
        // set title
        builder.setTitle("PQR");
        builder.setIcon(R.mipmap.ic_file_multiple_white_24dp);
        //set content area
        builder.setMessage("¿Desea enviar la información?");
        //set positive button
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enviarPqr();
            }
        });
        //set negative button
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // create dialog box
        AlertDialog alert = builder.create();
        // show alert
        alert.show();
    }

    /**
     * Builds the submit payload from application state. If anything throws, the progress dialog
     * opened on the first line is closed and the error dialog is shown.
     */
    private void enviarPqr() {
        try {
            progressDialog = new Utilidades().manejoDialogoProgreso(2, PQRActivity.this, null);
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = classSharedPreferences.getConductor();

            //Toma la fecha actual
            Date fechaActual = new Date();
            // Integer division drops the milliseconds, so 12345 ms becomes 12 s.
            Long fecha = fechaActual.getTime() / 1000;         //convierte a tiempo Unix (segundos) = a la fecha actual del sistema
            long idBaseDatos = conductorBO.getIdBaseDatos();
            conductorBO.getIdEmpresa();
            String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();

            // Los detalles de los defectos se combinan como mascara de bits
            int detalle = 0;
            // Stays "1" when no item has defecto 2; any such item switches it to "2".
            String defecto = "1";
            // If the list query has not returned yet, listapqr may be unset and the loop throws
            // into the catch below.
            for (PqrVIM pqrVIM : aplicationClass.listapqr) {
                if (pqrVIM.defecto == 2) {
                    defecto = "2";
                    // Each flagged item ORs its valorDetalle into the mask. For example, values
                    // "1" and "4" give 5, and a second "4" leaves it at 5. A non-numeric value
                    // throws NumberFormatException into the catch.
                    detalle = detalle | Integer.parseInt(pqrVIM.valorDetalle);
                }
            }
            //Parametros enviados en la peticion web
            HashMap<String, String> parametrosPost = new HashMap<>();
            parametrosPost.put(Constantes.HISTORICO_PQR_ID_CONDUCTOR, Long.toString(idBaseDatos));
            parametrosPost.put(Constantes.HISTORICO_PQR_PLACA, placaVehiculoAsignado);
            // Tipo, estado and an empty observaciones are always sent as fixed values.
            parametrosPost.put(Constantes.HISTORICO_PQR_TIPO, "1");
            parametrosPost.put(Constantes.HISTORICO_PQR_DEFECTO, defecto);
            parametrosPost.put(Constantes.HISTORICO_PQR_DETALLE_DEFECTO, Integer.toString(detalle));
            parametrosPost.put(Constantes.HISTORICO_PQR_OBSERVACIONES, "");
            parametrosPost.put(Constantes.HISTORICO_PQR_FECHA_INSPECCION, Long.toString(fecha));
            // The coordinates are sent as stored in shared preferences; nothing here refreshes
            // them.
            parametrosPost.put(Constantes.HISTORICO_PQR_LATITUD, classSharedPreferences.getLatitudLocalizacion());
            parametrosPost.put(Constantes.HISTORICO_PQR_LONGITUD, classSharedPreferences.getLongitudLocalizacion());
            parametrosPost.put(Constantes.HISTORICO_PQR_ESTADO, "1");

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // Returns at once; the outcome arrives as BROADCAST_ENVIAR_PQR_LOGIVIM and is handled
            // by procesarRespuestaEnvio.
            comunicacionVolley.enviarDatosServidorLogiVIM("enviarPqr", parametrosPost,
                    getApplicationContext(), "BROADCAST_ENVIAR_PQR_LOGIVIM");
        } catch (Exception e) {
            new Utilidades().manejoDialogoProgreso(1, PQRActivity.this, progressDialog);
            lanzarDialogoErrorLogin();
            e.printStackTrace();
        }
    }


}
