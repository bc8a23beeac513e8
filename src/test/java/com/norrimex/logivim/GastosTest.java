/*
 * Runs the driver's flows end to end under Robolectric, from the login screen through the app's
 * real activities. The flows cover expenses, fuelling and washing requests, trip operations, the
 * maintenance queue, document downloads and cabin geofences; each test then checks what the test
 * server (servidor) recorded. Most tests start with entrarAlInicio, which logs in, follows the
 * routing screens to the home and waits for the expense concepts to be stored. From there
 * desdeMenu taps a side-menu item, and each next screen is opened from the intent the previous one
 * started, so the order of clicks is the user's order. Helpers stand in for the device: a camera
 * app and a PDF viewer registered in the package manager, tomarFoto writing a JPEG where the
 * capture intent asks, and descargar completing a queued download.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import com.norrimex.logivim.AdminDocumentos.DocumentosAdminActivity;
import com.norrimex.logivim.AdminSolicitud.AdminLavadoActivity;
import com.norrimex.logivim.AdminSolicitud.AdminOperacionViajeActivity;
import com.norrimex.logivim.AdminSolicitud.AdminParqueoActivity;
import com.norrimex.logivim.AdminSolicitud.AdminTanqueoActivity;
import com.norrimex.logivim.AdminSolicitud.EjecucionLavadoActivity;
import com.norrimex.logivim.AdminSolicitud.EnturneMantenimientoActivity;
import com.norrimex.logivim.AdminSolicitud.RegistrarOperacionViajeActivity;
import com.norrimex.logivim.AdminSolicitud.SolicitudLavadoActivity;
import com.norrimex.logivim.AdminSolicitud.SolicitudTanqueoActivity;
import com.norrimex.logivim.BaseDatos.Business.GeocercaBusiness;
import com.norrimex.logivim.BaseDatos.Business.SoporteGastosBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosBusiness;
import com.norrimex.logivim.Cabina.CabinaActivity;
import com.norrimex.logivim.GUI.LoginActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Principal.ConfiguracionActivity;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.AdminGastos.AgregarGastoActivity;
import com.norrimex.logivim.AdminGastos.EditarGastoActivity;
import com.norrimex.logivim.AdminGastos.HistoricoGastoActivity;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.AdminGastos.TerceroGastoActivity;
import com.norrimex.logivim.AdminGastos.Objetos.Terceros;
import com.norrimex.logivim.BaseDatos.Business.ConceptoGastosBusiness;
import com.norrimex.logivim.Principal.CirculoServicioActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Expenses, requests and documents, as a driver of company GAST runs them from its home. */
public class GastosTest extends PruebaBase {

    /**
     * Company code typed at login; it is also the key for reading concepts, third parties and
     * companies from the local database.
     */
    static final String EMPRESA = "GAST";
    /**
     * Default driver id. Tests compare the "cedula" field the server records against it, while a
     * second id, 1111000012, is used for the limit and rejection cases.
     */
    static final String CEDULA = "1111000011";
    static final String CLAVE = "clave123";

    /**
     * Full expense path: history, new relation, concept "Peajes", first third party, value,
     * observation and photo, saved twice, then the whole relation sent.
     */
    @Test
    public void conductorRelacionaUnGastoConSuFotoYLoSolicita() throws Exception {
        CirculoServicioActivity inicio = entrarAlInicio();
        // The third-party screen taps row 0 later, so the third parties must be stored before the
        // flow starts.
        assertTrue(esperar(() -> !terceros(inicio).isEmpty()));
        HistoricoGastoActivity historico = abrir(HistoricoGastoActivity.class, desdeMenu(inicio, R.id.menugastos_mp));
        historico.findViewById(R.id.buttonNuevaSolicitudHistorico).performClick();

        // Each screen is built from the intent its predecessor started, so the screens must be
        // opened in this order.
        RelacionGastoActivity relacion = abrir(RelacionGastoActivity.class, siguientePantallaDeLaApp(historico));
        relacion.findViewById(R.id.buttonAddConceptoGasto).performClick();
        // The concept is chosen by its visible text; elegir fails the test if the spinner has no
        // option with that text.
        elegir(relacion.findViewById(R.id.spinnerBuscadorRelacionGasto), "Peajes");
        relacion.findViewById(R.id.buttonContinuarCardSelector).performClick();

        TerceroGastoActivity tercero = abrir(TerceroGastoActivity.class, siguientePantallaDeLaApp(relacion));
        // pulsarFila lays the list out first, because a row that is not laid out has no view
        // holder to click.
        pulsarFila(tercero.findViewById(R.id.reciclerViewTerceroGasto), 0);
        tercero.findViewById(R.id.buttonContinuarTercero).performClick();

        AgregarGastoActivity agregar = abrir(AgregarGastoActivity.class, siguientePantallaDeLaApp(tercero));
        ((EditText) agregar.findViewById(R.id.editTextValorGasto)).setText("18500");
        ((EditText) agregar.findViewById(R.id.multiAutoCompAddGasto)).setText("Peaje Siberia");
        // The photo dialog's "Tomar Foto" starts a capture intent, and tomarFoto answers it with a
        // file.
        agregar.findViewById(R.id.floatingActionAddFotoAddCosto).performClick();
        pulsarEnDialogo("Tomar Foto");
        tomarFoto(agregar);
        agregar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        // Saving needs the confirmation dialog; without it the expense stays unsaved and no next
        // screen is started.
        pulsarEnDialogo("Guardar");

        relacion = abrir(RelacionGastoActivity.class, siguientePantallaDeLaApp(agregar));
        // Opening it again and backing out of the photo choice keeps the photo taken.
        pulsarEnFila(relacion.findViewById(R.id.reciclerViewGastosAdminSolicitud), 0, R.id.buttonCardEditarConceptoGasto);
        agregar = abrir(AgregarGastoActivity.class, siguientePantallaDeLaApp(relacion));
        agregar.findViewById(R.id.floatingActionAddFotoAddCosto).performClick();
        // Cancelling the dialog, rather than picking an option, is the case under test here: the
        // photo saved earlier must survive it.
        dialogo().cancel();
        agregar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        pulsarEnDialogo("Guardar");
        relacion = abrir(RelacionGastoActivity.class, siguientePantallaDeLaApp(agregar));
        // Sending the relation shows a confirm dialog and then an acknowledgement, after which the
        // app routes to the company-type redirect screen.
        relacion.findViewById(R.id.buttonSolicitarAdminSolicitud).performClick();
        pulsarEnDialogo("Enviar");
        pulsarEnDialogo("Entendido");
        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), siguientePantallaDeLaApp(relacion).getComponent().getClassName());

        // The relation just sent is the last element of the server's relacionesGastos array.
        JsonObject enviada = ultimo(servidor.datos().getAsJsonArray("relacionesGastos"));
        assertEquals(CEDULA, enviada.get("cedula").getAsString());
        JsonObject soporte = enviada.getAsJsonArray("soporteGastosList").get(0).getAsJsonObject();
        assertEquals("Peajes", soporte.get("conceptoGasto").getAsString());
        assertEquals(18500, soporte.get("valor").getAsInt());
        assertEquals("Peaje Siberia", soporte.get("observacion").getAsString());
        // The stored document path must point at a non-empty file, which proves the cancelled
        // second visit kept the first photo.
        assertTrue(new File(soporte.get("rutaDocumento").getAsString()).length() > 0);
        // The server's photo list must hold a name built as concept, underscore, event date; for
        // example "Peajes_" followed by the support's fechaEvento.
        assertTrue(servidor.datos().getAsJsonArray("fotosRecibidas").toString().contains("Peajes_" + soporte.get("fechaEvento").getAsString()));
    }

    /**
     * Edits an expense the server returned for correction; after saving, the support gets the new
     * value, its management state goes back to 0 and it has no document path.
     */
    @Test
    public void conductorCorrigeUnGastoDevueltoParaCorreccion() {
        CirculoServicioActivity inicio = entrarAlInicio();
        HistoricoGastoActivity historico = abrir(HistoricoGastoActivity.class, desdeMenu(inicio, R.id.menugastos_mp));
        RecyclerView lista = historico.findViewById(R.id.RecyclerHistoricoGasto);
        assertTrue(esperar(() -> lista.getAdapter() != null));
        // The adapter existing is not enough: the list must be laid out before
        // findViewHolderForAdapterPosition(0) returns a holder.
        disponer(lista);
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        // Row 0's status label must read exactly this text for the edit path to apply.
        assertEquals("CORECCIÓN", texto(fila, R.id.textViewGestionGasto));
        fila.findViewById(R.id.buttonCardEditarConceptoGasto_his).performClick();

        EditarGastoActivity editar = abrir(EditarGastoActivity.class, siguientePantallaDeLaApp(historico));
        ((EditText) editar.findViewById(R.id.editTextValorGasto)).setText("22000");
        // The driver opens the photo choice and backs out of it: the expense stays without a photo.
        editar.findViewById(R.id.floatingActionAddFotoAddCosto).performClick();
        dialogo().cancel();
        editar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        pulsarEnDialogo("Guardar");
        // Saving an edit shows both a Guardar confirmation and an acknowledgement, and only then
        // returns to the history.
        pulsarEnDialogo("Entendido");

        assertEquals(HistoricoGastoActivity.class.getName(), siguientePantallaDeLaApp(editar).getComponent().getClassName());
        // The edited support is read from the first relation held by the server, not the last,
        // because the edit changes an existing record.
        JsonObject soporte = servidor.datos().getAsJsonArray("relacionesGastos").get(0).getAsJsonObject()
                .getAsJsonArray("soporteGastosList").get(0).getAsJsonObject();
        assertEquals(22000, soporte.get("valor").getAsInt());
        assertEquals(0, soporte.get("estadoGestion").getAsInt());
        // Cancelling the photo choice must leave the document path as an empty string, not as an
        // old or invalid path.
        assertEquals("", soporte.get("rutaDocumento").getAsString());
    }

    /**
     * Checks the validation order on the concept and add screens; no failed attempt stores an
     * expense or moves on to the relation list.
     */
    @Test
    public void agregarGastoExigeConceptoValorEnSusLimitesYObservacion() throws Exception {
        CirculoServicioActivity inicio = entrarAlInicio();
        HistoricoGastoActivity historico = abrir(HistoricoGastoActivity.class, desdeMenu(inicio, R.id.menugastos_mp));
        historico.findViewById(R.id.buttonNuevaSolicitudHistorico).performClick();
        RelacionGastoActivity relacion = abrir(RelacionGastoActivity.class, siguientePantallaDeLaApp(historico));
        relacion.findViewById(R.id.buttonAddConceptoGasto).performClick();
        // The spinner is laid out but nothing is chosen, so continuing must raise the "choose the
        // reason" toast.
        disponer(relacion.findViewById(R.id.spinnerBuscadorRelacionGasto));
        relacion.findViewById(R.id.buttonContinuarCardSelector).performClick();
        assertEquals("Seleccione la razón del gasto", toast());
        elegir(relacion.findViewById(R.id.spinnerBuscadorRelacionGasto), "Alimentacion");
        relacion.findViewById(R.id.buttonContinuarCardSelector).performClick();
        TerceroGastoActivity tercero = abrir(TerceroGastoActivity.class, siguientePantallaDeLaApp(relacion));
        // Continuing without tapping a third-party row still opens the add screen, so choosing a
        // third party is not required here.
        tercero.findViewById(R.id.buttonContinuarTercero).performClick();

        AgregarGastoActivity agregar = abrir(AgregarGastoActivity.class, siguientePantallaDeLaApp(tercero));
        EditText valor = agregar.findViewById(R.id.editTextValorGasto);
        // Checks run in this order. An empty value asks for one; 90000 is over the 80000 ceiling;
        // 5000 is under the 8000 floor; 20000 passes the value checks and stops at the empty
        // observation.
        agregar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        assertEquals("Ingrese el valor", toast());
        valor.setText("90000");
        agregar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        assertEquals("El valor debe ser menor a: 80000 pesos", toast());
        valor.setText("5000");
        agregar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        assertEquals("El valor debe ser mayor a: 8000 pesos", toast());
        valor.setText("20000");
        agregar.findViewById(R.id.buttonEnviarAddGasto).performClick();
        assertEquals("Ingrese una observación", toast());

        // The in-process expense id comes from shared preferences, and after all the rejected
        // sends it must have no stored supports.
        int idGasto = new ClassSharedPreferences(agregar).getIdGastoProceso();
        assertTrue(new SoporteGastosBusiness(agregar).soporteGastosIdHistorico(idGasto).isEmpty());
        // Drains every started intent. None may target the relation screen, and intents with no
        // component, such as implicit ones, are allowed.
        for (Intent siguiente; (siguiente = shadowOf(agregar).getNextStartedActivity()) != null; ) {
            assertTrue(siguiente.getComponent() == null || !siguiente.getComponent().getClassName().equals(RelacionGastoActivity.class.getName()));
        }
    }

    /**
     * Downloads the second company document, opens it with the registered PDF viewer, and checks
     * that leaving the screen unregisters its receivers.
     */
    @Test
    public void conductorDescargaUnDocumentoDeLaEmpresaEnPdfYLoAbre() throws Exception {
        // Without a matching viewer no activity resolves ACTION_VIEW for application/pdf.
        registrarVisorPdf();
        CirculoServicioActivity inicio = entrarAlInicio();
        DocumentosAdminActivity documentos = abrir(DocumentosAdminActivity.class, desdeMenu(inicio, R.id.menuarl_mp));
        RecyclerView lista = documentos.findViewById(R.id.recycleViewDocumentosAdmin);
        assertTrue(esperar(() -> lista.getAdapter() != null));
        // The server lists two documents, and row 1's download button queues the request that
        // descargar completes.
        assertEquals(2, lista.getAdapter().getItemCount());
        pulsarEnFila(lista, 1, R.id.buttonDescargarInspeccion);

        File pdf = descargar(documentos);
        // "Abrir" may start other intents first, so the loop skips them until the ACTION_VIEW one;
        // if none comes, visor is null and the test fails.
        pulsarEnDialogo("Abrir");
        Intent visor = siguientePantalla(documentos);
        while (visor != null && !Intent.ACTION_VIEW.equals(visor.getAction())) {
            visor = siguientePantalla(documentos);
        }
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        // The saved file's name must match this exact name, which is checked on the destination
        // the app gave the download request.
        assertEquals("certificado_laboral_1101.pdf", pdf.getName());
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes read without decoding errors
        // and the "%PDF" header check is exact.
        String contenido = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(contenido.startsWith("%PDF"));
        assertTrue(contenido.contains("Certificado laboral Nelson Rojas"));

        // The driver goes back and opens the documents again: the screen left listens no more.
        List<BroadcastReceiver> delPrimero = receptores(DocumentosAdminActivity.class);
        // The first screen must have registered exactly two receivers before it is left.
        assertEquals(2, delPrimero.size());
        documentos.findViewById(R.id.imageButtonBackAdminInspH).performClick();
        abrir(DocumentosAdminActivity.class, desdeMenu(inicio, R.id.menuarl_mp));
        // retainAll keeps only the first screen's receivers that are still registered after the
        // screen is reopened, so an empty list means none outlived it.
        delPrimero.retainAll(receptores(DocumentosAdminActivity.class));
        assertEquals(new ArrayList<BroadcastReceiver>(), delPrimero);
    }

    /**
     * Requests fuel at a named station and then registers the already approved request with three
     * photos, a ticket, an odometer reading and gallons.
     */
    @Test
    public void conductorSolicitaTanqueoYRegistraElAprobadoConSusFotos() throws Exception {
        // The capture intent needs a resolving activity in the package manager.
        registrarCamara();
        CirculoServicioActivity inicio = entrarAlInicio();
        AdminTanqueoActivity admin = abrir(AdminTanqueoActivity.class, desdeMenu(inicio, R.id.menusolicitudestanqueo_mp));
        RecyclerView lista = admin.findViewById(R.id.recyclerHistoricoSolicitudes);
        assertTrue(esperar(() -> lista.getAdapter() != null));
        admin.findViewById(R.id.buttonaddAdminSolcitud).performClick();
        // The station dialog holds an observation field and a list of stations, and the station is
        // picked by its row text.
        AlertDialog eds = dialogo();
        ((EditText) eds.findViewById(R.id.editTextTextObsEds)).setText("Salida hacia Tunja");
        pulsarFilaConTexto(eds.findViewById(R.id.recyclerViewUsuarios), "EDS La Fortuna");
        pulsarEnDialogo("Solicitar");
        pulsarEnDialogo("Entendido");
        // The history goes from one request to two once the new one comes back from the server.
        assertTrue(esperar(() -> lista.getAdapter().getItemCount() == 2));

        pulsarEnFila(lista, 0, R.id.buttonCardSolEstdReg);
        SolicitudTanqueoActivity registro = abrir(SolicitudTanqueoActivity.class, siguientePantallaDeLaApp(admin));
        // Each image view starts its own capture, answered in turn, for the ticket, the odometer
        // and the tank gauge.
        for (int foto : new int[]{R.id.imageViewTicketRegTanq, R.id.imageViewOdometroRegTanq, R.id.imageViewMedTanqueRegTanq}) {
            registro.findViewById(foto).performClick();
            tomarFoto(registro);
        }
        ((EditText) registro.findViewById(R.id.EditTextNumeroTicket)).setText("T-88231");
        ((EditText) registro.findViewById(R.id.EditTextOdometro)).setText("154320");
        ((EditText) registro.findViewById(R.id.EditTextGalones)).setText("85");
        registro.findViewById(R.id.buttonRegistrarTanqueo).performClick();
        pulsarEnDialogo("Entendido");
        assertEquals(AdminTanqueoActivity.class.getName(), siguientePantallaDeLaApp(registro).getComponent().getClassName());

        JsonArray solicitudes = servidor.datos().getAsJsonArray("solicitudesTanqueo");
        JsonObject nueva = ultimo(solicitudes);
        assertEquals(CEDULA, nueva.get("cedula").getAsString());
        assertEquals("EDS La Fortuna", nueva.get("informacionGeneral").getAsString());
        assertEquals("Salida hacia Tunja", nueva.get("observacionSolicitud").getAsString());
        // The server's first request is the approved one. Registering it moves it to state 4 and
        // attaches an execution with the typed ticket and gallons, while its station comes from
        // the request's existing data.
        JsonObject aprobada = solicitudes.get(0).getAsJsonObject();
        assertEquals(4, aprobada.get("estadoSolicitud").getAsInt());
        assertEquals("85", aprobada.getAsJsonObject("ejecucion").get("galones").getAsString());
        assertEquals("T-88231", aprobada.getAsJsonObject("ejecucion").get("numeroTicket").getAsString());
        assertEquals("EDS El Cruce", aprobada.getAsJsonObject("ejecucion").get("estacionServicio").getAsString());
        String fotos = new ClassSharedPreferences(registro).getAdministradorFotosJson();
        // Each of the three photos is named with its type, 1 to 3, at the end of a shared prefix,
        // for example tanqueo_501_1101_2.jpg for the odometer.
        for (int tipo = 1; tipo <= 3; tipo++) {
            assertTrue(fotos.contains("tanqueo_501_1101_" + tipo + ".jpg"));
        }
    }

    /**
     * A second driver has reached the request limit and holds a request that is not approved, so
     * registering it must fail on the server.
     */
    @Test
    public void tanqueoTieneLimiteDeSolicitudesYSoloSeRegistraLoAprobado() throws Exception {
        registrarCamara();
        CirculoServicioActivity inicio = entrarAlInicio("1111000012");
        AdminTanqueoActivity admin = abrir(AdminTanqueoActivity.class, desdeMenu(inicio, R.id.menusolicitudestanqueo_mp));
        RecyclerView lista = admin.findViewById(R.id.recyclerHistoricoSolicitudes);
        assertTrue(esperar(() -> lista.getAdapter() != null));
        admin.findViewById(R.id.buttonaddAdminSolcitud).performClick();
        // Tapping add shows a dialog titled with the limit message instead of the station dialog.
        assertEquals("LIMITE DE SOLICITUDES ALCANZADO", shadowOf(dialogo()).getTitle().toString());
        pulsarEnDialogo("Entendido");

        pulsarEnFila(lista, 0, R.id.buttonCardSolEstdReg);
        SolicitudTanqueoActivity registro = abrir(SolicitudTanqueoActivity.class, siguientePantallaDeLaApp(admin));
        for (int foto : new int[]{R.id.imageViewTicketRegTanq, R.id.imageViewOdometroRegTanq, R.id.imageViewMedTanqueRegTanq}) {
            registro.findViewById(foto).performClick();
            tomarFoto(registro);
        }
        ((EditText) registro.findViewById(R.id.EditTextNumeroTicket)).setText("T-1002");
        ((EditText) registro.findViewById(R.id.EditTextOdometro)).setText("98000");
        ((EditText) registro.findViewById(R.id.EditTextGalones)).setText("600");
        registro.findViewById(R.id.buttonRegistrarTanqueo).performClick();
        assertEquals("Ingrese un valor valido de galones", toast());
        ((EditText) registro.findViewById(R.id.EditTextGalones)).setText("40");
        registro.findViewById(R.id.buttonRegistrarTanqueo).performClick();
        // The title is a CharSequence, so contentEquals compares the text; the wait covers the
        // server round trip.
        assertTrue(esperar(() -> "Error".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("La solicitud 502 no esta aprobada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The rejected request keeps state 1 on the server, so the failed register changed
        // nothing.
        assertEquals(1, servidor.datos().getAsJsonArray("solicitudesTanqueo").get(1).getAsJsonObject().get("estadoSolicitud").getAsInt());
    }

    /**
     * Logs in to another company through the base class's login instead of entrarAlInicio, which
     * always types GAST, and expects the washes item to be visible and to open the washes screen.
     */
    @Test
    public void conductorDeUnaEmpresaSinMenuConfiguradoAbreSusLavados() {
        CirculoServicioActivity inicio = abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRC", "7070707070", "clave123"));
        Intent lavados = desdeMenu(inicio, R.id.menusolicitudeslavados_mp);
        // desdeMenu has already checked that the item is visible; a null intent means the tap
        // started nothing.
        assertNotNull("El menu no abrio los lavados", lavados);
        assertEquals(AdminLavadoActivity.class.getName(), lavados.getComponent().getClassName());
    }

    /**
     * Requests a wash at a geofence with two checked services and a photo, then records the
     * approved wash with its own photo and an observation.
     */
    @Test
    public void conductorSolicitaLavadoYRegistraElLavadoAprobado() throws Exception {
        registrarCamara();
        CirculoServicioActivity inicio = entrarAlInicio();
        AdminLavadoActivity admin = abrir(AdminLavadoActivity.class, desdeMenu(inicio, R.id.menusolicitudeslavados_mp));
        assertTrue(esperar(() -> ((RecyclerView) admin.findViewById(R.id.recyclerAdminLavado)).getAdapter() != null));
        admin.findViewById(R.id.buttonaddAdminSolcitud).performClick();

        SolicitudLavadoActivity solicitud = abrir(SolicitudLavadoActivity.class, siguientePantallaDeLaApp(admin));
        RecyclerView servicios = solicitud.findViewById(R.id.RecyclerViewServicios);
        assertTrue(esperar(() -> servicios.getAdapter() != null));
        elegir(solicitud.findViewById(R.id.spinnerGeocercaLavado), "Lavadero Autopista Norte");
        // Rows 0 and 2 are checked, and the server's observation joins their names with "; ",
        // giving "Lavado exterior; Desinfeccion de cabina".
        pulsarEnFila(servicios, 0, R.id.checkBoxAdaptador);
        pulsarEnFila(servicios, 2, R.id.checkBoxAdaptador);
        solicitud.findViewById(R.id.floatingActionAddFotoMultifuncional).performClick();
        File foto = tomarFoto(solicitud);
        // The list keeps the photo's preview at a quarter of each side.
        assertEquals(ancho(foto) / 4, vistaPrevia(solicitud).getWidth());
        solicitud.findViewById(R.id.buttonEnviarSolicitud).performClick();
        pulsarEnDialogo("Entendido");

        AdminLavadoActivity lavados = abrir(AdminLavadoActivity.class, siguientePantallaDeLaApp(solicitud));
        RecyclerView lista = lavados.findViewById(R.id.recyclerAdminLavado);
        // The list must reach two entries, the earlier approved one and the new request.
        assertTrue(esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2));
        pulsarEnFila(lista, 0, R.id.buttonCardSolEstdReg);
        EjecucionLavadoActivity ejecucion = abrir(EjecucionLavadoActivity.class, siguientePantallaDeLaApp(lavados));
        ejecucion.findViewById(R.id.floatingActionAddFotoMultifuncional).performClick();
        foto = tomarFoto(ejecucion);
        assertEquals(ancho(foto) / 4, vistaPrevia(ejecucion).getWidth());
        ((EditText) ejecucion.findViewById(R.id.editTextTextEjecucionLavado)).setText("Lavado completo sin novedad");
        ejecucion.findViewById(R.id.buttonEnviarSolicitud).performClick();
        pulsarEnDialogo("Entendido");
        assertEquals(AdminLavadoActivity.class.getName(), siguientePantallaDeLaApp(ejecucion).getComponent().getClassName());

        JsonArray solicitudes = servidor.datos().getAsJsonArray("solicitudesLavado");
        JsonObject nueva = ultimo(solicitudes);
        assertEquals("Lavadero Autopista Norte", nueva.get("informacionGeneral").getAsString());
        assertEquals("Lavado exterior; Desinfeccion de cabina", nueva.get("observacionSolicitud").getAsString());
        JsonObject aprobada = solicitudes.get(0).getAsJsonObject();
        assertEquals(4, aprobada.get("estadoSolicitud").getAsInt());
        assertEquals("Lavado completo sin novedad", aprobada.getAsJsonObject("ejecucion").get("observacionSolicitud").getAsString());
        // The saved photo JSON must contain this washes key once the execution is sent.
        assertTrue(new ClassSharedPreferences(ejecucion).getAdministradorFotosJson().contains("SOLICITUDES_LAVADA"));
    }

    /**
     * Registers a trip with origin and destination geofences, a material, a quantity, an
     * observation and a photo.
     */
    @Test
    public void conductorRegistraUnaOperacionDeViaje() throws Exception {
        registrarCamara();
        CirculoServicioActivity inicio = entrarAlInicio();
        AdminOperacionViajeActivity admin = abrir(AdminOperacionViajeActivity.class, desdeMenu(inicio, R.id.menuregistrooperacion_mp));
        assertTrue(esperar(() -> ((RecyclerView) admin.findViewById(R.id.recyclerAdminSolicitud)).getAdapter() != null));
        admin.findViewById(R.id.buttonaddAdminSolcitud).performClick();

        RegistrarOperacionViajeActivity registro = abrir(RegistrarOperacionViajeActivity.class, siguientePantallaDeLaApp(admin));
        Spinner material = registro.findViewById(R.id.spinnerMaterial);
        // Materials load after the screen opens, so the spinner's adapter is awaited before
        // choosing.
        assertTrue(esperar(() -> material.getAdapter() != null));
        elegir(registro.findViewById(R.id.spinnerGeocercaInicio), "Cantera El Tunal");
        elegir(registro.findViewById(R.id.spinnerGeocercaFin), "Obra Calle 26");
        // Sending with both geofences set but no material must stop at the material toast.
        registro.findViewById(R.id.buttonEnviarSolicitud).performClick();
        assertEquals("Seleccione Material", toast());
        elegir(material, "Arena de rio");
        ((EditText) registro.findViewById(R.id.editTextCantidad)).setText("12");
        ((EditText) registro.findViewById(R.id.editTextObservacionOp)).setText("Segundo viaje");
        registro.findViewById(R.id.floatingActionAddFotoMultifuncional).performClick();
        tomarFoto(registro);
        registro.findViewById(R.id.buttonEnviarSolicitud).performClick();
        pulsarEnDialogo("Entendido");

        AdminOperacionViajeActivity operaciones = abrir(AdminOperacionViajeActivity.class, siguientePantallaDeLaApp(registro));
        RecyclerView lista = operaciones.findViewById(R.id.recyclerAdminSolicitud);
        assertTrue(esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2));
        // The server keeps quantity and driver id as strings, so they are compared as text; for
        // example cantidad is "12", not 12.
        JsonObject operacion = ultimo(servidor.datos().getAsJsonArray("operacionesViaje"));
        assertEquals("1101", operacion.get("idConductor").getAsString());
        assertEquals("Cantera El Tunal", operacion.get("origen").getAsString());
        assertEquals("Obra Calle 26", operacion.get("destino").getAsString());
        assertEquals("Arena de rio", operacion.get("material").getAsString());
        assertEquals("12", operacion.get("cantidad").getAsString());
    }

    /**
     * Queues the driver's vehicle for maintenance. The plate is prefilled in the dialog, the
     * server answers with the turn number, and the app then routes to the redirect screen.
     */
    @Test
    public void conductorEnturnaSuVehiculoParaMantenimiento() {
        CirculoServicioActivity inicio = entrarAlInicio();
        EnturneMantenimientoActivity enturne = abrir(EnturneMantenimientoActivity.class, desdeMenu(inicio, R.id.menuenturneinsp_mp));
        enturne.findViewById(R.id.floatingEnturnar).performClick();
        // The dialog must open with the driver's plate already filled in.
        assertEquals("GAS110", ((EditText) dialogo().findViewById(R.id.editTextPlaca_diagAsignacion)).getText().toString());
        pulsarEnDialogo("Enturnar");
        // The server reply arrives later, so the test waits for the "Registrado" dialog before
        // reading its message.
        assertTrue(esperar(() -> "Registrado".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Vehiculo GAS110 enturnado en el turno 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pulsarEnDialogo("Entendido");
        assertEquals(RedireccionTipoEmpresaActivity.class.getName(), siguientePantallaDeLaApp(enturne).getComponent().getClassName());
        JsonObject enturnado = ultimo(servidor.datos().getAsJsonArray("enturnesMantenimiento"));
        assertEquals("GAS110", enturnado.get("placa").getAsString());
        assertEquals(CEDULA, enturnado.get("cedula").getAsString());
    }

    /**
     * Rejects a malformed plate locally and a well-formed plate of another company through the
     * server; neither must appear in the queue.
     */
    @Test
    public void enturneRechazaPlacaMalEscritaODeOtraEmpresa() {
        CirculoServicioActivity inicio = entrarAlInicio("1111000012");
        EnturneMantenimientoActivity enturne = abrir(EnturneMantenimientoActivity.class, desdeMenu(inicio, R.id.menuenturneinsp_mp));
        enturne.findViewById(R.id.floatingEnturnar).performClick();
        ((EditText) dialogo().findViewById(R.id.editTextPlaca_diagAsignacion)).setText("GAS12");
        pulsarEnDialogo("Enturnar");
        assertEquals("Error formato placa", toast());
        // The queue button is pressed again to get a fresh dialog for the second attempt.
        enturne.findViewById(R.id.floatingEnturnar).performClick();
        ((EditText) dialogo().findViewById(R.id.editTextPlaca_diagAsignacion)).setText("ABC123");
        pulsarEnDialogo("Enturnar");
        // "ABC123" has the right shape, so the refusal comes from the server as a "Novedad"
        // dialog.
        assertTrue(esperar(() -> "Novedad".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("El vehiculo ABC123 no pertenece a la empresa", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (JsonElement enturnado : servidor.datos().getAsJsonArray("enturnesMantenimiento")) {
            assertNotEquals("ABC123", enturnado.getAsJsonObject().get("placa").getAsString());
        }
    }

    /**
     * Replaces the fused location provider with the shadow from ServiciosTest. It feeds one
     * position, downloads the cabin geofences, finds the one around that position and checks that
     * the delete buttons flip both cabin flags.
     */
    @Test
    @Config(shadows = ServiciosTest.ProveedorFusionado.class)
    public void conductorDescargaLasGeocercasDeCabinaYActivaSusBanderas() {
        // The callbacks list outlives each test, so it is cleared first; otherwise callbacks from
        // an earlier test would satisfy the wait below.
        ServiciosTest.ProveedorFusionado.callbacks.clear();
        CirculoServicioActivity inicio = entrarAlInicio();
        // The home binds the location service, which reports the fix.
        assertTrue("El inicio no pidio posiciones", esperar(() -> !ServiciosTest.ProveedorFusionado.callbacks.isEmpty()));
        ServiciosTest.entregarPosicion(4.6783, -74.1447);
        // Exactly one saved position must carry that latitude, and the server's last position must
        // carry the longitude.
        assertTrue(esperar(() -> ServiciosTest.posicionesGuardadas("4.6783") == 1));
        assertEquals("-74.1447", ultimo(servidor.datos().getAsJsonArray("posiciones")).get("longitud").getAsString());
        CabinaActivity cabina = abrir(CabinaActivity.class, desdeMenu(inicio, R.id.menusolicitudesparqueo_mp));
        cabina.findViewById(R.id.buttonApiCabina).performClick();
        GeocercaBusiness geocercas = new GeocercaBusiness(cabina);
        // The API button downloads geofences. For group "11" there must be two, and geofence
        // "1101" must have the expected name.
        assertTrue(esperar(() -> geocercas.consultarGeocercasCabinaEmpresa("11").size() == 2));
        assertEquals("Patio Fontibon", geocercas.consultarGeocerca("1101", "11").nombre);
        cabina.findViewById(R.id.buttonCabinaConsultar).performClick();
        assertTrue(ShadowToast.showedToast("buttonCabinaConsultar: 2"));

        ClassSharedPreferences preferencias = new ClassSharedPreferences(cabina);
        // "Consultar todo" finds the geofence around the reported position.
        cabina.findViewById(R.id.buttonCabinaConsultarTodo).performClick();
        assertTrue(ShadowToast.showedToast("Dentro de una geocerca: Patio Fontibon"));
        // Both flags are read before the deletes so the check below holds whichever value they
        // start with.
        int cabinaActiva = preferencias.getBandCabinaActiva();
        int accionActiva = preferencias.getBandAccionCabinaActiva();
        cabina.findViewById(R.id.buttonCabinaBorrar).performClick();
        cabina.findViewById(R.id.buttonCabinaBorrarTodo).performClick();
        // Each delete button flips its flag: a flag at 1 must become 0, and any other value must
        // become 1.
        assertEquals(cabinaActiva == 1 ? 0 : 1, preferencias.getBandCabinaActiva());
        assertEquals(accionActiva == 1 ? 0 : 1, preferencias.getBandAccionCabinaActiva());

        // The parking screen is opened straight from the cabin; the test asserts only that it
        // built a content view.
        AdminParqueoActivity parqueo = abrir(AdminParqueoActivity.class, new Intent(cabina, AdminParqueoActivity.class));
        assertNotNull(parqueo.findViewById(android.R.id.content));
    }

    //#region Helpers

    /** Login of the GAST driver from the app's start; its home (CirculoServicioActivity) with the expense concepts downloaded. */
    static CirculoServicioActivity entrarAlInicio() {
        // Uses the default driver id.
        return entrarAlInicio(CEDULA);
    }

    /**
     * Logs in with the given id and returns the home activity only after the expense concepts are
     * stored locally.
     */
    static CirculoServicioActivity entrarAlInicio(String cedula) {
        Intent inicio = iniciarSesion(cedula);
        // A routing screen started twice (the constants' reply and its wait both route) routes again.
        while (RedireccionTipoEmpresaActivity.class.getName().equals(inicio.getComponent().getClassName())) {
            inicio = siguientePantallaDeLaApp(abrir(RedireccionTipoEmpresaActivity.class, inicio));
        }
        // After the redirect loop the intent must point at the home screen, or the login route
        // went elsewhere.
        assertEquals(CirculoServicioActivity.class.getName(), inicio.getComponent().getClassName());
        CirculoServicioActivity actividad = abrirInicio(CirculoServicioActivity.class, inicio);
        // The application context is used so the check does not depend on any screen; the wait
        // ends when GAST has at least one concept for the second argument.
        assertTrue(esperar(() -> !new ConceptoGastosBusiness(RuntimeEnvironment.getApplication()).consultarConceptos(EMPRESA, 1).isEmpty()));
        return actividad;
    }

    /**
     * The driver's login as PruebaBase.iniciarSesionConductor does it, but typing once the company
     * list MainActivity downloads is stored (the driver sees it load before typing); returns the
     * home's intent.
     */
    static Intent iniciarSesion(String cedula) {
        // Waits for the company list before typing, then confirms the login dialog and passes
        // through configuration and redirect, each opened from the intent the last one started.
        LoginActivity login = abrir(LoginActivity.class, lanzarConPermiso());
        assertTrue(esperar(() -> !empresas(login).isEmpty()));
        ((EditText) login.findViewById(R.id.EditTextEmpresaLogin)).setText(EMPRESA);
        ((EditText) login.findViewById(R.id.EditTextCedulaLogin)).setText(cedula);
        ((EditText) login.findViewById(R.id.EditTextPasswordLogin)).setText(CLAVE);
        login.findViewById(R.id.buttonIngresarLogin).performClick();
        // Login asks for confirmation before it starts the configuration screen.
        pulsarEnDialogo("Confirmar");
        ConfiguracionActivity configuracion = abrir(ConfiguracionActivity.class, siguientePantallaDeLaApp(login));
        RedireccionTipoEmpresaActivity redireccion = abrir(RedireccionTipoEmpresaActivity.class, siguientePantallaDeLaApp(configuracion));
        // The returned intent may point at another redirect screen, which entrarAlInicio handles.
        return siguientePantallaDeLaApp(redireccion);
    }

    /**
     * Any exception counts as an empty list, so a wait that polls this keeps retrying instead of
     * failing.
     */
    static List<EmpresasBO> empresas(Context contexto) {
        try {
            return new EmpresaBusiness(contexto).consultarEmpresa(EMPRESA);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The text of the last toast shown, once the screen has handled what was pending. */
    static String toast() {
        // A condition that is already true makes the wait return at once, after the pending work
        // has run.
        esperar(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the item of the home's side menu; the screen it opens. */
    static Intent desdeMenu(Activity inicio, int item) {
        NavigationView menu = inicio.findViewById(R.id.navview_principal);
        // A hidden item makes the test fail here rather than later with a missing intent.
        assertTrue(menu.getMenu().findItem(item).isVisible());
        // performIdentifierAction sends the item to the menu's listener just as a tap does.
        menu.getMenu().performIdentifierAction(item, 0);
        return siguientePantallaDeLaApp(inicio);
    }

    /** Picks the spinner's option with this text, as the user does. */
    static void elegir(Spinner spinner, String opcion) {
        // Items are compared through String.valueOf, so the option text must equal the item's
        // toString.
        disponer(spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (opcion.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // The wait after setSelection lets the spinner's selection listener run before the
                // caller goes on.
                esperar(() -> true);
                return;
            }
        }
        throw new AssertionError("Sin opcion " + opcion);
    }

    /** Taps the row of the list. */
    static void pulsarFila(RecyclerView lista, int posicion) {
        disponer(lista);
        // Only rows inside the 1920-pixel layout have holders, so the position must be one of
        // them.
        lista.findViewHolderForAdapterPosition(posicion).itemView.performClick();
    }

    /** Lays out the screen of the view, as the next frame on the device does. */
    static void disponer(View vista) {
        esperar(() -> true);
        View raiz = vista.getRootView();
        // An exact 1080 by 1920 measure gives a fixed screen, so RecyclerView binds only the rows
        // that fit in it.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
    }

    /** Taps the row of the list that shows the text. */
    static void pulsarFilaConTexto(RecyclerView lista, String texto) {
        disponer(lista);
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            View fila = lista.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> coincidencias = new ArrayList<>();
            // Collects the views in the row that show the text; the first row with any match is
            // clicked.
            fila.findViewsWithText(coincidencias, texto, View.FIND_VIEWS_WITH_TEXT);
            if (!coincidencias.isEmpty()) {
                fila.performClick();
                return;
            }
        }
        // No row matched, so the test fails and names the text that was looked for.
        throw new AssertionError("Sin fila " + texto);
    }

    /** Taps the view of the list's row. */
    static void pulsarEnFila(RecyclerView lista, int posicion, int vista) {
        disponer(lista);
        lista.findViewHolderForAdapterPosition(posicion).itemView.findViewById(vista).performClick();
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE. */
    static void registrarCamara() {
        // The package and class are invented; only their presence as a resolver of
        // ACTION_IMAGE_CAPTURE matters.
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.example.camara";
        camara.activityInfo.name = "com.example.camara.Captura";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
    }

    /** A PDF viewer installed on the device. */
    static void registrarVisorPdf() {
        ComponentName visor = new ComponentName("com.example.pdf", "com.example.pdf.Visor");
        ShadowPackageManager paquetes = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity must exist before an intent filter can be attached to it.
        paquetes.addActivityIfNotPresent(visor);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        // ACTION_VIEW with CATEGORY_DEFAULT and the PDF MIME type makes implicit view intents for
        // PDFs resolve to this activity.
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filtro.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The checked MIME exception is wrapped so callers need no throws clause.
            throw new AssertionError(e);
        }
        paquetes.addIntentFilterForActivity(visor, filtro);
    }

    /**
     * The system's download service: fetches the last enqueued request's URL (over the network,
     * from wherever the app pointed it), writes the file where the request says, marks it
     * successful and tells the app. Returns the file.
     */
    static File descargar(Activity actividad) throws Exception {
        ShadowDownloadManager descargas = shadowOf((DownloadManager) actividad.getSystemService(Context.DOWNLOAD_SERVICE));
        // The app enqueues the request after a click, so the test waits until at least one request
        // exists.
        assertTrue(esperar(() -> descargas.getRequestCount() > 0));
        long id = -1;
        // Ids 0 to 99 are scanned, and because the loop stops once id is set, the lowest id with a
        // request is chosen.
        for (long i = 0; i < 100 && id < 0; i++) {
            if (descargas.getRequest(i) != null) {
                id = i;
            }
        }
        ShadowDownloadManager.ShadowRequest solicitud = shadowOf(descargas.getRequest(id));
        Uri origen = solicitud.getUri();
        // The URL must point at the test server's base address.
        assertTrue(origen.toString().startsWith(servidor.base()));
        File destino = new File(solicitud.getDestination().getPath());
        // The destination folder is created first, since the test filesystem may not have it.
        destino.getParentFile().mkdirs();
        HttpURLConnection conexion = (HttpURLConnection) new URL(origen.toString()).openConnection();
        assertEquals(200, conexion.getResponseCode());
        try (InputStream entrada = conexion.getInputStream()) {
            // REPLACE_EXISTING lets a repeated download overwrite an earlier file.
            Files.copy(entrada, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast so a receiver that queries the id sees a
        // successful download.
        solicitud.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        actividad.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        esperar(() -> true);
        return destino;
    }

    /** The camera app: writes a small JPEG where EXTRA_OUTPUT says and answers RESULT_OK; the photo's file. */
    static File tomarFoto(Activity actividad) throws Exception {
        // Other intents started before the capture are skipped; the assertion fails if no capture
        // intent was started.
        Intent captura = siguientePantalla(actividad);
        while (captura != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(captura.getAction())) {
            captura = siguientePantalla(actividad);
        }
        assertNotNull(captura);
        Uri destino = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 48 bitmap filled with one color gives a small, known width of 64 for the preview
        // checks.
        Bitmap imagen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        imagen.eraseColor(0xFF2E7D32);
        File archivo = archivoDe(actividad, destino);
        try (OutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        // The result intent is empty because the photo is in the file from EXTRA_OUTPUT, not in
        // the returned data.
        shadowOf(actividad).receiveResult(captura, Activity.RESULT_OK, new Intent());
        return archivo;
    }

    /** The width of the photo in the file. */
    static int ancho(File foto) {
        // Decodes the whole file and returns its width in pixels.
        return BitmapFactory.decodeFile(foto.getPath()).getWidth();
    }

    /** The bitmap the screen shows as the photo's preview. */
    static Bitmap vistaPrevia(Activity actividad) {
        // The casts fail if the view has no bitmap drawable, that is, if no preview was set.
        return ((BitmapDrawable) ((ImageView) actividad.findViewById(R.id.imageViewFotoMultifuncional)).getDrawable()).getBitmap();
    }

    /** The file behind a FileProvider URI of the app (its file_paths: the camera captures' folder). */
    static File archivoDe(Activity actividad, Uri uri) {
        // The first path segment must be the provider's "imagenes" name. The last segment is the
        // file name under the app's external Pictures folder, so a URI ending in imagenes/foto.jpg
        // maps to that folder's foto.jpg.
        assertEquals("imagenes", uri.getPathSegments().get(0));
        return new File(actividad.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
    }

    /**
     * Reads GAST's third parties for the second argument 1.
     */
    static List<Terceros> terceros(Context contexto) {
        try {
            return new TercerosBusiness(contexto).consultarTerceros(EMPRESA, 1);
        } catch (Exception e) {
            // Unlike empresas, any exception fails the test instead of reading as an empty list.
            throw new AssertionError(e);
        }
    }

    //#endregion
}
