/*
 * Runs the delivery process of the active assignment: it reads the assignment from
 * ClassSharedPreferences, chooses the delivery to show, steps through that delivery's ordered
 * macros one tap at a time, and posts each macro, then the delivery closure, to the server.
 * Progress is kept in shared preferences: the assignment, the chosen delivery, the macro-execution
 * state and a delivery order counter. A recreated screen therefore resumes mid-sequence. Loading
 * runs configurarVistas, inicializarLista, cargarDatosVista, mostarEntrega, then
 * cargarMacroSiguiente. A tap runs enviarMacro and, once no macro follows, lanzarDialogoFinRemesa.
 * One broadcast receiver handles the server replies.
 */
package com.norrimex.logivim.UltimaMilla.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackEntregaUM;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorEntregaProceso;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.NovedadEntregaUMActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are filled by configurarVistas, mostarEntrega or cargarMacroSiguiente and read later
 * by click listeners and the broadcast receiver. Those handlers therefore assume onCreateView has
 * already run and that an assignment with at least one delivery was loaded.
 */
public class ProcesoFragment extends Fragment {

    /**
     * Bundle keys used by newInstance to store the two string arguments and by onCreate to read
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    //Mensajes
    ProgressDialog progressDialog;
    /**
     * Created by enviarMacroServidor or finalizarEntregaServer when a request starts. The receiver
     * passes it to manejoDialogoProgreso with mode 1 when the matching reply broadcast arrives, so
     * it must stay a field rather than a local.
     */
    ProgressDialog progressDialogMacros;

    //Descripcion asignacion y entrega activa
    Asignaciones asignacionActiva;
    /**
     * Delivery currently on screen. Its getIdHomRemesa goes into every macro payload, decides
     * which list item cambiarEstadolocalEntrega marks, and is compared in the list callback to
     * ignore taps on the delivery already in progress.
     */
    Entrega entregaActiva;
    /**
     * Deliveries of asignacionActiva. The same list instance is handed to AdaptadorEntregaProceso,
     * and cambiarEstadolocalEntrega changes estadoLocal on these objects in place.
     */
    List<Entrega> listEntrega;

    //Vistas Entrega Activa
    EditText editTextBuscadorEntregas;
    TextView textViewNumeroPendientes;
    TextView textViewTexPendientes;

    TextView textViewRemesaProceso;
    TextView textViewDireccionProceso;
    TextView textViewFechaProceso;
    TextView textViewEmpresaProceso;
    TextView textViewEstadoLogistico;

    //Vista Macro Actual
    FloatingActionButton floatingMacroActual;
    FloatingActionButton floatingActionMacrosAdicionales;
    FloatingActionButton floatingVaradas;
    TextView textViewNextMacro;

    //Vistas Entregas Disponibles
    AdaptadorEntregaProceso adaptadorEntrega;
    ConstraintLayout fragmentConstraintProcesoActiva_UM;
    ConstraintLayout fragmentConstraintProcesoInactiva_UM;
    RecyclerView recyclerView;
    CallbackEntregaUM callbackEntregaUM;


    //Caracteristicas APP
    Activity activity;
    AplicationClass aplicationClass;

    //Orden de Ejecucion Macros
    EjecucionMacrosBO ejecucionMacrosBOActiva;
    /**
     * MacroBO records loaded by cargarMacroSiguiente. They are separate from the int locals of the
     * same names inside that method, which hold ids. enviarMacro checks macroSiguiente's getNumero
     * before sending.
     */
    MacroBO macroActual = null;
    MacroBO macroSiguiente = null;

    //Cargar listado de macros
    List<RelacionMacroCirculoBO> listadoMacros;
    /**
     * Macros with estado 2 go into this list and are shown in the circular menu. listadoMacros
     * keeps the estado 1 entries, whose getOrden values define the tap-by-tap sequence.
     */
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;

    /**
     * Rebuilt on every macrosAdicionales call. Each sub-button listener closes it before opening
     * the confirmation dialog, so the menu does not stay expanded behind the dialog.
     */
    FloatingActionMenu rightLowerMenu = null;

    /**
     * Payload of the most recent request built by enviarMacroServidor or finalizarEntregaServer.
     * agregarListaError and agregarListaErrorFinRemesa attach it under the data key of the error
     * record, so a failed send keeps its data.
     */
    JSONObject envioMacroJson;

    //Datos del dispositivo
    String idDispositivoAndroid;
    /**
     * Filled once in cargarDatosGenerales from android.os.Build and copied into every
     * MacrosEntrega built in this class, together with idDispositivoAndroid.
     */
    String manufacturer;
    String modelo;

    /**
     * Reply action passed to ComunicacionVolley by finalizarEntregaServer. It must also appear in
     * makeGattUpdateIntentFilter, or the finalization reply never reaches onReceive.
     */
    private static final String BROADCAST_FINALIZAR_ENTREGA = "BROADCAST_FINALIZAR_ENTREGA";

    /**
     * One receiver serves four actions, each tested by its own if block. For both server replies,
     * the extra "CLAVE_BROADCAST" carries the reply text, and an empty string marks a failed
     * request whose reason is in "CLAVE_BROADCAST_ERROR".
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BROADCAST_FINALIZAR_ENTREGA.equals(action)) {
                // The progress dialog opened when the finalization request started is released
                // first, so it is gone whether the reply is an error or a success.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialogMacros);
                String respuestaJson = intent.getStringExtra("CLAVE_BROADCAST");

                // A failed finalization still continues the flow. agregarListaErrorFinRemesa
                // records the error and then shows the same continue or finish dialog as a
                // successful reply, because the delivery was already marked done locally before
                // the request.
                if (respuestaJson.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaErrorFinRemesa(error);
                } else {
                    try {
                        JSONObject respuestaRemesa = new JSONObject(respuestaJson);
                        procesarRespuestaFinalizaMacro(respuestaRemesa);
                    } catch (JSONException e) {
                        agregarListaErrorFinRemesa(e.getMessage());
                    }
                }
            }

            // Reply to the upload of queued error records started by
            // enviarServerAdminitradorError. Only non-empty replies are passed to Utilidades, and
            // a parse failure is only printed.
            if ("BROADCAST_ADMIN_ERRORES_LOGIVIM".equals(action)) {
                String respuestaJson = intent.getStringExtra("CLAVE_BROADCAST");
                if (!respuestaJson.equals("")) {
                    try {
                        JSONObject respuesta = new JSONObject(respuestaJson);
                        Utilidades.respuestServerAdministradorError(respuesta, getContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reply to insertarMacroEntrega. An empty reply or unparsable JSON goes to
            // agregarListaError, which queues an error record and tells the driver the data will
            // be sent later. A parsed reply goes to procesarRespuestaEnvioMacro.
            if ("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialogMacros);
                String respuestaJson = intent.getStringExtra("CLAVE_BROADCAST");

                if (respuestaJson.equals("")) {
                    String error = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaError(error);
                } else {
                    try {
                        JSONObject respuestaRemesa = new JSONObject(respuestaJson);
                        procesarRespuestaEnvioMacro(respuestaRemesa);
                    } catch (JSONException e) {
                        agregarListaError(e.getMessage());
                    }
                }
            }

            // Another screen stores the chosen assignment in preferences and then sends this
            // action. The block re-reads the assignment and reloads the screen, repeating the last
            // step of configurarVistas. Any failure while parsing or reading the list is printed
            // and leaves the views as they were.
            if ("BROADCAST_SELECCIONAR_ASIGNACION".equals(action)) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                String asignacionJson = classSharedPreferences.getAsignacionJson();

                try {
                    Gson gsonAsignacion = new Gson();
                    asignacionActiva = gsonAsignacion.fromJson(asignacionJson, Asignaciones.class);
                    //Taer y llenar listado de entregas activas
                    listEntrega = asignacionActiva.getEntregas();
                    if (listEntrega.size() > 0) {
                        inicializarLista();
                    } else {
                        fragmentConstraintProcesoActiva_UM.setVisibility(View.VISIBLE);
                        fragmentConstraintProcesoInactiva_UM.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Stores both arguments in the Bundle returned by getArguments, which the platform keeps
     * across fragment recreation, and onCreate reads them back.
     */
    public static ProcesoFragment newInstance(String param1, String param2) {
        ProcesoFragment fragment = new ProcesoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ProcesoFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the two arguments into fields only when arguments were supplied. A fragment created
     * by the empty constructor keeps both as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The receiver is registered before configurarVistas because its handlers rely on activity and
     * on fields set there. With RECEIVER_NOT_EXPORTED the platform delivers only broadcasts sent
     * from within this app, which matches the sendBroadcast calls made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_proceso, null);
        // Kept as a field because dialog listeners, onDestroy and the send methods use it to start
        // activities, finish the screen, read package info and unregister the receiver.
        activity = getActivity();
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        aplicationClass = (AplicationClass) getActivity().getApplication();
        cargarDatosGenerales();
        configurarVistas(vista);

        return vista;
    }

    /**
     * Reads the device manufacturer and model from Build and the stored Android device id. Every
     * macro payload built later in this class uses these three values.
     */
    private void cargarDatosGenerales() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();
    }

    /**
     * Unregisters from the same Activity that onCreateView registered with. A different Context
     * here would not find the registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Lists the four actions that onReceive tests. A new if branch in the receiver also needs its
     * action added here.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_SELECCIONAR_ASIGNACION");
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
        intentFilter.addAction("BROADCAST_ADMIN_ERRORES_LOGIVIM");
        intentFilter.addAction(BROADCAST_FINALIZAR_ENTREGA);
        return intentFilter;
    }

    /**
     * Handles the finalization reply. If "respuesta" is "ok", the remaining pending deliveries are
     * counted and a dialog offers either the next delivery or the end of the assignment. Any other
     * value reads "message" as the error. A missing key throws JSONException, which the catch also
     * routes to agregarListaErrorFinRemesa.
     */
    private void procesarRespuestaFinalizaMacro(JSONObject respuesta) {
        if (respuesta != null) {
            try {
                String resultado = respuesta.getString("respuesta");
                if (resultado.equals("ok")) {//Respuesta del server positiva
                    // The finished delivery is not counted, since lanzarDialogoFinRemesa set its
                    // estadoLocal to 2 before the request was sent.
                    int remesasPendientes = calcularRemesasPendientes();
                    if (remesasPendientes > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Entrega finalizada");
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        //Boton Finalizar
                        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Example: stored counter 0, deliveries with orden 1 (done) and 2
                                // (pending). obtenerSiguienteEntrega tries orden 1, finds it done,
                                // falls back to the last pending entry (orden 2), and saves
                                // counter 1.
                                Entrega remesaContinuar = obtenerSiguienteEntrega();

                                String remesaContinuarJson = remesaContinuar.jsonEntrega().toString();
                                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                                classSharedPreferences.setEntregaJson(remesaContinuarJson);
                                classSharedPreferences.setRelacionMacroJson("");
                                // The counter saved by obtenerSiguienteEntrega is overwritten with
                                // 0 here. The next automatic pick therefore starts its search at
                                // orden 1 again.
                                classSharedPreferences.setOrdenEntrega(0);


                                // With more than one delivery, cargarDatosVista now finds the
                                // delivery JSON just stored and shows it. Because the macro JSON
                                // was set to "", cargarMacroSiguiente rebuilds the sequence from
                                // orders 1 and 2.
                                inicializarLista();
                            }
                        });
                        //Crear y mostrar el dialogo
                        AlertDialog dialogoRemesa = builder.create();
                        dialogoRemesa.show();
                    } else {
                        // No pending deliveries remain. The only button finalizes the whole
                        // assignment, clearing its stored state and switching tabs.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Asignaciones terminadas");
                        builder.setIcon(android.R.drawable.ic_dialog_alert);

                        //Boton Finalizar
                        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finalizarAsignacion();
                            }
                        });

                        //Crear y mostrar el dialogo
                        AlertDialog dialogoRemesa = builder.create();
                        dialogoRemesa.show();
                    }
                } else {
                    String mensajeError = respuesta.getString("message");
                    agregarListaErrorFinRemesa(mensajeError);
                }
            } catch (Exception e) {
                agregarListaErrorFinRemesa(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to a single macro. "ok" shows a confirmation and then uploads queued error
     * records, whose reply comes back as BROADCAST_ADMIN_ERRORES_LOGIVIM. The message
     * "errorDispositivo" opens the session dialog, and any other message, or a missing key, is
     * queued as an error.
     */
    private void procesarRespuestaEnvioMacro(JSONObject respuesta) {
        if (respuesta != null) {
            try {
                String resultado = respuesta.getString("respuesta");
                if (resultado.equals("ok")) {//Respuesta del server positiva

                    lanzarDialogoRegistroExitoso();

                    enviarServerAdminitradorError();
                } else {
                    String mensajeError = respuesta.getString("message");
                    if (mensajeError.equals("errorDispositivo")) {
                        dialogoCerrarSesion();
                    } else
                        agregarListaError(mensajeError);
                }
            } catch (Exception e) {
                agregarListaError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Its only button stops the background works, clears the driver, the dispatch data and the
     * company contact from preferences, sets the main process to "0", and finishes the activity.
     */
    private void dialogoCerrarSesion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("ERROR DE SESIÓN");
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage("Se inicio sesión en otro teléfono, realice el ingreso nuevamente en este dispositivo");
        //Boton OK
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //detener survicio
                Utilidades.finalizarWorks(getContext());

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.limpiarConductorActual();
                classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                classSharedPreferences.limpiarDespachoBO();
                classSharedPreferences.setContactoNombreEmpresa("");
                classSharedPreferences.setContactoTelefonoEmpresa("");
                activity.finish();
            }
        });
        //Crear y mostrar el dialogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds an error record of type 2, where agregarListaError uses type 1, and hands it to
     * Utilidades.addAdministradorError. It then offers the next delivery or the end of the
     * assignment exactly as a successful finalization does. The outer catch is empty, so a missing
     * driver or unreadable coordinates skip both the record and the dialog without notice.
     */
    private void agregarListaErrorFinRemesa(String mensajeError) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            ConductorBO conductor = classSharedPreferences.getConductor();

            long idConductor = conductor.getIdBaseDatos();
            String placaVehiculo = conductor.getPlacaVehiculoAsignado();

            // Milliseconds since the epoch divided by 1000 and truncated to whole seconds. For
            // example, 12,345 ms becomes "12".
            String fechaOcime = Long.toString(new Date().getTime() / 1000);
            // Double.parseDouble throws NullPointerException for a null string and
            // NumberFormatException for non-numeric text. Either one ends up in the outer catch.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            // "0" stays as the version when the package lookup throws NameNotFoundException.
            String versionName = "0";
            try {
                versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            JSONObject admErrores = new JSONObject();
            try {
                admErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 2);
                admErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, mensajeError);
                admErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaOcime);
                admErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, envioMacroJson);
                admErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionName);
                admErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                admErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                Utilidades.addAdministradorError(placaVehiculo, idConductor, admErrores, getContext());

                // The dialog choice does not depend on the error, because the delivery already
                // counts as done locally. The driver moves on while the failure waits in the error
                // queue.
                int remesasPendientes = calcularRemesasPendientes();
                if (remesasPendientes > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                    builder.setTitle("Entrega finalizada");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    //Boton Finalizar
                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Entrega remesaContinuar = obtenerSiguienteEntrega();

                            String remesaContinuarJson = remesaContinuar.jsonEntrega().toString();
                            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                            classSharedPreferences.setEntregaJson(remesaContinuarJson);
                            classSharedPreferences.setRelacionMacroJson("");
                            classSharedPreferences.setOrdenEntrega(0);


                            inicializarLista();
                        }
                    });
                    //Crear y mostrar el dialogo
                    AlertDialog dialogoRemesa = builder.create();
                    dialogoRemesa.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                    builder.setTitle("Asignaciones terminadas");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    //Boton Finalizar
                    builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finalizarAsignacion();
                        }
                    });

                    //Crear y mostrar el dialogo
                    AlertDialog dialogoRemesa = builder.create();
                    dialogoRemesa.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Queues a type 1 error record holding the last macro payload and shows an informational
     * dialog whose button does nothing. enviarMacro already advanced the stored macro state before
     * the reply arrived, so a failure here does not move the sequence back.
     */
    private void agregarListaError(String mensajeError) {
        try {

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            ConductorBO conductor = classSharedPreferences.getConductor();

            long idConductor = conductor.getIdBaseDatos();
            String placaVehiculo = conductor.getPlacaVehiculoAsignado();

            String fechaOcime = Long.toString(new Date().getTime() / 1000);
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            String versionName = "0";
            try {
                versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            JSONObject admErrores = new JSONObject();
            try {
                admErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                admErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, mensajeError);
                admErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaOcime);
                admErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, envioMacroJson);
                admErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionName);
                admErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                admErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                Utilidades.addAdministradorError(placaVehiculo, idConductor, admErrores, getContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builder.setTitle("NOVEDAD EN EL ENVIÓ");
                builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));

                builder.setMessage("La información se renviará automaticamente cuando tenga conexión a internet");
                //Boton OK
                builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                //Crear y mostrar el dialogo
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e)
        {

        }

    }

    /**
     * Confirms a successful macro send. The button has no action, so the dialog only informs.
     */
    public void lanzarDialogoRegistroExitoso() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("INFORMACIÓN REGISTRADA");
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.check));

        builder.setMessage("La información se registro exitosamente");
        //Boton OK
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //Crear y mostrar el dialogo
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Chooses and shows the delivery. With more than one delivery, the list and search box are
     * visible; a non-empty stored delivery JSON is reused, otherwise obtenerSiguienteEntrega picks
     * one and it is stored. With exactly one delivery, that delivery is used and stored, and the
     * list, counter and search box are hidden. Callers reach this only with a non-empty list.
     */
    private void cargarDatosVista() {
        Utilidades utilidades = new Utilidades();
        // The progress dialog is closed after the try block, so it is released even when loading
        // throws.
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
        try {


            //Cargar ultima entrega realizada o asignar una por orden

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());


            Entrega entregaInicial;
            if (listEntrega.size() > 1) {
                recyclerView.setVisibility(View.VISIBLE);
                editTextBuscadorEntregas.setVisibility(View.VISIBLE);

                String entregaJson = classSharedPreferences.getEntregaJson();
                // null and "" lead to the same result: no delivery chosen yet, so one is picked by
                // order and saved for later reloads.
                if(entregaJson == null){
                    entregaInicial = obtenerSiguienteEntrega();
                    String remesaJson = entregaInicial.jsonEntrega().toString();
                    classSharedPreferences.setEntregaJson(remesaJson);
                }else if (entregaJson.equals("")){
                    entregaInicial = obtenerSiguienteEntrega();
                    String remesaJson = entregaInicial.jsonEntrega().toString();
                    classSharedPreferences.setEntregaJson(remesaJson);
                }else{
                    Gson gson = new Gson();
                    entregaInicial = gson.fromJson(entregaJson, Entrega.class);
                }


            } else {
                // A single delivery overwrites any stored delivery JSON, so it is chosen
                // regardless of what a previous run saved.
                entregaInicial = listEntrega.get(0);
                String remesaJson = entregaInicial.jsonEntrega().toString();
                classSharedPreferences.setEntregaJson(remesaJson);
                recyclerView.setVisibility(View.GONE);
                textViewNumeroPendientes.setVisibility(View.GONE);
                textViewTexPendientes.setVisibility(View.GONE);
                editTextBuscadorEntregas.setVisibility(View.GONE);
            }


            mostarEntrega(entregaInicial);
        } catch (Exception e) {
            e.printStackTrace();
        }

        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
    }

    /**
     * Sets entregaActiva, fills the four text views, and splits the assignment's macros by estado
     * into the sequence list and the extra list. It then builds the extra menu if needed and
     * resolves the current step.
     */
    private void mostarEntrega(Entrega entregaInicial) {
        entregaActiva = entregaInicial;
        //Cargar datos entrega
        textViewRemesaProceso.setText(entregaInicial.getNumero());
        textViewDireccionProceso.setText(entregaInicial.getDireccion());
        textViewFechaProceso.setText(entregaInicial.getFechaCita());
        textViewEmpresaProceso.setText(entregaInicial.getCliente());

        try {
            listadoMacros = asignacionActiva.getListadoMacros();
            listadoMacros = new ArrayList<>();
            // Both lists are created fresh on every call, so switching to another delivery never
            // appends to the previous split.
            listadoMacrosAdicionales = new ArrayList<>();
            // Example: estados 1, 2, 1, 3 give two sequence macros and one extra. The entry with
            // estado 3 is placed in neither list.
            for (RelacionMacroCirculoBO items : asignacionActiva.getListadoMacros()) {
                if (items.estado == 2) {
                    listadoMacrosAdicionales.add(items);
                }
                if (items.estado == 1) {
                    listadoMacros.add(items);
                }
            }
            // The circular menu is built only when at least one extra macro exists. With none,
            // this call attaches no menu.
            if (listadoMacrosAdicionales.size() > 0) {
                macrosAdicionales();

            }


            // Must run after listadoMacros is filled, because the initial state comes from the
            // entries with orden 1 and 2.
            cargarMacroSiguiente();

            int macrosOperacionales = listadoMacros.size();
            int macrosAdicionales = listadoMacrosAdicionales.size();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Resolves the execution state. With no stored state (null or ""), it takes the ids at orden 1
     * and 2, stores a new EjecucionMacrosBO with anterior 0, and otherwise restores the stored
     * one. A next id of 0 ends the delivery. Otherwise both macros are loaded, and the button
     * shows the next macro's icon and name. Example: orden 1 is id 5 and orden 2 is id 8, giving
     * current 5 and next 8.
     */
    private void cargarMacroSiguiente() {

        int macroActual;
        int macroSiguiente;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        String relacionMacroJson = classSharedPreferences.getRelacionMacroJson();

        if (relacionMacroJson == null) {
            macroActual = 0;
            macroSiguiente = 0;
            // If several entries share orden 1 or 2, the loop keeps the last one it meets. A
            // missing orden 2 leaves macroSiguiente at 0, which ends the delivery immediately
            // below.
            for (RelacionMacroCirculoBO items : listadoMacros) {
                if (items.getOrden() == 1) {
                    macroActual = items.getIdMacro();
                }
                if (items.getOrden() == 2) {
                    macroSiguiente = items.getIdMacro();
                }
            }



            ejecucionMacrosBOActiva = new EjecucionMacrosBO();
            // The id is fixed at 1. The circle-relation field receives the assignment's
            // getIdCirculoServicio, and the state is saved as JSON so a recreated screen resumes
            // at this step.
            ejecucionMacrosBOActiva.setId(1);
            ejecucionMacrosBOActiva.setIdRemesa(entregaActiva.getIdHomRemesa());
            ejecucionMacrosBOActiva.setIdRelacionMacroCirculo(asignacionActiva.getIdCirculoServicio());
            ejecucionMacrosBOActiva.setMacroActual(macroActual);
            ejecucionMacrosBOActiva.setMacroAnterior(0);
            ejecucionMacrosBOActiva.setMacroSiguiente(macroSiguiente);

            JSONObject ejecucionMasrovObject = ejecucionMacrosBOActiva.jsonObjectEjecucionMacros();
            String ejecucionJsonString = ejecucionMasrovObject.toString();


            classSharedPreferences.setRelacionMacroJson(ejecucionJsonString);


        } else if (relacionMacroJson.equals("")) {
            macroActual = 0;
            macroSiguiente = 0;
            for (RelacionMacroCirculoBO items : listadoMacros) {
                if (items.getOrden() == 1) {
                    macroActual = items.getIdMacro();
                }
                if (items.getOrden() == 2) {
                    macroSiguiente = items.getIdMacro();
                }
            }



            ejecucionMacrosBOActiva = new EjecucionMacrosBO();
            ejecucionMacrosBOActiva.setId(1);
            ejecucionMacrosBOActiva.setIdRemesa(entregaActiva.getIdHomRemesa());
            ejecucionMacrosBOActiva.setIdRelacionMacroCirculo(asignacionActiva.getIdCirculoServicio());
            ejecucionMacrosBOActiva.setMacroActual(macroActual);
            ejecucionMacrosBOActiva.setMacroAnterior(0);
            ejecucionMacrosBOActiva.setMacroSiguiente(macroSiguiente);

            JSONObject ejecucionMasrovObject = ejecucionMacrosBOActiva.jsonObjectEjecucionMacros();
            String ejecucionJsonString = ejecucionMasrovObject.toString();


            classSharedPreferences.setRelacionMacroJson(ejecucionJsonString);

        } else {
            // Restores the step reached earlier. enviarMacro writes this JSON after each tap, so
            // the ids here already reflect the last macro sent.
            Gson gsonEjecucion = new Gson();
            ejecucionMacrosBOActiva = gsonEjecucion.fromJson(relacionMacroJson, EjecucionMacrosBO.class);

            macroActual = ejecucionMacrosBOActiva.getMacroActual();
            macroSiguiente = ejecucionMacrosBOActiva.getMacroSiguiente();
        }


        // A next id of 0 means no sequence macro follows, so the delivery is closed locally and on
        // the server instead of loading icons.
        if (macroSiguiente == 0) {
            lanzarDialogoFinRemesa();
        } else {
            MacroBusiness macroBusiness = new MacroBusiness(getContext());
            // Both fields are cleared before the lookups, so a failed lookup cannot leave the
            // previous delivery's macros in place.
            this.macroActual = null;
            this.macroSiguiente = null;
            try {
                this.macroActual = macroBusiness.consultarMacroXid(macroActual);
                this.macroSiguiente = macroBusiness.consultarMacroXid(macroSiguiente);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utilidades utilidades = new Utilidades();
            utilidades.busquedaIconoMacro(this.macroActual.idWeb, getContext());
            // The button shows the next macro, not the current one, because a tap sends
            // ejecucionMacrosBOActiva.getMacroSiguiente through enviarMacroServidor.
            Drawable draw = utilidades.busquedaIconoMacro(this.macroSiguiente.idWeb, getContext());


            floatingMacroActual.setImageDrawable(draw);

            textViewNextMacro.setText(this.macroSiguiente.getNombre());
        }
    }

    /**
     * Increments the stored counter and looks for a pending delivery (estadoLocal 0) with that
     * orden. If none matches, it takes the last pending delivery in list order. The incremented
     * counter is saved either way, and the result is null when nothing is pending. Example:
     * counter 0, orden 1 done, orden 3 and 4 pending. Orden 1 fails, the fallback returns orden 4,
     * and counter 1 is saved.
     */
    private Entrega obtenerSiguienteEntrega() {
        Entrega remesaContinuar = null;


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        int orden = classSharedPreferences.getOrdenEntrega();
        orden++;
        for (Entrega remesa : listEntrega) {
            if (remesa.getOrden() == orden && remesa.getEstadoLocal() == 0) {
                remesaContinuar = remesa;
            }
        }
        if (remesaContinuar == null) {
            for (Entrega remesa : listEntrega) {
                if (remesa.getEstadoLocal() == 0) {
                    remesaContinuar = remesa;
                }
            }
        }


        classSharedPreferences.setOrdenEntrega(orden);


        return remesaContinuar;
    }

    /**
     * Builds the circular menu on floatingActionMacrosAdicionales with one sub-button per extra
     * macro, for one to six entries. Any other count matches no case, so no menu is built in that
     * call. More than three entries use the smaller size and margin resources, and up to three use
     * the standard ones.
     */
    public void macrosAdicionales() {
        int random = listadoMacrosAdicionales.size();
        int itemSize;
        int itemMargin;

        FloatingActionButton floatingActionButton = floatingActionMacrosAdicionales;


        new SubActionButton.Builder(getActivity()).setTheme(0);

        if (random > 3) {
            itemSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
            itemMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
        } else if (random > 5) {
            itemSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
            itemMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
        } else {
            itemSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
            itemMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
        }


        // One builder is shared by every sub-button. Each call to setContentView followed by build
        // produces a separate button, so views must be set one at a time, as in the chains below.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());
        itemBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));


        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        itemParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        itemBuilder.setLayoutParams(itemParams);

        // Each sub-button is an itemSize square. For example, four extras use the _minimo size
        // resource.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);

        itemBuilder.setLayoutParams(layoutParams);


        // Six image views are created up front, and only the first N, where N is the number of
        // extras, get an icon and a listener.
        final ImageView vistaMacro1 = new ImageView(getContext());
        ImageView vistaMacro2 = new ImageView(getContext());
        ImageView vistaMacro3 = new ImageView(getContext());
        ImageView vistaMacro4 = new ImageView(getContext());
        ImageView vistaMacro5 = new ImageView(getContext());
        ImageView vistaMacro6 = new ImageView(getContext());


        ImageView icon = new ImageView(getContext());// Create an icon


        icon.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));
        // The main button shows the same road icon whenever a menu is built, regardless of how
        // many extras there are.
        floatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

        Drawable draw11;
        Drawable draw1;
        Drawable draw2;
        Drawable draw3;
        Drawable draw4;
        Drawable draw5;

        MacroBusiness macroBusiness = new MacroBusiness(getContext());
        Utilidades utilidades = new Utilidades();

        try {
            MacroBO macro1 = null;
            MacroBO macro2 = null;
            MacroBO macro3 = null;
            MacroBO macro4 = null;
            MacroBO macro5 = null;
            MacroBO macro6 = null;

            // Each case loads the MacroBO and icon for every index, copies them into final locals
            // so the anonymous listeners can capture them, and attaches the menu. The four-item
            // menu starts at 145 degrees and the others at 90.
            switch (random) {
                case 1:
                    //Una macro adicional
                    macro1 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(0).idMacro);

                    draw11 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(0).idMacro, getContext());
                    vistaMacro1.setImageDrawable(draw11);
                    final MacroBO macroF11 = macro1;
                    final Drawable draw11Final = draw11;

                    rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro1).build())
                            .setStartAngle(90)
                            .attachTo(floatingActionButton)
                            .build();

                    vistaMacro1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            // The menu is closed with animation first. The macro's idWeb is passed
                            // as the id, so lanzarDialogoMacroAdicional dispatches on idWeb while
                            // the icon here was looked up by idMacro.
                            lanzarDialogoMacroAdicional(macroF11.nombre, "¿Desea enviar la información?", draw11Final, macroF11.idWeb, macroF11.getDescripcion());
                        }
                    });

                    break;
                case 2:
                    //Dos macros adicionales
                    macro1 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(0).idMacro);
                    draw1 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(0).idMacro, getContext());
                    macro2 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(1).idMacro);
                    draw2 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(1).idMacro, getContext());

                    vistaMacro1.setImageDrawable(draw1);
                    vistaMacro2.setImageDrawable(draw2);

                    final MacroBO macroF1 = macro1;
                    final MacroBO macroF2 = macro2;
                    final Drawable draw1Final = draw1;
                    final Drawable draw2Final = draw2;


                    rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro1).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro2).build())
                            .setStartAngle(90)
                            .attachTo(floatingActionButton)
                            .build();


                    vistaMacro1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF1.nombre, "¿Desea enviar la información?", draw1Final, macroF1.idWeb, macroF1.getDescripcion());
                        }
                    });

                    vistaMacro2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF2.nombre, "¿Desea enviar la información?", draw2Final, macroF2.idWeb, macroF2.getDescripcion());
                        }
                    });
                    break;
                case 3:
                    //Tres macros adicionales
                    macro1 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(0).idMacro);
                    draw1 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(0).idMacro, getContext());
                    macro2 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(1).idMacro);
                    draw2 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(1).idMacro, getContext());
                    macro3 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(2).idMacro);
                    draw3 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(2).idMacro, getContext());

                    vistaMacro1.setImageDrawable(draw1);
                    vistaMacro2.setImageDrawable(draw2);
                    vistaMacro3.setImageDrawable(draw3);

                    final MacroBO macroF3 = macro1;
                    final MacroBO macroF4 = macro2;
                    final MacroBO macroF5 = macro3;

                    final Drawable draw1Final2 = draw1;
                    final Drawable draw2Final2 = draw2;
                    final Drawable draw3Final2 = draw3;


                    rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro1).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro2).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro3).build())
                            .setStartAngle(90)
                            .attachTo(floatingActionButton)
                            .build();


                    vistaMacro1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF3.nombre, "¿Desea enviar la información?", draw1Final2, macroF3.idWeb, macroF3.getDescripcion());
                        }
                    });

                    vistaMacro2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF4.nombre, "¿Desea enviar la información?", draw2Final2, macroF4.idWeb, macroF4.getDescripcion());
                        }
                    });

                    vistaMacro3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF5.nombre, "¿Desea enviar la información?", draw3Final2, macroF5.idWeb, macroF5.getDescripcion());
                        }
                    });
                    break;
                case 4:
                    //Cuatro macros adicionales
                    macro1 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(0).idMacro);
                    draw1 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(0).idMacro, getContext());
                    macro2 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(1).idMacro);
                    draw2 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(1).idMacro, getContext());
                    macro3 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(2).idMacro);
                    draw3 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(2).idMacro, getContext());
                    macro4 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(3).idMacro);
                    draw4 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(3).idMacro, getContext());

                    vistaMacro1.setImageDrawable(draw1);
                    vistaMacro2.setImageDrawable(draw2);
                    vistaMacro3.setImageDrawable(draw3);
                    vistaMacro4.setImageDrawable(draw4);

                    final MacroBO macroF6 = macro1;
                    final MacroBO macroF7 = macro2;
                    final MacroBO macroF8 = macro3;
                    final MacroBO macroF9 = macro4;

                    final Drawable draw1Final3 = draw1;
                    final Drawable draw2Final3 = draw2;
                    final Drawable draw3Final3 = draw3;
                    final Drawable draw4Final3 = draw4;

                    rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro1).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro2).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro3).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro4).build())
                            .setStartAngle(145)
                            .attachTo(floatingActionButton)
                            .build();


                    vistaMacro1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF6.nombre, "¿Desea enviar la información?", draw1Final3, macroF6.idWeb, macroF6.getDescripcion());
                        }
                    });

                    vistaMacro2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF7.nombre, "¿Desea enviar la información?", draw2Final3, macroF7.idWeb, macroF7.getDescripcion());
                        }
                    });

                    vistaMacro3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF8.nombre, "¿Desea enviar la información?", draw3Final3, macroF8.idWeb, macroF8.getDescripcion());
                        }
                    });

                    vistaMacro4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {

                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF9.nombre, "¿Desea enviar la información?", draw4Final3, macroF9.idWeb, macroF9.getDescripcion());
                        }
                    });
                    break;
                case 5:
                    //Cinco macros adicionales
                    macro1 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(0).idMacro);
                    draw1 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(0).idMacro, getContext());
                    macro2 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(1).idMacro);
                    draw2 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(1).idMacro, getContext());
                    macro3 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(2).idMacro);
                    draw3 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(2).idMacro, getContext());
                    macro4 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(3).idMacro);
                    draw4 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(3).idMacro, getContext());
                    macro5 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(4).idMacro);
                    draw5 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(4).idMacro, getContext());
                    final MacroBO macroF11Cinco = macro5;

                    vistaMacro1.setImageDrawable(draw1);
                    vistaMacro2.setImageDrawable(draw2);
                    vistaMacro3.setImageDrawable(draw3);
                    vistaMacro4.setImageDrawable(draw4);
                    vistaMacro5.setImageDrawable(draw5);

                    final MacroBO macroF12 = macro1;
                    final MacroBO macroF13 = macro2;
                    final MacroBO macroF14 = macro3;
                    final MacroBO macroF15 = macro4;

                    final Drawable draw1Final4 = draw1;
                    final Drawable draw2Final4 = draw2;
                    final Drawable draw3Final4 = draw3;
                    final Drawable draw4Final4 = draw4;
                    final Drawable draw5Final4 = draw5;


                    rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro1).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro2).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro3).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro4).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro5).build())
                            .setStartAngle(90)
                            .attachTo(floatingActionButton)
                            .build();


                    vistaMacro1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF12.nombre, "¿Desea enviar la información?", draw1Final4, macroF12.idWeb, macroF12.getDescripcion());
                        }
                    });

                    vistaMacro2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF13.nombre, "¿Desea enviar la información?", draw2Final4, macroF13.idWeb, macroF13.getDescripcion());
                        }
                    });

                    vistaMacro3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF14.nombre, "¿Desea enviar la información?", draw3Final4, macroF14.idWeb, macroF14.getDescripcion());
                        }
                    });

                    vistaMacro4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF15.nombre, "¿Desea enviar la información?", draw4Final4, macroF15.idWeb, macroF15.getDescripcion());
                        }
                    });

                    vistaMacro5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {

                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF11Cinco.nombre, "¿Desea enviar la información?", draw5Final4, macroF11Cinco.idWeb, macroF11Cinco.getDescripcion());
                        }
                    });
                    break;
                case 6:
                    // draw11 holds the first icon and draw1 to draw5 hold the second to sixth, so
                    // each view and listener still pairs with the macro at the same index.
                    macro1 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(0).idMacro);
                    draw11 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(0).idMacro, getContext());
                    macro2 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(1).idMacro);
                    draw1 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(1).idMacro, getContext());
                    macro3 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(2).idMacro);
                    draw2 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(2).idMacro, getContext());
                    macro4 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(3).idMacro);
                    draw3 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(3).idMacro, getContext());
                    macro5 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(4).idMacro);
                    draw4 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(4).idMacro, getContext());
                    macro6 = macroBusiness.consultarMacroXid(listadoMacrosAdicionales.get(5).idMacro);
                    draw5 = utilidades.busquedaIconoMacro(listadoMacrosAdicionales.get(5).idMacro, getContext());

                    final MacroBO macroF11Seis = macro5;
                    final MacroBO macroF11Seis2 = macro6;

                    vistaMacro1.setImageDrawable(draw11);
                    vistaMacro2.setImageDrawable(draw1);
                    vistaMacro3.setImageDrawable(draw2);
                    vistaMacro4.setImageDrawable(draw3);
                    vistaMacro5.setImageDrawable(draw4);
                    vistaMacro6.setImageDrawable(draw5);

                    final MacroBO macroF12Seis = macro1;
                    final MacroBO macroF13Seis = macro2;
                    final MacroBO macroF14Seis = macro3;
                    final MacroBO macroF15Seis = macro4;

                    final Drawable draw1Final4Seis = draw11;
                    final Drawable draw2Final4Seis = draw1;
                    final Drawable draw3Final4Seis = draw2;
                    final Drawable draw4Final4Seis = draw3;
                    final Drawable draw5Final4Seis = draw4;
                    final Drawable draw6Final4Seis = draw5;


                    rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro1).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro2).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro3).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro4).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro5).build())
                            .addSubActionView(itemBuilder.setContentView(vistaMacro6).build())
                            .setStartAngle(90)
                            .attachTo(floatingActionButton)
                            .build();


                    vistaMacro1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF12Seis.nombre, "¿Desea enviar la información?", draw1Final4Seis, macroF12Seis.idWeb, macroF12Seis.getDescripcion());
                        }
                    });

                    vistaMacro2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF13Seis.nombre, "¿Desea enviar la información?", draw2Final4Seis, macroF13Seis.idWeb, macroF13Seis.getDescripcion());
                        }
                    });

                    vistaMacro3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF14Seis.nombre, "¿Desea enviar la información?", draw3Final4Seis, macroF14Seis.idWeb, macroF14Seis.getDescripcion());
                        }
                    });

                    vistaMacro4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {
                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF15Seis.nombre, "¿Desea enviar la información?", draw4Final4Seis, macroF15Seis.idWeb, macroF15Seis.getDescripcion());
                        }
                    });
                    vistaMacro5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {

                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF11Seis.nombre, "¿Desea enviar la información?", draw5Final4Seis, macroF11Seis.idWeb, macroF11Seis.getDescripcion());
                        }
                    });
                    vistaMacro6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vista) {

                            rightLowerMenu.close(true);
                            lanzarDialogoMacroAdicional(macroF11Seis2.nombre, "¿Desea enviar la información?", draw6Final4Seis, macroF11Seis2.idWeb, macroF11Seis2.getDescripcion());
                        }
                    });

                    break;
            }


        } catch (Exception e) {

        }


    }

    /**
     * Shows a yes/no confirmation with the caller's title, message and icon. The macro name for
     * the next screen is looked up by idMacroActual, with a fixed fallback name. On "Si", ids 11,
     * 15 and 16 queue the event and open macro 24. Id 36 clears the macro state and opens itself,
     * and any other id opens itself. In every branch the activity finishes, and "No" does nothing.
     */
    public void lanzarDialogoMacroAdicional(String titulo, String mensaje, Drawable icon, int idMacroActual, String descripcion) {

        String nombreMacro;
        //Traer nombre de macro
        MacroBusiness macroBusiness = new MacroBusiness(getActivity());
        try {
            MacroBO macroBO = macroBusiness.consultarMacroXid(idMacroActual);
            nombreMacro = macroBO.getNombre();
        } catch (Exception e) {
            e.printStackTrace();
            nombreMacro = "LogiVIM";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(icon);
        // A separate local is needed because nombreMacro is assigned in two branches, so it is not
        // effectively final and cannot be captured by the listener.
        String finalNombreMacro = nombreMacro;
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

                ConductorBO conductor = classSharedPreferences.getConductor();

                long idOperadorBd = conductor.getIdBaseDatos();
                String placaVehiculo = conductor.getPlacaVehiculoAsignado();

                String fechaOcime = Long.toString((new Date()).getTime() / 1000);

                double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());


                String versionName = "0";
                try {
                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();

                }


                MacrosEntrega macrosEntrega;
                JSONObject macroJson;
                JSONObject admErrores;
                ClassSharedPreferences classSharedPreferences1;
                // Las macros 11, 15 y 16 registran la novedad y abren la macro de retomar viaje (24)
                switch (idMacroActual) {
                    case 16:
                        macrosEntrega = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idOperadorBd, placaVehiculo, 16, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitud, longitud, "", versionName, "", "", fechaOcime, idDispositivoAndroid, manufacturer, modelo);
                        macroJson = macrosEntrega.jsonMacroEntrega();


                        // The event is filed as a type 1 entry in the error queue, with the macro
                        // payload under the data key, instead of being posted directly through
                        // ComunicacionVolley.
                        admErrores = new JSONObject();
                        try {
                            admErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            admErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            admErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaOcime);
                            admErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, macroJson);
                            admErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionName);
                            admErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                            admErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                            Utilidades.addAdministradorError(placaVehiculo, idOperadorBd, admErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        classSharedPreferences1 = new ClassSharedPreferences(getContext());
                        classSharedPreferences1.setIdMacroMultifuncional(24);
                        classSharedPreferences1.setTituloMacroMultifuncional("Retomar viaje");

                        // The id of the macro that triggered the flow is stored under the
                        // photographic-macro key next to the multifunction macro 24 settings.
                        classSharedPreferences1.setIdMacroFotografica(16);

                        Intent intentRetornarViaje = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetornarViaje);
                        // The hosting activity finishes after starting the next screen. When the
                        // driver returns, configurarVistas reloads everything from shared
                        // preferences.
                        activity.finish();
                        break;
                    case 15:
                        macrosEntrega = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idOperadorBd, placaVehiculo, 15, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitud, longitud, "", versionName, "", "", fechaOcime, idDispositivoAndroid, manufacturer, modelo);
                        macroJson = macrosEntrega.jsonMacroEntrega();

                        admErrores = new JSONObject();
                        try {
                            admErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            admErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            admErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaOcime);
                            admErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, macroJson);
                            admErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionName);
                            admErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                            admErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                            Utilidades.addAdministradorError(placaVehiculo, idOperadorBd, admErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        classSharedPreferences1 = new ClassSharedPreferences(getContext());
                        classSharedPreferences1.setIdMacroMultifuncional(24);
                        classSharedPreferences1.setTituloMacroMultifuncional("Retomar viaje");

                        classSharedPreferences1.setIdMacroFotografica(15);

                        Intent intentRetornarViaje2 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetornarViaje2);
                        activity.finish();
                        break;
                    case 11:
                        macrosEntrega = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idOperadorBd, placaVehiculo, 11, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitud, longitud, "", versionName, "", "", fechaOcime, idDispositivoAndroid, manufacturer, modelo);
                        macroJson = macrosEntrega.jsonMacroEntrega();

                        admErrores = new JSONObject();
                        try {
                            admErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            admErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            admErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaOcime);
                            admErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, macroJson);
                            admErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionName);
                            admErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                            admErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);

                            Utilidades.addAdministradorError(placaVehiculo, idOperadorBd, admErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        classSharedPreferences1 = new ClassSharedPreferences(getContext());
                        classSharedPreferences1.setIdMacroMultifuncional(24);
                        classSharedPreferences1.setTituloMacroMultifuncional("Retomar viaje");

                        classSharedPreferences1.setIdMacroFotografica(11);

                        Intent intentRetornarViaje3 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetornarViaje3);
                        activity.finish();
                        break;
                    default:
                        // Clearing the macro JSON makes cargarMacroSiguiente restart from orders 1
                        // and 2 the next time this delivery is shown.
                        if (idMacroActual == 36) {
                            classSharedPreferences.setRelacionMacroJson("");
                            classSharedPreferences1 = new ClassSharedPreferences(getContext());
                            classSharedPreferences1.setIdMacroMultifuncional(idMacroActual);
                            classSharedPreferences1.setTituloMacroMultifuncional(finalNombreMacro);
                            Intent intent = new Intent(activity, MacroMultifuncionalActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // Other ids keep the current macro state, so the sequence resumes at
                            // the same step after the macro screen closes.
                            classSharedPreferences1 = new ClassSharedPreferences(getContext());
                            classSharedPreferences1.setIdMacroMultifuncional(idMacroActual);
                            classSharedPreferences1.setTituloMacroMultifuncional(finalNombreMacro);
                            Intent intent = new Intent(activity, MacroMultifuncionalActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }


                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    /**
     * Binds the views and wires the current-macro, macro 26 and macro 36 buttons. Icons and
     * descriptions for the latter two are taken from the local macro data. It then shows the
     * inactive layout by default and loads the stored assignment. The receiver's
     * BROADCAST_SELECCIONAR_ASIGNACION branch repeats that last part.
     */
    private void configurarVistas(View vista) {
        textViewNumeroPendientes = vista.findViewById(R.id.textViewNumeroPendientes);
        textViewTexPendientes = vista.findViewById(R.id.textViewTexPendientes);
        editTextBuscadorEntregas = vista.findViewById(R.id.editTextBuscadorEntregas);
        textViewRemesaProceso = (TextView) vista.findViewById(R.id.textViewRemesaProceso);
        textViewDireccionProceso = (TextView) vista.findViewById(R.id.textViewDireccionProceso);
        textViewFechaProceso = (TextView) vista.findViewById(R.id.textViewFechaProceso);
        textViewEmpresaProceso = (TextView) vista.findViewById(R.id.textViewEmpresaProceso);
        textViewEstadoLogistico = (TextView) vista.findViewById(R.id.textViewEstadoLogistico);
        textViewNextMacro = (TextView) vista.findViewById(R.id.textViewNextMacro);
        // The extra-macro menu later attaches to the view with id floatingNovedadRuta.
        floatingActionMacrosAdicionales = (FloatingActionButton) vista.findViewById(R.id.floatingNovedadRuta);
        floatingMacroActual = (FloatingActionButton) vista.findViewById(R.id.floatingMacroActual);
        // Tapping the current-macro button sends the step awaiting the driver and advances the
        // stored sequence.
        floatingMacroActual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarMacro();
            }
        });
        floatingVaradas = (FloatingActionButton) vista.findViewById(R.id.floatingVaradas);

        try {
            Utilidades utilidades = new Utilidades();
            JSONObject idIcono = utilidades.busquedaIconoJsonMacro(26, getContext());

            int idDrawable = idIcono.getInt("id");
            // The resource id from the "id" key is applied only when positive. Otherwise the
            // button keeps the icon it was inflated with.
            if(idDrawable > 0){
                floatingVaradas.setImageResource(idDrawable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        MacroBusiness macroBusiness = new MacroBusiness(getContext());
        try{
            MacroBO macroVarada = macroBusiness.consultarMacroXid(26);
            TextView textViewVarada = vista.findViewById(R.id.textViewVarada_UM);
            textViewVarada.setText(macroVarada.getDescripcion());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Macro 26 is looked up again when the button is tapped, and its idWeb, name and icon feed
        // the same confirmation dialog used by the extra menu.
        floatingVaradas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MacroBusiness macroBusiness2 = new MacroBusiness(getContext());
                MacroBO macroVarada2 = null;

                try {
                    macroVarada2 = macroBusiness2.consultarMacroXid(26);
                } catch(Exception e){
                    e.printStackTrace();
                }

                Utilidades utilidades = new Utilidades();
                Drawable drawable11 = utilidades.busquedaIconoMacro(26, getContext());

                lanzarDialogoMacroAdicional(macroVarada2.getNombre(), "¿Desea enviar la información?", drawable11, macroVarada2.idWeb, macroVarada2.getDescripcion());
            }
        });

        fragmentConstraintProcesoActiva_UM = (ConstraintLayout) vista.findViewById(R.id.fragmentConstraintProcesoActiva_UM);
        fragmentConstraintProcesoInactiva_UM = (ConstraintLayout) vista.findViewById(R.id.fragmentConstraintProcesoInactiva_UM);
        // The inactive layout stays visible until inicializarLista runs with a non-empty delivery
        // list.
        fragmentConstraintProcesoActiva_UM.setVisibility(View.GONE);
        fragmentConstraintProcesoInactiva_UM.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) vista.findViewById(R.id.recyclerListaEntregasFproceso);

        // A tap on a delivery other than the active one asks for confirmation, and a tap on the
        // active delivery does nothing. entregaActiva is already set when the adapter exists,
        // because inicializarLista loads the view before creating the adapter.
        callbackEntregaUM = new CallbackEntregaUM() {
            @Override
            public void entregaSeleccionada(Entrega entrega, int posicion) {
                //cambiar valores de proceso por el array de entregas seleccionada
                if(entrega.getIdHomRemesa() != entregaActiva.getIdHomRemesa()){
                    lanzarDialogoConfirmacionAsignacion(entrega);
                }
            }
        };

        //NOVEDAD
        FloatingActionButton floatingActionButton = (FloatingActionButton) vista.findViewById(R.id.floatingNovedadEntrega);
        // Same icon and description setup as for macro 26, applied to the novelty button and macro
        // 36.
        try {
            Utilidades utilidades = new Utilidades();
            JSONObject idIcono = utilidades.busquedaIconoJsonMacro(36, getContext());

            int idDrawable = idIcono.getInt("id");
            if(idDrawable > 0){
                floatingActionButton.setImageResource(idDrawable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            MacroBO macroVarada = macroBusiness.consultarMacroXid(36);
            TextView textViewVarada = vista.findViewById(R.id.textViewNovedadCliente_UM);
            textViewVarada.setText(macroVarada.getDescripcion());
        }catch (Exception e){
            e.printStackTrace();
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MacroBusiness macroBusiness2 = new MacroBusiness(getContext());
                MacroBO macroVarada2 = null;

                try {
                    macroVarada2 = macroBusiness2.consultarMacroXid(36);
                } catch(Exception e){
                    e.printStackTrace();
                }

                Utilidades utilidades = new Utilidades();
                Drawable drawable11 = utilidades.busquedaIconoMacro(36, getContext());

                lanzarDialogoMacroAdicional(macroVarada2.getNombre(), "¿Desea enviar la información?", drawable11, macroVarada2.idWeb, macroVarada2.getDescripcion());
            }
        });

        //Listado de asignaciones activas
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
        // Reads the assignment JSON stored by another screen. If it is missing or empty, parsing
        // yields no assignment, the catch prints the error, and the inactive layout stays.
        String asignacionJson = classSharedPreferences.getAsignacionJson();
        try {
            Gson gsonAsignacion = new Gson();
            asignacionActiva = gsonAsignacion.fromJson(asignacionJson, Asignaciones.class);
            //Taer y llenar listado de entregas activas
            listEntrega = asignacionActiva.getEntregas();
            // With deliveries the screen loads, and with an empty list the active layout is shown
            // without data.
            if (listEntrega.size() > 0) {
                inicializarLista();
            } else {
                fragmentConstraintProcesoActiva_UM.setVisibility(View.VISIBLE);
                fragmentConstraintProcesoInactiva_UM.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks Utilidades to upload the queued error records. The reply returns as
     * BROADCAST_ADMIN_ERRORES_LOGIVIM and is handled in the receiver.
     */
    private void enviarServerAdminitradorError(){
        Utilidades.sendServerAdministradorError("BROADCAST_ADMIN_ERRORES_LOGIVIM", getContext());
    }

    /**
     * Offers three choices. "Iniciar nueva" stores the selected delivery, clears the macro state
     * and shows it from the first macro. The novelty button stores the selected delivery, clears
     * the macro state, opens macro 36 and finishes the activity. "Cancelar" leaves everything
     * unchanged.
     */
    public void lanzarDialogoConfirmacionAsignacion(Entrega entrega) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("ALERTA");
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setMessage("Tiene una entrega en curso.\n¿Está seguro de iniciar una nueva?");
        //Boton OK
        builder.setPositiveButton("Iniciar nueva", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.setEntregaJson(entrega.jsonEntrega().toString());
                classSharedPreferences.setRelacionMacroJson("");
                mostarEntrega(entrega);
            }
        });

        builder.setNegativeButton("Tuve una novedad en la actual", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Traer nombre de macro

                MacroBusiness macroBusiness = new MacroBusiness(getActivity());
                String nombreMacro;
                try {
                    MacroBO macroBO = macroBusiness.consultarMacroXid(36);
                    nombreMacro = macroBO.getNombre();
                } catch (Exception e) {
                    e.printStackTrace();
                    nombreMacro = "LogiVIM";
                }

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.setEntregaJson(entrega.jsonEntrega().toString());
                classSharedPreferences.setRelacionMacroJson("");


                ClassSharedPreferences classSharedPreferencesMacro = new ClassSharedPreferences(getContext());
                classSharedPreferencesMacro.setIdMacroMultifuncional(36);
                classSharedPreferencesMacro.setTituloMacroMultifuncional(nombreMacro);
                Intent inicio = new Intent(activity, MacroMultifuncionalActivity.class);
                activity.startActivity(inicio);
                activity.finish();
            }
        });
        builder.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        //Crear y mostrar el dialogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads the chosen delivery before the adapter is created, because the adapter's callback
     * compares against entregaActiva. The list scrolls horizontally over listEntrega, and the
     * active layout replaces the inactive one.
     */
    private void inicializarLista() {
        cargarDatosVista();
        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        adaptadorEntrega = new AdaptadorEntregaProceso(listEntrega, callbackEntregaUM, getContext());
        recyclerView.setAdapter(adaptadorEntrega);
        recyclerView.setLayoutManager(linearLayoutManagerHorizontal);
        fragmentConstraintProcesoActiva_UM.setVisibility(View.VISIBLE);
        fragmentConstraintProcesoInactiva_UM.setVisibility(View.GONE);
    }

    /**
     * A next macro numbered 23 opens NovedadEntregaUMActivity without sending or advancing.
     * Otherwise the pending macro is sent, becomes current, and the id at its orden plus one
     * becomes next. Example: orders 1, 2, 3 hold ids 5, 8, 9 and the state is 5 to 8. A tap sends
     * 8 and stores 8 to 9. The next tap sends 9, finds no orden 4, and closes the delivery.
     */
    private void enviarMacro() {

        int idSiguienteMacro = 0;
        if(macroSiguiente.getNumero() == 23){
            Intent intent = new Intent(activity, NovedadEntregaUMActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }else{
            //Guardar acontecimiento
            enviarMacroServidor();
            // The loop stops at the first entry whose id matches the macro being sent. If none
            // matches, ordenActual stays 0, and the next id becomes whichever entry has orden 0,
            // or 0 if there is none.
            int ordenActual = 0;
            for(RelacionMacroCirculoBO item:listadoMacros){
                if(item.getIdMacro() == ejecucionMacrosBOActiva.getMacroSiguiente()){
                    ordenActual = item.getOrden() + 1;
                    break;
                }
            }

            int idMacroActual = ejecucionMacrosBOActiva.getMacroSiguiente();

            int idMacroAnterior = ejecucionMacrosBOActiva.getMacroActual();
            //Calcular macro siguiente por la actual
            for(RelacionMacroCirculoBO item:listadoMacros){
                if(item.getOrden() == ordenActual){
                    idSiguienteMacro = item.getIdMacro();
                }
            }

            //Guardar siguiente macro en ejecucion macro
            ejecucionMacrosBOActiva.setId(1);
            ejecucionMacrosBOActiva.setIdRemesa(entregaActiva.getIdHomRemesa());
            ejecucionMacrosBOActiva.setIdRelacionMacroCirculo(asignacionActiva.getIdCirculoServicio());
            ejecucionMacrosBOActiva.setMacroActual(idMacroActual);
            ejecucionMacrosBOActiva.setMacroAnterior(0);
            ejecucionMacrosBOActiva.setMacroSiguiente(idSiguienteMacro);


            JSONObject ejecucionMasrovObject = ejecucionMacrosBOActiva.jsonObjectEjecucionMacros();
            String ejecucionJsonString = ejecucionMasrovObject.toString();



            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            // The new state is stored before the branch, so a recreated screen resumes at the
            // advanced step even while the finalization request is pending.
            classSharedPreferences.setRelacionMacroJson(ejecucionJsonString);



            // A next id of 0 means the macro just sent was the last in the sequence, so the
            // delivery is closed.
            if(idSiguienteMacro == 0){
                lanzarDialogoFinRemesa();
            }else
            {
                // Reruns the full load: the delivery is re-read from the stored JSON, the macro
                // lists and the extra menu are rebuilt, and cargarMacroSiguiente picks up the
                // state just saved.
                cargarDatosVista();
            }

        }



    }



    /**
     * Posts the macro awaiting the driver, ejecucionMacrosBOActiva.getMacroSiguiente, to
     * "insertarMacroEntrega". The progress dialog is closed by the receiver when the reply
     * broadcast arrives. The payload is kept in envioMacroJson so a failed send can be queued with
     * its data.
     */
    private void enviarMacroServidor(){
        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();


        long idOperadorBd = conductor.getIdBaseDatos();
        String placaVehiculo = conductor.getPlacaVehiculoAsignado();


        String fechaOcime = Long.toString((new Date()).getTime() / 1000);

        double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());


        String versionName = "0";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MacrosEntrega macrosEntrega = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idOperadorBd, placaVehiculo, ejecucionMacrosBOActiva.getMacroSiguiente(), asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitud, longitud, "", versionName, "", "", fechaOcime,  idDispositivoAndroid, manufacturer, modelo);

        envioMacroJson = macrosEntrega.jsonMacroEntrega();

        ComunicacionVolley comunicacion = new ComunicacionVolley();
        comunicacion.enviarDatosServidorJsonLogiVIM("insertarMacroEntrega", macrosEntrega.jsonMacroEntrega(), getContext(), "BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
    }

    /**
     * Shows no dialog itself. The delivery is marked done locally before the request, so
     * calcularRemesasPendientes, run when the reply arrives, no longer counts it. The dialogs come
     * from the receiver.
     */
    public void lanzarDialogoFinRemesa() {

        cambiarEstadolocalEntrega(2);
        finalizarEntregaServer();
    }

    /**
     * Posts a closure payload with macro id 0 and the text "Finalización Remesa" to
     * "finalizarEntregaOrdenes". An already showing progress dialog is reused because enviarMacro
     * may have opened one in the same tap, and overwriting the field would leave that dialog with
     * no reference to dismiss it.
     */
    private void finalizarEntregaServer(){
        if (progressDialogMacros == null || !progressDialogMacros.isShowing()) {
            progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, activity, null);
        }
        ClassSharedPreferences aplicationPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = aplicationPreferences.getConductor();

        //Se necesita para guardar macro
        long idOperadorBd = conductor.getIdBaseDatos();

        //Se necesita para guardar macro
        String placaVehiculo = conductor.getPlacaVehiculoAsignado();


        String fechaOcime = Long.toString((new Date()).getTime() / 1000);

        double latitud = Double.parseDouble(aplicationPreferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(aplicationPreferences.getLongitudLocalizacion());


        String versionName = "0";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        MacrosEntrega macrosEntrega = new MacrosEntrega(1000L, asignacionActiva.getOrden(),idOperadorBd, placaVehiculo, 0, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(),latitud,longitud, "", versionName, "0", "Finalización Remesa", fechaOcime, idDispositivoAndroid, manufacturer, modelo);
        // Replaces the stored payload, so an error record queued after this point carries the
        // closure data.
        envioMacroJson = macrosEntrega.jsonMacroEntrega();
        ComunicacionVolley comunicacion = new ComunicacionVolley();
        comunicacion.enviarDatosServidorJsonLogiVIM("finalizarEntregaOrdenes", macrosEntrega.jsonMacroEntrega(), getContext(), BROADCAST_FINALIZAR_ENTREGA);
    }

    /**
     * Sets estado on every delivery whose id matches the active one, directly on the shared
     * objects, then writes the whole assignment back to preferences so the state survives a
     * restart. Example: three deliveries with the second active give estados 0, 2, 0 in the stored
     * JSON.
     */
    private void cambiarEstadolocalEntrega(int estado) {
        List<Entrega> listado = new ArrayList<>();
        for(Entrega item:listEntrega){
            if(item.getIdHomRemesa() == entregaActiva.getIdHomRemesa()){
                item.setEstadoLocal(estado);
            }
            listado.add(item);
        }

        asignacionActiva.setEntregas(listado);
        String asignacionJson = asignacionActiva.jsonEntrega().toString();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        classSharedPreferences.setAsignacionJson(asignacionJson);
    }

    /**
     * Only estadoLocal 0 counts as pending, and any other value is treated as handled. Example:
     * estados 0, 2, 0 give 2.
     */
    private int calcularRemesasPendientes() {
        int pendientes = 0;
        for(Entrega item:listEntrega){
            if(item.getEstadoLocal() == 0){
                pendientes++;
            }
        }
        return pendientes;
    }

    /**
     * Clears the four stored process keys, so the next configurarVistas finds no assignment and
     * keeps the inactive layout. It also hands the assignment with estado 2 to
     * Utilidades.cambiarEstadoAsignacion, shows the inactive layout, and broadcasts a list refresh
     * and a switch to tab 0.
     */
    private void finalizarAsignacion() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        classSharedPreferences.setAsignacionJson("");
        classSharedPreferences.setEntregaJson("");
        classSharedPreferences.setRelacionMacroJson("");
        classSharedPreferences.setOrdenEntrega(0);
        // Estado 2 is set only on the in-memory object passed to Utilidades, since the stored
        // assignment JSON was already cleared above.
        asignacionActiva.setEstado(2);
        Utilidades.cambiarEstadoAsignacion(asignacionActiva, getContext());

        fragmentConstraintProcesoActiva_UM.setVisibility(View.GONE);
        fragmentConstraintProcesoInactiva_UM.setVisibility(View.VISIBLE);

        Intent intentActualizarListado = new Intent("BROADCAST_FINALIZACION_ASIGNACION");
        activity.sendBroadcast(intentActualizarListado);

        //Cambiar vista inicial
        Intent intentTab = new Intent("BROADCAST_CAMBIAR_VISTA_TAB");
        // Tab index 0 is passed under "CLAVE_VISTA_SELECCIONADA" for whichever receiver handles
        // BROADCAST_CAMBIAR_VISTA_TAB.
        intentTab.putExtra("CLAVE_VISTA_SELECCIONADA", 0);
        activity.sendBroadcast(intentTab);
    }
}
