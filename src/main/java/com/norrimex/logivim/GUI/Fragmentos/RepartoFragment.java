package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import com.norrimex.logivim.GUI.Card.EntregasAdaptadorCard;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.List;

/**
 * Fragment that only declares state and view references for the delivery screen; it implements
 * View.OnClickListener, so a click handler must be provided for the class to compile.
 */
public class RepartoFragment extends Fragment implements View.OnClickListener {

    //region Objetos
    private Bitmap myBitmap;
    Activity activity;
    AplicationClass aplicationClass;
    List<RelacionMacroCirculoBO> listadoMacros;
    List<RelacionMacroCirculoBO> listadoMacrosAdicionales;
    ConductorBO conductorBO;
    EnvioMacroBO envioMacroSincronizador;
    String manufacturer;
    String modelo;
    /**
     * Defaults to false, so the third-party flow stays off unless it is set explicitly.
     */
    boolean bandTerceroLogivim = false;
    DespachoBO despachoActual;
    EjecucionMacrosBO ejecucionMacrosBO;
    List<RemesaBO> listaRemesas;
    CallbackRemesaCard callbackRemesaCard;
    EntregasAdaptadorCard remesasAdaptadorCard;
    RemesaBO remesaSeleccionada;
    Asignaciones asignacionActiva;
    Entrega entregaActiva;
    //endregion

    //region TextView
    TextView textViewRemesa;
    TextView textViewFinalizarRemesa;
    TextView textViewPlacaRemesa;
    TextView textViewNumeroManifiesto;
    TextView textViewReconocimiento;
    TextView textViewPlacaRemesaDis;
    TextView textViewTrailerRemesa;
    TextView textViewTrailerRemesaDis;
    TextView textViewMacroActualRemesa;
    TextView textViewMacroFuturaRemesa;
    //endregion

    //region FloatingButton
    FloatingActionButton floatingActionButtonBuscar;
    FloatingActionButton floatingActionButtonDerecha;
    FloatingActionButton floatingActionButtonVarada;
    FloatingActionButton floatingActionButtonVaradaDesp;
    FloatingActionButton floatingActionButtonLlegue;
    FloatingActionButton floatingActionButtonIzquierda;
    FloatingActionButton floatingActionButtonInferior;
    FloatingActionButton floatingActionButtonFinalizar;
    FloatingActionButton floatingActionButtonCentro;
    FloatingActionButton floatingActionButtonQR;
    FloatingActionButton floatingActionButtonDiponible;
    FloatingActionButton floatingActionButtonTrailer;
    FloatingActionButton floatingActionReconocimientoGuia;
    //endregion

    //region RecyclerView
    RecyclerView recyclerViewRemesa;
    //endregion

    //region ScrollView
    ScrollView scrollView;
    //endregion

    //region ConstraintLayout
    ConstraintLayout constraintLayoutRemesa;
    /**
     * Paired with constraintLayoutRemesa; the two describe the states with and without a shipment.
     */
    ConstraintLayout constraintLayoutSinRemesa;
    //endregion

    //region ProgressDialog

    ProgressDialog progressDialog;
    //endregion
    String idDispositivoAndroid;
    /**
     * Starts false so nothing treats a service as bound before a binding has completed.
     */
    private boolean mBound = false;
    /**
     * Null until a menu is built; code using it has to check for null first.
     */
    FloatingActionMenu rightLowerMenu = null;
    /**
     * The broadcast action names equal their own constant names, so a receiver must register this
     * exact string for the intent to match.
     */
    private static final String BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM = "BROADCAST_ENVIAR_MACROS_MULTIFUNCIONAL_LOGIVIM";
    private static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_DESENGANCHE_RUTA_NACIONAL_RP";
    /**
     * Kept separate from the disengagement action above; the two strings differ only by the ORDEN
     * prefix, and swapping them routes the intent to the other receiver.
     */
    private static final String BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP = "BROADCAST_ORDEN_DESENGANCHE_RUTA_NACIONAL_RP";

}
