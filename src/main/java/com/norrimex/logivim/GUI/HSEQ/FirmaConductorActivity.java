/*
 * Collects the driver's signature at the end of a road inspection. onCreate reads the extras,
 * builds the file name and registers the receiver for the upload reply. The send button checks the
 * pad, and enviarFirma writes a JPEG, opens a progress dialog and starts the upload. The reply
 * comes back as a broadcast: the receiver closes the progress dialog, stores the signature locally
 * only on ERROR_IMAGEN, and then always opens HseqVialActivity and finishes.
 */
package com.norrimex.logivim.GUI.HSEQ;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature of the driver at the end of the road inspection. The inspection's plate and date
 * arrive as PLACA and FECHA; the signature is uploaded like an inspection photo (named plate +
 * date) and, when the upload fails, kept in the local photo table for a later sync. Either way the
 * inspector returns to the HSEQ home.
 */
public class FirmaConductorActivity extends AppCompatActivity {

    SignaturePad signatureView;
    ProgressDialog progressDialog;
    /**
     * "0" is used when PLACA or FECHA is missing, giving the file name "00.jpg".
     */
    String placa = "0";
    String fecha = "0";
    String nombreFoto;
    /**
     * Stays empty until the file is written successfully. If writing fails, a later local save
     * records this empty path.
     */
    String rutaFirma = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firma_conductor);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("PLACA") != null) {
                placa = extras.getString("PLACA");
            }
            if (extras.getString("FECHA") != null) {
                fecha = extras.getString("FECHA");
            }
        }
        // Plain concatenation with no separator: plate "ABC123" and date "X" give "ABC123X.jpg".
        nombreFoto = placa + fecha + ".jpg";
        // Registered in onCreate, before any upload can start, so the reply cannot be missed.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so a failure is only
            // logged.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    private void configurarVistas() {
        signatureView = findViewById(R.id.signature_view);
        // With saving disabled, the pad does not restore a previous drawing through the view-state
        // mechanism.
        signatureView.setSaveEnabled(false);
        signatureView.setSaveFromParentEnabled(false);
        findViewById(R.id.floatingActionButtonFirma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });
        findViewById(R.id.buttonEnviarFirma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only when the pad has strokes, a bitmap is available and the view has been
                // laid out with a non-zero size. Otherwise the driver is asked to sign again.
                if (!signatureView.isEmpty() && signatureView.getSignatureBitmap() != null && signatureView.getWidth() > 0 && signatureView.getHeight() > 0) {
                    enviarFirma(signatureView.getSignatureBitmap());
                } else {
                    Toast.makeText(getApplicationContext(), "Volver a Firmar", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.imageButtonBackFirma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button does not leave the screen; it only reminds the user that the
                // signature is required.
                Toast.makeText(getApplicationContext(), "Registre la firma del conductor", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The signature is written to a file first, so a failed upload can be stored with its path.
     */
    private void enviarFirma(Bitmap bitmap) {
        try {
            File carpeta = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File archivo = new File(carpeta, nombreFoto);
            // The same plate and date always map to the same file, so signing again overwrites the
            // earlier file.
            FileOutputStream fileOutputStream = new FileOutputStream(archivo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Set only after the write and close succeed; any exception leaves the previous value.
            rutaFirma = archivo.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 2 opens the progress dialog and returns it. It is kept so the receiver can close it
        // with mode 1.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, FirmaConductorActivity.this, null);
        // The in-memory bitmap is uploaded, not the file; the file serves only the local fallback.
        new ComunicacionVolleyImagenes().sincronizacionFotoInspeccion(placa, fecha,
                new BitmapDrawable(getResources(), bitmap), Constantes.URL_SUBIR_FOTO_INSPECCION,
                getApplicationContext(), Constantes.BROADCAST_UPLOAD_FOTO_INSPECCION);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constantes.BROADCAST_UPLOAD_FOTO_INSPECCION);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constantes.BROADCAST_UPLOAD_FOTO_INSPECCION.equals(intent.getAction())) {
                new Utilidades().manejoDialogoProgreso(1, FirmaConductorActivity.this, progressDialog);
                // Only the value ERROR_IMAGEN triggers the local save. Any other value is treated
                // as a finished upload.
                if ("ERROR_IMAGEN".equals(intent.getStringExtra("CLAVE_BROADCAST"))) {
                    guardarFirmaLocal();
                }
                // Navigation happens on success and failure alike, so the inspector is never left
                // waiting on this screen.
                startActivity(new Intent(FirmaConductorActivity.this, HseqVialActivity.class));
                finish();
            }
        }
    };

    private void guardarFirmaLocal() {
        // The record reuses the plate, date and file name of the upload, plus the path written in
        // enviarFirma.
        FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0, 0L, placa, fecha, nombreFoto, rutaFirma, 2);
        try {
            new FotoInspeccionBusiness(getApplicationContext()).crearActualizarFotoInspeccion(fotoInspeccionBO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
