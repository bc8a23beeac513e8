/*
 * Lists driving events and marks them on a Google map. The events are taken from
 * listEventosCalificacion on the application object, not loaded here. Intent extras decide between
 * all events and only those whose manifiesto matches, and they also supply the event type label.
 * configurarVistas builds listEventos during onCreate, before the asynchronous map callback, so
 * onMapReady sees the finished list. onMapReady places one marker per event. Tapping a list row
 * goes through the callback and recenters the map on that event.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

import java.util.ArrayList;
import java.util.List;

public class EventosCalificacionActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady assigns it; the row callback checks for that.
     */
    private GoogleMap eventMap;
    private AplicationClass aplicationClass;
    /**
     * In mode 1 this is the application's own list object, not a copy; in other modes it is a new
     * list holding the matching elements.
     */
    List<EventosCalificacionBO> listEventos;
    CallbackEventoCalificacion callbackEventoCalificacion;
    RecyclerView recyclerViewEventCalificacion;

    int tipoConsultaEvent=0;//1: se carga eventos sin importar manifiesto----2: se carga eventos afiltrados por manifiesto.
    int tipoEvent=0;//1: Exeso de velocidad----2: frenadas bruscas----3: Sobre RPM---4: NEUTRO
    /**
     * Default "0", replaced by the "manifieso" extra whenever extras exist.
     */
    String manifiesto="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos_calificacion);

        aplicationClass=(AplicationClass)getApplication();

        Bundle extras=getIntent().getExtras();
        // Without extras every event is shown and tipoEvent stays 0, so no label is set. With
        // extras but no "tipo" key, getInt returns 0, which falls into the filtering branch.
        if (extras==null){
            tipoConsultaEvent=1;
        }else {
            tipoConsultaEvent=extras.getInt("tipo");
            tipoEvent=extras.getInt("tipoEvento");
            manifiesto=extras.getString("manifieso");
        }


        FragmentManager fragmentManager=getSupportFragmentManager();

        // Reuses a map fragment already in the container if there is one; otherwise it creates one
        // and inserts it there.
        SupportMapFragment mapFragment = (SupportMapFragment)
        getSupportFragmentManager().findFragmentById(R.id.mapViewEventosCalificacion);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.mapViewEventosCalificacion, mapFragment).commit();
        }
        // The map loads asynchronously and calls onMapReady later.
        mapFragment.getMapAsync(this);


        configurarVistas();

    }

    private void configurarVistas(){
        ImageButton imageButtonBackMapaEventosCalificacion=(ImageButton)findViewById(R.id.imageButtonBackMapaEventosCalificacion);
        imageButtonBackMapaEventosCalificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerViewEventCalificacion=(RecyclerView)findViewById(R.id.RecyclerViewEventCalificacion);


        callbackEventoCalificacion=new CallbackEventoCalificacion() {
            @Override
            public void eventoCalificacionSeleccionado(EventosCalificacionBO eventoSeleccionado) {
                // eventMap is null until onMapReady runs, so a tap before the map loads is
                // ignored. Coordinates are stored as strings and must parse as doubles, or
                // parseDouble throws NumberFormatException.
                if (eventMap==null){
                    return;
                }
                double latitud=Double.parseDouble(eventoSeleccionado.latitud);
                double longitud=Double.parseDouble(eventoSeleccionado.longitud);
                LatLng latLng=new LatLng(latitud,longitud);
                eventMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));

            }
        };

        listEventos=new ArrayList<>();

        // Any value other than 1 filters by manifiesto.
        if (tipoConsultaEvent==1){
            listEventos=aplicationClass.listEventosCalificacion;
        }else {
            for (EventosCalificacionBO eventoCalificacionBO: aplicationClass.listEventosCalificacion) {
                // Exact string match. A null manifiesto from the extras matches nothing, leaving
                // the list empty and the count at 0.
                if (eventoCalificacionBO.manifiesto.equals(manifiesto)){
                    listEventos.add(eventoCalificacionBO);
                }
            }
        }

        TextView textViewCantidadEvent=(TextView)findViewById(R.id.textViewCantidadEvent);
        textViewCantidadEvent.setText(Integer.toString(listEventos.size()));

        TextView textViewNombreEvent=(TextView)findViewById(R.id.textViewNombreEvent);
        // Values outside 1–4, including the default 0, leave the label text from the layout.
        switch (tipoEvent){
            case 1:
                textViewNombreEvent.setText("Exceso de velocidad");
                break;
            case 2:
                textViewNombreEvent.setText("Frenadas bruscas");
                break;
            case 3:
                textViewNombreEvent.setText("Sobre RPM");
                break;
            case 4:
                textViewNombreEvent.setText("Eventos manejo en neutro");
                break;
        }

        inicializarAdaptador();
        
    }
    
    /**
     * The adapter receives the row-tap callback and tipoEvent so it can act on both.
     */
    private void inicializarAdaptador(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        AdaptadorEventosCalificacion adaptadorEventosCalificacion=new AdaptadorEventosCalificacion(listEventos,getApplicationContext(),callbackEventoCalificacion, tipoEvent);
        recyclerViewEventCalificacion.setAdapter(adaptadorEventosCalificacion);
        recyclerViewEventCalificacion.setLayoutManager(layoutManager);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        eventMap=googleMap;
        // Adds one marker per event, titled with fechaEvento, and moves the camera on each pass.
        // The view therefore ends centered on the last event at zoom 14, and an empty list leaves
        // the camera where it was. Each latitude and longitude string must parse as a double.
        for (EventosCalificacionBO eventosCalificacionBO: listEventos) {

            double latitud=Double.parseDouble(eventosCalificacionBO.latitud);
            double longitud=Double.parseDouble(eventosCalificacionBO.longitud);
            LatLng latLng=new LatLng(latitud,longitud);
            eventMap.addMarker(new MarkerOptions().position(latLng).title(eventosCalificacionBO.fechaEvento));
            eventMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));
        }

    }

}
