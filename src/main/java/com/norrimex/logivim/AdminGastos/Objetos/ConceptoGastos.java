/*
 * Holds one expense concept record with its configuration flags, value limits and company code,
 * and turns it into a flat JSONObject whose keys match the field names. The constructor fills all
 * thirteen fields at once and the setters change them one at a time. jsonConceptoGasto reads the
 * fields back through the getters, so a setter called before serialization changes the output.
 */
package com.norrimex.logivim.AdminGastos.Objetos;

import org.json.JSONObject;

public class ConceptoGastos {
    /**
     * The fields are package-private, so classes in the same package can read or write them
     * directly without going through the setters.
     */
    int idAndroid;
    long id;
    String nombre;
    String fechaCreacion;
    int estado;
    int confVista;
    int confObligacion;
    String descripcion;
    int bandTercero;
    long idHomologacion;
    String codigoEmpresa;
    /**
     * The value limits are plain ints. Neither the constructor nor setValorMaximo/setValorMinimo
     * compares them, so a minimum above the maximum is stored as given.
     */
    int valorMaximo;
    int valorMinimo;

    public ConceptoGastos(int idAndroid, long id
            , String nombre, String fechaCreacion, int estado
            , int confVista, int confObligacion, String descripcion
            , int bandTercero, long idHomologacion, String codigoEmpresa,
                          int valorMaximo, int valorMinimo) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.nombre = nombre;
        this.fechaCreacion = fechaCreacion;
        this.estado = estado;
        this.confVista = confVista;
        this.confObligacion = confObligacion;
        this.descripcion = descripcion;
        this.bandTercero = bandTercero;
        this.idHomologacion = idHomologacion;
        this.codigoEmpresa = codigoEmpresa;
        this.valorMaximo = valorMaximo;
        this.valorMinimo = valorMinimo;
    }

    /**
     * Builds a new JSONObject on each call, with the thirteen keys put in declaration order. With
     * org.json, putting a null String removes the key. A concept whose descripcion is null
     * therefore serializes without a "descripcion" entry, while every numeric key is still
     * present.
     */
    public JSONObject jsonConceptoGasto(){
        JSONObject json = new JSONObject();
        try {
            json.put("idAndroid", getIdAndroid());
            json.put("id", getId());
            json.put("nombre", getNombre());
            json.put("fechaCreacion", getFechaCreacion());
            json.put("estado", getEstado());
            json.put("confVista", getConfVista());
            json.put("confObligacion", getConfObligacion());
            json.put("descripcion", getDescripcion());
            json.put("bandTercero", getBandTercero());
            json.put("idHomologacion", getIdHomologacion());
            json.put("codigoEmpresa", getCodigoEmpresa());
            json.put("valorMaximo", getValorMaximo());
            json.put("valorMinimo", getValorMinimo());
            return json;
        }catch (Exception e){
            e.printStackTrace();
            return json;
        }
    }

    /**
     * These getters and setters do no validation; they read and write the fields exactly as given.
     */
    public int getValorMaximo() {
        return valorMaximo;
    }

    public void setValorMaximo(int valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    public int getValorMinimo() {
        return valorMinimo;
    }

    public void setValorMinimo(int valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public int getIdAndroid() {
        return idAndroid;
    }

    public void setIdAndroid(int idAndroid) {
        this.idAndroid = idAndroid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getConfVista() {
        return confVista;
    }

    public void setConfVista(int confVista) {
        this.confVista = confVista;
    }

    public int getConfObligacion() {
        return confObligacion;
    }

    public void setConfObligacion(int confObligacion) {
        this.confObligacion = confObligacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getBandTercero() {
        return bandTercero;
    }

    public void setBandTercero(int bandTercero) {
        this.bandTercero = bandTercero;
    }

    public long getIdHomologacion() {
        return idHomologacion;
    }

    public void setIdHomologacion(long idHomologacion) {
        this.idHomologacion = idHomologacion;
    }
}
