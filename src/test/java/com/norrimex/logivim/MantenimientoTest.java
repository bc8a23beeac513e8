/*
 * Robolectric tests log in as a maintenance chief or a driver, move through the app's screens by
 * clicking views, and check three things: the texts shown, the rows saved through the business
 * classes and shared preferences, and the request bodies a fake server records. Each screen is
 * opened with abrir from the intent the previous one started, taken with siguientePantalla or
 * menu. The driver's home always opens through abrirInicio, so the location service's binder is
 * registered before the home binds it. The background test must initialise WorkManager before any
 * screen schedules work. It then runs the scheduled jobs itself through ejecutarJob, which builds
 * JobParameters by reflection.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.content.ComponentName;
import android.os.IBinder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.Business.CargasColtanquesBusiness;
import com.norrimex.logivim.BaseDatos.Business.HoraServicioBusiness;
import com.norrimex.logivim.BaseDatos.Business.MensajeBusiness;
import com.norrimex.logivim.GUI.CargasColtanquesActivity;
import com.norrimex.logivim.GUI.CiudadColtanquesActivity;
import com.norrimex.logivim.GUI.HorasServicio.HorasServicioActivity;
import com.norrimex.logivim.GUI.Mantenimiento.CodigoFallaActivity;
import com.norrimex.logivim.GUI.Mantenimiento.MapaMantenimientoActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalMantenimientoActivity;
import com.norrimex.logivim.Servicio.JobCargasColtanques;
import com.norrimex.logivim.Servicio.UbicacionService;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Maintenance, hours of service, Coltanques loads and their background check. */
public class MantenimientoTest extends PruebaBase {

    //#region Mantenimiento

    @Test
    public void jefeDeMantenimientoAbreElCodigoDeFallaYElMapaDeUnaTarjeta() {
        // The company login intent opens the main maintenance screen directly, without passing
        // through the driver's home.
        PrincipalMantenimientoActivity principal = abrir(PrincipalMantenimientoActivity.class,
                iniciarSesionEmpresa("LOGI", "7010000007", "clave456"));
        RecyclerView tarjetas = principal.findViewById(R.id.recyclerViewMantenimiento);
        // The test keeps row 0 and clicks both its fault-code button and its map button on this
        // same view, so both screens belong to that one card.
        View codigo = fila(tarjetas, 0);
        assertEquals("Código: P0217", texto(codigo, R.id.textViewDescripcionCardMantenimiento));
        assertEquals("NestorQuintero", texto(fila(tarjetas, 1), R.id.textViewNombreCardMantenimiento));

        codigo.findViewById(R.id.floatingCodiFallaCardMant).performClick();
        // siguientePantalla takes the intent that the main screen started on the click, and abrir
        // launches it as its own activity.
        CodigoFallaActivity falla = abrir(CodigoFallaActivity.class, siguientePantalla(principal));
        assertEquals("Código de falla ABC123", texto(falla.getWindow().getDecorView(), R.id.textViewbarCodFalla));
        assertEquals("Nivel bajo de refrigerante", texto(falla.getWindow().getDecorView(), R.id.textViewCausa_codFalla));

        // principal still holds its list, so the card view from row 0 can be clicked again to open
        // the map.
        codigo.findViewById(R.id.buttonVerMapaCardMant).performClick();
        MapaMantenimientoActivity mapa = abrir(MapaMantenimientoActivity.class, siguientePantalla(principal));
        mapa.findViewById(R.id.floatingVehiculoMapaMante).performClick();
        // The position arrives: the progress dialog closes and no error shows.
        assertTrue(esperar(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        // The newest body sent to the vehicle-location endpoint carries the plate, which shows
        // that the map asked for the vehicle of row 0.
        assertEquals("ABC123", esperarPeticion("api/Navegacion/UbicacionVehiculo").get("placa").getAsString());
    }

    @Test
    public void vehiculoSinPosicionMuestraElErrorEnElMapa() {
        PrincipalMantenimientoActivity principal = abrir(PrincipalMantenimientoActivity.class,
                iniciarSesionEmpresa("LOGI", "7010000007", "clave456"));
        // Row 2 is the card whose vehicle has no position on the fake server; its map button is
        // used instead of row 0's.
        fila(principal.findViewById(R.id.recyclerViewMantenimiento), 2).findViewById(R.id.buttonVerMapaCardMant).performClick();
        MapaMantenimientoActivity mapa = abrir(MapaMantenimientoActivity.class, siguientePantalla(principal));
        mapa.findViewById(R.id.floatingVehiculoMapaMante).performClick();
        // The error can show while other dialogs are still up, so dialogoConMensaje searches every
        // shown dialog, not only the newest.
        assertTrue(dialogoConMensaje("¡Lo sentimos! por favor intentelo nuevamente"));
    }

    //#endregion

    //#region Horas de servicio

    @Test
    public void conductorRegistraManejoDescansoYPausaConSusTotales() throws Exception {
        // The driver's home is opened through abrirInicio so the location binder is in place
        // before the hours screen is reached from its menu.
        PrincipalActivity principal = abrirInicio(iniciarSesionConductor("LOGI", "1010101010", "clave123"));
        HorasServicioActivity horas = abrir(HorasServicioActivity.class, menu(principal, R.id.menuhs));
        Application app = RuntimeEnvironment.getApplication();
        // No button is pressed until the screen has stored journey 11 in preferences. The records
        // written below belong to that journey.
        assertTrue(esperar(() -> new ClassSharedPreferences(app).getIdJornadaHs() == 11));

        horas.findViewById(R.id.buttonManejando).performClick();
        // The driver drives for an hour and a half before resting.
        HoraServicioBusiness negocio = new HoraServicioBusiness(app);
        // The first active record for 101 is the one the driving button has just opened.
        HorasServicio manejo = negocio.consultarHoraServicioActiva(101).get(0);
        // Moving the start back by 90 * 60 * 1000 = 5,400,000 ms makes the drive last an hour and
        // a half when the rest button ends it.
        manejo.setFechaInicio(manejo.getFechaInicio() - 90 * 60 * 1000);
        negocio.editarHoraServicio(manejo);
        horas.findViewById(R.id.buttonDescanso).performClick();
        horas.findViewById(R.id.buttonPausaActiva).performClick();
        horas.findViewById(R.id.buttonTiempos).performClick();

        List<HorasServicio> registros = new ArrayList<>();
        // Types 1 to 3 are queried one after another, and the bounds 0 and Long.MAX_VALUE admit
        // any time. So registros holds one record per type in that order, and index 0 is read as
        // the driving record.
        for (int tipo = 1; tipo <= 3; tipo++) {
            registros.addAll(negocio.consultarHoraServicio(101, "ABC123", 0, Long.MAX_VALUE, tipo));
        }
        assertEquals(3, registros.size());
        HorasServicio conduccion = registros.get(0);
        // Driving and rest show state 2, while the pause, pressed last, shows 1. The driving
        // record carries the end time that the total below uses.
        assertEquals(2, conduccion.getEstado());
        assertEquals(2, registros.get(1).getEstado());
        assertEquals(1, registros.get(2).getEstado());
        // Today's midnight in the default time zone. The milliseconds are not cleared, so the
        // bound keeps those of the current instant.
        Calendar medianoche = Calendar.getInstance();
        medianoche.set(Calendar.HOUR_OF_DAY, 0);
        medianoche.set(Calendar.MINUTE, 0);
        medianoche.set(Calendar.SECOND, 0);
        // Only the part of the drive after midnight counts toward today's total. For example, a
        // drive from 23:00 to 00:30 gives desde equal to midnight, 1800 seconds, and a displayed
        // half hour.
        long desde = Math.max(conduccion.getFechaInicio(), medianoche.getTimeInMillis());
        assertEquals(Utilidades.convertSecondsToHMmSs((conduccion.getFechaFin() - desde) / 1000),
                texto(horas.getWindow().getDecorView(), R.id.textViewHorasManejo_hs));
        // The pause press follows the rest press at once, so the expected rest total is 0:00.
        assertEquals("0:00", texto(horas.getWindow().getDecorView(), R.id.textViewHorasDescanso_hs));
        // Opened again, the screen shows the state of the last button pressed.
        HorasServicioActivity otraVez = abrir(HorasServicioActivity.class, menu(principal, R.id.menuhs));
        // The reopened screen fills the state label after it loads, so the text is polled rather
        // than read once.
        assertTrue(esperar(() -> "PAUSA ACTIVA".equals(texto(otraVez.getWindow().getDecorView(), R.id.textViewEstadoActual))));
    }

    @Test
    public void conductorSinJornadaAsignadaNoRegistraHoras() {
        // This driver's login returns no journey, so the screen shows the company message instead
        // of the buttons' workflow.
        PrincipalActivity principal = abrirInicio(iniciarSesionConductor("LOGI", "1313131313", "clave123"));
        abrir(HorasServicioActivity.class, menu(principal, R.id.menuhs));
        assertTrue(dialogoConMensaje("Comuniquese con la empresa para la asignación de una jornada"));
        // The preference keeps 0, the value this test reads as no journey assigned.
        assertEquals(0, new ClassSharedPreferences(RuntimeEnvironment.getApplication()).getIdJornadaHs());
    }

    //#endregion

    //#region Cargas Coltanques

    @Test
    public void conductorEligeCiudadSePostulaAUnaCargaYRechazaOtra() {
        // The helper logs in, walks region, department and city, and returns the loads screen
        // reloaded after the choice.
        CargasColtanquesActivity cargas = cargasDeBarrancabermeja("1010101010");
        // Choosing Barrancabermeja stores city code 3 in preferences. The background test later
        // expects that code in the query it sends.
        assertEquals(3, new ClassSharedPreferences(RuntimeEnvironment.getApplication()).getCodigoCiudadCargasColtanques());

        // The high-interest button stores interest grade 3 in the server's application for order
        // 7001.
        cargas = postularPrimera(cargas, R.id.imageButtonMucho_dialPostular);
        JsonObject postulacion = postulacion("1010101010", "7001");
        assertEquals("3", postulacion.get("gradoInteres").getAsString());
        // The applied load leaves the offered list, so row 0 is now the next offer.
        View siguiente = fila(cargas.findViewById(R.id.recyclerViewCargasOfertadasColtanques), 0);
        assertEquals("GASOLINA 8000 GL", texto(siguiente, R.id.textViewDescripCardCargasColt));
        siguiente.findViewById(R.id.buttonNoAplicarCardCargaColt).performClick();
        // The rejection takes effect only after SI is pressed in the confirmation dialog. The
        // screen then restarts and is reopened from its own intent.
        pulsarEnDialogo("SI");
        cargas = abrir(CargasColtanquesActivity.class, siguientePantalla(cargas));
        assertEquals("NAFTA 7000 GL", texto(fila(cargas.findViewById(R.id.recyclerViewCargasOfertadasColtanques), 0),
                R.id.textViewDescripCardCargasColt));

        CargasColtanquesBusiness negocio = new CargasColtanquesBusiness(RuntimeEnvironment.getApplication());
        // Locally, the applied load 7001 has rejection flag 2 and the rejected 7002 has flag 1.
        // Every query in this file passes 12 as the second argument.
        assertEquals("2", negocio.consultarCargas("7001", "12").get(0).getBandRechazo());
        assertEquals("1", negocio.consultarCargas("7002", "12").get(0).getBandRechazo());
        // Rejecting a load sends no application, so the fake server holds none for 7002.
        assertNull(postulacion("1010101010", "7002"));
        // The applied list's first row is the load the driver applied to.
        assertEquals("ACPM 9000 GL", texto(fila(cargas.findViewById(R.id.recyclerViewCargasPostuladasColtanques), 0),
                R.id.textViewDescripCardCargasColt));
    }

    @Test
    public void coltanquesRechazaLaPostulacionDelConductorInactivo() {
        CargasColtanquesActivity cargas = cargasDeBarrancabermeja("1313131313");
        fila(cargas.findViewById(R.id.recyclerViewCargasOfertadasColtanques), 0).findViewById(R.id.buttonAplicarCardCargaColt).performClick();
        // dialogo returns the interest dialog opened by the apply button, where the low-interest
        // choice is clicked.
        dialogo().findViewById(R.id.imageButtonPoco_dialPostular).performClick();
        assertTrue(dialogoConMensaje("Su usuario se encuentra inactivo, comuniquese con Coltanques"));
        // When the server refuses, the local flag stays 0 and no application is stored on the
        // server.
        assertEquals("0", new CargasColtanquesBusiness(RuntimeEnvironment.getApplication()).consultarCargas("7001", "12").get(0).getBandRechazo());
        assertNull(postulacion("1313131313", "7001"));
    }

    @Test
    public void terceroConDespachoDeColtanquesEnviaSuMacroYVeLasCargasDeSuManifiesto() {
        // A driver of the other company, whose dispatch is held only by Coltanques.
        PrincipalActivity principal = abrirInicio(iniciarSesionConductor("NORRIMEX", "1616161616", "clave123"));
        // Without a LogiVIM dispatch the search goes on to the one Coltanques holds for the third party.
        principal.findViewById(R.id.floatingActionButtonBuscar).performClick();
        pulsarEnDialogo("consultar");
        // siguientePantallaDeLaApp gives the intent the home started after the search. It is
        // reopened through abrirInicio so the location binder is registered for the new home.
        principal = abrirInicio(siguientePantallaDeLaApp(principal));
        // At the loading site he sends his remesa's next macro (Cargar) from the home: Coltanques keeps it.
        ViajesTest.ubicar(7.0653, -73.8547, 0);
        // The lower button sends the next macro of the remesa, and the Si in the confirmation
        // dialog sends the request.
        principal.findViewById(R.id.floatingActionButtonInferior).performClick();
        pulsarEnDialogo("Si");
        assertEquals("98801", esperarPeticion("EnviarMacroTerceroColtanques").get("remesa").getAsString());
        // ultimo gives the newest macro the fake server stored. Its macro id and dispatch id are
        // checked against the manifest.
        JsonObject macro = ultimo(servidor.datos().getAsJsonArray("macrosEnviadas"));
        assertEquals("5", macro.get("idMacro").getAsString());
        assertEquals("880001", macro.get("idDespacho").getAsString());
        // After the send, the home's next-macro label advances to the trip start.
        ViajesTest.esperarTexto(principal, R.id.textViewMacroFuturaRemesa, "Inicio Viaje");
        CargasColtanquesActivity cargas = abrir(CargasColtanquesActivity.class, menu(principal, R.id.menucargascoltanques));
        // The loads from where the manifest's trip ends, with no city to choose.
        assertEquals("TANQUE VACIO RETORNO", texto(fila(cargas.findViewById(R.id.recyclerViewCargasOfertadasColtanques), 0),
                R.id.textViewDescripCardCargasColt));
        // A third party with a manifest has no city to choose, so the city button is hidden.
        assertEquals(View.GONE, cargas.findViewById(R.id.buttonCiudad_fragCargasClt).getVisibility());
        // The loads query carries the manifest number 880001 instead of a city, the same id the
        // macro was sent with.
        assertEquals("880001", esperarPeticion("ConsultarCargasColtanques").get("manifiesto").getAsString());
        // Coltanques' reply left the macro delivered in the history, none pending.
        assertTrue(ViajesTest.historico(1, 98801) == 1 && ViajesTest.historico(2, 98801) == 0);
    }

    @Test
    public void segundoPlanoTraeLasCargasNuevasYLasRespuestasDeColtanques() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager must be initialised before the loads screen schedules its worker. Otherwise
        // the instance left from an earlier test would be used.
        iniciarWorkManager(app);
        PrincipalActivity principal = abrirInicio(iniciarSesionConductor("LOGI", "1414141414", "clave123"));
        // The location service has a fix, which the loads worker sends with its query.
        new ClassSharedPreferences(app).setLatitudLocalizacion("7.0653");
        new ClassSharedPreferences(app).setLongitudLocalizacion("-73.8547");
        CargasColtanquesActivity cargas = abrir(CargasColtanquesActivity.class, menu(principal, R.id.menucargascoltanques));
        CiudadColtanquesActivity ciudades = abrir(CiudadColtanquesActivity.class, siguientePantalla(cargas));
        elegirBarrancabermeja(ciudades);

        // The loads screen left the worker to WorkManager, which hands it to the system's scheduler.
        ejecutarJob(SystemJobService.class);
        CargasColtanquesBusiness negocio = new CargasColtanquesBusiness(app);
        // The test polls until load 7005 is stored, the sign that the worker saved the loads the
        // server returned.
        assertTrue(esperar(() -> !negocio.consultarCargas("7005", "12").isEmpty()));
        JsonObject consulta = esperarPeticion("ConsultarCargasColtanques");
        assertEquals("1414141414", consulta.get("cedulaConductor").getAsString());
        // The query sends the chosen city code 3 in the observaciones field.
        assertEquals("3", consulta.get("observaciones").getAsString());
        // The query filters what is saved: 7101 under 10 is not stored, while 7005 under 12 is.
        assertTrue(negocio.consultarCargas("7101", "10").isEmpty());
        // The worker raises the new-loads flag once it has stored loads.
        assertEquals(1, new ClassSharedPreferences(app).getBandNuevasCargasColtanques());

        cargas = abrir(CargasColtanquesActivity.class, siguientePantalla(ciudades));
        // The test applies to two loads in turn: the first with high interest, then the next offer
        // with low interest. Each application reopens the screen.
        cargas = postularPrimera(cargas, R.id.imageButtonMucho_dialPostular);
        postularPrimera(cargas, R.id.imageButtonPoco_dialPostular);

        // Coltanques has answered both applications when the system runs the messages job.
        ejecutarJob(JobCargasColtanques.class);
        // Coltanques' answers leave flags 10 and 11 on the two applied loads.
        assertEquals("10", negocio.consultarCargas("7001", "12").get(0).getBandRechazo());
        assertEquals("11", negocio.consultarCargas("7002", "12").get(0).getBandRechazo());
        // One answer also sets the flag that blocks further load queries.
        assertEquals(1, new ClassSharedPreferences(app).getBandBloqueoConsultaCargas());
        // The answers are stored as messages under 1302, one of kind 1 and two of kind 2.
        assertEquals(1, new MensajeBusiness(app).consultarMensajesXid(1302, 1).size());
        assertEquals(2, new MensajeBusiness(app).consultarMensajesXid(1302, 2).size());
        // The shadow NotificationManager gives the notification posted with id 0, whose text names
        // the assigned load.
        Notification aviso = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Carga asignada ACPM 9000 GL", aviso.extras.getString(Notification.EXTRA_TEXT));
    }

    //#endregion

    //#region Ayudas

    /** From the driver's home to the loads of Barrancabermeja, choosing the city as the driver does. */
    private static CargasColtanquesActivity cargasDeBarrancabermeja(String cedula) {
        PrincipalActivity principal = abrirInicio(iniciarSesionConductor("LOGI", cedula, "clave123"));
        CargasColtanquesActivity cargas = abrir(CargasColtanquesActivity.class, menu(principal, R.id.menucargascoltanques));
        CiudadColtanquesActivity ciudades = abrir(CiudadColtanquesActivity.class, siguientePantalla(cargas));
        elegirBarrancabermeja(ciudades);
        return abrir(CargasColtanquesActivity.class, siguientePantalla(ciudades));
    }

    /**
     * The helper taps region, department and then city. Each pulsarFila waits until the list shows
     * its row, so a level that loads late is still reached.
     */
    private static void elegirBarrancabermeja(CiudadColtanquesActivity ciudades) {
        RecyclerView lista = ciudades.findViewById(R.id.recyclerViewCiudadesColtanques);
        for (String opcion : new String[]{"ORIENTE", "SANTANDER", "BARRANCABERMEJA"}) {
            pulsarFila(lista, opcion);
        }
    }

    /**
     * WorkManager as the app's process starts it (androidx.startup): the one an earlier test of
     * this JVM started belongs to that test's application, so it is dropped first.
     */
    private static void iniciarWorkManager(Application app) throws Exception {
        // Both static WorkManagerImpl instances are cleared through reflection. Otherwise
        // initialize would refuse a second initialisation in this JVM, since WorkManager allows
        // only one.
        for (String campo : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field instancia = WorkManagerImpl.class.getDeclaredField(campo);
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /**
     * Runs, as the system does, the pending job that the service handles, and waits until the
     * service says it finished.
     */
    private static void ejecutarJob(Class<? extends JobService> servicio) throws Exception {
        JobScheduler planificador = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // A one-element array lets the polling lambda hand back the match, because the lambda can
        // only capture effectively final locals.
        JobInfo[] pendiente = new JobInfo[1];
        assertTrue("Nada programado para " + servicio.getSimpleName(), esperar(() -> {
            for (JobInfo programado : planificador.getAllPendingJobs()) {
                // If several pending jobs use the same service, the last one returned by
                // getAllPendingJobs is kept.
                if (programado.getService().getClassName().equals(servicio.getName())) {
                    pendiente[0] = programado;
                }
            }
            return pendiente[0] != null;
        }));
        JobInfo trabajo = pendiente[0];
        Constructor<?> constructor = null;
        // JobParameters is built through a declared constructor. The last one found with more than
        // one parameter is used, whatever its exact signature on the running SDK.
        for (Constructor<?> candidato : JobParameters.class.getDeclaredConstructors()) {
            if (candidato.getParameterCount() > 1) {
                constructor = candidato;
            }
        }
        Object[] argumentos = new Object[constructor.getParameterCount()];
        boolean conId = false;
        // Arguments are filled by type. The first int gets the job id and any later int gets 0.
        // Booleans get false, the two bundle types get the JobInfo's extras, and any other type
        // stays null.
        for (int i = 0; i < argumentos.length; i++) {
            Class<?> tipo = constructor.getParameterTypes()[i];
            if (tipo == int.class) {
                argumentos[i] = conId ? 0 : trabajo.getId();
                conId = true;
            } else if (tipo == boolean.class) {
                argumentos[i] = false;
            } else if (tipo == PersistableBundle.class) {
                argumentos[i] = trabajo.getExtras();
            } else if (tipo == Bundle.class) {
                argumentos[i] = trabajo.getTransientExtras();
            }
        }
        constructor.setAccessible(true);
        // The service is built and created directly and handed the parameters, as the system would
        // do for the pending job.
        JobService job = Robolectric.buildService(servicio).create().get();
        job.onStartJob((JobParameters) constructor.newInstance(argumentos));
        // The service's shadow reports jobFinished, so the wait ends only after the job has
        // signalled completion.
        assertTrue(esperar(() -> shadowOf(job).getIsJobFinished()));
    }

    /** Applies to the first load offered with the interest button given; returns the reloaded screen. */
    private static CargasColtanquesActivity postularPrimera(CargasColtanquesActivity cargas, int interes) {
        // Row 0 of the offered list is always the target; the apply click opens the interest
        // dialog.
        fila(cargas.findViewById(R.id.recyclerViewCargasOfertadasColtanques), 0).findViewById(R.id.buttonAplicarCardCargaColt).performClick();
        dialogo().findViewById(interes).performClick();
        // Applying restarts the loads screen, so the reopened one is returned for the next step.
        return abrir(CargasColtanquesActivity.class, siguientePantalla(cargas));
    }

    private static JsonObject postulacion(String cedula, String idPedido) {
        // The fake server's stored applications are searched for one matching both cedula and
        // idPedido. The method returns null when none matches, which the tests use to prove
        // nothing was sent.
        for (JsonElement elemento : servidor.datos().getAsJsonArray("postulacionesColtanques")) {
            JsonObject postulacion = elemento.getAsJsonObject();
            if (postulacion.get("cedula").getAsString().equals(cedula) && postulacion.get("idPedido").getAsString().equals(idPedido)) {
                return postulacion;
            }
        }
        return null;
    }

    /**
     * Opens the driver's home, which binds the location service: on a device Android hands it the
     * service's binder, here the test hands in the one the service itself returns.
     */
    private static PrincipalActivity abrirInicio(android.content.Intent inicio) {
        Application app = RuntimeEnvironment.getApplication();
        // A real UbicacionService is created only to obtain the binder it returns from onBind.
        IBinder binder = Robolectric.buildService(UbicacionService.class).create().get().onBind(new android.content.Intent());
        // The binder is registered for the service's component, so the home's bindService call is
        // answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UbicacionService.class), binder);
        return abrir(PrincipalActivity.class, inicio);
    }

    /** Picks the side-menu entry; returns the screen it opens. */
    private static android.content.Intent menu(android.app.Activity actividad, int opcion) {
        ((NavigationView) actividad.findViewById(R.id.navview)).getMenu().performIdentifierAction(opcion, 0);
        // The menu action starts a screen; its intent is returned for the caller to open.
        return siguientePantalla(actividad);
    }

    private static void pulsarFila(RecyclerView lista, String textoFila) {
        // The lambda polls until the adapter exists and a row whose city-dialog text equals
        // textoFila has been clicked. It returns false while the list is empty or still loading.
        boolean encontrada = esperar(() -> {
            if (lista.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
                View fila = fila(lista, i);
                if (textoFila.equals(texto(fila, R.id.textViewMens_dialCiudadC))) {
                    fila.performClick();
                    return true;
                }
            }
            return false;
        });
        // The assertion fails with the row's text when the row never appears.
        assertTrue("Sin la fila " + textoFila, encontrada);
    }

    /** Whether a dialog on show (any, not only the newest: another may open over it) has the message. */
    private static boolean dialogoConMensaje(String mensaje) {
        return esperar(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // String.valueOf turns a null message into text, so a dialog without a message is
                // skipped instead of throwing.
                if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(mensaje)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The method collects, in recorded order, the body of every request whose path ends with fin.
     */
    private static List<JsonObject> peticionesA(String fin) {
        List<JsonObject> cuerpos = new ArrayList<>();
        for (JsonElement peticion : servidor.peticiones()) {
            if (peticion.getAsJsonObject().get("ruta").getAsString().endsWith(fin)) {
                cuerpos.add(peticion.getAsJsonObject().getAsJsonObject("cuerpo"));
            }
        }
        return cuerpos;
    }

    private static JsonObject esperarPeticion(String fin) {
        // The method waits for at least one matching request, then reads again and returns the
        // newest body, so a test sees the latest of repeated requests.
        assertTrue(esperar(() -> !peticionesA(fin).isEmpty()));
        List<JsonObject> cuerpos = peticionesA(fin);
        return cuerpos.get(cuerpos.size() - 1);
    }

    //#endregion
}
