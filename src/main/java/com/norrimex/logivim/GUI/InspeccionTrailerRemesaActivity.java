/*
 * Runs the trailer inspection screen for a selected remittance. It loads inspection items from the
 * local database, lets the driver mark defects in a list, and sends the result to the server. The
 * item list is shared through the application object's listaInspeccionActual, which the adapter
 * receives and every defect scan here iterates. enviarMacroServidor logs a history entry and a
 * local macro record, then posts the inspection through ComunicacionVolley. The reply returns as a
 * broadcast to the receiver registered in onCreate, and an empty, unparsable, rejected or accepted
 * reply each ends by opening RegistroFotograficoActivity and finishing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionVehiculoBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.TrailerInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorInspeccionTrailer;
import com.norrimex.logivim.GUI.Inspecciones.RegistroFotograficoActivity;
import com.norrimex.logivim.Interfaces.CallbackInspeccionTrailer;
import com.norrimex.logivim.Interfaces.CallbackObservacionInspeccion;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspeccionTrailerRemesaActivity extends AppCompatActivity {

    RecyclerView recyclerViewInspeccionTrailer;
    /**
     * Rows loaded from TrailerInspeccionBusiness. The same list object is handed to the adapter
     * and stored in aplicationClass.listaInspeccionActual, which is what the defect scans actually
     * read.
     */
    List<VehiculoInspectionBO> listaInspeccion;
    AdaptadorInspeccionTrailer adaptadorInspeccionTrailer;
    AplicationClass aplicationClass;
    /**
     * Set in enviarMacroServidor when a send starts, and passed back to
     * Utilidades.manejoDialogoProgreso with mode 1 when the reply broadcast arrives. It is still
     * null if a broadcast arrives before this instance has sent anything.
     */
    ProgressDialog progressDialog;
    /**
     * Local record of the latest send, built in enviarMacroServidor. procesarRespuestaEnvioMacro
     * sets its state and server id, so a send must precede the reply. If it is null there, the
     * exception is caught and the flow still moves on.
     */
    EnvioMacroBO envioMacroBO;
    /**
     * Observation sent with the inspection. It keeps this default when no item has a defect, and
     * lanzarInspeccionNuevo replaces it with the driver's text.
     */
    String mensajeInspeccion = "Sin defectos";
    /**
     * Parsed from the remittance id stored in shared preferences during configurarVistas. It is
     * used for the macro sent from the confirmation dialogs.
     */
    long idRemesa;
    int idMacro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspeccion_trailer_remesa);
        aplicationClass = (AplicationClass) this.getApplication();

        // Registered before the list loads and released in onDestroy. RECEIVER_NOT_EXPORTED stops
        // other apps from delivering this action, so only broadcasts from within the app reach the
        // receiver.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),RECEIVER_NOT_EXPORTED);
        cargarListaInspeccionTrailer();
    }
    //**************************************************************************************************
    //  bloque de recibir datos del servidor a través de un broadcast
    //**************************************************************************************************
    private final static IntentFilter makeGattUpdateIntentFilter() {
        // Holds only the action string that enviarMacroServidor gives to ComunicacionVolley, so
        // the receiver hears only replies to inspection sends.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_INSPECCION_TRAILER");
        return intentFilter;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    // Finalmente se necesitará un BroadcastReceiver para acceder a los mensajes que cada servicio reporta:
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("BROADCAST_ENVIAR_MACRO_INSPECCION_TRAILER".equals(intent.getAction())){
                Utilidades utilidades =new Utilidades();
                // Mode 1 is paired with the dialog stored from the mode-2 call in
                // enviarMacroServidor. It runs before the reply is examined, so every outcome
                // deals with the progress dialog first.
                utilidades.manejoDialogoProgreso(1,InspeccionTrailerRemesaActivity.this,progressDialog);
                int macro = intent.getIntExtra("CLAVE_MACRO_ENVIO",0);
                // This local shadows the idRemesa field. Macro, remittance and timestamp come from
                // the reply's extras, so a failure is logged against the send that produced it.
                // Missing extras default to 0.
                long idRemesa = intent.getLongExtra("CLAVE_REMESA_ENVIO",0);
                long fechaEnvio = intent.getLongExtra("CLAVE_FECHA_ENVIO",0);
                String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty reply counts as a failed send. The history entry is marked failed, and
                // the flow still continues to photo registration with ID_MACRO 2. finish() keeps
                // the back button from returning here.
                if (mensaje.equals("")){
                    actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
                    Intent intent1 = new Intent( InspeccionTrailerRemesaActivity.this,RegistroFotograficoActivity.class);
                    intent1.putExtra("ID_MACRO",2);
                    startActivity(intent1);
                    finish();
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        procesarRespuestaEnvioMacro(jsonObject);
                    }catch (JSONException e){
                        actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
                        Intent intent1 = new Intent( InspeccionTrailerRemesaActivity.this,RegistroFotograficoActivity.class);
                        intent1.putExtra("ID_MACRO",2);
                        startActivity(intent1);
                        finish();
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    //procesar la respuesta de envio de macro y pasar al registro fotográfico
    private void procesarRespuestaEnvioMacro(JSONObject jsonRespuesta){
        // Only a reply whose respuesta field equals ok updates the local macro record. Any other
        // value still opens photo registration, and so does a missing field or id that makes
        // getString or getLong throw. None of these paths marks the history entry failed, unlike
        // the receiver's failure paths. A null argument does nothing.
        if (jsonRespuesta!= null){
            try {
                if (jsonRespuesta.getString("respuesta").equals("ok")){
                    // For example, a reply with respuesta ok and a macroAndroid object holding 57
                    // under the key named by Constantes.ENVIO_MACRO_ID sets idWeb to 57 and estado
                    // to 1. crearActualizarEnvioMacro then saves the record again.
                    long idWeb = jsonRespuesta.getJSONObject("macroAndroid").getLong(Constantes.ENVIO_MACRO_ID);
                    envioMacroBO.estado = 1;
                    envioMacroBO.idWeb = idWeb;
                    EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
                    envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
                    Intent intent = new Intent( InspeccionTrailerRemesaActivity.this,RegistroFotograficoActivity.class);
                    intent.putExtra("ID_MACRO",2);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent( InspeccionTrailerRemesaActivity.this,RegistroFotograficoActivity.class);
                    intent.putExtra("ID_MACRO",2);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e){
                Intent intent = new Intent( InspeccionTrailerRemesaActivity.this,RegistroFotograficoActivity.class);
                intent.putExtra("ID_MACRO",2);
                startActivity(intent);
                finish();
                e.printStackTrace();
            }
        }
    }
    /**
     * Marks a send as failed. It builds a history entry for the same remittance, driver and macro
     * with estado 2, and passes the original send timestamp separately to
     * actualizarEstadoHistoricoEnvio. Errors from that update are only printed. The driver read
     * from preferences is used without a null check.
     */
    private void actualizarHistoricoFalla(int  macro, long idRemesa, long fechaEnvio){
        Calendar calendar = Calendar.getInstance();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
        historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
        historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
        historicoEjecucionMacrosBO.setMacro(macro);
        // The entry carries the failure time, while fechaEnvio, stamped when the send began, goes
        // in as the extra argument below.
        historicoEjecucionMacrosBO.setFechaEnvio(calendar.getTimeInMillis());
        historicoEjecucionMacrosBO.setEstado(2);
        HistoricoEjecucionBusiness historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
        try {
            historicoEjecucionBusiness.actualizarEstadoHistoricoEnvio(historicoEjecucionMacrosBO,fechaEnvio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //**************************************************************************************************
    //  carga la lista de inspeccion según la bd
    //**************************************************************************************************
    public void cargarListaInspeccionTrailer(){
        // This is called from onCreate, so it already runs on the UI thread, and the query and
        // view setup finish before onCreate returns. Any exception from the query or from
        // configurarVistas is only printed, which leaves the screen without a list or button
        // handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TrailerInspeccionBusiness trailerInspeccionBusiness = new TrailerInspeccionBusiness(getApplicationContext());
                try {
                    listaInspeccion = trailerInspeccionBusiness.consultarListaTrailerInspection();
                    listaInspeccion.size();
                    configurarVistas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //**************************************************************************************************
    //  configura las vistas con la lista obtenida
    //**************************************************************************************************
    private void configurarVistas(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        idMacro = classSharedPreferences.getIdMacroAdicionalRetomarViaje();
        // Long.parseLong throws if the stored remittance id is not numeric. The exception escapes
        // to the catch in cargarListaInspeccionTrailer and stops the rest of the setup.
        idRemesa = Long.parseLong(classSharedPreferences.getIdRemesaSeleccionada());
        // This callback goes to the adapter below. When invoked, it rescans the shared list and
        // sets the checkboxes to match: No when any item has defecto 2, Si otherwise. For example,
        // items with defecto 1, 2 and 1 leave No checked.
        CallbackInspeccionTrailer callbackInspeccionTrailer = new CallbackInspeccionTrailer() {
            @Override
            public void onItemMofificado(int position) {
                boolean valor = false;
                for (VehiculoInspectionBO actual:  aplicationClass.listaInspeccionActual) {
                    if (actual.defecto == 2){
                        valor = true;
                    }
                }
                if (valor){
                    ((CheckBox) findViewById(R.id.checkBoxSi_InspeccionTrailerREM)).setChecked(false);
                    ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setChecked(true);
                }else {
                    ((CheckBox) findViewById(R.id.checkBoxSi_InspeccionTrailerREM)).setChecked(true);
                    ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setChecked(false);
                }

            }
        };
        //configurar checkbox
        ((CheckBox) findViewById(R.id.checkBoxSi_InspeccionTrailerREM)).setChecked(true);
        ((CheckBox) findViewById(R.id.checkBoxSi_InspeccionTrailerREM)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking Si is validated. With any item still at defecto 2, the check is
                // refused with a toast and No is checked instead. Otherwise No is cleared so the
                // boxes stay exclusive. The initial setChecked(true) above runs before this
                // listener is attached, so it is not validated.
                if (isChecked){
                    boolean valor = false;
                    for (VehiculoInspectionBO actual:  aplicationClass.listaInspeccionActual) {
                        if (actual.defecto == 2){
                            valor = true;
                        }
                    }
                    if (valor){
                        Toast.makeText(InspeccionTrailerRemesaActivity.this,"Tiene defectos seleccionados",Toast.LENGTH_SHORT).show();
                        ((CheckBox) findViewById(R.id.checkBoxSi_InspeccionTrailerREM)).setChecked(false);
                        ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setChecked(true);
                    }else {
                        ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setChecked(false);
                    }

                }
            }
        });
        ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setChecked(false);
        ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking No clears Si, which fires Si's listener with false and does nothing.
                // The following setChecked(true) on No changes nothing, because No is already
                // checked.
                if (isChecked){
                    ((CheckBox) findViewById(R.id.checkBoxSi_InspeccionTrailerREM)).setChecked(false);
                    ((CheckBox) findViewById(R.id.checkBoxNo_InspeccionTrailerREM)).setChecked(true);
                }
            }
        });
        CallbackObservacionInspeccion callbackObservacionInspeccion = new CallbackObservacionInspeccion() {
            @Override
            public void onItemMofificado(int position, int detalle) {
            }
        };

        // This must be assigned before the adapter is built and before any callback or dialog
        // runs. Every defect scan in this class iterates this field, not listaInspeccion.
        aplicationClass.listaInspeccionActual = listaInspeccion;
        recyclerViewInspeccionTrailer = findViewById(R.id.RecyclerViewInspeccionTrailerREM);
        adaptadorInspeccionTrailer = new AdaptadorInspeccionTrailer(listaInspeccion,aplicationClass,callbackInspeccionTrailer,callbackObservacionInspeccion);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerViewInspeccionTrailer.setLayoutManager(llm);
        recyclerViewInspeccionTrailer.setItemAnimator(new DefaultItemAnimator());
        recyclerViewInspeccionTrailer.setAdapter(adaptadorInspeccionTrailer);
        //**************************************************************************************************
        //  botones de enviar la inspección y de volver
        //**************************************************************************************************
        ((Button) findViewById(R.id.buttonEnviarInspeccion_InspeccionTrailerREM)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //muestra el diálogo de confirmación de envío
                dialogoInspeccion();
            }
        });
        ((ImageButton) findViewById(R.id.imageButtonBackInspeccionTrailerREM)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens PrincipalActivity without finishing this screen, so it stays on the back
                // stack and its receiver stays registered until onDestroy.
                Intent intent = new Intent(InspeccionTrailerRemesaActivity.this,PrincipalActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Asks for confirmation. On Si, any item with defecto 2 diverts to lanzarInspeccionNuevo to
     * collect an observation. Otherwise the inspection is sent at once, with mensajeInspeccion
     * still at its default. No just closes the dialog.
     */
    public void dialogoInspeccion(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionTrailerRemesaActivity.this,R.style.yourDialog);
        builder.setTitle("Enviar Inspección del Trailer");
        builder.setIcon(R.mipmap.ic_file_multiple_white_24dp);
        builder.setMessage("¿Desea enviar la inspección realizada?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                boolean valor = false;
                for (VehiculoInspectionBO actual:  aplicationClass.listaInspeccionActual) {
                    if (actual.defecto == 2){
                        valor = true;
                    }
                }
                if (valor){
                    lanzarInspeccionNuevo();
                }else {
                    MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
                    try {
                        // The macro is looked up by number 19, and its server id, not the number,
                        // is what enviarMacroServidor receives. If the lookup throws, nothing is
                        // sent and the user sees no message.
                        MacroBO macroBO = macroBusiness.consultarMacroXnumero(19);
                        // Observation and novelty are passed empty. The text that reaches the
                        // server is taken from mensajeInspeccion.
                        enviarMacroServidor(macroBO.idWeb,"","",idRemesa);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
            }
        });
        builder.create().show();
    }
    /**
     * Collects the driver's description of the defects in a dialog and sends the inspection with
     * it.
     */
    public void lanzarInspeccionNuevo(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(InspeccionTrailerRemesaActivity.this,R.style.yourDialog);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialogo_inspeccion_vehiculo,null);
        builder.setView(view);

        final EditText edtObservacion = view.findViewById(R.id.editTextObservaciones_diagInspeccionVH);

        builder.setTitle("Defecto");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Ingrese la observación de los defectos encontrados en el trailer");
        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                String observacion = edtObservacion.getText().toString();
                // The dialog closes on any button press, so an empty observation only shows a
                // toast. The driver must tap the send button again to reopen the flow.
                if (observacion.isEmpty()){
                    Toast.makeText(InspeccionTrailerRemesaActivity.this,"Ingrese una observación",Toast.LENGTH_SHORT).show();
                }else{
                    // Stored in the field rather than passed as an argument, because
                    // enviarMacroServidor reads mensajeInspeccion for the server's observation.
                    // The text persists for later sends from this instance.
                    mensajeInspeccion = observacion;
                    MacroBusiness macroBusiness = new MacroBusiness(getApplicationContext());
                    try {
                        MacroBO macroBO = macroBusiness.consultarMacroXnumero(19);
                        enviarMacroServidor(macroBO.idWeb,"","",idRemesa);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
            }
        });
        builder.create().show();
    }


    /**
     * Runs in this order: a history entry with estado 1, a local EnvioMacroBO that
     * procesarRespuestaEnvioMacro later completes, then the HTTP request whose reply arrives as a
     * broadcast. Any exception in the outer block, such as an unparsable stored coordinate, marks
     * the entry failed and shows a toast instead of sending.
     */
    public void enviarMacroServidor(int macro, String observacion, String novedad, long idRemesa){
        // consulto los datos del conductor para poder manejar los macros que hace
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        Date date = new Date();
        // One timestamp marks this send everywhere: in the history entry, the local record, the
        // request and the broadcast. actualizarHistoricoFalla later receives it back.
        Long fechaEnvio =date.getTime();
        try {
            //  registro el envio en el historico de envio de datos
            HistoricoEjecucionMacrosBO historicoEjecucionMacrosBO = new HistoricoEjecucionMacrosBO();
            historicoEjecucionMacrosBO.setIdRemesa(idRemesa);
            historicoEjecucionMacrosBO.setIdVehiculoConductor(conductorBO.getIdBaseDatos());
            historicoEjecucionMacrosBO.setMacro(macro);
            historicoEjecucionMacrosBO.setFechaEnvio(fechaEnvio);
            historicoEjecucionMacrosBO.setEstado(1);
            HistoricoEjecucionBusiness  historicoEjecucionBusiness = new HistoricoEjecucionBusiness(getApplicationContext());
            // A failure to write the history entry is only printed, and the send continues.
            try {
                historicoEjecucionBusiness.crearActualizarHistoricoEjecucion(historicoEjecucionMacrosBO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //  registro el envio de información en la base de datos local
            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaTrailer();
            String novedadRecibida = observacion;
            // Both the remesas and fechaInspeccion fields of the local record hold the send time
            // in milliseconds as text.
            String remesas = Long.toString(fechaEnvio);
            String fechaInspeccion = Long.toString(fechaEnvio);
            long despacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            // Double.parseDouble throws on a null or non-numeric stored coordinate. That sends
            // control to the outer catch before anything is posted.
            double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
            double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
            envioMacroBO = new EnvioMacroBO(0,0, idConductor,placa,macro,novedadRecibida,remesas,
                    fechaInspeccion,novedad,0,despacho,idDispositivoAndroid,latitud,longitud,idRemesa);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getApplicationContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
            Utilidades utilidades = new Utilidades();
            // Kept in progressDialog so the receiver can hand the same dialog back with mode 1.
            progressDialog = utilidades.manejoDialogoProgreso(2,InspeccionTrailerRemesaActivity.this,null);

            //aqui va la lógica de enviar info al servidor.
            boolean valor = false;
            // Detail codes of all defective items are OR-ed together. Values 1 and 4 give 5, while
            // two items with 4 still give 4, so repeated bits add nothing.
            long valorDetalle = 0;
            HistoricoInspeccionVehiculoBO historicoInspeccionVehiculoBO;
            for (VehiculoInspectionBO actual:  aplicationClass.listaInspeccionActual) {
                if (actual.defecto == 2){
                    valor = true;
                    valorDetalle = valorDetalle | actual.valorDetalle;
                }
            }
            // This formatted date goes only into the history object. The request sends the raw
            // millisecond timestamp as the inspection date.
            String fechaEnvioBD = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);

            long idEmpresa = conductorBO.getIdEmpresa();

            // defecto is 1 when any item had defecto 2, and 0 otherwise. The observation field
            // takes mensajeInspeccion, not the observacion argument.
            historicoInspeccionVehiculoBO = new HistoricoInspeccionVehiculoBO(0,0L,idConductor, despacho,idEmpresa, placa,
                    valor ? 1:0, valorDetalle, fechaEnvioBD,0,mensajeInspeccion);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_CONDUCTOR,Long.toString(historicoInspeccionVehiculoBO.idConductor));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_DESPACHO,Long.toString(historicoInspeccionVehiculoBO.idDespacho));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ID_EMPRESA,Long.toString(historicoInspeccionVehiculoBO.idEmpresa));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_PLACA,historicoInspeccionVehiculoBO.getPlaca());
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_DEFECTO,Integer.toString(historicoInspeccionVehiculoBO.defecto));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_DETALLE_DEFECTO,Long.toString(historicoInspeccionVehiculoBO.detalleDefecto));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_FECHA_INSPECCION,Long.toString(fechaEnvio));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_ESTADO,Integer.toString(historicoInspeccionVehiculoBO.getEstado()));
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_OBSERVACIONES_DEF,historicoInspeccionVehiculoBO.observacionesDefecto);
            // These are the same stored strings parsed above, so by this point they are known to
            // be numeric.
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_LATITUD,classSharedPreferences.getLatitudLocalizacion());
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_LONGITUD,classSharedPreferences.getLongitudLocalizacion());
            hashMap.put(Constantes.HISTORICO_INSPECCCION_VH_REMESA,Long.toString(envioMacroBO.idRemesa));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The action string matches makeGattUpdateIntentFilter. Macro, remittance and
            // timestamp are passed along so the reply can be tied back to this send.
            comunicacionVolley.enviarMacroRemesa("api/Despacho/InsertarInspeccionTrailerRemesa",hashMap,getApplicationContext(),"BROADCAST_ENVIAR_MACRO_INSPECCION_TRAILER",macro,idRemesa,fechaEnvio);
        } catch (Exception e) {
            // Uses the timestamp taken at the top, matching the estado 1 entry created earlier
            // when that write succeeded.
            actualizarHistoricoFalla(macro,idRemesa,fechaEnvio);
            Toast.makeText(InspeccionTrailerRemesaActivity.this,"No se pudo enviar la inspección",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
