/*
 * Drives the LOGI driver through the photo macro screen and the navigation map under Robolectric,
 * and checks both the app's screens and what the local test server recorded. macroFotografica
 * builds on inicioConDespacho, then stores preferences that make the launcher route to the photo
 * macro screen. fotografiar plays the camera app by writing a JPEG where the capture intent
 * points. mapaDeNavegacion replaces the map SDK's delegates with proxies built by delegado and
 * records every call on the map in a shared list, which marcadores replays into the markers now
 * shown. Positions reach the app through ServiciosTest.entregarPosicion, whose registered
 * callbacks are cleared before each test.
 */
package com.norrimex.logivim;

import static com.norrimex.logivim.ViajesTest.contexto;
import static com.norrimex.logivim.ViajesTest.preferencias;
import static com.norrimex.logivim.ViajesTest.ubicar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.BO.FotoInspeccionBO;
import com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness;
import com.norrimex.logivim.GUI.Fragmentos.NavegacionFragment;
import com.norrimex.logivim.GUI.MacroFotografico.MacroFotograficaActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Photo macros and the navigation map, from the LOGI driver's start. */
public class ViajesMapaFotosTest extends PruebaBase {

    @Before
    public void servidorDesdeLaSemilla() throws Exception {
        // Stopping before starting means no recorded request carries over, so arrays such as
        // macrosEnviadas and fotosMacros hold only this test's data when ultimo and the zero-size
        // assertions read them.
        detenerServidor();
        iniciarServidor();
        // Callbacks registered by an earlier test's location service are dropped, so
        // entregarPosicion reaches only services started in this test.
        ServiciosTest.ProveedorFusionado.callbacks.clear();
    }

    @Test
    @Config(shadows = ServiciosTest.ProveedorFusionado.class)
    public void conductorEnviaElTanqueoConSuFoto() throws Exception {
        // Macro 12 is stored as the chosen photo macro; the value, the station and the photo below
        // are the inputs this screen checks before sending.
        MacroFotograficaActivity pantalla = macroFotografica(12);
        ((EditText) pantalla.findViewById(R.id.EditTextValorMacroFotografia)).setText("40.5");
        // The station is matched by the spinner item's text, so the test fails with an
        // AssertionError if no Esso entry exists.
        ViajesTest.elegir((Spinner) pantalla.findViewById(R.id.spinnerBuscadorMacroFotografia), "Esso");
        // This opens the camera app; fotografiar waits for that capture intent, writes the photo
        // and returns the result to the screen.
        pantalla.findViewById(R.id.floatingFotoMacroFoto).performClick();
        String foto = fotografiar(pantalla);
        pantalla.findViewById(R.id.buttonMacroFotografia).performClick();
        ViajesTest.escribirEnDialogo(R.id.editTialDetaTanqTiquete, "12345");
        ViajesTest.escribirEnDialogo(R.id.editTialDetakm, "85000");
        pulsarEnDialogo("Enviar");
        Intent siguiente = siguientePantallaDeLaApp(pantalla);

        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), siguiente.getComponent().getClassName());
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("12", macro.get("idMacro").getAsString());
        assertEquals("9001", macro.get("idRemesa").getAsString());
        // The message joins the inputs with colons: value 40.5, station Esso, ticket 12345, then
        // Full, which no input here supplies, and 85000 km.
        assertEquals("40.5:Esso:12345:Full:85000", macro.get("mensaje").getAsString());
        // After sending, the main process goes back from 9, set in macroFotografica, to 2.
        assertEquals("2", preferencias().getProcesoPrincipal());
        // The photo stays in the local table in state 2 until it is uploaded; its name must match
        // what fotografiar returned, and its file must be non-empty.
        List<FotoInspeccionBO> pendientes = new FotoInspeccionBusiness(contexto()).consultarFotoRemesaXestado(2);
        assertEquals(1, pendientes.size());
        assertEquals(foto, pendientes.get(0).getNombre());
        assertTrue(new File(pendientes.get(0).getRuta()).length() > 0);

        // The location service uploads the pending photo on its next position.
        ServiciosTest.entregarPosicion(4.6350, -74.1100);
        // esperar returns whether the condition came true in time, so assertTrue fails if the
        // upload never happens; a query error counts as -1, which never equals 0.
        assertTrue(esperar(() -> fotosPendientes() == 0));
        JsonObject subida = ultimo(servidor.datos().getAsJsonArray("fotosMacros"));
        assertEquals(foto, subida.get("nombre").getAsString());
        assertEquals(1, subida.getAsJsonArray("archivos").size());
    }

    @Test
    public void laPrimeraEstacionDeLaListaFijaQuedaElegida() {
        MacroFotograficaActivity pantalla = macroFotografica(12);
        ViajesTest.elegir((Spinner) pantalla.findViewById(R.id.spinnerBuscadorMacroFotografia), "Terpel");
        // Running the main looper's queued messages lets the spinner's selection callback update
        // the text view before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Terpel", texto(pantalla, R.id.textViewSpinnerMacroFotografia));
    }

    @Test
    public void sinValorOSinFotoLaMacroNoSeEnvia() throws Exception {
        MacroFotograficaActivity pantalla = macroFotografica(12);
        // With neither a value nor a photo the value is checked first, so the first toast asks for
        // it.
        pantalla.findViewById(R.id.buttonMacroFotografia).performClick();
        assertEquals("Ingrese un valor", ShadowToast.getTextOfLatestToast());

        ((EditText) pantalla.findViewById(R.id.EditTextValorMacroFotografia)).setText("40.5");
        pantalla.findViewById(R.id.buttonMacroFotografia).performClick();
        // With a value but no photo the photo check fires; in neither case does anything reach the
        // server or the local photo table.
        assertEquals("Realice el registro fotográfico", ShadowToast.getTextOfLatestToast());
        assertEquals(0, servidor.datos().getAsJsonArray("macrosEnviadas").size());
        assertEquals(0, new FotoInspeccionBusiness(contexto()).consultarFotoRemesaXestado(2).size());
    }

    @Test
    @Config(shadows = ServiciosTest.ProveedorFusionado.class)
    public void elMapaDibujaElCamionYLosPuntosDeLaRemesaEnCadaPosicion() {
        PrincipalActivity inicio = inicioConDespacho();
        // The map is wired before any position arrives, so every call made for the first position
        // is recorded.
        List<Object[]> llamadas = mapaDeNavegacion(inicio);

        ServiciosTest.entregarPosicion(4.6350, -74.1100);
        // Each position draws three markers: loading point, unloading point, then the truck titled
        // Carlos, and each drawing begins with clear.
        assertTrue(esperar(() -> marcadores(llamadas).size() == 3));
        assertEquals("clear", llamadas.get(0)[0]);
        List<MarkerOptions> marcadores = marcadores(llamadas);
        assertEquals("Cargue", marcadores.get(0).getTitle());
        assertEquals(new LatLng(4.6097, -74.0817), marcadores.get(0).getPosition());
        assertEquals("Descargue", marcadores.get(1).getTitle());
        assertEquals(new LatLng(4.8133, -75.6961), marcadores.get(1).getPosition());
        assertEquals("Carlos", marcadores.get(2).getTitle());
        assertEquals(new LatLng(4.6350, -74.1100), marcadores.get(2).getPosition());
        Object[] camara = llamadas.get(llamadas.size() - 1);
        assertEquals("moveCamera", camara[0]);
        // The last call moves the camera onto the truck at zoom 19. The camera factory proxy
        // turned the (position, zoom) call into a CameraPosition with tilt and bearing 0, so
        // unwrapping the recorded argument gives a comparable value.
        assertEquals(new CameraPosition(new LatLng(4.6350, -74.1100), 19, 0, 0), ObjectWrapper.unwrap((IObjectWrapper) camara[1]));

        // The next position redraws the map: the old markers go, the truck moves.
        llamadas.clear();
        // Because the list was cleared first, marcadores sees only the second drawing. That
        // drawing must again begin with clear and put the truck on the new position.
        ServiciosTest.entregarPosicion(4.6400, -74.1200);
        assertTrue(esperar(() -> marcadores(llamadas).size() == 3));
        assertEquals("clear", llamadas.get(0)[0]);
        assertEquals(new LatLng(4.6400, -74.1200), marcadores(llamadas).get(2).getPosition());
    }

    @Test
    @Config(shadows = ServiciosTest.ProveedorFusionado.class)
    public void sinDespachoElMapaSoloMuestraElCamion() {
        // The session opens without asking for a dispatch, so there are no remesa points to draw.
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        List<Object[]> llamadas = mapaDeNavegacion(inicio);

        ServiciosTest.entregarPosicion(4.6350, -74.1100);
        assertTrue(esperar(() -> marcadores(llamadas).size() == 1));
        // Idling after the wait flushes any drawing still queued, and the second count shows that
        // no remesa markers arrive late.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, marcadores(llamadas).size());
        assertEquals("Carlos", marcadores(llamadas).get(0).getTitle());
    }

    /**
     * The driver opens the "Navegación" tab; the map SDK initialises its factories and hands the
     * fragment its GoogleMap (Robolectric has no map renderer: the map is a recording delegate).
     * Returns the calls the fragment makes on the map, in order.
     */
    private static List<Object[]> mapaDeNavegacion(PrincipalActivity inicio) {
        ((ViewPager) inicio.findViewById(R.id.viewPagerPrincipal)).setCurrentItem(2);
        // Idling lets the ViewPager create and attach page 2's fragment before the fragment
        // manager is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // If several NavegacionFragment instances are attached, the last one found wins; if none
        // is, onMapReady below throws a NullPointerException.
        NavegacionFragment navegacion = null;
        for (Fragment fragmento : inicio.getSupportFragmentManager().getFragments()) {
            if (fragmento instanceof NavegacionFragment) {
                navegacion = (NavegacionFragment) fragmento;
            }
        }
        // Copy-on-write lets marcadores iterate the list inside esperar while map calls are still
        // being appended, without a ConcurrentModificationException.
        List<Object[]> llamadas = new CopyOnWriteArrayList<>();
        // Every call on the zzi proxy answers an ObjectWrapper around its first argument.
        BitmapDescriptorFactory.zza(delegado(zzi.class, (metodo, args) -> ObjectWrapper.wrap(args[0])));
        // Every call on the camera factory proxy is read as (LatLng, Float zoom) and answered with
        // a wrapped CameraPosition: (4.6350, -74.1100) with 19 gives CameraPosition(target, 19, 0,
        // 0).
        CameraUpdateFactory.zza(delegado(ICameraUpdateFactoryDelegate.class,
                (metodo, args) -> ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0))));
        navegacion.onMapReady(new GoogleMap(delegado(IGoogleMapDelegate.class, (metodo, args) -> {
            // Each call is kept as its method name and only its first argument, or null when there
            // are no arguments; assertions read these as [0] and [1].
            llamadas.add(new Object[]{metodo, args == null ? null : args[0]});
            // setMapStyle answers TRUE; every other call, addMarker included, answers null.
            return "setMapStyle".equals(metodo) ? Boolean.TRUE : null;
        })));
        return llamadas;
    }

    /** The markers on the map now: those added since the map was last cleared. */
    private static List<MarkerOptions> marcadores(List<Object[]> llamadas) {
        // Calls are replayed in order. For clear, addMarker A, addMarker B, clear, addMarker C the
        // result is just [C], the markers of the latest drawing.
        List<MarkerOptions> marcadores = new java.util.ArrayList<>();
        for (Object[] llamada : llamadas) {
            if ("clear".equals(llamada[0])) {
                marcadores.clear();
            } else if ("addMarker".equals(llamada[0])) {
                marcadores.add((MarkerOptions) llamada[1]);
            }
        }
        return marcadores;
    }

    /** A map SDK interface answered by the function (method name, arguments). */
    @SuppressWarnings("unchecked")
    private static <T> T delegado(Class<T> interfaz, java.util.function.BiFunction<String, Object[], Object> respuesta) {
        return (T) Proxy.newProxyInstance(interfaz.getClassLoader(), new Class<?>[]{interfaz}, (proxy, metodo, args) -> {
            // Methods inherited from Object never reach respuesta: equals is identity, hashCode is
            // the identity hash, and toString is the interface name.
            if (metodo.getDeclaringClass() == Object.class) {
                return metodo.getName().equals("equals") ? proxy == args[0]
                        : metodo.getName().equals("hashCode") ? System.identityHashCode(proxy) : interfaz.getName();
            }
            // asBinder answers null without calling respuesta. Every other method is passed on by
            // name with its arguments, which are null for methods without parameters.
            return metodo.getName().equals("asBinder") ? null : respuesta.apply(metodo.getName(), args);
        });
    }

    /** The LOGI driver's home once the driver has asked for the assigned dispatch 5001 (remesa 9001 selected). */
    private static PrincipalActivity inicioConDespacho() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        // The GPS position is placed at the loading site before the dispatch is asked for.
        ubicar(4.6097, -74.0817, 0);
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        inicio = abrir(PrincipalActivity.class, siguientePantallaDeLaApp(inicio));
        assertEquals("9001", preferencias().getIdRemesaSeleccionada());
        return inicio;
    }

    /**
     * The LOGI driver with dispatch 5001, then the app started again with process 9 stored: the
     * photo macro screen it opens. Prior state set through the preferences (nothing in the first
     * commit stores process 9): the photo macro chosen and mandatory sending. The home selected remesa 9001.
     */
    private static MacroFotograficaActivity macroFotografica(int macro) {
        inicioConDespacho();
        // These are written after the home has loaded its dispatch and before MainActivity starts,
        // so the launcher reads process 9 when it routes.
        preferencias().setIdMacroFotografica(macro);
        preferencias().setBandMacroFotograficaObligatoria(1);
        preferencias().setProcesoPrincipal("9");
        // MainActivity is started as the launcher would start it; its next screen must be the
        // photo macro screen, which is then opened with that same intent.
        MainActivity main = abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent siguiente = siguientePantallaDeLaApp(main);
        assertEquals(MacroFotograficaActivity.class.getName(), siguiente.getComponent().getClassName());
        return abrir(MacroFotograficaActivity.class, siguiente);
    }

    private static int fotosPendientes() {
        // A query that throws counts as -1 instead of failing, so esperar keeps polling.
        try {
            return new FotoInspeccionBusiness(contexto()).consultarFotoRemesaXestado(2).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The camera app's part: a small JPEG written to the file the app asked for. Returns its name. */
    private static String fotografiar(android.app.Activity actividad) throws Exception {
        Intent captura = ViajesTest.pantallaDeCamara(actividad);
        Uri destino = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 64x48 RGB image encoded as JPEG is written to the URI path the app chose, so the
        // app finds a non-empty file there.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(destino.getPath()));
        // Delivering RESULT_OK for the same capture intent runs the screen's activity-result
        // handling, as a real camera return would.
        shadowOf(actividad).receiveResult(captura, android.app.Activity.RESULT_OK, new Intent());
        // The file name is returned so the caller can match it against the stored photo's name.
        return destino.getLastPathSegment();
    }
}
