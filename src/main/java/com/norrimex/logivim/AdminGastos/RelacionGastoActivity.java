/*
 * Runs the screen that collects and sends a "SOBRECOSTO" expense relation. On start it either
 * resumes the history record whose id is kept in shared preferences or creates a new one, loads
 * that record's support entries, sums their values and lists them. The send button checks
 * connectivity and asks for confirmation. It then updates the local record and posts it as JSON to
 * "insertarRelacionGastos". The server reply comes back through the receiver under the action name
 * handed to the sender. An "ok" reply either queues every photo for background sending or uploads
 * the single photo directly, guarded by a 15-second timer, and that upload's reply arrives under a
 * second action. The receiver, timer and dialogs share listaSoporteGastos, totalValor,
 * idGastoProceso and the progress dialog held in fields.
 */
package com.norrimex.logivim.AdminGastos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminGastos.Adaptadores.AdaptadorGastosAgregados;
import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;
import com.norrimex.logivim.AdminGastos.Objetos.HistoricoRelacionGastos;
import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConceptoGastosBusiness;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.HistoricoRelacionGastosBusiness;
import com.norrimex.logivim.BaseDatos.Business.SoporteGastosBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackImagenSeleccionada;
import com.norrimex.logivim.Interfaces.CallbackSoporteGasto;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RelacionGastoActivity extends AppCompatActivity {
    /**
     * Action name passed to fotoLaravelSobrecostoJson and listened for by the receiver, so the
     * photo upload result returns to this screen.
     */
    private static String BROADCAST_GUARDAR_FOTO = "BROADCAST_GUARDAR_FOTO";
    /**
     * Action name passed to enviarDatosServidorJsonLogiVIM and listened for by the receiver, so
     * the relation send result returns to this screen.
     */
    private static String BROADCAST_ENVIAR_RELACION_GASTOS = "BROADCAST_ENVIAR_RELACION_GASTOS";
    //SOBRECOSTO HISTORICO
    int idGastoProceso = 0;
    /**
     * Sum of getValor over listaSoporteGastos, computed only in validacionInformacion; for entries
     * of 15000 and 8000 it holds 23000. Confirming a send with it at 0 shows "Ingrese gastos"
     * instead of sending, and the same number is stored in the history record as its valor.
     */
    int totalValor = 0;
    String sTotalValor = "0";
    /**
     * sFechaEvento holds seconds since the epoch as text: first the creation time of a new history
     * record, then overwritten with the send time in enviarRelacionGastoServer.
     */
    String codigoEmpresa, placa, cedula, sFechaEvento;

    //VARIABLES PARA LA LISTA
    RecyclerView reciclerViewGastosAdminSolicitud;
    /**
     * Support entries of the current history record; stays an empty list when no record is found.
     * Its size decides which photo path runs after a successful send.
     */
    List<SoporteGastos> listaSoporteGastos;
    AdaptadorGastosAgregados adaptadorGastosAgregados;
    CallbackSoporteGasto callbackSoporteGasto;
    CallbackImagenSeleccionada callbackImagenSeleccionada;
    /**
     * Holds the last dialog opened with mode 2 of manejoDialogoProgreso; the receiver closes
     * whichever dialog is stored here at that moment with mode 1.
     */
    ProgressDialog progressDialogRelacionGasto;
    /**
     * Text of the last spinner item chosen; the placeholder at position 0 is also stored here when
     * selected, and it matches no concept name.
     */
    String seleccionSpinner = "";
    /**
     * Concepts offered by the selector; the continue button searches this list by name, so it must
     * be the same list the spinner was built from.
     */
    List<ConceptoGastos> listaConceptoGastos;
    /**
     * One-shot fallback timer for the single-photo upload; the receiver cancels it and swaps in a
     * fresh one whenever a photo result arrives.
     */
    Timer timer = new Timer();
    /**
     * Created during construction on the main thread, so posts from the timer's own thread run on
     * the main thread, where dialogs can be shown.
     */
    final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relacion_gasto);
        // Registered before any send can start so no result broadcast is missed;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it, and onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // Loads or creates the history record and only then wires the views, because the list and
        // the total depend on that data.
        validacionInformacion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is only logged and destruction continues.
        try {
            unregisterReceiver(broadcastReceiver);
        }catch (Exception s){
            Log.e("Exception", s.getMessage());
        }
    }

    /**
     * Both actions first close the progress dialog, then read the "CLAVE_BROADCAST" extra, where
     * an empty string marks a failed request.
     */
    private final BroadcastReceiver broadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();

            // Cancelling first stops the 15-second fallback from also showing its dialog after a
            // real result has arrived.
            if (BROADCAST_GUARDAR_FOTO.equals(intentAction)) {
                timer.cancel();
                // Un Timer cancelado no admite nuevas tareas; se reemplaza para permitir el reenvio
                timer = new Timer();
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,RelacionGastoActivity.this, progressDialogRelacionGasto);
                String mensajeBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty message means the upload failed, so the dialog offering a retry or
                // automatic sending is shown.
                if (mensajeBroadcast.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarErrorFoto();
                } else {
                    // Only the exact text "OK_IMAGEN" counts as success; any other text leads to
                    // the same failure dialog as an empty one.
                    if (mensajeBroadcast.equals("OK_IMAGEN")) {
                        lanzarDialogoRegistroExitoso();
                    } else {
                        agregarErrorFoto();
                    }
                }
            }

            // The relation reply is expected to be a JSON object in the extra; text that does not
            // parse shows the parser's message in the error dialog.
            if (BROADCAST_ENVIAR_RELACION_GASTOS.equals(intentAction)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1,RelacionGastoActivity.this, progressDialogRelacionGasto);
                String mensajeBroadcast = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra is reported as a connectivity problem, and that dialog's button
                // shows the send button again.
                if (mensajeBroadcast.equals("")) {
                    intent.getStringExtra("CLAVE_BROADCAST_ERROR");
                    agregarListaError("Verifique su conexión a internet");
                } else {
                    JSONObject response = null;
                    try {
                        response = new JSONObject(mensajeBroadcast);
                        procesarRespuestaEnvio(response);
                    } catch (JSONException e) {
                        agregarListaError(e.getMessage());
                    }
                }
            }

        }
    };

    /**
     * Builds one filter that covers both action names, so a single receiver handles the relation
     * reply and the photo reply.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ENVIAR_RELACION_GASTOS);
        intentFilter.addAction(BROADCAST_GUARDAR_FOTO);
        return intentFilter;
    }

    /**
     * A null response is ignored. A missing "respuesta" or "message" key throws JSONException,
     * which the catch turns into an error dialog with the exception text.
     */
    private void procesarRespuestaEnvio(JSONObject response){
        if (response != null) {
            try {
                String respuesta = response.getString("respuesta");
                if (respuesta.equals("ok")) {
                    // With more than one entry, every photo is queued through guardarFotos and
                    // success is shown right away. Sending needs totalValor above 0 and so at
                    // least one entry, which means the else branch uploads exactly one photo
                    // directly and waits for its reply.
                    if (listaSoporteGastos.size() > 1) {
                        guardarFotos();
                        lanzarDialogoRegistroExitoso();
                    }else{
                        enviarFotoServer();
                    }
                } else {
                    // Any "respuesta" other than "ok" shows the server's "message"; the dialog's
                    // button makes the send button visible again for another try.
                    String message = response.getString("message");
                    agregarListaError(message);
                }
            } catch (Exception e) {
                agregarListaError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out. The button clears both
     * in-progress ids, so the next visit starts a new history record, then opens
     * RedireccionTipoEmpresaActivity and finishes this one.
     */
    public void lanzarDialogoRegistroExitoso(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(RelacionGastoActivity.this,R.style.yourDialog);
        builder.setTitle("INFORMACIÓN ENVIADA");
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage("La información se registro exitosamente");
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ClassSharedPreferences cSP = new ClassSharedPreferences(getApplicationContext());
                cSP.setIdGastoProceso(0);
                cSP.setIdSoporteGastoProceso(0);
                Intent intent = new Intent(RelacionGastoActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The in-progress ids are cleared before the user chooses. "Volver a enviar" still works
     * because enviarFotoServer reads listaSoporteGastos from memory, and by then the photo JSON
     * has already been handed to addAdministradorFotos.
     */
    private void agregarErrorFoto() {
        try {
            ClassSharedPreferences cs  = new ClassSharedPreferences(getApplicationContext());
            cs.setIdGastoProceso(0);
            cs.setIdSoporteGastoProceso(0);
            final AlertDialog.Builder builder = new AlertDialog.Builder(RelacionGastoActivity.this, R.style.yourDialog);
            builder.setTitle("NOVEDAD EN EL ENVIÓ");
            builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
            builder.setCancelable(false);
            builder.setMessage("La imagen del sobrecosto no fue enviada, puede intentarlo nuevamente o esperar que el sistema la envié automáticamente cuando mejore la conexión a internet");
            builder.setPositiveButton("Volver a enviar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    enviarFotoServer();
                }
            });
            // Leaves the screen without retrying and clears the ids once more, the same way the
            // success dialog does.
            builder.setNegativeButton("Envio automatico", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ClassSharedPreferences cSP = new ClassSharedPreferences(getApplicationContext());
                    cSP.setIdGastoProceso(0);
                    cSP.setIdSoporteGastoProceso(0);
                    Intent intent = new Intent(RelacionGastoActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown by the timer when 15 seconds pass without a photo result. Unlike agregarErrorFoto it
     * offers no retry, only a button that clears the ids and leaves the screen.
     */
    private void agregarErrorFotoTimer() {
        try {
            ClassSharedPreferences cs  = new ClassSharedPreferences(getApplicationContext());
            cs.setIdGastoProceso(0);
            cs.setIdSoporteGastoProceso(0);
            final AlertDialog.Builder builder = new AlertDialog.Builder(RelacionGastoActivity.this, R.style.yourDialog);
            builder.setTitle("NOVEDAD EN EL ENVIÓ");
            builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
            builder.setCancelable(false);
            builder.setMessage("La imagen del sobrecosto no fue enviada, se enviará de forma automática cuando mejore la conexión a internet");
            builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ClassSharedPreferences cSP = new ClassSharedPreferences(getApplicationContext());
                    cSP.setIdGastoProceso(0);
                    cSP.setIdSoporteGastoProceso(0);
                    Intent intent = new Intent(RelacionGastoActivity.this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows err_message in a dialog that cannot be cancelled. Its button brings back the send
     * button, which was hidden when the send began.
     */
    private void agregarListaError(String err_message){
        try {
            JSONObject errorGastos = new JSONObject();
            final AlertDialog.Builder builder = new AlertDialog.Builder(RelacionGastoActivity.this, R.style.yourDialog);
            builder.setTitle("NOVEDAD EN LA SOLICITUD");
            builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
            builder.setCancelable(false);
            builder.setMessage(err_message);
            builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Button soliciarNuevamente = (Button)findViewById(R.id.buttonSolicitarAdminSolicitud);
                    soliciarNuevamente.setVisibility(View.VISIBLE);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the selected concept id to 0 on every start. It then reads the driver's plate and
     * cedula, the company code and the in-progress history id from shared preferences.
     */
    private void validacionInformacion(){
        //SHARED PREFERENCES
        ClassSharedPreferences cS = new ClassSharedPreferences(getApplicationContext());
        cS.setIdConceptoGasto(0);
        ConductorBO conductorBO = cS.getConductor();
        conductorBO.getIdBaseDatos();
        placa = conductorBO.getPlacaVehiculoAsignado();
        cedula = conductorBO.getCedula();
        codigoEmpresa = cS.getCodigoCliente();
        idGastoProceso = cS.getIdGastoProceso();
        listaSoporteGastos = new ArrayList<SoporteGastos>();
        // A positive id resumes an existing record, looked up by primary key. When no row matches,
        // the list stays empty and totalValor stays 0, so a send is refused later.
        if(idGastoProceso > 0){
            //VALIDAR SI ES VALIDO
            try {
                HistoricoRelacionGastosBusiness histBus = new HistoricoRelacionGastosBusiness(getApplicationContext());
                List<HistoricoRelacionGastos> listaHistGastos = histBus.listaHistoricoRelacionGastosPk(idGastoProceso);
                if(listaHistGastos.size() > 0){
                    //EXISTE EL HISTORICO GASTO
                    HistoricoRelacionGastos historico = listaHistGastos.get(0);
                    //OBTENER LISTA DE SOPORTE GASTOS
                    SoporteGastosBusiness soporteGastosBusiness = new SoporteGastosBusiness(getApplicationContext());
                    listaSoporteGastos = soporteGastosBusiness.soporteGastosIdHistorico(idGastoProceso);

                    //SUMA DEL TOTAL DE GASTOS
                    totalValor = 0;
                    // Adds up the values of all entries, for example 15000 + 8000 + 2000 = 25000,
                    // shown as the formatted amount followed by " pesos".
                    for (SoporteGastos soporteGastos: listaSoporteGastos){
                        totalValor = totalValor + soporteGastos.getValor();
                    }
                    TextView textTotalSolicitd =(TextView)findViewById(R.id.textViewValorAdminSolicitud);
                    textTotalSolicitd.setText(Utilidades.obtenerFormatoPesos(totalValor,getApplicationContext()) +" pesos");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            //CREAR HISTORICO GASTOS
            Date fecha = new Date();
            long fechaMilis = fecha.getTime();
            sFechaEvento = Long.toString(fechaMilis/1000);
            // Initial record built from cedula, placa and sFechaEvento, with "SOBRECOSTO" as both
            // text fields and fixed values for the rest.
            HistoricoRelacionGastos historicoRelacionGastos = new HistoricoRelacionGastos(0,0,cedula,placa,
                    22,"SOBRECOSTO","SOBRECOSTO",0,sFechaEvento,0,"","",0, "",
                    1,1,0,0,0);
            HistoricoRelacionGastosBusiness histBus = new HistoricoRelacionGastosBusiness(getApplicationContext());
            try {
                // The new row's id is recovered by searching for the same cedula and timestamp,
                // taking the first match. It is stored in preferences so later visits resume this
                // record; if nothing is found, the id stays 0.
                histBus.crearSoporteGastos(historicoRelacionGastos);
                List<HistoricoRelacionGastos> listaContruccionHistGastos = histBus.listaHistoricoRelacionGastosFecha(cedula,sFechaEvento);
                if(listaContruccionHistGastos.size() > 0){
                    HistoricoRelacionGastos historicoRelacionGastosProceso = listaContruccionHistGastos.get(0);
                    idGastoProceso = historicoRelacionGastosProceso.getIdAndroid();
                    cS.setIdGastoProceso(idGastoProceso);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs on every path, even after a caught database error, so the buttons are always wired.
        configuracionVistas();
    }

    private void configuracionVistas(){
        //CACHAR CALLBACK
        callbackSoporteGasto = new CallbackSoporteGasto() {
            @Override
            public void soporteGastoSeleccionado(SoporteGastos soporteGastos, int position) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                classSharedPreferences.setIdSoporteGastoProceso(soporteGastos.getIdAndroid());
                Intent intent = new Intent(RelacionGastoActivity.this, AgregarGastoActivity.class);
                startActivity(intent);
                finish();
            }

        };

        //Callback de la imagen seleccionada.
        callbackImagenSeleccionada = new CallbackImagenSeleccionada() {
            @Override
            public void fotoSeleccionada(String rutaFoto) {
                Utilidades utilidades = new Utilidades();
                progressDialogRelacionGasto = utilidades.manejoDialogoProgreso(2, RelacionGastoActivity.this, null);
                CardView cardViewDetalle = (CardView)findViewById(R.id.cardViewDetalleFotoGasto);
                cardViewDetalle.setVisibility(View.VISIBLE);

                ConstraintLayout contenidoRelacionGasto = (ConstraintLayout)findViewById(R.id.contenidoRelacionGasto);
                contenidoRelacionGasto.setVisibility(View.GONE);

                Button siguienteoRelacionGasto = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
                siguienteoRelacionGasto.setVisibility(View.GONE);

                ImageView imagenDetalle = (ImageView)findViewById(R.id.imageViewDetalleFotoGasto);
                Bitmap bitmapFoto = Utilidades.imagenRotacion(rutaFoto);
                imagenDetalle.setImageBitmap(bitmapFoto);
                utilidades.manejoDialogoProgreso(1, RelacionGastoActivity.this, progressDialogRelacionGasto);
            }

        };

        //CERRAR IMAGE GALERIA
        ImageButton imageButtonCerrarImagen = (ImageButton)findViewById(R.id.imageButtonCerrarImagen);
        // Undoes the preview: hides the photo card and brings back the list and the send button.
        imageButtonCerrarImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardView cardViewDetalle = (CardView)findViewById(R.id.cardViewDetalleFotoGasto);
                cardViewDetalle.setVisibility(View.GONE);

                ConstraintLayout contenidoRelacionGasto = (ConstraintLayout)findViewById(R.id.contenidoRelacionGasto);
                contenidoRelacionGasto.setVisibility(View.VISIBLE);

                Button btnSiguiente = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
                btnSiguiente.setVisibility(View.VISIBLE);
            }
        });

        //BOTON AGREGAR TIPO GASTO
        Button buttonAddConceptoGasto = (Button)findViewById(R.id.buttonAddConceptoGasto);
        // Sets the support id to 0, unlike the entry callback, which stores a real id, before
        // deciding which screen handles the new expense.
        buttonAddConceptoGasto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSharedPreferences cS = new ClassSharedPreferences(getApplicationContext());
                cS.setIdSoporteGastoProceso(0);
                validacionFlujoGasto();
            }
        });

        //BOTON BACK
        ImageButton imageButtonBackAdminSolicitud = (ImageButton) findViewById(R.id.imageButtonBackAdminSolicitud);
        // Back arrow returns to RedireccionTipoEmpresaActivity without touching the in-progress
        // ids, so a later visit resumes the same record.
        imageButtonBackAdminSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RelacionGastoActivity.this, RedireccionTipoEmpresaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //BOTON SIGUIENTE - SOLICITAR
        Button buttonSolicitarAdminSolicitud = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
        // The button hides itself first so a second tap cannot start a second send. Every path
        // that does not send, including dialog cancel, errors and a zero total, makes it visible
        // again.
        buttonSolicitarAdminSolicitud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btnSiguiente = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
                btnSiguiente.setVisibility(View.GONE);
                ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
                // Only a null network or one that is neither connected nor connecting counts as
                // offline. Mode 1 asks for confirmation to send, and mode 2 only informs.
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    String messageDialogo = "Se enviarán los gastos agregados";
                    // The confirmation shows totalValor formatted as pesos, for example 25000 in
                    // the format obtenerFormatoPesos returns.
                    String strValorTotal = Utilidades.obtenerFormatoPesos(totalValor,getApplicationContext());
                    messageDialogo = messageDialogo +"\n\n" +"Valor total: "+ strValorTotal +" pesos"+"\n";
                    lanzarDialogoGeneral("Enviar",messageDialogo,"Enviar","Cancelar",1);
                }else {
                    lanzarDialogoGeneral("Sin internet","Valide su conexión a internet e intentelo de nuevo","Entendido","",2);
                }
            }
        });

        //CONFIGURAR LISTA
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configurarLista();
            }
        });
    }

    /**
     * Reads constant "4002" for the company and parses its observacion as an integer. The value 2
     * opens the concept selector. Any other number, a missing constant or unparsable text falls
     * back to AgregarGastoActivity; for example "2" gives the selector, while "1" or "x" go
     * straight on.
     */
    private void validacionFlujoGasto(){
        int nivelGasto = 0 ;
        try {
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            List<ConstantesVIM> listaConstantes = constantesVimBusiness.consultarConstantes("4002", codigoEmpresa,"1");
            if(listaConstantes.size()>0){
                ConstantesVIM constanteNivelGastos = listaConstantes.get(0);
                nivelGasto = Integer.parseInt(constanteNivelGastos.observacion);
            }
        }catch (Exception e){
            //Si hay error manda al flujo original
        }
        if(nivelGasto == 2) {
            //SELECCIONE RAZÓN DEL GASTO

            //ABRIR SELECTOR
            activarSelectorGasto();
        }else {
            Intent intent = new Intent(RelacionGastoActivity.this, AgregarGastoActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fills the spinner with a placeholder at position 0 and then the concept names in query
     * order. With no concepts the spinner is left untouched but the card still opens, and
     * continuing only shows the "Seleccione la razón del gasto" toast.
     */
    private void activarSelectorGasto(){
        ConceptoGastosBusiness conceptoGastosBusiness = new ConceptoGastosBusiness(getApplicationContext());
        listaConceptoGastos = new ArrayList<ConceptoGastos>();
        listaConceptoGastos = conceptoGastosBusiness.consultarConceptos(codigoEmpresa,1);
        ArrayList<String> listaStringSelector = new ArrayList<>();
        if(listaConceptoGastos.size()>0) {
            String selector = "Seleccione una opción:";
            listaStringSelector.add(selector);
            for (ConceptoGastos conceptoGastos : listaConceptoGastos){
                String nombre = conceptoGastos.getNombre();
                listaStringSelector.add(nombre);
            }
            Spinner spinner = (Spinner)findViewById(R.id.spinnerBuscadorRelacionGasto);
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RelacionGastoActivity.this, android.R.layout.simple_spinner_item, listaStringSelector);
            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Restyles the view showing the current choice in white at size 20 and records the
                // chosen text, placeholder included.
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    ((TextView) parentView.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView) parentView.getChildAt(0)).setTextSize(20);
                    String itemSeleccionado = parentView.getItemAtPosition(position).toString();
                    seleccionSpinner = itemSeleccionado;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        }
        // Swaps the main content for the selector card; cancelling swaps them back without storing
        // anything.
        ConstraintLayout contenidoRelacionGasto = (ConstraintLayout)findViewById(R.id.contenidoRelacionGasto);
        contenidoRelacionGasto.setVisibility(View.GONE);
        CardView CardSelectorGastoAdminSelector = (CardView)findViewById(R.id.CardSelectorGastoAdminSelector);
        CardSelectorGastoAdminSelector.setVisibility(View.VISIBLE);
        //BOTON CANCELAR
        Button buttonCancelarCardSelector = (Button)findViewById(R.id.buttonCancelarCardSelector);
        buttonCancelarCardSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstraintLayout contenidoRelacionGasto = (ConstraintLayout)findViewById(R.id.contenidoRelacionGasto);
                contenidoRelacionGasto.setVisibility(View.VISIBLE);
                CardView CardSelectorGastoAdminSelector = (CardView)findViewById(R.id.CardSelectorGastoAdminSelector);
                CardSelectorGastoAdminSelector.setVisibility(View.GONE);
            }
        });

        //BOTON SIGUIENTE
        Button buttonContinuarCardSelector = (Button)findViewById(R.id.buttonContinuarCardSelector);
        // Finds the concept whose name equals the spinner text; if several share a name, the last
        // one in the list wins. The placeholder matches none, so the toast asks for a choice. A
        // match stores the concept id and opens TerceroGastoActivity.
        buttonContinuarCardSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConceptoGastos conceptoGastos = null;
                for (ConceptoGastos logGastos: listaConceptoGastos){
                    if(logGastos.getNombre().equals(seleccionSpinner)){
                        conceptoGastos = logGastos;
                    }
                }
                if(conceptoGastos == null){
                    Toast.makeText(RelacionGastoActivity.this,"Seleccione la razón del gasto",Toast.LENGTH_SHORT).show();
                }else {
                    ClassSharedPreferences cSP = new ClassSharedPreferences(getApplicationContext());
                    cSP.setIdConceptoGasto(conceptoGastos.getId());
                    ConstraintLayout contenidoRelacionGasto = (ConstraintLayout)findViewById(R.id.contenidoRelacionGasto);
                    contenidoRelacionGasto.setVisibility(View.VISIBLE);
                    CardView CardSelectorGastoAdminSelector = (CardView)findViewById(R.id.CardSelectorGastoAdminSelector);
                    CardSelectorGastoAdminSelector.setVisibility(View.GONE);
                    Intent intent = new Intent(RelacionGastoActivity.this, TerceroGastoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * The adapter is attached only when there are entries, so an empty record leaves the
     * RecyclerView without an adapter. Both callbacks must exist already, which
     * configuracionVistas ensures by building them first.
     */
    private void configurarLista(){
        try {
            //CONFIGURACION DE LA LISTA
            if(listaSoporteGastos.size() > 0){
                adaptadorGastosAgregados = new AdaptadorGastosAgregados(listaSoporteGastos, getApplicationContext(),
                        callbackSoporteGasto,
                        callbackImagenSeleccionada);
                reciclerViewGastosAdminSolicitud = (RecyclerView) findViewById(R.id.reciclerViewGastosAdminSolicitud);
                reciclerViewGastosAdminSolicitud.setAdapter(adaptadorGastosAgregados);
                reciclerViewGastosAdminSolicitud.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The default back handling runs first, then the redirection screen is started and this one
     * finished, the same as the on-screen back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(RelacionGastoActivity.this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent);
        finish();
    }


    //GENERAR DIALOGOS
    public void lanzarDialogoGeneral(String titulo, String message, String positive, String negative, int modoOperacion){
        final AlertDialog.Builder builder = new AlertDialog.Builder(RelacionGastoActivity.this,R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.check));
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (modoOperacion){
                    case 1:
                        if(totalValor > 0) {
                            enviarRelacionGastoServer();
                        }else{
                            Toast.makeText(getApplicationContext(),"Ingrese gastos",Toast.LENGTH_SHORT).show();
                            Button btnSiguiente = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
                            btnSiguiente.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        Button btnSiguiente = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
                        btnSiguiente.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Button btnSiguiente = (Button) findViewById(R.id.buttonSolicitarAdminSolicitud);
                btnSiguiente.setVisibility(View.VISIBLE);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sends only when the history row for idGastoProceso exists. It fills the row with entries,
     * location, send time, total, app version, device data and manifiesto, saves it locally with
     * sync state 1, then posts its JSON. The reply arrives through the receiver.
     */
    private void enviarRelacionGastoServer(){
        //ENVIO DE VERSION
        PackageInfo pInfo = null;
        String version = "0";
        HistoricoRelacionGastosBusiness histBus = new HistoricoRelacionGastosBusiness(getApplicationContext());
        try {
            List<HistoricoRelacionGastos> listaHistGastos = histBus.listaHistoricoRelacionGastosPk(idGastoProceso);
            if(listaHistGastos.size() > 0){
                Utilidades utilidades = new Utilidades();
                progressDialogRelacionGasto = utilidades.manejoDialogoProgreso(2, RelacionGastoActivity.this, null);
                //EXISTE EL HISTORICO GASTO
                HistoricoRelacionGastos historico = listaHistGastos.get(0);

                ClassSharedPreferences cSPSolicitud = new ClassSharedPreferences(getApplicationContext());
                String manifiestoSolicitud = cSPSolicitud.getCodigoCliente();
                String manifiesto = "0";
                try {
                    // Every company code reads the same selected remesa value. A null value, or a
                    // failure while reading it, becomes "0" through the checks below.
                    switch (manifiestoSolicitud){
                        case "LOGI001":
                            manifiesto = cSPSolicitud.getIdRemesaSeleccionada();
                            break;
                        case "LOGIVIM":
                            manifiesto = cSPSolicitud.getIdRemesaSeleccionada();
                            break;
                        default:
                            manifiesto = cSPSolicitud.getIdRemesaSeleccionada();
                            break;
                    }
                }catch (Exception ex){
                    if(manifiesto == null){
                        manifiesto = "0";
                    }
                }

                if(manifiesto == null){
                    manifiesto = "0";
                }

                //TIEMPO DEL EVENTOS EN TIMESTAMP
                Date fecha = new Date();
                long fechaMilis = fecha.getTime();
                // Overwrites the creation timestamp with the send time in seconds, and this value
                // goes into the record.
                sFechaEvento = Long.toString(fechaMilis/1000);
                // Asks for a location refresh, then parses the stored coordinate texts. A null or
                // non-numeric value throws and lands in the outer catch, which shows the send
                // button again.
                Utilidades.actualizarUbicacionActual(RelacionGastoActivity.this);
                double latitud = Double.parseDouble(cSPSolicitud.getLatitudLocalizacion());
                double longitud = Double.parseDouble(cSPSolicitud.getLongitudLocalizacion());
                //OBTENER VERSION
                try {
                    // If the package lookup fails, version stays "0".
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String fabricante = Build.MANUFACTURER;
                String modelo = Build.MODEL;
                //Asignar y guardar datos
                historico.setSoporteGastosList(listaSoporteGastos);
                historico.setLatitud(latitud);
                historico.setLongitud(longitud);
                historico.setFechaEvento(sFechaEvento);
                historico.setEstadoSincronizacion(1);
                historico.setValor(totalValor);
                historico.setVersionApp(version);
                historico.setFabricanteTelefono(fabricante);
                historico.setModelo(modelo);
                historico.setRelacionGasto("SOBRECOSTO");
                historico.setConceptoGasto("SOBRECOSTO");
                historico.setManifiesto(manifiesto);
                histBus.editarHistRelacionGastosPk(historico);
                JSONObject jsonObject = historico.jsonObjectHistoricoRelacionGastos();
                ComunicacionVolley comVolley = new ComunicacionVolley();
                // The request is fire-and-forget here; the progress dialog opened above stays up
                // until the receiver handles BROADCAST_ENVIAR_RELACION_GASTOS.
                comVolley.enviarDatosServidorJsonLogiVIM("insertarRelacionGastos",jsonObject,getApplicationContext(), BROADCAST_ENVIAR_RELACION_GASTOS);
            }
        }catch (Exception e){
            // Any failure while preparing the data brings back the send button so the user can try
            // again.
            e.printStackTrace();
            Button soliciarNuevamente = (Button)findViewById(R.id.buttonSolicitarAdminSolicitud);
            soliciarNuevamente.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the photo of the first entry only. The in-progress ids are cleared at the start, so
     * a restart after this point begins a new record. The image name joins concept and event time,
     * for example concept "X" and time "1234" give "X_1234.jpg".
     */
    private void enviarFotoServer(){
        try {
            Toast.makeText(getApplicationContext(),"Solicitud enviada, Enviando imagenes...",Toast.LENGTH_SHORT).show();
            Utilidades utilidades = new Utilidades();
            progressDialogRelacionGasto = utilidades.manejoDialogoProgreso(2, RelacionGastoActivity.this, null);
            //DATOS DEL CONDUCTOR
            ClassSharedPreferences cS = new ClassSharedPreferences(getApplicationContext());
            cS.setIdGastoProceso(0);
            cS.setIdSoporteGastoProceso(0);
            ConductorBO conductor = cS.getConductor();
            SoporteGastos soporteGastos = listaSoporteGastos.get(0);
            String nombreImagen = soporteGastos.getConceptoGasto()+"_"+soporteGastos.getFechaEvento()+".jpg";
            JSONObject jsNovedad = new JSONObject();
            jsNovedad.put(Constantes.NOMBRE_FOTO_JSON, nombreImagen);
            jsNovedad.put(Constantes.RUTA_FOTO_JSON, soporteGastos.getRutaDocumento());
            jsNovedad.put(Constantes.ID_MACRO_FOTO_JSON, soporteGastos.getIdConceptoGasto());
            jsNovedad.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductor.getIdBaseDatos());
            jsNovedad.put(Constantes.PLACA_FOTO_JSON, placa);
            jsNovedad.put(Constantes.ID_DESPECHO_FOTO_JSON, "0");
            jsNovedad.put(Constantes.ID_REMESA_FOTO_JSON, "0");
            jsNovedad.put(Constantes.VALOR_FOTO_JSON, "0");
            jsNovedad.put(Constantes.OBSERVACION_FOTO_JSON, "0");
            jsNovedad.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "CONCEPTO_GASTOS");
            jsNovedad.put(Constantes.FECHA_EVENTO_FOTO_JSON, soporteGastos.getFechaEvento());
            Bitmap imgBitmap =Utilidades.imagenRotacion(soporteGastos.getRutaDocumento());
            // Only the direct upload carries the rotated bitmap in the JSON; the queued copies in
            // guardarFotos carry only the file path.
            jsNovedad.put(Constantes.BITMAP_FOTO_JSON, imgBitmap);
            ComunicacionVolleyImagenes comImg = new ComunicacionVolleyImagenes();
            // The upload reports back under BROADCAST_GUARDAR_FOTO. The same JSON is also handed
            // to addAdministradorFotos, which is what the failure dialogs' automatic sending
            // message refers to.
            comImg.fotoLaravelSobrecostoJson(jsNovedad, "uploadFotoAndroid",getApplicationContext(), BROADCAST_GUARDAR_FOTO);
            //ADMINISTRADOR DE FOTOS TRANSACCIONES
            Utilidades.addAdministradorFotos(placa, conductor.getIdBaseDatos(), jsNovedad, getApplicationContext());

            // Timer tasks run on the timer's own thread, so the dialog is posted through handler
            // to the main thread.
            TimerTask tareaError = new TimerTask() {
                public void run() {
                    Log.d("TRABSicronizaciFots", "timerTask cumplido");
                    handler.post(new Runnable() {
                        public void run() {
                            agregarErrorFotoTimer();
                        }
                    });
                }
            };
            // Fires once after 15000 ms unless the receiver cancels the timer first, when a photo
            // result arrives.
            timer.schedule(tareaError, 15000);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For every entry it builds the photo JSON without a bitmap and hands it to
     * addAdministradorFotos. A JSON error skips only that entry. configurarFotos is called once,
     * after the loop has queued all entries.
     */
    private void guardarFotos(){
        //DATOS DEL CONDUCTOR
        ClassSharedPreferences cS = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = cS.getConductor();
        for(SoporteGastos soporteGastos: listaSoporteGastos){
            try {

                String nombreImagen = soporteGastos.getConceptoGasto()+"_"+soporteGastos.getFechaEvento()+".jpg";
                JSONObject jsNovedad = new JSONObject();
                jsNovedad.put(Constantes.NOMBRE_FOTO_JSON, nombreImagen);
                jsNovedad.put(Constantes.RUTA_FOTO_JSON, soporteGastos.getRutaDocumento());
                jsNovedad.put(Constantes.ID_MACRO_FOTO_JSON, soporteGastos.getIdConceptoGasto());
                jsNovedad.put(Constantes.ID_CONDUCTOR_FOTO_JSON, conductor.getIdBaseDatos());
                jsNovedad.put(Constantes.PLACA_FOTO_JSON, placa);
                jsNovedad.put(Constantes.ID_DESPECHO_FOTO_JSON, "0");
                jsNovedad.put(Constantes.ID_REMESA_FOTO_JSON, "0");
                jsNovedad.put(Constantes.VALOR_FOTO_JSON, "0");
                jsNovedad.put(Constantes.OBSERVACION_FOTO_JSON, "0");
                jsNovedad.put(Constantes.INFO_ADICIONAL_FOTO_JSON, "CONCEPTO_GASTOS");
                jsNovedad.put(Constantes.FECHA_EVENTO_FOTO_JSON, soporteGastos.getFechaEvento());
                //ADMINISTRADOR DE FOTOS TRANSACCIONES
                Utilidades.addAdministradorFotos(placa, conductor.getIdBaseDatos(), jsNovedad, getApplicationContext());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utilidades.configurarFotos(getApplicationContext());
    }
}
