package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalMantenimientoActivity;

import org.junit.Test;

/** Jobs A: start and access. */
public class AccesoTest extends PruebaBase {

    @Test
    public void conductorIngresaYLlegaASuInicio() {
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        System.out.println("Inicio: " + inicio.getComponent().getShortClassName());
        assertEquals(PrincipalActivity.class.getName(), inicio.getComponent().getClassName());
    }

    @Test
    public void personalDeEmpresaIngresaSegunSuPerfil() {
        Intent inicio = iniciarSesionEmpresa("LOGI", "7010000007", "clave456");
        System.out.println("Inicio: " + inicio.getComponent().getShortClassName());
        assertEquals(PrincipalMantenimientoActivity.class.getName(), inicio.getComponent().getClassName());
    }
}
