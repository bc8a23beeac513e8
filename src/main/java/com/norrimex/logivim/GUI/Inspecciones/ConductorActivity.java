/*
 * Collects the driver part of a company inspection: alcohol and drug test results, a sensitization
 * check and a boarding/alighting check, each with an optional note. On the send button,
 * validarDatos turns the checked radio buttons into numeric codes and note texts held in fields.
 * guardarInspeccion then merges them into the pending inspection kept in ClassSharedPreferences.
 * For inspection type 6 the full record is posted through ComunicacionVolley, whose reply is
 * expected as a broadcast this activity listens for, and other types move on to
 * ComportamientoVialActivity. A rejected or unreadable reply leads to a dialog that flags the
 * record with envio 2 and saves it to the local history before the photo screen opens.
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

public class ConductorActivity extends AppCompatActivity {

    /**
     * Radio buttons for the four checks; alcohol and drugs each have positive, negative and
     * not-done options, while sensitization and boarding/alighting have only done and not-done.
     */
    RadioButton radioButtonPosAlcohol,radioButtonNegAlcohol,radioButtonNoReaAlcohol,
    radioButtonPosDrogas,radioButtonNegDrogas,radioButtonNoReaDrogas,
    radioButtonRalizadaSensibilizacion,radioButtonNoRalizadaSensibilizacon,
    radioButtonRalizadaAscDesc, radioButtonNoRalizadaAscDec;

    /**
     * Optional note boxes, one per check; each is read only after that check's option has been
     * found chosen.
     */
    EditText editTextobsAlc, editTextobsDrogas,editTextobsSenc,editTextobsAscDesc;
    String obsAlcohol, obsDrogas,obsSensibilizacion;
    /**
     * Codes set by validarDatos, where 0 means nothing chosen; the two tests use 3 for positive, 2
     * for negative and 1 for not done, and sensitization uses 2 for done and 1 for not done.
     */
    int alcohol, drogas, sensibilizacion;
    /**
     * Uses the same 2/1 coding as sensitization; it starts at 0 with an empty note, and
     * validarDatos resets it to 0 on each run.
     */
    int ascensoDescenso = 0;
    String obsAscDesc = "";
    /**
     * Holds the dialog returned by the mode 2 call in guardarInspeccion, which the receiver hands
     * back in its mode 1 call; it stays null until a press passes validation.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor2);
        // Registering here, before any send can happen, lets the server reply broadcast reach this
        // activity; RECEIVER_NOT_EXPORTED keeps other apps from delivering to it. It is paired
        // with the unregister in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; a reply that arrives after this point is no longer
        // handled by this activity.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds the filter for the single action name that guardarInspeccion passes to
     * ComunicacionVolley, so the two strings must stay identical for the reply to be received.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_ENVIAR_INSPECCION_EMPRESA".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1,ConductorActivity.this,progressDialog);
                String json = intent.getStringExtra("CLAVE_BROADCAST");
                // A null or empty body is treated like text that is not valid JSON: both count as
                // a failed send and lead to the local save dialog.
                if(json == null || json.equals("")){
                    lanzarDialogoError();
                }else{
                    try {
                        JSONObject objetoJsonRespuesta= new JSONObject(json);
                        procesarRespuesta(objetoJsonRespuesta);
                    } catch (JSONException e) {
                        lanzarDialogoError();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Accepts the reply only when its respuesta field is exactly "ok", case sensitive; the photo
     * inspection screen then opens and this activity finishes. Any other value, or a reply without
     * respuesta (getString throws), shows the local save dialog instead.
     */
    private void procesarRespuesta(JSONObject json){
        if(json != null){
            try {
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = json.getString("respuesta");
                if(respuesta.equals("ok")){
                    Intent intent = new Intent(this, FotoInspeccionActivity.class);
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
     * Shown whenever the online send fails. Because the dialog is not cancelable, back or outside
     * taps do not close it, and the user must press the button that keeps the inspection on the
     * device.
     */
    private void lanzarDialogoError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("La inspección se guardará de manera local, cuando tenga conexión a internet será sincronizada a la empresa");
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rereads the pending inspection from preferences and flags it with envio 2 before
                // it is written into the local history.
                ClassSharedPreferences objClassSharedPref = new ClassSharedPreferences(getApplicationContext());
                HistoricoInspeccionEmpresaBO boInspeccion = objClassSharedPref.getInspeccionEmpresa();
                boInspeccion.setEnvio(2);
                // Date and plate are copied to their own preference keys before
                // limpiarInspeccionEmpresa clears the pending inspection, so these two values are
                // still stored after the clear.
                objClassSharedPref.setFechaFotoInspeccion(boInspeccion.getFechaInspeccion());
                objClassSharedPref.setPlacaFotoInspeccion(boInspeccion.getPlaca());
                HistoricoInspeccionBusiness objHistoricoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
                try {
                    // The pending record is cleared and the photo screen opened only after the
                    // local save returns; if it throws, the trace is printed, nothing is cleared
                    // and the user stays on this screen.
                    objHistoricoInspeccionBusiness.crearActualizarHistoricoInspeccion(boInspeccion);
                    objClassSharedPref.limpiarInspeccionEmpresa();
                    Intent intent = new Intent(ConductorActivity.this, FotoInspeccionActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Binds the views from activity_conductor2 and wires the send button; validation runs on every
     * press, and any result other than "OK" is a message shown as a short toast.
     */
    private void configurarVistas(){
        editTextobsAlc = (EditText) findViewById(R.id.editTextObs_Alch);
        editTextobsDrogas = (EditText) findViewById(R.id.editTextObs_Drogas);
        editTextobsSenc = (EditText) findViewById(R.id.editTextObs_Sensi);
        editTextobsAscDesc = (EditText) findViewById(R.id.editTextObs_AscDes);
        radioButtonPosAlcohol = (RadioButton) findViewById(R.id.radioButtonPos_Alch);
        radioButtonNegAlcohol = (RadioButton) findViewById(R.id.radioButtonNega_Alch);
        radioButtonNoReaAlcohol = (RadioButton) findViewById(R.id.radioButtonNoReali_Alch);
        radioButtonPosDrogas = (RadioButton) findViewById(R.id.radioButtonPos_Drogas);
        radioButtonNegDrogas = (RadioButton) findViewById(R.id.radioButtonNega_Drogas);
        radioButtonNoReaDrogas = (RadioButton) findViewById(R.id.radioButtonNoReali_Drogas);
        radioButtonRalizadaSensibilizacion = (RadioButton) findViewById(R.id.radioButtonRealizado_Sensi);
        radioButtonNoRalizadaSensibilizacon = (RadioButton) findViewById(R.id.radioButtonNoReali_Sensi);
        radioButtonRalizadaAscDesc = (RadioButton) findViewById(R.id.radioButtonRealizado_AscDes);
        radioButtonNoRalizadaAscDec = (RadioButton) findViewById(R.id.radioButtonNoReali_AscDes);
        Button btnEnviarInspeccion = (Button) findViewById(R.id.buttonEnviarInspConductor);
        btnEnviarInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validarDatos = validarDatos();
                if(validarDatos.equals("OK")){
                    guardarInspeccion();
                }else{
                    Toast.makeText(ConductorActivity.this, validarDatos,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs only after validarDatos returned "OK", so the code and note fields hold this press's
     * values. A progress dialog is opened first, then the pending inspection is read, its driver
     * flag set to 1, the four results copied in, and the object written back so the local save in
     * lanzarDialogoError reads them.
     */
    private void guardarInspeccion() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2,ConductorActivity.this,null);
        ClassSharedPreferences objClassSharedPref = new ClassSharedPreferences(getApplicationContext());
        HistoricoInspeccionEmpresaBO boInspeccionMercancia = objClassSharedPref.getInspeccionEmpresa();
        boInspeccionMercancia.setConductor(1);
        boInspeccionMercancia.setAlcoholimetria(alcohol);
        boInspeccionMercancia.setObsAlcoholimetria(obsAlcohol);
        boInspeccionMercancia.setDrogas(drogas);
        boInspeccionMercancia.setObsDrogas(obsDrogas);
        boInspeccionMercancia.setSensibilizacion(sensibilizacion);
        boInspeccionMercancia.setObsSensibilizacion(obsSensibilizacion);
        boInspeccionMercancia.setAscensoDescenso(ascensoDescenso);
        boInspeccionMercancia.setObsAscensoDescenso(obsAscDesc);
        objClassSharedPref.setInspeccionEmpreas(boInspeccionMercancia);
        // The inspection type comes from its own preference key, not from the inspection object
        // that was just updated.
        int tipoInspecccion= objClassSharedPref.getTipoInspeccion();
        // Inspection type 6 is sent to the server right away; every other type continues to the next screen
        switch (tipoInspecccion){
            case 6:
                // The map carries every field of the inspection, including sections filled
                // elsewhere, keyed by the Constantes names; numeric fields are sent as decimal
                // strings and note fields as stored.
                HashMap<String, String> hashMap =  new HashMap<String, String>();
                hashMap.put(Constantes.INSPECCION_EMPRESA_ID, Integer.toString(boInspeccionMercancia.getId()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_ID_WEB, Long.toString(boInspeccionMercancia.getIdWeb()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(boInspeccionMercancia.getIdInspector()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(boInspeccionMercancia.getTipoInspeccion()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(boInspeccionMercancia.getTipoCarga()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_PLACA,boInspeccionMercancia.getPlaca());
                hashMap.put(Constantes.INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(boInspeccionMercancia.getCodigoAutorizacionManifieto()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_DEFECTO, Integer.toString(boInspeccionMercancia.getDefecto()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_DETALLE_DEFECTO,Long.toString(boInspeccionMercancia.getDetalleDefecto()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_DEFECTO, boInspeccionMercancia.getObservacionesDefecto());
                hashMap.put(Constantes.INSPECCION_EMPRESA_LATITUD, Double.toString(boInspeccionMercancia.getLatitud()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_LONGITIU, Double.toString(boInspeccionMercancia.getLongitud()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_FECHAS_INSPECCION, boInspeccionMercancia.getFechaInspeccion());
                hashMap.put(Constantes.INSPECCION_EMPRESA_ALCOHOL, Integer.toString(boInspeccionMercancia.getAlcoholimetria()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ALCOHOL, boInspeccionMercancia.getObsAlcoholimetria());
                hashMap.put(Constantes.INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(boInspeccionMercancia.getRadarVelocidad()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_VELOCIDAD, boInspeccionMercancia.getObsRadarVelocidad());
                hashMap.put(Constantes.INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(boInspeccionMercancia.getSensibilizacion()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_SENSIBILIZACION, boInspeccionMercancia.getObsSensibilizacion());
                hashMap.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA, Integer.toString(boInspeccionMercancia.getComportamientoRuta()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_CONDUCTOR, Integer.toString(boInspeccionMercancia.getConductor()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL, Integer.toString(boInspeccionMercancia.getComportamientoVial()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_REVISION_CABINA, Integer.toString(boInspeccionMercancia.getRevisionCabina()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_REV_CABINA, boInspeccionMercancia.getObsRevisionCabina());
                hashMap.put(Constantes.INSPECCION_EMPRESA_ORDEN_ASEO, Integer.toString(boInspeccionMercancia.getOrdenAseo()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ORDEN_ASEO, boInspeccionMercancia.getObsOrdenAseo());
                hashMap.put(Constantes.INSPECCION_EMPRESA_FUMAR, Integer.toString(boInspeccionMercancia.getFumar()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_FUMAR, boInspeccionMercancia.getObsFumar());
                hashMap.put(Constantes.INSPECCION_EMPRESA_ACOMPANANTE, Integer.toString(boInspeccionMercancia.getAcompanante()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ACOMPANTE, boInspeccionMercancia.getObsAcompanante());
                hashMap.put(Constantes.INSPECCION_EMPRESA_DROGAS, Integer.toString(boInspeccionMercancia.getDrogas()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_DROGAS, boInspeccionMercancia.getObsDrogas());
                hashMap.put(Constantes.INSPECCION_EMPRESA_ASC_DESC, Integer.toString(boInspeccionMercancia.getAscensoDescenso()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ASC_DESC, boInspeccionMercancia.getObsAscensoDescenso());
                hashMap.put(Constantes.INSPECCION_EMPRESA_CELULAR, Integer.toString(boInspeccionMercancia.getCelular()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_CELULAR, boInspeccionMercancia.getObsCelular());
                hashMap.put(Constantes.INSPECCION_EMPRESA_CINTURON, Integer.toString(boInspeccionMercancia.getCinturon()));
                hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_CINTURON, boInspeccionMercancia.getObsCinturon());
                hashMap.put(Constantes.INSPECCION_EMPRESA_OTROS, boInspeccionMercancia.getOtros());

                ComunicacionVolley objComunicacionVolley = new ComunicacionVolley();
                // The reply is expected as a broadcast with the action given in the last argument,
                // which broadcastReceiver handles; nothing else here waits for it.
                objComunicacionVolley.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa", hashMap,
                        getApplicationContext(), "BROADCAST_ENVIAR_INSPECCION_EMPRESA");
                break;
            default:
                // For types other than 6 the merged inspection stays in preferences and the flow
                // continues to ComportamientoVialActivity without contacting the server here.
                Intent intent = new Intent(this, ComportamientoVialActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Returns "OK" when every group has an option chosen, otherwise the message for the first
     * group lacking one, stopping there so later groups and notes are not read. The codes are
     * reset first so each press recomputes them from the current buttons.
     */
    private String validarDatos(){
        alcohol = 0;
        drogas = 0;
        sensibilizacion = 0;
        ascensoDescenso = 0;
        String siguen = "OK";
        // Checks run in order and later ones overwrite earlier ones, so if several buttons of a
        // group were checked the last wins: not done (1) over negative (2) over positive (3).
        if(radioButtonPosAlcohol.isChecked()){
            alcohol = 3;
        }
        if(radioButtonNegAlcohol.isChecked()){
            alcohol = 2;
        }
        if(radioButtonNoReaAlcohol.isChecked()){
            alcohol = 1;
        }
        if(alcohol == 0){
            siguen = "Seleccione una opción de la toma de alcoholimetría";
            return siguen;
        }
        // An empty note becomes "Sin Observación"; any other text is kept as typed, so a note of
        // only spaces is not replaced.
        if(editTextobsAlc.getText().toString().isEmpty()) {
            obsAlcohol = "Sin Observación";
        }else{
            obsAlcohol = editTextobsAlc.getText().toString();
        }
        if(radioButtonPosDrogas.isChecked()){
            drogas = 3;
        }
        if(radioButtonNegDrogas.isChecked()){
            drogas = 2;
        }
        if(radioButtonNoReaDrogas.isChecked()){
            drogas = 1;
        }
        if(drogas == 0){
            siguen = "Seleccione una opción de la prueba de drogas";
            return siguen;
        }
        if(editTextobsDrogas.getText().toString().isEmpty()) {
            obsDrogas = "Sin Observación";
        }else{
            obsDrogas = editTextobsDrogas.getText().toString();
        }
        // Sensitization has only done (2) and not done (1); 0 again means no choice and stops
        // validation with its message.
        if(radioButtonRalizadaSensibilizacion.isChecked()){
            sensibilizacion = 2;
        }
        if(radioButtonNoRalizadaSensibilizacon.isChecked()){
            sensibilizacion = 1;
        }
        if(sensibilizacion == 0){
            siguen = "Seleccione una opción para la sensibilización";
            return siguen;
        }
        if(editTextobsSenc.getText().toString().isEmpty()) {
            obsSensibilizacion = "Sin Observación";
        }else{
            obsSensibilizacion = editTextobsSenc.getText().toString();
        }
        if(radioButtonRalizadaAscDesc.isChecked()){
            ascensoDescenso = 2;
        }
        if(radioButtonNoRalizadaAscDec.isChecked()){
            ascensoDescenso = 1;
        }
        if(ascensoDescenso == 0){
            siguen = "Seleccione una opción para el estado de ascenso y descenso";
            return siguen;
        }
        if(editTextobsAscDesc.getText().toString().isEmpty()) {
            obsAscDesc = "Sin Observación";
        }else{
            obsAscDesc = editTextobsAscDesc.getText().toString();
        }
        // Reaching this point means all four groups passed, so siguen still holds "OK".
        return siguen;
    }
}
