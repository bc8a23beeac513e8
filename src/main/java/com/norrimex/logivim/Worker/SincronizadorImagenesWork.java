/*
 * Uploads photos queued in shared preferences as a JSON list. Each run takes the whole stored list
 * and empties the stored value. For each entry it then loads the image from the stored path, adds
 * the bitmap to that entry and posts it to the "uploadFotoAndroid" service with its own broadcast
 * action. If one photo's upload step fails, the error is printed and the loop moves on to the next
 * photo.
 */
package com.norrimex.logivim.Worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizadorImagenesWork extends Worker {
    private static final String TAG = "TRABSicronizaciFots";

    public SincronizadorImagenesWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork " + "SincronizadorImagenesWork ");
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String administradorFotosJson = classSharedPreferences.getAdministradorFotosJson();
        // Null and empty text both mean no photos are queued, and the run ends.
        if ( administradorFotosJson==null) {
            Log.d(TAG, "doWork " + "sin fotos por enviar");
        } else {
            if (administradorFotosJson.equals("")) {
                Log.d(TAG, "doWork " + "sin fotos por enviar");
            } else {
                Gson gson = new Gson();
                // The text is parsed with Gson and then rebuilt as an org.json object from its
                // string form, because the code below reads it with org.json.
                JsonObject jsonObject = gson.fromJson(administradorFotosJson, JsonObject.class);
                try {
                    // Emptied before any entry is read, so a later run does not pick up this list
                    // again. If the list key is missing, the outer catch ends the run with the
                    // value already emptied.
                    classSharedPreferences.setAdministradorFotosJson("");
                    JSONObject jsonObjectConten = new JSONObject(jsonObject.toString());
                    JSONArray jsonArrayFotosPendientes = jsonObjectConten.getJSONArray(Constantes.ADMIN_FOTOS_LISTA_JSON);
                    int cantidadFotos=jsonArrayFotosPendientes.length();
                    Log.d(TAG, "Cantidad a enviar:"+ Integer.toString(cantidadFotos));
                    // For example, a list of 3 entries gives cantidadFotos 3 and three upload
                    // calls, one per entry.
                    for (int i=0;i<cantidadFotos;i++){
                        JSONObject joFotoPendiente= jsonArrayFotosPendientes.getJSONObject(i);
                        // Each entry needs a name, an event date and a path. A missing one throws
                        // JSONException, caught outside the loop, so this entry and all later ones
                        // are skipped.
                        String nombreFoto = joFotoPendiente.getString( Constantes.NOMBRE_FOTO_JSON );
                        String fechaevento =joFotoPendiente.getString(Constantes.FECHA_EVENTO_FOTO_JSON);
                        String rutaFoto = joFotoPendiente.getString(Constantes.RUTA_FOTO_JSON);
                        Log.d(TAG, "Foto a enviar:"+ nombreFoto+" Fecha Evento"+fechaevento);
                        try {
                            Bitmap bitmap = Utilidades.imagenRotacion(rutaFoto);
                            // The bitmap is stored in the same entry object, so the upload call
                            // gets name, date, path and image together.
                            joFotoPendiente.put(Constantes.BITMAP_FOTO_JSON, bitmap);
                            ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                            comunicacionVolleyImagenes.fotoLaravelJson(joFotoPendiente, "uploadFotoAndroid", getApplicationContext(), "BROADCAST_UPLOAD_FOTO_ANDROID_LOGIVIM");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns success even when some uploads failed.
        return Result.success();
    }

    /**
     * Sends a fixed JSON with plate "FOTO001" and driver id "0" to the
     * "recibirAdministradorErrores" service, with broadcast action "BROAD_WORK".
     */
    private void tramaPrueba(){
        JSONObject jsonObject= new JSONObject();
        try{
            jsonObject.put(Constantes.ADMIN_ERRORES_PLACA_JSON,"FOTO001");
            jsonObject.put(Constantes.ADMIN_ERRORES_ID_CONDUCTOR_JSON,"0");
        }catch (JSONException e){
            e.printStackTrace();
        }
        String servicio="recibirAdministradorErrores";
        ComunicacionVolley comunicacionVolley=new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM(servicio, jsonObject, getApplicationContext(), "BROAD_WORK" );
    }
}
