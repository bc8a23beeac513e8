/*
 * Reads a vehicle plate from a photo taken by the camera screen and, once the user confirms, asks
 * the server to assign that vehicle to the driver stored in ClassSharedPreferences. The flow runs
 * from the button tap through recognition and a confirmation dialog to asignarVehiculo. The reply
 * comes back asynchronously as a "BROADCAST_ASIGNAR_VEHICULO" broadcast to the receiver registered
 * in onCreate. The receiver closes the progress dialog, parses the JSON reply and hands it to
 * procesarAsignacionConductor, which saves the plate on the driver and restarts PrincipalActivity
 * or shows an error. The receiver is unregistered in onDestroy, so a reply that arrives after this
 * screen closes is not handled.
 */
package com.norrimex.logivim.GUI.Reconocimiento;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.reconocimiento.ReconocedorTexto;

public class ReconocimientoPlacaActivity extends AppCompatActivity {
    public static final int SELECT_PHOTO = 102;
    private ImageView myImageView;
    private TextView myTextView;
    /**
     * Shared by the recognition handler, asignarVehiculo and the receiver; the receiver closes
     * whichever dialog was stored last.
     */
    ProgressDialog progressDialog;

    String absolutePathFoto;
    public File photo;
    private Bitmap myBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconocimiento_placa);
        Bundle bundle = this.getIntent().getExtras();
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts. The filter's action
        // is the same name that asignarVehiculo passes to enviarDatosServidorActividad.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        if(bundle != null) {
            absolutePathFoto = bundle.getString("CAMARA_CONTROLLER");
            configurarVistas(1);
        }else{
            configurarVistas(0);
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ASIGNAR_VEHICULO");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if("BROADCAST_ASIGNAR_VEHICULO".equals(action)){
                Utilidades utilidades = new Utilidades();
                // Any reply first closes the progress dialog opened by asignarVehiculo, before the
                // payload is examined.
                utilidades.manejoDialogoProgreso(1, ReconocimientoPlacaActivity.this,
                        progressDialog);

                String conductorString = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty payload under "CLAVE_BROADCAST" shows the generic retry dialog. Text
                // that is not valid JSON is only logged, so the user sees no message.
                if(conductorString.equals("")){
                    lanzarDialogoConductorError();
                }else{
                    try {
                        JSONObject conductorJSONObject = new JSONObject(conductorString);
                        procesarAsignacionConductor(conductorJSONObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Expects "respuesta" and "mensajeError". When respuesta is "ok", mensajeError carries the
     * assigned plate or the marker "SIN PLACA". A missing key makes getString throw, and the catch
     * turns that into the retry dialog; a null argument does nothing.
     */
    private void procesarAsignacionConductor(JSONObject conductorJSON){
        if(conductorJSON!=null){
            try {
                String respuesta=conductorJSON.getString("respuesta");
                String mensaje=conductorJSON.getString("mensajeError");

                //GUARDA EL CONDUCTOR EN SHARED PREFERENCES
                if(respuesta.equals("ok")){
                    ClassSharedPreferences sharedPreferences= new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductor = sharedPreferences.getConductor();

                    // Example: {"respuesta":"ok","mensajeError":"SIN PLACA"} stores plate "0",
                    // while mensajeError "ABC123" stores "ABC123". Both paths finish any
                    // PrincipalActivity held in its static field and start a new one after the
                    // driver is saved.
                    if(mensaje.equals("SIN PLACA")){
                        conductor.setPlacaVehiculoAsignado("0");
                        sharedPreferences.setConductorActual(conductor);

                        if(PrincipalActivity.principalActivity!=null){
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent nuevaActividad = new Intent(this, PrincipalActivity.class);
                        startActivity(nuevaActividad);
                    }else{
                        conductor.setPlacaVehiculoAsignado(mensaje);
                        sharedPreferences.setConductorActual(conductor);

                        if(PrincipalActivity.principalActivity!=null){
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent nuevaActividad = new Intent(this, PrincipalActivity.class);
                        startActivity(nuevaActividad);
                    }
                    // This screen closes only on success; after an error it stays open so the user
                    // can retry.
                    finish();
                }else{
                    // Any other respuesta shows mensajeError as the reason.
                    lanzarErrorAsignacion(mensaje);
                }
            }catch (Exception e){
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * The OK button has no action of its own; the dialog's buttons dismiss it.
     */
    private void lanzarErrorAsignacion(String mensaje){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReconocimientoPlacaActivity.this,
                R.style.yourDialog);
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setIcon(R.mipmap.iconocamion);
        alertDialogBuilder.setMessage(mensaje);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Generic failure dialog, shown for an empty payload or a reply missing its fields.
     */
    public void lanzarDialogoConductorError(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReconocimientoPlacaActivity.this, R.style.yourDialog);
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void configurarVistas(int code){
        myImageView = (ImageView)findViewById(R.id.imageViewReconocimientoPlaca);
        myTextView=(TextView) findViewById(R.id.textViewTextoReconocimientoPlaca);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionReconocimientoPlaca);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReconocimientoPlacaActivity.this, CamaraContenedorActivity.class);
                // The "PLACA" tag separates this launch from the "ENVIA" flow, which uses the same
                // camera activity.
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "PLACA");
                startActivity(intent);
                finish();
            }
        });

        Button buttonGallery=(Button)findViewById(R.id.buttonReconocimientoPlaca);
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recognition runs synchronously in the handler; the progress dialog opens before
                // it and closes right after, with the photo hidden in between.
                myImageView.setVisibility(View.INVISIBLE);
                Utilidades utilidades = new Utilidades();
                progressDialog = utilidades.manejoDialogoProgreso(2, ReconocimientoPlacaActivity.this, null);
                // The plate is read from the photo the camera screen handed in.
                String placa = ReconocedorTexto.reconocer(absolutePathFoto);
                utilidades.manejoDialogoProgreso(1, ReconocimientoPlacaActivity.this, progressDialog);
                myImageView.setVisibility(View.VISIBLE);
                // Example: a result "ABC123" is shown in the text view and offered in a dialog
                // titled "Vehículo ABC123"; an empty result shows the retake dialog instead.
                if (placa.isEmpty()) {
                    lanzarDialogoErrorBusqueda("Placa no encontrada", "No se reconoció la placa del vehículo");
                } else {
                    myTextView.setText(placa);
                    lanzarDialogoVehiculoEncontrado("Vehículo " + placa, placa);
                }
            }
        });
        if(code == 1){
            myBitmap = BitmapFactory.decodeFile(absolutePathFoto);
            if(myBitmap != null) {
                myImageView.setImageBitmap(myBitmap);
            }
        }
    }

    /**
     * Only the Asignar button is set, so declining means dismissing the dialog, which sends
     * nothing.
     */
    public void lanzarDialogoVehiculoEncontrado(String titulo, final String placa){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReconocimientoPlacaActivity.this, R.style.yourDialog);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setPositiveButton("Asignar",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                asignarVehiculo(placa);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The progress dialog opened here stays up until the receiver gets the reply; nothing here
     * closes it if no broadcast arrives. The request carries the driver's cedula, company id and
     * the recognized plate.
     */
    private void asignarVehiculo(String placa){
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, ReconocimientoPlacaActivity.this, null);

        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = sharedPreferences.getConductor();

        HashMap<String,String> hashMap=new HashMap<String, String>();
        hashMap.put(Constantes.CONDUCTOR_CEDULA, conductor.getCedula());
        hashMap.put(Constantes.CONDUCTOR_EMPRESA, Integer.toString(conductor.getIdEmpresa()));
        hashMap.put(Constantes.CONDUCTOR_VEHICULO_ASIGNADO, placa);

        ComunicacionVolley comunicacionVolley=new ComunicacionVolley();
        try {
            // The flag selects the endpoint: exactly "TERCERO_LOGIVIM" uses
            // AsignarVehiculoTercero, and any other value uses the plain AsignarVehiculo.
            if(sharedPreferences.getBandTerceroLogivim().equals("TERCERO_LOGIVIM")){
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculoTercero",
                        hashMap, getApplicationContext(), "BROADCAST_ASIGNAR_VEHICULO");
            }else{
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo",
                        hashMap, getApplicationContext(), "BROADCAST_ASIGNAR_VEHICULO");
            }
        }catch (Exception e){
            // If the flag lookup or the first send throws, the flag is rewritten to a value that
            // does not equal "TERCERO_LOGIVIM", so this call and later ones use the plain
            // endpoint. The resend is outside the try, so an exception there reaches the caller.
            sharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo",
                    hashMap, getApplicationContext(), "BROADCAST_ASIGNAR_VEHICULO");
            e.printStackTrace();
        }


    }

    /**
     * Same retake dialog as on the text screen, but it reopens the camera for a "PLACA" photo.
     */
    public void lanzarDialogoErrorBusqueda(String titulo, String mensaje){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReconocimientoPlacaActivity.this, R.style.yourDialog);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setMessage(mensaje);
        alertDialogBuilder.setPositiveButton("Tomar foto",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(ReconocimientoPlacaActivity.this, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "PLACA");
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
