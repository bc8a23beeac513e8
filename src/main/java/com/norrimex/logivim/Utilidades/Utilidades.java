/*
 * Static helpers shared across the driver app. They turn server JSON into local objects and save
 * them through the *Business classes, build requests for ComunicacionVolley, schedule the periodic
 * WorkManager jobs, and decode fixed-layout device replies. Much of the shared state lives in
 * ClassSharedPreferences: conductor data, last known latitude and longitude, timing marks, and the
 * queued error and photo envelopes. One helper writes these values and another reads them, so
 * pairs such as sendServerAdministradorError and respuestServerAdministradorError work only in
 * that order. Small state machines scan free text for plates, guides, manifests and container
 * codes, and verificadorContenedores checks the code that reconocimientoIdentificacionTrailer
 * finds. Many methods catch their own exceptions and return a default, a partial list or a marker
 * string instead of throwing.
 */
package com.norrimex.logivim.Utilidades;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.norrimex.logivim.AdminDocumentos.Objetos.DocumentosAdmin;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.AdministradorBaseDatos;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Worker.AdministradorAvisosWork;
import com.norrimex.logivim.Worker.SicronizacionErroresWork;
import com.norrimex.logivim.Worker.SincronizacionInspeccionWork;
import com.norrimex.logivim.Worker.SincronizadorImagenesWork;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.pm.PackageManager;
import android.os.Build;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.BO.CiudadColtanquesBO;
import com.norrimex.logivim.BaseDatos.Business.CiudadesColtanquesBusiness;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import com.google.gson.reflect.TypeToken;
import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.AdminGastos.Objetos.Terceros;
import com.norrimex.logivim.AdminGastos.Objetos.TercerosDocumentos;
import com.norrimex.logivim.AdminSolicitud.Objetos.OperacionViaje;
import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.GeocercaBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosDocumentosBusiness;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;
import com.norrimex.logivim.Principal.Objetos.SincronizadorAndroid;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Tickets.Objetos.TicketChat;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;
import com.norrimex.logivim.AdminGastos.Objetos.Documentos;
import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.BO.NetworkStatusSyrus;
import com.norrimex.logivim.BaseDatos.Business.CargasColtanquesBusiness;
import com.norrimex.logivim.BaseDatos.Business.ConceptoGastosBusiness;
import com.norrimex.logivim.BaseDatos.Business.DocumentoCgBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import java.util.Map;
import java.util.regex.Pattern;
import android.app.Activity;
import com.norrimex.logivim.GUI.ContenedorQRActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import com.norrimex.logivim.BaseDatos.BO.ComandoQPV;
import com.norrimex.logivim.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.location.Location;
import android.location.LocationManager;
import com.norrimex.logivim.BaseDatos.BO.CalificacionParametrosVIM;
import com.norrimex.logivim.BaseDatos.BO.CalificacionVIM;
import com.norrimex.logivim.BaseDatos.BO.ClienteFinalVIM;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;
import com.norrimex.logivim.BaseDatos.BO.JornadaHs;
import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.JornadaHsBusiness;
import com.norrimex.logivim.Servicio.GpsTracker;
import android.content.pm.PackageInfo;
import com.norrimex.logivim.BaseDatos.BO.CalificacionBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.PqrVIM;
import com.norrimex.logivim.BaseDatos.BO.TestArlBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.VehiculoInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoGestion;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.Business.TrailerInspeccionBusiness;

public class Utilidades {


    /**
     * Used as the WorkManager tag of the error-sync job. It has the same text as
     * SYNC_DATA_WORK_NAME, so for that job the tag and the unique work name are the same string.
     */
    private static final String TAG = "TRABWORKSINCERROR";
    /**
     * Tag attached to the periodic inspection-sync job. Its unique work name is
     * SYNC_DATA_WORK_NAME_INSPECCION, so cancelling by tag and replacing by name use different
     * strings.
     */
    private static final String TAG_W_INSPECCIONEs="TRABSicronizaciInspW";
    private static final String SYNC_DATA_WORK_NAME = "TRABWORKSINCERROR";
    /**
     * configurarFotos passes this value both as the tag and as the unique work name of the
     * photo-sync job.
     */
    private static final String TAG_FOTOS = "TRABWORKSINCFOTOS";
    private static final String SYNC_DATA_WORK_NAME_FOTOS= "TRABWORKSINCFOTOS";
    /**
     * Tag of the notices job scheduled in configurarWorks. It has the same text as
     * SYNC_DATA_WORK_NAME_AVISOS, which is used as that job's unique name.
     */
    private static final String TAG_AVISOS = "TRABWORKSINCERRORAVISOS";
    private static final String SYNC_DATA_WORK_NAME_AVISOS= "TRABWORKSINCERRORAVISOS";

    private static final String SYNC_DATA_WORK_NAME_INSPECCION= "TRABWORKSINCINSPECC";
    /**
     * Same text as the literal that requestingLocationUpdates and setRequestingLocationUpdates
     * read and write in the default shared preferences.
     */
    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";
    public static final int PERIODO_PRUEBA = 120000;
    public static final int PERIODO_PRUEBA_CARGAS = 600000;
    public static final int PERIODO_PRUEBA_ENVIO_MACROS = 8;
    /**
     * Same numeric value as the iPeriodo literal used by validarTiempoWorker.
     */
    public static final int PERIODO_WORKER = 86400000;

    /**
     * Holds the dialog that manejoDialogoProgreso creates for option 2. It is replaced on every
     * such call, so each Utilidades instance tracks at most one dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Each array element is turned back into text and mapped by Gson onto DocumentosAdmin fields
     * by name. If an element is not an object, or Gson rejects it, the loop stops and the
     * documents parsed before it are returned.
     */
    public static List<DocumentosAdmin> obternesDocumentosServer(JSONArray jsonArray, Context context){
        List<DocumentosAdmin> lista = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject douJsonObject = jsonArray.getJSONObject(i);
                lista.add(new Gson().fromJson(String.valueOf(douJsonObject), DocumentosAdmin.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lista;
    }

    public static String getUrlApi(String metodo, Context context){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String url = classSharedPreferences.getUrlCliente();
        // A null or empty client URL falls back to the built-in default base, so getUrlLogivim
        // always receives something to split.
        url = url == null ? "http://203.0.113.10/ServiciosApp/" : url;
        url = url.equals("") ? "http://203.0.113.10/ServiciosApp/" : url;
        String logivimUrl = classSharedPreferences.getUrlWebServiceLogiVIM();
        // getUrlLogivim keeps only the host[:port] part, so any path in the client URL is dropped
        // and replaced by the stored web-service path.
        logivimUrl = "http://"+Utilidades.getUrlLogivim(url )+logivimUrl;
        String codEmpresa = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(context);
        try {
            // Only the first company row returned for the client code is considered. An empty
            // result keeps the host-based URL built above.
            List<EmpresasBO>listEmpresa = empresaBusiness.consultarEmpresa(codEmpresa);
            if(listEmpresa.size()>0){
                // Las observaciones de la empresa reemplazan la URL base, salvo en el estado 2
                logivimUrl = listEmpresa.get(0).getObservaciones();
                // For this exact marker text the host-based URL is rebuilt instead of using
                // observaciones as the base.
                if(logivimUrl.equals("Estado 2 Con Logivim")) {
                    logivimUrl = classSharedPreferences.getUrlWebServiceLogiVIM();
                    logivimUrl = "http://" + Utilidades.getUrlLogivim(url) + logivimUrl;
                }
            }
        }catch (Exception e){
            // Any failure, including a null observaciones value reaching equals, falls back to the
            // same host-based URL used when no company row exists.
            logivimUrl = classSharedPreferences.getUrlWebServiceLogiVIM();
            logivimUrl = "http://"+Utilidades.getUrlLogivim(url )+logivimUrl;
        }
        return logivimUrl+metodo;
    }
    /**
     * Converts a server timestamp given in whole seconds as text into "yyyy-MM-dd HH:mm:ss" in the
     * device's default time zone. For example "1700000000" becomes 1,700,000,000,000 ms before
     * formatting. Non-numeric text throws NumberFormatException to the caller.
     */
    public static String convertirFechaEvento(String fechaServere){
        long millis = Long.parseLong(fechaServere)*1000 ;
        Date d = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String actualDate = sdf.format(d);
        return actualDate ;
    }

    /**
     * Wipes local state in a fixed order: default shared preferences, the app's
     * ClassSharedPreferences store, then the database. If one step throws, the later steps are
     * skipped and the exception is only logged. Clearing default preferences also resets the flag
     * that requestingLocationUpdates reads to false.
     */
    public static void reinicioTotal(Context context){
        Log.d("ADMIN_REINICIO","Inicio");
        AdministradorBaseDatos administradorBaseDatos = new AdministradorBaseDatos(context);
        try {
            SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().clear().apply();

            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            classSharedPreferences.borrar();

            administradorBaseDatos.reiniciarBaseDatos();

        }catch (Exception e){
            e.printStackTrace();
            Log.d("ADMIN_REINICIO","Exception: "+e.getMessage());
        }
    }

    /**
     * Sends a free-text chat message from the logged-in conductor to the server. The conductor's
     * cedula is both the sender id and the origin, and the event time is the current time in
     * milliseconds, not seconds. A missing conductor or a failure in building the request is
     * caught and nothing is sent.
     */
    public static void enviarMensajeNovedad(Context context, String mensaje){
        ClassSharedPreferences preferences = new ClassSharedPreferences(context);
        ConductorBO conductorBO = preferences.getConductor();

        Date d = new Date();
        Long marcaTiempo=  d.getTime();
        String marcaTiempoTexto = "";
        String fecha_envio="";
        String imei_envio ="";

        try {
            marcaTiempoTexto = Long.toString(marcaTiempo);
            DateFormat df2 = DateFormat.getDateTimeInstance();
            fecha_envio = df2.format(d);
            imei_envio = conductorBO.getIdDispositivoAndroid();

            HashMap<String, String> parametros = new HashMap<String, String>();

            parametros.put(Constantes.CHAT_MENSAJE,mensaje);
            parametros.put(Constantes.CHAT_CEDULA,conductorBO.getCedula());
            parametros.put(Constantes.CHAT_USUARIO_SISTEMA,"");
            parametros.put(Constantes.CHAT_ORIGEN,conductorBO.getCedula());
            parametros.put(Constantes.CHAT_FECHA_EVENTO,marcaTiempoTexto);
            parametros.put(Constantes.CHAT_DISPOSITIVO_ANDROID,imei_envio);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The last argument is the broadcast or tag name that ComunicacionVolley is handed for
            // this request, so receivers listening for it get the chat result.
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/EnviarChat",parametros,context,"BROADCASTA_UTILIDAD_MESAJE");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Schedules the inspection-sync worker every 16 minutes, run only with a connected network. On
     * failure it retries with linear backoff starting at 10 seconds. REPLACE under the unique name
     * cancels any earlier schedule, so repeated calls restart the period instead of adding
     * duplicates.
     */
    public static void configurarWorksInspecciones(Context context){
        try {
            Constraints constraintsAny = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest myWorkAny = new PeriodicWorkRequest.Builder(SincronizacionInspeccionWork.class, 16, TimeUnit.MINUTES)
                    .addTag(TAG_W_INSPECCIONEs)
                    .setConstraints(constraintsAny)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(SYNC_DATA_WORK_NAME_INSPECCION, ExistingPeriodicWorkPolicy.REPLACE, myWorkAny);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the photo-sync worker at 15 minutes, the shortest period WorkManager allows
     * for periodic work. Scheduling errors are swallowed without logging.
     */
    public static void configurarFotos(Context context){
        try {
            Constraints constraintsAny = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest myWorkAny = new PeriodicWorkRequest.Builder(SincronizadorImagenesWork.class, 15, TimeUnit.MINUTES)
                    .addTag(TAG_FOTOS)
                    .setConstraints(constraintsAny)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(TAG_FOTOS, ExistingPeriodicWorkPolicy.REPLACE, myWorkAny);
        }catch (Exception e){

        }
    }

    /**
     * Cancels every WorkManager request of the app, not only the ones scheduled in this class. The
     * configurar* methods must be called again to restore them.
     */
    public static void finalizarWorks(Context context){
        WorkManager.getInstance(context).cancelAllWork();
    }

    /**
     * Schedules two independent 15-minute periodic jobs, each in its own try so one failing does
     * not block the other. The error-sync job needs a network, while the notices job runs with no
     * network constraint. Both use REPLACE, so calling this again restarts both schedules.
     */
    public static void configurarWorks(Context context){
        try {
            Constraints constraintsAny = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest myWorkAny = new PeriodicWorkRequest.Builder(SicronizacionErroresWork.class, 15, TimeUnit.MINUTES)
                    .addTag(TAG)
                    .setConstraints(constraintsAny)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(SYNC_DATA_WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, myWorkAny);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Constraints constraintsAny = new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build();
            PeriodicWorkRequest myWorkAnyAviso = new PeriodicWorkRequest.Builder(AdministradorAvisosWork.class, 15, TimeUnit.MINUTES)
                    .addTag(TAG_AVISOS)
                    .setConstraints(constraintsAny)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(SYNC_DATA_WORK_NAME_AVISOS, ExistingPeriodicWorkPolicy.REPLACE, myWorkAnyAviso);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the time elapsed since a "yyyy-MM-dd HH:mm:ss.SSS" timestamp as HH:mm:ss. A
     * timestamp 1 h 2 min 5 s in the past gives "01:02:05". Hours are not capped at 24, so 30
     * hours gives "30:00:00". Text without milliseconds fails to parse and returns the "Formato de
     * fecha inválido" message instead of a time.
     */
    public static String getElapsedTime(String formattedDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date;
        try {
            date = dateFormat.parse(formattedDate);
            Date currentDate = new Date();
            long differenceInMillis = currentDate.getTime() - date.getTime();
            long hours = TimeUnit.MILLISECONDS.toHours(differenceInMillis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceInMillis) % 60;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(differenceInMillis) % 60;
            return String.format("%02d:%02d:%02d",hours, minutes, seconds);
        } catch (ParseException e) {
            e.printStackTrace();
            return "Formato de fecha inválido";
        }
    }

    /**
     * Formats a second count as hours:minutes with zero-padded minutes. Hours wrap every 24, so
     * 3725 s gives "1:02" and 90000 s (25 h) gives "1:00".
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%d:%02d", h,m);
    }

    /**
     * Formats in the device's default locale and time zone. It produces the same pattern that
     * getDateObjectFromDateTime parses.
     */
    public static String getFormattedDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns null when the text does
     * not match. Callers that call getTime on the result directly turn a bad date into a
     * NullPointerException, which their own catch blocks handle.
     */
    public static Date getDateObjectFromDateTime(String dateTimeString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return dateFormat.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUrlLogivim(String url){
        try{
            String[] urls = url.split("\\/");
            String logivimUrl = urls[0];
            String logivimUrl2 = urls[2];
            return logivimUrl2;
        }catch(Exception ex){
            return "ERROR";
        }
    }

    /**
     * Looks for one letter immediately followed by five digits, after removing whitespace and
     * hyphens. It returns the first such six-character match, for example "R12345" from "Rem
     * R-12345". Otherwise it returns "Placa no encontrada". Once a match is complete the state
     * becomes 3, so later characters are ignored.
     */
    public static String reconocimientoIdentificacionRemolque(Context context, String placa) {
        List<String> placaEncontrado = new ArrayList<>();
        boolean encontrado = false;
        boolean civi = false;
        int leerLetras = 1;
        int contadorLetras = 1;
        int contadorNumeros = 1;
        try {
            // Spaces and hyphens are stripped first, so "R 123-45" is scanned as "R12345".
            placa = placa.replaceAll("\\s","");
            placa = placa.replaceAll("-","");
            // Inputs shorter than six characters cannot hold a match and skip the scan.
            if (placa.length() < 6) {
                encontrado = false;
            } else {
                char[] palabraAdecuar = placa.toCharArray();
                for (int i = 0; i < palabraAdecuar.length; i++) {
                    String letraActual = String.valueOf(palabraAdecuar[i]);
                    /*Se busca una letra seguida de 5 dígitos*/
                    if (leerLetras == 1) {
                        // In the letter state a single letter is enough: contadorLetras starts at
                        // 1, becomes 2 after the first letter and switches to the digit state. The
                        // continue keeps that letter from also being tested as a digit.
                        if (Character.isLetter(palabraAdecuar[i])) {
                            placaEncontrado.add(letraActual);
                            contadorLetras++;
                            if (contadorLetras > 1) {
                                civi = false;
                                leerLetras = 2;
                                continue;
                            }
                        } else {
                            // A non-letter while waiting for the letter discards the candidate,
                            // and the same character is then tested by the digit branch under the
                            // state it has just reset.
                            placaEncontrado = new ArrayList<>();
                            encontrado = false;
                            leerLetras = 1;
                            contadorLetras = 1;
                        }
                    }
                    // civi records whether at least one digit has been taken. It decides whether a
                    // non-digit discards the candidate or only slides the letter.
                    if (leerLetras == 2) {
                        if (Character.isDigit(palabraAdecuar[i])) {
                            placaEncontrado.add(letraActual);
                            contadorNumeros++;
                            // contadorNumeros starts at 1, so the fifth digit pushes it to 6 and
                            // completes the match.
                            if (contadorNumeros > 5) {
                                leerLetras = 3;
                                civi=true;
                                encontrado = true;
                            }else{
                                civi=true;
                            }
                        } else {
                            // A non-digit after digits abandons the candidate. The breaking
                            // character is not re-read as the first letter of a new one, because
                            // the letter branch for this character has already run.
                            if(civi){
                                placaEncontrado = new ArrayList<>();
                            }else{
                                // Before any digit, a further letter replaces the held one.
                                // "AB12345" keeps B and returns "B12345".
                                if (Character.isLetter(palabraAdecuar[i])) {
                                    // Sin dígitos aún: se descarta la letra más antigua
                                    placaEncontrado.remove(0);
                                    placaEncontrado.add(letraActual);
                                    continue;
                                }
                                placaEncontrado = new ArrayList<>();
                            }
                            encontrado = false;
                            leerLetras = 1;
                            contadorLetras = 1;
                            contadorNumeros = 1;
                        }
                    }
                }
                // Pieces are concatenated in order, so the result is exactly the letter and the
                // five digits that matched.
                if (encontrado) {
                    String textoEncontrado = "";
                    for (String texto : placaEncontrado) {
                        textoEncontrado = textoEncontrado + texto;
                    }
                    return textoEncontrado;
                } else {
                    return "Placa no encontrada";
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            return "Placa no encontrada";
        }
        return "Placa no encontrada";
    }

    /**
     * Looks for three digits, a separator ("-" or a space), then eight digits, with no stripping
     * of the input. "123 45678901" returns "123-45678901", because a space separator is stored as
     * "-". Inputs shorter than 12 characters, or with no such pattern, return "Manifiesto no
     * encontrado".
     */
    public static String reconocimientoManifiestoColatqnues(Context context, String placa) {
        List<String> remesaEncontrada = new ArrayList<>();
        boolean encontrado = false;
        int leerLetras = 0;
        int contadorLetras = 1;
        boolean separador=true;
        int bandera_antes=1;
        int contadorLetrasDespues = 1;
        try {
            char[] palabraAdecuar = placa.toCharArray();
            if(placa.length()<12){
                return "Manifiesto no encontrado";
            }
            // Three flags drive the scan. leerLetras == 0 collects the first three digits,
            // separador == false expects the separator, and bandera_antes == 0 collects the eight
            // trailing digits. After a full match the flags are set so that no branch runs again,
            // and the first match wins.
            for (int i = 0; i < palabraAdecuar.length; i++) {
                String letraActual = String.valueOf(palabraAdecuar[i]);

                /*Formato buscado: 3 dígitos, un separador ("-" o espacio) y 8 dígitos*/
                if (leerLetras == 0) {
                    if (Character.isDigit(palabraAdecuar[i])) {
                        remesaEncontrada.add(letraActual);
                        contadorLetras++;
                        // contadorLetras starts at 1, so the third digit makes it 4. The method
                        // then leaves the leading-digit state and waits for a separator on the
                        // next character.
                        if (contadorLetras > 3) {
                            separador=false;
                            leerLetras = 1;
                            continue;
                        }
                    } else {
                        remesaEncontrada = new ArrayList<>();
                        encontrado = false;
                        leerLetras = 0;
                        contadorLetras = 1;
                        separador=true;
                        bandera_antes=1;
                    }
                }
                // The character right after the three digits must be "-" or a space. Anything
                // else, including a fourth digit, restarts the search from scratch.
                if (separador==false) {
                    if(letraActual.equals("-") || letraActual.equals(" ") ){
                        remesaEncontrada.add("-");
                        bandera_antes=0;
                        leerLetras=1;
                        separador=true;
                        contadorLetrasDespues=1;
                        continue;
                    }else{
                        remesaEncontrada = new ArrayList<>();
                        encontrado = false;
                        leerLetras = 0;
                        contadorLetras=1;
                        separador=true;
                        bandera_antes=1;
                    }
                }
                if (bandera_antes==0) {
                    if (Character.isDigit(palabraAdecuar[i])) {
                        remesaEncontrada.add(letraActual);
                        contadorLetrasDespues++;
                        // contadorLetrasDespues starts at 1, so it passes 8 on the eighth trailing
                        // digit, completing 3 + separator + 8 = 12 characters.
                        if (contadorLetrasDespues > 8) {
                            leerLetras=1;
                            separador=true;
                            bandera_antes=1;
                            encontrado = true;
                        }
                    } else {
                        // Any non-digit inside the trailing eight discards the whole candidate,
                        // including the first three digits and the separator.
                        remesaEncontrada = new ArrayList<>();
                        encontrado = false;
                        leerLetras = 0;
                        contadorLetras=1;
                        separador=true;
                        bandera_antes=1;
                        contadorLetrasDespues=1;
                    }
                }
            }
            if (encontrado) {
                String textoEncontrado = "";
                for (String texto : remesaEncontrada) {
                    textoEncontrado = textoEncontrado + texto;
                }
                return textoEncontrado;
            } else {
                return "Manifiesto no encontrado";
            }

        }catch (Exception e){
            return "Manifiesto no encontrado";
        }
    }

    /**
     * Looks for twelve consecutive digits after removing whitespace and hyphens. "1234-5678-9012"
     * is scanned as "123456789012" and returned as is. Texts shorter than 12 characters after
     * stripping, or with no uninterrupted run of twelve digits, return "Guía no encontrada".
     */
    public static String reconocimientoIdentificacionEnvia(Context context, String placa) {
        List<String> placaEncontrado = new ArrayList<>();
        boolean encontrado = false;
        int leerLetras = 2;
        int contadorLetras = 1;
        int contadorNumeros = 1;
        try {
            placa = placa.replaceAll("\\s","");
            placa = placa.replaceAll("-","");
            if(placa.length()<12){
                return "Guía no encontrada";
            }
            char[] palabraAdecuar = placa.toCharArray();
            for (int i = 0; i < palabraAdecuar.length; i++){
                String letraActual = String.valueOf(palabraAdecuar[i]);
                /*Se buscan 12 dígitos seguidos*/
                if(leerLetras==1){
                    if(Character.isLetter(palabraAdecuar[i])){
                        placaEncontrado.add(letraActual);
                        contadorLetras++;
                        if(contadorLetras>0){
                            leerLetras=2;
                            continue;
                        }
                    }else{
                        placaEncontrado = new ArrayList<>();
                        encontrado=false;
                        leerLetras=1;
                        contadorLetras=1;
                    }
                }
                // Scanning starts directly in the digit state. Any non-digit empties the candidate
                // and stays in this state, so only an unbroken run counts.
                if(leerLetras==2){
                    if(Character.isDigit(palabraAdecuar[i])){
                        placaEncontrado.add(letraActual);
                        contadorNumeros++;
                        // contadorNumeros starts at 1, so the twelfth digit makes it 13 and
                        // completes the match. Later characters are then ignored because the state
                        // becomes 3.
                        if(contadorNumeros>12){
                            leerLetras=3;
                            encontrado=true;
                        }
                    }else{
                        placaEncontrado = new ArrayList<>();
                        encontrado=false;
                        leerLetras=2;
                        contadorLetras=1;
                        contadorNumeros=1;
                    }
                }
            }
            if(encontrado){
                String textoEncontrado = "";
                for (String texto: placaEncontrado) {
                    textoEncontrado = textoEncontrado+texto;
                }
                return textoEncontrado;
            }else{
                return "Guía no encontrada";
            }

        }catch (Exception e){
            e.printStackTrace();
            return "Guía no encontrada";
        }
    }

    /**
     * Looks for three letters followed by three digits, after removing whitespace and hyphens, and
     * returns the first match such as "ABC123". Otherwise it returns "Placa no encontrada".
     * Letters before the first digit act as a sliding window, so "XABC123" still returns "ABC123".
     */
    public static String reconocimientoIdentificacionPlaca(Context context, String placa) {
        List<String> placaEncontrado = new ArrayList<>();
        boolean encontrado = false;
        boolean civi = false;
        int leerLetras = 1;
        int contadorLetras = 1;
        int contadorNumeros = 1;
        try {
            placa = placa.replaceAll("\\s","");
            placa = placa.replaceAll("-","");
            // Fewer than six characters after stripping cannot hold a plate, and encontrado stays
            // false.
            if(placa.length()<6){
                encontrado=false;
            }else {
                char[] palabraAdecuar = placa.toCharArray();
                for (int i = 0; i < palabraAdecuar.length; i++) {
                    String letraActual = String.valueOf(palabraAdecuar[i]);
                    /*Se buscan 3 letras seguidas de 3 dígitos*/
                    if (leerLetras == 1) {
                        if (Character.isLetter(palabraAdecuar[i])) {
                            placaEncontrado.add(letraActual);
                            contadorLetras++;
                            // contadorLetras starts at 1 and reaches 4 on the third letter, which
                            // moves the scan to digits. continue stops that third letter from
                            // being tested as a digit.
                            if (contadorLetras > 3) {
                                leerLetras = 2;
                                civi=false;
                                continue;
                            }
                        } else {
                            placaEncontrado = new ArrayList<>();
                            encontrado = false;
                            leerLetras = 1;
                            contadorLetras = 1;
                        }
                    }
                    if (leerLetras == 2) {
                        if (Character.isDigit(palabraAdecuar[i])) {
                            placaEncontrado.add(letraActual);
                            contadorNumeros++;
                            // contadorNumeros reaches 4 on the third digit. The plate is complete
                            // and state 3 makes later characters ignored.
                            if (contadorNumeros > 3) {
                                leerLetras = 3;
                                civi=true;
                                encontrado = true;
                            }else{
                                civi=true;
                            }
                        } else {
                            // Once a digit has been taken, any non-digit throws the candidate away
                            // and restarts letter collection on the following character.
                            if(civi){
                                placaEncontrado = new ArrayList<>();
                            }else{
                                // Before the first digit, an extra letter shifts the three-letter
                                // window: "XABC123" drops X when C arrives.
                                if (Character.isLetter(palabraAdecuar[i])) {
                                    // Sin dígitos aún: se descarta la letra más antigua
                                    placaEncontrado.remove(0);
                                    placaEncontrado.add(letraActual);
                                    continue;
                                }
                                placaEncontrado = new ArrayList<>();
                            }
                            encontrado = false;
                            leerLetras = 1;
                            contadorLetras = 1;
                            contadorNumeros = 1;
                        }
                    }
                }
            }
            if (encontrado) {
                String textoEncontrado = "";
                for (String texto : placaEncontrado) {
                    textoEncontrado = textoEncontrado + texto;
                }
                return textoEncontrado;
            } else {
                return "Placa no encontrada";
            }

        }catch (Exception e){
            e.printStackTrace();
            return "Placa no encontrada";
        }
    }

    /**
     * Maps an upper-case letter to its numeric value for the container check digit using the fixed
     * table below. For example "A" gives 10 and "Z" gives 38. Any other text, including lower case
     * or digits, gives 0, which verificadorContenedores treats as an invalid letter.
     */
    public static int tranformacionLetrasContenedores(String texto){
        switch (texto){
            case "A" :
                return 10;
            case "B" :
                return 12;
            case "C" :
                return 13;
            case "D" :
                return 14;
            case "E" :
                return 15;
            case "F" :
                return 16;
            case "G" :
                return 17;
            case "H" :
                return 18;
            case "I" :
                return 19;
            case "J" :
                return 20;
            case "K" :
                return 21;
            case "L" :
                return 23;
            case "M" :
                return 24;
            case "N" :
                return 25;
            case "O" :
                return 26;
            case "P" :
                return 27;
            case "Q" :
                return 28;
            case "R" :
                return 29;
            case "S" :
                return 30;
            case "T" :
                return 31;
            case "U" :
                return 32;
            case "V" :
                return 34;
            case "W" :
                return 35;
            case "X" :
                return 36;
            case "Y" :
                return 37;
            case "Z" :
                return 38;
            default :
                return 0;
        }
    }



    /**
     * Validates an 11-character container code: four letters, six digits, then a check digit at
     * index 10. Each of the first ten characters is weighted by 2^position and summed. The
     * remainder of the sum divided by 11 (10 becomes 0) must equal the eleventh character. Worked
     * example with "CSQU3054383": 13·1 + 30·2 + 28·4 + 32·8 + 3·16 + 0·32 + 5·64 + 4·128 + 3·256 +
     * 8·512 = 6185, and 6185 − 562·11 = 3, which matches the last "3", so the result is
     * "Identificación valida".
     */
    public static String verificadorContenedores(String mensaje, Context cont) {

        try {
            char arreglo[] = mensaje.toCharArray();

            int d1 = 0;// Denota el primer digito
            int d2 = 0;// Denota el segundo digito numeral de la cadena
            int d3 = 0;// Denota el tercer digito numeral de la cadena
            int d4 = 0;// Denota el cuarto digito numeral de la cadena
            int d5 = 0;// Denota el quinto digito numeral de la cadena
            int d6 = 0;// Denota el sexto digito numeral de la cadena
            int d7 = 0;// Denota el septimo digito numeral de la cadena
            int d8 = 0;// Denota el octavo digito numeral de la cadena
            int d9 = 0;// Denota el noveno digito numeral de la cadena
            int d10 = 0;// Denota el decimo digito numeral de la cadena


            // Characters past index 9 do not take part in the sum. Only index 10 is read
            // afterwards as the check digit, and anything beyond it is ignored.
            for (int i = 0; i < arreglo.length; i++) {

                String cadena = String.valueOf(arreglo[i]);
                int numeral;
                switch (i) {
                    case 0:

                        numeral = tranformacionLetrasContenedores(cadena);
                        // Positions 0–3 must be letters known to tranformacionLetrasContenedores.
                        // A 0 from the table rejects the code immediately.
                        if (numeral != 0) {

                            //1*2^0
                            d1 = (int) (numeral * (Math.pow(2, 0)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 1:
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {
                            //2*2^1
                            d2 = (int) (numeral * (Math.pow(2, 1)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 2:
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {
                            //3*2^2
                            d3 = (int) (numeral * (Math.pow(2, 2)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 3:
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {
                            //4*2^3
                            d4 = (int) (numeral * (Math.pow(2, 3)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 4:
                        // Positions 4–9 must be single decimal digits. Integer.parseInt throws on
                        // a letter or symbol, which returns the identification error message.
                        try {
                            //5*2^4
                            d5 = Integer.parseInt(cadena) * (int) (Math.pow(2, 4));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 5:
                        try {
                            //6*2^5
                            d6 = Integer.parseInt(cadena) * (int) (Math.pow(2, 5));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 6:
                        try {
                            //7*2^6
                            d7 = Integer.parseInt(cadena) * (int) (Math.pow(2, 6));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 7:
                        try {
                            //8*2^7
                            d8 = Integer.parseInt(cadena) * (int) (Math.pow(2, 7));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 8:
                        try {
                            //9*2^8
                            d9 = Integer.parseInt(cadena) * (int) (Math.pow(2, 8));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 9:
                        try {
                            //10*2^9
                            d10 = Integer.parseInt(cadena) * (int) (Math.pow(2, 9));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }

                        break;
                }


            }

            // The maximum possible sum is 38·(1+2+4+8) + 9·(16+…+512) = 570 + 9·1008 = 9642, so it
            // fits easily in an int.
            int sum = d1 + d2 + d3 + d4 + d5 + d6 + d7 + d8 + d9 + d10;

            int div;

            // residuo de la suma dividida entre 11
            String divstr = Double.toString(sum / 11.0);

            // The quotient is taken by reading the integer part of the Double's text. For 6185 /
            // 11.0 = 562.27… this gives 562, and the next line turns it into the remainder 3.
            String arr[] = divstr.split("\\.");
            div = Integer.parseInt(arr[0]);

            div = sum - (div * 11);

            int verificar = 0;
            // A remainder of 10 cannot be a single digit, so it is compared as 0.
            if (div == 10) {
                verificar = 0;
            } else {
                verificar = div;
            }


            String digitoVerificador = Integer.toString(verificar);

            // Codes shorter than 11 characters throw here and end in the catch, which returns
            // "error" rather than the validation message.
            String digitoIdenti = String.valueOf(arreglo[10]);

            if (digitoVerificador.equals(digitoIdenti)) {

                return "Identificación valida";
            } else {

                return "Verificacion incorrecta valide la información";
            }


        } catch (Exception error) {
            error.printStackTrace();
            return "error";
        }
    }

    /**
     * Looks for four letters followed by seven digits in text with whitespace removed, which is
     * the shape verificadorContenedores checks. "XCSQU3054383" returns "CSQU3054383" because extra
     * leading letters slide out of the four-letter window. If nothing matches, the result is
     * "Identificación no encontrada".
     */
    public static String reconocimientoIdentificacionTrailer(Context context, String mensaje) {

        boolean bandNuevoTrailer = false;
        boolean bandDigitos = false;
        int estado = 1; // 1: letras, 2: digitos, 3: identificacion completa
        int indiceLetras = 1;
        int indiceDigitos = 1;
        List<String> listaCaracteres = new ArrayList<>();
        try {

            String eximirEspacios = mensaje.replaceAll("\\s", "");
            // Eleven characters is the length of one full identification (4 + 7), so shorter input
            // returns the message without scanning.
            if (eximirEspacios.length() < 11) {
                return "Identificación no encontrada";
            }

            char cadenaAnalizar[] = eximirEspacios.toCharArray();

            for (int i = 0; i < cadenaAnalizar.length; i++) {

                String letra = String.valueOf(cadenaAnalizar[i]);
                if (estado == 1) {
                    if (Character.isLetter(cadenaAnalizar[i])) {

                        listaCaracteres.add(letra);

                        //se toman 4 caracteres de tipo letra.
                        indiceLetras++;
                        // indiceLetras starts at 1, so the fourth letter makes it 5 and switches
                        // to digits. continue keeps that letter from being re-tested in the digit
                        // state.
                        if (indiceLetras > 4) {
                            bandDigitos = false;
                            estado = 2;
                            continue;
                        }

                    } else {
                        //En el evento que encuentre otro tipo de caracter se reinicia la busqueda.
                        listaCaracteres = new ArrayList<>();
                        bandNuevoTrailer = false;
                        indiceLetras = 1;
                    }
                }

                if (estado == 2) {
                    if (Character.isDigit(cadenaAnalizar[i])) {
                        listaCaracteres.add(letra);
                        bandDigitos = true;

                        //se toman 7 caracteres de tipo digito.
                        indiceDigitos++;
                        // indiceDigitos reaches 8 on the seventh digit. bandNuevoTrailer marks
                        // success, and state 3 makes every later character ignored.
                        if (indiceDigitos > 7) {
                            estado = 3;
                            bandNuevoTrailer = true;
                        }

                    } else {

                        // Before any digit, a letter shifts the four-letter window. After digits
                        // have started, any non-digit restarts the search.
                        if (!bandDigitos) {
                            if (Character.isLetter(cadenaAnalizar[i])) {
                                //se conservan las ultimas 4 letras
                                listaCaracteres.remove(0);
                                listaCaracteres.add(letra);
                                continue;
                            }
                        }
                        listaCaracteres = new ArrayList<>();
                        bandNuevoTrailer = false;
                        estado = 1;
                        indiceLetras = 1;
                        indiceDigitos = 1;
                    }
                }
            }

            if (bandNuevoTrailer) {
                StringBuilder trailer = new StringBuilder();
                for (String caracter : listaCaracteres) {
                    trailer.append(caracter);
                }
                return trailer.toString();

            } else {
                return "Identificación no encontrada";
            }

        } catch (Exception error) {
            error.printStackTrace();
            return "Identificación no encontrada";
        }

    }

    /**
     * Decides whether the conductor counts as active. That is true when the last macro was sent
     * within the last N days, with N read from preferences and 8 if reading fails. The outcome is
     * also stored as flag 1 (active) or 2 (inactive). With N = 8 the window is 8 × 86,400,000 =
     * 691,200,000 ms before now.
     */
    public static boolean validarEnvioMacrosConductor(Context cont) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(cont);
        long periodoConsultaCargas = 8;

        boolean resultado;

        try {
            periodoConsultaCargas = classSharedPreferences.getPeriodoConductorActivo();

        } catch (Exception error) {
        }

        long fechaActual = new Date().getTime();

        // 1 dia = 86400 seg [* 1000 para ms]
        int milisegundos = 1000; //ms
        // (24 × 3600) × 1000 = 86,400,000 still fits in an int. Only the multiplication by the
        // long day count is done in long.
        long diasSegundos = ((24 * 3600) * milisegundos) * periodoConsultaCargas; //diaHr*ms * cantidad dias

        long tiempoFechaLimite = fechaActual - diasSegundos;

        long fechaGuardada = classSharedPreferences.getFechaUltimaMacroEnviada();


        // Strictly after the limit counts as active. A stored time of 0, meaning no macro sent
        // yet, is inactive for any positive window.
        if (tiempoFechaLimite < fechaGuardada) {
            resultado = true;
            classSharedPreferences.setBandConductorActivo(1);
        } else {
            classSharedPreferences.setBandConductorActivo(2);
            resultado = false;
        }

        return resultado;
    }

    /**
     * Genera un sonido de alerta cuando aparezcan cargas disponibles para el conductor.
     */
    public static void alertarNuevaCarga(Context cont) {

        // The context must be the AplicationClass application instance. Any other Context, such as
        // an Activity, fails the cast with a ClassCastException that is not caught here.
        ClassSharedPreferences cs = new ClassSharedPreferences(cont);
        ConductorBO conductor = cs.getConductor();
        String mensajeConductor = conductor.nombre;

        String mensajeNotificacion = " ";

        ((AplicationClass) cont).sonidoCargaColtanques(mensajeConductor, mensajeNotificacion);
    }

    /**
     * Reads each city object with required fields and saves it through
     * CiudadesColtanquesBusiness.crearActualizarVehiculo before adding it to the result. A missing
     * field stops the loop, so cities before it stay saved and are returned while later ones are
     * skipped.
     */
    public static List<CiudadColtanquesBO> obtenerCiudadesColtanques(JSONArray jsonArray, Context context) {

        List<CiudadColtanquesBO> listaCiudadesCol = new ArrayList<>();
        try {
            int size = jsonArray.length();

            long codCiudad;
            String nombreCiudad;
            int idDepartamento;
            String nombreDepartamento;
            int idRegional;
            String nombreRegional;
            int estado;

            CiudadesColtanquesBusiness ciudadesColtanquesBusiness = new CiudadesColtanquesBusiness(context);

            for (int i = 0; i < size; i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                codCiudad = object.getLong(Constantes.CIUDADES_COLTANUES_COD_CIUDAD);
                nombreCiudad = object.getString(Constantes.CIUDADES_COLTANUES_NOMBRE_CIUDAD);
                idDepartamento = object.getInt(Constantes.CIUDADES_COLTANUES_ID_DEPARTAMENTO);
                nombreDepartamento = object.getString(Constantes.CIUDADES_COLTANUES_NOMBRE_DEPARTAMENTO);
                idRegional = object.getInt(Constantes.CIUDADES_COLTANUES_ID_REGIONAL);
                nombreRegional = object.getString(Constantes.CIUDADES_COLTANUES_NOMBRE_REGIONAL);
                estado = object.getInt(Constantes.CIUDADES_COLTANUES_ESTADO);

                CiudadColtanquesBO ciudadColtanquesBO = new CiudadColtanquesBO();

                ciudadColtanquesBO.codigoCiudad = codCiudad;
                ciudadColtanquesBO.nombreCiudad = nombreCiudad;
                ciudadColtanquesBO.idDepartamento = idDepartamento;
                ciudadColtanquesBO.nombreDepartamento = nombreDepartamento;
                ciudadColtanquesBO.idRegional = idRegional;
                ciudadColtanquesBO.nombreRegional = nombreRegional;
                ciudadColtanquesBO.estado = estado;

                ciudadesColtanquesBusiness.crearActualizarVehiculo(ciudadColtanquesBO);

                listaCiudadesCol.add(ciudadColtanquesBO);

            }
        } catch (Exception error) {
            error.printStackTrace();
        }


        return listaCiudadesCol;
    }

    /**
     * Se maneja variables de band para tratar el conductor.
     */
    public static JSONObject procesarBanderasConductor(JSONObject jsonConductor, Context cont, String tipoOperacion) {
        // Saves the raw conductor JSON, then returns an object whose BAND_ULTIMA_MILLA key reports
        // the flag that was applied. It is 1 or 0 when the server sent that value. 0 is also used
        // when the key is missing or not an int, and it is then stored too. Any other integer
        // leaves the placeholder 1000 and the stored flag untouched. tipoOperacion is not read.
        JSONObject jsonObject = null;

        try {
            ClassSharedPreferences cs = new ClassSharedPreferences(cont);
            //guarda el json del conductor
            cs.setJsonConductor(jsonConductor.toString());

            jsonObject = new JSONObject();
            // 1000 is a placeholder meaning the flag was neither 0 nor 1. Callers such as
            // respuestaServerConstantes copy whatever value ends up here.
            jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 1000);

            try {
                int bandUltimaMilla = jsonConductor.getInt(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON);

                if (bandUltimaMilla == 1) {
                    cs.setBandUltimaMilla(1);
                    jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 1);
                }

                if (bandUltimaMilla == 0) {
                    cs.setBandUltimaMilla(0);
                    jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 0);
                }

            } catch (Exception error) {
                cs.setBandUltimaMilla(0);
                jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 0);
                error.printStackTrace();
            }

            try {
                jsonConductor.getInt("bandPosicionamiento");
            } catch (Exception error) {
                error.printStackTrace();
            }

            try {
                jsonConductor.getInt("bandActulizacionCritica");
            } catch (Exception error) {
                error.printStackTrace();
            }

            try {
                jsonConductor.getInt("tipoMenu");
            } catch (Exception error) {
                error.printStackTrace();
            }

        } catch (Exception error) {
            error.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Administrador de fotos.
     */
    public static void addAdministradorFotos(String placa, long idTerceroConductor, JSONObject ARGjsonImagen, Context ARGcont) {
        // Appends one image JSON to a single envelope kept in preferences: {placa, idConductor,
        // list of images}. The first call, or a call after the envelope was cleared to "", creates
        // it with the given plate and conductor id. Later calls only append to the list and keep
        // the plate and id already stored.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(ARGcont);
        String listaImagenesGuardadas = classSharedPreferences.getAdministradorFotosJson();

        if (listaImagenesGuardadas == null) {

            JSONArray jsonArrayImagenes = new JSONArray();
            jsonArrayImagenes.put(ARGjsonImagen);

            JSONObject jsonObjectImagenes = new JSONObject();
            try {
                jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_PLACA_JSON, placa);
                jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_ID_CONDUCTOR_JSON, idTerceroConductor);
                jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_LISTA_JSON, jsonArrayImagenes);

                classSharedPreferences.setAdministradorFotosJson(jsonObjectImagenes.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            if (!listaImagenesGuardadas.equals("")) {
                // The stored text is parsed with Gson and re-parsed with org.json so that the
                // array can be appended to. If the stored envelope lacks the list key,
                // getJSONArray throws and nothing is saved.
                JsonObject jsonObject = new Gson().fromJson(listaImagenesGuardadas, JsonObject.class);

                try {

                    JSONObject jsonObjectImagenes = new JSONObject(jsonObject.toString());
                    JSONArray jsonArrayImagenes = jsonObjectImagenes.getJSONArray(Constantes.ADMIN_FOTOS_LISTA_JSON);
                    jsonArrayImagenes.put(ARGjsonImagen);

                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_LISTA_JSON, jsonArrayImagenes);

                    classSharedPreferences.setAdministradorFotosJson(jsonObjectImagenes.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                JSONArray jsonArrayImagenes = new JSONArray();
                jsonArrayImagenes.put(ARGjsonImagen);

                JSONObject jsonObjectImagenes = new JSONObject();
                try {
                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_PLACA_JSON, placa);
                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_ID_CONDUCTOR_JSON, idTerceroConductor);
                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_LISTA_JSON, jsonArrayImagenes);

                    classSharedPreferences.setAdministradorFotosJson(jsonObjectImagenes.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Agrega un error al administrador de errores con los datos del conductor y la ubicacion.
     */
    public static void addAdministradorErrorCatch(String path, Context cont, JSONObject arrayError) {

        // Wraps an error message and extra data into a type-4 error entry with the current time in
        // seconds, the app versionName and the last stored coordinates. It then queues the entry
        // through addAdministradorError. If the stored coordinates are null or not numeric,
        // parseDouble throws and the error is dropped with only a log line.
        try {
            Log.d("AdministradorErrorCatch", "Inicio");
            // A null message is replaced so that the log line and the queued entry always carry
            // text.
            if (path == null) {
                path = "Error en el mensaje";
            }
            Log.d("AdministradorErrorCatch", "Error: " + path);


            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(cont);
            ConductorBO conductorBO = classSharedPreferences.getConductor();

            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(new Date().getTime() / 1000);
            String latitud = classSharedPreferences.getLatitudLocalizacion();
            String longitud = classSharedPreferences.getLongitudLocalizacion();

            double latituD = Double.parseDouble(latitud);
            double longitud2D = Double.parseDouble(longitud);

            // "0" is kept as the version when the package lookup fails.
            String versionApp = "0";
            try {
                versionApp = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            JSONObject jsonObjectError = new JSONObject();
            try {
                jsonObjectError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 4);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, path);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, arrayError);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latituD);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud2D);

                addAdministradorError(placa, idConductor, jsonObjectError, cont);

            } catch (JSONException e) {
                Log.d("AdministradorErrorCatch", "JSONException: ");
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("AdministradorErrorCatch", "Exception: " + e.getMessage());
        }

    }



    /**
     * Same envelope scheme as addAdministradorFotos, for errors. It creates {placa, idConductor,
     * phone maker, phone model, error list} when nothing or "" is stored, and otherwise appends to
     * the stored list. Maker and model come from Build and are written only when the envelope is
     * created.
     */
    public static void addAdministradorError(String placa, long idConductor, JSONObject ARGjsonError, Context ARGcont) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(ARGcont);
        String listaErroresGuardados = classSharedPreferences.getAdministradorErroresJson();

        String marca = Build.MANUFACTURER;
        String modelo = Build.MODEL;

        if (listaErroresGuardados == null) {

            JSONArray jsonArrayErrores = new JSONArray();
            jsonArrayErrores.put(ARGjsonError);

            JSONObject jsonObjectErrores = new JSONObject();
            try {
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_PLACA_JSON, placa);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ID_CONDUCTOR_JSON, idConductor);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MARCA_TELEFONO_JSON, marca);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MODELO_TELEFONO_JSON, modelo);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON, jsonArrayErrores);

                classSharedPreferences.setAdministradorErroresJson(jsonObjectErrores.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // "" is the cleared state written by respuestServerAdministradorError after a
            // successful upload, and it starts a new envelope just like null does.
            if (!listaErroresGuardados.equals("")) {
                JsonObject jsonObject = new Gson().fromJson(listaErroresGuardados, JsonObject.class);

                try {

                    JSONObject jsonObjectErrores = new JSONObject(jsonObject.toString());
                    JSONArray jsonArrayErrores = jsonObjectErrores.getJSONArray(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON);
                    jsonArrayErrores.put(ARGjsonError);

                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON, jsonArrayErrores);

                    classSharedPreferences.setAdministradorErroresJson(jsonObjectErrores.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                JSONArray jsonArrayErrores = new JSONArray();
                jsonArrayErrores.put(ARGjsonError);

                JSONObject jsonObjectErrores = new JSONObject();
                try {
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_PLACA_JSON, placa);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ID_CONDUCTOR_JSON, idConductor);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MARCA_TELEFONO_JSON, marca);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MODELO_TELEFONO_JSON, modelo);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON, jsonArrayErrores);

                    classSharedPreferences.setAdministradorErroresJson(jsonObjectErrores.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends one position record built from the last stored coordinates rather than a fresh fix.
     * Speed, accuracy, heading and most trip fields are "0", the GPS state is 0 and the origin
     * label is "sendPosicionWorker". The event time is in whole seconds. The TAG argument is
     * handed to ComunicacionVolley as the name it reports the result under.
     */
    public static void sendPosicionWorker(String TAG, Context context) {
        int estadoGPS = 0; //No se encuentra activo el GPS
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);

        //se obtiene la posi y se hace el envio.
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String placa = conductorBO.getPlacaVehiculoAsignado();
        String conductor = Long.toString(conductorBO.getIdBaseDatos());

        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        String velocidad = "0";
        String exactitud = "0";
        String grados = "0";
        long fechaEvento = new Date().getTime();
        fechaEvento = fechaEvento / 1000;
        String hipervinculo = "0";
        String empresa = classSharedPreferences.getCodigoCliente();
        String tipoServicio = "0";
        String remesa = "0";
        String macro = "0";
        String novedad = "0";
        //estado en servicio
        String estado = "1";
        int versionC = 0;
        String adicional = "sendPosicionWorker"; //indica el origen del envio
        try {
            // versionCode stays 0 if the package lookup fails, and it is sent as text.
            versionC = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCode = Integer.toString(versionC);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constantes.UBICACION_PLACA, placa);
        params.put(Constantes.UBICACION_CONDUCTOR, conductor);
        params.put(Constantes.UBICACION_LATITUD, latitud);
        params.put(Constantes.UBICACION_LONGITUD, longitud);
        params.put(Constantes.UBICACION_VELOCIDAD, velocidad);
        params.put(Constantes.UBICACION_EXACTITUD, exactitud);
        params.put(Constantes.UBICACION_GRADOS, grados);
        params.put(Constantes.UBICACION_FECHA_EVENTO, Long.toString(fechaEvento));
        params.put(Constantes.UBICACION_DIRECCION, hipervinculo);
        params.put(Constantes.UBICACION_EMPRESA, empresa);
        params.put(Constantes.UBICACION_DESPACHO, tipoServicio);
        params.put(Constantes.UBICACION_REMESA, remesa);
        params.put(Constantes.UBICACION_MACRO, macro);
        params.put(Constantes.UBICACION_OBSERVACIONES, novedad);
        params.put(Constantes.UBICACION_ESTADO, estado);
        params.put(Constantes.UBICACION_VERSION, versionCode);
        params.put(Constantes.UBICACION_ESTADO_GPS, Integer.toString(estadoGPS));
        params.put(Constantes.UBICACION_ADICIONAL, adicional);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("insertarPosicionAndroid", params, context, TAG);

    }



    /**
     * Requests the vehicle inspection lists for the stored conductor id. The cedula argument is
     * not sent to the server. It is passed as the last argument of enviarDatosServidorLogiVIM,
     * where the other callers pass a tag or broadcast name.
     */
    public static void downloadListaInspeccion(String cedula, Context context)  {
        try {
            ConductorBO conductorBO = new ClassSharedPreferences(context).getConductor();
            long idConductor = conductorBO.getIdBaseDatos();
            // datos a enviar al servidor
            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("idConductor", Long.toString(idConductor));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("descargarInspeccionesVehiculo", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats an integer amount with the default locale's currency format. When the text ends in
     * ".00", the first character and the cents are cut off, and commas then become dots. In an
     * en-US locale, 1500000 becomes "$1,500,000.00", then "1,500,000", then "1.500.000". Any
     * exception returns "0".
     */
    public static String obtenerFormatoPesos(int cantidad, Context context){
        String pesoColombiano = "0";
        try {
            NumberFormat defaultFormat = NumberFormat.getCurrencyInstance();
            pesoColombiano = defaultFormat.format(cantidad);

            if (pesoColombiano.endsWith(".00")) {
                int centsIndex = pesoColombiano.lastIndexOf(".00");
                if (centsIndex != -1) {
                    // substring starts at 1, so it assumes the currency symbol is a single leading
                    // character.
                    pesoColombiano = pesoColombiano.substring(1,centsIndex);
                }
            }
            pesoColombiano = pesoColombiano.replace(",",".");
        }catch (Exception e){
            pesoColombiano = "0";
        }
        return pesoColombiano;
    }



    // Solicitar al servidor la información crítica del conductor
    public static void sincronizarInformacionCritica(String cedula, Context context)  {
        // The server request uses the stored conductor's cedula. The cedula argument is only
        // forwarded as the last argument of enviarDatosServidorLogiVIM.
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            String cedulaConductor = conductorBO.getCedula();

            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("cedula", cedulaConductor);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("sincronizarInformacionCritica", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Consultar las geocercas de cabina en el servidor
    public static void sincronizarCabina(String cedula, Context context)  {
        // Asks for the cabin geofences of the stored conductor id, with the cedula argument
        // forwarded as the request's last argument.
        try {
            ConductorBO conductorBO = new ClassSharedPreferences(context).getConductor();
            conductorBO.getCedula();
            long idConductor = conductorBO.getIdBaseDatos();

            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("idConductor", Long.toString(idConductor));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("consultarGeocercasCabina", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Procesar la respuesta de la información crítica
    public static JSONObject respuestaSincronizarInformacionCritica(JSONObject respuesta, Context context) {
        // Variables a utilizar
        JSONObject respuestaFinal = null;
        // Starts from {"respuesta":"falla"} and, only for an "ok" response, stores the expense
        // documents, third-party documents, third parties, macros and macro relations. Each
        // section has its own try, so a missing or bad array skips only that section. The stored
        // client code becomes the company key for the expense tables.
        try {
            respuestaFinal = new JSONObject();
            respuestaFinal.put("respuesta", "falla");
            // Verificar si la respuesta fue satisfactoria
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            String resp = respuesta.getString("respuesta");
            if (resp.equals("ok")) {
                String codigoCliente = classSharedPreferences.getCodigoCliente();

                try {
                    descargarDocumentosGastos(respuesta.getJSONArray("documentosGastos"), context, codigoCliente);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    descargarDocumentosTercerosGastos(respuesta.getJSONArray("documentosTercerosGastos"), context, codigoCliente);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    descargarTerceroGastos(respuesta.getJSONArray("terceroGastos"), context, codigoCliente).size();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    obtenerTablaMacrosServidor(respuesta.getJSONArray("macros"), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The relations are parsed in full first. borrarRelacionMacro receives the
                    // first parsed relation before each parsed relation is saved again, so this
                    // delete has to come before the saves. An empty array leaves existing
                    // relations untouched.
                    List<RelacionMacroCirculoBO> listaDocumentos = obtenerListaRelacionMacroServidor(respuesta.getJSONArray("relacionMacros"), context);
                    if (listaDocumentos.size() > 0) {
                        RelacionMacroCirculoBusiness documentosBusiness = new RelacionMacroCirculoBusiness(context);
                        documentosBusiness.borrarRelacionMacro(listaDocumentos.get(0));
                        for (RelacionMacroCirculoBO documento : listaDocumentos) {
                            documentosBusiness.crearActualizarRelacionMacro(documento);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Si algo falla en el procesamiento
            e.printStackTrace();
        }
        return respuestaFinal;
    }

    /**
     * Upserts the third parties in reverse array order with local id 0, tagged with the company
     * code. It then returns what consultarTerceros reads back for that company with 1 as second
     * argument, rather than the parsed objects. A parse error stops the loop and returns the empty
     * initial list.
     */
    private static List<Terceros> descargarTerceroGastos(JSONArray listaTercerosServidor, Context context, String identificador) {
        List<Terceros> listaTercerosGastos = new ArrayList<>();
        try {
            // recorrer la lista obtenida
            int tamanioLista = listaTercerosServidor.length();
            // inicialización de variables
            JSONObject terceroActual;
            TercerosBusiness terceroGastosBusiness = new TercerosBusiness(context);
            String id_empresa = identificador;

            for (int i = tamanioLista - 1; i >= 0; i--) {
                terceroActual = listaTercerosServidor.getJSONObject(i);
                int id = terceroActual.getInt("id");
                String nombre = terceroActual.getString("nombre");
                int identificacion = terceroActual.getInt("identificacion");
                int tipoIdentificacion = terceroActual.getInt("tipoIdentificacion");
                int clasificacionTributaria = terceroActual.getInt("clasificacionTributaria");
                String fechaCreacion= terceroActual.getString("fechaCreacion");
                int estado = terceroActual.getInt("estado");

                Terceros terceroGasto = new Terceros(0,id,nombre,identificacion,tipoIdentificacion,clasificacionTributaria,fechaCreacion,estado,id_empresa);
                terceroGastosBusiness.crearActualizarTercero(terceroGasto);
            }
            // consultar los terceros almacenados
            listaTercerosGastos = terceroGastosBusiness.consultarTerceros(id_empresa,1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return listaTercerosGastos;
    }

    /**
     * Same reverse-order upsert and read-back as descargarTerceroGastos, for the links between
     * third parties and documents.
     */
    private static List<TercerosDocumentos> descargarDocumentosTercerosGastos(JSONArray listaDocumentosTercerosServidor, Context context, String identificador) {
        List<TercerosDocumentos> listaDocumentosGastos = new ArrayList<>();
        try {
            // recorrer la lista obtenida
            int tamanioLista = listaDocumentosTercerosServidor.length();
            // inicialización de variables
            JSONObject documentoTerceroActual;
            TercerosDocumentosBusiness tercerosDocumentosBusiness = new TercerosDocumentosBusiness(context);
            String id_empresa = identificador;

            for (int i = tamanioLista - 1; i >= 0; i--) {
                documentoTerceroActual = listaDocumentosTercerosServidor.getJSONObject(i);
                long id = documentoTerceroActual.getLong("id");
                long idTercero = documentoTerceroActual.getLong("idTercero");
                int idDocumento = documentoTerceroActual.getInt("idDocumento");
                String fechaCreacion= documentoTerceroActual.getString("fechaCreacion");
                int estado = documentoTerceroActual.getInt("estado");

                TercerosDocumentos terceroDocumentoGasto = new TercerosDocumentos(0,id,idTercero,idDocumento,fechaCreacion,estado,id_empresa);
                tercerosDocumentosBusiness.crearActualizarTercero(terceroDocumentoGasto);
            }
            // consultar los documentos de terceros almacenados
            listaDocumentosGastos = tercerosDocumentosBusiness.consultarTercerosDocumentos(id_empresa,1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return listaDocumentosGastos;
    }



    /**
     * Uploads the whole queued error envelope built by addAdministradorError. It returns false
     * without sending when nothing is queued (null or ""). It returns true as soon as the request
     * is handed to ComunicacionVolley, before any server reply, and the reply is processed by
     * respuestServerAdministradorError.
     */
    public static boolean sendServerAdministradorError(String cedulaConductor, Context context) {

        // obtener información de AdministradorErrores
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
        String jsonAdministrandorErrores = classSharedPreferences.getAdministradorErroresJson();

        if (jsonAdministrandorErrores== null){
            Log.d("TRABSicronizaciErroresW","sendServerAdministradorError sin datos por enviar ");
            return false;
        } else if (jsonAdministrandorErrores.equals("")) {
            Log.d("TRABSicronizaciErroresW","sendServerAdministradorError sin datos por enviar ");
            return false;
        }

        JsonObject gsonObjt = new Gson().fromJson(jsonAdministrandorErrores, JsonObject.class);
        JSONObject jsonAdministradorError = null;
        try {
            jsonAdministradorError = new JSONObject(gsonObjt.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TRABSicronizaciErroresW","sendServerAdministradorErrorenviarDatosServidorJsonLogiVIM");
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("recibirAdministradorErrores", jsonAdministradorError,context,cedulaConductor);

        return true;
    }

    /**
     * On "ok" it clears the queue by storing "", which the add methods treat as empty. For code
     * 101 it keeps the envelope but replaces its "listaErrores" array with the one sent back by
     * the server. Other replies, or a null reply, leave the queue untouched, so the same errors
     * are sent again next time.
     */
    public static void respuestServerAdministradorError(JSONObject respuesta, Context context){
        if (respuesta != null){
            try {
                Log.d("TRABSicronizaciErroresW","doWork respuestServerAdministradorError ");
                String resp = respuesta.getString("respuesta");
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
                if (resp.equals("ok")){
                    Log.d("TRABSicronizaciErroresW","doWork respuestServerAdministradorError ok ");
                    classSharedPreferences.setAdministradorErroresJson("" );
                } else {
                    int code = respuesta.getInt("code");
                    if (code == 101) {
                        Log.d("TRABSicronizaciErroresW", "doWork respuestServerAdministradorError 101 ");
                        JSONArray listaErrores = respuesta.getJSONArray("listaErrores");

                        // obtener información de AdministradorErrores
                        String jsonAdministrandorErrores = classSharedPreferences.getAdministradorErroresJson();
                        JsonObject gsonObjt = new Gson().fromJson(jsonAdministrandorErrores, JsonObject.class);
                        JSONObject jsonAdministradorError = null;
                        try {
                            jsonAdministradorError = new JSONObject(gsonObjt.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonAdministradorError.put("listaErrores", listaErrores);
                        classSharedPreferences.setAdministradorErroresJson(jsonAdministradorError.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the locally stored assignment list. The entry with the same idHomManifiesto is
     * replaced by the given assignment, and every other entry in state 1 is set to 0. The list is
     * then saved back as JSON. An empty stored list returns an empty result and saves nothing, and
     * a missing list throws inside the try and also returns empty.
     */
    public static List<Asignaciones> cambiarEstadoAsignacion(Asignaciones asignacion, Context context) {
        List<Asignaciones> listaFinal = new ArrayList<>();
        try {
            ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
            String jsonlistaAsignaciones = classSharedPreferences.getListaAsignacionesJson();// obtener asignaciones de manera local
            Type listType = new TypeToken<ArrayList<Asignaciones>>(){}.getType();
            ArrayList<Asignaciones> listaAsignaciones = new Gson().fromJson(jsonlistaAsignaciones, listType);

            JSONArray solicitudes = new JSONArray();
            if (listaAsignaciones.size()>0){
                for(Asignaciones asc : listaAsignaciones){
                    if (asc.getIdHomManifiesto() == asignacion.getIdHomManifiesto()){
                        solicitudes.put(asignacion.jsonEntrega());
                        listaFinal.add(asignacion);
                    }else{
                        // Demoting every other state-1 entry leaves the given assignment as the
                        // only one that may still be in state 1.
                        if (asc.getEstado() == 1) {
                            asc.setEstado(0);
                        }
                        solicitudes.put(asc.jsonEntrega());
                        listaFinal.add(asc);
                    }

                }
                classSharedPreferences.setListaAsignacionesJson(solicitudes.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaFinal;
    }

    /**
     * Each element is turned back into text and mapped by Gson onto TicketChat. A bad element
     * stops the loop and the messages parsed so far are returned.
     */
    public static List<TicketChat> obtenerChatTickets(JSONArray lista, Context context) {
        List<TicketChat> tickets = new ArrayList<>();
        try {
            TicketChat ticket;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject remesa = lista.getJSONObject(i);
                String ticketJson = String.valueOf(remesa);
                Gson gson = new Gson();
                ticket = gson.fromJson(ticketJson, TicketChat.class);
                tickets.add(ticket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tickets;
    }

    /**
     * Same Gson mapping for tickets. Nothing is stored, and a failure returns the tickets parsed
     * before it.
     */
    public static List<Ticket> obtenerTickets(JSONArray lista, Context context) {
        List<Ticket> tickets = new ArrayList<>();
        try {
            Ticket ticket;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject remesa = lista.getJSONObject(i);
                String ticketJson = String.valueOf(remesa);
                Gson gson = new Gson();
                ticket = gson.fromJson(ticketJson, Ticket.class);
                tickets.add(ticket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tickets;
    }

    /**
     * Maps the ticket users onto ConductorBO with Gson, by field name, without saving them.
     */
    public static List<ConductorBO> obtenerUsuariosTickets(JSONArray lista, Context context) {
        List<ConductorBO> usuarios = new ArrayList<>();
        try {
            ConductorBO usuario;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject entidad = lista.getJSONObject(i);
                String jsonOrden = String.valueOf(entidad);
                Gson gson = new Gson();
                usuario = gson.fromJson(jsonOrden, ConductorBO.class);
                usuarios.add(usuario);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usuarios;
    }

    //Obtener Soporte Gastos
    public static List<SoporteGastos> obtenerSoporteGastos(JSONArray lista, Context context) {
        List<SoporteGastos> gastos = new ArrayList<>();
        try {
            SoporteGastos soporteGasto;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject soporte = lista.getJSONObject(i);
                String soporteJson = String.valueOf(soporte);
                Gson gson = new Gson();
                soporteGasto = gson.fromJson(soporteJson, SoporteGastos.class);
                gastos.add(soporteGasto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gastos;
    }

    /**
     * Builds a dispatch from required fields. A missing field, or an expedition date that
     * getDateObjectFromDateTime cannot parse, makes it return null. Only after all of them succeed
     * does it write two side effects to preferences: the stop count, 0 when absent, and a macro
     * order reset to 2.
     */
    public static DespachoBO getDespachoBO(JSONObject despachoJSON, Context context){
        DespachoBO despacho = null;
        try {
            long idDespachoServidor = despachoJSON.getLong(Constantes.DESPACHO_ID);
            long idConductor = despachoJSON.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
            String placa = despachoJSON.getString(Constantes.DESPACHO_PLACA);
            String manifiesto = despachoJSON.getString(Constantes.DESPACHO_MANIFIESTO);
            int idCirculoServicio = despachoJSON.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
            long idRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_RUTA);
            long idDetalleRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
            int estadoActual = despachoJSON.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
            String imagenManifiesta = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
            String imagenFinViaje = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
            long idCalificacion = despachoJSON.getLong(Constantes.DESPACHO_ID_CALIFICACION);
            String fechaString = despachoJSON.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
            long idEmpresa = despachoJSON.getLong(Constantes.DESPACHO_ID_EMPRESA);
            long codigoAutorizacion = despachoJSON.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
            int bandEnvioRndc = despachoJSON.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
            // fecha de expedición en milisegundos
            Long fechaExpedicion = Utilidades.getDateObjectFromDateTime(despachoJSON.getString(Constantes.DESPACHO_FECHA_EXPEDICION)).getTime();

            // el número de paradas es opcional
            int numeroParadas=0;
            try {
                numeroParadas = despachoJSON.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
            }catch (Exception ex){

            }
            // These preference writes happen only for a dispatch that parsed fully, so a bad
            // payload leaves the previous stop count and macro order in place.
            ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
            classSharedPreferences.setNumeroParadas(numeroParadas);
            classSharedPreferences.setOrdenMacro(2);
            despacho = new DespachoBO(0,idDespachoServidor,idConductor,placa,manifiesto,idCirculoServicio,idRuta,idDetalleRuta,
                    estadoActual,imagenManifiesta,imagenFinViaje,idCalificacion,2,fechaString,idEmpresa,codigoAutorizacion,bandEnvioRndc,fechaExpedicion);
        }catch (Exception e){
            e.printStackTrace();
        }
        return despacho;
    }

    /**
     * Obtener las geocercas de cabina
     * @return lista de geocercas
     **/
    public static List<Geocerca> obtenerGeocercas(JSONArray lista, Context context) {
        // Each geofence is mapped with Gson and saved through GeocercaBusiness before being added.
        // A failure leaves the earlier geofences saved and returned.
        List<Geocerca> geocercas = new ArrayList<>();
        try {
            Geocerca geocerca;
            // Variables generales.
            int tamanioLista = lista.length();
            GeocercaBusiness geocercaBusiness = new GeocercaBusiness(context);

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject geocercaJSON = lista.getJSONObject(i);
                String manifiesto = String.valueOf(geocercaJSON);
                Gson gson = new Gson();
                geocerca = gson.fromJson(manifiesto, Geocerca.class);
                // almacenar información de geocercas en BD
                geocercaBusiness.crearActualizarGeocerca(geocerca);
                geocercas.add(geocerca);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geocercas;
    }

    // Obtener solicitudes
    public static List<Solicitudes> obtenerSolicitudes(JSONArray lista, Context context) {
        // Gson mapping of requests, without saving. The list stops at the first element that
        // fails.
        List<Solicitudes> solicitudes = new ArrayList<>();
        try {
            Solicitudes solicitud;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject solicitudJSON = lista.getJSONObject(i);
                String manifiesto = String.valueOf(solicitudJSON);
                Gson gson = new Gson();
                solicitud = gson.fromJson(manifiesto, Solicitudes.class);
                solicitudes.add(solicitud);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return solicitudes;
    }

    /**
     * Maps travel operations with Gson, stopping at the first element that fails.
     */
    public static List<OperacionViaje> obtenerOperaciones(JSONArray operaciones, Context context) {
        List<OperacionViaje> listaOperaciones = new ArrayList<>();
        try {
            OperacionViaje operacion;
            // Variables generales.
            int tamanioLista = operaciones.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject entidad = operaciones.getJSONObject(i);
                String jsonOperacion = String.valueOf(entidad);
                Gson gson = new Gson();
                operacion = gson.fromJson(jsonOperacion, OperacionViaje.class);
                listaOperaciones.add(operacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaOperaciones;
    }

    //Obtener Sincronizador de ubicaciones Android
    public static List<SincronizadorAndroid> obtenerSincronizador(JSONArray lista, Context context) {
        // Gson mapping of SincronizadorAndroid entries. Nothing is saved, and partial results are
        // returned on failure.
        List<SincronizadorAndroid> sincronizadorAndroid = new ArrayList<>();
        try {
            SincronizadorAndroid sincronizador;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject sincronizadorJSON = lista.getJSONObject(i);
                String sincronizadorJson= String.valueOf(sincronizadorJSON);
                Gson gson = new Gson();
                sincronizador = gson.fromJson(sincronizadorJson, SincronizadorAndroid.class);
                sincronizadorAndroid.add(sincronizador);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sincronizadorAndroid;
    }

    // Obtener órdenes (paradas)
    public static List<Asignaciones> obtenerOrdenes(JSONArray lista, Context context) {
        // Maps orders onto Asignaciones with Gson. The result is what cambiarEstadoAsignacion
        // later expects to find serialised in preferences.
        List<Asignaciones> ordenes = new ArrayList<>();
        try {
            Asignaciones orden;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject paradaJSON = lista.getJSONObject(i);
                String jsonOrden = String.valueOf(paradaJSON);
                Gson gson = new Gson();
                orden = gson.fromJson(jsonOrden, Asignaciones.class);
                ordenes.add(orden);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ordenes;
    }

	// Obtener control de gastos del servidor con conexión al servidor
    public static void downloadServerControlGastos(String cedula, Context context)  {
        // Creación del objeto del conductor
        try {
            // Requests the expense constants for the stored conductor id. The cedula argument is
            // forwarded as the request's last argument, and the reply is handled by
            // respuestaServerControlGastos.
            ConductorBO conductorBO = new ClassSharedPreferences(context).getConductor();
            long idConductor = conductorBO.getIdBaseDatos();

            // datos a enviar al servidor
            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("idConductor", Long.toString(idConductor));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("descargarConstantesControlGastos", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Decodes a file at 1/i of its width and height. With i = 4, a 4000×3000 photo decodes to
     * about 1000×750, a sixteenth of the pixels. It returns null when decoding fails or the file
     * is missing.
     */
    public static Bitmap reducirImagen(int i, String currentPhotoPath){
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            Bitmap bitmap = null;

            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inSampleSize = i;
            bmpFactoryOptions.inPurgeable = true;

            bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmpFactoryOptions);

            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new bitmap rotated by angle degrees around its origin, with filtering on. The
     * source bitmap is not changed.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    /**
     * Decodes the file at full size and rotates it by 90, 180 or 270 degrees according to its EXIF
     * orientation tag. Other orientations, including mirrored ones and a missing tag, return the
     * bitmap as decoded. Any error, such as an unreadable file, returns null.
     */
    public static Bitmap imagenRotacion(String currentPhotoPath){
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
            ExifInterface ei = new ExifInterface(currentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(bitmap, 90f);

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(bitmap, 180f);

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(bitmap, 270f);

                default:
                    return bitmap;
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same EXIF-driven rotation for a bitmap already decoded from currentPhotoPath. The path is
     * read only for its orientation tag.
     */
    public static Bitmap imagenRotacionBitmap(Bitmap bitmap, String currentPhotoPath){
       try {
           ExifInterface ei = new ExifInterface(currentPhotoPath);
           int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

           switch(orientation) {
               case ExifInterface.ORIENTATION_ROTATE_90:
                   return rotateImage(bitmap, 90f);

               case ExifInterface.ORIENTATION_ROTATE_180:
                   return rotateImage(bitmap, 180f);

               case ExifInterface.ORIENTATION_ROTATE_270:
                   return rotateImage(bitmap, 270f);

               default:
                   return bitmap;
           }
       }catch (Exception e){
           return null;
       }
    }

    /**
     * Copies bandCancelacion and obsCancelacion into the result and marks it "ok" only when the
     * reply says "ok" and both fields exist. Any missing field or error yields
     * {"respuesta":"falla"}.
     */
    public static JSONObject respuestaProcesarValidarEstadoDespacho(JSONObject respuesta, Context context){
        try {
            JSONObject respuestaFinal = new JSONObject();
            respuestaFinal.put("respuesta", "falla");
            String resp = respuesta.getString("respuesta");
            if (resp.equals("ok")){
                respuestaFinal.put("respuesta", "ok");
                String bandCancelacion = respuesta.getString("bandCancelacion");
                String obsCancelacion = respuesta.getString("obsCancelacion");

                respuestaFinal.put("bandCancelacion", bandCancelacion);
                respuestaFinal.put("obsCancelacion", obsCancelacion);
            }
            return respuestaFinal;
        } catch (Exception e) {
            JSONObject respuestaFinal = new JSONObject();
            try {
                respuestaFinal.put("respuesta", "falla");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            return respuestaFinal;
        }
    }



    /**
     * Upserts expense document types in reverse array order with local id 0 under the client code.
     * It then returns the stored documents for that client, read with 1 as the second argument.
     */
    private static List<Documentos> descargarDocumentosGastos(JSONArray jsonArray, Context context, String codCliente) {
        List<Documentos> listaDocumentos = new ArrayList<>();
        try {
            int tama単oLista = jsonArray.length();
            JSONObject row;
            DocumentoCgBusiness documentoCgBusiness = new DocumentoCgBusiness(context);
            for (int x = tama単oLista - 1; x >= 0; x--) {
                row = jsonArray.getJSONObject(x);
                int id = row.getInt("id");
                String nombre = row.getString("nombre");
                int tipo = row.getInt("tipo");
                String fechaCreacion = row.getString("fechaCreacion");
                int estado = row.getInt("estado");

                Documentos documentos = new Documentos(0, id, nombre, tipo, fechaCreacion, estado, codCliente);
                documentoCgBusiness.crearActualizarTercero(documentos);
            }
            listaDocumentos = documentoCgBusiness.consultarDocumentos(codCliente, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaDocumentos;
    }

    /**
     * For an "ok" reply it stores the expense concepts. The returned object is created with
     * "falla" and never changed here, so callers learn the outcome from the stored data.
     */
    public static JSONObject respuestaServerControlGastos(JSONObject jsonObject, Context context) {
        JSONObject salida = null;
        try {
            salida = new JSONObject();
            salida.put("respuesta", "falla");
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            if (jsonObject.getString("respuesta").equals("ok")) {
                String codCliente = classSharedPreferences.getCodigoCliente();
                descargarConceptoGastos(jsonObject.getJSONArray("listaConceptoGastos"), context, codCliente).size();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return salida;
    }

    /**
     * Replaces the stored expense concepts. The table is truncated only when the reply holds at
     * least one concept, so an empty list keeps the previous ones. Optional fields get defaults: 0
     * for the flags and homologation id, 10,000,000 for the maximum and 1000 for the minimum
     * value. nombre, fechaCreacion and descripcion are required, and an error after the truncate
     * leaves only the concepts saved before it.
     */
    private static List<ConceptoGastos> descargarConceptoGastos(JSONArray jsonArray, Context context, String codCliente) {
        List<ConceptoGastos> listaConceptoGastos = new ArrayList<>();
        try {
            int tama単oLista = jsonArray.length();
            JSONObject row;
            ConceptoGastosBusiness documentoCgBusiness = new ConceptoGastosBusiness(context);
            if (tama単oLista > 0) {
                documentoCgBusiness.truncateConceptosGastos();
            }
            for (int x = tama単oLista - 1; x >= 0; x--) {
                row = jsonArray.getJSONObject(x);
                long id = row.getLong("id");
                String nombre = row.getString("nombre");
                String fechaCreacion = row.getString("fechaCreacion");
                int estado = 0;
                try {
                    estado = row.getInt("estado");
                } catch (Exception ex) {
                }
                int confVista = 0;
                try {
                    confVista = row.getInt("confVista");
                } catch (Exception ex) {
                }
                int confObligacion = 0;
                try {
                    confObligacion = row.getInt("confObligacion");
                } catch (Exception ex) {
                }
                String descripcion = row.getString("descripcion");
                int bandTercero = 0;
                try {
                    bandTercero = row.getInt("bandTercero");
                } catch (Exception ex) {
                }
                long idHomologacion = 0;
                try {
                    idHomologacion = row.getLong("idHomologacion");
                } catch (Exception ex) {
                }

                int valorMaximo = 10000000;
                try {
                    valorMaximo = row.getInt("valorMaximo");
                } catch (Exception ex) {
                }
                int valorMinimo = 1000;
                try {
                    valorMinimo = row.getInt("valorMinimo");
                } catch (Exception ex) {
                }

                ConceptoGastos conceptoGastos = new ConceptoGastos(0, id, nombre, fechaCreacion, estado, confVista, confObligacion, descripcion, bandTercero, idHomologacion, codCliente, valorMaximo, valorMinimo);
                documentoCgBusiness.crearActualizarConcepto(conceptoGastos);
            }
            listaConceptoGastos = documentoCgBusiness.consultarConceptos(codCliente, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaConceptoGastos;
    }

    /**
     * Downloads the conductor photo when no path is stored, when the stored file no longer decodes
     * to a bitmap, or when checking it throws. Otherwise it keeps the existing file and does
     * nothing. Reading the cedula happens outside the try, so a missing conductor throws to the
     * caller.
     */
    public static void downloadImagenConductor(String codCliente, Context context) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        String cedula = classSharedPreferences.getConductor().getCedula();
        try {
            String path = classSharedPreferences.getPathFotoConductor();
            if (path == null || path.isEmpty()) {
                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                comunicacionVolleyImagenes.descargarFotoConductor(cedula, context, codCliente);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                comunicacionVolleyImagenes.descargarFotoConductor(cedula, context, codCliente);
                return;
            }
        } catch (Exception exception) {
            ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
            comunicacionVolleyImagenes.descargarFotoConductor(cedula, context, codCliente);
        }
    }

    /**
     * Requests the general synchronisation for the given conductor database id. The client code is
     * forwarded as the request's last argument.
     */
    public static void sincronizadorLogivim(String codCliente, Context context, long idBaseDatos) {
        try {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("idConductor", Long.toString(idBaseDatos));
            ComunicacionVolley comunicacion = new ComunicacionVolley();
            comunicacion.enviarDatosServidorLogiVIM("sincronizadorVim", parametros, context, codCliente);
        } catch (Exception e) {
            Log.d("SINCRONIZADOR_VIM", "sincronizadorLogivim exc" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the conductor id and the app's version code and name with the constants request. The
     * reply is handled by respuestaServerConstantes.
     */
    public static void downloadServerConstantes(String codigoCliente, Context context, String versionCode, String versonName) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            long idConductor = classSharedPreferences.getConductor().getIdBaseDatos();
            Map<String, String> parametros = new HashMap<>();
            parametros.put("idConductor", Long.toString(idConductor));
            parametros.put("versionCode", versionCode);
            parametros.put("versionName", versonName);
            ComunicacionVolley comunicacion = new ComunicacionVolley();
            comunicacion.enviarDatosServidorLogiVIM("cargarConstantesApi", parametros, context, codigoCliente);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On "ok" the result is marked "ok" before the lists are stored, so it stays "ok" even if one
     * list fails. The vehicle list is stored first. If its array is missing, the exception skips
     * the trailer list as well.
     */
    public static JSONObject respuestaDescargaListaInspecciones(JSONObject jsonObject, Context context) {
        JSONObject salida = null;
        try {
            salida = new JSONObject();
            salida.put("respuesta", "falla");
            if (jsonObject.getString("respuesta").equals("ok")) {
                salida.put("respuesta", "ok");
                obtenerListaInspeccionVehiculoServidor(jsonObject.getJSONArray("listaInspeccionVehiculo"), context);
                obtenerListaInspeccionTrailerServidor(jsonObject.getJSONArray("listaInspeccionTrailer"), context);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return salida;
    }

    /**
     * Processes the constants reply in stages. It stores the constants and reports their count,
     * then applies the conductor flags through procesarBanderasConductor and echoes the conductor
     * JSON and the last-mile flag. Last it runs UtilidadesCabina.gestionConstantesRastreo. A
     * non-"ok" reply is copied into "respuesta", and an exception puts its message there. A null
     * reply keeps "falla".
     */
    public static JSONObject respuestaServerConstantes(JSONObject jsonObject, Context context) {
        JSONObject salida = null;
        try {
            salida = new JSONObject();
            salida.put("respuesta", "falla");
            if (jsonObject != null) {
                List<?> listaConstantesApi;
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                try {
                    String respuesta = jsonObject.getString("respuesta");
                    if (respuesta.equals("ok")) {
                        salida.put("respuesta", "ok");
                        String codCliente = classSharedPreferences.getCodigoCliente();
                        listaConstantesApi = descargarConstantesVim(jsonObject.getJSONArray(Constantes.CONSTANTES_VIM), context, codCliente);
                        salida.put("listaConstantes", listaConstantesApi.size());
                        try {
                            JSONObject jsonConductor = jsonObject.getJSONObject("conductor");
                            if (jsonConductor != null) {
                                salida.put("conductor", jsonConductor);
                                // procesarBanderasConductor also stores the raw conductor JSON, so
                                // this call refreshes the cached conductor data, not only the
                                // flag.
                                JSONObject objBandEvidenciaRemesas = procesarBanderasConductor(jsonConductor, context, null);
                                if (objBandEvidenciaRemesas != null)
                                    salida.put("bandUltimaMilla", objBandEvidenciaRemesas.getInt(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            UtilidadesCabina.gestionConstantesRastreo(context);
                        } catch (Exception ex) {
                        }
                        Log.d("CONSTANTESVIM", "Cantidad de registros descargados: " + Integer.toString(listaConstantesApi.size()));
                    } else {
                        salida.put("respuesta", respuesta);
                        Log.d("CONSTANTESVIM", "Error: " + respuesta);
                    }
                } catch (Exception ex) {
                    Log.d("CONSTANTESVIM", "Excepcion:" + ex.getMessage());
                    salida.put("respuesta", "Excepcion:" + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return salida;
    }

    /**
     * Saves each available load through CargasColtanquesBusiness.crearActualizarVehiculo with
     * fixed defaults for the last three fields. When that call returns 1 for any row, the
     * new-loads flag is set to 1. This method never sets the flag back to 0, so clearing it is
     * left to its readers.
     */
    public static List<CargasColtaques> obtenerCargasColtanques(JSONArray jsonArray, Context context) {
        List<CargasColtaques> listaCargasColtanques = new ArrayList<>();
        try {
            int tamanioLista = jsonArray.length();
            JSONObject row;
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(context);
            for (int i = 0; i < tamanioLista; i++) {
                row = jsonArray.getJSONObject(i);
                String idCiudadOrig = row.getString(Constantes.CARGAS_COLTANUES_ID_CIUDAD_ORIG);
                String ciudadOrigen = row.getString(Constantes.CARGAS_COLTANUES_CIUDAD_ORIGEN);
                String idCiudadDestin = row.getString(Constantes.CARGAS_COLTANUES_ID_CIUDAD_DESTIN);
                String ciudadDestino = row.getString(Constantes.CARGAS_COLTANUES_CIUDAD_DESTINO);
                String descripcionCarga = row.getString(Constantes.CARGAS_COLTANUES_DESCRIPCION_CARGA);
                String flete = row.getString(Constantes.CARGAS_COLTANUES_FLETE);
                String idPedido = row.getString(Constantes.CARGAS_COLTANUES_ID_PEDIDO);
                String idAgencia = row.getString(Constantes.CARGAS_COLTANUES_ID_AGENCIA);
                String idEstado = row.getString(Constantes.CARGAS_COLTANUES_ID_ESTADO);
                String bandSeparacion = row.getString(Constantes.CARGAS_COLTANUES_BAND_SEPARACION);
                String gradoInteres = row.getString(Constantes.CARGAS_COLTANUES_GRADO_INTERES);
                String descUnidadViaje = row.getString(Constantes.CARGAS_COLTANUES_DESC_UNIDAD_VIAJE);

                CargasColtaques cargasColtaques = new CargasColtaques(idCiudadOrig, ciudadOrigen, idCiudadDestin, ciudadDestino,
                        descripcionCarga, flete, idPedido, idAgencia, idEstado, bandSeparacion,
                        gradoInteres, "", descUnidadViaje, "-", "0");

                int consultarExistencia = cargasColtanquesBusiness.crearActualizarVehiculo(cargasColtaques);
                if (consultarExistencia == 1) {
                    classSharedPreferences.setBandNuevasCargasColtanques(consultarExistencia);
                }
                listaCargasColtanques.add(cargasColtaques);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaCargasColtanques;
    }

    /**
     * Returns 1 when enough time has passed since the last loads query and 0 otherwise, writing
     * the outcome to the worker log file and to Logcat. The stored period is in minutes. For
     * example 10 becomes 600,000 ms, so a query 5 minutes ago gives 0 and one 12 minutes ago gives
     * 1. The query time itself is not updated here.
     */
    public static int validarTiempoConsultarCargas(Context context, String tag) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tmpConsulta = 10 * 60 * 1000;
        try {
            tmpConsulta = classSharedPreferences.getPeriodoConsultaCargas();
        } catch (Exception ex) {
        }
        tmpConsulta = tmpConsulta * 60 * 1000;
        long ultimaConsulta = classSharedPreferences.getFechaConsultaCargas();
        Date fechaActual = new Date();
        long diferencia = fechaActual.getTime() - ultimaConsulta;
        LogArchivoTexto logArchivoTexto = new LogArchivoTexto();
        if (diferencia < tmpConsulta) {
            logArchivoTexto.EscribirArchivoWorker(tag + ":validarTiempoConsultarCargas 0");
            Log.d("CargasColtanquesWorker", tag + ":validarTiempoConsultarCargas 0");
            return 0;
        }
        logArchivoTexto.EscribirArchivoWorker(tag + ": validarTiempoConsultarCargas 1");
        Log.d("CargasColtanquesWorker", tag + ":validarTiempoConsultarCargas 1");
        return 1;
    }

    /**
     * Returns true when a JobScheduler job with this id is still pending for the app. Jobs that
     * have already run and are not rescheduled are no longer listed.
     */
    public static boolean isJobActive(Context context, int ID) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == ID) {
                return true;

            }
        }
        return false;
    }


    /**
     * Haversine distance on a sphere of radius 6371 km, returned in meters. One degree of latitude
     * along the same meridian gives 6371 × π/180 ≈ 111.19 km, about 111,195 m.
     */
    public static double distanciaCoord(double lat1, double lng1, double lat2, double lng2) {
        double radioTierra = 6371;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double va1 = Math.pow(sindLat, 2)
                + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2));
        double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1 - va1));
        double distancia = radioTierra * va2;
        return distancia * 1000;
    }

    /**
     * Decodes a network-status reply into NetworkStatusSyrus. estado is 1 when fully parsed, 2
     * when the command prefix does not match, and stays 0 when parsing throws. On an exception,
     * the fields already set before the failure stay on the returned object.
     */
    public static NetworkStatusSyrus getNetworkStatus(Context context, String respuesta) {
        NetworkStatusSyrus networkStatusSyrus = new NetworkStatusSyrus();
        networkStatusSyrus.setEstado(0);
        try {
            // Characters 1 to 5 (end exclusive at 6) are compared with the expected reply code, so
            // the leading character is skipped.
            String rtaComando = respuesta.substring(1, 6);
            if (rtaComando.equals(ComandosSyrus.CONSULTAR_NETWORK_STATUS_RESPUESTA)) {
                // The reply must have at least three ";"-separated sections, for interface, SIM
                // and socket, or indexing throws and estado stays 0.
                String[] arrayRtaNetworkStatus = respuesta.split(";");
                String tramaStatusInterface = arrayRtaNetworkStatus[0];
                String tramaStatusSim = arrayRtaNetworkStatus[1];
                String tramaStatusSocket = arrayRtaNetworkStatus[2];
                // Status Interface
                String[] arrayStatusInerface = tramaStatusInterface.split(",");
                // The air-interface state is the last character of the first comma field. "0"
                // means down, and any other character is reported as active.
                int tama単oTramaStatusInterface = arrayStatusInerface[0].length();
                String tramaAirInterfaceStatus = arrayStatusInerface[0].substring(tama単oTramaStatusInterface - 1, tama単oTramaStatusInterface);
                String tramaApn = arrayStatusInerface[1];
                String airInterfaceStatus = "";

                if (tramaAirInterfaceStatus.equals("0"))
                    airInterfaceStatus = "Interfaz aérea no funciona";
                else
                    airInterfaceStatus = "Interfaz aérea está activa";
                networkStatusSyrus.setAirInterfaceStatus(airInterfaceStatus);
                networkStatusSyrus.setApn(tramaApn);
                // Status SIM
                String[] arrayStatusSIM = tramaStatusSim.split(",");
                // The SIM section needs at least ten comma fields. Index 2 is never read, and a
                // shorter section throws before any SIM field is set.
                String tramaSimInsertState = arrayStatusSIM[0];
                String tramaSimState = arrayStatusSIM[1];
                String tramaGsmRegisterState = arrayStatusSIM[3];
                String tramaGsmRssi = arrayStatusSIM[4];
                String tramaGPRSattachedState = arrayStatusSIM[5];
                String tramaGPRSRegisterState = arrayStatusSIM[6];
                String tramaLocaIPaddress = arrayStatusSIM[7];
                String tramaGPRSbearerState = arrayStatusSIM[8];
                String tramaJammingState = arrayStatusSIM[9];

                // Two-step mapping: the code text is first reduced to a case number, with -1 when
                // unknown, and then turned into a label. Unknown codes give an empty label.
                int caso = -1;
                String simInsertState = "";
                switch (tramaSimInsertState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                }

                switch (caso) {
                    case 0:
                        simInsertState = "SIM no insertada";
                        break;
                    case 1:
                        simInsertState = "Sim insertada";
                        break;
                    case 2:
                        simInsertState = "Sim hardware apagado";
                        break;
                    default:
                        simInsertState = "";
                        break;
                }

                String simState = "";
                switch (tramaSimState) {
                    case "2":
                        simState = "Sim hardware apagado";
                        break;
                    case "1":
                        simState = "SIM lista";
                        break;
                    case "3":
                        simState = "Sim insertada";
                        break;
                    case "4":
                        simState = "Sim removida";
                        break;
                    case "5":
                        simState = "Error en el PIN";
                        break;
                    case "6":
                        simState = "Esperando PIN";
                        break;
                    case "7":
                        simState = "SIM bloqueada";
                        break;
                    case "8":
                        simState = "Error de SIM";
                        break;
                    default:
                        simState = "";
                }

                caso = -1;
                String gsmRegisterState = "";
                switch (tramaGsmRegisterState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                    case "3":
                        caso = 3;
                        break;
                    case "4":
                        caso = 4;
                        break;
                    case "5":
                        caso = 5;
                        break;
                }

                switch (caso) {
                    case 0:
                        gsmRegisterState = "No resgistrado";
                        break;
                    case 1:
                        gsmRegisterState = "Registrado";
                        break;
                    case 2:
                        gsmRegisterState = "No registrado, buscando";
                        break;
                    case 3:
                        gsmRegisterState = "Rechazado";
                        break;
                    case 4:
                        gsmRegisterState = "Error";
                        break;
                    case 5:
                        gsmRegisterState = "Registrado, Roaming";
                        break;
                    default:
                        gsmRegisterState = "";
                }

                caso = -1;
                String gsmRSSI = "";
                // Only the signal codes 0, 1, 31 and 99 have their own labels.
                switch (tramaGsmRssi) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "31":
                        caso = 2;
                        break;
                    case "99":
                        caso = 3;
                        break;
                }

                switch (caso) {
                    case 0:
                        gsmRSSI = "-113 dBm o menor";
                        break;
                    case 1:
                        gsmRSSI = "-111 dBm";
                        break;
                    case 2:
                        gsmRSSI = "-51 dBm o mayor";
                        break;
                    case 3:
                        gsmRSSI = "Desconocido o no detectado";
                        break;
                    // Every other code falls into the middle range label, so text such as "abc" is
                    // reported as that range too.
                    default:
                        gsmRSSI = "-109 a -53 dBm";
                }

                String gprsAttachedState = "";
                if (tramaGPRSattachedState.equals("0"))
                    gprsAttachedState = "No contectado";
                else
                    gprsAttachedState = "Contectado";

                caso = -1;
                String gprsRegisterState = "";
                switch (tramaGPRSRegisterState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                    case "3":
                        caso = 3;
                        break;
                    case "4":
                        caso = 4;
                        break;
                    case "5":
                        caso = 5;
                        break;
                }

                switch (caso) {
                    case 0:
                        gprsRegisterState = "No resgistrado";
                        break;
                    case 1:
                        gprsRegisterState = "Registrado";
                        break;
                    case 2:
                        gprsRegisterState = "No registrado, buscando";
                        break;
                    case 3:
                        gprsRegisterState = "Rechazado";
                        break;
                    case 4:
                        gprsRegisterState = "Error";
                        break;
                    case 5:
                        gprsRegisterState = "Registrado, Roaming";
                        break;
                    default:
                        gprsRegisterState = "";
                }

                String gprsBearerState = "";
                if (tramaGPRSbearerState.equals("0"))
                    gprsBearerState = "Bearer no funciona";
                else
                    gprsBearerState = "Bearer está activo";

                networkStatusSyrus.setSimInsertState(simInsertState);
                networkStatusSyrus.setSimState(simState);
                networkStatusSyrus.setGsmRegisterState(gsmRegisterState);
                networkStatusSyrus.setGsmRSSI(gsmRSSI);
                networkStatusSyrus.setGPRSattachedState(gprsAttachedState);
                networkStatusSyrus.setGPRSRegisterState(gprsRegisterState);
                networkStatusSyrus.setLocaIPaddress(tramaLocaIPaddress);
                networkStatusSyrus.setGPRSbearerState(gprsBearerState);
                networkStatusSyrus.setJammingState(tramaJammingState);

                // SOCKET
                String[] arrayConexionIndependiente = tramaStatusSocket.split(Pattern.quote("\\"));
                // The socket section is split on a literal backslash, which Pattern.quote protects
                // from regex meaning, and its third part must hold at least eight comma fields.
                String tramaConexionSocket = arrayConexionIndependiente[2];
                String[] arrayConexionSocket = tramaConexionSocket.split(",");
                String tramaAddressIPdestination = arrayConexionSocket[0];
                String tramaSocketConnectionState = arrayConexionSocket[1];
                String tramaLocalPort = arrayConexionSocket[2];
                String tramaRemoteIPaddress = arrayConexionSocket[3];
                String tramaRemotePort = arrayConexionSocket[4];
                String tramaSocketUpTime = arrayConexionSocket[5];
                String tramaSocketDownTime = arrayConexionSocket[6];
                String tramaSocketDownLogTime = arrayConexionSocket[7];

                caso = -1;
                String socketConnectionState = "";
                switch (tramaSocketConnectionState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                    case "3":
                        caso = 3;
                        break;
                    case "4":
                        caso = 4;
                        break;
                    case "5":
                        caso = 5;
                        break;
                }

                // Socket state codes outside 0–5 leave the label as an empty string.
                switch (caso) {
                    case 0:
                        socketConnectionState = "No conectado";
                        break;
                    case 1:
                        socketConnectionState = "Conectando";
                        break;
                    case 2:
                        socketConnectionState = "Cerrando";
                        break;
                    case 3:
                        socketConnectionState = "Conectado";
                        break;
                    case 4:
                        socketConnectionState = "Conectado, limitado";
                        break;
                    case 5:
                        socketConnectionState = "Cerrando, sostenido";
                        break;
                }

                networkStatusSyrus.setAddressIPdestination(tramaAddressIPdestination);
                networkStatusSyrus.setSocketConnectionState(socketConnectionState);
                networkStatusSyrus.setLocalPort(tramaLocalPort);
                networkStatusSyrus.setRemoteIPaddress(tramaRemoteIPaddress);
                networkStatusSyrus.setRemotePort(tramaRemotePort);
                networkStatusSyrus.setSocketUpTime(tramaSocketUpTime);
                networkStatusSyrus.setSocketDownTime(tramaSocketDownTime);
                networkStatusSyrus.setSocketDownLogTime(tramaSocketDownLogTime);

                // Set only after every field above has parsed, so 1 guarantees a complete object.
                networkStatusSyrus.setEstado(1);

            } else {
                networkStatusSyrus.setEstado(2);
            }

        } catch (Exception ex) {

        }
        return networkStatusSyrus;
    }



    /********************************
     * metodo para interpretar el comando de bateria. Ejemplo de comando: $BAT-0;+0.0000V
     ********************************/
    public static String[] getBateriaSyrus(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel bateria
        // 2 = voltaje
        // 3 = velocidad de carga
        String [] sBateria= new String[4];
        // Reads fixed positions: a five-character code at 1–5 and then three slices at 6, 7–10 and
        // 12–14. A reply of another kind keeps "" in the three value slots. One too short for the
        // slices puts "ERROR" in slot 0 and leaves the others null.
        try {
            //verifica si la respuesta es de bateria syrus
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelBateria="";
            String VoltajeBateria="";
            String velocidadCarga="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_BATERIA_SYRUS_RESPUESTA)) {
                nivelBateria= respuestaSyrus.substring(6,7);
                VoltajeBateria= respuestaSyrus.substring(7,11);
                velocidadCarga= respuestaSyrus.substring(12,15);
            }
            sBateria[0]= letraEntidad;
            sBateria[1]= nivelBateria;
            sBateria[2]= VoltajeBateria;
            sBateria[3]= velocidadCarga;
        }catch (Exception e){
            sBateria[0]= "ERROR";
        }
        return sBateria;
    }

    /********************************
     * metodo para interpretar el comando status. Ejemplo de comando: $STS-0,7,+0.00,0
     ********************************/
    public static String[] getStatus(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = estado remoto (ON, OFF o desconocido)
        // 2 = estado sabotaje (ON, OFF o desconocido)
        String [] sComando= new String[3];
        // Compares a three-character code at positions 1–3 and, on a match, takes comma fields 4
        // and 6 as remote and tamper state. A reply with fewer than seven fields throws and marks
        // slot 0 "ERROR".
        try {
            //verifica si la respuesta es de status syrus
            String letraEntidad = respuestaSyrus.substring(1, 4);
            String remoto="";
            String sabotaje="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_STATUS_RESPUESTA)) {
                String[] respuestaSplit = respuestaSyrus.split(",");
                remoto= respuestaSplit[4];
                sabotaje= respuestaSplit[6];
            }
            sComando[0]= letraEntidad;
            sComando[1]= remoto;
            sComando[2]= sabotaje;
        }catch (Exception e){
            sComando[0]= "ERROR";
        }
        return sComando;
    }

    /********************************
     * metodo para interpretar el comando de operador. Ejemplo de comando: $SRV-12,64,000,2,644,60,00070,24,00001,AD7A,644,60,00070,52,00165,3A76
     ********************************/
    public static String[] getServingCell(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = mncCode
        String [] sComando= new String[2];
        // Takes the third comma field as an operator code and maps it to a label through an
        // intermediate number. Several codes share one label. An unknown code, or a reply with
        // another three-character prefix, gives "No encontrado", and a parse error gives "ERROR"
        // plus "No encontrado".
        try {
            //verifica si la respuesta es de serving cell syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 4);
            String mncCode="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_SERVING_CELL_RESPUESTA)) {
                String[] respuestaSplit = respuestaSyrus.split(",");
                String codOperador= respuestaSplit[2];
                int valCodOperador= -1;
                switch(codOperador){
                    case "130":
                        valCodOperador= 0;
                        break;

                    case "102":
                        valCodOperador= 1;
                        break;

                    case "123":
                        valCodOperador= 7;
                        break;

                    case "020":
                        valCodOperador= 9;
                        break;

                    case "142":
                        valCodOperador= 10;
                        break;
                    case "103":
                        valCodOperador= 2;
                        break;

                    case "002":
                        valCodOperador= 5;
                        break;

                    case "001":
                        valCodOperador= 3;
                        break;

                    case "111":
                        valCodOperador= 8;
                        break;

                    case "101":
                        valCodOperador= 4;
                        break;

                    case "187":
                        valCodOperador= 6;
                        break;

                    case "154":
                        valCodOperador= 11;
                        break;

                }

                // Labels are chosen from the intermediate number, so adding a code means adding it
                // to both switches.
                switch (valCodOperador){
                    case 0:
                        mncCode= "Avantel SAS";
                        break;
                    case 1:
                    case 7:
                        mncCode= "Movistar";
                        break;

                    case 9:
                    case 10:
                        mncCode= "UNE EPM Telecomunicaciones SA ESP";
                        break;

                    case 5: // Falta verificar la definicion exacta
                        mncCode= "Edatel S.A.";
                        break;

                    case 2:
                    case 3:
                    case 8:
                        mncCode= "TIGO/Colombia Movil";
                        break;

                    case 4:
                        mncCode= "Comcel S.A. Occel S.A./Celcaribe";
                        break;

                    case 6:
                        mncCode= "ETB";
                        break;

                    case 11:
                        mncCode= "Virgin Mobile Colombia SAS";
                        break;

                    default:
                        mncCode = "No encontrado";
                        break;
                }
            }else
                mncCode = "No encontrado";

            sComando[0]= letraEntidad;
            sComando[1]= mncCode;
        }catch (Exception e){
            sComando[0]= "ERROR";
            sComando[1]= "No encontrado";
        }
        return sComando;
    }

    /********************************
     * metodo para interpretar el nivel de combustible desde el BLE. Ejemplo de comando: $VGH
     ********************************/
    public static String[] getComputerFuelLevelhBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel combustible
        String [] sComputerFuelLevel= new String[2];
        // A five-character code at positions 1–5 selects the reply. The value is the text from
        // position 7 up to the first ";", or to the end when there is none. A reply shorter than 8
        // characters before the ";" throws and gives "ERROR" plus "No encontrado".
        try {
            //verifica si la respuesta es de nivel de combustible
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelcombustible="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_COMPUTER_FUEL_LEVEL_ECU_RESPUESTA)) {
                nivelcombustible= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelcombustible = "No encontrado";

            sComputerFuelLevel[0]= letraEntidad;
            sComputerFuelLevel[1]= nivelcombustible;
        }catch (Exception e){
            sComputerFuelLevel[0]= "ERROR";
            sComputerFuelLevel[1]= "No encontrado";
        }
        return sComputerFuelLevel;
    }

    /********************************
     * metodo para interpretar el nivel de bateria de la ECU desde el BLE. Ejemplo de comando: $VBH
     ********************************/
    public static String[] getBateriaVhBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel bateria
        String [] sComandobat= new String[2];
        // Same layout as the fuel-level reader: the code at 1–5, then the value from position 7 to
        // the first ";".
        try {
            //verifica si la respuesta es de bateria de la ECU
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelbat="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_BATERIA_ECU_RESPUESTA)) {
                nivelbat= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelbat = "No encontrado";

            sComandobat[0]= letraEntidad;
            sComandobat[1]= nivelbat;
        }catch (Exception e){
            sComandobat[0]= "ERROR";
            sComandobat[1]= "No encontrado";
        }
        return sComandobat;
    }
    /********************************
     * metodo para interpretar el nivel de rpm desde el BLE. Ejemplo de comando: $VHR
     ********************************/
    public static String[] getRPMSyrusBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel rpm
        String [] sComandoRPM= new String[2];
        // Same fixed layout for RPM, with the code at 1–5 and the value between position 7 and the
        // first ";".
        try {
            //verifica si la respuesta es de RPM syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelrpm="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_RPM_ECU_RESPUESTA)) {
                nivelrpm= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelrpm = "No encontrado";

            sComandoRPM[0]= letraEntidad;
            sComandoRPM[1]= nivelrpm;
        }catch (Exception e){
            sComandoRPM[0]= "ERROR";
            sComandoRPM[1]= "No encontrado";
        }
        return sComandoRPM;
    }
    /********************************
     * metodo para interpretar la velocidad desde el BLE.
     ********************************/
    public static String[] getVelocidadSyrusBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = velocidad
        String [] sComandoVelocidad= new String[2];
        // Same fixed layout for speed. Only the response code constant differs from the RPM
        // reader.
        try {
            //verifica si la respuesta es de velocidad syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelrpm="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_VELOCIDAD_ECU_RESPUESTA)) {
                nivelrpm= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelrpm = "No encontrado";

            sComandoVelocidad[0]= letraEntidad;
            sComandoVelocidad[1]= nivelrpm;
        }catch (Exception e){
            sComandoVelocidad[0]= "ERROR";
            sComandoVelocidad[1]= "No encontrado";
        }
        return sComandoVelocidad;
    }
    /********************************
     * metodo para interpretar el estado de las salidas. Ejemplo de comando: $OUT-0,0,1,1,1,1
     ********************************/
    public static String[] getEstadoSalida(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = vector
        // 2 = estado salida
        String [] sComandoSalida= new String[3];
        // Slot 0 starts as "No encontrado", so the catch can overwrite it with "ERROR" while slots
        // 1 and 2 stay null.
        sComandoSalida[0]="No encontrado";
        try {
            //verifica si la respuesta es de salidas syrus
            String posicion="";
            String[] respuesta = respuestaSyrus.split(";");
            String letraEntidad = respuestaSyrus.substring(1, 6);
            int tamRespuesta = respuesta[0].length();
            String estadoSalida="";

            // On a match, the last character before the first ";" is returned as the position and
            // the one before it as the state. A first section of only one character throws.
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_OUTPUT_RESPUESTA)) {
                posicion=respuestaSyrus.substring(tamRespuesta-1,tamRespuesta);
                estadoSalida=respuestaSyrus.substring(tamRespuesta-2,tamRespuesta-1);
                sComandoSalida[0]= letraEntidad;
                sComandoSalida[1]= estadoSalida;
                sComandoSalida[2]= posicion;
            }else
                sComandoSalida[0] = "No encontrado";
        }catch (Exception e){
            sComandoSalida[0]= "ERROR";
        }
        return sComandoSalida;
    }
    /********************************
     * metodo para interpretar el estado de las entradas. Ejemplo de comando: $INS-0,0,1,1,1,1
     ********************************/
    public static String[] getEstadoEntrada(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = vector
        // 2 = estado entrada
        String [] sComandoEntrada= new String[3];
        // Mirror of getEstadoSalida for inputs. It uses the same last-two-characters rule, with
        // the code compared against CONSULTAR_INPUT_RESPUESTA.
        sComandoEntrada[0]="No encontrado";
        try {
            //verifica si la respuesta es de entradas syrus
            String posicion="";
            String[] respuesta = respuestaSyrus.split(";");
            String letraEntidad = respuestaSyrus.substring(1, 6);
            int tamRespuesta = respuesta[0].length();
            String estadoSalida="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_INPUT_RESPUESTA)) {
                posicion=respuestaSyrus.substring(tamRespuesta-1,tamRespuesta);
                estadoSalida=respuestaSyrus.substring(tamRespuesta-2,tamRespuesta-1);
                sComandoEntrada[0]= letraEntidad;
                sComandoEntrada[1]= estadoSalida;
                sComandoEntrada[2]= posicion;
            }else
                sComandoEntrada[0] = "No encontrado";
        }catch (Exception e){
            sComandoEntrada[0]= "ERROR";
        }
        return sComandoEntrada;
    }

    /********************************
     * metodo para interpretar el estado las entradas digitales a traves del Bluetooth. Ejemplo de comando: Sy;ID00;IgON;IgOFFr<
     ********************************/
    public static String[] getIgnicionSyrusBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = estado ignicion
        String [] sComandoIgnicion= new String[2];
        // Unlike the other readers, the code here is six characters (positions 1–6). The value
        // starts at position 7 and runs to the first ";".
        try {
            //verifica si la respuesta es de Ignicion Syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 7);
            String estadoIgnicion="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_IGNICION_RESPUESTA)) {
                estadoIgnicion= respuestaSyrus.substring(7,tamRespuesta);
            }else
                estadoIgnicion = "No encontrado";

            sComandoIgnicion[0]= letraEntidad;
            sComandoIgnicion[1]= estadoIgnicion;
        }catch (Exception e){
            sComandoIgnicion[0]= "ERROR";
            sComandoIgnicion[1]= "No encontrado";
        }
        return sComandoIgnicion;
    }

    /********************************
     * metodo para obtener el Imei del equipo a través del Bluetooth. Ejemplo de comando: SYIM=903200600000336>
     ********************************/
    public static String getImeiSyrusBLE(Context mContext, String respuestaSyrus){
        // Returns everything after the first "=" with "<" characters removed. Text after a second
        // "=" is dropped, and text without "=" returns "No encontrado".
        String sImeiSyrus="";
        try {
            //verifica si la respuesta Bluetooth es correcta
            String[] respuesta = respuestaSyrus.split("=");
            sImeiSyrus = respuesta[1].replace("<","");
        }catch (Exception e){
            sImeiSyrus = "No encontrado";
        }
        return sImeiSyrus;
    }

    /********************************
     * metodo para obtener la información del GPS que se imprime en pantalla principal
     * Ejemplo de comando SYQPV;$GPRMC,174205.000,A,0620.771,N,07555.892,W,4.251,136.05,070517,A,4D
     ********************************/
    public static ComandoQPV guardarComandoQPV(Context mContext, String respuestaQPV){
        // Cuts the reply at fixed offsets: time 4–8, latitude 9–16, longitude 17–25, speed 26–28,
        // heading 29–31, fix flag 32 and age flag 33. The result is stored in preferences and
        // returned. Nothing is caught, so a short reply or one without "=" throws to the caller.
        String horaSyrus, latitudSyrus, longitudSyrus, velocidadSyrus, rumboSyrus,
                indicadorFixSyrus, indicadorAgeSyrus;
        String horaGps;
        horaSyrus = respuestaQPV.substring(4,9);
        latitudSyrus= respuestaQPV.substring(9,17);
        longitudSyrus= respuestaQPV.substring(17,26);
        velocidadSyrus= respuestaQPV.substring(26,29);
        rumboSyrus= respuestaQPV.substring(29,32);
        indicadorFixSyrus = String.valueOf(respuestaQPV.charAt(32));
        indicadorAgeSyrus = String.valueOf(respuestaQPV.charAt(33));

        horaGps=horaSyrus;
        //latitud convertida a decimales
        double iLatitudN=  Double.parseDouble(latitudSyrus.substring(2, 8));
        // Six digits taken from the latitude field are divided by 100,000, so "620771" becomes
        // 6.20771 degrees.
        iLatitudN = iLatitudN/100000;
        String latitudGps = Double.toString(iLatitudN);
        // longitud convertida a decimales
        double iLongitudo=  Double.parseDouble(longitudSyrus.substring(2, 9));
        // Seven longitude digits are divided by 100,000 and negated, so the stored longitude is
        // always zero or negative: "7555892" becomes −75.55892.
        iLongitudo = (iLongitudo/100000)*(-1);
        String longiudGps= Double.toString(iLongitudo);
        // indica si se obtuvo correctamente las coordenadas
        String streFix="";
        switch (indicadorFixSyrus){
            case "0":
                streFix= "2D GPS";
                break;
            case "1":
                streFix= "3D GPS";
                break;
            case "2":
                streFix= "2D DGPS";
                break;
            case "3":
                streFix= "3D DGPS";
                break;
            case "9":
                streFix= "Desconocido";
                break;
            default:
                streFix= "2D GPS";
                break;
        }
        // Dice la edad de las coordenadas
        String sAge="";
        switch (indicadorAgeSyrus){
            case "0":
                sAge= "No disponible";
                break;
            case "1":
                sAge= "Vieja, > 10 segundos";
                break;
            case "2":
                sAge= "Reciente, < 10 segundos";
                break;
            case "9":
                sAge= "Falla GPS";
                break;
            default:
                sAge= "No disponible";
                break;
        }

        // The text must contain "=", because index 1 of the split is read. The two values read
        // from it are not stored in the ComandoQPV built below.
        String [] splitMasterSlave=respuestaQPV.split("=");
        String SYMasterSlave = splitMasterSlave[0];
        String masterSlave = splitMasterSlave[1].replace("<","");

        ComandoQPV cQYPV = new ComandoQPV(horaGps,  iLatitudN,  iLongitudo,  velocidadSyrus,  rumboSyrus,  streFix,  sAge);
        new ClassSharedPreferences(mContext).setComandoQPV(cQYPV);
        return cQYPV;
    }

    // encriptar en md5
    public static final String md5(final String toEncrypt) {
        // Returns the lowercase hex MD5 of the text's bytes in the platform default charset, two
        // digits per byte and 32 characters in all. The padding loop turns byte 0x0A into "0a"
        // rather than "a". It returns "" only if MD5 is unavailable.
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                String s = Integer.toHexString(aByte & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Valida si ya paso X cantidad de tiempo para interpretar una posicion como un movimiento
     */
    public static int validarTiempoMovimiento(Context context, int iTiempoMovimiento){
        // Returns 1 when at least iTiempoMovimiento seconds have passed since the stored
        // last-movement time, else 0. The first call stores now and so returns 0 for any positive
        // threshold. With a threshold of 60 s, a movement stored 45 s ago gives 0. The stored time
        // is not advanced on success, so the caller must update it.
        int res = 1; // valor en caso de no se encuentre tiempo configurado
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long tiempoUltimoMovimiento;
        long diferencia;

        tiempoActual = new Date().getTime();
        tiempoUltimoMovimiento = classSharedPreferences.getUltimoMovimiento();

        if(tiempoUltimoMovimiento == 0){
            classSharedPreferences.setUltimoMovimiento(tiempoActual);
            tiempoUltimoMovimiento = tiempoActual;
        }

        diferencia = (tiempoActual - tiempoUltimoMovimiento)/1000;

        if(diferencia < iTiempoMovimiento){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Valida si ya pasaron iTiempoDetencion segundos desde el tiempo guardado
     */
    public static boolean validarTiempo(long tiempoDetencionGuardado, int iTiempoDetencion){
        // Whole seconds since the saved millisecond time are compared with the threshold. Saved 90
        // s ago with iTiempoDetencion = 60 gives true, and exactly 60 s also gives true.
        long tiempoActual = new Date().getTime();
        long tiempo = (tiempoActual - tiempoDetencionGuardado)/1000;

        return tiempo >= iTiempoDetencion;
    }

    /**
     * Valida si ya paso X cantidad de tiempo para interpretar una posicion como una detencion
     */
    public static int validarTiempoDetencion(Context context, int iTiempoDetencion){
        // Same rule as validarTiempoMovimiento, using the last-stop time. A missing time (0) is
        // initialised to now, so the first call returns 0 when the threshold is positive.
        int res = 1; // valor en caso de no se encuentre tiempo configurado
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long tiempoUltimaDetencion;
        long diferencia;

        tiempoActual = new Date().getTime();
        tiempoUltimaDetencion = classSharedPreferences.getUltimaDetencion();

        if(tiempoUltimaDetencion == 0){
            classSharedPreferences.setUltimaDetencion(tiempoActual);
            tiempoUltimaDetencion = tiempoActual;
        }

        diferencia = (tiempoActual - tiempoUltimaDetencion)/1000;

        if(diferencia < iTiempoDetencion){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Valida si ya paso X cantidad de tiempo para ejecutar el jobSheduler
     */
    public static int validarTiempoEnvioJobGps(Context context){
        // Compares whole seconds since the last stored GPS send with the stored GPS period. If
        // reading the period throws, 120000 is used and written back so later calls read it. A
        // last send of 0 makes the difference very large, so the check passes.
        int res = 1;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long diferencia;
        long tiempoUltimoEnvioGps;
        int iPeriodo;

        try{
            iPeriodo = classSharedPreferences.getPeriodoGpsAndroid();
        }catch (Exception e){
            iPeriodo = 120000;
            classSharedPreferences.setPeriodoGpsAndroid(iPeriodo);
        }

        tiempoActual = new Date().getTime();
        tiempoUltimoEnvioGps = classSharedPreferences.getUltimoEnvioGpsAndroid();

        diferencia = (tiempoActual - tiempoUltimoEnvioGps)/1000;

        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Returns 0 while the whole seconds since the last stored worker run are below 86400000, and 1
     * otherwise. It never writes the run time.
     */
    public static int validarTiempoWorker(Context context){
        int res = 1;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long diferencia;
        long tiempoUltimaEjecucion;
        int iPeriodo = 86400000;

        tiempoActual = new Date().getTime();
        tiempoUltimaEjecucion = classSharedPreferences.getUltimaEjecucionWorker();

        diferencia = (tiempoActual - tiempoUltimaEjecucion)/1000;

        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Valida si ya paso X cantidad de tiempo para enviar la posicion GPS
     */
    public static int validarTiempoEnvioGps(Context context){
        // Same comparison as validarTiempoEnvioJobGps, with the period and the elapsed seconds
        // also written to Logcat under "LocalizacionService".
        int res = 0;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long diferencia;
        long tiempoUltimoEnvioGps;
        int iPeriodo;

        try{
            iPeriodo = classSharedPreferences.getPeriodoGpsAndroid();
            Log.i("LocalizacionService", "periodo"+iPeriodo);
        }catch (Exception e){
            iPeriodo = 120000;
            classSharedPreferences.setPeriodoGpsAndroid(iPeriodo);
        }

        tiempoActual = new Date().getTime();
        tiempoUltimoEnvioGps = classSharedPreferences.getUltimoEnvioGpsAndroid();

        diferencia = (tiempoActual - tiempoUltimoEnvioGps)/1000;
        Log.i("LocalizacionService", "diferenciaTiempo: "+diferencia);
        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }else
            res = 1;

        return res;
    }


    /**
     * Valida si ya paso X cantidad de tiempo para ejecutar el servicio
     */
    public static int validarTiempoEnvio(Context context){
        // Unlike the GPS checks, this compares raw milliseconds. The stored period text is parsed,
        // falling back to 120000 and saving it when missing or not numeric. An empty last-send
        // time counts as 0, so the first call returns 1. With 120000, a send 90 s (90,000 ms) ago
        // returns 0.
        int res = 1;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        int iPeriodo;
        long tiempoActual;
        long tiempoPreviousApi;
        long diferencia;

        try{
            iPeriodo = Integer.parseInt(classSharedPreferences.getRemotePeriodoServicio());
        }catch (Exception e){
            iPeriodo = 120000;
            classSharedPreferences.setRemotePeriodoServicio(Integer.toString(iPeriodo));
        }

        tiempoActual = new Date().getTime();
        String tmpServicioUltimoEnvio = classSharedPreferences.getServicioUltimoEnvio();

        if(tmpServicioUltimoEnvio != null && !tmpServicioUltimoEnvio.isEmpty())
            tiempoPreviousApi = Long.parseLong(tmpServicioUltimoEnvio);
        else
            tiempoPreviousApi = 0;

        Date dateServicioUltimoEnvio = new Date(tiempoPreviousApi);
        diferencia = (tiempoActual - tiempoPreviousApi);

        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    // The trailer dialogs' QR choice: the QR screen hooks with "0" and unhooks the plate it is given.
    public void abrirTrailerQR(Activity act){
        // The trailer plate of the stored conductor is passed under the "CONTENEDOR" extra. finish
        // removes the calling activity, so back navigation from the QR screen does not return to
        // it.
        Intent intent = new Intent(act, ContenedorQRActivity.class);
        intent.putExtra("CONTENEDOR", new ClassSharedPreferences(act).getConductor().getPlacaTrailer());
        act.startActivity(intent);
        act.finish();
    }

    // iOpcion 2 muestra el dialogo; cualquier otra opcion cierra pDialog
    public ProgressDialog manejoDialogoProgreso(int iOpcion, Activity act, ProgressDialog pDialog){
        // Option 2 builds a non-cancellable dialog with a transparent window background, shows it,
        // stores it in progressDialog and returns it. It returns null when act is null. Any other
        // option dismisses the dialog passed in and returns null, so the caller must keep the
        // returned reference to close it later.
        try {
            switch (iOpcion){
                case 2:
                    progressDialog = null;
                    if(act != null){
                        progressDialog = new ProgressDialog(act);
                        // no se cancele la ejecucion
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // hace la animacion de las esquinas redondeadas
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressDialog.show();
                        // The custom layout is set after show(), replacing the content the dialog
                        // installs while it is being shown.
                        progressDialog.setContentView(R.layout.progress_dialog);
                        return progressDialog;
                    } else
                        return null;
                default:
                    if(pDialog != null){
                        pDialog.dismiss();
                    }
                    break;
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the macro name stored under the position key and compares it with the names stored
     * under keys "11" to "16" to choose an icon. Later checks win when names repeat. A position
     * with no entry, or a name matching none of them, gets the default file icon.
     */
    public static Drawable consultarIconoMacroAdicional(int iPosicionMacro, HashMap<String, String> hmMacros, Context context){
        String sValor = "";
        Drawable iIcono;
        sValor = hmMacros.get(Integer.toString(iPosicionMacro));
        iIcono = context.getResources().getDrawable(R.mipmap.ic_file_multiple_black_24dp);
        if(sValor != null){
            if(sValor.equals(hmMacros.get("11")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_food_fork_drink_black_24dp);
            if(sValor.equals(hmMacros.get("12")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_gas_station_black_24dp);
            if(sValor.equals(hmMacros.get("13")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_wrench_black_24dp);
            if(sValor.equals(hmMacros.get("14")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_alert_circle_black_24dp);
            if(sValor.equals(hmMacros.get("15")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_human_handsup_black_24dp);
            if(sValor.equals(hmMacros.get("16")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_seat_individual_suite_black_24dp);
        }
        return iIcono;
    }

    /**
     * Resource-id version of consultarIconoMacroAdicional with the same key-"11"-to-"16" matching.
     * It returns an int so callers can set the icon without loading a Drawable.
     */
    public static int consultarIntIconoMacroAdicional(int iPosicionMacro, HashMap<String, String> hmMacros, Context context){
        String sValor = "";
        int iIcono = R.mipmap.ic_file_multiple_black_24dp;
        sValor = hmMacros.get(Integer.toString(iPosicionMacro));

        if(sValor != null){
            if(sValor.equals(hmMacros.get("11")))
                iIcono = R.mipmap.ic_food_fork_drink_black_24dp;
            if(sValor.equals(hmMacros.get("12")))
                iIcono = R.mipmap.ic_gas_station_black_24dp;
            if(sValor.equals(hmMacros.get("13")))
                iIcono = R.mipmap.ic_wrench_black_24dp;
            if(sValor.equals(hmMacros.get("14")))
                iIcono = R.mipmap.ic_alert_circle_black_24dp;
            if(sValor.equals(hmMacros.get("15")))
                iIcono = R.mipmap.ic_human_handsup_black_24dp;
            if(sValor.equals(hmMacros.get("16")))
                iIcono = R.mipmap.ic_seat_individual_suite_black_24dp;
        }
        return iIcono;
    }

    /********************************
     * Redimensiona un Bitmap a un tamaño especificado
     ********************************/
    public static Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        try{
            // Scales each axis to its own target, so the aspect ratio is not kept: 1000×500 to
            // 200×200 uses factors 0.2 and 0.4. On failure, such as a null bitmap, the input is
            // returned unchanged.
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(newWidth/width,newHeigth/height);
            return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
        }catch (Exception e){}
        return mBitmap;
    }

    /**
     * Writes the conductor photo to the path stored in preferences, overwriting it. When no path
     * is stored, it creates a new uniquely named file in the app's external Pictures folder and
     * stores that file's path, so later calls overwrite the same file.
     */
    public static void sincronizarImagenConductor(Bitmap bmpImagenConductor, Context context, String headerRequest){
        ClassSharedPreferences classSharedPrefe = new ClassSharedPreferences(context);
        String rutaImagenConductor;
        rutaImagenConductor = classSharedPrefe.getPathFotoConductor();

        if(rutaImagenConductor!= null &&!rutaImagenConductor.isEmpty()){
            FileOutputStream out = null;
            try {
                File foto =  new File(rutaImagenConductor);
                out = new FileOutputStream(foto);
                // PNG is a lossless format, the compression factor (90) is ignored
                bmpImagenConductor.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            // si no hay una imagen guardada para el conductor la crea
            File newFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                // createTempFile adds a random part to the "conductorVim" prefix, so two
                // first-time calls would create two files, and only the last one's path is kept.
                File foto =  File.createTempFile("conductorVim", ".jpg", newFolder);
                FileOutputStream out = new FileOutputStream(foto);
                // PNG is a lossless format, the compression factor (90) is ignored
                bmpImagenConductor.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                classSharedPrefe.setPathFotoConductor(foto.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void actualizarImagenConductor(Bitmap photo, Context mContext, String rutaCompletaFoto, String headerRequest){
        FileOutputStream outt = null;
        // Ensures the media directory for headerRequest exists under external storage before
        // writing. The image itself goes to rutaCompletaFoto, which is not required to be inside
        // that directory. If the directory cannot be created, nothing is written.
        File file = new File(Environment.getExternalStorageDirectory(), Constantes.MEDIA_DIRECTORY + headerRequest);
        boolean exists = file.exists();
        if (!exists) {
            exists = file.mkdirs();
        }
        // Creamos el archivo donde se guardará la imagen
        if (exists){
            Long consecutive = System.currentTimeMillis() / 1000;
            File fileImage = new File(rutaCompletaFoto);
            try {
                outt = new FileOutputStream(fileImage);
                // PNG is a lossless format, the compression factor (90) is
                // ignored
                photo.compress(Bitmap.CompressFormat.PNG, 90, outt);
                outt.flush();
                outt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Se utiliza descargarFoto para descargar la imagen de la foto del conductor.
     * */
    public static void downloadDocumentos(Context mContext, String idUnicoDocumentos){
        // The server path and the local destination use the same
        // "<idUnicoDocumentos>/<cedula>.jpg" tail. The download lands under the media directory in
        // a folder named after the document id, and its completion is announced as
        // BROADCAST_DOWNLOAD_DOCUMENTOS.
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(mContext);
        ConductorBO cConductor = classSharedPreferences.getConductor();

        String direccionServidor = "api/Conductor/DescargarFotoConductord";
        String imagenServidor = idUnicoDocumentos + "/" + cConductor.getCedula() + ".jpg";
        direccionServidor = direccionServidor+"/?imagen="+imagenServidor;

        String imagenPersistente = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + idUnicoDocumentos + "/" + cConductor.getCedula() + ".jpg";
        ComunicacionVolleyImagenes mVolley = new ComunicacionVolleyImagenes();
        mVolley.descargarFoto(direccionServidor, imagenPersistente, mContext, "BROADCAST_DOWNLOAD_DOCUMENTOS", "/"+idUnicoDocumentos);
    }



    //PUBLIC
    public static void downloadFotoConductor(final Context context) {
        // Downloads "Conductor/<cedula>.jpg" into the matching path under the media directory and
        // reports completion with BROADCAST_DOWNLOAD_FOTO.
        ClassSharedPreferences pref = new ClassSharedPreferences(context);
        ConductorBO conductorBO = pref.getConductor();
        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
        String urlImagen = "api/Conductor/DescargarFotoConductord/?imagen=Conductor/"+ conductorBO.getCedula() +".jpg";
        comunicacionVolleyImagenes.descargarFoto(urlImagen,Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY+File.separator +"Conductor/"+ conductorBO.getCedula() +".jpg", context,"BROADCAST_DOWNLOAD_FOTO","/Conductor");
    }

    /**
     * Parses documents with all fields required and local id 0, without storing them. The first
     * malformed item ends the loop and the earlier ones are returned.
     */
    public static List<DocumentosBO> obtenerListaCargasServidor(JSONArray datos,Context context) {
        List<DocumentosBO> listaDocumentosBO = new ArrayList<>();
        try {
            int cantidadItems = datos.length();
            for (int i = 0; i < cantidadItems; i++) {
                JSONObject jsonobject = datos.getJSONObject(i);
                long idDocumentos = jsonobject.getLong(Constantes.DOCUMENTOS_ID);
                long idConductor = jsonobject.getLong(Constantes.DOCUMENTOS_ID_CONDUCTOR);
                String placa = jsonobject.getString(Constantes.DOCUMENTOS_PLACA);
                int tipoDocumento = jsonobject.getInt(Constantes.DOCUMENTOS_TIPO_DOCUMENTO);
                String carpeta = jsonobject.getString(Constantes.DOCUMENTOS_CARPETA);
                String foto = jsonobject.getString(Constantes.DOCUMENTOS_FOTO);
                int estado = jsonobject.getInt(Constantes.DOCUMENTOS_ESTADO);
                DocumentosBO documentosBO = new DocumentosBO(0, idDocumentos, idConductor, placa, tipoDocumento, carpeta, foto, estado);



                listaDocumentosBO.add(documentosBO);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        
        
        return listaDocumentosBO;
    }

    /**
     * Every field is optional and defaults to 0 when missing or not an int, so malformed entries
     * still produce a relation, at worst all zeros. The result is stored by
     * respuestaSincronizarInformacionCritica.
     */
    public static List<RelacionMacroCirculoBO> obtenerListaRelacionMacroServidor(JSONArray datos,Context context) {
        List<RelacionMacroCirculoBO> listaRelacionMacroCirculoBOPBOS = new ArrayList<>();
        try {
            int cantidadItems = datos.length();
            for (int i = 0; i < cantidadItems; i++) {
                JSONObject jsonobject = datos.getJSONObject(i);
                int id = 0;
                int idMacro = 0;
                int idCirculoServicio = 0;
                int estado = 0;
                int orden = 0;

                try {
                    id = jsonobject.getInt(Constantes.RELACION_ID);
                } catch (Exception ex) {

                }

                try {
                    idMacro = jsonobject.getInt(Constantes.RELACION_ID_MACRO);
                } catch (Exception ex) {

                }

                try {
                    idCirculoServicio = jsonobject.getInt(Constantes.RELACION_ID_CIRCULO_SERVICIO);
                } catch (Exception ex) {

                }

                try {
                    estado = jsonobject.getInt(Constantes.RELACION_ESTADO);
                } catch (Exception ex) {

                }

                try {
                    orden = jsonobject.getInt(Constantes.RELACION_ORDEN);
                } catch (Exception ex) {

                }

                RelacionMacroCirculoBO relacionMacroCirculoBO = new RelacionMacroCirculoBO(0, id,idMacro, idCirculoServicio, estado, orden);

                listaRelacionMacroCirculoBOPBOS.add(relacionMacroCirculoBO);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaRelacionMacroCirculoBOPBOS;
    }

    public static List<JornadaHs> obtenerJornadaHs(JSONArray datos,Context context) {
        List<JornadaHs> listaJornadaHs = new ArrayList<>();
        try {
            //Instancia de clase de base de datos
            JornadaHsBusiness jornadaHsBusiness = new JornadaHsBusiness(context);

            // Jornadas are saved in reverse array order. Because setPeriodoGpsAndroid runs for
            // each item, the period left in preferences is the one from element 0, the last
            // processed. A missing field stops the loop, keeping earlier saves and the period from
            // the last item saved.
            int cantidadItems = datos.length();
            //Se recorre la lista del servidor en orden inverso
            for (int i = (cantidadItems - 1); i >= 0; i--) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                classSharedPreferences.getConductor();

                JSONObject jsonobject = datos.getJSONObject(i);
                long idJornadaHs = jsonobject.getLong(Constantes.JORNADAS_HS_ID);
                String nombre = jsonobject.getString(Constantes.JORNADAS_HS_NOMBRE);
                String horaInicio = jsonobject.getString(Constantes.JORNADAS_HS_HORA_INICIO);
                int tiempoConduccionTotal = jsonobject.getInt(Constantes.JORNADAS_HS_CONDUCCION_TOTAL);
                int tiempoConduccionSeguido = jsonobject.getInt(Constantes.JORNADAS_HS_CONDUCCION_SEGUIDO);
                int tiempoDescanso = jsonobject.getInt(Constantes.JORNADAS_HS_DESCANSO);
                int cantidadPausasActivas = jsonobject.getInt(Constantes.JORNADAS_HS_CANTIDAD_PA);
                int duracionPausaActiva = jsonobject.getInt(Constantes.JORNADAS_HS_DURACION_PA);
                int estado = jsonobject.getInt(Constantes.JORNADAS_HS_ESTADO);
                int periodoGPS = jsonobject.getInt(Constantes.JORNADAS_HS_PERIODO_GPS);

                JornadaHs jornadaHs = new JornadaHs();
                jornadaHs.id = 0;
                jornadaHs.idWeb = idJornadaHs;
                jornadaHs.nombre = nombre;
                jornadaHs.horaInicio = horaInicio;
                jornadaHs.tiempoConduccionTotal = tiempoConduccionTotal;
                jornadaHs.tiempoConduccionSeguido = tiempoConduccionSeguido;
                jornadaHs.tiempoDescanso = tiempoDescanso;
                jornadaHs.cantidadPausasActivas = cantidadPausasActivas;
                jornadaHs.duracionPausaActiva = duracionPausaActiva;
                jornadaHs.estado = estado;
                jornadaHs.periodoGPS = periodoGPS;

                //Crea o actualiza la jornada en base de datos
                jornadaHsBusiness.crearActualizarJornada(jornadaHs);

                //Guardo el periodo GPS en los sharedPreferences
                classSharedPreferences.setPeriodoGpsAndroid(periodoGPS);

                listaJornadaHs.add(jornadaHs);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return  listaJornadaHs;
    }

    /**
     * Fills the rating, its dispatch, its remesa and its rating parameters field by field from
     * required keys. The first missing key stops the filling silently, and the partly filled
     * object is returned. Only the remesa coordinates and the final client are optional:
     * coordinates default to 0, and a missing cliente_final gives the name "Propio".
     */
    public static CalificacionVIM obtenerCalificacionLogivim(JSONObject datos,Context context) {
        CalificacionVIM calificacionVim = new CalificacionVIM();
        try {

            //Info General
            calificacionVim.id = datos.getString("id");

            calificacionVim.idParametroCalificacion = datos.getString("idParametroCalificacion");
            calificacionVim.calificacionPorcentaje = datos.getString("calificacion");

            calificacionVim.porcEsperaCargue = datos.getString("porcEsperaCargue");
            calificacionVim.tiempoEsperaCargue = datos.getString("tiempoEsperaCargue");
            calificacionVim.porcCargue = datos.getString("porcCargue");
            calificacionVim.tiempoCargue = datos.getString("tiempoCargue");
            calificacionVim.porcTotalCargue = datos.getString("porcTotalCargue");
            calificacionVim.tiempoTotalCargue = datos.getString("tiempoTotalCargue");
            calificacionVim.porcEsperaDescargue = datos.getString("porcEsperaDescargue");
            calificacionVim.tiempoEsperaDescargue = datos.getString("tiempoEsperaDescargue");
            calificacionVim.porcDescargue = datos.getString("porcDescargue");
            calificacionVim.tiempoDescargue = datos.getString("tiempoDescargue");
            calificacionVim.porcTotalDescargue = datos.getString("porcTotalDescargue");
            calificacionVim.tiempoTotalDescargue = datos.getString("tiempoTotalDescargue");


            //Ubicacion
            calificacionVim.porcUbicacionCargue = datos.getString("porcUbicacionCargue");
            calificacionVim.porcMunicipioCargue = datos.getString("porcMunicipioCargue");
            calificacionVim.distanciaCargue = datos.getString("distanciaCargue");


            calificacionVim.porcUbicacionDescargue = datos.getString("porcUbicacionDescargue");
            calificacionVim.porcMunicipioDescargue = datos.getString("porcMunicipioDescargue");
            calificacionVim.distanciaDescargue = datos.getString("distanciaDescargue");
            calificacionVim.observacion = datos.getString("observacion");
            calificacionVim.estado = datos.getString("estado");
            calificacionVim.calificacionEscrita = datos.getString("calificacionEscrita");
            calificacionVim.bono = datos.getString("bono");

            calificacionVim.porcUbicacionLlegueCargar = datos.getString("porcUbicacionLlegueCargar");
            calificacionVim.porcMunicipioLlegueCargue = datos.getString("porcMunicipioLlegueCargue");
            calificacionVim.distanciaLlegueCargar = datos.getString("distanciaLlegueCargar");
            calificacionVim.porcUbicacionSaliCargar = datos.getString("porcUbicacionSaliCargar");
            calificacionVim.porcMunicipioSaliCargue = datos.getString("porcMunicipioSaliCargue");
            calificacionVim.distanciaSaliCargue = datos.getString("distanciaSaliCargue");
            calificacionVim.porcUbicacionLlegueDescargar = datos.getString("porcUbicacionLlegueDescargar");
            calificacionVim.porcMunicipioLlegueDescargar = datos.getString("porcMunicipioLlegueDescargar");
            calificacionVim.distanciaLlegueDescargar = datos.getString("distanciaLlegueDescargar");
            calificacionVim.porcUbicacionSaliDescargar = datos.getString("porcUbicacionSaliDescargar");
            calificacionVim.porcMunicipioSaliDescargar = datos.getString("porcMunicipioSaliDescargar");
            calificacionVim.distanciaSaliDescargar = datos.getString("distanciaSaliDescargar");


            calificacionVim.fechaCreacion = datos.getString("fechaCreacion");
            calificacionVim.fechaModificacion = datos.getString("fechaModificacion");


            //BaseDatos relacionadas
            //Despacho
            calificacionVim.idDespacho = datos.getString("idDespacho");
            JSONObject jsonObjectDespacho = datos.getJSONObject("despachos");
            DespachoBO despachoBO = new DespachoBO();
            despachoBO.setManifiesto(jsonObjectDespacho.getString("manifiesto"));
            despachoBO.setFechaAsignacion(jsonObjectDespacho.getString("fechaCreacion"));
            calificacionVim.despachoBO = despachoBO;

            //Remesa
            JSONObject jsonObjectRemesa = datos.getJSONObject("remesa");
            RemesaBO remesaBO = new RemesaBO();
            remesaBO.setNumeroRemesa(jsonObjectRemesa.getString("numeroRemesa"));


            // Cargue latitude and longitude are read together, so a failure in either sets both to
            // 0.
            try {
                remesaBO.setLatitudCitaCargue(jsonObjectRemesa.getDouble("latitudCitaCargue"));
                remesaBO.setLongitudCitaCargue(jsonObjectRemesa.getDouble("longitudCitaCargue"));
            }catch(Exception ex) {
                remesaBO.setLatitudCitaCargue(0);
                remesaBO.setLongitudCitaCargue(0);
            }

            remesaBO.setDireccionCitaCargue(jsonObjectRemesa.getString("direccionCitaCargue"));

            try {
                remesaBO.setLatitudCitaDescargue(jsonObjectRemesa.getDouble("latitudCitaDescargue"));
                remesaBO.setLongitudCitaDescargue(jsonObjectRemesa.getDouble("longitudCitaDescargue"));
            }catch(Exception ex) {
                remesaBO.setLatitudCitaDescargue(0);
                remesaBO.setLongitudCitaDescargue(0);
            }

            remesaBO.setDireccionCitaDescargue(jsonObjectRemesa.getString("direccionCitaDescargue"));
            remesaBO.fechaFinalizacion = jsonObjectRemesa.getString("fechaFinalizacion");
            ClienteFinalVIM clienteFinalVIM = new ClienteFinalVIM();
            // A missing or unreadable cliente_final, or one without a nombre, leads to the
            // fallback name "Propio".
            try {
                JSONObject jsonObjectClienteFinal = jsonObjectRemesa.getJSONObject("cliente_final");
                if (jsonObjectClienteFinal==null) {
                    clienteFinalVIM.nombre = "Propio";
                } else {
                    String nombre = jsonObjectClienteFinal.getString("nombre");
                    clienteFinalVIM.nombre = nombre;
                }

            }catch(Exception ex) {
                clienteFinalVIM.nombre = "Propio";
            }
            remesaBO.clienteFinalVIM = clienteFinalVIM;
            calificacionVim.remesaBO = remesaBO;

            //CalificacionParametrosVIM
            JSONObject jsonObjectParametro = datos.getJSONObject("parametro_calificacion");
            CalificacionParametrosVIM calificacionParametrosVIM = new CalificacionParametrosVIM();
            calificacionParametrosVIM.id = jsonObjectParametro.getString("id");
            calificacionParametrosVIM.nombre = jsonObjectParametro.getString("nombre");
            calificacionParametrosVIM.porcEsperaCargue = jsonObjectParametro.getString("porcEsperaCargue");
            calificacionParametrosVIM.minEsperaCargue = jsonObjectParametro.getString("minEsperaCargue");
            calificacionParametrosVIM.maxEsperaCargue = jsonObjectParametro.getString("maxEsperaCargue");
            calificacionParametrosVIM.porcCargue = jsonObjectParametro.getString("porcCargue");
            calificacionParametrosVIM.minCargue = jsonObjectParametro.getString("minCargue");
            calificacionParametrosVIM.maxCargue = jsonObjectParametro.getString("maxCargue");
            calificacionParametrosVIM.porcTotalCargue = jsonObjectParametro.getString("porcTotalCargue");
            calificacionParametrosVIM.minTotalCargue = jsonObjectParametro.getString("minTotalCargue");
            calificacionParametrosVIM.maxTotalCargue = jsonObjectParametro.getString("maxTotalCargue");

            calificacionParametrosVIM.porcEsperaDescargue = jsonObjectParametro.getString("porcEsperaDescargue");
            calificacionParametrosVIM.minEsperaDescargue = jsonObjectParametro.getString("minEsperaDescargue");
            calificacionParametrosVIM.maxEsperaDescargue = jsonObjectParametro.getString("maxEsperaDescargue");
            calificacionParametrosVIM.porcDescargue = jsonObjectParametro.getString("porcDescargue");
            calificacionParametrosVIM.minDescargue = jsonObjectParametro.getString("minDescargue");
            calificacionParametrosVIM.maxDescargue = jsonObjectParametro.getString("maxDescargue");
            calificacionParametrosVIM.porcTotalDescargue = jsonObjectParametro.getString("porcTotalDescargue");
            calificacionParametrosVIM.minTotalDescargue = jsonObjectParametro.getString("minTotalDescargue");
            calificacionParametrosVIM.maxTotalDescargue = jsonObjectParametro.getString("maxTotalDescargue");

            calificacionParametrosVIM.porcUbicacionCargue = jsonObjectParametro.getString("porcUbicacionCargue");
            calificacionParametrosVIM.porcMunicipioCargue = jsonObjectParametro.getString("porcMunicipioCargue");
            calificacionParametrosVIM.distanciaCargue = jsonObjectParametro.getString("distanciaCargue");

            calificacionParametrosVIM.porcUbicacionDescargue = jsonObjectParametro.getString("porcUbicacionDescargue");
            calificacionParametrosVIM.porcMunicipioDescargue = jsonObjectParametro.getString("porcMunicipioDescargue");
            calificacionParametrosVIM.distanciaDescargue = jsonObjectParametro.getString("distanciaDescargue");
            calificacionParametrosVIM.estado = jsonObjectParametro.getString("estado");

            calificacionParametrosVIM.porcUbicacionLlegueCargar = jsonObjectParametro.getString("porcUbicacionLlegueCargar");
            calificacionParametrosVIM.porcUbicacionSaliCargar = jsonObjectParametro.getString("porcUbicacionSaliCargar");
            calificacionParametrosVIM.porcUbicacionLlegueDescargar = jsonObjectParametro.getString("porcUbicacionLlegueDescargar");
            calificacionParametrosVIM.porcUbicacionSaliDescargar = jsonObjectParametro.getString("porcUbicacionSaliDescargar");
            calificacionParametrosVIM.porcMunicipioLlegueCargue = jsonObjectParametro.getString("porcMunicipioLlegueCargue");
            calificacionParametrosVIM.porcMunicipioSaliCargue = jsonObjectParametro.getString("porcMunicipioSaliCargue");
            calificacionParametrosVIM.porcMunicipioLlegueDescargar = jsonObjectParametro.getString("porcMunicipioLlegueDescargar");
            calificacionParametrosVIM.porcMunicipioSaliDescargar = jsonObjectParametro.getString("porcMunicipioSaliDescargar");

            calificacionParametrosVIM.excelente = jsonObjectParametro.getString("excelente");
            calificacionParametrosVIM.bueno= jsonObjectParametro.getString("bueno");
            calificacionParametrosVIM.regular = jsonObjectParametro.getString("regular");
            calificacionParametrosVIM.capacitar = jsonObjectParametro.getString("capacitar");
            calificacionParametrosVIM.bonoExcelente = jsonObjectParametro.getString("bonoExcelente");
            calificacionParametrosVIM.bonoBueno= jsonObjectParametro.getString("bonoBueno");
            calificacionParametrosVIM.bonoRegular = jsonObjectParametro.getString("bonoRegular");
            calificacionParametrosVIM.bonoCapacitar = jsonObjectParametro.getString("bonoCapacitar");

            calificacionParametrosVIM.fechaCreacion = jsonObjectParametro.getString("fechaCreacion");
            calificacionParametrosVIM.fechaModificacion = jsonObjectParametro.getString("fechaModificacion");

            calificacionParametrosVIM.aceptable = jsonObjectParametro.getString("aceptable");
            calificacionParametrosVIM.bonoAceptable = jsonObjectParametro.getString("bonoAceptable");

            calificacionVim.calificacionParametrosVIM = calificacionParametrosVIM;

        } catch(Exception ex) {

        }
        return calificacionVim;
    }

    public static List<MensajeBO> obtenerListaChatColtanques(JSONArray datos, Context context) {
        // Messages are built in reverse array order for the stored conductor with fixed numeric
        // flags 1 and 1. The server's system user becomes the sender. The conductor is re-read
        // from preferences on each item.
        List<MensajeBO> listaMensajesDiferenteLeidos = new ArrayList<>();
        try {
            int cantidadItems = datos.length();
            //Se recorre la lista del servidor en orden inverso
            for (int i = (cantidadItems - 1); i >= 0; i--) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                JSONObject jsonobject = datos.getJSONObject(i);
                String mensaje = jsonobject.getString(Constantes.CHAT_MENSAJE);
                String usuario = jsonobject.getString(Constantes.CHAT_USUARIO_SISTEMA);

                MensajeBO mensajeBO = new MensajeBO(0,conductorBO.idBaseDatos,1,1,"",mensaje,usuario,"","","");
                listaMensajesDiferenteLeidos.add(mensajeBO);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaMensajesDiferenteLeidos;
    }

    //RUTAS
    public static boolean isGPSEnabled(Context context) {
        // Reports whether the GPS provider is switched on in settings. It does not say whether a
        // fix is available.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }

    public static void actualizarUbicacionActual(Context context) {
            // Refreshes the stored coordinates from GpsTracker. It uses the tracker's Location
            // first and then the tracker's own latitude and longitude when that fails or gives
            // latitude 0. Nothing is stored when the tracker cannot get a location.
            try {
                GpsTracker gpsTracker = new GpsTracker(context);
                if (gpsTracker.canGetLocation()) {
                    double latitud = 0;
                    double longitud = 0;
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                    try {
                        Location location = gpsTracker.getLocation();
                        latitud = location.getLatitude();
                        longitud = location.getLongitude();
                        classSharedPreferences.setLatitudLocalizacion(Double.toString(latitud));
                        classSharedPreferences.setLongitudLocalizacion(Double.toString(longitud));
                        Log.d("POSICIONAMIENTO", "Location Ubicacion:" + Double.toString(latitud));
                    } catch (Exception ex1) {
                        latitud = 0;
                    }

                    //Sin ubicacion valida se usan las coordenadas del tracker
                    if (latitud == 0) {
                        latitud = gpsTracker.getLatitude();
                        longitud = gpsTracker.getLongitude();
                        // Only a positive fallback latitude is stored. Any other value logs "SIN
                        // COORDENADA" and keeps the previous stored position.
                        if (latitud>0) {
                            classSharedPreferences.setLatitudLocalizacion(Double.toString(latitud));
                            classSharedPreferences.setLongitudLocalizacion(Double.toString(longitud));
                            Log.d("POSICIONAMIENTO", "Ubicacion:" + Double.toString(latitud));
                        } else {
                            Log.d("POSICIONAMIENTO", "Ubicacion: SIN COORDENADA");
                        }

                    }
                } else {
                    Log.d("POSICIONAMIENTO", "Can't get location:");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("POSICIONAMIENTO", "Exception:" + ex.getMessage());
            }
    }

    /**
     * Uses Location.distanceTo, which computes a distance in meters on the WGS84 ellipsoid. It can
     * differ slightly from the spherical result of distanciaCoord.
     */
    public static  double distanciaCoordenadas(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("localizacion 1");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);

        Location locationB = new Location("localizacion 2");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);

        double distance = locationA.distanceTo(locationB);

        return distance;
    }

    /**
     * Allows an action only when enough minutes have passed since the stored leave-loading time.
     * The minimum comes from the "otro" text of the first active constant of method "4000" for the
     * client, so 30 means 1,800,000 ms. No such constant, a non-numeric value or any error returns
     * true.
     */
    public static boolean validacionTiempoEntreCargueDescargue(Context context) {
        boolean resultado = false;
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            String codigoCliente = classSharedPreferences.getCodigoCliente();
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(context);
            //Busqueda del tiempo minimo permitido desde la salida del cargue (en minutos)
            String metodo = "4000";
            List<ConstantesVIM> ListaConstantesVim = constantesVimBusiness.consultarConstantes(metodo, codigoCliente,"1");
            if (ListaConstantesVim.size() >0) {
                String tiempo = ListaConstantesVim.get(0).otro;
                long tiempoActivo = Long.parseLong(tiempo);
                long tiempoEnMillis = tiempoActivo * 60000;

                Date fechaActualTiempo = new Date();
                long fechaSalidaCargue = classSharedPreferences.getFechaEnvioSaliCargar();
                long tiempoHastaProximoEnvio = fechaActualTiempo.getTime() - fechaSalidaCargue;

                if (tiempoHastaProximoEnvio < tiempoEnMillis) {
                    return false;
                }
            }
            resultado = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return resultado;
    }




    //para sabel si tiene habilitado el envio de macros de acuerdo a la distancia
    public static JSONObject restriccionEnvioMacro(Context contexto, RemesaBO remesaBO) {
        // Checks the conductor's distance to the remesa's unloading point, but only when that
        // point has a positive latitude. If the distance is greater than the limit in the first
        // "4000" constant's observacion, the result carries that constant's origen text instead of
        // "ok". Missing constants, unparsable values and errors all give "ok".
        JSONObject respuesta = new JSONObject();
        try {
            respuesta.put("respuesta", "ok");
            if (remesaBO.getLatitudCitaDescargue() > 0) {
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);

                String codmpa = sharedPreferences.getCodigoCliente();
                ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(contexto);
                List<ConstantesVIM> constantesVIMs = constantesVimBusiness.consultarConstantes("4000", codmpa, "1");

                if (constantesVIMs.size() > 0) {
                    ConstantesVIM constantesVIM = constantesVIMs.get(0);
                    double distanciaCliente = Double.parseDouble(constantesVIM.observacion);
                    double latitudConductor = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
                    double longitudConductor = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
                    double latitudCliente = remesaBO.getLatitudCitaDescargue();
                    double longitudCLiente = remesaBO.getLongitudCitaDescargue();
                    // The limit is compared with a distance in meters, so observacion must hold
                    // meters, for example 500 for half a kilometre.
                    double distancia = distanciaCoordenadas(latitudConductor, longitudConductor, latitudCliente, longitudCLiente);
                    if (distancia > distanciaCliente) {
                        respuesta.put("respuesta", constantesVIM.origen);
                    } else {
                        respuesta.put("respuesta", "ok");
                    }


                }
            }
            return respuesta;
        } catch (Exception e) {
            try {
                respuesta.put("respuesta", "ok");
            } catch (JSONException excepcion) {
                excepcion.printStackTrace();
            }
            return respuesta;
        }
    }

    /**
     * Reports whether the stored position lies more than distanciaProhibida meters from the given
     * point ("fuera") or within it ("dentro"), together with the distance. A stored position that
     * does not parse puts the exception message in "respuesta", and callers must check it before
     * reading "ubicacion".
     */
    public static JSONObject validacionDistanciaUbicacion(Context contexto, double distanciaProhibida, double latitud, double longitud) {
        JSONObject respuesta = new JSONObject();
        try {

            respuesta.put("respuesta", "ok");
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);
            double latitudOrigen = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
            double longiutdOrigen = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
            double distancia = Utilidades.distanciaCoordenadas(latitudOrigen, longiutdOrigen, latitud, longitud);
            if (distancia > distanciaProhibida) {
                respuesta.put("respuesta", "ok");
                respuesta.put("ubicacion", "fuera");
                respuesta.put("distancia", distancia);
                return respuesta;
            } else {
                respuesta.put("respuesta", "ok");
                respuesta.put("ubicacion", "dentro");
                respuesta.put("distancia", distancia);

                return respuesta;
            }
        } catch (Exception e) {

            try {
                respuesta.put("respuesta", e.getMessage());
            } catch (JSONException excepcion) {
                excepcion.printStackTrace();
            }
            return respuesta;
        }
    }

    /**
     * Saves constants in reverse array order, each added to the result before being saved. A
     * missing field stops the loop and returns the constants handled so far. The idConductor
     * argument is not read, and the company code comes from each item.
     */
    public static List<ConstantesVIM> descargarConstantesVim(JSONArray jsonArray, Context context, String idConductor) {
        List<ConstantesVIM> constantesVIMsGlobal = new ArrayList<>();
        try {
            int total = jsonArray.length();
            ConstantesVIM constantesVIM;
            JSONObject constantesObj;
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(context);
            for (int i = total - 1; i >= 0; i--) {
                constantesObj = jsonArray.getJSONObject(i);
                String tipoContantes = constantesObj.getString(Constantes.CONSTANTES_VIM_TIPO_CONSTANTES);
                String idWebSer = constantesObj.getString(Constantes.CONSTANTES_VIM_ID_SERVER);
                String codEmpresa = constantesObj.getString(Constantes.CONSTANTES_VIM_COD_EMPRESA);
                String nombre = constantesObj.getString(Constantes.CONSTANTES_VIM_NOMBRE);
                String valor = constantesObj.getString(Constantes.CONSTANTES_VIM_VALOR);
                String latitud = constantesObj.getString(Constantes.CONSTANTES_VIM_LAT);
                String longitud = constantesObj.getString(Constantes.CONSTANTES_VIM_LONG);
                String observacioines = constantesObj.getString(Constantes.CONSTANTES_VIM_OBS);
                String otro = constantesObj.getString(Constantes.CONSTANTES_VIM_OTRO);
                String origen = constantesObj.getString(Constantes.CONSTANTES_VIM_ORIGEN);
                String destino = constantesObj.getString(Constantes.CONSTANTES_VIM_DESTINO);
                String estado = constantesObj.getString(Constantes.CONSTANTES_VIM_ESTADO);
                String idAux = constantesObj.getString(Constantes.CONSTANTES_VIM_ID_AUX);
                constantesVIM = new ConstantesVIM();
                constantesVIM.tipoConstantes = tipoContantes;
                constantesVIM.idWeb = idWebSer;
                constantesVIM.codigoEmpresa = codEmpresa;
                constantesVIM.nombre = nombre;
                constantesVIM.valor = valor;
                constantesVIM.latitud = latitud;
                constantesVIM.longitud = longitud;
                constantesVIM.observacion = observacioines;
                constantesVIM.otro = otro;
                constantesVIM.origen = origen;
                constantesVIM.destino = destino;
                constantesVIM.estado = estado;
                constantesVIM.idAux = idAux;

                constantesVIMsGlobal.add(constantesVIM);

                constantesVimBusiness.crearActualizarConstante(constantesVIM);

            }
            return constantesVIMsGlobal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return constantesVIMsGlobal;
    }


    /**
     * Builds complaint types in reverse array order with defecto set to 1, without saving them. A
     * missing field returns the types built before it.
     */
    public static List<PqrVIM> obtenerListaPqr(JSONArray jsonArray, Context context) {
        List<PqrVIM> listaPqr = new ArrayList<>();
        try {
            int total = jsonArray.length();
            int item = 0;
            for (int i = total - 1; i >= item; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String valorDetalle = jsonObject.getString(Constantes.PQR_VALOR_DETALLE);
                String nombre = jsonObject.getString(Constantes.PQR_NOMBRE);
                PqrVIM pqrVIM = new PqrVIM();
                pqrVIM.valorDetalle = valorDetalle;
                pqrVIM.nombre = nombre;
                pqrVIM.defecto = 1;
                listaPqr.add(pqrVIM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listaPqr;
    }


    /**
     * Builds chat messages in reverse array order for the stored conductor, with flags 2 and 1 and
     * the server's send date. Unlike obtenerListaChatColtanques, the creator field is read and
     * compared with the conductor's cedula.
     */
    public static List<MensajeBO> obtenerListaChat(JSONArray jsonArray, Context context) {
        ClassSharedPreferences sharedPreferences;
        List<MensajeBO> mensajes = new ArrayList<>();
        MensajeBO conversacion;
        try {
            sharedPreferences = new ClassSharedPreferences(context);
            ConductorBO conductorBO = sharedPreferences.getConductor();
            String mensaje;
            String fechaEnvio;
            JSONObject jsonObject;
            String usuario;
            int total = jsonArray.length();
            int item = 0;
            for (int i = total - 1; i >= item; i--) {
                jsonObject = jsonArray.getJSONObject(i);
                mensaje = jsonObject.getString(Constantes.CHAT_MENSAJE);
                fechaEnvio = jsonObject.getString(Constantes.CHAT_FECHA_ENVIO);
                usuario = jsonObject.getString(Constantes.CHAT_USUARIO_CREADOR);
                // los mensajes del propio conductor se marcan como enviados desde el movil
                if (usuario.equals(conductorBO.cedula)) {
                    usuario = "MOVIL";
                }
                conversacion = new MensajeBO(0, conductorBO.idBaseDatos, 2, 1, "", mensaje, usuario, "", "", fechaEnvio);
                mensajes.add(conversacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mensajes;
    }


    /**
     * Parses the test questions in array order with respuesta reset to 0, so every question starts
     * unanswered. Nothing is stored here.
     */
    public static List<TestArlBO> obtenerTestArl(JSONArray jsonArray, Context context) {
        JSONObject jsonObject;
        List<TestArlBO> testArlBOs = new ArrayList<>();
        try {
            int intemCantidad = jsonArray.length();
            for (int i = 0; i < intemCantidad; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                int idWeb = jsonObject.getInt(Constantes.TEST_ARL_ID);
                int valorDetalle = jsonObject.getInt(Constantes.TEST_ARL_VALOR_DETALLE);
                String nombre = jsonObject.getString(Constantes.TEST_ARL_NOMBRE);
                String observaciones = jsonObject.getString(Constantes.TEST_ARL_OBSERVACION);
                int estado = jsonObject.getInt(Constantes.TEST_ARL_ESTADO);
                TestArlBO testArlBO = new TestArlBO();
                testArlBO.idWeb = idWeb;
                testArlBO.valorDetalle = valorDetalle;
                testArlBO.nombre = nombre;
                testArlBO.respuesta = 0;
                testArlBO.observaciones = observaciones;
                testArlBO.estado = estado;
                testArlBOs.add(testArlBO);
            }
            return testArlBOs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return testArlBOs;
    }


    public static void obtenerListaInspeccionVehiculoServidor(JSONArray jsonArray, Context context) {
        JSONObject jsonObject;
        int idWebInspeccion;
        String nombre;
        String observacion;
        int estado;
        int defecto;


        // Replaces the stored vehicle inspection items. The table is truncated only when items
        // arrive, so an empty list keeps the old ones. defecto defaults to 1, and the last
        // constructor argument 1 distinguishes these rows from the trailer rows saved with 2. A
        // missing required field after the truncate leaves only the items saved before it.
        try {
            int itemCant = jsonArray.length();
            long valorDetalle;
            VehiculoInspectionBO vehiculoInspection;
            VehiculoInspeccionBusiness vehiculoInspeccionBusiness = new VehiculoInspeccionBusiness(context);
            if (itemCant > 0) {
                vehiculoInspeccionBusiness.truncateInspeccion();
            }
            for (int i = 0; i < itemCant; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                idWebInspeccion = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ID);
                valorDetalle = jsonObject.getLong(Constantes.VEHICULO_INSPECCION_VALOR_DETALLE);
                nombre = jsonObject.getString(Constantes.VEHICULO_INSPECCION_NOMBRE);
                defecto = 1;
                try {
                    defecto = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_DEFECTO);
                } catch (Exception e) {
                }
                observacion = jsonObject.getString(Constantes.VEHICULO_INSPECCION_OBSERVACIONES);
                estado = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ESTADO);
                vehiculoInspection = new VehiculoInspectionBO(0, idWebInspeccion, valorDetalle, nombre, defecto, observacion, estado, 1);
                vehiculoInspeccionBusiness.crearActualizarVehiculoInspeccion(vehiculoInspection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the stored remesas for one manifest id and returns an empty list on any database
     * error.
     */
    public static List<RemesaBO> obtenerRemesasXDespacho(long idManifiesto, Context context) {
        RemesaBusiness remesaBusiness;
        List<RemesaBO> remesaBOs = new ArrayList<>();
        try {
            remesaBusiness = new RemesaBusiness(context);
            remesaBOs = remesaBusiness.consultarRemesaXmanifiesto(idManifiesto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remesaBOs;
    }


    /**
     * Returns {"id", "drawable"} for a macro's icon. It starts from the default account icon with
     * id 0 and replaces both only when the icon name resolves to a mipmap or, failing that, a
     * drawable resource. An unknown name yields id 0, getDrawable(0) throws, and the default entry
     * stays.
     */
    public JSONObject busquedaIconoJsonMacro(int macroId, Context context) {
        JSONObject respuesta = new JSONObject();
        Drawable icono;


        Drawable iconoDefecto = context.getResources().getDrawable(R.mipmap.ic_account_box_white_24dp);
        try {
            respuesta.put("id", 0);
            respuesta.put("drawable", iconoDefecto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String nombreIcono;
            MacroBusiness macroBusiness = new MacroBusiness(context);
            nombreIcono = macroBusiness.consultarMacroXid(macroId).icono;

            int id = context.getResources().getIdentifier(nombreIcono, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(nombreIcono, "drawable", context.getPackageName());
            }

            icono = context.getResources().getDrawable(id);
            respuesta.put("id", id);
            respuesta.put("drawable", icono);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return respuesta;

    }


    /**
     * Drawable-only version of busquedaIconoJsonMacro. It uses the same mipmap-then-drawable
     * lookup and returns the default icon when the macro or its resource is not found.
     */
    public Drawable busquedaIconoMacro(int macroId, Context context) {
        Drawable icono;
        Drawable iconoDefecto = context.getResources().getDrawable(R.mipmap.ic_account_box_white_24dp);
        try {
            String nombreIcono = "";
            MacroBusiness macroBusiness = new MacroBusiness(context);
            nombreIcono = macroBusiness.consultarMacroXid(macroId).icono;
            int id = context.getResources().getIdentifier(nombreIcono, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(nombreIcono, "drawable", context.getPackageName());
            }

            icono = context.getResources().getDrawable(id);
            return icono;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconoDefecto;
    }


    /**
     * Returns the app's integer versionCode, or 0 if the package cannot be looked up.
     */
    public static int obtenerVersionAplicacion(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            String version = packageInfo.versionName;
            int code = packageInfo.versionCode;

            return code;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Walks a fixed chain of nested objects (envelope, body, response, result, record) and copies
     * the rating fields as text. A missing level or field stops the copy, and the partly filled
     * object is returned.
     */
    public static CalificacionBO obtenerCalificacion(JSONObject jsonObject, Context context) {

        CalificacionBO calificacionBO = new CalificacionBO();
        try {
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_SOAP_ENVELOPE);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_SOAP_BODY);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_GPRS_RESPONSE);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_GPRS_RESULT);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_GPRS);
            calificacionBO.Documento = jsonObject.getString(Constantes.CALIFICACION_DOCUMETO);
            calificacionBO.Nombre = jsonObject.getString(Constantes.CALIFICACION_NOMBRE);
            calificacionBO.Eventos_velocidad = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_VELOCIDAD);
            calificacionBO.Exceso_de_velocidad = jsonObject.getString(Constantes.CALIFICACION_EXCESO_VELOCIDAD);
            calificacionBO.Calificacion_Velocidadcal = jsonObject.getString(Constantes.CALIFICACION_VELOCIDAD);
            calificacionBO.Eventos_Rpm = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_RPM);
            calificacionBO.Exceso_de_rpm = jsonObject.getString(Constantes.CALIFICACION_EXCESO_RPM);
            calificacionBO.Calificacion_Rpmcal = jsonObject.getString(Constantes.CALIFICACION_RPM);
            calificacionBO.Eventos_Desliz_sin_motor = jsonObject.getString(Constantes.CALIFICACION_EVENTO_DELIZ);
            calificacionBO.Exceso_Desliz_sin_motor = jsonObject.getString(Constantes.CALIFICACION_EXCESO_DESLIZ);
            calificacionBO.Calificacion_Desliz_motorcal = jsonObject.getString(Constantes.CALIFICACION_DESLIZ);
            calificacionBO.Eventos_zVerde = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_ZVERDE);
            calificacionBO.Exceso_zVerde = jsonObject.getString(Constantes.CALIFICACION_EXCESO_ZVERDE);
            calificacionBO.Calificacion_zVerdecal = jsonObject.getString(Constantes.CALIFICACION_ZVERDE);
            calificacionBO.Eventos_Tminima = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_TMINIMA);
            calificacionBO.Exceso_Tminima = jsonObject.getString(Constantes.CALIFICACION_EXCESO_TMINIMA);
            calificacionBO.Calificacion_Tminimacal = jsonObject.getString(Constantes.CALIFICACION_T_MINIMA);
            calificacionBO.Eventos_Frenadas = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_FRENADAS);
            calificacionBO.Excesos_Frenadas = jsonObject.getString(Constantes.CALIFICACION_EXCESOS_FRENADAS);
            calificacionBO.Calificacion_Frenadascal = jsonObject.getString(Constantes.CALIFICACION_FRENADAS);
            calificacionBO.kilometraje = jsonObject.getString(Constantes.CALIFICACION_KILOMETRAJE);
            calificacionBO.motor = jsonObject.getString(Constantes.CALIFICACION_MOTOR);
            calificacionBO.Final = jsonObject.getString(Constantes.CALIFICACION_FINAL);
            calificacionBO.Nivel = jsonObject.getString(Constantes.CALIFICACION_NIVEL);
            return calificacionBO;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return calificacionBO;
    }


    /**
     * For each received remesa and macro, it finds the macro's order in the relation list and the
     * macros at order−1, order and order+1. It saves an execution record with those three macro
     * ids. Example: relations (5→order 1), (7→order 2), (9→order 3) and received macro 7 give
     * previous 5, current 7 and next 9. A macro not in the list gives order 0 on all three sides.
     */
    public static List<EjecucionMacrosBO> obtenerEjecucionMacrosBO(JSONArray jsonArray, Context context, List<RelacionMacroCirculoBO> relacionMacroCirculoBOs, long idVehiculoConductor, int idRelacionMacroCirculo) {
        long item;
        List<EjecucionMacrosBO> ejecucionMacrosBOs = new ArrayList<>();
        JSONObject jsonObject;
        try {
            item = jsonArray.length();
            if (jsonArray == null) {
                item = 0;
            }

            long idRemesa;
            int idMacro;
            int ordenActual = 0;
            int macroActual;
            int macroSiguiente;
            int macroAnterior;
            int ordenAnterior;
            int ordenSiguiente;


            for (int i = 0; i < item; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                idRemesa = jsonObject.getLong(Constantes.EJECUCION_REMESA_ID_REMESA);
                idMacro = jsonObject.getInt(Constantes.EJECUCION_REMESA_ID_MACRO);
                // orden de la macro recibida y de sus vecinas en el circulo
                ordenActual = 0;
                ordenSiguiente = 0;
                ordenAnterior = 0;
                // If the same macro appears more than once, the last matching relation decides the
                // order. For order 0 the previous order is also 0, so previous and current resolve
                // to the same macro.
                for (RelacionMacroCirculoBO relacion : relacionMacroCirculoBOs) {
                    if (relacion.getIdMacro() == idMacro) {
                        ordenActual = relacion.getOrden();
                        ordenSiguiente = ordenActual + 1;
                        if (ordenActual > 0) {
                            ordenAnterior = ordenActual - 1;
                        }


                    }
                }

                macroActual = 0;
                macroSiguiente = 0;
                macroAnterior = 0;
                for (RelacionMacroCirculoBO relacion : relacionMacroCirculoBOs) {

                    if (relacion.getOrden() == ordenAnterior) {
                        macroAnterior = relacion.getIdMacro();
                    }

                    if (relacion.getOrden() == ordenActual) {
                        macroActual = relacion.getIdMacro();
                    }

                    if (relacion.getOrden() == ordenSiguiente) {
                        macroSiguiente = relacion.getIdMacro();
                    }
                }

                // The stored macro order is overwritten on every item, so after the loop it holds
                // the order of the last received macro.
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(context);
                sharedPreferences.setOrdenMacro(ordenActual);

                EjecucionMacrosBO ejecucionMacro = new EjecucionMacrosBO();
                ejecucionMacro.setIdRemesa(idRemesa);
                ejecucionMacro.setIdVehiculoConductor(idVehiculoConductor);
                ejecucionMacro.setIdRelacionMacroCirculo(idRelacionMacroCirculo);
                ejecucionMacro.setMacroActual(macroActual);
                ejecucionMacro.setMacroSiguiente(macroSiguiente);
                ejecucionMacro.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(context);
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacro);

                ejecucionMacrosBOs.add(ejecucionMacro);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ejecucionMacrosBOs;
    }


    /**
     * Load sound is on unless the stored setting is exactly "SIN_SONIDO_CARGAS". A missing or
     * empty setting is first saved as "CON_SONIDO_CARGAS", and any error also returns true.
     */
    public static boolean validarSonido(Context context) {
        try {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(context);
            String sonido = sharedPreferences.getSonidoCargas();
            if (sonido == null) {
                sharedPreferences.setSonidoCargas("CON_SONIDO_CARGAS");
                return true;
            } else if (sonido.equals("")) {
                sharedPreferences.setSonidoCargas("CON_SONIDO_CARGAS");
                return true;
            } else if (sonido.equals("SIN_SONIDO_CARGAS")) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {

        }
        return true;
    }


    /**
     * Saves each company through EmpresaBusiness as it is parsed. These rows are what getUrlApi
     * later reads by company code to pick the base URL from observaciones.
     */
    public static List<EmpresasBO> obtenerEmpresas(JSONArray jsonArray, Context context) {
        List<EmpresasBO> empresasBOs = new ArrayList<>();
        JSONObject empresaObj;
        EmpresasBO empresasBO;
        int idWeb;
        String nombre;
        String nit;
        String webService;
        int estado;
        String observaciones;
        String codigo;
        try {
            int total = jsonArray.length();
            EmpresaBusiness empresaBusiness;
            for (int i = 0; i < total; i++) {
                empresaObj = jsonArray.getJSONObject(i);
                idWeb = empresaObj.getInt(Constantes.EMPRESA_ID_WEB);
                nombre = empresaObj.getString(Constantes.EMPRESA_NOMBRE);
                nit = empresaObj.getString(Constantes.EMPRESA_NIT);
                webService = empresaObj.getString(Constantes.EMPRESA_WEB_SERVICE);
                estado = empresaObj.getInt(Constantes.EMPRESA_ESTADO);
                observaciones = empresaObj.getString(Constantes.EMPRESA_OBSERVACIONES);
                codigo = empresaObj.getString(Constantes.EMPRESA_CODIGO);
                empresasBO = new EmpresasBO();
                empresasBO.setIdWeb(idWeb);
                empresasBO.setNombre(nombre);
                empresasBO.setNit(nit);
                empresasBO.setWebService(webService);
                empresasBO.setEstado(estado);
                empresasBO.setObservaciones(observaciones);
                empresasBO.setCodigo(codigo);
                empresaBusiness = new EmpresaBusiness(context);
                empresaBusiness.crearActualizarEmpresa(empresasBO);

                empresasBOs.add(empresasBO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return empresasBOs;
    }




    /**
     * Parses remesas whose dates arrive as "yyyy-MM-dd HH:mm:ss" text and saves each one. Creation
     * and modification times are stored in milliseconds, while the appointment times are in
     * seconds. A creation or modification date that does not parse throws and stops the loop,
     * keeping the remesas already saved.
     */
    static public List<RemesaBO> getRemesasBO(JSONArray JSONLista, Context ctx) {
        List<RemesaBO> lista = new ArrayList<RemesaBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long idweb = jsonObject.getLong(Constantes.REMESA_ID_WEB);
                long iddespacho = jsonObject.getLong(Constantes.REMESA_ID_DESPACHO);
                String numremesa = jsonObject.getString(Constantes.REMESA_NUMERO_REMESA);
                long codautorizacion = jsonObject.getLong(Constantes.REMESA_CODIGO_AUTORIZACION);
                long idempresa = jsonObject.getLong(Constantes.REMESA_ID_EMPRESA);
                int estado = jsonObject.getInt(Constantes.REMESA_ESTADO);
                double latcitacargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_CARGUE);
                double loncitacargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_CARGUE);
                String dircitacargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_CARGUE);
                long codmunicip_citacargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_CARGUE);
                // Appointment dates are stored in seconds; unparseable dates become 0
                String strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_CITA_CARGUE);
                long fechacitacargue = 0;
                try {
                    Date date = getDateObjectFromDateTime(strFechaConHora);
                    fechacitacargue = date.getTime() / 1000;
                } catch (Exception e) {
                    fechacitacargue = 0;
                }
                String geocer_cargue = jsonObject.getString("idGeocercaCargue");
                double latcitadescargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_DESCARGUE);
                double loncitadescargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_DESCARGUE);
                String dircitadescargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_DESCARGUE);
                long codmunicip_citadescargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_DESCARGUE);
                strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_CITA_DESCARGUE);
                long fechacitadescargue = 0;
                try {
                    Date date = getDateObjectFromDateTime(strFechaConHora);
                    fechacitadescargue = date.getTime() / 1000;
                } catch (Exception e) {
                    fechacitadescargue = 0;
                }
                String geocer_descargue = jsonObject.getString("idGeocercaDescargue");
                long idusuariocreador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_CREADOR);
                long idusuariomodificador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_MODIFICADOR);
                strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_CREACION);
                Date date = getDateObjectFromDateTime(strFechaConHora);
                long fechacreacion = date.getTime();
                strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_MODIFICACION);
                date = getDateObjectFromDateTime(strFechaConHora);
                long fechamodificacion = date.getTime();
                RemesaBO remesa = new RemesaBO();
                remesa.setId(0);
                remesa.setIdWeb(idweb);
                remesa.setIdDespacho(iddespacho);
                remesa.setNumeroRemesa(numremesa);
                remesa.setCodigoAutorizacion(codautorizacion);
                remesa.setIdEmpresa(idempresa);
                remesa.setEstado(estado);
                remesa.setLatitudCitaCargue(latcitacargue);
                remesa.setLongitudCitaCargue(loncitacargue);
                remesa.setDireccionCitaCargue(dircitacargue);
                remesa.setFechaCitaCargue(fechacitacargue);
                remesa.setIdGeocercaCargue(geocer_cargue);
                remesa.setCodMunicipioCargue(codmunicip_citacargue);
                remesa.setLatitudCitaDescargue(latcitadescargue);
                remesa.setLongitudCitaDescargue(loncitadescargue);
                remesa.setDireccionCitaDescargue(dircitadescargue);
                remesa.setFechaCitaDescargue(fechacitadescargue);
                remesa.setIdGeocercaDescargue(geocer_descargue);
                remesa.setCodMunicipioDescargue(codmunicip_citadescargue);
                remesa.setIdUsuarioCreador(idusuariocreador);
                remesa.setIdUsuarioModificador(idusuariomodificador);
                remesa.setFechaCreacion(fechacreacion);
                remesa.setFechaModificacion(fechamodificacion);
                //Crear Remesa
                RemesaBusiness remesabusiness = new RemesaBusiness(ctx);
                remesabusiness.crearActualizarRemesaBO(remesa);
                lista.add(remesa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Same remesa fields as getRemesasBO, but every date already arrives as a number and is stored
     * as received, with no unit conversion. The geofence keys come from constants instead of
     * literals.
     */
    static public List<RemesaBO> obtenerRemesasAndroid(JSONArray JSONLista, Context ctx) {
        List<RemesaBO> lista = new ArrayList<RemesaBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long idweb = jsonObject.getLong(Constantes.REMESA_ID_WEB);
                long iddespacho = jsonObject.getLong(Constantes.REMESA_ID_DESPACHO);
                String numremesa = jsonObject.getString(Constantes.REMESA_NUMERO_REMESA);
                long codautorizacion = jsonObject.getLong(Constantes.REMESA_CODIGO_AUTORIZACION);
                long idempresa = jsonObject.getLong(Constantes.REMESA_ID_EMPRESA);
                int estado = jsonObject.getInt(Constantes.REMESA_ESTADO);
                double latcitacargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_CARGUE);
                double loncitacargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_CARGUE);
                String dircitacargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_CARGUE);
                long codmunicip_citacargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_CARGUE);
                long fechacitacargue = jsonObject.getLong(Constantes.REMESA_FECHA_CITA_CARGUE);
                String geocer_cargue = jsonObject.getString(Constantes.REMESA_GEOCERCA_CARGUE);
                double latcitadescargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_DESCARGUE);
                double loncitadescargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_DESCARGUE);
                String dircitadescargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_DESCARGUE);
                long codmunicip_citadescargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_DESCARGUE);
                long fechacitadescargue = jsonObject.getLong(Constantes.REMESA_FECHA_CITA_DESCARGUE);
                String geocer_descargue = jsonObject.getString(Constantes.REMESA_GEOCERCA_DESCARGUE);
                long idusuariocreador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_CREADOR);
                long idusuariomodificador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_MODIFICADOR);
                long fechacreacion = jsonObject.getLong(Constantes.REMESA_FECHA_CREACION);
                long fechamodificacion = jsonObject.getLong(Constantes.REMESA_FECHA_MODIFICACION);
                RemesaBO remesa = new RemesaBO();
                remesa.setId(0);
                remesa.setIdWeb(idweb);
                remesa.setIdDespacho(iddespacho);
                remesa.setNumeroRemesa(numremesa);
                remesa.setCodigoAutorizacion(codautorizacion);
                remesa.setIdEmpresa(idempresa);
                remesa.setEstado(estado);
                remesa.setLatitudCitaCargue(latcitacargue);
                remesa.setLongitudCitaCargue(loncitacargue);
                remesa.setDireccionCitaCargue(dircitacargue);
                remesa.setFechaCitaCargue(fechacitacargue);
                remesa.setIdGeocercaCargue(geocer_cargue);
                remesa.setCodMunicipioCargue(codmunicip_citacargue);
                remesa.setLatitudCitaDescargue(latcitadescargue);
                remesa.setLongitudCitaDescargue(loncitadescargue);
                remesa.setDireccionCitaDescargue(dircitadescargue);
                remesa.setFechaCitaDescargue(fechacitadescargue);
                remesa.setIdGeocercaDescargue(geocer_descargue);
                remesa.setCodMunicipioDescargue(codmunicip_citadescargue);
                remesa.setIdUsuarioCreador(idusuariocreador);
                remesa.setIdUsuarioModificador(idusuariomodificador);
                remesa.setFechaCreacion(fechacreacion);
                remesa.setFechaModificacion(fechamodificacion);
                //Crear Remesa
                RemesaBusiness remesabusiness = new RemesaBusiness(ctx);
                remesabusiness.crearActualizarRemesaBO(remesa);
                lista.add(remesa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Maps profiles into id, area and cargo without saving them. The list stops at the first
     * incomplete item.
     */
    static public List<PerfilesBO> obtenerTablaPerfiles(JSONArray JSONLista, Context ctx) {
        List<PerfilesBO> listaPerfiles = new ArrayList<PerfilesBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int tip_id = jsonObject.getInt(Constantes.PERFILES_ID);
                String tip_area = jsonObject.getString(Constantes.PERFILES_AREA);
                String tip_cargo = jsonObject.getString(Constantes.PERFILES_CARGO);
                PerfilesBO perfilesBO = new PerfilesBO(tip_id, tip_area, tip_cargo);
                listaPerfiles.add(perfilesBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaPerfiles;
    }

    /**
     * Coordinates and distance are narrowed from double to float, which keeps about seven
     * significant digits. For example 4.609710 keeps its sixth decimal, while larger values lose
     * precision further left. Items are returned without being saved.
     */
    static public List<MantenimientoBO> obtenerMantenimiento(JSONArray JSONLista, Context ctx) {
        List<MantenimientoBO> listaMantenimiento = new ArrayList<MantenimientoBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long man_id = jsonObject.getLong(Constantes.MANTENIMIENTO_ID);
                String man_placa = jsonObject.getString(Constantes.MANTENIMIENTO_PLACA);
                long man_idconductor = jsonObject.getLong(Constantes.MANTENIMIENTO_ID_CONDUCTOR);
                int man_idmacro = jsonObject.getInt(Constantes.MANTENIMIENTO_ID_MACRO);
                String man_desc = jsonObject.getString(Constantes.MANTENIMIENTO_DESCRIPCION);
                float man_latreal = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LAT_VEH);
                float man_lonreal = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LON_VEH);
                float man_latcod = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LAT_COD);
                float man_loncod = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LON_COD);
                String man_fechaeven = jsonObject.getString(Constantes.MANTENIMIENTO_FECHA_EVENTO);
                int man_estado = jsonObject.getInt(Constantes.MANTENIMIENTO_ESTADO);
                String man_nombres = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_NOMBRE_CONDUCTOR);
                String man_apellidos = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_APELLIDO_CONDUCTOR);
                String man_telefono = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_TELEFONO);
                float man_distancia = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_GESTION_DISTANCIA);
                String man_referencia = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_REFERENCIA_POS);
                String man_ciudad = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_CIUDAD);
                String man_desccodigo = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_DESC_CODIGO);
                String man_causacodigo = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_CAUSA_CODIGO);
                String man_efectocodigo = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_EFECTO_CODIGO);
                MantenimientoBO mantenimientoBO = new MantenimientoBO(man_id, man_placa, man_idconductor, man_idmacro, man_desc, man_latreal, man_lonreal, man_latcod, man_loncod,
                        man_fechaeven, man_estado, man_nombres, man_apellidos, man_telefono, man_distancia, man_referencia, man_ciudad,
                        man_desccodigo, man_causacodigo, man_efectocodigo);
                listaMantenimiento.add(mantenimientoBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaMantenimiento;
    }

    /**
     * Parses maintenance follow-ups with all fields required. Nothing is stored, and a bad item
     * ends the list.
     */
    static public List<MantenimientoGestion> obtenerMantenimientoGestion(JSONArray JSONLista, Context ctx) {
        List<MantenimientoGestion> listaMantenimiento = new ArrayList<MantenimientoGestion>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long man_id = jsonObject.getLong(Constantes.MANTENIMIENTO_GESTION_ID);
                long man_idmantenimiento = jsonObject.getLong(Constantes.MANTENIMIENTO_GESTION_ID_MANTENIMIENTO);
                long man_idinspector = jsonObject.getLong(Constantes.MANTENIMIENTO_GESTION_ID_INSPECTOR);
                String man_observacion = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_OBSERVACION);
                String man_fechaeven = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_FECHA_EVENTO);
                int man_estado = jsonObject.getInt(Constantes.MANTENIMIENTO_GESTION_ESTADO);
                MantenimientoGestion mantenimientoBO = new MantenimientoGestion(man_id, man_idmantenimiento, man_idinspector, man_observacion,
                        man_fechaeven, man_estado);
                listaMantenimiento.add(mantenimientoBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaMantenimiento;
    }

    /**
     * Obtener lista de items inspeccion desde json
     * @param JSONLista
     * @param ctx
     * @param TIPO
     */
    static public void obtenerListaInspeccionGeneral(JSONArray JSONLista, Context ctx, int TIPO) {
        // Upserts inspection items of the given TIPO without truncating first, so items not in the
        // reply remain. Unlike the vehicle and trailer loaders, defecto is required here, and a
        // missing value stops the loop.
        try {
            int pos = JSONLista.length();
            TrailerInspeccionBusiness businessInspeccion = new TrailerInspeccionBusiness(ctx);
            VehiculoInspectionBO vehiculoInspectionBO;
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int inp_vehiculoinspeccionid = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ID);
                int inp_vehiculoinspeccionvaloredit = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_VALOR_DETALLE);
                String inp_vehiculoinspeccionnombre = jsonObject.getString(Constantes.VEHICULO_INSPECCION_NOMBRE);
                int inp_vehiculoinspecciondefecto = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_DEFECTO);
                String inp_vehiculoinspeccionobservacion = jsonObject.getString(Constantes.VEHICULO_INSPECCION_OBSERVACIONES);
                int inp_vehiculoinspeccionestado = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ESTADO);
                vehiculoInspectionBO = new VehiculoInspectionBO(0, inp_vehiculoinspeccionid, inp_vehiculoinspeccionvaloredit, inp_vehiculoinspeccionnombre, inp_vehiculoinspecciondefecto, inp_vehiculoinspeccionobservacion, inp_vehiculoinspeccionestado, TIPO);
                businessInspeccion.crearActualizarVehiculoInspeccionGeneral(vehiculoInspectionBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored trailer inspection items: the list is truncated only when items arrive,
     * and defecto defaults to 1. The rows are saved with type 2, the counterpart of the vehicle
     * loader's 1.
     */
    static public void obtenerListaInspeccionTrailerServidor(JSONArray JSONLista, Context ctx) {
        try {
            int pos = JSONLista.length();
            TrailerInspeccionBusiness businessInspeccion = new TrailerInspeccionBusiness(ctx);
            VehiculoInspectionBO vehiculoInspectionBO;
            if (pos>0){
                businessInspeccion.truncateListaInspectionEmpresa();
            }
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int inp_vehiculoinspeccionid = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ID);
                int inp_vehiculoinspeccionvaloredit = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_VALOR_DETALLE);
                String inp_vehiculoinspeccionnombre = jsonObject.getString(Constantes.VEHICULO_INSPECCION_NOMBRE);
                int inp_vehiculoinspecciondefecto = 1;
                try {
                    inp_vehiculoinspecciondefecto = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_DEFECTO);
                }catch (Exception e){
                    inp_vehiculoinspecciondefecto = 1;
                }
                String inp_vehiculoinspeccionobservacion = jsonObject.getString(Constantes.VEHICULO_INSPECCION_OBSERVACIONES);
                int inp_vehiculoinspeccionestado = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ESTADO);
                vehiculoInspectionBO = new VehiculoInspectionBO(0, inp_vehiculoinspeccionid, inp_vehiculoinspeccionvaloredit, inp_vehiculoinspeccionnombre,
                        inp_vehiculoinspecciondefecto, inp_vehiculoinspeccionobservacion,
                        inp_vehiculoinspeccionestado, 2);
                businessInspeccion.crearActualizarVehiculoInspeccion(vehiculoInspectionBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts every macro with its icon name. These icon names are what busquedaIconoMacro and
     * busquedaIconoJsonMacro later resolve to resources.
     */
    static public void obtenerTablaMacrosServidor(JSONArray JSONLista, Context ctx) {
        try {
            int pos = JSONLista.length();
            MacroBusiness businessMacro = new MacroBusiness(ctx);
            MacroBO macroBO;
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int macro_serverid = jsonObject.getInt(Constantes.MACRO_ID);
                String macro_nombre = jsonObject.getString(Constantes.MACRO_NOMBRE);
                int macro_numero = jsonObject.getInt(Constantes.MACRO_NUMERO);
                int macro_estado = jsonObject.getInt(Constantes.MACRO_ESTADO);
                String macro_desc = jsonObject.getString(Constantes.MACRO_DESCRIPCION);
                String macro_icono = jsonObject.getString(Constantes.MACRO_ICONO);
                macroBO = new MacroBO(0, macro_serverid, macro_nombre, macro_numero, macro_estado, macro_desc, macro_icono);
                businessMacro.crearActualizarMacro(macroBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to false when never set, which includes right after reinicioTotal clears the
     * default preferences.
     */
    static public boolean requestingLocationUpdates(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("requesting_locaction_updates", false);
    }

    /**
     * apply writes asynchronously, but the in-memory preferences change at once, so an immediate
     * requestingLocationUpdates call already sees the new value.
     */
    static public void setRequestingLocationUpdates(Context ctx, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean("requesting_locaction_updates", status)
                .apply();
    }

    static public String getLocationText(Location location) {
        // A null location gives the fixed "Unknown location" text. Otherwise the result is "(lat,
        // lng)" using Java's default double formatting.
        return location == null ? "Unknown location" : "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }
}
