/*
 * Decides from the client code stored in ClassSharedPreferences whether the
 * desengancheRutaNacional option is on, returning a JSONObject with one boolean key,
 * bandRespuesta.
 */
package com.norrimex.logivim.Utilidades;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguracionesEmpresas {

    public static JSONObject bandDesengancheRutaNacional(Context context){
        ClassSharedPreferences classSharedPreferences;
        JSONObject jsonObject;

        // False is set first, so if reading the code or the switch throws (a null code makes a
        // String switch throw NullPointerException), the caller still gets false.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("bandRespuesta", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            classSharedPreferences = new ClassSharedPreferences(context);
            // Exact, case-sensitive match: LOGI001, COLTPRUEBAS and LOGIVIM give true, and any
            // other code, lowercase logivim included, gives false.
            switch (classSharedPreferences.getCodigoCliente()){
                case "LOGI001":
                case "COLTPRUEBAS":
                    jsonObject.put("bandRespuesta", true);
                    break;
                case "LOGIVIM":
                    jsonObject.put("bandRespuesta", true);
                    break;
                default:
                    jsonObject.put("bandRespuesta", false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
