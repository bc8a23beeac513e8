/*
 * Runs the app's background work (WorkManager work and a JobScheduler job) under Robolectric and
 * checks what it delivers. Each test first calls dispositivo to give the device what the work
 * relies on: its own foreground process, a fresh WorkManager, a validated Wi-Fi network and a GPS
 * fix. It then signs a driver in, leaves data queued in preferences or the local database, and
 * opens a home screen, which is what schedules the work. Results are read back through recibido
 * and pedido, which search the server's stored collections and its request log, and through
 * preferences and database queries.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.BaseDatos.Business.InspeccionBusiness;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Servicio.JobUbicacion;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

/** The periodic work the homes schedule, run by WorkManager. */
@Config(shadows = ServiciosTest.ProveedorFusionado.class)
public class ServiciosTrabajosTest extends PruebaBase {

    /**
     * Searches one collection of the server's stored data for an object whose field, read as a
     * string, equals valor. A missing collection or a missing field counts as not received. Gson's
     * getAsString turns a number into its text, so recibido("erroresReportados", "idConductor",
     * "107") matches whether the server stored 107 as a number or as "107".
     */
    static boolean recibido(String coleccion, String clave, String valor) {
        JsonObject datos = servidor.datos();
        // Until something of that kind reaches the server, the collection can be absent.
        // getAsJsonArray would then give null and the loop would throw, so absence answers false
        // instead.
        if (!datos.has(coleccion)) {
            return false;
        }
        for (JsonElement elemento : datos.getAsJsonArray(coleccion)) {
            JsonObject objeto = elemento.getAsJsonObject();
            // The has check skips objects without the field. valor.equals puts the caller's
            // non-null string on the left, so a JSON value is never the receiver.
            if (objeto.has(clave) && valor.equals(objeto.get(clave).getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once any logged request's ruta ends with finRuta. The caller can therefore name only
     * the endpoint, as in pedido("uploadFotoAndroid"), whatever base path comes before it. Every
     * logged request is read as an object with a ruta field.
     */
    static boolean pedido(String finRuta) {
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith(finRuta)) {
                return true;
            }
        }
        return false;
    }

    /** The device as it is when the app runs: its own process, online, located. */
    static Application dispositivo(double latitud, double longitud) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants INTERNET on the shadow application, so the app's permission checks see it.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The app runs in its default process, named as its package (WorkManager checks it).
        app.getApplicationInfo().processName = app.getPackageName();
        // Sets Robolectric's process name as well, so the application info and the runtime both
        // report the package as the current process.
        ShadowApplication.setProcessName(app.getPackageName());
        // The ActivityManager shadow will list only this process, with the real pid, the package
        // name and foreground importance. Code that looks for its own running process therefore
        // finds it, and finds it in the foreground.
        ActivityManager.RunningAppProcessInfo proceso = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        proceso.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(proceso));
        // A fresh process: WorkManager starts again with this application (an earlier test's
        // instance would keep that test's application).
        for (String campo : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            // Clears both static WorkManagerImpl singletons through reflection, so that initialize
            // below can build a new instance bound to this test's application.
            Field instancia = WorkManagerImpl.class.getDeclaredField(campo);
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
        // Called only after the reset, with a default Configuration, so the work the screens
        // enqueue goes to this instance.
        WorkManager.initialize(app, new Configuration.Builder().build());
        ConnectivityManager conectividad = app.getSystemService(ConnectivityManager.class);
        // The active network reports Wi-Fi transport with the INTERNET and VALIDATED capabilities,
        // so checks that the device is online pass.
        NetworkCapabilities capacidades = ShadowNetworkCapabilities.newInstance();
        shadowOf(capacidades).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(conectividad).setNetworkCapabilities(conectividad.getActiveNetwork(), capacidades);
        // The fix carries the current time, so a check on its age treats it as fresh. The GPS
        // provider is enabled before the fix is simulated.
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(latitud);
        aqui.setLongitude(longitud);
        aqui.setTime(System.currentTimeMillis());
        LocationManager ubicacion = app.getSystemService(LocationManager.class);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(ubicacion).simulateLocation(aqui);
        return app;
    }

    /**
     * Builds one queued error entry: the macro/remesa error type, the given message and a fixed
     * event time. Both tests that queue an error use it with Utilidades.addAdministradorError.
     */
    static JSONObject error(String mensaje) throws Exception {
        return new JSONObject().put(Constantes.ADMIN_ERRORES_TIPO_JSON, Constantes.TIPO_ADMIN_ERRORES_MACRO_REMESA)
                .put(Constantes.ADMIN_ERRORES_ERRORES_JSON, mensaje).put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, "1765690000");
    }

    @Test
    public void trabajosDelInicioEnvianLoPendiente() throws Exception {
        // These are the same coordinates as the latitude and longitude stored in the queued
        // inspection below.
        Application app = dispositivo(6.2442, -75.5812);
        Intent inicio = iniciarSesionConductor("CIRC", "7070707070", "clave123");
        ClassSharedPreferences preferencias = new ClassSharedPreferences(app);
        // The phone has a proximity sensor, which the work reads with the device's data.
        Sensor proximidad = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        ShadowSensorManager sensores = shadowOf(app.getSystemService(SensorManager.class));
        sensores.addSensor(proximidad);

        // What earlier screens left queued: an error, a photo, an inspection not sent.
        Utilidades.addAdministradorError("STU901", 107, error("Sin comunicacion"), app);
        // A real 8x8 JPEG is written to app storage, so the upload finds a file at the path stored
        // under RUTA_FOTO_JSON.
        File foto = new File(app.getFilesDir(), "trabajo-foto.jpg");
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        // The photo entry ties the file to driver 107 and plate STU901, the same pair as the
        // queued error, and to dispatch 7001 and remesa 9101.
        JSONObject imagen = new JSONObject().put(Constantes.NOMBRE_FOTO_JSON, "trabajo-foto.jpg").put(Constantes.RUTA_FOTO_JSON, foto.getPath())
                .put(Constantes.FECHA_EVENTO_FOTO_JSON, "1765690000").put(Constantes.ID_CONDUCTOR_FOTO_JSON, 107).put(Constantes.PLACA_FOTO_JSON, "STU901")
                .put(Constantes.ID_MACRO_FOTO_JSON, 4).put(Constantes.ID_DESPECHO_FOTO_JSON, 7001).put(Constantes.ID_REMESA_FOTO_JSON, "9101")
                .put(Constantes.VALOR_FOTO_JSON, "0").put(Constantes.OBSERVACION_FOTO_JSON, "0").put(Constantes.INFO_ADICIONAL_FOTO_JSON, "trabajo");
        Utilidades.addAdministradorFotos("STU901", 107, imagen, app);
        // Stored so that consultarInspeccionEnvio("0") lists it until the work sends it. The last
        // assertions expect that list to empty and this inspection, INS-TRABAJO-1, to carry
        // bandEnvio "1".
        new InspeccionBusiness(app).crearActualizarInspeccion(new Inspeccion(0, "0", "1", "STU901", "", "7070707070",
                "2026-12-14 06:00:00", "Sin novedad", "CIRC", "7", "0", "", "6.2442", "-75.5812", "", "", "120000",
                "INS-TRABAJO-1", "1", "2026-12-14 06:00:00", "", "", "", "", "", "", "1", "", "", "", "0", ""));

        // Opening the circle home is what starts the work, so every check after it reads the
        // work's effects.
        abrirInicio(CirculoServicioActivity.class, inicio);

        // The error counts as delivered once erroresReportados holds an entry for driver 107. Its
        // queue in preferences must then drop to "".
        assertTrue("Errores no enviados", esperar(() -> recibido("erroresReportados", "idConductor", "107")));
        assertTrue(esperar(() -> "".equals(preferencias.getAdministradorErroresJson())));
        // The worker records when it last ran, and that value must be positive after a run.
        assertTrue(preferencias.getUltimaEjecucionWorker() > 0);
        // While the work runs, at least one registered listener holds the proximity sensor.
        assertTrue(sensores.getListeners().stream().anyMatch(escucha -> sensores.hasListener(escucha, proximidad)));
        // Once the reading comes, the sensor is released.
        sensores.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximidad, new float[]{5f}).build(), proximidad);
        // After a single reading of value 5, no listener may still hold the proximity sensor.
        for (SensorEventListener escucha : sensores.getListeners()) {
            assertFalse("El sensor de proximidad sigue encendido", sensores.hasListener(escucha, proximidad));
        }
        // The photo counts as sent once a request to an uploadFotoAndroid endpoint is logged. Its
        // queue in preferences is then "".
        assertTrue("Foto no enviada", esperar(() -> pedido("uploadFotoAndroid")));
        assertEquals("", preferencias.getAdministradorFotosJson());
        // A new InspeccionBusiness is built for each query, so each query reads the database as
        // the work left it.
        assertTrue("Inspeccion no enviada", esperar(() -> new InspeccionBusiness(app).consultarInspeccionEnvio("0").isEmpty()));
        assertEquals("1", new InspeccionBusiness(app).consultarInspeccionEspecifica("INS-TRABAJO-1").get(0).bandEnvio);
    }

    @Test
    public void avisoDeDescargueCercaYErrorRechazadoQuedaEnCola() throws Exception {
        // Carlos is 300 m from his remesa's unloading point (Pereira), within the 500 m of constant 5004.
        Application app = dispositivo(4.8160, -75.6961);
        // LOGI driver 1010101010 is signed in; the flags below arm the unloading alert.
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        ClassSharedPreferences preferencias = new ClassSharedPreferences(app);
        // Flag 1 arms the alert. The point differs from the fix only in latitude, by 4.8160 −
        // 4.8133 = 0.0027°, and 0.0027 × about 111 km per degree gives the roughly 300 m the test
        // relies on.
        preferencias.setBandAvisoDescargue(1);
        preferencias.setLatitudAvisoDescargue("4.8133");
        preferencias.setLongitudAvisoDescargue("-75.6961");
        // An error queued under a driver the server does not know: refused with code 100.
        Utilidades.addAdministradorError("ABC123", 999, error("Macro sin respuesta"), app);

        ServiciosTest.prepararUbicacionService();
        abrir(PrincipalActivity.class, inicio);

        // The flag dropping back to 0 is what shows the alert was given.
        assertTrue("Aviso no dado", esperar(() -> preferencias.getBandAvisoDescague() == 0));
        // The queue is posted to recibirAdministradorErrores, but the refused entry stays queued.
        // Its message is still in preferences, and erroresReportados holds nothing for driver 999.
        assertTrue(esperar(() -> pedido("recibirAdministradorErrores")));
        assertTrue(preferencias.getAdministradorErroresJson().contains("Macro sin respuesta"));
        assertFalse(recibido("erroresReportados", "idConductor", "999"));
    }

    @Test
    public void jobDeUbicacionDelRepartoReportaGpsDetenido() throws Exception {
        // REPA driver 2020202020 gets a GPS fix; opening the reparto home should schedule
        // JobUbicacion.
        Application app = dispositivo(4.6097, -74.0817);
        Intent inicio = iniciarSesionConductor("REPA", "2020202020", "clave123");
        ServiciosTest.prepararUbicacionService();
        abrir(PrincipalRepartoActivity.class, inicio);

        // Keeps the pending job whose service is JobUbicacion. If several matched, the last one in
        // the list would be kept.
        JobInfo trabajo = null;
        for (JobInfo pendiente : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (pendiente.getService().getClassName().equals(JobUbicacion.class.getName())) {
                trabajo = pendiente;
            }
        }
        assertTrue("El inicio no programo JobUbicacion", trabajo != null);
        // The job must accept any network type.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, trabajo.getNetworkType());

        // Its time comes: the system starts the job (its parameters are not read by the job).
        Robolectric.buildService(JobUbicacion.class).create().get().onStartJob(null);
        // Running the job reports a position with adicional "SERVICIO DETENIDO JOB" and stores GPS
        // service state "0".
        assertTrue(esperar(() -> recibido("posiciones", "adicional", "SERVICIO DETENIDO JOB")));
        assertEquals("0", new ClassSharedPreferences(app).getServicioEstadoGps());
    }
}
