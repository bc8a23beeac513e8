/*
 * Asks the user for location access in two stages, foreground fine location first and then
 * background location where the platform version calls for it. It records the outcome as an
 * integer state in ClassSharedPreferences and then forwards to the screen that matches the stored
 * main process. The button handler calls checkAndRequestPermissions, which either reports
 * everything already granted or starts a system request. The system answers in
 * onRequestPermissionsResult, whose branches may chain the background request after a foreground
 * grant. Each branch that does not start a further request ends in redirigir, which launches the
 * next activity and finishes this one.
 */
package com.norrimex.logivim.GUI.Permisos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrimex.logivim.AdminInspeccion.EmpresaInspeccionActivity;
import com.norrimex.logivim.GUI.Calificacion.SelectorConductorActivity;
import com.norrimex.logivim.GUI.Contenedores.RegistrarContenedorActivity;
import com.norrimex.logivim.GUI.HSEQ.HseqVialActivity;
import com.norrimex.logivim.GUI.LoginActivity;
import com.norrimex.logivim.GUI.MacroFotografico.MacroFotograficaActivity;
import com.norrimex.logivim.GUI.PrincipalEmpresaActivity;
import com.norrimex.logivim.GUI.PrincipalMantenimientoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.GUI.RetomarViajeActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Supervisores.PrincipalSupervisorActivity;
import com.norrimex.logivim.Tickets.TicketAdminActivity;
import com.norrimex.logivim.Tickets.TicketEmpresaActivity;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermisoLocalizacionActivity extends AppCompatActivity {
    /**
     * Request code handled by the third branch of onRequestPermissionsResult, which reads the
     * coarse and background results separately.
     */
    public final static int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Request code for the separate background-location request; its branch records state 1 on
     * grant and 3 on denial.
     */
    private final static int BACKGROUND_LOCATION_PERMISSION_CODE = 4;
    /**
     * Request code for the foreground fine-location request; a grant can chain into the background
     * request under code 4.
     */
    private final static int PERMISSIONS_REQUEST_CODE = 1001;

    private static final int REQUEST_EXTERNAL_LOCALIZACION = 3;
    private static String[] PERMISSIONS_LOCALIZACION = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permiso_localizacion);
        configurarVistas();
    }

    private void configurarVistas(){
        Button buttonPermiso=(Button)findViewById(R.id.buttonPermisoLocalizacion);
        buttonPermiso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means every needed permission is already held, so the screen
                // forwards at once; false means a system dialog was shown, and forwarding happens
                // later in onRequestPermissionsResult.
                if (checkAndRequestPermissions()){
                    redirigir();
                }
            }
        });
    }
    /**
     * Returns true only when fine location is held and, on API 30 and later, background location
     * too; in that case it also stores state 1. Otherwise it starts one system request and returns
     * false. Fine location is checked and requested first, so the background request is reached
     * only once foreground access is held.
     */
    private boolean checkAndRequestPermissions() {
        int locationAccessPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> PermissionsNeeded = new ArrayList<>();

        if (locationAccessPermission != PackageManager.PERMISSION_GRANTED) {
            PermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Example: on a fresh install the list holds ACCESS_FINE_LOCATION, the dialog opens under
        // code 1001, and the method returns false without touching the stored state.
        if (!PermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, PermissionsNeeded.toArray(new String[PermissionsNeeded.size()]),
                    PERMISSIONS_REQUEST_CODE);
            return false;
        }

        // android 11 check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int bgLocationAccessPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            // Missing background access is requested alone under code 4, and the screen waits for
            // that answer.
            if (bgLocationAccessPermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        BACKGROUND_LOCATION_PERMISSION_CODE);
                return false;
            }else{
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                sharedPreferences.setEstadoPermisoLocalizacion(1);
                return true;
            }
        }else{
            // Below API 30 this method never asks for background location, so holding fine
            // location is enough to record state 1.
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            sharedPreferences.setEstadoPermisoLocalizacion(1);
            return true;
        }
    }
    /**
     * The three request codes differ, so only one of the if blocks runs per callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == BACKGROUND_LOCATION_PERMISSION_CODE) {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            // An empty result array, which the platform delivers when the request is interrupted,
            // falls into the denied branch and records 3. Either way the user is forwarded.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permiso Otorgado", Toast.LENGTH_SHORT).show();
                sharedPreferences.setEstadoPermisoLocalizacion(1);
                redirigir();
            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
                sharedPreferences.setEstadoPermisoLocalizacion(3);
                redirigir();
            }
        }

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // The map is seeded with fine location as granted and then overwritten by the real
            // results, so a callback with no entries counts as granted. Example: permissions
            // [FINE] with grantResults [-1] replaces the seed with -1, and the loop below ends
            // with permiso false.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            boolean permiso=false;
            // verifica si todos los permisos se otorgaron
            for (String key : perms.keySet()) {

                if(perms.get(key) != PackageManager.PERMISSION_GRANTED) {
                    permiso = false;
                    break;
                }else{
                    permiso = true;
                }
            }

            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            if (permiso) {
                // solicita el permiso de localizacion en segundo plano si falta
                int bgLocationAccessPermission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                // Unlike checkAndRequestPermissions, this test starts at API 29, so on Android 10
                // a foreground grant chains into a background request under code 4, and that
                // branch records the final state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && bgLocationAccessPermission != PackageManager.PERMISSION_GRANTED){

                    ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            BACKGROUND_LOCATION_PERMISSION_CODE);

                } else {
                    sharedPreferences.setEstadoPermisoLocalizacion(1);
                    redirigir();
                }

            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
                sharedPreferences.setEstadoPermisoLocalizacion(2);
                redirigir();
            }
        }

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
            sharedPreferences.getEstadoPermisoLocalizion();

            boolean permiso_foreground = false;
            boolean permiso_background = false;
            // The label lets a coarse-location denial end the scan at once. Results are compared
            // with zero because PERMISSION_DENIED is -1 and PERMISSION_GRANTED is 0.
            loop:
            for (int i = 0; i < permissions.length; i++) {
                if(permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)){
                    if (grantResults[i] < 0){
                        permiso_foreground = false;
                        break loop;
                    }else{
                        permiso_foreground = true;
                    }
                }else if(permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){

                    // A background denial stores 0 but keeps scanning, so a coarse grant later in
                    // the array still sets the foreground flag.
                    if(grantResults[i] < 0){
                        permiso_background = false;
                        sharedPreferences.setEstadoPermisoLocalizacion(0);
                    }else{
                        permiso_foreground = true;
                        permiso_background = true;
                    }
                }
            }

            // permiso foreground otorgado
            if(permiso_foreground){
                // Example: results [COARSE granted, BACKGROUND denied] store 0 in the loop, then 1
                // here, and take the foreground-only handler.
                sharedPreferences.setEstadoPermisoLocalizacion(1);
                if (permiso_background){
                    handleLocationUpdates();
                }else{
                    handleForegroundLocationUpdates();
                }
            }
            // Forwarding happens even when nothing was granted; the stored state then stays as it
            // was, or 0 after a background denial.
            redirigir();
        }
    }
    private void handleLocationUpdates(){

    }

    private void handleForegroundLocationUpdates() {
    }

    /**
     * Maps the main process stored in ClassSharedPreferences to the next screen, starts it, and
     * always finishes this activity, so back navigation does not return here.
     */
    public void redirigir(){
        ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        String procesoPrincipal=sharedPreferences.getProcesoPrincipal();
        int Opcion=0;
        // A null or empty value defaults to option 0, the login screen. Any other value must be
        // decimal digits, because Integer.parseInt throws on other text. Example: "7" selects
        // PrincipalMantenimientoActivity.
        if(procesoPrincipal != null && !procesoPrincipal.equals("")) {
            Opcion= Integer.parseInt(procesoPrincipal);
        }

        Intent intent=null;

        // Options 0 and 3 both open LoginActivity; 1, 4 and any value above 15 match no case and
        // only close this screen.
        switch (Opcion) {
            case 0:
                intent = new Intent(this, LoginActivity.class);
                break;
            case 2:
                intent = new Intent(this, RedireccionTipoEmpresaActivity.class);
                break;
            case 3:
                intent = new Intent(this, LoginActivity.class);
                break;
            // retomar viaje
            case 5:
                intent = new Intent(this, RetomarViajeActivity.class);
                break;
            // principal perfil vial
            case 6:
                // The screen is chosen by the stored profile's cargo: an exact match on the
                // inspector text opens PrincipalEmpresaActivity, and anything else opens
                // HseqVialActivity.
                if(sharedPreferences.getPerfilesBO().cargo.equals("INSPECTOR PRE-VIAJE")){
                    intent = new Intent(this, PrincipalEmpresaActivity.class);
                }else{
                    intent = new Intent(this, HseqVialActivity.class);
                }
                // Finishes any instance still held in the static principalActivity field, so the
                // old screen does not stay beneath the new one.
                if(PrincipalEmpresaActivity.principalActivity != null){
                    PrincipalEmpresaActivity.principalActivity.finish();
                }
                break;
            // principal mantenimiento
            case 7:
                intent = new Intent(this, PrincipalMantenimientoActivity.class);
                if(PrincipalMantenimientoActivity.principalActivity != null){
                    PrincipalMantenimientoActivity.principalActivity.finish();
                }
                break;
            // principal contenedor (recoleccion contenedor)
            case 8:
                intent = new Intent(this, RegistrarContenedorActivity.class);
                if(PrincipalMantenimientoActivity.principalActivity != null){
                    PrincipalMantenimientoActivity.principalActivity.finish();
                }
                break;
            // principal macro fotografica
            case 9:
                intent = new Intent(this, MacroFotograficaActivity.class);
                break;
            // principal macro multifuncional
            case 10:
                intent = new Intent(this, MacroMultifuncionalActivity.class);
                break;
            // principal inspeccion empresa
            case 11:
                intent = new Intent(this, EmpresaInspeccionActivity.class);
                if(PrincipalEmpresaActivity.principalActivity != null){
                    PrincipalEmpresaActivity.principalActivity.finish();
                }
                break;
            // principal supervisor
            case 12:
                intent = new Intent(this, PrincipalSupervisorActivity.class);
                break;
            // principal ticket
            case 13:
                intent = new Intent(this, TicketEmpresaActivity.class);
                break;
            // selector de app por conductor
            case 14:
                intent = new Intent(this, SelectorConductorActivity.class);
                break;
            case 15:
                intent = new Intent(this, TicketAdminActivity.class);
                break;
            default:
                break;
        }
        // opciones no reconocidas solo cierran la actividad
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
