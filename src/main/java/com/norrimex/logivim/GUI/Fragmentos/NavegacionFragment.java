/*
 * Map fragment that redraws the vehicle's position each time the BROADCAST_NUEVA_POSICION_SERVICIO
 * broadcast arrives. The broadcast carries no data used here: the position comes from
 * ClassSharedPreferences, or from its stored ComandoQPV when tipoSyrus is 1. A light-sensor
 * listener sets the dia flag, which picks the day or night map style and truck icon on the next
 * redraw. When a dispatch is active, loading and unloading markers from the selected RemesaBO are
 * drawn as well. The prueba methods keep one flag per fixed point and call
 * sonidoMensajeManteniento on entering and on leaving its radius.
 */
package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrimex.logivim.BaseDatos.BO.ComandoQPV;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

public class NavegacionFragment extends Fragment implements OnMapReadyCallback {

    /**
     * idRemesa and the four coordinates below are overwritten on each redraw from the selected
     * RemesaBO.
     */
    long idRemesa = 0;
    double latitudCargue = 0;
    double longitudCargue = 0;
    double latitudDescargue = 0;
    double longitudDesargue = 0;
    /**
     * Starts true, so the day style is used until the light sensor first reports.
     */
    boolean dia = true;
    RemesaBO remesaSeleccionada;
    /**
     * Each band flag is 0 outside and 1 inside its point's radius; only a change between the two
     * triggers a message.
     */
    int bandGeocerca_NQS_Americas = 0;
    int bandGeocerca_68_Americas = 0;
    int bandGeocerca_Boyaca_Americas = 0;
    int bandGeocerca_Cali_Americas = 0;
    int bandGeocercaAptoJonnathan = 0;
    int bandGeocerca = 0;
    /**
     * Null until onMapReady; the receiver ignores broadcasts while it is null.
     */
    GoogleMap googleMapa;
    SensorManager mySensorManager;
    Sensor LightSensor;
    SensorEventListener sensorEventListener;
    /**
     * Kept from onCreateView so that onDestroy unregisters the receiver from the same Context that
     * registered it.
     */
    Activity activity;

    private SupportMapFragment supportMapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navegacion, container, false);

        activity = getActivity();
        // Registered here and removed in onDestroy; RECEIVER_EXPORTED also lets senders outside
        // this app deliver the action.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);

        mySensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a light sensor; then no listener is
        // built and dia stays true.
        LightSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (LightSensor != null) {
            sensorEventListener = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The reading is in lux: below 20 counts as night and 20 or more as day,
                    // taking effect at the next redraw rather than at once.
                    if (event.values[0] < 20) {
                        dia = false;
                    } else {
                        dia = true;
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };

        }
        // The child fragment manager ties the map fragment to this fragment; an existing one, as
        // after recreation, is reused instead of adding a second.
        FragmentManager fragmentManager = getChildFragmentManager();
        supportMapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.mapViewNavegacion);
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.mapViewNavegacion, supportMapFragment).commit();
        }
        // The map arrives later, in onMapReady.
        supportMapFragment.getMapAsync(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so the sensor is not read
        // while the fragment is paused.
        mySensorManager.registerListener(sensorEventListener, LightSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onPause() {
        super.onPause();
        mySensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(broadcastReceiver);
    }


    /**
     * Checks the position against a fixed point with a radius of 100, in the units
     * Utilidades.distanciaCoord returns. The flag makes the check edge-triggered: distances 150,
     * 80, 60 and 120 give the warning at 80, nothing at 60 and the leaving message at 120.
     */
    public void pruebaGeocercaNQSAmericas(double latitud, double longitud) {
        double la = 4.625174;
        double lo = -74.083246;
        double distancia = Utilidades.distanciaCoord(la, lo, latitud, longitud);
        Log.i("NAVEGACION", "pruebaGeocerca distancia: " + Double.toString(distancia));
        if (distancia < 100) {
            if (bandGeocerca_NQS_Americas == 0) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Se está acercando a un cruce peligroso disminuya la velocidad a 10 Kilometros por hora", " ");
                Log.i("NAVEGACION", "Dentro geocerca");
                // Set only after the message and only from 0, so staying inside the radius repeats
                // nothing.
                bandGeocerca_NQS_Americas = 1;
            }
        } else {
            Log.i("NAVEGACION", "Fuera geocerca");
            if (bandGeocerca_NQS_Americas == 1) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Ha salido del cruce peligroso puede restablecer su velocidad permitida", " ");
                Log.i("NAVEGACION", "Salio geocerca");
                bandGeocerca_NQS_Americas = 0;
            }
        }
    }


    /**
     * Same rule as pruebaGeocercaNQSAmericas with its own point and flag, so being inside one
     * radius does not affect another.
     */
    public void pruebaGeocerca68Americas(double latitud, double longitud) {
        double la = 4.628934;
        double lo = -74.120372;
        double distancia = Utilidades.distanciaCoord(la, lo, latitud, longitud);
        Log.i("NAVEGACION", "pruebaGeocerca distancia: " + Double.toString(distancia));
        if (distancia < 100) {
            if (bandGeocerca_68_Americas == 0) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Se está acercando a un cruce peligroso disminuya la velocidad a 10 Kilometros por hora", " ");
                Log.i("NAVEGACION", "Dentro geocerca");
                bandGeocerca_68_Americas = 1;
            }
        } else {
            Log.i("NAVEGACION", "Fuera geocerca");
            if (bandGeocerca_68_Americas == 1) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Ha salido del cruce peligroso puede restablecer su velocidad permitida", " ");
                Log.i("NAVEGACION", "Salio geocerca");
                bandGeocerca_68_Americas = 0;
            }
        }
    }


    /**
     * Same enter and leave rule with radius 100 and its own flag; the messages are the same text
     * as for the other points.
     */
    public void pruebaGeocercaBoyacaAmercas(double latitud, double longitud) {
        double la = 4.630403;
        double lo = -74.1362;
        double distancia = Utilidades.distanciaCoord(la, lo, latitud, longitud);
        Log.i("NAVEGACION", "pruebaGeocerca distancia: " + Double.toString(distancia));
        if (distancia < 100) {
            if (bandGeocerca_Boyaca_Americas == 0) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Se está acercando a un cruce peligroso disminuya la velocidad a 10 Kilometros por hora", " ");
                Log.i("NAVEGACION", "Dentro geocerca");
                bandGeocerca_Boyaca_Americas = 1;
            }
        } else {
            Log.i("NAVEGACION", "Fuera geocerca");
            if (bandGeocerca_Boyaca_Americas == 1) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Ha salido del cruce peligroso puede restablecer su velocidad permitida", " ");
                Log.i("NAVEGACION", "Salio geocerca");
                bandGeocerca_Boyaca_Americas = 0;
            }
        }
    }


    /**
     * Same rule, radius 100, with its own point and flag.
     */
    public void pruebaCaliAmericas(double latitud, double longitud) {
        double la = 4.640537;
        double lo = -74.156338;
        double distancia = Utilidades.distanciaCoord(la, lo, latitud, longitud);
        Log.i("NAVEGACION", "pruebaGeocerca distancia: " + Double.toString(distancia));
        if (distancia < 100) {
            if (bandGeocerca_Cali_Americas == 0) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Se está acercando a un cruce peligroso disminuya la velocidad a 10 Kilometros por hora", " ");
                Log.i("NAVEGACION", "Dentro geocerca");
                bandGeocerca_Cali_Americas = 1;
            }
        } else {
            Log.i("NAVEGACION", "Fuera geocerca");
            if (bandGeocerca_Cali_Americas == 1) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Ha salido del cruce peligroso puede restablecer su velocidad permitida", " ");
                Log.i("NAVEGACION", "Salio geocerca");
                bandGeocerca_Cali_Americas = 0;
            }
        }
    }


    /**
     * Smaller radius of 50, and a Toast shows the distance on every call, inside or outside.
     */
    public void pruebaApartamentoJonnathan(double latitud, double longitud) {
        double la = 4.646068;
        double lo = -74.155801;
        double distancia = Utilidades.distanciaCoord(la, lo, latitud, longitud);
        Log.i("NAVEGACION", "pruebaGeocerca distancia: " + Double.toString(distancia));
        Toast.makeText(getActivity(), "NAVEGACION distancia:" + Double.toString(distancia), Toast.LENGTH_SHORT).show();
        if (distancia < 50) {
            if (bandGeocercaAptoJonnathan == 0) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Se está acercando a un cruce peligroso disminuya la velocidad a 10 Kilometros por hora", " ");
                Log.i("NAVEGACION", "Dentro geocerca");
                bandGeocercaAptoJonnathan = 1;
            }
        } else {
            Log.i("NAVEGACION", "Fuera geocerca");
            if (bandGeocercaAptoJonnathan == 1) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Ha salido del cruce peligroso puede restablecer su velocidad permitida", " ");
                Log.i("NAVEGACION", "Salio geocerca");
                bandGeocercaAptoJonnathan = 0;
            }
        }
    }


    /**
     * Same rule with radius 50, tracked by the bandGeocerca flag.
     */
    public void pruebaGeocerca(double latitud, double longitud) {
        double la = 4.681353;
        double lo = -74.061846;
        double distancia = Utilidades.distanciaCoord(la, lo, latitud, longitud);
        Log.i("NAVEGACION", "pruebaGeocerca distancia: " + Double.toString(distancia));
        if (distancia < 50) {
            if (bandGeocerca == 0) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Se está acercando a un cruce peligroso disminuya la velocidad a 10 Kilometros por hora", " ");
                Log.i("NAVEGACION", "Dentro geocerca");
                bandGeocerca = 1;
            }
        } else {
            Log.i("NAVEGACION", "Fuera geocerca");
            if (bandGeocerca == 1) {
                ((AplicationClass) getActivity().getApplication()).sonidoMensajeManteniento("Ramiro", "Ha salido del cruce peligroso puede restablecer su velocidad permitida", " ");
                Log.i("NAVEGACION", "Salio geocerca");
                bandGeocerca = 0;
            }
        }
    }


    /**
     * Redraws the whole map for each new-position broadcast; any other action is ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_NUEVA_POSICION_SERVICIO".equals(action)) {
                if (googleMapa == null) return;
                // clear removes every marker first, so each broadcast leaves one vehicle marker
                // plus the remesa markers, never stacked copies.
                googleMapa.clear();
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                int tipoSyrus = classSharedPreferences.getTipoSyrus();

                // Preference values are stored as strings and parsed here; when tipoSyrus is 1
                // they are replaced by the ComandoQPV coordinates.
                double lat = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
                double lon = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
                if (tipoSyrus == 1) {
                    Log.i("NAVEGACION", "POSICION SYRUS");
                    ComandoQPV comandoQPV = classSharedPreferences.getComandoQPV();
                    lat = comandoQPV.latitud;
                    lon = comandoQPV.longitud;
                    Log.i("NAVEGACION", "POSICION SYRUS Lat:"+ Double.toString(lat) + " Longitud: " + Double.toString(lon));
                }

                LatLng latLng = new LatLng(lat, lon);
                // The marker title is the stored driver's name.
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(classSharedPreferences.getConductor().nombre);

                try {

                    // Style and icon follow the last light reading: day gives estilomapdia and
                    // ic_truck_black_24dp, night gives estilomap and trucknaranja.
                    boolean success;
                    //Se configura el tipo de visualizacion que tendra el mapa
                    if (dia) {
                        success = googleMapa.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        getContext(), R.raw.estilomapdia
                                )
                        );
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_truck_black_24dp));
                    } else {
                        success = googleMapa.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        getContext(), R.raw.estilomap
                                )
                        );
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.trucknaranja));
                    }
                    // setMapStyle returns false when the style JSON cannot be parsed, and only a
                    // log line is written.
                    if (!success) {
                        Log.e("MAPA", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    // loadRawResourceStyle throws this for a missing resource; setMapStyle is then
                    // skipped and the redraw continues.
                    Log.e("MAPA", "Can't find style. Error: ", e);
                }

                // A null or empty despacho string leaves this at 0, so no remesa markers are
                // drawn.
                long despacho = 0;
                String sdespacho = classSharedPreferences.getDespachoActual();
                if (sdespacho != null) {
                    if (!sdespacho.equals("")) {
                        despacho = Long.parseLong(sdespacho);
                    }
                }

                if (despacho > 0) {
                    try {
                        String remesa = classSharedPreferences.getIdRemesaSeleccionada();
                        // An id that does not parse as a long throws here; the outer catch prints
                        // it and only the vehicle marker is drawn.
                        idRemesa = Long.parseLong(remesa);
                        remesaSeleccionada = null;
                        RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                        try {
                            List<RemesaBO> remesaBOList = remesaBusiness.consultarRemesaXid(idRemesa);
                            // Only the first RemesaBO returned for the id is used; an empty list
                            // draws no remesa markers.
                            if (remesaBOList.size() > 0) {
                                remesaSeleccionada = remesaBOList.get(0);
                                latitudCargue = remesaSeleccionada.getLatitudCitaCargue();
                                longitudCargue = remesaSeleccionada.getLongitudCitaCargue();
                                latitudDescargue = remesaSeleccionada.getLatitudCitaDescargue();
                                longitudDesargue = remesaSeleccionada.getLongitudCitaDescargue();

                                // A latitude of 0 or below counts as unset and its marker is
                                // skipped; the unloading point follows the same rule.
                                if (latitudCargue > 0) {
                                    LatLng latLngCargue = new LatLng(latitudCargue, longitudCargue);
                                    MarkerOptions cargueOptions = new MarkerOptions().position(latLngCargue).title("Cargue");
                                    cargueOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.truckcargue));
                                    googleMapa.addMarker(cargueOptions);
                                }
                                if (latitudDescargue > 0) {
                                    LatLng latLngDescargue = new LatLng(latitudDescargue, longitudDesargue);
                                    MarkerOptions descargueOptions = new MarkerOptions().position(latLngDescargue).title("Descargue");
                                    descargueOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.truckdescargue));
                                    googleMapa.addMarker(descargueOptions);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // The vehicle marker is added last, after clear and the remesa markers.
                googleMapa.addMarker(markerOptions);
                // Zoom 19 frames the vehicle closely, and moveCamera jumps there without
                // animation.
                googleMapa.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));
            }
        }
    };


    /**
     * Builds the filter for the single action the receiver handles; the string must match the one
     * tested in onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_NUEVA_POSICION_SERVICIO");
        return intentFilter;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for the receiver; broadcasts that arrive before this runs are dropped.
        googleMapa = googleMap;
    }

}
