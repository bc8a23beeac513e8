/*
 * Lets a driver record a trip operation. It downloads the driver's geofences and materials, fills
 * three pickers from them, collects camera photos, and sends the chosen origin, destination,
 * material, quantity, remark and location to the server. Requests go out through
 * ComunicacionVolley, and each reply comes back as a local broadcast that the registered receiver
 * routes to porcesarDescargarDatos or procesarRespuestaSolicitud. cargarVistas sets up the
 * selection fields, the photo list and the shared idImagen after a successful download, and the
 * send path reads them later. Photos are queued for upload through Utilidades only after the
 * server accepts the record, and the leave paths open AdminOperacionViajeActivity and finish this
 * screen.
 */
package com.norrimex.logivim.AdminSolicitud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrarOperacionViajeActivity extends AppCompatActivity {

    /**
     * Each of these holds an empty string while nothing is chosen, and validarEnvioInformacion
     * checks for that. The three pickers set the first three, and cantidadIngresada is copied from
     * the quantity field only during validation.
     */
    String inicioSeleccionado = "", finSeleccionado = "", materialSeleccionado = "", cantidadIngresada = "";

    /**
     * Both arrays stay null until a download reply with "respuesta" equal to "ok" fills them.
     * cargarVistas runs only when both are non-empty, so the picker code never sees null here.
     */
    JSONArray listaMateriales = null, listaGeocercas = null;

    /*----------------------------------------*/
    // CODIGOS DE SOLICITUD PARA LA CAMARA
    private final int PHOTO_CODE = 200,PHOTO_UPDATE = 201;

    // VARIABLES PARA MANEJO DE FOTO ADICIONALES
    String sFechaEvento;
    /**
     * This is a millisecond timestamp taken once per cargarVistas. Every photo stores it as its
     * dispatch and remittance id, and enviarSolicitud sends the same value as "idImagen", so the
     * photos and the record carry one shared number.
     */
    long idImagen;
    /**
     * Holds the JSON of each accepted photo, in the order taken. onActivityResult replaces the
     * whole array when a photo is re-shot, so other code must read this field again rather than
     * keep an old reference.
     */
    JSONArray listaFotos;

    RecyclerView RecyclerViewMultifuncional;
    ImageView imageViewFotoMultifuncional;

    /**
     * This request code marks a new photo and PHOTO_UPDATE marks a re-shot one, and
     * onActivityResult uses the two codes to decide between appending and replacing.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * This is the photo the camera is about to write or has just written, or the one last tapped
     * in the strip. A null value means the big image view opens a new capture instead of
     * re-shooting.
     */
    JSONObject jsonFotoNueva;
    /**
     * This holds the current photo as it was just before a new capture starts, so a cancelled
     * camera can put it back.
     */
    JSONObject jsonFotoAnterior;
    /*----------------------------------------*/

    // DIALOGO DE PROGRESO
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_operacion_viaje);
        // The receiver is registered before configurarVistas because that method starts the
        // download, and its reply arrives only as a broadcast. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from inside the app, and onDestroy unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        // CARGANDO VISTAS
        configurarVistas();
        // VERIFICAR PERMISOS DE ALMANCENAMIENTO
        new RequestUserPermission(this).verifyStoragePermissions();

    }

    /*Creación del IntentFilter con las acciones de respuesta del servidor*/
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Listens for the two actions that consultarDatos and enviarSolicitud pass to
        // ComunicacionVolley. The strings must match those calls exactly, or the replies are never
        // delivered.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DESCARGAR_DATOS_OPERACION_VIAJE");
        intentFilter.addAction("BROADCAST_REGISTRAR_OPERACION");
        return intentFilter;
    }

    private void procesarRespuestaSolicitud(JSONObject respuesta){

        if(respuesta!=null){
            try{
                // Photos are queued only after the server answers "ok", so a rejected record
                // leaves them in listaFotos and a retry does not queue them twice. Closing the
                // success dialog leaves the screen.
                if(respuesta.getString("respuesta").equals("ok")){
                    administrarEnvioFotos();
                    lanzarDialogo("Registro","La información fue enviada correctamente");
                }
                else{
                    // A reply that is not "ok" must carry "message". If "respuesta" or "message"
                    // is missing, getString throws, and the catch below shows the exception text
                    // instead.
                    String textoError=respuesta.getString("message");
                    lanzarDialogoError(textoError);
                    // respuesta por error encontrado
                }
            }
            catch (Exception e){
                lanzarDialogoError(e.getMessage());
                e.printStackTrace();
                // respuesta por exception
            }
        }
    }

    private void administrarEnvioFotos(){
        //obtener info del ocnductor
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = sharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placaConductor = conductorBO.getPlacaVehiculoAsignado();

        // Each photo gets the event time again before it is handed over. An empty list skips the
        // loop, but configurarFotos is still called. A JSON failure on one photo skips only that
        // photo.
        int tamaño = listaFotos.length();
        for (int i = 0; i < tamaño; i++) {
            try {
                JSONObject foto = listaFotos.getJSONObject(i);
                foto.put(Constantes.FECHA_EVENTO_FOTO_JSON,sFechaEvento);
                // Passes the photo with the driver's plate and database id as stored in shared
                // preferences, not the values stamped into the photo JSON.
                Utilidades.addAdministradorFotos(
                        placaConductor, idConductor, foto,getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utilidades.configurarFotos(getApplicationContext());
    }

    public void lanzarDialogo(String titulo, String contenido) {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrarOperacionViajeActivity.this,
                R.style.yourDialog);
        builder.setTitle(titulo);
        // The dialog cannot be cancelled, so the only way out is the button, which always leaves
        // through regresar. This is why the success path never returns to the form.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.check);
        builder.setMessage(contenido);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                regresar();
            }
        });
        //CREAMOS EL DIALOGO
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    public void lanzarDialogoError(String contenido) {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The title comes from shared preferences, while the body is the text passed in. The
        // button only closes the dialog, so the user stays on the form with all selections and
        // photos kept.
        String tituloError = sharedPreferences.getTituloDialogoError();

        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrarOperacionViajeActivity.this, R.style.yourDialog);
        builder.setTitle(tituloError);
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(contenido);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        //CREAMOS EL DIALOGO
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }

    // RECEPTOR DE LAS RESPUESTAS DEL SERVIDOR

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("BROADCAST_REGISTRAR_OPERACION".equals(action)) {
                Utilidades utilidades= new Utilidades();
                // Mode 1 receives the progressDialog field that enviarSolicitud or consultarDatos
                // set with mode 2. Each reply handles the dialog before it inspects the payload,
                // so an error path does not skip that step.
                utilidades.manejoDialogoProgreso(1, RegistrarOperacionViajeActivity.this,progressDialog);
                String construccion = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty payload means no usable reply. The generic error text from preferences
                // is shown and the form stays open for another send.
                if (construccion.equals(""))//Si la construccion está vacia
                {
                    // lanzar dialogo error
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String tituloError = sharedPreferences.getTituloDialogoError();
                    String textoError = sharedPreferences.getMensajeDialogoError();
                    lanzarDialogoError(textoError);
                    return;
                }
                try {
                    // Text that is not valid JSON lands in the catch and gets the same generic
                    // error as an empty payload.
                    JSONObject respuesta = new JSONObject(construccion);
                    procesarRespuestaSolicitud(respuesta);
                } catch (JSONException e) {
                    // lanzar dialogo error
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String tituloError = sharedPreferences.getTituloDialogoError();
                    String textoError = sharedPreferences.getMensajeDialogoError();
                    lanzarDialogoError(textoError);
                }
            }

            if ("BROADCAST_DESCARGAR_DATOS_OPERACION_VIAJE".equals(action)) {
                Utilidades utilidades= new Utilidades();
                // The download reply follows the same order: the dialog is handled first, then the
                // payload is checked. Both failure cases here lead to the retry dialog, not the
                // plain error dialog.
                utilidades.manejoDialogoProgreso(1, RegistrarOperacionViajeActivity.this,progressDialog);
                String construccion = intent.getStringExtra("CLAVE_BROADCAST");
                if (construccion.equals(""))//Si la construccion está vacia
                {
                    // lanzar dialogo error
                    lanzarDialogoErrorDescarga("No fue posible comunicarse con el servidor");
                    return;
                }
                try {
                    JSONObject respuesta = new JSONObject(construccion);
                    porcesarDescargarDatos(respuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                    lanzarDialogoErrorDescarga("No fue posible comunicarse con el servidor");
                }
            }
        }
    };

    public void lanzarDialogoErrorDescarga(String error) {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Like the other error dialogs it cannot be cancelled, so the user must either retry,
        // which runs consultarDatos again, or leave through regresar. The form is never left
        // half-loaded without a choice.
        String tituloError = sharedPreferences.getTituloDialogoError();

        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrarOperacionViajeActivity.this, R.style.yourDialog);
        builder.setTitle(tituloError);
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(error);
        builder.setPositiveButton("Intentar nuevamente", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consultarDatos();
            }
        });
        builder.setNegativeButton("Intentar mas tarde", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finalizar la ejecucion
                regresar();
            }
        });
        //CREAMOS EL DIALOGO
        AlertDialog dialogo = builder.create();
        dialogo.show();

    }

    private void porcesarDescargarDatos(JSONObject respuesta) {

        if (respuesta != null) {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            try {
                // A reply counts as usable only if "respuesta" is "ok" and both "geocercas" and
                // "materiales" exist. A missing array throws, and the catch below turns that into
                // the generic download error with a retry.
                if (respuesta.getString("respuesta").equals("ok")) {
                    // consultada correctamente las peticiones del servidor
                    listaGeocercas= respuesta.getJSONArray("geocercas");
                    listaMateriales= respuesta.getJSONArray("materiales");
                    // despliegue de datos
                    if((listaGeocercas.length()>0) && (listaMateriales.length()>0)){
                        // Both lists must be non-empty. For example, three geofences and zero
                        // materials is reported as "Sin datos asignados" instead of showing a
                        // material picker with only its placeholder.
                        cargarVistas();
                    }else{
                        // error
                        lanzarDialogoErrorDescarga("Sin datos asignados");
                    }
                } else {
                    //ERROR en back
                    lanzarDialogoErrorDescarga(respuesta.getString("message"));
                }
            } catch (Exception e) {
                // catch error
                lanzarDialogoErrorDescarga("No fue posible descargar la informacion");
            }
        } else {
            //ERROR desconexion
            lanzarDialogoErrorDescarga("No fue posible descargar la informacion");
        }
    }

    private void cargarVistas() {

        // Creates one id per loaded form. For example, 1700000000123 ms gives idImagen
        // 1700000000123 and sFechaEvento "1700000000". The photo list also starts empty here.
        idImagen = new Date().getTime();
        sFechaEvento=Long.toString(idImagen/1000);
        listaFotos = new JSONArray();

        RecyclerViewMultifuncional = findViewById(R.id.RecyclerViewMultifuncional);
        imageViewFotoMultifuncional = findViewById(R.id.imageViewFotoMultifuncional);

        imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the big preview re-shoots the current photo when there is one, so the
                // file is overwritten and its list entry replaced. Otherwise it takes a new photo,
                // as the floating button always does.
                if (jsonFotoNueva == null) {
                    abrirCamaraNovedad();
                } else {
                    ediatarCamaraNovedad();
                }
            }
        });
        FloatingActionButton addFoto = findViewById(R.id.floatingActionAddFotoMultifuncional);
        addFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCamaraNovedad();
            }
        });

        // Index 0 of each list is a placeholder, and the listeners below treat position 0 as
        // "nothing chosen". With geofences A and B, both lists become [placeholder, A, B], so
        // position 2 selects "B".
        List middleList = new ArrayList<String>();
        List endList = new ArrayList<String>();

        middleList.add("Seleccione Inicio");
        endList.add("Seleccione Fin");

        for (int i = 0; i < listaGeocercas.length(); i++) {
            try {
                // A geofence without "nombre" is logged and skipped, which shifts the positions of
                // all entries after it. Selection stores the displayed text, not an index, so this
                // shift is harmless.
                JSONObject materiales = listaGeocercas.getJSONObject(i);
                String geocerca= materiales.getString("nombre");
                middleList.add(geocerca);
                endList.add(geocerca);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        Spinner mySpinner = (Spinner) findViewById(R.id.spinnerGeocercaInicio);
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(RegistrarOperacionViajeActivity.this, android.R.layout.simple_spinner_item, middleList);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(myAdapter);
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Styles the visible selected row as white 22-size text. Any failure, such as no
                // child view yet, is ignored so that the selection below is still recorded.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView) parent.getChildAt(0)).setTextSize(22);
                } catch (Exception e) {
                }

                // Choosing the placeholder again clears the value, so validation reports the
                // picker as unselected.
                if (position ==0) {
                    inicioSeleccionado = "";
                } else {
                    final String itemSelected = parent.getItemAtPosition(position).toString();
                    inicioSeleccionado = itemSelected;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner mySpinner2 = (Spinner) findViewById(R.id.spinnerGeocercaFin);
        ArrayAdapter<String> myAdapter2 = new ArrayAdapter<String>(RegistrarOperacionViajeActivity.this, android.R.layout.simple_spinner_item, endList);
        myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner2.setAdapter(myAdapter2);
        mySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView) parent.getChildAt(0)).setTextSize(22);
                } catch (Exception e) {
                }


                // This picker works the same way as the start picker, and nothing stops the start
                // and end geofence from being the same.
                if (position ==0) {
                    finSeleccionado = "";
                } else {
                    final String itemSelected = parent.getItemAtPosition(position).toString();
                    finSeleccionado = itemSelected;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List listaMaterial = new ArrayList<String>();
        listaMaterial.add("Seleccione Material");

        // Materials are read only by "nombre", and the name itself is what gets sent as
        // "material". Entries without it are logged and left out of the picker.
        for (int i = 0; i < listaMateriales.length(); i++) {
            try {
                JSONObject materiales = listaMateriales.getJSONObject(i);
                String nombre= materiales.getString("nombre");
                listaMaterial.add(nombre);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        Spinner mySpinner3 = (Spinner) findViewById(R.id.spinnerMaterial);
        ArrayAdapter<String> myAdapter3 = new ArrayAdapter<String>(RegistrarOperacionViajeActivity.this, android.R.layout.simple_spinner_item, listaMaterial);
        myAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner3.setAdapter(myAdapter3);
        mySpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView) parent.getChildAt(0)).setTextSize(22);
                } catch (Exception e) {
                }

                // Position 0 is the "Seleccione Material" placeholder, which is also the text
                // validation shows when no material is chosen.
                if (position ==0) {
                    materialSeleccionado = "";
                } else {
                    final String itemSelected = parent.getItemAtPosition(position).toString();
                    materialSeleccionado = itemSelected;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void abrirCamaraNovedad() {
        try {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = sharedPreferences.getConductor();

            // The millisecond time becomes the photo's name, and PHOTO_UPDATE later uses that name
            // to find the entry to replace. Every entry whose name matches gets replaced.
            Long tsLong = System.currentTimeMillis();
            String nombreFoto = Long.toString(tsLong) + ".jpg";
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The camera writes into this uniquely named empty file in the app's external pictures
            // folder. Its path is saved in the JSON so that rotation and re-shooting can read it
            // later.
            File image = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                String rutaFoto = image.getAbsolutePath();

                // If the camera is cancelled, the previous current photo is restored.
                jsonFotoAnterior = jsonFotoNueva;
                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, rutaFoto);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, 1);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.getIdBaseDatos());
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, conductorBO.getPlacaVehiculoAsignado());
                // Both ids take the form-wide idImagen, so every photo of one operation shares it
                // with the "idImagen" field of the request.
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, idImagen);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, idImagen);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "SOLICITUDES_LAVADA");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON,sFechaEvento);

                // Continue only if the File was successfully created
                if (image != null) {
                    // The camera app gets a content URI from the app's FileProvider with the
                    // matching authority string, not a raw file path. Any failure in this method,
                    // such as the provider rejecting the path, is ignored and no camera opens.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.norrimex.logivim.fileprovider",
                            image);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                }
            }

        } catch (Exception ignored) {

        }
    }

    public void ediatarCamaraNovedad() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Reuses the current photo's own path, so the camera overwrites the same file and
                // the name stays the same. That is what lets onActivityResult find the entry
                // again.
                String rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.norrimex.logivim.fileprovider",
                        new File(rutaFoto));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, PHOTO_UPDATE);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Both request codes work on jsonFotoNueva, so it must still point at the photo whose file the
     * camera just wrote. Any result other than RESULT_OK leaves listaFotos unchanged, and a
     * cancelled new photo gives back the previous current one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled new capture rolls back. A cancelled re-shoot changes nothing because
        // jsonFotoNueva was never swapped.
        if (resultCode != RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            jsonFotoNueva = jsonFotoAnterior;
        }

        if (resultCode == RESULT_OK) {
            String rutaImagen = null;
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    try {
                        try {
                            rutaImagen = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the path could not be read, rotarImagen gets null and throws, and the
                        // outer catch drops this result without adding anything to the list.
                        Bitmap bpRotated = rotarImagen(rutaImagen);

                        try {
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bpRotated);
                            imageViewFotoMultifuncional.setImageBitmap(bpRotated);
                            // The same JSON object is shared by the list and jsonFotoNueva, so a
                            // later re-shoot that changes jsonFotoNueva also changes this entry.
                            listaFotos.put(jsonFotoNueva);
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_UPDATE:
                    try {
                        try {
                            rutaImagen = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Bitmap bpRotated = rotarImagen(rutaImagen);

                        try {
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bpRotated);
                            imageViewFotoMultifuncional.setImageBitmap(bpRotated);
                            // A fresh array is built instead of editing in place, copying entries
                            // in order and putting the current photo at each matching name. For
                            // example, for names [a, b, c] with b re-shot, the result is [a, b′,
                            // c].
                            int tamaño = listaFotos.length();
                            JSONArray listaFotoNueva = new JSONArray();

                            // reemplaza en la lista la foto editada, identificada por su nombre
                            for (int i = 0; i < tamaño; i++) {
                                JSONObject foto = listaFotos.getJSONObject(i);
                                String nombreFotoAdapter = jsonFotoNueva.getString(Constantes.NOMBRE_FOTO_JSON);
                                String nombreFotoList = foto.getString(Constantes.NOMBRE_FOTO_JSON);

                                if (nombreFotoAdapter.equals(nombreFotoList)) {
                                    listaFotoNueva.put(jsonFotoNueva);
                                } else {
                                    listaFotoNueva.put(foto);
                                }
                            }
                            // The field now points to a new array, so the adapter must be rebuilt
                            // to see it. inicializarAdaptador below does that.
                            listaFotos = listaFotoNueva;
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void inicializarAdaptador() {

        // Tapping a thumbnail shows its stored bitmap and makes it the current photo. After that,
        // tapping the big preview re-shoots that specific photo through ediatarCamaraNovedad.
        CallbackFotoSeleccionada myListener = new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject jsonFotoSeleccionada, int posicion) {
                try {
                    String nombreImagen = jsonFotoSeleccionada.getString(Constantes.NOMBRE_FOTO_JSON);
                    Bitmap bitmap = (Bitmap) jsonFotoSeleccionada.get(Constantes.BITMAP_FOTO_JSON);
                    imageViewFotoMultifuncional.setImageBitmap(bitmap);

                    jsonFotoNueva = jsonFotoSeleccionada;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(RegistrarOperacionViajeActivity.this, LinearLayoutManager.HORIZONTAL, false);

        // A new adapter over the current listaFotos is created on every call. This is needed after
        // PHOTO_UPDATE, which replaces the array the old adapter held.
        RecyclerView.Adapter adapter = new AdaptadorFotos(listaFotos, myListener);
        RecyclerViewMultifuncional.setAdapter(adapter);
        RecyclerViewMultifuncional.setLayoutManager(layoutManager);
    }

    public Bitmap rotarImagen(String imagePath) throws IOException {
        // Read at a quarter of each side: the list keeps it for the preview only.
        Bitmap bitmap = Utilidades.reducirImagen(4, imagePath);
        ExifInterface exifInterface = new ExifInterface(imagePath);
        // A missing orientation tag gives ORIENTATION_UNDEFINED and falls to the default case.
        // Mirrored orientations also fall through, so only the three pure rotations are corrected.
        int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        return switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270);
            default -> bitmap;
        };
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // Rotating by 90 or 270 swaps the sides. For example, a 400×300 bitmap comes back as
        // 300×400, and filtering is on for a smoother result.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    @Override
    public void onBackPressed() {
        // The framework's own back handling runs first, and then regresar also opens the admin
        // screen and finishes this one.
        super.onBackPressed();
        this.regresar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //DESREGISTRAR LA OREJA DE BROADCAST
        try {
            // Unregistering is wrapped because it throws if the receiver is not registered. The
            // exception is logged instead of letting the destroy fail.
            this.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    public void regresar() {
        Intent intent = new Intent(this, AdminOperacionViajeActivity.class);
        startActivity(intent);
        finish();
    }


    private void configurarVistas() {

        //LISTENER BACK TITULO
        ImageButton imageButtonBack = findViewById(R.id.imageButtonBackSolicitud);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regresar();
            }
        });

        //LISTENER ENVIAR SOLICITUD
        Button buttonEnviarSolicitud = findViewById(R.id.buttonEnviarSolicitud);
        buttonEnviarSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation must run before enviarSolicitud because it is the only place
                // cantidadIngresada is read from the field. Only the first problem found is shown,
                // as a toast.
                String resultadoValidacion = validarEnvioInformacion();
                if (resultadoValidacion.equals("ok")) {
                    try {
                        enviarSolicitud();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //REPORTAR INCONSISTENCIA TOAST
                    Toast.makeText(RegistrarOperacionViajeActivity.this, resultadoValidacion, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The download starts here, at the end of view setup. Its reply builds the pickers through
        // the receiver, so the pickers are empty until it arrives.
        consultarDatos();
    }

    private void enviarSolicitud() throws JSONException {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = sharedPreferences.getConductor();


        Utilidades utilidades = new Utilidades();
        // Mode 2 returns a dialog that is kept in the field, so the receiver can pass it back with
        // mode 1 when the reply arrives.
        progressDialog = utilidades.manejoDialogoProgreso(2,RegistrarOperacionViajeActivity.this,null);
        // The event time is sent in whole seconds. For example, 1700000000999 ms becomes
        // "1700000000", the same unit used for sFechaEvento.
        String fecha = Long.toString(System.currentTimeMillis() / 1000);
        // The location comes from the last coordinates saved in preferences as text, not from a
        // fresh fix. Text that does not parse throws NumberFormatException, which the click
        // handler does not catch.
        double latitud = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
        EditText editTextObservacion = findViewById(R.id.editTextObservacionOp);
        String observacion = editTextObservacion.getText().toString();

        JSONObject parametrosUsr = new JSONObject();
        parametrosUsr.put("idConductor", conductorBO.getIdBaseDatos());
        parametrosUsr.put("material", materialSeleccionado);
        parametrosUsr.put("cantidad", cantidadIngresada);
        parametrosUsr.put("observacion", observacion);
        parametrosUsr.put("fechaEvento", fecha);
        parametrosUsr.put("idImagen", idImagen);
        parametrosUsr.put("origen", inicioSeleccionado);
        parametrosUsr.put("destino", finSeleccionado);
        parametrosUsr.put("latitud", latitud);
        parametrosUsr.put("longitud", longitud);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // Unlike consultarDatos, this sends a JSON body, so numbers such as latitude and idImagen
        // keep their type. The reply comes back as BROADCAST_REGISTRAR_OPERACION.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("registrarOperacion", parametrosUsr, getApplicationContext(), "BROADCAST_REGISTRAR_OPERACION");

    }

    private String validarEnvioInformacion() {

        // The checks run in screen order and return at the first gap, and "ok" is the success
        // marker the caller compares against. A quantity of only spaces is not empty, so it
        // passes.
        if (inicioSeleccionado.isEmpty()) {
            return "Seleccione Inicio";
        }
        if (finSeleccionado.isEmpty()) {
            return "Seleccione Fin";
        }
        if (materialSeleccionado.isEmpty()) {
            return "Seleccione Material";
        }
        EditText editTextCantidad = findViewById(R.id.editTextCantidad);
        cantidadIngresada = editTextCantidad.getText().toString();
        if (cantidadIngresada.isEmpty()) {
            return "Ingrese la cantidad";
        }

        return "ok";
    }

    private void consultarDatos() {

        try {
            Utilidades utilidades = new Utilidades();
            // This is also called from the retry button, so a new dialog replaces the field each
            // time. The driver id is sent as a string form parameter, and any failure is only
            // logged, which leaves the dialog with no reply to handle it.
            progressDialog = utilidades.manejoDialogoProgreso(2, RegistrarOperacionViajeActivity.this, null);
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = sharedPreferences.getConductor();
            long idUsuario = conductorBO.getIdBaseDatos();

            HashMap<String, String> parametrosUsr = new HashMap<>();
            parametrosUsr.put("idConductor", Long.toString(idUsuario));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("consultarMateriales", parametrosUsr, getApplicationContext(), "BROADCAST_DESCARGAR_DATOS_OPERACION_VIAJE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
