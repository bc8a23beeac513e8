/*
 * Sends the app's data to several HTTP back ends through the shared Volley queue and reports each
 * outcome back to the app as a broadcast limited to this package. Most senders take a base URL
 * from ClassSharedPreferences, fall back to a built-in default, append the caller's path, post the
 * map or JSON object as a JSON body and queue the request on VolleySingleton. Replies and errors
 * arrive later and become an Intent whose action is the caller's accionActividad, so a receiver
 * registered for that action gets either the JSON text or an empty string plus the error message.
 * The tracking-service methods form a loop: an authentication failure starts a login, and a
 * successful login stores a new token and sends again, with a counter in preferences capping the
 * logins. The context field is shared by all calls and read by the callbacks, so it has to be set
 * before a request is queued.
 */
package com.norrimex.logivim.Comunicacion;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold mutable state for each call, so when one instance queues requests with different
 * contexts or tokens, the callbacks read whichever values were stored last.
 */
public class ComunicacionVolley {
    /**
     * Set at the start of each sending method and read later by errorServidor and the broadcast
     * helpers when the reply arrives. Callbacks use the value current at delivery time, not the
     * one that was current when the request was queued.
     */
    Context context;
    /**
     * Header value sent as Authenticate by enviarDatosSyrus. It starts at the literal shown and is
     * replaced by the stored token whenever reading preferences succeeds.
     */
    String autentificacion = "1223";

    /**
     * Posts the credentials map as a JSON object to the login URL. On the exact success message it
     * stores the returned auth token and at once calls enviarDatosSyrus to request a position
     * event for the driver's vehicle.
     */
    public void loginSyrus(String url, HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        JSONObject parameters = new JSONObject(hashMap);


        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("SYRUS", "loginSyrus onResponse");
                        String message = null;

                        // A missing message or auth key throws JSONException, which is only
                        // printed, so a failed parse leaves the stored token unchanged and sends
                        // nothing.
                        try {
                            message = response.getString("message");
                            Log.i("SYRUS", "loginSyrus message " + message);

                            // The comparison is exact and case-sensitive, so any other wording
                            // from the server counts as a failed login and nothing further
                            // happens.
                            if(message.equals("User succesfully authenticated")){
                                String autentification = response.getString("auth");
                                ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
                                // idVehiculoSyrus comes from the driver saved in preferences. It
                                // is an int, so the path segment is its decimal form; for example,
                                // 57 gives .../vehicles/57/remote/trigger_position_event.
                                int identificacion = dSharedPreferences.getConductor().idVehiculoSyrus;
                                String identificacionVeiculoSyrus = Integer.toString(identificacion);
                                String url = "https://rastreo.example/api/vehicles/"+identificacionVeiculoSyrus+"/remote/trigger_position_event";
                                HashMap<String,String> hashMap2 = new HashMap<>();

                                // The token is saved before the follow-up request because
                                // enviarDatosSyrus reads it back from preferences rather than
                                // taking it as an argument.
                                dSharedPreferences.setAutentificacionSyrus(autentification);
                                enviarDatosSyrus( url,  hashMap2, context, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        if("true".equals(message)){
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Login errors are only logged. The caller in enviarDatosSyrus has already raised
                // the attempt counter, so no retry starts from here.
                Log.i("SYRUS", "volleyError loginSyrus"  +volleyError);
                String strError = volleyError.getMessage();
            }
        }
        );
        // The listeners run later, after this method has returned, on Volley's delivery thread.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

        Log.i("SYRUS", "Envio");

    }

    /**
     * Sends a POST to the given URL carrying the Authenticate header. On an authentication failure
     * it starts a login through loginSyrus, which calls this method again if the login succeeds.
     */
    public void enviarDatosSyrus(String url, HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        // Any exception while reading the stored token is swallowed, and the field keeps its
        // previous value, which on a fresh instance is the literal default.
        try {
            ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
            autentificacion = dSharedPreferences.getAutentificacionSyrus();
        }catch (Exception e){

        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String message) {

                        // Successful replies are only logged; no broadcast is sent for this
                        // request.
                        Log.i("SYRUS", "onResponse "+ message);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("SYRUS", "volleyError " + volleyError);
                //No ha tenido exito la comunicacion

                if (volleyError.toString().equals("com.android.volley.AuthFailureError")){
                    ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
                    // The counter is stored as a string. A missing or non-numeric value parses as
                    // 0, which allows a login.
                    int intentosAutentificacion = 0;
                    try{
                        intentosAutentificacion = Integer.parseInt(dSharedPreferences.getIntentosAutentificacionSyrus());
                    }catch (Exception e){
                        intentosAutentificacion = 0;
                    }
                    // Caps the logins started by failures. With a stored 0 or 1 a login starts and
                    // the counter becomes 1 or 2; once it reads 2, further auth failures start no
                    // login.
                    if(intentosAutentificacion<2){

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("username", "usuario@correo.example");
                        hashMap.put("password", "PASSWORD_PLACEHOLDER");

                        String url = "https://rastreo.example/api/login";

                        loginSyrus(url, hashMap,context,"");

                        // The counter is raised right after the login is queued, without waiting
                        // for its result, so a failed login still uses up one attempt.
                        intentosAutentificacion++;

                        String strIntentosAutentificacion = Integer.toString(intentosAutentificacion);
                        dSharedPreferences.setIntentosAutentificacionSyrus(strIntentosAutentificacion);
                    }



                }

            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authenticate", autentificacion);
                return params;

            }
        };


        // Timeout of 5000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

        Log.i("SYRUS", "Envio");

    }

    public void enviarDatosApiTerrestre(HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);

        // Only a null saved value is replaced by the default; an empty string is kept as it is.
        if(dSharedPreferences.getUrlNorrimexApiTerrestre()==null) {

            dSharedPreferences.setUrlApiTerrestre("http://203.0.113.10/SyrusDesarrollo/api/syrus");
        }

        List<Map<String, String>> data = new ArrayList<>();
        Map<String, String> item = new HashMap<>();
        try {
            item.put("event_time", "2018-12-11T10:39:52-05:00");
            item.put("system_time", "2018-12-11T10:39:52-05:00");
            item.put("device_id", "1");
            item.put("lat", "4.0");
            item.put("lon", "-75.01");
            item.put("id", Long.toString(10));
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.add(item);

        JSONObject parameters = new JSONObject(hashMap);





        JSONObject paramObjects = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(parameters);
        try {
            paramObjects.put("", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the map as JSON to the saved RNDC server URL plus the path in url, and reports the
     * JSON reply or the error through broadcasts on accionActividad.
     */
    public void enviarDatosNorrimexRNDC(final String url, HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
        String urlServidor =  dSharedPreferences.getUrlNorrimexRndc();;

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }

        urlServidor +=url;



        JSONObject parameters = new JSONObject(hashMap);


        // JsonObjectRequest sends parameters as the JSON body and expects a JSON object back. A
        // reply that is not a JSON object reaches the error listener as a parse error.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("enviarDatos", "volleyError "  + volleyError);
                String strError = volleyError.getMessage();
                // getMessage can return null, in which case the error extra of the broadcast is
                // null.
                errorServidor(accionActividad, strError);

            }
        }
        );

        // Timeout of 4000 ms per attempt, shorter than most other senders in this class use.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                4000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Follows the same flow as enviarDatosNorrimexRNDC, but uses the third-party server URL from
     * preferences and a 5000 ms timeout.
     */
    public void enviarDatosServidorTerceros(final String url, HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
        String urlServidor =  dSharedPreferences.getUrlTercerosLogivim();

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }

        urlServidor +=url;



        JSONObject parameters = new JSONObject(hashMap);


        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("enviarDatos", "volleyError "  + volleyError);
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }



    /**
     * Posts to the client server. The base address comes from the stored company record with code
     * LOGI001; if that is unavailable, it is built from the client URL and the saved web service
     * path.
     */
    public void enviarDatosServidorColtanquesLogiVIM(final String url, HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);

        String urlServidor =  dSharedPreferences.getUrlCliente();

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }

        String urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();

        String direccionServidor = "";

        direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;

        EmpresaBusiness empresaBusiness = new EmpresaBusiness(context);
        try {


            // Las observaciones de la empresa guardan la direccion del servidor, salvo el valor "Estado 2 Con Logivim"
            List<EmpresasBO> empresasBOS = empresaBusiness.consultarEmpresa("LOGI001");
            // With no matching company the default address stays. With a match, the observaciones
            // text replaces the address verbatim, so it must already include the scheme and a
            // trailing slash for the append below. A null observaciones throws on equals and falls
            // into the catch.
            if(empresasBOS.size()>0) {
                EmpresasBO empresasBO = empresasBOS.get(0);
                direccionServidor = empresasBO.getObservaciones();

                if(direccionServidor.equals("Estado 2 Con Logivim")){
                    urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
                    direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
                }
            }

        }catch (Exception e){
            urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
            direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
        }

        urlServidor = direccionServidor + url;

        JSONObject parameters = new JSONObject(hashMap);


        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("enviarDatos", "volleyError "  + volleyError);
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }


    public void enviarDatosServidorColtanques(final String url, HashMap<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
        String urlServidor =  dSharedPreferences.getUrlWebServiceColtanques();

        // This server has its own saved URL, whose default differs from the client server's. Null
        // and empty both fall back, and no company lookup is made.
        if(urlServidor==null) {
            urlServidor = "http://integracion.example:8081/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://integracion.example:8081/ServidorApp/";
        }

        urlServidor +=url;



        JSONObject parameters = new JSONObject(hashMap);


        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("enviarDatos", "volleyError "  + volleyError);
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Bulk variant: takes a ready JSONObject instead of a string map and resolves the address the
     * same way as enviarDatosServidorLogiVIM, using the stored client code for the company lookup.
     */
    public void enviarDatosServidorMasivoLogiVIM(final String url, JSONObject parameters, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);

        String urlServidor =  dSharedPreferences.getUrlCliente();

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }

        String urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();

        String direccionServidor = "";

        direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
        // The client code chooses which company record supplies the address. If the lookup for it
        // returns no rows or throws, the default address stays.
        String codigoCliente = dSharedPreferences.getCodigoCliente();

        EmpresaBusiness empresaBusiness = new EmpresaBusiness(context);

        try{

            List<EmpresasBO>empresasBOS = empresaBusiness.consultarEmpresa(codigoCliente);

            if (empresasBOS.size()>0){

                direccionServidor = empresasBOS.get(0).getObservaciones();

                // As in enviarDatosServidorColtanquesLogiVIM, the marker value keeps the default
                // address instead of being used as one.
                if(direccionServidor.equals("Estado 2 Con Logivim")){
                    urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
                    direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
                }
            }


        }catch (Exception e){
            urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
            direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
        }

        urlServidor = direccionServidor + url;

        Log.i("LocalizacionService", "enviarDatosServidorMasivoLogiVIM urlEnvio: "  + urlServidor);



        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The broadcast goes out before the body is inspected, so receivers get
                        // the reply even when it reports an error. The checks below only log.
                        procesarRespuestaActividades(response, accionActividad);

                        Log.i("LocalizacionService", "enviarDatosServidorMasivoLogiVIM OK");

                        try {
                            // A reply without a respuesta key throws JSONException, which is
                            // printed after the broadcast has already been sent.
                            String valorRespuesta = response.getString("respuesta");

                            Log.i("LocalizacionService", "enviarDatosServidorMasivoLogiVIM OK: " + valorRespuesta);

                            if(valorRespuesta.equals("error")) {
                                String mensaje = response.getString("message");
                                Log.i("LocalizacionService", "enviarDatosServidorMasivoLogiVIM Error: " + mensaje);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("LocalizacionService", "enviarDatosServidorMasivoLogiVIM onErrorResponse: "  + volleyError);
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Writes the text as bytes in the platform default charset to a fixed file name in the public
     * Downloads folder, replacing any earlier download. Write errors are only printed.
     */
    private void savePdf(final String message) {
        try {

            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/nombreDelArchivo.pdf";
            FileOutputStream fos = new FileOutputStream(savePath);
            fos.write(message.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    
    }

    /**
     * Sends a GET to the given URL as it is, with no preference lookup, and passes the text body
     * to savePdf. Errors are only printed and no broadcast is sent, so callers get no signal when
     * it finishes.
     */
    public void downloadServidorJsonLogiVIM(final String url, JSONObject parameters, final Context context, final String accionActividad){


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        savePdf(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    
    
    }

    /**
     * Resolves the address the same way as enviarDatosServidorMasivoLogiVIM, posts a ready
     * JSONObject and broadcasts the reply or the error on accionActividad.
     */
    public void enviarDatosServidorJsonLogiVIM(final String url, JSONObject parameters, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);

        String urlServidor =  dSharedPreferences.getUrlCliente();

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }

        String urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();

        String direccionServidor = "";

        direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
        String codigoCliente = dSharedPreferences.getCodigoCliente();

        EmpresaBusiness empresaBusiness = new EmpresaBusiness(context);

        try{

            List<EmpresasBO>empresasBOS = empresaBusiness.consultarEmpresa(codigoCliente);

            if (empresasBOS.size()>0){

                direccionServidor = empresasBOS.get(0).getObservaciones();

                if(direccionServidor.equals("Estado 2 Con Logivim")){
                    urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
                    direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
                }
            }


        }catch (Exception e){
            urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
            direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
        }

        Log.e("ERMACRO", "enviarDatosServidorLogiVIM");

        urlServidor = direccionServidor + url;



        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("idConductor", "volleyError "  + volleyError);
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Reports a failed request to the app: an Intent with the caller's action, an empty
     * CLAVE_BROADCAST and the Volley message in CLAVE_BROADCAST_ERROR.
     */
    private void errorServidor(String accionActividad, String strError){
        Intent intent = new Intent(accionActividad);


        // Uses the context field, which the sending method must have set before queueing;
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("CLAVE_BROADCAST", "");
        intent.putExtra("CLAVE_BROADCAST_ERROR", strError);


        //send broadcast
        context.sendBroadcast(intent);
    }

    /**
     * Main map-based sender to the client server. It resolves the base address through the company
     * record for the stored client code, posts the map as JSON and broadcasts the reply or the
     * error.
     */
    public void enviarDatosServidorLogiVIM(String url, Map<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);

        String urlServidor =  dSharedPreferences.getUrlCliente();

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }

        String urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();

        String direccionServidor = "";

        direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
        String codigoCliente = dSharedPreferences.getCodigoCliente();

        EmpresaBusiness empresaBusiness = new EmpresaBusiness(context);

        try{

                List<EmpresasBO>empresasBOS = empresaBusiness.consultarEmpresa(codigoCliente);

            if (empresasBOS.size()>0){

                direccionServidor = empresasBOS.get(0).getObservaciones();

                if(direccionServidor.equals("Estado 2 Con Logivim")){
                    urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
                    direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
                }
            }


            }catch (Exception e){
                urlServicio = dSharedPreferences.getUrlWebServiceLogiVIM();
                direccionServidor = "http://"+ Utilidades.getUrlLogivim(urlServidor)+urlServicio;
            }

        urlServidor = direccionServidor + url;

        Log.d("SINCRONIZADOR_VIM", "enviarDatosServidorLogiVIM" + urlServidor);

        JSONObject parameters = new JSONObject(hashMap);



        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("SINCRONIZADOR_VIM", "volleyError "  + volleyError.getMessage());
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }



    /**
     * Posts to the client URL from preferences plus url, without the company lookup that
     * enviarDatosServidorLogiVIM performs.
     */
    public void enviarDatosServidorActividad(String url, Map<String, String> hashMap, final Context context, final String accionActividad){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);
        String urlServidor =  dSharedPreferences.getUrlCliente();

        if(urlServidor==null) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }else if (urlServidor.equals("")) {
            urlServidor = "http://203.0.113.20/ServidorApp/";
        }



        urlServidor +=url;



        JSONObject parameters = new JSONObject(hashMap);


        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaActividades(response, accionActividad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("enviarDatos", "volleyError "  + volleyError);
                String strError = volleyError.getMessage();
                errorServidor(accionActividad, strError);

            }
        }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Success path for ordinary sends: passes the reply JSON unchanged to mensajeBroadCast.
     */
    private void procesarRespuestaActividades(JSONObject response, String accionActividad) {
        mensajeBroadCast(accionActividad, response);
    }
    private void errorEnvioActividades(String accionActividad){
        JSONObject job = null;
        mensajeBroadCast(accionActividad, job);
    }

    /**
     * Receivers tell outcomes apart by CLAVE_BROADCAST: it holds the reply's JSON text on success
     * and an empty string when no response object is given.
     */
    private void mensajeBroadCast(String accionActividad, JSONObject response){
        Intent intent = new Intent(accionActividad);
        intent.setPackage(context.getPackageName());

        if (response == null) {
            intent.putExtra("CLAVE_BROADCAST", "");
        } else {
            intent.putExtra("CLAVE_BROADCAST", response.toString());
        }

        //send broadcast
        context.sendBroadcast(intent);
    }

    /**
     * Sends a macro event, with the stored dispatch flag choosing the route. With flag 0, the
     * caller's map goes unchanged to the client URL plus url; any other value re-maps the fields
     * into the integration server's format. Both routes report through mensajeBroadCastMacro with
     * idMacro, idRemesa and fechaEvento, so receivers can match the result to its event.
     */
    public void enviarMacroRemesa(String url, HashMap<String, String> hashMap, final Context context,
                                  final String accionActividad,final int idMacro, final long idRemesa,
                                  final long fechaEvento){
        this.context = context;

        ClassSharedPreferences dSharedPreferences = new ClassSharedPreferences(context);

        int intBandDespachoTerceroColtanques = dSharedPreferences.getBandDespachoTerceroColtanques();

        if(intBandDespachoTerceroColtanques == 0){

            String urlServidor =  dSharedPreferences.getUrlCliente();

            // Only null falls back to the default here. An empty saved URL is kept, so the request
            // goes to url alone.
            if(urlServidor==null) {
                urlServidor = "http://203.0.113.20/ServidorApp/";
            }

            urlServidor +=url;
            Log.e("ERMACRO", "enviarMacroRemesa");

            JSONObject parameters = new JSONObject(hashMap);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                    parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            procesarRespuestaEnvioMacro(response, accionActividad, idMacro, idRemesa, fechaEvento);
                            Log.e("ERMACRO", "procesarRespuestaEnvioMacro");

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("enviarDatos", "volleyError "  + volleyError);
                    errorEnvioMacro(accionActividad, idMacro, idRemesa, fechaEvento);

                }
            }
            );

            // Timeout of 3000 ms per attempt, the shortest in this class.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);


        } else {
            String urlServidor ;


            // getCedula is called on the stored driver, so a driver must be saved in preferences
            // before this branch runs.
            ConductorBO conductorBO = dSharedPreferences.getConductor();
            Date date = new Date();
            long millis = date.getTime();

            HashMap<String, String> parametrosList = new HashMap<>();

            // Keys are renamed for the integration endpoint: ID_DESPACHO becomes manifiesto,
            // ID_REMESA becomes remesa, the driver's cedula is added, and the authorization codes
            // and agency are sent as the fixed text 0. Keys missing from hashMap give null values
            // in this map.
            parametrosList.put(Constantes.ENVIO_MACRO_ID_MACRO, hashMap.get(Constantes.ENVIO_MACRO_ID_MACRO));
            parametrosList.put("codigoAutorizacionManifiesto", "0");
            parametrosList.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, hashMap.get(Constantes.ENVIO_MACRO_FECHA_EVENTO));
            parametrosList.put("manifiesto", hashMap.get(Constantes.ENVIO_MACRO_ID_DESPACHO));
            parametrosList.put("codigoAutorizacionRemesa", "0");
            parametrosList.put("remesa", hashMap.get(Constantes.ENVIO_MACRO_ID_REMESA));

            parametrosList.put(Constantes.ENVIO_MACRO_PLACA, hashMap.get(Constantes.ENVIO_MACRO_PLACA));
            parametrosList.put("cedula", conductorBO.getCedula());
            parametrosList.put("codigoAgencia", "0");
            parametrosList.put(Constantes.ENVIO_MACRO_LATITUD, hashMap.get(Constantes.ENVIO_MACRO_LATITUD));
            parametrosList.put(Constantes.ENVIO_MACRO_LONGITUD, hashMap.get(Constantes.ENVIO_MACRO_LONGITUD));
            parametrosList.put(Constantes.ENVIO_MACRO_MENSAJE, hashMap.get(Constantes.ENVIO_MACRO_MENSAJE));


            // The macro id must be present, since equals is called on it, and for macro 23 the
            // observaciones value must be present too. When that observaciones is exactly Sin
            // novedad, it replaces the mensaje that is sent.
            if(hashMap.get(Constantes.ENVIO_MACRO_ID_MACRO).equals("23")){
                if(hashMap.get(Constantes.ENVIO_MACRO_OBSERVACIONES).equals("Sin novedad")){
                    parametrosList.put(Constantes.ENVIO_MACRO_MENSAJE, hashMap.get(Constantes.ENVIO_MACRO_OBSERVACIONES));
                }
            }

            String urlServicio = dSharedPreferences.getUrlWebServiceColtanques();

            // Null or empty falls back to the default integration base, and the fixed endpoint
            // path is appended to it. The caller's url is not used in this branch.
            if(urlServicio==null) {
                urlServicio = "http://integracion.example:8081/ServidorApp/";
            }else if (urlServicio.equals("")) {
                urlServicio = "http://integracion.example:8081/ServidorApp/";
            }

            urlServicio = urlServicio + "api/Integracion/EnviarMacroTerceroColtanques";

            urlServidor = urlServicio;



            JSONObject parameters = new JSONObject(parametrosList);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, urlServidor,
                    parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            procesarRespuestaEnvioMacro(response, accionActividad, idMacro, idRemesa, fechaEvento);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("enviarDatos", "volleyError "  + volleyError);
                    errorEnvioMacro(accionActividad, idMacro, idRemesa, fechaEvento);

                }
            }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

        }


    }

    private void procesarRespuestaEnvioMacro(JSONObject response, String accionActividad, int idMacro, long idRemesa, long fechaEvento) {
        mensajeBroadCastMacro(accionActividad, response, idMacro, idRemesa, fechaEvento);
    }
    /**
     * Failure path for macros: the null response makes the broadcast carry an empty
     * CLAVE_BROADCAST, while the macro identifiers are still included.
     */
    private void errorEnvioMacro(String accionActividad, int idMacro, long idRemesa, long fechaEvento){
        JSONObject job = null;
        mensajeBroadCastMacro(accionActividad, job, idMacro, idRemesa, fechaEvento);
    }



    /**
     * Adds the macro identifiers to the same extras that mensajeBroadCast sets. They are stored as
     * int, long and long, so receivers must read them with getIntExtra and getLongExtra to get the
     * values back.
     */
    private void mensajeBroadCastMacro(String accionActividad, JSONObject response, int idMacro, long idRemesa, long fechaEvento){
        Intent intent = new Intent(accionActividad);
        intent.setPackage(context.getPackageName());

        if (response == null) {
            intent.putExtra("CLAVE_BROADCAST", "");
        } else {
            intent.putExtra("CLAVE_BROADCAST", response.toString());
        }

        intent.putExtra("CLAVE_MACRO_ENVIO", idMacro);
        intent.putExtra("CLAVE_REMESA_ENVIO", idRemesa);
        intent.putExtra("CLAVE_FECHA_ENVIO", fechaEvento);
        //send broadcast
        context.sendBroadcast(intent);
    }


    private void imageUpload(final String url) {
    }
}
