package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.GUI.RetomarViajeActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase mostrar remesa seleccionada para proceso de Reparto
 */
public class RepartoFragment extends Fragment implements View.OnClickListener {

    TextView textViewFinalizarRemesa;
    FloatingActionButton floatingActionButtonFinalizar;

    String idDispositivoAndroid;
    EjecucionMacrosBO ejecucionMacrosBO;

    RemesaBO remesaSeleccionada;

    Activity activity;
    ProgressDialog progressDialog;

    /**
     * Each provider is checked on its own and exceptions are ignored, so one failing check counts
     * as disabled without hiding the other; true if either GPS or network location is on.
     */
    public boolean isLocationServiceEnabled() {

        LocationManager manager;
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Cuadro de dialogo para novedades Generales
     *
     * @param titulo
     * @param mensaje
     * @param macroBO
     */
    private void dialogoMacrosGenerales(String titulo, String mensaje,
                                        final MacroBO macroBO, final int idMacroActual) {

        // The three checks are independent ifs on the macro number, so a number other than 22, 27
        // or 28 shows no dialog and sends nothing.
        if (macroBO.getNumero() == 22) { // Sobrecosto

            final AlertDialog.Builder dialogoMacrosGenerales = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            LayoutInflater inflaterDialogosMacros = getLayoutInflater();
            View viewDialogoMacros = inflaterDialogosMacros.inflate(R.layout.dialogo_macro_sobrecosto, null);
            dialogoMacrosGenerales.setView(viewDialogoMacros);
            dialogoMacrosGenerales.setTitle(titulo);
            dialogoMacrosGenerales.setIcon(android.R.drawable.ic_dialog_alert);

            final EditText editTextValor = (EditText) viewDialogoMacros.findViewById(R.id.editTextValor_diaSobrecosto);
            final EditText editTextDescripcion = (EditText) viewDialogoMacros.findViewById(R.id.editTextdescripcion_diaSobrecosto);

            /**
             * Enviar novedad de Sobrecosto
             */
            dialogoMacrosGenerales.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (editTextValor.getText().toString().isEmpty()) {

                        // An empty field reopens the whole dialog rather than keeping it open,
                        // because the positive button always dismisses it; anything typed in the
                        // other field is lost and must be entered again.
                        dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                        Toast.makeText(getActivity(), "Ingrese el valor del sobrecosto ", Toast.LENGTH_SHORT).show();

                    } else if (editTextDescripcion.getText().toString().isEmpty()) {

                        dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                        Toast.makeText(getActivity(), "Ingrese la descripción del sobrecosto ", Toast.LENGTH_SHORT).show();

                    } else {

                        String valor = editTextValor.getText().toString();
                        String descripcion = editTextDescripcion.getText().toString().replace(";", ",");

                        // The value and description are joined with ";" into one message, which is
                        // why semicolons in the description are replaced with commas first: the
                        // text then holds exactly one separator, so "1500;peaje extra" splits back
                        // into two parts.
                        enviarMacroAdicionalServidor(idMacroActual, valor + ";" + descripcion, "",
                                remesaSeleccionada.getIdWeb());

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextDescripcion.getWindowToken(), 0);
                    }
                }
            });

            AlertDialog alert = dialogoMacrosGenerales.create();
            alert.show();

            // Clearing these flags after show() lets the EditText fields in the custom view take
            // focus and bring up the soft keyboard; clearing them before the window exists has no
            // effect.
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (macroBO.getNumero() == 27) {// Novedad transito

            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            LayoutInflater inflaterDialogosMacroTransito = getLayoutInflater();
            View viewDialogoMacroTransito = inflaterDialogosMacroTransito.inflate(R.layout.dialogo_macro_transito_gen, null);
            dialogo.setView(viewDialogoMacroTransito);
            dialogo.setTitle(titulo);
            dialogo.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroup = (RadioGroup) viewDialogoMacroTransito.findViewById(R.id.radioGroupNovTransi_dial);
            final EditText editText = (EditText) viewDialogoMacroTransito.findViewById(R.id.editTextOtroTransito_dial);

            /**
             * Enviar novedad de transito
             */
            dialogo.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int dos) {

                    String novedadGeneral = "";

                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

                    if (checkedRadioButtonId == R.id.radioButtonAccidente_dial) {
                        novedadGeneral = "Accidente";

                    } else if (checkedRadioButtonId == R.id.radioButtonAccidenteVia_dial) {
                        novedadGeneral = "Accidente en la vía";

                    } else if (checkedRadioButtonId == R.id.radioButtonDerrumbe_dial) {
                        novedadGeneral = "Derrumbe";

                    } else if (checkedRadioButtonId == R.id.radioButtonorden_dial) {
                        novedadGeneral = "Orden público";

                    } else if (checkedRadioButtonId == R.id.radioButtonreten_dial) {
                        novedadGeneral = "Reten";

                    } else if (checkedRadioButtonId == R.id.radioButtonOtroTransi_dial) {
                        if (!editText.getText().toString().isEmpty()) {
                            novedadGeneral = "Otro: " + editText.getText().toString();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        } else {
                            // Only the "Otro" choice requires free text; an empty text reopens the
                            // dialog and returns before anything is sent.
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        // With no option checked the dialog simply closes after the toast, without
                        // being shown again, so the driver has to start the novelty over.
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual, novedadGeneral, "", remesaSeleccionada.getIdWeb());
                }
            });

            dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = dialogo.create();
            alert.show();
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (macroBO.getNumero() == 28) { // novedad parada

            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            LayoutInflater inflaterDialogosMacroAdicional = getLayoutInflater();
            View viewDialogoMacroAdicional = inflaterDialogosMacroAdicional.inflate(R.layout.dialogo_macro_adicional_gen, null);
            dialogo.setView(viewDialogoMacroAdicional);
            dialogo.setTitle(titulo);
            dialogo.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroup = (RadioGroup) viewDialogoMacroAdicional.findViewById(R.id.radioGroupNovParada_dial);
            final EditText editText = (EditText) viewDialogoMacroAdicional.findViewById(R.id.editTextOtroNovedadParada_dial);

            dialogo.setPositiveButton("Enviar Información", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String novedadGeneral = "";

                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

                    if (checkedRadioButtonId == R.id.radioButtonDormir_dial) {
                        novedadGeneral = "Dormir";

                    } else if (checkedRadioButtonId == R.id.radioButtonComer_dial) {
                        novedadGeneral = "Comer";

                    } else if (checkedRadioButtonId == R.id.radioButtonTanqueo_dial) {
                        novedadGeneral = "Tanqueo";

                    } else if (checkedRadioButtonId == R.id.radioButtonPeaje_dial) {
                        novedadGeneral = "Puesto de control - Peaje";

                    } else if (checkedRadioButtonId == R.id.radioButtonCajero_dial) {
                        novedadGeneral = "Cajero";

                    } else if (checkedRadioButtonId == R.id.radioButtonOtroParada_dial) {
                        if (!editText.getText().toString().isEmpty()) {
                            novedadGeneral = "Otro: " + editText.getText().toString();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        } else {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual, novedadGeneral, "",
                            remesaSeleccionada.getIdWeb());
                }
            });

            dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = dialogo.create();
            alert.show();
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Metodo para preparar información a enviar al BO de Macros adicionales
     */
    private void enviarMacroAdicionalServidor(int idMacro, String mensaje, String observaciones,
                                              long idRemesa) {

        // The same millisecond timestamp is used for the history entry, the event date and the
        // send date, so the local records and the server request share one time value.
        Long tsLong = new Date().getTime();
        Long fechaEnvio = tsLong;
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();

        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio( fechaEnvio);
        // The history entry is saved first, and a failure here is only logged, so the local save,
        // the Syrus send and the server send still go ahead.
        historicoEjecucionMacrosBO.setEstado( 1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());

        try {

            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);

        } catch (Exception e) {
            e.printStackTrace();
        }

        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        try {

            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(fechaEnvio);
            String fechaEnvioServidor = Long.toString(fechaEnvio);
            long idDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            // Stored coordinates are parsed as doubles; an empty or missing value throws here,
            // which skips the local send record, the server request and the screen change below.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0L, idConductor,
                    placa, idMacro, mensaje, fechaEvento, fechaEnvioServidor, observaciones, 0,
                    idDespacho, idDispositivoAndroid, latitud, longitud, idRemesa);

            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            // The send record is stored locally before the network call, with id 0 and state 0.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            HashMap<String, String> info = new HashMap<>();

            info.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            info.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            info.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            info.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            info.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            info.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            info.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            info.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            info.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            info.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            info.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            info.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            info.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The macro id, shipment id and send time go along with the request so the result
            // broadcast can be matched to this send.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", info, getContext(),
                    "BROADCAST_ENVIAR_MACRO_REMESA", idMacro, idRemesa, fechaEnvio);

            /**
             * Para las macros 28, 15, 11 y 16 guardar la remesa y la macro actual
             * y pasar a retomar viaje
             */
            MacroBusiness businessMacros = new MacroBusiness(getActivity());
            // The macro is looked up again by id because only the id reaches this method; macros
            // 28, 15, 11 and 16 then save the shipment and macro, set main process 5 and leave for
            // RetomarViajeActivity.
            MacroBO macroBO = businessMacros.consultarMacroXid(idMacro);

            if (macroBO.getNumero() == 28){ // novedad parada

                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                // Finishing the host activity takes this screen off the back stack, so the driver
                // cannot return to it while the trip is paused.
                activity.finish();
            }

            if(macroBO.getNumero()==15){
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }


            if(macroBO.getNumero()==11){
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }


            if(macroBO.getNumero()==16){
                classSharedPreferences.setIdRemesaSeleccionada(Long.toString(idRemesa));
                classSharedPreferences.setIdMacroAdicionalRetomarViaje(idMacro);
                classSharedPreferences.setProcesoPrincipal(Integer.toString(5));

                Intent intent = new Intent(getActivity(), RetomarViajeActivity.class);
                startActivity(intent);
                activity.finish();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Metodo para realizar validaciones y envio de información de fin de despacho
     */
    private void finalizarDespacho() {

        // The button is hidden and the status text shown before the request, so the shipment
        // cannot be closed twice while the server call is running.
        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.VISIBLE);

        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String idDespacho = classSharedPreferences.getDespachoActual();

        // The GPS manifest flag is reset before the request is sent, so it is cleared whatever the
        // server replies.
        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        // Flag value 1 selects the JSON endpoint; any other value falls to the form endpoint,
        // which also sends the company and device id. Both report back through the same broadcast
        // name.
        if (classSharedPreferences.getBandDescargueLogivim() == 1) {

            JSONObject info = new JSONObject();

            try {

                info.put("idConductor", conductorBO.getIdBaseDatos());
                // A JSON error is only logged and the request still goes out with whatever fields
                // were put before it.
                info.put("idDespacho", idDespacho);

            } catch (JSONException e) {

                e.printStackTrace();
            }

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", info, getContext(),
                    "BROADCAST_FINALIZAR_DESPACHO_REMESA");

        } else {

            HashMap<String, String> info = new HashMap<>();

            info.put(Constantes.DESPACHO_ID, idDespacho);
            info.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
            info.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            info.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", info,
                    getContext(), "BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }
    }

    /**
     * Cuadro de dialogo para asignar trailer por foto o ingreso manual
     */
    public void dialogoTrailerManualQR() {

        final  ClassSharedPreferences classSharedPreferences
                = new ClassSharedPreferences(getContext());
        String bandTercero = classSharedPreferences.getBandTerceroLogivim();

        // Only the "TERCERO_LOGIVIM" case offers a choice between photo and manual entry; every
        // other value goes straight to manual entry. The string must not be null here.
        if(bandTercero.equals("TERCERO_LOGIVIM")){//si es logivim
            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            dialogo.setTitle("Trailer");
            dialogo.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            dialogo.setMessage("Seleccione la opción a utilizar");

            dialogo.setPositiveButton("Foto", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int boton) {

                    ClassSharedPreferences classSharedPreferences
                            = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();

                    conductorBO.getPlacaTrailer();

                    Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                    // The extra tells the camera screen to recognise a trailer, and the current
                    // activity is finished so the flow goes on from the camera screen.
                    intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                    startActivity(intent);
                    activity.finish();

                }
            });

            dialogo.setNegativeButton("Manual", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    lanzarAsignarTrailerManual();
                }
            });

            AlertDialog alert = dialogo.create();
            alert.show();
        }else{

            lanzarAsignarTrailerManual();
        }



    }

}
