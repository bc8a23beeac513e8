/*
 * Keeps one lazily created Volley RequestQueue per application. getInstance returns the shared
 * holder, getRequestQueue builds and starts the queue on first use, and addToRequestQueue goes
 * through it. VolleySingletonMultipart also uses nuevaCola, so both queues are built the same way.
 */
package com.norrimex.logivim.Comunicacion;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Cola unica de Volley para las peticiones de datos de la aplicacion. Se crea con el contexto de
 * la aplicacion, asi no retiene la actividad o el servicio que la pidio primero.
 */
public class VolleySingleton {

    private static VolleySingleton instancia;
    private final Context context;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // A new application (a new process) gets a new queue.
        if (instancia == null || instancia.context != context.getApplicationContext()) {
            instancia = new VolleySingleton(context);
        }
        return instancia;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // synchronized stops two threads from each building and starting their own queue.
            requestQueue = nuevaCola(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * A started queue over HttpURLConnection, as Volley.newRequestQueue builds it, without that
     * class's legacy Apache HTTP paths, which this platform no longer has.
     */
    static RequestQueue nuevaCola(Context context) {
        // Responses are cached on disk in a volley folder inside the app cache directory.
        RequestQueue cola = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        cola.start();
        return cola;
    }
}
