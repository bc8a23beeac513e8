package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment for one remesa. A single receiver reacts to many service broadcasts, and each
 * action gets its own independent if block. The blocks are checked one after another, and the
 * action string can match at most one of them.
 */
public class RemesaFragment extends Fragment implements View.OnClickListener{

    /**
     * Built as a field so the same instance can be unregistered in onDestroy. If onReceive makes
     * another instance, unregisterReceiver will not find it.
     */
    private final BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Utilidades utilidades;


            // Most blocks below follow one pattern. They close the progress dialog, read
            // CLAVE_BROADCAST, and treat an empty string as a failure reported through
            // CLAVE_BROADCAST_ERROR. Anything else is parsed as JSON and handed to a processor
            // method.
            if("BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM".equals(action)){
                utilidades = new Utilidades();
                // The progress dialog is closed before the result is checked, so it goes away on
                // both success and failure.
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                // If the extra is missing, getStringExtra returns null and this call throws. Every
                // sender has to put CLAVE_BROADCAST, even if it is only an empty string.
                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    // The error record uses the same keys in every block: clase, metodo, linea and
                    // error. Linea is always "0" because the block cannot know the source line.
                    try {
                        jsonObjectErrorCatch.put("clase","RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM");
                        jsonObjectErrorCatch.put("linea","0");
                        jsonObjectErrorCatch.put("error",error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    // This action shows the generic error dialog with its title and message taken
                    // from preferences. The other blocks use the driver or sync error dialogs.
                    lanzarDialogoErrorGenerico(classSharedPreferences.getTituloDialogoError(),classSharedPreferences.getMensajeDialogoError());
                    // The return skips parsing, because an empty string is not valid JSON.
                    return;
                }

                try {
                    resp= new JSONObject(result);
                    procesarRespuestaDesbloqueo(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaDesenganche(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaValidacionDesenganche(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaDespachoTercerosColtanques(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Photo sync result. Unlike the other blocks, this one does not touch the progress
            // dialog, so uploads can finish in the background without closing a dialog opened by
            // another request.
            if ("BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA".equals(action)) {
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                String remesa = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String path = intent.getStringExtra("CLAVE_FOTO_NOMBRE");

                FotosRemesaBusiness fotosRemesaBusiness;
                // The remesa extra must be a numeric string. Long.parseLong throws
                // NumberFormatException on null or non-digits, and that exception is not caught
                // here.
                FotosRemesaBO fotosRemesaBO=new FotosRemesaBO(0,0L,Long.parseLong(remesa),path,"",0);
                fotosRemesaBusiness = new FotosRemesaBusiness(getContext());

                // Envio 2 marks a failed image upload and envio 1 a successful one. Any result
                // other than exactly ERROR_IMAGEN counts as success, including an empty string.
                if(result.equals("ERROR_IMAGEN")){
                    fotosRemesaBO.setEnvio(2);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    fotosRemesaBO.setEnvio(1);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoErrorSincronizacion();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaFinalizarSincronizador(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                // The default of 0 applies when the sender omits an extra. In that case the
                // failure history would be written for macro 0 and remesa 0.
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesa = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long date = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                JSONObject resp;

                // When the response is empty, the failure is written to history and
                // envioMacroSincronizador is saved with estado 2. This needs the field to be set
                // before the request is sent; if it is null, this line throws.
                if (result.equals("")) {
                    actualizarHistoricoFalla(macro, remesa, date);
                    // Estado 2 marks the macro send as failed so it can be told apart from ones
                    // that went through.
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness enviomacromanager = new EnvioMacroBusiness(getContext());
                    try {
                        enviomacromanager.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lanzarDialogoErrorSincronizacion();
                    return;
                }
                try {
                    resp = new JSONObject(result);
                    procesarRespuestaEnvioMacro(resp, macro, remesa, date);
                } catch (JSONException e) {
                    // An unparseable response is treated the same as an empty one: the failure is
                    // recorded, the macro is marked estado 2, and the sync error dialog is shown.
                    // No other block does this on a JSON error.
                    actualizarHistoricoFalla(macro, remesa, date);
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness enviomacromanager = new EnvioMacroBusiness(getContext());
                    try {
                        enviomacromanager.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                    lanzarDialogoErrorSincronizacion();
                }
            }

            if("BROADCAST_ENVIAR_MACRO_VARADA".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_ENVIAR_MACRO_VARADA");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    // The response is parsed but not processed any further. Parsing here only
                    // serves to log malformed JSON.
                    resp = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if("BROADCAST_ENVIAR_MACRO_SIN_DESPACHO".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }try {
                    resp= new JSONObject(result);
                    procesarMacroDespacho(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if("BROADCAST_ASIGNAR_VEHICULO".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_ASIGNAR_VEHICULO");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarAsignacionConductor(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if("BROADCAST_DESENGANCHAR_TRAILER_REMESA".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_DESENGANCHAR_TRAILER_REMESA");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaDesengancharTrailer(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if("BROADCAST_ASIGNACION_TRAILER_REMESA".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_ASIGNACION_TRAILER_REMESA");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaAsignacionTrailer(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both the consult and the create actions end up in procesarRespuesta. The error
            // record always names the consult action, even when the create action failed.
            if("BROADCAST_CONSULTAR_DESPACHO_REMESA".equals(action) || "BROADCAST_CREAR_DESPACHO_REMESA".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_CONSULTAR_DESPACHO_REMESA");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuesta(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if("BROADCAST_FINALIZAR_DESPACHO_REMESA".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectErrorCatch=new JSONObject();
                    try {
                        jsonObjectErrorCatch.put("clase", "RemesaFragment");
                        jsonObjectErrorCatch.put("metodo","BROADCAST_FINALIZAR_DESPACHO_REMESA");
                        jsonObjectErrorCatch.put("linea", "0");
                        jsonObjectErrorCatch.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),jsonObjectErrorCatch);
                    lanzarDialogoConductorError();
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaFinalizarDespacho(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Background macro send. There is no progress dialog and no error dialog, so a failure
            // is only recorded in history for this macro, remesa and date.
            if ("BROADCAST_ENVIAR_MACRO_REMESA".equals(action)) {
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesa = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long date = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                JSONObject resp;

                // An empty result counts as a failed send, and no error record is built for it.
                if(result.equals("")){
                    actualizarHistoricoFalla(macro,remesa,date);
                    return;
                }
                try {
                    resp= new JSONObject(result);
                    // Any JSON error also falls through to the failure history, so a bad response
                    // is never lost without a record.
                    procesarRespuestaMacoEnviada(resp,macro,remesa,date);
                } catch (JSONException e) {
                    actualizarHistoricoFalla(macro,remesa,date);
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * This is the macro send that a synchronizer result updates. It must be non-null whenever
     * BROADCAST_ENVIAR_MACRO_SINCRONIZADOR can arrive.
     */
    EnvioMacroBO envioMacroSincronizador;

    /**
     * This dialog is shared by every request block. Each result closes it through
     * manejoDialogoProgreso with mode 1.
     */
    ProgressDialog progressDialog;
    /**
     * The receiver is unregistered from this activity. It has to be the same Activity it was
     * registered on, or unregisterReceiver throws IllegalArgumentException.
     */
    Activity activity;
    /**
     * This is the default reason until the user picks one.
     */
    String motivo = "Sin seleccion";

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(broadcastReceiver);
    }

}
