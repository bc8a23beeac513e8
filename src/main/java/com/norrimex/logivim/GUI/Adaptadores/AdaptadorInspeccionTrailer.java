/*
 * Binds inspection items to checkbox rows and turns every user toggle into a defect mark. Each
 * toggle updates the adapter's list and copies the value into
 * aplicationClass.listaInspeccionActual at the same index when that is a different list. It then
 * notifies both callbacks with the position, and the second one also with the new mark.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.Interfaces.CallbackInspeccionTrailer;
import com.norrimex.logivim.Interfaces.CallbackObservacionInspeccion;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

import java.util.List;

/**
 * Checklist of inspection items. A checked box marks the item as a defect (defecto 2), an
 * unchecked one as fine (defecto 1). The change is written into the shared
 * aplicationClass.listaInspeccionActual, which is the same list the screens read when sending.
 */
public class AdaptadorInspeccionTrailer extends RecyclerView.Adapter<AdaptadorInspeccionTrailer.InspeccionHolder> {

    /**
     * The rows shown. Positions in this list are expected to match positions in
     * listaInspeccionActual.
     */
    List<VehiculoInspectionBO> listaInspeccion;
    AplicationClass aplicationClass;
    CallbackInspeccionTrailer callbackInspeccionTrailer;
    CallbackObservacionInspeccion callbackObservacionInspeccion;

    public AdaptadorInspeccionTrailer(List<VehiculoInspectionBO> listaInspeccion, AplicationClass aplicationClass,
                                      CallbackInspeccionTrailer callbackInspeccionTrailer,
                                      CallbackObservacionInspeccion callbackObservacionInspeccion) {
        this.listaInspeccion = listaInspeccion;
        this.aplicationClass = aplicationClass;
        this.callbackInspeccionTrailer = callbackInspeccionTrailer;
        this.callbackObservacionInspeccion = callbackObservacionInspeccion;
    }

    @NonNull
    @Override
    public InspeccionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewinspeccionvehiculo, parent, false);
        return new InspeccionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InspeccionHolder holder, int position) {
        VehiculoInspectionBO item = listaInspeccion.get(position);
        holder.textViewNombre.setText(item.nombre);
        // The listener is cleared before the state is restored, so a recycled row does not report
        // a change the user did not make.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Any defecto other than 2 shows as unchecked.
        holder.checkBox.setChecked(item.defecto == 2);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The position is read when the box changes, not taken from the bind, because the
                // row may have moved since it was bound.
                int posicion = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed without a new
                // layout, so the toggle is dropped.
                if (posicion == RecyclerView.NO_POSITION) {
                    return;
                }
                int defecto = isChecked ? 2 : 1;
                listaInspeccion.get(posicion).defecto = defecto;
                // Skipped when both refer to the same list, since the write above already changed
                // it. Otherwise the same index is written, so the two lists must have the same
                // order and at least this many items.
                if (aplicationClass.listaInspeccionActual != null && aplicationClass.listaInspeccionActual != listaInspeccion) {
                    aplicationClass.listaInspeccionActual.get(posicion).defecto = defecto;
                }
                // Both callbacks run after the lists are updated, so they see the new value.
                callbackInspeccionTrailer.onItemMofificado(posicion);
                callbackObservacionInspeccion.onItemMofificado(posicion, defecto);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaInspeccion.size();
    }

    public class InspeccionHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView textViewNombre;

        public InspeccionHolder(@NonNull View itemView) {
            super(itemView);
            // AdaptadorPQR uses the same ids because it inflates the same row layout.
            checkBox = itemView.findViewById(R.id.checkBox_adapInspeccion);
            textViewNombre = itemView.findViewById(R.id.textViewNombre_adapInspeccion);
        }
    }
}
