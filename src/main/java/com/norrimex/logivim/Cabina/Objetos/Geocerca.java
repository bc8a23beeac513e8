/*
 * Holds one geofence as 26 public String fields, filled by a single constructor that copies each
 * argument into the field of the same name. CabinaActivity reads nombre for its toast and poligono
 * as the polygon text for its point-in-polygon test. Coordinates, ids and numbers all stay as
 * text, so any reader must parse them itself.
 */
package com.norrimex.logivim.Cabina.Objetos;

public class Geocerca {

    public String id, idLgLm, nombre, tipo, idEmpresa, clasificacion, latitud, longitud, estado;
    /**
     * poligono must hold text in the POLYGON ((lon lat, lon lat, ...)) form that
     * CabinaActivity.parseWKT splits, or that parsing throws.
     */
    public String fechaCreacion, idTipo, ciudad, tiempo, alarma, velocidad, alarmaVelocidad, poligono;
    public String bandCabina, velocidadCabina, mensajeCabina, observacionCabina, tiempoCabina;
    public String condicionAdicional, nombreCabina, descripcionTipo, radioCabina;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile; callers
     * must keep exactly this order.
     */
    public Geocerca(String id, String idLgLm, String nombre, String tipo, String idEmpresa,
                    String clasificacion, String latitud, String longitud, String estado, String fechaCreacion,
                    String idTipo, String ciudad, String tiempo, String alarma, String velocidad,
                    String alarmaVelocidad, String poligono, String bandCabina, String velocidadCabina,
                    String mensajeCabina, String observacionCabina, String tiempoCabina,
                    String condicionAdicional, String nombreCabina, String descripcionTipo,
                    String radioCabina) {
        this.id               = id;
        this.idLgLm           = idLgLm;
        this.nombre           = nombre;
        this.tipo             = tipo;
        this.idEmpresa        = idEmpresa;
        this.clasificacion    = clasificacion;
        this.latitud          = latitud;
        this.longitud         = longitud;
        this.estado           = estado;
        this.fechaCreacion    = fechaCreacion;
        this.idTipo           = idTipo;
        this.ciudad           = ciudad;
        this.tiempo           = tiempo;
        this.alarma           = alarma;
        this.velocidad        = velocidad;
        this.alarmaVelocidad  = alarmaVelocidad;
        this.poligono         = poligono;
        this.bandCabina       = bandCabina;
        this.velocidadCabina  = velocidadCabina;
        this.mensajeCabina    = mensajeCabina;
        this.observacionCabina= observacionCabina;
        this.tiempoCabina     = tiempoCabina;
        this.condicionAdicional= condicionAdicional;
        this.nombreCabina     = nombreCabina;
        this.descripcionTipo  = descripcionTipo;
        this.radioCabina      = radioCabina;
    }

}
