/*
 * Screen where the user fills in one item of an inspection. The item's flag fields decide which of
 * five sections (photo, "tiene", state, quantity, observation) are shown and which are required.
 * Answers saved earlier for the same inspection and item are filled back in. Photos come from the
 * camera or, when a constant allows it, from the gallery; each is stored locally and queued
 * through Utilidades, linked by codeItem. The input is then validated and saved, and the screen
 * returns to InspeccionItemActivity. mPathMultiple and nombreFoto carry the photo being taken
 * across the camera round trip, and configurarVistas must run before cargarDatos.
 */
package com.norrimex.logivim.AdminInspeccion;

import android.app.AlertDialog;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.FotosInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ImagenesInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EjecucionInspeccionActivity extends AppCompatActivity {


    /**
     * Item being executed, taken from the application object or reloaded from the database by the
     * id kept in shared preferences. Each of its band* fields is compared with "null" (section
     * hidden) and "1" (section required).
     */
    ItemInspeccion itemInspeccion;
    CategoriaInspeccion categoriaInspeccion;
    EjecucionInspeccion ejecucionInspeccion;
    String codigoEmpresa;
    private AplicationClass aplicationClass;
    ConstraintLayout ConstrainFotoEjecucionInsp;
    ConstraintLayout ConstrainTieneEjecucionInsp;
    ConstraintLayout ConstrainEstadoEjecucionInsp;
    ConstraintLayout ConstrainCantidadEjecucionInsp;
    ConstraintLayout ConstrainObservacionEjecucionInsp;
    /**
     * Form values kept as strings. "null" is the initial cantidad/observacion, and "0" means no
     * radio button was chosen for estado or tiene. validarDatos overwrites them from the views,
     * and guardarInformacion copies them into ejecucionInspeccion.
     */
    String cantidad = "null", observacion = "null", estado = "0", tiene = "0";
    /**
     * Key shared by the saved execution and its photos: reused from a stored execution, otherwise
     * built by crearCodeItem. cargarFotos, createImageFile and both save paths read it.
     */
    String codeItem, codeInspeccion;

    //camara
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int CAMERA_REQUEST_CODE = 100;
    private final int PHOTO_CODE = 200;
    /**
     * Request code for the gallery picker; onActivityResult matches it to copy the chosen image
     * into fileFotoGaleria.
     */
    private final int SELECT_PICTURE = 300;
    private final int PHOTO_CODE_MULTIPLE = 202;
    private final int PHOTO_UPDATE = 201;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Target file for a gallery image. It is created before the picker opens, so its path is
     * already in mPathMultiple when the result arrives.
     */
    File fileFotoGaleria;


    //bander
    int bandInformacionPrevia = 0;
    int bandFoto = 0;
    
    /**
     * Absolute path of the photo file in progress, set by createImageFile for a new photo or by a
     * gallery tap for a retake. It starts as "VACIO" and is kept in the instance state because the
     * activity can be recreated while the camera app is open.
     */
    String mPathMultiple = "VACIO";
    /**
     * Limit checked by the add-photo button. cargarDatos replaces it with the item's maxFotos, or
     * 1 when that does not parse; it stays 2 when the item has no photo section.
     */
    int maxFotos = 2;
    /**
     * Stored photo rows for codeItem, assigned only by cargarFotos, which cargarDatos calls only
     * when the item's bandFoto is not "null".
     */
    List<FotosInspeccion> listaFotos;
    String nombreFoto;
    /**
     * 1 makes the add button offer a camera-or-gallery dialog; 0 opens the camera directly.
     */
    int bandGaleria = 0;
    /**
     * Decoded, orientation-corrected bitmaps shown by ImageAdapter; only files that decode are
     * added.
     */
    List<Bitmap> listaBitmap;
    ///--------FIN FOTOS


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejecucion_inspeccion);
        // Photo state is restored first so that onActivityResult, delivered after recreation,
        // still finds the file the camera wrote to and its stored name.
        if (savedInstanceState != null) {
            mPathMultiple = savedInstanceState.getString("mPathMultiple", "VACIO");
            nombreFoto = savedInstanceState.getString("nombreFoto");
            String rutaGaleria = savedInstanceState.getString("fileFotoGaleria");
            if (rutaGaleria != null) {
                fileFotoGaleria = new File(rutaGaleria);
            }
        }

        // The application object carries the item and category picked on the previous screen.
        aplicationClass = (AplicationClass) getApplication();

        // Order matters: configurarVistas sets itemInspeccion and the section layouts that
        // cargarDatos and configurarVisualizacion then read.
        configurarVistas();
        cargarDatos();
        RequestUserPermission requestUserPermission = new RequestUserPermission(this);
        requestUserPermission.verifyStoragePermissions();//metodo para permisos de lectura


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreate; fileFotoGaleria is stored as its absolute
        // path and rebuilt as a File there.
        outState.putString("mPathMultiple", mPathMultiple);
        outState.putString("nombreFoto", nombreFoto);
        if (fileFotoGaleria != null) {
            outState.putString("fileFotoGaleria", fileFotoGaleria.getAbsolutePath());
        }
    }

    private void cargarDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The inspection code is used to find a stored execution, is saved with the execution and
        // is sent as the observation of each photo.
        codeInspeccion = classSharedPreferences.getCodeInspeccion();
        codigoEmpresa = classSharedPreferences.getCodigoCliente();
        //VALIDAR FOTO-----------------
        ConstantesVimBusiness vimBusiness = new ConstantesVimBusiness(getApplicationContext());
        // When the first constant row's idAux is "2", the gallery option turns on. Any other
        // value, an empty list, or an exception while reading it leaves bandGaleria at 0.
        List<ConstantesVIM> listaGaleria = vimBusiness.consultarConstantes("10000", codigoEmpresa, "1");
        if (listaGaleria.size() > 0) {
            try {
                if (listaGaleria.get(0).idAux.equals("2")) {
                    bandGaleria = 1;
                } else {
                    bandGaleria = 0;
                }
            } catch (Exception ex) {

            }

        } else {
            bandGaleria = 0;
        }

        // Second chance to get the item from the application object when configurarVistas could
        // not set it.
        if (itemInspeccion == null) {
            Log.e("aplicationClass", "cargarDatos itemInspeccion nullo");
            aplicationClass = (AplicationClass) getApplication();
            itemInspeccion = aplicationClass.itemInspeccion;
            if (itemInspeccion == null) {
                Log.e("aplicationClass", "itemInspeccion V2  nullo");
            }
        }

        EjecucionInspeccionBusiness ejecucionInspeccionBusiness = new EjecucionInspeccionBusiness(getApplicationContext());
        // Looks up a previous execution by inspection code and item id; only the first row is
        // used.
        List<EjecucionInspeccion> listaEjecuciones = ejecucionInspeccionBusiness.consultarEjecucionEspecifica(codeInspeccion,itemInspeccion.id);
        if (listaEjecuciones.size() > 0) {
            bandInformacionPrevia = 1;
            ejecucionInspeccion = listaEjecuciones.get(0);
            // Reusing the stored code keeps photos saved earlier attached, because cargarFotos
            // queries by codeItem.
            codeItem = ejecucionInspeccion.code;
        } else {
            bandInformacionPrevia = 0;
            ejecucionInspeccion = new EjecucionInspeccion();
            // crearCodeItem also assigns codeItem, so the new execution and any photo taken now
            // share the same key.
            ejecucionInspeccion.code = crearCodeItem();
        }

        // Must follow the lookup above, since the prefill reads bandInformacionPrevia and
        // ejecucionInspeccion.
        configurarVisualizacion();
        // Photos load only for items with a photo section. The limit parses after loading: "3"
        // gives 3, while "" or "abc" gives 1.
        if (!itemInspeccion.bandFoto.equals("null")){
            cargarFotos();
            try{
                maxFotos = Integer.parseInt(itemInspeccion.maxFotos);
            }catch (Exception es){
                maxFotos = 1;
            }
        }
    }

    /**
     * Shows each section whose flag is anything but the string "null" (configurarVistas hid all
     * five). For a stored execution it copies saved values back into the views, skipping values
     * stored as "null".
     */
    private void configurarVisualizacion() {

        if (itemInspeccion.bandFoto.equals("null")) {

        } else {
            ConstrainFotoEjecucionInsp.setVisibility(View.VISIBLE);
        }
        if (itemInspeccion.bandCantidad.equals("null")) {

        } else {
            ConstrainCantidadEjecucionInsp.setVisibility(View.VISIBLE);

            if (bandInformacionPrevia == 1){
                if (!ejecucionInspeccion.datoCantidad.equals("null")){
                    EditText et_cantidad = findViewById(R.id.editTextUnidadesItemInsp);
                    et_cantidad.setText(ejecucionInspeccion.datoCantidad);
                }
            }

        }
        if (itemInspeccion.bandEstado.equals("null")) {

        } else {
            ConstrainEstadoEjecucionInsp.setVisibility(View.VISIBLE);
            if (bandInformacionPrevia == 1){
                if (!ejecucionInspeccion.datoEstado.equals("null")){
                    // Uses the same codes validarDatos writes: "1" checks Bueno, "2" checks Malo,
                    // and any other value clears both.
                    switch (ejecucionInspeccion.datoEstado){
                        case "1":
                        {
                            RadioButton radioBueno = findViewById(R.id.radioButtonBuenoItemInsp);
                            RadioButton radioMalo = findViewById(R.id.radioButtonMaloItemInsp);
                            radioBueno.setChecked(true);
                            radioMalo.setChecked(false);
                            break;
                        }
                        case "2":
                        {
                            RadioButton radioBueno = findViewById(R.id.radioButtonBuenoItemInsp);
                            RadioButton radioMalo = findViewById(R.id.radioButtonMaloItemInsp);
                            radioBueno.setChecked(false);
                            radioMalo.setChecked(true);
                            break;
                        }
                        default:
                        {
                            RadioButton radioBueno = findViewById(R.id.radioButtonBuenoItemInsp);
                            RadioButton radioMalo = findViewById(R.id.radioButtonMaloItemInsp);
                            radioBueno.setChecked(false);
                            radioMalo.setChecked(false);
                        }
                        break;
                    }
                }
            }


        }
        if (itemInspeccion.bandObservacion.equals("null")) {

        } else {
            ConstrainObservacionEjecucionInsp.setVisibility(View.VISIBLE);
            if (bandInformacionPrevia == 1){
                if (!ejecucionInspeccion.observacion.equals("null")){
                    EditText et_observacion = findViewById(R.id.editTextObservacionItemInsp);
                    et_observacion.setText(ejecucionInspeccion.observacion);
                }
            }
        }
        if (itemInspeccion.bandTiene.equals("null")) {

        } else {
            ConstrainTieneEjecucionInsp.setVisibility(View.VISIBLE);
            if (bandInformacionPrevia == 1){
                if (!ejecucionInspeccion.datoTiene.equals("null")){
                    // "1" checks Sí and "2" checks No, matching the codes validarDatos writes for
                    // tiene; other values clear both.
                    switch (ejecucionInspeccion.datoTiene){
                        case "1":
                        {
                            RadioButton radioSi = findViewById(R.id.radioButtonSiTieneItemInsp);
                            RadioButton radioNo = findViewById(R.id.radioButtonNoTieneItemInsp);
                            radioSi.setChecked(true);
                            radioNo.setChecked(false);
                            break;
                        }
                        case "2":
                        {
                            RadioButton radioSi = findViewById(R.id.radioButtonSiTieneItemInsp);
                            RadioButton radioNo = findViewById(R.id.radioButtonNoTieneItemInsp);
                            radioSi.setChecked(false);
                            radioNo.setChecked(true);
                            break;
                        }
                        default:
                        {
                            RadioButton radioSi = findViewById(R.id.radioButtonSiTieneItemInsp);
                            RadioButton radioNo = findViewById(R.id.radioButtonNoTieneItemInsp);
                            radioSi.setChecked(false);
                            radioNo.setChecked(false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds ITEM_<cedula>_<seconds>_<item id> and also stores it in codeItem. For example, with
     * cedula 777, a clock of 5000999 ms and item 45 the result is ITEM_777_5000_45. Two calls for
     * the same driver and item within one second give the same code.
     */
    public String crearCodeItem() {
        //ITEM_CEDULA_FECHA_IDITEM
        Long timestamp = new Date().getTime();
        String texto_fecha_hora = Long.toString(timestamp / 1000);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();
        String code = "ITEM_" + conductor.getCedula() + "_" + texto_fecha_hora + "_" + itemInspeccion.id;
        codeItem = code;
        return code;
    }

    /**
     * Resolves the item (and, when it is missing, the category) and binds the views and button
     * listeners; it runs before any data is loaded.
     */
    private void configurarVistas() {

        if (aplicationClass == null) {
            aplicationClass = (AplicationClass) getApplication();
            itemInspeccion = aplicationClass.itemInspeccion;
            Log.e("aplicationClass", "aplicationClass nullo");
        } else {
            itemInspeccion = aplicationClass.itemInspeccion;
        }
        categoriaInspeccion = aplicationClass.categoriaInspeccion;

        ConstrainFotoEjecucionInsp = findViewById(R.id.ConstrainFotoEjecucionInsp);
        ConstrainTieneEjecucionInsp = findViewById(R.id.ConstrainTieneEjecucionInsp);
        ConstrainEstadoEjecucionInsp = findViewById(R.id.ConstrainEstadoEjecucionInsp);
        ConstrainCantidadEjecucionInsp = findViewById(R.id.ConstrainCantidadEjecucionInsp);
        ConstrainObservacionEjecucionInsp = findViewById(R.id.ConstrainObservacionEjecucionInsp);

        // Every section starts GONE, and configurarVisualizacion shows only those the item uses.
        ConstrainFotoEjecucionInsp.setVisibility(View.GONE);
        ConstrainTieneEjecucionInsp.setVisibility(View.GONE);
        ConstrainEstadoEjecucionInsp.setVisibility(View.GONE);
        ConstrainCantidadEjecucionInsp.setVisibility(View.GONE);
        ConstrainObservacionEjecucionInsp.setVisibility(View.GONE);


        ImageButton imageButtonBackEjecucionInsp = (ImageButton) findViewById(R.id.imageButtonBackEjecucionInsp);
        ImageButton bt_salir = imageButtonBackEjecucionInsp;
        bt_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salir();
            }
        });

        //datos NO NULOS
        if (itemInspeccion == null) {
            // The application object had no item, so the item is reloaded by the id saved in
            // shared preferences and put back for later screens. The category is reloaded only in
            // this branch, and only when it is missing too.
            aplicationClass = (AplicationClass) getApplication();
            Log.e("aplicationClass", "aplicationClass itemInspeccion nullo");
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            String idItem = classSharedPreferences.getIdItemInspeccion();
            codigoEmpresa = classSharedPreferences.getCodigoCliente();
            ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());
            List<ItemInspeccion> listaItems = itemInspeccionBusiness.consultarItemEspecifico(idItem, codigoEmpresa);
            // When no row matches, itemInspeccion stays null and the title is not set.
            if (listaItems.size() > 0) {
                itemInspeccion = listaItems.get(0);
                aplicationClass.itemInspeccion = itemInspeccion;
                TextView textViewTituloEjecucionInspeccion = (TextView) findViewById(R.id.textViewTituloEjecucionInspeccion);
                textViewTituloEjecucionInspeccion.setText(itemInspeccion.nombre);
            } else {
                Log.e("aplicationClass", "aplicationClass ItemInspeccionBusiness nullo");
            }
            //categoria -----------------------------------------------------------------------------------------------
            if (categoriaInspeccion == null) {
                //IR POR LA CATEGORIA
                String idCategoria = classSharedPreferences.getIdCategoriaInspeccion();
                Log.e("aplicationClass", "aplicationClass categoriaInspeccion nullo");
                CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(getApplicationContext());
                List<CategoriaInspeccion> listaCategorias = categoriaInspeccionBusiness.consultarCategoriaEspecifica(idCategoria, codigoEmpresa);
                if (listaCategorias.size() > 0) {
                    categoriaInspeccion = listaCategorias.get(0);
                    aplicationClass.categoriaInspeccion = categoriaInspeccion;
                } else {
                    Log.e("aplicationClass", "aplicationClass CategoriaInspeccionBusiness nullo");
                }
            }

        } else {
            TextView textViewTituloEjecucionInspeccion = (TextView) findViewById(R.id.textViewTituloEjecucionInspeccion);
            textViewTituloEjecucionInspeccion.setText(itemInspeccion.nombre);
        }

        Button buttonEjecucionItemInsp = (Button) findViewById(R.id.buttonEjecucionItemInsp);
        buttonEjecucionItemInsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validarDatos returns "ok" or a message for the first failing rule, which is
                // shown as a toast.
                String validacion = validarDatos();
                if (validacion == "ok") {
                    try {
                        // An exception while saving is printed and the screen stays open, since
                        // salir is reached only at the end of guardarInformacion.
                        guardarInformacion();
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), validacion, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //BOTON FOTO

        FloatingActionButton floatingActionAddFotoEjecucionInp = (FloatingActionButton) findViewById(R.id.floatingActionAddFotoEjecucionInp);
        floatingActionAddFotoEjecucionInp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts stored photos against the limit: with maxFotos 2 and two photos already
                // stored, the toast is shown instead.
                if (listaFotos.size() < maxFotos){
                    if (bandGaleria == 1) {
                        dialogoFoto();
                    } else {
                        abrirCamara();
                    }

                }else{
                    Toast.makeText(getApplicationContext(), "Máximo de fotos permitido", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Lets the user choose between the camera and the gallery; cargarDatos enables this path only
     * when bandGaleria is 1.
     */
    private void dialogoFoto() {
        //TOMAR O BUSCAR UNA FOTO GUARDADA
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(EjecucionInspeccionActivity.this, R.style.yourDialog);
            builder.setTitle("Registro fotográfico");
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
                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    long timestamp = date.getTime();
                    // The stored photo name is the millisecond time plus ".jpg", separate from the
                    // temp file name on disk.
                    nombreFoto = Long.toString(timestamp) + ".jpg";
                    try {
                        // Creating the file here also sets mPathMultiple, which the SELECT_PICTURE
                        // branch passes on when saving.
                        fileFotoGaleria = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photo.setType("image/*");
                    startActivityForResult(Intent.createChooser(photo, "Selecciona"), SELECT_PICTURE);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the target file first and hands the camera a FileProvider content URI for it. The
     * camera then writes the full image there, and onActivityResult reads it back through
     * mPathMultiple rather than from the returned intent.
     */
    public void abrirCamara() {
        try {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            long timestamp = date.getTime();
            nombreFoto = Long.toString(timestamp) + ".jpg";

            File file = createImageFile();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no activity can take a picture, nothing is launched.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                if (file != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", file);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retakes a stored photo by pointing the camera at its existing path and using the capture
     * request code. The result then goes through the same branch, which saves the same path and
     * name again.
     */
    public void modificarFoto() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // mPathMultiple here was just set by the gallery tap to the tapped photo's path.
                Uri photoURIUpdate = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", new File(mPathMultiple));
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURIUpdate);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    Bitmap pictureBitmap = null;
                    try {
                        // The image is decoded here only to check that the file holds a picture;
                        // the bitmap is dropped, and cargarFotos builds the displayed ones again.
                        pictureBitmap = rotarImagen(mPathMultiple);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (pictureBitmap != null) {
                        guardarBdFotos(mPathMultiple, nombreFoto, codeItem);
                    } else {
                        Log.e("aplicationClass", "bitmap nullo");
                        Toast.makeText(getApplicationContext(), "Por favor tome nuevamente la foto", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SELECT_PICTURE:
                    Bitmap bitmapGaleria = null;
                    // The picker returns a content URI for the chosen image, which is decoded
                    // through the content resolver.
                    Uri path = data.getData();
                    try {
                        bitmapGaleria = MediaStore.Images.Media.getBitmap(this.getContentResolver(), path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Copies the picked image into fileFotoGaleria, the file whose path is in
                        // mPathMultiple. Bitmap.compress ignores the quality argument for PNG.
                        FileOutputStream fos = new FileOutputStream(fileFotoGaleria);
                        bitmapGaleria.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                    // The record points at the copy in app storage, not at the picked URI.
                    if (bitmapGaleria != null) {
                        guardarBdFotos(mPathMultiple, nombreFoto, codeItem);
                    } else {
                        Log.e("aplicationClass", "bitmap nullo");
                        Toast.makeText(getApplicationContext(), "Por favor tome nuevamente la foto", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        }
    }

    /**
     * Stores a photo row for code, queues a JSON description of it through
     * Utilidades.addAdministradorFotos, then refreshes the gallery. Macro "1", value "0" and
     * remesa "0" are fixed here, and the time is in seconds.
     */
    private void guardarBdFotos(String pathPrimerFoto, String nombrePrimerFoto, String code) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        Long timestamp = new Date().getTime();
        final String texto_fecha_hora = Long.toString(timestamp / 1000);
        String valorFoto = "0";
        String idMacro = "1";
        String idRemesa = "0";
        String identificadorServicio = "INSPECCIONES";
        String placa = code;
        // The code passed in fills the plate argument, so photos are found later by the item code;
        // the id argument is 0.
        FotosInspeccion fotoCargueBo = new FotosInspeccion(0, nombrePrimerFoto, pathPrimerFoto, placa, texto_fecha_hora, idMacro, valorFoto);
        ImagenesInspeccionBusiness fotoCargueBDBu = new ImagenesInspeccionBusiness(getApplicationContext());
        fotoCargueBDBu.crearActualizarImagenes(fotoCargueBo);

        //crear jsonSERVICIO
        JSONObject objetoFotos = new JSONObject();
        try {
            objetoFotos.put(Constantes.NOMBRE_FOTO_JSON, nombrePrimerFoto);
            objetoFotos.put(Constantes.RUTA_FOTO_JSON, pathPrimerFoto);
            objetoFotos.put(Constantes.ID_MACRO_FOTO_JSON, idMacro);
            objetoFotos.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductor.getIdBaseDatos());
            // The plate field carries codeItem and the observation field carries codeInspeccion,
            // so each queued photo names both the item and the inspection.
            objetoFotos.put(Constantes.PLACA_FOTO_JSON, codeItem);
            objetoFotos.put(Constantes.ID_DESPECHO_FOTO_JSON, "0");
            objetoFotos.put(Constantes.ID_REMESA_FOTO_JSON, idRemesa);
            objetoFotos.put(Constantes.VALOR_FOTO_JSON, valorFoto);
            objetoFotos.put(Constantes.OBSERVACION_FOTO_JSON, codeInspeccion);
            objetoFotos.put(Constantes.INFO_ADICIONAL_FOTO_JSON, identificadorServicio);
            objetoFotos.put(Constantes.FECHA_EVENTO_FOTO_JSON, texto_fecha_hora);
            Utilidades.addAdministradorFotos(conductor.placaVehiculoAsignado, conductor.idBaseDatos, objetoFotos, getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reloading makes the new photo appear and count toward maxFotos.
        cargarFotos();
    }

    /**
     * Rebuilds listaFotos and listaBitmap from the database on each call. An exception on any
     * file, such as ExifInterface failing on a missing path, stops the loop, skips
     * configuracionGaleria and is only printed.
     */
    private void cargarFotos() {
        try {
            listaBitmap = new ArrayList<Bitmap>();
            ImagenesInspeccionBusiness imagenesInspeccionBusiness = new ImagenesInspeccionBusiness(getApplicationContext());
            listaFotos = imagenesInspeccionBusiness.consultarImagenesCode(codeItem);
            for (FotosInspeccion foto : listaFotos){
                // Files that fail to decode give null and are left out of the displayed list.
                Bitmap bitmap = rotarImagen(foto.ruta);
                if (bitmap!=null){
                    listaBitmap.add(bitmap);
                }
            }
            configuracionGaleria();
        }catch (Exception exe){
            exe.printStackTrace();
        }

    }

    /**
     * Sets a new adapter on each call so the strip reflects the current lists. INVISIBLE hides it
     * while keeping its space in the layout.
     */
    private void configuracionGaleria() {
        Gallery galleryGaleriaEjecucionInsp = (Gallery) findViewById(R.id.galleryGaleriaEjecucionInsp);
        if (listaFotos.size() > 0) {
            galleryGaleriaEjecucionInsp.setVisibility(View.VISIBLE);
            galleryGaleriaEjecucionInsp.setAdapter(new ImageAdapter(EjecucionInspeccionActivity.this));
            galleryGaleriaEjecucionInsp.setSpacing(1);
            galleryGaleriaEjecucionInsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    // A tap takes the photo row at the tapped position and sends it to
                    // modificarFoto for a retake.
                    mPathMultiple = listaFotos.get(i).ruta;
                    nombreFoto = listaFotos.get(i).nombre;
                    modificarFoto();
                }
            });
        } else {
            galleryGaleriaEjecucionInsp.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reads the activity's listaBitmap directly, so it shows whatever cargarFotos last built;
     * getItem and getItemId return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        int imageBackground;

        public ImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return listaBitmap.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new ImageView is built for every position, stretched to 200 by 200 pixels with FIT_XY.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(listaBitmap.get(i));
            imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    //******************************************************************************************

    public Bitmap rotarImagen(String pathPrimerFoto) throws IOException, JSONException {
        // decodeFile gives null for an unreadable file. On the default branch that null is
        // returned, and callers treat it as a failed photo.
        Bitmap bitmap = BitmapFactory.decodeFile(pathPrimerFoto);
        ExifInterface ei = new ExifInterface(pathPrimerFoto);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        Bitmap ImagenRotada;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                ImagenRotada = rotateImage(bitmap, 90);
                return ImagenRotada;
            case ExifInterface.ORIENTATION_ROTATE_180:
                ImagenRotada = rotateImage(bitmap, 180);
                return ImagenRotada;
            case ExifInterface.ORIENTATION_ROTATE_270:
                ImagenRotada = rotateImage(bitmap, 270);
                return ImagenRotada;
            default:
                return bitmap;
        }
    }
    /**
     * Rotates clockwise by angle with bitmap filtering on; for 90 or 270 the sides swap, so
     * 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
    /**
     * Makes an empty file named codeItem_yyyyMMdd_HHmmss_ plus random digits and ".jpg" in the
     * app's external Pictures folder.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = codeItem + "_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Side effect both photo paths rely on: mPathMultiple now names the new file.
        mPathMultiple = image.getAbsolutePath();

        return image;
    }


    /**
     * Must run after validarDatos has read the views into cantidad, estado, observacion and tiene.
     * Creation and event times are both set to the current seconds on every save.
     */
    private void guardarInformacion() throws Exception {
        Long timestamp = new Date().getTime();
        String texto_fecha_hora = Long.toString(timestamp / 1000);

        ejecucionInspeccion.idInspeccion = "0";
        ejecucionInspeccion.codeInspeccion = codeInspeccion;
        // The code is set again from codeItem so the execution row and its photos keep the same
        // key.
        ejecucionInspeccion.code = codeItem;
        ejecucionInspeccion.idItem = itemInspeccion.id;
        ejecucionInspeccion.item = itemInspeccion.nombre;
        ejecucionInspeccion.categoria = categoriaInspeccion.nombre;
        ejecucionInspeccion.datoCantidad = cantidad;
        ejecucionInspeccion.datoEstado = estado;
        ejecucionInspeccion.observacion = observacion;
        ejecucionInspeccion.datoTiene = tiene;
        ejecucionInspeccion.fechaEvento = texto_fecha_hora;
        ejecucionInspeccion.fechaCreacion = texto_fecha_hora;
        ejecucionInspeccion.estado = "1";
        ejecucionInspeccion.codigoEmpresa = codigoEmpresa;
        ejecucionInspeccion.idEmpresaLogi = "0";

        EjecucionInspeccionBusiness ejecucionInspeccionBusiness = new EjecucionInspeccionBusiness(getApplicationContext());
        // The execution is stored first, then the item is marked with state "2", and
        // Utilidades.configurarFotos runs before the screen closes.
        ejecucionInspeccionBusiness.crearActualizarEjecucion(ejecucionInspeccion);
        ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());
        itemInspeccionBusiness.cambiarEstadoItemCategoria(itemInspeccion,"2");

        // verificar fotos
        Utilidades.configurarFotos(getApplicationContext());
        salir();
    }

    /**
     * Reads every field from the views, even optional ones, and returns the message of the first
     * required field still missing, or "ok".
     */
    private String validarDatos() {

        //VALIDAR FOTOS
        if (itemInspeccion.bandFoto.equals("1")) {
            // Photos are required only when bandFoto is "1"; other values that are not "null" show
            // the section without requiring a photo.
            if (listaFotos.size() == 0) {
                return "Realice el registro fotográfico";
            }
        }

        EditText et_cantidad = findViewById(R.id.editTextUnidadesItemInsp);
        cantidad = et_cantidad.getText().toString();
        if (itemInspeccion.bandCantidad.equals("1")) {
            if (cantidad.isEmpty()) {
                return "Ingrese la cantidad";
            }

        }

        RadioButton radioBueno = findViewById(R.id.radioButtonBuenoItemInsp);
        RadioButton radioMalo = findViewById(R.id.radioButtonMaloItemInsp);
        // When neither button is checked, estado keeps its previous value, which starts as "0".
        if (radioBueno.isChecked()) {
            estado = "1";
        } else if (radioMalo.isChecked()) {
            estado = "2";
        }
        if (itemInspeccion.bandEstado.equals("1")) {
            if (estado.equals("0")) {
                return "Seleccione el estado";
            }
        }

        EditText editTextObservacionItemInsp = findViewById(R.id.editTextObservacionItemInsp);
        observacion = editTextObservacionItemInsp.getText().toString();
        if (itemInspeccion.bandObservacion.equals("1")) {
            // An observation is required only when the state is not Bueno. For example, with
            // bandObservacion "1" and empty text, Bueno passes, while Malo returns "Ingrese una
            // observación".
            if (observacion.isEmpty() && !estado.equals("1")) {
                return "Ingrese una observación";
            }

        }

        RadioButton radio_si = findViewById(R.id.radioButtonSiTieneItemInsp);
        RadioButton radio_no = findViewById(R.id.radioButtonNoTieneItemInsp);
        // As with estado, tiene stays "0" when neither button is checked, which fails only when
        // bandTiene is "1".
        if (radio_si.isChecked()) {
            tiene = "1";
        } else if (radio_no.isChecked()) {
            tiene = "2";
        }
        if (itemInspeccion.bandTiene.equals("1")) {
            if (tiene.equals("0")) {
                return "Seleccione la opción de Tiene";
            }
        }
        return "ok";
    }

    /**
     * Runs the default back handling and then opens the item list through salir.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        salir();
    }

    /**
     * Returns by starting InspeccionItemActivity and finishing this screen; every exit path,
     * including a save, ends here.
     */
    public void salir() {
        startActivity(new Intent(this, InspeccionItemActivity.class));
        finish();
    }

}
