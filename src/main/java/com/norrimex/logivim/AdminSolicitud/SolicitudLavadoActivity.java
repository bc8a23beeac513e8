/*
 * Lets a driver request a vehicle wash. It downloads the wash locations, the service list and the
 * screen settings for the driver, then collects a chosen location, the checked services and camera
 * photos, and posts the request. Both server calls go out through ComunicacionVolley and come back
 * as local broadcasts, which one receiver routes to porcesarDescargarDatos or
 * procesarRespuestaSolicitud. cargarVistas must run after a successful download before the form
 * works, since it builds listaFotos, the spinner and every button handler except the back arrow.
 * Photos are handed to Utilidades only after the server accepts the request, and they carry the
 * same idImagen number as the request.
 */
package com.norrimex.logivim.AdminSolicitud;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminSolicitud.Adaptadores.AdaptadorCheck;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one request: jsonFotoNueva is the photo the preview is bound to, listaFotos
 * holds the photos to upload, and progressDialog is the dialog the receiver hands back to
 * manejoDialogoProgreso.
 */
public class SolicitudLavadoActivity extends AppCompatActivity {

    private final int PHOTO_CODE = 200;
    /**
     * Request code for retaking a photo into its existing file, while REQUEST_TAKE_PHOTO (1) marks
     * a new capture; onActivityResult branches on these two values.
     */
    private final int PHOTO_UPDATE = 201;
    /**
     * The field is final, so the receiver is built in the constructor; onCreate registers it and
     * onDestroy unregisters it.
     */
    private final BroadcastReceiver broadcastReceiver;

    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Set by the mode-2 manejoDialogoProgreso call in consultarDatos and enviarSolicitud, and
     * passed back with mode 1 by the receiver when the matching response arrives; one field serves
     * both calls, so a newer call replaces the reference.
     */
    ProgressDialog progressDialog;

    public SolicitudLavadoActivity() {

        // Handles the two response actions from ComunicacionVolley; each carries the server body
        // as a string under CLAVE_BROADCAST, and an empty string is treated as no reply.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final String action = intent.getAction();

                if("BROADCAST_SOLICITUD_LAVADA_LOGIVIM".equals(action)){

                    new Utilidades().manejoDialogoProgreso(1, SolicitudLavadoActivity.this, progressDialog);

                    String sRespuesta= intent.getStringExtra("CLAVE_BROADCAST");

                    // An empty reply to the send shows the stored error text with only a dismiss
                    // button, so the form stays filled in and the user can press send again.
                    if(sRespuesta.equals("")){
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                        String sTituloHttpError1 = classSharedPreferences.getTituloDialogoError();
                        String sMensajeHttpError1 = classSharedPreferences.getMensajeDialogoError();
                        lanzarDialogoError(sMensajeHttpError1);
                        return;
                    }
                    // A reply that is not a JSON object is handled the same way as an empty one.
                    try {
                        JSONObject respuesta = new JSONObject(sRespuesta);
                        procesarRespuestaSolicitud(respuesta);
                    } catch (JSONException e) {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        String sTituloHttpError1 = classSharedPreferences.getTituloDialogoError();
                        String sMensajeHttpError1 = classSharedPreferences.getMensajeDialogoError();
                        lanzarDialogoError(sMensajeHttpError1);
                    }
                }

                // Download failures use lanzarDialogoErrorDescarga instead, because without the
                // lists the form is unusable; its buttons either retry or leave the screen.
                if ("BROADCAST_DESCARGAR_GEOCERCA_VIM".equals(action)) {
                    new Utilidades().manejoDialogoProgreso(1, SolicitudLavadoActivity.this, progressDialog);

                    String sRespuesta = intent.getStringExtra("CLAVE_BROADCAST");

                    if (sRespuesta.equals("")) {
                        lanzarDialogoErrorDescarga("No fue posible comunicarse con el servidor");
                        return;
                    }

                    try {

                        JSONObject jsonRespuesta = new JSONObject(sRespuesta);
                        Log.d("SINCRONIZADOR_VIM", "porcesarDescargaConstantesControlGastos");
                        porcesarDescargarDatos(jsonRespuesta);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lanzarDialogoErrorDescarga("No fue posible comunicarse con el servidor");
                    }
                }
            }
        };
    }

    /**
     * Built from the checked services when send is pressed, and read by validarEnvioInformacion,
     * so it stays null until the first press.
     */
    String observacionSolicitud = null;
    /**
     * These defaults are shown when the downloaded constants leave a value as JSON null.
     * mensajeLista is also the spinner's placeholder entry and the validation message when no
     * location is chosen.
     */
    String mensajeFotos = "Tome fotos del vehículo", mensajeSelect = "Seleccione:" , mensajeLista = "Seleccione los servicios";
    JSONArray listaServicios = null;
    JSONArray listaGeocercas = null;
    JSONObject constantes = null;
    /**
     * Minimum number of photos before sending. 0 means there is no photo requirement, and the
     * value stays 0 when the "otro" constant is null.
     */
    int maximoFotos = 0;
    /**
     * Name of the chosen wash location; it is empty while the placeholder at position 0 is
     * selected.
     */
    String lavaderoSeleccionao = "";
    TextView textViewServicios, textViewFotos;
    private Button buttonEnviarSolicitud;

    private List<String> nombresSeleccionados = new ArrayList<>();

    /**
     * Passed by reference to AdaptadorCheck. The send button joins whatever this list holds, and
     * nothing else in this class adds to it.
     */
    private List<String> serviciosSeleccionados = new ArrayList<>();
    private ListView listViewServicios;
    RecyclerView recyclerViewServicios;
    AdaptadorCheck adaptadorCheck;

    RecyclerView RecyclerViewMultifuncional;
    ImageView imageViewFotoMultifuncional;

    /**
     * Photos taken for this request, each a JSONObject of metadata plus the preview Bitmap;
     * cargarVistas resets it to empty, and administrarEnvioFotos uploads it.
     */
    JSONArray listaFotos;
    /**
     * Photo the preview is bound to. abrirCamaraNovedad replaces it with fresh metadata before the
     * camera opens, and the result handlers add the bitmap.
     */
    JSONObject jsonFotoNueva;

    /**
     * idImagen in whole seconds, stamped on every photo as its event time.
     */
    String sFechaEvento;
    /**
     * Millisecond time taken in cargarVistas. It is sent as the request's idImagen and stored in
     * each photo under ID_DESPECHO_FOTO_JSON and ID_REMESA_FOTO_JSON, so the request and its
     * photos carry the same number.
     */
    long idImagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solicitud_lavado);
        // The receiver is registered before configurarVistas because that method starts the
        // download whose answer arrives as a broadcast. RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering to it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();

        // Check for necessary permissions
        RequestUserPermission requestUserPermission = new RequestUserPermission(this);

        // Request storage permission
        requestUserPermission.verifyStoragePermissions();

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and regresar then opens a new AdminLavadoActivity, so the
        // back key leads there.
        super.onBackPressed();

        regresar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws; the catch only logs it so
            // teardown continues.
            unregisterReceiver( broadcastReceiver );
        }
        catch ( Exception ex ) {
            Log.e( "Exception", ex.getMessage() );
        }
    }

    /**
     * Used by the back arrow, the back key, the success dialog and the "later" choice of the
     * download error dialog.
     */
    public void regresar(){

        Intent intentActividad = new Intent(SolicitudLavadoActivity.this, AdminLavadoActivity.class);
        startActivity(intentActividad);
        finish();
    }

    private void configurarVistas(){

        textViewFotos = (TextView) findViewById(R.id.textViewFotos);
        textViewFotos.setText("");

        textViewServicios = (TextView) findViewById(R.id.textViewServicios);
        textViewServicios.setText("");

        buttonEnviarSolicitud = (Button) findViewById(R.id.buttonEnviarSolicitud);

        recyclerViewServicios = (RecyclerView) findViewById(R.id.RecyclerViewServicios);

        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButtonBackSolicitud);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regresar();
            }
        });

        // The download starts as soon as the views are found; the form has no handlers until its
        // reply arrives.
        consultarDatos();
    }

    private void consultarDatos(){
        try {

            // The dialog stays up until the receiver handles BROADCAST_DESCARGAR_GEOCERCA_VIM.
            progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductor = classSharedPreferences.getConductor();
            long idConductor = conductor.getIdBaseDatos();

            Map<String, String> parametros = new HashMap<>();
            // The request is keyed by the driver's database id taken from stored preferences.
            parametros.put("idConductor", Long.toString(idConductor));
            parametros.put("tipoGeocerca", "1");

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("descargarGeocercaVim", parametros, getApplicationContext(), "BROADCAST_DESCARGAR_GEOCERCA_VIM");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lists both actions this screen listens for; an action missing here would never reach the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("BROADCAST_DESCARGAR_GEOCERCA_VIM");
        intentFilter.addAction("BROADCAST_SOLICITUD_LAVADA_LOGIVIM");

        return intentFilter;
    }

    private void procesarRespuestaSolicitud(JSONObject respuesta){

        if(respuesta!=null){
            try {
                // A reply without a "respuesta" key throws, and the catch shows the exception's
                // message in the error dialog.
                String sRespuesta = respuesta.getString("respuesta");

                if(sRespuesta.equals("ok")){
                    // Photos are queued before the success dialog opens, so they are handed off
                    // even if the user then leaves the screen.
                    administrarEnvioFotos();
                    lanzarDialogo("Solicitud","La solicitud fue enviada correctamente");
                }else
                    lanzarDialogoError(respuesta.getString("message"));
            }catch (Exception e){
                lanzarDialogoError(e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * The reply must have respuesta "ok" and all three keys. A missing key or a wrong type lands
     * in the catch with a generic message. An empty location or service list stops with "Sin datos
     * asignados". Every failure path offers a retry or leaving the screen.
     */
    private void porcesarDescargarDatos(JSONObject respuesta){

        if (respuesta != null) {

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());


            try {
                String sRespuesta = respuesta.getString("respuesta");

                if (sRespuesta.equals("ok")) {
                    listaGeocercas = respuesta.getJSONArray("geocercasVim");
                    listaServicios = respuesta.getJSONArray("datosAdicionales");
                    constantes = respuesta.getJSONObject("constante");

                    if (listaGeocercas.length() <= 0 || listaServicios.length() <= 0) {
                        lanzarDialogoErrorDescarga("Sin datos asignados");
                        return;
                    }
                    cargarVistas();

                } else {

                    lanzarDialogoErrorDescarga(respuesta.getString("message"));
                }
            } catch (Exception e) {
                lanzarDialogoErrorDescarga("No fue posible descargar la informacion");
            }
        } else {
            lanzarDialogoErrorDescarga("No fue posible descargar la informacion");
        }
    }

    // Muestra las geocercas y los servicios descargados
    private void cargarVistas(){

        // For example, idImagen 12345678 gives sFechaEvento "12345". Each successful download runs
        // this method again, so a reload starts a new id and an empty photo list.
        idImagen = new Date().getTime();
        sFechaEvento = Long.toString(idImagen / 1000);

        if (constantes != null) {
            String nombre = "";
            try {
                nombre = constantes.getString("nombre");

                // All four keys are read before any default changes, so one missing key leaves
                // every default in place.
                String observacion = constantes.getString("observacion");
                String origen = constantes.getString("origen");
                String otro = constantes.getString("otro");

                // getString returns a JSON null as the text "null", and that case keeps the
                // default.
                if(!nombre.equals("null")) mensajeSelect= nombre;
                if(!observacion.equals("null"))mensajeLista = observacion;
                if(!origen.equals("null"))mensajeFotos = origen;
                if(!otro.equals("null")) {
                    try {
                        // A non-numeric value sets the minimum to 1; for example "3" gives 3 and
                        // "dos" gives 1.
                        maximoFotos = Integer.parseInt(otro);
                    }catch (Exception e){ maximoFotos = 1;}
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        TextView textViewFoto = (TextView) findViewById(R.id.textViewFotos);
        textViewFoto.setText(mensajeFotos);

        TextView textViewGeocerca = (TextView) findViewById(R.id.textViewServicios);
        textViewGeocerca.setText(mensajeSelect);

        listaFotos = new JSONArray();

        List<String> listaListaServicios = new ArrayList<>();

        int i = 0;

        // Entries without a "nombre" are skipped, so the checklist can have fewer rows than
        // listaServicios.
        while (i < listaServicios.length()) {

            try {
                JSONObject item = listaServicios.getJSONObject(i);
                String nombreItem = item.getString("nombre");
                listaListaServicios.add(nombreItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i = i + 1;
        }

        List<String> listaNombreGeocercas = new ArrayList<>();

        // Because the placeholder sits at position 0, the location at index i lands at position
        // i+1 when every entry has a name. Only the name is used later, so skipped entries shift
        // no lookup.
        listaNombreGeocercas.add(mensajeLista);

        i = 0;
        while (i < listaGeocercas.length()) {

            try {
                JSONObject item = listaGeocercas.getJSONObject(i);
                String nombreItem = item.getString("nombre");
                listaNombreGeocercas.add(nombreItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i = i+ 1;
        }


        Spinner spinner = findViewById(R.id.spinnerGeocercaLavado);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaNombreGeocercas);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // On selecting a spinner item
                try{
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView)adapterView.getChildAt(0)).setTextSize(22);
                }catch (Exception e){

                }

                // Position 0 is the placeholder, so selecting it clears the choice and the send is
                // refused with mensajeLista.
                if(position==0){

                    lavaderoSeleccionao = "";
                }else {
                    String nombreGeocerca = adapterView.getItemAtPosition(position).toString();
                    lavaderoSeleccionao = nombreGeocerca;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // This local adapter is the one attached to the list; it receives serviciosSeleccionados
        // by reference.
        AdaptadorCheck adaptadorCheck = new AdaptadorCheck(getApplicationContext(), listaListaServicios, serviciosSeleccionados);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewServicios.setAdapter(adaptadorCheck);
        recyclerViewServicios.setLayoutManager(layoutManager);

        buttonEnviarSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Joins the services with "; " and then drops the last separator: ["A","B"] builds
                // "A; B; " and becomes "A; B". With no selection the result is "".
                StringBuilder sb = new StringBuilder();

                for (String cadena : serviciosSeleccionados) {
                    sb.append(cadena).append("; ");
                }

                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 2);
                }

                observacionSolicitud = sb.toString();

                // The checks run in the order photos, service, location, and the first failure is
                // shown as a toast.
                String mensaje = validarEnvioInformacion();

                if(mensaje.equals("ok")){

                    try {
                        // A JSONException from building the request is only printed.
                        enviarSolicitud();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else
                    Toast.makeText(SolicitudLavadoActivity.this, mensaje, Toast.LENGTH_LONG).show();
            }
        });

        RecyclerViewMultifuncional = findViewById(R.id.RecyclerViewMultifuncional);
        imageViewFotoMultifuncional = findViewById(R.id.imageViewFotoMultifuncional);
        imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // jsonFotoNueva holds a bitmap only once a capture has succeeded. It then holds the
                // last photo taken or the one tapped in the strip, so tapping the preview retakes
                // that photo in place instead of adding a new one.
                if (jsonFotoNueva == null || !jsonFotoNueva.has(Constantes.BITMAP_FOTO_JSON)) {
                    abrirCamaraNovedad();
                } else {
                    ediatarCamaraNovedad();
                }
            }
        });

        // The add button always starts a new capture, while tapping the preview may retake the
        // bound photo.
        FloatingActionButton floatingActionAddFotoMultifuncional = findViewById(R.id.floatingActionAddFotoMultifuncional);
        floatingActionAddFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamaraNovedad();
            }
        });

    }

    /**
     * Returns "ok" or the first failing message. With maximoFotos 2 and one photo taken, it
     * returns "Tiene que enviar minimo 2 fotos".
     */
    private String validarEnvioInformacion(){

        String mensaje = "ok";

        // Verificar fotos enviadas
        int fotos = listaFotos.length();

        if(fotos< maximoFotos)
            return "Tiene que enviar minimo "+Integer.toString(maximoFotos)+" fotos";

        if(observacionSolicitud.isEmpty())
            return "Seleccione el servicio";

        if(lavaderoSeleccionao.isEmpty())
            return mensajeLista;


        return mensaje;
    }

    private void enviarSolicitud() throws JSONException {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductor = classSharedPreferences.getConductor();
        // The dialog stays up until the receiver handles BROADCAST_SOLICITUD_LAVADA_LOGIVIM.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, SolicitudLavadoActivity.this, null);


        // The request time is in whole seconds, like sFechaEvento.
        long tsLong = System.currentTimeMillis()/1000;
        String fechaSolicitud = Long.toString(tsLong);


        String latitudSolicitud = classSharedPreferences.getLatitudLocalizacion();
        String longitudSolicitud = classSharedPreferences.getLongitudLocalizacion();

        // The stored location text is parsed into numbers, so the request carries numeric latitude
        // and longitude.
        double latitud = Double.parseDouble(latitudSolicitud);
        double longitud = Double.parseDouble(longitudSolicitud);


        JSONObject respuesta = new JSONObject();
        respuesta.put("idImagen", idImagen);
        respuesta.put("idConductor", conductor.getIdBaseDatos());
        respuesta.put("placa", conductor.getPlacaVehiculoAsignado());
        respuesta.put("fechaSolicitud", fechaSolicitud);
        respuesta.put("geocerca", lavaderoSeleccionao);
        respuesta.put("latitudSolicitud", latitud);
        respuesta.put("longitudSolicitud", longitud);
        respuesta.put("observacionSolicitud", observacionSolicitud);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply arrives as BROADCAST_SOLICITUD_LAVADA_LOGIVIM and is passed to
        // procesarRespuestaSolicitud.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("solicitarLavada", respuesta, getApplicationContext(), "BROADCAST_SOLICITUD_LAVADA_LOGIVIM");

    }

    /**
     * Runs only after the server accepts the request. Each photo is stamped with sFechaEvento
     * again and passed with the plate and driver id to Utilidades.addAdministradorFotos, and
     * configurarFotos runs once after all of them. A photo that fails a JSON step is skipped, and
     * the rest still go.
     */
    private void administrarEnvioFotos(){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placa = conductorBO.getPlacaVehiculoAsignado();

        int longitudArray = listaFotos.length();

        for (int i = 0 ; i < longitudArray ; i++){
            try {

                JSONObject item = listaFotos.getJSONObject(i);
                item.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);

                Utilidades.addAdministradorFotos(placa, idConductor, item, getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Utilidades.configurarFotos(getApplicationContext());
    }

    /**
     * Creates an empty file in the app's external Pictures folder for the camera to write into,
     * builds jsonFotoNueva's metadata, then launches the capture with REQUEST_TAKE_PHOTO. Any
     * exception is swallowed, so a failure shows nothing on screen.
     */
    public void abrirCamaraNovedad() {


        try {

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

            ConductorBO conductorBO = classSharedPreferences.getConductor();

            long tsLong = System.currentTimeMillis();
            String registroCamara = Long.toString(tsLong);
            // Millisecond file name. Retakes find the list entry by this name, so it has to differ
            // between photos.
            String nombre = registroCamara + ".jpg";

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (camara.resolveActivity(getPackageManager()) != null) {

                String rutaCompleta = image.getAbsolutePath();

                // The object is replaced before the result arrives, so a cancelled capture leaves
                // it without a bitmap, and the next preview tap opens a new capture instead of a
                // retake.
                jsonFotoNueva = new JSONObject();

                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombre);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, rutaCompleta);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, 1);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.idBaseDatos);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, conductorBO.placaVehiculoAsignado);
                // Both fields carry idImagen, the same number sent with the request.
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, idImagen);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, idImagen);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");

                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "SOLICITUDES_LAVADA");

                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON,sFechaEvento);

                // Continue only if the File was successfully created
                if (image != null) {
                    // The authority must match a FileProvider declared for this app. The camera
                    // gets write access through this content URI instead of the raw path.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.norrimex.logivim.fileprovider",
                            image);
                    camara.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(camara, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Launches the camera again onto the bound photo's own file, so the new shot overwrites the
     * old image and keeps its name; the result is handled as PHOTO_UPDATE.
     */
    public void ediatarCamaraNovedad() {

        try {

            Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (camara.resolveActivity(getPackageManager()) != null) {

                String rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);

                File filePhoto = new File(rutaFoto);

                final Uri photoURI = FileProvider.getUriForFile(this,
                        "com.norrimex.logivim.fileprovider",
                        filePhoto);
                camara.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(camara, PHOTO_UPDATE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures change nothing in listaFotos or the preview.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                try {

                    String rutaFoto = null;

                    try {
                        rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Este codigo es el que se ejecuta en el caso de ser una foto nueva
                    Bitmap bitmap = rotarImagen(rutaFoto);

                    try {
                        jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);

                        imageViewFotoMultifuncional.setImageBitmap(bitmap);

                        // The entry is appended after its bitmap is attached, so the strip's
                        // callback can read the bitmap from the entry.
                        listaFotos.put(jsonFotoNueva);

                        inicializarAdaptador();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == PHOTO_UPDATE) {
                try {

                    String rutaFoto = null;

                    try {
                        rutaFoto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Foto editada: reemplaza la existente con el mismo nombre
                    Bitmap bitmap = rotarImagen(rutaFoto);

                    try {
                        // jsonFotoNueva may already be the list's own object, and in that case
                        // this put updates that entry too.
                        jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);

                        imageViewFotoMultifuncional.setImageBitmap(bitmap);

                        int longitudArray = listaFotos.length();

                        JSONArray listaFotosNueva = new JSONArray();

                        // Every entry whose name matches is replaced by jsonFotoNueva, and the
                        // others are copied in order, so the count and the order stay the same.
                        for (int i = 0;i < longitudArray; i++){
                            JSONObject item = listaFotos.getJSONObject(i);

                            String nombreFotoNueva = jsonFotoNueva.getString(Constantes.NOMBRE_FOTO_JSON);
                            String nombreImagen = item.getString(Constantes.NOMBRE_FOTO_JSON);

                            if(nombreFotoNueva.equals(nombreImagen)){
                                listaFotosNueva.put(jsonFotoNueva);
                            }else
                                listaFotosNueva.put(item);
                        }

                        listaFotos = listaFotosNueva;

                        inicializarAdaptador();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new AdaptadorFotos over the current listaFotos after each change, since a retake
     * replaces the listaFotos array. Tapping a photo shows its bitmap and binds jsonFotoNueva to
     * it, so the next preview tap retakes that photo.
     */
    private void inicializarAdaptador(){

        CallbackFotoSeleccionada callbackFotoSeleccionada = new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject jsonFoto, int posicionSeleccionada) {

                try {
                    String nombreFoto = jsonFoto.getString(Constantes.NOMBRE_FOTO_JSON);
                    Bitmap bitmap = (Bitmap) jsonFoto.get(Constantes.BITMAP_FOTO_JSON);
                    imageViewFotoMultifuncional.setImageBitmap(bitmap);

                    // Keeps the same object that is in listaFotos, not a copy, which lets a
                    // retake's put reach the list entry.
                    jsonFotoNueva = jsonFoto;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        LinearLayoutManager llmHorizontal = new LinearLayoutManager(SolicitudLavadoActivity.this, LinearLayoutManager.HORIZONTAL,false);
        AdaptadorFotos adaptadorFotos = new AdaptadorFotos(listaFotos, callbackFotoSeleccionada);
        // Se asocia un layout a la lista
        RecyclerViewMultifuncional.setAdapter(adaptadorFotos);
        RecyclerViewMultifuncional.setLayoutManager(llmHorizontal);

    }

    public Bitmap rotarImagen(String rutaImagen) throws IOException {

        // Read at a quarter of each side: the list keeps it for the preview only.
        Bitmap bitmap =  Utilidades.reducirImagen(4, rutaImagen);

        ExifInterface ei = new ExifInterface(rutaImagen);
        // A missing EXIF tag reads as ORIENTATION_UNDEFINED.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        Bitmap rotatedBitmap = null;
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImage(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImage(bitmap, 270);
                break;

            // Undefined, normal and mirrored orientations return the decoded bitmap unrotated.
            default:
                rotatedBitmap = bitmap;
        }

        return rotatedBitmap;
    }

    /**
     * Returns a new bitmap turned clockwise by the given angle, with filtering; a 1000x750 bitmap
     * at 90 comes back as 750x1000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry, which calls consultarDatos
     * again with a new progress dialog, or leave through regresar.
     */
    public void lanzarDialogoErrorDescarga(String sMensaje){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        String sTituloHttpError1 = classSharedPreferences.getTituloDialogoError();
        String sMensajeHttpError1 = sMensaje;

        AlertDialog.Builder constructorDialogoError1;

        constructorDialogoError1 = new AlertDialog.Builder( SolicitudLavadoActivity.this, R.style.yourDialog);

        constructorDialogoError1.setTitle( sTituloHttpError1 );
        constructorDialogoError1.setCancelable( false );

        constructorDialogoError1.setIcon( android.R.drawable.ic_dialog_alert );

        constructorDialogoError1.setMessage( sMensajeHttpError1 );

        constructorDialogoError1.setPositiveButton(  "Intentar nuevamente",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consultarDatos();
                    }
                }
        );


        constructorDialogoError1.setNegativeButton( "Intentar mas tarde",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regresar();
                    }
                }
        );
        AlertDialog alertaError = constructorDialogoError1.create();
        alertaError.show();
    }

    /**
     * Takes its title from stored preferences and has a single button that only closes the dialog,
     * leaving the screen and form as they are.
     */
    public void lanzarDialogoError(String sMensaje){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        String sTituloHttpError1 = classSharedPreferences.getTituloDialogoError();
        String sMensajeHttpError1 = sMensaje;

        AlertDialog.Builder constructorDialogoError1;

        constructorDialogoError1 = new AlertDialog.Builder( SolicitudLavadoActivity.this, R.style.yourDialog);

        constructorDialogoError1.setTitle( sTituloHttpError1 );
        constructorDialogoError1.setCancelable( false );

        constructorDialogoError1.setIcon( android.R.drawable.ic_dialog_alert );

        constructorDialogoError1.setMessage( sMensajeHttpError1 );

        constructorDialogoError1.setPositiveButton(  "Entendido",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }
        );

        AlertDialog alertaError = constructorDialogoError1.create();
        alertaError.show();
    }

    /**
     * Success dialog that cannot be cancelled; its only button calls regresar, so accepting leaves
     * the screen.
     */
    public void lanzarDialogo(String sTitulo, String sMensaje){

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        String sTituloConfirmacion = sTitulo;
        String sMensajeConfirmacion = sMensaje;

        AlertDialog.Builder constructorDialogoError1;

        constructorDialogoError1 = new AlertDialog.Builder( SolicitudLavadoActivity.this, R.style.yourDialog);

        constructorDialogoError1.setTitle( sTituloConfirmacion );
        constructorDialogoError1.setCancelable( false );

        constructorDialogoError1.setIcon( R.drawable.check );

        constructorDialogoError1.setMessage( sMensajeConfirmacion );

        constructorDialogoError1.setPositiveButton(  "Entendido",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regresar();
                    }
                }
        );

        AlertDialog alertaError = constructorDialogoError1.create();
        alertaError.show();
    }
}
