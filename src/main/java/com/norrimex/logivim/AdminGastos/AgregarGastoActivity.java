/*
 * Lets the user record one expense against the relation stored in shared preferences, or edit or
 * detach an earlier record, with an amount, a concept, a note and a photo. onCreate calls
 * cargarDatos, which loads the concepts for the client code and opens in edit mode when a support
 * id is stored, or in new mode otherwise. Both modes wire the photo button to dialogoFoto and the
 * send button to validacionDatos, then to lanzarDialogoGeneral. validacionDatos fills the fields
 * that lanzarDialogoGeneral writes through SoporteGastosBusiness, so it must succeed first. The
 * camera and gallery callbacks, the edit loader and validation all share currentPhotoPath,
 * rutaDocumento and bandFotoTomada.
 */
package com.norrimex.logivim.AdminGastos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;
import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.BaseDatos.Business.ConceptoGastosBusiness;
import com.norrimex.logivim.BaseDatos.Business.SoporteGastosBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most state lives in fields, because the dialog and launcher callbacks run later than the methods
 * that set them up and read what those methods left behind.
 */
public class AgregarGastoActivity extends AppCompatActivity {

    Spinner spinnerBuscadorAddGasto;
    List<ConceptoGastos> listaConceptoGastos;
    ImageView imageViewFotoAddCosto;
    /**
     * Used only as the request code in dispatchTakePictureIntent's startActivityForResult call.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * latitud through conceptoGasto, idConceptoGasto and valor are filled by a successful
     * validacionDatos just before the confirm dialog, and are read back when lanzarDialogoGeneral
     * builds the SoporteGastos record.
     */
    double latitud;
    double longitud;
    String fechaEventoUnix;
    String cedula;
    String conceptoGasto;
    /**
     * Concept name picked in the spinner; validacionDatos matches it by name against
     * listaConceptoGastos.
     */
    String seleccionSpinner;
    int idConceptoGasto;
    /**
     * Target file for a gallery pick, made fresh each time dialogoFoto runs and kept across
     * recreation by onSaveInstanceState.
     */
    File fileFoto;
    int valor;
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int STORAGE_REQUEST_CODE = 101;

    private final int SELECT_PICTURE = 300;
    /**
     * Path of the photo in the preview; it stays "SIN_FOTO" until createImageFile, a previous
     * record, the camera or the gallery sets it.
     */
    String currentPhotoPath = "SIN_FOTO";
    private Uri photoURI;
    /**
     * File the camera writes to; its path is saved across recreation so the capture callback still
     * finds it.
     */
    private File photoFile;
    /**
     * Set to 1 once the preview holds a photo from a previous record, the camera or the gallery;
     * validacionDatos rejects photo-required concepts while it is 0.
     */
    int bandFotoTomada = 0;
    /**
     * The three ids are read from shared preferences in cargarDatos; idSoporteGasto above 0
     * selects edit mode.
     */
    int idRelacionGasto = 0;
    int idSoporteGasto = 0;
    String rutaDocumento = "";
    String observacion = "";
    long idTerceroGasto = 0;


    /**
     * Record loaded in edit mode; it fills the form and is what tipo 3 saves back when the record
     * is detached.
     */
    SoporteGastos soporteGastosPrevio;

    /**
     * Both launchers are registered in prepararCamaraNew and used from the photo dialog.
     */
    private ActivityResultLauncher<Uri> takePictureLauncher;
    private ActivityResultLauncher<String> pickImageLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_gasto);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();



        // Builds the form and chooses edit or new mode before any launcher exists; the launchers
        // are only used from later clicks, so this order is enough.
        cargarDatos();
        RequestUserPermission permissions = new RequestUserPermission(AgregarGastoActivity.this);
        permissions.verifyStoragePermissions();

        // Must stay in onCreate, since AndroidX only accepts registerForActivityResult before the
        // activity reaches STARTED.
        prepararCamaraNew();
        // A recreation while the camera or gallery is in front keeps the files they write to.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("photoFile") != null) {
                photoFile = new File(savedInstanceState.getString("photoFile"));
            }
            if (savedInstanceState.getString("fileFoto") != null) {
                fileFoto = new File(savedInstanceState.getString("fileFoto"));
            }
        }
    }

    /**
     * Stores the absolute paths so onCreate can rebuild the File objects; without this, a result
     * arriving after recreation would find photoFile or fileFoto null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
        if (fileFoto != null) {
            outState.putString("fileFoto", fileFoto.getAbsolutePath());
        }
    }

    /**
     * Binds the views, loads the concept list for the client code, reads the process ids from
     * shared preferences and then branches into edit mode (mostrarDatosPrevios) or new mode
     * (configurarVistas).
     */
    private void cargarDatos() {
        spinnerBuscadorAddGasto = findViewById(R.id.spinnerBuscadorAddGasto);
        imageViewFotoAddCosto = findViewById(R.id.imageViewFotoAddCosto);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        ConceptoGastosBusiness conceptoGastosBusiness = new ConceptoGastosBusiness(getApplicationContext());
        listaConceptoGastos = new ArrayList<>();
        try {
            // Both named client codes split by dispatch state; any other code gets the unfiltered
            // concept query. Switching on a null string throws NullPointerException, which the
            // catch below handles.
            switch (codigoCliente) {
                case "LOGI001":
                    // A stored dispatch of "0" means no current dispatch, so the concepts meant
                    // for use without a dispatch are loaded.
                    if (classSharedPreferences.getDespachoActual().equals("0")) {
                        listaConceptoGastos = conceptoGastosBusiness.consultarConceptosSinDespacho(codigoCliente, 1);
                    } else {
                        listaConceptoGastos = conceptoGastosBusiness.consultarConceptosDespacho(codigoCliente, 1);
                    }
                    break;

                case "LOGIVIM":
                    if (classSharedPreferences.getDespachoActual().equals("0")) {
                        listaConceptoGastos = conceptoGastosBusiness.consultarConceptosSinDespacho(codigoCliente, 1);
                    } else {
                        listaConceptoGastos = conceptoGastosBusiness.consultarConceptosDespacho(codigoCliente, 1);
                    }
                    break;
                default: {
                    listaConceptoGastos = conceptoGastosBusiness.consultarConceptos(codigoCliente, 1);
                    break;
                }
            }
        } catch (Exception exs) {
            // Any failure in the branch, including a null client code, falls back to the
            // unfiltered query for the same client.
            listaConceptoGastos = conceptoGastosBusiness.consultarConceptos(codigoCliente, 1);

        }

        idRelacionGasto = classSharedPreferences.getIdGastoProceso();
        idSoporteGasto = classSharedPreferences.getIdSoporteGastoProceso();
        idTerceroGasto = classSharedPreferences.getIdTerceroGasto();


        ConstraintLayout constraintLayout = findViewById(R.id.ContrainAddGastoSpinner);
        constraintLayout.setVisibility(View.VISIBLE);

        // With a third party set, the concept is fixed by the stored concept id. The spinner is
        // hidden and conceptoGastoSeleccionado is preset, so validacionDatos passes the concept
        // check without any spinner choice. If nothing matches, the spinner stays visible.
        if (idTerceroGasto > 0) {
            List<ConceptoGastos> conceptoGastos = conceptoGastosBusiness.consultarConceptoEspecifico(classSharedPreferences.getIdConceptoGasto(), codigoCliente);

            if (conceptoGastos.size() > 0) {
                constraintLayout.setVisibility(View.GONE);
                conceptoGastoSeleccionado = conceptoGastos.get(0);
            }
        }


        // Edit mode: the earlier record is loaded by key and a delete icon appears, and its
        // confirmation goes through lanzarDialogoGeneral with tipo 3.
        if (idSoporteGasto > 0) {
            SoporteGastosBusiness soporteGastosBusiness = new SoporteGastosBusiness(getApplicationContext());

            try {
                List<SoporteGastos> soporteGastosList = soporteGastosBusiness.soporteGastosPk(idSoporteGasto);
                if (soporteGastosList.size() > 0) {
                    soporteGastosPrevio = soporteGastosList.get(0);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ImageView imageButtonDelete = findViewById(R.id.imageViewDeleteRegistro);
            imageButtonDelete.setVisibility(View.VISIBLE);
            imageButtonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lanzarDialogoGeneral("Eliminar", "¿Está seguro de eliminar el registro?", "Eliminar", "Cancelar", 3);
                }
            });

            mostrarDatosPrevios();
        } else {
            // New mode hides the delete icon but keeps its space, because INVISIBLE still takes
            // part in layout.
            ImageView imageButtonDelete = findViewById(R.id.imageViewDeleteRegistro);
            imageButtonDelete.setVisibility(View.INVISIBLE);
            configurarVistas();
        }


        // Clearing the support id before leaving makes the next visit open in new mode, not edit
        // mode.
        ImageButton imageButtonBack = findViewById(R.id.imageButtonBackAddGasto);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setIdSoporteGastoProceso(0);

                Intent intent = new Intent(AgregarGastoActivity.this, RelacionGastoActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Does the same as the back button: clears the support id and returns to
     * RelacionGastoActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.setIdSoporteGastoProceso(0);
        Intent intent = new Intent(this, RelacionGastoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the form from soporteGastosPrevio and wires the buttons for an update. A stored photo
     * path counts as a photo already taken.
     */
    private void mostrarDatosPrevios() {

        // An empty stored path means the record has no photo, so bandFotoTomada stays 0 and
        // photo-required concepts still ask for one.
        if (!soporteGastosPrevio.getRutaDocumento().isEmpty()) {
            bandFotoTomada = 1;
            // The stored image is scaled and then rotated by the Utilidades helpers before it is
            // shown; the path is also kept as the document to save.
            Bitmap resize = Utilidades.reducirImagen(4, soporteGastosPrevio.getRutaDocumento());
            Bitmap rotada = Utilidades.imagenRotacionBitmap(resize, soporteGastosPrevio.getRutaDocumento());
            imageViewFotoAddCosto.setImageBitmap(rotada);
            currentPhotoPath = soporteGastosPrevio.getRutaDocumento();
            rutaDocumento = currentPhotoPath;
        }

        seleccionSpinner = soporteGastosPrevio.getConceptoGasto();
        List<String> categories = new ArrayList<String>();
        // The earlier concept goes first so the spinner opens on it, and the loop skips its
        // duplicate. For example, stored "Peaje" with list [Combustible, Peaje] gives [Peaje,
        // Combustible].
        if (listaConceptoGastos.size() > 0) {
            categories.add(soporteGastosPrevio.getConceptoGasto());
            for (ConceptoGastos conceptoGastos : listaConceptoGastos) {
                if (conceptoGastos.getNombre().equals(soporteGastosPrevio.getConceptoGasto())) {
                    continue;
                }
                categories.add(conceptoGastos.getNombre());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categories);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            spinnerBuscadorAddGasto.setAdapter(dataAdapter);

            spinnerBuscadorAddGasto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView) adapterView.getChildAt(0)).setTextSize(20);
                    // Every position is accepted here, index 0 included, because in edit mode the
                    // first entry is a real concept and not a placeholder.
                    String s = adapterView.getItemAtPosition(i).toString();
                    seleccionSpinner = s;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        EditText editText = findViewById(R.id.editTextValorGasto);
        // The stored amount is an int and is shown with no formatting, so it parses back the same
        // way in validacionDatos.
        editText.setText(Integer.toString(soporteGastosPrevio.getValor()));

        EditText editText2 = findViewById(R.id.multiAutoCompAddGasto);
        editText2.setText(soporteGastosPrevio.getObservacion());

        FloatingActionButton floatingActionButton = findViewById(R.id.floatingActionAddFotoAddCosto);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoFoto();
            }
        });

        Button button = findViewById(R.id.buttonEnviarAddGasto);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tipo 2 updates the earlier record; the summary uses the values that
                // validacionDatos has just filled.
                if (validacionDatos()) {

                    String texto = "Se actualizará con la información suministrada:" + "\n" +
                            "\n" +
                            "Valor: " + Utilidades.obtenerFormatoPesos(valor, getApplicationContext()) + " pesos" + "\n" +
                            "Razón: " + conceptoGasto + "\n" +
                            "Observación: " + observacion + "\n";

                    lanzarDialogoGeneral("Modificar", texto, "Guardar", "Cancelar", 2);
                }
            }
        });


    }

    /**
     * Makes a fresh gallery target in fileFoto, then offers camera or gallery. createImageFile
     * also moves currentPhotoPath and rutaDocumento to the new empty file, so both are saved and
     * put back, and the preview keeps its source until a result arrives.
     */
    private void dialogoFoto() {
        try {
            String rutaPrevia = currentPhotoPath;
            String documentoPrevio = rutaDocumento;
            fileFoto = createImageFile();
            currentPhotoPath = rutaPrevia;
            rutaDocumento = documentoPrevio;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
            builder.setTitle("Registro fotográfico");
            builder.setIcon(android.R.drawable.ic_menu_camera);
            builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dispatchTakePictureIntentNew();
                }
            });

            builder.setNegativeButton("Buscar Imagen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pickImageLauncher.launch("image/*");

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * New mode: makes the gallery target file, wires the photo button and fills the spinner with a
     * placeholder first. Unlike dialogoFoto, it keeps the paths that createImageFile sets, but
     * bandFotoTomada stays 0.
     */
    private void configurarVistas() {

        try {
            fileFoto = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FloatingActionButton floatingActionButton = findViewById(R.id.floatingActionAddFotoAddCosto);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoFoto();

            }
        });

        List<String> categories = new ArrayList<String>();
        if (listaConceptoGastos.size() > 0) {
            // Index 0 is a prompt, not a concept; the listener below ignores it.
            categories.add("Seleccione una opción:");
            for (ConceptoGastos conceptoGastos : listaConceptoGastos) {
                categories.add(conceptoGastos.getNombre());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categories);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            spinnerBuscadorAddGasto.setAdapter(dataAdapter);

            spinnerBuscadorAddGasto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // getChildAt(0) can be null before the spinner lays out its selected view; the
                    // catch then skips the styling.
                    try {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(20);
                    } catch (Exception ex) {

                    }

                    // Choosing the prompt leaves seleccionSpinner as it was, so with no earlier
                    // choice validacionDatos reports a missing concept.
                    if (i != 0) {
                        try {
                            String s = adapterView.getItemAtPosition(i).toString();
                            seleccionSpinner = s;

                        } catch (Exception ex) {

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        Button button = findViewById(R.id.buttonEnviarAddGasto);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idSoporteGasto > 0) {
                    validacionDatos();
                } else {
                    // tipo 1 creates a record, shown only after every field check passes.
                    if (validacionDatos()) {

                        String texto = "Se guardara la información suministrada:" + "\n" +
                                "\n" +
                                "Valor: " + Utilidades.obtenerFormatoPesos(valor, getApplicationContext()) + " pesos" + "\n" +
                                "Razón: " + conceptoGasto + "\n" +
                                "Observación: " + observacion + "\n";

                        lanzarDialogoGeneral("Guardar", texto, "Guardar", "Cancelar", 1);

                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable confirmation. Its positive button acts on tipo: 1 creates a record, 2
     * updates the earlier one and 3 detaches it. Each success clears the stored support id and
     * returns to RelacionGastoActivity. tipo 1 and 2 read the fields that validacionDatos filled.
     */
    public void lanzarDialogoGeneral(String titulo, String mensaje, String accion, String cancel, int tipo) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.yourDialog);
        alertDialog.setTitle(titulo);
        // Back and outside taps are ignored, so the dialog closes only through one of its two
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.setIcon(getResources().getDrawable(R.drawable.check));
        alertDialog.setMessage(mensaje);
        alertDialog.setPositiveButton(accion, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (tipo == 1) {
                    // Id 0 marks a new record; idRelacionGasto links it to the relation in
                    // process.
                    SoporteGastos soporteGastos = new SoporteGastos(0, 0L, idRelacionGasto, rutaDocumento, 0,
                            "", observacion, 1, fechaEventoUnix, latitud, longitud, conceptoGasto, idConceptoGasto, valor,
                            0, cedula);
                    SoporteGastosBusiness soporteGastosBusiness = new SoporteGastosBusiness(getApplicationContext());
                    try {
                        soporteGastosBusiness.crearSoporteGastos(soporteGastos);
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setIdSoporteGastoProceso(0);
                        // Also clears the stored concept id, so a fixed-concept flow does not
                        // carry into the next new record.
                        classSharedPreferences.setIdConceptoGasto(0L);
                        Intent intent = new Intent(AgregarGastoActivity.this, RelacionGastoActivity.class);
                        startActivity(intent);
                        finish();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (tipo == 2) {
                    // Reuses the earlier record's idAndroid so the edit targets that record and
                    // does not add a new one.
                    SoporteGastos soporteGastos = new SoporteGastos(soporteGastosPrevio.getIdAndroid(), 0L, idRelacionGasto, rutaDocumento, 0,
                            "", observacion, 1, fechaEventoUnix, latitud, longitud, conceptoGasto, idConceptoGasto, valor,
                            0, cedula);
                    SoporteGastosBusiness soporteGastosBusiness = new SoporteGastosBusiness(getApplicationContext());
                    try {
                        soporteGastosBusiness.editarSoporteGastosPk(soporteGastos);
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setIdSoporteGastoProceso(0);

                        Intent intent = new Intent(AgregarGastoActivity.this, RelacionGastoActivity.class);
                        startActivity(intent);
                        finish();

                    } catch (Exception ex) {

                    }
                } else if (tipo == 3) {

                    // Detaching is a save, not a delete: the earlier record is written back
                    // unchanged except that its historical relation id is set to 0.
                    soporteGastosPrevio.setIdHistoricoRelacionGastos(0L);
                    SoporteGastosBusiness soporteGastosBusiness = new SoporteGastosBusiness(getApplicationContext());
                    try {
                        soporteGastosBusiness.editarSoporteGastosPk(soporteGastosPrevio);
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setIdSoporteGastoProceso(0);
                        Intent intent = new Intent(AgregarGastoActivity.this, RelacionGastoActivity.class);
                        startActivity(intent);
                        finish();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });

        // Cancel only closes the dialog; the form and all fields stay as they were.
        alertDialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create().show();
    }


    /**
     * Preset by cargarDatos for a fixed concept or set by validacionDatos. It is never reset to
     * null, so a concept once matched stays chosen if a later name finds no match.
     */
    ConceptoGastos conceptoGastoSeleccionado;

    /**
     * Checks the concept, the amount range and the concept's photo and note rules, stopping at the
     * first failure with a toast. On success it fills latitud, longitud, conceptoGasto,
     * idConceptoGasto, valor, cedula, fechaEventoUnix, observacion and, where a photo is needed,
     * rutaDocumento.
     */
    private boolean validacionDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // No break, so with duplicate names the last matching concept wins.
        for (ConceptoGastos conceptoGastos : listaConceptoGastos) {
            if (conceptoGastos.getNombre().equals(seleccionSpinner)) {
                conceptoGastoSeleccionado = conceptoGastos;
            }
        }

        if (conceptoGastoSeleccionado == null) {
            Toast.makeText(AgregarGastoActivity.this, "Seleccione la razón del gasto", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            EditText editText = findViewById(R.id.editTextValorGasto);
            String val = editText.getText().toString();
            if (val.isEmpty()) {
                Toast.makeText(AgregarGastoActivity.this, "Ingrese el valor", Toast.LENGTH_SHORT).show();
                return false;
            } else {

                // Bounds default to 100 and 1000000 and are replaced by the concept's own. Both
                // checks are strict, so the bounds themselves pass. With min 100 and max 1000000,
                // 50 fails, 100 passes and 1000001 fails.
                int valorMinimo = 100;
                try {
                    valorMinimo = conceptoGastoSeleccionado.getValorMinimo();
                } catch (Exception exs) {

                }

                int temp_valor = Integer.parseInt(val);
                if (temp_valor < valorMinimo) {
                    Toast.makeText(AgregarGastoActivity.this, "El valor debe ser mayor a: " + Integer.toString(valorMinimo) + " pesos", Toast.LENGTH_SHORT).show();
                    return false;
                }

                int valorMaximo = 1000000;
                try {
                    valorMaximo = conceptoGastoSeleccionado.getValorMaximo();
                } catch (Exception exs) {

                }

                if (temp_valor > valorMaximo) {
                    Toast.makeText(AgregarGastoActivity.this, "El valor debe ser menor a: " + Integer.toString(valorMaximo) + " pesos", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Asks Utilidades to refresh the location, then reads the coordinates stored in
                // preferences as strings and parses them to double.
                Utilidades.actualizarUbicacionActual(this);

                latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
                conceptoGasto = conceptoGastoSeleccionado.getNombre();
                // The concept's homologation id is narrowed from long to int for the record.
                idConceptoGasto = (int) conceptoGastoSeleccionado.getIdHomologacion();
                valor = temp_valor;
                cedula = classSharedPreferences.getConductor().getCedula();


                // Milliseconds divided by 1000, dropping the fraction, so 1234567 ms is stored as
                // "1234".
                long tiempoEnvio = new Date().getTime() / 1000;
                fechaEventoUnix = Long.toString(tiempoEnvio);

                // Photo and note rules by concept: 1 and 3 need both, 2 needs the photo, 4 and 6
                // need the note, and any other value needs neither. When a note is not required,
                // observacion is taken from the screen without being required.
                observacion = ((EditText) findViewById(R.id.multiAutoCompAddGasto)).getText().toString();
                int confObligacion = conceptoGastoSeleccionado.getConfObligacion();
                if (confObligacion == 1) {
                    if (bandFotoTomada == 0) {
                        Toast.makeText(AgregarGastoActivity.this, "Tome un registro fotografico", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // The saved document is the preview's current path, which a previous
                        // record, the camera or the gallery set.
                        rutaDocumento = currentPhotoPath;
                    }

                    EditText editText2 = findViewById(R.id.multiAutoCompAddGasto);
                    String observa = editText2.getText().toString();
                    if (observa.isEmpty()) {
                        Toast.makeText(AgregarGastoActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        observacion = observa;
                    }
                } else if (confObligacion == 2) {
                    if (bandFotoTomada == 0) {
                        Toast.makeText(AgregarGastoActivity.this, "Tome un registro fotografico", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        rutaDocumento = currentPhotoPath;
                    }
                } else if (confObligacion == 3) {
                    if (bandFotoTomada == 0) {
                        Toast.makeText(AgregarGastoActivity.this, "Tome un registro fotografico", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        rutaDocumento = currentPhotoPath;
                    }
                    EditText editText2 = findViewById(R.id.multiAutoCompAddGasto);
                    String observa = editText2.getText().toString();
                    if (observa.isEmpty()) {

                        Toast.makeText(AgregarGastoActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        observacion = observa;
                    }

                } else if (confObligacion == 4) {
                    EditText editText2 = findViewById(R.id.multiAutoCompAddGasto);
                    String observa = editText2.getText().toString();
                    if (observa.isEmpty()) {
                        Toast.makeText(AgregarGastoActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        observacion = observa;
                    }

                } else if (confObligacion == 6) {
                    EditText editText2 = findViewById(R.id.multiAutoCompAddGasto);
                    String observa = editText2.getText().toString();
                    if (observa.isEmpty()) {
                        Toast.makeText(AgregarGastoActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        observacion = observa;
                    }
                }

            }
        }
        return true;
    }

    /**
     * Creates an empty JPEG file in the app's pictures folder and, as a side effect, points
     * currentPhotoPath and rutaDocumento at it. Callers that must keep the old paths save and
     * restore them around the call.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // App-specific external storage, which the FileProvider shares with the camera app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);


        // createTempFile adds random characters between prefix and suffix, so two calls within the
        // same second still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        rutaDocumento = currentPhotoPath;
        return image;
    }

    /**
     * Registers the camera and gallery launchers. Each success updates the preview,
     * currentPhotoPath and rutaDocumento, and sets bandFotoTomada to 1.
     */
    private void prepararCamaraNew() {
        takePictureLauncher = registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean success) {
                        // The contract gives a Boolean that may be null, so only an explicit true
                        // counts as a capture.
                        if (success != null && success) {
                            // Foto tomada correctamente
                            try {
                                // The camera wrote to the file that dispatchTakePictureIntentNew
                                // created, and currentPhotoPath is moved to that file, so the image
                                // is read back from disk for the preview.
                                currentPhotoPath = photoFile.getAbsolutePath();
                                rutaDocumento = currentPhotoPath;
                                rotarImagen();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            // Set only after the path and preview are updated, so validation never
                            // accepts a photo without a path.
                            bandFotoTomada = 1;
                        } else {
                            // Usuario canceló o error
                            Toast.makeText(AgregarGastoActivity.this, "No se tomó la foto", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri result) {
                        if (result != null) {
                            try {
                                // The picked image is decoded at a reduced size of about 1024 px
                                // per side and shown right away.
                                Bitmap bitmap = downsampleUri(result, 1024);


                                imageViewFotoAddCosto.setImageBitmap(bitmap);



                                // Guardar comprimido directamente en archivo
                                try (FileOutputStream out = new FileOutputStream(fileFoto)) {
                                    // Re-encodes the reduced bitmap as JPEG at quality 85 into
                                    // fileFoto, overwriting the empty file made by dialogoFoto;
                                    // the saved copy is the reduced one, not the original.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                                }

                                currentPhotoPath = fileFoto.getAbsolutePath();
                                rutaDocumento = currentPhotoPath;
                                bandFotoTomada = 1;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reads the image twice: first only its bounds, then the pixels with a power-of-two sample
     * size that brings both sides to maxSize or below.
     */
    private Bitmap downsampleUri(Uri selectedImage, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(stream, null, options);
        }

        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        // Doubles the sample size until both sides fit. For 4000×3000 and 1024: scale 2 gives
        // 2000×1500, still too wide, and scale 4 gives 1000×750, which stops the loop. If the
        // bounds can't be read, both are -1 and scale stays 1.
        while (width / scale > maxSize || height / scale > maxSize) {
            scale *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        try (InputStream stream = getContentResolver().openInputStream(selectedImage)) {
            // A new stream is opened because the first one was used up by the bounds pass.
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    /**
     * Makes the capture file, shares it through the FileProvider and launches the camera; the
     * result goes to the takePictureLauncher callback.
     */
    private void dispatchTakePictureIntentNew() {
        try {
            // A new file is made for each capture. currentPhotoPath and rutaDocumento keep their
            // values until the capture succeeds.
            String rutaPrevia = currentPhotoPath;
            String documentoPrevio = rutaDocumento;
            photoFile = createImageFile();
            currentPhotoPath = rutaPrevia;
            rutaDocumento = documentoPrevio;
            if (photoFile != null) {
                // The authority string must match the FileProvider declared in the app manifest,
                // or getUriForFile throws and the catch shows the error toast.
                photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", photoFile);
                takePictureLauncher.launch(photoURI);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(AgregarGastoActivity.this, "Error al crear archivo para la foto", Toast.LENGTH_SHORT).show();
        }


    }

    private void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                Uri photoURI = null;

                if (fileFoto != null) {
                    photoURI = FileProvider.getUriForFile(this,
                            "com.norrimex.logivim.fileprovider",
                            fileFoto);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private void setPic() {
        // Get the dimensions of the View
        int targetW = imageViewFotoAddCosto.getWidth();
        int targetH = imageViewFotoAddCosto.getHeight();


        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        imageViewFotoAddCosto.setImageBitmap(bitmap);
    }

    /**
     * Decodes the full photo at currentPhotoPath, turns it upright using its EXIF orientation and
     * shows it in the preview; the file on disk is not changed.
     */
    public void rotarImagen() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);


        ExifInterface exifInterface = new ExifInterface(currentPhotoPath);
        // Orientation 3 needs 180°, 6 needs 90° and 8 needs 270°. A missing tag reads as 0, and
        // mirrored values fall to default, so those images are shown as stored.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        switch (orientation) {
            case 3:
                bitmap = rotateImage(bitmap, 180);
                break;
            case 6:
                bitmap = rotateImage(bitmap, 90);
                break;
            case 8:
                bitmap = rotateImage(bitmap, 270);
                break;
            default:
                break;
        }
        imageViewFotoAddCosto.setImageBitmap(bitmap);
    }


    /**
     * Returns a new bitmap of the whole source turned by angle degrees, with filtering on; for 90
     * or 270 the width and height swap, so 4000×3000 becomes 3000×4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

}
