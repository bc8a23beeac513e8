package com.norrimex.logivim.Utilidades;
import android.app.ProgressDialog;
import android.content.Context;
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

public class Utilidades {


    private static final String TAG = "TRABWORKSINCERROR";
    private static final String TAG_W_INSPECCIONEs="TRABSicronizaciInspW";
    private static final String SYNC_DATA_WORK_NAME = "TRABWORKSINCERROR";
    private static final String TAG_FOTOS = "TRABWORKSINCFOTOS";
    private static final String SYNC_DATA_WORK_NAME_FOTOS= "TRABWORKSINCFOTOS";
    private static final String TAG_AVISOS = "TRABWORKSINCERRORAVISOS";
    private static final String SYNC_DATA_WORK_NAME_AVISOS= "TRABWORKSINCERRORAVISOS";

    private static final String SYNC_DATA_WORK_NAME_INSPECCION= "TRABWORKSINCINSPECC";
    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";
    public static final int PERIODO_PRUEBA = 120000;
    public static final int PERIODO_PRUEBA_CARGAS = 600000;
    public static final int PERIODO_PRUEBA_ENVIO_MACROS = 8;
    public static final int PERIODO_WORKER = 86400000;

    ProgressDialog progressDialog;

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
        url = url == null ? "http://203.0.113.10/ServiciosApp/" : url;
        url = url.equals("") ? "http://203.0.113.10/ServiciosApp/" : url;
        String logivimUrl = classSharedPreferences.getUrlWebServiceLogiVIM();
        logivimUrl = "http://"+Utilidades.getUrlLogivim(url )+logivimUrl;
        String codEmpresa = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(context);
        try {
            List<EmpresasBO>listEmpresa = empresaBusiness.consultarEmpresa(codEmpresa);
            if(listEmpresa.size()>0){
                // Las observaciones de la empresa reemplazan la URL base, salvo en el estado 2
                logivimUrl = listEmpresa.get(0).getObservaciones();
                if(logivimUrl.equals("Estado 2 Con Logivim")) {
                    logivimUrl = classSharedPreferences.getUrlWebServiceLogiVIM();
                    logivimUrl = "http://" + Utilidades.getUrlLogivim(url) + logivimUrl;
                }
            }
        }catch (Exception e){
            logivimUrl = classSharedPreferences.getUrlWebServiceLogiVIM();
            logivimUrl = "http://"+Utilidades.getUrlLogivim(url )+logivimUrl;
        }
        return logivimUrl+metodo;
    }
    public static String convertirFechaEvento(String fechaServere){
        long millis = Long.parseLong(fechaServere)*1000 ;
        Date d = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String actualDate = sdf.format(d);
        return actualDate ;
    }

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
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/EnviarChat",parametros,context,"BROADCASTA_UTILIDAD_MESAJE");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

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

    public static void finalizarWorks(Context context){
        WorkManager.getInstance(context).cancelAllWork();
    }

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

    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%d:%02d", h,m);
    }

    public static String getFormattedDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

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

    public static String reconocimientoIdentificacionRemolque(Context context, String placa) {
        List<String> placaEncontrado = new ArrayList<>();
        boolean encontrado = false;
        boolean civi = false;
        int leerLetras = 1;
        int contadorLetras = 1;
        int contadorNumeros = 1;
        try {
            placa = placa.replaceAll("\\s","");
            placa = placa.replaceAll("-","");
            if (placa.length() < 6) {
                encontrado = false;
            } else {
                char[] palabraAdecuar = placa.toCharArray();
                for (int i = 0; i < palabraAdecuar.length; i++) {
                    String letraActual = String.valueOf(palabraAdecuar[i]);
                    /*Se busca una letra seguida de 5 dígitos*/
                    if (leerLetras == 1) {
                        if (Character.isLetter(palabraAdecuar[i])) {
                            placaEncontrado.add(letraActual);
                            contadorLetras++;
                            if (contadorLetras > 1) {
                                civi = false;
                                leerLetras = 2;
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
                            if (contadorNumeros > 5) {
                                leerLetras = 3;
                                civi=true;
                                encontrado = true;
                            }else{
                                civi=true;
                            }
                        } else {
                            if(civi){
                                placaEncontrado = new ArrayList<>();
                            }else{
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

    public static String reconocimientoManifiestoColatqnues(Context context, String placa) {
        List<String> remesaEncontrada = new ArrayList<>();
        boolean encontrado = false;
        int leerLetras = 0;
        int contadorLetras = 1;
        boolean separador=false;
        int bandera_antes=0;
        int contadorLetrasDespues = 1;
        try {
            char[] palabraAdecuar = placa.toCharArray();
            if(placa.length()<12){
                return "Manifiesto no encontrado";
            }
            for (int i = 0; i < palabraAdecuar.length; i++) {
                String letraActual = String.valueOf(palabraAdecuar[i]);

                /*Formato buscado: 3 dígitos, un separador ("-" o espacio) y 8 dígitos*/
                if (leerLetras == 0) {
                    if (Character.isDigit(palabraAdecuar[i])) {
                        remesaEncontrada.add(letraActual);
                        contadorLetras++;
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
                        if (contadorLetrasDespues > 8) {
                            leerLetras=1;
                            separador=true;
                            bandera_antes=1;
                            encontrado = true;
                        }
                    } else {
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
                if(leerLetras==2){
                    if(Character.isDigit(palabraAdecuar[i])){
                        placaEncontrado.add(letraActual);
                        contadorNumeros++;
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
                            if (contadorNumeros > 3) {
                                leerLetras = 3;
                                civi=true;
                                encontrado = true;
                            }else{
                                civi=true;
                            }
                        } else {
                            if(civi){
                                placaEncontrado = new ArrayList<>();
                            }else{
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

}
