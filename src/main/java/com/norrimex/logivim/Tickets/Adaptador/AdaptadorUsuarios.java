/*
 * Lists ConductorBO entries by nombre in the platform's one-line list item and filters them by a
 * case-insensitive substring of the name. Two private copies are made at construction:
 * usuariosListFull stays intact as the source, and usuariosList is what is shown and rebuilt by
 * filtrar. Because of the copies, the caller's list is never altered here. Clicking a row passes
 * that row's ConductorBO to the listener.
 */
package com.norrimex.logivim.Tickets.Adaptador;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorUsuarios extends RecyclerView.Adapter<AdaptadorUsuarios.UsuarioViewHolder> {
    private List<ConductorBO> usuariosList;
    private List<ConductorBO> usuariosListFull;
    private OnUsuarioClickListener listener;

    public interface OnUsuarioClickListener {
        void onUsuarioClick(ConductorBO conductor);
    }

    public AdaptadorUsuarios(List<ConductorBO> usuariosList, OnUsuarioClickListener listener) {
        this.usuariosList = new ArrayList<>(usuariosList);
        this.usuariosListFull = new ArrayList<>(usuariosList);
        this.listener = listener;
    }

    @NonNull
    @Override
    public UsuarioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new UsuarioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UsuarioViewHolder holder, int position) {
        ConductorBO usuario = usuariosList.get(position);
        holder.textViewNombre.setText(usuario.nombre);
        // The listener is set again on each bind so a recycled row reports the item it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onUsuarioClick(usuario));
    }

    @Override
    public int getItemCount() {
        return usuariosList.size();
    }

    /**
     * Rebuilds the shown list from the full copy. For example, with names "Ana" and "Juan", texto
     * "AN" keeps both and "" restores all of them. The whole data set is then notified, since rows
     * may both vanish and reappear.
     */
    public void filtrar(String texto) {
        usuariosList.clear();
        if (texto.isEmpty()) {
            usuariosList.addAll(usuariosListFull);
        } else {
            for (ConductorBO usuario : usuariosListFull) {
                if (usuario.nombre.toLowerCase().contains(texto.toLowerCase())) {
                    usuariosList.add(usuario);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class UsuarioViewHolder extends RecyclerView.ViewHolder {
        TextView textViewNombre;
        public UsuarioViewHolder(View itemView) {
            super(itemView);
            textViewNombre = itemView.findViewById(android.R.id.text1);
        }
    }
}
