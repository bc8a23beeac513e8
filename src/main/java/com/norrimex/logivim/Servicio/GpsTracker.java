/*
 * Reads the last known device position once in the constructor and again on each getLocation call,
 * caching it in fields that the getters expose. Permission and provider state are checked on every
 * read. The network fix is taken first, and the GPS fix replaces it when it is at least as recent.
 * The getters return whatever the last successful read stored, so callers must call getLocation
 * again to refresh.
 */
package com.norrimex.logivim.Servicio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Ultima posicion conocida del equipo segun LocationManager (GPS o red, la mas reciente). No pide
 * actualizaciones, asi que no deja escuchas activas; latitud y longitud quedan en 0 sin posicion.
 */
public class GpsTracker {

    private static final String TAG = "GpsTracker";

    private final Context context;
    private boolean canGetLocation = false;
    private Location location;
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Vuelve a leer la ultima posicion conocida y la devuelve (null si no hay ninguna).
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsActivo = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean redActiva = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean conPermiso = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Either fine or coarse permission is enough, but a provider must also be enabled.
            // When not, the fix from an earlier call, or null, is returned untouched.
            canGetLocation = conPermiso && (gpsActivo || redActiva);
            if (!canGetLocation) {
                return location;
            }
            // When the network provider is off, the fix kept from a previous call stays in
            // location and competes with the GPS fix below.
            if (redActiva) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (gpsActivo) {
                Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Ties go to GPS: equal getTime values pick the GPS fix.
                if (gps != null && (location == null || gps.getTime() >= location.getTime())) {
                    location = gps;
                }
            }
            // With no fix, latitude and longitude keep the values of the last call that found one.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception e) {
            Log.e(TAG, "getLocation: " + e.getMessage());
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
