/*
 * Registers the execution of a wash request: the user photographs the washed vehicle, may type an
 * observation, and sends both with the stored location. Each camera shot is first described in
 * jsonFotoNueva. It joins listaFotos only when the camera returns RESULT_OK, and is shown in the
 * large preview and in a horizontal thumbnail list. Sending posts the request through
 * ComunicacionVolley and opens a progress dialog; the server's answer comes back as a broadcast to
 * the receiver registered in onCreate. On an "ok" answer the photos are queued with the driver's
 * plate and id and a dialog leads back; any other answer keeps the photos so the user can send
 * again.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the wash of the request chosen in AdminLavadoActivity (handed over in
 * aplicationClass.solicitud): photos of the washed vehicle and an observation are sent to
 * registrarLavada. The photos share idImagen with the request and are queued for upload only
 * after the server accepts it, as when the wash was requested.
 */
public class EjecucionLavadoActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Assigned in enviarEjecucion and handed back to manejoDialogoProgreso by the receiver; it is
     * still null if a broadcast arrives before anything was sent.
     */
    ProgressDialog progressDialog;
    /**
     * Taken from the application object in onCreate; when null, the header texts keep their layout
     * values and the send button only shows a toast.
     */
    Solicitudes solicitud;
    ImageView imageViewFotoMultifuncional;
    RecyclerView recyclerViewMultifuncional;
    /**
     * Photos accepted from the camera, in capture order. The adapter receives this same array, its
     * length gates sending, and administrarEnvioFotos queues every entry.
     */
    JSONArray listaFotos = new JSONArray();
    /**
     * Photo in progress: built before the camera starts and added to listaFotos only on RESULT_OK.
     * A cancelled capture leaves it set, and the next abrirCamara replaces it.
     */
    JSONObject jsonFotoNueva;
    /**
     * Milliseconds at onCreate, fixed for the life of the screen. It is sent as idImagen and
     * copied into every photo's dispatch and remesa ids, so the uploaded photos match the
     * registered wash.
     */
    long idImagen;
    /**
     * The same instant in whole seconds, e.g. 1700000000123 ms gives "1700000000"; used as
     * fechaSolicitud and as each photo's event date.
     */
    String sFechaEvento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejecucion_lavado);
        solicitud = ((AplicationClass) getApplication()).solicitud;
        // Both values are computed before configurarVistas, so any photo taken on this screen
        // already carries them.
        idImagen = new Date().getTime();
        sFechaEvento = Long.toString(idImagen / 1000);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration
        // lasts until onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; here any exception is only logged, so destruction continues.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {
            Log.e("Exception", "" + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a fresh AdminLavadoActivity is started, the same as
        // with the on-screen back arrow.
        regresar();
    }

    /**
     * Shared exit path for the back arrow, the back key and the success dialog: it opens the list
     * screen and finishes this one.
     */
    public void regresar() {
        startActivity(new Intent(EjecucionLavadoActivity.this, AdminLavadoActivity.class));
        finish();
    }

    private void configurarVistas() {
        if (solicitud != null) {
            ((TextView) findViewById(R.id.textViewTituloSolicitud)).setText(solicitud.getInformacionGeneral());
            ((TextView) findViewById(R.id.textViewServicios)).setText(solicitud.getObservacionSolicitud());
        }
        recyclerViewMultifuncional = findViewById(R.id.RecyclerViewMultifuncional);
        imageViewFotoMultifuncional = findViewById(R.id.imageViewFotoMultifuncional);
        // Both the preview image and the floating button open the camera; each successful capture
        // adds one photo.
        imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamara();
            }
        });
        findViewById(R.id.floatingActionAddFotoMultifuncional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamara();
            }
        });
        findViewById(R.id.imageButtonBackSolicitud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regresar();
            }
        });
        findViewById(R.id.buttonEnviarSolicitud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: a missing request is reported before missing photos,
                // and a send happens only when both are present.
                if (solicitud == null) {
                    Toast.makeText(getApplicationContext(), "Seleccione la solicitud a registrar", Toast.LENGTH_SHORT).show();
                } else if (listaFotos.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Tome fotos del vehículo lavado", Toast.LENGTH_SHORT).show();
                } else {
                    enviarEjecucion();
                }
            }
        });
    }

    private void enviarEjecucion() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String observacion = ((EditText) findViewById(R.id.editTextTextEjecucionLavado)).getText().toString();
        // An empty observation is sent as the fixed text "Sin Obs"; the text is not trimmed, so a
        // field of spaces is sent as typed.
        if (observacion.isEmpty()) {
            observacion = "Sin Obs";
        }
        try {
            // The coordinates are stored as strings. A missing or non-numeric value makes parsing
            // throw, the catch shows the location dialog, and neither the request nor the progress
            // dialog is created.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
            JSONObject request = new JSONObject();
            request.put("idSolicitud", solicitud.getId());
            request.put("idImagen", idImagen);
            // fechaSolicitud is the time the screen opened, in seconds, not the moment of sending.
            request.put("fechaSolicitud", sFechaEvento);
            request.put("latitudEjecucion", latitud);
            request.put("longitudEjecucion", longitud);
            request.put("observacionSolicitud", observacion);
            // Kept in the field so the receiver can pass the same dialog back when the reply
            // arrives.
            progressDialog = new Utilidades().manejoDialogoProgreso(2, EjecucionLavadoActivity.this, null);
            // The reply comes back as a broadcast with BROADCAST_EJECUCION_LAVADA_LOGIVIM, the
            // only action in the receiver's filter.
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM(Constantes.URL_EJECUCION_LAVADA_LOGIVIM, request,
                    getApplicationContext(), Constantes.BROADCAST_EJECUCION_LAVADA_LOGIVIM);
        } catch (Exception e) {
            e.printStackTrace();
            lanzarDialogo("Error", "No fue posible leer la ubicación actual", false);
        }
    }

    private void abrirCamara() {
        try {
            ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
            // The name stored with the photo is a millisecond stamp. It differs from the temp
            // file's own name, which only fixes where the camera writes.
            String nombre = System.currentTimeMillis() + ".jpg";
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The empty file is created in the app's external pictures directory before the camera
            // check, so it exists even when no camera app is found.
            File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no activity to handle the capture intent, nothing opens and jsonFotoNueva keeps
            // its previous value.
            if (camara.resolveActivity(getPackageManager()) != null) {
                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombre);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, image.getAbsolutePath());
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, 2);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.idBaseDatos);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, conductorBO.placaVehiculoAsignado);
                // Dispatch and remesa ids both take idImagen, tying every photo from this screen
                // to the idImagen sent in the request.
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, idImagen);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, idImagen);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "SOLICITUDES_LAVADA");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);
                // The authority string must match the FileProvider the app declares. The camera
                // writes the full-size image to this URI instead of returning it in the result
                // Intent.
                Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", image);
                camara.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(camara, REQUEST_TAKE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives with no photo prepared in this activity
        // instance.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO && jsonFotoNueva != null) {
            try {
                // The photo is read back from the file the camera wrote. The reduced Bitmap is
                // stored in the JSON as an object, so the adapter and the thumbnail callback can
                // show it without decoding again.
                Bitmap bitmap = Utilidades.reducirImagen(4, jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON));
                jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);
                imageViewFotoMultifuncional.setImageBitmap(bitmap);
                listaFotos.put(jsonFotoNueva);
                // The adapter and layout manager are rebuilt over the whole list after each photo.
                inicializarAdaptador();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void inicializarAdaptador() {
        // A thumbnail tap shows that photo's stored Bitmap in the large preview; the index is not
        // used.
        CallbackFotoSeleccionada callbackFotoSeleccionada = new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject jsonFoto, int i) {
                try {
                    imageViewFotoMultifuncional.setImageBitmap((Bitmap) jsonFoto.get(Constantes.BITMAP_FOTO_JSON));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerViewMultifuncional.setAdapter(new AdaptadorFotos(listaFotos, callbackFotoSeleccionada));
        recyclerViewMultifuncional.setLayoutManager(new LinearLayoutManager(EjecucionLavadoActivity.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Runs only after the server accepts the wash. Each photo is queued with the driver's plate
     * and database id; an entry that cannot be read is skipped and the rest are still queued, then
     * configurarFotos is called once.
     */
    private void administrarEnvioFotos() {
        ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
        for (int i = 0; i < listaFotos.length(); i++) {
            try {
                Utilidades.addAdministradorFotos(conductorBO.getPlacaVehiculoAsignado(), conductorBO.getIdBaseDatos(), listaFotos.getJSONObject(i), getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utilidades.configurarFotos(getApplicationContext());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constantes.BROADCAST_EJECUCION_LAVADA_LOGIVIM);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, even though the filter holds only this one.
            if (Constantes.BROADCAST_EJECUCION_LAVADA_LOGIVIM.equals(intent.getAction())) {
                // The progress dialog is handed back before the answer is examined, so every
                // outcome, errors included, passes through it.
                new Utilidades().manejoDialogoProgreso(1, EjecucionLavadoActivity.this, progressDialog);
                String sRespuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // A missing or empty extra shows the stored generic error message and leaves the
                // photos in place.
                if (sRespuesta == null || sRespuesta.equals("")) {
                    lanzarDialogo("Error", new ClassSharedPreferences(getApplicationContext()).getMensajeDialogoError(), false);
                    return;
                }
                try {
                    JSONObject respuesta = new JSONObject(sRespuesta);
                    // Only "ok" in the respuesta field counts as success; for example,
                    // {"respuesta":"error","message":"..."} shows that message and keeps the
                    // screen open for another try.
                    if (respuesta.getString("respuesta").equals("ok")) {
                        // Photos are queued before the success dialog opens, so they do not depend
                        // on the user pressing its button.
                        administrarEnvioFotos();
                        lanzarDialogo("Lavada", "La lavada fue registrada correctamente", true);
                    } else {
                        lanzarDialogo("Error", respuesta.getString("message"), false);
                    }
                } catch (JSONException e) {
                    lanzarDialogo("Error", new ClassSharedPreferences(getApplicationContext()).getMensajeDialogoError(), false);
                }
            }
        }
    };

    /**
     * The dialog cannot be dismissed by back or outside taps. With regresar true its only button
     * leaves the screen; otherwise the button just closes it.
     */
    private void lanzarDialogo(String titulo, String mensaje, final boolean regresar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (regresar) {
                    regresar();
                }
            }
        });
        builder.create().show();
    }
}
