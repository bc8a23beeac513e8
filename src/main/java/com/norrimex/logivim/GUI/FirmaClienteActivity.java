/*
 * Captures a customer's signature for the selected remesa, stores it as an image file, and
 * advances that remesa's macro sequence by sending the next macro to the server. cargarDatos loads
 * the current despacho, the driver, the remesa id, the execution state and the circle's macro
 * list, and then wires the views. Pressing send calls saveImage, which picks ejecutarMacroReparto
 * or ejecutarMacro; both go through enviarMacro, which writes history, stores the send locally and
 * posts it. Server replies come back as broadcasts to broadcastReceiver, which records success or
 * failure, uploads the photo on success, and either offers to finish the despacho or returns to
 * the routing screen.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.GUI.Calificacion.DetalleRemesaScrollingActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects preferences to already hold the selected remesa id, the current manifest and the driver.
 * If any of these cannot be read, cargarDatos stops before configurarVistas and the buttons get no
 * listeners.
 */
public class FirmaClienteActivity extends AppCompatActivity {

    Button botonFinalizar;
    FloatingActionButton botonLimpiar;
    ImageView imagenNovedad;
    Bitmap bitmap;
    SignaturePad signatureView;
    /**
     * Set by configurarVistas to the current epoch millis plus ".jpg". The same value names the
     * file on disk, the FotosRemesaBO rows and the upload.
     */
    String nombreFoto;
    /**
     * Holds "VACIO" until configurarVistas builds the full storage path, so a photo row written
     * before that point records this placeholder text.
     */
    String mPathMultiple = "VACIO";
    private static final String IMAGE_DIRECTORY = "/signdemo";

    /**
     * Overwritten in cargarDatos with the driver's current despacho id.
     */
    long idDespacho = 0;
    /**
     * 9999 only until cargarDatos parses the selected remesa id. The folder name, the photo rows
     * and the rating redirect all read this field.
     */
    long idRemesa = 9999;
    /**
     * Message text sent with every macro except when the next macro id is 23, which sends
     * nombreCliente instead.
     */
    String mensajeNovedad = "Sin novedad";
    /**
     * Execution state of the current remesa. ejecutarMacro and ejecutarMacroReparto replace it
     * with the advanced record right after sending, so later readers such as
     * dialogoDespachoFinalizado see the new next macro.
     */
    EjecucionMacrosBO ejecucionMacrosBO;
    ConductorBO conductorBO;
    DespachoBO despachoActual;
    /**
     * Created by enviarFoto and finalizarDespacho with mode 2, then handed back to
     * manejoDialogoProgreso with mode 1 when the matching broadcast arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Macros of the despacho's service circle, each with an order; the next macro is found by
     * matching that order. It stays null if despachoActual could not be loaded.
     */
    List<RelacionMacroCirculoBO> listadoMacros;
    /**
     * Taken from the "RECIBIDO" extra, or "Sin novedad" when the intent has no extras; it is only
     * sent for macro 23.
     */
    String nombreCliente;
    //BroadcastReceiver
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String respuesta;
            // Reply to the macro posted by enviarMacro. An empty string and a body that is not
            // JSON are both treated as a failed send.
            if("BROADCAST_ENVIAR_MACRO_NOVEDAD".equals(action)){
                respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // These extras identify the history row to update: the macro id, the remesa and
                // the send time that enviarMacro passed to enviarMacroRemesa.
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO",0);
                long idRemesa = intent.getLongExtra("CLAVE_REMESA_ENVIO",0);
                long fechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO",0);
                // Empty reply: history is marked failed (state 2) and the photo row is stored with
                // state 2, then the screen is chosen the same way as on a successful send.
                if(respuesta.equals("")){
                    actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
                    errorFotoRemesa(idRemesa);

                    //validacion remesas faltantes por paquete
                    Context applicationContext = FirmaClienteActivity.this.getApplicationContext();
                    RemesaBusiness remesaBusiness = new RemesaBusiness(applicationContext);
                    try {
                        // Zero active remesas left under the despacho's web id opens the finished
                        // dialog; otherwise the routing screen replaces this one. A failing query,
                        // for example with despachoActual null, is only printed and the screen
                        // stays open.
                        List<RemesaBO> remesaBOS = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                        if(remesaBOS.size() == 0){
                            dialogoDespachoFinalizado();
                        }else {
                            Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                            startActivity(intentRedireccion);
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    try{
                        // Parsing a non-JSON body throws, which sends control to the same failure
                        // handling as an empty reply.
                        JSONObject repuestaPeticionMacro = new JSONObject(respuesta);
                        procesarRespuestaMacoEnviada(repuestaPeticionMacro,macro,idRemesa,fechaEnvio);
                    }catch (JSONException j){
                        actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
                        errorFotoRemesa(idRemesa);

                        //validacion remesas faltantes por paquete
                        Context applicationContext = FirmaClienteActivity.this.getApplicationContext();
                        RemesaBusiness remesaBusiness = new RemesaBusiness(applicationContext);
                        try {
                            List<RemesaBO> remesaBOS = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                            if(remesaBOS.size() == 0){
                                dialogoDespachoFinalizado();
                            }else {
                                Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                                startActivity(intentRedireccion);
                                finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        j.printStackTrace();

                    }
                }
            }

            // Reply to the photo upload started by enviarFoto; it only passes progressDialog back
            // with mode 1.
            if("BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA".equals(action)){
                final Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,FirmaClienteActivity.this,progressDialog);
            }

            // Reply to the request sent by finalizarDespacho, for either of its two endpoints.
            if("BROADCAST_FINALIZAR_DESPACHO_NOVEDAD".equals(action)){
                final Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,FirmaClienteActivity.this,progressDialog);
                respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // Even with an empty reply the despacho is moved to the offline slot and cleared
                // locally before routing, so the driver is never left on this screen.
                if(respuesta.equals("")){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String despacho = classSharedPreferences.getDespachoActual();
                    classSharedPreferences.setDespachoActualOffline(despacho);
                    classSharedPreferences.limpiarDespachoBO();
                    Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentRedireccion);
                    finish();
                }else{
                    try {
                        // A reply that is not JSON gets the same local cleanup as an empty one;
                        // valid JSON is handed to procesarRespuestaFinalizarDespacho.
                        JSONObject resultado = new JSONObject(respuesta);
                        procesarRespuestaFinalizarDespacho(resultado);
                    }catch (JSONException e){
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        String despacho = classSharedPreferences.getDespachoActual();
                        classSharedPreferences.setDespachoActualOffline(despacho);
                        classSharedPreferences.limpiarDespachoBO();
                        Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intentRedireccion);
                        finish();
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Lists the three actions broadcastReceiver handles; each must match the action strings passed
     * to the communication calls in this class.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_NOVEDAD");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_NOVEDAD");
        return intentFilter;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firma_cliente);

        // Registered before cargarDatos, and so before any request can be sent, so no reply is
        // missed; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        registerReceiver(broadcastReceiver,makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        Bundle extras = getIntent().getExtras();
        // With no extras at all the name falls back to "Sin novedad"; otherwise the "RECIBIDO"
        // extra is used.
        if(extras == null){
            nombreCliente = "Sin novedad";

        }else{
            nombreCliente = extras.getString("RECIBIDO");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Loads state and then configures the views; onCreate runs on the UI thread, so
        // runOnUiThread inside runs the work immediately.
        cargarDatos();

    }
    //  Desregistrar Receptor
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; replies that arrive after this are no longer
        // handled.
        unregisterReceiver(broadcastReceiver);
    }
    /**
     * Stores a photo row for the given remesa with state 2, the value used on every failure path,
     * and the current name and path. Storage errors are only printed.
     */
    public void errorFotoRemesa(long idRemesa){
        FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0,0,idRemesa,nombreFoto,mPathMultiple,2);
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
        try{
            fotosRemesaBusiness.crearActualizarFotoRemesa(fotosRemesaBO);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Each branch moves the current despacho into the offline slot, clears it and leaves this
     * screen. Only an "ok" reply for one of three listed client codes goes to the rating screen; a
     * null argument does nothing and the screen stays.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject repuestaPeticionFinalizar){
        if(repuestaPeticionFinalizar != null){
            try {
                if (repuestaPeticionFinalizar.getString("respuesta").equals("ok")) {


                    // Limpia todos los datos del despacho
                    ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
                    String despacho = classSharedPreferences1.getDespachoActual();
                    classSharedPreferences1.setDespachoActualOffline(despacho);
                    classSharedPreferences1.limpiarDespachoBO();



                    // For those three codes idRemesa is saved first so
                    // DetalleRemesaScrollingActivity knows which remesa to rate; any other code
                    // goes to routing.
                    String codigoEmpresa = classSharedPreferences1.getCodigoCliente();
                    if (codigoEmpresa.equals("LOGIVIM") || codigoEmpresa.equals("LOGI001") || codigoEmpresa.equals("COLTPRUEBAS")) {
                        classSharedPreferences1.setIdRemesaCalificacion(idRemesa);
                        Intent intent = new Intent(this, DetalleRemesaScrollingActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intentRedireccion = new Intent(this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intentRedireccion);
                        finish();
                    }
                } else {

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String despacho = classSharedPreferences.getDespachoActual();
                    classSharedPreferences.setDespachoActualOffline(despacho);
                    classSharedPreferences.limpiarDespachoBO();
                    Intent intentRedireccion = new Intent(this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentRedireccion);
                    finish();

                }
            }catch (Exception e){

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String despacho = classSharedPreferences.getDespachoActual();
                classSharedPreferences.setDespachoActualOffline(despacho);
                classSharedPreferences.limpiarDespachoBO();
                Intent intentRedireccion = new Intent(this, RedireccionTipoEmpresaActivity.class);
                startActivity(intentRedireccion);
                finish();

                e.printStackTrace();
            }
        }

    }
    /**
     * Runs only after the server accepts the macro. It stores the photo row with state 1 and then
     * uploads the drawable that saveImage put into imagenNovedad, so saveImage must have run
     * first; the upload reply arrives as BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA.
     */
    private void enviarFoto(){

        //FOTO

        FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0,0,idRemesa, nombreFoto +".jpg",mPathMultiple,1);
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());

        try{
            fotosRemesaBusiness.crearActualizarFotoRemesa(fotosRemesaBO);
        }catch (Exception e){
            e.printStackTrace();
        }


        Utilidades utilidades = new Utilidades();
        // The dialog is kept in progressDialog so the upload broadcast can pass it back.
        progressDialog =  utilidades.manejoDialogoProgreso(2,FirmaClienteActivity.this,null);

        new ComunicacionVolleyImagenes().sincronizacionFotoRemesaMultiple(Long.toString(idRemesa),nombreFoto,imagenNovedad.getDrawable(),"api/Macros/SubirFotoNovedadMultiple",getApplicationContext(),"BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA");


        //FIN FOTO

    }
    /**
     * Maps the macro reply to a history state and a next screen. The count of active remesas is
     * read before branching so every branch can choose between the finished dialog and routing.
     */
    private void procesarRespuestaMacoEnviada(JSONObject repuestaPeticionMacro, int macro , long idRemesa, long fechaEnvio){
        if(repuestaPeticionMacro != null){
            List<RemesaBO> remesaBOS = null;
            try{
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                remesaBOS =  remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                // Accepted send: history becomes state 1, the signature photo is uploaded, then
                // navigation happens while the upload runs.
                if(repuestaPeticionMacro.getString("respuesta").equals("ok")){
                    actualizarHistoricoOK(macro,idRemesa,fechaEnvio);
                    enviarFoto();
                    if(remesaBOS.size() == 0){
                        dialogoDespachoFinalizado();
                    }else {
                        Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intentRedireccion);
                        finish();
                    }
                }else {
                    // A reply without "mensajeError" throws and falls into the catch below.
                    String mensajeError = repuestaPeticionMacro.getString("mensajeError");
                    // This case marks history as sent but only shows a dialog; it neither
                    // navigates nor finishes, so the driver stays here.
                    if(mensajeError.equals("Otro dispositivo se ingreso con su cuenta")){
                        actualizarHistoricoOK(macro,idRemesa,fechaEnvio);
                        lanzarErrorUsuarioLogin();
                    }else if(mensajeError.equals("102")){
                        actualizarHistoricoOK(macro,idRemesa,fechaEnvio);
                        if(remesaBOS.size() == 0){
                            dialogoDespachoFinalizado();
                        }else {
                            Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                            startActivity(intentRedireccion);
                            finish();
                        }
                    }else {
                        // Any other error message marks history and the photo row as failed, then
                        // navigates the same way as an accepted send.
                        actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
                        errorFotoRemesa(idRemesa);
                        //validacion remesas faltantes por paquete
                        if(remesaBOS.size() == 0){
                            dialogoDespachoFinalizado();
                        }else {
                            Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                            startActivity(intentRedireccion);
                            finish();
                        }

                    }


                }
            }catch (Exception e){
                // An exception anywhere above, including in the first remesa query, records the
                // photo as failed and retries the query once before choosing the screen.
                errorFotoRemesa(idRemesa);
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());

                try {
                    remesaBOS =  remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // remesaBOS is set to null here, so the routing screen is opened if this query
                    // failed.
                    remesaBOS = null;
                }


                actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
                if(remesaBOS != null && remesaBOS.size() == 0){
                    dialogoDespachoFinalizado();
                }else {
                    Intent intentRedireccion = new Intent(FirmaClienteActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentRedireccion);
                    finish();
                }
            }
        }else{
            // A null reply only marks history as failed; no screen change happens.
            actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
        }
    }
    /**
     * Shown when the server says the account is active on another device; the OK button adds no
     * action beyond the dialog's own dismissal.
     */
    public void lanzarErrorUsuarioLogin(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Error de usuario");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Builds a history record with state 1 and the current time as its new send date, and passes
     * the original send time separately so the business layer can match the row enviarMacro
     * created. conductorBO must already be loaded by cargarDatos.
     */
    private void actualizarHistoricoOK(int macro , long idRemesa, long fechaEnvio) {
        Calendar calendar1 = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar1.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,fechaEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * By the time a reply reaches this, ejecutarMacro has already replaced ejecucionMacrosBO, so
     * the icon reflects the macro after the one just sent. The dialog cannot be cancelled, so OK
     * is the only way on and it always starts finalizarDespacho.
     */
    public void dialogoDespachoFinalizado(){
        Utilidades utilidades = new Utilidades();
        Drawable drawable= utilidades.busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(),getApplicationContext());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Buen Trabajo");
        builder.setCancelable(false);
        builder.setIcon(drawable);
        builder.setMessage("Se finalizaron todas las remesas");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finalizarDespacho();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Picks the finish endpoint from the descargue flag in preferences. Either way the reply comes
     * back as BROADCAST_FINALIZAR_DESPACHO_NOVEDAD, where progressDialog is handed back.
     */
    private void finalizarDespacho(){

        Utilidades utilidades = new Utilidades();
        progressDialog =  utilidades.manejoDialogoProgreso(2,FirmaClienteActivity.this,null);


        ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences1.getConductor();
        // This local String shadows the long field of the same name and is what both request
        // bodies send.
        String idDespacho = classSharedPreferences1.getDespachoActual();
        int bandDescargue = classSharedPreferences1.getBandDescargueLogivim();
        // The GPS manifest flag is reset before the request, so it stays cleared even if the
        // request fails.
        classSharedPreferences1.setBandManifiestoGpsAndroid(0);

        // A flag of 1 posts a JSON body with the driver and despacho ids; any other value posts a
        // form map that also carries the company and device ids.
        if(bandDescargue == 1){
            JSONObject parametros = new JSONObject();
            try {
                parametros.put("idConductor",conductor.getIdBaseDatos());
                parametros.put("idDespacho",idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarDespachoApi",parametros,getApplicationContext(),"BROADCAST_FINALIZAR_DESPACHO_NOVEDAD");
        }else {
            HashMap<String, String> map = new HashMap<>();
            map.put(Constantes.DESPACHO_ID, idDespacho);
            map.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductor.getIdBaseDatos()));
            map.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductor.idEmpresa));
            map.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences1.getIdDispositivoAndroid());
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho",map, getApplicationContext(),"BROADCAST_FINALIZAR_DESPACHO_NOVEDAD");
        }
    }
    /**
     * Loads, in order, the despacho for the current manifest (first match), the driver, the
     * selected remesa id, its execution state and the circle's macro list, then configures the
     * views. A failed despacho or macro lookup is caught on its own, leaving despachoActual or
     * listadoMacros null while setup continues.
     */
    private void cargarDatos() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());
                ejecucionMacrosBO = null;
                try{
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    despachoActual = null;

                    String manifiestoActual = classSharedPreferences.getManifiestoActual();
                    DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
                    try {
                        List<DespachoBO> lisDespachoActual = despachoBusiness.consultarDespachoXmanifiesto(manifiestoActual);
                        if (lisDespachoActual.size() > 0) {
                            despachoActual = lisDespachoActual.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    conductorBO = classSharedPreferences.getConductor();
                    idDespacho = conductorBO.getIdDespachoActual();
                    long idConductor = conductorBO.getIdBaseDatos();
                    String idRemesaString = classSharedPreferences.getIdRemesaSeleccionada();
                    // A missing or non-numeric id throws here, which skips the execution lookup
                    // and configurarVistas through the outer catch.
                    idRemesa = Long.parseLong(idRemesaString);
                    ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(idRemesa,idConductor);

                    RelacionMacroCirculoBusiness macroCirculoBusiness = new RelacionMacroCirculoBusiness(getApplicationContext());
                    try {
                        // With despachoActual null this throws and listadoMacros stays null;
                        // configurarVistas still runs afterwards.
                        listadoMacros = macroCirculoBusiness.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    configurarVistas();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Same as actualizarHistoricoOK but writes state 2, the value every failure path uses.
     */
    private void actualizarHistoricoFalla(int macro , long idRemesa, long fechaEnvio) {
        Calendar calendar1 = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar1.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,fechaEnvio);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the per-remesa folder and a time-based file name, then attaches the listeners. For
     * example, remesa 57 at millis 1234567890123 gives the path external
     * storage/LogiVIM/Novedades/57/1234567890123.jpg.
     */
    private void configurarVistas() {
        String carpeta = "LogiVIM/Novedades/"+Long.toString(idRemesa);

        imagenNovedad = findViewById(R.id.imageViewFirma);

        signatureView = findViewById(R.id.signature_view);
        // Stops the pad from saving and restoring its view state, so a recreated screen starts
        // with an empty pad.
        signatureView.setSaveEnabled(false);
        signatureView.setSaveFromParentEnabled(false);

        botonFinalizar = findViewById(R.id.buttonEnviarFirma);
        botonLimpiar = findViewById(R.id.floatingActionButtonFirma);

        // Fixed once per screen setup, so every save and every photo row on this screen reuses the
        // same name.
        nombreFoto = Long.toString(Calendar.getInstance().getTime().getTime());
        nombreFoto += ".jpg";

        //Ruta de almacenamiento en SD con la foto
        mPathMultiple = Environment.getExternalStorageDirectory() + File.separator + carpeta + File.separator + nombreFoto;

        File fileFoto = new File(mPathMultiple);

        botonLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only empties the pad; a file already written is not removed.
                signatureView.clear();
            }
        });

        botonFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a drawn signature on a laid-out pad, with positive width and height, is
                // saved; otherwise a toast asks for a new signature and nothing is sent.
                if (!signatureView.isEmpty() && (signatureView.getSignatureBitmap() != null) && (signatureView.getWidth() > 0) && (signatureView.getHeight() > 0)) {
                    Bitmap signatureBitmap = signatureView.getSignatureBitmap();
                    saveImage(signatureBitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "Volver a Firmar", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Creates the remesa folder if it is missing and writes the bitmap to mPathMultiple only when
     * the folder exists or mkdirs succeeded. Write errors are printed and the caller still goes on
     * to send the macro.
     */
    public void actualizarImagen(Bitmap bitmap)
    {
        String carpeta = "LogiVIM/Novedades/"+Long.toString(idRemesa);
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory(), carpeta);

        boolean createOK = true;

        if(!wallpaperDirectory.exists()){
            createOK = wallpaperDirectory.mkdirs();
        }

        if(createOK)
        {
            long timeInMillis = System.currentTimeMillis() / 1000;
            //ruta donde se almacenara la imagen
            File f = new File(mPathMultiple);
            try {
                //abro un fichero output stream para salvar la imagen en el dispositivo
                FileOutputStream fo = new FileOutputStream(f);
                //comprimo la imagen en PNG y la guardo en el fichero
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fo);

                fo.flush();
                fo.close();
            }catch (Exception e){e.printStackTrace();}
        }

    }



    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file is written and the bitmap shown in imagenNovedad before the macro goes out,
        // because enviarFoto later uploads that view's drawable.
        actualizarImagen(myBitmap);
        imagenNovedad.setImageBitmap(myBitmap);

        // More than one stop uses the preference-kept order counter (ejecutarMacroReparto); one or
        // zero stops derives the order from the macro list (ejecutarMacro).
        int cantidadTareas = new ClassSharedPreferences(getApplicationContext()).getNumeroParadas();
        if (cantidadTareas > 1){
            ejecutarMacroReparto();
        }else{
            ejecutarMacro();
        }

        // Always returns an empty string.
        return "";
    }

    /**
     * Sends the pending macro, then advances using the order counter stored in preferences. For
     * example, a stored order of 2 looks for the macro with order 3; if several match, the last
     * one wins. If none matches, the next macro is 0 and the remesa's state is set to 100.
     */
    public void ejecutarMacroReparto(){
        try {


            //ENVIAR MACRO SINPRE
            enviarMacro(ejecucionMacrosBO.getMacroSiguiente(), mensajeNovedad, "Sin novedad",ejecucionMacrosBO.getIdRemesa());

            // FIN - ENVIAR MACRO SINPRE


            ClassSharedPreferences classSharedPreferences1 = new ClassSharedPreferences(getApplicationContext());
            int ordenActual = classSharedPreferences1.getOrdenMacro();
            int ordenSiguiente = ordenActual + 1;

            int macroActualV = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnteriorV = ejecucionMacrosBO.getMacroActual();
            int siguienteMacro = 0;

            //Identificar el siguiente
            for (RelacionMacroCirculoBO macroLista : listadoMacros) {
                if (macroLista.getOrden() == ordenSiguiente) {
                    siguienteMacro = macroLista.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBO1 = new EjecucionMacrosBO();
            ejecucionMacrosBO1.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBO1.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBO1.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBO1.setMacroActual(macroActualV);
            ejecucionMacrosBO1.setMacroSiguiente(siguienteMacro);
            ejecucionMacrosBO1.setMacroAnterior(macroAnteriorV);
            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO1);
            ejecucionMacrosBO = ejecucionMacrosBO1;
            // Stored after the new execution row is saved, so an exception while saving leaves the
            // counter unchanged.
            classSharedPreferences1.setOrdenMacro(ordenSiguiente);

            if (siguienteMacro == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> lisRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if (lisRemesas.size() > 0) {
                    RemesaBO remesaBOActualizar = lisRemesas.get(0);
                    remesaBOActualizar.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBOActualizar);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the pending macro, then finds its order in listadoMacros and takes the macro at the
     * following order. For example, next macro 15 at order 4 leads to the one at order 5. If 15 is
     * absent the search looks for order 0, and with no match the remesa's state is set to 100.
     */
    public void ejecutarMacro(){

        try {
            int macroActualV;
            // Only macro id 23 sends the customer name from the extras; every other macro sends
            // mensajeNovedad.
            if (ejecucionMacrosBO.getMacroSiguiente() == 23) {

                enviarMacro(ejecucionMacrosBO.getMacroSiguiente(), nombreCliente, "Sin novedad",ejecucionMacrosBO.getIdRemesa());
            }else{
                enviarMacro(ejecucionMacrosBO.getMacroSiguiente(), mensajeNovedad, "Sin novedad",ejecucionMacrosBO.getIdRemesa());
            }

            // FIN - ENVIAR MACRO SINPRE


            int ordenSiguiente = 0;
            int macroAnteriorV = ejecucionMacrosBO.getMacroActual();

            // If the id appears more than once, the last match sets the order.
            for (RelacionMacroCirculoBO macroLista : listadoMacros) {

                if (macroLista.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenSiguiente = macroLista.getOrden() + 1;
                }
            }


            int siguienteMacro = 0;

            for (RelacionMacroCirculoBO macroLista : listadoMacros) {

                if (macroLista.getOrden() == ordenSiguiente) {
                    siguienteMacro = macroLista.getIdMacro();
                }
            }
            macroActualV = ejecucionMacrosBO.getMacroSiguiente();

            EjecucionMacrosBO ejecucionMacrosBO1 = new EjecucionMacrosBO();
            ejecucionMacrosBO1.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBO1.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBO1.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBO1.setMacroActual(macroActualV);
            ejecucionMacrosBO1.setMacroSiguiente(siguienteMacro);
            ejecucionMacrosBO1.setMacroAnterior(macroAnteriorV);
            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO1);
            ejecucionMacrosBO = ejecucionMacrosBO1;
            // A next macro of 0 means no macro follows in the circle, so the remesa itself is
            // updated with state 100.
            if (siguienteMacro == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> lisRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if (lisRemesas.size() > 0) {
                    RemesaBO remesaBOActualizar = lisRemesas.get(0);
                    remesaBOActualizar.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBOActualizar);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Triggers the vehicle position event, writes a history row with state 1, stores an
     * EnvioMacroBO with estado 0, and posts it. The same timestamp serves as event time, send time
     * and the key returned in the reply broadcast.
     */
    private void enviarMacro(int macroActual, String nombreMacro, String observaciones, long idRemesa) {
        enviarDatosSyrus();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBOEnviar = classSharedPreferences.getConductor();
        //Lanzar mensaje - histórico - habilitar siguiente.
        Long fecha_actual = new Date().getTime();

        //Insertar la nueva posición en el histórico de ejecución de la remesa
        Calendar calendar1 = Calendar.getInstance();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        // The history macro is read from ejecucionMacrosBO rather than the macroActual parameter;
        // both callers pass that same value.
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(fecha_actual);
        historicoEjecucionMacrosBO.setEstado(1);
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            // The history row is written before the send, so it exists even if parsing the
            // location fails below.
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            long idConductor = conductorBOEnviar.getIdBaseDatos();
            String placa = conductorBOEnviar.getPlacaVehiculoAsignado();
            int macro = macroActual;
            String mensaje = nombreMacro;
            String fechaEvento = Long.toString(fecha_actual);
            String fechaEnvio = Long.toString(fecha_actual);
            int estado = 0;
            long idDespacho = conductorBOEnviar.getIdDespachoActual();
            String idDispositivoAndroid = conductorBOEnviar.getIdDispositivoAndroid();
            // Location comes from preferences as text; a non-numeric value throws here, which
            // skips both the local save and the post.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());


            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0, idConductor, placa, macro, mensaje, fechaEvento, fechaEnvio, observaciones, estado, idDespacho, idDispositivoAndroid,latitud,longitud,idRemesa);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            // The macro is stored locally before the request is sent.
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
            //Se envia el macro en ese momento

            HashMap<String, String> map = new HashMap<>();
            map.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            map.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            map.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            map.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            map.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            map.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            map.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            map.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            map.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            map.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            map.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            map.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            map.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The macro id, the remesa and the timestamp are passed through so the reply broadcast
            // can carry them back to actualizarHistoricoOK or actualizarHistoricoFalla.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", map, getApplicationContext(), "BROADCAST_ENVIAR_MACRO_NOVEDAD", macro, idRemesa, fecha_actual);
            //Fin Web Service Macros

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resets the authentication attempt counter to "0" and, when the driver's vehicle id is
     * nonzero, posts an empty map to the vehicle's remote trigger_position_event endpoint with no
     * reply action. Any exception is silently dropped, so macro sending continues regardless.
     */
    public void enviarDatosSyrus(){
        try{
            HashMap map = new HashMap();


            // INICIO SYRUS GPS - DESPACHO ACTUAL
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            classSharedPreferences.setIntentosAutentificacionSyrus("0");
            ConductorBO conductorAnterior = classSharedPreferences.getConductor();
            final String idVehiculoSyrus = Integer.toString(conductorAnterior.idVehiculoSyrus);
            if(!idVehiculoSyrus.equals("0")){
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosSyrus("https://terrestre.example/api/vehicles/"+ idVehiculoSyrus +"/remote/trigger_position_event",map, getApplicationContext(), "");
            }

        }catch (Exception e){

        }

    }
}
