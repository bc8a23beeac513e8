/*
 * Records how a delivery was paid for, with photo evidence, and sends it to the server. It reads
 * the driver, location and the current dispatch and consignment from shared preferences, and
 * collects camera photos into an in-memory JSON list shown in a horizontal gallery. On
 * confirmation it checks the inputs, posts a macro record through Volley and queues the photos for
 * upload. Server replies come back as local broadcasts: a successful macro either returns to the
 * delivery screen or, for a transfer, first sends a payment alert whose own reply closes the
 * screen. The receiver must be registered before any request is sent, which is why onCreate
 * registers it before building the views.
 */
package com.norrimex.logivim.Entregas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Entregas.Objetos.DespachoEntrega;
import com.norrimex.logivim.Entregas.Objetos.RemesaEntrega;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in fields filled by configurarVistas and the camera callbacks, then read by
 * the send path and the broadcast handlers.
 */
public class CondicionPAgoActivity extends AppCompatActivity
{


    /**
     * Request codes that tell onActivityResult whether the camera result is a new photo (appended)
     * or a retake of an existing file (replaced in place).
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    private final int PHOTO_CODE = 200;
    private final int PHOTO_UPDATE = 201;
    int idMacroMultifuncional = 0;
    String tituloMacroMultifuncional = "";
    ProgressDialog progressDialogMacros;
    String comentarioGeneral = "Ingrese la información correspondiente";
    String tipoEdittext = "0";
    int configuracionPantalla = 1;
    int datosObligatoriosPantalla = 0;

    int bandDatosSelect = 0;

    /**
     * Both are deserialized from preference JSON in configurarVistas; their id strings must parse
     * as longs or the screen fails during setup.
     */
    DespachoEntrega despachoEntrega = null;
    RemesaEntrega remesaEntrega = null;

    long idConductor;
    String placa;
    double latitud, longitud;
    /**
     * Event time in whole seconds, set once when the screen opens; every queued photo is stamped
     * with this value, not with the time of sending.
     */
    String sFechaEvento = "0";
    long idRemesa, idManifiesto;
    String numeroEntrega;

    String manufacturer;
    String modelo;
    String idDispositivoAndroid;

    String mensajeEdittext;
    String mensajeNovedad;

    Spinner spinnerBuscadorMultifuncional;
    List<ConstantesVIM> listaSelectMacro;
    List<RelacionMacroCirculoBO> listadoMacros;
    String seleccionSpinner = "";
    /**
     * listaFotos holds one JSON entry per captured photo; jsonFotoNueva is the entry currently
     * shown in the preview, which is the one a tap on the preview retakes.
     */
    JSONObject envioMacroJson;
    JSONArray listaFotos;
    JSONObject jsonFotoNueva;
    ImageView imageViewFotoMultifuncional;
    RecyclerView RecyclerViewMultifuncional;
    EjecucionMacrosBO ejecucionMacrosBOActiva;
    /**
     * Read from preferences; the value "Credito" hides the payment type and amount inputs and
     * skips their validation.
     */
    String condicionPago = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condicion_pago);
        // Registered before the views exist so that replies to requests started from this screen
        // can always reach broadcastReceiver; the not-exported flag limits delivery to broadcasts
        // from this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so the failure is logged instead
        // of crashing the teardown.
        try {
            this.unregisterReceiver(broadcastReceiver);
        }catch (Exception ex){
            Log.e("Exception", ex.getMessage());
        }
    }

    private void configurarVistas(){
        ImageButton imageButtonBackNovedadUM = (ImageButton) findViewById(R.id.imageButtonBackNovedadUM);
        // Leaving goes forward to a new EntregaActivity and finishes this one, so this screen is
        // not left on the back stack.
        imageButtonBackNovedadUM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CondicionPAgoActivity.this,EntregaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Macro id and title for this screen; the id is written into every photo entry and into
        // the macro record.
        idMacroMultifuncional = 32;
        tituloMacroMultifuncional = "Condición de venta";

        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.getCodigoCliente();

        ConductorBO conductorBO=classSharedPreferences.getConductor();
        idConductor=conductorBO.getIdBaseDatos();
        placa =conductorBO.getPlacaVehiculoAsignado();
        // parseDouble throws if the stored location is not a numeric string, which would abort the
        // whole setup.
        latitud=Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        longitud=Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

        String jsonString = classSharedPreferences.getRelacionMacroJson();
        Gson gson = new Gson();
        // Gson rebuilds the active macro relation from its stored JSON; an empty or missing string
        // yields null.
        ejecucionMacrosBOActiva = gson.fromJson(jsonString, EjecucionMacrosBO.class);

        String  jsonDespacho = classSharedPreferences.getStringObjectDespacho();
        String  jsonRemesa = classSharedPreferences.getStringObjectRemesa();

        Gson gsonDespacho = new Gson();
        despachoEntrega = gsonDespacho.fromJson(jsonDespacho, DespachoEntrega.class);


        Gson gsonRemesa = new Gson();
        remesaEntrega = gsonRemesa.fromJson(jsonRemesa, RemesaEntrega.class);

        // The dispatch and consignment ids are stored as strings and converted here; later photo
        // entries and the payment alert use these long values.
        idRemesa = Long.parseLong(remesaEntrega.id);
        idManifiesto = Long.parseLong(despachoEntrega.id);
        numeroEntrega = remesaEntrega.numeroRemesa;

        manufacturer = Build.MANUFACTURER;
        modelo = Build.MODEL;
        idDispositivoAndroid = classSharedPreferences.getIdDispositivoAndroid();

        Date fechaEvento = new Date();
        // Milliseconds divided by 1000 with integer division, so 1,234,567 ms becomes "1234".
        sFechaEvento = Long.toString(fechaEvento.getTime() / 1000);
        listaFotos = new JSONArray();
        condicionPago = classSharedPreferences.getCondicionPago();
        RecyclerViewMultifuncional = (RecyclerView) findViewById(R.id.RecyclerViewMultifuncional);
        imageViewFotoMultifuncional = (ImageView) findViewById(R.id.imageViewFotoMultifuncional);

        // A first tap starts a new photo; once jsonFotoNueva is set, either by starting a capture
        // or by picking a gallery item, the tap retakes that entry's file instead.
        imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(jsonFotoNueva != null)
                {
                    ediatarCamaraNovedad();
                }
                else
                {
                    abrirCamaraNovedad();
                }
            }
        });

        FloatingActionButton floatingActionAddFotoMultifuncional = (FloatingActionButton) findViewById(R.id.floatingActionAddFotoMultifuncional);

        // The floating button always starts a new photo, even when one is already in the preview.
        floatingActionAddFotoMultifuncional.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                abrirCamaraNovedad();
            }
        });

        List<String> listaSpinner = new ArrayList<>();
        // Position 0 is a prompt, not a choice; the listener ignores it so seleccionSpinner stays
        // "" until a real option is picked.
        listaSpinner.add("Seleccione el tipo pago:");
        listaSpinner.add("Efectivo");
        listaSpinner.add("Transferencia");
        seleccionSpinner = "";

        spinnerBuscadorMultifuncional = (Spinner) findViewById(R.id.spinnerBuscadorMultifuncional);

        ArrayAdapter adapterEstado = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                listaSpinner
        );


        adapterEstado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBuscadorMultifuncional.setAdapter(adapterEstado);

        // Each selection recolors the shown item white and stores the chosen text, which the
        // validation and the reply handler compare against "Transferencia".
        spinnerBuscadorMultifuncional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                // Returning here leaves seleccionSpinner unchanged, so going back to the prompt
                // after picking an option keeps the earlier choice.
                if(i == 0)
                {
                    return;
                }

                String seleccionado = adapterView.getItemAtPosition(i).toString();
                seleccionSpinner = seleccionado;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }

        });

        // Only the exact string "Credito" hides both input panels; any other value, including an
        // empty one, shows them.
        if(condicionPago.equals("Credito"))
        {
            ((ConstraintLayout) findViewById(R.id.ContrainSelectMultifuncional)).setVisibility(View.GONE);
            ((ConstraintLayout) findViewById(R.id.ContrainTextoMultifuncional)).setVisibility(View.GONE);
        }
        else
        {
            ((ConstraintLayout) findViewById(R.id.ContrainSelectMultifuncional)).setVisibility(View.VISIBLE);
            ((ConstraintLayout) findViewById(R.id.ContrainTextoMultifuncional)).setVisibility(View.VISIBLE);
        }

        Button buttonEnviarMultifuncional = (Button) findViewById(R.id.buttonEnviarMultifuncional);
        buttonEnviarMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoConfirmacion();
            }
        });

    }

    /**
     * The dialog cannot be dismissed by tapping outside; only "Si" continues to analisisEnvio, and
     * "No" just closes it.
     */
    private void dialogoConfirmacion() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Confirmación");
        builder.setCancelable(false);
        Drawable icono = getResources().getDrawable(R.drawable.check);
        builder.setIcon(icono);
        builder.setMessage("¿Desea enviar la información?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                analisisEnvio();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Validates in a fixed order, with a toast and early return on the first failure: at least one
     * photo, then for non-credit payments a selected type, then for types other than transfer a
     * non-empty amount text.
     */
    private void analisisEnvio()
    {
        boolean statusFoto = bandDatoFoto();

        if(statusFoto == false)
        {
            Toast.makeText(this,"Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
            return;
        }

        // Credit sales need only the photo, so this branch adds no further checks.
        if(condicionPago.equals("Credito"))
        {

        }
        else
        {
            boolean statusSelect = bandDatoSelect();

            if(statusSelect == false)
            {
                Toast.makeText(this,"Seleccione una opción", Toast.LENGTH_SHORT).show();
                return;
            }

            // The amount field is read only when the choice is not a transfer, so only cash
            // payments require a value here.
            if(!seleccionSpinner.equals("Transferencia"))
            {
                mensajeNovedad = ((EditText) findViewById(R.id.editTextTextoMiltifuncional)).getText().toString();

                if(mensajeNovedad.isEmpty())
                {
                    Toast.makeText(this,"Ingrese el valor del pago", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // The macro request and the photo queue start together; photos are queued whether or not
        // the server later accepts the macro.
        enviarMacroServidor();
        administrarEnvioFotos();
    }

    /**
     * Builds a MacrosEntrega from the driver, location, consignment and chosen payment data and
     * posts it; the reply arrives as the "BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM" broadcast.
     */
    private void enviarMacroServidor()
    {
        Utilidades utilidades = new Utilidades();
        progressDialogMacros = utilidades.manejoDialogoProgreso(2, this, null);

        Date fechaEvento=new Date();


        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();

        String placaCond = conductorBO.getPlacaVehiculoAsignado();

        // These locals shadow the fields of the same name, so the macro carries the time of
        // sending while photos keep the time the screen opened.
        String sFechaEvento = Long.toString(fechaEvento.getTime() / 1000);


        double laditudAntigua = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        double longitudAntigua = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

        // Stays "0" if the package lookup fails, so the record always has a version string.
        String mCurrentAppVersionName = "0";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mCurrentAppVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // Parsed again from the deserialized objects; a non-numeric id throws here before anything
        // is sent.
        long idDespachoLong = Long.parseLong(despachoEntrega.id);
        long idRemesaLong = Long.parseLong(remesaEntrega.id);

        long idMacro = 1000;

        MacrosEntrega macrosEntrega =new MacrosEntrega(idMacro,numeroEntrega,idConductor,
                placaCond,idMacroMultifuncional,idDespachoLong,
                idRemesaLong,despachoEntrega.manifiesto,remesaEntrega.numeroRemesa,
                laditudAntigua,longitudAntigua,mensajeNovedad,mCurrentAppVersionName,"",
                seleccionSpinner,sFechaEvento,idDispositivoAndroid,manufacturer,modelo);

        // The stored JSON and the JSON posted on the next line come from two separate calls to
        // jsonMacroEntrega.
        envioMacroJson = macrosEntrega.jsonMacroEntrega();

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("insertarMacroEntrega", macrosEntrega.jsonMacroEntrega(), getApplicationContext(), "BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
    }

    /**
     * Stamps each photo entry with the screen's event time and hands it to Utilidades for upload,
     * then calls configurarFotos once after the loop; an entry that fails to update is skipped and
     * the rest continue.
     */
    private void administrarEnvioFotos()
    {
        ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placaCond = conductorBO.getPlacaVehiculoAsignado();
        JSONObject jsonFotoNuevo;

        int listSize = listaFotos.length();

        for(int index = 0; index < listSize; index++ )
        {
            try
            {
                jsonFotoNuevo =listaFotos.getJSONObject(index);
                // Overwrites the time already set when the photo was taken with the same
                // screen-level value.
                jsonFotoNuevo.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);
                Utilidades.addAdministradorFotos(placaCond, idConductor, jsonFotoNuevo, getApplicationContext());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Called once after all entries are added, even when the list is empty.
        Utilidades.configurarFotos(getApplicationContext());
    }

    /**
     * Limits the receiver to the two reply actions used by this screen, which match the action
     * names passed to ComunicacionVolley.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM");
        intentFilter.addAction("BROADCAST_GENERAR_ALERTA_ENTREGA");
        return intentFilter;
    }


    /**
     * Routes each reply by action: the progress dialog is handled with mode 1 and the stored
     * progressDialogMacros, an empty reply string shows an error toast, and any other reply is
     * parsed as JSON and passed to its handler.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            final String action = intent.getAction();

            // Reply to the payment alert sent by enviarNovedad.
            if("BROADCAST_GENERAR_ALERTA_ENTREGA".equals(action))
            {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CondicionPAgoActivity.this, progressDialogMacros);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty "CLAVE_BROADCAST" marks a failed request; the handler stops here
                // without parsing.
                if(respuesta.equals(""))
                {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonRespuesta;

                try
                {
                    jsonRespuesta = new JSONObject(respuesta);
                    procesarRespuestaAlarma(jsonRespuesta);
                }
                catch (JSONException ex)
                {
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }
            }


            // Reply to the macro sent by enviarMacroServidor; text that is not valid JSON shows
            // the same error toast.
            if("BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM".equals(action))
            {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CondicionPAgoActivity.this, progressDialogMacros);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                if(respuesta.equals(""))
                {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");

                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonRespuesta;

                try
                {
                    jsonRespuesta = new JSONObject(respuesta);
                    procesarRespuestaEnvioMacro(jsonRespuesta);
                }
                catch (JSONException ex)
                {
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * A "respuesta" of "ok" returns to EntregaActivity and finishes; any other value shows the
     * server's "message", and a missing key falls into the catch with a generic error.
     */
    private void procesarRespuestaAlarma(JSONObject respuestaServidor)
    {
        if(respuestaServidor != null)
        {
            try
            {

                String resultado = respuestaServidor.getString("respuesta");

                // Only the exact lowercase "ok" counts as success.
                if(resultado.equals("ok"))
                {
                    startActivity(new Intent(this, EntregaActivity.class));
                    finish();
                }
                else
                {
                    String mensajeError = respuestaServidor.getString("message");
                    Toast.makeText(getApplicationContext(), mensajeError, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, credit payments and cash payments go straight back to EntregaActivity, while a
     * transfer chains a second request through enviarNovedad and stays open until that reply
     * arrives.
     */
    private void procesarRespuestaEnvioMacro(JSONObject respuestaServidor)
    {
        if(respuestaServidor != null)
        {
            try
            {
                String resultado = respuestaServidor.getString("respuesta");

                if(resultado.equals("ok"))
                {
                    // The credit check runs first, so a credit sale never sends the alert whatever
                    // the spinner shows.
                    if(condicionPago.equals("Credito"))
                    {
                        startActivity(new Intent(this, EntregaActivity.class));
                        finish();
                    }
                    else
                    {
                        // Transfers need the extra alert; its reply is handled by
                        // procesarRespuestaAlarma.
                        if(seleccionSpinner.equals("Transferencia"))
                        {
                            enviarNovedad();
                        }
                        else
                        {
                            startActivity(new Intent(this, EntregaActivity.class));
                            finish();
                        }
                    }
                }
                else
                {
                    String mensajeError = respuestaServidor.getString("message");
                    Toast.makeText(getApplicationContext(), mensajeError, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a "Medio de Pago" alert with the driver, consignment, chosen type and text as form
     * parameters; a new progress dialog replaces the stored one so the receiver handles this
     * request's dialog.
     */
    private void enviarNovedad()
    {
        Utilidades utilidades = new Utilidades();
        progressDialogMacros = utilidades.manejoDialogoProgreso(2, this, null);

        String categoria = "Medio de Pago";

        // All values are sent as strings; "devolucion" is always "0" here.
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("idConductor", Long.toString(idConductor));
        parametros.put("idRemesa", Long.toString(idRemesa));
        parametros.put("categoria", categoria);
        parametros.put("tipo", seleccionSpinner);
        parametros.put("observacion", mensajeNovedad);
        parametros.put("devolucion", Integer.toString(0));

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("generarAlertaEntrega",parametros,getApplicationContext(),"BROADCAST_GENERAR_ALERTA_ENTREGA");
    }

    /**
     * True only when a spinner option other than the prompt has been chosen.
     */
    private boolean bandDatoSelect()
    {
        boolean res = true;

        if(seleccionSpinner.equals(""))
        {
            res = false;
        }

        return res;
    }

    /**
     * True when at least one photo has been added to listaFotos; a capture that was started but
     * cancelled does not count.
     */
    private boolean bandDatoFoto()
    {
        boolean res = true;

        if(listaFotos.length() > 0)
        {
            res = true;
        }
        else
        {
            res = false;
        }

        return res;
    }

    /**
     * Creates an empty file in the app's pictures directory, prepares the photo's JSON entry, and
     * launches the camera to write into that file; the entry joins listaFotos only when
     * onActivityResult sees RESULT_OK.
     */
    public void abrirCamaraNovedad()
    {
        try
        {
            File photoFile = null;
            Date fechaEventoFoto = new Date();
            // The entry's name is the capture time in milliseconds, for example "1234567.jpg";
            // retakes use this name to find the entry to replace, so it differs from the actual
            // file name created below.
            String sFechaEventoFoto = Long.toString(fechaEventoFoto.getTime());
            String nameFoto = sFechaEventoFoto + ".jpg";
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile adds a unique suffix between the timestamp prefix and ".jpg", so two
            // captures in the same second still get different files.
            photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // With no camera app able to handle the intent, nothing is launched and jsonFotoNueva
            // is left as it was.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null )
            {
                String direccionNovedad = photoFile.getAbsolutePath();

                // jsonFotoNueva is replaced before the camera opens, so later taps on the preview
                // target this entry even if the capture is cancelled.
                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nameFoto);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, direccionNovedad);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, idMacroMultifuncional);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, idConductor);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, placa);
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON, idManifiesto);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON, idRemesa);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "CONDICION_PAGO");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);

                if(photoFile != null)
                {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws and the empty catch hides it.
                    Uri photoUri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider",  photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Relaunches the camera onto the existing file of jsonFotoNueva, so the retake overwrites that
     * image on disk under the same name and path.
     */
    public void ediatarCamaraNovedad()
    {
        try
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(getPackageManager()) != null )
            {
                // Throws if the entry has no path, which the empty catch absorbs, so nothing
                // opens.
                String ruta_fichero = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                File nuevafichero = new File(ruta_fichero);
                Uri photoUri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider",  nuevafichero);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, PHOTO_UPDATE);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled capture, change nothing; both cases decode
     * the photo from jsonFotoNueva's path with EXIF rotation applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            String ruta_foto = null;

            switch (requestCode)
            {
                // New photo: the decoded bitmap goes into the entry and the preview, the entry is
                // appended, and the gallery is rebuilt.
                case REQUEST_TAKE_PHOTO:
                    try
                    {
                        try {
                            ruta_foto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Bitmap bitmap = rotarImagen(ruta_foto);
                        try {
                            // The Bitmap is stored as a plain object inside the JSON entry so the
                            // gallery callback can cast it back for the preview.
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);
                            imageViewFotoMultifuncional.setImageBitmap(bitmap);
                            // Appending here, not in abrirCamaraNovedad, keeps cancelled captures
                            // out of the list.
                            listaFotos.put(jsonFotoNueva);
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Retake: the list is rebuilt with jsonFotoNueva swapped in for the entry that has
                // the same name, keeping the order.
                case PHOTO_UPDATE:
                    try {

                        try {
                            ruta_foto = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Bitmap bitmap = rotarImagen(ruta_foto);

                        try {
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, bitmap);

                            imageViewFotoMultifuncional.setImageBitmap(bitmap);

                            int listSize = listaFotos.length();
                            JSONArray listaActuliazada = new JSONArray();
                            JSONObject jsonFotoBusqueda;

                            // Reemplaza en la lista la foto editada, identificada por su nombre
                            for(int index = 0; index < listSize; index++ )
                            {
                                jsonFotoBusqueda =listaFotos.getJSONObject(index);

                                String keyNombreNueva = jsonFotoNueva.getString(Constantes.NOMBRE_FOTO_JSON);
                                String keyNombreFoto = jsonFotoBusqueda.getString(Constantes.NOMBRE_FOTO_JSON);

                                // Every entry whose name matches is replaced; if none matches, the
                                // new list is just a copy with the same size.
                                if(keyNombreNueva.equals(keyNombreFoto))
                                {
                                    listaActuliazada.put(jsonFotoNueva);
                                }
                                else
                                {
                                    listaActuliazada.put(jsonFotoBusqueda);
                                }
                            }

                            // listaFotos now points to a new array, so the gallery must be rebuilt
                            // to show it.
                            listaFotos =listaActuliazada;
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the file at full size and reads its EXIF orientation, returning a bitmap turned
     * upright; an I/O failure reading EXIF is passed to the caller.
     */
    public Bitmap rotarImagen(String rutaFoto) throws IOException
    {
        int orientacion = 0;
        Bitmap myBitmapPre = BitmapFactory.decodeFile(rutaFoto);
        ExifInterface ei = new ExifInterface(rutaFoto);
        orientacion = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);

        // Only the three rotation values are handled; normal, undefined and mirrored orientations
        // return the bitmap as decoded.
        switch(orientacion)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                myBitmapPre = rotateImage(myBitmapPre, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                myBitmapPre = rotateImage(myBitmapPre, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                myBitmapPre = rotateImage(myBitmapPre, 270);
                break;
        }

        return myBitmapPre;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; at 90 or 270 the width and
     * height swap, so a 4000 by 3000 image becomes 3000 by 4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds a new horizontal gallery over the current listaFotos each time it is called, so it
     * must run after any change to or replacement of that array.
     */
    private void inicializarAdaptador()
    {
        CallbackFotoSeleccionada callbackFotoSeleccionada = new CallbackFotoSeleccionada()
        {
            @Override
            public void fotoSeleccionada(JSONObject fotoSeleccionada, int posicionFotoBorrar)
            {
                try
                {
                    fotoSeleccionada.getString(Constantes.NOMBRE_FOTO_JSON);
                    Bitmap bitmapFotoSeleccionada = (Bitmap) fotoSeleccionada.get(Constantes.BITMAP_FOTO_JSON);

                    imageViewFotoMultifuncional.setImageBitmap(bitmapFotoSeleccionada);
                    // Picking a gallery item makes it the target of the next preview tap, which
                    // then retakes that photo.
                    jsonFotoNueva = fotoSeleccionada;

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The adapter gets the current array object; after a retake listaFotos is a new array,
        // which is why this method is called again rather than notifying the old adapter.
        AdaptadorFotos adaptadorFotos = new AdaptadorFotos(listaFotos, callbackFotoSeleccionada);
        RecyclerViewMultifuncional.setAdapter(adaptadorFotos);
        RecyclerViewMultifuncional.setLayoutManager(linearLayoutManager);
    }

}
