/*
 * Shows a support contact screen: it asks a server for company contact data and fills in a name
 * and phone, or falls back to contact data saved in ClassSharedPreferences. Server replies arrive
 * as local broadcasts, which the receiver sends to a handler for that action. The handlers set the
 * shared fields nombre and telefono and then call configurarVista, so the buttons use whichever
 * values came last. The menu button can also start a driver logout; if the server confirms it, the
 * session is cleared and the open principal screens are closed.
 */
package com.norrimex.logivim.GUI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.work.WorkManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactoActivity extends AppCompatActivity {
    /**
     * Set only by the broadcast handlers, always before configurarVista runs. The call, WhatsApp
     * and text view all read it.
     */
    String telefono;
    /**
     * Shown in the contact name text view. It is set together with telefono and comes from the
     * same source, except where procesarConsultaDatosEmpresa picks each field on its own.
     */
    String nombre;
    /**
     * Each request method replaces this with a new dialog from manejoDialogoProgreso mode 2. The
     * receiver passes the latest one back with mode 1 when any reply arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Used whole as the WhatsApp jid user part for the second button, with no prefix added. Unlike
     * telefono, it must already hold the full digits.
     */
    String numeroTelefono = "573000000000";

    /**
     * Registered in onCreate and removed in onDestroy. Each action is tested with a separate if
     * and with equals on the literal, so a null action matches no branch.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive (Context context, Intent intent){
            final String action = intent.getAction();
            if ("BROADCAST_CONSULTAR_DATOS_EMPRESA_LOGIVIM".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Runs before the reply is checked, so the progress dialog is handed back whether
                // the reply is empty, invalid or good.
                utilidades.manejoDialogoProgreso(1, ContactoActivity.this, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                // An empty extra means the request gave no data. The fallback rule here is used in
                // four places: if the saved company name is null or "", the personal contact name
                // and phone are used; otherwise the saved company name and company phone are used.
                // For example, a saved company name "" after a logout leads to getContactoNombre
                // and getContactoTelefono.
                if(respuesta.equals("")){
                    // Sin respuesta: se usan los datos de contacto guardados
                    if(classSharedPreferences.getContactoNombreEmpresa()==null){
                        nombre = classSharedPreferences.getContactoNombre();
                        telefono = classSharedPreferences.getContactoTelefono();
                    }else if (classSharedPreferences.getContactoNombreEmpresa().equals("")){
                        nombre = classSharedPreferences.getContactoNombre();
                        telefono = classSharedPreferences.getContactoTelefono();
                    }else{
                        nombre = classSharedPreferences.getContactoNombreEmpresa();
                        telefono = classSharedPreferences.getContactoTelefonoEmpresa();
                    }
                    configurarVista();
                }else {
                    // If the text is not valid JSON, the same saved-data fallback runs, so the
                    // view is still set up with the last known contact.
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        procesarConsultaDatosEmpresa(jsonObject);
                    } catch (JSONException e) {
                        if(classSharedPreferences.getContactoNombreEmpresa()==null){
                            nombre = classSharedPreferences.getContactoNombre();
                            telefono = classSharedPreferences.getContactoTelefono();
                        }else if (classSharedPreferences.getContactoNombreEmpresa().equals("")){
                            nombre = classSharedPreferences.getContactoNombre();
                            telefono = classSharedPreferences.getContactoTelefono();
                        }else{
                            nombre = classSharedPreferences.getContactoNombreEmpresa();
                            telefono = classSharedPreferences.getContactoTelefonoEmpresa();
                        }
                        configurarVista();
                    }
                }
            }
            // A constants reply that is empty or not JSON shows the error dialog and does not
            // change the view.
            if("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ContactoActivity.this, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                if(respuesta.equals("")){
                    lanzarDialogoErrorLogin();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    procesarDescargaConstantes(jsonObject);
                } catch (JSONException e) {
                    lanzarDialogoErrorLogin();
                }
            }

            // An empty logout reply shows the error dialog. A reply that is not JSON only prints a
            // stack trace, so the user sees no message and the session stays as it was.
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)){
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, ContactoActivity.this, progressDialog);
                String response = intent.getStringExtra("CLAVE_BROADCAST");
                if(response.equals("")){
                    lanzarDialogoErrorLogin();
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        RequestUserPermission requestUserPermission = new RequestUserPermission(this);
        requestUserPermission.verifyStoragePermissionsTel();
        descargarTestArl();
    }

    /**
     * Asks for the constants list with a fixed id of "0". The reply comes back as
     * BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM and is handled by procesarDescargaConstantes.
     */
    private void descargarConstantes() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id", "0");
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("cargarConstantesApi",hashMap,getApplicationContext(), "BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM");
    }

    /**
     * Asks for the company data that fills this screen. The reply arrives as
     * BROADCAST_CONSULTAR_DATOS_EMPRESA_LOGIVIM, and its first branch in the receiver handles it.
     */
    private void descargarTestArl(){
        progressDialog = new Utilidades().manejoDialogoProgreso(2,this,null);
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id","0");
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("cargarDatosEmpresaApi",hashMap,getApplicationContext(),"BROADCAST_CONSULTAR_DATOS_EMPRESA_LOGIVIM");
    }

    /**
     * The three actions here must match the receiver's branches. An action left out of this filter
     * never reaches onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_CONSULTAR_DATOS_EMPRESA_LOGIVIM");
        intentFilter.addAction("BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * A null object does nothing. A "respuesta" other than "ok", or any exception such as a
     * missing key, shows the error dialog. On "ok", the constants array is stored under the client
     * code read from preferences.
     */
    private void procesarDescargaConstantes(JSONObject jsonObject) {
        if(jsonObject!=null){
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            try {
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    String idSede = classSharedPreferences.getCodigoCliente();
                    JSONArray jsonArrayConstantesVim = jsonObject.getJSONArray(Constantes.CONSTANTES_VIM);
                    Utilidades.descargarConstantesVim(jsonArrayConstantesVim, getApplicationContext(), idSede);
                    ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
                    constantesVimBusiness.consultarConstantes("1",idSede,"1").size();
                    constantesVimBusiness.consultarConstantes("2",idSede,"1").size();
                }else{
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
            }
        }
    }

    /**
     * A null object does nothing, so the view is not set up. On "ok", name and phone are chosen
     * separately. Android's JSONObject.getString returns a JSON null as the text "null", and in
     * that case the personal saved value is used instead. So a reply with a company name but a
     * null phone shows the company name with the personal phone.
     */
    private void procesarConsultaDatosEmpresa(JSONObject jsonObject) {
        if(jsonObject!=null){
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            try {
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONObject datosEmpresaJson = jsonObject.getJSONObject(Constantes.DATOS_EMPRESA);
                    String contactoNombreEmpresa = datosEmpresaJson.getString(Constantes.DATOS_EMPRESA_CONTACTO_NOMBRE);
                    // Only a real company name is saved, so the fallback in other paths can reuse
                    // it later.
                    if(!contactoNombreEmpresa.equals("null")){
                        classSharedPreferences.setContactoNombreEmpresa(contactoNombreEmpresa);
                        nombre=contactoNombreEmpresa;
                    }else{
                        nombre=classSharedPreferences.getContactoNombre();
                    }
                    String contactoTelefonoEmpresa= datosEmpresaJson.getString(Constantes.DATOS_EMPRESA_CONTACTO_TELEFONO);
                    if(!contactoTelefonoEmpresa.equals("null")){
                        classSharedPreferences.setContactoTelefonoEmpresa(contactoTelefonoEmpresa);
                        telefono=contactoTelefonoEmpresa;
                    }else{
                        telefono=classSharedPreferences.getContactoTelefono();
                    }
                    configurarVista();
                } else {
                    if(classSharedPreferences.getContactoNombreEmpresa()==null){
                        nombre=classSharedPreferences.getContactoNombre();
                        telefono=classSharedPreferences.getContactoTelefono();
                    }else if(classSharedPreferences.getContactoNombreEmpresa().equals("")){
                        nombre=classSharedPreferences.getContactoNombre();
                        telefono=classSharedPreferences.getContactoTelefono();
                    }else{
                        nombre=classSharedPreferences.getContactoNombreEmpresa();
                        telefono=classSharedPreferences.getContactoTelefonoEmpresa();
                    }
                    configurarVista();
                }
            } catch (Exception e) {
                if(classSharedPreferences.getContactoNombreEmpresa()==null){
                    nombre=classSharedPreferences.getContactoNombre();
                    telefono=classSharedPreferences.getContactoTelefono();
                }else if(classSharedPreferences.getContactoNombreEmpresa().equals("")){
                    nombre=classSharedPreferences.getContactoNombre();
                    telefono=classSharedPreferences.getContactoTelefono();
                }else{
                    nombre=classSharedPreferences.getContactoNombreEmpresa();
                    telefono=classSharedPreferences.getContactoTelefonoEmpresa();
                }
                configurarVista();
            }
        }
    }

    /**
     * Changes nothing unless "respuesta" is "ok". In that case it closes any principal screen held
     * in the static references, cancels the tagged work, clears the session fields in preferences,
     * stops the location service and closes this screen. A non-"ok" reply or any exception shows
     * the error dialog instead.
     */
    private void procesarRespuesta(JSONObject response) {
        if (response != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = response.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // These static references may be null when those screens were never opened, so
                    // each one is checked before finish.
                    if (PrincipalActivity.principalActivity != null) {
                        PrincipalActivity.principalActivity.finish();
                    }
                    if (PrincipalRepartoActivity.principalActivity != null) {
                        PrincipalRepartoActivity.principalActivity.finish();
                    }
                    finalizarWorkerCargasColtanques();
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
                    // The company contact is reset to "" instead of null. The fallback rule treats
                    // both the same, so the next session starts from the personal contact data.
                    classSharedPreferences.setContactoNombreEmpresa("");
                    classSharedPreferences.setContactoTelefonoEmpresa("");
                    classSharedPreferences.setAsignacionJson("");
                    classSharedPreferences.setEntregaJson("");
                    classSharedPreferences.setRelacionMacroJson("");
                    classSharedPreferences.setOrdenEntrega(0);
                    classSharedPreferences.setPathFotoConductor("");
                    classSharedPreferences.setBandDescargueLogivim(0);
                    classSharedPreferences.setStringObjectDespacho("");
                    classSharedPreferences.setStringObjectRemesa("");
                    classSharedPreferences.setEstadoActualEntrega(0);
                    // The location service is stopped before the tracking and cabin flags are
                    // cleared to 0.
                    UtilidadesCabina.stopLocationService(getApplicationContext());
                    classSharedPreferences.setBandRastreoViaje(0);
                    classSharedPreferences.setBandAccionCabinaActiva(0);
                    // No other activity is started here, so after logout the app shows whatever
                    // remains on the back stack, if anything.
                    finish();
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels all WorkManager work tagged "CargasColtanques". Any exception is printed and
     * swallowed, so the logout cleanup in procesarRespuesta goes on.
     */
    private void finalizarWorkerCargasColtanques() {
        try {
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("CargasColtanques");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and message are read from preferences, not from the failed reply, so every failure
     * path shows the same stored text. The button's listener is empty; it only closes the dialog.
     */
    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String titulo = classSharedPreferences.getTituloDialogoError();
        String mensaje = classSharedPreferences.getMensajeDialogoError();
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(ContactoActivity.this,R.style.yourDialog);
        dialogo1.setTitle(titulo);
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo1.setMessage(mensaje);
        dialogo1.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
            }
        });
        dialogo1.create().show();

    }

    /**
     * Puts the current telefono and nombre into the text views and sets every button listener. It
     * may run more than once. The listeners read the fields when clicked, not when set, so they
     * always use the latest values.
     */
    private void configurarVista() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        TextView textViewNumero = findViewById(R.id.textViewTelefonoContacto);
        textViewNumero.setText(telefono);
        TextView textViewContactoNombre = findViewById(R.id.textViewContactoNumero);
        textViewContactoNombre.setText(nombre);
        FloatingActionButton floatingActionButton = findViewById(R.id.floatingActiWhatContacto);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra("jid", "57"+telefono+ "@s.whatsapp.net");
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                }catch (Exception e){
                    // Si no abre WhatsApp, se intenta con WhatsApp Business
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.whatsapp.w4b", "com.whatsapp.Conversation"));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.putExtra("jid", "57"+telefono+ "@s.whatsapp.net");
                        intent.setPackage("com.whatsapp");
                        startActivity(intent);
                    }catch (Exception ignored){

                    }
                }
            }
        });



        // Works like the contact button, but the jid is built from numeroTelefono alone, so no
        // "57" is added.
        FloatingActionButton floatingActionButtonWhatsapp = findViewById(R.id.floatingWhatsaapVentas);
        floatingActionButtonWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra("jid", numeroTelefono+ "@s.whatsapp.net");
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                }catch (Exception e){
                    // Same two-step fallback as the contact button. A second failure is ignored
                    // without any message.
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.whatsapp.w4b", "com.whatsapp.Conversation"));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.putExtra("jid", numeroTelefono+ "@s.whatsapp.net");
                        intent.setPackage("com.whatsapp");
                        startActivity(intent);
                    }catch (Exception ignored){

                    }
                }
            }
        });


        // Closes any open principal screen, then opens RedireccionTipoEmpresaActivity and closes
        // this one.
        ImageButton imageButton = findViewById(R.id.imageButtonBackSoporte);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrincipalActivity.principalActivity != null) {
                    PrincipalActivity.principalActivity.finish();
                }
                if (PrincipalRepartoActivity.principalActivity != null) {
                    PrincipalRepartoActivity.principalActivity.finish();
                }
                Intent intent = new Intent(ContactoActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Only the "Salir" button of this confirm dialog calls logout. "Cancelar" just closes the
        // dialog.
        ImageButton ImageButtonMenu = findViewById(R.id.imageButtonMenuSoporte);
        ImageButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(ContactoActivity.this,R.style.yourDialog);
                dialogo1.setTitle("Salir");
                dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
                dialogo1.setMessage("Está seguro que desea salir de la aplicación");
                dialogo1.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {
                        logout();
                    }
                });
                dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {

                    }
                });
                dialogo1.create().show();
            }
        });


        // Places a direct call to "tel:" plus telefono. If CALL_PHONE is not granted when tapped,
        // the listener returns with no call and no message.
        FloatingActionButton floatingActionButtonLlamarSoporte = findViewById(R.id.floatingActionllamarSop);
        floatingActionButtonLlamarSoporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+telefono));
                if (ActivityCompat.checkSelfPermission(ContactoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);

            }
        });
    }

    /**
     * Sends the driver id, the device id and the last saved coordinates to the logout endpoint.
     * The reply comes back as BROADCAST_LOGOUT_CONDUCTOR and is handled by procesarRespuesta. It
     * expects a stored driver, because idBaseDatos is read from it directly.
     */
    private void logout() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        // Each coordinate is checked for null before equals is called, and null or "" becomes "0".
        // For example, a saved latitude "" is sent as "0".
        if(latitud==null){latitud="0";}
        if(latitud.equals("")){latitud="0";}
        if(longitud==null){longitud="0";}
        if(longitud.equals("")){longitud="0";}
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Constantes.CONDUCTOR_ID,Long.toString(conductorBO.idBaseDatos));
        hashMap.put(Constantes.CONDUCTOR_ID_DISPOSITIVO,classSharedPreferences.getIdDispositivoAndroid());
        hashMap.put(Constantes.CONDUCTOR_LATITUD,latitud);
        hashMap.put(Constantes.CONDUCTOR_LONGITUD,longitud);
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor",hashMap,getApplicationContext(),"BROADCAST_LOGOUT_CONDUCTOR");

    }

}
