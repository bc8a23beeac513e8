/*
 * Shows a list of image URLs as ImageView rows, handing each URL to Glide when its row is bound.
 */
package com.norrimex.logivim.Tickets.Adaptador;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrimex.logivim.R;

import java.util.List;

public class AdaptadorFotos extends RecyclerView.Adapter<AdaptadorFotos.FotoViewHolder> {

    private List<String> fotosUrls;

    public AdaptadorFotos(List<String> fotosUrls) {
        this.fotosUrls = fotosUrls;
    }

    @NonNull
    @Override
    public FotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foto, parent, false);
        return new FotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FotoViewHolder holder, int position) {
        // Glide loads asynchronously, and giving a recycled ImageView a new URL replaces the
        // earlier request for that view, so a slow old image cannot land over the new one.
        String fotoUrl = fotosUrls.get(position);
        Glide.with(holder.imageView.getContext())
                .load(fotoUrl) // Cargar imagen desde la URL
                .into(holder.imageView); // Asignar la imagen al ImageView
    }

    @Override
    public int getItemCount() {
        return fotosUrls.size();
    }

    /**
     * Static nested class, since it has no click handling and needs no access to the adapter's
     * list.
     */
    static class FotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FotoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
