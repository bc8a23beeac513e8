/*
 * Binds health test questions to Si/No radio rows and forwards each answer to the callback. The
 * adapter never writes respuesta itself, so the choice shown after a rebind depends on the
 * callback storing the answer in the item.
 */
package com.norrimex.logivim.GUI.Adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.TestArlBO;
import com.norrimex.logivim.Interfaces.CallbackItemTestArl;
import com.norrimex.logivim.R;

import java.util.List;

/**
 * Health test questions, each answered Si (respuesta 1) or No (respuesta 2). Every answer is
 * reported to the callback as (0, answer, position, item).
 */
public class AdaptadorTestArl extends RecyclerView.Adapter<AdaptadorTestArl.TestArlHolder> {

    List<TestArlBO> listTestArl;
    CallbackItemTestArl callbackItemTestArl;

    public AdaptadorTestArl(List<TestArlBO> listTestArl, CallbackItemTestArl callbackItemTestArl) {
        this.listTestArl = listTestArl;
        this.callbackItemTestArl = callbackItemTestArl;
    }

    @NonNull
    @Override
    public TestArlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_testarl, parent, false);
        return new TestArlHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestArlHolder holder, int position) {
        TestArlBO testArlBO = listTestArl.get(position);
        holder.textViewItem.setText(testArlBO.nombre);
        // Removed before check or clearCheck, which would otherwise call the listener and report
        // the stored answer as a new one.
        holder.radioGroup.setOnCheckedChangeListener(null);
        if (testArlBO.respuesta == 1) {
            holder.radioGroup.check(R.id.radioButtonSi_testarl);
        } else if (testArlBO.respuesta == 2) {
            holder.radioGroup.check(R.id.radioButtonNo_testarl);
        } else {
            // Any respuesta other than 1 or 2 leaves both buttons clear.
            holder.radioGroup.clearCheck();
        }
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int posicion = holder.getAdapterPosition();
                // checkedId is -1 when the group is cleared. In that case, and for a row without
                // an adapter position, nothing is sent.
                if (posicion == RecyclerView.NO_POSITION || checkedId == -1) {
                    return;
                }
                // Any checked id other than the Si button counts as No.
                int seleccion = checkedId == R.id.radioButtonSi_testarl ? 1 : 2;
                // The first argument is always 0 here. The item is taken from the list at the
                // current position, not at the bound one.
                callbackItemTestArl.onItemModificado(0, seleccion, posicion, listTestArl.get(posicion));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listTestArl.size();
    }

    public class TestArlHolder extends RecyclerView.ViewHolder {
        TextView textViewItem;
        RadioGroup radioGroup;

        public TestArlHolder(@NonNull View itemView) {
            super(itemView);
            textViewItem = itemView.findViewById(R.id.textViewItemTestArl);
            radioGroup = itemView.findViewById(R.id.radioGrouptestArl);
        }
    }
}
