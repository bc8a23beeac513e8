/*
 * Lists the items of the inspection category held on the application object, and saves a
 * completion state for that category. onCreate sets up the views, then loads the category's items
 * from local storage and shows them. Tapping an item stores it on the application object and its
 * id in preferences, then opens EjecucionInspeccionActivity and closes this screen. The register
 * button scans the items' estadoApp values to work out a state code, saves it through
 * CategoriaInspeccionBusiness, and returns to AdminInspeccionActivity, as the back actions also
 * do.
 */
package com.norrimex.logivim.AdminInspeccion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminInspeccion.Adaptadores.AdaptadorItem;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Interfaces.CallbackItemInsp;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.List;

public class InspeccionItemActivity extends AppCompatActivity {
    private AplicationClass aplicationClass;

    RecyclerView reciclerViewItemInsp;
    List<ItemInspeccion> itemInspeccionList;
    CallbackItemInsp callbackItemInsp;
    String codeInspeccion;
    String tipoInspeccion="0";
    String perfilInspeccion="0";
    String codigoEmpresa;
    CategoriaInspeccion categoriaInspeccion;
    /**
     * Set to 1 by validarInformacion when every item has estadoApp "2".
     */
    int banTodosDatos=1;
    /**
     * Set to 1 when every item with bandObligatorio "1" has estadoApp "2".
     */
    int banTodosDatosObligatorios=1;
    /**
     * Becomes 1 once any item has estadoApp "2"; validarInformacion never resets it, so it stays 1
     * for the life of the activity.
     */
    int bandProceso = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configurarVistas must run before cargarInformacion, because it copies the selected
        // category from the application object, and its id is used for the item query. A failed
        // setup has already sent the user back, so the items are not loaded then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspeccion_item);
        aplicationClass = (AplicationClass)this.getApplication();
        configurarVistas();
        if (!isFinishing()) {
            cargarInformacion();
        }
    }

    /**
     * Queries by the category id copied in configurarVistas, the company code and "1", then fills
     * the list.
     */
    private void cargarInformacion(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        codeInspeccion = classSharedPreferences.getCodeInspeccion();

        tipoInspeccion = Integer.toString(classSharedPreferences.getTipoInspeccionAdmin());
        perfilInspeccion = Integer.toString(classSharedPreferences.getPerfilInspeccionAdmin());
        codigoEmpresa = classSharedPreferences.getCodigoCliente();

        ItemInspeccionBusiness itemInspeccionBusiness = new ItemInspeccionBusiness(getApplicationContext());
        itemInspeccionList = itemInspeccionBusiness.consultarItemCategorias(categoriaInspeccion.id,codigoEmpresa,"1");

        cargarListaItems();
    }
    private void cargarListaItems() {
        try {

            // An empty list leaves the RecyclerView without an adapter; any exception, a null list
            // included, is swallowed.
            if(itemInspeccionList.size()>0) {
                AdaptadorItem adaptadorItem = new AdaptadorItem(itemInspeccionList, callbackItemInsp, getApplicationContext());
                reciclerViewItemInsp.setAdapter(adaptadorItem);
                reciclerViewItemInsp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }

        }catch (Exception excepcionCargarDatos){
        }

    }
    /**
     * Any exception during setup, such as a null category at setText, sends the user back through
     * continuarInspeccion.
     */
    private void configurarVistas(){
        try {
            reciclerViewItemInsp = (RecyclerView)findViewById(R.id.reciclerViewItemInsp);
            categoriaInspeccion = aplicationClass.categoriaInspeccion;
            TextView textViewTituloInspeccionItem =
                    (TextView)findViewById(R.id.textViewTituloInspeccionItem);
            textViewTituloInspeccionItem.setText(categoriaInspeccion.nombre);

            ImageButton imageButtonBackInspeccionItem =
                    (ImageButton)findViewById(R.id.imageButtonBackInspeccionItem);
            imageButtonBackInspeccionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    continuarInspeccion();
                }
            });

            Button buttonRegistrarInspItem = (Button) findViewById(R.id.buttonRegistrarInspItem);
            buttonRegistrarInspItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: three items with estadoApp "2", "0", "2". If the middle one has
                    // bandObligatorio "0", the flags are 0, 1, 1 and cat is "3". If it is "1", cat
                    // is "1". All "2" gives "2", and none gives the toast.
                    validarInformacion();
                    if(bandProceso==0){
                        Toast.makeText(getApplicationContext(),"No ha realizado ninguna inspeccción0",
                                Toast.LENGTH_SHORT).show();
                    }else {
                        //CUALQUIER VALOR
                        String cat = "0";
                        //TODOS LOS DATOS
                        if (banTodosDatos == 1) {
                            cat = "2";

                        } else {
                            //LOS DATOS SE INGRESARON PERO NO SON OBLIGATORIOS
                            if (banTodosDatosObligatorios == 1) {
                                cat = "3";
                            } else {
                                //FALTAN DATOS POR INGRESAR
                                if (bandProceso == 1) {
                                    cat = "1";
                                }
                            }
                        }
                        CategoriaInspeccionBusiness categoriaInspeccionBusiness =
                                new CategoriaInspeccionBusiness(getApplicationContext());
                        try {
                            categoriaInspeccionBusiness.
                                    editarEstadoCategoriaInspeccion(categoriaInspeccion, cat);

                            // Only runs after a successful save; if the save fails, the user stays
                            // on this screen.
                            continuarInspeccion();

                        } catch (Exception excepcionEditarEstado) {
                            excepcionEditarEstado.printStackTrace();
                        }
                    }
                }
            });

            callbackItemInsp = new CallbackItemInsp() {
                @Override
                public void itemInspeccionSeleccionado(ItemInspeccion itemInspeccion, int position) {
                    if(itemInspeccion!=null) {

                        // The chosen item is stored on the application object and its id in
                        // preferences before the next screen starts.
                        aplicationClass.itemInspeccion = itemInspeccion;
                        ClassSharedPreferences classSharedPreferences =
                                new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setIdItemInspeccion(itemInspeccion.id);

                        Intent intent = new Intent(InspeccionItemActivity.this,EjecucionInspeccionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            };
        }catch (Exception excepcion){
            continuarInspeccion();
        }
    }
    /**
     * Resets the two all-items flags on every run before scanning, but not bandProceso.
     */
    private void validarInformacion(){
        banTodosDatos=1;
        banTodosDatosObligatorios=1;
        for (ItemInspeccion obj: itemInspeccionList){
            if(obj.estadoApp.equals("2")){
                bandProceso = 1;
            }else{
                banTodosDatos=0;
                if(obj.bandObligatorio.equals("1")) {
                    banTodosDatosObligatorios = 0;
                }

            }
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, then continuarInspeccion opens AdminInspeccionActivity.
        super.onBackPressed();
        continuarInspeccion();
    }
    public void  continuarInspeccion(){

        Intent intent = new Intent(InspeccionItemActivity.this,AdminInspeccionActivity.class);
        startActivity(intent);
        finish();
    }
}
