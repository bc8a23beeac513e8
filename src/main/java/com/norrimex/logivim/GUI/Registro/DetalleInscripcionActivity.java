/*
 * Shows a driver's ARL test screen. On creation it posts a query to the server, and the reply
 * comes back as a local broadcast that fills a list of test items plus the driver's name, RH and
 * birth date. Answers picked in the list are written back into the shared item list through a
 * callback. The update button opens a temperature dialog that folds the picked answers into one
 * number and posts the registration. A successful registration moves on to
 * RedireccionTipoEmpresaActivity and any failure shows an error dialog, while the progress dialog
 * field links each request to the broadcast that answers it.
 */
package com.norrimex.logivim.GUI.Registro;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.CedulaBO;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.TestArlBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Adaptadores.AdaptadorTestArl;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.Interfaces.CallbackItemTestArl;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleInscripcionActivity extends AppCompatActivity {

    /**
     * Application object, read in configurarVistas for the card data kept there.
     */
    AplicationClass aplicationClass;

    /**
     * Test items from the query reply; filled before the adapter is built, edited in place by the
     * item callback and read again when the registration is sent.
     */
    List<TestArlBO> listTestArl;

    /**
     * Set in configurarVistas, so it stays null until a query reply succeeds.
     */
    CedulaBO cedulaBO;
    /**
     * Progress dialog of the request in flight; replaced at each request and handed to
     * manejoDialogoProgreso with mode 1 when the reply broadcast arrives.
     */
    ProgressDialog progressDialog;
    //--------ADAPTADOR----------
    RecyclerView recyclerViewTestArl;

    AdaptadorTestArl adaptadorTestArl;

    /**
     * Receives server replies as broadcasts; the action names match those passed to
     * enviarDatosServidorLogiVIM and those added by makeGattUpdateIntentFilter.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("BROADCAST_REGISTRAR_TEST_ARL".equals(action)) {
                Utilidades utilidades = new Utilidades();
                // Mode 1 is given the dialog stored when the request started, and this runs before
                // the reply is checked, so it happens on success and on failure alike.
                utilidades.manejoDialogoProgreso(1, DetalleInscripcionActivity.this, progressDialog);
                String claveEncriptadaPrincipal = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty extra gets the generic error; any text that is not a JSON object also
                // ends there through the JSONException.
                if (claveEncriptadaPrincipal.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject response = new JSONObject(claveEncriptadaPrincipal);
                        procesarRegistroTest(response);
                    } catch (JSONException e) {
                        lanzarDialogoErrorLogin();
                    }
                }
            }

            // Same handling for the query reply, routed to procesarConsultaTest instead.
            if ("BROADCAST_CONSULTAR_TEST_ARL".equals(action)) {
                Utilidades utilidades = new Utilidades();
                utilidades.manejoDialogoProgreso(1, DetalleInscripcionActivity.this, progressDialog);
                String claveEncriptadaPrincipal = intent.getStringExtra("CLAVE_BROADCAST");
                if (claveEncriptadaPrincipal.equals("")) {
                    lanzarDialogoErrorLogin();
                } else {
                    try {
                        JSONObject response = new JSONObject(claveEncriptadaPrincipal);
                        procesarConsultaTest(response);
                    } catch (JSONException e) {
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_inscripcion);
        aplicationClass = (AplicationClass) getApplication();

        // Registered before the query starts so the receiver is in place when its reply is
        // broadcast; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(this, broadcastReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        descargarTestArl();


    }

    private void descargarTestArl() {
        // Mode 2 returns a new progress dialog, kept in the field for the receiver to use.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, DetalleInscripcionActivity.this, null);
        HashMap<String, String> datosPOST = new HashMap<>();
        // The query posts a single id of 0.
        datosPOST.put("id", String.valueOf(0));
        ComunicacionVolley conexionVolley = new ComunicacionVolley();
        conexionVolley.enviarDatosServidorLogiVIM("consultarTestArl", datosPOST, getApplicationContext(), "BROADCAST_CONSULTAR_TEST_ARL");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; replies arriving after this are no longer
        // delivered to the activity.
        unregisterReceiver(broadcastReceiver);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_TEST_ARL");
        intentFilter.addAction("BROADCAST_REGISTRAR_TEST_ARL");
        return intentFilter;
    }

    /**
     * A reply of "ok" opens RedireccionTipoEmpresaActivity and finishes this screen, so back does
     * not return to it; any other value is shown as the error text. A missing respuesta key throws
     * and lands in the generic error dialog, and a null object does nothing.
     */
    private void procesarRegistroTest(JSONObject objetoJSON) {
        try {
            if (objetoJSON != null) {
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = objetoJSON.getString("respuesta");
                if (respuesta.equals("ok")) {
                    Intent intentFOTO = new Intent(this, RedireccionTipoEmpresaActivity.class);
                    startActivity(intentFOTO);
                    finish();
                } else {
                    lanzarDialogoErrorLogin(respuesta);
                }

            }
        } catch (Exception e) {
            lanzarDialogoErrorLogin();
            e.printStackTrace();
        }
    }

    /**
     * On "ok" the item list is parsed from the TEST_ARL array and only then are the views built,
     * since the adapter and the send step both need listTestArl; other replies show the server's
     * text, and a missing key or array falls to the generic error.
     */
    private void procesarConsultaTest(JSONObject objetoJSON) {
        try {
            if (objetoJSON != null) {
                new ClassSharedPreferences(getApplicationContext());
                String respuesta = objetoJSON.getString("respuesta");
                if (respuesta.equals("ok")) {

                    listTestArl = Utilidades.obtenerTestArl(objetoJSON.getJSONArray(Constantes.TEST_ARL), getApplicationContext());
                    configurarVistas();
                } else {
                    lanzarDialogoErrorLogin(respuesta);
                }

            }
        } catch (Exception e) {
            lanzarDialogoErrorLogin();
            e.printStackTrace();
        }
    }

    /**
     * The birth date and RH come from the scanned card (empty and "-" without one), and both are
     * shown on screen and sent unchanged in the POST. The name comes from the driver stored in
     * ClassSharedPreferences.
     */
    private void configurarVistas() {
        // The card scanned in EscanerCedulaActivity, if any, else an empty birth date and RH "-".
        cedulaBO = aplicationClass.cedulaBO;
        if (cedulaBO == null) {
            cedulaBO = new CedulaBO();
            cedulaBO.fechaNacimiento="";
            cedulaBO.rh = "-";
        }
        ClassSharedPreferences mClassSharePreferences = new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductorBO = mClassSharePreferences.getConductor();

        TextView textViewNombreCedula = (TextView) findViewById(R.id.textViewNombreCedula);
        textViewNombreCedula.setText(conductorBO.nombre +" "+conductorBO.apellido);
        TextView textViewRH = (TextView) findViewById(R.id.textViewRH);
        textViewRH.setText(cedulaBO.rh);
        TextView textViewFechaNacimiento = (TextView) findViewById(R.id.textViewFechaNacimiento);
        textViewFechaNacimiento.setText(cedulaBO.fechaNacimiento);

        recyclerViewTestArl = (RecyclerView) findViewById(R.id.recyclerViewTestArl);
        CallbackItemTestArl callbackItemTestArl = new CallbackItemTestArl() {
            @Override
            public void onItemModificado(int tipoMenu, int seleccion, final int posicion, TestArlBO client) {
                // The selection is stored on the item and the item is put back at its position so
                // the send step sees it; an item counts as picked when respuesta is 1.
                client.respuesta = seleccion;
                listTestArl.set(posicion, client);
                listTestArl.size();
            }
        };

        // The adapter gets the same list instance that the callback edits and the send step reads.
        adaptadorTestArl = new AdaptadorTestArl(listTestArl, callbackItemTestArl);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewTestArl.setLayoutManager(mLayoutManager);
        recyclerViewTestArl.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTestArl.setAdapter(adaptadorTestArl);

        Button buttonActualizar = (Button) findViewById(R.id.buttonActualizarDetInsc);
        buttonActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button only opens the temperature dialog; nothing is sent until its Enviar
                // button is pressed.
                dialogoTemperatura();

            }
        });

    }

    /**
     * Asks for today's temperature and, on Enviar, posts the driver's id, the picked answers, the
     * typed text, the card's birth date and RH, and the current time. It reads listTestArl and
     * cedulaBO, which are set by the time the button wired in configurarVistas can call it.
     */
    public void dialogoTemperatura() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(DetalleInscripcionActivity.this, R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialogo_test_arl, null);
        dialogo.setView(v);
        EditText edtObservacion = v.findViewById(R.id.editTextTestArl);
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);

        dialogo.setMessage("¿Cuál es su temperatura el día de hoy?");
        dialogo.setTitle("Temperatura");
        dialogo.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                String edtObservacionDato = edtObservacion.getText().toString();
                // An empty field only shows a toast; the dialog still closes, so the driver taps
                // the button again to retry.
                if(edtObservacionDato.isEmpty()) {
                    Toast.makeText(DetalleInscripcionActivity.this, "Ingrese la temperatura", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Combina con OR los valores de las respuestas marcadas
                long sumaOpcion = 0;
                // For example, items with valorDetalle 1, 4 and 8 where the first and last have
                // respuesta 1 give 1 | 8 = 9; with no item picked the value sent is 0.
                for (TestArlBO ListTest : listTestArl) {

                    if (ListTest.respuesta == 1) {
                        sumaOpcion |= ListTest.valorDetalle;
                    }
                }
                ClassSharedPreferences mClassSharePreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = mClassSharePreferences.getConductor();
                String fechaNacimiento = cedulaBO.fechaNacimiento;
                long unixTimeFechaNacimiento=0;


                // The pattern is read in the device's default time zone and SimpleDateFormat is
                // lenient by default, so "19900315" gives local midnight of that day and an
                // out-of-range day or month rolls over instead of failing.
                SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd");
                // When the text does not match the pattern, the parse fails and the birth date is
                // sent as 0, as with the empty date when no card was scanned.
                try {
                    Date fecha = formato.parse(fechaNacimiento);
                    // Division by 1000 turns milliseconds into Unix seconds; a date before 1970
                    // gives a negative value.
                    unixTimeFechaNacimiento = fecha.getTime()/1000 ;


                } catch (ParseException e) {
                    e.printStackTrace();

                }
                Date fecha = new Date();
                // The registration time is the moment Enviar is tapped, also in seconds.
                long unixTimeFechaRegistro = fecha.getTime()/1000 ;


                Utilidades utilidades = new Utilidades();
                // A new progress dialog replaces the field so the registration broadcast's mode 1
                // call gets this one.
                progressDialog = utilidades.manejoDialogoProgreso(2, DetalleInscripcionActivity.this, null);
                HashMap<String, String> datosPOST = new HashMap<>();
                datosPOST.put(Constantes.REGISTRO_ARL_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
                datosPOST.put(Constantes.REGISTRO_ARL_RESPUESTA_TEST, Long.toString(sumaOpcion));
                datosPOST.put(Constantes.REGISTRO_ARL_OBS_TEST, edtObservacionDato);
                datosPOST.put(Constantes.REGISTRO_ARL_FECHA_NACIMIENTO, Long.toString(unixTimeFechaNacimiento));
                datosPOST.put(Constantes.REGISTRO_ARL_FECHA_REGISTRO, Long.toString(unixTimeFechaRegistro));
                // The state is always posted as 1.
                datosPOST.put(Constantes.REGISTRO_ARL_ESTADO, Integer.toString(1));
                datosPOST.put(Constantes.REGISTRO_ARL_RH, cedulaBO.rh);
                ComunicacionVolley conexionVolley = new ComunicacionVolley();
                // The reply comes back under BROADCAST_REGISTRAR_TEST_ARL and is handled by
                // procesarRegistroTest.
                conexionVolley.enviarDatosServidorLogiVIM("guardarTestArl", datosPOST, getApplicationContext(), "BROADCAST_REGISTRAR_TEST_ARL");

            }
        });

        // Cancel only closes the dialog; the picked answers stay in listTestArl for a later send.
        dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {

            }
        });

        AlertDialog dialog = dialogo.create();
        dialog.show();
    }

    /**
     * Shows the server's text; the OK button only closes the dialog.
     */
    public void lanzarDialogoErrorLogin(String mensaje) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(DetalleInscripcionActivity.this, R.style.yourDialog);
        dialogo.setTitle("Error");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setMessage(mensaje);
        dialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {

            }
        });

        AlertDialog dialog = dialogo.create();
        dialog.show();
    }

    /**
     * Fixed generic message, used for empty replies, text that is not JSON, and exceptions while
     * handling a reply.
     */
    public void lanzarDialogoErrorLogin() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(DetalleInscripcionActivity.this, R.style.yourDialog);
        dialogo.setTitle("Error");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        dialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {

            }
        });

        AlertDialog dialog = dialogo.create();
        dialog.show();
    }
}
