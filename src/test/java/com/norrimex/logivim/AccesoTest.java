/*
 * Drives the app's start, the location-permission screen, driver login, third-party sign-up, the
 * profile photo, contact/logout and blocking flows through real activities. It then checks what
 * they left in shared preferences, the local database, storage and the test server's data. Shared
 * helpers find people by cedula and count server requests by path suffix. pantallaAlIniciar
 * replays a launcher start of MainActivity to see where the stored state routes it. Many
 * assertions compare a request count taken before an action with the count after it, so they prove
 * only whether that action sent a request.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.AdminInspeccion.EmpresaInspeccionActivity;
import com.norrimex.logivim.BaseDatos.Business.DocumentosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.VehiculoInspeccionBusiness;
import com.norrimex.logivim.GUI.ConductorActivity;
import com.norrimex.logivim.GUI.ContactoActivity;
import com.norrimex.logivim.GUI.DocumentosActivity;
import com.norrimex.logivim.GUI.InscripcionTerceroActivity;
import com.norrimex.logivim.GUI.LoginActivity;
import com.norrimex.logivim.GUI.MacroFotografico.MacroFotograficaActivity;
import com.norrimex.logivim.GUI.Permisos.PermisoLocalizacionActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.GUI.RetomarViajeActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Start and access (staff profiles: AccesoPerfilesTest; homes by company: AccesoInicioEmpresaTest). */
public class AccesoTest extends PruebaBase {

    /**
     * The phone as after the app's first run: the user already let it ignore battery optimisations
     * and gave the storage, camera, phone and notification permissions, so no system screen opens
     * in between the app's own (location is asked by the app's permission screen).
     */
    @Before
    public void telefonoConfigurado() {
        // Kept in a static helper so the staff-profile test class can prepare the phone the same
        // way before its own runs.
        configurarTelefono();
    }

    /**
     * Works on the Robolectric shadows, so it changes only the simulated device. Location is not
     * in the granted list, so a fresh start still routes to the permission screen, as the
     * permission tests expect.
     */
    static void configurarTelefono() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * A new wrapper is built on every call, and the tests read the app's stored values through it
     * after each step.
     */
    private static ClassSharedPreferences preferencias() {
        return new ClassSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** MainActivity as the launcher opens it: the screen it routes to. */
    static Class<?> pantallaAlIniciar() {
        // What the screens before opened (system permission dialogs included) is behind us.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Launched with the launcher action and category, so MainActivity takes the same path as a
        // tap on the app icon.
        MainActivity main = abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // This intent can only be one that MainActivity started, because the queue was drained
        // just before.
        Intent siguiente = siguientePantalla(main);
        // A null here means MainActivity started nothing, and the message says so.
        assertNotNull("MainActivity no abrio ninguna pantalla", siguiente);
        try {
            // Turning the component name into a Class lets callers compare it with class literals.
            // A class that cannot be loaded becomes an AssertionError, so the test fails instead
            // of erroring.
            return Class.forName(siguiente.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the entry of the home's side menu, as the driver taps it. */
    private static Intent elegirEnMenu(Activity inicio, int idVista, int idOpcion) {
        // performIdentifierAction runs the same selection handling a tap would. The returned
        // intent is the screen the home started in response.
        NavigationView menu = inicio.findViewById(idVista);
        menu.getMenu().performIdentifierAction(idOpcion, 0);
        return siguientePantalla(inicio);
    }

    /**
     * Returns the first record in the named server collection with that cedula, or null when there
     * is none. Callers chain get(...) on it directly, so an absent person ends the test with a
     * NullPointerException.
     */
    private static JsonObject persona(String coleccion, String cedula) {
        for (JsonElement persona : servidor.datos().getAsJsonArray(coleccion)) {
            if (persona.getAsJsonObject().get("cedula").getAsString().equals(cedula)) {
                return persona.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Counts every recorded request of the run whose path ends with the suffix. A short suffix
     * such as "consultarConductor" matches any path ending that way, which is why tests compare
     * counts before and after an action rather than absolute numbers.
     */
    private static int peticionesA(String finRuta) {
        int cantidad = 0;
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith(finRuta)) {
                cantidad++;
            }
        }
        return cantidad;
    }

    // The stored process names the screen MainActivity opens; the directory is stored
    // (staff processes 6..15: AccesoPerfilesTest).
    @Test
    public void elInicioAbreLaPantallaDelProcesoGuardado() throws Exception {
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        assertEquals(PrincipalActivity.class.getName(), inicio.getComponent().getClassName());
        // Estado 1 for company REPA shows that the company directory was written to the local
        // database, not only the company that logged in.
        assertEquals(1, new EmpresaBusiness(RuntimeEnvironment.getApplication()).consultarEmpresa("REPA").get(0).getEstado());
        // The stored third-party URL is the test server's base with "/terceros/" appended, so the
        // stored directory follows the server in use.
        assertEquals(servidor.base() + "/terceros/", preferencias().getUrlTercerosLogivim());
        // After a driver login the restart lands on the redirect screen. That is where the process
        // stored by the login (asserted as "2" in the login test) routes.
        assertEquals(RedireccionTipoEmpresaActivity.class, pantallaAlIniciar());
        // Each pair is a stored process code and the screen MainActivity must open for it. Codes
        // "3" and "0" both fall back to the login.
        Object[][] procesos = {{"5", RetomarViajeActivity.class}, {"9", MacroFotograficaActivity.class},
                {"10", MacroMultifuncionalActivity.class}, {"3", LoginActivity.class}, {"0", LoginActivity.class}};
        for (Object[] proceso : procesos) {
            // Every iteration overwrites the process before relaunching, so the cases do not
            // depend on their order.
            preferencias().setProcesoPrincipal((String) proceso[0]);
            assertEquals("proceso " + proceso[0], proceso[1], pantallaAlIniciar());
        }
    }

    // The permission screen asks, stores the state and routes on.
    @Test
    public void elPermisoDeUbicacionSeGuardaYSigueAlLogin() {
        // In the fresh state there is no location permission, so the first start goes to the
        // permission screen.
        assertEquals(PermisoLocalizacionActivity.class, pantallaAlIniciar());
        PermisoLocalizacionActivity permiso = abrir(PermisoLocalizacionActivity.class, new Intent());
        permiso.findViewById(R.id.buttonPermisoLocalizacion).performClick();
        // The shadow records the activity's permission request. Its code and permissions are fed
        // back to the activity as if the system dialog had answered.
        ShadowActivity.PermissionsRequest pedido = shadowOf(permiso).getLastRequestedPermission();
        // The permissions are granted on the application as well as answered GRANTED, so the
        // device's permission state agrees with the result given to the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        permiso.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the foreground answer the screen asks again. The assertion checks that this second
        // request is for background location.
        pedido = shadowOf(permiso).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, pedido.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        permiso.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // State 1 is what is stored after both grants; the denial test below expects 2.
        assertEquals(1, preferencias().getEstadoPermisoLocalizion());
        assertEquals(LoginActivity.class.getName(), siguientePantalla(permiso).getComponent().getClassName());
        // Once the state is stored, the restart skips the permission screen.
        assertEquals(LoginActivity.class, pantallaAlIniciar());
    }

    // Refused: a denied permission is stored and the next start asks again.
    @Test
    public void unPermisoNegadoSeVuelveAPedir() {
        assertEquals(PermisoLocalizacionActivity.class, pantallaAlIniciar());
        PermisoLocalizacionActivity permiso = abrir(PermisoLocalizacionActivity.class, new Intent());
        permiso.findViewById(R.id.buttonPermisoLocalizacion).performClick();
        ShadowActivity.PermissionsRequest pedido = shadowOf(permiso).getLastRequestedPermission();
        // The denial is answered without granting anything on the application, so the device still
        // lacks the permission.
        permiso.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // State 2 records the refusal, yet the screen still moves on to the login.
        assertEquals(2, preferencias().getEstadoPermisoLocalizion());
        assertEquals(LoginActivity.class.getName(), siguientePantalla(permiso).getComponent().getClassName());
        // A stored refusal does not count as done, so the next start goes back to the permission
        // screen.
        assertEquals(PermisoLocalizacionActivity.class, pantallaAlIniciar());
    }

    // For staff: after the permission, an inspector goes back to the screen of its process (11).
    @Test
    public void trasElPermisoElInspectorVuelveASuPantalla() {
        // The login for cedula 7010000001 must first reach the inspection screen, which also
        // stores its process.
        assertEquals(EmpresaInspeccionActivity.class.getName(), iniciarSesionEmpresa("LOGI", "7010000001", "clave456").getComponent().getClassName());
        // Resetting the state to 0 forces the permission screen on restart, while the inspector's
        // stored process stays in place.
        preferencias().setEstadoPermisoLocalizacion(0);
        assertEquals(PermisoLocalizacionActivity.class, pantallaAlIniciar());
        PermisoLocalizacionActivity permiso = abrir(PermisoLocalizacionActivity.class, new Intent());
        // Here a single click is enough: state 1 is stored and the screen routes to the inspection
        // screen without any onRequestPermissionsResult call.
        permiso.findViewById(R.id.buttonPermisoLocalizacion).performClick();
        assertEquals(1, preferencias().getEstadoPermisoLocalizion());
        assertEquals(EmpresaInspeccionActivity.class.getName(), siguientePantalla(permiso).getComponent().getClassName());
    }

    // The driver's login stores the driver, documents, macros, inspection lists and constants.
    @Test
    public void conductorIngresaYLlegaASuInicio() throws Exception {
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        assertEquals(PrincipalActivity.class.getName(), inicio.getComponent().getClassName());
        ClassSharedPreferences preferencias = preferencias();
        // The stored driver id, process "2" and client code are the values that later restarts and
        // screens read.
        assertEquals(101L, preferencias.getConductor().getIdBaseDatos());
        assertEquals("2", preferencias.getProcesoPrincipal());
        assertEquals("LOGI", preferencias.getCodigoCliente());
        // Two documents are stored locally for driver 101. The Soat image for the cedula is also
        // written under the media directory with a non-zero size.
        assertEquals(2, new DocumentosBusiness(RuntimeEnvironment.getApplication()).consultarDocumentosXconductor(101L).size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), Constantes.MEDIA_DIRECTORY + "/Soat/1010101010.jpg").length() > 0);
        // The macro table must hold exactly as many rows as the server's macro collection, so a
        // partial download fails.
        assertEquals(servidor.datos().getAsJsonArray("macros").size(), new MacroBusiness(RuntimeEnvironment.getApplication()).consultarTablaMacro().size());
        assertEquals(4, new VehiculoInspeccionBusiness(RuntimeEnvironment.getApplication()).consultarListaInspeccionVehiculo().size());
        assertEquals("Comuniquese con el centro de control", preferencias.getMensajeDialogoError());
        // The server must also record this cedula's session as active.
        assertTrue(persona("conductores", "1010101010").get("sesionActiva").getAsBoolean());
    }

    // Refused: a wrong password or an unknown company code lets nobody in.
    @Test
    public void unaClaveErradaOUnaEmpresaDesconocidaNoIngresan() {
        LoginActivity login = abrir(LoginActivity.class, lanzarConPermiso());
        // These counts are taken before any click and serve as the baseline for the checks below.
        int logins = peticionesA("api/Conductor/LoginConductor");
        int eventos = servidor.datos().getAsJsonArray("eventosSesion").size();
        ((EditText) login.findViewById(R.id.EditTextEmpresaLogin)).setText("ZZZZ");
        // Code "ZZZZ" is rejected on the device: a toast appears and the login request count stays
        // at the baseline.
        login.findViewById(R.id.buttonIngresarLogin).performClick();
        // The expected text keeps its trailing space, because the comparison is exact.
        assertEquals("El código de empresa no es válido ", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, peticionesA("api/Conductor/LoginConductor"));
        ((EditText) login.findViewById(R.id.EditTextEmpresaLogin)).setText("LOGI");
        ((EditText) login.findViewById(R.id.EditTextCedulaLogin)).setText("1010101010");
        ((EditText) login.findViewById(R.id.EditTextPasswordLogin)).setText("otraClave");
        // With a known company but a wrong password, exactly one login request goes out. The wait
        // ends once the "Datos incorrectos" dialog shows.
        login.findViewById(R.id.buttonIngresarLogin).performClick();
        assertTrue(esperar(() -> peticionesA("api/Conductor/LoginConductor") == logins + 1 && dialogo() != null
                && "Datos incorrectos".contentEquals(shadowOf(dialogo()).getTitle())));
        // A failed login stores nothing: the driver id is 0, the process is "0", and no session
        // event is added on the server.
        assertEquals(0L, preferencias().getConductor().getIdBaseDatos());
        assertEquals("0", preferencias().getProcesoPrincipal());
        assertEquals(eventos, servidor.datos().getAsJsonArray("eventosSesion").size());
    }

    /**
     * Reaches the sign-up screen the way a user does, through the login's register button, so the
     * sign-up activity receives the intent the login builds.
     */
    private static InscripcionTerceroActivity abrirInscripcion() {
        LoginActivity login = abrir(LoginActivity.class, lanzarConPermiso());
        login.findViewById(R.id.buttonRegistroTercero).performClick();
        return abrir(InscripcionTerceroActivity.class, siguientePantalla(login));
    }

    /**
     * Casts the view to EditText, so an id that belongs to another view type throws
     * ClassCastException.
     */
    private static void llenar(Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    // A third-party driver signs up and lands on the LogiVIM home.
    @Test
    public void terceroSeInscribeYLlegaASuInicio() {
        InscripcionTerceroActivity inscripcion = abrirInscripcion();
        llenar(inscripcion, R.id.editTextNombreInsc, "Mario");
        llenar(inscripcion, R.id.editTextApellidoInsc, "Suarez");
        llenar(inscripcion, R.id.editTextCedulaInsc, "1777000001");
        llenar(inscripcion, R.id.editTextTelefono, "3177000001");
        llenar(inscripcion, R.id.editTextEmailInsc, "mario.suarez@example.com");
        llenar(inscripcion, R.id.editTextPasswordInsc, "tercero1");
        llenar(inscripcion, R.id.editTextConfiPassInsc, "tercero1");
        // The register button asks for confirmation first, and pulsarEnDialogo accepts it.
        inscripcion.findViewById(R.id.buttonRegistroTercero).performClick();
        pulsarEnDialogo("Confirmar");
        // The sign-up ends on the redirect screen, which must in turn open the driver home.
        RedireccionTipoEmpresaActivity redireccion = abrir(RedireccionTipoEmpresaActivity.class, siguientePantalla(inscripcion));
        assertEquals(PrincipalActivity.class.getName(), siguientePantalla(redireccion).getComponent().getClassName());
        JsonObject creado = persona("conductores", "1777000001");
        assertEquals("Suarez", creado.get("apellido").getAsString());
        // The server stores the MD5 of the password, not the password itself. The test therefore
        // hashes with the app's own helper before comparing.
        assertEquals(com.norrimex.logivim.Utilidades.Utilidades.md5("tercero1"), creado.get("password").getAsString());
        // The locally stored driver id must be the id the server assigned to the new record.
        assertEquals(creado.get("id").getAsLong(), preferencias().getConductor().getIdBaseDatos());
        assertEquals("TERCERO_LOGIVIM", preferencias().getBandTerceroLogivim());
        // Then: the company code the sign-up stored lets the new driver in.
        assertEquals(PrincipalActivity.class.getName(), iniciarSesionConductor(preferencias().getCodigoCliente(), "1777000001", "tercero1").getComponent().getClassName());
    }

    // Refused: an empty required field, or the cedula of an own-fleet driver, creates nobody.
    @Test
    public void laInscripcionSinDatosODeUnConductorPropioSeRechaza() {
        InscripcionTerceroActivity inscripcion = abrirInscripcion();
        // These baselines let the test check that an empty form sends no lookup, and that an
        // own-fleet cedula sends a lookup but no creation.
        int consultas = peticionesA("consultarConductor");
        int creaciones = peticionesA("api/Conductor/CrearConductor");
        // The empty form is stopped at the name with a toast before any request is sent.
        inscripcion.findViewById(R.id.buttonRegistroTercero).performClick();
        assertEquals("Por favor ingrese el nombre", ShadowToast.getTextOfLatestToast());
        assertEquals(consultas, peticionesA("consultarConductor"));
        llenar(inscripcion, R.id.editTextNombreInsc, "Carlos");
        llenar(inscripcion, R.id.editTextApellidoInsc, "Ramirez");
        // This is the cedula the driver login tests use, so the server lookup finds an existing
        // own-fleet driver.
        llenar(inscripcion, R.id.editTextCedulaInsc, "1010101010");
        llenar(inscripcion, R.id.editTextTelefono, "3001010101");
        llenar(inscripcion, R.id.editTextPasswordInsc, "clave123");
        llenar(inscripcion, R.id.editTextConfiPassInsc, "clave123");
        inscripcion.findViewById(R.id.buttonRegistroTercero).performClick();
        assertTrue(esperar(() -> dialogo() != null && shadowOf(dialogo()).getMessage().toString().contains("conductor propio")));
        // Exactly one lookup request went out, and no creation request followed the rejection.
        assertEquals(consultas + 1, peticionesA("consultarConductor"));
        assertEquals(creaciones, peticionesA("api/Conductor/CrearConductor"));
    }

    // The circle home's sync brings the driver's photo kept on the server.
    @Test
    public void conductorDeCirculoRecibeSuFotoDelServidor() {
        // The circle company's login must land on CirculoServicioActivity, and abrirInicio opens
        // that home.
        abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRC", "7070707070", "clave123"));
        ClassSharedPreferences preferencias = new ClassSharedPreferences(RuntimeEnvironment.getApplication());
        // The path stays null or empty until the photo has been received and stored.
        assertTrue(esperar(() -> preferencias.getPathFotoConductor() != null && !preferencias.getPathFotoConductor().isEmpty()));
        // Decoding the file and reading width 8 shows that the stored path points to a readable
        // image of the expected size.
        assertEquals(8, BitmapFactory.decodeFile(preferencias.getPathFotoConductor()).getWidth());
    }

    // A driver turns his home into last mile; the server keeps the choice.
    @Test
    public void conductorPasaSuInicioAUltimaMilla() {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGIVIM", "1202120212", "clave123"));
        ((NavigationView) inicio.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.menuultimamilla, 0);
        // The notice shown on choosing the option is accepted before the next screen is read.
        pulsarEnDialogo("Entendido");
        assertEquals(UltimaMillaActivity.class.getName(), siguientePantalla(inicio).getComponent().getClassName());
        // The server's bandUltimaMilla flag for the driver becomes 1, so the choice is kept
        // outside the device.
        assertEquals(1, persona("conductores", "1202120212").get("bandUltimaMilla").getAsInt());
    }

    // My data shows the driver, uploads a new photo, and opens the downloaded documents.
    @Test
    public void conductorCambiaSuFotoYVeSusDocumentos() throws Exception {
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        ConductorActivity misDatos = abrir(ConductorActivity.class, elegirEnMenu(inicio, R.id.navview, R.id.menumisdatos));
        // The name and plate come from the driver data stored at login.
        assertEquals("Carlos Ramirez", ((TextView) misDatos.findViewById(R.id.textViewNombre_Conductor)).getText().toString());
        assertEquals("ABC123", ((TextView) misDatos.findViewById(R.id.textViewVehiculo_Conductor)).getText().toString());
        // Drains any pending for-result starts, so the first one read after the click is the
        // camera request.
        while (shadowOf(misDatos).getNextStartedActivityForResult() != null) {
        }
        misDatos.findViewById(R.id.floatingActionButtonFoto_Conductor).performClick();
        // Choosing "Tomar Foto" in the options dialog is what leads to the camera intent.
        pulsarEnDialogo("Tomar Foto");
        // A one-element array lets the lambda keep the request it polled, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] pedida = new ShadowActivity.IntentForResult[1];
        assertTrue(esperar(() -> (pedida[0] = shadowOf(misDatos).getNextStartedActivityForResult()) != null));
        Intent camara = pedida[0].intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The camera would write into the EXTRA_OUTPUT Uri. The test writes there itself, so the
        // app's result handling finds a file at that path.
        Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This 40x30 red bitmap, compressed to JPEG at quality 90, is the photo the app receives.
        Bitmap foto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.RED);
        try (OutputStream archivo = new FileOutputStream(salida.getPath())) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, archivo);
        }
        // Delivers RESULT_OK for the same intent, as the system does when the camera returns.
        shadowOf(misDatos).receiveResult(camara, Activity.RESULT_OK, null);
        // The new photo path is the driver's cedula under "Conductor/", and it must match both
        // locally and on the server.
        assertTrue(esperar(() -> "Conductor/1010101010.jpg".equals(preferencias().getConductor().getFoto())));
        assertEquals("Conductor/1010101010.jpg", persona("conductores", "1010101010").get("foto").getAsString());
        JsonObject subida = null;
        // The loop keeps the last SubirFotoConductor request and the first file it uploaded. If
        // there is no such request, subida stays null and the next line fails.
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith("api/Conductor/SubirFotoConductor")) {
                subida = peticion.getAsJsonObject().getAsJsonObject("cuerpo").getAsJsonArray("archivos").get(0).getAsJsonObject();
            }
        }
        // The upload gives the driver id 101 as its field and the cedula plus ".jpg" as the file
        // name.
        assertEquals("101", subida.get("campo").getAsString());
        assertEquals("1010101010.jpg", subida.get("nombre").getAsString());
        misDatos.findViewById(R.id.floatingActionButtonDocumentosConducto).performClick();
        DocumentosActivity documentos = abrir(DocumentosActivity.class, siguientePantalla(misDatos));
        // The gallery shows the two documents downloaded at login.
        assertEquals(2, ((Gallery) documentos.findViewById(R.id.gallery_galeria_Documento)).getAdapter().getCount());
    }

    // The contact screen shows the company's contact and logs the driver out.
    @Test
    public void conductorVeElContactoYSale() {
        // The REPA driver's home is PrincipalRepartoActivity, whose drawer has its own view id.
        PrincipalRepartoActivity inicio = abrirInicio(PrincipalRepartoActivity.class, iniciarSesionConductor("REPA", "2020202020", "clave123"));
        // The "menusalir" entry opens the contact screen; it does not log out immediately.
        ContactoActivity contacto = abrir(ContactoActivity.class, elegirEnMenu(inicio, R.id.navviewreparto, R.id.menusalir));
        TextView telefono = contacto.findViewById(R.id.textViewTelefonoContacto);
        assertTrue(esperar(() -> "3105550102".contentEquals(telefono.getText())));
        assertEquals("Coordinacion Repartos Andinos", texto(contacto, R.id.textViewContactoNumero));
        contacto.findViewById(R.id.imageButtonMenuSoporte).performClick();
        pulsarEnDialogo("Salir");
        // The screen finishes once the logout goes through. After that the server session reads
        // false, and the local id and process are back to 0 and "0".
        assertTrue(esperar(contacto::isFinishing));
        assertFalse(persona("conductores", "2020202020").get("sesionActiva").getAsBoolean());
        assertEquals(0L, preferencias().getConductor().getIdBaseDatos());
        assertEquals("0", preferencias().getProcesoPrincipal());
        // With the session cleared, the next start goes to the login.
        assertEquals(LoginActivity.class, pantallaAlIniciar());
    }

    // Blocked: the circle home's access check (validarAccesoApp) shows the block, whose button logs the driver out.
    @Test
    public void unConductorBloqueadoEsSacadoDesdeSuInicio() {
        // Cedula 1727272727 logs in normally; the block appears only when the circle home checks
        // access.
        CirculoServicioActivity circulo = abrirInicio(CirculoServicioActivity.class, iniciarSesionConductor("CIRC", "1727272727", "clave123"));
        assertTrue(esperar(() -> dialogo() != null && "Bloqueo".contentEquals(shadowOf(dialogo()).getTitle())));
        // The dialog message is the server's own observacionBloqueo text for this driver.
        assertEquals(persona("conductores", "1727272727").get("observacionBloqueo").getAsString(), shadowOf(dialogo()).getMessage().toString());
        pulsarEnDialogo("Entendido");
        assertTrue(esperar(circulo::isFinishing));
        // This has the same effects as the contact screen's exit: the server session is off, the
        // local driver is cleared, and a restart goes to the login.
        assertFalse(persona("conductores", "1727272727").get("sesionActiva").getAsBoolean());
        assertEquals(0L, preferencias().getConductor().getIdBaseDatos());
        assertEquals(LoginActivity.class, pantallaAlIniciar());
    }

    // Refused: once the account entered on another device, this one cannot log out and keeps its data.
    @Test
    public void unaSalidaDesdeOtroDispositivoSeRechaza() throws Exception {
        PrincipalRepartoActivity inicio = abrirInicio(PrincipalRepartoActivity.class, iniciarSesionConductor("REPA", "2020202020", "clave123"));
        int salidas = peticionesA("api/Conductor/LogoutConductor");
        // A raw HTTP POST to the test server's REPA login, outside the app, logs the same account
        // in from device id "otro-telefono".
        HttpURLConnection otro = (HttpURLConnection) new URL(servidor.base() + "/empresas/REPA/api/Conductor/LoginConductor").openConnection();
        otro.setDoOutput(true);
        // The password is sent as the server holds it, and the 200 below shows the server accepted
        // this second login.
        otro.getOutputStream().write(("{\"cedula\":\"2020202020\",\"password\":\"" + persona("conductores", "2020202020").get("password").getAsString()
                + "\",\"codigoIngreso\":\"REPA\",\"idDispositivoAndroid\":\"otro-telefono\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, otro.getResponseCode());
        ContactoActivity contacto = abrir(ContactoActivity.class, elegirEnMenu(inicio, R.id.navviewreparto, R.id.menusalir));
        // The screen's buttons work once the company contact has loaded.
        TextView telefono = contacto.findViewById(R.id.textViewTelefonoContacto);
        assertTrue(esperar(() -> "3105550102".contentEquals(telefono.getText())));
        contacto.findViewById(R.id.imageButtonMenuSoporte).performClick();
        pulsarEnDialogo("Salir");
        // Exactly one logout request is sent, and the refusal shows as a dialog whose positive
        // button reads "Entendido".
        assertTrue(esperar(() -> peticionesA("api/Conductor/LogoutConductor") == salidas + 1 && dialogo() != null
                && "Entendido".contentEquals(dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText())));
        // The refused logout leaves the screen open, keeps local driver id 102, and leaves the
        // server session active.
        assertFalse(contacto.isFinishing());
        assertEquals(102L, preferencias().getConductor().getIdBaseDatos());
        assertTrue(persona("conductores", "2020202020").get("sesionActiva").getAsBoolean());
    }
}
