/*
 * Records the photo for a vehicle speed test during an inspection. The user takes a picture with
 * the camera or picks one from the gallery. The image is written under external storage with a
 * name built from the vehicle plate and inspection date, and a resized copy is shown as a preview.
 * configarVistas fills placaVehiculo and fechaInspeccion, and it must run before either photo path
 * is built; mPath doubles as the "photo taken" flag that validarDatos checks. On send, a stored
 * plate of "0" saves the record locally, otherwise the preview is uploaded and the registered
 * receiver reacts to the upload result.
 */
package com.norrimex.logivim.GUI.HSEQ;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class TestVelocidadActivity extends AppCompatActivity {
    ImageView imagenInspeccion;
    /**
     * "VACIO" is the sentinel for "no image yet"; validarDatos compares against it, and each path
     * builder overwrites it with the full file path before launching the camera or picker.
     */
    private String mPath = "VACIO";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: first
     * capture, a retake into the same path, and a gallery pick.
     */
    private final int PHOTO_CODE = 200;
    private final int PHOTO_UPDATE = 201;
    private final int SELECT_PICTURE = 300;
    /**
     * Assigned only in enviarFoto; the receiver hands it back to manejoDialogoProgreso with mode 1
     * once the upload broadcast arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the last resized bitmap; onActivityResult treats null here as "nothing accepted yet"
     * when deciding whether a cancelled result resets mPath.
     */
    Bitmap imagenGuardar;
    HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO;
    /**
     * Built as plate + date + ".jpg", so a second photo for the same plate and date overwrites the
     * earlier file.
     */
    private String nombreFoto;
    private String fechaInspeccion;
    private String placaVehiculo;
    // Codigo para el broadcastreceiver
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String accion = intent.getAction();
            if ("BROADCAST_UPLOAD_FOTO_INSPECCION".equals(accion)) {
                // The progress dialog is handled before branching, so it is dealt with on both the
                // failure and the success path.
                new Utilidades().manejoDialogoProgreso(1, TestVelocidadActivity.this, progressDialog);
                // "ERROR_IMAGEN" sends the failed upload to the same local save used for plate
                // "0", reusing the file already written at mPath. Any other value moves on to
                // HseqVialActivity and closes this screen.
                if (intent.getStringExtra("CLAVE_BROADCAST").equals("ERROR_IMAGEN")){
                    guardarFotoInspeccion(placaVehiculo,fechaInspeccion,nombreFoto, mPath);
                }else{
                    Intent intent1 = new Intent(TestVelocidadActivity.this, HseqVialActivity.class);
                    startActivity(intent1);
                    finish();
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_velocidad);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Registered here and unregistered in onDestroy, so the upload result is only heard while
        // this activity exists. RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    // Filtro para el broadcast de subida de la foto
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_INSPECCION");
        return intentFilter;
    }
    private void configurarVistas() {
        imagenInspeccion = (ImageView) findViewById(R.id.imageViewRegistroFotograficoFotoVelocidad);
        ClassSharedPreferences sharedPreferences=new ClassSharedPreferences(getApplicationContext());
        HistoricoInspeccionEmpresaBO historicoInspeccionBO = sharedPreferences.getInspeccionEmpresa();
        // A stored plate of "0" takes plate and date from the separate photo-inspection
        // preferences; otherwise those of the stored inspection are used. These values feed every
        // file name built later.
        if(historicoInspeccionBO.getPlaca().equals("0")){
            this.placaVehiculo=sharedPreferences.getPlacaFotoInspeccion();
            this.fechaInspeccion=sharedPreferences.getFechaFotoInspeccion();
        }else{
            this.placaVehiculo=historicoInspeccionBO.getPlaca();
            this.fechaInspeccion=historicoInspeccionBO.getFechaInspeccion();
        }
        Button botonEnviar = (Button) findViewById(R.id.buttonEnviarTestVelocidad);
        botonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validarDatos returns either "OK" or the message to show in the toast.
                String validacion =validarDatos();
                if (!validacion.equals("OK")){
                    Toast.makeText(TestVelocidadActivity.this,validacion,Toast.LENGTH_SHORT).show();
                }else{
                    continuarInspeccion();
                }
            }
        });
        FloatingActionButton botonRegistroFotografico=(FloatingActionButton)findViewById(R.id.floatingTomarFotoFotoVelocidad);
        botonRegistroFotografico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoFoto();
            }
        });
    }
    public void lanzarDialogoFoto(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TestVelocidadActivity.this, R.style.yourDialog);
        builder.setTitle("Registro Fotográfico");
        builder.setIcon(android.R.drawable.ic_menu_camera);
        builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                abrirCamara();
            }
        });
        builder.setNegativeButton("Buscar Imagen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The directory must exist before the picker opens, because onActivityResult
                // writes the picked bitmap to mPath. If mkdirs fails, nothing launches and mPath
                // keeps its previous value.
                File fileImage =
                        new File(Environment.getExternalStorageDirectory(),"LogiVIM/Inspeccion/Velocidad");
                boolean isCreated = fileImage.exists();
                if (!isCreated) {
                    isCreated = fileImage.mkdirs();
                }
                if (isCreated) {
                    Long consecutivo = new Date().getTime();
                    // For example, plate ABC123 and date string F give ABC123F.jpg, the same name
                    // the camera path builds.
                    nombreFoto = placaVehiculo+fechaInspeccion+ ".jpg";
                    // Setting mPath here also satisfies validarDatos; onActivityResult copies the
                    // picked image to this path.
                    mPath = Environment.getExternalStorageDirectory() +
                            File.separator + "LogiVIM/Inspeccion/Velocidad" +File.separator + nombreFoto;
                    File imagen = new File(mPath);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Selecciona"), SELECT_PICTURE);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Builds the plate from two fields, for example "ABC" and "123" give "ABC123". An empty field
     * shows a toast and reopens the dialog. Because the dialog cannot be cancelled by tapping
     * outside it, leaving it is only possible through Cancelar, which finishes the activity.
     */
    private void dialogoPlaca(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TestVelocidadActivity.this, R.style.yourDialog);
        View view = getLayoutInflater().inflate(R.layout.dialogo_placa_testvelocidad, null);
        final EditText edtPlacaLetra = view.findViewById(R.id.editTextPlacaLetrasd);
        edtPlacaLetra.setMaxLines(3);
        final EditText edtPlacaNum=view.findViewById(R.id.editTextPlacaNumerosd);
        builder.setTitle("Test de velocidad");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton("Registrar test de velocidad", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (edtPlacaLetra.getText().toString().isEmpty()){
                    Toast.makeText(TestVelocidadActivity.this,"Placa Incorrecta",Toast.LENGTH_SHORT).show();
                    dialogoPlaca();
                }else {
                    if (edtPlacaNum.getText().toString().isEmpty()){
                        Toast.makeText(TestVelocidadActivity.this,"Placa Incorrecta",Toast.LENGTH_SHORT).show();
                        dialogoPlaca();
                    }else {
                        placaVehiculo = edtPlacaLetra.getText().toString() + edtPlacaNum.getText().toString();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Reads the stored inspection again instead of relying on the fields. A plate of "0" saves
     * locally with the file path; any other plate triggers an upload whose outcome comes back
     * through the receiver.
     */
    private void continuarInspeccion() {
        ClassSharedPreferences sharedPreferences=new ClassSharedPreferences(getApplicationContext());
        HistoricoInspeccionEmpresaBO historicoInspeccionBO = sharedPreferences.getInspeccionEmpresa();
        if (historicoInspeccionBO.getPlaca().equals("0")){
            guardarFotoInspeccion(placaVehiculo, fechaInspeccion, nombreFoto, mPath);
        }else{
            enviarFoto();
        }
    }
    public void enviarFoto(){
        // Mode 2 with a null dialog yields the progress dialog kept in progressDialog so the
        // receiver can pass it back later.
        progressDialog=new Utilidades().manejoDialogoProgreso(2,TestVelocidadActivity.this,null);
        ComunicacionVolleyImagenes comunicacionVolleyImagenes=new ComunicacionVolleyImagenes();
        // Uploads the drawable currently shown, which is the resized preview and not the file at
        // mPath. The result is announced with the action the receiver filters on.
        comunicacionVolleyImagenes.sincronizacionFotoInspeccion(
                placaVehiculo,
                fechaInspeccion,
                imagenInspeccion.getDrawable(),
                "api/Conductor/SubirFotoInspeccion",
                getApplicationContext(),
                "BROADCAST_UPLOAD_FOTO_INSPECCION");
    }
    private void guardarFotoInspeccion(String placa, String fechaInspeccion, String nombreFoto, String path) {
        // The record stores plate, date, file name and the path to the image file rather than
        // image data.
        FotoInspeccionBO fotoInspeccionBO=new FotoInspeccionBO(0,0L,placa,fechaInspeccion,nombreFoto,path, 2);
        try{
            // Navigation to HseqVialActivity happens only if crearActualizarFotoInspeccion returns
            // without throwing; on an exception the user stays on this screen.
            new FotoInspeccionBusiness(getApplicationContext()).crearActualizarFotoInspeccion(fotoInspeccionBO);
            Intent i1 = new Intent(TestVelocidadActivity.this,HseqVialActivity.class);
            startActivity(i1);
            finish();
        }catch (Exception ex){

        }
    }
    private String validarDatos() {
        // Only mPath is checked. Since the path builders set it before the camera or picker opens,
        // it is cleared again only by onActivityResult's reset for a cancelled first attempt.
        if (mPath.equals("VACIO")){
            return "Tome un registro fotográfico";
        }
        return "OK";
    }
    //Tomar foto con la camara
    public void abrirCamara() {
        File fileImage =
                new File(Environment.getExternalStorageDirectory(),"LogiVIM/Inspeccion/Velocidad");
        boolean isCreated = fileImage.exists();
        if (!isCreated) {
            isCreated = fileImage.mkdirs();
        }
        if (isCreated) {
            Long consecutivo = new Date().getTime();
            // The name depends on placaVehiculo and fechaInspeccion as they stand at this moment.
            nombreFoto = placaVehiculo+fechaInspeccion + ".jpg";
            mPath = Environment.getExternalStorageDirectory() +
                    File.separator + "LogiVIM/Inspeccion/Velocidad" +File.separator + nombreFoto;
            File nuevoArchivo = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT asks the camera app to write the full-size image to mPath, so
            // onActivityResult reads that file rather than data from the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(nuevoArchivo));
            startActivityForResult(intent, PHOTO_CODE);
        }
    }
    /**
     * Reuses the current mPath without rebuilding it, so a retake overwrites the same file. It
     * relies on mPath having been set by an earlier capture or pick.
     */
    public void modificarFoto() {
        File fileImage =
                new File(Environment.getExternalStorageDirectory(),"LogiVIM/Inspeccion/Velocidad");
        boolean isCreated = fileImage.exists();
        if (!isCreated) {
            isCreated = fileImage.mkdirs();
        }
        if (isCreated) {
            File nuevoArchivo = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(nuevoArchivo));
            startActivityForResult(intent, PHOTO_UPDATE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the previous image and mPath unchanged;
        // before any image was taken or picked, mPath goes back to "VACIO".
        if (resultCode != RESULT_OK && imagenGuardar == null) {
            mPath = "VACIO";
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_CODE) {
                // Scanning adds the new file to the media index; the callback only logs the
                // scanned path and URI.
                MediaScannerConnection.scanFile(this,
                        new String[]{mPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> Uri = " + uri);
                            }
                        });
                // Decodes the file the camera wrote at mPath.
                Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                try {
                    // When the resize yields null, the preview falls back to the full-size decoded
                    // bitmap, while imagenGuardar takes the resize result as it is.
                    Bitmap imagenRedimensionada = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD, Constantes.ALTO_FOTO_NOVEDAD);
                    imagenGuardar = imagenRedimensionada;
                    if (imagenRedimensionada != null) {
                        imagenInspeccion.setImageBitmap(imagenRedimensionada);
                    } else {
                        imagenInspeccion.setImageBitmap(bitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (requestCode == PHOTO_UPDATE) {
                MediaScannerConnection.scanFile(this, new String[]{mPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> Uri = " + uri);
                            }
                        });
                Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                // Unlike the first capture, this branch has no try block and no fallback: the
                // resize result is stored and shown directly.
                bitmap = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD, Constantes.ALTO_FOTO_NOVEDAD);
                imagenGuardar = bitmap;
                imagenInspeccion.setImageBitmap(bitmap);
            }
            if (requestCode == SELECT_PICTURE) {
                // Copies the picked image into mPath as a JPEG at quality 90. This way both the
                // camera and the gallery routes leave a file at mPath for guardarFotoInspeccion.
                Uri path = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                    FileOutputStream fileOutputStream = new FileOutputStream(mPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Gallery images are limited by the documents size constants, while camera photos
                // use the novedad constants.
                bitmap = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_DOCUMENTOS, Constantes.ALTO_FOTO_DOCUMENTOS);
                imagenGuardar = bitmap;
                imagenInspeccion.setImageBitmap(bitmap);
            }
        }
    }
}
