/*
 * Shows the current driver's maintenance records in a list and lets the driver reload them or log
 * out. Requests go through ComunicacionVolley with an action name, and the one receiver registered
 * in onCreate listens for those same actions. Each reply is therefore handled later in onReceive,
 * which parses the JSON and passes it to a processing method. A successful maintenance query
 * stores the parsed lists and rebuilds the RecyclerView adapter, while a successful logout clears
 * the stored session and closes the activity. The progressDialog field is shared: the method that
 * starts a request stores the indicator, and the receiver branch that handles the reply closes it.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoGestion;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Card.MantenimientoAdaptadorCard;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalMantenimientoActivity extends AppCompatActivity {

    RecyclerView recyclerViewMantenimiento;
    ProgressDialog progressDialog;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static PrincipalMantenimientoActivity principalActivity;
    MantenimientoAdaptadorCard mantenimientoAdaptadorCard;
    /**
     * Filled only by procesarRespuesta, so it stays null until the first successful maintenance
     * query.
     */
    List<MantenimientoBO> listaMantenimiento;
    List<MantenimientoGestion> listaMantenimientoGestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_mantenimiento);
        // The receiver must be registered before the requests below are sent, since their replies
        // arrive only as broadcasts; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        this.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        principalActivity = this;
        // Buttons are wired once here, while the list adapter is built later, after each
        // successful load.
        configurarBotones();
        verificacionDireccionLogiVIM();
        cargarDatos();
    }

    /**
     * Queries the company endpoint with a driver ID parameter of "0"; the reply comes back under
     * the BROADCAST_CONSULTAR_EMPRESA_RNDC action.
     */
    private void verificacionDireccionLogiVIM() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> parametros = new HashMap<>();
                parametros.put(Constantes.CONDUCTOR_CEDULA, "0");
                new ComunicacionVolley().enviarDatosNorrimexRNDC("api/Empresa/Consultar", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_EMPRESA_RNDC");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate; without it the system would keep
        // a reference to the destroyed activity and keep delivering broadcasts to it.
        this.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Lists every action the receiver handles; an action used by a request but missing here would
     * never reach onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        //Logout Conductor
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_CONSULTAR_MANTENIMIENTO");
        intentFilter.addAction("BROADCAST_MANENIMIENTO_NOTIFICACION");
        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested in its own if statement, and every branch that needs the reply
            // reads it from the CLAVE_BROADCAST extra.
            final String action = intent.getAction();
            String respuesta2;
            JSONObject jsonRespuesta2;
            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(action)) {
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty company reply is dropped without a message, unlike the logout and
                // maintenance branches, which show the error dialog.
                if (respuesta.equals(""))
                    return;
                try {
                    JSONObject jsonRespuesta = new JSONObject(respuesta);
                    procesarRespuestaConsultaEmpresas(jsonRespuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                //Manejo del dialogo
                new Utilidades().manejoDialogoProgreso(1, PrincipalMantenimientoActivity.this, progressDialog);
                respuesta2 = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta2.equals(""))
                    lanzarDialogoErrorLogin();
                else {
                    try {
                        jsonRespuesta2 = new JSONObject(respuesta2);
                        procesarRespuestaLogout(jsonRespuesta2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_CONSULTAR_MANTENIMIENTO".equals(action)) {
                //Manejo del dialogo
                new Utilidades().manejoDialogoProgreso(1, PrincipalMantenimientoActivity.this, progressDialog);
                respuesta2 = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta2.equals(""))
                    lanzarDialogoErrorLogin();
                else {
                    try {
                        jsonRespuesta2 = new JSONObject(respuesta2);
                        procesarRespuesta(jsonRespuesta2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("BROADCAST_MANENIMIENTO_NOTIFICACION".equals(action)) {
                // A notification broadcast triggers a full reload, the same path that the reload
                // button takes.
                cargarDatos();
            }
        }
    };

    /**
     * Acts only when the "respuesta" field equals "ok"; any parse or key error is caught and
     * printed without informing the user.
     */
    private void procesarRespuestaConsultaEmpresas(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok")) {
                    List<EmpresasBO> listaEmpresa = Utilidades.obtenerEmpresas(jsonRespuesta.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS), getApplicationContext());
                    if (listaEmpresa.size() > 0) {
                        listaEmpresa.get(0).getWebService();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void procesarRespuestaLogout(JSONObject jsonRespuesta) {
        String respuesta;
        if (jsonRespuesta != null) {
            try {
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                respuesta = jsonRespuesta.getString("respuesta");
                // On "ok" the profile, driver, company inspection and dispatch data are cleared
                // and the main process flag is reset to "0" before finishing, so the next screen
                // starts without a session. Any other value, or any exception, shows the error
                // dialog and keeps the activity open.
                if (respuesta.equals("ok")) {
                    preferences.limpiarPerfilActual();
                    preferences.limpiarConductorActual();
                    preferences.limpiarInspeccionEmpresa();
                    preferences.setProcesoPrincipal(Integer.toString(0));
                    preferences.limpiarDespachoBO();
                    this.finish();
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    private void procesarRespuesta(JSONObject jsonRespuesta) {
        String respuesta;
        if (jsonRespuesta != null) {
            try {
                new ClassSharedPreferences(getApplicationContext());

                // getString throws when "respuesta" is missing, which lands in the catch and shows
                // the error dialog.
                respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // Both arrays must be present; if either is missing, the JSONException skips
                    // the assignments below, so the fields keep the lists from the previous load.
                    List<MantenimientoBO> listaMantenimiento = Utilidades.obtenerMantenimiento(jsonRespuesta.getJSONArray(Constantes.MANTENIMIENTO_), getApplicationContext());
                    List<MantenimientoGestion> listaMantenimientoGestion = Utilidades.obtenerMantenimientoGestion(jsonRespuesta.getJSONArray(Constantes.MANTENIMIENTO_GESTION_), getApplicationContext());
                    this.listaMantenimiento = listaMantenimiento;
                    this.listaMantenimientoGestion = listaMantenimientoGestion;
                    // The list is wired after each successful load; exit and reload are
                    // already wired in onCreate.
                    configurarVistas();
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
     * Runs on every successful load, so it rebuilds the adapter each time instead of updating it.
     */
    private void configurarVistas() {
        //Verificacion de permisos
        RequestUserPermission requestUserPermission = new RequestUserPermission(this);
        // Permissions are checked again on every successful load, before the list is shown.
        requestUserPermission.verifyStoragePermissionsTel();

        //inicializar adaptador listado mantenimiento
        recyclerViewMantenimiento = findViewById(R.id.recyclerViewMantenimiento);
        // The RecyclerView is looked up right before the adapter is built, so the adapter has a
        // target even on the first load.
        inicializarAdaptador();
    }

    private void configurarBotones() {
        ImageView imageButtonExitPrincipalMantenimiento = findViewById(R.id.imageButtonExitPrincipalMantenimiento);
        imageButtonExitPrincipalMantenimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarDialogoLogOut();
            }
        });

        FloatingActionButton floatingActionButtonRegistrarMantenimiento = findViewById(R.id.floatingCargarMantenimiento);
        floatingActionButtonRegistrarMantenimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarDatos();
            }
        });
    }

    /**
     * The logout request is sent only after the user confirms with the positive button; Cancel
     * just closes the dialog.
     */
    public void lanzarDialogoLogOut() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Salir");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Está seguro que desea salir de la aplicación");
        builder.setPositiveButton("Salir",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                });
        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    private void inicializarAdaptador() {
        try {
            // The adapter is built from listaMantenimiento alone; if anything here throws, the
            // error is printed and the list keeps its previous adapter.
            mantenimientoAdaptadorCard = new MantenimientoAdaptadorCard(listaMantenimiento);
        /*Crear un gerente diseño lineal para el reciclador de vista */
            recyclerViewMantenimiento.setAdapter(mantenimientoAdaptadorCard);
            // A new LinearLayoutManager is set on every rebuild, which lays the cards out
            // vertically.
            recyclerViewMantenimiento.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shown for empty replies, answers other than "ok", and parse errors from the logout and
     * maintenance requests; OK only closes it.
     */
    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create().show();
    }


    private void cargarDatos() {
        // runOnUiThread runs the query immediately when called on the main thread, as from
        // onCreate, the button and the receiver; from any other thread it posts the query to the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                consultarMantenimiento();
            }
        });
    }

    private void consultarMantenimiento() {
        //Manejo del dialogo
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new Utilidades().manejoDialogoProgreso(2, PrincipalMantenimientoActivity.this, null);
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        // A driver must be stored in preferences, because its idBaseDatos is read directly and is
        // the value that selects the maintenance records.
        ConductorBO conductorBO = preferences.getConductor();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.MANTENIMIENTO_ID, Long.toString(conductorBO.idBaseDatos));

        new ComunicacionVolley().enviarDatosServidorActividad("api/Mantenimiento/ConsultarMantenimiento", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_MANTENIMIENTO");
    }

    private void logout() {
        //Manejo del dialogo
        progressDialog = new Utilidades().manejoDialogoProgreso(2, PrincipalMantenimientoActivity.this, null);
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = preferences.getConductor();
        String longitudEnviada = "0";
        String latitud = preferences.getLatitudLocalizacion();
        String longitud = preferences.getLongitudLocalizacion();
        // Latitude becomes "0" when it is null or empty. Longitude reaches the same result in two
        // steps: a null becomes "0", and an empty string leaves longitudEnviada at its initial
        // "0". For example, latitud "" and longitud "-74.08" are sent as "0" and "-74.08".
        if (latitud == null) {
            latitud = "0";
        }
        if (latitud.equals("")) {
            latitud = "0";
        }
        if (longitud == null) {
            longitud = "0";
        }
        if (!longitud.equals("")) {
            longitudEnviada = longitud;
        }
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        parametros.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, preferences.getIdDispositivoAndroid());
        parametros.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametros.put(Constantes.CONDUCTOR_LONGITUD, longitudEnviada);
        // Sends the driver ID, device ID and position; the reply arrives as
        // BROADCAST_LOGOUT_CONDUCTOR and is handled by procesarRespuestaLogout.
        new ComunicacionVolley().enviarDatosServidorActividad("api/Conductor/LogoutConductor", parametros, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }
}
