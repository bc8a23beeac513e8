/*
 * Lists the trip's base data fields for the supervisor, lets each be flagged with an observation,
 * and saves the outcome as one inspection execution. onCreate loads the rows into listDatosBase
 * before building views, because configurarVistas binds that list to the RecyclerView. The dialog
 * edits rows in place and rebinds the adapter, and guardarInformacion reads the same rows to build
 * the observation text. Preferences supply the company, inspection code, selected category and
 * trip JSON, while the current item comes from the application object.
 */
package com.norrimex.logivim.Supervisores;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Interfaces.CallbackItemInsp;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Supervisores.Adaptador.AdatadorDatosBase;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Base data of the trip (item kind otros "1"). The trip information downloaded by the supervisor
 * home is listed field by field; the supervisor can mark a field as wrong with an observation.
 * Registering saves one execution for the item (datoEstado "1" when every field is right, "2"
 * otherwise, with the observations) and marks the item as done before going back to the items.
 */
public class DatosBaseSupervisorActivity extends AppCompatActivity {

    private AplicationClass aplicationClass;
    private ItemInspeccion itemInspeccion;
    private CategoriaInspeccion categoriaInspeccion;
    private String codeInspeccion;
    private String codigoEmpresa;
    /**
     * Rows built by agregarDatos. The adapter shows them, and dialogoNovedad edits them in place.
     */
    List<ItemInspeccion> listDatosBase = new ArrayList<>();
    CallbackItemInsp callbackItemInsp;
    RecyclerView recyclerViewItemInsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_base_supervisor);
        aplicationClass = ((AplicationClass) this.getApplication());
        // cargarDatos must run first: configurarVistas reads itemInspeccion and binds
        // listDatosBase.
        cargarDatos();
        configurarVistas();
    }

    /**
     * Every plain value of the trip JSON (nested objects included) becomes a row: the key is the
     * name and the value the description. The reply's own "respuesta" and "message" are skipped.
     */
    private void cargarDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        codigoEmpresa = classSharedPreferences.getCodigoCliente();
        codeInspeccion = classSharedPreferences.getCodeInspeccion();
        // Set by the screen that opened this one. configurarVistas, every row and the saved
        // execution use its id and nombre.
        itemInspeccion = aplicationClass.itemInspeccion;
        // Takes the first category returned for the saved category id and company. At least one
        // match is required, since get(0) runs outside the try below.
        categoriaInspeccion = new CategoriaInspeccionBusiness(getApplicationContext())
                .consultarCategoriaEspecifica(classSharedPreferences.getIdCategoriaInspeccion(), codigoEmpresa).get(0);
        try {
            agregarDatos(new JSONObject(classSharedPreferences.getJsonInformacionViaje()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No fue posible cargar la información del viaje", Toast.LENGTH_SHORT).show();
            // When the saved trip text is not valid JSON, the supervisor is sent back to the items
            // list.
            continuarInspeccion();
        }
    }

    private void agregarDatos(JSONObject jsonObject) throws Exception {
        Iterator<String> llaves = jsonObject.keys();
        while (llaves.hasNext()) {
            String llave = llaves.next();
            // These keys are skipped at every depth, since the recursive calls pass through this
            // check too.
            if (llave.equals("respuesta") || llave.equals("message")) {
                continue;
            }
            Object valor = jsonObject.get(llave);
            // Nested objects are flattened: their keys become rows next to the outer ones, so
            // {"viaje":{"placa":"ABC"}} yields one row named placa with description ABC.
            if (valor instanceof JSONObject) {
                agregarDatos((JSONObject) valor);
            } else if (!(valor instanceof org.json.JSONArray)) {
                // Each row is tied to the current item and category through their ids.
                listDatosBase.add(new ItemInspeccion(0, itemInspeccion.id, categoriaInspeccion.id, llave,
                        "null", "null", "null", "null", "null", "null",
                        String.valueOf(valor), "null", "null", "1", null, "null", "null",
                        "", "null", "null", "2", "null"));
            }
        }
    }

    private void configurarVistas() {
        ((TextView) findViewById(R.id.textViewTituloInspeccionItem)).setText(itemInspeccion.nombre);
        // Tapping a row opens the observation dialog; a null row is ignored.
        callbackItemInsp = new CallbackItemInsp() {
            @Override
            public void itemInspeccionSeleccionado(ItemInspeccion dato, int posicion) {
                if (dato != null) {
                    dialogoNovedad(dato);
                }
            }
        };
        recyclerViewItemInsp = findViewById(R.id.reciclerViewItemInsp);
        recyclerViewItemInsp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        cargarLista();

        findViewById(R.id.buttonRegistrarInspItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarInformacion();
            }
        });
        findViewById(R.id.imageButtonBackAdminInsp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuarInspeccion();
            }
        });
    }

    private void cargarLista() {
        // A new adapter is built on each call, so the list is redrawn from listDatosBase after
        // every edit.
        recyclerViewItemInsp.setAdapter(new AdatadorDatosBase(listDatosBase, callbackItemInsp, getApplicationContext(), "Novedad"));
    }

    /**
     * A written observation marks the field as wrong (red); an empty one marks it as right again.
     */
    private void dialogoNovedad(final ItemInspeccion dato) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        View vista = getLayoutInflater().inflate(R.layout.dialogo_observacion_general, null);
        builder.setView(vista);
        final EditText edtObservacion = vista.findViewById(R.id.editTextDialObserGeneral);
        // Starts from the row's current observation, so an earlier note can be edited or cleared.
        edtObservacion.setText(dato.descripcionUnidades);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(dato.nombre);
        builder.setMessage("Ingrese la novedad del dato");
        builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String observacion = edtObservacion.getText().toString().trim();
                dato.descripcionUnidades = observacion;
                // estadoApp "1" means flagged and "2" means right. guardarInformacion collects
                // every row whose state is not "2".
                dato.estadoApp = observacion.isEmpty() ? "2" : "1";
                cargarLista();
            }
        });
        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    private void guardarInformacion() {
        // Every flagged row adds "-name-> observation. ". A row named placa with the note rota
        // gives "-placa-> rota. ".
        StringBuilder observacion = new StringBuilder();
        for (ItemInspeccion dato : listDatosBase) {
            if (!dato.estadoApp.equals("2")) {
                observacion.append("-").append(dato.nombre).append("-> ").append(dato.descripcionUnidades).append(". ");
            }
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Seconds since the epoch, used in the execution code and as both event and creation time.
        String fechaEvento = Long.toString(System.currentTimeMillis() / 1000);
        EjecucionInspeccion ejecucionInspeccion = new EjecucionInspeccion();
        // The code is ITEM_, the driver's cedula, the seconds and the item id, for example
        // ITEM_123_500_45.
        ejecucionInspeccion.code = "ITEM_" + classSharedPreferences.getConductor().getCedula() + "_" + fechaEvento + "_" + itemInspeccion.id;
        ejecucionInspeccion.idInspeccion = "0";
        ejecucionInspeccion.codeInspeccion = codeInspeccion;
        ejecucionInspeccion.idItem = itemInspeccion.id;
        ejecucionInspeccion.item = itemInspeccion.nombre;
        ejecucionInspeccion.categoria = categoriaInspeccion.nombre;
        ejecucionInspeccion.datoCantidad = itemInspeccion.id;
        // A flagged row always contributes at least its name, so an empty builder means no row was
        // flagged.
        ejecucionInspeccion.datoEstado = observacion.length() == 0 ? "1" : "2";
        ejecucionInspeccion.observacion = observacion.toString();
        ejecucionInspeccion.datoTiene = "1";
        ejecucionInspeccion.fechaEvento = fechaEvento;
        ejecucionInspeccion.fechaCreacion = fechaEvento;
        ejecucionInspeccion.estado = "1";
        ejecucionInspeccion.codigoEmpresa = codigoEmpresa;
        ejecucionInspeccion.idEmpresaLogi = "0";
        try {
            // The execution is saved before the item is marked "2". If saving throws, the item
            // keeps its state and the screen stays open so the supervisor can try again.
            new EjecucionInspeccionBusiness(getApplicationContext()).crearActualizarEjecucionCode(ejecucionInspeccion);
            new ItemInspeccionBusiness(getApplicationContext()).cambiarEstadoItemCategoria(itemInspeccion, "2");
            Toast.makeText(getApplicationContext(), "Datos registrados", Toast.LENGTH_SHORT).show();
            continuarInspeccion();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No fue posible guardar los datos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The items screen finished itself when opening this one, so it is opened again.
     */
    public void continuarInspeccion() {
        startActivity(new Intent(DatosBaseSupervisorActivity.this, ItemsSupervisorActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and continuarInspeccion then reopens the items screen.
        super.onBackPressed();
        continuarInspeccion();
    }
}
