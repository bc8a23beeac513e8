package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepartoFragment extends Fragment implements View.OnClickListener {


    ProgressDialog progressDialog;

    RemesaBO remesaSeleccionada;

    Activity activity;

    List<RelacionMacroCirculoBO> listadoMacros;
    ConductorBO conductorBO;



    /**
     * Handles the reply to the Coltanques third-party lookup: stores the despacho, its macro
     * relations and executions, marks it as a third-party despacho and reopens the principal
     * screen.
     */
    private void procesarRespuestaDespachoTercerosColtanques(JSONObject object){

        if(object != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                if(object.getString("respuesta").equals("ok")) {

                    String respuestaDespacho = object.getString("despacho");
                    // The string "null" is what getString yields for a JSON null despacho; a
                    // missing key throws instead and lands in the catch, which shows the conductor
                    // error dialog.
                    if(respuestaDespacho != "null") {


                        JSONObject jsonIndivida2 = object.getJSONObject("despacho");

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

                        // The stop count is optional in the response: a missing or non-numeric
                        // value leaves zero instead of failing the whole despacho.
                        int numeroParadas = 0;
                        try{
                            numeroParadas = jsonIndivida2.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                        }catch (Exception ex){

                        }
                        classSharedPreferences.setNumeroParadas(numeroParadas);
                        classSharedPreferences.setOrdenMacro(2);

                        JSONArray remesasList = jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);
                        DespachoBO despachoBO = new DespachoBO(0,id,idConductor,placa,manifiesto,circuloServicio,idRuta,idDetalleRuta,estadoActual,
                                imagenManifiesta,imagenFinViaje,idCalificacion,2,fechaAsignacion,idEmpresa,codigoAutorizacion,bandeEnvioRNDC,fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO,null,getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);

                        List<RemesaBO> remesas = Utilidades.obtenerRemesasAndroid(remesasList, getContext());
                        List<RelacionMacroCirculoBO> macroCirculoServicios = Utilidades.obtenerListaRelacionMacroServidor(object.getJSONArray("relacionMacros"), getContext());

                        int cantidadMacros = macroCirculoServicios.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        if (cantidadMacros > 0) {

                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            // Only the first relation is passed to the delete before each relation
                            // from the server is written back, so the stored macros match this
                            // response.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(macroCirculoServicios.get(0));

                            for (RelacionMacroCirculoBO relacionMacroCirculoBO : macroCirculoServicios) {
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculoBO);
                            }

                            if (remesas.size() > 0) {
                                // Macro executions are built only when there are macros and at
                                // least one remesa; with no macros the stored relations and
                                // executions are left as they were.
                                Utilidades.obtenerEjecucionMacrosBO(jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_EJECUCION_REMESAS), getContext(), macroCirculoServicios, conductorBO.getIdBaseDatos(), circuloServicio);

                            }
                        }

                        conductorBO.setIdDespachoActual(id);
                        classSharedPreferences.setOrdenMacroActual("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(id));
                        classSharedPreferences.setCirculoActual(Integer.toString(circuloServicio));
                        classSharedPreferences.setManifiestoActual(manifiesto);
                        // Marks the current despacho as coming from the third-party flow;
                        // procesarRespuesta sets the same flag back to 0.
                        classSharedPreferences.setBandDespachoTerceroColtanques(1);


                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();

                        if (macroSiguiente != null) {
                            int siguiente = 0;
                            // getMacroSiguiente is read again here; a stored value that is not an
                            // integer throws NumberFormatException and ends in the conductor error
                            // dialog.
                            siguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(siguiente));
                        }

                        // Any open principal screen is finished first so only one
                        // PrincipalRepartoActivity shows the newly loaded despacho.
                        if (PrincipalRepartoActivity.principalActivity != null) {
                            PrincipalRepartoActivity.principalActivity.finish();

                        }
                        Intent intent = new Intent(getActivity(), PrincipalRepartoActivity.class);
                        startActivity(intent);


                    }else {
                        lanzarSinDespachoActual();
                    }

                }else {
                    String mensajeError = object.getString("mensajeError");
                    // This exact server text means the session moved to another device; it is
                    // matched literally, so any change in wording falls through to the generic
                    // branches.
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
     * Handles the regular despacho lookup; same storage steps as the third-party handler, but
     * clears the third-party flag and, with no despacho, falls back to the Coltanques lookup for
     * TERCERO_LOGIVIM drivers.
     */
    private void procesarRespuesta(JSONObject object){

        if(object != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                if(object.getString("respuesta").equals("ok")){

                    String respuestaDespacho = object.getString("despacho");
                    // The string "null" is what getString yields for a JSON null despacho;
                    // anything else goes on to getJSONObject, which throws if the value is not an
                    // object.
                    if(respuestaDespacho != "null") {


                        JSONObject jsonIndivida2 = object.getJSONObject("despacho");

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

                        // The stop count is optional in the response: a missing or non-numeric
                        // value leaves zero instead of failing the whole despacho.
                        int numeroParadas = 0;
                        try{
                            numeroParadas = jsonIndivida2.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
                        }catch (Exception ex){

                        }
                        classSharedPreferences.setNumeroParadas(numeroParadas);
                        classSharedPreferences.setOrdenMacro(2);




                        JSONArray remesasList = jsonIndivida2.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);
                        DespachoBO despachoBO = new DespachoBO(0,id,idConductor,placa,manifiesto,circuloServicio,idRuta,idDetalleRuta,estadoActual,
                                imagenManifiesta,imagenFinViaje,idCalificacion,2,fechaAsignacion,idEmpresa,codigoAutorizacion,bandeEnvioRNDC,fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO,null,getContext());
                        classSharedPreferences.setDespachoBO(despachoBO);


                        List<RemesaBO> remesas = Utilidades.obtenerRemesasAndroid(remesasList, getContext());
                        List<RelacionMacroCirculoBO> macroCirculoServicios = Utilidades.obtenerListaRelacionMacroServidor(object.getJSONArray("relacionMacros"), getContext());

                        int cantidadMacros = macroCirculoServicios.size();
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        if (cantidadMacros > 0) {

                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            // Only the first relation is passed to the delete, so its key is taken
                            // to cover the whole list; every relation is then rewritten from the
                            // server copy.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(macroCirculoServicios.get(0));

                            for (RelacionMacroCirculoBO relacionMacroCirculoBO : macroCirculoServicios) {
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculoBO);
                            }

                            if (remesas.size() > 0) {
                                // Macro executions are built only when there are macros and at
                                // least one remesa; with no macros the stored relations and
                                // executions are left as they were.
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

                        // Clears the third-party flag so later steps treat this despacho as a
                        // regular assignment.
                        classSharedPreferences.setBandDespachoTerceroColtanques(0);

                        if (macroSiguiente != null) {
                            int siguiente = 0;
                            // getMacroSiguiente is read again here; a stored value that is not an
                            // integer throws NumberFormatException and ends in the conductor error
                            // dialog.
                            siguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                            classSharedPreferences.setMacroActual(Integer.toString(siguiente));
                        }

                        // Any open principal screen is finished first so only one
                        // PrincipalRepartoActivity shows the newly loaded despacho.
                        if (PrincipalRepartoActivity.principalActivity != null) {
                            PrincipalRepartoActivity.principalActivity.finish();

                        }
                        Intent intent = new Intent(getActivity(), PrincipalRepartoActivity.class);
                        startActivity(intent);

                    }else {
                        // Third-party drivers with no despacho get a second lookup against the
                        // Coltanques service before being told there is nothing assigned.
                        if(classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                            consultarCargasColtanques();
                        }else {
                            lanzarSinDespachoActual();
                        }

                    }

                }else {
                    String mensajeError = object.getString("mensajeError");
                    // This exact server text means the session moved to another device; it is
                    // matched literally, so any change in wording falls through to the generic
                    // branches.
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
     * The reply is not returned here; it arrives through the
     * BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES action. Cedula and plate come from the
     * stored conductor, which must be present.
     */
    private void consultarCargasColtanques(){

        ConductorBO conductorBO = null;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        conductorBO = classSharedPreferences.getConductor();
        // The progress dialog is kept in the field so the broadcast handler can close it when the
        // reply comes.
        progressDialog = new Utilidades().manejoDialogoProgreso(2,activity,null);


        HashMap<String,String> map = new HashMap<>();
        map.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA,conductorBO.getCedula());
        map.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA,conductorBO.getPlacaVehiculoAsignado());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorColtanques("api/Integracion/ConsultarDespachoTerceroColtanques",map,getContext(),"BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");


    }



    /**
     * Records the result of one macro send in its history row: a success, a session taken by
     * another device, or error "102" are stored as sent (estado 1); any other error, a parse
     * failure or a null response are stored as failed (estado 2).
     */
    private void procesarRespuestaMacoEnviada(final JSONObject response, final int idMacro, final long idRemesa, final long idHistorico){
        if(response!= null){
            try{

                if(response.getString("respuesta").equals("ok")){
                    actualizarHistoricoOK(idMacro,idRemesa,idHistorico);
                }else{
                    String mensajeError = response.getString("mensajeError");
                    Log.e("ERMACRO", "procesarRespuestaEnvioMacro:"+mensajeError);
                    // The history row is closed as sent before the login error is shown, so this
                    // macro is not counted as a failure.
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
     * Rebuilds the execution row for a remesa around the given macro, using the order values in
     * listadoMacros to find the previous, current and next macro ids. An id that is not in the
     * list leaves the order at 0.
     */
    private void devolverMacro(int idMacro,long idRemesa){

        int macroActual = 0;
        int macroSiguiente = 0;
        int macroAnterior = 0;
        int ordenActual = 0;
        int ordenAnterior = 0;
        int ordenSiguiente = 0;

        for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
            if (macroCirculoBO.getIdMacro() == idMacro) {
                ordenActual = macroCirculoBO.getOrden();
                ordenSiguiente = ordenActual + 1;

                // At order 0 the previous order stays 0, so the previous and current macro come
                // out the same. With order 3, for example, the lookups search for orders 2, 3 and
                // 4.
                if (ordenActual > 0) {
                    ordenAnterior = ordenActual - 1;
                }

            }

        }
        for (RelacionMacroCirculoBO macro2 : listadoMacros) {

            if (macro2.getOrden() == ordenAnterior) {
                macroAnterior = macro2.getIdMacro();
            }

            if (macro2.getOrden() == ordenActual) {
                macroActual = macro2.getIdMacro();
            }

            // No macro with the next order, as after the last one, leaves macroSiguiente at 0.
            if (macro2.getOrden() == ordenSiguiente) {
                macroSiguiente = macro2.getIdMacro();
            }

        }

        EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
        ejecucionMacrosBO.setIdRemesa(idRemesa);
        ejecucionMacrosBO.setIdVehiculoConductor(conductorBO.idBaseDatos);
        ejecucionMacrosBO.setMacroActual(macroActual);
        ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);
        ejecucionMacrosBO.setMacroAnterior(macroAnterior);


        EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
        try {
            // The remesa is shown again only after the save succeeds; a failure is only logged.
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
            mostrarRemesa(remesaSeleccionada, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Estado 1 marks the history row as sent; the send time is the moment the reply was handled,
     * not when the macro was created.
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
     * Estado 2 marks the history row as failed, with the time the failure was handled.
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
                // Only an empty manifest is checked here; the dialog closes on any click either
                // way.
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


}
