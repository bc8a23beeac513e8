package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

public class RemesaFragment extends Fragment implements View.OnClickListener {

    FloatingActionButton floatingActionButtonQR;
    FloatingActionButton floatingActionButtonFinalizar;
    FloatingActionButton floatingActionButtonInferior;
    FloatingActionButton floatingActionButtonDerecha;
    FloatingActionButton floatingActionButtonIzquierda;
    FloatingActionButton floatingActionButtonCentro;
    FloatingActionButton floatingActionButtonTrailer;
    FloatingActionButton floatingActionButtonDiponible;
    FloatingActionButton floatingActionButtonBuscar;
    FloatingActionButton floatingActionButtonVarada;
    FloatingActionButton floatingActionButtonVaradaDesp;
    FloatingActionButton floatingActionButtonLlegue;

    FloatingActionMenu rightLowerMenu=null;

    TextView textViewNumeroManifiesto;
    TextView textViewRemesa;
    TextView textViewMacroActualRemesa;
    TextView textViewMacroFuturaRemesa;
    TextView textViewTrailerRemesa;
    TextView textViewPlacaRemesa;
    TextView textViewFinalizarRemesa;
    TextView textViewTrailerRemesaDis;
    TextView textViewPlacaRemesaDis;

    ScrollView scrollView;

    RecyclerView recyclerViewRemesa;

    CallbackRemesaCard callbackRemesaCard;

    ConstraintLayout constraintLayoutRemesa;
    ConstraintLayout constraintLayoutSinRemesa;


    RemesaBO remesaSeleccionada;

    String idDispositivoAndroid;

    ConductorBO conductorBO;

    ProgressDialog progressDialog;

    Activity activity;

    /**
     * Metodo de configuracion de datos a realizar en el fragment
     */
    private void configurarVistas(View view) {
        floatingActionButtonInferior = (FloatingActionButton) view.findViewById(R.id.floatingActionButtonInferior);
        floatingActionButtonInferior.setOnClickListener(this);
        floatingActionButtonDerecha = (FloatingActionButton) view.findViewById(R.id.floatingActionButtonDerecho);
        floatingActionButtonDerecha.setOnClickListener(this);
        floatingActionButtonIzquierda = (FloatingActionButton) view.findViewById(R.id.floatingActionIzquierdoButton);
        floatingActionButtonIzquierda.setOnClickListener(this);
        floatingActionButtonCentro  = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonCentro);
        floatingActionButtonCentro.setOnClickListener(this);
        floatingActionButtonTrailer = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonTrailer);
        floatingActionButtonTrailer.setOnClickListener(this);
        floatingActionButtonDiponible = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonDisponible);
        floatingActionButtonDiponible.setOnClickListener(this);
        floatingActionButtonBuscar = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonBuscar);
        floatingActionButtonBuscar.setOnClickListener(this);
        floatingActionButtonQR = (FloatingActionButton)view.findViewById(R.id.floatingActioButtonQR);
        floatingActionButtonQR.setOnClickListener(this);
        floatingActionButtonFinalizar = (FloatingActionButton)view.findViewById(R.id.floatingActionButtonFinalizar);
        floatingActionButtonFinalizar.setOnClickListener(this);
        // This button gets its listener further down, after its visibility is decided; the buttons
        // above are wired to this fragment's onClick.
        floatingActionButtonLlegue= (FloatingActionButton)view.findViewById(R.id.floatingActionLLegue);
        ClassSharedPreferences preferencias = new ClassSharedPreferences(getContext());
        try {
            // The button is shown only when the stored flag is exactly "TERCERO_LOGIVIM"; any
            // other value hides it.
            if(preferencias.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                floatingActionButtonLlegue.show();
            }else{
                floatingActionButtonLlegue.hide();
            }
        }catch (Exception e){
            preferencias.setBandTerceroLogivim("LOGIVIM_EMPRESA"+" "+"TERCERO_LOGIVIM");
            floatingActionButtonLlegue.hide();
            e.printStackTrace();
        }



        // The icon and the click both use macro id 26; the icon is replaced only when the lookup
        // returns a positive resource id, otherwise the layout's own image stays.
        floatingActionButtonVaradaDesp =(FloatingActionButton)view.findViewById(R.id.floatingActionButtonVaradaDesp);
        try {
            JSONObject info = new Utilidades().busquedaIconoJsonMacro(26, getContext());
            int idIcono = info.getInt("id");
            if (idIcono>0)
                floatingActionButtonVaradaDesp.setImageResource(idIcono);
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatingActionButtonVaradaDesp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                MacroBusiness macroBusiness = new MacroBusiness(getContext());
                MacroBO macroBO = null;
                // A failed lookup leaves macroBO null and the next dereference throws, so the
                // dialog is only reached when macro 26 exists locally.
                try {
                    macroBO = macroBusiness.consultarMacroXid(26);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Drawable resourceImage = new Utilidades().busquedaIconoMacro(26, getContext());
                lanzarDialogoMacroAdicionalMulti(macroBO.nombre, "¿Desea enviar la información?",resourceImage,macroBO.idWeb,macroBO.descripcion);


            }
        });

        // Same macro 26 dialog as the button above, but first it requires location services and an
        // assigned vehicle.
        floatingActionButtonVarada= (FloatingActionButton)view.findViewById(R.id.floatingActionButtonVarada);
        floatingActionButtonVarada.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                ClassSharedPreferences preferencias = new ClassSharedPreferences(getContext());

                // Without location services the GPS dialog is shown instead, since the report
                // carries the stored latitude and longitude.
                if(!isLocationServiceEnabled()){ //Si el servicio de localización está INACTIVO

                    dialogoGPS();
                }else{

                    String placa = preferencias.getConductor().getPlacaVehiculoAsignado();
                    String placaTrailer = preferencias.getConductor().getPlacaTrailer();

                    // A plate of "0" means no vehicle is assigned; the driver only gets an
                    // informational dialog and nothing is sent.
                    if(placa.equals("0")){
                        //Lanzar ayuda dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        final AlertDialog ad = builder.create();
                        ad.show();

                    }else{

                        MacroBusiness macroBusiness = new MacroBusiness(getContext());
                        MacroBO macroBO = null;
                        try {
                            macroBO = macroBusiness.consultarMacroXid(26);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Drawable resourceImage = new Utilidades().busquedaIconoMacro(26, getContext());
                        lanzarDialogoMacroAdicionalMulti(macroBO.nombre, "¿Desea enviar la información?",resourceImage,macroBO.idWeb,macroBO.descripcion);



                    }
                }
            }
        });


        // Reports arrival at the loading site; it applies the same location and vehicle checks as
        // the button above before asking for confirmation.
        floatingActionButtonLlegue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                ClassSharedPreferences preferencias = new ClassSharedPreferences(getContext());

                if(!isLocationServiceEnabled()){ //Si el servicio de localización está INACTIVO

                    dialogoGPS();
                }else{

                    String placa = preferencias.getConductor().getPlacaVehiculoAsignado();
                    String placaTrailer = preferencias.getConductor().getPlacaTrailer();

                    if(placa.equals("0")){
                        //Lanzar ayuda dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        final AlertDialog ad = builder.create();
                        ad.show();

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Llegue al sitio de cargue");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("¿Desea reportar que llegó al sitio de cargue?");
                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Utilidades utilidades = new Utilidades();
                                // The progress dialog is kept in a field so it can be closed once
                                // the result comes back through the broadcast named in the send
                                // call below.
                                progressDialog = utilidades.manejoDialogoProgreso(2,activity,null);
                                // The same timestamp, in epoch milliseconds, is used as both the
                                // event time and the send time.
                                Long tiempoActual = new Date().getTime();
                                ClassSharedPreferences preferencias = new ClassSharedPreferences(getActivity());

                                // Macro id 25 is sent with dispatch and remesa ids of 0 because
                                // this report goes to the endpoint for macros without a dispatch.
                                // It reads conductorBO, which this method itself sets only in the
                                // branch without a dispatch.
                                EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0, conductorBO.getIdBaseDatos(), conductorBO.getPlacaVehiculoAsignado(), 25, "", Long.toString(tiempoActual), Long.toString(tiempoActual), "", 0, 0, conductorBO.getIdDispositivoAndroid(),Double.parseDouble(preferencias.getLatitudLocalizacion()),Double.parseDouble(preferencias.getLongitudLocalizacion()),0);
                                HashMap<String, String> mapa = new HashMap<>();
                                // Every value goes into the map as a string, so numbers are
                                // converted here; a 0 dispatch id is sent as "0".
                                mapa.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR,Long.toString(envioMacroBO.idConductor));
                                mapa.put(Constantes.ENVIO_MACRO_PLACA,envioMacroBO.placa);
                                mapa.put(Constantes.ENVIO_MACRO_ID_MACRO,Integer.toString(envioMacroBO.idMacro));
                                mapa.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
                                mapa.put(Constantes.ENVIO_MACRO_FECHA_EVENTO,envioMacroBO.fechaEvento);
                                mapa.put(Constantes.ENVIO_MACRO_FECHA_ENVIO,envioMacroBO.fechaEnvio);
                                mapa.put(Constantes.ENVIO_MACRO_OBSERVACIONES,envioMacroBO.observaciones);
                                mapa.put(Constantes.ENVIO_MACRO_ESTADO,Integer.toString(envioMacroBO.estado));
                                mapa.put(Constantes.ENVIO_MACRO_ID_DESPACHO,Long.toString(envioMacroBO.idDespacho));
                                mapa.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID,envioMacroBO.idDispositivoAndroid);
                                mapa.put(Constantes.ENVIO_MACRO_LATITUD,Double.toString(envioMacroBO.latitud));
                                mapa.put(Constantes.ENVIO_MACRO_LONGITUD,Double.toString(envioMacroBO.longitud));
                                mapa.put(Constantes.ENVIO_MACRO_ID_REMESA,Long.toString(envioMacroBO.idRemesa));

                                // The request runs asynchronously; its outcome is announced with
                                // the broadcast named "BROADCAST_ENVIAR_MACRO_SIN_DESPACHO".
                                new ComunicacionVolley().enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho",mapa, getContext(),"BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");

                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        final AlertDialog ad = builder.create();
                        ad.show();

                    }
                }
            }
        });



        //Complemntos visuales que se deben configurar
        scrollView = (ScrollView)view.findViewById(R.id.ScrollViewRemesas);

        textViewNumeroManifiesto = (TextView)view.findViewById(R.id.textViewNumeroManifiesto);
        textViewRemesa = (TextView)view.findViewById(R.id.textViewRemesaSeleccionada);
        textViewMacroActualRemesa = (TextView)view.findViewById(R.id.textViewMacroActualRemesa);
        textViewMacroFuturaRemesa = (TextView)view.findViewById(R.id.textViewMacroFuturaRemesa);
        textViewPlacaRemesaDis=(TextView)view.findViewById(R.id.textViewPlacaRemesaDis);
        textViewTrailerRemesaDis=(TextView)view.findViewById(R.id.textViewTrailerRemesaDis);
        textViewTrailerRemesa = (TextView)view.findViewById(R.id.textViewTrailerRemesa);
        textViewPlacaRemesa = (TextView)view.findViewById(R.id.textViewPlacaRemesa);
        textViewFinalizarRemesa = (TextView)view.findViewById(R.id.textViewFinalizarRemesa);


        String strIdDespacho = preferencias.getDespachoActual();

        // A null or empty stored dispatch counts as 0, meaning no active dispatch; a non-numeric
        // value makes parseLong throw.
        long idDespacho=0;
        if(strIdDespacho != null && !strIdDespacho.equals("")){
            idDespacho = Long.parseLong(strIdDespacho);
        }

        // When a card is picked, the remesa id is saved to preferences before it is displayed, so
        // other screens read the same selection.
        callbackRemesaCard = new CallbackRemesaCard() {
            @Override
            public void remesaSeleccionada(RemesaBO remesaBO) {
                remesaSeleccionada=remesaBO;
                ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getContext());
                classSharedPreferences1.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                mostrarRemesa(remesaBO,true);
            }
        };


        constraintLayoutRemesa = (ConstraintLayout) view.findViewById(R.id.constrainLayoutRemesasFragment);
        // Tapping the background closes the floating menu if it has been created; until then
        // rightLowerMenu stays null.
        constraintLayoutRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightLowerMenu!=null)
                    rightLowerMenu.close(true);

            }
        });

        constraintLayoutSinRemesa = (ConstraintLayout) view.findViewById(R.id.constrainLayoutSinRemesasFragment);

        constraintLayoutSinRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightLowerMenu!=null)
                    rightLowerMenu.close(true);

            }
        });


        recyclerViewRemesa = (RecyclerView) view.findViewById(R.id.recyclerViewRemesas);

        // Only a positive dispatch id counts as active; 0 or a negative value falls through to the
        // branch without a dispatch.
        if(idDespacho>0){

            constraintLayoutRemesa.setVisibility(View.VISIBLE);
            constraintLayoutSinRemesa.setVisibility(View.GONE);

            cargarDatos();


        }else{

            // With no dispatch, the unlock-report, third-party-dispatch and GPS-manifest flags are
            // cleared so nothing from an earlier dispatch carries over.
            preferencias.setBandReporteDesbloqueo(0);
            preferencias.setBandDespachoTerceroColtanques(0);
            preferencias.setBandManifiestoGpsAndroid(0);

            conductorBO = preferencias.getConductor();

            String placa= conductorBO.getPlacaVehiculoAsignado();
            String placaTrailer= conductorBO.getPlacaTrailer();

            // "0" is the marker for no vehicle assigned; both plate labels show the same text, in
            // red when it is missing.
            if(placa.equals("0")) {
                textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesa.setText("SIN VEHÍCULO");

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
            }else{
                textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesa.setText(placa);

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesaDis.setText(placa);
            }

            // The trailer follows the same "0" rule as the plate, on its own.
            if(placaTrailer.equals("0")) {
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


            constraintLayoutRemesa.setVisibility(View.GONE);
            constraintLayoutSinRemesa.setVisibility(View.VISIBLE);

            // The speeding flag is cleared only when there is no active dispatch.
            preferencias.setBandExcesoVelocidad(0);
        }

    }

}
