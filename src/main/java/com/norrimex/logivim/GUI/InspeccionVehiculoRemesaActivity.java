/*
 * Shows the vehicle checklist for the remesa chosen earlier, keeps two yes/no boxes in step with
 * whether any item is marked defective, and sends the result to the server. cargarDatos reads the
 * checklist, the remesa id, the macro execution and the circle's macro list once, at creation.
 * configurarVistas then shares the checklist through aplicationClass.listaInspeccionActual, which
 * the adapter, tieneDefectos and enviarMacroServidor all read. Sending runs dialogoInspeccion,
 * then lanzarInspeccionNuevo when defects exist, then enviarInspeccion, which saves local records,
 * posts the form and advances the execution. The reply comes back as a broadcast handled by
 * broadcastReceiver.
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
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.VehiculoInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorInspeccionTrailer;
import com.norrimex.logivim.GUI.Inspecciones.RegistroFotograficoActivity;
import com.norrimex.logivim.Interfaces.CallbackInspeccionTrailer;
import com.norrimex.logivim.Interfaces.CallbackObservacionInspeccion;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle checklist run as macro 2 (pre-inspection) of the selected remesa. The trip screens save
 * the remesa in preferences and close themselves before opening this one. The inspection goes to
 * api/Despacho/InsertarInspeccionRemesa, the remesa's macro execution moves one step forward, and
 * the driver continues to the photo record, as with the trailer inspection.
 */
public class InspeccionVehiculoRemesaActivity extends AppCompatActivity {

    /**
     * Checklist rows from the local database. If the query throws, this becomes an empty list, so
     * the adapter never receives null.
     */
    List<VehiculoInspectionBO> listaInspeccion;
    AplicationClass aplicationClass;
    ProgressDialog progressDialog;
    /**
     * Local send record built in enviarMacroServidor. The receiver updates this same object with
     * the server id, so a reply only makes sense after a send from this instance.
     */
    EnvioMacroBO envioMacroBO;
    /**
     * Read in cargarDatos and stays null when the remesa id or the driver lookup fails, which
     * makes avanzarEjecucion return at once. After each advance it is replaced by the new
     * execution.
     */
    EjecucionMacrosBO ejecucionMacrosBO;
    /**
     * Macro-to-order relations of the first dispatch's service circle. It stays empty when no
     * dispatch is found, and then the next macro always resolves to 0.
     */
    List<RelacionMacroCirculoBO> listadoMacros = new ArrayList<>();
    /**
     * Observation sent with the form. It keeps this default when nothing is defective and is
     * overwritten by the driver's text in lanzarInspeccionNuevo; that text then stays for later
     * sends from this screen.
     */
    String mensajeInspeccion = "Sin defectos";
    /**
     * Parsed from the selected remesa id in preferences, and stays 0 if parsing fails.
     */
    long idRemesa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspeccion_vehiculo_remesa);
        aplicationClass = (AplicationClass) getApplication();
        // Registered at creation, before the send button is wired, so a reply to any send from
        // this screen has a receiver. RECEIVER_NOT_EXPORTED limits it to broadcasts from inside
        // this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
        // Loading must come first, because configurarVistas hands listaInspeccion to the adapter.
        cargarDatos();
        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered; that case is only logged.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    private void cargarDatos() {
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        try {
            listaInspeccion = new VehiculoInspeccionBusiness(getApplicationContext()).consultarListaInspeccionVehiculo();
        } catch (Exception e) {
            e.printStackTrace();
            listaInspeccion = new ArrayList<>();
        }
        try {
            // Long.parseLong throws on a missing or non-numeric id. That skips the execution and
            // macro lookups below, leaving ejecucionMacrosBO null and listadoMacros empty.
            idRemesa = Long.parseLong(preferences.getIdRemesaSeleccionada());
            ConductorBO conductorBO = preferences.getConductor();
            ejecucionMacrosBO = new EjecucionMacrosBusiness(getApplicationContext()).consultarEjecucion(idRemesa, conductorBO.getIdBaseDatos());
            List<DespachoBO> listaDespacho = new DespachoBusiness(getApplicationContext()).consultarDespachoXmanifiesto(preferences.getManifiestoActual());
            // Only the first dispatch of the current manifest decides which circle's macro order
            // is used.
            if (listaDespacho.size() > 0) {
                listadoMacros = new RelacionMacroCirculoBusiness(getApplicationContext()).consultarRelacionMacrosXcirculo(listaDespacho.get(0).idCirculoServicio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list shared through aplicationClass, which is the same list the adapter is given.
     * A row counts as defective only when defecto is 2.
     */
    private boolean tieneDefectos() {
        for (VehiculoInspectionBO actual : aplicationClass.listaInspeccionActual) {
            if (actual.defecto == 2) {
                return true;
            }
        }
        return false;
    }

    private void configurarVistas() {
        final CheckBox checkBoxSi = findViewById(R.id.checkBoxSi_InspeccionVehiculoRem);
        final CheckBox checkBoxNo = findViewById(R.id.checkBoxNo_InspeccionVehiculoRem);
        // The initial state is set before the listeners are attached, so it triggers no defect
        // check.
        checkBoxSi.setChecked(true);
        checkBoxNo.setChecked(false);
        checkBoxSi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking yes is refused while any row is defective: yes is unchecked again
                    // and no is checked instead. Each setChecked here re-enters a listener, and
                    // the listeners act only on a true value.
                    if (tieneDefectos()) {
                        Toast.makeText(InspeccionVehiculoRemesaActivity.this, "Tiene defectos seleccionados", Toast.LENGTH_SHORT).show();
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
                    // Keeps the two boxes mutually exclusive. Unchecking no does not recheck yes.
                    checkBoxSi.setChecked(false);
                }
            }
        });
        CallbackInspeccionTrailer callbackInspeccion = new CallbackInspeccionTrailer() {
            @Override
            public void onItemMofificado(int posicion) {
                // Every checklist change reported by the adapter resets the boxes: any defective
                // row forces no, and no defective row forces yes.
                boolean defectos = tieneDefectos();
                checkBoxSi.setChecked(!defectos);
                checkBoxNo.setChecked(defectos);
            }
        };
        CallbackObservacionInspeccion callbackObservacion = new CallbackObservacionInspeccion() {
            @Override
            public void onItemMofificado(int posicion, int defecto) {
            }
        };

        // Must be assigned before the adapter or the listeners run, because tieneDefectos and
        // enviarMacroServidor read this shared field rather than listaInspeccion.
        aplicationClass.listaInspeccionActual = listaInspeccion;
        RecyclerView recyclerView = findViewById(R.id.RecyclerViewInspeccionVehiculoRem);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new AdaptadorInspeccionTrailer(listaInspeccion, aplicationClass, callbackInspeccion, callbackObservacion));

        findViewById(R.id.buttonEnviarInspeccion_InspeccionVehiculoRem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoInspeccion();
            }
        });
        // The trip screen closed itself before opening this one, so going back routes through
        // the company redirection to rebuild it.
        findViewById(R.id.imageButtonBackInspeccionVehiculoRem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InspeccionVehiculoRemesaActivity.this, RedireccionTipoEmpresaActivity.class));
                finish();
            }
        });
    }

    /**
     * Confirming with defects first asks for an observation. Without defects it sends straight
     * away with the default observation.
     */
    public void dialogoInspeccion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionVehiculoRemesaActivity.this, R.style.yourDialog);
        builder.setTitle("Enviar Inspección del Vehículo");
        builder.setIcon(R.mipmap.ic_file_multiple_white_24dp);
        builder.setMessage("¿Desea enviar la inspección realizada?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo, int id) {
                if (tieneDefectos()) {
                    lanzarInspeccionNuevo();
                } else {
                    enviarInspeccion();
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    public void lanzarInspeccionNuevo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionVehiculoRemesaActivity.this, R.style.yourDialog);
        View view = getLayoutInflater().inflate(R.layout.dialogo_inspeccion_vehiculo, null);
        builder.setView(view);
        final EditText edtObservacion = view.findViewById(R.id.editTextObservaciones_diagInspeccionVH);
        builder.setTitle("Defecto");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese la observación de los defectos encontrados en el vehículo");
        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo, int id) {
                String observacion = edtObservacion.getText().toString();
                // An empty observation sends nothing, but the dialog still closes, so the driver
                // has to press send again.
                if (observacion.isEmpty()) {
                    Toast.makeText(InspeccionVehiculoRemesaActivity.this, "Ingrese una observación", Toast.LENGTH_SHORT).show();
                } else {
                    mensajeInspeccion = observacion;
                    enviarInspeccion();
                }
            }
        });
        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    private void enviarInspeccion() {
        try {
            // Looks up the pre-inspection macro to get its server id. enviarMacroServidor catches
            // its own errors, so avanzarEjecucion runs even when the send fails, without waiting
            // for the reply. It is skipped only when the macro lookup throws.
            MacroBO macroBO = new MacroBusiness(getApplicationContext()).consultarMacroXnumero(Constantes.MACRO_PRE_INSPECCION);
            enviarMacroServidor(macroBO.idWeb, idRemesa);
            avanzarEjecucion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the send in the history (state 1) and the local send table before the request,
     * so a failed reply can be marked and resent later. The send time is also kept as the
     * inspection date that the photo record stamps on its photos.
     */
    public void enviarMacroServidor(int macro, long idRemesa) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long fechaEnvio = new Date().getTime();
        // Stored before the try, so the date is kept even if the send below fails.
        classSharedPreferences.setFechaInspeccionVehiculo(fechaEnvio);
        try {
            HistoricoEjecucionMacrosBO historico = new HistoricoEjecucionMacrosBO();
            historico.setIdRemesa(idRemesa);
            historico.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
            historico.setMacro(macro);
            historico.setFechaEnvio(fechaEnvio);
            historico.setEstado(1);
            // The history save has its own try, so a database error there does not stop the send.
            try {
                new HistoricoEjecucionBusiness(getApplicationContext()).crearActualizarHistoricoEjecucion(historico);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            long despacho = conductorBO.getIdDespachoActual();
            // A missing or non-numeric stored coordinate throws here and jumps to the catch. The
            // history row is then marked failed and no request is made.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
            envioMacroBO = new EnvioMacroBO(0, 0, idConductor, placa, macro, "", Long.toString(fechaEnvio),
                    Long.toString(fechaEnvio), "", 0, despacho, conductorBO.getIdDispositivoAndroid(), latitud, longitud, idRemesa);
            new EnvioMacroBusiness(getApplicationContext()).crearActualizarEnvioMacro(envioMacroBO);

            // Mode 2 returns the dialog that the receiver later passes back with mode 1.
            progressDialog = new Utilidades().manejoDialogoProgreso(2, InspeccionVehiculoRemesaActivity.this, null);
            boolean defecto = false;
            long valorDetalle = 0;
            // The defect detail values of defective rows are combined with bitwise OR. For
            // example, rows with 4 and 1 give 5, and two rows that both have 4 still give 4.
            for (VehiculoInspectionBO actual : aplicationClass.listaInspeccionActual) {
                if (actual.defecto == 2) {
                    defecto = true;
                    valorDetalle = valorDetalle | actual.valorDetalle;
                }
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_CONDUCTOR, Long.toString(idConductor));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_DESPACHO, Long.toString(despacho));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_EMPRESA, Long.toString(conductorBO.getIdEmpresa()));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_PLACA, placa);
            // defecto travels as "1" or "0", and the detail is 0 when no row is defective.
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_DEFECTO, defecto ? "1" : "0");
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_DETALLE_DEFECTO, Long.toString(valorDetalle));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_FECHA_INSPECCION, Long.toString(fechaEnvio));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ESTADO, "0");
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_OBSERVACIONES_DEF, mensajeInspeccion);
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_LATITUD, classSharedPreferences.getLatitudLocalizacion());
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_LONGITUD, classSharedPreferences.getLongitudLocalizacion());
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_REMESA, Long.toString(idRemesa));
            // The receiver reads macro, remesa and send time back from the reply intent's extras,
            // so that it can mark the matching history row.
            new ComunicacionVolley().enviarMacroRemesa(Constantes.URL_ENVIAR_MACRO_INSPECCION, hashMap, getApplicationContext(),
                    Constantes.BROADCAST_ENVIAR_MACRO_INSPECCION, macro, idRemesa, fechaEnvio);
        } catch (Exception e) {
            actualizarHistoricoFalla(macro, idRemesa, fechaEnvio);
            Toast.makeText(InspeccionVehiculoRemesaActivity.this, "No se pudo enviar la inspección", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The macro just sent becomes the current one and the next is the macro one order further
     * in the circle; 0 means the circle is done and the remesa is marked with state 100.
     */
    private void avanzarEjecucion() {
        if (ejecucionMacrosBO == null) {
            return;
        }
        try {
            // Finds the order of the pending macro and adds one. With relations (7, order 2) and
            // (9, order 3) and macroSiguiente 7, ordenMacro becomes 3 and the next macro is 9.
            // When several relations match, the last one in the list wins.
            int ordenMacro = 0;
            for (RelacionMacroCirculoBO relacion : listadoMacros) {
                if (relacion.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenMacro = relacion.getOrden() + 1;
                }
            }
            // If no relation has the wanted order, macroSiguiente stays 0. This happens past the
            // last step, and also when the pending macro is not listed, because ordenMacro then
            // stays 0.
            int macroSiguiente = 0;
            for (RelacionMacroCirculoBO relacion : listadoMacros) {
                if (relacion.getOrden() == ordenMacro) {
                    macroSiguiente = relacion.getIdMacro();
                }
            }
            // The new row shifts the window by one step: the old current becomes previous, the old
            // pending becomes current, and the computed macro becomes pending. Remesa, driver and
            // circle relation are copied unchanged.
            EjecucionMacrosBO nuevaEjecucion = new EjecucionMacrosBO();
            nuevaEjecucion.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucion.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucion.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucion.setMacroActual(ejecucionMacrosBO.getMacroSiguiente());
            nuevaEjecucion.setMacroSiguiente(macroSiguiente);
            nuevaEjecucion.setMacroAnterior(ejecucionMacrosBO.getMacroActual());
            new EjecucionMacrosBusiness(getApplicationContext()).crearActualizarEjecucion(nuevaEjecucion);
            // Kept in the field so that another advance from this instance starts from the new
            // step.
            ejecucionMacrosBO = nuevaEjecucion;
            if (macroSiguiente == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getApplicationContext());
                // Only the first remesa returned is updated; an empty result leaves nothing to
                // mark.
                List<RemesaBO> listaRemesas = remesaBusiness.consultarRemesaXid(nuevaEjecucion.getIdRemesa());
                if (listaRemesas.size() > 0) {
                    RemesaBO remesa = listaRemesas.get(0);
                    remesa.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Filters only the inspection reply action.
        intentFilter.addAction(Constantes.BROADCAST_ENVIAR_MACRO_INSPECCION);
        return intentFilter;
    }

    /**
     * Whatever the reply, the driver continues to the photo record; only an "ok" stores the
     * server id on the local send, and an empty or unreadable reply marks the history row as
     * failed (state 2).
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constantes.BROADCAST_ENVIAR_MACRO_INSPECCION.equals(intent.getAction())) {
                // Passes back the dialog that enviarMacroServidor created with mode 2.
                new Utilidades().manejoDialogoProgreso(1, InspeccionVehiculoRemesaActivity.this, progressDialog);
                // Each extra defaults to 0 when absent, and actualizarHistoricoFalla would then
                // receive those zeros.
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO", 0);
                long remesa = intent.getLongExtra("CLAVE_REMESA_ENVIO", 0);
                long fechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO", 0);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                try {
                    JSONObject jsonRespuesta = new JSONObject(mensaje);
                    // A reply whose respuesta is not "ok" changes nothing locally.
                    if (jsonRespuesta.getString("respuesta").equals("ok")) {
                        envioMacroBO.estado = 1;
                        envioMacroBO.idWeb = jsonRespuesta.getJSONObject("macroAndroid").getLong(Constantes.ENVIO_MACRO_ID);
                        new EnvioMacroBusiness(getApplicationContext()).crearActualizarEnvioMacro(envioMacroBO);
                    }
                } catch (JSONException | NullPointerException e) {
                    actualizarHistoricoFalla(macro, remesa, fechaEnvio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intentFoto = new Intent(InspeccionVehiculoRemesaActivity.this, RegistroFotograficoActivity.class);
                // ID_MACRO tells the photo screen which macro its photos belong to.
                intentFoto.putExtra("ID_MACRO", Constantes.MACRO_PRE_INSPECCION);
                startActivity(intentFoto);
                finish();
            }
        }
    };

    /**
     * Builds a state-2 row stamped with the current time and passes the original send time
     * separately to actualizarEstadoHistoricoEnvio. A database error here is only printed.
     */
    private void actualizarHistoricoFalla(int macro, long idRemesa, long fechaEnvio) {
        ConductorBO conductorBO = new ClassSharedPreferences(getApplicationContext()).getConductor();
        HistoricoEjecucionMacrosBO historico = new HistoricoEjecucionMacrosBO();
        historico.setIdRemesa(idRemesa);
        historico.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historico.setMacro(macro);
        historico.setFechaEnvio(Calendar.getInstance().getTimeInMillis());
        historico.setEstado(2);
        try {
            new HistoricoEjecucionBusiness(getApplicationContext()).actualizarEstadoHistoricoEnvio(historico, fechaEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
