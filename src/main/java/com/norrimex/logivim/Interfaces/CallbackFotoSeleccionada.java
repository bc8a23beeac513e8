/*
 * Single-method callback delivering an org.json JSONObject and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import org.json.JSONObject;

public interface CallbackFotoSeleccionada {
    public void fotoSeleccionada(JSONObject foto, int posicion);
}
