/*
 * Shows a driver's rating blocks, for the category, year and month saved in
 * ClassSharedPreferences, as a list and as map markers. onCreate registers the receiver, asks for
 * the map asynchronously and, through configurarVistas, sends the query. The server reply comes
 * back as a broadcast, is parsed into bloqueList, and cargarLista fills the RecyclerView and, when
 * the map exists, the markers. Because the map and the reply can arrive in either order, both
 * onMapReady and the parse step call cargarLista, and each checks for the other half. Empty,
 * unparsable or non-ok replies open an error dialog whose text comes from preferences.
 */
package com.norrimex.logivim.CalificacionLogi;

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
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.CalificacionLogi.Adaptadores.BloqueCalificacionAdapter;
import com.norrimex.logivim.CalificacionLogi.Objetos.BloqueCalificacion;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloqueCalificacionActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Must match the action passed in consultarBloques, because the receiver filters on it.
     */
    private static final String BROADCAST_DESCARGAR_BLOQUES_CALIFICACION_LOGI = "BROADCAST_DESCARGAR_BLOQUES_CALIFICACION_LOGI";

    /**
     * Set in consultarBloques and handed back to the dialog helper by the receiver.
     */
    ProgressDialog progressDialog;
    /**
     * These three are loaded from preferences in configurarVistas before consultarBloques sends
     * them; categoria is also shown as the screen title.
     */
    String categoria;
    int anioConsulta,mesConsulta;
    /**
     * Null until onMapReady runs; while it is null, cargarLista skips the markers and list taps do
     * nothing.
     */
    private GoogleMap eventMap;
    /**
     * Null until a reply with respuesta ok is parsed; onMapReady checks it to decide whether to
     * draw.
     */
    private List<BloqueCalificacion> bloqueList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloque_calificacion);
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        FragmentManager fm = getSupportFragmentManager();
        // The map is looked up under mapViewEventosCalificacion. If that finds nothing, a new
        // fragment is placed in mapViewBloqueCal, so getMapAsync runs on whichever fragment
        // exists.
        SupportMapFragment mapFragment =
                (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapViewEventosCalificacion);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.mapViewBloqueCal, mapFragment).commit();
        }
        // onMapReady sets eventMap asynchronously; markers are added once both map and list exist.
        mapFragment.getMapAsync(this);
        // Runs after the receiver is registered, so the reply to the query it sends has somewhere
        // to arrive.
        configurarVistas();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (BROADCAST_DESCARGAR_BLOQUES_CALIFICACION_LOGI.equals(intent.getAction())) {
                Utilidades utilidades = new Utilidades();
                // The dialog is handed back first, so this happens whether the reply is empty,
                // invalid or valid.
                utilidades.manejoDialogoProgreso(1, BloqueCalificacionActivity.this, progressDialog);
                String jsonResultado = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply and text that is not JSON both end in the same error dialog.
                if (jsonResultado.equals("")) {
                    lanzarDialogoErrorLogin();

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResultado);
                        procesarRespuestaDescargaCalificacion(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }
    };

    /**
     * make intent filter.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_DESCARGAR_BLOQUES_CALIFICACION_LOGI);
        return intentFilter;
    }

    private void procesarRespuestaDescargaCalificacion(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.getString("respuesta").equals("ok")) {
                // A fresh list replaces any earlier one. It is assigned before the loop, so if an
                // entry lacks a key, the entries read so far stay in bloqueList, the error dialog
                // opens, and a later onMapReady still draws them.
                bloqueList = new ArrayList<>();
                JSONArray jsonArrayCalificaciones = jsonObject.getJSONArray("bloquesCalificacion");
                for(int i = 0; i < jsonArrayCalificaciones.length(); i++) {
                    JSONObject jsonObjectCalificacion = jsonArrayCalificaciones.getJSONObject(i);
                    // Speed and coordinates come from the nested posicion_inicio object, while
                    // placa, fechaInicio and duracion come from the block itself; all are read as
                    // strings.
                    JSONObject jsonObjectPosicion = jsonObjectCalificacion.getJSONObject("posicion_inicio");

                    BloqueCalificacion bloqueCalificacion =
                            new BloqueCalificacion(
                                    jsonObjectCalificacion.getString("placa"),
                                    jsonObjectCalificacion.getString("fechaInicio"),
                                    jsonObjectCalificacion.getString("duracion"),
                                    jsonObjectPosicion.getString("velocidad"),
                                    jsonObjectPosicion.getString("latitud"),
                                    jsonObjectPosicion.getString("longitud")

                            );
                    bloqueList.add(bloqueCalificacion);
                }
                cargarLista();
            } else if (jsonObject != null) {
                lanzarDialogoErrorLogin();
            }
        } catch (Exception e) {
            lanzarDialogoErrorLogin();
        }
    }

    /**
     * Runs once when the reply is parsed and again from onMapReady if the reply came first. Each
     * run builds a new adapter. Markers are added only on a run where eventMap is set, so if the
     * reply arrives first, the early return leaves the map empty until onMapReady calls back.
     */
    private void cargarLista() {

        BloqueCalificacionAdapter adapter = new BloqueCalificacionAdapter(bloqueList, new BloqueCalificacionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BloqueCalificacion bloqueCalificacion) {
                // A tap before the map has loaded is ignored.
                if (eventMap == null) {
                    return;
                }
                // Coordinates are stored as text. A tap centers the camera at zoom 14 on that
                // block's start position without adding a marker.
                double latitud = Double.parseDouble(bloqueCalificacion.getLatitud());
                double longitud = Double.parseDouble(bloqueCalificacion.getLongitud());
                LatLng position = new LatLng(latitud, longitud);
                eventMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycleViewBloqueCalificacion);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        if (eventMap == null) {
            return;
        }
        // Each block gets a marker titled with its start time. The camera moves on every pass, so
        // it ends on the last block in the list; an empty list leaves the camera where it was.
        for (BloqueCalificacion calificacion : bloqueList) {
            double latitud = Double.parseDouble(calificacion.getLatitud());
            double longitud = Double.parseDouble(calificacion.getLongitud());
            LatLng position = new LatLng(latitud, longitud);
            eventMap.addMarker(new MarkerOptions().position(position).title(calificacion.getFechaInicio()));
            eventMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
        }
    }

    /**
     * The title and message come from preferences, not from the reply. The single Entendido button
     * has no action of its own, so pressing it only closes the dialog.
     */
    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences classSharedPreferences =
                new ClassSharedPreferences(getApplicationContext());
        String tituloDialogo = classSharedPreferences.getTituloDialogoError();
        String mensajeDialogo = classSharedPreferences.getMensajeDialogoError();

        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.yourDialog);
        alert.setTitle(tituloDialogo);
        alert.setIcon(android.R.drawable.ic_dialog_alert); //opcional
        alert.setMessage(mensajeDialogo);
        alert.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    private void configurarVistas(){
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
        categoria= classSharedPreferences.getNombreBloqueCalificacion();
        anioConsulta= classSharedPreferences.getAnioCalificacionLogi();
        mesConsulta=  classSharedPreferences.getMesCalificacionLogi();

        ImageButton volverBoton = findViewById(R.id.imageButtonBackAHistTick);
        volverBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textViewHistTick = findViewById(R.id.textViewTituloHistTicket);
        textViewHistTick.setText(categoria);
        // Called last, after categoria, anioConsulta and mesConsulta are loaded, because the
        // request reads them.
        consultarBloques();
    }
    private void consultarBloques(){
                Utilidades utilidades= new Utilidades();
                // The returned dialog is kept so the receiver can pass it back to the same helper.
                progressDialog = utilidades.manejoDialogoProgreso(2,this,null);
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductor = classSharedPreferences.getConductor();
                JSONObject jsonInfo= new JSONObject();
                try {
                    // The payload holds the driver's cedula, the month, the year, the company id
                    // and the category. The action name passed at the end matches the filter this
                    // screen's receiver listens on.
                    jsonInfo.put("cedula",conductor.getCedula());
                    jsonInfo.put("mes",mesConsulta);
                    jsonInfo.put("anio",anioConsulta);
                    jsonInfo.put("idEmpresa",conductor.getIdEmpresa());
                    jsonInfo.put("categoria",categoria);
                    ComunicacionVolley comunicacionVolley= new ComunicacionVolley();
                    comunicacionVolley.enviarDatosServidorJsonLogiVIM(
                            "calificacionBloquesConductorLogiApi",
                            jsonInfo,
                            this.getApplicationContext(),
                            BROADCAST_DESCARGAR_BLOQUES_CALIFICACION_LOGI);
                } catch (JSONException e) {
                    // If building the JSON fails, nothing is sent and no reply broadcast follows.
                    e.printStackTrace();
                }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so the cargarLista call below sees a map. If the reply has not arrived yet,
        // the parse step draws the markers later instead.
        eventMap = googleMap;
        if (bloqueList != null) {
            cargarLista();
        }
    }
}
