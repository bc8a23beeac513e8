/*
 * Runs the supervisor's main screen, which starts or resumes a trip inspection and logs the driver
 * out. onCreate registers a receiver for four broadcast actions, refreshes the location, sets up
 * background work and sends two server requests: the inspection list download and the basic
 * constants. The floating button either offers to resume the stored inspection or asks for a
 * plate, clears earlier inspection states and queries trip data for that plate. Each server reply
 * comes back as a broadcast whose "CLAVE_BROADCAST" extra is parsed as JSON and routed to one of
 * the procesar methods. State is shared through ClassSharedPreferences and the progressDialog
 * field.
 */
package com.norrimex.logivim.Supervisores;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.UtilidadesInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalSupervisorActivity extends AppCompatActivity {
    private AplicationClass aplicationClass;
    /**
     * Holds the dialog returned by manejoDialogoProgreso with mode 2 in validarInformacionViaje
     * and logout. The receiver passes it back with mode 1 when the trip-info or logout reply
     * arrives. A second request sent before the first reply overwrites it.
     */
    ProgressDialog progressDialog;
    /**
     * These action names go into the intent filter and are also given to ComunicacionVolley, so
     * the reply broadcast carries a matching action.
     */
    public static final String BROADCAST_CONSTANTES_SUPERVISOR="BROADCAST_CONSTANTES_SUPERVISOR";
    public static final String BROADCAST_CONSULTAR_INFO_VIAJE="BROADCAST_CONSULTAR_INFO_VIAJE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_supervisor);
        aplicationClass=(AplicationClass) getApplication();


        // The receiver must be registered before sincronizacionInformacion sends its requests,
        // because their replies arrive only as broadcasts. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out. The matching unregister is in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        Utilidades.actualizarUbicacionActual(this);
        configurarWorks();
        sincronizacionInformacion();
        configuarVistas();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call, replies to requests still in flight are no longer handled by this
        // screen.
        unregisterReceiver(broadcastReceiver);

    }

    private void configuarVistas() {

        ImageButton imageButtonExitEmpresaInspeccion=findViewById(R.id.imageButtonExitEmpresaInspeccion);
        imageButtonExitEmpresaInspeccion.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lanzarDialogoLogOut();
                    }
                }
        );

        FloatingActionButton floatingInspeccionar=(FloatingActionButton) findViewById(R.id.floatingInspeccionar);
        floatingInspeccionar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
                        String codigoInspecion= classSharedPreferences.getCodeInspeccion();
                        // An empty code means no inspection is in progress. crearCodeInspeccion
                        // sets the code, and limpiarEstadosInspeccion resets it to "". Type 1 lets
                        // the user resume or go to the discard confirmation.
                        if(codigoInspecion.isEmpty()){
                            dialogoPlaca();
                        }else{
                            dialogoGenerico("Atención","Tiene una inspección en curso, ¿Desea continuar la inspección o iniciar una nueva?","Continuar","Iniciar Nueva",1);
                        }
                    }
                }
        );




    }

    /**
     * tipo selects what the buttons do. With 1, the positive button opens ItemsSupervisorActivity
     * and finishes this screen, and the negative button opens the type 2 confirmation. With 2, the
     * positive button opens dialogoPlaca and the negative button only dismisses. With any other
     * value, such as the 0 used for plain messages, both buttons only dismiss.
     */
    private void dialogoGenerico(String titulo,String mensaje,String positivo,String negativo,int tipo ){
        AlertDialog.Builder builder=new AlertDialog.Builder(PrincipalSupervisorActivity.this,R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);
        builder.setMessage(mensaje);
        builder.setPositiveButton(positivo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (tipo){
                    case 1:
                        Intent intent = new Intent(PrincipalSupervisorActivity.this, ItemsSupervisorActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        dialogoPlaca();
                        break;
                }

            }
        });
        builder.setNegativeButton(negativo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (tipo){
                    case 1:
                        // Progress is discarded only if the user also accepts this second dialog,
                        // which leads to dialogoPlaca, and then confirms a plate there. The states
                        // are cleared at that point.
                        dialogoGenerico("Confirmación","Si inicia una inspección nueva, perderá la información que lleva adelantada","Iniciar Nueva","Cancelar",2);
                        break;


                }
            }
        });
        builder.create().show();


    }

    /**
     * The shared data-entry layout is reused. The trailer field and its label are hidden, so only
     * the plate is asked for.
     */
    private void dialogoPlaca(){
        final AlertDialog.Builder builder=new AlertDialog.Builder(PrincipalSupervisorActivity.this,R.style.yourDialog);
        View view= getLayoutInflater().inflate(R.layout.dialogo_datos_inspeecion,null);
        builder.setView(view);

        final EditText editTextPlacaDialgInspeeccion=view.findViewById(R.id.editTextPlacaDialgInspeeccion);
        final EditText editTextTrailerDialgInspeeccion=view.findViewById(R.id.editTextTrailerDialgInspeeccion);
        TextView textView201=view.findViewById(R.id.textView201);

        textView201.setVisibility(View.GONE);
        editTextTrailerDialgInspeeccion.setVisibility(View.GONE);


        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Datos iniciales");
        builder.setCancelable(false);

        builder.setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String placa=editTextPlacaDialgInspeeccion.getText().toString();
                // Standard AlertDialog buttons dismiss the dialog, so after this toast the user
                // has to tap the floating button again to enter a plate.
                if(placa.isEmpty()){
                    Toast.makeText(PrincipalSupervisorActivity.this,"Ingrese los datos",Toast.LENGTH_SHORT).show();
                }else{
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
                    // The order matters: the plate is stored, the old inspection states and code
                    // are cleared, and then the trip query is sent. If the query then fails, the
                    // code stays empty and the next tap goes straight to the plate dialog.
                    classSharedPreferences.setPlacaInspeccion(placa);
                    limpiarEstadosInspeccion();
                    validarInformacionViaje(placa);
                }



            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.create().show();


    }

    /**
     * Sends {"placa", "id"}, where id is the stored driver's database id. For example, plate
     * "ABC123" and id 57 give {"placa":"ABC123","id":57}. The reply comes back as
     * BROADCAST_CONSULTAR_INFO_VIAJE and is handled by procesarInformacionViaje.
     */
    private void validarInformacionViaje(String strPlaca){
        Utilidades utilidades= new Utilidades();
        progressDialog=utilidades.manejoDialogoProgreso(2,PrincipalSupervisorActivity.this,null);

        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO=classSharedPreferences.getConductor();
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.put("placa",strPlaca);
            jsonObject.put("id",conductorBO.getIdBaseDatos());

        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with the fields that
            // were already put.
            e.printStackTrace();
        }
        ComunicacionVolley comunicacionVolley= new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("consultarInformacionViajePlaca",jsonObject,getApplicationContext(),"BROADCAST_CONSULTAR_INFO_VIAJE");

    }






    /**
     * Reads the category list with the same "4", company and "2" arguments that
     * crearCodeInspeccion uses, resets the category states by admin type and profile, then resets
     * the item states of each listed category with "1". The list is read before the reset. Any
     * exception is logged and skips the remaining steps.
     */
    private void limpiarEstadosInspeccion(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        CategoriaInspeccionBusiness categoriaIB= new CategoriaInspeccionBusiness(getApplicationContext());
        String tipoInspeccion= Integer.toString(classSharedPreferences.getTipoInspeccionAdmin());
        String perfilInspeccion= Integer.toString(classSharedPreferences.getPerfilInspeccionAdmin());
        String codigoEmpresa=classSharedPreferences.getCodigoCliente();

        String tipoInspeccionCategoria="4";

        try {
            List<CategoriaInspeccion> categoriaInspeccionList=categoriaIB.consultarCategorias(tipoInspeccionCategoria,codigoEmpresa,"2");

            categoriaIB.reiniciarEstadoCategoriaInspeccion(tipoInspeccion,codigoEmpresa,perfilInspeccion);
            ItemInspeccionBusiness itemInspeccionBusiness= new ItemInspeccionBusiness(getApplicationContext());
            for(CategoriaInspeccion categoriaInspeccion:categoriaInspeccionList){
                itemInspeccionBusiness.reinciarEstadoItemCategoria(categoriaInspeccion.id,codigoEmpresa,"1");


            }
            // Clearing the code last means that if an earlier step throws, the old code survives
            // and the floating button still offers to continue.
            classSharedPreferences.setCodeInspeccion("");



        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks for confirmation. Only "Salir" calls logout, and "Cancelar" only dismisses the dialog.
     */
    public void lanzarDialogoLogOut(){
        AlertDialog.Builder  builder=new AlertDialog.Builder(PrincipalSupervisorActivity.this,R.style.yourDialog);
        builder.setTitle("Salir");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Está seguro que desea salir de la aplicación");
        builder.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               logout();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Shows a progress dialog and posts a form-style map to the logout endpoint. The reply arrives
     * as BROADCAST_LOGOUT_CONDUCTOR and is handled by procesarRespuesta.
     */
    private void logout() {

        Utilidades utilidades= new Utilidades();
        progressDialog=utilidades.manejoDialogoProgreso(2,PrincipalSupervisorActivity.this,null);
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());

        ConductorBO conductorBO= classSharedPreferences.getConductor();
        String strLatitud= classSharedPreferences.getLatitudLocalizacion();
        String strlongitud=classSharedPreferences.getLongitudLocalizacion();
        // A null or empty coordinate is sent as "0", so the map never holds null or empty location
        // values. For example, latitude "" becomes "0", while longitude "-74.1" is kept.
        if (strLatitud==null)
            strLatitud="0";
        if(strLatitud.equals(""))
            strLatitud="0";

        if (strlongitud==null)
            strlongitud="0";
        if(strlongitud.equals(""))
            strlongitud="0";

        Map<String, String> mapa;
        mapa= new HashMap<>();



        mapa.put(Constantes.CONDUCTOR_ID,Long.toString(conductorBO.getIdBaseDatos()));
        mapa.put(Constantes.CONDUCTOR_ID_DISPOSITIVO,classSharedPreferences.getIdDispositivoAndroid());
        mapa.put(Constantes.CONDUCTOR_LATITUD,strLatitud);
        mapa.put(Constantes.CONDUCTOR_LONGITUD,strlongitud);

        ComunicacionVolley comunicacionVolley= new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorActividad("api/Conductor/LogoutConductor",mapa,getApplicationContext(),"BROADCAST_LOGOUT_CONDUCTOR");

    }


    /**
     * Hands the application context to Utilidades to set up the photo and inspection background
     * work.
     */
    private void configurarWorks(){

        Utilidades.configurarFotos(getApplicationContext());
        Utilidades.configurarWorksInspecciones(getApplicationContext());
    }

    /**
     * onCreate runs on the UI thread, and in that case runOnUiThread runs the Runnable at once.
     * The two requests are independent, and each try block swallows its own exceptions, so a
     * failure in the first does not stop the second.
     */
    private void sincronizacionInformacion() {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reply is routed by action BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM to
                    // procesarDescargarListadoInpeccion.
                    UtilidadesInspeccion.downloadServerListadoInspeccion("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM",getApplicationContext());

                }
            });
        }catch (Exception ex){

        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
            long idConductor= classSharedPreferences.getConductor().getIdBaseDatos();
            String versionNameActual="";
            String versionCode="";
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionNameActual=packageInfo.versionName;
                versionCode=Integer.toString(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package info cannot be read, the return leaves the Runnable, and the
                // constants request is not sent.
                return;
            }



            Map<String, String> parametros;
            parametros= new HashMap<String, String>();

            // All values travel as strings. For example, driver 57 with versionCode 12 and
            // versionName "1.4" gives idConductor "57", versionCode "12" and versionName "1.4".
            parametros.put("idConductor",Long.toString(idConductor));
            parametros.put("versionCode",versionCode);
            parametros.put("versionName",versionNameActual);

            ComunicacionVolley comunicacionVolley= new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("cargarConstantesBasicas",parametros,getApplicationContext(),BROADCAST_CONSTANTES_SUPERVISOR);


                }
            });
        }catch (Exception ex){

        }

    }

    /**
     * Dispatches on the intent action. Each branch reads "CLAVE_BROADCAST". An empty string means
     * no usable reply: the logout branch shows an error dialog, and the other branches do nothing
     * further. A non-empty string is parsed as JSON, and a parse failure is only logged.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();

            if (BROADCAST_CONSULTAR_INFO_VIAJE.equals(action)){
                Utilidades utilidades= new Utilidades();
                // The progress dialog is handed back before the payload is checked, so this
                // happens whether or not the reply carries data.
                utilidades.manejoDialogoProgreso(1,PrincipalSupervisorActivity.this,progressDialog);
                String stringBroadcast=intent.getStringExtra("CLAVE_BROADCAST");
                if(stringBroadcast.equals("")){


                }else{
                    try {
                        JSONObject jsonObjectResp= new JSONObject(stringBroadcast);
                        procesarInformacionViaje(jsonObjectResp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This branch never touches progressDialog, because sincronizacionInformacion does not
            // open one.
            if(BROADCAST_CONSTANTES_SUPERVISOR.equals(action)){

                String stringBroadcast=intent.getStringExtra("CLAVE_BROADCAST");
                if(stringBroadcast.equals("")){


                }else{
                    try {
                        JSONObject jsonObjectResp= new JSONObject(stringBroadcast);
                        procesarDescargaConstantes(jsonObjectResp);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }


            if ("BROADCAST_LOGOUT_CONDUCTOR".equals(action)){

                Utilidades utilidades= new Utilidades();
                // This runs before the payload check, as in the trip-info branch.
                utilidades.manejoDialogoProgreso(1,PrincipalSupervisorActivity.this,progressDialog);

                String stringBroadcast=intent.getStringExtra("CLAVE_BROADCAST");

                if(stringBroadcast.equals("")){

                    lanzarDialogoErrorLogin();

                }else{

                    try {
                        JSONObject jsonObjectResp= new JSONObject(stringBroadcast);
                        procesarRespuesta(jsonObjectResp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }



            }

            if ("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM".equals(action)){

                // The list download opens no progress dialog, so this branch only parses the reply
                // and passes it on.
                String stringBroadcast=intent.getStringExtra("CLAVE_BROADCAST");

                if(stringBroadcast.equals("")){



                }else{

                    try {
                        JSONObject jsonObjectResp= new JSONObject(stringBroadcast);
                        procesarDescargarListadoInpeccion(jsonObjectResp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    };




    /**
     * The filter lists exactly the four actions that onReceive handles. A new reply type has to be
     * added both here and in onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("BROADCAST_LOGOUT_CONDUCTOR");
        intentFilter.addAction("BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM");
        intentFilter.addAction(BROADCAST_CONSTANTES_SUPERVISOR);
        intentFilter.addAction(BROADCAST_CONSULTAR_INFO_VIAJE);

        return intentFilter;

    }

    /**
     * When "respuesta" is "ok", the whole response is stored as the trip information and an
     * inspection code is built. If that succeeds, the items screen opens and this one finishes.
     * Otherwise, or when "respuesta" is not "ok", a type 0 message dialog is shown. A missing key
     * throws JSONException, and its message is shown in the dialog.
     */
    private void procesarInformacionViaje(JSONObject jsonObject){

        if(jsonObject==null){

        }else{
            try {
                String jsonRespuesta=jsonObject.getString("respuesta");
                if(jsonRespuesta.equals("ok")){
                    Log.d("CONSTANTESVIM","respuesta ok");
                    ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setJsonInformacionViaje(jsonObject.toString());
                    if(crearCodeInspeccion()){
                        Intent intent = new Intent(this, ItemsSupervisorActivity.class);
                        startActivity(intent);

                        finish();
                    }else{
                        // crearCodeInspeccion returns false only when no category was found for
                        // the company.
                        dialogoGenerico("Atención","No tiene asignado la configuración comuniquese con la empresa","Entendido","",0);
                    }
                }else{
                    dialogoGenerico("Atención",jsonObject.getString("message"),"Entendido","",0);

                }



            }catch (Exception ex){
                dialogoGenerico("Atención",ex.getMessage(),"Entendido","",0);

            }
        }


    }

    /**
     * Stores the id of the first category found and a code built from the driver's cedula, the
     * current time in seconds and the admin type and profile. For example, cedula "1020", time
     * 1234567890123 ms, type 1 and profile 3 give "INSP_VIAJE_1020_1234567890_1_3". It returns
     * false, and stores nothing, when the list is empty.
     */
    public boolean crearCodeInspeccion(){
        //creamos el code Inspeccion
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoEmpresa=classSharedPreferences.getCodigoCliente();
        List<CategoriaInspeccion> categoriaInspeccionArrayList= new ArrayList<>();
        CategoriaInspeccionBusiness categoriaInspeccionBusiness = new CategoriaInspeccionBusiness(getApplicationContext());
        categoriaInspeccionArrayList=categoriaInspeccionBusiness.consultarCategorias("4",codigoEmpresa,"2");
        if(categoriaInspeccionArrayList.size()>0){
            classSharedPreferences.setIdCategoriaInspeccion(categoriaInspeccionArrayList.get(0).id);
            long currentTime2 = new Date().getTime();
            // Dividing by 1000 truncates to whole seconds, so two codes made within the same
            // second for the same driver, type and profile are equal.
            String strCurrentTime = Long.toString(currentTime2 / 1000);

            String tipoInspeccion = Integer.toString(classSharedPreferences.getTipoInspeccionAdmin());
            String perfilInspeccion = Integer.toString(classSharedPreferences.getPerfilInspeccionAdmin());
            String idConductor = classSharedPreferences.getConductor().getCedula();
            String codeInspeccion = "INSP_VIAJE"+"_"+idConductor+"_"+strCurrentTime+"_"+tipoInspeccion+"_"+perfilInspeccion;

            classSharedPreferences.setCodeInspeccion(codeInspeccion);
            return true;
        }
        else{
            return false;
        }



    }

    /**
     * Delegates the parsing and storing of the constants to Utilidades.respuestaServerConstantes.
     * Only an "ok" result is logged, and every other outcome and exception passes silently.
     */
    private void procesarDescargaConstantes(JSONObject jsonObject){
        try{
            JSONObject jsonObjectResp= Utilidades.respuestaServerConstantes(jsonObject, getApplicationContext());
            if(jsonObjectResp==null){

            }else{
                String jsonRespuesta=jsonObjectResp.getString("respuesta");
                if(jsonRespuesta.equals("ok")){
                    Log.d("CONSTANTESVIM","respuesta ok");
                }else{

                }
            }

        }catch (Exception ex){


        }
    }


    /**
     * When "respuesta" is "ok", it clears the stored driver, the company inspection and the
     * dispatch data, sets the main process to "0" and finishes the screen. Any other value, or an
     * exception such as a missing key, shows the retry error dialog.
     */
    private void procesarRespuesta(JSONObject jsonObject){
        if(jsonObject==null){

        }else{
            try {
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getApplicationContext());
                String jsonRespuesta=jsonObject.getString("respuesta");
                if(jsonRespuesta.equals("ok")){
                    classSharedPreferences.limpiarConductorActual();
                    classSharedPreferences.limpiarInspeccionEmpresa();
                    classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                    classSharedPreferences.limpiarDespachoBO();
                    finish();
                }else{
                    lanzarDialogoErrorLogin();

                }

            }catch (Exception ex){

                lanzarDialogoErrorLogin();

                ex.printStackTrace();
            }
        }


    }

    /**
     * The OK button only dismisses the dialog, so the user has to start the logout again.
     */
    public void lanzarDialogoErrorLogin(){

        AlertDialog.Builder  builder=new AlertDialog.Builder(PrincipalSupervisorActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.create().show();
    }

    /**
     * Delegates the inspection list reply to UtilidadesInspeccion.respuestaServerItemsInsp. Any
     * exception is logged and does not reach the receiver.
     */
    private void procesarDescargarListadoInpeccion(JSONObject jsonObject) {

        try {
            UtilidadesInspeccion.respuestaServerItemsInsp(jsonObject,getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
