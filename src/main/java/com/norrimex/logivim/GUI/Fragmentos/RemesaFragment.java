/*
 * Drives the driver's dispatch screen. It shows the active dispatch and its remesas, lets the
 * driver step through the ordered macros of the service circle, and handles vehicle, trailer and
 * dispatch requests. Each server request names a broadcast action. The single receiver registered
 * in onCreateView routes each reply by action to a procesar method, which updates shared
 * preferences, the local database and the views. Macro progress lives in ejecucionMacrosBO and
 * listadoMacros, which cargarDatos loads before the macro buttons can work. Failed sends are kept
 * with state 2 and replayed one at a time by the synchronization chain.
 */
package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.GUI.Card.RemesasAdaptadorCard;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.Utilidades.Constantes;
import java.util.ArrayList;
import android.widget.EditText;
import android.widget.Toast;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.EjemploQRActivity;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONArray;
import android.graphics.drawable.Drawable;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import java.util.Date;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import android.widget.RadioGroup;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.inputmethod.InputMethodManager;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import android.view.WindowManager;
import com.norrimex.logivim.GUI.RetomarViajeActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Utilidades.ConfiguracionesEmpresas;
import java.text.DateFormat;







/**
 * Implementing View.OnClickListener lets the bottom buttons wired in configurarVistas share one
 * onClick switch. The Llegue, Varada and VaradaDesp buttons get their own anonymous listeners
 * instead.
 */
public class RemesaFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Remesas of the current dispatch, read from the local database by consultarRemesas.
     * cargarDatos makes the first one the selected remesa. ejecutarMacroV2Entrega writes each
     * macro step to every remesa in this list, and marks all of them finished when the macros run
     * out.
     */
    List<RemesaBO> listaRemesas;
    /**
     * Application object of the app. macrosAdicionales reads its macrosAdicionales map when it
     * builds the additional-macro menu.
     */
    AplicationClass aplicationClass;
    /**
     * Remesa whose macro state is on screen. cargarDatos sets it to the first remesa and the card
     * callback sets it to the tapped one. The unlock request, the additional-macro senders and the
     * stepping methods read it, so those paths need a dispatch with at least one remesa to have
     * been shown.
     */
    RemesaBO remesaSeleccionada;
    Activity activity;
    /**
     * Adapter for the remesa card list. inicializarAdaptador rebuilds it whenever consultarRemesas
     * reloads listaRemesas.
     */
    RemesasAdaptadorCard remesasAdaptadorCard;
    /**
     * Buttons looked up in configurarVistas. The listener is attached per button there, and
     * onClick tells them apart by view id.
     */
    FloatingActionButton floatingActionButtonBuscar, floatingActionButtonFinalizar, floatingActionButtonLlegue, floatingActionButtonQR, floatingActionButtonVarada;
    FloatingActionButton floatingActionButtonTrailer, floatingActionButtonDiponible, floatingActionButtonVaradaDesp;
    FloatingActionButton floatingActionButtonCentro, floatingActionButtonIzquierda, floatingActionButtonDerecha, floatingActionButtonInferior;
    RecyclerView recyclerViewRemesa;
    /**
     * Labels filled from shared preferences and the local database. The plate and trailer labels
     * exist twice, once in the dispatch layout and once in the no-dispatch layout. Each place that
     * updates one copy also updates the other, so both layouts stay consistent whichever is
     * visible.
     */
    TextView textViewRemesa, textViewMacroActualRemesa, textViewMacroFuturaRemesa, textViewPlacaRemesa, textViewTrailerRemesa, textViewNumeroManifiesto, textViewFinalizarRemesa;
    TextView textViewPlacaRemesaDis, textViewTrailerRemesaDis;
    /**
     * constraintLayoutRemesa holds the dispatch view and constraintLayoutSinRemesa holds the empty
     * view. Every toggle sets one to VISIBLE and the other to GONE, so exactly one is shown.
     */
    ConstraintLayout constraintLayoutRemesa, constraintLayoutSinRemesa;
    ScrollView scrollView;

    /**
     * Ordered macros of the dispatch's service circle, loaded by cargarListadoMacros. Each entry
     * pairs an order number with a macro id. The stepping methods find the next macro by looking
     * up the sent macro's order plus one in this list. Example: if macro 12 has order 4, the entry
     * with order 5 becomes next.
     */
    List<RelacionMacroCirculoBO> listadoMacros;
    /**
     * Additional macros of the circle, loaded with listadoMacros. macrosAdicionales runs its own
     * query by the circle id stored in preferences instead of reading this list.
     */
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;
    /**
     * Card callback handed to the adapter. configurarVistas creates it, and inicializarAdaptador
     * passes it to each new adapter.
     */
    CallbackRemesaCard callbackRemesaCard;
    /**
     * Action names of the national-route unhitch flow. The receiver compares the action against
     * literal strings with the same text, so a change here must be matched there.
     */
    private static final String BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM = "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM";


    /**
     * Built by integracionAsignacionesWorker each time a remesa is shown, and cleared by
     * limpiarDatosFinalizacion. The unhitch flow and the resume-trip macros read their ids, so
     * they are null until a remesa has been displayed.
     */
    Entrega entregaActiva;
    Asignaciones asignacionActiva;

    //Id del Dispositivo android donde ejecuta la app
    String idDispositivoAndroid, modelo, manufacturer;
    /**
     * This dialog is shared by every request block. Each result closes it through
     * manejoDialogoProgreso with mode 1.
     */
    //Ventana de Progreso de la App
    ProgressDialog progressDialog;
    /**
     * Dispatch found by manifest in cargarDespacho. It stays null until that succeeds. Its web id
     * drives the remesa query and the check for remaining active remesas, and its circle id drives
     * the macro lists.
     */
    DespachoBO despachoActual;
    /**
     * Cached driver from shared preferences. cargarDatos, configurarVistas,
     * integracionAsignacionesWorker and the vehicle-assignment reply refresh it. The history
     * helpers read its database id for the vehicle-driver field, so it must be set before any
     * macro reply is processed.
     */
    ConductorBO conductorBO;

    /**
     * Circular menu of additional macros attached to the left button by macrosAdicionales. It
     * stays null when the circle has no additional macros, which is why each handler checks it
     * before calling close.
     */
    FloatingActionMenu rightLowerMenu = null;

    boolean bandTerceroLogivim = false;

    /**
     * Macro progress of the shown remesa, holding the current, next and previous macro ids.
     * mostrarRemesa loads or creates it, and each stepping method replaces it after a send.
     * dialogoEjecutarMacro, the send helpers and dialogoDespachoFinalizado read it.
     */
    EjecucionMacrosBO ejecucionMacrosBO;
    /**
     * The pending macro send being replayed. sincronizarMacrosPendientes sets it. The
     * BROADCAST_ENVIAR_MACRO_SINCRONIZADOR reply stores it back with state 1 and the server id on
     * success, or with state 2 on failure.
     */
    EnvioMacroBO envioMacroSincronizador;

    private boolean mBound = false;




    /**
     * Single receiver for every reply action listed in makeGattUpdateIntentFilter. Most branches
     * close the shared progress dialog, read the reply text from CLAVE_BROADCAST and pass the
     * parsed JSON to one procesar method. An empty reply string marks a failed request: the branch
     * logs the failure text and shows an error dialog instead. Each branch tests a distinct action
     * string, so only one runs for a given intent.
     */
    private final BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's action string selects the branch below.
            String action = intent.getAction();
            Utilidades utilidades;


            // Reply to a multifunction macro request. Unlike most branches, its failure dialog
            // uses the title and message stored in preferences through lanzarDialogoErrorGenerico.
            if("BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM".equals(action)){
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                // An empty body marks a failed request. The failure text then arrives under
                // CLAVE_BROADCAST_ERROR and is only used for logging.
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                JSONObject resp;

                if(result.equals("")){
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    // Error-log record: the class name, the action as the method name, a fixed
                    // line value of "0" and the failure text. addAdministradorErrorCatch receives
                    // both the text and this record.
                    JSONObject jsonObjectErrorCatch=new JSONObject();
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
                    lanzarDialogoErrorGenerico(classSharedPreferences.getTituloDialogoError(),classSharedPreferences.getMensajeDialogoError());
                    return;
                }

                // If the body is not valid JSON, the exception is only printed. The progress
                // dialog was already closed above, so the screen is left idle with no message.
                try {
                    resp= new JSONObject(result);
                    procesarRespuestaDesbloqueo(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Second reply of the national-route unhitch, sent by
            // procesarRespuestaValidacionDesenganche after the server approved the order.
            if ("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                // Same empty-body convention as the other branches: an empty string means the
                // request failed.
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

            // First reply of the national-route unhitch. desengacharTrailer sends this request
            // when the dispatch is active and the company setting enables that route.
            if ("BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,activity,progressDialog);

                // An empty body means the validation request itself failed, so the second unhitch
                // call is never made.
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

            // Reply to consultarCargasColtanques, which procesarRespuesta triggers for third-party
            // drivers who have no regular dispatch.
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

            // Reply for one uploaded photo from sincronizacionFotosRemesa. The photo row is
            // rebuilt from the remesa id and file name in the extras, and its send state becomes 2
            // on ERROR_IMAGEN or 1 for any other reply. This branch opens no dialog and never
            // touches the progress dialog.
            if ("BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR".equals(action)) {
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                String remesa = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String path = intent.getStringExtra("CLAVE_FOTO_NOMBRE");

                FotosRemesaBusiness fotosRemesaBusiness;
                // Only the remesa id and the file path come from the extras; the other constructor
                // arguments are fixed zeros and an empty string. Long.parseLong throws if the
                // remesa extra is missing or not numeric.
                FotosRemesaBO fotosRemesaBO=new FotosRemesaBO(0,0L,Long.parseLong(remesa),path,"",0);
                fotosRemesaBusiness = new FotosRemesaBusiness(getContext());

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

            // Reply to finalizarDespachoSincronizador. On success,
            // procesarRespuestaFinalizarSincronizador resumes the sync chain, so closing a
            // dispatch during sync does not stop the remaining pending sends.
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

            // Reply to a macro replayed by sincronizarMacrosPendientes. The macro id, remesa id
            // and original event date travel in the extras, so the matching history row can be
            // updated. On an empty or unparsable body, the row is marked failed,
            // envioMacroSincronizador is saved back with state 2, and the chain stops with an
            // error dialog.
            if ("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR".equals(action)) {
                utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                // getIntExtra and getLongExtra return the default 0 when an extra is absent.
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesa = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long date = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                JSONObject resp;

                // A failed request updates both the history row and the stored send, so both still
                // show as pending for the next sync attempt.
                if (result.equals("")) {
                    actualizarHistoricoFalla(macro, remesa, date);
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

            // Reply to a stranded-vehicle macro. A failure is logged and shown like the other
            // branches.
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
                    resp = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reply to the arrival report sent by the Llegue button. procesarMacroDespacho shows a
            // confirmation when the server answers ok.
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

            // Reply to asignarVehiculo. It covers both assigning a typed plate and handing the
            // vehicle back with SIN PLACA.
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

            // Reply to the regular unhitch request that desengacharTrailer sends to the trailer
            // endpoint with event 2.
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

            // Reply to asignarTrailer. procesarRespuestaAsignacionTrailer stores the plate the
            // server returns.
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

            // Dispatch query and dispatch creation replies share procesarRespuesta. The error
            // record names the query action for either of them.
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

            // Reply to finalizarDespacho, which may come from either of its two endpoints.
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

            // Reply to a macro sent directly by enviarMacroServidor or
            // enviarMacroAdicionalServidor. It opens no dialog and leaves the progress dialog
            // alone. An empty or unparsable body marks the history row as failed (state 2), so a
            // later sync can resend it.
            if ("BROADCAST_ENVIAR_MACRO_REMESA".equals(action)) {
                String result = intent.getStringExtra("CLAVE_BROADCAST");
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesa = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                // The timestamp created at send time comes back here and is passed on to the
                // history update.
                long date = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                JSONObject resp;

                if(result.equals("")){
                    actualizarHistoricoFalla(macro,remesa,date);
                    return;
                }
                try {
                    resp= new JSONObject(result);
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
     * Reason chosen in the unlock dialog. The radio listener in lanzarDialogoSolicitudDesbloqueo
     * writes it, and the value "Sin seleccion" blocks the request. Because it is a field, it keeps
     * the last choice between openings of that dialog until the radio group changes it.
     */
    String motivo = "Sin seleccion";

    /**
     * Unregisters the receiver that onCreateView registered on the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(broadcastReceiver);
    }






    /**
     * Builds the delivery (Entrega) and assignment (Asignaciones) objects for the given remesa and
     * stores their JSON in shared preferences, making the active assignment readable outside this
     * fragment. The delivery takes the remesa's unloading address, coordinates, number, web id and
     * geofence. The assignment wraps that one delivery with the dispatch manifest, trailer plate,
     * dispatch web id, circle id and listadoMacros. Each build has its own try block, so if the
     * delivery fails the assignment is still built, with a null entry in its list.
     */
    private void integracionAsignacionesWorker(RemesaBO entregaBO)
    {

        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
        conductorBO= classSharedPreferences.getConductor();
        conductorBO.getPlacaVehiculoAsignado();
        // The trailer plate comes from the driver just read from preferences, so it reflects the
        // latest hitch or unhitch.
        String placaTrailer= conductorBO.getPlacaTrailer();
        long idWebWorker;

        // The assignment is built with a web id of 0.
        idWebWorker=0;
        // Device manufacturer, model and id are kept in fields; lanzarDialogoSolicitudDesbloqueo
        // and lanzarDialogoMacroAdicionalMulti read them later.
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid= classSharedPreferences.getIdDispositivoAndroid();
        // Both are reset before the builds, so a failed build leaves null rather than the previous
        // remesa's data.
        asignacionActiva=null;
        entregaActiva=null;

        try {
            entregaActiva= new Entrega(0L, "0", " ",entregaBO.getDireccionCitaDescargue() , entregaBO.getLatitudCitaDescargue(),entregaBO.getLongitudCitaDescargue() , " ",
                    " ", " ", " ",entregaBO.getNumeroRemesa(),entregaBO.getIdWeb(),1,1,1,entregaBO.getIdGeocercaDescargue()," ","1","1");
            classSharedPreferences.setEntregaJson((entregaActiva.jsonEntrega()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<Entrega> entregaBOListado= new ArrayList<Entrega>();
            entregaBOListado.add(entregaActiva);
            // Reads despachoActual, so this only succeeds after cargarDespacho found the dispatch.
            // Otherwise the exception is caught and asignacionActiva stays null.
            asignacionActiva= new Asignaciones(idWebWorker,"0","",despachoActual.manifiesto,placaTrailer,despachoActual.getIdWeb(),1,1,despachoActual.idCirculoServicio,
                    entregaBOListado,listadoMacros);
            classSharedPreferences.setAsignacionJson((asignacionActiva.jsonEntrega()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Inflates the layout, registers the reply receiver on the host activity, keeps the
     * application object and configures the views. Configuring the views may immediately load the
     * stored dispatch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_remesa,null);

        activity= getActivity();
        // Registration must come before configurarVistas, because configuring the views can start
        // requests whose replies return through this receiver. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from this app.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        aplicationClass= (AplicationClass) getActivity().getApplication();
        configurarVistas(view);

        return view;
    }



    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Lists every action the receiver handles. A request that names an action missing from this
     * list gets its reply broadcast, but this fragment never sees it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_REMESA");
        intentFilter.addAction("BROADCAST_CONSULTAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_CREAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_DESENGANCHAR_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_ASIGNACION_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_ASIGNAR_VEHICULO");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_VARADA");
        intentFilter.addAction("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
        intentFilter.addAction("BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP");
        intentFilter.addAction("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP");


        return intentFilter;
    }





    /**
     * Handles the national-route unhitch reply. "ok" shows the unhitched dialog, whose button
     * clears the trailer and the dispatch. Any other text is shown to the driver as the error
     * message. A missing "respuesta" key throws and falls to the synchronization error dialog.
     */
    private void procesarRespuestaDesenganche(JSONObject jsonRespuesta) {


        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");



                if (respuesta.equals("ok"))
                {
                    lanzarDialogoFinaliadoXDeenganche("El registro de desenganche fue realizado");
                }
                else
                {
                    lanzarDialogoErrorGenerico("Desenganche",respuesta);
                }


            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }
    }

    /**
     * Non-cancelable, so the driver must press the button. That press sets the stored trailer to
     * "0", paints both trailer labels red with SIN TRAILER, and then clears the dispatch through
     * limpiarDatosFinalizacion.
     */
    public void lanzarDialogoFinaliadoXDeenganche(String mensaje)
    {
        // Closes the progress dialog before showing the result.
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(activity,R.style.yourDialog);
        builderDialog.setTitle("Desenganchado");
        builderDialog.setIcon(getActivity().getResources().getDrawable((R.drawable.check)));
        builderDialog.setMessage(mensaje);
        builderDialog.setCancelable(false);

        builderDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                ConductorBO conductor=classSharedPreferences.getConductor();
                // "0" is the value this screen uses for no trailer, and likewise for no vehicle.
                // Every plate check compares against it.
                conductor.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductor);
                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");
                limpiarDatosFinalizacion();


            }
        });

        AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
    }



    /**
     * Returns the screen to the no-dispatch state. It clears the stored dispatch and the
     * assignment and delivery JSON, swaps the two layouts, hides the finish controls and drops the
     * in-memory assignment and delivery. After this, configurarVistas sees no dispatch id on the
     * next start.
     */
    private void limpiarDatosFinalizacion() {
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
        classSharedPreferences.limpiarDespachoBO();
        constraintLayoutRemesa.setVisibility(View.GONE);
        constraintLayoutSinRemesa.setVisibility(View.VISIBLE);
        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
        classSharedPreferences.setAsignacionJson("");
        classSharedPreferences.setEntregaJson("");

        asignacionActiva=null;
        entregaActiva=null;
    }

    /**
     * Reply to an unlock or multifunction request. "ok" confirms the request was sent. Any other
     * value shows the generic error title and message stored in preferences rather than the server
     * text.
     */
    private void procesarRespuestaDesbloqueo(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {
                    lanzarDialogoErrorGenerico("Enviado","La solicitud fue enviada");
                }
                else
                {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                    String titulo= classSharedPreferences.getTituloDialogoError();
                    String mensaje=  classSharedPreferences.getMensajeDialogoError();
                    lanzarDialogoErrorGenerico(titulo,mensaje);
                }

            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }

    }

    /**
     * Second step of the national-route unhitch. Once the server approves the order, this opens a
     * new progress dialog and sends the actual unhitch with the vehicle plate, trailer plate,
     * driver id and manifest id. That reply arrives as BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP and
     * goes to procesarRespuestaDesenganche.
     */
    private void procesarRespuestaValidacionDesenganche(JSONObject jsonRespuesta) {

        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");



                if (respuesta.equals("ok"))
                {
                    // The receiver already closed the earlier dialog. A new one is opened and
                    // stored in the field so the next reply branch can close it.
                    progressDialog= new Utilidades().manejoDialogoProgreso(2,getActivity(),null);
                    // Uses the cached conductorBO and asignacionActiva, so both must still be set
                    // from when the remesa was shown.
                    ComunicacionLogivimWeb.desengancheRutaNacional(conductorBO.getPlacaVehiculoAsignado(), conductorBO.getPlacaTrailer(),
                            conductorBO.getIdBaseDatos(), asignacionActiva.getIdHomManifiesto(), "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP", getContext());
                }
                else
                {
                    lanzarDialogoErrorGenerico("Desenganche",respuesta);
                }


            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }

    }

    /**
     * Closes any open progress dialog, then shows the given title and message with an alert icon.
     * The button only dismisses the dialog.
     */
    public void lanzarDialogoErrorGenerico(String titulo,String mensaje)
    {
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(activity,R.style.yourDialog);
        builderDialog.setTitle(titulo);
        builderDialog.setIcon(getActivity().getResources().getDrawable((R.drawable.alert_rhombus_outline)));
        builderDialog.setMessage(mensaje);

        builderDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });

        AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
    }



    /**
     * When the server accepts a dispatch close made during sync, the chain resumes with
     * sincronizarCompletaPendientes, which sends the next pending macro or, once none remain, the
     * photos.
     */
    private void procesarRespuestaFinalizarSincronizador(JSONObject jsonRespuesta) {

        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {
                    sincronizarCompletaPendientes();
                }
                else
                {
                    lanzarDialogoErrorSincronizacion();
                }

            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }
    }


    /**
     * Shows the error title and message stored in preferences, after closing the progress dialog.
     * The sync chain and the unhitch replies use it on failure.
     */
    public void lanzarDialogoErrorSincronizacion()
    {
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
        String titulo= classSharedPreferences.getTituloDialogoError();
        String mensaje=  classSharedPreferences.getMensajeDialogoError();
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        alertDialogo.setTitle(titulo);
        alertDialogo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogo.setMessage(mensaje);
        alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= alertDialogo.create();
        alertDialog.show();
    }

    /**
     * Handles the reply to one replayed macro. The three numbers hold the macro id, remesa id and
     * original event date from the broadcast extras, whatever the parameter names say. On "ok",
     * the history row is marked sent, the server's macro id is stored on envioMacroSincronizador
     * with state 1, and sincronizarCompletaPendientes runs again. Pending macros therefore go out
     * one after another until no row in state 2 remains.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonRespuesta, int tipoMacro, long idMacro, long idWeb) {


        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {
                    actualizarHistoricoOK(tipoMacro, idMacro, idWeb);
                    // The server returns its own id for the macro under macroAndroid. A missing
                    // object throws and takes the failure path below.
                    JSONObject macroAndroid= jsonRespuesta.getJSONObject("macroAndroid");
                    long idWebMacro= macroAndroid.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroSincronizador.estado = 1;
                    envioMacroSincronizador.idWeb = idWebMacro;
                    EnvioMacroBusiness envioMacroBusiness= new EnvioMacroBusiness(getContext());
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    sincronizarCompletaPendientes();
                }
                else
                {
                    String mensajeError= jsonRespuesta.getString("mensajeError");
                    // A rejection because another device holds the session still marks the history
                    // row sent, so it is not replayed. The stored send is still set to state 2,
                    // and the chain stops with an error dialog.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta"))
                    {
                        actualizarHistoricoOK(tipoMacro, idMacro, idWeb);
                    }
                    else
                    {
                        actualizarHistoricoFalla(tipoMacro, idMacro, idWeb);
                    }

                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness= new EnvioMacroBusiness(getContext());
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    lanzarDialogoErrorSincronizacion();
                }

            } catch (Exception e) {
                actualizarHistoricoFalla(tipoMacro, idMacro, idWeb);
                envioMacroSincronizador.estado = 2;
                EnvioMacroBusiness envioMacroBusiness= new EnvioMacroBusiness(getContext());

                try {
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }
    }
    /**
     * Confirms an arrival report. Both "respuesta" and "mensajeError" must be present, or the
     * exception path shows the generic error. A reply other than "ok" shows no dialog.
     */
    private void procesarMacroDespacho(JSONObject jsonRespuesta)
    {
        if(jsonRespuesta!=null)
        {
            try
            {
                String respuesta= jsonRespuesta.getString("respuesta");
                String mensajeError= jsonRespuesta.getString("mensajeError");
                if(respuesta.equals("ok"))
                {
                    AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                    alertDialogo.setTitle("Registrado");
                    alertDialogo.setIcon(R.mipmap.ic_hail_white_24dp);
                    alertDialogo.setMessage("Se realizo el registro de la llegada correctamente");
                    alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog= alertDialogo.create();
                    alertDialog.show();
                }

            }
            catch (Exception e)
            {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }
    /**
     * Applies the vehicle assignment reply. On "ok", the server's mensajeError field carries the
     * result: SIN PLACA means the vehicle was handed back and the stored plate becomes "0"; any
     * other text is the assigned plate. In both cases the main activity is finished and started
     * again so the screens reload the driver. A reply other than "ok" shows mensajeError in an
     * error dialog.
     */
    private void procesarAsignacionConductor(JSONObject jsonRespuesta)
    {
        if(jsonRespuesta!=null)
        {
            try
            {
                String respuesta= jsonRespuesta.getString("respuesta");
                String mensajeError= jsonRespuesta.getString("mensajeError");
                if(respuesta.equals("ok"))
                {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO=classSharedPreferences.getConductor();
                    // SIN PLACA is the same value dialogoVehiculo sends when the driver hands the
                    // vehicle back.
                    if(mensajeError.equals("SIN PLACA"))
                    {
                        conductorBO.setPlacaVehiculoAsignado("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        this.conductorBO=conductorBO;
                        // The static reference to the running main activity is finished before a
                        // fresh one starts, so the old instance does not stay on the back stack.
                        if(PrincipalActivity.principalActivity!=null)
                        {
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent intent= new Intent(getActivity(), PrincipalActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        conductorBO.setPlacaVehiculoAsignado(mensajeError);
                        classSharedPreferences.setConductorActual(conductorBO);
                        this.conductorBO=conductorBO;
                        if(PrincipalActivity.principalActivity!=null)
                        {
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent intent= new Intent(getActivity(), PrincipalActivity.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    lanzarErrorAsignacion(mensajeError);
                }

            }
            catch (Exception e)
            {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }



    /**
     * Error dialog for a rejected vehicle assignment, showing the server's message under a truck
     * icon.
     */
    private void lanzarErrorAsignacion(String mensaje)
    {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }

    /**
     * On "ok", the plate returned inside the conductor object is stored and shown in both trailer
     * labels; this is the server's value, not the typed one. Rejections are split in two: a
     * session taken over by another device gets the relogin dialog, and any other reason gets the
     * trailer-taken dialog.
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {

                    JSONObject conductor= jsonRespuesta.getJSONObject("conductor");
                    String placaTrailer= conductor.getString(Constantes.CONDUCTOR_PLACA_TRAILER);

                        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                        ConductorBO conductorBO=classSharedPreferences.getConductor();
                        conductorBO.setPlacaTrailer(placaTrailer);
                        classSharedPreferences.setConductorActual(conductorBO);

                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesaDis.setText(placaTrailer);
                        textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesa.setText(placaTrailer);


                }
                else
                {

                    String mensajeError= jsonRespuesta.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta"))
                    {
                        lanzarErrorUsuarioLogin();
                    }
                    else
                    {
                        lanzarDialogoTraileError();
                    }

                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Fixed message shown for every trailer hitch rejection that is not a session problem.
     */
    public void lanzarDialogoTraileError()
    {

        AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        alertDialogo.setTitle("Error");
        alertDialogo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogo.setMessage("Otro conductor tiene asignado el trailer");
        alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= alertDialogo.create();
        alertDialog.show();

    }

    /**
     * Mirror of the hitch reply: on "ok" the stored trailer becomes "0" and both labels show SIN
     * TRAILER in red. Unlike the national-route unhitch, this path leaves the dispatch in place.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO=classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);

                    textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesaDis.setText("SIN TRAILER");
                    textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesa.setText("SIN TRAILER");
                }
                else
                {
                    String mensaje= jsonRespuesta.getString("mensajeError");
                    if(mensaje.equals("Otro dispositivo se ingreso con su cuenta"))
                    {
                        lanzarErrorUsuarioLogin();
                    }
                    else
                    {
                        lanzarDialogoTraileDesengancharError();
                    }
                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the driver to retry after an unhitch rejection that is not a session problem.
     */
    public void lanzarDialogoTraileDesengancharError()
    {
        AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        alertDialogo.setTitle("Error");
        alertDialogo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogo.setMessage("Por favor vuelva a intentarlo");
        alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= alertDialogo.create();
        alertDialog.show();
    }








    /**
     * Stores a dispatch returned by the third-party query. The steps match procesarRespuesta: save
     * the dispatch, remesas, circle macros and execution state, set the current ids in
     * preferences, then restart the main activity. It also sets the manifest GPS flag when
     * bandEnvioRdnc is 2 and marks the dispatch as third-party with flag 1. When the reply has no
     * dispatch, it shows the no-dispatch dialog instead of querying again.
     */
    private void procesarRespuestaDespachoTercerosColtanques(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
            String respuesta = jsonObject.getString("respuesta");

            if (respuesta.equals("ok")) {
                if (jsonObject.getString("despacho") != "null") {
                    JSONObject despachoJSON = jsonObject.getJSONObject("despacho");
                    long idDespacho = despachoJSON.getLong(Constantes.DESPACHO_ID);
                    long idConductor = despachoJSON.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                    String placa = despachoJSON.getString(Constantes.DESPACHO_PLACA);
                    String manifiesto = despachoJSON.getString(Constantes.DESPACHO_MANIFIESTO);
                    int idCirculoServicio = despachoJSON.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                    long idRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_RUTA);
                    long idDetalleRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                    int estadoActual = despachoJSON.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                    String imagenManifiesta = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                    String imagenFinViaje = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                    long idCalificacion = despachoJSON.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                    String fechaAsignacion = despachoJSON.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                    long idEmpresa = despachoJSON.getLong(Constantes.DESPACHO_ID_EMPRESA);
                    long idCodigoAutorizacion = despachoJSON.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                    int bandEnvioRdnc = despachoJSON.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);

                    // A value of 2 turns on the manifest GPS preference. Other values leave the
                    // preference as it was; configurarVistas and finalizarDespacho reset it to 0.
                    if (bandEnvioRdnc == 2) {
                        sharedPreferences.setBandManifiestoGpsAndroid(1);
                    }

                    long fechaExpedicion = despachoJSON.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                    // The stop count is optional in the reply and stays 0 when absent.
                    // dialogoEjecutarMacro uses the multi-stop path only when the count is above
                    // 1, so 0 or 1 both lead to the single-delivery steps.
                    int numeroParadas = 0;
                    try {
                        numeroParadas = despachoJSON.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                    } catch (Exception e) {
                    }
                    sharedPreferences.setNumeroParadas(numeroParadas);
                    // Order 2 matches the next macro that mostrarRemesa assigns to a fresh remesa.
                    // The first multi-stop send then computes order 3 as the new next macro.
                    sharedPreferences.setOrdenMacro(2);

                    JSONArray listadoRemesas = despachoJSON.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                    DespachoBO despachoBO = new DespachoBO(
                            0,
                            idDespacho,
                            idConductor,
                            placa,
                            manifiesto,
                            idCirculoServicio,
                            idRuta,
                            idDetalleRuta,
                            estadoActual,
                            imagenManifiesta,
                            imagenFinViaje,
                            idCalificacion,
                            2,
                            fechaAsignacion,
                            idEmpresa, idCodigoAutorizacion, bandEnvioRdnc, fechaExpedicion);

                    DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                    // Saved to the local database, then to preferences. cargarDespacho finds it
                    // again by manifest number on the next load.
                    despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                    sharedPreferences.setDespachoBO(despachoBO);

                    // Converts the remesa array and the macro relations of the reply. The remesa
                    // list only decides whether execution state is read below.
                    List<RemesaBO> listadoRemesa = Utilidades.obtenerRemesasAndroid(listadoRemesas, getContext());
                    List<RelacionMacroCirculoBO> listadoRelacionMacros = Utilidades.obtenerListaRelacionMacroServidor(jsonObject.getJSONArray("relacionMacros"), getContext());

                    int tamanoListado = listadoRelacionMacros.size();
                    ConductorBO conductorBO = sharedPreferences.getConductor();

                    if (tamanoListado > 0) {
                        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());

                        // The first relation is passed to borrarRelacionMacro before every
                        // relation is written with crearActualizarRelacionMacro. An empty list
                        // skips both steps.
                        RelacionMacroCirculoBO borrarRelacion = listadoRelacionMacros.get(0);
                        relacionMacroCirculoBusiness.borrarRelacionMacro(borrarRelacion);

                        for (RelacionMacroCirculoBO relacionMacros : listadoRelacionMacros) {
                            relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacros);
                        }

                        if (listadoRemesa.size() > 0) {
                            // Execution state is read only when the circle has relations and the
                            // dispatch has remesas. It is linked to the driver's database id and
                            // the circle id.
                            JSONArray listadoDetalleEjecucion = despachoJSON.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                            Utilidades.obtenerEjecucionMacrosBO(listadoDetalleEjecucion, getContext(), listadoRelacionMacros, conductorBO.getIdBaseDatos(), idCirculoServicio);
                        }
                    }

                    // These stored ids are read on the next start: configurarVistas shows the
                    // dispatch layout when the dispatch id is above 0, and cargarDespacho loads
                    // the dispatch by the stored manifest.
                    conductorBO.setIdDespachoActual(idDespacho);
                    sharedPreferences.setOrdenMacroActual("0");
                    sharedPreferences.setConductorActual(conductorBO);
                    //Se almacenan el id del despacho actual, el circulo actual y el manifiesto actual
                    sharedPreferences.setDespachoActual(Long.toString(idDespacho));
                    sharedPreferences.setCirculoActual(Integer.toString(idCirculoServicio));
                    sharedPreferences.setManifiestoActual(manifiesto);

                    //Se guarda que se acreditó un despacho de terceros
                    sharedPreferences.setBandDespachoTerceroColtanques(1);

                    // When a next macro is stored, it is copied as the current macro.
                    // Integer.parseInt throws on non-numeric text, which sends control to the
                    // catch and its error dialog.
                    String macroSiguiente = sharedPreferences.getMacroSiguiente();
                    if (macroSiguiente != null) {
                        sharedPreferences.setMacroActual(Integer.toString(Integer.parseInt(sharedPreferences.getMacroSiguiente())));
                    }

                    // Restarting the main activity rebuilds this fragment, whose configurarVistas
                    // then finds the dispatch id and loads the dispatch.
                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    startActivity(new Intent(getActivity(), PrincipalActivity.class));
                } else {
                    lanzarSinDespachoActual();
                }
            } else {
                // Rejection: a session taken over by another device shows the relogin dialog.
                // Otherwise third-party drivers are offered to add a manifest, and others see the
                // server's message as a toast.
                String mensajeError = jsonObject.getString("mensajeError");

                if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")) {
                    lanzarErrorUsuarioLogin();
                } else {
                    if(sharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                        lanzarSinDespachoActualTercero();
                    }else{
                        Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            lanzarDialogoConductorError();
            e.printStackTrace();
        }
    }




    /**
     * Método que recoge el resultado de la petición de datos de despacho
     */
    private void procesarRespuesta(JSONObject jsonObject) {
        // A null reply does nothing, because the receiver already closed the progress dialog.
        if (jsonObject == null) {
            return;
        }

        try {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
            // The reply is handled in three ways: "ok" with a dispatch, "ok" without one, and any
            // other value.
            String respuesta = jsonObject.getString("respuesta");

            if (respuesta.equals("ok")) {
                if (jsonObject.getString("despacho") != "null") {
                    // Field by field, the dispatch JSON is read with the keys from Constantes. A
                    // missing required key throws, and the catch shows the generic error dialog.
                    JSONObject despachoJSON = jsonObject.getJSONObject("despacho");
                    long idDespacho = despachoJSON.getLong(Constantes.DESPACHO_ID);
                    long idConductor = despachoJSON.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                    String placa = despachoJSON.getString(Constantes.DESPACHO_PLACA);
                    String manifiesto = despachoJSON.getString(Constantes.DESPACHO_MANIFIESTO);
                    int idCirculoServicio = despachoJSON.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                    long idRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_RUTA);
                    long idDetalleRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                    int estadoActual = despachoJSON.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                    String imagenManifiesta = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                    String imagenFinViaje = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                    long idCalificacion = despachoJSON.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                    String fechaAsignacion = despachoJSON.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                    long idEmpresa = despachoJSON.getLong(Constantes.DESPACHO_ID_EMPRESA);
                    long idCodigoAutorizacion = despachoJSON.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                    int bandEnvioRdnc = despachoJSON.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
                    long fechaExpedicion = despachoJSON.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                    // The stop count is optional here too; when absent it stays 0, which selects
                    // the single-delivery path later.
                    int numeroParadas = 0;
                    try {
                        numeroParadas = despachoJSON.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                    } catch (Exception e) {
                    }
                    sharedPreferences.setNumeroParadas(numeroParadas);
                    // Same order counter start as in the third-party path, keeping the multi-stop
                    // sequence aligned with the order-2 next macro of a fresh remesa.
                    sharedPreferences.setOrdenMacro(2);

                    JSONArray listadoRemesas = despachoJSON.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                    // Built with local id 0 and the reply's values, then saved through
                    // DespachoBusiness and kept in preferences.
                    DespachoBO despachoBO = new DespachoBO(
                            0,
                            idDespacho,
                            idConductor,
                            placa,
                            manifiesto,
                            idCirculoServicio,
                            idRuta,
                            idDetalleRuta,
                            estadoActual,
                            imagenManifiesta,
                            imagenFinViaje,
                            idCalificacion,
                            2,
                            fechaAsignacion,
                            idEmpresa, idCodigoAutorizacion, bandEnvioRdnc, fechaExpedicion);

                    DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                    despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                    sharedPreferences.setDespachoBO(despachoBO);

                    List<RemesaBO> listadoRemesa = Utilidades.obtenerRemesasAndroid(listadoRemesas, getContext());
                    List<RelacionMacroCirculoBO> listadoRelacionMacros = Utilidades.obtenerListaRelacionMacroServidor(jsonObject.getJSONArray("relacionMacros"), getContext());

                    int tamanoListado = listadoRelacionMacros.size();
                    ConductorBO conductorBO = sharedPreferences.getConductor();

                    if (tamanoListado > 0) {
                        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());

                        RelacionMacroCirculoBO borrarRelacion = listadoRelacionMacros.get(0);
                        // As in the third-party path, the first relation is passed to the delete
                        // call before all relations are written again.
                        relacionMacroCirculoBusiness.borrarRelacionMacro(borrarRelacion);

                        for (RelacionMacroCirculoBO relacionMacros : listadoRelacionMacros) {
                            relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacros);
                        }

                        if (listadoRemesa.size() > 0) {
                            JSONArray listadoDetalleEjecucion = despachoJSON.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                            Utilidades.obtenerEjecucionMacrosBO(listadoDetalleEjecucion, getContext(), listadoRelacionMacros, conductorBO.getIdBaseDatos(), idCirculoServicio);
                        }
                    }

                    // The driver's current dispatch id is set here; enviarMacroServidor and
                    // enviarMacroAdicionalServidor later read it when building each send.
                    conductorBO.setIdDespachoActual(idDespacho);
                    sharedPreferences.setOrdenMacroActual("0");
                    sharedPreferences.setConductorActual(conductorBO);
                    //Se almacenan el id del despacho actual, el circulo actual y el manifiesto actual
                    sharedPreferences.setDespachoActual(Long.toString(idDespacho));
                    sharedPreferences.setCirculoActual(Integer.toString(idCirculoServicio));
                    sharedPreferences.setManifiestoActual(manifiesto);

                    String macroSiguiente = sharedPreferences.getMacroSiguiente();
                    // Clears the third-party marker, which
                    // procesarRespuestaDespachoTercerosColtanques sets to 1. The two paths always
                    // leave opposite values.
                    sharedPreferences.setBandDespachoTerceroColtanques(0);
                    if (macroSiguiente != null) {
                        sharedPreferences.setMacroActual(Integer.toString(Integer.parseInt(sharedPreferences.getMacroSiguiente())));
                    }

                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    startActivity(new Intent(getActivity(), PrincipalActivity.class));
                } else {
                    if (sharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")) {
                        consultarCargasColtanques();
                    } else {
                        lanzarSinDespachoActual();
                    }
                }
            } else {
                String mensajeError = jsonObject.getString("mensajeError");

                if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")) {
                    lanzarErrorUsuarioLogin();
                } else {
                    if(sharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                        lanzarSinDespachoActualTercero();
                    }else{
                        Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            lanzarDialogoConductorError();
            e.printStackTrace();
        }
    }

    /**
     * Sends the driver's id number and assigned plate to the third-party dispatch endpoint. It
     * opens a progress dialog that the matching receiver branch closes.
     */
    private void consultarCargasColtanques() {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = sharedPreferences.getConductor();

        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        HashMap<String, String> datosEnvio = new HashMap<>();
        datosEnvio.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        datosEnvio.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());

        ComunicacionVolley cv = new ComunicacionVolley();
        cv.enviarDatosServidorColtanques("api/Integracion/ConsultarDespachoTerceroColtanques", datosEnvio, getContext(), "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
    }

    /**
     * Updates the history row of a direct macro send. "ok" marks it sent. A rejection for another
     * active session, or the code "102", also marks it sent, so it is not replayed. Any other
     * rejection, a null reply or a parse error marks it failed (state 2), which leaves it for
     * sincronizarMacrosPendientes.
     */
    private void procesarRespuestaMacoEnviada(JSONObject jsonObject, int idMacroEnviada, long idRemesaEnviada, long idEnvio) {
        if (jsonObject == null) {
            actualizarHistoricoFalla(idMacroEnviada, idRemesaEnviada, idEnvio);
            return;
        }

        try {
            String respuesta = jsonObject.getString("respuesta");
            if (respuesta.equals("ok")) {
                actualizarHistoricoOK(idMacroEnviada, idRemesaEnviada, idEnvio);
            } else {
                String mensajeError = jsonObject.getString("mensajeError");

                if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")) {
                    // The row is marked sent before the relogin dialog, so the rejected macro will
                    // not block consultarDespacho afterwards.
                    actualizarHistoricoOK(idMacroEnviada, idRemesaEnviada, idEnvio);
                    lanzarErrorUsuarioLogin();
                } else {
                    if (mensajeError.equals("102")) {
                        actualizarHistoricoOK(idMacroEnviada, idRemesaEnviada, idEnvio);
                    } else {
                        actualizarHistoricoFalla(idMacroEnviada, idRemesaEnviada, idEnvio);
                    }
                }
            }
        } catch (Exception e) {
            actualizarHistoricoFalla(idMacroEnviada, idRemesaEnviada, idEnvio);
        }
    }

    /**
     * Rewinds the remesa's execution so the given macro is current again. It finds that macro's
     * order in listadoMacros, then reads the macros at order - 1, order and order + 1 as previous,
     * current and next. Example: macro 7 at order 3 gives previous = the macro at order 2, current
     * = 7, next = the macro at order 4. If the macro is not in the list, all three lookups use
     * order 0.
     */
    private void devolverMacro(int returnMacroAnt, long idRemesaActual) {
        int ordenMacro = 0;
        int ordenActual = 0;
        int ordenSiguiente = 0;
        int ordenAnterior = 0;

        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
            if (relacionMacroCirculoBO.getIdMacro() == returnMacroAnt) {
                ordenActual = relacionMacroCirculoBO.getOrden();
                ordenSiguiente = ordenActual + 1;
                // For order 1 the previous order becomes 0, which matches a relation only if one
                // has order 0; otherwise previous stays 0.
                if (ordenActual > 0) {
                    ordenAnterior = ordenActual - 1;
                }
            }
        }

        int macroActualRetrieve = 0;
        int macroSiguienteRetrieve = 0;
        int macroAnteriorRetrieve = 0;

        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
            if (relacionMacroCirculoBO.getOrden() == ordenAnterior) {
                macroAnteriorRetrieve = relacionMacroCirculoBO.getIdMacro();
            }
            if (relacionMacroCirculoBO.getOrden() == ordenActual) {
                macroActualRetrieve = relacionMacroCirculoBO.getIdMacro();
            }
            if (relacionMacroCirculoBO.getOrden() == ordenSiguiente) {
                macroSiguienteRetrieve = relacionMacroCirculoBO.getIdMacro();
            }
        }

        EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
        ejecucionMacrosBO.setIdRemesa(idRemesaActual);
        // Uses the cached conductorBO, so the dispatch must already have been loaded.
        ejecucionMacrosBO.setIdVehiculoConductor(conductorBO.idBaseDatos);
        ejecucionMacrosBO.setMacroActual(macroActualRetrieve);
        ejecucionMacrosBO.setMacroSiguiente(macroSiguienteRetrieve);
        ejecucionMacrosBO.setMacroAnterior(macroAnteriorRetrieve);

        EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
        try {
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
            // After the save, the selected remesa is redrawn and the list scrolled to it.
            mostrarRemesa(remesaSeleccionada, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the history row of a macro send to state 1 (sent). The date from the broadcast
     * extras goes as the second argument of actualizarEstadoHistoricoEnvio, while the object
     * carries the current time. It reads the cached conductorBO for the vehicle-driver id, so that
     * field must be set before a reply arrives.
     */
    private void actualizarHistoricoOK(int macroEnviada, long idRemesaEnviada, long idEnvio) {
        Calendar fechaAccion = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesaEnviada);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macroEnviada);
        historicoEjecucionMacrosBO.setFechaEnvio(fechaAccion.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, idEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same update as actualizarHistoricoOK but with state 2. consultarDespacho,
     * sincronizarCompletaPendientes and sincronizarMacrosPendientes all query state 2 as pending.
     */
    private void actualizarHistoricoFalla(int macroEnviada, long idRemesaEnviada, long idEnvio) {
        Calendar fechaAccion = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesaEnviada);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macroEnviada);
        historicoEjecucionMacrosBO.setFechaEnvio(fechaAccion.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, idEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Función para lanzar dialogo cuando no hay despachos disponibles para un tercero.
     * El usuario decide si agrega un nuevo manifiesto
     */

    public void lanzarSinDespachoActualTercero() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("No hay despachos disponibles");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("" + "¿Desea agregar un nuevo manifiesto?. Recuerde tener el documento a la mano");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // "Si" opens the QR activity to read the manifest from its document. "No" only
                // closes the dialog.
                Intent intentQR = new Intent(getActivity(), EjemploQRActivity.class);
                startActivity(intentQR);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Shown when a non-third-party driver has no dispatch, or when the third-party query returns
     * none.
     */
    public void lanzarSinDespachoActual() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Despachos");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("En este momento no hay despachos disponibles");
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Función para lanzar el dialogo de ingreso de número de manifiesto
     *
     */

    public void lanzarDespachoNuevo() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        // The manifest field comes from the inflated dialogo_despacho layout, with the builder's
        // message shown above it.
        View vistaDialogo = getLayoutInflater().inflate(R.layout.dialogo_despacho, null);
        builder.setView(vistaDialogo);

        final EditText edtManifiesto = vistaDialogo.findViewById(R.id.editTextManifiesto_diagDespacho);

        builder.setTitle("Nuevo Despacho");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese el número de manifiesto para crear el nuevo despacho");
        builder.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (edtManifiesto.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Ingrese un manifiesto", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }
















    /**
     * Metodo de configuracion de datos a realizar en el fragment
     */
    private void configurarVistas(View view) {
        // Each button is looked up by id; buttons handled in onClick get this fragment as
        // listener. Llegue, Varada and VaradaDesp get their own listeners further down.
        floatingActionButtonInferior = (FloatingActionButton) view.findViewById(R.id.floatingActionButtonInferior);
        floatingActionButtonInferior.setOnClickListener(this);
        floatingActionButtonDerecha = (FloatingActionButton) view.findViewById(R.id.floatingActionButtonDerecho);
        floatingActionButtonDerecha.setOnClickListener(this);
        floatingActionButtonIzquierda = (FloatingActionButton) view.findViewById(R.id.floatingActionIzquierdoButton);
        floatingActionButtonIzquierda.setOnClickListener(this);
        floatingActionButtonCentro  = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonCentro);
        floatingActionButtonCentro.setOnClickListener(this);
        floatingActionButtonTrailer = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonTrailer);
        floatingActionButtonTrailer.setOnClickListener(this);
        floatingActionButtonDiponible = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonDisponible);
        floatingActionButtonDiponible.setOnClickListener(this);
        floatingActionButtonBuscar = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonBuscar);
        floatingActionButtonBuscar.setOnClickListener(this);
        floatingActionButtonQR = (FloatingActionButton)view.findViewById(R.id.floatingActioButtonQR);
        floatingActionButtonQR.setOnClickListener(this);
        floatingActionButtonFinalizar = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonFinalizar);
        floatingActionButtonFinalizar.setOnClickListener(this);
        floatingActionButtonLlegue= (FloatingActionButton)view.findViewById(R.id.floatingActionLLegue);
        // The Llegue (arrived at loading site) button is shown only when the stored flag equals
        // the third-party value.
        ClassSharedPreferences preferencias = new ClassSharedPreferences(getContext());
        try {
            if(preferencias.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                floatingActionButtonLlegue.show();
            }else{
                floatingActionButtonLlegue.hide();
            }
        }catch (Exception e){
            // If reading the flag throws, the flag is rewritten with a fixed combined value and
            // the button hidden. That value does not equal the third-party string, so later checks
            // treat the driver as not third-party.
            preferencias.setBandTerceroLogivim("LOGIVIM_EMPRESA"+" "+"TERCERO_LOGIVIM");
            floatingActionButtonLlegue.hide();
            e.printStackTrace();
        }



        floatingActionButtonVaradaDesp =(FloatingActionButton)view.findViewById(R.id.floatingActionButtonVaradaDesp);
        try {
            // Looks up icon info for macro id 26. Only a positive resource id replaces the button
            // image; otherwise the layout's image stays.
            JSONObject info = new Utilidades().busquedaIconoJsonMacro(26, getContext());
            int idIcono = info.getInt("id");
            if (idIcono>0)
                floatingActionButtonVaradaDesp.setImageResource(idIcono);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the additional-macro flow for macro id 26 directly. It skips the location and
        // vehicle checks that the Varada button below performs.
        floatingActionButtonVaradaDesp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                MacroBusiness macroBusiness = new MacroBusiness(getContext());
                MacroBO macroBO = null;
                try {
                    macroBO = macroBusiness.consultarMacroXid(26);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Drawable resourceImage = new Utilidades().busquedaIconoMacro(26, getContext());
                lanzarDialogoMacroAdicionalMulti(macroBO.nombre, "¿Desea enviar la información?",resourceImage,macroBO.idWeb,macroBO.descripcion);


            }
        });

        floatingActionButtonVarada= (FloatingActionButton)view.findViewById(R.id.floatingActionButtonVarada);
        // Same macro as VaradaDesp, but it first requires location services and an assigned
        // vehicle, where a plate of "0" means none.
        floatingActionButtonVarada.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                ClassSharedPreferences preferencias = new ClassSharedPreferences(getContext());

                // Without an enabled location provider, the macro would carry stale coordinates,
                // so the settings prompt is shown instead.
                if(!isLocationServiceEnabled()){ //Si el servicio de localización está INACTIVO

                    dialogoGPS();
                }else{

                    String placa = preferencias.getConductor().getPlacaVehiculoAsignado();
                    String placaTrailer = preferencias.getConductor().getPlacaTrailer();

                    if(placa.equals("0")){
                        //Lanzar ayuda dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        final AlertDialog ad = builder.create();
                        ad.show();

                    }else{

                        MacroBusiness macroBusiness = new MacroBusiness(getContext());
                        MacroBO macroBO = null;
                        try {
                            macroBO = macroBusiness.consultarMacroXid(26);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Drawable resourceImage = new Utilidades().busquedaIconoMacro(26, getContext());
                        lanzarDialogoMacroAdicionalMulti(macroBO.nombre, "¿Desea enviar la información?",resourceImage,macroBO.idWeb,macroBO.descripcion);



                    }
                }
            }
        });


        // Reports arrival at the loading site without a dispatch. After the location and vehicle
        // checks and a confirmation, it sends macro 25 to the no-dispatch endpoint. The reply
        // arrives as BROADCAST_ENVIAR_MACRO_SIN_DESPACHO and goes to procesarMacroDespacho.
        floatingActionButtonLlegue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                ClassSharedPreferences preferencias = new ClassSharedPreferences(getContext());

                if(!isLocationServiceEnabled()){ //Si el servicio de localización está INACTIVO

                    dialogoGPS();
                }else{

                    String placa = preferencias.getConductor().getPlacaVehiculoAsignado();
                    String placaTrailer = preferencias.getConductor().getPlacaTrailer();

                    if(placa.equals("0")){
                        //Lanzar ayuda dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        final AlertDialog ad = builder.create();
                        ad.show();

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Llegue al sitio de cargue");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("¿Desea reportar que llegó al sitio de cargue?");
                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Utilidades utilidades = new Utilidades();
                                // Stored in the field so the receiver branch can close it when the
                                // reply arrives.
                                progressDialog = utilidades.manejoDialogoProgreso(2,activity,null);
                                Long tiempoActual = new Date().getTime();
                                ClassSharedPreferences preferencias = new ClassSharedPreferences(getActivity());

                                // Event and send dates are both the current time in milliseconds.
                                // The coordinates are the last ones stored in preferences, parsed
                                // with Double.parseDouble. This button reads the cached
                                // conductorBO, which configurarVistas sets in the no-dispatch
                                // branch.
                                EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0, conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), 25, "", Long.toString(tiempoActual), Long.toString(tiempoActual), "", 0, 0, conductorBO.getIdDispositivoAndroid(),Double.parseDouble(preferencias.getLatitudLocalizacion()),Double.parseDouble(preferencias.getLongitudLocalizacion()),0);
                                HashMap<String, String> mapa = new HashMap<>();
                                mapa.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR,Long.toString(envioMacroBO.idConductor));
                                mapa.put(Constantes.ENVIO_MACRO_PLACA,envioMacroBO.placa);
                                mapa.put(Constantes.ENVIO_MACRO_ID_MACRO,Integer.toString(envioMacroBO.idMacro));
                                mapa.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
                                mapa.put(Constantes.ENVIO_MACRO_FECHA_EVENTO,envioMacroBO.fechaEvento);
                                mapa.put(Constantes.ENVIO_MACRO_FECHA_ENVIO,envioMacroBO.fechaEnvio);
                                mapa.put(Constantes.ENVIO_MACRO_OBSERVACIONES,envioMacroBO.observaciones);
                                mapa.put(Constantes.ENVIO_MACRO_ESTADO,Integer.toString(envioMacroBO.estado));
                                mapa.put(Constantes.ENVIO_MACRO_ID_DESPACHO,Long.toString(envioMacroBO.idDespacho));
                                mapa.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID,envioMacroBO.idDispositivoAndroid);
                                mapa.put(Constantes.ENVIO_MACRO_LATITUD,Double.toString(envioMacroBO.latitud));
                                mapa.put(Constantes.ENVIO_MACRO_LONGITUD,Double.toString(envioMacroBO.longitud));
                                mapa.put(Constantes.ENVIO_MACRO_ID_REMESA,Long.toString(envioMacroBO.idRemesa));

                                // The form fields are the same keys enviarMacroServidor uses, sent
                                // to the endpoint for macros without a dispatch.
                                new ComunicacionVolley().enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho",mapa, getContext(),"BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");

                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        final AlertDialog ad = builder.create();
                        ad.show();

                    }
                }
            }
        });



        //Complemntos visuales que se deben configurar
        scrollView = (ScrollView)view.findViewById(R.id.ScrollViewRemesas);

        textViewNumeroManifiesto = (TextView)view.findViewById(R.id.textViewNumeroManifiesto);
        textViewRemesa = (TextView)view.findViewById(R.id.textViewRemesaSeleccionada);
        textViewMacroActualRemesa = (TextView)view.findViewById(R.id.textViewMacroActualRemesa);
        textViewMacroFuturaRemesa = (TextView)view.findViewById(R.id.textViewMacroFuturaRemesa);
        textViewPlacaRemesaDis=(TextView)view.findViewById(R.id.textViewPlacaRemesaDis);
        textViewTrailerRemesaDis=(TextView)view.findViewById(R.id.textViewTrailerRemesaDis);
        textViewTrailerRemesa = (TextView)view.findViewById(R.id.textViewTrailerRemesa);
        textViewPlacaRemesa = (TextView)view.findViewById(R.id.textViewPlacaRemesa);
        textViewFinalizarRemesa = (TextView)view.findViewById(R.id.textViewFinalizarRemesa);


        // A stored dispatch id above 0 selects the dispatch layout. Empty or missing text counts
        // as 0.
        String strIdDespacho = preferencias.getDespachoActual();

        long idDespacho=0;
        if(strIdDespacho != null && !strIdDespacho.equals("")){
            idDespacho = Long.parseLong(strIdDespacho);
        }

        // Tapping a remesa card makes it the selected one, stores its web id in preferences, and
        // redraws its macro state with scrolling.
        callbackRemesaCard = new CallbackRemesaCard() {
            @Override
            public void remesaSeleccionada(RemesaBO remesaBO) {
                remesaSeleccionada=remesaBO;
                ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getContext());
                classSharedPreferences1.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                mostrarRemesa(remesaBO,true);
            }
        };


        constraintLayoutRemesa = (ConstraintLayout) view.findViewById(R.id.constrainLayoutRemesasFragment);
        // Tapping either background closes the additional-macro menu, if one was built.
        constraintLayoutRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightLowerMenu!=null)
                    rightLowerMenu.close(true);

            }
        });

        constraintLayoutSinRemesa = (ConstraintLayout) view.findViewById(R.id.constrainLayoutSinRemesasFragment);

        constraintLayoutSinRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightLowerMenu!=null)
                    rightLowerMenu.close(true);

            }
        });


        recyclerViewRemesa = (RecyclerView) view.findViewById(R.id.recyclerViewRemesas);

        // With a dispatch, cargarDatos loads everything on the UI thread. Without one, the
        // per-dispatch flags are reset and only the plate and trailer are shown.
        if(idDespacho>0){

            constraintLayoutRemesa.setVisibility(View.VISIBLE);
            constraintLayoutSinRemesa.setVisibility(View.GONE);

            cargarDatos();


        }else{

            // Clears the unlock, third-party and manifest GPS flags, because they belong to a
            // dispatch that no longer exists.
            preferencias.setBandReporteDesbloqueo(0);
            preferencias.setBandDespachoTerceroColtanques(0);
            preferencias.setBandManifiestoGpsAndroid(0);

            // The driver is cached here too, so handlers such as Llegue can read it without a
            // dispatch.
            conductorBO = preferencias.getConductor();

            String placa= conductorBO.getPlacaVehiculoAsignado();
            String placaTrailer= conductorBO.getPlacaTrailer();

            if(placa.equals("0")) {
                textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesa.setText("SIN VEHÍCULO");

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
            }else{
                textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesa.setText(placa);

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesaDis.setText(placa);
            }

            if(placaTrailer.equals("0")) {
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");

                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
            }else{
                textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewTrailerRemesa.setText(placaTrailer);

                textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewTrailerRemesaDis.setText(placaTrailer);
            }


            constraintLayoutRemesa.setVisibility(View.GONE);
            constraintLayoutSinRemesa.setVisibility(View.VISIBLE);

            // Also resets the copilot confirmation, so the speed warning appears again on the next
            // macro.
            preferencias.setBandExcesoVelocidad(0);
        }

    }










    //BARRA INFERIOR


    private void cargarDatos() {
        // Runs on the UI thread because the steps update views. Any exception is printed and
        // leaves the screen partly filled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //CARGAR INFORMACION DE PLACA Y TRAILER
                    Utilidades utilidades = new Utilidades();
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    conductorBO = classSharedPreferences.getConductor();
                    String placaVehiculo=conductorBO.getPlacaVehiculoAsignado();
                    String placaTrailer=conductorBO.getPlacaTrailer();
                    if(placaVehiculo.equals("0")){
                        textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesa.setText("SIN VEHÍCULO");
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
                    }else{
                        textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesa.setText(placaVehiculo);
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesaDis.setText(placaVehiculo);
                    }
                    if(placaTrailer.equals("0")){
                        textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesa.setText("SIN TRAILER");
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesaDis.setText("SIN TRAILER");
                    }else{
                        textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesa.setText(placaTrailer);
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesaDis.setText(placaTrailer);
                    }
                    // The loading steps are chained in order: dispatch by manifest, then the
                    // circle's macros, then the remesas, then the additional-macro menu. Finally
                    // the first remesa is shown without scrolling. Each step returns false on
                    // failure and stops the chain, so later fields such as listadoMacros or
                    // listaRemesas may stay unset.
                    if(cargarDespacho()){
                        if(cargarListadoMacros()){
                            if(consultarRemesas(despachoActual.getIdWeb())){
                                macrosAdicionales();
                                // With no remesas, nothing is selected and the macro buttons have
                                // no execution state.
                                if(listaRemesas.size()>0){
                                    remesaSeleccionada=listaRemesas.get(0);
                                    //REGISTRAR LA REMESA ACTUAL
                                    classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                                    mostrarRemesa(listaRemesas.get(0),false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the dispatch's active remesas, then shows the finished dialog. An exception from the
     * query skips the dialog.
     */
    private void verificarFinalizarDespacho() {
        try {
            RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
            remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
            dialogoDespachoFinalizado();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the ordered macros and the additional macros of the dispatch's circle. It needs
     * despachoActual, and any exception returns false so cargarDatos stops there.
     */
    private boolean cargarListadoMacros() {
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        try {
            listadoMacros = relacionMacroCirculoBusiness.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
            listadoMacrosAdicionales = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(despachoActual.idCirculoServicio);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finds the dispatch by the manifest stored in preferences and keeps the first match, also
     * setting the manifest label. It returns false when nothing matches or the query throws,
     * leaving despachoActual null.
     */
    private boolean cargarDespacho() {
        despachoActual = null;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String manifiesto = classSharedPreferences.getManifiestoActual();
        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
        try {
            List<DespachoBO> listaDespachos = despachoBusiness.consultarDespachoXmanifiesto(manifiesto);
            if (listaDespachos.size() > 0) {
                textViewNumeroManifiesto.setText("Manifiesto " + manifiesto);
                despachoActual = listaDespachos.get(0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Loads the remesas by the value passed in, which cargarDatos fills with the dispatch web id.
     * The remesa label is shown only for two or more remesas, and then the list adapter is
     * rebuilt. An exception returns false and leaves an empty list.
     */
    private boolean consultarRemesas(long manifiesto) {
        listaRemesas = new ArrayList<RemesaBO>();
        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
        try {
            listaRemesas = remesaBusiness.consultarRemesaXmanifiesto(manifiesto);
            if (listaRemesas.size() > 1) {
                textViewRemesa.setVisibility(View.VISIBLE);
            } else {
                textViewRemesa.setVisibility(View.GONE);
            }
            inicializarAdaptador();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With more than two remesas the list gets the fixed height lista_remesas_height and scrolls
     * inside it; with two or fewer it wraps its content. Example: three remesas use the fixed
     * height, two use WRAP_CONTENT. Exceptions are swallowed, leaving the previous adapter in
     * place.
     */
    private void inicializarAdaptador() {
        try {
            ViewGroup.LayoutParams layoutParams = recyclerViewRemesa.getLayoutParams();
            if (listaRemesas.size() > 2) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.lista_remesas_height);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            recyclerViewRemesa.setLayoutParams(layoutParams);
            remesasAdaptadorCard = new RemesasAdaptadorCard(listaRemesas, callbackRemesaCard);
            recyclerViewRemesa.setAdapter(remesasAdaptadorCard);
            recyclerViewRemesa.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (Exception e) {

        }
    }

    /**
     * Shows the macro state of one remesa on the UI thread. It first rebuilds the assignment JSON
     * for the remesa, then reads the stored execution for the remesa and driver. An execution with
     * id 0 is treated as not started: a new one is saved with the order-1 macro as current and the
     * order-2 macro as next. The current and next macros are then looked up for icons and names,
     * and recarga scrolls to the remesa label.
     */
    private void mostrarRemesa(RemesaBO remesaSelect,boolean recarga) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public void run() {
                try {
                    integracionAsignacionesWorker(remesaSelect);
                    Utilidades utilidades = new Utilidades();
                    // 2 muestra el dialogo de progreso
                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                    long idConductor = conductorBO.getIdBaseDatos();
                    EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                    ejecucionMacrosBO = null;
                    try {
                        ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(remesaSelect.getIdWeb(), idConductor);
                    } catch (Exception e) {
                          e.printStackTrace();
                    }
                    int macroActual = 0, macroSiguiente = 0;
                    // Example: a circle with macro 3 at order 1 and macro 5 at order 2 starts the
                    // remesa with current 3, next 5 and previous 0.
                    if (ejecucionMacrosBO.getId() == 0) {//MacroOrigen
                        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
                            if (relacionMacroCirculoBO.getOrden() == 1) {
                                macroActual = relacionMacroCirculoBO.idMacro;
                            }
                            if (relacionMacroCirculoBO.getOrden() == 2) {
                                macroSiguiente = relacionMacroCirculoBO.idMacro;
                            }
                        }
                        ejecucionMacrosBO = new EjecucionMacrosBO();
                        ejecucionMacrosBO.setIdRemesa(remesaSelect.getIdWeb());
                        ejecucionMacrosBO.setIdVehiculoConductor(idConductor);
                        ejecucionMacrosBO.setMacroActual(macroActual);
                        ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);
                        ejecucionMacrosBO.setMacroAnterior(0);
                        floatingActionButtonInferior.setVisibility(View.VISIBLE);
                        textViewMacroFuturaRemesa.setVisibility(View.VISIBLE);
                        try {
                            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {//Siguiente macro
                        macroActual = ejecucionMacrosBO.getMacroActual();
                        macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                        ejecucionMacrosBO.getMacroAnterior();
                        // A next macro of 0 means the last macro was sent. Id 1 is used only so
                        // the label lookup below has a macro, while the next button and label are
                        // hidden.
                        if (macroSiguiente == 0) {
                            macroSiguiente = 1;
                            floatingActionButtonInferior.setVisibility(View.INVISIBLE);
                            textViewMacroFuturaRemesa.setVisibility(View.INVISIBLE);
                        } else {
                            floatingActionButtonInferior.setVisibility(View.VISIBLE);
                            textViewMacroFuturaRemesa.setVisibility(View.VISIBLE);
                        }
                    }
                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    MacroBO macroBOActual = null;
                    MacroBO macroBOSiguiente = null;
                    try {
                        macroBOActual = macroBusiness.consultarMacroXid(macroActual);
                        macroBOSiguiente = macroBusiness.consultarMacroXid(macroSiguiente);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utilidades utilidadesBusqueda = new Utilidades();
                    // Icons are found by each macro's web id. The next macro's icon goes on the
                    // lower button and the current macro's icon on the centre button.
                    Drawable icono1 = utilidadesBusqueda.busquedaIconoMacro(macroBOActual.idWeb, getContext());
                    Drawable icono2 = utilidadesBusqueda.busquedaIconoMacro(macroBOSiguiente.idWeb, getContext());
                    floatingActionButtonInferior.setImageDrawable(icono2);
                    floatingActionButtonCentro.setImageDrawable(icono1);
                    textViewRemesa.setText("Remesa " + remesaSelect.getNumeroRemesa());
                    textViewMacroActualRemesa.setText(macroBOActual.nombre);
                    textViewMacroFuturaRemesa.setText(macroBOSiguiente.nombre);
                    if(recarga){
                        moverScrollView();
                    }
                    // 1 oculta el dialogo de progreso
                    utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scrolls so the remesa label's top edge sits at the top of the scroll view.
     */
    private void moverScrollView() {
        textViewRemesa.getLeft();
        int top = textViewRemesa.getTop();
        scrollView.scrollTo(0, top);
    }

    /**
     * Shown when the stored speed exceeds the configured limit. The only button records the user
     * as copilot (flag 1), which suppresses the warning until configurarVistas resets it, and
     * continues to the macro confirmation.
     */
    public void dialogoExcesoVelocidad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                dialogoEjecutarMacro();
            }
        });
        builder.create().show();
    }

    /**
     * Speed warning for additional macros. On confirmation it resumes
     * lanzarDialogoMacroAdicionalMulti with the five arguments unchanged, in the same order.
     */
    public void dialogoExcesoVelocidadAdicional(final String codigo,final String id,final Drawable icono,final int idMacroAdicional,final String nombre) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                lanzarDialogoMacroAdicionalMulti(codigo,id,icono,idMacroAdicional,nombre);
            }
        });
        builder.create().show();
    }

    /**
     * Opens the system location settings so the driver can enable a provider before sending
     * macros.
     */
    public void dialogoGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("Active la localización para enviar la macro");
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Refreshes the current location first, so the handlers below read recent coordinates.
        // Every case then closes the additional-macro menu when one exists.
        Utilidades.actualizarUbicacionActual(getActivity());
        switch (view.getId()) {
            // The lower button sends the next macro. It requires location services, then shows the
            // speed warning when the stored speed exceeds the limit and the copilot flag is 0.
            // Example: speed 45 with limit 30 and flag 0 shows the warning; with flag 1 it goes
            // straight to the confirmation.
            case R.id.floatingActionButtonInferior:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                double velocidadActual = classSharedPreferences.getVelocidadActual();
                double velocidadFire = classSharedPreferences.getVelocidadFirebase();
                int bandera = classSharedPreferences.getBandExcesoVelocidad();
                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                    return;
                }

                if (velocidadActual > velocidadFire && bandera == 0) {
                    dialogoExcesoVelocidad();
                } else {
                    dialogoEjecutarMacro();
                }
                break;
            case R.id.floatingActionIzquierdoButton:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                break;
            case R.id.floatingActionButtonDerecho:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                // The right button and the trailer button both open the trailer hitch or unhitch
                // choice.
                dialogoTrailerManualQR();
                break;
            // The centre button shows the current macro, which was already sent, so tapping it
            // only shows a toast.
            case R.id.floatingActionButtonCentro:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                Toast.makeText(getContext(), "Macro enviada anteriormente", Toast.LENGTH_SHORT).show();
                break;
            case R.id.floatingActionButtonTrailer:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoTrailerManualQR();
                break;
            case R.id.floatingActionButtonDisponible:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                break;
            case R.id.floatingActionButtonBuscar:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoBuscarDespachos();
                break;
            case R.id.floatingActioButtonQR:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoVehiculo();
                break;
            case R.id.floatingActionButtonFinalizar:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                finalizarDespacho();
                break;
        }
    }

    /**
     * Asks for a plate and checks only its length before asignarVehiculo. The default rule needs
     * exactly 6 characters; one specific client code also accepts 7. Example: ABC123 passes
     * everywhere, ABC1234 passes only for that client code. An empty or wrong plate shows a toast,
     * and the dialog closes on any press.
     */
    public void dialogoAsignarVehiculoManual(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(view);
        final EditText edtPlaca = (EditText) view.findViewById(R.id.editTextPlaca_diagAsignacion);
        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String placa = edtPlaca.getText().toString();
                if(placa.isEmpty()){
                    Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                    return;
                }
                int longuitud=placa.length();
                String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();
                    switch (codigoCliente){
                        case "COLPATRIA":
                            if(longuitud!=7 && longuitud!=6){
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        default:
                            if(longuitud!=6){
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                    }
                asignarVehiculo(placa);
            }
        });
        builder.create().show();
    }





    /**
     * Offers plate capture by camera or by manual entry. The photo option starts the camera
     * activity with PLACA as the recognition type and finishes the host activity.
     */
    public void dialogoAsignarVehiculoReconocimiento()
    {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage("Seleccione la opción a utilizar");

        builder.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ConductorBO conductorBO = new ClassSharedPreferences(getContext()).getConductor();
                String placaTrailer = conductorBO.getPlacaTrailer();
                Intent i = new Intent(activity,CamaraContenedorActivity.class);
                i.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "PLACA");
                startActivity(i);
                activity.finish();

            }
        });
        builder.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dialogoAsignarVehiculoManual();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * Sends to the server the plate to assign to the logged conductor ("SIN PLACA" hands the vehicle back).
     */
    private void asignarVehiculo(String placaCamion)
    {
        // Progress dialog that the BROADCAST_ASIGNAR_VEHICULO branch closes.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        HashMap<String, String> camposEnviar = new HashMap<>();
        camposEnviar.put(Constantes.CONDUCTOR_CEDULA,conductor.getCedula());
        camposEnviar.put(Constantes.CONDUCTOR_EMPRESA, Integer.toString( conductor.getIdEmpresa() ));
        camposEnviar.put(Constantes.CONDUCTOR_VEHICULO_ASIGNADO, placaCamion);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        try{
            // Third-party drivers use a separate endpoint. Both send the same fields and reply on
            // the same action.
            if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM"))
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculoTercero", camposEnviar, getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            else comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", camposEnviar, getContext(), "BROADCAST_ASIGNAR_VEHICULO");
        }catch (Exception e){
            // If reading the flag throws, the flag is rewritten with a value other than the
            // third-party string, and the regular endpoint is used.
            classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", camposEnviar, getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            e.printStackTrace();
        }

    }

    /**
     * With no vehicle ("0"), manual assignment opens directly. Otherwise the driver chooses to
     * change the plate or to hand the vehicle back, which sends SIN PLACA.
     */
    public void dialogoVehiculo()
    {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        String placaCamion=classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer = classSharedPreferences.getConductor().getPlacaTrailer();

        if (placaCamion.equals("0")) {
            dialogoAsignarVehiculoManual();
        }
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Tiene un vehículo asignado");
            builder.setIcon(R.mipmap.iconocamion);
            builder.setMessage("¿Desea cambiar el vehículo ó entregarlo?");

            builder.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    dialogoAsignarVehiculoManual();
                }
            });
            builder.setNegativeButton("Entregar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    asignarVehiculo("SIN PLACA");
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Checks the preconditions before the dispatch query: a vehicle and a trailer must both be
     * assigned, each tested against "0". Only then does the consult button run consultarDespacho.
     */
    public void dialogoBuscarDespachos()
    {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        String placaCamion=classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer = classSharedPreferences.getConductor().getPlacaTrailer();

        if (placaCamion.equals("0")){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
            if (placaTrailer.equals("0")){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

                builder.setTitle("Sin trailer");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

                builder.setTitle("Consultar");
                builder.setIcon(R.mipmap.lupa);
                builder.setMessage("Se consultará si existe un manifiesto asignado");

                builder.setPositiveButton("consultar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        consultarDespacho();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
    }

    /**
     * Before asking the server for a dispatch, any history row still in state 2 blocks the query
     * and offers to sync instead, so a new dispatch is not loaded over unsent macros. If that
     * check throws, the query proceeds. The query sends the driver id, plate, company and device
     * id, and procesarRespuesta handles the reply.
     */
    private void consultarDespacho()
    {
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try{
            // Macros still pending to be sent (estado 2)
            if (historicoEjecucionBusiness.consultarHistoricoXestado(2).size() > 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setCancelable(false);

                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");

                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                            sincronizarCompletaPendientes();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        // The stored dispatch is cleared before the request, so a failed query leaves no dispatch
        // stored.
        classSharedPreferences.limpiarDespachoBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        HashMap<String, String> camposEnviar = new HashMap<>();
        camposEnviar.put(Constantes.DESPACHO_ID_CONDUCTOR,Long.toString( conductorBO.idBaseDatos) );
        camposEnviar.put(Constantes.DESPACHO_PLACA,conductorBO.placaVehiculoAsignado);
        camposEnviar.put(Constantes.DESPACHO_ID_EMPRESA,Long.toString( conductorBO.idEmpresa) );
        camposEnviar.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", camposEnviar, getContext(),"BROADCAST_CONSULTAR_DESPACHO_REMESA");
    }

    public void dialogoEjecutarMacro()
    {
        // Asks the location component for a fresh position before the macro is built.
        Intent intent = new Intent("BROADCAST_UBICACION_ACTUAL");
        getActivity().sendBroadcast(intent);
        Utilidades utilidades = new Utilidades();
        // The icon is found by the next macro id, so ejecucionMacrosBO must already be set by
        // mostrarRemesa.
        Drawable d = utilidades.busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        builder.setTitle("Enviar Información");
        builder.setIcon(d);
        builder.setMessage("¿Está seguro de enviar la información ?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
                // The stop count selects the path: more than one stop uses ejecutarMacroReparto,
                // which keeps the order in preferences; otherwise ejecutarMacroEntregas runs.
                // Example: 3 stops take the multi-stop path, 0 or 1 the delivery path.
                if (sharedPreferences.getNumeroParadas() > 1) ejecutarMacroReparto();
                else ejecutarMacroEntregas();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Applies rules by the macro's number before stepping. Numbers 4, 5 and 6 step every remesa
     * together through ejecutarMacroV2Entrega, and number 6 also records the time for the later
     * wait check. Numbers 8, 9 and 10 are gated: number 8 first needs the minimum time since that
     * record, then all three need restriccionEnvioMacro to answer "ok" unless an unlock was
     * reported. Any other number steps only the selected remesa.
     */
    public void ejecutarMacroEntregas()
    {
        try{
            int macroCode =  ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroBO = new MacroBusiness(getActivity()).consultarMacroXid(macroCode);
            if (macroBO.getNumero() == 4 || macroBO.getNumero() == 5 || macroBO.getNumero() == 6)
            {
                if (macroBO.getNumero() == 6)
                {
                    Date date = new Date();
                    long timeMilli = date.getTime();
                    new ClassSharedPreferences(getContext()).setFechaEnvioSaliCargar(timeMilli);
                }
                ejecutarMacroV2Entrega();
            }
            else
                if (macroBO.getNumero() == 8 || macroBO.getNumero() == 9 || macroBO.getNumero() == 10)
                {

                    // The 30-minute wait in the message is checked by
                    // validacionTiempoEntreCargueDescargue against the time stored for number 6.
                    if (macroBO.getNumero() == 8 && !Utilidades.validacionTiempoEntreCargueDescargue(getContext())) {
                        dialogoGenerico("Alerta", "Aún no se ha cumplido un tiempo para iniciar el descargue. " +
                                "Si necesita enviar la macro debe esperar por lo menos 30 minutos desde que envío la salida del cargue", "Entendido", "", 2);
                        return;
                    }


                    // The restriction check uses the selected remesa. A non-ok answer text is
                    // shown as the restriction message, but once an unlock request is recorded
                    // (flag 1) the macro is sent anyway.
                    JSONObject jsonObject = Utilidades.restriccionEnvioMacro(getContext(), remesaSeleccionada);
                    String respuesta = jsonObject.getString("respuesta");
                    if (respuesta.equals("ok"))
                    {
                        ejecutarMacro();
                    }
                    else {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                        int bandDesbloq = classSharedPreferences.getBandReporteDesbloqueo();
                        if (bandDesbloq == 0)
                        {
                            lanzarDialogoErrorRestriccion("Restricción", respuesta);
                        }
                        else ejecutarMacro();
                    }
                }
                else
                ejecutarMacro();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void lanzarDialogoErrorRestriccion(String Titulo,String mensaje) {

        // Closes any progress dialog before the restriction dialog is shown.
        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        builder.setTitle(Titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();
                // The follow-up question is only shown for clients with constant 4000; the next
                // dialog loads its value.
                if (new ConstantesVimBusiness(getContext()).consultarConstantes("4000", codigoCliente, "1").isEmpty()) {
                    return;
                }
                lanzarDialogoErrorRestriccionPreg("Descargue", "¿Ya realizó la descarga?");
            }
        });
        AlertDialog dialog;
        dialog = builder.create();

        dialog.show();
    }

    /**
     * Asks whether unloading was done. "Si" reads the configured constant's destino text and uses
     * it as the message of the unlock dialog. The get(0) depends on the emptiness check made in
     * lanzarDialogoErrorRestriccion.
     */
    public void lanzarDialogoErrorRestriccionPreg(String Titulo,String mensaje) {

        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        builder.setTitle(Titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();
                ConstantesVIM constantesVIM = new ConstantesVimBusiness(getContext()).consultarConstantes("4000", codigoCliente, "1").get(0);

                lanzarDialogoSolicitudDesbloqueo("Solicitud desbloqueo", constantesVIM.destino);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog dialog;
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Collects a reason for unlocking a blocked macro. The radio group writes the reason into the
     * motivo field, and "Otro" also requires free text. The request is logged as macro 40 through
     * the error log, and the unlock flag is set to 1, so ejecutarMacroEntregas lets the blocked
     * macro through on the next try.
     */
    public void lanzarDialogoSolicitudDesbloqueo(String Titulo,String mensaje) {

        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogoSeleccionarImagen = inflater.inflate(R.layout.dialg_solicitud_desbloqueo, null);
        final EditText edtMensajeDesbloqueo = (EditText) dialogoSeleccionarImagen.findViewById(R.id.editText_descargue);

        RadioGroup radioGroupOpc_descargue = (RadioGroup) dialogoSeleccionarImagen.findViewById(R.id.radioGroupOpc_descargue);
        radioGroupOpc_descargue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_descargue_manifiesto) motivo = "Direccion";
                else
                    if (checkedId == R.id.rb_descargue_olvido) motivo = "Olvido";
                    else
                        if (checkedId == R.id.rb_descargue_desenganche) motivo = "Desenganche";
                        else
                            if (checkedId == R.id.rb_descargue_cancelacion) motivo = "Cancelacion";
                            else
                            if (checkedId == R.id.rb_descargue_otro) motivo = "Otro";
                            else motivo = "Sin seleccion";
            }
        });

        builder.setView(dialogoSeleccionarImagen);

        builder.setTitle(Titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (motivo.equals("Sin seleccion")){
                    Toast.makeText(getContext(), "Seleccione un motivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                String mensaje = "";
                if (motivo.equals("Otro")) {
                    mensaje = edtMensajeDesbloqueo.getText().toString();
                    if (mensaje.isEmpty()) {
                        Toast.makeText(getContext(), "Ingrese la razón", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Text sent as reason;text. Examples: "Olvido;" for a listed reason, "Otro;no
                // signal" when the driver typed a reason.
                mensaje = motivo+";"+mensaje;

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                Utilidades utilidades = new Utilidades();
                // The event time is in seconds (milliseconds divided by 1000), unlike the macro
                // sends, which use milliseconds.
                String fechaHoraActual = Long.toString(new Date().getTime()/1000);
                ConductorBO conductor  = classSharedPreferences.getConductor();
                long idConductor = conductor.getIdBaseDatos();
                String placaCamion = conductor.getPlacaVehiculoAsignado();

                // Dispatch and remesa ids come from remesaSeleccionada, so a remesa must be on
                // screen.
                long idDespacho = remesaSeleccionada.getIdDespacho();

                long remesa =  remesaSeleccionada.getIdWeb();
                String macroTexto = "0";
                String numDocumento = "0";


                double latitud= Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double longitud=Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

                // Device id, manufacturer and model come from the fields that
                // integracionAsignacionesWorker filled when the remesa was shown.
                MacrosEntrega macroEntrega = new MacrosEntrega(1000L,  numDocumento, idConductor,placaCamion
                        , 40, idDespacho, remesa, "0","0",
                        latitud,longitud,motivo,"0","",mensaje,fechaHoraActual,idDispositivoAndroid,manufacturer,modelo);
                JSONObject jsonObject = macroEntrega.jsonMacroEntrega();
                // Wraps the macro JSON in an error-log record of type 1 with app version "0" and
                // the coordinates.
                JSONObject jsonError = new JSONObject();

                try {
                    jsonError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                    jsonError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para desbloqueo");
                    jsonError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaHoraActual);
                    jsonError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObject);
                    jsonError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, "0");
                    jsonError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                    jsonError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                    Utilidades.addAdministradorError(placaCamion, idConductor, jsonError, getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Marks the unlock as reported so the restricted macro can be sent
                classSharedPreferences.setBandReporteDesbloqueo(1);
                dialogoGenerico("Desbloqueado", "Por favor termine de enviar la información", "Entendido", "", 1);

            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog dialog;
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Generic method to show a non cancelable dialog box whose buttons only close it
     * @param titulo Is dialog box title
     * @param mensaje Is dialog box message
     * @param textoBoton1  Is the "positive" button
     * @param textoBotonNegativo Is the "negative" button
     */
    private void dialogoGenerico(String titulo, String mensaje, String textoBoton1, String textoBotonNegativo,final int tipo) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        // Non-cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);

        builder.setMessage(mensaje);

        // Set up the buttons
        builder.setPositiveButton(textoBoton1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(textoBotonNegativo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog;
        dialog = builder.create();

        dialog.show();
    }



    /**
     * Steps every remesa of the dispatch together. Macro numbers 23 and 2 open their own screens
     * instead of sending. Otherwise the macro is sent, the sent macro becomes current, and the
     * macro at its order + 1 becomes next. That state is saved for the execution's remesa and then
     * for each remesa in listaRemesas. When no next macro exists, every remesa gets state 100, and
     * the finished dialog shows once no active remesa remains.
     */
    public void ejecutarMacroV2Entrega() {

        try {
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroCancelarEntrega = new MacroBusiness(getActivity()).consultarMacroXid(macroSiguiente);

            if (macroCancelarEntrega.getNumero() == 23) {
                //Macro 23: se abre la pantalla de novedad de entrega para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            if (macroCancelarEntrega.getNumero() == 2) {
                //Macro 2: se abre la pantalla de inspección del vehículo para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            // Sent before the state changes, because enviarMacroServidor records the execution's
            // next macro in the history row.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenActual = 0;
            // Example: sending macro 12 at order 4 makes ordenActual 5. The macro at order 5
            // becomes next, or 0 if none exists, which ends the remesa.
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenActual = macroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int idMacroSiguiente = 0;
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenActual) {
                    idMacroSiguiente = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOTemporal = new EjecucionMacrosBO();
            ejecucionMacrosBOTemporal.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOTemporal.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOTemporal.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOTemporal.setMacroActual(macroActual);
            ejecucionMacrosBOTemporal.setMacroSiguiente(idMacroSiguiente);
            ejecucionMacrosBOTemporal.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOTemporal);
            // The field is replaced before the loop. The loop reuses the same object, changing its
            // remesa id on each save, so afterwards ejecucionMacrosBO holds the last remesa's id.
            ejecucionMacrosBO = ejecucionMacrosBOTemporal;

            for (RemesaBO remesaBO : listaRemesas) {
                ejecucionMacrosBOTemporal.setIdRemesa(remesaBO.getIdWeb());
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOTemporal);
            }


            if (idMacroSiguiente == 0) {
                //si ya se terminaron los macros significa que se entrego la remesa y se tiene que marcar en la base de datos con el estado
                //100

                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesaBO;
                for (RemesaBO remesaLista : listaRemesas) {
                    // Each remesa is re-read from the database before its state is set to 100, so
                    // the save keeps its other stored fields.
                    remesaBO = remesaBusiness.consultarRemesaXid(remesaLista.getIdWeb());
                    if (remesaBO.size() > 0) {
                        RemesaBO remesa = remesaBO.get(0);
                        remesa.setEstado(100);
                        remesaBusiness.crearActualizarRemesaBO(remesa);
                    }
                }

                // The query uses the dispatch web id. An empty result means no active remesa
                // remains in the dispatch.
                remesaBO = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if (remesaBO.size() == 0) {
                    dialogoDespachoFinalizado();

                }
            }
            // Redraws the selected remesa with the new state and scrolls to it.
            mostrarRemesa(remesaSeleccionada, true);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same stepping as ejecutarMacroV2Entrega, but only for the execution's remesa: only that
     * execution is saved, and only that remesa gets state 100 when the macros run out.
     */
    public void ejecutarMacro() {
        try {
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroCancelarEntrega = new MacroBusiness(getActivity()).consultarMacroXid(macroSiguiente);

            if (macroCancelarEntrega.getNumero() == 23) {
                //Macro 23: se abre la pantalla de novedad de entrega para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            if (macroCancelarEntrega.getNumero() == 2) {
                //Macro 2: se abre la pantalla de inspección del vehículo para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            // Sent before the state change so the history row records the macro that was next.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenActual = 0;
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenActual = macroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int idMacroSiguiente = 0;
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenActual) {
                    idMacroSiguiente = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOTemporal = new EjecucionMacrosBO();
            ejecucionMacrosBOTemporal.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOTemporal.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOTemporal.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOTemporal.setMacroActual(macroActual);
            ejecucionMacrosBOTemporal.setMacroSiguiente(idMacroSiguiente);
            ejecucionMacrosBOTemporal.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOTemporal);
            ejecucionMacrosBO = ejecucionMacrosBOTemporal;


            // When this remesa's macros are finished, the other remesas of the dispatch are
            // checked before the finished dialog appears.
            if (idMacroSiguiente == 0) {
                //si ya se terminaron los macros significa que se entrego la remesa y se tiene que marcar en la base de datos con el estado
                //100

                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesaBO = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if (remesaBO.size() > 0) {
                    RemesaBO remesa = remesaBO.get(0);
                    remesa.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesa);
                }

                remesaBO = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if (remesaBO.size() == 0) {
                    dialogoDespachoFinalizado();

                }
            }
            mostrarRemesa(remesaSeleccionada, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-stop variant. The next order comes from the order counter in preferences rather than
     * from the sent macro's position, and the counter is saved after each step. Example: counter 2
     * gives ordenActual 3, the macro at order 3 becomes next and 3 is stored, so the following
     * send looks for order 4.
     */
    public void ejecutarMacroReparto() {
        try {

            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroCancelarEntrega = new MacroBusiness(getActivity()).consultarMacroXid(macroSiguiente);

            if (macroCancelarEntrega.getNumero() == 23) {
                //Macro 23: se abre la pantalla de novedad de entrega para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            if (macroCancelarEntrega.getNumero() == 2) {
                //Macro 2: se abre la pantalla de inspección del vehículo para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

            // The counter starts at 2 when a dispatch is loaded, matching the order of the first
            // next macro.
            int ordenActual = classSharedPreferences.getOrdenMacro() + 1;

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int idMacroSiguiente = 0;
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenActual) {
                    idMacroSiguiente = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOTemporal = new EjecucionMacrosBO();
            ejecucionMacrosBOTemporal.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOTemporal.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOTemporal.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOTemporal.setMacroActual(macroActual);
            ejecucionMacrosBOTemporal.setMacroSiguiente(idMacroSiguiente);
            ejecucionMacrosBOTemporal.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOTemporal);
            ejecucionMacrosBO = ejecucionMacrosBOTemporal;

            // Saved only after the execution is written, so a failed save leaves the counter
            // unchanged.
            classSharedPreferences.setOrdenMacro(ordenActual);


            if (idMacroSiguiente == 0) {
                //si ya se terminaron los macros significa que se entrego la remesa y se tiene que marcar en la base de datos con el estado
                //100

                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesaBO = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if (remesaBO.size() > 0) {
                    RemesaBO remesa = remesaBO.get(0);
                    remesa.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesa);
                }

                remesaBO = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if (remesaBO.size() == 0) {
                    dialogoDespachoFinalizado();

                }
            }
            mostrarRemesa(remesaSeleccionada, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable; its OK button calls finalizarDespacho, so the server closes the dispatch
     * once the driver acknowledges. The icon uses the next macro id, which is 0 when this is
     * reached from the stepping methods.
     */
    public void dialogoDespachoFinalizado() {

        Drawable icono = new Utilidades().busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        alert.setTitle("Buen Trabajo");
        alert.setCancelable(false);
        alert.setIcon(icono);
        alert.setMessage("Se finalizaron todas las remesas");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finalizarDespacho();
            }
        });

        AlertDialog alertDialog = alert.create();

        alertDialog.show();
    }

    /**
     * On "ok" it hides the finish controls, clears the stored dispatch and switches to the
     * no-dispatch layout. Any other answer shows the session error dialog.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject respuesta) {
        if (respuesta != null) {
            try {
                String respuestaSolicitud = respuesta.getString("respuesta");
                if (respuestaSolicitud.equals("ok")) {

                    floatingActionButtonFinalizar.hide();
                    textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
                    new ClassSharedPreferences(getContext()).limpiarDespachoBO();
                    constraintLayoutRemesa.setVisibility(View.GONE);
                    constraintLayoutSinRemesa.setVisibility(View.VISIBLE);

                } else {
                    lanzarErrorUsuarioLogin();
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the stored error title and message. Unlike lanzarDialogoErrorSincronizacion it does
     * not close the progress dialog, so callers reached from the receiver depend on the branch
     * having closed it.
     */
    public void lanzarDialogoConductorError() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String titulo = classSharedPreferences.getTituloDialogoError();
        String mensaje = classSharedPreferences.getMensajeDialogoError();

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        alert.setTitle(titulo);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setMessage(mensaje);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = alert.create();

        alertDialog.show();

    }

    /**
     * Relogin prompt shown when the server reports the account active on another device.
     */
    public void lanzarErrorUsuarioLogin() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        alert.setTitle("Error de usuario");
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = alert.create();

        alertDialog.show();

    }

    /**
     * Resets the stored authentication attempt counter to "0". When the driver has a tracking
     * vehicle id other than 0, it posts an empty body to the external tracking service to trigger
     * a position event. No reply action is given, and any exception is swallowed.
     */
    public void enviarDatosSyrus() {

        try {
            HashMap<String, String> mRequestBody = new HashMap<>();

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            classSharedPreferences.setIntentosAutentificacionSyrus("0");

            ConductorBO conductorBO = classSharedPreferences.getConductor();
            String idVehiculo = Integer.toString(conductorBO.idVehiculoSyrus);

            if (!idVehiculo.equals("0")) {
                new ComunicacionVolley().enviarDatosSyrus("https://terrestre.tracking-host.example/api/vehicles/" + idVehiculo + "/remote/trigger_position_event", mRequestBody, getContext(), "");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Records and sends one circle macro. It triggers the tracking position event, writes a
     * history row in state 1 for the execution's next macro, saves the send locally with state 0,
     * then posts it. The reply arrives on BROADCAST_ENVIAR_MACRO_REMESA with idMacro, idRemesa and
     * the same timestamp for procesarRespuestaMacoEnviada. Because the history row reads
     * ejecucionMacrosBO, callers must send before replacing it.
     */
    public void enviarMacroServidor(int idMacro, String accion, String resultado, long idRemesa) {

        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        //Consultar la fecha y hora
        Long fechaActualAuxiliar = new Date().getTime();
        Calendar calendar = Calendar.getInstance();

        //A qui se guarda el Macro enviado que esta pendiente de envido al servidor para despues dibujarlo en el Circular

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(fechaActualAuxiliar);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            // The row starts as sent (state 1). A failed reply later changes it to 2.
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //Estas variables seran utilizadas para enviar al servidor los datos a guardar
            long idBaseDatos = conductorBO.getIdBaseDatos();
            String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(fechaActualAuxiliar);
            String fechaEnvio = Long.toString(fechaActualAuxiliar);
            String observaciones = resultado;
            int estado = 0;
            // The dispatch id comes from the stored driver, set when the dispatch reply was
            // processed.
            long idDespachoActual = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();

            Double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            Double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            //crear el objeto para ser guardado en la base de datos localmente
            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0L, idBaseDatos, placaVehiculoAsignado, idMacro, accion, fechaEvento, fechaEnvio, observaciones, estado, idDespachoActual, idDispositivoAndroid, latitud, longitud, idRemesa);

            //Guardar el objeto en la base de datos local
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            // Saved locally before posting, so sincronizarMacrosPendientes can find it again by
            // macro, remesa and date if the post fails.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            HashMap<String, String> mRequestBody = new HashMap<>();

            mRequestBody.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            mRequestBody.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            mRequestBody.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            mRequestBody.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            mRequestBody.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            mRequestBody.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            mRequestBody.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            mRequestBody.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            mRequestBody.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            mRequestBody.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            mRequestBody.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            mRequestBody.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            mRequestBody.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            new ComunicacionVolley().enviarMacroRemesa("api/Macros/EnviarMacro", mRequestBody, getContext(), "BROADCAST_ENVIAR_MACRO_REMESA", idMacro, idRemesa, fechaActualAuxiliar);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves an execution with the given macros on the UI thread, then writes a history row for the
     * current macro in state 2, the state the sync methods pick up for resending.
     */
    private void actualizarEjecucionMacro(long idRemesa, long idVehiculoConductor, long idRelacionMacroCirculo, int macroActual, int macroAnterior, int macroSiguiente) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Guarda la ejecución del macro y su histórico con estado 2
                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(idRemesa);
                ejecucionMacrosBOAux.setIdVehiculoConductor(idVehiculoConductor);
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(idRelacionMacroCirculo);
                ejecucionMacrosBOAux.setMacroActual(macroActual);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguiente);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

                try {
                    ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux); //Guardar en la tabla de la ejecución de los macros
                    EjecucionMacrosBO ejecucionMacrosBOConsultado = ejecucionMacrosBusiness.consultarEjecucion(idRemesa, idVehiculoConductor);
                    long idEjecucionMacro = ejecucionMacrosBOConsultado.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();

                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
                historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
                historicoEjecucionMacrosBO.setIdVehiculoConductor(idVehiculoConductor);
                historicoEjecucionMacrosBO.setMacro(macroActual);
                historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
                historicoEjecucionMacrosBO.setEstado(2);

                HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
                try {
                    historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
                    //Despues de guardado debo de consultarlo
                    HistoricoEjecucionMacrosBO historicoEjecucionMacrosBOConsultado = historicoEjecucionBusiness.consultarHistoricoXestado(2).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }




    /**
     * Builds the circular menu of additional macros on the left button. The circle id comes from
     * preferences and is 0 if unreadable. With no additional macros, no menu is built and
     * rightLowerMenu keeps its value. More than 3 macros use the small button size and margin;
     * otherwise the regular ones. The switch handles 1 to 6 macros, and each icon opens
     * lanzarDialogoMacroAdicionalMulti for its macro.
     */
    public void macrosAdicionales() {
        //consulta los macros adicionales del circulo actual y le asigna el icono a cada boton

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        int idCirculo = 0;
        try{
            idCirculo = Integer.parseInt(classSharedPreferences.getCirculoActual());
        }
        catch (Exception e){

        }

        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        List<RelacionMacroCirculoBO> ListaRelacionMacroCirculoEntity = new ArrayList<>();
        try {
            ListaRelacionMacroCirculoEntity = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (ListaRelacionMacroCirculoEntity.size() > 0){
            HashMap<String, String> macros = new HashMap<>();
            macros = aplicationClass.macrosAdicionales;
            int totalAdicionales = ListaRelacionMacroCirculoEntity.size();
            SubActionButton.Builder itemBuilder;
            itemBuilder = new SubActionButton.Builder(getActivity());
            itemBuilder.setTheme(0);
            int tamano_boton = 0;
            int tamano_boton_minimo = 0;
            if (totalAdicionales > 3){
                tamano_boton = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                tamano_boton_minimo = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
            }
            else if(totalAdicionales > 5){
                tamano_boton = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                tamano_boton_minimo = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }
            else {
                tamano_boton = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
                tamano_boton_minimo = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }
            // One builder is reused for every sub-button. Its content view is changed before each
            // build call.
            SubActionButton.Builder itemPrincipal = new SubActionButton.Builder(getActivity());
            itemPrincipal.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));
            //parámetros de bóton interno
            FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            blueContentParams.setMargins(tamano_boton_minimo, tamano_boton_minimo, tamano_boton_minimo, tamano_boton_minimo);
            itemPrincipal.setLayoutParams(blueContentParams);
            //parámetros del botón principal
            FrameLayout.LayoutParams blueSubActionBtnParams = new FrameLayout.LayoutParams(tamano_boton, tamano_boton);
            itemPrincipal.setLayoutParams(blueSubActionBtnParams);

            ImageView itemIcon = new ImageView(getContext());
            itemIcon.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            // The left button gets the road icon whenever the circle has additional macros.
            floatingActionButtonIzquierda.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            ImageView itemIcon1 = new ImageView(getContext());
            ImageView itemIcon2 = new ImageView(getContext());
            ImageView itemIcon3 = new ImageView(getContext());
            ImageView itemIcon4 = new ImageView(getContext());
            ImageView itemIcon5 = new ImageView(getContext());

            MacroBusiness macroBusiness = new MacroBusiness(getContext());
            MacroBO macro1;
            MacroBO macro2;
            MacroBO macro3;
            MacroBO macro4;
            MacroBO macro5;
            Drawable imagen1 = null;
            Drawable imagen2 = null;
            Drawable imagen3 = null;
            Drawable imagen4 = null;
            Drawable imagen5 = null;
            Utilidades utilidades= new Utilidades();
            // Each case looks up the macros and icons by the relations' macro ids, builds the menu
            // spanning 70 to -70 degrees, and gives each icon a listener. Any lookup failure
            // inside a case skips that whole menu without a message.
            switch (totalAdicionales) {
                case 1:
                    try {
                         macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                         imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        // Final copies let the anonymous listener capture the macro and its icon.
                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                    } catch (Exception e) {
                    }

                    break;
                case 2:
                    try {
                         macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                         imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                         macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                         imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                        imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                        imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                        imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);
                        itemIcon2.setImageDrawable(imagen3);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2,finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                        Drawable finalImagen3 = imagen3;
                        MacroBO finalMacro3 = macro3;
                        itemIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                            }
                        });

                    }catch(Exception e){}

                    break;
                    case 4:
                        try{
                             macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                             imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                             macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                             imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                             macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                             imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                             macro4= macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(3).idMacro);
                             imagen4 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(3).idMacro,getContext());
                            itemIcon.setImageDrawable(imagen1);
                            itemIcon1.setImageDrawable(imagen2);
                            itemIcon2.setImageDrawable(imagen3);
                            itemIcon3.setImageDrawable(imagen4);

                            rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon3).build())
                                    .setStartAngle(70)
                                    .setEndAngle(-70)
                                    .attachTo(floatingActionButtonIzquierda)
                                    .build();

                            Drawable finalImagen = imagen1;
                            MacroBO finalMacro = macro1;
                            itemIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                                }
                            });

                            Drawable finalImagen2 = imagen2;
                            MacroBO finalMacro2 = macro2;
                            itemIcon1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                                }
                            });

                            Drawable finalImagen3 = imagen3;
                            MacroBO finalMacro3 = macro3;
                            itemIcon2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                                }
                            });

                            Drawable finalImagen4 = imagen4;
                            MacroBO finalMacro4 = macro4;
                            itemIcon3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro4.nombre, "¿Desea enviar la macro?", finalImagen4, finalMacro4.idWeb,finalMacro4.descripcion);

                                }
                            });
                        }catch(Exception e){}
                    break;
                case 5:
                    try {
                        macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                        imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                        imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                        imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                        macro4 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(3).idMacro);
                        imagen4 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(3).idMacro,getContext());
                        macro5 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(4).idMacro);
                        imagen5 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(4).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);
                        itemIcon2.setImageDrawable(imagen3);
                        itemIcon3.setImageDrawable(imagen4);
                        itemIcon4.setImageDrawable(imagen5);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon3).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon4).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                        Drawable finalImagen3 = imagen3;
                        MacroBO finalMacro3 = macro3;
                        itemIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                            }
                        });

                        Drawable finalImagen4 = imagen4;
                        MacroBO finalMacro4 = macro4;
                        itemIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro4.nombre, "¿Desea enviar la macro?", finalImagen4, finalMacro4.idWeb,finalMacro4.descripcion);

                            }
                        });

                        Drawable finalImagen5 = imagen5;
                        MacroBO finalMacro5 = macro5;
                        itemIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro5.nombre, "¿Desea enviar la macro?", finalImagen5, finalMacro5.idWeb,finalMacro5.descripcion);

                            }
                        });
                    }catch(Exception e){}
                    break;
                case 6:
                    try {
                        macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                        imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                        imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                        imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                        macro4 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(3).idMacro);
                        imagen4 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(3).idMacro,getContext());
                        macro5 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(4).idMacro);
                        imagen5 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(4).idMacro,getContext());
                        MacroBO macro6 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(5).idMacro);
                        Drawable imagen6 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(5).idMacro,getContext());

                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);
                        itemIcon2.setImageDrawable(imagen3);
                        itemIcon3.setImageDrawable(imagen4);
                        itemIcon4.setImageDrawable(imagen5);
                        itemIcon5.setImageDrawable(imagen6);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon3).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon4).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon5).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                        Drawable finalImagen3 = imagen3;
                        MacroBO finalMacro3 = macro3;
                        itemIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                            }
                        });

                        Drawable finalImagen4 = imagen4;
                        MacroBO finalMacro4 = macro4;
                        itemIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro4.nombre, "¿Desea enviar la macro?", finalImagen4, finalMacro4.idWeb,finalMacro4.descripcion);

                            }
                        });

                        Drawable finalImagen5 = imagen5;
                        MacroBO finalMacro5 = macro5;
                        itemIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro5.nombre, "¿Desea enviar la macro?", finalImagen5, finalMacro5.idWeb,finalMacro5.descripcion);

                            }
                        });

                        Drawable finalImagen6 = imagen6;
                        MacroBO finalMacro6 = macro6;
                        itemIcon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro6.nombre, "¿Desea enviar la macro?", finalImagen6, finalMacro6.idWeb,finalMacro6.descripcion);

                            }
                        });
                    }catch(Exception e){}
                    break;
            }
        }
    }



    //Indica si el GPS o la red de localizacion estan habilitados
    public boolean isLocationServiceEnabled() {
        // Returns true when either the GPS or the network provider is enabled. A provider query
        // that throws counts as disabled.
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch (Exception ex){}
        try {network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch (Exception ex){}
        if(gps_enabled||network_enabled)
            return true;
        return false;
    }
    /**
     * Confirms an additional macro and opens the screen that handles it. Macros 11, 15 and 16 are
     * logged through the error log with the active assignment and delivery, then open the
     * multifunction screen with multifunction id 24, the resume-trip title and the macro as the
     * photo macro. Macro 22 opens the expense screen. Any other macro opens the multifunction
     * screen with its own id and its database name, or the default name if the lookup fails.
     */
    public void lanzarDialogoMacroAdicionalMulti(String titulo, final String mensaje,
                                                 Drawable icono, final int idMacroActual, String descripcion) {
        MacroBusiness mb=new MacroBusiness(getActivity());
        String nombreMacro="LogiVIM";
        try {
            MacroBO microEnDB=mb.consultarMacroXid(idMacroActual);
            nombreMacro=microEnDB.getNombre();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalNombreMacro = nombreMacro;
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(icono);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ClassSharedPreferences sharedPreferences=new ClassSharedPreferences(getContext());
                ConductorBO conductorBO=sharedPreferences.getConductor();
                long idConductorTemp = conductorBO.getIdBaseDatos();
                final String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();//Extraemos la placa del vehiculo asignado al conductor
                // The event time is in seconds.
                String fechaCalendario = Long.toString(new Date().getTime() / 1000L);
                double latitudActual = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
                double longitudActual = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
                String versionApp = "0";
                // Version name of the installed package; it stays "0" if the lookup fails.
                try {versionApp = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;}
                catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
                switch (idMacroActual){
                    case 11:
                        // Reads asignacionActiva and entregaActiva, which
                        // integracionAsignacionesWorker sets when a remesa is shown.
                        MacrosEntrega macrosEntregaTemp=new MacrosEntrega(1000L, asignacionActiva.getOrden(),
                                idConductorTemp, placaVehiculo,
                                11,
                                asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(),
                                entregaActiva.getNumero(),
                                latitudActual, longitudActual,
                                "", versionApp,
                                "", "",
                                fechaCalendario, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject datosMacro = macrosEntregaTemp.jsonMacroEntrega();//Extraemos el json con los datos de la macro
                        //Agregamos la macro al administrador de errores
                        JSONObject datosMacroAdmiError = new JSONObject();
                        try {
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para retomar viaje");
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaCalendario);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosMacro);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductorTemp, datosMacroAdmiError,getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These preferences tell the multifunction screen which flow, title and
                        // photo macro to use. Finishing the host activity leaves it in charge.
                        sharedPreferences.setIdMacroMultifuncional(24);
                        sharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        sharedPreferences.setIdMacroFotografica(11);
                        Intent lanzarMacro = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro);
                        activity.finish();
                        break;
                    case 15:
                        MacrosEntrega macrosEntregaTemp3=new MacrosEntrega(1000L, asignacionActiva.getOrden(),
                                idConductorTemp, placaVehiculo,
                                15,
                                asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(),
                                entregaActiva.getNumero(),
                                latitudActual, longitudActual,
                                "", versionApp,
                                "", "",
                                fechaCalendario, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject datosMacro2 = macrosEntregaTemp3.jsonMacroEntrega();//Extraemos el json con los datos de la macro
                        //Agregamos la macro al administrador de errores
                        JSONObject datosMacroAdmiError2 = new JSONObject();
                        try {
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para retomar viaje");
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaCalendario);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosMacro2);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductorTemp, datosMacroAdmiError2,getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sharedPreferences.setIdMacroMultifuncional(24);
                        sharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        sharedPreferences.setIdMacroFotografica(15);
                        Intent lanzarMacro2 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro2);
                        activity.finish();
                        break;
                    case 16:
                        MacrosEntrega macrosEntregaTemp2=new MacrosEntrega(1000L, asignacionActiva.getOrden(),
                                idConductorTemp, placaVehiculo,
                                16,
                                asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(),
                                entregaActiva.getNumero(),
                                latitudActual, longitudActual,
                                "", versionApp,
                                "", "",
                                fechaCalendario, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject datosMacro3 = macrosEntregaTemp2.jsonMacroEntrega();//Extraemos el json con los datos de la macro
                        //Agregamos la macro al administrador de errores
                        JSONObject datosMacroAdmiError3 = new JSONObject();
                        try {
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para retomar viaje");
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaCalendario);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosMacro3);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductorTemp, datosMacroAdmiError3,getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sharedPreferences.setIdMacroMultifuncional(24);
                        sharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        sharedPreferences.setIdMacroFotografica(16);
                        Intent lanzarMacro3 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro3);
                        activity.finish();
                        break;
                    case 22:
                        // The expense screen starts with third-party id 0.
                        sharedPreferences.setIdTerceroGasto(0L);
                        Intent relacionGasto = new Intent(activity, RelacionGastoActivity.class);
                        activity.startActivity(relacionGasto);
                        activity.finish();
                        break;
                    default:
                        // Other macros pass their own id and database name, so the multifunction
                        // screen shows the chosen macro.
                        ClassSharedPreferences editor=new ClassSharedPreferences(getContext());
                        editor.setIdMacroMultifuncional(idMacroActual);
                        editor.setTituloMacroMultifuncional(finalNombreMacro);
                        Intent lanzarMacro1 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro1);
                        activity.finish();
                        break;
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Cancelamos la operacion
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    /**
     * Sends an additional macro from this screen. After a location broadcast, it requires location
     * services and passes the speed check; confirming the speed warning continues with
     * lanzarDialogoMacroAdicionalMulti, not this method. Numbers 20 and 21 show a message box that
     * must not be empty. Numbers 27, 28 and 22 open dialogoMacrosGenerales. Any other number is
     * sent after a plain confirmation.
     */
    public void lanzarDialogoMacroAdicionalV2(String titulo, final String mensaje,
                                                  Drawable icono, final int idMacroActual, String descripcion) {

        //Se envia una transmision para actualizar la ubicacion al momento de enviar la macro
        Intent broadcastUbicacion = new Intent("BROADCAST_UBICACION_ACTUAL");
        getActivity().sendBroadcast(broadcastUbicacion);
        ClassSharedPreferences sharedPreferences=new ClassSharedPreferences(getContext());
        if(!isLocationServiceEnabled()){
            dialogoGPS();
            return;
        }
        double velocidadVehiculo=sharedPreferences.getVelocidadActual();
        double velocidadesFirebase= sharedPreferences.getVelocidadFirebase();
        int bandExcesoVelocidad=sharedPreferences.getBandExcesoVelocidad();
        //Con exceso de velocidad se muestra el dialogo de exceso en lugar de enviar la macro
        if(velocidadVehiculo>velocidadesFirebase && bandExcesoVelocidad==0) {
            dialogoExcesoVelocidadAdicional(titulo, mensaje, icono, idMacroActual, descripcion);
            return;
        }
        MacroBusiness mb=new MacroBusiness(getActivity());
        MacroBO mBo=null;
        try {
            mBo=mb.consultarMacroXid(idMacroActual);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The macro number, not the id, selects the dialog, so the lookup above must succeed.
        if(mBo.getNumero()==20||mBo.getNumero()==21){
            sharedPreferences.getConductor();
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.yourDialog);
            LayoutInflater inflater=getLayoutInflater();
            View time=inflater.inflate(R.layout.dialogo_macro_adicional, null);
            builder.setView(time);
            final EditText edtObservacion=(EditText)time.findViewById(R.id.editTextMensaje_diagMacroAdi);
            TextView txtDescripcion=(TextView)time.findViewById(R.id.textViewDescripcion_diagMacro);
            txtDescripcion.setText(descripcion);
            builder.setTitle(titulo);
            builder.setIcon(icono);
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String valorEditext=edtObservacion.getText().toString();
                    MacroBusiness mb=new MacroBusiness(getActivity());
                    MacroBO mBoConfirmacion=null;
                    try {
                        mBoConfirmacion=mb.consultarMacroXid(idMacroActual);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mBoConfirmacion.getNumero() == 20 || mBoConfirmacion.getNumero() == 21||mBoConfirmacion.getNumero() == 22) {
                        // An empty message shows a toast and reopens this flow. A filled one is
                        // sent as chat text and as the macro message, then the keyboard is hidden.
                        if (valorEditext.isEmpty()) {
                            Toast toast = Toast.makeText(getActivity(), "El mensaje es obligatorio", Toast.LENGTH_SHORT);
                            toast.show();
                            lanzarDialogoMacroAdicionalV2(titulo, "¿Desea enviar la macro?", icono, idMacroActual, descripcion);
                        } else {
                            enviarMensaje("Envio macro " + mBoConfirmacion.getNombre() + " con el siguiente mensaje: " + valorEditext);
                            enviarMacroAdicionalServidor(idMacroActual, valorEditext, "",remesaSeleccionada.getIdWeb());
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtObservacion.getWindowToken(), 0);
                        }
                    } else {
                        enviarMacroAdicionalServidor(idMacroActual, valorEditext, "",remesaSeleccionada.getIdWeb());
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Cancelamos la operacion
                }
            });
            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else if(mBo.getNumero()==27||mBo.getNumero()==28||mBo.getNumero()==22) {
            dialogoMacrosGenerales(titulo, mensaje,mBo,idMacroActual);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle(titulo);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(mensaje);
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    enviarMacroAdicionalServidor(idMacroActual, "", "",remesaSeleccionada.getIdWeb());
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Cancelamos la operacion
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }



    /**
     * Sends an additional macro outside the circle order, without changing ejecucionMacrosBO. It
     * writes a history row in state 1, triggers the tracking event, saves the send locally and
     * posts it on BROADCAST_ENVIAR_MACRO_REMESA. The history row takes its remesa and
     * vehicle-driver from ejecucionMacrosBO, while the send uses the idRemesa argument. After
     * posting, macro numbers 11, 15 and 16 open the resume-trip screen.
     */
    private void enviarMacroAdicionalServidor(int idMacro, String mensaje, String observaciones, long idRemesa){
        ////// Reporte macros //////
        Long isoDate = new Date().getTime();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();

        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio(isoDate);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

     /////// Se envía la información al sistema SYRUS ///////
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences_ = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences_.getConductor();
        try {
            long idConductor = conductor.getIdBaseDatos();
            String placaVehiculoAsignado = conductor.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(isoDate);
            String fechaEnvio = Long.toString(isoDate);
            long idDespacho = conductor.getIdDespachoActual();
            String idDispositivoAndroid = conductor.getIdDispositivoAndroid();
            double latitudLocalizacion = Double.parseDouble(classSharedPreferences_.getLatitudLocalizacion());
            double longitudLocalizacion = Double.parseDouble(classSharedPreferences_.getLongitudLocalizacion());

            // The mensaje argument goes into the message field; observaciones carries the third
            // argument, and the local state starts at 0.
            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0,0,idConductor,placaVehiculoAsignado,idMacro,mensaje,fechaEvento,fechaEnvio,observaciones,0,idDespacho,idDispositivoAndroid,latitudLocalizacion,longitudLocalizacion,idRemesa);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());

                envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

                HashMap<String, String> datosEnvioMacro = new HashMap<String, String>();
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

                ComunicacionVolley enviarEnvioMacro = new ComunicacionVolley();
                // The same timestamp is passed back with the reply so procesarRespuestaMacoEnviada
                // can update the history row.
                enviarEnvioMacro.enviarMacroRemesa("api/Macros/EnviarMacro", datosEnvioMacro,getContext(),"BROADCAST_ENVIAR_MACRO_REMESA", idMacro, idRemesa, isoDate);

                //Abre un activity identificando el tipo de macro para activar un proceso determinado
                MacroBusiness macroBusiness = new MacroBusiness(getActivity());
                MacroBO macroBO = macroBusiness.consultarMacroXid(idMacro);

                // The remesa, macro and process 5 are stored before the resume-trip screen opens,
                // so that screen knows what to continue.
                if (macroBO.getNumero() == 15){ // Proceso RetomarViaje

                    classSharedPreferences_.setIdRemesaSeleccionada(Long.toString(idRemesa));
                    classSharedPreferences_.setIdMacroAdicionalRetomarViaje(idMacro);
                    classSharedPreferences_.setProcesoPrincipal(Integer.toString(5));
                    Intent intentRetomarViaje = new Intent(getActivity(), RetomarViajeActivity.class);
                    startActivity(intentRetomarViaje);
                    activity.finish();
                }
                if (macroBO.getNumero() == 11){ // Proceso RetomarViaje

                    classSharedPreferences_.setIdRemesaSeleccionada(Long.toString(idRemesa));
                    classSharedPreferences_.setIdMacroAdicionalRetomarViaje(idMacro);
                    classSharedPreferences_.setProcesoPrincipal(Integer.toString(5));
                    Intent intentRetomarViaje = new Intent(getActivity(), RetomarViajeActivity.class);
                    startActivity(intentRetomarViaje);
                    activity.finish();
                }

                if (macroBO.getNumero() == 16){ // Proceso RetomarViaje

                    classSharedPreferences_.setIdRemesaSeleccionada(Long.toString(idRemesa));
                    classSharedPreferences_.setIdMacroAdicionalRetomarViaje(idMacro);
                    classSharedPreferences_.setProcesoPrincipal(Integer.toString(5));
                    Intent intentRetomarViaje = new Intent(getActivity(), RetomarViajeActivity.class);
                    startActivity(intentRetomarViaje);
                    activity.finish();
                }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects details for three macro numbers, each with its own layout. Number 22 needs an
     * amount and a description and sends amount;description, with semicolons in the description
     * replaced by commas. Example: 50000 and "toll; extra" become "50000;toll, extra". Numbers 27
     * and 28 send the checked option's text, or "Otro: " plus free text. A missing field reopens
     * the dialog with a toast.
     */
    private void dialogoMacrosGenerales(String titulo, String mensaje, MacroBO macroBO, int idMacroActual){

        if(macroBO.getNumero() == 22){ //Macro sobrecosto
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            View viewDialogoMacroSobreCosto1 = getLayoutInflater().inflate(R.layout.dialogo_macro_sobrecosto, null);
            builder1.setView(viewDialogoMacroSobreCosto1);
            builder1.setTitle(titulo);
            builder1.setIcon(android.R.drawable.ic_dialog_alert);
            final EditText editTextValor_diaSobrecosto = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextValor_diaSobrecosto);
            final EditText editTextdescripcion_diaSobrecosto = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextdescripcion_diaSobrecosto);
            builder1.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (editTextValor_diaSobrecosto.getText().toString().isEmpty()) {
                        dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                        Toast.makeText(getActivity(), "Ingrese el valor del sobrecosto ", Toast.LENGTH_SHORT).show();
                    } else {
                        if (editTextdescripcion_diaSobrecosto.getText().toString().isEmpty()) {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la descripción del sobrecosto ", Toast.LENGTH_SHORT).show();
                        } else {

                            String valor = editTextValor_diaSobrecosto.getText().toString();
                            // Semicolons are replaced because the sent text uses ";" to separate
                            // the amount from the description.
                            String observación = editTextdescripcion_diaSobrecosto.getText().toString().replace(";", ",");
                            enviarMacroAdicionalServidor(idMacroActual,valor+";"+observación,"",remesaSeleccionada.getIdWeb());

                            //Se registra el mensaje enviado en el log Local
                            enviarMensaje("Envio macro "+ macroBO.getNombre() + " con el siguiente mensaje: "+ valor+";"+observación );

                            //Cerrar teclado al darle click en enviar novedad
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextdescripcion_diaSobrecosto.getWindowToken(), 0);
                        }
                    }
                }
            });
            final AlertDialog dialogo1 = builder1.create();
            dialogo1.show();
            // Clearing these flags lets the EditTexts inside the AlertDialog take focus and bring
            // up the soft keyboard.
            dialogo1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if(macroBO.getNumero() == 27) { //Macro adicional transito

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            View viewDialogoMacroSobreCosto1 = getLayoutInflater().inflate(R.layout.dialogo_macro_transito_gen, null);
            builder1.setView(viewDialogoMacroSobreCosto1);
            builder1.setTitle(titulo);
            builder1.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroupNovTransi_dial = (RadioGroup) viewDialogoMacroSobreCosto1.findViewById(R.id.radioGroupNovTransi_dial);
            final EditText editTextOtroTransito_dial = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextOtroTransito_dial);

            builder1.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String novedadEnviar = "";

                    // getCheckedRadioButtonId returns -1 when nothing is checked, which lands in
                    // the final else and its toast.
                    int opcionSeleccionada = radioGroupNovTransi_dial.getCheckedRadioButtonId();
                    if (opcionSeleccionada == R.id.radioButtonAccidente_dial) {
                        novedadEnviar =  "Accidente";
                    } else if (opcionSeleccionada == R.id.radioButtonAccidenteVia_dial) {
                        novedadEnviar =  "Accidente en la vía";
                    } else if (opcionSeleccionada == R.id.radioButtonDerrumbe_dial) {
                        novedadEnviar =  "Derrumbe";
                    } else if (opcionSeleccionada == R.id.radioButtonorden_dial) {
                        novedadEnviar =  "Orden público";
                    } else if (opcionSeleccionada == R.id.radioButtonreten_dial) {
                        novedadEnviar =  "Reten";
                    } else if (opcionSeleccionada == R.id.radioButtonOtroTransi_dial) {

                        if (editTextOtroTransito_dial.getText().toString().isEmpty()) {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            String observación = editTextOtroTransito_dial.getText().toString();
                            novedadEnviar = "Otro: " + observación;

                            //Cerrar teclado al darle click en enviar informacion
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextOtroTransito_dial.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual,novedadEnviar,"",remesaSeleccionada.getIdWeb());
                }
            });
            builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialogo1 = builder1.create();
            dialogo1.show();
            dialogo1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if(macroBO.getNumero() == 28) { //Macro adicional parada

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            View viewDialogoMacroSobreCosto1 = getLayoutInflater().inflate(R.layout.dialogo_macro_adicional_gen, null);
            builder1.setView(viewDialogoMacroSobreCosto1);
            builder1.setTitle(titulo);
            builder1.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroupNovedadParada_dial = (RadioGroup) viewDialogoMacroSobreCosto1.findViewById(R.id.radioGroupNovParada_dial);
            final EditText editTextOtroNovedadParada_dial = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextOtroNovedadParada_dial);

            builder1.setPositiveButton("Enviar Información", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String novedadEnviar = "";

                    // Same selection pattern as the transit dialog, with the stop options of this
                    // layout.
                    int opcionSeleccionada = radioGroupNovedadParada_dial.getCheckedRadioButtonId();
                    if (opcionSeleccionada == R.id.radioButtonDormir_dial) {
                        novedadEnviar =  "Dormir";
                    } else if (opcionSeleccionada == R.id.radioButtonComer_dial) {
                        novedadEnviar =  "Comer";
                    } else if (opcionSeleccionada == R.id.radioButtonTanqueo_dial) {
                        novedadEnviar =  "Tanqueo";
                    } else if (opcionSeleccionada == R.id.radioButtonPeaje_dial) {
                        novedadEnviar =  "Puesto de control - Peaje";
                    } else if (opcionSeleccionada == R.id.radioButtonCajero_dial) {
                        novedadEnviar =  "Cajero";
                    } else if (opcionSeleccionada == R.id.radioButtonOtroParada_dial) {

                        if (editTextOtroNovedadParada_dial.getText().toString().isEmpty()) {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            String observación = editTextOtroNovedadParada_dial.getText().toString();
                            novedadEnviar = "Otro: " + observación;

                            //Cerrar teclado al darle click en enviar informacion
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextOtroNovedadParada_dial.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual,novedadEnviar,"",remesaSeleccionada.getIdWeb());
                }
            });
            builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialogo1 = builder1.create();
            dialogo1.show();
            dialogo1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Closes the dispatch on the server. It hides the finish button, shows the finishing label and
     * a progress dialog, resets the manifest GPS flag, then picks the endpoint by a preference
     * flag. Flag 1 sends a JSON body to finalizarDespachoApi; any other value sends form fields to
     * the dispatch finish endpoint. Both replies arrive as BROADCAST_FINALIZAR_DESPACHO_REMESA.
     */
    private void finalizarDespacho(){

        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.VISIBLE);

        progressDialog = new Utilidades().manejoDialogoProgreso(2,activity,null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        // The dispatch id is read as the stored text, so it is sent exactly as procesarRespuesta
        // saved it.
        String despachoActual = classSharedPreferences.getDespachoActual();

        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        if(classSharedPreferences.getBandDescargueLogivim() == 1){

            JSONObject jsonFinalizar = new JSONObject();
            try {

                jsonFinalizar.put("idConductor", conductorBO.getIdBaseDatos());
                jsonFinalizar.put("idDespacho", despachoActual);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ComunicacionVolley finalizar = new ComunicacionVolley();
            finalizar.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", jsonFinalizar ,getContext(),"BROADCAST_FINALIZAR_DESPACHO_REMESA");

        }else {

            HashMap<String,String> datosDespacho = new HashMap<String,String>();
            datosDespacho.put(Constantes.DESPACHO_ID, despachoActual);
            datosDespacho.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
            datosDespacho.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            datosDespacho.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley finalizarDespacho = new ComunicacionVolley();
            finalizarDespacho.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", datosDespacho,getContext(),"BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }
    }

    public void dialogoTrailerManualQR(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // The photo, manual or QR choice appears only when the flag equals "TERCERO_LOGIVIM"; in every
        // other case the manual flow opens directly. A null flag would throw here.
        if(classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){

            // Photo starts the camera activity with TRAILER as the recognition type and finishes
            // the host activity. Manual opens the plate dialog, and QR opens the QR reader through
            // Utilidades.
            AlertDialog.Builder builderTrailer = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderTrailer.setTitle("Trailer");
            builderTrailer.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderTrailer.setMessage("Seleccione la opción a utilizar");

            builderTrailer.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    String placaTrailerActual = classSharedPreferences.getConductor().getPlacaTrailer();

                    Intent intentCamaraTrailer = new Intent(activity, CamaraContenedorActivity.class);
                    intentCamaraTrailer.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                    startActivity(intentCamaraTrailer);
                    activity.finish();

                }
            });
            builderTrailer.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lanzarAsignarTrailerManual();
                }
            });
            builderTrailer.setNeutralButton("QR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new Utilidades().abrirTrailerQR(activity);
                }
            });
            AlertDialog alert = builderTrailer.create();
            alert.show();

        }else {

            lanzarAsignarTrailerManual();
        }
    }

    /**
     * Hitches or unhitches depending on the stored trailer. With "0" it asks for a plate and calls
     * asignarTrailer; an empty entry only shows a toast. With a plate, it offers to unhitch that
     * trailer through desengacharTrailer.
     */
    public void lanzarAsignarTrailerManual(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaTrailerActual = classSharedPreferences.getConductor().getPlacaTrailer();

        if(placaTrailerActual.equals("0")){

            AlertDialog.Builder builderAutorizacion = new AlertDialog.Builder(getContext(), R.style.yourDialog);
            View viewAutorizacion = getLayoutInflater().inflate(R.layout.dialogo_trailer, null);
            builderAutorizacion.setView(viewAutorizacion);
            final EditText editTextPlaca = (EditText) viewAutorizacion.findViewById(R.id.editTextPlaca_diagTrailer);
            builderAutorizacion.setTitle("Enganchar trailer");
            builderAutorizacion.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderAutorizacion.setMessage("Ingrese la placa del trailer a enganchar");
            builderAutorizacion.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String placaTrailer = editTextPlaca.getText().toString();

                    if(placaTrailer.isEmpty()){
                        Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();

                    }else {

                        asignarTrailer(placaTrailer);
                    }
                }
            });
            builderAutorizacion.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builderAutorizacion.create();
            alert.show();

        }else {

            AlertDialog.Builder builderTrailer = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderTrailer.setTitle("Desenganchar trailer");
            builderTrailer.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderTrailer.setMessage("Desea desenganchar el trailer de placa "+placaTrailerActual);

            builderTrailer.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    desengacharTrailer();
                }
            });
            builderTrailer.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builderTrailer.create();
            alert.show();
        }
    }


    //region Atributos

    //endregion


    /**
     * Desengancha el tráiler del conductor
     */
    private void desengacharTrailer() {
        // Reads the dispatch id, driver, device and last stored coordinates that both unhitch
        // paths need.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String despachoActual = classSharedPreferences.getDespachoActual();

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placa = conductorBO.getPlacaTrailer();
        String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        // Empty or missing dispatch text counts as 0, which skips the national-route validation.
        long despacho = (despachoActual != null && !despachoActual.equals("")) ? Long.parseLong(despachoActual) : 0;

        if (despacho > 0) {
            // Obtiene la configuración para el desenganche
            boolean bandDesenganchExtra = false;
            try {
                // If the company setting cannot be read, the flag stays false and the regular
                // unhitch runs.
                bandDesenganchExtra = ConfiguracionesEmpresas.bandDesengancheRutaNacional(getContext()).getBoolean("bandRespuesta");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(bandDesenganchExtra) {
                progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
                // Sends the unhitch order for validation; its reply goes to
                // procesarRespuestaValidacionDesenganche. It needs asignacionActiva and
                // entregaActiva from the shown remesa for the manifest and remesa ids.
                ComunicacionLogivimWeb.ordenDesengancheRutaNacional(conductorBO.placaVehiculoAsignado, conductorBO.getIdBaseDatos(), asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP", getContext(), 1);
                return; // evita el desenganche normal
            }
        }
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

        //Enviar al servidor para desregistro del trailer
        HashMap<String, String> datos = new HashMap<>();
        datos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        datos.put(Constantes.TRAILER_PLACA_TRAILER, placa);
        datos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        datos.put(Constantes.TRAILER_LATITUD, latitud);
        datos.put(Constantes.TRAILER_LONGITUD, longitud);
        // The same trailer endpoint handles both directions: this path sends event 2, and
        // asignarTrailer sends event 1.
        datos.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Trailer/AsignarTrailer", datos, getContext(), "BROADCAST_DESENGANCHAR_TRAILER_REMESA");
    }

    /**
     * Asigna un tráiler al conductor
     *
     * @param placa placa del tráiler
     */
    private void asignarTrailer(String placa) {
        // Posts the plate with event 1, plus the driver id, device id and stored coordinates.
        // procesarRespuestaAsignacionTrailer handles the reply.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String idDispositivo = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        HashMap<String, String> datos = new HashMap<>();
        datos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        datos.put(Constantes.TRAILER_PLACA_TRAILER, placa);
        datos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivo);
        datos.put(Constantes.TRAILER_LATITUD, latitud);
        datos.put(Constantes.TRAILER_LONGITUD, longitud);
        datos.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(1));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Trailer/AsignarTrailer", datos, getContext(), "BROADCAST_ASIGNACION_TRAILER_REMESA");
    }

    /**
     * Envio de mensajes por chat
     *
     * @param mensaje String con el mensaje a enviar
     */
    private void enviarMensaje(String mensaje) {
        // Posts a chat message with the driver's id number as both sender identity and origin, and
        // the current time in milliseconds as the event date.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        Date date = new Date();
        Long fecha = date.getTime();

        try {
            String fechaEvento = Long.toString(fecha);
            DateFormat formatoFecha = DateFormat.getDateTimeInstance();
            String format = formatoFecha.format(date);

            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            HashMap<String, String> datos = new HashMap<>();
            datos.put(Constantes.CHAT_MENSAJE, mensaje);
            datos.put(Constantes.CHAT_CEDULA, conductorBO.getCedula());
            datos.put(Constantes.CHAT_USUARIO_SISTEMA, "");
            datos.put(Constantes.CHAT_ORIGEN, conductorBO.getCedula());
            datos.put(Constantes.CHAT_FECHA_EVENTO, fechaEvento);
            datos.put(Constantes.CHAT_DISPOSITIVO_ANDROID, idDispositivoAndroid);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/EnviarChat", datos, getContext(), "BROADCAST_ENVIAR_CHAT_REMESA");

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Método para sincronizar pendientes completa
     * metodo que activa el intento de sincronizar las fotos y las macros no enviadas
     * que aparecen en la base de datos.
     */
    public void sincronizarCompletaPendientes() {
        // Sync entry point: it sends the first pending macro, then uploads pending photos only
        // when no history row remains in state 2. A macro send is asynchronous, so the row just
        // sent is still in state 2 at this check. Photos therefore wait for a later pass, reached
        // through the reply handlers, that finds no pending rows.
        sincronizarMacrosPendientes();
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            List<HistoricoEjecucionMacrosBO> listEnvioMacroBO = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (listEnvioMacroBO.size() <= 0) {
                sincronizacionFotosRemesa();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * metodo para sincronizar los envio de fotos realizados por el usuario
     * Realiza el proceso para sincronizar fotos de las novedades de la remesas tomadas
     * en el APP Logivim
     */
    public void sincronizacionFotosRemesa() {
        // Uploads every photo with send state 2, skipping photos whose remesa still has macros in
        // state 2, so macros reach the server first. Files that cannot be decoded are skipped.
        // Each upload replies on BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR, which sets the
        // photo's state to 1 or 2. The progress dialog closes once the upload calls have returned.
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            List<FotosRemesaBO> fotosRemesaBOList = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            Utilidades utilidades = new Utilidades();
            progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

            for(FotosRemesaBO fotosRemesaBO: fotosRemesaBOList){
                long idRemesa = fotosRemesaBO.getIdRemesa();
                List<HistoricoEjecucionMacrosBO> listEnvioMacroBO = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);
                if(listEnvioMacroBO.size() > 0){
                    continue;
                }else{
                    // A null bitmap, for example from a deleted file, skips the upload, and the
                    // photo stays in state 2.
                    Bitmap bitmap = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                    if(bitmap != null){
                        BitmapDrawable fotoBitmap = new BitmapDrawable(getResources(), bitmap);
                        String nombreArchivo = fotosRemesaBO.getNombre();
                        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                        comunicacionVolleyImagenes.sincronizacionFotoRemesaMultiple(Long.toString(idRemesa), nombreArchivo, fotoBitmap, "api/Macros/SubirFotoNovedadMultiple", getContext(), "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
                    }
                }
            }

            utilidades.manejoDialogoProgreso(1, activity, progressDialog);



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método para sincronizar los registros de macros aplicados en la remesa
     */
    public void sincronizarMacrosPendientes() {
        //Consulta los envios de macros pendientes
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            // Only the first pending row is handled per call; the reply handler calls
            // sincronizarCompletaPendientes again for the next one.
            List<HistoricoEjecucionMacrosBO> listEnvioMacroBO = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (listEnvioMacroBO.size() > 0) {
                // The BROADCAST_ENVIAR_MACRO_SINCRONIZADOR branch closes this dialog when the
                // reply arrives.
                progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = listEnvioMacroBO.get(0);



                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                // The pending send is found by macro, remesa and original send date. If no match
                // is found, nothing is sent and the dialog opened above is closed.
                List<EnvioMacroBO> listEnvioMacro = envioMacroBusiness.consultarEnvioMacroXremesa(historicoEjecucionMacrosBO.getMacro(), historicoEjecucionMacrosBO.getIdRemesa(), historicoEjecucionMacrosBO.getFechaEnvio());

                if (listEnvioMacro.size() > 0) {
                    envioMacroSincronizador = listEnvioMacro.get(0);

                    Date date = new Date();
                    Long fechaEnvio = date.getTime();

                    HashMap<String, String> macro = new HashMap<>();
                    macro.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(listEnvioMacro.get(0).idConductor));
                    macro.put(Constantes.ENVIO_MACRO_PLACA, listEnvioMacro.get(0).placa);
                    macro.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(listEnvioMacro.get(0).idMacro));
                    macro.put(Constantes.ENVIO_MACRO_MENSAJE, listEnvioMacro.get(0).mensaje);
                    macro.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, listEnvioMacro.get(0).fechaEvento);
                    // The send date is refreshed to now, while the event date keeps the original
                    // time of the macro.
                    macro.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, Long.toString(fechaEnvio));
                    macro.put(Constantes.ENVIO_MACRO_OBSERVACIONES, listEnvioMacro.get(0).observaciones);
                    macro.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(listEnvioMacro.get(0).estado));
                    macro.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(listEnvioMacro.get(0).idDespacho));
                    macro.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, listEnvioMacro.get(0).idDispositivoAndroid);
                    macro.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(listEnvioMacro.get(0).latitud));
                    macro.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(listEnvioMacro.get(0).longitud));
                    macro.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroSincronizador.idRemesa));


                    ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                    // The original event date is passed back so the reply can update the matching
                    // history row.
                    comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", macro,getContext(), "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR",listEnvioMacro.get(0).idMacro,
                            envioMacroSincronizador.idRemesa, Long.parseLong(listEnvioMacro.get(0).fechaEvento));

                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    try {
                        // La macro número 23 finaliza el despacho
                        if (macroBusiness.consultarMacroXid(envioMacroSincronizador.idMacro).getNumero() == 23) {
                            // Both the macro and the dispatch close are sent. Their replies arrive
                            // on different actions, and on success each one calls
                            // sincronizarCompletaPendientes again.
                            finalizarDespachoSincronizador(Long.toString(listEnvioMacro.get(0).idDespacho));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // No saved send matches the pending row, so the dialog opened for it is closed
                    // here.
                    new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                }

            }else{
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finaliza el despacho
     *
     * @param idDespacho Id de despacho
     */
    private void finalizarDespachoSincronizador(String idDespacho) {
        // Same endpoint choice as finalizarDespacho, but for a dispatch id taken from a pending
        // send. It does not change the screen and replies on
        // BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        if(classSharedPreferences.getBandDescargueLogivim() == 1) {
            JSONObject solicitud = new JSONObject();
            try {
                solicitud.put("idConductor", conductor.getIdBaseDatos());
                solicitud.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", solicitud, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
            // Returning here keeps the form-field request below from also being sent.
            return;
        }

        HashMap<String, String> datos = new HashMap<>();
        datos.put(Constantes.DESPACHO_ID, idDespacho);
        datos.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductor.idBaseDatos));
        datos.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductor.idEmpresa));
        datos.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", datos, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
    }


}
