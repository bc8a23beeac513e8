package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.Utilidades.ConfiguracionesEmpresas;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that drives the remesa trailer actions (hook, unhook), chat messages and the resync of
 * pending macros and photos. Server replies come back as broadcasts whose action names end in
 * _REMESA or _SINCRONIZADOR, so a receiver must match those exact strings.
 */
public class RemesaFragment extends Fragment implements View.OnClickListener {

    //region Atributos
    Activity activity;

    /**
     * Active assignment and delivery; the national-route unhook order reads their manifest and
     * remesa ids, so both must be set before desengacharTrailer runs on that path.
     */
    Asignaciones asignacionActiva;
    Entrega entregaActiva;
    String idDispositivoAndroid;//Id del Dispositivo android donde ejecuta la app
    ProgressDialog progressDialog;//Ventana de Progreso de la App
    /**
     * Holds the macro currently being resent so its remesa id and macro id stay available after
     * the request is queued.
     */
    EnvioMacroBO envioMacroSincronizador;
    //endregion


    /**
     * Desengancha el tráiler del conductor
     */
    private void desengacharTrailer() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String despachoActual = classSharedPreferences.getDespachoActual();

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placa = conductorBO.getPlacaTrailer();
        String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        // An empty or null stored dispatch becomes 0, which skips the company-specific unhook
        // check. A non-numeric value throws NumberFormatException here, before any dialog is
        // shown.
        long despacho = (despachoActual != null && !despachoActual.equals("")) ? Long.parseLong(despachoActual) : 0;

        if (despacho > 0) {
            // Obtiene la configuración para el desenganche
            boolean bandDesenganchExtra = false;
            // Any failure reading the company setting leaves the flag false, so the normal trailer
            // unhook request is sent instead.
            try {
                bandDesenganchExtra = ConfiguracionesEmpresas.bandDesengancheRutaNacional(getContext()).getBoolean("bandRespuesta");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(bandDesenganchExtra) {
                progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
                ComunicacionLogivimWeb.ordenDesengancheRutaNacional(conductorBO.placaVehiculoAsignado, conductorBO.getIdBaseDatos(), asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP", getContext(), 1);
                // The national-route order replaces the generic unhook; sending both would report
                // the trailer event twice.
                return; // evita el desenganche normal
            }
        }
        // The progress dialog is opened here and not closed in this method; it stays up until the
        // broadcast reply is handled.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

        //Enviar al servidor para desregistro del trailer
        HashMap<String, String> datos = new HashMap<>();
        datos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        datos.put(Constantes.TRAILER_PLACA_TRAILER, placa);
        datos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        datos.put(Constantes.TRAILER_LATITUD, latitud);
        datos.put(Constantes.TRAILER_LONGITUD, longitud);
        // Event 2 marks an unhook and event 1 marks a hook. Both go to the same AsignarTrailer
        // endpoint, and only this value tells them apart.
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
        // Event 1 is the hook counterpart of the value 2 sent by desengacharTrailer.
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
            // The system user is sent empty and the driver's ID number fills the origin, so the
            // server sees the message as coming from the driver.
            datos.put(Constantes.CHAT_USUARIO_SISTEMA, "");
            datos.put(Constantes.CHAT_ORIGEN, conductorBO.getCedula());
            // The event date is sent as epoch milliseconds, for example 1700000000000.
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
        // Macros are sent first. Photos are only attempted when no history entry is still in state
        // 2, so photos never reach the server ahead of the macros of their remesa.
        sincronizarMacrosPendientes();
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            // A second query after sending still finds the macro just queued, because it is sent
            // asynchronously. In practice photos go out only once the pending macro list is
            // already empty.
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
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            List<FotosRemesaBO> fotosRemesaBOList = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            Utilidades utilidades = new Utilidades();
            progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

            // Each photo is also held back on its own when its remesa still has macros in state 2.
            // The check repeats here because the method is public and can be called directly.
            for(FotosRemesaBO fotosRemesaBO: fotosRemesaBOList){
                long idRemesa = fotosRemesaBO.getIdRemesa();
                List<HistoricoEjecucionMacrosBO> listEnvioMacroBO = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);
                if(listEnvioMacroBO.size() > 0){
                    continue;
                }else{
                    // A file that is missing or cannot be decoded gives null. That photo is
                    // skipped without changing its state, so it stays pending for the next sync.
                    Bitmap bitmap = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                    if(bitmap != null){
                        BitmapDrawable fotoBitmap = new BitmapDrawable(getResources(), bitmap);
                        String nombreArchivo = fotosRemesaBO.getNombre();
                        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                        comunicacionVolleyImagenes.sincronizacionFotoRemesaMultiple(Long.toString(idRemesa), nombreArchivo, fotoBitmap, "api/Macros/SubirFotoNovedadMultiple", getContext(), "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
                    }
                }
            }

            // The dialog closes as soon as all uploads are queued, not when they finish.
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
            // Only the first pending entry is sent on each call. The rest are presumably sent as
            // each broadcast reply triggers another call.
            List<HistoricoEjecucionMacrosBO> listEnvioMacroBO = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (listEnvioMacroBO.size() > 0) {
                progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = listEnvioMacroBO.get(0);



                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                // The pending send is found by macro, remesa and original send date. If no match
                // is found, nothing is sent and the dialog opened above stays open.
                List<EnvioMacroBO> listEnvioMacro = envioMacroBusiness.consultarEnvioMacroXremesa(historicoEjecucionMacrosBO.getMacro(), historicoEjecucionMacrosBO.getIdRemesa(), historicoEjecucionMacrosBO.getFechaEnvio());

                if (listEnvioMacro.size() > 0) {
                    envioMacroSincronizador = listEnvioMacro.get(0);

                    Date date = new Date();
                    // The send date is the time of this retry, while the event date keeps the
                    // original timestamp stored with the macro.
                    Long fechaEnvio = date.getTime();

                    HashMap<String, String> macro = new HashMap<>();
                    macro.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(listEnvioMacro.get(0).idConductor));
                    macro.put(Constantes.ENVIO_MACRO_PLACA, listEnvioMacro.get(0).placa);
                    macro.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(listEnvioMacro.get(0).idMacro));
                    macro.put(Constantes.ENVIO_MACRO_MENSAJE, listEnvioMacro.get(0).mensaje);
                    macro.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, listEnvioMacro.get(0).fechaEvento);
                    macro.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, Long.toString(fechaEnvio));
                    macro.put(Constantes.ENVIO_MACRO_OBSERVACIONES, listEnvioMacro.get(0).observaciones);
                    macro.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(listEnvioMacro.get(0).estado));
                    macro.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(listEnvioMacro.get(0).idDespacho));
                    macro.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, listEnvioMacro.get(0).idDispositivoAndroid);
                    macro.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(listEnvioMacro.get(0).latitud));
                    macro.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(listEnvioMacro.get(0).longitud));
                    macro.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroSincronizador.idRemesa));


                    ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                    // Macro id, remesa id and event date are passed separately, likely so the
                    // reply handler can find the local record again. fechaEvento must hold epoch
                    // milliseconds as text, or parseLong throws and the outer catch stops the
                    // sync.
                    comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", macro,getContext(), "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR",listEnvioMacro.get(0).idMacro,
                            envioMacroSincronizador.idRemesa, Long.parseLong(listEnvioMacro.get(0).fechaEvento));

                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    try {
                        // La macro número 23 finaliza el despacho
                        if (macroBusiness.consultarMacroXid(envioMacroSincronizador.idMacro).getNumero() == 23) {
                            finalizarDespachoSincronizador(Long.toString(listEnvioMacro.get(0).idDespacho));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }else{
                Utilidades utilidades = new Utilidades();
                // When nothing is pending, the dialog kept in the field is closed. It may be null
                // if no dialog was ever opened.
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
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        // The driver's unloading flag selects the LogiVIM JSON endpoint. Any other value uses the
        // form-data Despacho endpoint below.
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
            return;
        }

        HashMap<String, String> datos = new HashMap<>();
        datos.put(Constantes.DESPACHO_ID, idDespacho);
        datos.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductor.idBaseDatos));
        datos.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductor.idEmpresa));
        // The device id comes from preferences here, not from the ConductorBO used by the other
        // methods.
        datos.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", datos, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
    }


}
