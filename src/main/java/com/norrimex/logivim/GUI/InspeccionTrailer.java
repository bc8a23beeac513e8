/*
 * Reuses InspeccionVehiculo's whole checklist flow for the hooked trailer. An instance initializer
 * replaces the parent's layout, view ids, texts, URL and broadcast action, and two overrides swap
 * the item query and the plate. The initializer runs during construction, after the parent's field
 * initializers, so onCreate already sees these values when it inflates the layout and builds the
 * receiver's filter.
 */
package com.norrimex.logivim.GUI;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.TrailerInspeccionBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Constantes;

import java.util.List;

/**
 * Checklist of the hooked trailer. Checked items are defects; with any defect the driver must
 * write an observation before the inspection is sent to api/Despacho/InsertarInspeccionTrailer.
 * It works as the vehicle's checklist, on the trailer's list, plate, screen and request.
 */
public class InspeccionTrailer extends InspeccionVehiculo {

    {
        // These assignments must stay in the initializer, or at least run before onCreate, because
        // the parent reads layout and accion there.
        layout = R.layout.activity_inspeccion_trailer;
        idSi = R.id.checkBoxSi_InspeccionTrailer;
        idNo = R.id.checkBoxNo_InspeccionTrailer;
        idLista = R.id.RecyclerViewInspeccionTrailer;
        idEnviar = R.id.buttonEnviarInspeccion_InspeccionTrailer;
        idVolver = R.id.imageButtonBackInspeccionTrailer;
        titulo = "Enviar Inspección del Trailer";
        nombre = "trailer";
        url = Constantes.URL_INSERTAR_INSPECCION_TRAILER_ANDROID;
        accion = Constantes.BROADCAST_INSPECCION_TRAILER;
    }

    @Override
    List<VehiculoInspectionBO> consultarLista() throws Exception {
        // Any exception from this query is caught in the parent's onCreate and turns into an empty
        // checklist.
        return new TrailerInspeccionBusiness(getApplicationContext()).consultarListaTrailerInspection();
    }

    @Override
    String placa(ConductorBO conductorBO) {
        return conductorBO.getPlacaTrailer();
    }
}
