/*
 * Drives the trip screens under Robolectric as the seeded drivers of several companies would use
 * them. Each test checks the outcome on the phone (preferences, the local database through the
 * Business classes, screen text) and on the test server (its stored collections and request log).
 * Before each test the server is restarted from the seed data. A test signs a driver in, places
 * the GPS, opens a home, clicks views and dialog buttons, and follows the next screen the app
 * starts. The helpers at the end wrap these steps: push notifications, camera results,
 * floating-menu lookup, waits on text, and JSON and history lookups.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.google.firebase.messaging.RemoteMessage;
import com.norrimex.logivim.GUI.EjemploQRActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.MacrosLibres.MacrosLibresActivity;
import com.norrimex.logivim.Notificaciones.FirebaseMenssagingService;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.Principal.CreacionViajeActivity;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.server.ServidorStandIn;

/** Trips, as the seed drivers run them from their homes. */
public class ViajesTest extends PruebaBase {

    /** Each test starts from the seed data: these tests change the dispatches they run. */
    @Before
    public void servidorDesdeLaSemilla() throws Exception {
        // Stops the running server before starting a new one. The assertions here depend on that:
        // despachos estado 3, trailers idConductor 0, an empty macrosEnviadas. They would
        // otherwise see what earlier tests changed.
        detenerServidor();
        iniciarServidor();
    }

    @Test
    public void conductorConsultaSuDespachoAsignado() throws Exception {
        PrincipalActivity inicio = inicioLogi();
        // The search button asks whether to consult the assigned dispatch. Answering "consultar"
        // downloads driver 101's dispatch and relaunches the home.
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        Intent recarga = siguientePantallaDeLaApp(inicio);

        assertEquals(PrincipalActivity.class.getName(), recarga.getComponent().getClassName());
        // Dispatch 5001 becomes the current dispatch and is stored locally under manifest M-5001,
        // with both of its remesas.
        assertEquals("5001", preferencias().getDespachoActual());
        assertEquals(5001, new DespachoBusiness(contexto()).consultarDespachoXmanifiesto("M-5001").get(0).getIdWeb());
        assertEquals(2, new RemesaBusiness(contexto()).consultarRemesaXmanifiesto(5001).size());
    }

    @Test
    public void conductorEnviaLaSiguienteMacroDeLaRemesa() throws Exception {
        PrincipalActivity inicio = conDespacho(inicioLogi());
        // Before the send, the remesa shows "Llegue a Cargar" as its current macro and "Cargar" as
        // the next one.
        esperarTexto(inicio, R.id.textViewMacroActualRemesa, "Llegue a Cargar");
        assertEquals("Cargar", texto(inicio, R.id.textViewMacroFuturaRemesa));

        // Counting first lets the wait detect one new entry without assuming the collection was
        // empty.
        int antes = servidor.datos().getAsJsonArray("macrosEnviadas").size();
        inicio.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        esperar(() -> servidor.datos().getAsJsonArray("macrosEnviadas").size() > antes);

        // The newest entry is macro 5 for remesa 9001 of dispatch 5001. On the phone, driver 101's
        // execution of that remesa moves to current 5 and next 6. The send then shows up as one
        // history row in state 1, and the screen's next macro becomes "Inicio Viaje".
        JsonObject enviada = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("5", enviada.get("idMacro").getAsString());
        assertEquals("9001", enviada.get("idRemesa").getAsString());
        assertEquals("5001", enviada.get("idDespacho").getAsString());
        EjecucionMacrosBO ejecucion = new EjecucionMacrosBusiness(contexto()).consultarEjecucion(9001, 101);
        assertEquals(5, ejecucion.getMacroActual());
        assertEquals(6, ejecucion.getMacroSiguiente());
        assertTrue(esperar(() -> historico(1, 9001) == 1));
        assertEquals("Inicio Viaje", texto(inicio, R.id.textViewMacroFuturaRemesa));
    }

    @Test
    public void conductorFinalizaElDespacho() throws Exception {
        PrincipalActivity inicio = conDespacho(inicioLogi());
        // The wait accepts either null or "" as a cleared current dispatch.
        inicio.findViewById(R.id.floatingActionButtonFinalizar).performClick();
        esperar(() -> preferencias().getDespachoActual() == null || preferencias().getDespachoActual().isEmpty());

        // On the server, dispatch 5001 gets estado 3 and driver 101's idDespachoActual drops to 0.
        // The home then shows its layout for a driver with no remesas.
        JsonObject despacho = buscar(servidor.datos().getAsJsonArray("despachos"), "id", "5001");
        assertEquals(3, despacho.get("estado").getAsInt());
        assertEquals(0, buscar(servidor.datos().getAsJsonArray("conductores"), "id", "101").get("idDespachoActual").getAsInt());
        assertEquals(android.view.View.VISIBLE, inicio.findViewById(R.id.constrainLayoutSinRemesasFragment).getVisibility());
    }

    @Test
    public void conductorEntregaElCamionYTomaOtro() {
        PrincipalActivity inicio = inicioLogi();
        // With a truck assigned, the QR button offers Entregar or Cambiar. Entregar hands the
        // truck back and relaunches the home, which is reopened from that intent.
        inicio.findViewById(R.id.floatingActioButtonQR).performClick();
        pulsarEnDialogo("Entregar");
        inicio = abrir(PrincipalActivity.class, siguientePantallaDeLaApp(inicio));
        // The plate becomes "0" both in preferences and on the server, and the home shows "SIN
        // VEHÍCULO" in its place.
        assertEquals("0", preferencias().getConductor().getPlacaVehiculoAsignado());
        assertEquals("0", conductor("101").get("placaVehiculoAsignado").getAsString());
        esperarTexto(inicio, R.id.textViewPlacaRemesaDis, "SIN VEHÍCULO");

        // With no truck, the same button goes straight to the plate dialog, with no
        // Entregar/Cambiar choice, and VIA101 is assigned on both sides.
        inicio.findViewById(R.id.floatingActioButtonQR).performClick();
        escribirEnDialogo(R.id.editTextPlaca_diagAsignacion, "VIA101");
        pulsarEnDialogo("OK");
        inicio = abrir(PrincipalActivity.class, siguientePantallaDeLaApp(inicio));
        assertEquals("VIA101", preferencias().getConductor().getPlacaVehiculoAsignado());
        assertEquals("VIA101", conductor("101").get("placaVehiculoAsignado").getAsString());
        esperarTexto(inicio, R.id.textViewPlacaRemesaDis, "VIA101");
    }

    @Test
    public void camionAjenoOPlacaMalEscritaNoSeAsignan() {
        // DEF456 is well formed but unknown to the company, so the server refuses it and the app
        // shows an "Error" dialog. The driver keeps ABC123.
        PrincipalActivity inicio = inicioLogi();
        inicio.findViewById(R.id.floatingActioButtonQR).performClick();
        pulsarEnDialogo("Cambiar");
        escribirEnDialogo(R.id.editTextPlaca_diagAsignacion, "DEF456");
        pulsarEnDialogo("OK");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("El vehículo DEF456 no está registrado en la empresa",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("ABC123", preferencias().getConductor().getPlacaVehiculoAsignado());

        // LMN11 fails the phone's plate format check. The toast appears, no request reaches the
        // server (the count is unchanged), and the server still has ABC123.
        int peticiones = servidor.peticiones().size();
        inicio.findViewById(R.id.floatingActioButtonQR).performClick();
        pulsarEnDialogo("Cambiar");
        escribirEnDialogo(R.id.editTextPlaca_diagAsignacion, "LMN11");
        pulsarEnDialogo("OK");
        esperar(() -> "Error formato placa".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error formato placa", ShadowToast.getTextOfLatestToast());
        assertEquals(peticiones, servidor.peticiones().size());
        assertEquals("ABC123", conductor("101").get("placaVehiculoAsignado").getAsString());
    }

    @Test
    public void conductorDesengancheYEngancheOtroTrailer() {
        PrincipalActivity inicio = inicioLogi();
        // Desenganchar clears the trailer to "0", the screen shows "SIN TRAILER", and on the
        // server trailer R10001 is linked to no driver (idConductor 0).
        inicio.findViewById(R.id.floatingActionButtonTrailer).performClick();
        pulsarEnDialogo("Desenganchar");
        esperar(() -> "0".equals(preferencias().getConductor().getPlacaTrailer()));
        assertEquals("SIN TRAILER", texto(inicio, R.id.textViewTrailerRemesaDis));
        assertEquals(0, buscar(servidor.datos().getAsJsonArray("trailers"), "placaTrailer", "R10001").get("idConductor").getAsInt());

        // With no trailer, the button opens the plate dialog directly. Enganchar with RV0101 links
        // that trailer to driver 101 on the phone, on the driver record and on the trailer record.
        inicio.findViewById(R.id.floatingActionButtonTrailer).performClick();
        escribirEnDialogo(R.id.editTextPlaca_diagTrailer, "RV0101");
        pulsarEnDialogo("Enganchar");
        esperar(() -> "RV0101".equals(preferencias().getConductor().getPlacaTrailer()));
        assertEquals("RV0101", texto(inicio, R.id.textViewTrailerRemesaDis));
        assertEquals("RV0101", conductor("101").get("placaTrailer").getAsString());
        assertEquals(101, buscar(servidor.datos().getAsJsonArray("trailers"), "placaTrailer", "RV0101").get("idConductor").getAsInt());
    }

    @Test
    public void conductorDesengancheEnRutaNacionalYCierraElDespacho() {
        // LOGI001 driver 1898189818 (server id 189) is signed in and placed before the home opens
        // and the dispatch is downloaded.
        Intent login = iniciarSesionConductor("LOGI001", "1898189818", "clave123");
        ubicar(4.6097, -74.0817, 0);
        PrincipalActivity inicio = conDespacho(abrirInicio(PrincipalActivity.class, login));
        inicio.findViewById(R.id.floatingActionButtonTrailer).performClick();
        // On this company's route, unhooking also shows a notice, which Entendido closes.
        pulsarEnDialogo("Desenganchar");
        pulsarEnDialogo("Entendido");

        // Besides clearing the trailer on both sides, this closes dispatch 5189 (estado 3) and
        // logs a national-route unhook for remesa 9189.
        esperarTexto(inicio, R.id.textViewTrailerRemesaDis, "SIN TRAILER");
        assertEquals("0", preferencias().getConductor().getPlacaTrailer());
        assertEquals("0", conductor("189").get("placaTrailer").getAsString());
        assertEquals(3, buscar(servidor.datos().getAsJsonArray("despachos"), "id", "5189").get("estado").getAsInt());
        assertEquals("9189", servidor.datos().getAsJsonArray("desenganchesRutaNacional").get(0).getAsJsonObject().get("idRemesa").getAsString());
    }

    // The dispatch download and check: the circle home downloads the assigned dispatch, and closes it once
    // the control centre has finished it.
    @Test
    public void conductorDeCirculoDescargaElDespachoQueLeAsignaronYSeCierraAlFinalizarlo() throws Exception {
        // CIRB driver 1878187818 (server id 187) starts on the circle home.
        CirculoServicioActivity circulo = abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRB", "1878187818", "clave123"));
        // The lower button's Consultar downloads dispatch 5187. The home relaunches with that
        // dispatch, with truck VIA185 assigned on both sides and one remesa stored.
        circulo.findViewById(R.id.floatingActionInferiorLibreCS).performClick();
        pulsarEnDialogo("Consultar");
        Intent recarga = siguientePantallaDeLaApp(circulo);

        assertEquals(CirculoServicioActivity.class.getName(), recarga.getComponent().getClassName());
        assertEquals("5187", preferencias().getDespachoActual());
        assertEquals("VIA185", preferencias().getConductor().getPlacaVehiculoAsignado());
        assertEquals("VIA185", conductor("187").get("placaVehiculoAsignado").getAsString());
        assertEquals(1, new RemesaBusiness(contexto()).consultarRemesaXmanifiesto(5187).size());

        // The control centre finishes the dispatch before the home syncs again.
        JsonObject fin = new JsonObject();
        // Posted straight to the server's finalizarDespachoApi endpoint, as the control centre
        // would, for driver 187 and dispatch 5187.
        fin.addProperty("idConductor", 187);
        fin.addProperty("idDespacho", 5187);
        enviarAlServidor("/logivim/finalizarDespachoApi", fin);
        // Reopening the home from the earlier relaunch intent makes it check the dispatch again.
        // It finds the dispatch finished and shows a "Finalizado" dialog naming manifest M-5187.
        circulo = abrir(CirculoServicioActivity.class, recarga);
        esperar(() -> dialogo() != null && "Finalizado".contentEquals(shadowOf(dialogo()).getTitle()));
        assertTrue(shadowOf(dialogo()).getMessage().toString().startsWith("El despacho M-5187 fue finalizado"));
        pulsarEnDialogo("Entendido");

        // After Entendido the home relaunches, with the current dispatch and the trailer both
        // reset to "0".
        assertEquals(CirculoServicioActivity.class.getName(), siguientePantallaDeLaApp(circulo).getComponent().getClassName());
        assertEquals("0", preferencias().getDespachoActual());
        assertEquals("0", preferencias().getConductor().getPlacaTrailer());
    }

    @Test
    public void conductorDeCirculoCreaElManifiestoDeSuViaje() throws Exception {
        // CIRM driver 1888188818 (server id 188) chooses Crear, which opens the trip-creation
        // screen.
        CirculoServicioActivity circulo = abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRM", "1888188818", "clave123"));
        circulo.findViewById(R.id.floatingActionInferiorLibreCS).performClick();
        pulsarEnDialogo("Crear");
        CreacionViajeActivity creacion = abrir(CreacionViajeActivity.class, siguientePantallaDeLaApp(circulo));
        ((EditText) creacion.findViewById(R.id.editTextOrigenCreacion)).setText("Refineria Barrancabermeja");
        ((EditText) creacion.findViewById(R.id.editTextDestinoCreacion)).setText("Planta Bucaramanga");
        ((EditText) creacion.findViewById(R.id.editTextManifiestoCreacion)).setText("M-8801");
        // Submitting the origin, destination and manifest relaunches the circle home.
        creacion.findViewById(R.id.buttonCrearManifiesto).performClick();
        Intent recarga = siguientePantallaDeLaApp(creacion);

        assertEquals(CirculoServicioActivity.class.getName(), recarga.getComponent().getClassName());
        // The newest server dispatch carries the driver's truck VIA188 and the typed destination
        // as the unloading address of its last remesa. The phone stores the dispatch's id,
        // manifest M-8801 and circle 88.
        JsonObject creado = ultimo(servidor.datos().getAsJsonArray("despachos"));
        assertEquals("VIA188", creado.get("placa").getAsString());
        assertEquals("Planta Bucaramanga", ultimo(creado.getAsJsonArray("remesas")).get("direccionCitaDescargue").getAsString());
        assertEquals(creado.get("id").getAsString(), preferencias().getDespachoActual());
        assertEquals("M-8801", preferencias().getManifiestoActual());
        assertEquals("88", preferencias().getCirculoActual());
    }

    @Test
    public void conductorDeCirculoConsultaElDespachoQueLeNotificaron() throws Exception {
        CirculoServicioActivity circulo = inicioCirculo();
        // inicioCirculo leaves the notified dispatch's dialog open. "Si" downloads dispatch 7001
        // (manifest M-7001, one remesa) and relaunches the home.
        pulsarEnDialogo("Si");
        Intent recarga = siguientePantallaDeLaApp(circulo);

        assertEquals(CirculoServicioActivity.class.getName(), recarga.getComponent().getClassName());
        assertEquals("7001", preferencias().getDespachoActual());
        assertEquals("M-7001", preferencias().getManifiestoActual());
        assertEquals(1, new RemesaBusiness(contexto()).consultarRemesaXmanifiesto(7001).size());
    }

    @Test
    public void conductorDeCirculoEnviaLaSiguienteMacro() throws Exception {
        CirculoServicioActivity circulo = inicioCirculo();
        pulsarEnDialogo("Si");
        circulo = abrir(CirculoServicioActivity.class, siguientePantallaDeLaApp(circulo));
        int antes = servidor.datos().getAsJsonArray("macrosEnviadas").size();
        // The main button with "Si, enviar" sends macro 5 for remesa 9101 of dispatch 7001. Driver
        // 107's execution of that remesa then reaches current macro 5.
        circulo.findViewById(R.id.floatingActionPrincipalCS).performClick();
        pulsarEnDialogo("Si, enviar");
        esperar(() -> servidor.datos().getAsJsonArray("macrosEnviadas").size() > antes);

        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("5", macro.get("idMacro").getAsString());
        assertEquals("9101", macro.get("idRemesa").getAsString());
        assertEquals("7001", macro.get("idDespacho").getAsString());
        assertEquals(5, new EjecucionMacrosBusiness(contexto()).consultarEjecucion(9101, 107).getMacroActual());
    }

    // When the circle's last macro goes out, every remesa that shares the execution is finished.
    @Test
    public void laUltimaMacroDelCirculoFinalizaTodasLasRemesasDelDespacho() throws Exception {
        // Driver 1909190919 is notified of manifest M-5190, whose dispatch holds two remesas.
        CirculoServicioActivity circulo = inicioCirculo("1909190919", "M-5190");
        pulsarEnDialogo("Si");
        circulo = abrir(CirculoServicioActivity.class, siguientePantallaDeLaApp(circulo));
        int antes = servidor.datos().getAsJsonArray("macrosEnviadas").size();
        circulo.findViewById(R.id.floatingActionPrincipalCS).performClick();
        pulsarEnDialogo("Si, enviar");
        esperar(() -> servidor.datos().getAsJsonArray("macrosEnviadas").size() > antes);

        RemesaBusiness remesas = new RemesaBusiness(contexto());
        // Both remesas stay stored, but after that one send none of them is active.
        assertEquals(2, remesas.consultarRemesaXmanifiesto(5190).size());
        assertEquals(0, remesas.consultarRemesaXmanifiestoXActivas(5190).size());
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which reading the QR code from the photo
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void conductorRegistraUnManifiestoPorSuCodigoQR() throws Exception {
        PrincipalActivity inicio = inicioLogi();
        inicio.findViewById(R.id.floatinQRFragEstado).performClick();
        EjemploQRActivity qr = abrir(EjemploQRActivity.class, siguientePantallaDeLaApp(inicio));
        // The QR text is the MEC manifest 88123, then a CRLF, then the plate and the identity
        // number. After Aceptar the screen finishes and deletes the photo file.
        File foto = fotografiarCodigoQR(qr, "MEC:88123\r\nPlaca ABC123 Conductor 1010101010");
        pulsarEnDialogo("Aceptar");
        esperar(qr::isFinishing);

        assertTrue(qr.isFinishing());
        assertFalse("La foto del codigo QR sigue guardada", foto.exists());
        // The newest server dispatch holds manifest 88123, plate ABC123 and driver 101, the LOGI
        // driver of identity 1010101010.
        JsonObject despacho = ultimo(servidor.datos().getAsJsonArray("despachos"));
        assertEquals("88123", despacho.get("manifiesto").getAsString());
        assertEquals("ABC123", despacho.get("placa").getAsString());
        assertEquals(101, despacho.get("idConductor").getAsInt());
    }

    @Test
    public void conductorReportaLaNovedadDeLaEntregaConFoto() throws Exception {
        // Driver 1818181818 (server id 181) has "Novedad Entrega" as the next macro. Sending it
        // opens the delivery-novelty screen.
        PrincipalActivity inicio = conDespacho(inicio("1818181818"));
        esperarTexto(inicio, R.id.textViewMacroFuturaRemesa, "Novedad Entrega");
        inicio.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        NovedadEntregaActivity novedad = abrir(NovedadEntregaActivity.class, siguientePantallaDeLaApp(inicio));

        // "Si" confirms there is a novelty. The dialog then takes the Avería option and the
        // description, and "Tomar Foto" opens the camera, which fotografiar answers.
        pulsarEnDialogo("Si");
        ((android.widget.RadioButton) dialogo().findViewById(R.id.radioButtonAveria_NovEntrega)).setChecked(true);
        escribirEnDialogo(R.id.editTextDescripcion_NovEntrega, "Caja rota");
        pulsarEnDialogo("Enviar");
        pulsarEnDialogo("Tomar Foto");
        fotografiar(novedad);
        novedad.findViewById(R.id.buttonEnviarNovedad).performClick();
        Intent siguiente = siguientePantallaDeLaApp(novedad);

        // Sending the novelty redirects to RedireccionTipoEmpresaActivity and sends macro 23 for
        // remesa 9181. Its message starts with the type and the description joined by ';'. The
        // request log also shows the app's message for that send, and the execution moves to
        // current 23, next 2.
        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), siguiente.getComponent().getClassName());
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("23", macro.get("idMacro").getAsString());
        assertEquals("9181", macro.get("idRemesa").getAsString());
        assertTrue(macro.get("mensaje").getAsString().startsWith("Avería;Caja rota"));
        assertTrue(servidor.peticiones().toString().contains("Envio macro Avería con el siguiente mensaje: Caja rota"));
        EjecucionMacrosBO ejecucion = new EjecucionMacrosBusiness(contexto()).consultarEjecucion(9181, 181);
        assertEquals(23, ejecucion.getMacroActual());
        assertEquals(2, ejecucion.getMacroSiguiente());
    }

    @Test
    public void macroQueElServidorNoRecibioSeReenviaAlConsultar() throws Exception {
        PrincipalActivity inicio = conDespacho(inicioLogi());
        // The port is kept so the restarted server can be reached at the same address the app
        // already uses.
        int puerto = servidor.puerto();
        servidor.detener();
        // With the server down, the send fails, and the macro lands in the history as one row in
        // state 2 for remesa 9001.
        inicio.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        assertTrue(esperar(() -> historico(2, 9001) == 1));

        // A new server is started on the same port.
        servidor = ServidorStandIn.iniciar(puerto);
        // Consulting again and confirming with "Si" resends the failed macro. The history row
        // moves from state 2 to state 1.
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        pulsarEnDialogo("Si");
        assertTrue(esperar(() -> historico(1, 9001) == 1 && historico(2, 9001) == 0));

        // The resent macro is 5 for remesa 9001. Its local send record, found by the fechaEvento
        // the server stored, has estado 1.
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("5", macro.get("idMacro").getAsString());
        assertEquals("9001", macro.get("idRemesa").getAsString());
        assertEquals(1, new EnvioMacroBusiness(contexto()).consultarEnvioMacroXremesa(5, 9001, macro.get("fechaEvento").getAsLong()).get(0).estado);
    }

    @Test
    public void conductorSinDespachoCreaUnoConSuManifiesto() throws Exception {
        // Driver 1828182818 has no dispatch. The macro button with verificar, Si and Crear creates
        // one from the typed manifest M-7777.
        PrincipalActivity inicio = inicio("1828182818");
        inicio.findViewById(R.id.imageButtonMacro1_fragestado).performClick();
        pulsarEnDialogo("verificar");
        pulsarEnDialogo("Si");
        escribirEnDialogo(R.id.editTextManifiesto_diagDespacho, "M-7777");
        pulsarEnDialogo("Crear");
        Intent recarga = siguientePantallaDeLaApp(inicio);

        assertEquals(PrincipalActivity.class.getName(), recarga.getComponent().getClassName());
        // The newest server dispatch holds M-7777 and the driver's truck VIA182. The phone stores
        // its id and manifest as current.
        JsonObject creado = ultimo(servidor.datos().getAsJsonArray("despachos"));
        assertEquals("M-7777", creado.get("manifiesto").getAsString());
        assertEquals("VIA182", creado.get("placa").getAsString());
        assertEquals(creado.get("id").getAsString(), preferencias().getDespachoActual());
        assertEquals("M-7777", preferencias().getManifiestoActual());
    }

    @Test
    public void conductorDeMacrosLibresEnviaUnaMacroDeSuCamion() {
        // MACR driver 1868186818 (server id 186) on the free-macros home, with truck VIA186 shown.
        MacrosLibresActivity libres = inicioMacrosLibres();
        esperarTexto(libres, R.id.textViewPlaca_ML, "VIA186");
        RecyclerView lista = libres.findViewById(R.id.reciclerViewMacroLibre);
        // The list is measured and laid out by hand, so at least its first card is bound as a
        // child before its send button is clicked.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        lista.getChildAt(0).findViewById(R.id.floatingSend_cardMacro).performClick();
        escribirEnDialogo(R.id.editTextDialObserGeneral, "Descargue en bodega 3");
        pulsarEnDialogo("Enviar");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Información envianda".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        // The newest entry is macro 8 from driver 186 and plate VIA186, with the typed observation
        // as its message. The confirmation dialog names the "Descargar" macro and the plate.
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("8", macro.get("idMacro").getAsString());
        assertEquals("186", macro.get("idConductor").getAsString());
        assertEquals("VIA186", macro.get("placa").getAsString());
        assertEquals("Descargue en bodega 3", macro.get("mensaje").getAsString());
        assertEquals("Macro Descargar registrada para VIA186", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void enMacrosLibresCambiaElConductorYSuCamion() {
        MacrosLibresActivity libres = inicioMacrosLibres();
        // Desloguear leaves "SIN CONDUCTOR". Login with identity number 1868186818 brings back
        // "Rosa Ibarra". Each result dialog is closed with Entendido before the next step.
        libres.findViewById(R.id.buttonCambiarConductor_ML).performClick();
        pulsarEnDialogo("Desloguear");
        esperarTexto(libres, R.id.textViewConductor_ML, "SIN CONDUCTOR");
        pulsarEnDialogo("Entendido");

        libres.findViewById(R.id.buttonCambiarConductor_ML).performClick();
        escribirEnDialogo(R.id.editTextDialObserGeneral, "1868186818");
        pulsarEnDialogo("Login");
        esperarTexto(libres, R.id.textViewConductor_ML, "Rosa Ibarra");
        pulsarEnDialogo("Entendido");

        // Entregar hands VIA186 back, leaving plate "0" on the server. ABC123 is refused with a
        // "NOVEDAD" dialog as not registered in the company, and VIA187 is then assigned on the
        // server.
        libres.findViewById(R.id.buttonCambiarPlaca_ML).performClick();
        pulsarEnDialogo("Entregar");
        esperarTexto(libres, R.id.textViewPlaca_ML, "SIN VEHÍCULO");
        assertEquals("0", conductor("186").get("placaVehiculoAsignado").getAsString());
        pulsarEnDialogo("Entendido");

        libres.findViewById(R.id.buttonCambiarPlaca_ML).performClick();
        escribirEnDialogo(R.id.editTextDialObserGeneral, "ABC123");
        pulsarEnDialogo("Asignar");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "NOVEDAD".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("El vehículo ABC123 no está registrado en la empresa", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pulsarEnDialogo("Entendido");

        libres.findViewById(R.id.buttonCambiarPlaca_ML).performClick();
        escribirEnDialogo(R.id.editTextDialObserGeneral, "VIA187");
        pulsarEnDialogo("Asignar");
        esperarTexto(libres, R.id.textViewPlaca_ML, "VIA187");
        assertEquals("VIA187", conductor("186").get("placaVehiculoAsignado").getAsString());
    }

    @Test
    public void conductorParaAComerYRetomaElViaje() {
        // Same driver 181 and dispatch as the delivery-novelty test. The left button opens the
        // floating macro menu, and the first sub-action's first child is the meal stop.
        PrincipalActivity inicio = conDespacho(inicio("1818181818"));
        esperarTexto(inicio, R.id.textViewMacroFuturaRemesa, "Novedad Entrega");
        inicio.findViewById(R.id.floatingActionIzquierdoButton).performClick();
        ((android.view.ViewGroup) subAcciones(inicio).get(0)).getChildAt(0).performClick();
        pulsarEnDialogo("Si");
        MacroMultifuncionalActivity parada = abrir(MacroMultifuncionalActivity.class, siguientePantallaDeLaApp(inicio));
        assertEquals("Parada a Comer", texto(parada, R.id.textViewTituloRetornar_multi));

        // Retomar viaje, confirmed and acknowledged, sends macro 24 from driver 181 to
        // macrosEntrega. It sets the main process to "2" and redirects to
        // RedireccionTipoEmpresaActivity.
        parada.findViewById(R.id.buttonRetomarViaje_Multi).performClick();
        pulsarEnDialogo("Si");
        pulsarEnDialogo("Entendido");
        Intent siguiente = siguientePantallaDeLaApp(parada);

        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), siguiente.getComponent().getClassName());
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEntrega"));
        assertEquals("24", macro.get("idMacro").getAsString());
        assertEquals("181", macro.get("idConductor").getAsString());
        assertEquals("2", preferencias().getProcesoPrincipal());
    }

    @Test
    public void conductorEnviaElFormularioDeUnaMacroAdicional() {
        MacroMultifuncionalActivity formulario = formularioParadaAdicional();
        assertEquals("Indique el motivo de la parada", texto(formulario, R.id.textViewMensajeMultifuncional));
        // elegir picks the option by its text. The typed observation and the chosen option both
        // appear in the sent macro 14.
        elegir(formulario.findViewById(R.id.spinnerBuscadorMultifuncional), "Trancon");
        ((EditText) formulario.findViewById(R.id.editTextTextoMiltifuncional)).setText("Cierre en el peaje");
        formulario.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsarEnDialogo("Si");
        pulsarEnDialogo("Entendido");

        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), siguientePantallaDeLaApp(formulario).getComponent().getClassName());
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEntrega"));
        assertEquals("14", macro.get("idMacro").getAsString());
        assertTrue(macro.toString().contains("Trancon"));
        assertTrue(macro.toString().contains("Cierre en el peaje"));
    }

    @Test
    public void formularioSinLosDatosObligatoriosNoSeEnvia() {
        MacroMultifuncionalActivity formulario = formularioParadaAdicional();
        int peticiones = servidor.peticiones().size();
        // Nothing chosen yet gives "Seleccione una opción". After position 1 is selected, an empty
        // observation gives "Ingrese una observación". The request count shows that neither
        // attempt reached the server.
        formulario.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsarEnDialogo("Si");
        esperar(() -> "Seleccione una opción".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Seleccione una opción", ShadowToast.getTextOfLatestToast());

        ((Spinner) formulario.findViewById(R.id.spinnerBuscadorMultifuncional)).setSelection(1);
        formulario.findViewById(R.id.buttonEnviarMultifuncional).performClick();
        pulsarEnDialogo("Si");
        esperar(() -> "Ingrese una observación".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ingrese una observación", ShadowToast.getTextOfLatestToast());
        assertEquals(peticiones, servidor.peticiones().size());
    }

    @Test
    public void conductorDeRepartoConsultaElDespachoQueLeNotificaron() throws Exception {
        // REPA driver 2020202020 (server id 102) is notified of M-5202. "Si" downloads dispatch
        // 5202, with 2 stops and 2 remesas.
        PrincipalRepartoActivity reparto = inicioReparto();
        pulsarEnDialogo("Si");
        Intent recarga = siguientePantallaDeLaApp(reparto);

        assertEquals(PrincipalRepartoActivity.class.getName(), recarga.getComponent().getClassName());
        assertEquals("5202", preferencias().getDespachoActual());
        assertEquals(2, preferencias().getNumeroParadas());
        assertEquals(2, new RemesaBusiness(contexto()).consultarRemesaXmanifiesto(5202).size());
    }

    @Test
    public void conductorDeRepartoEnviaLaSiguienteMacro() throws Exception {
        PrincipalRepartoActivity reparto = inicioReparto();
        pulsarEnDialogo("Si");
        reparto = abrir(PrincipalRepartoActivity.class, siguientePantallaDeLaApp(reparto));
        int antes = servidor.datos().getAsJsonArray("macrosEnviadas").size();
        // The lower button sends macro 7 for dispatch 5202. Driver 102's execution of the remesa
        // the server recorded reaches current 7.
        reparto.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        esperar(() -> servidor.datos().getAsJsonArray("macrosEnviadas").size() > antes);

        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("7", macro.get("idMacro").getAsString());
        assertEquals("5202", macro.get("idDespacho").getAsString());
        assertEquals(7, new EjecucionMacrosBusiness(contexto()).consultarEjecucion(macro.get("idRemesa").getAsLong(), 102).getMacroActual());
    }

    @Test
    public void sinLocalizacionLaMacroNoSeEnvia() {
        PrincipalActivity inicio = conDespacho(inicioLogi());
        // Both the GPS and the network providers are disabled after the home opened.
        LocationManager lm = (LocationManager) contexto().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        int peticiones = servidor.peticiones().size();
        inicio.findViewById(R.id.floatingActionButtonInferior).performClick();

        // The click only shows the location dialog. The request count is unchanged, and
        // macrosEnviadas stays empty from the fresh server.
        assertEquals("Active la localización para enviar la macro", shadowOf(dialogo()).getMessage().toString());
        assertEquals(peticiones, servidor.peticiones().size());
        assertEquals(0, servidor.datos().getAsJsonArray("macrosEnviadas").size());
    }

    @Test
    public void otroTelefonoConLaMismaCuentaNoRecibeElDespacho() throws Exception {
        // The same identity number logs in straight against the server's login endpoint with
        // another device id and bandLoginAndroid "0".
        PrincipalActivity inicio = inicioLogi();
        // The same driver logs in on another phone.
        java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
                java.net.URI.create(servidor.base() + "/empresas/LOGI/api/Conductor/LoginConductor"))
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("{\"cedula\":\"1010101010\",\"password\":\"ebe823f8cd8d12948264f2843e3d719a\","
                        + "\"codigoIngreso\":\"LOGI\",\"idDispositivoAndroid\":\"OTRO-TELEFONO\",\"bandLoginAndroid\":\"0\"}")).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString());
        // The phone's next consult is refused with "Error de usuario". It keeps dispatch "0" and
        // stores nothing locally for M-5001.
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Error de usuario".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        assertEquals("Error de usuario", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("0", preferencias().getDespachoActual());
        assertEquals(0, new DespachoBusiness(contexto()).consultarDespachoXmanifiesto("M-5001").size());
    }

    //#region Helpers

    /** The REPA driver's home, opened after the control centre notified a dispatch to the phone. */
    private static PrincipalRepartoActivity inicioReparto() {
        // The order matters: sign-in, GPS fix and location binding come first, then the cleared
        // dispatch, then the push, and only then is the home opened. The home thus finds the
        // notified dispatch, and callers answer its dialog with "Si".
        Intent inicio = iniciarSesionConductor("REPA", "2020202020", "clave123");
        ubicar(6.2442, -75.5812, 0);
        enlazarUbicacion();
        // This phone closed its last dispatch before ("0", as the finishes and the log-out store it).
        preferencias().limpiarDespachoBO();
        notificarDespacho("2020202020", "M-5202");
        return abrir(PrincipalRepartoActivity.class, inicio);
    }

    /** The CIRC driver's home, opened after the control centre notified a dispatch to the phone. */
    private static CirculoServicioActivity inicioCirculo() {
        // Defaults to driver 7070707070 (server id 107) and manifest M-7001.
        return inicioCirculo("7070707070", "M-7001");
    }

    /** A CIRC driver's home, opened after the control centre notified the dispatch of that manifest. */
    private static CirculoServicioActivity inicioCirculo(String cedula, String manifiesto) {
        // The same steps in the same order as inicioReparto, for any CIRC driver, with a fixed fix
        // at speed 0.
        Intent inicio = iniciarSesionConductor("CIRC", cedula, "clave123");
        ubicar(7.0653, -73.8547, 0);
        enlazarUbicacion();
        // This phone closed its last dispatch before ("0", as the finishes and the log-out store it).
        preferencias().limpiarDespachoBO();
        notificarDespacho(cedula, manifiesto);
        return abrir(CirculoServicioActivity.class, inicio);
    }

    /** The push the control centre sends when it assigns a dispatch to the driver. */
    static void notificarDespacho(String cedula, String manifiesto) {
        // Builds the messaging service and calls onMessageReceived directly, on this thread, with
        // a data message of tipoNotificacion "1". The message is addressed by destino to the
        // identity number and carries the manifest as mensaje.
        FirebaseMenssagingService mensajeria = Robolectric.buildService(FirebaseMenssagingService.class).create().get();
        mensajeria.onMessageReceived(new RemoteMessage.Builder("logivim@fcm.googleapis.com")
                .addData("tipoNotificacion", "1").addData("destino", cedula).addData("origen", "Centro de control")
                .addData("titulo", "Nuevo despacho").addData("mensajeCorto", "Despacho").addData("mensaje", manifiesto).build());
    }

    /**
     * Selects the first adapter item whose toString equals opcion. When none matches, it fails the
     * test with an AssertionError instead of leaving the spinner where it was.
     */
    static void elegir(Spinner lista, String opcion) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (opcion.equals(lista.getAdapter().getItem(i).toString())) {
                lista.setSelection(i);
                return;
            }
        }
        throw new AssertionError("Sin la opcion " + opcion);
    }

    /** The form of the additional macro "Parada Adicional", opened from the remesa's extra macros. */
    private static MacroMultifuncionalActivity formularioParadaAdicional() {
        // Follows the meal-stop path, but through the second menu entry (index 1). It checks the
        // form's title before returning.
        PrincipalActivity inicio = conDespacho(inicio("1818181818"));
        esperarTexto(inicio, R.id.textViewMacroFuturaRemesa, "Novedad Entrega");
        inicio.findViewById(R.id.floatingActionIzquierdoButton).performClick();
        ((android.view.ViewGroup) subAcciones(inicio).get(1)).getChildAt(0).performClick();
        pulsarEnDialogo("Si");
        MacroMultifuncionalActivity formulario = abrir(MacroMultifuncionalActivity.class, siguientePantallaDeLaApp(inicio));
        assertEquals("Parada Adicional", texto(formulario, R.id.textViewTituloMacroMultifuncional));
        return formulario;
    }

    /** The entries of the open floating macro menu, in the menu's order (the library adds them over the screen). */
    static java.util.List<android.view.View> subAcciones(android.app.Activity pantalla) {
        // Breadth-first walk from the decor view. SubActionButton views are collected and not
        // entered, and other ViewGroups queue their children by index, so entries come out level
        // by level in child order.
        java.util.List<android.view.View> entradas = new java.util.ArrayList<>();
        java.util.ArrayDeque<android.view.View> pendientes = new java.util.ArrayDeque<>();
        pendientes.add(pantalla.getWindow().getDecorView());
        while (!pendientes.isEmpty()) {
            android.view.View vista = pendientes.poll();
            if (vista instanceof com.oguzdev.circularfloatingactionmenu.library.SubActionButton) {
                entradas.add(vista);
            } else if (vista instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) vista).getChildCount(); i++) {
                    pendientes.add(((android.view.ViewGroup) vista).getChildAt(i));
                }
            }
        }
        return entradas;
    }

    /** The home of the MACR company's driver, with location on. */
    private static MacrosLibresActivity inicioMacrosLibres() {
        Intent inicio = iniciarSesionConductor("MACR", "1868186818", "clave123");
        ubicar(7.1193, -73.1227, 0);
        enlazarUbicacion();
        return abrir(MacrosLibresActivity.class, inicio);
    }

    /** The camera app's part: a small JPEG written where the app asked. */
    static void fotografiar(android.app.Activity actividad) throws Exception {
        // Waits for the capture intent and writes a 64x48 JPEG under the last segment of its
        // EXTRA_OUTPUT URI. The image is all black, since TYPE_INT_RGB starts zeroed. It then
        // delivers RESULT_OK for that intent.
        Intent captura = pantallaDeCamara(actividad);
        Uri destino = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage imagen = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Only the URI's last segment is used. The app must expect its photo under that name in
        // the activity's external pictures directory.
        File archivo = new File(actividad.getExternalFilesDir(Environment.DIRECTORY_PICTURES), destino.getLastPathSegment());
        ImageIO.write(imagen, "jpg", archivo);
        // The result is matched to the capture intent it answers. The empty data Intent is enough,
        // because the photo is in the file.
        shadowOf(actividad).receiveResult(captura, android.app.Activity.RESULT_OK, new Intent());
    }

    /** The camera app's part: the photo of a QR code with this text, written where the app asked; its file. */
    static File fotografiarCodigoQR(android.app.Activity actividad, String texto) throws Exception {
        Intent captura = pantallaDeCamara(actividad);
        Uri destino = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Encodes 240x240 and copies each bit: set bits become black pixels, clear bits white.
        BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage imagen = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                imagen.setRGB(x, y, matriz.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File archivo = new File(actividad.getExternalFilesDir(Environment.DIRECTORY_PICTURES), destino.getLastPathSegment());
        // Written as PNG, whose lossless encoding keeps the module edges exact.
        ImageIO.write(imagen, "png", archivo);
        shadowOf(actividad).receiveResult(captura, android.app.Activity.RESULT_OK, new Intent());
        return archivo;
    }

    /** The camera app the screen opened. */
    static Intent pantallaDeCamara(android.app.Activity actividad) {
        // A one-element array carries the found intent out of the lambda, because a lambda can
        // only capture effectively final locals.
        Intent[] captura = new Intent[1];
        esperar(() -> {
            Intent intent;
            // Each evaluation pops started activities until it reaches an image-capture intent.
            // Other intents popped on the way are dropped.
            while ((intent = shadowOf(actividad).getNextStartedActivity()) != null) {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                    captura[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Stays null if no capture intent was seen.
        return captura[0];
    }

    static JsonObject conductor(String id) {
        // The server's driver record with this id, or null.
        return buscar(servidor.datos().getAsJsonArray("conductores"), "id", id);
    }

    /** Types into a field of the dialog on show. */
    static void escribirEnDialogo(int id, String texto) {
        ((EditText) dialogo().findViewById(id)).setText(texto);
    }

    /** Asks for the assigned dispatch from the home, as the driver does, and opens the reloaded home. */
    private static PrincipalActivity conDespacho(PrincipalActivity inicio) {
        // Ends on a newly opened home, so callers must use the returned activity and not the one
        // they passed in.
        inicio.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        return abrir(PrincipalActivity.class, siguientePantallaDeLaApp(inicio));
    }

    static void esperarTexto(android.app.Activity pantalla, int id, String esperado) {
        // Waits, then asserts, so a timeout fails with the expected and actual text instead of a
        // bare false.
        esperar(() -> esperado.equals(texto(pantalla, id)));
        assertEquals(esperado, texto(pantalla, id));
    }

    /** The macros of the history in this state for the remesa. */
    static int historico(int estado, long idRemesa) {
        try {
            // Any exception from the query gives -1. That never equals the 0 or 1 the tests
            // compare against, so the condition stays false.
            return new HistoricoEjecucionBusiness(contexto()).consultarHistoricoXestadoXremesa(estado, idRemesa).size();
        } catch (Exception e) {
            return -1;
        }
    }

    static JsonObject buscar(JsonArray lista, String clave, String valor) {
        // Returns the first object whose field, as a string, equals valor, or null if none does.
        // Every element must carry the field, since getAsString on a missing one would throw.
        for (JsonElement elemento : lista) {
            if (elemento.getAsJsonObject().get(clave).getAsString().equals(valor)) {
                return elemento.getAsJsonObject();
            }
        }
        return null;
    }

    /** The LOGI driver's home, with location on at the loading site. */
    private static PrincipalActivity inicioLogi() {
        // Driver 1010101010, the LOGI driver with server id 101.
        return inicio("1010101010");
    }

    /** The home of a LOGI driver, with location on at the loading site. */
    private static PrincipalActivity inicio(String cedula) {
        // Signs in, places the GPS at speed 0 and binds location before the home opens, so the
        // home starts with a fix.
        Intent inicio = iniciarSesionConductor("LOGI", cedula, "clave123");
        ubicar(4.6097, -74.0817, 0);
        enlazarUbicacion();
        return abrir(PrincipalActivity.class, inicio);
    }

    /** The device's position as the GPS gives it. */
    static void ubicar(double latitud, double longitud, float velocidad) {
        // Enables GPS before simulating a fix stamped with the current time and the given speed.
        LocationManager lm = (LocationManager) contexto().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitud);
        location.setLongitude(longitud);
        location.setSpeed(velocidad);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    static Context contexto() {
        // The Robolectric application serves as the context for preferences, system services and
        // the Business classes.
        return RuntimeEnvironment.getApplication();
    }

    static ClassSharedPreferences preferencias() {
        // A new ClassSharedPreferences is built over the application context on each call.
        return new ClassSharedPreferences(contexto());
    }

    //#endregion
}
