/*
 * Main menu screen for a company-side profile: on creation it registers a receiver for two in-app
 * broadcast replies, sends a company lookup request and wires the menu icons according to the
 * stored profile's cargo. Each icon opens a dialog whose "Si" button stores an inspection type in
 * ClassSharedPreferences and hands off to InicialInspeccionActivity. While started, the activity
 * binds UbicacionService and asks it for location updates. Logging out sends the driver id, device
 * id and last stored coordinates to the server. When that reply comes back through the receiver
 * with "ok", it stops location updates, clears the stored session data and finishes.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Inspecciones.InicialInspeccionActivity;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalEmpresaActivity extends AppCompatActivity {

    /**
     * Created in logout() from the value manejoDialogoProgreso returns, and handed back to that
     * method when the logout reply arrives; it is null until the first logout attempt.
     */
    ProgressDialog progressDialog;
    /**
     * Set when the binding connects and cleared only in onServiceDisconnected; procesarRespuesta
     * checks it for null before stopping location updates.
     */
    private UbicacionService mService = null;
    /**
     * Becomes true only inside onServiceConnected, so onStop unbinds only a connection that
     * actually completed.
     */
    private boolean mBound = false;
    /**
     * Static handle to the most recently created instance, assigned in onCreate; nothing in this
     * class resets it.
     */
    public static PrincipalEmpresaActivity principalActivity;

    /**
     * Handles the replies for the two actions in makeGattUpdateIntentFilter. Each reply carries
     * the server response as a JSON string in the CLAVE_BROADCAST extra. Because the receiver is
     * registered without a handler, onReceive runs on the main thread, so it can show dialogs
     * directly.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("BROADCAST_CONSULTAR_EMPRESA_RNDC".equals(action)) {

                final String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty company-lookup reply is ignored silently, unlike the logout branch,
                // which shows an error dialog.
                if (respuesta == null || respuesta.equals("")) {
                    return;
                }

                JSONObject jsonObject = null;

                try {

                    jsonObject = new JSONObject(respuesta);

                    procesarRespuestaConsultaEmpresas(jsonObject);

                } catch (JSONException e) {

                    // Malformed JSON is only logged; nothing is shown to the user.
                    e.printStackTrace();

                }

            }


            if("BROADCAST_LOGOUT_CONDUCTOR".equals(action)) {

                Utilidades utilidades = new Utilidades();
                // The progress dialog from logout() is handed back first, so it is handled even
                // when the reply turns out empty or unparsable.
                utilidades.manejoDialogoProgreso(1,PrincipalEmpresaActivity.this,progressDialog);

                final String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                if(respuesta == null || respuesta.equals("")) {
                    // An empty logout reply leaves the session untouched and offers a retry.
                    lanzarDialogoErrorLogin();
                    return;
                }

                JSONObject jsonObject = null;

                try {

                    jsonObject = new JSONObject(respuesta);

                    procesarRespuesta(jsonObject);

                } catch (JSONException e) {

                    // Malformed logout JSON is only logged: no error dialog appears and the
                    // activity stays open with the session intact.
                    e.printStackTrace();

                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_empresa);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the app. The receiver is
        // registered here and unregistered in onDestroy, so the two calls must move together.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);

        // Fires the company lookup on every creation, including recreation after a configuration
        // change.
        verificacionDireccionLogiVIM();

        principalActivity=this;

        configurarVista();

    }

    private void verificacionDireccionLogiVIM(){

        // Called from onCreate, which already runs on the main thread, so runOnUiThread runs this
        // block immediately rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HashMap<String,String> hash = new HashMap<String, String>();
                hash.put(Constantes.CONDUCTOR_CEDULA,"0");

                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                // The action name passed here is one the receiver filters for, and the reply is
                // handled in its first branch.
                comunicacionVolley.enviarDatosNorrimexRNDC("api/Empresa/Consultar",hash,getApplicationContext(),"BROADCAST_CONSULTAR_EMPRESA_RNDC");

            }
        });

    }

    /**
     * Both action strings must match, character for character, the ones passed to
     * ComunicacionVolley in verificacionDireccionLogiVIM and logout; otherwise replies never reach
     * onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");

        intentFilter.addAction("BROADCAST_CONSULTAR_EMPRESA_RNDC");

        return intentFilter;
    }

    /**
     * Generic failure dialog for logout; its OK button only closes it, so the user must start
     * logout again.
     */
    public void lanzarDialogoErrorLogin(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { }
        });
        AlertDialog alert=builder.create();
        alert.show();

    }

    /**
     * Only a respuesta of "ok" reaches the company list. Any other value is ignored. A missing key
     * makes getString throw JSONException, and that ends in the catch with only a log, as does any
     * failure inside obtenerEmpresas.
     */
    private void procesarRespuestaConsultaEmpresas(JSONObject jsonObject){

        if(jsonObject!=null){

            try{

                ClassSharedPreferences preferences=new ClassSharedPreferences(getApplicationContext());

                String respuesta=jsonObject.getString("respuesta");

                if(respuesta.equals("ok")){


                    List<EmpresasBO> empresasBOList = Utilidades.obtenerEmpresas(jsonObject.getJSONArray(Constantes.RESPUESTA_LISTA_EMPRESAS),getApplicationContext());

                    // The size check keeps get(0) from throwing on an empty company array.
                    if(empresasBOList.size()>0){

                        empresasBOList.get(0).getWebService();
                    }

                }

            }catch(Exception ex){

                ex.printStackTrace();

            }

        }

    }

    /**
     * Applies the logout reply. Only "ok" clears the session. Any other value, or any exception,
     * shows lanzarDialogoErrorLogin and leaves everything stored.
     */
    private void procesarRespuesta(JSONObject jsonObject){

        if(jsonObject!=null){

            try{

                ClassSharedPreferences preferences=new ClassSharedPreferences(getApplicationContext());
                String respuesta=jsonObject.getString("respuesta");

                if(respuesta.equals("ok")){

                    // mService is null when the binding never connected; in that case only the
                    // preferences are cleared.
                    if(mService!=null)
                        mService.removeLocationUpdates();

                    preferences.limpiarConductorActual();
                    preferences.limpiarInspeccionEmpresa();

                    // The main process marker is stored as the string "0", not as a number.
                    preferences.setProcesoPrincipal(Integer.toString(0));

                    preferences.limpiarDespachoBO();

                    // Closes this screen only after all stored session data has been cleared.
                    finish();

                }else{
                    // Any respuesta other than "ok", for example "error", keeps the session and
                    // asks the user to retry.
                    lanzarDialogoErrorLogin();
                }

            }catch(Exception ex){
                // Covers a missing "respuesta" key and any failure while clearing preferences.
                lanzarDialogoErrorLogin();
                ex.printStackTrace();
            }

        }

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UbicacionService.LocalBinder binder = (UbicacionService.LocalBinder) service;
            mService = binder.getService();

            // Updates are requested as soon as the binding connects. Because onStart binds on
            // every start, they are requested again each time the activity returns to the
            // foreground.
            mService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // BIND_AUTO_CREATE starts the service if it is not already running; the connection
        // callback arrives asynchronously.
        bindService(new Intent(PrincipalEmpresaActivity.this, UbicacionService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected  void onStop(){

        // The guard matters because unbindService throws IllegalArgumentException for a connection
        // that is not bound.
        if (mBound) {

            unbindService(mServiceConnection);
            mBound = false;

        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(broadcastReceiver);

    }

    private void configurarVista(){

        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext()) ;
        // The profile is read once here for the title and the icon swap below; each click handler
        // reads it again at click time.
        final PerfilesBO perfilesBO=classSharedPreferences.getPerfilesBO();

        ImageView imageButtonExit=(ImageView)findViewById(R.id.imageButtonExitPrincipalEmpresa);
        imageButtonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {

                lanzarDialogoLogOut();

            }
        });

        TextView textViewPerfil=(TextView)findViewById(R.id.textViewTituloPrincipalEmpresa);
        textViewPerfil.setText(perfilesBO.cargo);

        ImageView imageViewCompleta=(ImageView)findViewById(R.id.imageViewCompleta_PEmpresa);
        imageViewCompleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoEjecutarInspeccion(1);
            }
        });

        ImageView imageViewSensi=(ImageView)findViewById(R.id.imageViewSensi_PEmpresa);
        imageViewSensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext()) ;
                final PerfilesBO perfilesBO=classSharedPreferences.getPerfilesBO();

                // Example: an "INSPECTOR PRE-VIAJE" profile gets type 4, titled "Sensibilización";
                // any other cargo gets type 5, titled "Comportamiento en ruta".
                if(perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")){
                    dialogoEjecutarInspeccion(4);
                }else{
                    dialogoEjecutarInspeccion(5);

                }

            }
        });

        ImageView imageViewSpeedCartera = (ImageView)findViewById(R.id.imageViewSpeed_PEmpresa);
        imageViewSpeedCartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext()) ;
                final PerfilesBO perfilesBO=classSharedPreferences.getPerfilesBO();

                // Inspectors get a refusal dialog titled "Radar de velocidad" (type 3); every
                // other cargo goes on to type 7, "Comportamiento vial".
                if(perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")){
                    dialogoSinPermiso(3);
                }else{

                    dialogoEjecutarInspeccion(7);

                }

            }
        });

        ImageView imageViewAlcohol=(ImageView)findViewById(R.id.imageViewAlcohol_PEmpresa);
        imageViewAlcohol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext()) ;
                final PerfilesBO perfilesBO=classSharedPreferences.getPerfilesBO();

                // Type 2 is titled "Alcoholimetría" and type 6 is titled "Conductor".
                if(perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")){
                    dialogoEjecutarInspeccion(2);
                }else{
                    dialogoEjecutarInspeccion(6);

                }


            }
        });

        // Inspectors keep the icons from the layout. Other cargos get the road and account icons,
        // which are the same icons dialogoEjecutarInspeccion shows for types 5 and 6, so the
        // button matches the dialog it opens.
        if(perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")){

        }else{

            ImageView imageViewSensibilizacion=(ImageView)findViewById(R.id.imageViewSensi_PEmpresa);
            imageViewSensibilizacion.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));


            ImageView imageViewAlcoholimetria=(ImageView)findViewById(R.id.imageViewAlcohol_PEmpresa);
            imageViewAlcoholimetria.setImageDrawable(getResources().getDrawable(R.mipmap.ic_account_box_white_24dp));


        }

    }

    /**
     * Shows only a refusal and starts nothing. The title and icon are chosen the same way as in
     * dialogoEjecutarInspeccion for types 1 to 4; other values fall to the default title and icon.
     */
    public void dialogoSinPermiso(final int tipoInspeccion){

        Utilidades utilidades=new Utilidades();

        String titulo="Inspección Completa";
        Drawable drawable;

        switch(tipoInspeccion) {

            case 1:

                drawable=getResources().getDrawable(R.mipmap.ic_clipboard_check_outline_white_48dp);
                break;

            case 3:

                drawable=getResources().getDrawable(R.mipmap.ic_speedometer_white_48dp);
                titulo="Radar de velocidad";
                break;

            case 2:

                drawable=getResources().getDrawable(R.mipmap.ic_bottle_wine_white_48dp);
                titulo="Alcoholimetría";
                break;

            case 4:

                drawable=getResources().getDrawable(R.mipmap.ic_teach_white_48dp);
                titulo="Sensibilización";
                break;

            default:

                drawable=getResources().getDrawable(R.mipmap.ic_clipboard_check_outline_white_48dp);
                break;

        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);

        builder.setTitle(titulo);
        builder.setIcon(drawable);
        builder.setMessage("Su perfil no tiene habilitada esta inspección");

        builder.setPositiveButton("Entendido",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();

    }

    /**
     * Confirms an inspection type before launching it. The switch only selects the title and icon;
     * tipoInspeccion itself is captured by the "Si" handler.
     */
    public void dialogoEjecutarInspeccion(final int tipoInspeccion){

        Utilidades utilidades=new Utilidades();

        String titulo="Inspección Completa";
        Drawable drawable;

        switch(tipoInspeccion) {

            case 1:

                drawable=getResources().getDrawable(R.mipmap.ic_clipboard_check_outline_white_48dp);
                break;

            case 2:

                drawable=getResources().getDrawable(R.mipmap.ic_bottle_wine_white_48dp);
                titulo="Alcoholimetría";
                break;

            case 3:

                drawable=getResources().getDrawable(R.mipmap.ic_speedometer_white_48dp);
                titulo="Radar de velocidad";
                break;

            case 4:

                drawable=getResources().getDrawable(R.mipmap.ic_teach_white_48dp);
                titulo="Sensibilización";
                break;

            case 5:

                drawable=getResources().getDrawable(R.drawable.roadvariantblanco);
                titulo="Comportamiento en ruta";
                break;

            case 6:

                drawable=getResources().getDrawable(R.mipmap.ic_account_box_white_24dp);
                titulo="Conductor";
                break;

            case 7:


                drawable=getResources().getDrawable(R.mipmap.ic_speedometer_white_48dp);
                titulo="Comportamiento vial";
                break;

            // The default matches case 1, so an unknown type shows the "Inspección Completa" title
            // and clipboard icon.
            default:

                drawable=getResources().getDrawable(R.mipmap.ic_clipboard_check_outline_white_48dp);
                break;

        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);

        builder.setTitle(titulo);
        builder.setIcon(drawable);
        builder.setMessage("¿Está seguro de realizar la inspección?");

        builder.setPositiveButton("Si",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                // The type reaches the next screen only through preferences, because the intent
                // carries no extras. It must be stored before startActivity is called.
                classSharedPreferences.setTipoInspeccion(tipoInspeccion);

                Intent intent=new Intent(PrincipalEmpresaActivity.this, InicialInspeccionActivity.class);
                startActivity(intent);
                // Finishing removes this instance, so pressing back from the inspection screen
                // does not return to it.
                finish();

            } });

        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            } });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();

    }

    public void lanzarDialogoLogOut(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Salir");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Está seguro que desea salir de la aplicación");

        builder.setPositiveButton("Salir",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logout();
            }
        } );

        builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert=builder.create();
        alert.show();

    }

    private void logout(){

        Utilidades utilidades=new Utilidades();
        // Passes null and keeps the returned dialog in the field, so the receiver can hand the
        // same dialog back when the reply arrives.
        progressDialog=utilidades.manejoDialogoProgreso(2, PrincipalEmpresaActivity.this,null);

        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        String longitudActual=classSharedPreferences.getLongitudLocalizacion();
        String latitudActual=classSharedPreferences.getLatitudLocalizacion();

        // Each null check comes before equals("") to avoid a NullPointerException. A null or empty
        // coordinate is sent as "0"; for example, an unset latitude becomes "0".
        if(latitudActual==null)
            latitudActual="0";

        if(latitudActual.equals(""))
            latitudActual="0";

        if(longitudActual==null)
            longitudActual="0";

        if(longitudActual.equals(""))
            longitudActual="0";

        final HashMap<String, String> hash=new HashMap<String, String>();
        // The numeric id is sent as a decimal string; for example, 42 becomes "42".
        hash.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        hash.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        hash.put(Constantes.CONDUCTOR_LATITUD,latitudActual);
        hash.put(Constantes.CONDUCTOR_LONGITUD,longitudActual);

        ComunicacionVolley comunicacionVolley= new ComunicacionVolley();
        // The reply comes back in the receiver's BROADCAST_LOGOUT_CONDUCTOR branch, which then
        // calls procesarRespuesta.
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor",hash,getApplicationContext(),"BROADCAST_LOGOUT_CONDUCTOR");

    }



}
