package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.EjemploQRActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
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
 * Screen for a driver's remittances. It loads the current dispatch from the server, stores it
 * locally and in preferences, and tracks delivery of macros. conductorBO and listadoMacros must be
 * set before the macro history and return methods run.
 */
public class RemesaFragment extends Fragment implements View.OnClickListener {
    ProgressDialog progressDialog;
    Activity activity;

    RemesaBO remesaSeleccionada;
    ConductorBO conductorBO;
    List<RelacionMacroCirculoBO> listadoMacros;

    /**
     * Handles the reply of the third-party dispatch query. It follows the same steps as
     * procesarRespuesta but sets the third-party flag to 1. When there is no dispatch, it shows
     * the plain no-dispatch dialog instead of querying again.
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

                    // Only the value 2 raises the GPS manifest flag to 1. Other values leave the
                    // previously stored flag as it is.
                    if (bandEnvioRdnc == 2) {
                        sharedPreferences.setBandManifiestoGpsAndroid(1);
                    }

                    long fechaExpedicion = despachoJSON.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                    int numeroParadas = 0;
                    // The number of stops is optional in the response. If the key is missing or
                    // not an int, 0 is stored.
                    try {
                        numeroParadas = despachoJSON.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                    } catch (Exception e) {
                    }
                    sharedPreferences.setNumeroParadas(numeroParadas);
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
                    despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                    sharedPreferences.setDespachoBO(despachoBO);

                    List<RemesaBO> listadoRemesa = Utilidades.obtenerRemesasAndroid(listadoRemesas, getContext());
                    List<RelacionMacroCirculoBO> listadoRelacionMacros = Utilidades.obtenerListaRelacionMacroServidor(jsonObject.getJSONArray("relacionMacros"), getContext());

                    int tamanoListado = listadoRelacionMacros.size();
                    ConductorBO conductorBO = sharedPreferences.getConductor();

                    if (tamanoListado > 0) {
                        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());

                        // Only the first relation is passed to the delete. This happens before the
                        // loop below, so the rows just saved are not removed by it.
                        RelacionMacroCirculoBO borrarRelacion = listadoRelacionMacros.get(0);
                        relacionMacroCirculoBusiness.borrarRelacionMacro(borrarRelacion);

                        for (RelacionMacroCirculoBO relacionMacros : listadoRelacionMacros) {
                            relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacros);
                        }

                        // Execution details are read only when both macro relations and
                        // remittances came back. conductorBO must be present here and below.
                        // Otherwise the exception lands in the outer catch after the dispatch was
                        // already saved.
                        if (listadoRemesa.size() > 0) {
                            JSONArray listadoDetalleEjecucion = despachoJSON.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                            Utilidades.obtenerEjecucionMacrosBO(listadoDetalleEjecucion, getContext(), listadoRelacionMacros, conductorBO.getIdBaseDatos(), idCirculoServicio);
                        }
                    }

                    conductorBO.setIdDespachoActual(idDespacho);
                    sharedPreferences.setOrdenMacroActual("0");
                    sharedPreferences.setConductorActual(conductorBO);
                    //Se almacenan el id del despacho actual, el circulo actual y el manifiesto actual
                    sharedPreferences.setDespachoActual(Long.toString(idDespacho));
                    sharedPreferences.setCirculoActual(Integer.toString(idCirculoServicio));
                    sharedPreferences.setManifiestoActual(manifiesto);

                    //Se guarda que se acreditó un despacho de terceros
                    sharedPreferences.setBandDespachoTerceroColtanques(1);

                    // The next macro becomes the current macro. The parseInt round trip means a
                    // non-numeric value throws, and that exception is caught below after the
                    // dispatch and driver were already saved.
                    String macroSiguiente = sharedPreferences.getMacroSiguiente();
                    if (macroSiguiente != null) {
                        sharedPreferences.setMacroActual(Integer.toString(Integer.parseInt(sharedPreferences.getMacroSiguiente())));
                    }

                    // Any running main screen is finished before a new one is started, so only one
                    // instance holds the freshly stored dispatch.
                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    startActivity(new Intent(getActivity(), PrincipalActivity.class));
                } else {
                    lanzarSinDespachoActual();
                }
            } else {
                String mensajeError = jsonObject.getString("mensajeError");

                // The error text is matched exactly. Any change in server wording sends the case
                // to the generic branch.
                if (mensajeError.equals("Otro dispositivo se ingreso con su cuenta")) {
                    lanzarErrorUsuarioLogin();
                } else {
                    // getBandTerceroLogivim must not return null, or the call throws and the error
                    // dialog is shown instead.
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
                    long fechaExpedicion = despachoJSON.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);
                    int numeroParadas = 0;
                    try {
                        numeroParadas = despachoJSON.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                    } catch (Exception e) {
                    }
                    sharedPreferences.setNumeroParadas(numeroParadas);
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
                    despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());
                    sharedPreferences.setDespachoBO(despachoBO);

                    List<RemesaBO> listadoRemesa = Utilidades.obtenerRemesasAndroid(listadoRemesas, getContext());
                    List<RelacionMacroCirculoBO> listadoRelacionMacros = Utilidades.obtenerListaRelacionMacroServidor(jsonObject.getJSONArray("relacionMacros"), getContext());

                    int tamanoListado = listadoRelacionMacros.size();
                    ConductorBO conductorBO = sharedPreferences.getConductor();

                    if (tamanoListado > 0) {
                        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());

                        // Same delete-then-recreate order as in the third-party handler. The
                        // delete must stay ahead of the inserts.
                        RelacionMacroCirculoBO borrarRelacion = listadoRelacionMacros.get(0);
                        relacionMacroCirculoBusiness.borrarRelacionMacro(borrarRelacion);

                        for (RelacionMacroCirculoBO relacionMacros : listadoRelacionMacros) {
                            relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacros);
                        }

                        if (listadoRemesa.size() > 0) {
                            JSONArray listadoDetalleEjecucion = despachoJSON.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS);
                            Utilidades.obtenerEjecucionMacrosBO(listadoDetalleEjecucion, getContext(), listadoRelacionMacros, conductorBO.getIdBaseDatos(), idCirculoServicio);
                        }
                    }

                    conductorBO.setIdDespachoActual(idDespacho);
                    sharedPreferences.setOrdenMacroActual("0");
                    sharedPreferences.setConductorActual(conductorBO);
                    //Se almacenan el id del despacho actual, el circulo actual y el manifiesto actual
                    sharedPreferences.setDespachoActual(Long.toString(idDespacho));
                    sharedPreferences.setCirculoActual(Integer.toString(idCirculoServicio));
                    sharedPreferences.setManifiestoActual(manifiesto);

                    String macroSiguiente = sharedPreferences.getMacroSiguiente();
                    // Clears the third-party flag, because this dispatch came from the regular
                    // query.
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
     * Requests the driver's third-party dispatch using the ID number and assigned plate. The reply
     * does not come back here but is published under the broadcast name given below.
     */
    private void consultarCargasColtanques() {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = sharedPreferences.getConductor();

        // The progress dialog is kept in the field so the broadcast receiver side can close it.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        HashMap<String, String> datosEnvio = new HashMap<>();
        datosEnvio.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        datosEnvio.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());

        ComunicacionVolley cv = new ComunicacionVolley();
        cv.enviarDatosServidorColtanques("api/Integracion/ConsultarDespachoTerceroColtanques", datosEnvio, getContext(), "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
    }

    /**
     * Records the outcome of sending one macro in the history. A null response, a parse error or
     * any other error message is stored as a failure (state 2). "ok", the other-device session
     * message and the code "102" are all stored as delivered (state 1).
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
                    // The macro is still marked as delivered before the session-lost dialog, so it
                    // is not queued again for resending.
                    actualizarHistoricoOK(idMacroEnviada, idRemesaEnviada, idEnvio);
                    lanzarErrorUsuarioLogin();
                } else {
                    // Code "102" is written the same way as a plain "ok", not as a failure.
                    if (mensajeError.equals("102")) {
                        actualizarHistoricoOK(idMacroEnviada, idRemesaEnviada, idEnvio);
                    } else {
                        actualizarHistoricoFalla(idMacroEnviada, idRemesaEnviada, idEnvio);
                    }
                }
            }
        } catch (Exception e) {
            // A response that is not valid JSON or lacks "respuesta" or "mensajeError" counts as a
            // failure, the same as a null response.
            actualizarHistoricoFalla(idMacroEnviada, idRemesaEnviada, idEnvio);
        }
    }

    /**
     * Rebuilds the execution state of a remittance so that returnMacroAnt becomes the current
     * macro again, with its neighbours by order as previous and next. If returnMacroAnt is not in
     * listadoMacros, ordenActual stays 0, so orders 0 and 1 are used. At order 0 the previous
     * order also stays 0, so previous and current get the same macro.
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
                if (ordenActual > 0) {
                    ordenAnterior = ordenActual - 1;
                }
            }
        }

        int macroActualRetrieve = 0;
        int macroSiguienteRetrieve = 0;
        int macroAnteriorRetrieve = 0;

        // An order with no entry leaves that id at 0. When several entries share an order, the
        // last one in the list wins.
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
        ejecucionMacrosBO.setIdVehiculoConductor(conductorBO.idBaseDatos);
        ejecucionMacrosBO.setMacroActual(macroActualRetrieve);
        ejecucionMacrosBO.setMacroSiguiente(macroSiguienteRetrieve);
        ejecucionMacrosBO.setMacroAnterior(macroAnteriorRetrieve);

        EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
        try {
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
            // The remittance is shown again only after the execution row is saved. If saving
            // throws, the screen is left as it was.
            mostrarRemesa(remesaSeleccionada, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a history send as delivered (state 1) with the current time. The row is addressed by
     * idEnvio. Database errors are only printed, so the caller never learns of them.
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
     * Same as actualizarHistoricoOK but with state 2. The two must stay in step apart from the
     * state value.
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
        // The "Si" option opens the QR screen so the driver can scan a new manifest. "No" just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("No hay despachos disponibles");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("" + "¿Desea agregar un nuevo manifiesto?. Recuerde tener el documento a la mano");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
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

        View vistaDialogo = getLayoutInflater().inflate(R.layout.dialogo_despacho, null);
        builder.setView(vistaDialogo);

        final EditText edtManifiesto = vistaDialogo.findViewById(R.id.editTextManifiesto_diagDespacho);

        builder.setTitle("Nuevo Despacho");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese el número de manifiesto para crear el nuevo despacho");
        builder.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty manifest only shows a notice. The dialog still closes, because the
                // positive button dismisses it.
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

}
