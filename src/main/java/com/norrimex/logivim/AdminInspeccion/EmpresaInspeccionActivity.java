/*
 * Home screen for a driver doing inspections, shown after login. On create it registers a receiver
 * for three server-reply actions, starts two downloads (the inspection list and the basic
 * constants) and sets up background work. The inspect button either asks for plate and trailer to
 * start a new inspection or offers to resume the one marked in shared preferences. Starting a new
 * one resets category and item states first. Logout sends a request whose reply arrives through
 * the same receiver; on "ok" it clears the stored session and finishes the activity.
 */
package com.norrimex.logivim.AdminInspeccion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.UtilidadesInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpresaInspeccionActivity extends AppCompatActivity {

    /**
     * Serves both as the reply action passed to the constants request in sincronizacionInformacion
     * and as one of the actions in the receiver's filter.
     */
    public static final String BROADCAST_CONSTANTES_EMPRESA = "BROADCAST_CONSTANTES_EMPRESA";

    /**
     * Holds the dialog returned by manejoDialogoProgreso in logout (mode 2). The logout broadcast
     * handler passes it back with mode 1; it stays null until logout runs.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa_inspeccion);
        // Registered before sincronizacionInformacion starts its requests, so their reply
        // broadcasts have a listener. It is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        Utilidades.actualizarUbicacionActual(this);
        sincronizacionInformacion();
        configurarWorks();
        configuarVistas();
    }

    private void configuarVistas() {
        // The notification permission request only runs on API 33 (TIRAMISU) and above.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            RequestUserPermission requestUserPermission= new RequestUserPermission(this);
            requestUserPermission.verifyStoragePermissionsNotificacion();
        }

        ((ImageButton) findViewById(R.id.imageButtonExitEmpresaInspeccion)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoLogOut();
            }
        });

        ((FloatingActionButton) findViewById(R.id.floatingInspeccionar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty saved inspection code means an inspection is in progress.
                // limpiarEstadosInspeccion sets it back to "" when a new one starts.
                String codigoInspeccion = new ClassSharedPreferences(getApplicationContext()).getCodeInspeccion();

                if (codigoInspeccion.isEmpty()) {

                    dialogoPlaca();

                } else {

                    dialogoGenerico("Atención", "Tiene una inspección en curso, ¿Desea continuar la inspección o iniciar una nueva?", "Continuar", "Iniciar Nueva", 1);

                }

            }
        });

    }

    /**
     * tipoDialogo picks what the buttons do. With 1, positive opens AdminInspeccionActivity to
     * continue, and negative reopens this dialog as a confirmation with tipoDialogo 2. With 2,
     * positive goes to dialogoPlaca and negative just closes.
     */
    private void dialogoGenerico(String titulo, String contenido, String positiveBtn, String NegativeBtn, int tipoDialogo) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.yourDialog);

        dialog.setTitle(titulo);

        dialog.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));

        dialog.setCancelable(false);

        dialog.setMessage(contenido);

        dialog.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (tipoDialogo) {
                    case 1:
                        // Unlike dialogoPlaca, this path does not call finish, so this screen
                        // stays on the back stack.
                        Intent intent = new Intent(EmpresaInspeccionActivity.this, AdminInspeccionActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        dialogoPlaca();
                        break;


                }
            }
        });

        dialog.setNegativeButton(NegativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the first-level dialog chains on; for the confirmation (2) the negative
                // button is a plain cancel.
                if (tipoDialogo != 1) {
                    return;
                }

                dialogoGenerico("Confirmación", "Si inicia una inspección nueva, perderá la información que lleva adelantada", "Iniciar Nueva", "Cancelar", 2);

            }
        });
        dialog.create().show();
    }

    private void dialogoPlaca() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogoPlacaActivity = inflater.inflate(R.layout.dialogo_datos_inspeecion, null);

        dialog.setView(dialogoPlacaActivity);

        EditText editTextPlacaDialgInspeeccion = (EditText) dialogoPlacaActivity.findViewById(R.id.editTextPlacaDialgInspeeccion);
        EditText editTextTrailerDialgInspeeccion = (EditText) dialogoPlacaActivity.findViewById(R.id.editTextTrailerDialgInspeeccion);

        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle("Datos iniciales");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String placa = editTextPlacaDialgInspeeccion.getText().toString();
                String trailer = editTextTrailerDialgInspeeccion.getText().toString();

                // Only rejects when both fields are empty, so a plate alone or a trailer alone is
                // accepted and the empty one is stored as "".
                if (placa.isEmpty() && trailer.isEmpty()) {
                    Toast.makeText(EmpresaInspeccionActivity.this, "Ingrese los datos", Toast.LENGTH_SHORT).show();
                    return;
                }

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setPlacaInspeccion(placa);
                classSharedPreferences.setTrailerInspeccion(trailer);

                // States are reset before AdminInspeccionActivity is launched, so the new
                // inspection opens with clean category and item states and an empty inspection
                // code.
                limpiarEstadosInspeccion();

                Intent intent = new Intent(EmpresaInspeccionActivity.this, AdminInspeccionActivity.class);
                startActivity(intent);
                finish();

            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();

    }

    /**
     * Handles three actions, each carrying a JSON string in "CLAVE_BROADCAST". An empty string is
     * ignored for the constants and inspection-list replies. For logout it shows the error dialog.
     * A JSON parse failure is only printed.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_CONSTANTES_EMPRESA.equals(action)) {
                String mensajeJson = intent.getStringExtra("CLAVE_BROADCAST");
                if ((mensajeJson.equals(""))) {
                } else {
                    JSONObject respuestaServer = null;
                    try {
                        respuestaServer = new JSONObject(mensajeJson);
                        procesarDescargaConstantes(respuestaServer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                // The progress dialog is dismissed before the payload is checked, so it closes on
                // both the error and the success path.
                new Utilidades().manejoDialogoProgreso(1, EmpresaInspeccionActivity.this, progressDialog);
                String mensajeJson = intent.getStringExtra("CLAVE_BROADCAST");
                if ((mensajeJson.equals(""))) {
                    lanzarDialogoErrorLogin();
                } else {
                    JSONObject respuestaServer = null;
                    try {
                        respuestaServer = new JSONObject(mensajeJson);
                        procesarRespuesta(respuestaServer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM".equals(action)) {
                String mensajeJson = intent.getStringExtra("CLAVE_BROADCAST");
                if ((mensajeJson.equals(""))) {
                } else {
                    JSONObject respuestaServer = null;
                    try {
                        respuestaServer = new JSONObject(mensajeJson);
                        procesarDescargarListadoInpeccion(respuestaServer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Resets the current inspection's progress using the inspection type, profile and client code
     * stored in preferences. The category list is read first and then the category states are
     * reset. Each listed category's items are then reset with "1". The saved inspection code is
     * cleared last, so if any earlier step throws, the code stays set and the next inspect tap
     * still offers to continue.
     */
    private void limpiarEstadosInspeccion() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(getApplicationContext());
        String tipoInspeccion = Integer.toString(classSharedPreferences.getTipoInspeccionAdmin());
        String perfilInspeccion = Integer.toString(classSharedPreferences.getPerfilInspeccionAdmin());
        String idDespacho = classSharedPreferences.getCodigoCliente();

        try {

            // The ids are collected before reiniciarEstadoCategoriaInspeccion runs, and the item
            // loop below walks this list.
            List<CategoriaInspeccion> categoriaInspeccions = categoriaInspeccionBusiness.consultarCategorias(tipoInspeccion, idDespacho, perfilInspeccion);

            categoriaInspeccionBusiness.reiniciarEstadoCategoriaInspeccion(tipoInspeccion, idDespacho, perfilInspeccion);

            ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());

            for (CategoriaInspeccion c : categoriaInspeccions
            ) {

                itemInspeccionBusiness.reinciarEstadoItemCategoria(c.id, idDespacho, "1");

            }

            classSharedPreferences.setCodeInspeccion("");

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void lanzarDialogoLogOut() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.yourDialog);
        dialog.setTitle("Salir");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage("Está seguro que desea salir de la aplicación");
        dialog.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * Shows a progress dialog and sends the driver id, device id and last known position to the
     * logout endpoint. The reply comes back as BROADCAST_LOGOUT_CONDUCTOR and is handled by
     * procesarRespuesta.
     */
    private void logout() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        // The null checks come before the equals checks so a null value never reaches equals. Both
        // null and "" become "0".
        if (latitud == null) {
            latitud = "0";
        }
        if (latitud.equals("")) {
            latitud = "0";
        }
        if (longitud == null) {
            longitud = "0";
        }
        if (longitud.equals("")) {
            longitud = "0";
        }
        HashMap<String, String> datos = new HashMap<String, String>();
        datos.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        datos.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        datos.put(Constantes.CONDUCTOR_LATITUD, latitud);
        datos.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor", datos, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }

    /**
     * Lists the three actions the receiver handles; an action missing here would never reach
     * onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM");
        intentFilter.addAction(BROADCAST_CONSTANTES_EMPRESA);
        return intentFilter;
    }

    /**
     * Passes the reply to Utilidades.respuestaServerConstantes and only logs when its result has
     * respuesta "ok". Any exception, including a missing "respuesta" key, is silently dropped.
     */
    private void procesarDescargaConstantes(JSONObject respuestaServer) {
        try {
            JSONObject respuesta = Utilidades.respuestaServerConstantes(respuestaServer, getApplicationContext());
            if (respuesta != null) {
                if (respuesta.getString("respuesta").equals("ok")) {
                    Log.d("CONSTANTESVIM", "respuesta ok");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On "ok" it clears the stored driver, inspection company and dispatch, sets the main process
     * to "0" and finishes the activity. Any other value, or an exception while reading, shows the
     * error dialog. A null reply does nothing.
     */
    private void procesarRespuesta(JSONObject respuestaServer) {
        if (respuestaServer != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                if (respuestaServer.getString("respuesta").equals("ok")) {
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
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

    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.yourDialog);
        dialog.setTitle("Error");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * Hands the downloaded inspection list to UtilidadesInspeccion.respuestaServerItemsInsp;
     * failures are printed.
     */
    private void procesarDescargarListadoInpeccion(JSONObject respuestaServer) {
        try {
            UtilidadesInspeccion.respuestaServerItemsInsp(respuestaServer, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarWorks() {
        Utilidades.configurarFotos(getApplicationContext());
        Utilidades.configurarWorksInspecciones(getApplicationContext());
    }

    /**
     * Called from onCreate on the UI thread, so runOnUiThread runs each Runnable right away and in
     * order. The first requests the inspection list, with its reply routed to
     * BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM. The second sends the driver id and the app's
     * version code and name to cargarConstantesBasicas, with its reply routed to
     * BROADCAST_CONSTANTES_EMPRESA.
     */
    private void sincronizacionInformacion() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilidadesInspeccion.downloadServerListadoInspeccion("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM", getApplicationContext());
                }
            });
        } catch (Exception ex) {
        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    // Reads the logged-in driver from preferences to get the id sent with the
                    // version data.
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    long idUsuario = conductorBO.getIdBaseDatos();
                    try {
                        // If this package's info cannot be found, the constants request is skipped
                        // and the exception is printed.
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;
                        int verCode = pInfo.versionCode;
                        String versionCODE = Integer.toString(verCode);
                        String versionName = version;
                        HashMap<String, String> datos = new HashMap<String, String>();
                        datos.put("idConductor", Long.toString(idUsuario));
                        datos.put("versionCode", versionCODE);
                        datos.put("versionName", versionName);
                        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                        comunicacionVolley.enviarDatosServidorLogiVIM("cargarConstantesBasicas", datos, getApplicationContext(), BROADCAST_CONSTANTES_EMPRESA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }
}
