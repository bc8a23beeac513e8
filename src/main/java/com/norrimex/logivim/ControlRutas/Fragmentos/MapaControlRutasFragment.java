/*
 * Draws the control points of the route plan on a Google map. It reuses
 * InformacionControlRutasFragment.planRuta when that is set; otherwise it requests the plan and
 * waits for the shared reply broadcast. Two events race: the map becoming ready and the reply
 * arriving. Each draws only if the other has already happened, and because leerRespuesta stores
 * planRuta, onMapReady can draw a reply that came first.
 */
package com.norrimex.logivim.ControlRutas.Fragmentos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrimex.logivim.ControlRutas.Objetos.PuntoControl;
import com.norrimex.logivim.R;

import org.json.JSONObject;

/**
 * Map tab of the route plan: one marker per control point. It uses the plan already received by
 * the information tab, or asks for it when there is none yet.
 */
public class MapaControlRutasFragment extends Fragment {

    GoogleMap googleMapa;

    public MapaControlRutasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mapa_control_rutas, container, false);
        // Registered before any request, so this tab also catches its own reply or one requested
        // by the information tab.
        requireActivity().registerReceiver(broadcastReceiver,
                new IntentFilter(InformacionControlRutasFragment.BROADCAST_CONSULTAR_PLAN_RUTA), Context.RECEIVER_NOT_EXPORTED);
        // Only a null plan triggers a request; a plan stored by the other tab is used as it is.
        if (InformacionControlRutasFragment.planRuta == null) {
            InformacionControlRutasFragment.consultarPlanRuta(getContext());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMapa = googleMap;
                    // planRuta may still be null here. dibujarPuntos then does nothing, and the
                    // later broadcast draws the points.
                    dibujarPuntos(InformacionControlRutasFragment.planRuta);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            requireActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dibujarPuntos(JSONObject plan) {
        // A reply that arrives before the map is ready is not drawn here, but leerRespuesta has
        // already stored it for onMapReady.
        if (googleMapa == null || plan == null) {
            return;
        }
        // Clearing first keeps a second reply from stacking markers on top of the earlier ones.
        googleMapa.clear();
        LatLng primero = null;
        for (PuntoControl punto : InformacionControlRutasFragment.obtenerPuntosControl(plan)) {
            LatLng posicion = new LatLng(punto.getLatitud(), punto.getLongitud());
            googleMapa.addMarker(new MarkerOptions().position(posicion).title(punto.getNombrePunto()));
            if (primero == null) {
                primero = posicion;
            }
        }
        if (primero != null) {
            // The camera centres on the first point at zoom level 8; an empty point list leaves
            // the camera where it was.
            googleMapa.moveCamera(CameraUpdateFactory.newLatLngZoom(primero, 8));
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (InformacionControlRutasFragment.BROADCAST_CONSULTAR_PLAN_RUTA.equals(intent.getAction())) {
                JSONObject plan = InformacionControlRutasFragment.leerRespuesta(intent);
                if (plan != null) {
                    dibujarPuntos(plan);
                }
            }
        }
    };
}
