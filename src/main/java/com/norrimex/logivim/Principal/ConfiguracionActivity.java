/*
 * Downloads server constants when the screen starts, then always moves on to
 * RedireccionTipoEmpresaActivity. onCreate reads the app's own version name and code and gets a
 * progress dialog from Utilidades. It then asks Utilidades.downloadServerConstantes to fetch the
 * constants and to announce the reply on BROADCAST_DESCARGAR_CONSTANTES. The receiver, registered
 * in onCreate and unregistered in onDestroy, takes the reply from the "CLAVE_BROADCAST" extra,
 * parses it as JSON and hands it to Utilidades.respuestaServerConstantes. An empty reply, a parse
 * error, a processing error and success all end in redirigirActivity.
 */
package com.norrimex.logivim.Principal;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Utilidades;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguracionActivity extends AppCompatActivity {

    private String versionName;
    private String versionCode;
    ProgressDialog progressDialog;

    /**
     * The same action string is used by the intent filter and by the download request, which ties
     * the reply to this receiver.
     */
    private static final String BROADCAST_DESCARGAR_CONSTANTES = "BROADCAST_DESCARGAR_CONSTANTES_ConfiguracionActivity";
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_DESCARGAR_CONSTANTES.equals(action)) {
                Utilidades utilidades=new Utilidades();
                // Mode 1 gets back the dialog that mode 2 created in onCreate, before the reply is
                // looked at.
                utilidades.manejoDialogoProgreso(1,ConfiguracionActivity.this,progressDialog);
                String Respuesta=intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply is handled as a failed download: the screen moves on and stores
                // no constants.
                if(Respuesta.equals("")){
                    redirigirActivity();
                }else{
                    try {
                        JSONObject jsonsRedireccion=new JSONObject(Respuesta);
                        procesarDescargaConstantes(jsonsRedireccion);
                    } catch (JSONException e) {
                        redirigirActivity();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        // The receiver is registered before the download is requested below. RECEIVER_NOT_EXPORTED
        // limits it to broadcasts sent from inside the app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            int verCode = pInfo.versionCode;
            versionCode = Integer.toString(verCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, both values fall back to "0", so the request still gets
            // non-null strings.
            versionName = "0";
            versionCode = "0";
            e.printStackTrace();
        }

        Utilidades utilidades=new Utilidades();
        // Mode 2 with a null dialog returns the dialog kept in progressDialog, which the receiver
        // later passes back with mode 1.
        progressDialog=utilidades.manejoDialogoProgreso(2,ConfiguracionActivity.this,null);
        try {
            ConfiguracionActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Utilidades.downloadServerConstantes(BROADCAST_DESCARGAR_CONSTANTES, getApplicationContext(),versionCode,versionName);
                }
            });
        } catch (Exception e) {
            redirigirActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the error is logged and not rethrown.
            unregisterReceiver(broadcastReceiver);
        } catch(Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * finish() removes this screen, so Back does not return to the constants download.
     */
    private void redirigirActivity(){
        Intent redireccionTipoEmpresaActivity = new Intent(ConfiguracionActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(redireccionTipoEmpresaActivity);
        finish();
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_DESCARGAR_CONSTANTES);
        return intentFilter;
    }
    private void procesarDescargaConstantes(JSONObject jsonsDescargaConstantes){
        try {
            // The constants are stored before the redirect, and if storing throws, the redirect
            // still happens.
            Utilidades.respuestaServerConstantes(jsonsDescargaConstantes,getApplicationContext());
            redirigirActivity();
        } catch (Exception e) {
            e.printStackTrace();
            redirigirActivity();
        }
    }
}
