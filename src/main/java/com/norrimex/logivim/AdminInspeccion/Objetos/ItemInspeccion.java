/*
 * Describes one inspection checklist item linked to a category through idCategoria, with all
 * values kept as Strings apart from idAndroid. UtilidadesInspeccion.obtenerItemsServer creates
 * these with Gson from the server's items array, which matches JSON keys to field names and fills
 * the public fields without calling the constructor, then stores each one through
 * ItemInspeccionBusiness. jsonCategoriaInspeccion serializes the item back through the getters
 * using the same key names, so server JSON and this output share keys apart from idAndroid. The
 * getters and setters are plain pass-throughs over the public fields.
 */
package com.norrimex.logivim.AdminInspeccion.Objetos;

import org.json.JSONObject;

public class ItemInspeccion {


    /**
     * Not serialized by jsonCategoriaInspeccion; when created by Gson it is 0 unless the JSON
     * carries an idAndroid key.
     */
    public int idAndroid;
    public String id;
    public String idCategoria;
    public String nombre;
    /**
     * cantidad, unidades and maxFotos are Strings even when numeric; Gson accepts a JSON number
     * for a String field, so a server value of 3 for maxFotos is stored as "3".
     */
    public String cantidad;
    public String unidades;
    public String bandCantidad;
    public String bandTiene;
    public String bandEstado;
    public String bandObservacion;
    public String descripcion;
    public String bandFoto;
    public String maxFotos;
    public String estado;
    public String fechaCreacion;
    public String codigoEmpresa;
    public String idEmpresaLogi;
    public String descripcionUnidades;
    public String otros;
    public String bandObligatorio;
    public String estadoApp;
    public String icono;

    /**
     * Copies the 22 arguments into the fields in declaration order without checks; every parameter
     * after the first is a String, so swapped arguments compile and only show up as wrong values.
     */
    public ItemInspeccion(int idAndroid, String id, String idCategoria, String nombre,
                          String cantidad, String unidades, String bandCantidad,
                          String bandTiene, String bandEstado, String bandObservacion,
                          String descripcion, String bandFoto, String maxFotos, String estado,
                          String fechaCreacion, String codigoEmpresa, String idEmpresaLogi,
                          String descripcionUnidades, String otros, String bandObligatorio,String estadoApp, String icono) {
        this.idAndroid = idAndroid;
        this.id = id;
        this.idCategoria = idCategoria;
        this.nombre = nombre;
        this.cantidad = cantidad;
        this.unidades = unidades;
        this.bandCantidad = bandCantidad;
        this.bandTiene = bandTiene;
        this.bandEstado = bandEstado;
        this.bandObservacion = bandObservacion;
        this.descripcion = descripcion;
        this.bandFoto = bandFoto;
        this.maxFotos = maxFotos;
        this.estado = estado;
        this.fechaCreacion = fechaCreacion;
        this.codigoEmpresa = codigoEmpresa;
        this.idEmpresaLogi = idEmpresaLogi;
        this.descripcionUnidades = descripcionUnidades;
        this.otros = otros;
        this.bandObligatorio = bandObligatorio;
        this.estadoApp = estadoApp;
        this.icono = icono;
    }


    /**
     * Same layout as Inspeccion.jsonInspeccion but reads through the getters, so changing a getter
     * changes the output. A null getter result makes org.json drop that key instead of writing
     * null; e.g. an item with icono null produces 20 keys instead of 21.
     */
    public JSONObject jsonCategoriaInspeccion()
    {
        JSONObject JSonCategoriaRet = new JSONObject();
        // The try exists only because put declares JSONException; on that exception the partly
        // filled object is still returned.
        try
        {
            JSonCategoriaRet.put("id",this.getId());
            JSonCategoriaRet.put("idCategoria",this.getIdCategoria());
            JSonCategoriaRet.put("nombre",this.getNombre());
            JSonCategoriaRet.put("cantidad",this.getCantidad());
            JSonCategoriaRet.put("unidades",this.getUnidades());
            JSonCategoriaRet.put("bandCantidad",this.getBandCantidad());
            JSonCategoriaRet.put("bandTiene",this.getBandTiene());
            JSonCategoriaRet.put("bandEstado",this.getBandEstado());
            JSonCategoriaRet.put("bandObservacion",this.getBandObservacion());
            JSonCategoriaRet.put("descripcion",this.getDescripcion());
            JSonCategoriaRet.put("bandFoto",this.getBandFoto());
            JSonCategoriaRet.put("maxFotos",this.getMaxFotos());
            JSonCategoriaRet.put("estado",this.getEstado());
            JSonCategoriaRet.put("fechaCreacion",this.getFechaCreacion());
            JSonCategoriaRet.put("codigoEmpresa",this.getCodigoEmpresa());
            JSonCategoriaRet.put("idEmpresaLogi",this.getIdEmpresaLogi());
            JSonCategoriaRet.put("descripcionUnidades",this.getDescripcionUnidades());
            JSonCategoriaRet.put("otros",this.getOtros());
            JSonCategoriaRet.put("bandObligatorio",this.getBandObligatorio());
            JSonCategoriaRet.put("estadoApp",this.getEstadoApp());
            JSonCategoriaRet.put("icono",this.getIcono());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return JSonCategoriaRet;
    }


    /**
     * The accessors below only read or write one field each; since the fields are public, code can
     * also bypass them, and jsonCategoriaInspeccion sees writes made either way.
     */
    public String getBandObligatorio() {
        return bandObligatorio;
    }

    public void setBandObligatorio(String bandObligatorio) {
        this.bandObligatorio = bandObligatorio;
    }

    public String getEstadoApp() {
        return estadoApp;
    }

    public void setEstadoApp(String estadoApp) {
        this.estadoApp = estadoApp;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    /**
     * Setting idAndroid here has no effect on jsonCategoriaInspeccion output, which never includes
     * it.
     */
    public int getIdAndroid() {
        return idAndroid;
    }

    public void setIdAndroid(int idAndroid) {
        this.idAndroid = idAndroid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getUnidades() {
        return unidades;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }

    public String getBandCantidad() {
        return bandCantidad;
    }

    public void setBandCantidad(String bandCantidad) {
        this.bandCantidad = bandCantidad;
    }

    public String getBandTiene() {
        return bandTiene;
    }

    public void setBandTiene(String bandTiene) {
        this.bandTiene = bandTiene;
    }

    public String getBandEstado() {
        return bandEstado;
    }

    public void setBandEstado(String bandEstado) {
        this.bandEstado = bandEstado;
    }

    public String getBandObservacion() {
        return bandObservacion;
    }

    public void setBandObservacion(String bandObservacion) {
        this.bandObservacion = bandObservacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getBandFoto() {
        return bandFoto;
    }

    public void setBandFoto(String bandFoto) {
        this.bandFoto = bandFoto;
    }

    public String getMaxFotos() {
        return maxFotos;
    }

    public void setMaxFotos(String maxFotos) {
        this.maxFotos = maxFotos;
    }

    /**
     * estado and estadoApp are separate fields with separate JSON keys; writing one leaves the
     * other untouched.
     */
    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    /**
     * The key here is idEmpresaLogi, while Inspeccion uses idEmpresa; Gson matches exact names, so
     * server JSON for items must use idEmpresaLogi for this field to be filled.
     */
    public String getIdEmpresaLogi() {
        return idEmpresaLogi;
    }

    public void setIdEmpresaLogi(String idEmpresaLogi) {
        this.idEmpresaLogi = idEmpresaLogi;
    }

    public String getDescripcionUnidades() {
        return descripcionUnidades;
    }

    public void setDescripcionUnidades(String descripcionUnidades) {
        this.descripcionUnidades = descripcionUnidades;
    }

    public String getOtros() {
        return otros;
    }

    public void setOtros(String otros) {
        this.otros = otros;
    }
}
