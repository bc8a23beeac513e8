/*
 * Runs the driver's ticket screen: it reads this company's configuration from locally stored
 * constants, shows or hides the photo, option, text and value sections by bit flags, and sends the
 * ticket to the server. Loading the configuration must come first, because it sets the bitmasks,
 * hints and plate flag that configuracionPantalla and analisisEnvio read. Sending goes through
 * confirmation, required-field checks, an optional plate dialog, then crearTicket, which posts
 * JSON and waits for a broadcast. On an "ok" reply the collected photos are tagged with the
 * generated ticket id and handed on for upload. The fields listaFotos, jsonFotoNueva,
 * seleccionSpinner, idTicket and placaTicket are shared across these steps and across the camera
 * round trips.
 */
package com.norrimex.logivim.Tickets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorFotos;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends AppCompatActivity {
    private final int PHOTO_CODE = 200;
    /**
     * Request code for retaking the current photo; onActivityResult tells it apart from
     * REQUEST_TAKE_PHOTO (1), which adds a new photo.
     */
    private final int PHOTO_UPDATE = 201;
    /**
     * Passed as a string to both constant queries, so it selects which configuration rows and
     * option rows this screen uses.
     */
    int idMacroTicket = 46;
    /**
     * Text shown at the top of the screen; it is replaced by the configuration row's nombre, or by
     * a single space when that holds the text "null".
     */
    String comentarioGeneral = "Ingrese la información correspondiente";
    String mensajeEdittext ,mensajeEditTextValor,codigoEmpresa;
    ProgressDialog progressDialogMacros;
    List<ConstantesVIM> listaSelectMacro;
    /**
     * Bitmask of visible sections, made from the pesoX weights below; it stays 1 (photos only)
     * until the configuration parses.
     */
    int configuracionPantalla=1;
    /**
     * Bitmask of required sections, using the same weights; 0 means nothing is required.
     */
    int datosObligatoriosPantalla=0;
    /**
     * Section weights, one bit each: photos 1, option 2, text 4, value 8. A mask of 13 (1+4+8)
     * means photos, text and value, but no option.
     */
    int pesoFotos =1;
    int pesoSelect=2;
    int pesoTexto=4;
    int pesoValor=8;
    /**
     * Set to 1 when the option query returned at least one row.
     */
    int bandDatosSelect=0;
    ArrayAdapter<String> adapter;
    /**
     * Option names without the placeholder, so opciones[k] is spinner position k+1;
     * dialogoSeleccion lists these.
     */
    String[] opciones;
    Spinner spinnerBuscadorMultifuncional;
    /**
     * Chosen option text; "" means nothing is chosen, which analisisEnvio treats as missing, and
     * it is sent as "novedad".
     */
    String seleccionSpinner = "";
    /**
     * Photos whose capture returned RESULT_OK; each entry also carries its Bitmap under the bitmap
     * key.
     */
    JSONArray listaFotos;
    /**
     * Photo being captured or currently selected; it is null until the first capture starts, and
     * that decides whether a tap on the preview adds or retakes.
     */
    JSONObject jsonFotoNueva;
    RecyclerView RecyclerViewMultifuncional;
    ImageView imageViewFotoMultifuncional;
    static final int REQUEST_TAKE_PHOTO = 1;
    String mensajeTicket="";
    String valorTicket="";
    /**
     * Sent as "bandArchivo"; analisisEnvio sets it to "1" when at least one photo is in
     * listaFotos.
     */
    String bandArchivo ="0";
    /**
     * Set in crearTicket and read again in administrarEnvioFotos after the server replies, so it
     * links the photos to the ticket.
     */
    String idTicket="";
    /**
     * Starts as the profile plate in configuracionPantalla and may be replaced by the plate typed
     * into dialogoValidacionPlaca.
     */
    String placaTicket="";
    /**
     * "1" when the configuration's valor is not the text "null"; this sends the flow through the
     * vehicle-type dialog before crearTicket.
     */
    String bandValidacionPlaca = "0";
    /**
     * One action name serves both as the reply tag given to ComunicacionVolley and as the
     * receiver's filter.
     */
    private static String BROADCAST_CREAR_TICKET = "BROADCAST_CREAR_TICKET";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Registered before anything can be sent and removed in onDestroy; with
        // RECEIVER_NOT_EXPORTED it gets no broadcasts from other apps.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // Called before the configuration loads; crearTicket later reads the stored latitude and
        // longitude from shared preferences and asks for no new fix.
        Utilidades.actualizarUbicacionActual(this);
        cargarConfiguraciones();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; salirTicket then opens the redirect screen, so back always
        // lands there.
        super.onBackPressed();
        salirTicket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps teardown from failing.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
    /**
     * Reads the first active configuration row for this macro and company and copies its fields
     * into the screen state; an empty result or any exception shows the disabled-module dialog.
     */
    private void cargarConfiguraciones() {
        ImageButton BtnBack = findViewById(R.id.imageButtonBackMacroMultifuncional);
        BtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salirTicket();
            }
        });
        // The company code limits both constant queries to this client's rows.
        codigoEmpresa = new ClassSharedPreferences(getApplicationContext()).getCodigoCliente();
        try {
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            List<ConstantesVIM>  listaTipoConfuguracion = constantesVimBusiness.consultarConstantesEspecificaActiva("7000",Integer.toString(idMacroTicket),codigoEmpresa,"1");
            // Only the first matching row is used; any others are ignored.
            if(listaTipoConfuguracion.size()>0){
                ConstantesVIM configMacro = listaTipoConfuguracion.get(0);
                String campo_adicional = configMacro.observacion;
                String OtroConfuguarcion = configMacro.otro;
                // parseInt throws on non-numeric text; the outer catch then shows
                // errorSinDatosConfiguracion. For example, observacion "13" and otro "5" show
                // photos, text and value, and require photos and text.
                configuracionPantalla = Integer.parseInt(campo_adicional);
                datosObligatoriosPantalla = Integer.parseInt(OtroConfuguarcion);
                comentarioGeneral = configMacro.nombre;
                // The literal text "null" marks an unset column here; it is turned into a space so
                // the header shows nothing.
                if(comentarioGeneral.equals("null")){
                    comentarioGeneral = " ";
                }
                mensajeEdittext = configMacro.origen;
                // The hint is set only for a real text; "null" leaves the layout's own hint.
                if(mensajeEdittext.equals("null")){
                    mensajeEdittext = " ";
                }else {
                    EditText text = findViewById(R.id.editTextTextoMiltifuncional);
                    text.setHint(mensajeEdittext);
                }
                mensajeEditTextValor = configMacro.destino;
                if(mensajeEditTextValor.equals("null")){
                    mensajeEditTextValor = " ";
                }else {
                    EditText text = findViewById(R.id.editTextValorMultifuncional);
                    text.setHint(mensajeEditTextValor);
                }
                String placa =configMacro.valor;
                // Only whether valor is set matters; the plate value itself is not used.
                if(placa.equals("null")){
                    bandValidacionPlaca = "0";
                }else{
                    bandValidacionPlaca = "1";
                }
                // Runs only after every field above is set, because it reads the bitmasks and
                // comentarioGeneral.
                configuracionPantalla();
            }else{
                errorSinDatosConfiguracion();
            }
        }catch (Exception e){
            errorSinDatosConfiguracion();
        }
    }
    /**
     * Builds the visible sections from configuracionPantalla, attaches the photo, option and send
     * listeners, and loads the default plate from the driver profile.
     */
    private void configuracionPantalla() {
        // Created before any listener that uses it is attached, so the camera results and
        // analisisEnvio always find an array.
        listaFotos = new JSONArray();
        // A bit test: with mask 13 (binary 1101), 13 & 1 = 1 shows photos, while 13 & 2 = 0 hides
        // the option section.
        if((configuracionPantalla & pesoFotos) == pesoFotos) {
            ConstraintLayout constraintFotos = findViewById(R.id.ContrainFotoMultifuncional);
            constraintFotos.setVisibility(View.VISIBLE);
            RecyclerViewMultifuncional = findViewById(R.id.RecyclerViewMultifuncional);
            imageViewFotoMultifuncional = findViewById(R.id.imageViewFotoMultifuncional);
            imageViewFotoMultifuncional.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no current photo, a tap captures a new one; otherwise it retakes the
                    // current photo into the same file.
                    if(jsonFotoNueva == null){
                        abrirCamaraNovedad();
                    }else {
                        ediatarCamaraNovedad();
                    }
                }
            });
            FloatingActionButton fab = findViewById(R.id.floatingActionAddFotoMultifuncional);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button always starts a new capture, so each press can add one more
                    // photo.
                    abrirCamaraNovedad();
                }
            });
        }else {
            ConstraintLayout constraintFotos = findViewById(R.id.ContrainFotoMultifuncional);
            constraintFotos.setVisibility(View.GONE);
        }

        if((configuracionPantalla & pesoSelect) == pesoSelect) {
            ConstraintLayout constraintSelectVisible = findViewById(R.id.ContrainSelectMultifuncional);
            constraintSelectVisible.setVisibility(View.VISIBLE);
            listaSelectMacro = new ArrayList<>();
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            // Option rows come from group "7001" for the same macro and company; each row's nombre
            // becomes one choice.
            listaSelectMacro = constantesVimBusiness.consultarConstantesEspecificaActiva("7001",Integer.toString(idMacroTicket),codigoEmpresa,"1");
            // With no rows the section is hidden even when its bit is set, and seleccionSpinner
            // stays "".
            if(listaSelectMacro.size()>0){
                bandDatosSelect = 1;
                spinnerBuscadorMultifuncional = (Spinner)findViewById(R.id.spinnerBuscadorMultifuncional);
                List<String> list= new ArrayList<String>();
                List<String> listatmp= new ArrayList<String>();
                // The placeholder sits at position 0, so spinner position i matches
                // listaSelectMacro.get(i - 1).
                list.add("Seleccione una opción:");
                for (ConstantesVIM x: listaSelectMacro){
                    list.add(x.nombre);
                    listatmp.add(x.nombre);
                }
                opciones = listatmp.toArray(new String[0]);
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerBuscadorMultifuncional.setAdapter(adapter);
                spinnerBuscadorMultifuncional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        try {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                            // Choosing the placeholder clears the choice, so a required option
                            // counts as missing again.
                            if (i == 0) {
                                seleccionSpinner = "";
                            } else {
                                String item = parent.getItemAtPosition(i).toString();
                                seleccionSpinner = item;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }});
            }else{
                ConstraintLayout constraintSelect = findViewById(R.id.ContrainSelectMultifuncional);
                constraintSelect.setVisibility(View.GONE);
            }
        }else {
            ConstraintLayout constraintSelect = findViewById(R.id.ContrainSelectMultifuncional);
            constraintSelect.setVisibility(View.GONE);
        }
        if((configuracionPantalla & pesoTexto) == pesoTexto) {
            ConstraintLayout constraintTexto = findViewById(R.id.ContrainTextoMultifuncional);
            constraintTexto.setVisibility(View.VISIBLE);
        }else {
            ConstraintLayout constraintTexto = findViewById(R.id.ContrainTextoMultifuncional);
            constraintTexto.setVisibility(View.GONE);
        }

        if((configuracionPantalla & pesoValor) == pesoValor) {
            ConstraintLayout constraintValor = findViewById(R.id.ContrainValorMultifuncional);
            constraintValor.setVisibility(View.VISIBLE);
        }else {
            ConstraintLayout constraintValor = findViewById(R.id.ContrainValorMultifuncional);
            constraintValor.setVisibility(View.GONE);
        }
        // The header text is set only after the configuration has been read, so it shows the
        // configured message.
        TextView textMensaje = findViewById(R.id.textViewMensajeMultifuncional);
        textMensaje.setText(comentarioGeneral);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        // The default plate comes from the driver profile; dialogoValidacionPlaca shows it for
        // checking.
        placaTicket = conductorBO.getPlacaVehiculoAsignado();
        Button BtnEnviar = findViewById(R.id.buttonEnviarMultifuncional);
        BtnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending always goes through confirmation first; analisisEnvio runs only on "Si".
                dialogoConfirmacion();
            }
        });
    }
    /**
     * Shown when the option is required but empty. The choice is copied into the spinner and
     * validation runs again. Example: opciones ["A","B"] and which = 1 give "B", spinner position
     * 2.
     */
    private void dialogoSeleccion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecciona una opción");
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                seleccionSpinner = opciones[which];
                // getPosition searches the full list, placeholder included, so the result is which
                // + 1; with duplicate names it returns the first match.
                int spinnerPosition = adapter.getPosition(seleccionSpinner);
                spinnerBuscadorMultifuncional.setSelection(spinnerPosition);
                // Validation runs again and now passes the option check, so it continues to the
                // plate step or to sending.
                analisisEnvio();
            }
        });
        builder.show();
    }
    /**
     * Not cancelable, so the user must pick: "Cabezote" (1) checks the profile plate, and
     * "Trailer" (2) asks for a new plate.
     */
    private void dialogoTipoVehiculo() {
        AlertDialog.Builder altd = new AlertDialog.Builder(this, com.norrimex.logivim.R.style.yourDialog);
        altd.setTitle("Tipo de vehículo");
        altd.setCancelable(false);
        altd.setIcon(getResources().getDrawable(R.drawable.check));
        altd.setMessage("La novedad se presenta en:");
        altd.setPositiveButton("Cabezote", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogoValidacionPlaca(1);
            }
        });
        altd.setNeutralButton("Trailer", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogoValidacionPlaca(2);
            }
        });
        AlertDialog alert1 = altd.create();
        alert1.show();
    }
    /**
     * Shows a plate field, filled with placaTicket for tipo 1 and empty for any other tipo. Its
     * positive button accepts only a six-character plate and then creates the ticket.
     */
    public void dialogoValidacionPlaca(int tipo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.norrimex.logivim.R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(dialogView);
        EditText edtPlaca = dialogView.findViewById(R.id.editTextPlaca_diagAsignacion);
        if(tipo == 1) {
            builder.setTitle("Validar Cabezote");
            builder.setMessage("Confirme que la placa este correcta, si no lo esta realice la modificación");
            edtPlaca.setText(placaTicket);
        }else{
            builder.setTitle("Placa Trailer");
            builder.setMessage("Ingrese la placa del trailer sin guiones o espacios (R12345)");
            edtPlaca.setText("");
            edtPlaca.setHint("");
        }

        builder.setPositiveButton("Enviar Ticket", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String placa = edtPlaca.getText().toString();
                // Only the length is checked: "R12345" passes, "R1234" or "R-12345" fail with a
                // toast. The positive button still closes the dialog, so after a rejection the
                // user must send again.
                if(placa.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Ingrese una placa",Toast.LENGTH_SHORT).show();
                }else{
                    if(placa.length()==6){
                        // The typed plate replaces placaTicket for this ticket and for any later
                        // send from this screen.
                        placaTicket = placa;
                        crearTicket();
                    }else{
                        Toast.makeText(getApplicationContext(),"Error formato placa",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        AlertDialog  AlertPlaca = builder.create();
        AlertPlaca.show();
    }
    /**
     * Retakes the current photo. The camera writes over the file at the path saved in
     * jsonFotoNueva, and the result comes back as PHOTO_UPDATE. Any failure, such as a missing
     * path key, opens no camera.
     */
    public void ediatarCamaraNovedad(){
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final File photoFile;
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                String path = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                photoFile = new File(path);
                Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, PHOTO_UPDATE);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Creates an empty file in the app's pictures folder, fills a new jsonFotoNueva with its path
     * and metadata, and starts the camera. The photo joins listaFotos only when the result is
     * RESULT_OK.
     */
    public void abrirCamaraNovedad() {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            // Seconds and milliseconds come from one reading. For example, tsLong 5000123 gives
            // fechaEvento "5000" and nombreFoto "5000123.jpg".
            Long tsLong = new Date().getTime();
            String fechaEvento = Long.toString(tsLong / 1000);
            // nombreFoto is the key that PHOTO_UPDATE uses to find the entry to replace, so two
            // photos begun in the same millisecond would collide.
            String nombreFoto = Long.toString(tsLong) + ".jpg";
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            // createTempFile adds a unique part after the prefix and creates the file now; the
            // camera fills it later through the content URI.
            File photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                String path = photoFile.getAbsolutePath();
                // jsonFotoNueva is replaced before the camera opens, so a cancelled capture still
                // changes the current photo, and the next preview tap retakes this unlisted file.
                jsonFotoNueva = new JSONObject();
                jsonFotoNueva.put(Constantes.NOMBRE_FOTO_JSON, nombreFoto);
                jsonFotoNueva.put(Constantes.RUTA_FOTO_JSON, path);
                jsonFotoNueva.put(Constantes.ID_MACRO_FOTO_JSON, 1);
                jsonFotoNueva.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductorBO.getIdBaseDatos());
                jsonFotoNueva.put(Constantes.PLACA_FOTO_JSON, conductorBO.getPlacaVehiculoAsignado());
                jsonFotoNueva.put(Constantes.VALOR_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsonFotoNueva.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "TICKET");
                jsonFotoNueva.put(Constantes.FECHA_EVENTO_FOTO_JSON, fechaEvento);
                // photoFile comes from createTempFile, which returns a file or throws; the catch
                // below then ends the method without opening the camera.
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception ex) {
        }
    }
    /**
     * "No" does nothing beyond closing the dialog; the screen keeps everything entered.
     */
    private void dialogoConfirmacion(){
        AlertDialog.Builder altd = new AlertDialog.Builder(this, com.norrimex.logivim.R.style.yourDialog);
        altd.setTitle("Confirmación");
        altd.setCancelable(false);
        altd.setIcon(getResources().getDrawable(R.drawable.check));
        altd.setMessage("¿Desea enviar la información?");
        altd.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analisisEnvio();
            }
        });
        altd.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert1 = altd.create();
        alert1.show();
    }
    /**
     * Checks the required sections in this order: photos, text, value, option. It stops at the
     * first that is missing, then reads the inputs and goes either to the plate dialogs or
     * straight to crearTicket.
     */
    private void analisisEnvio() {
        //analisis datos obligatorios
        if((datosObligatoriosPantalla & pesoFotos) == pesoFotos) {
            if (listaFotos.length()==0) {
                Toast notAdd = Toast.makeText(this, "Tome un registro fotográfico", Toast.LENGTH_SHORT);
                notAdd.show(); return;
            }  }
        if((datosObligatoriosPantalla & pesoTexto) == pesoTexto) {
            String txt = ((EditText) findViewById(R.id.editTextTextoMiltifuncional)).getText().toString();
            if (txt.isEmpty()) {
                Toast.makeText(this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                return;
            } else if (txt.equals("")) {
                Toast.makeText(this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if((datosObligatoriosPantalla & pesoValor) == pesoValor) {
            String valor = ((EditText) findViewById(R.id.editTextValorMultifuncional)).getText().toString();
            if (valor.isEmpty()) {
                Toast.makeText(this, "Ingrese un valor", Toast.LENGTH_SHORT).show();
                return;
            }
            else if (valor.equals("")) {
                Toast.makeText(this, "Ingrese un valor", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if((datosObligatoriosPantalla & pesoSelect) == pesoSelect) {
            // A missing option opens a chooser, and the chooser calls this method again.
            if(seleccionSpinner.equals("")){
                dialogoSeleccion();
                return;
            }
        }
        // The text and value are read even when their sections are hidden; a hidden field sends
        // whatever it holds.
        mensajeTicket = ((EditText) findViewById(R.id.editTextTextoMiltifuncional)).getText().toString();
        valorTicket = ((EditText) findViewById(R.id.editTextValorMultifuncional)).getText().toString();
        if( listaFotos.length()>0){
            bandArchivo ="1";
        }
        // With plate checking on, crearTicket runs only from the plate dialog's positive button.
        if(bandValidacionPlaca.equals("1")){
            dialogoTipoVehiculo();
        }else {
            crearTicket();
        }
    }
    /**
     * Builds "TIC_<driver id>_<seconds>_1"; for example, driver 42 at second 5000 gives
     * "TIC_42_5000_1". Two tickets from one driver in the same second get the same code.
     */
    public String crearCodeTicket() {
        Long tsLong = new Date().getTime();
        String tiempoSegundos = Long.toString(tsLong / 1000);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String idConductor = Long.toString(conductorBO.getIdBaseDatos());
        String codigo_corrido = "1";
        String codigoPlantilla = "";
        String identificacionTicket = "TIC_" +
                idConductor + "_" +
                tiempoSegundos + "_" +
                codigo_corrido;
        codigoPlantilla = identificacionTicket;

        return codigoPlantilla;
    }
    /**
     * Opens a progress dialog (mode 2) and keeps it in progressDialogMacros, which the receiver
     * closes with mode 1. It then posts the ticket JSON under the "crearTicketConductorApi" name
     * with BROADCAST_CREAR_TICKET as the reply tag; the result comes back through
     * broadcastReceiver.
     */
    private void crearTicket(){
        Utilidades utilidades = new Utilidades();
        progressDialogMacros = utilidades.manejoDialogoProgreso(2, this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String idBaseDatos = Long.toString(conductorBO.getIdBaseDatos());
        Long tsLong = new Date().getTime();
        String fecha_evento_usuario_tabla = Long.toString(tsLong / 1000);
        String latitud ="";
        String longitud ="";
        latitud = classSharedPreferences.getLatitudLocalizacion();
        longitud = classSharedPreferences.getLongitudLocalizacion();
        // Kept in a field because administrarEnvioFotos tags the photos with it only after the
        // server replies "ok".
        idTicket = crearCodeTicket();
        JSONObject parametrosEnvioUsuario = new JSONObject();
        try {
            parametrosEnvioUsuario.put("idTicket", idTicket);
            parametrosEnvioUsuario.put("fechaCreacion", fecha_evento_usuario_tabla);
            parametrosEnvioUsuario.put("novedad", seleccionSpinner);
            parametrosEnvioUsuario.put("tipoCreador", "1");
            parametrosEnvioUsuario.put("placa", placaTicket);
            parametrosEnvioUsuario.put("nombreCreador", conductorBO.getNombre());
            parametrosEnvioUsuario.put("cedulaCreador", conductorBO.getCedula());
            parametrosEnvioUsuario.put("mensaje", mensajeTicket);
            parametrosEnvioUsuario.put("idUsuarioCreador", idBaseDatos);
            parametrosEnvioUsuario.put("latitud", latitud);
            parametrosEnvioUsuario.put("longitud", longitud);
            parametrosEnvioUsuario.put("valor", valorTicket);
            // Photos are not in this payload; only the flag goes, and the images follow through
            // administrarEnvioFotos.
            parametrosEnvioUsuario.put("bandArchivo", bandArchivo);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("crearTicketConductorApi", parametrosEnvioUsuario, getApplicationContext(), BROADCAST_CREAR_TICKET);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches only BROADCAST_CREAR_TICKET, so the receiver sees nothing else.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CREAR_TICKET);
        return intentFilter;
    }
    /**
     * Handles the reply to crearTicket: it closes the progress dialog, then reads the reply as
     * JSON or shows an error toast.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_CREAR_TICKET.equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Runs before the reply is checked, so the progress dialog closes on both success
                // and failure.
                utilidades.manejoDialogoProgreso(1, TicketActivity.this, progressDialogMacros);
                JSONObject parametrosRespuesta = null;
                String claveObtenida = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty CLAVE_BROADCAST marks a failed request; the error extra is read, but
                // the user sees only a generic toast.
                if (claveObtenida.equals("")) {
                    claveObtenida = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        // A reply that is not valid JSON ends up in the catch and shows the same
                        // generic error toast.
                        parametrosRespuesta = new JSONObject(claveObtenida);
                        procesarRespuestaEnvioMacro(parametrosRespuesta);
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    /**
     * Reads "respuesta"; "ok" sends the photos to be queued and shows the success dialog. Any
     * other value shows the server's "message". A missing key throws and gives the generic error
     * toast; a null object does nothing.
     */
    private void procesarRespuestaEnvioMacro(JSONObject parametros) {
        if(parametros != null){
            try {
                String respuesta = parametros.getString("respuesta");
                if(respuesta.equals("ok")){
                    // Photos are queued only after the server accepts the ticket, so they carry an
                    // idTicket that exists on the server.
                    administrarEnvioFotos();
                    dialogoExito();
                }else{
                    String mensaje = parametros.getString("message");
                    Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Error en el envio", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }
    /**
     * Not cancelable, and its only button leaves the screen, so no second send can start from
     * here.
     */
    private void dialogoExito(){
        AlertDialog.Builder altd = new AlertDialog.Builder(this, com.norrimex.logivim.R.style.yourDialog);
        altd.setTitle("Enviado");
        altd.setCancelable(false);
        altd.setIcon(getResources().getDrawable(R.drawable.check));
        altd.setMessage("La información fue enviada");
        altd.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                salirTicket();
            }
        });
        AlertDialog alert1 = altd.create();
        alert1.show();
    }
    /**
     * Shown when the configuration is missing or fails to parse; its only button leaves the
     * screen, so the form can't be used without a configuration.
     */
    private void errorSinDatosConfiguracion(){
        AlertDialog.Builder altd = new AlertDialog.Builder(this, com.norrimex.logivim.R.style.yourDialog);
        altd.setTitle("MODULO DESHABILITADO");
        altd.setCancelable(false);
        altd.setIcon(getResources().getDrawable(R.drawable.check));
        altd.setMessage("Comuniquese con la empresa para habilitar el modulo");
        altd.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                salirTicket();
            }
        });
        AlertDialog alert1 = altd.create();
        alert1.show();
    }
    /**
     * Opens the redirect activity and finishes this one. It is called from the system back button,
     * the toolbar back button and both closing dialogs.
     */
    private void salirTicket(){
        Intent mainMenu = new Intent(this, RedireccionTipoEmpresaActivity.class);
        startActivity(mainMenu);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    try {
                        String path = null;
                        try {
                            // The path saved before the camera opened locates the picture the
                            // camera just wrote.
                            path = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // rotarImagen downsamples and straightens the image, so the stored bitmap
                        // is smaller than the file.
                        Bitmap yourSelectedImage = rotarImagen(path);
                        try {
                            // The Bitmap is stored inside the JSON object; the adapter callback
                            // reads it back to redisplay the photo, so this key must be present
                            // before the photo joins the list.
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, yourSelectedImage);
                            imageViewFotoMultifuncional.setImageBitmap(yourSelectedImage);
                            listaFotos.put(jsonFotoNueva);
                            // The adapter is rebuilt after each change, so the strip always shows
                            // the current listaFotos.
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // A retake rebuilds the list in order and swaps in the entry with the same
                // nombreFoto. For example, [a, b, c] with b retaken becomes [a, b', c]. If no
                // entry matches, as after a cancelled new capture, the photo is appended.
                case PHOTO_UPDATE:
                    try {
                        String path = null;
                        try {
                            path = jsonFotoNueva.getString(Constantes.RUTA_FOTO_JSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Bitmap yourSelectedImage = rotarImagen(path);
                        try {
                            jsonFotoNueva.put(Constantes.BITMAP_FOTO_JSON, yourSelectedImage);
                            imageViewFotoMultifuncional.setImageBitmap(yourSelectedImage);
                            int longitudArreglo = listaFotos.length();
                            JSONArray jSONArrayUpdate = new JSONArray();
                            boolean fotoEncontrada = false;
                            for (int i = 0; i < longitudArreglo; i++) {
                                JSONObject jsonObjectTMP = listaFotos.getJSONObject(i);
                                String nombreFoto = jsonFotoNueva.getString(Constantes.NOMBRE_FOTO_JSON);
                                String nombreFotoTMP = jsonObjectTMP.getString(Constantes.NOMBRE_FOTO_JSON);
                                if (nombreFoto.equals(nombreFotoTMP)) {
                                    jSONArrayUpdate.put(jsonFotoNueva);
                                    fotoEncontrada = true;
                                } else {
                                    jSONArrayUpdate.put(jsonObjectTMP);
                                }
                            }
                            if (!fotoEncontrada) {
                                jSONArrayUpdate.put(jsonFotoNueva);
                            }
                            // listaFotos now points to a new array, so the old adapter's list is
                            // out of date and the adapter must be rebuilt.
                            listaFotos = jSONArrayUpdate;
                            inicializarAdaptador();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * Creates a new horizontal adapter over listaFotos each time it is called. The selection
     * callback makes the tapped photo current, so the next preview tap retakes that photo.
     */
    private void inicializarAdaptador(){
        CallbackFotoSeleccionada callbackFotoSeleccionada = new CallbackFotoSeleccionada() {
            @Override
            public void fotoSeleccionada(JSONObject fotoViajeSeleccionada, int position) {
                try {
                    String nombreFoto = fotoViajeSeleccionada.getString(Constantes.NOMBRE_FOTO_JSON);
                    // This cast depends on onActivityResult having stored a Bitmap under the
                    // bitmap key for every listed photo.
                    Bitmap yourSelectedImage = (Bitmap) fotoViajeSeleccionada.get(Constantes.BITMAP_FOTO_JSON);
                    imageViewFotoMultifuncional.setImageBitmap(yourSelectedImage);
                    // The list entry itself becomes current, so a retake matches it by nombreFoto
                    // and replaces it in place.
                    jsonFotoNueva = fotoViajeSeleccionada;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        AdaptadorFotos adapter = new AdaptadorFotos(listaFotos, callbackFotoSeleccionada);
        RecyclerViewMultifuncional.setAdapter(adapter);
        RecyclerViewMultifuncional.setLayoutManager(layoutManager);
    }
    /**
     * Downsamples the file with reducirImagen(4, path), then reads the EXIF orientation and turns
     * the bitmap by 90, 180 or 270 degrees. Any other orientation, such as undefined or mirrored,
     * is returned unturned. It throws IOException when the EXIF data can't be read.
     */
    public Bitmap rotarImagen(String photoPath) throws IOException {
        Bitmap bitmap = Utilidades.reducirImagen(4, photoPath);
        ExifInterface ei = new ExifInterface(photoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Bitmap rotateBitmap = null;
        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateBitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateBitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateBitmap = rotateImage(bitmap, 270);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotateBitmap = bitmap;
        }
        // When a turned copy was made, the downsampled source is no longer needed and is recycled.
        // The returned bitmap is never the recycled one.
        if (rotateBitmap != bitmap) {
            bitmap.recycle();
        }
        return rotateBitmap;
    }
    /**
     * Turns the whole bitmap by angle with filtering; for 90 or 270 the width and height swap, so
     * a 400x300 source gives 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Tags each photo with idTicket in both id fields and registers it with the driver id and the
     * profile plate, not placaTicket. configurarFotos then runs once, after the loop.
     */
    private void administrarEnvioFotos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductorFotos = conductorBO.getIdBaseDatos();
        String placaMotorizado = conductorBO.getPlacaVehiculoAsignado();
        int longitudArreglo = listaFotos.length();
        for (int i = 0; i < longitudArreglo; i++) {
            try {
                JSONObject jsonObjectFoto = listaFotos.getJSONObject(i);
                // A JSONException skips only the photo that caused it; the rest are still
                // registered, and configurarFotos still runs.
                jsonObjectFoto.put(Constantes.ID_DESPECHO_FOTO_JSON,idTicket);
                jsonObjectFoto.put(Constantes.ID_REMESA_FOTO_JSON,idTicket);
                Utilidades.addAdministradorFotos(placaMotorizado, idConductorFotos, jsonObjectFoto, getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utilidades.configurarFotos(getApplicationContext());
    }
}
