/*
 * Single-method callback that delivers one message string to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackChat {
    void nuevoMensaje(String mensaje);
}
