package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Principal.CreacionViajeActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.TicketActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CirculoServicioFragment extends Fragment {
    Activity activity;
    ProgressDialog progressDialog;
    EnvioMacroBO envioMacroSincronizador;
    ConductorBO conductorBO;


    //----Mensajes de la actividad----------//
    String mensajeTextViewPlacaCS = "";
    String mensajeTextViewTrailerCS = "";
    String mensajeTextViewEstadoLibreCS = "";
    String mensajeTextViewBotonInferior = "";
    String mensajeDialogoConsultaManifiesto = "";
    String mensajeAutoCreacionManifiesto = "";
    String mensajeTicket = "";
    //------------------------------------//

    //----Banderas de la actividad----------//
    String bandAsignacionPlaca = "0";
    String bandAsignacionTrailer = "0";
    String bandAutoCreacionManifiesto = "0";
    //------------------------------------//


    public void dialogoGPS() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(R.mipmap.ic_alert_circle_white_24dp);
        builder.setMessage("Active la localización para enviar la macro");
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // This goes through the stored activity field, so that field must be set before
                // the user can press "Activar".
                activity.startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void dialogoConfirmacion(String mensaje){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle("Confirmación");
        // The dialog is not cancelable, so the user has to answer yes or no.
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage(mensaje);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity after starting TicketActivity removes this screen from
                // the back stack. "No" just closes the dialog.
                Intent intent = new Intent(activity, TicketActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void administrarLibre(View view) {

        ConstraintLayout constraintPrincipal = view.findViewById(R.id.constrainLayoutPrincipalLibreCS);
        constraintPrincipal.setVisibility(View.VISIBLE);

        ConstraintLayout constraintSecundario = view.findViewById(R.id.constrainLayoutPrincipalCS);
        constraintSecundario.setVisibility(View.GONE);

        ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
        // The unloading notice flag is reset each time the free state view is built.
        preferences.setBandAvisoDescargue(0);

        // bandAsignacionPlaca "1" shows the configured message instead of the plate, and the
        // bottom button then opens the query dialog with a trailer check. Any other value shows
        // the driver's plate and wires the left button for changing the vehicle. In that case the
        // bottom button either creates or queries a manifest, depending on
        // bandAutoCreacionManifiesto.
        switch (bandAsignacionPlaca) {

            case "1":
                view.<TextView>findViewById(R.id.textViewPlacaCS).setText(mensajeTextViewPlacaCS);

                {

                    FloatingActionButton fabInferior = view.findViewById(R.id.floatingActionInferiorLibreCS);
                    fabInferior.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogoBuscarDespachosXcondctor();
                        }
                    });
                }

                break;

            default:
                String placa = conductorBO.getPlacaVehiculoAsignado();
                // A plate of "0" means no vehicle is assigned. It is shown in red as "SIN
                // VEHÍCULO".
                if (placa.equals("0")) {
                    view.<TextView>findViewById(R.id.textViewPlacaCS).setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    view.<TextView>findViewById(R.id.textViewPlacaCS).setText("SIN VEHÍCULO");
                } else {
                    view.<TextView>findViewById(R.id.textViewPlacaCS).setText(placa);
                }

                FloatingActionButton fabIzquierdo = view.findViewById(R.id.floatingActionIzquieroLibreCS);
                fabIzquierdo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogoVehiculo();
                    }
                });

                FloatingActionButton fabInferior = view.findViewById(R.id.floatingActionInferiorLibreCS);
                fabInferior.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (bandAutoCreacionManifiesto.equals("1")) {
                            dialogoCrearManifiesto();
                        } else {
                            dialogoBuscarDespachos();
                        }


                    }
                });

                break;
        }


        // Trailer mode "1" shows a fixed message, "2" hides the trailer text, and "0" shows the
        // driver's trailer plate and wires the right button. Any other value leaves the trailer
        // area untouched, with no click handler.
        switch (bandAsignacionTrailer) {

            case "1":

                TextView textViewTrailer = view.findViewById(R.id.textViewTrailerCS);
                textViewTrailer.setText(mensajeTextViewTrailerCS);

                break;

            case "2":
                view.<TextView>findViewById(R.id.textViewTrailerCS).setText("");
                break;

            case "0":
                String placaTrailer = conductorBO.getPlacaTrailer();
                if (placaTrailer.equals("0")) {

                    view.<TextView>findViewById(R.id.textViewTrailerCS).setText("SIN TRAILER");
                    view.<TextView>findViewById(R.id.textViewTrailerCS).setTextColor(getResources().getColor(android.R.color.holo_red_light));

                } else {

                    view.<TextView>findViewById(R.id.textViewTrailerCS).setText(placaTrailer);
                }

                FloatingActionButton fabDerecho = view.findViewById(R.id.floatingActionDerechoLibreCS);
                fabDerecho.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogoTrailer();
                    }
                });

                break;

            default:
                break;
        }


        //----textView estado libre--------------------//
        TextView textViewLibre = view.findViewById(R.id.textViewEstadoLibreCS);
        textViewLibre.setText(mensajeTextViewEstadoLibreCS);
        //----------------------------------------------//

        //--Text view botón inferior----------//
        TextView textViewBotonInferior = view.findViewById(R.id.textViewBotonInferior);
        textViewBotonInferior.setText(mensajeTextViewBotonInferior);
        //-------------------------------------------//


        //----Boton principal----------------------------------------------------------
        FloatingActionButton floatingActionButtonVaradaPrincipal = view.findViewById(R.id.floatingActionButtonVaradaPrin);
        floatingActionButtonVaradaPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                final ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());

                // The macro can be sent only with location services on. If they are off, the user
                // is sent to the settings screen instead.
                boolean bandGPS = isLocationServiceEnabled();
                if (bandGPS) {

                    // The plate is read again from preferences on every click, rather than taken
                    // from conductorBO, so a vehicle assigned after the view was built still
                    // counts.
                    String placaVehiculoSaber = preferences.getConductor().getPlacaVehiculoAsignado();
                    String placaTrailerSaber = preferences.getConductor().getPlacaTrailer();
                    if (placaVehiculoSaber.equals("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // For the KENWORTH client code, the main button does nothing once a
                        // vehicle is assigned.
                        if(!preferences.getCodigoCliente().equals("KENWORTH")){


                            // When bandTicket() is true, a ticket confirmation replaces the macro
                            // dialog. Answering yes to it closes this activity.
                            boolean bandTicket  = bandTicket();
                            if(bandTicket){

                                dialogoConfirmacion(mensajeTicket);

                            }else{

                                MacroBusiness macroBusiness = new MacroBusiness(getContext());
                                MacroBO macroBO = null;
                                try {
                                    // The macro with id 26 is looked up locally. If the lookup
                                    // throws, only the stack trace is printed and macroBO stays
                                    // null.
                                    macroBO = macroBusiness.consultarMacroXid(26);//Se lanza diálogo de la macro con id 26

                                }catch (Exception e){

                                    e.printStackTrace();
                                }

                                Utilidades utilidades = new Utilidades();
                                Drawable idImagen = utilidades.busquedaIconoMacro(26, getContext());

                                lanzarDialogoMacroAdicionalMulti(macroBO.nombre, "¿Desea enviar la información?", idImagen, macroBO.idWeb, macroBO.descripcion);

                            }

                        }
                    }

                } else {
                  dialogoGPS();
                }
            }
        });
    }

    public void dialogoCrearManifiesto() {


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculoSaber = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailerSaber = classSharedPreferences.getConductor().getPlacaTrailer();

        // A vehicle is required before a trailer, and a trailer before any manifest action. The
        // checks run in that order, so only the first missing item is reported.
        if (placaVehiculoSaber.equals("0")) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else if (placaTrailerSaber.equals("0")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Sin trailer");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Manifiesto");
            builder.setIcon(R.mipmap.lupa);
            builder.setMessage(mensajeAutoCreacionManifiesto);
            builder.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The current activity is finished after CreacionViajeActivity starts, so
                    // pressing back does not return to this screen.
                    Intent intent = new Intent(activity, CreacionViajeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            builder.setNegativeButton("Consultar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    consultarDespacho();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void dialogoBuscarDespachos() {

        ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
        String placaVehiculoSaber = preferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailerSaber = preferences.getConductor().getPlacaTrailer();

        // The same order of checks as in dialogoCrearManifiesto: vehicle first, then trailer, then
        // the query dialog.
        if (placaVehiculoSaber.equals("0")) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else if (placaTrailerSaber.equals("0")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Sin trailer");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);

            builder.setTitle("Consultar");
            builder.setIcon(R.mipmap.lupa);
            builder.setMessage(mensajeDialogoConsultaManifiesto);
            builder.setPositiveButton("consultar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    consultarDespacho();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void dialogoBuscarDespachosXcondctor() {

        ConductorBO conductorBO;
        ClassSharedPreferences classSharedPreferences;
        // The trailer is checked only when bandAsignacionTrailer is "0". With any other value the
        // query dialog opens straight away, even with no trailer assigned.
        if (bandAsignacionTrailer.equals("0")) {

            //----Se valida si cuenta con un trailer asignado----------//
            boolean bandTrailer = true;
            classSharedPreferences = new ClassSharedPreferences(getContext());
            conductorBO = classSharedPreferences.getConductor();
            String placaTrailer = conductorBO.getPlacaTrailer();
            if (placaTrailer.equals("0")) {
                bandTrailer = false;


                // With an empty second button text and code 0, this shows a plain notice that has
                // a single button.
                dialogoGenerico("Sin trailer", "Lo sentimos, No cuenta con un trailer asignado", "Entendido", "", 0);
            }
            //-----------------------------------------------------------------------------------//

            if (bandTrailer) {

                dialogoGenerico("Consultar", mensajeDialogoConsultaManifiesto,
                        "Consultar", "Cancelar", 4);

            }
        } else {

            dialogoGenerico("Consultar", mensajeDialogoConsultaManifiesto,
                    "Consultar", "Cancelar", 4);
        }
    }

    private void consultarDespacho() {


        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList;
        try {

            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            // When any macro history record is in state 2, the user is offered a sync instead, and
            // the despacho query does not run in that case, whichever button is pressed. If the
            // lookup throws, the query goes ahead anyway.
            if (historicoEjecucionMacrosBOList.size() > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                // The dialog is not cancelable, so the user must choose whether to sync now or
                // skip the query.
                builder.setCancelable(false);
                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        sincronizarCompletaPendientes();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        Utilidades utilidades = new Utilidades();
        // The progress dialog is kept in the field so that another part of the class can close it
        // when the broadcast for this query arrives.
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        // The stored despacho is cleared before the new query, so the screen that handles
        // BROADCAST_CONSULTAR_DESPACHO_REMESA does not see data left from an earlier despacho.
        classSharedPreferences.limpiarDespachoBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        String nombreProceso = "api/Despacho/ConsultarDespacho";
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
        parametros.put(Constantes.DESPACHO_PLACA, conductorBO.placaVehiculoAsignado);
        parametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
        parametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        String direccionBroadcastVolley = "BROADCAST_CONSULTAR_DESPACHO_REMESA";
        new ComunicacionVolley().enviarDatosServidorActividad(nombreProceso, parametros, getContext(), direccionBroadcastVolley);
    }

    public void sincronizarCompletaPendientes() {


        // Macros are queued first. The history is then read again, and photos are uploaded only if
        // no history record in state 2 remains. The send above is asynchronous, so right after it
        // is queued its record is normally still pending, and the photos usually wait for a later
        // call.
        sincronizarMacrosPendientes();

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {
                return;
            } else {
                sincronizacionFotosRemesa();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sincronizacionFotosRemesa() {

        long idRemesa = 0;
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getContext());
        List<FotosRemesaBO> fotosRemesaBOList;
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {
            fotosRemesaBOList = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            Utilidades utilidades = new Utilidades();
            progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

            // Each photo is checked on its own against the history records of its remesa. One
            // remesa with pending macros does not block photos of other remesas.
            for (FotosRemesaBO fotosRemesaBO : fotosRemesaBOList) {

                List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList;
                idRemesa = fotosRemesaBO.getIdRemesa();

                historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);

                // Las fotos de una remesa con macros pendientes se omiten
                if (historicoEjecucionMacrosBOList.size() > 0) {

                } else {


                    // decodeFile returns null when the file at the stored path is missing or
                    // cannot be decoded, and such a photo is skipped without being reported.
                    Bitmap bitmapFoto = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                    if (bitmapFoto != null) {

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmapFoto);

                        String nombreFoto = fotosRemesaBO.getNombre();
                        String nombreProceso = "api/Macros/SubirFotoNovedadMultiple";
                        new ComunicacionVolleyImagenes().sincronizacionFotoRemesaMultiple(
                                Long.toString(idRemesa), nombreFoto, drawable, nombreProceso, getContext(), "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR");
                    }
                }
            }

            // The progress dialog is closed once every upload has been queued, not when the
            // uploads finish. If an exception is thrown inside the loop, this line is skipped and
            // the dialog stays open.
            utilidades.manejoDialogoProgreso(1, activity, progressDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sincronizarMacrosPendientes() {

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        List<HistoricoEjecucionMacrosBO> historicoEjecucionMacrosBOList;

        try {
            historicoEjecucionMacrosBOList = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (historicoEjecucionMacrosBOList.size() > 0) {

                // Only the first history record in state 2 is sent on each call. Any others stay
                // pending until this method is called again.
                HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = historicoEjecucionMacrosBOList.get(0);

                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);


                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                // The envio row is looked up by the three values macro, remesa and send date taken
                // from the history record. If nothing matches, no request is made and the progress
                // dialog opened just above stays on screen.
                List<EnvioMacroBO> envioMacroBOList = envioMacroBusiness.consultarEnvioMacroXremesa(
                        historicoEjecucionMacrosBO.getMacro(), historicoEjecucionMacrosBO.getIdRemesa(), historicoEjecucionMacrosBO.getFechaEnvio());

                if (envioMacroBOList.size() > 0) {

                    // The first matching envio row is kept in a field so it is still available
                    // after this method returns, when the broadcast for this send arrives.
                    envioMacroSincronizador = envioMacroBOList.get(0);

                    //----Se obtiene la fecha completa actual----------------------//
                    Long fechaEnvio = new Date().getTime();
                    //-------------------------------------------------------------//

                    HashMap<String, String> hashMapJsonRespuesta = new HashMap<>();
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBOList.get(0).idConductor));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBOList.get(0).placa);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBOList.get(0).idMacro));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBOList.get(0).mensaje);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBOList.get(0).fechaEvento);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, Long.toString(fechaEnvio));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBOList.get(0).observaciones);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBOList.get(0).estado));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBOList.get(0).idDespacho));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBOList.get(0).idDispositivoAndroid);
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBOList.get(0).latitud));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBOList.get(0).longitud));
                    hashMapJsonRespuesta.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroSincronizador.idRemesa));

                    String nombreProceso = "api/Macros/EnviarMacro";
                    // The idMacro, idRemesa and fechaEvento passed alongside the map let the
                    // response handler identify which pending record this send belongs to.
                    // fechaEvento is parsed with Long.parseLong, so it must be stored as a plain
                    // number string; any other text throws NumberFormatException and the outer
                    // catch skips the whole send.
                    new ComunicacionVolley().enviarMacroRemesa
                            (nombreProceso, hashMapJsonRespuesta, getContext(), "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR", envioMacroBOList.get(0).idMacro, envioMacroSincronizador.idRemesa, Long.parseLong(envioMacroBOList.get(0).fechaEvento));

                    MacroBusiness macroBusiness = new MacroBusiness(getContext());
                    try {
                        MacroBO macroBO = macroBusiness.consultarMacroXid(envioMacroSincronizador.idMacro);
                        // A macro whose number is 23 also triggers finalizarDespachoSincronizador
                        // for the same despacho, right after the send request has been queued; the
                        // check runs on the macro record looked up by idMacro, not on the envio
                        // row itself.
                        if (macroBO.getNumero() == 23) {

                            finalizarDespachoSincronizador(Long.toString(envioMacroBOList.get(0).idDespacho));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {

                // With nothing pending in state 2, the progress dialog held in the field is
                // closed. It may be one opened by an earlier step.
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                return;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
