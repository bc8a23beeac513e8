/*
 * Builds the main screen: a toolbar that opens a side drawer, a pager of three tabs, and a drawer
 * menu that opens other driver screens depending on the stored driver and client code. While the
 * screen is started, it binds to UbicacionService and asks it for location updates, and it
 * releases the binding when stopped. The last-mile option sends a request through
 * ComunicacionVolley and waits for the reply on a broadcast. The receiver for that broadcast is
 * registered at creation and removed at destruction. A positive reply resets the stored trip data
 * and hands over to UltimaMillaActivity.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norrimex.logivim.AdminGastos.HistoricoGastoActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.CalificacionLogi.CalificacionLogiActivity;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Calificacion.CalificacionScrollingActivity;
import com.norrimex.logivim.GUI.Fragmentos.EstadoFragment;
import com.norrimex.logivim.GUI.Fragmentos.NavegacionFragment;
import com.norrimex.logivim.GUI.Fragmentos.RemesaFragment;
import com.norrimex.logivim.GUI.HorasServicio.HorasServicioActivity;
import com.norrimex.logivim.GUI.PQR.PQRActivity;
import com.norrimex.logivim.GUI.Registro.DetalleInscripcionActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Home of the generic companies (the default route of RedireccionTipoEmpresaActivity). It hosts
 * the trip state, the remesas and the navigation tabs, keeps location updates running while
 * visible, and offers the side menu (LOGIVIM drivers can switch to last mile from it). Other screens finish the running instance through the static
 * reference before starting a new one, so the tabs reload with the current trip.
 */
public class PrincipalActivity extends AppCompatActivity {

    /**
     * Points to the most recently created instance, and only that same instance clears it in
     * onDestroy.
     */
    public static PrincipalActivity principalActivity;
    private DrawerLayout drawerLayout;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    private UbicacionService mService = null;
    /**
     * True only between onServiceConnected and the next unbind or disconnect. It guards
     * unbindService in onStop.
     */
    private boolean mBound = false;
    /**
     * Created in dialogoUltimaMilla with mode 2, and passed back with mode 1 by the receiver.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        principalActivity = this;
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from inside this app, such as
        // the last-mile reply.
        registerReceiver(broadcastReceiver, new IntentFilter("BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM"), RECEIVER_NOT_EXPORTED);
        configurarPantalla();
        Utilidades.configurarWorks(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop tie location updates to the time the screen is
        // started. BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, UbicacionService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this check, an older instance destroyed after a newer one was created would
        // clear the newer instance's reference.
        if (principalActivity == this) {
            principalActivity = null;
        }
        // unregisterReceiver throws when the receiver is not registered; that case is only logged.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast holds only when UbicacionService returns its LocalBinder from the same
            // process.
            UbicacionService.LocalBinder binder = (UbicacionService.LocalBinder) service;
            mService = binder.getService();
            // Updates are requested on every connection, so each return to the screen asks for
            // them again.
            mService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * Tab order follows the order of addFragment: trip state, remesas, navigation.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new EstadoFragment(), "Estado");
        adapter.addFragment(new RemesaFragment(), "Remesas");
        adapter.addFragment(new NavegacionFragment(), "Navegación");
        viewPager.setAdapter(adapter);
    }

    private void configurarPantalla() {
        Toolbar toolbar = findViewById(R.id.Toolbar_Principal);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.viewPagerPrincipal);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabsPrincipal);
        // Tab labels come from the adapter's getPageTitle, in page order.
        tabLayout.setupWithViewPager(viewPager);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // The home button shows the menu icon, and onOptionsItemSelected turns a press on it
            // into opening the drawer.
            actionbar.setHomeAsUpIndicator(R.mipmap.ic_menu);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        NavigationView navigationView = findViewById(R.id.navview);
        // The complaints and last-mile entries are only offered to the LOGIVIM client code.
        if (!"LOGIVIM".equals(new ClassSharedPreferences(getApplicationContext()).getCodigoCliente())) {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.menupqr).setVisible(false);
            menu.findItem(R.id.menuultimamilla).setVisible(false);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                abrirOpcionMenu(menuItem.getItemId());
                drawerLayout.closeDrawers();
                // Returning false keeps the tapped item from being shown as selected in the
                // drawer.
                return false;
            }
        });
    }

    /**
     * Inspections need the vehicle or trailer assigned (plate "0" means none). The hours, expenses
     * and exit entries finish this screen; the others keep it on the back stack.
     */
    private void abrirOpcionMenu(int id) {
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        // The driver is read again on every tap, so the plates and flags checked below are the
        // latest stored ones.
        ConductorBO conductorBO = cs.getConductor();
        if (id == R.id.menuayuda) {
            if (conductorBO.getPlacaVehiculoAsignado().equals("0")) {
                Toast.makeText(getApplicationContext(), "No cuenta con un vehículo asignado", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(PrincipalActivity.this, InspeccionVehiculo.class));
            }
        } else if (id == R.id.menuainspecciontrailer) {
            if (conductorBO.getPlacaTrailer().equals("0")) {
                Toast.makeText(getApplicationContext(), "No cuenta con un trailer asignado", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(PrincipalActivity.this, InspeccionTrailer.class));
            }
        } else if (id == R.id.menucalificacion) {
            // Third-party drivers are refused first. Otherwise client LOGI001 gets
            // CalificacionScrollingActivity and every other client gets CalificacionLogiActivity.
            if ("TERCERO_LOGIVIM".equals(cs.getBandTerceroLogivim())) {
                Toast.makeText(PrincipalActivity.this, "Lo sentimos no tiene habilitada esta función", Toast.LENGTH_SHORT).show();
            } else if ("LOGI001".equals(cs.getCodigoCliente())) {
                startActivity(new Intent(PrincipalActivity.this, CalificacionScrollingActivity.class));
            } else {
                startActivity(new Intent(PrincipalActivity.this, CalificacionLogiActivity.class));
            }
        } else if (id == R.id.menuultimamilla) {
            dialogoUltimaMilla();
        } else if (id == R.id.menucargascoltanques) {
            startActivity(new Intent(PrincipalActivity.this, CargasColtanquesActivity.class));
        } else if (id == R.id.menupqr) {
            startActivity(new Intent(PrincipalActivity.this, PQRActivity.class));
        } else if (id == R.id.menumisdatos) {
            startActivity(new Intent(PrincipalActivity.this, ConductorActivity.class));
        } else if (id == R.id.menuchat) {
            startActivity(new Intent(PrincipalActivity.this, ChatActivity.class));
        } else if (id == R.id.menuarl) {
            startActivity(new Intent(PrincipalActivity.this, DetalleInscripcionActivity.class));
        } else if (id == R.id.menuhs) {
            startActivity(new Intent(PrincipalActivity.this, HorasServicioActivity.class));
            finish();
        } else if (id == R.id.menugastos) {
            startActivity(new Intent(PrincipalActivity.this, HistoricoGastoActivity.class));
            finish();
        } else if (id == R.id.menusalir) {
            startActivity(new Intent(PrincipalActivity.this, ContactoActivity.class));
            finish();
        }
    }

    /**
     * Confirming marks the driver as last mile on the server; the reply arrives as
     * BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM.
     */
    private void dialogoUltimaMilla() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalActivity.this, R.style.yourDialog);
        builder.setTitle("Atención");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Si realiza este cambio solo recibirá ordenes de servicio");
        // The dialog has no negative button; it can only be closed by dismissing it, which sends
        // nothing.
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
                progressDialog = new Utilidades().manejoDialogoProgreso(2, PrincipalActivity.this, null);
                HashMap<String, String> parametros = new HashMap<>();
                parametros.put(Constantes.ID_COND_VARIABLES_CRITICAS_JSON, Long.toString(conductorBO.getIdBaseDatos()));
                // Update type "1" with the last-mile flag "1", keyed by the driver's database id.
                parametros.put(Constantes.TIPO_UPDATE_VARIABLES_CRITICAS_JSON, "1");
                parametros.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, "1");
                new ComunicacionVolley().enviarDatosServidorLogiVIM("actualizarConductor", parametros, getApplicationContext(), "BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM");
            }
        });
        builder.create().show();
    }

    /**
     * On "ok" the stored order, delivery and macro progress are cleared, the last-mile flag and
     * process 2 are set, and the app switches to UltimaMillaActivity.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM".equals(intent.getAction())) {
                new Utilidades().manejoDialogoProgreso(1, PrincipalActivity.this, progressDialog);
                try {
                    JSONObject respuesta = new JSONObject(intent.getStringExtra("CLAVE_BROADCAST"));
                    if (respuesta.getString("respuesta").equals("ok")) {
                        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
                        // The stored assignment, delivery and macro relation JSON are emptied, and
                        // the delivery order is reset to 0.
                        cs.setAsignacionJson("");
                        cs.setEntregaJson("");
                        cs.setRelacionMacroJson("");
                        cs.setOrdenEntrega(0);
                        cs.setBandUltimaMilla(1);
                        cs.setProcesoPrincipal(Integer.toString(2));
                        startActivity(new Intent(PrincipalActivity.this, UltimaMillaActivity.class));
                        finish();
                        // Returning skips the error dialog below, which every other outcome
                        // reaches: a respuesta other than "ok", an unreadable reply, or an
                        // exception while saving.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lanzarDialogoErrorLogin();
            }
        }
    };

    /**
     * Title and message are read from preferences, so the dialog shows whatever error text was
     * last stored there.
     */
    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences cs = new ClassSharedPreferences(getApplicationContext());
        new AlertDialog.Builder(PrincipalActivity.this, R.style.yourDialog)
                .setTitle(cs.getTituloDialogoError())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(cs.getMensajeDialogoError())
                .setPositiveButton("Entendido", null)
                .create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home button, which configurarPantalla set up with the
        // menu icon.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragments and titles are kept in two parallel lists; addFragment is the only way to add
     * pages, so index i of one list always matches index i of the other.
     */
    public static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so the index stays within both
            // lists.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFragment calls, which is three here.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
