/*
 * Lets the driver hitch or unhitch a trailer by scanning its QR code with the camera, then records
 * the change on the server and in the stored driver data. The "CONTENEDOR" extra picks the mode:
 * no extras or "0" means hitching, and any other value is the plate of the hitched trailer and
 * means unhitching. Preview frames go to leerCodigo, which decodes only while bandBusqueda is 1,
 * and the first code read clears the flag and opens a confirmation dialog. Confirming sends a
 * request through ComunicacionVolley, and the reply comes back as a broadcast to
 * broadcastReceiver, which parses it and returns to PrincipalActivity on success. Every "scan
 * again" or error OK button sets bandBusqueda back to 1 and shows the preview again, restarting
 * the loop.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContenedorQRActivity extends AppCompatActivity {

    /**
     * Search switch: 1 means preview frames are decoded, and 0 means a code was read and a dialog
     * or server request is pending, so frames are ignored.
     */
    int bandBusqueda = 0;
    /**
     * Mode flag set once in onCreate: 1 for hitching (any scanned plate is accepted), 0 for
     * unhitching (the scan must match placaContenedor).
     */
    int bandEngachar = 0 ;
    /**
     * Created by asignarTrailer or desengacharTrailer and handed back to Utilidades with mode 1
     * when the reply broadcast arrives.
     */
    ProgressDialog progressDialog ;
    SurfaceView cameraView;
    private Camera camera;
    /**
     * Written only in leerCodigo: token is the latest decoded text and tokenanterior the one
     * before it.
     */
    private String token,tokenanterior;
    /**
     * Cached in iniciarCamara so leerCodigo can read the preview size for every frame without
     * querying the camera.
     */
    private Camera.Parameters params;
    /**
     * Plate of the currently hitched trailer, or "0" when hitching.
     */
    String placaContenedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenedor_qr);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Registered before any request can be sent so both reply actions reach this activity, and
        // unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps the receiver from getting
        // broadcasts sent by other apps.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            placaContenedor = "0";
        } else {
            placaContenedor = extras.getString("CONTENEDOR");
        }
        // For example, an extra of "ABC123" selects unhitch mode, and only a QR code whose text is
        // exactly "ABC123" will be accepted later.
        if(placaContenedor.equals("0")){
            bandEngachar = 1;
        }else{
            bandEngachar = 0;
        }
        configurarVistas();

    }

    private void configurarVistas() {

        // Decoding is switched on before the surface exists, so the first frames delivered by the
        // camera are already searched.
        bandBusqueda = 1;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if(bandEngachar == 1){
            TextView textViewMensaje = (TextView) findViewById(R.id.textViewMensajeContenedorQR);
            textViewMensaje.setText("Enfoque el codigo QR del trailer para engancharlo");
        }else{
            TextView textViewMensaje = (TextView) findViewById(R.id.textViewMensajeContenedorQR);
            textViewMensaje.setText("Enfoque el codigo QR del trailer para desengancharlo ");
        }

        // The camera runs while its preview surface exists; each preview frame is searched for the
        // trailer's QR code.
        cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
        // The camera's life follows the preview surface: it is opened when the surface is created
        // and released when the surface goes away.
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                iniciarCamara(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                detenerCamara();
            }
        });

        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBackContenerdorQR);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts PrincipalActivity and finishes this screen instead of only popping
                // it.
                Intent intent = new Intent(ContenedorQRActivity.this, PrincipalActivity.class);
                startActivity(intent);
               finish();
            }
        });




    }

    private void iniciarCamara(SurfaceHolder holder) {
        try {
            // Any exception from opening or configuring the camera, such as the camera being busy
            // or not permitted, is only printed, and no preview or scanning happens.
            camera = Camera.open();
            params = camera.getParameters();
            camera.setPreviewDisplay(holder);
            // The callback receives every preview frame as a byte array in the camera's default
            // NV21 format. Each frame goes to leerCodigo, which drops it unless a search is
            // active.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camara) {
                    leerCodigo(data);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detenerCamara() {
        if (camera != null) {
            // The callback is removed before stopping and releasing the camera so no frame reaches
            // leerCodigo afterwards. Setting camera to null makes a second call, from
            // surfaceDestroyed and then onDestroy, do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes the QR code of a preview frame (NV21, its luminance first) while searching; the first
     * one read stops the search and is taken on by lanzarDialogoContendor.
     */
    private void leerCodigo(byte[] data) {
        // Frames that arrive while a dialog or request is pending are dropped here, so one scan
        // produces only one dialog.
        if (bandBusqueda != 1) {
            return;
        }
        Camera.Size tamano = params.getPreviewSize();
        // The whole frame is used as the luminance source, with no crop and no mirroring. NV21
        // puts width×height luminance bytes first, so a 640×480 preview uses the first 307200
        // bytes and ignores the color data after them.
        PlanarYUVLuminanceSource fuente = new PlanarYUVLuminanceSource(data, tamano.width, tamano.height,
                0, 0, tamano.width, tamano.height, false);
        try {
            // QRCodeReader throws a ReaderException subtype when the frame has no readable code,
            // which makes the catch below the usual path for most frames.
            Result resultado = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fuente)));
            tokenanterior = token;
            token = resultado.getText();
            // The search is switched off before the dialog is built, so frames arriving while it
            // is shown are ignored.
            bandBusqueda = 0;
            lanzarDialogoContendor(token);
        } catch (ReaderException e) {
            // No code in this frame: the search goes on with the next one.
        }
    }

    public void lanzarDialogoContendor(String barcodeValue) {

        String[] separated = barcodeValue.split("\n\r");
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(ContenedorQRActivity.this,R.style.yourDialog);
        // The preview is hidden while the dialog is up; each "scan again" or OK path makes it
        // visible again.
        cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
        cameraView.setVisibility(View.INVISIBLE);
        // In hitch mode the decoded text is taken as the trailer plate with no check against
        // stored data.
        if(bandEngachar == 1){
            builder.setTitle("Enganchar el trailer "+barcodeValue);
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.setCancelable(false);

            builder.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The raw QR text is sent to the server as the plate to assign.
                    asignarTrailer(barcodeValue);
                }
            });
            builder.setNegativeButton("Volver a Escanear", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
                    cameraView.setVisibility(View.VISIBLE);
                    // Scanning resumes with the next preview frame.
                    bandBusqueda =1;
                }
            });

            // create and show the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            // The comparison is exact, so any difference in case, spaces or extra characters sends
            // the driver to the mismatch dialog.
            if(placaContenedor.equals(barcodeValue)){
                builder.setTitle("Desenganchar el trailer "+barcodeValue);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setCancelable(false);
                builder.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        desengacharTrailer();
                    }
                });
                builder.setNegativeButton("Volver a Escanear", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
                        cameraView.setVisibility(View.VISIBLE);
                        bandBusqueda =1;
                    }
                });
                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                // The mismatch dialog's OK button restarts the search.
                lanzarDialogoErrorDesencganche();
            }
        }


    }

    private void asignarTrailer(String barcodeValue) {
        // Mode 2 of manejoDialogoProgreso yields the dialog kept in progressDialog, which the
        // receiver passes back with mode 1 when the reply arrives.
        this.progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        long idConductor = conductorBO.getIdBaseDatos();
        String placaTrailerConductor = barcodeValue;
        String idAndroid = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        params.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailerConductor);
        params.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idAndroid);
        params.put(Constantes.TRAILER_LATITUD, latitud);
        params.put(Constantes.TRAILER_LONGITUD, longitud);
        // Both operations call the same endpoint, and this event value tells them apart: 1 here
        // for hitching and 2 in desengacharTrailer for unhitching.
        params.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(1));

        ComunicacionVolley conection = new ComunicacionVolley();
        // The action name must match one added in makeGattUpdateIntentFilter, or the reply never
        // reaches broadcastReceiver.
        conection.enviarDatosServidorActividad("api/Trailer/AsignarTrailer", params, this.getApplicationContext(), "BROADCAST_ASIGNACION_TRAILER_QR");
    }

    private void desengacharTrailer() {
        this.progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        long idConductor = conductorBO.getIdBaseDatos();
        // The plate comes from the stored driver rather than from the scan; lanzarDialogoContendor
        // already required the scan to equal placaContenedor.
        String placaTrailerConductor = conductorBO.getPlacaTrailer();;
        String idAndroid = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        params.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailerConductor);
        params.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idAndroid);
        params.put(Constantes.TRAILER_LATITUD, latitud);
        params.put(Constantes.TRAILER_LONGITUD, longitud);
        params.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));

        ComunicacionVolley conection = new ComunicacionVolley();
        conection.enviarDatosServidorActividad("api/Trailer/AsignarTrailer", params, this.getApplicationContext(),"BROADCAST_DESENGANCHAR_TRAILER_QR");
    }
    /**
     * Applies the unhitch reply. "ok" in "respuesta" stores "0" as the driver's trailer plate, the
     * same value onCreate reads as "no trailer", and returns to PrincipalActivity. Any other
     * answer shows one of two error dialogs, each of which restarts scanning.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject respuesta) {
        if (respuesta != null) {

            try {
                // Parseando json
                boolean login = false;
                // getString throws when the key is missing, which goes to the catch and shows the
                // generic retry dialog.
                if (respuesta.getString("respuesta").equals("ok")) {
                    login = true;
                }

                if (login) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorBO);
                    Intent intent = new Intent(this, PrincipalActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    String error = respuesta.getString("mensajeError");
                    // The session conflict is recognized only by an exact match with the server's
                    // error text; any other text gets the generic dialog.
                    if (error.equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();


                    } else {
                        lanzarDialogoConductorError();
                    }
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the hitch reply. On "ok" the stored plate is taken from the server's "conductor"
     * object under CONDUCTOR_PLACA_TRAILER, not from the scanned text, and the app returns to
     * PrincipalActivity.
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject respuesta) {
        if (respuesta != null) {

            try {
                // Parseando json
                boolean login = false;
                if (respuesta.getString("respuesta").equals("ok")) {
                    login = true;
                }

                if (login) {
                    JSONObject jsonObject = respuesta.getJSONObject("conductor");
                    String placaTrailer = jsonObject.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer(placaTrailer);
                    classSharedPreferences.setConductorActual(conductorBO);

                    Intent intent = new Intent(this, PrincipalActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    String error = respuesta.getString("mensajeError");
                    if (error.equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();


                    } else {
                        // Any other failure text from the server is shown to the driver as the
                        // trailer being assigned to someone else.
                        lanzarDialogoTraileError();
                    }
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * All four error dialogs share a pattern: they cannot be cancelled, so only OK closes them,
     * and OK shows the preview again and sets bandBusqueda to 1.
     */
    public void lanzarDialogoTraileError(){
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(ContenedorQRActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);

        builder.setMessage("Otro conductor tiene asignado el trailer");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
                cameraView.setVisibility(View.VISIBLE);
                bandBusqueda =1;
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Shown when the server reports the account active on another device; OK resumes scanning on
     * this screen rather than leaving it.
     */
    public void lanzarErrorUsuarioLogin(){
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(ContenedorQRActivity.this,R.style.yourDialog);
        builder.setTitle("Error de usuario");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
                cameraView.setVisibility(View.VISIBLE);
                bandBusqueda =1;
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void lanzarDialogoConductorError() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(ContenedorQRActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
                cameraView.setVisibility(View.VISIBLE);
                bandBusqueda =1;
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void lanzarDialogoErrorDesencganche() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(ContenedorQRActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("El codigo QR no coincide con el trailer enganchado");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                cameraView = (SurfaceView) findViewById(R.id.camera_view_contenedor);
                cameraView.setVisibility(View.VISIBLE);
                bandBusqueda =1;
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Both actions follow the same steps: close the progress dialog, read the JSON text from the
     * "CLAVE_BROADCAST" extra, and pass the parsed object to the matching processing method.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

            if ("BROADCAST_ASIGNACION_TRAILER_QR".equals(action)) {



                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ContenedorQRActivity.this, progressDialog);
                String jsonString = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra is shown as the generic retry error, whose OK restarts scanning.
                if(jsonString.equals("")){
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject response = new JSONObject(jsonString);
                        procesarRespuestaAsignacionTrailer(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_DESENGANCHAR_TRAILER_QR".equals(action)) {



                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ContenedorQRActivity.this, progressDialog);
                String jsonString = intent.getStringExtra("CLAVE_BROADCAST");
                if(jsonString.equals("")){
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject response = new JSONObject(jsonString);
                        procesarRespuestaDesengancharTrailer(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Lists exactly the two reply actions that asignarTrailer and desengacharTrailer pass to
     * ComunicacionVolley.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ASIGNACION_TRAILER_QR");
        intentFilter.addAction("BROADCAST_DESENGANCHAR_TRAILER_QR");
        return intentFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera if the surface was not destroyed first; when it was, camera is
        // already null and nothing happens.
        detenerCamara();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
