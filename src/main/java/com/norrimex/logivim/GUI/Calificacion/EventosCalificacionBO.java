/*
 * Plain data holder for one driving event record: a numeric id plus public string fields,
 * including values such as speed and rpm kept as text, with no behavior.
 */
package com.norrimex.logivim.GUI.Calificacion;

public class EventosCalificacionBO {
    public long id;
    public String manifiesto;
    public String tipoEvento;
    public String fechaEvento;
    public String posAcelerador;
    public String posFreno;
    public String velocidad;
    public String rpm;
    public String latitud;
    public String longitud;
    public String placa;
}
