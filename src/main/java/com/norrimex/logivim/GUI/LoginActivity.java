/*
 * Drives driver sign-in. On creation it registers a receiver for four server and download
 * broadcasts, fetches the push token and queries the company list, and it sets up the form only
 * when that query answers. Submitting sends either an ID-and-password login or a code login to the
 * same endpoint. The reply arrives as a broadcast, is stored as the current driver in shared
 * preferences, and starts a chain of downloads: the driver photo first, then each entry of
 * listaDocumentos one at a time. When the chain ends, a confirmation dialog lets the driver
 * continue to ConfiguracionActivity or cancel, while the document count and index live in shared
 * preferences between broadcasts.
 */
package com.norrimex.logivim.GUI;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.DocumentosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Localizacion.LocationUtils;
import com.norrimex.logivim.Principal.ConfiguracionActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    //Variables Generales
    Activity activity;
    /**
     * Replaced before each outgoing request by the dialog that manejoDialogoProgreso returns with
     * mode 2, and handed back to it with mode 1 when the matching broadcast arrives, so only the
     * most recent dialog is tracked.
     */
    ProgressDialog progressDialog;
    /**
     * Filled by procesarRespuesta from the login reply; the download broadcasts index into it by
     * position, so it must be set before the photo download answers.
     */
    List<DocumentosBO> listaDocumentos;

    private boolean mBound = false;
    /**
     * 0 selects ID-and-password login and any other value selects code login; set from the stored
     * login-type flag in configuracionVistas and read again each time the login button is tapped.
     */
    int bandLoginAndroid = 0;

    //Control Ubicación
    int PERMISSION_ID = 44;


    /**
     * Set asynchronously by the Firebase token task; both login methods send whatever it holds at
     * the moment of the tap, which is null if the task has not finished yet or failed.
     */
    String tokenNuevo;

    // Handles the responses broadcast by the server requests and the downloads.
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action carries its payload in the CLAVE_BROADCAST extra, and every branch
            // first hands the current progressDialog back to manejoDialogoProgreso with mode 1
            // before deciding the next step.
            final String action = intent.getAction();

            // Reply to consultarEmpresasRndc: an empty payload or unparsable JSON still goes on to
            // configuracionVistas, so the form is set up even when the company query fails.
            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                String claveMensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveMensaje.equals("")) {
                    configuracionVistas();
                } else {
                    JSONObject objetoRespuesta = null;
                    try {
                        objetoRespuesta = new JSONObject(claveMensaje);
                        procesarRespuestaConsultaEmpresas(objetoRespuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        configuracionVistas();
                    }
                }
            }

            // Advances the document chain, where the stored index plus one is the next document.
            // With three documents, the photo step downloads index 0; this branch then reads 0 and
            // downloads 1, storing 1; then downloads 2, storing 2; then computes 3, which is not
            // below 3, and shows the confirmation dialog.
            if ("BROADCAST_DOWNLOAD_DOCUMENTOS".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                String claveMensaje = intent.getStringExtra("CLAVE_BROADCAST");
                int cantidadDocumentos = Integer.parseInt(classSharedPreferences.getCantidadDocumentos());
                int conteoDocumentos = Integer.parseInt(classSharedPreferences.getConteoDocumentos()) + 1;
                if (cantidadDocumentos > conteoDocumentos) {
                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
                    DocumentosBO documentosBO = listaDocumentos.get(conteoDocumentos);
                    Utilidades.downloadDocumentos(getApplicationContext(), documentosBO.carpeta);
                    // Storing the index after starting the download keeps the stored value equal
                    // to the last document requested, which the next broadcast adds one to.
                    classSharedPreferences.setConteoDocumentos(Integer.toString(conteoDocumentos));
                } else {
                    lanzarDialogoConfirmacionConductor();
                }
            }

            // Reply to both login methods; an empty payload shows the generic error dialog, while
            // a JSON parse failure is only logged and leaves the user on the form.
            if ("BROADCAST_LOGIN_CONDUCTOR".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);

                String claveMensaje = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveMensaje.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    JSONObject objetoRespuesta = null;
                    try {
                        objetoRespuesta = new JSONObject(claveMensaje);
                        procesarRespuesta(objetoRespuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Follows downloadFotoConductor from procesarRespuesta. The count was just stored
            // there and the index was reset to "0" by the login button, so with documents present
            // the first pass downloads index 0; with no documents the confirmation dialog opens
            // whatever the payload says.
            if ("BROADCAST_DOWNLOAD_FOTO".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                String claveMensaje = intent.getStringExtra("CLAVE_BROADCAST");
                int cantidadDocumentos = Integer.parseInt(classSharedPreferences.getCantidadDocumentos());
                int conteoDocumentos = Integer.parseInt(classSharedPreferences.getConteoDocumentos());

                if (cantidadDocumentos > 0) {

                    if (cantidadDocumentos > conteoDocumentos) {
                        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

                        DocumentosBO documentosBO = listaDocumentos.get(0);
                        Utilidades.downloadDocumentos(getApplicationContext(), documentosBO.carpeta);
                    } else {
                        lanzarDialogoConfirmacionConductor();
                    }
                } else {
                    if (claveMensaje.equals("OK_IMAGEN")) {
                        lanzarDialogoConfirmacionConductor();
                    } else {

                        lanzarDialogoConfirmacionConductor();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;

        // Registered before the company query is sent so its reply cannot arrive unheard;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions, and onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        // The listener runs later on the main thread; a failed task is only logged and tokenNuevo
        // keeps its previous value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FIREBASE", "Error al obtener token", task.getException());
                        return;
                    }

                    tokenNuevo = task.getResult();
                    Log.d("FIREBASE", "Token FCM obtenido");
                });

        // The form is not wired up here; configuracionVistas runs only from the company-query
        // broadcast branch.
        consultarEmpresas();

        //Verificación Batería
        Intent intent = new Intent();
        // Opens the system prompt to exempt this package from battery optimization whenever it is
        // not already exempt, so the prompt reappears on every creation until granted.
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
    }

    //Funciones Localizacion
    private void verificacionUbicacion() {

        // Requests location permissions only when at least one of the two is missing.
        if (!checkPermissions()) {
            requestPermissions();
        }
    }

    /**
     * True only when both coarse and fine location are granted; either one alone counts as
     * missing.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    private void requestPermissions() {
        // PERMISSION_ID is the request code that onRequestPermissionsResult compares against to
        // recognise this request.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void configuracionUbicacion() {
        // Shows the enable-GPS prompt when the GPS provider is off; the prompt cannot be dismissed
        // by tapping outside it, only through its buttons.
        if (!LocationUtils.isGPSProvider(getApplicationContext())) {
            AlertNoGps();
        }

        LocationUtils.isNetowrkProvider(getApplicationContext());
    }

    private void AlertNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El sistema GPS esta desactivado, ¿Desea activarlo?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Sends the user to the system location settings; this activity stays as
                        // it was when they return.
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //Inicio Generación Del Menu De Opciones
    public void lanzarDialogoMenuEmpresa() {
        // Yes opens LoginEmpresaActivity and finishes this one, so Back does not return here; No
        // only closes the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("LogiVIM EMPRESA");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¿Desea ingresar a LogiVIM EMPRESA?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(LoginActivity.this, LoginEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        android.app.AlertDialog alert1 = builder.create();

        alert1.show();
    }

    private void configuracionVistas() {
        //Verificación Permisos Sistema
        RequestUserPermission requestUserPermission = new RequestUserPermission(this);

        // Permission prompts and the GPS check run before the form is wired, each time the company
        // query answers; the notification permission is requested only on Android 13 (TIRAMISU)
        // and later.
        requestUserPermission.verifyStoragePermissions();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestUserPermission.verifyStoragePermissionsNotificacion();
        }

        //Configuración Ubicación
        configuracionUbicacion();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        // Resets the Syrus authentication attempt counter to "0" and writes a fixed authentication
        // value on every setup.
        classSharedPreferences.setIntentosAutentificacionSyrus("0");
        classSharedPreferences.setAutentificacionSyrus("12345");

        final String banderaTipoLogin = classSharedPreferences.getBanderaTipoLogin();

        ImageView buscarDespacho = (ImageView) findViewById(R.id.imageViewMenuLogin);
        //Configuración del menú de opciones
        buscarDespacho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoMenuEmpresa();
            }
        });

        // A missing or empty flag falls back to 0; the null test must come first because equals on
        // null would throw, and a non-numeric flag throws NumberFormatException here.
        if (banderaTipoLogin == null) {
            bandLoginAndroid = 0;
        } else {
            if (banderaTipoLogin.equals("")) {
                bandLoginAndroid = 0;
            } else {
                bandLoginAndroid = Integer.parseInt(banderaTipoLogin);
            }
        }

        // Mode 0 shows the ID and password fields and hides the code field; any other mode shows
        // only the code field.
        if (bandLoginAndroid == 0) {
            findViewById(R.id.TextInputCedulaLogin).setVisibility(View.VISIBLE);
            findViewById(R.id.TextInputPasswordLogin).setVisibility(View.VISIBLE);
            findViewById(R.id.TextInputCodigoLogin).setVisibility(View.GONE);

        } else {
            findViewById(R.id.TextInputCedulaLogin).setVisibility(View.GONE);
            findViewById(R.id.TextInputPasswordLogin).setVisibility(View.GONE);
            findViewById(R.id.TextInputCodigoLogin).setVisibility(View.VISIBLE);
        }

        Button buttonRegistroTercero = findViewById(R.id.buttonRegistroTercero);
        buttonRegistroTercero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for registration finishes this activity, which also unregisters the
                // receiver through onDestroy.
                Intent intent = new Intent(LoginActivity.this, InscripcionTerceroActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button button = findViewById(R.id.buttonIngresarLogin);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the document count and index before every attempt so that the download
                // chain of an earlier login does not carry over into this one.
                classSharedPreferences.setCantidadDocumentos("0");
                classSharedPreferences.setConteoDocumentos("0");
                if (bandLoginAndroid == 0) {

                    String codigoIngresoEmpresa = ((EditText) findViewById(R.id.EditTextEmpresaLogin)).getText().toString().trim();
                    // In ID mode a company code is required and must resolve through cargarUrl,
                    // which stores the client URL and code before the login is sent; if it fails,
                    // it shows its own toast and nothing is sent.
                    if (codigoIngresoEmpresa.isEmpty()) {

                        Toast.makeText(getApplicationContext(), "Por favor ingresar el código de empresa", Toast.LENGTH_SHORT).show();
                    } else {
                        if (cargarUrl(codigoIngresoEmpresa)) {
                            String codigoIngreso;

                            codigoIngreso = ((EditText) findViewById(R.id.EditTextCedulaLogin)).getText().toString().trim();
                            String password = "";
                            password = ((EditText) findViewById(R.id.EditTextPasswordLogin)).getText().toString().trim();
                            Utilidades utilidades = new Utilidades();
                            // Only the MD5 digest of the trimmed password goes into the request;
                            // an empty field is still hashed and sent.
                            password = Utilidades.md5(password);

                            login(codigoIngreso, password, codigoIngresoEmpresa);
                        }
                    }
                } else {
                    String codigoIngreso;
                    // The code is sent untrimmed, unlike the fields in ID mode.
                    codigoIngreso = ((EditText) findViewById(R.id.EditTextCodigoLogin)).getText().toString();


                    loginCodigo(codigoIngreso);
                }
            }
        });
    }

    private boolean cargarUrl(String codigoEmpresa) {
        // Looks the code up locally and uses the first match. If that company's web service equals
        // the stored third-party URL, the flag becomes TERCERO_LOGIVIM, otherwise LOGIVIM_EMPRESA
        // TERCERO_LOGIVIM. With no match nothing is stored; no match or any exception shows the
        // invalid-code toast and returns false.
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(getApplicationContext());
        try {
            List<EmpresasBO> listaEmpresas = empresaBusiness.consultarEmpresa(codigoEmpresa);
            if (listaEmpresas.size() > 0) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                EmpresasBO empresasBO = listaEmpresas.get(0);
                String webservice = empresasBO.getWebService();

                classSharedPreferences.setUrlCliente(webservice);
                classSharedPreferences.setCodigoCliente(codigoEmpresa);

                if (classSharedPreferences.getUrlCliente().equals(classSharedPreferences.getUrlTercerosLogivim())) {
                    classSharedPreferences.setBandTerceroLogivim("TERCERO_LOGIVIM");
                } else {
                    classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
                }

                return true;
            } else {
                Toast.makeText(getApplicationContext(), "El código de empresa no es válido ", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "El código de empresa no es válido ", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
            return false;
        }
    }

    private void consultarEmpresas() {
        consultarEmpresasRndc();
    }

    private void consultarEmpresasRndc() {
        Utilidades utilidades = new Utilidades();
        // The dialog created here is handed back in the CONSULTAR_EMPRESA_RNDC branch of the
        // receiver.
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        HashMap<String, String> parametros = new HashMap<String, String>();
        // The company query sends cedula "0" and goes through the RNDC sender, unlike the two
        // login calls.
        parametros.put(Constantes.CONDUCTOR_CEDULA, "0");

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosNorrimexRNDC("api/Empresa/Consultar", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_EMPRESA_RNDC");
    }

    private void login(final String codigoConductor, final String password, final String codigoIngresoEmpresa) {
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Stored coordinates default to "0" when null or empty; each null test must run before its
        // equals, or an absent value would throw.
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        if (latitud == null) {
            latitud = "0";
        }
        if (latitud.equals("")) {
            latitud = "0";
        }
        if (longitud == null) {
            longitud = "0";
        }
        if (longitud.equals("")) {
            longitud = "0";
        }

        // Clearing the current driver and setting the main process flag to "0" happen before the
        // request, so they take effect whether or not the login succeeds.
        classSharedPreferences.limpiarConductorActual();
        classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
        HashMap<String, String> parametros = new HashMap<String, String>();
        parametros.put(Constantes.CONDUCTOR_CEDULA, codigoConductor);
        parametros.put(Constantes.CONDUCTOR_PASSWORD, password);
        parametros.put(Constantes.CONDUCTOR_CODIGO_INGRESO, codigoIngresoEmpresa);
        // Login flag 0 separates this request from loginCodigo, which sends 1 to the same endpoint
        // without ID, password or company code.
        parametros.put(Constantes.CONDUCTOR_BAND_LOGIN, Integer.toString(0));
        parametros.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametros.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametros.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        parametros.put(Constantes.CONDUCTOR_TOKEN, tokenNuevo);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LoginConductor", parametros, getApplicationContext(), "BROADCAST_LOGIN_CONDUCTOR");
    }

    private void loginCodigo(final String codigoIngreso) {
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        classSharedPreferences.limpiarConductorActual();
        classSharedPreferences.setProcesoPrincipal(Integer.toString(0));

        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        String deviceToken = tokenNuevo;
        if (latitud == null) {
            latitud = "0";
        }
        if (latitud.equals("")) {
            latitud = "0";
        }
        if (longitud == null) {
            longitud = "0";
        }
        if (longitud.equals("")) {
            longitud = "0";
        }
        HashMap<String, String> parametros = new HashMap<String, String>();
        parametros.put(Constantes.CONDUCTOR_CODIGO_INGRESO, codigoIngreso);
        // Flag 1 with only the code, device ID, coordinates and token; no ID, password or company
        // code is included.
        parametros.put(Constantes.CONDUCTOR_BAND_LOGIN, Integer.toString(1));
        parametros.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        parametros.put(Constantes.CONDUCTOR_LATITUD, latitud);
        parametros.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        parametros.put(Constantes.CONDUCTOR_TOKEN, deviceToken);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LoginConductor", parametros, getApplicationContext(), "BROADCAST_LOGIN_CONDUCTOR");
    }

    private void procesarRespuestaConsultaEmpresas(JSONObject jsonObject) {
        // Parses the company list through obtenerEmpresas when respuesta is "ok", but whatever the
        // outcome, including a JSON error, the method ends in configuracionVistas.
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                if (jsonObject.getString("respuesta").equals("ok")) {
                    JSONArray listaEmpresaRespuesta = jsonObject.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS);

                    List<EmpresasBO> listaEmpresas = Utilidades.obtenerEmpresas(listaEmpresaRespuesta, getApplicationContext());

                    if (listaEmpresas.size() > 0) {
                        EmpresasBO empresasBO = listaEmpresas.get(0);
                        String webservice = empresasBO.getWebService();
                    }
                }
                configuracionVistas();
            } catch (Exception e) {
                e.printStackTrace();
                configuracionVistas();
            }
        }
    }

    public void lanzarDialogoConductorError() {
        // Generic failure dialog, used for an empty login payload and for any exception while
        // storing the login reply; OK only closes it.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        android.app.AlertDialog alert1 = builder.create();

        alert1.show();
    }

    private void procesarRespuesta(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                // On "ok" the stored constants are truncated first, then every driver field is
                // read with getString, which throws if a key is missing. That, and any failed
                // number parse below, lands in the outer catch and shows the generic error dialog
                // with the constants already truncated. Any other respuesta shows the
                // incorrect-data dialog.
                if (jsonObject.getString("respuesta").equals("ok")) {
                    ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
                    constantesVimBusiness.truncateConstantes();
                    Log.d("CONSTANTESVIM", "Truncate");

                    JSONObject objetoConductor = jsonObject.getJSONObject("conductor");
                    Long idConductor = objetoConductor.getLong(Constantes.CONDUCTOR_ID);
                    String nombre = objetoConductor.getString(Constantes.CONDUCTOR_NOMBRE);
                    String apellido = objetoConductor.getString(Constantes.CONDUCTOR_APELLIDO);
                    String cedula = objetoConductor.getString(Constantes.CONDUCTOR_CEDULA);
                    String tipoDocumento = objetoConductor.getString(Constantes.CONDUCTOR_TIPO_DOC);
                    String codigoConductor = objetoConductor.getString(Constantes.CONDUCTOR_CODIGO_CONDUCTOR);
                    String codigoIngreso = objetoConductor.getString(Constantes.CONDUCTOR_CODIGO_INGRESO);
                    String password = objetoConductor.getString(Constantes.CONDUCTOR_PASSWORD);
                    String token = objetoConductor.getString(Constantes.CONDUCTOR_TOKEN);
                    String vehiculoAsignado = objetoConductor.getString(Constantes.CONDUCTOR_VEHICULO_ASIGNADO);
                    String estadoCirculo = objetoConductor.getString(Constantes.CONDUCTOR_ESTADO_CIRCULO_SERVICIO);
                    String foto = objetoConductor.getString(Constantes.CONDUCTOR_FOTO);
                    String imagen64 = objetoConductor.getString(Constantes.CONDUCTOR_ID_DOCUMENTO_ADICIONALES);
                    String empresa = objetoConductor.getString(Constantes.CONDUCTOR_EMPRESA);
                    String estado = objetoConductor.getString(Constantes.CONDUCTOR_ESTADO);
                    String telefono = objetoConductor.getString(Constantes.CONDUCTOR_TELEFONO);
                    String correo = objetoConductor.getString(Constantes.CONDUCTOR_CORREO);
                    String idDispositivo = objetoConductor.getString(Constantes.CONDUCTOR_ID_DISPOSITIVO);
                    String bandLogin = objetoConductor.getString(Constantes.CONDUCTOR_BAND_LOGIN);
                    String idDespacho = objetoConductor.getString(Constantes.CONDUCTOR_ID_DESPACHO_ACTUAL);
                    String placaTrailer = objetoConductor.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    String idSyrus = objetoConductor.getString(Constantes.CONDUCTOR_ID_SYRUS);

                    JSONArray listaCargas = objetoConductor.getJSONArray(Constantes.CONDUCTOR_LISTA_DOCUMENTOS);
                    // listaDocumentos is assigned here and indexed later by the download
                    // broadcasts.
                    listaDocumentos = Utilidades.obtenerListaCargasServidor(listaCargas, getApplicationContext());

                    JSONArray listaMacros = jsonObject.getJSONArray("tablaMacros");
                    Utilidades.obtenerTablaMacrosServidor(listaMacros, getApplicationContext());

                    // The two inspection lists are optional: each has its own catch, so a missing
                    // array skips only that list without aborting the login.
                    try {
                        JSONArray listaInspeccionVehiculo = jsonObject.getJSONArray("listaInspeccionVehiculo");
                        Utilidades.obtenerListaInspeccionVehiculoServidor(listaInspeccionVehiculo, getApplicationContext());
                    } catch (Exception ex) {

                    }

                    try {
                        JSONArray listaIspeccionTrailer = jsonObject.getJSONArray("listaInspeccionTrailer");
                        Utilidades.obtenerListaInspeccionTrailerServidor(listaIspeccionTrailer, getApplicationContext());
                    } catch (Exception ex) {

                    }


                    // Each document is saved locally through crearActualizarVehiculo, and the
                    // count is stored so the download broadcasts know when the chain ends.
                    int cantidadDocumentos = listaDocumentos.size();

                    if (cantidadDocumentos > 0) {
                        DocumentosBusiness documentosBusiness = new DocumentosBusiness(getApplicationContext());
                        for (DocumentosBO documentosBO : listaDocumentos) {
                            documentosBusiness.crearActualizarVehiculo(documentosBO);
                        }
                    }

                    String banderaDocumentos = Integer.toString(cantidadDocumentos);
                    classSharedPreferences.setCantidadDocumentos(Integer.toString(cantidadDocumentos));

                    // Numeric fields arrive as strings and are parsed here; a non-numeric value
                    // throws and is caught below. The document count reaches the constructor as a
                    // long through banderaDocumentos, and the first argument is always 0.
                    ConductorBO conductorBO = new ConductorBO(0, idConductor, nombre, apellido, cedula, Integer.parseInt(tipoDocumento),
                            codigoConductor, codigoIngreso, password, token, vehiculoAsignado, Integer.parseInt(estadoCirculo),
                            foto, Long.parseLong(banderaDocumentos), Integer.parseInt(empresa), Integer.parseInt(estado), telefono,
                            correo, idDispositivo, Integer.parseInt(bandLogin), Long.parseLong(idDespacho), placaTrailer, Integer.parseInt(idSyrus));

                    // The driver is stored before any download starts because the confirmation
                    // dialog reads it back from shared preferences.
                    classSharedPreferences.setConductorActual(conductorBO);
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                    classSharedPreferences.limpiarPerfilActual();

                    Utilidades utilidades = new Utilidades();
                    // A new dialog covers the photo download; the BROADCAST_DOWNLOAD_FOTO branch
                    // hands it back with mode 1 and continues the chain.
                    progressDialog = utilidades.manejoDialogoProgreso(2, activity, null);

                    Utilidades.downloadFotoConductor(getApplicationContext());

                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the driver stored by procesarRespuesta, so it must run only after a successful login.
     * Confirm sets the main process flag to "2", opens ConfiguracionActivity and finishes this
     * one; Cancel clears the stored driver, sets the flag to "3" and leaves the user on the form.
     */
    public void lanzarDialogoConfirmacionConductor() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Confirmación de Conductor");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Confirmo que soy " + conductorBO.getNombre() + " " + conductorBO.getApellido() + ".\n¡Recuerde que para un funcionamiento correcto del sistema, el conductor solo debe manipular la aplicación cuando el vehículo está detenido!");
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setProcesoPrincipal(Integer.toString(2));
                Intent intent = new Intent(LoginActivity.this, ConfiguracionActivity.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.limpiarConductorActual();
                classSharedPreferences.setProcesoPrincipal(Integer.toString(3));
            }
        });

        android.app.AlertDialog alert1 = builder.create();

        alert1.show();
    }

    /**
     * Shown when the server answers with a respuesta other than "ok"; OK only closes it.
     */
    public void lanzarDialogoErrorLogin() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Datos incorrectos");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        android.app.AlertDialog alert1 = builder.create();

        alert1.show();
    }

    /**
     * Lists the four actions that onReceive handles; a new request type needs its action added
     * here as well, or its reply never reaches the receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGIN_CONDUCTOR");
        intentFilter.addAction("BROADCAST_DOWNLOAD_FOTO");
        intentFilter.addAction("BROADCAST_DOWNLOAD_DOCUMENTOS");
        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this, replies from requests still running
        // are no longer delivered to this activity.
        unregisterReceiver(broadcastReceiver);
    }
}
