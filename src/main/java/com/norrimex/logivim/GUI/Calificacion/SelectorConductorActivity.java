/*
 * Lets a user type an identity card number and open the rating screen for it, or log out. The
 * button handler saves the number on the application object and as the current driver in shared
 * preferences, then starts CalificacionScrollingActivity and closes this activity. A receiver
 * registered in onCreate and removed in onDestroy listens for a photo-sync broadcast. When one
 * arrives, it passes the dialog held in progressDialog to Utilidades.manejoDialogoProgreso with
 * mode 1 and clears the saved photo path unless the message reports success. It then opens the
 * same rating screen.
 */
package com.norrimex.logivim.GUI.Calificacion;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

public class SelectorConductorActivity extends AppCompatActivity {

    private AplicationClass aplicationClass;
    /**
     * The only action the receiver reacts to; the filter built by makeGattUpdateIntentFilter lists
     * just this one.
     */
    private static String BROADCAST_SINCRONIZAR_FOTO = "BROADCAST_SINCRONIZAR_FOTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_conductor);
        aplicationClass = (AplicationClass) getApplication();
        // Registered as not exported, so broadcasts from other apps do not reach it; onDestroy
        // unregisters it, so each registration here needs that teardown.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        ImageButton imageButtonChat_ML = findViewById(R.id.imageButtonChat_ML);
        imageButtonChat_ML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzarDialogoLogOut();
            }
        });

        Button buttonCalificacion = findViewById(R.id.buttonCalificacionPrueba);
        buttonCalificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is looked up on each click, so the text is read at the moment of the
                // press.
                EditText editTextCedulaPruebaLocal1 = findViewById(R.id.editTextCedulaPruebaCalificacion);
                String textoCedulaPruebaLocal1 = editTextCedulaPruebaLocal1.getText().toString();
                // Only an empty string is rejected; a value of spaces alone passes through as a
                // number.
                if(textoCedulaPruebaLocal1.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Ingrese cédula", Toast.LENGTH_SHORT).show();
                }else{
                    aplicationClass.cedulaPrueba=textoCedulaPruebaLocal1;
                    // Every constructor argument except the typed number is a fixed 1, 0 or empty
                    // string, so the saved driver carries only that number.
                    ConductorBO conductorBO = new ConductorBO(1,1,"","",textoCedulaPruebaLocal1,1,"","","","","",1,"",1,1,1,"","","",1,0,"",0);
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setConductorActual(conductorBO);
                    Intent intent = new Intent(SelectorConductorActivity.this, CalificacionScrollingActivity.class);
                    startActivity(intent);
                    // Finishing here removes this selector from the back stack, so leaving the
                    // rating screen does not return to it.
                    finish();
                }
            }
        });
    }

    /**
     * Assigned only by updateFoto. The receiver passes it along as is, so it is still null if no
     * sync was started from here.
     */
    ProgressDialog progressDialog;

    /**
     * Asks for confirmation before leaving; only the positive button changes anything, while
     * Cancelar just dismisses.
     */
    public void lanzarDialogoLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog); // Aquí se le pasa el estilo
        builder.setTitle("Salir");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Está seguro que desea salir de la aplicación");

        builder.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Clears the stored driver, inspection and dispatch data and sets the main process
                // value to "0" before closing this activity.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.limpiarConductorActual();
                classSharedPreferences.limpiarInspeccionEmpresa();
                classSharedPreferences.setProcesoPrincipal(Integer.toString(0));
                classSharedPreferences.limpiarDespachoBO();
                finish();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialogo = builder.create();
        dialogo.show();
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
            final String action = intent.getAction();
            if (BROADCAST_SINCRONIZAR_FOTO.equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,SelectorConductorActivity.this, progressDialog);
                final String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                Context context2 = getApplicationContext();
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context2);

                // The constant comes first in the comparison, so a missing extra (null) counts as
                // a failure and clears the path instead of throwing.
                if (!"OK_IMAGEN".equals(mensaje))
                    classSharedPreferences.setPathFotoConductor("");

                // Success or failure, the receiver ends like the button does: it opens the rating
                // screen and closes this activity.
                SelectorConductorActivity.this.startActivity(new Intent(SelectorConductorActivity.this, CalificacionScrollingActivity.class));
                finish();
            }
        }
    };

    /**
     * Despite its name, this filter matches only the photo-sync action.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_SINCRONIZAR_FOTO);
        return intentFilter;
    }

    /**
     * Keeps the dialog returned for mode 2 in progressDialog so the receiver can hand it back
     * later.
     */
    private void updateFoto(String newID) {
        Utilidades utilidades = new Utilidades();
        progressDialog = utilidades.manejoDialogoProgreso(2, SelectorConductorActivity.this, null);
        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
    }

    private void mostrarFoto() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String imageUrl = classSharedPreferences.getPathFotoConductor();
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
    }

    /**
     * A null or empty stored path returns early, and BitmapFactory.decodeFile returns null for a
     * file it cannot decode, so both the path and the decode result are checked.
     */
    private void sincronizarFoto(String n) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            String imageUrl = classSharedPreferences.getPathFotoConductor();
            if (imageUrl == null || imageUrl.isEmpty()) {
                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            if (bitmap == null) {
                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
            }
        } catch (Exception ex) {

            ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
        }
    }
}
