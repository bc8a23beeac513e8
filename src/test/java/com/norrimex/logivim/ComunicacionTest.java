/*
 * Robolectric tests for ratings, the support chat and complaints, driven the way a user would
 * drive them. Each test logs in through PruebaBase as a driver or a company user and opens screens
 * from the home drawer or from the Intent the previous screen started. It then taps views and
 * checks screen texts along with what the test server received or stored. Values that depend on a
 * server reply are waited for with esperar before they are asserted. The static helpers at the end
 * are shared with ComunicacionTicketsTest: opcionMenu drives the drawer, elegirMes answers the
 * month picker, and ultimaPeticion reads back the last body sent to a path.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarDataSet;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.CalificacionLogi.BloqueCalificacionActivity;
import com.norrimex.logivim.CalificacionLogi.CalificacionLogiActivity;
import com.norrimex.logivim.GUI.Calificacion.CalificacionRemesaActivity;
import com.norrimex.logivim.GUI.Calificacion.CalificacionScrollingActivity;
import com.norrimex.logivim.GUI.Calificacion.DetalleRemesaScrollingActivity;
import com.norrimex.logivim.GUI.Calificacion.EventosCalificacionActivity;
import com.norrimex.logivim.GUI.Calificacion.SelectorConductorActivity;
import com.norrimex.logivim.GUI.CalificacionConductorActivity;
import com.norrimex.logivim.GUI.ChatActivity;
import com.norrimex.logivim.GUI.PQR.PQRActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Ratings, support chat and complaints; the ticket tests are in ComunicacionTicketsTest. */
public class ComunicacionTest extends PruebaBase {

    /**
     * Walks a driver's monthly rating. The month chosen in the picker drives the percentages, the
     * bar and radar charts, and the event screens opened from the month's speeding icon and from
     * one manifest's braking counter.
     */
    @Test
    public void conductorConsultaSuCalificacionDelMes() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI001", "1201120112", "clave123"));
        CalificacionScrollingActivity calificacion = abrir(CalificacionScrollingActivity.class,
                opcionMenu(inicio, R.id.navview, R.id.menucalificacion));
        // The current month has no rating: the screen asks for a month.
        pulsarEnDialogo("Entendido");
        calificacion.findViewById(R.id.buttonSeleccionMesCal).performClick();
        elegirMes(11, 2025);

        // The result of esperar is ignored here; the assertEquals below reports the actual text if
        // the wait ends without a match.
        esperar(() -> "88%".contentEquals(texto(calificacion, R.id.textViewCalificacionPorc_TPC)));
        assertEquals("88%", texto(calificacion, R.id.textViewCalificacionPorc_TPC));
        assertEquals("NOVIEMBRE", texto(calificacion, R.id.textViewMesCal));
        assertEquals("2", texto(calificacion, R.id.textViewEventMesVelocidad));
        assertEquals("92%", texto(calificacion, R.id.textViewVelocidadPorcFragCal));
        BarChart barras = calificacion.findViewById(R.id.graficaBarras);
        // Chart values are compared with a delta of 0, so the first bar must be exactly 93.
        assertEquals(93f, barras.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        RadarChart radar = calificacion.findViewById(R.id.radarCalificacion);
        assertEquals(92f, ((RadarDataSet) radar.getData().getDataSets().get(0)).getEntryForIndex(0).getValue(), 0f);

        calificacion.findViewById(R.id.imageViewEventMesVelocidad).performClick();
        EventosCalificacionActivity eventos = abrir(EventosCalificacionActivity.class, siguientePantalla(calificacion));
        assertEquals("2", texto(eventos, R.id.textViewCantidadEvent));
        assertEquals("Exceso de velocidad", texto(eventos, R.id.textViewNombreEvent));
        // A tap on an event before the map has loaded does nothing.
        fila(eventos.findViewById(R.id.RecyclerViewEventCalificacion), 0).findViewById(R.id.cardDetalleEvent).performClick();
        // isFinishing false shows that the tap left the events screen open.
        assertFalse(eventos.isFinishing());

        // A manifest's counter opens that manifest's events only.
        RecyclerView manifiestos = calificacion.findViewById(R.id.RecyclerViewManifiestosCalificacion);
        // Row 1 is the second manifest in the list.
        fila(manifiestos, 1).findViewById(R.id.textViewEventFrenada).performClick();
        EventosCalificacionActivity frenadas = abrir(EventosCalificacionActivity.class, siguientePantalla(calificacion));
        assertEquals("1", texto(frenadas, R.id.textViewCantidadEvent));
        assertEquals("Frenadas bruscas", texto(frenadas, R.id.textViewNombreEvent));
    }

    /**
     * A company analyst reaches the same rating screen by cedula. An empty field gives a toast and
     * opens nothing; a filled one opens the rating and sends that cedula in the month query.
     */
    @Test
    public void analistaEligeElConductorYVeSuCalificacion() {
        SelectorConductorActivity selector = abrir(SelectorConductorActivity.class, iniciarSesionEmpresa("LOGI", "7010000009", "clave456"));
        // Without a cedula nothing opens.
        selector.findViewById(R.id.buttonCalificacionPrueba).performClick();
        assertEquals("Ingrese cédula", ShadowToast.getTextOfLatestToast());
        assertFalse(selector.isFinishing());

        ((EditText) selector.findViewById(R.id.editTextCedulaPruebaCalificacion)).setText("1201120112");
        selector.findViewById(R.id.buttonCalificacionPrueba).performClick();
        CalificacionScrollingActivity calificacion = abrir(CalificacionScrollingActivity.class, siguientePantalla(selector));
        pulsarEnDialogo("Entendido");
        // Here the month picker is opened from imageViewBtnSeleccionMes, not from the button the
        // driver's test uses.
        calificacion.findViewById(R.id.imageViewBtnSeleccionMes).performClick();
        elegirMes(11, 2025);
        assertTrue(esperar(() -> "88%".contentEquals(texto(calificacion, R.id.textViewCalificacionPorc_TPC))));
        // ultimaPeticion reads the body of the latest request whose path ends in
        // consultarCalificacionConductorMes, so the check applies to the month query just made.
        assertEquals("1201120112", ultimaPeticion("consultarCalificacionConductorMes").get("cedula").getAsString());
    }

    /**
     * A cedula the server does not know, such as "999", still opens the rating screen, which then
     * shows an error dialog and hides the rating content.
     */
    @Test
    public void calificacionDeUnaCedulaDesconocidaSeRechaza() {
        SelectorConductorActivity selector = abrir(SelectorConductorActivity.class, iniciarSesionEmpresa("LOGI", "7010000009", "clave456"));
        ((EditText) selector.findViewById(R.id.editTextCedulaPruebaCalificacion)).setText("999");
        selector.findViewById(R.id.buttonCalificacionPrueba).performClick();
        CalificacionScrollingActivity calificacion = abrir(CalificacionScrollingActivity.class, siguientePantalla(selector));
        assertEquals("Error", shadowOf(dialogo()).getTitle().toString());
        assertEquals(View.GONE, calificacion.findViewById(R.id.contrainCalilicacion).getVisibility());
    }

    /**
     * A driver of another company gets CalificacionLogiActivity instead: a score over rules for
     * the chosen month and, from a rule, its blocks, whose request carries the rule's category.
     */
    @Test
    public void conductorDeOtraEmpresaVeSuCalificacionPorReglasYBloques() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        CalificacionLogiActivity calificacion = abrir(CalificacionLogiActivity.class, opcionMenu(inicio, R.id.navview, R.id.menucalificacion));
        pulsarEnDialogo("Entendido");
        calificacion.findViewById(R.id.buttonMesCalificacionDet).performClick();
        elegirMes(11, 2025);
        RecyclerView reglas = calificacion.findViewById(R.id.recyclerViewDetalleCalificacion);
        // The row returned here is not used; the call is made before the score and month texts are
        // read, as with the other discarded fila calls in these tests.
        fila(reglas, 1);
        assertEquals("4.3", texto(calificacion, R.id.textViewCalificacionDet));
        assertEquals("NOVIEMBRE", texto(calificacion, R.id.buttonMesCalificacionDet));

        fila(reglas, 0).performClick();
        BloqueCalificacionActivity bloques = abrir(BloqueCalificacionActivity.class, siguientePantalla(calificacion));
        assertEquals("Exceso de velocidad", texto(bloques, R.id.textViewTituloHistTicket));
        RecyclerView lista = bloques.findViewById(R.id.recycleViewBloqueCalificacion);
        fila(lista, 1);
        assertEquals(2, lista.getAdapter().getItemCount());
        // The blocks arrived before the map had loaded: no error, and a tap on a block waits for the map.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        fila(lista, 0).performClick();
        // The category sent is the title of the rule tapped on the previous screen.
        assertEquals("Exceso de velocidad", ultimaPeticion("calificacionBloquesConductorLogiApi").get("categoria").getAsString());

        // Back to the home: once the rating screen is gone, nothing listens for its reply.
        bloques.getOnBackPressedDispatcher().onBackPressed();
        calificacion.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(calificacion.isFinishing());
        destruirTerminadas();
        // hasReceiverForIntent looks at receivers registered anywhere in the application, so a
        // receiver for that action left by any screen fails the test.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("BROADCAST_DESCARGAR_CALIFICACION_LOGI")));
    }

    /**
     * The rating of a delivered remesa. The id goes into preferences and the screen opens with an
     * empty Intent, so preferences are its only source for the remesa. Remesa 9101 lists two
     * improvement rows and opens the chat; remesa 9102 lists one.
     */
    @Test
    public void conductorVeLaCalificacionDeSuRemesaEntregadaYPideAyuda() {
        iniciarSesionConductor("LOGI001", "1201120112", "clave123");
        // After the delivery proof FirmaClienteActivity keeps the remesa and opens the rating.
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        preferencias.setIdRemesaCalificacion(9101);
        DetalleRemesaScrollingActivity remesa = abrir(DetalleRemesaScrollingActivity.class, new Intent());
        esperar(() -> "80%".contentEquals(texto(remesa, R.id.textViewCal_remCal)));
        assertEquals("Manifiesto: MF-9101", texto(remesa, R.id.textViewMan_remCal));
        assertEquals("Almacenes del Valle", texto(remesa, R.id.textViewCliente_remCal));
        // Loading time and the "left the loading site" position (sent 5.2 km away) are below the parameters.
        RecyclerView mejoras = remesa.findViewById(R.id.RecyclerViewListaMejora);
        assertEquals(2, mejoras.getAdapter().getItemCount());
        assertEquals("Ejecutado: 80", texto(fila(mejoras, 0), R.id.textViewEjecutadoListViewMejora));
        // Times show as the bare number and distances with one decimal plus "km", as the two rows'
        // expected texts show.
        assertEquals("Ejecutado: 5.2 km", texto(fila(mejoras, 1), R.id.textViewEjecutadoListViewMejora));

        remesa.findViewById(R.id.floatingActionButtonAyudaMejora).performClick();
        ChatActivity chat = abrir(ChatActivity.class, siguientePantalla(remesa));
        chat.findViewById(R.id.imageButtonBackChat).performClick();
        // Back from the chat is checked through the Intent it starts, which must name the remesa
        // detail class.
        assertEquals(DetalleRemesaScrollingActivity.class.getName(), siguientePantalla(chat).getComponent().getClassName());

        // Remesa 9102 missed only the "finished unloading" position: that row alone, with its own distance.
        preferencias.setIdRemesaCalificacion(9102);
        DetalleRemesaScrollingActivity otra = abrir(DetalleRemesaScrollingActivity.class, new Intent());
        esperar(() -> "90%".contentEquals(texto(otra, R.id.textViewCal_remCal)));
        RecyclerView filas = otra.findViewById(R.id.RecyclerViewListaMejora);
        assertEquals(1, filas.getAdapter().getItemCount());
        assertEquals("Ubicación terminó de descargar", texto(fila(filas, 0), R.id.textViewTituloListViewMejora));
        assertEquals("Ejecutado: 3.8 km", texto(fila(filas, 0), R.id.textViewEjecutadoListViewMejora));

        // These two screens are only opened. The first must inflate its content; the second must
        // send a verificacionMacros request whose PLACA is checked.
        CalificacionRemesaActivity calificacionRemesa = abrir(CalificacionRemesaActivity.class, new Intent());
        assertNotNull(calificacionRemesa.findViewById(android.R.id.content));
        abrir(CalificacionConductorActivity.class, new Intent());
        // The wait comes first because ultimaPeticion returns null until a matching request has
        // been recorded.
        esperar(() -> ultimaPeticion("verificacionMacros") != null);
        assertEquals("CAL120", ultimaPeticion("verificacionMacros").get("PLACA").getAsString());
    }

    /**
     * A remesa id with no rating on the server gives a dialog with this reason instead of the
     * detail.
     */
    @Test
    public void remesaSinCalificacionMuestraElMotivo() {
        iniciarSesionConductor("LOGI001", "1201120112", "clave123");
        new ClassSharedPreferences(RuntimeEnvironment.getApplication()).setIdRemesaCalificacion(424242);
        abrir(DetalleRemesaScrollingActivity.class, new Intent());
        assertEquals("La remesa no tiene calificacion", shadowOf(dialogo()).getMessage().toString());
    }

    /**
     * Sends one support message. An empty field gives a toast and sends nothing. A typed message
     * grows the chat list by exactly one, clears the field, and is stored in chatConductor with
     * the sender's cedula as creator.
     */
    @Test
    public void conductorEscribeAlChatDeSoporte() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        ChatActivity chat = abrir(ChatActivity.class, opcionMenu(inicio, R.id.navview, R.id.menuchat));
        RecyclerView mensajes = chat.findViewById(R.id.Recyclerview_Chat);
        fila(mensajes, 0);
        // antes is read after row 0 has been reached, so it counts the history already shown.
        int antes = mensajes.getAdapter().getItemCount();

        chat.findViewById(R.id.imageButtonEnviar_Chat).performClick();
        assertEquals("Ingrese un mensaje", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.editTextMensaje_Chat)).setText("Necesito ayuda con el cargue");
        chat.findViewById(R.id.imageButtonEnviar_Chat).performClick();
        assertTrue(esperar(() -> mensajes.getAdapter().getItemCount() == antes + 1));
        assertEquals("", texto(chat, R.id.editTextMensaje_Chat));
        // ultimo takes the latest stored record, the message just sent.
        JsonObject guardado = ultimo(servidor.datos().getAsJsonArray("chatConductor"));
        assertEquals("Necesito ayuda con el cargue", guardado.get("mensaje").getAsString());
        assertEquals("1010101010", guardado.get("usuarioCreador").getAsString());
    }

    /**
     * A driver of a third company sends a chat message. The server also keeps a copy in
     * chatColtanques, holding the text and the driver's cedula.
     */
    @Test
    public void terceroEscribeAlChatYColtanquesRecibeLaCopia() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("NORRIMEX", "1203120312", "clave123"));
        ChatActivity chat = abrir(ChatActivity.class, opcionMenu(inicio, R.id.navview, R.id.menuchat));
        ((EditText) chat.findViewById(R.id.editTextMensaje_Chat)).setText("Voy en camino al cargue");
        chat.findViewById(R.id.imageButtonEnviar_Chat).performClick();
        // The copy list is waited on until it has at least one record, and only then is its last
        // entry read.
        assertTrue(esperar(() -> servidor.datos().getAsJsonArray("chatColtanques").size() > 0));
        JsonObject copia = ultimo(servidor.datos().getAsJsonArray("chatColtanques"));
        assertEquals("Voy en camino al cargue", copia.get("mensaje").getAsString());
        assertEquals("1203120312", copia.get("cedula").getAsString());
    }

    /**
     * A complaint with two reasons ticked. Sending needs the "Si" confirmation and the "Entendido"
     * acknowledgment before the screen finishes; the stored record holds the driver id, the band
     * and detail values, and the ticked reasons.
     */
    @Test
    public void conductorEnviaUnaQuejaConLosMotivosMarcados() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGIVIM", "1202120212", "clave123"));
        PQRActivity pqr = abrir(PQRActivity.class, opcionMenu(inicio, R.id.navview, R.id.menupqr));
        RecyclerView motivos = pqr.findViewById(R.id.RecyclerPQR);
        ((CheckBox) fila(motivos, 0).findViewById(R.id.checkBox_adapInspeccion)).setChecked(true);
        ((CheckBox) fila(motivos, 2).findViewById(R.id.checkBox_adapInspeccion)).setChecked(true);
        // Rows 0 and 2 are ticked and row 1 is not, so the stored reasons show that only checked
        // rows are sent.
        pqr.findViewById(R.id.buttonEnviarPqr).performClick();
        pulsarEnDialogo("Si");
        pulsarEnDialogo("Entendido");
        assertTrue(esperar(pqr::isFinishing));

        JsonObject queja = ultimo(servidor.datos().getAsJsonArray("pqrRecibidas"));
        assertEquals("1202", queja.get("idConductor").getAsString());
        assertEquals("2", queja.get("bandPqr").getAsString());
        assertEquals("5", queja.get("detallePqr").getAsString());
        // Compared as JSON text, so the reasons must appear in list order with exact spelling.
        assertEquals("[\"Demora en el cargue\",\"Estado de la via\"]", queja.get("motivos").toString());
    }

    /** Taps the menu entry of the home's drawer: the screen it opens. */
    static Intent opcionMenu(Activity actividad, int menu, int opcion) {
        NavigationView navegacion = actividad.findViewById(menu);
        navegacion.getMenu().performIdentifierAction(opcion, 0);
        return siguientePantalla(actividad);
    }

    /** Picks the month and year on MonthYearPickerDialog and accepts. */
    static void elegirMes(int mes, int anio) {
        // The wait looks for a dialog holding picker_month, because the latest dialog may still be
        // the one dismissed before the month button was pressed.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picker_month) != null);
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialogo.findViewById(R.id.picker_month)).setValue(mes);
        ((NumberPicker) dialogo.findViewById(R.id.picker_year)).setValue(anio);
        pulsarEnDialogo("Aceptar");
    }

    /** The fields of the last request whose path ends with the name, or null. */
    static JsonObject ultimaPeticion(String fin) {
        // Every request is scanned and each match overwrites ultima, so the last match wins; with
        // no match, null is returned. endsWith lets callers pass only the end of the path.
        JsonObject ultima = null;
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith(fin)) {
                ultima = peticion.getAsJsonObject().getAsJsonObject("cuerpo");
            }
        }
        return ultima;
    }
}
