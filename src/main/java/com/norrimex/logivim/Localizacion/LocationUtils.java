/*
 * Static helpers asking the system LocationManager whether the GPS or the network location
 * provider is enabled; each call fetches the manager from the given Context and keeps no state.
 */
package com.norrimex.logivim.Localizacion;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static boolean isGPSProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetowrkProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
