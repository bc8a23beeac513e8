/*
 * Callback passing a Solicitudes object and an int position, with the same signature as
 * CallbackSolicitudes.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;

public interface CallbackLavadas {
    void solicitudSeleccionada(Solicitudes solicitudes, int posicion);
}
