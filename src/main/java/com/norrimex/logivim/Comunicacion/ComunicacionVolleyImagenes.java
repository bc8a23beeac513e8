/*
 * Uploads photos with their metadata to a remote service as multipart POST requests on a shared
 * Volley queue, and downloads driver images, reporting each outcome to the calling screen as a
 * broadcast on an action string the caller passes in. Most methods resolve the base URL the same
 * way. They start from a default built from the client address preference and the web-service path
 * preference, then switch to the first company record's observations text, unless that text is the
 * state-2 marker or the lookup throws. Each public method stores its context in a shared field,
 * and the private broadcast helpers read that field later from the Volley callbacks. Uploads built
 * from a photo JSON pass the JSON to Utilidades.addAdministradorFotos whenever the send is not
 * accepted.
 */
package com.norrimex.logivim.Comunicacion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComunicacionVolleyImagenes {
    /**
     * Assigned by every public method except uploadBitmap, and read by the broadcast helpers only
     * when a Volley callback fires. If calls with different contexts overlap, the callbacks of the
     * earlier call use whichever context was stored last.
     */
    Context context;

    /**
     * Reads eleven string fields and a Bitmap from the photo JSON, resolves the base URL, appends
     * rutaServicio and posts the fields plus the image as a PNG file part. The server must answer
     * with a JSON body whose integer "success" is 100. For example, {"success":100} produces an
     * OK_IMAGEN broadcast on accionActividad. {"success":5}, a non-JSON body or a network error
     * instead hand the JSON to addAdministradorFotos, broadcast ERROR_IMAGEN and record an error
     * entry through addAdministradorErrorCatch.
     */
    public void fotoLaravelSobrecostoJson(JSONObject jsonObject,String rutaServicio,Context context,String accionActividad) {
        this.context=context;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        //Obtencion datos valor
        String nombreFoto="0";
        String rutaFoto="0";
        String idMacro="0";
        String idConductor="0";
        String placa="0";
        String idDespacho="0";
        String idRemesa="0";
        String valor="0";
        String observacion="0";
        String infoAdicional="0";
        String fechaEventoUnix="0";
        Drawable drawable=null;
        try {

            // The event time is read last of the string fields, so a missing key anywhere in this
            // list leaves fechaEventoUnix at "0" and stops the upload below.
            nombreFoto = jsonObject.getString(Constantes.NOMBRE_FOTO_JSON);
            rutaFoto = jsonObject.getString(Constantes.RUTA_FOTO_JSON);
            idMacro = jsonObject.getString(Constantes.ID_MACRO_FOTO_JSON);
            idConductor = jsonObject.getString(Constantes.ID_CONDUCTOR_FOTO_JSON);
            placa = jsonObject.getString(Constantes.PLACA_FOTO_JSON);
            idDespacho = jsonObject.getString(Constantes.ID_DESPECHO_FOTO_JSON);
            idRemesa = jsonObject.getString(Constantes.ID_REMESA_FOTO_JSON);
            valor = jsonObject.getString(Constantes.VALOR_FOTO_JSON);
            observacion = jsonObject.getString(Constantes.OBSERVACION_FOTO_JSON);
            infoAdicional = jsonObject.getString(Constantes.INFO_ADICIONAL_FOTO_JSON);
            fechaEventoUnix = jsonObject.getString(Constantes.FECHA_EVENTO_FOTO_JSON);
            // The value under this key has to be a Bitmap object placed into the JSONObject in
            // memory, not JSON text. get returns it unchanged and the cast recovers it.
            Bitmap bitmap= (Bitmap) jsonObject.get(Constantes.BITMAP_FOTO_JSON);
            // Wrapped as a Drawable because AppHelper.getFileDataFromDrawable, called later in
            // getByteData, takes a Drawable and turns it into the file bytes.
            drawable = new BitmapDrawable(context.getResources(), bitmap );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns without any broadcast or network call when the event time was never read, or was
        // literally "0", or when the bitmap could not be wrapped. A caller waiting on
        // accionActividad gets no reply in that case.
        if (fechaEventoUnix.equals("0")||drawable==null){
            return;
        }
        // Anonymous classes can capture only effectively final locals. The originals are
        // reassigned inside the try, so each needs a final copy for the callbacks and for
        // getParams.
        final String finalNombreFoto=nombreFoto;
        final String finalRutaFoto=rutaFoto;
        final String finalIdMacro=idMacro;
        final String finalIdConductor=idConductor;
        final String finalPlaca=placa;
        final String finalIdDespacho=idDespacho;
        final String finalIdRemesa=idRemesa;
        final String finalValor=valor;
        final String finalObservacion=observacion;
        final String finalInfoAdicional=infoAdicional;
        final String finalFechaEventoUnix=fechaEventoUnix;
        final Drawable finalDrawable=drawable;

        //Obtencion url servicio
        String ruta = "";
        // Client address preference. When it is unset, a fixed fallback address is used, and the
        // default route is derived from it.
        String direccion = classSharedPreferences.getUrlCliente();
        if (direccion == null) {
            direccion = "http://203.0.113.10/ServiciosApp/";
        }
        String rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
        String ipActividades = Utilidades.getUrlLogivim(direccion);
        ruta = "http://" + ipActividades + rutaActividades;

        String codigoCliente = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness=new EmpresaBusiness(context);
        try {
            // Looks up the company for the stored client code. Its first record's observations
            // text replaces the route verbatim and is later joined directly to rutaServicio, so
            // any separator between them must already be in one of the two strings.
            List<EmpresasBO> listaEmpresa=empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresa.size()>0){
                //Las observaciones de la empresa son la ruta base, salvo en estado 2 donde se usa la de Logivim
                ruta=listaEmpresa.get(0).getObservaciones();
                // The state-2 marker text means "keep the default route", so the route is rebuilt
                // from the same direccion and path preference instead of using the marker as a
                // URL.
                if (ruta.equals("Estado 2 Con Logivim")){
                    rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
                    ipActividades = Utilidades.getUrlLogivim(direccion);
                    ruta = "http://" + ipActividades + rutaActividades;
                }
            }
        } catch (Exception e) {
            rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
            ipActividades = Utilidades.getUrlLogivim(direccion);
            ruta = "http://" + ipActividades + rutaActividades;
        }



        ruta=ruta+rutaServicio;

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ruta,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body bytes are decoded with the platform default charset before they
                        // are parsed as JSON.
                        String resultResponse = new String(response.data);
                        JSONObject jsonObjectRespuesta = null;
                        try {
                            jsonObjectRespuesta = new JSONObject(resultResponse);
                            // getInt throws when "success" is missing or not numeric. The outer
                            // catch then treats the reply exactly like a failure code.
                            int codigoRespuesta=jsonObjectRespuesta.getInt("success");
                            // 100 is the only code accepted as success. Any other number,
                            // including other codes the server may use for success, takes the
                            // failure path.
                            if (codigoRespuesta==100){
                                Log.d("TRABSicronizaciFots", "onResponse ok");
                                procesarUploadFotoInspeccion(accionActividad,"placa","fechaEventoUnix","rutaFoto");
                            }else{
                                // The untouched photo JSON is passed on with the plate and the
                                // driver id. Long.parseLong requires idConductor to be a decimal
                                // number that fits in a long.
                                Utilidades.addAdministradorFotos(finalPlaca,Long.parseLong(finalIdConductor),jsonObject,context);
                                Log.d("TRABSicronizaciFots", "onResponse error: ");
                                errorEnvioFotoInspeccion(accionActividad,"placa","fechaInspeccion","nombreFoto");
                                try {
                                    // The log record holds a fixed class and method name, line "0"
                                    // and a short label. The message passed beside it says a
                                    // non-100 code was received.
                                    JSONObject jsonObjectLog = new JSONObject();
                                    jsonObjectLog.put("clase", "Fotos");
                                    jsonObjectLog.put("metodo", "fotoLaravelSobrecostoJson");
                                    jsonObjectLog.put("linea", "0");
                                    jsonObjectLog.put("error", "foto sobrecosto");
                                    String error="ErrorFotoSobrecosto code not 100";
                                    Utilidades.addAdministradorErrorCatch(error,context,jsonObjectLog);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // parsing JSONException ; error
                            Utilidades.addAdministradorFotos(finalPlaca,Long.parseLong(finalIdConductor),jsonObject,context);
                            Log.d("TRABSicronizaciFots", "onResponse error: ");
                            errorEnvioFotoInspeccion(accionActividad,"placa","fechaInspeccion","nombreFoto");
                            try {
                                JSONObject jsonObjectLog = new JSONObject();
                                jsonObjectLog.put("clase", "Fotos");
                                jsonObjectLog.put("metodo", "fotoLaravelSobrecostoJson");
                                jsonObjectLog.put("linea", "0");
                                jsonObjectLog.put("error", "foto sobrecosto");
                                String error="ErrorFotoSobrecosto"+e.getMessage();
                                Utilidades.addAdministradorErrorCatch(error,context,jsonObjectLog);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers transport failures such as a timeout, a missing connection or an
                        // HTTP error status. Because the retry policy allows no retries, the first
                        // failure ends up here.
                        Utilidades.addAdministradorFotos(finalPlaca,Long.parseLong(finalIdConductor),jsonObject,context);
                        errorEnvioFotoInspeccion(accionActividad,"placa","fechaInspeccion","nombreFoto");
                        //Manejar la respuesta no exitosa
                        Log.d("TRABSicronizaciFots", "onErrorResponse: "+error.toString());
                        try {
                            JSONObject jsonObjectLog = new JSONObject();
                            jsonObjectLog.put("clase", "Fotos");
                            jsonObjectLog.put("metodo", "fotoLaravelSobrecostoJson");
                            jsonObjectLog.put("linea", "0");
                            jsonObjectLog.put("error", "foto sobrecosto");
                            String error1="ErrorFotoSobrecosto"+error.toString();
                            Utilidades.addAdministradorErrorCatch(error1,context,jsonObjectLog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constantes.NOMBRE_FOTO_JSON, finalNombreFoto);
                params.put(Constantes.RUTA_FOTO_JSON, finalRutaFoto);
                params.put(Constantes.ID_MACRO_FOTO_JSON, finalIdMacro);
                params.put(Constantes.ID_CONDUCTOR_FOTO_JSON, finalIdConductor);
                params.put(Constantes.PLACA_FOTO_JSON, finalPlaca);
                params.put(Constantes.ID_DESPECHO_FOTO_JSON, finalIdDespacho);
                params.put(Constantes.ID_REMESA_FOTO_JSON, finalIdRemesa);
                params.put(Constantes.VALOR_FOTO_JSON, finalValor);
                params.put(Constantes.OBSERVACION_FOTO_JSON, finalObservacion);
                params.put(Constantes.INFO_ADICIONAL_FOTO_JSON, finalInfoAdicional);
                params.put(Constantes.FECHA_EVENTO_FOTO_JSON, finalFechaEventoUnix);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file part is named after the current time in milliseconds plus ".png", taken
                // when getByteData runs. No content type is given here, unlike the ".jpg" uploads
                // that pass "image/jpeg".
                long imagename = System.currentTimeMillis();
                params.put("uploaded_file", new DataPart(imagename + ".png", AppHelper.getFileDataFromDrawable(context, finalDrawable)));
                return params;
            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        multipartRequest.getTimeoutMs();
        // The retry policy set above gives 30000 ms per attempt with zero retries. No other method
        // in this class sets a policy of its own.
        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);

    }

    /**
     * Same JSON parsing, abort rule, URL resolution and form fields as the cost-photo upload, but
     * the reply is handled differently. Any response that reaches onResponse ends with an
     * OK_IMAGEN broadcast. A non-100 or unparseable reply first hands the JSON to
     * addAdministradorFotos and writes no error record. Only transport errors broadcast
     * ERROR_IMAGEN. The image is sent as ".jpg" with type "image/jpeg", and no retry policy is set
     * here.
     */
    public void fotoLaravelJson(JSONObject jsonObject,String rutaServicio,Context context,String accionActividad) {
        this.context=context;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        //Obtencion datos valor
        String nombreFoto="0";
        String rutaFoto="0";
        String idMacro="0";
        String idConductor="0";
        String placa="0";
        String idDespacho="0";
        String idRemesa="0";
        String valor="0";
        String observacion="0";
        String infoAdicional="0";
        String fechaEventoUnix="0";
        Drawable drawable=null;
        try {

            nombreFoto = jsonObject.getString(Constantes.NOMBRE_FOTO_JSON);
            rutaFoto = jsonObject.getString(Constantes.RUTA_FOTO_JSON);
            idMacro = jsonObject.getString(Constantes.ID_MACRO_FOTO_JSON);
            idConductor = jsonObject.getString(Constantes.ID_CONDUCTOR_FOTO_JSON);
            placa = jsonObject.getString(Constantes.PLACA_FOTO_JSON);
            idDespacho = jsonObject.getString(Constantes.ID_DESPECHO_FOTO_JSON);
            idRemesa = jsonObject.getString(Constantes.ID_REMESA_FOTO_JSON);
            valor = jsonObject.getString(Constantes.VALOR_FOTO_JSON);
            observacion = jsonObject.getString(Constantes.OBSERVACION_FOTO_JSON);
            infoAdicional = jsonObject.getString(Constantes.INFO_ADICIONAL_FOTO_JSON);
            fechaEventoUnix = jsonObject.getString(Constantes.FECHA_EVENTO_FOTO_JSON);
            Bitmap bitmap= (Bitmap) jsonObject.get(Constantes.BITMAP_FOTO_JSON);
            drawable = new BitmapDrawable(context.getResources(), bitmap );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in the cost-photo method, a missing key or a missing bitmap returns before any
        // request is made and sends no broadcast.
        if (fechaEventoUnix.equals("0")||drawable==null){
            return;
        }
        final String finalNombreFoto=nombreFoto;
        final String finalRutaFoto=rutaFoto;
        final String finalIdMacro=idMacro;
        final String finalIdConductor=idConductor;
        final String finalPlaca=placa;
        final String finalIdDespacho=idDespacho;
        final String finalIdRemesa=idRemesa;
        final String finalValor=valor;
        final String finalObservacion=observacion;
        final String finalInfoAdicional=infoAdicional;
        final String finalFechaEventoUnix=fechaEventoUnix;
        final Drawable finalDrawable=drawable;

        //Obtencion url servicio
        String ruta = "";
        String direccion = classSharedPreferences.getUrlCliente();
        if (direccion == null) {
            direccion = "http://203.0.113.10/ServiciosApp/";
        }
        String rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
        String ipActividades = Utilidades.getUrlLogivim(direccion);
        ruta = "http://" + ipActividades + rutaActividades;

        String codigoCliente = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness=new EmpresaBusiness(context);
        try {
            List<EmpresasBO> listaEmpresa=empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresa.size()>0){
                //Las observaciones de la empresa son la ruta base, salvo en estado 2 donde se usa la de Logivim
                ruta=listaEmpresa.get(0).getObservaciones();
                if (ruta.equals("Estado 2 Con Logivim")){
                    rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
                    ipActividades = Utilidades.getUrlLogivim(direccion);
                    ruta = "http://" + ipActividades + rutaActividades;
                }
            }
        } catch (Exception e) {
            rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
            ipActividades = Utilidades.getUrlLogivim(direccion);
            ruta = "http://" + ipActividades + rutaActividades;
        }



        // The service path is appended after the company route choice, so it applies to the
        // default route and to the observations route alike.
        ruta=ruta+rutaServicio;

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ruta,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        JSONObject jsonObjectRespuesta = null;
                        try {
                            jsonObjectRespuesta = new JSONObject(resultResponse);
                            int codigoRespuesta=jsonObjectRespuesta.getInt("success");
                            // Unlike the cost-photo method, a non-100 code does not stop the
                            // success broadcast below. It only adds the photo to the administrator
                            // first.
                            if (codigoRespuesta!=100){
                                Utilidades.addAdministradorFotos(finalPlaca,Long.parseLong(finalIdConductor),jsonObject,context);
                                Log.d("TRABSicronizaciFots", "onResponse error: ");
                            }
                            Log.d("TRABSicronizaciFots", "code 100");
                        } catch (JSONException e) {
                            Log.d("TRABSicronizaciFots", "JSONException error: "+e.getMessage());
                            // parsing JSONException ; error
                            Utilidades.addAdministradorFotos(finalPlaca,Long.parseLong(finalIdConductor),jsonObject,context);
                            e.printStackTrace();
                        }
                        //Siempre se envia la accion actividad
                        procesarUploadFotoInspeccion(accionActividad,"placa","fechaEventoUnix","rutaFoto");
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The photo is handed over before the ERROR_IMAGEN broadcast, so the JSON
                        // is already passed on when the receiver reacts.
                        Utilidades.addAdministradorFotos(finalPlaca,Long.parseLong(finalIdConductor),jsonObject,context);
                        errorEnvioFotoInspeccion(accionActividad,"placa","fechaInspeccion","nombreFoto");
                        //Manejar la respuesta no exitosa
                        Log.d("TRABSicronizaciFots", "onErrorResponse: "+error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constantes.NOMBRE_FOTO_JSON, finalNombreFoto);
                params.put(Constantes.RUTA_FOTO_JSON, finalRutaFoto);
                params.put(Constantes.ID_MACRO_FOTO_JSON, finalIdMacro);
                params.put(Constantes.ID_CONDUCTOR_FOTO_JSON, finalIdConductor);
                params.put(Constantes.PLACA_FOTO_JSON, finalPlaca);
                params.put(Constantes.ID_DESPECHO_FOTO_JSON, finalIdDespacho);
                params.put(Constantes.ID_REMESA_FOTO_JSON, finalIdRemesa);
                params.put(Constantes.VALOR_FOTO_JSON, finalValor);
                params.put(Constantes.OBSERVACION_FOTO_JSON, finalObservacion);
                params.put(Constantes.INFO_ADICIONAL_FOTO_JSON, finalInfoAdicional);
                params.put(Constantes.FECHA_EVENTO_FOTO_JSON, finalFechaEventoUnix);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                // The explicit "image/jpeg" type and the ".jpg" name go with the same drawable
                // bytes that the other methods send as ".png".
                params.put("uploaded_file", new DataPart(imagename + ".jpg", AppHelper.getFileDataFromDrawable(context, finalDrawable),"image/jpeg"));
                return params;
            }
        };

        //adding the request to volley

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);

    }

    /**
     * Downloads the driver image for a cedula from the resolved base URL. On success it stores the
     * image through Utilidades.sincronizarImagenConductor and broadcasts OK_IMAGEN. On any error
     * it broadcasts ERROR_IMAGEN. Both go to accionActividad without extras that identify the
     * driver.
     */
    public void descargarFotoConductor(String cedula, Context _context,String accionActividad) {
        context = _context;

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String ruta = "";
        String direccion = classSharedPreferences.getUrlCliente();
        if (direccion == null) {
            direccion = "http://203.0.113.10/ServiciosApp/";
        }
        String rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
        String ipActividades = Utilidades.getUrlLogivim(direccion);
        ruta = "http://" + ipActividades + rutaActividades;
        // The company route is resolved exactly as for the uploads, so downloads and uploads reach
        // the same host for a given client code.
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness=new EmpresaBusiness(context);
        try {
            List<EmpresasBO> listaEmpresa=empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresa.size()>0){
                //Las observaciones de la empresa son la ruta base, salvo en estado 2 donde se usa la de Logivim
                ruta=listaEmpresa.get(0).getObservaciones();
                if (ruta.equals("Estado 2 Con Logivim")){
                    rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
                    ipActividades = Utilidades.getUrlLogivim(direccion);
                    ruta = "http://" + ipActividades + rutaActividades;
                }
            }
        } catch (Exception e) {
            rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
            ipActividades = Utilidades.getUrlLogivim(direccion);
            ruta = "http://" + ipActividades + rutaActividades;
        }

        ruta =ruta+"downloadImageConductor/"+cedula;
        final String finalCedula=cedula;
        // Maximum width and height of 0 ask Volley not to scale the decoded image. The null decode
        // configuration leaves the bitmap format at the decoder default.
        ImageRequest imagenInspeccion = new ImageRequest(ruta,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // The image is stored before the OK broadcast, so anything the store does
                        // synchronously is finished when the receiver is notified.
                        Utilidades.sincronizarImagenConductor(response,context,finalCedula);
                        procesarRespuestaActividades(accionActividad);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorEnvioActividades(accionActividad);
                    }
                });

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(imagenInspeccion);

    }

    /**
     * Posts one inspection photo with its plate, inspection date and name to the resolved base URL
     * plus rutaServicio. Any response Volley delivers as a success counts as uploaded, and the
     * body is not examined. Both outcomes broadcast the caller's own plate, date and name, so the
     * receiver can tell which photo finished.
     */
    public void fotoLaravel(String placa, String fechaInspeccion, String nombreFoto, Drawable drawable, String rutaServicio, Context context,String accionActividad) {
        this.context=context;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String ruta = "";
        String direccion = classSharedPreferences.getUrlCliente();
        if (direccion == null) {
            direccion = "http://203.0.113.10/ServiciosApp/";
        }
        String rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
        String ipActividades = Utilidades.getUrlLogivim(direccion);
        ruta = "http://" + ipActividades + rutaActividades;
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness=new EmpresaBusiness(context);
        try {
            List<EmpresasBO> listaEmpresa=empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresa.size()>0){
                //Las observaciones de la empresa son la ruta base, salvo en estado 2 donde se usa la de Logivim
                ruta=listaEmpresa.get(0).getObservaciones();
                if (ruta.equals("Estado 2 Con Logivim")){
                    rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
                    ipActividades = Utilidades.getUrlLogivim(direccion);
                    ruta = "http://" + ipActividades + rutaActividades;
                }
            }
        } catch (Exception e) {
            rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
            ipActividades = Utilidades.getUrlLogivim(direccion);
            ruta = "http://" + ipActividades + rutaActividades;
        }
        // The URL is resolved the same way as in the JSON-based uploads, with rutaServicio added
        // last.
        ruta=ruta+rutaServicio;
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ruta,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // No success code is checked here, so any reply Volley accepts, whatever
                        // its content, triggers the OK broadcast.
                        procesarUploadFotoInspeccion(accionActividad,placa,fechaInspeccion,nombreFoto);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorEnvioFotoInspeccion(accionActividad,placa,fechaInspeccion,nombreFoto);
                        //Manejar la respuesta no exitosa
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The form fields come straight from the arguments. Only "po_number" has a fixed
                // value.
                params.put("nombre", nombreFoto);
                params.put("placa", placa);
                params.put("fechaInspeccion", fechaInspeccion);
                params.put("po_number", "0000000000");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                // As in the other PNG uploads, the drawable argument is converted by AppHelper at
                // the moment getByteData runs.
                params.put("uploaded_file", new DataPart(imagename + ".png", AppHelper.getFileDataFromDrawable(context, drawable)));
                return params;
            }
        };

        //adding the request to volley

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Downloads from the client address preference plus ruta1. The driver id read for nombreFoto
     * is not used afterwards, but getConductor() is still called and must not return null.
     */
    public void descargarFoto(String ruta1, String mPath,Context _context,String accionActividad,String caperta) {
        context=_context;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String ruta = "";
        String direccion = classSharedPreferences.getUrlCliente();

        String nombreFoto = classSharedPreferences.getConductor().getCedula() + ".jpg";
        // No company lookup and no address fallback here: the URL is the client address preference
        // followed by ruta1, so ruta1 must carry any separator.
        ruta = direccion + ruta1;

        // Same unscaled download as for the driver image. Success stores the bitmap at mPath in
        // the folder given by caperta, then broadcasts OK_IMAGEN.
        ImageRequest imagenInspeccion = new ImageRequest(ruta,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        Utilidades.actualizarImagenConductor(response,context,mPath,caperta);
                        procesarRespuestaActividades(accionActividad);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorEnvioActividades(accionActividad);
                    }
                });

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(imagenInspeccion);
    }

    /**
     * Shared failure reply for downloads and plain uploads. It sends the ERROR_IMAGEN marker
     * alone, with no data that says which request failed.
     */
    private void errorEnvioActividades(String accionActividad) {
        Intent intent = new Intent(accionActividad);
        intent.putExtra("CLAVE_BROADCAST", "ERROR_IMAGEN");
        // setPackage limits delivery to receivers inside this application, on whatever context the
        // last public call stored.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Overload taking the JSON first. fotoContenedor calls it, and the receiver gets the JSON's
     * text form through mensajeBroadCast.
     */
    private void procesarRespuestaActividades(JSONObject jsonObjectRespuesta, String accion) {
        mensajeBroadCast(accion, jsonObjectRespuesta);
    }

    /**
     * Envia un broadcast a una actividad con el JSON recibido
     *
     * @param accion     accion del broadcast
     * @param jsonObject JSON enviado en el broadcast, puede ser null
     */
    private void mensajeBroadCast(String accion, JSONObject jsonObject) {
        Intent intent = new Intent(accion);
        // A null JSON is sent as an empty string, so receivers always find the extra present.
        if (jsonObject == null) {
            intent.putExtra("CLAVE_BROADCAST", "");
        } else {
            intent.putExtra("CLAVE_BROADCAST", jsonObject.toString());
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Success reply for the downloads. It carries only the OK_IMAGEN marker, matching
     * errorEnvioActividades on failure.
     */
    private void procesarRespuestaActividades(String accionActividad) {
        Intent intent = new Intent(accionActividad);
        intent.putExtra("CLAVE_BROADCAST", "OK_IMAGEN");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The server's reply (the stored photo name) is forwarded as CLAVE_BROADCAST.
     */
    private void procesarUploadActividades(String accionActividad, String resultResponse) {
        Intent intent = new Intent(accionActividad);
        // The raw body string is passed as is, with no parsing or success check.
        intent.putExtra("CLAVE_BROADCAST", resultResponse);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Posts the image currently shown in an ImageView to the client address plus ruta2, using the
     * id argument as the multipart field name and nombreFoto as the file name. The server's reply
     * is forwarded unchanged as the broadcast value, and a failure broadcasts ERROR_IMAGEN.
     */
    public void uploadrFoto(String id, String nombreFoto, ImageView imageFoto, String ruta2, Context _context, String acci) {
        final String accionActividad = acci;
        context = _context;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String direccion = classSharedPreferences.getUrlCliente();
        if (direccion == null) {
            direccion = "http://203.0.113.10/ServiciosApp/";
        }
        String ruta = direccion + ruta2;
        final String finalUrl = ruta;
        final String finalId = id;
        final ImageView finalImageFoto = imageFoto;

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, finalUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        procesarUploadActividades(accionActividad, resultResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error broadcast is sent before the stack trace is printed, so the
                        // receiver is notified even if logging is slow.
                        errorEnvioActividades(accionActividad);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", "<API_TOKEN>");
                params.put("name", "Usuario Demo");
                params.put("location", "Indonesia");
                params.put("about", "UI/UX Designer");
                params.put("contact", "usuario@correo.example");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The ImageView's drawable is read inside getByteData rather than here, so a
                // change to the view before the body is built changes what is sent.
                params.put(finalId, new DataPart(nombreFoto, AppHelper.getFileDataFromDrawable(context, finalImageFoto.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Uploads a bitmap to the company server without broadcasting any result. It uses the context field,
     * which is null unless another method of this instance ran first.
     */
    public void uploadBitmap(final String email, final Bitmap bitmap) {
        // The path "api/uploadFile" is appended to the client address preference with no fallback.
        // The preference object is built from the context field, not from an argument.
        String ruta= new ClassSharedPreferences(context).getUrlCliente() + "api/uploadFile";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ruta,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded but nothing further is done with it, so a successful
                        // upload is invisible to callers.
                        String resultResponse = new String(response.data);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();

                    }
                }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                // Uses the Bitmap-based helper getFileDataFromDrawableLaravel, because this method
                // receives a Bitmap rather than a Drawable.
                params.put("uploaded_file", new DataPart(imagename + ".png", AppHelper.getFileDataFromDrawableLaravel(bitmap)));

                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("po_number", "01234");
                return params;
            }
        };

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);

    }

    /**
     * Posts a container photo with the container id and photo name to the resolved base URL plus
     * ruta2. The raw reply is wrapped in a JSON object under "CLAVE_BROADCAST", and that object's
     * text becomes the broadcast extra. For example, a reply of "ok" reaches the receiver as
     * {"CLAVE_BROADCAST":"ok"}. Failures broadcast ERROR_IMAGEN.
     */
    public void fotoContenedor(String contenedor, String nombreFoto, Drawable drawable, String ruta2, Context _context,String acci) {
        final String accionActividad = acci;
        context=_context;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String direccion = classSharedPreferences.getUrlCliente();
        if (direccion == null) {
            direccion = "http://203.0.113.10/ServiciosApp/";
        }
        String rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
        String ipActividades = Utilidades.getUrlLogivim(direccion);
        // The default route is built before the lookup so that it stays in place when no company
        // record exists for the client code.
        String ruta = "http://" + ipActividades + rutaActividades;
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness=new EmpresaBusiness(context);
        try {
            List<EmpresasBO> listaEmpresa=empresaBusiness.consultarEmpresa(codigoCliente);
            if (listaEmpresa.size()>0){
                //Las observaciones de la empresa son la ruta base, salvo en estado 2 donde se usa la de Logivim
                ruta=listaEmpresa.get(0).getObservaciones();
                if (ruta.equals("Estado 2 Con Logivim")){
                    rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
                    ipActividades = Utilidades.getUrlLogivim(direccion);
                    ruta = "http://" + ipActividades + rutaActividades;
                }
            }
        } catch (Exception e) {
            rutaActividades = classSharedPreferences.getUrlWebServiceLogiVIM();
            ipActividades = Utilidades.getUrlLogivim(direccion);
            ruta = "http://" + ipActividades + rutaActividades;
        }


        ruta=ruta+ruta2;

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ruta,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // If the put ever failed, the empty object would still be sent, and the
                        // receiver would get "{}".
                        JSONObject jsonObjectRespuesta = new JSONObject();
                        try {
                            jsonObjectRespuesta.put("CLAVE_BROADCAST", resultResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON-first overload is chosen by the argument types. The String-only
                        // overload would instead send the fixed OK_IMAGEN marker.
                        procesarRespuestaActividades(jsonObjectRespuesta, accionActividad);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        error.printStackTrace();
                        errorEnvioActividades(accionActividad);
                        //Manejar la respuesta no exitosa
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("contenedor", contenedor);
                params.put("nombreFoto", nombreFoto);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                // The PNG name comes from the current time. The caller's nombreFoto travels only
                // as the "nombreFoto" form field.
                params.put("uploaded_file", new DataPart(imagename + ".png", AppHelper.getFileDataFromDrawable(context, drawable)));
                return params;
            }
        };

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Sends an ImageView's drawable like uploadrFoto, but to a fixed local-network address plus
     * ruta2. The preference read is made, but its result is not used for the URL. Outcomes use the
     * remesa broadcasts, which carry id and nombreFoto.
     */
    public void uploadFotoPrueba(String id, String nombreFoto, ImageView imagen, String ruta2, Context _context,String acci) {

        final String accionActividad = acci;
        context=_context;
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(context);
        classSharedPreferences.getUrlCliente();
        String direccion = "http://192.168.1.63:61068";
        String ruta = direccion + ruta2;
        final String finalUrl =ruta;
        final String finalId=id;
        final ImageView finalImageFoto=imagen;


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, finalUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // The reply body is decoded but not forwarded. The receiver gets OK_IMAGEN
                        // with the id and name it supplied.
                        procesarUploadActividadesRemesa(accionActividad,resultResponse,id,nombreFoto);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorEnvioActividadesRemesa(accionActividad,id,nombreFoto);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", "<API_TOKEN>");
                params.put("name", "Usuario Demo");
                params.put("location", "Indonesia");
                params.put("about", "UI/UX Designer");
                params.put("contact", "usuario@correo.example");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put(finalId, new DataPart(nombreFoto, AppHelper.getFileDataFromDrawable(context, finalImageFoto.getDrawable()),"image/jpeg"));
                return params;
            }
        };

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Uploads an inspection photo to the client address (or a fixed fallback) plus ruta2. The
     * plate is the multipart field name, and the file name is the plate followed by the date and
     * ".jpg". Both outcomes broadcast the plate, date and derived name.
     */
    public void sincronizacionFotoInspeccion(String placa, String fechaInspeccion, Drawable drawable, String ruta2, Context _context,String accionActividad) {
        this.context=_context;
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(context);
        String direccion=classSharedPreferences.getUrlCliente();
        if (direccion==null) {
            direccion = "http://192.168.1.63:61068";
        }
        final String finalUrl =direccion + ruta2;
        final String finalPlaca=placa;

        // Example: plate "ABC123" and date "X9" give the file name "ABC123X9.jpg". No separator is
        // inserted between the two parts.
        final String nombreFoto =placa+fechaInspeccion+".jpg";
        final String finalNombreFoto=nombreFoto;


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, finalUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // Any delivered response counts as success, and the broadcast echoes the
                        // derived file name rather than anything from the server.
                        procesarUploadFotoInspeccion(accionActividad,placa,fechaInspeccion,nombreFoto);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorEnvioFotoInspeccion(accionActividad,placa,fechaInspeccion,nombreFoto);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("placa", placa);
                params.put("fecha", fechaInspeccion);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The drawable is converted when the body is built, under the plate as the field
                // name.
                params.put(finalPlaca, new DataPart(finalNombreFoto, AppHelper.getFileDataFromDrawable(context, drawable),"image/jpeg"));
                return params;
            }
        };

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Uploads one remesa photo to the client address (or a fixed fallback) plus ruta2. The id is
     * used as the multipart field name and nombreFoto as the file name, unchanged. The remesa
     * broadcasts echo the id and name so that the receiver can match the result to its photo.
     */
    public void sincronizacionFotoRemesa(String id, String nombreFoto, Drawable drawable, String ruta2, Context _context,String accionActividad) {
        this.context=_context;
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(context);
        String direccion=classSharedPreferences.getUrlCliente();
        if (direccion==null) {
            direccion = "http://192.168.1.63:61068";
        }
        final String finalUrl =direccion + ruta2;
        final String finalId=id;
        final String finalNombreFoto=nombreFoto;


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, finalUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // The body is not inspected, so any response Volley accepts yields
                        // OK_IMAGEN for this id and name.
                        procesarUploadActividadesRemesa(accionActividad,resultResponse,id,nombreFoto);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorEnvioActividadesRemesa(accionActividad,id,nombreFoto);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", "<API_TOKEN>");
                params.put("name", "Usuario Demo");
                params.put("location", "Indonesia");
                params.put("about", "UI/UX Designer");
                params.put("contact", "usuario@correo.example");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is sent exactly as the caller gave it. The multiple variant
                // instead prefixes it with the remesa id.
                params.put(finalId, new DataPart(finalNombreFoto, AppHelper.getFileDataFromDrawable(context, drawable),"image/jpeg"));
                return params;
            }
        };

        VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * Uploads a remesa photo to one of two services, chosen by the dispatch flag preference. A
     * value of 0 posts to the client address (or a fixed fallback) plus ruta2. Any other value
     * posts to a second web-service address preference (or its own fallback) with a fixed path,
     * and ruta2 is ignored. Both branches send the same fields and the same part layout.
     */
    public void sincronizacionFotoRemesaMultiple(String idRemesa, String nombreFoto, Drawable drawable, String ruta2, Context _context,String accionActividad) {
        this.context=_context;
        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(context);

        if (classSharedPreferences.getBandDespachoTerceroColtanques()==0){
            String direccion=classSharedPreferences.getUrlCliente();
            if (direccion==null) {
                direccion = "http://192.168.1.63:61068";
            }
            // The Java literal "\\" is one backslash. For example, remesa "77" and photo "a.jpg"
            // give the file name "77\a.jpg".
            String nombreFotoPrueba = idRemesa+"\\"+nombreFoto;
            final String finalUrl =direccion + ruta2;
            final String finalId=idRemesa;
            final String finalNombreFoto=nombreFotoPrueba;
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, finalUrl,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            String resultResponse = new String(response.data);
                            // The broadcast carries the caller's original nombreFoto, without the
                            // remesa prefix that was sent in the file name.
                            procesarUploadActividadesRemesa(accionActividad,resultResponse,idRemesa,nombreFoto);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorEnvioActividadesRemesa(accionActividad,idRemesa,nombreFoto);
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_token", "<API_TOKEN>");
                    params.put("name", "Usuario Demo");
                    params.put("location", "Indonesia");
                    params.put("about", "UI/UX Designer");
                    params.put("contact", "usuario@correo.example");
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put(finalId, new DataPart(finalNombreFoto, AppHelper.getFileDataFromDrawable(context, drawable),"image/jpeg"));
                    return params;
                }
            };
            VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
        }else{

            // This branch uses a separate address preference, so the client address and the
            // company route play no part here.
            String direccion=classSharedPreferences.getUrlWebServiceColtanques();
            if (direccion==null) {
                direccion = "http://terceros.example:8081/ServiciosApp/";
            }
            String nombreFotoPrueba = idRemesa+"\\"+nombreFoto;
            // The service path is fixed for this branch, so whatever ruta2 holds has no effect
            // when the flag is not 0.
            final String finalUrl =direccion +"api/Macros/SubirFotoNovedadTercerosColtanques";
            final String finalId=idRemesa;
            final String finalNombreFoto=nombreFotoPrueba;
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, finalUrl,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            String resultResponse = new String(response.data);
                            // Success and failure replies are the same as in the first branch, so
                            // the receiver cannot tell which service handled the photo.
                            procesarUploadActividadesRemesa(accionActividad,resultResponse,idRemesa,nombreFoto);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorEnvioActividadesRemesa(accionActividad,idRemesa,nombreFoto);
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_token", "<API_TOKEN>");
                    params.put("name", "Usuario Demo");
                    params.put("location", "Indonesia");
                    params.put("about", "UI/UX Designer");
                    params.put("contact", "usuario@correo.example");
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put(finalId, new DataPart(finalNombreFoto, AppHelper.getFileDataFromDrawable(context, drawable),"image/jpeg"));
                    return params;
                }
            };
            VolleySingletonMultipart.getInstance(context).addToRequestQueue(multipartRequest);
        }

    }

    /**
     * Failure reply for remesa uploads. The id and name extras let a receiver handling several
     * uploads on one action tell them apart.
     */
    private void errorEnvioActividadesRemesa(String accionActividad,String id,String nombre) {
        Intent intent = new Intent(accionActividad);
        intent.putExtra("CLAVE_BROADCAST", "ERROR_IMAGEN");
        intent.putExtra("CLAVE_FOTO_REMESA", id);
        intent.putExtra("CLAVE_FOTO_NOMBRE", nombre);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Only the OK_IMAGEN marker, the id and the name go into the intent. The resultResponse
     * argument is not added to it.
     */
    private void procesarUploadActividadesRemesa(String accionActividad, String resultResponse,String id,String nombre) {
        Intent intent = new Intent(accionActividad);
        intent.putExtra("CLAVE_BROADCAST", "OK_IMAGEN");
        intent.putExtra("CLAVE_FOTO_REMESA", id);
        intent.putExtra("CLAVE_FOTO_NOMBRE", nombre);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Failure reply for inspection uploads, carrying the plate, date and name under their own keys
     * next to the ERROR_IMAGEN marker.
     */
    private void errorEnvioFotoInspeccion(String accionActividad,String placa,String fechaInspeccion,String nombre) {
        Intent intent = new Intent(accionActividad);
        intent.putExtra("CLAVE_BROADCAST", "ERROR_IMAGEN");
        intent.putExtra("CLAVE_FOTO_INSPECCION_PLACA", placa);
        intent.putExtra("CLAVE_FOTO_INSPECCION_FECHA", fechaInspeccion);
        intent.putExtra("CLAVE_FOTO_INSPECCION_NOMBRE", nombre);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Success counterpart of errorEnvioFotoInspeccion, with the same three extras, so receivers
     * read both outcomes with one set of keys.
     */
    private void procesarUploadFotoInspeccion(String accionActividad, String placa,String fechaInspeccion,String nombre) {
        Intent intent = new Intent(accionActividad);
        intent.putExtra("CLAVE_BROADCAST", "OK_IMAGEN");
        intent.putExtra("CLAVE_FOTO_INSPECCION_PLACA", placa);
        intent.putExtra("CLAVE_FOTO_INSPECCION_FECHA", fechaInspeccion);
        intent.putExtra("CLAVE_FOTO_INSPECCION_NOMBRE", nombre);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
