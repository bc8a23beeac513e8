package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class RepartoFragment extends Fragment implements View.OnClickListener{

    Activity activity;

    TextView textViewTrailerRemesa, textViewTrailerRemesaDis;

    String idDispositivoAndroid;
    String manufacturer;
    String modelo;
    String motivo="Sin seleccion";

    //DataBase
    ConductorBO conductorBO;
    RemesaBO remesaSeleccionada;

    EnvioMacroBO envioMacroSincronizador;

    ProgressDialog progressDialog;

    /************************* Solicitud de desbloqueo ***************************************/
    public void lanzarDialogoErrorRestriccion(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // The constant list is looked up with the client code from preferences and keys
                // "4000" and "1". get(0) throws IndexOutOfBoundsException when nothing is
                // configured, so the follow-up question is only shown for clients that have this
                // constant.
                String maIMEI= new ClassSharedPreferences(getContext()).getCodigoCliente();
                //VERIFICAR SI TIENE CONFIGURADA LA CONSTANTE
                ConstantesVimBusiness cvs = new ConstantesVimBusiness(getContext());
                List<ConstantesVIM> listaConstantes =cvs.consultarConstantes("4000",maIMEI,"1");
                ConstantesVIM constanteDescargue = listaConstantes.get(0);

                /*Verificar si ya realizo el desc*/
                lanzarDialogoErrorRestriccionPreg("Descargue","¿Ya realizó la descarga?");
            }
        });
        builder.create().show();
    }
    public void lanzarDialogoErrorRestriccionPreg(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                String maIMEI= new ClassSharedPreferences(getContext()).getCodigoCliente();
                //VERIFICAR SI TIENE CONFIGURADA LA CONSTANTE
                ConstantesVimBusiness cvs = new ConstantesVimBusiness(getContext());
                // Same lookup as in the first dialog. Here the first constant's destino becomes
                // the message text of the unlock request dialog.
                List<ConstantesVIM> listaConstantes =cvs.consultarConstantes("4000",maIMEI,"1");
                ConstantesVIM constanteDescargue = listaConstantes.get(0);

                lanzarDialogoSolicitudDesbloqueo("Solicitud desbloqueo",constanteDescargue.destino);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    public void lanzarDialogoSolicitudDesbloqueo(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);


        View view = getLayoutInflater().inflate(R.layout.dialg_solicitud_desbloqueo, null);
        final EditText edtMensajeDesbloqueo =(EditText) view.findViewById(R.id.editText_descargue);

        // The listener writes to the fragment-wide motivo field, not to a local variable, so the
        // "Solicitar" handler reads whatever was last checked.
        RadioGroup radioGroupMotivoRetraso =(RadioGroup) view.findViewById(R.id.radioGroupOpc_descargue);
        radioGroupMotivoRetraso.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if(checkedId == R.id.rb_descargue_manifiesto){
                    motivo="Direccion";
                } else if(checkedId == R.id.rb_descargue_olvido){
                    motivo="Olvido";
                } else if(checkedId == R.id.rb_descargue_desenganche){
                    motivo="Desenganche";
                } else if(checkedId == R.id.rb_descargue_cancelacion){
                    motivo="Cancelacion";
                } else if(checkedId == R.id.rb_descargue_otro){
                    motivo="Otro";
                }else{
                    motivo="Sin seleccion";
                }

            }
        });



        builder.setView(view);


        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The motive field keeps its last value between dialogs, because it is a fragment
                // field set by the radio listener, and it only goes back to "Sin seleccion" when
                // the group reports an id that matches none of the buttons. Returning here leaves
                // the dialog's flow without building a macro.
                if(motivo.equals("Sin seleccion")){
                    Toast.makeText(getContext(),"Seleccione un motivo",Toast.LENGTH_SHORT).show();
                    return;
                }
                String mensajeTexto="";
                // Free text is required only for "Otro". For any other motive the text box is
                // ignored and mensajeTexto stays empty, so novedad ends with a bare separator,
                // e.g. "Olvido;".
                if(motivo.equals("Otro")){
                    mensajeTexto = edtMensajeDesbloqueo.getText().toString();
                    if(mensajeTexto.isEmpty()){
                        Toast.makeText(getContext(),"Ingrese la razón",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Motive and free text are joined with ";". A ";" typed by the driver is not
                // escaped, so anything that splits novedad on ";" can get more than two fields.
                String novedad = motivo + ";" + mensajeTexto;
                /*Generar macro */
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                Utilidades utilidades = new Utilidades();
                // Unix time in whole seconds: the millisecond clock is divided by 1000, so
                // 1700000000123 ms becomes "1700000000". The same value goes into the macro and
                // into the wrapper's event date, so both carry one timestamp.
                String marcaTemporal = Long.toString(new Date().getTime()/1000);
                ConductorBO conductorActual = classSharedPreferences.getConductor();
                long idConductor = conductorActual.getIdBaseDatos();
                String placaVehiculo = conductorActual.getPlacaVehiculoAsignado();
                long idDespacho = remesaSeleccionada.getIdDespacho();
                long idWeb = remesaSeleccionada.getIdWeb();
                // Latitude and longitude are kept as strings in preferences. parseDouble throws
                // NumberFormatException on a non-numeric value and NullPointerException on null,
                // and nothing in this listener catches either.
                double lat = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double lon = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
                // The macro is built with fixed codes 1000 and 40, the selected motive, the
                // combined novedad and the device identity fields. It uses the remesa held in
                // remesaSeleccionada, which must be set before this dialog is confirmed.
                JSONObject macroCreadaOBJ = new MacrosEntrega(1000,"0",idConductor,placaVehiculo,40,idDespacho,idWeb,"0","0",lat,lon,motivo,"0","",novedad,marcaTemporal,idDispositivoAndroid,manufacturer,modelo).jsonMacroEntrega();
                JSONObject mensajeOBJJSON = new JSONObject();
                try {
                    // The macro is not sent directly. It is wrapped as the data of an error-log
                    // entry with type 1 and app version "0", together with the same timestamp and
                    // coordinates, and handed to addAdministradorError.
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_TIPO_JSON,1);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para desbloqueo");
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON,marcaTemporal);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_DATOS_JSON,macroCreadaOBJ);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON,"0");
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_LATITUD_JSON,lat);
                    mensajeOBJJSON.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON,lon);

                    Utilidades.addAdministradorError(placaVehiculo,idConductor,mensajeOBJJSON,getActivity());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The unlock flag is set even when building the JSON wrapper threw and no entry
                // was added, because the catch above only prints the stack trace.
                classSharedPreferences.setBandReporteDesbloqueo(1);
                dialogoGenerico("Desbloqueado","Por favor termine de enviar la información","Entendido","",1);
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }



    /**
     * The mode parameter is not read. Both buttons only dismiss the dialog, and
     * setCancelable(false) means one of them must be pressed. With an empty negative label, as in
     * the unlock call, the builder is given a blank negative button.
     */
    private void dialogoGenerico(String titulo, String destino, String cbtnEntendido, String lbtnNo, int mode){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(destino);
        builder.setPositiveButton(cbtnEntendido, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });builder.setNegativeButton(lbtnNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }
    public void lanzarDialogoErrorGenerico(String mensaje, String destino){
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);
        builder.setTitle(mensaje);
        builder.setIcon(this.getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(destino);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    /******************* Sync *********************************/

    private void procesarRespuestaFinalizarSincronizador(JSONObject respuestaFinalizarJSON){

        if(respuestaFinalizarJSON !=null){
            try {
                String respuesta = respuestaFinalizarJSON.getString("respuesta");
                if(respuesta.equals("ok")){
                    sincronizarCompletaPendientes();
                }else{
                    lanzarDialogoErrorSincronizacion();
                }
            }catch (Exception ex){
                lanzarDialogoErrorSincronizacion();
                ex.printStackTrace();//Salta en el metodo getString
            }
        }
    }
    public void lanzarDialogoErrorSincronizacion(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String tituloDialogoError = classSharedPreferences.getTituloDialogoError();
        String mensajeDialogoError = classSharedPreferences.getMensajeDialogoError();
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,activity,progressDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle(tituloDialogoError);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensajeDialogoError);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * On "ok" the local macro record is marked with estado 1 and gets the server id from
     * "macroAndroid". On any rejection or parse failure it gets estado 2 and the error dialog is
     * shown. The pending sync continues only on success.
     */
    private void procesarRespuestaEnvioMacro(JSONObject respuestaEnviarMacro, int tipoMacro, long idWebRemesa, long idWebAnuncio){

        if(respuestaEnviarMacro!=null){
            try {

                String respuesta = respuestaEnviarMacro.getString("respuesta");
                if(respuesta.equals("ok")){


                    //actualizar macro
                    actualizarHistoricoOK(tipoMacro,idWebRemesa,idWebAnuncio);
                    JSONObject macroRespuesta = respuestaEnviarMacro.getJSONObject("macroAndroid");
                    long idMacroRespuesta = macroRespuesta.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroSincronizador.estado = 1;
                    envioMacroSincronizador.idWeb = idMacroRespuesta;
                    EnvioMacroBusiness enviosMacroBusiness = new EnvioMacroBusiness(getContext());
                    enviosMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    sincronizarCompletaPendientes();
                }else{
                    String mensajeError =respuestaEnviarMacro.getString("mensajeError");
                    // When the rejection says another device logged in with this account, the
                    // history is still marked OK while the macro record gets estado 2.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(tipoMacro,idWebRemesa,idWebAnuncio);
                    }else{
                        actualizarHistoricoFalla(tipoMacro,idWebRemesa,idWebAnuncio);
                    }
                    envioMacroSincronizador.estado = 2;
                    EnvioMacroBusiness enviosMacroBusiness = new EnvioMacroBusiness(getContext());
                    // Saving the failed state is wrapped separately so that a storage error still
                    // lets the error dialog appear.
                    try {
                        enviosMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //Dialogo de error
                    lanzarDialogoErrorSincronizacion();
                }
            }catch (Exception ex){
                actualizarHistoricoFalla(tipoMacro,idWebRemesa,idWebAnuncio);
                envioMacroSincronizador.estado = 2;
                EnvioMacroBusiness enviosMacroBusiness = new EnvioMacroBusiness(getContext());
                try {
                    enviosMacroBusiness.crearActualizarEnvioMacro(envioMacroSincronizador);
                }catch (Exception ex2){
                    ex2.printStackTrace();
                }
                //Dialogo de error
                lanzarDialogoErrorSincronizacion();

                ex.printStackTrace();
            }
        }
    }

    private void procesarMacroDespacho(JSONObject respuestaOBJJSON){
        if(respuestaOBJJSON !=null){
            try {
                String respuesta = respuestaOBJJSON.getString("respuesta");
                // "mensajeError" is read before the result is checked, so a reply without that key
                // goes to the driver-error dialog even when "respuesta" is "ok". A non-"ok" reply
                // shows nothing.
                String mensajeError = respuestaOBJJSON.getString("mensajeError");

                if(respuesta.equals("ok")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                    builder.setTitle("Registrado");
                    builder.setIcon(R.mipmap.ic_hail_white_24dp);
                    builder.setMessage("Se realizo el registro de la llegada correctamente");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }


    /****************************ASIGNAR PLACA A CONDUCTOR*************************************/
    private void procesarAsignacionConductor(JSONObject respuestaOBJJSON){
        if(respuestaOBJJSON !=null){
            try {
                String respuesta = respuestaOBJJSON.getString("respuesta");
                // On "ok", mensajeError carries the assigned plate, and "SIN PLACA" means no
                // vehicle, stored as "0".
                String mensajeError = respuestaOBJJSON.getString("mensajeError");

                if(respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBOActual = classSharedPreferences.getConductor();

                    // Both branches perform the same steps; only the stored plate value differs.
                    if (mensajeError.equals("SIN PLACA")){
                        conductorBOActual.setPlacaVehiculoAsignado("0");
                        classSharedPreferences.setConductorActual(conductorBOActual);
                        conductorBO =conductorBOActual;
                        // The running main activity is finished through its static reference, and
                        // a fresh one is started so it reloads the updated driver from
                        // preferences.
                        if(PrincipalRepartoActivity.principalActivity!=null){
                            PrincipalRepartoActivity.principalActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), PrincipalRepartoActivity.class));
                    }else{
                        conductorBOActual.setPlacaVehiculoAsignado(mensajeError);
                        classSharedPreferences.setConductorActual(conductorBOActual);

                        conductorBO =conductorBOActual;
                        if(PrincipalRepartoActivity.principalActivity!=null){
                            PrincipalRepartoActivity.principalActivity.finish();
                        }
                        startActivity(new Intent(getActivity(), PrincipalRepartoActivity.class));
                    }
                }else{
                    lanzarErrorAsignacion(mensajeError);
                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }
    private void lanzarErrorAsignacion(String mensaje) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }



    /********* Trailer **************/

    private void procesarRespuestaAsignacionTrailer(JSONObject respuestaAsignacionTrailerJSON) {
        if(respuestaAsignacionTrailerJSON !=null){
            try {
                String respuesta = respuestaAsignacionTrailerJSON.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // The new trailer plate is read from the returned "conductor" object, saved on
                    // the driver in preferences, and shown in both trailer labels.
                    JSONObject macroRespuesta = respuestaAsignacionTrailerJSON.getJSONObject("conductor");
                    String placaTrailer = macroRespuesta.getString(Constantes.CONDUCTOR_PLACA_TRAILER);

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    // This local conductorBO hides the field of the same name, so the field is not
                    // updated here.
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer(placaTrailer);
                    classSharedPreferences.setConductorActual(conductorBO);

                    textViewTrailerRemesaDis.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                    textViewTrailerRemesaDis.setText(placaTrailer);
                    textViewTrailerRemesa.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                    textViewTrailerRemesa.setText(placaTrailer);

                } else {
                    String mensajeError =respuestaAsignacionTrailerJSON.getString("mensajeError");
                    // A session taken by another device gets its own login error. Any other
                    // rejection is reported as the trailer being assigned to another driver.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                       lanzarErrorUsuarioLogin();
                    }else{
                        lanzarDialogoTraileError();
                    }

                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }
    public void lanzarDialogoTraileError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro conductor tiene asignado el trailer");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void procesarRespuestaDesengancharTrailer(JSONObject respuestaAsignacionTrailerJSON) {
        if(respuestaAsignacionTrailerJSON !=null){
            try {
                String respuesta = respuestaAsignacionTrailerJSON.getString("respuesta");
                if (respuesta.equals("ok")) {
                    /*Guardar placa*/
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    // "0" is the stored marker for no trailer. The labels show "SIN TRAILER" in
                    // red instead.
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);
                    textViewTrailerRemesaDis.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesaDis.setText("SIN TRAILER");
                    textViewTrailerRemesa.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewTrailerRemesa.setText("SIN TRAILER");

                } else {
                    String mensajeError =respuestaAsignacionTrailerJSON.getString("mensajeError");
                    // Same session check as in assignment. Other failures only ask the driver to
                    // retry.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        lanzarErrorUsuarioLogin();
                    }else{
                        lanzarDialogoTraileDesengancharError();
                    }
                }
            }catch (Exception ex){
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }

        }
    }
    public void lanzarDialogoTraileDesengancharError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Por favor vuelva a intentarlo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

}
