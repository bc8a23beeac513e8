/*
 * Holds one photo row. Every field is fixed at construction except envio, which setEnvio changes
 * as the photo moves between its send states.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Photo taken for a remesa (T_FOTOS_REMESA). envio is the send state of the photo: 3 while it
 * waits in the gallery, 2 after a failed upload, 1 once uploaded.
 */
public class FotosRemesaBO {

    public int id;
    /**
     * idWeb is a long and is separate from the int local key id.
     */
    public long idWeb;
    public long idRemesa;
    public String nombre;
    public String ruta;
    public int envio;

    /**
     * Arguments follow the column order of T_FOTOS_REMESA, as FotosRemesaEntity reads them.
     */
    public FotosRemesaBO(int id, long idWeb, long idRemesa, String nombre, String ruta, int envio) {
        this.id = id;
        this.idWeb = idWeb;
        this.idRemesa = idRemesa;
        this.nombre = nombre;
        this.ruta = ruta;
        this.envio = envio;
    }

    public int getId() {
        return id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public long getIdRemesa() {
        return idRemesa;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRuta() {
        return ruta;
    }

    public int getEnvio() {
        return envio;
    }

    /**
     * Takes any int; it does not check that the value is one of the three states listed above.
     */
    public void setEnvio(int envio) {
        this.envio = envio;
    }
}
