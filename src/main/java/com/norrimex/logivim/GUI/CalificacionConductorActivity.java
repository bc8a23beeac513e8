/*
 * Shows a driver's rating screen only after the server confirms the driver's macro status.
 * onCreate registers a receiver for two broadcast actions, sends the driver's cedula and plate to
 * the verificacionMacros service and loads per-client help texts from local constants. The reply
 * comes back as a broadcast. An "ok" answer with macros "100" leads to consultarCalificacion and
 * configurarVistas, which fill the screen from calificacionBO and wire the help dialogs. Other
 * answers raise an inactivity or error dialog. The same receiver records the outcome of photo
 * uploads started by sincronizacionFotosRemesa, and the photos it marks as failed are the ones
 * that method picks up for resending.
 */
package com.norrimex.logivim.GUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.CalificacionBO;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.FotosRemesaBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.RequestUserPermission;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalificacionConductorActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate so the anonymous receiver and configurarVistas can hand the activity
     * to manejoDialogoProgreso.
     */
    Activity activity;
    /**
     * Only read to build the "Del ... al ..." date line in configurarVistas.
     */
    String fechaInicial, fechaFinal;
    /**
     * Rating data read by configurarVistas and by the help-button listeners; while it is null,
     * configurarVistas leaves the rating views untouched and wires only the back button.
     */
    CalificacionBO calificacionBO = null;
    /**
     * Holds the dialog returned by manejoDialogoProgreso in mode 2; each request overwrites it, so
     * the later mode 1 call in the receiver or in configurarVistas receives the most recent one.
     */
    ProgressDialog progressDialog;
    /**
     * Filled by lanzarInactividad just before its dialog is shown and read when Llamar is pressed,
     * so the call uses the number stored at dialog time.
     */
    String telefono;
    /**
     * Each pair holds the title (nombre) and description (observacion) of one help dialog;
     * cargarDatosConstantes loads them, and the listeners in configurarVistas read them only when
     * clicked.
     */
    private String excesoVelocidad, desExcesoVelocidad;
    private String tiempoMinima, desTiempoMinima;
    private String deslizMotor, desDeslizMotor;
    private String zonaVerde, desZonaVerde;
    private String frenadaBrusca, desFrenadaBrusca;
    private String excesoRPM, desExcesoRPM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificacion_conductor);
        activity = this;
        RequestUserPermission permission = new RequestUserPermission(this);
        permission.verifyStoragePermissionsTel();

        try {
            // Lifts the thread's StrictMode checks so disk or network work on the main thread is
            // not reported as a violation; a failure here is only logged and the screen keeps
            // loading.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }catch (Exception e){
            e.printStackTrace();
        }
        //BroadcastReceiver
        IntentFilter filter =makeGattUpdateIntentFilter();
        // Registered before the request is sent so the reply broadcast is not missed;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        registerReceiver(broadcastReceiver, filter, RECEIVER_NOT_EXPORTED);

        // The request goes out before the constants load, which is enough because the help texts
        // are only read when a help button is clicked on a filled screen.
        consultarEnvioMacros();
        cargarDatosConstantes();
    }

    /**
     * Resets all twelve help fields to "" first, so any constant that is absent leaves an empty
     * dialog title and description.
     */
    private void cargarDatosConstantes() {
        excesoVelocidad = "";
        desExcesoVelocidad = "";
        tiempoMinima = "";
        desTiempoMinima = "";
        deslizMotor = "";
        desDeslizMotor = "";
        zonaVerde = "";
        desZonaVerde = "";
        frenadaBrusca = "";
        desFrenadaBrusca = "";
        excesoRPM = "";
        desExcesoRPM = "";

        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            String codigoCliente = classSharedPreferences.getCodigoCliente();
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            // Each lookup passes the same first, third and fourth arguments and changes only the
            // second, "1" to "6", to pick one rule; codigoCliente makes the result per client, and
            // only the first returned row is used.
            List<ConstantesVIM> listaConstanteExcesoVelocida = constantesVimBusiness.consultarConstantesEspecificaActiva("2000", "1", codigoCliente, "1");
            if (listaConstanteExcesoVelocida.size() > 0) {
                excesoVelocidad = listaConstanteExcesoVelocida.get(0).nombre;
                desExcesoVelocidad = listaConstanteExcesoVelocida.get(0).observacion;
            }


            List<ConstantesVIM> listaConstanteExcesoTiempoMinima = constantesVimBusiness.consultarConstantesEspecificaActiva("2000", "2", codigoCliente, "1");
            if (listaConstanteExcesoTiempoMinima.size() > 0) {
                tiempoMinima = listaConstanteExcesoTiempoMinima.get(0).nombre;
                desTiempoMinima = listaConstanteExcesoTiempoMinima.get(0).observacion;
            }

            List<ConstantesVIM> listaConstanteExcesoDeslizMotor = constantesVimBusiness.consultarConstantesEspecificaActiva("2000", "3", codigoCliente, "1");
            if (listaConstanteExcesoDeslizMotor.size() > 0) {
                deslizMotor = listaConstanteExcesoDeslizMotor.get(0).nombre;
                desDeslizMotor = listaConstanteExcesoDeslizMotor.get(0).observacion;
            }

            List<ConstantesVIM> listaConstanteExcesoZonaVerde = constantesVimBusiness.consultarConstantesEspecificaActiva("2000", "4", codigoCliente, "1");
            if (listaConstanteExcesoZonaVerde.size() > 0) {
                zonaVerde = listaConstanteExcesoZonaVerde.get(0).nombre;
                desZonaVerde = listaConstanteExcesoZonaVerde.get(0).observacion;
            }

            List<ConstantesVIM> listaConstanteExcesoFrenadaBrusca = constantesVimBusiness.consultarConstantesEspecificaActiva("2000", "5", codigoCliente, "1");
            if (listaConstanteExcesoFrenadaBrusca.size() > 0) {
                frenadaBrusca = listaConstanteExcesoFrenadaBrusca.get(0).nombre;
                desFrenadaBrusca = listaConstanteExcesoFrenadaBrusca.get(0).observacion;
            }

            List<ConstantesVIM> listaConstanteExcesoRPM = constantesVimBusiness.consultarConstantesEspecificaActiva("2000", "6", codigoCliente, "1");
            if (listaConstanteExcesoRPM.size() > 0) {
                excesoRPM = listaConstanteExcesoRPM.get(0).nombre;
                desExcesoRPM = listaConstanteExcesoRPM.get(0).observacion;
            }

        } catch (Exception e) {
            // A failure in any lookup skips the remaining ones, which then keep the empty values
            // from the reset above.
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the conductor stored in preferences and shows the wait dialog before
     * sending.
     */
    private void consultarEnvioMacros() {
        ConductorBO conductorBO;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        conductorBO = classSharedPreferences.getConductor();
        try {

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            progressDialog = new Utilidades().manejoDialogoProgreso(2, CalificacionConductorActivity.this, null);

            // The service receives two parameters: the cedula under the key in
            // Constantes.CHAT_CEDULA and the plate under PLACA. The reply arrives as a broadcast
            // with action BROADCAST_VERIFICAR_MACROS_LOGIVIM, which the filter subscribes to.
            HashMap<String, String> HashMapDatosServicio = new HashMap<String, String>();
            HashMapDatosServicio.put(Constantes.CHAT_CEDULA, conductorBO.getCedula());
            HashMapDatosServicio.put("PLACA", conductorBO.getPlacaVehiculoAsignado());

            //Enviando datos al servidor
            comunicacionVolley.enviarDatosServidorLogiVIM("verificacionMacros", HashMapDatosServicio, getApplicationContext(), "BROADCAST_VERIFICAR_MACROS_LOGIVIM");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These action strings must match the ones passed to the communication classes in
     * consultarEnvioMacros and sincronizacionFotosRemesa, or their replies are never delivered
     * here.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA");
        intentFilter.addAction("BROADCAST_VERIFICAR_MACROS_LOGIVIM");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both subscribed actions are handled in this one method, and each branch reads the
            // CLAVE_BROADCAST extra as its result.
            final String action = intent.getAction();

            if ("BROADCAST_VERIFICAR_MACROS_LOGIVIM".equals(action)) {

                // Returns the wait dialog from consultarEnvioMacros in mode 1 before anything
                // else, so this runs whether the reply is empty, malformed or valid.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);

                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty result goes straight to the generic error dialog. A non-empty one must
                // be JSON; a parse failure is only logged, so no dialog follows.
                if (clave.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {

                    try {
                        JSONObject jsonObjectRespuesta = new JSONObject(clave);
                        procesarRespuestaConsulta(jsonObjectRespuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Upload result for one photo. CLAVE_FOTO_REMESA is parsed as a long, so a missing or
            // non-numeric value throws here and no state is written.
            if ("BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA".equals(action)) {

                String clave = intent.getStringExtra("CLAVE_BROADCAST");
                String claveFoto = intent.getStringExtra("CLAVE_FOTO_REMESA");
                String nombreFoto = intent.getStringExtra("CLAVE_FOTO_NOMBRE");
                // Only the third and fourth constructor values come from the broadcast;
                // editarFotoRemesa then writes the envio state chosen below.
                FotosRemesaBO fotosRemesaBO = new FotosRemesaBO(0, 0, Long.parseLong(claveFoto), nombreFoto, "", 0);
                FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());

                // State 2 is the value sincronizacionFotosRemesa queries, so a photo marked here
                // is picked up again on the next sync, while state 1 removes it from that query.
                // Any result other than ERROR_IMAGEN counts as success.
                if (clave.equals("ERROR_IMAGEN")) {
                    //Se cambia el estado a Fallido
                    fotosRemesaBO.setEnvio(2);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //Se cambia el estado a Enviado
                    fotosRemesaBO.setEnvio(1);
                    try {
                        fotosRemesaBusiness.editarFotoRemesa(fotosRemesaBO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Decision on the reply: respuesta "ok" with macros "100" shows the rating, "ok" with any
     * other macros value shows the inactivity dialog, and any other respuesta shows the error
     * dialog. A null object does nothing.
     */
    private void procesarRespuestaConsulta(JSONObject jsonRespuesta) {
        if (jsonRespuesta != null) {
            try {
                new ClassSharedPreferences(getApplicationContext());
                if (jsonRespuesta.getString("respuesta").equals("ok")) {
                    if (jsonRespuesta.getString("macros").equals("100")) {
                        consultarCalificacion();
                    } else {
                        lanzarInactividad();
                    }
                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                // Reached when either key is missing or unreadable as a string. Example:
                // {"respuesta":"ok"} fails at getString("macros") and ends here in the error
                // dialog.
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog offers a Llamar button that places a call to the contact number stored in
     * preferences.
     */
    public void lanzarInactividad() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        telefono = classSharedPreferences.getContactoTelefono();
        AlertDialog.Builder builder = new AlertDialog.Builder(CalificacionConductorActivity.this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! no puede consultar su calificación, comuniquese al número 3001234567 o ingrese a módulo de ayuda");

        builder.setPositiveButton("Llamar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + telefono));

                // ACTION_CALL needs CALL_PHONE. Without that grant, startActivity is skipped, so
                // the click only closes the dialog and no call starts.
                if (ActivityCompat.checkSelfPermission(CalificacionConductorActivity.this,
                        android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Title and message come from preferences, so the text is whatever was last stored there; the
     * Entendido button only dismisses.
     */
    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String Titulo = classSharedPreferences.getTituloDialogoError();
        String Mensaje = classSharedPreferences.getMensajeDialogoError();
        AlertDialog.Builder builder = new AlertDialog.Builder(CalificacionConductorActivity.this, R.style.yourDialog);
        builder.setTitle(Titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(Mensaje);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    /**
     * Resends photos whose envio state is 2, the value the receiver writes on ERROR_IMAGEN. Each
     * upload result returns through BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA, where the state
     * becomes 1 or stays 2.
     */
    public void sincronizacionFotosRemesa() {
        FotosRemesaBusiness fotosRemesaBusiness = new FotosRemesaBusiness(getApplicationContext());
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        List<FotosRemesaBO> fotosRemesaNoEnviada;
        try {
            fotosRemesaNoEnviada = fotosRemesaBusiness.consultarFotoRemesaXestado(2);
            // Photos are handled one at a time; an exception from either query or any upload ends
            // the whole loop and is only logged.
            for (FotosRemesaBO item : fotosRemesaNoEnviada) {

                long idRemesa = item.getIdRemesa();
                List<HistoricoEjecucionMacrosBO> historicoEjecucionBO = historicoEjecucionBusiness.consultarHistoricoXestadoXremesa(2, idRemesa);
                //Si la remesa tiene histórico de ejecución en estado 2 no se intenta subir la imagen
                if (historicoEjecucionBO.size() == 0) {
                    //Se obtiene ruta de la foto y se arma bitmapdrawable para enviar imagen
                    String rutaFoto = item.getRuta();
                    // decodeFile yields null when the file at the path can't be read or decoded.
                    // Such photos are skipped and keep state 2, so every later run tries them
                    // again.
                    Bitmap bitmap = BitmapFactory.decodeFile(rutaFoto);
                    BitmapDrawable bitmapDrawable = null;
                    if (bitmap != null) {
                        bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        String nombreFoto = item.getNombre();

                        // The decoded bitmap is also shown in imageViewVelocidad_Calif before it
                        // is sent.
                        ImageView imageView = findViewById(R.id.imageViewVelocidad_Calif);
                        imageView.setImageDrawable(bitmapDrawable);

                        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                        // The remesa id is sent as text, together with the photo name and the
                        // SubirFotoNovedad endpoint path.
                        comunicacionVolleyImagenes.sincronizacionFotoRemesa(Long.toString(idRemesa), nombreFoto, bitmapDrawable, "api/Macros/SubirFotoNovedad", getApplicationContext(), "BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void consultarCalificacion() {
        // Creates a fresh wait dialog, which configurarVistas later passes back in mode 1.
        progressDialog = new Utilidades().manejoDialogoProgreso(2,CalificacionConductorActivity.this,null);
        // runOnUiThread runs the block at once when already on the UI thread, as from the
        // receiver, and otherwise posts it. An exception from configurarVistas is logged and
        // reported with a short toast instead of ending the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    configurarVistas();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No es posible obtener su calificación", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the rating screen from calificacionBO and wires the help buttons. The fill and the help
     * buttons only run when calificacionBO is not null.
     */
    private void configurarVistas() {
        if(calificacionBO!=null)
        {
            // String concatenation turns a null date into the text "null" in this line.
            String Fecha = "Del "+fechaInicial+" al "+fechaFinal;
            ((TextView)findViewById(R.id.textViewFechaCalCond)).setText(Fecha);
            ((TextView)findViewById(R.id.textViewVelocidadCalif)).setText(calificacionBO.Calificacion_Velocidadcal);
            ((TextView)findViewById(R.id.textViewTiempoMinima_Calif)).setText(calificacionBO.Calificacion_Tminimacal);
            ((TextView)findViewById(R.id.textViewVelocidadCalif)).setText(calificacionBO.Calificacion_Velocidadcal);
            ((TextView)findViewById(R.id.textViewTiempoMinima_Calif)).setText(calificacionBO.Calificacion_Tminimacal);
            ((TextView)findViewById(R.id.textViewZonVerde_Calif)).setText(calificacionBO.Calificacion_zVerdecal);
            ((TextView)findViewById(R.id.textViewDesliz_Calif)).setText(calificacionBO.Calificacion_Desliz_motorcal);
            ((TextView)findViewById(R.id.textViewFrenadas_Calif)).setText(calificacionBO.Calificacion_Frenadascal);
            ((TextView)findViewById(R.id.textViewRpm_Cali)).setText(calificacionBO.Calificacion_Rpmcal);
            ((TextView)findViewById(R.id.textViewTotal_califi)).setText(calificacionBO.Final);

            ((TextView)findViewById(R.id.textViewCalificacionLetras)).setText("CALIFICACIÓN");
            ((TextView)findViewById(R.id.textViewCalificacionLetras2)).setText(calificacionBO.Nivel);

            try
            {
                //Colocar color texto dependiendo calificación
                int calificacion =  Integer.parseInt(calificacionBO.Final);
                if(calificacion >97) {//Calificación mayor a 97
                    ((TextView)findViewById(R.id.textViewCalificacionLetras2)).setTextColor(getResources().getColor(R.color.calificacion_excelente));
                }
                if(calificacion <98 && calificacion >90) {//Calificación entre 91 y 97
                    ((TextView)findViewById(R.id.textViewCalificacionLetras2)).setTextColor(getResources().getColor(R.color.calificacion_bueno));
                }
                if(calificacion <91 && calificacion >79) {//Calificación entre 80 y 90
                    ((TextView)findViewById(R.id.textViewCalificacionLetras2)).setTextColor(getResources().getColor(R.color.calificacion_aceptable));
                }
                if(calificacion <80){//Calificación menor a 80
                   ((TextView)findViewById(R.id.textViewCalificacionLetras2)).setTextColor(getResources().getColor(R.color.rojocoltanques));
                }
            }catch (Exception ex){
            }

        }

        // Runs whether or not a rating was shown, returning the dialog from consultarCalificacion
        // in mode 1.
        new Utilidades().manejoDialogoProgreso(1,activity,progressDialog);
        //-------Evento botón regreso
        ImageButton imageButtonBackCalificacion = findViewById(R.id.imageButtonBackCalificacion);
        imageButtonBackCalificacion.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CalificacionConductorActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                // finish() removes this screen after opening RedireccionTipoEmpresaActivity, so
                // the system back key doesn't return to it.
                finish();
            }
        });

        // The help listeners below read calificacionBO fields when clicked, so they are only
        // attached once it exists.
        if (calificacionBO == null) {
            return;
        }

        //-------Evento botón help velocidad
        findViewById(R.id.imageViewVelocidad_Calif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Velocity, desliz, frenadas and rpm use lanzarDialogoCalificacion, which shows
                // the Eventos value. Tiempo mínima and zona verde use
                // lanzarDialogoCalificacionPorcentaje, which shows the Exceso value instead.
                lanzarDialogoCalificacion(excesoVelocidad,calificacionBO.Eventos_velocidad,calificacionBO.Exceso_de_velocidad,desExcesoVelocidad);

            }
        });

        //-------Evento botón help tiempo mínima
        findViewById(R.id.imageViewTiempoMinima).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoCalificacionPorcentaje(tiempoMinima,calificacionBO.Eventos_Tminima,calificacionBO.Exceso_Tminima,desTiempoMinima);
            }
        });

        //-------Evento botón help Deslizamiento sin motor
        findViewById(R.id.imageViewDesliz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoCalificacion(deslizMotor,calificacionBO.Eventos_Desliz_sin_motor,calificacionBO.Exceso_Desliz_sin_motor,desDeslizMotor);
            }
        });

        //-------Evento botón help Zona verde
        findViewById(R.id.imageViewZonaVerde).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoCalificacionPorcentaje(zonaVerde,calificacionBO.Eventos_zVerde,calificacionBO.Exceso_zVerde,desZonaVerde);
            }
        });

        //-------Evento botón help frenadas bruscas
        findViewById(R.id.imageViewFrenadas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoCalificacion(frenadaBrusca,calificacionBO.Eventos_Frenadas,calificacionBO.Excesos_Frenadas,desFrenadaBrusca);
            }
        });

        //-------Evento botón help exceso rpm
        findViewById(R.id.imageViewRMP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoCalificacion(excesoRPM,calificacionBO.Eventos_Rpm,calificacionBO.Exceso_de_rpm,desExcesoRPM);
            }
        });
    }

    /**
     * Builds an alert from the dialgo_calificacion layout, with the constant's nombre as title and
     * its observacion as body; the Eventos value fills textViewExcesos_dialCalif. Any failure
     * while inflating or showing is logged and no dialog appears.
     */
    public void lanzarDialogoCalificacion(String calificacionTitulo, String Eventos,String Excesos,String Descripcion)
    {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(CalificacionConductorActivity.this,R.style.yourDialog);
            View viewAlerta = getLayoutInflater().inflate(R.layout.dialgo_calificacion, null);
            builder.setView(viewAlerta);
            builder.setTitle(calificacionTitulo);

            TextView textViewDescripciondialCalif = viewAlerta.findViewById(R.id.textViewDescripciondialCalif);
            textViewDescripciondialCalif.setText(Descripcion);
            TextView textViewExcesos_dialCalif = viewAlerta.findViewById(R.id.textViewExcesos_dialCalif);
            textViewExcesos_dialCalif.setText(Eventos);

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as lanzarDialogoCalificacion, but inflated from dialogo_calificacion_porcentaje,
     * and the Excesos value, not Eventos, fills textViewExcesos_dialCalif. When the matching
     * constant was absent, the title and description are empty.
     */
    public void lanzarDialogoCalificacionPorcentaje(String calificacionTitulo, String Eventos,String Excesos,String Descripcion)
    {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(CalificacionConductorActivity.this,R.style.yourDialog);
            View viewAlerta = getLayoutInflater().inflate(R.layout.dialogo_calificacion_porcentaje, null);
            builder.setView(viewAlerta);
            builder.setTitle(calificacionTitulo);

            TextView textViewDescripciondialCalif = viewAlerta.findViewById(R.id.textViewDescripciondialCalif);
            textViewDescripciondialCalif.setText(Descripcion);
            TextView textViewExcesos_dialCalif = viewAlerta.findViewById(R.id.textViewExcesos_dialCalif);
            textViewExcesos_dialCalif.setText(Excesos);

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
