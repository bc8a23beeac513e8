/*
 * Lets the user pick a tercero for an expense from a locally stored list, browse that tercero's
 * documents, and continue to AgregarGastoActivity. cargarDatos runs before configurarVistas: it
 * reads the company code and idConceptoGasto from ClassSharedPreferences and loads tercerosList,
 * which visualizarLista then wraps in a filterable adapter. Choosing a row looks up the tercero's
 * documents in two local tables and swaps the list panel for the documents panel. The back button
 * undoes that swap first, and only otherwise leaves the screen.
 */
package com.norrimex.logivim.AdminGastos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminGastos.Adaptadores.AdaptadorDocumentoGasto;
import com.norrimex.logivim.AdminGastos.Adaptadores.AdaptadorTerceroGasto;
import com.norrimex.logivim.AdminGastos.Objetos.Documentos;
import com.norrimex.logivim.AdminGastos.Objetos.Terceros;
import com.norrimex.logivim.AdminGastos.Objetos.TercerosDocumentos;
import com.norrimex.logivim.BaseDatos.Business.DocumentoCgBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosDocumentosBusiness;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackTercerosGasto;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class TerceroGastoActivity extends AppCompatActivity {

    CallbackTercerosGasto callbackTercerosGasto;
    AdaptadorTerceroGasto adaptadorTerceroGasto;
    List<Terceros> tercerosList;
    /**
     * A value of 0 means no expense concept is chosen; the back button uses this to decide where
     * to return.
     */
    long idConceptoGasto = 0;

    String codigoEmpresa;
    /**
     * This holds a non-zero id while a tercero is chosen; the back button resets it to 0.
     */
    long idTerceroSeleccionado = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tercero_gasto);
        cargarDatos();
        configurarVistas();
    }

    private void configurarVistas(){
        visualizarLista();
        SearchView searchView = findViewById(R.id.searchViewTerceroGasto);
        searchView.setImeOptions(6);
        searchView.setInputType(2);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // adaptadorTerceroGasto already exists, because visualizarLista runs before this
                // listener is set; each text change refilters the list through the adapter's
                // Filter.
                adaptadorTerceroGasto.getFilter().filter(s);
                return false;
            }
        });

        ((Button)findViewById(R.id.buttonContinuarTercero)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue opens AgregarGastoActivity and finishes this screen.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setIdTerceroGasto(idConceptoGasto);
                Intent intent = new Intent(TerceroGastoActivity.this, AgregarGastoActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ((ImageButton)findViewById(R.id.imageButtonBackTercero)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back works on three levels. With tercero 12 chosen, it swaps the panels back and
                // resets the id to 0. A later press with idConceptoGasto 5 saves concept 0 and
                // returns to RelacionGastoActivity. With no concept chosen, it goes to
                // RedireccionTipoEmpresaActivity.
                if (idTerceroSeleccionado>0){
                    ((ConstraintLayout)findViewById(R.id.ConstrainDocTercero)).setVisibility(View.GONE);
                    ((ConstraintLayout)findViewById(R.id.ContrainTercero)).setVisibility(View.VISIBLE);
                    idTerceroSeleccionado = 0;
                }else if (idConceptoGasto >0){
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    classSharedPreferences.setIdConceptoGasto(0);
                    Intent intent = new Intent(TerceroGastoActivity.this, RelacionGastoActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(TerceroGastoActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void visualizarLista(){
        callbackTercerosGasto = new CallbackTercerosGasto() {
            @Override
            public void tercerSeleccionado(Terceros terceros, int position) {
                Toast.makeText(getApplicationContext(),terceros.getNombre(),Toast.LENGTH_LONG).show();
                // The id is stored even when the tercero has no documents and the panels stay
                // unchanged, so the next back press then only resets it.
                idTerceroSeleccionado = terceros.getId();
                cargarDatosDocumentos(terceros.getId());
            }
        };

        RecyclerView recyclerView = findViewById(R.id.reciclerViewTerceroGasto);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adaptadorTerceroGasto = new AdaptadorTerceroGasto(tercerosList,callbackTercerosGasto);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adaptadorTerceroGasto);
    }

    private void cargarDatosDocumentos(long idTercero){
        String empresaCodigo = new ClassSharedPreferences(getApplicationContext()).getCodigoCliente();
        // The links from tercero to document are read first; each linked document is then fetched
        // by id for the same company code.
        List<TercerosDocumentos> documentosList = new TercerosDocumentosBusiness(getApplicationContext()).consultarTercerosDocumentoIdTercero(idTercero,empresaCodigo);
        if (documentosList.size()>0){
            List<Documentos> documentos = new ArrayList<>();
            for (TercerosDocumentos item : documentosList){
                List<Documentos> documentosList1 = new DocumentoCgBusiness(getApplicationContext()).consultarDocumentoId(item.getIdDocumento(),empresaCodigo);
                // Only the first match for each id is kept and unmatched ids are skipped. So with
                // 3 links and one missing document, the toast below says 3 while the list shows 2.
                if (documentosList1.size()>0){
                    documentos.add(documentosList1.get(0));
                }
            }
            Toast.makeText(getApplicationContext(),"Documentos terceros: "+documentosList.size(),Toast.LENGTH_LONG).show();
            RecyclerView recyclerView = findViewById(R.id.RecyclerViewDocumento);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // A new adapter is built for each chosen tercero, replacing the documents shown
            // before.
            AdaptadorDocumentoGasto adaptadorDocumentoGasto = new AdaptadorDocumentoGasto(documentos);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adaptadorDocumentoGasto);
            ((ConstraintLayout)findViewById(R.id.ConstrainDocTercero)).setVisibility(View.VISIBLE);
            ((ConstraintLayout)findViewById(R.id.ContrainTercero)).setVisibility(View.GONE);
        }else {
            Toast.makeText(getApplicationContext(),"Sin documentos terceros",Toast.LENGTH_LONG).show();
        }
    }

    private void cargarDatos(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        codigoEmpresa = classSharedPreferences.getCodigoCliente();
        idConceptoGasto = classSharedPreferences.getIdConceptoGasto();
        TercerosBusiness tercerosBusiness = new TercerosBusiness(getApplicationContext());
        tercerosList = new ArrayList<>();
        // If the query throws, tercerosList stays the empty list made just above, so the adapter
        // still gets a list rather than null from this path.
        try {
            tercerosList = tercerosBusiness.consultarTerceros(codigoEmpresa,1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
