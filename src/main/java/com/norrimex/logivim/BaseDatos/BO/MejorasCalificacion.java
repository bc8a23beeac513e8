/*
 * Holds two ints and five Strings as public fields with no methods; the implicit constructor
 * leaves them 0 and null until assigned.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class MejorasCalificacion {
    public int bandTiempo;
    public int estadoProceso;
    public String mensaje;
    public String parametro;
    public String valorEjecutado;
    public String valorParametroFinal;
    public String valorParametroInicial;
}
