/*
 * Signs a company user in. A company code selects the client web service, then the cedula and
 * hashed password go to the login endpoint along with the device id, the stored location and the
 * Firebase messaging token. The reply comes back as a broadcast that this activity registers for.
 * It is parsed into a ConductorBO, the matching profile and the inspection lists, all stored
 * through ClassSharedPreferences. A confirmation dialog then routes the user by the profile's area
 * and cargo to one of several screens, recording a main-process value before each start. The token
 * field, the progress dialog field and the stored preferences are the state shared by the button
 * handler, the request and the receiver.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norrimex.logivim.AdminInspeccion.EmpresaInspeccionActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Calificacion.SelectorConductorActivity;
import com.norrimex.logivim.GUI.Contenedores.RegistrarContenedorActivity;
import com.norrimex.logivim.GUI.HSEQ.HseqVialActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Supervisores.PrincipalSupervisorActivity;
import com.norrimex.logivim.Tickets.TicketAdminActivity;
import com.norrimex.logivim.Tickets.TicketEmpresaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginEmpresaActivity extends AppCompatActivity {
    /**
     * Filled asynchronously by the Firebase token task started in onCreate; a login sent before
     * that task completes sends null as the token.
     */
    String tokenNuevo;
    /**
     * Created by login when the request starts and handed back to manejoDialogoProgreso by the
     * receiver once a reply arrives, so both sides must use this same field.
     */
    ProgressDialog progressDialog;
    /**
     * Receives the server reply to the login request; it is registered in onCreate and
     * unregistered in onDestroy, so replies arriving after destruction are not handled here.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_LOGIN_EMPRESA".equals(intent.getAction())) {
                Utilidades u = new Utilidades();
                // Mode 1 is applied to the dialog created in login before any branch, so the
                // progress dialog is handled on every reply, including empty ones.
                u.manejoDialogoProgreso(1, LoginEmpresaActivity.this, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty body is treated as a failed request and shows the generic error dialog
                // instead of being parsed.
                if(respuesta.equals("")){
                    lanzarDialogoConductorError();
                    return;
                }
                JSONObject json = null;
                try {
                    // A body that is not valid JSON throws here and is only printed; no dialog is
                    // shown in that case.
                    json = new JSONObject(respuesta);
                    procesarRespuesta(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Registers the receiver first so a login reply can be handled, starts the token request in
     * the background and wires the button; the login itself waits for the user.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_empresa);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(broadcastReceiver,makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FIREBASE", "Error al obtener token", task.getException());
                        return;
                    }

                    // Stored without touching the UI, so it only takes effect on the next press of
                    // the login button.
                    tokenNuevo = task.getResult();
                    Log.d("FIREBASE", "Token FCM obtenido");
                });
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds a filter for the single action name that login passes to the request, so only login
     * replies reach the receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGIN_EMPRESA");
        return intentFilter;
    }

    /**
     * Turns a login reply into stored session state. Only a respuesta of exactly "ok" is accepted;
     * anything else shows the wrong-credentials dialog. Any missing key or non-numeric number
     * string throws and ends in the generic error dialog, so the confirmation dialog never opens
     * for a partial reply, although a profile set with setPerfilActual before a later failing step
     * stays set.
     */
    private void procesarRespuesta(JSONObject json){
        if(json != null){
            try {
                ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
                String respuestaLogin = json.getString("respuesta");
                if(respuestaLogin.equals("ok")){
                    JSONObject conductorJson = json.getJSONObject("conductor");
                    // Every field is read with getString or getLong, which throw when the key is
                    // absent, so the reply must carry all of them; the numeric ones are converted
                    // later, when the ConductorBO is built.
                    Long conductorId = conductorJson.getLong(Constantes.CONDUCTOR_ID);
                    String nombre = conductorJson.getString(Constantes.CONDUCTOR_NOMBRE);
                    String apellido = conductorJson.getString(Constantes.CONDUCTOR_APELLIDO);
                    String cedula = conductorJson.getString(Constantes.CONDUCTOR_CEDULA);
                    String tipoDoc = conductorJson.getString(Constantes.CONDUCTOR_TIPO_DOC);
                    String codigoConductor = conductorJson.getString(Constantes.CONDUCTOR_CODIGO_CONDUCTOR);
                    String codigoIngreso = conductorJson.getString(Constantes.CONDUCTOR_CODIGO_INGRESO);
                    String password = conductorJson.getString(Constantes.CONDUCTOR_PASSWORD);
                    String token = conductorJson.getString(Constantes.CONDUCTOR_TOKEN);
                    String vehiculoAsignado = conductorJson.getString(Constantes.CONDUCTOR_VEHICULO_ASIGNADO);
                    String estadoCirculoServicio = conductorJson.getString(Constantes.CONDUCTOR_ESTADO_CIRCULO_SERVICIO);
                    String foto = conductorJson.getString(Constantes.CONDUCTOR_FOTO);
                    String idDocumentoAdicional = conductorJson.getString(Constantes.CONDUCTOR_ID_DOCUMENTO_ADICIONALES);
                    String empresa = conductorJson.getString(Constantes.CONDUCTOR_EMPRESA);
                    String estado = conductorJson.getString(Constantes.CONDUCTOR_ESTADO);
                    String telefono = conductorJson.getString(Constantes.CONDUCTOR_TELEFONO);
                    String correo = conductorJson.getString(Constantes.CONDUCTOR_CORREO);
                    String idDispositivo = conductorJson.getString(Constantes.CONDUCTOR_ID_DISPOSITIVO);
                    String bandLogin = conductorJson.getString(Constantes.CONDUCTOR_BAND_LOGIN);
                    String idDespachoActual = conductorJson.getString(Constantes.CONDUCTOR_ID_DESPACHO_ACTUAL);
                    String placaTrailer = conductorJson.getString(Constantes.CONDUCTOR_PLACA_TRAILER);
                    String idSyrus = conductorJson.getString(Constantes.CONDUCTOR_ID_SYRUS);

                    // Kept as text here and parsed with Integer.parseInt only when the profile
                    // list is not empty.
                    String conductorIdPerfil = conductorJson.getString(Constantes.CONDUCTOR_ID_PERFIL);

                    JSONArray perfilesArray = json.getJSONArray("perfilesEmpresa");
                    // Builds the profile list from the reply; the conductor's own profile is then
                    // picked from it by id.
                    List<PerfilesBO> lstPerfiles = Utilidades.obtenerTablaPerfiles(perfilesArray,getApplicationContext());
                    if(lstPerfiles.size() > 0){
                        int idPerfil = Integer.parseInt(conductorIdPerfil);
                        for (PerfilesBO p: lstPerfiles) {
                            // Every profile with a matching id is stored, so with duplicate ids
                            // the last one in the list wins; with no match, setPerfilActual is not
                            // called at all.
                            if(p.id == idPerfil){
                                prefs.setPerfilActual(p);
                            }
                        }
                    }
                    JSONArray listaInspeccionesVialJson = json.getJSONArray("listaInspeccionVial");
                    // The same helper handles both lists; the third argument, 3 for the Vial list
                    // here and 4 for the Previaje list below, is the only thing that tells them
                    // apart.
                    Utilidades.obtenerListaInspeccionGeneral(listaInspeccionesVialJson,getApplicationContext(),3);
                    JSONArray listaInspeccionesPreviajeJson = json.getJSONArray("listaInspeccionPreviaje");
                    Utilidades.obtenerListaInspeccionGeneral(listaInspeccionesPreviajeJson,getApplicationContext(),4);

                    // The document count is reset to "0" on every successful login rather than
                    // taken from the reply.
                    String cantidadDocumentos = "0";
                    prefs.setCantidadDocumentos(cantidadDocumentos);
                    // The constructor is positional: literal zeros fill the first slot and the
                    // slot after foto, while tipoDoc, estadoCirculoServicio, empresa, estado,
                    // bandLogin, idDespachoActual and idSyrus are parsed from text, so a value
                    // such as "" or "null" in any of them throws NumberFormatException and lands
                    // in the catch below.
                    ConductorBO c = new ConductorBO(Integer.parseInt("0"),conductorId,nombre, apellido, cedula, Integer.parseInt(tipoDoc), codigoConductor, codigoIngreso, password,token, vehiculoAsignado, Integer.parseInt(estadoCirculoServicio), foto,Long.parseLong("0"), Integer.parseInt(empresa), Integer.parseInt(estado), telefono, correo, idDispositivo, Integer.parseInt(bandLogin), Long.parseLong(idDespachoActual), placaTrailer, Integer.parseInt(idSyrus));
                    prefs.setConductorActual(c);
                    // The confirmation dialog reads the conductor back from preferences, so
                    // storing it must happen first.
                    lanzarDialogoConfirmacionConductor();
                }else{
                    // Reached for any respuesta other than exactly "ok".
                    lanzarDialogoErrorLogin();
                }
            }catch (Exception ex){
                // Covers missing keys, wrong types and failed number parsing anywhere above.
                lanzarDialogoConductorError();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks the user to confirm their identity using the stored conductor and profile. Confirming
     * routes by area and cargo; cancelling wipes the stored session and leaves the user on this
     * screen.
     */
    public void lanzarDialogoConfirmacionConductor(){
        ClassSharedPreferences _preferences_conductor = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = _preferences_conductor.getConductor();

        ClassSharedPreferences _preferences_perfiles = new ClassSharedPreferences(getApplicationContext());
        // The profile is read through getPerfilesBO; its area and cargo decide the route taken in
        // the confirm handler.
        PerfilesBO perfilesBO = _preferences_perfiles.getPerfilesBO();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginEmpresaActivity.this, R.style.yourDialog);
        alertDialog.setTitle("Confirmación de Ingreso");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("Confirmo que soy el "+perfilesBO.cargo+" "+conductor.getNombre() + " " + conductor.getApellido());
        alertDialog.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
                // Each routed branch stores a main-process code before starting the next screen
                // and calls finish, so back navigation does not return to the login. An area not
                // listed here falls to default, which does nothing: the dialog closes and the user
                // stays on this screen with the conductor still stored.
                switch (perfilesBO.area){
                    case "HSEQ":
                        // Starts at 0 so that the INSPECTOR PRE-VIAJE case, which assigns nothing,
                        // keeps 0 and routes through case 0 below.
                        int valor = 0;
                        switch (perfilesBO.cargo){
                            case "SUPERVISOR":
                                valor = 1;
                                break;
                            case "INSPECTOR":
                                valor = 2;
                                break;
                            case "INSPECTOR VIAL":
                                valor = 3;
                                break;
                            case "INSPECTOR GENERAL":
                                valor = 4;
                                break;
                            case "INSPECTOR VIAJE":
                                valor = 5;
                                break;
                            case "INSPECTOR PRE-VIAJE":
                                break;
                            // Any cargo not listed becomes -1 and is handled by the default branch
                            // of the next switch.
                            default:
                                valor = -1;
                                break;
                        }
                        // Worked example: cargo INSPECTOR PRE-VIAJE gives valor 0, so process 6 is
                        // stored and PrincipalEmpresaActivity opens; INSPECTOR VIAL gives 3, which
                        // also stores 6 but opens HseqVialActivity.
                        switch (valor){
                            case 0:
                                prefs.setProcesoPrincipal(Integer.toString(6));
                                Intent intentPreviaje = new Intent(LoginEmpresaActivity.this, PrincipalEmpresaActivity.class);
                                startActivity(intentPreviaje);
                                finish();
                                break;
                            // Cases 1, 2 and 4 and the default all open EmpresaInspeccionActivity
                            // with perfil 2 and process 11; they differ only in the tipo value,
                            // which is 1, 2, 3 and 4 respectively.
                            case 1:
                                prefs.setPerfilInspeccionAdmin(2);
                                prefs.setTipoInspeccionAdmin(1);
                                prefs.setProcesoPrincipal(Integer.toString(11));
                                Intent intent0 = new Intent(LoginEmpresaActivity.this, EmpresaInspeccionActivity.class);
                                startActivity(intent0);
                                finish();
                                break;
                            case 2:
                                prefs.setPerfilInspeccionAdmin(2);
                                prefs.setTipoInspeccionAdmin(2);
                                prefs.setProcesoPrincipal(Integer.toString(11));
                                Intent intent1 = new Intent(LoginEmpresaActivity.this, EmpresaInspeccionActivity.class);
                                startActivity(intent1);
                                finish();
                                break;
                            case 3:
                                prefs.setProcesoPrincipal(Integer.toString(6));
                                Intent intent2 = new Intent(LoginEmpresaActivity.this, HseqVialActivity.class);
                                startActivity(intent2);
                                finish();
                                break;
                            case 4:
                                prefs.setPerfilInspeccionAdmin(2);
                                prefs.setTipoInspeccionAdmin(3);
                                prefs.setProcesoPrincipal(Integer.toString(11));
                                Intent x = new Intent(LoginEmpresaActivity.this, EmpresaInspeccionActivity.class);
                                startActivity(x);
                                finish();
                                break;
                            // Only INSPECTOR VIAJE goes to the supervisor screen, with tipo 5 and
                            // process 12.
                            case 5:
                                prefs.setPerfilInspeccionAdmin(2);
                                prefs.setTipoInspeccionAdmin(5);
                                prefs.setProcesoPrincipal(Integer.toString(12));
                                Intent p = new Intent(LoginEmpresaActivity.this, PrincipalSupervisorActivity.class);
                                startActivity(p);
                                finish();
                                break;
                            default:
                                prefs.setPerfilInspeccionAdmin(2);
                                prefs.setTipoInspeccionAdmin(4);
                                prefs.setProcesoPrincipal(Integer.toString(11));
                                Intent intent = new Intent(LoginEmpresaActivity.this, EmpresaInspeccionActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                        }
                        break;
                    case "Mantenimiento":
                        prefs.setProcesoPrincipal(Integer.toString(7));
                        Intent intent3 = new Intent(LoginEmpresaActivity.this, PrincipalMantenimientoActivity.class);
                        startActivity(intent3);
                        finish();
                        break;
                    case "Contenedores":
                        prefs.setProcesoPrincipal(Integer.toString(8));
                        Intent intent4 = new Intent(LoginEmpresaActivity.this, RegistrarContenedorActivity.class);
                        startActivity(intent4);
                        finish();
                        break;
                    case "CALIFICACION":
                        prefs.setProcesoPrincipal(Integer.toString(14));
                        Intent intent5 = new Intent(LoginEmpresaActivity.this, SelectorConductorActivity.class);
                        startActivity(intent5);
                        finish();
                        break;
                    case "TICKET":
                        // Exact, case-sensitive match; any other cargo in the TICKET area gets the
                        // company ticket screen with process 13.
                        if(perfilesBO.cargo.equals("ADMINISTRADOR")){
                            prefs.setProcesoPrincipal(Integer.toString(15));
                            Intent intent7 = new Intent(LoginEmpresaActivity.this, TicketAdminActivity.class);
                            startActivity(intent7);
                        }else{
                            prefs.setProcesoPrincipal(Integer.toString(13));
                            Intent intent6 = new Intent(LoginEmpresaActivity.this, TicketEmpresaActivity.class);
                            startActivity(intent6);
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // Cancelling undoes the stored session so that a later login starts clean.
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());

                prefs.limpiarConductorActual();
                // Clears the profile through the instance created to read it; both instances wrap
                // the same application context.
                _preferences_perfiles.limpiarPerfilActual();
                // Process 3 is recorded on cancel, unlike the 0 that login writes before sending.
                prefs.setProcesoPrincipal(Integer.toString(3));
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Shown when the server answers but respuesta is not "ok"; the OK button only dismisses the
     * dialog.
     */
    public void lanzarDialogoErrorLogin(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginEmpresaActivity.this, R.style.yourDialog);
        alertDialog.setTitle("Datos incorrectos");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Shown for an empty reply or any failure while reading a successful one; it has the same text
     * as the wrong-credentials dialog but a different title.
     */
    public void lanzarDialogoConductorError(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginEmpresaActivity.this, R.style.yourDialog);
        alertDialog.setTitle("Error");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Login proceeds only when the company code is non-empty and cargarUrl finds it. The cedula
     * and password are not checked for emptiness here and are sent as typed, the password after
     * hashing.
     */
    private void configurarVistas(){
        Button buttonIngresar = findViewById(R.id.buttonIngresarLoginEmpresa);
        buttonIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigoEmpresa = ((EditText)findViewById(R.id.EditTextEmpresaLoginEmpresa)).getText().toString();
                if(!codigoEmpresa.isEmpty()){
                    // cargarUrl shows its own toast on failure, so nothing else is shown when it
                    // returns false.
                    if(cargarUrl(codigoEmpresa)){
                        String cedula = ((EditText)findViewById(R.id.EditTextCedulaLoginEmpresa)).getText().toString();
                        String password = ((EditText)findViewById(R.id.EditTextPasswordLoginEmpresa)).getText().toString();
                        Utilidades u = new Utilidades();
                        // Only the md5 result is passed on to the request; the plain password is
                        // not.
                        String passwordMD5 = u.md5(password);
                        login(cedula, passwordMD5);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Por favor ingresar el código de empresa" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the login request. It clears any stored conductor and writes process 0 first, so a
     * failed or rejected reply leaves no earlier session behind.
     */
    private void login(String cedula, String password){
        Utilidades u = new Utilidades();
        // The returned dialog is kept so the receiver can pass it back when the reply arrives.
        progressDialog = u.manejoDialogoProgreso(2,this, null);
        String latitud = "0";
        String longitud = "0";
        ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
        String latLoc = prefs.getLatitudLocalizacion();
        String lonLoc = prefs.getLongitudLocalizacion();
        // Location falls back to "0" both when nothing is stored and when an empty string is
        // stored; for example, a stored latitude of "" becomes "0", while "4.71" is sent as is.
        if(latLoc != null){
            latitud = latLoc;
        }
        if (latitud.equals("")){
            latitud = "0";
        }
        if(lonLoc != null){
            longitud = lonLoc;
        }
        if (longitud.equals("")){
            longitud = "0";
        }
        // Reads the field at press time; if the Firebase task has not finished or has failed, this
        // is null.
        String token = tokenNuevo;
        prefs.limpiarConductorActual();
        prefs.setProcesoPrincipal(Integer.toString(0));
        HashMap<String, String> paramsAct = new HashMap<>();
        paramsAct.put(Constantes.CONDUCTOR_CEDULA, cedula);
        paramsAct.put(Constantes.CONDUCTOR_PASSWORD, password);
        paramsAct.put(Constantes.CONDUCTOR_BAND_LOGIN, Integer.toString(0));
        paramsAct.put(Constantes.CONDUCTOR_ID_DISPOSITIVO,prefs.getIdDispositivoAndroid());
        paramsAct.put(Constantes.CONDUCTOR_LATITUD, latitud);
        paramsAct.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        paramsAct.put(Constantes.CONDUCTOR_TOKEN, token);
        ComunicacionVolley cv = new ComunicacionVolley();
        // The last argument is the same action the receiver filters for, which is how the reply
        // gets back to this activity.
        cv.enviarDatosServidorActividad("api/Conductor/LoginEmpresa",paramsAct,getApplicationContext(),"BROADCAST_LOGIN_EMPRESA");
    }
    /**
     * Looks up the company code locally and, on a hit, stores the first match's web service as the
     * client URL along with the code. It returns true only in that case; an empty result or any
     * exception shows the invalid-code toast and returns false.
     */
    private boolean cargarUrl( String codigoEmpresa){
        EmpresaBusiness service = new  EmpresaBusiness(getApplicationContext());
        try{

            List<EmpresasBO> lstEmpresa = service.consultarEmpresa(codigoEmpresa);
            // Only the first entry is used when several companies share the code.
            if(lstEmpresa.size() > 0){
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                preferences.setUrlCliente(lstEmpresa.get(0).getWebService());
                preferences.setCodigoCliente(codigoEmpresa);
                // The flag string depends on whether the chosen client URL equals the stored
                // third-party URL; this is exact string equality, so any difference, even a
                // trailing slash, takes the else branch.
                if(preferences.getUrlCliente().equals(preferences.getUrlTercerosLogivim())){
                    preferences.setBandTerceroLogivim("TERCERO_LOGIVIM");
                }else{
                    preferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
                }

                return true;
            }else {
                Toast.makeText(getApplicationContext(), "El código de empresa no es válido " , Toast.LENGTH_SHORT).show();
                return false;
            }

        }catch (Exception e){
            // Same message as the empty-result case, so a lookup failure and an unknown code look
            // alike to the user.
            Toast.makeText(getApplicationContext(), "El código de empresa no es válido " , Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }
}
