/*
 * Lets a driver read a trailer number from a photo and hook or unhook that trailer with the
 * server. onCreate registers a receiver for two reply actions and sets up the views, loading the
 * photo when a path arrived in the extras. The recognize button reads the number and opens a hook
 * dialog when the stored trailer plate is "0", or an unhook dialog otherwise. Either choice posts
 * to the same endpoint with a different event code and names a reply action; the receiver parses
 * that reply, updates the stored driver on "ok" and restarts PrincipalActivity. The progressDialog
 * field links each request to the reply that follows it.
 */
package com.norrimex.logivim.GUI.Reconocimiento;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.reconocimiento.ReconocedorTexto;

public class ReconocimientoTrailerActivity extends AppCompatActivity {

    public static final int SELECT_PHOTO = 102;
    public File photo;
    private TextView myTextView;
    private ImageView myImageView;
    private Bitmap myBitmap;
    /**
     * Set from the "CAMARA_CONTROLLER" extra only when the activity was started with extras,
     * otherwise it stays null; both the bitmap load and the recognizer read it.
     */
    String absolutePathFoto;
    /**
     * Assigned by the recognize button and by each request method, and read by the receiver, so
     * the reply handler always gets whichever dialog was assigned most recently.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconocimiento_trailer);

        // Registered before the views exist so a reply is never missed; the not-exported flag
        // keeps other apps from delivering these actions, and onDestroy unregisters the same
        // receiver instance.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        Bundle bundle = getIntent().getExtras();
        // Any extras bundle selects mode 1, even one without the "CAMARA_CONTROLLER" key, in which
        // case the path is null.
        if (bundle != null) {
            absolutePathFoto = bundle.getString("CAMARA_CONTROLLER");
            configurarVistas(1);
        } else {
            configurarVistas(0);
        }

    }

    /**
     * These action strings must match the ones asignarTrailer and desengacharTrailer pass to
     * enviarDatosServidorActividad, or their replies would never reach this receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ASIGNACION_TRAILER_REMESA");
        intentFilter.addAction("BROADCAST_DESENGANCHAR_TRAILER_REMESA");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches follow the same steps: hand the stored progress dialog back with mode
            // 1, read the CLAVE_BROADCAST extra, show the generic error on an empty string,
            // otherwise parse it as JSON. Malformed JSON is only printed, so the user sees no
            // dialog in that case.
            final String action = intent.getAction();
            if ("BROADCAST_ASIGNACION_TRAILER_REMESA".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ReconocimientoTrailerActivity.this, progressDialog);
                String claveBruta = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveBruta.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(claveBruta);
                        procesarRespuestaAsignacionTrailer(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("BROADCAST_DESENGANCHAR_TRAILER_REMESA".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ReconocimientoTrailerActivity.this, progressDialog);
                String claveBruta = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveBruta.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(claveBruta);
                        procesarRespuestaDesengancharTrailer(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * On "ok" the stored driver's trailer plate is reset to "0", the value
     * lanzarDialogoVehiculoEncontrado reads as no trailer hooked, so the next recognition offers
     * hooking again. A null reply does nothing, and any exception while reading keys falls through
     * to the generic error dialog.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject respuesta) {
        if (respuesta != null) {
            try {
                if (respuesta.getString("respuesta").equals("ok")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorActual = classSharedPreferences.getConductor();
                    conductorActual.setPlacaTrailer("0");
                    classSharedPreferences.setConductorActual(conductorActual);
                    // PrincipalActivity keeps a static reference to its instance; finishing it
                    // before starting a new one stops an old copy from staying behind the new one.
                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    Intent intent = new Intent(this, PrincipalActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The session check compares the server's message text exactly, so any change
                    // in its wording sends that case to the generic unhook error instead.
                    if (respuesta.getString("mensajeError").equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();
                    } else {
                        lanzarDialogoTraileDesengancharError();
                    }
                }
            }
            catch (Exception ignored){
                lanzarDialogoConductorError();
                ignored.printStackTrace();
            }
        }
    }

    /**
     * The error dialogs below share the same style and icon; their OK listeners are empty, so
     * pressing OK only closes the dialog and the user stays on this screen.
     */
    public void lanzarDialogoTraileDesengancharError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Por favor vuelva a intentarlo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    public void lanzarErrorUsuarioLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error de usuario");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    public void lanzarDialogoTraileError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro conductor tiene asignado el trailer");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    /**
     * Mirrors the unhook handler, but the plate stored on success comes from the reply's
     * "conductor" object under Constantes.CONDUCTOR_PLACA_TRAILER, not from the recognized text. A
     * refusal that is not the session message shows the "another driver has the trailer" error.
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject respuesta) {
        if (respuesta != null) {
            try {
                if (respuesta.getString("respuesta").equals("ok")) {
                    JSONObject jsonObject = respuesta.getJSONObject("conductor");
                    String placaTrailer = jsonObject.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorActual = classSharedPreferences.getConductor();
                    conductorActual.setPlacaTrailer(placaTrailer);
                    classSharedPreferences.setConductorActual(conductorActual);
                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    Intent intent = new Intent(this, PrincipalActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (respuesta.getString("mensajeError").equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();
                    } else {
                        lanzarDialogoTraileError();
                    }
                }
            }
            catch (Exception ignored){
                lanzarDialogoConductorError();
                ignored.printStackTrace();
            }
        }
    }

    public void lanzarDialogoConductorError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; replies that arrive after this point are no
        // longer handled.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * respuesta selects the mode: 1 also decodes the received photo into the image view, 0 only
     * wires the buttons.
     */
    private void configurarVistas(int respuesta) {
        myImageView = findViewById(R.id.imageViewReconocimientoTrailer);
        myTextView = findViewById(R.id.textViewTextoReconocimientoTrailer);


        FloatingActionButton fabReconTrailer;
        fabReconTrailer = (FloatingActionButton) findViewById(R.id.floatingActionReconocimientoTrailer);
        fabReconTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera screen with the TRAILER recognition type and finishes this
                // instance, so taking a photo always starts from a new instance of this screen.
                Intent intent = new Intent(ReconocimientoTrailerActivity.this, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                startActivity(intent);
                finish();
            }
        });

        Button button_reconocer_trailer;
        button_reconocer_trailer = (Button) findViewById(R.id.buttonReconocimientoTrailer);
        button_reconocer_trailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recognizer returns its text directly, so the progress dialog is created and
                // handed back with mode 1 inside this one click handler, and the image is hidden
                // only while that runs.
                myImageView.setVisibility(View.INVISIBLE);
                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, ReconocimientoTrailerActivity.this, null);
                // The trailer number is read from the photo the camera screen handed in.
                String numeroEconomico = ReconocedorTexto.reconocer(absolutePathFoto);
                utilidades.manejoDialogoProgreso(1, ReconocimientoTrailerActivity.this, progressDialog);
                myImageView.setVisibility(View.VISIBLE);
                // An empty result opens the retake-photo dialog. Any other text is shown and
                // passed to the hook or unhook dialog.
                if (numeroEconomico.isEmpty()) {
                    lanzarDialogoErrorBusqueda("Trailer no encontrado", "No se reconoció el número del trailer");
                } else {
                    myTextView.setText(numeroEconomico);
                    lanzarDialogoVehiculoEncontrado("Trailer " + numeroEconomico, numeroEconomico);
                }
            }

        });
        // 1: a photo path was received from the camera screen
        if (respuesta == 1) {
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePathFoto);
            myBitmap = bitmap;
            // decodeFile can return null, for example when the path is null or the file cannot be
            // decoded; the image view is then left as the layout set it.
            if (myBitmap != null) {
                myImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The choice depends on the stored plate. With stored "0" and recognized "4521", the dialog is
     * titled "Enganchar Trailer 4521" and confirming calls asignarTrailer("4521"). With stored
     * "4521", the unhook dialog is shown: recognizing "4521" calls desengacharTrailer, while
     * recognizing "4522" shows the mismatch error.
     */
    public void lanzarDialogoVehiculoEncontrado(String respuesta, String numeroEconomico) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorActual = classSharedPreferences.getConductor();
        String trailer = conductorActual.getPlacaTrailer();
        if (trailer.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
            builder.setTitle("Enganchar Trailer " + numeroEconomico);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    asignarTrailer(numeroEconomico);
                }
            });
            builder.create().show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
            builder.setTitle("Desenganchar Trailer " + numeroEconomico);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // trailer was read when the dialog was built, and the match is exact string
                    // equality, so any difference in spacing or case counts as a mismatch.
                    if (numeroEconomico.equals(trailer)) {
                        desengacharTrailer();
                    } else {
                        lanzarDialogoErrorDesencganche();
                    }
                }
            });
            builder.create().show();
        }
    }

    public void lanzarDialogoErrorDesencganche(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        // Not cancelable, so the user must press OK to close the mismatch message.
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("El trailer no coincide con el trailer enganchado");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    /**
     * Sends the plate stored on the driver, not the recognized text; the dialog has already
     * checked that the two are equal before calling this.
     */
    private void desengacharTrailer() {

        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, ReconocimientoTrailerActivity.this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorActual = classSharedPreferences.getConductor();
        long idConductor = conductorActual.getIdBaseDatos();
        String numeroEconomicoTrailer = conductorActual.getPlacaTrailer();
        String androidID = conductorActual.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        // Event code 2 marks an unhook on the endpoint shared with asignarTrailer, which sends 1;
        // the reply is routed by the action string named below.
        int tipo = 2;
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        parametros.put(Constantes.TRAILER_PLACA_TRAILER, numeroEconomicoTrailer);
        parametros.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, androidID);
        parametros.put(Constantes.TRAILER_LATITUD, latitud);
        parametros.put(Constantes.TRAILER_LONGITUD, longitud);
        parametros.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(tipo));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply comes back as the DESENGANCHAR broadcast, and the receiver hands the progress
        // dialog created above back with mode 1.
        comunicacionVolley.enviarDatosServidorActividad("api/Trailer/AsignarTrailer",
                parametros, getApplicationContext(), "BROADCAST_DESENGANCHAR_TRAILER_REMESA");

    }

    /**
     * Builds the same parameter set as desengacharTrailer, except that the plate is the recognized
     * number and the event code is 1.
     */
    private void asignarTrailer(String numeroEconomico) {

        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, ReconocimientoTrailerActivity.this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorActual = classSharedPreferences.getConductor();
        long idConductor = conductorActual.getIdBaseDatos();
        String androidID = conductorActual.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        int tipo = 1;
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        parametros.put(Constantes.TRAILER_PLACA_TRAILER, numeroEconomico);
        parametros.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, androidID);
        parametros.put(Constantes.TRAILER_LATITUD, latitud);
        parametros.put(Constantes.TRAILER_LONGITUD, longitud);
        parametros.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(tipo));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The ASIGNACION action routes the server's reply to procesarRespuestaAsignacionTrailer
        // through the receiver.
        comunicacionVolley.enviarDatosServidorActividad("api/Trailer/AsignarTrailer",
                parametros, getApplicationContext(), "BROADCAST_ASIGNACION_TRAILER_REMESA");
    }

    /**
     * The only button reopens the camera screen with the TRAILER type and finishes this one, the
     * same path as the floating button; dismissing the dialog any other way leaves this screen as
     * it is.
     */
    public void lanzarDialogoErrorBusqueda(String reuspesta, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(reuspesta);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(errorMsg);
        builder.setPositiveButton("Tomar foto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(ReconocimientoTrailerActivity.this, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "TRAILER");
                startActivity(intent);
                finish();
            }
        });
        builder.create().show();
    }
}
