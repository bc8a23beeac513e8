/*
 * Shows a driver's rating for one month. It fetches the rating over the network and fills a header
 * (rating bar, score, bonuses, kilometres) and a list of rule blocks. onCreate registers a
 * receiver for one broadcast action, then sends a JSON query for the current month through
 * ComunicacionVolley, tagged with that action. The receiver closes the progress dialog and parses
 * the "CLAVE_BROADCAST" extra into the views. The month picker runs the query again. Tapping a
 * list item stores the block name, month and year in shared preferences and opens
 * BloqueCalificacionActivity.
 */
package com.norrimex.logivim.CalificacionLogi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.CalificacionLogi.Adaptadores.AdaptadorDetalleCalificacion;
import com.norrimex.logivim.CalificacionLogi.Objetos.DetalleCalificacion;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Calificacion.MonthYearPickerDialog;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalificacionLogiActivity extends AppCompatActivity {
    /**
     * Passed to ComunicacionVolley as the reply tag and also the only action in the receiver's
     * filter, so both uses must keep the same value.
     */
    private static final String BROADCAST_DESCARGAR_CALIFICACION_LOGI = "BROADCAST_DESCARGAR_CALIFICACION_LOGI";
    /**
     * Replaced by a new empty list on every query and filled by
     * procesarRespuestaDescargaCalificacion, so results from an earlier month are not carried
     * over.
     */
    private List<DetalleCalificacion> detalleCalificacionList;
    private TextView textViewCalificacionDet, textViewBonificacionGen, textViewBonificacionKM, textViewKilometrajeCal;
    ProgressDialog progressDialog;
    /**
     * Month is 1 to 12. The picker assigns both fields before its 2022 check, so they hold the
     * picked month even when no query follows; the list click handler stores whatever they hold.
     */
    int mesConsulta, anioConsulta;
    String calificacionNumerica, bonificacion, bonificacionKm, kilometraje;

    private RatingBar ratingBarCalificacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificacion_logi);

        // Registered before configurarVistas sends the first query, so the reply cannot arrive
        // before the receiver exists; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        configurarVistas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    private void configurarVistas(){
        final Calendar c = Calendar.getInstance();
        anioConsulta = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 and becomes 3, the range getMes maps.
        mesConsulta = c.get(Calendar.MONTH) + 1;

        Button buttonMesSeleccionado = findViewById(R.id.buttonMesCalificacionDet);
        buttonMesSeleccionado.setText(getMes(mesConsulta));

        // Same button as above; a click opens the month picker.
        final Button buttonMes = findViewById(R.id.buttonMesCalificacionDet);
        buttonMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoSeleccionMes();
            }
        });

        ImageButton botonRegresarAHistoricoTicket = findViewById(R.id.imageButtonBackAHistTick);
        botonRegresarAHistoricoTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salirDetalle();
            }
        });

        textViewCalificacionDet = findViewById(R.id.textViewCalificacionDet);
        ratingBarCalificacion = findViewById(R.id.ratingBarCalificacion);
        textViewBonificacionGen = findViewById(R.id.textViewBonificacionGen);
        textViewBonificacionKM = findViewById(R.id.textViewBonificacionKM);
        textViewKilometrajeCal = findViewById(R.id.textViewKilometrajeCal);

        // Runs after every text view is bound, because the response handler writes to them.
        consultarCalificacion(mesConsulta, anioConsulta);
    }

    private void dialogoSeleccionMes(){
        MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
        pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
            // monthOfYear is stored unchanged and passed to getMes and the query, so it must
            // already be 1 to 12 for a label to appear.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mesConsulta = monthOfYear;
                anioConsulta = year;
                // Months 1 to 6 of 2022 only show a toast; the button label and the data on screen
                // stay as they were. No other year is checked.
                if(mesConsulta < 7 && anioConsulta == 2022){
                    Toast.makeText(getApplicationContext(), "Mes sin datos de calificación", Toast.LENGTH_SHORT).show();
                }else{
                    Button buttonMesSeleccionado = findViewById(R.id.buttonMesCalificacionDet);
                    buttonMesSeleccionado.setText(getMes(mesConsulta));

                    consultarCalificacion(mesConsulta, anioConsulta);
                }
            }
        });
        pickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    /**
     * Values outside 1 to 12 match no case and return the empty string, e.g. 0 gives "".
     */
    private String getMes(int mes){
        String mesString = "";
        switch (mes){
            case 1: mesString = "ENERO";
                break;
            case 2: mesString = "FEBRERO";
                break;
            case 3: mesString = "MARZO";
                break;
            case 4: mesString = "ABRIL";
                break;
            case 5: mesString = "MAYO";
                break;
            case 6: mesString = "JUNIO";
                break;
            case 7: mesString = "JULIO";
                break;
            case 8: mesString = "AGOSTO";
                break;
            case 9: mesString = "SEPTIEMBRE";
                break;
            case 10: mesString = "OCTUBRE";
                break;
            case 11: mesString = "NOVIEMBRE";
                break;
            case 12: mesString = "DICIEMBRE";
                break;
        }
        return mesString;
    }

    /**
     * Finishing after starting the next screen removes this one from the back stack.
     */
    public void salirDetalle() {
        Intent intent1 = new Intent(this, RedireccionTipoEmpresaActivity.class);
        startActivity(intent1);
        finish();
    }

    /**
     * The parameters shadow the fields of the same names; only the parameter values go into the
     * request.
     */
    private void consultarCalificacion(int mesConsulta, int anioConsulta){
        Utilidades utilidades = new Utilidades();
        // Mode 2 returns the dialog, which is kept in the field so the receiver can pass it back
        // with mode 1 to close it.
        progressDialog = utilidades.manejoDialogoProgreso(2, this, null);

        detalleCalificacionList = new ArrayList<>();

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The stored driver supplies cedula and idEmpresa for the request body.
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        JSONObject datoJson = new JSONObject();
        try {
            datoJson.put("cedula", conductorBO.getCedula());
            datoJson.put("mes", mesConsulta);
            datoJson.put("anio", anioConsulta);
            datoJson.put("idEmpresa", conductorBO.getIdEmpresa());

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            // The endpoint name goes with the broadcast action; the result is handled only in
            // broadcastReceiver, not here.
            comunicacionVolley.enviarDatosServidorJsonLogiVIM("calificacionConductorLogiApi",
                    datoJson, getApplicationContext(), BROADCAST_DESCARGAR_CALIFICACION_LOGI);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter with the single download action used for registration in onCreate.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter filtroDescarga = new IntentFilter();
        filtroDescarga.addAction(BROADCAST_DESCARGAR_CALIFICACION_LOGI);
        return filtroDescarga;
    }

    //Recibe la respuesta de la descarga de la calificacion
    private final BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action, although the filter admits only this one.
            if (BROADCAST_DESCARGAR_CALIFICACION_LOGI.equals(intent.getAction())) {
                Utilidades utilidades = new Utilidades();

                // The progress dialog is closed first, whatever the outcome of parsing.
                utilidades.manejoDialogoProgreso(1, CalificacionLogiActivity.this, progressDialog);

                final String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // A missing or empty reply and reply text that is not JSON both lead to the same
                // error dialog.
                if(respuesta == null || respuesta.equals("")){
                    lanzarDialogoErrorLogin();
                }else{
                    try {
                        JSONObject objeto = new JSONObject(respuesta);
                        procesarRespuestaDescargaCalificacion(objeto);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lanzarDialogoErrorLogin();
                    }
                }
            }
        }
    };

    /**
     * Only whole numbers parse: "150000" is formatted with Colombian grouping and no decimals,
     * while "1500.5", "" or null make Long.parseLong fail and give "$0".
     */
    private String formatearMonedaColombiana(String valor){
        long l;
        try{
            l = Long.parseLong(valor);
        }catch (
                NumberFormatException e){
            e.printStackTrace();
            return "$0";
        }
        Locale localeCO = new Locale("es", "CO");
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(localeCO);
        currencyFormatter.setMaximumFractionDigits(0);
        return currencyFormatter.format(l);
    }

    private void procesarRespuestaDescargaCalificacion(JSONObject objeto){

        String respuesta;

        // A null object does nothing, so no error dialog appears.
        if(objeto != null){
            try {
                respuesta = objeto.getString("respuesta");
                // Any "respuesta" other than "ok", or any exception below that the inner try does
                // not catch, shows the error dialog.
                if (respuesta.equals("ok")) {
                    //Todo bien
                    JSONObject jsonObjectHeader = objeto.getJSONObject("calificacion");

                    calificacionNumerica = jsonObjectHeader.getString("calificacionNumerica");
                    float rating = Float.parseFloat(calificacionNumerica);
                    // One decimal in the device's default locale, e.g. "4.26" becomes "4.3", with
                    // a comma as separator in some locales.
                    String calificacionTexto = String.format("%.1f", rating);

                    // If kilometraje, bonificacion or bonificacionKilometraje is missing, or
                    // kilometraje is not numeric, the three views get fixed labels and processing
                    // continues. Non-numeric bonus values do not reach this catch; they show as
                    // "$0".
                    try{
                        kilometraje = jsonObjectHeader.getString("kilometraje");
                        float ratingKm = Float.parseFloat(kilometraje);
                        // For example "1234.56" becomes "Kilometraje: 1234.6km".
                        kilometraje = "Kilometraje: " + String.format("%.1f", ratingKm) + "km";

                        bonificacion = jsonObjectHeader.getString("bonificacion");
                        bonificacion = "Bonificación: " + formatearMonedaColombiana(bonificacion);

                        bonificacionKm = jsonObjectHeader.getString("bonificacionKilometraje");
                        bonificacionKm = "Bonificación Km: " + formatearMonedaColombiana(bonificacionKm);

                        textViewBonificacionGen.setText(bonificacion);
                        textViewBonificacionKM.setText(bonificacionKm);
                        textViewKilometrajeCal.setText(kilometraje);
                    }catch(Exception e){
                        textViewBonificacionGen.setText("bonificacion");
                        textViewBonificacionKM.setText("bonificacionKm");
                        textViewKilometrajeCal.setText("kilometraje");
                    }

                    // The bar gets the unrounded value, while the text next to it shows the
                    // one-decimal form.
                    ratingBarCalificacion.setRating(Float.parseFloat(calificacionNumerica));
                    textViewCalificacionDet.setText(calificacionTexto);

                    // detalleCalificacionJson arrives as a string that holds a JSON object, so it
                    // is parsed again. Each key is a block name and each value is an object with
                    // five string fields.
                    JSONObject jsonObject = new JSONObject(jsonObjectHeader.getString("detalleCalificacionJson"));
                    Iterator<?> keys = jsonObject.keys();

                    while( keys.hasNext() ) {
                        String key = (String)keys.next();
                        // A missing field throws to the outer catch and shows the error dialog.
                        // Entries added before it stay in the list, but cargarLista is not
                        // reached, so the list is not refreshed.
                        JSONObject value = jsonObject.getJSONObject(key);
                        String peso = value.getString("peso");
                        String valorMaximoPeso = value.getString("valorMaximoPeso");
                        String valor = value.getString("valor");
                        String calificacionRegla = value.getString("calificacionRegla");
                        String porcentajeReglaObtenido = value.getString("porcentajeReglaObtenido");

                        DetalleCalificacion detalleCalificacion = new DetalleCalificacion(key, peso, valorMaximoPeso, valor, calificacionRegla, porcentajeReglaObtenido);
                        detalleCalificacionList.add(detalleCalificacion);
                    }

                    int t = detalleCalificacionList.size();

                    // Runs only when every block parsed, so the list shown always comes from one
                    // complete reply.
                    cargarLista();
                }else{
                    lanzarDialogoErrorLogin();
                }
            } catch (Exception e) {
                lanzarDialogoErrorLogin();
            }
        }
    }

    /**
     * Builds a new adapter on each successful query, replacing the previous one on the
     * RecyclerView.
     */
    private void cargarLista(){
        AdaptadorDetalleCalificacion adaptadorDetalleCalificacion = new AdaptadorDetalleCalificacion(detalleCalificacionList,
                new AdaptadorDetalleCalificacion.OnItemClickListener() {
                    @Override public void onItemClick(DetalleCalificacion item) {
                        //Metodo que escucha el evento de cuando se hace click a algún elemento de la lista
                        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                        // Block name, month and year go through shared preferences rather than
                        // intent extras, so BloqueCalificacionActivity must read them from there.
                        // This activity stays open underneath.
                        classSharedPreferences.setNombreBloqueCalificacion(item.getNombre());
                        classSharedPreferences.setMesCalificacionLogi(mesConsulta);
                        classSharedPreferences.setAnioCalificacionLogi(anioConsulta);

                        Intent intent = new Intent(CalificacionLogiActivity.this, BloqueCalificacionActivity.class);
                        startActivity(intent);
                    }
                });

        RecyclerView recyclerViewTiempoExcedido = (RecyclerView) this.findViewById(R.id.recyclerViewDetalleCalificacion);
        recyclerViewTiempoExcedido.setAdapter(adaptadorDetalleCalificacion);
        recyclerViewTiempoExcedido.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * Every failure path in this class uses this dialog, with title and message read from shared
     * preferences; the button only closes it.
     */
    public void lanzarDialogoErrorLogin(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String titulo = classSharedPreferences.getTituloDialogoError();
        String mensaje = classSharedPreferences.getMensajeDialogoError();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Entendido",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
