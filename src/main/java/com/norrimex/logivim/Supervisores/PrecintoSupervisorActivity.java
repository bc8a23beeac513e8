/*
 * Lists the seal or lock records already saved for the item chosen in ItemsSupervisorActivity,
 * which it reads from AplicationClass.itemInspeccion. From here the supervisor can reopen a record
 * or add a new one through photo capture. cargarDatos must run before configurarVistas, because
 * the list is built from listPrecintos and the item. Reopening stores the row's otros value as the
 * execution code, while adding stores an empty code and first asks locks (otros "4") for a type.
 * Leaving starts a new ItemsSupervisorActivity, since that screen finished itself when it opened
 * this one.
 */
package com.norrimex.logivim.Supervisores;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.AdminInspeccion.Objetos.CategoriaInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.EjecucionInspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionInspeccionBusiness;
import com.norrimex.logivim.Interfaces.CallbackItemInsp;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Supervisores.Adaptador.AdatadorDatosBase;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.List;

public class PrecintoSupervisorActivity extends AppCompatActivity {
    /**
     * Becomes "Candado" in cargarDatos when the item's otros is "4"; otherwise it stays
     * "Precinto".
     */
    String tipoInspeccion="Precinto";
    private String codeInspeccion;
    CallbackItemInsp callbackItemInsp;
    private AplicationClass aplicationClass;
    List<ItemInspeccion> listPrecintos;
    private CategoriaInspeccion categoriaInspeccion;
    /**
     * This is the same object as AplicationClass.itemInspeccion, not a copy, so assigning its
     * nombre here changes what the application object holds.
     */
    private ItemInspeccion itemInspeccion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precinto_supervisor);
        aplicationClass=((AplicationClass) this.getApplication());
        cargarDatos();
        configurarVistas();
    }

    private void configurarVistas() {
        callbackItemInsp = new CallbackItemInsp() {
            @Override
            public void itemInspeccionSeleccionado(ItemInspeccion itemInspeccion, int position) {
                if(itemInspeccion!=null){
                    // Only the name is copied onto the shared item, because the tapped row is a
                    // display object built by getItemInpeccion.
                    PrecintoSupervisorActivity.this.itemInspeccion.nombre= itemInspeccion.nombre;
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    // Unlike the new-entry paths, which store an empty code, this passes the
                    // tapped row's otros value on as the execution code.
                    classSharedPreferences.setCodeEjecucionSupervisor(itemInspeccion.otros);
                    Intent intent = new Intent(PrecintoSupervisorActivity.this, RegistroFotograficoSupervisorActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };

        Button buttonNuevoPrecinto = findViewById(R.id.buttonNuevoPrecinto);
        buttonNuevoPrecinto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks need a type before photo capture. "Candado" is set as the name first and
                // replaced by the choice made in the dialog.
                if(itemInspeccion.otros.equals("4")) {
                    itemInspeccion.nombre = "Candado";
                    dialogoSeleccionCandado();
                    return;
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setCodeEjecucionSupervisor("");
                Intent intent = new Intent(PrecintoSupervisorActivity.this, RegistroFotograficoSupervisorActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ImageButton imageButtonBackAdminInsp = findViewById(R.id.imageButtonBackAdminInsp);
        imageButtonBackAdminInsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuarInspeccion();
            }
        });

        Button buttonRegistrarInspItem = findViewById(R.id.buttonRegistrarInspItem);
        buttonRegistrarInspItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuarInspeccion();
            }
        });

        cargarListaPrecintos();

    }


    private void dialogoSeleccionCandado() {
        // With setCancelable(false), back and outside taps do not close the dialog, so its only
        // exit is the Continuar button. If no option is checked, only a toast appears, the name
        // stays "Candado" and the screen does not change.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        View view = getLayoutInflater().inflate(R.layout.dialogo_candados, null);

        builder.setView(view);
        //configuramos el titulo del dialogo
        builder.setTitle("Seleccione el tipo de candado");
        //evitamos que se cancele
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        RadioGroup radioGroup = view.findViewById(R.id.radioGroupCandado);
        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();

                // The chosen type becomes the item name: "Normal", "Oculto" or "Puerta".
                if (selectedRadioButtonId == R.id.radioButtonNormalCandado) {
                    itemInspeccion.nombre = "Normal";
                } else if (selectedRadioButtonId == R.id.radioButtonOcultoCandado) {
                    itemInspeccion.nombre = "Oculto";
                } else if (selectedRadioButtonId == R.id.radioButtonPuertaCandado) {
                    itemInspeccion.nombre = "Puerta";
                } else {
                    // Handle case where none of the radio buttons are checked
                    Toast.makeText(PrecintoSupervisorActivity.this, "Seleccione una opción", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setCodeEjecucionSupervisor("");
                Intent intent = new Intent(PrecintoSupervisorActivity.this, RegistroFotograficoSupervisorActivity.class);
                startActivity(intent);
                finish();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cargarListaPrecintos() {
        // Nothing is bound when no records exist, so the RecyclerView stays empty. Otherwise the
        // adapter gets the rows, the tap callback and the label "Modificar".
        if (listPrecintos.size() > 0) {
            RecyclerView recyclerViewItemInsp = (RecyclerView) findViewById(R.id.reciclerViewItemInsp);
            AdatadorDatosBase adatadorDatosBase = new AdatadorDatosBase(listPrecintos, callbackItemInsp, getApplicationContext(), "Modificar");
            recyclerViewItemInsp.setAdapter(adatadorDatosBase);
            recyclerViewItemInsp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }
    }

    /**
     * Reads the category and inspection code from preferences and the item from the application
     * object. It then keeps only the executions of this inspection whose idItem matches the item.
     * Seal rows are all named "Precinto", while lock rows take each record's stored item name. As
     * in ItemsSupervisorActivity, get(0) needs the category query to return at least one row.
     */
    private void cargarDatos() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String idCategoriaInspeccion = classSharedPreferences.getIdCategoriaInspeccion();
        String codigoEmpresa = classSharedPreferences.getCodigoCliente();
        categoriaInspeccion = new CategoriaInspeccionBusiness(getApplicationContext()).consultarCategoriaEspecifica(idCategoriaInspeccion, codigoEmpresa).get(0);
        itemInspeccion = aplicationClass.itemInspeccion;
        codeInspeccion = classSharedPreferences.getCodeInspeccion();
        if(itemInspeccion.otros.equals("4")){
            tipoInspeccion="Candado";
        }
        List<EjecucionInspeccion> list = new EjecucionInspeccionBusiness(getApplicationContext()).consultarEjecucionInspeccion(codeInspeccion);
        listPrecintos = new ArrayList<>();
        String nombrePrecinto="Precinto";
        for (EjecucionInspeccion insp : list) {
            if (insp.idItem.equals(itemInspeccion.id)) {
                if (itemInspeccion.otros.equals("4")){
                    nombrePrecinto=insp.item;
                }
                ItemInspeccion item = getItemInpeccion(nombrePrecinto, insp.observacion, "1", insp.code, insp.fechaEvento);
                listPrecintos.add(item);
            }
        }
    }

    /**
     * Wraps one saved execution as an ItemInspeccion for the adapter. It passes the given name,
     * observation, code and state, the event time converted by Utilidades.convertirFechaEvento,
     * and this item's and category's ids. The remaining text fields get the literal "null".
     */
    private ItemInspeccion getItemInpeccion(String nombre, String descripcion, String estado, String codigo, String fecha) {
        ItemInspeccion itemInspeccion;
        return itemInspeccion = new ItemInspeccion(0, this.itemInspeccion.id, this.categoriaInspeccion.id, nombre,
                "null", "null", "null", "null", "null", "null",
                Utilidades.convertirFechaEvento(fecha), "null", "null", estado, null, "null", "null",
                descripcion, codigo, "null", "2", "null");
    }

    /**
     * ItemsSupervisorActivity finished itself when it opened this screen, so a new instance is
     * started, and its onCreate reloads the items and their states.
     */
    public void continuarInspeccion() {
        Intent intent = new Intent(PrecintoSupervisorActivity.this, ItemsSupervisorActivity.class);
        startActivity(intent);
        finish();
    }
}
