package com.norrimex.logivim.GUI.Fragmentos;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RepartoFragment extends Fragment implements View.OnClickListener {

    EjecucionMacrosBO ejecucionMacrosBO;
    String idDispositivoAndroid;

    /**
     * Title and message come from shared preferences, so whatever text was stored last is what the
     * driver sees; the button only dismisses the dialog.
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
     * Fixed-text variant of the error dialog; it does not clear the session itself, it only tells
     * the driver to log in again.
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
     * Best-effort position trigger; every failure, including a missing driver in preferences, is
     * swallowed so callers are never interrupted.
     */
    public void enviarDatosSyrus(){
        try{
            HashMap<String, String> hashSyrusEnvio = new HashMap<>();

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            // The attempt counter is reset to "0" on every call, before the vehicle check, so it
            // is reset even when nothing is sent.
            classSharedPreferences.setIntentosAutentificacionSyrus("0");

            // A vehicle id of 0 becomes the string "0", which is treated as "no vehicle" and skips
            // the request.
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
     * Same flow as enviarMacroServidor, but the history row is built from the ejecucionMacrosBO
     * argument instead of the field, so it works before the field is set.
     */
    public void enviarMacroServidorEntrega(int idMacro, String coordenadas, String observacion, long idDespacho, EjecucionMacrosBO ejecucionMacrosBO){
        // The position trigger runs first and cannot block the macro, since it swallows its own
        // errors.
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        Date timeAhora = new Date();
        Long fechaActual = timeAhora.getTime();

        Calendar c = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        // A null argument throws here, outside any try, so nothing is saved or sent and the
        // exception reaches the caller.
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(fechaActual);
        // Rows written at send time get estado 1; actualizarEjecucionMacro writes estado 2.
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            // A failed history write is only logged; the macro is still stored and sent below.
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            long idBDConductorBD = conductorBO.getIdBaseDatos();
            String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();
            // The event time and the send time are the same millisecond value, e.g. 1000 becomes
            // "1000" for both.
            String fechaEvento = Long.toString(fechaActual);

            String fechaEnvioServidor = Long.toString(fechaActual);
            long idDespachoDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            // parseDouble throws on a null or non-numeric stored coordinate; the catch then skips
            // both the local save and the request.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0,0,idBDConductorBD,placaVehiculo,idMacro,coordenadas,fechaEvento,fechaEnvioServidor,observacion,0,idDespachoDespacho,idDispositivoAndroid,latitud,longitud,idDespacho);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            // The macro is saved locally before the request, so a failed request still leaves a
            // stored row. A failed save throws and means no request.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            // Every value is read back from envioMacroBO, so the request carries exactly what was
            // stored.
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
            // The same timestamp, macro id and dispatch id go with the request, alongside the
            // broadcast action name.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", hashMacrosEnvio,getContext(),"BROADCAST_ENVIAR_MACRO_REMESA",idMacro,idDespacho,fechaActual);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the ejecucionMacrosBO field; it must be assigned before this runs, or the null access
     * throws before the try blocks.
     */
    public void enviarMacroServidor(int idMacro, String coordenadas, String observacion, long idDespacho){
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        Date timeAhora = new Date();
        Long fechaActual = timeAhora.getTime();

        Calendar c = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        // Uses the field's next macro as the history macro, like the delivery variant does with
        // its argument.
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
     * Runs on the UI thread; getActivity() returns null once the fragment is detached, and the
     * call then throws to the caller.
     */
    private void actualizarEjecucionMacro(final long idRemesa, final long idVehiculoConductor, final long idRelacionMacroCirculo, final int macroActual, final int macroAnterior, final int macroSiguiente){
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // This local shadows the field, so the field is left unchanged.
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
                    // Re-reads the row by remesa and vehicle-driver after the write; any exception
                    // here is only logged and the history step still runs.
                    ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(idRemesa, idVehiculoConductor);
                    long idBDEjecucionMacrosBD = ejecucionMacrosBO.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();

                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
                historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
                historicoEjecucionMacrosBO.setIdVehiculoConductor(idVehiculoConductor);
                // History records the current macro, whereas the send methods record the next one.
                historicoEjecucionMacrosBO.setMacro(macroActual);
                // Milliseconds since the epoch, the same unit as the send methods' Date.getTime().
                historicoEjecucionMacrosBO.setFechaEnvio(c.getTimeInMillis());
                historicoEjecucionMacrosBO.setEstado(2);

                HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
                try {
                    historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
                    // get(0) throws on an empty result; that is caught together with a failed
                    // write.
                    HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO1 = (HistoricoEjecucionMacrosBO) historicoEjecucionBusiness.consultarHistoricoXestado(2).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
