/*
 * Collects the driver section of a company inspection (alcohol test, fatigue test, sensitization,
 * ascent/descent), merges it into the inspection held in ClassSharedPreferences and sends the
 * whole record to the server. A button click runs validarDatos; only on "OK" does
 * guardarInspeccion store the answers and post them through ComunicacionVolley, naming the
 * broadcast action that the receiver registered in onCreate listens for. The reply decides the
 * next step: a "respuesta" of "ok" opens FirmaConductorActivity at once, while an empty,
 * unparsable or other reply goes through lanzarDialogoError, which first writes the record to the
 * local history. FirmaConductorActivity receives the plate and date captured when the answers were
 * saved.
 */
package com.norrimex.logivim.GUI.HSEQ;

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

public class ConductorInspeccionActivity extends AppCompatActivity {

    EditText editTextobsAlc, editTextobsDrogas, editTextobsSenc, editTextobsAscDesc;
    RadioButton radioButtonPosAlcohol, radioButtonNegAlcohol, radioButtonNoReaAlcohol,
                radioButtonRealizadaDrogas, radioButtonNoReaDrogas, radioButtonRalizadaSensibilizacion,
                radioButtonNoRalizadaSensibilizacon, radioButtonRalizadaAscDesc,
                radioButtonNoRalizadaAscDec;

    /**
     * validarDatos writes the observations and codes, and guardarInspeccion writes placaInspeccion
     * and fechaInspeccion; the plate and date are read later, when the server reply or the error
     * dialog starts FirmaConductorActivity.
     */
    String obsAlcohol, obsFatiga, obsSensibilizacion, fechaInspeccion, placaInspeccion, obsAscDesc;
    int alcohol, fatiga, sensibilizacion, ascensoDescenso;
    ProgressDialog progressDialog;

    /**
     * Gives ascent/descent a code of 0 and an empty observation before validarDatos ever runs.
     */
    public ConductorInspeccionActivity() {
        ascensoDescenso = 0;
        obsAscDesc = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor_inspeccion);

        // The receiver is not exported, so only broadcasts sent from within the app reach it. It
        // must be registered before the send button can be pressed, since the server reply arrives
        // only as this broadcast.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),
                Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(broadcastReceiver);
    }

    //Filtro para el registro de acciones
    private static IntentFilter makeGattUpdateIntentFilter() {
        // This action must match both the action name passed to enviarDatosServidorActividad and
        // the one checked in onReceive; if they drift apart the reply is never delivered and the
        // progress dialog is never handed back.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA");
        return intentFilter;
    }

    //Proceso sí el envió de la inspección fue exitoso
    private void procesarRespuesta(JSONObject datosJSON){
        if (datosJSON != null){
            try{
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = datosJSON.getString("respuesta");

                // The match is exact and case-sensitive: {"respuesta":"ok"} opens the signature
                // screen, {"respuesta":"OK"} or any other value opens the local-save dialog, and a
                // missing key throws JSONException, which the catch below also turns into the
                // dialog.
                if (respuesta.equals("ok")){
                    Intent intent = new Intent(this, FirmaConductorActivity.class);
                    intent.putExtra("PLACA", placaInspeccion);
                    intent.putExtra("FECHA", fechaInspeccion);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so Back from the signature
                    // screen does not return to the submitted form.
                    finish();
                }else {
                    lanzarDialogoError();
                }

            } catch (Exception e){
                lanzarDialogoError();
                e.printStackTrace();
            }

        }
    }


    //Método para lanzar dialogo de error al enviar la inspección de la empresa
    private void lanzarDialogoError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Atención");
        // The dialog cannot be dismissed without its button, so the user can only leave it through
        // the local save below.
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("La inspección se guardará de manera local, cuando tenga conexión a internet será sincronizada a la empresa");
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // Reads the record back from shared preferences, which already holds the driver
                // answers that guardarInspeccion stored before sending; envio is set to 2 on it
                // before it is written to the local history.
                HistoricoInspeccionEmpresaBO inspeccionEmpresaBO = sharedPreferences.getInspeccionEmpresa();
                inspeccionEmpresaBO.setEnvio(2);
                // The plate and date of this record are copied into the photo-inspection keys
                // while the record is still held in preferences.
                sharedPreferences.setFechaFotoInspeccion(inspeccionEmpresaBO.getFechaInspeccion());
                sharedPreferences.setPlacaFotoInspeccion(inspeccionEmpresaBO.getPlaca());

                HistoricoInspeccionBusiness inspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());

                try {

                    // Persisting comes before clearing the preference copy: if
                    // crearActualizarHistoricoInspeccion throws, the catch only prints, the copy
                    // in preferences survives and the activity stays open with the dialog gone.
                    inspeccionBusiness.crearActualizarHistoricoInspeccion(inspeccionEmpresaBO);
                    sharedPreferences.limpiarInspeccionEmpresa();
                    Intent intent = new Intent(ConductorInspeccionActivity.this, FirmaConductorActivity.class);
                    // Uses the fields captured by guardarInspeccion, which hold the same plate and
                    // date as the record just saved.
                    intent.putExtra("PLACA", placaInspeccion);
                    intent.putExtra("FECHA", fechaInspeccion);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    //Método para inicializar las vistas de la actividad
    private void configurarVistas(){
        editTextobsAlc = (EditText) findViewById(R.id.editTextObs_Alch);
        editTextobsDrogas = (EditText) findViewById(R.id.editTextObs_Drogas);
        editTextobsSenc = (EditText) findViewById(R.id.editTextObs_Sensi);
        editTextobsAscDesc = (EditText) findViewById(R.id.editTextObs_AscDes);

        radioButtonPosAlcohol = (RadioButton) findViewById(R.id.radioButtonPos_Alch);
        radioButtonNegAlcohol = (RadioButton) findViewById(R.id.radioButtonNega_Alch);
        radioButtonNoReaAlcohol = (RadioButton) findViewById(R.id.radioButtonNoReali_Alch);
        radioButtonRealizadaDrogas = (RadioButton) findViewById(R.id.radioButtonRealizada_Drogas);
        radioButtonNoReaDrogas = (RadioButton) findViewById(R.id.radioButtonNoReali_Drogas);
        radioButtonRalizadaSensibilizacion = (RadioButton) findViewById(R.id.radioButtonRealizado_Sensi);
        radioButtonNoRalizadaSensibilizacon = (RadioButton) findViewById(R.id.radioButtonNoReali_Sensi);
        radioButtonRalizadaAscDesc = (RadioButton) findViewById(R.id.radioButtonRealizado_AscDes);
        radioButtonNoRalizadaAscDec = (RadioButton) findViewById(R.id.radioButtonNoReali_AscDes);

        Button buttonEnviarInspeccion = (Button) findViewById(R.id.buttonEnviarInspConductor);
        // Each click re-validates the whole form; only the exact string "OK" starts a save, and
        // any other string is itself the message shown to the user.
        buttonEnviarInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resultado = validarDatos();
                if (resultado.equals("OK")){
                    guardarInspeccion();
                }else {
                    Toast.makeText(ConductorInspeccionActivity.this, resultado, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //Guardar los datos de la inspección
    private void guardarInspeccion(){
        Utilidades utilidades = new Utilidades();
        // The returned dialog is kept in progressDialog so the receiver can hand it back to
        // manejoDialogoProgreso with mode 1 when the reply arrives.
        progressDialog = utilidades.manejoDialogoProgreso(2, this, null);
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Starts from the inspection already kept in shared preferences (vehicle, inspector,
        // defects, location and other sections) and overwrites only the driver part; conductor is
        // always set to 1 here.
        HistoricoInspeccionEmpresaBO inspeccionEmpresaBO = sharedPreferences.getInspeccionEmpresa();

        inspeccionEmpresaBO.setConductor(1);
        inspeccionEmpresaBO.setAlcoholimetria(alcohol);
        inspeccionEmpresaBO.setObsAlcoholimetria(obsAlcohol);
        // The fatigue test result is stored in the drogas fields of the record.
        inspeccionEmpresaBO.setDrogas(fatiga);
        inspeccionEmpresaBO.setObsDrogas(obsFatiga);
        inspeccionEmpresaBO.setSensibilizacion(sensibilizacion);
        inspeccionEmpresaBO.setObsSensibilizacion(obsSensibilizacion);
        inspeccionEmpresaBO.setAscensoDescenso(ascensoDescenso);
        inspeccionEmpresaBO.setObsAscensoDescenso(obsAscDesc);
        // Saved back before sending so the error dialog, which reloads from preferences, persists
        // the driver answers too.
        sharedPreferences.setInspeccionEmpreas(inspeccionEmpresaBO);

        placaInspeccion = inspeccionEmpresaBO.getPlaca();
        fechaInspeccion = inspeccionEmpresaBO.getFechaInspeccion();

        // Every field of the record goes into the request as a string under its Constantes key,
        // not only the driver part; for example a negative alcohol test sends
        // INSPECCION_EMPRESA_ALCOHOL as "2", and the conductor entry is always "1".
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ID, Integer.toString(inspeccionEmpresaBO.getId()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ID_WEB, Long.toString(inspeccionEmpresaBO.getIdWeb()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(inspeccionEmpresaBO.getIdInspector()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(inspeccionEmpresaBO.getTipoInspeccion()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(inspeccionEmpresaBO.getTipoCarga()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_PLACA, inspeccionEmpresaBO.getPlaca());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(inspeccionEmpresaBO.getCodigoAutorizacionManifieto()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_DEFECTO, Integer.toString(inspeccionEmpresaBO.getDefecto()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_DETALLE_DEFECTO, Long.toString(inspeccionEmpresaBO.getDetalleDefecto()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_DEFECTO, inspeccionEmpresaBO.getObservacionesDefecto());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_LATITUD, Double.toString(inspeccionEmpresaBO.getLatitud()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_LONGITIU, Double.toString(inspeccionEmpresaBO.getLongitud()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_FECHAS_INSPECCION, inspeccionEmpresaBO.getFechaInspeccion());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ALCOHOL, Integer.toString(inspeccionEmpresaBO.getAlcoholimetria()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ALCOHOL, inspeccionEmpresaBO.getObsAlcoholimetria());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(inspeccionEmpresaBO.getRadarVelocidad()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_VELOCIDAD, inspeccionEmpresaBO.getObsRadarVelocidad());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(inspeccionEmpresaBO.getSensibilizacion()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_SENSIBILIZACION, inspeccionEmpresaBO.getObsSensibilizacion());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA, Integer.toString(inspeccionEmpresaBO.getComportamientoRuta()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_CONDUCTOR, Integer.toString(inspeccionEmpresaBO.getConductor()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL, Integer.toString(inspeccionEmpresaBO.getComportamientoVial()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_REVISION_CABINA, Integer.toString(inspeccionEmpresaBO.getRevisionCabina()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_REV_CABINA, inspeccionEmpresaBO.getObsRevisionCabina());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ORDEN_ASEO, Integer.toString(inspeccionEmpresaBO.getOrdenAseo()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ORDEN_ASEO, inspeccionEmpresaBO.getObsOrdenAseo());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_FUMAR, Integer.toString(inspeccionEmpresaBO.getFumar()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_FUMAR, inspeccionEmpresaBO.getObsFumar());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ACOMPANANTE, Integer.toString(inspeccionEmpresaBO.getAcompanante()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ACOMPANTE, inspeccionEmpresaBO.getObsAcompanante());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_DROGAS, Integer.toString(inspeccionEmpresaBO.getDrogas()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_DROGAS, inspeccionEmpresaBO.getObsDrogas());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_ASC_DESC, Integer.toString(inspeccionEmpresaBO.getAscensoDescenso()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ASC_DESC, inspeccionEmpresaBO.getObsAscensoDescenso());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_CELULAR, Integer.toString(inspeccionEmpresaBO.getCelular()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_CELULAR, inspeccionEmpresaBO.getObsCelular());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_CINTURON, Integer.toString(inspeccionEmpresaBO.getCinturon()));
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OBS_CINTURON, inspeccionEmpresaBO.getObsCinturon());
        stringHashMap.put(Constantes.INSPECCION_EMPRESA_OTROS, inspeccionEmpresaBO.getOtros());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The outcome is not read here; it arrives later as the
        // BROADCAST_ENVIAR_INSPECCION_EMPRESA broadcast that broadcastReceiver handles.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa", stringHashMap, getApplicationContext(), "BROADCAST_ENVIAR_INSPECCION_EMPRESA");

    }


    //Método para validar los datos ingresados por el usuario
    private String validarDatos(){
        // Codes are reset on every call so an earlier attempt's choices cannot leak into this one;
        // the observation fields are not reset, but each is reassigned before "OK" can be
        // returned.
        alcohol = 0; fatiga = 0; sensibilizacion = 0; ascensoDescenso = 0;

        // Alcohol codes are 3 positive, 2 negative and 1 not done; the checks run in that order,
        // and a later checked button would overwrite an earlier one.
        if (radioButtonPosAlcohol.isChecked()){
            alcohol = 3;
        }

        if (radioButtonNegAlcohol.isChecked()){
            alcohol = 2;
        }

        if (radioButtonNoReaAlcohol.isChecked()){
            alcohol = 1;
        }


        // The checks stop at the first gap, in form order: alcohol choice, alcohol observation,
        // fatigue choice, fatigue observation, sensitization choice, sensitization observation.
        // For example, alcohol negative with an observation but no fatigue choice returns the
        // fatigue message, though obsAlcohol is already set.
        if (alcohol == 0){
            return "Seleccione una opción de la toma de alcoholimetría";
        }

        // Only an empty string fails; whitespace-only text passes as an observation.
        if (editTextobsAlc.getText().toString().isEmpty()){
            return "Ingrese una observación de toma de alcoholimetría";
        }

        obsAlcohol = editTextobsAlc.getText().toString();

        // Fatigue codes are 2 done and 1 not done.
        if (radioButtonRealizadaDrogas.isChecked()){
            fatiga = 2;
        }

        if (radioButtonNoReaDrogas.isChecked()){
            fatiga = 1;
        }

        if (fatiga == 0){
            return "Seleccione una opción del test de fatiga";
        }

        if (editTextobsDrogas.getText().toString().isEmpty()){
            return "Ingrese una observación del test de fatiga";
        }

        obsFatiga = editTextobsDrogas.getText().toString();

        // Sensitization uses the same coding, 2 done and 1 not done.
        if (radioButtonRalizadaSensibilizacion.isChecked()){
            sensibilizacion = 2;
        }

        if (radioButtonNoRalizadaSensibilizacon.isChecked()){
            sensibilizacion = 1;
        }


        if (sensibilizacion == 0){
            return "Seleccione una opción para la sensibilización";
        }

        if (editTextobsSenc.getText().toString().isEmpty()){
            return "Ingrese una observación para la sensibilización";
        }

        obsSensibilizacion = editTextobsSenc.getText().toString();

        // Ascent and descent codes are 2 done and 1 not done; 0 means no choice was made.
        if (radioButtonRalizadaAscDesc.isChecked()){
            ascensoDescenso = 2;
        }

        if (radioButtonNoRalizadaAscDec.isChecked()){
            ascensoDescenso = 1;
        }

        // Unlike the three sections above, ascent/descent needs neither a choice nor an
        // observation, so a form reaching "OK" can send code 0 and an empty observation.
        obsAscDesc = editTextobsAscDesc.getText().toString();

        return "OK";
    }


    // Gestiona los eventos que llegan desde el servicio
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Other actions are ignored, though the filter registers only this one.
            if ("BROADCAST_ENVIAR_INSPECCION_EMPRESA".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // The progress dialog is handed back with mode 1 before the reply is examined, so
                // this happens on every outcome of this action.
                utilidades.manejoDialogoProgreso(1, ConductorInspeccionActivity.this, progressDialog);
                String respuestaJSON = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty payload counts as a failed send and goes straight to the local-save
                // dialog.
                if (respuestaJSON.equals("")){
                    lanzarDialogoError();
                }else {

                    try {
                        JSONObject respuestaEnJson = new JSONObject(respuestaJSON);
                        procesarRespuesta(respuestaEnJson);
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, such as plain text, also ends in the
                        // local-save dialog.
                        lanzarDialogoError();
                        e.printStackTrace();
                    }


                }
            }
        }
    };
}
