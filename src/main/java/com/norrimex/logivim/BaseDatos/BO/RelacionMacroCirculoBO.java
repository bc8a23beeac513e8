/*
 * Holds one macro-to-circle link as public int fields that the constructor fixes and getters read,
 * with no setters.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Link of a macro to a service circle (T_RELACION_MACRO_CIRCULO). orden gives the macro's place in
 * the circle's sequence; estado 1 marks the operational macros and 2 the additional ones.
 */
public class RelacionMacroCirculoBO {

    public int id;
    public int idWeb;
    /**
     * idMacro and idCirculoServicio are plain ints, held by value with no object references to the
     * macro or the circle.
     */
    public int idMacro;
    public int idCirculoServicio;
    public int estado;
    /**
     * orden is kept as given. Nothing here checks that the orders within a circle are unique or
     * consecutive, so ties are left to whoever sorts them.
     */
    public int orden;

    /**
     * Arguments follow the column order of T_RELACION_MACRO_CIRCULO, as RelacionMacroCirculoEntity
     * reads them.
     */
    public RelacionMacroCirculoBO(int id, int idWeb, int idMacro, int idCirculoServicio, int estado, int orden) {
        this.id = id;
        this.idWeb = idWeb;
        this.idMacro = idMacro;
        this.idCirculoServicio = idCirculoServicio;
        this.estado = estado;
        this.orden = orden;
    }

    public int getId() {
        return id;
    }

    public int getIdWeb() {
        return idWeb;
    }

    public int getIdMacro() {
        return idMacro;
    }

    public int getIdCirculoServicio() {
        return idCirculoServicio;
    }

    public int getEstado() {
        return estado;
    }

    public int getOrden() {
        return orden;
    }
}
