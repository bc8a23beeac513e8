/*
 * Checks on each run whether the device is within an allowed distance of a stored unloading place
 * and, if it is, plays a reminder to the driver once. The run refreshes the location, then reads
 * an on/off flag, the client code, the place coordinates and the driver from shared preferences,
 * and the allowed range from a local constants table. Utilidades.validacionDistanciaUbicacion
 * compares the position with the place. The flag is cleared only after the reminder plays, so the
 * check repeats on later runs until then.
 */
package com.norrimex.logivim.Worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

import org.json.JSONObject;

public class AdministradorAvisosWork extends Worker {
    private static final String TAG="AdministradorAvisosWork";
    public AdministradorAvisosWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork " + "SicronizacionErroresWork ");

        try {
            Utilidades.actualizarUbicacionActual(getApplicationContext());
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
            ConductorBO infoConductor = null;
            // If the driver cannot be read, infoConductor stays null and the run goes on, but the
            // reminder below is then skipped and the flag stays set.
            try {
                infoConductor = classSharedPreferences.getConductor();
            } catch (Exception e) {
            }
            int banActivacion = classSharedPreferences.getBandAvisoDescague();
            // Only a flag value of 1 enables the check; any other value just logs and ends the
            // run.
            if (banActivacion == 1) {
                String codigoCliente = classSharedPreferences.getCodigoCliente();
                // Only the first constants row for code "5004" and this client is used. Its
                // observacion text must parse as a double, or the outer catch ends the run.
                List<ConstantesVIM> listConstantesVIM = new ConstantesVimBusiness(getApplicationContext()).consultarConstantes("5004", codigoCliente, "1");
                if (listConstantesVIM.size() > 0) {
                    ConstantesVIM constantesVIM = listConstantesVIM.get(0);
                    double rangoPermitido = Double.parseDouble(constantesVIM.observacion);
                    String latitudLugar = classSharedPreferences.getLatitudAvisoDescargue();
                    String longitudLugar = classSharedPreferences.getLongitudAvisoDescargue();
                    double latidudlugar = 0;
                    double longituLugard = 0;
                    // Both coordinates must parse. If the longitude fails after the latitude
                    // parsed, the catch resets the latitude to 0, so "4.6" with "" logs missing
                    // coordinates.
                    try {
                        latidudlugar = Double.parseDouble(latitudLugar);
                        longituLugard = Double.parseDouble(longitudLugar);
                    } catch (Exception e) {
                        // Coordenadas invalidas: se tratan como ausentes
                        latidudlugar = 0;
                    }

                    // A latitude of exactly 0 counts as no place set, even when it parsed.
                    if (latidudlugar != 0) {
                        JSONObject jsonObject = Utilidades.validacionDistanciaUbicacion(getApplicationContext(), rangoPermitido, latidudlugar, longituLugard);
                        String respuesta = jsonObject.getString("respuesta");
                        if (respuesta.equals("ok")) {
                            String ubicacionLugar = jsonObject.getString("ubicacion");
                            String distanciaLugar = jsonObject.getString("distancia");
                            if (ubicacionLugar.equals("dentro")) {
                                Log.d(TAG, "doWork " + " dentro de lugar: " + distanciaLugar + " metros");
                                // The reminder and the flag reset happen together, so without a
                                // driver the next run checks again. Setting the flag to 0 stops
                                // further reminders until it is set to 1 again.
                                if (infoConductor!=null) {
                                    ( (AplicationClass)  getApplicationContext()  ).sonidoAvisosVim(infoConductor.nombre,"Recuerde enviar la información cuando llegue al lugar de descargue");
                                    classSharedPreferences.setBandAvisoDescargue(0);
                                }
                            } else {
                                Log.d(TAG, "doWork " + " fuera de lugar: " + distanciaLugar + " metros");
                            }
                        } else {
                            Log.d(TAG, "doWork Error validacionDistanciaUbicacion:" + respuesta);
                        }
                    } else {
                        Log.d(TAG, "doWork Sin coordenadas");
                    }
                }else{
                    Log.d(TAG, "doWork Sin Distancia MAx");
                }
            } else {
                Log.d(TAG, "doWork Desactivado");
            }
        } catch (Exception e) {
           e.printStackTrace();
            Log.d(TAG, "doWork "+"SicronizacionErroresWork Exception: "+e.getMessage());
        }
        return Result.success();
    }

}
