package com.norrimex.logivim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.ServidorStandIn;

/**
 * Base of the job tests: the server stand-in runs in-process on a free port of this machine and the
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

    /** The next screen the activity opens, waiting for it as the user would. */
    protected static Intent siguientePantalla(Activity actividad) {
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return siguiente[0];
    }

    /** Opens the screen the intent names, as Android would. */
    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        ActivityController<T> controlador = Robolectric.buildActivity(clase, intent);
        return controlador.setup().get();
    }
}
