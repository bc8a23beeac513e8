package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.Interfaces.CallbackRemesaCard;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the driver's current dispatch. Depending on whether a dispatch id is stored, it
 * shows either the consignment view or the no-dispatch view. Its floating buttons send health,
 * breakdown and arrival reports as macros to the server.
 */
public class RepartoFragment extends Fragment implements View.OnClickListener {

    FloatingActionButton floatingActionButtonFinalizar, floatingActionButtonDiponible, floatingActionButtonBuscar, floatingActionButtonTrailer,
            floatingActionButtonLlegue, floatingActionButtonVarada, floatingActionButtonVaradaDesp, floatingActionButtonIzquierda, floatingActionButtonCentro,
            floatingActionButtonDerecha, floatingActionButtonInferior, floatingActionButtonQR;

    ProgressDialog progressDialog;

    ConductorBO conductorBO;

    TextView textViewNumeroManifiesto, textViewRemesa, textViewPlacaRemesa, textViewTrailerRemesa,
            textViewMacroActualRemesa, textViewMacroFuturaRemesa, textViewPlacaRemesaDis, textViewTrailerRemesaDis, textViewFinalizarRemesa, textViewReconocimiento;
    ConstraintLayout constraintLayoutRemesa, constraintLayoutSinRemesa;

    FloatingActionButton floatingActionReconocimientoGuia;

    String idDispositivoAndroid;
    /**
     * Consignment chosen in the list through callbackRemesaCard. It stays null until the user
     * makes a selection.
     */
    RemesaBO remesaSeleccionada;

    RecyclerView recyclerViewRemesa;

    ScrollView scrollView;

    // Instancia del menu
    FloatingActionMenu rightLowerMenu = null;
    Activity activity;

    CallbackRemesaCard callbackRemesaCard;


    /**
     * configurarVistas()
     * Configura de los elementos de la vista.
     * Parámetro: vista -> referencia a la vista.
     */
    private void configurarVistas(View vista) {

        //Verifica si puede realizar el reconocimiento
        validarReconocimiento();
        textViewReconocimiento = vista.findViewById(R.id.textViewReconocimiento);


        TextView textViewTexto = vista.findViewById(R.id.textViewBuscarRemesa);
        // The search label text is set in code, so this value replaces whatever the layout
        // defines.
        textViewTexto.setText("Buscar asignaciones");
        //Boton salud
        FloatingActionButton floatingActionButtonSalud = vista.findViewById(R.id.floatingActionsalud);

        //Boton Reconocimiento
        floatingActionReconocimientoGuia = vista.findViewById(R.id.floatingActionReconocimientoRem);

        floatingActionButtonInferior = vista.findViewById(R.id.floatingActionButtonInferior);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonInferior.setOnClickListener(this);

        floatingActionButtonDerecha = vista.findViewById(R.id.floatingActionButtonDerecho);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonDerecha.setOnClickListener(this);

        floatingActionButtonIzquierda = vista.findViewById(R.id.floatingActionIzquierdoButton);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonIzquierda.setOnClickListener(this);

        floatingActionButtonCentro = vista.findViewById(R.id.floatingActionButtonCentro);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonCentro.setOnClickListener(this);

        // Botón "Trailer"
        floatingActionButtonTrailer = vista.findViewById(R.id.floatingActionButtonTrailer);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonTrailer.setOnClickListener(this);

        // Botón "Disponible"
        floatingActionButtonDiponible = vista.findViewById(R.id.floatingActionButtonDisponible);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonDiponible.setOnClickListener(this);

        // Botón "Buscar"
        floatingActionButtonBuscar = vista.findViewById(R.id.floatingActionButtonBuscar);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonBuscar.setOnClickListener(this);


        // Botón "Código QR"
        floatingActionButtonQR = vista.findViewById(R.id.floatingActioButtonQR);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonQR.setOnClickListener(this);

        // Botón "Finalizar asignación"
        floatingActionButtonFinalizar = vista.findViewById(R.id.floatingActionButtonFinalizar);
        //Habilita el evento onClick y se similiza mediante esta misma clase
        floatingActionButtonFinalizar.setOnClickListener(this);

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
        String codigo = sharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(getContext());
        try {
            List<EmpresasBO> empresasBO;
            empresasBO = empresaBusiness.consultarEmpresa(codigo);

            if (empresasBO.size() > 0) {
                // The guide recognition button is shown only when the first company stored for the
                // client code has one specific name. With an empty list the visibility set in the
                // layout is left as it is.
                if (empresasBO.get(0).getNombre().equals("Logivim")) {
                    floatingActionReconocimientoGuia.setVisibility(View.VISIBLE);
                } else {
                    floatingActionReconocimientoGuia.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception c) {

        }
        //Evento para activar la pantalla reconocimiento
        floatingActionReconocimientoGuia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "ENVIA");
                startActivity(intent);
                // The host activity is finished after the camera screen starts, so going back does
                // not return to this fragment.
                activity.finish();
            }
        });

        floatingActionButtonLlegue = vista.findViewById(R.id.floatingActionLLegue);

        floatingActionButtonVarada = vista.findViewById(R.id.floatingActionButtonVarada);

        //Boton salud: valida el GPS y el vehículo asignado antes de enviar la novedad
        floatingActionButtonSalud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());

                // Every report button checks location services first, because each report attaches
                // the stored coordinates.
                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                } else {
                    //Recupera información del conductor
                    String placa = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    //Obtiene el trailer que se le asigno al conductor
                    final String trailer = sharedPreferences.getConductor().getPlacaTrailer();

                    //Valida que el conductor tenga un vehículo asignado
                    if (placa.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);

                        final View viewDialogo = getActivity().getLayoutInflater().inflate(R.layout.dialogo_macro_adicional, null);
                        builder.setView(viewDialogo);
                        final EditText edtObservacion = viewDialogo.findViewById(R.id.editTextMensaje_diagMacroAdi);

                        TextView textViewDescripcion = viewDialogo.findViewById(R.id.textViewDescripcion_diagMacro);
                        textViewDescripcion.setText("¿Presenta algún sintoma respiratorio, fiebre o malestar general?");
                        builder.setTitle("Novedad de salud");
                        builder.setIcon(R.mipmap.ic_hospital_box_white_24dp);

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String msn = edtObservacion.getText().toString();

                                // An empty observation is rejected with a toast. Because the
                                // dialog closes on any button press, the driver has to open it
                                // again to retry.
                                if (msn.isEmpty()) {
                                    Toast.makeText(getActivity(), "El mensaje es obligatorio", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utilidades utilidades = new Utilidades();
                                    // Mode 2 of manejoDialogoProgreso opens a progress dialog tied
                                    // to the activity while the request is in progress.
                                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                                    Date fecha;

                                    fecha = new Date();
                                    // Event time and send time both come from the same Date, so
                                    // they always carry the same millisecond value.
                                    Long time = fecha.getTime();
                                    Long fechaActual = fecha.getTime();
                                    ClassSharedPreferences sharedPreferences1 = new ClassSharedPreferences(getActivity());

                                    long idConductor = conductorBO.getIdBaseDatos();
                                    String placa = conductorBO.getPlacaVehiculoAsignado();
                                    String fechaEvento = Long.toString(time);
                                    String fechaEnvio = Long.toString(fechaActual);
                                    String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
                                    // The last stored latitude and longitude are parsed from text.
                                    // Values that are missing or not numeric make parseDouble
                                    // throw after the progress dialog is already on screen.
                                    double latitud = Double.parseDouble(sharedPreferences1.getLatitudLocalizacion());
                                    double longitud = Double.parseDouble(sharedPreferences1.getLongitudLocalizacion());

                                    // Health reports go out as macro 32 with no dispatch or
                                    // consignment ids (0) and the driver's observation as the
                                    // message.
                                    EnvioMacroBO macroBO = new EnvioMacroBO(0, 0, idConductor,
                                            placa, 32, msn, fechaEvento, fechaEnvio, "",
                                            0, 0, idDispositivoAndroid, latitud, longitud,
                                            0);

                                    HashMap<String, String> parametros = new HashMap<>();

                                    // All values are sent as strings. Numeric fields are converted
                                    // with toString and the observaciones field is always an empty
                                    // string.
                                    parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(macroBO.idConductor));
                                    parametros.put(Constantes.ENVIO_MACRO_PLACA, macroBO.placa);
                                    parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(macroBO.idMacro));
                                    parametros.put(Constantes.ENVIO_MACRO_MENSAJE, macroBO.mensaje);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, macroBO.fechaEvento);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, macroBO.fechaEnvio);
                                    parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, macroBO.observaciones);
                                    parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(macroBO.estado));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(macroBO.idDespacho));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, macroBO.idDispositivoAndroid);
                                    parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(macroBO.latitud));
                                    parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(macroBO.longitud));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(macroBO.idRemesa));

                                    //Envía la macro al servidor
                                    final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                                    // The result comes back asynchronously under the broadcast
                                    // name given here. The progress dialog opened above has to be
                                    // closed by whoever receives that broadcast.
                                    comunicacionVolley.enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_VARADA");

                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        //Boton de envío de varada (macro 26)

        floatingActionButtonVaradaDesp = vista.findViewById(R.id.floatingActionButtonVaradaDesp);
        JSONObject jsonObjectMacro;
        try {
            // The icon for macro 26 is looked up by id. It is applied only when the returned
            // resource id is positive, otherwise the layout icon stays.
            jsonObjectMacro = new Utilidades().busquedaIconoJsonMacro(26, getContext());
            int id = jsonObjectMacro.getInt("id");

            if (id > 0) {
                floatingActionButtonVaradaDesp.setImageResource(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        floatingActionButtonVaradaDesp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MacroBO macroBO = null;
                MacroBusiness macroBusiness = new MacroBusiness(getContext());
                try {
                    // If the macro 26 lookup throws, macroBO stays null and the dialog call below
                    // reads its fields.
                    macroBO = macroBusiness.consultarMacroXid(26);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utilidades utilidades = new Utilidades();
                Drawable drawable = utilidades.busquedaIconoMacro(26, getContext());
                // The dialog is filled with the stored macro's name, web id and description, so
                // its content follows the local macro 26 record.
                lanzarDialogoMacroAdicional(macroBO.nombre, "¿Desea enviar la información?", drawable,
                        macroBO.idWeb, macroBO.descripcion);
            }
        });

        floatingActionButtonVarada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());

                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                } else {
                    //Recupera información del conductor
                    String placa = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    //Obtiene el trailer que se le asigno al conductor
                    final String trailer = sharedPreferences.getConductor().getPlacaTrailer();

                    //Valida que el conductor tenga un vehículo asignado
                    if (placa.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else {

                        // For one specific client code the handler returns before any dialog is
                        // built, so the breakdown report cannot be sent from this button for that
                        // client. The vehicle check above still runs first, so a driver with no
                        // vehicle sees that message either way.
                        if (sharedPreferences.getCodigoCliente().equals("KENWORTH")) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);

                        final View viewDialogo = getActivity().getLayoutInflater().inflate(R.layout.dialogo_macro_adicional, null);
                        builder.setView(viewDialogo);
                        final EditText edtObservacion = viewDialogo.findViewById(R.id.editTextMensaje_diagMacroAdi);

                        TextView textViewDescripcion = viewDialogo.findViewById(R.id.textViewDescripcion_diagMacro);
                        textViewDescripcion.setText("Indique que sucedio");
                        builder.setTitle("Varada");
                        builder.setIcon(R.mipmap.ic_engine_off_outline_white_24dp);

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String msn = edtObservacion.getText().toString();

                                if (msn.isEmpty()) {
                                    Toast.makeText(getActivity(), "El mensaje es obligatorio", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utilidades utilidades = new Utilidades();
                                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                                    Date fecha;

                                    fecha = new Date();
                                    Long time = fecha.getTime();
                                    Long fechaActual = fecha.getTime();
                                    ClassSharedPreferences sharedPreferences1 = new ClassSharedPreferences(getActivity());

                                    long idConductor = conductorBO.getIdBaseDatos();
                                    String placa = conductorBO.getPlacaVehiculoAsignado();
                                    String fechaEvento = Long.toString(time);
                                    String fechaEnvio = Long.toString(fechaActual);
                                    String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
                                    double latitud = Double.parseDouble(sharedPreferences1.getLatitudLocalizacion());
                                    double longitud = Double.parseDouble(sharedPreferences1.getLongitudLocalizacion());

                                    // Breakdown reports are macro 26 and use the same endpoint and
                                    // broadcast name as the health report. Only the macro id and
                                    // the dialog texts differ.
                                    EnvioMacroBO macroBO = new EnvioMacroBO(0, 0, idConductor,
                                            placa, 26, msn, fechaEvento, fechaEnvio, "",
                                            0, 0, idDispositivoAndroid, latitud, longitud,
                                            0);

                                    HashMap<String, String> parametros = new HashMap<>();

                                    parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(macroBO.idConductor));
                                    parametros.put(Constantes.ENVIO_MACRO_PLACA, macroBO.placa);
                                    parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(macroBO.idMacro));
                                    parametros.put(Constantes.ENVIO_MACRO_MENSAJE, macroBO.mensaje);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, macroBO.fechaEvento);
                                    parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, macroBO.fechaEnvio);
                                    parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, macroBO.observaciones);
                                    parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(macroBO.estado));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(macroBO.idDespacho));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, macroBO.idDispositivoAndroid);
                                    parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(macroBO.latitud));
                                    parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(macroBO.longitud));
                                    parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(macroBO.idRemesa));

                                    //Envía la macro al servidor
                                    final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                                    comunicacionVolley.enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_VARADA");

                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
        floatingActionButtonLlegue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());

                if (!isLocationServiceEnabled()) {
                    dialogoGPS();
                } else {
                    //Recupera información del conductor
                    String placa = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    //Obtiene el trailer que se le asigno al conductor
                    String trailer = sharedPreferences.getConductor().getPlacaTrailer();

                    //Valida que el conductor tenga un vehículo asignado
                    if (placa.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);
                        builder.setTitle("Sin vehículo");
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);
                        builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.yourDialog);

                        // For one specific client code the same macro 25 is labelled as an
                        // availability report instead of arrival at the loading site. Only the
                        // texts change, not the data sent.
                        if (sharedPreferences.getCodigoCliente().equals("MAQUEHUA")) {
                            builder.setTitle("Disponible");
                            builder.setMessage("¿Desea reportar que se encuentra disponible para operar?");
                        } else {
                            builder.setTitle("Llegue al sitio de cargue");
                            builder.setMessage("¿Desea reportar que llegó al sitio de cargue?");
                        }
                        builder.setIcon(R.mipmap.ic_hail_white_24dp);

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utilidades utilidades = new Utilidades();
                                progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                                Date fecha;

                                fecha = new Date();
                                Long time = fecha.getTime();
                                Long fechaActual = fecha.getTime();
                                ClassSharedPreferences sharedPreferences1 = new ClassSharedPreferences(getActivity());

                                long idConductor = conductorBO.getIdBaseDatos();
                                String placa = conductorBO.getPlacaVehiculoAsignado();
                                String fechaEvento = Long.toString(time);
                                String fechaEnvio = Long.toString(fechaActual);
                                String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
                                double latitud = Double.parseDouble(sharedPreferences1.getLatitudLocalizacion());
                                double longitud = Double.parseDouble(sharedPreferences1.getLongitudLocalizacion());

                                // The arrival or availability report is macro 25 and carries an
                                // empty message, so it needs no text input before sending.
                                EnvioMacroBO macroBO = new EnvioMacroBO(0, 0, idConductor,
                                        placa, 25, "", fechaEvento, fechaEnvio, "",
                                        0, 0, idDispositivoAndroid, latitud, longitud,
                                        0);

                                HashMap<String, String> parametros = new HashMap<>();

                                parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(macroBO.idConductor));
                                parametros.put(Constantes.ENVIO_MACRO_PLACA, macroBO.placa);
                                parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(macroBO.idMacro));
                                parametros.put(Constantes.ENVIO_MACRO_MENSAJE, macroBO.mensaje);
                                parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, macroBO.fechaEvento);
                                parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, macroBO.fechaEnvio);
                                parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, macroBO.observaciones);
                                parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(macroBO.estado));
                                parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(macroBO.idDespacho));
                                parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, macroBO.idDispositivoAndroid);
                                parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(macroBO.latitud));
                                parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(macroBO.longitud));
                                parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(macroBO.idRemesa));

                                //Envía la macro al servidor
                                final ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                                // This report uses its own broadcast name, separate from the one
                                // shared by the health and breakdown reports.
                                comunicacionVolley.enviarDatosServidorActividad("api/Macros/EnviarMacroSinDespacho", parametros, getContext(), "BROADCAST_ENVIAR_MACRO_SIN_DESPACHO");

                            }
                        }); builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });


        scrollView = vista.findViewById(R.id.ScrollViewRemesas);

        textViewNumeroManifiesto = vista.findViewById(R.id.textViewNumeroManifiesto);
        textViewRemesa = vista.findViewById(R.id.textViewRemesaSeleccionada);

        textViewMacroActualRemesa = vista.findViewById(R.id.textViewMacroActualRemesa);
        textViewMacroFuturaRemesa = vista.findViewById(R.id.textViewMacroFuturaRemesa);

        textViewPlacaRemesaDis = vista.findViewById(R.id.textViewPlacaRemesaDis);
        textViewTrailerRemesaDis = vista.findViewById(R.id.textViewTrailerRemesaDis);

        textViewTrailerRemesa = vista.findViewById(R.id.textViewTrailerRemesa);
        textViewPlacaRemesa = vista.findViewById(R.id.textViewPlacaRemesa);
        textViewFinalizarRemesa = vista.findViewById(R.id.textViewFinalizarRemesa);

        //Recuperar el id del despacho
        String idDespacho = sharedPreferences.getDespachoActual();
        long idDespachoConvertido = 0;

        if (idDespacho != null && !idDespacho.equals(""))
            idDespachoConvertido = Long.parseLong(idDespacho);



        //Callback que se invoca al seleccionar una remesa
        callbackRemesaCard = new CallbackRemesaCard() {
            @Override
            public void remesaSeleccionada(RemesaBO remesa) {
                // The chosen consignment is kept both in this field and, as its web id, in shared
                // preferences, so other screens can read the same selection.
                remesaSeleccionada = remesa;
                ClassSharedPreferences preferences = new ClassSharedPreferences(getContext());
                preferences.setIdRemesaSeleccionada(Long.toString(remesaSeleccionada.getIdWeb()));
                // Passing true asks mostrarRemesa to show the chosen consignment as a user
                // selection.
                mostrarRemesa(remesa, true);
            }
        };

        // Inicializa el constraint a ser ocultado
        constraintLayoutRemesa = vista.findViewById(R.id.constrainLayoutRemesasFragment);
        constraintLayoutRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either content layout closes the floating menu if it has been created.
                // The null check covers taps that happen before the menu exists.
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
            }
        });


        // Inicializa el constraint Layout que aparecera cuando no hay remesa asociada


        constraintLayoutSinRemesa = vista.findViewById(R.id.constrainLayoutSinRemesasFragment);
        constraintLayoutSinRemesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
            }
        });
        recyclerViewRemesa = vista.findViewById(R.id.recyclerViewRemesas);

        // A stored dispatch id greater than zero means a dispatch is active. An empty, null or "0"
        // value leaves the id at 0 and shows the no-dispatch layout instead.
        if (idDespachoConvertido > 0) {
            constraintLayoutRemesa.setVisibility(View.VISIBLE);
            constraintLayoutSinRemesa.setVisibility(View.GONE);
            cargarDatos();
        } else {
            // Reinicia la banda de desbloqueo
            sharedPreferences.setBandReporteDesbloqueo(0);
            // Reinicia la banda de despacho de tercero de coltanques
            sharedPreferences.setBandDespachoTerceroColtanques(0);
            // conductorBO is assigned only on this branch. When a dispatch is active it must come
            // from cargarDatos(), because the send handlers read it when the user confirms.
            conductorBO = sharedPreferences.getConductor();
            //Accede al placa y trailer del conductor
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String trailer = conductorBO.getPlacaTrailer();

            //Muestra la placa y el trailer, en rojo si no están asignados
            if (placa.equals("0")) {
                textViewPlacaRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesa.setText("SIN VEHÍCULO");

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewPlacaRemesaDis.setText("SIN VEHÍCULO");
            } else {
                textViewPlacaRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesa.setText(placa);

                textViewPlacaRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewPlacaRemesaDis.setText(placa);
            }
            // Like the plate, a trailer value of "0" means none is assigned and is shown in red in
            // both layouts.
            if (trailer.equals("0")) {
                textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesa.setText("SIN TRAILER");

                textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                textViewTrailerRemesaDis.setText("SIN TRAILER");
            } else {
                textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewTrailerRemesa.setText(trailer);

                textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                textViewTrailerRemesaDis.setText(trailer);
            }
            constraintLayoutRemesa.setVisibility(View.GONE);
            constraintLayoutSinRemesa.setVisibility(View.VISIBLE);
            //Reinicia la bandera de exceso de velocidad
            sharedPreferences.setBandExcesoVelocidad(0);
        }
    }
}
