/*
 * Shared ground for the delivery and container tests. Before each test it registers a camera
 * activity so the screens' capture intents resolve. Its helpers act in the device's place: they
 * answer a screen's camera request with a written image, pick one screen of a given class out of
 * those an activity started, and let the main looper run after dialog taps. They also draw a
 * signature stroke, sign the same user in from another phone and filter the server's collections
 * by a field.
 */
package com.norrimex.logivim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Devices and shortcuts of the delivery and container tests. */
public abstract class EntregasBase extends PruebaBase {

    /** The phone's camera app, so the screens' ACTION_IMAGE_CAPTURE finds it. */
    @Before
    public void instalarCamara() throws Exception {
        // A component with an ACTION_IMAGE_CAPTURE filter is added to the test's package manager,
        // so the screens' capture intent has an activity to resolve to.
        ShadowPackageManager paquetes = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camara = new ComponentName("com.android.camera", "com.android.camera.CameraActivity");
        paquetes.addActivityIfNotPresent(camara);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity intents only match filters that carry CATEGORY_DEFAULT, so without it
        // the camera would not be found.
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        paquetes.addIntentFilterForActivity(camara, filtro);
    }

    /**
     * Plays the camera app the screen just opened: writes a JPEG where EXTRA_OUTPUT points (with
     * the text the photo shows, if any, in its EXIF description) and hands back RESULT_OK.
     */
    protected static void tomarFoto(Activity pantalla, String textoEnLaFoto) throws Exception {
        // A one-element array lets the waiting lambda keep the request it finds, since a captured
        // local variable cannot be assigned.
        ShadowActivity.IntentForResult[] pedido = new ShadowActivity.IntentForResult[1];
        esperar(() -> (pedido[0] = shadowOf(pantalla).getNextStartedActivityForResult()) != null);
        // The camera is not a screen of the app: it leaves the list of the screens opened.
        Intent abierta;
        // The queue is drained until it is empty or until the capture intent itself, compared by
        // identity, is taken out.
        do {
            abierta = shadowOf(pantalla).getNextStartedActivity();
        } while (abierta != null && abierta != pedido[0].intent);
        // The screen chooses the output: a file URI maps straight to its path, and any other URI
        // is taken to name a file, by its last segment, in the app's external Pictures folder.
        Uri destino = pedido[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File archivo = "file".equals(destino.getScheme()) ? new File(destino.getPath())
                : new File(pantalla.getExternalFilesDir(Environment.DIRECTORY_PICTURES), destino.getLastPathSegment());
        // mkdirs makes sure the folder exists; its result is ignored because the folder may
        // already be there.
        archivo.getParentFile().mkdirs();
        // A blank 64x48 picture is enough, because only the EXIF description carries text; with a
        // null text the photo has no readable number.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", archivo);
        if (textoEnLaFoto != null) {
            ExifInterface exif = new ExifInterface(archivo.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, textoEnLaFoto);
            exif.saveAttributes();
        }
        // The result is delivered for the capture intent itself, so it reaches the screen's
        // request; the photo is in the file, so the result Intent stays empty.
        shadowOf(pantalla).receiveResult(pedido[0].intent, Activity.RESULT_OK, new Intent());
    }

    /** The screen of that class the activity opens, once it does (other screens it opened are passed over). */
    protected static Intent pantallaDe(Activity actividad, Class<?> clase) {
        // Each wait pass drains the queue: intents of other classes, or with no component, are
        // consumed and are not seen again.
        Intent[] encontrada = new Intent[1];
        esperar(() -> {
            Intent abierta;
            while ((abierta = shadowOf(actividad).getNextStartedActivity()) != null) {
                if (abierta.getComponent() != null && clase.getName().equals(abierta.getComponent().getClassName())) {
                    encontrada[0] = abierta;
                    return true;
                }
            }
            return false;
        });
        // If the wait ends with no match, the failure names the screen that was expected.
        if (encontrada[0] == null) {
            throw new AssertionError("No se abrió " + clase.getSimpleName());
        }
        return encontrada[0];
    }

    /** Taps the dialog's button and lets what it does run, before the next tap. */
    protected static void pulsar(String texto) {
        pulsarEnDialogo(texto);
        // Idling the main looper runs whatever the button posted, so the next tap meets the screen
        // in its new state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke on a signature pad, as a finger draws it. */
    protected static void firmar(View firma) {
        // All events share the down time t. The six moves come 20 ms apart, each 15 px right and 9
        // px down, and the lift at t+160 ends at (110,74), so the pad sees one drawn line.
        long t = SystemClock.uptimeMillis();
        firma.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 6; i++) {
            firma.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 9, 0));
        }
        firma.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 110, 74, 0));
    }

    /** The same person signs in on another phone (the stand-in's login, as that phone sends it). */
    protected static void iniciarSesionEnOtroTelefono(String empresa, String cedula, String claveMd5) throws Exception {
        // The body holds the company code, the ID number, the password as given and a device id
        // other than this phone's, posted to the company's driver login.
        JsonObject cuerpo = new JsonObject();
        cuerpo.addProperty("codigoIngreso", empresa);
        cuerpo.addProperty("cedula", cedula);
        cuerpo.addProperty("password", claveMd5);
        cuerpo.addProperty("idDispositivoAndroid", "otro-telefono");
        enviarAlServidor("/empresas/" + empresa + "/api/Conductor/LoginConductor", cuerpo);
    }

    /** The elements of a stand-in collection whose field has the value. */
    protected static JsonArray donde(String coleccion, String campo, String valor) {
        JsonArray encontrados = new JsonArray();
        // Elements that lack the field or hold JSON null are skipped; values are compared as
        // strings, so numbers match their text form.
        for (JsonElement elemento : servidor.datos().getAsJsonArray(coleccion)) {
            JsonElement dato = elemento.getAsJsonObject().get(campo);
            if (dato != null && !dato.isJsonNull() && valor.equals(dato.getAsString())) {
                encontrados.add(elemento);
            }
        }
        return encontrados;
    }
}
