package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the service-circle screen that drives vehicle and trailer assignment, trailer
 * unhooking and dispatch finishing; each server call names a broadcast action that is listed in
 * makeGattUpdateIntentFilter.
 */
public class CirculoServicioFragment extends Fragment {


    Activity activity;
    ProgressDialog progressDialog;

    ConductorBO conductorBO;


    //Banderas: en "1" el conductor toma la placa del despacho asignado
    String bandAsignacionPlaca = "0";
    /**
     * Only the value "1" changes the driver's trailer plate in procesarDespachoAsignado; any other
     * value leaves it as stored.
     */
    String bandAsignacionTrailer = "0";

    /**
     * Parsed as an integer in desengacharTrailer; "0" or text that does not parse keeps the plain
     * trailer-release request.
     */
    String tipoFinalizacionDesenganche = "0";


    List<RemesaBO> listaRemesas;

    /**
     * Both are read without a null check when unhooking on a dispatch, and
     * limpiarDatosFinalizacion sets both to null, so unhooking after that point throws.
     */
    Entrega entregaActiva;
    Asignaciones asignacionActiva;



    /**
     * ******************************Asignacion vehiculo***************************************
     * **************************************************************************************
     */

    /**Dialogo que se muestra cuando se requiere asignar o entregar un vehiculo*/
    public void dialogoVehiculo(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // The plate "0" means no vehicle is assigned; equals is called on the result, so a null
        // plate throws here.
        String placaVehiculo = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer = classSharedPreferences.getConductor().getPlacaTrailer();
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
            builder.setNegativeButton("Entregar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Delivering the vehicle is sent as an assignment of the literal plate "SIN
                    // PLACA" to the same endpoint as a normal assignment.
                    asignarVehiculo("SIN PLACA");
                }
            });
            builder.create().show();


        }
    }



    /**
     * Sends the finish request through one of two server APIs depending on the stored unloading
     * flag; both paths answer on the same broadcast action, so the receiver does not need to know
     * which one ran.
     */
    private void finalizarDespachoSincronizador(String idDespacho){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        //bandDescargueLogivim = 1
        if(classSharedPreferences.getBandDescargueLogivim()==1){

            // If put throws, the request is still sent with whatever fields were added before the
            // failure.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("idConductor", conductorBO.getIdBaseDatos());
                jsonObject.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM(
                    "finalizarDespachoApi",
                    jsonObject,
                    getContext(),
                    "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");

        }else{
            HashMap<String, String> mapParametros = new HashMap<>();
            mapParametros.put(Constantes.DESPACHO_ID, idDespacho);
            mapParametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
            mapParametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            mapParametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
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

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String bandTercero = classSharedPreferences.getBandTerceroLogivim();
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
                    intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                    startActivity(intent);
                    // The host activity is finished after the camera is started, so this screen is
                    // rebuilt rather than resumed when the driver comes back.
                    activity.finish();

                }
            });
            builder.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    lanzarAsignarTrailerManual();
                }
            });
            AlertDialog alertTrailer = builder.create();
            alertTrailer.show();
        }else{
            lanzarAsignarTrailerManual();
        }

    }

    /**
     * The stored trailer plate "0" means no trailer is hooked: then the dialog asks for a plate to
     * hook; otherwise it offers to unhook the current one.
     */
    public void lanzarAsignarTrailerManual(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String placaTrailer = conductorBO.getPlacaTrailer();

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

                    // An empty plate only shows a toast, and the dialog closes without sending a
                    // request.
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


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Desenganchar trailer");
            builder.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builder.setMessage("Desea desenganchar el trailer de placa " + placaTrailer);
            builder.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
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
     * Works out which request unhooks the trailer. On an active dispatch (id > 0) the companies
     * "DONGEE" and "LOGI001" always send an unhook order with type 1; other companies send an
     * unhook order only when tipoFinalizacionDesenganche parses to a value above 0. Every other
     * case falls through to the plain trailer-release request.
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

        // A missing or empty dispatch id is treated as "0", so no active dispatch is assumed and
        // parseLong gets a number; a non-numeric stored value would still throw.
        if (idDespacho == null || idDespacho.equals("")) {
            idDespacho = "0";
        }

        long despachoId = Long.parseLong(idDespacho);
        if (despachoId > 0) {

            String empresa = classSharedPreferences.getCodigoCliente();
            if (empresa.equals("DONGEE") || empresa.equals("LOGI001")) {

                progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

                ComunicacionLogivimWeb.ordenDesengancheRutaNacional(
                        conductorBO.placaVehiculoAsignado,
                        conductorBO.getIdBaseDatos(),
                        asignacionActiva.getIdHomManifiesto(),
                        entregaActiva.getIdHomRemesa(),
                        "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP",
                        getContext(),
                        1);
                // Returns so the plain trailer-release request below is not sent as well.
                return;

            } else {

                int valorFinalizacion=0;
                try {
                    valorFinalizacion = Integer.parseInt(tipoFinalizacionDesenganche);
                }catch (Exception e){

                }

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

        // Reached when there is no dispatch, or when a company other than those two has a
        // finishing type of 0 or a value that does not parse.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

        HashMap<String, String> mapParametros = new HashMap<>();
        mapParametros.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        mapParametros.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        mapParametros.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivo);
        mapParametros.put(Constantes.TRAILER_LATITUD, latitud);
        mapParametros.put(Constantes.TRAILER_LONGITUD, longitud);
        // Trailer event 2 marks an unhook; asignarTrailer sends 1 to the same endpoint to hook a
        // trailer.
        mapParametros.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad(
                "api/Trailer/AsignarTrailer",
                mapParametros,
                getContext(),
                "BROADCAST_DESENGANCHAR_TRAILER_REMESA");
    }


    /**
     * Shows the progress dialog before building the request; the response comes back on
     * BROADCAST_ASIGNACION_TRAILER_REMESA.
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

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        final View viewInfla = getLayoutInflater().inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(viewInfla);
        final EditText edtPlaca = (EditText) viewInfla.findViewById(R.id.editTextPlaca_diagAsignacion);

        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String placa = edtPlaca.getText().toString();

                if (placa.isEmpty()) {
                    Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the length of the plate is checked: COLPATRIA accepts 6 or 7 characters
                    // and every other client exactly 6. For example "ABC123" passes everywhere,
                    // and "ABC1234" passes only for COLPATRIA.
                    int longitudPlaca = placa.length();

                    //Colpatria tiene otro formato e placas
                    String empresa = new ClassSharedPreferences(getContext()).getCodigoCliente();

                    switch (empresa) {
                        case "COLPATRIA":

                            if (longitudPlaca == 7 || longitudPlaca == 6) {
                                //Perfecto
                            } else {
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                // Returning leaves the dialog closed with nothing sent; the driver
                                // has to open it again.
                                return;
                            }

                            break;
                        default:

                            if (longitudPlaca != 6) {
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            break;
                    }
                    asignarVehiculo(placa);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Tercero drivers use a separate assignment endpoint; both endpoints answer on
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
            String bandTercero = classSharedPreferences.getBandTerceroLogivim();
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

        return intentFilter;
    }



    /*--------------------------Recepción Despacho Asigando ----------------------------*/
    private void procesarDespachoAsignado(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                if(respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    DespachoBO despachoBO = Utilidades.getDespachoBO(jsonObject.getJSONObject("despachoAsignado"), getContext());
                    new DespachoBusiness(getContext()).crearActualizarDespacho(despachoBO, null, getContext());
                    classSharedPreferences.setDespachoBO(despachoBO);

                    List<RemesaBO> listaRemesas = Utilidades.getRemesasBO(jsonObject.getJSONArray("remesasAsignadas"), getContext());

                    //Actualiza los estados con la primera remesa
                    if(listaRemesas.size()>0){

                        this.listaRemesas = listaRemesas;
                        actualizarEstadosRemesa(listaRemesas.get(0), false);

                        //Actualiza el conductor si se le asigno fue una placa
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        switch (bandAsignacionPlaca){
                            case "1":
                                conductorBO.placaVehiculoAsignado = despachoBO.placa;
                                break;
                        }

                        //Actualiza el conductor si se le asigno fue un trailer
                        switch (bandAsignacionTrailer){
                            case "1":
                                // The trailer plate is taken from the dispatch's
                                // getImagenManifiesto value.
                                conductorBO.placaTrailer=despachoBO.getImagenManifiesto();
                                break;
                        }

                        //relacionMacros
                        List<RelacionMacroCirculoBO> listaRelacionMacro = Utilidades.obtenerListaRelacionMacroServidor(jsonObject.getJSONArray("relacionMacros"), getContext());
                        if(listaRelacionMacro.size()>0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());

                            // Removes using the element at index 1, so a list with a single
                            // relation throws and ends in the error dialog before any relation is
                            // saved.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(listaRelacionMacro.get(1));
                            for(RelacionMacroCirculoBO relacionMacro: listaRelacionMacro){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacro);
                            }
                        }

                        conductorBO.setIdDespachoActual(despachoBO.getIdWeb());
                        // The macro order is reset to "0" so the new dispatch starts from its
                        // first step.
                        classSharedPreferences.setOrdenMacroActual("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(despachoBO.getIdWeb()));
                        classSharedPreferences.setCirculoActual(Integer.toString(despachoBO.getIdCirculoServicio()));
                        classSharedPreferences.setManifiestoActual(despachoBO.getManifiesto());

                        String macroSiguiente = classSharedPreferences.getMacroSiguiente();

                        //Reinicia la bandera de despacho de terceros Coltanques
                        classSharedPreferences.setBandDespachoTerceroColtanques(0);

                        if(macroSiguiente!=null){
                            // The round trip through parseInt keeps a non-numeric next-macro value
                            // from being stored; instead it throws and ends in the error dialog.
                            classSharedPreferences.setMacroActual(Integer.toString(Integer.parseInt(classSharedPreferences.getMacroSiguiente())));
                        }
                        // Finishes any running circle activity before starting a new one, so only
                        // one instance of the screen remains.
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
                    }
                }else{
                    dialogoGenerico("Respuesta", respuesta,"Entendido","",0);
                }
            }catch (Exception e){
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }


    /*-------------------------------- Desenganches */
    private void procesarRespuestaDesenganche(JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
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

        // Mode 1 appears to close the progress dialog opened by the unhook request, before the
        // confirmation is shown.
        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle("Desenganchado");
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.check));
        builder.setMessage(texto);
        // Not cancelable, so the trailer plate is cleared only through "Entendido" and the
        // finishing data is always cleared with it.
        builder.setCancelable(false);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductorEli = classSharedPreferences.getConductor();
                // "0" is the no-trailer value that lanzarAsignarTrailerManual checks.
                conductorEli.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductorEli);
                limpiarDatosFinalizacion();
            }
        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }


    /**
     * Clears the stored dispatch and the assignment and delivery JSON, drops the cached objects
     * and restarts the circle screen so it reloads from the cleared state.
     */
    private void limpiarDatosFinalizacion(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        classSharedPreferences.limpiarDespachoBO();

        //Restaura el json de asignacion y entrega
        classSharedPreferences.setAsignacionJson("");
        classSharedPreferences.setEntregaJson("");

        //Limpia las variables globales
        asignacionActiva = null;
        entregaActiva=null;

        if (CirculoServicioActivity.circuloServicioActivity != null) {
            CirculoServicioActivity.circuloServicioActivity.finish();
        }
        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
    }








    /**
     * On "ok" it sends the national-route unhook using the conductorBO field, which is read
     * without a null check, together with asignacionActiva; a null there throws and the error
     * dialog is shown.
     */
    private void procesarRespuestaValidacionDesenganche(JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                if(respuesta.equals("ok")){


                    progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);

                    ComunicacionLogivimWeb.desengancheRutaNacional(
                            conductorBO.placaVehiculoAsignado,
                            conductorBO.placaTrailer,
                            conductorBO.getIdBaseDatos(),
                            asignacionActiva.getIdHomManifiesto(),
                            "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP",
                            getContext());
                }else{
                    dialogoGenerico("Desenganche",respuesta,"Entendido","",0);
                }
            }catch (Exception e){
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

}
