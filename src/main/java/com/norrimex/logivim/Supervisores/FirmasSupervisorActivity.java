/*
 * Collects two signatures, one from the driver handing over and one from the supervisor receiving,
 * and saves each as an image file queued through Utilidades.addAdministradorFotos. It then builds
 * the inspection record from shared preferences and the trip JSON, stores it locally and posts it
 * with its executed items through ComunicacionVolley. The server reply comes back as a broadcast
 * caught by broadcastReceiver, which is registered in onCreate and unregistered in onDestroy.
 * configurarVistas must run before the send button is used, because it loads codeInspeccion and
 * jsonInformacionViaje, which every later step reads.
 */
package com.norrimex.logivim.Supervisores;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.InspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmasSupervisorActivity extends AppCompatActivity {

    /**
     * Activity que se encarga de recolectar las firmas tanto del jefe de inspecciones, como del
     * conductor para poder enviar toda la informacion de la inspeccion hacia el servidor
     *
     * **/

    //Constantes para el broadcast receiver
    private static String BROADCAST_GUARDAR_INSPECCION = "BROADCAST_GUARDAR_INSPECCION";
    //VARIABLE PARA LOS DIALOGOS DE PROGESO
    ProgressDialog progressDialogInspeccion;
    //PAD DE LAS FIRMAS
    SignaturePad signatureViewFirmaEntrega,signatureViewFirmaRecibe;
    /**
     * Code of the inspection being filled, read from preferences in configurarVistas. It prefixes
     * the signature files, selects the executed items and finds the local record when the reply
     * arrives. limpiarEstadosInspeccion blanks only the stored copy, so this field keeps its value
     * for procesarGuardarInspeccion.
     */
    String codeInspeccion;
    /**
     * Absolute paths of the written signature images, set by createImageFile; a pad skipped in
     * guardarFirmas keeps "VACIO".
     */
    String mPathMultipleFirmaEntrega = "VACIO",mPathMultipleFirmaRecibe = "VACIO";
    /**
     * Names given to the queued photos, built from the current milliseconds; they differ from the
     * temp file's name on disk.
     */
    String nombreFotoFirmaEntrega = "",nombreFotoFirmaRecibe = "";
    //variable que contiene la informacion del viaje
    private JSONObject jsonInformacionViaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmas_supervisor);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only the in-app reply
        // from ComunicacionVolley reaches the receiver.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();

    }

    /**
     * Handles the server reply to enviarDatos. It first closes the progress dialog opened there,
     * whatever the outcome. Every path ends in a dialog of tipo 1, so confirming any result leaves
     * for the main supervisor screen.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BROADCAST_GUARDAR_INSPECCION.equals(action)) {
                //cerramos el progress dialog
                new Utilidades().manejoDialogoProgreso(1,FirmasSupervisorActivity.this,progressDialogInspeccion);
                // The reply body arrives as text in the CLAVE_BROADCAST extra.
                String clave = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty reply means the send did not succeed. The user is told the inspection
                // will go out later, and nothing is marked as sent.
                if(clave.equals("")){
                    dialogoGenerico("Error","No fue posible realizar el envipo, la inspección se enviará automáticamente cuando mejore la conexión","Entendido","",1);
                }else {
                    try {
                        JSONObject jsonClave = new JSONObject(clave);
                        procesarGuardarInspeccion(jsonClave);
                    } catch (JSONException e) {
                        // A reply that is not valid JSON gets the same message as an empty one.
                        dialogoGenerico("Error","No fue posible realizar el envipo, la inspección se enviará automáticamente cuando mejore la conexión","Entendido","",1);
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
     * Listens only for BROADCAST_GUARDAR_INSPECCION, the same action that enviarDatos hands to
     * ComunicacionVolley as the reply action.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BROADCAST_GUARDAR_INSPECCION);

        return intentFilter;
    }

    /**
     * Shows a non-cancelable alert. tipo decides what the positive button does: 1 leaves through
     * salirInspeccion, and any other value only closes the dialog. The negative button does
     * nothing, and every caller here passes an empty label for it.
     */
    private void dialogoGenerico(String titulo,String mensaje,String positiveButton,String negativeButton,final int tipo){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(mensaje);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (tipo){
                    case 1:
                        salirInspeccion();
                    break;
                }

            }
        });

        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alert11 = builder.create();
        alert11.show();

    }

    /**
     * Starts from the error text and switches to success only when "respuesta" equals "ok" and a
     * local record exists for codeInspeccion. For {"respuesta":"ok"} with the record present, the
     * record is marked "1" and the success message is shown. An "ok" reply with no local record
     * still shows the error. A reply lacking "respuesta" throws, so the screen is left without any
     * dialog.
     */
    private void procesarGuardarInspeccion(JSONObject respuestaJSONInspeccion){
        try {
            String titulo = "Error";
            String mensaje = "No fue posible realizar el envio, la inspección se enviará automáticamente cuando mejore la conexión";
            String tipoAlerta = respuestaJSONInspeccion.getString("respuesta");
            if(tipoAlerta.equals("ok")){
                InspeccionBusiness inspeccionBusiness = new InspeccionBusiness(getApplicationContext());
                List<Inspeccion> inspecciones = inspeccionBusiness.consultarInspeccionEspecifica(codeInspeccion);

                if(inspecciones.size()>0){
                    // Only the first match is marked; the lookup is by the code saved in
                    // enviarDatos.
                    inspeccionBusiness.editarInspeccionEnvio(inspecciones.get(0),"1");
                    titulo = "Inspección";
                    mensaje = "La inspección fue enviada correctamente";
                }
            }

            dialogoGenerico(titulo,mensaje,"Entendido","",1);

        }catch (Exception e){
            e.printStackTrace();
            salirInspeccion();
        }
    }

    /**
     * Opens the main supervisor screen and finishes this one, so Back cannot return to signatures
     * that have already been submitted.
     */
    private void salirInspeccion(){

        startActivity(new Intent(FirmasSupervisorActivity.this,PrincipalSupervisorActivity.class));
        finish();

    }

    /**
     * Binds both signature pads and their clear buttons, wires the send button and fills the two
     * name fields.
     */
    private void configurarVistas(){
        signatureViewFirmaEntrega = findViewById(R.id.signature_viewFirmaEntrega);

        // With state saving off, the framework does not restore pad contents, and both pads come
        // back blank when the activity is recreated.
        signatureViewFirmaEntrega.setSaveEnabled(false);
        signatureViewFirmaEntrega.setSaveFromParentEnabled(false);

        FloatingActionButton fabLimpiarEntrega = findViewById(R.id.floatingLimpiarFirmaEntrega);
        fabLimpiarEntrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureViewFirmaEntrega.clear();
            }
        });

        signatureViewFirmaRecibe = findViewById(R.id.signature_viewRec);
        signatureViewFirmaRecibe.setSaveEnabled(false);
        signatureViewFirmaRecibe.setSaveFromParentEnabled(false);

        FloatingActionButton fabLimpiarRecibe = findViewById(R.id.floatingLimpiarFirmaRecibe);
        fabLimpiarRecibe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureViewFirmaRecibe.clear();
            }
        });
        //FABRICANDO Boton para el envio de los datos
        Button buttonEnviarInsAdmin = findViewById(R.id.buttonEnviarInspAdmin);
        // guardarFirmas runs before enviarDatos, because the photo entries reuse codeInspeccion.
        buttonEnviarInsAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarFirmas();
                enviarDatos();
            }
        });
        //extraemos la informacion del viaje del shared

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String jsonViaje = classSharedPreferences.getJsonInformacionViaje();
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        codeInspeccion = classSharedPreferences.getCodeInspeccion();
        try {
            // If the stored trip text does not parse, jsonInformacionViaje stays null. enviarDatos
            // then fails inside its try and shows the "incomplete trip information" dialog.
            jsonInformacionViaje = new JSONObject(jsonViaje);
            EditText editTextFirmaEntrega = findViewById(R.id.editTextFirmaEntrega);
            // The handing-over name comes from the trip's "nombreConductor", and the receiving
            // name comes from the logged-in ConductorBO.
            editTextFirmaEntrega.setText(jsonInformacionViaje.getString("nombreConductor"));
            EditText editTextFirmaRecibe = findViewById(R.id.editTextFirmaRecibe);
            editTextFirmaRecibe.setText(conductorBO.nombre);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full inspection payload, saves the header locally and queues the upload. The
     * result is not returned here but delivered later to broadcastReceiver. The timestamp is in
     * seconds: 12345678 ms gives "12345".
     */
    private void enviarDatos(){
        progressDialogInspeccion = new Utilidades().manejoDialogoProgreso(2,this,null);
        ClassSharedPreferences preferences = new ClassSharedPreferences(this.getApplicationContext());

        //VARIABLES GENERALES
        String fecha =  Long.toString(new Date().getTime()/1000);

        Double.parseDouble(preferences.getLatitudLocalizacion());
        Double.parseDouble(preferences.getLongitudLocalizacion());

        String versionCode = "0";
        try {
            // If the package lookup fails, the version sent stays "0".
            versionCode = Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String fabricante = Build.MANUFACTURER;
        String modelo = Build.MODEL;
        // The admin inspection type number is the value placed in the codCliente slot of the
        // record.
        String codCliente = Integer.toString(preferences.getTipoInspeccionAdmin());
        String codVehiculo = preferences.getPlacaInspeccion();
        ConductorBO conductorBO = preferences.getConductor();
        String code = preferences.getCodigoCliente();
        //INSTANCIANDO LISTA DE ITEMS DE LA INSPECCION
        EjecucionInspeccionBusiness dbEjecucion=new EjecucionInspeccionBusiness(this.getApplicationContext());
        // Each executed item stored under codeInspeccion becomes one element of itemsInspeccion.
        // With no items, the array is sent empty.
        List<EjecucionInspeccion> list= dbEjecucion.consultarEjecucionInspeccion(codeInspeccion);

        //OBJETO DE LA INPECCION
        JSONObject jsonInspeccion = new JSONObject();

        //ARRAY CON LA S INSPECCIONES
        JSONArray arrayInspecciones = new JSONArray();
        // Any exception in this block, including a missing "nombreConductor" or "manifiesto" or a
        // null jsonInformacionViaje, lands in the catch below.
        try {
            //INSTANCIANDO LA INSPECCION PRINCIPAL
            //SI ES UNA INSPECCION NUEVA LA PONGO EN 0
            Inspeccion inspeccionBO = new Inspeccion(0,
                    "0",
                    codCliente,
                    codVehiculo,
                    "",
                    conductorBO.getCedula(),
                    fecha,
                    "",
                    code,
                    "",
                    "",
                    "",
                    preferences.getLatitudLocalizacion(),
                    preferences.getLongitudLocalizacion(),
                    "",
                    "",
                    "",
                    codeInspeccion,
                    "1",
                    fecha,
                    jsonInformacionViaje.getString("nombreConductor"),
                    "",
                    "",
                    conductorBO.nombre,
                    "",
                    "",
                    versionCode,
                    fabricante,
                    modelo,
                    jsonInformacionViaje.getString("manifiesto"),
                    "0","0");
            InspeccionBusiness inspeccionBusiness = new InspeccionBusiness(getApplicationContext());
            // Saved before sending, so procesarGuardarInspeccion can find the record by
            // codeInspeccion and flag it as sent.
            inspeccionBusiness.crearActualizarInspeccion(inspeccionBO);
            // Payload shape is {"inspeccionGeneral": {...}, "itemsInspeccion": [...]}.
            jsonInspeccion.put("inspeccionGeneral",inspeccionBO.jsonInspeccion());
            //agremamos los item a la inspeccion
            for(EjecucionInspeccion itemInspeccion:list){
                arrayInspecciones.put(itemInspeccion.jsonEjecucionInspeccion());
            }

            jsonInspeccion.put("itemsInspeccion",arrayInspecciones);

         /*
            PROCESANDO LA INSPECCION
           */
         ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
         // "guardarItemsInspeccionVim" is the server action. The call returns without waiting, and
         // the category and item states are reset right after it, before any reply arrives.
         comunicacionVolley.enviarDatosServidorJsonLogiVIM("guardarItemsInspeccionVim",
                                                           jsonInspeccion,
                                                           getApplicationContext(),
                                                          BROADCAST_GUARDAR_INSPECCION);

          //LIMPIANDO LA INFORMACION DE LAS CATEGORIAS E ITEM EXCEPTO LAS PREGUNTAS

          limpiarEstadosInspeccion();
        } catch (Exception e) {
            // Trip data without a field the inspection needs: nothing was saved or sent.
            e.printStackTrace();
            // Closes the progress dialog opened at the top, since no broadcast will come to close
            // it.
            new Utilidades().manejoDialogoProgreso(1,this,progressDialogInspeccion);
            dialogoGenerico("Error","No fue posible registrar la inspección, la información del viaje está incompleta","Entendido","",1);
        }

    }
    /**
     * Resets the inspection so the next one starts clean. It reads categories with library "4" and
     * state "2", resets the categories graded for this flow, client and profile, then resets each
     * listed category's items with "1". Finally it blanks the stored inspection code. Errors are
     * only printed, so a failure partway leaves some categories or items unreset.
     */
    private void limpiarEstadosInspeccion(){
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(getApplicationContext());
        String biblioteca="4";
        String flujo=Integer.toString(preferences.getTipoInspeccionAdmin());
        String perfil=Integer.toString(preferences.getPerfilInspeccionAdmin());
        String cliente=preferences.getCodigoCliente();

        try {
            List<CategoriaInspeccion> listaCategorias=categoriaInspeccionBusiness.consultarCategorias(biblioteca,cliente,"2");
            //reiniciamos todas las categorias que ya se hayan calificado
            categoriaInspeccionBusiness.reiniciarEstadoCategoriaInspeccion(flujo,cliente,perfil);
            ItemInspeccionBusiness itemInspeccionBusiness=new ItemInspeccionBusiness(getApplicationContext());
            //Recorriendo categoria por categoria para limpiarla
            for(CategoriaInspeccion obj:listaCategorias){
                // The category list was read before the reset above, so the loop covers the
                // categories as they were before the reset.
                itemInspeccionBusiness.reinciarEstadoItemCategoria(obj.id,cliente,"1");
            }
            //DEJANDO EN VACIO EL CODIGO DE INSPECCION
            preferences.setCodeInspeccion("");


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Each pad is saved only if it returns a bitmap and has been laid out with a non-zero size.
     * The first pad is tagged macro 1 and the second macro 2. Both share one try, so an
     * IOException while writing the first file also skips the second.
     */
    private void guardarFirmas(){
       try {
           //validamos si la primera imagen exite
           if (signatureViewFirmaEntrega.getSignatureBitmap() != null && signatureViewFirmaEntrega.getWidth() > 0 && signatureViewFirmaEntrega.getHeight() > 0) {
               createImageFile(1, signatureViewFirmaEntrega.getSignatureBitmap());
               guardarWorkerFotos(mPathMultipleFirmaEntrega, nombreFotoFirmaEntrega, 1);
           }
           if (signatureViewFirmaRecibe.getSignatureBitmap() != null && signatureViewFirmaRecibe.getWidth() > 0 && signatureViewFirmaRecibe.getHeight() > 0) {
               createImageFile(2, signatureViewFirmaRecibe.getSignatureBitmap());
               guardarWorkerFotos(mPathMultipleFirmaRecibe, nombreFotoFirmaRecibe, 2);
           }
       } catch (IOException e) {
           e.printStackTrace();
       }
    }

    /**
     * Does not upload anything itself. It packs the file path, name, macro number (1 handing over,
     * 2 receiving), driver id and inspection code into a JSON entry. That entry goes to
     * Utilidades.addAdministradorFotos, keyed by the driver's assigned vehicle plate and database
     * id.
     */
    private void guardarWorkerFotos(String path,String nombreFoto,int macroFoto){
        //obteniendo informacion del conductor
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        //obteniendo informacion del conductor para los datos de la foto en cola
        //que ya se tiene en el sharedPreferences
        ConductorBO conductorBO1 = classSharedPreferences.getConductor();
        //creando objeto json para guardarlo en la base de datos y que
        //se prosese ese mismo para crear el objeto json para enviar
        //al servodor
        //INFORMACION GENERAL DE LA FOTO
        String fecha =  Long.toString(new java.util.Date().getTime()/1000);
        JSONObject objFotoJson = new JSONObject();
        try {
            objFotoJson.put(Constantes.NOMBRE_FOTO_JSON,nombreFoto);
            objFotoJson.put(Constantes.RUTA_FOTO_JSON,path);
            objFotoJson.put(Constantes.ID_MACRO_FOTO_JSON,macroFoto);
            objFotoJson.put(Constantes.ID_CONDUCTOR_FOTO_JSON,conductorBO1.getIdBaseDatos());
            // The inspection code fills both the plate key and the observation key, tying the
            // photo to this inspection.
            objFotoJson.put(Constantes.PLACA_FOTO_JSON,codeInspeccion);
            objFotoJson.put(Constantes.ID_DESPECHO_FOTO_JSON,"1");
            objFotoJson.put(Constantes.ID_REMESA_FOTO_JSON,"0");
            objFotoJson.put(Constantes.VALOR_FOTO_JSON,"0");
            objFotoJson.put(Constantes.OBSERVACION_FOTO_JSON,codeInspeccion);
            objFotoJson.put(Constantes.INFO_ADICIONAL_FOTO_JSON,"INSPECCIONES");
            // Event time in seconds, computed the same way as the inspection timestamp.
            objFotoJson.put(Constantes.FECHA_EVENTO_FOTO_JSON,fecha);
            Utilidades.addAdministradorFotos(conductorBO1.placaVehiculoAsignado, conductorBO1.idBaseDatos, objFotoJson, getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a uniquely named file in the app's external Pictures directory, prefixed with the
     * inspection code and a second-resolution timestamp. It records that path and a separate
     * upload name for the given macro, then writes the bitmap. A macro other than 1 or 2 still
     * writes the file but records nothing.
     */
    private File createImageFile(int macro, Bitmap bitmap) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = codeInspeccion + "_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Upload name from the current milliseconds, for example 1234 gives "1234.jpg".
        String nombre = Long.toString(Calendar.getInstance().getTime().getTime())+ ".jpg";

        switch (macro) {
            case 1:
                mPathMultipleFirmaEntrega = image.getAbsolutePath();
                nombreFotoFirmaEntrega = nombre;
                break;
            case 2:
                mPathMultipleFirmaRecibe = image.getAbsolutePath();
                nombreFotoFirmaRecibe = nombre;
                break;
        }


        try {
            FileOutputStream fos = new FileOutputStream(image);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Write errors are only printed; the file is returned and its path was already
            // recorded above.
            e.printStackTrace();
        }

        return image;
    }

}
