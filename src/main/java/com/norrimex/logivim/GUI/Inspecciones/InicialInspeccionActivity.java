/*
 * Starts an inspection by collecting the vehicle plate, the driver's cedula and the cargo type,
 * then builds a HistoricoInspeccionEmpresaBO and opens the screen for the stored inspection type.
 * The stored client code decides both which plate fields are shown and how the plate is read and
 * length-checked. validarDatos runs first and checks the cargo type and, for type 8, the cedula.
 * continuarInspeccion then clears the stored inspection, validates the plate and cedula, stores
 * the new record in ClassSharedPreferences and routes by tipoInspeccion.
 */
package com.norrimex.logivim.GUI.Inspecciones;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.Date;

public class InicialInspeccionActivity extends AppCompatActivity {
    // --- elementos
    EditText editTextCedula, editTextPlacaLetras, editTextPlacaNum,editTextPlacaCompleta;
    TextView textViewSeparacion;
    RadioButton radioButtonLiquida,radioButtonSeca;
     // ---- valores a enviar
    HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO;
    /**
     * 0 means no cargo type is selected, 1 is dry (radioButtonSeca) and 2 is liquid
     * (radioButtonLiquida). It is reset on every validarDatos call.
     */
    int tipoCarga = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicial_inspeccion);
        configurarVistas();
    }
    private void configurarVistas(){
        editTextPlacaCompleta = (EditText) findViewById(R.id.editTextPlacaCompleta);
        editTextPlacaLetras =(EditText) findViewById(R.id.editTextPlacaLetras);
        editTextPlacaLetras.setMaxLines(3);
        editTextPlacaNum = (EditText) findViewById(R.id.editTextPlacaNumeros);
        textViewSeparacion = (TextView) findViewById(R.id.textViewSeparacion);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        // The two client codes listed use one full-plate field. Every other code uses separate
        // letter and number fields with a separator. continuarInspeccion switches on the same
        // code, so the two switches must stay in step.
        switch(codigoCliente){
            case "COLPATRIA":
                editTextPlacaCompleta.setVisibility(View.VISIBLE);
                editTextPlacaLetras.setVisibility(View.INVISIBLE);
                editTextPlacaNum.setVisibility(View.INVISIBLE);
                textViewSeparacion.setVisibility(View.INVISIBLE);
                break;
            case "PAYPAY":
                editTextPlacaCompleta.setVisibility(View.VISIBLE);
                editTextPlacaLetras.setVisibility(View.INVISIBLE);
                editTextPlacaNum.setVisibility(View.INVISIBLE);
                textViewSeparacion.setVisibility(View.INVISIBLE);
                break;
            default:
                editTextPlacaCompleta.setVisibility(View.INVISIBLE);
                editTextPlacaLetras.setVisibility(View.VISIBLE);
                editTextPlacaNum.setVisibility(View.VISIBLE);
                textViewSeparacion.setVisibility(View.VISIBLE);
        }
        editTextCedula = (EditText) findViewById(R.id.editTextCedulaInicialInsp);
        radioButtonLiquida = (RadioButton) findViewById(R.id.radioButtonCargaLiquida);
        radioButtonSeca =     (RadioButton) findViewById(R.id.radioButtonCargaSeca);
        Button btnContinuarInspeccion = (Button) findViewById(R.id.buttonContinuarInicialInspe);
        btnContinuarInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String respuesta = validarDatos();
                if(respuesta.equals("OK")){
                    continuarInspeccion();
                }else{
                    Toast.makeText(InicialInspeccionActivity.this,respuesta,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void continuarInspeccion(){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
        // The stored inspection is cleared before the plate and cedula are checked, so an early
        // return after an error leaves it cleared.
        classSharedPreferences.limpiarInspeccionEmpresa();
        String placa;
        String codigoCliente = classSharedPreferences.getCodigoCliente();
        switch(codigoCliente){
            case "COLPATRIA":
                String placaIngreso = editTextPlacaCompleta.getText().toString();
                int longitud = placaIngreso.length();
                // The first client code accepts a 6- or 7-character plate. The other branches
                // accept exactly 6 characters.
                if(longitud==7 || longitud==6){
                    placa = placaIngreso;
                }else{
                    Toast.makeText(getApplicationContext(),"Error formato placa",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case "PAYPAY":
                placa = editTextPlacaCompleta.getText().toString();
                if(placa.length()==6){

                }else{
                    Toast.makeText(getApplicationContext(),"Error formato placa",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                // The letters and numbers are joined with no separator: "ABC" and "123" give
                // "ABC123". Only the combined length is checked, not the length of each part.
                placa = editTextPlacaLetras.getText().toString()+editTextPlacaNum.getText().toString();
                if(placa.length()==6){

                }else{
                    Toast.makeText(getApplicationContext(),"Error formato placa",Toast.LENGTH_SHORT).show();
                    return;
                }
        }
        long cedula ;
        // An empty cedula becomes 0, which is stored as "0". A numeric one is normalised through
        // Long, so "00123" is stored as "123".
        if(editTextCedula.getText().toString().isEmpty()){
             cedula = 0;
        }else{
            try{
                cedula = Long.parseLong(editTextCedula.getText().toString());
            }catch(Exception e){
                Toast.makeText(this,"Error en el formato de la cédula",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String cedulaString  = Long.toString(cedula);
        PerfilesBO perfilesBO = classSharedPreferences.getPerfilesBO();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        int tipoInspeccion = classSharedPreferences.getTipoInspeccion();
        // The location is stored as strings and parsed here. A value that is not numeric throws,
        // because it is outside the try block.
        double latitud = Double.parseDouble(classSharedPreferences.getLatitudLocalizacion());
        double longitud = Double.parseDouble(classSharedPreferences.getLongitudLocalizacion());
        // The current time in milliseconds, as a decimal string, becomes the inspection date.
        // FotoInspeccionActivity can use this same string in the photo file name.
        Long fecha = new Date().getTime();
        String fechaInspeccion = Long.toString(fecha);
        // From input come the driver id, profile id, cargo type, plate, location, date string and
        // cedula. Every other argument is a fixed 0, "0" or "No realizada".
        historicoInspeccionEmpresaBO = new HistoricoInspeccionEmpresaBO(0,
                0,
                conductorBO.idBaseDatos,
                 perfilesBO.id,
                tipoCarga,
                placa,
                0,
                0,
                0,
                "No realizada",
                latitud,
                longitud,
                fechaInspeccion,
                0,
                "0",
                0,
                "0",
                0,
                "0",
                0,
                0,
                0,
                0,
                0,
                "0",
                0,
                "0",
                0,
                "0",
                0,
                "0",
                0,
                "0",
                0,
                "0",
                0,
                "0",
                0,
                "0",
                cedulaString);

        // The record is stored before routing, because the next screen reads it back from
        // preferences rather than from the Intent.
        classSharedPreferences.setInspeccionEmpreas(historicoInspeccionEmpresaBO);
        // Types 1 and 8 open ListaCheckEmpresaActivity, 5 and 9 open ComportamientoRutaActivity, 7
        // opens ComportamientoVialActivity, 6 opens ConductorActivity, and anything else opens
        // DetalleInspeccionActivity. Each branch calls finish so Back does not return here.
        switch (tipoInspeccion){
            case 1:
                Intent intentListaChequeo = new Intent(InicialInspeccionActivity.this, ListaCheckEmpresaActivity.class);
                startActivity(intentListaChequeo);
                finish();
                break;
            case 7:
                Intent intentComportamientoVial = new Intent(InicialInspeccionActivity.this, ComportamientoVialActivity.class);
                startActivity(intentComportamientoVial);
                finish();
                break;
            case 6:
                Intent intentComportamientoConductor = new Intent(InicialInspeccionActivity.this, ConductorActivity.class);
                startActivity(intentComportamientoConductor);
                finish();
                break;
            case 5:
                Intent intentComportamientoVialRuta = new Intent(InicialInspeccionActivity.this, ComportamientoRutaActivity.class);
                startActivity(intentComportamientoVialRuta);
                finish();
                break;
            case 9:
                Intent intentComportamientoVialRutaVial = new Intent(InicialInspeccionActivity.this, ComportamientoRutaActivity.class);
                startActivity(intentComportamientoVialRutaVial);
                finish();
                break;
            case 8:
                Intent intentComportamientoVialCripa = new Intent(InicialInspeccionActivity.this, ListaCheckEmpresaActivity.class);
                startActivity(intentComportamientoVialCripa);
                finish();
                break;

            default:
                Intent intentDetalle = new Intent(InicialInspeccionActivity.this, DetalleInspeccionActivity.class);
                startActivity(intentDetalle);
                finish();
        }

    }
    private String validarDatos(){
        String respuesta;
        tipoCarga = 0;
        if(radioButtonSeca.isChecked()){
            tipoCarga = 1;
        }
        // The liquid check runs last, so it would win if both buttons were checked.
        if(radioButtonLiquida.isChecked()){
            tipoCarga = 2;
        }
        if(tipoCarga==0){
            respuesta = "Seleccione un tipo de carga";
        }else{
            respuesta = "OK";
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

        int tipoInspeccion = classSharedPreferences.getTipoInspeccion();
        // Only type 8 requires a cedula. This message replaces the cargo-type message, so only one
        // error is shown at a time.
        switch (tipoInspeccion){
            case 8:
                if(editTextCedula.getText().toString().isEmpty()){
                    respuesta = "Ingrese la cédula";
                }
        }
        return respuesta;
    }
}
