package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoEjecucionBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import java.util.Date;
import java.util.HashMap;

public class RepartoFragment extends Fragment implements View.OnClickListener {

    RemesaBO remesaSeleccionada;
    EjecucionMacrosBO ejecucionMacrosBO;
    ProgressDialog progressDialog;
    Activity activity;
    FloatingActionMenu rightLowerMenu = null;


    @Override
    public void onClick(View v) {
        // The location refresh runs on every tap, whichever menu button was pressed.
        Utilidades.actualizarUbicacionActual(getActivity());
        ClassSharedPreferences classSharedPreferences;
        double velocidadActual;
        double velocidadFirebase;
        int idMenuActual = v.getId();
        if (idMenuActual == R.id.floatingActionButtonInferior) {
            if (rightLowerMenu != null)
                rightLowerMenu.close(true);
            classSharedPreferences = new ClassSharedPreferences(getContext());
            velocidadActual = classSharedPreferences.getVelocidadActual();
            velocidadFirebase = classSharedPreferences.getVelocidadFirebase();
            int bandExcesoVelocidad = classSharedPreferences.getBandExcesoVelocidad();
            // Checks run in order: GPS off blocks everything, then speeding blocks sending only
            // while the overspeed flag is 0, and only then is the send dialog offered.
            if (!this.isLocationServiceEnabled()) {
                dialogoGPS();
            } else if (velocidadActual > velocidadFirebase && bandExcesoVelocidad==0) {
                dialogoExcesoVelocidad();
            }
            else {
                dialogoEjecutarMacro();
            }
        } else if (idMenuActual == R.id.floatingActionIzquierdoButton) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
        } else if (idMenuActual == R.id.floatingActionButtonDerecho) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoTrailerManualQR();

        } else if (idMenuActual == R.id.floatingActionButtonCentro) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            Toast.makeText(getContext(), "Macro enviada anteriormente", Toast.LENGTH_SHORT).show();
        } else if (idMenuActual == R.id.floatingActionButtonTrailer) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoTrailerManualQR();
        } else if (idMenuActual == R.id.floatingActionButtonDisponible) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }

        } else if (idMenuActual == R.id.floatingActionButtonBuscar) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoBuscarDespachos();
        } else if (idMenuActual == R.id.floatingActioButtonQR) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            dialogoVehiculo();
        } else if (idMenuActual == R.id.floatingActionButtonFinalizar) {
            if (rightLowerMenu != null) {
                rightLowerMenu.close(true);
            }
            finalizarDespacho();
        }
    }
//--------------------------------Metodos de ejecución de macros RepartoFragment ----------------------

   //------------------- Vehículo ------------------------
    public void dialogoAsignarVehiculoManual (){
        AlertDialog.Builder  builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        View view1=getLayoutInflater().inflate(R.layout.dialogo_asignacion_placa, null);
        builder.setView(view1);
        EditText edtPlaca=view1.findViewById(R.id.editTextPlaca_diagAsignacion);

        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String placa=edtPlaca.getText().toString();
                if(placa.isEmpty()){
                    Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                }else{
                    int length=placa.length();
                    String codigoClienteGuardado = new ClassSharedPreferences(getContext()).getCodigoCliente();
                    switch (codigoClienteGuardado) {
                        case "COLPATRIA":
                            // For client code "COLPATRIA" plates of 6 or 7 characters are
                            // accepted; every other client accepts exactly 6. Length is the only
                            // format check.
                            if(length==7||length==6){
                                asignarVehiculo(placa);
                            }else{
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            if(length==6){
                                asignarVehiculo(placa);
                            }else{
                                Toast.makeText(getContext(), "Error formato placa", Toast.LENGTH_SHORT).show();
                            }
                    }
                }
            }
        });
        builder.create().show();
    };
    public void dialogoAsignarVehiculoReconocimiento () {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        builder.setTitle("Asignar vehículo");
        builder.setIcon(R.mipmap.iconocamion);
        builder.setMessage("Seleccione la opción a utilizar");

//======================= BOTON FOTO: reconocimiento de la placa con la cámara ===========================================
        builder.setPositiveButton("Foto", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                classSharedPreferences.getConductor().getPlacaTrailer();
                Intent intent = new Intent(activity, CamaraContenedorActivity.class);
                intent.putExtra("TIPO_RECONOCIMIENTO_EXTRA", "PLACA");
                startActivity(intent);
                // The hosting activity is closed once the camera activity starts, so this screen
                // does not stay under it.
                activity.finish();

            }
        });
//======================= BOTON MANUAL ===========================================

        builder.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogoAsignarVehiculoManual();
            }
        });
        builder.create().show();
    }

    private void asignarVehiculo(String placaAsignada) {

        // The progress dialog is shown before the request; the result comes back as the
        // "BROADCAST_ASIGNAR_VEHICULO" broadcast, not as a return value.
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        //Generar diccionarios con los datos para enviar al servidor
        HashMap<String, String> datosConductor = new HashMap<>();
        datosConductor.put(Constantes.CONDUCTOR_CEDULA, conductor.getCedula());
        datosConductor.put(Constantes.CONDUCTOR_EMPRESA, Integer.toString(conductor.getIdEmpresa()));
        datosConductor.put(Constantes.CONDUCTOR_VEHICULO_ASIGNADO, placaAsignada);
        //Llamar al método que envia los datos
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        try {
            // The endpoint is chosen by an exact match on "TERCERO_LOGIVIM"; any other stored
            // value uses the regular assignment endpoint.
            String bandTerceroLogivim = classSharedPreferences.getBandTerceroLogivim();
            if (bandTerceroLogivim.equals("TERCERO_LOGIVIM")) {
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculoTercero", datosConductor, this.getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            } else {
                comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", datosConductor, this.getContext(), "BROADCAST_ASIGNAR_VEHICULO");
            }
        } catch (Exception e) {
            classSharedPreferences.setBandTerceroLogivim("LOGIVIM_EMPRESA TERCERO_LOGIVIM");
            comunicacionVolley.enviarDatosServidorActividad("api/Conductor/AsignarVehiculo", datosConductor, this.getContext(), "BROADCAST_ASIGNAR_VEHICULO");

            e.printStackTrace();
        }
    }
//----------------------------Si NO tiene vehiculo ofrece asignarlo; si SI tiene vehiculo ofrece cambiarlo o entregarlo-------------------------------------------
    public void dialogoVehiculo () {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculoAsignado= classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        classSharedPreferences.getConductor().getPlacaTrailer();
        // A plate of "0" means no vehicle is assigned, so the driver is sent straight to
        // assignment.
        if (placaVehiculoAsignado.equals("0")) {
            dialogoAsignarVehiculoReconocimiento();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
            builder.setTitle("Tiene un vehículo asignado");
            builder.setIcon(R.mipmap.iconocamion);
            builder.setMessage("¿Desea cambiar el vehículo ó entregarlo?");
            builder.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogoAsignarVehiculoReconocimiento();
                }
            });
            builder.setNegativeButton("Entregar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Handing the vehicle back is done by assigning the literal plate "SIN PLACA"
                    // through the same request as a normal assignment.
                    asignarVehiculo("SIN PLACA");
                }
            });
            builder.create().show();
        }
    }
//------------------- BUSCAR  despacho -------------------------------------------------------
    // Si NO tiene vehiculo o trailer lo avisa; si SI los tiene crea el dialogo para consultar los despachos
    public void dialogoBuscarDespachos () {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String placaVehiculoAsignado= classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String placaTrailer= classSharedPreferences.getConductor().getPlacaTrailer();
        // A vehicle plate and a trailer plate of "0" each block the search, each with its own
        // message; the vehicle is checked first.
        if (placaVehiculoAsignado.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
            builder.setTitle("Sin vehículo");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
            return;
        }
        if (placaTrailer.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
            builder.setTitle("Sin trailer");
            builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builder.setMessage("Lo sentimos, No cuenta con un trailer asignado");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        builder.setTitle("Consultar");
        builder.setIcon(R.mipmap.lupa);
        builder.setMessage("Se consultará si existen asignaciones para usted");
        builder.setPositiveButton("consultar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consultarDespacho();
            }
        });
        builder.create().show();
    }
    //Si en la BD existen macros pendientes por enviar ofrece sincronizarlas
    //Si no, limpia la información del despacho y consulta al servidor las asignaciones del conductor
    private void consultarDespacho() {
        HistoricoEjecucionBusiness historicoEjecucionBusiness=new HistoricoEjecucionBusiness(getContext());
        try {
            // Records in state 2 are taken as macros still waiting to be sent; if there are any,
            // the query is not made until the driver deals with them.
            int cantidadLista=historicoEjecucionBusiness.consultarHistoricoXestado(2).size();
            if(cantidadLista>0){

                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
                builder.setTitle("Pendientes");
                builder.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                // The pending dialog cannot be dismissed by tapping outside it, so the driver has
                // to pick Si or No.
                builder.setCancelable(false);
                builder.setMessage("Tiene macros por enviar, ¿Desea enviarlas ahora?");
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sincronizarCompletaPendientes();
                    }
                });
                // Choosing No neither syncs nor queries; the search stops there.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        // The stored dispatch is cleared before the query, so old dispatch data is not left
        // alongside the server reply.
        classSharedPreferences.limpiarDespachoBO();
        //Llenar objeto con información para despacho, llenarlo con la info de la BD de conductor
        ConductorBO conductor = classSharedPreferences.getConductor();
        HashMap<String, String> datosDespacho = new HashMap<>();
        datosDespacho.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductor.idBaseDatos));
        datosDespacho.put(Constantes.DESPACHO_PLACA, conductor.placaVehiculoAsignado);
        datosDespacho.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductor.idEmpresa));
        datosDespacho.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
        //Llamar al método que consulta al servidor los datos de despacho
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply arrives as the "BROADCAST_CONSULTAR_DESPACHO_REMESA" broadcast, handled by
        // whatever receiver listens for it.
        comunicacionVolley.enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", datosDespacho, this.getContext(), "BROADCAST_CONSULTAR_DESPACHO_REMESA");
    }
//--------------------------------Dialogo Ejecutar Macro ----------------------
    public void dialogoEjecutarMacro() {
        // The location broadcast goes out before the confirmation dialog is built, so the position
        // can be refreshed while the driver decides.
        Intent intentUbicacion = new Intent("BROADCAST_UBICACION_ACTUAL");
        getActivity().sendBroadcast(intentUbicacion);
        Utilidades utilidadesG = new Utilidades();
        // The same next-macro position is used for the dialog icon here and read again when the
        // macro is sent.
        int macroPosicion=ejecucionMacrosBO.getMacroSiguiente();
        Drawable iconoMacro = utilidadesG.busquedaIconoMacro(macroPosicion,getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.yourDialog);
        builder.setTitle("Enviar Información");
        builder.setIcon(iconoMacro);
        builder.setMessage("¿Está seguro de enviar la información ?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                int numeroParadas=classSharedPreferences.getNumeroParadas();
                // More than one stop takes the multi-stop route; one stop, zero or a missing count
                // all go through ejecutarMacroEntregas().
                if(numeroParadas>1){
                    ejecutarMacroReparto();
                }else{
                    ejecutarMacroEntregas();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.create().show();
    }
    public void ejecutarMacroEntregas() {
        try {
            int macroPosicion=ejecucionMacrosBO.getMacroSiguiente();
            MacroBusiness macroBusiness=new MacroBusiness(getActivity());
            MacroBO macroBO=macroBusiness.consultarMacroXid(macroPosicion);

            //------------------- Macros que se envían con el flujo V2 de entrega ------------------------
            if (macroBO.getNumero() == 4
                    || macroBO.getNumero() == 5
                    || macroBO.getNumero() == 6
                    || macroBO.getNumero()==35
                    || macroBO.getNumero()==36
                    ) {
                // Only macro 6 records the current time in milliseconds as its send time; other V2
                // macros leave the stored value as it was.
                if(macroBO.getNumero()==6){
                    long timeInMillis=new Date().getTime();
                    new ClassSharedPreferences(getContext()).setFechaEnvioSaliCargar(timeInMillis);
                }
                ejecutarMacroV2Entrega();
                return;
            }

            //------------------- Macros con validación de restricción antes del envío ------------------------
            if(macroBO.getNumero()==8||macroBO.getNumero()==9
                    ||macroBO.getNumero()==10){
                // Only macro 8 checks the minimum time since the loading-exit send; 9 and 10 go
                // straight to the restriction query.
                if(macroBO.getNumero()==8){
                    boolean bandMenorTiempo= Utilidades.validacionTiempoEntreCargueDescargue(getContext());
                    // When the time check fails the macro is not sent; the dialog only informs,
                    // and the return stops before the server restriction is consulted.
                    if(!bandMenorTiempo){
                        String title="Alerta";
                        String body="Aún no se ha cumplido un tiempo para iniciar el descargue. Si necesita enviar la macro debe esperar por lo menos 30 minutos desde que envío la salida del cargue";
                        String leftButton="Entendido";
                        String rigthButton="";
                        int tipo=2;
                        dialogoGenerico(title,body,leftButton,rigthButton,tipo);
                        return;
                    }
                }
                // The restriction check answers in a "respuesta" field; only the exact string "ok"
                // lets the macro through without further checks, and any other text is shown to
                // the driver as the reason.
                String bodyResponse = Utilidades.restriccionEnvioMacro(getContext(), remesaSeleccionada).getString("respuesta");
                if(bodyResponse.equals("ok")){
                    ejecutarMacro();
                    return;
                }
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(getContext());
                int bandDesbloqueoReporte=classSharedPreferences.getBandReporteDesbloqueo();

                // A stored unlock flag of 0 keeps the restriction in force; any other value sends
                // the macro despite a non-"ok" answer.
                if(bandDesbloqueoReporte==0){
                    String title="Restricción";
                    lanzarDialogoErrorRestriccion(title,bodyResponse);
                }else{
                    ejecutarMacro();
                }
                return;
            }
            //------- Macros normales que no tienen restriccion ni fotos ni validacion --------
            ejecutarMacro();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    }
