/*
 * Drives the unloading of one container: the user takes or picks six photos, each uploaded as soon
 * as it is saved, then sends a yes/no novelty with an observation to the server. The container id
 * and type arrive as intent extras and feed the photo folder, every upload and the final request.
 * Photo capture and gallery picks go through startActivityForResult, and onActivityResult resizes
 * the image, rewrites it to the shared path in mPathMultiple, refreshes the thumbnail strip and
 * uploads it. Network results come back as local broadcasts caught by the receiver registered in
 * onCreate, which closes the progress dialog opened before each request and shows errors or
 * finishes the screen.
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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DescontenerizarActivity extends AppCompatActivity {

    private final int PHOTO_CODE = 200;
    /**
     * Request code for a gallery pick. onActivityResult tells it apart from the capture codes and
     * rescales it with the document size constants instead of the novedad ones.
     */
    private final int SELECT_PICTURE = 300;

    /**
     * Request code for a new camera photo. Its result appends mPathMultiple to listaRutaFotos.
     */
    private final int PHOTO_CODE_MULTIPLE = 202;

    /**
     * Request code for re-shooting an existing photo. Its result rewrites the file at
     * mPathMultiple but does not add a new list entry.
     */
    private final int PHOTO_UPDATE = 201;
    /**
     * Last resized bitmap, shown in imagenNovedad. The upload reads that view's drawable, so it
     * carries this image.
     */
    Bitmap imagenGuardar;

    /**
     * Container type from the TIPO_CONTENDOR extra, sent unchanged as CONTENEDORES_TIPO. It
     * defaults to 0 when the extra is absent.
     */
    int tipo = 0;
    /**
     * Path of the photo currently being captured, picked, re-shot or selected in the gallery.
     * Every capture, file write and upload reads it, so it must point at the intended photo before
     * each of those steps.
     */
    String mPathMultiple = "VACIO";

    String nombreFoto;

    /**
     * Decoded bitmaps for the thumbnail strip, rebuilt from listaRutaFotos by cargarFotos and read
     * directly by ImageAdapter.
     */
    List<Bitmap> listaBitmap;
    /**
     * Saved photo paths in the order they were taken. Its size gates both adding photos (at most
     * 6) and sending (at least 6).
     */
    List<String> listaRutaFotos;

    ImageView imagenNovedad;

    /**
     * Dialog opened before each request and closed by the broadcast receiver. A new request
     * replaces the reference, so the receiver closes the most recent one.
     */
    ProgressDialog progressDialog;

    String contenedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descontenerizar);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();

        // Registered here and unregistered in onDestroy. Both server calls report back through the
        // actions in makeGattUpdateIntentFilter, so results that arrive after the screen is
        // destroyed are not delivered.
        registerReceiver(broadcastReceiver,makeGattUpdateIntentFilter(),RECEIVER_NOT_EXPORTED);

        Bundle extras = getIntent().getExtras();
        if (extras== null) {
            contenedor= null;
            finish();
        }else{
            // The container id names the photo folder and identifies the container in the photo
            // uploads and the final request.
            contenedor= extras.getString("CONTENDOR");
            tipo= extras.getInt("TIPO_CONTENDOR");
        }
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Lists exactly the two action strings passed to ComunicacionVolley and
     * ComunicacionVolleyImagenes as their result broadcasts. An action added there must also be
     * added here to be received.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_CONTENEDOR");
        intentFilter.addAction("BROADCAST_DESCONTENERIZAR");
        return intentFilter;
    }


    /**
     * Reads the "respuesta" field of the server reply. "ok" closes both this screen and the shared
     * ContenedorActivity instance, if one exists. Any other text is shown as the error message,
     * and a missing field falls to the generic retry dialog. A null reply does nothing.
     */
    private void procesarDescontenRespuestaLogiVIM(JSONObject resultadoJSON) {
        if(resultadoJSON != null){
            try{
                ClassSharedPreferences shared= new ClassSharedPreferences(getApplicationContext());
                String respuesta = resultadoJSON.getString("respuesta");
                if(respuesta.equals("ok")) {
                    if(ContenedorActivity.contenedorActivity!= null){
                        ContenedorActivity.contenedorActivity.finish();
                    }
                    this.finish();
                }else{
                    lanzarDialogoErrorLogin(respuesta);
                }
            }catch(Exception error){
                lanzarDialogoErrorLogin();
                error.printStackTrace();
            }
        }
    }

    /**
     * Shows the server's own error text. The OK button only dismisses the dialog.
     */
    public void lanzarDialogoErrorLogin(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Generic retry message, used when the reply is empty, is not JSON or has no "respuesta"
     * field.
     */
    public void lanzarDialogoErrorLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shown when a photo upload reports an empty key, ERROR_IMAGEN, or a missing key.
     */
    public void lanzarDialogoErrorFoto(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! no fue posible sincronizar la foto, por favor intentelo nuevamente");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Not cancelable, so the user must press "Entendido" to dismiss it. It is used when the send
     * button is pressed with fewer than six photos.
     */
    private void dialogoErrorMensaje(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Entendido",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks whether the unloading had a novelty and for an observation, then sends the request.
     */
    private void dialogoObservacionDesconteneriza(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);

        View view = getLayoutInflater().inflate(R.layout.dialogo_descontenerizar, null);

        builder.setView(view);

        builder.setTitle("Descontenerizar");
        final RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup_noveDesconte);
        final EditText editText = (EditText)view.findViewById(R.id.editTextObsDesconten);

        builder.setPositiveButton("Enviar",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String novedad;
                // Only the "Si" radio button counts as a novelty. Any other checked button, or
                // none, sends "Sin Novedad".
                if(radioGroup.getCheckedRadioButtonId() == R.id.radioButtonSi_Descont){
                    novedad= "Novedad";
                }else{
                    novedad= "Sin Novedad";
                }
                String obs= novedad.equals("Novedad")?editText.getText().toString()
                        :editText.getText().toString();
                // The observation is required only for "Novedad". On an empty field the pressed
                // button closes this dialog, so a fresh one is opened instead, and the text
                // already typed is lost.
                if(novedad.equals("Novedad")) {
                    if (editText.getText().toString().isEmpty()) {
                        Toast.makeText(DescontenerizarActivity.this, "Ingrese la observación", Toast.LENGTH_SHORT).show();
                        dialogoObservacionDesconteneriza();
                        return;
                    }
                }

                obs= obs==null?"":obs;

                enviarDescontenedor(novedad, obs);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Allow the soft keyboard to appear for the observation field
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Builds the unloading request from the stored driver id, last known location, container id
     * and type, plus the user's answer. The reply arrives as BROADCAST_DESCONTENERIZAR.
     */
    private void enviarDescontenedor(String novedad, String obs){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor= classSharedPreferences.getConductor();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud= classSharedPreferences.getLongitudLocalizacion();
        // Missing or empty coordinates are sent as "0". For example, a stored latitude of ""
        // becomes "0", while "-12.05" is sent unchanged.
        if(latitud == null){
            latitud= "0";
        }
        if(latitud.equals("")){
            latitud= "0";
        }
        if(longitud== null){
            longitud= "0";
        }
        if(longitud.equals("")){
            longitud= "0";
        }

        Utilidades utilidades= new Utilidades();
        // Mode 2 opens the progress dialog. The receiver closes it with mode 1 when the reply
        // broadcast arrives.
        progressDialog =utilidades.manejoDialogoProgreso(2,DescontenerizarActivity.this,null);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Constantes.CONTENEDORES_ID_OPERADOR, Long.toString(conductor.idBaseDatos));
        hashMap.put(Constantes.CONTENEDORES_ID_CONTENEDOR, contenedor);
        hashMap.put(Constantes.CONTENEDORES_LATITUD, latitud);
        hashMap.put(Constantes.CONTENEDORES_LONGITUD, longitud);
        hashMap.put(Constantes.CONTENEDORES_NOVEDAD, novedad);
        hashMap.put(Constantes.CONTENEDORES_OBS, obs);
        hashMap.put(Constantes.CONTENEDORES_TIPO,Integer.toString(tipo));

        // A type of 1 only shows a short "VAN" toast. The type is still sent in the map either
        // way.
        if(tipo==1){
            Toast.makeText(this,"VAN",Toast.LENGTH_SHORT).show();
        }
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("descontenerizar", hashMap, getApplicationContext(), "BROADCAST_DESCONTENERIZAR");
    }

    /**
     * Wires the send button and the photo controls. All of them depend on the size of
     * listaRutaFotos and on mPathMultiple.
     */
    private void configurarVistas() {

        //PARA SUBIR LAS FOTOS
        imagenNovedad=(ImageView)findViewById(R.id.imageViewRegistroFotoDesconte);
        listaRutaFotos= new ArrayList<>();
        Button button= (Button)findViewById(R.id.buttonEnviarDescontenrerizar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs at least six saved photos. With 5 paths the error dialog appears.
                // With 6 the novelty dialog opens.
                if(listaRutaFotos.size()<6){
                    dialogoErrorMensaje("No se han registrado las 6 fotos");
                }else {
                    dialogoObservacionDesconteneriza();
                }
            }
        });
        FloatingActionButton aboutButton = (FloatingActionButton) findViewById(R.id.floatingActionFotoAdicionalDescot);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listaRutaFotos==null){
                    abrirCamaraNovedad();
                }else {
                    // More than 5 means 6 or more, so the sixth photo is the last one allowed.
                    // With 5 paths, one more capture is allowed and the count becomes 6.
                    if(listaRutaFotos.size()>5){
                        Toast.makeText(getApplicationContext(),"Cantidad  máxima de fotos",Toast.LENGTH_SHORT).show();
                    }else{
                        abrirCamaraNovedad();
                    }
                }
            }
        });

        FloatingActionButton botonSincrFoto= (FloatingActionButton)findViewById(R.id.floatingTomarFotoDescontenerizar);
        botonSincrFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "VACIO" marks that no photo path has been picked yet. After the first capture or
                // pick, this button re-shoots whichever photo mPathMultiple points to instead of
                // adding a new one. A path not yet in the list, such as one left by a cancelled
                // capture, starts a new photo instead.
                if(mPathMultiple.equals("VACIO") || !listaRutaFotos.contains(mPathMultiple)) {
                    abrirCamaraNovedad();
                }else{
                    modificarFoto();
                }
            }
        });

        Button button2= (Button)findViewById(R.id.buttonFotoAdicionalDesconte);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listaRutaFotos==null){
                    abrirCamaraNovedad();
                }else {
                    // Same six-photo limit as the floating add button, applied to the second add
                    // control.
                    if(listaRutaFotos.size()>5){
                        Toast.makeText(getApplicationContext(),"Cantidad  máxima de fotos",Toast.LENGTH_SHORT).show();
                    }else{
                        abrirCamaraNovedad();
                    }
                }

            }
        });


    }


    /************************* TOMA DE FOTOS*****************************/

    public void modificarFoto() {
        // Re-shoots the photo at mPathMultiple. The camera writes straight over the existing file,
        // and the PHOTO_UPDATE result re-uploads it under the same path.
        String nuevoDirectorio = "LogiVIM" + "/" + "Descontenizar"+"/"+contenedor;
        File file = new File(Environment.getExternalStorageDirectory(), nuevoDirectorio);
        boolean isCreada = file.exists();
        if (!isCreada) {
            isCreada = file.mkdirs();
        }
        if (isCreada) {
            File fileImagen = new File(mPathMultiple);
            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uriFoto= Uri.fromFile(fileImagen);
            in.putExtra(MediaStore.EXTRA_OUTPUT,uriFoto);
            startActivityForResult(in, PHOTO_UPDATE);
        }

    }

    /**
     * Lets the user choose between taking a new photo and picking one from the gallery. Both paths
     * set mPathMultiple to a new file in the container's folder before launching.
     */
    public void abrirCamaraNovedad(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.yourDialog);
        builder.setTitle("Registro Fotográfico");
        builder.setIcon(android.R.drawable.ic_menu_camera);

        builder.setPositiveButton("Tomar Foto",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                abrirCamaraNovedadFoto();
            }
        });
        builder.setNegativeButton("Buscar Imagen",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nuevoDirectorio = "LogiVIM" + "/" + "Descontenizar"+"/"+contenedor;
                File file = new File(Environment.getExternalStorageDirectory(), nuevoDirectorio);
                boolean isCreada = file.exists();
                if (!isCreada) {
                    isCreada = file.mkdirs();
                }

                if (isCreada) {
                    // Current time in milliseconds is used as the file name. A time of
                    // 1234567890123 gives 1234567890123.jpg, so two photos taken in the same
                    // millisecond would share a name.
                    long idUnico = Calendar.getInstance().getTime().getTime();
                    nombreFoto = Long.toString(idUnico)+".jpg";
                    // For a gallery pick this path is only recorded here. onActivityResult writes
                    // the picked image to it, and the upload gets this path alongside the picked
                    // image's drawable.
                    mPathMultiple = Environment.getExternalStorageDirectory() + File.separator + nuevoDirectorio
                            + File.separator + nombreFoto;
                    File fileImagen = new File(mPathMultiple);
                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent,"Selecciona"), SELECT_PICTURE);              }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Creates the container folder if needed, points mPathMultiple at a new time-stamped file, and
     * asks the camera to write the full-size image there. Failures are only logged, so no camera
     * opens.
     */
    public void abrirCamaraNovedadFoto() {
        try {
            String nuevoDirectorio = "LogiVIM" + "/" + "Descontenizar"+"/"+contenedor;
            File file = new File(Environment.getExternalStorageDirectory(), nuevoDirectorio);
            boolean isCreada = file.exists();
            if (!isCreada) {
                isCreada = file.mkdirs();
            }

            if (isCreada) {
                long idUnico = Calendar.getInstance().getTime().getTime();
                nombreFoto = Long.toString(idUnico)+".jpg";
                mPathMultiple = Environment.getExternalStorageDirectory() + File.separator + nuevoDirectorio
                        + File.separator + nombreFoto;
                File fileImagen = new File(mPathMultiple);
                Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uriFoto= Uri.fromFile(fileImagen);
                in.putExtra(MediaStore.EXTRA_OUTPUT,uriFoto);
                // The camera returns no bitmap in data because EXTRA_OUTPUT was given.
                // onActivityResult reads the image back from mPathMultiple.
                startActivityForResult(in, PHOTO_CODE_MULTIPLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. mPathMultiple may then name a file that was
        // never written, which is why the re-shoot button checks listaRutaFotos.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_CODE_MULTIPLE) {
                // Registers the new file with the media scanner so it appears in other apps'
                // galleries. The callback only logs.
                MediaScannerConnection.scanFile(this,
                        new String[] { mPathMultiple }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> Uri = " + uri);
                            }
                        });
                // Decodes the full camera image, shrinks it to the novedad maximum size, and
                // rewrites it over the same file. The thumbnails and the upload then use the
                // reduced image, not the camera original.
                Bitmap bitmap = BitmapFactory.decodeFile(mPathMultiple);
                bitmap= Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD, Constantes.ALTO_FOTO_NOVEDAD);
                imagenGuardar=bitmap;
                actualizarImagenMultiple(bitmap);
                imagenNovedad.setImageBitmap(imagenGuardar);
                // Added only after the file is rewritten, so cargarFotos decodes the resized
                // version.
                listaRutaFotos.add(mPathMultiple);
                cargarFotos();
                enviarFotoServer();
            }
            else if(requestCode== SELECT_PICTURE){
                Bitmap bitmap1 = null;
                Bitmap bitmap = null;

                // The gallery branch uses the document size constants rather than the novedad
                // ones, and writes the bitmap to mPathMultiple.
                Uri miPath = data.getData();
                try {
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            miPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Applies the document size limits to the picked image. It is then saved to the
                // path prepared in abrirCamaraNovedad, so the list holds an app-owned copy rather
                // than the gallery file.
                bitmap = Utilidades.redimensionarImagenMaximo(bitmap1, Constantes.ANCHO_FOTO_DOCUMENTOS, Constantes.ALTO_FOTO_DOCUMENTOS);
                imagenGuardar=bitmap;
                actualizarImagenMultiple(bitmap);
                imagenNovedad.setImageBitmap(imagenGuardar);
                listaRutaFotos.add(mPathMultiple);
                cargarFotos();
                enviarFotoServer();
            }
            else if (requestCode == PHOTO_UPDATE) {
                MediaScannerConnection.scanFile(this,
                        new String[] { mPathMultiple }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> Uri = " + uri);
                            }
                        });
                Bitmap bitmap = BitmapFactory.decodeFile(mPathMultiple);
                bitmap = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD, Constantes.ALTO_FOTO_NOVEDAD);
                imagenGuardar=bitmap;
                actualizarImagenMultiple(bitmap);
                imagenNovedad.setImageBitmap(imagenGuardar);
                cargarFotos();
                enviarFotoServer();
            }
        }
    }


    /**
     * Uploads the photo at mPathMultiple together with the drawable currently in imagenNovedad.
     * Callers must therefore set that view before calling. The result arrives as
     * BROADCAST_UPLOAD_FOTO_CONTENEDOR.
     */
    private void enviarFotoServer() {
        Utilidades utilidades= new Utilidades();
        progressDialog =utilidades.manejoDialogoProgreso(2,DescontenerizarActivity.this,null);
        ComunicacionVolleyImagenes comunicacionVolley= new ComunicacionVolleyImagenes();
        comunicacionVolley.fotoContenedor(contenedor, mPathMultiple, imagenNovedad.getDrawable(), "guardarFotoContenedor", getApplicationContext(), "BROADCAST_UPLOAD_FOTO_CONTENEDOR");
    }

    /**
     * Rebuilds every thumbnail bitmap from disk on each change. Paths that fail to decode are
     * skipped, and exceptions are logged, leaving the strip as it was.
     */
    private void cargarFotos(){
        try{
            listaBitmap= new ArrayList<>();
            Bitmap bitmap;
            for(String ruta: listaRutaFotos){
                bitmap= BitmapFactory.decodeFile(ruta);
                if(bitmap!= null){
                    listaBitmap.add(bitmap);
                }
            }
            configuracionGaleria();
        }catch(Exception error){
            error.printStackTrace();
        }

    }

    /**
     * The thumbnail strip is shown only with two or more photos. With one photo it stays
     * invisible, and only the main image shows it.
     */
    private void configuracionGaleria() {
        Gallery g = (Gallery) findViewById(R.id.galleryGaleriaDescontenirizar);
        if( listaRutaFotos.size()>1) {
            g.setVisibility(View.VISIBLE);
            g.setAdapter(new ImageAdapter(this));
            g.setSpacing(1);

            // Tapping a thumbnail shows it in the main view and makes it the current path. For
            // example, tapping position 2 selects the third photo, and the re-shoot button then
            // replaces that photo.
            g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent,
                                        View v, int position, long id) {
                    imagenNovedad.setImageBitmap(listaBitmap.get(position));
                    mPathMultiple= listaRutaFotos.get(position);
                }
            });
        }else{
            g.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the bitmap over the file at mPathMultiple, so the current path must be set first.
     * Write errors are only logged.
     */
    public void actualizarImagenMultiple(Bitmap imagenGuardar){
        File file= new File(mPathMultiple);
        try {
            FileOutputStream ostream = new FileOutputStream(file);
            imagenGuardar.compress(Bitmap.CompressFormat.PNG, 90, ostream);
            ostream.flush();
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the thumbnails straight from the outer listaBitmap, so its count follows whatever
     * cargarFotos last built.
     */
    public class ImageAdapter extends BaseAdapter {
        int imageBackground;

        private Context context;

        public ImageAdapter(Context localContext) {
            context = localContext;

        }

        public int getCount() {
            return listaBitmap.size();
        }

        /**
         * Returns the position itself rather than a bitmap. Item clicks use the position to index
         * both lists.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new 200x200 view on each call and ignores convertView, with the bitmap
         * stretched to fill the square.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView picture = new ImageView(context);
            picture.setImageBitmap(listaBitmap.get(position));
            picture.setLayoutParams(new Gallery.LayoutParams(200, 200));
            picture.setScaleType(ImageView.ScaleType.FIT_XY);
            return picture;
        }
    }

    /************************* RESPUESTAS BROADCAST *****************************/

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions close the progress dialog first, then read the CLAVE_BROADCAST extra.
            // For an upload, only an empty value or ERROR_IMAGEN is an error, and any other value
            // passes silently as success.
            final String action = intent.getAction();
            String claveBroadcast="";
            if ("BROADCAST_UPLOAD_FOTO_CONTENEDOR".equals(action)) {
                Utilidades utilidades= new Utilidades();
                utilidades.manejoDialogoProgreso(1,DescontenerizarActivity.this,progressDialog);
                try{
                    // A missing extra returns null, so the equals call throws, and the catch shows
                    // the same photo error dialog.
                    claveBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                    if(claveBroadcast.equals("")){
                        lanzarDialogoErrorFoto();
                    }else if(claveBroadcast.equals("ERROR_IMAGEN")){
                        lanzarDialogoErrorFoto();
                    }
                }catch(Exception error){
                    lanzarDialogoErrorFoto();
                }
            }

            if ("BROADCAST_DESCONTENERIZAR".equals(action)) {
                Utilidades utilidades= new Utilidades();
                utilidades.manejoDialogoProgreso(1,DescontenerizarActivity.this,progressDialog);
                claveBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty key means the request failed without a reply. Otherwise the key holds
                // the reply JSON, and text that is not JSON shows the generic retry dialog.
                if(claveBroadcast.equals("")){
                    lanzarDialogoErrorLogin();
                }else{
                    try{
                        JSONObject resultadoJSON = new JSONObject(claveBroadcast);
                        procesarDescontenRespuestaLogiVIM(resultadoJSON);
                    }catch(JSONException error){
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }};
}
