/*
 * Receives new Firebase Cloud Messaging registration tokens and stores them on the driver saved in
 * ClassSharedPreferences. onNewToken logs the event and passes the token to guardarToken, which
 * reads the stored ConductorBO, sets the token and writes the driver back.
 */
package com.norrimex.logivim.Notificaciones;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

public class FirebaseIntanceIdService extends FirebaseMessagingService {

    private static final String TAG = "FCM_Service";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Token actualizado");
        guardarToken(token);
    }

    private void guardarToken(String token) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        try {
            ConductorBO conductorBO = classSharedPreferences.getConductor();

            // Only a stored driver with a non-zero database id gets the token; before that the token is
            // dropped, not kept for later.
            if (conductorBO != null && conductorBO.getIdBaseDatos() != 0) {
                String anteriorToken = conductorBO.getTokenNotificacion();
                if (anteriorToken == null) {

                    Log.e(TAG, "Token nuevo");

                } else {
                    if (anteriorToken.equals(token)) {
                        Log.e(TAG, "Token antiguo (sin cambios)");
                    } else {
                        Log.e(TAG, "Token cambiado");
                    }
                }

                // Reached for new, unchanged and changed tokens alike, because the branches above
                // only choose the log message.
                conductorBO.setTokenNotificacion(token);
                classSharedPreferences.setConductorActual(conductorBO);

            }
        } catch (Exception e) {
            Log.e(TAG, "Error al guardar token: " + e.getMessage());
        }
    }
}
