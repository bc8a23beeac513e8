/*
 * Takes up to three photos for a fixed remesa id with the camera app and keeps each one as a local
 * record in state 3. The newest or selected photo is shown large, and a thumbnail gallery appears
 * once there is more than one. mPath is shared by all the handlers: "VACIO" means no current
 * photo, so the floating button takes a new one, while any other value makes it retake the photo
 * at that path. Each capture is shrunk and written back over its file, then recorded and reloaded.
 * Sending moves every state-3 record to state 2, which removes those photos from the next reload.
 */
package com.norrimex.logivim.GUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FotosMultiplesActivity extends AppCompatActivity
{
    ImageView imagenNovedad;
    Bitmap imagenGuardar;
    /**
     * "VACIO" marks that no photo is current; enviaFotos resets it to this value after sending.
     */
    String mPath = "VACIO";
    String nombreFoto;

    List<FotosRemesaBO> listaFotos;
    List<Bitmap> listaBitmap;

    private final int PHOTO_CODE = 200;
    private final int PHOTO_UPDATE = 201;

    /**
     * Fixed id used both in the folder path and in every record created here.
     */
    long idRemesa = 2708;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Restoring mPath and nombreFoto lets onActivityResult find the file the camera wrote
            // if the activity was recreated while the camera app was in front.
            mPath = savedInstanceState.getString("mPath", "VACIO");
            nombreFoto = savedInstanceState.getString("nombreFoto");
        }
        setContentView(R.layout.activity_fotos_multiples);
        configurarVistas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPath", mPath);
        outState.putString("nombreFoto", nombreFoto);
    }

    private void configurarVistas()
    {
        Button buttonAdicionaFoto = (Button)findViewById(R.id.buttonAdicionalFotoMultiple);
        buttonAdicionaFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // si no hay fotos
                if(listaFotos==null)
                {
                    abrirCamara();
                }
                // si ya hay 3 fotos o mas
                else if(listaFotos.size() > 2)
                {
                    Toast.makeText(getApplicationContext(), "MAXIMO FOTOS", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    abrirCamara();
                }
            }
        });

        Button buttonEnviar = (Button)findViewById(R.id.buttonEnviarFotoMultiple);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviaFotos();
            }
        });



        FloatingActionButton fabAgregar = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        fabAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A current photo is retaken in place rather than added; clicking a thumbnail
                // changes which photo that is.
                if(mPath.equals("VACIO"))
                {
                    abrirCamara();
                }
                else
                {
                    modificarFoto();
                }
            }
        });

        imagenNovedad = (ImageView)findViewById(R.id.imageViewFotoMultiple);

        cargarFotos();
    }

    private void enviaFotos()
    {
        // actualiza el estado de envio de las fotos
        try
        {
            // inicia lista Bitmap
            listaBitmap = new ArrayList<>();

            // consulta lista foto
            FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
            // Every state-3 record is set to state 2 and saved, so the reload below no longer
            // lists them and the add limit starts over.
            listaFotos = fotosRemesaBusiness.consultarFotoRemesaXestado(3);
            for (FotosRemesaBO fotoRemesa : listaFotos) {
                fotoRemesa.setEnvio(2);
                fotosRemesaBusiness.editarFotoRemesa(fotoRemesa);
            }
            mPath = "VACIO";
            cargarFotos();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void abrirCamara()
    {
        // Photos go under LogiVIM/Novedades/<idRemesa> on shared external storage. If the folder
        // can neither be found nor created, the method does nothing.
        String rutaImagen = "LogiVIM/Novedades/" + Long.toString(idRemesa);
        File imagen = new File(Environment.getExternalStorageDirectory(), rutaImagen);
        boolean isCreada = imagen.exists();

        if(isCreada == false)
        {
            isCreada = imagen.mkdirs();
        }

        if(isCreada == true)
        {
            // Milliseconds since the epoch plus ".jpg" gives each new capture its own name inside
            // the folder.
            nombreFoto = Long.toString(Calendar.getInstance().getTime().getTime()) + ".jpg";
            mPath = Environment.getExternalStorageDirectory() + File.separator + rutaImagen + File.separator + nombreFoto;
            File fileImagen = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileImagen));
            startActivityForResult(intent, PHOTO_CODE);
        }
    }

    public void modificarFoto()
    {
        String rutaImagen = "LogiVIM/Novedades/" + Long.toString(idRemesa);
        File imagen = new File(Environment.getExternalStorageDirectory(), rutaImagen);
        boolean isCreada = imagen.exists();

        if(isCreada == false)
        {
            isCreada = imagen.mkdirs();
        }

        if(isCreada == true)
        {
            // Uses the current mPath as the output, so the camera overwrites the photo being shown
            // instead of adding a file.
            File fileImagen = new File(mPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileImagen));
            startActivityForResult(intent, PHOTO_UPDATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled capture changes nothing on screen or in the
        // records.
        switch (resultCode)
        {
            case RESULT_OK:
                switch (requestCode)
                {
                    case PHOTO_CODE:
                        // Asks the media scanner to index the new file; the callback only logs the
                        // result.
                        MediaScannerConnection.scanFile(this, new String[] {mPath}, null, new MediaScannerConnection.OnScanCompletedListener()
                        {
                            public void onScanCompleted(String path, Uri uri)
                            {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> Uri = " + uri);
                            }
                        });
                        // The full-size capture is decoded, shrunk to fit the novedad limits and
                        // then written back over the same file, so later decodes in cargarFotos
                        // read the smaller image.
                        Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                        imagenGuardar = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD,Constantes.ALTO_FOTO_NOVEDAD);
                        actualizarImagen(imagenGuardar);
                        imagenNovedad.setImageBitmap(imagenGuardar);

                        preGuardarFotoRemesa(idRemesa,nombreFoto,mPath);
                        break;

                    case PHOTO_UPDATE:
                        MediaScannerConnection.scanFile(this, new String[] {mPath}, null, new MediaScannerConnection.OnScanCompletedListener()
                        {
                            public void onScanCompleted(String path, Uri uri)
                            {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> Uri = " + uri);
                            }
                        });
                        Bitmap bitmap2 = BitmapFactory.decodeFile(mPath);
                        imagenGuardar = Utilidades.redimensionarImagenMaximo(bitmap2,Constantes.ANCHO_FOTO_NOVEDAD,Constantes.ALTO_FOTO_NOVEDAD);
                        actualizarImagen(imagenGuardar);
                        imagenNovedad.setImageBitmap(imagenGuardar);

                        // A retake makes the same record call with the same name and path as a new
                        // capture.
                        preGuardarFotoRemesa(idRemesa,nombreFoto,mPath);
                        break;
                }
                break;
        }
    }

    public void preGuardarFotoRemesa(long idRemesa,String nombreFoto, String rutaImagen)
    {
        // State 3 is the value that cargarFotos and enviaFotos query, so the new record shows up
        // in the gallery right away.
        FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0,0L,idRemesa,nombreFoto,rutaImagen,3);

        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
        try {
            fotosRemesaBusiness.crearActualizarFotoRemesa(fotosRemesaBO);
            cargarFotos();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void cargarFotos()
    {
        // consulta si hay fotos seleccionadas
        try
        {
            // inicia lista Bitmap
            listaBitmap = new ArrayList<>();

            // consulta lista foto
            FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
            // Rebuilds both lists from the state-3 records; the add button reads their size for
            // its limit of three.
            listaFotos = fotosRemesaBusiness.consultarFotoRemesaXestado(3);

            for (FotosRemesaBO fotoRemesa : listaFotos)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(fotoRemesa.getRuta());

                // Files that fail to decode are kept as null, so listaBitmap stays aligned with
                // listaFotos.
                listaBitmap.add(bitmap);
            }

            configuracionGaleria();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void configuracionGaleria()
    {
        Gallery gal = (Gallery) findViewById(R.id.galleryGaleriaFotoMultiple);
        // The gallery only shows with two or more photos; with zero or one it is hidden but still
        // takes up space.
        if(listaFotos.size()>1)
        {
            gal.setVisibility(View.VISIBLE);
            gal.setAdapter(new ImageAdapter(FotosMultiplesActivity.this));
            gal.setSpacing(1);

            gal.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View v,int position, long id)
                {
                    // Selecting a thumbnail makes that photo current, so the floating button then
                    // retakes it.
                    imagenNovedad.setImageBitmap(listaBitmap.get(position));
                    mPath = listaFotos.get(position).getRuta();
                    nombreFoto = listaFotos.get(position).getNombre();
                }
            });
        }
        else
        {
            gal.setVisibility(View.INVISIBLE);
        }
    }

    public class ImageAdapter extends BaseAdapter {
        int imageBackground;
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        /**
         * The count comes from listaBitmap, which cargarFotos keeps the same length as listaFotos.
         */
        public int getCount() {
            return listaBitmap.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new 200 by 200 pixel view is built for every position, and the image is stretched
            // to fill it.
            ImageView iv = new ImageView(context);
            iv.setImageBitmap(listaBitmap.get(position));
            iv.setLayoutParams(new Gallery.LayoutParams(200, 200));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }
    }

    public void actualizarImagen(Bitmap bitmap)
    {
        File archivo = new File(mPath);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(archivo);
            // The resized image is written as PNG at the same path, whatever its extension. PNG is
            // lossless, so the quality value of 90 is ignored. Any failure is only logged.
            bitmap.compress(Bitmap.CompressFormat.PNG,  90,fos);
            fos.flush();
            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
