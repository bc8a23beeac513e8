package com.norrimex.logivim.Principal.Fragmentos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CirculoServicioFragment extends Fragment {


    Activity activity;
    ProgressDialog progressDialog;
    DespachoBO despachoActual;
    List<RelacionMacroCirculoBO> listadoMacros;
    RemesaBO remesaSeleccionada;
    EjecucionMacrosBO ejecucionMacrosBO;

    AplicationClass aplicationClass;


    String manufacturer, modelo, idDispositivoAndroid;

    ConductorBO conductorBO;



    /**
     * Sent as tipoAsignacionVehiculo and tipoAsignacionTrailer when the assigned dispatch is
     * downloaded.
     */
    String bandAsignacionPlaca= "0", bandAsignacionTrailer = "0";

    /**
     * Sentinel checked by the unlock dialog; it is a field, so a motive chosen in an earlier
     * dialog survives into the next one.
     */
    String motivo = "Sin seleccion";


    /*
    Metodo para procesar la respuesta de la asignacion del trailer
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject resultado) {
        /*
        Procesa el resultado de la asignacion dependiendo de la respuesta
        - Si es ok actualiza la placa del trailer del conductor y vuelve a abrir el circulo de servicio
        - En otro caso muestra en pantalla el mensaje de error
         */
        if (resultado != null) {
            try {
                String respuesta = resultado.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONObject conductorRemoto = resultado.getJSONObject("conductor");
                    String placaTrailer = conductorRemoto.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = preferences.getConductor();
                    conductorBO.setPlacaTrailer(placaTrailer);
                    preferences.setConductorActual(conductorBO);

                    // The running circle activity is finished and a fresh one started so it
                    // rebuilds with the updated driver data.
                    if (CirculoServicioActivity.circuloServicioActivity != null) {
                        CirculoServicioActivity.circuloServicioActivity.finish();
                    }
                    startActivity(new Intent(getActivity(), CirculoServicioActivity.class));

                }
                else{
                    String mensajeError = resultado.getString("mensajeError");
                    // This exact server text means the session is active on another device; any
                    // other error is reported as the trailer belonging to another driver.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        dialogoGenerico("Error de usuario", "Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión",
                                "Entendido", "", 0);

                    }
                    else {
                        dialogoGenerico("Error", "Otro conductor tiene asignado el trailer",
                                "Entendido", "", 0);
                    }
                }


            } catch (Exception e) {
                // Missing keys or a malformed reply end here; a null reply is ignored with no
                // dialog.
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }


    /*
Metodo para procesar la respuesta de la asignacion del vehiculo
 */
    private void procesarAsignacionConductor(JSONObject resultado) {
        /*
        Procesa el resultado de la asignacion dependiendo de la respuesta
        - Si es ok guarda la placa asignada al conductor ("0" si no tiene placa) y vuelve a abrir el circulo de servicio
        - En otro caso muestra en pantalla el mensaje de error
         */
        if (resultado != null) {
            try {
                String respuesta = resultado.getString("respuesta");
                // mensajeError is read before checking respuesta, so a reply without that key goes
                // to the error dialog even when respuesta is ok.
                String mensajeError = resultado.getString("mensajeError");
                if (respuesta.equals("ok")) {
                    final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = preferences.getConductor();

                    // On success mensajeError carries the assigned plate, or "SIN PLACA" when
                    // there is none, stored as "0".
                    if(mensajeError.equals("SIN PLACA")){
                        conductorBO.setPlacaVehiculoAsignado("0");
                        preferences.setConductorActual(conductorBO);
                        this.conductorBO = conductorBO;

                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
                    }
                    else {
                        conductorBO.setPlacaVehiculoAsignado(mensajeError);
                        preferences.setConductorActual(conductorBO);
                        this.conductorBO = conductorBO;
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), CirculoServicioActivity.class));
                    }


                } else {
                    dialogoGenerico("Error", mensajeError,
                            "Entendido", "", 0);
                }


            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * tipoTarea picks the action of the main button: 0 only closes, 1 opens location settings, 2
     * sets the speeding flag and asks again, 3 sends the macro, 4 downloads the dispatch, 5 calls
     * the risk phone.
     */
    private void dialogoGenerico(String titulo, String detalle, String botonPrincipal, String botonSecundario, final int tipoTarea) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(detalle);


        builder.setPositiveButton(botonPrincipal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final ClassSharedPreferences preferences = new ClassSharedPreferences(getActivity());

                switch (tipoTarea) {
                    case 1:
                        Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent1);

                        break;
                    case 2:
                        //se activa la bandera de exceso de velocidad y se vuelve a lanzar el dialogo de
                        // confirmacion de envio.
                        preferences.setBandExcesoVelocidad(1);
                        // Re-enters this method with task 3 so the send confirmation follows the
                        // speeding acknowledgement.
                        dialogoGenerico("Enviar Información", "¿Está seguro de enviar la información ?",
                                "Si, enviar", "No", 3);

                        break;

                    case 3:

                        // More than one stop sends through the delivery route macro, otherwise
                        // through ejecutarMacroEntregas.
                        if(preferences.getNumeroParadas() > 1){
                            //varias paradas, se ejecuta la macro de reparto
                            ejecutarMacroReparto();
                        }
                        else{
                            ejecutarMacroEntregas();
                        }
                        break;
                    case 4:
                        //se va a consultar el despacho que tiene asignado el conductor
                        consultarDespachoConductor();
                        break;
                    case 5:
                        String telefono = preferences.getTelefonoNivelRiesgo();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + telefono));
                        // Without the CALL_PHONE permission the tap does nothing and no call is
                        // made.
                        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        builder.setNegativeButton(botonSecundario, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
    Metodo para consultar el despacho asignado al conductor despues de un proceso de asignacion
     */
    private void consultarDespachoConductor() {
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try{
            // Pending macros (history state 2) must be synchronised first; answering Si or No both
            // return without downloading the dispatch.
            if(historicoEjecucionBusiness.consultarHistoricoXestado(2).size()>0){

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setCancelable(false);
                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");


                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sincronizarCompletaPendientes();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        // The stored dispatch is cleared before the request so the reply broadcast is the only
        // source of the new one.
        preferences.limpiarDespachoBO();
        ConductorBO conductorBO = preferences.getConductor();


        JSONObject enviar = new JSONObject();

        try {
            enviar.put("idConductor", conductorBO.getIdBaseDatos());
            enviar.put("tipoDescarga", 1);
            enviar.put("tipoAsignacionVehiculo", bandAsignacionPlaca);
            enviar.put("tipoAsignacionTrailer", bandAsignacionTrailer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The answer is not returned here; it arrives on the BROADCAST_DESCARGAR_DESPACHO_ASIGNADO
        // broadcast.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("descargarDespachoAsignado",
                enviar, getContext(), "BROADCAST_DESCARGAR_DESPACHO_ASIGNADO");
    }


    /**
     * Chooses which flow sends the next macro: the multifunctional screen, the delivery flow for 4
     * to 6, the restriction checks for 8 to 10, or the standard one.
     */
    public void ejecutarMacroEntregas() {
        try {
            /*
            Valida si debe lanzar la macro entrega, o la macro de recepcion segun la etapa del despacho
            Primero valida el proximo macro de ejecucion
             */
            int idMacroFinal = ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroConsultado = new MacroBusiness(getActivity()).consultarMacroXid(idMacroFinal);

            /*
            Procedemos a validar si la macro requerida es multifuncional o no
             */
            ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
            String codidoCliente = preferences.getCodigoCliente();

            // Constants with code 7000 for the current client list which macro numbers open the
            // multifunctional screen.
            List<ConstantesVIM> listadoMultifuncional = new ConstantesVimBusiness(getContext())
                    .consultarConstantes("7000", codidoCliente, "1");
            boolean bandMacroMultifuncional = false;
            if (listadoMultifuncional.size() > 0) {
                for (ConstantesVIM constantesVim : listadoMultifuncional) {
                    int idMacroAux = 0;
                    try {
                        idMacroAux = Integer.parseInt(constantesVim.idAux);
                    } catch (Exception e) {

                    }

                    // Matches on the macro number, not on the id used to look it up; entries whose
                    // idAux is not an integer count as 0 and match only macro number 0.
                    if (idMacroAux == macroConsultado.getNumero()) {
                        bandMacroMultifuncional = true;
                    }
                }
            }

            if (bandMacroMultifuncional) {
                //se guarda el id de la macro multifuncional y se lanza el activity
                ClassSharedPreferences preferences1 = new ClassSharedPreferences(getContext());
                preferences1.setIdMacroMultifuncional(macroConsultado.getNumero());
                preferences1.setTituloMacroMultifuncional(macroConsultado.getNombre());
                preferences1.setBandcMacroMultifuncional(1);


                // The macro state is handed to the next activity through the application object,
                // not the intent, because this activity is finished right after.
                aplicationClass.ejecucionMacrosBOMultifuncional = ejecucionMacrosBO;
                aplicationClass.listadoMacrosMultifuncional = listadoMacros;

                Intent intent = new Intent(activity, MacroMultifuncionalActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            /*
            Las macros nro 4, 5 y 6 se ejecutan con el flujo de entrega, las nro 8, 9 y 10 validan
            restricciones de envio. De no pertenecer a algunas de ellas se va al ejecutar macro estandar
             */
            if (macroConsultado.getNumero() == 4 || macroConsultado.getNumero() == 5 || macroConsultado.getNumero() == 6) {

                if(macroConsultado.getNumero() == 6){
                    //si es la macro 6 guarda el tiempo de este momento
                    preferences.setFechaEnvioSaliCargar(new Date().getTime());
                }


                // Dispatches marked REMESA_INDEPENDIENTE use the standard macro flow even for
                // macros 4, 5 and 6.
                if(!despachoActual.imagenFinViaje.equals("REMESA_INDEPENDIENTE")){
                    ejecutarMacroV2Entrega();
                }
                else {
                    ejecutarMacro();
                }
            }

            else if (macroConsultado.getNumero() == 8 || macroConsultado.getNumero() == 9 || macroConsultado.getNumero() == 10) {
                //para la macro 8 valida el tiempo entre cargue y descargue


                if(macroConsultado.getNumero() == 8){
                    // Blocks macro 8 until the wait since the load exit has passed; the message
                    // states at least 30 minutes.
                    if(!Utilidades.validacionTiempoEntreCargueDescargue(getContext())){
                        dialogoGenerico("Alerta", "Aún no se ha cumplido un tiempo para iniciar el descargue. Si necesita enviar la macro debe esperar por lo menos 30 minutos desde que envió la salida del cargue",
                                "Entendido", "", 0);
                        return;
                    }
                }



                JSONObject jsonResultadoRestriccion = Utilidades.restriccionEnvioMacro(getContext(), remesaSeleccionada);
                String respuestaRestriccion = jsonResultadoRestriccion.getString("respuesta");

                if (respuestaRestriccion.equals("ok")) {
                    ejecutarMacro();
                } else {

                    // Without a prior unlock report the restriction message is shown and the macro
                    // is not sent; once the flag is 1 the restriction is ignored.
                    if (preferences.getBandReporteDesbloqueo() == 0){
                        lanzarDialogoErrorRestriccion("Restricción", respuestaRestriccion);
                    }

                    else {
                        ejecutarMacro();
                    }


                }
            } else {
                ejecutarMacro();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
Metodo para lanzar el dialogo de error al restringir el envio de la macro
 */
    public void lanzarDialogoErrorRestriccion(String titulo, String detalle) {
        Utilidades utilidades = new Utilidades();
        // Option 1 appears to close the progress dialog left from an earlier request before the
        // alert is shown.
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(detalle);


        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                String codidoCliente = preferences.getCodigoCliente();
                ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getContext());
                List<ConstantesVIM> constantesVim = constantesVimBusiness.consultarConstantes("4000", codidoCliente, "1");
                // get(0) throws on an empty list; the value is read but not used in this handler.
                ConstantesVIM constanteCajaFallida = constantesVim.get(0);

                lanzarDialogoErrorRestriccionPreg("Descargue", "¿Ya realizó la descarga?");

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /*
   Metodo para preguntar si ya se realizo la descarga despues de restringir el envio de la macro
    */
    public void lanzarDialogoErrorRestriccionPreg(String titulo, String detalle) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(detalle);

        //verifica si ya hizo la descarga, si es si, lanza la solicitud de desbloqueo
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                String codidoCliente = preferences.getCodigoCliente();
                ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getContext());
                // get(0) throws if no constant with code 4000 exists for the client; its destino
                // field is the text shown in the unlock dialog.
                List<ConstantesVIM> constantesVim = constantesVimBusiness.consultarConstantes("4000", codidoCliente, "1");
                ConstantesVIM constanteCajaFallida = constantesVim.get(0);


                //lanza el dialogo con el motivo de desbloqueo
                lanzarDialogoSolicitudDesbloqueo("Solicitud desbloqueo", constanteCajaFallida.destino);

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    public void lanzarDialogoSolicitudDesbloqueo(String titulo, String detalle) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        // Inflar el layout del diálogo
        LayoutInflater li = LayoutInflater.from(activity);
        final View view = li.inflate(R.layout.dialog_solicitud_desbloqueo_material, null);

        TextView tvMensaje = view.findViewById(R.id.tvMensaje);
        tvMensaje.setText(detalle);

        final EditText editDescargue = view.findViewById(R.id.editText_descargue);
        final RadioGroup radioGroupDescargue = view.findViewById(R.id.radioGroupOpc_descargue);

        // Configurar los botones de radio
        radioGroupDescargue.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_descargue_manifiesto) {
                motivo = "Direccion";
            } else if (checkedId == R.id.rb_descargue_olvido) {
                motivo = "Olvido";
            } else if (checkedId == R.id.rb_descargue_desenganche) {
                motivo = "Desenganche";
            } else if (checkedId == R.id.rb_descargue_cancelacion) {
                motivo = "Cancelacion";
            } else if (checkedId == R.id.rb_descargue_otro) {
                motivo = "Otro";
            } else {
                // Clearing the selection puts the sentinel back, which blocks the Solicitar button
                // until a motive is chosen again.
                motivo = "Sin seleccion"; // No se ha seleccionado un motivo
            }
        });

        // Configurar el diálogo
        builder.setTitle(titulo).setIcon(ContextCompat.getDrawable(activity, R.drawable.alert_rhombus_outline)).setView(view).setPositiveButton("Solicitar", null).setNegativeButton("Cancelar", (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();

        // Configurar comportamiento del diálogo al mostrarse
        dialog.setOnShowListener(dlg -> {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                // Validación si no se ha seleccionado un motivo
                if ("Sin seleccion".equals(motivo)) {
                    Toast.makeText(getContext(), "Seleccione un motivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Obtener detalles del motivo "Otro" si aplica
                String detalleOpc = "Otro".equals(motivo) ? editDescargue.getText().toString().trim() : "";
                if ("Otro".equals(motivo) && detalleOpc.isEmpty()) {
                    Toast.makeText(getContext(), "Ingrese la razón", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The motive and its detail travel as one field split by ';', e.g. "Otro;llanta"
                // or "Olvido;" with an empty detail when the motive is not Otro.
                String opcionDescargue = motivo + ";" + detalleOpc;

                // Obtener datos del conductor y la preferencia actual
                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                Utilidades ut = new Utilidades();
                // Epoch seconds, not milliseconds: a time of 1700000000123 ms becomes
                // "1700000000".
                String timestamp = Long.toString(new Date().getTime() / 1000);
                ConductorBO conductorBO = preferences.getConductor();

                long idConductor = conductorBO.getIdBaseDatos();
                String placa = conductorBO.getPlacaVehiculoAsignado();
                long idDespachoActual = remesaSeleccionada.getIdDespacho();
                long idRemesa = remesaSeleccionada.getIdWeb();
                // parseDouble throws on a missing or non-numeric stored coordinate; nothing here
                // catches it, so the click handler would fail before the request is queued.
                double latitud = Double.parseDouble(preferences.getLatitudLocalizacion());
                double longitud = Double.parseDouble(preferences.getLongitudLocalizacion());

                // Generar la macro entrega
                MacrosEntrega macroEntrega = new MacrosEntrega(1000L, "0", idConductor, placa, 40, idDespachoActual, idRemesa, "0", "0", latitud, longitud, motivo, "0", "", opcionDescargue, timestamp, idDispositivoAndroid, manufacturer, modelo);
                JSONObject enviarDatosLlegada = macroEntrega.jsonMacroEntrega();
                JSONObject jsonAdministradorErrores = new JSONObject();

                try {
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para desbloqueo");
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, timestamp);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, enviarDatosLlegada);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, "0");
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                    jsonAdministradorErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                    Utilidades.addAdministradorError(placa, idConductor, jsonAdministradorErrores, getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Setting this flag makes ejecutarMacroEntregas skip the restriction dialog on the
                // next attempt for macros 8, 9 and 10 and go straight to ejecutarMacro.
                preferences.setBandReporteDesbloqueo(1);
                dialogoGenerico("Desbloqueado", "Por favor termine de enviar la información", "Entendido", "", 0);

                dialog.dismiss(); // Cerrar el diálogo después de validarlo
            });
        });

        dialog.show();
    }

}
