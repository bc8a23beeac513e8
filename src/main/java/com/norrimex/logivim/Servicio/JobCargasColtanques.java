/*
 * Job service that polls the server for chat messages addressed to the driver, stores them,
 * applies load accept and reject replies to local load records, and notifies the user. onStartJob
 * hands the parameters to the sync method, which picks a base URL, posts the driver's ID number
 * through the shared Volley queue and returns at once. The response listener does all the database
 * and notification work when the reply is delivered. Both the success and error listeners call
 * jobFinished asking for a reschedule, which is how polling continues. The reply codes also set or
 * clear the query block flag in preferences.
 */
package com.norrimex.logivim.Servicio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.BaseDatos.Business.CargasColtanquesBusiness;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.BaseDatos.Business.MensajeBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.VolleySingleton;
import com.norrimex.logivim.MainActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.LogArchivoTexto;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobCargasColtanques extends JobService {

    private static final String TAG = "JobCargasColtanques";

    private boolean jobCancelled = false;
    JobParameters jobParameters;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Returning true tells the system the work continues after this method returns; the job ends
     * only through jobFinished in the Volley callbacks.
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d(TAG,"onStartJob");

        sincronizacionCargasColtanques(params);
        return true;
    }

    private void sincronizacionCargasColtanques( final JobParameters params) {

        Log.d(TAG,"sincronizacionCargasColtanques");
        final LogArchivoTexto logArchivoTexto = new LogArchivoTexto();
        final ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        final ConductorBO conductorBO;

        // If the stored driver cannot be read, the method returns early and no request is sent.
        try{
            conductorBO =classSharedPreferences.getConductor();
        }catch (Exception e){
            Log.d(TAG,"conductorBO" + e.getMessage());
            return;
        }


        Map<String, String> parametros = new HashMap<>();
        parametros.put(Constantes.CHAT_CEDULA, conductorBO.getCedula());

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        Log.d(TAG,"comunicacionVolley");

        String urlCliente = classSharedPreferences.getUrlCliente();

        // With no stored client URL, a fixed default base is used, so the host helper always gets
        // input.
        if(urlCliente == null){

            urlCliente = "http://203.0.113.10/ServicioApp/";

        }


        String ruta = "";

        // Default route: the host derived from the client URL, followed by the stored web-service
        // path.
        String ip = classSharedPreferences.getUrlWebServiceLogiVIM();
        ruta = "http://"+ Utilidades.getUrlLogivim(urlCliente) +ip;



        final EmpresaBusiness empresaBusiness = new EmpresaBusiness(getApplicationContext());

        try {


            // A stored company record with a fixed code overrides the route, and its observaciones
            // text is taken as a full base. The exception is the marker text "Estado 2 Con
            // Logivim", which restores the default. No record keeps the default, and a lookup
            // failure rebuilds it.
            List<EmpresasBO> empresas = empresaBusiness.consultarEmpresa("LOGI001");
            if(empresas.size() > 0) {
                ruta = empresas.get(0).getObservaciones();
                if(ruta.equals("Estado 2 Con Logivim")){
                    String ip1 = classSharedPreferences.getUrlWebServiceLogiVIM();
                    ruta = "http://"+ Utilidades.getUrlLogivim(urlCliente) +ip1;
                }
            }

        }catch (Exception e){
            String ip1 = classSharedPreferences.getUrlWebServiceLogiVIM();
            ruta = "http://"+ Utilidades.getUrlLogivim(urlCliente) +ip1;
        }

        // The endpoint name is appended with no separator, so whichever base wins must already end
        // in a slash.
        ruta = ruta + "consultarMensajesColtanquesApi";

        // The body carries only the driver's ID number, under the chat key.
        JSONObject jsonObject = new JSONObject(parametros);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ruta, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG,"JsonObjectRequest ok");

                if (response != null) {
                    try {
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        String respuesta = response.getString("respuesta");
                        // Any "respuesta" other than "ok" is only logged, and an empty message
                        // list sends no notification.
                        if(respuesta.equals("ok")) {

                            List<MensajeBO> mensajeBOList = Utilidades.obtenerListaChatColtanques(response.getJSONArray("chat"),getApplicationContext());

                            Log.d(TAG,"Mensajes: "+ Integer.toString(mensajeBOList.size()));

                            if (mensajeBOList.size() > 0) {


                                int band = 0;
                                String mensajeTitulo = "";
                                String mensajeCuerpo = "";

                                CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getApplicationContext());
                                MensajeBusiness mensajeBusiness = new MensajeBusiness(getApplicationContext());

                                for (MensajeBO mensajeBO : mensajeBOList) {


                                    // Messages from origin TDC are structured load replies and are
                                    // saved with tipo 2; all others are saved unchanged.
                                    if (mensajeBO.origen.equals("TDC")) {

                                        // Respuesta de carga con campos separados por "-"
                                        String[] respuestaDatos = mensajeBO.mensaje.split("-");



                                        String tag = respuestaDatos[0];
                                        mensajeCuerpo = respuestaDatos[1];

                                        String manifiesto = respuestaDatos[2];
                                        String idManifiesto = respuestaDatos[3];
                                        String valorFlete = respuestaDatos[4];
                                        String validarRechazo = respuestaDatos[5];
                                        String validarRespuesta = respuestaDatos[6];




                                        // Code 5 only clears the block flag and does not set band,
                                        // so it does not count toward the load-reply title.
                                        if(validarRespuesta.equals("5")){
                                            //Libero consultas
                                            classSharedPreferences.setBandBloqueoConsultaCargas(0);
                                        }else {
                                            // Only the first local load matching the manifest id
                                            // and manifest is touched. Example:
                                            // "A-Lista-M1-77-500-obs-2" finds load 77/M1, stores
                                            // freight "500 obs", marks it "10", keeps "obs" in
                                            // otro and sets the block flag to 1. Code 3 marks the
                                            // load "11". Any other code changes nothing but still
                                            // sets band.
                                            List<CargasColtaques> cargasColtaquesList = cargasColtanquesBusiness.consultarCargas(idManifiesto, manifiesto);
                                            if (cargasColtaquesList.size() > 0) {
                                                if (validarRespuesta.equals("2")) {
                                                    cargasColtaquesList.get(0).setValorFlete(valorFlete + " " + validarRechazo);
                                                    cargasColtaquesList.get(0).setBandRechazo("10");
                                                    cargasColtaquesList.get(0).setOtro(validarRechazo);
                                                    cargasColtanquesBusiness.actualizarCarga(cargasColtaquesList.get(0));
                                                    classSharedPreferences.setBandBloqueoConsultaCargas(1);
                                                    Log.d(TAG,"CARGA ACEPTADA");
                                                }

                                                if (validarRespuesta.equals("3")) {
                                                    cargasColtaquesList.get(0).setBandRechazo("11");
                                                    cargasColtanquesBusiness.actualizarCarga(cargasColtaquesList.get(0));
                                                    Log.d(TAG,"CARGA RECHAZADA");
                                                }
                                            }
                                            band = 1;
                                        }


                                        mensajeBO.tipo = 2;
                                        mensajeBusiness.crearMensaje(mensajeBO);

                                    } else {
                                        mensajeBusiness.crearMensaje(mensajeBO);
                                    }

                                }


                                // After a load reply, the notification shows the text field of the
                                // last TDC message read. Otherwise it shows a fixed text, and the
                                // first message's text goes to the sound call.
                                if (band > 0) {

                                    mensajeTitulo = mensajeCuerpo;

                                } else {

                                    mensajeTitulo = "Mensaje nuevo de coltanques";
                                    mensajeCuerpo = mensajeBOList.get(0).mensaje;
                                }


                                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                                // Tapping the notification opens MainActivity; request code 0 with
                                // FLAG_UPDATE_CURRENT reuses one PendingIntent across runs.
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplication(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                                NotificationCompat.Builder notification;
                                notification = new NotificationCompat.Builder(getApplicationContext())
                                        .setSmallIcon(R.mipmap.logonotificacion)
                                        .setContentTitle("Información")
                                        .setSound(alarmSound)
                                        .setLights(Color.BLUE, 3000, 3000)
                                        .setContentIntent(pendingIntent)
                                        .setAutoCancel(true)
                                        .setContentText(mensajeTitulo);

                                NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // The fixed id 0 replaces any earlier notification from this app
                                // with the same id instead of stacking a new one.
                                notificationmanager.notify(0, notification.build());


                                ConductorBO conductorBO = classSharedPreferences.getConductor();
                                AplicationClass aplicationClass = (AplicationClass) getApplication();
                                String cliente = classSharedPreferences.getUrlCliente();

                                // A second alert goes through the application class with the
                                // driver's name, the message text and the client URL.
                                aplicationClass.sonidoMensajeRecibido(conductorBO.nombre, mensajeCuerpo,cliente);


                            }
                        }else{
                            Log.d(TAG,"Error Mensajes: " + respuesta);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called with reschedule true after every delivered response, including null,
                // non-ok and failed processing, so polling continues.
                jobFinished(params, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG,"JsonObjectRequest volleyError" + error.getMessage());

                Log.i("enviarDatos",  "volleyError " + error);

                // Network or server errors also request a reschedule.
                jobFinished(params, true);

            }
        });

        // Five-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);




    }



    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG,"onStopJob");
        jobCancelled = true;
        // Returning false asks the system not to reschedule after a stop; the queued request is
        // not cancelled here.
        return false;
    }




}
