/*
 * Runs a vehicle checklist. onCreate reads MACRO, registers a receiver for the screen's own
 * broadcast action, loads the items and builds the views. The item list is shared through
 * aplicationClass.listaInspeccionActual: the adapter marks defects there, and both the Si/No boxes
 * and the send step read from it. Sending goes confirm dialog, then an observation dialog when
 * there are defects, then enviarInspeccion, then the broadcast reply, then procesarRespuesta.
 * Subclasses change the screen through the package-visible fields below and the overridable
 * consultarLista and placa.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.VehiculoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorInspeccionTrailer;
import com.norrimex.logivim.Interfaces.CallbackInspeccionTrailer;
import com.norrimex.logivim.Interfaces.CallbackObservacionInspeccion;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checklist of the assigned vehicle. Checked items are defects; with any defect the driver must
 * write an observation before the inspection is sent to api/Despacho/InsertarInspeccion. When
 * opened from the trip state with extra MACRO "1", a successful send also counts as the
 * pre-inspection macro and moves the macro sequence one step forward.
 */
public class InspeccionVehiculo extends AppCompatActivity {

    /**
     * Loaded once in onCreate. The same object becomes aplicationClass.listaInspeccionActual, so
     * the adapter's edits are what tieneDefectos and enviarInspeccion see.
     */
    List<VehiculoInspectionBO> listaInspeccion;
    AplicationClass aplicationClass;
    ProgressDialog progressDialog;
    /**
     * Only the exact string "1" enables the macro step; any other value, or a missing extra,
     * leaves "0".
     */
    String macro = "0";

    // What the trailer's checklist (InspeccionTrailer) sets otherwise: layout, views, texts, request.
    int layout = R.layout.activity_inspeccion_vehiculo;
    int idSi = R.id.checkBoxSi_InspeccionVehiculo;
    int idNo = R.id.checkBoxNo_InspeccionVehiculo;
    int idLista = R.id.RecyclerViewInspeccionVehiculo;
    int idEnviar = R.id.buttonEnviarInspeccion_InspeccionVehiculo;
    int idVolver = R.id.imageButtonBackInspeccionVehiculo;
    String titulo = "Enviar Inspección del Vehículo";
    String nombre = "vehículo";
    /**
     * url and accion form a pair: the request goes to url and its reply is expected on accion.
     */
    String url = Constantes.URL_INSERTAR_INSPECCION_ANDROID;
    String accion = Constantes.BROADCAST_INSPECCION_VEHICULO;

    /**
     * An exception here is caught in onCreate and replaced by an empty list.
     */
    List<VehiculoInspectionBO> consultarLista() throws Exception {
        return new VehiculoInspeccionBusiness(getApplicationContext()).consultarListaInspeccionVehiculo();
    }

    String placa(ConductorBO conductorBO) {
        return conductorBO.getPlacaVehiculoAsignado();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the layout field, so an override must be set before onCreate runs.
        setContentView(layout);
        aplicationClass = (AplicationClass) getApplication();
        if (getIntent().getStringExtra("MACRO") != null) {
            macro = getIntent().getStringExtra("MACRO");
        }
        // The filter is built from accion, so each checklist screen hears only the reply to its
        // own request.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        try {
            listaInspeccion = consultarLista();
        } catch (Exception e) {
            e.printStackTrace();
            // With an empty list there are no defects, and the driver can still send "Sin
            // defectos".
            listaInspeccion = new ArrayList<>();
        }
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    private boolean tieneDefectos() {
        // Only items whose defecto equals 2 count as defects; any other value is treated as in
        // order. An empty list returns false.
        for (VehiculoInspectionBO actual : aplicationClass.listaInspeccionActual) {
            if (actual.defecto == 2) {
                return true;
            }
        }
        return false;
    }

    private void configurarVistas() {
        final CheckBox checkBoxSi = findViewById(idSi);
        final CheckBox checkBoxNo = findViewById(idNo);
        // The screen opens with Si checked and No unchecked, whatever the items hold.
        checkBoxSi.setChecked(true);
        checkBoxNo.setChecked(false);
        // Si ("all in order") cannot stay checked while an item is marked as a defect.
        checkBoxSi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (tieneDefectos()) {
                        Toast.makeText(InspeccionVehiculo.this, "Tiene defectos seleccionados", Toast.LENGTH_SHORT).show();
                        // Unchecking Si here calls this listener again with false, which does
                        // nothing, so there is no loop.
                        checkBoxSi.setChecked(false);
                        checkBoxNo.setChecked(true);
                    } else {
                        checkBoxNo.setChecked(false);
                    }
                }
            }
        });
        checkBoxNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking No always clears Si. Unchecking No leaves Si as it is, so both
                    // boxes can end up unchecked.
                    checkBoxSi.setChecked(false);
                }
            }
        });

        CallbackInspeccionTrailer callbackInspeccion = new CallbackInspeccionTrailer() {
            @Override
            public void onItemMofificado(int posicion) {
                boolean defectos = tieneDefectos();
                // After each item change both boxes are recomputed from the list: one defect turns
                // Si off and No on, and clearing the last defect turns Si back on.
                checkBoxSi.setChecked(!defectos);
                checkBoxNo.setChecked(defectos);
            }
        };
        CallbackObservacionInspeccion callbackObservacion = new CallbackObservacionInspeccion() {
            @Override
            public void onItemMofificado(int posicion, int defecto) {
            }
        };

        // Must be assigned before the adapter is created and before any listener calls
        // tieneDefectos, which reads this shared field.
        aplicationClass.listaInspeccionActual = listaInspeccion;
        RecyclerView recyclerView = findViewById(idLista);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new AdaptadorInspeccionTrailer(listaInspeccion, aplicationClass, callbackInspeccion, callbackObservacion));

        findViewById(idEnviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoInspeccion();
            }
        });
        findViewById(idVolver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void dialogoInspeccion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionVehiculo.this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(R.mipmap.ic_file_multiple_white_24dp);
        builder.setMessage("¿Desea enviar la inspección realizada?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Defects are checked again at confirmation time, so the observation prompt
                // follows the current items, not the checkboxes.
                if (tieneDefectos()) {
                    lanzarObservacionDefectos();
                } else {
                    enviarInspeccion("Sin defectos");
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    /**
     * An empty observation only shows a toast; nothing is sent.
     */
    public void lanzarObservacionDefectos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionVehiculo.this, R.style.yourDialog);
        View view = getLayoutInflater().inflate(R.layout.dialogo_inspeccion_vehiculo, null);
        builder.setView(view);
        final EditText edtObservacion = view.findViewById(R.id.editTextObservaciones_diagInspeccionVH);
        builder.setTitle("Defecto");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese la observación de los defectos encontrados en el " + nombre);
        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String observacion = edtObservacion.getText().toString();
                // The positive button closes the dialog anyway, so after an empty entry the driver
                // starts again from the send button.
                if (observacion.isEmpty()) {
                    Toast.makeText(InspeccionVehiculo.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                } else {
                    enviarInspeccion(observacion);
                }
            }
        });
        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    /**
     * Defective items' detail bits are OR-ed together into detalleDefecto. The reply arrives as
     * the screen's broadcast action.
     */
    private void enviarInspeccion(String observacion) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        boolean defecto = false;
        // Defect bits are OR-ed together, so items with valorDetalle 1 and 4 give 5. A bit set on
        // two items counts once: 2 | 2 = 2.
        long valorDetalle = 0;
        for (VehiculoInspectionBO actual : aplicationClass.listaInspeccionActual) {
            if (actual.defecto == 2) {
                defecto = true;
                valorDetalle = valorDetalle | actual.valorDetalle;
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_DESPACHO, Long.toString(conductorBO.getIdDespachoActual()));
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_EMPRESA, Long.toString(conductorBO.getIdEmpresa()));
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_PLACA, placa(conductorBO));
        // Sent as "1" when at least one item has defecto 2, otherwise "0".
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_DEFECTO, defecto ? "1" : "0");
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_DETALLE_DEFECTO, Long.toString(valorDetalle));
        // The inspection time is sent as milliseconds since the epoch, taken at the moment of
        // sending.
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_FECHA_INSPECCION, Long.toString(new Date().getTime()));
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ESTADO, "0");
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_OBSERVACIONES_DEF, observacion);
        // Coordinates are sent exactly as stored; unlike the logout on the HSEQ home, there is no
        // "0" substitution here.
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_LATITUD, classSharedPreferences.getLatitudLocalizacion());
        hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_LONGITUD, classSharedPreferences.getLongitudLocalizacion());
        // Opened before the request; the receiver closes it with mode 1 before handling the reply.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, InspeccionVehiculo.this, null);
        new ComunicacionVolley().enviarDatosServidorActividad(url, hashMap, getApplicationContext(), accion);
    }

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(accion);
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // accion is read when the broadcast arrives, so a subclass's value applies here too.
            if (accion.equals(intent.getAction())) {
                new Utilidades().manejoDialogoProgreso(1, InspeccionVehiculo.this, progressDialog);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // A missing or empty reply counts as a failure, the same as text that is not valid
                // JSON.
                if (mensaje == null || mensaje.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        procesarRespuesta(new JSONObject(mensaje));
                    } catch (JSONException e) {
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }
    };

    private void procesarRespuesta(JSONObject jsonRespuesta) {
        try {
            // A missing "respuesta" key throws, and the catch below shows the error dialog.
            if (jsonRespuesta.getString("respuesta").equals("ok")) {
                // The macro advances right after the server confirms, before the driver taps
                // Entendido.
                if (macro.equals("1")) {
                    avanzarMacro();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionVehiculo.this, R.style.yourDialog);
                builder.setTitle("Inspección enviada");
                builder.setIcon(R.drawable.check);
                builder.setMessage("La inspección del " + nombre + " se registró correctamente");
                // The dialog cannot be cancelled, so Entendido is the only way out and the
                // navigation below always runs.
                builder.setCancelable(false);
                builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (macro.equals("1")) {
                            // The existing trip-state screen is closed and a new one is started,
                            // so it is built again after the macro values changed.
                            if (PrincipalActivity.principalActivity != null) {
                                PrincipalActivity.principalActivity.finish();
                            }
                            startActivity(new Intent(InspeccionVehiculo.this, PrincipalActivity.class));
                        }
                        finish();
                    }
                });
                builder.create().show();
            } else {
                lanzarDialogoErrorLogin();
            }
        } catch (Exception e) {
            lanzarDialogoErrorLogin();
        }
    }

    /**
     * Same step the trip state takes after confirming a macro: the next macro becomes the current
     * one and the order counter goes up by one.
     */
    private void avanzarMacro() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        try {
            classSharedPreferences.setMacroActual(classSharedPreferences.getMacroSiguiente());
            // The macro is set before parsing. If the order is not a number, the macro has already
            // changed while the order stays the same and the error is only printed. An order of
            // "3" becomes "4".
            int ordenActual = Integer.parseInt(classSharedPreferences.getOrdenActual());
            classSharedPreferences.setOrdenMacroActual(Integer.toString(ordenActual + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lanzarDialogoErrorLogin() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionVehiculo.this, R.style.yourDialog);
        // The title and message come from preferences, so the text depends on whatever was stored
        // there last.
        builder.setTitle(classSharedPreferences.getTituloDialogoError());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(classSharedPreferences.getMensajeDialogoError());
        builder.setPositiveButton("Entendido", null);
        builder.create().show();
    }
}
