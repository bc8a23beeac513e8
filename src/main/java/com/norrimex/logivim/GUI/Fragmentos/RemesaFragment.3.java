package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class RemesaFragment extends Fragment implements View.OnClickListener {

    TextView textViewTrailerRemesa,textViewFinalizarRemesa, textViewTrailerRemesaDis;
    FloatingActionButton floatingActionButtonFinalizar;
    ConstraintLayout constraintLayoutRemesa, constraintLayoutSinRemesa;
    DespachoBO despachoActual;
    List<RelacionMacroCirculoBO> listadoMacros;
    Asignaciones asignacionActiva;
    Entrega entregaActiva;

    String idDispositivoAndroid;
    String manufacturer, modelo;
    Activity activity;
    AplicationClass aplicationClass;
    ConductorBO conductorBO;
    ProgressDialog progressDialog;
    EnvioMacroBO envioMacroSincronizador;


    /**
     * Builds the active delivery and the assignment that wraps it from the given remesa and the
     * current dispatch, and stores both as JSON in shared preferences. Each step has its own try,
     * so a failure in the first still lets the second run. In that case entregaActiva stays null
     * and the assignment's delivery list holds a single null element.
     */
    private void integracionAsignacionesWorker(RemesaBO entregaBO)
    {

        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
        conductorBO= classSharedPreferences.getConductor();
        conductorBO.getPlacaVehiculoAsignado();
        // The trailer plate comes from the stored driver, not from the remesa. A plate of "0"
        // elsewhere in this class means the driver has no trailer.
        String placaTrailer= conductorBO.getPlacaTrailer();
        long idWebWorker;

        // The worker id is always 0 here, so the stored assignment never carries a server id from
        // this path.
        idWebWorker=0;
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid= classSharedPreferences.getIdDispositivoAndroid();
        // Clear the in-memory copies first, so a failed build leaves null rather than data from
        // the previous remesa.
        asignacionActiva=null;
        entregaActiva=null;

        try {
            // Only the address, coordinates, remesa number, web id and unload geofence come from
            // the remesa. The other positions hold fixed placeholder values.
            entregaActiva= new Entrega(0L, "0", " ",entregaBO.getDireccionCitaDescargue() , entregaBO.getLatitudCitaDescargue(),entregaBO.getLongitudCitaDescargue() , " ",
                    " ", " ", " ",entregaBO.getNumeroRemesa(),entregaBO.getIdWeb(),1,1,1,entregaBO.getIdGeocercaDescargue()," ","1","1");
            classSharedPreferences.setEntregaJson((entregaActiva.jsonEntrega()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<Entrega> entregaBOListado= new ArrayList<Entrega>();
            entregaBOListado.add(entregaActiva);
            // Reads despachoActual and listadoMacros as they are at call time, so both must
            // already be loaded. If despachoActual is null, the exception is caught and no
            // assignment JSON is written.
            asignacionActiva= new Asignaciones(idWebWorker,"0","",despachoActual.manifiesto,placaTrailer,despachoActual.getIdWeb(),1,1,despachoActual.idCirculoServicio,
                    entregaBOListado,listadoMacros);
            classSharedPreferences.setAsignacionJson((asignacionActiva.jsonEntrega()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_remesa,null);

        activity= getActivity();
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach the
        // receiver. Registration happens each time the view is created, against the hosting
        // activity.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        aplicationClass= (AplicationClass) getActivity().getApplication();
        configurarVistas(view);

        return view;
    }



    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Every action the server-call helpers reply with must be listed here, or the response
     * broadcast is never delivered. For example, the desenganche request below passes
     * "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP" as its reply action. The strings must match the
     * senders exactly, spelling included.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_REMESA");
        intentFilter.addAction("BROADCAST_CONSULTAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_CREAR_DESPACHO_REMESA");
        intentFilter.addAction("BROADCAST_DESENGANCHAR_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_ASIGNACION_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_ASIGNAR_VEHICULO");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_VARADA");
        intentFilter.addAction("BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES");
        intentFilter.addAction("BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP");
        intentFilter.addAction("BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP");


        return intentFilter;
    }





    /**
     * Handles the final national-route desenganche reply. "ok" clears the trailer and the dispatch
     * through the confirmation dialog. Any other value is shown to the user as the error text. A
     * null reply is ignored and no dialog appears.
     */
    private void procesarRespuestaDesenganche(JSONObject jsonRespuesta) {


        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");



                if (respuesta.equals("ok"))
                {
                    lanzarDialogoFinaliadoXDeenganche("El registro de desenganche fue realizado");
                }
                else
                {
                    lanzarDialogoErrorGenerico("Desenganche",respuesta);
                }


            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }
    }

    /**
     * Mode 1 of manejoDialogoProgreso is used here and in the other dialogs before showing a
     * result. Mode 2 is used when a request starts. The dialog cannot be cancelled, so the driver
     * must press the button that clears the local state.
     */
    public void lanzarDialogoFinaliadoXDeenganche(String mensaje)
    {
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(activity,R.style.yourDialog);
        builderDialog.setTitle("Desenganchado");
        builderDialog.setIcon(getActivity().getResources().getDrawable((R.drawable.check)));
        builderDialog.setMessage(mensaje);
        builderDialog.setCancelable(false);

        builderDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                ConductorBO conductor=classSharedPreferences.getConductor();
                // "0" is the stored marker for no trailer.
                conductor.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductor);
                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");
                // The local dispatch is cleared only after the driver acknowledges the dialog, not
                // when the reply arrives.
                limpiarDatosFinalizacion();


            }
        });

        AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
    }



    /**
     * Resets both the stored and the in-memory dispatch state and switches the view to the
     * no-remesa layout. The assignment and delivery JSON are set to empty strings rather than
     * removed.
     */
    private void limpiarDatosFinalizacion() {
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
        classSharedPreferences.limpiarDespachoBO();
        constraintLayoutRemesa.setVisibility(View.GONE);
        constraintLayoutSinRemesa.setVisibility(View.VISIBLE);
        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
        classSharedPreferences.setAsignacionJson("");
        classSharedPreferences.setEntregaJson("");

        asignacionActiva=null;
        entregaActiva=null;
    }

    /**
     * On failure this shows the error title and message kept in shared preferences, not the
     * server's reply text.
     */
    private void procesarRespuestaDesbloqueo(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {
                    lanzarDialogoErrorGenerico("Enviado","La solicitud fue enviada");
                }
                else
                {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                    String titulo= classSharedPreferences.getTituloDialogoError();
                    String mensaje=  classSharedPreferences.getMensajeDialogoError();
                    lanzarDialogoErrorGenerico(titulo,mensaje);
                }

            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }

    }

    /**
     * First step of the desenganche. It sends the second request only if this validation returns
     * "ok". That request uses the fields conductorBO and asignacionActiva, so both must already be
     * set by integracionAsignacionesWorker. If either is null, the exception lands in the catch
     * and shows the sync error dialog.
     */
    private void procesarRespuestaValidacionDesenganche(JSONObject jsonRespuesta) {

        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");



                if (respuesta.equals("ok"))
                {
                    // Keep the returned dialog in progressDialog so the result dialogs can close
                    // it with mode 1.
                    progressDialog= new Utilidades().manejoDialogoProgreso(2,getActivity(),null);
                    ComunicacionLogivimWeb.desengancheRutaNacional(conductorBO.getPlacaVehiculoAsignado(), conductorBO.getPlacaTrailer(),
                            conductorBO.getIdBaseDatos(), asignacionActiva.getIdHomManifiesto(), "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP", getContext());
                }
                else
                {
                    lanzarDialogoErrorGenerico("Desenganche",respuesta);
                }


            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }

    }

    public void lanzarDialogoErrorGenerico(String titulo,String mensaje)
    {
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(activity,R.style.yourDialog);
        builderDialog.setTitle(titulo);
        builderDialog.setIcon(getActivity().getResources().getDrawable((R.drawable.alert_rhombus_outline)));
        builderDialog.setMessage(mensaje);

        builderDialog.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });

        AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
    }



    /**
     * A successful finish goes straight on to sync the remaining pending items. Any non-"ok"
     * reply, or a malformed one, shows the stored sync error instead.
     */
    private void procesarRespuestaFinalizarSincronizador(JSONObject jsonRespuesta) {

        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {
                    sincronizarCompletaPendientes();
                }
                else
                {
                    lanzarDialogoErrorSincronizacion();
                }

            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }
    }


    /**
     * Title and message come from shared preferences, so whatever was stored last is what the user
     * sees.
     */
    public void lanzarDialogoErrorSincronizacion()
    {
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
        String titulo= classSharedPreferences.getTituloDialogoError();
        String mensaje=  classSharedPreferences.getMensajeDialogoError();
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        alertDialogo.setTitle(titulo);
        alertDialogo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogo.setMessage(mensaje);
        alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= alertDialogo.create();
        alertDialog.show();
    }

    /**
     * Marks the macro history entry and the sync copy according to the reply.
     * envioMacroSincronizador must be set before this runs. Its estado is 1 after a successful
     * send and 2 after any failure.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonRespuesta, int tipoMacro, long idMacro, long idWeb) {


        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {
                    actualizarHistoricoOK(tipoMacro, idMacro, idWeb);
                    // The server id of the macro comes from macroAndroid. If that object or the id
                    // key is missing, the catch below marks the send as failed, even though the
                    // history was already updated as OK.
                    JSONObject macroAndroid= jsonRespuesta.getJSONObject("macroAndroid");
                    long idWebMacro= macroAndroid.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroSincronizador.estado = 1;
                    envioMacroSincronizador.idWeb = idWebMacro;
                    EnvioMacroBusiness envioMacroBusiness= new EnvioMacroBusiness(getContext());
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    // Sending continues with the next pending item only after a success. Failures
                    // stop the chain and show an error instead.
                    sincronizarCompletaPendientes();
                }
                else
                {
                    String mensajeError= jsonRespuesta.getString("mensajeError");
                    // A session taken by another device still counts as OK in the history, but the
                    // sync copy is stored with estado 2.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta"))
                    {
                        actualizarHistoricoOK(tipoMacro, idMacro, idWeb);
                    }
                    else
                    {
                        actualizarHistoricoFalla(tipoMacro, idMacro, idWeb);
                    }

                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness envioMacroBusiness= new EnvioMacroBusiness(getContext());
                    // Storage errors here are only logged, so the error dialog is always shown.
                    try {
                        envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    lanzarDialogoErrorSincronizacion();
                }

            } catch (Exception e) {
                actualizarHistoricoFalla(tipoMacro, idMacro, idWeb);
                envioMacroSincronizador.estado = 2;
                EnvioMacroBusiness envioMacroBusiness= new EnvioMacroBusiness(getContext());

                try {
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }

        }
    }
    /**
     * Both keys are read before the check. A reply without mensajeError goes to the driver error
     * dialog, even when respuesta is "ok". Non-"ok" replies show nothing.
     */
    private void procesarMacroDespacho(JSONObject jsonRespuesta)
    {
        if(jsonRespuesta!=null)
        {
            try
            {
                String respuesta= jsonRespuesta.getString("respuesta");
                String mensajeError= jsonRespuesta.getString("mensajeError");
                if(respuesta.equals("ok"))
                {
                    AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                    alertDialogo.setTitle("Registrado");
                    alertDialogo.setIcon(R.mipmap.ic_hail_white_24dp);
                    alertDialogo.setMessage("Se realizo el registro de la llegada correctamente");
                    alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog= alertDialogo.create();
                    alertDialog.show();
                }

            }
            catch (Exception e)
            {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }
    /**
     * On "ok", mensajeError carries the assigned vehicle plate, or "SIN PLACA" when there is none,
     * stored as "0". Either way the main activity is finished and started again so it reloads with
     * the new driver data.
     */
    private void procesarAsignacionConductor(JSONObject jsonRespuesta)
    {
        if(jsonRespuesta!=null)
        {
            try
            {
                String respuesta= jsonRespuesta.getString("respuesta");
                String mensajeError= jsonRespuesta.getString("mensajeError");
                if(respuesta.equals("ok"))
                {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO=classSharedPreferences.getConductor();
                    // The field is updated too, so code that runs before the restart sees the new
                    // plate.
                    if(mensajeError.equals("SIN PLACA"))
                    {
                        conductorBO.setPlacaVehiculoAsignado("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        this.conductorBO=conductorBO;
                        if(PrincipalActivity.principalActivity!=null)
                        {
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent intent= new Intent(getActivity(), PrincipalActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        conductorBO.setPlacaVehiculoAsignado(mensajeError);
                        classSharedPreferences.setConductorActual(conductorBO);
                        this.conductorBO=conductorBO;
                        if(PrincipalActivity.principalActivity!=null)
                        {
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent intent= new Intent(getActivity(), PrincipalActivity.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    lanzarErrorAsignacion(mensajeError);
                }

            }
            catch (Exception e)
            {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }



    private void lanzarErrorAsignacion(String mensaje)
    {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }

    /**
     * On "ok" the new trailer plate is read from the returned conductor object and both labels are
     * updated. A session taken by another device has its own dialog. Every other failure is
     * reported as the trailer being held by another driver.
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok"))
                {

                    JSONObject conductor= jsonRespuesta.getJSONObject("conductor");
                    String placaTrailer= conductor.getString(Constantes.CONDUCTOR_PLACA_TRAILER);

                        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                        ConductorBO conductorBO=classSharedPreferences.getConductor();
                        conductorBO.setPlacaTrailer(placaTrailer);
                        classSharedPreferences.setConductorActual(conductorBO);

                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesaDis.setText(placaTrailer);
                        textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesa.setText(placaTrailer);


                }
                else
                {

                    String mensajeError= jsonRespuesta.getString("mensajeError");
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta"))
                    {
                        lanzarErrorUsuarioLogin();
                    }
                    else
                    {
                        lanzarDialogoTraileError();
                    }

                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    public void lanzarDialogoTraileError()
    {

        AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        alertDialogo.setTitle("Error");
        alertDialogo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogo.setMessage("Otro conductor tiene asignado el trailer");
        alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= alertDialogo.create();
        alertDialog.show();

    }

    /**
     * Local counterpart of a plain trailer unhook. Unlike the national-route desenganche, this
     * clears only the trailer plate and leaves the stored dispatch untouched.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                String respuesta = jsonRespuesta.getString("respuesta");
                if (respuesta.equals("ok")) {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO=classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);

                    textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesaDis.setText("SIN TRAILER");
                    textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesa.setText("SIN TRAILER");
                }
                else
                {
                    // The "Otro dispositivo" text is compared exactly, so any change in the server
                    // wording sends the reply to the generic retry dialog.
                    String mensaje= jsonRespuesta.getString("mensajeError");
                    if(mensaje.equals("Otro dispositivo se ingreso con su cuenta"))
                    {
                        lanzarErrorUsuarioLogin();
                    }
                    else
                    {
                        lanzarDialogoTraileDesengancharError();
                    }
                }

            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }
    public void lanzarDialogoTraileDesengancharError()
    {
        AlertDialog.Builder alertDialogo= new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        alertDialogo.setTitle("Error");
        alertDialogo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogo.setMessage("Por favor vuelva a intentarlo");
        alertDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog= alertDialogo.create();
        alertDialog.show();
    }





}
