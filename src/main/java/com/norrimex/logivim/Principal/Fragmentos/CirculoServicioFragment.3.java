package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.ControlRutas.ControlRutasActivity;
import com.norrimex.logivim.Interfaces.CallbackRemesaCs;
import com.norrimex.logivim.Principal.Adaptadores.AdaptadorRemesa;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CirculoServicioFragment extends Fragment {

    Activity activity;
    TextView
            //Datos asignados
            textViewManifiestoAsignado, textViewRemesaAsignada, textViewCantidadRemesa,
            textViewPlacaAsignada, textViewTrialerAsignado, textViewMacroRemesa, textViewAnticipoValor,
            textViewAnticipo;
    /**
     * These hold the label texts that administrarDespacho copies into the info views of the same
     * names.
     */
    String textViewInfoManifiesto, textViewInfoRemesa, textViewInfoCantidadRemesa, textViewInfoTrailer;

    RecyclerView recyclerViewRemesa;
    DespachoBO despachoActual;
    List<RemesaBO> listaRemesas;
    List<RelacionMacroCirculoBO> listadoMacros;
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;
    ScrollView scrollViewRemesas;

    //manejador main
    FloatingActionButton
            floatingActionButtonIzquierda,
            floatingActionButtonCentro,
            floatingActionButtonInferior, floatingActionButtonVarada;
    CallbackRemesaCs callbackRemesaCard;
    /**
     * "2" hides the trailer label in administrarDespacho, and any other value shows the trailer
     * plate.
     */
    String bandAsignacionTrailer = "0";
    RemesaBO remesaSeleccionada;
    EjecucionMacrosBO ejecucionMacrosBO;
    ConductorBO conductorBO;
    FloatingActionMenu rightLowerMenu = null;
    String mensajeTicket = "";

    private void administrarDespacho(View view) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConstraintLayout constraintLayoutLibres, constraintLayoutCompletoAsignado;
        constraintLayoutLibres = view.findViewById(R.id.constrainLayoutPrincipalLibreCS);
        constraintLayoutCompletoAsignado = view.findViewById(R.id.constrainLayoutPrincipalCS);

        constraintLayoutLibres.setVisibility(View.GONE);
        constraintLayoutCompletoAsignado.setVisibility(View.VISIBLE);


        TextView textViewInfoManifiesto = view.findViewById(R.id.textViewInfoManifiesto);
        TextView textViewInfoRemesa = view.findViewById(R.id.textViewInfoRemesa);
        TextView textViewInfoCantidadRemesa = view.findViewById(R.id.textViewInfoCantidadRemesa);

        textViewInfoManifiesto.setText(this.textViewInfoManifiesto);
        textViewInfoRemesa.setText(this.textViewInfoRemesa);
        textViewInfoCantidadRemesa.setText(this.textViewInfoCantidadRemesa);

        //Datos asignados Entidad
        textViewManifiestoAsignado = view.findViewById(R.id.textViewManifiestoAsignado);
        textViewRemesaAsignada = view.findViewById(R.id.textViewRemesaAsignada);
        textViewCantidadRemesa = view.findViewById(R.id.textViewCantidadRemesa);
        textViewPlacaAsignada = view.findViewById(R.id.textViewPlacaAsignada);
        textViewTrialerAsignado = view.findViewById(R.id.textViewTrialerAsignado);

        textViewMacroRemesa = view.findViewById(R.id.textViewMacroRemesa);
        textViewAnticipo = view.findViewById(R.id.textViewAnticipo);
        textViewAnticipoValor = view.findViewById(R.id.textViewAnticipoValor);

        //instanciar Recycler View
        recyclerViewRemesa = view.findViewById(R.id.recyclerListaRemesas);

        //Manejadores

        floatingActionButtonIzquierda = view.findViewById(R.id.floatingActionIzquieroCS);
        floatingActionButtonCentro = view.findViewById(R.id.floatingActionPrincipalCS);
        floatingActionButtonInferior = view.findViewById(R.id.floatingActionInferiorCS);
        floatingActionButtonVarada = view.findViewById(R.id.floatingActionVaradaCS);

        scrollViewRemesas = view.findViewById(R.id.ScrollViewRemesas);
        final String codigoEmpresa = classSharedPreferences.getCodigoCliente();
        // For these two client codes, the right button opens the route plan instead of the trailer
        // dialog, and its icon is swapped to match. The click listener checks the same condition.
        if (codigoEmpresa.equals("SERVIENTREGA") || codigoEmpresa.equals("PLANET")) {
            FloatingActionButton floatingActionButtonVerPlanRuta = view.findViewById(R.id.floatingActionDerechoCS);
            floatingActionButtonVerPlanRuta.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_assignment_24));
        }

        ((FloatingActionButton) view.findViewById(R.id.floatingActionDerechoCS)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codigoEmpresa.equals("SERVIENTREGA") || codigoEmpresa.equals("PLANET")) {
                    // Macro 47 records that the route plan was viewed. It runs before navigating,
                    // and it reads ejecucionMacrosBO, which must already be set by this point.
                    enviarMacroServidor(47, "Visualizar plan de ruta", "", ejecucionMacrosBO.getIdRemesa());

                    String idRuta = Long.toString(despachoActual.idRuta);
                    String manifiestoRuta = despachoActual.manifiesto;
                    String placaRuta = despachoActual.placa;
                    String empresaRuta = Long.toString(despachoActual.idEmpresa);

                    // The route controller activity receives the route id, manifest, plate and
                    // company through shared preferences, not through intent extras, so these must
                    // be written before the activity starts.
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    classSharedPreferences.setIdRutaControlRutas(idRuta);
                    classSharedPreferences.setManifiestoRutaControlRutas(manifiestoRuta);
                    classSharedPreferences.setPlacaRutaControlRutas(placaRuta);
                    classSharedPreferences.setIdEmpresaRutaControlRutas(empresaRuta);
                    Intent intentControlRutas = new Intent(activity, ControlRutasActivity.class);
                    activity.startActivity(intentControlRutas);
                } else {
                    dialogoTrailer();
                }
            }
        });

        textViewPlacaAsignada.setText(conductorBO.getPlacaVehiculoAsignado());
        // Only "2" hides the trailer label. "0", "1" and any other value show the trailer plate.
        switch (bandAsignacionTrailer) {
            case "0":
            case "1":
            default:
                String placaTrailer = conductorBO.getPlacaTrailer();
                ((TextView) view.findViewById(R.id.textViewInfoTrailer)).setText("Trailer:");
                ((TextView) view.findViewById(R.id.textViewTrialerAsignado)).setText(placaTrailer);
                break;
            case "2":
                ((TextView) view.findViewById(R.id.textViewInfoTrailer)).setText("");
                break;
        }


        /**
         * Definición de Interfaces
         * */
        callbackRemesaCard = new CallbackRemesaCs() {
            @Override
            public void remesaSeleccionadaCs(RemesaBO remesa, int band) {
                switch (band) {
                    case 1:
                        //seleccionar una remesa del recycler
                        remesaSeleccionada = remesa;
                        ClassSharedPreferences
                                classSharedPreferences = new ClassSharedPreferences(getContext());
                        classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                        mostrarRemesa(remesa, true);
                        actualizarEstadosRemesa(remesa, false);
                        // The unlock-report flag is reset whenever the current remesa changes.
                        classSharedPreferences.setBandReporteDesbloqueo(0);
                        // Any running instance is finished first so only one service-circle screen
                        // stays on the back stack before it is reopened with the new selection.
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        //presionar boton google maps recycler
                        //Intent google maps
                        String destinoCitaDescargue = "google.navigation:q=" + remesa.getLatitudCitaDescargue() + "," + remesa.getLongitudCitaDescargue();
                        Uri gmmIntentUri = Uri.parse(destinoCitaDescargue);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                        break;
                    case 3:
                        //presionar on mas informacion
                        long origen = Long.parseLong(Long.toString(remesa.getFechaCitaCargue())) * 1000;
                        String fechaCitaCargue = DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date(origen)).toString();
                        long destino = Long.parseLong(Long.toString(remesa.getFechaCitaDescargue())) * 1000;
                        String fechaCitaDescargue = DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date(destino)).toString();
                        String infoRemesa = "Origen:\n" +
                                "Dirección: " + remesa.getDireccionCitaCargue() + "\n" +
                                "Fecha: " + fechaCitaCargue +
                                "\n\n" +
                                "Destino:\n" +
                                "Dirección: " + remesa.getDireccionCitaDescargue() + "\n" +
                                "Fecha: " + fechaCitaDescargue;
                        dialogoGenerico("Mas información", infoRemesa, "Entendido", "", 0);
                        break;

                }
            }
        };
        /**
         * Llamado a Métodos
         * */
        if (cargarDespacho() && cargarListadoMacros() && consultarRemesas(despachoActual.getIdWeb())) {
            macrosAdicionales();
            // An empty manifest leaves the list unselected. cargarRemesaSeleccionada reads index 0
            // as its fallback, so it must not run on an empty list.
            if (listaRemesas.size() > 0) {
                int cantidadRemesas = listaRemesas.size();
                textViewCantidadRemesa.setText(Integer.toString(cantidadRemesas));
                cargarRemesaSeleccionada();
            }
        }

        /**
         * Evento FAB
         */

        floatingActionButtonCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilidades.actualizarUbicacionActual(getActivity());
                // The circular menu is closed before any dialog opens so it does not stay expanded
                // behind the dialog.
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                double velocidadActual = classSharedPreferences.getVelocidadActual();
                double velocidadFirebase = classSharedPreferences.getVelocidadFirebase();
                int banExcesoVelocidad = classSharedPreferences.getBandExcesoVelocidad();
                // The checks run in priority order: location off first, then speed above the
                // configured limit. The speed warning is skipped once banExcesoVelocidad is
                // non-zero, which happens after the user has declared a co-pilot. Only when both
                // checks pass does the send confirmation appear.
                boolean gpsActivado = isLocationServiceEnabled();
                if (!gpsActivado) {
                    dialogoGenerico("Atención", "Active la localización para enviar la macro", "Activar", "Cancelar", 1);
                } else if (velocidadActual > velocidadFirebase && banExcesoVelocidad == 0) {
                    dialogoGenerico("Atención", "El vehículo está en movimiento, por su seguridad no use la aplicación", "Soy un copiloto", "Cancelar", 2);
                } else {
                    dialogoGenerico("Enviar Información", "¿Está seguro de enviar la información ?", "Si, enviar", "No", 3);
                }
            }

        });

        floatingActionButtonVarada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If there is a pending ticket, its message is shown instead of sending the
                // breakdown macro.
                boolean bandTicket = bandTicket();
                if (bandTicket) {
                    dialogoConfirmacion(mensajeTicket);
                } else {
                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    MacroBO macroBO = null;
                    try {
                        // Macro 26 is the one sent from the breakdown button. If the lookup
                        // throws, macroBO stays null and the next dereference fails.
                        macroBO = macroBusiness.consultarMacroXid(26);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utilidades utilidades = new Utilidades();
                    Drawable icon = utilidades.busquedaIconoMacro(26, getContext());
                    String mensaje = "¿Desea enviar la información?";
                    String mensajeHistorial;
                    mensajeHistorial = macroBO.descripcion;
                    lanzarDialogoMacroAdicionalMulti(macroBO.nombre, mensaje, icon, macroBO.idWeb, mensajeHistorial);

                }
            }

        });
    }

    /**
     * This returns true if either the GPS or the network location provider is on. A provider that
     * throws counts as off.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager;
        boolean gps_enabled = false, network_enabled = false;
        String context = getActivity().LOCATION_SERVICE;
        locationManager = (LocationManager) getActivity().getSystemService(context);

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            gps_enabled = false;
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            network_enabled = false;
        }

        return gps_enabled || network_enabled;

    }

    private void cargarRemesaSeleccionada() {
        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        try {
            // The local state 1000 marks the remesa currently in progress for this dispatch, and
            // actualizarEstadosRemesa writes it. Only the first match is used.
            List<RemesaBO> remesaBOEntrega = remesaBusiness.consultarRemesaXestadoLocal(1000L, despachoActual.getIdWeb());
            if (remesaBOEntrega.size() > 0) {
                RemesaBO remesaBO = remesaBOEntrega.get(0);
                // State 100 means the in-progress remesa is already closed. The next active remesa
                // from the manifest then becomes current, and the service-circle activity is
                // restarted so it shows that remesa.
                if (remesaBO.getEstado() == 100) {
                    List<RemesaBO> remesaBOEntregaSistema = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (remesaBOEntregaSistema.size() > 0) {
                        remesaSeleccionada = remesaBOEntregaSistema.get(0);
                        mostrarRemesa(remesaBOEntregaSistema.get(0), false);
                        actualizarEstadosRemesa(remesaBOEntregaSistema.get(0), true);
                        classSharedPreferences.setBandReporteDesbloqueo(0);
                        if (CirculoServicioActivity.circuloServicioActivity != null) {
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent intent = new Intent(getActivity(), CirculoServicioActivity.class);
                        startActivity(intent);
                    } else {
                        // Every remesa of the manifest is closed, so there is nothing left to
                        // select and the current selection stays as it was.
                        Toast.makeText(getContext(), "TODO FINALIZADO. comuniquese con la empresa", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    remesaSeleccionada = remesaBO;
                    mostrarRemesa(remesaBO, true);
                    inicializarAdaptador();
                }
            } else {
                // No remesa is marked in progress yet, so the first remesa of the manifest becomes
                // current and is marked 1000, while the others are marked 1.
                remesaSeleccionada = listaRemesas.get(0);
                mostrarRemesa(listaRemesas.get(0), false);
                actualizarEstadosRemesa(listaRemesas.get(0), true);
            }
            // This runs on every path that sets remesaSeleccionada. On the path where everything
            // is finished it stores whatever was selected before.
            classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookups throw, the screen falls back to the first remesa. This assumes
            // listaRemesas is not empty, which the caller checks before calling this method.
            mostrarRemesa(listaRemesas.get(0), false);
            actualizarEstadosRemesa(listaRemesas.get(0), true);
        }

    }

    /**
     * Exactly one remesa, matched by idWeb, gets local state 1000 and all others get 1. The
     * unloading coordinates of that remesa are stored so the unloading notice knows where to
     * trigger. A failed write is logged and the loop moves on, so the states can end up partly
     * updated.
     */
    private void actualizarEstadosRemesa(RemesaBO remesaPrincipal, boolean band) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        for (RemesaBO remesaBO : listaRemesas) {
            RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
            if (remesaBO.getIdWeb() == remesaPrincipal.getIdWeb()) {
                try {
                    remesaBusiness.editarEstadoLocaRemesa(remesaBO, 1000L);
                    classSharedPreferences.setBandAvisoDescargue(1);
                    classSharedPreferences.setLatitudAvisoDescargue(Double.toString(remesaBO.getLatitudCitaDescargue()));
                    classSharedPreferences.setLongitudAvisoDescargue(Double.toString(remesaBO.getLongitudCitaDescargue()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    remesaBusiness.editarEstadoLocaRemesa(remesaBO, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapter is rebuilt only when asked. A selection made from the card list restarts the
        // activity instead.
        if (band) {
            inicializarAdaptador();
        }

    }

    /**
     * The dispatch is looked up by the manifest stored in preferences, and the first match wins.
     * The advance value is shown only when imagenFinViaje is not the literal text "null", which is
     * what the stored field holds when empty. despachoActual stays null on failure, and callers
     * rely on the false return to avoid dereferencing it.
     */
    private boolean cargarDespacho() {
        despachoActual = null;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String manifiestoActual = classSharedPreferences.getManifiestoActual();
        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
        try {
            List<DespachoBO> despachoBOListResponse = despachoBusiness.consultarDespachoXmanifiesto(manifiestoActual);
            if (despachoBOListResponse.size() > 0) {
                textViewManifiestoAsignado.setText(manifiestoActual);
                despachoActual = despachoBOListResponse.get(0);
                if (despachoActual.imagenFinViaje.equals("null")) {
                    textViewAnticipo.setVisibility(View.GONE);
                    textViewAnticipoValor.setVisibility(View.GONE);
                } else {
                    textViewAnticipo.setVisibility(View.VISIBLE);
                    textViewAnticipoValor.setVisibility(View.VISIBLE);
                    textViewAnticipoValor.setText(despachoActual.imagenFinViaje);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both the regular and the additional macro lists are keyed by the dispatch's service circle.
     * A failure in either query reports false for both.
     */
    private boolean cargarListadoMacros() {
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        try {
            listadoMacros = relacionMacroCirculoBusiness.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
            listadoMacrosAdicionales = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(despachoActual.idCirculoServicio);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * listaRemesas is reset to an empty list before the query, so a failed query leaves it empty
     * instead of stale.
     */
    private boolean consultarRemesas(long idDespacho) {
        listaRemesas = new ArrayList<>();
        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
        try {
            listaRemesas = remesaBusiness.consultarRemesaXmanifiesto(idDespacho);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The remesa cards scroll horizontally. A new adapter is built each time, so card clicks come
     * back through callbackRemesaCard, which must already be assigned.
     */
    private void inicializarAdaptador() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        AdaptadorRemesa adaptadorRemesa = new AdaptadorRemesa(listaRemesas, callbackRemesaCard, getContext());
        recyclerViewRemesa.setAdapter(adaptadorRemesa);
        recyclerViewRemesa.setLayoutManager(linearLayoutManager);
    }

}
