/*
 * Shows a month/year chooser built from two NumberPickers inside an AlertDialog hosted by a
 * DialogFragment. The caller sets an OnDateSetListener before showing it. Aceptar reports the
 * picked year and month through that listener's onDateSet, passing a null view. Cancelar only
 * cancels the dialog, so nothing is reported.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norrimex.logivim.R;

import java.util.Calendar;

/**
 * Month and year picker for the rating screens. The month is delivered 1 to 12 (not 0-based as
 * in DatePickerDialog) and the day is always 1. Years go from 2022, the first year with ratings,
 * to the current one.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private static final int ANIO_MINIMO = 2022;
    /**
     * When this is null, Aceptar just closes the dialog without reporting a date.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        Calendar calendar = Calendar.getInstance();

        View dialogo = inflater.inflate(R.layout.dialogo_seleccion_mes, null);
        final NumberPicker pickerMes = dialogo.findViewById(R.id.picker_month);
        final NumberPicker pickerAnio = dialogo.findViewById(R.id.picker_year);

        // The picker values 1..12 are the month numbers that get reported. The displayed names
        // line up with them in order, so index 0 (Enero) is value 1.
        pickerMes.setMinValue(1);
        pickerMes.setMaxValue(12);
        pickerMes.setDisplayedValues(new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
                "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"});
        // Calendar.MONTH is 0-based, so 1 is added: in March it returns 2, and the picker opens on
        // 3 (Marzo).
        pickerMes.setValue(calendar.get(Calendar.MONTH) + 1);

        int anioActual = calendar.get(Calendar.YEAR);
        pickerAnio.setMinValue(ANIO_MINIMO);
        // Math.max keeps the maximum at or above the minimum even if the device clock reports a
        // year before 2022. With a current year of 2025 the range is 2022..2025.
        pickerAnio.setMaxValue(Math.max(anioActual, ANIO_MINIMO));
        pickerAnio.setValue(anioActual);

        builder.setTitle("Seleccione el mes");
        builder.setView(dialogo);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    // The day is always 1 and the month is 1-based. Picking Marzo 2024 calls
                    // onDateSet(null, 2024, 3, 1).
                    listener.onDateSet(null, pickerAnio.getValue(), pickerMes.getValue(), 1);
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MonthYearPickerDialog.this.getDialog().cancel();
            }
        });
        return builder.create();
    }
}
