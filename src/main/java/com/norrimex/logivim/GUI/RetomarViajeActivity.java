/*
 * Shows a trip-resume screen for the macro whose id is stored in preferences, and on button press
 * sends macro number 24 to the server for the selected remesa. configurarVistas reads the macro id
 * and remesa from ClassSharedPreferences, looks up the stored macro, fills the title and image,
 * and, for macro number 15, opens an hours-of-service record of tipo 3. The button closes that
 * cycle with a tipo 2 record for macro 15, then calls enviarMacroServidor. That method writes a
 * history row and an EnvioMacroBO, keeps the EnvioMacroBO in a field, and posts it. The server
 * reply comes back as a broadcast the registered receiver handles, and every path through it sets
 * procesoPrincipal to "2" and opens RedireccionTipoEmpresaActivity.
 */
package com.norrimex.logivim.GUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HoraServicioBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RetomarViajeActivity extends AppCompatActivity {

    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Macro id read from preferences in configurarVistas; it selects the title, the image and the
     * extra hours-of-service handling.
     */
    int idMacro;
    /**
     * Looked up from idMacro; every branch in configurarVistas and the click handler reads
     * getNumero() from it, so it must be loaded before those run.
     */
    MacroBO macroBOAnterior;
    long idRemesa;
    /**
     * Set by the last enviarMacroServidor call and updated in place by
     * procesarRespuestaEnvioMacro, so a reply is always applied to the most recently sent macro.
     */
    EnvioMacroBO envioMacroBO;
    /**
     * Handles only the BROADCAST_RETOMAR_VIAJE action and reads the send's macro id, remesa and
     * timestamp back from the extras, so a failure can be matched to its history row.
     */
    private  final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_RETOMAR_VIAJE".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, activity, progressDialog);
                int idMacroReceive;
                long idRemesaReceive;
                long fechaReceive;
                // Missing extras read as 0, which then reaches actualizarHistoricoFalla unchanged.
                idMacroReceive = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                idRemesaReceive = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                fechaReceive = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply string counts as a failed send: the history row is marked failed
                // and the user is still sent on to the redirect screen.
                if (respuesta.equals("")) {
                    actualizarHistoricoFalla(idMacroReceive, idRemesaReceive, fechaReceive);
                    ClassSharedPreferences prefe = new ClassSharedPreferences(getApplicationContext());
                    prefe.setProcesoPrincipal(Integer.toString(2));
                    Intent intentRemesas = new Intent(RetomarViajeActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentRemesas);
                    finish();
                    finish();
                } else {
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not valid JSON throws JSONException and takes the same
                        // failure path as an empty reply.
                        jsonObject  = new JSONObject(respuesta);
                        procesarRespuestaEnvioMacro(jsonObject);
                    } catch (JSONException e) {
                        actualizarHistoricoFalla(idMacroReceive, idRemesaReceive, fechaReceive);
                        ClassSharedPreferences prefe = new ClassSharedPreferences(getApplicationContext());
                        prefe.setProcesoPrincipal(Integer.toString(2));
                        Intent intentRemesas = new Intent(RetomarViajeActivity.this, RedireccionTipoEmpresaActivity.class);
                        startActivity(intentRemesas);
                        finish();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.activity_retomar_viaje);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Registration happens
        // before configurarVistas so a reply to a send cannot arrive unobserved.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }

    private void configurarVistas() {
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        // The macro id and remesa come from preferences set before this screen opens.
        // getIdRemesaSeleccionada must hold a numeric string, or Long.parseLong throws here
        // uncaught.
        idMacro = preferences.getIdMacroAdicionalRetomarViaje();
        idRemesa = Long.parseLong(preferences.getIdRemesaSeleccionada());
        MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
        try {
            // If the lookup throws, the exception is only printed and macroBOAnterior keeps its
            // previous value.
            macroBOAnterior = macroBusiness.consultarMacroXid(idMacro);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView textViewTituloAlerta;
        ImageView imageViewAlerta;
        textViewTituloAlerta = findViewById(R.id.textViewNombreMacro);
        imageViewAlerta = findViewById(R.id.imageViewRetomarViaje);
        textViewTituloAlerta.setText(macroBOAnterior.nombre);

        // Macro number 15 gets a fixed image and opens an hours-of-service record as soon as the
        // screen is built. Preferences state 3 and record tipo 3 are set together so the two stay
        // consistent.
        if (macroBOAnterior.getNumero() == 15) {
            imageViewAlerta.setImageResource(R.drawable.pausaactivacamioneros);
            ConductorBO conductorBO = preferences.getConductor();
            preferences.setEstadoHorasServicio(3);
            Date date = new Date();
            long fromDate = date.getTime();
            Utilidades utilidades = new Utilidades();
            String fechaFormateada = utilidades.getFormattedDateTime(date);
            HorasServicio horasServicio = new HorasServicio();
            horasServicio.idWeb = 0;
            horasServicio.idConductor = conductorBO.idBaseDatos;
            horasServicio.placa = conductorBO.getPlacaVehiculoAsignado();
            horasServicio.tipo = 3;
            horasServicio.fechaInicio = fromDate;
            // fechaFin 0 leaves the period open; the click handler starts the next one with tipo
            // 2.
            horasServicio.fechaFin = 0;
            horasServicio.fecha = fechaFormateada;
            horasServicio.estado = 1;

            HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
            try {
                horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                // Resetting the last GPS send time to 0 is done only after the record is created,
                // so a failed insert leaves it unchanged.
                preferences.setUltimoEnvioGpsAndroid(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (macroBOAnterior.getNumero() == 11) {
            imageViewAlerta.setImageResource(R.drawable.paradaacomerredim);
        } else if (macroBOAnterior.getNumero() == 16) {
            imageViewAlerta.setImageResource(R.drawable.paradaadormirredim);
        } else {
            // Macros other than 11, 15 and 16 get their icon looked up by id rather than a fixed
            // drawable.
            Utilidades utilidades = new Utilidades();
            Drawable icono = utilidades.busquedaIconoMacro(idMacro, getApplicationContext());
            imageViewAlerta.setImageDrawable(icono);
        }

        Button buttonRetomarviaje;
        buttonRetomarviaje = findViewById(R.id.buttonRetomarViaje);
        buttonRetomarviaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
                MacroBO macro;
                try {
                    // For macro 15 the click mirrors the setup step with state and tipo 2. It also
                    // resets the driving-time display to "00:00" before sending the resume macro.
                    if (macroBOAnterior.getNumero() == 15) {
                        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
                        preferences.setEstadoHorasServicio(2);
                        ConductorBO conductorBO = preferences.getConductor();
                        Date date = new Date();
                        long fromDate = date.getTime();
                        Utilidades utilidades = new Utilidades();
                        String fechaFormateada = utilidades.getFormattedDateTime(date);
                        HorasServicio horasServicio = new HorasServicio();
                        horasServicio.idWeb = 0;
                        horasServicio.idConductor = conductorBO.idBaseDatos;
                        horasServicio.placa = conductorBO.getPlacaVehiculoAsignado();
                        horasServicio.tipo = 2;
                        horasServicio.fechaInicio = fromDate;
                        horasServicio.fechaFin = 0;
                        horasServicio.fecha = fechaFormateada;
                        horasServicio.estado = 1;
                        HoraServicioBusiness horaServicioBusiness = new HoraServicioBusiness(getApplicationContext());
                        try {
                            horaServicioBusiness.crearRegistroHoraServicio(horasServicio);
                            preferences.setEstadoActualHoraManejo("00:00");
                            preferences.setUltimoEnvioGpsAndroid(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The resume macro is found by its number, 24, and sent by its idWeb with
                    // empty message and observations. If the lookup throws, nothing is sent and
                    // the screen stays open.
                    macro = macroBusiness.consultarMacroXnumero(24);
                    enviarMacroServidor(macro.idWeb, "", "", idRemesa);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the vehicle endpoint for a position event with an empty body, after resetting the
     * authentication-attempt counter to "0". A vehicle id of 0 skips the request, and any
     * exception is dropped silently so the macro send that follows still runs.
     */
    public void enviarDatosSyrus() {
        try {
            HashMap<String, String> postData = new HashMap<>();
            ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
            preferences.setIntentosAutentificacionSyrus("0");
            ConductorBO conductorBO = preferences.getConductor();
            String idVehiculo = Integer.toString(conductorBO.idVehiculoSyrus);
            if (!idVehiculo.equals("0")) {
                ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                String url = "https://fleet-api.example/api/vehicles/" + idVehiculo + "/remote/trigger_position_event";
                comunicacionVolley.enviarDatosSyrus(url, postData, getApplicationContext(), "");
            }
        } catch (Exception e) {

        }
    }


    /**
     * Records and posts one macro send. A history row with estado 1 is written first, then an
     * EnvioMacroBO with estado 0 is saved and kept in the envioMacroBO field, and finally the post
     * is issued. The reply arrives through the broadcast receiver, which calls
     * procesarRespuestaEnvioMacro or actualizarHistoricoFalla.
     */
    public void enviarMacroServidor(int idMacro, String mensaje, String observaciones, long idRemesa) {
        String url;
        enviarDatosSyrus();
        ClassSharedPreferences sp = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = sp.getConductor();
        long remesa = idRemesa;
        Date date = new Date();
        // One timestamp is reused for the history row, both date fields and the broadcast extras,
        // so a failure can later find its history row by this send time.
        Long tiempoActual = date.getTime();
        try {
            HistoricoEjecucionMacrosBO histori = new HistoricoEjecucionMacrosBO();
            histori.setIdRemesa(remesa);
            histori.setIdVehiculoConductor(conductorBO.idBaseDatos);
            histori.setMacro(idMacro);
            histori.setFechaEnvio(tiempoActual);
            histori.setEstado(1);
            HistoricoEjecucionBusiness histoBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
            try {
                // A failure to write history is printed and does not stop the send.
                histoBusiness.crearActualizarHistoricoEjecucion(histori);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int id = 0;
            long idWeb = 0;
            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(tiempoActual);
            String fechaEnvio = Long.toString(tiempoActual);
            long idDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            // Latitude and longitude are stored as strings. A non-numeric value throws
            // NumberFormatException into the outer catch, so nothing is saved or posted, although
            // the history row already exists.
            double latitud = Double.parseDouble(sp.getLatitudLocalizacion());
            double longitud = Double.parseDouble(sp.getLongitudLocalizacion());

            // Created with id 0, idWeb 0 and estado 0; procesarRespuestaEnvioMacro later sets
            // estado 1 and the server's idWeb on this same object.
            envioMacroBO = new EnvioMacroBO(id, idWeb, idConductor, placa, idMacro,
                    mensaje, fechaEvento, fechaEnvio, observaciones, 0, idDespacho, idDispositivoAndroid, latitud, longitud,
                    remesa);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
            // The post body repeats the saved EnvioMacroBO field by field, with numbers converted
            // to strings, so the server receives exactly what was stored locally.
            HashMap<String, String> postData = new HashMap<>();
            postData.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            postData.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            postData.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            postData.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            postData.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            postData.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            postData.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            postData.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            postData.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            postData.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            postData.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            postData.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            postData.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));
            url = "api/Macros/EnviarMacro";
            ComunicacionVolley comuni = new ComunicacionVolley();
            // Passes the action the receiver filters on, together with the macro id, remesa and
            // timestamp it reads back as extras.
            comuni.enviarMacroRemesa(url, postData, getApplicationContext(), "BROADCAST_RETOMAR_VIAJE", idMacro, remesa, tiempoActual);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the filter for the single action this screen reacts to.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_RETOMAR_VIAJE");
        return intentFilter;
    }

    /**
     * Marks the send as failed with estado 2 and the current time as fechaEnvio. The original send
     * time goes along as tiempoFalla, the value stored when enviarMacroServidor created the row.
     */
    private void actualizarHistoricoFalla(int macroFalla, long idRemesaFalla, long tiempoFalla) {
        Calendar calendar = Calendar.getInstance();
        ClassSharedPreferences prefs = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = prefs.getConductor();
        HistoricoEjecucionMacrosBO histori = new HistoricoEjecucionMacrosBO();
        histori.setIdRemesa(idRemesaFalla);
        histori.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        histori.setMacro(macroFalla);
        histori.setFechaEnvio(calendar.getTimeInMillis());
        histori.setEstado(2);
        HistoricoEjecucionBusiness histoBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            histoBusiness.actualizarEstadoHistoricoEnvio(histori, tiempoFalla);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only with a freshly parsed object, so the null check never skips in this code. Each
     * branch, including the exception path, ends on the redirect screen.
     */
    private void procesarRespuestaEnvioMacro(JSONObject jsonObject) {
        EnvioMacroBusiness envioMacroBusiness;
        if (jsonObject != null) {
            try {
                // A missing "respuesta" or "macroAndroid" key throws JSONException and lands in
                // the catch below, which redirects without updating the stored send.
                if (jsonObject.getString("respuesta").equals("ok")) {
                    JSONObject macroAndroid = jsonObject.getJSONObject("macroAndroid");
                    long idWeb = macroAndroid.getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroBO.estado = 1;
                    envioMacroBO.idWeb = idWeb;
                    envioMacroBusiness =  new EnvioMacroBusiness(getApplicationContext());
                    // Saves the same EnvioMacroBO again, now estado 1 with the server idWeb,
                    // through the create-or-update call used at send time.
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
                    ClassSharedPreferences prefe = new ClassSharedPreferences(getApplicationContext());
                    prefe.setProcesoPrincipal(Integer.toString(2));
                    Intent intentRemesas = new Intent(RetomarViajeActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentRemesas);
                    finish();
                } else {
                    ClassSharedPreferences prefe = new ClassSharedPreferences(getApplicationContext());
                    prefe.setProcesoPrincipal(Integer.toString(2));
                    Intent intentRemesas = new Intent(RetomarViajeActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentRemesas);
                    finish();
                }

            } catch (Exception e) {
                ClassSharedPreferences prefe = new ClassSharedPreferences(getApplicationContext());
                prefe.setProcesoPrincipal(Integer.toString(2));
                Intent intentRemesas = new Intent(RetomarViajeActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intentRemesas);
                finish();
                e.printStackTrace();
            }
        }
    }
}
