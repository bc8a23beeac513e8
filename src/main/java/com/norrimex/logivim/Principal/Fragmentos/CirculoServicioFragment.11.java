package com.norrimex.logivim.Principal.Fragmentos;
import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Sends macros for the current driver and shows stored error dialogs; ejecucionMacrosBO must be
 * set before enviarMacroServidor is called.
 */
public class CirculoServicioFragment extends Fragment {

    EjecucionMacrosBO                       ejecucionMacrosBO;
    String                                  idDispositivoAndroid;

    /**
     * Records the macro in the local history, stores the pending send and posts it to the server.
     */
    public void enviarMacroServidor(int idMacro, String mensaje, String observaciones, long tiempoEnvioMacroMillis){
        
        // Driver, position and dialog texts all come from shared preferences; a missing driver
        // makes the later block fail and skip the send.
        ClassSharedPreferences      preferences             = new ClassSharedPreferences(getContext());
        ConductorBO                 conductorActual         = preferences.getConductor();
        Long                        fechaActual             = new Date().getTime();
        Calendar                    fechaEjecucion          = Calendar.getInstance();
        
        HistoricoEjecucionMacrosBO  historicoEjecucionMacro = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacro.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacro.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacro.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacro.setFechaEnvio(fechaActual);
        // A new history entry always starts in state 1.
        historicoEjecucionMacro.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacro);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The pending send is built only after the history entry is attempted; a failure while
        // saving history is swallowed, so the send still goes ahead.
        try {
            long   idConductor              = conductorActual.getIdBaseDatos();
            String placa                    = conductorActual.getPlacaVehiculoAsignado();
            // Event and send times are the same millisecond value, captured once so history,
            // stored send and request all agree.
            String fechaEvento              = Long.toString(fechaActual);
            String fechaEnvio               = Long.toString(fechaActual);
            long   idDespacho               = conductorActual.getIdDespachoActual();
            String macroIdDispositivo       = conductorActual.getIdDispositivoAndroid();
            // Latitude and longitude are stored as strings; if either fails to parse, the
            // exception skips storing and posting the send entirely, though the history entry
            // already exists.
            double latitud                  = Double.parseDouble(preferences.getLatitudLocalizacion());
            double longitud                 = Double.parseDouble(preferences.getLongitudLocalizacion());

            // Leading zeros and the zero state are fixed values; the last id argument is read back
            // below as idRemesa, so it is sent as 0 here rather than the one from
            // ejecucionMacrosBO.
            EnvioMacroBO envioMacro = new EnvioMacroBO(0, 0L, idConductor, placa,
                                                        idMacro, mensaje, fechaEvento,
                                                        fechaEnvio, observaciones, 0,
                                                        idDespacho, macroIdDispositivo, latitud,
                                                        longitud, tiempoEnvioMacroMillis);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            // The send is stored locally before posting, so it exists even if the request fails or
            // the app stops mid-call.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacro);

            HashMap<String, String> parametros = new HashMap<>();
            parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacro.idConductor));
            parametros.put(Constantes.ENVIO_MACRO_PLACA, envioMacro.placa);
            parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacro.idMacro));
            parametros.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacro.mensaje);
            parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacro.fechaEvento);
            parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacro.fechaEnvio);
            parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacro.observaciones);
            parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacro.estado));
            parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacro.idDespacho));
            parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacro.idDispositivoAndroid);
            parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacro.latitud));
            parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacro.longitud));

            parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacro.idRemesa));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The same millisecond timestamp and send duration go with the request so the response
            // can be matched to this send.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_REMESA", idMacro, tiempoEnvioMacroMillis, fechaActual);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the error title and message last saved in preferences; the button only closes the
     * dialog.
     */
    public void lanzarDialogoConductorError() {
        ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());

        String titulo = preferences.getTituloDialogoError();
        String mensaje = preferences.getMensajeDialogoError();

        // Needs an attached activity; calling this after the fragment is detached fails when
        // building the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }
}
