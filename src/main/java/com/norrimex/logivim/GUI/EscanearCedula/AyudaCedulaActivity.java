/*
 * Help screen shown before scanning; its one button opens EscanerCedulaActivity.
 */
package com.norrimex.logivim.GUI.EscanearCedula;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;

public class AyudaCedulaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda_cedula);

        Button escanearCedula = (Button) findViewById(R.id.buttonEscanearCedula);
        escanearCedula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(AyudaCedulaActivity.this, EscanerCedulaActivity.class);
                startActivity(i);
                // Finishing right after the launch drops this screen from the back stack, so Back
                // from the scanner skips it.
                finish();
            }
        });
    }
}
