/*
 * Runs the same login-to-home check once for each row of empresas. A company code and cedula are
 * logged in with a fixed password, and the Intent that follows must name the expected home
 * Activity. Once that Activity is opened, every listed fragment must be attached with a view.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norrimex.logivim.Entregas.EntregaActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.MacrosLibres.MacrosLibresActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The company's estado and the driver's flags choose the home, which opens with its fragments. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AccesoInicioEmpresaTest extends PruebaBase {

    /**
     * Each case is named from the company code and cedula, which keeps the two CIRC rows apart.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static Collection<Object[]> empresas() {
        return Arrays.asList(new Object[][]{
                {"LOGI", "1010101010", PrincipalActivity.class, "EstadoFragment,RemesaFragment"},
                {"POSI", "4040404040", PrincipalActivity.class, "EstadoFragment,RemesaFragment"},
                {"REPA", "2020202020", PrincipalRepartoActivity.class, "RepartoFragment,NavegacionFragment"},
                {"REPO", "3030303030", PrincipalRepartoActivity.class, "RepartoFragment,NavegacionFragment"},
                {"ULMI", "5050505050", UltimaMillaActivity.class, "ListaAsignacionesFragment,ProcesoFragment"},
                {"MACR", "6060606060", MacrosLibresActivity.class, ""},
                {"CIRC", "7070707070", CirculoServicioActivity.class, "CirculoServicioFragment"},
                // A driver whose synchronisation says deliveries (tipoOperacion 2) goes on to EntregaActivity.
                {"CIRC", "1717171717", EntregaActivity.class, ""}});
    }

    private final String empresa;
    private final String cedula;
    private final Class<? extends Activity> inicio;
    /**
     * Comma-separated simple class names; an empty string means no fragment is required.
     */
    private final String fragmentos;

    public AccesoInicioEmpresaTest(String empresa, String cedula, Class<? extends Activity> inicio, String fragmentos) {
        this.empresa = empresa;
        this.cedula = cedula;
        this.inicio = inicio;
        this.fragmentos = fragmentos;
    }

    @Before
    public void telefonoConfigurado() {
        AccesoTest.configurarTelefono();
    }

    @Test
    public void elConductorLlegaAlInicioDeSuEmpresa() {
        Intent siguiente = iniciarSesionConductor(empresa, cedula, "clave123");
        // For the delivery row the login first lands on CirculoServicioActivity, and opening it
        // must produce the Intent that leads on to EntregaActivity.
        if (inicio == EntregaActivity.class) {
            assertEquals(CirculoServicioActivity.class.getName(), siguiente.getComponent().getClassName());
            siguiente = siguientePantallaDeLaApp(abrirInicio(CirculoServicioActivity.class, siguiente));
        }
        assertEquals(inicio.getName(), siguiente.getComponent().getClassName());
        FragmentActivity pantalla = (FragmentActivity) abrirInicio(inicio, siguiente);
        List<String> abiertos = new ArrayList<>();
        for (Fragment fragmento : pantalla.getSupportFragmentManager().getFragments()) {
            // A fragment that is not added, or has no view, gets the suffix (sin vista), so it no
            // longer equals the bare expected name and the check below fails for it.
            abiertos.add(fragmento.getClass().getSimpleName() + (fragmento.isAdded() && fragmento.getView() != null ? "" : "(sin vista)"));
        }
        // "".split(",") yields one empty string, which the isEmpty test accepts, so rows such as
        // MACR check only the Activity.
        for (String fragmento : fragmentos.split(",")) {
            assertTrue(fragmento + " en " + abiertos, fragmento.isEmpty() || abiertos.contains(fragmento));
        }
    }
}
