/*
 * Launches MainActivity as the launcher would and checks where a first start routes. Without a
 * stored permission state it goes to the location-permission screen while the company directory
 * fills the local database; with the state stored and no login it goes to the login.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.GUI.LoginActivity;
import com.norrimex.logivim.GUI.Permisos.PermisoLocalizacionActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher opens MainActivity, which stores the directory and routes on. */
public class ArranqueTest extends PruebaBase {

    private Intent lanzar() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = abrir(MainActivity.class, lanzador);
        Intent siguiente = siguientePantalla(main);
        // Prints the short class name, or "ninguna" when nothing started. Callers call
        // getComponent on the result, so a null still fails them.
        System.out.println("Pantalla: " + (siguiente == null ? "ninguna" : siguiente.getComponent().getShortClassName()));
        return siguiente;
    }

    @Test
    public void arrancar() throws Exception {
        Intent siguiente = lanzar();
        assertEquals(PermisoLocalizacionActivity.class.getName(), siguiente.getComponent().getClassName());
        EmpresaBusiness empresas = new EmpresaBusiness(RuntimeEnvironment.getApplication());
        // The directory query is retried through esperar. An exception from it counts as not ready
        // yet instead of ending the test.
        assertTrue(esperar(() -> {
            try {
                return !empresas.consultarEmpresa("LOGI").isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void conPermisoYSinLoginAbreElLogin() {
        // With state 1 and no driver stored, the start skips the permission screen.
        new ClassSharedPreferences(RuntimeEnvironment.getApplication()).setEstadoPermisoLocalizacion(1);
        assertEquals(LoginActivity.class.getName(), lanzar().getComponent().getClassName());
    }
}
