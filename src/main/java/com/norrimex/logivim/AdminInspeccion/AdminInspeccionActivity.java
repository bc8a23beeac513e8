/*
 * Runs the inspection screen: it loads inspection categories from the local database using the
 * type, profile and company code held in ClassSharedPreferences, and shows them in a list whose
 * selection hands the category over to InspeccionItemActivity. The send button works in two stages
 * tracked by bandFirma. The first press checks category states and reveals the signature panel.
 * The second press checks the names, saves both signatures as image files, confirms the plate and
 * then posts the inspection with its executed items through ComunicacionVolley. Server replies
 * come back as local broadcasts to a receiver that lives from onCreate to onDestroy; the save
 * reply marks the stored inspection as sent, and the download reply reloads the category list.
 */
package com.norrimex.logivim.AdminInspeccion;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminInspeccion.Adaptadores.AdaptadorCategoria;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.UtilidadesInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.InspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackCategoriasIns;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInspeccionActivity extends AppCompatActivity {

    private AplicationClass aplicationClass;
    /**
     * Action name used twice: it is registered in the intent filter and passed to
     * ComunicacionVolley as the broadcast to fire with the reply, so both uses must stay
     * identical.
     */
    private static String BROADCAST_GUARDAR_INSPECCION = "BROADCAST_GUARDAR_INSPECCION";
    ProgressDialog progressDialogInspeccion;
    /**
     * Holds "0" only until cargarInformacion overwrites it from preferences; it is used in the
     * inspection code, the category query and the state reset.
     */
    String tipoInspeccion = "0";
    /**
     * Profile "1" takes the plate and trailer from the driver's assigned vehicle and exits to
     * RedireccionTipoEmpresaActivity; any other value uses the plate stored in preferences and
     * exits to EmpresaInspeccionActivity.
     */
    String perfilInspeccion = "0";
    /**
     * Code of the inspection in progress, read from preferences in cargarInformacion; an empty
     * value means no inspection has started yet. It prefixes the signature files, tags the photo
     * JSON and selects the executed items to send and the record to mark as sent.
     */
    String codeInspeccion;

    /**
     * Filled on the first press of the send button; a plate of "0" is treated as absent by the
     * plate dialog.
     */
    String placaInspeccion="";
    String trailerInspeccion="";
    String cedula="";
    /**
     * Set in cargarInformacion and shown by every error dialog that follows a save reply.
     */
    String mensajeError="";
    String codigoEmpresa;

    SignaturePad signatureViewFirmaRecibe;
    SignaturePad signatureViewFirmaEntrega;
    List<CategoriaInspeccion> categoriaInspeccionList;
    String nombreRecibe= "";
    String nombreVerifica= "";

    /**
     * 0 while the category list is shown, 1 once hablilitarFirma has revealed the signature panel;
     * it selects which stage the send button runs.
     */
    int bandFirma=0;

    /**
     * Keeps "VACIO" until createImageFile writes the matching signature and stores its absolute
     * path here.
     */
    String mPathMultipleFirmaEntrega ="VACIO";
    String mPathMultipleFirmaRecibe ="VACIO";

    String nombreFotoFirmaEntrega="";
    String nombreFotoFirmaRecibe="";

    /**
     * Both flags are recomputed from scratch by validacionDatos on each call.
     */
    int bandObligatorio=0;
    int bandProceso=0;

    RecyclerView recyclerViewCategoriasInsp;
    CallbackCategoriasIns callbackCategoriasIns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_admin_inspeccion);
        aplicationClass = (AplicationClass) getApplication();
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; registering here
        // covers both reply actions for the whole life of the activity.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // configurarVistas must run first because cargarListaCategoria, reached from
        // cargarInformacion, uses the RecyclerView and the callback that it assigns.
        configurarVistas();
        cargarInformacion();
    }

    private void pruebaBd(){
        InspeccionBusiness inspeccionBusiness = new InspeccionBusiness(getApplicationContext());
        List<Inspeccion> listaInpeccionEnviar;
        listaInpeccionEnviar = inspeccionBusiness.consultarInspeccionEnvio("0");

        Toast.makeText(getApplicationContext(), "Inspecciones por enviar: "+listaInpeccionEnviar.size(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds "INSP_<cedula>_<seconds>_<tipo>_<perfil>" and stores it in preferences; for example,
     * cedula 123, 5000123 ms, tipo 2 and perfil 1 give "INSP_123_5000_2_1".
     */
    public String crearCodeInspeccion(){

        //Creo el timestamp
        long fecha = new Date().getTime();
        String fechaString = Long.toString(fecha / 1000);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codeInspeccion = "INSP_"+classSharedPreferences.getConductor().getCedula()+"_"+fechaString+"_"+tipoInspeccion+"_"+perfilInspeccion;
        classSharedPreferences.setCodeInspeccion(codeInspeccion);
        return codeInspeccion;
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside or pressing back; the positive
     * button runs the action code, where 1 leaves the screen through salirInspeccion, and the
     * negative button only closes the dialog.
     */
    private void dialogoGenerico(String titulo, String mensaje, String mensajePositivo, String mensajeNegativo, final int accion){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle(titulo);

        alertDialog.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        alertDialog.setCancelable(false);
        //  Mensaje del dialogo
        alertDialog.setMessage(mensaje);
        //  Opción positiva del dialogo
        alertDialog.setPositiveButton(mensajePositivo, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                switch (accion){
                    case 1:
                        salirInspeccion();
                        break;
                }
            }
        });
        //  Opción negativa del diálogo
        alertDialog.setNegativeButton(mensajeNegativo, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        //Mostramos el diálogo
        alertDialog.create().show();
    }



    /**
     * Calls finish after starting the target screen, so this activity does not stay on the back
     * stack.
     */
    private void salirInspeccion(){
       if (perfilInspeccion.equals("1")){
           Intent intent = new Intent(AdminInspeccionActivity.this, RedireccionTipoEmpresaActivity.class);
           startActivity(intent);
           finish();
       }else{
           Intent intent = new Intent(AdminInspeccionActivity.this, EmpresaInspeccionActivity.class);
           startActivity(intent);
           finish();
       }
    }
    public void downloadFile(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // Establecer título y descripción de la descarga
        request.setDescription("Alguna descripción para la descarga");
        request.setTitle("NombreDelArchivo.pdf");

        // Configurar para permitir descargas en Wi-Fi o en red móvil
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        // Permitir que el escáner de medios indexe el archivo
        request.allowScanningByMediaScanner();

        // Mostrar Notificación al usuario durante la descarga y al completarse
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

// Establecer el destino del archivo (directorio de descargas público)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "NombreDelArchivo.pdf");

// Obtener el servicio de descargas, encola la descarga y la inicia
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    private void configurarVistas(){

        // Each time the views are configured, the send button starts again in the category-list
        // stage.
        bandFirma=0;

        Button botonHistorico = (Button)findViewById(R.id.buttonDescargarHis);
        botonHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminInspeccionActivity.this, HistoricoInspeccionesActivity.class);
                startActivity(intent);
                finish();
            }
        });


        signatureViewFirmaEntrega = findViewById(R.id.signature_viewFirmaEntrega);
        // With state saving off, a drawn signature is not restored when the activity is recreated,
        // so the pads always start blank.
        signatureViewFirmaEntrega.setSaveEnabled(false);
        signatureViewFirmaEntrega.setSaveFromParentEnabled(false);
        FloatingActionButton fabLimpiarFirma = (FloatingActionButton) findViewById(R.id.floatingLimpiarFirmaEntrega);
        fabLimpiarFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureViewFirmaEntrega.clear();
            }
        });

        signatureViewFirmaRecibe = findViewById(R.id.signature_viewRec);
        signatureViewFirmaRecibe.setSaveEnabled(false);
        signatureViewFirmaRecibe.setSaveFromParentEnabled(false);
        FloatingActionButton fabLimpiarFirmaCliente = (FloatingActionButton) findViewById(R.id.floatingLimpiarFirmaRecibe);
        fabLimpiarFirmaCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureViewFirmaRecibe.clear();
            }
        });

        Button botonEnviar = (Button)findViewById(R.id.buttonSincronizarCategorias);
        // Stays hidden until cargarListaCategoria decides between this sync button and the send
        // button.
        botonEnviar.setVisibility(View.GONE);
        recyclerViewCategoriasInsp =(RecyclerView)findViewById(R.id.recyclerViewCategoriasInsp);

        ImageButton bootonAtras = (ImageButton)findViewById(R.id.imageButtonBackAdminInsp);
        bootonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salirInspeccion();
            }
        });

        // Passed to AdaptadorCategoria in cargarListaCategoria and invoked when a category row is
        // chosen.
        callbackCategoriasIns = new CallbackCategoriasIns() {
            @Override
            public void categoriaInspeccionSeleccionado(CategoriaInspeccion categoriaInspeccion, int position) {

                // Relies on codeInspeccion having been loaded from preferences in
                // cargarInformacion; a new code is created only when none is stored.
                if(codeInspeccion.isEmpty()){
                    crearCodeInspeccion();
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // The next screen gets the category in two ways: its id in preferences and the
                // object itself in the application class.
                classSharedPreferences.setIdCategoriaInspeccion(categoriaInspeccion.id);

                aplicationClass.categoriaInspeccion = categoriaInspeccion;
                Intent intent = new Intent(AdminInspeccionActivity.this, InspeccionItemActivity.class);
                startActivity(intent);
                finish();
            }
        };

        Button enviarInspeccion = (Button)findViewById(R.id.buttonEnviarInspAdmin);
        enviarInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Second stage: the signature panel is visible, so the names and signatures are
                // checked before the plate dialog.
                if(bandFirma==1){

                    // When the names are present, this call also saves both signatures and queues
                    // them as photos, before the plate is confirmed.
                    String validacionDatosFirma=validacionDatosFirma();
                    if(validacionDatosFirma.equals("ok")){
                        dialogoValidacionPlaca();
                    }else{
                        Toast.makeText(getApplicationContext(), validacionDatosFirma, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //Boton enviar inspeccion
                    String mensajeValidacion = validacionDatos();
                    // Any message other than "ok" leads to the same toast, whichever of the two
                    // failure texts validacionDatos returned.
                    if(mensajeValidacion.equals("ok")){
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        // Plate and trailer are captured here, before the signature stage, so the
                        // plate dialog can prefill them.
                        switch(perfilInspeccion){
                            case "1":
                                placaInspeccion = conductorBO.placaVehiculoAsignado;
                                trailerInspeccion = conductorBO.placaTrailer;
                                cedula = conductorBO.getCedula();
                                break;
                            default:
                                placaInspeccion = classSharedPreferences.getPlacaInspeccion();
                                trailerInspeccion = classSharedPreferences.getTrailerInspeccion();
                                cedula = conductorBO.getCedula();
                                break;
                        }

                        //Hablitamos la vista de firma
                        hablilitarFirma();
                    }else{
                        Toast.makeText(getApplicationContext(), "Tiene inspecciones obligatorias por realizar", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Prefills the plate, or leaves the field empty with a hint when the plate is "0". Only a
     * non-empty entry of exactly six characters is accepted: "ABC123" sends and "AB123" shows the
     * format error. The positive button closes the dialog in every case, so a rejected plate needs
     * another press of send.
     */
    private void dialogoValidacionPlaca(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(dialogView);

        final EditText edt=(EditText)dialogView.findViewById(R.id.editTextPlaca_diagAsignacion);

        builder.setTitle("Validar Cabezote");
        builder.setMessage("Confirme que la placa este correcta, si no lo está realice la modificación");
        if(placaInspeccion.equals("0")){
            edt.setText("");
            edt.setHint("Ingrese la placa");
        }else{
            edt.setText(placaInspeccion);
        }

        builder.setPositiveButton("Enviar Inspección", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String placa = edt.getText().toString();
                if(placa.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                }else if (placa.length()==6){
                    placaInspeccion = placa;
                    enviarDatos();

                }else{
                    Toast.makeText(getApplicationContext(), "Error formato placa", Toast.LENGTH_SHORT).show();

                }
            }

        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns "ok" or the first missing-name message. The names are stored in fields for the
     * Inspeccion built later, and the signatures are saved only once both names pass.
     */
    private String validacionDatosFirma(){

        EditText editText = (EditText) findViewById(R.id.editTextFirmaEntrega);
        nombreRecibe= editText.getText().toString();

        if(nombreRecibe.isEmpty()){
            return "Ingrese el nombre de la persona que recibe";
        }

        EditText editText1 = (EditText) findViewById(R.id.editTextFirmaRecibe);
        nombreVerifica= editText1.getText().toString();

        if(nombreVerifica.isEmpty()){
            return "Ingrese el nombre de la persona que verifica";
        }

        //PRIMERO GUARDAMOS LAS FIRMAS
        guardarFirmas();

        return "ok";
    }

    /**
     * Each pad is written only when it has a bitmap and a measured size. createImageFile must run
     * before guardarWorkerFotos because it fills the path and name fields that the worker call
     * reads. An IOException from the first file skips the second signature.
     */
    private void guardarFirmas(){

        try {
            if (signatureViewFirmaEntrega.getSignatureBitmap() != null && signatureViewFirmaEntrega.getWidth() > 0 && signatureViewFirmaEntrega.getHeight() > 0) {
                createImageFile(1,signatureViewFirmaEntrega.getSignatureBitmap());
                guardarWorkerFotos(mPathMultipleFirmaEntrega,nombreFotoFirmaEntrega,1);
            }

            if (signatureViewFirmaRecibe.getSignatureBitmap() != null && signatureViewFirmaRecibe.getWidth() > 0 && signatureViewFirmaRecibe.getHeight() > 0) {
                createImageFile(2,signatureViewFirmaRecibe.getSignatureBitmap());
                guardarWorkerFotos(mPathMultipleFirmaRecibe,nombreFotoFirmaRecibe,2);
            }

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Describes one signature photo as JSON and hands it to Utilidades.addAdministradorFotos along
     * with the driver's vehicle plate and database id. The id is 1 for the delivering signature
     * and 2 for the receiving one. codeInspeccion fills both the plate and the observation keys,
     * so the photo can be linked to its inspection.
     */
    private void guardarWorkerFotos(String path, String nombreFoto,int id){
        //Conductor
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        //Creo el timestamp
        long fecha = new Date().getTime();
        // Seconds since the epoch, e.g. 5000123 ms gives "5000".
        String fechaString = Long.toString(fecha / 1000);

        //Creo el objeto JSON
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
            jsonObject.put(Constantes.RUTA_FOTO_JSON, path);
            jsonObject.put(Constantes.ID_MACRO_FOTO_JSON, id);
            jsonObject.put(Constantes.ID_CONDUCTOR_FOTO_JSON,conductorBO.getIdBaseDatos());
            jsonObject.put(Constantes.PLACA_FOTO_JSON,codeInspeccion);
            jsonObject.put(Constantes.ID_DESPECHO_FOTO_JSON,"1");
            jsonObject.put(Constantes.ID_REMESA_FOTO_JSON,"0");
            jsonObject.put(Constantes.VALOR_FOTO_JSON,"0");
            jsonObject.put(Constantes.OBSERVACION_FOTO_JSON,codeInspeccion);
            jsonObject.put(Constantes.INFO_ADICIONAL_FOTO_JSON,"INSPECCIONES");
            jsonObject.put(Constantes.FECHA_EVENTO_FOTO_JSON,fechaString);

            Utilidades.addAdministradorFotos(conductorBO.placaVehiculoAsignado,conductorBO.idBaseDatos,jsonObject,getApplicationContext());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a uniquely named temp file in the app's external pictures folder. Its prefix is
     * "<codeInspeccion>_yyyyMMdd_HHmmss_", which is always longer than the three characters
     * createTempFile requires, and the library adds random characters before ".jpg". The photo
     * name stored for the upload is a separate millisecond count plus ".jpg".
     */
    private File createImageFile(int tipo,Bitmap bitmap) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = codeInspeccion+"_" +
                timeStamp + "_";

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        String nombreFoto = Long.toString(Calendar.getInstance().getTime().getTime())+".jpg";
        // A tipo other than 1 or 2 writes the file but leaves every path and name field unchanged.
        switch (tipo){
            case 1:
                mPathMultipleFirmaEntrega = image.getAbsolutePath();
                nombreFotoFirmaEntrega = nombreFoto;
                break;
            case 2:
                mPathMultipleFirmaRecibe = image.getAbsolutePath();
                nombreFotoFirmaRecibe = nombreFoto;
                break;
        }

        // Write errors are only printed, so the file is still returned and may be empty.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Swaps the category list for the signature panel and moves the send button into its second
     * stage.
     */
    private void hablilitarFirma(){
        ConstraintLayout constraintLayout =(ConstraintLayout) findViewById(R.id.constrainFirmasInspeccion);
        constraintLayout.setVisibility(View.VISIBLE);

        RecyclerView recyclerView =(RecyclerView)findViewById(R.id.recyclerViewCategoriasInsp);
        recyclerView.setVisibility(View.GONE);

        bandFirma=1;
    }

    private void enviarDatos(){

        Utilidades utilidades = new Utilidades();
        // Mode 2 opens the progress dialog; the receiver closes it with mode 1 when the save reply
        // arrives.
        progressDialogInspeccion = utilidades.manejoDialogoProgreso(2,this,null);
        ClassSharedPreferences sharedP = new ClassSharedPreferences(getApplicationContext());
        //Obtenemos la fechas
        long fecha = new Date().getTime();
        String fechaString = Long.toString(fecha / 1000);

        String latitud = sharedP.getLatitudLocalizacion();
        String longitud = sharedP.getLongitudLocalizacion();

        double latitudNumber = Double.parseDouble(latitud);
        double longitudNumber = Double.parseDouble(longitud);

        //Obtenemos informacion version de la app
        String version ="";
        try {
            // Sends the numeric versionCode as text, or "0" when the package lookup fails.
            version = Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version="0";
        }
        //Obtenemos informacion sobre el modelo
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        EjecucionInspeccionBusiness ejecucionInspeccionBusiness = new EjecucionInspeccionBusiness(getApplicationContext());
        // Collects every item executed under the current code; they become the "itemsInspeccion"
        // array.
        List<EjecucionInspeccion> listaInpeccionEnviar = ejecucionInspeccionBusiness.consultarEjecucionInspeccion(codeInspeccion);
        JSONObject jsonObjectTodos = new JSONObject();
        JSONObject jsonObjectInspeccion = new JSONObject();
        JSONArray jsonArrayItem = new JSONArray();

        try {
            // Id 0, the type, plate, trailer, cedula, the current timestamp, company code, stored
            // coordinates, the code, both names, version and device data fill the record by
            // position.
            Inspeccion inspeccion = new Inspeccion(0,
                   "0",
                    tipoInspeccion,
                    placaInspeccion,
                    trailerInspeccion,
                    cedula,
                    fechaString,
                    "",
                    codigoEmpresa,
                    "",
                    "",
                    "",
                    sharedP.getLatitudLocalizacion(),
                    sharedP.getLongitudLocalizacion(),
                    "",
                    "",
                    "",
                    codeInspeccion,
                    "1",
                    fechaString,
                    nombreRecibe,
                    "",
                    "",
                    nombreVerifica,
                    "" ,
                    "",
                    version,
                    manufacturer,
                    model,
                    "",
                    "0",
                    "0");

            InspeccionBusiness inspeccionBusiness = new InspeccionBusiness(getApplicationContext());
            // Saves the record locally before posting it, so procesarGuardarInspeccion can later
            // find it by code and mark it as sent.
            inspeccionBusiness.crearActualizarInspeccion(inspeccion);

            jsonObjectInspeccion = inspeccion.jsonInspeccion();
            // Request body: {"inspeccionGeneral": {...}, "itemsInspeccion": [...]}.
            jsonObjectTodos.put("inspeccionGeneral",jsonObjectInspeccion);

            for(EjecucionInspeccion ejecucionInspeccion:listaInpeccionEnviar){
                jsonArrayItem.put(ejecucionInspeccion.jsonEjecucionInspeccion());
            }
            jsonObjectTodos.put("itemsInspeccion",jsonArrayItem);

            //Generamos el envio de la inspeccion al servidor
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("guardarItemsInspeccionVim",jsonObjectTodos,getApplicationContext(), BROADCAST_GUARDAR_INSPECCION);
            // Runs straight after the request is queued, without waiting for the reply; the
            // codeInspeccion field is left set so the reply handler can still find the record.
            limpiarEstadosInspeccion();

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resets the category states for the current type, company and profile, resets the items of
     * every loaded category, and clears the stored code so the next selection creates a new one.
     * An exception part way skips the remaining steps.
     */
    private void limpiarEstadosInspeccion(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(getApplicationContext());
        try {
            //Estado de categorias
            categoriaInspeccionBusiness.reiniciarEstadoCategoriaInspeccion(tipoInspeccion,codigoEmpresa,perfilInspeccion);

            //Estado de items
            ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());
            for (CategoriaInspeccion categoriaInspeccion:categoriaInspeccionList) {
                itemInspeccionBusiness.reinciarEstadoItemCategoria(categoriaInspeccion.id,codigoEmpresa,"1");
            }

            //Borrar el code actual
            classSharedPreferences.setCodeInspeccion("");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * bandObligatorio starts at 1 and drops to 0 if a mandatory category is not in state "2" or
     * "3"; bandProceso becomes 1 if any category is in one of those states. Mandatory A in "2"
     * with mandatory B in "1" gives the missing-mandatory message, optional A in "3" with optional
     * B in "1" gives "ok", and an empty list gives "No ha realizado ninguna inspección".
     */
    private String validacionDatos(){
        bandObligatorio=1;
        bandProceso=0;
        for(CategoriaInspeccion categoriaInspeccion:categoriaInspeccionList){
            if (categoriaInspeccion.estadoApp.equals("2")||categoriaInspeccion.estadoApp.equals("3")){
                bandProceso=1;
            }else if(categoriaInspeccion.bandObligatorio.equals("1")){
                bandObligatorio=0;
            }
        }
        if(bandObligatorio==1){
            if(bandProceso==1){
                return "ok";
            }else{
                return "No ha realizado ninguna inspección";
            }
        }else{
            return "Faltan inspecciones obligatorias por realizar";
        }
    }

    /**
     * A non-empty list shows the categories and the send button. An empty list hides both and
     * shows the sync button, which downloads the list. Any exception is swallowed, leaving the
     * views as they were.
     */
    public void cargarListaCategoria(){

        try {

            if(categoriaInspeccionList.size()>0){
                AdaptadorCategoria adaptadorCategoria = new AdaptadorCategoria(categoriaInspeccionList, callbackCategoriasIns,getApplicationContext());
                recyclerViewCategoriasInsp.setAdapter(adaptadorCategoria);
                recyclerViewCategoriasInsp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerViewCategoriasInsp.setVisibility(View.VISIBLE);
                Button botonEnviar = (Button)findViewById(R.id.buttonSincronizarCategorias);
                botonEnviar.setVisibility(View.GONE);
                Button botonEnviarInsp = (Button)findViewById(R.id.buttonEnviarInspAdmin);
                botonEnviarInsp.setVisibility(View.VISIBLE);
            }else{
                recyclerViewCategoriasInsp.setVisibility(View.GONE);
                Button botonEnviar = (Button)findViewById(R.id.buttonEnviarInspAdmin);
                botonEnviar.setVisibility(View.GONE);
                Button botonActualizar = (Button)findViewById(R.id.buttonSincronizarCategorias);
                botonActualizar.setVisibility(View.VISIBLE);
                botonActualizar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        descargarDatos();
                    }
                });
            }

        }catch (Exception e){
        }

    }

    /**
     * Re-reads every setting from preferences and queries the categories again; it runs at
     * start-up and again after a downloaded list is processed.
     */
    private void cargarInformacion(){

        ClassSharedPreferences sharedP = new ClassSharedPreferences(getApplicationContext());

        codeInspeccion = sharedP.getCodeInspeccion();
        tipoInspeccion = Integer.toString(sharedP.getTipoInspeccionAdmin());
        perfilInspeccion= Integer.toString(sharedP.getPerfilInspeccionAdmin());
        codigoEmpresa= sharedP.getCodigoCliente();

        // The empty list is replaced by the query result on the next line.
        categoriaInspeccionList= new ArrayList<>();

        CategoriaInspeccionBusiness categoriaInspeccionBusiness =new CategoriaInspeccionBusiness(getApplicationContext());
        categoriaInspeccionList = categoriaInspeccionBusiness.consultarCategorias(tipoInspeccion,codigoEmpresa,perfilInspeccion);

        mensajeError="No fue posible realizar el envio, la inspección se enviará automáticamente cuando mejore la conexión";
        cargarListaCategoria();

    }

    /**
     * Accepts exactly two actions: the list download reply and the inspection save reply.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM");
        intentFilter.addAction(BROADCAST_GUARDAR_INSPECCION);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BROADCAST_GUARDAR_INSPECCION.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Closes the progress dialog opened in enviarDatos before any result dialog is
                // shown.
                utilidades.manejoDialogoProgreso(1,AdminInspeccionActivity.this,progressDialogInspeccion);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra means no usable reply; the error dialog leaves the screen once
                // acknowledged.
                if(mensaje.equals("")){
                    dialogoGenerico("Error", mensajeError, "Entendido", "", 1);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarGuardarInspeccion(jsonObject);
                    } catch (JSONException e) {
                        dialogoGenerico("Error", mensajeError, "Entendido", "", 1);
                        e.printStackTrace();
                    }
                }
            }

            //Respuesta de la descarga del listado de inspecciones
            if("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM".equals(action)){
                String mensaje=intent.getStringExtra("CLAVE_BROADCAST");
                // An empty download reply is ignored with no message, so the sync button stays on
                // screen.
                if(!mensaje.equals("")){
                    try {
                        final JSONObject jsonObject = new JSONObject(mensaje);
                        procesarDescargarListadoInpeccion(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * A "respuesta" of "ok" marks the stored record with send state "1" and shows the success
     * dialog, which leaves the screen. If no record matches the code, no dialog appears and the
     * screen stays. Any other value, or a missing key, which throws JSONException, shows the error
     * dialog.
     */
    private void procesarGuardarInspeccion(JSONObject jsonObject){
        try {

            String respuesta = jsonObject.getString("respuesta");

            switch (respuesta){
                case "ok":

                    //Modificamos la inspeccion para no enviarla otra vez
                    InspeccionBusiness inspeccionBusiness = new InspeccionBusiness(getApplicationContext());
                    List<Inspeccion> listaInspeccion;
                    listaInspeccion = inspeccionBusiness.consultarInspeccionEspecifica(codeInspeccion);
                    if(listaInspeccion.size()>0){
                        inspeccionBusiness.editarInspeccionEnvio(listaInspeccion.get(0),"1");

                        dialogoGenerico("Inspección", "La inspección fue enviada correctamente", "Entendido", "", 1);
                    }
                    break;

                default:
                    dialogoGenerico("Error", mensajeError, "Entendido", "", 1);
                    break;
            }

        }catch (Exception e){
            dialogoGenerico("Error", mensajeError, "Entendido", "", 1);
            e.printStackTrace();
        }
    }

    /**
     * Hands the reply to UtilidadesInspeccion and then reloads the screen, so newly stored
     * categories replace the sync button with the list.
     */
    private void procesarDescargarListadoInpeccion(JSONObject jsonObject){

        try {
            UtilidadesInspeccion.respuestaServerItemsInsp(jsonObject,getApplicationContext());
            cargarInformacion();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The action name passed here must match the one in the intent filter for the reply to reach
     * procesarDescargarListadoInpeccion.
     */
    private void descargarDatos(){

        UtilidadesInspeccion.downloadServerListadoInspeccion("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM",getApplicationContext());

    }

}
