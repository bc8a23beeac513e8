/*
 * Collects the route-behaviour section of a company inspection: six yes/no questions, each with a
 * required observation, checked by validarDatos when the send button is pressed. Valid answers are
 * merged into the pending inspection held in ClassSharedPreferences and posted to the server
 * through ComunicacionVolley, which answers later by broadcast. The receiver registered in
 * onCreate parses that reply. An "ok" answer opens TestVelocidadActivity. An empty, unparseable or
 * non-ok reply shows a dialog that saves the inspection in local history instead. The progress
 * dialog field links the send with the receiver that handles its reply.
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

import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.HSEQ.HseqVialActivity;
import com.norrimex.logivim.GUI.HSEQ.TestVelocidadActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComportamientoRutaActivity extends AppCompatActivity {
    /**
     * Created in guardarInspeccion and handed to manejoDialogoProgreso with mode 1 when a reply
     * broadcast arrives; it is null until the first send.
     */
    ProgressDialog progressDialog;

    /**
     * As validarDatos reads them, editTextobsCabina carries the phone observation, editTextobsAseo
     * the seat-belt observation and editTextUniforme the uniform observation.
     */
    EditText editTextobsCabina;
    EditText editTextobsAseo;
    EditText editTextobsFumar;
    EditText editTextobsAcomp;
    EditText editTextVelocidad;
    EditText editTextUniforme;

    /**
     * One yes/no pair per question; validarDatos turns each pair into a single code.
     */
    RadioButton radioButtonRalizadaCelular;
    RadioButton radioButtonNoRalizadaCelular;
    RadioButton radioButtonRalizadaCinturon;
    RadioButton radioButtonNoRalizadaCinturon;
    RadioButton radioButtonSiFumar;
    RadioButton radioButtonNoFumar;
    RadioButton radioButtonSiAcomp;
    RadioButton radioButtonNoAcomp;
    RadioButton radioButtonRalizadaVelocidad;
    RadioButton radioButtonNoRalizadaVelocidad;
    RadioButton radioButtonSiUniforme;
    RadioButton radioButtonNoUniforme;

    /**
     * Answer codes set by validarDatos: 2 for the first button of a pair, 1 for the second, and 0
     * when neither is checked.
     */
    int celular;
    int cinturon;
    int fumar;
    int acompanante = 0;
    String obsAcomp = "";
    int uniforme = 0;
    String obsUniforme = "";
    int velocidad;

    /**
     * Observation texts, null until validarDatos reaches and accepts the matching box.
     */
    String obsCelular;
    String obsCinturon;
    String obsFumar;
    String obsVelocidad;


    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comportamiento_ruta);
        // Registered before the form is built and kept until onDestroy, so a reply to a send
        // started here is received for as long as the activity lives. RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering these actions.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),

                Context.RECEIVER_NOT_EXPORTED);

        configurarVistas();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
    /**
     * Lists the two actions the receiver handles: the reply to the inspection send and the reply
     * to a photo upload.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA");
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_INSPECCION");
        return intentFilter;
    }

    /**
     * Reached only with a parsed server reply. A "respuesta" of "ok" moves on to
     * TestVelocidadActivity and closes this screen. Any other value, or a missing key that makes
     * getString throw, falls back to the local-save dialog. A null reply does nothing and leaves
     * the user on the form.
     */
    private void procesarRespuesta(JSONObject response){

        if(response != null){
            try {


                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                if(response.getString("respuesta").equals("ok")) {

                    Intent intent = new Intent(this, TestVelocidadActivity.class);

                    startActivity(intent);
                    finish();

                }else{
                    lanzarDialogoError();
                }

            } catch (Exception e) {
                lanzarDialogoError();
                e.printStackTrace();
            }
        }

    }
    /**
     * Fallback used when the server does not accept the inspection. The dialog cannot be
     * cancelled, so the user must press the button. That marks the stored inspection with envio 2,
     * records its date and plate as the photo keys, saves it in local history, clears the pending
     * copy and moves to TestVelocidadActivity.
     */
    private void lanzarDialogoError(){


        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("La inspección se guardará de manera local, cuando tenga conexión a internet será sincronizada a la empresa");
        builder.setPositiveButton("Entendido",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                HistoricoInspeccionEmpresaBO inspeccionEmpresa = classSharedPreferences.getInspeccionEmpresa();

                inspeccionEmpresa.setEnvio(2);
                classSharedPreferences.setFechaFotoInspeccion(inspeccionEmpresa.getFechaInspeccion());
                classSharedPreferences.setPlacaFotoInspeccion(inspeccionEmpresa.getPlaca());

                HistoricoInspeccionBusiness historicoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());

                // If saving throws, the stack trace is printed and the user stays here. The
                // pending copy is then kept, because limpiarInspeccionEmpresa runs only after a
                // successful save.
                try {
                    historicoInspeccionBusiness.crearActualizarHistoricoInspeccion(inspeccionEmpresa);
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    Intent intent = new Intent(ComportamientoRutaActivity.this, TestVelocidadActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.create().show();
    }

    /**
     * Stores a local photo record for the given mac, date, plate and container, with zero ids and
     * state 2. Any failure from the business layer is ignored, so the caller always continues.
     */
    private void guardarFotoInspeccion(String mac, String fecha, String placa, String contenedor){

        FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0,0L,mac,fecha,placa,contenedor,2);


        try {
            new FotoInspeccionBusiness(getApplicationContext()).crearActualizarFotoInspeccion(fotoInspeccionBO);
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views and wires the send button. Validation runs first, and only the exact string
     * "OK" leads to guardarInspeccion. Any other result is a message shown in a short toast.
     */
    private void configurarVistas(){
        editTextobsCabina = (EditText)findViewById(R.id.editTextObs_RvCab);
        editTextobsAseo = (EditText)findViewById(R.id.editTextObs_Aseo);
        editTextobsFumar = (EditText)findViewById(R.id.editTextObs_Fumar);
        editTextobsAcomp = (EditText)findViewById(R.id.editTextObs_Acomp);
        editTextVelocidad = (EditText)findViewById(R.id.editTextObs_Veloc);
        editTextUniforme = (EditText)findViewById(R.id.editTextObs_Uniforme);

        radioButtonRalizadaCelular = (RadioButton)findViewById(R.id.radioButtonRealizado_RvCab);
        radioButtonNoRalizadaCelular = (RadioButton)findViewById(R.id.radioButtonNoReali_RvCab);
        radioButtonRalizadaCinturon = (RadioButton)findViewById(R.id.radioButtonRealizado_Aseo);
        radioButtonNoRalizadaCinturon = (RadioButton)findViewById(R.id.radioButtonNoReali_Aseo);
        radioButtonSiFumar = (RadioButton)findViewById(R.id.radioButtonRealizado_Fumar);
        radioButtonNoFumar = (RadioButton)findViewById(R.id.radioButtonNoReali_Fumar);
        radioButtonSiAcomp = (RadioButton)findViewById(R.id.radioButtonRealizado_Acomp);
        radioButtonNoAcomp = (RadioButton)findViewById(R.id.radioButtonNoReali_Acomp);
        radioButtonRalizadaVelocidad = (RadioButton)findViewById(R.id.radioButtonRealizado_Veloc);
        radioButtonNoRalizadaVelocidad = (RadioButton)findViewById(R.id.radioButtonNoReali_Veloc);
        radioButtonSiUniforme = (RadioButton)findViewById(R.id.radioButtonRealizado_Unifo);
        radioButtonNoUniforme = (RadioButton)findViewById(R.id.radioButtonNoReali_Unifo);
        Button buttonComportamientoRuta = (Button)findViewById(R.id.buttonEnviarComportamientoRuta);


        buttonComportamientoRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valida = validarDatos();
                if(valida.equals("OK")){
                    guardarInspeccion();
                }else{
                    Toast.makeText(ComportamientoRutaActivity.this, valida, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the validated answers into the pending inspection kept in preferences, writes it
     * back, then posts the inspection's fields to the server. The call returns at once; the reply
     * arrives later as a BROADCAST_ENVIAR_INSPECCION_EMPRESA broadcast. It relies on validarDatos
     * having run just before, because the answer fields are read as they stand.
     */
    private void guardarInspeccion(){

        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2,this,null);

        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        HistoricoInspeccionEmpresaBO inspeccionEmpresa = preferences.getInspeccionEmpresa();

        // Flags this section as filled in. The speed answer goes into the radar-velocidad fields
        // and the uniform answer into the orden-aseo fields.
        inspeccionEmpresa.setComportamientoRuta(1);
        inspeccionEmpresa.setCelular(celular);
        inspeccionEmpresa.setObsCelular(obsCelular);
        inspeccionEmpresa.setCinturon(cinturon);
        inspeccionEmpresa.setObsCinturon(obsCinturon);
        inspeccionEmpresa.setFumar(fumar);
        inspeccionEmpresa.setObsFumar(obsFumar);
        inspeccionEmpresa.setAcompanante(acompanante);
        inspeccionEmpresa.setObsAcompanante(obsAcomp);

        inspeccionEmpresa.setRadarVelocidad(velocidad);
        inspeccionEmpresa.setObsRadarVelocidad(obsVelocidad);
        inspeccionEmpresa.setOrdenAseo(uniforme);
        inspeccionEmpresa.setObsOrdenAseo(obsUniforme);

        // Saved before the request, so the local-save path in lanzarDialogoError finds these
        // answers if the send fails.
        preferences.setInspeccionEmpreas(inspeccionEmpresa);

        // Every value is sent as a string. Numbers go through toString, and text fields are passed
        // as read from the stored inspection, including those set by earlier screens.
        HashMap<String,String> parametros = new HashMap<String, String>();

        parametros.put(Constantes.INSPECCION_EMPRESA_ID, Integer.toString(inspeccionEmpresa.getId()));
        parametros.put(Constantes.INSPECCION_EMPRESA_ID_WEB, Long.toString(inspeccionEmpresa.getIdWeb()));
        parametros.put(Constantes.INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(inspeccionEmpresa.getIdInspector()));
        parametros.put(Constantes.INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(inspeccionEmpresa.getTipoInspeccion()));
        parametros.put(Constantes.INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(inspeccionEmpresa.getTipoCarga()));
        parametros.put(Constantes.INSPECCION_EMPRESA_PLACA, inspeccionEmpresa.getPlaca());
        parametros.put(Constantes.INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(inspeccionEmpresa.getCodigoAutorizacionManifieto()));
        parametros.put(Constantes.INSPECCION_EMPRESA_DEFECTO, Integer.toString(inspeccionEmpresa.getDefecto()));
        parametros.put(Constantes.INSPECCION_EMPRESA_DETALLE_DEFECTO, Long.toString(inspeccionEmpresa.getDetalleDefecto()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_DEFECTO, inspeccionEmpresa.getObservacionesDefecto());
        parametros.put(Constantes.INSPECCION_EMPRESA_LATITUD, Double.toString(inspeccionEmpresa.getLatitud()));
        parametros.put(Constantes.INSPECCION_EMPRESA_LONGITIU, Double.toString(inspeccionEmpresa.getLongitud()));
        parametros.put(Constantes.INSPECCION_EMPRESA_FECHAS_INSPECCION, inspeccionEmpresa.getFechaInspeccion());
        parametros.put(Constantes.INSPECCION_EMPRESA_ALCOHOL, Integer.toString(inspeccionEmpresa.getAlcoholimetria()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ALCOHOL, inspeccionEmpresa.getObsAlcoholimetria());
        parametros.put(Constantes.INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(inspeccionEmpresa.getRadarVelocidad()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_VELOCIDAD, inspeccionEmpresa.getObsRadarVelocidad());
        parametros.put(Constantes.INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(inspeccionEmpresa.getSensibilizacion()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_SENSIBILIZACION, inspeccionEmpresa.getObsSensibilizacion());
        parametros.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA, Integer.toString(inspeccionEmpresa.getComportamientoRuta()));
        parametros.put(Constantes.INSPECCION_EMPRESA_CONDUCTOR, Integer.toString(inspeccionEmpresa.getConductor()));
        parametros.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL, Integer.toString(inspeccionEmpresa.getComportamientoVial()));
        parametros.put(Constantes.INSPECCION_EMPRESA_REVISION_CABINA, Integer.toString(inspeccionEmpresa.getRevisionCabina()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_REV_CABINA, inspeccionEmpresa.getObsRevisionCabina());
        parametros.put(Constantes.INSPECCION_EMPRESA_ORDEN_ASEO, Integer.toString(inspeccionEmpresa.getOrdenAseo()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ORDEN_ASEO, inspeccionEmpresa.getObsOrdenAseo());
        parametros.put(Constantes.INSPECCION_EMPRESA_FUMAR, Integer.toString(inspeccionEmpresa.getFumar()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_FUMAR, inspeccionEmpresa.getObsFumar());
        parametros.put(Constantes.INSPECCION_EMPRESA_ACOMPANANTE, Integer.toString(inspeccionEmpresa.getAcompanante()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ACOMPANTE, inspeccionEmpresa.getObsAcompanante());
        parametros.put(Constantes.INSPECCION_EMPRESA_DROGAS, Integer.toString(inspeccionEmpresa.getDrogas()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_DROGAS, inspeccionEmpresa.getObsDrogas());
        parametros.put(Constantes.INSPECCION_EMPRESA_ASC_DESC, Integer.toString(inspeccionEmpresa.getAscensoDescenso()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_ASC_DESC, inspeccionEmpresa.getObsAscensoDescenso());
        parametros.put(Constantes.INSPECCION_EMPRESA_CELULAR, Integer.toString(inspeccionEmpresa.getCelular()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_CELULAR, inspeccionEmpresa.getObsCelular());
        parametros.put(Constantes.INSPECCION_EMPRESA_CINTURON, Integer.toString(inspeccionEmpresa.getCinturon()));
        parametros.put(Constantes.INSPECCION_EMPRESA_OBS_CINTURON, inspeccionEmpresa.getObsCinturon());
        parametros.put(Constantes.INSPECCION_EMPRESA_OTROS, inspeccionEmpresa.getOtros());


        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();

        // The last argument names the broadcast action that carries the reply; it must match an
        // action in makeGattUpdateIntentFilter, or the reply is never handled.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa",parametros,
                getApplicationContext(),"BROADCAST_ENVIAR_INSPECCION_EMPRESA");


    }
    // Cada pregunta: 2 = sí/realizado, 1 = no, 0 = sin responder
    private String validarDatos(){
        // Codes are reset on each call, so an earlier press with a different selection cannot
        // leave a stale answer. Questions are checked in screen order: speed, uniform, phone, seat
        // belt, smoking, companion. The first gap stops validation and its message is returned.
        // For example, with speed set to the first option and an observation typed but no uniform
        // choice, velocidad becomes 2, obsVelocidad is set, and the uniform message comes back.
        velocidad = 0;
        celular = 0;
        cinturon = 0;
        fumar = 0;
        acompanante = 0;
        uniforme = 0;
        // If both buttons of a pair were checked, the later assignment wins, giving 1.
        if(radioButtonRalizadaVelocidad.isChecked()) velocidad = 2;
        if(radioButtonNoRalizadaVelocidad.isChecked()) velocidad = 1;
        if(velocidad == 0) return "Seleccione una opción en el test de velocidad";

        // A blank box fails, but whitespace alone passes, since isEmpty does not trim.
        if(editTextVelocidad.getText().toString().isEmpty()) return "Ingrese una observación en el test de velocidad";
        obsVelocidad = editTextVelocidad.getText().toString();

        if(radioButtonSiUniforme.isChecked()) uniforme = 2;
        if(radioButtonNoUniforme.isChecked()) uniforme = 1;
        if(uniforme == 0) return "Seleccione una opción para el porte del uniforme";

        if(editTextUniforme.getText().toString().isEmpty()) return "Ingrese una observación para el porte del uniforme";
        obsUniforme = editTextUniforme.getText().toString();


        if(radioButtonRalizadaCelular.isChecked()) celular = 2;
        if(radioButtonNoRalizadaCelular.isChecked()) celular = 1;
        if(celular == 0) return "Seleccione una opción de revisión del celular";

        if(editTextobsCabina.getText().toString().isEmpty()) return "Ingrese una observación para la revisión del celular";
        obsCelular = editTextobsCabina.getText().toString();

        if(radioButtonRalizadaCinturon.isChecked()) cinturon = 2;
        if(radioButtonNoRalizadaCinturon.isChecked()) cinturon = 1;
        if(cinturon == 0) return "Seleccione una opción de verificación del cinturón";

        if(editTextobsAseo.getText().toString().isEmpty()) return "Ingrese una observación para la revisión del cinturón";
        obsCinturon = editTextobsAseo.getText().toString();

        if(radioButtonSiFumar.isChecked()) fumar = 2;
        if(radioButtonNoFumar.isChecked()) fumar = 1;
        if(fumar == 0) return "Seleccione una opción para la pregunta del conductor fumando";

        if(editTextobsFumar.getText().toString().isEmpty()) return "Ingrese una observación para la pregunta del conductor fumando";
        obsFumar = editTextobsFumar.getText().toString();

        if(radioButtonSiAcomp.isChecked()) acompanante = 2;
        if(radioButtonNoAcomp.isChecked()) acompanante = 1;
        if(acompanante == 0) return "Seleccione una opción para la pregunta del acompañante del conductor";

        if(editTextobsAcomp.getText().toString().isEmpty()) return "Ingrese una observación para la pregunta del acompañante del conductor";
        obsAcomp = editTextobsAcomp.getText().toString();


        return "OK";
    }

    /**
     * Handles the two reply broadcasts. For the inspection send, it first hands the progress
     * dialog to manejoDialogoProgreso. An empty message then goes straight to the local-save
     * dialog. Any other text is parsed as JSON, and text that is not valid JSON also leads to the
     * local-save dialog.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_ENVIAR_INSPECCION_EMPRESA".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,ComportamientoRutaActivity.this,progressDialog);
                // The reply body is carried in the CLAVE_BROADCAST extra.
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");

                if(mensaje.equals("")){
                    lanzarDialogoError();
                }else{
                    try {
                        JSONObject response = new JSONObject(mensaje);
                        procesarRespuesta(response);
                    } catch (JSONException e) {
                        lanzarDialogoError();
                        e.printStackTrace();
                    }
                }

            }

            // Checked on its own rather than as else-if; an intent carries one action, so at most
            // one branch runs. Both outcomes of a photo upload, ERROR_IMAGEN or anything else,
            // open HseqVialActivity and close this screen.
            if ("BROADCAST_UPLOAD_FOTO_INSPECCION".equals((action))){
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,ComportamientoRutaActivity.this,progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");

                if(mensaje.equals("ERROR_IMAGEN")){
                    Intent intent1 = new Intent(ComportamientoRutaActivity.this, HseqVialActivity.class);
                    startActivity(intent1);
                    finish();
                }else{
                    Intent intent1 = new Intent(ComportamientoRutaActivity.this, HseqVialActivity.class);
                    startActivity(intent1);
                    finish();

                }
            }
        }
    };

}
