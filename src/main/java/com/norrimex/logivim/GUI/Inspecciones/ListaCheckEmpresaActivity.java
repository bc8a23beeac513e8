/*
 * Shows a checklist of inspection items chosen by the profile's cargo, lets the user flag items as
 * defects with a note for each, and saves the result before opening the next screen. onCreate
 * loads the items through the business class, builds a same-sized list of empty notes, and
 * publishes both lists on the application object. The adapter, the two callbacks and the send step
 * all read and write those shared lists by position. The Yes/No checkboxes follow whether any item
 * has defecto 2, and Yes is refused while one does.
 */
package com.norrimex.logivim.GUI.Inspecciones;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.TrailerInspeccionBusiness;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorInspeccionTrailer;
import com.norrimex.logivim.GUI.HSEQ.ConductorInspeccionActivity;
import com.norrimex.logivim.Interfaces.CallbackInspeccionTrailer;
import com.norrimex.logivim.Interfaces.CallbackObservacionInspeccion;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ListaCheckEmpresaActivity extends AppCompatActivity {
    AplicationClass aplicationClass;
    /**
     * Items for the current cargo; the same list object is later stored in
     * aplicationClass.listaInspeccionActual, so both refer to it.
     */
    List<VehiculoInspectionBO> listaInspeccion;
    /**
     * Notes kept in step with listaInspeccion: index i holds the note for item i, and "" means no
     * note.
     */
    List<String> listaObservaciones;
    AdaptadorInspeccionTrailer adaptadorInspeccionEmpresa;
    RecyclerView recyclerViewInspeccionEmpresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_check_empresa);
        // The application object carries the shared item and note lists that the adapter and the
        // dialogs use, so it must be set before loading.
        aplicationClass = (AplicationClass) getApplication();
        cargarListaInspeccion();
    }

    private void cargarListaInspeccion() {
        // Called from onCreate on the UI thread, so the Runnable runs at once and the views are
        // set up before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TrailerInspeccionBusiness trailerInspeccionBusiness = new TrailerInspeccionBusiness(getApplicationContext());
                try {

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    PerfilesBO perfilesBO = classSharedPreferences.getPerfilesBO();
                    // Cargo code passed to the query: 4 for "INSPECTOR PRE-VIAJE", 3 for
                    // "INSPECTOR VIAL", and 0 for any other text, since both checks are exact
                    // equals.
                    int cargo = 0;

                    // A null profile or cargo throws here; the catch below only prints it, so
                    // configurarVistas never runs and the screen stays unwired.
                    if(perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")) {
                        cargo = 4;
                    }

                    if(perfilesBO.cargo.equals("INSPECTOR VIAL")) {
                        cargo = 3;
                    }

                    listaInspeccion = trailerInspeccionBusiness.consultarListaInspectionEmpresa(cargo);
                    // One empty note per item, so that get and set by adapter position never go
                    // out of range.
                    listaObservaciones = new ArrayList<>();
                    for (VehiculoInspectionBO vehiculoInspectionBO : listaInspeccion) {
                        listaObservaciones.add("");
                    }

                    int numerodeDefectos = listaInspeccion.size();
                    // Runs only after both lists exist, because configurarVistas publishes them
                    // and hands them to the adapter.
                    configurarVistas();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void configurarVistas() {
        Button buttonEnviar = (Button) findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculo_listaEmpresa);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoInspeccion();
            }
        });

        // Called after an item changes; it rescans every item and sets Yes when none has defecto
        // 2, otherwise sets No.
        CallbackInspeccionTrailer callbackInspeccion = new CallbackInspeccionTrailer() {
            @Override
            public void onItemMofificado(int posicion) {
                boolean esDefecto = false;
                for(VehiculoInspectionBO vehiculoInspectionBO: aplicationClass.listaInspeccionActual){
                    if(vehiculoInspectionBO.defecto == 2){esDefecto = true;}
                }
                if(esDefecto){
                    CheckBox checkBoxSi = (CheckBox) findViewById(R.id.checkBoxSi_InspeccionVehiculo_listaEmpresa);
                    checkBoxSi.setChecked(false);
                    CheckBox checkBoxNo = (CheckBox) findViewById(R.id.checkBoxNo_InspeccionVehiculo_listaEmpresa);
                    checkBoxNo.setChecked(true);
                }
                else {
                    CheckBox checkBoxSi = (CheckBox) findViewById(R.id.checkBoxSi_InspeccionVehiculo_listaEmpresa);
                    checkBoxSi.setChecked(true);
                    CheckBox checkBoxNo = (CheckBox) findViewById(R.id.checkBoxNo_InspeccionVehiculo_listaEmpresa);
                    checkBoxNo.setChecked(false);
                }
            }
        };

        // Keeps the notes in step with an item's state: moving to defect (2) asks for a note only
        // when none is stored, and any other value clears the note at that position.
        CallbackObservacionInspeccion callbackObservacion = new CallbackObservacionInspeccion() {

            @Override
            public void onItemMofificado(int posicion, int defecto) {
                //2 = Defecto
                if(defecto == 2){
                    String observacion = aplicationClass.listaObservacionInspeccionActual.get(posicion);
                    if(observacion.equals("")){
                        lanzarObservacionInspeccion(posicion);
                    }
                }else{
                    aplicationClass.listaObservacionInspeccionActual.set(posicion,"");
                }

            }
        };


        //Configuracion de opciones
        CheckBox checkBoxSi = (CheckBox) findViewById(R.id.checkBoxSi_InspeccionVehiculo_listaEmpresa);
        // Set before the listener is attached, so this starting state fires no callback.
        checkBoxSi.setChecked(true);
        checkBoxSi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking Yes does nothing here, which also stops the setChecked(false) below
                // from looping back into this listener.
                if(isChecked){

                    boolean esDefecto = false;
                    for(VehiculoInspectionBO vehiculoInspectionBO: aplicationClass.listaInspeccionActual){
                        if(vehiculoInspectionBO.defecto == 2){esDefecto = true;}
                    }
                    // Yes cannot stand while a defect is flagged: the toast explains why and the
                    // choice is forced back to No.
                    if(esDefecto){
                        Toast.makeText(ListaCheckEmpresaActivity.this, "Tiene defectos seleccionados", Toast.LENGTH_SHORT).show();
                        CheckBox checkBoxSi = (CheckBox) findViewById(R.id.checkBoxSi_InspeccionVehiculo_listaEmpresa);
                        checkBoxSi.setChecked(false);
                        CheckBox checkBoxNo = (CheckBox) findViewById(R.id.checkBoxNo_InspeccionVehiculo_listaEmpresa);
                        checkBoxNo.setChecked(true);
                    }else{
                        CheckBox checkBoxNo = (CheckBox) findViewById(R.id.checkBoxNo_InspeccionVehiculo_listaEmpresa);
                        checkBoxNo.setChecked(false);
                    }

                }
            }
        });
        CheckBox checkBoxNo = (CheckBox) findViewById(R.id.checkBoxNo_InspeccionVehiculo_listaEmpresa);
        // No starts unchecked, and its listener below only reacts to becoming checked, by clearing
        // Yes so that exactly one box stays set.
        checkBoxNo.setChecked(false);
        checkBoxNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    CheckBox checkBoxSi = (CheckBox) findViewById(R.id.checkBoxSi_InspeccionVehiculo_listaEmpresa);
                    checkBoxSi.setChecked(false);
                    CheckBox checkBoxNo = (CheckBox) findViewById(R.id.checkBoxNo_InspeccionVehiculo_listaEmpresa);
                    checkBoxNo.setChecked(true);
                }
            }
        });

        // Must come before the adapter is built, since the callbacks and the adapter read these
        // application-level lists when items change.
        aplicationClass.listaInspeccionActual = listaInspeccion;
        aplicationClass.listaObservacionInspeccionActual = listaObservaciones;

        //Configuracion del RecycleView
        recyclerViewInspeccionEmpresa = (RecyclerView) findViewById(R.id.RecyclerViewInspeccionVehiculo_listaEmpresa);
        // The adapter gets the list and both callbacks; the callbacks receive the changed item's
        // position, which indexes both shared lists.
        adaptadorInspeccionEmpresa = new AdaptadorInspeccionTrailer(listaInspeccion, aplicationClass, callbackInspeccion, callbackObservacion);

        //Seteo de opciones de Recycler
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewInspeccionEmpresa.setLayoutManager(linearLayoutManager);
        recyclerViewInspeccionEmpresa.setItemAnimator(new DefaultItemAnimator());
        recyclerViewInspeccionEmpresa.setAdapter(adaptadorInspeccionEmpresa);

    }


    //Lanzar Dialogo de Mensaje de Confirmación
    public void dialogoInspeccion(){
        // Asks for confirmation before sending; choosing No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Lista de Inspección");
        builder.setIcon(R.mipmap.ic_file_multiple_white_24dp);
        builder.setMessage("¿Desea enviar la inspección realizada?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String observacion = "Sin defectos";
                enviarInspeccion(observacion);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void lanzarObservacionInspeccion(final int posicion){
        // Not cancelable and has only a save button, so the user cannot leave it without writing
        // an entry for that position.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View vistaLayout = inflater.inflate(R.layout.dialogo_inspeccion_vehiculo,null);
        builder.setView(vistaLayout);
        final EditText edtObservacion = vistaLayout.findViewById(R.id.editTextObservaciones_diagInspeccionVH);
        builder.setTitle("Defecto");
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese la observación del defecto encontrado");
        builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Obtencion de datos
                String observacion = edtObservacion.getText().toString();
                VehiculoInspectionBO bo = aplicationClass.listaInspeccionActual.get(posicion);
                //Procedimiento
                if (observacion.isEmpty()){
                    aplicationClass.listaObservacionInspeccionActual.set(posicion,"-"+bo.nombre+". ");
                } else {
                    aplicationClass.listaObservacionInspeccionActual.set(posicion,"-" + bo.nombre+ "-> "+observacion + ". ");
                }
            }
        });

        builder.create().show();
    }



    /**
     * Sends only when the typed text is not empty; an empty text shows a toast and the dialog
     * closes without sending.
     */
    public void lanzarInspeccionNuevo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View vistaLayout = inflater.inflate(R.layout.dialogo_inspeccion_vehiculo,null);
        builder.setView(vistaLayout);

        final EditText edtObservacion = vistaLayout.findViewById(R.id.editTextObservaciones_diagInspeccionVH);


        builder.setTitle("Defecto");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese la observación de los defectos encontrados");
        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Obtencion de datos
                String observacion = edtObservacion.getText().toString();

                //Procedimiento
                if (observacion.isEmpty()){
                    Toast.makeText(ListaCheckEmpresaActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                } else {
                    enviarInspeccion(observacion);
                }
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {}
        });
        builder.create().show();
    }

    private void enviarInspeccion(String observacionGeneral){

        long detalleDefecto = 0;
        // 2 = sin defectos, 1 = con defectos
        int esDefecto = 2;
        for (VehiculoInspectionBO vehiculoInspectionBO : aplicationClass.listaInspeccionActual){
            if(vehiculoInspectionBO.defecto == 2){
                esDefecto = 1;
                // The detail values of the flagged items are ORed together, for example flagged
                // items with 1 and 4 give 5, and the same value twice does not add.
                detalleDefecto |= vehiculoInspectionBO.valorDetalle;
            }
        }
        String observacion = "";
        // Joins the notes in list order; empty entries add nothing, so with no defects the result
        // is "".
        for (String observaciones : aplicationClass.listaObservacionInspeccionActual ){
            observacion += observaciones;
        }

        //Almacenar Inspección
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // Reads the stored record, fills in the defect fields and writes it back, so its other
        // fields keep their saved values.
        HistoricoInspeccionEmpresaBO inspeccionEmpresaBO =  classSharedPreferences.getInspeccionEmpresa();
        inspeccionEmpresaBO.setDefecto(esDefecto);
        inspeccionEmpresaBO.setDetalleDefecto(detalleDefecto);
        inspeccionEmpresaBO.setObservacionesDefecto(observacion);

        classSharedPreferences.setInspeccionEmpreas(inspeccionEmpresaBO);

        // Se cambia la vista dependiendo de cual vuelta sea
        Intent intent;
        // The saved inspection type picks the next screen: 1 depends on the cargo, 5 to 8 each map
        // to a fixed screen, and any other value goes to the detail screen.
        int tipoVuelta = classSharedPreferences.getTipoInspeccion();
        switch (tipoVuelta) {
            case 1:
                PerfilesBO perfilesBO = classSharedPreferences.getPerfilesBO();
                if (perfilesBO.cargo.equals("INSPECTOR PRE-VIAJE")) {
                    intent = new Intent(this, DetalleInspeccionActivity.class);
                } else {
                    intent = new Intent(this, ComportamientoRutaActivity.class);
                }
                break;
            case 5:
                intent = new Intent(this, ComportamientoRutaActivity.class);
                break;
            case 6:
                intent = new Intent(this, ConductorActivity.class);
                break;
            case 7:
                intent = new Intent(this, ComportamientoVialActivity.class);
                break;
            case 8:
                intent = new Intent(this, ConductorInspeccionActivity.class);
                break;
            default:
                intent = new Intent(this, DetalleInspeccionActivity.class);
        }

        startActivity(intent);
        // Closes this screen so that going back does not return to a checklist that was already
        // sent.
        finish();
    }
}
