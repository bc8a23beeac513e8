package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the current remesa and the next step in its service circle. Shared state
 * (conductor, active assignment, active delivery, device data) is filled by mostrarRemesa through
 * integracionAsignacionesWorker, so the dialog handlers rely on that call having happened first.
 */
public class CirculoServicioFragment extends Fragment {


    DespachoBO despachoActual;
    TextView textViewRemesaAsignada;
    TextView textViewMacroRemesa;
    FloatingActionButton floatingActionButtonCentro;
    FloatingActionButton floatingActionButtonInferior;
    EjecucionMacrosBO ejecucionMacrosBO;
    List<RelacionMacroCirculoBO> listadoMacros;
    ScrollView scrollViewRemesas;
    RecyclerView recyclerViewRemesa;
    ConductorBO conductorBO;

    ProgressDialog progressDialog;
    Activity activity;
    String mensajeTicket = "";
    String manufacturer;
    String modelo;
    String idDispositivoAndroid;
    Asignaciones asignacionActiva;
    Entrega entregaActiva;

    /**
     * Asks for confirmation before opening the screen for macro idMacroActual. Macros 11, 15 and
     * 16 first log an event and then send the driver to the multifunctional macro 24 ("Retomar
     * viaje"), keeping the original id as the photographic macro. Macro 22 opens expense
     * registration, and any other id opens the multifunctional screen for that macro. Every path
     * finishes the host activity.
     */
    public void lanzarDialogoMacroAdicionalMulti(String titulo, String mensaje, Drawable icon, final int idMacroActual, String macroSiguienteMulti) {
        String nombreMacro;

        MacroBusiness macroBusiness = new MacroBusiness(getActivity());

        try {
            MacroBO macroBO = macroBusiness.consultarMacroXid(idMacroActual);
            nombreMacro = macroBO.nombre;
        } catch (Exception e) {
            e.printStackTrace();
            // If the macro cannot be read, the app name is used as the title so the default branch
            // still has a title.
            nombreMacro = "LogiVIM";
        }

        final String finalNombreMacro = nombreMacro;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(icon);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {



                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                long idVehiculo = conductorBO.getIdBaseDatos();
                String placa = conductorBO.getPlacaVehiculoAsignado();
                // Event time in Unix seconds; for example 1700000000123 ms becomes "1700000000".
                String fechaEvento = Long.toString(new Date().getTime() / 1000);
                String latitudLocalizacion = classSharedPreferences.getLatitudLocalizacion();
                // The stored coordinates must be numeric strings; Double.parseDouble throws on
                // null or on text that is not a number, and that aborts the click.
                double latitudRep = Double.parseDouble(latitudLocalizacion);
                String longitudLocalizacion = classSharedPreferences.getLongitudLocalizacion();
                double longitudRep = Double.parseDouble(longitudLocalizacion);

                String versionApp;

                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    versionApp = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the package cannot be resolved, "0" is sent as the app version.
                    versionApp = "0";
                }

                switch (idMacroActual) {
                    case 22:
                        // The expense third party is reset to 0 before the expense screen opens,
                        // so no earlier selection carries over.
                        classSharedPreferences.setIdTerceroGasto(0L);
                        Intent intent = new Intent(activity, RelacionGastoActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                        break;
                    case 11:

                        // This needs asignacionActiva and entregaActiva, which are set only by
                        // integracionAsignacionesWorker; if that has not run, or its construction
                        // failed, they are null here.
                        MacrosEntrega macrosEntregaReporteAccidente = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idVehiculo, placa, 11, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudRep, longitudRep, "", versionApp, "", "", fechaEvento, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjectReporteAccidente = macrosEntregaReporteAccidente.jsonMacroEntrega();
                        JSONObject jsonError = new JSONObject();

                        try {
                            // Type 1 entry on the error administrator carrying the full macro
                            // payload, position and version; a JSONException only skips the log,
                            // and navigation still happens.
                            jsonError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                            jsonError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjectReporteAccidente);
                            jsonError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            jsonError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudRep);
                            jsonError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudRep);

                            Utilidades.addAdministradorError(placa, idVehiculo, jsonError, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After an incident macro the driver is sent to macro 24, and the
                        // triggering macro id is kept as the photographic macro.
                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(11);
                        Intent intentRetomarViajeAccidente = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetomarViajeAccidente);
                        activity.finish();

                        break;
                    case 15:

                        MacrosEntrega macrosEntregaFallaMecanica = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idVehiculo, placa, 15, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudRep, longitudRep, "", versionApp, "", "", fechaEvento, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjectReporteFalla = macrosEntregaFallaMecanica.jsonMacroEntrega();
                        JSONObject jsonErrorFalla = new JSONObject();

                        try {
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjectReporteFalla);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudRep);
                            jsonErrorFalla.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudRep);

                            Utilidades.addAdministradorError(placa, idVehiculo, jsonErrorFalla, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(15);
                        Intent intentRetomarViajeFalla = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetomarViajeFalla);
                        activity.finish();

                        break;
                    case 16:

                        MacrosEntrega macrosEntregaCancelacion = new MacrosEntrega(1000L, asignacionActiva.getOrden(), idVehiculo, placa, 16, asignacionActiva.getIdHomManifiesto(), entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitudRep, longitudRep, "", versionApp, "", "", fechaEvento, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject jsonObjectCancelacion = macrosEntregaCancelacion.jsonMacroEntrega();
                        JSONObject jsonErroCancelacion = new JSONObject();

                        try {
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para retomar viaje");
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_DATOS_JSON, jsonObjectCancelacion);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudRep);
                            jsonErroCancelacion.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudRep);

                            Utilidades.addAdministradorError(placa, idVehiculo, jsonErroCancelacion, getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        classSharedPreferences.setIdMacroMultifuncional(24);
                        classSharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        classSharedPreferences.setIdMacroFotografica(16);
                        Intent intentRetomarViajeReporte = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentRetomarViajeReporte);
                        activity.finish();

                        break;
                    default:
                        // Other macros open the multifunctional screen with their own id and name,
                        // without logging an event.
                        ClassSharedPreferences classSharedPreferencesDefault = new ClassSharedPreferences(getContext());
                        classSharedPreferencesDefault.setIdMacroMultifuncional(idMacroActual);
                        classSharedPreferencesDefault.setTituloMacroMultifuncional(finalNombreMacro);
                        Intent intentOtroDefault = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(intentOtroDefault);
                        activity.finish();
                        break;
                }


            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {

            }
        });
        builder.create().show();
    }

    private void mostrarRemesa(final RemesaBO remesaActual, final boolean bandOrdenRemesa) {

        // All view and dialog work is posted to the UI thread, and any failure inside is caught
        // and only printed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Must run first: it loads conductorBO and the active assignment and delivery
                    // that the rest of this method and the dialog read.
                    integracionAsignacionesWorker(remesaActual);

                    Utilidades utilidades = new Utilidades();
                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

                    long idVehiculoConductor = conductorBO.getIdBaseDatos();
                    int idRemesaActual = remesaActual.getIdWeb();

                    //Consulta de macros
                    EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                    ejecucionMacrosBO = null;

                    try {

                        ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(idRemesaActual, idVehiculoConductor);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int idMacroActual;
                    int idMacroSiguiente;

                    // If consultarEjecucion threw, ejecucionMacrosBO is still null here and this
                    // call throws; the outer catch then stops the rest of the screen update,
                    // leaving the progress dialog open.
                    if (ejecucionMacrosBO.getId() == 0) {

                        int idMacroSigu = 0;
                        int idMacroActu = 0;

                        // On a first execution the start is taken from the circle relation: order
                        // 1 gives the current macro and order 2 the next one. A missing order
                        // leaves 0, and a repeated order keeps the last match in the list.
                        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {

                            if (relacionMacroCirculoBO.getOrden() == 1) {

                                idMacroActu = relacionMacroCirculoBO.idMacro;
                            }

                            if (relacionMacroCirculoBO.getOrden() == 2) {

                                idMacroSigu = relacionMacroCirculoBO.idMacro;
                            }

                        }

                        idMacroSiguiente = idMacroSigu;
                        idMacroActual = idMacroActu;

                        // A new execution record is saved with no previous macro (0), so the next
                        // visit to this remesa and vehicle takes the else branch.
                        ejecucionMacrosBO = new EjecucionMacrosBO();
                        ejecucionMacrosBO.setIdRemesa(idRemesaActual);
                        ejecucionMacrosBO.setIdVehiculoConductor(idVehiculoConductor);
                        ejecucionMacrosBO.setMacroActual(idMacroActual);
                        ejecucionMacrosBO.setMacroSiguiente(idMacroSiguiente);
                        ejecucionMacrosBO.setMacroAnterior(0);

                        try {
                            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        idMacroActual = ejecucionMacrosBO.getMacroActual();
                        idMacroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                        int idMacroAnterior = ejecucionMacrosBO.getMacroAnterior();

                        if (idMacroSiguiente == 0) {
                            floatingActionButtonInferior.setVisibility(View.INVISIBLE);
                            // A stored next macro of 0 means there is no further step; the lower
                            // button is hidden and macro id 1 is loaded only so the icon and name
                            // lookups below have a macro to read.
                            idMacroSiguiente = 1;
                        } else {
                            floatingActionButtonInferior.setVisibility(View.VISIBLE);
                        }
                    }


                    MacroBO macro_actual = null;
                    MacroBO macro_siguiente = null;

                    //Consulta macros de BO
                    MacroBusiness macroBusiness = new MacroBusiness(getContext());

                    try {
                        macro_actual = macroBusiness.consultarMacroXid(idMacroActual);
                        macro_siguiente = macroBusiness.consultarMacroXid(idMacroSiguiente);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Utilidades util = new Utilidades();
                    // Both lookups must have succeeded; if consultarMacroXid threw, macro_actual
                    // or macro_siguiente is null and the outer catch ends the update here.
                    Drawable drawableActual = util.busquedaIconoMacro(macro_actual.idWeb, getContext());
                    Drawable drawableSiguiente = util.busquedaIconoMacro(macro_siguiente.idWeb, getContext());


                    // The lower button shows the current macro and the central button shows the
                    // next one, whose name also labels the remesa.
                    floatingActionButtonInferior.setImageDrawable(drawableActual);

                    floatingActionButtonCentro.setImageDrawable(drawableSiguiente);

                    textViewRemesaAsignada.setText(remesaActual.getNumeroRemesa());
                    textViewMacroRemesa.setText(macro_siguiente.nombre);


                    if (bandOrdenRemesa)
                        moverScrollView();

                    // Code 1 closes the dialog opened with code 2 above; any exception before this
                    // line skips it.
                    utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Scrolls so the remesa list sits at the top of the visible area.
     */
    private void moverScrollView() {
        int top = recyclerViewRemesa.getTop();
        scrollViewRemesas.scrollTo(0, top);
    }

    /**
     * Rebuilds the active delivery and assignment from the remesa and the dispatch and stores both
     * as JSON in preferences. Each block catches its own errors, so a failed delivery still leaves
     * a list holding null for the assignment.
     */
    private void integracionAsignacionesWorker(RemesaBO remesaActual) {

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
        conductorBO = sharedPreferences.getConductor();
        String placaVehiculoAsignado = conductorBO.getPlacaVehiculoAsignado();
        String placaTrailerAsignado = conductorBO.getPlacaTrailer();
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = sharedPreferences.getIdDispositivoAndroid();
        // Reset before rebuilding, so a failure leaves null rather than stale data from an earlier
        // remesa.
        asignacionActiva = null;
        entregaActiva = null;

        try {

            entregaActiva = new Entrega(0L, "0", " ",
                    remesaActual.getDireccionCitaDescargue(),
                    remesaActual.getLatitudCitaDescargue(),
                    remesaActual.getLongitudCitaDescargue(),
                    " ", " ", " ", " ",
                    remesaActual.getNumeroRemesa(),
                    remesaActual.getIdWeb(), 1, 1, 1,
                    remesaActual.getIdGeocercaDescargue(),
                    " ", "" + 1, "" + 1
            );

            JSONObject jsonObjectEntrega = entregaActiva.jsonEntrega();

            sharedPreferences.setEntregaJson(jsonObjectEntrega.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            List<Entrega> listadoEntregas = new ArrayList<>();
            listadoEntregas.add(entregaActiva);

            asignacionActiva = new Asignaciones(0L,
                    "0",
                    "",
                    despachoActual.manifiesto,
                    placaTrailerAsignado,
                    despachoActual.getIdWeb(),
                    1,
                    1,
                    despachoActual.idCirculoServicio,
                    listadoEntregas,
                    listadoMacros
            );

            JSONObject jsonObjAsignaciones = asignacionActiva.jsonEntrega();
            sharedPreferences.setAsignacionJson(jsonObjAsignaciones.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns true only when an active constant exists for these codes and the client company. Its
     * name is kept in mensajeTicket; on an empty result or any error it returns false.
     */
    private boolean bandTicket() {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String empresa = classSharedPreferences.getCodigoCliente();

        try {

            ConstantesVimBusiness constantesBusiness = new ConstantesVimBusiness(getContext());
            List<ConstantesVIM> listaConstantes = constantesBusiness.consultarConstantesEspecificaActiva("7002", "46", empresa, "1");

            if (listaConstantes.size() > 0) {
                mensajeTicket = listaConstantes.get(0).nombre;
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

}
