/*
 * Runs the delivery screen for a driver's current dispatch: it shows vehicle and trailer plates,
 * the consignments, and the current and next step of the selected consignment's macro sequence,
 * and it sends macro, trailer, vehicle and dispatch requests to the server. Each request goes out
 * through a Volley helper tagged with a broadcast action, and its reply comes back as a broadcast
 * that the one receiver routes by action to a procesar handler. cargarDatos and mostrarRemesa must
 * run first, because the macro paths read despachoActual, listadoMacros, listaRemesas,
 * remesaSeleccionada and ejecucionMacrosBO. Macros whose send fails stay in history state 2 until
 * the sync path resends them.
 */
package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import com.norrimex.logivim.GUI.Card.EntregasAdaptadorCard;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.Utilidades.Utilidades;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.Utilidades.Constantes;
import java.util.ArrayList;
import java.util.Date;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import android.util.Log;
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
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import android.location.LocationManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.norrimex.logivim.GUI.RetomarViajeActivity;
import android.graphics.drawable.BitmapDrawable;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Utilidades.ConfiguracionesEmpresas;
import java.text.DateFormat;




/**
 * Clase mostrar remesa seleccionada para proceso de Reparto
 */

public class RepartoFragment extends Fragment implements View.OnClickListener {

    //region Objetos
    private Bitmap myBitmap;
    /**
     * Host activity, captured in onCreateView before configurarVistas runs. Dialogs, screen
     * changes, receiver registration and progress handling all go through it, so it is null until
     * the view exists and every path that uses it assumes the fragment is attached.
     */
    Activity activity;
    /**
     * Application object; macrosAdicionales reads its macrosAdicionales map.
     */
    AplicationClass aplicationClass;
    /**
     * Ordered macro sequence of the dispatch's service circle, loaded by cargarListadoMacros.
     * Steps are found by integer order: the step after a macro is whichever relation has that
     * macro's order plus one, and when none has it the id stays 0, which the execution paths read
     * as the end of the sequence.
     */
    List<RelacionMacroCirculoBO> listadoMacros;
    /**
     * Additional macros of the same circle, loaded together with listadoMacros; macrosAdicionales
     * queries them again by the circle id stored in preferences instead of reading this list.
     */
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;
    /**
     * Driver snapshot from preferences, refreshed by cargarDatos, integracionAsignacionesWorker
     * and the no-dispatch branch of configurarVistas. History updates, devolverMacro, the unhook
     * validation and the report dialogs read it, so a reply handled before any of those ran would
     * find it unset.
     */
    ConductorBO conductorBO;
    /**
     * Send row currently being resent by sincronizarMacrosPendientes. The resend reply handlers
     * change its estado and idWeb and save it, so only one resend is tracked at a time and each
     * new sync pass replaces it.
     */
    EnvioMacroBO envioMacroSincronizador;
    /**
     * Device maker and model from Build, copied into the records built in the additional-macro and
     * unlock dialogs; both are set only once integracionAsignacionesWorker has run for a
     * consignment.
     */
    String manufacturer;
    String modelo;
    boolean bandTerceroLogivim = false;
    /**
     * Execution record of the selected consignment, holding current, next and previous macro ids.
     * mostrarRemesa loads or creates it; each ejecutarMacro variant reads macroSiguiente from it,
     * sends that macro and replaces the field with the advanced record, and enviarMacroServidor
     * builds its history row from it.
     */
    EjecucionMacrosBO ejecucionMacrosBO;
    /**
     * Consignments of the current dispatch, reloaded by consultarRemesas; the first becomes the
     * selection on load, and the V2 delivery flow writes each step to every consignment in this
     * list.
     */
    List<RemesaBO> listaRemesas;
    /**
     * Handed to the card adapter; a card tap stores the tapped consignment as selected, saves its
     * web id to preferences and redraws it with scrolling.
     */
    CallbackRemesaCard callbackRemesaCard;
    EntregasAdaptadorCard remesasAdaptadorCard;
    /**
     * Consignment the main buttons act on: the first consignment after a load, then whichever card
     * was tapped. The unlock and additional-macro dialogs read its ids, so they need a loaded
     * dispatch.
     */
    RemesaBO remesaSeleccionada;
    //endregion

    //region TextView
    TextView textViewRemesa;
    TextView textViewFinalizarRemesa;
    TextView textViewPlacaRemesa;
    TextView textViewNumeroManifiesto;
    TextView textViewReconocimiento;
    /**
     * The two Dis views repeat the plate and trailer of the consignment layout inside the
     * no-dispatch layout, so every plate or trailer change in this class writes both views, red
     * 'SIN ...' text for '0' and the primary text color otherwise.
     */
    TextView textViewPlacaRemesaDis;
    TextView textViewTrailerRemesa;
    TextView textViewTrailerRemesaDis;
    TextView textViewMacroActualRemesa;
    TextView textViewMacroFuturaRemesa;
    //endregion

    //region FloatingButton
    FloatingActionButton floatingActionButtonBuscar;
    FloatingActionButton floatingActionButtonDerecha;
    FloatingActionButton floatingActionButtonVarada;
    FloatingActionButton floatingActionButtonVaradaDesp;
    FloatingActionButton floatingActionButtonLlegue;
    /**
     * Anchor of the circular menu of additional macros built in macrosAdicionales; its branch in
     * onClick only closes that menu when it exists.
     */
    FloatingActionButton floatingActionButtonIzquierda;
    /**
     * Next-step button: mostrarRemesa sets its icon to the next macro and hides it when the
     * sequence has ended; a tap runs the location and speed checks in onClick before the send
     * dialog.
     */
    FloatingActionButton floatingActionButtonInferior;
    FloatingActionButton floatingActionButtonFinalizar;
    /**
     * Shows the current macro's icon; since that macro was already sent, a tap only shows a toast.
     */
    FloatingActionButton floatingActionButtonCentro;
    /**
     * Vehicle button: assigns, changes or hands back the vehicle through dialogoVehiculo.
     */
    FloatingActionButton floatingActionButtonQR;
    FloatingActionButton floatingActionButtonDiponible;
    FloatingActionButton floatingActionButtonTrailer;
    /**
     * Opens the camera recognition screen; configurarVistas shows it only for one company name.
     */
    FloatingActionButton floatingActionReconocimientoGuia;
    //endregion

    //region RecyclerView
    RecyclerView recyclerViewRemesa;
    //endregion

    //region ScrollView
    ScrollView scrollView;
    //endregion

    //region ConstraintLayout
    ConstraintLayout constraintLayoutRemesa;
    /**
     * Exactly one of the two layouts is visible at a time: the consignment layout while a dispatch
     * id is stored, the empty layout otherwise; limpiarDatosFinalizacion and the finish reply
     * switch back to the empty one.
     */
    ConstraintLayout constraintLayoutSinRemesa;
    //endregion

    //region ProgressDialog

    ProgressDialog progressDialog;
    //endregion
    String idDispositivoAndroid;
    private boolean mBound = false;
    /**
     * Circular menu of additional macros; null until macrosAdicionales builds it, so every click
     * path closes it only after a null check.
     */
    FloatingActionMenu rightLowerMenu = null;
    /**
     * Action names equal to literals used in the filter and in the receiver, which both compare
     * the literal text, so renaming one action means changing all of these places together.
     */
    private static final String BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM = "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM";
    private static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP";



    /**
     * One receiver for every reply action listed in makeGattUpdateIntentFilter. Each case reads
     * the reply text from CLAVE_BROADCAST: an empty string marks a failed request, whose
     * CLAVE_BROADCAST_ERROR text is logged with the class and case name before an error dialog;
     * otherwise the text is parsed as JSON and handed to the matching procesar method. The cases
     * are separate if statements over distinct action names, so each broadcast runs at most one of
     * them; the dispatch query and create actions share a single case.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action that selects the case below; it is compared with literal names, not with the
            // constants declared above.
            String action = intent.getAction();
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE LA ORDEN DE DESBLOQUEO
            if ("BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM".equals(action)) {
                // Mode 1 with the stored dialog pairs with the mode 2 call that filled
                // progressDialog when the request was sent; it runs before any result dialog.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // Empty text means the request failed: the error extra is logged with a JSON
                // context and the driver sees a generic retry message.
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        // Context object logged with the error; clase, metodo and linea are fixed
                        // labels that say where the failure was caught.
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM");
                        errorProcesado.put("linea", "551");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logs the failure through the shared error administrator with the raw error
                    // text and the context built above.
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoErrorGenerico("Lo sentimos","Intentelo nuevamente");
                } else {
                    try {
                        // Non-empty replies are parsed here; a JSONException is only printed, so a
                        // malformed reply ends silently after the progress step.
                        JSONObject jsonObject = new JSONObject(mensaje);
                        // Shows 'Enviado' on ok, or the server's respuesta text otherwise.
                        procesarRespuestaDesbloqueo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE LA ORDEN DE DESENGANCHE DE VEHICULO
            if ("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
                // Reply to the actual unhook request, which procesarRespuestaValidacionDesenganche
                // sends only after the unhook order was validated.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP");
                        errorProcesado.put("linea", "580");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        // On ok this ends in lanzarDialogoFinaliadoXDeenganche, whose button
                        // clears the trailer and the dispatch state.
                        procesarRespuestaDesenganche(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE VALIDACION DE CREACION DE ORDEN DE DESENGANCHE DE VEHICULO
            if ("BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
                // Reply to the unhook order sent from desengacharTrailer; an ok here makes
                // procesarRespuestaValidacionDesenganche send the second request, whose reply is
                // the case above.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP");
                        errorProcesado.put("linea", "610");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaValidacionDesenganche(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE CONSULTA DE UN DESPACHO CON TERCEROS COLTANQUES
            if ("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES".equals(action)) {
                // Reply to the third-party dispatch query, which procesarRespuesta sends when a
                // third-party driver has no regular dispatch.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
                        errorProcesado.put("linea", "636");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaDespachoTercerosColtanques(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE SINCRONIZACION DE FOTOS DE NOVEDAD DE REMESA
            if ("BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR".equals(action)) {
                // Photo upload result from sincronizacionFotosRemesa. No progress handling runs
                // here, because uploads are fired in a loop and each reply updates only its own
                // photo row, identified by the consignment id and file name carried in the extras.
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                String idRemesaFoto = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String nombreFoto = intent.getStringExtra("CLAVE_FOTO_NOMBRE");
                // Only the consignment id and photo name come from the intent; the remaining
                // constructor values are fixed and only envio is set afterwards. parseLong throws
                // when the consignment extra is missing or not numeric.
                FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0,0L,Long.parseLong(idRemesaFoto),nombreFoto,"",0);
                FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
                // 'ERROR_IMAGEN' stores envio 2, the state sincronizacionFotosRemesa queries, so
                // the photo is retried on the next sync; any other reply stores 1.
                if (mensaje.equals("ERROR_IMAGEN")) {
                    fotosRemesaBO.setEnvio(2);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fotosRemesaBO.setEnvio(1);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ORDEN DE FINALIZACION DE DESPACHO POR EL SINCRONIZADOR
            if ("BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR".equals(action)) {
                // Reply to finalizarDespachoSincronizador, sent while resending a macro whose
                // number is 23; on ok the sync continues with the next pending item.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
                        errorProcesado.put("linea", "693");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoErrorSincronizacion();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaFinalizarSincronizador(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ENVIO DE MACROS POR EL SINCRONIZADOR
            if ("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR".equals(action)) {
                // Reply to a resend from sincronizarMacrosPendientes. Besides the text, the intent
                // carries the macro id, consignment id and event time that the sender passed,
                // which identify the history row to update.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                int macroEnviada = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesaEnviada = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaEnviada = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                if (mensaje.equals("")) {
                    // Failure: the history row goes back to state 2 and the tracked send row is
                    // saved with estado 2, so both stay pending, and the sync loop stops at the
                    // error dialog.
                    actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lanzarDialogoErrorSincronizacion();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaEnvioMacro(jsonObject, macroEnviada, remesaEnviada, fechaEnviada);
                    } catch (JSONException e) {
                        // Unlike most cases, a parse failure here is handled like an empty reply,
                        // so a malformed reply still leaves the macro pending for the next sync.
                        actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                        envioMacroSincronizador.estado = 2;
                        EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                        try {
                            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();
                        lanzarDialogoErrorSincronizacion();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ENVIO DE MACRO VARADA
            if ("BROADCAST_ENVIAR_MACRO_VARADA".equals(action)) {
                // Reply to the health and stalled reports sent from the buttons in
                // configurarVistas. A non-empty reply is only parsed; nothing is shown on success,
                // and the progress step has already been closed at this point.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ENVIAR_MACRO_VARADA");
                        errorProcesado.put("linea", "759");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        // The parsed object is discarded; parsing only leads to the printed
                        // exception when the text is not JSON.
                        new JSONObject(mensaje);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ENVIO DE MACRO SIN DESPACHO
            if ("BROADCAST_ENVIAR_MACRO_SIN_DESPACHO".equals(action)) {
                // Reply to the arrival report sent from the Llegue button; procesarMacroDespacho
                // shows the confirmation on ok.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");

                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");
                        errorProcesado.put("linea", "789");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarMacroDespacho(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ASIGNACION DE VEHICULO A CONDUCTOR
            if ("BROADCAST_ASIGNAR_VEHICULO".equals(action)) {
                // Reply to asignarVehiculo, both for assigning a plate and for handing the vehicle
                // back with 'SIN PLACA'.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ASIGNAR_VEHICULO");
                        errorProcesado.put("linea", "0");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        // On ok this stores the new plate and restarts the main activity.
                        procesarAsignacionConductor(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE DESENGANCHE DE TRAILER DE REMESA
            if ("BROADCAST_DESENGANCHAR_TRAILER_REMESA".equals(action)) {
                // Reply to the direct unhook request that desengacharTrailer sends when the
                // two-step order path is not used.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                //verificamos cual fue la respuesta que obtuvimos
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_DESENGANCHAR_TRAILER_REMESA");
                        errorProcesado.put("linea", "0");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaDesengancharTrailer(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ASIGNACIÓN DE TRAILER PARA LA REMESA
            if ("BROADCAST_ASIGNACION_TRAILER_REMESA".equals(action)) {
                // Reply to asignarTrailer; on ok the returned trailer plate is stored and shown.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                //verificamos cual fue la respuesta que hemos obtenido
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ASIGNACION_TRAILER_REMESA");
                        errorProcesado.put("linea", "0");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaAsignacionTrailer(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE CONSULTA Y CREACIÓN DE DESPACHO PARA LA REMESA
            if ("BROADCAST_CONSULTAR_DESPACHO_REMESA".equals(action) || "BROADCAST_CREAR_DESPACHO_REMESA".equals(action)) {
                // The query and the create action share one handler, and the failure log names the
                // query case for both.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                //verificamos cual fue la respuesta que hemos obtenido
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_CONSULTAR_DESPACHO_REMESA");
                        errorProcesado.put("linea", "0");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        // On success this saves the dispatch and restarts the main activity.
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE FINALIZACIÓN DE DESPACHOS DE LA REMESA
            if ("BROADCAST_FINALIZAR_DESPACHO_REMESA".equals(action)) {
                // Reply to finalizarDespacho; on ok the screen returns to the empty layout.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                //verificamos cual fue la respuesta que hemos obtenido
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_FINALIZAR_DESPACHO_REMESA");
                        errorProcesado.put("linea", "0");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaFinalizarDespacho(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ENVIADO DE UNA MACRO DE REMESA
            if ("BROADCAST_ENVIAR_MACRO_REMESA".equals(action)) {
                // Reply to a macro sent live by the enviarMacroServidor methods or by
                // enviarMacroAdicionalServidor. No progress handling runs here: only the history
                // row is updated, to state 1 or 2, keyed by the three extras read below, and a
                // failure leaves that row for the sync.
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                int macroEnviada = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesaEnviada = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaEnviada = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                //verificamos cual fue la respuesta que hemos obtenido
                if (mensaje.equals("")) {
                    // An empty reply marks the row failed without any dialog; the driver only
                    // notices through the pending prompt in consultarDespacho.
                    actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaMacoEnviada(jsonObject, macroEnviada, remesaEnviada, fechaEnviada);
                    } catch (JSONException e) {
                        actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    String mensajeDesbloqueo = "";






    /**
     * Dispatch found by manifest in cargarDespacho; null until then. The consignment-finished
     * checks read its web id, and integracionAsignacionesWorker its manifest, web id and circle.
     */
    DespachoBO despachoActual = null;
    /**
     * Assignment and delivery objects rebuilt for the shown consignment by
     * integracionAsignacionesWorker; the additional-macro branches for ids 11, 15 and 16, the
     * unhook order and its validation read their ids.
     */
    Asignaciones asignacionActiva = null;
    Entrega entregaActiva = null;

    /**
     * Reason picked in the unlock dialog. As a field it keeps the last pick across dialogs; the
     * value 'Sin seleccion' blocks the request.
     */
    String motivo = "Sin seleccion";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters the receiver that onCreateView registered through the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds a one-delivery assignment for the given consignment, keeps it in asignacionActiva and
     * entregaActiva and stores both as JSON in preferences. It requires despachoActual and
     * listadoMacros, so it only works once cargarDatos has loaded them. Each object is built in
     * its own try, so an exception in one leaves that field null while the other may still be set.
     */
    private void integracionAsignacionesWorker(RemesaBO remesaBO) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // Refreshes the conductorBO field from preferences; the trailer plate below comes from it.
        conductorBO = classSharedPreferences.getConductor();
        conductorBO.getPlacaVehiculoAsignado();

        String placaTrailer = conductorBO.getPlacaTrailer();
        String carrier = "0";
        // Maker, model and device id are cached in fields here for the records that dialogs build
        // later.
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();
        // Both are cleared first so a failed build never leaves the previous consignment's objects
        // in place.
        asignacionActiva = null;
        entregaActiva = null;
        try {
            // Address, coordinates, number, web id and unload geofence come from the consignment;
            // the numeric 1s, the blank strings and the carrier '0' are fixed values.
            entregaActiva = new Entrega(0, carrier, " ",
                    remesaBO.getDireccionCitaDescargue(), remesaBO.getLatitudCitaDescargue(), remesaBO.getLongitudCitaDescargue(),
                    " ", " ", " ", " ", remesaBO.getNumeroRemesa(), remesaBO.getIdWeb(),
                    1, 1, 1, remesaBO.getIdGeocercaDescargue(), " ", "1", "1");
            // Stored as JSON text for other screens; limpiarDatosFinalizacion empties it again.
            classSharedPreferences.setEntregaJson(entregaActiva.jsonEntrega().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<Entrega> entregas = new ArrayList<>();
            // The assignment carries a single delivery: the one just built, or null when its build
            // failed.
            entregas.add(entregaActiva);

            // Manifest, dispatch web id and service circle come from despachoActual; the driver's
            // trailer plate and the whole listadoMacros are passed along.
            asignacionActiva = new Asignaciones(0, carrier, "",
                    despachoActual.manifiesto, placaTrailer, despachoActual.getIdWeb(), 1, 1,
                    despachoActual.idCirculoServicio, entregas, listadoMacros);
            classSharedPreferences.setAsignacionJson(asignacionActiva.jsonEntrega().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Confirms an additional macro and, on Si, routes by macro id: 22 opens the expense screen; 15
     * and 16, and 11, log a macro record through the error administrator and open the
     * multifunction screen in resume-trip mode; any other id opens that screen with the macro's
     * own name. Every branch finishes the activity. The 15, 16 and 11 branches read
     * asignacionActiva and entregaActiva, so mostrarRemesa must have run.
     */
    public void lanzarDialogoMacroAdicional(String titulo, String mensaje, Drawable drawable, int idMarcoActual, String extra) {
        final MacroBusiness macroBusiness = new MacroBusiness(getActivity());
        // Fallback title used when the lookup below throws.
        String nombreMacro = "LogiVIM";
        try {
            nombreMacro = macroBusiness.consultarMacroXid(idMarcoActual).nombre;
        } catch (Exception e) {
            // The lookup failure is logged with a fixed context, and the dialog still opens with
            // the fallback name.
            JSONObject jsonObjError = new JSONObject();
            try {
                jsonObjError.put("clase", "RepartoFragment");
                jsonObjError.put("metodo", "lanzarDialogoMacroAdicional");
                jsonObjError.put("linea", "266");
                jsonObjError.put("error", e.getMessage());
            } catch (JSONException eee) {
                e.printStackTrace();
            }
            Utilidades.addAdministradorErrorCatch(e.getMessage(),getContext(),jsonObjError);
            e.printStackTrace();

        }

        // Final copy so the anonymous listener can capture the name.
        final String finalNombreMacro = nombreMacro;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(drawable);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int aa) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                // Fresh driver from preferences; this local shadows the conductorBO field.
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                long idConductor = conductorBO.getIdBaseDatos();
                String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();
                // Epoch seconds as text: e.g. 1700000000500 ms becomes '1700000000'.
                String tiempoActual = Long.toString(new Date().getTime() / 1000);
                // Coordinates are kept as text in preferences and parsed here.
                double latitudActual = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double longitudActual = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
                // Stays '0' when the package lookup fails.
                String versionActual = "0";
                JSONObject jsonObjectErrores;

                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    versionActual = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Routes by macro id; ids not listed fall to the default branch.
                switch (idMarcoActual) {
                    case 22:
                        Intent relacionGasto = new Intent(activity, RelacionGastoActivity.class);
                        activity.startActivity(relacionGasto);
                        activity.finish();
                        break;
                    case 15:
                    case 16:
                        // Fixed 1000, the order, manifest and number from asignacionActiva and the
                        // consignment id and number from entregaActiva go into the record,
                        // followed by position, version, time and device data.
                        MacrosEntrega macrosEntregaProcesoEntrega = new MacrosEntrega(1000, asignacionActiva.getOrden(),
                                idConductor, placaVehiculo, idMarcoActual, asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(),
                                latitudActual, longitudActual, "", versionActual,
                                "", "", tiempoActual,
                                idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjMacroEntrega = macrosEntregaProcesoEntrega.jsonMacroEntrega();
                        // The record is not sent over the network here; it is wrapped with type 1,
                        // time, version and position and handed to addAdministradorError.
                        jsonObjectErrores = new JSONObject();
                        try {
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, tiempoActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjMacroEntrega);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductor, jsonObjectErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 24 with the title 'Retomar viaje' selects the resume-trip form; the
                        // tapped macro id is kept as the photo macro id for that screen.
                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(idMarcoActual);
                        Intent intnMacroEntrega = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intnMacroEntrega);
                        activity.finish();
                        break;
                    case 11:
                        // Same flow as the 15 and 16 branch, with the macro id fixed to 11 in the
                        // record and in the photo macro id.
                        MacrosEntrega macrosEntregaProcesoRemesa = new MacrosEntrega(1000, asignacionActiva.getOrden(),
                                idConductor, placaVehiculo, 11, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudActual, longitudActual, "", versionActual,
                                "", "", tiempoActual,
                                idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjMacroRemesas = macrosEntregaProcesoRemesa.jsonMacroEntrega();
                        jsonObjectErrores = new JSONObject();
                        try {
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, tiempoActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjMacroRemesas);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductor, jsonObjectErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(11);
                        Intent intnMacroRemesa = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intnMacroRemesa);
                        activity.finish();
                        break;
                    default:
                        // Other additional macros: the multifunction screen gets the id and the
                        // database name, or the fallback title when the lookup failed.
                        ClassSharedPreferences prefs = new ClassSharedPreferences(getContext());
                        prefs.setIdMacroMultifuncional(idMarcoActual);
                        prefs.setTituloMacroMultifuncional(finalNombreMacro);
                        Intent intnMacroGeneral = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intnMacroGeneral);
                        activity.finish();
                        break;
                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int espa) {

            }
        });
        builder.create().show();
    }

    /**
     * Inflates the layout, captures the host activity, registers the receiver and configures every
     * view; onDestroy removes the receiver again.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_remesa, null);
        activity = getActivity();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        aplicationClass = (AplicationClass) getActivity().getApplication();

        // Wires the buttons and either loads the stored dispatch or shows the empty layout.
        configurarVistas(view);

        return view;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the filter with every action the receiver handles, 16 in all; a case added to the
     * receiver is never delivered unless its action is also added here.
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
     * Shows 'Enviado' when respuesta is 'ok'; otherwise the respuesta text itself becomes the
     * message. A missing key falls to the sync error dialog, and a null object shows nothing.
     */
    private void procesarRespuestaDesbloqueo(JSONObject jsonBloqueo) {
        if (jsonBloqueo != null) {
            try {
                String respuesta = jsonBloqueo.getString("respuesta");
                if (respuesta.equals("ok")) {
                    lanzarDialogoErrorGenerico("Enviado", "La solicitud fue enviada");
                } else {
                    lanzarDialogoErrorGenerico("Lo sentimos", respuesta);
                }
            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }
        }
    }

    /**
     * On ok shows the unhook-done dialog that clears the dispatch; otherwise shows respuesta under
     * the title 'Desenganche'.
     */
    private void procesarRespuestaDesenganche(JSONObject jsonSinDespacho) {
        if (jsonSinDespacho != null) {
            try {
                String respuesta = jsonSinDespacho.getString("respuesta");
                if (respuesta.equals("ok")) {
                    lanzarDialogoFinaliadoXDeenganche("El registro de desenganche fue realizado");
                } else {
                    lanzarDialogoErrorGenerico("Desenganche", respuesta);
                }
            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the screen to the no-dispatch state: clears the stored dispatch, swaps the layouts,
     * hides the finish controls and empties both the stored assignment and delivery JSON and their
     * fields.
     */
    private void limpiarDatosFinalizacion() {
        ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getContext());
        classSharedPreferences1.limpiarDespachoBO();
        constraintLayoutRemesa.setVisibility(View.GONE);
        constraintLayoutSinRemesa.setVisibility(View.VISIBLE);

        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
        classSharedPreferences1.setAsignacionJson("");
        classSharedPreferences1.setEntregaJson("");
        asignacionActiva = null;
        entregaActiva = null;
    }

    /**
     * Second step of the unhook order: on ok it sends the real unhook request with the driver's
     * vehicle and trailer plates, database id and the assignment's manifest id, and the reply
     * arrives on the DESENGANCHE action. It reads the conductorBO field and asignacionActiva, so
     * both must still hold the values loaded for the shown consignment.
     */
    private void procesarRespuestaValidacionDesenganche(JSONObject jsonSinDespacho) {
        if (jsonSinDespacho != null) {
            try {
                String respuesta = jsonSinDespacho.getString("respuesta");
                if (respuesta.equals("ok")) {
                    Utilidades utilidades = new Utilidades();
                    // Stored so the reply case can pass it back with mode 1.
                    progressDialog = utilidades.manejoDialogoProgreso(2, getActivity(), null);
                    ComunicacionLogivimWeb.desengancheRutaNacional(conductorBO.placaVehiculoAsignado,
                            conductorBO.placaTrailer, conductorBO.getIdBaseDatos(), asignacionActiva.getIdHomManifiesto(), "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP", getContext());
                } else {
                    lanzarDialogoErrorGenerico("Desenganche", respuesta);
                }
            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }
        }
    }

    /**
     * Result dialog after a successful unhook. It is not cancellable, so Entendido is the only way
     * out, and that button does the work.
     */
    public void lanzarDialogoFinaliadoXDeenganche(String mensaje) {
        Utilidades utilidades = new Utilidades();
        // Closes out the progress step of the unhook request before the result shows.
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle("Desenganchado");
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.check));

        builder.setMessage(mensaje);
        builder.setCancelable(false);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int aeee) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductor = classSharedPreferences.getConductor();
                // '0' is the value every trailer check in this class reads as no trailer.
                conductor.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductor);
                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");

                // The unhook also clears the current dispatch state on this screen.
                limpiarDatosFinalizacion();
            }
        });

        AlertDialog dialogo = builder.create();
        dialogo.show();
    }





    //DataBase



    /************************* Solicitud de desbloqueo ***************************************/
    public void lanzarDialogoErrorRestriccion(String mensaje, String destino){
        // Shows why a restricted macro was blocked; its button leads on to the unload question
        // only when the client has the unlock constant configured.
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // The constant list is looked up with the client code from preferences and keys
                // "4000" and "1". An empty list returns early, so the follow-up question is only
                // shown for clients that have this constant.
                String maIMEI= new ClassSharedPreferences(getContext()).getCodigoCliente();
                //VERIFICAR SI TIENE CONFIGURADA LA CONSTANTE
                ConstantesVimBusiness cvs = new ConstantesVimBusiness(getContext());
                List<ConstantesVIM> listaConstantes =cvs.consultarConstantes("4000",maIMEI,"1");
                if (listaConstantes.isEmpty()) {
                    return;
                }
                ConstantesVIM constanteDescargue = listaConstantes.get(0);

                /*Verificar si ya realizo el desc*/
                lanzarDialogoErrorRestriccionPreg("Descargue","¿Ya realizó la descarga?");
            }
        });
        builder.create().show();
    }
    /**
     * Asks whether the unload is done; Si opens the unlock request with the first constant's
     * destino text as message, and No only closes.
     */
    public void lanzarDialogoErrorRestriccionPreg(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                String maIMEI= new ClassSharedPreferences(getContext()).getCodigoCliente();
                //VERIFICAR SI TIENE CONFIGURADA LA CONSTANTE
                ConstantesVimBusiness cvs = new ConstantesVimBusiness(getContext());
                List<ConstantesVIM> listaConstantes =cvs.consultarConstantes("4000",maIMEI,"1");
                // get(0) relies on lanzarDialogoErrorRestriccion having returned early for an
                // empty list, since this dialog opens only from there.
                ConstantesVIM constanteDescargue = listaConstantes.get(0);

                lanzarDialogoSolicitudDesbloqueo("Solicitud desbloqueo",constanteDescargue.destino);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    /**
     * Collects a reason for lifting the restriction and records an unlock macro with id 40 through
     * the error administrator. It then sets the unlock flag to 1, which lets ejecutarMacroEntregas
     * send restricted macros directly until a screen load without dispatch resets the flag.
     */
    public void lanzarDialogoSolicitudDesbloqueo(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);


        // Custom view holding a free-text field and the reason radio group.
        View view = getLayoutInflater().inflate(R.layout.dialg_solicitud_desbloqueo, null);
        final EditText edtMensajeDesbloqueo =(EditText) view.findViewById(R.id.editText_descargue);

        RadioGroup radioGroupMotivoRetraso =(RadioGroup) view.findViewById(R.id.radioGroupOpc_descargue);
        // Maps the checked button to a fixed reason word kept in the motivo field.
        radioGroupMotivoRetraso.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if(checkedId == R.id.rb_descargue_manifiesto){
                    motivo="Direccion";
                } else if(checkedId == R.id.rb_descargue_olvido){
                    motivo="Olvido";
                } else if(checkedId == R.id.rb_descargue_desenganche){
                    motivo="Desenganche";
                } else if(checkedId == R.id.rb_descargue_cancelacion){
                    motivo="Cancelacion";
                } else if(checkedId == R.id.rb_descargue_otro){
                    motivo="Otro";
                }else{
                    // Any other id, including -1 when the group is cleared, resets the reason.
                    motivo="Sin seleccion";
                }

            }
        });



        builder.setView(view);


        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The dialog closes on any button press, so returning here drops the request; the
                // driver must reopen the dialog to try again.
                if(motivo.equals("Sin seleccion")){
                    Toast.makeText(getContext(),"Seleccione un motivo",Toast.LENGTH_SHORT).show();
                    return;
                }
                String mensajeTexto="";
                // Free text is required only for 'Otro'; other reasons send an empty text.
                if(motivo.equals("Otro")){
                    mensajeTexto = edtMensajeDesbloqueo.getText().toString();
                    if(mensajeTexto.isEmpty()){
                        Toast.makeText(getContext(),"Ingrese la razón",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reason and text joined by ';', e.g. 'Olvido;' or 'Otro;llanta baja'.
                String novedad = motivo + ";" + mensajeTexto;
                /*Generar macro */
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                Utilidades utilidades = new Utilidades();
                // Epoch seconds, as in the resume-trip records.
                String marcaTemporal = Long.toString(new Date().getTime()/1000);
                ConductorBO conductorActual = classSharedPreferences.getConductor();
                long idConductor = conductorActual.getIdBaseDatos();
                String placaVehiculo = conductorActual.getPlacaVehiculoAsignado();
                // Dispatch and consignment ids of the selected consignment, so remesaSeleccionada
                // must be set.
                long idDespacho = remesaSeleccionada.getIdDespacho();
                long idWeb = remesaSeleccionada.getIdWeb();
                // Position is the last location stored in preferences.
                double lat = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double lon = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
                // Order and numbers are '0'; motivo and the joined novedad go into their own
                // fields of the record.
                JSONObject macroCreadaOBJ = new MacrosEntrega(1000,"0",idConductor,placaVehiculo,40,idDespacho,idWeb,"0","0",lat,lon,motivo,"0","",novedad,marcaTemporal,idDispositivoAndroid,manufacturer,modelo).jsonMacroEntrega();
                JSONObject mensajeOBJJSON = new JSONObject();
                try {
                    // Same wrapper as the resume-trip records, with the version fixed to '0' here.
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_TIPO_JSON,1);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para desbloqueo");
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON,marcaTemporal);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_DATOS_JSON,macroCreadaOBJ);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON,"0");
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_LATITUD_JSON,lat);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON,lon);

                    Utilidades.addAdministradorError(placaVehiculo,idConductor,mensajeOBJJSON,getActivity());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Flag 1 lets restricted macros through in ejecutarMacroEntregas; configurarVistas
                // resets it to 0 when no dispatch is stored.
                classSharedPreferences.setBandReporteDesbloqueo(1);
                dialogoGenerico("Desbloqueado","Por favor termine de enviar la información","Entendido","",1);
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }



    /**
     * Non-cancellable message dialog; both of its buttons only close it.
     */
    private void dialogoGenerico(String titulo, String destino, String cbtnEntendido, String lbtnNo, int mode){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(destino);
        builder.setPositiveButton(cbtnEntendido, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });builder.setNegativeButton(lbtnNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }
    /**
     * Closes out the progress step, then shows a title and message with a single close button.
     */
    public void lanzarDialogoErrorGenerico(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    /******************* Sync *********************************/

    private void procesarRespuestaFinalizarSincronizador(JSONObject respuestaFinalizarJSON){

        // On ok the sync continues: sincronizarCompletaPendientes resends the next failed macro
        // or, when none remain, the photos. Any other respuesta or a missing key shows the sync
        // error dialog.
        if(respuestaFinalizarJSON !=null){
            try {
                String respuesta = respuestaFinalizarJSON.getString("respuesta");
                if(respuesta.equals("ok")){
                    sincronizarCompletaPendientes();
                }else{
                    lanzarDialogoErrorSincronizacion();
                }
            }catch (Exception ex){
                lanzarDialogoErrorSincronizacion();
                ex.printStackTrace();//Salta en el metodo getString
            }
        }
    }
    /**
     * Title and message come from preferences, so the text is whatever was last stored there; the
     * progress step is closed first.
     */
    public void lanzarDialogoErrorSincronizacion(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String tituloDialogoError = classSharedPreferences.getTituloDialogoError();
        String mensajeDialogoError = classSharedPreferences.getMensajeDialogoError();
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(tituloDialogoError);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensajeDialogoError);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Handles a resend reply from the sync loop. On ok the history row is marked sent, the tracked
     * send row gets estado 1 and the server's macro id, and the next pending item is sent, so
     * replies drive the loop one item at a time. A session-takeover error also marks history as
     * sent so that macro is not retried; any other error or exception marks both rows failed and
     * ends the loop with the error dialog.
     */
    private void procesarRespuestaEnvioMacro(JSONObject respuestaEnviarMacro, int tipoMacro, long idWebRemesa, long idWebAnuncio){

        if(respuestaEnviarMacro!=null){
            try {

                String respuesta = respuestaEnviarMacro.getString("respuesta");
                if(respuesta.equals("ok")){


                    //actualizar macro
                    actualizarHistoricoOK(tipoMacro,idWebRemesa,idWebAnuncio);
                    // The server returns the stored macro under 'macroAndroid'; its id becomes the
                    // send row's idWeb.
                    JSONObject macroRespuesta = respuestaEnviarMacro.getJSONObject("macroAndroid");
                    long idMacroRespuesta = macroRespuesta.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroSincronizador.estado = 1;
                    envioMacroSincronizador.idWeb = idMacroRespuesta;
                    EnvioMacroBusiness enviosMacroBusiness = new EnvioMacroBusiness(getContext());
                    // Not guarded by its own try: an exception here reaches the outer catch, which
                    // marks the history row failed again after it was marked sent.
                    enviosMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    sincronizarCompletaPendientes();
                }else{
                    String mensajeError =respuestaEnviarMacro.getString("mensajeError");
                    // A session takeover counts as delivered for history, while the send row is
                    // still saved with estado 2.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(tipoMacro,idWebRemesa,idWebAnuncio);
                    }else{
                        actualizarHistoricoFalla(tipoMacro,idWebRemesa,idWebAnuncio);
                    }
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness enviosMacroBusiness = new EnvioMacroBusiness(getContext());
                    try {
                        enviosMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //Dialogo de error
                    lanzarDialogoErrorSincronizacion();
                }
            }catch (Exception ex){
                actualizarHistoricoFalla(tipoMacro,idWebRemesa,idWebAnuncio);
                envioMacroSincronizador.estado = 2;
                EnvioMacroBusiness enviosMacroBusiness = new EnvioMacroBusiness(getContext());
                try {
                    enviosMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                }catch (Exception ex2){
                    ex2.printStackTrace();
                }
                //Dialogo de error
                lanzarDialogoErrorSincronizacion();

                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows the arrival confirmation only when respuesta is 'ok'; other answers show nothing. Both
     * keys must be present, since a missing mensajeError throws before the check and leads to the
     * error dialog.
     */
    private void procesarMacroDespacho(JSONObject respuestaOBJJSON){
        if(respuestaOBJJSON !=null){
            try {
                String respuesta = respuestaOBJJSON.getString("respuesta");
                String mensajeError = respuestaOBJJSON.getString("mensajeError");

                if(respuesta.equals("ok")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                    builder.setTitle("Registrado");
                    builder.setIcon(R.mipmap.ic_hail_white_24dp);
                    builder.setMessage("Se realizo el registro de la llegada correctamente");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }


    /****************************ASIGNAR PLACA A CONDUCTOR*************************************/
    private void procesarAsignacionConductor(JSONObject respuestaOBJJSON){
        // On ok, mensajeError carries the result: 'SIN PLACA' means the vehicle was handed back
        // and the plate is stored as '0'; any other value is the newly assigned plate. Either
        // branch saves the driver, updates the field and restarts the main activity so every
        // screen reloads. A non-ok reply shows mensajeError in a dialog.
        if(respuestaOBJJSON !=null){
            try {
                String respuesta = respuestaOBJJSON.getString("respuesta");
                String mensajeError = respuestaOBJJSON.getString("mensajeError");

                if(respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBOActual = classSharedPreferences.getConductor();

                    if (mensajeError.equals("SIN PLACA")){
                        conductorBOActual.setPlacaVehiculoAsignado("0");
                        classSharedPreferences.setConductorActual(conductorBOActual);
                        conductorBO =conductorBOActual;
                        // principalActivity is a static reference; finishing it before starting a
                        // new one keeps a single main screen.
                        if(PrincipalRepartoActivity.principalActivity!=null){
                            PrincipalRepartoActivity.principalActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), PrincipalRepartoActivity.class));
                    }else{
                        conductorBOActual.setPlacaVehiculoAsignado(mensajeError);
                        classSharedPreferences.setConductorActual(conductorBOActual);

                        conductorBO =conductorBOActual;
                        if(PrincipalRepartoActivity.principalActivity!=null){
                            PrincipalRepartoActivity.principalActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), PrincipalRepartoActivity.class));
                    }
                }else{
                    lanzarErrorAsignacion(mensajeError);
                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }
    /**
     * Plain error dialog carrying the server's message.
     */
    private void lanzarErrorAsignacion(String mensaje) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }



    /********* Trailer **************/

    private void procesarRespuestaAsignacionTrailer(JSONObject respuestaAsignacionTrailerJSON) {
        // On ok the trailer plate is read from the returned driver object, stored and shown in
        // both trailer views. On error, a session takeover gets the re-login dialog and any other
        // message is reported as the trailer being held by another driver.
        if(respuestaAsignacionTrailerJSON !=null){
            try {
                String respuesta = respuestaAsignacionTrailerJSON.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONObject macroRespuesta = respuestaAsignacionTrailerJSON.getJSONObject("conductor");
                    // The returned driver object holds the trailer plate under the
                    // CONDUCTOR_PLACA_TRAILER key.
                    String placaTrailer = macroRespuesta.getString(Constantes.CONDUCTOR_PLACA_TRAILER);

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer(placaTrailer);
                    classSharedPreferences.setConductorActual(conductorBO);

                    textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                    textViewTrailerRemesaDis.setText(placaTrailer);
                    textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                    textViewTrailerRemesa.setText(placaTrailer);

                } else {
                    String mensajeError =respuestaAsignacionTrailerJSON.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                       lanzarErrorUsuarioLogin();
                    }else{
                        lanzarDialogoTraileError();
                    }

                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }
    /**
     * Fixed message used for every trailer assignment error except a session takeover.
     */
    public void lanzarDialogoTraileError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro conductor tiene asignado el trailer");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * On ok stores '0' as trailer and shows 'SIN TRAILER' in both views without touching the
     * dispatch; errors split the same way as for the assignment.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject respuestaAsignacionTrailerJSON) {
        if(respuestaAsignacionTrailerJSON !=null){
            try {
                String respuesta = respuestaAsignacionTrailerJSON.getString("respuesta");
                if (respuesta.equals("ok")) {
                    /*Guardar placa*/
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);
                    textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesaDis.setText("SIN TRAILER");
                    textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesa.setText("SIN TRAILER");

                } else {
                    String mensajeError =respuestaAsignacionTrailerJSON.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        lanzarErrorUsuarioLogin();
                    }else{
                        lanzarDialogoTraileDesengancharError();
                    }
                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }

        }
    }
    /**
     * Fixed retry message for a failed unhook that is not a session takeover.
     */
    public void lanzarDialogoTraileDesengancharError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Por favor vuelva a intentarlo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }










    /**
     * Handles the third-party dispatch reply. The steps mirror procesarRespuesta: save the
     * dispatch locally and in preferences, rebuild macro relations and execution records, store
     * the current dispatch keys and restart the main activity. The differences: a null dispatch
     * shows the no-assignment dialog instead of querying again, a send flag of 2 changes the
     * manifest GPS flag, and the third-party dispatch flag is set to 1.
     */
    private void procesarRespuestaDespachoTercerosColtanques(JSONObject object){

        if(object != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                if(object.getString("respuesta").equals("ok")) {

                    // The dispatch is read as text first to tell a null dispatch from an object.
                    String respuestaDespacho = object.getString("despacho");
                    if(respuestaDespacho != "null") {


                        JSONObject jsonIndivida2 = object.getJSONObject("despacho");

                        // Every field here is required; a missing key throws and the whole reply
                        // ends in the error dialog.
                        long id = jsonIndivida2.getLong(Constantes.DESPACHO_ID);
                        long idConductor = jsonIndivida2.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                        String placa = jsonIndivida2.getString(Constantes.DESPACHO_PLACA);
                        String manifiesto = jsonIndivida2.getString(Constantes.DESPACHO_MANIFIESTO);
                        int circuloServicio = jsonIndivida2.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                        long idRuta = jsonIndivida2.getLong(Constantes.DESPACHO_ID_RUTA);
                        long idDetalleRuta = jsonIndivida2.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                        int estadoActual = jsonIndivida2.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                        String imagenManifiesta = jsonIndivida2.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                        String imagenFinViaje = jsonIndivida2.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                        long idCalificacion = jsonIndivida2.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                        String fechaAsignacion = jsonIndivida2.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                        long idEmpresa = jsonIndivida2.getLong(Constantes.DESPACHO_ID_EMPRESA);
                        long codigoAutorizacion = jsonIndivida2.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                        int bandeEnvioRNDC = jsonIndivida2.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);

                        if(bandeEnvioRNDC == 2){
                            //deshabilitar reporte de posiciones en telamatica RNDC
                            classSharedPreferences.setBandManifiestoGpsAndroid(1);
                        }

                        long fechaExpedicion = jsonIndivida2.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);

                        // The stop count is optional: a missing key leaves 0. Later sends use
                        // ejecutarMacroReparto only with more than 1 stop, so 0 or 1 uses
                        // ejecutarMacroEntregas.
                        int numeroParadas = 0;
                        try{
                            numeroParadas = jsonIndivida2.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                        }catch (Exception ex){

                        }
                        classSharedPreferences.setNumeroParadas(numeroParadas);
                        // Resets to 2 the order counter that ejecutarMacroReparto advances.
                        classSharedPreferences.setOrdenMacro(2);

                        JSONArray remesasList = jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);
                        // The 2 before fechaAsignacion is fixed here rather than read from the
                        // reply.
                        DespachoBO despachoBO = new DespachoBO(0,id,idConductor,placa,manifiesto,circuloServicio,idRuta,idDetalleRuta,estadoActual,
                                imagenManifiesta,imagenFinViaje,idCalificacion,2,fechaAsignacion,idEmpresa,codigoAutorizacion,bandeEnvioRNDC,fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        // Saved locally so cargarDespacho can find it by manifest after the
                        // restart.
                        despachoBusiness.crearActualizarDespacho(despachoBO,null,getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);

                        // Consignments are built from the reply; their count decides whether
                        // execution records are loaded.
                        List<RemesaBO> remesas = Utilidades.obtenerRemesasAndroid(remesasList, getContext());
                        List<RelacionMacroCirculoBO> macroCirculoServicios = Utilidades.obtenerListaRelacionMacroServidor(object.getJSONArray("relacionMacros"), getContext());

                        int cantidadMacros = macroCirculoServicios.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        // Relations are replaced only when the reply has some: delete is called
                        // once with the first relation, then every relation is written. With none,
                        // the local relations stay as they were and no execution records are
                        // loaded.
                        if (cantidadMacros > 0) {

                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            relacionMacroCirculoBusiness.borrarRelacionMacro(macroCirculoServicios.get(0));

                            for (RelacionMacroCirculoBO relacionMacroCirculoBO : macroCirculoServicios) {
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculoBO);
                            }

                            if (remesas.size() > 0) {
                                // Execution records for the consignments come from the reply,
                                // together with the new relations, this driver's id and the
                                // circle.
                                Utilidades.obtenerEjecucionMacrosBO(jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS), getContext(), macroCirculoServicios, conductorBO.getIdBaseDatos(), circuloServicio);

                            }
                        }

                        // Stores the new dispatch as current under the driver, dispatch id, circle
                        // and manifest keys; the current order key is reset to '0'.
                        conductorBO.setIdDespachoActual(id);
                        classSharedPreferences.setOrdenMacroActual("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(id));
                        classSharedPreferences.setCirculoActual(Integer.toString(circuloServicio));
                        classSharedPreferences.setManifiestoActual(manifiesto);
                        classSharedPreferences.setBandDespachoTerceroColtanques(1);


                        // A stored next macro becomes the current macro; non-numeric text throws
                        // into the outer catch after everything above was already saved.
                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();

                        if (macroSiguiente != null) {
                            int siguiente = 0;
                            siguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(siguiente));
                        }

                        // Restarts the main activity so it loads the new dispatch from the stored
                        // keys.
                        if (PrincipalRepartoActivity.principalActivity != null) {
                            PrincipalRepartoActivity.principalActivity.finish();

                        }
                        Intent intent = new Intent(getActivity(), PrincipalRepartoActivity.class);
                        startActivity(intent);


                    }else {
                        lanzarSinDespachoActual();
                    }

                }else {
                    // Error reply: a session takeover shows the re-login dialog, a third-party
                    // driver is offered to add a manifest, and anyone else sees mensajeError as a
                    // toast.
                    String mensajeError = object.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        lanzarErrorUsuarioLogin();
                    }else{
                        if(classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            lanzarSinDespachoActualTercero();
                        }else {
                            Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                        }
                    }


                }


            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles the dispatch query and create reply. On ok with a dispatch it saves the dispatch
     * locally and in preferences, rebuilds macro relations and execution records, stores the
     * current dispatch keys and restarts the main activity, which then loads the data. Without a
     * dispatch, third-party drivers get a second query against the third-party endpoint and others
     * see the no-assignment dialog.
     */
    private void procesarRespuesta(JSONObject object){

        if(object != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                if(object.getString("respuesta").equals("ok")){

                    String respuestaDespacho = object.getString("despacho");
                    if(respuestaDespacho != "null") {


                        JSONObject jsonIndivida2 = object.getJSONObject("despacho");

                        // All fields are read before anything is saved, so a missing key aborts
                        // before any part of the dispatch is written.
                        long id = jsonIndivida2.getLong(Constantes.DESPACHO_ID);
                        long idConductor = jsonIndivida2.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                        String placa = jsonIndivida2.getString(Constantes.DESPACHO_PLACA);
                        String manifiesto = jsonIndivida2.getString(Constantes.DESPACHO_MANIFIESTO);
                        int circuloServicio = jsonIndivida2.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                        long idRuta = jsonIndivida2.getLong(Constantes.DESPACHO_ID_RUTA);
                        long idDetalleRuta = jsonIndivida2.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                        int estadoActual = jsonIndivida2.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                        String imagenManifiesta = jsonIndivida2.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                        String imagenFinViaje = jsonIndivida2.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                        long idCalificacion = jsonIndivida2.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                        String fechaAsignacion = jsonIndivida2.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                        long idEmpresa = jsonIndivida2.getLong(Constantes.DESPACHO_ID_EMPRESA);
                        long codigoAutorizacion = jsonIndivida2.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                        int bandeEnvioRNDC = jsonIndivida2.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
                        long fechaExpedicion = jsonIndivida2.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);

                        // Optional stop count, 0 when the key is missing; it picks the reparto or
                        // entregas flow later.
                        int numeroParadas = 0;
                        try{
                            numeroParadas = jsonIndivida2.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                        }catch (Exception ex){

                        }
                        classSharedPreferences.setNumeroParadas(numeroParadas);
                        classSharedPreferences.setOrdenMacro(2);




                        JSONArray remesasList = jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);
                        // DespachoBO keeps the reply's fields, with the value 2 inserted before
                        // the assignment date.
                        DespachoBO despachoBO = new DespachoBO(0,id,idConductor,placa,manifiesto,circuloServicio,idRuta,idDetalleRuta,estadoActual,
                                imagenManifiesta,imagenFinViaje,idCalificacion,2,fechaAsignacion,idEmpresa,codigoAutorizacion,bandeEnvioRNDC,fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        // Local save; cargarDespacho finds the dispatch by manifest after the
                        // restart.
                        despachoBusiness.crearActualizarDespacho(despachoBO,null,getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);


                        List<RemesaBO> remesas = Utilidades.obtenerRemesasAndroid(remesasList, getContext());
                        // The macro relations come from the top-level 'relacionMacros' array, not
                        // from inside the dispatch object.
                        List<RelacionMacroCirculoBO> macroCirculoServicios = Utilidades.obtenerListaRelacionMacroServidor(object.getJSONArray("relacionMacros"), getContext());

                        int cantidadMacros = macroCirculoServicios.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        if (cantidadMacros > 0) {

                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            relacionMacroCirculoBusiness.borrarRelacionMacro(macroCirculoServicios.get(0));

                            for (RelacionMacroCirculoBO relacionMacroCirculoBO : macroCirculoServicios) {
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculoBO);
                            }

                            if (remesas.size() > 0) {
                                Utilidades.obtenerEjecucionMacrosBO(jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS), getContext(), macroCirculoServicios, conductorBO.getIdBaseDatos(), circuloServicio);

                            }
                        }

                        conductorBO.setIdDespachoActual(id);
                        classSharedPreferences.setOrdenMacroActual("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(id));
                        classSharedPreferences.setCirculoActual(Integer.toString(circuloServicio));
                        classSharedPreferences.setManifiestoActual(manifiesto);


                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();

                        // Marks a regular dispatch, the counterpart of the 1 set by the
                        // third-party handler.
                        classSharedPreferences.setBandDespachoTerceroColtanques(0);

                        if (macroSiguiente != null) {
                            int siguiente = 0;
                            siguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(siguiente));
                        }

                        if (PrincipalRepartoActivity.principalActivity != null) {
                            PrincipalRepartoActivity.principalActivity.finish();

                        }
                        Intent intent = new Intent(getActivity(), PrincipalRepartoActivity.class);
                        startActivity(intent);

                    }else {
                        // Null dispatch: third-party drivers are queried again against the
                        // third-party endpoint before the no-assignment message.
                        if(classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            consultarCargasColtanques();
                        }else {
                            lanzarSinDespachoActual();
                        }

                    }

                }else {
                    String mensajeError = object.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        lanzarErrorUsuarioLogin();
                    }else{
                        if(classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            lanzarSinDespachoActualTercero();
                        }else {
                            Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                        }
                    }


                }


            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }

        }
    }


    /**
     * Queries the third-party endpoint with the driver's ID number and plate; the reply arrives on
     * the third-party query action. It opens a progress dialog that the reply case closes.
     */
    private void consultarCargasColtanques(){

        ConductorBO conductorBO = null;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        conductorBO = classSharedPreferences.getConductor();
        progressDialog = new Utilidades().manejoDialogoProgreso(2,activity,null);


        HashMap<String,String> map = new HashMap<>();
        map.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA,conductorBO.getCedula());
        map.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA,conductorBO.getPlacaVehiculoAsignado());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorColtanques("api/Integracion/ConsultarDespachoTerceroColtanques",map,getContext(),"BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");


    }



    /**
     * Marks the history row sent when respuesta is ok, on a session takeover (which also shows the
     * re-login dialog) and on the error code '102'. Any other error, an exception or a null reply
     * marks it failed, leaving it for the sync.
     */
    private void procesarRespuestaMacoEnviada(final JSONObject response, final int idMacro, final long idRemesa, final long idHistorico){
        if(response!= null){
            try{

                if(response.getString("respuesta").equals("ok")){
                    actualizarHistoricoOK(idMacro,idRemesa,idHistorico);
                }else{
                    String mensajeError = response.getString("mensajeError");
                    // Logs the server error under the tag ERMACRO.
                    Log.e("ERMACRO", "procesarRespuestaEnvioMacro:"+mensajeError);
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(idMacro,idRemesa,idHistorico);
                        lanzarErrorUsuarioLogin();
                    }else if(mensajeError.equals("102")){
                        actualizarHistoricoOK(idMacro,idRemesa,idHistorico);
                    }else {
                        actualizarHistoricoFalla(idMacro,idRemesa,idHistorico);

                    }
                }

            }catch (Exception ex){
                actualizarHistoricoFalla(idMacro,idRemesa,idHistorico);
            }

        }else {
            actualizarHistoricoFalla(idMacro,idRemesa,idHistorico);
        }
    }

    /**
     * Rebuilds a consignment's execution record around a given macro: finds that macro's order,
     * then the macros at the orders before and after it, saves the record and redraws the
     * selection. E.g. a macro at order 3 takes previous from order 2 and next from order 4. A
     * macro at order 0 keeps previous order 0, so previous equals current. If the macro appears
     * twice the last match wins; if it is absent, all three ids come from an order-0 relation or
     * stay 0.
     */
    private void devolverMacro(int idMacro,long idRemesa){

        int macroActual = 0;
        int macroSiguiente = 0;
        int macroAnterior = 0;
        int ordenActual = 0;
        int ordenAnterior = 0;
        int ordenSiguiente = 0;

        // First pass: the given macro's order and its neighbours.
        for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
            if (macroCirculoBO.getIdMacro() == idMacro) {
                ordenActual = macroCirculoBO.getOrden();
                ordenSiguiente = ordenActual + 1;

                if (ordenActual > 0) {
                    ordenAnterior = ordenActual - 1;
                }

            }

        }
        // Second pass maps the three orders back to macro ids; a missing order leaves 0, which for
        // the next id marks the end of the sequence.
        for (RelacionMacroCirculoBO macro2 : listadoMacros) {

            if (macro2.getOrden() == ordenAnterior) {
                macroAnterior = macro2.getIdMacro();
            }

            if (macro2.getOrden() == ordenActual) {
                macroActual = macro2.getIdMacro();
            }

            if (macro2.getOrden() == ordenSiguiente) {
                macroSiguiente = macro2.getIdMacro();
            }

        }

        EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
        ejecucionMacrosBO.setIdRemesa(idRemesa);
        // The conductorBO field's database id is the vehicle-driver key.
        ejecucionMacrosBO.setIdVehiculoConductor(conductorBO.idBaseDatos);
        ejecucionMacrosBO.setMacroActual(macroActual);
        ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);
        ejecucionMacrosBO.setMacroAnterior(macroAnterior);


        EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
        try {
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
            // Redraws remesaSeleccionada, which need not be the consignment passed in.
            mostrarRemesa(remesaSeleccionada, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rewrites the history row found by idHistorico, the value the broadcast carries as
     * CLAVE_FECHA_ENVIO, to estado 1 with the current time as send time. Errors are only printed.
     * It reads conductorBO, so the field must be set when the reply arrives.
     */
    private void actualizarHistoricoOK(int idMacro,long idRemesa,long idHistorico){
        Calendar calendar = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try{
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,idHistorico);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same rewrite with estado 2, the state that consultarDespacho counts as pending and
     * sincronizarMacrosPendientes resends.
     */
    private void actualizarHistoricoFalla(int idMacro,long idRemesa,long idHistorico){
        Calendar calendar = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try{
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,idHistorico);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * No-assignment dialog for third-party drivers; Si opens the QR screen to add a manifest.
     */
    public void lanzarSinDespachoActualTercero(){
        AlertDialog.Builder mensaje = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        mensaje.setTitle("No hay asignaciones disponibles");
        mensaje.setIcon(android.R.drawable.ic_dialog_alert);
        mensaje.setMessage("¿Desea agregar un nuevo manifiesto?. Recuerde tener el documento a la mano");

        mensaje.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), EjemploQRActivity.class);
                startActivity(intent);
            }
        });

        mensaje.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        mensaje.create().show();
    }



    /**
     * No-assignment dialog for regular drivers; its button only closes it.
     */
    public void lanzarSinDespachoActual(){
        AlertDialog.Builder mensaje = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        mensaje.setTitle("Asignaciones");
        mensaje.setIcon(android.R.drawable.ic_dialog_alert);
        mensaje.setMessage("En este momento no hay asignaciones para usted");


        mensaje.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mensaje.create().show();
    }

    /**
     * Prompts for a manifest number for a new dispatch; an empty field shows a toast.
     */
    public void lanzarDespachoNuevo(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View vista = inflater.inflate(R.layout.dialogo_despacho, null);
        alerta.setView(vista);
        final EditText edtManifiesto = vista.findViewById(R.id.editTextManifiesto_diagDespacho);
        alerta.setTitle("Nuevo Despacho");
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        alerta.setMessage("Ingrese el número de manifiesto para crear el nuevo despacho");

        alerta.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(edtManifiesto.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Ingrese un manifiesto", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        alerta.create().show();

    }












    // Instancia del menu



    /**
     * configurarVistas()
     * Configura de los elementos de la vista.
     * Parámetro: vista -> referencia a la vista.
     */
    private void configurarVistas(View vista) {

        //Verifica si puede realizar el reconocimiento
        validarReconocimiento();
        // The recognition result is checked before the views are bound; the method then wires the
        // fixed buttons, the report buttons and the consignment callback, and finally picks the
        // layout by the stored dispatch id.
        textViewReconocimiento = vista.findViewById(R.id.textViewReconocimiento);


        TextView textViewTexto = vista.findViewById(R.id.textViewBuscarRemesa);
        // Label text is set here rather than in the layout.
        textViewTexto.setText("Buscar asignaciones");
        //Boton salud
        FloatingActionButton floatingActionButtonSalud = vista.findViewById(R.id.floatingActionsalud);

        //Boton Reconocimiento
        floatingActionReconocimientoGuia = vista.findViewById(R.id.floatingActionReconocimientoRem);

        // These buttons share onClick in this class, which tells them apart by view id.
        floatingActionButtonInferior = vista.findViewById(R.id.floatingActionButtonInferior);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonInferior.setOnClickListener(this);

        floatingActionButtonDerecha = vista.findViewById(R.id.floatingActionButtonDerecho);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonDerecha.setOnClickListener(this);

        floatingActionButtonIzquierda = vista.findViewById(R.id.floatingActionIzquierdoButton);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonIzquierda.setOnClickListener(this);

        floatingActionButtonCentro = vista.findViewById(R.id.floatingActionButtonCentro);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonCentro.setOnClickListener(this);

        // Botón "Trailer"
        floatingActionButtonTrailer = vista.findViewById(R.id.floatingActionButtonTrailer);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonTrailer.setOnClickListener(this);

        // Botón "Disponible"
        floatingActionButtonDiponible = vista.findViewById(R.id.floatingActionButtonDisponible);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonDiponible.setOnClickListener(this);

        // Botón "Buscar"
        floatingActionButtonBuscar = vista.findViewById(R.id.floatingActionButtonBuscar);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonBuscar.setOnClickListener(this);


        // Botón "Código QR"
        floatingActionButtonQR = vista.findViewById(R.id.floatingActioButtonQR);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonQR.setOnClickListener(this);

        // Botón "Finalizar asignación"
        floatingActionButtonFinalizar = vista.findViewById(R.id.floatingActionButtonFinalizar);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonFinalizar.setOnClickListener(this);

        // The recognition button shows only when the first company stored for the client code has
        // one specific name; with no rows the layout's visibility stays, and a lookup error is
        // ignored.
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
        String codigo = sharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(getContext());
        try {
            List<EmpresasBO> empresasBO;
            empresasBO = empresaBusiness.consultarEmpresa(codigo);

            if (empresasBO.size() > 0) {
                if (empresasBO.get(0).getNombre().equals("Logivim")) {
                    floatingActionReconocimientoGuia.setVisibility(View.VISIBLE);
                } else {
                    floatingActionReconocimientoGuia.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception c) {

        }
        //Evento para activar la pantalla reconocimiento
        floatingActionReconocimientoGuia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera screen in 'ENVIA' recognition mode; the host activity is finished.
                Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "ENVIA");
                startActivity(intent);
                activity.finish();
            }
        });

        floatingActionButtonLlegue = vista.findViewById(R.id.floatingActionLLegue);

        floatingActionButtonVarada = vista.findViewById(R.id.floatingActionButtonVarada);

        //Boton salud: valida el GPS y el vehículo asignado antes de enviar la novedad
        floatingActionButtonSalud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Health report: needs location services and an assigned vehicle, then sends macro
                // 32 with the typed answer through the no-dispatch endpoint. Its reply arrives on
                // the stalled-report action, which only closes the progress step.
                final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());

                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                } else {
                    //Recupera información del conductor
                    String placa = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    //Obtiene el trailer que se le asigno al conductor
                    final String trailer = sharedPreferences.getConductor().getPlacaTrailer();

                    //Valida que el conductor tenga un vehículo asignado
                    if (placa.equals("0")) {
                        // No vehicle ('0'): the report is refused with an information dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);

                        // Shared layout for free-text reports; only the question text differs
                        // between the health and stalled reports.
                        final View viewDialogo = getActivity().getLayoutInflater().inflate(R.layout.dialogo_macro_adicional, null);
                        builder.setView(viewDialogo);
                        final EditText edtObservacion = viewDialogo.findViewById(R.id.editTextMensaje_diagMacroAdi);

                        TextView textViewDescripcion = viewDialogo.findViewById(R.id.textViewDescripcion_diagMacro);
                        textViewDescripcion.setText("¿Presenta algún sintoma respiratorio, fiebre o malestar general?");
                        builder.setTitle("Novedad de salud");
                        builder.setIcon(R.mipmap.ic_hospital_box_white_24dp);

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String msn = edtObservacion.getText().toString();

                                // An empty answer only shows a toast; the dialog has already
                                // closed, so the driver must open it again.
                                if (msn.isEmpty()) {
                                    Toast.makeText(getActivity(), "El mensaje es obligatorio", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utilidades utilidades = new Utilidades();
                                    // Opened here and closed by the reply case through the field.
                                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                                    Date fecha;

                                    fecha = new Date();
                                    // Event and send time are the same instant in milliseconds,
                                    // unlike the seconds used in the resume-trip records.
                                    Long time = fecha.getTime();
                                    Long fechaActual = fecha.getTime();
                                    ClassSharedPreferences sharedPreferences1 = new ClassSharedPreferences(getActivity());

                                    // Driver data come from the conductorBO field, while the
                                    // vehicle check above read preferences.
                                    long idConductor = conductorBO.getIdBaseDatos();
                                    String placa = conductorBO.getPlacaVehiculoAsignado();
                                    String fechaEvento = Long.toString(time);
                                    String fechaEnvio = Long.toString(fechaActual);
                                    String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
                                    double latitud = Double.parseDouble(sharedPreferences1.getLatitudLocalizacion());
                                    double longitud = Double.parseDouble(sharedPreferences1.getLongitudLocalizacion());

                                    // Dispatch and consignment ids are 0 because the report is not
                                    // tied to a dispatch; estado is 0 and observaciones empty.
                                    EnvioMacroBO macroBO = new EnvioMacroBO(0, 0, idConductor,
                                            placa, 32, msn, fechaEvento, fechaEnvio, "",
                                            0, 0, idDispositivoAndroid, latitud, longitud,
                                            0);

                                    HashMap<String, String> parametros = new HashMap<>();

                                    // Same key set as every macro payload in this class: driver,
                                    // plate, macro, message, times, notes, state, dispatch,
                                    // device, position and consignment.
                                    parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(macroBO.idConductor));
                                    parametros.put(Constantes.ENVIO_MACRO_PLACA, macroBO.placa);
                                    parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(macroBO.idMacro));
                                    parametros.put(Constantes.ENVIO_MACRO_MENSAJE, macroBO.mensaje);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, macroBO.fechaEvento);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, macroBO.fechaEnvio);
                                    parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, macroBO.observaciones);
                                    parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(macroBO.estado));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(macroBO.idDespacho));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, macroBO.idDispositivoAndroid);
                                    parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(macroBO.latitud));
                                    parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(macroBO.longitud));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(macroBO.idRemesa));

                                    //Envía la macro al servidor
                                    final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                                    // Reply arrives on the stalled-report action.
                                    comunicacionVolley.enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_VARADA");

                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        //Boton de envío de varada (macro 26)

        floatingActionButtonVaradaDesp = vista.findViewById(R.id.floatingActionButtonVaradaDesp);
        // The icon for macro 26 comes from a JSON lookup holding a drawable resource id; 0 or less
        // keeps the layout's icon, and a lookup error is printed.
        JSONObject jsonObjectMacro;
        try {
            jsonObjectMacro = new Utilidades().busquedaIconoJsonMacro(26, getContext());
            int id = jsonObjectMacro.getInt("id");

            if (id > 0) {
                floatingActionButtonVaradaDesp.setImageResource(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stalled-with-dispatch button: sends macro 26 through the additional-macro dialog, with
        // its database name, icon, web id and description.
        floatingActionButtonVaradaDesp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MacroBO macroBO = null;
                MacroBusiness macroBusiness = new MacroBusiness(getContext());
                try {
                    macroBO = macroBusiness.consultarMacroXid(26);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utilidades utilidades = new Utilidades();
                Drawable drawable = utilidades.busquedaIconoMacro(26, getContext());
                lanzarDialogoMacroAdicional(macroBO.nombre, "¿Desea enviar la información?", drawable,
                        macroBO.idWeb, macroBO.descripcion);
            }
        });

        // Stalled report without dispatch: same checks and payload as the health report but with
        // macro 26 and the typed description. One client code leaves the click without any dialog.
        floatingActionButtonVarada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());

                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                } else {
                    //Recupera información del conductor
                    String placa = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    //Obtiene el trailer que se le asigno al conductor
                    final String trailer = sharedPreferences.getConductor().getPlacaTrailer();

                    //Valida que el conductor tenga un vehículo asignado
                    if (placa.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else {

                        // For this client code the tap ends here with no feedback.
                        if (sharedPreferences.getCodigoCliente().equals("KENWORTH")) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);

                        final View viewDialogo = getActivity().getLayoutInflater().inflate(R.layout.dialogo_macro_adicional, null);
                        builder.setView(viewDialogo);
                        final EditText edtObservacion = viewDialogo.findViewById(R.id.editTextMensaje_diagMacroAdi);

                        TextView textViewDescripcion = viewDialogo.findViewById(R.id.textViewDescripcion_diagMacro);
                        textViewDescripcion.setText("Indique que sucedio");
                        builder.setTitle("Varada");
                        builder.setIcon(R.mipmap.ic_engine_off_outline_white_24dp);

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String msn = edtObservacion.getText().toString();

                                if (msn.isEmpty()) {
                                    Toast.makeText(getActivity(), "El mensaje es obligatorio", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utilidades utilidades = new Utilidades();
                                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                                    Date fecha;

                                    fecha = new Date();
                                    Long time = fecha.getTime();
                                    Long fechaActual = fecha.getTime();
                                    ClassSharedPreferences sharedPreferences1 = new ClassSharedPreferences(getActivity());

                                    long idConductor = conductorBO.getIdBaseDatos();
                                    String placa = conductorBO.getPlacaVehiculoAsignado();
                                    String fechaEvento = Long.toString(time);
                                    String fechaEnvio = Long.toString(fechaActual);
                                    String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
                                    double latitud = Double.parseDouble(sharedPreferences1.getLatitudLocalizacion());
                                    double longitud = Double.parseDouble(sharedPreferences1.getLongitudLocalizacion());

                                    // Macro 26 with the typed text as message; ids 0 as in the
                                    // health report.
                                    EnvioMacroBO macroBO = new EnvioMacroBO(0, 0, idConductor,
                                            placa, 26, msn, fechaEvento, fechaEnvio, "",
                                            0, 0, idDispositivoAndroid, latitud, longitud,
                                            0);

                                    HashMap<String, String> parametros = new HashMap<>();

                                    parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(macroBO.idConductor));
                                    parametros.put(Constantes.ENVIO_MACRO_PLACA, macroBO.placa);
                                    parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(macroBO.idMacro));
                                    parametros.put(Constantes.ENVIO_MACRO_MENSAJE, macroBO.mensaje);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, macroBO.fechaEvento);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, macroBO.fechaEnvio);
                                    parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, macroBO.observaciones);
                                    parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(macroBO.estado));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(macroBO.idDespacho));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, macroBO.idDispositivoAndroid);
                                    parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(macroBO.latitud));
                                    parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(macroBO.longitud));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(macroBO.idRemesa));

                                    //Envía la macro al servidor
                                    final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                                    comunicacionVolley.enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_VARADA");

                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
        // Arrival report: after the location and vehicle checks it confirms and sends macro 25
        // with an empty message through the no-dispatch endpoint, and the reply shows a
        // confirmation.
        floatingActionButtonLlegue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());

                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                } else {
                    //Recupera información del conductor
                    String placa = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    //Obtiene el trailer que se le asigno al conductor
                    String trailer = sharedPreferences.getConductor().getPlacaTrailer();

                    //Valida que el conductor tenga un vehículo asignado
                    if (placa.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);

                        // One client code sees the dialog worded as an availability report; all
                        // others as arrival at the loading site.
                        if (sharedPreferences.getCodigoCliente().equals("MAQUEHUA")) {
                            builder.setTitle("Disponible");
                            builder.setMessage("¿Desea reportar que se encuentra disponible para operar?");
                        } else {
                            builder.setTitle("Llegue al sitio de cargue");
                            builder.setMessage("¿Desea reportar que llegó al sitio de cargue?");
                        }
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utilidades utilidades = new Utilidades();
                                // Closed by the reply case for the no-dispatch action.
                                progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                                Date fecha;

                                fecha = new Date();
                                Long time = fecha.getTime();
                                Long fechaActual = fecha.getTime();
                                ClassSharedPreferences sharedPreferences1 = new ClassSharedPreferences(getActivity());

                                long idConductor = conductorBO.getIdBaseDatos();
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                String fechaEvento = Long.toString(time);
                                String fechaEnvio = Long.toString(fechaActual);
                                String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
                                double latitud = Double.parseDouble(sharedPreferences1.getLatitudLocalizacion());
                                double longitud = Double.parseDouble(sharedPreferences1.getLongitudLocalizacion());

                                EnvioMacroBO macroBO = new EnvioMacroBO(0, 0, idConductor,
                                        placa, 25, "", fechaEvento, fechaEnvio, "",
                                        0, 0, idDispositivoAndroid, latitud, longitud,
                                        0);

                                HashMap<String, String> parametros = new HashMap<>();

                                parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(macroBO.idConductor));
                                parametros.put(Constantes.ENVIO_MACRO_PLACA, macroBO.placa);
                                parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(macroBO.idMacro));
                                parametros.put(Constantes.ENVIO_MACRO_MENSAJE, macroBO.mensaje);
                                parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, macroBO.fechaEvento);
                                parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, macroBO.fechaEnvio);
                                parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, macroBO.observaciones);
                                parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(macroBO.estado));
                                parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(macroBO.idDespacho));
                                parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, macroBO.idDispositivoAndroid);
                                parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(macroBO.latitud));
                                parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(macroBO.longitud));
                                parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(macroBO.idRemesa));

                                //Envía la macro al servidor
                                final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                                comunicacionVolley.enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");

                            }
                        }); builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });


        // Views of the consignment layout, bound before the layout choice below writes them.
        scrollView = vista.findViewById(R.id.ScrollViewRemesas);

        textViewNumeroManifiesto = vista.findViewById(R.id.textViewNumeroManifiesto);
        textViewRemesa = vista.findViewById(R.id.textViewRemesaSeleccionada);

        textViewMacroActualRemesa = vista.findViewById(R.id.textViewMacroActualRemesa);
        textViewMacroFuturaRemesa = vista.findViewById(R.id.textViewMacroFuturaRemesa);

        textViewPlacaRemesaDis = vista.findViewById(R.id.textViewPlacaRemesaDis);
        textViewTrailerRemesaDis = vista.findViewById(R.id.textViewTrailerRemesaDis);

        textViewTrailerRemesa = vista.findViewById(R.id.textViewTrailerRemesa);
        textViewPlacaRemesa = vista.findViewById(R.id.textViewPlacaRemesa);
        textViewFinalizarRemesa = vista.findViewById(R.id.textViewFinalizarRemesa);

        //Recuperar el id del despacho
        String idDespacho = sharedPreferences.getDespachoActual();
        // A missing or empty stored id counts as 0, meaning no dispatch.
        long idDespachoConvertido = 0;

        if (idDespacho != null && !idDespacho.equals(""))
            idDespachoConvertido = Long.parseLong(idDespacho);



        //Callback que se invoca al seleccionar una remesa
        callbackRemesaCard = new CallbackRemesaCard() {
            // Selection callback: stores the tapped consignment in the field and in preferences,
            // then redraws it with scrolling.
            @Override
            public void remesaSeleccionada(RemesaBO remesa) {
                remesaSeleccionada = remesa;
                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                preferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                mostrarRemesa(remesa, true);
            }
        };

        // Inicializa el constraint a ser ocultado
        constraintLayoutRemesa = vista.findViewById(R.id.constrainLayoutRemesasFragment);
        // Tapping the background closes the additional-macro menu when it exists.
        constraintLayoutRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
            }
        });


        // Inicializa el constraint Layout que aparecera cuando no hay remesa asociada


        constraintLayoutSinRemesa = vista.findViewById(R.id.constrainLayoutSinRemesasFragment);
        constraintLayoutSinRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
            }
        });
        recyclerViewRemesa = vista.findViewById(R.id.recyclerViewRemesas);

        // A positive dispatch id shows the consignment layout and loads plates, dispatch, macros
        // and consignments; otherwise the empty layout is shown with the driver's plates, and the
        // unlock, third-party and speed flags are reset to 0.
        if (idDespachoConvertido > 0) {
            constraintLayoutRemesa.setVisibility(View.VISIBLE);
            constraintLayoutSinRemesa.setVisibility(View.GONE);
            cargarDatos();
        } else {
            // Reinicia la banda de desbloqueo
            sharedPreferences.setBandReporteDesbloqueo(0);
            // Reinicia la banda de despacho de tercero de coltanques
            sharedPreferences.setBandDespachoTerceroColtanques(0);
            // The driver from preferences also fills the conductorBO field for the later report
            // paths.
            conductorBO = sharedPreferences.getConductor();
            //Accede al placa y trailer del conductor
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String trailer = conductorBO.getPlacaTrailer();

            //Muestra la placa y el trailer, en rojo si no están asignados
            if (placa.equals("0")) {
                // '0' shows a red 'SIN VEHÍCULO' in both plate views; any other plate uses the
                // primary text color.
                textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesa.setText("SIN VEHÍCULO");

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
            } else {
                textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesa.setText(placa);

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesaDis.setText(placa);
            }
            // Same rule for the trailer with 'SIN TRAILER'.
            if (trailer.equals("0")) {
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");

                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
            } else {
                textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewTrailerRemesa.setText(trailer);

                textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewTrailerRemesaDis.setText(trailer);
            }
            constraintLayoutRemesa.setVisibility(View.GONE);
            constraintLayoutSinRemesa.setVisibility(View.VISIBLE);
            //Reinicia la bandera de exceso de velocidad
            sharedPreferences.setBandExcesoVelocidad(0);
        }
    }

    //--------------------GUI---------------------
    //--------------------ENDGUI------------------


    //--------------------BACK---------------------


    //--------------------ENDBACK------------------

    //reconocimiento guia
    private void validarReconocimiento(){
        // Reads the stored recognition image path: '0' means none and only closes out the progress
        // step; any other path is decoded into myBitmap and reset to '0', so each image is read
        // once. A null path does nothing.
        ClassSharedPreferences classSharedPreferences = new
                ClassSharedPreferences(getContext());
        String ruta = classSharedPreferences.getReconocimientoGuia();
        if (ruta != null) {
            Utilidades utilidades = new Utilidades();
            if (ruta.equals("0")) {
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
            } else {
                myBitmap = BitmapFactory.decodeFile(ruta);
                classSharedPreferences.setRutaReconocimientoGuia("0");
            }
        }
    }

    /**
     * Shown when a recognised guide matches a consignment. 'Registar llegada' stores the selected
     * consignment's id, shows remesaTemporal and sends the next macro at once, without the
     * confirmation dialog.
     */
    public void lanzarDialogoGuiaEncontrado(String guiReconocida, String guiaRecolectada, final RemesaBO remesaTemporal) {
        Utilidades utilidades = new Utilidades();
        AlertDialog.Builder builder = new AlertDialog.Builder
                (activity, R.style.yourDialog);
        builder.setTitle(guiReconocida);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Registar llegada", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                mostrarRemesa(remesaTemporal, true);
                int numeroParadas = new ClassSharedPreferences(getContext()).getNumeroParadas();
                // More than 1 stop uses the reparto flow, otherwise the entregas flow; e.g. 3
                // stops run ejecutarMacroReparto, 1 runs ejecutarMacroEntregas.
                if (numeroParadas > 1) {ejecutarMacroReparto();}else{ejecutarMacroEntregas();}
            }
        });
        builder.create().show();
    }

    /**
     * Shown when recognition finds no match; 'Tomar foto' reopens the camera in 'ENVIA' mode.
     */
    public void lanzarDialogoErrorBusqueda(String guiReconocida, String guiaRecolectada) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder
                (activity, R.style.yourDialog);
        builder.setTitle(guiReconocida);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(guiaRecolectada);
        builder.setPositiveButton("Tomar foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "ENVIA");
                startActivity(intent);
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on the UI thread: shows the plates, then loads dispatch, macro list and consignments in
     * that order, each step only when the previous returned true, builds the additional-macro menu
     * and selects the first consignment without scrolling. Exceptions are only printed, leaving
     * whatever was already shown.
     */
    private void cargarDatos() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Utilidades U = new Utilidades();
                    ClassSharedPreferences c = new ClassSharedPreferences(getContext());
                    // Refreshes the conductorBO field used by the later macro paths.
                    conductorBO = c.getConductor();
                    String placaTracto, placaTrailer;
                    placaTracto = conductorBO.getPlacaVehiculoAsignado();
                    placaTrailer = conductorBO.getPlacaTrailer();

                    if (placaTracto.equals("0")) {
                        textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesa.setText("SIN VEHÍCULO");
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
                    } else {
                        textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesa.setText(placaTracto);
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesaDis.setText(placaTracto);
                    }
                    if (placaTrailer.equals("0")) {
                        textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesa.setText("SIN TRAILER");
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesaDis.setText("SIN TRAILER");
                    } else {
                        textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesa.setText(placaTrailer);
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesaDis.setText(placaTrailer);
                    }
                    // Each loader returns false on failure, which stops the chain and leaves the
                    // later fields as they were.
                    if (cargarDespacho()) {
                        if (cargarListadoMacros()) {
                            if (consultarRemesas(despachoActual.getIdWeb())) {
                                macrosAdicionales();
                                // With no consignments nothing is selected and no execution record
                                // is loaded.
                                if(listaRemesas.size() > 0){
                                    remesaSeleccionada = listaRemesas.get(0);
                                    c.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                                    mostrarRemesa(listaRemesas.get(0), false);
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
     * Queries the dispatch's active consignments and then shows the finished dialog; a failing
     * query skips the dialog.
     */
    private void verificarFinalizarDespacho() {
        try{
            RemesaBusiness RB = new RemesaBusiness(getContext());
            List<RemesaBO> l = RB.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
            dialogoDespachoFinalizado();
        }catch (Exception ignored){
        }
    }

    /**
     * Loads the ordered and the additional macro relations of despachoActual's circle; false when
     * either query throws.
     */
    private boolean cargarListadoMacros() {
        RelacionMacroCirculoBusiness rmcb = new RelacionMacroCirculoBusiness(getContext());
        try {
            listadoMacros = rmcb.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
            listadoMacrosAdicionales = rmcb.consultarRelacionMacroAdicionalEntityXCirculo(despachoActual.idCirculoServicio);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finds the dispatch by the manifest stored in preferences; the first match becomes
     * despachoActual and its manifest is shown. Returns false, with despachoActual null, when
     * nothing matches or the query throws.
     */
    private boolean cargarDespacho() {
        despachoActual = null;
        ClassSharedPreferences c = new ClassSharedPreferences(getContext());
        String manifiesto = c.getManifiestoActual();
        DespachoBusiness dB = new DespachoBusiness(getContext());
        try {
            List<DespachoBO> L = dB.consultarDespachoXmanifiesto(manifiesto);
            if (L.size() > 0) {
                textViewNumeroManifiesto.setText(manifiesto);
                despachoActual = L.get(0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Reloads the dispatch's consignments and rebuilds the list. The delivery label is visible
     * only with more than one consignment: 2 shows it, 1 hides it.
     */
    private boolean consultarRemesas(long idManifiesto) {
        // Reset first so a failing query leaves an empty list instead of the previous one.
        listaRemesas = new ArrayList<>();
        RemesaBusiness rB = new RemesaBusiness(getContext());
        try {
            listaRemesas = rB.consultarRemesaXmanifiesto(idManifiesto);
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
     * More than 2 consignments fix the list height to a dimension resource; 2 or fewer wrap their
     * content. A new adapter and layout manager are set each time, and exceptions are swallowed.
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
            remesasAdaptadorCard = new EntregasAdaptadorCard(listaRemesas, callbackRemesaCard);
            recyclerViewRemesa.setAdapter(remesasAdaptadorCard);
            recyclerViewRemesa.setLayoutManager(
                    new LinearLayoutManager(getContext())
            );
        } catch (Exception e) {
        }

    }


    /**
     * Shows one consignment and its macro state on the UI thread. It rebuilds the assignment
     * objects, loads the execution record for the consignment and this driver, creates one from
     * the macros of order 1 and 2 when the loaded record has id 0, then sets the icons and names
     * of the current and next macro. enfocar scrolls to the delivery label.
     */
    private void mostrarRemesa(final RemesaBO remesa,final boolean enfocar) {
        getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        protected void finalize() throws Throwable {
                                            super.finalize();
                                        }

                                        public void run() {

                                            // asignacionActiva and entregaActiva are rebuilt for
                                            // this consignment first, so later macro dialogs use
                                            // its ids.
                                            try {
                                                //Integración asignaciones worker
                                                integracionAsignacionesWorker(remesa);
                                                Utilidades u = new Utilidades();
                                                progressDialog = u.manejoDialogoProgreso(2, activity, null);

                                                    // Execution records are keyed by consignment web id
                                                    // and the driver's database id.
                                                    long ID_VEHICULO = conductorBO.getIdBaseDatos();
                                                    EjecucionMacrosBusiness emb = new EjecucionMacrosBusiness(getContext());
                                                    ejecucionMacrosBO = null;
                                                    try{
                                                        ejecucionMacrosBO = emb.consultarEjecucion(remesa.getIdWeb(), ID_VEHICULO);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    //Sin ejecución registrada: se crea con las macros de orden 1 y 2
                                                    int macroActual = 0;
                                                    int macroSiguiente = 0;
                                                    // Id 0 means no stored record. E.g. with order 1
                                                    // holding macro 5 and order 2 holding macro 7, the
                                                    // new record has current 5, next 7 and previous 0; a
                                                    // missing order leaves 0.
                                                    if (ejecucionMacrosBO.getId() == 0) {
                                                        for (RelacionMacroCirculoBO rmcb : listadoMacros) {
                                                            if (rmcb.getOrden() == 1) {
                                                                macroActual = rmcb.idMacro;
                                                            }
                                                            if (rmcb.getOrden() == 2) {
                                                                macroSiguiente = rmcb.idMacro;
                                                            }
                                                        }
                                                        ejecucionMacrosBO = new EjecucionMacrosBO();
                                                        ejecucionMacrosBO.setIdRemesa(remesa.getIdWeb());
                                                        ejecucionMacrosBO.setIdVehiculoConductor(ID_VEHICULO);
                                                        ejecucionMacrosBO.setMacroActual(macroActual);
                                                        ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);
                                                        ejecucionMacrosBO.setMacroAnterior(0);
                                                        try {
                                                            emb.crearActualizarEjecucion(ejecucionMacrosBO);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }else{
                                                        macroActual = ejecucionMacrosBO.getMacroActual();
                                                        macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                                                        ejecucionMacrosBO.getMacroAnterior();
                                                        // Next 0 means the sequence has ended: the next
                                                        // button and label are hidden, and 1 is substituted
                                                        // only so the lookups below find a macro for the
                                                        // hidden views.
                                                        if(macroSiguiente == 0){
                                                            floatingActionButtonInferior.setVisibility(View.INVISIBLE);
                                                            textViewMacroFuturaRemesa.setVisibility(View.INVISIBLE);
                                                            macroSiguiente = 1;
                                                        }else{
                                                            floatingActionButtonInferior.setVisibility(View.VISIBLE);
                                                            textViewMacroFuturaRemesa.setVisibility(View.VISIBLE);
                                                        }
                                                    }

                                                    //logic macro-------------------
                                                    MacroBusiness mB = new MacroBusiness(getContext());
                                                    MacroBO macroActualBO = null;
                                                    MacroBO macroSiguienteBO = null;
                                                    try {
                                                        // Both lookups share one try, so when the first
                                                        // throws neither is set.
                                                        macroActualBO = mB.consultarMacroXid(macroActual);
                                                        macroSiguienteBO = mB.consultarMacroXid(macroSiguiente);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Utilidades utilidades = new Utilidades();
                                                    // Icons are looked up by each macro's web id.
                                                    Drawable macroActualDrawable = utilidades.busquedaIconoMacro(macroActualBO.idWeb, getContext());
                                                    Drawable macroSiguienteDrawable = utilidades.busquedaIconoMacro(macroSiguienteBO.idWeb, getContext());
                                                    floatingActionButtonInferior.setImageDrawable(macroSiguienteDrawable);
                                                    floatingActionButtonCentro.setImageDrawable(macroActualDrawable);

                                                    textViewRemesa.setText("Entrega: " + remesa.getDireccionCitaDescargue());
                                                    textViewMacroActualRemesa.setText(macroActualBO.nombre);
                                                    textViewMacroFuturaRemesa.setText(macroSiguienteBO.nombre);
                                                    if (enfocar) {
                                                        moverScrollView();
                                                    }
                                                    // Closes out the progress step opened above.
                                                    u.manejoDialogoProgreso(1, activity, progressDialog);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
        });

    }

    /**
     * Scrolls to the delivery label's top; the horizontal position stays 0.
     */
    private void moverScrollView() {
        int left = this.textViewRemesa.getLeft();
        int top = this.textViewRemesa.getTop();
        this.scrollView.scrollTo(0, top);
    }

    /**
     * Speed warning before the next macro. 'Soy un copiloto' sets the speed flag to 1, which makes
     * later taps skip the warning, and continues to the send dialog; there is no other button.
     */
    public void dialogoExcesoVelocidad(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                dialogoEjecutarMacro();
            }
        });
        builder.create().show();
    }
    //macro adicional
    public void dialogoExcesoVelocidadAdicional(final String titulo,
                                                final String mensaje, final Drawable imagen, final int idMacroActual, final String descripcion){
        // Same warning for additional macros, continuing to lanzarDialogoMacroAdicional with the
        // original arguments.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                lanzarDialogoMacroAdicional(titulo, mensaje, imagen, idMacroActual, descripcion);
            }
        });
        builder.create().show();
    }

    /**
     * Asks to turn on location; 'Activar' opens the system location settings.
     */
    public void dialogoGPS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("Active la localización para enviar la macro");
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }






    /**
     * Handles the fixed buttons by view id, each branch closing the additional-macro menu first
     * when it exists. The next-macro button checks location, then speed, before the send dialog;
     * other buttons open the trailer, search, vehicle or finish flows, and the left, center and
     * available buttons only close the menu or show a toast.
     */
    @Override
    public void onClick(View v) {
        // Asks for a fresh location before any branch reads the stored position.
        Utilidades.actualizarUbicacionActual(getActivity());
        ClassSharedPreferences classSharedPreferences;
        double velocidadActual;
        double velocidadFirebase;
        int idMenuActual = v.getId();
        if (idMenuActual == R.id.floatingActionButtonInferior) {
            if (rightLowerMenu != null)
                rightLowerMenu.close(true);
            classSharedPreferences = new ClassSharedPreferences(getContext());
            // Current speed and the configured limit are both read from preferences.
            velocidadActual = classSharedPreferences.getVelocidadActual();
            velocidadFirebase = classSharedPreferences.getVelocidadFirebase();
            int bandExcesoVelocidad = classSharedPreferences.getBandExcesoVelocidad();
            if (!this.isLocationServiceEnabled()) {
                dialogoGPS();
            } else if (velocidadActual > velocidadFirebase && bandExcesoVelocidad==0) {
                // E.g. 85 against a limit of 80 with flag 0 shows the warning; with flag 1, or at
                // exactly 80, the send dialog opens directly.
                dialogoExcesoVelocidad();
            }
            else {
                dialogoEjecutarMacro();
            }
        } else if (idMenuActual == R.id.floatingActionIzquierdoButton) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
        } else if (idMenuActual == R.id.floatingActionButtonDerecho) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            // The right button and the trailer button open the same trailer dialog.
            dialogoTrailerManualQR();

        } else if (idMenuActual == R.id.floatingActionButtonCentro) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            Toast.makeText(getContext(), "Macro enviada anteriormente", Toast.LENGTH_SHORT).show();
        } else if (idMenuActual == R.id.floatingActionButtonTrailer) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoTrailerManualQR();
        } else if (idMenuActual == R.id.floatingActionButtonDisponible) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }

        } else if (idMenuActual == R.id.floatingActionButtonBuscar) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoBuscarDespachos();
        } else if (idMenuActual == R.id.floatingActioButtonQR) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoVehiculo();
        } else if (idMenuActual == R.id.floatingActionButtonFinalizar) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            finalizarDespacho();
        }
    }
//--------------------------------Metodos de ejecución de macros RepartoFragment ----------------------

   //------------------- Vehículo ------------------------
    public void dialogoAsignarVehiculoManual (){
        // Manual plate entry; an empty plate shows a toast, and a plate of the wrong length shows
        // a format error.
        AlertDialog.Builder  builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        View view1=getLayoutInflater().inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(view1);
        EditText edtPlaca=view1.findViewById(R.id.editTextPlaca_diagAsignacion);

        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String placa=edtPlaca.getText().toString();
                if(placa.isEmpty()){
                    Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                }else{
                    // Length check: one client code accepts 6 or 7 characters, all others exactly
                    // 6; e.g. 'ABC123' passes everywhere, 'ABC1234' only for that client.
                    int length=placa.length();
                    String codigoClienteGuardado = new ClassSharedPreferences(getContext()).getCodigoCliente();
                    switch (codigoClienteGuardado) {
                        case "COLPATRIA":
                            if(length==7||length==6){
                                asignarVehiculo(placa);
                            }else{
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            if(length==6){
                                asignarVehiculo(placa);
                            }else{
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                            }
                    }
                }
            }
        });
        builder.create().show();
    };
    /**
     * Lets the driver choose between camera plate recognition and manual entry.
     */
    public void dialogoAsignarVehiculoReconocimiento () {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage("Seleccione la opción a utilizar");

//======================= BOTON FOTO: reconocimiento de la placa con la cámara ===========================================
        builder.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.getConductor().getPlacaTrailer();
                Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                // Camera screen in 'PLACA' mode; the host activity is finished.
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "PLACA");
                startActivity(intent);
                activity.finish();

            }
        });
//======================= BOTON MANUAL ===========================================

        builder.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogoAsignarVehiculoManual();
            }
        });
        builder.create().show();
    }

    /**
     * Sends ID number, company and plate to the vehicle endpoint, using the third-party endpoint
     * when the stored flag says third party. 'SIN PLACA' is sent this way to hand the vehicle
     * back, and the reply arrives on the vehicle action.
     */
    private void asignarVehiculo(String placaAsignada) {

        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        //Generar diccionarios con los datos para enviar al servidor
        HashMap<String, String> datosConductor = new HashMap<>();
        datosConductor.put(Constantes.CONDUCTOR_CEDULA, conductor.getCedula());
        datosConductor.put(Constantes.CONDUCTOR_EMPRESA, Integer.toString(conductor.getIdEmpresa()));
        datosConductor.put(Constantes.CONDUCTOR_VEHICULO_ASIGNADO, placaAsignada);
        //Llamar al método que envia los datos
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        try {
            String bandTerceroLogivim = classSharedPreferences.getBandTerceroLogivim();
            if (bandTerceroLogivim.equals("TERCERO_LOGIVIM")) {
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculoTercero", datosConductor, this.getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            } else {
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", datosConductor, this.getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            }
        } catch (Exception e) {
            // When reading the flag throws, the flag is overwritten with a fixed value and the
            // regular endpoint is used.
            classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", datosConductor, this.getContext(), "BROADCAST_ASIGNAR_VEHICULO");

            e.printStackTrace();
        }
    }
//----------------------------Si NO tiene vehiculo ofrece asignarlo; si SI tiene vehiculo ofrece cambiarlo o entregarlo-------------------------------------------
    public void dialogoVehiculo () {
        // No vehicle ('0') goes straight to the assignment choice; with a vehicle the driver can
        // change it or hand it back.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculoAsignado= classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        classSharedPreferences.getConductor().getPlacaTrailer();
        if (placaVehiculoAsignado.equals("0")) {
            dialogoAsignarVehiculoReconocimiento();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
            builder.setTitle("Tiene un vehículo asignado");
            builder.setIcon(R.mipmap.iconocamion);
            builder.setMessage("¿Desea cambiar el vehículo ó entregarlo?");
            builder.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogoAsignarVehiculoReconocimiento();
                }
            });
            builder.setNegativeButton("Entregar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    asignarVehiculo("SIN PLACA");
                }
            });
            builder.create().show();
        }
    }
//------------------- BUSCAR  despacho -------------------------------------------------------
    // Si NO tiene vehiculo o trailer lo avisa; si SI los tiene crea el dialogo para consultar los despachos
    public void dialogoBuscarDespachos () {
        // Requires a vehicle, then a trailer, each checked against '0'; only then is the dispatch
        // query offered.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculoAsignado= classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer= classSharedPreferences.getConductor().getPlacaTrailer();
        if (placaVehiculoAsignado.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
            return;
        }
        if (placaTrailer.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
            builder.setTitle("Sin trailer");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        builder.setTitle("Consultar");
        builder.setIcon(R.mipmap.lupa);
        builder.setMessage("Se consultará si existen asignaciones para usted");
        builder.setPositiveButton("consultar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consultarDespacho();
            }
        });
        builder.create().show();
    }
    //Si en la BD existen macros pendientes por enviar ofrece sincronizarlas
    //Si no, limpia la información del despacho y consulta al servidor las asignaciones del conductor
    private void consultarDespacho() {
        // If any history row is in state 2, the driver is asked to sync first and no query is
        // sent. Otherwise the stored dispatch is cleared and the server is asked for this driver's
        // dispatch. A failing history lookup falls through to the query.
        HistoricoEjecucionBusiness historicoEjecucionBusiness=new HistoricoEjecucionBusiness(getContext());
        try {
            int cantidadLista=historicoEjecucionBusiness.consultarHistoricoXestado(2).size();
            if(cantidadLista>0){

                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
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
                builder.create().show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        // Cleared before the request, so even a failed reply leaves no dispatch stored.
        classSharedPreferences.limpiarDespachoBO();
        //Llenar objeto con información para despacho, llenarlo con la info de la BD de conductor
        ConductorBO conductor = classSharedPreferences.getConductor();
        HashMap<String, String> datosDespacho = new HashMap<>();
        datosDespacho.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductor.idBaseDatos));
        datosDespacho.put(Constantes.DESPACHO_PLACA, conductor.placaVehiculoAsignado);
        datosDespacho.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductor.idEmpresa));
        datosDespacho.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
        //Llamar al método que consulta al servidor los datos de despacho
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", datosDespacho, this.getContext(), "BROADCAST_CONSULTAR_DESPACHO_REMESA");
    }
//--------------------------------Dialogo Ejecutar Macro ----------------------
    public void dialogoEjecutarMacro() {
        // Broadcasts a request for the current position, then confirms sending the next macro
        // shown by its icon; Si picks the reparto flow for more than 1 stop and the entregas flow
        // otherwise. Needs ejecucionMacrosBO from mostrarRemesa.
        Intent intentUbicacion = new Intent("BROADCAST_UBICACION_ACTUAL");
        getActivity().sendBroadcast(intentUbicacion);
        Utilidades utilidadesG = new Utilidades();
        int macroPosicion=ejecucionMacrosBO.getMacroSiguiente();
        Drawable iconoMacro = utilidadesG.busquedaIconoMacro(macroPosicion,getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        builder.setTitle("Enviar Información");
        builder.setIcon(iconoMacro);
        builder.setMessage("¿Está seguro de enviar la información ?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                int numeroParadas=classSharedPreferences.getNumeroParadas();
                if(numeroParadas>1){
                    ejecutarMacroReparto();
                }else{
                    ejecutarMacroEntregas();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.create().show();
    }
    /**
     * Routes the next macro by its number: 4, 5, 6, 35 and 36 go to the V2 flow that advances
     * every consignment together; 8, 9 and 10 pass timing and restriction checks first; any other
     * number goes to ejecutarMacro.
     */
    public void ejecutarMacroEntregas() {
        try {
            int macroPosicion=ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness=new MacroBusiness(getActivity());
            MacroBO macroBO=macroBusiness.consultarMacroXid(macroPosicion);

            //------------------- Macros que se envían con el flujo V2 de entrega ------------------------
            if (macroBO.getNumero() == 4
                    || macroBO.getNumero() == 5
                    || macroBO.getNumero() == 6
                    || macroBO.getNumero()==35
                    || macroBO.getNumero()==36
                    ) {
                if(macroBO.getNumero()==6){
                    // Number 6 stores its send time, which the timing check for number 8 reads.
                    long timeInMillis=new Date().getTime();
                    new ClassSharedPreferences(getContext()).setFechaEnvioSaliCargar(timeInMillis);
                }
                ejecutarMacroV2Entrega();
                return;
            }

            //------------------- Macros con validación de restricción antes del envío ------------------------
            if(macroBO.getNumero()==8||macroBO.getNumero()==9
                    ||macroBO.getNumero()==10){
                if(macroBO.getNumero()==8){
                    // Number 8 is refused with a dialog while this check returns false; the
                    // message names 30 minutes since the loading-exit report.
                    boolean bandMenorTiempo= Utilidades.validacionTiempoEntreCargueDescargue(getContext());
                    if(!bandMenorTiempo){
                        String title="Alerta";
                        String body="Aún no se ha cumplido un tiempo para iniciar el descargue. Si necesita enviar la macro debe esperar por lo menos 30 minutos desde que envío la salida del cargue";
                        String leftButton="Entendido";
                        String rigthButton="";
                        int tipo=2;
                        dialogoGenerico(title,body,leftButton,rigthButton,tipo);
                        return;
                    }
                }
                // restriccionEnvioMacro gives 'ok' or the text to show; on any other text the
                // macro still goes out when the unlock flag is already 1, otherwise the
                // restriction dialog opens.
                String bodyResponse = Utilidades.restriccionEnvioMacro(getContext(), remesaSeleccionada).getString("respuesta");
                if(bodyResponse.equals("ok")){
                    ejecutarMacro();
                    return;
                }
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                int bandDesbloqueoReporte=classSharedPreferences.getBandReporteDesbloqueo();

                if(bandDesbloqueoReporte==0){
                    String title="Restricción";
                    lanzarDialogoErrorRestriccion(title,bodyResponse);
                }else{
                    ejecutarMacro();
                }
                return;
            }
            //------- Macros normales que no tienen restriccion ni fotos ni validacion --------
            ejecutarMacro();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Variant of ejecutarMacro for a given record: it sends through enviarMacroServidorEntrega,
     * which builds history from that record, and it neither replaces ejecucionMacrosBO nor
     * redraws. Numbers 23 and 2 open their own screens instead.
     */
    public void ejecutarMacroEntrega(EjecucionMacrosBO ejecucionMacrosBO1){
        try {
            int macroSiguienteId = ejecucionMacrosBO1.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO1.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO1.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;

            }


                // Sends the record's next macro with its consignment id.
                enviarMacroServidorEntrega(ejecucionMacrosBO1.getMacroSiguiente(), "", "", ejecucionMacrosBO1.getIdRemesa(), ejecucionMacrosBO1);

                // The new next is the macro one order past the one sent; e.g. sending the order-4
                // macro makes order 5 the next, or 0 when no order 5 exists. A sent macro not
                // found in the list leaves order 0.
                int ordenSiguiente = 0;
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO1.getMacroSiguiente()) {
                        ordenSiguiente = macroCirculoBO.getOrden() + 1;
                        break;
                    }
                }
                int macroSiguiente = ejecucionMacrosBO1.getMacroSiguiente();
                int macroAnterior = ejecucionMacrosBO1.getMacroActual();
                int macroSiguienteNueva = 0;

                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getOrden() == ordenSiguiente) {
                        macroSiguienteNueva = macroCirculoBO.getIdMacro();
                    }
                }

                // Current becomes the sent macro and previous the old current, keeping the
                // relation id.
                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO1.getIdRemesa());
                ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO1.getIdVehiculoConductor());
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO1.getIdRelacionMacroCirculo());
                ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
                if (macroSiguienteNueva == 0) {
                    // Next 0 ends the sequence: the consignment gets estado 100, and when the
                    // active-consignment query returns none the finished dialog is shown.
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                    List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBOAux.getIdRemesa());
                    if (listadoRemesas.size() > 0) {
                        RemesaBO remesaBO = listadoRemesas.get(0);
                        remesaBO.setEstado(100);
                        remesaBusiness.crearActualizarRemesaBO(remesaBO);
                    }
                    listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (listadoRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    /**
     * V2 step that advances all consignments of the dispatch together. Numbers 23 and 2 open their
     * own screens. Numbers 35 and 36 advance the records without sending and open the
     * multifunction screen with the macro's number and name; all others send, advance and redraw.
     * In both branches every consignment gets the new record and, when the sequence ends, estado
     * 100.
     */
    public void ejecutarMacroV2Entrega(){
        try {
            int macroSiguienteId = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;
            }// MACROS QUE NO NECESITAN INTERFAZ ADICIONAL
            if (macroBO.getNumero() != 2 && macroBO.getNumero() != 35 && macroBO.getNumero() != 36) {
                // Sending comes first, because the history row inside it is built from the old
                // record.
                enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

                int ordenSiguiente = 0;
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                        ordenSiguiente = macroCirculoBO.getOrden() + 1;
                        break;
                    }
                }
                int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                int macroAnterior = ejecucionMacrosBO.getMacroActual();
                int macroSiguienteNueva = 0;

                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getOrden() == ordenSiguiente) {
                        macroSiguienteNueva = macroCirculoBO.getIdMacro();
                    }
                }

                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
                ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
                ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

                // Stores the advanced record under the consignment that was current.
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                // From here on the field points at the same object that the loop below keeps
                // changing. After the loop, its idRemesa is the idWeb of the last entry in
                // listaRemesas.
                ejecucionMacrosBO = ejecucionMacrosBOAux;

                //CARGUE DE COPIA DE MACRO V2 A TODAS
                for (RemesaBO remesaBO1 : listaRemesas) {
                    // The same object is written once per consignment with only its consignment id
                    // changed, e.g. ids 101, 102 and 103 each get the same current, next and
                    // previous.
                    ejecucionMacrosBOAux.setIdRemesa(remesaBO1.getIdWeb());
                    ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                }

                //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
                if (macroSiguienteNueva == 0) {
                    // Every consignment in listaRemesas gets estado 100 before the
                    // active-consignment check.
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                    List<RemesaBO> listadoRemesas;
                    for (RemesaBO remesaBO1 : listaRemesas) {
                        listadoRemesas = remesaBusiness.consultarRemesaXid(remesaBO1.getIdWeb());
                        if (listadoRemesas.size() > 0) {
                            RemesaBO remesaBO = listadoRemesas.get(0);
                            remesaBO.setEstado(100);
                            remesaBusiness.crearActualizarRemesaBO(remesaBO);
                        }
                    }
                    listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (listadoRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    }
                }
                // The redraw reads the record stored for remesaSeleccionada.
                mostrarRemesa(remesaSeleccionada,true);

            }else {


                // No send in this branch; the multifunction screen opened below handles the macro.
                int ordenSiguiente = 0;
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                        ordenSiguiente = macroCirculoBO.getOrden() + 1;
                        break;
                    }
                }
                int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                int macroAnterior = ejecucionMacrosBO.getMacroActual();
                int macroSiguienteNueva = 0;

                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getOrden() == ordenSiguiente) {
                        macroSiguienteNueva = macroCirculoBO.getIdMacro();
                    }
                }

                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
                ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
                ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                // As in the send branch, the field now points at the object the loop below keeps
                // changing.
                ejecucionMacrosBO = ejecucionMacrosBOAux;

                //CARGUE DE COPIA DE MACRO V2 A TODAS
                for (RemesaBO remesaBO1 : listaRemesas) {
                    ejecucionMacrosBOAux.setIdRemesa(remesaBO1.getIdWeb());
                    ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                }

                //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
                if (macroSiguienteNueva == 0) {
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                    List<RemesaBO> listadoRemesas;
                    for (RemesaBO remesaBO1 : listaRemesas) {
                        listadoRemesas = remesaBusiness.consultarRemesaXid(remesaBO1.getIdWeb());
                        if (listadoRemesas.size() > 0) {
                            RemesaBO remesaBO = listadoRemesas.get(0);
                            remesaBO.setEstado(100);
                            remesaBusiness.crearActualizarRemesaBO(remesaBO);
                        }
                    }
                    listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (listadoRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    }
                }
                new ClassSharedPreferences(getContext());
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
                // Number and name tell the multifunction screen which form to show; the activity
                // is then finished.
                sharedPreferences.setIdMacroMultifuncional(macroBO.getNumero());
                sharedPreferences.setTituloMacroMultifuncional(macroBO.getNombre());

                Intent intent = new Intent(activity, MacroMultifuncionalActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Single-consignment step: sends the next macro, stores a record where current is the sent
     * macro, previous the old current and next the macro at the following order, and redraws. E.g.
     * current 5 and next 7 at order 2 become previous 5, current 7, next the order-3 macro.
     * Numbers 23 and 2 open their own screens instead.
     */
    public void ejecutarMacro(){
        try {
            int macroSiguienteId = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;

            }

            // Sending comes before the field is replaced, because enviarMacroServidor builds the
            // history row from the field.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenSiguiente = 0;
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenSiguiente = macroCirculoBO.getOrden() + 1;
                    break;
                }
            }
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguienteNueva = 0;

            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenSiguiente) {
                    macroSiguienteNueva = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
            ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
            ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
            ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
            // From here ejecucionMacrosBO holds the advanced record, so the finished check uses
            // its consignment id.
            ejecucionMacrosBO = ejecucionMacrosBOAux;
            //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
            if (macroSiguienteNueva == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(listadoRemesas.size()>0){
                    RemesaBO remesaBO = listadoRemesas.get(0);
                    remesaBO.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }
                listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(listadoRemesas.size() == 0){
                    dialogoDespachoFinalizado();
                }
            }
            mostrarRemesa(remesaSeleccionada,true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Multi-stop variant: the next order comes from the stored order counter plus one, not from
     * the sent macro's position, and the counter is saved afterwards. E.g. counter 2, as set on
     * dispatch load, makes the order-3 macro the new next and saves 3; the following send looks
     * for order 4.
     */
    public void ejecutarMacroReparto(){
        try {
            int macroSiguienteId = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;
            }
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
            int ordenSiguiente = sharedPreferences.getOrdenMacro()+1;
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguienteNueva = 0;

            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenSiguiente) {
                    macroSiguienteNueva = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
            ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
            ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
            ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
            ejecucionMacrosBO = ejecucionMacrosBOAux;
            // Saved only after the record is written, so an exception before this keeps the old
            // counter.
            sharedPreferences.setOrdenMacro(ordenSiguiente);
            //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
            if (macroSiguienteNueva == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(listadoRemesas.size()>0){
                    RemesaBO remesaBO = listadoRemesas.get(0);
                    remesaBO.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }
                listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(listadoRemesas.size() == 0){
                    dialogoDespachoFinalizado();
                }
            }
            mostrarRemesa(remesaSeleccionada,true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * Non-cancellable; OK sends the finish request. The icon comes from the current record's next
     * macro id.
     */
    public void dialogoDespachoFinalizado() {
        Utilidades utilidades = new Utilidades();
        Drawable drawable = utilidades.busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),  R.style.yourDialog);
        builder.setTitle("Buen Trabajo");
        builder.setCancelable(false);
        builder.setIcon(drawable);
        builder.setMessage("Se finalizaron todas las remesas");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finalizarDespacho();
            }




        });
        builder.create().show();
    }

    /**
     * On ok hides the finish controls, clears the stored dispatch and shows the empty layout; any
     * other respuesta shows the session dialog.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject object) {
        if (object != null) {
            try {
                String respuesta = object.getString("respuesta");
                if (respuesta.equals("ok")) {
                    floatingActionButtonFinalizar.hide();
                    textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
                    sharedPreferences.limpiarDespachoBO();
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
     * Generic error dialog; title and message are read from preferences.
     */
    public void lanzarDialogoConductorError(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String tituloAlertError = classSharedPreferences.getTituloDialogoError();
        String mensajeDialogoError = classSharedPreferences.getMensajeDialogoError();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle(tituloAlertError);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensajeDialogoError);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Shown when the server reports another device logged in with the same account.
     */
    public void lanzarErrorUsuarioLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Error de usuario");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Resets the stored authentication attempts to '0' and, when the driver's tracking vehicle id
     * is not 0, asks the external tracking service to record a position event for that vehicle.
     * The parameter map is empty and the driver string blank. Exceptions are ignored, so a failure
     * never stops the macro send that calls this.
     */
    public void enviarDatosSyrus(){
        try{
            HashMap<String, String> hashSyrusEnvio = new HashMap<>();

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            classSharedPreferences.setIntentosAutentificacionSyrus("0");

            String idVehiculoSyrusString = Integer.toString(classSharedPreferences.getConductor().idVehiculoSyrus);
            String driverSyrusString = "";

            if(!idVehiculoSyrusString.equals("0")){
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                String urlSyrusEnviarPosicion = "https://tracking.example/api/vehicles/" + idVehiculoSyrusString + "/remote/trigger_position_event";
                comunicacionVolley.enviarDatosSyrus(urlSyrusEnviarPosicion, hashSyrusEnvio,getContext(),driverSyrusString);
            }
        } catch(Exception e){
        }
    }

    /**
     * Records and sends one macro for a given record: a history row in state 1 from that record,
     * then a local send row, then the request whose reply arrives on the remesa macro action.
     * Callers pass the consignment id as idDespacho; it is the last argument of the send row and
     * of the send call.
     */
    public void enviarMacroServidorEntrega(int idMacro, String coordenadas, String observacion, long idDespacho, EjecucionMacrosBO ejecucionMacrosBO){
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        // One timestamp serves as the history send time, the event and send fields, and the last
        // argument of the send call.
        Date timeAhora = new Date();
        Long fechaActual = timeAhora.getTime();

        Calendar c = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(fechaActual);
        // Stored as sent before any reply; the reply handler rewrites it to state 2 on failure.
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            long idBDConductorBD = conductorBO.getIdBaseDatos();
            String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(fechaActual);

            String fechaEnvioServidor = Long.toString(fechaActual);
            long idDespachoDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0,0,idBDConductorBD,placaVehiculo,idMacro,coordenadas,fechaEvento,fechaEnvioServidor,observacion,0,idDespachoDespacho,idDispositivoAndroid,latitud,longitud,idDespacho);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            // The local send row is what sincronizarMacrosPendientes later looks up by macro,
            // consignment and time.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            HashMap<String, String> hashMacrosEnvio = new HashMap<>();
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR,Long.toString(envioMacroBO.idConductor));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_PLACA,envioMacroBO.placa);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_MACRO,Integer.toString(envioMacroBO.idMacro));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_MENSAJE,envioMacroBO.mensaje);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_FECHA_EVENTO,envioMacroBO.fechaEvento);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_FECHA_ENVIO,envioMacroBO.fechaEnvio);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_OBSERVACIONES,envioMacroBO.observaciones);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ESTADO,Integer.toString(envioMacroBO.estado));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_DESPACHO,Long.toString(envioMacroBO.idDespacho));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID,envioMacroBO.idDispositivoAndroid);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_LATITUD,Double.toString(envioMacroBO.latitud));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_LONGITUD,Double.toString(envioMacroBO.longitud));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_REMESA,Long.toString(envioMacroBO.idRemesa));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", hashMacrosEnvio,getContext(),"BROADCAST_ENVIAR_MACRO_REMESA",idMacro,idDespacho,fechaActual);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as enviarMacroServidorEntrega, but the history row is built from the ejecucionMacrosBO
     * field, so callers must send before replacing that field.
     */
    public void enviarMacroServidor(int idMacro, String coordenadas, String observacion, long idDespacho){
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        Date timeAhora = new Date();
        Long fechaActual = timeAhora.getTime();

        Calendar c = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(fechaActual);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            long idBDConductorBD = conductorBO.getIdBaseDatos();
            String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(fechaActual);

            String fechaEnvioServidor = Long.toString(fechaActual);
            long idDespachoDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0,0,idBDConductorBD,placaVehiculo,idMacro,coordenadas,fechaEvento,fechaEnvioServidor,observacion,0,idDespachoDespacho,idDispositivoAndroid,latitud,longitud,idDespacho);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            HashMap<String, String> hashMacrosEnvio = new HashMap<>();
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR,Long.toString(envioMacroBO.idConductor));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_PLACA,envioMacroBO.placa);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_MACRO,Integer.toString(envioMacroBO.idMacro));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_MENSAJE,envioMacroBO.mensaje);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_FECHA_EVENTO,envioMacroBO.fechaEvento);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_FECHA_ENVIO,envioMacroBO.fechaEnvio);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_OBSERVACIONES,envioMacroBO.observaciones);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ESTADO,Integer.toString(envioMacroBO.estado));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_DESPACHO,Long.toString(envioMacroBO.idDespacho));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID,envioMacroBO.idDispositivoAndroid);
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_LATITUD,Double.toString(envioMacroBO.latitud));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_LONGITUD,Double.toString(envioMacroBO.longitud));
            hashMacrosEnvio.put(Constantes.ENVIO_MACRO_ID_REMESA,Long.toString(envioMacroBO.idRemesa));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", hashMacrosEnvio,getContext(),"BROADCAST_ENVIAR_MACRO_REMESA",idMacro,idDespacho,fechaActual);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes an execution record with the given ids and adds a history row for macroActual in
     * state 2, which queues that macro for the sync. Runs on the UI thread; the lookups after each
     * write are kept only in locals.
     */
    private void actualizarEjecucionMacro(final long idRemesa, final long idVehiculoConductor, final long idRelacionMacroCirculo, final int macroActual, final int macroAnterior, final int macroSiguiente){
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
                ejecucionMacrosBO.setIdRemesa(idRemesa);
                ejecucionMacrosBO.setIdVehiculoConductor(idVehiculoConductor);
                ejecucionMacrosBO.setIdRelacionMacroCirculo(idRelacionMacroCirculo);
                ejecucionMacrosBO.setMacroActual(macroActual);
                ejecucionMacrosBO.setMacroAnterior(macroAnterior);
                ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                try {
                    ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
                    ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(idRemesa, idVehiculoConductor);
                    long idBDEjecucionMacrosBD = ejecucionMacrosBO.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();

                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
                historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
                historicoEjecucionMacrosBO.setIdVehiculoConductor(idVehiculoConductor);
                historicoEjecucionMacrosBO.setMacro(macroActual);
                historicoEjecucionMacrosBO.setFechaEnvio(c.getTimeInMillis());
                historicoEjecucionMacrosBO.setEstado(2);

                HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
                try {
                    historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
                    HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO1 = historicoEjecucionBusiness.consultarHistoricoXestado(2).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds the circular menu on the left button from the circle's additional macros: one
     * sub-button per macro, up to 6, each opening the additional-macro dialog for its macro. The
     * circle id comes from preferences and is 0 when not numeric. With no macros, or more than 6,
     * no new menu is built.
     */
    public void macrosAdicionales() {
        // Montamos en el botón izquierda las macros adicionales
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String idCirculoActual = classSharedPreferences.getCirculoActual();
        int idCirculo = 0;
        try {
            idCirculo = Integer.parseInt(idCirculoActual);
        } catch (Exception e) {
        }
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        List<RelacionMacroCirculoBO> relacioncirculomacroBOList = new ArrayList<>();
        try {
            relacioncirculomacroBOList = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (relacioncirculomacroBOList.size() > 0) {
            HashMap<String,String> macroAdicionalesMap = new HashMap();
            macroAdicionalesMap = aplicationClass.macrosAdicionales;
            int numMacros = relacioncirculomacroBOList.size();
            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity()).setTheme(0);
            int tamaño = 0;
            int marginCircle = 0;
            // Size tiers: more than 3 macros use the minimum size and minimum margin, otherwise
            // the regular size and margin; e.g. 5 macros get the minimum size, 2 the regular one.
            if (numMacros > 3) {
                tamaño = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                marginCircle = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
            } else if (numMacros > 5) {
                tamaño = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                marginCircle = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            } else {
                tamaño = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
                marginCircle = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }
            SubActionButton.Builder buttonBuilder = new SubActionButton.Builder(getActivity());
            buttonBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));
            // set the margin of the item views
            FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            blueContentParams.setMargins(marginCircle, marginCircle, marginCircle, marginCircle);
            buttonBuilder.setLayoutParams(blueContentParams);
            // set the layout params for the size
            FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(tamaño, tamaño);
            buttonBuilder.setLayoutParams(blueParams);
            ImageView rIcon1TopLeft = new ImageView(getContext());
            rIcon1TopLeft.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));
            // The anchor shows the road icon; the first sub-button's copy of it is replaced by a
            // macro icon in each case.
            floatingActionButtonIzquierda.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));
            ImageView rIcon2TopLeft = new ImageView(getContext());
            ImageView rIcon3TopLeft = new ImageView(getContext());
            ImageView rIcon4TopLeft = new ImageView(getContext());
            ImageView rIcon5TopLeft = new ImageView(getContext());
            ImageView rIcon6TopLeft = new ImageView(getContext());
            MacroBusiness macroBusiness = new MacroBusiness(getContext());
            Utilidades utilidades = new Utilidades();
            try {
                // Each case looks up name and icon for the first n relations and attaches one
                // sub-view per macro between the start angle 70 and the end angle -70.
                switch (numMacros) {
                    case 1:
                        MacroBO macroBO1 = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro1Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro1Uno);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the menu before the confirmation opens.
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO1.nombre, "¿Desea enviar la macro?", imagenMacro1Uno,macroBO1.idWeb,macroBO1.descripcion);
                            }
                        });
                        break;
                    // Two macros: the same pattern with the first two relations.
                    case 2:
                        MacroBO macroBO2Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro2Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO2Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro2Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro2Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro2Dos);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO2Uno.nombre, "¿Desea enviar la macro?", imagenMacro2Uno,macroBO2Uno.idWeb,macroBO2Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO2Dos.nombre, "¿Desea enviar la macro?", imagenMacro2Dos,macroBO2Dos.idWeb,macroBO2Dos.descripcion);
                            }
                        });
                        break;
                    // Three macros: the same pattern with the first three relations.
                    case 3:
                        MacroBO macroBO3Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro3Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO3Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro3Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO3Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro3Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro3Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro3Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro3Tres);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO3Uno.nombre, "¿Desea enviar la macro?", imagenMacro3Uno,macroBO3Uno.idWeb,macroBO3Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO3Dos.nombre, "¿Desea enviar la macro?", imagenMacro3Dos,macroBO3Dos.idWeb,macroBO3Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO3Tres.nombre, "¿Desea enviar la macro?", imagenMacro3Tres,macroBO3Tres.idWeb,macroBO3Tres.descripcion);
                            }
                        });
                        break;
                    // Four macros, which already use the minimum size tier.
                    case 4:
                        MacroBO macroBO4Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro4Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO4Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro4Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO4Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro4Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        MacroBO macroBO4Cuatro = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(3).idMacro);
                        Drawable imagenMacro4Cuatro = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(3).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro4Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro4Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro4Tres);
                        rIcon4TopLeft.setImageDrawable(imagenMacro4Cuatro);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon4TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Uno.nombre, "¿Desea enviar la macro?", imagenMacro4Uno,macroBO4Uno.idWeb,macroBO4Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Dos.nombre, "¿Desea enviar la macro?", imagenMacro4Dos,macroBO4Dos.idWeb,macroBO4Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Tres.nombre, "¿Desea enviar la macro?", imagenMacro4Tres,macroBO4Tres.idWeb,macroBO4Tres.descripcion);
                            }
                        });
                        rIcon4TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Cuatro.nombre, "¿Desea enviar la macro?", imagenMacro4Cuatro,macroBO4Cuatro.idWeb,macroBO4Cuatro.descripcion);
                            }
                        });
                        break;
                    // Five macros with the minimum size tier.
                    case 5:
                        MacroBO macroBO5Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro5Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO5Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro5Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO5Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro5Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        MacroBO macroBO5Cuatro = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(3).idMacro);
                        Drawable imagenMacro5Cuatro = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(3).idMacro,getContext());
                        MacroBO macroBO5Cinco = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(4).idMacro);
                        Drawable imagenMacro5Cinco = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(4).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro5Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro5Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro5Tres);
                        rIcon4TopLeft.setImageDrawable(imagenMacro5Cuatro);
                        rIcon5TopLeft.setImageDrawable(imagenMacro5Cinco);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon4TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon5TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Uno.nombre, "¿Desea enviar la macro?", imagenMacro5Uno,macroBO5Uno.idWeb,macroBO5Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Dos.nombre, "¿Desea enviar la macro?", imagenMacro5Dos,macroBO5Dos.idWeb,macroBO5Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Tres.nombre, "¿Desea enviar la macro?", imagenMacro5Tres,macroBO5Tres.idWeb,macroBO5Tres.descripcion);
                            }
                        });
                        rIcon4TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Cuatro.nombre, "¿Desea enviar la macro?", imagenMacro5Cuatro,macroBO5Cuatro.idWeb,macroBO5Cuatro.descripcion);
                            }
                        });
                        rIcon5TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Cinco.nombre, "¿Desea enviar la macro?", imagenMacro5Cinco,macroBO5Cinco.idWeb,macroBO5Cinco.descripcion);
                            }
                        });
                        break;
                    // Six macros, the largest count that gets a menu.
                    case 6:
                        MacroBO macroBO6Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro6Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO6Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro6Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO6Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro6Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        MacroBO macroBO6Cuatro = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(3).idMacro);
                        Drawable imagenMacro6Cuatro = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(3).idMacro,getContext());
                        MacroBO macroBO6Cinco = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(4).idMacro);
                        Drawable imagenMacro6Cinco = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(4).idMacro,getContext());
                        MacroBO macroBO6Seis = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(5).idMacro);
                        Drawable imagenMacro6Seis = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(5).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro6Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro6Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro6Tres);
                        rIcon4TopLeft.setImageDrawable(imagenMacro6Cuatro);
                        rIcon5TopLeft.setImageDrawable(imagenMacro6Cinco);
                        rIcon6TopLeft.setImageDrawable(imagenMacro6Seis);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon4TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon5TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon6TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Uno.nombre, "¿Desea enviar la macro?", imagenMacro6Uno,macroBO6Uno.idWeb,macroBO6Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Dos.nombre, "¿Desea enviar la macro?", imagenMacro6Dos,macroBO6Dos.idWeb,macroBO6Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Tres.nombre, "¿Desea enviar la macro?", imagenMacro6Tres,macroBO6Tres.idWeb,macroBO6Tres.descripcion);
                            }
                        });
                        rIcon4TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Cuatro.nombre, "¿Desea enviar la macro?", imagenMacro6Cuatro,macroBO6Cuatro.idWeb,macroBO6Cuatro.descripcion);
                            }
                        });
                        rIcon5TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Cinco.nombre, "¿Desea enviar la macro?", imagenMacro6Cinco,macroBO6Cinco.idWeb,macroBO6Cinco.descripcion);
                            }
                        });
                        rIcon6TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Seis.nombre, "¿Desea enviar la macro?", imagenMacro6Seis,macroBO6Seis.idWeb,macroBO6Seis.descripcion);
                            }
                        });
                        break;
                    // More than 6 macros: no menu is built and rightLowerMenu keeps its previous
                    // value.
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    }






    /**
     * True when either GPS or the network provider is enabled; a provider check that throws counts
     * as off.
     */
    public boolean isLocationServiceEnabled() {

        LocationManager manager;
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Cuadro de dialogo para novedades Generales
     *
     * @param titulo
     * @param mensaje
     * @param macroBO
     */
    private void dialogoMacrosGenerales(String titulo, String mensaje,
                                        final MacroBO macroBO, final int idMacroActual) {

        // Number 22 asks for a value and a description; an empty field reopens the same dialog
        // with a toast. ';' in the description becomes ',' so the only ';' separates value and
        // text, e.g. value 50000 with 'peaje; parqueo' sends '50000;peaje, parqueo'.
        if (macroBO.getNumero() == 22) { // Sobrecosto

            final AlertDialog.Builder dialogoMacrosGenerales = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            LayoutInflater inflaterDialogosMacros = getLayoutInflater();
            View viewDialogoMacros = inflaterDialogosMacros.inflate(R.layout.dialogo_macro_sobrecosto, null);
            dialogoMacrosGenerales.setView(viewDialogoMacros);
            dialogoMacrosGenerales.setTitle(titulo);
            dialogoMacrosGenerales.setIcon(android.R.drawable.ic_dialog_alert);

            final EditText editTextValor = (EditText) viewDialogoMacros.findViewById(R.id.editTextValor_diaSobrecosto);
            final EditText editTextDescripcion = (EditText) viewDialogoMacros.findViewById(R.id.editTextdescripcion_diaSobrecosto);

            /**
             * Enviar novedad de Sobrecosto
             */
            dialogoMacrosGenerales.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (editTextValor.getText().toString().isEmpty()) {

                        dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                        Toast.makeText(getActivity(), "Ingrese el valor del sobrecosto ", Toast.LENGTH_SHORT).show();

                    } else if (editTextDescripcion.getText().toString().isEmpty()) {

                        dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                        Toast.makeText(getActivity(), "Ingrese la descripción del sobrecosto ", Toast.LENGTH_SHORT).show();

                    } else {

                        String valor = editTextValor.getText().toString();
                        String descripcion = editTextDescripcion.getText().toString().replace(";", ",");

                        enviarMacroAdicionalServidor(idMacroActual, valor + ";" + descripcion, "",
                                remesaSeleccionada.getIdWeb());

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextDescripcion.getWindowToken(), 0);
                    }
                }
            });

            AlertDialog alert = dialogoMacrosGenerales.create();
            alert.show();

            // Clearing these flags lets the text fields in the dialog bring up the keyboard.
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // Number 27: the checked traffic reason is sent as text; 'Otro' needs typed text and sends
        // 'Otro: ' followed by it. No selection only shows a toast, and the dialog closes.
        if (macroBO.getNumero() == 27) {// Novedad transito

            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            LayoutInflater inflaterDialogosMacroTransito = getLayoutInflater();
            View viewDialogoMacroTransito = inflaterDialogosMacroTransito.inflate(R.layout.dialogo_macro_transito_gen, null);
            dialogo.setView(viewDialogoMacroTransito);
            dialogo.setTitle(titulo);
            dialogo.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroup = (RadioGroup) viewDialogoMacroTransito.findViewById(R.id.radioGroupNovTransi_dial);
            final EditText editText = (EditText) viewDialogoMacroTransito.findViewById(R.id.editTextOtroTransito_dial);

            /**
             * Enviar novedad de transito
             */
            dialogo.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int dos) {

                    String novedadGeneral = "";

                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

                    if (checkedRadioButtonId == R.id.radioButtonAccidente_dial) {
                        novedadGeneral = "Accidente";

                    } else if (checkedRadioButtonId == R.id.radioButtonAccidenteVia_dial) {
                        novedadGeneral = "Accidente en la vía";

                    } else if (checkedRadioButtonId == R.id.radioButtonDerrumbe_dial) {
                        novedadGeneral = "Derrumbe";

                    } else if (checkedRadioButtonId == R.id.radioButtonorden_dial) {
                        novedadGeneral = "Orden público";

                    } else if (checkedRadioButtonId == R.id.radioButtonreten_dial) {
                        novedadGeneral = "Reten";

                    } else if (checkedRadioButtonId == R.id.radioButtonOtroTransi_dial) {
                        if (!editText.getText().toString().isEmpty()) {
                            novedadGeneral = "Otro: " + editText.getText().toString();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        } else {
                            // Empty 'Otro' text reopens this dialog with a toast.
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual, novedadGeneral, "", remesaSeleccionada.getIdWeb());
                }
            });

            dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = dialogo.create();
            alert.show();
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // Number 28: the same pattern with stop reasons.
        if (macroBO.getNumero() == 28) { // novedad parada

            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            LayoutInflater inflaterDialogosMacroAdicional = getLayoutInflater();
            View viewDialogoMacroAdicional = inflaterDialogosMacroAdicional.inflate(R.layout.dialogo_macro_adicional_gen, null);
            dialogo.setView(viewDialogoMacroAdicional);
            dialogo.setTitle(titulo);
            dialogo.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroup = (RadioGroup) viewDialogoMacroAdicional.findViewById(R.id.radioGroupNovParada_dial);
            final EditText editText = (EditText) viewDialogoMacroAdicional.findViewById(R.id.editTextOtroNovedadParada_dial);

            dialogo.setPositiveButton("Enviar Información", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String novedadGeneral = "";

                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

                    if (checkedRadioButtonId == R.id.radioButtonDormir_dial) {
                        novedadGeneral = "Dormir";

                    } else if (checkedRadioButtonId == R.id.radioButtonComer_dial) {
                        novedadGeneral = "Comer";

                    } else if (checkedRadioButtonId == R.id.radioButtonTanqueo_dial) {
                        novedadGeneral = "Tanqueo";

                    } else if (checkedRadioButtonId == R.id.radioButtonPeaje_dial) {
                        novedadGeneral = "Puesto de control - Peaje";

                    } else if (checkedRadioButtonId == R.id.radioButtonCajero_dial) {
                        novedadGeneral = "Cajero";

                    } else if (checkedRadioButtonId == R.id.radioButtonOtroParada_dial) {
                        if (!editText.getText().toString().isEmpty()) {
                            novedadGeneral = "Otro: " + editText.getText().toString();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        } else {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual, novedadGeneral, "",
                            remesaSeleccionada.getIdWeb());
                }
            });

            dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = dialogo.create();
            alert.show();
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Metodo para preparar información a enviar al BO de Macros adicionales
     */
    private void enviarMacroAdicionalServidor(int idMacro, String mensaje, String observaciones,
                                              long idRemesa) {

        // Records a state-1 history row and a send row for an additional macro and sends it like
        // any other macro. Afterwards numbers 28, 15, 11 and 16 store the consignment and macro,
        // set process '5' and open the resume-trip screen.
        Long tsLong = new Date().getTime();
        Long fechaEnvio = tsLong;
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();

        // The history row takes consignment and vehicle from ejecucionMacrosBO, while the send row
        // and payload use idRemesa as passed.
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio( fechaEnvio);
        historicoEjecucionMacrosBO.setEstado( 1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {

            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Position trigger before the send, as for the main macros.
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        try {

            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(fechaEnvio);
            String fechaEnvioServidor = Long.toString(fechaEnvio);
            long idDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0L, idConductor,
                    placa, idMacro, mensaje, fechaEvento, fechaEnvioServidor, observaciones, 0,
                    idDespacho, idDispositivoAndroid, latitud, longitud, idRemesa);

            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            HashMap<String, String> info = new HashMap<>();

            info.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            info.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            info.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            info.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            info.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            info.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            info.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            info.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            info.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            info.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            info.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            info.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            info.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The reply updates the history row through the same remesa action as the main macros.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", info, getContext(),
                    "BROADCAST_ENVIAR_MACRO_REMESA", idMacro, idRemesa, fechaEnvio);

            /**
             * Para las macros 28, 15, 11 y 16 guardar la remesa y la macro actual
             * y pasar a retomar viaje
             */
            MacroBusiness businessMacros = new MacroBusiness(getActivity());
            // Looked up by id to decide on the resume-trip screen.
            MacroBO macroBO = businessMacros.consultarMacroXid(idMacro);

            // Each of these four numbers runs the same three stores and screen change; other
            // numbers stay on this screen.
            if (macroBO.getNumero() == 28){ // novedad parada

                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }

            if(macroBO.getNumero()==15){
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }


            if(macroBO.getNumero()==11){
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }


            if(macroBO.getNumero()==16){
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Metodo para realizar validaciones y envio de información de fin de despacho
     */
    private void finalizarDespacho() {

        // Hides the finish button and shows the finishing label while the request runs; the reply
        // clears the dispatch on ok.
        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.VISIBLE);

        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String idDespacho = classSharedPreferences.getDespachoActual();

        // Resets the manifest GPS flag that the third-party handler may have set to 1.
        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        // Flag 1 uses the JSON endpoint with driver and dispatch ids; otherwise the form endpoint
        // with dispatch, driver, company and device. Both reply on the finish action.
        if (classSharedPreferences.getBandDescargueLogivim() == 1) {

            JSONObject info = new JSONObject();

            try {

                info.put("idConductor", conductorBO.getIdBaseDatos());
                info.put("idDespacho", idDespacho);

            } catch (JSONException e) {

                e.printStackTrace();
            }

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", info, getContext(),
                    "BROADCAST_FINALIZAR_DESPACHO_REMESA");

        } else {

            HashMap<String, String> info = new HashMap<>();

            info.put(Constantes.DESPACHO_ID, idDespacho);
            info.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
            info.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            info.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", info,
                    getContext(), "BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }
    }

    /**
     * Cuadro de dialogo para asignar trailer por foto o ingreso manual
     */
    public void dialogoTrailerManualQR() {

        // Trailer assignment: third-party drivers pick photo, manual or QR; everyone else goes
        // straight to the manual dialog.
        final  ClassSharedPreferences classSharedPreferences
                = new ClassSharedPreferences(getContext());
        String bandTercero = classSharedPreferences.getBandTerceroLogivim();

        // Only the "TERCERO_LOGIVIM" case offers a choice between photo, manual entry and QR; every
        // other value goes straight to manual entry. The string must not be null here.
        if(bandTercero.equals("TERCERO_LOGIVIM")){//si es logivim
            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            dialogo.setTitle("Trailer");
            dialogo.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            dialogo.setMessage("Seleccione la opción a utilizar");

            dialogo.setPositiveButton("Foto", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int boton) {

                    ClassSharedPreferences classSharedPreferences
                            = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();

                    conductorBO.getPlacaTrailer();

                    Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                    // Camera screen in 'TRAILER' mode; the host activity is finished.
                    intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                    startActivity(intent);
                    activity.finish();

                }
            });

            dialogo.setNegativeButton("Manual", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    lanzarAsignarTrailerManual();
                }
            });

            dialogo.setNeutralButton("QR", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // QR scan through the shared helper, started from the host activity.
                    new Utilidades().abrirTrailerQR(activity);
                }
            });

            AlertDialog alert = dialogo.create();
            alert.show();
        }else{

            lanzarAsignarTrailerManual();
        }



    }





    //METODO PARA LANZAR UN DIALOGO PARA ENGANCHAR O DESENGANCHAR TRAILER
    public void lanzarAsignarTrailerManual() {
        // With no trailer ('0') asks for a plate to hook; with one, offers to unhook that plate.
        // An empty plate only shows a toast.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        String placaTrailer = conductorAux.getPlacaTrailer();
        if (placaTrailer.equals("0")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.yourDialog);
            LayoutInflater inflater = getLayoutInflater();
            View vista = inflater.inflate(R.layout.dialogo_trailer, null);
            dialog.setView(vista);

            final EditText edtPlaca = (EditText) vista.findViewById(R.id.editTextPlaca_diagTrailer);


            dialog.setTitle("Enganchar trailer");
            dialog.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            dialog.setMessage("Ingrese la placa del trailer a enganchar");

            dialog.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String placaIngresada = edtPlaca.getText().toString();
                    if (placaIngresada.isEmpty()) {
                        Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                    } else {
                        asignarTrailer(placaIngresada);
                    }
                }
            });
            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog.create().show();
        } else {
            //ALERT DIALOG PARA DESENGANCHAR TRAILER
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            dialog.setTitle("Desenganchar trailer");
            dialog.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            dialog.setMessage("Desea desenganchar el trailer de placa " + placaTrailer);

            dialog.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    desengacharTrailer();
                }
            });
            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog.create().show();
        }
    }

    //METODO PARA DESENGANCHAR TRAILER
    private void desengacharTrailer() {
        // Unhooks the trailer. With an active dispatch and the company's unhook-order flag set, it
        // sends the order request, whose ok leads to the actual unhook; otherwise it sends a
        // trailer event 2 directly. The order path reads asignacionActiva and entregaActiva, so it
        // needs a consignment shown by mostrarRemesa.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        //DATOS DESPACHO
        String idDespachoActual = classSharedPreferences.getDespachoActual();
        long idDespachoActualLong = 0;
        // A missing or empty dispatch id counts as 0, which skips the order path.
        if (idDespachoActual != null && !idDespachoActual.equals("")) {
            idDespachoActualLong = Long.parseLong(idDespachoActual);
        }

        //DATOS CONDUCTOR
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        long idConductor = conductorAux.getIdBaseDatos();
        String placaTrailer = conductorAux.getPlacaTrailer();
        String idDispositivoAndroid = conductorAux.getIdDispositivoAndroid();
        String latitudTrailer = classSharedPreferences.getLatitudLocalizacion();
        String longitudTrailer = classSharedPreferences.getLongitudLocalizacion();

        if (idDespachoActualLong > 0) {
            boolean bandDesenganche = false;
            try {
                // A failing configuration lookup leaves the flag false and falls to the direct
                // request.
                bandDesenganche = ConfiguracionesEmpresas.bandDesengancheRutaNacional(getContext()).getBoolean("bandRespuesta");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bandDesenganche) {
                progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
                ComunicacionLogivimWeb.ordenDesengancheRutaNacional(conductorAux.placaVehiculoAsignado,
                        conductorAux.getIdBaseDatos(),
                        asignacionActiva.getIdHomManifiesto(),
                        entregaActiva.getIdHomRemesa(),
                        "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP",
                        getContext(),
                        1);
                return;
            }

        }
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
        HashMap<String, String> hashMapDatos = new HashMap<>();
        hashMapDatos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        hashMapDatos.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        hashMapDatos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        hashMapDatos.put(Constantes.TRAILER_LATITUD, latitudTrailer);
        hashMapDatos.put(Constantes.TRAILER_LONGITUD, longitudTrailer);
        // Event 2 unhooks; asignarTrailer sends event 1 to hook.
        hashMapDatos.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Trailer/AsignarTrailer", hashMapDatos, getContext(), "BROADCAST_DESENGANCHAR_TRAILER_REMESA");

    }

    //METODO PARA ASIGNAR TRAILER
    private void asignarTrailer(String placaIngresada) {
        // Sends a trailer event 1 with the typed plate, driver, device and last stored position;
        // the reply arrives on the trailer assignment action.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        long idConductor = conductorAux.getIdBaseDatos();
        String idDispositivoAndroid = conductorAux.getIdDispositivoAndroid();
        String latitudTrailer = classSharedPreferences.getLatitudLocalizacion();
        String longitudTrailer = classSharedPreferences.getLongitudLocalizacion();

        HashMap<String, String> hashMapDatos = new HashMap<>();
        hashMapDatos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        hashMapDatos.put(Constantes.TRAILER_PLACA_TRAILER, placaIngresada);
        hashMapDatos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        hashMapDatos.put(Constantes.TRAILER_LATITUD, latitudTrailer);
        hashMapDatos.put(Constantes.TRAILER_LONGITUD, longitudTrailer);
        hashMapDatos.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(1));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Trailer/AsignarTrailer", hashMapDatos, getContext(), "BROADCAST_ASIGNACION_TRAILER_REMESA");

    }

    //METODO PARA ENVIAR MENSAJE DE CHAT
    private void enviarMensaje(String mensajeContent) {

        // Sends a chat message with the driver's ID number as both sender id and origin, an empty
        // system user and the current time in milliseconds.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorActual = classSharedPreferences.getConductor();

        Date date = new Date();
        Long timestamp = date.getTime();

        try {
            String fechaEventoString = Long.toString(timestamp);
            DateFormat.getDateTimeInstance().format(date);

            String usuarioSistema = "";
            String cedulaConductor = conductorActual.getCedula();
            String idDispositivoAndroid = conductorActual.getIdDispositivoAndroid();

            HashMap<String, String> hashMapDatos = new HashMap<String, String>();
            hashMapDatos.put(Constantes.CHAT_MENSAJE, mensajeContent);
            hashMapDatos.put(Constantes.CHAT_CEDULA, cedulaConductor);
            hashMapDatos.put(Constantes.CHAT_USUARIO_SISTEMA, usuarioSistema);
            hashMapDatos.put(Constantes.CHAT_ORIGEN, cedulaConductor);
            hashMapDatos.put(Constantes.CHAT_FECHA_EVENTO, fechaEventoString);
            hashMapDatos.put(Constantes.CHAT_DISPOSITIVO_ANDROID, idDispositivoAndroid);

            new ComunicacionVolley().enviarDatosServidorActividad("api/Conductor/EnviarChat", hashMapDatos, getContext(), "BROADCAST_ENVIAR_CHAT_REMESA");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    //METODO QUE VALIDA SI HAY UNA MACRO PENDIENTE Y LA ENVIA-DE LO CONTRARIO VALIDA LAS FOTOS TAKEN PENDIENTES Y ENVÍA A UN METODO PARA SUBIR ESTAS FOTOS
    public void sincronizarCompletaPendientes() {
        //SINCRONIZA MACROS PENDIENTES
        sincronizarMacrosPendientes();

        // Resends one failed macro, then checks history again; photos are synced only when no
        // state-2 row is left. The row just resent is still in state 2 here, since only its reply
        // updates it, so in that case the photos wait for a later pass started from the reply
        // handler.
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = null;
        try {
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);

            if (historicoEjecucionMacrosBOList.size() <= 0) {
                //SINCRONIZA FOTOS PENDIENTES
                sincronizacionFotosRemesa();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //METODO PARA ENVIAR FOTOS
    public void sincronizacionFotosRemesa() {
        //DECLARE BUSINESS'S
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
        // Uploads each photo in state 2 whose consignment has no failed macro left; each upload
        // replies on the photo action, which stores state 1 or 2. A file that cannot be decoded is
        // skipped and stays in state 2.
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            //consultar fotos pendientes en base de datos local
            List<FotosRemesaBO> fotosRemesaBOList = null;
            fotosRemesaBOList = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            Utilidades utilidades = new Utilidades();
            // The progress dialog opens and closes around the loop; upload results arrive later as
            // broadcasts.
            progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

            //ciclo para recorrer el listado de fotos
            for (FotosRemesaBO fotosRemesaBO : fotosRemesaBOList) {
                //solo se envia la foto si la remesa no tiene macros pendientes por sincronizar
                long idRemesa = fotosRemesaBO.getIdRemesa();
                // Photos wait until their consignment has no failed macro in history.
                List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);

                if (historicoEjecucionMacrosBOList.size() <= 0) {
                    //consultar bitmap guardado en la ruta
                    Bitmap myBitmap = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                    if (myBitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), myBitmap);
                        //consultar nombre del bitmap alacenado en la ruta
                        String nombreImagen = fotosRemesaBO.getNombre();
                        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                        comunicacionVolleyImagenes.sincronizacionFotoRemesaMultiple(Long.toString(idRemesa), nombreImagen, bitmapDrawable, "api/Macros/SubirFotoNovedadMultiple", getContext(), "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
                    }
                }
            }
            utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Takes only the first state-2 history row, finds its stored send row by macro, consignment
     * and send time, and resends it with a fresh send time; the reply handler then continues. When
     * no send row matches, nothing is sent. A macro with number 23 also triggers the finish
     * request for its dispatch.
     */
    public void sincronizarMacrosPendientes() {
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = null;
        try {
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {
                // Closed by the resend reply case.
                progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBOaux = historicoEjecucionMacrosBOList.get(0);
                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                List<EnvioMacroBO> envioMacroBOList = envioMacroBusiness.consultarEnvioMacroXremesa(historicoEjecucionMacrosBOaux.getMacro(), historicoEjecucionMacrosBOaux.getIdRemesa(), historicoEjecucionMacrosBOaux.getFechaEnvio());
                //VALIDA QUE SE HAYAN OBTENIDO DATOS DE LA CONSULTA EN ENVIOS DE MACROS-- EN CASO NEGATIVO, NO ENVIA DATOS
                if (envioMacroBOList.size() > 0) {
                    // Kept in the field so the reply handler can update the same row.
                    envioMacroSincronizador = envioMacroBOList.get(0);
                    Date date = new Date();
                    Long timestamp = date.getTime();

                    //SE OBTIENEN LOS DATOS DEL ENVIO DE LA MACRO
                    String idConductor = Long.toString(envioMacroBOList.get(0).idConductor);
                    String placa = envioMacroBOList.get(0).placa;
                    String idMacro = Integer.toString(envioMacroBOList.get(0).idMacro);
                    String mensaje = envioMacroBOList.get(0).mensaje;
                    String fechaEvento = envioMacroBOList.get(0).fechaEvento;
                    // fechaEnvio becomes now, while fechaEvento keeps the original event time.
                    String fechaEnvio = Long.toString(timestamp);
                    String observaciones = envioMacroBOList.get(0).observaciones;
                    String estado = Integer.toString(envioMacroBOList.get(0).estado);
                    String idDespacho = Long.toString(envioMacroBOList.get(0).idDespacho);
                    String idDispositivoAndroid = envioMacroBOList.get(0).idDispositivoAndroid;
                    String latitud = Double.toString(envioMacroBOList.get(0).latitud);
                    String longitud = Double.toString(envioMacroBOList.get(0).longitud);
                    String remesaMacro = Long.toString(envioMacroSincronizador.idRemesa);

                    //SE ALMACENAN LOS DATOS EN UN HASHMAP
                    HashMap<String, String> hashMapDatos = new HashMap<>();
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, idConductor);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_PLACA, placa);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_MACRO, idMacro);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_MENSAJE, mensaje);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, fechaEvento);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, fechaEnvio);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_OBSERVACIONES, observaciones);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ESTADO, estado);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_DESPACHO, idDespacho);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_LATITUD, latitud);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_LONGITUD, longitud);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_REMESA, remesaMacro);
                    // The stored event time, parsed back to a number, is passed as the broadcast's
                    // time key.
                    new ComunicacionVolley().enviarMacroRemesa("api/Macros/EnviarMacro", hashMapDatos, getContext(), "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR", envioMacroBOList.get(0).idMacro, envioMacroSincronizador.idRemesa, Long.parseLong(envioMacroBOList.get(0).fechaEvento));

                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    try {
                        //23: NUMERO DE LA MACRO DE FINALIZAR SERVICIO
                        if (macroBusiness.consultarMacroXid(envioMacroSincronizador.idMacro).getNumero() == 23) {
                            //FINALIZAR DESPACHO SI ENVÍA MACRO CORRESPONDIENTE A FINALIZAR SERVICIO DE UNA ENTREGA
                            finalizarDespachoSincronizador(Long.toString(envioMacroBOList.get(0).idDespacho));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Nothing pending: only closes out the progress step.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //METODO PARA FINALIZAR EL DESPACHO DEL CONDUCTOR
    private void finalizarDespachoSincronizador(String idDespacho) {
        // Same two endpoint variants as finalizarDespacho, but the reply arrives on the sync
        // finish action, whose ok continues the sync loop; no progress dialog is opened here.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        int bandDescargueLogivim = classSharedPreferences.getBandDescargueLogivim();
        if (bandDescargueLogivim == 1) {
            JSONObject entrada = new JSONObject();
            try {
                entrada.put("idConductor", conductorAux.getIdBaseDatos());
                entrada.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", entrada, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        } else {
            HashMap<String, String> hashMapDatos = new HashMap<>();
            hashMapDatos.put(Constantes.DESPACHO_ID, idDespacho);
            hashMapDatos.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorAux.idBaseDatos));
            hashMapDatos.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorAux.idEmpresa));
            hashMapDatos.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
            new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", hashMapDatos, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        }
    }
}
