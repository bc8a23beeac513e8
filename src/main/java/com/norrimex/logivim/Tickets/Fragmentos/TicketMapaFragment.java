/*
 * Shows a map with markers for a vehicle and a driver whose coordinates are read from
 * ClassSharedPreferences when the view is created. onViewCreated first parses the four stored
 * strings into the coordinate fields and then asks the child SupportMapFragment with id map for
 * its GoogleMap. The callback runs later and uses those parsed fields to place markers and move
 * the camera, so parsing must finish before getMapAsync is called.
 */
package com.norrimex.logivim.Tickets.Fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

public class TicketMapaFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    GoogleMap googleMapa;
    Activity activity;

    /**
     * Zero doubles as "no position": both parse fallbacks set it, and the map draws a marker only
     * for a latitude above zero.
     */
    double latConductor = 0,lonConductor = 0;
    double latVh = 0,lonVh = 0;


    public TicketMapaFragment() {
    }


    public static TicketMapaFragment newInstance(String param1, String param2) {
        TicketMapaFragment fragment = new TicketMapaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ticket_mapa, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String latConductorSP = classSharedPreferences.getLatConductorTicket();
        String lonConductorSP = classSharedPreferences.getLonConductorTicket();
        String latVhSP = classSharedPreferences.getLatVhTicket();
        String lonVhSP = classSharedPreferences.getLonVhTicket();
        // Latitude and longitude are parsed as a pair. If either string is null or not a number,
        // both become 0 and that marker is not drawn.
        try {
            latConductor = Double.parseDouble(latConductorSP);
            lonConductor = Double.parseDouble(lonConductorSP);
        }catch (Exception ex){
            latConductor = 0;
            lonConductor = 0;
        }
        try {
            latVh = Double.parseDouble(latVhSP);
            lonVh = Double.parseDouble(lonVhSP);
        }catch (Exception ex){
            latVh = 0;
            lonVh = 0;
        }



        // The map lives in this fragment's own layout, so it is found through the child fragment
        // manager. If it is absent, no callback is registered and nothing is drawn.
        SupportMapFragment mapFragment=(SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if(mapFragment != null){
            mapFragment.getMapAsync(callback);
        }
    }

    /**
     * Initialised as a field at construction, so it already exists when onViewCreated registers
     * it.
     */
    private OnMapReadyCallback callback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            googleMapa = googleMap;

           // A marker is added only for a positive latitude. When both are present, the driver's
           // camera move runs last, so the view ends centred on the driver at zoom 12.
           if(latVh>0){
               LatLng lt = new LatLng(latVh, lonVh);
               MarkerOptions markerOptions = new MarkerOptions().position(lt).title("Vehiculo");
               markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_truck_black_24dp));
               googleMapa.addMarker(markerOptions);
               googleMapa.moveCamera(CameraUpdateFactory.newLatLngZoom(lt,12));
            }
            if(latConductor>0){
                LatLng ltCond = new LatLng(latConductor, lonConductor);
                MarkerOptions markerOptCond = new MarkerOptions().position(ltCond).title("Conductor");
                googleMapa.addMarker(markerOptCond);
                googleMapa.moveCamera(CameraUpdateFactory.newLatLngZoom(ltCond,12));
            }

        }
    };
}
