/*
 * Lists the driver's trip operations fetched from the server and offers buttons to register a new
 * operation or return to the company-type redirect screen. onCreate registers a receiver for one
 * private action, and configurarVistas wires the buttons and calls consultarOperaciones, which
 * stores a progress dialog and sends the driver id through ComunicacionVolley under that action
 * name. The broadcast reply is checked, parsed and passed to procesarRespuestaConsultaSolicitud,
 * which builds listOperaciones and binds it with cargarLista. Errors at each stage show
 * dialogoGenerico, and the receiver is unregistered in onDestroy.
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

import com.norrimex.logivim.AdminSolicitud.Adaptadores.AdaptadorOperacionViaje;
import com.norrimex.logivim.AdminSolicitud.Objetos.OperacionViaje;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminOperacionViajeActivity extends AppCompatActivity {

    /**
     * Shared by the intent filter and the request, so the server reply only comes back here while
     * both use this value.
     */
    private static final String BROADCAST_CONSULTAR_OPERACION = "BROADCAST_CONSULTAR_OPERACION";
    /**
     * Never initialised before a reply; it stays null until procesarRespuestaConsultaSolicitud
     * assigns the list built from the "operaciones" array.
     */
    List<OperacionViaje> listOperaciones;
    /**
     * Created in consultarOperaciones and handed back to manejoDialogoProgreso when the reply
     * broadcast arrives.
     */
    ProgressDialog progressDialogSolicitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_operacion_viaje);

        // Registration comes before configurarVistas sends the request, so the reply always has a
        // receiver; RECEIVER_NOT_EXPORTED blocks broadcasts from other apps.
        this.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the redirect screen is started explicitly and this
        // activity is finished.
        Intent intent = new Intent(this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        this.unregisterReceiver(broadcastReceiver);
    }

    // Filtro para los eventos que el receptor debe escuchar
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only the operations reply is accepted, so the receiver needs no other action checks.
        intentFilter.addAction(BROADCAST_CONSULTAR_OPERACION);
        return intentFilter;
    }

    /**
     * A "respuesta" equal to "ok" fills the list; any other value shows the server's "message" in
     * an error dialog. A missing key or a failure in obtenerOperaciones goes to the catch, which
     * shows the exception message. A null response is ignored.
     */
    private void procesarRespuestaConsultaSolicitud(JSONObject response) {
        if (response!=null) {
            try {
                if (response.getString("respuesta").equals("ok")) {
                    JSONArray jsonOperaciones=response.getJSONArray("operaciones");

                    listOperaciones= Utilidades.obtenerOperaciones(jsonOperaciones, getApplicationContext());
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

    private void cargarLista() {
        try {
            // With zero operations no adapter is attached and the recycler stays empty; exceptions
            // while binding are swallowed.
            if (listOperaciones.size() > 0) {
                AdaptadorOperacionViaje operacionViaje = new AdaptadorOperacionViaje(listOperaciones);
                // The recycler is looked up at bind time instead of being kept in a field.
                RecyclerView recyclerHistorialCarga = findViewById(R.id.recyclerAdminSolicitud);
                recyclerHistorialCarga.setAdapter(operacionViaje);
                recyclerHistorialCarga.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        } catch (Exception ignored) {

        }
    }
    // Manejo de los Broadcast resultantes de comunicaciones con el servidor
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_CONSULTAR_OPERACION.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Called before the reply is inspected, so the progress dialog is handled on
                // success and on both error paths.
                utilidades.manejoDialogoProgreso(1, AdminOperacionViajeActivity.this, progressDialogSolicitud);
                // Verificar si hubo respuesta
                String respuestaServidor = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty extra shows the error title and message stored in shared preferences
                // and skips parsing.
                if (respuestaServidor.equals("")) {
                    // Mostrar mensaje de error
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    String titulo=classSharedPreferences.getTituloDialogoError();
                    String mensaje=classSharedPreferences.getMensajeDialogoError();
                    dialogoGenerico(titulo, mensaje, "Entendido", "", 0);
                    return;
                }

                // Malformed JSON gets the same stored error dialog as an empty reply.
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
     * The alert cannot be cancelled, and both buttons have empty listeners, so either one simply
     * closes it; every caller passes an empty negative label.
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

    private void configurarVistas() {
        Button nuevaOperacion = findViewById(R.id.buttonaddAdminSolcitud);
        nuevaOperacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abrir actividad para registrar una nueva operacion
                Intent intent = new Intent(AdminOperacionViajeActivity.this, RegistrarOperacionViajeActivity.class);
                startActivity(intent);
                // Finishing keeps this list off the back stack once the registration screen opens.
                AdminOperacionViajeActivity.this.finish();
            }
        });

        ImageButton backCargaT = findViewById(R.id.imageButtonBackAdminAdminT);
        backCargaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AdminOperacionViajeActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                AdminOperacionViajeActivity.this.finish();
            }
        });

        // The request runs last, after the buttons are wired, and its reply is handled later by
        // the receiver.
        consultarOperaciones();
    }

    private void consultarOperaciones() {
        // Obtener informacion del conductor
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO= classSharedPreferences.getConductor();
        Utilidades utilidades=new Utilidades();
        progressDialogSolicitud=utilidades.manejoDialogoProgreso( 2, AdminOperacionViajeActivity.this, null);

        // Crear objeto Json para request
        JSONObject request=new JSONObject();
        // If put fails, the exception is only logged and the request is still sent without
        // "idConductor".
        try {
            request.put("idConductor", conductorBO.getIdBaseDatos());
        }catch (JSONException e){
            e.printStackTrace();
        }

        ComunicacionVolley comunicacionVolley=new ComunicacionVolley();
        // "consultarOperaciones" names the server operation, and the reply returns asynchronously
        // as the BROADCAST_CONSULTAR_OPERACION broadcast.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarOperaciones", request, getApplicationContext(), BROADCAST_CONSULTAR_OPERACION);
    }
}
