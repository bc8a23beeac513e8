/*
 * Lets a driver photograph a shipping container, read its number from the image and then either
 * register an entry or exit event or, for the unloading role, query the container's status. The
 * camera or a passed-in photo path fills the image view and enables the action button; the click
 * runs text recognition and opens a role-specific dialog whose choice builds a request sent
 * through ComunicacionVolley. Replies arrive asynchronously as local broadcasts, which the
 * receiver registered in onCreate turns into a dismissed progress dialog, a saved history record
 * and navigation or an error dialog. The fields progressDialog, historicoContenedorBO and
 * contenedor carry state from the request methods to those broadcast handlers, so a request must
 * be sent before its reply is handled.
 */
package com.norrimex.logivim.GUI.Contenedores;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoContenedorBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.HelperContenedor;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.reconocimiento.ReconocedorTexto;

/**
 * Screen for capturing a container photo, recognising its number and sending the matching server
 * request.
 */
public class ContenedorActivity extends AppCompatActivity {

    /**
     * Set to the live instance in onCreate so other classes can reach this screen while it exists.
     */
    public static ContenedorActivity contenedorActivity;
    /**
     * Request code matched in onActivityResult to handle a photo returned by the camera app.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Request code matched in onActivityResult to handle an image picked from the gallery.
     */
    public static final int SELECT_PHOTO = 102;
    String nombreFoto;
    private Bitmap myBitmap;
    private ImageView myImageView;
    private TextView myTextView;
    /**
     * Temporary file that selectPicture prepares and HelperContenedor.resizePhoto uses when a
     * gallery image comes back.
     */
    public File photo;
    final private int SELECT_PICTURE = 300;
    /**
     * Path of the last camera file created by createImageFile; "VACIO" means no photo was taken on
     * this screen, so recognition falls back to absolutePathFoto.
     */
    String mPathMultiple = "VACIO";
    /**
     * Dialog shown while a request or recognition is running; the broadcast handlers dismiss this
     * same instance, so each request must store its dialog here.
     */
    ProgressDialog progressDialog;
    /**
     * History entry built by enviarEventoContenedor and updated with the send outcome by the
     * registration reply handlers.
     */
    HistoricoContenedorBO historicoContenedorBO;
    /**
     * Photo path handed in through the CAMARA_CONTROLLER extra, used when the screen opens with an
     * existing photo.
     */
    String absolutePathFoto;
    /**
     * Container number remembered by consultarEventoContenedor so the query reply can pass it on
     * to DescontenerizarActivity.
     */
    String contenedor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenedor);

        //recibir los parametros
        Bundle extras = getIntent().getExtras();

        // Published before anything else can reference the static field, so
        // CamaraContenedorActivity-style lookups see this instance.
        contenedorActivity = ContenedorActivity.this;

        //Registro de broadcast
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),
                Context.RECEIVER_NOT_EXPORTED);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Any extras bundle selects view mode 1 and loads the given photo; no extras opens the
        // screen empty in mode 0 with the button disabled.
        if (extras != null) {
            absolutePathFoto = extras.getString("CAMARA_CONTROLLER");
            configurarVistas(1);
        } else {
            configurarVistas(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; replies arriving after this point are no longer
        // delivered to this screen.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Wires the camera button, labels and disables the action button by role, and in mode 1 shows
     * the passed-in photo and enables the button.
     */
    private void configurarVistas(int tipo_vista) {
        //Obtengo las referencias a la vistas para la foto del contenedor
        myImageView = findViewById(R.id.imageViewContenedor);
        myTextView = findViewById(R.id.textViewTextoContendor);
        FloatingActionButton fabCamara = findViewById(R.id.floatingActionContenedor);

        //Accion del bontón para abrir la camara
        fabCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                abrirCamara();
            }
        });

        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());

        // The stored profile's cargo decides both the button label here and which dialog
        // lanzarDialogoContenedorEncontrado shows later.
        if (preferences.getPerfilesBO().cargo.equals("DESCONTENERIZADOR")) {
            ((Button) findViewById(R.id.buttonContenedor)).setText("Validar Contenedor");
        } else {
            ((Button) findViewById(R.id.buttonContenedor)).setText("Registar Contenedor");
        }
        ((Button) findViewById(R.id.buttonContenedor)).setEnabled(false);
        ((Button) findViewById(R.id.buttonContenedor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Image is hidden while recognition runs and shown again afterwards, whatever the
                // result.
                myImageView.setVisibility(ImageView.INVISIBLE);
                //Progress Dialog
                Utilidades utilidades = new Utilidades();
                // Mode 2 with null opens a progress dialog; the later call with mode 1 and that
                // dialog closes it once recognition returns.
                progressDialog = utilidades.manejoDialogoProgreso(2, ContenedorActivity.this, null);
                // The container number is read from the photo taken here, or else the one handed in.
                String numeroContenedor = ReconocedorTexto.reconocer(mPathMultiple.equals("VACIO") ? absolutePathFoto : mPathMultiple);
                utilidades.manejoDialogoProgreso(1, ContenedorActivity.this, progressDialog);
                myImageView.setVisibility(ImageView.VISIBLE);
                // An empty recognition result leads to an error dialog whose button reopens the
                // camera; any other text becomes the container number used for the next request.
                if (numeroContenedor.isEmpty()) {
                    lanzarDialogoErrorBusqueda("Contenedor no encontrado", "No se reconoció el número del contenedor");
                } else {
                    myTextView.setText(numeroContenedor);
                    lanzarDialogoContenedorEncontrado("Contenedor " + numeroContenedor, numeroContenedor);
                }
            }
        });

        // Only mode 1 loads a photo here; decodeFile returns null for a missing or unreadable
        // file, which leaves the button disabled.
        if (tipo_vista == 1) {

            myBitmap = BitmapFactory.decodeFile(absolutePathFoto);
            if (myBitmap != null) {
                myImageView.setImageBitmap(myBitmap);
                ((Button) findViewById(R.id.buttonContenedor)).setEnabled(true);
            }
        }

    }

    // Metodo para abrir la camara
    public void abrirCamara() {
        try {
            File photoFile = null;
            // Clears the previous recognised number before a new photo is taken.
            myTextView.setText("");
            String date = Long.toString(Calendar.getInstance().getTime().getTime());
            date = date + ".jpg";
            // nombreFoto holds epoch milliseconds plus ".jpg", e.g. 12345 becomes "12345.jpg"; the
            // file actually written is named by createImageFile.
            nombreFoto = date;
            // The file is created, and mPathMultiple updated, before checking for a camera app, so
            // the path changes even if no camera activity exists.
            photoFile = createImageFile();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                if (photoFile != null) {
                    // The authority string must match a FileProvider declared for the app,
                    // otherwise getUriForFile throws and the catch below only logs it.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.norrimex.logivim.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty JPEG in the app's external Pictures directory and records its path for
     * onActivityResult.
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Name is "contenedor_" plus a yyyyMMdd_HHmmss timestamp; createTempFile appends generated
        // characters before ".jpg", so two calls in the same second still get different files.
        String imageFileName = "contenedor_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Guardar la ruta para procesar la foto al volver de la camara
        mPathMultiple = image.getAbsolutePath();
        return image;
    }

    // AlertDialog de error con el mensaje indicado
   public void lanzarDialogoErrorLogin(String respuesta) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(respuesta);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // AlertDialog de error generico
    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Filtro de los broadcast con las respuestas del servidor
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REGISTRO_CONTENEDOR");
        intentFilter.addAction("BROADCAST_CONSULTAR_CONTENEDOR");
        return intentFilter;
    }

    //BroadCast
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Query replies: an empty string or unparseable text shows the generic error; valid
            // JSON goes to procesarConsultaRespuestaLogiVIM.
            if ("BROADCAST_CONSULTAR_CONTENEDOR".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ContenedorActivity.this, progressDialog);

                String broadcastKey = intent.getStringExtra("CLAVE_BROADCAST");

                if (broadcastKey.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {

                    try {
                        JSONObject response = new JSONObject(broadcastKey);
                        procesarConsultaRespuestaLogiVIM(response);
                    } catch (JSONException e) {
                        lanzarDialogoErrorLogin();
                    }
                }
            }

            // Registration replies: historicoContenedorBO was set by enviarEventoContenedor before
            // the request was sent, and is saved here with the outcome.
            if ("BROADCAST_REGISTRO_CONTENEDOR".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ContenedorActivity.this, progressDialog);

                String broadcastKey = intent.getStringExtra("CLAVE_BROADCAST");

                // Empty reply marks the history entry as failed (estadoEnvio 2) and saves it
                // before showing the generic error.
                if (broadcastKey.equals("")) {
                    historicoContenedorBO.estadoEnvio = 2;
                    HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());
                    try {
                        historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    lanzarDialogoErrorLogin();
                } else {

                    try {
                        JSONObject response = new JSONObject(broadcastKey);
                        procesarRespuestaLogiVIM(response);
                    } catch (JSONException e) {
                        // Unparseable reply also saves the entry as failed, but only logs the
                        // exception and shows no dialog.
                        historicoContenedorBO.estadoEnvio = 2;
                        HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());
                        try {
                            historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Handles a query reply: "ok" opens DescontenerizarActivity for the stored container and
     * closes this screen; any other respuesta value is shown as the error text.
     */
    private void procesarConsultaRespuestaLogiVIM(JSONObject result) {

        if (result != null) {

            try {
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());

                // getString throws JSONException when "respuesta" is missing, which the catch
                // below turns into the generic error dialog.
                String respuesta = result.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // contenedor was set in consultarEventoContenedor, so the next screen receives
                    // the number that was queried.
                    Intent intent = new Intent(ContenedorActivity.this, DescontenerizarActivity.class);
                    intent.putExtra("CONTENDOR", contenedor);
                    intent.putExtra("TIPO_CONTENDOR", 0);
                    startActivity(intent);
                    finish();
                } else {
                    lanzarDialogoErrorLogin(respuesta);
                }

            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a registration reply: "ok" saves the entry as sent (estadoEnvio 1), closes the
     * camera screen if open and returns to RegistrarContenedorActivity; other values only show the
     * reply text and do not write the entry here.
     */
    private void procesarRespuestaLogiVIM(JSONObject result) {

        if (result != null) {

            try {
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());

                String respuesta = result.getString("respuesta");
                if (respuesta.equals("ok")) {
                    historicoContenedorBO.estadoEnvio = 1;
                    HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());
                    try {
                        historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), "Registrado con exito", Toast.LENGTH_SHORT).show();
                    // The static reference is checked because the camera screen may never have
                    // been opened or may already be gone.
                    if (CamaraContenedorActivity.camaraContenedorActivity != null) {
                        CamaraContenedorActivity.camaraContenedorActivity.finish();
                    }
                    // Starts the registration list before finishing, so the user lands there
                    // rather than on whatever screen was below.
                    startActivity(new Intent(ContenedorActivity.this, RegistrarContenedorActivity.class));
                    finish();
                } else {
                    lanzarDialogoErrorLogin(respuesta);
                }

            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Same success path as procesarRespuestaLogiVIM, but a non-ok respuesta or any processing
     * exception saves the entry with estadoEnvio 2 before showing the generic error.
     */
    private void procesarRespuesta(JSONObject response) {

        if (response != null) {

            try {
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());

                String respuesta = response.getString("respuesta");
                if (respuesta.equals("ok")) {
                    historicoContenedorBO.estadoEnvio = 1;
                    HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());
                    try {
                        historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), "Registrado con exito", Toast.LENGTH_SHORT).show();
                    if (CamaraContenedorActivity.camaraContenedorActivity != null) {
                        CamaraContenedorActivity.camaraContenedorActivity.finish();
                    }
                    startActivity(new Intent(ContenedorActivity.this, RegistrarContenedorActivity.class));
                    finish();
                } else {
                    historicoContenedorBO.estadoEnvio = 2;
                    HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());
                    try {
                        historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    lanzarDialogoErrorLogin();
                }

            } catch (Exception e) {
                historicoContenedorBO.estadoEnvio = 2;
                HistoricoContenedorBusiness historicoContenedorBusiness = new HistoricoContenedorBusiness(getApplicationContext());
                try {
                    historicoContenedorBusiness.crearActualizarHistoricoContenedor(historicoContenedorBO);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * =========================================================================================================================================
     * BEGIN - Metodos para Cortar la foto
     * =========================================================================================================================================
     */
    private void beginCrop(String foto) {
        // Crops the given file into a fixed "cropped" file in the cache directory, so each crop
        // replaces the previous output; the result returns with Crop.REQUEST_CROP.
        Uri source = Uri.fromFile(new File(foto));
        File out = new File(getCacheDir(), "cropped");
        // withMaxSize caps the cropped output at 1920 by 1080 pixels.
        Crop.of(source, Uri.fromFile(out)).withMaxSize(1920, 1080).start(this);
    }

    /**
     * On success shows the cropped image and keeps its bitmap in myBitmap; on Crop.RESULT_ERROR
     * shows the library's error message; a cancel does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            myImageView.setImageURI(Crop.getOutput(result));
            // Reads the bitmap back from the view's drawable, which holds a BitmapDrawable after
            // setImageURI loads a file URI.
            myBitmap = ((BitmapDrawable) myImageView.getDrawable()).getBitmap();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * =========================================================================================================================================
     * END - Metodos para Cortar la foto
     * =========================================================================================================================================
     */

    //Método para lanzar el dialogo de error en la búsqueda
    public void lanzarDialogoErrorBusqueda(String respuesta, String respuesta2) {
        // Title and message come from the caller; the only button retakes the photo through
        // abrirCamara.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(respuesta);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(respuesta2);
        builder.setPositiveButton("Tomar foto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                abrirCamara();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Método para lanzar el dialogo de contenedor encontrado
    public void lanzarDialogoContenedorEncontrado(String respuesta, String numeroContenedor) {

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        //Si es rol es descontenerizador consultar contenedor
        if (sharedPreferences.getPerfilesBO().cargo.equals("DESCONTENERIZADOR")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
            builder.setTitle(respuesta);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage("Consultar contenedor");
            builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    consultarEventoContenedor(numeroContenedor);
                }
            });
            builder.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
            builder.setTitle(respuesta);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage("Registar:");
            builder.setPositiveButton("Entrada", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // "Entrada" is sent as container state 1 and "Salida" as state 2, together
                    // with that word as the message.
                    enviarEventoContenedor(numeroContenedor, 1, "Entrada");
                }
            });
            builder.setNeutralButton("Salida", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    enviarEventoContenedor(numeroContenedor, 2, "Salida");
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    //Método para consultar el estado del contenedor
    private void consultarEventoContenedor(String numeroContenedor) {

        Utilidades utilidades = new Utilidades();
        // Stored in the field so the broadcast receiver can close this dialog when the reply
        // arrives.
        progressDialog = utilidades.manejoDialogoProgreso(2, this, null);

        //Obteber los datos del usuario
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();

        HashMap<String, String> datos_enviar = new HashMap<>();
        datos_enviar.put(Constantes.CONTENEDORES_ID_OPERADOR, Long.toString(conductorBO.idBaseDatos));
        datos_enviar.put(Constantes.CONTENEDORES_ID_CONTENEDOR, numeroContenedor);
        datos_enviar.put(Constantes.CONTENEDORES_TIPO, "0");
        contenedor = numeroContenedor;

        ComunicacionVolley cv = new ComunicacionVolley();
        String ordenCliente = "consultarEventoContenedor";
        cv.enviarDatosServidorLogiVIM(ordenCliente, datos_enviar, getApplicationContext(), "BROADCAST_CONSULTAR_CONTENEDOR");

    }

    /**
     * Sends an entry or exit event with time, device id and last known location, and prepares the
     * history entry that the reply handler saves.
     */
    private void enviarEventoContenedor(String numeroContenedor, int estado, String mensaje) {

        Date currentTime = new Date();
        // Same instant is used for the text date, the millisecond field and the seconds sent to
        // the server, so all three agree.
        Long testLong = currentTime.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        //Generando la fecha en formato de interes
        String dateToStr = sdf2.format(currentTime);

        //Recibir datos de la preferencias
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        // Location comes from stored preferences, not a fresh fix, so it is whatever was last
        // saved.
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        // Null or empty coordinates become "0" so the request always carries a value and
        // Double.parseDouble below never gets an empty string.
        if (latitud == null)
            latitud = "0";
        if (latitud.equals(""))
            latitud = "0";
        if (longitud == null)
            longitud = "0";
        if (longitud.equals(""))
            longitud = "0";

        //Progress Dialog
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, ContenedorActivity.this, null);

        HashMap<String, String> datos_enviar = new HashMap<>();
        datos_enviar.put(Constantes.CONTENEDORES_ID_OPERADOR, Long.toString(conductorBO.idBaseDatos));
        datos_enviar.put(Constantes.CONTENEDORES_ID_CONTENEDOR, numeroContenedor);
        datos_enviar.put(Constantes.CONTENEDORES_MENSAJE, mensaje);
        //Agregar fecha del evento
        datos_enviar.put(Constantes.CONTENEDORES_FECHA_EVENTO, Long.toString(testLong / 1000));
        datos_enviar.put(Constantes.CONTENEDORES_ESTADO_CONTENEDOR, Integer.toString(estado));
        datos_enviar.put(Constantes.CONTENEDORES_DISPOSITIVO_ANDROID, classSharedPreferences.getIdDispositivoAndroid());
        datos_enviar.put(Constantes.CONTENEDORES_LATITUD, latitud);
        datos_enviar.put(Constantes.CONTENEDORES_LONGITUD, longitud);

        //Registro historico local del evento
        historicoContenedorBO = new HistoricoContenedorBO();
        // idWeb 0 and estadoEnvio 0 mark an entry not yet confirmed; the reply handlers change
        // estadoEnvio to 1 on "ok" or 2 on failure before saving.
        historicoContenedorBO.idWeb = 0L;
        historicoContenedorBO.idOperador = conductorBO.idBaseDatos;
        historicoContenedorBO.identificacionContenedor = numeroContenedor;
        historicoContenedorBO.mensaje = mensaje;
        historicoContenedorBO.fechaEvento = dateToStr;
        historicoContenedorBO.lFechaEvento = testLong;
        historicoContenedorBO.estadoContenedor = estado;
        historicoContenedorBO.estadoEnvio = 0;
        historicoContenedorBO.idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();
        // Safe to parse because the checks above replaced null or empty values with "0"; any other
        // non-numeric text would throw here after the dialog is open.
        historicoContenedorBO.latitud = Double.parseDouble(latitud);
        historicoContenedorBO.longitud = Double.parseDouble(longitud);

        ComunicacionVolley cv = new ComunicacionVolley();
        String ordenCliente = "registrarEventoContenedor";
        cv.enviarDatosServidorLogiVIM(ordenCliente, datos_enviar, getApplicationContext(), "BROADCAST_REGISTRO_CONTENEDOR");

    }

    /**
     * =========================================================================================================================================
     * BEGIN - Metodos para manejo de imagenes
     * =========================================================================================================================================
     */

    private void selectPicture() {
        // Prepares the temporary file that resizePhoto receives when the picked image returns with
        // SELECT_PHOTO.
        photo = HelperContenedor.createTempFile(photo);

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PHOTO);
    }

    /**
     * Returns a new bitmap turned by the given degrees with filtering; for 90 or 270 the
     * dimensions swap, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Decodes the photo and turns it upright using its EXIF orientation tag.
     */
    public Bitmap rotarImagen(String photoPath) throws IOException, JSONException{
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        ExifInterface ei = new ExifInterface(photoPath);
        // A missing tag reads as ORIENTATION_UNDEFINED and falls to the default case, as do
        // mirrored orientations, returning the bitmap unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                // A tag of ORIENTATION_ROTATE_90 means the stored pixels must be turned 90 degrees
                // to display upright.
                bitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;
            default:
        }
        return bitmap;
    }

    /**
     * Handles results from the camera, the gallery picker and the crop screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    try {
                        // The camera wrote the photo to mPathMultiple, set by createImageFile
                        // before the camera started; if decoding fails myBitmap keeps its previous
                        // value.
                        myBitmap = rotarImagen(mPathMultiple);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The view and button are refreshed even if rotation threw, so the action
                    // button is enabled after any successful camera return.
                    myImageView = (ImageView) findViewById(R.id.imageViewContenedor);
                    myImageView.setImageBitmap(myBitmap);
                    myImageView.setVisibility(ImageView.VISIBLE);
                    ((Button) findViewById(R.id.buttonContenedor)).setEnabled(true);
                    break;
                case SELECT_PHOTO:
                    Uri uri = intent.getData();
                    // When the URI cannot be resolved to a file path, resizePhoto reads through
                    // the URI instead of a path.
                    String path = HelperContenedor.getPath(this, uri);
                    if (path == null) {
                        myBitmap = HelperContenedor.resizePhoto(photo, this, uri, myImageView);
                    } else {
                        myBitmap = HelperContenedor.resizePhoto(photo, path, myImageView);
                    }
                    // Only a successful resize replaces the shown image and clears the old
                    // recognised number; the action button state is left unchanged.
                    if (myBitmap != null) {
                        myTextView.setText(null);
                        myImageView.setImageBitmap(myBitmap);
                    }
                    break;
            }
        }
        // Checked outside the RESULT_OK branch so handleCrop also sees Crop.RESULT_ERROR and can
        // show the crop error.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, intent);
        }
    }

    /**
     * =========================================================================================================================================
     * END - Metodos para manejo de imagenes
     * =========================================================================================================================================
     */
}
