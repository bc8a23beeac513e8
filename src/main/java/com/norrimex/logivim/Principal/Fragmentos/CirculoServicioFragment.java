package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.Interfaces.CallbackRemesaCs;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the active service circle (plate, trailer, remesas, manifest, advance and
 * risk level) and reacts to the results of background requests. It receives those results as
 * broadcasts through the receiver below, one action string per request type.
 */
public class CirculoServicioFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //ID PARA MANEJAR BROADCAST RECEIVER
    private static final String BROADCAST_NIVEL_RIESGO ="BROADCAST_NIVEL_RIESGO";
    /**
     * Action names kept as constants are matched with equals(); the other actions in onReceive are
     * written inline and must match the exact strings the senders use.
     */
    private static final String BROADCAST_FINALIZAR_DESPACHO_API ="BROADCAST_FINALIZAR_DESPACHO_API";
    private static final String BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP ="BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP ="BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_DESCARGAR_DESPACHO_ASIGNADO ="BROADCAST_DESCARGAR_DESPACHO_ASIGNADO";



    //DECLARACION DE COMPONENTES DE INTERFAZ
    ScrollView scrollViewRemesas;
    RecyclerView recyclerViewRemesa;
    TextView textViewPlacaAsignada, textViewTrialerAsignado, textViewRemesaAsignada, textViewMacroRemesa,textViewManifiestoAsignado,textViewAnticipo,textViewAnticipoValor, textViewNivelDespacho,textViewNivelSinDespacho, textViewCantidadRemesa;
    FloatingActionButton floatingActionButtonCentro, floatingActionButtonIzquierda, floatingActionButtonInferior, floatingActionButtonVarada, floatingActionButtonRiegoDes, floatingActionLlamarRiesgoSinDesp;
    ProgressBar progressBarNivelRiesgoDesp,progressBarNivelRiesgoSinDesp;
    EnvioMacroBO envioMacroSincronizador;

    //VARIABLES DE TEXTOS DINAMICOS
    String mensajeDialogoConsultaManifiesto = "",mensajeTextViewPlacaCS = "",mensajeTextViewTrailerCS = "",mensajeTextViewEstadoLibreCS = "",mensajeTextViewBotonInferior = "";
    /**
     * Assignment flags are kept as strings starting at "0" rather than booleans, so any code that
     * checks them must compare text values.
     */
    String bandAsignacionPlaca = "0";
    String bandAsignacionTrailer = "0";

    CallbackRemesaCs callbackRemesaCard;

    ProgressDialog progressDialog;
    Activity activity;

    DespachoBO despachoActual;

    private String mParam1;
    private String mParam2;

    Asignaciones asignacionActiva;
    Entrega entregaActiva;

    RemesaBO remesaSeleccionada;

    ConductorBO conductorBO;
    EjecucionMacrosBO ejecucionMacrosBO;

    // OBJETOS DE CONSTANTE
    AplicationClass aplicationClass;
    ConstantesVIM constMensajesTextViDesp;
    ConstantesVIM constMensajesDialogos;
    ConstantesVIM constConfiguracionGeneral;
    ConstantesVIM constMensajesDisponibles;
    ConstantesVIM constNivelRiesgo;

    //FABS
    FloatingActionMenu  rightLowerMenu =  null;

    String textViewInfoRemesa, textViewInfoManifiesto, textViewInfoCantidadRemesa, textViewInfoPlaca,textViewInfoTrailer, sDialogoFInalizado, idDispositivoAndroid, manufacturer, modelo;

    /**
     * Risk level flag starts at 0 and the related texts start empty until configurarNivelRiesgo
     * fills them from the loaded constants.
     */
    int bandNivelRiesgo = 0;
    String textNivelRiesgo = "", numeroTelNivelRiesgo ="", nivelRiesgoBaseTel = "", dialogoLlamadaRiesgo = "";
    /**
     * Unhook finishing type starts at "0", and this message is the default text shown when a
     * dispatch is finished.
     */
    String tipoFinalizacionDesenganche = "0", mensajeFinalizacionDesenganche = "Se finalizará el despacho";
    String bandAutoCreacionManifiesto = "0", mensajeAutoCreacionManifiesto = "", mensajeTicket = "";

    /**
     * Remesa and macro lists stay null until they are loaded, so code that reads them must not run
     * before loading.
     */
    List<RemesaBO> listaRemesas;
    List<RelacionMacroCirculoBO>listadoMacros;
    List<RelacionMacroCirculoBO>listadoMacrosAdicionales;
    //BROADCAST PARA RECIBIR MENSAJE DE ESTADO

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            // Every action is checked with its own if, not else-if. Because the action strings are
            // all different, only one branch runs for each intent, but a new action must not reuse
            // an existing string or two branches would run.
            if(BROADCAST_NIVEL_RIESGO.equals(action)){
                // Constants must be reloaded before configurarNivelRiesgo runs, because the risk
                // texts and phone number it uses come from them.
                cargarDatosConstantes();
                configurarNivelRiesgo();
            }

            //BROADCAST CON LA RESPUESTA DEL ENVIO DE MACRO DE VARADA
            if ("BROADCAST_ENVIAR_MACRO_VARADA".equals(action)) {
                // Each request branch calls the progress dialog helper with mode 1 before it reads
                // the response, so the helper runs the same way whether the request worked or
                // failed.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeAsignacionVehiculo = intent.getStringExtra("CLAVE_BROADCAST");
                // Empty string is the failure signal, not null. The error payload is rebuilt from
                // the error extra and sent to the error log before the driver sees the error
                // dialog.
                if (mensajeAsignacionVehiculo.equals("")) {
                    mensajeAsignacionVehiculo = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RepartoFragment");
                        jsonObjectError.put("metodo", "BROADCAST_ENVIAR_MACRO_VARADA");
                        jsonObjectError.put("linea","759");
                        jsonObjectError.put("error",mensajeAsignacionVehiculo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeAsignacionVehiculo,getContext(),jsonObjectError);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        // Solo se valida que la respuesta sea un JSON
                        new JSONObject(mensajeAsignacionVehiculo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST PARA LA ASIGNACION DE VEHICULO MEDIANTE CONSULTA DE MACRO
            if("BROADCAST_ASIGNAR_VEHICULO".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeAsignacionConductor = intent.getStringExtra("CLAVE_BROADCAST");
                // Failure path: the error text goes into a JSON record with class, method, line
                // and error keys, is sent to the central error log, and then the driver sees the
                // error dialog.
                if(mensajeAsignacionConductor.equals("")){
                    mensajeAsignacionConductor = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_ASIGNAR_VEHICULO");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeAsignacionConductor);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeAsignacionConductor, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeAsignacionConductor);
                        // Success path: the parsed response is passed on for processing. If
                        // parsing throws JSONException, only the stack trace is printed; no dialog
                        // is shown and no error is logged.
                        procesarAsignacionConductor(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST QUE CONTIENE TODO LO RELATIVO A LA ASIGNACIÓN DEL TRAILER
            if("BROADCAST_ASIGNACION_TRAILER_REMESA".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeFinalizarBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                if(mensajeFinalizarBroadcast.equals("")){
                    mensajeFinalizarBroadcast = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_ASIGNACION_TRAILER_REMESA");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeFinalizarBroadcast);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeFinalizarBroadcast, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeFinalizarBroadcast);
                        procesarRespuestaAsignacionTrailer(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST QUE CONTIENE TODO LO RELATIVO AL DESENGANCHE DEL TRAILER
            if("BROADCAST_DESENGANCHAR_TRAILER_REMESA".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeDesengacharTrailer = intent.getStringExtra("CLAVE_BROADCAST");
                if(mensajeDesengacharTrailer.equals("")){
                    mensajeDesengacharTrailer = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_DESENGANCHAR_TRAILER_REMESA");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeDesengacharTrailer);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeDesengacharTrailer, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeDesengacharTrailer);
                        procesarRespuestaDesengancharTrailer(jsonObject);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST SINCRONIZADOR
            //BROADCAST QUE RECIBE LA RESPUESTA DEL ÚLTIMO MACRO A ENVIAR COMO SINCRONIZADOR
            if("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeEnvioBroadcast = intent.getStringExtra("CLAVE_BROADCAST");

                // Identifiers for the macro, remesa and send date default to 0 when the sender
                // leaves them out. The history update then receives 0 as its key values.
                int claveMacroEnvio = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long claveRemesaEnvio = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long claveFechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);


                // Sync failure has three steps, in this order: record the failed attempt in the
                // history, mark the pending macro send with estado 2, then save it. Saving after
                // the estado change is what stores the failed state.
                if(mensajeEnvioBroadcast.equals("")) {

                    actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    // This line assumes envioMacroSincronizador has already been set before the
                    // sync request was sent.
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    try {
                        // Saving can throw any Exception. It is caught here so the error dialog
                        // below still shows even when the save fails.
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lanzarDialogoConductorError();

                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeEnvioBroadcast);
                        procesarRespuestaEnvioMacro(jsonObject, claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    } catch (JSONException e) {
                        // A response that is not valid JSON is handled the same way as an empty
                        // one: the history update, estado 2, the save and the error dialog all
                        // repeat the empty-response path.
                        actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                        envioMacroSincronizador.estado = 2;
                        EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                        try {
                            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();
                        lanzarDialogoConductorError();
                    }

                }
            }

            //BROADCAST QUE RECIBE LA RESPUESTA DEL SINCRONIZADOR PARA FINALIZAR DESPACHO
            if("BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST");

                if(mensajeConsultaDespacho.equals("")){
                    mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeConsultaDespacho);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeConsultaDespacho, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeConsultaDespacho);
                        procesarRespuestaFinalizarSincronizador(jsonObject);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST QUE DISPARA TODA LA INTERACCION DE CONSULTAR DESPACHO O CREARLO
            if("BROADCAST_CONSULTAR_DESPACHO_REMESA".equals(action) || "BROADCAST_CREAR_DESPACHO_REMESA".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST");
                if(mensajeConsultaDespacho.equals("")){
                    mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_CONSULTAR_DESPACHO_REMESA");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeConsultaDespacho);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeConsultaDespacho, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeConsultaDespacho);
                        procesarRespuesta(jsonObject);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST QUE CONTIENE TODO LO RELATIVO A LA CONSULTA DE DESPACHO TERCEROS
            if("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeConsultaDespachoTerceros = intent.getStringExtra("CLAVE_BROADCAST");
                if(mensajeConsultaDespachoTerceros.equals("")){
                    mensajeConsultaDespachoTerceros = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeConsultaDespachoTerceros);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeConsultaDespachoTerceros, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeConsultaDespachoTerceros);
                        procesarRespuestaDespachoTercerosColtanques(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST QUE CONTIENE TODO LO RELATIVO AL ENVIO DE UN MACRO
            if ("BROADCAST_ENVIAR_MACRO_REMESA".equals(action)) {
                // This branch never calls the progress dialog helper, so any dialog opened by the
                // sender is left as it is.
                String mensajeEnvioBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                int claveMacroEnvio = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long claveRemesaEnvio = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long claveFechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);

                // Failure here is only recorded in the macro history. No error dialog and no
                // central log entry are made, and the return ends onReceive early. That is only
                // safe because no later branch can match this action.
                if(mensajeEnvioBroadcast.equals("")){
                    actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(mensajeEnvioBroadcast);
                    procesarRespuestaMacoEnviada(jsonObject,claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                } catch (JSONException e) {
                    // A malformed macro response is recorded as a failed send, just like an empty
                    // one.
                    actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    e.printStackTrace();
                }


            }
            //BROADCAST QUE CONTIENE TODO LO RELATIVO A LA FINALIZACIÓN DE UN DESPACHO
            if("BROADCAST_FINALIZAR_DESPACHO_REMESA".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST");

                if(mensajeConsultaDespacho.equals("")){
                    mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_FINALIZAR_DESPACHO_REMESA");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeConsultaDespacho);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeConsultaDespacho, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeConsultaDespacho);
                        procesarRespuestaFinalizarDespacho(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST PARA RECIBIR EL ENVÍO DE DESENGANCHE
            if(BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP.equals(action)){
                // The unhook order response goes to validation, which is a different step from the
                // unhook result handled in the next branch. The two actions must stay distinct.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST");
                if(mensajeConsultaDespacho.equals("")){
                    mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeConsultaDespacho);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeConsultaDespacho, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeConsultaDespacho);
                        procesarRespuestaValidacionDesenganche(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST PARA RECIBIR LA RESPUESTA DEL DESENGANCHE DE VEHICULO
            if(BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP.equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST");
                if(mensajeConsultaDespacho.equals("")){
                    mensajeConsultaDespacho = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RemesaFragment");
                        jsonObjectError.put("metodo", "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeConsultaDespacho);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.addAdministradorErrorCatch(mensajeConsultaDespacho, getContext(), jsonObjectError);
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeConsultaDespacho);
                        procesarRespuestaDesenganche(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST CON LA RESPUESTA DE DESCARGA DEL DESPACHO ASIGNADO
            if(BROADCAST_DESCARGAR_DESPACHO_ASIGNADO.equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                // This branch builds its error record but does not send it to the central log
                // before it shows the error dialog.
                if(mensajeBroadcast.equals("")){
                    mensajeBroadcast = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "CirculoServicioFragment");
                        jsonObjectError.put("metodo", "BROADCAST_DESCARGAR_DESPACHO_ASIGNADO");
                        jsonObjectError.put("linea","0");
                        jsonObjectError.put("error",mensajeBroadcast);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensajeBroadcast);
                        procesarDespachoAsignado(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

}
