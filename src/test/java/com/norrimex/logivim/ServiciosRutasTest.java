/*
 * Checks how ControlRutasActivity loads a route plan from the test server. One test follows the
 * whole path: a type 1 push puts a dispatch on the driver's trip screen, and that screen's right
 * button opens the route screen. The route screen then shows the plan's origin and stops, sends
 * macro 47, and lets the map tab reuse the plan without a second consultarPlanRuta request. The
 * other test writes the stored route directly with rutaDelDespacho(), opens the screen with an
 * empty Intent, and checks that a route id with no plan on the server gives a toast instead of the
 * earlier origin. ServiciosTest.ProveedorFusionado replaces the fused location client for the
 * whole class.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.norrimex.logivim.ControlRutas.ControlRutasActivity;
import com.norrimex.logivim.ControlRutas.Fragmentos.MapaControlRutasFragment;
import com.norrimex.logivim.Notificaciones.FirebaseMenssagingService;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Route control. The trip screen (CirculoServicioFragment's right button, for the
 * companies that have route plans, PLANET and SERVIENTREGA) stores the dispatch's route, manifest,
 * plate and company and opens ControlRutasActivity.
 */
@Config(shadows = ServiciosTest.ProveedorFusionado.class)
public class ServiciosRutasTest extends PruebaBase {

    /**
     * Writes the four values the route screen reads when opened with an empty Intent. Manifest
     * M-7001 and plate STU901 are always the same; only the route id and company id vary between
     * calls.
     */
    static void rutaDelDespacho(String idRuta, String idEmpresa) {
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        preferencias.setIdRutaControlRutas(idRuta);
        preferencias.setManifiestoRutaControlRutas("M-7001");
        preferencias.setPlacaRutaControlRutas("STU901");
        preferencias.setIdEmpresaRutaControlRutas(idEmpresa);
    }

    /**
     * Counts logged requests whose path ends in consultarPlanRuta. The log outlives a single test,
     * so callers compare against a count taken earlier rather than an absolute number.
     */
    static int pedidosDePlan() {
        int n = 0;
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith("consultarPlanRuta")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void conductorDePlanetAbreElPlanDeRutaDeSuDespacho() throws Exception {
        Intent inicio = iniciarSesionConductor("PLANET", "9292929292", "clave123");
        // Registers the UbicacionService binder before the home opens, so the home's bind reaches
        // a created service.
        ServiciosTest.prepararUbicacionService();
        // This phone closed its last dispatch before.
        new ClassSharedPreferences(RuntimeEnvironment.getApplication()).limpiarDespachoBO();
        // The dispatch M-9201 is notified to the driver, who loads it from the home.
        Robolectric.buildService(FirebaseMenssagingService.class).create().get().onMessageReceived(
                ServiciosNotificacionesTest.mensaje(1, "9292929292", "Nuevo despacho", "M-9201"));
        // Opens the trip screen with the Intent the sign-in produced. The dialog it shows is
        // answered "Si", and the app then moves to a new CirculoServicioActivity, opened from the
        // Intent it sent.
        CirculoServicioActivity circulo = abrir(CirculoServicioActivity.class, inicio);
        pulsarEnDialogo("Si");
        CirculoServicioActivity conDespacho = abrir(CirculoServicioActivity.class, siguientePantallaDeLaApp(circulo));
        // The driver waits for the dispatch to show.
        TextView manifiesto = conDespacho.findViewById(R.id.textViewManifiestoAsignado);
        assertTrue("Despacho no mostrado: " + manifiesto.getText(), esperar(() -> manifiesto.getText().toString().contains("M-9201"))
                || esperar(() -> manifiesto.getText().toString().contains("M-9201")));
        // Taken after the dispatch is on screen and before the route screen opens, so exactly one
        // plan request is expected from here on.
        int pedidosAntes = pedidosDePlan();

        conDespacho.findViewById(R.id.floatingActionDerechoCS).performClick();
        // The right button's Intent opens ControlRutasActivity with the route values the trip
        // screen stored for this dispatch.
        ControlRutasActivity pantalla = abrir(ControlRutasActivity.class, siguientePantalla(conDespacho));

        TextView origen = pantalla.findViewById(R.id.textViewOrigenControlRutas);
        assertTrue(esperar(() -> "Refineria Barrancabermeja".contentEquals(origen.getText())));
        // The plan received for this dispatch holds two stops, and the list shows both.
        assertEquals(2, ((RecyclerView) pantalla.findViewById(R.id.recyclerViewControlRutas)).getAdapter().getItemCount());
        // Opening the route screen also sends macro 47. The check searches the server's serialized
        // macrosEnviadas array for "idMacro":"47".
        assertTrue("Macro 47 no enviada", esperar(() -> servidor.datos().getAsJsonArray("macrosEnviadas").toString().contains("\"idMacro\":\"47\"")));

        // The map tab draws the plan already received: no second request.
        ((BottomNavigationView) pantalla.findViewById(R.id.bottomAppControlRutas)).setSelectedItemId(R.id.item_control_rutas_mapa);
        // Running the main looper performs the fragment change posted by the tab switch, so the
        // container already holds the map fragment when it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pantalla.getSupportFragmentManager().findFragmentById(R.id.fragment_control_rutas_layout) instanceof MapaControlRutasFragment);
        // Still exactly one request more than the baseline: the map drew the plan the list already
        // had.
        assertEquals(pedidosAntes + 1, pedidosDePlan());
    }

    /** After a route with a plan, a route the server has no plan for (the screen opened with its stored route). */
    @Test
    public void rutaSinPlanAvisaAlConductor() {
        iniciarSesionConductor("CIRC", "7070707070", "clave123");
        // Route "2" of company "7" has a plan on the server, so the first screen shows its origin.
        rutaDelDespacho("2", "7");
        TextView origen = abrir(ControlRutasActivity.class, new Intent()).findViewById(R.id.textViewOrigenControlRutas);
        assertTrue(esperar(() -> "Refineria Barrancabermeja".contentEquals(origen.getText())));
        // Route "99" of the same company has no plan, so the second screen ends with the toast,
        // and its origin field never gets the first plan's origin.
        rutaDelDespacho("99", "7");
        TextView otroOrigen = abrir(ControlRutasActivity.class, new Intent()).findViewById(R.id.textViewOrigenControlRutas);
        assertTrue(esperar(() -> "No fue posible consultar el plan de ruta".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse("Refineria Barrancabermeja".contentEquals(otroOrigen.getText()));
    }
}
