/*
 * Lets a driver pick a city in three steps (regional, then department, then city) and saves the
 * chosen city's code before opening CargasColtanquesActivity. On creation the activity registers a
 * receiver and sends the driver's cedula and plate to the server through ComunicacionVolley. The
 * reply comes back as a broadcast: the receiver parses it, procesarRespuesta hands the city array
 * to Utilidades, and configuracionVistas wires the back button and the selection callback before
 * showing the regional list. Each list method sets estadoSeleccion and rebuilds the adapter from
 * CiudadesColtanquesBusiness. The tapped item is read back through the callback to move one level
 * down.
 */
package com.norrimex.logivim.GUI;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.CiudadColtanquesBO;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CiudadesColtanquesBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorCiudadesColtanques;
import com.norrimex.logivim.Interfaces.CallbackCiudadesColtanques;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields regional, departamento and ciudad hold the choices made so far; estadoSeleccion
 * records which list is on screen, and both the back button and the list methods read it.
 */
public class CiudadColtanquesActivity extends AppCompatActivity {
    /**
     * Set only in callback case 3, just before the city lookup that opens the next screen.
     */
    String ciudad;
    /**
     * Chosen department; consultarListaCiudades reads it for the title and for the city query, so
     * it must be set before that call.
     */
    String departamento;
    /**
     * Chosen regional; consultarListaDepartamentos reads it, including when the back button
     * returns from the city list.
     */
    String regional;

    /**
     * Rows for whichever level is showing; each list method replaces it, and inicializarAdaptador
     * passes the current reference to a new adapter.
     */
    List<String> listaDatos;

    AdaptadorCiudadesColtanques adaptadorCiudadesColtanques;

    RecyclerView recyclerViewCiudades;

    /**
     * Created in consultarCiudadesServer and passed back to manejoDialogoProgreso with code 1 on
     * every path that ends the server request.
     */
    ProgressDialog progressDialog;

    //nivel de selección actual: 1 regional, 2 departamento, 3 ciudad
    int estadoSeleccion = 0;

    //interfaz que se creo para recibir la información de la ciudad que seleccione el usuario e iniciar la siguiente actividad
    CallbackCiudadesColtanques callbackCiudadesColtanques;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any later findViewById call on the title, message,
        // back button or recycler.
        setContentView(R.layout.activity_ciudad_coltanques);

        //registrando el broadcast que se recibira del administrador de servicios en segundo plano
        this.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        // The lists are not shown yet; they appear only once the broadcast with the server reply
        // arrives.
        consultarCiudadesServer();
    }

    //metodo que establece los tipos de acciones que se recibirán del broadcastreceiver
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Must match the action string given to ComunicacionVolley in consultarCiudadesServer, or
        // the reply never reaches onReceive.
        intentFilter.addAction("BROADCAST_CONSULTA_CIUDADES_COLTANQUES");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //liberando recursos del broadcastreveiver antes de cerrar la actividad
        this.unregisterReceiver(broadcastReceiver);
    }

    //Broadcast para manejar las emisiones que se lanzara observando todas las acciones para identificar un evento en específico
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //creando objeto a partir de la acción enviada por el broadcast
            final String action = intent.getAction();

            //estableciendo los filtros para el intent recibido desde el broadcast para que no ocurra ninguna interferencia o conflicto
            if("BROADCAST_CONSULTA_CIUDADES_COLTANQUES".equals(action)){

                //obtenemos el valor (valor recibido desde el gestio de servicios en segundo plano) que nos enviaron a través del broadcast, por medio
                //de la clave CLAVE_BROADCAST para identificar que es lo que se esta recibiendo.
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");

                // An empty reply, a JSON parse error, a non-"ok" reply and the "ok" case all end
                // the same way: the dialog is handled with code 1 and configuracionVistas(1) shows
                // the regional list from local data.
                if(respuesta.equals("")){
                    new Utilidades().manejoDialogoProgreso(1,CiudadColtanquesActivity.this,progressDialog);
                    configuracionVistas(1);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        procesarRespuesta(jsonObject);
                    } catch (JSONException e) {
                        new Utilidades().manejoDialogoProgreso(1, CiudadColtanquesActivity.this, progressDialog);
                        configuracionVistas(1);
                        e.printStackTrace();
                        Log.e("COLTANQUES", e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Reads the "respuesta" field, and only on "ok" passes the Constantes.CIUDADES_COLTANUES array
     * to Utilidades.obtenerCiudadesColtanques. Any exception, such as a missing field, falls into
     * the catch, which still calls configuracionVistas(1). A null object does nothing, and the
     * dialog stays up in that case.
     */
    private void procesarRespuesta(JSONObject jsonObject){
        if(jsonObject!=null){
            try {

                Utilidades utilidades = new Utilidades();
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = jsonObject.getString("respuesta");

                if (respuesta.equals("ok")) {

                    //obtener las ciudades retornadas por el servidor
                    JSONArray jsonArray = jsonObject.getJSONArray(Constantes.CIUDADES_COLTANUES);
                    //procesar las ciudades retornadas en la consulta del servidor
                    Utilidades.obtenerCiudadesColtanques(jsonArray,getApplicationContext());

                    //mostrar la lista de regionales con la información que se acaba de obtener
                    configuracionVistas(1);
                    // configuracionVistas(1) runs first, so the callback exists before the
                    // regional adapter is built with it.
                    utilidades.manejoDialogoProgreso(1,CiudadColtanquesActivity.this,progressDialog);

                } else {
                    configuracionVistas(1);
                    utilidades.manejoDialogoProgreso(1, CiudadColtanquesActivity.this, progressDialog);
                }
            }catch (Exception e){
                new Utilidades().manejoDialogoProgreso(1,CiudadColtanquesActivity.this,progressDialog);
                configuracionVistas(1);
                e.printStackTrace();
                Log.e("COLTANQUES",e.getMessage());
            }
        }
    }

    private void consultarListaCiudades() {
        // Set before the query, so the back button treats the screen as the city level even if the
        // department has no cities.
        estadoSeleccion = 3;
        TextView textViewTitulo = (TextView)findViewById(R.id.textViewTituloCiudadesColtanques);
        textViewTitulo.setText(departamento);

        // onReceive runs on the main thread, so runOnUiThread runs this block at once rather than
        // queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CiudadesColtanquesBusiness business = new CiudadesColtanquesBusiness(getApplicationContext());

                try {
                    listaDatos = new ArrayList<>();

                    // Cities of the chosen department come from CiudadesColtanquesBusiness; the
                    // empty ArrayList on the line above is replaced here.
                    listaDatos = business.consultarListaCiudades(departamento);

                    // A new adapter is built only when there are rows. With an empty result only
                    // the message text changes, and the recycler keeps the adapter it already had.
                    if(listaDatos.size()>0){
                        TextView textViewTituloCiudades = (TextView)findViewById(R.id.textViewMensaje_ciudadColtanques);
                        textViewTituloCiudades.setText("Seleccione la ciudad");

                        inicializarAdaptador(estadoSeleccion);

                    }else{
                        TextView textViewTituloCiudades = (TextView)findViewById(R.id.textViewMensaje_ciudadColtanques);
                        textViewTituloCiudades.setText("No tiene ciudades sincronizadas");
                    }

                }catch (Exception e){
                    Log.e("COLTANQUES", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    private void consultarListaDepartamentos() {
        // Level 2; the back button from here returns to the regionals.
        estadoSeleccion = 2;
        TextView textViewTitulo = (TextView)findViewById(R.id.textViewTituloCiudadesColtanques);
        textViewTitulo.setText(regional);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CiudadesColtanquesBusiness business = new CiudadesColtanquesBusiness(getApplicationContext());

                try {
                    listaDatos = new ArrayList<>();

                    // Query is filtered by the regional chosen in callback case 1, or by the one
                    // kept from before when coming back from the city list.
                    listaDatos = business.consultarDepartamento(regional);

                    if(listaDatos.size()>0){
                        TextView textViewTituloCiudades = (TextView)findViewById(R.id.textViewMensaje_ciudadColtanques);
                        textViewTituloCiudades.setText("Seleccione el departamento");

                        inicializarAdaptador(estadoSeleccion);

                    }else{
                        TextView textViewTituloCiudades = (TextView)findViewById(R.id.textViewMensaje_ciudadColtanques);
                        textViewTituloCiudades.setText("No tiene ciudades sincronizadas");
                    }

                }catch (Exception e){
                    Log.e("COLTANQUES", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    private void consultarListaRegionales() {
        // Level 1 is the top of the flow; the back button from here closes the activity.
        estadoSeleccion = 1;
        TextView textViewTitulo = (TextView)findViewById(R.id.textViewTituloCiudadesColtanques);
        textViewTitulo.setText("Regional");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CiudadesColtanquesBusiness business = new CiudadesColtanquesBusiness(getApplicationContext());

                try {
                    listaDatos = new ArrayList<>();

                    // Unfiltered query, so this list depends only on what was synced locally,
                    // whatever the server reply was.
                    listaDatos = business.consultarRegional();

                    if(listaDatos.size()>0){
                        TextView textViewTituloCiudades = (TextView)findViewById(R.id.textViewMensaje_ciudadColtanques);
                        textViewTituloCiudades.setText("Seleccione la regional donde está interesado recibir cargas");

                        inicializarAdaptador(estadoSeleccion);

                    }else{
                        TextView textViewTituloCiudades = (TextView)findViewById(R.id.textViewMensaje_ciudadColtanques);
                        textViewTituloCiudades.setText("No tiene ciudades sincronizadas");
                    }

                }catch (Exception e){
                    Log.e("COLTANQUES", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a fresh adapter and layout manager on each call, so a level change swaps the whole
     * list. The adapter receives the level number and callbackCiudadesColtanques as they are at
     * this moment, so configuracionVistas must have assigned the callback before any call here.
     */
    private void inicializarAdaptador(int estadoSeleccion) {

        recyclerViewCiudades = findViewById(R.id.recyclerViewCiudadesColtanques);
        adaptadorCiudadesColtanques = new AdaptadorCiudadesColtanques(listaDatos,estadoSeleccion,callbackCiudadesColtanques);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewCiudades.setLayoutManager(linearLayoutManager);
        recyclerViewCiudades.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCiudades.setAdapter(adaptadorCiudadesColtanques);
    }

    private void consultarCiudadesServer(){
        // Code 2 with a null dialog creates the dialog and returns it; the reply handlers later
        // pass it back with code 1.
        progressDialog = new Utilidades().manejoDialogoProgreso(2,this,null);

        ClassSharedPreferences sp = new ClassSharedPreferences(getApplicationContext());
        // The cedula and plate sent below both come from the driver stored in shared preferences.
        ConductorBO conductorBO = sp.getConductor();
        //entidad de parámetros que se enviaran al servidor
        HashMap<String, String> objdatos = new HashMap<>();
        objdatos.put(Constantes.ENVIO_CARGAS_COLTANUES_CEDULA,conductorBO.getCedula());
        objdatos.put(Constantes.ENVIO_CARGAS_COLTANUES_PLACA,conductorBO.getPlacaVehiculoAsignado());

        //enviar solicitud al servidor
        new ComunicacionVolley().enviarDatosServidorActividad("api/Integracion/SincronizarCiudadesColtanques", objdatos,
                getApplicationContext(),"BROADCAST_CONSULTA_CIUDADES_COLTANQUES");
    }

    /**
     * Each call sets a new back-button listener and a new callback object; only casoValor 1 also
     * shows the regional list, and other values do nothing more.
     */
    private void configuracionVistas(int casoValor) {

        //le agregare la funcionalidad al botón back
        ImageButton imageButtonAtras = (ImageButton) findViewById(R.id.imageButtonBackCiudad);
        imageButtonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads estadoSeleccion when clicked, not when the listener was set. Example:
                // after picking a regional and a department, the value is 3, so back shows the
                // departments of the stored regional; a second back gives 2 and shows the
                // regionals; a third gives 1 and finishes.
                switch (estadoSeleccion) {
                    case 0:
                        // 0 means no list has been shown yet, for example if the back button is
                        // pressed before a list loads, so it finishes like level 1.
                        finish();

                        break;

                    case 1:
                        finish();

                        break;

                    case 2: // regresamos a las regionales
                        consultarListaRegionales();

                        break;

                    case 3: // regresamos a los departamentos
                        consultarListaDepartamentos();
                        break;
                }
            }
        });

        //método llamado implementar el callback creado
        callbackCiudadesColtanques = new CallbackCiudadesColtanques() {
            @Override
            public void ciudadSeleccionada(String ciudadSeleccionada, int caso) {
                // The case number is read as the level of the tapped list. 1 saves the regional
                // and moves to departments, 2 saves the department and moves to cities, and 3 ends
                // the flow.
                switch (caso) {
                    case 1:

                        regional = ciudadSeleccionada;

                        consultarListaDepartamentos();

                        break;
                    case 2:
                        departamento = ciudadSeleccionada;
                        consultarListaCiudades();

                        break;
                    case 3:
                        ciudad = ciudadSeleccionada;
                        CiudadesColtanquesBusiness business = new CiudadesColtanquesBusiness(getApplicationContext());
                        try {

                            // The city name is looked up again in the local data to get its
                            // CiudadColtanquesBO records. An empty result leaves the user on the
                            // city list without navigating.
                            List<CiudadColtanquesBO> ciudadColtanquesBOList = business.consultarCiudadesXciudad(ciudad);
                            if(ciudadColtanquesBOList.size()>0) {
                                // When several records share the name, the code of the first one
                                // returned is used.
                                long codigo = ciudadColtanquesBOList.get(0).codigoCiudad;
                                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                                // The code is kept in shared preferences rather than put in the
                                // Intent, so the next screen has to read it from there.
                                sharedPreferences.setCodigoCiudadCargasColtanques(codigo);
                                //abrir la siguiente actividad
                                Intent intent = new Intent(CiudadColtanquesActivity.this,CargasColtanquesActivity.class);
                                startActivity(intent);
                                // Finishing removes this picker from the back stack, so back from
                                // the cargo screen does not return to the city list.
                                finish();
                            }
                        }catch (Exception e){
                            Log.e("COLTANQUES", e.getMessage());
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };

        // Only 1 is handled; every caller in this activity passes 1.
        switch (casoValor) {

            case 1:
                consultarListaRegionales();
                break;
        }
    }
}
