/*
 * Reads a van number from a photo and asks the server whether that container can be unloaded. The
 * camera screen hands in the photo path, which onCreate stores and configurarVistas draws. The
 * recognise button turns the photo into a number, and confirming the found-van dialog sends that
 * number with the driver's id to the server. The reply comes back as the
 * BROADCAST_CONSULTAR_CONTENEDOR broadcast, which the receiver registered in onCreate parses and
 * passes to procesarConsultaRespuestaLogiVIM; on "ok" it opens DescontenerizarActivity. The
 * contenedor field carries the number from the request to that reply, and progressDialog carries
 * the open progress dialog from the request to the receiver.
 */
package com.norrimex.logivim.GUI.Contenedores;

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
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.reconocimiento.ReconocedorTexto;

public class DescontenerizarVanActivity extends AppCompatActivity {
    /**
     * Progress dialog returned by manejoDialogoProgreso in mode 2 when recognition or a request
     * starts. The receiver passes it back in mode 1 to close it, so it must be assigned before the
     * reply arrives.
     */
    ProgressDialog progressDialog;
    private ImageView myImageView;
    private TextView myTextView;
    private Bitmap myBitmap;
    /**
     * Path of the photo taken by the camera screen, read from the CAMARA_CONTROLLER extra. It
     * stays null when the screen is opened without extras.
     */
    String absolutePathFoto;
    /**
     * Van number last confirmed for unloading. It is set just before the request is sent and read
     * when the reply arrives, so it can be forwarded to the next screen.
     */
    String contenedor;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static DescontenerizarVanActivity descontenerizarVanActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descontenerizar_van);
        Bundle extras = getIntent().getExtras();
        descontenerizarVanActivity=this;
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // With extras, the photo path is stored and configurarVistas(1) draws the photo. Without
        // them the controls are wired but no image is decoded.
        if (extras != null) {
            absolutePathFoto = extras.getString("CAMARA_CONTROLLER");
            configurarVistas(1);
        }else{
            configurarVistas(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_CONTENEDOR");
        return intentFilter;
    }

    /**
     * Acts on the parsed server reply. A "respuesta" of "ok" opens DescontenerizarActivity with
     * the saved van number and type 1, then closes this screen. Any other text is shown as the
     * error message, and a missing "respuesta" key lands in the catch and shows the generic error.
     */
    private void procesarConsultaRespuestaLogiVIM(JSONObject respuestaJson){
        if (respuestaJson!=null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String cadenaResp=respuestaJson.getString("respuesta");

                if (cadenaResp .equals("ok")) {
                    Intent i = new Intent(DescontenerizarVanActivity.this, DescontenerizarActivity.class);
                    i.putExtra("CONTENDOR", contenedor);
                    i.putExtra("TIPO_CONTENDOR", 1);
                    startActivity(i);
                    finish();
                } else {
                    lanzarDialogoErrorLogin(cadenaResp);
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the server reply to the container query. It first closes the progress dialog opened
     * when the request was sent, then treats an empty payload as no connection and anything else
     * as JSON.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_CONSULTAR_CONTENEDOR".equals(intent.getAction())) {
                //Termina la pantalla de carga
                Utilidades utilidades=new Utilidades();
                utilidades.manejoDialogoProgreso(1,DescontenerizarVanActivity.this,progressDialog);

                //Recibe los datos del Broadcast
                String datosConsulta = intent.getStringExtra("CLAVE_BROADCAST");

                //Vacío si no hay conexión, de lo contrario un json con los datos descargados
                if (datosConsulta.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject respuestaJson = new JSONObject(datosConsulta);

                        //Procesa la respuesta del servidor
                        procesarConsultaRespuestaLogiVIM(respuestaJson);

                    } catch (JSONException e) {
                        // Text that is not valid JSON is reported with the generic retry message.
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }
    };

    /**
     * Error dialog that shows the given text and is used for replies other than "ok". Its OK
     * button only dismisses it.
     */
    public void lanzarDialogoErrorLogin(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(DescontenerizarVanActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same dialog with a fixed retry message, used when there is no reply, the reply is not JSON
     * or it can't be read.
     */
    public void lanzarDialogoErrorLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(DescontenerizarVanActivity.this,R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the screen's views and wires both buttons. When hayFoto is 1 it also decodes the photo
     * at absolutePathFoto into the image view, and leaves the view blank if decoding returns null.
     */
    private void configurarVistas(int hayFoto) {
        myImageView = (ImageView) findViewById(R.id.imageViewVanContenedor);
        myTextView = (TextView) findViewById(R.id.textViewTextoVanContendor);
        FloatingActionButton botonCamara=(FloatingActionButton)findViewById(R.id.floatingActionVanContenedor);
        botonCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the camera finishes this screen, so it is no longer on the back
                // stack once the camera opens.
                Intent i = new Intent(DescontenerizarVanActivity.this, CamaraContenedorActivity.class);
                i.putExtra("TIPO_RECONOCIMIENTO_EXTRA","MANIFIESTO_COLTANQUES");
                startActivity(i);
                finish();
            }
        });

        Button botonDescont=(Button)findViewById(R.id.buttonVanContenedor);
        botonDescont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the photo and shows a progress dialog while the number is recognised.
                myImageView.setVisibility(View.INVISIBLE);
                Utilidades utilidades=new Utilidades();
                progressDialog=utilidades.manejoDialogoProgreso(2,DescontenerizarVanActivity.this,null);
                // The van number is read from the photo the camera screen handed in.
                String numeroVan = ReconocedorTexto.reconocer(absolutePathFoto);
                // Recognition runs inside the click handler, so the progress dialog is closed as
                // soon as reconocer returns.
                utilidades.manejoDialogoProgreso(1,DescontenerizarVanActivity.this,progressDialog);
                myImageView.setVisibility(View.VISIBLE);
                // An empty result offers to retake the photo. Otherwise the number is shown and
                // the user is asked to confirm it; for example, "ABC123" yields a dialog titled
                // "Van ABC123".
                if (numeroVan.isEmpty()) {
                    lanzarDialogoErrorBusqueda("Van no encontrada", "No se reconoció el número de la van");
                } else {
                    myTextView.setText(numeroVan);
                    lanzarDialogoVanEncontrado("Van " + numeroVan, numeroVan);
                }
            }
        });

        if (hayFoto == 1){
            myBitmap = BitmapFactory.decodeFile(absolutePathFoto);

            if (myBitmap!=null) {
                myImageView.setImageBitmap(myBitmap);
            }
        }
    }

    public void lanzarDialogoErrorBusqueda(String titulo, String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(DescontenerizarVanActivity.this,R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Tomar foto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(DescontenerizarVanActivity.this, CamaraContenedorActivity.class);
                i.putExtra("TIPO_RECONOCIMIENTO_EXTRA","MANIFIESTO_COLTANQUES");
                startActivity(i);
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirmation dialog for the recognised van. Pressing Descontenerizar opens a progress dialog
     * and posts the query, whose reply arrives through broadcastReceiver.
     */
    public void lanzarDialogoVanEncontrado(String titulo, final String contenedor){
        AlertDialog.Builder builder = new AlertDialog.Builder(DescontenerizarVanActivity.this,R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Descontenerizar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Mostrar dialogo de progreso
                Utilidades utilidades=new Utilidades();
                progressDialog=utilidades.manejoDialogoProgreso(2, DescontenerizarVanActivity.this,null);

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO=classSharedPreferences.getConductor();

                //Lanzar broadcast de respuesta de Logivim
                HashMap<String, String> parametros = new HashMap<>();
                parametros.put(Constantes.CONTENEDORES_ID_OPERADOR, Long.toString(conductorBO.idBaseDatos));
                parametros.put(Constantes.CONTENEDORES_ID_CONTENEDOR, contenedor);
                // The type "1" sent here matches the TIPO_CONTENDOR value of 1 that
                // procesarConsultaRespuestaLogiVIM passes on to DescontenerizarActivity.
                parametros.put(Constantes.CONTENEDORES_TIPO, "1");

                // Saved on the activity before sending, because the parameter is local to this
                // dialog and procesarConsultaRespuestaLogiVIM needs it when the reply arrives.
                DescontenerizarVanActivity.this.contenedor=contenedor;

                ComunicacionVolley comunicacionVolley =new ComunicacionVolley();
                // The reply is delivered as the BROADCAST_CONSULTAR_CONTENEDOR action with its
                // body in the CLAVE_BROADCAST extra, which is what broadcastReceiver listens for
                // and reads.
                comunicacionVolley.enviarDatosServidorLogiVIM("consultarEventoContenedor", parametros, getApplicationContext(), "BROADCAST_CONSULTAR_CONTENEDOR");
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }






}
