/*
 * Records the alcohol, speed-test and sensibilización results of an inspection, adds them to the
 * pending inspection kept in ClassSharedPreferences, and sends it to the server through
 * ComunicacionVolley. The screen first shows only the sections that match the stored inspection
 * type. The send button runs validarDatos, which fills the result fields, and then
 * guardarInspeccion, which posts the data. The server reply comes back as a broadcast caught by
 * broadcastReceiver, which is registered in onCreate and removed in onDestroy. An "ok" reply opens
 * FotoInspeccionActivity; an empty, unparsable or different reply shows a dialog that stores the
 * inspection in the local history before moving on to that same screen.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleInspeccionActivity extends AppCompatActivity {

    /**
     * Result codes are filled by validarDatos and read by guardarInspeccion, so validarDatos must
     * return OK before guardarInspeccion runs. For alcohol, 3 comes from the positive button, 2
     * from negative and 1 from not done, while 0 means nothing was chosen.
     */
    int alcohol;
    String obsAlcohol;
    int velocidad;
    /**
     * sensibilizacion and obsSensibilizacion start as 0 and an empty string, while the other
     * result fields start as 0 and null. These starting values are what gets sent for any section
     * that validarDatos never sets.
     */
    int sensibilizacion = 0;
    String obsVelocidad;
    String obsSensibilizacion = "";
    /**
     * Holds the dialog created when sending starts; it is handed back to
     * Utilidades.manejoDialogoProgreso when the reply broadcast arrives, and it stays null until
     * guardarInspeccion has run.
     */
    ProgressDialog progressDialog;

    EditText editTextObsAlcohol;
    EditText editTextVelocidad;

    RadioButton radioButtonNegativoAlcohol;
    RadioButton radioButtonPositivoAlcohol;
    RadioButton radioButtonNoRealizadaAlcohol;

    EditText editTextSensibilidad;

    RadioButton radioButtonRealizadaVelocidad;
    RadioButton radioButtonNoRealizadaVelocidad;

    RadioButton radioButtonRealizadaSensibilizacio;
    RadioButton radioButtonNORealizadaSensibilizacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_inspeccion);
        // The receiver stays registered for the whole life of the activity, matching the
        // unregister call in onDestroy; RECEIVER_NOT_EXPORTED keeps out broadcasts from other
        // apps.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // destroyed activity and leak it.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Turns the parsed server reply into navigation. "ok" moves on to the photo screen, and
     * anything else falls back to the local-save dialog. A null reply does nothing at all.
     */
    private void procesarRespuesta(JSONObject respuesta) {

        if (respuesta != null) {
            try {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // getString throws JSONException when the "respuesta" key is missing, and the
                // catch below turns that into the same local-save dialog as a non-ok answer.
                if (respuesta.getString("respuesta").equals("ok")) {
                    Intent intent = new Intent(this, FotoInspeccionActivity.class);
                    startActivity(intent);
                    // finish takes this form off the back stack, so going back from the photo
                    // screen does not return here.
                    finish();
                } else {
                    lanzarDialogoError();
                }
            } catch (Exception ex) {
                lanzarDialogoError();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fallback for when the server send did not succeed: it writes the pending inspection to the
     * local history and then continues to the photo screen as if the send had worked.
     */
    private void lanzarDialogoError() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Atención");
        // Because the dialog cannot be cancelled, its only exit is the button that stores the
        // inspection locally.
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("La inspección se guardará de manera local, cuando tenga conexión a internet será sincronizada a la empresa");
        builder.setPositiveButton("Entendido", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                HistoricoInspeccionEmpresaBO inspeccionEmpresaBO = preferences.getInspeccionEmpresa();
                inspeccionEmpresaBO.setEnvio(2);
                // The date and plate are copied to their own preference keys before
                // limpiarInspeccionEmpresa clears the pending record, so they stay available
                // afterwards.
                preferences.setFechaFotoInspeccion(inspeccionEmpresaBO.getFechaInspeccion());
                preferences.setPlacaFotoInspeccion(inspeccionEmpresaBO.getPlaca());

                HistoricoInspeccionBusiness inspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
                try {
                    // The pending record is cleared only after the history write succeeds. If that
                    // write throws, the record stays in preferences, the button still closes the
                    // dialog, and the user remains on this form.
                    inspeccionBusiness.crearActualizarHistoricoInspeccion(inspeccionEmpresaBO);
                    preferences.limpiarInspeccionEmpresa();
                    Intent intent = new Intent(DetalleInspeccionActivity.this, FotoInspeccionActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Generic retry dialog whose OK handler is empty, so pressing the button only dismisses it.
     */
    private void lanzarDialogoErro() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Receives the result of the send started in guardarInspeccion. The reply text arrives in the
     * "CLAVE_BROADCAST" extra and is parsed before being passed to procesarRespuesta.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ENVIAR_INSPECCION_EMPRESA".equals(intent.getAction())) {
                // Called with 1 and the stored dialog before the reply is examined, so this step
                // runs whatever the outcome turns out to be.
                new Utilidades().manejoDialogoProgreso(1, DetalleInspeccionActivity.this, progressDialog);
                String jsonRespuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply string goes straight to the local-save dialog without being
                // parsed.
                if (jsonRespuesta.equals("")) {
                    lanzarDialogoError();
                } else {
                    try {
                        // Text that is not valid JSON throws JSONException here and gets the same
                        // fallback as an empty reply.
                        JSONObject jsonObjectRespuesta = new JSONObject(jsonRespuesta);
                        procesarRespuesta(jsonObjectRespuesta);
                    } catch (JSONException ex) {
                        lanzarDialogoError();
                        ex.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * Only this one action is accepted. It must match both the action checked in onReceive and the
     * action string passed to enviarDatosServidorActividad in guardarInspeccion.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA");
        return intentFilter;
    }

    /**
     * Looks up the form controls, wires the send button, and shows only the sections the stored
     * inspection type needs.
     */
    private void configurarVistas() {

        editTextObsAlcohol = findViewById(R.id.editTextObsAlcohol);
        editTextVelocidad = findViewById(R.id.editTextObsVelocidad);
        editTextSensibilidad = findViewById(R.id.editTextObsSensi);

        radioButtonPositivoAlcohol = findViewById(R.id.radioButtonPosAlco);
        radioButtonNegativoAlcohol = findViewById(R.id.radioButtonNegAlco);
        radioButtonNoRealizadaAlcohol = findViewById(R.id.radioButtonNAalcohol);

        radioButtonRealizadaVelocidad = findViewById(R.id.radioButtonRealiaVeloc);
        radioButtonNoRealizadaVelocidad = findViewById(R.id.radioButtonNOrealVelocidad);

        radioButtonRealizadaSensibilizacio = findViewById(R.id.radioButtonRealizSensi);
        radioButtonNORealizadaSensibilizacion = findViewById(R.id.radioButtonNORealizSensi);

        // Validation must pass before any network work starts; a failing check leaves the form
        // untouched and only shows its message.
        Button buttonEnviarDetalleInspeccion = findViewById(R.id.buttonEnviarDetalleInspeccion);
        buttonEnviarDetalleInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validacion = validarDatos();
                if (validacion.equals("OK")) {
                    guardarInspeccion();
                } else {
                    Toast.makeText(DetalleInspeccionActivity.this, validacion, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The profile and inspection type are read from preferences once, when the views are set
        // up.
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        PerfilesBO perfilesBO = preferences.getPerfilesBO();
        int tipoInspeccion = preferences.getTipoInspeccion();

        ConstraintLayout layoutAlcohol = findViewById(R.id.ConstrainAlcoholDetInsp);
        ConstraintLayout layoutVelocidad = findViewById(R.id.ConstrainVelocidadDetInsp);
        ConstraintLayout layoutSensi = findViewById(R.id.ContrainSensibilizacion);

        // All three sections start hidden and each case turns on only those it needs. For example,
        // type 2 shows only alcohol and type 3 only the speed test.
        layoutAlcohol.setVisibility(View.GONE);
        layoutVelocidad.setVisibility(View.GONE);
        layoutSensi.setVisibility(View.GONE);

        // validarDatos switches on the same type, so the sections shown here are the ones it
        // checks. The INSPECTOR PRE-VIAJE test here and the one in validarDatos must stay in step.
        switch (tipoInspeccion){

            case 1:
                layoutAlcohol.setVisibility(View.VISIBLE);
                layoutVelocidad.setVisibility(View.VISIBLE);
                layoutSensi.setVisibility(View.VISIBLE);
                // Para el cargo inspector pre-viaje se oculta la sección de test de velocidad
                if (perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")){
                    layoutVelocidad.setVisibility(View.GONE);
                }


                break;

            case 2:

                layoutAlcohol.setVisibility(View.VISIBLE);


                break;

            case 3:
                layoutVelocidad.setVisibility(View.VISIBLE);

                break;
            case 4:
                layoutSensi.setVisibility(View.VISIBLE);
                break;
            // Any type outside 1 to 4 shows all three sections, although validarDatos checks none
            // of them for such a type.
            default: layoutAlcohol.setVisibility(View.VISIBLE);
                layoutVelocidad.setVisibility(View.VISIBLE);
                layoutSensi.setVisibility(View.VISIBLE);



        }

    }

    /**
     * Copies the validated results into the pending inspection, stores it back, and posts every
     * field of it as string parameters.
     */
    private void guardarInspeccion() {

        progressDialog = new Utilidades().manejoDialogoProgreso(2, DetalleInspeccionActivity.this, null);

        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        HistoricoInspeccionEmpresaBO inspeccionEmpresaBO = preferences.getInspeccionEmpresa();
        inspeccionEmpresaBO.setAlcoholimetria(alcohol);
        inspeccionEmpresaBO.setObsAlcoholimetria(obsAlcohol);
        inspeccionEmpresaBO.setRadarVelocidad(velocidad);
        inspeccionEmpresaBO.setObsRadarVelocidad(obsVelocidad);
        inspeccionEmpresaBO.setSensibilizacion(sensibilizacion);
        inspeccionEmpresaBO.setObsSensibilizacion(obsSensibilizacion);
        // Saving the updated record back means lanzarDialogoError, which reloads it from
        // preferences, puts these test results into the local history.
        preferences.setInspeccionEmpreas(inspeccionEmpresaBO);

        // Every value is sent as a string. Numeric fields are converted with Integer, Long or
        // Double.toString, while text fields such as plate, date and observations are put in as
        // they are.
        HashMap<String, String> hashMapParametros = new HashMap<>();
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_ID, Integer.toString(inspeccionEmpresaBO.getId()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_ID_WEB, Long.toString(inspeccionEmpresaBO.getIdWeb()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(inspeccionEmpresaBO.getIdInspector()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(inspeccionEmpresaBO.getTipoInspeccion()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(inspeccionEmpresaBO.getTipoCarga()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_PLACA, inspeccionEmpresaBO.getPlaca());
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(inspeccionEmpresaBO.getCodigoAutorizacionManifieto()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_DEFECTO, Integer.toString(inspeccionEmpresaBO.getDefecto()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_DETALLE_DEFECTO, Long.toString(inspeccionEmpresaBO.getDetalleDefecto()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_OBS_DEFECTO, inspeccionEmpresaBO.getObservacionesDefecto());
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_LATITUD, Double.toString(inspeccionEmpresaBO.getLatitud()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_LONGITIU, Double.toString(inspeccionEmpresaBO.getLongitud()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_FECHAS_INSPECCION, inspeccionEmpresaBO.getFechaInspeccion());
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_ALCOHOL, Integer.toString(inspeccionEmpresaBO.getAlcoholimetria()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_OBS_ALCOHOL, inspeccionEmpresaBO.getObsAlcoholimetria());
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(inspeccionEmpresaBO.getRadarVelocidad()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_OBS_VELOCIDAD, inspeccionEmpresaBO.getObsRadarVelocidad());
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(inspeccionEmpresaBO.getSensibilizacion()));
        hashMapParametros.put(Constantes.INSPECCION_EMPRESA_OBS_SENSIBILIZACION, inspeccionEmpresaBO.getObsSensibilizacion());

        String clave = inspeccionEmpresaBO.getPlaca() + inspeccionEmpresaBO.getFechaInspeccion();
        ComunicacionVolley volley = new ComunicacionVolley();
        // No result comes back from this call. The reply is expected as a
        // BROADCAST_ENVIAR_INSPECCION_EMPRESA broadcast, handled by broadcastReceiver.
        volley.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa", hashMapParametros, getApplicationContext(), "BROADCAST_ENVIAR_INSPECCION_EMPRESA");

    }

    /**
     * Reads the visible controls for the stored type into the result fields and returns "OK", or
     * else the message for the first missing choice, which the click handler shows as a Toast.
     * Blank observations become "Sin Observación". Observations of sections the type does not use
     * are set to an empty string, while their numeric codes keep their earlier values.
     */
    private String validarDatos() {

        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        PerfilesBO perfilesBO = preferences.getPerfilesBO();
        int tipoInspeccion = preferences.getTipoInspeccion();

        switch (tipoInspeccion){

            case 1:
                alcohol = 0;
                // The checks run in the order positive, negative, not done, so if more than one
                // button were checked the later one decides. For example, positive and not done
                // together give 1.
                if (radioButtonPositivoAlcohol.isChecked()) {
                    alcohol = 3;
                }
                if (radioButtonNegativoAlcohol.isChecked()) {
                    alcohol = 2;
                }
                if (radioButtonNoRealizadaAlcohol.isChecked()) {
                    alcohol = 1;
                }

                if (alcohol == 0) {
                    return "Seleccione una opción de Alcoholimetría";
                }

                if (editTextObsAlcohol.getText().toString().isEmpty()) {
                    obsAlcohol = "Sin Observación";
                } else {
                    obsAlcohol = editTextObsAlcohol.getText().toString();
                }


                velocidad = 0;
                // For INSPECTOR PRE-VIAJE the speed section is hidden by configurarVistas, so it
                // is not validated and velocidad goes out as 0 with an empty observation.
                if (perfilesBO.getCargo().equals("INSPECTOR PRE-VIAJE")){
                    obsVelocidad = "";
                }else {
                    if (radioButtonRealizadaVelocidad.isChecked()) {
                        velocidad = 2;
                    }
                    if (radioButtonNoRealizadaVelocidad.isChecked()) {
                        velocidad = 1;
                    }

                    if (velocidad == 0) {
                        return "Seleccione una opción de Test de velocidad";
                    }

                    if (editTextVelocidad.getText().toString().isEmpty()) {
                        obsVelocidad = "Sin Observación";
                    } else {
                        obsVelocidad = editTextVelocidad.getText().toString();
                    }
                }


                // Gives 2 for done, 1 for not done and 0 when neither is checked; 0 stops
                // validation with a message.
                sensibilizacion = 0;
                if (radioButtonRealizadaSensibilizacio.isChecked()) {
                    sensibilizacion = 2;
                }
                if (radioButtonNORealizadaSensibilizacion.isChecked()) {
                    sensibilizacion = 1;
                }

                if (sensibilizacion == 0) {
                    return "Seleccione una opción de Sensibilización";
                }

                if (editTextSensibilidad.getText().toString().isEmpty()) {
                    obsSensibilizacion = "Sin Observación";
                } else {
                    obsSensibilizacion = editTextSensibilidad.getText().toString();
                }

                break;

            case 2:

                alcohol = 0;
                if (radioButtonPositivoAlcohol.isChecked()) {
                    alcohol = 3;
                }
                if (radioButtonNegativoAlcohol.isChecked()) {
                    alcohol = 2;
                }
                if (radioButtonNoRealizadaAlcohol.isChecked()) {
                    alcohol = 1;
                }

                if (alcohol == 0) {
                    return "Seleccione una opción de Alcoholimetría";
                }

                obsVelocidad = "";
                obsSensibilizacion = "";
                if (editTextObsAlcohol.getText().toString().isEmpty()) {
                    obsAlcohol = "Sin Observación";
                } else {
                    obsAlcohol = editTextObsAlcohol.getText().toString();
                }


                break;

            case 3:

                // Type 3 checks only the speed test; alcohol and sensibilización keep whatever
                // codes they already held.
                velocidad = 0;
                if (radioButtonRealizadaVelocidad.isChecked()) {
                    velocidad = 2;
                }
                if (radioButtonNoRealizadaVelocidad.isChecked()) {
                    velocidad = 1;
                }

                if (velocidad == 0) {
                    return "Seleccione una opción de Test de velocidad";
                }
                obsAlcohol = "";
                obsSensibilizacion = "";
                if (editTextVelocidad.getText().toString().isEmpty()) {
                    obsVelocidad = "Sin Observación";
                } else {
                    obsVelocidad = editTextVelocidad.getText().toString();
                }

                break;

            case 4:

                // Type 4 checks only sensibilización, using the same 2, 1, 0 coding as type 1.
                sensibilizacion = 0;
                if (radioButtonRealizadaSensibilizacio.isChecked()) {
                    sensibilizacion = 2;
                }
                if (radioButtonNORealizadaSensibilizacion.isChecked()) {
                    sensibilizacion = 1;
                }

                if (sensibilizacion == 0) {
                    return "Seleccione una opción de Sensibilización";
                }

                obsAlcohol = "";
                obsVelocidad = "";
                if (editTextSensibilidad.getText().toString().isEmpty()) {
                    obsSensibilizacion = "Sin Observación";
                } else {
                    obsSensibilizacion = editTextSensibilidad.getText().toString();
                }

                break;

            // Other types skip every check and go straight to "OK", leaving all result fields as
            // they were.
            default: break;

        }

        return "OK";
    }
}
