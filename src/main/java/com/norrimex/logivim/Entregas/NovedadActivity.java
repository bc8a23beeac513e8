/*
 * Lets a driver report a problem with the current delivery, with optional text, a problem type, a
 * partial or total return choice and photos, and send it to the server. cargarDatos reads screen
 * settings from local constants and the shipment and dispatch from shared preferences, and
 * configurarVistas then builds the two spinners and the photo controls from that state. Photos are
 * captured into files, wrapped in JSON objects that also hold a preview Bitmap, and collected in
 * listaFotos. On confirmation, analisisEnvio validates the choices, queues the photos and posts
 * the alert through ComunicacionVolley. The reply arrives as a broadcast whose action the receiver
 * registered in onCreate filters on; an "ok" reply marks the delivery state and opens
 * EntregaActivity.
 */
package com.norrimex.logivim.Entregas;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Entregas.Objetos.DespachoEntrega;
import com.norrimex.logivim.Entregas.Objetos.RemesaEntrega;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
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
 * The listener callbacks share state through the fields below, especially jsonFotoNueva,
 * listaFotos and the two spinner selections, so the order in which the user acts decides what
 * analisisEnvio sees.
 */
public class NovedadActivity extends AppCompatActivity {

    /**CONTENIDO DE FOTOGRAFIA*/
    static final int REQUEST_TAKE_PHOTO = 1;
    private final int PHOTO_CODE = 200;
    /**
     * Request code for re-shooting the photo that is currently shown into its existing file;
     * onActivityResult then swaps the matching entry in listaFotos, found by its NOMBRE_FOTO_JSON
     * value.
     */
    private final int PHOTO_UPDATE = 201;

    ImageView imageViewFotoMultifuncional;
    RecyclerView RecyclerViewMultifuncional;

    /**
     * Photo currently shown or being captured. It is null until the first capture, which makes a
     * tap on the image start a new capture instead of a retake.
     */
    JSONObject jsonFotoNueva;
    /**
     * Holds jsonFotoNueva from before a new capture so that onActivityResult can put it back when
     * the camera is cancelled.
     */
    JSONObject jsonFotoAnterior;
    /**
     * Accepted photos in capture order. Each entry is a JSONObject with the file path, metadata
     * and, under BITMAP_FOTO_JSON, an in-memory preview Bitmap.
     */
    JSONArray listaFotos;

    Spinner spinnerBuscadorMultifuncional;
    Spinner spinnerBuscadorDevolucion;

    /**
     * Set to 23 in cargarDatos. It is the key for the constant lookups and is written into every
     * photo's metadata.
     */
    int idMacroMultifuncional = 0;
    String tituloMacroMultifuncional = "";
    String comentarioGeneral = "Ingrese la información correspondiente";
    String mensajeEdittext;
    /**
     * Input mode for the text field: "0" is free text, "1" is numeric, and "2" leaves the layout's
     * input type.
     */
    String tipoEdittext = "0";
    int configuracionPantalla=1;
    int datosObligatoriosPantalla=0;
    int bandDatosSelect=0;
    DespachoEntrega despachoEntrega=null;
    RemesaEntrega remesaEntrega=null;
    long idConductor;
    long idRemesa;
    String placa;
    long idManifiesto;
    String numeroEntrega;
    double latitud;
    double longitud;
    String manufacturer;
    String modelo;
    JSONObject envioMacroJson;
    String idDispositivoAndroid;
    EjecucionMacrosBO ejecucionMacrosBOActiva;
    /**
     * Event time in whole seconds since the epoch, taken once in cargarDatos and stamped on every
     * photo. For example, 1234567 ms becomes "1234".
     */
    String sFechaEvento="0";
    List<RelacionMacroCirculoBO> listadoMacros;
    List<ConstantesVIM> listaSelectMacro;
    /**
     * Text of the chosen problem type, empty until the user picks a real option. Picking the
     * prompt row later leaves the last value in place.
     */
    String seleccionSpinner="";
    String seleccionSpinnerDevolucion="";
    ProgressDialog progressDialogMacros;
    /**
     * Return type sent to the server: 2 for "Devolución Parcial", 1 for anything else.
     */
    int tipoDevolcion=1;
    String mensajeNovedad;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novedad);
        // The receiver is registered before any request can be made, so the server reply can
        // always reach this screen. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // cargarDatos must run first, because configurarVistas builds the problem spinner from
        // listaSelectMacro, which cargarDatos fills.
        cargarDatos();
        configurarVistas();
        RequestUserPermission requestUserPermission=new RequestUserPermission(NovedadActivity.this);
        requestUserPermission.verifyStoragePermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so a failure is only logged
        // and does not interrupt destruction.
        try{
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Loads all screen state without touching the network. The settings come from
     * ConstantesVimBusiness, the identities from ClassSharedPreferences, and the JSON strings are
     * turned into objects with Gson.
     */
    private void cargarDatos(){
        idMacroMultifuncional=23;
        tituloMacroMultifuncional="Novedad con la entrega";
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        ConstantesVimBusiness constantesVimBusiness=new ConstantesVimBusiness(getApplicationContext());
        // Category "1000" rows for this macro and client configure the screen, and only the first
        // row is read. Its nombre field gives the general comment, origen gives the text hint and
        // destino gives the input mode.
        List<ConstantesVIM> listaConstantes=constantesVimBusiness.consultarConstantesEspecificaActiva("1000",Integer.toString(idMacroMultifuncional),codigoCliente,"1");
        if(listaConstantes.size()>0){
            ConstantesVIM constantesVIM=listaConstantes.get(0);
            String permiteFoto=constantesVIM.observacion;
            String cantidadFoto=constantesVIM.otro;
            comentarioGeneral=constantesVIM.nombre;
            // The stored fields can hold the literal text "null", which is replaced with a blank
            // or a default value.
            if(comentarioGeneral.equals("null")){
                comentarioGeneral=" ";
            }
            mensajeEdittext=constantesVIM.origen;
            if(mensajeEdittext.equals("null")){
                mensajeEdittext=" ";
            }else {
                EditText editTextMensajeEditText=(EditText)findViewById(R.id.editTextTextoMiltifuncional);
                editTextMensajeEditText.setHint(mensajeEdittext);
            }
            tipoEdittext=constantesVIM.destino;
            if(tipoEdittext.equals("null")){
                tipoEdittext="0";
             }
            switch (tipoEdittext){
                case "0":
                    ((EditText)findViewById(R.id.editTextTextoMiltifuncional)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    break;
                case "1":
                    ((EditText)findViewById(R.id.editTextTextoMiltifuncional)).setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "2":
                    break;
            }
        }
        listaSelectMacro=new ArrayList<>();
        // Category "1001" rows are the problem options. Their nombre values fill the problem
        // spinner, and an empty result leaves that spinner without an adapter.
        listaSelectMacro=constantesVimBusiness.consultarConstantesEspecificaActiva("1001",Integer.toString(idMacroMultifuncional),codigoCliente,"1");
        if(listaSelectMacro.size()>0){
            bandDatosSelect=1;
        }
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        idConductor=conductorBO.getIdBaseDatos();
        placa=conductorBO.getPlacaVehiculoAsignado();
        // Double.parseDouble throws on a null or non-numeric string, so a numeric last location
        // must already be stored.
        latitud=Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        longitud=Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        String stringEjecucionMacro=classSharedPreferences.getRelacionMacroJson();
        ejecucionMacrosBOActiva=new Gson().fromJson(stringEjecucionMacro,EjecucionMacrosBO.class);
        String stringObjectDespacho=classSharedPreferences.getStringObjectDespacho();
        String stringObjectRemesa=classSharedPreferences.getStringObjectRemesa();
        Gson gson=new Gson();
        despachoEntrega=gson.fromJson(stringObjectDespacho, DespachoEntrega.class);
        remesaEntrega=gson.fromJson(stringObjectRemesa, RemesaEntrega.class);
        // Long.parseLong needs the stored shipment and dispatch ids to be numeric strings.
        // Otherwise onCreate fails here.
        idRemesa=Long.parseLong(remesaEntrega.id);
        idManifiesto=Long.parseLong(despachoEntrega.id);
        numeroEntrega=remesaEntrega.numeroRemesa;
        manufacturer= Build.MANUFACTURER;
        modelo=Build.MODEL;
        idDispositivoAndroid=classSharedPreferences.getIdDispositivoAndroid();
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness=new RelacionMacroCirculoBusiness(getApplicationContext());
        // If the service-circle id is not a number, the exception is only printed and
        // listadoMacros stays null.
        try{
            listadoMacros=relacionMacroCirculoBusiness.consultarRelacionMacrosXcirculo(Integer.parseInt(despachoEntrega.idCirculoServicio));
        }catch (Exception e){
            e.printStackTrace();
        }
        Date date=new Date();
        long lFecha=date.getTime();
        // Dividing the milliseconds by 1000 drops them, giving whole seconds.
        lFecha=lFecha/1000;
        sFechaEvento=Long.toString(lFecha);
        listaFotos =new JSONArray();
    }

    private void configurarVistas(){
        RecyclerViewMultifuncional=(RecyclerView)findViewById(R.id.RecyclerViewMultifuncional);
        imageViewFotoMultifuncional=(ImageView)findViewById(R.id.imageViewFotoMultifuncional);
        // With no current photo, a tap takes a new one. Otherwise it re-shoots the photo now
        // shown, which may be one picked from the thumbnail strip.
        imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(jsonFotoNueva==null){
                    abrirCamaraNovedad();
                }else {
                    ediatarCamaraNovedad();
                }
            }
        });
        FloatingActionButton floatingActionAddFotoMultifuncional=(FloatingActionButton)findViewById(R.id.floatingActionAddFotoMultifuncional);
        // The floating button always adds a new photo, whatever photo is currently shown.
        floatingActionAddFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamaraNovedad();
            }
        });
        spinnerBuscadorDevolucion=(Spinner)findViewById(R.id.spinnerBuscadorDevolucion);
        ArrayList<String> list = new ArrayList<String>();
        list.add("Seleccione el tipo de devolución:");
        list.add("Devolución Parcial");
        list.add("Devolución Total");
        seleccionSpinnerDevolucion="";
        // Row 0 is a prompt, not a choice, so seleccionSpinnerDevolucion stays empty until row 1
        // or 2 is picked.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBuscadorDevolucion.setAdapter(adapter);
        spinnerBuscadorDevolucion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                if(i==0){
                }else {
                    String valor=adapterView.getItemAtPosition(i).toString();
                    // The row text itself is stored. enviarNovedad compares it with the literal
                    // "Devolución Parcial", so the list text and that check must stay in step.
                    seleccionSpinnerDevolucion=valor;
                 }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerBuscadorMultifuncional=(Spinner)findViewById(R.id.spinnerBuscadorMultifuncional);
        ArrayList<String> listaSpinner = new ArrayList<String>();
        // With no configured options, this spinner gets no adapter, seleccionSpinner stays empty
        // and bandDatoSelect still passes.
        if(listaSelectMacro.size()>0){
            listaSpinner.add("Seleccione la novedad:");
            for (ConstantesVIM select:listaSelectMacro) {
                listaSpinner.add(select.nombre);
            }
            ArrayAdapter<String> adapterSpinnerMulti = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaSpinner);
            adapterSpinnerMulti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBuscadorMultifuncional.setAdapter(adapterSpinnerMulti);
            spinnerBuscadorMultifuncional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The try guards the cast of the first child to TextView used to colour the
                    // selected text.
                    try {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                        if(i==0){
                        }else {
                            String valor=adapterView.getItemAtPosition(i).toString();
                            // The stored text is matched against literal names in analisisEnvio's
                            // switch and is sent to the server as "tipo".
                            seleccionSpinner=valor;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        Button buttonEnviarMultifuncional=(Button)findViewById(R.id.buttonEnviarMultifuncional);
        // Sending always passes through a confirmation dialog first.
        buttonEnviarMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoConfirmacion();

            }
        });

    }

    /**
     * The dialog can't be dismissed by tapping outside it. Only "Si" goes on to analisisEnvio, and
     * "No" just closes it.
     */
    private void dialogoConfirmacion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Confirmación");
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage("¿Desea enviar la información?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analisisEnvio();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Checks run in a fixed order: return type, then problem type, then photos for that type. Each
     * failure shows a toast and sends nothing.
     */
    private void analisisEnvio(){
        if(seleccionSpinnerDevolucion.equals("")){
            Toast.makeText(NovedadActivity.this,"Seleccione un tipo de devolución",Toast.LENGTH_SHORT).show();
        }else {
            boolean bandDatoSelect=bandDatoSelect();
            if (bandDatoSelect) {
                // Photo rules depend on the problem text. "Diferencia de peso" needs at least
                // three photos, "Cliente sin dinero" and "Otro" need none, and any other value,
                // including the empty one used when no options exist, needs at least one. Example:
                // two photos with "Diferencia de peso" fail the length check with 2 < 3, and the
                // method returns.
                switch (seleccionSpinner) {
                    case "Diferencia de peso":
                        boolean bandDatoFoto=bandDatoFoto();
                        if (bandDatoFoto) {
                            if (listaFotos.length() < 3) {
                                Toast.makeText(NovedadActivity.this, "Se necesitan minimo 3 fotos", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            Toast.makeText(NovedadActivity.this, "Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case "Cliente sin dinero":
                        break;
                    case "Otro":
                        break;
                    default:
                        boolean banFoto=bandDatoFoto();
                        if(!banFoto){
                            Toast.makeText(NovedadActivity.this, "Tome un registro fotográfico", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                }
                // The text field is read only after validation passes, so mensajeNovedad holds
                // what is sent.
                EditText editText = (EditText) findViewById(R.id.editTextTextoMiltifuncional);
                mensajeNovedad = editText.getText().toString();
                //almacenar en base de datos fotos
                administrarEnvioFotos();
                enviarNovedad();
            } else {
                Toast.makeText(NovedadActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Re-reads the driver and plate from shared preferences and gives each photo, stamped again
     * with sFechaEvento, to Utilidades.addAdministradorFotos. A JSON error skips only that photo.
     * configurarFotos runs once, after all photos are added.
     */
    private void administrarEnvioFotos(){
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        long idConductor=conductorBO.getIdBaseDatos();
        String placa=conductorBO.getPlacaVehiculoAsignado();
        int tamanio=listaFotos.length();
        for(int i=0;i<tamanio;i++){
            try {
                JSONObject jsonObjectFoto = listaFotos.getJSONObject(i);
                jsonObjectFoto.put(Constantes.FECHA_EVENTO_FOTO_JSON,sFechaEvento);
                Utilidades.addAdministradorFotos(placa,idConductor,jsonObjectFoto,getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utilidades.configurarFotos(getApplicationContext());
    }

    private void enviarNovedad(){
        // Example: "Devolución Total" gives 1 and "Devolución Parcial" gives 2.
        if(seleccionSpinnerDevolucion.equals("Devolución Parcial")){
            tipoDevolcion=2;
        }else {
            tipoDevolcion=1;
        }

        Utilidades utilidades=new Utilidades();
        // Mode 2 returns a progress dialog. It is kept in progressDialogMacros so the receiver can
        // close it with mode 1 when the reply arrives.
        progressDialogMacros=utilidades.manejoDialogoProgreso(2,this,null);
        // All values are sent as strings, and the numbers are converted with toString.
        HashMap<String,String> parametros=new HashMap<>();
        parametros.put("idConductor", Long.toString(idConductor));
        parametros.put("idRemesa",Long.toString(idRemesa));
        parametros.put("categoria","Entregas");
        parametros.put("tipo",seleccionSpinner);
        parametros.put("observacion",mensajeNovedad);
        parametros.put("devolucion",Integer.toString(tipoDevolcion));
        ComunicacionVolley comunicacionVolley=new ComunicacionVolley();
        // The last argument is the action name given to the reply. It must match the action in
        // makeGattUpdateIntentFilter, or the receiver never sees the answer.
        comunicacionVolley.enviarDatosServidorLogiVIM("generarAlertaEntrega",parametros, getApplicationContext(),"BROADCAST_GENERAR_ALERTA_ENTREGA");
    }

    /**
     * True when at least one photo has been accepted.
     */
    private boolean bandDatoFoto(){
        boolean banFoto=false;
        if(listaFotos.length()>0){
            banFoto=true;
        }
        return  banFoto;
    }

    /**
     * Passes when no options are configured, or when one has been chosen. It fails only when
     * options exist and seleccionSpinner is still empty.
     */
    private boolean bandDatoSelect(){
        boolean banSelect=true;

        if(listaSelectMacro.size()>0){
            if(seleccionSpinner.equals("")){
                banSelect=false;
            }
        }
        return banSelect;

    }

    /**
     * OPERACIONES - CAMARA Y FOTOS
     */
    public void abrirCamaraNovedad() {
        // Any exception ends the method without a message, so the camera simply does not open.
        try {
            // The millisecond value plus ".jpg" becomes the photo's NOMBRE_FOTO_JSON. It is not
            // the file name, but it is the key used to match retakes in listaFotos.
            Long consecutivo= Long.valueOf(new Date().getTime());
            String nombre = consecutivo.toString() + ".jpg";
            File imagen=null;
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile makes an empty file with a unique name in the app's external pictures
            // folder, which the camera then writes into.
            imagen = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                String rutaImagen=imagen.getAbsolutePath();
                // The photo metadata is built before the camera starts so that onActivityResult
                // can find the file path; if the camera is cancelled, the previous current photo
                // is restored and the new object is never added to listaFotos.
                jsonFotoAnterior=jsonFotoNueva;
                jsonFotoNueva=new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON,nombre);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON,rutaImagen);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON,idMacroMultifuncional);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON,idConductor);
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON,placa);
                jsonFotoNueva.put(Constantes.ID_DESPECHO_FOTO_JSON,idManifiesto);
                jsonFotoNueva.put(Constantes.ID_REMESA_FOTO_JSON,idRemesa);
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON,"0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON,"0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON,"NOVEDAD_ENTREGA");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, sFechaEvento);
                if (imagen != null) {
                                // The authority string must match the FileProvider declared for
                                // the app, or getUriForFile throws and no capture starts.
                                Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", imagen);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }

        } catch (Exception es) {

        }
    }


    /**
     * Re-shoots into the current photo's existing file. jsonFotoNueva keeps its name, so
     * PHOTO_UPDATE can find and replace its entry. A cancelled retake leaves everything as it was.
     */
    public void ediatarCamaraNovedad(){
        try {
            Intent takePictureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
                String rutaImagen=jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                File ImagenesFile = new File(rutaImagen);
                Uri photoURI = FileProvider.getUriForFile(NovedadActivity.this, "com.norrimex.logivim.fileprovider", ImagenesFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, PHOTO_UPDATE);
            }
        }catch (Exception e){

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled new capture needs undoing, because abrirCamaraNovedad replaced
        // jsonFotoNueva before launching the camera.
        if (resultCode != RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            jsonFotoNueva=jsonFotoAnterior;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    try {
                        String rutaImagen="";
                        try {
                            rutaImagen=jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The preview is built from the file that the camera just wrote, using
                        // jsonFotoNueva's path.
                        Bitmap imagenBitmap=rotarImagen(rutaImagen);
                        try {
                            // JSONObject.put accepts any object, so the Bitmap stays in memory
                            // inside the entry. The adapter and thumbnail callback read it back
                            // from there.
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON ,imagenBitmap);
                            imageViewFotoMultifuncional.setImageBitmap(imagenBitmap);
                            // Appending here, after RESULT_OK, means cancelled captures never
                            // reach listaFotos.
                            listaFotos.put(jsonFotoNueva);
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_UPDATE:
                    try {
                        String rutaImagen="";
                        try {
                            rutaImagen=jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Bitmap imagenBitmap=rotarImagen(rutaImagen);
                        try {
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON ,imagenBitmap);
                            imageViewFotoMultifuncional.setImageBitmap(imagenBitmap);
                            // Rebuilds the list with the entry of the same name replaced and the
                            // order kept. Example: names a, b and c with b retaken give a, the new
                            // b, c.
                            JSONArray listaUpdate=new JSONArray();
                            int tamanio=listaFotos.length();
                            for(int i=0;i<tamanio;i++){
                                JSONObject jsonOriginal=listaFotos.getJSONObject(i);
                                if(jsonFotoNueva.getString(Constantes.NOMBRE_FOTO_JSON).equals(jsonOriginal.getString(Constantes.NOMBRE_FOTO_JSON))){
                                    listaUpdate.put(jsonFotoNueva);
                                }else {
                                    listaUpdate.put(jsonOriginal);
                                }
                            }
                            listaFotos =listaUpdate;
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the quarter-size preview turned upright by its EXIF orientation. Mirrored or unknown
     * orientations fall through to the default and are returned unrotated.
     */
    public Bitmap rotarImagen(String rutaImagen)throws IOException{
        // Read at a quarter of each side: the list keeps it for the preview only.
        Bitmap bitmap = Utilidades.reducirImagen(4, rutaImagen);
        ExifInterface exif = new ExifInterface(rutaImagen);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bitmap, 270);
            default:
                return bitmap;
        }
    }

    /**
     * Creates a new rotated bitmap and leaves the source unchanged. A 90 or 270 degree turn swaps
     * the sides, so 400x300 becomes 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),matrix, true);
    }

    /**
     * Builds a fresh adapter over the current listaFotos after every change. Tapping a thumbnail
     * shows its Bitmap and makes it jsonFotoNueva, so the next tap on the large image re-shoots
     * that photo.
     */
    private void inicializarAdaptador(){
        CallbackFotoSeleccionada callbackFotoSeleccionada=new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject jsonFoto, int i) {
                try {
                    String nombreFoto=jsonFoto.getString(Constantes.NOMBRE_FOTO_JSON);
                    Bitmap bitmap;
                    bitmap=(Bitmap) jsonFoto.get(Constantes.BITMAP_FOTO_JSON);
                    imageViewFotoMultifuncional.setImageBitmap(bitmap);
                    jsonFotoNueva=jsonFoto;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Horizontal layout, so the thumbnails form a single scrolling row.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(NovedadActivity.this, LinearLayoutManager.HORIZONTAL,false);
        AdaptadorFotos adaptadorFotos=new AdaptadorFotos(listaFotos,callbackFotoSeleccionada);
        RecyclerViewMultifuncional.setAdapter(adaptadorFotos);
        RecyclerViewMultifuncional.setLayoutManager(linearLayoutManager);
    }



    /**
     * OPERACIONES PARA EL BROADCAST DE RESPUESTA DE ENVIO
     */

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Listens for a single action, the reply name that enviarNovedad passes to
        // ComunicacionVolley.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_GENERAR_ALERTA_ENTREGA");
        return intentFilter;
    }

    /**
     * Handles the send reply on the main thread. It first closes the progress dialog, then treats
     * an empty payload as a failed request and hands any other payload to procesarRespuestaAlarma
     * as JSON.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
                if("BROADCAST_GENERAR_ALERTA_ENTREGA".equals(intent.getAction())){
                    Utilidades utilidades=new Utilidades();
                    // Mode 1 closes the dialog opened in enviarNovedad.
                    utilidades.manejoDialogoProgreso(1,NovedadActivity.this,progressDialogMacros);
                    String mensajeBroadcast=intent.getStringExtra("CLAVE_BROADCAST");
                    // An empty CLAVE_BROADCAST marks a failed request, and only a generic toast is
                    // shown.
                    if(mensajeBroadcast.equals("")){
                        String mensajeBroadcastError=intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                        Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            // A payload that is not valid JSON gets the same generic error toast.
                            JSONObject jsonObject=new JSONObject(mensajeBroadcast);
                            procesarRespuestaAlarma(jsonObject);
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        }

    };

    /**
     * Only "respuesta" equal to "ok" counts as success. It stores delivery state 2, opens
     * EntregaActivity and closes this screen. Any other value shows the server's "message", and a
     * missing key falls to the generic error toast.
     */
    private void procesarRespuestaAlarma(JSONObject jsonObject){
        if(jsonObject==null){

        }else {
            try {
                String respuesta=jsonObject.getString("respuesta");
                if(respuesta.equals("ok")){
                    ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setEstadoActualEntrega(2);

                    startActivity(new Intent(NovedadActivity.this, EntregaActivity.class));
                    finish();
                }else {
                    String mensaje= jsonObject.getString("message");
                    Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

}
