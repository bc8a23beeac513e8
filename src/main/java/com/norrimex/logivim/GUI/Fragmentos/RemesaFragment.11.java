package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class RemesaFragment extends Fragment implements View.OnClickListener {

    Activity activity;
    EjecucionMacrosBO ejecucionMacrosBO;
    FloatingActionButton floatingActionButtonFinalizar;
    String idDispositivoAndroid;
    ProgressDialog progressDialog;
    RemesaBO remesaSeleccionada;
    TextView textViewFinalizarRemesa;

    private void enviarMacroAdicionalServidor(int idMacro, String mensaje, String observaciones, long idRemesa){
        ////// Reporte macros //////
        Long isoDate = new Date().getTime();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();

        // The history record takes the remesa from ejecucionMacrosBO, while the server payload
        // uses the idRemesa parameter; the two can differ.
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio(isoDate);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getContext());
        try {
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

     /////// Se envía la información al sistema SYRUS ///////
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences_ = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences_.getConductor();
        try {
            long idConductor = conductor.getIdBaseDatos();
            String placaVehiculoAsignado = conductor.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(isoDate);
            String fechaEnvio = Long.toString(isoDate);
            long idDespacho = conductor.getIdDespachoActual();
            String idDispositivoAndroid = conductor.getIdDispositivoAndroid();
            // Double.parseDouble throws on a null or non-numeric stored coordinate, which jumps to
            // the catch below and skips both the local record and the server send.
            double latitudLocalizacion = Double.parseDouble(classSharedPreferences_.getLatitudLocalizacion());
            double longitudLocalizacion = Double.parseDouble(classSharedPreferences_.getLongitudLocalizacion());

            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0,0,idConductor,placaVehiculoAsignado,idMacro,mensaje,fechaEvento,fechaEnvio,observaciones,0,idDespacho,idDispositivoAndroid,latitudLocalizacion,longitudLocalizacion,idRemesa);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());

                // Creating the local macro record comes before the network send, so a failed
                // request still leaves a stored copy; any exception from here onward, including
                // the later Double.parseDouble calls or the activity launch, is only printed and
                // the remaining steps are skipped.
                envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

                HashMap<String, String> datosEnvioMacro = new HashMap<String, String>();
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
                datosEnvioMacro.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

                ComunicacionVolley enviarEnvioMacro = new ComunicacionVolley();
                // The broadcast name tells the receiver that this is a remesa macro; idMacro,
                // idRemesa and isoDate go along so the response can be matched to this send.
                enviarEnvioMacro.enviarMacroRemesa("api/Macros/EnviarMacro", datosEnvioMacro,getContext(),"BROADCAST_ENVIAR_MACRO_REMESA", idMacro, idRemesa, isoDate);

                //Abre un activity identificando el tipo de macro para activar un proceso determinado
                MacroBusiness macroBusiness = new MacroBusiness(getActivity());
                // The lookup uses the id of the macro, while the branches below compare the
                // macro's number, which is a separate field.
                MacroBO macroBO = macroBusiness.consultarMacroXid(idMacro);

                // Macro numbers 15, 11 and 16 all take the same path: they store the selected
                // remesa, the macro id and process 5, then open RetomarViajeActivity and finish
                // the host activity. The checks are separate ifs, but only one number can match.
                if (macroBO.getNumero() == 15){ // Proceso RetomarViaje

                    classSharedPreferences_.setIdRemesaSeleccionada(Long.toString(idRemesa));
                    classSharedPreferences_.setIdMacroAdicionalRetomarViaje(idMacro);
                    classSharedPreferences_.setProcesoPrincipal(Integer.toString(5));
                    Intent intentRetomarViaje = new Intent(getActivity(), RetomarViajeActivity.class);
                    startActivity(intentRetomarViaje);
                    activity.finish();
                }
                if (macroBO.getNumero() == 11){ // Proceso RetomarViaje

                    classSharedPreferences_.setIdRemesaSeleccionada(Long.toString(idRemesa));
                    classSharedPreferences_.setIdMacroAdicionalRetomarViaje(idMacro);
                    classSharedPreferences_.setProcesoPrincipal(Integer.toString(5));
                    Intent intentRetomarViaje = new Intent(getActivity(), RetomarViajeActivity.class);
                    startActivity(intentRetomarViaje);
                    activity.finish();
                }

                if (macroBO.getNumero() == 16){ // Proceso RetomarViaje

                    classSharedPreferences_.setIdRemesaSeleccionada(Long.toString(idRemesa));
                    classSharedPreferences_.setIdMacroAdicionalRetomarViaje(idMacro);
                    classSharedPreferences_.setProcesoPrincipal(Integer.toString(5));
                    Intent intentRetomarViaje = new Intent(getActivity(), RetomarViajeActivity.class);
                    startActivity(intentRetomarViaje);
                    activity.finish();
                }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the input dialog for one of the macro numbers 22 (sobrecosto), 27 (tránsito) or 28
     * (parada). Any other number shows nothing. Each dialog sends through
     * enviarMacroAdicionalServidor for the selected remesa.
     */
    private void dialogoMacrosGenerales(String titulo, String mensaje, MacroBO macroBO, int idMacroActual){

        if(macroBO.getNumero() == 22){ //Macro sobrecosto
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            View viewDialogoMacroSobreCosto1 = getLayoutInflater().inflate(R.layout.dialogo_macro_sobrecosto, null);
            builder1.setView(viewDialogoMacroSobreCosto1);
            builder1.setTitle(titulo);
            builder1.setIcon(android.R.drawable.ic_dialog_alert);
            final EditText editTextValor_diaSobrecosto = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextValor_diaSobrecosto);
            final EditText editTextdescripcion_diaSobrecosto = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextdescripcion_diaSobrecosto);
            builder1.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (editTextValor_diaSobrecosto.getText().toString().isEmpty()) {
                        // An empty field reopens a fresh dialog instead of keeping this one,
                        // because the positive button always dismisses the dialog that was
                        // clicked; text already typed into the other field is lost.
                        dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                        Toast.makeText(getActivity(), "Ingrese el valor del sobrecosto ", Toast.LENGTH_SHORT).show();
                    } else {
                        if (editTextdescripcion_diaSobrecosto.getText().toString().isEmpty()) {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la descripción del sobrecosto ", Toast.LENGTH_SHORT).show();
                        } else {

                            String valor = editTextValor_diaSobrecosto.getText().toString();
                            // Semicolons in the description become commas because the message
                            // joins value and description with ";", so a second ";" would make the
                            // two fields ambiguous when the message is split.
                            String observación = editTextdescripcion_diaSobrecosto.getText().toString().replace(";", ",");
                            // The message takes the form "valor;descripción", for example a value
                            // of 50000 with description "llanta" gives "50000;llanta";
                            // observations are sent empty.
                            enviarMacroAdicionalServidor(idMacroActual,valor+";"+observación,"",remesaSeleccionada.getIdWeb());

                            //Se registra el mensaje enviado en el log Local
                            enviarMensaje("Envio macro "+ macroBO.getNombre() + " con el siguiente mensaje: "+ valor+";"+observación );

                            //Cerrar teclado al darle click en enviar novedad
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextdescripcion_diaSobrecosto.getWindowToken(), 0);
                        }
                    }
                }
            });
            final AlertDialog dialogo1 = builder1.create();
            dialogo1.show();
            // Clearing these flags after show() lets the EditTexts inside the custom view take
            // focus and bring up the soft keyboard.
            dialogo1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if(macroBO.getNumero() == 27) { //Macro adicional transito

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            View viewDialogoMacroSobreCosto1 = getLayoutInflater().inflate(R.layout.dialogo_macro_transito_gen, null);
            builder1.setView(viewDialogoMacroSobreCosto1);
            builder1.setTitle(titulo);
            builder1.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroupNovTransi_dial = (RadioGroup) viewDialogoMacroSobreCosto1.findViewById(R.id.radioGroupNovTransi_dial);
            final EditText editTextOtroTransito_dial = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextOtroTransito_dial);

            builder1.setPositiveButton("Enviar novedad", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String novedadEnviar = "";

                    int opcionSeleccionada = radioGroupNovTransi_dial.getCheckedRadioButtonId();
                    if (opcionSeleccionada == R.id.radioButtonAccidente_dial) {
                        novedadEnviar =  "Accidente";
                    } else if (opcionSeleccionada == R.id.radioButtonAccidenteVia_dial) {
                        novedadEnviar =  "Accidente en la vía";
                    } else if (opcionSeleccionada == R.id.radioButtonDerrumbe_dial) {
                        novedadEnviar =  "Derrumbe";
                    } else if (opcionSeleccionada == R.id.radioButtonorden_dial) {
                        novedadEnviar =  "Orden público";
                    } else if (opcionSeleccionada == R.id.radioButtonreten_dial) {
                        novedadEnviar =  "Reten";
                    } else if (opcionSeleccionada == R.id.radioButtonOtroTransi_dial) {

                        // Choosing "Otro" with an empty text reopens the dialog and returns, so no
                        // macro is sent for an empty free-text answer.
                        if (editTextOtroTransito_dial.getText().toString().isEmpty()) {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            String observación = editTextOtroTransito_dial.getText().toString();
                            novedadEnviar = "Otro: " + observación;

                            //Cerrar teclado al darle click en enviar informacion
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextOtroTransito_dial.getWindowToken(), 0);
                        }
                    } else {
                        // With no radio option checked, getCheckedRadioButtonId returns -1; the
                        // method returns without reopening the dialog, so the user has to start
                        // again from the macro list.
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual,novedadEnviar,"",remesaSeleccionada.getIdWeb());
                }
            });
            builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialogo1 = builder1.create();
            dialogo1.show();
            dialogo1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if(macroBO.getNumero() == 28) { //Macro adicional parada

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            View viewDialogoMacroSobreCosto1 = getLayoutInflater().inflate(R.layout.dialogo_macro_adicional_gen, null);
            builder1.setView(viewDialogoMacroSobreCosto1);
            builder1.setTitle(titulo);
            builder1.setIcon(android.R.drawable.ic_dialog_alert);

            final RadioGroup radioGroupNovedadParada_dial = (RadioGroup) viewDialogoMacroSobreCosto1.findViewById(R.id.radioGroupNovParada_dial);
            final EditText editTextOtroNovedadParada_dial = (EditText) viewDialogoMacroSobreCosto1.findViewById(R.id.editTextOtroNovedadParada_dial);

            builder1.setPositiveButton("Enviar Información", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String novedadEnviar = "";

                    int opcionSeleccionada = radioGroupNovedadParada_dial.getCheckedRadioButtonId();
                    if (opcionSeleccionada == R.id.radioButtonDormir_dial) {
                        novedadEnviar =  "Dormir";
                    } else if (opcionSeleccionada == R.id.radioButtonComer_dial) {
                        novedadEnviar =  "Comer";
                    } else if (opcionSeleccionada == R.id.radioButtonTanqueo_dial) {
                        novedadEnviar =  "Tanqueo";
                    } else if (opcionSeleccionada == R.id.radioButtonPeaje_dial) {
                        novedadEnviar =  "Puesto de control - Peaje";
                    } else if (opcionSeleccionada == R.id.radioButtonCajero_dial) {
                        novedadEnviar =  "Cajero";
                    } else if (opcionSeleccionada == R.id.radioButtonOtroParada_dial) {

                        if (editTextOtroNovedadParada_dial.getText().toString().isEmpty()) {
                            dialogoMacrosGenerales(titulo, mensaje, macroBO, idMacroActual);
                            Toast.makeText(getActivity(), "Ingrese la información ", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            String observación = editTextOtroNovedadParada_dial.getText().toString();
                            novedadEnviar = "Otro: " + observación;

                            //Cerrar teclado al darle click en enviar informacion
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextOtroNovedadParada_dial.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enviarMacroAdicionalServidor(idMacroActual,novedadEnviar,"",remesaSeleccionada.getIdWeb());
                }
            });
            builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialogo1 = builder1.create();
            dialogo1.show();
            dialogo1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Hides the finish button and shows the finishing label before the request goes out, so the
     * button cannot be pressed twice. The outcome comes back through the
     * BROADCAST_FINALIZAR_DESPACHO_REMESA broadcast.
     */
    private void finalizarDespacho(){

        floatingActionButtonFinalizar.hide();
        textViewFinalizarRemesa.setVisibility(View.VISIBLE);

        progressDialog = new Utilidades().manejoDialogoProgreso(2,activity,null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String despachoActual = classSharedPreferences.getDespachoActual();

        // The GPS manifest flag is reset before the request and is not restored if the server call
        // fails.
        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        // A descargue flag of 1 sends a JSON body to the LogiVIM endpoint. Any other value sends
        // form fields to the Despacho API, which also carries the company and the device id.
        if(classSharedPreferences.getBandDescargueLogivim() == 1){

            JSONObject jsonFinalizar = new JSONObject();
            try {

                jsonFinalizar.put("idConductor", conductorBO.getIdBaseDatos());
                // despachoActual is stored as a string in preferences, so it is put into the JSON
                // as a string and not as a number.
                jsonFinalizar.put("idDespacho", despachoActual);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ComunicacionVolley finalizar = new ComunicacionVolley();
            finalizar.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", jsonFinalizar ,getContext(),"BROADCAST_FINALIZAR_DESPACHO_REMESA");

        }else {

            HashMap<String,String> datosDespacho = new HashMap<String,String>();
            datosDespacho.put(Constantes.DESPACHO_ID, despachoActual);
            datosDespacho.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.idBaseDatos));
            datosDespacho.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            datosDespacho.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley finalizarDespacho = new ComunicacionVolley();
            finalizarDespacho.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", datosDespacho,getContext(),"BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }
    }

    public void dialogoTrailerManualQR(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // The photo-or-manual choice appears only when the flag equals "TERCERO_LOGIVIM"; in every
        // other case the manual flow opens directly. A null flag would throw here.
        if(classSharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){

            AlertDialog.Builder builderTrailer = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderTrailer.setTitle("Trailer");
            builderTrailer.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderTrailer.setMessage("Seleccione la opción a utilizar");

            builderTrailer.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    String placaTrailerActual = classSharedPreferences.getConductor().getPlacaTrailer();

                    Intent intentCamaraTrailer = new Intent(activity, CamaraContenedorActivity.class);
                    intentCamaraTrailer.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                    startActivity(intentCamaraTrailer);
                    // The host activity is finished after the camera starts, so the camera screen
                    // has to handle going back on its own.
                    activity.finish();

                }
            });
            builderTrailer.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lanzarAsignarTrailerManual();
                }
            });
            AlertDialog alert = builderTrailer.create();
            alert.show();

        }else {

            lanzarAsignarTrailerManual();
        }
    }

    public void lanzarAsignarTrailerManual(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaTrailerActual = classSharedPreferences.getConductor().getPlacaTrailer();

        // A stored trailer plate of "0" means no trailer is hooked, so the hook dialog is offered;
        // any other value offers to unhook that plate.
        if(placaTrailerActual.equals("0")){

            AlertDialog.Builder builderAutorizacion = new AlertDialog.Builder(getContext(), R.style.yourDialog);
            View viewAutorizacion = getLayoutInflater().inflate(R.layout.dialogo_trailer, null);
            builderAutorizacion.setView(viewAutorizacion);
            final EditText editTextPlaca = (EditText) viewAutorizacion.findViewById(R.id.editTextPlaca_diagTrailer);
            builderAutorizacion.setTitle("Enganchar trailer");
            builderAutorizacion.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderAutorizacion.setMessage("Ingrese la placa del trailer a enganchar");
            builderAutorizacion.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String placaTrailer = editTextPlaca.getText().toString();

                    // An empty plate only shows a toast, and the dialog closes without a retry;
                    // the user must open the trailer option again.
                    if(placaTrailer.isEmpty()){
                        Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();

                    }else {

                        asignarTrailer(placaTrailer);
                    }
                }
            });
            builderAutorizacion.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builderAutorizacion.create();
            alert.show();

        }else {

            AlertDialog.Builder builderTrailer = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderTrailer.setTitle("Desenganchar trailer");
            builderTrailer.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderTrailer.setMessage("Desea desenganchar el trailer de placa "+placaTrailerActual);

            builderTrailer.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    desengacharTrailer();
                }
            });
            builderTrailer.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builderTrailer.create();
            alert.show();
        }
    }
}
