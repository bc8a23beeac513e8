/*
 * Shows the driver's history of expense supports fetched from the server, and lets the user open
 * one for editing or start a new expense relation. onCreate registers a receiver for
 * BROADCAST_CONSULTAR_GASTOS and asks ComunicacionVolley to call consultarRelacionGastos with the
 * driver's cedula. The reply comes back as a broadcast and is parsed into SoporteGastos objects;
 * when the result is non-empty, it fills the RecyclerView. A failed request, invalid JSON and a
 * non-ok respuesta all lead to the same error dialog. Tapping a row stores the item on
 * AplicationClass and opens EditarGastoActivity.
 */
package com.norrimex.logivim.AdminGastos;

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
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminGastos.Adaptadores.AdaptadorHistoricoGastos;
import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackSoporteGasto;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoGastoActivity extends AppCompatActivity {
    ProgressDialog progressDialogHisRelacionGasto;
    /**
     * The request in descargarHistorico and the filter in makeGattUpdateIntentFilter share this
     * action name, so replies arrive only while both use the same string.
     */
    private static String BROADCAST_CONSULTAR_GASTOS = "BROADCAST_CONSULTAR_GASTOS";
    RecyclerView reciclerViewGastosAdminSolicitud;
    AdaptadorHistoricoGastos adaptadorGastosAgregados;
    /**
     * Each ok reply replaces this list entirely; it stays null until the first reply arrives.
     */
    List<SoporteGastos> listaSoporteGastos;
    CallbackSoporteGasto callbackSoporteGasto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_gasto);
        // The receiver must be registered before descargarHistorico sends the request, or a fast
        // reply would be lost; onDestroy unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // The reply reaches onReceive on the main thread, so it cannot arrive before onCreate
        // returns; by then configurarVistas has created callbackSoporteGasto, which
        // configurarLista hands to the adapter.
        descargarHistorico();
        configurarVistas();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to RedireccionTipoEmpresaActivity and finishes this screen.
        super.onBackPressed();
        Intent i = new Intent(HistoricoGastoActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(i);
        finish();
    }

    private void configurarVistas(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String tipoCliente = classSharedPreferences.getCodigoCliente();
        try {
            // A switch on a null String throws NullPointerException, as does a null despachoActual
            // or idRemesa; the catch below then leaves the button with its layout visibility.
            switch (tipoCliente){
                // For LOGI001 the new-request button shows only when despachoActual is "0" and
                // idRemesa is not "0". For example, despacho "0" with remesa "15" shows it,
                // despacho "0" with remesa "0" hides it, and despacho "7" hides it.
                case "LOGI001":
                    String despachoActual = classSharedPreferences.getDespachoActual();
                    String idRemesa = classSharedPreferences.getIdRemesaSeleccionada();
                    if (despachoActual.equals("0")){
                        ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setVisibility(View.VISIBLE);
                        if (idRemesa.equals("0")){
                            ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setVisibility(View.GONE);
                        }
                    }else {
                        ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setVisibility(View.GONE);
                    }
                    break;
                // LOGIVIM ignores idRemesa and shows the button only when despachoActual is "0";
                // any other client code always shows it.
                case "LOGIVIM":
                    despachoActual = classSharedPreferences.getDespachoActual();
                    idRemesa = classSharedPreferences.getIdRemesaSeleccionada();
                    if (despachoActual.equals("0")){
                        ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setVisibility(View.VISIBLE);
                    }else {
                        ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setVisibility(View.GONE);
                    }
                    break;
                default:
                    ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setVisibility(View.VISIBLE);
                    break;
            }
        }catch (Exception e){
        }

        ((Button)findViewById(R.id.buttonNuevaSolicitudHistorico)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each navigation button starts the next screen and finishes this one, so this
                // screen does not stay on the back stack.
                Intent intent = new Intent(HistoricoGastoActivity.this, RelacionGastoActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ((ImageButton)findViewById(R.id.imageButtonBackHistoricoGasto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HistoricoGastoActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        callbackSoporteGasto = new CallbackSoporteGasto() {
            @Override
            public void soporteGastoSeleccionado(SoporteGastos soporteGastos, int position) {
                // The selected item reaches EditarGastoActivity through a field on the application
                // object, not through the Intent, so it has to be set before startActivity.
                AplicationClass aplicationClass = (AplicationClass) getApplication();
                aplicationClass.soporteGastos = soporteGastos;
                Intent intent = new Intent(HistoricoGastoActivity.this, EditarGastoActivity.class);
                startActivity(intent);
                finish();
            }
        };
    }

    private void descargarHistorico(){
        String metodo = "consultarRelacionGastos";
        JSONObject jsonObject = new JSONObject();
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            // Only JSONException is caught here; any other failure while building or sending the
            // request propagates out of onCreate.
            jsonObject.put("cedula",classSharedPreferences.getConductor().getCedula());
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM(metodo,jsonObject,getApplicationContext(), BROADCAST_CONSULTAR_GASTOS);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    private void configurarLista(){
        try{
            // Each call builds a new adapter over the current list. An empty list leaves the
            // RecyclerView without an adapter, so nothing is shown and no dialog appears.
            if (listaSoporteGastos.size()>0){
                adaptadorGastosAgregados = new AdaptadorHistoricoGastos(listaSoporteGastos,getApplicationContext(),callbackSoporteGasto);
                reciclerViewGastosAdminSolicitud = findViewById(R.id.RecyclerHistoricoGasto);
                reciclerViewGastosAdminSolicitud.setAdapter(adaptadorGastosAgregados);
                reciclerViewGastosAdminSolicitud.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The filter matches just the single action this screen listens for.
     */
    private static IntentFilter makeGattUpdateIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONSULTAR_GASTOS);
        return intentFilter;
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
            final String action = intent.getAction();Utilidades utilidades;
            if (BROADCAST_CONSULTAR_GASTOS.equals(action)){
                utilidades = new Utilidades();
                // manejoDialogoProgreso is called before the reply is examined, whatever the
                // outcome turns out to be.
                utilidades.manejoDialogoProgreso(1,HistoricoGastoActivity.this,progressDialogHisRelacionGasto);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty CLAVE_BROADCAST marks a failed request, whose text is read from
                // CLAVE_BROADCAST_ERROR.
                if (respuesta.equals("")){
                    String respuestaError = intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaError(respuestaError);
                }else {
                    try{
                        JSONObject jsonObject = new JSONObject(respuesta);
                        procesarRespuestaEnvio(jsonObject);
                    }catch (JSONException jsonException){
                        agregarListaError(jsonException.getMessage());
                    }
                }
            }
        }
    };

    private void procesarRespuestaEnvio(JSONObject jsonObject){
        if (jsonObject!=null){
            try{
                // Only the exact value "ok" counts as success. getString throws when respuesta or
                // message is missing, getJSONArray throws when soporteGastos is missing, and the
                // catch below turns any of these into the error dialog.
                String Respuestaok = jsonObject.getString("respuesta");
                if (Respuestaok.equals("ok")){
                    listaSoporteGastos = Utilidades.obtenerSoporteGastos(jsonObject.getJSONArray("soporteGastos"),getApplicationContext());
                    if (listaSoporteGastos.size()>0){
                        configurarLista();
                    }
                }else {
                    String messageError = jsonObject.getString("message");
                    agregarListaError(messageError);
                }
            }catch (Exception e){
                agregarListaError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable success dialog. Its button needs no action because an AlertDialog
     * closes itself when a button is clicked.
     */
    public void lanzarDialogoRegistroExitoso(){
        AlertDialog.Builder builder = new AlertDialog.Builder(HistoricoGastoActivity.this,com.norrimex.logivim.R.style.yourDialog);
        builder.setTitle("INFORMACIÓN ENVIADA");
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(com.norrimex.logivim.R.drawable.check));
        String message = "La información se registro exitosamente";
        builder.setMessage(message);
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * The dialog's title and text come from getTituloDialogoError and getMensajeDialogoError in
     * ClassSharedPreferences, not from mensaje. The dialog can only be closed with its button.
     */
    private void agregarListaError(String mensaje){
        JSONObject jsonObject = new JSONObject();
        try{
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            String titulo = classSharedPreferences.getTituloDialogoError();
            String mensajeError = classSharedPreferences.getMensajeDialogoError();
            AlertDialog.Builder builder = new AlertDialog.Builder(HistoricoGastoActivity.this,R.style.yourDialog);
            builder.setTitle(titulo);
            builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
            builder.setCancelable(false);
            builder.setMessage(mensajeError);
            builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
