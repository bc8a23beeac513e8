/*
 * Holds one end client record with contact details, audit fields, average times, delivery count, a
 * rating parameter id, password and photo path. All fields are plain public strings that start as
 * null.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class ClienteFinalVIM {
    public String id;
    public String tipo;
    public String identificacion;
    public String nombre;
    public String correo;
    public String telefono;
    public String direccion;
    public String responsable;
    public String usuarioCreador;
    public String fechaCreacion;
    public String usuarioModificador;
    public String fechaModificacion;
    public String estado;
    public String promedioCargue;
    public String promedioDescargue;
    public String promedioTransito;
    public String promedioEntrega;
    public String cantidadEntregas;
    public String idParametroCalificacion;
    public String password;
    public String rutaFoto;
}
