/*
 * Shows a photo passed in by the camera screen and, on request, reads text from it and prints it,
 * offering a retake when nothing is found. onCreate reads the photo path from the intent extras,
 * and configurarVistas wires both buttons and draws the photo. The camera button and the error
 * dialog both reopen CamaraContenedorActivity tagged "ENVIA" and finish this screen, so each new
 * photo arrives through a fresh instance.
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
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;

import stubs.reconocimiento.ReconocedorTexto;

public class ReconocimientoEnviaActivity extends AppCompatActivity {
    public static final int SELECT_PHOTO = 102;
    private ImageView myImageView;
    private TextView myTextView;
    ProgressDialog progressDialog;

    String absolutePathFoto;
    public File photo;
    private Bitmap myBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconocimiento_envia);
        Bundle bundle = this.getIntent().getExtras();
        // The filter has no actions, so this receiver gets nothing. onDestroy unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // With extras, the path under "CAMARA_CONTROLLER" is kept and the photo is drawn (code 1).
        // Without extras, absolutePathFoto stays null and nothing is drawn (code 0).
        if(bundle != null) {
            absolutePathFoto = bundle.getString("CAMARA_CONTROLLER");
            configurarVistas(1);
        }else{
            configurarVistas(0);
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        return intentFilter;
    }

    private void configurarVistas(int code){
        myImageView = (ImageView)findViewById(R.id.imageViewReconocimientoPlaca);
        myTextView=(TextView) findViewById(R.id.textViewTextoReconocimientoPlaca);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionReconocimientoPlaca);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReconocimientoEnviaActivity.this, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "ENVIA");
                // The photo path arrives only through launch extras, so this screen closes and a
                // new instance receives the next photo.
                startActivity(intent);
                finish();
            }
        });

        Button buttonGallery=(Button)findViewById(R.id.buttonReconocimientoPlaca);
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recognition runs directly in the click handler on the main thread, so the image
                // is hidden and the progress dialog opened before it, and both are restored after
                // it returns.
                myImageView.setVisibility(View.INVISIBLE);
                Utilidades utilidades = new Utilidades();
                // The dialog returned by the call with 2 is kept in the field and handed back in
                // the call with 1.
                progressDialog = utilidades.manejoDialogoProgreso(2, ReconocimientoEnviaActivity.this, null);
                // The text is read from the photo the camera screen handed in.
                String texto = ReconocedorTexto.reconocer(absolutePathFoto);
                utilidades.manejoDialogoProgreso(1, ReconocimientoEnviaActivity.this, progressDialog);
                myImageView.setVisibility(View.VISIBLE);
                // An empty result opens the retake dialog and leaves any earlier text in the view.
                if (texto.isEmpty()) {
                    lanzarDialogoErrorBusqueda("Texto no encontrado", "No se reconoció el texto de la foto");
                } else {
                    myTextView.setText(texto);
                }
            }
        });
        if(code == 1){
            // decodeFile returns null for a missing or undecodable file; the image view then keeps
            // its layout content.
            myBitmap = BitmapFactory.decodeFile(absolutePathFoto);
            if(myBitmap != null) {
                myImageView.setImageBitmap(myBitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Field initializers run during construction, before onCreate, so the receiver already exists
     * when onCreate registers it.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
        }
    };


    /**
     * The only button reopens the camera for an "ENVIA" photo and closes this screen. Dismissing
     * the dialog with back or an outside tap leaves the user here with the old photo.
     */
    public void lanzarDialogoErrorBusqueda(String titulo, String mensaje){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReconocimientoEnviaActivity.this, R.style.yourDialog);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setMessage(mensaje);
        alertDialogBuilder.setPositiveButton("Tomar foto",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(ReconocimientoEnviaActivity.this, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "ENVIA");
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
