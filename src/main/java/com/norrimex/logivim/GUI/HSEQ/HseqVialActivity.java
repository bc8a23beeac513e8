/*
 * Acts as the HSEQ inspector's home. While the screen is visible, from onStart to onStop, it binds
 * UbicacionService and asks it for location updates once connected. The two inspection buttons
 * confirm first, then store the type in preferences, open InicialInspeccionActivity and close this
 * screen. Logout confirms, sends the driver id, device id and last coordinates, and waits for a
 * broadcast reply. On "ok" it stops location updates and clears the stored session; any other
 * outcome shows a generic error dialog.
 */
package com.norrimex.logivim.GUI.HSEQ;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Inspecciones.InicialInspeccionActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of the road (HSEQ) inspector. Like the pre-trip inspector's home, it keeps location
 * updates running while visible and starts inspections through InicialInspeccionActivity with
 * the chosen type: the driver inspection on the road (8: checklist, driver checks and the driver's
 * signature) or the route behaviour with speed test (9). The phone inspection opens
 * LlamadaActivity directly. Every one of those flows comes back here when it ends.
 */
public class HseqVialActivity extends AppCompatActivity {

    /**
     * Static handle to the latest instance, set in onCreate.
     */
    public static HseqVialActivity hseqVialActivity;
    ProgressDialog progressDialog;
    private UbicacionService mService = null;
    /**
     * Becomes true only in onServiceConnected. It guards unbindService in onStop, so a bind that
     * never connected is not unbound.
     */
    private boolean mBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hseq_vial);
        // Registered in onCreate and removed in onDestroy, so a logout reply is still received
        // while the screen is stopped but not yet destroyed.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        hseqVialActivity = this;
        configurarVista();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running. Updates are requested only
        // once the connection callback arrives.
        bindService(new Intent(HseqVialActivity.this, UbicacionService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // unbindService throws for a connection that is not bound, hence the check. mBound is
        // reset so a second onStop does not unbind again.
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

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UbicacionService.LocalBinder binder = (UbicacionService.LocalBinder) service;
            mService = binder.getService();
            // Updates are requested on every connection, which happens each time the screen
            // becomes visible again.
            mService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    private void configurarVista() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        PerfilesBO perfilesBO = classSharedPreferences.getPerfilesBO();
        // The title shows the stored profile's cargo. Without a profile the layout's default title
        // stays.
        if (perfilesBO != null) {
            ((TextView) findViewById(R.id.textViewTituloPrincipalEmpresa)).setText(perfilesBO.cargo);
        }
        findViewById(R.id.imageButtonExitPrincipalEmpresa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarDialogoLogOut();
            }
        });
        findViewById(R.id.imageViewInspeccion_HSEQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inspection buttons go through the same confirmation and differ only in the
                // stored type and the dialog title.
                dialogoEjecutarInspeccion(Constantes.INSPECCION_CONDUCTOR_INSPECCION, "Inspección al conductor");
            }
        });
        findViewById(R.id.imageViewCompRuta_HSEQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoEjecutarInspeccion(Constantes.INSPECCION_VELOCIDAD_VIAL, "Comportamiento en ruta");
            }
        });
        findViewById(R.id.imageViewPhone_HSEQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HseqVialActivity.this, LlamadaActivity.class));
                // The home screen closes while the call flow runs, so Back from there does not
                // return to this instance.
                finish();
            }
        });
    }

    /**
     * The type is stored before the initial inspection screen opens, since that screen reads it
     * from preferences to pick the next step.
     */
    public void dialogoEjecutarInspeccion(final int tipoInspeccion, String titulo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(R.mipmap.ic_clipboard_check_outline_white_48dp);
        builder.setMessage("¿Está seguro de realizar la inspección?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new ClassSharedPreferences(getApplicationContext()).setTipoInspeccion(tipoInspeccion);
                startActivity(new Intent(HseqVialActivity.this, InicialInspeccionActivity.class));
                // Closing here means the inspection flow must open the home screen again when it
                // ends.
                finish();
            }
        });
        // A null listener makes No just close the dialog.
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    public void lanzarDialogoLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Salir");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Está seguro que desea salir de la aplicación");
        builder.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logout();
            }
        });
        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    /**
     * Missing coordinates are sent as "0". The reply arrives as BROADCAST_LOGOUT_CONDUCTOR.
     */
    private void logout() {
        // The progress dialog opens before the request, and every receiver path closes it before
        // doing anything else.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, HseqVialActivity.this, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        // Coordinates come from the values stored in preferences, not from the bound service. Null
        // or empty values become "0" below.
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        if (latitud == null || latitud.equals("")) {
            latitud = "0";
        }
        if (longitud == null || longitud.equals("")) {
            longitud = "0";
        }
        HashMap<String, String> hash = new HashMap<>();
        hash.put(Constantes.CONDUCTOR_ID, Long.toString(conductorBO.idBaseDatos));
        hash.put(Constantes.CONDUCTOR_ID_DISPOSITIVO, classSharedPreferences.getIdDispositivoAndroid());
        hash.put(Constantes.CONDUCTOR_LATITUD, latitud);
        hash.put(Constantes.CONDUCTOR_LONGITUD, longitud);
        // The reply arrives as the broadcast "BROADCAST_LOGOUT_CONDUCTOR", with the server's JSON
        // text in the CLAVE_BROADCAST extra.
        new ComunicacionVolley().enviarDatosServidorActividad("api/Conductor/LogoutConductor", hash, getApplicationContext(), "BROADCAST_LOGOUT_CONDUCTOR");
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(intent.getAction())) {
                new Utilidades().manejoDialogoProgreso(1, HseqVialActivity.this, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // A missing or empty reply gets the same error dialog as text that is not valid
                // JSON.
                if (respuesta == null || respuesta.equals("")) {
                    lanzarDialogoErrorLogin();
                    return;
                }
                try {
                    procesarRespuestaLogout(new JSONObject(respuesta));
                } catch (JSONException e) {
                    lanzarDialogoErrorLogin();
                }
            }
        }
    };

    /**
     * On "ok" location updates stop and the session, the pending inspection and the dispatch are
     * cleared before the screen closes.
     */
    private void procesarRespuestaLogout(JSONObject jsonObject) {
        try {
            // Any value other than "ok", or a missing "respuesta" key (getString throws), ends in
            // the error dialog and the session stays as it was.
            if (jsonObject.getString("respuesta").equals("ok")) {
                if (mService != null) {
                    // mService is null while not connected; in that case no location updates are
                    // stopped here.
                    mService.removeLocationUpdates();
                }
                ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                preferences.limpiarConductorActual();
                preferences.limpiarInspeccionEmpresa();
                // The main process marker is stored as the string "0".
                preferences.setProcesoPrincipal(Integer.toString(0));
                preferences.limpiarDespachoBO();
                // No other screen is started after logout; this screen just closes.
                finish();
            } else {
                lanzarDialogoErrorLogin();
            }
        } catch (Exception ex) {
            lanzarDialogoErrorLogin();
        }
    }

    /**
     * Every logout failure shows this same message. Nothing retries on its own, so the user taps
     * Salir again.
     */
    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
