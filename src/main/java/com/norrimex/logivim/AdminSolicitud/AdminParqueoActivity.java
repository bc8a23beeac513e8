/*
 * Only inflates activity_admin_parqueo; it wires no listeners and sends no server requests.
 */
package com.norrimex.logivim.AdminSolicitud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.R;

public class AdminParqueoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_parqueo);
    }
}
