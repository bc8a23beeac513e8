/*
 * Holds one driving score record as plain strings. After the Documento and Nombre fields come six
 * groups. Each group has an Eventos, an Exceso and a Calificacion field, for speed, rpm, Desliz
 * sin motor, zVerde, Tminima and Frenadas. After the groups come kilometraje, motor, Final and
 * Nivel. Values are stored as text and never parsed here, so any number format checks happen
 * wherever the fields are filled or read.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class CalificacionBO {

    public String Documento;
    public String Nombre;
    public String Eventos_velocidad;
    public String Exceso_de_velocidad;
    public String Calificacion_Velocidadcal;
    public String Eventos_Rpm;
    public String Exceso_de_rpm;
    public String Calificacion_Rpmcal;
    public String Eventos_Desliz_sin_motor;
    public String Exceso_Desliz_sin_motor;
    public String Calificacion_Desliz_motorcal;
    public String Eventos_zVerde;
    public String Exceso_zVerde;
    public String Calificacion_zVerdecal;
    public String Eventos_Tminima;
    public String Exceso_Tminima;
    public String Calificacion_Tminimacal;
    public String Eventos_Frenadas;
    public String Excesos_Frenadas;
    public String Calificacion_Frenadascal;
    public String kilometraje;
    public String motor;
    public String Final;
    public String Nivel;

    /**
     * Leaves every field null, so callers must fill the public fields directly before using them.
     */
    public CalificacionBO() {
    }

    /**
     * Copies its 24 arguments into the fields in the same order. Because every parameter is a
     * String, swapping two arguments still compiles and silently stores the values in the wrong
     * fields. The parameter for Final is named aFinal because final is a Java keyword.
     */
    public CalificacionBO(String documento, String nombre, String eventos_velocidad, String exceso_de_velocidad, String calificacion_Velocidadcal, String eventos_Rpm, String exceso_de_rpm, String calificacion_Rpmcal, String eventos_Desliz_sin_motor, String exceso_Desliz_sin_motor, String calificacion_Desliz_motorcal, String eventos_zVerde, String exceso_zVerde, String calificacion_zVerdecal, String eventos_Tminima, String exceso_Tminima, String calificacion_Tminimacal, String eventos_Frenadas, String excesos_Frenadas, String calificacion_Frenadascal, String kilometraje, String motor, String aFinal, String nivel) {
        Documento = documento;
        Nombre = nombre;
        Eventos_velocidad = eventos_velocidad;
        Exceso_de_velocidad = exceso_de_velocidad;
        Calificacion_Velocidadcal = calificacion_Velocidadcal;
        Eventos_Rpm = eventos_Rpm;
        Exceso_de_rpm = exceso_de_rpm;
        Calificacion_Rpmcal = calificacion_Rpmcal;
        Eventos_Desliz_sin_motor = eventos_Desliz_sin_motor;
        Exceso_Desliz_sin_motor = exceso_Desliz_sin_motor;
        Calificacion_Desliz_motorcal = calificacion_Desliz_motorcal;
        Eventos_zVerde = eventos_zVerde;
        Exceso_zVerde = exceso_zVerde;
        Calificacion_zVerdecal = calificacion_zVerdecal;
        Eventos_Tminima = eventos_Tminima;
        Exceso_Tminima = exceso_Tminima;
        Calificacion_Tminimacal = calificacion_Tminimacal;
        Eventos_Frenadas = eventos_Frenadas;
        Excesos_Frenadas = excesos_Frenadas;
        Calificacion_Frenadascal = calificacion_Frenadascal;
        this.kilometraje = kilometraje;
        this.motor = motor;
        Final = aFinal;
        Nivel = nivel;
    }

}
