package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the driver's current manifest. It assigns or returns the vehicle, queries
 * dispatches and sends delivery macros, including the unlock request used when a macro restriction
 * blocks sending.
 */
public class RemesaFragment extends Fragment implements View.OnClickListener{

    EjecucionMacrosBO ejecucionMacrosBO;
    ProgressDialog progressDialog;
    RemesaBO remesaSeleccionada;
    Activity activity;

    String idDispositivoAndroid;
    /**
     * Sentinel for "no reason chosen". The unlock dialog refuses to send while motivo still equals
     * this text, so the string must match the check in the Solicitar handler.
     */
    String motivo= "Sin seleccion";
    String manufacturer, modelo;


    public void dialogoAsignarVehiculoReconocimiento()
    {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage("Seleccione la opción a utilizar");

        builder.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ConductorBO conductorBO = new ClassSharedPreferences(getContext()).getConductor();
                String placaTrailer = conductorBO.getPlacaTrailer();
                Intent i = new Intent(activity,CamaraContenedorActivity.class);
                i.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "PLACA");
                startActivity(i);
                activity.finish();

            }
        });
        builder.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dialogoAsignarVehiculoManual();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * Sends to the server the plate to assign to the logged conductor ("SIN PLACA" hands the vehicle back).
     */
    private void asignarVehiculo(String placaCamion)
    {
        // The progress dialog kept in the field is the one later closed with mode 1 by the
        // restriction dialogs, so reassigning it here replaces the handle they close.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        HashMap<String, String> camposEnviar = new HashMap<>();
        camposEnviar.put(Constantes.CONDUCTOR_CEDULA,conductor.getCedula());
        camposEnviar.put(Constantes.CONDUCTOR_EMPRESA, Integer.toString( conductor.getIdEmpresa() ));
        camposEnviar.put(Constantes.CONDUCTOR_VEHICULO_ASIGNADO, placaCamion);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        try{
            // The flag must equal "TERCERO_LOGIVIM" exactly to use the third-party endpoint. Any
            // other value, including the combined value written in the catch, uses the regular
            // one.
            if (classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM"))
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculoTercero", camposEnviar, getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            else comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", camposEnviar, getContext(), "BROADCAST_ASIGNAR_VEHICULO");
        }catch (Exception e){
            // If the flag lookup or the third-party call throws, the flag is overwritten with this
            // combined value and the request falls back to the regular AssignVehicle endpoint.
            // Later calls then compare against this new value, so the third-party branch is only
            // taken if something sets the flag back to exactly "TERCERO_LOGIVIM".
            classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", camposEnviar, getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            e.printStackTrace();
        }

    }

    public void dialogoVehiculo()
    {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        String placaCamion=classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer = classSharedPreferences.getConductor().getPlacaTrailer();

        // A plate of "0" means no vehicle is assigned, so there is nothing to change or hand back
        // and the manual assignment opens directly.
        if (placaCamion.equals("0")) {
            dialogoAsignarVehiculoManual();
        }
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Tiene un vehículo asignado");
            builder.setIcon(R.mipmap.iconocamion);
            builder.setMessage("¿Desea cambiar el vehículo ó entregarlo?");

            builder.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    dialogoAsignarVehiculoManual();
                }
            });
            builder.setNegativeButton("Entregar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Sending "SIN PLACA" as the plate hands the current vehicle back instead of
                    // assigning a new one.
                    asignarVehiculo("SIN PLACA");
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void dialogoBuscarDespachos()
    {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        String placaCamion=classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer = classSharedPreferences.getConductor().getPlacaTrailer();

        // Both truck and trailer must be assigned, neither equal to "0", before a dispatch query
        // is offered. The truck is checked first, so a driver missing both only sees the vehicle
        // message.
        if (placaCamion.equals("0")){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
            if (placaTrailer.equals("0")){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

                builder.setTitle("Sin trailer");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

                builder.setTitle("Consultar");
                builder.setIcon(R.mipmap.lupa);
                builder.setMessage("Se consultará si existe un manifiesto asignado");

                builder.setPositiveButton("consultar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        consultarDespacho();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
    }

    private void consultarDespacho()
    {
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try{
            // Macros still pending to be sent (estado 2)
            if (historicoEjecucionBusiness.consultarHistoricoXestado(2).size() > 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builder.setCancelable(false);

                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");

                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                            sincronizarCompletaPendientes();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // While macros in state 2 are pending, the dispatch query is skipped entirely,
                // whether the user answers Si or No. The query only runs once no state-2 history
                // remains. If the lookup throws, the exception is logged and the query proceeds.
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        // The stored dispatch is cleared before the request, so the broadcast receiver starts from
        // an empty dispatch rather than merging with the previous one.
        classSharedPreferences.limpiarDespachoBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        HashMap<String, String> camposEnviar = new HashMap<>();
        camposEnviar.put(Constantes.DESPACHO_ID_CONDUCTOR,Long.toString( conductorBO.idBaseDatos) );
        camposEnviar.put(Constantes.DESPACHO_PLACA,conductorBO.placaVehiculoAsignado);
        camposEnviar.put(Constantes.DESPACHO_ID_EMPRESA,Long.toString( conductorBO.idEmpresa) );
        camposEnviar.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", camposEnviar, getContext(),"BROADCAST_CONSULTAR_DESPACHO_REMESA");
    }

    public void dialogoEjecutarMacro()
    {
        // Asks for a fresh location before confirmation. The unlock macro later reads latitude and
        // longitude from preferences, which this broadcast is expected to refresh.
        Intent intent = new Intent("BROADCAST_UBICACION_ACTUAL");
        getActivity().sendBroadcast(intent);
        Utilidades utilidades = new Utilidades();
        Drawable d = utilidades.busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

        builder.setTitle("Enviar Información");
        builder.setIcon(d);
        builder.setMessage("¿Está seguro de enviar la información ?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
                // More than one stop uses the distribution flow. Zero or one stop uses the
                // delivery flow.
                if (sharedPreferences.getNumeroParadas() > 1) ejecutarMacroReparto();
                else ejecutarMacroEntregas();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Routes the next macro by its number. 4, 5 and 6 go to the V2 delivery send, and 6 also
     * records the time of leaving the loading site. 8, 9 and 10 pass the unloading time check (8
     * only) and the per-remesa restriction. Every other number is sent directly.
     */
    public void ejecutarMacroEntregas()
    {
        try{
            int macroCode =  ejecucionMacrosBO.getMacroSiguiente();
            MacroBO macroBO = new MacroBusiness(getActivity()).consultarMacroXid(macroCode);
            if (macroBO.getNumero() == 4 || macroBO.getNumero() == 5 || macroBO.getNumero() == 6)
            {
                if (macroBO.getNumero() == 6)
                {
                    Date date = new Date();
                    long timeMilli = date.getTime();
                    // Stored as epoch milliseconds. validacionTiempoEntreCargueDescargue measures
                    // the wait before macro 8 from this value, as the alert text says.
                    new ClassSharedPreferences(getContext()).setFechaEnvioSaliCargar(timeMilli);
                }
                ejecutarMacroV2Entrega();
            }
            else
                if (macroBO.getNumero() == 8 || macroBO.getNumero() == 9 || macroBO.getNumero() == 10)
                {

                    // Macro 8 is refused until the required time has passed since the load-exit
                    // macro (6). The user is told to wait at least 30 minutes.
                    if (macroBO.getNumero() == 8 && !Utilidades.validacionTiempoEntreCargueDescargue(getContext())) {
                        dialogoGenerico("Alerta", "Aún no se ha cumplido un tiempo para iniciar el descargue. " +
                                "Si necesita enviar la macro debe esperar por lo menos 30 minutos desde que envío la salida del cargue", "Entendido", "", 2);
                        return;
                    }


                    JSONObject jsonObject = Utilidades.restriccionEnvioMacro(getContext(), remesaSeleccionada);
                    String respuesta = jsonObject.getString("respuesta");
                    // Only the literal "ok" allows sending. Any other value is the restriction
                    // message shown to the user.
                    if (respuesta.equals("ok"))
                    {
                        ejecutarMacro();
                    }
                    else {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                        int bandDesbloq = classSharedPreferences.getBandReporteDesbloqueo();
                        // Flag 0 means no unlock has been reported yet, so the restriction blocks
                        // the send. Once the unlock request has set it to 1, the restricted macro
                        // is sent anyway.
                        if (bandDesbloq == 0)
                        {
                            lanzarDialogoErrorRestriccion("Restricción", respuesta);
                        }
                        else ejecutarMacro();
                    }
                }
                else
                ejecutarMacro();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void lanzarDialogoErrorRestriccion(String Titulo,String mensaje) {

        // Mode 1 with the stored dialog closes the progress dialog opened before the request, so
        // it does not stay over the alert.
        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        builder.setTitle(Titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();
                // Constant 4000 for the current client is fetched with get(0), which throws if the
                // client has no such row. Its value is not used here; the next dialog loads it
                // again.
                ConstantesVIM constantesVIM = (ConstantesVIM) new ConstantesVimBusiness(getContext()).consultarConstantes("4000", codigoCliente, "1").get(0);
                lanzarDialogoErrorRestriccionPreg("Descargue", "¿Ya realizó la descarga?");
            }
        });
        AlertDialog dialog;
        dialog = builder.create();

        dialog.show();
    }

    public void lanzarDialogoErrorRestriccionPreg(String Titulo,String mensaje) {

        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        builder.setTitle(Titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();
                ConstantesVIM constantesVIM = (ConstantesVIM) new ConstantesVimBusiness(getContext()).consultarConstantes("4000", codigoCliente, "1").get(0);

                // The text of constant 4000 ("destino") becomes the message body of the unlock
                // dialog.
                lanzarDialogoSolicitudDesbloqueo("Solicitud desbloqueo", constantesVIM.destino);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog dialog;
        dialog = builder.create();
        dialog.show();
    }

    public void lanzarDialogoSolicitudDesbloqueo(String Titulo,String mensaje) {

        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogoSeleccionarImagen = inflater.inflate(R.layout.dialg_solicitud_desbloqueo, null);
        final EditText edtMensajeDesbloqueo = (EditText) dialogoSeleccionarImagen.findViewById(R.id.editText_descargue);

        RadioGroup radioGroupOpc_descargue = (RadioGroup) dialogoSeleccionarImagen.findViewById(R.id.radioGroupOpc_descargue);
        radioGroupOpc_descargue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio option maps to a fixed reason text. Clearing the selection (checkedId
                // -1) falls through to the sentinel and disables sending again.
                if (checkedId == R.id.rb_descargue_manifiesto) motivo = "Direccion";
                else
                    if (checkedId == R.id.rb_descargue_olvido) motivo = "Olvido";
                    else
                        if (checkedId == R.id.rb_descargue_desenganche) motivo = "Desenganche";
                        else
                            if (checkedId == R.id.rb_descargue_cancelacion) motivo = "Cancelacion";
                            else
                            if (checkedId == R.id.rb_descargue_otro) motivo = "Otro";
                            else motivo = "Sin seleccion";
            }
        });

        builder.setView(dialogoSeleccionarImagen);

        builder.setTitle(Titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);

        builder.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (motivo.equals("Sin seleccion")){
                    Toast.makeText(getContext(), "Seleccione un motivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                String mensaje = "";
                if (motivo.equals("Otro")) {
                    mensaje = edtMensajeDesbloqueo.getText().toString();
                    if (mensaje.isEmpty()) {
                        Toast.makeText(getContext(), "Ingrese la razón", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Stored as "motivo;texto". For every reason except Otro the text part is empty,
                // for example "Olvido;". With Otro and the text "llanta", it is "Otro;llanta".
                mensaje = motivo+";"+mensaje;

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                Utilidades utilidades = new Utilidades();
                // Event time in epoch seconds, not milliseconds. For example, 1700000000123 ms
                // becomes "1700000000".
                String fechaHoraActual = Long.toString(new Date().getTime()/1000);
                ConductorBO conductor  = classSharedPreferences.getConductor();
                long idConductor = conductor.getIdBaseDatos();
                String placaCamion = conductor.getPlacaVehiculoAsignado();

                long idDespacho = remesaSeleccionada.getIdDespacho();

                long remesa =  remesaSeleccionada.getIdWeb();
                String macroTexto = "0";
                String numDocumento = "0";


                // Throws NumberFormatException if no numeric location has been stored. Nothing in
                // this handler catches it, so the request would not be recorded.
                double latitud= Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double longitud=Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

                // Builds an unlock-request macro. The code, type number 40 and "0" placeholders
                // are sent as they stand. The reason goes in its own field, and the combined
                // "motivo;texto" goes in the message.
                MacrosEntrega macroEntrega = new MacrosEntrega(1000L,  numDocumento, idConductor,placaCamion
                        , 40, idDespacho, remesa, "0","0",
                        latitud,longitud,motivo,"0","",mensaje,fechaHoraActual,idDispositivoAndroid,manufacturer,modelo);
                JSONObject jsonObject = macroEntrega.jsonMacroEntrega();
                JSONObject jsonError = new JSONObject();

                try {
                    jsonError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                    jsonError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para desbloqueo");
                    jsonError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaHoraActual);
                    jsonError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObject);
                    jsonError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, "0");
                    jsonError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                    jsonError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                    // The unlock request is not sent as a normal macro. It is queued through the
                    // error administrator with type 1 and the macro JSON as its data.
                    Utilidades.addAdministradorError(placaCamion, idConductor, jsonError, getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Marks the unlock as reported so the restricted macro can be sent
                classSharedPreferences.setBandReporteDesbloqueo(1);
                dialogoGenerico("Desbloqueado", "Por favor termine de enviar la información", "Entendido", "", 1);

            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog dialog;
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Generic method to show a non cancelable dialog box whose buttons only close it
     * @param titulo Is dialog box title
     * @param mensaje Is dialog box message
     * @param textoBoton1  Is the "positive" button
     * @param textoBotonNegativo Is the "negative" button
     */
    private void dialogoGenerico(String titulo, String mensaje, String textoBoton1, String textoBotonNegativo,final int tipo) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);

        builder.setMessage(mensaje);

        // Set up the buttons
        builder.setPositiveButton(textoBoton1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(textoBotonNegativo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog;
        dialog = builder.create();

        dialog.show();
    }

}
