/*
 * Lets a supervisor photograph one inspection item, keep the photos in local storage and save an
 * execution record for that item. onCreate restores the pending camera path and name, then
 * cargarDatos resolves the category, the item taken from the application object, the execution
 * code and any existing execution. configarVistas then loads the stored photos into a Gallery and
 * wires the buttons. Each camera capture writes to the file at mPathMultiple; onActivityResult
 * decodes it and, if readable, records it through guardarBdFotos, which reloads the gallery.
 * Saving needs at least one stored photo, and both saving and going back leave through salir,
 * whose target depends on itemInspeccion.otros.
 */
package com.norrimex.logivim.Supervisores;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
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
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.FotosInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ImagenesInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.DialogoBasicoBuilder;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistroFotograficoSupervisorActivity extends AppCompatActivity {
    ItemInspeccion itemInspeccion;
    CategoriaInspeccion categoriaInspeccion;
    private String codigoEmpresa;
    private String codeInspeccion;
    private EjecucionInspeccion ejecucionInspeccion;
    /**
     * Set to 1 by cargarDatos when an execution with the current code already exists, else 0;
     * configurarVistas uses it to prefill the observation field.
     */
    private int bandInformacionPrevia;
    /**
     * nombreFoto and mPathMultiple describe the photo being taken or retaken; they go into the
     * saved state because the camera app can run while this activity is recreated, and
     * onActivityResult reads both afterwards.
     */
    private  String nombreFoto;
    private String mPathMultiple;
    /**
     * listaFotos holds every stored photo record for codeEjecucion, while listaFotosGaleria keeps
     * only those whose bitmap decoded, so its indexes match listaBitmap and the gallery positions.
     */
    private List<FotosInspeccion> listaFotos;
    private List<FotosInspeccion> listaFotosGaleria = new ArrayList<FotosInspeccion>();
    /**
     * Key that links the execution record, its photo records and the file name prefix; it is
     * filled in cargarDatos from preferences or crearCodeEjecucion.
     */
    String codeEjecucion = null;
    List<Bitmap> listaBitmap;
    private AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before cargarDatos so a result from a camera started before recreation still
        // finds its file path and name.
        if (savedInstanceState != null){
            mPathMultiple = savedInstanceState.getString("mPathMultiple");
            nombreFoto = savedInstanceState.getString("nombreFoto");
        }
        setContentView(R.layout.activity_registro_fotografico_supervisor);
        this.aplicationClass = (AplicationClass) this.getApplication();
        // cargarDatos must run first: cargarFotos queries by codeEjecucion and the observation
        // prefill reads ejecucionInspeccion.
        cargarDatos();
        configurarVistas();
        RequestUserPermission requestUserPermission = new RequestUserPermission(this);
        requestUserPermission.verifyStoragePermissions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPathMultiple", mPathMultiple);
        outState.putString("nombreFoto", nombreFoto);
    }

    private void configurarVistas() {
        ImageButton back = (ImageButton) findViewById(R.id.imageButtonBackEjecucionInsp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salir();
            }
        });

        cargarFotos();

        // Only an execution found in storage carries an observation worth showing; a new one
        // leaves the field empty.
        if ( bandInformacionPrevia == 1){
            EditText observacion = findViewById(R.id.editTextObservacionItemInsp);
            observacion.setText(ejecucionInspeccion.observacion);
        }

        FloatingActionButton floatInsertFoto = (FloatingActionButton) findViewById(R.id.floatingActionAddFotoEjecucionInp);
        floatInsertFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCamara();
            }
        });

        Button buttonItem = (Button) findViewById(R.id.buttonEjecucionItemInsp);
        buttonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The count comes from stored records, not decoded bitmaps, so one saved
                    // record is enough to allow saving.
                    if (listaFotos.size() == 0){
                        new DialogoBasicoBuilder(RegistroFotograficoSupervisorActivity.this).
                                setTitulo("Atención").
                                setMensaje("Realice el registro fotográfico").
                                setNombreBotonPositivo("Entendido").
                                setNombreBotonNegativo("").
                                setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                    // Empty listener: the dialog only informs and closes, and
                                    // nothing is saved.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).
                                mostrar();
                    }else{
                        guardarInformacion();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the execution with the item and category data plus fixed status values, stores it
     * through crearActualizarEjecucionCode, sets the item state to "2" and calls
     * Utilidades.configurarFotos before leaving. An exception stops the chain and goes to the
     * click handler, so salir is reached only after every step succeeds.
     */
    private void guardarInformacion() throws Exception{
        // Unix time in whole seconds: 5,999 ms becomes "5".
        String fechaActual = Long.toString(new Date().getTime() / 1000);
        ejecucionInspeccion.idInspeccion = "0";
        ejecucionInspeccion.codeInspeccion = codeInspeccion;
        ejecucionInspeccion.code = codeEjecucion;
        ejecucionInspeccion.idItem = itemInspeccion.id;
        ejecucionInspeccion.item = itemInspeccion.nombre;
        ejecucionInspeccion.categoria = categoriaInspeccion.nombre;
        // datoCantidad receives the item id, the same value as idItem.
        ejecucionInspeccion.datoCantidad = itemInspeccion.id;
        ejecucionInspeccion.datoEstado = "2";
        ejecucionInspeccion.observacion = ((EditText)findViewById(R.id.editTextObservacionItemInsp)).getText().toString();
        ejecucionInspeccion.datoTiene = "1";
        ejecucionInspeccion.fechaEvento = fechaActual;
        ejecucionInspeccion.fechaCreacion = fechaActual;
        ejecucionInspeccion.estado = "1";
        ejecucionInspeccion.codigoEmpresa = codigoEmpresa;
        ejecucionInspeccion.idEmpresaLogi = "0";

        EjecucionInspeccionBusiness ejecucionInspeccionBusiness = new EjecucionInspeccionBusiness(getApplicationContext());
        ejecucionInspeccionBusiness.crearActualizarEjecucionCode(ejecucionInspeccion);
        ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());
        itemInspeccionBusiness.cambiarEstadoItemCategoria(itemInspeccion, "2");
        Utilidades.configurarFotos(this.getApplicationContext());
        salir();
    }

    /**
     * Rebuilds all three lists from storage on each call. A photo whose file fails to decode or
     * throws is skipped, so listaBitmap and listaFotosGaleria always grow together and stay
     * index-aligned.
     */
    private void cargarFotos(){
        try{
            ImagenesInspeccionBusiness imagenesInspeccionBusiness = new ImagenesInspeccionBusiness(getApplicationContext());
            listaFotos = imagenesInspeccionBusiness.consultarImagenesCode(codeEjecucion);
            listaBitmap = new ArrayList();
            listaFotosGaleria = new ArrayList<FotosInspeccion>();
            Bitmap bitmap;
            for(FotosInspeccion fotos : listaFotos){
                try{
                    bitmap = rotarImagen(fotos.ruta);
                }catch (Exception e){
                    e.printStackTrace();
                    bitmap = null;
                }
                if(bitmap != null){
                    listaBitmap.add(bitmap);
                    listaFotosGaleria.add(fotos);
                }
            }
            configuracionGaleria();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void configuracionGaleria(){
        Gallery gallery = (Gallery) findViewById(R.id.galleryGaleriaEjecucionInsp);
        // Visibility follows listaFotos, so if records exist but none decode, the gallery is shown
        // with no images.
        if (listaFotos.size() > 0){
            gallery.setVisibility(View.VISIBLE);
            gallery.setAdapter(new ImageAdapter(this));
            gallery.setSpacing(1);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Position comes from the adapter over listaBitmap; listaFotosGaleria holds
                    // the photos that match it.
                    mPathMultiple = listaFotosGaleria.get(position).ruta;
                    nombreFoto = listaFotosGaleria.get(position).nombre;
                    // Retaking reuses the stored path and name, so the camera overwrites the same
                    // file.
                    modificarFoto();
                }
            });
        }else{
            gallery.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the camera with its output pointed at the existing file in mPathMultiple; the result
     * then goes through the same onActivityResult path as a new photo.
     */
    public void modificarFoto( ) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no app able to take the picture, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = new File(mPathMultiple);
                Log.e("RegistroFotooSuper", "modificarFoto" + mPathMultiple + " Code: "+ codeEjecucion);
                // The authority string must match a FileProvider declared for the app, and the
                // file must lie in a path that provider exposes, or getUriForFile throws and the
                // catch below swallows it.
                Uri imageUri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void abrirCamara() {
        try{
            // The stored name is the current time in milliseconds, for example 1234 ms gives
            // "1234.jpg". It is not the name of the file on disk, which createImageFile builds
            // separately.
            nombreFoto = Long.toString(Calendar.getInstance().getTime().getTime())+ ".jpg";
            File photoFile = createImageFile();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                if (photoFile != null) {
                    Uri imageUri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a prefix such as code "X" at a given second giving "X_yyyyMMdd_HHmmss_".
     * createTempFile adds unique digits and ".jpg", creates the empty file in the app's pictures
     * directory and returns it. The absolute path is stored in mPathMultiple as a side effect,
     * which abrirCamara relies on.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = codeEjecucion + "_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mPathMultiple = image.getAbsolutePath();
        return image;
    }

    /**
     * Shared by new photos and retakes, so onActivityResult treats both the same way.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled capture is ignored; the empty file created by createImageFile stays on disk
        // but gets no record.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO){
            Bitmap bitmap = null;
            try {
                // Decoding doubles as a check that the camera really wrote a readable image before
                // anything is recorded.
                bitmap = rotarImagen(mPathMultiple);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bitmap != null){
                Log.e("RegistroFotooSuper", "guardarBdFotos" + mPathMultiple + " Code: "+ codeEjecucion);
                guardarBdFotos(mPathMultiple, nombreFoto, codeEjecucion);
            }else{
                Log.e("RegistroFotooSuper", "bitmap nullo");
                Toast.makeText(getApplicationContext(), "Por favor tome nuevamente la foto", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores a record with id 0 and fixed status values "1" and "0", then builds the JSON passed
     * to Utilidades.addAdministradorFotos with the conductor's plate and id. The record uses the
     * code parameter, while the JSON reads the codeEjecucion field directly; at the only call they
     * hold the same value. It ends by reloading the gallery so the new photo appears.
     */
    private void guardarBdFotos(String rutaFoto, String nombre, String code) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String fechaActual = Long.toString(new Date().getTime() / 1000);
        FotosInspeccion fotosInspeccion = new FotosInspeccion(0, nombre, rutaFoto, code, fechaActual,
                "1", "0");
        ImagenesInspeccionBusiness imagenesInspeccionBusiness = new ImagenesInspeccionBusiness(getApplicationContext());
        imagenesInspeccionBusiness.crearActualizarImagenes(fotosInspeccion);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constantes.NOMBRE_FOTO_JSON, nombre);
            jsonObject.put(Constantes.RUTA_FOTO_JSON, rutaFoto);
            jsonObject.put(Constantes.ID_MACRO_FOTO_JSON, "1");
            jsonObject.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.getIdBaseDatos());
            // The plate key carries the execution code, and the observation key below carries the
            // inspection code.
            jsonObject.put(Constantes.PLACA_FOTO_JSON, codeEjecucion);
            jsonObject.put(Constantes.ID_DESPECHO_FOTO_JSON, "0");
            jsonObject.put(Constantes.ID_REMESA_FOTO_JSON, "0");
            jsonObject.put(Constantes.VALOR_FOTO_JSON, "0");
            jsonObject.put(Constantes.OBSERVACION_FOTO_JSON, codeInspeccion);
            jsonObject.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "INSPECCIONES");
            jsonObject.put(Constantes.FECHA_EVENTO_FOTO_JSON, fechaActual);

            Utilidades.addAdministradorFotos(conductorBO.placaVehiculoAsignado, conductorBO.idBaseDatos,jsonObject, getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cargarFotos();
    }

    // Carga la imagen y la gira según la orientación guardada en sus datos EXIF
    public Bitmap rotarImagen(String rutaFoto) throws IOException, JSONException {
        Bitmap bitmap = null;
        // decodeFile gives null for an unreadable file; with no rotation tag that null is returned
        // and callers treat it as a failed photo.
        bitmap =  BitmapFactory.decodeFile(rutaFoto);
        ExifInterface exif = new ExifInterface(rutaFoto);
        int orientacion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
        // Only the three plain rotations are corrected; any other orientation value, including
        // mirrored ones, returns the bitmap as decoded.
        switch (orientacion) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                Bitmap bmpRotada = rotateImage(bitmap, 90);
                return bmpRotada;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                Bitmap bmpRotada = rotateImage(bitmap, 180);
                return bmpRotada;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                Bitmap bmpRotada = rotateImage(bitmap, 270);
                return bmpRotada;
            }
        }
        return bitmap;
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on. For 90 or 270 degrees width
     * and height swap, for example 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float angle) {
        Bitmap bmp;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * Reads the activity's listaBitmap directly, so the gallery reflects whatever cargarFotos last
     * built. A new 300x300 view is made on every call, convertView is not reused, and FIT_XY
     * stretches each image to that square.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private Context context;
        int imageBackground;
        public ImageAdapter(Context c)
        {
            this.context = c;
        }
        @Override
        public int getCount() {
            return listaBitmap.size();
        }
        @Override
        public Object getItem(int position) {
            // The position itself stands in for the item; the click listener resolves the photo
            // through listaFotosGaleria instead.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(this.context);
            imageView.setImageBitmap(listaBitmap.get(position));
            int height = 300;
            int width = 300;
            imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Reads the category id, company code, inspection code and execution code from preferences. It
     * then searches the inspection's executions for one with the current code, creating an empty
     * one holding that code when none matches.
     */
    private void cargarDatos(){
        bandInformacionPrevia = 0;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(this.getApplicationContext());
        String idCategoria = classSharedPreferences.getIdCategoriaInspeccion();
        listaBitmap =new ArrayList<Bitmap>();
        codigoEmpresa = classSharedPreferences.getCodigoCliente();
        CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(this.getApplicationContext());
        List<CategoriaInspeccion> listaCategoriasCode = categoriaInspeccionBusiness.consultarCategoriaEspecifica(idCategoria, codigoEmpresa);
        // An empty query result makes get(0) throw, and onCreate does not catch it.
        categoriaInspeccion = listaCategoriasCode.get(0);
        codeInspeccion = classSharedPreferences.getCodeInspeccion();
        // The item must be placed on the application object before this activity starts;
        // crearCodeEjecucion and salir both read it.
        itemInspeccion = aplicationClass.itemInspeccion;
        codeEjecucion = classSharedPreferences.getCodeEjecucionSupervisor();
        // An empty stored code means a new execution. The generated code is kept only in this
        // field, as nothing here writes it back to preferences.
        if (codeEjecucion.equals("")){
            codeEjecucion = crearCodeEjecucion();
        }
        EjecucionInspeccionBusiness ejecucionInspeccionBusiness = new EjecucionInspeccionBusiness(this.getApplicationContext());
        List<EjecucionInspeccion> ejecucionInspeccionList = ejecucionInspeccionBusiness.consultarEjecucionInspeccion(codeInspeccion);
        // There is no break, so if several executions share the code, the last one in the list
        // wins.
        for(EjecucionInspeccion ejecucionInspeccion1 : ejecucionInspeccionList){
            if (ejecucionInspeccion1.code.equals(codeEjecucion)){
                ejecucionInspeccion = ejecucionInspeccion1;
                bandInformacionPrevia = 1;
            }
        }
        if (bandInformacionPrevia == 0){
            ejecucionInspeccion = new EjecucionInspeccion();
            ejecucionInspeccion.code = codeEjecucion;
        }
    }

    /**
     * Joins a fixed prefix, the conductor's cedula, the time in seconds and the item id; cedula
     * "123", 50 s and id 7 give "ITEM_123_50_7".
     */
    public String crearCodeEjecucion(){
        String fechaActual = Long.toString(new Date().getTime() / 1000);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        return "ITEM" + "_" + conductorBO.getCedula() + "_" + fechaActual + "_" + itemInspeccion.id ;
    }

    /**
     * super finishes this activity first, and salir then starts the next screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        salir();
    }

    /**
     * Items whose otros value is "2" or "4" go on to the seal screen, and every other value
     * returns to the item list; both paths finish this activity.
     */
    public void salir() {
        switch (itemInspeccion.otros){
            case "2":
            case "4":
                Intent i = new Intent(this, PrecintoSupervisorActivity.class);
                startActivity(i);
                finish();
                break;
            default:
                Intent s = new Intent(this, ItemsSupervisorActivity.class);
                startActivity(s);
                finish();
                break;
        }
    }
}
