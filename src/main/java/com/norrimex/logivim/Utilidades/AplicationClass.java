/*
 * Keeps state that screens pass to each other in public fields, and turns each alert method into a
 * spoken notice. Every sonido method builds a sentence from its arguments and passes it to
 * alertar. alertar plays the default notification sound and speaks the sentence when the sound
 * ends, or speaks at once if no player can be made. Speech goes through one TextToSpeech engine
 * that is created lazily. hablar and onInit are both synchronized on the application and share
 * mensajesPendientes, which holds text until the engine reports it is ready.
 */
package com.norrimex.logivim.Utilidades;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;

import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.CedulaBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.BaseDatos.BO.PqrVIM;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.GUI.Calificacion.CalificacionMensualBO;
import com.norrimex.logivim.GUI.Calificacion.EventosCalificacionBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Clase de aplicacion (la declarada en el manifiesto). Guarda el estado que las pantallas se pasan
 * entre si (los campos publicos, nulos hasta que una pantalla los asigna) y emite las alertas
 * habladas: un pito con el sonido de notificacion y luego el mensaje por TextToSpeech en espanol.
 */
public class AplicationClass extends Application implements TextToSpeech.OnInitListener, Configuration.Provider {

    private static final String TAG = "AplicationClass";

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase (messaging, Remote Config) needs its default app; this returns the one that
        // FirebaseInitProvider made where the platform ran it.
        FirebaseApp.initializeApp(this);
    }

    /** WorkManager starts on demand with its default settings (Utilidades schedules the workers). */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    // Macros de estado (nombre -> id) y macros adicionales (id -> nombre), cargadas en MainActivity
    public HashMap<String, Integer> macrosConstante;
    public HashMap<String, String> macrosAdicionales;

    // Lista de chequeo en curso y sus observaciones (misma posicion que el item)
    public List<VehiculoInspectionBO> listaInspeccionActual;
    public List<String> listaObservacionInspeccionActual;

    /**
     * These fields carry what one screen chose for the next one to read; nothing in this class
     * clears them, so each keeps its last value for the life of the process.
     */
    public ItemInspeccion itemInspeccion;
    public CategoriaInspeccion categoriaInspeccion;
    public MantenimientoBO mantenimientoBO;
    public Solicitudes solicitud;
    public SoporteGastos soporteGastos;
    public List<EventosCalificacionBO> listEventosCalificacion;
    public List<PqrVIM> listapqr;
    public EjecucionMacrosBO ejecucionMacrosBOMultifuncional;
    public List<RelacionMacroCirculoBO> listadoMacrosMultifuncional;
    public String cedulaPrueba;
    public CedulaBO cedulaBO;
    public CalificacionMensualBO calificacionMensualSeleccionado;

    /**
     * Created on the first spoken alert, not in onCreate; it is set back to null when
     * initialisation fails, so the next alert tries a new engine.
     */
    private TextToSpeech textToSpeech;
    private boolean vozLista = false;
    // Mensajes pedidos antes de que el motor de voz termine de iniciar
    private final List<String> mensajesPendientes = new ArrayList<>();

    /**
     * Aviso de horas de manejo (descanso / fin de descanso).
     */
    public void sonidoHorasManejo(String nombre, String mensaje) {
        alertar(nombre + ". " + mensaje);
    }

    /**
     * Mensaje de chat recibido. cliente es la URL del cliente actual; no cambia el aviso.
     */
    public void sonidoMensajeRecibido(String nombre, String mensaje, String cliente) {
        // For example, nombre Conductor and mensaje Llegue is spoken as "Conductor, tiene un nuevo
        // mensaje. Llegue".
        alertar(nombre + ", tiene un nuevo mensaje. " + mensaje);
    }

    /**
     * Nuevo despacho (remesa) asignado al conductor.
     */
    public void sonidoMensajeRemesa(String nombre, String cliente) {
        alertar(nombre + ", tiene un nuevo despacho asignado.");
    }

    /**
     * Aviso de mantenimiento o de navegacion; se lee el mensaje tal cual.
     */
    public void sonidoMensajeManteniento(String nombre, String mensaje, String cliente) {
        alertar(nombre + ". " + mensaje);
    }

    /**
     * Avisos generales de VIM (geocercas, recordatorios, reinicio).
     */
    public void sonidoAvisosVim(String nombre, String mensaje) {
        alertar(nombre + ". " + mensaje);
    }

    /**
     * Nuevas cargas disponibles de Coltanques.
     */
    public void sonidoCargaColtanques(String nombre, String mensaje) {
        alertar(nombre + ", hay nuevas cargas disponibles. " + mensaje);
    }

    /**
     * Suena el pito de notificacion y, al terminar (o si no hay sonido), habla el texto.
     */
    private void alertar(final String texto) {
        Log.d(TAG, "alerta: " + texto);
        // Stays null when create fails or throws, which sends the text straight to hablar below.
        MediaPlayer pito = null;
        try {
            Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The player is built with notification usage, so its volume and routing follow
            // notification sounds rather than media.
            pito = MediaPlayer.create(this, sonido, null,
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build(), 0);
        } catch (Exception e) {
            Log.e(TAG, "pito: " + e.getMessage());
        }
        if (pito == null) {
            hablar(texto);
            return;
        }
        // The player is released inside the completion callback, and only then is the text spoken,
        // so the voice never overlaps the sound.
        pito.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                hablar(texto);
            }
        });
        pito.start();
    }

    /**
     * On the first call the text is queued before the engine is built, because onInit may report a
     * failure during construction and clear the queue; an empty queue afterwards means that
     * happened, and the new engine is shut down instead of kept.
     */
    private synchronized void hablar(String texto) {
        if (textToSpeech == null) {
            mensajesPendientes.add(texto);
            TextToSpeech motor = new TextToSpeech(this, this);
            if (mensajesPendientes.isEmpty()) {
                // onInit ya informo el error durante la construccion del motor
                motor.shutdown();
            } else {
                textToSpeech = motor;
            }
            return;
        }
        // The engine exists but onInit has not succeeded yet, so the text waits and is spoken in
        // order from onInit.
        if (!vozLista) {
            mensajesPendientes.add(texto);
            return;
        }
        // QUEUE_ADD appends to whatever is already being spoken, so back-to-back alerts play one
        // after another instead of cutting each other off.
        textToSpeech.speak(texto, TextToSpeech.QUEUE_ADD, null, "alerta" + System.currentTimeMillis());
    }

    @Override
    public synchronized void onInit(int status) {
        // On failure the queued texts are dropped and the engine is discarded, so vozLista stays
        // false and the next hablar starts over with a new engine.
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech no disponible: " + status);
            mensajesPendientes.clear();
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            textToSpeech = null;
            return;
        }
        // Colombian Spanish is tried first; if its voice data is missing or unsupported, generic
        // Spanish is set.
        int idioma = textToSpeech.setLanguage(new Locale("es", "CO"));
        if (idioma == TextToSpeech.LANG_MISSING_DATA || idioma == TextToSpeech.LANG_NOT_SUPPORTED) {
            textToSpeech.setLanguage(new Locale("es"));
        }
        vozLista = true;
        // Texts queued while the engine started are spoken in arrival order, then the queue is
        // emptied so they are not repeated.
        for (String texto : mensajesPendientes) {
            textToSpeech.speak(texto, TextToSpeech.QUEUE_ADD, null, "alerta" + System.currentTimeMillis());
        }
        mensajesPendientes.clear();
    }
}
