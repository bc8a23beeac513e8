/*
 * Screen with a toolbar and a floating button that starts LocalizacionService when it is not
 * running in the foreground and stops it when it is, both through UtilidadesCabina. On creation it
 * checks that both coarse and fine location permission are held and asks for them otherwise. It
 * also holds a fused-location path: getLastLocation checks permissions and providers, reads the
 * cached fix, then calls requestNewLocationData, which asks for high-accuracy updates that
 * mLocationCallback writes to the log. mFusedLocationClient is assigned only inside
 * requestNewLocationData, so it holds a client only after that method has run.
 */
package com.norrimex.logivim.UltimaMilla;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.LocalizacionService;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

public class LocalizacionActivity extends AppCompatActivity {

    /**
     * Tag for every Log.d call in this activity.
     */
    private static final String TAG = "NuevoLocalizacionActivi";

    /**
     * Read by getLastLocation and set in requestNewLocationData, which replaces it with a new
     * client on each call.
     */
    FusedLocationProviderClient mFusedLocationClient;

    /**
     * Request code sent with the permission dialog and matched in onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    int PERMISSION_ID = 44;

    /*-----  LIFECICLE METHODS  -------*/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The running state is checked again on every tap, so one tap starts the service and the
        // next tap stops it.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if(isLocationServiceRunning())
                {
                    stopLocationService();
                }
                else
                {
                    startLocationService();
                }

                // Shown after every tap, whichever branch ran.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        // The request is asynchronous, so these toasts only report the state at creation; the
        // user's answer arrives later in onRequestPermissionsResult.
        if(checkPermissions())
        {
            Toast.makeText(getApplicationContext(), "Con permisos", Toast.LENGTH_SHORT).show();

        }
        else
        {
            requestPermissions();
            Toast.makeText(getApplicationContext(), "Sin permisos", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Only calls super; nothing is refreshed when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /*-----  METHODS  -------*/

    /*
    * Indica si el servicio de localizacion esta corriendo en primer plano
    * */
    private boolean isLocationServiceRunning()
    {
        // getRunningServices only reports this app's own services on newer Android versions, which
        // is enough here because only LocalizacionService is looked for.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        if (activityManager != null)
        {
            // Integer.MAX_VALUE is the cap, so the list is not cut short before
            // LocalizacionService is reached.
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE))
            {
                if (LocalizacionService.class.getName().equals(service.service.getClassName()))
                {
                    // A matching instance that is not in the foreground counts as not running, so
                    // a tap takes the start branch for it.
                    if (service.foreground)
                    {
                        return true;
                    }
                }
            }
            // Reached when no service in the list matches, or when the match is not in the
            // foreground.
            return false;
        }

        return false;
    }



    /*
    * Inicializa el servicio
    * */
    private void startLocationService()
    {
        // Repeats the foreground check, so a second call while running does nothing and shows no
        // toast.
        if (!isLocationServiceRunning())
        {
            // Started the same way as everywhere else in the app (foreground, permissions checked).
            UtilidadesCabina.startLocationService(getApplicationContext());
            Toast.makeText(this, "Servicio de localizacion Iniciado", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * Finaliza el servicio
    * */
    private void stopLocationService()
    {
        // Stops only a foreground instance; otherwise nothing is stopped and no toast appears.
        if (isLocationServiceRunning())
        {
            UtilidadesCabina.stopLocationService(getApplicationContext());
            Toast.makeText(this, "Servicio de localizacion detenido", Toast.LENGTH_SHORT).show();
        }
    }







    /**
     * The lint warning is suppressed because permission is checked at runtime through
     * checkPermissions just below.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation()
    {
        // check if permissions are given
        if (checkPermissions())
        {

            // check if location is enabled
            if (isLocationEnabled())
            {

                // getting last
                // location from
                // FusedLocationClient
                // object
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                Location location = task.getResult();
                                // A null result means no cached fix exists; live updates are
                                // requested in that case as well.
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    // Live updates start in both branches; the cached coordinates
                                    // are only logged, not returned.
                                    requestNewLocationData();

                                    Log.d(TAG, "onComplete Coordenada: " + latitude + ", " + longitude );

                                }
                            }
                        });
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                // Sends the user to the system location settings; nothing reruns this method when
                // they return.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // if permissions aren't available,
            // request for permissionss
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData()
    {
        // Initializing LocationRequest
        // object with appropriate methods
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates are wanted every 4000 ms but may be accepted as often as every 2000 ms, when
        // other requests deliver fixes sooner.
        mLocationRequest.setInterval(4000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // setting LocationRequest
        // on FusedLocationClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Looper.myLooper() delivers callbacks on the calling thread's looper, which is the main
        // thread when called from the Task listener above.
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper());
    }

    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the newest fix in each batch is logged; earlier fixes in the same result are
            // skipped.
            Location mLastLocation = locationResult.getLastLocation();
            Log.d(TAG, "onLocationResult Coordenada: " + mLastLocation.getLatitude() + ", " + mLastLocation.getLongitude() );
        }
    };

    // method to check for permissions
    private boolean checkPermissions()
    {
        // Both must be granted; a grant of coarse location alone returns false.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // method to request for permissions
    private void requestPermissions()
    {
        // Requests both permissions in one dialog under PERMISSION_ID.
        ActivityCompat.requestPermissions(
                this,
                new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID);
    }

    // method to check
    // if location is enabled
    private boolean isLocationEnabled()
    {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or the network provider is on; only both off counts as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ID)
        {
            // The length check covers a cancelled dialog, which gives an empty array; index 0 is
            // ACCESS_COARSE_LOCATION because of the order requested in requestPermissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
            }
        }
    }
}
