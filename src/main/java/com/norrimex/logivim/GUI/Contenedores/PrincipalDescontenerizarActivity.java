/*
 * Shows the unloader's main menu with three image buttons: an exit button that asks for
 * confirmation and then logs out on the server, and two buttons that open the container or van
 * instruction screens and close this one. Logout runs in two steps. logout() keeps a progress
 * dialog in progressDialog and sends the driver id, device id and last location through
 * ComunicacionVolley, tagged with "BROADCAST_LOGOUT_CONDUCTOR". The receiver registered in
 * onCreate gets the reply under that action and passes the parsed JSON to procesarRespuestaLogout.
 * On "ok" that method clears the stored session data and finishes; any other result shows an error
 * dialog.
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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// clase que representa las vistas y acciones realizadas en el menu principal del descontenerizador
public class PrincipalDescontenerizarActivity extends AppCompatActivity {

    /**
     * Holds the dialog returned by manejoDialogoProgreso in logout(), so the receiver can hand it
     * back with mode 1 when the reply arrives; it is null until the first logout attempt.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_descontenerizar);

        // The receiver is registered before the views are wired, so it is already listening when
        // the first logout request can be sent; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from inside this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);// registro del broadcastreceiver para la recepción de las respuestas a las actividaes solicitadas
        configurarVistas();// configuración de las vistas y sus funcionalidades
    }// Metodo se ejecuta primero al crear la actividad

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would stay
        // registered and keep a reference to a destroyed activity.
        unregisterReceiver(broadcastReceiver);//eliminación del broadcast receiver para liberar recursos
    }

    // broadcast receiver encargo de recibir las respuestas del servidor, procesar la solicitud y realizar el proceso corespondiente
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter contains only the logout action, so this branch is the only work
            // the receiver does.
            String action = intent.getAction(); //represe el tipo de proceso a realizar
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Mode 1 with the saved dialog runs for every reply, before the payload is
                // inspected, so the progress dialog is dealt with even when the response is empty
                // or unparsable.
                utilidades.manejoDialogoProgreso(1, PrincipalDescontenerizarActivity.this, progressDialog);

                String datos = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty payload counts as a failed logout and shows the retry dialog; a payload
                // that is not valid JSON only prints the stack trace and shows no dialog.
                if (!datos.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(datos);//conversion a un objeto Json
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
    // cargar las respuesta de l servidor para logout (cerra sesion del descontenerizador)
    private void procesarRespuestaLogout(JSONObject jsonObject) {
        // A null object is ignored without any message.
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // getString throws when "respuesta" is missing; the catch below then shows the
                // same retry dialog as any answer other than "ok".
                if (jsonObject.getString("respuesta").equals("ok")) {

                    //limpiar el perfil actual
                    classSharedPreferences.limpiarPerfilActual();
                    classSharedPreferences.limpiarConductorActual();// limpiar conductor actual
                    classSharedPreferences.limpiarInspeccionEmpresa();// limpiar inspeccion empresa
                    // The main process marker is stored as the string "0".
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();


                    // Value 1 is read by RegistrarContenedorActivity as "not 2", so the next
                    // registration goes through InstruccionActivity before ContenedorActivity.
                    classSharedPreferences.setBandInstruccionContendores(1);// obligar acceder a instrucciones
                    // finish() runs only after every stored item has been cleared, so no later
                    // screen sees a half-cleared session.
                    finish();//orden finalizar esta actvidad

                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }
    // mostrar mensaje en caso de existir algun error o problemas al cerrar sesion
    public void lanzarDialogoErrorLogin(){

        AlertDialog.Builder alerta = new AlertDialog.Builder(PrincipalDescontenerizarActivity.this,R.style.yourDialog);

        alerta.setTitle("Error");
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        alerta.setMessage("¡Lo sentimos! por favor intentelo nuevamente");

        // The listener is empty; pressing OK only dismisses the dialog, and the user must start
        // logout again.
        alerta.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        AlertDialog dialog = alerta.create();
        dialog.show();

    }
    // consumir el servicio ec logout
    private void logout() {
        // Mode 2 with a null dialog returns the dialog that is kept in the field; the receiver
        // later passes this same instance back.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The stored driver is dereferenced below for idBaseDatos, so a driver must already be
        // saved in preferences.
        ConductorBO conductor = classSharedPreferences.getConductor();

        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        // The null check comes before equals so that equals is never called on null; both null and
        // "" become "0" (for example "" gives "0", while "4.54" is sent unchanged).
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


        // The four parameters are keyed by Constantes names; the server receives the driver id,
        // the device id, and the latitude and longitude as strings.
        HashMap<String, String> datos = new HashMap<String, String>();
        datos.put(Constantes.CONDUCTOR_ID, Long.toString(conductor.idBaseDatos));
        datos.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        datos.put(Constantes.CONDUCTOR_LATITUD, latitud);
        datos.put(Constantes.CONDUCTOR_LONGITUD, longitud);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The call returns without waiting; the answer arrives later as a broadcast with this
        // action, which must match the one added in makeGattUpdateIntentFilter.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor", datos, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }
    // mosreatr mensaje de de preguntar si realemente desea cerrar sesión
    public void lanzarDialogoLogOut() {

        AlertDialog.Builder alerta = new AlertDialog.Builder(PrincipalDescontenerizarActivity.this, R.style.yourDialog);

        alerta.setTitle("Salir");
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        alerta.setMessage("Está seguro que desea salir de la aplicación");

        alerta.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The logout request is sent only after the user confirms; Cancelar leaves the
                // session unchanged.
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

    //filtros de los tipos de proceso a realizar
    private static IntentFilter makeGattUpdateIntentFilter() {
        // A new server request handled by this screen needs its action added here and a matching
        // branch in onReceive, or its reply is never delivered.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        return intentFilter;
    }
    // configuración de las vistas y sus funcionalidades
    private void configurarVistas() {

        ImageView imageButtonExit = (ImageView) findViewById(R.id.imageButtonExitPrincipalDesContenedores);
        imageButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lanzarDialogoLogOut();
            }
        });

        ImageView imageViewDescontContenedor = (ImageView) findViewById(R.id.imageViewDescontContenedor);
        imageViewDescontContenedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finish() after startActivity removes this menu from the back stack, so Back from
                // the instructions does not return here.
                Intent intent = new Intent(PrincipalDescontenerizarActivity.this, InstruccionActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView imageViewDescontVan = (ImageView) findViewById(R.id.imageViewDescontVanes);
        imageViewDescontVan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same handover as the container option, but the van instruction screen is opened
                // instead.
                Intent intent = new Intent(PrincipalDescontenerizarActivity.this, InstruccionVanActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

}
