/*
 * Runs the camera step of a recognition flow. A fresh start opens the camera at once, and the
 * on-screen button launches it again. tomarFoto creates an empty JPEG file and asks the camera app
 * to write into it. onActivityResult then hands that file's path, or null, to abrirReconocimiento,
 * which picks the next screen from tipoReconocimiento and closes this one. The path is kept in the
 * saved instance state, so it survives if this activity is recreated while the camera app is in
 * front.
 */
package com.norrimex.logivim.GUI.Contenedores;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norrimex.logivim.GUI.Reconocimiento.ReconocimientoEnviaActivity;
import com.norrimex.logivim.GUI.Reconocimiento.ReconocimientoPlacaActivity;
import com.norrimex.logivim.GUI.Reconocimiento.ReconocimientoTrailerActivity;
import com.norrimex.logivim.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera step of the recognition flows. The photo is taken with the device camera into a file,
 * and its path is handed as CAMARA_CONTROLLER to the screen named by TIPO_RECONOCIMIENTO_EXTRA:
 * PLACA, TRAILER, ENVIA or MANIFIESTO_COLTANQUES. If the photo is cancelled, that screen opens
 * without a photo. The calling screens close themselves, so this one always moves on.
 */
public class CamaraContenedorActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only
     * while it still points to this instance, so destroying an older instance never wipes a newer
     * one's reference.
     */
    public static CamaraContenedorActivity camaraContenedorActivity;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Stays empty when the extra is missing. An empty or unknown type makes abrirReconocimiento
     * finish without opening any screen.
     */
    String tipoReconocimiento = "";
    String rutaFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camara_contenedor);
        camaraContenedorActivity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("TIPO_RECONOCIMIENTO_EXTRA") != null) {
            tipoReconocimiento = extras.getString("TIPO_RECONOCIMIENTO_EXTRA");
        }
        // Restoring the path is needed because the camera result can arrive in a recreated
        // instance; without it a successful photo would be forwarded as null.
        if (savedInstanceState != null) {
            rutaFoto = savedInstanceState.getString("RUTA_FOTO");
        }
        findViewById(R.id.buttongetpicturecontendor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tomarFoto();
            }
        });
        // The camera launches automatically only on a fresh start. After recreation the earlier
        // capture request is still pending, and launching again would start a second capture.
        if (savedInstanceState == null) {
            tomarFoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("RUTA_FOTO", rutaFoto);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camaraContenedorActivity == this) {
            camaraContenedorActivity = null;
        }
    }

    private void tomarFoto() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile adds its own unique part between the prefix and ".jpg", so two photos
            // taken in the same second still get different files.
            File imagen = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
            rutaFoto = imagen.getAbsolutePath();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no camera app can handle the intent, only a toast is shown. The screen stays open
            // so the button can retry, and the empty file created above remains.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // The camera app writes through this content URI. getUriForFile throws
                // IllegalArgumentException when the file lies outside the provider's configured
                // paths, and the catch below handles that.
                Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", imagen);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontró una cámara disponible", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No fue posible crear la foto", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Any result other than RESULT_OK, such as a cancel, forwards null, so the destination
            // opens without a photo.
            abrirReconocimiento(resultCode == RESULT_OK ? rutaFoto : null);
        }
    }

    private void abrirReconocimiento(String ruta) {
        Class<?> destino;
        switch (tipoReconocimiento) {
            case "PLACA":
                destino = ReconocimientoPlacaActivity.class;
                break;
            case "TRAILER":
                destino = ReconocimientoTrailerActivity.class;
                break;
            case "ENVIA":
                destino = ReconocimientoEnviaActivity.class;
                break;
            case "MANIFIESTO_COLTANQUES":
                destino = DescontenerizarVanActivity.class;
                break;
            default:
                finish();
                return;
        }
        Intent intent = new Intent(CamaraContenedorActivity.this, destino);
        // On null the extra is left out entirely, so the destination finds no CAMARA_CONTROLLER
        // key at all.
        if (ruta != null) {
            intent.putExtra("CAMARA_CONTROLLER", ruta);
        }
        startActivity(intent);
        // finish() right after startActivity removes the camera step from the back stack, so Back
        // from the destination does not return here.
        finish();
    }
}
