package com.norrimex.logivim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.VolleySingleton;
import com.norrimex.logivim.Comunicacion.VolleySingletonMultipart;
import com.norrimex.logivim.GUI.LoginActivity;
import com.norrimex.logivim.GUI.LoginEmpresaActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Principal.ConfiguracionActivity;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.ServidorStandIn;

/**
 * Base of the tests: the server stand-in runs in-process on a free port of this machine and the
 * Remote Config stand-in's remote side points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    protected static ServidorStandIn servidor;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        servidor = ServidorStandIn.iniciar(0);
        File remoto = File.createTempFile("remoteconfig", ".properties");
        remoto.deleteOnExit();
        servidor.escribirRemoteConfig(remoto);
        System.setProperty(FirebaseRemoteConfig.PROPIEDAD_ARCHIVO_REMOTO, remoto.getPath());
    }

    @AfterClass
    public static void detenerServidor() {
        servidor.detener();
    }

    /** Screens opened by the test; those that finish are destroyed, as Android does. */
    private static final List<ActivityController<?>> abiertas = new ArrayList<>();

    /**
     * A new device for each test: no screens open, the permissions the user grants when the app
     * asks, and FileProvider's roots read again (its static cache would keep the previous test's
     * folders, which a real process never sees change).
     */
    @Before
    public void nuevoDispositivo() throws Exception {
        abiertas.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CALL_PHONE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The process ends with the test: its Volley queues stop, so a reply still on its way is not
     * delivered on the next test's main looper, before that test's application exists.
     */
    @After
    public void finDelProceso() {
        Application app = RuntimeEnvironment.getApplication();
        for (RequestQueue cola : new RequestQueue[]{VolleySingleton.getInstance(app).getRequestQueue(),
                VolleySingletonMultipart.getInstance(app).getRequestQueue()}) {
            cola.cancelAll(peticion -> true);
            cola.stop();
        }
    }

    /** Runs the main looper (Volley's replies, posted work) until the condition holds or 10 s pass. */
    protected static boolean esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The next screen the activity opens (the app's or the system's), waiting for it as the user would. */
    protected static Intent siguientePantalla(Activity actividad) {
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return siguiente[0];
    }

    /** The next screen of the app itself that the activity opens; system prompts are passed over. */
    static Intent siguientePantallaDeLaApp(Activity actividad) {
        Intent siguiente;
        do {
            siguiente = siguientePantalla(actividad);
        } while (siguiente != null && (siguiente.getComponent() == null
                || !siguiente.getComponent().getPackageName().equals(actividad.getPackageName())));
        return siguiente;
    }

    /** A request to the stand-in from outside the app (another phone, the control centre). */
    protected static void enviarAlServidor(String ruta, JsonObject cuerpo) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL(servidor.base() + ruta).openConnection();
        conexion.setDoOutput(true);
        conexion.setRequestProperty("Content-Type", "application/json");
        try (OutputStream salida = conexion.getOutputStream()) {
            salida.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        conexion.getResponseCode();
        conexion.disconnect();
    }

    /** The dialog on show, once it is there. */
    protected static android.app.AlertDialog dialogo() {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the button with this text on a dialog on show (the newest first), once one shows it. */
    protected static void pulsarEnDialogo(String texto) {
        boolean encontrado = esperar(() -> {
            List<Dialog> mostrados = ShadowDialog.getShownDialogs();
            for (int i = mostrados.size() - 1; i >= 0; i--) {
                if (!(mostrados.get(i) instanceof android.app.AlertDialog) || !mostrados.get(i).isShowing()) {
                    continue;
                }
                android.app.AlertDialog d = (android.app.AlertDialog) mostrados.get(i);
                for (int boton : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                    if (d.getButton(boton) != null && texto.contentEquals(d.getButton(boton).getText())) {
                        return d.getButton(boton).performClick();
                    }
                }
            }
            return false;
        });
        if (!encontrado) {
            throw new AssertionError("Ningun dialogo muestra el boton " + texto);
        }
    }

    /**
     * A driver's login from the app's start, as the driver does it: MainActivity, LoginActivity
     * (company code, cedula, password), the confirmation, ConfiguracionActivity, the routing.
     * Returns the home screen's intent.
     */
    protected static Intent iniciarSesionConductor(String empresa, String cedula, String clave) {
        Intent login = lanzarConPermiso();
        LoginActivity pantallaLogin = abrir(LoginActivity.class, login);
        ((EditText) pantallaLogin.findViewById(R.id.EditTextEmpresaLogin)).setText(empresa);
        ((EditText) pantallaLogin.findViewById(R.id.EditTextCedulaLogin)).setText(cedula);
        ((EditText) pantallaLogin.findViewById(R.id.EditTextPasswordLogin)).setText(clave);
        pantallaLogin.findViewById(R.id.buttonIngresarLogin).performClick();
        pulsarEnDialogo("Confirmar");
        Intent configuracion = siguientePantallaDeLaApp(pantallaLogin);
        ConfiguracionActivity pantallaConfiguracion = abrir(ConfiguracionActivity.class, configuracion);
        Intent redireccion = siguientePantallaDeLaApp(pantallaConfiguracion);
        RedireccionTipoEmpresaActivity pantallaRedireccion = abrir(RedireccionTipoEmpresaActivity.class, redireccion);
        Intent inicio = siguientePantallaDeLaApp(pantallaRedireccion);
        while (inicio != null && inicio.getComponent().getClassName().equals(RedireccionTipoEmpresaActivity.class.getName())) {
            // The routing screen may be asked for twice: the home is what it opens.
            inicio = siguientePantallaDeLaApp(pantallaRedireccion);
        }
        return inicio;
    }

    /**
     * A staff member's login from the app's start: LoginActivity's menu, "Si" to LogiVIM EMPRESA,
     * LoginEmpresaActivity, the confirmation. Returns the intent of the screen the profile opens.
     */
    protected static Intent iniciarSesionEmpresa(String empresa, String cedula, String clave) {
        LoginActivity pantallaLogin = abrir(LoginActivity.class, lanzarConPermiso());
        pantallaLogin.findViewById(R.id.imageViewMenuLogin).performClick();
        pulsarEnDialogo("Si");
        LoginEmpresaActivity pantalla = abrir(LoginEmpresaActivity.class, siguientePantallaDeLaApp(pantallaLogin));
        ((EditText) pantalla.findViewById(R.id.EditTextEmpresaLoginEmpresa)).setText(empresa);
        ((EditText) pantalla.findViewById(R.id.EditTextCedulaLoginEmpresa)).setText(cedula);
        ((EditText) pantalla.findViewById(R.id.EditTextPasswordLoginEmpresa)).setText(clave);
        pantalla.findViewById(R.id.buttonIngresarLoginEmpresa).performClick();
        pulsarEnDialogo("Confirmar");
        return siguientePantallaDeLaApp(pantalla);
    }

    /** MainActivity launched with the location permission already given: the screen it opens. */
    protected static Intent lanzarConPermiso() {
        new ClassSharedPreferences(RuntimeEnvironment.getApplication()).setEstadoPermisoLocalizacion(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent siguiente = siguientePantallaDeLaApp(main);
        // The user types the company code once the splash has loaded the company directory.
        EmpresaBusiness empresas = new EmpresaBusiness(RuntimeEnvironment.getApplication());
        esperar(() -> {
            try {
                return !empresas.consultarEmpresa("LOGI").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        return siguiente;
    }

    /**
     * Hands the location service's binder to the screens that bind it (the drivers' homes), as
     * Android does; Robolectric would hand them none.
     */
    static void enlazarUbicacion() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(UbicacionService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UbicacionService.class), binder);
    }

    /** Opens a driver's home, which binds the location service. */
    static <T extends Activity> T abrirInicio(Class<T> clase, Intent intent) {
        enlazarUbicacion();
        return abrir(clase, intent);
    }

    /** The text of the TextView with that id on the screen. */
    static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id in the view (a row, a dialog). */
    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** The row at the position, once the list shows it (laid out as on a screen). */
    static View fila(RecyclerView lista, int posicion) {
        assertTrue(esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > posicion));
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 6000);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** The last element of a collection the stand-in holds. */
    static JsonObject ultimo(JsonArray lista) {
        return lista.get(lista.size() - 1).getAsJsonObject();
    }

    /** The receivers that screens of this class have registered now. */
    static List<BroadcastReceiver> receptores(Class<? extends Activity> pantalla) {
        List<BroadcastReceiver> receptores = new ArrayList<>();
        for (ShadowApplication.Wrapper registrado : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registrado.getBroadcastReceiver().getClass().getEnclosingClass() == pantalla) {
                receptores.add(registrado.getBroadcastReceiver());
            }
        }
        return receptores;
    }

    /** Opens the screen the intent names, as Android would. */
    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        destruirTerminadas();
        ActivityController<T> controlador = Robolectric.buildActivity(clase, intent);
        abiertas.add(controlador);
        return controlador.setup().get();
    }

    /** Destroys the screens that have finished, as Android does once the user has left them. */
    static void destruirTerminadas() {
        for (ActivityController<?> abierta : new ArrayList<>(abiertas)) {
            if (abierta.get().isFinishing()) {
                abierta.pause().stop().destroy();
                abiertas.remove(abierta);
            }
        }
    }
}
