/*
 * Single-method callback reporting three ints and a TestArlBO object to its implementer.
 */
package com.norrimex.logivim.Interfaces;

import com.norrimex.logivim.BaseDatos.BO.TestArlBO;

public interface CallbackItemTestArl {
    void onItemModificado(int i, int position, int opcion, TestArlBO testArlBO);
}
