/*
 * Holds one checklist item whose public fields are filled after construction. defecto starts at 0,
 * which is neither value described above, until it is set.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * PQR checklist item. valorDetalle is the item's bit (as text) in the detail mask sent with the
 * PQR; defecto is 2 when the driver selects the item and 1 otherwise.
 */
public class PqrVIM {

    public String valorDetalle;
    public String nombre;
    public int defecto;

    public PqrVIM() {
    }
}
