package com.norrimex.logivim.Utilidades;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Wraps one activity to ask for runtime permission groups; each request is asynchronous and its
 * answer arrives in that activity's onRequestPermissionsResult with the matching request code.
 */
public class RequestUserPermission {

    /**
     * The request codes must stay distinct so the result callback can tell which group the user
     * answered.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_TEL = 2;
    private static final int REQUEST_EXTERNAL_LOCALIZACION = 3;
    private static final int REQUEST_EXTERNAL_NOT = 5;

    private final static String[] PERMISSIONS_NOTIFICACION = {
            android.Manifest.permission.POST_NOTIFICATIONS};
    private final static String[] PERMISSIONS_LOCALIZACION = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Entries the user has already granted are reported as granted without being shown again, so
     * overlapping entries do not prompt twice.
     */
    private final static String[] PERMISSIONS_GENERAL = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    private final static String[] PERMISSIONS_TELEFONO = {
            Manifest.permission.CALL_PHONE,
            android.Manifest.permission.INTERNET};
    private Activity activity;

    public RequestUserPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Background location is checked; fine and coarse location are requested first and background
     * location once they are granted, so the dialog appears on every call until it is granted.
     */
    public void verifyStoragePermissionsLocalizacion() {
        // Verifica localizacion constante
        int ActLocali = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Si el usuario no cuenta con el permiso de localizacion en segundo plano
        if (ActLocali != PackageManager.PERMISSION_GRANTED) {
            // Entonces se solicita al usuario el permiso
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_LOCALIZACION,
                        REQUEST_EXTERNAL_LOCALIZACION
                );
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_EXTERNAL_LOCALIZACION
                );
            }
        }
    }

    /**
     * Only write storage is checked; if it is granted, none of the other entries in the general
     * group are requested, even if they were denied.
     */
    public void verifyStoragePermissions() {
        //Verifica permiso de escritura en el almacenamiento
        int Grantacceso = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Si el usuario no cuenta con el permiso para escribir en el almacenamiento
        if (Grantacceso != PackageManager.PERMISSION_GRANTED) {
            // Entonces se solicita al usuario el permiso
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_GENERAL,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Only the call permission decides whether the phone group is requested.
     */
    public void verifyStoragePermissionsTel() {
        // Verifica permiso de llamada telefonica
        int Grantacceso = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        // Si el usuario no cuenta con el permiso para utilizar el telefono
        if (Grantacceso != PackageManager.PERMISSION_GRANTED) {
            // Entonces se solicita al usuario el permiso
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_TELEFONO,
                    REQUEST_EXTERNAL_TEL
            );
        }
    }
    public void verifyStoragePermissionsNotificacion() {
        // Verifica permiso de notificaciones
        int ActLocali = ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
        // Si el usuario no cuenta con el permiso para notificaciones
        if (ActLocali != PackageManager.PERMISSION_GRANTED) {
            // Entonces se solicita al usuario el permiso
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_NOTIFICACION,
                    REQUEST_EXTERNAL_NOT
            );
        }
    }
}
