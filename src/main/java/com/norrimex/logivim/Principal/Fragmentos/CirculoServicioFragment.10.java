package com.norrimex.logivim.Principal.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.Objetos.MacrosEntrega;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CirculoServicioFragment extends Fragment {

    Activity activity;

    String modelo, idDispositivoAndroid, manufacturer, sDialogoFInalizado;
    List<RelacionMacroCirculoBO> listadoMacros;
    List<RemesaBO> listaRemesas;
    EjecucionMacrosBO ejecucionMacrosBO;
    DespachoBO despachoActual;
    RemesaBO remesaSeleccionada;
    ProgressDialog progressDialog;
    String motivo = "Sin seleccion";

    /**
     * Asks the user for an unlock reason and records it as an error-administration entry carrying
     * a macro payload, then sets the unlock report flag.
     */
    public void lanzarDialogoSolicitudDesbloqueoV2(String titulo, String mensaje){

        new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.yourDialog);

        View viewInflated = getLayoutInflater().inflate(R.layout.dialg_solicitud_desbloqueo, null);

        // Set up the input
        final EditText edtMensajeDesbloqueo = (EditText) viewInflated.findViewById(R.id.editText_descargue);

        RadioGroup radioGroupOpcDescargue = (RadioGroup) viewInflated.findViewById(R.id.radioGroupOpc_descargue);

        radioGroupOpcDescargue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup rGroup, int checkedId)
            {
                if(checkedId == R.id.rb_descargue_manifiesto){
                    motivo = "Direccion";
                }else if(checkedId == R.id.rb_descargue_olvido){
                    motivo = "Olvido";
                }else if(checkedId == R.id.rb_descargue_desenganche){
                    motivo = "Desenganche";
                }else if(checkedId == R.id.rb_descargue_cancelacion){
                    motivo = "Cancelacion";
                }else if(checkedId == R.id.rb_descargue_otro){
                    motivo = "Otro";
                }else{
                    motivo = "Sin seleccion";

                }

            }});

        builder.setView(viewInflated);

        // Set up the buttons
        builder.setTitle(titulo);
        builder.setIcon(getActivity().getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setMessage(mensaje);
        builder.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Returning from the click handler does not stop the dialog from closing. The user
                // has to reopen the dialog to try again.
                if(motivo.equals("Sin seleccion")){
                    Toast.makeText(getContext(), "Seleccione un motivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                String motivoDatosTextBox;

                // Here take the motivo field if its other
                if(motivo.equals("Otro")){
                    motivoDatosTextBox = edtMensajeDesbloqueo.getText().toString();

                    if(motivoDatosTextBox.isEmpty()){
                        Toast.makeText(getContext(), "Ingrese la razón", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    motivoDatosTextBox = "";
                }

                String mensajeReporteUsuario = motivo + ";" + motivoDatosTextBox;

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                // Fecha actual en segundos
                String fechaActual =  Long.toString(new Date().getTime() / 1000L);

                ConductorBO conductorBO = clasePrefe.getConductor();
                long idBaseDatosConductor = conductorBO.getIdBaseDatos();
                String placaRemolque = conductorBO.getPlacaVehiculoAsignado();
                // remesaSeleccionada must already be set when the positive button is pressed. The
                // latitude and longitude preferences must parse as doubles, or the handler throws.
                long idLocalDespacho = remesaSeleccionada.getIdDespacho();
                long idLocalRemesa = remesaSeleccionada.getIdWeb();
                double latitud = Double.parseDouble(clasePrefe.getLatitudLocalizacion());
                double longitud = Double.parseDouble(clasePrefe.getLongitudLocalizacion());


                MacrosEntrega macroEntrega = new MacrosEntrega(1000, "0", idBaseDatosConductor,
                placaRemolque, 40, idLocalDespacho, idLocalRemesa, "0", "0", latitud, longitud,
                 motivo, "0", "",
                mensajeReporteUsuario, fechaActual, idDispositivoAndroid, manufacturer, modelo);

                JSONObject datosJSON = macroEntrega.jsonMacroEntrega();

                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 1);
                    errorJson.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, "Macro para desbloqueo");
                    errorJson.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaActual);
                    errorJson.put(Constantes.ADMIN_ERRORES_DATOS_JSON, datosJSON);
                    errorJson.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, "0");
                    errorJson.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latitud);
                    errorJson.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud);
                    Utilidades.addAdministradorError(placaRemolque, idBaseDatosConductor, errorJson, CirculoServicioFragment.this.getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The flag is set even if building the JSON failed above, because the exception is
                // caught and printed.
                clasePrefe.setBandReporteDesbloqueo(1);

                dialogoGenerico("Desbloqueado", "Por favor termine de enviar la información", "Entendido", "", 0);
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do
            }
        });

        AlertDialog dialogo = builder.create();

        dialogo.show();
    }
    /**
     * Advances one remesa by a single macro step in its circle. It reports the macro to the
     * server, stores the new execution state, and closes the remesa and possibly the despacho at
     * the end. Any exception is only printed, so a failure partway can leave the server report
     * sent without the local state saved.
     */
    public void ejecutarMacro() {
        try{

            int macroPagina = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroPagina);

            // Se verifica si el siguiente macro a cargar es el de novedad de entrega (23)
            // o el de inspeccion (2), en cuyo caso se direcciona a la pantalla correspondiente
            if(macroBO.getNumero() == 23){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }else if(macroBO.getNumero() == 2){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            // The server is sent the macro being completed now, before the local state advances;
            // from here on getMacroSiguiente() still names that macro, and it becomes macroActual
            // below.
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenSiguienteMacro = 0;
            // The step after the completed macro is the one whose orden is one higher in
            // listadoMacros. If the completed macro is not in the list, ordenSiguienteMacro stays
            // 0 and the search below looks for orden 0.
            for(RelacionMacroCirculoBO relacionMacroCirculoBO: listadoMacros){

                if(relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()){
                    ordenSiguienteMacro = relacionMacroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguiente = 0;
            // No break here, so if several relations share the target orden, the last one in the
            // list wins. If none matches, macroSiguiente stays 0, which marks the circle as
            // finished. Example: completing the macro with orden 3 selects the macro with orden 4,
            // or gives 0 when orden 4 does not exist.
            for(RelacionMacroCirculoBO relacicionmacroCirculoBO: listadoMacros){

                if(relacicionmacroCirculoBO.getOrden() == ordenSiguienteMacro){
                    macroSiguiente = relacicionmacroCirculoBO.getIdMacro();
                }
            }

            // A new record is built rather than mutating the old one. macroAnterior is taken from
            // the old macroActual before the field is replaced, so the previous, current and next
            // macros shift by one step together.
            EjecucionMacrosBO nuevaEjecucionMacrosBO = new EjecucionMacrosBO();
            nuevaEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucionMacrosBO.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucionMacrosBO.setMacroActual(macroActual);
            nuevaEjecucionMacrosBO.setMacroSiguiente(macroSiguiente);
            nuevaEjecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);

            // This must follow the save. The finish check below reads the remesa id from the new
            // record.
            ejecucionMacrosBO = nuevaEjecucionMacrosBO;

            // Si macro siguiente es igual a 0 quiere decir que ya termino de ejecutar todos los macros
            // y se debe finalizar la remesa
            if(macroSiguiente == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesasBOS = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(remesasBOS.size() > 0){

                    RemesaBO remesaBO = remesasBOS.get(0);
                    remesaBO.setEstado(100);

                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }

                // Se consultan las remesas pendientes, si no queda ninguna termina el despacho
                List<RemesaBO> remesasPendientes = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                // The dispatch-finished dialog appears only when no active remesa remains for the
                // current despacho's web id.
                if(remesasPendientes.size() == 0 ){
                    dialogoDespachoFinalizado();
                }
            }

            // The selected remesa is redrawn even after finishing, so the screen shows the
            // advanced macro state.
            mostrarRemesa(remesaSeleccionada, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same step as ejecutarMacro, but the resulting execution state is also written for every
     * remesa in listaRemesas, so they all advance together.
     */
    public void ejecutarMacroV2Entrega() {
        try{

            int macroPagina = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroPagina);

            // Se verifica si el siguiente macro a cargar es el de novedad de entrega (23)
            // o el de inspeccion (2), en cuyo caso se direcciona a la pantalla correspondiente
            if(macroBO.getNumero() == 23){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }else if(macroBO.getNumero() == 2){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            int ordenSiguienteMacro = 0;
            for(RelacionMacroCirculoBO relacionMacroCirculoBO: listadoMacros){

                if(relacionMacroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()){
                    ordenSiguienteMacro = relacionMacroCirculoBO.getOrden() + 1;
                    break;
                }
            }

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguiente = 0;
            for(RelacionMacroCirculoBO relacicionmacroCirculoBO: listadoMacros){

                if(relacicionmacroCirculoBO.getOrden() == ordenSiguienteMacro){
                    macroSiguiente = relacicionmacroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO nuevaEjecucionMacrosBO = new EjecucionMacrosBO();
            nuevaEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucionMacrosBO.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucionMacrosBO.setMacroActual(macroActual);
            nuevaEjecucionMacrosBO.setMacroSiguiente(macroSiguiente);
            nuevaEjecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);

            ejecucionMacrosBO = nuevaEjecucionMacrosBO;

            // Se aplica la misma ejecucion de macros a todas las remesas
            for(RemesaBO remesaBO : listaRemesas){
                nuevaEjecucionMacrosBO.setIdRemesa(remesaBO.getIdWeb());
                ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);
            }


            // Si macro siguiente es igual a 0 quiere decir que ya termino de ejecutar todos los macros
            // y se debe finalizar la remesa
            if(macroSiguiente == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesasBOS = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(remesasBOS.size() > 0){

                    RemesaBO remesaBO = remesasBOS.get(0);
                    remesaBO.setEstado(100);

                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }

                // Se consultan las remesas pendientes, si no queda ninguna termina el despacho
                List<RemesaBO> remesasPendientes = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(remesasPendientes.size() == 0 ){
                    dialogoDespachoFinalizado();
                }
            }

            mostrarRemesa(remesaSeleccionada, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Variant where the position in the circle comes from the orden stored in preferences, not
     * from looking up the current macro. The stored orden must match the circle being run.
     */
    public void ejecutarMacroReparto() {
        try{

            int macroPagina = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroPagina);

            // Se verifica si el siguiente macro a cargar es el de novedad de entrega (23)
            // o el de inspeccion (2), en cuyo caso se direcciona a la pantalla correspondiente
            if(macroBO.getNumero() == 23){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), NovedadEntregaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }else if(macroBO.getNumero() == 2){

                ClassSharedPreferences clasePrefe = new ClassSharedPreferences(getContext());
                clasePrefe.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));

                Intent intent = new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class);
                startActivity(intent);
                activity.finish();
                return;
            }

            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            ClassSharedPreferences preferencesRuta = new ClassSharedPreferences(getContext());

            // Example: a stored orden of 2 makes this step look for the macro with orden 3. The
            // stored value is only written back after the execution record is saved.
            int ordenSiguienteMacro = (preferencesRuta.getOrdenMacro()+1);

            int macroActual = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguiente = 0;
            for(RelacionMacroCirculoBO relacicionmacroCirculoBO: listadoMacros){

                if(relacicionmacroCirculoBO.getOrden() == ordenSiguienteMacro){
                    macroSiguiente = relacicionmacroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO nuevaEjecucionMacrosBO = new EjecucionMacrosBO();
            nuevaEjecucionMacrosBO.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            nuevaEjecucionMacrosBO.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            nuevaEjecucionMacrosBO.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            nuevaEjecucionMacrosBO.setMacroActual(macroActual);
            nuevaEjecucionMacrosBO.setMacroSiguiente(macroSiguiente);
            nuevaEjecucionMacrosBO.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
            ejecucionMacrosBusiness.crearActualizarEjecucion(nuevaEjecucionMacrosBO);

            ejecucionMacrosBO = nuevaEjecucionMacrosBO;
            // The orden is saved even when no macro matched. After finishing, the next call starts
            // one step further on unless the value is reset elsewhere.
            preferencesRuta.setOrdenMacro(ordenSiguienteMacro);


            // Si macro siguiente es igual a 0 quiere decir que ya termino de ejecutar todos los macros
            // y se debe finalizar la remesa
            if(macroSiguiente == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> remesasBOS = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(remesasBOS.size() > 0){

                    RemesaBO remesaBO = remesasBOS.get(0);
                    remesaBO.setEstado(100);

                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }

                // Se consultan las remesas pendientes, si no queda ninguna termina el despacho
                List<RemesaBO> remesasPendientes = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(remesasPendientes.size() == 0 ){
                    dialogoDespachoFinalizado();
                }
            }

            mostrarRemesa(remesaSeleccionada, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Not cancellable, so the only way out is OK, which finishes the despacho. The icon comes from
     * getMacroSiguiente(), which is 0 at this point when it is reached from the macro steps.
     */
    public void dialogoDespachoFinalizado() {

        Drawable iconoMacro = new Utilidades().busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        // Set up the buttons
        builder.setTitle("Buen Trabajo");
        builder.setCancelable(false);
        builder.setIcon(iconoMacro);
        builder.setMessage(sDialogoFInalizado);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finalizarDespacho();
            }
        });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }
    /**
     * Clears the GPS manifest flag before the request is sent, whatever the outcome. Both branches
     * report the result through the same broadcast action, so listeners do not need to know which
     * server was used.
     */
    private void finalizarDespacho() {

        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String idDespacho = classSharedPreferences.getDespachoActual();

        // Se limpia la bandera para que pueda guardar nuevamente informacion en manifiestos
        classSharedPreferences.setBandManifiestoGpsAndroid(0);

        // Si la bandera = 1 los datos del despacho se envian a logiVIM
        if(classSharedPreferences.getBandDescargueLogivim()==1){
            JSONObject datosDespachoFinalizarJSON = new JSONObject();

            try {
                datosDespachoFinalizarJSON.put("idConductor", conductorBO.getIdBaseDatos());
                datosDespachoFinalizarJSON.put("idDespacho", idDespacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", datosDespachoFinalizarJSON, getContext(), "BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }else {

            HashMap<String, String> parametros = new HashMap<>();
            parametros.put(Constantes.DESPACHO_ID, idDespacho);
            parametros.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
            parametros.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.getIdEmpresa()));
            parametros.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

            new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", parametros, getContext(), "BROADCAST_FINALIZAR_DESPACHO_REMESA");
        }
    }
}
