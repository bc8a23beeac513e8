/*
 * Captures a recipient's signature for a delivery and reports that delivery step to the server. On
 * tapping send, envioFirma writes the pad bitmap to a file, queues it with its metadata in the
 * photo manager, and posts a "macro" event through ComunicacionVolley. The reply returns as a
 * broadcast that onCreate registered for beforehand. On "ok", enviarMacro advances the stored
 * macro execution state to the next macro of the service circle by order and returns to
 * EntregaActivity. cargarDatos fills the shared fields from shared preferences, and every later
 * step reads them.
 */
package com.norrimex.logivim.Entregas;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Entregas.Objetos.DespachoEntrega;
import com.norrimex.logivim.Entregas.Objetos.RemesaEntrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmaEntregaActivity extends AppCompatActivity {

    /**
     * Pad the recipient signs on; its bitmap is the image that is saved and queued.
     */
    SignaturePad signatureView;

    /**
     * Macro execution state read from shared preferences; getMacroSiguiente gives the macro this
     * signature answers, and enviarMacro rewrites and stores it back.
     */
    EjecucionMacrosBO ejecucionMacrosBOActiva;
    DespachoEntrega despachoEntrega = null;
    RemesaEntrega remesaEntrega = null;
    /**
     * Macros of the dispatch's service circle with their order, used to find the next macro; stays
     * unset if the lookup in cargarDatos throws.
     */
    List<RelacionMacroCirculoBO> listadoMacros;

    /**
     * Created by enviarMacroServidor and passed back to manejoDialogoProgreso by the receiver once
     * the reply arrives.
     */
    ProgressDialog progressDialogMacros;

    long idConductor;
    String placa;
    String manufacturer;
    String modelo;
    String idDispositivoAndroid;
    /**
     * Event time in whole seconds since the epoch, set when send is tapped and written into every
     * queued photo entry.
     */
    String sFechaEvento;

    /**
     * Holds "VACIO" until createImageFile stores the absolute path of the file the signature is
     * written to.
     */
    String mPathMultiple = "VACIO";

    JSONObject jsonFotoNueva;
    JSONArray listaFotos;
    JSONObject envioMacroJson;

    /**
     * Handles the server reply for the macro sent by enviarMacroServidor; only the action added in
     * makeGattUpdateIntentFilter reaches it.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM".equals(intent.getAction())) {
                Utilidades utilidades = new Utilidades();
                // The dialog is closed before the reply is examined, so it goes away on success
                // and on error alike.
                utilidades.manejoDialogoProgreso(1, FirmaEntregaActivity.this, progressDialogMacros);

                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta.equals("")){
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }
                try {
                    // Replies that are not valid JSON end in an error toast without changing any
                    // state.
                    JSONObject jsonObject = new JSONObject(respuesta);
                    procesarRespuestaEnvioMacro(jsonObject);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firma_entrega);
        // Registered before any send so the reply cannot be missed; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        configurarVistas();
        cargarDatos();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; that case is only
            // logged.
            unregisterReceiver(broadcastReceiver);
        }catch (Exception ex){
            Log.e("Exception", ex.getMessage());
        }
    }

    private void cargarDatos(){
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());

        String relacionMacroJson = sharedPreferences.getRelacionMacroJson();
        // The active execution state comes from JSON saved by earlier screens and is rewritten by
        // enviarMacro after a successful send.
        ejecucionMacrosBOActiva = new Gson().fromJson(relacionMacroJson, EjecucionMacrosBO.class);

        String despachoJson = sharedPreferences.getStringObjectDespacho();
        String remesaJson = sharedPreferences.getStringObjectRemesa();
        Gson gson = new Gson();
        despachoEntrega = gson.fromJson(despachoJson, DespachoEntrega.class);
        remesaEntrega = gson.fromJson(remesaJson, RemesaEntrega.class);

        ConductorBO conductorBO = sharedPreferences.getConductor();
        idConductor = conductorBO.getIdBaseDatos();
        placa = conductorBO.getPlacaVehiculoAsignado();
        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = sharedPreferences.getIdDispositivoAndroid();

        RelacionMacroCirculoBusiness macroCirculoBusiness = new RelacionMacroCirculoBusiness(getApplicationContext());
        try {
            // idCirculoServicio is held as a string and parsed here; a parse or query failure is
            // only printed.
            listadoMacros = macroCirculoBusiness.consultarRelacionMacrosXcirculo(Integer.parseInt(despachoEntrega.idCirculoServicio));
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    private void configurarVistas(){
        signatureView = findViewById(R.id.surfaceViewFirmaUM);
        // Turning off state saving makes a recreated activity start with an empty pad.
        signatureView.setSaveEnabled(false);
        signatureView.setSaveFromParentEnabled(false);

        FloatingActionButton floatingActionButton = findViewById(R.id.floatingBorrarFirmaUM);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });

        ImageButton retornarButton = findViewById(R.id.imageButtonBackNovedadUM);
        retornarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens EntregaActivity again and finishes this screen, so it is not left on
                // the stack.
                Intent intent = new Intent(FirmaEntregaActivity.this, EntregaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button enviarFirmaButton = findViewById(R.id.buttonEnviarNovedadUM);
        enviarFirmaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                Long longFecha = date.getTime();
                // Milliseconds divided by 1000 with integer division, e.g. 1234567 ms gives
                // "1234".
                long segundos = date.getTime()/1000;
                sFechaEvento = Long.toString(segundos);

                envioFirma();
            }
        });
    }

    private void envioFirma(){
        // Any exception in building, writing or sending is only printed, and nothing after the
        // failing step runs.
        try {
            // A bitmap alone is not enough; the pad must also hold a drawn signature and be laid
            // out with a nonzero size, or the signature is treated as missing and the user is asked
            // to sign again.
            if (!signatureView.isEmpty() && signatureView.getSignatureBitmap() != null && signatureView.getWidth() > 0 && signatureView.getHeight() > 0){
                Bitmap bitmap = signatureView.getSignatureBitmap();

                Date date = new Date();
                Long longFecha = date.getTime();
                long segundos = date.getTime()/1000;

                // Must run before the JSON and the file write, because it is what sets
                // mPathMultiple; its return value is not used.
                createImageFile();

                String sSegundos = Long.toString(segundos);

                // Named from the millisecond timestamp, e.g. 1234567 gives "1234567.jpg", separate
                // from the temp file's own name.
                String nombreArchivo = Long.toString(longFecha) + ".jpg";

                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombreArchivo);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, mPathMultiple);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, ejecucionMacrosBOActiva.getMacroSiguiente());
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, idConductor);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, placa);
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, despachoEntrega.id);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, remesaEntrega.id);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, sSegundos);
                // The Bitmap object itself is stored in the entry next to the file path.
                jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);


                // A new list each time, so only this signature is queued.
                listaFotos = new JSONArray();

                try {
                    File file = new File(mPathMultiple);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                listaFotos.put(jsonFotoNueva);

                // Photos are queued before the macro is sent, and the send does not wait on the
                // queue.
                administrarEnvioFotos();
                enviarMacroServidor();
            }else{
                Toast.makeText(getApplicationContext(), "Volver a Firmar", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void enviarMacroServidor(){
        Utilidades utilidades = new Utilidades();
        // The dialog is kept in the field so the receiver can close it when the reply comes.
        progressDialogMacros = utilidades.manejoDialogoProgreso(2, FirmaEntregaActivity.this, null);

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = sharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placa = conductorBO.getPlacaVehiculoAsignado();

        Date date = new Date();
        String sFecha = Long.toString(date.getTime()/1000);

        // Both are stored as strings; a non-numeric value throws NumberFormatException, which
        // envioFirma's catch absorbs, and no request is made.
        double latitud = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());

        String versionApp = "0";
        try {
            // Falls back to "0" when the package info cannot be found.
            versionApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionApp = "0";
            e.printStackTrace();
        }

        long idDespecho = Long.parseLong(despachoEntrega.id);
        long idRemesa = Long.parseLong(remesaEntrega.id);

        // sFecha is the current time in seconds, taken here rather than at the tap.
        MacrosEntrega macrosEntrega = new MacrosEntrega(1000L, remesaEntrega.numeroRemesa, idConductor, placa,
                ejecucionMacrosBOActiva.getMacroSiguiente(), idDespecho, idRemesa, despachoEntrega.manifiesto,
                remesaEntrega.numeroRemesa, latitud,longitud, "", versionApp,
                "", "", sFecha, idDispositivoAndroid, manufacturer, modelo);
        envioMacroJson = macrosEntrega.jsonMacroEntrega();

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The action name must match the one in makeGattUpdateIntentFilter, or the reply never
        // reaches the receiver.
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("insertarMacroEntrega", macrosEntrega.jsonMacroEntrega(), getApplicationContext(), "BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
    }

    /**
     * Advances the execution state one step. Example: circle macros A order 1, B order 2, C order
     * 3, and macroSiguiente is B: ordenMacroSiguiente becomes 3 and macroProximo becomes C. If B
     * is last, no macro has order 3 and macroProximo stays 0.
     */
    private void enviarMacro(){
        int ordenMacroSiguiente = 0;
        // If the current macro is not in the list, ordenMacroSiguiente stays 0.
        for (RelacionMacroCirculoBO macro : listadoMacros){
            if (macro.getIdMacro() == ejecucionMacrosBOActiva.getMacroSiguiente()){
                ordenMacroSiguiente = macro.getOrden() + 1;
                break;
            }
        }

        int macroActual = ejecucionMacrosBOActiva.getMacroSiguiente();
        ejecucionMacrosBOActiva.getMacroActual();
        int macroProximo = 0;
        // No break here, so if several macros share the order, the last one in the list wins.
        for (RelacionMacroCirculoBO macro : listadoMacros){
            if (macro.getOrden() == ordenMacroSiguiente){
                macroProximo = macro.getIdMacro();
            }
        }

        Long.parseLong(despachoEntrega.id);
        long idRemesa = Long.parseLong(remesaEntrega.id);
        long idCirculo = Long.parseLong(despachoEntrega.idCirculoServicio);

        // Id is set to 1 and the previous macro to 0; only the remesa, circle and current/next
        // macro come from the delivery.
        ejecucionMacrosBOActiva.setId(1);
        ejecucionMacrosBOActiva.setIdRemesa(idRemesa);
        ejecucionMacrosBOActiva.setIdRelacionMacroCirculo(idCirculo);
        ejecucionMacrosBOActiva.setMacroActual(macroActual);
        ejecucionMacrosBOActiva.setMacroAnterior(0);
        ejecucionMacrosBOActiva.setMacroSiguiente(macroProximo);

        JSONObject ejecucionMacrosJson = ejecucionMacrosBOActiva.jsonObjectEjecucionMacros();

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Persisting here is what lets EntregaActivity see the new step when it opens.
        sharedPreferences.setRelacionMacroJson(ejecucionMacrosJson.toString());

        Intent intentEntrega = new Intent(this, EntregaActivity.class);
        startActivity(intentEntrega);
        finish();
    }

    /**
     * Registers every entry of listaFotos with the photo manager under the current driver and
     * plate, then calls configurarFotos once.
     */
    private void administrarEnvioFotos(){
        long idConductorLocal = 0;
        String placaConductor = "XXX";

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = sharedPreferences.getConductor();
        idConductorLocal = conductorBO.getIdBaseDatos();
        placaConductor = conductorBO.getPlacaVehiculoAsignado();

        // The tap-time seconds replace the value envioFirma stored, which was taken a moment
        // later.
        String sFechaEvento = this.sFechaEvento;

        int tamanioLista = listaFotos.length();
        for (int contador = 0; contador < tamanioLista; contador++){
            try {
                JSONObject jsonObject = listaFotos.getJSONObject(contador);
                jsonObject.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);

                // A JSONException skips only that entry; the loop goes on to the rest.
                Utilidades.addAdministradorFotos(placaConductor, idConductorLocal, jsonObject, getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Called once after all entries are added rather than per photo.
        Utilidades.configurarFotos(getApplicationContext());
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique part between prefix and suffix, so two signatures in the
        // same second still get different files; the directory is app-specific external storage.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the path where the signature image is written
        mPathMultiple = image.getAbsolutePath();
        return image;
    }

    /**
     * Filter for the single action the reply broadcast uses.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
        return intentFilter;
    }

    /**
     * Expects a "respuesta" field: "ok" advances the macro and leaves the screen; any other value
     * shows the server's "message". A missing field throws, which shows the generic error toast,
     * and a null object is ignored.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String respuesta = jsonObject.getString("respuesta");
                String mensaje;
                if (respuesta.equals("ok")) {
                    enviarMacro();
                } else {
                    mensaje = jsonObject.getString("message");
                    Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }
}
