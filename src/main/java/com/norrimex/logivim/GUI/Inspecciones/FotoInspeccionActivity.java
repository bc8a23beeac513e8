/*
 * Lets the user take, retake and then either upload or locally store one photo for a vehicle
 * inspection, identified by a plate and a date string. The plate and date come from the stored
 * company inspection, or from separate photo preferences when that inspection's plate is "0".
 * mPath links the steps: the camera writes to it, onActivityResult decodes it, and the continue
 * button uses it. A "0" plate saves a FotoInspeccionBO through FotoInspeccionBusiness. Any other
 * plate uploads through ComunicacionVolleyImagenes, and the broadcast receiver then either opens
 * PrincipalEmpresaActivity or, on "ERROR_IMAGEN", falls back to the local save.
 */
package com.norrimex.logivim.GUI.Inspecciones;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.GUI.PrincipalEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class FotoInspeccionActivity extends AppCompatActivity {
    // ----------- variables para tomar fotos
    private final int PHOTO_CODE = 200;
    private final int PHOTO_UPDATE = 201;
    /**
     * "VACIO" is the sentinel for "no photo yet". Both click listeners compare against it, so any
     * new reset must use exactly this string.
     */
    String mPath = "VACIO";
    ImageView imagenInspeccion;
    String placaInspeccion,fechaInspeccion;
    Bitmap imagenGuardar;
    ProgressDialog progressDialog;
    /**
     * Set only in abrirCamara, and passed as the stored name when the photo is saved locally.
     */
    String nombreFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_inspeccion);
        // Registered here and unregistered in onDestroy, so upload results are only handled while
        // this activity exists. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        //politica vacia para poder pasar URIs file:// a la camara
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy is installed before detectFileUriExposure is called on the builder, so the
        // active VM policy has no detections. That is what lets Uri.fromFile be handed to the
        // camera app in abrirCamara and modificarFoto.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        configurarVista();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_INSPECCION");
        return intentFilter;
    }
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_UPLOAD_FOTO_INSPECCION".equals(intent.getAction())) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,FotoInspeccionActivity.this,progressDialog);
                // The action's "CLAVE_BROADCAST" extra chooses the outcome: "ERROR_IMAGEN" stores
                // the photo locally through guardarFotoInspeccion, and any other value goes
                // straight to PrincipalEmpresaActivity.
                if(intent.getStringExtra("CLAVE_BROADCAST").equals("ERROR_IMAGEN")){
                    guardarFotoInspeccion(placaInspeccion,fechaInspeccion,nombreFoto,mPath);
                }else{
                    Intent intentPrincipal = new Intent(FotoInspeccionActivity.this, PrincipalEmpresaActivity.class);
                    startActivity(intentPrincipal);
                    finish();
                }

            }
        }
    };
    public void enviarFoto(){
        // Mode 2 returns the dialog kept in progressDialog, and the receiver hands that same
        // instance back with mode 1 when the upload reports. The upload sends the ImageView's
        // current drawable, not the file at mPath.
        progressDialog = new Utilidades().manejoDialogoProgreso(2,this,null);
        ComunicacionVolleyImagenes comunicacionVolley = new ComunicacionVolleyImagenes();
        comunicacionVolley.sincronizacionFotoInspeccion(placaInspeccion,
                fechaInspeccion,
                imagenInspeccion.getDrawable(),
                "api/Conductor/SubirFotoInspeccion",
                getApplicationContext(),
                "BROADCAST_UPLOAD_FOTO_INSPECCION");
    }
    private void configurarVista(){
        imagenInspeccion = (ImageView) findViewById(R.id.imageViewRegistroFotograficoFotoInspeccion);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO = classSharedPreferences.getInspeccionEmpresa();

        // The plate "0" case is read again in the continue listener. Both checks must agree,
        // because this branch also decides whether the photo is uploaded or stored locally.
        if(historicoInspeccionEmpresaBO.getPlaca().equals("0")){
            placaInspeccion = classSharedPreferences.getPlacaFotoInspeccion();
            fechaInspeccion = classSharedPreferences.getFechaFotoInspeccion();
        }else {
            placaInspeccion = historicoInspeccionEmpresaBO.getPlaca();
            fechaInspeccion = historicoInspeccionEmpresaBO.getFechaInspeccion();
        }

        Button btnContinuarInspeccion = (Button) findViewById(R.id.buttonEnviarFotoInspeccion);
        btnContinuarInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing needs a capture first: mPath is still "VACIO" until abrirCamara runs
                // and a capture is not cancelled.
                if(mPath.equals("VACIO")){
                    Toast.makeText(FotoInspeccionActivity.this,"Por favor tome el registro fotográfico",Toast.LENGTH_SHORT).show();
                }else{
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO = classSharedPreferences.getInspeccionEmpresa();
                    if(historicoInspeccionEmpresaBO.getPlaca().equals("0")){
                        guardarFotoInspeccion(placaInspeccion,fechaInspeccion,nombreFoto,mPath);
                    }else {
                        enviarFoto();
                    }
                }
            }
        });

        FloatingActionButton fabCamara = (FloatingActionButton) findViewById(R.id.floatingTomarFotoFotoInspeccion);
        fabCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any photo, the button starts a first capture. Afterwards it starts a
                // retake that overwrites the same file.
                if(mPath.equals("VACIO")){
                    abrirCamara();
                }else{
                    modificarFoto();
                }

            }
        });
        // The camera opens as soon as the screen is built, after placaInspeccion and
        // fechaInspeccion are set, because the file name depends on them.
        abrirCamara();
    }
    private void guardarFotoInspeccion(String placaInspeccion,String fechaInspeccion,String nombre,String ruta){
        // The record has zero ids, the plate and date, the file name, the full path, and the fixed
        // value 2. crearActualizarFotoInspeccion persists it, then the screen returns to
        // PrincipalEmpresaActivity.
        FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0,
                0,
                placaInspeccion,
                fechaInspeccion,
                nombre,
                ruta,
                2);
        try{
            FotoInspeccionBusiness fotoInspeccionBusiness = new FotoInspeccionBusiness(getApplicationContext());
            fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
            Intent intent = new Intent(FotoInspeccionActivity.this, PrincipalEmpresaActivity.class);
            startActivity(intent);
            finish();

        }catch(Exception e){}

    }
    public void abrirCamara(){
        File file = new File(Environment.getExternalStorageDirectory(), "LogiVIM/Inspeccion");
        boolean isDirectoryCreated = file.exists();
        // The folder is created on demand. If it neither exists nor can be created, no camera is
        // launched and mPath keeps its previous value.
        if (!isDirectoryCreated) {isDirectoryCreated = file.mkdirs();
        }
        if(isDirectoryCreated) {
            Calendar calendar = Calendar.getInstance();
            Date fecha = calendar.getTime();
            long now = fecha.getTime();
            // The name is the plate joined to the date string, so plate "ABC123" and date "1000"
            // give "ABC1231000.jpg". A new capture for the same plate and date overwrites the
            // earlier file.
            nombreFoto = placaInspeccion+fechaInspeccion+".jpg";
            // mPath is set before the camera returns; a cancelled capture resets it to "VACIO"
            // in onActivityResult.
            mPath = Environment.getExternalStorageDirectory() + File.separator + "LogiVIM/Inspeccion" + File.separator + nombreFoto;
            File newFile = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
            startActivityForResult(intent, PHOTO_CODE);
        }
    }
    public void modificarFoto(){
        File file = new File(Environment.getExternalStorageDirectory(), "LogiVIM/Inspeccion");
        boolean isDirectoryCreated = file.exists();
        if (!isDirectoryCreated) {isDirectoryCreated = file.mkdirs();}
        if(isDirectoryCreated) {
            // The retake targets the existing mPath, so the new image replaces the old file in
            // place.
            File newFile = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
            startActivityForResult(intent, PHOTO_UPDATE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled first capture resets mPath; a cancelled retake leaves the previous image displayed.
        if (resultCode != RESULT_OK && requestCode == PHOTO_CODE) {
            mPath = "VACIO";
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CODE:
                    // The media scanner is told about the new file so it becomes visible to other
                    // apps. The callback only logs the resulting path and Uri.
                    MediaScannerConnection.scanFile(this,
                            new String[] {mPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> Uri = " + uri);
                                }
                            });
                    Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                    try{
                        // The photo is scaled to fit within the ANCHO_FOTO_NOVEDAD by
                        // ALTO_FOTO_NOVEDAD limits. If the resize returns null, the full-size
                        // decoded bitmap is shown instead.
                        Bitmap imagenRedimensionada = Utilidades.redimensionarImagenMaximo(bitmap,
                                Constantes.ANCHO_FOTO_NOVEDAD,
                                Constantes.ALTO_FOTO_NOVEDAD);
                        imagenGuardar = imagenRedimensionada;
                        if(imagenRedimensionada!=null){
                            imagenInspeccion.setImageBitmap(imagenRedimensionada);
                        }else{
                            imagenInspeccion.setImageBitmap(bitmap);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    break;
                case PHOTO_UPDATE:
                    MediaScannerConnection.scanFile(this,
                            new String[] {mPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> Uri = " + uri);
                                }
                            });
                    // A retake decodes the overwritten file at the same mPath, and the ImageView
                    // then holds the new image for enviarFoto.
                    Bitmap bitmapNew = BitmapFactory.decodeFile(mPath);
                    bitmapNew = Utilidades.redimensionarImagenMaximo(bitmapNew,
                            Constantes.ANCHO_FOTO_NOVEDAD,
                            Constantes.ALTO_FOTO_NOVEDAD);
                    imagenGuardar = bitmapNew;
                    imagenInspeccion.setImageBitmap(bitmapNew);

                    break;
            }
        }
    }
}
