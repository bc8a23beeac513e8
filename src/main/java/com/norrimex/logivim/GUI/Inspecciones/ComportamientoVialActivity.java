/*
 * Collects three road-behaviour answers (speed test, phone use, seatbelt) with optional
 * observations, adds them to the in-progress company inspection kept in ClassSharedPreferences,
 * and posts the whole inspection to the server through ComunicacionVolley. The send is
 * asynchronous: guardarInspeccion shows a progress dialog and fires the request, and the outcome
 * returns as a broadcast with action "BROADCAST_ENVIAR_INSPECCION_EMPRESA". The receiver hides the
 * dialog and passes the reply to procesarRespuesta, or to lanzarDialogoError when the reply is
 * empty or not JSON. A reply of "ok" opens FotoInspeccionActivity. Any failure first saves the
 * inspection to the local database with envio 2, then opens the same screen. validarDatos fills
 * the answer and observation fields that guardarInspeccion reads, so it must run before each send.
 */
package com.norrimex.logivim.GUI.Inspecciones;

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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComportamientoVialActivity extends AppCompatActivity {

    RadioButton radioButtonRalizadaVelocidad;
    RadioButton radioButtonNoRalizadaVelocidad;
    RadioButton radioButtonSiCelular;
    RadioButton radioButtonNoCelular;
    RadioButton radioButtonSiCinturon;
    RadioButton radioButtonNoCinturon;

    EditText editTextobsVelocidad;
    EditText editTextobsCelular;
    EditText editTextobsCinturon;

    /**
     * Coded answers: 0 means unanswered, 1 means the NoReali radio of the pair is checked, and 2
     * means the Realizado radio is checked. validarDatos resets and sets them on every click.
     */
    int velocidad;
    int celular;
    int cinturon = 0;

    /**
     * Observation text taken from each EditText, or "Sin Observación" when the field is empty. Set
     * only once the matching answer passes validation.
     */
    String obsVelocidad;
    String obsCelular;
    String obsCinturon = "";

    /**
     * Created in guardarInspeccion and handed back to Utilidades by the receiver so the same
     * dialog can be hidden. It stays null if a matching broadcast arrives before this instance has
     * sent anything.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comportamiento_vial);

        //Aquí se registran los Broadcast.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter());

        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    //*******************Recepción Broadcast

    private static IntentFilter makeGattUpdateIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();

        // This action must match the last argument passed to enviarDatosServidorActividad in
        // guardarInspeccion, or the reply will never reach this screen.
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA");

        return  intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("BROADCAST_ENVIAR_INSPECCION_EMPRESA".equals(intent.getAction())){
                Utilidades utilidades = new Utilidades();
                //1 oculta el diálogo de progreso
                utilidades.manejoDialogoProgreso(1, ComportamientoVialActivity.this, progressDialog);

                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty reply is treated as a failed send and goes to the offline-save dialog.
                if (respuesta.equals("")){
                    lanzarDialogoError();
                }
                else{
                    JSONObject result = null;
                    try {
                        // A reply that is not valid JSON throws JSONException and ends in the same
                        // offline-save dialog as an empty reply.
                        result = new JSONObject(respuesta);
                        procesarRespuesta(result);
                    }
                    catch (JSONException e) {
                        lanzarDialogoError();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Reads the "respuesta" key of the server reply. For example, {"respuesta":"ok"} opens
     * FotoInspeccionActivity, while {"respuesta":"error"} shows the error dialog. A missing key
     * makes getString throw, and the catch also shows the dialog.
     */
    private void procesarRespuesta(JSONObject result){
        if(result != null){
            try {
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = result.getString("respuesta");
                if (respuesta.equals("ok")){
                    Intent buenasPracticasActivity = new Intent(this, FotoInspeccionActivity.class);
                    startActivity(buenasPracticasActivity);
                    // Finishing removes this form from the back stack, so pressing Back does not
                    // return to an already-sent section.
                    finish();
                }
                else{
                    lanzarDialogoError();
                }
            }
                catch (Exception e){
                    lanzarDialogoError();
                    e.printStackTrace();
                }
        }
    }

    private void lanzarDialogoError(){
        // The dialog cannot be cancelled, so the user must press "Entendido". That button is the
        // only path that stores the inspection locally and moves on.
        AlertDialog.Builder builderInformacion = new AlertDialog.Builder(this,R.style.yourDialog);
        builderInformacion.setTitle("Atención");
        builderInformacion.setCancelable(false);
        builderInformacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderInformacion.setMessage("La inspección se guardará de manera local, cuando tenga conexión a internet será sincronizada a la empresa");
        builderInformacion.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
                // Reads back the copy that guardarInspeccion wrote to preferences, so it already
                // holds this screen's answers.
                HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO = prefs.getInspeccionEmpresa();
                //Marco el envío 2 para indicar que no fue enviado.
                historicoInspeccionEmpresaBO.setEnvio(2);

                //Solo para guardar la fecha y placa.
                prefs.setFechaFotoInspeccion(historicoInspeccionEmpresaBO.getFechaInspeccion());
                prefs.setPlacaFotoInspeccion(historicoInspeccionEmpresaBO.getPlaca());

                //Guardo en la base de datos
                HistoricoInspeccionBusiness historicoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
                try {
                    // The in-progress inspection is cleared only after the database write returns
                    // normally. If the write throws, the stack trace is printed, the inspection
                    // stays in preferences, and the user remains on this screen.
                    historicoInspeccionBusiness.crearActualizarHistoricoInspeccion(historicoInspeccionEmpresaBO);
                    prefs.limpiarInspeccionEmpresa();
                    Intent inspeccionEmpresaActivity = new Intent(ComportamientoVialActivity.this, FotoInspeccionActivity.class);
                    startActivity(inspeccionEmpresaActivity);
                    finish();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialogoInformacion = builderInformacion.create();
        dialogoInformacion.show();
    }

    /**
     * Binds the observation fields and the radio pairs used by validarDatos. It also wires the
     * send button to validate first, then either send or show a toast with the first unanswered
     * question.
     */
    private void configurarVistas(){
        editTextobsVelocidad = (EditText) findViewById(R.id.editTextObs_Veloc);
        editTextobsCelular = (EditText) findViewById(R.id.editTextObs_Celular);
        editTextobsCinturon = (EditText) findViewById(R.id.editTextObs_Cinturon);

        radioButtonRalizadaVelocidad = (RadioButton) findViewById(R.id.radioButtonRealizado_Veloc);
        radioButtonNoRalizadaVelocidad = (RadioButton) findViewById(R.id.radioButtonNoReali_Veloc);

        radioButtonSiCelular = (RadioButton) findViewById(R.id.radioButtonRealizado_Celular);
        radioButtonNoCelular = (RadioButton) findViewById(R.id.radioButtonNoReali_Celular);

        radioButtonSiCinturon = (RadioButton) findViewById(R.id.radioButtonRealizado_Cinturon);
        radioButtonNoCinturon = (RadioButton) findViewById(R.id.radioButtonNoReali_Cinturon);

        Button buttonEnviar = (Button) findViewById(R.id.buttonEnviarComportamientoVial);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String respuesta = validarDatos();
                // validarDatos returns the literal "OK" when every question is answered; otherwise
                // it returns the message to display.
                if(respuesta.equals("OK")){
                    guardarInspeccion();
                }
                else{
                    Toast.makeText(ComportamientoVialActivity.this, respuesta, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Guardo los datos de la inspección y los envío al servidor
    private void guardarInspeccion(){
        Utilidades utilidades = new Utilidades();
        //2 muestra el diálogo de progreso
        progressDialog = utilidades.manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
        // Loads the inspection built by earlier screens. This method only adds the road-behaviour
        // section to it.
        HistoricoInspeccionEmpresaBO inspeccionEmpresaBO = prefs.getInspeccionEmpresa();

        // comportamientoVial is set to 1 whatever the three answers are, and it is also sent to
        // the server.
        inspeccionEmpresaBO.setComportamientoVial(1);
        inspeccionEmpresaBO.setRadarVelocidad(velocidad);
        inspeccionEmpresaBO.setObsRadarVelocidad(obsVelocidad);
        inspeccionEmpresaBO.setCelular(celular);
        inspeccionEmpresaBO.setObsCelular(obsCelular);
        inspeccionEmpresaBO.setCinturon(cinturon);
        inspeccionEmpresaBO.setObsCinturon(obsCinturon);

        // The updated inspection is written back before the request is sent. If the send fails,
        // lanzarDialogoError reloads this copy from preferences, including these answers.
        prefs.setInspeccionEmpreas(inspeccionEmpresaBO);

        // Every field of the inspection goes into the request as a string. Numbers are converted
        // with Integer, Long or Double toString, so a latitude of 4.5 is sent as "4.5".
        HashMap<String, String> parametros = new HashMap<String, String>();

        parametros.put(Constantes.INSPECCION_EMPRESA_ID, Integer.toString(inspeccionEmpresaBO.getId()));
        parametros.put(Constantes.INSPECCION_EMPRESA_ID_WEB, Long.toString(inspeccionEmpresaBO.getIdWeb()));
        parametros.put(Constantes.INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(inspeccionEmpresaBO.getIdInspector()));

        parametros.put(Constantes.INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(inspeccionEmpresaBO.getTipoInspeccion()));
        parametros.put(Constantes.INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(inspeccionEmpresaBO.getTipoCarga()));
        parametros.put(Constantes.INSPECCION_EMPRESA_PLACA, inspeccionEmpresaBO.getPlaca());
        parametros.put(Constantes.INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(inspeccionEmpresaBO.getCodigoAutorizacionManifieto()));
        parametros.put(Constantes.INSPECCION_EMPRESA_DEFECTO, Integer.toString(inspeccionEmpresaBO.getDefecto()));
        parametros.put(Constantes.INSPECCION_EMPRESA_DETALLE_DEFECTO, Long.toString(inspeccionEmpresaBO.getDetalleDefecto()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_DEFECTO, inspeccionEmpresaBO.getObservacionesDefecto());

        parametros.put(Constantes.INSPECCION_EMPRESA_LATITUD, Double.toString(inspeccionEmpresaBO.getLatitud()));
        parametros.put(Constantes.INSPECCION_EMPRESA_LONGITIU, Double.toString(inspeccionEmpresaBO.getLongitud()));
        parametros.put(Constantes.INSPECCION_EMPRESA_FECHAS_INSPECCION, inspeccionEmpresaBO.getFechaInspeccion());

        parametros.put(Constantes.INSPECCION_EMPRESA_ALCOHOL, Integer.toString(inspeccionEmpresaBO.getAlcoholimetria()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ALCOHOL, inspeccionEmpresaBO.getObsAlcoholimetria());

        parametros.put(Constantes.INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(inspeccionEmpresaBO.getRadarVelocidad()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_VELOCIDAD, inspeccionEmpresaBO.getObsRadarVelocidad());

        parametros.put(Constantes.INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(inspeccionEmpresaBO.getSensibilizacion()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_SENSIBILIZACION, inspeccionEmpresaBO.getObsSensibilizacion());

        parametros.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA, Integer.toString(inspeccionEmpresaBO.getComportamientoRuta()));

        parametros.put(Constantes.INSPECCION_EMPRESA_CONDUCTOR, Integer.toString(inspeccionEmpresaBO.getConductor()));

        parametros.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL, Integer.toString(inspeccionEmpresaBO.getComportamientoVial()));

        parametros.put(Constantes.INSPECCION_EMPRESA_REVISION_CABINA, Integer.toString(inspeccionEmpresaBO.getRevisionCabina()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_REV_CABINA, inspeccionEmpresaBO.getObsRevisionCabina());

        parametros.put(Constantes.INSPECCION_EMPRESA_ORDEN_ASEO, Integer.toString(inspeccionEmpresaBO.getOrdenAseo()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ORDEN_ASEO, inspeccionEmpresaBO.getObsOrdenAseo());

        parametros.put(Constantes.INSPECCION_EMPRESA_FUMAR, Integer.toString(inspeccionEmpresaBO.getFumar()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_FUMAR, inspeccionEmpresaBO.getObsFumar());

        parametros.put(Constantes.INSPECCION_EMPRESA_ACOMPANANTE, Integer.toString(inspeccionEmpresaBO.getAcompanante()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ACOMPANTE, inspeccionEmpresaBO.getObsAcompanante());

        parametros.put(Constantes.INSPECCION_EMPRESA_DROGAS, Integer.toString(inspeccionEmpresaBO.getDrogas()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_DROGAS, inspeccionEmpresaBO.getObsDrogas());

        parametros.put(Constantes.INSPECCION_EMPRESA_ASC_DESC, Integer.toString(inspeccionEmpresaBO.getAscensoDescenso()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ASC_DESC, inspeccionEmpresaBO.getObsAscensoDescenso());

        parametros.put(Constantes.INSPECCION_EMPRESA_CELULAR, Integer.toString(inspeccionEmpresaBO.getCelular()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_CELULAR, inspeccionEmpresaBO.getObsCelular());

        parametros.put(Constantes.INSPECCION_EMPRESA_CINTURON, Integer.toString(inspeccionEmpresaBO.getCinturon()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_CINTURON, inspeccionEmpresaBO.getObsCinturon());

        parametros.put(Constantes.INSPECCION_EMPRESA_OTROS, inspeccionEmpresaBO.getOtros());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();

        // The call returns immediately. The result comes back later as a broadcast with the given
        // action and is handled by broadcastReceiver.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa", parametros, getApplicationContext(), "BROADCAST_ENVIAR_INSPECCION_EMPRESA");
    }

    private String validarDatos(){
        // The answers are reset on every call so that an answer from an earlier click cannot
        // satisfy a question that is now unchecked.
        velocidad = 0;
        celular = 0;
        cinturon = 0;

        if(radioButtonRalizadaVelocidad.isChecked()){
            velocidad = 2;
        }
        // This check runs after the Realizado one, so if both radios were checked the value would
        // end as 1.
        if (radioButtonNoRalizadaVelocidad.isChecked()){
            velocidad = 1;
        }
        // Questions are checked in a fixed order: speed, phone, then seatbelt. The first
        // unanswered one returns its message at once. For example, with speed set to Realizado and
        // no phone answer, velocidad becomes 2, obsVelocidad gets a value, the phone message is
        // returned, and cinturon stays 0.
        if (velocidad == 0){
            return  "Seleccione una opción en el test de velocidad";
        }
        else{
            if (editTextobsVelocidad.getText().toString().isEmpty()){
                // An empty observation is replaced by "Sin Observación", so the server never
                // receives an empty string for an answered question.
                obsVelocidad = "Sin Observación";
            }
            else{
                obsVelocidad = editTextobsVelocidad.getText().toString();
            }
        }
        if(radioButtonSiCelular.isChecked()){
            celular = 2;
        }
        if(radioButtonNoCelular.isChecked()){
            celular = 1;
        }
        // Same rule as for speed: 2 for the Realizado radio, 1 for NoReali, and 0 stops validation
        // with the phone-question message.
        if (celular == 0){
            return "Seleccione una opción para la pregunta del conductor con celular";
        }
        else{
            if(editTextobsCelular.getText().toString().isEmpty()){
                obsCelular = "Sin Observación";
            }
            else{
                obsCelular = editTextobsCelular.getText().toString();
            }
        }
        if(radioButtonSiCinturon.isChecked()){
            cinturon = 2;
        }
        if(radioButtonNoCinturon.isChecked()){
            cinturon = 1;
        }
        // The seatbelt question is checked last. Only when it also passes does the method reach
        // "OK".
        if(cinturon == 0){
            return "Seleccione una opción para la pregunta del conductor con cinturon";
        }
        else{
            if(editTextobsCinturon.getText().toString().isEmpty()){
                obsCinturon = "Sin Observación";
            }
            else{
                obsCinturon = editTextobsCinturon.getText().toString();
            }
        }
        // Reaching this line means all three answers are 1 or 2 and all three observation fields
        // are set, which guardarInspeccion relies on.
        return "OK";
    }


}
