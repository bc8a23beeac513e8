package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Shows the selected remesa and advances its circle of macros. Every macro step is sent to the
 * server, and its progress is written to the local tables before the screen is redrawn.
 */
public class RemesaFragment extends Fragment implements View.OnClickListener {
    ConstraintLayout constraintLayoutRemesa, constraintLayoutSinRemesa;
    RemesaBO remesaSeleccionada;
    EjecucionMacrosBO ejecucionMacrosBO;
    TextView textViewFinalizarRemesa;
    List<RemesaBO> listaRemesas;
    List<RelacionMacroCirculoBO> listadoMacros;
    FloatingActionButton floatingActionButtonFinalizar;
    Activity activity;
    DespachoBO despachoActual;
    String idDispositivoAndroid;

    public void ejecutarMacroV2Entrega() {

        try {
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroCancelarEntrega = new MacroBusiness(getActivity()).consultarMacroXid(macroSiguiente);

            // Macros 23 and 2 hand control to another screen and return before anything is sent or
            // advanced. The remesa id must be saved to preferences before the activity starts,
            // because that screen reads it from there.
            if (macroCancelarEntrega.getNumero() == 23) {
                //Macro 23: se abre la pantalla de novedad de entrega para la remesa actual

                new ClassSharedPreferences(getContext()).setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                // The host activity is closed, so this fragment is not reused after the jump.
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

            // This is sent before the state advances, so the history and the server call record
            // the macro being executed, not the one after it.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenActual = 0;
            // The next step's order is the order of the macro just sent plus one. For example, if
            // the macro has order 3, the search below looks for order 4. If the macro is not in
            // listadoMacros, ordenActual stays 0 and the search looks for order 0.
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenActual = macroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int idMacroSiguiente = 0;
            // There is no break here, so if two entries share the order, the last one wins. If no
            // entry has that order, idMacroSiguiente stays 0, and 0 marks the end of the circle.
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenActual) {
                    idMacroSiguiente = macroCirculoBO.getIdMacro();
                }
            }

            // A new row replaces the current execution. The macro just sent becomes the current
            // one, and the previous current one becomes the previous macro.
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

            // Copies the same macro position onto every remesa in listaRemesas, one remesa at a
            // time, so they all advance together. The temporary object is reused, so after this
            // loop its idRemesa is the last remesa's, but ejecucionMacrosBO already points to it.
            for (RemesaBO remesaBO : listaRemesas) {
                ejecucionMacrosBOTemporal.setIdRemesa(remesaBO.getIdWeb());
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOTemporal);
            }


            // A next macro of 0 means the remesa is delivered and is stored with state 100. The
            // dispatch is finished only when the manifest has no active remesas left.
            if (idMacroSiguiente == 0) {
                //si ya se terminaron los macros significa que se entrego la remesa y se tiene que marcar en la base de datos con el estado
                //100

                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesaBO = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                // If the remesa is not found locally, the state is not changed, but the dispatch
                // check below still runs.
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
            // Redraws with the updated execution, including after the dispatch dialog is shown.
            mostrarRemesa(remesaSeleccionada, true);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same flow as ejecutarMacroV2Entrega, but only the selected remesa is advanced.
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
     * In this variant the position in the circle comes from the order saved in preferences, not
     * from looking up the macro just sent in listadoMacros.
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

            // For example, if the saved order is 2, the next macro is the entry with order 3.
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

            // The order is saved only after the execution row is written. If that write throws,
            // the saved order does not move, and the same step is computed again next time.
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
     * This is only called once the next macro is 0, so the icon is looked up with next macro 0.
     * The dialog cannot be cancelled, so OK and finalizarDespacho are the only way out.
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
     * A null response is ignored with no feedback. "ok" clears the dispatch and shows the empty
     * layout. Any other value shows the login conflict dialog. A missing "respuesta" key throws
     * and shows the saved error dialog instead.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject respuesta) {
        if (respuesta != null) {
            try {
                String respuestaSolicitud = respuesta.getString("respuesta");
                if (respuestaSolicitud.equals("ok")) {

                    floatingActionButtonFinalizar.hide();
                    textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
                    // The saved dispatch is cleared together with the UI switch, so the no-remesa
                    // layout matches the stored state.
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
     * The title and message come from preferences, so they show whatever error was last stored
     * there.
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
     * Asks the tracking service for a position event. The attempt counter is reset to "0" first,
     * and a vehicle id of 0 means no vehicle is assigned, so the request is skipped. Every error
     * here is swallowed, so a failure never stops the macro from being sent.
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
     * Records the macro twice. First it goes in the history with state 1, which is pending and is
     * used to draw the circle. Then it goes in the send table with state 0, before the network
     * call, so an unsent macro stays stored locally.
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
        // The history takes the macro from ejecucionMacrosBO, not from idMacro. The callers shown
        // pass that same value.
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(fechaActualAuxiliar);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            // A history save failure is only logged, and the send still goes ahead.
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //Estas variables seran utilizadas para enviar al servidor los datos a guardar
            long idBaseDatos = conductorBO.getIdBaseDatos();
            String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
            // The event time and send time are the same millisecond value at creation.
            String fechaEvento = Long.toString(fechaActualAuxiliar);
            String fechaEnvio = Long.toString(fechaActualAuxiliar);
            String observaciones = resultado;
            int estado = 0;
            long idDespachoActual = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();

            // If a saved coordinate is missing or not numeric, parsing throws. The local send row
            // and the request are then both skipped, but the history row above is already saved.
            Double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            Double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            //crear el objeto para ser guardado en la base de datos localmente
            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0L, idBaseDatos, placaVehiculoAsignado, idMacro, accion, fechaEvento, fechaEnvio, observaciones, estado, idDespachoActual, idDispositivoAndroid, latitud, longitud, idRemesa);

            //Guardar el objeto en la base de datos local
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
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

            // Besides the broadcast name, the macro, remesa and timestamp are passed so the reply
            // can be matched to this send.
            new ComunicacionVolley().enviarMacroRemesa("api/Macros/EnviarMacro", mRequestBody, getContext(), "BROADCAST_ENVIAR_MACRO_REMESA", idMacro, idRemesa, fechaActualAuxiliar);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the execution and a history row with state 2 on the UI thread. The fragment must
     * still be attached, because getActivity is used directly. An execution save failure is
     * logged, and the history is still written.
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
                // State 2 marks the confirmed macro, against the state 1 rows written when it was
                // sent.
                historicoEjecucionMacrosBO.setEstado(2);

                HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
                try {
                    historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
                    //Despues de guardado debo de consultarlo
                    HistoricoEjecucionMacrosBO historicoEjecucionMacrosBOConsultado = (HistoricoEjecucionMacrosBO) historicoEjecucionBusiness.consultarHistoricoXestado(2).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
