/*
 * Drives the inspection and HSEQ screens end to end under Robolectric, from login through list
 * rows, dialogs, camera captures, ID-card scans and signature pads, then checks the JSON the
 * server recorded and the rows left in the phone's database. Each test opens one screen, acts on
 * it, and takes the intent it started to open the next, so screens are reached in the order the
 * app starts them. The helpers at the end act for the outside world: the camera app, the download
 * manager, a finger on a pad, a card held before the scanner. The server's recorded collections
 * are shared within a test, and ultimo reads the newest entry of a collection. pantallaDe and
 * pantallaCon consume the activity's started-intent queue, so later lookups never see intents
 * already read.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrimex.logivim.AdminInspeccion.AdminInspeccionActivity;
import com.norrimex.logivim.AdminInspeccion.EjecucionInspeccionActivity;
import com.norrimex.logivim.AdminInspeccion.EmpresaInspeccionActivity;
import com.norrimex.logivim.AdminInspeccion.HistoricoInspeccionesActivity;
import com.norrimex.logivim.AdminInspeccion.InspeccionItemActivity;
import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.InspeccionBusiness;
import com.norrimex.logivim.GUI.InspeccionTrailer;
import com.norrimex.logivim.GUI.InspeccionVehiculo;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.GUI.Reconocimiento.ReconocimientoPlacaActivity;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.GUI.PausaActivaActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.GUI.EscanearCedula.AyudaCedulaActivity;
import com.norrimex.logivim.GUI.EscanearCedula.EscanerCedulaActivity;
import com.norrimex.logivim.GUI.Registro.DetalleInscripcionActivity;
import com.norrimex.logivim.GUI.PrincipalEmpresaActivity;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.Inspecciones.RegistroFotograficoActivity;
import com.norrimex.logivim.Supervisores.DatosBaseSupervisorActivity;
import com.norrimex.logivim.Supervisores.FirmasSupervisorActivity;
import com.norrimex.logivim.Supervisores.ItemsSupervisorActivity;
import com.norrimex.logivim.Supervisores.PrincipalSupervisorActivity;
import com.norrimex.logivim.GUI.HSEQ.ConductorInspeccionActivity;
import com.norrimex.logivim.GUI.HSEQ.FirmaConductorActivity;
import com.norrimex.logivim.GUI.HSEQ.HseqVialActivity;
import com.norrimex.logivim.GUI.HSEQ.LlamadaActivity;
import com.norrimex.logivim.GUI.HSEQ.TestVelocidadActivity;
import com.norrimex.logivim.GUI.Inspecciones.ComportamientoRutaActivity;
import com.norrimex.logivim.GUI.Inspecciones.DetalleInspeccionActivity;
import com.norrimex.logivim.GUI.Inspecciones.FotoInspeccionActivity;
import com.norrimex.logivim.GUI.Inspecciones.InicialInspeccionActivity;
import com.norrimex.logivim.GUI.Inspecciones.ListaCheckEmpresaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Inspections and HSEQ. */
public class InspeccionesTest extends PruebaBase {

    /**
     * FileProvider keeps its roots per authority in a static cache, built from the first test's
     * files directory; each test has its own, so the cache is emptied before each test.
     */
    @org.junit.Before
    public void olvidarRaicesFileProvider() throws Exception {
        // The field is private and static, hence getDeclaredField, setAccessible and get(null); if
        // the library ever stops declaring it, NoSuchFieldException fails every test here before
        // it starts.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Full happy path of the category-based inspection: one category, one item rated good with a
     * photo, both signatures, then a send that the server accepts.
     */
    @Test
    public void supervisorHaceLaInspeccionPorCategoriasYLaEnvia() throws Exception {
        // The plate typed here is the one later read back from inspeccionGeneral.placa.
        AdminInspeccionActivity admin = iniciarInspeccionPorCategorias("ABC123");
        // Taps the first category's action button; siguientePantalla reads the intent that tap
        // started.
        pulsarFila(admin.findViewById(R.id.recyclerViewCategoriasInsp), R.id.buttonAccionCategoriaInsp);
        Intent aLaCategoria = siguientePantalla(admin);
        // The process comes back without the category the application object held: the item
        // screen sends the supervisor back to the categories.
        ((AplicationClass) admin.getApplication()).categoriaInspeccion = null;
        // With the category gone, the item screen is expected to finish itself and start the
        // category screen again; pantallaDe takes that intent, and the assertion below checks the
        // finish.
        InspeccionItemActivity sinCategoria = abrir(InspeccionItemActivity.class, aLaCategoria);
        admin = abrir(AdminInspeccionActivity.class, pantallaDe(sinCategoria, AdminInspeccionActivity.class));
        assertTrue(sinCategoria.isFinishing());
        // Back on the categories, the same first row is tapped again, and this time the item
        // screen keeps the category.
        pulsarFila(admin.findViewById(R.id.recyclerViewCategoriasInsp), R.id.buttonAccionCategoriaInsp);
        InspeccionItemActivity items = abrir(InspeccionItemActivity.class, siguientePantalla(admin));
        // Opens the execution screen for the first item of the category.
        pulsarFila(items.findViewById(R.id.reciclerViewItemInsp), R.id.buttonAccionItemInsp);
        EjecucionInspeccionActivity ejecucion = abrir(EjecucionInspeccionActivity.class, siguientePantalla(items));
        // The capture resolver must exist before the add-photo click, since that click starts
        // ACTION_IMAGE_CAPTURE and tomarFoto answers that request.
        registrarCamara();
        ejecucion.findViewById(R.id.floatingActionAddFotoEjecucionInp).performClick();
        tomarFoto(ejecucion, null);
        ((RadioButton) ejecucion.findViewById(R.id.radioButtonBuenoItemInsp)).setChecked(true);
        // Saving the item returns to the item list, where the register button closes the category.
        ejecucion.findViewById(R.id.buttonEjecucionItemInsp).performClick();
        items = abrir(InspeccionItemActivity.class, siguientePantalla(ejecucion));
        items.findViewById(R.id.buttonRegistrarInspItem).performClick();

        admin = abrir(AdminInspeccionActivity.class, siguientePantalla(items));
        // This first press does not send: the pads and names are filled only after it, and the
        // confirmation dialog appears only after the second press below.
        admin.findViewById(R.id.buttonEnviarInspAdmin).performClick();
        firmar(admin.findViewById(R.id.signature_viewFirmaEntrega));
        firmar(admin.findViewById(R.id.signature_viewRec));
        ((EditText) admin.findViewById(R.id.editTextFirmaEntrega)).setText("Ana Supervisora");
        ((EditText) admin.findViewById(R.id.editTextFirmaRecibe)).setText("Carlos Ramirez");
        admin.findViewById(R.id.buttonEnviarInspAdmin).performClick();
        // The confirmation goes first, then the acknowledgement dialog shown after the reply.
        pulsarEnDialogo("Enviar Inspección");
        pulsarEnDialogo("Entendido");

        // The name typed into editTextFirmaEntrega is the one expected under nombreRecibe.
        JsonObject enviada = ultimo("inspeccionesCategoria");
        JsonObject general = enviada.getAsJsonObject("inspeccionGeneral");
        assertEquals("ABC123", general.get("placa").getAsString());
        assertEquals("Ana Supervisora", general.get("nombreRecibe").getAsString());
        JsonObject item = enviada.getAsJsonArray("itemsInspeccion").get(0).getAsJsonObject();
        // The item rated with the good radio button is expected to arrive with datoEstado "1".
        assertEquals("3011", item.get("idItem").getAsString());
        assertEquals("1", item.get("datoEstado").getAsString());
        // The local copy is looked up by the code the server received; bandEnvio "1" marks it as
        // sent, unlike the rejected case further down, which stays under "0".
        List<Inspeccion> locales = new InspeccionBusiness(admin).consultarInspeccionEspecifica(general.get("code").getAsString());
        assertEquals("1", locales.get(0).bandEnvio);
    }

    /**
     * Downloads an earlier inspection's report as a PDF and opens it in a viewer app.
     */
    @Test
    public void supervisorDescargaElReporteDeUnaInspeccionAnterior() throws Exception {
        AdminInspeccionActivity admin = iniciarInspeccionPorCategorias("LMN111");
        // The history button opens the list of earlier inspections; the first row's download
        // button enqueues the report.
        admin.findViewById(R.id.buttonDescargarHis).performClick();
        HistoricoInspeccionesActivity historico = abrir(HistoricoInspeccionesActivity.class, siguientePantalla(admin));
        RecyclerView lista = historico.findViewById(R.id.recycleViewHistoricoInspeccion);
        pulsarFila(lista, R.id.buttonDescargarInspeccion);
        // descargar acts for the download manager and returns the file written where the request
        // pointed.
        File pdf = descargar(historico);
        // ISO-8859-1 maps every byte to one char, so the binary PDF becomes a string without
        // decoding errors and can be searched for its header and text.
        String contenido = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(contenido.startsWith("%PDF") && contenido.contains("INSP_7010000001_1714636800_1_2") && contenido.contains("Extintor"));
        // A viewer is registered for exactly the intent the screen is expected to start: a
        // FileProvider URI for this file with the PDF type, so the "Abrir" button finds an app to
        // open.
        ResolveInfo visor = new ResolveInfo();
        visor.activityInfo = new ActivityInfo();
        visor.activityInfo.packageName = "com.example.pdf";
        visor.activityInfo.name = "com.example.pdf.Visor";
        // getUriForFile builds its roots from this test's directories, which is why the cache is
        // cleared before each test.
        Uri uriPdf = androidx.core.content.FileProvider.getUriForFile(historico, "com.norrimex.logivim.fileprovider", pdf);
        shadowOf(historico.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(uriPdf, "application/pdf"), visor);
        pulsarEnDialogo("Abrir");
        // pantallaCon skips other started intents until it finds the ACTION_VIEW one.
        Intent abierto = pantallaCon(historico, Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        // The file name, and hence the last segment of the URI, is the report's name with the .pdf
        // suffix.
        assertEquals("INSP_7010000001_1714636800_1_2.pdf", abierto.getData().getLastPathSegment());
    }

    /**
     * A driver sends one vehicle inspection with a defect, then one trailer inspection with none.
     */
    @Test
    public void conductorEnviaLasInspeccionesDeVehiculoYTrailer() {
        enlazarUbicacion();
        PrincipalActivity principal = abrir(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        com.google.android.material.navigation.NavigationView menu = principal.findViewById(R.id.navview);
        // performIdentifierAction runs the drawer item as a tap would; this item opens the vehicle
        // checklist.
        menu.getMenu().performIdentifierAction(R.id.menuayuda, 0);
        InspeccionVehiculo vehiculo = abrir(InspeccionVehiculo.class, siguientePantalla(principal));
        // Ticking the first checklist row is what makes this inspection carry a defect, which then
        // asks for observations.
        pulsarFila(vehiculo.findViewById(R.id.RecyclerViewInspeccionVehiculo), R.id.checkBox_adapInspeccion);
        vehiculo.findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculo).performClick();
        // "Si" confirms the send, the observations dialog follows, and its text becomes
        // observacionesDefecto.
        pulsarEnDialogo("Si");
        ((EditText) dialogo().findViewById(R.id.editTextObservaciones_diagInspeccionVH)).setText("Llanta delantera lisa");
        pulsarEnDialogo("Enviar");
        pulsarEnDialogo("Entendido");

        // The trailer is sent with no row ticked, so no observation is asked for; the record is
        // expected to carry defecto "0" and "Sin defectos".
        menu.getMenu().performIdentifierAction(R.id.menuainspecciontrailer, 0);
        InspeccionTrailer trailer = abrir(InspeccionTrailer.class, siguientePantalla(principal));
        trailer.findViewById(R.id.buttonEnviarInspeccion_InspeccionTrailer).performClick();
        pulsarEnDialogo("Si");
        pulsarEnDialogo("Entendido");

        // Both records go to the same collection in send order: the vehicle is second to last and
        // the trailer last.
        JsonArray inspecciones = servidor.datos().getAsJsonArray("inspeccionesVehiculo");
        JsonObject deVehiculo = inspecciones.get(inspecciones.size() - 2).getAsJsonObject();
        assertEquals("ABC123", deVehiculo.get("placa").getAsString());
        assertEquals("1", deVehiculo.get("defecto").getAsString());
        assertEquals("Llanta delantera lisa", deVehiculo.get("observacionesDefecto").getAsString());
        JsonObject deTrailer = inspecciones.get(inspecciones.size() - 1).getAsJsonObject();
        assertEquals("R10001", deTrailer.get("placa").getAsString());
        assertEquals("0", deTrailer.get("defecto").getAsString());
        assertEquals("Sin defectos", deTrailer.get("observacionesDefecto").getAsString());
    }

    /**
     * A driver of another company assigns a vehicle by photographing its plate.
     */
    @Test
    public void conductorAsignaElVehiculoPorLaFotoDeSuPlaca() throws Exception {
        enlazarUbicacion();
        // The home screen depends on the login, so abrirInicio opens whichever class the login
        // intent names.
        Activity principal = abrirInicio(iniciarSesionConductor("REPA", "2020202020", "clave123"));
        // The QR button may appear only after the home screen loads its data, hence the wait.
        assertTrue(esperar(() -> principal.findViewById(R.id.floatingActioButtonQR) != null));
        principal.findViewById(R.id.floatingActioButtonQR).performClick();
        pulsarEnDialogo("Cambiar");
        // Registered before "Foto", because that choice leads to the screen that starts the
        // capture.
        registrarCamara();
        pulsarEnDialogo("Foto");
        CamaraContenedorActivity camara = abrir(CamaraContenedorActivity.class, pantallaDe(principal, CamaraContenedorActivity.class));
        // The plate text travels in the photo's EXIF ImageDescription, written by tomarFoto.
        tomarFoto(camara, "REP321");
        ReconocimientoPlacaActivity reconocimiento = abrir(ReconocimientoPlacaActivity.class, siguientePantalla(camara));
        reconocimiento.findViewById(R.id.buttonReconocimientoPlaca).performClick();
        pulsarEnDialogo("Asignar");

        // The assignment ends by going back to the driver's home screen.
        pantallaDe(reconocimiento, PrincipalActivity.class);
        assertEquals("REP321", new ClassSharedPreferences(reconocimiento).getConductor().getPlacaVehiculoAsignado());
        // The second driver record on the server is expected to hold the new plate as well as the
        // local preferences.
        assertEquals("REP321", servidor.datos().getAsJsonArray("conductores").get(1).getAsJsonObject().get("placaVehiculoAsignado").getAsString());
    }

    /**
     * Ending an active pause sends macro 17 for the remesa in course and returns to the trip.
     */
    @Test
    public void conductorTerminaLaPausaActivaYVuelveAlViaje() {
        enlazarUbicacion();
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        // The trip screen keeps the remesa in course and opens the pause after sending macro 15.
        preferencias.setIdRemesaSeleccionada("9001");
        // The pause screen is opened directly, with the remesa already stored in preferences.
        PausaActivaActivity pausa = abrir(PausaActivaActivity.class, new Intent(RuntimeEnvironment.getApplication(), PausaActivaActivity.class));
        // The end button sends the closing macro and starts the trip screen.
        pausa.findViewById(R.id.buttonFin_PausaActiva).performClick();

        pantallaDe(pausa, PrincipalActivity.class);
        JsonObject fin = ultimo("macrosEnviadas");
        // The closing macro is expected to carry the remesa stored before the pause opened.
        assertEquals("17", fin.get("idMacro").getAsString());
        assertEquals("9001", fin.get("idRemesa").getAsString());
        assertTrue(pausa.isFinishing());
    }

    /**
     * A driver scans the ID card, answers the health questions with a temperature, and the answers
     * are saved with the card data.
     */
    @Test
    public void conductorEscaneaSuCedulaYRespondeElTestDeSalud() throws Exception {
        enlazarUbicacion();
        iniciarSesionConductor("LOGI", "1010101010", "clave123");
        AyudaCedulaActivity ayuda = abrir(AyudaCedulaActivity.class, new Intent(RuntimeEnvironment.getApplication(), AyudaCedulaActivity.class));
        ayuda.findViewById(R.id.buttonEscanearCedula).performClick();
        EscanerCedulaActivity escaner = abrir(EscanerCedulaActivity.class, siguientePantalla(ayuda));
        // Card data order: ID number, two surnames, two names, sex, birth date as yyyyMMdd, blood
        // type.
        mostrarCedula(escaner, "1010101010", "RAMIREZ", "LOPEZ", "CARLOS", "ANDRES", "M", "19850315", "O+");

        DetalleInscripcionActivity detalle = abrir(DetalleInscripcionActivity.class, siguientePantalla(escaner));
        // The blood type read from the card's barcode is shown on the detail screen.
        assertEquals("O+", ((android.widget.TextView) detalle.findViewById(R.id.textViewRH)).getText().toString());
        RecyclerView preguntas = detalle.findViewById(R.id.recyclerViewTestArl);
        // Answers "Si" on the first question, which is expected back as respuestaTest "1".
        pulsarFila(preguntas, R.id.radioButtonSi_testarl);
        // Updating opens a dialog asking for the temperature, whose text is stored as obsTest.
        detalle.findViewById(R.id.buttonActualizarDetInsc).performClick();
        ((EditText) dialogo().findViewById(R.id.editTextTestArl)).setText("36.5");
        pulsarEnDialogo("Enviar");

        pantallaDe(detalle, RedireccionTipoEmpresaActivity.class);
        JsonObject registro = ultimo("registrosTestArl");
        assertEquals("101", registro.get("idConductor").getAsString());
        assertEquals("1", registro.get("respuestaTest").getAsString());
        assertEquals("36.5", registro.get("obsTest").getAsString());
        assertEquals("O+", registro.get("rh").getAsString());
        // The birth date from the card arrives as a positive number, not as the raw yyyyMMdd text.
        assertTrue(Long.parseLong(registro.get("fechaNacimiento").getAsString()) > 0);
    }

    /**
     * A pre-trip inspector records an inspection and its photo; both records are tied together by
     * the inspection date.
     */
    @Test
    public void inspectorPreviajeRegistraLaInspeccionYSuFoto() throws Exception {
        enlazarUbicacion();
        PrincipalEmpresaActivity principal = abrir(PrincipalEmpresaActivity.class, iniciarSesionEmpresa("LOGI", "7010000006", "clave456"));
        // The full inspection option asks for confirmation before opening the initial form.
        principal.findViewById(R.id.imageViewCompleta_PEmpresa).performClick();
        pulsarEnDialogo("Si");
        InicialInspeccionActivity inicial = abrir(InicialInspeccionActivity.class, pantallaDe(principal, InicialInspeccionActivity.class));
        ((EditText) inicial.findViewById(R.id.editTextPlacaLetras)).setText("ABC");
        ((EditText) inicial.findViewById(R.id.editTextPlacaNumeros)).setText("123");
        ((EditText) inicial.findViewById(R.id.editTextCedulaInicialInsp)).setText("1010101010");
        ((RadioButton) inicial.findViewById(R.id.radioButtonCargaSeca)).setChecked(true);
        inicial.findViewById(R.id.buttonContinuarInicialInspe).performClick();
        ListaCheckEmpresaActivity lista = abrir(ListaCheckEmpresaActivity.class, pantallaDe(inicial, ListaCheckEmpresaActivity.class));
        lista.findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculo_listaEmpresa).performClick();
        pulsarEnDialogo("Si");
        DetalleInspeccionActivity detalle = abrir(DetalleInspeccionActivity.class, pantallaDe(lista, DetalleInspeccionActivity.class));
        ((RadioButton) detalle.findViewById(R.id.radioButtonNegAlco)).setChecked(true);
        ((RadioButton) detalle.findViewById(R.id.radioButtonRealizSensi)).setChecked(true);
        detalle.findViewById(R.id.buttonEnviarDetalleInspeccion).performClick();
        FotoInspeccionActivity foto = abrir(FotoInspeccionActivity.class, pantallaDe(detalle, FotoInspeccionActivity.class));
        // No registrarCamara here: tomarFoto only needs the capture intent to have been started,
        // read from the started-intent queue.
        tomarFoto(foto, null);
        foto.findViewById(R.id.buttonEnviarFotoInspeccion).performClick();
        pantallaDe(foto, PrincipalEmpresaActivity.class);

        JsonObject inspeccion = ultimo("inspeccionesEmpresa");
        assertEquals("ABC123", inspeccion.get("placa").getAsString());
        assertEquals("206", inspeccion.get("idInspector").getAsString());
        assertEquals("2", inspeccion.get("alcoholimetria").getAsString());
        assertEquals("2", inspeccion.get("sensibilizacion").getAsString());
        JsonObject registro = ultimo("fotosInspeccion");
        assertEquals("ABC123", registro.get("placa").getAsString());
        // The photo record uses the same date as the inspection, which is how the two are related.
        assertEquals(inspeccion.get("fechaInspeccion").getAsString(), registro.get("fecha").getAsString());
        // bytes counts the uploaded image, so zero would mean an empty photo.
        assertTrue(registro.get("bytes").getAsInt() > 0);
    }

    /**
     * The road HSEQ inspector checks the driver on four points, collects the driver's signature,
     * and the inspection goes out with a photo record.
     */
    @Test
    public void inspectorVialInspeccionaAlConductorYRecogeSuFirma() {
        enlazarUbicacion();
        HseqVialActivity vial = abrir(HseqVialActivity.class, iniciarSesionEmpresa("LOGI", "7010000003", "clave456"));
        vial.findViewById(R.id.imageViewInspeccion_HSEQ).performClick();
        pulsarEnDialogo("Si");
        InicialInspeccionActivity inicial = abrir(InicialInspeccionActivity.class, pantallaDe(vial, InicialInspeccionActivity.class));
        ((EditText) inicial.findViewById(R.id.editTextPlacaLetras)).setText("LMN");
        ((EditText) inicial.findViewById(R.id.editTextPlacaNumeros)).setText("111");
        ((EditText) inicial.findViewById(R.id.editTextCedulaInicialInsp)).setText("1010101010");
        ((RadioButton) inicial.findViewById(R.id.radioButtonCargaLiquida)).setChecked(true);
        inicial.findViewById(R.id.buttonContinuarInicialInspe).performClick();
        ListaCheckEmpresaActivity lista = abrir(ListaCheckEmpresaActivity.class, pantallaDe(inicial, ListaCheckEmpresaActivity.class));
        lista.findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculo_listaEmpresa).performClick();
        pulsarEnDialogo("Si");
        ConductorInspeccionActivity conductor = abrir(ConductorInspeccionActivity.class, pantallaDe(lista, ConductorInspeccionActivity.class));
        // One radio per check: alcohol, drugs, sensitization, getting on and off; each needs an
        // observation too.
        for (int radio : new int[]{R.id.radioButtonNega_Alch, R.id.radioButtonRealizada_Drogas, R.id.radioButtonRealizado_Sensi, R.id.radioButtonRealizado_AscDes}) {
            ((RadioButton) conductor.findViewById(radio)).setChecked(true);
        }
        for (int campo : new int[]{R.id.editTextObs_Alch, R.id.editTextObs_Drogas, R.id.editTextObs_Sensi, R.id.editTextObs_AscDes}) {
            ((EditText) conductor.findViewById(campo)).setText("Sin novedad");
        }
        conductor.findViewById(R.id.buttonEnviarInspConductor).performClick();
        FirmaConductorActivity firma = abrir(FirmaConductorActivity.class, pantallaDe(conductor, FirmaConductorActivity.class));
        // firmar draws a stroke so the pad holds a signature before sending.
        firmar(firma.findViewById(R.id.signature_view));
        firma.findViewById(R.id.buttonEnviarFirma).performClick();
        pantallaDe(firma, HseqVialActivity.class);

        JsonObject inspeccion = ultimo("inspeccionesEmpresa");
        assertEquals("LMN111", inspeccion.get("placa").getAsString());
        assertEquals("203", inspeccion.get("idInspector").getAsString());
        // conductor "1" marks an inspection of the driver, set by this flow rather than by any
        // field filled above.
        assertEquals("1", inspeccion.get("conductor").getAsString());
        assertEquals("2", inspeccion.get("alcoholimetria").getAsString());
        assertEquals("2", inspeccion.get("ascensoDescenso").getAsString());
        assertEquals("Sin novedad", inspeccion.get("obsAscensoDescenso").getAsString());
        JsonObject registro = ultimo("fotosInspeccion");
        assertEquals("LMN111", registro.get("placa").getAsString());
        assertEquals(inspeccion.get("fechaInspeccion").getAsString(), registro.get("fecha").getAsString());
    }

    /**
     * The trip supervisor checks a plate that has a manifest; the inspection is signed, sent and
     * marked as sent locally.
     */
    @Test
    public void inspectorDeViajeRevisaElViajeDeUnaPlacaYLoFirma() {
        PrincipalSupervisorActivity principal = abrir(PrincipalSupervisorActivity.class, iniciarSesionEmpresa("LOGI", "7010000005", "clave456"));
        // firmasDelViaje runs the whole path to the signature screen and signs both pads.
        FirmasSupervisorActivity firmas = firmasDelViaje(principal, "ABC123");
        firmas.findViewById(R.id.buttonEnviarInspAdmin).performClick();
        pulsarEnDialogo("Entendido");
        // Opening the supervisor home drives the signature screen to destruction, which the next
        // check relies on.
        abrir(PrincipalSupervisorActivity.class, pantallaDe(firmas, PrincipalSupervisorActivity.class));
        // The signature screen, left and destroyed, listens for no more replies.
        assertTrue(receptores(FirmasSupervisorActivity.class).isEmpty());

        JsonObject enviada = ultimo("inspeccionesCategoria");
        JsonObject general = enviada.getAsJsonObject("inspeccionGeneral");
        assertEquals("ABC123", general.get("placa").getAsString());
        // The manifest number comes from the trip data of this plate, not from anything typed
        // here.
        assertEquals("M-5001", general.get("manifiesto").getAsString());
        assertEquals("Carlos Ramirez", general.get("nombreRecibe").getAsString());
        JsonObject item = enviada.getAsJsonArray("itemsInspeccion").get(0).getAsJsonObject();
        assertEquals("4011", item.get("idItem").getAsString());
        assertEquals("1", item.get("datoEstado").getAsString());
        // As in the category test, bandEnvio "1" on the local copy found by code marks it as sent.
        assertEquals("1", new InspeccionBusiness(firmas).consultarInspeccionEspecifica(general.get("code").getAsString()).get(0).bandEnvio);
    }

    /**
     * A plate whose trip has no manifest must end with an error message, not an endless progress
     * dialog.
     */
    @Test
    public void inspectorDeViajeSinManifiestoNoQuedaEsperandoElEnvio() {
        PrincipalSupervisorActivity principal = abrir(PrincipalSupervisorActivity.class, iniciarSesionEmpresa("LOGI", "7010000005", "clave456"));
        FirmasSupervisorActivity firmas = firmasDelViaje(principal, "SMA110");
        firmas.findViewById(R.id.buttonEnviarInspAdmin).performClick();

        // Passes once no ProgressDialog is showing, then the latest dialog must carry the
        // incomplete-trip message.
        assertTrue(esperar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
        assertEquals("No fue posible registrar la inspección, la información del viaje está incompleta",
                String.valueOf(shadowOf(dialogo()).getMessage()));
        pulsarEnDialogo("Entendido");
        // Acknowledging the error leads back to the supervisor home.
        pantallaDe(firmas, PrincipalSupervisorActivity.class);
    }

    /**
     * A driver with a pending dispatch does the pre-inspection of the remesa, reports a defect and
     * sends photos.
     */
    @Test
    public void conductorHaceLaPreinspeccionDeSuRemesaConFotos() throws Exception {
        enlazarUbicacion();
        PrincipalActivity principal = abrir(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1090909090", "clave123"));
        principal.findViewById(R.id.floatingActionButtonBuscar).performClick();
        // The search dialog's "consultar" restarts the home screen, so the new instance is opened
        // and used from here on.
        pulsarEnDialogo("consultar");
        principal = abrir(PrincipalActivity.class, pantallaDe(principal, PrincipalActivity.class));
        // A lambda can only capture effectively final locals, and principal is reassigned above,
        // so a final copy is taken for the wait.
        PrincipalActivity conDespacho = principal;
        // Waits until the upcoming macro label reads "Preinspeccion", the sign that the dispatch
        // has loaded.
        assertTrue(esperar(() -> "Preinspeccion".equals(((android.widget.TextView) conDespacho.findViewById(R.id.textViewMacroFuturaRemesa)).getText().toString())));
        principal.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        InspeccionVehiculoRemesaActivity inspeccion = abrir(InspeccionVehiculoRemesaActivity.class, pantallaDe(principal, InspeccionVehiculoRemesaActivity.class));
        // Ticking the first row makes a defect, so an observation dialog follows the "Si".
        pulsarFila(inspeccion.findViewById(R.id.RecyclerViewInspeccionVehiculoRem), R.id.checkBox_adapInspeccion);
        inspeccion.findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculoRem).performClick();
        pulsarEnDialogo("Si");
        ((EditText) dialogo().findViewById(R.id.editTextObservaciones_diagInspeccionVH)).setText("Llanta trasera baja");
        pulsarEnDialogo("Enviar");
        RegistroFotograficoActivity fotos = abrir(RegistroFotograficoActivity.class, pantallaDe(inspeccion, RegistroFotograficoActivity.class));
        // Registered before the photo button, which starts the capture.
        registrarCamara();
        fotos.findViewById(R.id.floatingTomarFotoDescontenerizar).performClick();
        tomarFoto(fotos, null);
        // Sending the photos ends at the redirection screen.
        fotos.findViewById(R.id.buttonEnviarDescontenrerizar).performClick();
        pantallaDe(fotos, RedireccionTipoEmpresaActivity.class);

        JsonObject enviada = ultimo("inspeccionesVehiculo");
        // The vehicle collection also takes remesa inspections, told apart by tipo
        // "vehiculoRemesa".
        assertEquals("vehiculoRemesa", enviada.get("tipo").getAsString());
        assertEquals("LMN111", enviada.get("placa").getAsString());
        assertEquals("9201", enviada.get("idRemesa").getAsString());
        assertEquals("Llanta trasera baja", enviada.get("observacionesDefecto").getAsString());
        JsonObject macro = ultimo("macrosEnviadas");
        // Sending is expected to report macro 2 for the same remesa.
        assertEquals("2", macro.get("idMacro").getAsString());
        assertEquals("9201", macro.get("idRemesa").getAsString());
        // One local photo in state 2 is expected after this send.
        assertEquals(1, new com.norrimex.logivim.BaseDatos.Business.FotoInspeccionBusiness(fotos).consultarFotoRemesaXestado(2).size());
    }

    /**
     * The road inspector records route behaviour and a speed test whose photo shares the
     * inspection's date.
     */
    @Test
    public void inspectorVialRegistraElComportamientoEnRutaYElTestDeVelocidad() throws Exception {
        enlazarUbicacion();
        HseqVialActivity vial = abrir(HseqVialActivity.class, iniciarSesionEmpresa("LOGI", "7010000003", "clave456"));
        vial.findViewById(R.id.imageViewCompRuta_HSEQ).performClick();
        pulsarEnDialogo("Si");
        // No ID field is filled here: the route behaviour form is reached with plate and cargo
        // type only.
        InicialInspeccionActivity inicial = abrir(InicialInspeccionActivity.class, pantallaDe(vial, InicialInspeccionActivity.class));
        ((EditText) inicial.findViewById(R.id.editTextPlacaLetras)).setText("ABC");
        ((EditText) inicial.findViewById(R.id.editTextPlacaNumeros)).setText("123");
        ((RadioButton) inicial.findViewById(R.id.radioButtonCargaSeca)).setChecked(true);
        inicial.findViewById(R.id.buttonContinuarInicialInspe).performClick();
        ComportamientoRutaActivity ruta = abrir(ComportamientoRutaActivity.class, pantallaDe(inicial, ComportamientoRutaActivity.class));
        // Six checks: speed, uniform, cab review, cleanliness, smoking, passengers; the last two
        // use their not-done option.
        for (int radio : new int[]{R.id.radioButtonRealizado_Veloc, R.id.radioButtonRealizado_Unifo, R.id.radioButtonRealizado_RvCab,
                R.id.radioButtonRealizado_Aseo, R.id.radioButtonNoReali_Fumar, R.id.radioButtonNoReali_Acomp}) {
            ((RadioButton) ruta.findViewById(radio)).setChecked(true);
        }
        for (int campo : new int[]{R.id.editTextObs_Veloc, R.id.editTextObs_Uniforme, R.id.editTextObs_RvCab,
                R.id.editTextObs_Aseo, R.id.editTextObs_Fumar, R.id.editTextObs_Acomp}) {
            ((EditText) ruta.findViewById(campo)).setText("Conforme");
        }
        ruta.findViewById(R.id.buttonEnviarComportamientoRuta).performClick();
        TestVelocidadActivity velocidad = abrir(TestVelocidadActivity.class, pantallaDe(ruta, TestVelocidadActivity.class));
        velocidad.findViewById(R.id.floatingTomarFotoFotoVelocidad).performClick();
        // The photo button asks first; "Tomar Foto" starts the capture answered by tomarFoto.
        pulsarEnDialogo("Tomar Foto");
        tomarFoto(velocidad, null);
        velocidad.findViewById(R.id.buttonEnviarTestVelocidad).performClick();
        pantallaDe(velocidad, HseqVialActivity.class);

        JsonObject inspeccion = ultimo("inspeccionesEmpresa");
        assertEquals("ABC123", inspeccion.get("placa").getAsString());
        assertEquals("1", inspeccion.get("comportamientoRuta").getAsString());
        // Behaviour and speed test are expected as "1" and "2" in the same inspection record.
        assertEquals("2", inspeccion.get("radarVelocidad").getAsString());
        JsonObject foto = ultimo("fotosInspeccion");
        assertEquals("ABC123", foto.get("placa").getAsString());
        assertEquals(inspeccion.get("fechaInspeccion").getAsString(), foto.get("fecha").getAsString());
    }

    /**
     * A call to the driver is logged as an inspection with its observation.
     */
    @Test
    public void inspectorVialRegistraUnaLlamadaAlConductor() {
        enlazarUbicacion();
        HseqVialActivity vial = abrir(HseqVialActivity.class, iniciarSesionEmpresa("LOGI", "7010000003", "clave456"));
        vial.findViewById(R.id.imageViewPhone_HSEQ).performClick();
        // The call form has its own plate, ID and cargo fields, with the same view ids as the
        // initial inspection form.
        LlamadaActivity llamada = abrir(LlamadaActivity.class, pantallaDe(vial, LlamadaActivity.class));
        ((EditText) llamada.findViewById(R.id.editTextPlacaLetras)).setText("ABC");
        ((EditText) llamada.findViewById(R.id.editTextPlacaNumeros)).setText("123");
        ((EditText) llamada.findViewById(R.id.editTextCedulaInicialInsp)).setText("1010101010");
        ((RadioButton) llamada.findViewById(R.id.radioButtonCargaLiquida)).setChecked(true);
        ((EditText) llamada.findViewById(R.id.editTextObservacionLlamada)).setText("Conduce sin manos libres");
        llamada.findViewById(R.id.buttonLlamadaHseq).performClick();
        pantallaDe(llamada, HseqVialActivity.class);

        JsonObject inspeccion = ultimo("inspeccionesEmpresa");
        assertEquals("ABC123", inspeccion.get("placa").getAsString());
        assertEquals("203", inspeccion.get("idInspector").getAsString());
        // Only checks that the observation appears anywhere in the record, not under which key.
        assertTrue(inspeccion.toString().contains("Conduce sin manos libres"));
    }

    /**
     * Each missing requirement blocks the category inspection in turn, and a send that ends in an
     * error leaves it pending locally.
     */
    @Test
    public void inspeccionPorCategoriasRechazadaQuedaParaReenvio() throws Exception {
        AdminInspeccionActivity admin = iniciarInspeccionPorCategorias("ZZZ999");
        pulsarFila(admin.findViewById(R.id.recyclerViewCategoriasInsp), R.id.buttonAccionCategoriaInsp);
        InspeccionItemActivity items = abrir(InspeccionItemActivity.class, siguientePantalla(admin));
        // Registering with no item done only shows a toast.
        items.findViewById(R.id.buttonRegistrarInspItem).performClick();
        assertEquals("No ha realizado ninguna inspeccción0", ultimoAviso());
        pulsarFila(items.findViewById(R.id.reciclerViewItemInsp), R.id.buttonAccionItemInsp);
        EjecucionInspeccionActivity ejecucion = abrir(EjecucionInspeccionActivity.class, pantallaDe(items, EjecucionInspeccionActivity.class));
        ((RadioButton) ejecucion.findViewById(R.id.radioButtonMaloItemInsp)).setChecked(true);
        ejecucion.findViewById(R.id.buttonEjecucionItemInsp).performClick();
        assertEquals("Realice el registro fotográfico", ultimoAviso());
        registrarCamara();
        ejecucion.findViewById(R.id.floatingActionAddFotoEjecucionInp).performClick();
        tomarFoto(ejecucion, null);
        // The photo is now there, so the press complains about the observation instead.
        ejecucion.findViewById(R.id.buttonEjecucionItemInsp).performClick();
        assertEquals("Ingrese una observación", ultimoAviso());
        ((EditText) ejecucion.findViewById(R.id.editTextObservacionItemInsp)).setText("Vencido");
        ejecucion.findViewById(R.id.buttonEjecucionItemInsp).performClick();
        items = abrir(InspeccionItemActivity.class, pantallaDe(ejecucion, InspeccionItemActivity.class));
        items.findViewById(R.id.buttonRegistrarInspItem).performClick();
        admin = abrir(AdminInspeccionActivity.class, pantallaDe(items, AdminInspeccionActivity.class));
        // The first press does not send; the second, with names still empty, shows the
        // missing-name toast.
        admin.findViewById(R.id.buttonEnviarInspAdmin).performClick();
        admin.findViewById(R.id.buttonEnviarInspAdmin).performClick();
        assertEquals("Ingrese el nombre de la persona que recibe", ultimoAviso());
        ((EditText) admin.findViewById(R.id.editTextFirmaEntrega)).setText("Ana Supervisora");
        ((EditText) admin.findViewById(R.id.editTextFirmaRecibe)).setText("Carlos Ramirez");
        // Lays the screen out without drawing on any pad, so the pads have a size but hold no
        // stroke.
        maquetar(admin.findViewById(R.id.signature_viewFirmaEntrega));
        admin.findViewById(R.id.buttonEnviarInspAdmin).performClick();
        pulsarEnDialogo("Enviar Inspección");
        // The send is confirmed, then the test waits for the dialog titled "Error".
        assertTrue(esperar(() -> "Error".equals(tituloDialogo())));
        pulsarEnDialogo("Entendido");

        // Inspections with envio "0" are the ones still to send; the newest must be this plate.
        List<Inspeccion> pendientes = new InspeccionBusiness(admin).consultarInspeccionEnvio("0");
        assertEquals("ZZZ999", pendientes.get(pendientes.size() - 1).placa);
    }

    /**
     * A pre-trip inspection whose send fails is kept in the phone's history with state 2.
     */
    @Test
    public void inspeccionPreviajeRechazadaSeGuardaEnElTelefono() throws Exception {
        enlazarUbicacion();
        PrincipalEmpresaActivity principal = abrir(PrincipalEmpresaActivity.class, iniciarSesionEmpresa("LOGI", "7010000006", "clave456"));
        principal.findViewById(R.id.imageViewCompleta_PEmpresa).performClick();
        pulsarEnDialogo("Si");
        InicialInspeccionActivity inicial = abrir(InicialInspeccionActivity.class, pantallaDe(principal, InicialInspeccionActivity.class));
        ((EditText) inicial.findViewById(R.id.editTextPlacaLetras)).setText("ZZZ");
        ((EditText) inicial.findViewById(R.id.editTextPlacaNumeros)).setText("999");
        // Without a cargo type the continue button only shows a toast and stays on the form.
        inicial.findViewById(R.id.buttonContinuarInicialInspe).performClick();
        assertEquals("Seleccione un tipo de carga", ultimoAviso());
        ((RadioButton) inicial.findViewById(R.id.radioButtonCargaSeca)).setChecked(true);
        inicial.findViewById(R.id.buttonContinuarInicialInspe).performClick();
        ListaCheckEmpresaActivity lista = abrir(ListaCheckEmpresaActivity.class, pantallaDe(inicial, ListaCheckEmpresaActivity.class));
        lista.findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculo_listaEmpresa).performClick();
        pulsarEnDialogo("Si");
        DetalleInspeccionActivity detalle = abrir(DetalleInspeccionActivity.class, pantallaDe(lista, DetalleInspeccionActivity.class));
        // Without an alcohol test option the send only shows a toast.
        detalle.findViewById(R.id.buttonEnviarDetalleInspeccion).performClick();
        assertEquals("Seleccione una opción de Alcoholimetría", ultimoAviso());
        ((RadioButton) detalle.findViewById(R.id.radioButtonNegAlco)).setChecked(true);
        ((RadioButton) detalle.findViewById(R.id.radioButtonRealizSensi)).setChecked(true);
        detalle.findViewById(R.id.buttonEnviarDetalleInspeccion).performClick();
        // After the error is acknowledged the flow still goes on to the photo screen.
        pulsarEnDialogo("Entendido");
        pantallaDe(detalle, FotoInspeccionActivity.class);

        List<com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO> locales =
                new com.norrimex.logivim.BaseDatos.Business.HistoricoInspeccionBusiness(detalle).consultarHistoricoInspeccionXestado(2);
        assertEquals("ZZZ999", locales.get(locales.size() - 1).getPlaca());
    }

    /**
     * A photo with no readable text asks for another photo, and a plate the assignment refuses
     * leaves the current one assigned.
     */
    @Test
    public void fotoSinPlacaOPlacaDeOtraEmpresaNoAsignanElVehiculo() throws Exception {
        enlazarUbicacion();
        Activity principal = abrirInicio(iniciarSesionConductor("REPA", "2020202020", "clave123"));
        assertTrue(esperar(() -> principal.findViewById(R.id.floatingActioButtonQR) != null));
        principal.findViewById(R.id.floatingActioButtonQR).performClick();
        pulsarEnDialogo("Cambiar");
        registrarCamara();
        pulsarEnDialogo("Foto");
        CamaraContenedorActivity camara = abrir(CamaraContenedorActivity.class, pantallaDe(principal, CamaraContenedorActivity.class));
        // No text in the EXIF, so the recognition screen offers "Tomar foto" and goes back to the
        // camera screen.
        tomarFoto(camara, null);
        ReconocimientoPlacaActivity reconocimiento = abrir(ReconocimientoPlacaActivity.class, pantallaDe(camara, ReconocimientoPlacaActivity.class));
        reconocimiento.findViewById(R.id.buttonReconocimientoPlaca).performClick();
        pulsarEnDialogo("Tomar foto");
        camara = abrir(CamaraContenedorActivity.class, pantallaDe(reconocimiento, CamaraContenedorActivity.class));
        tomarFoto(camara, "ABC123");
        reconocimiento = abrir(ReconocimientoPlacaActivity.class, pantallaDe(camara, ReconocimientoPlacaActivity.class));
        reconocimiento.findViewById(R.id.buttonReconocimientoPlaca).performClick();
        // Assigning "ABC123" shows a dialog closed with "OK".
        pulsarEnDialogo("Asignar");
        pulsarEnDialogo("OK");

        // Both the local preferences and the second driver record on the server keep the earlier
        // plate "DEF456".
        assertEquals("DEF456", new ClassSharedPreferences(reconocimiento).getConductor().getPlacaVehiculoAsignado());
        assertEquals("DEF456", servidor.datos().getAsJsonArray("conductores").get(1).getAsJsonObject().get("placaVehiculoAsignado").getAsString());
    }

    /**
     * Leaving the defect observation or the temperature empty must stop each send before any
     * request goes out.
     */
    @Test
    public void sinObservacionDelDefectoOSinTemperaturaNoSeEnviaNada() {
        enlazarUbicacion();
        PrincipalActivity principal = abrir(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        // Requests made up to here, login included, are counted so the check at the end can skip
        // them.
        int peticiones = servidor.peticiones().size();
        com.google.android.material.navigation.NavigationView menu = principal.findViewById(R.id.navview);
        menu.getMenu().performIdentifierAction(R.id.menuayuda, 0);
        InspeccionVehiculo vehiculo = abrir(InspeccionVehiculo.class, pantallaDe(principal, InspeccionVehiculo.class));
        pulsarFila(vehiculo.findViewById(R.id.RecyclerViewInspeccionVehiculo), R.id.checkBox_adapInspeccion);
        vehiculo.findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculo).performClick();
        pulsarEnDialogo("Si");
        // "Enviar" with an empty observation only shows a toast.
        pulsarEnDialogo("Enviar");
        assertEquals("Ingrese una observación", ultimoAviso());

        // This drawer item opens the health-test screen.
        menu.getMenu().performIdentifierAction(R.id.menuarl, 0);
        DetalleInscripcionActivity detalle = abrir(DetalleInscripcionActivity.class, pantallaDe(principal, DetalleInscripcionActivity.class));
        // Waits until the button has a click listener, since a press before that does nothing.
        assertTrue(esperar(() -> detalle.findViewById(R.id.buttonActualizarDetInsc).hasOnClickListeners()));
        detalle.findViewById(R.id.buttonActualizarDetInsc).performClick();
        // "Enviar" with no temperature only shows a toast.
        pulsarEnDialogo("Enviar");
        assertEquals("Ingrese la temperatura", ultimoAviso());
        for (com.google.gson.JsonElement peticion : servidor.peticiones()) {
            String ruta = peticion.getAsJsonObject().get("ruta").getAsString();
            // peticiones-- skips the requests counted at the start: with 5 made before, the first
            // 5 iterations see 5 down to 1, greater than 0; from the sixth it sees 0 and the route
            // is checked against both send endpoints.
            assertTrue(ruta, peticiones-- > 0 || !(ruta.endsWith("InsertarInspeccion") || ruta.endsWith("guardarTestArl")));
        }
    }

    //#region Ayudas

    /** The text of the last toast, once the pending clicks have run. */
    static String ultimoAviso() {
        // Idling the main looper runs whatever the clicks posted, so a toast shown from a posted
        // task exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The title of the dialog on show. */
    static String tituloDialogo() {
        // With no alert dialog shown yet, the result is the empty string, which lets callers poll
        // it in a wait.
        android.app.AlertDialog ultimo = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return ultimo == null ? "" : String.valueOf(shadowOf(ultimo).getTitle());
    }

    /**
     * Holds a Colombian ID card in front of the scanner's camera: its PDF417 (written with ZXing),
     * as a preview frame (NV21) of the camera's preview size.
     */
    static void mostrarCedula(EscanerCedulaActivity escaner, String cedula, String apellido1, String apellido2,
                              String nombre1, String nombre2, String sexo, String nacimiento, String rh) throws Exception {
        // The fixed prefix, ID, names, sex, birth date and trailing digits form the card's data,
        // padded with spaces to length 166 so the blood type starts at offset 166 whatever the
        // names' length; if the text is already longer, no padding is added and the blood type
        // follows at once.
        StringBuilder datos = new StringBuilder("0123456789 4242 00000000" + cedula + apellido1 + " " + apellido2 + " "
                + nombre1 + " " + nombre2 + " 0" + sexo + nacimiento + "11001");
        while (datos.length() < 166) {
            datos.append(' ');
        }
        datos.append(rh);
        // The camera opens once the preview surface exists.
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder superficie =
                shadowOf((android.view.SurfaceView) escaner.findViewById(R.id.surfaceViewEscanerCedula)).getFakeSurfaceHolder();
        // Calling surfaceCreated on every registered callback is what makes the activity open its
        // camera.
        for (android.view.SurfaceHolder.Callback llamada : superficie.getCallbacks()) {
            llamada.surfaceCreated(superficie);
        }
        android.hardware.Camera camara = null;
        // The camera field is found by type on the activity; with more than one such field, the
        // last one declared wins.
        for (java.lang.reflect.Field campo : EscanerCedulaActivity.class.getDeclaredFields()) {
            if (campo.getType() == android.hardware.Camera.class) {
                campo.setAccessible(true);
                camara = (android.hardware.Camera) campo.get(escaner);
            }
        }
        // The frame must match the preview size the activity configured, since the callback reads
        // it as that size.
        android.hardware.Camera.Size tamano = camara.getParameters().getPreviewSize();
        com.google.zxing.common.BitMatrix codigo = new com.google.zxing.pdf417.PDF417Writer()
                .encode(datos.toString(), com.google.zxing.BarcodeFormat.PDF_417, tamano.width - 20, tamano.height - 20);
        // NV21 is a full-size luma plane plus interleaved chroma at half the size, so 640x480
        // needs 640*480*3/2 = 460800 bytes.
        byte[] cuadro = new byte[tamano.width * tamano.height * 3 / 2];
        // 0xFF makes the whole luma plane white; only the first width*height bytes are drawn on
        // below.
        java.util.Arrays.fill(cuadro, (byte) 0xFF);
        // Centres the code: for a 640 wide frame and a 600 wide matrix, x0 = (640-600)/2 = 20.
        int x0 = (tamano.width - codigo.getWidth()) / 2;
        int y0 = (tamano.height - codigo.getHeight()) / 2;
        for (int y = 0; y < codigo.getHeight(); y++) {
            for (int x = 0; x < codigo.getWidth(); x++) {
                if (codigo.get(x, y)) {
                    // Each dark module becomes a black luma pixel at row y0+y, column x0+x of the
                    // frame.
                    cuadro[(y0 + y) * tamano.width + x0 + x] = 0;
                }
            }
        }
        // Delivers the frame to the preview callback the activity set on its camera, as one camera
        // frame.
        shadowOf(camara).invokePreviewCallback(cuadro);
    }

    /** The last element the stand-in holds in a collection. */
    static JsonObject ultimo(String coleccion) {
        // An empty or absent collection makes this fail rather than return null.
        JsonArray elementos = servidor.datos().getAsJsonArray(coleccion);
        return elementos.get(elementos.size() - 1).getAsJsonObject();
    }

    /** Opens the home screen the login led to. */
    @SuppressWarnings("unchecked")
    static Activity abrirInicio(Intent inicio) {
        try {
            // The class named by the login intent's component is opened; an unknown name fails the
            // test as an AssertionError.
            return abrir((Class<Activity>) Class.forName(inicio.getComponent().getClassName()), inicio);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The trip supervisor's inspection of the plate, from the home screen to the signatures: the
     * trip's base data checked as it is, then "Firmar", both pads signed.
     */
    static FirmasSupervisorActivity firmasDelViaje(PrincipalSupervisorActivity principal, String placa) {
        // The supervisor's categories are loaded into the local database after login, so the test
        // waits for them before starting an inspection.
        assertTrue(esperar(() -> !new CategoriaInspeccionBusiness(principal).consultarCategorias("4", "LOGI", "2").isEmpty()));
        principal.findViewById(R.id.floatingInspeccionar).performClick();
        ((EditText) dialogo().findViewById(R.id.editTextPlacaDialgInspeeccion)).setText(placa);
        pulsarEnDialogo("Iniciar");
        // The first item opens the trip's base data; registering it unchanged returns to the
        // items.
        ItemsSupervisorActivity items = abrir(ItemsSupervisorActivity.class, pantallaDe(principal, ItemsSupervisorActivity.class));
        pulsarFila(items.findViewById(R.id.reciclerViewItemInsp), R.id.buttonAccionItemInsp);
        DatosBaseSupervisorActivity datos = abrir(DatosBaseSupervisorActivity.class, pantallaDe(items, DatosBaseSupervisorActivity.class));
        datos.findViewById(R.id.buttonRegistrarInspItem).performClick();
        items = abrir(ItemsSupervisorActivity.class, pantallaDe(datos, ItemsSupervisorActivity.class));
        items.findViewById(R.id.buttonRegistrarInspItem).performClick();
        // Registering the items asks whether to sign; "Firmar" opens the signature screen.
        pulsarEnDialogo("Firmar");
        FirmasSupervisorActivity firmas = abrir(FirmasSupervisorActivity.class, pantallaDe(items, FirmasSupervisorActivity.class));
        firmar(firmas.findViewById(R.id.signature_viewFirmaEntrega));
        firmar(firmas.findViewById(R.id.signature_viewRec));
        return firmas;
    }

    /** The supervisor's login, the plate of the new inspection: the category screen. */
    static AdminInspeccionActivity iniciarInspeccionPorCategorias(String placa) {
        // Only this login lands on the company inspection screen, which the assertion checks
        // before opening it.
        Intent inicio = iniciarSesionEmpresa("LOGI", "7010000001", "clave456");
        assertEquals(EmpresaInspeccionActivity.class.getName(), inicio.getComponent().getClassName());
        EmpresaInspeccionActivity empresa = abrir(EmpresaInspeccionActivity.class, inicio);
        // Categories and constants are both waited for in the local database before the inspection
        // is started.
        assertTrue(esperar(() -> !new CategoriaInspeccionBusiness(empresa).consultarCategorias("1", "LOGI", "2").isEmpty()));
        assertTrue(esperar(() -> !new ConstantesVimBusiness(empresa).consultarConstantes("4001", "LOGI", "1").isEmpty()));
        empresa.findViewById(R.id.floatingInspeccionar).performClick();
        ((EditText) dialogo().findViewById(R.id.editTextPlacaDialgInspeeccion)).setText(placa);
        pulsarEnDialogo("Iniciar");
        // siguientePantalla gives the intent that "Iniciar" started, the category screen.
        return abrir(AdminInspeccionActivity.class, siguientePantalla(empresa));
    }

    /**
     * Does what the download manager does with the last request: fetches it, writes the file where
     * the request says, marks it done and announces it. Returns the file.
     */
    static File descargar(Activity actividad) throws Exception {
        android.app.DownloadManager gestor = (android.app.DownloadManager) actividad.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager sombra = shadowOf(gestor);
        // The screen enqueues the download after a tap, so the wait allows for it to happen later.
        assertTrue(esperar(() -> sombra.getRequestCount() > 0));
        long id = -1;
        // Scans ids 0 to the request count inclusive and keeps the highest one holding a request,
        // so it finds the last request whichever number ids start from.
        for (long i = 0; i <= sombra.getRequestCount(); i++) {
            id = sombra.getRequest(i) != null ? i : id;
        }
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest pedido = shadowOf(sombra.getRequest(id));
        File destino = new File(pedido.getDestination().getPath());
        // The destination folder may not exist yet, so it is created before copying.
        destino.getParentFile().mkdirs();
        // Fetches the request's own URI, so the file holds whatever the server sent for it.
        try (java.io.InputStream entrada = new java.net.URL(pedido.getUri().toString()).openStream()) {
            java.nio.file.Files.copy(entrada, destino.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Marking the request successful matters for a receiver that queries the manager's status
        // after the broadcast.
        pedido.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the enqueued id, which is how a completion receiver tells its
        // download from others.
        actividad.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return destino;
    }

    /** Clicks the view of the first row of a list, once the list shows it. */
    static void pulsarFila(RecyclerView lista, int idVista) {
        // Lays out on each poll because a RecyclerView only creates rows during layout; the wait's
        // result is not checked, so an empty list fails at getChildAt(0) below.
        esperar(() -> {
            maquetar(lista);
            return lista.getChildCount() > 0;
        });
        lista.getChildAt(0).findViewById(idVista).performClick();
    }

    /** Lays out the screen holding the view, as the next frame would. */
    static void maquetar(View vista) {
        View raiz = vista.getRootView();
        // A fixed 480x800 screen gives every view a real size; without it views measure zero and
        // lists show no rows.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 800);
    }

    /** The next started intent with this action, skipping others (e.g. permission requests). */
    static Intent pantallaCon(Activity actividad, String accion) {
        // A one-element array lets the lambda set the result, as it cannot assign a local
        // variable.
        Intent[] encontrado = new Intent[1];
        esperar(() -> {
            Intent siguiente;
            // Every intent read and not matched is dropped from the queue, so a later lookup
            // cannot find it.
            while ((siguiente = shadowOf(actividad).getNextStartedActivity()) != null) {
                if (accion.equals(siguiente.getAction())) {
                    encontrado[0] = siguiente;
                    return true;
                }
            }
            return false;
        });
        // The wait gives up without throwing, so a missing intent is reported here by action.
        if (encontrado[0] == null) {
            throw new AssertionError("No se abrio " + accion);
        }
        return encontrado[0];
    }

    /** The next started screen of this class, skipping other intents (permission requests...). */
    static Intent pantallaDe(Activity actividad, Class<?> clase) {
        Intent[] encontrado = new Intent[1];
        // Same drain-and-match as pantallaCon, but on the component's class name; implicit intents
        // such as captures have no component and are skipped.
        esperar(() -> {
            Intent siguiente;
            while ((siguiente = shadowOf(actividad).getNextStartedActivity()) != null) {
                if (siguiente.getComponent() != null && clase.getName().equals(siguiente.getComponent().getClassName())) {
                    encontrado[0] = siguiente;
                    return true;
                }
            }
            return false;
        });
        // Reports the missing screen by its simple class name.
        if (encontrado[0] == null) {
            throw new AssertionError("No se abrio " + clase.getSimpleName());
        }
        return encontrado[0];
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE. */
    static void registrarCamara() {
        // Without a resolver for ACTION_IMAGE_CAPTURE the package manager finds no camera app for
        // the capture intent.
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.example.camara";
        camara.activityInfo.name = "com.example.camara.Captura";
        // The resolver goes on the application's package manager, so every activity of the test
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
    }

    /**
     * Does what the camera app does with the capture request the activity started last: writes a
     * small JPEG (with the text it "saw" as EXIF ImageDescription, if any) where EXTRA_OUTPUT
     * says and answers RESULT_OK.
     */
    static void tomarFoto(Activity actividad, String textoVisto) throws Exception {
        // The capture must already have been started; its EXTRA_OUTPUT names where the app expects
        // the photo.
        Intent captura = pantallaCon(actividad, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri destino = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File archivo = File.createTempFile("captura", ".jpg");
        // A 64x48 black image is enough for a real JPEG that the app can read and upload.
        java.awt.image.BufferedImage imagen = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(imagen, "jpg", archivo);
        if (textoVisto != null) {
            // The EXIF description is written into the temporary file before it is copied, so the
            // copy carries it.
            ExifInterface exif = new ExifInterface(archivo.getPath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, textoVisto);
            exif.saveAttributes();
        }
        // archivoDe finds the destination by name among existing files, so the app must have
        // created the output file before starting the capture.
        java.nio.file.Files.copy(archivo.toPath(), archivoDe(actividad, destino).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // receiveResult delivers RESULT_OK with an empty intent to the activity's result handling
        // for this request.
        shadowOf(actividad).receiveResult(captura, Activity.RESULT_OK, new Intent());
    }

    /** The app's file a FileProvider (or file) URI names. */
    static File archivoDe(Activity actividad, Uri uri) {
        // A file URI names the path directly; content URIs are resolved by searching below.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Roots are searched in this order and the first file with the URI's last segment wins, so
        // a name in the external files folder hides the same name elsewhere.
        File[] raices = {actividad.getExternalFilesDir(null), actividad.getFilesDir(), actividad.getCacheDir(),
                actividad.getExternalCacheDir()};
        for (File raiz : raices) {
            File encontrado = buscarArchivo(raiz, uri.getLastPathSegment());
            if (encontrado != null) {
                return encontrado;
            }
        }
        // No file with that name in any root fails the test, naming the URI.
        throw new AssertionError("Sin archivo para " + uri);
    }

    private static File buscarArchivo(File carpeta, String nombre) {
        // A null folder, or one that cannot be listed, yields no match instead of an error.
        File[] hijos = carpeta == null ? null : carpeta.listFiles();
        if (hijos == null) {
            return null;
        }
        for (File hijo : hijos) {
            // Depth first: a subfolder is searched fully before the next sibling, and a file
            // matches only by exact name.
            File encontrado = hijo.isDirectory() ? buscarArchivo(hijo, nombre) : (hijo.getName().equals(nombre) ? hijo : null);
            if (encontrado != null) {
                return encontrado;
            }
        }
        return null;
    }

    /** A stroke across a signature pad, as a finger draws it. */
    static void firmar(View pad) {
        // The pad needs a size from layout before it takes touches.
        maquetar(pad);
        long t = SystemClock.uptimeMillis();
        // One stroke from (10,10): ten moves of 15 pixels right and 5 down, 20 ms apart, the last
        // at (160,60) after 200 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 15, 10 + i * 5, 0));
        }
        // The finger lifts at (160,60), 250 ms after it touched down, ending the stroke where the
        // last move left it.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 160, 60, 0));
    }

    //#endregion
}
