/*
 * Shows a maintenance vehicle on a map and lets the user refresh its live position from the
 * server. The vehicle record comes from the application object, and onMapReady first marks its
 * stored coordinates. One floating button sends the plate to the location endpoint through
 * ComunicacionVolley. The reply returns as a broadcast that broadcastReceiver parses and hands to
 * actualizarMapa. The other floating button redraws the stored position. The receiver is
 * registered in onCreate and unregistered in onDestroy, and progressDialog is shared between the
 * request that opens it and the receiver that closes it.
 */
package com.norrimex.logivim.GUI.Mantenimiento;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MapaMantenimientoActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    MantenimientoBO mantenimientoBO;
    ProgressDialog progressDialog;
    private AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_mantenimiento);
        aplicationClass = (AplicationClass) getApplication();
        mantenimientoBO = aplicationClass.mantenimientoBO;
        // Paired with the unregisterReceiver call in onDestroy; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        FragmentManager fmanager = getSupportFragmentManager();
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewMapaMantenimiento);
        //Creas la instancia del fragmento para el mapa
        if (fragment == null) {
            // Reached only when no map fragment exists yet; the new one is committed into the
            // container and still receives getMapAsync below.
            fragment = SupportMapFragment.newInstance();
            //Reemplazas el FrameLayout donde quieres colocar el mapa con el fragmento
            fmanager.beginTransaction().replace(R.id.mapViewMapaMantenimiento, fragment).commit();
        }
        fragment.getMapAsync(this);
        configuracionVistas();
    }

    /**
     * Desregistra el broadcast
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate: unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    // intent filter para recibir las vueltas
    private static IntentFilter makeGattUpdateIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();
        // This action string must equal the one consultarUbicacion passes to ComunicacionVolley,
        // or the reply is never delivered here.
        intentFilter.addAction("BROADCAST_CONSULTAR_UBICACION");
        return intentFilter;
    }

    /**
     * Captura broadcast desde ComunicacionVolley
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked even though the filter holds only this one, so the body runs
            // only for the location reply.
            if ("BROADCAST_CONSULTAR_UBICACION".equals(action)){
                Utilidades utilidades = new Utilidades();
                // Closes the progress dialog stored by consultarUbicacion before the reply is
                // inspected, so it goes away on success and failure alike.
                utilidades.manejoDialogoProgreso(1, MapaMantenimientoActivity.this, progressDialog);
                String jsonArreglo = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra shows the error dialog. A body that is not valid JSON is only
                // logged, and the user sees no dialog.
                if(!jsonArreglo.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonArreglo);
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    lanzarDialogoErrorLogin();
                }
            }
        }
    };

    /**
     * procesa la respuesta entregada por el backend
     * @param jsonObject: json resultado de la petición hecha
     */
    private void procesarRespuesta(JSONObject jsonObject){
        if(jsonObject != null) {
            try {
                new ClassSharedPreferences(getApplicationContext());
                // getString throws when "respuesta" is missing; the catch below then shows the
                // error dialog.
                String respuesta = jsonObject.getString("respuesta");
                if (respuesta.equals("ok")) {
                    JSONObject jsonObjectCordenadas = jsonObject.getJSONObject("vehiculo");
                    // Both coordinates come from the nested "vehiculo" object under keys from
                    // Constantes; a missing key or a non-numeric value also falls into the catch.
                    double vehiculoLat = jsonObjectCordenadas.getDouble(Constantes.NAVEGACION_VEHICULO_LAT);
                    double vehiculoLon = jsonObjectCordenadas.getDouble(Constantes.NAVEGACION_VEHICULO_LON);
                    //actualizo marcador
                    actualizarMapa(vehiculoLat, vehiculoLon, 1);

                } else {
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the map around (latitud, longitud). With seleccion 1 it adds a truck-icon marker at
     * the given point and a default marker at the stored vehicle coordinates. Any other value adds
     * one default marker at the given point. The camera always centers on the given point at zoom
     * 14. Nothing happens before onMapReady has set mMap.
     */
    public void actualizarMapa(double latitud, double longitud, int seleccion) {
        if (mMap != null) {
            // Clearing first removes markers from onMapReady and from earlier calls, so repeated
            // refreshes never pile markers up.
            mMap.clear();
            LatLng ubicacionEventos = new LatLng(latitud, longitud);
            if(seleccion ==1){
                MarkerOptions markerUser = new MarkerOptions().position(ubicacionEventos).title(mantenimientoBO.getPlaca());
                markerUser.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_truck_black_24dp));
                //Ubicacion del vehiculo
                LatLng ubicacionVehiculo = new LatLng(mantenimientoBO.getLatitudVehiculo(), mantenimientoBO.getLongitudVehiculo());
                mMap.addMarker(new MarkerOptions().position(ubicacionVehiculo).title(mantenimientoBO.getPlaca()));
                mMap.addMarker(markerUser);
            }else{
                mMap.addMarker(new MarkerOptions().position(ubicacionEventos).title(mantenimientoBO.getPlaca()));
            }
            //Centra la camara en la ubicacion
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacionEventos, 14f));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for actualizarMapa; until this runs mMap is null, and button presses leave the map
        // unchanged.
        mMap = googleMap;
        //Ubicacion inicial de la camara
        LatLng ubicacionVehiculo = new LatLng(mantenimientoBO.getLatitudVehiculo(), mantenimientoBO.getLongitudVehiculo());
        mMap.addMarker(new MarkerOptions().position(ubicacionVehiculo).title(mantenimientoBO.getPlaca()));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacionVehiculo, 14f));
    }

    /**
     * Shown for an empty reply, a non-"ok" answer or any exception while reading the reply. The OK
     * handler is empty; the dialog button still dismisses it.
     */
    public void lanzarDialogoErrorLogin() {
        //Instantiate builder variable
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        // set title
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        //set content area
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        //set positive button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // create dialog box
        AlertDialog alert = builder.create();
        // show alert
        alert.show();
    }

    private void configuracionVistas(){
        ((ImageButton) findViewById(R.id.imageButtonBackMapaMantenimiento)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((FloatingActionButton) findViewById(R.id.floatingVehiculoMapaMante)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultarUbicacion();
            }
        });
        ((FloatingActionButton) findViewById(R.id.floatingEventoMapaVehi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 leaves a single marker at the stored coordinates. After a refresh has
                // drawn two markers, this drops the truck marker and recenters on the stored
                // point.
                actualizarMapa(mantenimientoBO.getLatitudVehiculo(), mantenimientoBO.getLongitudVehiculo(), 0);
            }
        });
    }


    private void consultarUbicacion(){
        // Mode 2 with null creates the progress dialog. It is kept in the field so the receiver
        // can close it when the reply arrives.
        progressDialog =  new Utilidades().manejoDialogoProgreso(2, MapaMantenimientoActivity.this, null);
        //Parametros enviados en la peticion web
        HashMap<String, String> parametrosPost = new HashMap<>();
        // The plate from the shared record is the only parameter of the request.
        parametrosPost.put(Constantes.NAVEGACION_PLACA, mantenimientoBO.getPlaca());
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // Returns at once; the result comes back only through the broadcast action named here,
        // which must match makeGattUpdateIntentFilter.
        comunicacionVolley.enviarDatosServidorActividad("api/Navegacion/UbicacionVehiculo", parametrosPost,
                getApplicationContext(), "BROADCAST_CONSULTAR_UBICACION");
    }
}
