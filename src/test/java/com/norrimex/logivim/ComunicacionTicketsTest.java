/*
 * Robolectric tests of tickets from both sides. A driver creates a ticket and replies on one from
 * the history screen; company users filter the ticket desk, read a ticket's data and map, and
 * answer in its follow-up chat. Each test logs in, moves between screens through the Intents they
 * start, and checks the views along with the tickets and chatsTicket records the test server
 * stores. opcionMenu comes from ComunicacionTest.
 */
package com.norrimex.logivim;

import static com.norrimex.logivim.ComunicacionTest.opcionMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Tickets.DetalleTicketActivity;
import com.norrimex.logivim.Tickets.Fragmentos.TicketMapaFragment;
import com.norrimex.logivim.Tickets.TicketActivity;
import com.norrimex.logivim.Tickets.TicketAdminActivity;
import com.norrimex.logivim.Tickets.TicketDetalleActivity;
import com.norrimex.logivim.Tickets.TicketEmpresaActivity;
import com.norrimex.logivim.Tickets.TicketHistoricoActivity;
import com.norrimex.logivim.Tickets.TicketListadoActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;

import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driver tickets and the company ticket desk. */
public class ComunicacionTicketsTest extends PruebaBase {

    /**
     * A new ticket needs both a text and a kind of novelty. The test fails each check in turn,
     * then completes the ticket, which the server stores as open with the driver's id and plate.
     */
    @Test
    public void conductorCreaUnTicketDeNovedad() {
        TicketHistoricoActivity historico = abrirHistorico();
        historico.findViewById(R.id.buttonNuevoTicketHis).performClick();
        TicketActivity ticket = abrir(TicketActivity.class, siguientePantalla(historico));

        // The text is required (constant 7000): nothing is sent without it.
        ticket.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        // The "Si" confirmation comes before the check, so the toast appears only after
        // confirming.
        pulsarEnDialogo("Si");
        assertTrue(esperar(() -> "Ingrese una observación".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) ticket.findViewById(R.id.editTextTextoMiltifuncional)).setText("Llanta delantera baja");
        ticket.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsarEnDialogo("Si");
        // So is the kind of novelty (options of constant 7001): the app asks for it.
        esperar(() -> "Selecciona una opción".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog opciones = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item is picked by its position among the dialog's items, so the test does not depend
        // on the option order.
        opciones.clickOnItem(Arrays.asList(opciones.getItems()).indexOf("Llantas"));
        pulsarEnDialogo("Entendido");
        assertTrue(esperar(ticket::isFinishing));

        JsonObject creado = ultimo(servidor.datos().getAsJsonArray("tickets"));
        assertEquals("Llantas", creado.get("novedad").getAsString());
        assertEquals("Llanta delantera baja", creado.get("mensaje").getAsString());
        // Creator id and plate are the ones expected for the driver that abrirHistorico logs in.
        assertEquals("107", creado.get("idUsuarioCreador").getAsString());
        assertEquals("STU901", creado.get("placa").getAsString());
        assertEquals("Abierto", creado.get("estadoTicket").getAsString());
    }

    /**
     * Opens the first ticket in the history, checks its novelty and state, and sends a reply while
     * a chat notification broadcast arrives.
     */
    @Test
    public void conductorVeSuTicketYResponde() {
        TicketHistoricoActivity historico = abrirHistorico();
        fila(historico.findViewById(R.id.recyclerTicketHis), 0).findViewById(R.id.buttonAccionTicket).performClick();
        DetalleTicketActivity detalle = abrir(DetalleTicketActivity.class, siguientePantalla(historico));
        assertTrue(esperar(() -> "Mantenimiento".equals(texto(detalle, R.id.textViewNovedadTicket))));
        assertEquals("Abierto", texto(detalle, R.id.textViewEstadoNombreTicket));

        detalle.findViewById(R.id.buttonAccionTicket).performClick();
        ((EditText) detalle.findViewById(R.id.editTextTextMultiLine)).setText("Ya llegue al taller");
        detalle.findViewById(R.id.imageButtonEnviar_Chat).performClick();
        // A chat push arrives while the message is on its way: once both replies are in, no
        // progress dialog is left on the screen.
        detalle.sendBroadcast(new Intent("BROADCAST_CHAT_NOTIFICACION"));
        RecyclerView chats = detalle.findViewById(R.id.recyclerChatTicket);
        // The chat list must settle at two entries after the reply.
        assertTrue(esperar(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 2));
        // noneMatch runs over every dialog shown so far, so the wait ends only when no
        // ProgressDialog among them is still showing.
        assertTrue(esperar(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
        JsonObject respuesta = ultimo(servidor.datos().getAsJsonArray("chatsTicket"));
        assertEquals("Ya llegue al taller", respuesta.get("mensaje").getAsString());
        assertEquals("107", respuesta.get("idUsuario").getAsString());
        assertEquals("TIC_107_1700000004_1", respuesta.get("idTicket").getAsString());
    }

    @Test
    public void agenteFiltraSusTicketsYVeLaInformacionYElMapa() {
        // A desk agent's list holds three tickets. The state spinner and the own-assigned checkbox
        // each change it, and the first own ticket opens with its plate and names, then its map
        // tab.
        TicketEmpresaActivity mesa = abrir(TicketEmpresaActivity.class, iniciarSesionEmpresa("LOGI", "7010000011", "clave456"));
        RecyclerView lista = mesa.findViewById(R.id.recyclerTicketHisEmpresa);
        fila(lista, 2);
        assertEquals(3, lista.getAdapter().getItemCount());
        ((Spinner) mesa.findViewById(R.id.spinnerEstadoTicket)).setSelection(1);
        assertTrue(esperar(() -> lista.getAdapter().getItemCount() == 1));

        ((CheckBox) mesa.findViewById(R.id.checkBoxAsignadosPropios)).setChecked(true);
        assertTrue(esperar(() -> lista.getAdapter().getItemCount() == 2));
        fila(lista, 0).findViewById(R.id.buttonAccionTicket).performClick();
        TicketDetalleActivity detalle = abrir(TicketDetalleActivity.class, siguientePantalla(mesa));
        assertTrue(esperar(() -> "ABC123".equals(texto(detalle, R.id.textViewPlacaTicket))));
        assertEquals("Carlos Ramirez", texto(detalle, R.id.textViewNombreCondTicket));
        assertEquals("Karen Agente", texto(detalle, R.id.textViewNombreAsignado));

        ((BottomNavigationView) detalle.findViewById(R.id.bottomAppTicket)).setSelectedItemId(R.id.item_ticket_mapa);
        // The map tab places a TicketMapaFragment in fragment_ticket_layout; the assertions after
        // it read the coordinates kept in preferences.
        assertTrue(esperar(() -> detalle.getSupportFragmentManager().findFragmentById(R.id.fragment_ticket_layout) instanceof TicketMapaFragment));
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        // Preferences keep the coordinates as text, so "4.6500" is compared with its four
        // decimals.
        assertEquals("4.6500", preferencias.getLatVhTicket());
        assertEquals("-74.1000", preferencias.getLonConductorTicket());
    }

    /**
     * An agent with no tickets assigned: ticking own-assigned must leave the list empty instead of
     * showing the company's tickets.
     */
    @Test
    public void agenteSinTicketsAsignadosNoVeLosDeLaEmpresaComoPropios() {
        TicketEmpresaActivity mesa = abrir(TicketEmpresaActivity.class, iniciarSesionEmpresa("LOGI", "7010000013", "clave456"));
        RecyclerView lista = mesa.findViewById(R.id.recyclerTicketHisEmpresa);
        fila(lista, 2);
        ((CheckBox) mesa.findViewById(R.id.checkBoxAsignadosPropios)).setChecked(true);
        // An unfinished load also shows an empty list, so the count is read only once no progress
        // dialog is showing.
        assertTrue(esperar(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
        assertEquals(0, lista.getAdapter().getItemCount());
    }

    /**
     * The account administrator sees counters per state and category and toggles the maintenance
     * filter. They then open the in-process list and a ticket, reply in its follow-up tab, and
     * open the photo on the driver's message.
     */
    @Test
    public void administradorCuentaFiltraYRespondeUnTicket() {
        TicketAdminActivity admin = abrir(TicketAdminActivity.class, iniciarSesionEmpresa("LOGI", "7010000010", "clave456"));
        assertTrue(esperar(() -> "3".equals(texto(admin, R.id.textViewCantTodos))));
        assertEquals("1", texto(admin, R.id.textViewCantProceso));
        assertEquals("2", texto(admin, R.id.textViewCantLlantas));
        assertEquals(2, ((RecyclerView) admin.findViewById(R.id.reciclerViewUserCant)).getAdapter().getItemCount());
        // The maintenance card filters the counters by that category, and a second tap clears it.
        admin.findViewById(R.id.cardView31).performClick();
        assertTrue(esperar(() -> "1".equals(texto(admin, R.id.textViewCantTodos))));
        assertEquals("0", texto(admin, R.id.textViewCantProceso));
        admin.findViewById(R.id.cardView31).performClick();
        assertTrue(esperar(() -> "3".equals(texto(admin, R.id.textViewCantTodos))));

        admin.findViewById(R.id.buttonVerProceso).performClick();
        TicketListadoActivity listado = abrir(TicketListadoActivity.class, siguientePantalla(admin));
        RecyclerView lista = listado.findViewById(R.id.recyclerTicketHisEmpresa);
        fila(lista, 0).findViewById(R.id.buttonAccionTicket).performClick();
        // One ticket, matching the in-process counter of 1 seen on the admin screen.
        assertEquals(1, lista.getAdapter().getItemCount());
        TicketDetalleActivity detalle = abrir(TicketDetalleActivity.class, siguientePantalla(listado));

        ((BottomNavigationView) detalle.findViewById(R.id.bottomAppTicket)).setSelectedItemId(R.id.item_ticket_seguimiento);
        // The message card may not exist until the follow-up tab is built, so null is checked
        // before visibility.
        assertTrue(esperar(() -> detalle.findViewById(R.id.cardViewMensajeT) != null
                && detalle.findViewById(R.id.cardViewMensajeT).getVisibility() == View.VISIBLE));
        ((EditText) detalle.findViewById(R.id.multiAutoMensaje)).setText("Repuesto despachado");
        detalle.findViewById(R.id.floatingActionButtonSendMess).performClick();
        RecyclerView chats = detalle.findViewById(R.id.recyclerChatTicketEmp);
        assertTrue(esperar(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 2));
        JsonObject mensaje = ultimo(servidor.datos().getAsJsonArray("chatsTicket"));
        assertEquals("Repuesto despachado", mensaje.get("mensaje").getAsString());
        // The reply is stored under the administrator's user id.
        assertEquals("210", mensaje.get("idUsuario").getAsString());

        // The driver's message carries a photo: its attachment shows it.
        fila(chats, 0).findViewById(R.id.imageButtonAdjunto).performClick();
        assertTrue(esperar(() -> "Fotos del mensaje".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        RecyclerView fotos = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerViewFotosTicket);
        assertEquals(1, fotos.getAdapter().getItemCount());
    }

    /** The CIRC driver's ticket history, from the home's menu. */
    private static TicketHistoricoActivity abrirHistorico() {
        CirculoServicioActivity inicio = abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRC", "7070707070", "clave123"));
        TicketHistoricoActivity historico = abrir(TicketHistoricoActivity.class,
                opcionMenu(inicio, R.id.navview_principal, R.id.menuticket_mp));
        fila(historico.findViewById(R.id.recyclerTicketHis), 0);
        return historico;
    }
}
