/*
 * Sends the driver's vehicle plate, ID number, a timestamp and the stored location to the server
 * as JSON through ComunicacionVolley, under the operation registrarEnturneMantenimiento. The reply
 * is not a return value: it comes back as a broadcast with action BROADCAST_ENTURNE_MANTENIMIENTO.
 * The receiver registered in onCreate catches it, hides the progress dialog that enturnar opened,
 * parses the reply and shows a success or error dialog. placaTicket is shared state:
 * configurarVistas sets it from preferences, and the confirmation dialog overwrites it with the
 * checked plate just before sending.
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
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EnturneMantenimientoActivity extends AppCompatActivity {

    /**
     * Tags the outgoing request in enturnar and filters broadcasts in the receiver, so both uses
     * must stay the same string.
     */
    private static String BROADCAST_ENTURNE_MANTENIMIENTO = "BROADCAST_ENTURNE_MANTENIMIENTO";

    /**
     * Created by enturnar and dismissed by the receiver; it stays null until the first send.
     */
    ProgressDialog progressDialogMacros;
    /**
     * Plate shown in the confirmation dialog and sent to the server; it starts as the driver's
     * assigned plate and is replaced by the value the user confirms.
     */
    String placaTicket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enturne_mantenimiento);

        // Installs a VM policy built from a fresh builder, replacing the VM policy that was active
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Registered as not exported, so broadcasts from other apps do not reach it; registration
        // happens before the send button is set up, so a reply cannot arrive unheard.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ENTURNE_MANTENIMIENTO);

        return intentFilter;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * The payload arrives as a JSON string in the CLAVE_BROADCAST extra, and an empty string marks
     * a failed send.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (BROADCAST_ENTURNE_MANTENIMIENTO.equals(action)) {


                //Oculta el progreso de carga
                new Utilidades().manejoDialogoProgreso(1,EnturneMantenimientoActivity.this,progressDialogMacros);

                // A non-empty extra is parsed as JSON; malformed text gets the same toast as an
                // empty one.
                final String extra = intent.getStringExtra("CLAVE_BROADCAST");
                if (extra.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }else{

                    JSONObject jsonResultado = null;
                    try {
                        jsonResultado = new JSONObject(extra);
                        procesarRespuestaEnvioMacro(jsonResultado);

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Exactly "ok" in respuesta leads to the success dialog and any other value to the error
     * dialog, each showing the message field; for example {"respuesta":"ok","message":"x"} shows
     * "x" under the title Registrado. A missing field throws and is only logged, so no dialog
     * appears.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonResultado) {

        if  (jsonResultado !=null){

            try {

                String respuesta=jsonResultado.getString("respuesta");
                if(respuesta.equals("ok")){
                    String mensaje=jsonResultado.getString("message");
                    dialogoExito(mensaje);
                }else {
                    String mensaje=jsonResultado.getString("message");
                    dialogoError(mensaje);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }




    }

    /**
     * Non-cancelable, so the only way out is the button, which leaves this screen through
     * regresar.
     */
    private void dialogoExito(String mensaje){

        AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(EnturneMantenimientoActivity.this,R.style.yourDialog);

        dialogBuilder.setTitle("Registrado");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.check));
        dialogBuilder.setMessage(mensaje);
        dialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                regresar();

            }
        });


        AlertDialog alertDialog=dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Same style and icon as the success dialog, but the button only closes it, so the user stays
     * here and can send again.
     */
    private void dialogoError(String mensaje){

        AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(EnturneMantenimientoActivity.this,R.style.yourDialog);

        dialogBuilder.setTitle("Novedad");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.check));
        dialogBuilder.setMessage(mensaje);
        dialogBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialog=dialogBuilder.create();
        alertDialog.show();


    }


    /**
     * Expects a driver already stored in shared preferences; the assigned plate read here seeds
     * the confirmation dialog.
     */
    private void configurarVistas() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        placaTicket = conductorBO.placaVehiculoAsignado;

        ImageButton imageButtonBackSolicitud = findViewById(R.id.imageButtonBackSolicitud);
        imageButtonBackSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                regresar();
            }
        });

        FloatingActionButton floatingEnturnar= findViewById(R.id.floatingEnturnar);
        floatingEnturnar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogoValidacionPlaca();
            }
        });


    }

    /**
     * Accepts the plate only if it is non-empty and exactly six characters long: six characters
     * are sent, while five yield the format toast. A rejected entry only shows a toast and the
     * dialog closes, so the user must tap the floating button again.
     */
    public void dialogoValidacionPlaca(){

        final AlertDialog.Builder dialogo = new AlertDialog.Builder(EnturneMantenimientoActivity.this,R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View vi = inflater.inflate(R.layout.dialogo_asignacion_placa,null);
        dialogo.setView(vi);

        final EditText edtPlaca = vi.findViewById(R.id.editTextPlaca_diagAsignacion);

        dialogo.setTitle("Validar Cabezote");
        dialogo.setMessage("Confirme que la placa este correcta, si no lo esta realice la modificación");
        edtPlaca.setText(placaTicket);


        dialogo.setPositiveButton("Enturnar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String placa= edtPlaca.getText().toString();
                if (placa.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Ingrese una placa",Toast.LENGTH_SHORT).show();
                }else{

                    // Only the length is checked, not which characters are used.
                    if(placa.length()==6){

                        // Stored before sending so that enturnar and any later dialog use the
                        // confirmed value.
                        placaTicket = placa;
                        enturnar();
                    }else{

                        Toast.makeText(getApplicationContext(),"Error formato placa",Toast.LENGTH_SHORT).show();
                    }


                }


            }
        });

        AlertDialog dialog= dialogo.create();
        dialog.show();


    }

    /**
     * Shows the progress dialog and fires the request, then returns at once; the broadcast
     * receiver later dismisses the dialog and shows the outcome.
     */
    private void enturnar() {

        Utilidades utilidades = new Utilidades();
        progressDialogMacros= utilidades.manejoDialogoProgreso(2,EnturneMantenimientoActivity.this,null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        String idConductor = Long.toString(conductorBO.getIdBaseDatos());
        String cedulaConductor = conductorBO.getCedula();
        // Unix time in seconds by integer division of milliseconds, e.g. 1,000,000,123,456 ms
        // becomes 1,000,000,123.
        String fechaEnturne = Long.toString((new Date()).getTime() / 1000);
        // Latitude and longitude are the values already saved in preferences; this method takes no
        // new location fix.
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        JSONObject datosEnvio = new JSONObject();
        try {

            datosEnvio.put("placa",placaTicket);
            datosEnvio.put("cedula",cedulaConductor);
            datosEnvio.put("fechaEnturne",fechaEnturne);
            datosEnvio.put("latitud",latitud);
            datosEnvio.put("longitud",longitud);

            // Passes the action this screen's receiver filters on along with the operation name.
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("registrarEnturneMantenimiento", datosEnvio, getApplicationContext(), BROADCAST_ENTURNE_MANTENIMIENTO );

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Finishing after starting the redirect screen removes this one from the back stack, so Back
     * does not return here.
     */
    public void regresar(){
        Intent intent= new Intent(EnturneMantenimientoActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();
    }



}
