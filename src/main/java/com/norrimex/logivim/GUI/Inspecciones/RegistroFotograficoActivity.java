/*
 * Runs a screen where the user takes a series of inspection photos with the device camera. The
 * newest photo is shown large, and once there are two or more they also appear in a horizontal
 * gallery. Each capture goes to a file whose path is kept in mPathMultiple. When the camera
 * returns, the image is resized, written back over that file, added to parallel path and name
 * lists, and recorded through FotoInspeccionBusiness. Picking a gallery item points mPathMultiple
 * and nombreFoto at that photo, so the retake button overwrites it instead of adding one.
 */
package com.norrimex.logivim.GUI.Inspecciones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RegistroFotograficoActivity extends AppCompatActivity {
    ImageView imagenNovedad;
    List<Bitmap> listaBitmap;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Paths of the photos taken so far, kept index-aligned with listaNombresFotos because a
     * gallery click reads the same position from both.
     */
    List<String> listaRutaFotos;
    List<String> listaNombresFotos;


    String nombreFoto;
    /**
     * Holds the marker "VACIO" until the first capture. The retake button checks for that exact
     * text to decide between taking a new photo and overwriting the current one.
     */
    String mPathMultiple= "VACIO";
    static final int REQUEST_IMAGE_CAPTURE = 1;
    Bitmap imagenGuardar;

    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;
    private final int PHOTO_CODE_MULTIPLE = 202;
    private final int PHOTO_UPDATE = 201;

    ProgressDialog progressDialog;
    int tipo = 0;
    int idMacro = 0;
    String fechaEventoMacro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_fotografico);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Bundle bundle = getIntent().getExtras();
        // Without an ID_MACRO extra, idMacro stays 0, so photo names start with "0_".
        if(bundle != null){
            idMacro =bundle.getInt("ID_MACRO",0);
        }
        configurarVistas();
        if (savedInstanceState != null) {
            mPathMultiple = savedInstanceState.getString("M_PATH_MULTIPLE", mPathMultiple);
            nombreFoto = savedInstanceState.getString("NOMBRE_FOTO");
            ArrayList<String> rutas = savedInstanceState.getStringArrayList("LISTA_RUTA_FOTOS");
            if (rutas != null) {
                listaRutaFotos = rutas;
            }
            ArrayList<String> nombres = savedInstanceState.getStringArrayList("LISTA_NOMBRES_FOTOS");
            if (nombres != null) {
                listaNombresFotos = nombres;
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lists are copied into ArrayList because the Bundle only stores that type. onCreate reads
        // them back under the same keys.
        outState.putString("M_PATH_MULTIPLE", mPathMultiple);
        outState.putString("NOMBRE_FOTO", nombreFoto);
        outState.putStringArrayList("LISTA_RUTA_FOTOS", new ArrayList<>(listaRutaFotos));
        outState.putStringArrayList("LISTA_NOMBRES_FOTOS", new ArrayList<>(listaNombresFotos));
    }
    private void configurarVistas(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        long fechaInspeccionVehiculo = classSharedPreferences.getFechaInspeccionVehiculo();
        // Integer division drops the last three digits, for example 1700000123456 becomes
        // 1700000123. The result is stored as text in every photo record this screen creates.
        long fechaEvento = fechaInspeccionVehiculo/1000;
        fechaEventoMacro = Long.toString(fechaEvento);
        imagenNovedad = (ImageView) findViewById(R.id.imageViewRegistroFotoDesconte);
        listaRutaFotos = new ArrayList<>();
        listaNombresFotos = new ArrayList<>();
        //Referencia de Vistas
        Button buttonEnviarDescont = (Button) findViewById(R.id.buttonEnviarDescontenrerizar);
        FloatingActionButton floatingActionFotoAdicionalDescot = (FloatingActionButton) findViewById(R.id.floatingActionFotoAdicionalDescot);
        FloatingActionButton floatingTomarFotoDescontenerizar = (FloatingActionButton) findViewById(R.id.floatingTomarFotoDescontenerizar);

        buttonEnviarDescont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ilogin = new Intent(RegistroFotograficoActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(ilogin);
                finish();
            }
        });
        // Adds a new photo as long as the list holds 500 or fewer paths. With exactly 500 the
        // check passes, so up to 501 photos can be taken.
        floatingActionFotoAdicionalDescot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listaRutaFotos == null)
                {
                    abrirCamaraNovedad();
                }
                else
                {
                    int size = listaRutaFotos.size();
                    if (size > 500)
                    {
                        Toast.makeText(getApplicationContext(), "Cantidad  máxima de fotos", Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        abrirCamaraNovedad();
                    }
                }
            }
        });
        floatingTomarFotoDescontenerizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After any capture or gallery selection the path is no longer the marker, so this
                // button retakes the selected photo through modificarFoto.
                if(mPathMultiple.equals("VACIO"))
                {
                    abrirCamaraNovedad();
                }
                else
                {
                    modificarFoto();
                }
            }
        });

    }
    /**
     * Relaunches the camera with the existing file at mPathMultiple as its output, so the new shot
     * replaces the old content under the same path and name. Nothing starts if no app handles the
     * capture intent. The FileProvider authority must match the one used in abrirCamaraNovedad.
     */
    public void modificarFoto() {
        try{
            Intent imageFile = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (imageFile.resolveActivity(getPackageManager()) != null) {
                Uri photoUri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", new File(mPathMultiple));
                imageFile.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                startActivityForResult(imageFile, PHOTO_UPDATE);

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Variant that writes to the LogiVIM/InspConductor folder in shared external storage, creating
     * it first. It hands the camera a plain file URI instead of a FileProvider one, and does
     * nothing if the folder cannot be created.
     */
    public void modificarFoto_pv()
    {


        File folder = new File(Environment.getExternalStorageDirectory(),"LogiVIM/InspConductor");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {

            File savedFile = new File(mPathMultiple);
            Intent imageFile = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(savedFile));
            startActivityForResult(imageFile,PHOTO_UPDATE);
        }
    }
    /**
     * Creates an empty, uniquely named file in the app's pictures directory. createTempFile
     * inserts random digits between the prefix and ".jpg". As a side effect it points
     * mPathMultiple at the new file, which onActivityResult later reads.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mPathMultiple = image.getAbsolutePath();
        return image;
    }
    private void abrirCamaraNovedad()
    {
        try{
            Calendar calendar = Calendar.getInstance();
            Date fechaActualD = calendar.getTime();
            long fechaActual = fechaActualD.getTime();
            // For idMacro 7 captured at 1700000000000 this gives "7_1700000000000.jpg". That name
            // is only stored in the lists and the record; the file itself keeps the JPEG_
            // timestamp name from createImageFile.
            nombreFoto = Integer.toString(idMacro) +"_"+Long.toString(fechaActual)+".jpg";


            // The file and mPathMultiple are set before the camera check, so a missing camera app
            // or a cancelled capture still leaves mPathMultiple on this empty file.
            File imageFile = createImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null && imageFile != null) {
                Uri photoUri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Like abrirCamaraNovedad, but builds the path from nombreFoto inside LogiVIM/InspConductor,
     * so file name and stored name match. It uses a plain file URI and the request code
     * PHOTO_CODE_MULTIPLE.
     */
    private void abrirCamaraNovedad_vp() {

        try{


            File folder = new File(Environment.getExternalStorageDirectory(),"LogiVIM/InspConductor");
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {



                Calendar calendar = Calendar.getInstance();
                Date fechaActualD = calendar.getTime();
                long fechaActual = fechaActualD.getTime();
                nombreFoto = Integer.toString(idMacro) +"_"+Long.toString(fechaActual)+".jpg";
                mPathMultiple = Environment.getExternalStorageDirectory() + File.separator + "LogiVIM/InspConductor" + File.separator + nombreFoto;
                File savedFile = new File(mPathMultiple);
                Intent imageFile = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageFile.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(savedFile));
                startActivityForResult(imageFile,PHOTO_CODE_MULTIPLE);

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //SE ABRE LA IMAGEN


        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_TAKE_PHOTO)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(mPathMultiple);
                // The decoded photo is scaled down to the limits in Constantes and then written
                // back over the same file. Later decodes in cargarFotos therefore load the smaller
                // image.
                bitmap = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD,Constantes.ALTO_FOTO_NOVEDAD);
                imagenGuardar = bitmap;
                actualizarImagenMultiple(imagenGuardar);
                imagenNovedad.setImageBitmap(imagenGuardar);
                // Only a new photo is appended. A retake reuses the path and name already in the
                // lists, so the update branch below skips this step.
                listaRutaFotos.add(mPathMultiple);
                listaNombresFotos.add(nombreFoto);
                ////////////busqueda de todas las fotos tomadas
                cargarFotos();
                ///insercion de la foto a la base de datos local
                FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0, 100L, nombreFoto, fechaEventoMacro, nombreFoto, mPathMultiple, 2);
                FotoInspeccionBusiness fotoInspeccionBusiness = new FotoInspeccionBusiness(getApplicationContext());
                try {
                    // A failed database write is only printed. The photo stays in the lists and on
                    // screen either way.
                    fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if(requestCode == PHOTO_UPDATE)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(mPathMultiple);
                bitmap = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD,Constantes.ALTO_FOTO_NOVEDAD);
                imagenGuardar = bitmap;
                actualizarImagenMultiple(imagenGuardar);
                imagenNovedad.setImageBitmap(imagenGuardar);
                cargarFotos();
                ///insercion de la foto a la base de datos local
                FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0, 100L, nombreFoto, fechaEventoMacro, nombreFoto, mPathMultiple, 2);
                FotoInspeccionBusiness fotoInspeccionBusiness = new FotoInspeccionBusiness(getApplicationContext());
                try {
                    fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }



    }

    /**
     * Rebuilds listaBitmap from scratch by decoding every stored path, then refreshes the gallery.
     * Files that fail to decode are skipped, so listaBitmap can hold fewer entries than
     * listaRutaFotos.
     */
    private void cargarFotos()
    {

        try{

            listaBitmap = new ArrayList<>();

            for (String ruta:listaRutaFotos)
            {
                Bitmap fotoRecursos = BitmapFactory.decodeFile(ruta);
                if (fotoRecursos!=null)
                {
                    listaBitmap.add(fotoRecursos);
                }
            }
            configuracionGaleria();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }
    private void configuracionGaleria()
    {
        Gallery g = (Gallery) findViewById(R.id.galleryGaleriaDescontenirizar);

        // The gallery appears only with two or more photos. A single photo is already shown in
        // imagenNovedad, so the gallery stays invisible but still takes up its layout space.
        int tamanoLista = listaRutaFotos.size();

        if(tamanoLista>1)
        {
            g.setVisibility(View.VISIBLE);

            g.setAdapter(new ImageAdapter(this));
            g.setSpacing(1);
            g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Showing the item and moving mPathMultiple and nombreFoto to it makes that
                    // photo the target of the next retake.
                    imagenNovedad.setImageBitmap(listaBitmap.get(position));
                    mPathMultiple = listaRutaFotos.get(position);
                    nombreFoto = listaNombresFotos.get(position);

                }
            });
        }
        else
        {
            g.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Feeds listaBitmap to the gallery. Its count comes from the bitmap list, not the path list.
     */
    public class ImageAdapter extends BaseAdapter {

        int imageBackground;
        private Context context;

        public ImageAdapter(Context appContext) {
            context = appContext;

        }

        @Override
        public int getCount() {
            return listaBitmap.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, rather than the bitmap.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call and convertView is ignored. Each thumbnail is
            // forced into 200 by 200 pixels and stretched by FIT_XY regardless of its aspect
            // ratio.
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(listaBitmap.get(position));
            imageView.setLayoutParams(new Gallery.LayoutParams(200,200));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

    }

    /**
     * Overwrites the file at mPathMultiple with the given bitmap in PNG format, keeping the
     * existing file name. PNG is lossless, so the quality value 90 has no effect. Errors are
     * printed and the file may be left partly written.
     */
    public void actualizarImagenMultiple(Bitmap bmp)
    {
        File savedFile = new File(mPathMultiple);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(savedFile);
            // bmp es el bitmap a comprimir
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows a modal error dialog that cannot be dismissed by tapping outside or pressing back. The
     * only button closes it without any other action.
     */
    private void dialogoErrorMensaje(String mensaje){
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this, R.style.yourDialog);
        dialogo1.setTitle("Error");
        dialogo1.setCancelable(false);
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo1.setMessage(mensaje);
        dialogo1.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

            }
        });

        dialogo1.create().show();
    }
}
