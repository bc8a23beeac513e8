/*
 * Holds a second lazily created Volley RequestQueue, built by VolleySingleton.nuevaCola, so
 * multipart transfers run on their own dispatch threads. Callers get the holder with getInstance
 * and enqueue with addToRequestQueue; the queue is created and started on first use.
 */
package com.norrimex.logivim.Comunicacion;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Cola de Volley aparte para subir y bajar fotos (multipart), para que los envios largos no
 * retrasen las peticiones de datos de VolleySingleton. Se crea con el contexto de
 * la aplicacion, asi no retiene la actividad o el servicio que la pidio primero.
 */
public class VolleySingletonMultipart {

    private static VolleySingletonMultipart instancia;
    private final Context context;
    private RequestQueue requestQueue;

    private VolleySingletonMultipart(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleySingletonMultipart getInstance(Context context) {
        // A new application (a new process) gets a new queue.
        if (instancia == null || instancia.context != context.getApplicationContext()) {
            instancia = new VolleySingletonMultipart(context);
        }
        return instancia;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Both queues use the same volley cache folder in the app cache directory, because
            // nuevaCola always uses that path.
            requestQueue = VolleySingleton.nuevaCola(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
