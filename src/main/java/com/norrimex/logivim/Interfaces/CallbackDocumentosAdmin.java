/*
 * Single-method callback passing a DocumentosAdmin object and an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.AdminDocumentos.Objetos.DocumentosAdmin;

public interface CallbackDocumentosAdmin {
    void documentoSeleccionado(DocumentosAdmin documentosAdmin, int posicion);
}
