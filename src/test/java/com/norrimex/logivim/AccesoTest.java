package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrimex.logivim.GUI.PrincipalActivity;

import org.junit.Test;

/** Jobs A: start and access. */
public class AccesoTest extends PruebaBase {

    @Test
    public void conductorIngresaYLlegaASuInicio() {
        Intent inicio = iniciarSesionConductor("LOGI", "1010101010", "clave123");
        System.out.println("Inicio: " + inicio.getComponent().getShortClassName());
        assertEquals(PrincipalActivity.class.getName(), inicio.getComponent().getClassName());
    }
}
