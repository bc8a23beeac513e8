/*
 * Plain value holder for one admin document: id, ruta, and the nombreDocumento that
 * AdaptadorDocumento shows on each row.
 */
package com.norrimex.logivim.AdminDocumentos.Objetos;

public class DocumentosAdmin {
    public String id;
    public String nombreDocumento;
    public String ruta;
    public DocumentosAdmin(String id, String nombreDocumento, String ruta) {
        this.id = id;
        this.nombreDocumento = nombreDocumento;
        this.ruta = ruta;
    }
}
