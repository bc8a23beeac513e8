package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.GUI.Card.RemesasAdaptadorCard;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.List;

/**
 * Fragment that lists remesas and acts on the selected one. It registers itself as the click
 * listener for its own views, so every button that should act here must be routed through this
 * class's onClick.
 */
public class RemesaFragment extends Fragment
        implements View.OnClickListener {

    List<RemesaBO> listaRemesas;
    AplicationClass aplicationClass;
    RemesaBO remesaSeleccionada;
    Activity activity;
    RemesasAdaptadorCard remesasAdaptadorCard;
    FloatingActionButton floatingActionButtonBuscar, floatingActionButtonFinalizar, floatingActionButtonLlegue, floatingActionButtonQR, floatingActionButtonVarada;
    FloatingActionButton floatingActionButtonTrailer, floatingActionButtonDiponible, floatingActionButtonVaradaDesp;
    FloatingActionButton floatingActionButtonCentro, floatingActionButtonIzquierda, floatingActionButtonDerecha, floatingActionButtonInferior;
    RecyclerView recyclerViewRemesa;
    TextView textViewRemesa, textViewMacroActualRemesa, textViewMacroFuturaRemesa, textViewPlacaRemesa, textViewTrailerRemesa, textViewNumeroManifiesto, textViewFinalizarRemesa;
    TextView textViewPlacaRemesaDis, textViewTrailerRemesaDis;
    ConstraintLayout constraintLayoutRemesa, constraintLayoutSinRemesa;
    ScrollView scrollView;

    List<RelacionMacroCirculoBO> listadoMacros;
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;
    CallbackRemesaCard callbackRemesaCard;
    /**
     * Action strings for local broadcasts. A sender and its receiver match only when both use
     * exactly the same text, so renaming one of these silently stops delivery.
     */
    private static final String BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP";
    private static final String BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM = "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM";


    Entrega entregaActiva;
    Asignaciones asignacionActiva;

    String idDispositivoAndroid, modelo, manufacturer;
    ProgressDialog progressDialog;
    DespachoBO despachoActual;
    ConductorBO conductorBO;

    /**
     * Stays null until the menu is built. Any code that touches it before then must check for null
     * first.
     */
    FloatingActionMenu rightLowerMenu = null;

    /**
     * Starts false, so by default this is not treated as the third-party case.
     */
    boolean bandTerceroLogivim = false;

    EjecucionMacrosBO ejecucionMacrosBO;
    EnvioMacroBO envioMacroSincronizador;

    /**
     * Starts false, meaning no service is bound yet. Check it before unbinding, because unbinding
     * a connection that was never bound throws.
     */
    private boolean mBound = false;


}
