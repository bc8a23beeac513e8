package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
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
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.GUI.Card.RemesasAdaptadorCard;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the current dispatch (manifest), its remittances and the macro sequence for the
 * selected remittance. It also serves as click listener for its floating buttons and menu items.
 */
public class RemesaFragment extends Fragment implements View.OnClickListener {

    Activity activity;

    TextView textViewPlacaRemesa;
    TextView textViewTrailerRemesa;
    TextView textViewNumeroManifiesto;
    TextView textViewRemesa;
    TextView textViewMacroActualRemesa;
    TextView textViewMacroFuturaRemesa;
    TextView textViewPlacaRemesaDis;
    TextView textViewTrailerRemesaDis;

    FloatingActionButton floatingActionButtonInferior;
    FloatingActionButton floatingActionButtonCentro;
    RecyclerView recyclerViewRemesa;
    ScrollView scrollView;

    List<RemesaBO> listaRemesas;
    List<RelacionMacroCirculoBO> listadoMacros;
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;

    DespachoBO despachoActual;

    RemesasAdaptadorCard remesasAdaptadorCard;
    CallbackRemesaCard callbackRemesaCard;
    RemesaBO remesaSeleccionada;

    ConductorBO conductorBO;
    EjecucionMacrosBO ejecucionMacrosBO;

    //BARRA INFERIOR
    FloatingActionMenu rightLowerMenu = null;

    ProgressDialog progressDialog;

    /**
     * Fills the vehicle and trailer labels, then loads the dispatch, macro lists and remittances
     * in that order. Each step runs only if the previous one returned true, so a missing manifest
     * leaves the remittance views untouched.
     */
    private void cargarDatos() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //CARGAR INFORMACION DE PLACA Y TRAILER
                    Utilidades utilidades = new Utilidades();
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    conductorBO = classSharedPreferences.getConductor();
                    String placaVehiculo=conductorBO.getPlacaVehiculoAsignado();
                    String placaTrailer=conductorBO.getPlacaTrailer();
                    // A plate of "0" marks no assigned vehicle and is shown in red;
                    // getPlacaVehiculoAsignado must not return null or equals throws and skips all
                    // loading below.
                    if(placaVehiculo.equals("0")){
                        textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesa.setText("SIN VEHÍCULO");
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
                    }else{
                        textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesa.setText(placaVehiculo);
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesaDis.setText(placaVehiculo);
                    }
                    // Same "0" rule for the trailer plate.
                    if(placaTrailer.equals("0")){
                        textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesa.setText("SIN TRAILER");
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesaDis.setText("SIN TRAILER");
                    }else{
                        textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesa.setText(placaTrailer);
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesaDis.setText(placaTrailer);
                    }
                    if(cargarDespacho()){
                        if(cargarListadoMacros()){
                            // consultarRemesas is keyed by the dispatch's web id, not by the
                            // manifest string read in cargarDespacho.
                            if(consultarRemesas(despachoActual.getIdWeb())){
                                macrosAdicionales();
                                // With an empty list nothing is selected and the previously stored
                                // remittance id is kept.
                                if(listaRemesas.size()>0){
                                    remesaSeleccionada=listaRemesas.get(0);
                                    //REGISTRAR LA REMESA ACTUAL
                                    classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                                    mostrarRemesa(listaRemesas.get(0),false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void verificarFinalizarDespacho() {
        try {
            RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
            remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
            dialogoDespachoFinalizado();
        } catch (Exception e) {
        }
    }

    /**
     * Both lists are filtered by the dispatch's service circle, so despachoActual must be loaded
     * first; a failure in either query returns false and stops cargarDatos.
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
     * Resets despachoActual before querying, so on any failure or empty result it stays null. When
     * several dispatches match the manifest, only the first is used.
     */
    private boolean cargarDespacho() {
        despachoActual = null;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String manifiesto = classSharedPreferences.getManifiestoActual();
        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
        try {
            List<DespachoBO> listaDespachos = despachoBusiness.consultarDespachoXmanifiesto(manifiesto);
            if (listaDespachos.size() > 0) {
                textViewNumeroManifiesto.setText("Manifiesto " + manifiesto);
                despachoActual = listaDespachos.get(0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * The list is replaced before querying; if the query throws, it stays empty rather than
     * keeping the previous dispatch's remittances.
     */
    private boolean consultarRemesas(long manifiesto) {
        listaRemesas = new ArrayList<RemesaBO>();
        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
        try {
            listaRemesas = remesaBusiness.consultarRemesaXmanifiesto(manifiesto);
            // The remittance label appears only when there is more than one remittance to choose
            // from.
            if (listaRemesas.size() > 1) {
                textViewRemesa.setVisibility(View.VISIBLE);
            } else {
                textViewRemesa.setVisibility(View.GONE);
            }
            inicializarAdaptador();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Exceptions here are swallowed, so a failure leaves the list showing the previous adapter.
     */
    private void inicializarAdaptador() {
        try {
            ViewGroup.LayoutParams layoutParams = recyclerViewRemesa.getLayoutParams();
            // Above two items the list gets a fixed height from resources and scrolls; with two or
            // fewer it wraps its content.
            if (listaRemesas.size() > 2) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.lista_remesas_height);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            recyclerViewRemesa.setLayoutParams(layoutParams);
            remesasAdaptadorCard = new RemesasAdaptadorCard(listaRemesas, callbackRemesaCard);
            recyclerViewRemesa.setAdapter(remesasAdaptadorCard);
            recyclerViewRemesa.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (Exception e) {

        }
    }

    /**
     * Shows the current and next macro for a remittance. If it has no execution record yet, one is
     * created starting at the macros with order 1 and 2 of the circle. recarga scrolls the view to
     * the remittance label afterwards.
     */
    private void mostrarRemesa(RemesaBO remesaSelect,boolean recarga) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public void run() {
                try {
                    integracionAsignacionesWorker(remesaSelect);
                    Utilidades utilidades = new Utilidades();
                    // 2 muestra el dialogo de progreso
                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                    long idConductor = conductorBO.getIdBaseDatos();
                    EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                    ejecucionMacrosBO = null;
                    // If this query throws, ejecucionMacrosBO stays null and the getId call below
                    // throws, ending the whole run inside the outer catch.
                    try {
                        ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(remesaSelect.getIdWeb(), idConductor);
                    } catch (Exception e) {
                          e.printStackTrace();
                    }
                    int macroActual = 0, macroSiguiente = 0;
                    // Id 0 means no stored execution for this remittance and driver, so the
                    // sequence starts at the origin macro.
                    if (ejecucionMacrosBO.getId() == 0) {//MacroOrigen
                        // The loop keeps the last entry with each order, so duplicate orders leave
                        // the later one in force; if no entry has order 1 or 2, that macro stays
                        // 0.
                        for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
                            if (relacionMacroCirculoBO.getOrden() == 1) {
                                macroActual = relacionMacroCirculoBO.idMacro;
                            }
                            if (relacionMacroCirculoBO.getOrden() == 2) {
                                macroSiguiente = relacionMacroCirculoBO.idMacro;
                            }
                        }
                        ejecucionMacrosBO = new EjecucionMacrosBO();
                        ejecucionMacrosBO.setIdRemesa(remesaSelect.getIdWeb());
                        ejecucionMacrosBO.setIdVehiculoConductor(idConductor);
                        ejecucionMacrosBO.setMacroActual(macroActual);
                        ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);
                        // 0 as previous macro marks the first step of the sequence.
                        ejecucionMacrosBO.setMacroAnterior(0);
                        try {
                            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {//Siguiente macro
                        macroActual = ejecucionMacrosBO.getMacroActual();
                        macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                        ejecucionMacrosBO.getMacroAnterior();
                        // A next macro of 0 means the sequence is finished: the next-macro button
                        // and label are hidden. The id becomes 1 only so the lookup below still
                        // finds a macro to draw.
                        if (macroSiguiente == 0) {
                            macroSiguiente = 1;
                            floatingActionButtonInferior.setVisibility(View.INVISIBLE);
                            textViewMacroFuturaRemesa.setVisibility(View.INVISIBLE);
                        } else {
                            floatingActionButtonInferior.setVisibility(View.VISIBLE);
                            textViewMacroFuturaRemesa.setVisibility(View.VISIBLE);
                        }
                    }
                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    MacroBO macroBOActual = null;
                    MacroBO macroBOSiguiente = null;
                    try {
                        macroBOActual = macroBusiness.consultarMacroXid(macroActual);
                        macroBOSiguiente = macroBusiness.consultarMacroXid(macroSiguiente);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utilidades utilidadesBusqueda = new Utilidades();
                    // If either macro lookup failed, its object is null and the exception here
                    // skips the remaining view updates and the closing of the progress dialog.
                    Drawable icono1 = utilidadesBusqueda.busquedaIconoMacro(macroBOActual.idWeb, getContext());
                    Drawable icono2 = utilidadesBusqueda.busquedaIconoMacro(macroBOSiguiente.idWeb, getContext());
                    floatingActionButtonInferior.setImageDrawable(icono2);
                    floatingActionButtonCentro.setImageDrawable(icono1);
                    textViewRemesa.setText("Remesa " + remesaSelect.getNumeroRemesa());
                    textViewMacroActualRemesa.setText(macroBOActual.nombre);
                    textViewMacroFuturaRemesa.setText(macroBOSiguiente.nombre);
                    if(recarga){
                        moverScrollView();
                    }
                    // 1 oculta el dialogo de progreso
                    utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scrolls vertically to the top of the remittance label; the horizontal offset is always 0.
     */
    private void moverScrollView() {
        textViewRemesa.getLeft();
        int top = textViewRemesa.getTop();
        scrollView.scrollTo(0, top);
    }

    /**
     * Warns the user that the vehicle is moving. Confirming as co-pilot stores flag 1, which
     * onClick checks to stop showing this warning, and then opens the macro dialog.
     */
    public void dialogoExcesoVelocidad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                dialogoEjecutarMacro();
            }
        });
        builder.create().show();
    }

    /**
     * Same warning as dialogoExcesoVelocidad, but used for additional macros. The arguments are
     * passed through unchanged to lanzarDialogoMacroAdicionalMulti.
     */
    public void dialogoExcesoVelocidadAdicional(final String codigo,final String id,final Drawable icono,final int idMacroAdicional,final String nombre) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                lanzarDialogoMacroAdicionalMulti(codigo,id,icono,idMacroAdicional,nombre);
            }
        });
        builder.create().show();
    }

    /**
     * Opens the system location settings, since a macro is not sent while location is off.
     */
    public void dialogoGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("Active la localización para enviar la macro");
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Location is refreshed on every click, before the branch on the view id.
        Utilidades.actualizarUbicacionActual(getActivity());
        switch (view.getId()) {
            // Sending the next macro requires location to be enabled. It then warns only when the
            // current speed exceeds the speed threshold read from preferences and the co-pilot
            // flag is still 0.
            case R.id.floatingActionButtonInferior:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                double velocidadActual = classSharedPreferences.getVelocidadActual();
                double velocidadFire = classSharedPreferences.getVelocidadFirebase();
                int bandera = classSharedPreferences.getBandExcesoVelocidad();
                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                    return;
                }

                // When the speeds are equal, or the flag is already set, the macro dialog opens
                // directly.
                if (velocidadActual > velocidadFire && bandera == 0) {
                    dialogoExcesoVelocidad();
                } else {
                    dialogoEjecutarMacro();
                }
                break;
            case R.id.floatingActionIzquierdoButton:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                break;
            case R.id.floatingActionButtonDerecho:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoTrailerManualQR();
                break;
            // The centre button shows the current macro, which has already been sent, so it only
            // informs the user.
            case R.id.floatingActionButtonCentro:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                Toast.makeText(getContext(), "Macro enviada anteriormente", Toast.LENGTH_SHORT).show();
                break;
            case R.id.floatingActionButtonTrailer:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoTrailerManualQR();
                break;
            case R.id.floatingActionButtonDisponible:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                break;
            case R.id.floatingActionButtonBuscar:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoBuscarDespachos();
                break;
            case R.id.floatingActioButtonQR:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                dialogoVehiculo();
                break;
            case R.id.floatingActionButtonFinalizar:
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                finalizarDespacho();
                break;
        }
    }

    /**
     * Asks for a plate number and validates only its length before assigning it. Empty input is
     * rejected first, and the dialog closes in every case.
     */
    public void dialogoAsignarVehiculoManual(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(view);
        final EditText edtPlaca = (EditText) view.findViewById(R.id.editTextPlaca_diagAsignacion);
        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String placa = edtPlaca.getText().toString();
                if(placa.isEmpty()){
                    Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                    return;
                }
                int longuitud=placa.length();
                String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();
                    // Client code "COLPATRIA" accepts plates of 6 or 7 characters; every other
                    // client needs exactly 6. Switching on a null client code would throw.
                    switch (codigoCliente){
                        case "COLPATRIA":
                            if(longuitud!=7 && longuitud!=6){
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        default:
                            if(longuitud!=6){
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                    }
                asignarVehiculo(placa);
            }
        });
        builder.create().show();
    }
}
