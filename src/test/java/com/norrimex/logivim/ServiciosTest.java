/*
 * Tests UbicacionService and LocalizacionService end to end against the test server, with Play
 * services' fused client replaced by a Robolectric shadow of LocationServices. The shadow keeps
 * every LocationCallback the app registers, and entregarPosicion() then calls those callbacks with
 * a built Location. That call is the only way a position enters the app in these tests. Results
 * are read back in three places: the server's stored data and request log (peticionesA,
 * ultimaPeticionA, posicionesGuardadas), the on-device Ubicacion table filtered by send state, and
 * preferences. ServiciosRutasTest and ServiciosTrabajosTest use the same shadow and helpers
 * through their own @Config.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.Ubicacion;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.UbicacionBusiness;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Servicio.LocalizacionService;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The location services, fed by the fused provider's stand-in. */
@Config(shadows = ServiciosTest.ProveedorFusionado.class)
public class ServiciosTest extends PruebaBase {

    /**
     * The fused location provider (Google Play services is not on the device): the client the app
     * gets keeps the callbacks it registers, and the test hands positions to them as the provider
     * would.
     */
    @Implements(LocationServices.class)
    public static class ProveedorFusionado {
        /**
         * One static list shared by every client the app asks for, so positions reach callbacks
         * registered by any screen or service. Collections.synchronizedList puts each add, remove
         * and clear behind one lock, whether it comes from the app's threads or from the test.
         */
        static final List<LocationCallback> callbacks = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // Every call on the returned client goes to this handler, built with
            // java.lang.reflect.Proxy for the client's interface. Calls that return a Task get an
            // already completed Task with a null result, so code listening on it sees success.
            // Every other call returns null.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, metodo, args) -> {
                        // A callback is recorded only when it is the second argument of
                        // requestLocationUpdates; requests made in any other form are ignored.
                        // removeLocationUpdates drops a callback only when it is the first
                        // argument.
                        if (metodo.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                            callbacks.add((LocationCallback) args[1]);
                        } else if (metodo.getName().equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                            callbacks.remove(args[0]);
                        }
                        return Task.class.isAssignableFrom(metodo.getReturnType()) ? Tasks.forResult(null) : null;
                    });
        }
    }

    @Before
    public void limpiarProveedor() {
        // Without this, callbacks left by an earlier test's services would still receive the
        // positions delivered in this one.
        ProveedorFusionado.callbacks.clear();
    }

    /** A fix as the fused provider delivers it to every registered callback. */
    static void entregarPosicion(double latitud, double longitud) {
        // Delivers to a copy of the list, so a callback that registers or removes itself while
        // handling the position cannot change the loop.
        entregarPosicion(latitud, longitud, new ArrayList<>(ProveedorFusionado.callbacks));
    }

    /** A fix delivered to the requests it is due for. */
    static void entregarPosicion(double latitud, double longitud, List<LocationCallback> destinos) {
        // Builds one Location with 5 m accuracy and 12 m/s speed, stamped with the current
        // wall-clock time and elapsed-realtime time. Each callback gets its own LocationResult
        // that holds just this one position.
        Location posicion = new Location("fused");
        posicion.setLatitude(latitud);
        posicion.setLongitude(longitud);
        posicion.setAccuracy(5f);
        posicion.setSpeed(12f);
        posicion.setTime(System.currentTimeMillis());
        posicion.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        for (LocationCallback callback : destinos) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(posicion)));
        }
    }

    /** Binding to UbicacionService reaches the service the system created, as on a device. */
    static UbicacionService prepararUbicacionService() {
        // Creates the service, takes the binder from its onBind, and registers that binder with
        // the shadow application. A later bindService with an equal Intent then connects to this
        // instance. The service is returned for callers that use it directly.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UbicacionService.class);
        UbicacionService servicio = Robolectric.buildService(UbicacionService.class, intent).create().get();
        IBinder binder = servicio.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, UbicacionService.class), binder);
        return servicio;
    }

    /**
     * Keeps the body ("cuerpo") of every logged request whose "ruta" ends with finRuta, in log
     * order. Because the whole path is matched on its ending, "insertarPosicionAndroid" does not
     * also match "insertarPosicionMasivaAndroid".
     */
    static List<JsonObject> peticionesA(String finRuta) {
        List<JsonObject> encontradas = new ArrayList<>();
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith(finRuta)) {
                encontradas.add(peticion.getAsJsonObject().getAsJsonObject("cuerpo"));
            }
        }
        return encontradas;
    }

    /** The last request the stand-in got on that path (the server lives for the whole class). */
    static JsonObject ultimaPeticionA(String finRuta) {
        // With no matching request the list is empty, and get(-1) throws IndexOutOfBoundsException
        // instead of returning null.
        List<JsonObject> peticiones = peticionesA(finRuta);
        return peticiones.get(peticiones.size() - 1);
    }

    /**
     * Counts entries in the server's "posiciones" array whose latitude string equals latitud
     * exactly; "4.6097" matches only that text. Returns 0 while the array does not exist yet.
     */
    static int posicionesGuardadas(String latitud) {
        int n = 0;
        if (servidor.datos().has("posiciones")) {
            for (JsonElement posicion : servidor.datos().getAsJsonArray("posiciones")) {
                if (latitud.equals(posicion.getAsJsonObject().get("latitud").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The positions stored on the device in that state (1 sent, 2 waiting to be resent). */
    static List<Ubicacion> ubicaciones(int estado) {
        Context app = RuntimeEnvironment.getApplication();
        try {
            // Only rows of the signed-in client code are returned. Any exception from the query
            // becomes an AssertionError, so callers need no throws clause.
            return new UbicacionBusiness(app).consultarUbicacionXestado(estado, new ClassSharedPreferences(app).getCodigoCliente());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the button with this text on any dialog on show (a progress dialog may be on top). */
    static void pulsar(String texto) {
        // esperar repeats the search until it returns true or gives up. Only the positive button
        // of a showing AlertDialog is compared by its text, so a progress dialog on top does not
        // hide it. Success is the result of performClick.
        boolean pulsado = esperar(() -> {
            for (android.app.Dialog dialogo : ShadowDialog.getShownDialogs()) {
                if (dialogo instanceof android.app.AlertDialog && dialogo.isShowing()) {
                    android.widget.Button boton = ((android.app.AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE);
                    if (boton != null && texto.contentEquals(boton.getText())) {
                        return boton.performClick();
                    }
                }
            }
            return false;
        });
        assertTrue("Ningun dialogo muestra " + texto, pulsado);
    }

    /** The next service the app started, of that class. */
    static Intent servicioIniciado(Class<?> clase) {
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] encontrado = new Intent[1];
        esperar(() -> {
            Intent intent;
            // Each poll drains the shadow's queue of started services. Services of other classes
            // are discarded along the way, and later calls will not see them again.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (clase.getName().equals(intent.getComponent().getClassName())) {
                    encontrado[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return encontrado[0];
    }

    @Test
    public void ubicacionServiceGuardaYEnviaCadaPosicionDelInicio() throws Exception {
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        prepararUbicacionService();
        abrir(PrincipalActivity.class, inicio);
        // Positions delivered before the home registers its request would reach no callback, so
        // the test waits for one to appear.
        assertTrue("El inicio no pidio posiciones", esperar(() -> !ProveedorFusionado.callbacks.isEmpty()));

        entregarPosicion(4.6097, -74.0817);

        // The server stored the position once. The request body then names plate ABC123 and driver
        // id 101 for this driver, and the device keeps the row in state 1 with nothing in state 2.
        assertTrue(esperar(() -> posicionesGuardadas("4.6097") == 1));
        JsonObject enviada = ultimaPeticionA("insertarPosicionAndroid");
        assertEquals("ABC123", enviada.get("placa").getAsString());
        assertEquals("101", enviada.get("idConductor").getAsString());
        List<Ubicacion> enviadas = ubicaciones(1);
        assertEquals(1, enviadas.size());
        assertEquals("4.6097", enviadas.get(0).getLatitud());
        assertTrue(ubicaciones(2).isEmpty());
    }

    @Test
    public void cadaPosicionReenviaMacrosEInspeccionesEnCola() throws Exception {
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        Context app = RuntimeEnvironment.getApplication();
        // What an earlier send without signal left queued (state 2): a macro of remesa 9001 and a
        // company inspection.
        long fecha = System.currentTimeMillis() - 60000;
        new HistoricoEjecucionBusiness(app).crearActualizarHistoricoEjecucion(new HistoricoEjecucionMacrosBO(0, 9001, 101, 4, fecha, 2));
        new EnvioMacroBusiness(app).crearActualizarEnvioMacro(new EnvioMacroBO(0, 0, 101, "ABC123", 4, "Llegada a cargue",
                Long.toString(fecha), Long.toString(fecha), "", 2, 5001, new ClassSharedPreferences(app).getIdDispositivoAndroid(), 4.6097, -74.0817, 9001));
        HistoricoInspeccionEmpresaBO inspeccion = new HistoricoInspeccionEmpresaBO();
        inspeccion.setIdInspector(206);
        inspeccion.setPlaca("ABC123");
        inspeccion.setFechaInspeccion("2026-12-14 05:00:00");
        inspeccion.setEnvio(2);
        new HistoricoInspeccionBusiness(app).crearActualizarHistoricoInspeccion(inspeccion);
        // The queues are filled before the home opens, so the first position finds them already
        // waiting.
        prepararUbicacionService();
        abrir(PrincipalActivity.class, inicio);
        assertTrue(esperar(() -> !ProveedorFusionado.callbacks.isEmpty()));

        entregarPosicion(4.6100, -74.0820);

        // Each esperar polls until the state 2 queue is empty; a query exception only counts as
        // "not yet". The last body sent is then checked: idMacro "4" matches the macro queued
        // above, and plate ABC123 matches the queued inspection.
        assertTrue("Macro no reenviada", esperar(() -> {
            try {
                return new HistoricoEjecucionBusiness(app).consultarHistoricoXestado(2).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("4", ultimaPeticionA("api/Macros/EnviarMacro").get("idMacro").getAsString());
        assertTrue("Inspeccion no reenviada", esperar(() -> {
            try {
                return new HistoricoInspeccionBusiness(app).consultarHistoricoInspeccionXestado(2).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("ABC123", ultimaPeticionA("api/Conductor/InspeccionEmpresa").get("placa").getAsString());
    }

    @Test
    public void posicionRechazadaQuedaEnColaYVuelveEnElEnvioMasivo() throws Exception {
        // Elena has no vehicle: the server refuses her positions.
        Intent inicio = iniciarSesionConductor("LOGI", "9191919191", "clave123");
        prepararUbicacionService();
        abrir(PrincipalActivity.class, inicio);
        assertTrue(esperar(() -> !ProveedorFusionado.callbacks.isEmpty()));

        entregarPosicion(4.7001, -74.0501);
        // The refused position is kept on the device in state 2.
        assertTrue(esperar(() -> ubicaciones(2).size() == 1));
        Thread.sleep(1100);

        // The sending period has passed: the next position goes, and the queue with it in bulk.
        new ClassSharedPreferences(RuntimeEnvironment.getApplication()).setUltimoEnvioGpsAndroid(0);
        // Baseline count, so the check waits for a bulk request made after this point.
        int antes = peticionesA("insertarPosicionMasivaAndroid").size();
        entregarPosicion(4.7002, -74.0502);
        assertTrue(esperar(() -> peticionesA("insertarPosicionMasivaAndroid").size() > antes));
        JsonObject masivo = ultimaPeticionA("insertarPosicionMasivaAndroid");
        // The first entry of the bulk body is the position queued earlier, 4.7001.
        assertEquals("4.7001", masivo.getAsJsonArray("ubicaciones").get(0).getAsJsonObject().get("latitud").getAsString());
        // After the bulk send both positions are still in state 2, and the server stored neither,
        // since it refuses this driver.
        assertTrue(esperar(() -> ubicaciones(2).size() == 2));
        assertEquals(0, posicionesGuardadas("4.7001"));
    }

    @Test
    public void botonDeRastreoIniciaYDetieneLocalizacionService() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on install, as on a device.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.FOREGROUND_SERVICE);
        ClassSharedPreferences preferencias = new ClassSharedPreferences(app);
        Intent inicio = iniciarSesionConductor("CIRC", "7070707070", "clave123");
        CirculoServicioActivity circulo = abrirInicio(CirculoServicioActivity.class, inicio);
        View boton = circulo.findViewById(R.id.floatingActionIniciarRuta);
        // The start-tracking button is visible for this driver on the trip screen.
        assertEquals(View.VISIBLE, boton.getVisibility());

        boton.performClick();
        // Confirming with "Activar" starts LocalizacionService, sets the local flag to 1, and sets
        // bandColectorData "1" on the server's seventh stored driver (index 6).
        pulsar("Activar");
        Intent inicioServicio = servicioIniciado(LocalizacionService.class);
        assertTrue("No se inicio LocalizacionService", inicioServicio != null);
        assertEquals(1, preferencias.getBandRastreoViaje());
        assertEquals("1", servidor.datos().getAsJsonArray("conductores").get(6).getAsJsonObject().get("bandColectorData").getAsString());

        // The system starts the service; the provider hands it a fix, stored and sent in bulk (the
        // home's UbicacionService has its own request, not due at that moment).
        assertTrue(esperar(() -> !ProveedorFusionado.callbacks.isEmpty()));
        // The callbacks already registered belong to the home. Noting their count lets the slice
        // after it hold only the requests LocalizacionService adds.
        int solicitudes = ProveedorFusionado.callbacks.size();
        // Runs the service as the system would start it, with start flags 0 and start id 1.
        Robolectric.buildService(LocalizacionService.class, inicioServicio).create().startCommand(0, 1);
        int antes = peticionesA("insertarPosicionMasivaAndroid").size();
        // The position goes only to LocalizacionService's callbacks, so the home's request
        // receives nothing.
        entregarPosicion(6.2442, -75.5812, new ArrayList<>(ProveedorFusionado.callbacks.subList(solicitudes, ProveedorFusionado.callbacks.size())));
        assertTrue(esperar(() -> peticionesA("insertarPosicionMasivaAndroid").size() > antes));
        // The position arrives in a bulk request with latitude 6.2442 and plate STU901, and no row
        // is left in state 2.
        JsonObject enviada = ultimaPeticionA("insertarPosicionMasivaAndroid").getAsJsonArray("ubicaciones").get(0).getAsJsonObject();
        assertEquals("6.2442", enviada.get("latitud").getAsString());
        assertEquals("STU901", enviada.get("placa").getAsString());
        assertTrue(ubicaciones(2).isEmpty());

        // A second tap toggles tracking off. After "Desactivar" the flag returns to 0 and the
        // shadow records LocalizacionService as stopped.
        boton.performClick();
        pulsar("Desactivar");
        assertTrue(esperar(() -> preferencias.getBandRastreoViaje() == 0));
        Intent detenido = shadowOf(app).getNextStoppedService();
        assertEquals(LocalizacionService.class.getName(), detenido.getComponent().getClassName());
    }
}
