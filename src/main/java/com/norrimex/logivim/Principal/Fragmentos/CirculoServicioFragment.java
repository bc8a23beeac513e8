/*
 * Runs the driver's service-circle screen. On creation it loads client constants and the stored
 * dispatch id, then shows one of two layouts: the dispatch layout, with remesa cards and macro
 * buttons, or the free layout, for vehicle, trailer and dispatch search. Actions send requests
 * through ComunicacionVolley or ComunicacionLogivimWeb and name a broadcast action;
 * broadcastReceiver routes each reply to a procesar* method. Results are saved to shared
 * preferences and the local business classes, and then CirculoServicioActivity is restarted so the
 * screen rebuilds from stored state. Macro progress lives in ejecucionMacrosBO and listadoMacros:
 * mostrarRemesa loads it, and the ejecutarMacro* methods advance it while recording history and
 * pending sends.
 */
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
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.ControlRutas.ControlRutasActivity;
import com.norrimex.logivim.Principal.Adaptadores.AdaptadorRemesa;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import java.util.ArrayList;
import java.util.Date;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import java.util.HashMap;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.Constantes;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Principal.CreacionViajeActivity;
import com.norrimex.logivim.Tickets.TicketActivity;
import android.content.IntentFilter;
import android.widget.EditText;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.GUI.EjemploQRActivity;
import java.util.Calendar;
import org.json.JSONArray;
import android.Manifest;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;




/**
 * A simple {@link Fragment} subclass.
 */


public class CirculoServicioFragment extends Fragment {

    /**
     * Holds the same text as the literal "param1" and "param2" keys that newInstance and onCreate
     * use for the argument bundle. Keep the two in step if either one changes.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //ID PARA MANEJAR BROADCAST RECEIVER
    private static final String BROADCAST_NIVEL_RIESGO ="BROADCAST_NIVEL_RIESGO";
    /**
     * Action names that onReceive compares against. makeGattUpdateIntentFilter registers the same
     * strings as literals, so if a constant is renamed here without changing the filter, that
     * action is no longer delivered.
     */
    private static final String BROADCAST_FINALIZAR_DESPACHO_API ="BROADCAST_FINALIZAR_DESPACHO_API";
    private static final String BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP ="BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP ="BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_DESCARGAR_DESPACHO_ASIGNADO ="BROADCAST_DESCARGAR_DESPACHO_ASIGNADO";



    //DECLARACION DE COMPONENTES DE INTERFAZ
    ScrollView scrollViewRemesas;
    RecyclerView recyclerViewRemesa;
    /**
     * Bound only in administrarDespacho, so these stay null while the free layout is shown. The
     * methods that write them (cargarDespacho, mostrarRemesa and the card callback) run only on
     * the dispatch path.
     */
    TextView textViewPlacaAsignada, textViewTrialerAsignado, textViewRemesaAsignada, textViewMacroRemesa,textViewManifiestoAsignado,textViewAnticipo,textViewAnticipoValor, textViewNivelDespacho,textViewNivelSinDespacho, textViewCantidadRemesa;
    /**
     * The first four are bound in administrarDespacho. The two risk-call buttons are bound in
     * configurarVistas, because configurarNivelRiesgo touches them on both layouts and again when
     * BROADCAST_NIVEL_RIESGO arrives.
     */
    FloatingActionButton floatingActionButtonCentro, floatingActionButtonIzquierda, floatingActionButtonInferior, floatingActionButtonVarada, floatingActionButtonRiegoDes, floatingActionLlamarRiesgoSinDesp;
    /**
     * Both bars are bound before the layout is chosen. configurarNivelRiesgo updates the dispatch
     * bar and the free bar together, whichever layout is visible.
     */
    ProgressBar progressBarNivelRiesgoDesp,progressBarNivelRiesgoSinDesp;
    /**
     * The pending send that sincronizarMacrosPendientes is currently resending. The
     * BROADCAST_ENVIAR_MACRO_SINCRONIZADOR handlers set its estado to 1 or 2 and save it, so it
     * must be assigned before that request goes out.
     */
    EnvioMacroBO envioMacroSincronizador;

    //VARIABLES DE TEXTOS DINAMICOS
    String mensajeDialogoConsultaManifiesto = "",mensajeTextViewPlacaCS = "",mensajeTextViewTrailerCS = "",mensajeTextViewEstadoLibreCS = "",mensajeTextViewBotonInferior = "";
    /**
     * Filled from the observacion column of constant group 5000. "1" makes the free layout show
     * configured text and search dispatches by driver; any other value shows the driver's plate
     * and the vehicle button. The value is also sent as tipoAsignacionVehiculo.
     */
    String bandAsignacionPlaca = "0";
    /**
     * Filled from the otro column of constant group 5000. In the free layout, "1" shows configured
     * text, "2" blanks the label, "0" shows the trailer plate and enables the trailer button, and
     * other values change nothing. In the dispatch layout, only "2" hides the trailer.
     */
    String bandAsignacionTrailer = "0";

    /**
     * Built in administrarDespacho and handed to AdaptadorRemesa. The adapter reports a card
     * action with band 1 (select), 2 (navigate) or 3 (details).
     */
    CallbackRemesaCs callbackRemesaCard;

    /**
     * The dialog from the latest mode-2 manejoDialogoProgreso call. Each new request overwrites
     * it, and the response handlers pass this field to the mode-1 call, so only the most recent
     * request's dialog is tracked.
     */
    ProgressDialog progressDialog;
    /**
     * Captured in onCreateView before the receiver is registered. Receiver callbacks, dialogs and
     * onDestroy's unregister call all use this reference rather than calling getActivity again.
     */
    Activity activity;

    /**
     * Set by cargarDespacho and null when no stored dispatch matches the current manifest. The
     * route button, integracionAsignacionesWorker, desenganche requests and the ejecutarMacro*
     * methods read it.
     */
    DespachoBO despachoActual;

    private String mParam1;
    private String mParam2;

    /**
     * Rebuilt for the shown remesa by integracionAsignacionesWorker on every mostrarRemesa call
     * and cleared by limpiarDatosFinalizacion. The macro 11/15/16 branches and the desenganche
     * requests read its manifest id and order.
     */
    Asignaciones asignacionActiva;
    /**
     * Built together with asignacionActiva from the selected remesa's delivery address,
     * coordinates and geofence. Its remesa id goes into the macro 11/15/16 records and into the
     * unhook orders.
     */
    Entrega entregaActiva;

    /**
     * Set when a card is tapped or when cargarRemesaSeleccionada restores the remesa marked 1000.
     * The ejecutarMacro* methods redisplay it, and the unlock dialogs take its dispatch and remesa
     * ids from it.
     */
    RemesaBO remesaSeleccionada;

    /**
     * Loaded from shared preferences by cargarDatosConstantes, reloaded by
     * integracionAsignacionesWorker and replaced after a vehicle assignment. actualizarHistoricoOK
     * and actualizarHistoricoFalla read its id, so it must be set before any macro response
     * arrives.
     */
    ConductorBO conductorBO;
    /**
     * The saved macro position (current, next, previous) for the shown remesa and the driver's
     * vehicle. mostrarRemesa loads or creates it, and each ejecutarMacro* method replaces it with
     * the advanced state.
     */
    EjecucionMacrosBO ejecucionMacrosBO;

    // OBJETOS DE CONSTANTE
    AplicationClass aplicationClass;
    /**
     * Each of these holds the first active row of one constant group (5003, 5002, 5000, 5001,
     * 9002). Each row's generic columns (observacion, otro, origen, destino) are reused as
     * different texts and flags.
     */
    ConstantesVIM constMensajesTextViDesp;
    ConstantesVIM constMensajesDialogos;
    ConstantesVIM constConfiguracionGeneral;
    ConstantesVIM constMensajesDisponibles;
    ConstantesVIM constNivelRiesgo;

    //FABS
    FloatingActionMenu  rightLowerMenu =  null;

    /**
     * The first four strings and sDialogoFInalizado come from constant group 5003 or from fixed
     * fallbacks. The device id, manufacturer and model are filled by integracionAsignacionesWorker
     * and are then added to each MacrosEntrega record.
     */
    String textViewInfoRemesa, textViewInfoManifiesto, textViewInfoCantidadRemesa, textViewInfoPlaca,textViewInfoTrailer, sDialogoFInalizado, idDispositivoAndroid, manufacturer, modelo;

    /**
     * Set to 1 only when constant group 9002 has an active row; 0 hides every risk view.
     */
    int bandNivelRiesgo = 0;
    /**
     * Texts from group 9002: the label, the phone number (also copied to preferences), the integer
     * threshold above which call buttons work, and the call-confirmation message.
     */
    String textNivelRiesgo = "", numeroTelNivelRiesgo ="", nivelRiesgoBaseTel = "", dialogoLlamadaRiesgo = "";
    /**
     * From group 5005. desengacharTrailer parses tipoFinalizacionDesenganche, and a value above 0
     * makes the unhook go through the national-route order with that value.
     */
    String tipoFinalizacionDesenganche = "0", mensajeFinalizacionDesenganche = "Se finalizará el despacho";
    /**
     * A flag value of "1" (from group 5006) makes the free layout's bottom button offer manifest
     * creation before the search. mensajeTicket is filled by bandTicket whenever a ticket constant
     * exists.
     */
    String bandAutoCreacionManifiesto = "0", mensajeAutoCreacionManifiesto = "", mensajeTicket = "";

    /**
     * Remesas of the current dispatch, loaded by consultarRemesas or replaced by a dispatch
     * download. Order matters: when nothing is marked 1000, the first entry becomes the default
     * selection.
     */
    List<RemesaBO> listaRemesas;
    /**
     * Ordered macro relations of the dispatch circle. The ejecutarMacro* methods find the next
     * macro by matching getOrden values in this list.
     */
    List<RelacionMacroCirculoBO>listadoMacros;
    /**
     * Additional-macro relations for the dispatch circle, loaded alongside listadoMacros.
     */
    List<RelacionMacroCirculoBO>listadoMacrosAdicionales;
    //BROADCAST PARA RECIBIR MENSAJE DE ESTADO

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // One receiver serves every reply this screen requests. It is registered in onCreateView
        // and unregistered in onDestroy, so replies that arrive outside that window are lost.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each block checks a different action and no action string matches two blocks, so at
            // most one handler runs per intent. In most blocks an empty CLAVE_BROADCAST means the
            // request failed, and CLAVE_BROADCAST_ERROR holds the reason.
            String action = intent.getAction();


            // Constants are reloaded before the risk views are redrawn, because
            // configurarNivelRiesgo reads bandNivelRiesgo and the threshold fields that
            // cargarDatosConstantes sets.
            if(BROADCAST_NIVEL_RIESGO.equals(action)){
                cargarDatosConstantes();
                configurarNivelRiesgo();
            }

            //BROADCAST CON EL RESULTADO DE CADA FOTO REENVIADA
            if ("BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR".equals(action)) {
                // Envio 2 marks a failed upload and envio 1 a sent one, as in RemesaFragment.
                FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0, 0L, Long.parseLong(intent.getStringExtra("CLAVE_FOTO_REMESA")), intent.getStringExtra("CLAVE_FOTO_NOMBRE"), "", 0);
                // Only the photo id and name are set on the object; the other constructor values
                // are zeros or empty strings.
                fotosRemesaBO.setEnvio("ERROR_IMAGEN".equals(intent.getStringExtra("CLAVE_BROADCAST")) ? 2 : 1);
                try {
                    // A failure to save the new state is only printed, and the receiver continues.
                    new FotosRemesaBusiness(getContext()).editarFotoRemesa(fotosRemesaBO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //BROADCAST CON LA RESPUESTA DEL ENVIO DE MACRO DE VARADA
            if ("BROADCAST_ENVIAR_MACRO_VARADA".equals(action)) {
                // Paired with the mode-2 call made when the request was sent. It runs before the
                // payload is examined, so both success and failure reach it.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeAsignacionVehiculo = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty result switches to the error text, logs it and shows the stored generic
                // error dialog.
                if (mensajeAsignacionVehiculo.equals("")) {
                    mensajeAsignacionVehiculo = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    // A record for the remote error log: class, method, a fixed line label and the
                    // error text. A failed put is only printed, so a partial record can still be
                    // logged.
                    JSONObject jsonObjectError = new JSONObject();
                    try {
                        jsonObjectError.put("clase", "RepartoFragment");
                        jsonObjectError.put("metodo", "BROADCAST_ENVIAR_MACRO_VARADA");
                        jsonObjectError.put("linea","759");
                        jsonObjectError.put("error",mensajeAsignacionVehiculo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The message and the record are logged before the dialog is shown; the
                    // dialog's title and text come from preferences, not from this error.
                    Utilidades.addAdministradorErrorCatch(mensajeAsignacionVehiculo,getContext(),jsonObjectError);
                    lanzarDialogoConductorError();
                } else {
                    // A non-empty reply to the breakdown macro is only checked to be valid JSON;
                    // nothing else is read from it.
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
                // Reply to asignarVehiculo, for both a new plate and the "SIN PLACA" hand-back.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeAsignacionConductor = intent.getStringExtra("CLAVE_BROADCAST");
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
                        // procesarAsignacionConductor reads both respuesta and mensajeError, so a
                        // reply missing either key goes to its catch and shows the error dialog.
                        JSONObject jsonObject = new JSONObject(mensajeAsignacionConductor);
                        procesarAsignacionConductor(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST QUE CONTIENE TODO LO RELATIVO A LA ASIGNACIÓN DEL TRAILER
            if("BROADCAST_ASIGNACION_TRAILER_REMESA".equals(action)){
                // Reply to asignarTrailer, which hooks a trailer by plate.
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
                        // A reply that is not valid JSON is only printed, and no dialog is shown.
                        JSONObject jsonObject = new JSONObject(mensajeFinalizarBroadcast);
                        procesarRespuestaAsignacionTrailer(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST QUE CONTIENE TODO LO RELATIVO AL DESENGANCHE DEL TRAILER
            if("BROADCAST_DESENGANCHAR_TRAILER_REMESA".equals(action)){
                // Reply to the plain unhook request that desengacharTrailer sends with trailer
                // event 2.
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
                        // On "ok" the handler clears the trailer plate and restarts the activity.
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
                // Reply to one resend started by sincronizarMacrosPendientes. Success continues
                // the chain through procesarRespuestaEnvioMacro; failure stops it with an error
                // dialog.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeEnvioBroadcast = intent.getStringExtra("CLAVE_BROADCAST");

                // These extras carry the macro id, remesa id and event time given to
                // enviarMacroRemesa; 0 is used when an extra is missing.
                int claveMacroEnvio = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long claveRemesaEnvio = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long claveFechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);


                // An empty reply marks the history row pending again (state 2) and saves the
                // resent send with estado 2, so the next consultarDespacho offers it again.
                if(mensajeEnvioBroadcast.equals("")) {

                    actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    // Only sincronizarMacrosPendientes requests this action, and it assigns
                    // envioMacroSincronizador first, so the field refers to the send this reply
                    // belongs to.
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lanzarDialogoConductorError();

                }else {
                    try {
                        // On "ok" the row is marked sent and sincronizarCompletaPendientes is
                        // called again, which picks the next pending macro.
                        JSONObject jsonObject = new JSONObject(mensajeEnvioBroadcast);
                        procesarRespuestaEnvioMacro(jsonObject, claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    } catch (JSONException e) {
                        // Unparseable JSON is handled like an empty reply: the history row goes to
                        // state 2, the send is saved with estado 2, and the error dialog shows.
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
                // Reply to finalizarDespachoSincronizador; "ok" resumes the pending-macro chain.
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
                        // Any respuesta other than "ok" shows the error dialog and stops
                        // synchronization.
                        procesarRespuestaFinalizarSincronizador(jsonObject);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST QUE DISPARA TODA LA INTERACCION DE CONSULTAR DESPACHO O CREARLO
            if("BROADCAST_CONSULTAR_DESPACHO_REMESA".equals(action) || "BROADCAST_CREAR_DESPACHO_REMESA".equals(action)){
                // Consulting and creating a dispatch share one handler, procesarRespuesta.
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
                        // procesarRespuesta saves the dispatch, remesas and macro relations and
                        // then restarts the activity. When no dispatch comes back for a
                        // third-party driver, it may query the third-party service next.
                        procesarRespuesta(jsonObject);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST QUE CONTIENE TODO LO RELATIVO A LA CONSULTA DE DESPACHO TERCEROS
            if("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES".equals(action)){
                // Reply from the third-party dispatch query that consultarCargas sends when the
                // normal query returns no dispatch.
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
                        // This handler saves a dispatch the same way procesarRespuesta does, but
                        // it raises the third-party dispatch flag instead of clearing it.
                        procesarRespuestaDespachoTercerosColtanques(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //BROADCAST QUE CONTIENE TODO LO RELATIVO AL ENVIO DE UN MACRO
            if ("BROADCAST_ENVIAR_MACRO_REMESA".equals(action)) {
                // Reply to a send from enviarMacroServidor. No progress dialog is involved,
                // because that method does not create one.
                String mensajeEnvioBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                int claveMacroEnvio = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long claveRemesaEnvio = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                // CLAVE_FECHA_ENVIO is the millisecond time that enviarMacroServidor used as both
                // the history row's fechaEnvio and the send's fechaEvento. It is passed on as
                // idEnvio to locate that history row.
                long claveFechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);

                // A failed send marks its history row state 2 and shows nothing. consultarDespacho
                // and consultarDespachoConductor later find state-2 rows and offer to resend them.
                if(mensajeEnvioBroadcast.equals("")){
                    actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(mensajeEnvioBroadcast);
                    // procesarRespuestaMacoEnviada also treats the other-device message and error
                    // "102" as sent.
                    procesarRespuestaMacoEnviada(jsonObject,claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                } catch (JSONException e) {
                    actualizarHistoricoFalla(claveMacroEnvio, claveRemesaEnvio, claveFechaEnvio);
                    e.printStackTrace();
                }


            }
            //BROADCAST QUE CONTIENE TODO LO RELATIVO A LA FINALIZACIÓN DE UN DESPACHO
            if("BROADCAST_FINALIZAR_DESPACHO_REMESA".equals(action)) {
                // Reply to finalizarDespacho, sent after the driver confirms the finished-dispatch
                // dialog.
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
                        // On "ok" the stored dispatch is cleared and the activity restarts. Any
                        // other respuesta shows a fixed message about another device being active.
                        procesarRespuestaFinalizarDespacho(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST PARA RECIBIR EL ENVÍO DE DESENGANCHE
            if(BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP.equals(action)){
                // First step of the two-step national-route unhook: the server validates the order
                // before the unhook itself is sent.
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
                        // On "ok", procesarRespuestaValidacionDesenganche sends the second
                        // request, whose reply arrives as BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP.
                        procesarRespuestaValidacionDesenganche(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST PARA RECIBIR LA RESPUESTA DEL DESENGANCHE DE VEHICULO
            if(BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP.equals(action)){
                // Reply to the national-route unhook, reached either after validation or directly
                // when tipoFinalizacionDesenganche is above 0.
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
                        // On "ok" a non-cancelable dialog confirms the unhook; its button clears
                        // the trailer and all dispatch data.
                        procesarRespuestaDesenganche(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //BROADCAST CON LA RESPUESTA DE DESCARGA DEL DESPACHO ASIGNADO
            if(BROADCAST_DESCARGAR_DESPACHO_ASIGNADO.equals(action)){
                // Reply to consultarDespachoConductor, which downloads the dispatch already
                // assigned to the driver.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensajeBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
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
                        // procesarDespachoAsignado continues only when the reply holds at least
                        // one remesa; with no remesas nothing is saved past the dispatch.
                        procesarDespachoAsignado(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };




    /**
     * Shared by both unlock dialogs and never reset after a request, so a later dialog starts with
     * the last reason chosen. "Sin seleccion" is the value that the Solicitar buttons reject.
     */
    String motivo="Sin seleccion";





    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CirculoServicioFragment.
     */
    public static CirculoServicioFragment newInstance(String param1, String param2) {
        // Packs both strings into the argument bundle under "param1" and "param2", which onCreate
        // reads back.
        CirculoServicioFragment fragment = new CirculoServicioFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into the fields when the fragment was created with a bundle; without
     * one, both stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }


    }

    /**
     * Unregisters the receiver that onCreateView registered, using the activity captured there.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Runs after super.onDestroy and assumes onCreateView ran, since activity is only set
        // there.
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Captures the activity, registers the receiver, reads the application object and builds the
     * layout. No saved state is restored; every value comes from preferences and the local
     * database.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_circulo_servicio, null);
        // Must precede registration: the receiver and every dialog use this field.
        activity = getActivity();
        // Registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app are delivered.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        // The cast requires the application class to be AplicationClass. ejecutarMacroEntregas
        // later puts the execution state and macro list on it for the multifunctional screen.
        aplicationClass = (AplicationClass) getActivity().getApplication();

        // Builds the whole screen; all button listeners are attached inside this call.
        configurarVistas(view);


        return view;
    }


    /**
     * Loads the constants, binds the risk views shared by both layouts, and then chooses a layout
     * from the stored dispatch id.
     */
    private void configurarVistas(View view){

        // Must run first: it loads conductorBO, the assignment flags and the risk fields that the
        // code below and both layout builders read.
        cargarDatosConstantes();
        ClassSharedPreferences sp = new ClassSharedPreferences(getContext());
        sp.getIdDispositivoAndroid();
        String sDespachoActual = sp.getDespachoActual();
        // Cleared on every view build. ejecutarMacroEntregas sets it to 1 just before opening the
        // multifunctional macro screen.
        sp.setBandcMacroMultifuncional(0);

        // A null or empty stored id stays 0. For example, "" gives 0 and the free layout, while
        // "1234" gives 1234 and the dispatch layout. A non-numeric value throws here.
        long lDespacho =0;
        if(sDespachoActual!=null && !sDespachoActual.equals("")){
            lDespacho = Long.parseLong(sDespachoActual);
        }
        // Bound before configurarNivelRiesgo, which changes their visibility on both paths.
        progressBarNivelRiesgoSinDesp = (ProgressBar) view.findViewById(R.id.progressBarNivelRiesgoSinDesp);
        progressBarNivelRiesgoDesp = (ProgressBar) view.findViewById(R.id.progressBarNivelRiesgoDesp);
        textViewNivelSinDespacho =  (TextView) view.findViewById(R.id.textViewNivelRiesgo);
        textViewNivelDespacho =  (TextView) view.findViewById(R.id.textViewNvRiesgo);
        floatingActionButtonRiegoDes = (FloatingActionButton) view.findViewById(R.id.floatingActionLlamarRiesgo);
        floatingActionLlamarRiesgoSinDesp =  (FloatingActionButton) view.findViewById(R.id.floatingActionLlamarRiesgoSinDesp);

        configurarNivelRiesgo();

        // Any positive dispatch id shows the assigned layout; 0 means the driver is free.
        if(lDespacho > 0){
            administrarDespacho(view);
        } else{
            administrarLibre(view);
        }


    }

    /**
     * Shows or hides the risk bars, labels and call buttons, colours the bars by the driver's
     * level, and wires the call buttons when that level passes the configured threshold.
     */
    private void configurarNivelRiesgo(){
        // Without an active group 9002 row, all six risk views are hidden and nothing else runs.
        if(bandNivelRiesgo == 0){
            progressBarNivelRiesgoSinDesp.setVisibility(View.GONE);
            progressBarNivelRiesgoDesp.setVisibility(View.GONE);
            textViewNivelSinDespacho.setVisibility(View.GONE);
            textViewNivelDespacho.setVisibility(View.GONE);
            floatingActionButtonRiegoDes.setVisibility(View.GONE);
            floatingActionLlamarRiesgoSinDesp.setVisibility(View.GONE);

        } else{

                // Only the bars and labels are made visible here; the two call buttons keep their
                // current visibility and are hidden below when the level is too low.
                progressBarNivelRiesgoSinDesp.setVisibility(View.VISIBLE);
                progressBarNivelRiesgoDesp.setVisibility(View.VISIBLE);
                textViewNivelSinDespacho.setVisibility(View.VISIBLE);
                textViewNivelDespacho.setVisibility(View.VISIBLE);

                textViewNivelSinDespacho.setText(textNivelRiesgo);
                textViewNivelDespacho.setText(textNivelRiesgo);


            ClassSharedPreferences sp = new ClassSharedPreferences(getContext());
            String cliente = sp.getCodigoCliente();
            ConstantesVimBusiness cvb = new ConstantesVimBusiness(getContext());
            // Risk levels for group 9000. Each row's idAux is a threshold and its otro and destino
            // columns are colours without the leading "#".
            List<ConstantesVIM> cv = cvb.consultarNivelesRiego("9000",cliente,"1");
            int nivelRiesgoConductor = sp.getNivelRiesgoConductor();
            String colorRiesgo ="#FFFFFF";
            // Walks the levels in returned order. With thresholds 100 and 200 and a driver level
            // of 150, the first row gives destino1; the second row has 150 < 200, so the colour
            // becomes otro2 and the loop stops. Level 250 ends with destino2, and an empty list
            // keeps white.
            for(ConstantesVIM c: cv){
                int nivelInferior =  Integer.parseInt(c.idAux) ;
                if(nivelRiesgoConductor < nivelInferior){
                    colorRiesgo = "#"+ c.otro;
                    break;
                } else{
                    colorRiesgo = "#"+ c.destino;
                }
            }
            // 500 remains only when there are no levels. With thresholds 100 and 200, the last one
            // wins and the maximum becomes 300.
            int progres =500;

            // The bar's maximum is the last level's threshold plus a margin
            for(ConstantesVIM c: cv){
                progres = Integer.parseInt(c.idAux) + 100 ;

            }

            // Both bars share the maximum, progress and colour, so they look the same on either
            // layout.
            progressBarNivelRiesgoSinDesp.setMax(progres);
            progressBarNivelRiesgoSinDesp.setProgress(nivelRiesgoConductor);
            // SRC_IN replaces the drawable's colour with the chosen one while keeping its shape.
            progressBarNivelRiesgoSinDesp.getProgressDrawable().setColorFilter(Color.parseColor(colorRiesgo), PorterDuff.Mode.SRC_IN);

            progressBarNivelRiesgoDesp.setMax(progres);
            progressBarNivelRiesgoDesp.setProgress(nivelRiesgoConductor);
            progressBarNivelRiesgoDesp.getProgressDrawable().setColorFilter(Color.parseColor(colorRiesgo), PorterDuff.Mode.SRC_IN);


            RequestUserPermission ruPermisosStorage = new RequestUserPermission(getActivity());
            // Asks for the phone permission before any call button can be used; dialogoGenerico
            // type 5 checks CALL_PHONE again before dialling.
            ruPermisosStorage.verifyStoragePermissionsTel();



            // Strictly greater than the threshold: with nivelRiesgoBaseTel "300", level 350 wires
            // both call buttons and level 300 hides them. A non-integer threshold throws here.
            if(nivelRiesgoConductor > Integer.parseInt(nivelRiesgoBaseTel)){
                floatingActionButtonRiegoDes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         dialogoGenerico("Comunicacion",dialogoLlamadaRiesgo,"Llamar","cancelar",5);
                    }
                });
                floatingActionLlamarRiesgoSinDesp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogoGenerico("Comunicacion",dialogoLlamadaRiesgo,"Llamar","cancelar",5);
                    }
                });
            } else{
                floatingActionButtonRiegoDes.setVisibility(View.GONE);
                floatingActionLlamarRiesgoSinDesp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the client's constant groups into fields, with fixed fallbacks when a group has no
     * row. Each group uses only its first row.
     */
    private void cargarDatosConstantes(){
        try {
            ClassSharedPreferences sp = new ClassSharedPreferences(getContext());
            conductorBO = sp.getConductor();

            String cliente = sp.getCodigoCliente();
            ConstantesVimBusiness cvb = new ConstantesVimBusiness(getContext());
            // Active rows of group 5000 for this client. observacion and otro become the vehicle
            // and trailer assignment flags.
            List<ConstantesVIM> constantesVIMS = cvb.consultarConstantesEspecificaActiva("5000","1",cliente,"1");
            if(constantesVIMS.size()> 0){
                constConfiguracionGeneral =  constantesVIMS.get(0);
                // Sets the flags that decide which buttons and labels administrarLibre and
                // administrarDespacho configure.
                bandAsignacionPlaca = constConfiguracionGeneral.observacion;
                bandAsignacionTrailer = constConfiguracionGeneral.otro;
            } else {
                constConfiguracionGeneral = null;
                bandAsignacionPlaca = "0";
                bandAsignacionTrailer = "0";
            }

            List<ConstantesVIM> constantesVIMSMensajesDisponibles = cvb.consultarConstantesEspecificaActiva("5001","1",cliente,"1");
            // Without a 5001 row, only the free-status text and bottom-button text get fallbacks;
            // the plate and trailer messages keep their previous values, which start as "".
            if(constantesVIMSMensajesDisponibles.size()> 0){
                constMensajesDisponibles =  constantesVIMSMensajesDisponibles.get(0);
                mensajeTextViewPlacaCS = constMensajesDisponibles.observacion;
                mensajeTextViewEstadoLibreCS= constMensajesDisponibles.otro;
                mensajeTextViewBotonInferior= constMensajesDisponibles.origen;
                mensajeTextViewTrailerCS = constMensajesDisponibles.destino;
            } else {
                mensajeTextViewEstadoLibreCS= "DISPONIBLE";
                mensajeTextViewBotonInferior= "Buscar asignaciones";
            }

            // Group 5002 supplies the search-confirmation text shown by both search dialogs.
            List<ConstantesVIM> constantesVIMSMensajesDialogos = cvb.consultarConstantesEspecificaActiva("5002","1",cliente,"1");
            if(constantesVIMSMensajesDialogos.size()> 0){
                constMensajesDialogos =  constantesVIMSMensajesDialogos.get(0);
                mensajeDialogoConsultaManifiesto = constMensajesDialogos.observacion;

            } else {
                mensajeDialogoConsultaManifiesto = "Se consultará los manifiestos asignados";

            }

            // Group 5003 supplies the dispatch-layout labels and the finished-dispatch message
            // that dialogoDespachoFinalizado shows.
            List<ConstantesVIM> constantesVIMSTextViewDespacho = cvb.consultarConstantesEspecificaActiva("5003","1",cliente,"1");
            if(constantesVIMSTextViewDespacho.size()> 0){
                constMensajesTextViDesp =  constantesVIMSTextViewDespacho.get(0);
                textViewInfoManifiesto = constMensajesTextViDesp.observacion;
                textViewInfoRemesa = constMensajesTextViDesp.otro;
                textViewInfoCantidadRemesa = constMensajesTextViDesp.origen;
                sDialogoFInalizado = constMensajesTextViDesp.destino;
            } else {
                textViewInfoManifiesto = "Manifiesto:";
                textViewInfoRemesa = "Remesa seleccionada";
                textViewInfoCantidadRemesa = "Cantidad de remesas";
                sDialogoFInalizado = "Se finalizo el despacho";
            }

            // This and the next group use consultarConstantes rather than the active-only query,
            // and each takes its first row.
            List<ConstantesVIM> constantesVIMSFDesenganche = cvb.consultarConstantes("5005",cliente,"1");
            if(constantesVIMSFDesenganche.size()> 0){
                ConstantesVIM c =  constantesVIMSFDesenganche.get(0);
                tipoFinalizacionDesenganche = c.idAux;
                mensajeFinalizacionDesenganche = c.observacion;

            } else {
                tipoFinalizacionDesenganche = "0";
                mensajeFinalizacionDesenganche = "Se finalizará el despacho";
            }

            // Group 5006: idAux "1" makes the free bottom button open dialogoCrearManifiesto.
            List<ConstantesVIM> constantesVIMSAutoCreacion = cvb.consultarConstantes("5006",cliente,"1");
            if(constantesVIMSAutoCreacion.size()> 0){
                ConstantesVIM c =  constantesVIMSAutoCreacion.get(0);
                bandAutoCreacionManifiesto = c.idAux;
                mensajeAutoCreacionManifiesto = c.observacion;

            } else {
                bandAutoCreacionManifiesto ="0";
                mensajeAutoCreacionManifiesto = "" ;

            }

            // An active 9002 row turns the risk display on; without one the stored phone is set to
            // "0".
            List<ConstantesVIM> constantesVIMSNivelRieso = cvb.consultarConstantesEspecificaActiva("9002","1",cliente,"1");
            if(constantesVIMSNivelRieso.size()> 0){
                bandNivelRiesgo = 1;
                constNivelRiesgo =  constantesVIMSNivelRieso.get(0);
                textNivelRiesgo = constNivelRiesgo.observacion;
                numeroTelNivelRiesgo = constNivelRiesgo.otro;
                nivelRiesgoBaseTel = constNivelRiesgo.origen;
                dialogoLlamadaRiesgo = constNivelRiesgo.destino;
                // Stored in preferences because the call in dialogoGenerico type 5 reads the
                // number from there, not from this field.
                sp.setTelefonoNivelRiesgo(numeroTelNivelRiesgo);

            } else {
                bandNivelRiesgo = 0;
                sp.setTelefonoNivelRiesgo("0");
            }


        } catch(Exception e){
            e.printStackTrace();
            bandAsignacionPlaca = "0";
            bandAsignacionTrailer = "0";
        }
    }








    //manejador main

    private void administrarDespacho(View view) {
        // Switches to the dispatch layout, binds its views, wires the route or trailer button and
        // the card callback, loads the dispatch, macros and remesas, and wires the send and
        // breakdown buttons.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConstraintLayout constraintLayoutLibres, constraintLayoutCompletoAsignado;
        constraintLayoutLibres = view.findViewById(R.id.constrainLayoutPrincipalLibreCS);
        constraintLayoutCompletoAsignado = view.findViewById(R.id.constrainLayoutPrincipalCS);

        // Exactly one of the two layouts is visible; administrarLibre applies the opposite
        // setting.
        constraintLayoutLibres.setVisibility(View.GONE);
        constraintLayoutCompletoAsignado.setVisibility(View.VISIBLE);


        TextView textViewInfoManifiesto = view.findViewById(R.id.textViewInfoManifiesto);
        TextView textViewInfoRemesa = view.findViewById(R.id.textViewInfoRemesa);
        TextView textViewInfoCantidadRemesa = view.findViewById(R.id.textViewInfoCantidadRemesa);

        // The this.-prefixed names are the label strings from group 5003; the locals of the same
        // names are the TextViews that display them.
        textViewInfoManifiesto.setText(this.textViewInfoManifiesto);
        textViewInfoRemesa.setText(this.textViewInfoRemesa);
        textViewInfoCantidadRemesa.setText(this.textViewInfoCantidadRemesa);

        //Datos asignados Entidad
        textViewManifiestoAsignado = view.findViewById(R.id.textViewManifiestoAsignado);
        textViewRemesaAsignada = view.findViewById(R.id.textViewRemesaAsignada);
        textViewCantidadRemesa = view.findViewById(R.id.textViewCantidadRemesa);
        textViewPlacaAsignada = view.findViewById(R.id.textViewPlacaAsignada);
        textViewTrialerAsignado = view.findViewById(R.id.textViewTrialerAsignado);

        textViewMacroRemesa = view.findViewById(R.id.textViewMacroRemesa);
        textViewAnticipo = view.findViewById(R.id.textViewAnticipo);
        textViewAnticipoValor = view.findViewById(R.id.textViewAnticipoValor);

        //instanciar Recycler View
        recyclerViewRemesa = view.findViewById(R.id.recyclerListaRemesas);

        //Manejadores

        floatingActionButtonIzquierda = view.findViewById(R.id.floatingActionIzquieroCS);
        floatingActionButtonCentro = view.findViewById(R.id.floatingActionPrincipalCS);
        floatingActionButtonInferior = view.findViewById(R.id.floatingActionInferiorCS);
        floatingActionButtonVarada = view.findViewById(R.id.floatingActionVaradaCS);

        scrollViewRemesas = view.findViewById(R.id.ScrollViewRemesas);
        final String codigoEmpresa = classSharedPreferences.getCodigoCliente();
        // For the two client codes checked here, the right button becomes a route-plan button with
        // its own icon; for every other client it stays the trailer button.
        if (codigoEmpresa.equals("SERVIENTREGA") || codigoEmpresa.equals("PLANET")) {
            FloatingActionButton floatingActionButtonVerPlanRuta = view.findViewById(R.id.floatingActionDerechoCS);
            floatingActionButtonVerPlanRuta.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_assignment_24));
        }

        ((FloatingActionButton) view.findViewById(R.id.floatingActionDerechoCS)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For those clients it sends macro 47 for the shown remesa, copies the route id,
                // manifest, plate and company into preferences, and opens ControlRutasActivity.
                // This uses ejecucionMacrosBO and despachoActual, which mostrarRemesa and
                // cargarDespacho set.
                if (codigoEmpresa.equals("SERVIENTREGA") || codigoEmpresa.equals("PLANET")) {
                    enviarMacroServidor(47, "Visualizar plan de ruta", "", ejecucionMacrosBO.getIdRemesa());

                    String idRuta = Long.toString(despachoActual.idRuta);
                    String manifiestoRuta = despachoActual.manifiesto;
                    String placaRuta = despachoActual.placa;
                    String empresaRuta = Long.toString(despachoActual.idEmpresa);

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    // The route screen gets its data through preferences; the intent carries no
                    // extras.
                    classSharedPreferences.setIdRutaControlRutas(idRuta);
                    classSharedPreferences.setManifiestoRutaControlRutas(manifiestoRuta);
                    classSharedPreferences.setPlacaRutaControlRutas(placaRuta);
                    classSharedPreferences.setIdEmpresaRutaControlRutas(empresaRuta);
                    Intent intentControlRutas = new Intent(activity, ControlRutasActivity.class);
                    activity.startActivity(intentControlRutas);
                } else {
                    dialogoTrailer();
                }
            }
        });

        // The plate comes from conductorBO as loaded in cargarDatosConstantes.
        textViewPlacaAsignada.setText(conductorBO.getPlacaVehiculoAsignado());
        // The default case sits with "0" and "1", so every value except "2" shows the "Trailer:"
        // label and the trailer plate.
        switch (bandAsignacionTrailer) {
            case "0":
            case "1":
            default:
                String placaTrailer = conductorBO.getPlacaTrailer();
                ((TextView) view.findViewById(R.id.textViewInfoTrailer)).setText("Trailer:");
                ((TextView) view.findViewById(R.id.textViewTrialerAsignado)).setText(placaTrailer);
                break;
            // "2" blanks only the label; the plate view keeps whatever the layout gives it.
            case "2":
                ((TextView) view.findViewById(R.id.textViewInfoTrailer)).setText("");
                break;
        }


        /**
         * Definición de Interfaces
         * */
        callbackRemesaCard = new CallbackRemesaCs() {
            @Override
            public void remesaSeleccionadaCs(RemesaBO remesa, int band) {
                switch (band) {
                    // The selection is persisted and marked with local state 1000, and then the
                    // activity is restarted. cargarRemesaSeleccionada finds that marker on the
                    // next load.
                    case 1:
                        //seleccionar una remesa del recycler
                        remesaSeleccionada = remesa;
                        ClassSharedPreferences
                                classSharedPreferences = new ClassSharedPreferences(getContext());
                        // Stored as text so screens opened later, such as novelty and inspection,
                        // can read the selected remesa.
                        classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                        mostrarRemesa(remesa, true);
                        // false: the adapter is not rebuilt here, since the restart below rebuilds
                        // the whole screen.
                        actualizarEstadosRemesa(remesa, false);
                        // Clears the unlock flag so restrictions on macros 8 to 10 apply again to
                        // the newly chosen remesa.
                        classSharedPreferences.setBandReporteDesbloqueo(0);
                        // A static reference to the running activity; finishing it before starting
                        // a new one leaves a single instance.
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);
                        break;
                    // Starts turn-by-turn navigation in the maps app to the remesa's unloading
                    // coordinates.
                    case 2:
                        //presionar boton google maps recycler
                        //Intent google maps
                        String destinoCitaDescargue = "google.navigation:q=" + remesa.getLatitudCitaDescargue() + "," + remesa.getLongitudCitaDescargue();
                        Uri gmmIntentUri = Uri.parse(destinoCitaDescargue);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                        break;
                    // Shows the loading and unloading addresses with their appointment times in a
                    // one-button dialog.
                    case 3:
                        //presionar on mas informacion
                        long origen = Long.parseLong(Long.toString(remesa.getFechaCitaCargue())) * 1000;
                        String fechaCitaCargue = DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date(origen)).toString();
                        long destino = Long.parseLong(Long.toString(remesa.getFechaCitaDescargue())) * 1000;
                        String fechaCitaDescargue = DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date(destino)).toString();
                        String infoRemesa = "Origen:\n" +
                                "Dirección: " + remesa.getDireccionCitaCargue() + "\n" +
                                "Fecha: " + fechaCitaCargue +
                                "\n\n" +
                                "Destino:\n" +
                                "Dirección: " + remesa.getDireccionCitaDescargue() + "\n" +
                                "Fecha: " + fechaCitaDescargue;
                        // Type 0 does nothing on the main button, and the empty secondary label
                        // leaves the negative button hidden.
                        dialogoGenerico("Mas información", infoRemesa, "Entendido", "", 0);
                        break;

                }
            }
        };
        /**
         * Llamado a Métodos
         * */
        if (cargarDespacho() && cargarListadoMacros() && consultarRemesas(despachoActual.getIdWeb())) {
            macrosAdicionales();
            // With no remesas, the count label and the selection are left untouched.
            if (listaRemesas.size() > 0) {
                int cantidadRemesas = listaRemesas.size();
                textViewCantidadRemesa.setText(Integer.toString(cantidadRemesas));
                // Restores the 1000-marked remesa or picks the first one; this may restart the
                // activity.
                cargarRemesaSeleccionada();
            }
        }

        /**
         * Evento FAB
         */

        floatingActionButtonCentro.setOnClickListener(new View.OnClickListener() {
            // The main send button: it checks location first, then speed, then asks for
            // confirmation before sending the next macro.
            @Override
            public void onClick(View view) {
                // Refreshes the stored position so the macro sent after confirmation carries
                // current coordinates.
                Utilidades.actualizarUbicacionActual(getActivity());
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                // The copilot flag skips the speed check. For example, speed 40 against a limit of
                // 10 with flag 0 shows the warning; choosing "Soy un copiloto" sets the flag to 1
                // and reopens the send confirmation.
                double velocidadActual = classSharedPreferences.getVelocidadActual();
                double velocidadFirebase = classSharedPreferences.getVelocidadFirebase();
                int banExcesoVelocidad = classSharedPreferences.getBandExcesoVelocidad();
                boolean gpsActivado = isLocationServiceEnabled();
                // Location off wins over speed: dialog type 1 opens the location settings.
                if (!gpsActivado) {
                    dialogoGenerico("Atención", "Active la localización para enviar la macro", "Activar", "Cancelar", 1);
                } else if (velocidadActual > velocidadFirebase && banExcesoVelocidad == 0) {
                    dialogoGenerico("Atención", "El vehículo está en movimiento, por su seguridad no use la aplicación", "Soy un copiloto", "Cancelar", 2);
                } else {
                    dialogoGenerico("Enviar Información", "¿Está seguro de enviar la información ?", "Si, enviar", "No", 3);
                }
            }

        });

        // The breakdown button: with a ticket constant it offers the ticket screen, otherwise it
        // opens the confirmation for macro 26.
        floatingActionButtonVarada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bandTicket also fills mensajeTicket, which the confirmation dialog then shows.
                boolean bandTicket = bandTicket();
                if (bandTicket) {
                    dialogoConfirmacion(mensajeTicket);
                } else {
                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    MacroBO macroBO = null;
                    try {
                        // Macro 26 is looked up by id; its name, icon and web id drive the dialog,
                        // whose "Si" opens the multifunctional screen for it.
                        macroBO = macroBusiness.consultarMacroXid(26);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utilidades utilidades = new Utilidades();
                    Drawable icon = utilidades.busquedaIconoMacro(26, getContext());
                    String mensaje = "¿Desea enviar la información?";
                    String mensajeHistorial;
                    mensajeHistorial = macroBO.descripcion;
                    // The last argument is not read by lanzarDialogoMacroAdicionalMulti.
                    lanzarDialogoMacroAdicionalMulti(macroBO.nombre, mensaje, icon, macroBO.idWeb, mensajeHistorial);

                }
            }

        });
    }

    /**
     * True when either the GPS or the network provider is enabled; an exception while checking a
     * provider counts as disabled.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager;
        boolean gps_enabled = false, network_enabled = false;
        String context = getActivity().LOCATION_SERVICE;
        locationManager = (LocationManager) getActivity().getSystemService(context);

        try {
            // Each provider is checked in its own try, so one failure does not hide the other's
            // result.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            gps_enabled = false;
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            network_enabled = false;
        }

        // Network location alone is enough, so a device with GPS off but network location on
        // passes.
        return gps_enabled || network_enabled;

    }

    /**
     * Restores the selected remesa after a rebuild. A 1000-marked remesa is reused unless it is
     * finished (estado 100), in which case the first active remesa is selected and the screen
     * restarts; with no marker, the first listed remesa is chosen.
     */
    private void cargarRemesaSeleccionada() {
        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        try {
            // Local state 1000 is the marker that actualizarEstadosRemesa puts on the selected
            // remesa of this dispatch.
            List<RemesaBO> remesaBOEntrega = remesaBusiness.consultarRemesaXestadoLocal(1000L, despachoActual.getIdWeb());
            if (remesaBOEntrega.size() > 0) {
                RemesaBO remesaBO = remesaBOEntrega.get(0);
                // 100 is the estado the ejecutarMacro* methods save when a remesa's last macro has
                // been sent.
                if (remesaBO.getEstado() == 100) {
                    // The first active remesa becomes the new selection and is marked 1000 with
                    // the adapter rebuilt, before the restart.
                    List<RemesaBO> remesaBOEntregaSistema = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (remesaBOEntregaSistema.size() > 0) {
                        remesaSeleccionada = remesaBOEntregaSistema.get(0);
                        mostrarRemesa(remesaBOEntregaSistema.get(0), false);
                        actualizarEstadosRemesa(remesaBOEntregaSistema.get(0), true);
                        classSharedPreferences.setBandReporteDesbloqueo(0);
                        // After the restart, the next load finds this remesa marked and not
                        // finished, so it takes the else branch and does not restart again.
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);
                    } else {
                        // No active remesa is left: only a toast is shown.
                        Toast.makeText(getContext(), "TODO FINALIZADO. comuniquese con la empresa", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    // A marked, unfinished remesa is shown as is; its stored states already match,
                    // so only the adapter is built.
                    remesaSeleccionada = remesaBO;
                    mostrarRemesa(remesaBO, true);
                    inicializarAdaptador();
                }
            } else {
                // Safe only because the caller checks that listaRemesas is not empty.
                remesaSeleccionada = listaRemesas.get(0);
                mostrarRemesa(listaRemesas.get(0), false);
                actualizarEstadosRemesa(listaRemesas.get(0), true);
            }
            // Persists the id for the screens opened from the macro flow.
            classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
        } catch (Exception e) {
            // On any failure the first remesa is shown and marked, so the screen still has a
            // selection.
            e.printStackTrace();
            mostrarRemesa(listaRemesas.get(0), false);
            actualizarEstadosRemesa(listaRemesas.get(0), true);
        }

    }

    /**
     * Saves local state 1000 for the remesa matching remesaPrincipal by id and 1 for all the
     * others. For ids 5, 7 and 9 with principal 7, only 7 gets 1000. The unloading alert is
     * pointed at the principal's coordinates.
     */
    private void actualizarEstadosRemesa(RemesaBO remesaPrincipal, boolean band) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        for (RemesaBO remesaBO : listaRemesas) {
            RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
            // Compared by web id, so a RemesaBO from another query still matches the list entry.
            if (remesaBO.getIdWeb() == remesaPrincipal.getIdWeb()) {
                try {
                    // The unloading alert is turned on with this remesa's unloading coordinates,
                    // stored as text.
                    remesaBusiness.editarEstadoLocaRemesa(remesaBO, 1000L);
                    classSharedPreferences.setBandAvisoDescargue(1);
                    classSharedPreferences.setLatitudAvisoDescargue(Double.toString(remesaBO.getLatitudCitaDescargue()));
                    classSharedPreferences.setLongitudAvisoDescargue(Double.toString(remesaBO.getLongitudCitaDescargue()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A failure on one remesa is printed and the loop continues with the next.
                    remesaBusiness.editarEstadoLocaRemesa(remesaBO, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapter is rebuilt only when requested; callers that restart the activity pass
        // false.
        if (band) {
            inicializarAdaptador();
        }

    }

    /**
     * Finds the stored dispatch for the current manifest in preferences, fills the manifest label
     * and shows or hides the advance amount. Returns false when there is no match or the lookup
     * fails.
     */
    private boolean cargarDespacho() {
        // Cleared first so a failed lookup leaves null rather than an older dispatch.
        despachoActual = null;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String manifiestoActual = classSharedPreferences.getManifiestoActual();
        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
        try {
            // The first dispatch with this manifest is used.
            List<DespachoBO> despachoBOListResponse = despachoBusiness.consultarDespachoXmanifiesto(manifiestoActual);
            if (despachoBOListResponse.size() > 0) {
                textViewManifiestoAsignado.setText(manifiestoActual);
                despachoActual = despachoBOListResponse.get(0);
                // procesarRespuesta stores this value with getString, which turns a JSON null into
                // the text "null"; that text hides the advance label and value.
                if (despachoActual.imagenFinViaje.equals("null")) {
                    textViewAnticipo.setVisibility(View.GONE);
                    textViewAnticipoValor.setVisibility(View.GONE);
                } else {
                    textViewAnticipo.setVisibility(View.VISIBLE);
                    textViewAnticipoValor.setVisibility(View.VISIBLE);
                    textViewAnticipoValor.setText(despachoActual.imagenFinViaje);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the ordered circle macros and the additional macros for the dispatch's circle. Returns
     * false on any failure so administrarDespacho skips the rest of its loading.
     */
    private boolean cargarListadoMacros() {
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        try {
            // Requires despachoActual, which the preceding cargarDespacho call guarantees in
            // administrarDespacho.
            listadoMacros = relacionMacroCirculoBusiness.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
            // Additional macros for the same circle.
            listadoMacrosAdicionales = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(despachoActual.idCirculoServicio);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces listaRemesas with the remesas of the given dispatch. It is set to an empty list
     * first, so a failed query leaves it empty and returns false.
     */
    private boolean consultarRemesas(long idDespacho) {
        // The empty list also keeps listaRemesas non-null for later loops when the query throws.
        listaRemesas = new ArrayList<>();
        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
        try {
            listaRemesas = remesaBusiness.consultarRemesaXmanifiesto(idDespacho);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a new adapter over listaRemesas with the card callback; nothing from the previous
     * adapter is reused.
     */
    private void inicializarAdaptador() {
        // Horizontal, so the remesa cards scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        AdaptadorRemesa adaptadorRemesa = new AdaptadorRemesa(listaRemesas, callbackRemesaCard, getContext());
        recyclerViewRemesa.setAdapter(adaptadorRemesa);
        recyclerViewRemesa.setLayoutManager(linearLayoutManager);
    }








    /**
     * Builds the circular menu of additional macros around the left button, with one sub-button
     * per macro for one to six macros. A tap closes the menu and asks before opening that macro's
     * multifunctional screen.
     */
    public void macrosAdicionales(){

        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getContext());

        int idCirculo=0;

        try {
            // The circle comes from preferences rather than despachoActual; a missing or
            // non-numeric value leaves 0.
            idCirculo = Integer.parseInt(classSharedPreferences.getCirculoActual());
        }catch(Exception ex){

        }

        RelacionMacroCirculoBusiness rmc=new RelacionMacroCirculoBusiness(getContext());

        List<RelacionMacroCirculoBO> listaMacrosAdicionles=new ArrayList<>();

        try{
            // A failed query is printed and the empty list makes the method do nothing.
            listaMacrosAdicionles=rmc.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        }catch(Exception ex){
            ex.printStackTrace();
        }


        // With no additional macros no menu is attached and rightLowerMenu stays null, which the
        // send button checks before closing it.
        if (listaMacrosAdicionles.size()>0){




            HashMap<String,String> idMacroXCirculo=new HashMap<String, String>();

            idMacroXCirculo=aplicationClass.macrosAdicionales;


            // The number of additional macros chooses the button size below and the switch case.
            int numeroMacrosAdicionales=listaMacrosAdicionles.size();

            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());
            itemBuilder.setTheme(0);


            int anchoBoton;
            int margin;

            // More than three macros uses the smaller size and margin so the arc fits.
            if(numeroMacrosAdicionales>3){
                anchoBoton=getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                margin= getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
            }else if(numeroMacrosAdicionales>5){
                anchoBoton=getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                margin= getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }else{
                anchoBoton=getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
                margin= getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }


            // This builder is reused for every sub-button; each setContentView(...).build() call
            // yields a separate button for that icon.
            SubActionButton.Builder itemBuilder2 = new SubActionButton.Builder(getActivity());

            itemBuilder2.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, margin, margin, margin);
            itemBuilder2.setLayoutParams(params);
            // Each sub-button ends up square at anchoBoton, set by this last setLayoutParams call.
            itemBuilder2.setLayoutParams(new FrameLayout.LayoutParams(anchoBoton,anchoBoton));

            ImageView itemIcon1 = new ImageView(getContext());
            itemIcon1.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            // The left button shows the road icon only when a menu is built.
            floatingActionButtonIzquierda.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            // One view per possible macro, up to six; each case uses the first n in list order.
            ImageView icon1 = new ImageView(getContext());
            ImageView icon2 = new ImageView(getContext());
            ImageView icon3 = new ImageView(getContext());
            ImageView icon4 = new ImageView(getContext());
            ImageView icon5 = new ImageView(getContext());
            ImageView icon6 = new ImageView(getContext());

            // Macro records are looked up by the relation's idMacro to get the name, web id and
            // description for each dialog.
            MacroBusiness macroBusiness = new MacroBusiness(getContext());

            Utilidades utilidades=new Utilidades();


            // One sub-action button per additional macro, up to six
            switch(numeroMacrosAdicionales){
                // Case n builds exactly n buttons. If any lookup in a case throws, the empty catch
                // leaves that case without a menu.
                case 1:
                    
                    try{

                        // final so the click listener can reach it after this method returns.
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                      
                        // The same icon is shown on the button and in the confirmation dialog.
                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro,getContext());
                        icon1.setImageDrawable(intImagen);
                        // The sub-buttons spread on an arc from 70 to -70 degrees around the left
                        // button.
                        rightLowerMenu  = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        

                        // Each listener closes the menu before opening the confirmation, so the
                        // arc is not left open under the dialog.
                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // rightLowerMenu is assigned just above, before any click can
                                // happen.
                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre,"¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });
                    }catch (Exception ex){

                    }
                    
                    
                    break;
                // Same pattern as case 1 with two macros; sub-views are added in list order along
                // the arc.
                case 2:
                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       
                        
                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro,getContext());

                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                       
                        
                        final Drawable intImagen2= utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro,getContext());


                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);

                        // The first listed macro is the first button added, starting at the
                        // 70-degree end.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre,"¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre,"¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });
                    }catch(Exception ex){

                    }

                    break;
                // Three macros, same pattern as case 2.
                case 3:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());

                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                        

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                        

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());


                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);

                        // Three sub-views in list order on the same arc.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                    }catch(Exception ex){

                    }
                    break;
                // Four macros; the smaller button size applies from here on.
                case 4:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());

                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                        

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                       

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());

                        final MacroBO macroO4 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(3).idMacro);
                      

                        final Drawable intImagen4 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(3).idMacro, getContext());


                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);
                        icon4.setImageDrawable(intImagen4);

                        // Four sub-views in list order.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .addSubActionView(itemBuilder2.setContentView(icon4).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO4.nombre, "¿Desea enviar la macro?", intImagen4, macroO4.idWeb,macroO4.descripcion);

                            }
                        });

                    }catch(Exception ex){

                    }
                    break;
                // Five macros, same pattern.
                case 5:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());


                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                      

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                       

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());

                        final MacroBO macroO4 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(3).idMacro);
                        

                        final Drawable intImagen4 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(3).idMacro, getContext());

                        final MacroBO macroO5 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(4).idMacro);
                      

                        final Drawable intImagen5 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(4).idMacro, getContext());

                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);
                        icon4.setImageDrawable(intImagen4);
                        icon5.setImageDrawable(intImagen5);

                        // Five sub-views in list order.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .addSubActionView(itemBuilder2.setContentView(icon4).build())
                                .addSubActionView(itemBuilder2.setContentView(icon5).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO4.nombre, "¿Desea enviar la macro?", intImagen4, macroO4.idWeb,macroO4.descripcion);

                            }
                        });

                        icon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO5.nombre, "¿Desea enviar la macro?", intImagen5, macroO5.idWeb,macroO5.descripcion);

                            }
                        });

                    }catch(Exception ex){

                    }
                    break;
                // Six macros, the largest menu built.
                case 6:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());


                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                       

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                      

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());

                        final MacroBO macroO4 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(3).idMacro);
                        

                        final Drawable intImagen4 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(3).idMacro, getContext());

                        final MacroBO macroO5 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(4).idMacro);
                        

                        final Drawable intImagen5 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(4).idMacro, getContext());


                        final MacroBO macroO6 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(5).idMacro);
                        

                        final Drawable intImagen6 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(5).idMacro, getContext());

                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);
                        icon4.setImageDrawable(intImagen4);
                        icon5.setImageDrawable(intImagen5);
                        icon6.setImageDrawable(intImagen6);

                        // Six sub-views in list order on the same arc.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .addSubActionView(itemBuilder2.setContentView(icon4).build())
                                .addSubActionView(itemBuilder2.setContentView(icon5).build())
                                .addSubActionView(itemBuilder2.setContentView(icon6).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO4.nombre, "¿Desea enviar la macro?", intImagen4, macroO4.idWeb,macroO4.descripcion);

                            }
                        });

                        icon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO5.nombre, "¿Desea enviar la macro?", intImagen5, macroO5.idWeb,macroO5.descripcion);

                            }
                        });

                        icon6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO6.nombre, "¿Desea enviar la macro?", intImagen6, macroO6.idWeb,macroO6.descripcion);

                            }
                        });
                    }catch(Exception ex){

                    }
                    break;
                // Seven or more additional macros reach this case and no menu is attached.
                default:
                    break;
            }
        }


    }






    /**
     * Asks for confirmation and, on "Si", opens the screen for the chosen macro. Macro 22 opens
     * expenses; 11, 15 and 16 log a delivery record and open the resume-trip macro; every other id
     * opens the multifunctional screen with that id. Each branch finishes the activity.
     */
    public void lanzarDialogoMacroAdicionalMulti(String titulo, String mensaje, Drawable icon, final int idMacroActual, String macroSiguienteMulti) {
        String nombreMacro;

        MacroBusiness macroBusiness = new MacroBusiness(getActivity());

        try {
            // The dialog title comes from the caller, but the multifunctional screen's title uses
            // this lookup, with a fixed fallback when it fails.
            MacroBO macroBO = macroBusiness.consultarMacroXid(idMacroActual);
            nombreMacro = macroBO.nombre;
        } catch (Exception e) {
            e.printStackTrace();
            nombreMacro = "LogiVIM";
        }

        final String finalNombreMacro = nombreMacro;
        // Built per call; "No" does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(icon);
        // All data is read when "Si" is pressed, so position and driver are current at that
        // moment.
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {



                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                // The driver's database id is used as the vehicle id in the records below.
                long idVehiculo = conductorBO.getIdBaseDatos();
                String placa = conductorBO.getPlacaVehiculoAsignado();
                // Event time in seconds, for example 1700000000123 ms becomes "1700000000".
                String fechaEvento = Long.toString(new Date().getTime() / 1000);
                String latitudLocalizacion = classSharedPreferences.getLatitudLocalizacion();
                // The stored coordinates are strings; a non-numeric value throws here, before any
                // branch runs.
                double latitudRep = Double.parseDouble(latitudLocalizacion);
                String longitudLocalizacion = classSharedPreferences.getLongitudLocalizacion();
                double longitudRep = Double.parseDouble(longitudLocalizacion);

                String versionApp;

                // The app's versionName goes into the logged records, or "0" when the package
                // cannot be read.
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    versionApp = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionApp = "0";
                }

                // Only these ids have special handling; every other macro goes to the default
                // branch.
                switch (idMacroActual) {
                    // Clears the third-party expense id before opening the expense screen.
                    case 22:
                        classSharedPreferences.setIdTerceroGasto(0L);
                        Intent intent = new Intent(activity, RelacionGastoActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                        break;
                    // The three report macros share one flow: record, log, then open macro 24
                    // titled "Retomar viaje" with the reporting macro stored as the photo macro.
                    case 11:

                        // Needs asignacionActiva and entregaActiva, which mostrarRemesa fills for
                        // the shown remesa.
                        MacrosEntrega macrosEntregaReporteAccidente = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idVehiculo, placa, 11, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudRep, longitudRep, "", versionApp, "", "", fechaEvento, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjectReporteAccidente = macrosEntregaReporteAccidente.jsonMacroEntrega();
                        // A log entry of type 1 that carries the whole macro record as its data.
                        JSONObject jsonError = new JSONObject();

                        try {
                            jsonError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                            jsonError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjectReporteAccidente);
                            jsonError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            jsonError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudRep);
                            jsonError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudRep);

                            // The record goes only to the error log; nothing is sent through
                            // enviarMacroServidor here.
                            Utilidades.addAdministradorError(placa, idVehiculo, jsonError, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The multifunctional screen reads its macro id, title and photo macro
                        // from these preferences.
                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(11);
                        Intent intentRetomarViajeAccidente = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetomarViajeAccidente);
                        activity.finish();

                        break;
                    // Same flow as macro 11, with 15 as the photo macro.
                    case 15:

                        MacrosEntrega macrosEntregaFallaMecanica = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idVehiculo, placa, 15, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudRep, longitudRep, "", versionApp, "", "", fechaEvento, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjectReporteFalla = macrosEntregaFallaMecanica.jsonMacroEntrega();
                        JSONObject jsonErrorFalla = new JSONObject();

                        try {
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjectReporteFalla);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudRep);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudRep);

                            Utilidades.addAdministradorError(placa, idVehiculo, jsonErrorFalla, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(15);
                        Intent intentRetomarViajeFalla = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetomarViajeFalla);
                        activity.finish();

                        break;
                    // Same flow as macro 11, with 16 as the photo macro.
                    case 16:

                        MacrosEntrega macrosEntregaCancelacion = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idVehiculo, placa, 16, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudRep, longitudRep, "", versionApp, "", "", fechaEvento, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjectCancelacion = macrosEntregaCancelacion.jsonMacroEntrega();
                        JSONObject jsonErroCancelacion = new JSONObject();

                        try {
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjectCancelacion);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudRep);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudRep);

                            Utilidades.addAdministradorError(placa, idVehiculo, jsonErroCancelacion, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(16);
                        Intent intentRetomarViajeReporte = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetomarViajeReporte);
                        activity.finish();

                        break;
                    // Any other id opens the multifunctional screen for that macro under its
                    // looked-up name.
                    default:
                        ClassSharedPreferences classSharedPreferencesDefault = new ClassSharedPreferences(getContext());
                        classSharedPreferencesDefault.setIdMacroMultifuncional(idMacroActual);
                        classSharedPreferencesDefault.setTituloMacroMultifuncional(finalNombreMacro);
                        Intent intentOtroDefault = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentOtroDefault);
                        activity.finish();
                        break;
                }


            }
        });
        // "No" only closes the dialog.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {

            }
        });
        builder.create().show();
    }

    /**
     * Shows a remesa on the dispatch layout: it rebuilds the assignment records, loads or creates
     * the macro execution, sets the send and last-sent button icons and the next macro's name, and
     * can scroll to the cards.
     */
    private void mostrarRemesa(final RemesaBO remesaActual, final boolean bandOrdenRemesa) {

        // Posted to the UI thread because it changes views; when called from the UI thread it runs
        // at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Runs first: it reloads conductorBO, whose id is used below, and rebuilds
                    // asignacionActiva and entregaActiva for this remesa.
                    integracionAsignacionesWorker(remesaActual);

                    Utilidades utilidades = new Utilidades();
                    // A new progress dialog is created and stored in progressDialog for the mode-1
                    // call at the end.
                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

                    long idVehiculoConductor = conductorBO.getIdBaseDatos();
                    long idRemesaActual = remesaActual.getIdWeb();

                    //Consulta de macros
                    EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                    ejecucionMacrosBO = null;

                    try {

                        // The execution is keyed by remesa and driver id; a lookup failure is only
                        // printed.
                        ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(idRemesaActual, idVehiculoConductor);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int idMacroActual;
                    int idMacroSiguiente;

                    // Id 0 means no execution is saved yet: it starts at the circle's order-1
                    // macro, with the order-2 macro next. For example, orders 1→5 and 2→8 give
                    // current 5 and next 8.
                    if (ejecucionMacrosBO.getId() == 0) {

                        int idMacroSigu = 0;
                        int idMacroActu = 0;

                        // Both orders are scanned in one pass; a missing order leaves 0.
                        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {

                            if (relacionMacroCirculoBO.getOrden() == 1) {

                                idMacroActu = relacionMacroCirculoBO.idMacro;
                            }

                            if (relacionMacroCirculoBO.getOrden() == 2) {

                                idMacroSigu = relacionMacroCirculoBO.idMacro;
                            }

                        }

                        idMacroSiguiente = idMacroSigu;
                        idMacroActual = idMacroActu;

                        // The new execution has no previous macro and is saved at once, so the
                        // next load reuses it.
                        ejecucionMacrosBO = new EjecucionMacrosBO();
                        ejecucionMacrosBO.setIdRemesa(idRemesaActual);
                        ejecucionMacrosBO.setIdVehiculoConductor(idVehiculoConductor);
                        ejecucionMacrosBO.setMacroActual(idMacroActual);
                        ejecucionMacrosBO.setMacroSiguiente(idMacroSiguiente);
                        ejecucionMacrosBO.setMacroAnterior(0);

                        try {
                            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // A saved execution is used as is.
                        idMacroActual = ejecucionMacrosBO.getMacroActual();
                        idMacroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                        int idMacroAnterior = ejecucionMacrosBO.getMacroAnterior();

                        // Next macro 0 means the circle is done: the bottom button is hidden and
                        // the next id becomes 1 so the lookups below still get a macro.
                        if (idMacroSiguiente == 0) {
                            floatingActionButtonInferior.setVisibility(View.INVISIBLE);
                            idMacroSiguiente = 1;
                        } else {
                            floatingActionButtonInferior.setVisibility(View.VISIBLE);
                        }
                    }


                    // Both records come from the local macro table; a failure here leaves null.
                    MacroBO macro_actual = null;
                    MacroBO macro_siguiente = null;

                    //Consulta macros de BO
                    MacroBusiness macroBusiness = new MacroBusiness(getContext());

                    try {
                        // The current macro is the last one sent; the next is what the main button
                        // will send.
                        macro_actual = macroBusiness.consultarMacroXid(idMacroActual);
                        macro_siguiente = macroBusiness.consultarMacroXid(idMacroSiguiente);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Utilidades util = new Utilidades();
                    Drawable drawableActual = util.busquedaIconoMacro(macro_actual.idWeb, getContext());
                    Drawable drawableSiguiente = util.busquedaIconoMacro(macro_siguiente.idWeb, getContext());


                    // The bottom button shows the last sent macro.
                    floatingActionButtonInferior.setImageDrawable(drawableActual);

                    // The main button shows the macro it will send next, which the send
                    // confirmation passes on to ejecutarMacro*.
                    floatingActionButtonCentro.setImageDrawable(drawableSiguiente);

                    // The labels show the remesa number and the next macro's name.
                    textViewRemesaAsignada.setText(remesaActual.getNumeroRemesa());
                    textViewMacroRemesa.setText(macro_siguiente.nombre);


                    // Callers pass true after a user action or a macro send, so the cards scroll
                    // into view.
                    if (bandOrdenRemesa)
                        moverScrollView();

                    utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Scrolls so the recycler's top edge is at the top of the scroll view.
     */
    private void moverScrollView() {
        int top = recyclerViewRemesa.getTop();
        scrollViewRemesas.scrollTo(0, top);
    }

    /**
     * Rebuilds the delivery and assignment records for the shown remesa and stores their JSON in
     * preferences; it also refreshes conductorBO and the device details used by later macro
     * records.
     */
    private void integracionAsignacionesWorker(RemesaBO remesaActual) {

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
        conductorBO = sharedPreferences.getConductor();
        String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
        String placaTrailerAsignado = conductorBO.getPlacaTrailer();
        // Manufacturer, model and device id go into every MacrosEntrega built in this fragment.
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = sharedPreferences.getIdDispositivoAndroid();
        // Cleared first so a failure below leaves null rather than the previous remesa's records.
        asignacionActiva = null;
        entregaActiva = null;

        try {

            // Filled from the remesa's unloading address, coordinates, number, id and geofence;
            // the other slots get fixed placeholder text and 1s.
            entregaActiva = new Entrega(0L, "0", " ",
                    remesaActual.getDireccionCitaDescargue(),
                    remesaActual.getLatitudCitaDescargue(),
                    remesaActual.getLongitudCitaDescargue(),
                    " ", " ", " ", " ",
                    remesaActual.getNumeroRemesa(),
                    remesaActual.getIdWeb(), 1, 1, 1,
                    remesaActual.getIdGeocercaDescargue(),
                    " ", "" + 1, "" + 1
            );

            JSONObject jsonObjectEntrega = entregaActiva.jsonEntrega();

            // Stored as JSON text; limpiarDatosFinalizacion resets it to "".
            sharedPreferences.setEntregaJson(jsonObjectEntrega.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The assignment holds a single delivery: the shown remesa.
            List<Entrega> listadoEntregas = new ArrayList<>();
            listadoEntregas.add(entregaActiva);

            // Uses despachoActual's manifest, id and circle, the driver's trailer plate and the
            // ordered circle macros.
            asignacionActiva = new Asignaciones(0L,
                    "0",
                    "",
                    despachoActual.manifiesto,
                    placaTrailerAsignado,
                    despachoActual.getIdWeb(),
                    1,
                    1,
                    despachoActual.idCirculoServicio,
                    listadoEntregas,
                    listadoMacros
            );

            JSONObject jsonObjAsignaciones = asignacionActiva.jsonEntrega();
            // Stored next to the delivery JSON and cleared with it on finalization.
            sharedPreferences.setAsignacionJson(jsonObjAsignaciones.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True when the client has an active group 7002 constant for "46"; its nombre becomes
     * mensajeTicket. Any failure returns false.
     */
    private boolean bandTicket() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String empresa = classSharedPreferences.getCodigoCliente();

        try {

            ConstantesVimBusiness constantesBusiness = new ConstantesVimBusiness(getContext());
            // Only the first row is used.
            List<ConstantesVIM> listaConstantes = constantesBusiness.consultarConstantesEspecificaActiva("7002", "46", empresa, "1");

            if (listaConstantes.size() > 0) {
                // The message is stored before returning true so dialogoConfirmacion can show it.
                mensajeTicket = listaConstantes.get(0).nombre;
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }




    //----Mensajes de la actividad----------//
    //------------------------------------//

    //----Banderas de la actividad----------//
    //------------------------------------//


    public void dialogoGPS() {

        // Offers the location settings when no provider is enabled; there is no negative button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("Active la localización para enviar la macro");
        // Only opens the settings screen; the driver must press the button again afterwards.
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancelable confirmation: "Si" opens the ticket screen and finishes this activity; "No"
     * closes.
     */
    private void dialogoConfirmacion(String mensaje){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle("Confirmación");
        // Not cancelable, so the back key cannot dismiss it.
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage(mensaje);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity means returning from the ticket screen does not come back
                // to this state.
                Intent intent = new Intent(activity, TicketActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Shows the free layout: plate and trailer labels and buttons depend on the assignment flags.
     * The bottom button searches for or creates a dispatch, and the main button sends the
     * breakdown macro.
     */
    private void administrarLibre(View view) {

        ConstraintLayout constraintPrincipal = view.findViewById(R.id.constrainLayoutPrincipalLibreCS);
        constraintPrincipal.setVisibility(View.VISIBLE);

        ConstraintLayout constraintSecundario = view.findViewById(R.id.constrainLayoutPrincipalCS);
        constraintSecundario.setVisibility(View.GONE);

        ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
        // No remesa is active, so the unloading alert is turned off.
        preferences.setBandAvisoDescargue(0);

        // "1" (plate taken from the dispatch) only wires the search-by-driver button. Every other
        // value shows the plate and wires both the vehicle and the search buttons.
        switch (bandAsignacionPlaca) {

            case "1":
                view.<TextView>findViewById(R.id.textViewPlacaCS).setText(mensajeTextViewPlacaCS);

                {

                    // This case attaches no listener to the left vehicle button.
                    FloatingActionButton fabInferior = view.findViewById(R.id.floatingActionInferiorLibreCS);
                    fabInferior.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogoBuscarDespachosXcondctor();
                        }
                    });
                }

                break;

            default:
                // "0" is the stored value for no vehicle; it shows red "SIN VEHÍCULO".
                String placa = conductorBO.getPlacaVehiculoAsignado();
                if (placa.equals("0")) {
                    view.<TextView>findViewById(R.id.textViewPlacaCS).setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    view.<TextView>findViewById(R.id.textViewPlacaCS).setText("SIN VEHÍCULO");
                } else {
                    view.<TextView>findViewById(R.id.textViewPlacaCS).setText(placa);
                }

                // Opens the assign, change or hand-back dialog.
                FloatingActionButton fabIzquierdo = view.findViewById(R.id.floatingActionIzquieroLibreCS);
                fabIzquierdo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogoVehiculo();
                    }
                });

                // With manifest auto-creation enabled (flag "1") the driver can create a dispatch
                // or search; otherwise only search is offered.
                FloatingActionButton fabInferior = view.findViewById(R.id.floatingActionInferiorLibreCS);
                fabInferior.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // bandAutoCreacionManifiesto comes from group 5006.
                        if (bandAutoCreacionManifiesto.equals("1")) {
                            dialogoCrearManifiesto();
                        } else {
                            dialogoBuscarDespachos();
                        }


                    }
                });

                break;
        }


        // Values other than "0", "1" and "2" leave the trailer label and button untouched.
        switch (bandAsignacionTrailer) {

            case "1":

                // "1" shows the configured trailer message.
                TextView textViewTrailer = view.findViewById(R.id.textViewTrailerCS);
                textViewTrailer.setText(mensajeTextViewTrailerCS);

                break;

            // "2" blanks the trailer label.
            case "2":
                view.<TextView>findViewById(R.id.textViewTrailerCS).setText("");
                break;

            case "0":
                // "0" means no trailer; the label then shows red "SIN TRAILER".
                String placaTrailer = conductorBO.getPlacaTrailer();
                if (placaTrailer.equals("0")) {

                    view.<TextView>findViewById(R.id.textViewTrailerCS).setText("SIN TRAILER");
                    view.<TextView>findViewById(R.id.textViewTrailerCS).setTextColor(getResources().getColor(android.R.color.holo_red_light));

                } else {

                    view.<TextView>findViewById(R.id.textViewTrailerCS).setText(placaTrailer);
                }

                // Only the "0" case lets the driver hook or unhook a trailer from this layout.
                FloatingActionButton fabDerecho = view.findViewById(R.id.floatingActionDerechoLibreCS);
                fabDerecho.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogoTrailer();
                    }
                });

                break;

            default:
                break;
        }


        //----textView estado libre--------------------//
        TextView textViewLibre = view.findViewById(R.id.textViewEstadoLibreCS);
        // Both texts come from group 5001 or their fallbacks.
        textViewLibre.setText(mensajeTextViewEstadoLibreCS);
        //----------------------------------------------//

        //--Text view botón inferior----------//
        TextView textViewBotonInferior = view.findViewById(R.id.textViewBotonInferior);
        textViewBotonInferior.setText(mensajeTextViewBotonInferior);
        //-------------------------------------------//


        //----Boton principal----------------------------------------------------------
        FloatingActionButton floatingActionButtonVaradaPrincipal = view.findViewById(R.id.floatingActionButtonVaradaPrin);
        // Breakdown button on the free layout: it needs location and an assigned vehicle, then
        // offers the ticket screen or macro 26.
        floatingActionButtonVaradaPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());

                // Location off shows dialogoGPS instead.
                boolean bandGPS = isLocationServiceEnabled();
                if (bandGPS) {

                    String placaVehiculoSaber = preferences.getConductor().getPlacaVehiculoAsignado();
                    String placaTrailerSaber = preferences.getConductor().getPlacaTrailer();
                    // No vehicle: a dialog explains it and nothing is sent.
                    if (placaVehiculoSaber.equals("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // The client code excluded here gets no action from this button.
                        if(!preferences.getCodigoCliente().equals("KENWORTH")){


                            // As on the dispatch layout, a ticket constant replaces the macro with
                            // the ticket confirmation.
                            boolean bandTicket  = bandTicket();
                            if(bandTicket){

                                dialogoConfirmacion(mensajeTicket);

                            }else{

                                MacroBusiness macroBusiness = new MacroBusiness(getContext());
                                MacroBO macroBO = null;
                                try {
                                    // Macro 26 again, the same macro the dispatch layout's
                                    // breakdown button uses.
                                    macroBO = macroBusiness.consultarMacroXid(26);//Se lanza diálogo de la macro con id 26

                                }catch (Exception e){

                                    e.printStackTrace();
                                }

                                Utilidades utilidades = new Utilidades();
                                Drawable idImagen = utilidades.busquedaIconoMacro(26, getContext());

                                // The macro name is both the title and, through the lookup, the
                                // multifunctional screen's title.
                                lanzarDialogoMacroAdicionalMulti(macroBO.nombre, "¿Desea enviar la información?", idImagen, macroBO.idWeb, macroBO.descripcion);

                            }

                        }
                    }

                } else {
                  // Offers the location settings.
                  dialogoGPS();
                }
            }
        });
    }

    /**
     * Needs both a vehicle and a trailer; then offers "Crear", which opens manifest creation, or
     * "Consultar", which runs consultarDespacho.
     */
    public void dialogoCrearManifiesto() {


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculoSaber = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailerSaber = classSharedPreferences.getConductor().getPlacaTrailer();

        // A vehicle plate of "0" blocks creation; the trailer is checked only when a vehicle is
        // assigned.
        if (placaVehiculoSaber.equals("0")) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else if (placaTrailerSaber.equals("0")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Sin trailer");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {

            // The message comes from group 5006.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Manifiesto");
            builder.setIcon(R.mipmap.lupa);
            builder.setMessage(mensajeAutoCreacionManifiesto);
            builder.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Finishing this activity means the creation screen replaces it.
                    Intent intent = new Intent(activity, CreacionViajeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            builder.setNegativeButton("Consultar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The same query as the search dialog, including its pending-macro check.
                    consultarDespacho();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The same vehicle and trailer checks as dialogoCrearManifiesto, then only the query is
     * offered.
     */
    public void dialogoBuscarDespachos() {

        ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
        String placaVehiculoSaber = preferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailerSaber = preferences.getConductor().getPlacaTrailer();

        // Each failed check shows its own one-button dialog and stops.
        if (placaVehiculoSaber.equals("0")) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else if (placaTrailerSaber.equals("0")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Sin trailer");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {

            // Uses the group 5002 confirmation message.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Consultar");
            builder.setIcon(R.mipmap.lupa);
            builder.setMessage(mensajeDialogoConsultaManifiesto);
            builder.setPositiveButton("consultar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Tapping outside closes the dialog without querying, since no negative button
                    // is set.
                    consultarDespacho();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Search for a driver whose plate comes from the dispatch: the trailer is checked only when
     * bandAsignacionTrailer is "0", then dialog type 4 downloads the assigned dispatch.
     */
    private void dialogoBuscarDespachosXcondctor() {

        ConductorBO conductorBO;
        ClassSharedPreferences classSharedPreferences;
        // For "1" or "2" the trailer comes with the dispatch, so no trailer check is needed.
        if (bandAsignacionTrailer.equals("0")) {

            //----Se valida si cuenta con un trailer asignado----------//
            boolean bandTrailer = true;
            classSharedPreferences = new ClassSharedPreferences(getContext());
            conductorBO = classSharedPreferences.getConductor();
            String placaTrailer = conductorBO.getPlacaTrailer();
            // No trailer: a dialog explains it and the search is not offered.
            if (placaTrailer.equals("0")) {
                bandTrailer = false;


                dialogoGenerico("Sin trailer", "Lo sentimos, No cuenta con un trailer asignado", "Entendido", "", 0);
            }
            //-----------------------------------------------------------------------------------//

            if (bandTrailer) {

                // Type 4 calls consultarDespachoConductor when confirmed.
                dialogoGenerico("Consultar", mensajeDialogoConsultaManifiesto,
                        "Consultar", "Cancelar", 4);

            }
        } else {

            // Same confirmation without the trailer check.
            dialogoGenerico("Consultar", mensajeDialogoConsultaManifiesto,
                    "Consultar", "Cancelar", 4);
        }
    }

    /**
     * Queries the server for a dispatch. If state-2 history rows exist, it offers to resend them
     * instead and does not query. The reply arrives as BROADCAST_CONSULTAR_DESPACHO_REMESA.
     */
    private void consultarDespacho() {


        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList;
        try {

            // State 2 marks a macro whose send failed.
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setCancelable(false);
                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        sincronizarCompletaPendientes();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                // The query waits until the driver resends pending macros and searches again.
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        Utilidades utilidades = new Utilidades();
        // Paired with the mode-1 call in the CONSULTAR handler.
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        // Cleared before asking, so the stored dispatch data comes only from what
        // procesarRespuesta saves.
        classSharedPreferences.limpiarDespachoBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        // Sent as form parameters: driver id, plate, company and device id.
        String nombreProceso = "api/Despacho/ConsultarDespacho";
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
        parametros.put(Constantes.DESPACHO_PLACA, conductorBO.placaVehiculoAsignado);
        parametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
        parametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        // procesarRespuesta handles this action.
        String direccionBroadcastVolley = "BROADCAST_CONSULTAR_DESPACHO_REMESA";
        new ComunicacionVolley().enviarDatosServidorActividad(nombreProceso, parametros, getContext(), direccionBroadcastVolley);
    }

    /**
     * Resends pending macros one at a time and, once none are left, uploads pending photos.
     */
    public void sincronizarCompletaPendientes() {


        // Sends only the first pending macro; its reply handler calls this method again on
        // success, which sends the next.
        sincronizarMacrosPendientes();

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            // Right after a send the row just sent is still state 2, so this returns. When the
            // last reply marks it sent, the next call finds none and goes on to the photos.
            List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {
                return;
            } else {
                // Runs only when the macro history has no state-2 rows left.
                sincronizacionFotosRemesa();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads each failed photo (envio 2) whose remesa has no pending macros. Each result arrives
     * as BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR and updates that photo's state.
     */
    public void sincronizacionFotosRemesa() {

        long idRemesa = 0;
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
        List<FotosRemesaBO> fotosRemesaBOList;
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            // Photos whose upload failed, as marked by the photo-result handler.
            fotosRemesaBOList = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            Utilidades utilidades = new Utilidades();
            // Shown only while the uploads are queued; the mode-1 call below runs before their
            // replies arrive.
            progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

            for (FotosRemesaBO fotosRemesaBO : fotosRemesaBOList) {

                List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList;
                idRemesa = fotosRemesaBO.getIdRemesa();

                // Pending macros for this photo's remesa.
                historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);

                // Las fotos de una remesa con macros pendientes se omiten
                if (historicoEjecucionMacrosBOList.size() > 0) {

                } else {


                    // A file that cannot be decoded yields null and that photo is skipped.
                    Bitmap bitmapFoto = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                    if (bitmapFoto != null) {

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmapFoto);

                        String nombreFoto = fotosRemesaBO.getNombre();
                        String nombreProceso = "api/Macros/SubirFotoNovedadMultiple";
                        // Sent with the remesa id and photo name, which the result broadcast
                        // echoes back as CLAVE_FOTO_REMESA and CLAVE_FOTO_NOMBRE for the update.
                        new ComunicacionVolleyImagenes().sincronizacionFotoRemesaMultiple(
                                Long.toString(idRemesa), nombreFoto, drawable, nombreProceso, getContext(), "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
                    }
                }
            }

            // Paired with the mode-2 call above.
            utilidades.manejoDialogoProgreso(1, activity, progressDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first state-2 history row, finds its stored send by macro, remesa and time, and
     * resends it with the current time as send time. A macro whose número is 23 also finalizes its
     * dispatch.
     */
    public void sincronizarMacrosPendientes() {

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList;

        try {
            // Only the first row is handled per call; the reply chain handles the rest.
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {

                // Its macro, remesa and fechaEnvio locate the stored send.
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = historicoEjecucionMacrosBOList.get(0);

                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);


                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                // The lookup uses the history row's fechaEnvio. enviarMacroServidor set this to
                // the same millisecond value as the send's fechaEvento.
                List<EnvioMacroBO> envioMacroBOList = envioMacroBusiness.consultarEnvioMacroXremesa(
                        historicoEjecucionMacrosBO.getMacro(), historicoEjecucionMacrosBO.getIdRemesa(), historicoEjecucionMacrosBO.getFechaEnvio());

                if (envioMacroBOList.size() > 0) {

                    // Saved in the field so the reply handlers can update this send's estado.
                    envioMacroSincronizador = envioMacroBOList.get(0);

                    //----Se obtiene la fecha completa actual----------------------//
                    Long fechaEnvio = new Date().getTime();
                    //-------------------------------------------------------------//

                    HashMap<String, String> hashMapJsonRespuesta = new HashMap<>();
                    // The same keys enviarMacroServidor sends, filled from the stored send rather
                    // than current values.
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBOList.get(0).idConductor));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBOList.get(0).placa);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBOList.get(0).idMacro));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBOList.get(0).mensaje);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBOList.get(0).fechaEvento);
                    // Only the send time is new; the event time and coordinates are those recorded
                    // originally.
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, Long.toString(fechaEnvio));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBOList.get(0).observaciones);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBOList.get(0).estado));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBOList.get(0).idDespacho));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBOList.get(0).idDispositivoAndroid);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBOList.get(0).latitud));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBOList.get(0).longitud));
                    // Read from the field, which is the same object as the list's first entry.
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroSincronizador.idRemesa));

                    String nombreProceso = "api/Macros/EnviarMacro";
                    // The last three arguments return in the reply as CLAVE_MACRO_ENVIO,
                    // CLAVE_REMESA_ENVIO and CLAVE_FECHA_ENVIO. The parsed event time is what
                    // locates the history row.
                    new ComunicacionVolley().enviarMacroRemesa
                            (nombreProceso, hashMapJsonRespuesta, getContext(), "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR", envioMacroBOList.get(0).idMacro, envioMacroSincronizador.idRemesa, Long.parseLong(envioMacroBOList.get(0).fechaEvento));

                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    try {
                        MacroBO macroBO = macroBusiness.consultarMacroXid(envioMacroSincronizador.idMacro);
                        // For número 23 the finalize request goes right after the resend, without
                        // waiting for its reply.
                        if (macroBO.getNumero() == 23) {

                            finalizarDespachoSincronizador(Long.toString(envioMacroBOList.get(0).idDespacho));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {

                // Nothing pending: the stored progress dialog is handed to mode 1.
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                return;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }







    //Banderas: en "1" el conductor toma la placa del despacho asignado







    /**
     * ******************************Asignacion vehiculo***************************************
     * **************************************************************************************
     */

    /**Dialogo que se muestra cuando se requiere asignar o entregar un vehiculo*/
    public void dialogoVehiculo(){

        // With no vehicle it asks for a plate; otherwise it offers "Cambiar" to enter a new plate
        // or "Entregar" to hand the vehicle back.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculo = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer = classSharedPreferences.getConductor().getPlacaTrailer();
        // "0" is the stored value for no vehicle.
        if(placaVehiculo.equals("0")){
            dialogoAsignarVehiculoManual();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Tiene un vehículo asignado");
            builder.setIcon(R.mipmap.iconocamion);
            builder.setMessage("¿Desea cambiar el vehículo ó entregarlo?");
            builder.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialogoAsignarVehiculoManual();
                }
            });
            // Handing back sends the literal "SIN PLACA" as the plate.
            builder.setNegativeButton("Entregar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // procesarAsignacionConductor stores "0" when the reply carries "SIN PLACA".
                    asignarVehiculo("SIN PLACA");
                }
            });
            builder.create().show();


        }
    }



    /**
     * Finalizes a dispatch during synchronization. With the download flag set to 1 it sends JSON
     * to finalizarDespachoApi; otherwise it sends form parameters. Both replies go to the sync
     * finalize handler.
     */
    private void finalizarDespachoSincronizador(String idDespacho){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        //bandDescargueLogivim = 1
        if(classSharedPreferences.getBandDescargueLogivim()==1){

            // A JSON body with just the driver and dispatch ids.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("idConductor", conductorBO.getIdBaseDatos());
                jsonObject.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The reply is handled by procesarRespuestaFinalizarSincronizador.
            comunicacionVolley.enviarDatosServidorJsonLogiVIM(
                    "finalizarDespachoApi",
                    jsonObject,
                    getContext(),
                    "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");

        }else{
            // Form parameters: dispatch, driver, company and device ids.
            HashMap<String, String> mapParametros = new HashMap<>();
            mapParametros.put(Constantes.DESPACHO_ID, idDespacho);
            mapParametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
            mapParametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            mapParametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // Same broadcast as the JSON branch.
            comunicacionVolley.enviarDatosServidorActividad(
                    "api/Despacho/FinalizarDespacho",
                    mapParametros,
                    getContext(),
                    "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        }
    }



    /*
    *************************Dialogo Asignacion Trailer */


    private void dialogoTrailer(){

        // Third-party drivers can choose photo recognition, manual entry or QR; everyone else goes
        // straight to manual entry.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String bandTercero = classSharedPreferences.getBandTerceroLogivim();
        // Only the exact flag value "TERCERO_LOGIVIM" enables the three-way choice.
        if(bandTercero.equals("TERCERO_LOGIVIM")){

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Trailer");
            builder.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builder.setMessage("Seleccione la opción a utilizar");
            builder.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    String placaTrailer = conductorBO.getPlacaTrailer();

                    //Carga el activity para tomar la fotografía y poder reconocer la placa del trailer.
                    Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                    // The extra tells the camera screen to recognise a trailer plate.
                    intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                    startActivity(intent);
                    // Finishing this activity means the camera screen replaces it.
                    activity.finish();

                }
            });
            builder.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    lanzarAsignarTrailerManual();
                }
            });
            builder.setNeutralButton("QR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Trailer QR reading is handled by Utilidades with this activity.
                    new Utilidades().abrirTrailerQR(activity);
                }
            });
            AlertDialog alertTrailer = builder.create();
            alertTrailer.show();
        }else{
            // Skips the choice and goes to hook or unhook.
            lanzarAsignarTrailerManual();
        }

    }

    /**
     * With no trailer it asks for a plate and hooks it; with a trailer it confirms unhooking that
     * plate.
     */
    public void lanzarAsignarTrailerManual(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String placaTrailer = conductorBO.getPlacaTrailer();

        // "0" is the stored value for no trailer.
        if (placaTrailer.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.yourDialog);
            final View viewInfla = getLayoutInflater().inflate(R.layout.dialogo_trailer, null);
            builder.setView(viewInfla);
            final EditText edtPlaca = (EditText) viewInfla.findViewById(R.id.editTextPlaca_diagTrailer);

            builder.setTitle("Enganchar trailer");
            builder.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builder.setMessage("Ingrese la placa del trailer a enganchar");
            builder.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String placaTrailer = edtPlaca.getText().toString();

                    // An empty plate shows a toast; the dialog still closes, so the driver has to
                    // reopen it.
                    if(placaTrailer.isEmpty()){
                        Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                    }else{
                        asignarTrailer(placaTrailer);
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alertTrailer = builder.create();
            alertTrailer.show();
        }else{


            // The message includes the current trailer plate.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Desenganchar trailer");
            builder.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builder.setMessage("Desea desenganchar el trailer de placa " + placaTrailer);
            builder.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // desengacharTrailer chooses among the national-route and plain unhook
                    // requests.
                    desengacharTrailer();
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alertTrailer = builder.create();
            alertTrailer.show();
        }
    }




    /**
     * Unhooks the trailer. With a dispatch, the two client codes listed here go through a
     * validated national-route order, and others use it directly when tipoFinalizacionDesenganche
     * is above 0. Otherwise it sends a plain trailer event 2 to the trailer endpoint.
     */
    private void desengacharTrailer(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String idDespacho = classSharedPreferences.getDespachoActual();
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placaTrailer = conductorBO.getPlacaTrailer();
        String idDispositivo = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        // No stored dispatch counts as 0, which leads to the plain unhook.
        if (idDespacho == null || idDespacho.equals("")) {
            idDespacho = "0";
        }

        long despachoId = Long.parseLong(idDespacho);
        // National-route orders are only possible during a dispatch.
        if (despachoId > 0) {

            String empresa = classSharedPreferences.getCodigoCliente();
            // These two client codes always validate first, whatever the 5005 setting.
            if (empresa.equals("DONGEE") || empresa.equals("LOGI001")) {

                progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

                // The trailing 1 is the order type for this validation request. Its reply leads to
                // procesarRespuestaValidacionDesenganche and then the actual unhook.
                ComunicacionLogivimWeb.ordenDesengancheRutaNacional(
                        conductorBO.placaVehiculoAsignado,
                        conductorBO.getIdBaseDatos(),
                        asignacionActiva.getIdHomManifiesto(),
                        entregaActiva.getIdHomRemesa(),
                        "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP",
                        getContext(),
                        1);
                // Returns so the plain unhook below is not also sent.
                return;

            } else {

                // A non-numeric setting is treated as 0.
                int valorFinalizacion=0;
                try {
                    valorFinalizacion = Integer.parseInt(tipoFinalizacionDesenganche);
                }catch (Exception e){

                }

                // For example "2" sends the order with type 2, while "0" falls through to the
                // plain unhook.
                if(valorFinalizacion>0){
                    ComunicacionLogivimWeb.ordenDesengancheRutaNacional(
                            conductorBO.placaVehiculoAsignado,
                            conductorBO.getIdBaseDatos(),
                            asignacionActiva.getIdHomManifiesto(),
                            entregaActiva.getIdHomRemesa(),
                            "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP",
                            getContext(),
                            valorFinalizacion);
                    return;
                }
            }
        }

        // Reached with no dispatch or when the setting is 0.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

        HashMap<String, String> mapParametros = new HashMap<>();
        mapParametros.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        mapParametros.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        mapParametros.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivo);
        mapParametros.put(Constantes.TRAILER_LATITUD, latitud);
        mapParametros.put(Constantes.TRAILER_LONGITUD, longitud);
        // Event 2 unhooks; asignarTrailer sends 1 to the same endpoint to hook.
        mapParametros.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad(
                "api/Trailer/AsignarTrailer",
                mapParametros,
                getContext(),
                "BROADCAST_DESENGANCHAR_TRAILER_REMESA");
    }


    /**
     * Hooks the given trailer plate for the driver at the current position; the reply goes to
     * procesarRespuestaAsignacionTrailer.
     */
    private void asignarTrailer(String placaTrailer) {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String idDispositivo = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        HashMap<String, String> mapParametros = new HashMap<>();
        mapParametros.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        mapParametros.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        mapParametros.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivo);
        mapParametros.put(Constantes.TRAILER_LATITUD, latitud);
        mapParametros.put(Constantes.TRAILER_LONGITUD, longitud);
        // Event 1 hooks, the counterpart of desengacharTrailer's 2.
        mapParametros.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(1));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad(
                "api/Trailer/AsignarTrailer",
                mapParametros,
                getContext(),
                "BROADCAST_ASIGNACION_TRAILER_REMESA");
    }
    /*----------------------------------------------------------------------------------------------------------------*/
/*----------------------------------------------------------------------------------------------------------------*/
    /*ASIGNACION DE VEHICULO*/

    /**Dialogo para ingresar manualmente la placa del vehiculo a asignar*/
    public void dialogoAsignarVehiculoManual() {

        // Asks for a plate and, after a length check that depends on the client, requests the
        // assignment.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        final View viewInfla = getLayoutInflater().inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(viewInfla);
        final EditText edtPlaca = (EditText) viewInfla.findViewById(R.id.editTextPlaca_diagAsignacion);

        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        // Validation runs in the button handler, and the dialog closes even when a toast rejects
        // the plate.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String placa = edtPlaca.getText().toString();

                // An empty plate is rejected with a toast.
                if (placa.isEmpty()) {
                    Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                } else {
                    int longitudPlaca = placa.length();

                    //Colpatria tiene otro formato e placas
                    String empresa = new ClassSharedPreferences(getContext()).getCodigoCliente();

                    // Plate length rules by client code.
                    switch (empresa) {
                        case "COLPATRIA":

                            // For this client, 6 or 7 characters are accepted: "ABC123" and
                            // "ABC1234" both pass.
                            if (longitudPlaca == 7 || longitudPlaca == 6) {
                                //Perfecto
                            } else {
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            break;
                        default:

                            // Every other client needs exactly 6 characters: "ABC123" passes and
                            // "ABC1234" is rejected.
                            if (longitudPlaca != 6) {
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            break;
                    }
                    // Reached only after a valid length.
                    asignarVehiculo(placa);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Requests assignment of the given plate for the driver's ID number and company. Third-party
     * drivers use the third-party endpoint, everyone else the standard one; the reply goes to
     * BROADCAST_ASIGNAR_VEHICULO.
     */
    private void asignarVehiculo(String placaVehiculo) {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();


        HashMap<String, String> mapParametros = new HashMap<>();
        mapParametros.put(Constantes.CONDUCTOR_CEDULA, conductorBO.getCedula());
        mapParametros.put(Constantes.CONDUCTOR_EMPRESA, Integer.toString(conductorBO.getIdEmpresa()));
        mapParametros.put(Constantes.CONDUCTOR_VEHICULO_ASIGNADO, placaVehiculo);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();

        try {
            // The flag decides which endpoint assigns the vehicle.
            String bandTercero = classSharedPreferences.getBandTerceroLogivim();
            // Only the exact value "TERCERO_LOGIVIM" selects the third-party endpoint.
            if (bandTercero.equals("TERCERO_LOGIVIM")) {
                comunicacionVolley.enviarDatosServidorActividad(
                        "api/Conductor/AsignarVehiculoTercero",
                        mapParametros,
                        getContext(),
                        "BROADCAST_ASIGNAR_VEHICULO");
            } else {
                comunicacionVolley.enviarDatosServidorActividad(
                        "api/Conductor/AsignarVehiculo",
                        mapParametros,
                        getContext(),
                        "BROADCAST_ASIGNAR_VEHICULO");
            }

        } catch (Exception e) {
            // On a failure the flag is overwritten with a fixed value that is not equal to
            // "TERCERO_LOGIVIM", so this and later checks take the standard path.
            classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
            comunicacionVolley.enviarDatosServidorActividad(
                    "api/Conductor/AsignarVehiculo",
                    mapParametros,
                    getContext(),
                    "BROADCAST_ASIGNAR_VEHICULO");
            e.printStackTrace();
        }
    }
    /*----------------------------------------------------------------------------------------------------------------*/

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Lists every action the receiver handles. An action missing here never reaches onReceive,
        // even if a request names it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ASIGNAR_VEHICULO");
        intentFilter.addAction("BROADCAST_ASIGNACION_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_DESENGANCHAR_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_CONSULTAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_REMESA");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_REMESA");

        intentFilter.addAction("BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP");
        intentFilter.addAction("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP");
        intentFilter.addAction("BROADCAST_DESCARGAR_DESPACHO_ASIGNADO");
        intentFilter.addAction("BROADCAST_NIVEL_RIESGO");

        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_VARADA");

        // The filter is built fresh on each call.
        return intentFilter;
    }



    /*--------------------------Recepción Despacho Asigando ----------------------------*/
    private void procesarDespachoAsignado(JSONObject jsonObject) {
        // Saves a downloaded dispatch: the dispatch, remesa states, driver plate or trailer
        // depending on the assignment flags, and macro relations. It then updates the stored ids
        // and restarts the activity. Nothing past the dispatch is saved when the reply has no
        // remesas.
        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                // Any other respuesta is shown as the dialog text.
                if(respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    // Built from the despachoAsignado object and saved both locally and in
                    // preferences.
                    DespachoBO despachoBO = Utilidades.getDespachoBO(jsonObject.getJSONObject("despachoAsignado"), getContext());
                    new DespachoBusiness(getContext()).crearActualizarDespacho(despachoBO, null, getContext());
                    classSharedPreferences.setDespachoBO(despachoBO);

                    // A different converter from the one procesarRespuesta uses, reading
                    // remesasAsignadas.
                    List<RemesaBO> listaRemesas = Utilidades.getRemesasBO(jsonObject.getJSONArray("remesasAsignadas"), getContext());

                    //Actualiza los estados con la primera remesa
                    if(listaRemesas.size()>0){

                        // Replaces the screen's list so actualizarEstadosRemesa marks this
                        // dispatch's remesas.
                        this.listaRemesas = listaRemesas;
                        // The first remesa becomes the selected one (state 1000).
                        actualizarEstadosRemesa(listaRemesas.get(0), false);

                        //Actualiza el conductor si se le asigno fue una placa
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        // Flag "1": the driver takes the dispatch's plate.
                        switch (bandAsignacionPlaca){
                            case "1":
                                conductorBO.placaVehiculoAsignado = despachoBO.placa;
                                break;
                        }

                        //Actualiza el conductor si se le asigno fue un trailer
                        switch (bandAsignacionTrailer){
                            // Flag "1": the trailer plate is taken from the dispatch's
                            // getImagenManifiesto value.
                            case "1":
                                conductorBO.placaTrailer=despachoBO.getImagenManifiesto();
                                break;
                        }

                        //relacionMacros
                        List<RelacionMacroCirculoBO> listaRelacionMacro = Utilidades.obtenerListaRelacionMacroServidor(jsonObject.getJSONArray("relacionMacros"), getContext());
                        // Relations are replaced only when the reply contains some.
                        if(listaRelacionMacro.size()>0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());

                            // The delete runs with the first entry before every entry is
                            // re-created, the same order procesarRespuesta uses.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(listaRelacionMacro.get(0));
                            for(RelacionMacroCirculoBO relacionMacro: listaRelacionMacro){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacro);
                            }
                        }

                        // The dispatch id goes into the driver record and into the stored current
                        // dispatch, circle and manifest that the next load reads.
                        conductorBO.setIdDespachoActual(despachoBO.getIdWeb());
                        // Resets the stored macro order.
                        classSharedPreferences.setOrdenMacroActual("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(despachoBO.getIdWeb()));
                        classSharedPreferences.setCirculoActual(Integer.toString(despachoBO.getIdCirculoServicio()));
                        classSharedPreferences.setManifiestoActual(despachoBO.getManifiesto());

                        // The stored next macro becomes the current one below.
                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();

                        //Reinicia la bandera de despacho de terceros Coltanques
                        classSharedPreferences.setBandDespachoTerceroColtanques(0);

                        if(macroSiguiente!=null){
                            // The parse-and-print round trip normalises the number: "07" becomes
                            // "7". A non-numeric value throws and shows the error dialog.
                            classSharedPreferences.setMacroActual(Integer.toString(Integer.parseInt(classSharedPreferences.getMacroSiguiente())));
                        }
                        // Restarts the screen so it rebuilds on the dispatch layout.
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
                    }
                }else{
                    // Shows the server's respuesta text unchanged.
                    dialogoGenerico("Respuesta", respuesta,"Entendido","",0);
                }
            }catch (Exception e){
                // Any missing key or conversion failure ends here.
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }


    /*-------------------------------- Desenganches */
    private void procesarRespuestaDesenganche(JSONObject jsonObject) {

        // Final reply of the national-route unhook: "ok" shows the confirmation, anything else
        // shows the server text.
        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                // The confirmation's button clears the trailer and the dispatch.
                if(respuesta.equals("ok")){
                    lanzarDialogoFinaliadoXDeenganche("El registro de desenganche fue realizado");
                }else{
                    dialogoGenerico("Desenganche",respuesta,"Entendido","",0);
                }
            }catch (Exception e){
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    //Lanza el diálogo que confirma el desenganche del trailer
    public void lanzarDialogoFinaliadoXDeenganche(String texto){

        // Paired with the mode-2 call made before the unhook request.
        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle("Desenganchado");
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.check));
        builder.setMessage(texto);
        // Not cancelable, so the cleanup runs only through its button.
        builder.setCancelable(false);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The trailer is cleared in the stored driver record before the dispatch data is
                // cleared.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductorEli = classSharedPreferences.getConductor();
                conductorEli.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductorEli);
                // Clears the dispatch and restarts the activity.
                limpiarDatosFinalizacion();
            }
        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }


    /**
     * Clears the stored dispatch and the assignment and delivery JSON, drops the in-memory
     * records, and restarts the activity.
     */
    private void limpiarDatosFinalizacion(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // Clears the dispatch fields that the next load would otherwise read.
        classSharedPreferences.limpiarDespachoBO();

        //Restaura el json de asignacion y entrega
        classSharedPreferences.setAsignacionJson("");
        classSharedPreferences.setEntregaJson("");

        //Limpia las variables globales
        asignacionActiva = null;
        // Cleared here too, because they belong to the old dispatch.
        entregaActiva=null;

        // Restarting rebuilds the screen from the cleared state.
        if (CirculoServicioActivity.circuloServicioActivity != null) {
            CirculoServicioActivity.circuloServicioActivity.finish();
        }
        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
    }








    /**
     * Reply to the validation order: on "ok" it sends the actual unhook with the vehicle and
     * trailer plates and the manifest id.
     */
    private void procesarRespuestaValidacionDesenganche(JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                if(respuesta.equals("ok")){


                    // A new progress dialog for the second request.
                    progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

                    // Uses the field conductorBO rather than re-reading preferences, and the
                    // manifest id from asignacionActiva.
                    ComunicacionLogivimWeb.desengancheRutaNacional(
                            conductorBO.placaVehiculoAsignado,
                            conductorBO.placaTrailer,
                            conductorBO.getIdBaseDatos(),
                            asignacionActiva.getIdHomManifiesto(),
                            "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP",
                            getContext());
                }else{
                    // A refused validation shows the server text and nothing is sent.
                    dialogoGenerico("Desenganche",respuesta,"Entendido","",0);
                }
            }catch (Exception e){
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }




    /**
     * Reply to finalizarDespacho: "ok" clears the stored dispatch and restarts the activity.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject resultado){
        if (resultado != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    // Cleared before restarting so the rebuilt screen reads the cleared dispatch.
                    classSharedPreferences.limpiarDespachoBO();
                    if (CirculoServicioActivity.circuloServicioActivity != null){
                        CirculoServicioActivity.circuloServicioActivity.finish();
                    }
                    Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                    startActivity(intent);
                } else{
                    // Any other respuesta shows this fixed message.
                    dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();

            }
        }
    }

    /**
     * Maps a macro send reply to a history state. "ok", the other-device message and error "102"
     * count as sent (state 1); anything else, a null reply or a parse failure counts as pending
     * (state 2).
     */
    private void procesarRespuestaMacoEnviada(JSONObject resultado, int macro, long idRemesa, long idEnvio){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                // idEnvio is the event time used to locate the history row.
                if (respuesta.equals("ok")){
                    actualizarHistoricoOK(macro, idRemesa, idEnvio);
                } else{
                    String mensajeError = resultado.getString("mensajeError");
                    // Marked sent so it is not resent, and the driver is told to log in again.
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(macro, idRemesa, idEnvio);
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else if(mensajeError.equals("102")){
                        actualizarHistoricoOK(macro, idRemesa, idEnvio);
                    } else {
                        // Left pending for the next resend offer.
                        actualizarHistoricoFalla(macro, idRemesa, idEnvio);
                    }
                }

            } catch (Exception e) {
                // A missing respuesta or mensajeError also leaves the macro pending.
                actualizarHistoricoFalla(macro, idRemesa, idEnvio);
            }
        } else {
            actualizarHistoricoFalla(macro, idRemesa, idEnvio);
        }
    }

    /**
     * Saves a dispatch from the third-party query, like procesarRespuesta but without marking a
     * selected remesa. It raises the third-party dispatch flag and, when no dispatch exists, only
     * shows a message.
     */
    private void procesarRespuestaDespachoTercerosColtanques(JSONObject resultado){
        if (resultado != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                // A failure reply: the other-device message, the add-manifest offer for
                // third-party drivers, or a toast with the server text.
                if (!resultado.getString("respuesta").equals("ok")){
                    String mensajeError = resultado.getString("mensajeError");
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else {
                        // Third-party drivers are offered to add a manifest by QR.
                        if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            lanzarSinDespachoActualTercero();
                        } else {
                            Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else{
                    if (resultado.getString("despacho") != "null"){
                        JSONObject despacho = resultado.getJSONObject("despacho");

                        // Every field below is required; a missing key throws and shows the error
                        // dialog.
                        long idDespacho = despacho.getLong(Constantes.DESPACHO_ID);
                        long idConductor = despacho.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                        String placa = despacho.getString(Constantes.DESPACHO_PLACA);
                        String manifiesto = despacho.getString(Constantes.DESPACHO_MANIFIESTO);
                        int idCirculo = despacho.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                        long idRuta = despacho.getLong(Constantes.DESPACHO_ID_RUTA);
                        long idDetalleRuta = despacho.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                        int estadoActual = despacho.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                        String imagenManifiesta = despacho.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                        String imagenFinViaje = despacho.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                        long idCalificacion = despacho.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                        String fechaAsignacion = despacho.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                        long idEmpresa = despacho.getLong(Constantes.DESPACHO_ID_EMPRESA);
                        long codigoAutorizacion = despacho.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                        int bandEnvioRndc = despacho.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
                        // RNDC flag 2 sets the manifest GPS flag, which finalizarDespacho clears.
                        if(bandEnvioRndc == 2){
                            classSharedPreferences.setBandManifiestoGpsAndroid(1);
                        }
                        long fechaExpedicion = despacho.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                        // El numero de paradas es opcional; si no viene queda en 0
                        int numero_paradas = 0;
                        try {
                            numero_paradas = despacho.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                        }catch (Exception e){
                        }

                        classSharedPreferences.setNumeroParadas(numero_paradas);
                        // Order 2 is the base that ejecutarMacroReparto adds 1 to, so its first
                        // send looks for order 3.
                        classSharedPreferences.setOrdenMacro(2);
                        JSONArray jsonArrayRemesasServidor = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                        // Local id 0 with the fields read above; the dispatch is saved locally and
                        // in preferences.
                        DespachoBO despachoBO = new DespachoBO(0, idDespacho, idConductor, placa, manifiesto, idCirculo, idRuta, idDetalleRuta, estadoActual, imagenManifiesta, imagenFinViaje, idCalificacion, 2, fechaAsignacion, idEmpresa, codigoAutorizacion, bandEnvioRndc, fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);

                        // The converter that procesarRespuesta also uses; this method does not put
                        // the result into listaRemesas.
                        List<RemesaBO> listaRemesas = Utilidades.obtenerRemesasAndroid(jsonArrayRemesasServidor, getContext());

                        JSONArray jsonArrayRelacionMacroServidor = resultado.getJSONArray("relacionMacros");
                        List<RelacionMacroCirculoBO> listaRelacionMacro = Utilidades.obtenerListaRelacionMacroServidor(jsonArrayRelacionMacroServidor, getContext());
                        int tamanoLista = listaRelacionMacro.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        // The stored relations are replaced only when the reply has some.
                        if (tamanoLista > 0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            RelacionMacroCirculoBO relacionMacroCirculoBO = listaRelacionMacro.get(0);
                            // The delete runs with the first relation before all of them are
                            // re-created.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(relacionMacroCirculoBO);
                            for (RelacionMacroCirculoBO relacionMacroCirculo:listaRelacionMacro){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculo);
                            }

                            if (listaRemesas.size() > 0){
                                // Saved macro executions are loaded only when both relations and
                                // remesas exist.
                                JSONArray jsonArrayEjecucionMacros = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                                Utilidades.obtenerEjecucionMacrosBO(jsonArrayEjecucionMacros, getContext(), listaRelacionMacro, conductorBO.getIdBaseDatos(), idCirculo);
                            }
                        }


                        // The same id updates as procesarRespuesta.
                        conductorBO.setIdDespachoActual(idDespacho);
                        classSharedPreferences.setOrdenMacroActual("0");

                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(idDespacho));

                        classSharedPreferences.setCirculoActual(Integer.toString(idCirculo));
                        classSharedPreferences.setManifiestoActual(manifiesto);
                        // 1 marks the stored dispatch as coming from the third-party query; the
                        // other dispatch loaders reset it to 0.
                        classSharedPreferences.setBandDespachoTerceroColtanques(1);
                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();
                        // Copies the stored next macro to current, normalised through an int
                        // parse.
                        if (macroSiguiente != null){
                            int macro = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(macro));
                        }

                        if (CirculoServicioActivity.circuloServicioActivity != null){
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);

                    } else {


                        // No dispatch: only a message is shown; there is no further query.
                        dialogoGenerico("Despachos", "En este momento no hay despachos disponibles", "Entendido", "", 0);
                    }

                }
            }catch (Exception e) {
                // Any parse or save failure shows the stored error dialog.
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a dispatch from the normal query, selects its first remesa, replaces the macro
     * relations, stores ids and restarts. With no dispatch, third-party drivers fall back to the
     * third-party query.
     */
    private void procesarRespuesta(JSONObject resultado){
        if (resultado != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                // A failure reply is handled as in the third-party handler.
                if (!resultado.getString("respuesta").equals("ok")){
                    String mensajeError = resultado.getString("mensajeError");
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else {
                        // Third-party drivers are offered to add a manifest.
                        if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            lanzarSinDespachoActualTercero();
                        } else {
                            Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else{
                    if (resultado.getString("despacho") != "null"){
                        JSONObject despacho = resultado.getJSONObject("despacho");

                        // Every field below is required; a missing key throws and shows the error
                        // dialog.
                        long idDespacho = despacho.getLong(Constantes.DESPACHO_ID);
                        long idConductor = despacho.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                        String placa = despacho.getString(Constantes.DESPACHO_PLACA);
                        String manifiesto = despacho.getString(Constantes.DESPACHO_MANIFIESTO);
                        int idCirculo = despacho.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                        long idRuta = despacho.getLong(Constantes.DESPACHO_ID_RUTA);
                        long idDetalleRuta = despacho.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                        int estadoActual = despacho.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                        String imagenManifiesta = despacho.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                        String imagenFinViaje = despacho.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                        long idCalificacion = despacho.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                        String fechaAsignacion = despacho.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                        long idEmpresa = despacho.getLong(Constantes.DESPACHO_ID_EMPRESA);
                        long codigoAutorizacion = despacho.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                        int bandEnvioRndc = despacho.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
                        long fechaExpedicion = despacho.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                        // El numero de paradas es opcional; si no viene queda en 0
                        int numero_paradas = 0;
                        try {
                            numero_paradas = despacho.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                        }catch (Exception e){
                        }

                        classSharedPreferences.setNumeroParadas(numero_paradas);
                        // Same order base as the third-party handler: reparto starts by looking
                        // for order 3.
                        classSharedPreferences.setOrdenMacro(2);
                        JSONArray jsonArrayRemesasServidor = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                        DespachoBO despachoBO = new DespachoBO(0, idDespacho, idConductor, placa, manifiesto, idCirculo, idRuta, idDetalleRuta, estadoActual, imagenManifiesta, imagenFinViaje, idCalificacion, 2, fechaAsignacion, idEmpresa, codigoAutorizacion, bandEnvioRndc, fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);

                        // Remesas come from the dispatch object's list.
                        List<RemesaBO> listaRemesas = Utilidades.obtenerRemesasAndroid(jsonArrayRemesasServidor, getContext());
                        if (listaRemesas.size() > 0){
                            this.listaRemesas = listaRemesas;
                            RemesaBO remesaBO = listaRemesas.get(0);
                            // Marks the first remesa 1000 so cargarRemesaSeleccionada restores it
                            // after the restart.
                            actualizarEstadosRemesa(remesaBO, false);
                        }
                        // Relations come from the top level of the reply, not from the dispatch
                        // object.
                        JSONArray jsonArrayRelacionMacroServidor = resultado.getJSONArray("relacionMacros");
                        List<RelacionMacroCirculoBO> listaRelacionMacro = Utilidades.obtenerListaRelacionMacroServidor(jsonArrayRelacionMacroServidor, getContext());
                        int tamanoLista = listaRelacionMacro.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        if (tamanoLista > 0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            RelacionMacroCirculoBO relacionMacroCirculoBO = listaRelacionMacro.get(0);
                            // The delete with the first relation runs before every relation is
                            // re-created.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(relacionMacroCirculoBO);
                            for (RelacionMacroCirculoBO relacionMacroCirculo:listaRelacionMacro){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculo);
                            }

                            // Executions are loaded only when remesas exist.
                            if (listaRemesas.size() > 0){
                                JSONArray jsonArrayEjecucionMacros = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                                Utilidades.obtenerEjecucionMacrosBO(jsonArrayEjecucionMacros, getContext(), listaRelacionMacro, conductorBO.getIdBaseDatos(), idCirculo);
                            }
                        }


                        // The driver record and the stored current dispatch, circle and manifest
                        // take the new ids.
                        conductorBO.setIdDespachoActual(idDespacho);
                        classSharedPreferences.setOrdenMacroActual("0");

                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(idDespacho));

                        classSharedPreferences.setCirculoActual(Integer.toString(idCirculo));
                        classSharedPreferences.setManifiestoActual(manifiesto);
                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();
                        // 0 marks a dispatch from the normal query.
                        classSharedPreferences.setBandDespachoTerceroColtanques(0);
                        // The stored next macro becomes current, normalised through an int parse.
                        if (macroSiguiente != null){
                            int macro = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(macro));
                        }

                        // Restarting shows the dispatch layout.
                        if (CirculoServicioActivity.circuloServicioActivity != null){
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);

                    } else {
                        // Third-party drivers get a second query against the third-party service.
                        if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            // Its reply is BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES.
                            consultarCargasColtanques();
                        } else {
                            // Everyone else only gets a message.
                            dialogoGenerico("Despachos", "En este momento no hay despachos disponibles", "Entendido", "", 0);
                        }


                    }

                }
            }catch (Exception e) {
                // Any parse or save failure shows the stored error dialog.
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the third-party dispatch service with the driver's ID number and plate; the reply
     * goes to the third-party handler.
     */
    private void consultarCargasColtanques() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        HashMap<String, String> mapDatosEnvioServidorColtanques = new HashMap<>();
        // Only these two values identify the driver to that service.
        mapDatosEnvioServidorColtanques.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        mapDatosEnvioServidorColtanques.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // Sent through a dedicated ComunicacionVolley method for that service.
        comunicacionVolley.enviarDatosServidorColtanques("api/Integracion/ConsultarDespachoTerceroColtanques", mapDatosEnvioServidorColtanques, getContext(), "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
    }

    /**
     * Offers a new manifest by QR to a third-party driver without a dispatch; "No" closes.
     */
    public void lanzarSinDespachoActualTercero(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("No hay despachos disponibles");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¿Desea agregar un nuevo manifiesto?. Recuerde tener el documento a la mano");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The QR screen starts without finishing this one.
                Intent intent = new Intent(getActivity(), EjemploQRActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reply to the sync finalize request: "ok" resumes the pending-macro chain, anything else
     * stops it with the error dialog.
     */
    private void procesarRespuestaFinalizarSincronizador(JSONObject resultado){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    // The finalized dispatch's send is already marked, so this continues with the
                    // next pending macro or the photos.
                    sincronizarCompletaPendientes();
                } else{
                    // The chain stops; the remaining macros stay pending.
                    lanzarDialogoConductorError();
                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply to a resend. "ok" marks the history row sent, stores the server id and estado 1, and
     * continues the chain. A refusal or failure marks the send estado 2, shows the error dialog
     * and stops the chain.
     */
    private void procesarRespuestaEnvioMacro(JSONObject resultado, int macro, long idRemesa, long idEnvio){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                // The history row is updated before the send, so a failure while saving still
                // leaves it marked sent.
                if (respuesta.equals("ok")){
                    actualizarHistoricoOK(macro, idRemesa, idEnvio);
                    JSONObject macroServidor = resultado.getJSONObject("macroAndroid");
                    long idMacroWeb = macroServidor.getLong(Constantes.ENVIO_MACRO_ID);
                    // The server id comes from macroAndroid; a missing key goes to the catch,
                    // which marks the history row failed again.
                    envioMacroSincronizador.estado = 1;
                    envioMacroSincronizador.idWeb = idMacroWeb;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    // Saved with estado 1 and the server's id.
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);

                    // Each successful reply triggers the next resend.
                    sincronizarCompletaPendientes();

                } else{
                    String mensajeError = resultado.getString("mensajeError");
                    // The other-device case is marked sent so it is not retried; other errors stay
                    // pending.
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(macro, idRemesa, idEnvio);
                    } else {
                        actualizarHistoricoFalla(macro, idRemesa, idEnvio);
                    }
                    // In both refusal cases the stored send is set to estado 2.
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A refusal stops the chain until the driver resends.
                    lanzarDialogoConductorError();

                }

            } catch (Exception e) {
                // Any failure marks the row pending and the send estado 2, then shows the dialog.
                actualizarHistoricoFalla(macro, idRemesa, idEnvio);
                envioMacroSincronizador.estado = 2;
                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                try {
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks a macro's history row as sent (state 1); the row is located by idEnvio.
     */
    private void actualizarHistoricoOK(int macro, long idRemesa, long idEnvio){
        Calendar now = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        // The record's time is the reply time, separate from idEnvio, which identifies the row.
        historicoEjecucionMacrosBO.setFechaEnvio(now.getTimeInMillis());
        // State 1 means sent; the pending checks look only for state 2.
        historicoEjecucionMacrosBO.setEstado(1);
        HistoricoEjecucionBusiness business = new HistoricoEjecucionBusiness(getContext());
        try {
            // A failure is only printed, and the row keeps its previous state.
            business.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, idEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a macro's history row as pending (state 2), so the next dispatch search offers to
     * resend it.
     */
    private void actualizarHistoricoFalla(int macro, long idRemesa, long idEnvio){
        Calendar now = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(now.getTimeInMillis());
        // The only difference from actualizarHistoricoOK is this state.
        historicoEjecucionMacrosBO.setEstado(2);
        HistoricoEjecucionBusiness business = new HistoricoEjecucionBusiness(getContext());
        try {
            business.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, idEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to the plain trailer unhook: "ok" clears the trailer plate and restarts; otherwise it
     * shows the other-device message or a retry message.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject resultado){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    // "0" is the no-trailer value that the free layout shows as "SIN TRAILER".
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);

                    // Restarting redraws the trailer label and buttons.
                    if (CirculoServicioActivity.circuloServicioActivity != null){
                        CirculoServicioActivity.circuloServicioActivity.finish();
                    }
                    Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                    startActivity(intent);
                } else{
                    String mensajeError = resultado.getString("mensajeError");
                    // The other-device case gets a login message.
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else {
                        // Any other error gets a retry message.
                        dialogoGenerico("Error", "Por favor vuelva a intentarlo", "Entendido", "", 0);
                    }

                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }















    /*
    Metodo para procesar la respuesta de la asignacion del trailer
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject resultado) {
        /*
        Procesa el resultado de la asignacion dependiendo de la respuesta
        - Si es ok actualiza la placa del trailer del conductor y vuelve a abrir el circulo de servicio
        - En otro caso muestra en pantalla el mensaje de error
         */
        if (resultado != null) {
            // Only a non-null reply is handled; null shows nothing.
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONObject conductorRemoto = resultado.getJSONObject("conductor");
                    // The plate is taken from the server's conductor object, not from what the
                    // driver typed.
                    String placaTrailer = conductorRemoto.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = preferences.getConductor();
                    // The stored driver record gets the new trailer plate.
                    conductorBO.setPlacaTrailer(placaTrailer);
                    preferences.setConductorActual(conductorBO);

                    // Restarting shows the new trailer.
                    if (CirculoServicioActivity.circuloServicioActivity != null) {
                        CirculoServicioActivity.circuloServicioActivity.finish();
                    }
                    startActivity(new Intent(getActivity(), CirculoServicioActivity.class));

                }
                else{
                    String mensajeError = resultado.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión",
                                "Entendido", "", 0);

                    }
                    else {
                        // Any refusal other than the other-device one is shown as the trailer
                        // belonging to another driver.
                        dialogoGenerico("Error", "Otro conductor tiene asignado el trailer",
                                "Entendido", "", 0);
                    }
                }


            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }


    /*
Metodo para procesar la respuesta de la asignacion del vehiculo
 */
    private void procesarAsignacionConductor(JSONObject resultado) {
        /*
        Procesa el resultado de la asignacion dependiendo de la respuesta
        - Si es ok guarda la placa asignada al conductor ("0" si no tiene placa) y vuelve a abrir el circulo de servicio
        - En otro caso muestra en pantalla el mensaje de error
         */
        if (resultado != null) {
            // Only a non-null reply is handled.
            try {
                String respuesta = resultado.getString("respuesta");
                // On "ok" this field carries the assigned plate. It is read before checking
                // respuesta, so a reply without it goes to the catch.
                String mensajeError = resultado.getString("mensajeError");
                if (respuesta.equals("ok")) {
                    final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = preferences.getConductor();

                    // "SIN PLACA", the reply to a hand-back, is stored as "0".
                    if(mensajeError.equals("SIN PLACA")){
                        conductorBO.setPlacaVehiculoAsignado("0");
                        preferences.setConductorActual(conductorBO);
                        // Both the preferences and the field are updated, so later code in this
                        // fragment sees the change before the restart.
                        this.conductorBO = conductorBO;

                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
                    }
                    else {
                        // Otherwise the text is the new plate.
                        conductorBO.setPlacaVehiculoAsignado(mensajeError);
                        preferences.setConductorActual(conductorBO);
                        this.conductorBO = conductorBO;
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
                    }


                } else {
                    // On a refusal the server's mensajeError is shown as is.
                    dialogoGenerico("Error", mensajeError,
                            "Entendido", "", 0);
                }


            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-cancelable alert whose main button runs the task numbered by tipoTarea. 0 only closes;
     * 1 opens the location settings; 2 sets the copilot flag and asks again; 3 sends the next
     * macro; 4 downloads the assigned dispatch; 5 calls the risk number.
     */
    private void dialogoGenerico(String titulo, String detalle, String botonPrincipal, String botonSecundario, final int tipoTarea) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        // An empty label, as many callers pass for the second button, leaves that button hidden,
        // so the main button is the only way to close.
        builder.setCancelable(false);
        builder.setMessage(detalle);


        // Preferences are read when the button is pressed.
        builder.setPositiveButton(botonPrincipal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final ClassSharedPreferences preferences = new ClassSharedPreferences(getActivity());

                // Unknown values, including 0, do nothing beyond closing.
                switch (tipoTarea) {
                    // Type 1 leaves the app for the location settings.
                    case 1:
                        Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent1);

                        break;
                    // The flag stays set, so later presses of the send button skip the speed
                    // warning.
                    case 2:
                        //se activa la bandera de exceso de velocidad y se vuelve a lanzar el dialogo de
                        // confirmacion de envio.
                        preferences.setBandExcesoVelocidad(1);
                        dialogoGenerico("Enviar Información", "¿Está seguro de enviar la información ?",
                                "Si, enviar", "No", 3);

                        break;

                    // Type 3 sends the next macro.
                    case 3:

                        // More than one stop uses the reparto flow with its stored order; one stop
                        // or none uses the delivery flow.
                        if(preferences.getNumeroParadas() > 1){
                            //varias paradas, se ejecuta la macro de reparto
                            ejecutarMacroReparto();
                        }
                        else{
                            ejecutarMacroEntregas();
                        }
                        break;
                    // Type 4 downloads the dispatch already assigned to the driver.
                    case 4:
                        //se va a consultar el despacho que tiene asignado el conductor
                        consultarDespachoConductor();
                        break;
                    // Type 5 calls the number stored by cargarDatosConstantes.
                    case 5:
                        String telefono = preferences.getTelefonoNivelRiesgo();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + telefono));
                        // Without CALL_PHONE permission nothing happens when the button is
                        // pressed.
                        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // The second button does nothing besides closing.
        builder.setNegativeButton(botonSecundario, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
    Metodo para consultar el despacho asignado al conductor despues de un proceso de asignacion
     */
    private void consultarDespachoConductor() {
        // Downloads the dispatch assigned to the driver, after the same pending-macro check as
        // consultarDespacho; the reply goes to procesarDespachoAsignado.
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try{
            // Pending state-2 macros block the download and are offered for resending.
            if(historicoEjecucionBusiness.consultarHistoricoXestado(2).size()>0){

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setCancelable(false);
                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");


                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sincronizarCompletaPendientes();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Progress paired with the mode-1 call in the download handler.
        final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        // The old dispatch is cleared before asking.
        preferences.limpiarDespachoBO();
        ConductorBO conductorBO = preferences.getConductor();


        JSONObject enviar = new JSONObject();

        // The request body is JSON: driver id, a download type of 1 and both assignment flags.
        try {
            enviar.put("idConductor", conductorBO.getIdBaseDatos());
            // Type 1 is sent for every download from this screen.
            enviar.put("tipoDescarga", 1);
            // The server receives the same flags that procesarDespachoAsignado later uses for
            // plate and trailer.
            enviar.put("tipoAsignacionVehiculo", bandAsignacionPlaca);
            enviar.put("tipoAsignacionTrailer", bandAsignacionTrailer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply is BROADCAST_DESCARGAR_DESPACHO_ASIGNADO.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("descargarDespachoAsignado",
                enviar, getContext(), "BROADCAST_DESCARGAR_DESPACHO_ASIGNADO");
    }


    /**
     * Sends the next macro in the delivery flow. Multifunctional macros (group 7000) open their
     * own screen; numbers 4 to 6 go to the all-remesa or single flow; 8 to 10 check timing and
     * restrictions first; everything else is sent with ejecutarMacro.
     */
    public void ejecutarMacroEntregas() {
        try {
            /*
            Valida si debe lanzar la macro entrega, o la macro de recepcion segun la etapa del despacho
            Primero valida el proximo macro de ejecucion
             */
            int idMacroFinal = ejecucionMacrosBO.getMacroSiguiente();
            // The next macro's número decides the path; ids and números are different values.
            MacroBO macroConsultado = new MacroBusiness(getActivity()).consultarMacroXid(idMacroFinal);

            /*
            Procedemos a validar si la macro requerida es multifuncional o no
             */
            ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
            // Client code for group 7000.
            String codidoCliente = preferences.getCodigoCliente();

            // Rows whose idAux is a macro number that needs the multifunctional screen.
            List<ConstantesVIM> listadoMultifuncional = new ConstantesVimBusiness(getContext())
                    .consultarConstantes("7000", codidoCliente, "1");
            boolean bandMacroMultifuncional = false;
            // For example, idAux "12" matches a macro whose número is 12; a non-numeric idAux
            // counts as 0.
            if (listadoMultifuncional.size() > 0) {
                for (ConstantesVIM constantesVim : listadoMultifuncional) {
                    int idMacroAux = 0;
                    try {
                        // A bad value only disables that row.
                        idMacroAux = Integer.parseInt(constantesVim.idAux);
                    } catch (Exception e) {

                    }

                    // Matched on the macro's número.
                    if (idMacroAux == macroConsultado.getNumero()) {
                        bandMacroMultifuncional = true;
                    }
                }
            }

            // Multifunctional macros are not sent here; their screen does it.
            if (bandMacroMultifuncional) {
                //se guarda el id de la macro multifuncional y se lanza el activity
                ClassSharedPreferences preferences1 = new ClassSharedPreferences(getContext());
                // The screen reads the número, name and a flag of 1, which configurarVistas resets
                // to 0.
                preferences1.setIdMacroMultifuncional(macroConsultado.getNumero());
                preferences1.setTituloMacroMultifuncional(macroConsultado.getNombre());
                // The flag is reset to 0 the next time this fragment builds its view.
                preferences1.setBandcMacroMultifuncional(1);


                // The execution and macro list pass through the application object, not the
                // intent.
                aplicationClass.ejecucionMacrosBOMultifuncional = ejecucionMacrosBO;
                aplicationClass.listadoMacrosMultifuncional = listadoMacros;

                Intent intent = new Intent(activity, MacroMultifuncionalActivity.class);
                activity.startActivity(intent);
                // Finishing this activity means the multifunctional screen replaces it.
                activity.finish();
                return;
            }
            /*
            Las macros nro 4, 5 y 6 se ejecutan con el flujo de entrega, las nro 8, 9 y 10 validan
            restricciones de envio. De no pertenecer a algunas de ellas se va al ejecutar macro estandar
             */
            if (macroConsultado.getNumero() == 4 || macroConsultado.getNumero() == 5 || macroConsultado.getNumero() == 6) {

                // Número 6 records the current time, which the timing check for número 8 reads.
                if(macroConsultado.getNumero() == 6){
                    //si es la macro 6 guarda el tiempo de este momento
                    preferences.setFechaEnvioSaliCargar(new Date().getTime());
                }


                // Unless the dispatch's imagenFinViaje is "REMESA_INDEPENDIENTE", the macro
                // applies to every remesa of the dispatch.
                if(!despachoActual.imagenFinViaje.equals("REMESA_INDEPENDIENTE")){
                    // Copies the new execution to every remesa in listaRemesas.
                    ejecutarMacroV2Entrega();
                }
                else {
                    // Independent remesas advance one at a time.
                    ejecutarMacro();
                }
            }

            else if (macroConsultado.getNumero() == 8 || macroConsultado.getNumero() == 9 || macroConsultado.getNumero() == 10) {
                //para la macro 8 valida el tiempo entre cargue y descargue


                if(macroConsultado.getNumero() == 8){
                    // For número 8, a failed timing check shows an alert and stops the send.
                    if(!Utilidades.validacionTiempoEntreCargueDescargue(getContext())){
                        dialogoGenerico("Alerta", "Aún no se ha cumplido un tiempo para iniciar el descargue. Si necesita enviar la macro debe esperar por lo menos 30 minutos desde que envió la salida del cargue",
                                "Entendido", "", 0);
                        return;
                    }
                }



                // The restriction check for the selected remesa returns JSON whose respuesta is
                // "ok" or a reason.
                JSONObject jsonResultadoRestriccion = Utilidades.restriccionEnvioMacro(getContext(), remesaSeleccionada);
                String respuestaRestriccion = jsonResultadoRestriccion.getString("respuesta");

                // "ok" sends without further questions.
                if (respuestaRestriccion.equals("ok")) {
                    ejecutarMacro();
                } else {

                    // Flag 0 shows the restriction and the unlock path; after an unlock request
                    // (flag 1) the macro is sent.
                    if (preferences.getBandReporteDesbloqueo() == 0){
                        lanzarDialogoErrorRestriccion("Restricción", respuestaRestriccion);
                    }

                    else {
                        // After an unlock request the restriction is ignored.
                        ejecutarMacro();
                    }


                }
            } else {
                // Every other número uses the standard flow.
                ejecutarMacro();
            }
        } catch (Exception e) {
            // Any failure is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }


    /*
Metodo para lanzar el dialogo de error al restringir el envio de la macro
 */
    public void lanzarDialogoErrorRestriccion(String titulo, String detalle) {
        // Shows the restriction reason. Its button offers the unloading question only when the
        // client has a group 4000 constant.
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(detalle);


        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The same lookup runs again in lanzarDialogoErrorRestriccionPreg, which reads its
                // first row.
                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                String codidoCliente = preferences.getCodigoCliente();
                ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getContext());
                List<ConstantesVIM> constantesVim = constantesVimBusiness.consultarConstantes("4000", codidoCliente, "1");
                // Without constant 4000 for the client, the follow-up question is not shown.
                if (constantesVim.isEmpty()) {
                    return;
                }

                // Leads to the unlock request when the driver confirms the unloading.
                lanzarDialogoErrorRestriccionPreg("Descargue", "¿Ya realizó la descarga?");

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /*
   Metodo para preguntar si ya se realizo la descarga despues de restringir el envio de la macro
    */
    public void lanzarDialogoErrorRestriccionPreg(String titulo, String detalle) {
        // Asks whether the unloading was done; "Si" opens the unlock request with text from the
        // group 4000 row.
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(detalle);

        //verifica si ya hizo la descarga, si es si, lanza la solicitud de desbloqueo
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The earlier check ensured a row exists; it is looked up again here.
                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                String codidoCliente = preferences.getCodigoCliente();
                ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getContext());
                List<ConstantesVIM> constantesVim = constantesVimBusiness.consultarConstantes("4000", codidoCliente, "1");
                // The first row's destino column is the unlock message.
                ConstantesVIM constanteCajaFallida = constantesVim.get(0);


                //lanza el dialogo con el motivo de desbloqueo
                lanzarDialogoSolicitudDesbloqueo("Solicitud desbloqueo", constanteCajaFallida.destino);

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Collects a reason for unlocking and records it as macro 40 in the error log. It then sets
     * the unlock flag so the restricted macro can be sent.
     */
    public void lanzarDialogoSolicitudDesbloqueo(String titulo, String detalle) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        // Inflar el layout del diálogo
        LayoutInflater li = LayoutInflater.from(activity);
        // The layout provides the message text, the reason radio group and the free-text field.
        final View view = li.inflate(R.layout.dialog_solicitud_desbloqueo_material, null);

        TextView tvMensaje = view.findViewById(R.id.tvMensaje);
        tvMensaje.setText(detalle);

        final EditText editDescargue = view.findViewById(R.id.editText_descargue);
        final RadioGroup radioGroupDescargue = view.findViewById(R.id.radioGroupOpc_descargue);

        // Configurar los botones de radio
        radioGroupDescargue.setOnCheckedChangeListener((group, checkedId) -> {
            // Each radio button maps to a fixed reason word stored in the shared motivo field.
            if (checkedId == R.id.rb_descargue_manifiesto) {
                motivo = "Direccion";
            } else if (checkedId == R.id.rb_descargue_olvido) {
                motivo = "Olvido";
            } else if (checkedId == R.id.rb_descargue_desenganche) {
                motivo = "Desenganche";
            } else if (checkedId == R.id.rb_descargue_cancelacion) {
                motivo = "Cancelacion";
            } else if (checkedId == R.id.rb_descargue_otro) {
                motivo = "Otro";
            } else {
                motivo = "Sin seleccion"; // No se ha seleccionado un motivo
            }
        });

        // Configurar el diálogo
        builder.setTitle(titulo).setIcon(ContextCompat.getDrawable(activity, R.drawable.alert_rhombus_outline)).setView(view).setPositiveButton("Solicitar", null).setNegativeButton("Cancelar", (dialog, which) -> {
        });

        // Built first so the show listener can replace the positive button's handler.
        AlertDialog dialog = builder.create();

        // Configurar comportamiento del diálogo al mostrarse
        dialog.setOnShowListener(dlg -> {
            // Resizing for the keyboard keeps the text field visible.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // The positive button was created with a null listener. Replacing its click handler
            // here keeps the dialog open when validation fails; dismiss runs only after a valid
            // request.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Validation order: a reason must be chosen, then "Otro" needs text.
            positiveButton.setOnClickListener(v -> {
                // Validación si no se ha seleccionado un motivo
                if ("Sin seleccion".equals(motivo)) {
                    Toast.makeText(getContext(), "Seleccione un motivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Obtener detalles del motivo "Otro" si aplica
                String detalleOpc = "Otro".equals(motivo) ? editDescargue.getText().toString().trim() : "";
                // "Otro" with blank text (after trim) is rejected.
                if ("Otro".equals(motivo) && detalleOpc.isEmpty()) {
                    Toast.makeText(getContext(), "Ingrese la razón", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For example "Otro;sin acceso" or "Olvido;", the reason and optional detail
                // joined by ";".
                String opcionDescargue = motivo + ";" + detalleOpc;

                // Obtener datos del conductor y la preferencia actual
                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                Utilidades ut = new Utilidades();
                // Event time in seconds.
                String timestamp = Long.toString(new Date().getTime() / 1000);
                ConductorBO conductorBO = preferences.getConductor();

                long idConductor = conductorBO.getIdBaseDatos();
                String placa = conductorBO.getPlacaVehiculoAsignado();
                // Dispatch and remesa come from the selected remesa, so remesaSeleccionada must be
                // set.
                long idDespachoActual = remesaSeleccionada.getIdDespacho();
                long idRemesa = remesaSeleccionada.getIdWeb();
                double latitud = Double.parseDouble(preferences.getLatitudLocalizacion());
                double longitud = Double.parseDouble(preferences.getLongitudLocalizacion());

                // Generar la macro entrega
                MacrosEntrega macroEntrega = new MacrosEntrega(1000L, "0", idConductor, placa, 40, idDespachoActual, idRemesa, "0", "0", latitud, longitud, motivo, "0", "", opcionDescargue, timestamp, idDispositivoAndroid, manufacturer, modelo);
                // The record is only logged, not sent through enviarMacroServidor.
                JSONObject enviarDatosLlegada = macroEntrega.jsonMacroEntrega();
                JSONObject jsonAdministradorErrores = new JSONObject();

                try {
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para desbloqueo");
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, timestamp);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, enviarDatosLlegada);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, "0");
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                    // Logged as a type-1 entry with the record as data.
                    Utilidades.addAdministradorError(placa, idConductor, jsonAdministradorErrores, getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Lets the restricted macro through on the next send; choosing another remesa
                // resets it.
                preferences.setBandReporteDesbloqueo(1);
                dialogoGenerico("Desbloqueado", "Por favor termine de enviar la información", "Entendido", "", 0);

                // Reached only after validation passes.
                dialog.dismiss(); // Cerrar el diálogo después de validarlo
            });
        });

        // Showing it triggers the listener that swaps the button handler.
        dialog.show();
    }





    /**
     * The same unlock request with a standard positive button, so the dialog closes even when
     * validation shows a toast.
     */
    public void lanzarDialogoSolicitudDesbloqueoV2(String titulo, String mensaje){

        // Paired with the last stored progress dialog.
        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        View viewInflated = getLayoutInflater().inflate(R.layout.dialg_solicitud_desbloqueo, null);

        // Set up the input
        final EditText edtMensajeDesbloqueo = (EditText) viewInflated.findViewById(R.id.editText_descargue);

        RadioGroup radioGroupOpcDescargue = (RadioGroup) viewInflated.findViewById(R.id.radioGroupOpc_descargue);

        // The same reason mapping into the shared motivo field.
        radioGroupOpcDescargue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup rGroup, int checkedId)
            {
                if(checkedId == R.id.rb_descargue_manifiesto){
                    motivo = "Direccion";
                }else if(checkedId == R.id.rb_descargue_olvido){
                    motivo = "Olvido";
                }else if(checkedId == R.id.rb_descargue_desenganche){
                    motivo = "Desenganche";
                }else if(checkedId == R.id.rb_descargue_cancelacion){
                    motivo = "Cancelacion";
                }else if(checkedId == R.id.rb_descargue_otro){
                    motivo = "Otro";
                }else{
                    motivo = "Sin seleccion";

                }

            }});

        builder.setView(viewInflated);

        // Set up the buttons
        builder.setTitle(titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);
        // Validates the reason, logs macro 40 and sets the unlock flag.
        builder.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With no reason the toast shows and the dialog has already closed.
                if(motivo.equals("Sin seleccion")){
                    Toast.makeText(getContext(), "Seleccione un motivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                String motivoDatosTextBox;

                // Here take the motivo field if its other
                if(motivo.equals("Otro")){
                    // This version does not trim the text.
                    motivoDatosTextBox = edtMensajeDesbloqueo.getText().toString();

                    if(motivoDatosTextBox.isEmpty()){
                        Toast.makeText(getContext(), "Ingrese la razón", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    motivoDatosTextBox = "";
                }

                // The reason and detail joined by ";".
                String mensajeReporteUsuario = motivo + ";" + motivoDatosTextBox;

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                // Fecha actual en segundos
                String fechaActual =  Long.toString(new Date().getTime() / 1000L);

                ConductorBO conductorBO = clasePrefe.getConductor();
                long idBaseDatosConductor = conductorBO.getIdBaseDatos();
                String placaRemolque = conductorBO.getPlacaVehiculoAsignado();
                long idLocalDespacho = remesaSeleccionada.getIdDespacho();
                long idLocalRemesa = remesaSeleccionada.getIdWeb();
                double latitud = Double.parseDouble(clasePrefe.getLatitudLocalizacion());
                double longitud = Double.parseDouble(clasePrefe.getLongitudLocalizacion());


                // The same macro 40 record as the other unlock dialog; the plate is the assigned
                // vehicle's.
                MacrosEntrega macroEntrega = new MacrosEntrega(1000, "0", idBaseDatosConductor,
                placaRemolque, 40, idLocalDespacho, idLocalRemesa, "0", "0", latitud, longitud,
                 motivo, "0", "",
                mensajeReporteUsuario, fechaActual, idDispositivoAndroid, manufacturer, modelo);

                JSONObject datosJSON = macroEntrega.jsonMacroEntrega();

                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                    errorJson.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para desbloqueo");
                    errorJson.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaActual);
                    errorJson.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosJSON);
                    errorJson.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, "0");
                    errorJson.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                    errorJson.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);
                    Utilidades.addAdministradorError(placaRemolque, idBaseDatosConductor, errorJson, CirculoServicioFragment.this.getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Allows the restricted macro on the next send.
                clasePrefe.setBandReporteDesbloqueo(1);

                dialogoGenerico("Desbloqueado", "Por favor termine de enviar la información", "Entendido", "", 0);
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do
            }
        });

        AlertDialog dialogo = builder.create();

        dialogo.show();
    }
    /**
     * Sends the next macro for the shown remesa and advances its execution by circle order. Macros
     * 23 and 2 open their own screens instead. When no macro follows, the remesa is marked 100,
     * and if no active remesas remain the finished dialog appears.
     */
    public void ejecutarMacro() {
        try{

            // The macro the main button was showing.
            int macroPagina = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroPagina);

            // Se verifica si el siguiente macro a cargar es el de novedad de entrega (23)
            // o el de inspeccion (2), en cuyo caso se direcciona a la pantalla correspondiente
            if(macroBO.getNumero() == 23){

                // The novelty screen reads the remesa id from preferences and handles the macro;
                // this activity is finished.
                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }else if(macroBO.getNumero() == 2){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            // The history row and pending send are created before the execution advances.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            // The next order is the sent macro's order plus 1. With orders 1→5, 2→8, 3→12 and
            // macro 8 sent, order 3 gives 12.
            int ordenSiguienteMacro = 0;
            for(RelacionMacroCirculoBO relacionMacroCirculoBO: listadoMacros){

                if(relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()){
                    ordenSiguienteMacro = relacionMacroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            // The sent macro becomes current and the old current becomes previous.
            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguiente = 0;
            // No break, so if two relations share an order, the last one wins; no match leaves 0.
            for(RelacionMacroCirculoBO relacicionmacroCirculoBO: listadoMacros){

                if(relacicionmacroCirculoBO.getOrden() == ordenSiguienteMacro){
                    macroSiguiente = relacicionmacroCirculoBO.getIdMacro();
                }
            }

            // A new object so the saved execution reflects only the advanced state.
            EjecucionMacrosBO nuevaEjecucionMacrosBO = new EjecucionMacrosBO();
            nuevaEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucionMacrosBO.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucionMacrosBO.setMacroActual(macroActual);
            nuevaEjecucionMacrosBO.setMacroSiguiente(macroSiguiente);
            nuevaEjecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            // Saved before the field is replaced, so a restart resumes from here.
            ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);

            // Later calls read the advanced state.
            ejecucionMacrosBO = nuevaEjecucionMacrosBO;

            // Si macro siguiente es igual a 0 quiere decir que ya termino de ejecutar todos los macros
            // y se debe finalizar la remesa
            if(macroSiguiente == 0) {
                // 0 means the sent macro was the last one in the circle.
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesasBOS = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(remesasBOS.size() > 0){

                    RemesaBO remesaBO = remesasBOS.get(0);
                    // 100 is the finished estado that cargarRemesaSeleccionada checks.
                    remesaBO.setEstado(100);

                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }

                // Se consultan las remesas pendientes, si no queda ninguna termina el despacho
                List<RemesaBO> remesasPendientes = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                // The finished dialog appears only when no active remesa remains in the dispatch.
                if(remesasPendientes.size() == 0 ){
                    dialogoDespachoFinalizado();
                }
            }

            // Redraws the buttons and labels from the new execution.
            mostrarRemesa(remesaSeleccionada, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Like ejecutarMacro, but the advanced execution is saved for every remesa of the dispatch,
     * and all of them are marked finished together.
     */
    public void ejecutarMacroV2Entrega() {
        try{

            int macroPagina = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroPagina);

            // Se verifica si el siguiente macro a cargar es el de novedad de entrega (23)
            // o el de inspeccion (2), en cuyo caso se direcciona a la pantalla correspondiente
            if(macroBO.getNumero() == 23){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }else if(macroBO.getNumero() == 2){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            // Sent once, for the execution's own remesa.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenSiguienteMacro = 0;
            for(RelacionMacroCirculoBO relacionMacroCirculoBO: listadoMacros){

                if(relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()){
                    ordenSiguienteMacro = relacionMacroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguiente = 0;
            for(RelacionMacroCirculoBO relacicionmacroCirculoBO: listadoMacros){

                if(relacicionmacroCirculoBO.getOrden() == ordenSiguienteMacro){
                    macroSiguiente = relacicionmacroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO nuevaEjecucionMacrosBO = new EjecucionMacrosBO();
            nuevaEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucionMacrosBO.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucionMacrosBO.setMacroActual(macroActual);
            nuevaEjecucionMacrosBO.setMacroSiguiente(macroSiguiente);
            nuevaEjecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);

            // The field now points to the same object that the loop below changes.
            ejecucionMacrosBO = nuevaEjecucionMacrosBO;

            // Se aplica la misma ejecucion de macros a todas las remesas
            for(RemesaBO remesaBO : listaRemesas){
                // Because ejecucionMacrosBO is this object, after the loop its idRemesa holds the
                // last listed remesa's id.
                nuevaEjecucionMacrosBO.setIdRemesa(remesaBO.getIdWeb());
                ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);
            }


            // Si macro siguiente es igual a 0 quiere decir que ya termino de ejecutar todos los macros
            // y se debe finalizar la remesa
            if(macroSiguiente == 0) {
                // Every listed remesa reaches estado 100, because they share the execution.
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                // Every remesa got the same execution above, so all of them are finished.
                for(RemesaBO remesaLista : listaRemesas){
                    List<RemesaBO> remesasBOS = remesaBusiness.consultarRemesaXid(remesaLista.getIdWeb());
                    if(remesasBOS.size() > 0){

                        RemesaBO remesaBO = remesasBOS.get(0);
                        remesaBO.setEstado(100);

                        remesaBusiness.crearActualizarRemesaBO(remesaBO);
                    }
                }

                // Se consultan las remesas pendientes, si no queda ninguna termina el despacho
                List<RemesaBO> remesasPendientes = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(remesasPendientes.size() == 0 ){
                    dialogoDespachoFinalizado();
                }
            }

            // Redraws the selected remesa.
            mostrarRemesa(remesaSeleccionada, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The reparto flow: like ejecutarMacro, but the next order comes from the stored order
     * counter, which increases by one each send, instead of the sent macro's position.
     */
    public void ejecutarMacroReparto() {
        try{

            int macroPagina = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroPagina);

            // Se verifica si el siguiente macro a cargar es el de novedad de entrega (23)
            // o el de inspeccion (2), en cuyo caso se direcciona a la pantalla correspondiente
            if(macroBO.getNumero() == 23){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }else if(macroBO.getNumero() == 2){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            // Sent before the order counter moves.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            ClassSharedPreferences preferencesRuta = new ClassSharedPreferences(getContext());

            // The counter starts at 2 when a dispatch loads. The first reparto send looks for
            // order 3, the next for 4, and so on.
            int ordenSiguienteMacro = (preferencesRuta.getOrdenMacro()+1);

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguiente = 0;
            // No match leaves 0, which finishes the remesa.
            for(RelacionMacroCirculoBO relacicionmacroCirculoBO: listadoMacros){

                if(relacicionmacroCirculoBO.getOrden() == ordenSiguienteMacro){
                    macroSiguiente = relacicionmacroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO nuevaEjecucionMacrosBO = new EjecucionMacrosBO();
            nuevaEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucionMacrosBO.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucionMacrosBO.setMacroActual(macroActual);
            nuevaEjecucionMacrosBO.setMacroSiguiente(macroSiguiente);
            nuevaEjecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);

            ejecucionMacrosBO = nuevaEjecucionMacrosBO;
            // Stored so the next send continues from here.
            preferencesRuta.setOrdenMacro(ordenSiguienteMacro);


            // Si macro siguiente es igual a 0 quiere decir que ya termino de ejecutar todos los macros
            // y se debe finalizar la remesa
            if(macroSiguiente == 0) {
                // Only this execution's remesa is marked finished.
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesasBOS = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(remesasBOS.size() > 0){

                    RemesaBO remesaBO = remesasBOS.get(0);
                    remesaBO.setEstado(100);

                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }

                // Se consultan las remesas pendientes, si no queda ninguna termina el despacho
                List<RemesaBO> remesasPendientes = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(remesasPendientes.size() == 0 ){
                    dialogoDespachoFinalizado();
                }
            }

            mostrarRemesa(remesaSeleccionada, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Non-cancelable "Buen Trabajo" dialog with the group 5003 message; "OK" finalizes the
     * dispatch.
     */
    public void dialogoDespachoFinalizado() {

        // Icon for the execution's next macro, which is 0 at this point.
        Drawable iconoMacro = new Utilidades().busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        // Set up the buttons
        builder.setTitle("Buen Trabajo");
        // Not cancelable, so finalization is the only way out.
        builder.setCancelable(false);
        builder.setIcon(iconoMacro);
        builder.setMessage(sDialogoFInalizado);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the finalize request.
                finalizarDespacho();
            }
        });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }
    /**
     * Sends the dispatch finalization, as JSON or form parameters depending on the download flag.
     * The reply goes to procesarRespuestaFinalizarDespacho.
     */
    private void finalizarDespacho() {

        // Paired with the mode-1 call in the finalize handler.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String idDespacho = classSharedPreferences.getDespachoActual();

        // Se limpia la bandera para que pueda guardar nuevamente informacion en manifiestos
        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        // Si la bandera = 1 los datos del despacho se envian a logiVIM
        if(classSharedPreferences.getBandDescargueLogivim()==1){
            // A JSON body with the driver and dispatch ids.
            JSONObject datosDespachoFinalizarJSON = new JSONObject();

            try {
                datosDespachoFinalizarJSON.put("idConductor", conductorBO.getIdBaseDatos());
                datosDespachoFinalizarJSON.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The same broadcast as the form branch.
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", datosDespachoFinalizarJSON, getContext(), "BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }else {

            // Form parameters: dispatch, driver, company and device ids.
            HashMap<String, String> parametros = new HashMap<>();
            parametros.put(Constantes.DESPACHO_ID, idDespacho);
            parametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
            parametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.getIdEmpresa()));
            parametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            // The reply goes to procesarRespuestaFinalizarDespacho.
            new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", parametros, getContext(), "BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }
    }



    /**
     * Records the macro in the local history, stores the pending send and posts it to the server.
     */
    public void enviarMacroServidor(int idMacro, String mensaje, String observaciones, long tiempoEnvioMacroMillis){
        
        // One millisecond timestamp, fechaActual, is shared by the history row, the send's event
        // and send times, and the reply key.
        ClassSharedPreferences      preferences             = new ClassSharedPreferences(getContext());
        ConductorBO                 conductorActual         = preferences.getConductor();
        Long                        fechaActual             = new Date().getTime();
        Calendar                    fechaEjecucion          = Calendar.getInstance();
        
        // The history row takes its macro from ejecucionMacrosBO.getMacroSiguiente(), not from
        // idMacro. For the macro 47 call it therefore records the execution's next macro.
        HistoricoEjecucionMacrosBO  historicoEjecucionMacro = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacro.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacro.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        // The row's macro comes from the execution, not from the argument.
        historicoEjecucionMacro.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacro.setFechaEnvio(fechaActual);
        // Created as sent (1); a failed reply changes it to 2.
        historicoEjecucionMacro.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            // A failure is only printed and the send continues.
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacro);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Driver, plate, dispatch and device come from the stored driver record.
            long   idConductor              = conductorActual.getIdBaseDatos();
            String placa                    = conductorActual.getPlacaVehiculoAsignado();
            String fechaEvento              = Long.toString(fechaActual);
            String fechaEnvio               = Long.toString(fechaActual);
            long   idDespacho               = conductorActual.getIdDespachoActual();
            String macroIdDispositivo       = conductorActual.getIdDispositivoAndroid();
            // The stored coordinates are strings; a non-numeric value throws and nothing is saved
            // or sent.
            double latitud                  = Double.parseDouble(preferences.getLatitudLocalizacion());
            double longitud                 = Double.parseDouble(preferences.getLongitudLocalizacion());

            // Local id 0 and estado 0. The final argument is the caller's last parameter; callers
            // in this file pass a remesa id there.
            EnvioMacroBO envioMacro = new EnvioMacroBO(0, 0L, idConductor, placa,
                                                        idMacro, mensaje, fechaEvento,
                                                        fechaEnvio, observaciones, 0,
                                                        idDespacho, macroIdDispositivo, latitud,
                                                        longitud, tiempoEnvioMacroMillis);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            // Saved before sending, so sincronizarMacrosPendientes can find it later by macro,
            // remesa and time.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacro);

            HashMap<String, String> parametros = new HashMap<>();
            parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacro.idConductor));
            parametros.put(Constantes.ENVIO_MACRO_PLACA, envioMacro.placa);
            parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacro.idMacro));
            parametros.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacro.mensaje);
            parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacro.fechaEvento);
            parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacro.fechaEnvio);
            parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacro.observaciones);
            parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacro.estado));
            parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacro.idDespacho));
            parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacro.idDispositivoAndroid);
            parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacro.latitud));
            parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacro.longitud));

            // The value stored from the constructor's last argument.
            parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacro.idRemesa));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The sixth argument is the caller's last parameter and the seventh is fechaActual.
            // The reply handler reads them as CLAVE_REMESA_ENVIO and CLAVE_FECHA_ENVIO.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_REMESA", idMacro, tiempoEnvioMacroMillis, fechaActual);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A generic error alert whose title and text come from preferences, not from the failure that
     * triggered it.
     */
    public void lanzarDialogoConductorError() {
        ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());

        // Both texts are read from preferences at the time the alert is shown.
        String titulo = preferences.getTituloDialogoError();
        String mensaje = preferences.getMensajeDialogoError();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        // The only button closes the alert and does nothing else.
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }
}
