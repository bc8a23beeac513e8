/*
 * Creates a trip manifest for the stored driver and switches the app to the dispatch the server
 * assigns. The button handler checks origin, destination and manifest number, then clears the
 * stored dispatch. It sends these fields with the driver's id and plate to
 * "crearManifiestoConductor" through ComunicacionVolley, naming BROADCAST_CREAR_MANIFIESTO for the
 * reply. The receiver parses the reply and hands it to procesarDespachoAsignado, which saves the
 * dispatch, remittances and macro relations, resets the current-trip preferences and restarts
 * CirculoServicioActivity. progressDialog is shared: the click handler creates it and the receiver
 * passes it back to Utilidades. Errors are shown through dialogoGenerico.
 */
package com.norrimex.logivim.Principal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreacionViajeActivity extends AppCompatActivity {

    AplicationClass aplicationClass;
    ProgressDialog progressDialog;

    /**
     * Action name shared by the intent filter and the request, so the server reply comes back to
     * this screen's receiver.
     */
    private static final String BROADCAST_CREAR_MANIFIESTO = "BROADCAST_CREAR_MANIFIESTO-MULTI";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_CREAR_MANIFIESTO.equals(action)) {
                Utilidades utilidades=new Utilidades();
                // The progress dialog from the click handler is handed back in mode 1 before the
                // reply is examined.
                utilidades.manejoDialogoProgreso(1,CreacionViajeActivity.this,progressDialog);
                String Respuesta=intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply shows the generic retry dialog. The stored dispatch was already
                // cleared when the request was sent.
                if(Respuesta.equals("")){
                    dialogoGenerico("Respuesta","Se ha presentado un error por favor vuelva a intentarlo","Entendido","",0);
                }else{
                    try {
                        JSONObject jsonsDespacho=new JSONObject(Respuesta);
                        procesarDespachoAsignado(jsonsDespacho);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creacion_viaje);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        aplicationClass=(AplicationClass)getApplication();
        // The reply arrives as a local broadcast on BROADCAST_CREAR_MANIFIESTO; it is registered
        // here and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        configurarVistas();
    }

    private void configurarVistas() {
        // Back returns to CirculoServicioActivity and finishes this screen rather than popping the
        // back stack.
        ImageButton imageButtonBackMacroMultifuncional = findViewById(R.id.imageButtonBackMacroMultifuncional);
        imageButtonBackMacroMultifuncional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent circuloServicioActivity = new Intent(CreacionViajeActivity.this, CirculoServicioActivity.class);
                startActivity(circuloServicioActivity);
                finish();
            }
        });

        Button buttonCrearManifiesto=findViewById(R.id.buttonCrearManifiesto);
        buttonCrearManifiesto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so the request uses the text as it is when
                // the button is pressed.
                EditText editTextOrigenCreacion=findViewById(R.id.editTextOrigenCreacion);
                EditText editTextDestinoCreacion=findViewById(R.id.editTextDestinoCreacion);
                EditText editTextManifiestoCreacion=findViewById(R.id.editTextManifiestoCreacion);

                String origen=editTextOrigenCreacion.getText().toString();
                String destino=editTextDestinoCreacion.getText().toString();
                String manifiesto=editTextManifiestoCreacion.getText().toString();

                // All three fields are required. If any is empty, a toast is shown and no request
                // or preference change happens.
                if(origen.isEmpty()||destino.isEmpty()||manifiesto.isEmpty()) {
                    Toast.makeText(getApplicationContext(),"Ingresar todos los datos",Toast.LENGTH_SHORT).show();
                } else {
                    ClassSharedPreferences preferences=new ClassSharedPreferences(getApplicationContext());
                    Utilidades utilidades=new Utilidades();
                    progressDialog=utilidades.manejoDialogoProgreso(2,CreacionViajeActivity.this,null);
                    // The previous dispatch is cleared before the request, so a failed request
                    // leaves no dispatch stored.
                    preferences.limpiarDespachoBO();
                    ConductorBO conductor= preferences.getConductor();
                    // If a put throws, the error is only logged and the request is still sent with
                    // the keys already set.
                    JSONObject paramsRem = new JSONObject();
                    try {
                        paramsRem.put("idConductor", conductor.getIdBaseDatos());
                        paramsRem.put("placa", conductor.getPlacaVehiculoAsignado());
                        paramsRem.put("manifiesto", manifiesto);
                        paramsRem.put("origen", origen);
                        paramsRem.put("destino", destino);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                    // The call returns without the result. The reply reaches broadcastReceiver as
                    // the "CLAVE_BROADCAST" extra of a BROADCAST_CREAR_MANIFIESTO intent.
                    comunicacionVolley.enviarDatosServidorJsonLogiVIM("crearManifiestoConductor", paramsRem, getApplicationContext(),BROADCAST_CREAR_MANIFIESTO);                }
            }
        });
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CREAR_MANIFIESTO);
        return intentFilter;
    }
    /**
     * The reply must have "respuesta". Any value other than "ok" is shown as the dialog message,
     * so the server's own text reaches the driver. A null reply does nothing.
     */
    private void procesarDespachoAsignado(JSONObject jsonsRespuesta) {
        if (jsonsRespuesta != null) {
            try {
                String respuesta=jsonsRespuesta.getString("respuesta");
                if(!respuesta.equals("ok")){
                    dialogoGenerico("Respuesta",respuesta,"Entendido","",0);
                }else{
                    ClassSharedPreferences preferences=new ClassSharedPreferences(getApplicationContext());
                    DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
                    JSONObject jsonsDespachoAsignado= jsonsRespuesta.getJSONObject("despachoAsignado");
                    // The dispatch is written to the database and then to preferences before the
                    // remittances are read. It therefore stays stored even if a later step throws.
                    DespachoBO despachoBO=Utilidades.getDespachoBO(jsonsDespachoAsignado,getApplicationContext());
                    despachoBusiness.crearActualizarDespacho(despachoBO,null,getApplicationContext());
                    preferences.setDespachoBO(despachoBO);

                    JSONArray jsonsRemesasAsignadas= jsonsRespuesta.getJSONArray("remesasAsignadas");
                    List<RemesaBO> listRemesaBO = Utilidades.getRemesasBO(jsonsRemesasAsignadas, getApplicationContext());
                    // With an empty remittance list nothing more happens: the dispatch stays
                    // stored, but the driver state is not updated and the screen stays open.
                    if(listRemesaBO.size()>0){
                        ConductorBO conductor = preferences.getConductor();
                        JSONArray jSONArrayMacroLlegada= jsonsRespuesta.getJSONArray("relacionMacros");
                        List<RelacionMacroCirculoBO> listRelacionMacroBO = Utilidades.obtenerListaRelacionMacroServidor(jSONArrayMacroLlegada, getApplicationContext());
                        if(listRelacionMacroBO.size()>0){
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getApplicationContext());
                            // borrarRelacionMacro is called once with the first relation, before
                            // every relation in the list is created or updated.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(listRelacionMacroBO.get(0));
                            for(RelacionMacroCirculoBO relacionMacroCirculoBO : listRelacionMacroBO){
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacionMacroCirculoBO);
                            }
                        }
                        conductor.setIdDespachoActual(despachoBO.getIdWeb());
                        // The macro order restarts at "0" for the new dispatch.
                        preferences.setOrdenMacroActual("0");
                        preferences.setConductorActual(conductor);
                        preferences.setDespachoActual(Long.toString(despachoBO.getIdWeb()));
                        preferences.setCirculoActual(Integer.toString(despachoBO.getIdCirculoServicio()));
                        preferences.setManifiestoActual(despachoBO.getManifiesto());
                        // The dispatch id, circle and manifest are saved as strings, for example
                        // id 1234 becomes "1234".
                        String macroActual = preferences.getMacroSiguiente();
                        preferences.setBandDespachoTerceroColtanques(0);
                        // A stored next macro becomes the current macro after a round trip through
                        // int: for example "07" is saved as "7". A non-numeric value throws
                        // NumberFormatException, which the catch below turns into the generic
                        // error dialog.
                        if(macroActual!=null){
                            int IntMacroSiguiente = Integer.parseInt(preferences.getMacroSiguiente());
                            String macroSiguiente = Integer.toString(IntMacroSiguiente);
                            preferences.setMacroActual(macroSiguiente);
                        }
                        // The static reference lets the running CirculoServicioActivity be
                        // finished, so only the instance started next remains.
                        if(CirculoServicioActivity.circuloServicioActivity != null){
                            CirculoServicioActivity.circuloServicioActivity.finish();
                        }
                        Intent circuloServicio = new Intent(CreacionViajeActivity.this, CirculoServicioActivity.class);
                        startActivity(circuloServicio);
                        finish();
                    }
                }
            } catch (Exception e) {
                dialogoGenerico("Respuesta","Se ha presentado un error por favor vuelva a intentarlo","Entendido","",0);
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows a modal alert that cannot be dismissed by Back or an outside tap, only by its buttons.
     * Callers here pass an empty negative label and tipo 0.
     */
    private void dialogoGenerico(String titulo,String mensaje,String textPositivo,String textNegativo,int tipo){
        AlertDialog.Builder dialog = new AlertDialog.Builder(CreacionViajeActivity.this, R.style.yourDialog);
        dialog.setTitle(titulo);
        dialog.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        dialog.setCancelable(false);
        dialog.setMessage(mensaje);
        dialog.setPositiveButton(textPositivo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ClassSharedPreferences(CreacionViajeActivity.this);
            }
        });
        dialog.setNegativeButton(textNegativo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }
}
