package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.EjemploQRActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that turns server replies for the service circle (dispatch download, macro sends, sync
 * close, trailer unhook) into local database rows, shared preferences and screen restarts.
 */
public class CirculoServicioFragment extends Fragment {

    Activity activity;
    ConductorBO conductorBO;
    List<RemesaBO> listaRemesas;
    ProgressDialog progressDialog;
    EnvioMacroBO envioMacroSincronizador;

    /**
     * Handles the close-dispatch reply. On "ok" it clears the stored dispatch and restarts the
     * circle screen. Any other reply is treated as a session conflict. A null reply does nothing.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject resultado){
        if (resultado != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    // The stored dispatch is cleared before the restart, so the new screen opens
                    // without a current dispatch.
                    classSharedPreferences.limpiarDespachoBO();
                    if (CirculoServicioActivity.circuloServicioActivity != null){
                        CirculoServicioActivity.circuloServicioActivity.finish();
                    }
                    Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                    startActivity(intent);
                } else{
                    dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();

            }
        }
    }

    /**
     * Result of a single macro send. A reply that says the account is active on another device, or
     * that carries error code "102", is still recorded as a successful send. Only other errors, a
     * parse failure or a null reply are recorded as a failure.
     */
    private void procesarRespuestaMacoEnviada(JSONObject resultado, int macro, long idRemesa, long idEnvio){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    actualizarHistoricoOK(macro, idRemesa, idEnvio);
                } else{
                    String mensajeError = resultado.getString("mensajeError");
                    // The history row is marked as sent before the dialog opens, so this macro is
                    // not queued again on this device.
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(macro, idRemesa, idEnvio);
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else if(mensajeError.equals("102")){
                        actualizarHistoricoOK(macro, idRemesa, idEnvio);
                    } else {
                        actualizarHistoricoFalla(macro, idRemesa, idEnvio);
                    }
                }

            } catch (Exception e) {
                actualizarHistoricoFalla(macro, idRemesa, idEnvio);
            }
        } else {
            actualizarHistoricoFalla(macro, idRemesa, idEnvio);
        }
    }

    /**
     * Handles the dispatch returned by the third-party lookup. It mirrors procesarRespuesta, with
     * three differences: it does not seed remesa states, it sets the manifest GPS flag when
     * bandEnvioRndc is 2, and it saves the third-party dispatch flag as 1.
     */
    private void procesarRespuestaDespachoTercerosColtanques(JSONObject resultado){
        if (resultado != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                if (!resultado.getString("respuesta").equals("ok")){
                    String mensajeError = resultado.getString("mensajeError");
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else {
                        if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            lanzarSinDespachoActualTercero();
                        } else {
                            Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else{
                    if (resultado.getString("despacho") != "null"){
                        JSONObject despacho = resultado.getJSONObject("despacho");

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
                        // Only the value 2 turns the flag on. Any other value leaves whatever was
                        // stored before.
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
                        // The macro order starts at 2 for a freshly downloaded dispatch.
                        // ordenMacroActual is reset to "0" further down.
                        classSharedPreferences.setOrdenMacro(2);
                        JSONArray jsonArrayRemesasServidor = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                        // A local id of 0 and a fixed value of 2 are passed. The remaining fields
                        // come straight from the server's dispatch object.
                        DespachoBO despachoBO = new DespachoBO(0, idDespacho, idConductor, placa, manifiesto, idCirculo, idRuta, idDetalleRuta, estadoActual, imagenManifiesta, imagenFinViaje, idCalificacion, 2, fechaAsignacion, idEmpresa, codigoAutorizacion, bandEnvioRndc, fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);

                        List<RemesaBO> listaRemesas = Utilidades.obtenerRemesasAndroid(jsonArrayRemesasServidor, getContext());

                        JSONArray jsonArrayRelacionMacroServidor = resultado.getJSONArray("relacionMacros");
                        List<RelacionMacroCirculoBO> listaRelacionMacro = Utilidades.obtenerListaRelacionMacroServidor(jsonArrayRelacionMacroServidor, getContext());
                        int tamanoLista = listaRelacionMacro.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        if (tamanoLista > 0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            RelacionMacroCirculoBO relacionMacroCirculoBO = listaRelacionMacro.get(1);
                            relacionMacroCirculoBusiness.borrarRelacionMacro(relacionMacroCirculoBO);
                            for (RelacionMacroCirculoBO relacionMacroCirculo:listaRelacionMacro){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculo);
                            }

                            if (listaRemesas.size() > 0){
                                JSONArray jsonArrayEjecucionMacros = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                                Utilidades.obtenerEjecucionMacrosBO(jsonArrayEjecucionMacros, getContext(), listaRelacionMacro, conductorBO.getIdBaseDatos(), idCirculo);
                            }
                        }


                        conductorBO.setIdDespachoActual(idDespacho);
                        classSharedPreferences.setOrdenMacroActual("0");

                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(idDespacho));

                        classSharedPreferences.setCirculoActual(Integer.toString(idCirculo));
                        classSharedPreferences.setManifiestoActual(manifiesto);
                        // A value of 1 records that the current dispatch came from the third-party
                        // lookup. procesarRespuesta saves 0 instead.
                        classSharedPreferences.setBandDespachoTerceroColtanques(1);
                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();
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


                        dialogoGenerico("Despachos", "En este momento no hay despachos disponibles", "Entendido", "", 0);
                    }

                }
            }catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the dispatch lookup reply. It rebuilds the local dispatch, remesas and macro
     * relations, stores the current ids in preferences, and restarts CirculoServicioActivity so
     * the new state is loaded.
     */
    private void procesarRespuesta(JSONObject resultado){
        if (resultado != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                if (!resultado.getString("respuesta").equals("ok")){
                    String mensajeError = resultado.getString("mensajeError");
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else {
                        // For third-party drivers, any error other than a session conflict offers
                        // to add a manifest instead of showing the raw server message.
                        if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            lanzarSinDespachoActualTercero();
                        } else {
                            Toast.makeText(getContext(), mensajeError, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else{
                    if (resultado.getString("despacho") != "null"){
                        JSONObject despacho = resultado.getJSONObject("despacho");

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
                        classSharedPreferences.setOrdenMacro(2);
                        JSONArray jsonArrayRemesasServidor = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                        DespachoBO despachoBO = new DespachoBO(0, idDespacho, idConductor, placa, manifiesto, idCirculo, idRuta, idDetalleRuta, estadoActual, imagenManifiesta, imagenFinViaje, idCalificacion, 2, fechaAsignacion, idEmpresa, codigoAutorizacion, bandEnvioRndc, fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);

                        List<RemesaBO> listaRemesas = Utilidades.obtenerRemesasAndroid(jsonArrayRemesasServidor, getContext());
                        // Only the first remesa is used to seed states, and only when at least one
                        // arrived. The list is kept in the field for later use.
                        if (listaRemesas.size() > 0){
                            this.listaRemesas = listaRemesas;
                            RemesaBO remesaBO = listaRemesas.get(0);
                            actualizarEstadosRemesa(remesaBO, false);
                        }
                        JSONArray jsonArrayRelacionMacroServidor = resultado.getJSONArray("relacionMacros");
                        List<RelacionMacroCirculoBO> listaRelacionMacro = Utilidades.obtenerListaRelacionMacroServidor(jsonArrayRelacionMacroServidor, getContext());
                        int tamanoLista = listaRelacionMacro.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        // Relations are refreshed only when the server sent some. The old rows are
                        // cleared through one element of the list before each item is written
                        // again.
                        if (tamanoLista > 0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            RelacionMacroCirculoBO relacionMacroCirculoBO = listaRelacionMacro.get(1);
                            relacionMacroCirculoBusiness.borrarRelacionMacro(relacionMacroCirculoBO);
                            for (RelacionMacroCirculoBO relacionMacroCirculo:listaRelacionMacro){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculo);
                            }

                            // Macro executions are loaded only when remesas exist, because they
                            // belong to remesas of this dispatch.
                            if (listaRemesas.size() > 0){
                                JSONArray jsonArrayEjecucionMacros = despacho.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                                Utilidades.obtenerEjecucionMacrosBO(jsonArrayEjecucionMacros, getContext(), listaRelacionMacro, conductorBO.getIdBaseDatos(), idCirculo);
                            }
                        }


                        // The driver object is updated before it is saved, so the stored driver
                        // points at the new dispatch.
                        conductorBO.setIdDespachoActual(idDespacho);
                        classSharedPreferences.setOrdenMacroActual("0");

                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(idDespacho));

                        classSharedPreferences.setCirculoActual(Integer.toString(idCirculo));
                        classSharedPreferences.setManifiestoActual(manifiesto);
                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();
                        // A value of 0 marks the current dispatch as a regular one rather than a
                        // third-party one.
                        classSharedPreferences.setBandDespachoTerceroColtanques(0);
                        // The next macro becomes the current one only if a value was saved
                        // earlier. A stored value that is not numeric makes parseInt throw, which
                        // ends in the driver error dialog.
                        if (macroSiguiente != null){
                            int macro = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(macro));
                        }

                        // The running instance is finished before a new one starts, so only one
                        // CirculoServicioActivity stays on the stack.
                        if (CirculoServicioActivity.circuloServicioActivity != null){
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);

                    } else {
                        // Third-party drivers with no dispatch fall back to the third-party
                        // lookup. Other drivers just see the "no dispatches" dialog.
                        if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            consultarCargasColtanques();
                        } else {
                            dialogoGenerico("Despachos", "En este momento no hay despachos disponibles", "Entendido", "", 0);
                        }


                    }

                }
            }catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the third-party service for a dispatch using the driver's ID number and assigned plate.
     * The reply arrives through the named broadcast, not as a return value. The progress dialog is
     * kept in the field so the receiver can close it.
     */
    private void consultarCargasColtanques() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        HashMap<String, String> mapDatosEnvioServidorColtanques = new HashMap<>();
        mapDatosEnvioServidorColtanques.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        mapDatosEnvioServidorColtanques.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorColtanques("api/Integracion/ConsultarDespachoTerceroColtanques", mapDatosEnvioServidorColtanques, getContext(), "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
    }

    /**
     * Offers to scan a new manifest. Choosing "No" only closes the dialog.
     */
    public void lanzarSinDespachoActualTercero(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("No hay despachos disponibles");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¿Desea agregar un nuevo manifiesto?. Recuerde tener el documento a la mano");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Continues synchronization only on "ok". Any other reply, or an exception, shows the driver
     * error dialog. A null reply does nothing.
     */
    private void procesarRespuestaFinalizarSincronizador(JSONObject resultado){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    sincronizarCompletaPendientes();
                } else{
                    lanzarDialogoConductorError();
                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Result of one macro send during synchronization. On success it stores the server id and
     * moves on to the next pending item. On any error it marks the row with estado 2 and stops the
     * chain by showing the error dialog.
     */
    private void procesarRespuestaEnvioMacro(JSONObject resultado, int macro, long idRemesa, long idEnvio){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    actualizarHistoricoOK(macro, idRemesa, idEnvio);
                    JSONObject macroServidor = resultado.getJSONObject("macroAndroid");
                    long idMacroWeb = macroServidor.getLong(Constantes.ENVIO_MACRO_ID);
                    // Estado 1 together with idWeb is what marks this queued send as confirmed by
                    // the server.
                    envioMacroSincronizador.estado = 1;
                    envioMacroSincronizador.idWeb = idMacroWeb;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);

                    // Runs only after the row above is saved, so the next pass does not pick up
                    // this same send again.
                    sincronizarCompletaPendientes();

                } else{
                    String mensajeError = resultado.getString("mensajeError");
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(macro, idRemesa, idEnvio);
                    } else {
                        actualizarHistoricoFalla(macro, idRemesa, idEnvio);
                    }
                    // Estado 2 marks the send as failed. It is written whichever way the history
                    // row above was marked.
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                    // The save failure is swallowed here so that the error dialog below always
                    // appears.
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The synchronization chain stops here. sincronizarCompletaPendientes is not
                    // called on failure.
                    lanzarDialogoConductorError();

                }

            } catch (Exception e) {
                // A malformed reply, such as a missing "macroAndroid" or id, is handled the same
                // way as a server error.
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
     * Marks a history row as sent (estado 1) with the current time. It relies on the conductorBO
     * field being set. Database errors are only logged.
     */
    private void actualizarHistoricoOK(int macro, long idRemesa, long idEnvio){
        Calendar now = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(now.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);
        HistoricoEjecucionBusiness business = new HistoricoEjecucionBusiness(getContext());
        try {
            business.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, idEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as actualizarHistoricoOK, but with estado 2 to mark a failed send.
     */
    private void actualizarHistoricoFalla(int macro, long idRemesa, long idEnvio){
        Calendar now = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(now.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);
        HistoricoEjecucionBusiness business = new HistoricoEjecucionBusiness(getContext());
        try {
            business.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, idEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On "ok", clears the trailer and restarts the circle screen. Errors show a retry or session
     * dialog.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject resultado){
        if (resultado != null){
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    // "0" is the value stored to mean that no trailer is hooked.
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);

                    if (CirculoServicioActivity.circuloServicioActivity != null){
                        CirculoServicioActivity.circuloServicioActivity.finish();
                    }
                    Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                    startActivity(intent);
                } else{
                    String mensajeError = resultado.getString("mensajeError");
                    if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión", "Entendido", "", 0);
                    } else {
                        dialogoGenerico("Error", "Por favor vuelva a intentarlo", "Entendido", "", 0);
                    }

                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }


}
