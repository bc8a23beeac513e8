/*
 * Records the proof of a delivery: the driver photographs it, the receiver signs, and the macro is
 * posted to the server before anything is uploaded. cargarDatos reads the active order, delivery
 * and macro progress once and fixes sFechaEvento, which every photo JSON and the macro share. Each
 * item also carries the stored next macro as its macro id. enviar checks the inputs, writes the
 * signature file and starts the send. The reply comes back as a broadcast. Only "ok" queues the
 * uploads, advances the stored progress and leaves; any other reply keeps the screen as it is, so
 * the driver can send again.
 */
package com.norrimex.logivim.UltimaMilla;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivery step of macro 23 in the last-mile process. ProcesoFragment opens this screen when the
 * next macro is number 23 and closes its host. The driver takes the delivery photos and the
 * receiver signs; the macro goes to insertarMacroEntrega for the active order and delivery, the
 * photos and the signature are queued for upload, and on "ok" the macro sequence stored in
 * preferences moves one step before returning to the last-mile home.
 */
public class NovedadEntregaUMActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult; only results carrying it are handled as a camera
     * capture.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    SignaturePad signatureView;
    ImageView imageViewFoto;
    RecyclerView recyclerViewFotos;
    /**
     * Dialog opened by enviarMacroServidor and handed back to manejoDialogoProgreso when the reply
     * broadcast arrives.
     */
    ProgressDialog progressDialogMacros;
    /**
     * Active order, delivery and macro progress. Any of them is null when its stored JSON is
     * missing or fails to parse, and enviar refuses to send in that case.
     */
    Asignaciones asignacionActiva;
    Entrega entregaActiva;
    EjecucionMacrosBO ejecucionMacrosBOActiva;
    /**
     * Photos taken so far, in capture order. Each entry is a crearJsonFoto object with its Bitmap
     * added under BITMAP_FOTO_JSON, and the same array backs the thumbnail adapter.
     */
    JSONArray listaFotos = new JSONArray();
    /**
     * The photo being captured. It is built before the camera starts so onActivityResult can find
     * its file path, and each new capture replaces it whether or not the previous one finished.
     */
    JSONObject jsonFotoNueva;
    /**
     * Signature JSON, set only when enviar has written the signature file; administrarEnvioFotos
     * skips it while it is null.
     */
    JSONObject jsonFirma;
    /**
     * Event time in Unix seconds as text. It is fixed once in cargarDatos, so the photos, the
     * signature and the macro carry the same value, also when the driver sends again.
     */
    String sFechaEvento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novedad_entrega_u_m);
        // Registered before any send so the reply broadcast cannot be missed;
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        cargarDatos();
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is logged
            // so destruction still completes.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {
            Log.e("Exception", "" + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        regresar();
    }

    private void regresar() {
        // Every exit, including a successful send, goes through RedireccionTipoEmpresaActivity and
        // closes this screen.
        startActivity(new Intent(NovedadEntregaUMActivity.this, RedireccionTipoEmpresaActivity.class));
        finish();
    }

    /**
     * The order, delivery and macro progress come from preferences, where ProcesoFragment keeps
     * them.
     */
    private void cargarDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        try {
            asignacionActiva = gson.fromJson(classSharedPreferences.getAsignacionJson(), Asignaciones.class);
            entregaActiva = gson.fromJson(classSharedPreferences.getEntregaJson(), Entrega.class);
            ejecucionMacrosBOActiva = gson.fromJson(classSharedPreferences.getRelacionMacroJson(), EjecucionMacrosBO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Milliseconds are divided by 1000 and truncated: 1234567890999 ms becomes "1234567890".
        sFechaEvento = Long.toString(new Date().getTime() / 1000);
    }

    private void configurarVistas() {
        TextView textViewTitulo = findViewById(R.id.textViewTituloNovedadUM);
        try {
            // The title is the name of the macro about to be sent. If the progress is null or the
            // macro lookup fails, the exception is caught and the layout's own title stays.
            MacroBO macroBO = new MacroBusiness(getApplicationContext()).consultarMacroXid(ejecucionMacrosBOActiva.getMacroSiguiente());
            textViewTitulo.setText(macroBO.getNombre());
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageViewFoto = findViewById(R.id.imageViewRegistroFotograficoNovedadUM);
        recyclerViewFotos = findViewById(R.id.reciclerViewFotosEntrega);
        // Both buttons start a capture, and each capture that succeeds adds one more photo to
        // listaFotos.
        findViewById(R.id.floatingTomarFotoNovedadUM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamara();
            }
        });
        findViewById(R.id.buttonFotoAdicionalNovedadUM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamara();
            }
        });
        signatureView = findViewById(R.id.surfaceViewFirmaUM);
        // Saving of the pad's state is turned off, so a recreated activity starts with an empty
        // pad and the receiver signs again.
        signatureView.setSaveEnabled(false);
        signatureView.setSaveFromParentEnabled(false);
        findViewById(R.id.floatingBorrarFirmaUM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });
        findViewById(R.id.imageButtonBackNovedadUM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regresar();
            }
        });
        findViewById(R.id.buttonEnviarNovedadUM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviar();
            }
        });
    }

    /**
     * The basic foto JSON shared by the delivery photos and the signature; INFO_ADICIONAL tells
     * them apart.
     */
    private JSONObject crearJsonFoto(String nombre, String ruta, String infoAdicional) throws JSONException {
        // The driver comes from preferences on each call; the driver id and plate tag every photo
        // and the signature.
        ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
        JSONObject jsonFoto = new JSONObject();
        jsonFoto.put(Constantes.NOMBRE_FOTO_JSON, nombre);
        jsonFoto.put(Constantes.RUTA_FOTO_JSON, ruta);
        // The macro id is the one about to be sent, which ties the photos and the signature to
        // that macro.
        jsonFoto.put(Constantes.ID_MACRO_FOTO_JSON, ejecucionMacrosBOActiva.getMacroSiguiente());
        jsonFoto.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.getIdBaseDatos());
        jsonFoto.put(Constantes.PLACA_FOTO_JSON, conductorBO.getPlacaVehiculoAsignado());
        jsonFoto.put(Constantes.ID_DESPECHO_FOTO_JSON, asignacionActiva.getIdHomManifiesto());
        jsonFoto.put(Constantes.ID_REMESA_FOTO_JSON, entregaActiva.getIdHomRemesa());
        // Value and observation are the fixed text "0" for both the photos and the signature.
        jsonFoto.put(Constantes.VALOR_FOTO_JSON, "0");
        jsonFoto.put(Constantes.OBSERVACION_FOTO_JSON, "0");
        jsonFoto.put(Constantes.INFO_ADICIONAL_FOTO_JSON, infoAdicional);
        jsonFoto.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);
        return jsonFoto;
    }

    private void abrirCamara() {
        try {
            // The timestamp only makes the file name readable. createTempFile adds its own unique
            // part, so two captures in the same second still get different files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The file lives in the app's external Pictures folder; the camera app writes the
            // full-size image into it through the FileProvider URI below.
            File imagen = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no camera app to handle the intent, nothing is launched and jsonFotoNueva keeps
            // its earlier value.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // The upload name is the current time in milliseconds plus .jpg, e.g.
                // 1234567890123.jpg, and is not the temp file's name. NOVEDAD_ENTREGA marks the
                // entry as a delivery photo.
                jsonFotoNueva = crearJsonFoto(new Date().getTime() + ".jpg", imagen.getAbsolutePath(), "NOVEDAD_ENTREGA");
                // The authority must match the FileProvider the app declares, or getUriForFile
                // throws and no capture starts.
                Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", imagen);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture adds nothing to listaFotos.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && jsonFotoNueva != null) {
            try {
                // The image is read back from the file the camera wrote, reduced through
                // Utilidades.reducirImagen and kept in memory inside the photo JSON.
                Bitmap bitmap = Utilidades.reducirImagen(2, jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON));
                jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);
                imageViewFoto.setImageBitmap(bitmap);
                // Only captures that reach this point count toward the one-photo minimum in
                // enviar.
                listaFotos.put(jsonFotoNueva);
                // The adapter is rebuilt over the whole list after each capture, so the new
                // thumbnail appears.
                inicializarAdaptador();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void inicializarAdaptador() {
        CallbackFotoSeleccionada callbackFotoSeleccionada = new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject jsonFoto, int i) {
                try {
                    // Tapping a thumbnail shows its stored Bitmap in the large preview; the file
                    // is not read again.
                    imageViewFoto.setImageBitmap((Bitmap) jsonFoto.get(Constantes.BITMAP_FOTO_JSON));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerViewFotos.setAdapter(new AdaptadorFotos(listaFotos, callbackFotoSeleccionada));
        recyclerViewFotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * At least one photo and the signature are required. The signature is written to a file; it
     * and the photos are handed to the upload queue only after the macro reply is "ok".
     */
    private void enviar() {
        // Stops before anything is built from missing stored state.
        if (asignacionActiva == null || entregaActiva == null || ejecucionMacrosBOActiva == null) {
            Toast.makeText(getApplicationContext(), "No hay una entrega en proceso", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listaFotos.length() == 0) {
            Toast.makeText(getApplicationContext(), "Tome el registro fotográfico de la entrega", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty pad, or one not laid out yet (zero width or height), is refused before a bitmap
        // is taken from it.
        if (signatureView.isEmpty() || signatureView.getWidth() <= 0 || signatureView.getHeight() <= 0) {
            Toast.makeText(getApplicationContext(), "Volver a Firmar", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Bitmap firma = signatureView.getSignatureBitmap();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The signature is written to a file so its JSON can carry a path, the same as the
            // photos.
            File archivoFirma = File.createTempFile("FIRMA_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            FileOutputStream fileOutputStream = new FileOutputStream(archivoFirma);
            // Written as JPEG at quality 90; the stream is flushed and closed before the path is
            // recorded.
            firma.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            jsonFirma = crearJsonFoto(new Date().getTime() + ".jpg", archivoFirma.getAbsolutePath(), "0");
            // The bitmap goes into the JSON under the same key the photos use.
            jsonFirma.put(Constantes.BITMAP_FOTO_JSON, firma);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the send starts here; everything else waits for the reply broadcast.
        enviarMacroServidor();
    }

    private void enviarMacroServidor() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        // Falls back to "0" when the package info cannot be read.
        String versionName = "0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each coordinate stays 0 when its stored text is missing or not a number. If only the
        // longitude fails, the latitude keeps its parsed value.
        double latitud = 0;
        double longitud = 0;
        try {
            latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arguments follow MacrosEntrega's constructor order: id 1000, the order's orden, driver
        // and plate, the macro about to be sent, manifest id, remesa id, manifest and delivery
        // numbers, coordinates, empty observaciones, app version, empty valor, empty mensaje, the
        // shared event time, the device id, and the phone's maker and model.
        MacrosEntrega macrosEntrega = new MacrosEntrega(1000L, asignacionActiva.getOrden(), conductor.getIdBaseDatos(),
                conductor.getPlacaVehiculoAsignado(), ejecucionMacrosBOActiva.getMacroSiguiente(), asignacionActiva.getIdHomManifiesto(),
                entregaActiva.getIdHomRemesa(), asignacionActiva.getNumero(), entregaActiva.getNumero(), latitud, longitud, "",
                versionName, "", "", sFechaEvento, classSharedPreferences.getIdDispositivoAndroid(), Build.MANUFACTURER, Build.MODEL);
        progressDialogMacros = new Utilidades().manejoDialogoProgreso(2, NovedadEntregaUMActivity.this, null);
        // The reply is posted as a broadcast with the action named here. It must equal the action
        // in makeGattUpdateIntentFilter and onReceive.
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM(Constantes.URL_ENVIAR_MACROS_ENTREGA_LOGIVIM,
                macrosEntrega.jsonMacroEntrega(), getApplicationContext(), "BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
    }

    private void administrarEnvioFotos() {
        ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
        // Each photo is queued with the driver's plate and id. An entry that cannot be read is
        // skipped, and the rest still go.
        for (int i = 0; i < listaFotos.length(); i++) {
            try {
                Utilidades.addAdministradorFotos(conductorBO.getPlacaVehiculoAsignado(), conductorBO.getIdBaseDatos(), listaFotos.getJSONObject(i), getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The signature is queued after the photos, and only when enviar wrote it.
        if (jsonFirma != null) {
            Utilidades.addAdministradorFotos(conductorBO.getPlacaVehiculoAsignado(), conductorBO.getIdBaseDatos(), jsonFirma, getApplicationContext());
        }
        // Runs once, after every photo and the signature are queued.
        Utilidades.configurarFotos(getApplicationContext());
    }

    /**
     * Same step ProcesoFragment takes after a macro: the sent macro becomes the current one and
     * the next is the operational macro (estado 1) one order further; 0 tells ProcesoFragment to
     * close the delivery.
     */
    private void avanzarMacro() {
        int ordenSiguiente = 0;
        int macroSiguiente = 0;
        // First pass: find the orden of the macro just sent among active (estado 1) macros. E.g.
        // with macros (20, orden 3), (23, orden 4), (30, orden 5), sending 23 gives ordenSiguiente
        // 5.
        for (RelacionMacroCirculoBO item : asignacionActiva.getListadoMacros()) {
            if (item.estado == 1 && item.getIdMacro() == ejecucionMacrosBOActiva.getMacroSiguiente()) {
                ordenSiguiente = item.getOrden() + 1;
                break;
            }
        }
        // Second pass: find the active macro at that orden, which is 30 in the example. The loop
        // does not stop, so the last match wins; with no match macroSiguiente stays 0. If the sent
        // macro was not found, ordenSiguiente stays 0 and only a macro at orden 0 can match.
        for (RelacionMacroCirculoBO item : asignacionActiva.getListadoMacros()) {
            if (item.estado == 1 && item.getOrden() == ordenSiguiente) {
                macroSiguiente = item.getIdMacro();
            }
        }
        // The progress is rewritten with this delivery's remesa and the assignment's service
        // circle, and the previous macro is reset to 0.
        ejecucionMacrosBOActiva.setId(1);
        ejecucionMacrosBOActiva.setIdRemesa(entregaActiva.getIdHomRemesa());
        ejecucionMacrosBOActiva.setIdRelacionMacroCirculo(asignacionActiva.getIdCirculoServicio());
        ejecucionMacrosBOActiva.setMacroActual(ejecucionMacrosBOActiva.getMacroSiguiente());
        ejecucionMacrosBOActiva.setMacroAnterior(0);
        ejecucionMacrosBOActiva.setMacroSiguiente(macroSiguiente);
        // Until this store runs, the stored progress still names the macro just sent as the next
        // one.
        new ClassSharedPreferences(getApplicationContext()).setRelacionMacroJson(ejecucionMacrosBOActiva.jsonObjectEjecucionMacros().toString());
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM".equals(intent.getAction())) {
                // The progress dialog is handed back first, whatever the outcome.
                new Utilidades().manejoDialogoProgreso(1, NovedadEntregaUMActivity.this, progressDialogMacros);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                try {
                    // A missing extra, or text that is not JSON, throws and ends in the generic
                    // error toast.
                    JSONObject jsonObject = new JSONObject(respuesta);
                    // Any reply other than "ok" shows the server's message, or a default one, and
                    // changes nothing, so the driver can press send again.
                    if (jsonObject.getString("respuesta").equals("ok")) {
                        // The photos are queued and the progress advanced before regresar, because
                        // regresar finishes the activity.
                        administrarEnvioFotos();
                        avanzarMacro();
                        regresar();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.optString("message", "Error en el envio"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
