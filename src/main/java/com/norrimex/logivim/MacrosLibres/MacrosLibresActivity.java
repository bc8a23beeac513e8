/*
 * Runs a driver screen with four actions: log a driver in by ID number, log them out, take or hand
 * over a vehicle by plate, and send a free-form macro to the server. Each action sends a request
 * through ComunicacionVolley tagged with a broadcast action name. The single BroadcastReceiver
 * registered in onCreate catches the reply and dispatches it by action to a procesar* handler.
 * Those handlers update the driver stored in ClassSharedPreferences and call cargarDatosConductor,
 * which redraws the screen from that stored driver. Some request methods leave state in fields
 * that the asynchronous reply handlers read later, such as nuevaPlaca, historicoMacrosEnviada and
 * the shared progress dialog.
 */
package com.norrimex.logivim.MacrosLibres;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.InspeccionTrailer;
import com.norrimex.logivim.GUI.InspeccionVehiculo;
import com.norrimex.logivim.Interfaces.CallbackMacroSeleccionada;
import com.norrimex.logivim.MacrosLibres.Adaptadores.AdaptadorMacrosLibres;
import com.norrimex.logivim.MacrosLibres.Model.HistoricoMacros;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MacrosLibresActivity extends AppCompatActivity {
    /**
     * Starts as "0" and is replaced in onCreate from PackageInfo. If the package lookup throws
     * NameNotFoundException, "0" is what downloadServerConstantes receives.
     */
    String versionName = "0";
    /**
     * Holds the integer versionCode turned into text, for example 27 becomes "27", because
     * downloadServerConstantes takes both version values as strings.
     */
    String versionCode = "0";
    /**
     * Belongs only to the logout flow: logout() stores the dialog returned by
     * manejoDialogoProgreso mode 2 here, and the BROADCAST_LOGOUT_CONDUCTOR branch passes it back
     * with mode 1.
     */
    ProgressDialog progressDialog;
    /**
     * Rebuilt from scratch on every cargarDatos call, so it holds only the macros for the driver
     * and vehicle currently shown.
     */
    List<MacroBO> macroBOList;
    /**
     * Created in configurarVistas and handed to the adapter in mostrarListaMacros. onCreate calls
     * configurarVistas before cargarDatosConductor, so the callback exists before any list is
     * built.
     */
    CallbackMacroSeleccionada callbackMacroSeleccionada;
    /**
     * Set by the list callback just before dialog 1 opens. enviarMacroLibre reads it once the user
     * confirms, so it always refers to the last tapped macro.
     */
    MacroBO macroBOSeleccionada;
    /**
     * Assigned only in the default branch of enviarMacroLibre, right before the send.
     * agregarListaError embeds its JSON in the error report when that send fails.
     */
    HistoricoMacros historicoMacrosEnviada;
    /**
     * Cached copy of the driver in preferences. Each button click refreshes it before deciding
     * which dialog to open, and desloguearConductor, asignarVehiculo and entregarVehiculo read its
     * idBaseDatos.
     */
    ConductorBO conductorBO;
    /**
     * One dialog slot shared by the macro send and all four modificarInformacionConductor
     * requests. Each new request overwrites it, and the matching receiver branch passes it back to
     * manejoDialogoProgreso with mode 1.
     */
    ProgressDialog progressDialogMacrosLibres;


    //BROADCAST PARA LOS MENSAJES DE COMUNICACION
    private static String BROADCAST_ENVIAR_MACRO = "BROADCAST_ENVIAR_MACRO";
    /**
     * Each of these static names is used both in makeGattUpdateIntentFilter and as the reply tag
     * given to ComunicacionVolley. Renaming one here keeps both places in step.
     */
    private static String BROADCAST_ENTREGAR_VEHICULO = "BROADCAST_ENTREGAR_VEHICULO";
    private static String BROADCAST_ASIGNAR_VEHICULO = "BROADCAST_ASIGNAR_VEHICULO";
    private static String BROADCAST_DESLOGUEO = "BROADCAST_DESLOGUEO";
    private static String BROADCAST_LOGIN = "BROADCAST_LOGIN";
    /**
     * Filled asynchronously by the Firebase token callback. If the login dialog is confirmed
     * before that callback, or the fetch failed, it is still null, and JSONObject.put with a null
     * value drops the "informacion" key.
     */
    String tokenNuevo;


    //CODIGO DE SOLICITUD DE LOS PERMISOS DE LOCALIZACION
    int PERMISSION_ID = 44;
    /**
     * Remembers the plate typed in dialog 4, because the assignment reply handler stores this
     * value rather than a plate read from the server response.
     */
    String nuevaPlaca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macros_libres);
        // The receiver is registered before any request below is started, so every reply broadcast
        // has a listener. RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from inside this
        // app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            // The int versionCode is converted to text here because it is passed on as a string.
            versionCode = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The token fetch is asynchronous, and the listener runs later on the main thread.
        // onCreate does not wait for it, so tokenNuevo may still be null when the views become
        // usable.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FIREBASE", "Error al obtener token", task.getException());
                            return;
                        }
                        // Obtener token
                        tokenNuevo = task.getResult();
                        Log.d("FIREBASE", "Token FCM obtenido");
                    }
                });
        Utilidades.actualizarUbicacionActual(this);
        // Order matters: the sync requests start first, then configurarVistas creates the list
        // callback, and only then does cargarDatosConductor possibly build the macro list that
        // needs that callback.
        configurarSincronizaciones();
        configurarVistas();
        cargarDatosConductor();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered. The try keeps onDestroy from crashing in that case and logs the message
            // instead.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    //REVISA LOS PERMISOS DE UBICACION Y LOS PIDE SI FALTAN
    private void verificacionUbicacion() {
        // Permissions are requested only when checkPermissions reports that at least one of the
        // two location permissions is missing.
        if (checkPermissions()) {

        } else {
            requestPermissions();
        }
    }

    private boolean checkPermissions() {
        // Both coarse and fine location must be granted for this to return true. If either is
        // missing, the caller asks for both again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    //PEDIR LOS PERMISOS DE LOCALIZACION
    private void requestPermissions() {
        // The system answers asynchronously through onRequestPermissionsResult, tagged with
        // PERMISSION_ID.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    private void configurarSincronizaciones() {
        // configurarWorks gets the application context rather than the activity, so whatever it
        // sets up is not tied to this screen's lifetime.
        Utilidades.configurarWorks(getApplicationContext());
        // This reply and the constants download reply arrive later on the two literal actions
        // registered in makeGattUpdateIntentFilter.
        sincronizarInformacionCritica();
        descargarConstantes();
        verificacionUbicacion();
    }

    private void descargarConstantes() {
        try {
            // Called from onCreate, which already runs on the main thread. runOnUiThread therefore
            // runs the Runnable immediately instead of queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This action string must match the literal added to the intent filter, or the
                    // constants reply is never delivered to procesarDescargaConstantes.
                    Utilidades.downloadServerConstantes("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP", getApplicationContext(), versionCode, versionName);
                }
            });
        } catch (Exception e) {

        }
    }

    private void sincronizarInformacionCritica() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same contract as the constants download: the action text must equal the
                    // filter entry, or porcesarSincronizarInformacionCritica never runs.
                    Utilidades.sincronizarInformacionCritica("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA", getApplicationContext());
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Lists all eight reply actions the receiver handles: five from the static constants and three
     * literal strings. Any new request tag must also be added here, or its reply is silently
     * missed.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ENVIAR_MACRO);
        intentFilter.addAction(BROADCAST_ENTREGAR_VEHICULO);
        intentFilter.addAction(BROADCAST_ASIGNAR_VEHICULO);
        intentFilter.addAction(BROADCAST_DESLOGUEO);
        intentFilter.addAction(BROADCAST_LOGIN);
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP");
        return intentFilter;
    }

    /**
     * Every reply carries its server text in the extra CLAVE_BROADCAST, and an empty string marks
     * a failed request. The action checks are separate ifs rather than else-ifs, but the action
     * names differ, so at most one branch runs per broadcast.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Passes back the dialog that logout() created, not the shared
                // progressDialogMacrosLibres, because logout stores its dialog in progressDialog.
                utilidades.manejoDialogoProgreso(1, MacrosLibresActivity.this, progressDialog);
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty result means the logout request failed. A non-empty result goes to
                // procesarRespuesta, and a JSON parse error there is only printed, with no dialog.
                if (resultado.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuestaDatos = new JSONObject(resultado);
                        procesarRespuesta(respuestaDatos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP".equals(action)) {
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty constants reply is ignored on purpose: no dialog is shown, and the
                // stored driver stays as it was.
                if (resultado.equals("")) {
                } else {
                    try {
                        JSONObject respuestaServidor = new JSONObject(resultado);
                        procesarDescargaConstantes(respuestaServidor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_SINCRONIZAR_INFORMACION_CRITICA".equals(action)) {
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                // Empty sync replies are likewise ignored, and parse errors are only printed.
                if (resultado.equals("")) {
                } else {
                    try {
                        JSONObject respuestaServidor = new JSONObject(resultado);
                        porcesarSincronizarInformacionCritica(respuestaServidor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (BROADCAST_LOGIN.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // The login request created progressDialogMacrosLibres, so that dialog is what
                // gets handed back here.
                utilidades.manejoDialogoProgreso(1, MacrosLibresActivity.this, progressDialogMacrosLibres);
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                // Both an empty reply and JSON that fails to parse lead to the same connectivity
                // message, with dialog id 100, which has no button action.
                if (resultado.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                } else {
                    try {
                        JSONObject respuestaDatos = new JSONObject(resultado);
                        procesarRespuestaEnvioLogin(respuestaDatos);
                    } catch (JSONException e) {
                        lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                    }
                }
            }
            if (BROADCAST_DESLOGUEO.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Same pattern as login: hand back the shared dialog, then treat an empty reply or
                // a parse failure as a connectivity problem.
                utilidades.manejoDialogoProgreso(1, MacrosLibresActivity.this, progressDialogMacrosLibres);
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                if (resultado.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                } else {
                    try {
                        JSONObject respuestaDatos = new JSONObject(resultado);
                        procesarRespuestaEnvioDeslogueo(respuestaDatos);
                    } catch (JSONException e) {
                        lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                    }
                }
            }
            if (BROADCAST_ASIGNAR_VEHICULO.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Reply to asignarVehiculo. On success, procesarRespuestaEnvioAsignarVh stores
                // nuevaPlaca.
                utilidades.manejoDialogoProgreso(1, MacrosLibresActivity.this, progressDialogMacrosLibres);
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                if (resultado.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                } else {
                    try {
                        JSONObject respuestaDatos = new JSONObject(resultado);
                        procesarRespuestaEnvioAsignarVh(respuestaDatos);
                    } catch (JSONException e) {
                        lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                    }
                }
            }
            if (BROADCAST_ENTREGAR_VEHICULO.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Reply to entregarVehiculo. On success, the stored plate is reset to "0".
                utilidades.manejoDialogoProgreso(1, MacrosLibresActivity.this, progressDialogMacrosLibres);
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                if (resultado.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                } else {
                    try {
                        JSONObject respuestaDatos = new JSONObject(resultado);
                        procesarRespuestaEnvioEntregaVh(respuestaDatos);
                    } catch (JSONException e) {
                        lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                    }
                }
            }
            if (BROADCAST_ENVIAR_MACRO.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Macro replies handle failure differently from the other requests. Both an empty
                // reply and a parse error go to agregarListaError, which queues an error report
                // and tells the user the data will be resent.
                utilidades.manejoDialogoProgreso(1, MacrosLibresActivity.this, progressDialogMacrosLibres);
                String resultado = intent.getStringExtra("CLAVE_BROADCAST");
                if (resultado.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    // Passes the server-side error text from CLAVE_BROADCAST_ERROR along as the
                    // report's error message.
                    agregarListaError(error);
                } else {
                    try {
                        JSONObject respuestaDatos = new JSONObject(resultado);
                        procesarRespuestaEnvio(respuestaDatos);
                    } catch (JSONException e) {
                        agregarListaError(e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Generic failure dialog for the logout flow. Its OK button only closes the dialog, so the
     * user stays on this screen.
     */
    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MacrosLibresActivity.this, R.style.yourDialog);
        alertDialog.setTitle("Error");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create().show();
    }

    /**
     * Handles the logout reply. If "respuesta" equals "ok", it clears the stored driver, the
     * company inspection and the dispatch, and resets the main-process marker to "0". Any other
     * value, or a missing key that throws, shows the error dialog.
     */
    private void procesarRespuesta(JSONObject respuestaDatos) {
        if (respuestaDatos != null) {
            try {
                ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                String estado = respuestaDatos.getString("respuesta");
                if (estado.equals("ok")) {
                    preferencias.limpiarConductorActual();
                    preferencias.limpiarInspeccionEmpresa();
                    preferencias.setProcesoPrincipal(Integer.toString(0));
                    preferencias.limpiarDespachoBO();
                    // Closing the screen triggers onDestroy, which unregisters the receiver, so no
                    // later reply reaches this activity.
                    finish();
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    private void procesarDescargaConstantes(JSONObject respuestaDatos) {
        try {
            // Utilidades.respuestaServerConstantes processes the raw reply and returns the inner
            // object that carries the "conductor" entry.
            JSONObject respuestaServer = Utilidades.respuestaServerConstantes(respuestaDatos, getApplicationContext());
            if (respuestaServer != null) {
                // getJSONObject throws when "conductor" is missing. The outer catch then swallows
                // it, and the stored driver is left untouched.
                JSONObject objetoConductor = respuestaServer.getJSONObject("conductor");
                if (objetoConductor != null) {
                    ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductor = preferencias.getConductor();
                    int estadoConductor = objetoConductor.getInt("estado");
                    // Any state other than 2 clears the local driver and shows a dialog that
                    // cannot be dismissed. Its button reloads the screen, which then shows the
                    // logged-out layout.
                    if (estadoConductor != 2) {
                        preferencias.limpiarConductorActual();
                        lanzarAsignacionEmpresa("Deslogueado", "La empresa lo ha deslogueado");
                    } else {
                        // If the stored plate is "AAA111" and the server sends "BBB222", the new
                        // plate is saved and the assignment dialog appears. If both are "AAA111",
                        // nothing happens.
                        String placaActual = conductor.getPlacaVehiculoAsignado();
                        String placaNueva = objetoConductor.getString("placaVehiculoAsignado");
                        // This compares text; a server value of JSON null read
                        // through getString arrives as the text "null", which this branch is meant
                        // to treat as "no vehicle".
                        if (!placaNueva.equals("null")) {
                            if (!placaNueva.equals(placaActual)) {
                                conductor.setPlacaVehiculoAsignado(placaNueva);
                                preferencias.setConductorActual(conductor);
                                lanzarAsignacionEmpresa("Asignación", "Nuevo vehículo asignado por la empresa");
                            }
                        } else {
                            // "0" is the no-vehicle marker used throughout this class. The driver
                            // is unassigned and the dialog is shown only when a vehicle was stored
                            // before, so repeated syncs do not show the dialog again.
                            if (!placaActual.equals("0")) {
                                conductor.setPlacaVehiculoAsignado("0");
                                preferencias.setConductorActual(conductor);
                                lanzarAsignacionEmpresa("Desasignado", "El vehículo fue desasignado por la empresa");

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so the user must press Entendido. That button runs
     * cargarDatosConductor to redraw the screen from the driver just saved.
     */
    public void lanzarAsignacionEmpresa(String mensaje1, String mensaje2) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MacrosLibresActivity.this, R.style.yourDialog);
        alertDialog.setTitle(mensaje1);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(mensaje2);
        alertDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cargarDatosConductor();
            }
        });
        alertDialog.create().show();
    }

    private void porcesarSincronizarInformacionCritica(JSONObject respuestaDatos) {
        try {
            // Processing of the sync reply is left to Utilidades. Any exception is swallowed, so a
            // bad sync never surfaces on this screen.
            Utilidades.respuestaSincronizarInformacionCritica(respuestaDatos, getApplicationContext());
        } catch (Exception e) {

        }
    }

    /**
     * Handles the reply to asignarConductor. On "ok", it rebuilds the whole driver from the
     * "conductor" object and saves it. Any other "respuesta" text is shown to the user as the
     * dialog message.
     */
    private void procesarRespuestaEnvioLogin(JSONObject respuestaDatos) {
        if (respuestaDatos != null) {
            try {
                String respuesta = respuestaDatos.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONObject jsonConductor = respuestaDatos.getJSONObject("conductor");
                    Long idBaseDatos = jsonConductor.getLong(Constantes.CONDUCTOR_ID);
                    String nombre = jsonConductor.getString(Constantes.CONDUCTOR_NOMBRE);
                    String apellido = jsonConductor.getString(Constantes.CONDUCTOR_APELLIDO);
                    String cedula = jsonConductor.getString(Constantes.CONDUCTOR_CEDULA);
                    String tipoDocumento = jsonConductor.getString(Constantes.CONDUCTOR_TIPO_DOC);
                    String codInterno = jsonConductor.getString(Constantes.CONDUCTOR_CODIGO_CONDUCTOR);
                    String codIngreso = jsonConductor.getString(Constantes.CONDUCTOR_CODIGO_INGRESO);
                    String contrasena = jsonConductor.getString(Constantes.CONDUCTOR_PASSWORD);
                    String token = jsonConductor.getString(Constantes.CONDUCTOR_TOKEN);
                    String placaVehiculoAsignado = jsonConductor.getString(Constantes.CONDUCTOR_VEHICULO_ASIGNADO);
                    // A JSON null plate arrives as the text "null" and is turned into the
                    // no-vehicle marker "0", so cargarDatosConductor shows "SIN VEHÍCULO".
                    if (placaVehiculoAsignado.equals("null")) placaVehiculoAsignado = "0";
                    String estadoCirculo = jsonConductor.getString(Constantes.CONDUCTOR_ESTADO_CIRCULO_SERVICIO);
                    String foto = jsonConductor.getString(Constantes.CONDUCTOR_FOTO);
                    // The value is not kept, but getString still throws when the key is absent.
                    // The login therefore fails into the generic message unless the server sends
                    // this key.
                    jsonConductor.getString(Constantes.CONDUCTOR_ID_DOCUMENTO_ADICIONALES);
                    String empresa = jsonConductor.getString(Constantes.CONDUCTOR_EMPRESA);
                    String estado = jsonConductor.getString(Constantes.CONDUCTOR_ESTADO);
                    String telefono = jsonConductor.getString(Constantes.CONDUCTOR_TELEFONO);
                    String correo = jsonConductor.getString(Constantes.CONDUCTOR_CORREO);
                    String idDispositivo = jsonConductor.getString(Constantes.CONDUCTOR_ID_DISPOSITIVO);
                    String idDespachoActual = jsonConductor.getString(Constantes.CONDUCTOR_ID_DESPACHO_ACTUAL);
                    String placaTrailer = jsonConductor.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    String idSyrus = jsonConductor.getString("idSyrus");

                    // Type, circle state, company, state, dispatch and idSyrus are parsed from
                    // strings. A non-numeric value throws NumberFormatException before
                    // setConductorActual runs, so nothing is saved and the catch shows the generic
                    // message.
                    ConductorBO conductorBO = new ConductorBO(Integer.parseInt("0"), idBaseDatos, nombre, apellido, cedula, Integer.parseInt(tipoDocumento), codInterno, codIngreso, contrasena, token, placaVehiculoAsignado, Integer.parseInt(estadoCirculo), foto, Long.parseLong("0"), Integer.parseInt(empresa), Integer.parseInt(estado), telefono, correo, idDispositivo, 1, Long.parseLong(idDespachoActual), placaTrailer, Integer.parseInt(idSyrus));
                    ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                    preferencias.setConductorActual(conductorBO);
                    // Re-reads the driver from preferences so the field holds the same copy the
                    // rest of the app sees.
                    this.conductorBO = preferencias.getConductor();
                    lanzarDialogoGeneral("MODIFICADO", "El cambio fue registrado", "Entendido", "", 100, "");
                    // The success dialog appears first, then the screen redraws behind it with the
                    // new driver's name and plate.
                    cargarDatosConductor();
                } else {
                    lanzarDialogoGeneral("NOVEDAD", respuesta, "Entendido", "", 100, "");
                }
            } catch (Exception e) {
                lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to desloguearConductor. On "ok", it clears the stored driver, re-reads it,
     * and redraws the screen.
     */
    private void procesarRespuestaEnvioDeslogueo(JSONObject respuestaDatos) {
        if (respuestaDatos != null) {
            try {
                String respuesta = respuestaDatos.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                    preferencias.limpiarConductorActual();
                    // The field is refreshed from the cleared preferences, so later button clicks
                    // see the logged-out driver.
                    this.conductorBO = preferencias.getConductor();
                    lanzarDialogoGeneral("MODIFICADO", "El cambio fue registrado", "Entendido", "", 100, "");
                    cargarDatosConductor();
                } else {
                    lanzarDialogoGeneral("NOVEDAD", respuesta, "Entendido", "", 100, "");
                }
            } catch (Exception e) {
                lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to asignarVehiculo. The saved plate is nuevaPlaca, the value from the most
     * recent asignarVehiculo call, because the reply itself is only checked for "respuesta".
     */
    private void procesarRespuestaEnvioAsignarVh(JSONObject respuestaDatos) {
        if (respuestaDatos != null) {
            try {
                String respuesta = respuestaDatos.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO = preferencias.getConductor();
                    // The field is written directly, unlike the login path, which builds a new
                    // ConductorBO.
                    conductorBO.placaVehiculoAsignado = nuevaPlaca;
                    preferencias.setConductorActual(conductorBO);
                    this.conductorBO = conductorBO;
                    lanzarDialogoGeneral("MODIFICADO", "El cambio fue registrado", "Entendido", "", 100, "");
                    cargarDatosConductor();
                } else {
                    lanzarDialogoGeneral("NOVEDAD", respuesta, "Entendido", "", 100, "");
                }
            } catch (Exception e) {
                lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to entregarVehiculo. On "ok", it sets the stored plate to "0", and
     * cargarDatosConductor then hides the macro list and shows the ASIGNAR button.
     */
    private void procesarRespuestaEnvioEntregaVh(JSONObject respuestaDatos) {
        if (respuestaDatos != null) {
            try {
                String respuesta = respuestaDatos.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO = preferencias.getConductor();
                    conductorBO.placaVehiculoAsignado = "0";
                    preferencias.setConductorActual(conductorBO);
                    this.conductorBO = conductorBO;
                    lanzarDialogoGeneral("MODIFICADO", "El cambio fue registrado", "Entendido", "", 100, "");
                    cargarDatosConductor();
                } else {
                    lanzarDialogoGeneral("NOVEDAD", respuesta, "Entendido", "", 100, "");
                }
            } catch (Exception e) {
                lanzarDialogoGeneral("NOVEDAD", "No fue posible enviar la información, verifique que tenga internet e intentelo de nuevo", "Entendido", "", 100, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * On "ok", the server's "message" text is shown as the dialog body. Any other "respuesta"
     * value is treated as a failed send and reported through agregarListaError.
     */
    private void procesarRespuestaEnvio(JSONObject respuestaDatos) {
        if (respuestaDatos != null) {
            try {
                String respuesta = respuestaDatos.getString("respuesta");
                if (respuesta.equals("ok")) {
                    String mensaje = respuestaDatos.getString("message");
                    lanzarDialogoGeneral("Información envianda", mensaje, "Entendido", "", 100, "");
                } else {
                    agregarListaError(respuesta);
                }
            } catch (Exception e) {
                agregarListaError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an error record for a failed macro send and hands it to
     * Utilidades.addAdministradorError, keyed by plate and driver id. It then always tells the
     * user the data will be resent automatically.
     */
    private void agregarListaError(String mensajeError) {
        ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = preferencias.getConductor();
        long idBD = conductor.getIdBaseDatos();
        String placa = conductor.getPlacaVehiculoAsignado();
        // The event time is in whole Unix seconds. For example, 1700000000123 ms divided by 1000
        // gives "1700000000", because the long division drops the milliseconds.
        String timeStamp = Long.toString(new Date().getTime() / 1000);
        double latitud = Double.parseDouble(preferencias.getLatitudLocalizacion());
        double longitud = Double.parseDouble(preferencias.getLongitudLocalizacion());
        String versionApp = "0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionApp = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonAdmin = new JSONObject();
        try {
            // The record type is fixed at 3 for every report built by this method.
            jsonAdmin.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 3);
            jsonAdmin.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, mensajeError);
            jsonAdmin.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, timeStamp);
            // historicoMacrosEnviada was set by enviarMacroLibre just before the send whose
            // failure led here, so the report carries that macro.
            jsonAdmin.put(Constantes.ADMIN_ERRORES_DATOS_JSON, historicoMacrosEnviada.jsonHistoricoMacros());
            jsonAdmin.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
            jsonAdmin.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
            jsonAdmin.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);
            Utilidades.addAdministradorError(placa, idBD, jsonAdmin, getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This message is shown even if building the JSON threw and no report was queued.
        lanzarDialogoGeneral("NOVEDAD EN EL ENVIÓ", "La información se renviará automaticamente cuando tenga conexión a internet", "Entendido", "", 100, "");
    }

    /**
     * Logs out through a different endpoint and transport than the other requests: a form-style
     * map sent with enviarDatosServidorActividad. The reply comes back as
     * BROADCAST_LOGOUT_CONDUCTOR.
     */
    private void logout() {
        // The dialog goes into progressDialog, not the shared field, because the logout receiver
        // branch reads progressDialog.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, MacrosLibresActivity.this, null);
        ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = preferencias.getConductor();
        String latitud = preferencias.getLatitudLocalizacion();
        String longitud = preferencias.getLongitudLocalizacion();
        // The null test must come before the equals("") test. Otherwise a null coordinate would
        // throw, instead of becoming "0".
        if (latitud == null) latitud = "0";
        if (latitud.equals("")) latitud = "0";
        if (longitud == null) longitud = "0";
        if (longitud.equals("")) longitud = "0";

        Map<String, String> mapDatosJson = new HashMap<String, String>();
        mapDatosJson.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        mapDatosJson.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, preferencias.getIdDispositivoAndroid());
        mapDatosJson.put(Constantes.CONDUCTOR_LATITUD, latitud);
        mapDatosJson.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        ComunicacionVolley comunicacionServidor = new ComunicacionVolley();
        // The cast works because mapDatosJson was created as a HashMap.
        comunicacionServidor.enviarDatosServidorActividad("api/Conductor/LogoutConductor", (HashMap<String, String>) mapDatosJson, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }

    /**
     * Only the "Salir" button starts logout(). "Cancelar" just closes the dialog.
     */
    public void lanzarDialogoLogOut() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MacrosLibresActivity.this, R.style.yourDialog);
        alertDialog.setTitle("Salir");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("Está seguro que desea salir de la aplicación");
        alertDialog.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();

            }
        });
        alertDialog.setNegativeButton("Cancelar", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
            }
        });
        alertDialog.create().show();
    }

    private void configurarVistas() {
        // This image button acts as the exit control. cargarDatosConductor hides it when no driver
        // is stored.
        ImageButton imageViewSalir = (ImageButton) findViewById(R.id.imageButtonChat_ML);
        imageViewSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarDialogoLogOut();
            }
        });
        callbackMacroSeleccionada = new CallbackMacroSeleccionada() {
            @Override
            public void macroSeleccionada(MacroBO macroBO, int posicion) {
                // Checks the system location providers, not app permissions. When both GPS and
                // network are off, dialog 2 offers to open the location settings instead of
                // sending.
                if (!isLocationServiceEnabled()) {
                    lanzarDialogoGeneral("Atención", "Active la localización para enviar la macro", "Activar", "", 2, "");
                } else {
                    // The macro is stored before the dialog opens, because the positive button
                    // later calls enviarMacroLibre without a parameter for it.
                    macroBOSeleccionada = macroBO;
                    lanzarDialogoGeneral(macroBO.getNombre(), "\nSi necesita enviar un mensaje adicional escribalo aquí:", "Enviar", "Cancelar", 1, "");
                }
            }
        };
        Button botonCambiarPlaca = (Button) findViewById(R.id.buttonCambiarPlaca_ML);
        botonCambiarPlaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                // Refreshes the cached driver first, so the choice between assigning and handing
                // over follows the stored plate, not a stale copy.
                conductorBO = preferencias.getConductor();
                // Plate "0" means no vehicle, so dialog 4 asks for a plate. Any other plate leads
                // to the hand-over confirmation, dialog 3.
                if (conductorBO.getPlacaVehiculoAsignado().equals("0")) {
                    lanzarDialogoGeneral("Asignar", "\nIngrese la placa del vehículo", "Asignar", "Cancelar", 4, "");
                } else {
                    lanzarDialogoGeneral("Entregar", "¿Está seguro de entregar el vehículo?", "Entregar", "Cancelar", 3, "");

                }
            }
        });

        Button botoncambiarConductor = (Button) findViewById(R.id.buttonCambiarConductor_ML);
        botoncambiarConductor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                conductorBO = preferencias.getConductor();
                // A stored driver id of 0 means nobody is logged in, so dialog 6 asks for an ID
                // number. Otherwise, dialog 5 confirms the logout.
                if (conductorBO.getIdBaseDatos() == 0) {
                    lanzarDialogoGeneral("Login", "\nIngrese la cédula del conductor", "Login", "Cancelar", 6, "");
                } else {
                    lanzarDialogoGeneral("Desloguear", "¿Está seguro de desloguearse?", "Desloguear", "Cancelar", 5, "");

                }
            }
        });

    }

    /**
     * Returns true if either the GPS or the network provider is enabled. An exception from either
     * query counts as that provider being off.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    private void mostrarListaMacros() {
        try {
            // An empty list leaves the RecyclerView hidden, as cargarDatosConductor left it.
            if (macroBOList.size() > 0) {
                // The adapter gets the list callback from configurarVistas, so tapping a row leads
                // to macroSeleccionada.
                AdaptadorMacrosLibres adaptadorMacrosLibres = new AdaptadorMacrosLibres(macroBOList, getApplicationContext(), callbackMacroSeleccionada);
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reciclerViewMacroLibre);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adaptadorMacrosLibres);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one of three states from the stored driver. With no driver, only the login button
     * shows. A driver without a vehicle sees the plate card with ASIGNAR. A driver with a vehicle
     * sees ENTREGAR and the macro list.
     */
    private void cargarDatosConductor() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reciclerViewMacroLibre);
        // The list is hidden at the start of every redraw. Only the driver-with-vehicle path can
        // show it again, through cargarDatos.
        recyclerView.setVisibility(View.GONE);
        ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
        conductorBO = preferencias.getConductor();
        if (conductorBO.getIdBaseDatos() == 0) {
            ImageButton imageViewSalir = (ImageButton) findViewById(R.id.imageButtonChat_ML);
            imageViewSalir.setVisibility(View.GONE);
            CardView cardViewPlaca = (CardView) findViewById(R.id.cardViewPlaca_MA);
            cardViewPlaca.setVisibility(View.GONE);
            TextView textViewConductor = (TextView) findViewById(R.id.textViewConductor_ML);
            textViewConductor.setText("SIN CONDUCTOR");
            Button botoncambiarConductor = (Button) findViewById(R.id.buttonCambiarConductor_ML);
            botoncambiarConductor.setText("LOGIN  ");

        } else {
            ImageButton imageViewSalir = (ImageButton) findViewById(R.id.imageButtonChat_ML);
            imageViewSalir.setVisibility(View.VISIBLE);
            Button botoncambiarConductor = (Button) findViewById(R.id.buttonCambiarConductor_ML);
            botoncambiarConductor.setText("DESLOGUEAR  ");
            CardView cardViewPlaca = (CardView) findViewById(R.id.cardViewPlaca_MA);
            cardViewPlaca.setVisibility(View.VISIBLE);
            String placaCondcutor = conductorBO.getPlacaVehiculoAsignado();
            TextView textViewConductor = (TextView) findViewById(R.id.textViewConductor_ML);
            textViewConductor.setText(conductorBO.getNombre() + " " + conductorBO.getApellido());
            // "0" is the no-vehicle marker written by the hand-over and login handlers, so no
            // macro list is built in this case.
            if (placaCondcutor.equals("0")) {
                TextView textView = (TextView) findViewById(R.id.textViewPlaca_ML);
                textView.setText("SIN VEHÍCULO");
                Button botonCambiarPlaca = (Button) findViewById(R.id.buttonCambiarPlaca_ML);
                botonCambiarPlaca.setText("ASIGNAR");
            } else {
                TextView textView = (TextView) findViewById(R.id.textViewPlaca_ML);
                textView.setText(placaCondcutor);
                Button botonCambiarPlaca = (Button) findViewById(R.id.buttonCambiarPlaca_ML);
                botonCambiarPlaca.setText("ENTREGAR");
                // Macros are loaded only once a plate is assigned, so cargarDatos never runs for a
                // driver without a vehicle.
                cargarDatos();
            }
        }
    }

    private void cargarDatos() {
        // A fresh list replaces any earlier one, so repeated redraws never duplicate entries.
        macroBOList = new ArrayList<>();
        MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
        try {
            // Only the macro with id 8 is looked up. If the lookup throws, the list stays empty
            // and the RecyclerView stays hidden.
            MacroBO macroBO = macroBusiness.consultarMacroXid(8);
            macroBOList.add(macroBO);
            mostrarListaMacros();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * idDialogo picks both the optional text field and the positive-button action. 1 sends the
     * macro with extra text, 2 opens location settings, 3 hands over the vehicle, 4 assigns a
     * typed plate, 5 logs out, 6 logs in by ID number, and 100 shows information only.
     */
    public void lanzarDialogoGeneral(String titulo, String mensaje, String botonPositivo, String botonNegativo, int idDialogo, String titulo2) {
        try {
            // The location is refreshed before every dialog, so a macro confirmed from dialog 1
            // can use recent coordinates from preferences.
            Utilidades.actualizarUbicacionActual(MacrosLibresActivity.this);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MacrosLibresActivity.this, R.style.yourDialog);
            alertDialog.setTitle(titulo);
            // Not cancelable, so back or an outside tap cannot close it. The user has to press one
            // of the buttons.
            alertDialog.setCancelable(false);
            alertDialog.setIcon(getResources().getDrawable(R.drawable.check));
            alertDialog.setMessage(mensaje);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialogo_observacion_general, null);
            EditText editText = (EditText) view.findViewById(R.id.editTextDialObserGeneral);
            // Only ids 1, 4 and 6 attach the text field. For every other id, the EditText is
            // created but never shown.
            switch (idDialogo) {
                case 1:
                    alertDialog.setView(view);
                    editText.setHint("Ingrese información adicional");

                    break;
                case 4:
                    alertDialog.setView(view);
                    // AllCaps turns typed letters into capitals, so "abc123" is entered as
                    // "ABC123" before asignarVehiculo receives it.
                    editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    editText.setHint("Placa");
                    break;
                case 6:
                    alertDialog.setView(view);
                    // Restricts the keyboard to digits, since the ID number goes to the server as
                    // the "idConductor" value.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setHint("Cédula");
                    break;
            }
            alertDialog.setPositiveButton(botonPositivo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // idDialogo is a method parameter that is never reassigned, so the anonymous
                    // listener can capture it.
                    switch (idDialogo) {
                        case 2:
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            break;
                        case 1:
                            String mensajeAdicional = editText.getText().toString();
                            enviarMacroLibre(mensajeAdicional);
                            break;
                        case 4:
                            // An empty plate shows a toast and sends nothing. The dialog has
                            // already closed, so the user must press the button again to retry.
                            if (editText.getText().toString().isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                            } else {
                                String placa = editText.getText().toString();
                                asignarVehiculo(placa);
                            }
                            break;
                        case 3:
                            entregarVehiculo();
                            break;
                        case 6:
                            // Same check for the ID number: an empty field sends no login request.
                            if (editText.getText().toString().isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Ingrese una cédula", Toast.LENGTH_SHORT).show();
                            } else {
                                String cedula = editText.getText().toString();
                                asignarConductor(cedula);
                            }
                            break;
                        case 5:
                            desloguearConductor();
                            break;
                    }
                }
            });
            alertDialog.setNegativeButton(botonNegativo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setNeutralButton(titulo2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends request tipo 3, with the typed ID number as "idConductor" and the Firebase token as
     * "informacion". The reply arrives as BROADCAST_LOGIN and is handled by
     * procesarRespuestaEnvioLogin.
     */
    private void asignarConductor(String cedula) {
        progressDialogMacrosLibres = new Utilidades().manejoDialogoProgreso(2, MacrosLibresActivity.this, null);
        String informacion = tokenNuevo;
        ComunicacionVolley comunicacionServidor = new ComunicacionVolley();
        JSONObject json = new JSONObject();
        try {
            json.put("tipo", 3);
            json.put("idConductor", cedula);
            json.put("informacion", informacion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comunicacionServidor.enviarDatosServidorJsonLogiVIM("modificarInformacionConductor", json, getApplicationContext(), BROADCAST_LOGIN);
    }

    /**
     * Sends request tipo 4 for the cached driver id. The driver button refreshed that id from
     * preferences just before dialog 5 opened.
     */
    private void desloguearConductor() {
        progressDialogMacrosLibres = new Utilidades().manejoDialogoProgreso(2, MacrosLibresActivity.this, null);
        ComunicacionVolley comunicacionServidor = new ComunicacionVolley();
        JSONObject json = new JSONObject();
        try {
            json.put("tipo", 4);
            json.put("idConductor", conductorBO.idBaseDatos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comunicacionServidor.enviarDatosServidorJsonLogiVIM("modificarInformacionConductor", json, getApplicationContext(), BROADCAST_DESLOGUEO);
    }

    /**
     * Sends request tipo 1 with the typed plate as "informacion". The reply arrives as
     * BROADCAST_ASIGNAR_VEHICULO.
     */
    private void asignarVehiculo(String placa) {
        progressDialogMacrosLibres = new Utilidades().manejoDialogoProgreso(2, MacrosLibresActivity.this, null);
        ComunicacionVolley comunicacionServidor = new ComunicacionVolley();
        JSONObject json = new JSONObject();
        try {
            json.put("tipo", 1);
            json.put("idConductor", conductorBO.idBaseDatos);
            json.put("informacion", placa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored before the request goes out, so the reply handler finds the plate even if the
        // reply arrives very quickly.
        nuevaPlaca = placa;
        comunicacionServidor.enviarDatosServidorJsonLogiVIM("modificarInformacionConductor", json, getApplicationContext(), BROADCAST_ASIGNAR_VEHICULO);
    }

    /**
     * Sends request tipo 2 for the cached driver. No plate is sent, and the success handler resets
     * the stored plate to "0".
     */
    private void entregarVehiculo() {
        progressDialogMacrosLibres = new Utilidades().manejoDialogoProgreso(2, MacrosLibresActivity.this, null);
        ComunicacionVolley comunicacionServidor = new ComunicacionVolley();
        JSONObject json = new JSONObject();
        try {
            json.put("tipo", 2);
            json.put("idConductor", conductorBO.idBaseDatos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comunicacionServidor.enviarDatosServidorJsonLogiVIM("modificarInformacionConductor", json, getApplicationContext(), BROADCAST_ENTREGAR_VEHICULO);
    }

    /**
     * Macros with idWeb 2 and 19 open InspeccionVehiculo and InspeccionTrailer instead of sending,
     * and the extra message is not used for them. Every other macro becomes a HistoricoMacros
     * record sent to "sendMacrosLibres", with its reply on BROADCAST_ENVIAR_MACRO.
     */
    private void enviarMacroLibre(String mensajeAdicional) {
        switch (macroBOSeleccionada.getIdWeb()) {
            case 2:
                Intent intentInspeccionVehiculo = new Intent(MacrosLibresActivity.this, InspeccionVehiculo.class);
                startActivity(intentInspeccionVehiculo);
                break;
            case 19:
                Intent intentTrailerCargado = new Intent(MacrosLibresActivity.this, InspeccionTrailer.class);
                startActivity(intentTrailerCargado);
                break;
            default:
                // The progress dialog is created only in this branch, because only this branch
                // sends a request whose reply will hand it back.
                progressDialogMacrosLibres = new Utilidades().manejoDialogoProgreso(2, MacrosLibresActivity.this, null);
                ClassSharedPreferences preferencias = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = preferencias.getConductor();
                // Sent as whole Unix seconds, computed the same way as the error report's
                // timestamp.
                String timeStamp = Long.toString(new Date().getTime() / 1000);
                double latitud = Double.parseDouble(preferencias.getLatitudLocalizacion());
                double longitud = Double.parseDouble(preferencias.getLongitudLocalizacion());
                // The record is kept in the field as well as sent, so that if the reply reports a
                // failure, agregarListaError can attach exactly this macro.
                historicoMacrosEnviada = new HistoricoMacros(0L, conductorBO.idBaseDatos, conductorBO.getPlacaVehiculoAsignado(), macroBOSeleccionada.getIdWeb(), mensajeAdicional, timeStamp, "", 1, latitud, longitud);
                ComunicacionVolley comunicacionServidor = new ComunicacionVolley();
                comunicacionServidor.enviarDatosServidorJsonLogiVIM("sendMacrosLibres", historicoMacrosEnviada.jsonHistoricoMacros(), getApplicationContext(), BROADCAST_ENVIAR_MACRO);
                break;
        }

    }

}
