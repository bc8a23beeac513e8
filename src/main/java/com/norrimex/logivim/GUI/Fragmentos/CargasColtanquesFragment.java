/*
 * Shows the tank-truck loads on offer to the driver and lets the driver apply for one or reject
 * it. When the view is built, the fragment registers a broadcast receiver and then asks the server
 * for loads, either by the current manifest when the third-party dispatch flag is 1 or by the
 * origin city stored in preferences. ComunicacionVolley sends each reply back as a broadcast; the
 * receiver parses the JSON and then either fills the RecyclerView or handles the result of an
 * application. The adapter callback stores the tapped load in cargasColtaquesSeleccionada, which
 * the apply flow, the reject flow and the application response all read afterwards.
 */
package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.BO.CiudadColtanquesBO;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.Business.CargasColtanquesBusiness;
import com.norrimex.logivim.BaseDatos.Business.CiudadesColtanquesBusiness;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorCargasColtanques;
import com.norrimex.logivim.GUI.CargasColtanquesActivity;
import com.norrimex.logivim.GUI.CiudadColtanquesActivity;
import com.norrimex.logivim.Interfaces.CallbackCargasColtanques;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.LogArchivoTexto;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CargasColtanquesFragment extends Fragment {

    /**
     * Set in configuracionVistas and used later to unregister the receiver and to open and close
     * progress dialogs. It stays null until onCreateView has run.
     */
    Activity activity;
    Button buttonCiudad;
    RecyclerView recyclerViewCargas;
    TextView textViewError;
    AdaptadorCargasColtanques adaptadorCargasColtanques;
    List<CargasColtaques> listCargasColtaques;
    CallbackCargasColtanques callbackCargasColtanques;
    /**
     * Shared between the method that starts a request (mode 2 opens it) and the broadcast
     * receiver, which closes the same instance with mode 1 when the reply arrives.
     */
    ProgressDialog progressDialog;
    /**
     * The load the driver last tapped in the list. It must be set by the callback before
     * postulacion, dialogoRechazarCarga or procesarRespuestaPostulacion read it.
     */
    CargasColtaques cargasColtaquesSeleccionada;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made on the same activity in configuracionVistas, so the
        // receiver stops getting replies once the fragment is destroyed.
        activity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_cargas_coltanques, container, false);

        configuracionVistas(view);

        return view;
    }

    private void configuracionVistas(View view) {

        activity = getActivity();

        // Registered before any request below is sent, so a fast reply is not missed.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);

        buttonCiudad = (Button)view.findViewById(R.id.buttonCiudad_fragCargasClt);
        buttonCiudad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lanzarDialogoCambiarCiudad();

            }
        });

        recyclerViewCargas = (RecyclerView)view.findViewById(R.id.recyclerViewCargasOfertadasColtanques);
        textViewError = (TextView)view.findViewById(R.id.textViewError_fragCargasClt);
        // The adapter calls this for each tap on a load: opcion 2 asks for rejection, and any
        // other value starts the apply flow, subject to the limit on pending applications.
        callbackCargasColtanques = new CallbackCargasColtanques() {
            @Override
            public void cargaSeleccionada(CargasColtaques cargasColtaques, int opcion) {

                cargasColtaquesSeleccionada = cargasColtaques;

                if (opcion == 2){
                    dialogoRechazarCarga();
                }else {

                    CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getContext());

                    // Counts the local loads that consultarCargasXseparadas returns for "2"; this
                    // count decides whether a new application is limited.
                    int cantidadCargasSeparas = cargasColtanquesBusiness.consultarCargasXseparadas("2").size();

                    // Three or more such loads turn on the time limit; with two or fewer the
                    // interest dialog opens straight away.
                    if (cantidadCargasSeparas > 2){

                        Long dateActual = new Date().getTime();
                        long fechaUltimaPostulacion = new ClassSharedPreferences(getContext()).getFechaUltimaPostulacion();
                        // A stored value of 0 or less means no application time was ever saved,
                        // and in that case the driver is blocked while over the count.
                        if (fechaUltimaPostulacion > 0){

                            // Integer division drops the fraction of an hour: 48.9 hours gives 48,
                            // which is not above 48, so the driver stays blocked; 49.2 hours gives
                            // 49 and is allowed.
                            Long horas = ((dateActual - fechaUltimaPostulacion) / (60 * 60 * 1000));
                            if (horas > 48){

                                // 48 horas despues de la ultima postulacion se vuelve a permitir postularse
                                dialogoPostulacion();

                            }else {

                                dialogoCantidadPostulaciones();
                            }

                        }else {

                            dialogoCantidadPostulaciones();
                        }


                    }else{

                        dialogoPostulacion();
                    }
                }
            }
        };

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        // A value of 1 selects manifest mode, which hides the city button and queries by dispatch.
        // Any other value queries by origin city.
        int bandDespacho = classSharedPreferences.getBandDespachoTerceroColtanques();

        if (bandDespacho == 1){

            buttonCiudad.setVisibility(View.GONE);

            // The manifest number of the dispatch in progress is read from preferences and used to
            // find the local dispatch row.
            String manifiesto = new ClassSharedPreferences(getContext()).getDespachoActual();

            DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());

            try {
                List<DespachoBO> listDespachos = despachoBusiness.consultarDespachoXmanifiesto(manifiesto);

                // If no local dispatch matches the manifest, no request is sent and the list stays
                // empty with no message shown.
                if (listDespachos.size() > 0) {

                    // The dispatch's fechaExpedicion is turned into text and passed as the second
                    // argument, which consultarCargasManifiesto sends under the agency-code key.
                    String fechaExpedicionManifiesto = Long.toString(listDespachos.get(0).fechaExpedicion);

                    consultarCargasManifiesto(
                            manifiesto,
                            fechaExpedicionManifiesto);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{

            long codiCiudad = classSharedPreferences.getCodigoCiudadCargasColtanques();

            // A code of zero or less means no city has been chosen yet, so the city picker opens
            // and the host activity finishes, and no query is made.
            if (codiCiudad <= 0){

                Intent intent = new Intent(getActivity(), CiudadColtanquesActivity.class);
                startActivity(intent);
                getActivity().finish();

            }else {

                buttonCiudad.setVisibility(View.VISIBLE);

                CiudadesColtanquesBusiness ciudadesColtanquesBusiness = new CiudadesColtanquesBusiness(getContext());

                try {
                    List<CiudadColtanquesBO> listCiudad = ciudadesColtanquesBusiness.consultarCiudadesXcodiCiudad(codiCiudad);
                    if (listCiudad.size() > 0) {
                        // The button label is only updated when the city code is found locally;
                        // the query on the next line runs either way.
                        buttonCiudad.setText("Cargas con origen: " + listCiudad.get(0).nombreCiudad);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                consultarCargasCiudadOrigen(codiCiudad);
            }
        }

    }

    public void dialogoPostulacion(){

        // Offers three interest levels as image buttons; each one sends the application with its
        // grade and then closes the dialog.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        View viewInflated = getLayoutInflater().inflate(R.layout.dialpostularcargacoltanq, null);
        dialogo1.setView(viewInflated);
        dialogo1.setTitle("¿Cuanto le interesa la carga?");
        dialogo1.setIcon(R.drawable.coltanques_c);

        ImageButton buttonMucho = (ImageButton)viewInflated.findViewById(R.id.imageButtonMucho_dialPostular);
        ImageButton buttonMedio = (ImageButton)viewInflated.findViewById(R.id.imageButtonMedio_dialPostular);
        ImageButton buttonPoco = (ImageButton)viewInflated.findViewById(R.id.imageButtonPoco_dialPostular);

        // The dialog is created and shown before the listeners are attached, so each listener can
        // capture alertDialog and dismiss it after postulacion starts.
        AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();

        buttonMucho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "Mucho" maps to grade 3, "Medio" to 2 and "Poco" to 1.
                postulacion(3);

                alertDialog.dismiss();
            }
        });

        buttonMedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                postulacion(2);

                alertDialog.dismiss();
            }
        });

        buttonPoco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                postulacion(1);

                alertDialog.dismiss();
            }
        });
    }

    private void postulacion(int gradoInteres){

        // Builds the application request for cargasColtaquesSeleccionada. The reply comes back as
        // BROADCAST_POSTULAR_CARGAS_COLTANQUES to the receiver below.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        int bandDespacho = classSharedPreferences.getBandDespachoTerceroColtanques();

        // Outside manifest mode both values are sent as "0".
        String manifiesto = "0";
        String agenciaManifiesto = "0";

        if (bandDespacho == 1){

            String manifiestoCliclo = classSharedPreferences.getDespachoActual();

            DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());

            try {
                List<DespachoBO> listDespachos = despachoBusiness.consultarDespachoXmanifiesto(manifiestoCliclo);

                if (listDespachos.size() > 0) {

                    // As with the load query, the dispatch's fechaExpedicion is what gets sent
                    // under the manifest-agency key.
                    String fechaExpedicionManifiesto = Long.toString(listDespachos.get(0).fechaExpedicion);

                    agenciaManifiesto = fechaExpedicionManifiesto;
                }

                // The manifest is set even when no dispatch row is found; in that case the agency
                // value stays "0".
                manifiesto = manifiestoCliclo;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> urlServicio = new HashMap<>();

        // Opens the progress dialog, which the receiver closes when the reply arrives.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        // The grade is also stored on the selected load object, so it is included when
        // procesarRespuestaPostulacion later saves that load locally.
        cargasColtaquesSeleccionada.setGradoInteres(Integer.toString(gradoInteres));

        urlServicio.put(Constantes.CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        urlServicio.put(Constantes.CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());
        urlServicio.put(Constantes.CARGAS_COLTANUES_ID_PEDIDO, cargasColtaquesSeleccionada.getIdPedido());
        urlServicio.put(Constantes.CARGAS_COLTANUES_ID_AGENCIA, cargasColtaquesSeleccionada.getIdAgenciaPedido());
        urlServicio.put(Constantes.CARGAS_COLTANUES_GRADO_INTERES, Integer.toString(gradoInteres));
        urlServicio.put(Constantes.CARGAS_COLTANUES_MANIFIESTO, manifiesto);
        urlServicio.put(Constantes.CARGAS_COLTANUES_AGENCIA_MANI, agenciaManifiesto);

        // Sent through enviarDatosServidorColtanques with the broadcast name that the receiver's
        // filter listens for.
        new ComunicacionVolley().enviarDatosServidorColtanques("api/Integracion/AplicarCargasColtanques",
                urlServicio, getContext(), "BROADCAST_POSTULAR_CARGAS_COLTANQUES");

    }

    public void dialogoCantidadPostulaciones(){

        // Informational only: the "Entendido" button does nothing besides closing the dialog, and
        // no request is sent.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        dialogo1.setTitle("Postulaciones");
        dialogo1.setIcon(R.drawable.coltanques_c);
        dialogo1.setMessage("Alcanzó el máximo de postulaciones, una vez sean validadas podrá postularse a la carga");
        dialogo1.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
    }

    public void dialogoRechazarCarga(){

        // Rejection is local: it marks the load and reloads the screen without calling the server.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        dialogo1.setTitle("Rechazar");
        dialogo1.setIcon(R.drawable.coltanques_c);
        dialogo1.setMessage("Recuerde que si rechaza la carga no se vuelve a visualizar. ¿Desea rechazar la carga?");
        dialogo1.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getContext());

                // A bandRechazo of "1" is not "0", so procesarRespuesta will skip this load in
                // every later list.
                cargasColtaquesSeleccionada.setBandRechazo("1");

                cargasColtanquesBusiness.actualizarCarga(cargasColtaquesSeleccionada);

                // Any running CargasColtanquesActivity is finished and a new one is started, so
                // the list is built again without the rejected load.
                if (CargasColtanquesActivity.cargasColtanquesActivity != null){
                    CargasColtanquesActivity.cargasColtanquesActivity.finish();
                }

                Intent intent = new Intent();
                intent.setClass(getContext(), CargasColtanquesActivity.class);
                // The flag is set so the activity can be started from the fragment's context
                // inside a dialog callback.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        dialogo1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
    }

    private void consultarCargasCiudadOrigen(long codiCiudad){

        // Queries loads by origin city: the manifest is sent as "0" and the city code as text, for
        // example a code of 15 is sent as "15".
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        String ciudadOrigen = Long.toString(codiCiudad);

        textViewError.setVisibility(View.INVISIBLE);

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        // The new-loads flag is cleared and the query time is stored before the block check, so
        // both are updated even when no request goes out.
        classSharedPreferences.setBandNuevasCargasColtanques(0);

        classSharedPreferences.setFechaConsultaCargas(new Date().getTime());

        HashMap<String, String> urlServicio = new HashMap<>();

        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_MANIFIESTO, "0");
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_CIUDAD_ORIGEN, ciudadOrigen);

        int bandBloqueoConsultaCargas = classSharedPreferences.getBandBloqueoConsultaCargas();

        // With the block flag at 1 (a load already assigned), a message is shown instead and no
        // progress dialog or request is started.
        if (bandBloqueoConsultaCargas == 1){

            textViewError.setVisibility(View.VISIBLE);
            textViewError.setText("Tiene una carga asignada, cuando sea despachado podrá consultar nuevas cargas");

        }else {
            // The progress dialog opens only on this path, so the receiver's close call pairs with
            // it.
            progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

            new ComunicacionVolley().enviarDatosServidorColtanques("api/Integracion/ConsultarCargasColtanques",
                    urlServicio, getContext(), "BROADCAST_CONSULTA_CARGAS_COLTANQUES");
        }
    }

    private void consultarCargasManifiesto(String manifiesto, String fechaExpedicionManifiesto){

        // Same as consultarCargasCiudadOrigen but by manifest: the manifest and its agency value
        // are sent and the city is sent as "0".
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        textViewError.setVisibility(View.INVISIBLE);

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        classSharedPreferences.setBandNuevasCargasColtanques(0);

        classSharedPreferences.setFechaConsultaCargas(new Date().getTime());

        HashMap<String, String> urlServicio = new HashMap<>();

        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_MANIFIESTO, manifiesto);
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_COD_AGENCIA, fechaExpedicionManifiesto);
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_CIUDAD_ORIGEN, "0");

        int bandBloqueoConsultaCargas = classSharedPreferences.getBandBloqueoConsultaCargas();

        // The same block applies here: with the flag at 1, the message replaces the request.
        if (bandBloqueoConsultaCargas == 1){

            textViewError.setVisibility(View.VISIBLE);
            textViewError.setText("Tiene una carga asignada, cuando sea despachado podrá consultar nuevas cargas");

        }else {

            progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

            new ComunicacionVolley().enviarDatosServidorColtanques("api/Integracion/ConsultarCargasColtanques",
                    urlServicio, getContext(), "BROADCAST_CONSULTA_CARGAS_COLTANQUES");
        }
    }

    private void consultarCargas(){

        // Sends the load query with fixed manifest and city values through
        // enviarDatosServidorActividad rather than enviarDatosServidorColtanques, using the same
        // reply broadcast.
        textViewError.setVisibility(View.INVISIBLE);

        // Here the progress dialog opens before the preferences are read, and no block check is
        // made.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        classSharedPreferences.setBandNuevasCargasColtanques(0);

        classSharedPreferences.setFechaConsultaCargas(new Date().getTime());

        HashMap<String, String> urlServicio = new HashMap<>();

        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA, conductorBO.getCedula());
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA, conductorBO.getPlacaVehiculoAsignado());
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_MANIFIESTO, "12312313");
        urlServicio.put(Constantes.ENVIO_CARGAS_COLTANUES_CIUDAD_ORIGEN, "1");


        new ComunicacionVolley().enviarDatosServidorActividad("api/Integracion/ConsultarCargasColtanques",
                urlServicio, getContext(), "BROADCAST_CONSULTA_CARGAS_COLTANQUES");
    }

    private void consultarCargasBD(){

        // Runs on the UI thread because inicializarAdaptador changes views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The list is reset first. If the local query throws, the adapter is not rebuilt
                // and the screen keeps whatever it showed before.
                listCargasColtaques = new ArrayList<>();

                CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getContext());
                try {
                    // Reads the locally stored loads with estado "1" and binds them to the list.
                    listCargasColtaques = cargasColtanquesBusiness.consultarCargasXestado("1");

                    inicializarAdaptador();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * definir los filtros para la broadcast
     * */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // These two action names must match the broadcast names passed to ComunicacionVolley, or
        // the replies never reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTA_CARGAS_COLTANQUES");
        intentFilter.addAction("BROADCAST_POSTULAR_CARGAS_COLTANQUES");
        return intentFilter;
    }

    /**
     * BroadcastReceiver para recibir las respuestas del servidor.
     * */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two checks below are independent; an action matches at most one of them.
            final String action = intent.getAction();
            if("BROADCAST_POSTULAR_CARGAS_COLTANQUES".equals(action)){
                // The progress dialog is closed before the reply is checked, so it goes away on
                // success and on failure alike.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                // An empty reply under CLAVE_BROADCAST is treated as a failed connection and shows
                // the generic error dialog.
                String responseServidor = intent.getStringExtra("CLAVE_BROADCAST");

                if (responseServidor.equals("")) {
                    lanzarDialogoErrorSincronizacion();
                } else {
                    try {

                        // A reply that is not valid JSON throws JSONException and shows the same
                        // error dialog.
                        JSONObject jsonObject = new JSONObject(responseServidor);
                        procesarRespuestaPostulacion(jsonObject);

                    } catch (JSONException e) {
                        lanzarDialogoErrorSincronizacion();
                        e.printStackTrace();

                    }
                }
            }
            if("BROADCAST_CONSULTA_CARGAS_COLTANQUES".equals(action)){
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

                Log.d("CargasColtanquesAct", "BROADCAST_CONSULTA_CARGAS_WORKER");

                // Each query reply is also written to a text log through LogArchivoTexto, along
                // with how it failed.
                LogArchivoTexto log = new LogArchivoTexto();

                log.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER");

                String responseServidor = intent.getStringExtra("CLAVE_BROADCAST");

                // As with the application reply, an empty string counts as a communication failure
                // and is logged as STRING_VACIO.
                if (responseServidor.equals("")) {

                    lanzarDialogoErrorSincronizacion();

                    log.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER STRING_VACIO");

                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(responseServidor);
                        procesarRespuesta(jsonObject);

                    } catch (JSONException e) {
                        lanzarDialogoErrorSincronizacion();

                        e.printStackTrace();

                        log.EscribirArchivoWorker("BROADCAST_CONSULTA_CARGAS_WORKER JSONException");
                    }
                }
            }
        }
    };

    /**
     * procesa la respuesta emitida por el servidor
     * y el procedimiento a ejecutar
     *
     * @param response
     * contenedor de los parametros de la respuesta
     * */
    private void procesarRespuestaPostulacion(JSONObject response){

        // A null response does nothing; the progress dialog has already been closed by the
        // receiver.
        if (response != null){
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                // On "ok", the current time is saved for the 48-hour check in the tap callback,
                // the load is marked and saved locally, and the screen is restarted.
                if (response.getString("respuesta").equals("ok")){

                    Toast.makeText(getActivity(), "POSTULADO", Toast.LENGTH_SHORT).show();

                    classSharedPreferences.setFechaUltimaPostulacion(new Date().getTime());

                    CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getContext());

                    // A bandRechazo of "2" marks the load as applied; because it is not "0", the
                    // filter in procesarRespuesta keeps it out of later lists.
                    cargasColtaquesSeleccionada.setBandRechazo("2");

                    cargasColtanquesBusiness.actualizarCarga(cargasColtaquesSeleccionada);

                    if (CargasColtanquesActivity.cargasColtanquesActivity != null){
                        CargasColtanquesActivity.cargasColtanquesActivity.finish();
                    }

                    Intent intent = new Intent();
                    intent.setClass(getContext(), CargasColtanquesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }else {
                    // Error code "122" shows the server's own mensajeError; any other code shows
                    // the generic dialog.
                    if (response.getString("codigoError").equals("122")){

                        lanzarDialogoInactividad(response.getString("mensajeError"));

                    }else {
                        lanzarDialogoErrorSincronizacion();
                    }

                }
            }catch (Exception e){
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();

            }
        }
    }

    private void lanzarDialogoInactividad(String mensaje) {
        // Shows the server-supplied text; the OK button only closes the dialog.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        dialogo1.setTitle("¡Lo sentimos!");
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo1.setMessage(mensaje);
        dialogo1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
    }

    /**
     * procesa la respuesta emitida por el servidor
     * y el procedimiento a ejecutar
     *
     * @param response
     * contenedor de los parametros de la respuesta
     * */
    private void procesarRespuesta(JSONObject response){

        // Parses the query reply, keeps only the loads the driver can still act on, and then shows
        // them or shows "NO HAY CARGAS DISPONIBLES".
        LogArchivoTexto log = new LogArchivoTexto();

        if (response != null){
            try {
                new ClassSharedPreferences(getContext());

                if (response.getString("respuesta").equals("ok")){


                    // Reset for each reply so loads from an earlier query do not remain in the
                    // list.
                    listCargasColtaques = new ArrayList<>();

                    // Converts the JSON array under the CARGAS_COLTANUES key into load objects
                    // through Utilidades.obtenerCargasColtanques.
                    List<CargasColtaques> listCargas = Utilidades.obtenerCargasColtanques(
                            response.getJSONArray(Constantes.CARGAS_COLTANUES), getContext());

                    String cantCargas = Integer.toString(listCargas.size());
                    log.EscribirArchivoWorker("Cantidad de cargas: " + cantCargas);

                    Log.d("CargasColtanquesAct", "Cantidad de cargas: " + cantCargas);

                    CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getContext());

                    for (CargasColtaques cargasColtaques: listCargas){

                        // Looks up the local record for the same pedido and agency. Only the first
                        // match is checked.
                        List<CargasColtaques> listCargaExistente = cargasColtanquesBusiness.consultarCargas(
                                cargasColtaques.getIdPedido(), cargasColtaques.getIdAgenciaPedido());

                        // A load is kept only if its local record has estado "1" and both
                        // bandRechazo and bandSeparacion are "0". For example, a load rejected
                        // earlier has bandRechazo "1" and is skipped. The object added is the
                        // server's copy.
                        if (listCargaExistente.get(0).getIdEstado().equals("1") &&
                                listCargaExistente.get(0).getBandRechazo().equals("0") &&
                                listCargaExistente.get(0).getBandSeparacion().equals("0")){

                            listCargasColtaques.add(cargasColtaques);

                        }else {
                            Log.d("CargasColtanquesAct", "Carga: " + listCargaExistente.get(0).getDescripcionCarga() + " aplicada o rechazada");
                        }
                    }

                    // An empty filtered list shows the message instead of an adapter, so an
                    // earlier list stays on screen behind it.
                    if (listCargasColtaques.size() > 0){

                        inicializarAdaptador();

                    }else {
                        textViewError.setVisibility(View.VISIBLE);
                        textViewError.setText("NO HAY CARGAS DISPONIBLES");
                    }

                }else {
                    // A "respuesta" other than "ok" shows the generic error dialog and is logged.
                    lanzarDialogoErrorSincronizacion();

                    log.EscribirArchivoWorker("procesarRespuesta Error");
                }
            }catch (Exception e){
                lanzarDialogoErrorSincronizacion();

                Log.d("CargasColtanquesAct", "procesarRespuesta Exception: "+e.getMessage());

                log.EscribirArchivoWorker("procesarRespuesta Exception: "+e.getMessage());

                e.printStackTrace();
            }
        }
    }

    public void lanzarDialogoErrorSincronizacion(){
        // Generic failure dialog used for empty, unparsable or unsuccessful replies; OK only
        // closes it.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        dialogo1.setTitle("Error");
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo1.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        dialogo1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
    }

    public void lanzarDialogoCambiarCiudad(){
        // Confirms a change of origin city. "Cambiar" opens the city picker and finishes the host
        // activity, the same as the path taken when no city is stored.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        dialogo1.setTitle("Ciudad");
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo1.setMessage("¿Desea cambiar la ciudad en la cual se encuentra interesado en recibir cargas?");
        dialogo1.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(getActivity(), CiudadColtanquesActivity.class);
                    startActivity(intent);
                    getActivity().finish();

            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
    }

    /**
     * inicializar el adaptador de la lista de cargas
     */
    private void inicializarAdaptador() {
        // Hides any earlier error text so it does not overlap the list.
        textViewError.setVisibility(View.INVISIBLE);

        // A new adapter is built for each call. It receives the callback, so taps on its rows come
        // back to cargaSeleccionada.
        adaptadorCargasColtanques = new AdaptadorCargasColtanques(listCargasColtaques, callbackCargasColtanques, false);
        recyclerViewCargas.setAdapter(adaptadorCargasColtanques);
        // The layout manager is set each time along with the adapter, giving a vertical list.
        recyclerViewCargas.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
