/*
 * Shows the container instructions and lets the user continue to ContenedorActivity or, for the
 * DESCONTENERIZADOR profile, log out. The continue button saves the switch state as an instruction
 * flag before moving on. Logging out goes through a confirmation dialog, then logout() sends the
 * driver's id, device id and location to the server. The reply returns as the
 * BROADCAST_LOGOUT_CONDUCTOR broadcast, handled by the receiver registered in onCreate.
 * progressDialog carries the open progress dialog from logout() to that receiver.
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
import android.widget.ImageButton;
import android.widget.Switch;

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

public class InstruccionActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruccion);
        // Paired with unregisterReceiver in onDestroy, so logout replies are only handled while
        // this screen exists.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // For the DESCONTENERIZADOR profile the instruction switch is hidden, and the exit button
        // is made visible and wired to the logout dialog. Other profiles get neither change.
        if (classSharedPreferences.getPerfilesBO().cargo.equals("DESCONTENERIZADOR")){
            Switch swInstruccion=(Switch)findViewById(R.id.switchIntruccionContenedor);
            swInstruccion.setVisibility(View.INVISIBLE);

            ImageButton btnSalir=(ImageButton)findViewById(R.id.imageButtonSalirDescont);
            btnSalir.setVisibility(View.VISIBLE);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lanzarDialogoLogOut();
                }
            });

        }

        Button botonIntruccion=(Button)findViewById(R.id.buttonIntruccionContenedor);
        botonIntruccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked switch stores flag 2 and an unchecked one stores 1. When the switch is
                // hidden the user can't change it, so the stored value follows its initial state
                // from the layout.
                Switch swInstruccion=(Switch)findViewById(R.id.switchIntruccionContenedor);
                if (swInstruccion.isChecked()) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setBandInstruccionContendores(2);
                }else{
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setBandInstruccionContendores(1);
                }
                Intent i = new Intent(InstruccionActivity.this, ContenedorActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        return intentFilter;
    }

    /**
     * On an "ok" reply, clears the stored profile, driver, inspection and dispatch data, resets
     * the main process to "0" and the instruction flag to 1, then closes the screen. Any other
     * reply, or a missing "respuesta" key, shows the generic error.
     */
    private void procesarRespuestaLogout(JSONObject respuestaJson){
        if (respuestaJson!=null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String cadenaResp=respuestaJson.getString("respuesta");

                if (cadenaResp .equals("ok")) {
                    classSharedPreferences.limpiarPerfilActual();
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
                    classSharedPreferences.setBandInstruccionContendores(1);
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

    /**
     * Closes the progress dialog opened by logout(), then reports an empty payload as a connection
     * failure. A payload that is not JSON only prints the stack trace and shows no dialog.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(intent.getAction())) {
                //Termina la pantalla de carga
                Utilidades utilidades=new Utilidades();
                utilidades.manejoDialogoProgreso(1,InstruccionActivity.this,progressDialog);

                //Recibe los datos del Broadcast
                String datosLogout = intent.getStringExtra("CLAVE_BROADCAST");
                //Vacío si no hay conexión, de lo contrario un json con los datos descargados
                if (datosLogout.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuestaJson = new JSONObject(datosLogout);
                        procesarRespuestaLogout(respuestaJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Generic retry dialog used for a missing connection, a non-ok reply or an unreadable reply.
     * Its OK button only dismisses it.
     */
    public void lanzarDialogoErrorLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(InstruccionActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds and sends the logout request. The progress dialog it opens stays up until
     * broadcastReceiver handles the reply.
     */
    private void logout(){
        //Manejo del diálogo de progreso
        Utilidades utilidades=new Utilidades();
        progressDialog=utilidades.manejoDialogoProgreso(2, this,null);

        //Preparación de datos
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        String latitud=classSharedPreferences.getLatitudLocalizacion();
        String logitud=classSharedPreferences.getLongitudLocalizacion();
        // Null is checked before equals because calling equals on null would throw. A null or
        // empty coordinate is sent as "0"; for example, a stored "" becomes "0" while "19.43" is
        // sent unchanged.
        if (latitud==null){
            latitud="0";
        }
        if (latitud.equals("")){
            latitud="0";
        }

        if (logitud==null){
            logitud="0";
        }
        if (logitud.equals("")){
            logitud="0";
        }

        //Regristro compactado del conductor
        HashMap<String, String> parametros = new HashMap<>();

        parametros.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        parametros.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametros.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametros.put(Constantes.CONDUCTOR_LONGITUD, logitud);

        //Lanzar broadcast de respuesta de Logout
        ComunicacionVolley comunicacionVolley =new ComunicacionVolley();
        // Uses the BROADCAST_LOGOUT_CONDUCTOR action that makeGattUpdateIntentFilter registers, so
        // the reply reaches this activity's receiver.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor", parametros, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }

    /**
     * Asks for confirmation first. Only Salir calls logout(); Cancelar just closes the dialog.
     */
    public void lanzarDialogoLogOut(){
        AlertDialog.Builder builder = new AlertDialog.Builder(InstruccionActivity.this,R.style.yourDialog);
        builder.setTitle("Salir");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Está seguro que desea salir de la aplicación");
        builder.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        //Finalmente creas un objeto dialogo y lo muestras
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
