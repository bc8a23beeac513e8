/*
 * Runs the active-pause screen, whose finish button reports the end of the pause to the server as
 * a macro send and then returns to PrincipalActivity. The button looks up the macro stored under
 * number 17 and calls enviarMacroServidor. That method triggers a remote position event through
 * enviarDatosSyrus, saves an EnvioMacroBO locally, opens a progress dialog and posts the fields to
 * api/Macros/EnviarMacro, passing the action name "BROADCAST_FIN_PAUSA_ACTIVA". The broadcast
 * receiver registered in onCreate listens for that action, closes the dialog and hands the reply
 * to procesarRespuestaEnvioMacro. The send must come before the reply, because the receiver reuses
 * the envioMacroBO and progressDialog fields it sets.
 */
package com.norrimex.logivim.GUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PausaActivaActivity extends AppCompatActivity {
    Activity activity;
    EnvioMacroBO envioMacroBO;
    /**
     * Read by the prepared listener: playback starts only while this is 0, otherwise the video is
     * left paused.
     */
    private int position = 0;
    private VideoView videoView;
    /**
     * Makes the video loop once it is prepared; it takes effect only after setUpVideoView attaches
     * it to videoView.
     */
    private MediaPlayer.OnPreparedListener videoViewListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
            if (position == 0) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }
    };
    /**
     * Opened by enviarMacroServidor with manejoDialogoProgreso mode 2 and passed back with mode 1
     * when the reply broadcast arrives.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pausa_activa);

        activity = this;
        // Registered before any send can happen so the reply broadcast is caught;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED );

        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; the same receiver instance must be
        // unregistered.
        unregisterReceiver(broadcastReceiver);
    }

    private void setUpVideoView() {
        videoView.setOnPreparedListener(videoViewListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Wires the finish button; the whole send sequence starts from its click.
     */
    private void configurarVistas() {
        Button btn_finPausaActiva = (Button) findViewById(R.id.buttonFin_PausaActiva);
        btn_finPausaActiva.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassSharedPreferences ClassSP = new ClassSharedPreferences(getApplicationContext());
                long idDespachoSeleccionado = ClassSP.getConductor().getIdDespachoActual();
                // obtenemos los datos de la macro actual
                String idRemesaSeleccionada = ClassSP.getIdRemesaSeleccionada();
                MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
                try{
                    // The macro's idWeb, not the number 17, is sent as the macro id; a null or
                    // non-numeric remesa id makes parseLong throw, the catch swallows it and
                    // nothing is sent.
                    MacroBO macroBO = macroBusiness.consultarMacroXnumero(17);
                    enviarMacroServidor(macroBO.idWeb, "", "", Long.parseLong(idRemesaSeleccionada));
                }catch (Exception ex){ex.printStackTrace();}
                Utilidades.obtenerRemesasXDespacho(idDespachoSeleccionado, getApplicationContext()).size();
            }
        });
    }

    /**
     * Builds the record for one macro send, saves it locally, then posts the same fields to the
     * server. The reply comes back later through the broadcast receiver. Any exception, including
     * a null conductor or a bad stored location, is printed, and the steps after the throw are
     * skipped.
     */
    public void enviarMacroServidor(int macroNumero, String mensaje, String observacionesExtra, long idRemesaSeleccionada) {
        enviarDatosSyrus();
        ClassSharedPreferences ClassSP = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = ClassSP.getConductor();
        // One timestamp in milliseconds is used for both the event date and the send date, so the
        // two strings are always equal.
        Long fechaActual = new Date().getTime();
        try {
            long idConductorEnvio = conductorBO.getIdBaseDatos();
            String placaConductor = conductorBO.getPlacaVehiculoAsignado();
            String mensajeEnvio = mensaje;
            String fechaEvento = Long.toString(fechaActual);
            String fechaEnvio = Long.toString(fechaActual);
            String observaciones = observacionesExtra;
            long despacho = conductorBO.getIdDespachoActual();
            String idAndroid = conductorBO.getIdDispositivoAndroid();
            // Stored coordinates are strings; if either is null or not a number, parseDouble
            // throws and no record is saved or posted.
            double latitud = Double.parseDouble(ClassSP.getLatitudLocalizacion());
            double longitud = Double.parseDouble(ClassSP.getLongitudLocalizacion());

            // Created with estado 0 and zero ids; procesarRespuestaEnvioMacro later sets estado to
            // 1 and fills idWeb on this same object after an "ok" reply.
            envioMacroBO = new EnvioMacroBO( 0, 0L, idConductorEnvio, placaConductor, macroNumero, mensajeEnvio, fechaEvento,
                    fechaEnvio, observaciones, 0, despacho, idAndroid, latitud, longitud, idRemesaSeleccionada);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            // Saved before the request, so a local record exists even if no reply ever arrives.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            // Each field of the saved record is copied as a string under its Constantes key;
            // numbers are turned into strings with toString.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            hashMap.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            hashMap.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            hashMap.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            hashMap.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            hashMap.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            hashMap.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            hashMap.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            hashMap.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            hashMap.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            hashMap.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            hashMap.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            hashMap.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            // Shown before the request goes out and closed in the receiver, which gets it from
            // this field.
            progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
            // The action name passed here matches the receiver's filter.
            new ComunicacionVolley().enviarDatosServidorActividad("api/Macros/EnviarMacro", hashMap, getApplicationContext(), "BROADCAST_FIN_PAUSA_ACTIVA");
            // Macro number 15 opens a new instance of this same screen on top of the current one.
            if (macroNumero == 15) {
                Intent siguientePantalla = new Intent(getApplicationContext(), PausaActivaActivity.class);
                startActivity(siguientePantalla);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the stored Syrus authentication attempt count to "0". It then posts an empty
     * parameter map to the vehicle's trigger_position_event endpoint. The post is skipped when
     * idVehiculoSyrus is 0, and any exception is silently ignored, so the macro send goes on
     * either way.
     */
    public void enviarDatosSyrus() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            ClassSharedPreferences ClassSP = new ClassSharedPreferences(getApplicationContext());
            String dato = "0";
            ClassSP.setIntentosAutentificacionSyrus(dato);

            String idVehiculoSyrus = Integer.toString(ClassSP.getConductor().idVehiculoSyrus);
            if (!idVehiculoSyrus.equals("0")) {
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosSyrus("https://terrestre.tracking-service.example/api/vehicles/" + idVehiculoSyrus + "/remote/trigger_position_event", params, getApplicationContext(),"");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Matches only the single action that enviarMacroServidor passes to the request.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_FIN_PAUSA_ACTIVA");
        return intentFilter;
    }

    /**
     * Handles the server reply: it closes the progress dialog, then reads the "CLAVE_BROADCAST"
     * extra. A missing or empty extra, or one that fails to parse as JSON, sends the user straight
     * back to PrincipalActivity.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String accion = intent.getAction();
            if ("BROADCAST_FIN_PAUSA_ACTIVA".equals(accion)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                String data = intent.getStringExtra("CLAVE_BROADCAST");
                if(data == null || data.equals("")){
                    Intent intent_ = new Intent(getApplicationContext(), PrincipalActivity.class);
                    startActivity(intent_);
                    finish();
                    return;
                }
                JSONObject dataJSON;
                try {
                    dataJSON = new JSONObject(data);
                    procesarRespuestaEnvioMacro(dataJSON);
                } catch (JSONException e) {
                    Intent intent_ = new Intent(getApplicationContext(), PrincipalActivity.class);
                    startActivity(intent_);
                    finish();
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A non-null reply always ends on PrincipalActivity, whether it succeeds, is not "ok", or
     * throws, for example on a missing key. Only "ok" first marks the saved record with estado 1
     * and stores the server's id as idWeb. A null reply does nothing and leaves this screen open.
     */
    private void procesarRespuestaEnvioMacro(JSONObject respuesta) {
        if(respuesta != null){
            try {
                if(respuesta.getString("respuesta").equals("ok")){
                    JSONObject macro = respuesta.getJSONObject("macroAndroid");
                    // The server id is read from the nested "macroAndroid" object under the
                    // ENVIO_MACRO_ID key.
                    long macroAndroidId = macro.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroBO.estado = 1;
                    envioMacroBO.idWeb = macroAndroidId;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                    // Saves the same object again, which updates the row created before the
                    // request.
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

                    Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception ex){
                Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
                startActivity(intent);
                finish();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows a modal error asking the user to try again; the OK button's listener does nothing
     * beyond the dialog's own dismissal.
     */
    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle("Error");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
