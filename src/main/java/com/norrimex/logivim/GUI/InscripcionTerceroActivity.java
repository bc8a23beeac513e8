/*
 * Registers a third-party driver through two server round trips whose replies come back as
 * broadcasts. Pressing the register button runs the local field checks, then asks the server
 * whether the entered ID number already belongs to an own-fleet driver. Only an "ok" reply whose
 * bandConductor is not "1" leads to sending the full sign-up. The sign-up reply carries the driver
 * record, the document list and several tables; these are stored locally and in shared preferences
 * before the user is asked to confirm who they are. The receiver lives from onCreate to onDestroy,
 * and progressDialog is created by the first request and handed back to manejoDialogoProgreso with
 * mode 1 when each reply arrives.
 */
package com.norrimex.logivim.GUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;
import com.norrimex.logivim.BaseDatos.Business.DocumentosBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state across restarts except what it writes to ClassSharedPreferences and
 * DocumentosBusiness during a successful sign-up.
 */
public class InscripcionTerceroActivity extends AppCompatActivity {
    EditText editTextNombre;
    EditText editTextApellido;
    EditText editTextCedula;
    EditText editTextTelefono;
    EditText editTextCorreo;
    EditText editTextConstrasena;
    EditText editTextConfContrasena;
    EditText editTextSatelital;

    /**
     * Filled asynchronously by the FCM token task started in onCreate; it stays null until that
     * task succeeds, and enviarDatos sends whatever value it holds at that moment.
     */
    String tokenNuevo;
    Activity activity;
    /**
     * Set by validacionFlotaPropia from manejoDialogoProgreso with mode 2, then passed back with
     * mode 1 in both branches of the receiver.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the sign-up reply; its size becomes the stored document count and the count
     * inside the saved ConductorBO.
     */
    List<DocumentosBO> listaDocumentos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscripcion_tercero);
        configuracionVistas();
        // Registered before the register button can send anything, so no reply broadcast can
        // arrive unheard; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is
        // where ComunicacionVolley sends them.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        // getToken is asynchronous and its listener runs later; if it fails, the warning is logged
        // and tokenNuevo keeps its earlier value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FIREBASE", "Error al obtener token", task.getException());
                        return;
                    }

                    // Obtener nuevo token
                    tokenNuevo = task.getResult();
                    Log.d("FIREBASE", "Token FCM obtenido");
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * The two action strings must match exactly the ones passed to ComunicacionVolley in
     * validacionFlotaPropia and enviarDatos, including the spelling "INSCRPCION"; a mismatch would
     * leave the reply unheard.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_INSCRPCION_TERCERO");
        intentFilter.addAction("BROADCAST_VALIDACION_PROPIO_LOGIVIM");
        return intentFilter;
    }

    //Metodo para recibir el mensaje del servidor
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Reply to the own-fleet check sent by validacionFlotaPropia; its result decides
            // whether enviarDatos runs.
            if ("BROADCAST_VALIDACION_PROPIO_LOGIVIM".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1,
                        activity,  progressDialog);
                String cadenaJson = intent.getStringExtra("CLAVE_BROADCAST");
                if(cadenaJson.equals(""))
                    lanzarDialogoErrorLogin();
                else {
                    try {
                        // Parsea la cadena JSON a un objeto JSONObject
                        JSONObject jsonObject = new JSONObject(cadenaJson);
                        procesarRespuestaValidacion(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reply to the sign-up request sent by enviarDatos.
            if ("BROADCAST_INSCRPCION_TERCERO".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1,
                        activity,  progressDialog);
                String cadenaJson = intent.getStringExtra("CLAVE_BROADCAST");
                if(cadenaJson.equals(""))
                    lanzarDialogoErrorLogin();
                else {
                    try {
                        // Parsea la cadena JSON a un objeto JSONObject
                        JSONObject jsonObject = new JSONObject(cadenaJson);
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Decides the next step from the own-fleet check: {"respuesta":"ok","bandConductor":"1"} shows
     * the own-driver error, {"respuesta":"ok","bandConductor":"0"} (or any value other than "1")
     * calls enviarDatos, and any other respuesta shows the login error. A missing key throws
     * inside the try and also ends in the login error; a null object does nothing.
     */
    private void procesarRespuestaValidacion(JSONObject objetoJson){
        if(objetoJson!=null){
            try{
                String respuesta = objetoJson.getString("respuesta");
                if(respuesta.equals("ok")){
                    String bandConductor = objetoJson.getString("bandConductor");
                    if(bandConductor.equals("1"))
                        lanzarDialogoErrorPropio();
                    else
                        enviarDatos();
                }
                else
                    lanzarDialogoErrorLogin();
            }
            catch (Exception e){
                lanzarDialogoErrorLogin();
                e.printStackTrace(); }
        }
    }
    /**
     * Turns a successful sign-up reply into local state. Every driver field is read with getString
     * or getLong, so a missing key throws JSONException. Numeric fields are parsed later with
     * parseInt or parseLong, so a non-numeric value throws NumberFormatException. Both failures
     * land in the catch, which shows lanzarDialogoConductorError. In that case, any storing
     * already done above the failing line stays done.
     */
    private void procesarRespuesta(JSONObject objetoJson){
        if(objetoJson!=null){
            try{
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = objetoJson.getString("respuesta");
                if(respuesta.equals("ok")){

                    // The driver record is nested under "conductor"; the three tables read below
                    // sit at the top level of the reply instead.
                    JSONObject jsonConductor = objetoJson.getJSONObject("conductor");
                    Long conductorIdMobil = jsonConductor.getLong(Constantes.CONDUCTOR_ID);
                    String conductorNombreMobil = jsonConductor.getString(Constantes.CONDUCTOR_NOMBRE);
                    String conductorApellidoMobil = jsonConductor.getString(Constantes.CONDUCTOR_APELLIDO);
                    String conductorCedulaMobil = jsonConductor.getString(Constantes.CONDUCTOR_CEDULA);
                    String conductorTipoDocMobil = jsonConductor.getString(Constantes.CONDUCTOR_TIPO_DOC);
                    String conductorCodigoConductorMobil = jsonConductor.getString(Constantes.CONDUCTOR_CODIGO_CONDUCTOR);
                    String conductorCodigoIngresoMobil = jsonConductor.getString(Constantes.CONDUCTOR_CODIGO_INGRESO);
                    String conductorPasswordMobil = jsonConductor.getString(Constantes.CONDUCTOR_PASSWORD);
                    String conductorTokenMobil = jsonConductor.getString(Constantes.CONDUCTOR_TOKEN);
                    String conductorVehiculoAsignadoMobil = jsonConductor.getString(Constantes.CONDUCTOR_VEHICULO_ASIGNADO);
                    String conductorEstadoCirculoServicioMobil = jsonConductor.getString(Constantes.CONDUCTOR_ESTADO_CIRCULO_SERVICIO);
                    String conductorFotoMobil = jsonConductor.getString(Constantes.CONDUCTOR_FOTO);
                    // The value is read and discarded, but the read still throws if the key is
                    // absent, so the reply must contain it.
                    jsonConductor.getString(Constantes.CONDUCTOR_ID_DOCUMENTO_ADICIONALES);

                    String conductorEmpresaMobil = jsonConductor.getString(Constantes.CONDUCTOR_EMPRESA);
                    String conductorEstadoMobil = jsonConductor.getString(Constantes.CONDUCTOR_ESTADO);
                    String conductorTelefonoMobil = jsonConductor.getString(Constantes.CONDUCTOR_TELEFONO);
                    String conductorCorreoMobil = jsonConductor.getString(Constantes.CONDUCTOR_CORREO);
                    String conductorIdDispositivoMobil = jsonConductor.getString(Constantes.CONDUCTOR_ID_DISPOSITIVO);

                    String conductorBandLoginMobil = jsonConductor.getString(Constantes.CONDUCTOR_BAND_LOGIN);
                    String conductorIdDespachoActualMobil = jsonConductor.getString(Constantes.CONDUCTOR_ID_DESPACHO_ACTUAL);
                    String conductorPlacatrailerActualMobil = jsonConductor.getString(Constantes.CONDUCTOR_PLACA_TRAILER);

                    String conductorIdSyrusMobil = jsonConductor.getString(Constantes.CONDUCTOR_ID_SYRUS);

                    //Convertimos a una lista de objetos de la clase DocumentosBO
                    listaDocumentos= Utilidades.obtenerListaCargasServidor(jsonConductor.getJSONArray(Constantes.CONDUCTOR_LISTA_DOCUMENTOS), getApplicationContext());
                    Utilidades.obtenerTablaMacrosServidor(objetoJson.getJSONArray("tablaMacros"), getApplicationContext());
                    Utilidades.obtenerListaInspeccionVehiculoServidor(objetoJson.getJSONArray("listaInspeccionVehiculo"), getApplicationContext());
                    Utilidades.obtenerListaInspeccionTrailerServidor(objetoJson.getJSONArray("listaInspeccionTrailer"), getApplicationContext());
                    int tamanhlistDocumentos = listaDocumentos.size();
                    // Each document goes through crearActualizarVehiculo one by one; an empty list
                    // skips the DocumentosBusiness instance entirely.
                    if(tamanhlistDocumentos>0){
                        DocumentosBusiness ob = new DocumentosBusiness(getApplicationContext());
                        for (DocumentosBO documentosBO:listaDocumentos) {
                            ob.crearActualizarVehiculo(documentosBO);
                        }
                    }
                    //documentos o vehiculos existentes
                    String cantidadExistente = Integer.toString(tamanhlistDocumentos);
                    classSharedPreferences.setCantidadDocumentos(Integer.toString(tamanhlistDocumentos));
                    // Arguments follow the ConductorBO constructor order. The first is a fixed 0.
                    // tipoDoc, estadoCirculoServicio, empresa, estado, bandLogin and idSyrus are
                    // parsed as int; idDespachoActual is parsed as long; the document count takes
                    // the place of the discarded documentos-adicionales value.
                    classSharedPreferences.setConductorActual(new ConductorBO(
                            Integer.parseInt("0")
                            , conductorIdMobil
                            , conductorNombreMobil
                            , conductorApellidoMobil
                            , conductorCedulaMobil
                            , Integer.parseInt(conductorTipoDocMobil)
                            , conductorCodigoConductorMobil
                            , conductorCodigoIngresoMobil
                            , conductorPasswordMobil
                            , conductorTokenMobil
                            , conductorVehiculoAsignadoMobil
                            , Integer.parseInt(conductorEstadoCirculoServicioMobil)
                            , conductorFotoMobil
                            , Long.parseLong(cantidadExistente)
                            , Integer.parseInt(conductorEmpresaMobil)
                            , Integer.parseInt(conductorEstadoMobil)
                            , conductorTelefonoMobil
                            , conductorCorreoMobil
                            , conductorIdDispositivoMobil
                            , Integer.parseInt(conductorBandLoginMobil)
                            , Long.parseLong(conductorIdDespachoActualMobil)
                            , conductorPlacatrailerActualMobil
                            , Integer.parseInt(conductorIdSyrusMobil)));
                    // The driver is saved with proceso 2 and the third-party URL before the user
                    // answers the dialog; Confirm writes proceso 2 again, while Cancel clears the
                    // driver and overwrites proceso with 3.
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                    classSharedPreferences.setUrlCliente(classSharedPreferences.getUrlTercerosLogivim());
                    lanzarDialogoConfirmacionConductor();
                }
                else
                    lanzarDialogoErrorLogin();
            }
            catch (Exception e){
                lanzarDialogoConductorError();
                e.printStackTrace(); }
        }
    }
    /**
     * Reads back the driver that procesarRespuesta has just stored, so it must only be called
     * after setConductorActual; the name and surname in the message come from that stored record.
     */
    public void lanzarDialogoConfirmacionConductor(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
       ConductorBO conductorBO = classSharedPreferences.getConductor();
        //METODO DE LANZAR DIALOGO DE CONFIRMACION
        AlertDialog.Builder builder = new AlertDialog.Builder(InscripcionTerceroActivity.this, R.style.yourDialog);
        builder.setTitle("Confirmación de Conductor");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Confirmo que soy "+ conductorBO.getNombre()+" "+conductorBO.getApellido()+".\n¡Recuerde que para un funcionamiento correcto del sistema, el conductor solo debe manipular la aplicación cuando el vehículo está detenido!");

        // Confirm marks the session as TERCERO_LOGIVIM with a fixed client code and hands over to
        // RedireccionTipoEmpresaActivity; finish removes this screen so Back does not return to
        // the sign-up form.
        builder.setPositiveButton("Confirmar",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                classSharedPreferences.setBandTerceroLogivim("TERCERO_LOGIVIM");
                classSharedPreferences.setCodigoCliente("NORRIMEX");
                Intent restart = new Intent(InscripcionTerceroActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(restart);
                finish();
            }
        });

        // Cancel removes the stored driver, sets the band value to both modes and proceso to 3,
        // then closes without opening another screen; the documents and tables saved earlier by
        // procesarRespuesta are left as they are.
        builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.limpiarConductorActual();
                classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
                classSharedPreferences.setProcesoPrincipal(Integer.toString(3));
                finish();
            } });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }
    /**
     * Shown when the check finds the ID number already registered as an own-fleet driver
     * (bandConductor "1"); the contact number comes from preferences, and enviarDatos is not
     * called.
     */
    public void lanzarDialogoErrorPropio(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String numeroWhatsApp = classSharedPreferences.getContactoTelefono();
        AlertDialog.Builder builder = new AlertDialog.Builder(InscripcionTerceroActivity.this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Se encuentra registrado como conductor propio, si no es así comuniquese con la empresa al whatsapp: "+numeroWhatsApp);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

            } });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }
    /**
     * Shared by both steps for an empty payload or a respuesta other than "ok", and by the
     * own-fleet check when its reply cannot be read; the empty OK handler only closes the dialog.
     */
    public void lanzarDialogoErrorLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(InscripcionTerceroActivity.this, R.style.yourDialog);
        builder.setTitle("Datos incorrectos");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

            } });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }
    /**
     * Reached only from the catch in procesarRespuesta, so it signals a sign-up reply that arrived
     * but could not be fully read or stored.
     */
    public void lanzarDialogoConductorError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(InscripcionTerceroActivity.this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

            } });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    /**
     * Binds the form fields and wires the terms link and the register button; onCreate calls it
     * before registering the receiver, so the fields are set before any reply can use them.
     */
    private void configuracionVistas() {
        ImageButton imageButtonEscanearCed = (ImageButton) findViewById(R.id.imageButtonEscanearCed);
        imageButtonEscanearCed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // LinkMovementMethod is what makes the anchor in the HTML text open when tapped; without
        // it the link would show but do nothing.
        TextView txtWeb1 = (TextView)findViewById(R.id.textViewTerminosCondiciones);
        txtWeb1.setMovementMethod(LinkMovementMethod.getInstance());
        TextView txtWeb = (TextView)findViewById(R.id.textViewTerminosCondiciones);
        String urlTerminos = "https://www.terminos.example/terminos-y-condiciones/";
        // The text is built as HTML so only the "Políticas de Privacidad" part becomes a link;
        // Html.fromHtml with a flags argument needs API level 24 or later.
        txtWeb.setText(Html.fromHtml("Al registrarme, declaro que soy mayor de edad y acepto las <a href="+urlTerminos+" >Políticas de Privacidad</a>", Html.FROM_HTML_MODE_LEGACY));
        editTextNombre = (EditText)findViewById(R.id.editTextNombreInsc);
        editTextApellido = (EditText)findViewById(R.id.editTextApellidoInsc);
        editTextCedula = (EditText)findViewById(R.id.editTextCedulaInsc);
        editTextTelefono = (EditText)findViewById(R.id.editTextTelefono);
        editTextCorreo = (EditText)findViewById(R.id.editTextEmailInsc);
        editTextConstrasena = (EditText)findViewById(R.id.editTextPasswordInsc);
        editTextConfContrasena = (EditText)findViewById(R.id.editTextConfiPassInsc);
        editTextSatelital = (EditText)findViewById(R.id.editTextSatelitalInsc);

        // Despite its name, this is the register button. Its listener runs validarDatos, and only
        // the exact string "OK" starts the remote check; any other string is a message and is
        // shown as a toast.
        Button buttonCancelLogin = (Button) findViewById(R.id.buttonRegistroTercero);
        buttonCancelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String validacion = validarDatos();
                if(validacion.equals("OK"))
                    validacionFlotaPropia();
                else
                    Toast.makeText(InscripcionTerceroActivity.this, validacion, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * First server step: only the ID number is sent to "consultarConductor", and the reply comes
     * back under BROADCAST_VALIDACION_PROPIO_LOGIVIM to procesarRespuestaValidacion.
     */
    private void validacionFlotaPropia(){
        progressDialog = new Utilidades().manejoDialogoProgreso(2, InscripcionTerceroActivity.this,  null);
        // The sign-up talks to the third-party LogiVIM server, also for this check.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The client URL is changed before the request is sent, and procesarRespuesta sets the
        // same value again after a successful sign-up.
        classSharedPreferences.setUrlCliente(classSharedPreferences.getUrlTercerosLogivim());

        HashMap<String, String> parametrosEnviar = new HashMap<String, String>();
        parametrosEnviar.put(Constantes.CONDUCTOR_CEDULA, editTextCedula.getText().toString());
        new ComunicacionVolley().enviarDatosServidorColtanquesLogiVIM("consultarConductor", parametrosEnviar,  getApplicationContext(), "BROADCAST_VALIDACION_PROPIO_LOGIVIM");
    }

    /**
     * Second server step, reached only from procesarRespuestaValidacion. The password match is
     * checked here rather than in validarDatos, so a mismatch is found only after the remote check
     * has already run; it shows a toast and sends nothing.
     */
    private void enviarDatos(){
        String contrasena = editTextConstrasena.getText().toString();
        String contrasenaConfirmacion = editTextConfContrasena.getText().toString();
        if(contrasenaConfirmacion.equals(contrasena)) {

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            // Only the md5 helper's result goes into the request; the plain password typed by the
            // user is never put in the map.
            String passMd5 = new Utilidades().md5(contrasena);

            HashMap<String, String> parametrosEnviar = new HashMap<String, String>();
            parametrosEnviar.put(Constantes.CONDUCTOR_NOMBRE, editTextNombre.getText().toString());
            parametrosEnviar.put(Constantes.CONDUCTOR_APELLIDO, editTextApellido.getText().toString());
            parametrosEnviar.put(Constantes.CONDUCTOR_CEDULA, editTextCedula.getText().toString());
            parametrosEnviar.put(Constantes.CONDUCTOR_TELEFONO, editTextTelefono.getText().toString());
            parametrosEnviar.put(Constantes.CONDUCTOR_CORREO, editTextCorreo.getText().toString());
            parametrosEnviar.put(Constantes.CONDUCTOR_PASSWORD, passMd5);
            parametrosEnviar.put(Constantes.CONDUCTOR_BAND_LOGIN, Integer.toString(0)); // 0 = no
            // The device id and the FCM token let the server link this driver to this device;
            // tokenNuevo may still be null if the token task has not finished.
            parametrosEnviar.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
            parametrosEnviar.put(Constantes.CONDUCTOR_TOKEN, tokenNuevo);
            // The satellite field is sent as the login code; validarDatos does not require it, so
            // it may be empty.
            parametrosEnviar.put(Constantes.CONDUCTOR_CODIGO_INGRESO, editTextSatelital.getText().toString());
            // Sent through enviarDatosServidorTerceros, a different sender from the one the
            // own-fleet check uses; the reply arrives under BROADCAST_INSCRPCION_TERCERO and goes
            // to procesarRespuesta.
            new ComunicacionVolley().enviarDatosServidorTerceros("api/Conductor/CrearConductor", parametrosEnviar,  getApplicationContext(), "BROADCAST_INSCRPCION_TERCERO");


        }
        else{
            Toast.makeText(this, "La constraseña no coincide", Toast.LENGTH_SHORT).show();
        }
    }
    //Validación de atributos
    private String validarDatos(){
        if (TextUtils.isEmpty(editTextNombre.getText()))
            return "Por favor ingrese el nombre";
        else if (TextUtils.isEmpty(editTextApellido.getText()))
            return "Por favor ingrese el apellido";
        else if (TextUtils.isEmpty(editTextCedula.getText()))
            return "Por favor ingrese la cédula";
        else if (TextUtils.isEmpty(editTextTelefono.getText()))
            return "Por favor ingrese el télefono";
        else if (TextUtils.isEmpty(editTextConstrasena.getText()))
            return "Por favor ingrese la contraseña";
        else if (TextUtils.isEmpty(editTextConfContrasena.getText()))
            return "Por favor ingrese la confirmación de contraseña";

        else return "OK";
    }
}
