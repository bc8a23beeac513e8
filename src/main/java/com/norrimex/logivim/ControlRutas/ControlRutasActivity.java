/*
 * Hosts the route-control screen and switches one container between an information fragment and a
 * map fragment as the bottom navigation bar changes. onCreate sets the layout and shows the
 * information fragment only on a fresh start. It then wires an image button that finishes the
 * activity, and the navigation listener. Both the initial load and every tab switch go through
 * loadFragment.
 */
package com.norrimex.logivim.ControlRutas;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.norrimex.logivim.ControlRutas.Fragmentos.InformacionControlRutasFragment;
import com.norrimex.logivim.ControlRutas.Fragmentos.MapaControlRutasFragment;
import com.norrimex.logivim.R;

public class ControlRutasActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_rutas);
        // On recreation the FragmentManager restores the previous fragment itself, so loading
        // another here would replace the restored one.
        if (savedInstanceState == null) {
            loadFragment(new InformacionControlRutasFragment());
        }
        configurarVistas();
    }

    private void configurarVistas() {

        ImageButton imageButtonChat = findViewById(R.id.imageButtonChat_ML);
        imageButtonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bottomNavigationView = findViewById(R.id.bottomAppControlRutas);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                int selectedId = item.getItemId();
                // Stays null for any menu id other than the two known ones, and then no
                // transaction is made.
                Fragment selectedFragment = null;
                if (selectedId == R.id.item_control_rutas_informacion) {
                    selectedFragment = new InformacionControlRutasFragment();
                } else if (selectedId == R.id.item_control_rutas_mapa) {
                    selectedFragment = new MapaControlRutasFragment();
                }
                if (selectedFragment != null) {
                    loadFragment(selectedFragment);
                }
                // Returning true lets the bar mark the item as selected, even when no fragment was
                // loaded.
                return true;
            }
        });
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container before adding the new one, so only
        // one shows. No back stack entry is added, so Back leaves the activity instead of
        // returning to the previous tab.
        fragmentTransaction.replace(R.id.fragment_control_rutas_layout, fragment);
        fragmentTransaction.commit();
    }
}
