/*
 * Shows the fault-code details and the position of the maintenance record held on the application
 * object. onCreate reads that shared MantenimientoBO and calls configurarVistas, which fills the
 * labels from it and requests the map asynchronously. onMapReady later drops one marker at the
 * record's stored coordinates. The record must be set on the application object before this screen
 * starts, since the labels and the marker read it without a null check.
 */
package com.norrimex.logivim.GUI.Mantenimiento;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

public class CodigoFallaActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    MantenimientoBO mantenimientoBO;
    private AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codigo_falla);

        aplicationClass = (AplicationClass) getApplication();
        // Read from the application object, so this screen shows whatever record the previous
        // screen stored there last.
        mantenimientoBO = aplicationClass.mantenimientoBO;
        configurarVistas();
    }

    private void configurarVistas(){
        FragmentManager fmanager = getSupportFragmentManager();
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewMapaMantenimiento);
        //Creas la instancia del fragmento para el mapa
        if (fragment == null) {
            // Reached only when the lookup finds no fragment; the new fragment is committed into
            // the layout container and still receives getMapAsync below.
            fragment = SupportMapFragment.newInstance();
            //Reemplazas el FrameLayout donde quieres colocar el mapa con el fragmento
            fmanager.beginTransaction().replace(R.id.mapViewCodigoFalla, fragment).commit();
        }
        // The map callback arrives asynchronously, after this method has finished filling the
        // labels.
        fragment.getMapAsync(this);
        ((ImageButton) findViewById(R.id.imageButtonBackCodFalla)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.textViewbarCodFalla)).setText("Código de falla " + mantenimientoBO.getPlaca());
        ((TextView) findViewById(R.id.textViewCode_codFalla)).setText("Código " + mantenimientoBO.getDescripcion());
        ((TextView) findViewById(R.id.textViewDescrCodiFalla)).setText(mantenimientoBO.getDescripcionCodigo());
        ((TextView) findViewById(R.id.textViewCausa_codFalla)).setText(mantenimientoBO.getCausaCodigo());
        ((TextView) findViewById(R.id.textViewEfectoCodFalla)).setText(mantenimientoBO.getEfectoCodigo());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        //Ubicacion inicial de la camara
        LatLng ubicacionVehiculo = new LatLng(mantenimientoBO.getLatitudVehiculo(), mantenimientoBO.getLongitudVehiculo());
        mMap.addMarker(new MarkerOptions().position(ubicacionVehiculo).title(mantenimientoBO.getPlaca()));
        // Zoom 14 matches the maintenance map screen; this marker is never cleared or moved
        // afterwards.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacionVehiculo, 14f));
    }

}
