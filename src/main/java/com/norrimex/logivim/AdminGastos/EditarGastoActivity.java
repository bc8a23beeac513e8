/*
 * Edits an expense support record that another screen leaves in the application object. The form
 * is filled from that record, and the user can replace its evidence photo with the camera or the
 * gallery. The entries are checked against the rules of the chosen concept, and after a
 * confirmation dialog the record is changed in place, its photo metadata is queued and the record
 * is sent to the server. The server's reply comes back as a broadcast that opens a success dialog
 * or an error dialog. fileFoto, currentPhotoPath, rutaDocumento and bandFotoTomada carry the photo
 * state from the pickers to validation, and validacionDatos must run before the send because it
 * fills the fields the send reads.
 */
package com.norrimex.logivim.AdminGastos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;
import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.ConceptoGastosBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditarGastoActivity extends AppCompatActivity {

    private AplicationClass aplicationClass;
    /**
     * Request code for the gallery picker. It differs from the camera's code, so onActivityResult
     * can tell the two results apart.
     */
    private final int SELECT_PICTURE = 300;
    /**
     * Action name used twice: to register this screen's receiver, and as the broadcast that
     * ComunicacionVolley is told to send the server reply on.
     */
    private static String BROADCAST_ACTUALIZAR_GASTOS = "BROADCAST_ACTUALIZAR_GASTOS";

    //---------imagen
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Has the same value as REQUEST_IMAGE_CAPTURE, so a camera launched with this code is matched
     * by the REQUEST_IMAGE_CAPTURE check in onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Target file that the camera writes into, or that a gallery image is copied into. dialogoFoto
     * creates it each time the photo dialog opens, and it is kept across recreation through the
     * saved instance state.
     */
    File fileFoto;
    /**
     * Path of the photo that is shown and accepted. It holds this placeholder until a stored
     * document, a camera shot or a gallery pick replaces it.
     */
    String currentPhotoPath = "SIN_FOTO";
    /**
     * Set to 1 once the record has a usable photo, either from the stored document or from a new
     * pick. Validation reads it for the concept rules that require a photo.
     */
    int bandFotoTomada = 0;

    int idConceptoGasto;
    String conceptoGasto;
    /**
     * Amount in whole pesos, set by validacionDatos and read by the confirmation text and the
     * send.
     */
    int valor;
    String cedula;
    String fechaEventoUnix;
    int idRelacionGasto = 0;
    int idSoporteGasto = 0;
    /**
     * Document path written into the record on save. It starts empty and only changes when a photo
     * path is adopted.
     */
    String rutaDocumento = "";
    String observacion = "";
    double latitud;
    double longitud;
    /**
     * Concepts offered for the current client, filled in cargarDatos. Validation maps the spinner
     * text back to an entry of this list.
     */
    List<ConceptoGastos> listaConceptoGastos;
    ConceptoGastos conceptoGastoSeleccionado;
    /**
     * Name of the concept shown in the spinner. It starts as the record's current concept, so
     * saving without touching the spinner keeps that concept.
     */
    String seleccionSpinner;
    /**
     * Dialog returned by the progress helper when sending starts. The receiver passes it back to
     * the same helper when the reply arrives.
     */
    ProgressDialog progressDialogEditarGasto;
    //---------
    SoporteGastos soporteGastosPrevio;

    Spinner spinnerBuscadorAddGasto;
    ImageView imageViewFotoAddCosto;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_gasto);

        aplicationClass = (AplicationClass) this.getApplication();
        // The record being edited is read from the application object and changed in place later,
        // so every holder of that reference sees the edits. It must be set before this screen
        // starts, because cargarDatos reads it at once.
        soporteGastosPrevio = aplicationClass.soporteGastos;

        //-------------------
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from inside the app, where the
        // reply to the send arrives.
        this.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        builder.detectFileUriExposure();
        //-------------------
        cargarDatos();
        // A recreation while the camera or gallery is in front keeps the file they write to.
        if (savedInstanceState != null && savedInstanceState.getString("fileFoto") != null) {
            fileFoto = new File(savedInstanceState.getString("fileFoto"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileFoto != null) {
            // Only the path is saved. onCreate rebuilds the File from it so a result that arrives
            // after recreation still has a target to write to.
            outState.putString("fileFoto", fileFoto.getAbsolutePath());
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTUALIZAR_GASTOS);
        return intentFilter;
    }

    /**
     * A null reply is ignored. A "respuesta" equal to "ok" leads to the success dialog, and any
     * other value leads to the error dialog. A missing key raises a JSONException, which the catch
     * also turns into the error dialog.
     */
    private void procesarRespuestaEnvio(JSONObject datosRecibidos) {
        if (datosRecibidos != null) {
            try {
                String respuestaRec = datosRecibidos.getString("respuesta");
                if (respuestaRec.equals("ok")) {
                    lanzarDialogoRegistroExitoso();
                } else {
                    agregarListaError(datosRecibidos.getString("message"));
                }
            } catch (Exception err) {
                agregarListaError(err.getMessage());
                err.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be dismissed without pressing its button. The button clears the in-process
     * expense ids, opens the history screen and finishes this one, so Back does not return to an
     * edit that was already sent.
     */
    public void lanzarDialogoRegistroExitoso() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        mBuilder.setTitle("INFORMACIÓN ENVIADA");
        mBuilder.setCancelable(false);
        mBuilder.setIcon(getResources().getDrawable(R.drawable.check));
        mBuilder.setMessage("La información se registro exitosamente");
        mBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                //Se borra el SharedPreferences
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setIdGastoProceso(0);
                classSharedPreferences.setIdSoporteGastoProceso(0);

                Intent intent = new Intent(EditarGastoActivity.this, HistoricoGastoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog mIntentError = mBuilder.create();
        mIntentError.show();
    }

    /**
     * Shows a non-cancelable dialog that asks the user to check the connection and try again. Its
     * button only closes the dialog, so the form keeps its values for another attempt.
     */
    private void agregarListaError(String mensaje) {
        try {
            JSONObject registroError = new JSONObject();

            //ERROR EN EL SITIO DE ENVIO
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
            mBuilder.setTitle("NOVEDAD EN EL ENVIÓ");
            mBuilder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
            mBuilder.setCancelable(false);
            mBuilder.setMessage("Por favor verifique su conexión a internet e intentelo nuevamente");
            mBuilder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog mIntentError = mBuilder.create();
            mIntentError.show();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored, even though only this action is
            // registered.
            final String action = intent.getAction();
            if (BROADCAST_ACTUALIZAR_GASTOS.equals(action)) {
                Utilidades manejoDialogoProgreso = new Utilidades();
                // Mode 1 hands the stored progress dialog back to the helper before the reply is
                // handled, so this runs for both outcomes.
                manejoDialogoProgreso.manejoDialogoProgreso(1, EditarGastoActivity.this, progressDialogEditarGasto);

                String objetoJsonString = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty payload marks a failed request, and the error text then comes in a
                // second extra. A payload that is not valid JSON also ends in the error dialog.
                if (objetoJsonString.equals("")) {
                    String errorString = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaError(errorString);
                } else {
                    try {
                        JSONObject datosRecibidos = new JSONObject(objetoJsonString);
                        procesarRespuestaEnvio(datosRecibidos);
                    } catch (JSONException e) {
                        agregarListaError(e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Wires the form to the record being edited. It loads the concept list for the client, shows
     * any stored photo, fills the spinner, amount and observation from the record, and attaches
     * the photo and send handlers.
     */
    private void cargarDatos() {

        spinnerBuscadorAddGasto = (Spinner) findViewById(R.id.spinnerBuscadorAddGasto);
        imageViewFotoAddCosto = (ImageView) findViewById(R.id.imageViewFotoAddCosto);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        ConceptoGastosBusiness conceptoGastosBusiness = new ConceptoGastosBusiness(getApplicationContext());
        listaConceptoGastos = new ArrayList<>();

        try {
            // For the two client codes listed here, the special concept query, with an extra
            // argument of 2, is used when getDespachoActual returns "0". Every other case uses the
            // plain query.
            switch (codigoCliente) {
                case "LOGI001":
                case "LOGIVIM":
                    if (classSharedPreferences.getDespachoActual().equals("0")) {
                        listaConceptoGastos = conceptoGastosBusiness.consultarConceptosEspecial(codigoCliente, 1, 2);
                    } else {
                        listaConceptoGastos = conceptoGastosBusiness.consultarConceptos(codigoCliente, 1);
                    }
                    break;
                default:
                    listaConceptoGastos = conceptoGastosBusiness.consultarConceptos(codigoCliente, 1);
                    break;
            }
        } catch (Exception ex) {
            // Any failure above falls back to the plain query. For example, a null client code
            // makes the String switch throw a NullPointerException, and the list is still loaded
            // here.
            listaConceptoGastos = conceptoGastosBusiness.consultarConceptos(codigoCliente, 1);
        }

        ImageView imageViewDeleteRegistro = (ImageView) findViewById(R.id.imageViewDeleteRegistro);
        // The delete control of the shared layout stays hidden on this screen.
        imageViewDeleteRegistro.setVisibility(View.GONE);
        // A stored document counts as the photo already taken. Concepts that require a photo can
        // then be saved again without taking a new one.
        if (!soporteGastosPrevio.getRutaDocumento().isEmpty()) {
            bandFotoTomada = 1;
            Bitmap imgAux = Utilidades.reducirImagen(4, soporteGastosPrevio.getRutaDocumento());
            Bitmap imgRot = Utilidades.imagenRotacionBitmap(imgAux, soporteGastosPrevio.getRutaDocumento());
            imageViewFotoAddCosto.setImageBitmap(imgRot);
            // Both paths point to the stored document, so saving without a new picture keeps the
            // same document path.
            currentPhotoPath = soporteGastosPrevio.getRutaDocumento();
            rutaDocumento = currentPhotoPath;
        }

        seleccionSpinner = soporteGastosPrevio.getConceptoGasto();
        ArrayList<String> arrayConceptoGastos = new ArrayList<String>();
        // With an empty concept list no adapter or listener is set. seleccionSpinner then keeps
        // the record's concept, and validation stops at the concept check unless the list contains
        // it.
        if (listaConceptoGastos.size() > 0) {

            // The current concept goes first so the spinner opens on it. Entries with the same
            // name are skipped below to avoid a duplicate. For a record whose concept is "X" and a
            // list of "A", "X" and "B", the spinner shows X, A, B.
            arrayConceptoGastos.add(soporteGastosPrevio.getConceptoGasto());

            for (ConceptoGastos auxLocal : listaConceptoGastos) {
                if (auxLocal.getNombre().equals(soporteGastosPrevio.getConceptoGasto())) continue;
                arrayConceptoGastos.add(auxLocal.getNombre());
            }
            ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayConceptoGastos);
            adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBuscadorAddGasto.setAdapter(adaptador);
            spinnerBuscadorAddGasto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView) parent.getChildAt(0)).setTextSize(20);
                    String item = parent.getItemAtPosition(position).toString();
                    seleccionSpinner = item;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        EditText editTextValorGastoAux = (EditText) findViewById(R.id.editTextValorGasto);
        editTextValorGastoAux.setText(Integer.toString(soporteGastosPrevio.getValor()));
        EditText multiAutoCompAddGastoAux = (EditText) findViewById(R.id.multiAutoCompAddGasto);
        multiAutoCompAddGastoAux.setText(soporteGastosPrevio.getObservacion());

        FloatingActionButton btnAgregarEvidenciafotografica = (FloatingActionButton) findViewById(R.id.floatingActionAddFotoAddCosto);
        btnAgregarEvidenciafotografica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogoFoto();
            }
        });

        Button buttonEnviarAddGasto = (Button) findViewById(R.id.buttonEnviarAddGasto);
        buttonEnviarAddGasto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validation fills valor, conceptoGasto and observacion, which the confirmation
                // text below reads. A failed check shows its own toast and no dialog.
                if (validacionDatos()) {

                    String mensajeConfirmacion = "Se actualizará con la información suministrada:\n";
                    mensajeConfirmacion += "\nValor: " + Utilidades.obtenerFormatoPesos(valor, getApplicationContext()) + " pesos";
                    mensajeConfirmacion += "\nRazón: " + conceptoGasto;
                    mensajeConfirmacion += "\nObservación: " + observacion + "\n";
                    // Type 1 makes the Save button send the update.
                    lanzarDialogoGeneral("Modificar", mensajeConfirmacion, "Guardar", "Cancelar", 1);
                }
            }
        });
    }

    /**
     * Opens a dialog that offers the camera or the gallery, after creating the file that either
     * choice will write into. If the file cannot be created, the IOException is logged and no
     * dialog appears.
     */
    private void dialogoFoto() {
        try {
            // Opening this dialog already creates a new empty file. currentPhotoPath and
            // rutaDocumento keep their previous values until a picture is actually obtained.
            String currentPhotoPathPrevio = currentPhotoPath;
            String rutaDocumentoPrevio = rutaDocumento;
            fileFoto = createImageFile();
            // Restoring the previous paths means that cancelling the dialog or either picker
            // leaves the current photo in place.
            currentPhotoPath = currentPhotoPathPrevio;
            rutaDocumento = rutaDocumentoPrevio;

            AlertDialog.Builder mBuilderAux = new AlertDialog.Builder(this, R.style.yourDialog);
            mBuilderAux.setTitle("Registro fotográfico");
            mBuilderAux.setIcon(android.R.drawable.ic_menu_camera);
            mBuilderAux.setPositiveButton("Tomar Foto", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dispatchTakePictureIntent();
                }
            });
            mBuilderAux.setNegativeButton("Buscar Imagen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    File f_destino;
                    // The gallery picker is launched only when this folder already exists or can
                    // be created. Otherwise the button does nothing.
                    f_destino = new File(Environment.getExternalStorageDirectory(), Constantes.MEDIA_DIRECTORY + File.separator + "Conductor/");
                    boolean isCreada = f_destino.exists();
                    if (!isCreada) {
                        isCreada = f_destino.mkdirs();
                    }
                    if (isCreada) {
                        Long consecutivo = System.currentTimeMillis() / 1000;
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        ConductorBO conductor = classSharedPreferences.getConductor();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // The picked image comes back in onActivityResult under SELECT_PICTURE.
                        startActivityForResult(Intent.createChooser(intent, "Selecciona"), SELECT_PICTURE);
                    }
                }
            });
            AlertDialog adAux = mBuilderAux.create();
            adAux.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog. Only type 1 acts on the positive button, and
     * the negative button just closes the dialog.
     */
    public void lanzarDialogoGeneral(String titulo, String mensaje, String txtPositivo, String txtNegativo, final int tipo) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        mBuilder.setTitle(titulo);
        mBuilder.setCancelable(false);
        mBuilder.setIcon(getResources().getDrawable(R.drawable.check));
        mBuilder.setMessage(mensaje);
        mBuilder.setPositiveButton(txtPositivo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (tipo == 1) {
                    //se carga el dialogo
                    Utilidades manejoDialogoProgreso = new Utilidades();
                    // Mode 2 with no dialog creates one, and it is kept so the receiver can hand
                    // it back when the reply arrives.
                    progressDialogEditarGasto = manejoDialogoProgreso.manejoDialogoProgreso(2, EditarGastoActivity.this, null);

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();

                    //SOPORTE GASTOS
                    soporteGastosPrevio.setIdConceptoGasto(idConceptoGasto);
                    soporteGastosPrevio.setConceptoGasto(conceptoGasto);
                    soporteGastosPrevio.setObservacion(observacion);
                    soporteGastosPrevio.setValor(valor);
                    soporteGastosPrevio.setRutaDocumento(rutaDocumento);
                    // Saving resets the record's management state to 0 and clears the management
                    // observation.
                    soporteGastosPrevio.setEstadoGestion(0);
                    soporteGastosPrevio.setObservacionGestion("");

                    //-----------------------------------------------
                    JSONObject jsonFotoEnviar;
                    String fechaFotoUnix;
                    // The record's event date is parsed as yyyyMMdd at local midnight, and its
                    // epoch milliseconds go into the photo name and metadata. If parsing fails,
                    // "0" is used, so a concept named "A" yields "A_0.jpg".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    try {
                        Date dateSelect = sdf.parse(soporteGastosPrevio.getFechaEvento());
                        long selected_unix_time = dateSelect.getTime();
                        fechaFotoUnix = Long.toString(selected_unix_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        fechaFotoUnix = "0";
                    }
                    // The concept here is the one just set above, so the name follows the newly
                    // chosen concept.
                    String nombreFoto = soporteGastosPrevio.getConceptoGasto() + "_" + fechaFotoUnix + ".jpg";

                    jsonFotoEnviar = new JSONObject();
                    try {
                        jsonFotoEnviar.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
                        jsonFotoEnviar.put(Constantes.RUTA_FOTO_JSON, soporteGastosPrevio.getRutaDocumento());
                        jsonFotoEnviar.put(Constantes.ID_MACRO_FOTO_JSON, soporteGastosPrevio.getIdConceptoGasto());
                        jsonFotoEnviar.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.idBaseDatos);
                        jsonFotoEnviar.put(Constantes.PLACA_FOTO_JSON, conductorBO.placaVehiculoAsignado);
                        // Dispatch, remittance, value and observation are sent as "0" in the photo
                        // metadata. The real amount and observation travel in the record itself.
                        jsonFotoEnviar.put(Constantes.ID_DESPECHO_FOTO_JSON, "0");
                        jsonFotoEnviar.put(Constantes.ID_REMESA_FOTO_JSON, "0");
                        jsonFotoEnviar.put(Constantes.VALOR_FOTO_JSON, "0");
                        jsonFotoEnviar.put(Constantes.OBSERVACION_FOTO_JSON,"0");
                        jsonFotoEnviar.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "CONCEPTO_GASTOS");
                        jsonFotoEnviar.put(Constantes.FECHA_EVENTO_FOTO_JSON, fechaFotoUnix);
                        // The photo entry is queued only if every put succeeds. A JSONException
                        // skips the queueing but not the record send below.
                        Utilidades.addAdministradorFotos(conductorBO.placaVehiculoAsignado, conductorBO.idBaseDatos, jsonFotoEnviar, getApplicationContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilidades.configurarFotos(getApplicationContext());
                    ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                    // The reply is broadcast on BROADCAST_ACTUALIZAR_GASTOS and handled by this
                    // screen's receiver.
                    comunicacionVolley.enviarDatosServidorJsonLogiVIM("editarSoporteGasto", soporteGastosPrevio.jsonSoporteGastos(), getApplicationContext(), BROADCAST_ACTUALIZAR_GASTOS);
                }
            }
        });
        mBuilder.setNegativeButton(txtNegativo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog mIntentError = mBuilder.create();
        mIntentError.show();
    }

    /**
     * Checks the concept, the amount and the concept's photo and observation rules, showing a
     * toast and returning false at the first failure. On success it stores the validated values in
     * the fields that the confirmation and the send use.
     */
    private boolean validacionDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        // Maps the spinner text back to a concept by name. When several concepts share the name,
        // the last one wins.
        for (ConceptoGastos auxLocal : listaConceptoGastos) {
            if (auxLocal.getNombre().equals(seleccionSpinner)) {
                conceptoGastoSeleccionado = auxLocal;
            }
        }

        if (conceptoGastoSeleccionado == null) {
            Toast.makeText(this, "Seleccione la razón del gasto", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText editTextValorGastoAux = (EditText) findViewById(R.id.editTextValorGasto);
        String editTextValorGastoAuxString = editTextValorGastoAux.getText().toString();
        if (editTextValorGastoAuxString.isEmpty()) {
            Toast.makeText(this, "Ingrese el valor", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The concept's getConfVista value is the minimum amount, and equal amounts pass. With a
        // minimum of 5000, an entry of 4999 is rejected and 5000 is accepted.
        int basicoMinimo = conceptoGastoSeleccionado.getConfVista();
        int valorGastoAuxString = Integer.parseInt(editTextValorGastoAuxString);
        if (basicoMinimo > valorGastoAuxString) {
            Toast.makeText(this, "El valor debe ser mayor a: " + Integer.toString(basicoMinimo) + " pesos", Toast.LENGTH_SHORT).show();
            return false;
        }

        //Se actualiza la posición
        Utilidades.actualizarUbicacionActual(this);
        //VALOR DE LAS VARIABLES GENERALES
        latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        conceptoGasto = conceptoGastoSeleccionado.getNombre();
        idConceptoGasto = (int) conceptoGastoSeleccionado.getIdHomologacion();
        valor = valorGastoAuxString;
        cedula = classSharedPreferences.getConductor().getCedula();
        // Epoch seconds, unlike the milliseconds used for the photo name at save time.
        fechaEventoUnix = Long.toString(new Date().getTime() / 1000);

        // Cases 1 and 3 require both a photo and an observation, case 2 only a photo, and cases 4
        // and 6 only an observation. For any other value observacion is taken from the screen
        // without being required.
        observacion = ((EditText) findViewById(R.id.multiAutoCompAddGasto)).getText().toString();
        switch (conceptoGastoSeleccionado.getConfObligacion()) {
            case 1: //FOTO
                //SE VALIDA LA FOTO
                if (bandFotoTomada == 0) {
                    Toast.makeText(EditarGastoActivity.this, "Tome un registro fotografico", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Photo rules adopt the current photo path as the record's document path.
                rutaDocumento = currentPhotoPath;
                //SE VALIDA LA OBSERVACIÓN
                EditText multiAutoCompAddGastoAux = (EditText) findViewById(R.id.multiAutoCompAddGasto);
                String multiAutoCompAddGasto = multiAutoCompAddGastoAux.getText().toString();
                if (multiAutoCompAddGasto.isEmpty()) {
                    Toast.makeText(this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return false;
                }
                observacion = multiAutoCompAddGasto;
                break;
            case 2: //FOTO
                //SE VALIDA LA FOTO
                if (bandFotoTomada == 0) {
                    Toast.makeText(EditarGastoActivity.this, "Tome un registro fotografico", Toast.LENGTH_SHORT).show();
                    return false;
                }
                rutaDocumento = currentPhotoPath;
                break;
            case 3: //FOTO
                //SE VALIDA LA FOTO
                if (bandFotoTomada == 0) {
                    Toast.makeText(EditarGastoActivity.this, "Tome un registro fotografico", Toast.LENGTH_SHORT).show();
                    return false;
                }
                rutaDocumento = currentPhotoPath;
                //SE VALIDA LA OBSERVACIÓN
                EditText multiAutoCompAddGastoAux3 = (EditText) findViewById(R.id.multiAutoCompAddGasto);
                String multiAutoCompAddGasto3 = multiAutoCompAddGastoAux3.getText().toString();
                if (multiAutoCompAddGasto3.isEmpty()) {
                    Toast.makeText(this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return false;
                }
                observacion = multiAutoCompAddGasto3;
                break;
            case 4: //OBSERVACIÓN
                EditText multiAutoCompAddGastoAux4 = (EditText) findViewById(R.id.multiAutoCompAddGasto);
                String multiAutoCompAddGasto4 = multiAutoCompAddGastoAux4.getText().toString();
                if (multiAutoCompAddGasto4.isEmpty()) {
                    Toast.makeText(this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return false;
                }
                observacion = multiAutoCompAddGasto4;
                break;
            case 6: //OBSERVACIÓN
                EditText multiAutoCompAddGastoAux6 = (EditText) findViewById(R.id.multiAutoCompAddGasto);
                String multiAutoCompAddGasto6 = multiAutoCompAddGastoAux6.getText().toString();
                if (multiAutoCompAddGasto6.isEmpty()) {
                    Toast.makeText(this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                    return false;
                }
                observacion = multiAutoCompAddGasto6;
                break;
        }
        return true;
    }

    /**
     * Starts the camera only when an app can handle the capture intent and the target file exists.
     * The camera writes the full-size image straight into fileFoto through the FileProvider URI,
     * so the result needs no data.
     */
    private void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                if (fileFoto != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", fileFoto);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is copied into fileFoto, so the record always points to a file owned by
        // the app and not to a content URI.
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                Uri path = data.getData();
                Bitmap bitmap = null;
                try {

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    FileOutputStream out = new FileOutputStream(fileFoto);
                    // The copy is written as PNG, so the quality argument of 90 has no effect. The
                    // file keeps the .jpg name from createImageFile.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception exm) {
                    exm.printStackTrace();
                }
                // Only a successful result reaches here, so a cancelled pick leaves the previous
                // photo and flag unchanged.
                currentPhotoPath = fileFoto.getAbsolutePath();
                rutaDocumento = currentPhotoPath;
                bandFotoTomada = 1;
                imageViewFotoAddCosto.setImageBitmap(bitmap);
            }
        }
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                currentPhotoPath = fileFoto.getAbsolutePath();
                rutaDocumento = currentPhotoPath;
                rotarImagen();
                // The flag is set last, so an IOException while reading the image metadata in
                // rotarImagen leaves it unchanged even though the paths were already switched.
                bandFotoTomada = 1;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty file in the app's external pictures folder. createTempFile adds a unique
     * number between the timestamped prefix and ".jpg", so two calls in the same second still get
     * different files. As a side effect, both path fields are pointed at it, and dialogoFoto
     * undoes that.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        rutaDocumento = currentPhotoPath;
        return image;
    }

    /**
     * Rotates around the origin and lets createBitmap shift the result back into view with
     * filtering. A 400x300 bitmap turned by 90 degrees comes back as 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns only the preview to match the camera's EXIF orientation, and the file on disk keeps
     * its original pixels. Undefined, normal and flip orientations fall through the switch and are
     * shown unrotated.
     */
    public void rotarImagen() throws IOException {
        Bitmap mBitmap = BitmapFactory.decodeFile(currentPhotoPath);
        //ROTACION IMAGEN

        ExifInterface ei = new ExifInterface(currentPhotoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                mBitmap = rotateImage(mBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                mBitmap = rotateImage(mBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mBitmap = rotateImage(mBitmap, 270);
                break;
        }
        imageViewFotoAddCosto.setImageBitmap(mBitmap);
    }
}
