/*
 * Hosts a ticket's detail screen as a single fragment container that a bottom navigation bar
 * switches between the information, follow-up and map fragments. The information fragment is
 * loaded on first creation. Each menu tap swaps in a new fragment instance. The back button
 * returns to one of two ticket lists, chosen by a flag in shared preferences.
 */
package com.norrimex.logivim.Tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.Fragmentos.TicketFragment;
import com.norrimex.logivim.Tickets.Fragmentos.TicketMapaFragment;
import com.norrimex.logivim.Tickets.Fragmentos.TicketSeguimientoFragment;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

public class TicketDetalleActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    private ViewPager viewPager;
    private UltimaMillaActivity.ViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detalle);

        // Skipped on recreation, because the fragment manager restores the fragment already in the
        // container; loading again would replace it with a fresh one.
        if (savedInstanceState == null) {
            loadFragment(new TicketFragment());
        }

        configurarVistas();

    }



    private void configurarVistas(){
        ImageButton imageButtonChat_ML = (ImageButton) findViewById(R.id.imageButtonChat_ML);
        imageButtonChat_ML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volverLista();
            }
        });

        bottomNavigationView = findViewById(R.id.bottomAppTicket);

        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Every tap builds a new fragment, so reselecting a tab reloads it; an unknown
                // item id loads nothing.
                Fragment fragment = null;
                int itemId = item.getItemId();
                if (itemId == R.id.item_ticket_informacion) {
                    fragment = new TicketFragment();
                } else if (itemId == R.id.item_ticket_seguimiento) {
                    fragment = new TicketSeguimientoFragment();
                } else if (itemId == R.id.item_ticket_mapa) {
                    fragment = new TicketMapaFragment();
                }

                if (fragment != null) {
                    loadFragment(fragment);
                }

                // Returning true marks the tapped item as selected, even when no fragment matched.
                return true;
            }
        });
    }

    /**
     * Cargar nuevo fragmento segun la posicion del item
     */
    private void loadFragment(Fragment fragment) {
        // cargar fragmento
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container before adding this one, so only
        // one is shown at a time.
        transaction.replace(R.id.fragment_ticket_layout, fragment);
        // commit is asynchronous: the swap runs on a later pass of the main thread, not before
        // this method returns.
        transaction.commit();
    }


    private void volverLista(){
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        // true opens TicketListadoActivity and false opens TicketEmpresaActivity. Either way this
        // activity is finished, so it is not left in the back stack.
        boolean band = preferences.isBanderaListaAdmin();
        if (band){
            Intent intent = new Intent(this, TicketListadoActivity.class);
            startActivity(intent);
            finish();
        } else{
            Intent intent = new Intent(this, TicketEmpresaActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
