/*
 * Records how a single shipment's delivery ended and moves that shipment to its next macro step.
 * The two outcomes are an incident (missing goods, damage or return, with an optional surcharge
 * note) or a clean handover with the receiver's name. On creation it loads the current dispatch,
 * driver, selected shipment, its execution record and the ordered macro list, wires the buttons
 * and opens a chain of dialogs. That chain ends either at the camera or at the signature screen.
 * Each photo is written to app storage, queued for upload and stored locally with send state 3;
 * the send button then posts the macro and stores the next step. Server replies arrive as
 * broadcasts handled by one receiver, which updates history rows and either returns to the
 * redirect screen or closes out the whole dispatch.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Calificacion.DetalleRemesaScrollingActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs, the camera callback, the send button and the broadcast receiver share state through
 * instance fields, so their order matters. The dialogs fill mensajeNovedad and bandNombreCliente,
 * the camera callback sets fotoTomada and mPathMultiple, and only then does the send button read
 * them. Each send replaces ejecucionMacrosBO with the record for the following step.
 */
public class NovedadEntregaActivity extends AppCompatActivity {

    /**
     * Stays null until onServiceConnected runs. Code that stops location updates must tolerate a
     * call before the connection arrives.
     */
    private UbicacionService mService = null;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or onStop; onStop uses
     * it to decide whether to unbind.
     */
    private boolean mBound = false;

    @Override
    protected void onStart() {
        // BIND_AUTO_CREATE starts the location service if it is not running. The connection
        // callback arrives later and asynchronously, so mService is still null right after this
        // call.
        super.onStart();
        Intent intent = new Intent(this, UbicacionService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // While mBound is false, which is the case before the connection callback or after a
        // disconnect, unbinding is skipped.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Thumbnails for the gallery, rebuilt from scratch by cargarFotos. It holds only the stored
     * paths that BitmapFactory could decode.
     */
    List<Bitmap> listaBitmap;
    Bitmap imagenGuardar;
    /**
     * Large preview of the current photo. It is assigned in configuracionVistas, which the camera
     * callback and gallery clicks rely on having run.
     */
    ImageView imagenNovedad;
    /**
     * Photo rows still in send state 3. The field is null until the first capture, and the photo
     * buttons skip the count limit in that case.
     */
    List<FotosRemesaBO> listaFotos;

    ConductorBO conductorBO;
    /**
     * First dispatch row found for the manifest id in preferences, or null when none matches. Its
     * service circle id feeds the macro lookup, and its web id is used to count the remaining
     * active shipments.
     */
    DespachoBO despachoActual;
    /**
     * Execution record for this shipment and driver. It is read for the macro being sent and
     * replaced after each send by a record shifted one step forward.
     */
    EjecucionMacrosBO ejecucionMacrosBO;
    /**
     * Macro relations for the dispatch's service circle, each with an order number; the send
     * methods search it to find the macro that follows. It stays null if the lookup fails.
     */
    List<RelacionMacroCirculoBO> listadoMacros;

    /**
     * Set to 1 once a receiver name is entered, which makes the send use the no-incident label
     * even though mensajeNovedad then carries "Recibido por: ...".
     */
    int bandNombreCliente = 0;
    int visualizarCalificacion = 0;

    /**
     * Absolute path of the photo being shown or retaken. The value "VACIO" means no file exists
     * yet. createImageFile sets it for a new capture, and a gallery click sets it to the chosen
     * photo.
     */
    String mPathMultiple = "VACIO";
    /**
     * Name reported with the photo: creation time in milliseconds plus ".jpg". It is separate from
     * the temp file name that createImageFile generates.
     */
    String nombreFoto;

    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;
    private final int PHOTO_CODE_MULTIPLE = 202;
    private final int PHOTO_UPDATE = 201;

    /**
     * Copied from the driver stored in preferences while loading.
     */
    long idDespacho = 0;
    /**
     * Parsed from the selected shipment id in preferences. It tags photo rows and upload metadata,
     * and it goes to the rating screen when the dispatch closes.
     */
    long idRemesa = 0;

    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Target file handed to the camera, either a new temp file or the existing file at
     * mPathMultiple for a retake.
     */
    private File photoFile;
    /**
     * FileProvider content URI for photoFile; the camera app writes the picture through it.
     */
    private Uri photoURI;
    /**
     * The send button refuses to act until a capture succeeds; only the camera callback sets this
     * to true.
     */
    boolean fotoTomada = false;
    /**
     * Progress dialog opened by enviarMacro and finalizarDespacho and closed by the broadcast
     * receiver when the matching reply arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Text sent as the macro message. The incident and receiver-name dialogs overwrite this
     * default.
     */
    String mensajeNovedad = "Sin novedad";
    private static final int CAMERA_REQUEST_CODE = 100;
    /**
     * TakePicture launcher; its callback gets true only when the camera app saved an image to
     * photoURI.
     */
    private ActivityResultLauncher<Uri> takePictureLauncher;
    private ActivityResultLauncher<String> pickImageLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the receiver is registered before any request can reply, data
        // loading builds the views and the first dialog, and the camera launcher is registered
        // last but still within onCreate.
        super.onCreate(savedInstanceState);

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The three actions come from
        // makeGattUpdateIntentFilter, and onDestroy unregisters the receiver.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        setContentView(R.layout.activity_novedad_entrega);

        // Called from the main thread, runOnUiThread runs its action immediately, so the views are
        // wired and the incident question is on screen before this method continues.
        cargarDatos();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        RequestUserPermission requestUserPermission = new RequestUserPermission(this);
        // Storage permission is requested after the first dialog has already been shown.
        requestUserPermission.verifyStoragePermissions();

        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this stays inside onCreate and not in a click handler.
        prepararCamaraNew();

    }

    private void prepararCamaraNew() {
        // The capture callback relies on abrirCamaraNovedadNew having set mPathMultiple and
        // nombreFoto just before launching, since the contract returns only a Boolean.
        takePictureLauncher =
                registerForActivityResult(new ActivityResultContracts.TakePicture(),
                        new ActivityResultCallback<Boolean>() {
                            @Override
                            public void onActivityResult(Boolean result) {
                                if (result != null && result) {
                                    // The full-size file is decoded from the path the camera
                                    // wrote. If decoding fails the result is null, and the preview
                                    // is then cleared.
                                    Bitmap bitmap = BitmapFactory.decodeFile(mPathMultiple);
                                    // The upload metadata is queued before the local row is saved,
                                    // and both steps use the same nombreFoto and mPathMultiple.
                                    guardarImagenLaravel();
                                    imagenNovedad.setImageBitmap(bitmap);
                                    // Saving the row also reloads listaFotos and the gallery, so
                                    // the photo count check on the buttons sees the new photo.
                                    preGuardarFotoRemesa(idRemesa, nombreFoto, mPathMultiple);
                                    fotoTomada = true;
                                } else {
                                    // A cancelled or failed capture leaves fotoTomada unchanged,
                                    // so a photo taken earlier still allows sending.
                                    Toast.makeText(NovedadEntregaActivity.this, "No se tomó la foto", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                    }
                }
        );
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because the service runs in this process and returns its
            // LocalBinder from onBind.
            UbicacionService.LocalBinder binder = (UbicacionService.LocalBinder) service;
            mService = binder.getService();
            // Location updates start as soon as the connection exists, and they stop in
            // dialogoDespachoFinalizado.
            mService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away, not on a normal unbind; clearing both
            // fields makes later code treat the service as gone.
            mService = null;
            mBound = false;
        }
    };

    private void cargarDatos() {

        // On the main thread this runs immediately, so every step below is synchronous and
        // database reads happen on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());
                ClassSharedPreferences preferences;
                // The execution record is reset before loading so a failed lookup leaves null and
                // not a stale value.
                ejecucionMacrosBO = null;

                try {
                    preferences = new ClassSharedPreferences(getApplicationContext());

                    despachoActual = null;
                    String idWeb = preferences.getManifiestoActual();
                    DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
                    List<DespachoBO> listaDespacho = null;
                    try {
                        // Only the first dispatch row for the manifest is used. An empty result
                        // leaves despachoActual null, and an exception here is logged without
                        // stopping the load.
                        listaDespacho = despachoBusiness.consultarDespachoXmanifiesto(idWeb);
                        if (listaDespacho.size() > 0) {
                            despachoActual = listaDespacho.get(0);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                    conductorBO = preferences.getConductor();
                    idDespacho = conductorBO.getIdDespachoActual();
                    long idConductor = conductorBO.getIdBaseDatos();

                    String idRemesaTexto = preferences.getIdRemesaSeleccionada();
                    // A shipment id that is not a number throws NumberFormatException. That jumps
                    // to the outer catch, so configuracionVistas never runs and no buttons or
                    // dialog appear.
                    idRemesa = Long.parseLong(idRemesaTexto);


                    // The execution record is looked up by shipment and driver, and its next macro
                    // is what the send button posts.
                    ejecucionMacrosBO = ejecucionMacrosBusiness.consultarEjecucion(idRemesa, idConductor);

                    RelacionMacroCirculoBusiness relacionMacroCirculoBO = new RelacionMacroCirculoBusiness(getApplicationContext());
                    try {
                        // With despachoActual null this throws inside the inner try, leaving
                        // listadoMacros null while loading continues.
                        listadoMacros = relacionMacroCirculoBO.consultarRelacionMacrosXcirculo(despachoActual.idCirculoServicio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Views are configured last so their handlers can rely on the fields loaded
                    // above.
                    configuracionVistas();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void configuracionVistas() {
        Button btnFotoAdicional = (Button) findViewById(R.id.buttonFotoAdicionalNovedad);
        // Opens the camera for an extra photo. If no photo row has been loaded yet the limit check
        // is skipped.
        btnFotoAdicional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listaFotos == null) {
                    abrirCamaraNovedad();
                } else {
                    // The limit applies to stored state-3 rows: with 200 rows a new capture is
                    // allowed, and with 201 it is refused.
                    if (listaFotos.size() > 200) {
                        Toast.makeText(getApplicationContext(), "Cantidad  máxima de fotos", Toast.LENGTH_SHORT).show();
                    } else {
                        abrirCamaraNovedad();
                    }
                }
            }
        });

        ImageButton backNov = (ImageButton) findViewById(R.id.imageButtonBackNovedad);
        backNov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back always leaves for the redirect screen and finishes, discarding any
                // unsent report.
                Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });



        FloatingActionButton btnFotoAdicional2 = (FloatingActionButton) findViewById(R.id.floatingActionButtonFotoAdicional);
        // Floating counterpart of the extra-photo button, with the same 200-row rule.
        btnFotoAdicional2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listaFotos == null) {
                    abrirCamaraNovedad();
                } else {
                    if (listaFotos.size() > 200) {
                        Toast.makeText(getApplicationContext(), "Cantidad  máxima de fotos", Toast.LENGTH_SHORT).show();
                    } else {
                        abrirCamaraNovedad();
                    }
                }
            }
        });

        FloatingActionButton btnModificarFoto = (FloatingActionButton) findViewById(R.id.floatingTomarFotoNovedad);
        btnModificarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any file exists this starts a new capture. After that it retakes into the
                // file at mPathMultiple, which is the latest capture or the gallery item last
                // tapped.
                if (mPathMultiple.equals("VACIO")) {
                    abrirCamaraNovedad();
                } else {
                    modificarFoto();
                }
            }
        });

        Button btnEnviarMacroNovedad = (Button) findViewById(R.id.buttonEnviarNovedad);
        btnEnviarMacroNovedad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a capture has succeeded in this activity instance.
                if (!fotoTomada) {
                    Toast.makeText(getApplicationContext(), "Sin foto", Toast.LENGTH_LONG).show();
                } else {
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    int numeroParadas = sharedPreferences.getNumeroParadas();
                    // More than one stop takes the multi-stop path, which tracks the macro order
                    // in preferences; one stop or zero takes the path that finds the order in
                    // listadoMacros.
                    if (numeroParadas > 1) {
                        ejecutarMacroReparto();
                    } else {
                        ejecutarMacro();
                    }
                }
            }
        });

        // The preview must be found before the dialog chain starts, because the chain can lead
        // straight to the camera callback that fills it.
        imagenNovedad = (ImageView) findViewById(R.id.imageViewRegistroFotograficoNovedad);
        dialogoNovedad();
    }


    public void modificarFoto() {
        try {
            // Passing true reuses mPathMultiple, so the camera overwrites the current file and
            // nombreFoto keeps its earlier value.
            abrirCamaraNovedadNew(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void modificarFoto_vp() {
        String rutaCarpeta = "LogiVIM/Novedades/" + Long.toString(idRemesa);
        File imagesFolder = new File(Environment.getExternalStorageDirectory(), rutaCarpeta);
        boolean creado = imagesFolder.exists();
        if (creado == false) {
            creado = imagesFolder.mkdirs();
        }
        if (creado == true){
            File archivoFoto = new File(mPathMultiple);
            Uri output = Uri.fromFile(archivoFoto);
            Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, output);
            startActivityForResult(intent2, PHOTO_UPDATE);
        }
    }


    private void enviaFotos() {
        // Called after every macro reply: every row still in send state 3 is switched to state 1.
        try {
            listaBitmap = new ArrayList<>();

            FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());

            // The query filters only by state, so rows from any shipment still in state 3 are
            // included.
            listaFotos = fotosRemesaBusiness.consultarFotoRemesaXestado(3);

            for (FotosRemesaBO fotosRemesaBO : listaFotos) {


                fotosRemesaBO.setEnvio(1);
                // Each row is written back one at a time, and an exception stops the loop, leaving
                // the remaining rows in state 3.
                fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ejecutarMacroReparto() {
        // The step after the one being sent is chosen by an order counter kept in preferences, not
        // by where the current macro sits in listadoMacros.
        try {
            String tipoMacro = "";
            if (mensajeNovedad.equals("Sin novedad") || bandNombreCliente == 1) {
                tipoMacro = "Sin novedad";
            } else {
                tipoMacro = "Con Novedad";
            }

            // The macro is sent before the record is replaced, so it posts the current next macro
            // and writes the history row for it.
            enviarMacro(ejecucionMacrosBO.getMacroSiguiente(), mensajeNovedad, tipoMacro, ejecucionMacrosBO.getIdRemesa());

            ClassSharedPreferences sharedPreferences;
            sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            int ordenMacro = sharedPreferences.getOrdenMacro();
            // Example: a stored order of 2 becomes 3, and the macro whose relation has order 3
            // becomes the new next step.
            ordenMacro = ordenMacro + 1;


            int macro1 = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macro2 = 0;

            // If several relations share that order, the last one in the list wins. If none
            // matches, macro2 stays 0.
            for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
                if (relacionMacroCirculoBO.getOrden() == ordenMacro) {
                    macro2 = relacionMacroCirculoBO.getIdMacro();
                }
            }

            // The new record moves one step forward: the sent macro becomes current, the found
            // macro becomes next, and the old current becomes previous. Shipment, vehicle-driver
            // and relation ids are copied across.
            EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
            ejecucionMacrosBO.setIdRemesa(this.ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBO.setIdVehiculoConductor(this.ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBO.setIdRelacionMacroCirculo(this.ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBO.setMacroActual(macro1);
            ejecucionMacrosBO.setMacroSiguiente(macro2);
            ejecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());

            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);

            this.ejecucionMacrosBO = ejecucionMacrosBO;
            // The counter is saved only after the record is saved, so an exception in between
            // leaves the stored order where it was.
            sharedPreferences.setOrdenMacro(ordenMacro);

            // Zero means the sent macro was the last in the circle, so the shipment row is set to
            // state 100.
            if (macro2 == 0) {
                RemesaBusiness remesaBO = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> listaRemesas = remesaBO.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());

                if (listaRemesas.size() > 0) {
                    RemesaBO remesaBO1 = listaRemesas.get(0);
                    remesaBO1.setEstado(100);
                    remesaBO.crearActualizarRemesaBO(remesaBO1);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ejecutarMacro() {
        try {

            String tipoMacro = "";
            // When a receiver name was entered (bandNombreCliente == 1), the send is labelled "Sin
            // novedad" even though mensajeNovedad then holds "Recibido por: ...". The multi-stop
            // branch applies the same rule.
            if (mensajeNovedad.equals("Sin novedad") || bandNombreCliente == 1) {
                tipoMacro = "Sin novedad";
            } else {
                tipoMacro = "Con Novedad";
            }

            // Sent before the next step is worked out, using the record as it was loaded.
            enviarMacro(ejecucionMacrosBO.getMacroSiguiente(), mensajeNovedad, tipoMacro, ejecucionMacrosBO.getIdRemesa());

            int ordenMacro = 0;

            // Finds the order of the macro just sent and adds 1. Example: relations (order 1,
            // macro 5), (2, 7), (3, 9) and a sent macro 7 give order 3, so macro2 becomes 9.
            // Sending macro 9 gives order 4, nothing matches, and macro2 stays 0.
            for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
                if (relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenMacro = relacionMacroCirculoBO.getOrden();
                    // When the sent macro is not in the list, ordenMacro stays 0, and the next
                    // loop matches only a relation with order 0.
                    ordenMacro = ordenMacro + 1;
                }
            }

            int macro1 = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macro2 = 0;

            for (RelacionMacroCirculoBO relacionMacroCirculoBO : listadoMacros) {
                if (relacionMacroCirculoBO.getOrden() == ordenMacro) {
                    macro2 = relacionMacroCirculoBO.getIdMacro();
                }
            }

            // Same forward shift as the multi-stop path: current gets the sent macro, previous
            // gets the old current, next gets macro2.
            EjecucionMacrosBO ejecucionMacrosBO = new EjecucionMacrosBO();
            ejecucionMacrosBO.setIdRemesa(this.ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBO.setIdVehiculoConductor(this.ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBO.setIdRelacionMacroCirculo(this.ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBO.setMacroActual(macro1);
            ejecucionMacrosBO.setMacroSiguiente(macro2);
            ejecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getApplicationContext());

            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBO);

            // Replacing the field means a later dialogoDespachoFinalizado reads the step after the
            // one just sent.
            this.ejecucionMacrosBO = ejecucionMacrosBO;

            // The last macro of the circle closes the shipment by setting its row to state 100.
            if (macro2 == 0) {
                RemesaBusiness remesaBO = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> listaRemesas = remesaBO.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());

                if (listaRemesas.size() > 0) {
                    RemesaBO remesaBO1 = listaRemesas.get(0);
                    remesaBO1.setEstado(100);
                    remesaBO.crearActualizarRemesaBO(remesaBO1);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dialogoDespachoFinalizado() {
        // Reached from reply handling once no active shipments remain in the manifest.
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            // State 2 rows are those marked by actualizarHistoricoFalla. Location updates stop
            // only when none are left. If the service is not yet bound, mService is null and the
            // catch lets the dialog still appear.
            List<HistoricoEjecucionMacrosBO> listaHistorico = historicoEjecucionBusiness.consultarHistoricoXestado(2);
            if (listaHistorico.size() <= 0) {
                mService.removeLocationUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utilidades utilidades = new Utilidades();
        // The icon comes from the record's next macro, which after a send is the step following
        // the one just posted.
        Drawable drawable = utilidades.busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Buen Trabajo");
        // The dialog cannot be dismissed, so its only exit is OK, which starts closing the
        // dispatch on the server.
        builder.setCancelable(false);
        builder.setIcon(drawable);
        builder.setMessage("Se finalizó todo lo asignado");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finalizarDespacho();
            }
        });

        builder.create().show();
    }


    private void finalizarDespacho() {

        Utilidades utilidades = new Utilidades();
        // Mode 2 opens the progress dialog; the receiver closes it when
        // BROADCAST_FINALIZAR_DESPACHO_NOVEDAD arrives.
        progressDialog = utilidades.manejoDialogoProgreso(2, NovedadEntregaActivity.this, null);

        ClassSharedPreferences classSharedPreferences;
        classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        String idDespachoWeb = classSharedPreferences.getDespachoActual();

        // The flag resets to 0 here, so on a later dispatch dialogoObservacionNovedadNuevo shows
        // the layout without the surcharge section until the flag is set to 1 again.
        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        int bandDescargueLogivim = classSharedPreferences.getBandDescargueLogivim();

        // A flag of 1 sends a JSON body with driver and dispatch ids to one endpoint. Any other
        // value sends form fields, including company and device id, to another. Both report on the
        // same broadcast action.
        if (bandDescargueLogivim == 1) {
            JSONObject parametros = new JSONObject();
            try {
                parametros.put("idConductor", conductor.getIdBaseDatos());
                parametros.put("idDespacho", idDespachoWeb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", parametros, getApplicationContext(), "BROADCAST_FINALIZAR_DESPACHO_NOVEDAD");
        } else {
            HashMap<String, String> parametrosLaravelSinImagen = new HashMap<>();
            parametrosLaravelSinImagen.put(Constantes.DESPACHO_ID, idDespachoWeb);
            parametrosLaravelSinImagen.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductor.idBaseDatos));
            parametrosLaravelSinImagen.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductor.idEmpresa));
            parametrosLaravelSinImagen.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", parametrosLaravelSinImagen, getApplicationContext(), "BROADCAST_FINALIZAR_DESPACHO_NOVEDAD");
        }
    }


    private void enviarMacro(int idMacro, String mensaje, String observacionesEnviar, long idRemesa) {

        // The position event goes out before the macro and does not wait for a result.
        enviarDatosSyrus();

        ClassSharedPreferences classSharedPreferences;
        classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        // This one timestamp is the history row's send date, the event and send dates of the
        // upload, and the key returned in the reply broadcast. actualizarEstadoHistoricoEnvio uses
        // it to find the row again.
        long longTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();

        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
        historicoEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
        // The macro is read from the record and not from idMacro; the send methods pass the same
        // value, so the two agree.
        historicoEjecucionMacrosBO.setMacro(ejecucionMacrosBO.getMacroSiguiente());
        historicoEjecucionMacrosBO.setFechaEnvio(longTime);
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            // A failed history write is only logged, and the upload below still runs.
            historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            long idConductor = conductor.getIdBaseDatos();
            String placa = conductor.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(longTime);
            String fechaEnvio = Long.toString(longTime);
            long idDespacho = conductor.getIdDespachoActual();
            String idDispositivoAndroid = conductor.getIdDispositivoAndroid();
            String latitud = classSharedPreferences.getLatitudLocalizacion();
            String longitud = classSharedPreferences.getLongitudLocalizacion();

            // The stored latitude and longitude strings go through parseDouble. A null or
            // non-numeric value throws, and the catch then skips the local record, the progress
            // dialog and the upload.
            EnvioMacroBO envioMacroBO = new EnvioMacroBO(0, 0, idConductor, placa, idMacro, mensaje, fechaEvento, fechaEnvio, observacionesEnviar, 0, idDespacho, idDispositivoAndroid, Double.parseDouble(latitud), Double.parseDouble(longitud), idRemesa);

            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            Utilidades utilidades = new Utilidades();
            // The progress dialog opens only once the local record is stored, just before the
            // request; the receiver closes it.
            progressDialog = utilidades.manejoDialogoProgreso(2, NovedadEntregaActivity.this, null);

            String idMacroWeb = Integer.toString(envioMacroBO.idMacro);
            String idConductorE = Long.toString(envioMacroBO.idConductor);
            String placaE = envioMacroBO.placa;
            String mensajeE = envioMacroBO.mensaje;
            String fechaEventoE = envioMacroBO.fechaEvento;
            String fechaEnvioE = envioMacroBO.fechaEnvio;
            String observacionES = envioMacroBO.observaciones;
            // The state sent is the 0 given to the constructor above.
            String estadoE = Integer.toString(envioMacroBO.estado);
            String idDespachoE = Long.toString(envioMacroBO.idDespacho);
            String idDispositivoAndroidE = envioMacroBO.idDispositivoAndroid;
            String latitudE = Double.toString(envioMacroBO.latitud);
            String longitudE = Double.toString(envioMacroBO.longitud);
            String idRemesaE = Long.toString(envioMacroBO.idRemesa);

            HashMap<String, String> parametrosMacroRemesa = new HashMap<>();
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, idConductorE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_PLACA, placaE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_ID_MACRO, idMacroWeb);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_MENSAJE, mensajeE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, fechaEventoE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, fechaEnvioE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_OBSERVACIONES, observacionES);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_ESTADO, estadoE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_ID_DESPACHO, idDespachoE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, idDispositivoAndroidE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_LATITUD, latitudE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_LONGITUD, longitudE);
            parametrosMacroRemesa.put(Constantes.ENVIO_MACRO_ID_REMESA, idRemesaE);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The reply is broadcast under BROADCAST_ENVIAR_MACRO_NOVEDAD with the macro id,
            // shipment id and timestamp, which the receiver needs to update the right history row.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", parametrosMacroRemesa, getApplicationContext(), "BROADCAST_ENVIAR_MACRO_NOVEDAD", idMacro, idRemesa, longTime);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void enviarDatosSyrus() {
        try {
            HashMap<String, String> parametrosLaravelSinImagen = new HashMap<>();

            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            // The stored authentication attempt counter is reset to "0" before each trigger.
            sharedPreferences.setIntentosAutentificacionSyrus("0");

            ConductorBO conductorBO = sharedPreferences.getConductor();
            int idVehiculoSyrus = conductorBO.idVehiculoSyrus;
            String idVehiculo = Integer.toString(idVehiculoSyrus);

            // A vehicle id of 0 skips the request; any other id is placed in the request path, and
            // an empty parameter map is sent.
            if (!idVehiculo.equals("0")) {
                String rutaVehiculo = "https://gps.example/api/vehicles/" + idVehiculo + "/remote/trigger_position_event";
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                comunicacionVolley.enviarDatosSyrus(rutaVehiculo, parametrosLaravelSinImagen, getApplicationContext(), "");
            }
        } catch (Exception e) {
        }
    }

    private void dialogoNovedad() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);

        builder.setTitle("Novedad");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setMessage("¿Se presentó alguna novedad?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogoObservacionNovedadNuevo();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogoFotoSinNovedad();
            }
        });

        builder.create().show();
    }

    private void dialogoObservacionNovedadNuevo() {
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The preference flag picks which of the two form layouts is inflated.
        int bandManifiestoGpsAndroid = sharedPreferences.getBandManifiestoGpsAndroid();

        View viewS = null;
        // Flag 1 shows the layout with a surcharge section. That dialog has no cancel button, and
        // it reopens when no surcharge option is chosen.
        if (bandManifiestoGpsAndroid == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);
            LayoutInflater inflater = getLayoutInflater();
            viewS = inflater.inflate(R.layout.dialogo_novedad_entrega_sobrecosto, null);
            builder.setView(viewS);

            builder.setTitle("Observación de la novedad");
            builder.setCancelable(false);
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            RadioGroup radioGroup = (RadioGroup) viewS.findViewById(R.id.radioGroup_NovEntrega);
            EditText edtObservacion = (EditText) viewS.findViewById(R.id.editTextDescripcion_NovEntrega);

            RadioGroup radioGroup_Sobrecosto = (RadioGroup) viewS.findViewById(R.id.radioGroup_Sobrecosto);
            EditText edtTextSobrecosto = (EditText) viewS.findViewById(R.id.editTextObserSobrecosto);

            builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String tipoNovedad = "";

                    // getCheckedRadioButtonId returns -1 when nothing is selected, and that falls
                    // into the last branch.
                    int opcionNovedad = radioGroup.getCheckedRadioButtonId();
                    if (opcionNovedad == R.id.radioButtonFaltante_NovEntrega) {
                        tipoNovedad = "Faltante";
                    } else if (opcionNovedad == R.id.radioButtonAveria_NovEntrega) {
                        tipoNovedad = "Avería";
                    } else if (opcionNovedad == R.id.radioButtonDevolucion_NovEntrega) {
                        tipoNovedad = "Devolución";
                    } else {
                        Toast.makeText(NovedadEntregaActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        // Reopening inflates a fresh view, so the text typed so far is lost, and
                        // return stops the current handler.
                        dialogoObservacionNovedadNuevo();
                        return;
                    }
                    // The incident type alone is not enough; an empty observation reopens the
                    // form.
                    if (edtObservacion.getText().toString().isEmpty()) {
                        Toast.makeText(NovedadEntregaActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                        dialogoObservacionNovedadNuevo();
                    } else {

                        String opSobreCosto = "";

                        // The surcharge choice is required in the same way, and a missing choice
                        // reopens the form.
                        int opcionSobrecosto = radioGroup_Sobrecosto.getCheckedRadioButtonId();
                        if (opcionSobrecosto == R.id.radioButtonSi_Sobre) {
                            opSobreCosto = "Sobrecosto";
                        } else if (opcionSobrecosto == R.id.radioButtonNo_Sobre) {
                            opSobreCosto = "Sin Sobrecosto";
                        } else {
                            Toast.makeText(NovedadEntregaActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                            dialogoObservacionNovedadNuevo();
                            return;
                        }

                        String obserSobrecosto = edtTextSobrecosto.getText().toString();
                        if (obserSobrecosto == null) {
                            obserSobrecosto = "";
                        }

                        String mensajeS = edtObservacion.getText().toString();
                        // Semicolons in the free text become commas so that ';' separates the
                        // fields only. Example: Avería with "caja rota; húmeda", No surcharge and
                        // an empty note gives "Avería;caja rota, húmeda*Sin Sobrecosto;".
                        mensajeS = mensajeS.replace(";", ",");
                        mensajeNovedad = tipoNovedad + ";" + mensajeS + "*" + opSobreCosto + ";" + obserSobrecosto;

                        // The chat message uses the text as typed, before the semicolon
                        // replacement.
                        enviarMensaje("Envio macro " + tipoNovedad + " con el siguiente mensaje: " + edtObservacion.getText().toString());
                        // The photo prompt follows the chat send without waiting for its reply.
                        dialogoFotoNovedad();
                    }
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Window view = alertDialog.getWindow();
            // Clearing these window flags lets the soft keyboard open for the text fields in the
            // custom view.
            view.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);
            LayoutInflater inflater = getLayoutInflater();
            // Any flag other than 1 uses the layout without the surcharge section. That form can
            // be cancelled.
            viewS = inflater.inflate(R.layout.dialogo_novedad_entrega, null);
            builder.setView(viewS);

            builder.setTitle("Observación de la novedad");
            builder.setCancelable(false);
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            RadioGroup radioGroup = (RadioGroup) viewS.findViewById(R.id.radioGroup_NovEntrega);
            EditText edtObservacion = (EditText) viewS.findViewById(R.id.editTextDescripcion_NovEntrega);

            builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String tipoNovedad = "";

                    int opcionNovedad = radioGroup.getCheckedRadioButtonId();
                    if (opcionNovedad == R.id.radioButtonFaltante_NovEntrega) {
                        tipoNovedad = "Faltante";
                    } else if (opcionNovedad == R.id.radioButtonAveria_NovEntrega) {
                        tipoNovedad = "Avería";
                    } else if (opcionNovedad == R.id.radioButtonDevolucion_NovEntrega) {
                        tipoNovedad = "Devolución";
                    } else {
                        Toast.makeText(NovedadEntregaActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                        dialogoObservacionNovedadNuevo();
                        return;
                    }
                    if (edtObservacion.getText().toString().isEmpty()) {
                        Toast.makeText(NovedadEntregaActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                        dialogoObservacionNovedadNuevo();
                    } else {
                        String mensajeS = edtObservacion.getText().toString();
                        mensajeS = mensajeS.replace(";", ",");
                        // Example: Faltante with "dos cajas" gives "Faltante;dos cajas".
                        mensajeNovedad = tipoNovedad + ";" + mensajeS;
                        enviarMensaje("Envio macro " + tipoNovedad + " con el siguiente mensaje: " + edtObservacion.getText().toString());
                        dialogoFotoNovedad();
                    }
                }
            });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling goes back to the yes/no incident question and leaves
                    // mensajeNovedad unchanged.
                    dialogoNovedad();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Window view = alertDialog.getWindow();
            view.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private void enviarMensaje(String mensaje) {
        // Posts a chat message from the driver, using their id number as both identity and origin,
        // with an empty system user.
        ClassSharedPreferences classSharedPreferences;
        classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();


        Date fechaActual = new Date();
        long longTime = fechaActual.getTime();
        try {

            String fechaEnvio = Long.toString(longTime);
            DateFormat dateF = DateFormat.getDateTimeInstance();
            String fecha = dateF.format(fechaActual);
            String idDispositivo = conductor.getIdDispositivoAndroid();


            HashMap<String, String> parametrosLaravelSinImagen = new HashMap<>();
            parametrosLaravelSinImagen.put(Constantes.CHAT_MENSAJE, mensaje);
            parametrosLaravelSinImagen.put(Constantes.CHAT_CEDULA, conductor.getCedula());
            parametrosLaravelSinImagen.put(Constantes.CHAT_USUARIO_SISTEMA, "");
            parametrosLaravelSinImagen.put(Constantes.CHAT_ORIGEN, conductor.getCedula());
            parametrosLaravelSinImagen.put(Constantes.CHAT_FECHA_EVENTO, fechaEnvio);
            parametrosLaravelSinImagen.put(Constantes.CHAT_DISPOSITIVO_ANDROID, idDispositivo);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The reply action BROADCAST_ENVIAR_CHAT_REMESA is not in this activity's filter, so
            // the result is not handled here.
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/EnviarChat", parametrosLaravelSinImagen, getApplicationContext(), "BROADCAST_ENVIAR_CHAT_REMESA");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialogoObservacionNovedadV1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View viewS = inflater.inflate(R.layout.dialogo_macro_adicional, null);
        builder.setView(viewS);

        final EditText edtObservacion = (EditText) viewS.findViewById(R.id.editTextMensaje_diagMacroAdi);
        TextView txtObservacion = (TextView) viewS.findViewById(R.id.textViewDescripcion_diagMacro);
        txtObservacion.setText("Indique que sucedió");

        builder.setTitle("Observación de la novedad");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mensaje = edtObservacion.getText().toString();
                if (mensaje.isEmpty()) {
                    Toast.makeText(NovedadEntregaActivity.this, "Por favor ingrese una observación", Toast.LENGTH_SHORT).show();
                    dialogoObservacionNovedadV1();
                } else {
                    mensajeNovedad = mensaje;
                    dialogoFotoNovedad();
                }
            }
        });
        builder.create().show();
    }

    private void dialogoFotoNovedad() {
        // A single button that cannot be dismissed, so after an incident the only way forward is
        // the camera.
        AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);

        builder.setTitle("Registro Fotográfico");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setMessage("Tome una foto como registro de la novedad");
        builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                abrirCamaraNovedad();
            }
        });
        builder.create().show();
    }

    private void dialogoFotoSinNovedad() {

        ClassSharedPreferences classSharedPreferences;
        classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = classSharedPreferences.getCodigoCliente();

        EmpresaBusiness empresaBusiness = new EmpresaBusiness(getApplicationContext());

        try {
            List<EmpresasBO> listaEmpresas = empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresas.size() <= 0) {
                return;
            }
            EmpresasBO empresasBO = listaEmpresas.get(0);
            String nombreEmpresa = empresasBO.getNombre();

            // One company name gets a plain photo prompt and returns. Every other company falls
            // through to the receiver-name form below.
            if (nombreEmpresa.equals("Coltanques")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);

                builder.setTitle("Cumplido");
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);

                builder.setMessage("Tome una foto del cumplido");
                builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abrirCamaraNovedad();
                    }
                });
                builder.create().show();
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            // The company is queried a second time; this result decides the form shown.
            List<EmpresasBO> listaEmpresas = empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresas.size() > 0) {
                EmpresasBO empresasBO = listaEmpresas.get(0);
                empresasBO.getObservaciones();
                // El tipo de empresa queda fijo como reparto
                String tipoEmpresa = "Empresa reparto";

                if (tipoEmpresa.equals("Empresa reparto")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View viewS = inflater.inflate(R.layout.dialogo_recibido_entrega, null);
                    builder.setView(viewS);

                    builder.setTitle("Cumplido");
                    builder.setCancelable(false);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    final EditText edtNombreRecibido = (EditText) viewS.findViewById(R.id.editTextNombreRecibido);

                    // Both buttons need the receiver's name. An empty name reopens a fresh dialog,
                    // dropping any text typed.
                    builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (edtNombreRecibido.getText().toString().isEmpty()) {
                                Toast.makeText(NovedadEntregaActivity.this, "Ingrese el nombre de quien recibe", Toast.LENGTH_SHORT).show();
                                dialogoFotoSinNovedad();
                            } else {
                                String nombreCliente = edtNombreRecibido.getText().toString();
                                // Setting this flag keeps the macro label at "Sin novedad" while
                                // the message records who received the goods.
                                bandNombreCliente = 1;
                                mensajeNovedad = "Recibido por: " + nombreCliente;
                                abrirCamaraNovedad();
                            }
                        }
                    });
                    // Signing leaves this activity for the signature screen and passes the
                    // receiver message. No photo is taken and no macro is sent from here on that
                    // path.
                    builder.setNegativeButton("Firma", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (edtNombreRecibido.getText().toString().isEmpty()) {
                                Toast.makeText(NovedadEntregaActivity.this, "Ingrese el nombre de quien recibe", Toast.LENGTH_SHORT).show();
                                dialogoFotoSinNovedad();
                            } else {
                                String nombreCliente = edtNombreRecibido.getText().toString();
                                mensajeNovedad = "Recibido por: " + nombreCliente;
                                bandNombreCliente = 1;
                                Intent intent = new Intent(NovedadEntregaActivity.this, FirmaClienteActivity.class);
                                intent.putExtra("RECIBIDO", mensajeNovedad);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);

                    builder.setTitle("Cumplido");
                    builder.setCancelable(false);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    builder.setMessage("Tome una foto del cumplido");
                    builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abrirCamaraNovedad();
                        }
                    });
                    builder.create().show();
                }
            }
        } catch (Exception e) {
            // If anything above throws, a plain photo prompt is shown, and a failure while showing
            // it is ignored.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);

                builder.setTitle("Cumplido");
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);

                builder.setMessage("Tome una foto del cumplido");
                builder.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abrirCamaraNovedad();
                    }
                });
                builder.create().show();
            } catch (Exception e2) {
            }
        }


    }

    /**
     * The file lives in the app's own external pictures folder, which needs no storage permission.
     * createTempFile adds a random suffix after the "JPEG_" plus yyyyMMdd_HHmmss prefix.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Setting mPathMultiple here is what lets the camera callback find the file it must decode
        // and register.
        mPathMultiple = image.getAbsolutePath();
        return image;
    }


    public void abrirCamaraNovedad() {
        try {
            // Always a new capture into a new file; modificarFoto is the retake path.
            abrirCamaraNovedadNew(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirCamaraNovedadNew(boolean existente) {

        try {
            // A new capture gets both a fresh name and file. A retake keeps nombreFoto and writes
            // over the file at mPathMultiple.
            if (existente == false) {
                // Example: a clock reading of 123456789012 ms gives "123456789012.jpg".
                nombreFoto = Long.toString(Calendar.getInstance().getTime().getTime()) + ".jpg";
                photoFile = createImageFile();
            }else{
                photoFile = new File(mPathMultiple);
            }

            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app; the returned
                // content URI lets the camera app write to a file it cannot reach by path.
                photoURI = FileProvider.getUriForFile(this,
                        "com.norrimex.logivim.fileprovider",
                        photoFile);

                takePictureLauncher.launch(photoURI);
            }

        } catch (Exception e) {
            // Reached when the temp file cannot be created, or when getUriForFile rejects a path
            // outside the provider's configured folders.
            e.printStackTrace();
            Toast.makeText(this, "Error al crear archivo para la foto", Toast.LENGTH_SHORT).show();
        }
    }

    public void abrirCamaraNovedad_vp() {

        try {
            String rutaCarpeta = "LogiVIM/Novedades/" + Long.toString(idRemesa);
            File imagesFolder = new File(Environment.getExternalStorageDirectory(), rutaCarpeta);
            boolean creado = imagesFolder.exists();
            if (creado == false) {
                creado = imagesFolder.mkdirs();
            }

            if (creado == true) {
                nombreFoto = Long.toString(Calendar.getInstance().getTime().getTime()) + ".jpg";
                mPathMultiple = Environment.getExternalStorageDirectory() + File.separator + rutaCarpeta + File.separator + nombreFoto;
                File output = new File(mPathMultiple);
                Uri uri = Uri.fromFile(output);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, PHOTO_CODE_MULTIPLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }




    public void actualizarImagenMultiple(Bitmap bitmap) {
    }


    public void guardarImagenLaravel() {
        // Builds the metadata for the photo just taken and hands it, with the vehicle plate and
        // driver id, to the shared photo queue in Utilidades.
        ClassSharedPreferences classSharedPreferences;
        classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        long longTime = new Date().getTime();
        // The event time is sent in whole seconds: 123456789012 ms becomes "123456789".
        String fechaEnvio = Long.toString(longTime / 1000);
        JSONObject parametros = new JSONObject();
        try {
            parametros.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
            // The local file path is sent so the queue can find the image later; the file is not
            // read here.
            parametros.put(Constantes.RUTA_FOTO_JSON, mPathMultiple);
            parametros.put(Constantes.ID_MACRO_FOTO_JSON, "23");
            parametros.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductor.getIdBaseDatos());
            parametros.put(Constantes.PLACA_FOTO_JSON, "");
            parametros.put(Constantes.ID_DESPECHO_FOTO_JSON, "0");
            // The shipment id goes in as a string, and the dispatch id field is fixed at "0".
            parametros.put(Constantes.ID_REMESA_FOTO_JSON, Long.toString(idRemesa));
            parametros.put(Constantes.VALOR_FOTO_JSON, "0");
            parametros.put(Constantes.OBSERVACION_FOTO_JSON, "");
            parametros.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "REMESAS");
            parametros.put(Constantes.FECHA_EVENTO_FOTO_JSON, fechaEnvio);

            Utilidades.addAdministradorFotos(conductor.placaVehiculoAsignado, conductor.idBaseDatos, parametros, getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    //guarda la foto con estado de envio 3
    public void preGuardarFotoRemesa(long idRemesa, String nombre, String ruta) {
        // Primary key and server id start at 0. cargarFotos runs only if the save did not throw,
        // so the gallery refreshes only after a stored row.
        FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0, 0, idRemesa, nombre, ruta, 3);
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());

        try {
            fotosRemesaBusiness.crearActualizarFotoRemesa(fotosRemesaBO);
            cargarFotos();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void cargarFotos() {
        // Reloads every state-3 row and decodes each full-size file into memory for the gallery.
        try {

            listaBitmap = new ArrayList<>();
            FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
            listaFotos = fotosRemesaBusiness.consultarFotoRemesaXestado(3);

            for (FotosRemesaBO fotosRemesaBO : listaFotos
            ) {
                Bitmap pictureCapture = BitmapFactory.decodeFile(fotosRemesaBO.getRuta());
                // Files that are missing or cannot be decoded are skipped without removing their
                // row.
                if (pictureCapture != null) {
                    listaBitmap.add(pictureCapture);
                }
            }

            // The gallery is rebuilt after every reload so its adapter sees the new lists.
            configuracionGaleria();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configuracionGaleria() {
        Gallery gallery = (Gallery) findViewById(R.id.galleryGaleriaNovedad);

        // The strip appears only with two or more rows. With one photo, the preview already shows
        // it and the strip stays invisible.
        if (listaFotos.size() > 1) {
            gallery.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(this);
            gallery.setAdapter(imageAdapter);
            gallery.setSpacing(1);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imagenNovedad.setImageBitmap(listaBitmap.get(position));
                    // Choosing a thumbnail makes it the current photo, so a retake from the
                    // floating camera button overwrites that file.
                    mPathMultiple = listaFotos.get(position).getRuta();
                    nombreFoto = listaFotos.get(position).getNombre();
                }
            });
        } else {
            gallery.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The inner adapter reads the outer listaBitmap directly, so it reflects whatever list
     * cargarFotos last built.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        int imageBackground;

        public ImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            // The count follows listaBitmap, which holds only the files that decoded.
            return listaBitmap.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image;

            // A new view is created on every call, ignoring convertView, and each is a 200 by 200
            // pixel thumbnail stretched to fit.
            image = new ImageView(context);

            image.setImageBitmap(listaBitmap.get(position));

            image.setLayoutParams(new Gallery.LayoutParams(200, 200));
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            return image;
        }
    }

    private void actualizarHistoricoFalla(int idMacro, long idRemesa, long fechaEvento) {
        // Marks the history row found by the original send time as failed (state 2), which keeps
        // location updates running in dialogoDespachoFinalizado.
        Calendar calendar = Calendar.getInstance();


        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        // The date written is the current time; the original send time is passed separately so the
        // row can be matched.
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, fechaEvento);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void procesarRespuestaMacoEnviada(JSONObject parametros, int idMacro, long idRemesa, long fechaEnvio) {

        if (parametros != null) {

            try {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> listaRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());

                // getString throws when a key is missing, which sends control to the catch below.
                if (parametros.getString("respuesta").equals("ok")) {
                    actualizarHistoricoOK(idMacro, idRemesa, fechaEnvio);
                    if (listaRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    } else {
                        Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    String textoMensaje = parametros.getString("mensajeError");
                    // When another device has taken over the session, the macro still counts as
                    // delivered. The login error is shown, and the activity stays open.
                    if (textoMensaje.equals("Otro dispositivo se ingreso con su cuenta")) {
                        actualizarHistoricoOK(idMacro, idRemesa, fechaEnvio);
                        lanzarErrorUsuarioLogin();
                    } else {

                        // The error text "102" is recorded as a success; any other error text is
                        // recorded as a failure. Both then navigate the same way.
                        if (textoMensaje.equals("102")) {
                            actualizarHistoricoOK(idMacro, idRemesa, fechaEnvio);
                        } else {
                            actualizarHistoricoFalla(idMacro, idRemesa, fechaEnvio);
                        }
                        if (listaRemesas.size() == 0) {
                            dialogoDespachoFinalizado();
                        } else {
                            Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            } catch (Exception e) {
                // On any exception the macro is marked failed, and the remaining shipments are
                // counted again.
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                List<RemesaBO> listaRemesas = null;
                try {
                    listaRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                actualizarHistoricoFalla(idMacro, idRemesa, fechaEnvio);
                // If that count also fails the list is null, and the activity goes to the redirect
                // screen.
                if (listaRemesas != null && listaRemesas.size() == 0) {
                    dialogoDespachoFinalizado();
                } else {
                    Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

        } else {
            // A null reply only marks the failure and leaves the activity where it is.
            actualizarHistoricoFalla(idMacro, idRemesa, fechaEnvio);
        }
    }

    public void lanzarErrorUsuarioLogin() {


        AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);
        builder.setTitle("Error de usuario");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void actualizarHistoricoOK(int idMacro, long idRemesa, long fechaEnvio) {
        // Mirrors actualizarHistoricoFalla but writes state 1, so the row no longer holds up
        // stopping location updates.
        Calendar calendar = Calendar.getInstance();


        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(1);

        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO, fechaEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void procesarRespuestaFinalizarDespacho(JSONObject parametros) {
        // In every parsed branch the current dispatch is copied to the offline slot and cleared
        // before leaving. A null reply does nothing.
        if (parametros != null) {

            try {
                if (parametros.getString("respuesta").equals("ok")) {


                    ClassSharedPreferences classSharedPreferences;
                    classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    // The dispatch is moved aside and cleared before navigation, so the next
                    // screen no longer sees an active dispatch.
                    classSharedPreferences.setDespachoActualOffline(classSharedPreferences.getDespachoActual());
                    classSharedPreferences.limpiarDespachoBO();

                    String codigoCliente = classSharedPreferences.getCodigoCliente();
                    // For the listed client codes the activity goes to the rating screen for this
                    // shipment. All other codes go to the redirect screen.
                    if (codigoCliente.equals("LOGIVIM") || codigoCliente.equals("LOGI001") || codigoCliente.equals("COLTPRUEBAS")) {
                        classSharedPreferences.setIdRemesaCalificacion(idRemesa);
                        Intent intent = new Intent(this, DetalleRemesaScrollingActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    ClassSharedPreferences classSharedPreferences;
                    classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setDespachoActualOffline(classSharedPreferences.getDespachoActual());
                    classSharedPreferences.limpiarDespachoBO();

                    Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {

                // A malformed reply is handled like a rejection: the dispatch is cleared anyway
                // and the activity leaves.
                ClassSharedPreferences classSharedPreferences;
                classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setDespachoActualOffline(classSharedPreferences.getDespachoActual());
                classSharedPreferences.limpiarDespachoBO();

                Intent intent = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();

                e.printStackTrace();
            }

        }
    }

    public void lanzarDialogoConductorError() {

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());

        String titulo = sharedPreferences.getTituloDialogoError();
        String tituloMensaje = sharedPreferences.getMensajeDialogoError();

        AlertDialog.Builder builder = new AlertDialog.Builder(NovedadEntregaActivity.this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(tituloMensaje);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }










    /**
     * Handles the three actions in makeGattUpdateIntentFilter. Each branch first closes the
     * progress dialog, then reads the reply text from CLAVE_BROADCAST.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("BROADCAST_ENVIAR_MACRO_NOVEDAD".equals(action)) {

                Utilidades utilidades = new Utilidades();
                // Mode 1 closes the dialog that enviarMacro opened.
                utilidades.manejoDialogoProgreso(1, NovedadEntregaActivity.this, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // These extras echo what enviarMacro passed to the request; 0 is used when an
                // extra is absent.
                int idMacroEnviar = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long idRemesaEnviar = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaEvento = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);

                // Queued photos are marked and handed to the photo utility before the reply is
                // checked, so this happens on success and failure alike.
                enviaFotos();
                Utilidades.configurarFotos(getApplicationContext());

                // An empty reply means the request got no usable answer: the macro is marked
                // failed, and navigation depends on the remaining active shipments.
                if (respuesta.equals("")) {
                    actualizarHistoricoFalla(idMacroEnviar, idRemesaEnviar, fechaEvento);
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                    List<RemesaBO> listaRemesas = null;
                    try {
                        listaRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                        if (listaRemesas.size() == 0) {
                            dialogoDespachoFinalizado();
                        } else {
                            Intent intent2 = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                            startActivity(intent2);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        // A reply that is not valid JSON takes the same path as an empty one.
                        JSONObject parametros = new JSONObject(respuesta);
                        procesarRespuestaMacoEnviada(parametros, idMacroEnviar, idRemesaEnviar, fechaEvento);
                    } catch (JSONException e) {

                        actualizarHistoricoFalla(idMacroEnviar, idRemesaEnviar, fechaEvento);
                        RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                        List<RemesaBO> listaRemesas = null;
                        try {
                            listaRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                            if (listaRemesas.size() == 0) {
                                dialogoDespachoFinalizado();
                            } else {
                                Intent intent2 = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                                startActivity(intent2);
                                finish();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }


                        e.printStackTrace();
                    }
                }
            }


            // Upload result for a single photo, identified by the shipment id and photo name in
            // the extras.
            if ("BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, NovedadEntregaActivity.this, progressDialog);

                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                String idFotoRemesa = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String nombreFoto = intent.getStringExtra("CLAVE_FOTO_NOMBRE");

                // The row is built only from the id and name so that editarFotoRemesa can update
                // its send state. Path and other fields are left empty.
                FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0, 0, Long.parseLong(idFotoRemesa), nombreFoto, "", 0);
                FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());

                // "ERROR_IMAGEN" sets state 2, and any other reply sets state 1.
                if (respuesta.equals("ERROR_IMAGEN")) {
                    fotosRemesaBO.setEnvio(2);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fotosRemesaBO.setEnvio(1);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("BROADCAST_FINALIZAR_DESPACHO_NOVEDAD".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, NovedadEntregaActivity.this, progressDialog);

                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // With an empty reply the dispatch is still moved to the offline slot and cleared,
                // and the activity leaves for the redirect screen.
                if (mensaje.equals("")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setDespachoActualOffline(classSharedPreferences.getDespachoActual());
                    classSharedPreferences.limpiarDespachoBO();
                    Intent intent2 = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent2);
                    finish();
                } else {
                    try {
                        JSONObject respuesta = new JSONObject(mensaje);
                        procesarRespuestaFinalizarDespacho(respuesta);
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is handled exactly like an empty one.
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setDespachoActualOffline(classSharedPreferences.getDespachoActual());
                        classSharedPreferences.limpiarDespachoBO();
                        Intent intent2 = new Intent(NovedadEntregaActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intent2);
                        finish();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Only these three actions reach the receiver; the chat reply action is not included.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_NOVEDAD");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO_NOVEDAD");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver stays registered while the activity
        // is stopped, until it is destroyed.
        unregisterReceiver(broadcastReceiver);
    }
}
