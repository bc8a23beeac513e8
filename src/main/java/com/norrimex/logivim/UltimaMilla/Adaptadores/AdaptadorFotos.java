/*
 * Shows photos held in a JSONArray as horizontal thumbnail cards. Each element is a JSONObject
 * whose Constantes.BITMAP_FOTO_JSON entry holds a Bitmap object itself, not encoded text. Tapping
 * a card sends that object and its position to CallbackFotoSeleccionada. A JSONException is caught
 * and printed, which leaves the view unchanged.
 */
package com.norrimex.logivim.UltimaMilla.Adaptadores;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Interfaces.CallbackFotoSeleccionada;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.Constantes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdaptadorFotos extends RecyclerView.Adapter<AdaptadorFotos.FotosViewHolder> {


    JSONArray listFotos;

    CallbackFotoSeleccionada callbackFotoSeleccionada;

    public AdaptadorFotos(JSONArray listFotos, CallbackFotoSeleccionada callbackFotoSeleccionada) {
        this.listFotos = listFotos;
        this.callbackFotoSeleccionada = callbackFotoSeleccionada;
    }

    public class FotosViewHolder extends RecyclerView.ViewHolder{

        ImageView imageViewFotoListaHorizontal;
        CardView cardFotosHorizontal;

        public FotosViewHolder(View item) {
            super(item);

            imageViewFotoListaHorizontal = (ImageView) item.findViewById(R.id.imageViewFotoListaHorizontal);
            cardFotosHorizontal = (CardView) item.findViewById(R.id.cardFotosHorizontal);

            cardFotosHorizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The cast expects every element to be a JSONObject; any other type throws
                        // ClassCastException, which this catch does not handle.
                        JSONObject jsonObject = (JSONObject) listFotos.get(getAdapterPosition());
                        callbackFotoSeleccionada.fotoSeleccionada(jsonObject,getAdapterPosition());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @NonNull
    @Override
    public AdaptadorFotos.FotosViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_fotos_horizontal,viewGroup,false);


        return new FotosViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorFotos.FotosViewHolder holder, int position) {


        try {
            JSONObject jsonObject = (JSONObject) listFotos.get(position);
            // The entry must have been stored as a Bitmap object, or the cast throws
            // ClassCastException. A missing key throws JSONException instead, which is caught
            // below, and setImageBitmap is then skipped.
            Bitmap bitmap = (Bitmap) jsonObject.get(Constantes.BITMAP_FOTO_JSON);

            holder.imageViewFotoListaHorizontal.setImageBitmap(bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // One card per array element, counting from 0 to length minus 1.
        return listFotos.length();
    }
}
