/*
 * Checks, once for each staff profile, that a company-staff login routes to the screen expected
 * for that cedula and that the server marks the session active. It also checks that a later launch
 * of MainActivity routes to the same screen from the stored state. The parameter table feeds each
 * row to the constructor, and @Before readies the phone with the same setup AccesoTest uses. The
 * single test then runs login, server check and restart, in that order.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.norrimex.logivim.AdminInspeccion.EmpresaInspeccionActivity;
import com.norrimex.logivim.GUI.Calificacion.SelectorConductorActivity;
import com.norrimex.logivim.GUI.Contenedores.RegistrarContenedorActivity;
import com.norrimex.logivim.GUI.HSEQ.HseqVialActivity;
import com.norrimex.logivim.GUI.PrincipalEmpresaActivity;
import com.norrimex.logivim.GUI.PrincipalMantenimientoActivity;
import com.norrimex.logivim.Supervisores.PrincipalSupervisorActivity;
import com.norrimex.logivim.Tickets.TicketAdminActivity;
import com.norrimex.logivim.Tickets.TicketEmpresaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

/** Staff: each profile's login opens the screen of its area and cargo, and so does the next start. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AccesoPerfilesTest extends PruebaBase {

    /**
     * The name pattern "{0}" labels each run with its cedula. Each row pairs a cedula with the
     * activity class that both its login and its restart must open.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> perfiles() {
        return Arrays.asList(new Object[][]{
                {"7010000001", EmpresaInspeccionActivity.class},
                {"7010000002", EmpresaInspeccionActivity.class},
                {"7010000003", HseqVialActivity.class},
                {"7010000004", EmpresaInspeccionActivity.class},
                {"7010000005", PrincipalSupervisorActivity.class},
                {"7010000006", PrincipalEmpresaActivity.class},
                {"7010000007", PrincipalMantenimientoActivity.class},
                {"7010000008", RegistrarContenedorActivity.class},
                {"7010000009", SelectorConductorActivity.class},
                {"7010000010", TicketAdminActivity.class},
                {"7010000011", TicketEmpresaActivity.class}});
    }

    private final String cedula;
    private final Class<?> pantalla;

    public AccesoPerfilesTest(String cedula, Class<?> pantalla) {
        this.cedula = cedula;
        this.pantalla = pantalla;
    }

    @Before
    public void telefonoConfigurado() {
        AccesoTest.configurarTelefono();
    }

    @Test
    public void elPerfilAbreSuPantallaAlIngresarYAlVolverAIniciar() {
        Intent inicio = iniciarSesionEmpresa("LOGI", cedula, "clave456");
        assertEquals(pantalla.getName(), inicio.getComponent().getClassName());
        boolean enSesion = false;
        // The loop never breaks, so if a cedula were repeated the last entry would decide. If the
        // cedula is missing, enSesion stays false and the assertion below fails.
        for (JsonElement persona : servidor.datos().getAsJsonArray("personalEmpresa")) {
            if (persona.getAsJsonObject().get("cedula").getAsString().equals(cedula)) {
                enSesion = persona.getAsJsonObject().get("sesionActiva").getAsBoolean();
            }
        }
        assertTrue(enSesion);
        // The restart can reach the same class only if the login stored the profile's process.
        assertEquals(pantalla, AccesoTest.pantallaAlIniciar());
    }
}
