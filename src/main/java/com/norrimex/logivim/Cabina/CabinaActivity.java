/*
 * Builds a test screen for cab geofences: five buttons read or flip flags in
 * ClassSharedPreferences, count the geofences stored for the driver's company, request a fresh
 * geofence list from the server, and check whether the last stored position lies inside any stored
 * polygon. The download is asynchronous. The click handler opens a progress dialog and sends the
 * request, and the reply arrives as a broadcast that the receiver, registered in onCreate and
 * removed in onDestroy, hands to procesarDescargaGeocerca. The position check turns each polygon's
 * WKT text into vertices and applies an even-odd ray-casting test.
 */
package com.norrimex.logivim.Cabina;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.GeocercaBusiness;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.norrimex.logivim.Utilidades.UtilidadesCabina;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabinaActivity extends AppCompatActivity {
    /**
     * The download request, the intent filter and the receiver all use this one action string.
     * Intent filters match on action, so a different value in any of the three means the reply
     * never reaches this screen.
     */
    public static final String BROADCAST_DESCARGAR_GEOCERCAS_CABINA    = "BROADCAST_DESCARGAR_GEOCERCAS_CABINA";
     /**
      * The download click handler sets this, and the receiver passes it back to the dialog helper.
      * It holds only the dialog of the latest request, so a second click before the reply replaces
      * it.
      */
     ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabina);

        // This is registered before any button can start a download. RECEIVER_NOT_EXPORTED means
        // only broadcasts sent from inside this app reach it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        Button buttonCabinaConsultarTodo = findViewById(R.id.buttonCabinaConsultarTodo);
        Button buttonCabinaConsultar = findViewById(R.id.buttonCabinaConsultar);
        Button buttonCabinaBorrarTodo = findViewById(R.id.buttonCabinaBorrarTodo);
        Button buttonCabinaBorrar = findViewById(R.id.buttonCabinaBorrar);
        // The handler on this button starts the server download; the handlers below show what each
        // button does, whatever its variable name.
        Button buttonCabinaInactivar = findViewById(R.id.buttonApiCabina);

        buttonCabinaConsultarTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the point-in-polygon test on the stored position and the driver's company.
                logicaPapito();
            }
        });

        // Shows three toasts: the number of geofences stored for the driver's company, the current
        // volume from UtilidadesCabina, and SI or No for the silent state.
        buttonCabinaConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductor = classSharedPreferences.getConductor();
                int idEmpresa = (conductor.idEmpresa);
                // The company id is an int on ConductorBO but the geofence query takes it as text.
                String id_empresa =  Integer.toString(idEmpresa);
                GeocercaBusiness geocercaBusiness = new GeocercaBusiness(getApplicationContext());
                List<Geocerca> geocercaList = geocercaBusiness.consultarGeocercasCabinaEmpresa(id_empresa);
                int size = geocercaList.size();
                String geoCont= "buttonCabinaConsultar: "+Integer.toString(size);
                Toast.makeText(getApplicationContext(), geoCont, Toast.LENGTH_SHORT).show();

                int volumen = UtilidadesCabina.getVolumenActual(getApplicationContext());
                String volId= "volumen: "+Integer.toString(volumen);
                Toast.makeText(getApplicationContext(), volId, Toast.LENGTH_SHORT).show();

                boolean bandDelv= UtilidadesCabina.isSilenciado(getApplicationContext());

                String delModoSilencios = "";
                if (bandDelv){
                    delModoSilencios="SI";
                }else {
                    delModoSilencios="No";
                }
                String delSilecivo= "Silecio?: "+delModoSilencios;
                Toast.makeText(getApplicationContext(), delSilecivo, Toast.LENGTH_SHORT).show();
            }
        });

        // Toggles the cab-active flag: a stored 1 becomes 0, and any other value, 0 included,
        // becomes 1.
        buttonCabinaBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                int bandGeocBool= classSharedPreferences.getBandCabinaActiva();
                if(bandGeocBool==1){
                    classSharedPreferences.setBandCabinaActiva(0);
                    Toast.makeText(getApplicationContext(), "Geocercas:INACTIVADO", Toast.LENGTH_SHORT).show();
                }else {
                    classSharedPreferences.setBandCabinaActiva(1);
                    Toast.makeText(getApplicationContext(), "Geocercas:ACTIVADO", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Toggles the cab-action flag with the same rule: 1 becomes 0, and anything else becomes
        // 1.
        buttonCabinaBorrarTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                int bandActiAc = classSharedPreferences.getBandAccionCabinaActiva();
                if(bandActiAc==1){
                    classSharedPreferences.setBandAccionCabinaActiva(0);
                    Toast.makeText(getApplicationContext(), "Geocercas ACCION:INACTIVADO", Toast.LENGTH_SHORT).show();
                }else {
                    classSharedPreferences.setBandAccionCabinaActiva(1);
                    Toast.makeText(getApplicationContext(), "Geocercas ACCION:ACTIVADO", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the geofence download for the stored driver; the result comes back only through
        // broadcastReceiver.
        buttonCabinaInactivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductor = classSharedPreferences.getConductor();
                Utilidades utilidades= new Utilidades();
                // The dialog returned here is kept so the receiver can hand it back to the same
                // helper when the reply arrives.
                progressDialog = utilidades.manejoDialogoProgreso(2,CabinaActivity.this,null);
                JSONObject jsonInfo= new JSONObject();
                try {
                    // The request body carries one field, idConductor, taken from the driver's
                    // database id.
                    jsonInfo.put("idConductor",conductor.getIdBaseDatos());
                    ComunicacionVolley comunicacionVolley= new ComunicacionVolley();
                    comunicacionVolley.enviarDatosServidorJsonLogiVIM(
                            "consultarGeocercasCabina",
                            jsonInfo,
                            CabinaActivity.this,
                            BROADCAST_DESCARGAR_GEOCERCAS_CABINA);
                } catch (JSONException e) {
                    // If building the JSON fails, no request is sent, so no reply broadcast
                    // reaches the receiver.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reads the stored position, loads the company's geofences and toasts the name of the first
     * polygon that contains the point; if none contains it, nothing is shown. Latitude and
     * longitude are stored as strings, so a value that is not a number makes parseDouble throw.
     */
    public void logicaPapito(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        double currentLat = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        double currentLon = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());

        GeocercaBusiness geocercaBusiness = new GeocercaBusiness(this.getApplicationContext());

        List<Geocerca> geocercas = geocercaBusiness.consultarGeocercasCabinaEmpresa(Integer.toString(classSharedPreferences.getConductor().idEmpresa));

        // Polygons are tested in list order and the loop stops at the first hit, so with
        // overlapping geofences only the earliest one is named.
        for(Geocerca geocerca : geocercas)
        {
            String wkt   = geocerca.poligono;
            String nombre = geocerca.nombre;
            if (isPointInPolygon(currentLat, currentLon, wkt)) {
                Toast.makeText(this, "Dentro de una geocerca: " + nombre, Toast.LENGTH_SHORT).show();
                break;
            }
        }

    }

    // Método para verificar si un punto está dentro del polígono WKT
    private boolean isPointInPolygon(double lat, double lon, String wkt) {
        List<Pair<Double, Double>> polygonPoints = parseWKT(wkt);
        int n = polygonPoints.size();
        boolean inside = false;
        // Even-odd ray casting: j trails i by one vertex, so each pass tests the edge from j to i,
        // starting with the closing edge from the last vertex to the first. Each edge crossing
        // flips inside. Example: for the square (0,0),(0,2),(2,2),(2,0) and the point (1,1), only
        // the edges at x 0 and x 2 straddle y 1. Only the edge at x 2 passes 1 < 2, so there is
        // one flip and the result is true.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = polygonPoints.get(i).first, yi = polygonPoints.get(i).second;
            double xj = polygonPoints.get(j).first, yj = polygonPoints.get(j).second;
            // The first test is false when yi equals yj, and && then skips the division, so yj -
            // yi is never zero when it is divided. The right-hand side is the x (latitude) at
            // which the edge reaches the point's longitude.
            boolean intersect = ((yi > lon) != (yj > lon))
                    && (lat < (xj - xi) * (lon - yi) / (yj - yi) + xi);
            if (intersect) inside = !inside;
        }
        return inside;
    }

    // Método para convertir el WKT en una lista de puntos
    private List<Pair<Double, Double>> parseWKT(String wkt) {
        List<Pair<Double, Double>> points = new ArrayList<>();
        // Only the exact text POLYGON (( and )) is removed. Points must be separated by a comma
        // and one space, and the two numbers of a point by one space; any other spacing leaves
        // text that parseDouble rejects.
        String cleanWKT = wkt.replace("POLYGON ((", "").replace("))", "");
        String[] coordinates = cleanWKT.split(", ");
        for (String coordinate : coordinates) {
            String[] latLon = coordinate.split(" ");
            // The second number of each point is taken as latitude and the first as longitude, so
            // -74.08 4.61 becomes the pair (4.61, -74.08). A closing point that repeats the first
            // adds a zero-length edge, which the ray test ignores.
            double lat = Double.parseDouble(latLon[1]);
            double lon = Double.parseDouble(latLon[0]);
            points.add(new Pair<>(lat, lon));
        }
        return points;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Broadcast receiver
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the download action is handled. The dialog is handed back to the helper before
            // the reply is examined, so this happens for empty, invalid and valid replies alike.
            if (BROADCAST_DESCARGAR_GEOCERCAS_CABINA.equals(intent.getAction())) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, CabinaActivity.this, progressDialog);
                // CLAVE_BROADCAST carries the raw reply text. An empty string toasts VACIO and
                // text that is not a JSON object toasts Exp. A parsed object toasts OK before
                // procesarDescargaGeocerca runs, even when its respuesta is not ok.
                String jsonResultado = intent.getStringExtra("CLAVE_BROADCAST");
                if (jsonResultado.equals("")) {
                    Toast.makeText(getApplicationContext(), "VACIO", Toast.LENGTH_SHORT).show();

                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResultado);
                        Toast.makeText(getApplicationContext(), "OK",
                                Toast.LENGTH_SHORT).show();
                        procesarDescargaGeocerca(jsonObject);
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Exp",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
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
        intentFilter.addAction(BROADCAST_DESCARGAR_GEOCERCAS_CABINA);
        return intentFilter;
    }
    /**
     * Acts only when respuesta equals ok: the geocercas array goes to Utilidades.obtenerGeocercas,
     * and the size of the list it returns is toasted. Any other respuesta shows nothing. Any
     * exception, such as a missing key, is printed and swallowed.
     */
    private void procesarDescargaGeocerca(JSONObject jsonObject) {
        int cantidadGeocercas=0;
        try {
            if(jsonObject != null && jsonObject.getString("respuesta").equals("ok")){
                JSONArray jsonArrayGeocercas = jsonObject.getJSONArray("geocercas");
                List<Geocerca> geocercaList = Utilidades.obtenerGeocercas(jsonArrayGeocercas,getApplicationContext());
                cantidadGeocercas= geocercaList.size();
                String toastGeoc= "Geocercas: "+Integer.toString(cantidadGeocercas);
                Toast.makeText(getApplicationContext(), toastGeoc, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
