/*
 * Holds one document row as public fields that the constructor sets once and getters read back;
 * nothing here validates or converts the values.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Driver or vehicle document (T_DOCUMENTOS). carpeta is the server folder the document is
 * downloaded from; foto is the file name.
 */
public class DocumentosBO {

    /**
     * id is the local key; idBaseDatos is the server id of the document (T_DOCUMENTOS_ID).
     */
    public int id;
    /**
     * A long, unlike the int local key, so server ids beyond the int range still fit.
     */
    public long idBaseDatos;
    public long idConductor;
    public String placa;
    /**
     * tipoDocumento is kept as a plain int code, and no mapping to a kind of document is done
     * here.
     */
    public int tipoDocumento;
    public String carpeta;
    public String foto;
    /**
     * estado is stored as given; this class gives its values no meaning.
     */
    public int estado;

    /**
     * Arguments follow the column order of T_DOCUMENTOS, as DocumentosEntity reads them.
     */
    public DocumentosBO(int id, long idBaseDatos, long idConductor, String placa, int tipoDocumento, String carpeta, String foto, int estado) {
        this.id = id;
        this.idBaseDatos = idBaseDatos;
        this.idConductor = idConductor;
        this.placa = placa;
        this.tipoDocumento = tipoDocumento;
        this.carpeta = carpeta;
        this.foto = foto;
        this.estado = estado;
    }

    public int getId() {
        return id;
    }

    public long getIdBaseDatos() {
        return idBaseDatos;
    }

    public long getIdConductor() {
        return idConductor;
    }

    public String getPlaca() {
        return placa;
    }

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public String getCarpeta() {
        return carpeta;
    }

    public String getFoto() {
        return foto;
    }

    public int getEstado() {
        return estado;
    }
}
