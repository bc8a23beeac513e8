/*
 * Builds JSON bodies for the desengancheRutaNacional action and passes them to
 * ComunicacionVolley.enviarDatosServidorJsonLogiVIM. Both methods read the last stored latitude
 * and longitude from ClassSharedPreferences, and differ in tipo, the extra fields and the last
 * argument handed to the sender.
 */
package com.norrimex.logivim.Utilidades;

import android.content.Context;

import com.norrimex.logivim.Comunicacion.ComunicacionVolley;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ComunicacionLogivimWeb {


    /**
     * Sends tipo 2 with vehicle, trailer, driver, dispatch, position and event time; idRemesa is
     * left out of the JSON and goes as the sender's last argument. The send sits inside the try,
     * so a JSONException means nothing is sent.
     */
    public static void desengancheRutaNacional(String vehiculo, String trailer, long conductor, long despacho, String idRemesa, Context context){
        ClassSharedPreferences classSharedPreferences;
        JSONObject jsonAux;
        double latitud;
        double longitud;
        String fechaEvento;

        classSharedPreferences = new ClassSharedPreferences(context);
        // Epoch seconds as text by integer division: 1234567 ms becomes 1234, sent as "1234".
        fechaEvento = Long.toString((new Date().getTime() / 1000));
        // Parsing runs outside the try, so a stored value that is null or not a number throws to
        // the caller before any JSON is built.
        latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        jsonAux = new JSONObject();
        try {
            jsonAux.put("tipo", 2);
            jsonAux.put("idConductor", conductor);
            jsonAux.put("idDespacho", despacho);
            jsonAux.put("placa", vehiculo);
            jsonAux.put("placaTrailer", trailer);
            jsonAux.put("latitud", latitud);
            jsonAux.put("longitud", longitud);
            jsonAux.put("fechaEvento", fechaEvento);
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("desengancheRutaNacional", jsonAux, context, idRemesa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses tipo, idRemesa goes into the JSON as a number, and vehiculoOrden is the
     * sender's last argument; no trailer or event time is included.
     */
    public static void ordenDesengancheRutaNacional(String vehiculo, long conductor, long despacho, long idRemesa, String vehiculoOrden, Context context, int intTipoOrden){
        ClassSharedPreferences classSharedPreferences;
        JSONObject jsonAux;
        double latitud;
        double longitud;

        classSharedPreferences = new ClassSharedPreferences(context);
        latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        jsonAux = new JSONObject();
        try {
            jsonAux.put("tipo", intTipoOrden);
            jsonAux.put("idConductor", conductor);
            jsonAux.put("idDespacho", despacho);
            jsonAux.put("latitud", latitud);
            jsonAux.put("longitud", longitud);
            jsonAux.put("placa", vehiculo);
            jsonAux.put("idRemesa", idRemesa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the request goes out even if a put failed, carrying the fields added
        // before the exception.
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("desengancheRutaNacional", jsonAux, context, vehiculoOrden);
    }

}
