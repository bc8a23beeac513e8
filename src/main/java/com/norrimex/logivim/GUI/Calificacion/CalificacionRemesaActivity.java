/*
 * Screen that only sets activity_calificacion_remesa as its layout on creation, with no data or
 * listeners of its own.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;

public class CalificacionRemesaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificacion_remesa);
    }
}
