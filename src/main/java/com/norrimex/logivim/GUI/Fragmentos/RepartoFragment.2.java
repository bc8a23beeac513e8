package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.Utilidades.Utilidades;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that reacts to the results of server operations. Each result arrives as a broadcast,
 * and this fragment opens dialogs or updates local records based on it. Every result follows one
 * convention: an empty "CLAVE_BROADCAST" means failure, and the details are in
 * "CLAVE_BROADCAST_ERROR". Otherwise the extra holds a JSON object.
 */
public class RepartoFragment extends Fragment implements View.OnClickListener {

    Activity activity;
    ProgressDialog progressDialog;
    EnvioMacroBO envioMacroSincronizador;
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The branches are separate if statements rather than an else-if chain, but each one
            // compares against a different literal, so at most one runs per intent. An action that
            // matches none of them is ignored without any effect.
            String action = intent.getAction();
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE LA ORDEN DE DESBLOQUEO
            if ("BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM".equals(action)) {
                // Each handled branch calls manejoDialogoProgreso first, before looking at the
                // message. That way it runs for both the success and the failure outcome. Moving
                // it inside one path would leave the other path without it.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // A null "CLAVE_BROADCAST" extra throws a NullPointerException on equals. Every
                // sender of these actions must supply the extra, using "" to signal failure.
                if (mensaje.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    // If a put fails, the partly filled object is still passed on to
                    // addAdministradorErrorCatch together with the raw error text.
                    JSONObject errorProcesado = new JSONObject();
                    try {
                        errorProcesado.put("clase", "RepartoFragment");
                        errorProcesado.put("metodo", "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM");
                        // The "linea" values are literal labels stored in the error report. They
                        // do not follow the source, and the later branches send "0".
                        errorProcesado.put("linea", "551");
                        errorProcesado.put("error", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // getContext() returns null once the fragment is detached from its activity. A
                    // broadcast delivered after that point hands null to the error administrator
                    // and to the Business constructors below.
                    Utilidades.addAdministradorErrorCatch(error,getContext(),errorProcesado);
                    // Only the unlock action uses the generic error dialog. Most other server
                    // failures use lanzarDialogoConductorError, and the sync actions use
                    // lanzarDialogoErrorSincronizacion.
                    lanzarDialogoErrorGenerico("Lo sentimos","Intentelo nuevamente");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaDesbloqueo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE LA ORDEN DE DESENGANCHE DE VEHICULO
            if ("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP".equals(action)) {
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
            if ("BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA".equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                String idRemesaFoto = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String nombreFoto = intent.getStringExtra("CLAVE_FOTO_NOMBRE");
                // idRemesaFoto must be the decimal text of a long. Long.parseLong throws
                // NumberFormatException on null or non-numeric text, and nothing in this branch
                // catches it. The other fields are fixed placeholders, and only the id, the name
                // and the envio flag come from the broadcast.
                FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0,0L,Long.parseLong(idRemesaFoto),nombreFoto,"",0);
                FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
                // Only the exact text "ERROR_IMAGEN" marks the photo with envio 2. Every other
                // message, including an empty one, marks it with envio 1. A null message throws a
                // NullPointerException on equals.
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
                    // A finalization ordered by the synchronizer reports its failure with the sync
                    // error dialog, not the driver dialog. This keeps it in line with the
                    // synchronizer macro branch.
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
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // Missing extras fall back to 0. A broadcast without these keys still reaches
                // actualizarHistoricoFalla or the response handler, with macro 0, remesa 0 and
                // fecha 0.
                int macroEnviada = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesaEnviada = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaEnviada = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                // Both an empty message here and a JSON parse failure below follow the same
                // failure path. The history entry is marked as failed, the shared record gets
                // estado 2 and is saved again, and the sync error dialog is shown.
                // envioMacroSincronizador must already be set when this broadcast arrives,
                // otherwise assigning estado throws a NullPointerException.
                if (mensaje.equals("")) {
                    actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                    envioMacroSincronizador.estado = 2;
                    // A new Business instance is built for each failure, so the record is
                    // persisted through the current context each time.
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
                        // The success payload is parsed only to confirm that it is JSON. The
                        // resulting object is not passed to any handler.
                        new JSONObject(mensaje);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE ENVIO DE MACRO SIN DESPACHO
            if ("BROADCAST_ENVIAR_MACRO_SIN_DESPACHO".equals(action)) {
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
                        procesarAsignacionConductor(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE DESENGANCHE DE TRAILER DE REMESA
            if ("BROADCAST_DESENGANCHAR_TRAILER_REMESA".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                // In this branch and the ones after it, the empty-message check is the only
                // failure signal. No HTTP status or error code is looked at here.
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
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
//------------------------------------------------------------------------------------------------------------------------------------------------
//MANEJO DE FINALIZACIÓN DE DESPACHOS DE LA REMESA
            if ("BROADCAST_FINALIZAR_DESPACHO_REMESA".equals(action)) {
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
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                int macroEnviada = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesaEnviada = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaEnviada = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                //verificamos cual fue la respuesta que hemos obtenido
                if (mensaje.equals("")) {
                    actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        // The macro, remesa and date identifiers travel with the intent, so the
                        // response handler can find the history entry that belongs to this send.
                        procesarRespuestaMacoEnviada(jsonObject, macroEnviada, remesaEnviada, fechaEnviada);
                    } catch (JSONException e) {
                        actualizarHistoricoFalla(macroEnviada, remesaEnviada, fechaEnviada);
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Starts as an empty string rather than null, so code that reads it before any unlock response
     * does not see null.
     */
    String mensajeDesbloqueo = "";

}
