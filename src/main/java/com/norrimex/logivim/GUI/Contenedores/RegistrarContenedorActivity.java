/*
 * Main screen for registering container events. It lists the driver's locally stored container
 * history in a RecyclerView and routes the user by profile. A user whose cargo is
 * "DESCONTENERIZADOR" is sent at once to PrincipalDescontenerizarActivity. Other users get a
 * button that opens ContenedorActivity or InstruccionActivity, depending on a stored instruction
 * flag. onCreate registers one receiver for two server replies (a company query and logout), asks
 * for storage permission, sends the company query and then wires the views. Logout follows the
 * same two-step flow as the unloader menu: a progress dialog is kept in progressDialog, the
 * request is sent through ComunicacionVolley, and the reply broadcast either clears the stored
 * session or shows a retry dialog.
 */
package com.norrimex.logivim.GUI.Contenedores;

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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoContenedorBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorHistoricoContenedor;
import com.norrimex.logivim.Interfaces.CallbackContenedor;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity where a driver sees past container events and starts a new registration; user-facing
 * texts stay in Spanish.
 */
public class RegistrarContenedorActivity extends AppCompatActivity {

    /**
     * Looked up in identificarVistas before consultarHistorico, because inicializarAdaptador sets
     * the adapter and layout manager on it.
     */
    RecyclerView recyclerViewContenedor;
    /**
     * Filled from HistoricoContenedorBusiness for the current driver; it stays null if that query
     * throws.
     */
    List<HistoricoContenedorBO> listaContenedores;
    AdaptadorHistoricoContenedor adaptadorHistoricoContenedor;
    CallbackContenedor callbackContenedor;
    /**
     * Set by logout() and handed back to manejoDialogoProgreso with mode 1 when the logout reply
     * is received.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_contenedor);

        // Registration happens before verificacionDireccionLogiVIM sends its request, so the reply
        // broadcast already has a listener; it is undone in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        RequestUserPermission requestPermission = new RequestUserPermission(this);
        // Storage permissions are requested before any view work; the screen continues without
        // waiting for the user's answer.
        requestPermission.verifyStoragePermissions();

        verificacionDireccionLogiVIM();



        identificarVistas();
    }

    //Verificación de la dirección LogiVIM
    private void verificacionDireccionLogiVIM() {
        // onCreate already runs on the UI thread, so runOnUiThread executes this block immediately
        // rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> datos = new HashMap<String, String>();
                // The query sends a cedula of "0" as its only parameter.
                datos.put(Constantes.CONDUCTOR_CEDULA, "0");

                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                // The reply comes back later as a broadcast with action
                // "BROADCAST_CONSULTAR_EMPRESA_RNDC", which is listed in
                // makeGattUpdateIntentFilter.
                comunicacionVolley.enviarDatosNorrimexRNDC("api/Empresa/Consultar", datos, getApplicationContext(), "BROADCAST_CONSULTAR_EMPRESA_RNDC");

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Each action tested in onReceive must be added here; a reply whose action is not listed
        // never reaches the receiver.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //Respuesta de la consulta de las empresas.
            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(action)) {

                // For the company query an empty payload is ignored without any dialog, unlike the
                // logout branch below.
                String datos = intent.getStringExtra("CLAVE_BROADCAST");
                if (!datos.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(datos);
                        procesarRespuestaConsultaEmpresas(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // The two checks are independent ifs, but an intent has one action, so at most one
            // branch runs per broadcast.
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action))
            {
                Utilidades utilidades = new Utilidades();
                // The saved progress dialog is handed back with mode 1 before the payload is read,
                // so this happens for empty and invalid replies too.
                utilidades.manejoDialogoProgreso(1, RegistrarContenedorActivity.this, progressDialog);

                String datos = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty logout reply shows the retry dialog; invalid JSON only prints the stack
                // trace.
                if (!datos.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(datos);
                        procesarRespuestaLogout(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }


            }

        }
    };

    private void procesarRespuestaConsultaEmpresas(JSONObject jsonObject) {
        // A null object is skipped; any exception inside, including a missing "respuesta" key, is
        // only printed and shows nothing to the user.
        if (jsonObject != null) {
            try {
                new ClassSharedPreferences(getApplicationContext());
                if (jsonObject.getString("respuesta").equals("ok")) {
                    // Utilidades.obtenerEmpresas turns the array stored under
                    // Constantes.RESPUESTA_LISTA_EMPRESAS into EmpresasBO objects.
                    List<EmpresasBO> empresasBOList = Utilidades.obtenerEmpresas(jsonObject.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS), getApplicationContext());
                    // The size check keeps get(0) from being called on an empty list.
                    if (empresasBOList.size() > 0) {
                        empresasBOList.get(0).getWebService();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void procesarRespuestaLogout(JSONObject jsonObject) {
        // A null object is ignored; in every other case, a failure or any answer other than "ok"
        // shows the retry dialog.
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                if (jsonObject.getString("respuesta").equals("ok")) {

                    //limpiar el perfil actual
                    classSharedPreferences.limpiarPerfilActual();
                    classSharedPreferences.limpiarConductorActual();// limpiar conductor actual
                    classSharedPreferences.limpiarInspeccionEmpresa();// limpiar inspeccion empresa
                    // The main process marker is reset to the string "0" as part of the cleanup.
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();


                    // Value 1 means the next press of the registration button goes to
                    // InstruccionActivity, because only 2 leads straight to ContenedorActivity.
                    classSharedPreferences.setBandInstruccionContendores(1);// obligar acceder a instrucciones
                    // The activity finishes only after all stored session data has been cleared.
                    finish(); //termina esta actividad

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

        // Shown when a logout reply is empty, is not "ok" or cannot be read; OK only dismisses it.
        AlertDialog.Builder alerta = new AlertDialog.Builder(RegistrarContenedorActivity.this, R.style.yourDialog);

        alerta.setTitle("Error");
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        alerta.setMessage("¡Lo sentimos! por favor intentelo nuevamente");

        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        AlertDialog dialog = alerta.create();
        dialog.show();

    }

    private void logout() {
        // Mode 2 with a null argument returns the dialog that is stored in the field for the
        // receiver to use later.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // A saved driver is required, because its idBaseDatos is read below without a null check.
        ConductorBO conductor = classSharedPreferences.getConductor();

        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        // The null test comes before equals, so equals never runs on null; null and "" both become
        // "0" (for example null gives "0", and "-75.41" is kept).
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
        datos.put(Constantes.CONDUCTOR_ID, Long.toString(conductor.idBaseDatos));
        datos.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        datos.put(Constantes.CONDUCTOR_LATITUD, latitud);
        datos.put(Constantes.CONDUCTOR_LONGITUD, longitud);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The method returns right away; the outcome arrives as a "BROADCAST_LOGOUT_CONDUCTOR"
        // broadcast that this activity's filter accepts.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor", datos, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }

    public void lanzarDialogoLogOut() {

        AlertDialog.Builder alerta = new AlertDialog.Builder(RegistrarContenedorActivity.this, R.style.yourDialog);

        alerta.setTitle("Salir");
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        alerta.setMessage("Está seguro que desea salir de la aplicación");

        alerta.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The logout request is sent only on Salir; Cancelar does nothing.
                logout();

            }
        });

        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = alerta.create();
        dialog.show();

    }

    private void identificarVistas() {
        // This lookup must come before consultarHistorico, which attaches the adapter to this
        // view.
        recyclerViewContenedor = (RecyclerView) findViewById(R.id.RecyclerViewHistoricoContenedor);
        // Because this runs on the UI thread, the history query and the adapter setup finish
        // before the rest of this method runs.
        consultarHistorico();

        ImageView imageButtonExit = (ImageView) findViewById(R.id.imageButtonExitPrincipalContenedores);
        imageButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lanzarDialogoLogOut();
            }
        });

        callbackContenedor = new CallbackContenedor() {
            @Override
            public void contendorSeleccionado(HistoricoContenedorBO historico) {

            }
        };

        // The profile read here decides whether this screen stays open at all.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        // el descontenerizador se envía a su propio menú principal
        if (classSharedPreferences.getPerfilesBO().cargo.equals("DESCONTENERIZADOR")) {
            Button btn = findViewById(R.id.buttonRegistrarContendor);
            String desc = "INICIAR PROCESO DE DESCONTENERIZACIÓN";

            btn.setText(desc);

            // An unloader is sent to their own menu and this activity finishes, so the relabelled
            // button is never used in that case.
            Intent intent = new Intent(RegistrarContenedorActivity.this, PrincipalDescontenerizarActivity.class);
            startActivity(intent);
            finish();
        } else {
            Button btn = findViewById(R.id.buttonRegistrarContendor);
            String desc = "Registar Evento Contenedor";

            btn.setText(desc);
        }

        Button btnRegistrar = (Button) findViewById(R.id.buttonRegistrarContendor);
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                int bandInstruccionContenedores = classSharedPreferences.getBandInstruccionContendores();
                // Only the value 2 skips the instructions; any other value, including the 1 stored
                // at logout, opens InstruccionActivity first.
                if (bandInstruccionContenedores == 2) {
                    Intent intent = new Intent(RegistrarContenedorActivity.this, ContenedorActivity.class);
                    startActivity(intent);
                    // Both paths finish this activity, so Back from the next screen does not
                    // return here.
                    finish();
                } else {
                    Intent intent1 = new Intent(RegistrarContenedorActivity.this, InstruccionActivity.class);
                    startActivity(intent1);
                    finish();
                }


            }
        });

    }

    private void inicializarAdaptador() {

        // Built from the current listaContenedores and callbackContenedor; if the list query
        // failed, this method is not called and the list shows nothing.
        adaptadorHistoricoContenedor = new AdaptadorHistoricoContenedor(listaContenedores, callbackContenedor);
        recyclerViewContenedor.setAdapter(adaptadorHistoricoContenedor);
        // A vertical LinearLayoutManager lists the history entries one below another.
        recyclerViewContenedor.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void consultarHistorico() {

        // Called from onCreate on the UI thread, so the local database query runs immediately on
        // that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductor = classSharedPreferences.getConductor();

                HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());

                try {
                    // The history is filtered by the stored driver's idBaseDatos; an exception
                    // skips inicializarAdaptador, leaving the RecyclerView without an adapter.
                    listaContenedores = historicoContenedorBusiness.consultarContenedor(conductor.idBaseDatos);
                    inicializarAdaptador();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private void pruebaDB() {

        HistoricoContenedorBO historicoContenedorBO = new HistoricoContenedorBO();
        historicoContenedorBO.idWeb = 0L;
        historicoContenedorBO.idOperador = 15611L;
        historicoContenedorBO.identificacionContenedor = "ABCD 1561231231 1";
        historicoContenedorBO.mensaje = " ";
        historicoContenedorBO.fechaEvento = "2019-09-16 11:32:59";
        historicoContenedorBO.lFechaEvento = 1526251231L;
        historicoContenedorBO.estadoContenedor = 1;
        historicoContenedorBO.estadoEnvio = 1;
        historicoContenedorBO.idDispositivoAndroid = "android";
        historicoContenedorBO.latitud = 4.5431;
        historicoContenedorBO.longitud = -75.41615;

        HistoricoContenedorBO historicoContenedorBO2 = new HistoricoContenedorBO();
        historicoContenedorBO2.idWeb = 0L;
        historicoContenedorBO2.idOperador = 15611L;
        historicoContenedorBO2.identificacionContenedor = "ABCD 1561231231 2";
        historicoContenedorBO2.mensaje = " ";
        historicoContenedorBO2.fechaEvento = "2019-09-16 11:32:59";
        historicoContenedorBO2.lFechaEvento = 1526251231L;
        historicoContenedorBO2.estadoContenedor = 2;
        historicoContenedorBO2.estadoEnvio = 2;
        historicoContenedorBO2.idDispositivoAndroid = "android";
        historicoContenedorBO2.latitud = 4.5431;
        historicoContenedorBO2.longitud = -75.41615;

        HistoricoContenedorBO historicoContenedorBO3 = new HistoricoContenedorBO();
        historicoContenedorBO3.idWeb = 0L;
        historicoContenedorBO3.idOperador = 15611L;
        historicoContenedorBO3.identificacionContenedor = "ABCD 1561231231 3";
        historicoContenedorBO3.mensaje = " ";
        historicoContenedorBO3.fechaEvento = "2019-09-16 11:32:59";
        historicoContenedorBO3.lFechaEvento = 1526251232L;
        historicoContenedorBO3.estadoContenedor = 1;
        historicoContenedorBO3.estadoEnvio = 1;
        historicoContenedorBO3.idDispositivoAndroid = "android";
        historicoContenedorBO3.latitud = 4.5431;
        historicoContenedorBO3.longitud = -75.41615;

        HistoricoContenedorBO historicoContenedorBO4 = new HistoricoContenedorBO();
        historicoContenedorBO4.idWeb = 0L;
        historicoContenedorBO4.idOperador = 15612L;
        historicoContenedorBO4.identificacionContenedor = "ABCD 1561231231 3";
        historicoContenedorBO4.mensaje = " ";
        historicoContenedorBO4.fechaEvento = "2019-09-16 11:32:59";
        historicoContenedorBO4.lFechaEvento = 1526251232L;
        historicoContenedorBO4.estadoContenedor = 1;
        historicoContenedorBO4.estadoEnvio = 0;
        historicoContenedorBO4.idDispositivoAndroid = "android";
        historicoContenedorBO4.latitud = 4.5431;
        historicoContenedorBO4.longitud = -75.41615;


        HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());

        try {

            historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
            historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO2);
            historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO3);
            historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
