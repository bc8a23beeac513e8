/*
 * Shows maintenance events as cards and starts the follow-up screens from them. onBindViewHolder
 * picks one of two layouts per item by getIdMacro: values 21 and 26 give a card with driver name,
 * phone and a call button, and any other value gives a card with a fault code and a fault-code
 * button. The holder's buttons hand the selected MantenimientoBO to CodigoFallaActivity or
 * MapaMantenimientoActivity through the mantenimientoBO field of AplicationClass, or dial the
 * stored phone number. onCreateViewHolder must store the parent context before it builds each
 * holder, because the holder constructor reads it.
 */
package com.norrimex.logivim.GUI.Card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.GUI.Mantenimiento.CodigoFallaActivity;
import com.norrimex.logivim.GUI.Mantenimiento.MapaMantenimientoActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

import java.util.List;

public class MantenimientoAdaptadorCard extends RecyclerView.Adapter<MantenimientoAdaptadorCard.ManteniminetoViewHolder> {

    /**
     * Items shown, kept as the reference passed to the constructor; the three button listeners
     * read it at click time.
     */
    List<MantenimientoBO> listaMantenimiento;
    Context context;
    /**
     * Static list. It is overwritten on every bind, so it always points to the list of the most
     * recently bound adapter.
     */
    static List<MantenimientoBO> listaMantenimientoStatic;


    public MantenimientoAdaptadorCard(List<MantenimientoBO> listaMantenimiento) {
        this.listaMantenimiento = listaMantenimiento;
    }

    @Override
    public ManteniminetoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_mantenimiento, parent, false);
        // This must run before the holder is built: the ManteniminetoViewHolder constructor casts
        // this field to Activity, and the bind code later loads drawables through it.
        context = parent.getContext();
        return new ManteniminetoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ManteniminetoViewHolder viewholder, int position) {

        MantenimientoBO mantenimientoBO = listaMantenimiento.get(position);
        listaMantenimientoStatic = listaMantenimiento;

        // Each branch sets every view whose visibility or content the other branch changes, such
        // as the name, phone, description and both floating buttons, so a recycled holder never
        // keeps the other layout's state.
        if(mantenimientoBO.getIdMacro() == 21 || mantenimientoBO.getIdMacro() == 26){

            viewholder.textViewtituloMantenimiento.setText("Varada");
            viewholder.imageViewIcono.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_wrench_white_24dp));
            viewholder.textViewNombre.setVisibility(View.VISIBLE);
            viewholder.textViewTelefono.setVisibility(View.VISIBLE);
            // Name and surname are joined exactly as returned, with no separator added here.
            viewholder.textViewNombre.setText(mantenimientoBO.getNombreConductor()+ mantenimientoBO.getApellidoConductor());
            viewholder.textViewTelefono.setText(mantenimientoBO.getTelefono());
            viewholder.textViewPlaca.setText(mantenimientoBO.getPlaca());
            viewholder.textViewDescripcion.setText("Reporte: " + mantenimientoBO.getDescripcion());
            // In this branch the description text is filled but its view is hidden.
            viewholder.textViewDescripcion.setVisibility(View.GONE);
            viewholder.textViewCiudad.setText("Ubicación: " + mantenimientoBO.getCiudad());

            // The position reference is shown as is when getDistancia is above zero; at zero or
            // below it gets the prefix "En ", so a reference "Bogotá" with distance 0 reads "En
            // Bogotá".
            if(mantenimientoBO.getDistancia() > 0)
                viewholder.textViewRefPosicion.setText(mantenimientoBO.getReferenciaPosicion());
            else
                viewholder.textViewRefPosicion.setText("En " + mantenimientoBO.getReferenciaPosicion());

            viewholder.textViewFecha.setText("Fecha: " +mantenimientoBO.getFechaEvento());

            viewholder.imageViewIconoConductor.setVisibility(View.VISIBLE);
            // Only the call button is offered for these two macro values; the fault-code button is
            // hidden.
            viewholder.floatingActionButtonLlamar.show();
            viewholder.floatingActionCodFalla.hide();
        }
        else{

            // Any other macro value is shown as a fault code, with the description prefixed by
            // "Código: " and made visible.
            viewholder.textViewtituloMantenimiento.setText("Código de falla");
            viewholder.imageViewIcono.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_engine_white_24dp));
            viewholder.textViewNombre.setVisibility(View.GONE);
            viewholder.textViewTelefono.setVisibility(View.GONE);
            viewholder.textViewPlaca.setText(mantenimientoBO.getPlaca());
            viewholder.textViewDescripcion.setText("Código: " + mantenimientoBO.getDescripcion());
            viewholder.textViewDescripcion.setVisibility(View.VISIBLE);
            viewholder.textViewCiudad.setText("Ubicación:" + mantenimientoBO.getCiudad());


            if(mantenimientoBO.getDistancia() > 0)
                viewholder.textViewRefPosicion.setText(mantenimientoBO.getReferenciaPosicion());
            else
                viewholder.textViewRefPosicion.setText("En " + mantenimientoBO.getReferenciaPosicion());

            viewholder.textViewFecha.setText("Fecha: " +mantenimientoBO.getFechaEvento());

            // The driver icon and call button are hidden here and the fault-code button is shown,
            // the reverse of the first branch.
            viewholder.imageViewIconoConductor.setVisibility(View.GONE);
            viewholder.floatingActionButtonLlamar.hide();
            viewholder.floatingActionCodFalla.show();
        }



    }

    @Override
    public int getItemCount() {
        return listaMantenimiento.size();
    }

    public class ManteniminetoViewHolder extends  RecyclerView.ViewHolder{

        ImageView imageViewIcono;
        TextView textViewtituloMantenimiento;
        TextView textViewNombre;
        TextView textViewTelefono;
        TextView textViewPlaca;
        TextView textViewDescripcion;
        TextView textViewCiudad;
        TextView textViewRefPosicion;
        TextView textViewFecha;
        ImageView imageViewIconoConductor;
        FloatingActionButton floatingActionCodFalla;
        FloatingActionButton floatingActionButtonLlamar;
        Button buttonMapa;

        public ManteniminetoViewHolder(View itemView) {
            super(itemView);

            // The context is the adapter field set in onCreateViewHolder just before this
            // constructor runs; the Activity is used only to reach the Application object in the
            // click listeners.
            final Activity activity = (Activity) context;
            final Context contexto = itemView.getContext();

            imageViewIcono = (ImageView) itemView.findViewById(R.id.imageViewIconCardMantenimiento);
            textViewtituloMantenimiento = (TextView) itemView.findViewById(R.id.textViewTituloCardMantenimiento);
            textViewNombre = (TextView) itemView.findViewById(R.id.textViewNombreCardMantenimiento);
            textViewTelefono = (TextView) itemView.findViewById(R.id.textViewTelefonoCardMantenimiento);
            textViewPlaca = (TextView) itemView.findViewById(R.id.textViewPlacaCardMant);
            textViewDescripcion = (TextView) itemView.findViewById(R.id.textViewDescripcionCardMantenimiento);
            textViewCiudad = (TextView) itemView.findViewById(R.id.textViewUbicacionCardMantenimiento);
            textViewRefPosicion = (TextView) itemView.findViewById(R.id.textViewDireccionCardMantenimiento);
            textViewFecha = (TextView) itemView.findViewById(R.id.textViewFechaCardManenimiento);
            imageViewIconoConductor  = (ImageView) itemView.findViewById(R.id.imageViewIconoCond_CardMante);
            floatingActionCodFalla = (FloatingActionButton) itemView.findViewById(R.id.floatingCodiFallaCardMant);

            // The item travels to CodigoFallaActivity through the Application field, not as an
            // intent extra, so the field is written before startActivity is called.
            floatingActionCodFalla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AplicationClass aplicationClass = (AplicationClass) activity.getApplication();
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    // The Application object's single mantenimientoBO slot is overwritten on each
                    // tap, so it holds the most recently tapped card's item.
                    aplicationClass.mantenimientoBO = listaMantenimiento.get(posicion);

                    Intent intent = new Intent(contexto, CodigoFallaActivity.class);
                    contexto.startActivity(intent);

                }
            });
            floatingActionButtonLlamar = (FloatingActionButton) itemView.findViewById(R.id.floatingLlamarCardMantenimiento);
            floatingActionButtonLlamar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials the item's phone number directly through a "tel:" URI
                    // instead of opening the dialer.
                    Intent intent = new Intent (  Intent.ACTION_CALL );
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    intent.setData(Uri.parse("tel:" + listaMantenimiento.get(posicion).getTelefono()));

                    // Without the CALL_PHONE permission the click returns silently and starts
                    // nothing; this code does not ask for the permission.
                    if (ActivityCompat.checkSelfPermission(contexto, android.Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED)      return;

                    contexto.startActivity(intent);

                }
            });

            buttonMapa = (Button) itemView.findViewById(R.id.buttonVerMapaCardMant);
            // Same hand-off as the fault-code button: it stores the current item in
            // AplicationClass, then opens MapaMantenimientoActivity.
            buttonMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AplicationClass aplicationClass = (AplicationClass) activity.getApplication();
                    int posicion = getAdapterPosition();
                    if (posicion == RecyclerView.NO_POSITION) return;
                    aplicationClass.mantenimientoBO = listaMantenimiento.get(posicion);
                    Intent intent = new Intent(contexto, MapaMantenimientoActivity.class);
                    contexto.startActivity(intent);

                }
            });

        }
    }
}
