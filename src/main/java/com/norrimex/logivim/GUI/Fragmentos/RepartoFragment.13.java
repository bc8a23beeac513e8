package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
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
import com.norrimex.logivim.R;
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

public class RepartoFragment extends Fragment implements View.OnClickListener {
    Activity activity;
    ProgressDialog progressDialog;
    String idDispositivoAndroid;
    Asignaciones asignacionActiva;
    Entrega entregaActiva;
    EnvioMacroBO envioMacroSincronizador;



    //METODO PARA LANZAR UN DIALOGO PARA ENGANCHAR O DESENGANCHAR TRAILER
    public void lanzarAsignarTrailerManual() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        String placaTrailer = conductorAux.getPlacaTrailer();
        // A trailer plate of "0" means no trailer is attached, so the hook dialog is shown; any
        // other value offers to unhook that plate.
        if (placaTrailer.equals("0")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.yourDialog);
            LayoutInflater inflater = getLayoutInflater();
            View vista = inflater.inflate(R.layout.dialogo_trailer, null);
            dialog.setView(vista);

            final EditText edtPlaca = (EditText) vista.findViewById(R.id.editTextPlaca_diagTrailer);


            dialog.setTitle("Enganchar trailer");
            dialog.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            dialog.setMessage("Ingrese la placa del trailer a enganchar");

            dialog.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String placaIngresada = edtPlaca.getText().toString();
                    // An empty plate only shows a toast; the dialog still closes, so the driver
                    // must open it again.
                    if (placaIngresada.isEmpty()) {
                        Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                    } else {
                        asignarTrailer(placaIngresada);
                    }
                }
            });
            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog.create().show();
        } else {
            //ALERT DIALOG PARA DESENGANCHAR TRAILER
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            dialog.setTitle("Desenganchar trailer");
            dialog.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            dialog.setMessage("Desea desenganchar el trailer de placa " + placaTrailer);

            dialog.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    desengacharTrailer();
                }
            });
            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog.create().show();
        }
    }

    //METODO PARA DESENGANCHAR TRAILER
    private void desengacharTrailer() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        //DATOS DESPACHO
        String idDespachoActual = classSharedPreferences.getDespachoActual();
        // A missing or empty despacho id stays 0, which skips the national-route check and goes
        // straight to the plain unhook request.
        long idDespachoActualLong = 0;
        if (idDespachoActual != null && !idDespachoActual.equals("")) {
            idDespachoActualLong = Long.parseLong(idDespachoActual);
        }

        //DATOS CONDUCTOR
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        long idConductor = conductorAux.getIdBaseDatos();
        String placaTrailer = conductorAux.getPlacaTrailer();
        String idDispositivoAndroid = conductorAux.getIdDispositivoAndroid();
        String latitudTrailer = classSharedPreferences.getLatitudLocalizacion();
        String longitudTrailer = classSharedPreferences.getLongitudLocalizacion();

        if (idDespachoActualLong > 0) {
            boolean bandDesenganche = false;
            try {
                // If the company setting cannot be read or lacks bandRespuesta, the flag stays
                // false and the plain unhook path is used.
                bandDesenganche = ConfiguracionesEmpresas.bandDesengancheRutaNacional(getContext()).getBoolean("bandRespuesta");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bandDesenganche) {
                progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
                // Needs asignacionActiva and entregaActiva to be set before this point when the
                // national-route flag is on.
                ComunicacionLogivimWeb.ordenDesengancheRutaNacional(conductorAux.placaVehiculoAsignado,
                        conductorAux.getIdBaseDatos(),
                        asignacionActiva.getIdHomManifiesto(),
                        entregaActiva.getIdHomRemesa(),
                        "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP",
                        getContext(),
                        1);
                // Returns here so the national-route order replaces the plain unhook request
                // instead of sending both.
                return;
            }

        }
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
        HashMap<String, String> hashMapDatos = new HashMap<>();
        hashMapDatos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        hashMapDatos.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        hashMapDatos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        hashMapDatos.put(Constantes.TRAILER_LATITUD, latitudTrailer);
        hashMapDatos.put(Constantes.TRAILER_LONGITUD, longitudTrailer);
        // Event 2 marks an unhook; asignarTrailer sends event 1 to the same endpoint for a hook.
        hashMapDatos.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Trailer/AsignarTrailer", hashMapDatos, getContext(), "BROADCAST_DESENGANCHAR_TRAILER_REMESA");

    }

    //METODO PARA ASIGNAR TRAILER
    private void asignarTrailer(String placaIngresada) {
        // The dialog opens before the data is read and is expected to be closed by the receiver of
        // the broadcast.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        long idConductor = conductorAux.getIdBaseDatos();
        String idDispositivoAndroid = conductorAux.getIdDispositivoAndroid();
        String latitudTrailer = classSharedPreferences.getLatitudLocalizacion();
        String longitudTrailer = classSharedPreferences.getLongitudLocalizacion();

        HashMap<String, String> hashMapDatos = new HashMap<>();
        hashMapDatos.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        hashMapDatos.put(Constantes.TRAILER_PLACA_TRAILER, placaIngresada);
        hashMapDatos.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        hashMapDatos.put(Constantes.TRAILER_LATITUD, latitudTrailer);
        hashMapDatos.put(Constantes.TRAILER_LONGITUD, longitudTrailer);
        hashMapDatos.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(1));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Trailer/AsignarTrailer", hashMapDatos, getContext(), "BROADCAST_ASIGNACION_TRAILER_REMESA");

    }

    //METODO PARA ENVIAR MENSAJE DE CHAT
    private void enviarMensaje(String mensajeContent) {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorActual = classSharedPreferences.getConductor();

        Date date = new Date();
        Long timestamp = date.getTime();

        try {
            // The event date is sent as epoch milliseconds, for example 1700000000000.
            String fechaEventoString = Long.toString(timestamp);
            // The formatted date is not stored, so this line does not change the payload.
            DateFormat.getDateTimeInstance().format(date);

            String usuarioSistema = "";
            String cedulaConductor = conductorActual.getCedula();
            String idDispositivoAndroid = conductorActual.getIdDispositivoAndroid();

            HashMap<String, String> hashMapDatos = new HashMap<String, String>();
            hashMapDatos.put(Constantes.CHAT_MENSAJE, mensajeContent);
            hashMapDatos.put(Constantes.CHAT_CEDULA, cedulaConductor);
            hashMapDatos.put(Constantes.CHAT_USUARIO_SISTEMA, usuarioSistema);
            // The driver's id number is sent as both the sender and the cedula, with an empty
            // system user, which marks the message as coming from the driver.
            hashMapDatos.put(Constantes.CHAT_ORIGEN, cedulaConductor);
            hashMapDatos.put(Constantes.CHAT_FECHA_EVENTO, fechaEventoString);
            hashMapDatos.put(Constantes.CHAT_DISPOSITIVO_ANDROID, idDispositivoAndroid);

            new ComunicacionVolley().enviarDatosServidorActividad("api/Conductor/EnviarChat", hashMapDatos, getContext(), "BROADCAST_ENVIAR_CHAT_REMESA");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    //METODO QUE VALIDA SI HAY UNA MACRO PENDIENTE Y LA ENVIA-DE LO CONTRARIO VALIDA LAS FOTOS TAKEN PENDIENTES Y ENVÍA A UN METODO PARA SUBIR ESTAS FOTOS
    public void sincronizarCompletaPendientes() {
        //SINCRONIZA MACROS PENDIENTES
        sincronizarMacrosPendientes();

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = null;
        try {
            // Photos are synced only when no macro history in state 2 remains anywhere, so a macro
            // is never overtaken by a photo upload for the same run.
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);

            // The macro sync above has only been queued at this point, not finished, so this count
            // still includes the macro just sent unless its state changed synchronously.
            if (historicoEjecucionMacrosBOList.size() <= 0) {
                //SINCRONIZA FOTOS PENDIENTES
                sincronizacionFotosRemesa();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //METODO PARA ENVIAR FOTOS
    public void sincronizacionFotosRemesa() {
        //DECLARE BUSINESS'S
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            //consultar fotos pendientes en base de datos local
            List<FotosRemesaBO> fotosRemesaBOList = null;
            fotosRemesaBOList = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            Utilidades utilidades = new Utilidades();
            // Uses the activity field, not getActivity(), so that field must be set before this
            // runs.
            progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

            //ciclo para recorrer el listado de fotos
            for (FotosRemesaBO fotosRemesaBO : fotosRemesaBOList) {
                //solo se envia la foto si la remesa no tiene macros pendientes por sincronizar
                long idRemesa = fotosRemesaBO.getIdRemesa();
                // Per-photo check: a photo waits while its own remesa still has macro history in
                // state 2, even if other remesas are clear.
                List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);

                if (historicoEjecucionMacrosBOList.size() <= 0) {
                    //consultar bitmap guardado en la ruta
                    Bitmap myBitmap = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                    if (myBitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), myBitmap);
                        //consultar nombre del bitmap alacenado en la ruta
                        String nombreImagen = fotosRemesaBO.getNombre();
                        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                        comunicacionVolleyImagenes.sincronizacionFotoRemesaMultiple(Long.toString(idRemesa), nombreImagen, bitmapDrawable, "api/Macros/SubirFotoNovedadMultiple", getContext(), "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
                    }
                }
            }
            // The progress dialog is closed right after the uploads are queued, not when they
            // complete; the results arrive later through the broadcast.
            utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Looks for macro history in state 2, sends the first one found and, if it is the
     * finish-service macro, closes its despacho.
     */
    public void sincronizarMacrosPendientes() {
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = null;
        try {
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {
                progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBOaux = historicoEjecucionMacrosBOList.get(0);
                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                // The envio record is matched on macro, remesa and send date of the history row;
                // if nothing matches, nothing is sent and the dialog opened above stays open.
                List<EnvioMacroBO> envioMacroBOList = envioMacroBusiness.consultarEnvioMacroXremesa(historicoEjecucionMacrosBOaux.getMacro(), historicoEjecucionMacrosBOaux.getIdRemesa(), historicoEjecucionMacrosBOaux.getFechaEnvio());
                //VALIDA QUE SE HAYAN OBTENIDO DATOS DE LA CONSULTA EN ENVIOS DE MACROS-- EN CASO NEGATIVO, NO ENVIA DATOS
                if (envioMacroBOList.size() > 0) {
                    // Kept in a field so the broadcast handler for this request can see which
                    // macro was sent.
                    envioMacroSincronizador = envioMacroBOList.get(0);
                    Date date = new Date();
                    Long timestamp = date.getTime();

                    //SE OBTIENEN LOS DATOS DEL ENVIO DE LA MACRO
                    String idConductor = Long.toString(envioMacroBOList.get(0).idConductor);
                    String placa = envioMacroBOList.get(0).placa;
                    String idMacro = Integer.toString(envioMacroBOList.get(0).idMacro);
                    String mensaje = envioMacroBOList.get(0).mensaje;
                    String fechaEvento = envioMacroBOList.get(0).fechaEvento;
                    // The send date is the current time in epoch milliseconds, while the event
                    // date keeps the value stored when the macro was recorded.
                    String fechaEnvio = Long.toString(timestamp);
                    String observaciones = envioMacroBOList.get(0).observaciones;
                    String estado = Integer.toString(envioMacroBOList.get(0).estado);
                    String idDespacho = Long.toString(envioMacroBOList.get(0).idDespacho);
                    String idDispositivoAndroid = envioMacroBOList.get(0).idDispositivoAndroid;
                    String latitud = Double.toString(envioMacroBOList.get(0).latitud);
                    String longitud = Double.toString(envioMacroBOList.get(0).longitud);
                    // The remesa id is read from the same first record stored in
                    // envioMacroSincronizador, which keeps it for use after the request returns.
                    String remesaMacro = Long.toString(envioMacroSincronizador.idRemesa);

                    //SE ALMACENAN LOS DATOS EN UN HASHMAP
                    HashMap<String, String> hashMapDatos = new HashMap<>();
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, idConductor);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_PLACA, placa);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_MACRO, idMacro);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_MENSAJE, mensaje);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, fechaEvento);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, fechaEnvio);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_OBSERVACIONES, observaciones);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ESTADO, estado);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_DESPACHO, idDespacho);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_LATITUD, latitud);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_LONGITUD, longitud);
                    hashMapDatos.put(Constantes.ENVIO_MACRO_ID_REMESA, remesaMacro);
                    // Sends only the oldest pending record (index 0) on each call, so one call
                    // moves at most one macro; the rest wait for a later call.
                    new ComunicacionVolley().enviarMacroRemesa("api/Macros/EnviarMacro", hashMapDatos, getContext(), "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR", envioMacroBOList.get(0).idMacro, envioMacroSincronizador.idRemesa, Long.parseLong(envioMacroBOList.get(0).fechaEvento));

                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    try {
                        //23: NUMERO DE LA MACRO DE FINALIZAR SERVICIO
                        if (macroBusiness.consultarMacroXid(envioMacroSincronizador.idMacro).getNumero() == 23) {
                            //FINALIZAR DESPACHO SI ENVÍA MACRO CORRESPONDIENTE A FINALIZAR SERVICIO DE UNA ENTREGA
                            finalizarDespachoSincronizador(Long.toString(envioMacroBOList.get(0).idDespacho));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // When there is nothing pending, this closes whatever dialog progressDialog
                // currently holds, which may be one opened by an earlier call.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //METODO PARA FINALIZAR EL DESPACHO DEL CONDUCTOR
    private void finalizarDespachoSincronizador(String idDespacho) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorAux = classSharedPreferences.getConductor();
        int bandDescargueLogivim = classSharedPreferences.getBandDescargueLogivim();
        // A value of 1 sends the close as JSON to the finalizarDespachoApi endpoint; any other
        // value uses the form-style FinalizarDespacho endpoint. Both report on the same broadcast.
        if (bandDescargueLogivim == 1) {
            JSONObject entrada = new JSONObject();
            try {
                entrada.put("idConductor", conductorAux.getIdBaseDatos());
                entrada.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", entrada, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        } else {
            HashMap<String, String> hashMapDatos = new HashMap<>();
            hashMapDatos.put(Constantes.DESPACHO_ID, idDespacho);
            hashMapDatos.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorAux.idBaseDatos));
            hashMapDatos.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorAux.idEmpresa));
            hashMapDatos.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
            new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", hashMapDatos, getContext(), "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        }
    }
}
