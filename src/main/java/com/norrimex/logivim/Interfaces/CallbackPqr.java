/*
 * Single-method callback that reports only an int position to its implementer.
 */
package com.norrimex.logivim.Interfaces;

public interface CallbackPqr {
    void onItemMofificado(int position);
}
