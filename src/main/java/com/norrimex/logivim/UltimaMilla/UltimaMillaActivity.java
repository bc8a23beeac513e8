/*
 * Holds the last-mile home screen: a two-page pager driven by the bottom bar, a side drawer, and
 * the list page with its order download. The activity and the list fragment talk through in-app
 * broadcasts and preferences. The list writes the chosen order to preferences before it
 * broadcasts, so ProcesoFragment and later screens read fresh state, while the tab broadcast moves
 * the pager. Each creation also starts the background works and asks the server for constants.
 */
package com.norrimex.logivim.UltimaMilla;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.ChatActivity;
import com.norrimex.logivim.GUI.ContactoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackAsignacionUM;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.TicketHistoricoActivity;
import com.norrimex.logivim.UltimaMilla.Adaptadores.AdaptadorAsignacion;
import com.norrimex.logivim.UltimaMilla.Fragmentos.ProcesoFragment;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of the last-mile driver: a pager with the list of assigned orders (page 0) and the
 * delivery process of the chosen order (page 1, ProcesoFragment), switched from the bottom bar.
 * Choosing an order stores it in preferences, tells ProcesoFragment through
 * BROADCAST_SELECCIONAR_ASIGNACION and moves to the process page; ProcesoFragment sends the
 * driver back to the list (BROADCAST_CAMBIAR_VISTA_TAB) once every delivery is done. If the
 * downloaded constants say the driver no longer works last mile, the app is routed again.
 */
public class UltimaMillaActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance. It is cleared in onDestroy only when it still points to
     * the instance being destroyed, so an older instance ending late cannot clear a newer one.
     */
    public static UltimaMillaActivity ultimaMillaActivity;
    /**
     * Action name for the constants reply, kept apart so only this receiver handles the download
     * started here.
     */
    private static final String BROADCAST_DESCARGAR_CONSTANTES_UM = "BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_UM";
    DrawerLayout drawerLayout;
    ViewPager viewPager;
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultima_milla);
        ultimaMillaActivity = this;
        // Registered before the constants download starts so that its reply is caught.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarPantalla();
        Utilidades.configurarWorks(getApplicationContext());
        descargarConstantes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ultimaMillaActivity == this) {
            ultimaMillaActivity = null;
        }
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    private void configurarPantalla() {
        Toolbar toolbar = findViewById(R.id.Toolbar_PrincipalUltimaMilla);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up button shows the menu icon and opens the drawer in onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.viewPagerPrincipalUltimaMilla);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page order is fixed: 0 is the list and 1 the process. The bottom bar, onPageSelected and
        // CLAVE_VISTA_SELECCIONADA all rely on these indexes.
        adapter.addFragment(new ListaAsignacionesFragment(), "Asignaciones");
        adapter.addFragment(new ProcesoFragment(), "Proceso");
        viewPager.setAdapter(adapter);

        bottomNavigationView = findViewById(R.id.bottomAppBarUltimaMilla);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.itemlistabarraultmilla) {
                    viewPager.setCurrentItem(0);
                } else if (id == R.id.itemprocesobarraultmilla) {
                    viewPager.setCurrentItem(1);
                } else if (id == R.id.itemmapabarraultmilla) {
                    startActivity(new Intent(UltimaMillaActivity.this, LocalizacionActivity.class));
                    return false;
                }
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the page changes by swipe or broadcast; any
                // page other than 0 marks the process item.
                bottomNavigationView.getMenu().findItem(position == 0 ? R.id.itemlistabarraultmilla : R.id.itemprocesobarraultmilla).setChecked(true);
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout_ultima_milla);
        NavigationView navigationView = findViewById(R.id.navviewUltimaMilla);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.menulegalizar_mp) {
                    // Legalization runs as the multifunction and photo macro 45 from the ticket
                    // history, as on the deliveries home.
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setIdMacroMultifuncional(45);
                    classSharedPreferences.setTituloMacroMultifuncional("Legalizar");
                    classSharedPreferences.setIdMacroFotografica(45);
                    startActivity(new Intent(UltimaMillaActivity.this, TicketHistoricoActivity.class));
                } else if (id == R.id.menuchat_mp) {
                    startActivity(new Intent(UltimaMillaActivity.this, ChatActivity.class));
                } else if (id == R.id.menusalir_mp) {
                    startActivity(new Intent(UltimaMillaActivity.this, ContactoActivity.class));
                    // Exit opens ContactoActivity and closes this screen; the other entries leave
                    // it below the new one.
                    finish();
                }
                drawerLayout.closeDrawers();
                // Returning false leaves no drawer item checked.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void descargarConstantes() {
        String versionName = "0";
        String versionCode = "0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            // Version name and code fall back to "0" if the package info cannot be read.
            versionCode = Integer.toString(pInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply comes back as a broadcast with BROADCAST_DESCARGAR_CONSTANTES_UM.
        Utilidades.downloadServerConstantes(BROADCAST_DESCARGAR_CONSTANTES_UM, getApplicationContext(), versionCode, versionName);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constantes.BROADCAST_CAMBIAR_VISTA_TAB);
        intentFilter.addAction(BROADCAST_DESCARGAR_CONSTANTES_UM);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constantes.BROADCAST_CAMBIAR_VISTA_TAB.equals(action)) {
                // Without the extra, the pager goes to page 0, the list.
                viewPager.setCurrentItem(intent.getIntExtra("CLAVE_VISTA_SELECCIONADA", 0));
            }
            if (BROADCAST_DESCARGAR_CONSTANTES_UM.equals(action)) {
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply is ignored and the screen stays as it is.
                if (mensaje == null || mensaje.equals("")) {
                    return;
                }
                try {
                    // Utilidades.respuestaServerConstantes processes the reply and returns the
                    // JSON checked below; a missing respuesta key throws and is only logged.
                    JSONObject respuesta = Utilidades.respuestaServerConstantes(new JSONObject(mensaje), getApplicationContext());
                    // bandUltimaMilla 0 means the company took the driver out of last mile.
                    if (respuesta != null && respuesta.getString("respuesta").equals("ok")
                            && respuesta.has("bandUltimaMilla") && respuesta.getInt("bandUltimaMilla") == 0) {
                        // The driver is routed to whatever screen RedireccionTipoEmpresaActivity
                        // chooses, and this home closes.
                        startActivity(new Intent(UltimaMillaActivity.this, RedireccionTipoEmpresaActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Pages and titles are kept in two parallel lists; addFragment is the only way to add pages.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles stay aligned with pages by index because both lists only grow together in
         * addFragment.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Throws for a position outside the added pages.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * List of the orders assigned to the driver. The list is kept in preferences and refreshed
     * from consultarOrdenes (by plate and cédula) with the floating button; the local state of an
     * order already known (in process or finished) is kept across refreshes.
     */
    public static class ListaAsignacionesFragment extends Fragment {

        View vista;
        ProgressDialog progressDialog;
        /**
         * Orders shown on the page, replaced as a whole by each load from preferences or server
         * reply.
         */
        List<Asignaciones> listaAsignaciones = new ArrayList<>();

        public ListaAsignacionesFragment() {
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            vista = inflater.inflate(R.layout.fragment_lista_principal, container, false);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constantes.BROADCAST_CONSULTAR_ORDENES_LOGIVIM);
            intentFilter.addAction(Constantes.BROADCAST_FINALIZACION_ASIGNACION);
            // Registered on the activity with each new view and removed in onDestroyView, so each
            // registration matches one view's lifetime.
            requireActivity().registerReceiver(receiverLista, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            vista.findViewById(R.id.floatingConsultaAsignaciones_flp_UM).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    consultarOrdenes();
                }
            });
            // The stored list shows at once, before any server query.
            cargarListaLocal();
            return vista;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            try {
                requireActivity().unregisterReceiver(receiverLista);
            } catch (Exception e) {
                Log.e("Exception", "" + e.getMessage());
            }
        }

        private void cargarListaLocal() {
            String json = new ClassSharedPreferences(getContext()).getListaAsignacionesJson();
            listaAsignaciones = new ArrayList<>();
            try {
                // TypeToken keeps the element type, so Gson builds Asignaciones objects rather
                // than maps.
                Type listType = new TypeToken<ArrayList<Asignaciones>>() {}.getType();
                List<Asignaciones> lista = new Gson().fromJson(json, listType);
                // A missing stored list makes Gson return null, and the list then stays empty.
                if (lista != null) {
                    listaAsignaciones = lista;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mostrarLista();
        }

        private void mostrarLista() {
            ConstraintLayout activa = vista.findViewById(R.id.fragmentConstraintListaActiva_UM);
            ConstraintLayout inactiva = vista.findViewById(R.id.fragmentConstraintListaInactiva_UM);
            // With no orders, the empty-state layout shows instead of the list.
            activa.setVisibility(listaAsignaciones.size() > 0 ? View.VISIBLE : View.GONE);
            inactiva.setVisibility(listaAsignaciones.size() > 0 ? View.GONE : View.VISIBLE);
            RecyclerView recyclerView = vista.findViewById(R.id.recyclerViewAsignaciones_fralista_UM);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter is rebuilt on every display, so each call shows the current
            // listaAsignaciones.
            recyclerView.setAdapter(new AdaptadorAsignacion(listaAsignaciones, getContext(), callbackAsignacionUM));
        }

        private void consultarOrdenes() {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            HashMap<String, String> parametros = new HashMap<>();
            // The query uses the plate and cédula of the driver stored in preferences.
            parametros.put(Constantes.ORDENES_PLACA, conductorBO.getPlacaVehiculoAsignado());
            parametros.put(Constantes.ORDENES_CEDULA, conductorBO.getCedula());
            progressDialog = new Utilidades().manejoDialogoProgreso(2, requireActivity(), null);
            new ComunicacionVolley().enviarDatosServidorLogiVIM(Constantes.URL_CONSULTAR_ORDENES_LOGIVIM, parametros,
                    requireContext().getApplicationContext(), Constantes.BROADCAST_CONSULTAR_ORDENES_LOGIVIM);
        }

        private void procesarOrdenes(JSONObject respuesta) {
            try {
                // A reply other than "ok" shows the server message and keeps both the shown list
                // and the stored list.
                if (!respuesta.getString("respuesta").equals("ok")) {
                    dialogoMensaje("Asignaciones", respuesta.optString("message"));
                    return;
                }
                // Utilidades.obtenerOrdenes builds the orders from the ORDENES_VIM array of the
                // reply.
                List<Asignaciones> nuevas = Utilidades.obtenerOrdenes(respuesta.getJSONArray(Constantes.ORDENES_VIM), getContext());
                JSONArray arrayGuardar = new JSONArray();
                for (Asignaciones nueva : nuevas) {
                    // Merge by idHomManifiesto: an order already known keeps its local estado.
                    // E.g. stored manifest 501 at estado 1 and the server sending 501 at estado 0
                    // leave 501 at 1. A new manifest keeps the server's estado, and an order
                    // missing from the reply drops out of the stored list.
                    for (Asignaciones anterior : listaAsignaciones) {
                        if (anterior.getIdHomManifiesto() == nueva.getIdHomManifiesto()) {
                            nueva.setEstado(anterior.getEstado());
                        }
                    }
                    arrayGuardar.put(nueva.jsonEntrega());
                }
                // The merged list replaces the stored one before it is shown.
                new ClassSharedPreferences(getContext()).setListaAsignacionesJson(arrayGuardar.toString());
                listaAsignaciones = nuevas;
                mostrarLista();
                if (nuevas.size() == 0) {
                    dialogoMensaje("Asignaciones", "No tiene ordenes asignadas");
                }
            } catch (Exception e) {
                dialogoMensaje("Asignaciones", "No fue posible consultar las ordenes");
            }
        }

        /**
         * Only one order runs at a time: starting another one while an order is in process is
         * refused. The chosen order is marked in process (estado 1) in the stored list, and the
         * delivery and macro progress start empty.
         */
        private final CallbackAsignacionUM callbackAsignacionUM = new CallbackAsignacionUM() {
            @Override
            public void asignacionSeleccionada(Asignaciones asignacion, int position) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                String asignacionActual = classSharedPreferences.getAsignacionJson();
                // Any stored assignment blocks the choice, whatever its progress.
                if (asignacionActual != null && !asignacionActual.equals("")) {
                    dialogoMensaje("Asignación en proceso", "Finalice la asignación actual antes de iniciar otra");
                    return;
                }
                asignacion.setEstado(1);
                // Utilidades.cambiarEstadoAsignacion returns the updated list; an empty result
                // leaves the shown list as it was.
                List<Asignaciones> listaActualizada = Utilidades.cambiarEstadoAsignacion(asignacion, getContext());
                if (listaActualizada.size() > 0) {
                    listaAsignaciones = listaActualizada;
                }
                // The assignment is stored before the broadcasts go out, so ProcesoFragment finds
                // it when it reacts.
                classSharedPreferences.setAsignacionJson(asignacion.jsonEntrega().toString());
                classSharedPreferences.setEntregaJson("");
                classSharedPreferences.setRelacionMacroJson("");
                classSharedPreferences.setOrdenEntrega(0);
                mostrarLista();
                // setPackage keeps the broadcast inside the app, where the receivers registered
                // with RECEIVER_NOT_EXPORTED can get it.
                requireActivity().sendBroadcast(new Intent(Constantes.BROADCAST_SELECCIONAR_ASIGNACION).setPackage(requireContext().getPackageName()));
                Intent intentTab = new Intent(Constantes.BROADCAST_CAMBIAR_VISTA_TAB).setPackage(requireContext().getPackageName());
                // 1 selects the process page.
                intentTab.putExtra("CLAVE_VISTA_SELECCIONADA", 1);
                requireActivity().sendBroadcast(intentTab);
            }
        };

        private final BroadcastReceiver receiverLista = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Constantes.BROADCAST_FINALIZACION_ASIGNACION.equals(action)) {
                    // Reloads the list from preferences, which hold whatever the finishing step
                    // stored.
                    cargarListaLocal();
                }
                if (Constantes.BROADCAST_CONSULTAR_ORDENES_LOGIVIM.equals(action)) {
                    // The query's progress dialog is handed back before the reply is checked.
                    new Utilidades().manejoDialogoProgreso(1, getActivity(), progressDialog);
                    String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                    // A missing or empty reply, like one that is not JSON, ends in the generic
                    // error dialog.
                    if (mensaje == null || mensaje.equals("")) {
                        dialogoMensaje("Asignaciones", "No fue posible consultar las ordenes");
                        return;
                    }
                    try {
                        procesarOrdenes(new JSONObject(mensaje));
                    } catch (JSONException e) {
                        dialogoMensaje("Asignaciones", "No fue posible consultar las ordenes");
                    }
                }
            }
        };

        private void dialogoMensaje(String titulo, String mensaje) {
            // One dialog with a single dismiss button serves every message of the list page.
            new AlertDialog.Builder(getActivity(), R.style.yourDialog)
                    .setTitle(titulo)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(mensaje)
                    .setPositiveButton("Entendido", null)
                    .create().show();
        }
    }
}
