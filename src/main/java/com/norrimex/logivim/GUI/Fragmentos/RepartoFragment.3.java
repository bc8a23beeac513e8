package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.ComunicacionLogivimWeb;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class RepartoFragment extends Fragment implements View.OnClickListener {

    FloatingActionButton floatingActionButtonFinalizar;

    AplicationClass aplicationClass;
    Activity activity;
    ProgressDialog progressDialog;

    ConstraintLayout constraintLayoutSinRemesa;
    ConstraintLayout constraintLayoutRemesa;

    DespachoBO despachoActual = null;
    Asignaciones asignacionActiva = null;
    Entrega entregaActiva = null;
    ConductorBO conductorBO;
    String manufacturer;
    String modelo;
    String idDispositivoAndroid;

    TextView textViewFinalizarRemesa;
    TextView textViewTrailerRemesaDis;
    TextView textViewTrailerRemesa;
    String motivo = "Sin seleccion";
    List<RelacionMacroCirculoBO> listadoMacros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in onCreateView. Every view creation
        // registers the receiver again, so the two calls have to stay balanced.
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Rebuilds the active assignment from one remesa and stores both objects as JSON in shared
     * preferences. The macro dialog later reads asignacionActiva and entregaActiva from here.
     * Cases 11, 15 and 16 of lanzarDialogoMacroAdicional depend on this having run first.
     */
    private void integracionAsignacionesWorker(RemesaBO remesaBO) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        conductorBO = classSharedPreferences.getConductor();
        conductorBO.getPlacaVehiculoAsignado();

        String placaTrailer = conductorBO.getPlacaTrailer();
        String carrier = "0";
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();
        // Both fields are reset before rebuilding. If a constructor throws, the field stays null
        // and nothing from the previous remesa is left behind.
        asignacionActiva = null;
        entregaActiva = null;
        try {
            // The delivery is built first because the assignment below wraps it in a one-element
            // list. If this block fails, the list holds a single null entry.
            entregaActiva = new Entrega(0, carrier, " ",
                    remesaBO.getDireccionCitaDescargue(), remesaBO.getLatitudCitaDescargue(), remesaBO.getLongitudCitaDescargue(),
                    " ", " ", " ", " ", remesaBO.getNumeroRemesa(), remesaBO.getIdWeb(),
                    1, 1, 1, remesaBO.getIdGeocercaDescargue(), " ", "1", "1");
            classSharedPreferences.setEntregaJson(entregaActiva.jsonEntrega().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<Entrega> entregas = new ArrayList<>();
            entregas.add(entregaActiva);

            // This needs despachoActual to be set. If it is null, the call throws, the exception
            // is caught, and the stored assignment JSON is left as it was.
            asignacionActiva = new Asignaciones(0, carrier, "",
                    despachoActual.manifiesto, placaTrailer, despachoActual.getIdWeb(), 1, 1,
                    despachoActual.idCirculoServicio, entregas, listadoMacros);
            classSharedPreferences.setAsignacionJson(asignacionActiva.jsonEntrega().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks for confirmation before running the macro with id idMarcoActual. On "Si" it leaves this
     * screen by finishing the host activity in every branch. On "No" it does nothing.
     */
    public void lanzarDialogoMacroAdicional(String titulo, String mensaje, Drawable drawable, int idMarcoActual, String extra) {
        final MacroBusiness macroBusiness = new MacroBusiness(getActivity());
        // This is the title used when the macro lookup throws. In that case the failure is
        // reported, and the dialog still opens with this default name.
        String nombreMacro = "LogiVIM";
        try {
            nombreMacro = macroBusiness.consultarMacroXid(idMarcoActual).nombre;
        } catch (Exception e) {
            JSONObject jsonObjError = new JSONObject();
            try {
                jsonObjError.put("clase", "RepartoFragment");
                jsonObjError.put("metodo", "lanzarDialogoMacroAdicional");
                // This is a fixed label in the error report and is not computed.
                jsonObjError.put("linea", "266");
                jsonObjError.put("error", e.getMessage());
            } catch (JSONException eee) {
                e.printStackTrace();
            }
            Utilidades.addAdministradorErrorCatch(e.getMessage(),getContext(),jsonObjError);
            e.printStackTrace();

        }

        // The anonymous listener below can only capture effectively final locals, so the name is
        // copied here.
        final String finalNombreMacro = nombreMacro;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(drawable);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int aa) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                long idConductor = conductorBO.getIdBaseDatos();
                String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();
                // The timestamp is in whole seconds, not milliseconds. For example, 1700000000123
                // ms becomes "1700000000".
                String tiempoActual = Long.toString(new Date().getTime() / 1000);
                // The stored coordinates must be parseable numbers. A non-numeric value throws
                // NumberFormatException inside the click handler.
                double latitudActual = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double longitudActual = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
                // The version stays "0" when the package lookup fails.
                String versionActual = "0";
                JSONObject jsonObjectErrores;

                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    versionActual = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Macro 22 opens expense registration. Macros 11, 15 and 16 record an event and
                // then open the multifunctional macro fixed to id 24. Any other id opens the
                // multifunctional macro with its own id and name.
                switch (idMarcoActual) {
                    case 22:
                        Intent relacionGasto = new Intent(activity, RelacionGastoActivity.class);
                        activity.startActivity(relacionGasto);
                        activity.finish();
                        break;
                    case 15:
                    case 16:
                        // This needs asignacionActiva and entregaActiva to be non-null, which
                        // means integracionAsignacionesWorker must have succeeded.
                        MacrosEntrega macrosEntregaProcesoEntrega = new MacrosEntrega(1000, asignacionActiva.getOrden(),
                                idConductor, placaVehiculo, idMarcoActual, asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(),
                                latitudActual, longitudActual, "", versionActual,
                                "", "", tiempoActual,
                                idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjMacroEntrega = macrosEntregaProcesoEntrega.jsonMacroEntrega();
                        jsonObjectErrores = new JSONObject();
                        try {
                            // The event is logged through the error administrator with type 1, and
                            // the full macro payload goes under the data key.
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, tiempoActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjMacroEntrega);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductor, jsonObjectErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The multifunctional screen is always set to macro 24 here. The macro
                        // that was actually chosen is passed separately as the photographic macro
                        // id.
                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(idMarcoActual);
                        Intent intnMacroEntrega = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intnMacroEntrega);
                        activity.finish();
                        break;
                    case 11:
                        // This works like the 15/16 branch, except the macro id is fixed at 11 in
                        // both the payload and the photographic id.
                        MacrosEntrega macrosEntregaProcesoRemesa = new MacrosEntrega(1000, asignacionActiva.getOrden(),
                                idConductor, placaVehiculo, 11, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudActual, longitudActual, "", versionActual,
                                "", "", tiempoActual,
                                idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjMacroRemesas = macrosEntregaProcesoRemesa.jsonMacroEntrega();
                        jsonObjectErrores = new JSONObject();
                        try {
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, tiempoActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjMacroRemesas);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductor, jsonObjectErrores, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(11);
                        Intent intnMacroRemesa = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intnMacroRemesa);
                        activity.finish();
                        break;
                    default:
                        // Only the macro id and title are stored. The photographic id keeps
                        // whatever value it had before.
                        ClassSharedPreferences prefs = new ClassSharedPreferences(getContext());
                        prefs.setIdMacroMultifuncional(idMarcoActual);
                        prefs.setTituloMacroMultifuncional(finalNombreMacro);
                        Intent intnMacroGeneral = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intnMacroGeneral);
                        activity.finish();
                        break;
                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int espa) {

            }
        });
        builder.create().show();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_remesa, null);
        activity = getActivity();
        // The receiver only gets the actions listed in makeGattUpdateIntentFilter.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        aplicationClass = (AplicationClass) getActivity().getApplication();

        configurarVistas(view);

        return view;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Lists every broadcast action the receiver accepts. An action sent by the app but missing
     * from this list is never delivered to this fragment.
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
     * A null response is ignored and no dialog is shown. The match against "ok" is exact and
     * case-sensitive. Any other text is shown to the user as the message. A missing "respuesta"
     * key shows the synchronization error dialog.
     */
    private void procesarRespuestaDesbloqueo(JSONObject jsonBloqueo) {
        if (jsonBloqueo != null) {
            try {
                String respuesta = jsonBloqueo.getString("respuesta");
                if (respuesta.equals("ok")) {
                    lanzarDialogoErrorGenerico("Enviado", "La solicitud fue enviada");
                } else {
                    lanzarDialogoErrorGenerico("Lo sentimos", respuesta);
                }
            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }
        }
    }

    /**
     * On "ok" the trailer is marked as uncoupled and the screen is cleared through
     * lanzarDialogoFinaliadoXDeenganche. Any other reply only shows a dialog.
     */
    private void procesarRespuestaDesenganche(JSONObject jsonSinDespacho) {
        if (jsonSinDespacho != null) {
            try {
                String respuesta = jsonSinDespacho.getString("respuesta");
                if (respuesta.equals("ok")) {
                    lanzarDialogoFinaliadoXDeenganche("El registro de desenganche fue realizado");
                } else {
                    lanzarDialogoErrorGenerico("Desenganche", respuesta);
                }
            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the screen to the no-remesa state. The stored despacho is cleared, and the
     * assignment and delivery JSON are overwritten with empty strings so a later read does not
     * restore the finished trip.
     */
    private void limpiarDatosFinalizacion() {
        ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getContext());
        classSharedPreferences1.limpiarDespachoBO();
        constraintLayoutRemesa.setVisibility(View.GONE);
        constraintLayoutSinRemesa.setVisibility(View.VISIBLE);

        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
        classSharedPreferences1.setAsignacionJson("");
        classSharedPreferences1.setEntregaJson("");
        asignacionActiva = null;
        entregaActiva = null;
    }

    /**
     * This is the first of two steps. A successful validation sends the actual uncoupling request.
     * Its reply comes back as BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP, which is registered in
     * makeGattUpdateIntentFilter.
     */
    private void procesarRespuestaValidacionDesenganche(JSONObject jsonSinDespacho) {
        if (jsonSinDespacho != null) {
            try {
                String respuesta = jsonSinDespacho.getString("respuesta");
                if (respuesta.equals("ok")) {
                    Utilidades utilidades = new Utilidades();
                    // The progress dialog is kept in a field so lanzarDialogoFinaliadoXDeenganche
                    // can close it when the second reply arrives. Mode 2 opens it and mode 1
                    // closes it.
                    progressDialog = utilidades.manejoDialogoProgreso(2, getActivity(), null);
                    // This needs conductorBO and asignacionActiva to be set, which
                    // integracionAsignacionesWorker does. If either is null, the catch block shows
                    // the synchronization error.
                    ComunicacionLogivimWeb.desengancheRutaNacional(conductorBO.placaVehiculoAsignado,
                            conductorBO.placaTrailer, conductorBO.getIdBaseDatos(), asignacionActiva.getIdHomManifiesto(), "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP", getContext());
                } else {
                    lanzarDialogoErrorGenerico("Desenganche", respuesta);
                }
            } catch (Exception e) {
                lanzarDialogoErrorSincronizacion();
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the pending progress dialog before showing the result.
     */
    public void lanzarDialogoFinaliadoXDeenganche(String mensaje) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle("Desenganchado");
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.check));

        builder.setMessage(mensaje);
        // The dialog cannot be dismissed without pressing the button, so the trailer reset and
        // screen cleanup below always run.
        builder.setCancelable(false);

        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int aeee) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductor = classSharedPreferences.getConductor();
                // A trailer plate of "0" is what this screen shows as "SIN TRAILER". The change is
                // saved back so other screens reading the stored driver see it too.
                conductor.setPlacaTrailer("0");
                classSharedPreferences.setConductorActual(conductor);
                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");

                // This runs last, after the trailer labels are updated. It hides the remesa layout
                // and drops the active assignment.
                limpiarDatosFinalizacion();
            }
        });

        AlertDialog dialogo = builder.create();
        dialogo.show();
    }
}
