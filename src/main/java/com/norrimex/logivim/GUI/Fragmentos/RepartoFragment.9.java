package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.GUI.InspeccionVehiculoRemesaActivity;
import com.norrimex.logivim.GUI.NovedadEntregaActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.MacroMultifuncionalActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import java.util.List;
import org.json.JSONObject;

public class RepartoFragment extends Fragment implements View.OnClickListener {
    RemesaBO remesaSeleccionada;
    DespachoBO despachoActual;
    Activity activity;
    List<RemesaBO> listaRemesas;
    EjecucionMacrosBO ejecucionMacrosBO;
    List<RelacionMacroCirculoBO> listadoMacros;
    FloatingActionButton floatingActionButtonFinalizar;
    TextView textViewFinalizarRemesa;
    ConstraintLayout constraintLayoutRemesa;
    ConstraintLayout constraintLayoutSinRemesa;
    /**
     * This variant works on the execution passed in, not on the field ejecucionMacrosBO. The new
     * execution it builds is never assigned back to the field. It reports through
     * enviarMacroServidorEntrega and does not redraw the remesa.
     */
    public void ejecutarMacroEntrega(EjecucionMacrosBO ejecucionMacrosBO1){
        try {
            int macroSiguienteId = ejecucionMacrosBO1.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO1.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO1.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;

            }


                // The macro is reported to the server before the local execution row is updated.
                // If a later step throws, the exception is only printed and the server has already
                // received the macro.
                enviarMacroServidorEntrega(ejecucionMacrosBO1.getMacroSiguiente(), "", "", ejecucionMacrosBO1.getIdRemesa(), ejecucionMacrosBO1);

                int ordenSiguiente = 0;
                // This finds the orden of the macro just executed. break keeps the first match if
                // a macro appears twice in listadoMacros.
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO1.getMacroSiguiente()) {
                        ordenSiguiente = macroCirculoBO.getOrden() + 1;
                        break;
                    }
                }
                int macroSiguiente = ejecucionMacrosBO1.getMacroSiguiente();
                int macroAnterior = ejecucionMacrosBO1.getMacroActual();
                int macroSiguienteNueva = 0;

                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getOrden() == ordenSiguiente) {
                        macroSiguienteNueva = macroCirculoBO.getIdMacro();
                    }
                }

                // The new row shifts the circuit forward one step: siguiente becomes actual,
                // actual becomes anterior, and the macro found by orden becomes siguiente. The
                // remesa, vehicle-driver and relation ids are copied unchanged.
                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO1.getIdRemesa());
                ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO1.getIdVehiculoConductor());
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO1.getIdRelacionMacroCirculo());
                ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
                if (macroSiguienteNueva == 0) {
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                    // consultarRemesaXid may return an empty list. In that case the estado update
                    // is skipped, but the check for active remesas in the dispatch still runs.
                    List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBOAux.getIdRemesa());
                    if (listadoRemesas.size() > 0) {
                        RemesaBO remesaBO = listadoRemesas.get(0);
                        remesaBO.setEstado(100);
                        remesaBusiness.crearActualizarRemesaBO(remesaBO);
                    }
                    // The dispatch is considered done only when the manifest of despachoActual has
                    // no active remesas left. This requires despachoActual to be set; if it is
                    // null, the exception is caught and only printed.
                    listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (listadoRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    /**
     * This is the V2 flow. It advances the shared execution field and copies the result to every
     * remesa in listaRemesas, so all remesas move through the circuit together.
     */
    public void ejecutarMacroV2Entrega(){
        try {
            int macroSiguienteId = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;
            }// MACROS QUE NO NECESITAN INTERFAZ ADICIONAL
            // Number 2 has already returned above, so this test only routes 35 and 36 to the else
            // branch. Those numbers open MacroMultifuncionalActivity instead of being sent to the
            // server here.
            if (macroBO.getNumero() != 2 && macroBO.getNumero() != 35 && macroBO.getNumero() != 36) {
                enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

                // ordenSiguiente is the orden of the macro being executed, plus one. For example,
                // if macroSiguiente has orden 3, ordenSiguiente is 4. If the macro is not in
                // listadoMacros, ordenSiguiente stays 0.
                int ordenSiguiente = 0;
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                        ordenSiguiente = macroCirculoBO.getOrden() + 1;
                        break;
                    }
                }
                int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                int macroAnterior = ejecucionMacrosBO.getMacroActual();
                int macroSiguienteNueva = 0;

                // There is no break here, so if several entries share ordenSiguiente the last one
                // wins. If no entry has that orden, macroSiguienteNueva stays 0, and 0 is what
                // marks the end of the circuit below.
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getOrden() == ordenSiguiente) {
                        macroSiguienteNueva = macroCirculoBO.getIdMacro();
                    }
                }

                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
                ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
                ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                // From here on the field points at the same object that the loop below keeps
                // changing. After the loop, its idRemesa is the idWeb of the last entry in
                // listaRemesas, and the finalization check further down reads that value.
                ejecucionMacrosBO = ejecucionMacrosBOAux;

                //CARGUE DE COPIA DE MACRO V2 A TODAS
                for (RemesaBO remesaBO1 : listaRemesas) {
                    ejecucionMacrosBOAux.setIdRemesa(remesaBO1.getIdWeb());
                    ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                }

                //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
                if (macroSiguienteNueva == 0) {
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                    List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                    if (listadoRemesas.size() > 0) {
                        RemesaBO remesaBO = listadoRemesas.get(0);
                        remesaBO.setEstado(100);
                        remesaBusiness.crearActualizarRemesaBO(remesaBO);
                    }
                    listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (listadoRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    }
                }
                mostrarRemesa(remesaSeleccionada,true);

            }else {


                int ordenSiguiente = 0;
                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                        ordenSiguiente = macroCirculoBO.getOrden() + 1;
                        break;
                    }
                }
                int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
                int macroAnterior = ejecucionMacrosBO.getMacroActual();
                int macroSiguienteNueva = 0;

                for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                    if (macroCirculoBO.getOrden() == ordenSiguiente) {
                        macroSiguienteNueva = macroCirculoBO.getIdMacro();
                    }
                }

                EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
                ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
                ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
                ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
                ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
                ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
                ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                // This is the same aliasing as in the branch above. The field ends up carrying the
                // idRemesa of the last remesa copied in the loop below.
                ejecucionMacrosBO = ejecucionMacrosBOAux;

                //CARGUE DE COPIA DE MACRO V2 A TODAS
                for (RemesaBO remesaBO1 : listaRemesas) {
                    ejecucionMacrosBOAux.setIdRemesa(remesaBO1.getIdWeb());
                    ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
                }

                //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
                if (macroSiguienteNueva == 0) {
                    RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                    List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                    if (listadoRemesas.size() > 0) {
                        RemesaBO remesaBO = listadoRemesas.get(0);
                        remesaBO.setEstado(100);
                        remesaBusiness.crearActualizarRemesaBO(remesaBO);
                    }
                    listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                    if (listadoRemesas.size() == 0) {
                        dialogoDespachoFinalizado();
                    }
                }
                new ClassSharedPreferences(getContext());
                // The number and title must be stored before the activity starts, because
                // MacroMultifuncionalActivity is opened with no extras.
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
                sharedPreferences.setIdMacroMultifuncional(macroBO.getNumero());
                sharedPreferences.setTituloMacroMultifuncional(macroBO.getNombre());

                Intent intent = new Intent(activity, MacroMultifuncionalActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This is the single-remesa flow. It advances ejecucionMacrosBO by one orden in listadoMacros,
     * then redraws remesaSeleccionada.
     */
    public void ejecutarMacro(){
        try {
            int macroSiguienteId = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;

            }

            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());

            // This lookup has the same rules as in the V2 flow: the orden of the current macro
            // plus one, or 0 if the macro is not listed.
            int ordenSiguiente = 0;
            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getIdMacro() == ejecucionMacrosBO.getMacroSiguiente()) {
                    ordenSiguiente = macroCirculoBO.getOrden() + 1;
                    break;
                }
            }
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguienteNueva = 0;

            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenSiguiente) {
                    macroSiguienteNueva = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
            ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
            ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
            ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
            ejecucionMacrosBO = ejecucionMacrosBOAux;
            //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
            if (macroSiguienteNueva == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(listadoRemesas.size()>0){
                    RemesaBO remesaBO = listadoRemesas.get(0);
                    remesaBO.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }
                listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(listadoRemesas.size() == 0){
                    dialogoDespachoFinalizado();
                }
            }
            mostrarRemesa(remesaSeleccionada,true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This flow takes its position in the circuit from the orden stored in shared preferences
     * rather than from listadoMacros. That stored value must match the orden of macroSiguiente.
     */
    public void ejecutarMacroReparto(){
        try {
            int macroSiguienteId = ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness = new MacroBusiness(getActivity());
            MacroBO macroBO = macroBusiness.consultarMacroXid(macroSiguienteId);

            //MACRO DE NOVEDAD ENTREGA
            if (macroBO.getNumero() == 23) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), NovedadEntregaActivity.class));
                activity.finish();
                return;
            }
            //MACRO DE INSPECCION EN RUTA
            if (macroBO.getNumero() == 2) {
                ClassSharedPreferences sharedPreferencesdos = new ClassSharedPreferences(getContext());
                sharedPreferencesdos.setIdRemesaSeleccionada(Long.toString(ejecucionMacrosBO.getIdRemesa()));
                startActivity(new Intent(getActivity(), InspeccionVehiculoRemesaActivity.class));
                activity.finish();
                return;
            }
            enviarMacroServidor(ejecucionMacrosBO.getMacroSiguiente(), "", "", ejecucionMacrosBO.getIdRemesa());
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
            // The next step comes from the orden stored in shared preferences plus one, not from
            // the position of macroSiguiente in listadoMacros. For example, a stored orden of 2
            // looks up orden 3.
            int ordenSiguiente = sharedPreferences.getOrdenMacro()+1;
            int macroSiguiente = ejecucionMacrosBO.getMacroSiguiente();
            int macroAnterior = ejecucionMacrosBO.getMacroActual();
            int macroSiguienteNueva = 0;

            for (RelacionMacroCirculoBO macroCirculoBO : listadoMacros) {
                if (macroCirculoBO.getOrden() == ordenSiguiente) {
                    macroSiguienteNueva = macroCirculoBO.getIdMacro();
                }
            }

            EjecucionMacrosBO ejecucionMacrosBOAux = new EjecucionMacrosBO();
            ejecucionMacrosBOAux.setIdRemesa(ejecucionMacrosBO.getIdRemesa());
            ejecucionMacrosBOAux.setIdVehiculoConductor(ejecucionMacrosBO.getIdVehiculoConductor());
            ejecucionMacrosBOAux.setIdRelacionMacroCirculo(ejecucionMacrosBO.getIdRelacionMacroCirculo());
            ejecucionMacrosBOAux.setMacroActual(macroSiguiente);
            ejecucionMacrosBOAux.setMacroSiguiente(macroSiguienteNueva);
            ejecucionMacrosBOAux.setMacroAnterior(macroAnterior);

            EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(getContext());

            ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacrosBOAux);
            ejecucionMacrosBO = ejecucionMacrosBOAux;
            // The orden is saved only after the execution is persisted. The next call then moves
            // on from this step. If an exception is thrown earlier, the stored orden is not
            // advanced.
            sharedPreferences.setOrdenMacro(ordenSiguiente);
            //REVISION PARA CUANDO LA REMESA CAMBIE DE ESTADO A FINALIZADA
            if (macroSiguienteNueva == 0) {
                RemesaBusiness remesaBusiness = new RemesaBusiness(getContext());
                List<RemesaBO> listadoRemesas = remesaBusiness.consultarRemesaXid(ejecucionMacrosBO.getIdRemesa());
                if(listadoRemesas.size()>0){
                    RemesaBO remesaBO = listadoRemesas.get(0);
                    remesaBO.setEstado(100);
                    remesaBusiness.crearActualizarRemesaBO(remesaBO);
                }
                listadoRemesas = remesaBusiness.consultarRemesaXmanifiestoXActivas(despachoActual.getIdWeb());
                if(listadoRemesas.size() == 0){
                    dialogoDespachoFinalizado();
                }
            }
            mostrarRemesa(remesaSeleccionada,true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * The icon is taken from the field's macroSiguiente at the moment the dialog is built. In the
     * flows above that value is already 0 when the dialog is shown.
     */
    public void dialogoDespachoFinalizado() {
        Utilidades utilidades = new Utilidades();
        Drawable drawable = utilidades.busquedaIconoMacro(ejecucionMacrosBO.getMacroSiguiente(), getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),  R.style.yourDialog);
        builder.setTitle("Buen Trabajo");
        // The dialog cannot be dismissed by back or by tapping outside it. Pressing OK, and so
        // calling finalizarDespacho, is the only way out.
        builder.setCancelable(false);
        builder.setIcon(drawable);
        builder.setMessage("Se finalizaron todas las remesas");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finalizarDespacho();
            }




        });
        builder.create().show();
    }

    /**
     * A null response is ignored with no message. Only the exact string "ok" clears the stored
     * dispatch and switches the screen to the no-remesa layout.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject object) {
        if (object != null) {
            try {
                // getString throws if the key "respuesta" is missing. That case lands in the catch
                // and shows the driver error dialog instead of the login error.
                String respuesta = object.getString("respuesta");
                if (respuesta.equals("ok")) {
                    floatingActionButtonFinalizar.hide();
                    textViewFinalizarRemesa.setVisibility(View.INVISIBLE);
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getContext());
                    // The stored dispatch is cleared before the layouts are swapped. If the
                    // visibility changes fail, the dispatch is already gone from preferences.
                    sharedPreferences.limpiarDespachoBO();
                    constraintLayoutRemesa.setVisibility(View.GONE);
                    constraintLayoutSinRemesa.setVisibility(View.VISIBLE);
                } else {
                    lanzarErrorUsuarioLogin();

                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }
}
