/*
 * Drives the delivery flows through Robolectric screens against a local server whose stored data
 * and received requests the tests read back. The flows are last-mile assignments, order deliveries
 * with novelty, payment and signature, and the upload of a customer's signature. Each test logs a
 * driver in with the EntregasBase helpers, then moves screen to screen by taking the intent the
 * current activity started (pantallaDe) and opening it (abrir). Clicks must come in the order
 * shown, because each macro button sends the current macro and advances the delivery. The idMacro
 * sequences asserted at the end therefore follow directly from that click order. The helpers at
 * the bottom bundle the click sequences that several tests repeat.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.Business.FotosRemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Entregas.CondicionPAgoActivity;
import com.norrimex.logivim.Entregas.EntregaActivity;
import com.norrimex.logivim.Entregas.FirmaEntregaActivity;
import com.norrimex.logivim.Entregas.NovedadActivity;
import com.norrimex.logivim.GUI.FirmaClienteActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Servicio.LocalizacionService;
import com.norrimex.logivim.UltimaMilla.LocalizacionActivity;
import com.norrimex.logivim.UltimaMilla.NovedadEntregaUMActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServidorStandIn;

/** Last-mile assignments and order deliveries; a remesa's signed delivery and its resent signature. */
public class EntregasTest extends EntregasBase {

    /**
     * Password for the second phone's login, which takes the ULMI driver's session away from this
     * phone in the rejection test.
     */
    static final String CLAVE_MD5 = "eb52fc9a4b3a81a2000a9e774d5aa515";

    @Test
    public void ultimaMillaEntregaLaOrdenYLaCierra() throws Exception {
        // The login yields the intent the app routes the ULMI driver to; abrir brings up the
        // last-mile home from it.
        UltimaMillaActivity inicio = abrir(UltimaMillaActivity.class, iniciarSesionConductor("ULMI", "5050505050", "clave123"));
        inicio.findViewById(R.id.floatingConsultaAsignaciones_flp_UM).performClick();
        // Starting the first assignment makes its first remesa current; esperar polls because the
        // process tab fills asynchronously.
        fila(inicio.findViewById(R.id.recyclerViewAsignaciones_fralista_UM), 0).findViewById(R.id.buttonIniciarAsignacion).performClick();
        TextView entrega = inicio.findViewById(R.id.textViewRemesaProceso);
        assertTrue(esperar(() -> "E-3001-1".contentEquals(entrega.getText())));

        // entregarConNovedad returns a fresh home opened after the redirect, so later views are
        // looked up on siguiente and not on the stale inicio.
        UltimaMillaActivity siguiente = entregarConNovedad(inicio);
        // After the first remesa, "Continuar" moves on to the order's next remesa, E-3001-2.
        pulsarEnDialogo("Continuar");
        TextView otraEntrega = siguiente.findViewById(R.id.textViewRemesaProceso);
        assertTrue(esperar(() -> "E-3001-2".contentEquals(otraEntrega.getText())));
        entregarConNovedad(siguiente);
        // After the last remesa the order closes, and the current assignment stored in preferences
        // is emptied.
        pulsarEnDialogo("Entendido");
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(esperar(() -> "".equals(preferencias.getAsignacionJson())));

        // Each remesa of the order must have received idMacro 8, 23 and 0 in that order, all sent
        // by driver 105.
        for (String remesa : new String[]{"30011", "30012"}) {
            JsonArray macros = donde("macrosEntrega", "idRemesa", remesa);
            assertEquals(macros.toString(), "8,23,0", idMacros(macros));
            assertEquals("105", macros.get(0).getAsJsonObject().get("idConductor").getAsString());
        }
        // The order on the server and the assignment list kept on the phone must both carry estado
        // 2 once closed.
        JsonObject orden = donde("ordenes", "idHomManifiesto", "3001").get(0).getAsJsonObject();
        assertEquals(2, orden.get("estado").getAsInt());
        Asignaciones[] guardadas = new Gson().fromJson(preferencias.getListaAsignacionesJson(), Asignaciones[].class);
        assertEquals(2, guardadas[0].getEstado());
    }

    @Test
    public void ultimaMillaRechazaOtraOrdenEnCursoYLaMacroDeOtraSesion() throws Exception {
        UltimaMillaActivity inicio = abrir(UltimaMillaActivity.class, iniciarSesionConductor("ULMI", "5050505050", "clave123"));
        inicio.findViewById(R.id.floatingConsultaAsignaciones_flp_UM).performClick();
        RecyclerView lista = inicio.findViewById(R.id.recyclerViewAsignaciones_fralista_UM);
        // The last row is started first, so tapping row 0 afterwards meets an assignment already
        // in process and is refused with a dialog.
        int ultima = esperarFilas(lista) - 1;
        fila(lista, ultima).findViewById(R.id.buttonIniciarAsignacion).performClick();
        fila(lista, 0).findViewById(R.id.buttonIniciarAsignacion).performClick();
        assertEquals("Asignación en proceso", textoTitulo());
        pulsarEnDialogo("Entendido");

        // Without the delivery's photos nothing is sent.
        inicio.findViewById(R.id.floatingMacroActual).performClick();
        // The first press of the current-macro button only confirms; the second opens
        // NovedadEntregaUMActivity.
        pulsarEnDialogo("Entendido");
        inicio.findViewById(R.id.floatingMacroActual).performClick();
        NovedadEntregaUMActivity novedad = abrir(NovedadEntregaUMActivity.class, pantallaDe(inicio, NovedadEntregaUMActivity.class));
        // Counting requests before the send lets the check below prove that the missing photo
        // stopped any request from leaving.
        int enviadas = servidor.peticiones().size();
        novedad.findViewById(R.id.buttonEnviarNovedadUM).performClick();
        assertEquals("Tome el registro fotográfico de la entrega", ShadowToast.getTextOfLatestToast());
        assertEquals(enviadas, servidor.peticiones().size());

        // Another phone took the session: the macro is refused.
        iniciarSesionEnOtroTelefono("ULMI", "5050505050", CLAVE_MD5);
        // The macro count taken before sending proves the refused macro was not stored.
        int macros = servidor.datos().getAsJsonArray("macrosEntrega").size();
        novedad.findViewById(R.id.floatingTomarFotoNovedadUM).performClick();
        tomarFoto(novedad, null);
        firmar(novedad.findViewById(R.id.surfaceViewFirmaUM));
        novedad.findViewById(R.id.buttonEnviarNovedadUM).performClick();
        // The server's refusal reaches the driver as a toast with the text errorDispositivo.
        assertTrue(esperar(() -> "errorDispositivo".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(macros, servidor.datos().getAsJsonArray("macrosEntrega").size());
    }

    @Test
    public void ultimaMillaEnciendeElRastreoDesdeElMapa() {
        UltimaMillaActivity inicio = abrir(UltimaMillaActivity.class, iniciarSesionConductor("ULMI", "5050505050", "clave123"));
        // The permission is granted before the map's FAB is pressed, so it is in place when
        // tracking starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        ((BottomNavigationView) inicio.findViewById(R.id.bottomAppBarUltimaMilla)).setSelectedItemId(R.id.itemmapabarraultmilla);
        LocalizacionActivity mapa = abrir(LocalizacionActivity.class, pantallaDe(inicio, LocalizacionActivity.class));
        mapa.findViewById(R.id.fab).performClick();
        // getNextStartedService gives the first service intent the app started that has not yet
        // been read; it must name LocalizacionService.
        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalizacionService.class.getName(), servicio.getComponent().getClassName());
    }

    @Test
    public void entregaDePedidoConNovedadPagoYFirma() throws Exception {
        // entrarAEntregas returns only after the macro relations of circle 8 are stored, since
        // every macro button below depends on them.
        EntregaActivity entrega = entrarAEntregas();
        entrega.findViewById(R.id.floatingConsultarEntregas).performClick();
        pulsar("Entendido");
        TextView numero = entrega.findViewById(R.id.textViewRemesaProceso);
        assertTrue(esperar(() -> "Entrega: R-91101".contentEquals(numero.getText())));
        // First macro sent; the next press reaches the macro that asks whether there was a
        // novelty.
        enviarMacro(entrega);

        // Macro 23 asks for a novelty: the driver raises one and waits for the control centre.
        enviarMacro(entrega);
        pulsar("Si, se presentó novedad");
        NovedadActivity novedad = abrir(NovedadActivity.class, pantallaDe(entrega, NovedadActivity.class));
        // Partial return is chosen here; the alert stored on the server later carries devolucion
        // 2.
        elegir(novedad.findViewById(R.id.spinnerBuscadorDevolucion), "Devolución Parcial");
        novedad.findViewById(R.id.floatingActionAddFotoMultifuncional).performClick();
        tomarFoto(novedad, null);
        ((EditText) novedad.findViewById(R.id.editTextTextoMiltifuncional)).setText("Recibe 8 de 10 cajas");
        novedad.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsar("Si");
        EntregaActivity espera = abrir(EntregaActivity.class, pantallaDe(novedad, EntregaActivity.class));
        // While the control centre has not managed the alert, the state query answers
        // "Gestionando...".
        espera.findViewById(R.id.floatingConsultarEstadoAlarma).performClick();
        assertTrue(esperar(() -> "Gestionando...".contentEquals(shadowOf(dialogo()).getTitle())));
        pulsar("Entendido");
        // The control centre manages the alert from the server side; the next state query then
        // shows its observation as the dialog message.
        gestionarAlerta("91101", "2", "Entregue lo recibido");
        espera.findViewById(R.id.floatingConsultarEstadoAlarma).performClick();
        assertTrue(esperar(() -> "Entregue lo recibido".contentEquals(shadowOf(dialogo()).getMessage())));
        pulsar("Entendido");
        // The novelty macro is sent again, now answered with no novelty, so the delivery can go on
        // to payment.
        enviarMacro(espera);
        pulsar("No, sin novedad");

        // Payment in cash, then the receiver's signature closes the delivery.
        espera.findViewById(R.id.floatingNovedadEntrega).performClick();
        pulsar("Enviar");
        CondicionPAgoActivity pago = abrir(CondicionPAgoActivity.class, pantallaDe(espera, CondicionPAgoActivity.class));
        elegir(pago.findViewById(R.id.spinnerBuscadorMultifuncional), "Efectivo");
        ((EditText) pago.findViewById(R.id.editTextTextoMiltifuncional)).setText("150000");
        pago.findViewById(R.id.floatingActionAddFotoMultifuncional).performClick();
        tomarFoto(pago, null);
        pago.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsar("Si");
        EntregaActivity cierre = abrir(EntregaActivity.class, pantallaDe(pago, EntregaActivity.class));
        // After the payment, the next macro asks for the customer's signature and opens
        // FirmaEntregaActivity.
        enviarMacro(cierre);
        pulsar("registrar firma del cliente");
        FirmaEntregaActivity firma = abrir(FirmaEntregaActivity.class, pantallaDe(cierre, FirmaEntregaActivity.class));
        firmar(firma.findViewById(R.id.surfaceViewFirmaUM));
        firma.findViewById(R.id.buttonEnviarNovedadUM).performClick();
        EntregaActivity fin = abrir(EntregaActivity.class, pantallaDe(firma, EntregaActivity.class));
        // With the only dispatch closed, the consult reports that no deliveries remain.
        assertTrue(esperar(() -> "No tiene entregas asignadas".contentEquals(shadowOf(dialogo()).getMessage())));
        pulsar("Entendido");

        JsonArray macros = donde("macrosEntrega", "idRemesa", "91101");
        // In the tail 8,32,30,0 of a list of size n, index n-3 holds the 32, which is the macro
        // that carries the payment method and amount.
        assertTrue(idMacros(macros), idMacros(macros).endsWith("8,32,30,0"));
        JsonObject pagoEnviado = macros.get(macros.size() - 3).getAsJsonObject();
        assertEquals("Efectivo", pagoEnviado.get("mensaje").getAsString());
        assertEquals("150000", pagoEnviado.get("observaciones").getAsString());
        JsonObject alerta = donde("alertasEntrega", "idRemesa", "91101").get(0).getAsJsonObject();
        assertEquals("Recibe 8 de 10 cajas", alerta.get("observacion").getAsString());
        assertEquals("2", alerta.get("devolucion").getAsString());
        // Closing the delivery sets the driver's order to estado 2 on the server, zeroes the local
        // delivery state and shows the free layout.
        assertEquals("2", donde("entregasPedidos", "idConductor", "150").get(0).getAsJsonObject().get("estado").getAsString());
        assertEquals(0, new ClassSharedPreferences(RuntimeEnvironment.getApplication()).getEstadoActualEntrega());
        assertTrue(fin.findViewById(R.id.contrainEntregaLibre).isShown());
    }

    @Test
    public void entregaPideTipoDeDevolucionYValorDelPago() throws Exception {
        EntregaActivity entrega = entrarAEntregas();
        entrega.findViewById(R.id.floatingConsultarEntregas).performClick();
        pulsar("Entendido");

        // A payment is sent without an amount to test that it is refused.
        entrega.findViewById(R.id.floatingNovedadEntrega).performClick();
        pulsar("Enviar");
        CondicionPAgoActivity pago = abrir(CondicionPAgoActivity.class, pantallaDe(entrega, CondicionPAgoActivity.class));
        elegir(pago.findViewById(R.id.spinnerBuscadorMultifuncional), "Efectivo");
        pago.findViewById(R.id.floatingActionAddFotoMultifuncional).performClick();
        tomarFoto(pago, null);
        // insertarMacroEntrega requests are counted before and after; equal counts prove the
        // missing amount blocked the send.
        int macros = cuantas("insertarMacroEntrega");
        pago.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsar("Si");
        assertEquals("Ingrese el valor del pago", ShadowToast.getTextOfLatestToast());
        assertEquals(macros, cuantas("insertarMacroEntrega"));

        // The back button leaves the payment screen for a new EntregaActivity, from which the
        // novelty branch is reached.
        pago.findViewById(R.id.imageButtonBackNovedadUM).performClick();
        EntregaActivity vuelta = abrir(EntregaActivity.class, pantallaDe(pago, EntregaActivity.class));
        enviarMacro(vuelta);
        enviarMacro(vuelta);
        pulsar("Si, se presentó novedad");
        NovedadActivity novedad = abrir(NovedadActivity.class, pantallaDe(vuelta, NovedadActivity.class));
        // The equal counts of generarAlertaEntrega before and after prove that a novelty with no
        // return type raised no alert.
        int alertas = cuantas("generarAlertaEntrega");
        novedad.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsar("Si");
        assertEquals("Seleccione un tipo de devolución", ShadowToast.getTextOfLatestToast());
        assertEquals(alertas, cuantas("generarAlertaEntrega"));
    }

    @Test
    public void conductorFirmaLaEntregaYLaFirmaQuedaEnElServidor() throws Exception {
        FirmaClienteActivity firma = firmaDeLaEntrega();
        // A cleared pad is no signature: the driver is asked to sign again.
        firma.findViewById(R.id.floatingActionButtonFirma).performClick();
        firma.findViewById(R.id.buttonEnviarFirma).performClick();
        assertEquals("Volver a Firmar", ShadowToast.getTextOfLatestToast());
        firmar(firma.findViewById(R.id.signature_view));
        // String.valueOf turns a missing fotos entry into the text null, so the wait below also
        // works when the server held no photos before.
        String antes = String.valueOf(servidor.datos().get("fotos"));
        firma.findViewById(R.id.buttonEnviarFirma).performClick();
        assertTrue(esperar(() -> !String.valueOf(servidor.datos().get("fotos")).equals(antes)));
        assertTrue(servidor.datos().get("fotos").toString().contains("Novedades/9181/"));
        // Exactly one photo of the remesa is stored locally with send state 1 once the upload
        // succeeded.
        assertEquals(1, fotosRemesa(1));
    }

    @Test
    public void firmaQueElServidorNoRecibioSeReenviaAlConsultar() throws Exception {
        FirmaClienteActivity firma = firmaDeLaEntrega();
        // The port is kept so the server can come back where the app already points.
        int puerto = servidor.puerto();
        // With the server stopped the signature upload fails, so the photo stays on the phone in
        // state 2.
        servidor.detener();
        firma.findViewById(R.id.buttonEnviarFirma).performClick();
        RedireccionTipoEmpresaActivity redireccion = abrir(RedireccionTipoEmpresaActivity.class, pantallaDe(firma, RedireccionTipoEmpresaActivity.class));
        assertEquals(1, fotosRemesa(2));

        // The server is started again on the same port, so the consult below reaches it.
        servidor = ServidorStandIn.iniciar(puerto);
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, pantallaDe(redireccion, PrincipalActivity.class));
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        pulsarEnDialogo("Si");
        // Consulting again resends the pending signature: the pending count drops to 0 and the
        // sent count rises to 1.
        assertTrue(esperar(() -> fotosRemesa(2) == 0 && fotosRemesa(1) == 1));
        assertTrue(servidor.datos().get("fotos").toString().contains("Novedades/9181/"));
    }

    //#region Helpers

    /**
     * A LOGI driver's delivery from the seed (the stand-in is started again): the dispatch
     * consulted from the home, macro 23 with no novelty, the receiver's name and a signature.
     */
    private static FirmaClienteActivity firmaDeLaEntrega() throws Exception {
        // Restarting the server gives the test the seed's data again, since both signature tests
        // assert on the server's photos.
        detenerServidor();
        iniciarServidor();
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1818181818", "clave123"));
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        // The consult reloads the home; the new PrincipalActivity holds the consulted dispatch.
        PrincipalActivity recarga = abrir(PrincipalActivity.class, pantallaDe(inicio, PrincipalActivity.class));
        recarga.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        NovedadEntregaActivity novedad = abrir(NovedadEntregaActivity.class, pantallaDe(recarga, NovedadEntregaActivity.class));
        // Answering no novelty leads to a dialog that asks for the receiver's name before the
        // signature.
        pulsarEnDialogo("No");
        ((EditText) dialogo().findViewById(R.id.editTextNombreRecibido)).setText("Ana Ruiz");
        pulsarEnDialogo("Firma");
        FirmaClienteActivity firma = abrir(FirmaClienteActivity.class, pantallaDe(novedad, FirmaClienteActivity.class));
        firmar(firma.findViewById(R.id.signature_view));
        return firma;
    }

    /**
     * The delivery driver's login: the service-circle home learns from the synchronisation that
     * the driver delivers orders and opens EntregaActivity, whose synchronisation brings the macros.
     */
    private static EntregaActivity entrarAEntregas() {
        LocationManager ubicacion = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on in the shadow before the service-circle home opens.
        shadowOf(ubicacion).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CirculoServicioActivity circulo = abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRC", "7272727272", "clave123"));
        EntregaActivity entrega = abrir(EntregaActivity.class, pantallaDe(circulo, EntregaActivity.class));
        // Polls until circle 8 has exactly four macro relations; a query that throws counts as not
        // yet ready.
        boolean conMacros = esperar(() -> {
            try {
                return new RelacionMacroCirculoBusiness(RuntimeEnvironment.getApplication()).consultarRelacionMacrosXcirculo(8).size() == 4;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue("sincronizarInformacionCritica no trajo las relacionMacros del circulo 8", conMacros);
        return entrega;
    }

    /** The current macro's button and the confirmation. */
    private static void enviarMacro(EntregaActivity entrega) {
        entrega.findViewById(R.id.floatingMacroActual).performClick();
        pulsar("Enviar");
    }

    /**
     * Scans the adapter for an item whose text matches; with no break, the last match wins, and
     * with no match nothing is selected.
     */
    private static void elegir(Spinner lista, String opcion) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (opcion.equals(lista.getAdapter().getItem(i).toString())) {
                lista.setSelection(i);
            }
        }
        // The result of the wait is ignored, so a missing option does not fail here but at the
        // later assertions.
        esperar(() -> opcion.equals(String.valueOf(lista.getSelectedItem())));
        // Runs the main looper's pending tasks so the selection listener has run before the next
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The control centre manages the delivery's alert (the stand-in's operator side). */
    private static void gestionarAlerta(String idRemesa, String tipoGestion, String observacion) throws Exception {
        // The body names the remesa, the kind of management and the text the driver later sees.
        JsonObject cuerpo = new JsonObject();
        cuerpo.addProperty("idRemesa", idRemesa);
        cuerpo.addProperty("tipoGestion", tipoGestion);
        cuerpo.addProperty("observacionGestion", observacion);
        enviarAlServidor("/centro/gestionarAlertaEntrega", cuerpo);
    }

    /**
     * Sends the delivery's macros from the process tab (8, then 23 on NovedadEntregaUMActivity with
     * a photo and the receiver's signature); back on the last-mile home, the delivery is closed.
     */
    private static UltimaMillaActivity entregarConNovedad(UltimaMillaActivity inicio) throws Exception {
        // The first press only confirms; the second opens the novelty screen for the macro that
        // needs a photo and a signature.
        inicio.findViewById(R.id.floatingMacroActual).performClick();
        pulsarEnDialogo("Entendido");
        inicio.findViewById(R.id.floatingMacroActual).performClick();
        NovedadEntregaUMActivity novedad = abrir(NovedadEntregaUMActivity.class, pantallaDe(inicio, NovedadEntregaUMActivity.class));
        novedad.findViewById(R.id.floatingTomarFotoNovedadUM).performClick();
        tomarFoto(novedad, null);
        firmar(novedad.findViewById(R.id.surfaceViewFirmaUM));
        novedad.findViewById(R.id.buttonEnviarNovedadUM).performClick();
        // Sending leads to the routing screen, which starts UltimaMillaActivity again; that fresh
        // home is returned.
        RedireccionTipoEmpresaActivity redireccion = abrir(RedireccionTipoEmpresaActivity.class, pantallaDe(novedad, RedireccionTipoEmpresaActivity.class));
        Intent vuelta = pantallaDe(redireccion, UltimaMillaActivity.class);
        return abrir(UltimaMillaActivity.class, vuelta);
    }

    /** The remesa photos stored on the phone in this send state (2 pending, 1 sent). */
    private static int fotosRemesa(int envio) {
        // A failing query returns -1, so it fails the count assertions instead of throwing out of
        // a wait.
        try {
            return new FotosRemesaBusiness(RuntimeEnvironment.getApplication()).consultarFotoRemesaXestado(envio).size();
        } catch (Exception e) {
            return -1;
        }
    }

    private static int esperarFilas(RecyclerView lista) {
        // Waits until the adapter has rows; returns the row count seen once the wait ends.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        return lista.getAdapter().getItemCount();
    }

    private static String textoTitulo() {
        // The title of the current dialog as a string, or the text null if it has none.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialogo()).getTitle());
    }

    /** The requests the stand-in got so far whose path ends so. */
    private static int cuantas(String finRuta) {
        // Counts the requests whose ruta ends with finRuta; for example, two stored
        // insertarMacroEntrega calls give 2.
        int cuantas = 0;
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith(finRuta)) {
                cuantas++;
            }
        }
        return cuantas;
    }

    /**
     * Joins the idMacro values with commas; for example, ids 8, 23 and 0 give "8,23,0".
     */
    private static String idMacros(JsonArray macros) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement macro : macros) {
            ids.append(ids.length() == 0 ? "" : ",").append(macro.getAsJsonObject().get("idMacro").getAsString());
        }
        return ids.toString();
    }

    //#endregion
}
