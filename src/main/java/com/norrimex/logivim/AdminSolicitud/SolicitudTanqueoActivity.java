/*
 * Lets a driver record a refuelling against the current request by taking three photos (ticket,
 * odometer, tank measurement), choosing a service station and entering ticket number, odometer and
 * gallons. configurarVistas builds the screen and creates the three photo files up front. Each
 * photo tap sets tipoFoto and launches the camera; onActivityResult uses that same field to route
 * the saved file through rotarImagen, which shows it, flags it as taken and queues it with
 * guardarFoto. The register button runs valicacionDatos, whose checks also fill the text fields
 * read by registrarTanqueoServer. The server reply comes back as a BROADCAST_REGISTRO broadcast,
 * which the receiver parses and turns into a success or error dialog.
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
import android.os.StrictMode;
import android.provider.MediaStore;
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

import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SolicitudTanqueoActivity extends AppCompatActivity {

    /**
     * Application object that carries the request selected on the previous screen;
     * configurarVistas copies it into solicitud.
     */
    private AplicationClass aplicationClass;
    /**
     * Values sent to the server; fechaEvento is set once in configurarVistas, while the other
     * three are written only by valicacionDatos as a side effect of a passing check.
     */
    String fechaEvento, galonesTanqueados, numeroTicket, odometro;
    ImageView imageViewTicketRegTanq, imageViewOdometroRegTanq, imageViewMedTanqueRegTanq;
    /**
     * Request being refuelled; its ids feed both the server request and every photo name.
     */
    Solicitudes solicitud;
    /**
     * Progress dialog created when the request is sent and handed back to Utilidades when the
     * reply broadcast arrives.
     */
    ProgressDialog progressDialogSolicitud;
    // ----- BROADCAST -----
    private static final String BROADCAST_REGISTRO = "BROADCAST_REGISTRO";
    // ---- TIPOS FOTO UBICACION ----
     Bitmap bitmapTicket, bitmapOdometro, bitmapMedicion;
    /**
     * Target files the camera writes into, created once per screen so a retake overwrites the same
     * file.
     */
    File fileFotoTicket, fileFotoOdometro, fileFotoMedicion;
    /**
     * Paths start as the SIN_FOTO marker and are replaced by createImageFile with the absolute
     * path of each created file; rotarImagen decodes from these paths.
     */
    String currentPhotoPathTicket = "SIN_FOTO", currentPhotoPathOdometro = "SIN_FOTO", currentPhotoPathMedicion = "SIN_FOTO",  rutaDocumentoTicket = "", rutaDocumentoOdometro = "", rutaDocumentoMedicion = "";
    /**
     * Both request codes are 1, so the check on REQUEST_IMAGE_CAPTURE in onActivityResult matches
     * the REQUEST_TAKE_PHOTO used to launch the camera.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    // ---- COMBO BOX ------
    String estacionServicio = null;
    /**
     * Which photo is in progress: 1 ticket, 2 odometer, 3 measurement; 0 before any photo view is
     * tapped.
     */
    int tipoFoto = 0;
    /**
     * Set to 1 by rotarImagen once a photo of that kind has been processed; valicacionDatos
     * refuses to send while any flag is still 0.
     */
    int  bandFotoTicket = 0,  bandFotoOdometro = 0,  bandFotoMedicion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitud_tanqueo);

        aplicationClass = ((AplicationClass)this.getApplication());



        // Installs a VM policy built with no detections enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();

        // The receiver is not exported, so it only gets broadcasts from this app; it is
        // unregistered in onDestroy to match this registration.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        // VISTAS
        configurarVistas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_REGISTRO);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // The reply body is expected in the CLAVE_BROADCAST extra; a null or empty body, or
            // one that is not valid JSON, both fall back to the error title and message kept in
            // shared preferences.
            if (BROADCAST_REGISTRO.equals(action)) {
                // Mode 1 with the dialog that registrarTanqueoServer obtained in mode 2, so the
                // progress dialog is handled before any result dialog is shown.
                new Utilidades().manejoDialogoProgreso(1, SolicitudTanqueoActivity.this, progressDialogSolicitud);
                String resultado = intent.getStringExtra(("CLAVE_BROADCAST"));
                if(resultado == null || resultado.equals("")){

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String error = classSharedPreferences.getTituloDialogoError();
                    String messange = classSharedPreferences.getMensajeDialogoError();

                    dialogoGenerico(error, messange, "Entendido", "", 0);
                    return;
                }

                try {
                    JSONObject regSolicitudes = new JSONObject(resultado);
                    procesarRegistroTanqueo(regSolicitudes);

                } catch (JSONException jsonException) {


                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    String error = classSharedPreferences.getTituloDialogoError();
                    String messange = classSharedPreferences.getMensajeDialogoError();

                    dialogoGenerico(error, messange, "Entendido", "", 0);
                    return;
                }
            }
        }
    };

    /**
     * Reads the respuesta key: "ok" shows a success dialog of type 1, which leaves for
     * AdminTanqueoActivity once accepted; any other value shows the server's message key. A
     * missing key throws and lands in the catch, which shows the exception message instead.
     */
    private void procesarRegistroTanqueo(JSONObject regTanqueo){
        String respuesta, estado;
        if (regTanqueo != null) {
            try {
                estado = regTanqueo.getString("respuesta");
                if (estado.equals("ok")) {
                    dialogoGenerico("Tanqueo", "Se registró correctamente", "Entendido", "", 1);
                }else{
                    respuesta = regTanqueo.getString("message");
                    dialogoGenerico("Error", respuesta, "Entendido", "", 0);
                }
            }catch (Exception e) {
                dialogoGenerico("Error", e.getMessage(), "Entendido", "", 0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancelable dialog, so the positive button is the only way out; tipo decides what that
     * button does, 0 just closes and 1 navigates to the refuelling list and finishes this screen.
     */
    private void dialogoGenerico(String titulo, String mensaje, String positivo, String negativo, final int tipo){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(SolicitudTanqueoActivity.this, R.style.yourDialog);

        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(mensaje);
        builder.setPositiveButton(positivo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (tipo) {
                    case 0: // SOLO CERRAR EL DIALOGO DE ERROR
                        break;

                    case 1: // REDIRIGIR A PANTALLA
                        Intent adminTanqueos = new Intent(SolicitudTanqueoActivity.this, AdminTanqueoActivity.class);
                        startActivity(adminTanqueos);
                        finish();
                        break;
                }
            }
        });
        builder.setNegativeButton(negativo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //In case you need negative button
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Wires every view of the screen; it needs aplicationClass already set, because it reads the
     * request from it and later code dereferences solicitud.
     */
    private void configurarVistas(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String idCliente = classSharedPreferences.getCodigoCliente();
        solicitud = aplicationClass.solicitud;

        imageViewTicketRegTanq = (ImageView) findViewById(R.id.imageViewTicketRegTanq);
        imageViewOdometroRegTanq = (ImageView) findViewById(R.id.imageViewOdometroRegTanq);
        imageViewMedTanqueRegTanq = (ImageView) findViewById(R.id.imageViewMedTanqueRegTanq);

        // All three files are created here, before any tap. If one throws, it and the later ones
        // keep a null field, for example a failure at createImageFile(2) leaves the odometer and
        // measurement files null, and dispatchTakePictureIntent then does nothing for those two
        // views.
        try {
            fileFotoTicket = createImageFile(1);
            fileFotoOdometro = createImageFile(2);
            fileFotoMedicion = createImageFile(3);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each photo view only records its kind in tipoFoto before launching the camera; the
        // result handler relies on that field still holding the kind when the camera returns.
        imageViewTicketRegTanq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoFoto = 1;
                dispatchTakePictureIntent();
            }
        });
        imageViewOdometroRegTanq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoFoto = 2;
                dispatchTakePictureIntent();
            }
        });
        imageViewMedTanqueRegTanq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoFoto = 3;
                dispatchTakePictureIntent();
            }
        });

        ImageButton imageButtonBackAdminSolicitudT = (ImageButton) findViewById(R.id.imageButtonBackAdminSolicitudT);
        imageButtonBackAdminSolicitudT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent atras = new Intent(SolicitudTanqueoActivity.this, AdminTanqueoActivity.class);
                startActivity(atras);
                finish();
            }
        });

        List<ConstantesVIM> constantesVims = new ArrayList<>();
        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
        // Station names come from this active-constants query for the client code read from shared
        // preferences.
        constantesVims = constantesVimBusiness.consultarConstantesEspecificaActiva("1001", Integer.toString(12), idCliente, "1");

        // SPINNER ESTACIONES DE SERVICIO
        Spinner spinnerEstacionServicioReg = (Spinner) findViewById(R.id.spinnerEstacionServicioReg);
        ArrayList<String> llenarEstacionServicioReg = new ArrayList<String>();
        // With no stations the spinner gets no adapter and estacionServicio stays null, so the
        // form cannot pass validation.
        if (constantesVims.size() > 0) {
            // The prompt sits at index 0, so station names start at index 1 and position 0 means
            // nothing chosen.
            llenarEstacionServicioReg.add("Seleccione una estación:");
            for (ConstantesVIM constantesVIM : constantesVims) {
                llenarEstacionServicioReg.add(constantesVIM.nombre);
            }
            // Preselects the station whose name equals the request's general info; a name at index
            // 3 selects that entry and, through the listener, fills estacionServicio.
            int posicion = llenarEstacionServicioReg.indexOf(solicitud.getInformacionGeneral());

            ArrayAdapter<String> adapterEstacionServicioReg = new ArrayAdapter(this, android.R.layout.simple_spinner_item, llenarEstacionServicioReg);
            adapterEstacionServicioReg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerEstacionServicioReg.setAdapter(adapterEstacionServicioReg);
            spinnerEstacionServicioReg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                    // The cast and styling are guarded because the spinner's first child view may
                    // not exist yet when this fires.
                    try{
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                        ((TextView) parent.getChildAt(0)).setTextSize(22);
                    } catch (Exception e){}
                    if (position == 0) {
                        estacionServicio = null;
                    }else{
                        String item = parent.getItemAtPosition(position).toString();
                        estacionServicio = item;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
            spinnerEstacionServicioReg.setSelection(posicion);
        }


        Button buttonRegistrarTanqueo = (Button) findViewById(R.id.buttonRegistrarTanqueo);
        buttonRegistrarTanqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // valicacionDatos must run before registrarTanqueoServer because it is what fills
                // numeroTicket, odometro and galonesTanqueados.
                String mensaje = valicacionDatos();
                if(mensaje.equals("ok")){
                    registrarTanqueoServer();
                }else{
                    Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Seconds since the epoch, taken once when the screen is built and shared by the request
        // and all photo records; 12345678 ms becomes "12345".
        Long tsLong = System.currentTimeMillis() / 1000;
        fechaEvento = Long.toString(tsLong);
    }

    /**
     * Checks run in a fixed order and the first failure's message is returned, so the user fixes
     * one item at a time: the three photos, the station, ticket number, odometer, then gallons;
     * only a full pass returns "ok".
     */
    private String valicacionDatos(){
        String mensaje = "";

        if(bandFotoTicket == 0){
            mensaje = "Tome la foto del tikect";
            return mensaje;
        }
        if(bandFotoOdometro == 0){
            mensaje = "Tome la foto del odometro";
            return mensaje;
        }
        if(bandFotoMedicion == 0){
            mensaje = "Tome la foto de la medición del tanque";
            return mensaje;
        }
        if(estacionServicio == null){
            mensaje = "Seleccione la estación de servicio";
            return mensaje;
        }else{
            // The ticket number is only read once a station has been chosen; the odometer check
            // after this block runs in either case because the null branch has already returned.
            EditText editTextNumeroTicket = (EditText) findViewById(R.id.EditTextNumeroTicket);
            numeroTicket = editTextNumeroTicket.getText().toString();
            if(numeroTicket.isEmpty()){
                mensaje = "Ingrese el número del ticket";
                return mensaje;
            }
        }

        EditText editTextOdometro = (EditText) findViewById(R.id.EditTextOdometro);
        odometro = editTextOdometro.getText().toString();
        if(odometro.isEmpty()){
            mensaje = "Ingrese valor del odómetro";
            return mensaje;
        }

        EditText editTextGalones = (EditText) findViewById(R.id.EditTextGalones);
        String txtGalonesConfirm = editTextGalones.getText().toString();

        if(txtGalonesConfirm.isEmpty()){
            mensaje = "Ingrese los galones a solicitar";
            return mensaje;
        }else{

            try {
                // Gallons must parse as an integer strictly between 0 and 600, so "599" passes
                // while "600", "0" and "12.5" fail; a parse failure reuses the message for an
                // empty field.
                int intGalonesConfirm = Integer.parseInt(txtGalonesConfirm);
                if(intGalonesConfirm > 0 && intGalonesConfirm < 600){
                    galonesTanqueados = txtGalonesConfirm;
                }else{
                    mensaje = "Ingrese un valor valido de galones";
                    return mensaje;
                }
            }catch (Exception e){
                mensaje = "Ingrese los galones a solicitar";
                return mensaje;
            }
        }

        mensaje = "ok";
        return mensaje;
    }

    /**
     * Launches the camera only if an app can handle the capture intent and the file for the
     * current tipoFoto exists; the photo is written to that file through a FileProvider URI, whose
     * authority has to match the provider declared for the app.
     */
    private void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(Objects.requireNonNull(this).getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                switch (tipoFoto){
                    case 1:
                        photoFile = fileFotoTicket;
                        break;
                    case 2:
                        photoFile = fileFotoOdometro;
                        break;
                    case 3:
                        photoFile = fileFotoMedicion;
                        break;
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider",photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The returned intent is not read: the camera has already written to the file given as
     * EXTRA_OUTPUT, so the stored path for the current tipoFoto is what gets decoded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                switch (tipoFoto){
                    case 1:
                        rotarImagen(currentPhotoPathTicket, imageViewTicketRegTanq, 1);
                        break;
                    case 2:
                        rotarImagen(currentPhotoPathOdometro, imageViewOdometroRegTanq, 2);
                        break;
                    case 3:
                        rotarImagen(currentPhotoPathMedicion, imageViewMedTanqueRegTanq, 3);
                        break;
                }
            }catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the saved photo, reads its EXIF orientation and rotates the bitmap upright;
     * orientations other than 90, 180 and 270 leave it unchanged. The tipoFoto parameter here
     * hides the field of the same name.
     */
    public void rotarImagen(String currentPhotoPath, ImageView imgView, int tipoFoto) throws IOException, JSONException {
        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);

        ExifInterface ei = new ExifInterface(currentPhotoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90: // PORTRAIT
                bitmap = rotateImage(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180: // LANDSCAPE
                bitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270: // LANDSCAPE INVERTIDO
                bitmap = rotateImage(bitmap, 270);
                break;
            default:
                break;
        }

        imgView.setImageBitmap(bitmap);
        // After display, the bitmap is stored, the kind is flagged as taken for validation, and
        // the photo is queued with its original file path.
        switch (tipoFoto) {

            case 1:// FOTO TICKET
                this.bitmapTicket = bitmap;
                bandFotoTicket = 1;
                guardarFoto(1, bitmapTicket, currentPhotoPathTicket);
                break;

            case 2: // FOTO ODOMETRO
                this.bitmapOdometro = bitmap;
                bandFotoOdometro = 1;
                guardarFoto(2, bitmapOdometro, currentPhotoPathOdometro);
                break;

            case 3: // FOTO MEDICION
                this.bitmapMedicion = bitmap;
                bandFotoMedicion = 1;
                guardarFoto(3, bitmapMedicion, currentPhotoPathMedicion);
                break;
        }
        Utilidades.configurarFotos((getApplicationContext()));
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering; for 90 or 270 degrees the
     * width and height swap, so a 4000x3000 image becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Going back always opens the refuelling list explicitly and closes this screen, the same as
     * the back image button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent atras = new Intent(SolicitudTanqueoActivity.this, AdminTanqueoActivity.class);
        startActivity(atras);
        finish();
    }

    /**
     * Sends the refuelling request and returns at once; the outcome arrives later as a
     * BROADCAST_REGISTRO broadcast handled by the receiver.
     */
    public void registrarTanqueoServer(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.getConductor();

        progressDialogSolicitud = new Utilidades().manejoDialogoProgreso(2, this, null);
        // Location is kept as strings in shared preferences and parsed here, outside the try, so a
        // non-numeric value throws after the progress dialog has been created.
        double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        try{

            JSONObject requestServer = new JSONObject();
            requestServer.put("idSolicitud", solicitud.getId());
            requestServer.put("fechaSolicitud", fechaEvento);
            requestServer.put("estacionServicio", estacionServicio);
            requestServer.put("latitudEjecucion", latitud);
            requestServer.put("longitudEjecucion", longitud);
            requestServer.put("galones", galonesTanqueados);
            requestServer.put("numeroTicket", numeroTicket);
            requestServer.put("odometro", odometro);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // Passing BROADCAST_REGISTRO names the action under which the reply is delivered to
            // this screen's receiver.
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("registrarTanqueo", requestServer, getApplicationContext(), BROADCAST_REGISTRO);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        Utilidades.configurarFotos((getApplicationContext()));

    }

    /**
     * Builds the record that Utilidades keeps for a photo, keyed by the driver's plate and
     * database id; tipoFoto doubles as the macro id. The name joins both request ids and the kind,
     * so idSolicitud 7, id 42 and kind 2 give tanqueo_7_42_2.jpg, and a retake of the same kind
     * reuses that name.
     */
    public void guardarFoto(int tipoFoto, Bitmap bitmap, String rutaFoto1) throws JSONException {

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        String  nombreFoto = "tanqueo_"+ solicitud.getIdSolicitud()+"_"+solicitud.getId()+"_"+tipoFoto+".jpg";
        String rutaFoto = rutaFoto1;

        JSONObject infoFoto = new JSONObject();
        infoFoto.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
        infoFoto.put(Constantes.RUTA_FOTO_JSON, rutaFoto);
        infoFoto.put(Constantes.ID_MACRO_FOTO_JSON, tipoFoto);
        infoFoto.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductor.idBaseDatos);
        infoFoto.put(Constantes.PLACA_FOTO_JSON, conductor.placaVehiculoAsignado);
        infoFoto.put(Constantes.ID_DESPECHO_FOTO_JSON, solicitud.getId());
        infoFoto.put(Constantes.ID_REMESA_FOTO_JSON, "0");
        infoFoto.put(Constantes.VALOR_FOTO_JSON, "0");
        infoFoto.put(Constantes.OBSERVACION_FOTO_JSON, "0");
        infoFoto.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "SOLICITUDES_TANQUEO");
        infoFoto.put(Constantes.FECHA_EVENTO_FOTO_JSON, fechaEvento);
        // The bitmap object itself is placed in the JSON record alongside the file path.
        infoFoto.put(Constantes.BITMAP_FOTO_JSON, bitmap);
        Utilidades.addAdministradorFotos(conductor.placaVehiculoAsignado, conductor.idBaseDatos, infoFoto, getApplicationContext());
    }

    /**
     * Creates an empty uniquely named JPEG in the app's pictures directory and records its path in
     * the matching path fields. createTempFile adds a random part after the prefix, so the three
     * files made in the same second still differ; a kind other than 1 to 3 returns null and
     * records nothing.
     */
    private File createImageFile(int tipoFoto) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName;
        File storageDir;
        File image;

        switch (tipoFoto){

            case 1:

                imageFileName ="Tiket_"+timeStamp+ "_";
                storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                image = File.createTempFile(imageFileName, ".jpg",storageDir);
                currentPhotoPathTicket = image.getAbsolutePath();
                rutaDocumentoTicket = currentPhotoPathTicket;
                return image;

            case 2:

                imageFileName ="Odom_"+timeStamp+ "_";
                storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                image = File.createTempFile(imageFileName, ".jpg",storageDir);
                currentPhotoPathOdometro = image.getAbsolutePath();
                rutaDocumentoOdometro = currentPhotoPathOdometro;
                return image;

            case 3:

                imageFileName ="Med_"+timeStamp+ "_";
                storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                image = File.createTempFile(imageFileName, ".jpg",storageDir);
                currentPhotoPathMedicion = image.getAbsolutePath();
                rutaDocumentoMedicion = currentPhotoPathMedicion;
                return image;
        }
        return null;
    }
}
