/*
 * Holds one record of fourteen values as public fields, filled either all at once through the full
 * constructor or field by field after the empty one.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class ConstantesVIM {
    public int id;
    public String tipoConstantes;
    public String idWeb;
    public String codigoEmpresa;
    public String nombre;
    public String valor;
    public String latitud;
    public String longitud;
    public String observacion;
    public String otro;
    public String origen;
    public String destino;
    public String estado;
    public String idAux;

    /**
     * Leaves id at 0 and every String field null until callers assign the public fields directly.
     */
    public ConstantesVIM() {
    }

    public ConstantesVIM(int id, String tipoConstantes, String idWeb, String codigoEmpresa, String nombre,
                         String valor, String latitud, String longitud, String observacion, String otro,
                         String origen, String destino, String estado, String idAux) {
        this.id = id;
        this.tipoConstantes = tipoConstantes;
        this.idWeb = idWeb;
        this.codigoEmpresa = codigoEmpresa;
        this.nombre = nombre;
        this.valor = valor;
        this.latitud = latitud;
        this.longitud = longitud;
        this.observacion = observacion;
        this.otro = otro;
        this.origen = origen;
        this.destino = destino;
        this.estado = estado;
        this.idAux = idAux;
    }

    /**
     * The only accessor; every other field is read and written directly.
     */
    public String getNombre() {
        return nombre;
    }
}
