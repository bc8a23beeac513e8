/*
 * Shows the rating of one delivery run (remesa) and a list of tips on how to improve it. onCreate
 * registers a receiver, reads the run id from shared preferences, binds the views and then asks
 * the server for the rating through ComunicacionVolley. The reply does not come back as a return
 * value. It arrives as a broadcast whose action matches the filter, and the receiver closes the
 * progress dialog, parses the text as JSON and hands it to procesarRespuestaConsulta. That method
 * fills the header texts, and analizarMejoras then compares each achieved value with its
 * configured parameter to build improvement items. inicializarAdaptador shows those items, or an
 * empty-state image and text when there are none.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.CalificacionVIM;
import com.norrimex.logivim.BaseDatos.BO.MejorasCalificacion;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorMejorasCalificacion;
import com.norrimex.logivim.GUI.ChatActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleRemesaScrollingActivity extends AppCompatActivity {


    /**
     * Run id read from shared preferences in onCreate and sent to the server as the "idRemesa"
     * parameter; it is not taken from the launching intent.
     */
    long idRemesa;

    /**
     * Set only when the server answers "ok"; analizarMejoras dereferences it and its nested
     * parameter object, so it must run after this assignment.
     */
    CalificacionVIM calificacionVIM;
    /**
     * Stays null until analizarMejoras builds a new list for each successful reply;
     * inicializarAdaptador calls size() on it and relies on that having happened first.
     */
    List<MejorasCalificacion> listaMejoras=null;
    RecyclerView recyclerView=null;
    AdaptadorMejorasCalificacion adaptadorMejorasCalificacion;

    /**
     * Dialog created in cargarDatos and handed back to Utilidades by the receiver when the reply
     * arrives, so the two calls share it through this field.
     */
    ProgressDialog progressDialog;


    /**
     * Empty-state text and image, shown only when analizarMejoras finds nothing to improve.
     */
    TextView textViewExcMejora;
    ImageView imageViewExcMejora;

    /**
     * Header texts, written only in the "ok" branch of procesarRespuestaConsulta.
     */
    TextView textViewCal_remCal;
    TextView textViewCalEsc_remCal;
    TextView textViewMan_remCal;
    TextView textViewFecha_remCal;
    TextView textViewRem_remCal;
    TextView textViewCliente_remCal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_remesa_scrolling);

        // Registered before cargarDatos sends the request so the reply broadcast cannot arrive
        // unheard; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("Uso de LogiVIM");




        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        // The run to look up must already be stored in preferences by whatever opened this screen.
        idRemesa=classSharedPreferences.getIdRemesaCalificacion();

        // cargarVistas must come first because the reply handler writes into the views it binds.
        cargarVistas();
        cargarDatos();
    }

    /**
     * Listens for a single action; the same string is passed to enviarDatosServidorLogiVIM and
     * checked in onReceive, and all three must match or the reply is never handled.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONS_CALIFICACION_REM_LOGIVIM");

        return intentFilter;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Balances the registration in onCreate; a reply that arrives after this point is not
        // delivered here.
        unregisterReceiver(broadcastReceiver);
    }



    /**
     * A null object does nothing, and no dialog is shown. If "respuesta" equals "ok", the header
     * texts are filled and the tip list is built. Otherwise the server's "message" is shown.
     * Missing keys make getString or getJSONObject throw, and any exception, including one from
     * null nested objects, shows the generic dialog instead. For example,
     * {"respuesta":"error","message":"X"} shows a dialog reading X.
     */
    private void procesarRespuestaConsulta(JSONObject jsonObject){

        if (jsonObject!=null){
            try {
                new ClassSharedPreferences(getApplicationContext());

                if (jsonObject.getString("respuesta").equals("ok")){
                    calificacionVIM=Utilidades.obtenerCalificacionLogivim(jsonObject.getJSONObject("calificacion"),getApplicationContext());

                    // The percentage is concatenated with a percent sign, so a value of 85
                    // displays as "85%".
                    textViewCal_remCal.setText(calificacionVIM.calificacionPorcentaje+"%");
                    textViewCalEsc_remCal.setText(calificacionVIM.calificacionEscrita);
                    textViewMan_remCal.setText("Manifiesto: "+calificacionVIM.despachoBO.manifiesto);
                    textViewRem_remCal.setText("Remesa: "+calificacionVIM.remesaBO.getNumeroRemesa());
                    textViewFecha_remCal.setText(calificacionVIM.remesaBO.fechaFinalizacion);
                    textViewCliente_remCal.setText(calificacionVIM.remesaBO.clienteFinalVIM.nombre);

                    // Runs after the texts are set, so a failure while building the tips still
                    // leaves the header filled.
                    analizarMejoras();

                }else {
                    lanzarDialogoErrorLogin(jsonObject.getString("message"));
                }


            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }


        }

    }

    /**
     * Error dialog with a caller-supplied message; the button's listener is empty, so pressing it
     * only closes the dialog and the screen stays as it was.
     */
    public void lanzarDialogoErrorLogin(String error) {


        AlertDialog.Builder popDialog=new AlertDialog.Builder(this,R.style.yourDialog);

        popDialog.setTitle("Error");
        popDialog.setIcon(android.R.drawable.ic_dialog_alert);
        popDialog.setMessage(error);
        popDialog.setPositiveButton("Entendido",  new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {


            }
        })
                .create().show();

    }

    /**
     * Same dialog with a fixed retry message, used for an empty reply and for exceptions while
     * reading the JSON.
     */
    public void lanzarDialogoErrorLogin() {


        AlertDialog.Builder popDialog=new AlertDialog.Builder(this,R.style.yourDialog);

        popDialog.setTitle("Error");
        popDialog.setIcon(android.R.drawable.ic_dialog_alert);
        popDialog.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        popDialog.setPositiveButton("Entendido",  new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {



            }
        })
                .create().show();

    }


    /**
     * Binds the views and wires the two buttons. The list and the empty-state views start hidden,
     * and only inicializarAdaptador makes one of them visible, so nothing shows in that area while
     * the request is pending.
     */
    private void cargarVistas(){
        recyclerView=(RecyclerView)findViewById(R.id.RecyclerViewListaMejora);
        recyclerView.setVisibility(View.GONE);
        imageViewExcMejora=(ImageView)findViewById(R.id.imageViewExcMejora);
        imageViewExcMejora.setVisibility(View.GONE);
        textViewExcMejora=(TextView)findViewById(R.id.textViewExe_mejora);
        textViewExcMejora.setVisibility(View.GONE);
        textViewCal_remCal=(TextView)findViewById(R.id.textViewCal_remCal);
        textViewCalEsc_remCal=(TextView)findViewById(R.id.textViewCalEsc_remCal);
        textViewMan_remCal=(TextView)findViewById(R.id.textViewMan_remCal);
        textViewFecha_remCal=(TextView)findViewById(R.id.textViewFecha_remCal);
        textViewRem_remCal=(TextView)findViewById(R.id.textViewRem_remCal);
        textViewCliente_remCal=(TextView)findViewById(R.id.textViewCliente_remCal);

        FloatingActionButton floatingActionButtonAyudaMejora=(FloatingActionButton)findViewById(R.id.floatingActionButtonAyudaMejora);
        floatingActionButtonAyudaMejora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
                // Stores 1 as the help flag in preferences before opening the chat screen.
                classSharedPreferences.setBandAyudaCalificacion(1L);
                Intent chatActivity = new Intent(DetalleRemesaScrollingActivity.this, ChatActivity.class);
                startActivity(chatActivity);
                // finish() removes this screen from the back stack, so going back from the chat
                // does not return here.
                finish();
            }
        });

        Button buttonFinalizar_remCal=(Button)findViewById(R.id.buttonFinalizar_remCal);
        buttonFinalizar_remCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the rating screen for RedireccionTipoEmpresaActivity and finishes this
                // one.
                Intent redireccionTipoEmpresaActivity = new Intent(DetalleRemesaScrollingActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(redireccionTipoEmpresaActivity);
                finish();

            }
        });

    }

    /**
     * Sends the query and returns at once; the result is handled later by the broadcast receiver.
     * The parameters are the run id as decimal text (for example 1234 becomes "1234") and "tipo"
     * fixed at "1", sent to the "consultarCalificacionRemesa" operation.
     */
    public void cargarDatos (){

        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getApplicationContext());
        classSharedPreferences.getConductor();
        // Mode 2 with a null dialog returns the dialog kept in progressDialog, which the receiver
        // passes back with mode 1.
        progressDialog=new Utilidades().manejoDialogoProgreso(2,this,null);


        HashMap<String,String> parametros=new HashMap<>();
        parametros.put("idRemesa",Long.toString(idRemesa));
        parametros.put("tipo","1");


        ComunicacionVolley comunicacionVolley=new ComunicacionVolley();
        // The last argument is the broadcast action for the reply and must equal the one in
        // makeGattUpdateIntentFilter.
        comunicacionVolley.enviarDatosServidorLogiVIM("consultarCalificacionRemesa",parametros,getApplicationContext(),"BROADCAST_CONS_CALIFICACION_REM_LOGIVIM");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    /**
     * Handles only the rating reply action. It first passes the progress dialog back with mode 1,
     * whatever the outcome. The reply text is in the "CLAVE_BROADCAST" extra. An empty string
     * shows the generic error dialog. Text that is not valid JSON is only printed as a stack trace
     * and shows no dialog, so the screen keeps its initial, hidden list.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();


            if ("BROADCAST_CONS_CALIFICACION_REM_LOGIVIM".equals(action)) {
                Utilidades utilidades=new Utilidades();
                utilidades.manejoDialogoProgreso(1,DetalleRemesaScrollingActivity.this,progressDialog);
                String stringExtra =intent.getStringExtra("CLAVE_BROADCAST");
                if (stringExtra.equals("")){
                    lanzarDialogoErrorLogin();
                }else {
                    try {
                        // Parsing happens here so that procesarRespuestaConsulta only deals with
                        // JSON objects.
                        JSONObject jsonObject=new JSONObject(stringExtra);
                        procesarRespuestaConsulta(jsonObject);
                    }catch (JSONException jsonException){
                        jsonException.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Creates a new adapter over the current listaMejoras on each call. It then switches
     * visibility: a non-empty list shows the RecyclerView and hides the empty state, and an empty
     * list does the reverse.
     */
    public void inicializarAdaptador(){
        adaptadorMejorasCalificacion=new AdaptadorMejorasCalificacion(listaMejoras);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adaptadorMejorasCalificacion);

        if (listaMejoras.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            imageViewExcMejora.setVisibility(View.GONE);
            textViewExcMejora.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            imageViewExcMejora.setVisibility(View.VISIBLE);
            textViewExcMejora.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the tip list from scratch in a fixed order: four time checks, then six location
     * checks. A check is skipped whenever its configured parameter is the string "0". Time checks
     * add an item when the achieved value differs from the parameter as text, so "10" and "10.0"
     * count as different. For example, a parameter porcCargue of "20" with an achieved "15" adds
     * the loading tip, an achieved "20" adds none, and a parameter of "0" never adds it.
     */
    public void analizarMejoras(){

        listaMejoras=new ArrayList<>();

        if (!calificacionVIM.calificacionParametrosVIM.porcEsperaCargue.equals("0")){
            if(!calificacionVIM.porcEsperaCargue.equals(calificacionVIM.calificacionParametrosVIM.porcEsperaCargue)){
                MejorasCalificacion mejoraCalificacionEsperando=new MejorasCalificacion();
                mejoraCalificacionEsperando.parametro="Tiempo Esperando cargue:";
                mejoraCalificacionEsperando.mensaje="Para mejorar se debe enviar la información cuando:";
                mejoraCalificacionEsperando.valorParametroInicial="-Llegue al sitio de cargue con el botón Llegué a Cargar";
                mejoraCalificacionEsperando.valorParametroFinal="-Inicie el cargue con el botón Cargar ";
                // Shows the recorded waiting time as it came from the server.
                mejoraCalificacionEsperando.valorEjecutado=calificacionVIM.tiempoEsperaCargue;
                // bandTiempo is set to 1 only on the four time items, which tells them apart from
                // the location items. estadoProceso restarts at 1 for the location group, so it
                // does not do that on its own.
                mejoraCalificacionEsperando.bandTiempo=1;

                mejoraCalificacionEsperando.estadoProceso=1;

                listaMejoras.add(mejoraCalificacionEsperando);
            }
        }

        if (!calificacionVIM.calificacionParametrosVIM.porcCargue.equals("0")){
            if(!calificacionVIM.porcCargue.equals(calificacionVIM.calificacionParametrosVIM.porcCargue)){
                MejorasCalificacion mejoraCalificacionCargando=new MejorasCalificacion();
                mejoraCalificacionCargando.parametro="Tiempo cargando:";
                mejoraCalificacionCargando.mensaje="Para mejorar se debe enviar la información cuando:";
                mejoraCalificacionCargando.valorParametroInicial="-Inicie el cargue con el botón Cargar";
                mejoraCalificacionCargando.valorParametroFinal="-Termine el cargue con el botón Salí de Cargar ";
                mejoraCalificacionCargando.valorEjecutado=calificacionVIM.tiempoCargue;
                mejoraCalificacionCargando.bandTiempo=1;

                mejoraCalificacionCargando.estadoProceso=2;

                listaMejoras.add(mejoraCalificacionCargando);
            }
        }

        if (!calificacionVIM.calificacionParametrosVIM.porcEsperaDescargue.equals("0")){
            if(!calificacionVIM.porcEsperaDescargue.equals(calificacionVIM.calificacionParametrosVIM.porcEsperaDescargue)){
                MejorasCalificacion mejoraCalificacionEsperando=new MejorasCalificacion();
                mejoraCalificacionEsperando.parametro="Tiempo Esperando descargue:";
                mejoraCalificacionEsperando.mensaje="Para mejorar se debe enviar la información cuando:";
                mejoraCalificacionEsperando.valorParametroInicial="-Llegue al sitio de descargue con el botón Llegué a Descargar";
                mejoraCalificacionEsperando.valorParametroFinal="-Inicie el descargue con el botón Descargar";
                mejoraCalificacionEsperando.valorEjecutado=calificacionVIM.tiempoEsperaDescargue;
                mejoraCalificacionEsperando.bandTiempo=1;

                mejoraCalificacionEsperando.estadoProceso=3;

                listaMejoras.add(mejoraCalificacionEsperando);
            }
        }

        if (!calificacionVIM.calificacionParametrosVIM.porcDescargue.equals("0")){
            if(!calificacionVIM.porcDescargue.equals(calificacionVIM.calificacionParametrosVIM.porcDescargue)){
                MejorasCalificacion mejoraCalificacionDescargando=new MejorasCalificacion();
                mejoraCalificacionDescargando.parametro="Tiempo descargando:";
                mejoraCalificacionDescargando.mensaje="Para mejorar se debe enviar la información cuando:";
                mejoraCalificacionDescargando.valorParametroInicial="-Inicie el descargue con el botón Descargar";
                mejoraCalificacionDescargando.valorParametroFinal="-Termine el descargue con el botón Terminó de Descargar";
                mejoraCalificacionDescargando.valorEjecutado=calificacionVIM.tiempoDescargue;
                mejoraCalificacionDescargando.bandTiempo=1;

                mejoraCalificacionDescargando.estadoProceso=4;

                listaMejoras.add(mejoraCalificacionDescargando);
            }
        }


        //parte lista  datos booleanos
        if (!calificacionVIM.calificacionParametrosVIM.porcUbicacionLlegueCargar.equals("0")){
            // Location checks add an item only when the achieved value is exactly "0". The
            // distance is shown with " km" appended, so 3.2 displays as "3.2 km". mensaje is empty
            // and valorParametroFinal is fixed at "0" for every location item.
            if(calificacionVIM.porcUbicacionLlegueCargar.equals("0")){
                MejorasCalificacion mejoraCalificacionUbicacionLlegueCargue=new MejorasCalificacion();
                mejoraCalificacionUbicacionLlegueCargue.parametro="Ubicación Llegué a cargar";
                mejoraCalificacionUbicacionLlegueCargue.mensaje="";
                mejoraCalificacionUbicacionLlegueCargue.valorParametroInicial="Para mejorar se debe enviar la información cuando esté en el lugar del cargue";
                mejoraCalificacionUbicacionLlegueCargue.valorParametroFinal="0";
                mejoraCalificacionUbicacionLlegueCargue.valorEjecutado=calificacionVIM.distanciaLlegueCargar+" km";

                mejoraCalificacionUbicacionLlegueCargue.estadoProceso=1;

                listaMejoras.add(mejoraCalificacionUbicacionLlegueCargue);
            }
        }
        if (!calificacionVIM.calificacionParametrosVIM.porcUbicacionCargue.equals("0")){
            if(calificacionVIM.porcUbicacionCargue.equals("0")){
                MejorasCalificacion mejoraCalificacionUbicacionCargue=new MejorasCalificacion();
                mejoraCalificacionUbicacionCargue.parametro="Ubicación Cargar";
                mejoraCalificacionUbicacionCargue.mensaje="";
                mejoraCalificacionUbicacionCargue.valorParametroInicial="Para mejorar se debe enviar la información cuando esté en el lugar del cargue";
                mejoraCalificacionUbicacionCargue.valorParametroFinal="0";
                mejoraCalificacionUbicacionCargue.valorEjecutado=calificacionVIM.distanciaCargue+" km";

                mejoraCalificacionUbicacionCargue.estadoProceso=2;

                listaMejoras.add(mejoraCalificacionUbicacionCargue);
            }
        }
        if (!calificacionVIM.calificacionParametrosVIM.porcUbicacionSaliCargar.equals("0")){
            if(calificacionVIM.porcUbicacionSaliCargar.equals("0")){
                MejorasCalificacion mejoraCalificacionUbicacionSaliCargar=new MejorasCalificacion();
                mejoraCalificacionUbicacionSaliCargar.parametro="Ubicación Salí de cargar";
                mejoraCalificacionUbicacionSaliCargar.mensaje="";
                mejoraCalificacionUbicacionSaliCargar.valorParametroInicial="Para mejorar se debe enviar la información cuando esté en el lugar del cargue";
                mejoraCalificacionUbicacionSaliCargar.valorParametroFinal="0";
                mejoraCalificacionUbicacionSaliCargar.valorEjecutado=calificacionVIM.distanciaSaliCargue+" km";

                mejoraCalificacionUbicacionSaliCargar.estadoProceso=3;
                listaMejoras.add(mejoraCalificacionUbicacionSaliCargar);
            }
        }
        if (!calificacionVIM.calificacionParametrosVIM.porcUbicacionLlegueDescargar.equals("0")){
            // The unloading-side location checks also require the matching municipio value to be
            // "0". For example, porcUbicacionLlegueDescargar "0" with porcMunicipioLlegueDescargar
            // "5" adds no item.
            if(calificacionVIM.porcUbicacionLlegueDescargar.equals("0") && calificacionVIM.porcMunicipioLlegueDescargar.equals("0")){
                MejorasCalificacion mejoraCalificacionUbicacionLlegueDescargar=new MejorasCalificacion();
                mejoraCalificacionUbicacionLlegueDescargar.parametro="Ubicación llegué a descargar";
                mejoraCalificacionUbicacionLlegueDescargar.mensaje="";
                mejoraCalificacionUbicacionLlegueDescargar.valorParametroInicial="Para mejorar se debe enviar la información cuando esté en el lugar del descargue";
                mejoraCalificacionUbicacionLlegueDescargar.valorParametroFinal="0";
                mejoraCalificacionUbicacionLlegueDescargar.valorEjecutado=calificacionVIM.distanciaLlegueDescargar+" km";

                mejoraCalificacionUbicacionLlegueDescargar.estadoProceso=4;
                listaMejoras.add(mejoraCalificacionUbicacionLlegueDescargar);
            }
        }
        if (!calificacionVIM.calificacionParametrosVIM.porcUbicacionDescargue.equals("0")){
            if(calificacionVIM.porcUbicacionDescargue.equals("0") && calificacionVIM.porcMunicipioDescargue.equals("0")){
                MejorasCalificacion mejoraCalificacionUbicacionDescargar=new MejorasCalificacion();
                mejoraCalificacionUbicacionDescargar.parametro="Ubicación descargar";
                mejoraCalificacionUbicacionDescargar.mensaje="";
                mejoraCalificacionUbicacionDescargar.valorParametroInicial="Para mejorar se debe enviar la información cuando esté en el lugar del descargue";
                mejoraCalificacionUbicacionDescargar.valorParametroFinal="0";
                mejoraCalificacionUbicacionDescargar.valorEjecutado=calificacionVIM.distanciaDescargue+" km";

                mejoraCalificacionUbicacionDescargar.estadoProceso=5;
                listaMejoras.add(mejoraCalificacionUbicacionDescargar);
            }
        }
        if (!calificacionVIM.calificacionParametrosVIM.porcUbicacionSaliDescargar.equals("0")){
            if(calificacionVIM.porcUbicacionSaliDescargar.equals("0") && calificacionVIM.porcMunicipioSaliDescargar.equals("0")){
                MejorasCalificacion mejoraCalificacionUbicacionDescargar=new MejorasCalificacion();
                mejoraCalificacionUbicacionDescargar.parametro="Ubicación terminó de descargar";
                mejoraCalificacionUbicacionDescargar.mensaje="";
                mejoraCalificacionUbicacionDescargar.valorParametroInicial="Para mejorar se debe enviar la información cuando esté en el lugar del descargue";
                mejoraCalificacionUbicacionDescargar.valorParametroFinal="0";
                mejoraCalificacionUbicacionDescargar.valorEjecutado=calificacionVIM.distanciaSaliDescargar+" km";

                // Numbers 1–6 follow the order of the location checks, just as 1–4 did for the
                // time checks.
                mejoraCalificacionUbicacionDescargar.estadoProceso=6;
                listaMejoras.add(mejoraCalificacionUbicacionDescargar);
            }
        }

        // The list order seen on screen is the order of the checks above.
        inicializarAdaptador();


    }





}
