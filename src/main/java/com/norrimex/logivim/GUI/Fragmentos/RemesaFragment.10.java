package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.AdminGastos.RelacionGastoActivity;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import com.norrimex.logivim.UltimaMilla.Objetos.Entrega;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class RemesaFragment extends Fragment implements View.OnClickListener {
    RemesaBO remesaSeleccionada;
    Asignaciones asignacionActiva;
    Entrega entregaActiva;
    Activity activity;
    String modelo;
    String manufacturer;
    String idDispositivoAndroid;

    //Indica si el GPS o la red de localizacion estan habilitados
    public boolean isLocationServiceEnabled() {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch (Exception ex){}
        try {network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch (Exception ex){}
        // True if either provider is on; a provider that throws when queried counts as disabled.
        if(gps_enabled||network_enabled)
            return true;
        return false;
    }
    public void lanzarDialogoMacroAdicionalMulti(String titulo, final String mensaje,
                                                 Drawable icono, final int idMacroActual, String descripcion) {
        MacroBusiness mb=new MacroBusiness(getActivity());
        String nombreMacro="LogiVIM";
        try {
            // If the lookup fails, the name keeps the default value and the default branch still
            // uses it as the title.
            MacroBO microEnDB=mb.consultarMacroXid(idMacroActual);
            nombreMacro=microEnDB.getNombre();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final variable because the click listener below is an anonymous class and
        // can only read effectively final locals.
        final String finalNombreMacro = nombreMacro;
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setIcon(icono);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ClassSharedPreferences sharedPreferences=new ClassSharedPreferences(getContext());
                ConductorBO conductorBO=sharedPreferences.getConductor();
                long idConductorTemp = conductorBO.getIdBaseDatos();
                final String placaVehiculo = conductorBO.getPlacaVehiculoAsignado();//Extraemos la placa del vehiculo asignado al conductor
                // Event time in whole seconds since the epoch, e.g. 1700000000123 ms becomes
                // "1700000000".
                String fechaCalendario = Long.toString(new Date().getTime() / 1000L);
                // The stored coordinates are strings; a missing or non-numeric value throws here
                // before any macro is built.
                double latitudActual = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
                double longitudActual = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
                // Stays "0" if the package info cannot be read.
                String versionApp = "0";
                try {versionApp = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;}
                catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
                // Macros 11, 15 and 16 build the same record and differ only in the macro id and
                // the photographic macro stored; each is logged as a resume-trip event and then
                // opens the multifunctional screen as macro 24.
                switch (idMacroActual){
                    case 11:
                        // The first argument is the fixed value 1000L for all three cases;
                        // asignacionActiva and entregaActiva must be non-null at this point.
                        MacrosEntrega macrosEntregaTemp=new MacrosEntrega(1000L, asignacionActiva.getOrden(),
                                idConductorTemp, placaVehiculo,
                                11,
                                asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(),
                                entregaActiva.getNumero(),
                                latitudActual, longitudActual,
                                "", versionApp,
                                "", "",
                                fechaCalendario, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject datosMacro = macrosEntregaTemp.jsonMacroEntrega();//Extraemos el json con los datos de la macro
                        //Agregamos la macro al administrador de errores
                        JSONObject datosMacroAdmiError = new JSONObject();
                        try {
                            // Type 1 with the resume-trip text marks this entry in the error
                            // administrator; the macro JSON goes in as the data payload.
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para retomar viaje");
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaCalendario);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosMacro);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            datosMacroAdmiError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductorTemp, datosMacroAdmiError,getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These preferences must be written before the activity starts, because
                        // the next screen is opened with no extras and depends on what is stored
                        // here.
                        sharedPreferences.setIdMacroMultifuncional(24);
                        sharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        sharedPreferences.setIdMacroFotografica(11);
                        Intent lanzarMacro = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro);
                        // The host activity is closed after launching, so going back does not
                        // return to this screen.
                        activity.finish();
                        break;
                    case 15:
                        MacrosEntrega macrosEntregaTemp3=new MacrosEntrega(1000L, asignacionActiva.getOrden(),
                                idConductorTemp, placaVehiculo,
                                15,
                                asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(),
                                entregaActiva.getNumero(),
                                latitudActual, longitudActual,
                                "", versionApp,
                                "", "",
                                fechaCalendario, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject datosMacro2 = macrosEntregaTemp3.jsonMacroEntrega();//Extraemos el json con los datos de la macro
                        //Agregamos la macro al administrador de errores
                        JSONObject datosMacroAdmiError2 = new JSONObject();
                        try {
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para retomar viaje");
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaCalendario);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosMacro2);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            datosMacroAdmiError2.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductorTemp, datosMacroAdmiError2,getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sharedPreferences.setIdMacroMultifuncional(24);
                        sharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        sharedPreferences.setIdMacroFotografica(15);
                        Intent lanzarMacro2 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro2);
                        activity.finish();
                        break;
                    case 16:
                        MacrosEntrega macrosEntregaTemp2=new MacrosEntrega(1000L, asignacionActiva.getOrden(),
                                idConductorTemp, placaVehiculo,
                                16,
                                asignacionActiva.getIdHomManifiesto(),
                                entregaActiva.getIdHomRemesa(),
                                asignacionActiva.getNumero(),
                                entregaActiva.getNumero(),
                                latitudActual, longitudActual,
                                "", versionApp,
                                "", "",
                                fechaCalendario, idDispositivoAndroid, manufacturer, modelo);
                        JSONObject datosMacro3 = macrosEntregaTemp2.jsonMacroEntrega();//Extraemos el json con los datos de la macro
                        //Agregamos la macro al administrador de errores
                        JSONObject datosMacroAdmiError3 = new JSONObject();
                        try {
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_ERRORES_JSON,"Macro para retomar viaje");
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaCalendario);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosMacro3);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitudActual);
                            datosMacroAdmiError3.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitudActual);
                            Utilidades.addAdministradorError(placaVehiculo, idConductorTemp, datosMacroAdmiError3,getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sharedPreferences.setIdMacroMultifuncional(24);
                        sharedPreferences.setTituloMacroMultifuncional("Retomar viaje");
                        sharedPreferences.setIdMacroFotografica(16);
                        Intent lanzarMacro3 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro3);
                        activity.finish();
                        break;
                    case 22:
                        // The third party for expenses is reset to 0 before opening the expense
                        // screen.
                        sharedPreferences.setIdTerceroGasto(0L);
                        Intent relacionGasto = new Intent(activity, RelacionGastoActivity.class);
                        activity.startActivity(relacionGasto);
                        activity.finish();
                        break;
                    default:
                        // Any other macro opens the multifunctional screen under its own id and
                        // its database name as the title.
                        ClassSharedPreferences editor=new ClassSharedPreferences(getContext());
                        editor.setIdMacroMultifuncional(idMacroActual);
                        editor.setTituloMacroMultifuncional(finalNombreMacro);
                        Intent lanzarMacro1 = new Intent(activity, MacroMultifuncionalActivity.class);
                        activity.startActivity(lanzarMacro1);
                        activity.finish();
                        break;
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Cancelamos la operacion
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    public void lanzarDialogoMacroAdicionalV2(String titulo, final String mensaje,
                                                  Drawable icono, final int idMacroActual, String descripcion) {

        //Se envia una transmision para actualizar la ubicacion al momento de enviar la macro
        Intent broadcastUbicacion = new Intent("BROADCAST_UBICACION_ACTUAL");
        // The broadcast is sent before the GPS check, so a location refresh is requested even when
        // the method then returns early to show the GPS dialog.
        getActivity().sendBroadcast(broadcastUbicacion);
        ClassSharedPreferences sharedPreferences=new ClassSharedPreferences(getContext());
        if(!isLocationServiceEnabled()){
            dialogoGPS();
            return;
        }
        double velocidadVehiculo=sharedPreferences.getVelocidadActual();
        double velocidadesFirebase= sharedPreferences.getVelocidadFirebase();
        int bandExcesoVelocidad=sharedPreferences.getBandExcesoVelocidad();
        //Con exceso de velocidad se muestra el dialogo de exceso en lugar de enviar la macro
        if(velocidadVehiculo>velocidadesFirebase && bandExcesoVelocidad==0) {
            dialogoExcesoVelocidadAdicional(titulo, mensaje, icono, idMacroActual, descripcion);
            return;
        }
        MacroBusiness mb=new MacroBusiness(getActivity());
        MacroBO mBo=null;
        try {
            mBo=mb.consultarMacroXid(idMacroActual);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup above threw, mBo is still null here and this line fails; the exception was
        // only printed.
        if(mBo.getNumero()==20||mBo.getNumero()==21){
            sharedPreferences.getConductor();
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.yourDialog);
            LayoutInflater inflater=getLayoutInflater();
            View time=inflater.inflate(R.layout.dialogo_macro_adicional, null);
            builder.setView(time);
            final EditText edtObservacion=(EditText)time.findViewById(R.id.editTextMensaje_diagMacroAdi);
            TextView txtDescripcion=(TextView)time.findViewById(R.id.textViewDescripcion_diagMacro);
            txtDescripcion.setText(descripcion);
            builder.setTitle(titulo);
            builder.setIcon(icono);
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String valorEditext=edtObservacion.getText().toString();
                    MacroBusiness mb=new MacroBusiness(getActivity());
                    MacroBO mBoConfirmacion=null;
                    try {
                        mBoConfirmacion=mb.consultarMacroXid(idMacroActual);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The macro is read again inside the click handler, so a 22 can be checked
                    // here even though 22 never reaches this dialog from the branch above; only 20
                    // and 21 open it.
                    if (mBoConfirmacion.getNumero() == 20 || mBoConfirmacion.getNumero() == 21||mBoConfirmacion.getNumero() == 22) {
                        // An empty message shows a toast and reopens this whole method, which
                        // repeats the broadcast, GPS check and speed check; the typed text is not
                        // carried over to the new dialog.
                        if (valorEditext.isEmpty()) {
                            Toast toast = Toast.makeText(getActivity(), "El mensaje es obligatorio", Toast.LENGTH_SHORT);
                            toast.show();
                            lanzarDialogoMacroAdicionalV2(titulo, "¿Desea enviar la macro?", icono, idMacroActual, descripcion);
                        } else {
                            enviarMensaje("Envio macro " + mBoConfirmacion.getNombre() + " con el siguiente mensaje: " + valorEditext);
                            // The macro is tied to the selected shipment through its web id, so
                            // remesaSeleccionada must be set before the user can confirm.
                            enviarMacroAdicionalServidor(idMacroActual, valorEditext, "",remesaSeleccionada.getIdWeb());
                            // The keyboard is hidden only on the successful send path; the
                            // empty-message path leaves it to the new dialog.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtObservacion.getWindowToken(), 0);
                        }
                    } else {
                        enviarMacroAdicionalServidor(idMacroActual, valorEditext, "",remesaSeleccionada.getIdWeb());
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Cancelamos la operacion
                }
            });
            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else if(mBo.getNumero()==27||mBo.getNumero()==28||mBo.getNumero()==22) {
            dialogoMacrosGenerales(titulo, mensaje,mBo,idMacroActual);
        }
        else {
            // Every other macro is sent with an empty message after a plain yes/no confirmation,
            // and the caller's icon is replaced by the standard alert icon.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builder.setTitle(titulo);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(mensaje);
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    enviarMacroAdicionalServidor(idMacroActual, "", "",remesaSeleccionada.getIdWeb());
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Cancelamos la operacion
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
