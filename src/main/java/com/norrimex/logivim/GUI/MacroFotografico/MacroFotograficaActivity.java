/*
 * Records a photo-backed event for the selected remesa and posts it to the server. The event
 * number read from shared preferences decides, in cargarDatos, the labels, the input type and
 * whether a station or tanker picker appears. abrirCamara has the camera app write a JPEG to
 * external storage, and onActivityResult previews it and allows sending. The send button, or the
 * tanqueo dialog, joins the inputs into a colon-separated message, stores a photo record and calls
 * enviarMacroServidor, which logs history, saves the macro locally and posts it. The reply arrives
 * as a broadcast whose handler reads envioMacroBO, idRemesa and fechaEvento left by that call,
 * then returns to RedireccionTipoEmpresaActivity.
 */
package com.norrimex.logivim.GUI.MacroFotografico;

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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MacroFotograficaActivity extends AppCompatActivity
{
    /**
     * macroFotografia selects the event type, and only 12, 31, 33 and 34 get their own layout and
     * send branch. tipoEnvio must equal 1 for the send button to act. Both are read once in
     * cargarDatos from shared preferences.
     */
    int macroFotografia,tipoEnvio;

    //Banderas
    int bandFotoTomada;
    //Layouts
    EditText editTextObservaciones;
    /**
     * Main value field. Its input type and hint depend on the event type, and an empty value
     * blocks sending.
     */
    TextInputEditText editTextValor;
    /**
     * Shows the resized photo after a successful capture.
     */
    ImageView imagenRegistroFotografico;
    //Objetos varios
    Bitmap imagenGuardar;
    //Variables
    private String mPath;
    /**
     * Macro being sent. It is created in enviarMacroServidor and read again when the reply
     * broadcast arrives, so the receiver depends on a send having happened first in this instance.
     */
    EnvioMacroBO envioMacroBO;

    /**
     * The spinner and textViewSpinner are assigned only for event types 12 and 31. Those are also
     * the only send branches that read textViewSpinner.
     */
    Spinner spinnerDatos;
    /**
     * Holds the picked spinner item, or is empty while the prompt at position 0 is selected. The
     * send checks test this text, not the spinner itself.
     */
    TextView textViewSpinner;

    /**
     * Shown while the post is pending and closed by the receiver when the reply broadcast comes
     * in.
     */
    ProgressDialog progressDialog;
    //Variables tanqueo
    private String valorTanqueo;

    /**
     * File name of the last capture, in the form event_millis.jpg. It serves as the photo record
     * name and as the image reference sent with the macro.
     */
    private String nombreFoto;


    /**
     * Request code for the capture intent. onActivityResult acts on this code only.
     */
    private final int PHOTO_CODE = 200;
    private final int PHOTO_UPDATE = 201;
    private final int SELECT_PICTURE = 300;

    /**
     * Set to the send time in enviarMacroServidor. The failure and reply handlers pass it back so
     * the history entry of that attempt is the one updated.
     */
    long fechaEvento;
    /**
     * Selected remesa id. It is parsed from preferences at each send and reused by the failure and
     * reply handlers.
     */
    long idRemesa;//Codigo de la remesa
    /**
     * Fill type for the tanqueo message. It starts as Full and changes only when the dialog's
     * radio selection changes, so it carries over from one dialog to the next.
     */
    String tanqueo="Full";

    /**
     * mPath holds a placeholder until abrirCamara sets a real path, and a bandFotoTomada of 0
     * means no usable photo yet.
     */
    public MacroFotograficaActivity() {
        this.mPath = "VACIO";
        this.bandFotoTomada = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macro_fotografica);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Registered before cargarDatos, so the receiver is already listening before any send can
        // start. RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(this.broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        cargarDatos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the receiver stops getting replies once
        // the screen is gone.
        unregisterReceiver(this.broadcastReceiver);
    }

    /**
     * Builds the filter for three reply actions. onReceive acts only on
     * BROADCAST_MACRO_FOTOGRAFIA, the action enviarMacroServidor passes to the post, and ignores
     * the other two.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_MACRO_FOTOGRAFIA");
        filter.addAction("BROADCAST_MACRO_FOTOGRAFIA_OBLI");
        filter.addAction("BROADCAST_MACRO_FOTOGRAFIA_SIN");
        return filter;
    }

    /**
     * Wires the back, camera and send buttons and adapts the screen to the event type. Event types
     * other than 12, 31, 33 and 34 keep the layout defaults, and the send handler takes no branch
     * for them.
     */
    private void cargarDatos()
    {
        ImageButton imgBack = (ImageButton) findViewById(R.id.imageButtonBackMacroFoto);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Back navigation writes procesoPrincipal 2 before opening
                // RedireccionTipoEmpresaActivity, the same value every exit path of this screen
                // writes. It then finishes, so this screen leaves the back stack.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                Intent main = new Intent(MacroFotograficaActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(main);
                finish();
            }
        });

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        macroFotografia = classSharedPreferences.getIdMacroFotografica();
        tipoEnvio = classSharedPreferences.getBandMacroFotografiaObligatoria();

        editTextValor = (TextInputEditText) findViewById(R.id.EditTextValorMacroFotografia);
        editTextObservaciones = (EditText) findViewById(R.id.editTextObservacionesFotografia);

        //Layouts
        switch (macroFotografia)
        {
            case 12://Tanqueo
                // Decimal input accepts fractional gallons such as 12.5. configurarVistasTanqueo
                // then shows the station picker.
                editTextValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editTextValor.setHint("Ingrese los galones tanqueados");
                configurarVistasTanqueo();
                break;
            case 31://Mediciones
                // Digits only, with no decimal point. configurarVistasMedicion shows the tanker
                // picker.
                editTextValor.setInputType(InputType.TYPE_CLASS_NUMBER);
                configurarVistasMedicion();
                break;
            case 33://Puestos de control
                // Types 33 and 34 take free text and show the observations field, whose text
                // becomes the second part of the message.
                editTextValor.setInputType(InputType.TYPE_CLASS_TEXT);
                editTextValor.setHint("Ingrese el puesto de control");
                TextView textViewTitulo = (TextView) findViewById(R.id.textViewTituloMacroFoto);
                textViewTitulo.setText("Puesto de control");
                TextView textoRegistroFotografico = (TextView) findViewById(R.id.textViewRegistroMacroFoto);
                textoRegistroFotografico.setText("Registro fotográfico del puesto de control");
                TextView textViewEstacion = (TextView) findViewById(R.id.textViewAdicionalMacroFotografica);
                textViewEstacion.setText("Observaciones adicionales: ");
                editTextObservaciones.setVisibility(View.VISIBLE);
                break;
            case 34://Novedad en ruta
                editTextValor.setInputType(InputType.TYPE_CLASS_TEXT);
                editTextValor.setHint("Ingrese la novedad");
                TextView textViewTitulo2 = (TextView) findViewById(R.id.textViewTituloMacroFoto);
                textViewTitulo2.setText("Novedad en ruta");
                TextView textoRegistroFotografico2 = (TextView) findViewById(R.id.textViewRegistroMacroFoto);
                textoRegistroFotografico2.setText("Registro fotográfico de la novedad");
                TextView textViewEstacion2 = (TextView) findViewById(R.id.textViewAdicionalMacroFotografica);
                textViewEstacion2.setText("Observaciones adicionales: ");
                editTextObservaciones.setVisibility(View.VISIBLE);
                break;
        }

        imagenRegistroFotografico = (ImageView) findViewById(R.id.imageViewMacroFotografia);
        FloatingActionButton btnAbrirCamara = (FloatingActionButton) findViewById(R.id.floatingFotoMacroFoto);

        btnAbrirCamara.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the flag first means a cancelled or failed capture keeps sending
                // blocked until a new photo returns with RESULT_OK.
                bandFotoTomada=0;
                abrirCamara();
            }
        });

        Button buttonEnvioMacro = (Button) findViewById(R.id.buttonMacroFotografia);

        buttonEnvioMacro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: value, then photo, then the per-type checks. The first
                // failure shows a toast and stops the click.
                if(editTextValor.getText().toString().isEmpty())
                {
                    Toast.makeText(getApplicationContext(),"Ingrese un valor",Toast.LENGTH_SHORT).show();
                }
                else
                { //Validacion de la camara
                    if(bandFotoTomada==0)
                    {
                        Toast.makeText(getApplicationContext(),"Realice el registro fotográfico",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String mensajeMacro=null;

                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        //Validacion por macro
                        String valor= editTextValor.getText().toString();
                        // Copied to a field because the tanqueo dialog's Enviar handler reads it
                        // after this click handler has returned.
                        valorTanqueo= editTextValor.getText().toString();
                        MacroBusiness macroBusiness;
                        MacroBO macroBO;
                        // Only tipoEnvio 1 goes on. Any other value ends the click with no
                        // message.
                        if(tipoEnvio==1)
                        {
                            switch (macroFotografia)
                            {
                                case 12://Tanqueo
                                    // Empty text means the spinner is still on its prompt, so no
                                    // station has been chosen.
                                    if(textViewSpinner.getText().toString().isEmpty())
                                    {
                                        Toast.makeText(getApplicationContext(),"Ingrese el nombre de la estación",Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // Tanqueo needs more fields, so the send continues from
                                        // the dialog instead of here.
                                        lanzarDialogoInfoTanqueo();
                                    }
                                    break;
                                case 31://Mediciones
                                    if(textViewSpinner.getText().toString().isEmpty())
                                    {
                                        Toast.makeText(getApplicationContext(),"Ingrese el nombre del tanquero",Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // The message is the value and the tanker joined by a
                                        // colon, e.g. 120 and Zeus give 120:Zeus.
                                        mensajeMacro =valor+":"+textViewSpinner.getText().toString();
                                        macroBusiness = new MacroBusiness(getApplicationContext());
                                        // The stored remesa id must be a decimal long. It is
                                        // parsed before the try block starts.
                                        idRemesa =Long.parseLong(classSharedPreferences.getIdRemesaSeleccionada());
                                        // The photo record refers to the capture by nombreFoto and
                                        // mPath from abrirCamara, and it is saved before the macro
                                        // lookup. If the lookup throws, the record stays and the
                                        // exception is only printed.
                                        try {
                                            //Se guarda la foto para enviar al servidor
                                            FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0,100,nombreFoto,Long.toString(fechaEvento),nombreFoto,mPath, 2);
                                            FotoInspeccionBusiness fotoInspeccionBusiness= new FotoInspeccionBusiness(getApplicationContext());
                                            fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
                                            //Se envia el macro al servidor
                                            macroBO = macroBusiness.consultarMacroXnumero(macroFotografia);
                                            // The post identifies the macro by the idWeb from the
                                            // local lookup, not by the event number.
                                            enviarMacroServidor(macroBO.idWeb, mensajeMacro,nombreFoto,idRemesa);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case 33://Puestos de control
                                    // With empty observations the message ends in a colon, e.g. a
                                    // control point Norte and no notes give Norte:.
                                    mensajeMacro = valor+":"+editTextObservaciones.getText().toString();
                                    macroBusiness = new MacroBusiness(getApplicationContext());
                                    idRemesa =Long.parseLong(classSharedPreferences.getIdRemesaSeleccionada());
                                    try {
                                        //Se guarda la foto para enviar al servidor
                                        FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0,100,nombreFoto,Long.toString(fechaEvento),nombreFoto,mPath, 2);
                                        FotoInspeccionBusiness fotoInspeccionBusiness= new FotoInspeccionBusiness(getApplicationContext());
                                        fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
                                        //Se envia el macro al servidor
                                        macroBO = macroBusiness.consultarMacroXnumero(macroFotografia);
                                        enviarMacroServidor(macroBO.idWeb, mensajeMacro,nombreFoto,idRemesa);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 34://Novedad en ruta
                                    // Same message shape and send sequence as type 33. Only the
                                    // labels set in cargarDatos differ.
                                    mensajeMacro = valor+":"+editTextObservaciones.getText().toString();
                                    macroBusiness = new MacroBusiness(getApplicationContext());
                                    idRemesa =Long.parseLong(classSharedPreferences.getIdRemesaSeleccionada());
                                    try {
                                        //Se guarda la foto para enviar al servidor
                                        FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0,100,nombreFoto,Long.toString(fechaEvento),nombreFoto,mPath, 2);
                                        FotoInspeccionBusiness fotoInspeccionBusiness= new FotoInspeccionBusiness(getApplicationContext());
                                        fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
                                        //Se envia el macro al servidor
                                        macroBO = macroBusiness.consultarMacroXnumero(macroFotografia);
                                        enviarMacroServidor(macroBO.idWeb, mensajeMacro,nombreFoto,idRemesa);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for ticket number, odometer and fill type before a tanqueo is sent. The message is
     * built from valorTanqueo, the station in textViewSpinner and the dialog fields, then goes
     * through the same photo record and enviarMacroServidor sequence as the other types.
     */
    private void lanzarDialogoInfoTanqueo()
    {
        // Se crea el cuadro de dialogo tipo conversacion
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
        // Se configura un layout personalizado
        LayoutInflater objLayout = getLayoutInflater();
        final View view = objLayout.inflate(R.layout.dialogo_tanqueo_detalle, null);

        alertDialogBuilder.setView(view);

        EditText edtTiquete = (EditText)view.findViewById(R.id.editTialDetaTanqTiquete);
        EditText edtKilometraje=(EditText)view.findViewById(R.id.editTialDetakm);

        RadioGroup radioGroupTanqueo=view.findViewById(R.id.radioGroupTanqueo);
        radioGroupTanqueo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                // Any checked id other than the Full button counts as Parcial.
                if(i== R.id.radioButtonFullTanqeo)
                {
                    tanqueo="Full";
                }
                else
                {
                    tanqueo="Parcial";
                }
            }
        });


        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setTitle("Información adicional");
        alertDialogBuilder.setPositiveButton("Enviar", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The dialog closes after this handler returns, whatever the outcome. A missing
                // ticket or odometer therefore shows a toast, and the driver must press send on
                // the main screen again to reopen the dialog.
                String tiquete=edtTiquete.getText().toString();
                if(tiquete.isEmpty())
                {
                    Toast.makeText(MacroFotograficaActivity.this, "Ingrese el número del tiquete", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String km=edtKilometraje.getText().toString();
                    if(km.isEmpty())
                    {
                        Toast.makeText(MacroFotograficaActivity.this, "Ingrese el kilometraje actual", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String estacion= textViewSpinner.getText().toString();

                        // Five colon-separated fields: gallons, station, ticket, fill type and
                        // odometer. For example 35.5, station X, ticket 881, Full and 150230 give
                        // 35.5:X:881:Full:150230.
                        String mensajeMacro =valorTanqueo+":"+estacion+":"+tiquete+":"+tanqueo+":"+km;
                        MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        idRemesa =Long.parseLong(classSharedPreferences.getIdRemesaSeleccionada());
                        // Same order as the other types: the photo record is stored first, then
                        // the macro is looked up by event number and sent. An exception here is
                        // printed and the send does not happen.
                        try {
                            //Se guarda la foto para enviar al servidor
                            FotoInspeccionBO fotoInspeccionBO = new FotoInspeccionBO(0,100,nombreFoto,Long.toString(fechaEvento),nombreFoto,mPath, 2);
                            FotoInspeccionBusiness fotoInspeccionBusiness= new FotoInspeccionBusiness(getApplicationContext());
                            fotoInspeccionBusiness.crearActualizarFotoInspeccion(fotoInspeccionBO);
                            //Se envia el macro al servidor
                            MacroBO macroBO = macroBusiness.consultarMacroXnumero(macroFotografia);
                            enviarMacroServidor(macroBO.idWeb, mensajeMacro,nombreFoto,idRemesa);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Cancel only closes the dialog. Nothing has been saved or sent at this point.
        alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Relabels the screen for tanqueo and fills the station spinner from the constants stored for
     * the client code kept in preferences.
     */
    private void configurarVistasTanqueo()
    {
        TextView textViewTitulo = (TextView) findViewById(R.id.textViewTituloMacroFoto);
        textViewTitulo.setText("Tanqueo");
        TextView textoRegistroFotografico = (TextView) findViewById(R.id.textViewRegistroMacroFoto);
        textoRegistroFotografico.setText("Registro fotográfico del tanqueo");
        TextView textViewEstacion = (TextView) findViewById(R.id.textViewAdicionalMacroFotografica);
        textViewEstacion.setText("Estación: ");

        spinnerDatos = (Spinner) findViewById(R.id.spinnerBuscadorMacroFotografia);
        spinnerDatos.setVisibility(View.VISIBLE);
        textViewSpinner = (TextView) findViewById(R.id.textViewSpinnerMacroFotografia);
        textViewSpinner.setVisibility(View.VISIBLE);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String nitCliente = classSharedPreferences.getCodigoCliente();

        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
        List<ConstantesVIM> constantesVIMList=constantesVimBusiness.consultarConstantes("1",nitCliente,"1");

        ArrayList<String> simpleList = new ArrayList<String>();

        // When the query returns rows, the list is the prompt, an Otra entry and each stored name.
        // When it returns none, three fixed stations follow the prompt.
        if (constantesVIMList.size()>0)//Existen datos
        {
            simpleList.add("Seleccione el nombre de la estación");
            simpleList.add("Otra");
            for (ConstantesVIM valores : constantesVIMList)
            {
                simpleList.add(valores.nombre);
            }
        }
        else
        {
            simpleList.add("Seleccione el nombre de la estación");
            simpleList.add("Terpel");
            simpleList.add("Esso");
            simpleList.add("Petrobras");
        }

        ArrayAdapter<String> simpleArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, simpleList);
        simpleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDatos.setAdapter(simpleArrayAdapter);

        spinnerDatos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                // Position 0 is the prompt, so picking it clears textViewSpinner and the send
                // check rejects the form. Any other position copies the item text, e.g. choosing
                // Otra stores Otra. The displayed selection is recolored white first.
                if(position == 0)
                {
                    textViewSpinner.setText("");
                }
                else
                {
                    String strDato = adapterView.getItemAtPosition(position).toString();
                    textViewSpinner.setText(strDato);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                //Nothing
            }
        });
    }

    /**
     * Relabels the screen for measurements and fills the tanker spinner with a fixed prompt
     * followed by five names. Selection handling is the same as for the station spinner.
     */
    private void configurarVistasMedicion()
    {
        TextView textViewTitulo = (TextView) findViewById(R.id.textViewTituloMacroFoto);
        textViewTitulo.setText("Medición");
        TextView textoRegistroFotografico = (TextView) findViewById(R.id.textViewRegistroMacroFoto);
        textoRegistroFotografico.setText("Registro fotográfico de la medición");
        TextView textViewEstacion = (TextView) findViewById(R.id.textViewAdicionalMacroFotografica);
        textViewEstacion.setText("Tanquero: ");

        spinnerDatos = (Spinner) findViewById(R.id.spinnerBuscadorMacroFotografia);
        spinnerDatos.setVisibility(View.VISIBLE);
        textViewSpinner = (TextView) findViewById(R.id.textViewSpinnerMacroFotografia);
        textViewSpinner.setVisibility(View.VISIBLE);

        ArrayList<String> simpleList = new ArrayList<String>();


        simpleList.add("Seleccione el nombre del tanquero");
        simpleList.add("Zeus");
        simpleList.add("Hermes");
        simpleList.add("Hefesto");
        simpleList.add("Apolo");
        simpleList.add("Eros");

        ArrayAdapter<String> simpleArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, simpleList);
        simpleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDatos.setAdapter(simpleArrayAdapter);

        spinnerDatos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                if(position == 0)
                {
                    textViewSpinner.setText("");
                }
                else
                {
                    String strDato = adapterView.getItemAtPosition(position).toString();
                    textViewSpinner.setText(strDato);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                //Nothing
            }
        });
    }

    //Envio de macros al servidor
    public void enviarMacroServidor(int idMacro, String valor,String nombreRegistro,long idRemesa)
    {
        // Logs a pending history entry, saves the macro locally, then posts it. The result comes
        // back later as a BROADCAST_MACRO_FOTOGRAFIA broadcast. A single timestamp, tiempoActual,
        // serves as the history send time, the event and send fields and an argument of the post,
        // so later updates can refer back to this attempt.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        Long tiempoActual = new Date().getTime();
        // Stored so the receiver and procesarRespuestaEnvioMacro can pass this same value to
        // actualizarHistoricoFalla.
        fechaEvento=tiempoActual;//Guardamos la fecha del evento

        try
        {
            //Ingresa el envio a una lista para controlar el envio de macros al servidor
            HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
            historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
            historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
            historicoEjecucionMacrosBO.setMacro(idMacro);
            historicoEjecucionMacrosBO.setFechaEnvio(tiempoActual);
            // The entry starts in state 1. actualizarHistoricoFalla later writes state 2 for the
            // same attempt.
            historicoEjecucionMacrosBO.setEstado(1);
            HistoricoEjecucionBusiness histEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
            try
            {
                // A failed history write is printed and ignored. The macro is still saved and
                // posted.
                histEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            //Generacion de los campos necesarios para el envio de la macro
            long idConductor = conductorBO.getIdBaseDatos();
            String placaAsignada = conductorBO.getPlacaVehiculoAsignado();
            String mensajeMacro = valor;
            String horaEventoAndroid = Long.toString(tiempoActual);
            String fechaEnvio=Long.toString(tiempoActual);
            long idDespacho = conductorBO.getIdDespachoActual();
            String idDispositivo = conductorBO.getIdDispositivoAndroid();
            // The photo file name, not the full mPath, goes into the macro as the image reference.
            String rutaImagen=nombreRegistro;//Ruta de la imagen
            // The stored latitude and longitude must parse as doubles. Otherwise the outer catch
            // marks the history entry failed and nothing is posted.
            double latitud =Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud =Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

            //Envio de la macro al servidor
            envioMacroBO = new EnvioMacroBO(0,0,idConductor,placaAsignada,idMacro,mensajeMacro,
                    horaEventoAndroid,fechaEnvio,rutaImagen,0,idDespacho,idDispositivo,latitud,longitud,idRemesa);

            //Creamos la macro localmente
            EnvioMacroBusiness macro = new EnvioMacroBusiness(getApplicationContext());
            // Saved before the post, so the attempt exists on the device even if no reply ever
            // arrives. procesarRespuestaEnvioMacro saves it again with state 1 and the server id
            // on success.
            macro.crearActualizarEnvioMacro(envioMacroBO);

            //Realizamos el envio para el servidor
            HashMap<String, String> parametros = new HashMap<>();
            // Every value is sent as a string under a key from Constantes.
            parametros.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            parametros.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            parametros.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            parametros.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            parametros.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            parametros.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            parametros.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            parametros.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            parametros.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            parametros.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            parametros.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            parametros.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            parametros.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            //Creamos un objeto de tipo Dialog
            Utilidades utilidades = new Utilidades();
            // Kept in a field so the receiver can hand this same dialog back to
            // manejoDialogoProgreso to close it.
            progressDialog = utilidades.manejoDialogoProgreso(2,this,null);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();

            // The post runs asynchronously. Its result is not returned here but broadcast with
            // this action, which the receiver registered in onCreate handles. idMacro, idRemesa
            // and tiempoActual are passed to it as well.
            comunicacionVolley.enviarMacroRemesa("api/Macros/EnviarMacro", parametros, getApplicationContext(), "BROADCAST_MACRO_FOTOGRAFIA", idMacro, idRemesa, tiempoActual);
        }
        catch (Exception e)
        {
            // Any exception in the block marks the attempt failed under the same tiempoActual, so
            // the entry created above is the one updated, and a toast tells the driver.
            actualizarHistoricoFalla(idMacro, idRemesa, tiempoActual);
            Toast.makeText(getApplicationContext(),"No se pudo enviar la macro",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Records a failed attempt by building an entry in state 2 and handing it to
     * HistoricoEjecucionBusiness along with the attempt's original time. Exceptions from that
     * update are printed and swallowed.
     */
    private void actualizarHistoricoFalla(int idMacro, long idRemesa, long fechaEvento)
    {
        Calendar calendar = Calendar.getInstance();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        //Ingresa el envio a una lista para controlar el envio de macros al servidor
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(idMacro);
        // fechaEnvio here is the failure time. The attempt's own time goes in as the second
        // argument of the update.
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);
        HistoricoEjecucionBusiness histEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try
        {
            histEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,fechaEvento);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles a parsed server reply. Only a respuesta of ok counts as success, which gives the
     * local macro state 1 and the id from macroAndroid. Any other value, or a missing key that
     * throws into the catch, marks the history entry failed. Every non-null reply ends with
     * procesoPrincipal 2 and a return to RedireccionTipoEmpresaActivity. A null reply does nothing
     * and leaves this screen open.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonRespuesta)
    {
        try
        {
            if(jsonRespuesta!=null)
            {
                //Sabemos si la respuesta fue ok
                if(jsonRespuesta.getString("respuesta").equals("ok"))
                {
                    JSONObject macroWeb = jsonRespuesta.getJSONObject("macroAndroid");
                    // For example, a reply with respuesta ok and a macroAndroid holding 57 under
                    // Constantes.ENVIO_MACRO_ID sets envioMacroBO.idWeb to 57.
                    long idWeb = macroWeb.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroBO.estado = 1;
                    envioMacroBO.idWeb = idWeb;

                    //Creamos la macro localmente
                    EnvioMacroBusiness macro = new EnvioMacroBusiness(getApplicationContext());
                    // Same local store as the first save in enviarMacroServidor, now holding the
                    // server's id and state.
                    macro.crearActualizarEnvioMacro(envioMacroBO);

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(2));

                    //Acá se redirige a la ventana inicial
                    Intent intentInicio = new Intent(MacroFotograficaActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentInicio);
                    finish();
                }
                else
                {
                    // The local macro stays as first saved. Only the history entry records the
                    // failure.
                    actualizarHistoricoFalla(envioMacroBO.idMacro, idRemesa, fechaEvento);
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(2));

                    //Acá se redirige a la ventana inicial
                    Intent intentInicio = new Intent(MacroFotograficaActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentInicio);
                    finish();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in the block, including one from the local save on the ok path,
            // records a failure and still redirects.
            actualizarHistoricoFalla(envioMacroBO.idMacro, idRemesa, fechaEvento);
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            classSharedPreferences.setProcesoPrincipal(Integer.toString(2));

            //Acá se redirige a la ventana inicial
            Intent intentInicio = new Intent(MacroFotograficaActivity.this, RedireccionTipoEmpresaActivity.class);
            startActivity(intentInicio);
            finish();
            e.printStackTrace();
        }
    }

    //Metodos para la captura de imagenes
    public void abrirCamara()
    {
        // Photos go into a fixed folder under the external storage root, and the folder is created
        // on first use.
        File fileImagen = new File(Environment.getExternalStorageDirectory(), "LogiVIM/Macros/Fotos");
        boolean isCreada = fileImagen.exists();

        if(isCreada==false)
        {
            isCreada=fileImagen.mkdirs();
        }

        // If the folder neither exists nor can be created, the method returns without launching
        // the camera or telling the driver.
        if(isCreada==true)
        {
            Long consecutivo = new Date().getTime();
            String nombre = Long.toString(consecutivo);
            // The name is the event number and the current milliseconds, e.g. event 31 at
            // 1234567890123 gives 31_1234567890123.jpg.
            nombreFoto = Integer.toString(macroFotografia)+"_"+nombre+".jpg";

            mPath = Environment.getExternalStorageDirectory() + File.separator + "LogiVIM/Macros/Fotos" + File.separator + nombreFoto;

            File nuevoFichero = new File(mPath);
            Intent actividadFoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            actividadFoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(nuevoFichero));
            startActivityForResult(actividadFoto,PHOTO_CODE);
        }
    }

    /**
     * Only a successful PHOTO_CODE result is handled. A cancelled capture leaves bandFotoTomada at
     * the 0 set by the camera click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;

        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case PHOTO_CODE:
                    // Adds the new file to the media store so gallery apps list it. The callback
                    // only logs.
                    MediaScannerConnection.scanFile(this, new String[] {mPath}, null, new MediaScannerConnection.OnScanCompletedListener()
                    {
                        @Override
                        public void onScanCompleted(String path, Uri uri)
                        {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> Uri = " + uri);
                        }
                    });

                    // decodeFile returns null when the file is missing or cannot be decoded. That
                    // null goes to the resize helper, and any exception it raises skips setting
                    // the flag.
                    bitmap = BitmapFactory.decodeFile(mPath);
                    try
                    {
                        //Redimensionamos la imagen
                        Bitmap imagenRedimensionada = Utilidades.redimensionarImagenMaximo(bitmap, Constantes.ANCHO_FOTO_NOVEDAD, Constantes.ALTO_FOTO_NOVEDAD);

                        imagenGuardar=imagenRedimensionada;
                        // Falls back to the full-size bitmap when resizing yields null.
                        if(imagenGuardar!=null)
                        {
                            imagenRegistroFotografico.setImageBitmap(imagenRedimensionada);
                        }
                        else
                        {
                            imagenRegistroFotografico.setImageBitmap(bitmap);
                        }
                        // Set only after the preview is updated, and the send handler requires it.
                        // The photo record later points to the file at mPath, not to
                        // imagenGuardar.
                        bandFotoTomada=1;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    //Metodos del broadcastReceiver
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Runs on the main thread for each matching broadcast. Only BROADCAST_MACRO_FOTOGRAFIA
            // is handled, and the progress dialog is closed before the reply is examined.
            final String action = intent.getAction();

            if("BROADCAST_MACRO_FOTOGRAFIA".equals(action))
            {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,MacroFotograficaActivity.this,progressDialog);

                // The reply text travels in the CLAVE_BROADCAST extra.
                String jsonRespuestaEnvioMacro = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty reply is treated as a failed send: the history entry is marked failed,
                // then the screen redirects.
                if(jsonRespuestaEnvioMacro.equals(""))
                {
                    //Guardar en local la informacion hasta que visualice el buscador de macros
                    actualizarHistoricoFalla(envioMacroBO.idMacro,idRemesa, fechaEvento);
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                    //Acá se redirige a la ventana inicial
                    Intent intentInicio = new Intent(MacroFotograficaActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentInicio);
                    finish();
                }
                else
                {
                    try
                    {
                        // Text that is not valid JSON lands in the catch and takes the same
                        // failure path as an empty reply.
                        JSONObject jsonObject = new JSONObject(jsonRespuestaEnvioMacro);
                        procesarRespuestaEnvioMacro(jsonObject);
                    }
                    catch (JSONException e)
                    {
                        //Guardar en local la informacion hasta que visualice el buscador de macros
                        actualizarHistoricoFalla(envioMacroBO.idMacro,idRemesa,fechaEvento);
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                        //Acá se redirige a la ventana inicial
                        Intent intentInicio = new Intent(MacroFotograficaActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intentInicio);
                        finish();
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
