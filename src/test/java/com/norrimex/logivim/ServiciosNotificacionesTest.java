/*
 * Drives FirebaseMenssagingService directly, calling onMessageReceived and onNewToken the way
 * Firebase would, and checks what each message leaves behind: dispatch rows in the local database,
 * posted notifications, preference flags, started activities and the stored token. Each test first
 * signs in a driver or company user through PruebaBase. It then creates a service with servicio()
 * and feeds it data-only messages built by mensaje(), where the type number alone chooses what the
 * service does. textoNotificacion() and despachos() read the results back from the shadow
 * NotificationManager and from DespachoBusiness. ServiciosRutasTest reuses mensaje() to deliver a
 * dispatch.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Notificaciones.FirebaseMenssagingService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The push messages and the new token, handed to the service Firebase delivers them to. */
public class ServiciosNotificacionesTest extends PruebaBase {

    /** The service the manifest routes Firebase's MESSAGING_EVENT to. */
    static FirebaseMenssagingService servicio() {
        // create() runs onCreate, so the service starts in the state the system would give it.
        // Each call returns a new instance, so services in one test share state only through
        // preferences and the database.
        return Robolectric.buildService(FirebaseMenssagingService.class).create().get();
    }

    /**
     * Everything goes in the data payload under the app's Constantes keys. The type is sent as its
     * decimal string (1 becomes "1"), and both the short and the long message carry texto. For a
     * dispatch or cancellation, texto is therefore the manifest; for a chat, it is the text that
     * gets shown.
     */
    static RemoteMessage mensaje(int tipo, String destino, String titulo, String texto) {
        return new RemoteMessage.Builder("logivim@fcm.googleapis.com")
                .addData(Constantes.CLAVE_TIPO_NOTIFICACION, Integer.toString(tipo))
                .addData(Constantes.CLAVE_ORIGEN, "centro de control")
                .addData(Constantes.CLAVE_DESTINO, destino)
                .addData(Constantes.CLAVE_TITULO, titulo)
                .addData(Constantes.CLAVE_MENSAJE_CORTO, texto)
                .addData(Constantes.CLAVE_MENSAJE, texto)
                .build();
    }

    /**
     * Looks up the notification posted under this id by comparing references against the shadow's
     * full list, and returns its EXTRA_TEXT. Returns null when no notification has that id. A
     * posted notification with no text gives the string "null", through String.valueOf.
     */
    static String textoNotificacion(int id) {
        Context app = RuntimeEnvironment.getApplication();
        for (Notification notificacion : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id) == notificacion) {
                return String.valueOf(notificacion.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return null;
    }

    /**
     * Counts this manifest's stored dispatches whose estado equals the given one. The tests expect
     * estado 1 after a type 1 message and estado 3 after a type 3 cancellation.
     */
    static int despachos(String manifiesto, int estado) throws Exception {
        int n = 0;
        for (com.norrimex.logivim.BaseDatos.BO.DespachoBO despacho : new DespachoBusiness(RuntimeEnvironment.getApplication()).consultarDespachoXmanifiesto(manifiesto)) {
            if (despacho.estado == estado) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void conductorRecibeDespachoChatYCancelacion() throws Exception {
        iniciarSesionConductor("LOGI", "1010101010", "clave123");
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        FirebaseMenssagingService servicio = servicio();

        // Type 1 addressed to the signed-in driver's id stores one dispatch for M-AVISO-1 and
        // posts the fixed text at notification id 0.
        servicio.onMessageReceived(mensaje(1, "1010101010", "Despacho", "M-AVISO-1"));
        assertEquals(1, despachos("M-AVISO-1", 1));
        assertEquals("Nuevo despacho asignado", textoNotificacion(0));

        // Type 2 is a chat: its own text shows under id 101, apart from the dispatch notification
        // at id 0.
        servicio.onMessageReceived(mensaje(2, "1010101010", "Centro de control", "Llamenos al llegar"));
        assertEquals("Llamenos al llegar", textoNotificacion(101));

        // The cancelled dispatch is the current one: the driver is sent back to the routing.
        preferencias.setDespachoActual("0");
        servicio.onMessageReceived(mensaje(3, "1010101010", "Cancelacion", "M-AVISO-1"));
        assertEquals(1, despachos("M-AVISO-1", 3));
        // The cancellation flag is stored as the string "TRUE", and the dispatch row moves to
        // estado 3 instead of being deleted.
        assertEquals("TRUE", preferencias.getBanderaDespachoCancelada());
        // getNextStartedActivity consumes the shadow's queue, so this reads the oldest start not
        // yet read.
        Intent redireccion = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), redireccion.getComponent().getClassName());
    }

    @Test
    public void mensajeDeOtroConductorOTipoDesconocido() throws Exception {
        iniciarSesionConductor("LOGI", "1010101010", "clave123");
        FirebaseMenssagingService servicio = servicio();

        // The destination is a different driver's id: no dispatch is stored and nothing is posted
        // at id 0.
        servicio.onMessageReceived(mensaje(1, "2020202020", "Despacho", "M-AVISO-2"));
        assertEquals(0, despachos("M-AVISO-2", 1));
        assertNull(textoNotificacion(0));

        // Type 9 matches no known case, yet its text is still posted at id 0.
        servicio.onMessageReceived(mensaje(9, "1010101010", "Aviso", "Revise su correo"));
        assertEquals("Revise su correo", textoNotificacion(0));
    }

    @Test
    public void mantenimientoLlegaAlJefeDeMantenimiento() {
        // Signs in a company user instead of a driver. Type 4 carries an empty destination and
        // still shows its text at id 0.
        iniciarSesionEmpresa("LOGI", "7010000007", "clave456");
        servicio().onMessageReceived(mensaje(4, "", "Mantenimiento", "Vehiculo ABC123 en taller"));
        assertEquals("Vehiculo ABC123 en taller", textoNotificacion(0));
    }

    @Test
    public void reinicioBorraLaSesionYNuevoTokenSeGuarda() throws Exception {
        iniciarSesionConductor("LOGI", "1010101010", "clave123");
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        FirebaseMenssagingService servicio = servicio();

        // The new token is written onto the driver record held in preferences, where
        // getConductor() reads it back.
        servicio.onNewToken("token-k4-nuevo");
        assertEquals("token-k4-nuevo", preferencias.getConductor().getTokenNotificacion());

        servicio.onMessageReceived(mensaje(1, "1010101010", "Despacho", "M-AVISO-3"));
        // Type 5 clears the session, so the check polls with esperar until the client code is null
        // or empty. The dispatch stored just before is gone as well.
        servicio.onMessageReceived(mensaje(5, "1010101010", "Reinicio", "La aplicacion se reiniciara"));
        assertTrue(esperar(() -> preferencias.getCodigoCliente() == null || preferencias.getCodigoCliente().isEmpty()));
        assertEquals(0, despachos("M-AVISO-3", 1));
    }
}
