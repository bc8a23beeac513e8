/*
 * Shows the van instructions screen, whose single button opens CamaraContenedorActivity in
 * MANIFIESTO_COLTANQUES mode and closes this screen. This is the same target and mode the van
 * screen's camera button uses.
 */
package com.norrimex.logivim.GUI.Contenedores;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;

public class InstruccionVanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruccion_van);
        configurarVistas();
    }

    private void configurarVistas() {
        Button botonIntruccion=(Button)findViewById(R.id.buttonIntruccionVanContenedor);
        botonIntruccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InstruccionVanActivity.this, CamaraContenedorActivity.class);
                i.putExtra("TIPO_RECONOCIMIENTO_EXTRA","MANIFIESTO_COLTANQUES");
                startActivity(i);
                // Finishing removes this screen from the back stack, so going back from the camera
                // does not return here.
                finish();
            }
        });
    }

}
