/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, not served by the
 * registry). Own code written from the app's callers (MainActivity); only the members it calls.
 *
 * getString reads the active value, then the default value, then "".
 * - Defaults: setDefaultsAsync parses the app's XML resource
 *   (<defaultsMap><entry><key/><value/></entry></defaultsMap>) with the resources of the
 *   application context of the default FirebaseApp, which is where the real library gets its
 *   context too (FirebaseApp.getInstance()). The app initialises FirebaseApp anyway, since
 *   FirebaseMessaging needs it.
 * - Remote side: a plain key=value properties file named by the Java system property
 *   "logivim.remoteconfig" or, failing that, the environment variable LOGIVIM_REMOTECONFIG.
 *   fetch(long) reads it; with no file named, or one that cannot be read, the fetch fails as
 *   offline and the defaults stay. activate() makes the fetched values active. Every fetch reads
 *   the file (no fetch cache is kept).
 * - The real library keeps on the device the values that an earlier run activated, and
 *   MainActivity reads them and sends its first request before its own fetch completes. So a new
 *   instance starts with the named file's values already active, as if activated by an earlier
 *   run's fetch.
 * There is one instance per application context and remote file: a new Application, or another
 * file named (e.g. a test's own server), gets a new one.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String PROPIEDAD_ARCHIVO_REMOTO = "logivim.remoteconfig";
    public static final String VARIABLE_ARCHIVO_REMOTO = "LOGIVIM_REMOTECONFIG";

    private static FirebaseRemoteConfig instancia;

    private final Context contexto;
    private final String rutaArchivoRemoto;
    private final Map<String, String> valoresPorDefecto = new HashMap<>();
    private Map<String, String> valoresActivos = new HashMap<>();
    private Map<String, String> valoresObtenidos;
    private FirebaseRemoteConfigSettings configuracion;

    private FirebaseRemoteConfig(Context contexto, String rutaArchivoRemoto) {
        this.contexto = contexto;
        this.rutaArchivoRemoto = rutaArchivoRemoto;
        try {
            valoresActivos = leerArchivoRemoto();
        } catch (IOException e) {
            // Sin archivo remoto nada quedo activado: solo rigen los valores por defecto
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context contexto = FirebaseApp.getInstance().getApplicationContext();
        String ruta = rutaArchivoRemoto();
        if (instancia == null || instancia.contexto != contexto || !ruta.equals(instancia.rutaArchivoRemoto)) {
            instancia = new FirebaseRemoteConfig(contexto, ruta);
        }
        return instancia;
    }

    /**
     * Replaces the default values with the entries of the given XML resource.
     */
    public Task<Void> setDefaultsAsync(int recursoXml) {
        // Parses on the caller's thread and returns a task that has already finished, while the
        // library does this work in the background.
        try {
            Map<String, String> leidos = leerValoresPorDefecto(recursoXml);
            synchronized (this) {
                valoresPorDefecto.clear();
                valoresPorDefecto.putAll(leidos);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The settings are kept but never applied, while the library uses them for its fetch timeout
     * and minimum fetch interval.
     */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configuracion) {
        this.configuracion = configuracion;
        return Tasks.forResult(null);
    }

    public synchronized String getString(String clave) {
        if (valoresActivos.containsKey(clave)) {
            return valoresActivos.get(clave);
        }
        if (valoresPorDefecto.containsKey(clave)) {
            return valoresPorDefecto.get(clave);
        }
        return "";
    }

    /**
     * Reads the remote file; the values read wait for activate(). Fails when there is no file.
     */
    public Task<Void> fetch(long intervaloMinimoSegundos) {
        // The interval argument is ignored, while the library skips the fetch as long as its
        // cached values are younger than that interval.
        try {
            Map<String, String> leidos = leerArchivoRemoto();
            synchronized (this) {
                valoresObtenidos = leidos;
            }
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Makes the last fetched values active. The result is false when nothing was fetched since
     * the last activation.
     */
    public synchronized Task<Boolean> activate() {
        if (valoresObtenidos == null) {
            return Tasks.forResult(false);
        }
        valoresActivos = valoresObtenidos;
        valoresObtenidos = null;
        return Tasks.forResult(true);
    }

    private Map<String, String> leerValoresPorDefecto(int recursoXml) throws XmlPullParserException, IOException {
        Map<String, String> leidos = new HashMap<>();
        XmlResourceParser parser = contexto.getResources().getXml(recursoXml);
        try {
            String etiqueta = null;
            String clave = null;
            String valor = null;
            int evento = parser.getEventType();
            while (evento != XmlPullParser.END_DOCUMENT) {
                if (evento == XmlPullParser.START_TAG) {
                    etiqueta = parser.getName();
                } else if (evento == XmlPullParser.TEXT) {
                    if ("key".equals(etiqueta)) {
                        clave = parser.getText();
                    } else if ("value".equals(etiqueta)) {
                        valor = parser.getText();
                    }
                } else if (evento == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (clave != null) {
                            leidos.put(clave, valor == null ? "" : valor);
                        }
                        clave = null;
                        valor = null;
                    }
                    etiqueta = null;
                }
                evento = parser.next();
            }
        } finally {
            parser.close();
        }
        return leidos;
    }

    /** The remote file named by the system property or the environment; "" when none. */
    private static String rutaArchivoRemoto() {
        String ruta = System.getProperty(PROPIEDAD_ARCHIVO_REMOTO);
        if (ruta == null || ruta.isEmpty()) {
            ruta = System.getenv(VARIABLE_ARCHIVO_REMOTO);
        }
        return ruta == null ? "" : ruta;
    }

    private static Map<String, String> leerArchivoRemoto() throws IOException {
        String ruta = rutaArchivoRemoto();
        if (ruta.isEmpty()) {
            throw new IOException("Sin conexion: no hay archivo de configuracion remota");
        }
        Properties propiedades = new Properties();
        try (Reader lector = new InputStreamReader(new FileInputStream(ruta), StandardCharsets.UTF_8)) {
            propiedades.load(lector);
        }
        Map<String, String> valores = new HashMap<>();
        for (String clave : propiedades.stringPropertyNames()) {
            valores.put(clave, propiedades.getProperty(clave));
        }
        return valores;
    }
}
