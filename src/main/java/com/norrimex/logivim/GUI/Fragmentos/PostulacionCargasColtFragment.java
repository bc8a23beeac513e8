/*
 * Lists the loads returned by CargasColtanquesBusiness.consultarCargasXpostulacion in a vertical
 * RecyclerView, or reveals an error text when the query comes back empty. onCreateView inflates
 * the layout and hands it to configuracionVistas, which binds the views and then runs the query.
 * The query result decides between building the adapter and showing the error.
 */
package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.Business.CargasColtanquesBusiness;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorCargasColtanques;
import com.norrimex.logivim.Interfaces.CallbackCargasColtanques;
import com.norrimex.logivim.R;

import java.util.ArrayList;
import java.util.List;

public class PostulacionCargasColtFragment extends Fragment {

    RecyclerView recyclerViewCargas;
    AdaptadorCargasColtanques adaptadorCargasColtanques;
    TextView textViewError;
    List<CargasColtaques> listCargasColtaques;
    CallbackCargasColtanques callbackCargasColtanques;
    Activity activity;

    public PostulacionCargasColtFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_postulacion_cargas_colt, container, false);
        configuracionVistas(vista);
        return vista;
    }

    /**
     * Views must be bound before consultarCargasBD runs, because its result writes to
     * textViewError and recyclerViewCargas.
     */
    private void configuracionVistas(View vista){
        activity = getActivity();
        textViewError = (TextView) vista.findViewById(R.id.textViewError_fragCargasPostClt);
        recyclerViewCargas = (RecyclerView) vista.findViewById(R.id.recyclerViewCargasPostuladasColtanques);
        callbackCargasColtanques = new CallbackCargasColtanques() {
            @Override
            public void cargaSeleccionada(CargasColtaques cargasColtaques, int i) {

            }
        };
        consultarCargasBD();
    }

    private void consultarCargasBD(){
        // This is reached from onCreateView, which already runs on the main thread, so
        // runOnUiThread executes the block at once rather than queuing it; the database query
        // therefore runs on the main thread as well.
        activity.runOnUiThread(
                () -> {
                    listCargasColtaques = new ArrayList<CargasColtaques>();
                    CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(getContext());

                    try {
                        listCargasColtaques = cargasColtanquesBusiness.consultarCargasXpostulacion();

                        // A non-empty result builds the adapter: for example 3 loads give 3 rows,
                        // while 0 loads leave the list without an adapter and show the error text
                        // instead.
                        if (listCargasColtaques.size() > 0){
                            inicializarAdaptador();
                        } else {
                            textViewError.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // A failing query is only printed, so neither the list nor the error text
                        // changes.
                        e.printStackTrace();
                    }

                }
        );
    }

    private void inicializarAdaptador(){
        textViewError.setVisibility(View.INVISIBLE);
        // The adapter gets the same list instance that consultarCargasBD filled, together with the
        // selection callback built in configuracionVistas.
        adaptadorCargasColtanques = new AdaptadorCargasColtanques(listCargasColtaques,
                callbackCargasColtanques, true);
        recyclerViewCargas.setAdapter(adaptadorCargasColtanques);
        // LinearLayoutManager stacks rows vertically by default; a RecyclerView with no layout
        // manager lays out no rows.
        recyclerViewCargas.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

}
