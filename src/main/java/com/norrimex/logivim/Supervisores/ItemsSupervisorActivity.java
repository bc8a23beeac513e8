/*
 * Shows the inspection items of one category, chosen earlier and read from shared preferences, and
 * sends each tapped item to the screen that records it, or saves a simple yes/no answer directly.
 * onCreate must run cargarCategoria first, because view setup reads the category name and the item
 * query reads its id. configurarVistas must run before cargarInformacion, because the list adapter
 * is built with the callback and RecyclerView that view setup creates. A directly saved item gets
 * state "2" and the list reloads, and validarInformacion counts state "2" as done when deciding
 * whether the signature screen may open.
 */
package com.norrimex.logivim.Supervisores;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.norrimex.logivim.AdminInspeccion.Adaptadores.AdaptadorItem;
import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Interfaces.CallbackCategoriasIns;
import com.norrimex.logivim.Interfaces.CallbackItemInsp;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.DialogoBasicoBuilder;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemsSupervisorActivity extends AppCompatActivity {

    private static String BROADCAST_GUARDAR_INSPECCION="BROADCAST_GUARDAR_INSPECCION";

    RecyclerView reciclerViewItemInsp;
    RecyclerView recyclerViewCategoriasInsp;
    List<ItemInspeccion> itemInspeccionList;
    List<CategoriaInspeccion> categoriaInspeccionList;
    CallbackItemInsp callbackItemInsp;
    CallbackCategoriasIns callbackCategoriasIns;

    CategoriaInspeccion categoriaInspeccion;
    ProgressDialog progressDialogInspeccion;

    String tipoInspeccion="0";
    String perfilInspeccion="0";
    String placaInspeccion="";
    String trailerInspeccion="";
    String cedula="";
    String mensajeError="";
    String nombreRecibe="";
    String nombreVerifica="";
    int bandFirma=0;
    int banTodosDatos=1;
    private String codeInspeccion;
    String codigoEmpresa;
    private AplicationClass aplicationClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_supervisor);
        aplicationClass=((AplicationClass) this.getApplication());
        cargarCategoria();
        configurarVistas();
        cargarInformacion();
    }

    /**
     * Loads the category whose id and company code were stored in shared preferences. get(0) takes
     * the first match, so the query must return at least one row or an exception is thrown. The
     * inspection code read here is copied into every execution record that guardarInformacion
     * saves.
     */
    private void cargarCategoria(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String  idCategoriaInspeccion = classSharedPreferences.getIdCategoriaInspeccion();
        codigoEmpresa = classSharedPreferences.getCodigoCliente();
        categoriaInspeccion=  new CategoriaInspeccionBusiness(getApplicationContext()).consultarCategoriaEspecifica(idCategoriaInspeccion,codigoEmpresa).get(0);
        codeInspeccion=classSharedPreferences.getCodeInspeccion();
    }
    private void configurarVistas(){
        try{

            reciclerViewItemInsp=(RecyclerView)findViewById(R.id.reciclerViewItemInsp);

            TextView txtTitulo = (TextView) findViewById(R.id.textViewTituloInspeccionItem);
            txtTitulo.setText(categoriaInspeccion.nombre);
            ImageButton imageButtonBackInspeccionItem = (ImageButton) findViewById(R.id.imageButtonBackInspeccionItem);

            imageButtonBackInspeccionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    continuarInspeccion();
                }
            });

            Button buttonRegistrarInspItem = (Button) findViewById(R.id.buttonRegistrarInspItem);
            buttonRegistrarInspItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs again on each press, so it reflects items saved since the
                    // screen opened. Only pending mandatory items block the signature step;
                    // pending optional items do not.
                    validarInformacion();
                    if(banTodosDatosObligatorios==1){
                        new DialogoBasicoBuilder(ItemsSupervisorActivity.this)
                                .setTitulo("CONTINUAR")
                                .setMensaje("Se registraran las firmas para enviar la inspección")
                                .setNombreBotonPositivo("Firmar")
                                .setNombreBotonNegativo("Cancelar")
                                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ItemsSupervisorActivity.this, FirmasSupervisorActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .mostrar();
                    }else{
                        new DialogoBasicoBuilder(ItemsSupervisorActivity.this)
                                .setTitulo("INSPECCIÓN INCOMPLETA")
                                .setMensaje("Realice las inspecciones obligatorias")
                                .setNombreBotonPositivo("Entendido")
                                .setNombreBotonNegativo("")
                                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .mostrar();
                    }

                }
            });

            callbackItemInsp = new CallbackItemInsp() {
                @Override
                public void itemInspeccionSeleccionado(ItemInspeccion itemInspeccion, int position) {
                    if(itemInspeccion!=null){
                        // The selected item is kept on the application object so the next screen
                        // can read it; PrecintoSupervisorActivity.cargarDatos takes it from there.
                        aplicationClass.itemInspeccion=itemInspeccion;
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        classSharedPreferences.setIdItemInspeccion(itemInspeccion.id);
                        // The item's otros value chooses the flow. "1" opens base data and "2" or
                        // "4" open the seal/lock list. For "3" and "5" a yes opens photo capture
                        // and a no saves the item as absent. "6" saves either answer directly, and
                        // any other value opens photo capture.
                        switch (itemInspeccion.otros){
                            case "3"://trailer
                                new DialogoBasicoBuilder(ItemsSupervisorActivity.this)
                                        .setTitulo("Trailer")
                                        .setMensaje("Tiene trailer asignado")
                                        .setNombreBotonPositivo("Si")
                                        .setNombreBotonNegativo("No")
                                        .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The stored execution code is cleared before photo
                                                // capture, whereas PrecintoSupervisorActivity stores
                                                // a row's code when one of its rows is tapped.
                                                classSharedPreferences.setCodeEjecucionSupervisor("");
                                                Intent intent = new Intent(ItemsSupervisorActivity.this,RegistroFotograficoSupervisorActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        })
                                        .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // A no answer records the item with datoTiene "2"
                                                    // and datoEstado "1" without photos. A failure is
                                                    // rethrown unchecked because a dialog listener's
                                                    // onClick cannot throw a checked exception.
                                                    guardarInformacion(itemInspeccion,"2","1");
                                                } catch (Exception e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        })
                                        .mostrar();
                                break;

                            case "1"://datos base
                                Intent intent = new Intent(ItemsSupervisorActivity.this,DatosBaseSupervisorActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case "2"://Precinto    4 candados
                            case "4":
                                Intent intent1 = new Intent(ItemsSupervisorActivity.this,PrecintoSupervisorActivity.class);
                                startActivity(intent1);
                                finish();
                                break;
                            case "5"://cabina
                                new DialogoBasicoBuilder(ItemsSupervisorActivity.this)
                                        .setTitulo("CABINA")
                                        .setMensaje("¿Lleva acompañante?")
                                        .setNombreBotonPositivo("Si")
                                        .setNombreBotonNegativo("No")
                                        .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                classSharedPreferences.setCodeEjecucionSupervisor("");
                                                Intent intent = new Intent(ItemsSupervisorActivity.this,RegistroFotograficoSupervisorActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        })
                                        .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    guardarInformacion(itemInspeccion,"2","1");
                                                } catch (Exception e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        })
                                        .mostrar();
                                break;
                            case "6"://equipaje
                                new DialogoBasicoBuilder(ItemsSupervisorActivity.this)
                                        .setTitulo("EQUIPAJE")
                                        .setMensaje("¿Lleva equipaje?")
                                        .setNombreBotonPositivo("Si")
                                        .setNombreBotonNegativo("No")
                                        .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Both luggage answers save directly, with datoTiene
                                                    // "1" for yes and "2" for no.
                                                    guardarInformacion(itemInspeccion,"1","1");
                                                } catch (Exception e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        })
                                        .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    guardarInformacion(itemInspeccion,"2","1");
                                                } catch (Exception e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        })
                                        .mostrar();
                                break;
                            default://inspecciones normales
                                classSharedPreferences.setCodeEjecucionSupervisor("");
                                Intent intent2 = new Intent(ItemsSupervisorActivity.this,RegistroFotograficoSupervisorActivity.class);
                                startActivity(intent2);
                                finish();
                                break;
                        }

                    }
                }
            };

        }catch (Exception e){
            // Any failure while wiring the views closes the screen instead of leaving it half
            // built.
            continuarInspeccion();
        }
    }
    /**
     * Builds one execution record for the item, gives the event and creation time the same seconds
     * value, and saves it. It then sets the item's state to "2" and reloads the list, so the
     * adapter and validarInformacion see the item as done. For example, a trailer no answer
     * arrives with datoTiene "2" and datoEstado "1". Fields such as idInspeccion "0" and estado
     * "1" are fixed on every save.
     */
    private void guardarInformacion(ItemInspeccion itemInspeccion,String datoTiene,String datoEstado) throws Exception {
        String codeEjecucion=crearCodeEjecucion(itemInspeccion);
        // Integer division keeps whole seconds, so 1500 ms becomes 1.
        Long tsLong = System.currentTimeMillis() / 1000;
        String fechaEvento = Long.toString(tsLong);
        EjecucionInspeccion ejecucionInspeccion = new EjecucionInspeccion();
        ejecucionInspeccion.code = codeEjecucion;

        ejecucionInspeccion.idInspeccion = "0";
        ejecucionInspeccion.codeInspeccion = codeInspeccion;
        ejecucionInspeccion.idItem = itemInspeccion.id;
        ejecucionInspeccion.item = itemInspeccion.nombre;
        ejecucionInspeccion.categoria =categoriaInspeccion.nombre;
        ejecucionInspeccion.datoCantidad=itemInspeccion.id;
        ejecucionInspeccion.datoEstado = datoEstado;
        ejecucionInspeccion.observacion = "";
        ejecucionInspeccion.datoTiene = datoTiene;
        ejecucionInspeccion.fechaEvento = fechaEvento;
        ejecucionInspeccion.fechaCreacion = fechaEvento;
        ejecucionInspeccion.estado = "1";
        ejecucionInspeccion.codigoEmpresa = codigoEmpresa;
        ejecucionInspeccion.idEmpresaLogi="0";
        // The record is saved before the item state changes. If saving throws, the item stays
        // pending and the list is not reloaded.
        new EjecucionInspeccionBusiness(getApplicationContext()).crearActualizarEjecucionCode(ejecucionInspeccion);
        new ItemInspeccionBusiness(getApplicationContext()).cambiarEstadoItemCategoria(itemInspeccion,"2");
        cargarInformacion();
    }

    /**
     * Joins "ITEM_", the driver's cedula from preferences, the current Unix time in seconds and
     * the item id with underscores. For cedula "123", 1000 seconds and item id "7", the result is
     * "ITEM_123_1000_7". Two calls for the same item within one second give the same code. The
     * clock is read separately from guardarInformacion's, so the two second values can differ by
     * one.
     */
    public String crearCodeEjecucion(ItemInspeccion itemInspeccion) {
        Long tsLong = System.currentTimeMillis() / 1000;
        String fechaEvento = Long.toString(tsLong);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codeEjecucion = "ITEM_" + classSharedPreferences.getConductor().getCedula() + "_" + fechaEvento + "_" + itemInspeccion.id;

        return codeEjecucion;

    }
    /**
     * Holds 1 when no mandatory item is pending. Each validarInformacion call rewrites it, and the
     * register button reads it.
     */
    int banTodosDatosObligatorios=1;
    int bandProceso=0;
    /**
     * Sets banTodosDatos to 0 if any item is still pending, and banTodosDatosObligatorios to 0 if
     * any pending item has bandObligatorio "1". An empty list leaves both at 1; a list never
     * loaded (no valid trip data) counts as missing the mandatory items. bandProceso is set
     * once some item is done and is never reset.
     */
    private void validarInformacion(){
        // Both flags are reset first so a result from an earlier press cannot carry over.
        banTodosDatos=1;
        banTodosDatosObligatorios=1;
        if(itemInspeccionList==null){
            banTodosDatosObligatorios=0;
            return;
        }
        for(ItemInspeccion item :itemInspeccionList){
            if(item.estadoApp.equals("2")){
                bandProceso=1;
            }else{
                banTodosDatos=0;
                if(item.bandObligatorio.equals("1")){//el item es obligatorio
                    banTodosDatosObligatorios=0;//no ha inspeccionado todos los datos obligatorios
                }
            }
        }
    }

    /**
     * Holds the parsed trip data; the item list is queried only after this parse succeeds.
     */
    JSONObject jsonInformacionViaje=null;
    /**
     * Reloads the items only when the stored trip JSON is non-empty and parses. An empty value
     * shows a toast and a parse error is only logged. In both cases itemInspeccionList keeps its
     * previous value, which is null on the first load. This runs from onCreate and after every
     * direct save.
     */
    private void cargarInformacion(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String informacionViaje=classSharedPreferences.getJsonInformacionViaje();

        if(!informacionViaje.equals("")){
            try {
                jsonInformacionViaje = new JSONObject(informacionViaje);
                // The query is filtered by this category's id and the company code read in
                // cargarCategoria.
                itemInspeccionList=new ItemInspeccionBusiness(getApplicationContext()).consultarItemCategorias(categoriaInspeccion.id,codigoEmpresa,"1");
                cargarListaItems();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this,"Sin Datos de viaje",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A fresh adapter is built on every call so that state changes appear. An empty list leaves
     * the RecyclerView untouched, so it keeps any rows it showed before. Any exception here is
     * swallowed.
     */
    private void cargarListaItems(){
        try {
            if (itemInspeccionList.size() > 0) {
                AdaptadorItem adaptadorItem = new AdaptadorItem(itemInspeccionList,callbackItemInsp,getApplicationContext());
                reciclerViewItemInsp.setAdapter(adaptadorItem);
                reciclerViewItemInsp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        }catch (Exception e){

        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        continuarInspeccion();
    }
    /**
     * This method only finishes the activity, so the back key, the header back button and a setup
     * failure all close the screen without saving.
     */
    public void continuarInspeccion(){

        finish();

    }
}
