package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.norrimex.logivim.GUI.Card.EntregasAdaptadorCard;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.ArrayList;
import java.util.List;

public class RepartoFragment extends Fragment implements View.OnClickListener{
    RemesaBO remesaSeleccionada;
    DespachoBO despachoActual;
    EjecucionMacrosBO ejecucionMacrosBO;
    Activity activity;
    //--------------------GUI---------------------
    TextView  textViewRemesa, textViewMacroActualRemesa, textViewMacroFuturaRemesa;
    RecyclerView recyclerViewRemesa;
    TextView textViewNumeroManifiesto, textViewPlacaRemesa, textViewTrailerRemesa,
            textViewPlacaRemesaDis, textViewTrailerRemesaDis;
    FloatingActionButton floatingActionButtonInferior, floatingActionButtonCentro;
    ScrollView scrollView;
    //--------------------ENDGUI------------------

    ConductorBO conductorBO;

    //--------------------BACK---------------------
    List<RemesaBO> listaRemesas;
    List<RelacionMacroCirculoBO> listadoMacros;
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;


    EntregasAdaptadorCard remesasAdaptadorCard;
    CallbackRemesaCard callbackRemesaCard;
    ProgressDialog progressDialog;
    //--------------------ENDBACK------------------

    //reconocimiento guia
    private Bitmap myBitmap;
    /**
     * Reads the stored guide-recognition path. The value "0" means no new capture is pending, so
     * only the progress dialog is closed. Any other value is decoded into myBitmap and then reset
     * to "0", so the same file is decoded only once.
     */
    private void validarReconocimiento(){
        ClassSharedPreferences classSharedPreferences = new
                ClassSharedPreferences(getContext());
        String ruta = classSharedPreferences.getReconocimientoGuia();
        if (ruta != null) {
            Utilidades utilidades = new Utilidades();
            if (ruta.equals("0")) {
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
            } else {
                // The flag is reset even when the decode produces no bitmap, so a file that fails
                // to decode is not retried.
                myBitmap = BitmapFactory.decodeFile(ruta);
                classSharedPreferences.setRutaReconocimientoGuia("0");
            }
        }
    }

    /**
     * Both buttons use remesaTemporal for display, but the id stored in preferences comes from
     * remesaSeleccionada, which stays the list's first entry unless it is changed elsewhere.
     */
    public void lanzarDialogoGuiaEncontrado(String guiReconocida, String guiaRecolectada, final RemesaBO remesaTemporal) {
        Utilidades utilidades = new Utilidades();
        AlertDialog.Builder builder = new AlertDialog.Builder
                (activity, R.style.yourDialog);
        builder.setTitle(guiReconocida);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Registar llegada", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                mostrarRemesa(remesaTemporal, true);
                int numeroParadas = new ClassSharedPreferences(getContext()).getNumeroParadas();
                // More than one stop goes to the reparto macro flow. A single stop, or zero, goes
                // to the entregas flow.
                if (numeroParadas > 1) {ejecutarMacroReparto();}else{ejecutarMacroEntregas();}
            }
        });
        builder.create().show();
    }

    /**
     * Closes any open progress dialog first, so the error dialog is not shown under it.
     */
    public void lanzarDialogoErrorBusqueda(String guiReconocida, String guiaRecolectada) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder
                (activity, R.style.yourDialog);
        builder.setTitle(guiReconocida);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(guiaRecolectada);
        builder.setPositiveButton("Tomar foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "ENVIA");
                startActivity(intent);
                // Finishes the hosting activity, so returning from the camera does not come back
                // to this screen instance.
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on the UI thread because it writes to views. The load steps are chained: the remesas
     * query needs despachoActual, and the macro lookups need listadoMacros, so each step runs only
     * if the one before it succeeded.
     */
    private void cargarDatos() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Utilidades U = new Utilidades();
                    ClassSharedPreferences c = new ClassSharedPreferences(getContext());
                    conductorBO = c.getConductor();
                    String placaTracto, placaTrailer;
                    placaTracto = conductorBO.getPlacaVehiculoAsignado();
                    placaTrailer = conductorBO.getPlacaTrailer();

                    // The plate value "0" means nothing is assigned. Both the normal and the "Dis"
                    // label show a red placeholder in that case.
                    if (placaTracto.equals("0")) {
                        textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesa.setText("SIN VEHÍCULO");
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
                    } else {
                        textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesa.setText(placaTracto);
                        textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewPlacaRemesaDis.setText(placaTracto);
                    }
                    if (placaTrailer.equals("0")) {
                        textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesa.setText("SIN TRAILER");
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        textViewTrailerRemesaDis.setText("SIN TRAILER");
                    } else {
                        textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesa.setText(placaTrailer);
                        textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                        textViewTrailerRemesaDis.setText(placaTrailer);
                    }
                    if (cargarDespacho()) {
                        if (cargarListadoMacros()) {
                            if (consultarRemesas(despachoActual.getIdWeb())) {
                                // Runs only after listaRemesas is loaded, since it follows
                                // consultarRemesas.
                                macrosAdicionales();
                                // With an empty list, nothing is selected and no remesa is shown.
                                if(listaRemesas.size() > 0){
                                    remesaSeleccionada = listaRemesas.get(0);
                                    c.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                                    mostrarRemesa(listaRemesas.get(0), false);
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
        try{
            RemesaBusiness RB = new RemesaBusiness(getContext());
            List<RemesaBO> l = RB.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
            // The dispatch-finished dialog is shown whenever the query does not throw, whatever
            // the list holds.
            dialogoDespachoFinalizado();
        }catch (Exception ignored){
        }
    }

    private boolean cargarListadoMacros() {
        RelacionMacroCirculoBusiness rmcb = new RelacionMacroCirculoBusiness(getContext());
        try {
            // Both lists are keyed by the dispatch's service circle. That is why cargarDespacho
            // must run first.
            listadoMacros = rmcb.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
            listadoMacrosAdicionales = rmcb.consultarRelacionMacroAdicionalEntityXCirculo(despachoActual.idCirculoServicio);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears despachoActual first, so a failed or empty lookup leaves it null and not stale. The
     * first dispatch found for the manifest is the one used.
     */
    private boolean cargarDespacho() {
        despachoActual = null;
        ClassSharedPreferences c = new ClassSharedPreferences(getContext());
        String manifiesto = c.getManifiestoActual();
        DespachoBusiness dB = new DespachoBusiness(getContext());
        try {
            List<DespachoBO> L = dB.consultarDespachoXmanifiesto(manifiesto);
            if (L.size() > 0) {
                textViewNumeroManifiesto.setText(manifiesto);
                despachoActual = L.get(0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private boolean consultarRemesas(long idManifiesto) {
        listaRemesas = new ArrayList<>();
        RemesaBusiness rB = new RemesaBusiness(getContext());
        try {
            listaRemesas = rB.consultarRemesaXmanifiesto(idManifiesto);
            // The address heading is shown only when the dispatch has more than one remesa. A
            // failed query leaves an empty list and returns false.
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

    private void inicializarAdaptador() {
        try {
            ViewGroup.LayoutParams layoutParams = recyclerViewRemesa.getLayoutParams();
            // More than two items use a fixed height from the dimension resource, so the list
            // scrolls inside itself. Two or fewer items use wrap-content height. Failures here are
            // swallowed, and consultarRemesas still returns true.
            if (listaRemesas.size() > 2) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.lista_remesas_height);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            recyclerViewRemesa.setLayoutParams(layoutParams);
            remesasAdaptadorCard = new EntregasAdaptadorCard(listaRemesas, callbackRemesaCard);
            recyclerViewRemesa.setAdapter(remesasAdaptadorCard);
            // The layout manager is set again on every load, right after the adapter.
            recyclerViewRemesa.setLayoutManager(
                    new LinearLayoutManager(getContext())
            );
        } catch (Exception e) {
        }

    }


    /**
     * May be called from a dialog callback, so it posts to the UI thread. When enfocar is true,
     * the scroll view is moved to the remesa heading.
     */
    private void mostrarRemesa(final RemesaBO remesa,final boolean enfocar) {
        getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        protected void finalize() throws Throwable {
                                            super.finalize();
                                        }

                                        public void run() {

                                            try {
                                                //Integración asignaciones worker
                                                integracionAsignacionesWorker(remesa);
                                                Utilidades u = new Utilidades();
                                                // Option 2 opens a progress dialog and the field
                                                // keeps it. Option 1 calls elsewhere close the
                                                // dialog through that same field.
                                                progressDialog = u.manejoDialogoProgreso(2, activity, null);

                                                    long ID_VEHICULO = conductorBO.getIdBaseDatos();
                                                    EjecucionMacrosBusiness emb = new EjecucionMacrosBusiness(getContext());
                                                    ejecucionMacrosBO = null;
                                                    try{
                                                        ejecucionMacrosBO = emb.consultarEjecucion(remesa.getIdWeb(), ID_VEHICULO);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    //Sin ejecución registrada: se crea con las macros de orden 1 y 2
                                                    int macroActual = 0;
                                                    int macroSiguiente = 0;
                                                    // An id of 0 means no stored execution exists for
                                                    // this remesa and vehicle. If consultarEjecucion
                                                    // threw, ejecucionMacrosBO stays null and this line
                                                    // throws into the outer catch, which leaves the
                                                    // progress dialog open.
                                                    if (ejecucionMacrosBO.getId() == 0) {
                                                        // Picks the macros with orden 1 and 2 as the current
                                                        // and next macro. If several entries share an orden,
                                                        // the last one in the list wins. If one is missing,
                                                        // its id stays 0.
                                                        for (RelacionMacroCirculoBO rmcb : listadoMacros) {
                                                            if (rmcb.getOrden() == 1) {
                                                                macroActual = rmcb.idMacro;
                                                            }
                                                            if (rmcb.getOrden() == 2) {
                                                                macroSiguiente = rmcb.idMacro;
                                                            }
                                                        }
                                                        ejecucionMacrosBO = new EjecucionMacrosBO();
                                                        ejecucionMacrosBO.setIdRemesa(remesa.getIdWeb());
                                                        ejecucionMacrosBO.setIdVehiculoConductor(ID_VEHICULO);
                                                        ejecucionMacrosBO.setMacroActual(macroActual);
                                                        ejecucionMacrosBO.setMacroSiguiente(macroSiguiente);
                                                        // A new execution has no previous macro. The next
                                                        // macro's button visibility is not touched on this
                                                        // path, so it keeps whatever state it had before.
                                                        ejecucionMacrosBO.setMacroAnterior(0);
                                                        try {
                                                            emb.crearActualizarEjecucion(ejecucionMacrosBO);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }else{
                                                        macroActual = ejecucionMacrosBO.getMacroActual();
                                                        macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                                                        ejecucionMacrosBO.getMacroAnterior();
                                                        // A next macro of 0 marks the last step. The
                                                        // next-macro button and label are hidden, and the
                                                        // lookup below uses macro 1 instead, so the hidden
                                                        // views still get an icon and a name.
                                                        if(macroSiguiente == 0){
                                                            floatingActionButtonInferior.setVisibility(View.INVISIBLE);
                                                            textViewMacroFuturaRemesa.setVisibility(View.INVISIBLE);
                                                            macroSiguiente = 1;
                                                        }else{
                                                            floatingActionButtonInferior.setVisibility(View.VISIBLE);
                                                            textViewMacroFuturaRemesa.setVisibility(View.VISIBLE);
                                                        }
                                                    }

                                                    //logic macro-------------------
                                                    MacroBusiness mB = new MacroBusiness(getContext());
                                                    MacroBO macroActualBO = null;
                                                    MacroBO macroSiguienteBO = null;
                                                    try {
                                                        macroActualBO = mB.consultarMacroXid(macroActual);
                                                        macroSiguienteBO = mB.consultarMacroXid(macroSiguiente);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Utilidades utilidades = new Utilidades();
                                                    // If either consultarMacroXid call threw, the BO is
                                                    // null and this throws into the outer catch. The
                                                    // icons and texts are then left unchanged, and the
                                                    // progress dialog opened above is not closed.
                                                    Drawable macroActualDrawable = utilidades.busquedaIconoMacro(macroActualBO.idWeb, getContext());
                                                    Drawable macroSiguienteDrawable = utilidades.busquedaIconoMacro(macroSiguienteBO.idWeb, getContext());
                                                    floatingActionButtonInferior.setImageDrawable(macroSiguienteDrawable);
                                                    floatingActionButtonCentro.setImageDrawable(macroActualDrawable);

                                                    textViewRemesa.setText("Entrega: " + remesa.getDireccionCitaDescargue());
                                                    textViewMacroActualRemesa.setText(macroActualBO.nombre);
                                                    textViewMacroFuturaRemesa.setText(macroSiguienteBO.nombre);
                                                    if (enfocar) {
                                                        moverScrollView();
                                                    }
                                                    u.manejoDialogoProgreso(1, activity, progressDialog);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
        });

    }

    private void moverScrollView() {
        // Only the vertical position is used. The view scrolls so the top of textViewRemesa is at
        // the top of the scroll view.
        int left = this.textViewRemesa.getLeft();
        int top = this.textViewRemesa.getTop();
        this.scrollView.scrollTo(0, top);
    }

    public void dialogoExcesoVelocidad(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        // Confirming as a copilot stores the speed-warning bypass flag as 1, then continues with
        // the normal macro dialog.
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                dialogoEjecutarMacro();
            }
        });
        builder.create().show();
    }
    //macro adicional
    public void dialogoExcesoVelocidadAdicional(final String titulo,
                                                final String mensaje, final Drawable imagen, final int idMacroActual, final String descripcion){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("El vehículo está en movimiento, por su seguridad no use la aplicación");
        // Same bypass as the regular speed warning. It then continues with the additional-macro
        // dialog, using the given parameters.
        builder.setPositiveButton("Soy un copiloto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getActivity());
                classSharedPreferences.setBandExcesoVelocidad(1);
                lanzarDialogoMacroAdicional(titulo, mensaje, imagen, idMacroActual, descripcion);
            }
        });
        builder.create().show();
    }

    public void dialogoGPS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("Active la localización para enviar la macro");
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the system location settings. The macro is not resent afterwards, so the
                // user has to trigger it again.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }


}
