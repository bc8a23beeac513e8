/*
 * Shows the current driver's stored document photos in a thumbnail strip with a large view of the
 * selected one. For each document record of the driver, cargarFotos decodes a JPEG from external
 * storage, keeps the ones that decode in listaBitmap, and then sets up the gallery. Tapping a
 * thumbnail shows that bitmap in the large ImageView, and the back button finishes the activity.
 */
package com.norrimex.logivim.GUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;
import com.norrimex.logivim.BaseDatos.Business.DocumentosBusiness;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentosActivity extends AppCompatActivity {

    /**
     * Filled by cargarFotos and read by the adapter and the click listener. Only files that
     * decoded are added, so positions match gallery positions, not document records.
     */
    List<Bitmap> listaBitmap;
    ImageView imageViewDocumento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);

        // Photos are loaded before the back button is wired, and the gallery itself is configured
        // from inside cargarFotos once the list is built.
        cargarFotos();
        configuracionVistas();
    }

    private void configuracionVistas() {

        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBackDocumentos);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void configuracionGaleria() {

        Gallery gallery = (Gallery) findViewById(R.id.gallery_galeria_Documento);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setSpacing(1);
        imageViewDocumento = (ImageView) findViewById(R.id.imageViewDocumento_Documento);
        // The first decoded photo is shown before any tap, so this needs at least one photo in the
        // list.
        imageViewDocumento.setImageBitmap(listaBitmap.get(0));

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                imageViewDocumento.setImageBitmap(listaBitmap.get(position));
            }
        });
    }

    private void cargarFotos() {
        // Called from onCreate on the main thread, runOnUiThread runs the Runnable at once, so
        // every file is read and decoded on the main thread before onCreate continues.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DocumentosBusiness dao = new DocumentosBusiness(getApplicationContext());
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductor = classSharedPreferences.getConductor();
                try {
                    listaBitmap = new ArrayList<Bitmap>();
                    for(DocumentosBO documentosBO: dao.consultarDocumentosXconductor(conductor.getIdBaseDatos())){
                        String carpeta = documentosBO.getCarpeta();
                        // The path is external storage, then MEDIA_DIRECTORY, then the document's
                        // folder, then the driver's cedula with ".jpg". For example, folder "X"
                        // and cedula "123" give <storage>/<MEDIA_DIRECTORY>/X/123.jpg.
                        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                + File.separator
                                + Constantes.MEDIA_DIRECTORY
                                + File.separator
                                + carpeta
                                + "/"
                                + conductor.getCedula()
                                + ".jpg");
                        // decodeFile returns null for a missing or unreadable file, and such
                        // documents are simply left out.
                        if (bitmap != null) {
                            listaBitmap.add(bitmap);
                        }
                    }
                    // Runs only after the loop ends, so the adapter sees the finished list. Any
                    // exception is printed and leaves the screen without a gallery.
                    configuracionGaleria();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Item and id are both the position. Each getView call builds a new 200×200 pixel ImageView
     * without reusing convertView, and FIT_XY stretches the photo to that square.
     */
    public class ImageAdapter extends BaseAdapter {

        int imageBackground;
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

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

            ImageView v = new ImageView(context);

            v.setImageBitmap(listaBitmap.get(position));
            v.setLayoutParams(new Gallery.LayoutParams(200, 200));
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            return v;
        }
    }

}
