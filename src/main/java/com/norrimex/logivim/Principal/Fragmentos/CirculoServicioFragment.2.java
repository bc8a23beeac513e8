package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import java.util.List;

public class CirculoServicioFragment  extends Fragment {

    Activity activity;
    AplicationClass aplicationClass;

    String bandAsignacionPlaca = "0";
    String bandAsignacionTrailer = "0";
    String mensajeTextViewPlacaCS = "";
    String mensajeTextViewTrailerCS = "";
    String mensajeTextViewEstadoLibreCS= "";
    String mensajeTextViewBotonInferior="";
    String mensajeDialogoConsultaManifiesto="";
    String textViewInfoManifiesto;
    String textViewInfoRemesa;
    String textViewInfoCantidadRemesa;
    String sDialogoFInalizado;
    int bandNivelRiesgo = 0;
    String textNivelRiesgo = "";
    String numeroTelNivelRiesgo="";
    String nivelRiesgoBaseTel="";
    String dialogoLlamadaRiesgo="";
    String tipoFinalizacionDesenganche="0";
    String mensajeFinalizacionDesenganche="Se finalizará el despacho";
    String bandAutoCreacionManifiesto="0";
    String mensajeAutoCreacionManifiesto="";
    String motivo="Sin seleccion";
    ConductorBO conductorBO ;
    ConstantesVIM constConfiguracionGeneral, constMensajesDisponibles, constMensajesDialogos, constMensajesTextViDesp,constNivelRiesgo;
    private String mParam1;
    private String mParam2;
    TextView textViewNivelSinDespacho,textViewNivelDespacho;
    FloatingActionButton  floatingActionButtonRiegoDes, floatingActionLlamarRiesgoSinDesp ;




    ProgressBar progressBarNivelRiesgoSinDesp, progressBarNivelRiesgoDesp;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CirculoServicioFragment.
     */
    public static CirculoServicioFragment newInstance(String param1, String param2) {
        CirculoServicioFragment fragment = new CirculoServicioFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Undoes the registration made in onCreateView. The receiver is registered per view
        // creation but unregistered only once here, so the two must stay paired.
        activity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_circulo_servicio, null);
        activity = getActivity();
        // Registered with RECEIVER_EXPORTED, so broadcasts from other apps matching the filter are
        // also delivered.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);

        aplicationClass = (AplicationClass) getActivity().getApplication();

        configurarVistas(view);


        return view;
    }


    /**
     * Order matters here. Constants must be loaded before the risk views are configured, and the
     * views must be bound before configurarNivelRiesgo touches them.
     */
    private void configurarVistas(View view){

        cargarDatosConstantes();
        ClassSharedPreferences sp = new ClassSharedPreferences(getContext());
        sp.getIdDispositivoAndroid();
        String sDespachoActual = sp.getDespachoActual();
        sp.setBandcMacroMultifuncional(0);

        long lDespacho =0;
        // An empty or missing current dispatch counts as 0, which shows the free state. A
        // non-numeric value throws NumberFormatException.
        if(sDespachoActual!=null && !sDespachoActual.equals("")){
            lDespacho = Long.parseLong(sDespachoActual);
        }
        progressBarNivelRiesgoSinDesp = (ProgressBar) view.findViewById(R.id.progressBarNivelRiesgoSinDesp);
        progressBarNivelRiesgoDesp = (ProgressBar) view.findViewById(R.id.progressBarNivelRiesgoDesp);
        textViewNivelSinDespacho =  (TextView) view.findViewById(R.id.textViewNivelRiesgo);
        textViewNivelDespacho =  (TextView) view.findViewById(R.id.textViewNvRiesgo);
        floatingActionButtonRiegoDes = (FloatingActionButton) view.findViewById(R.id.floatingActionLlamarRiesgo);
        floatingActionLlamarRiesgoSinDesp =  (FloatingActionButton) view.findViewById(R.id.floatingActionLlamarRiesgoSinDesp);

        configurarNivelRiesgo();

        // Only a positive dispatch id selects the dispatch screen. Zero and negative values both
        // fall to the free screen.
        if(lDespacho > 0){
            administrarDespacho(view);
        } else{
            administrarLibre(view);
        }


    }

    /**
     * Shows or hides the risk-level bars, labels and call buttons. It depends on
     * cargarDatosConstantes having run first, since bandNivelRiesgo, textNivelRiesgo,
     * nivelRiesgoBaseTel and dialogoLlamadaRiesgo are read here. Any idAux or nivelRiesgoBaseTel
     * that is not an integer throws NumberFormatException out of this method.
     */
    private void configurarNivelRiesgo(){
        if(bandNivelRiesgo == 0){
            progressBarNivelRiesgoSinDesp.setVisibility(View.GONE);
            progressBarNivelRiesgoDesp.setVisibility(View.GONE);
            textViewNivelSinDespacho.setVisibility(View.GONE);
            textViewNivelDespacho.setVisibility(View.GONE);
            floatingActionButtonRiegoDes.setVisibility(View.GONE);
            floatingActionLlamarRiesgoSinDesp.setVisibility(View.GONE);

        } else{

                progressBarNivelRiesgoSinDesp.setVisibility(View.VISIBLE);
                progressBarNivelRiesgoDesp.setVisibility(View.VISIBLE);
                textViewNivelSinDespacho.setVisibility(View.VISIBLE);
                textViewNivelDespacho.setVisibility(View.VISIBLE);

                textViewNivelSinDespacho.setText(textNivelRiesgo);
                textViewNivelDespacho.setText(textNivelRiesgo);


            ClassSharedPreferences sp = new ClassSharedPreferences(getContext());
            String cliente = sp.getCodigoCliente();
            ConstantesVimBusiness cvb = new ConstantesVimBusiness(getContext());
            List<ConstantesVIM> cv = cvb.consultarNivelesRiego("9000",cliente,"1");
            int nivelRiesgoConductor = sp.getNivelRiesgoConductor();
            String colorRiesgo ="#FFFFFF";
            // Levels are walked in the order consultarNivelesRiego returns them, so that list must
            // be sorted by ascending idAux threshold. The first threshold above the driver's level
            // supplies its "otro" color. Passing a threshold keeps that level's "destino" color.
            // For example, with thresholds 100 and 300 and a driver level of 150, the first level
            // sets destino, the second sets otro and stops. With no levels the color stays white.
            for(ConstantesVIM c: cv){
                int nivelInferior =  Integer.parseInt(c.idAux) ;
                if(nivelRiesgoConductor < nivelInferior){
                    // The color columns hold hex digits without the leading '#'. Color.parseColor
                    // throws IllegalArgumentException when the result is not a valid color.
                    colorRiesgo = "#"+ c.otro;
                    break;
                } else{
                    colorRiesgo = "#"+ c.destino;
                }
            }
            // With an empty level list the bar keeps this 500 maximum.
            int progres =500;

            // The bar's maximum is the last level's threshold plus a margin
            for(ConstantesVIM c: cv){
                // Only the last iteration's value survives. Thresholds 100, 300, 600 give a
                // maximum of 700.
                progres = Integer.parseInt(c.idAux) + 100 ;

            }

            progressBarNivelRiesgoSinDesp.setMax(progres);
            progressBarNivelRiesgoSinDesp.setProgress(nivelRiesgoConductor);
            progressBarNivelRiesgoSinDesp.getProgressDrawable().setColorFilter(Color.parseColor(colorRiesgo), PorterDuff.Mode.SRC_IN);

            progressBarNivelRiesgoDesp.setMax(progres);
            progressBarNivelRiesgoDesp.setProgress(nivelRiesgoConductor);
            progressBarNivelRiesgoDesp.getProgressDrawable().setColorFilter(Color.parseColor(colorRiesgo), PorterDuff.Mode.SRC_IN);


            RequestUserPermission ruPermisosStorage = new RequestUserPermission(getActivity());
            ruPermisosStorage.verifyStoragePermissionsTel();



            // The call buttons stay visible only when the driver's level is strictly above the
            // configured base. At exactly the base they are hidden.
            if(nivelRiesgoConductor > Integer.parseInt(nivelRiesgoBaseTel)){
                floatingActionButtonRiegoDes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         dialogoGenerico("Comunicacion",dialogoLlamadaRiesgo,"Llamar","cancelar",5);
                    }
                });
                floatingActionLlamarRiesgoSinDesp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogoGenerico("Comunicacion",dialogoLlamadaRiesgo,"Llamar","cancelar",5);
                    }
                });
            } else{
                floatingActionButtonRiegoDes.setVisibility(View.GONE);
                floatingActionLlamarRiesgoSinDesp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads per-client configuration rows by group code. Each group has a fallback: built-in
     * defaults, or for some groups the field initial values, used when no active row exists. Any
     * exception resets only the placa and trailer flags to "0". Fields not yet assigned keep
     * whatever values they had.
     */
    private void cargarDatosConstantes(){
        try {
            ClassSharedPreferences sp = new ClassSharedPreferences(getContext());
            conductorBO = sp.getConductor();

            String cliente = sp.getCodigoCliente();
            ConstantesVimBusiness cvb = new ConstantesVimBusiness(getContext());
            List<ConstantesVIM> constantesVIMS = cvb.consultarConstantesEspecificaActiva("5000","1",cliente,"1");
            if(constantesVIMS.size()> 0){
                constConfiguracionGeneral =  constantesVIMS.get(0);
                bandAsignacionPlaca = constConfiguracionGeneral.observacion;
                bandAsignacionTrailer = constConfiguracionGeneral.otro;
            } else {
                constConfiguracionGeneral = null;
                bandAsignacionPlaca = "0";
                bandAsignacionTrailer = "0";
            }

            List<ConstantesVIM> constantesVIMSMensajesDisponibles = cvb.consultarConstantesEspecificaActiva("5001","1",cliente,"1");
            // With no row, only the free-state label and the bottom button text get defaults. The
            // placa and trailer messages keep their prior values.
            if(constantesVIMSMensajesDisponibles.size()> 0){
                constMensajesDisponibles =  constantesVIMSMensajesDisponibles.get(0);
                mensajeTextViewPlacaCS = constMensajesDisponibles.observacion;
                mensajeTextViewEstadoLibreCS= constMensajesDisponibles.otro;
                mensajeTextViewBotonInferior= constMensajesDisponibles.origen;
                mensajeTextViewTrailerCS = constMensajesDisponibles.destino;
            } else {
                mensajeTextViewEstadoLibreCS= "DISPONIBLE";
                mensajeTextViewBotonInferior= "Buscar asignaciones";
            }

            List<ConstantesVIM> constantesVIMSMensajesDialogos = cvb.consultarConstantesEspecificaActiva("5002","1",cliente,"1");
            if(constantesVIMSMensajesDialogos.size()> 0){
                constMensajesDialogos =  constantesVIMSMensajesDialogos.get(0);
                mensajeDialogoConsultaManifiesto = constMensajesDialogos.observacion;

            } else {
                mensajeDialogoConsultaManifiesto = "Se consultará los manifiestos asignados";

            }

            List<ConstantesVIM> constantesVIMSTextViewDespacho = cvb.consultarConstantesEspecificaActiva("5003","1",cliente,"1");
            if(constantesVIMSTextViewDespacho.size()> 0){
                constMensajesTextViDesp =  constantesVIMSTextViewDespacho.get(0);
                textViewInfoManifiesto = constMensajesTextViDesp.observacion;
                textViewInfoRemesa = constMensajesTextViDesp.otro;
                textViewInfoCantidadRemesa = constMensajesTextViDesp.origen;
                sDialogoFInalizado = constMensajesTextViDesp.destino;
            } else {
                textViewInfoManifiesto = "Manifiesto:";
                textViewInfoRemesa = "Remesa seleccionada";
                textViewInfoCantidadRemesa = "Cantidad de remesas";
                sDialogoFInalizado = "Se finalizo el despacho";
            }

            // Group 5005 and 5006 use consultarConstantes rather than the "especifica activa"
            // query, and read idAux as the flag value.
            List<ConstantesVIM> constantesVIMSFDesenganche = cvb.consultarConstantes("5005",cliente,"1");
            if(constantesVIMSFDesenganche.size()> 0){
                ConstantesVIM c =  constantesVIMSFDesenganche.get(0);
                tipoFinalizacionDesenganche = c.idAux;
                mensajeFinalizacionDesenganche = c.observacion;

            } else {
                tipoFinalizacionDesenganche = "0";
                mensajeFinalizacionDesenganche = "Se finalizará el despacho";
            }

            List<ConstantesVIM> constantesVIMSAutoCreacion = cvb.consultarConstantes("5006",cliente,"1");
            if(constantesVIMSAutoCreacion.size()> 0){
                ConstantesVIM c =  constantesVIMSAutoCreacion.get(0);
                bandAutoCreacionManifiesto = c.idAux;
                mensajeAutoCreacionManifiesto = c.observacion;

            } else {
                bandAutoCreacionManifiesto ="0";
                mensajeAutoCreacionManifiesto = "" ;

            }

            List<ConstantesVIM> constantesVIMSNivelRieso = cvb.consultarConstantesEspecificaActiva("9002","1",cliente,"1");
            // The presence of any active 9002 row is what turns the risk-level feature on. The
            // row's origen must be an integer, because configurarNivelRiesgo parses it as the call
            // threshold.
            if(constantesVIMSNivelRieso.size()> 0){
                bandNivelRiesgo = 1;
                constNivelRiesgo =  constantesVIMSNivelRieso.get(0);
                textNivelRiesgo = constNivelRiesgo.observacion;
                numeroTelNivelRiesgo = constNivelRiesgo.otro;
                nivelRiesgoBaseTel = constNivelRiesgo.origen;
                dialogoLlamadaRiesgo = constNivelRiesgo.destino;
                sp.setTelefonoNivelRiesgo(numeroTelNivelRiesgo);

            } else {
                bandNivelRiesgo = 0;
                // "0" is stored as the phone number when the feature is off, so readers of the
                // stored preference see a value rather than a stale number.
                sp.setTelefonoNivelRiesgo("0");
            }


        } catch(Exception e){
            e.printStackTrace();
            bandAsignacionPlaca = "0";
            bandAsignacionTrailer = "0";
        }
    }




}
