/*
 * Holds identity card fields (names, cedula, rh, birth date, sex) as strings that start empty
 * rather than null.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class CedulaBO {
    public String primerApellido = "";
    public String segundoApellido = "";
    public String primerNombre = "";
    public String segundoNombre = "";
    public String cedula = "";
    public String rh = "";
    public String fechaNacimiento = "";
    public String sexo = "";
}
