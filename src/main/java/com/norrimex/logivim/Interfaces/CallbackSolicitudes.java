/*
 * Callback passing a Solicitudes object and an int position, with the same signature as
 * CallbackLavadas.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;

public interface CallbackSolicitudes {
    void solicitudSeleccionada(Solicitudes solicitudes, int posicion);
}
