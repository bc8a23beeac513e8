/*
 * Shows the logged-in driver's profile and lets the user replace the driver's photo. The driver
 * record comes from ClassSharedPreferences, and the photo is loaded from a per-driver file on
 * external storage. A new photo comes from the camera or the gallery. It is resized, shown in
 * imagenConductor, written back to that file and then uploaded. Upload and download results arrive
 * as broadcasts to the receiver registered in onCreate and released in onDestroy. The receiver
 * closes the shared progress dialog and, on success, stores the server's returned photo value in
 * the saved driver record. mPath and progressDialog are fields shared by the start of each flow
 * and its later callback.
 */
package com.norrimex.logivim.GUI;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.DocumentosBusiness;
import com.norrimex.logivim.Comunicacion.AppHelper;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Comunicacion.VolleyMultipartRequest;
import com.norrimex.logivim.Comunicacion.VolleySingletonMultipart;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConductorActivity extends AppCompatActivity {
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result; they
     * only need to differ from each other.
     */
    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;
    ImageView imagenConductor;
    /**
     * The photo path is rebuilt from the driver's cedula in several methods, for example <external
     * storage>/<MEDIA_DIRECTORY>/Conductor/123.jpg for cedula "123". The camera branch of
     * onActivityResult reads the value that abrirCamara left here.
     */
    private String mPath;
    /**
     * Set by calling manejoDialogoProgreso with 2 and null when a transfer starts. It is passed
     * back with 1 from the receiver or the Volley callbacks when the transfer ends, so only the
     * latest transfer's dialog is tracked.
     */
    ProgressDialog progressDialog;
    /**
     * Filled only in the camera branch with a copy resized to the ANCHO/ALTO_FOTO_CONDUCTOR
     * limits.
     */
    Bitmap imagenGuardar;
    /**
     * Kept so the anonymous listeners and the receiver can pass the activity to
     * manejoDialogoProgreso.
     */
    Activity activity;
    /*****************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor);
        activity=this;
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(broadcastReceiver,makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        identificarVistas();
        StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder2.build());
        builder2.detectFileUriExposure();
    }
    /*****************************************************************************************/
    private void identificarVistas()
    {
        imagenConductor=(ImageView)findViewById(R.id.imageViewFoto_Conductor);
        //-----------------------------------------------------------------------------------------
        //-----------------------------------------------------------------------------------------
        ImageButton imageButtonBack=(ImageButton)findViewById(R.id.imageButtonBack_Conductor);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //-----------------------------------------------------------------------------------------
        FloatingActionButton floatingActionButtonFoto=(FloatingActionButton)findViewById(R.id.floatingActionButtonFoto_Conductor);
        floatingActionButtonFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarDialogoFoto();
            }
        });
        //-----------------------------------------------------------------------------------------
        verificarFoto();
        //-----------------------------------------------------------------------------------------
        cargarDatos();
    }
    /*****************************************************************************************/
    private void  downloadFoto()
    {
        // The dialog opened here is closed by the receiver when BROADCAST_DOWNLOAD_FOTO arrives. A
        // reply of "OK_IMAGEN" then reloads the photo through verificarFoto.
        progressDialog=new Utilidades().manejoDialogoProgreso(2,activity,null);
        Utilidades.downloadFotoConductor(getApplicationContext());
    }
    /*****************************************************************************************/
    private void verificarFoto() {
        // Called from onCreate and from the receiver, both on the main thread, so the runnable
        // runs at once and views can be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                //----------------------------------------------------------------
                DocumentosBusiness documentosBusiness=new DocumentosBusiness(getApplicationContext());
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                try
                {
                    // The documents button is shown and wired only when at least one document
                    // exists for the driver's database id. Otherwise it is made INVISIBLE, which
                    // keeps its layout space. Any exception, such as a missing driver record, is
                    // caught, so the screen still opens with the layout's default image.
                    if(documentosBusiness.consultarDocumentosXconductor(conductorBO.getIdBaseDatos()).size()>0)
                    {
                        (findViewById(R.id.floatingActionButtonDocumentosConducto)).setVisibility(View.VISIBLE);
                        (findViewById(R.id.floatingActionButtonDocumentosConducto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent activityDocumentosActivity = new Intent(ConductorActivity.this, DocumentosActivity.class);
                                startActivity(activityDocumentosActivity);
                            }
                        });
                    }
                    else
                    {
                        (findViewById(R.id.floatingActionButtonDocumentosConducto)).setVisibility(View.INVISIBLE);
                    }
                    //----------------------------------------------------------------
                    mPath = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + "Conductor/" + conductorBO.getCedula() + ".jpg";
                    // decodeFile returns null when the file is missing or cannot be decoded. In
                    // that case the ImageView keeps whatever it already shows. The format is
                    // detected from the file's content, not from its .jpg name.
                    Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                    if (bitmap != null)
                    {
                        imagenConductor.setImageBitmap(bitmap);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    /*****************************************************************************************/
    private void cargarDatos()
    {
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        //----------------------------------------------------------------------------------------------------
        ((TextView)findViewById(R.id.textViewNombre_Conductor)).setText(conductorBO.getNombre()+" "+conductorBO.getApellido());
        ((TextView)findViewById(R.id.textViewCedula_Conductor)).setText(conductorBO.getCedula());
        String placaVehiculoAsignado=conductorBO.getPlacaVehiculoAsignado();

        // A plate value of "0" is the marker for a driver with no assigned vehicle, shown as "SIN
        // VEHÍCULO".
        if(placaVehiculoAsignado.equals("0"))
        {
            ((TextView)findViewById(R.id.textViewVehiculo_Conductor)).setText("SIN VEHÍCULO");
        }
        else {
            ((TextView)findViewById(R.id.textViewVehiculo_Conductor)).setText(placaVehiculoAsignado);
        }

    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    public void abrirCamara() {
        // The Conductor folder is created if needed. If it neither exists nor can be made, the
        // camera is not launched.
        File imagen = new File(Environment.getExternalStorageDirectory(),Constantes.MEDIA_DIRECTORY  + File.separator + "Conductor/");
        boolean fileCreated = imagen.exists();
        if (!fileCreated) {
            fileCreated = imagen.mkdirs();
        }
        if (fileCreated) {
            Long consecutive = System.currentTimeMillis() / 1000;
            ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO=classSharedPreferences.getConductor();
            // The camera writes to cedula.jpg, replacing any earlier photo of this driver at the
            // same path.
            mPath = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + "Conductor/" + conductorBO.getCedula() + ".jpg";
            File imagenfoto = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //----------------------------------------------------------------------------------------------------------
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagenfoto));
            //--------------------------------------------------------------------------------------------------------
            startActivityForResult(intent, PHOTO_CODE);


        }
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    // Method responsible to open the option alert dialog
    //----------------------------------------------------------------------------------------------------
    public void lanzarDialogoFoto()
    {
        // Two choices are offered: the positive button takes a new photo with the camera, and the
        // negative button picks an existing image.
        AlertDialog.Builder builder= new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Conductor");
        builder.setIcon(android.R.drawable.ic_menu_camera);
        builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                abrirCamara();
            }
        });

        builder.setNegativeButton("Buscar Imagen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This branch prepares the same folder and mPath as abrirCamara. The picked image,
                // however, comes back as a content Uri in the result data rather than being
                // written to mPath.
                File imagen = new File(Environment.getExternalStorageDirectory(),Constantes.MEDIA_DIRECTORY  + File.separator + "Conductor/");
                boolean fileCreated = imagen.exists();
                if (!fileCreated) {
                    fileCreated = imagen.mkdirs();
                }
                if (fileCreated) {
                    Long consecutive = System.currentTimeMillis() / 1000;
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO=classSharedPreferences.getConductor();
                    mPath = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + "Conductor/" + conductorBO.getCedula() + ".jpg";
                    File imagenfoto = new File(mPath);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Wrapping the intent in a chooser lets the user pick which gallery app
                    // handles ACTION_PICK.
                    startActivityForResult(Intent.createChooser(intent, "Selecciona"), SELECT_PICTURE);
                }
            }
        });
        AlertDialog diaglog=builder.create();
        diaglog.show();
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results fall through silently: no dialog is shown and nothing is
        // uploaded.
        if (resultCode==RESULT_OK)
        {
            Bitmap imagenBitmap=null;
            switch(requestCode)
            {
                case PHOTO_CODE:
                    // The scan makes the new file visible to media apps. It runs asynchronously,
                    // and its callback only logs the path and Uri.
                    MediaScannerConnection.scanFile(this
                            , new String[]{mPath}
                            , null
                            , new MediaScannerConnection.OnScanCompletedListener()
                            {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> Uri = " + uri);
                                }
                            });
                    //----------------------------------------------------------------------------------------
                    Bitmap bitmapImagenOriginal=BitmapFactory.decodeFile(mPath);
                    // Two copies are made from the full camera image. The one limited by
                    // ANCHO/ALTO_FOTO_DOCUMENTOS is displayed and saved, and imagenGuardar gets
                    // the ANCHO/ALTO_FOTO_CONDUCTOR limits.
                    Bitmap bitmapImagenMenor=Utilidades.redimensionarImagenMaximo(bitmapImagenOriginal,Constantes.ANCHO_FOTO_DOCUMENTOS,Constantes.ALTO_FOTO_DOCUMENTOS);
                    imagenGuardar=Utilidades.redimensionarImagenMaximo(bitmapImagenOriginal,Constantes.ANCHO_FOTO_CONDUCTOR,Constantes.ALTO_FOTO_CONDUCTOR);
                    imagenConductor.setImageBitmap(bitmapImagenMenor);
                    //--------------------------------------------------------------------------------
                    actualizarImagen(bitmapImagenMenor);
                    enviarFoto();

                    break;
                case SELECT_PICTURE:
                    // For ACTION_PICK the selected image arrives as a content Uri in the result
                    // intent's data.
                    Uri imagen=intent.getData();
                    try
                    {
                        // Decodes the full picked image through the content resolver before it is
                        // resized for display and saving.
                        imagenBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imagen);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // Only the documents-size copy is made here; imagenGuardar is left as it was.
                    Bitmap imagenRedimensionada=Utilidades.redimensionarImagenMaximo(imagenBitmap,Constantes.ANCHO_FOTO_DOCUMENTOS,Constantes.ALTO_FOTO_DOCUMENTOS);
                    imagenConductor.setImageBitmap(imagenRedimensionada);
                    actualizarImagen(imagenRedimensionada);
                    enviarFoto();
                    break;

            }

        }
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    // Shows the dialog telling that the photo was not synchronized
    //----------------------------------------------------------------------------------------------------
    public void lanzarDialogoFotoError()
    {
        // Shown by the receiver on "ERROR_IMAGEN" and by the direct multipart error listener. The
        // OK button only dismisses it.
        AlertDialog.Builder builder= new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("La foto no fue sincronizada.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog diaglog=builder.create();
        diaglog.show();
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    private void enviarFoto()
    {
        // The dialog opened here is closed by the receiver on BROADCAST_UPLOAD_FOTO_CONDUCTOR.
        // That same action name is passed to the upload helper below.
        progressDialog=new Utilidades().manejoDialogoProgreso(2,activity,null);
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        Date actual = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd H");
        String imagen = Long.toString(actual.getTime()) + ".jpg";
        // The helper gets the driver's database id, the file name cedula.jpg, the endpoint path
        // and the ImageView itself. Whatever the view displays at this moment is therefore what
        // the helper receives.
        new ComunicacionVolleyImagenes().uploadrFoto(Long.toString(conductorBO.getIdBaseDatos()),conductorBO.cedula+".jpg",imagenConductor,
                "api/Conductor/SubirFotoConductor",getApplicationContext(),"BROADCAST_UPLOAD_FOTO_CONDUCTOR");
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    private void enviarFotoMetodo()
    {
        // Builds the multipart upload directly with Volley, posting to the client base URL from
        // preferences plus the endpoint path. Success stores the response body as the driver's
        // foto, and failure shows the error dialog; either way the progress dialog is closed.
        progressDialog=new Utilidades().manejoDialogoProgreso(2,activity,null);
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        //url de SubirFoto

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, classSharedPreferences.getUrlCliente() + "api/Conductor/SubirFotoConductor", new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response)
            {
                // The body is decoded with the platform default charset and stored unchanged as
                // the photo value.
                String resultResponse = new String(response.data);

                String foto=resultResponse;
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                conductorBO.foto=foto;
                // getConductor returns a driver object, so the change must be written back with
                // setConductorActual to persist.
                classSharedPreferences.setConductorActual(conductorBO);
                //----------------------------------------------------------------------------
                new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
                lanzarDialogoFotoError();
                error.printStackTrace();
            }
        }) {

            // These form fields are sent as text parts next to the file part.
            @Override
            protected Map<String, String> getParams() {
                // below line we have to send api key and value
                Map<String, String> params = new HashMap<>();
                params.put("api_token", "API_TOKEN_PLACEHOLDER");
                params.put("name", "Usuario Ejemplo");
                params.put("location", "Indonesia");
                params.put("about", "UI/UX Designer");
                params.put("contact", "usuario@correo.example");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // bitmap data is taken from the ImageView
                params.put(Long.toString(conductorBO.getIdBaseDatos()), new DataPart(conductorBO.cedula+".jpg", AppHelper.getFileDataFromDrawable(getBaseContext(), imagenConductor.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        // The request runs on the shared multipart queue, and its callbacks are delivered on the
        // main thread.
        VolleySingletonMultipart.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    public void descargarFoto() {
        //----------------------------------------------------------------------------------------------------
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        // The server looks the photo up by the query parameter, for example imagen=123.jpg for
        // cedula "123".
        String imagen=conductorBO.getCedula()+".jpg";
        //----------------------------------------------------------------------------------------------------
        String urlNueva= classSharedPreferences.getUrlCliente() + "api/Conductor/DescargarFotoConductord/?imagen="+imagen;

        // Max width and height of 0 make Volley's ImageRequest return the image at full size, and
        // a null config uses its default. Errors are ignored, so the ImageView keeps its current
        // image.
        ImageRequest imageRequest = new ImageRequest(
                urlNueva, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imagenConductor.setImageBitmap(response);
            }


        }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleySingletonMultipart.getInstance(this).addToRequestQueue(imageRequest);
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    public void actualizarImagen(Bitmap bitmapSave)
    {
        // Only the MEDIA_DIRECTORY folder is checked or created here. The file itself goes into
        // its Conductor subfolder built below.
        File imagen = new File(Environment.getExternalStorageDirectory(),Constantes.MEDIA_DIRECTORY);
        boolean fileCreated = imagen.exists();
        if (!fileCreated) {
            fileCreated = imagen.mkdirs();
        }
        if (fileCreated) {
            Long consecutive = System.currentTimeMillis() / 1000;
            ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO=classSharedPreferences.getConductor();
            String nombre_imagen = conductorBO.getCedula();
            mPath = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + "Conductor/" + conductorBO.getCedula() + ".jpg";
            File imageFile = new File(mPath);
            try {
                FileOutputStream fileOutPutStream = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 90 does not change the output.
                bitmapSave.compress(Bitmap.CompressFormat.PNG, 90, fileOutPutStream);
                fileOutPutStream.flush();
                fileOutPutStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
    //----------------------------------------------------------------------------------------------------
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry their result string in the "CLAVE_BROADCAST" extra.
            final String action = intent.getAction();
            /*******************************************************************/
            if ("BROADCAST_DOWNLOAD_FOTO".equals(action))
            {
                // The progress dialog is closed for any download result, but only "OK_IMAGEN"
                // reloads the photo and documents button.
                new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
                String respuesta=intent.getStringExtra("CLAVE_BROADCAST");
                if(respuesta.equals("OK_IMAGEN"))
                {
                    verificarFoto();
                }
            }
            if ("BROADCAST_UPLOAD_FOTO_CONDUCTOR".equals(action))
            {
                new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
                String respuesta=intent.getStringExtra("CLAVE_BROADCAST");
                //-------------------------------------------------------------------------
                if(respuesta.equals("ERROR_IMAGEN"))
                {
                    lanzarDialogoFotoError();
                    return;
                }
                String foto=respuesta;
                // The driver record is read, its foto field updated and the record written back,
                // the same steps as the direct multipart success path.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                ConductorBO conductorBO = classSharedPreferences.getConductor();
                conductorBO.foto=foto;
                classSharedPreferences.setConductorActual(conductorBO);
            }
        }
    };
    // Photo download and upload results arrive as broadcasts
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Lists exactly the two action names the receiver checks; a broadcast with any other
        // action never reaches it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FOTO");
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_CONDUCTOR");
        return intentFilter;
    }
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so it is not kept after the activity ends.
        unregisterReceiver(broadcastReceiver);
    }
}
