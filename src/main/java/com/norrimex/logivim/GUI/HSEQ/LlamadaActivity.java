/*
 * Records a "No realizada" company inspection for a vehicle plate and driver ID number, sends it
 * to the server and then opens HseqVialActivity. A button click runs validarDatos, then
 * continuarInspeccion, which builds a HistoricoInspeccionEmpresaBO, keeps it in
 * ClassSharedPreferences and posts it through ComunicacionVolley. The reply comes back as a
 * broadcast caught by broadcastReceiver, which is registered in onCreate and unregistered in
 * onDestroy. procesarRespuesta moves on only when the reply says "ok". Otherwise
 * lanzarDialogoError reads the stored inspection back, saves it to the local history with envio 2
 * and clears the stored copy. The progressDialog and tipoCarga fields carry state between these
 * steps.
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

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LlamadaActivity extends AppCompatActivity {

    EditText editTextPlacaLetras;
    EditText editTextPlacaNum;
    EditText editTextCedula;
    EditText editTextObservacion;
    /**
     * Created in continuarInspeccion and handed back to Utilidades by the receiver when the reply
     * arrives; it stays null until the first send.
     */
    ProgressDialog progressDialog;
    /**
     * Cargo type is 0 for none, 1 for dry and 2 for liquid. validarDatos sets it and
     * continuarInspeccion reads it, so validation must run before building the inspection.
     */
    int tipoCarga=0;
    RadioButton radioButtonLiquida;
    RadioButton radioButtonSeca;
    /**
     * Holds the inspection last built by continuarInspeccion. The error path uses the copy saved
     * in shared preferences instead of this field.
     */
    HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llamada);

        // The receiver field is already set when the activity is constructed, so it can be
        // registered here. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. It
        // must be matched by the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Matches only the action name that continuarInspeccion passes to ComunicacionVolley, so the
     * two strings must stay identical.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_INSPECCION_EMPRESA");
        return intentFilter;
    }

    // Receives the server response for the company inspection request.
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ENVIAR_INSPECCION_EMPRESA".equals(intent.getAction())) {
                Utilidades utilidades = new Utilidades();
                // The progress dialog is handed back before the reply is read, so every branch
                // below, success or error, runs after this step.
                utilidades.manejoDialogoProgreso(1, LlamadaActivity.this, progressDialog);
                String response = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty or missing extra is treated like a failed send and goes to the
                // local-save dialog.
                if (response == null || response.equals("")) {
                    lanzarDialogoError();
                } else {
                    try {
                        JSONObject objeto = new JSONObject(response);
                        procesarRespuesta(objeto);
                    } catch (JSONException e) {
                        lanzarDialogoError();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Only a "respuesta" value of exactly "ok" moves on to HseqVialActivity and closes this
     * screen. Any other value goes to the error dialog, and so does a missing key, because
     * getString throws and the catch handles it. A null object does nothing.
     */
    private void procesarRespuesta(JSONObject response) {
        if (response != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = response.getString("respuesta");
                if (respuesta.equals("ok")) {
                    Class aClass = HseqVialActivity.class;
                    Intent intent = new Intent(this, aClass);
                    startActivity(intent);
                    finish();
                }
                else {
                    lanzarDialogoError();
                }
            } catch (Exception e) {
                lanzarDialogoError();
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way forward. That button
     * finishes the inspection offline.
     */
    private void lanzarDialogoError(){
        //alerta mostrando si no tiene internet
        AlertDialog.Builder builderCancel  = new AlertDialog.Builder( this, R.style.yourDialog);
        builderCancel.setTitle("Atención");
        builderCancel.setCancelable(false);
        builderCancel.setIcon(android.R.drawable.ic_dialog_alert);
        builderCancel.setMessage("La inspección se guardará de manera local, cuando tenga conexión a internet será sincronizada a la empresa");

        builderCancel.setPositiveButton("Entendido", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // Reads back the copy that continuarInspeccion stored before sending, so this
                // dialog depends on that earlier setInspeccionEmpreas call.
                HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO = classSharedPreferences.getInspeccionEmpresa();
                historicoInspeccionEmpresaBO.setEnvio(2);
                // The inspection date and plate are saved under separate photo keys before the
                // shared-preference inspection is cleared, so they remain after the clear.
                classSharedPreferences.setFechaFotoInspeccion(historicoInspeccionEmpresaBO.getFechaInspeccion());
                classSharedPreferences.setPlacaFotoInspeccion(historicoInspeccionEmpresaBO.getPlaca());
                HistoricoInspeccionBusiness historicoInspeccionBusiness = new HistoricoInspeccionBusiness(getApplicationContext());
                try{
                    // The stored copy is cleared and the screen changes only after the local save
                    // succeeds. If the save throws, the exception is printed and the activity
                    // stays open.
                    historicoInspeccionBusiness.crearActualizarHistoricoInspeccion(historicoInspeccionEmpresaBO);
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    Intent intent = new Intent(LlamadaActivity.this, HseqVialActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialogCancel = builderCancel.create();

        dialogCancel.show();
    }

    private void configurarVistas(){
        editTextPlacaLetras = findViewById(R.id.editTextPlacaLetras);
        // Lets the plate-letters field grow to three lines.
        editTextPlacaLetras.setMaxLines(3);
        editTextPlacaNum = findViewById(R.id.editTextPlacaNumeros);
        editTextCedula = findViewById(R.id.editTextCedulaInicialInsp);
        editTextObservacion = findViewById(R.id.editTextObservacionLlamada);

        radioButtonLiquida = findViewById(R.id.radioButtonCargaLiquida);
        radioButtonSeca = findViewById(R.id.radioButtonCargaSeca);

        Button button = findViewById(R.id.buttonLlamadaHseq);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validarDatos returns "OK" on success; any other string is the message shown to
                // the user in the toast.
                String validacion = validarDatos();
                if(!validacion.equals("OK")){
                    Toast.makeText(LlamadaActivity.this, validacion, Toast.LENGTH_SHORT).show();
                } else {
                    continuarInspeccion();
                }
            }
        });
    }

    /**
     * Clears any earlier inspection, builds a new one from the form, stores it in shared
     * preferences, then posts it. The outcome arrives later through broadcastReceiver.
     */
    private void continuarInspeccion(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.limpiarInspeccionEmpresa();

        // The plate is the two fields joined with no separator, for example "ABC" and "123" become
        // "ABC123".
        String placa = editTextPlacaLetras.getText().toString()+editTextPlacaNum.getText().toString();
        long cedula = 0;
        // An empty ID number would stay 0, but validarDatos already rejects an empty field. Text
        // that is not a number, such as "12a", shows a toast and returns before anything is stored
        // or sent. The earlier limpiarInspeccionEmpresa call has already run by then.
        if(!editTextCedula.getText().toString().isEmpty()){
            try{
                cedula = Long.parseLong(editTextCedula.getText().toString());
            } catch (Exception e) {
                Toast.makeText(LlamadaActivity.this, "Error en el formato de la cédula", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String cedulaStr = Long.toString(cedula);
        String observacion = editTextObservacion.getText().toString();
        PerfilesBO perfilesBO = classSharedPreferences.getPerfilesBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        // Latitude and longitude come from strings kept in shared preferences and are parsed here.
        Double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        Double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        // The inspection date is the current time in epoch milliseconds written as a decimal
        // string.
        Long ahora = (new Date()).getTime();
        String fecha = Long.toString(ahora);
        historicoInspeccionEmpresaBO = new HistoricoInspeccionEmpresaBO(0, 0, conductorBO.idBaseDatos, perfilesBO.id, tipoCarga, placa,
                0, 0, 0, "No realizada", latitud, longitud, fecha,
                0, "0", 0, "0", 0, "0", 0,
                0, 0,1, 2, observacion, 0, "0", 0, "0",
                0, "0", 0, "0", 0, "0", 0, "0",
                0, "0", cedulaStr);

        // Stored before sending so that lanzarDialogoError can rebuild the record if the server
        // reply fails.
        classSharedPreferences.setInspeccionEmpreas(historicoInspeccionEmpresaBO);

        // Every value is read back through the object's getters rather than the local variables,
        // so the request always matches the stored inspection.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Constantes.INSPECCION_EMPRESA_ID, Integer.toString(historicoInspeccionEmpresaBO.getId()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_ID_WEB, Long.toString(historicoInspeccionEmpresaBO.getIdWeb()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_ID_INSPECTOR, Long.toString(historicoInspeccionEmpresaBO.getIdInspector()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_TIPO_INSPECCION, Integer.toString(historicoInspeccionEmpresaBO.getTipoInspeccion()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_TIPO_CARGA, Integer.toString(historicoInspeccionEmpresaBO.getTipoCarga()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_PLACA, historicoInspeccionEmpresaBO.getPlaca());
        hashMap.put(Constantes.INSPECCION_EMPRESA_COD_AUTORIZACION, Long.toString(historicoInspeccionEmpresaBO.getCodigoAutorizacionManifieto()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_DEFECTO, Integer.toString(historicoInspeccionEmpresaBO.getDefecto()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_DETALLE_DEFECTO, Long.toString(historicoInspeccionEmpresaBO.getDetalleDefecto()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_DEFECTO, historicoInspeccionEmpresaBO.getObservacionesDefecto());
        hashMap.put(Constantes.INSPECCION_EMPRESA_LATITUD, Double.toString(historicoInspeccionEmpresaBO.getLatitud()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_LONGITIU, Double.toString(historicoInspeccionEmpresaBO.getLongitud()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_FECHAS_INSPECCION, historicoInspeccionEmpresaBO.getFechaInspeccion());
        hashMap.put(Constantes.INSPECCION_EMPRESA_ALCOHOL, Integer.toString(historicoInspeccionEmpresaBO.getAlcoholimetria()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ALCOHOL, historicoInspeccionEmpresaBO.getObsAlcoholimetria());
        hashMap.put(Constantes.INSPECCION_EMPRESA_VELOCIDAD, Integer.toString(historicoInspeccionEmpresaBO.getRadarVelocidad()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_VELOCIDAD, historicoInspeccionEmpresaBO.getObsRadarVelocidad());
        hashMap.put(Constantes.INSPECCION_EMPRESA_SENSIBILIZACION, Integer.toString(historicoInspeccionEmpresaBO.getSensibilizacion()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_SENSIBILIZACION, historicoInspeccionEmpresaBO.getObsSensibilizacion());
        hashMap.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA, Integer.toString(historicoInspeccionEmpresaBO.getComportamientoRuta()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_CONDUCTOR, Integer.toString(historicoInspeccionEmpresaBO.getConductor()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL, Integer.toString(historicoInspeccionEmpresaBO.getComportamientoVial()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_REVISION_CABINA, Integer.toString(historicoInspeccionEmpresaBO.getRevisionCabina()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_REV_CABINA, historicoInspeccionEmpresaBO.getObsRevisionCabina());
        hashMap.put(Constantes.INSPECCION_EMPRESA_ORDEN_ASEO, Integer.toString(historicoInspeccionEmpresaBO.getOrdenAseo()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ORDEN_ASEO, historicoInspeccionEmpresaBO.getObsOrdenAseo());
        hashMap.put(Constantes.INSPECCION_EMPRESA_FUMAR, Integer.toString(historicoInspeccionEmpresaBO.getFumar()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_FUMAR, historicoInspeccionEmpresaBO.getObsFumar());
        hashMap.put(Constantes.INSPECCION_EMPRESA_ACOMPANANTE, Integer.toString(historicoInspeccionEmpresaBO.getAcompanante()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ACOMPANTE, historicoInspeccionEmpresaBO.getObsAcompanante());
        hashMap.put(Constantes.INSPECCION_EMPRESA_DROGAS, Integer.toString(historicoInspeccionEmpresaBO.getDrogas()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_DROGAS, historicoInspeccionEmpresaBO.getObsDrogas());
        hashMap.put(Constantes.INSPECCION_EMPRESA_ASC_DESC, Integer.toString(historicoInspeccionEmpresaBO.getAscensoDescenso()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_ASC_DESC, historicoInspeccionEmpresaBO.getObsAscensoDescenso());
        hashMap.put(Constantes.INSPECCION_EMPRESA_CELULAR, Integer.toString(historicoInspeccionEmpresaBO.getCelular()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_CELULAR, historicoInspeccionEmpresaBO.getObsCelular());
        hashMap.put(Constantes.INSPECCION_EMPRESA_CINTURON, Integer.toString(historicoInspeccionEmpresaBO.getCinturon()));
        hashMap.put(Constantes.INSPECCION_EMPRESA_OBS_CINTURON, historicoInspeccionEmpresaBO.getObsCinturon());
        hashMap.put(Constantes.INSPECCION_EMPRESA_OTROS, historicoInspeccionEmpresaBO.getOtros());


        // Kept in the field so that the receiver can pass the same dialog back to Utilidades when
        // the reply arrives.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The last argument is the broadcast action for the reply. It must equal the action in
        // makeGattUpdateIntentFilter, or the reply is never received.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/InspeccionEmpresa", hashMap, getApplicationContext(), "BROADCAST_ENVIAR_INSPECCION_EMPRESA");
    }

    /**
     * The checks run in order: plate letters, plate numbers, ID number, cargo type, observation. A
     * later failure overwrites an earlier message. For example, an empty plate with no cargo
     * selected returns "Seleccione un tipo de carga". A missing observation returns at once and
     * takes priority over all the others.
     */
    private String validarDatos(){
        String validacion = "OK";
        if(editTextPlacaLetras.getText().toString().isEmpty()){
            validacion = "Placa Incorrecta";
        }
        if(editTextPlacaNum.getText().toString().isEmpty()){
            validacion = "Placa Incorrecta";
        }
        if(editTextCedula.getText().toString().isEmpty()){
            validacion = "Ingrese la cédula";
        }
        // Reset on each click so that a cargo type from an earlier attempt cannot carry over. If
        // both radio buttons are checked, liquid (2) wins because it is tested last.
        tipoCarga=0;
        if(radioButtonSeca.isChecked()){
            tipoCarga = 1;
        }
        if(radioButtonLiquida.isChecked()){
            tipoCarga = 2;
        }
        if(tipoCarga==0){
            validacion = "Seleccione un tipo de carga";
        }
        if(editTextObservacion.getText().toString().isEmpty()){
            return "Ingrese la observación";
        }
        return validacion;
    }

}
