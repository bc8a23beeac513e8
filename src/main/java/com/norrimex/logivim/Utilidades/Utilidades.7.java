package com.norrimex.logivim.Utilidades;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import com.norrimex.logivim.BaseDatos.BO.CalificacionBO;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.BaseDatos.BO.PqrVIM;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.BO.TestArlBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EjecucionMacrosBusiness;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.VehiculoInspeccionBusiness;
import com.norrimex.logivim.R;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilidades {



    //para sabel si tiene habilitado el envio de macros de acuerdo a la distancia
    public static JSONObject restriccionEnvioMacro(Context contexto, RemesaBO remesaBO) {
        JSONObject respuesta = new JSONObject();
        try {
            respuesta.put("respuesta", "ok");
            if (remesaBO.getLatitudCitaDescargue() > 0) {
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);

                String codmpa = sharedPreferences.getCodigoCliente();
                ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(contexto);
                // Only the first matching constant is used. Its observacion is parsed as the
                // allowed distance, in the same unit that distanciaCoordenadas returns.
                List<ConstantesVIM> constantesVIMs = constantesVimBusiness.consultarConstantes("4000", codmpa, "1");

                if (constantesVIMs.size() > 0) {
                    ConstantesVIM constantesVIM = constantesVIMs.get(0);
                    double distanciaCliente = Double.parseDouble(constantesVIM.observacion);
                    double latitudConductor = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
                    double longitudConductor = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
                    double latitudCliente = remesaBO.getLatitudCitaDescargue();
                    double longitudCLiente = remesaBO.getLongitudCitaDescargue();
                    double distancia = distanciaCoordenadas(latitudConductor, longitudConductor, latitudCliente, longitudCLiente);
                    // The comparison is strict, so a driver exactly at the allowed distance is
                    // still allowed.
                    if (distancia > distanciaCliente) {
                        respuesta.put("respuesta", constantesVIM.origen);
                    } else {
                        respuesta.put("respuesta", "ok");
                    }


                }
            }
            return respuesta;
        } catch (Exception e) {
            try {
                respuesta.put("respuesta", "ok");
            } catch (JSONException excepcion) {
                excepcion.printStackTrace();
            }
            return respuesta;
        }
    }

    /**
     * "respuesta" is "ok" on success, and "ubicacion" is "fuera" when the stored position is
     * strictly beyond distanciaProhibida, otherwise "dentro", together with the computed distance.
     * On failure, "respuesta" carries the exception message and neither "ubicacion" nor
     * "distancia" is set, so callers must check "respuesta" first.
     */
    public static JSONObject validacionDistanciaUbicacion(Context contexto, double distanciaProhibida, double latitud, double longitud) {
        JSONObject respuesta = new JSONObject();
        try {

            respuesta.put("respuesta", "ok");
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);
            // The stored coordinates are strings. A missing or non-numeric value throws here and
            // ends in the failure branch.
            double latitudOrigen = Double.parseDouble(sharedPreferences.getLatitudLocalizacion());
            double longiutdOrigen = Double.parseDouble(sharedPreferences.getLongitudLocalizacion());
            double distancia = Utilidades.distanciaCoordenadas(latitudOrigen, longiutdOrigen, latitud, longitud);
            if (distancia > distanciaProhibida) {
                respuesta.put("respuesta", "ok");
                respuesta.put("ubicacion", "fuera");
                respuesta.put("distancia", distancia);
                return respuesta;
            } else {
                respuesta.put("respuesta", "ok");
                respuesta.put("ubicacion", "dentro");
                respuesta.put("distancia", distancia);

                return respuesta;
            }
        } catch (Exception e) {

            try {
                respuesta.put("respuesta", e.getMessage());
            } catch (JSONException excepcion) {
                excepcion.printStackTrace();
            }
            return respuesta;
        }
    }

    /**
     * Walks the array from last to first, so the returned list is in reverse server order. Each
     * constant is saved through crearActualizarConstante as it is read. Every field is mandatory,
     * and a missing key stops the loop, keeping the entries already saved and returned.
     */
    public static List<ConstantesVIM> descargarConstantesVim(JSONArray jsonArray, Context context, String idConductor) {
        List<ConstantesVIM> constantesVIMsGlobal = new ArrayList<>();
        try {
            int total = jsonArray.length();
            ConstantesVIM constantesVIM;
            JSONObject constantesObj;
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(context);
            for (int i = total - 1; i >= 0; i--) {
                constantesObj = jsonArray.getJSONObject(i);
                String tipoContantes = constantesObj.getString(Constantes.CONSTANTES_VIM_TIPO_CONSTANTES);
                String idWebSer = constantesObj.getString(Constantes.CONSTANTES_VIM_ID_SERVER);
                String codEmpresa = constantesObj.getString(Constantes.CONSTANTES_VIM_COD_EMPRESA);
                String nombre = constantesObj.getString(Constantes.CONSTANTES_VIM_NOMBRE);
                String valor = constantesObj.getString(Constantes.CONSTANTES_VIM_VALOR);
                String latitud = constantesObj.getString(Constantes.CONSTANTES_VIM_LAT);
                String longitud = constantesObj.getString(Constantes.CONSTANTES_VIM_LONG);
                String observacioines = constantesObj.getString(Constantes.CONSTANTES_VIM_OBS);
                String otro = constantesObj.getString(Constantes.CONSTANTES_VIM_OTRO);
                String origen = constantesObj.getString(Constantes.CONSTANTES_VIM_ORIGEN);
                String destino = constantesObj.getString(Constantes.CONSTANTES_VIM_DESTINO);
                String estado = constantesObj.getString(Constantes.CONSTANTES_VIM_ESTADO);
                String idAux = constantesObj.getString(Constantes.CONSTANTES_VIM_ID_AUX);
                constantesVIM = new ConstantesVIM();
                constantesVIM.tipoConstantes = tipoContantes;
                constantesVIM.idWeb = idWebSer;
                constantesVIM.codigoEmpresa = codEmpresa;
                constantesVIM.nombre = nombre;
                constantesVIM.valor = valor;
                constantesVIM.latitud = latitud;
                constantesVIM.longitud = longitud;
                constantesVIM.observacion = observacioines;
                constantesVIM.otro = otro;
                constantesVIM.origen = origen;
                constantesVIM.destino = destino;
                constantesVIM.estado = estado;
                constantesVIM.idAux = idAux;

                constantesVIMsGlobal.add(constantesVIM);

                constantesVimBusiness.crearActualizarConstante(constantesVIM);

            }
            return constantesVIMsGlobal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return constantesVIMsGlobal;
    }


    /**
     * Reads from last to first, so the list comes back reversed. Every entry gets defecto 1. A bad
     * entry ends parsing and returns what was collected before it.
     */
    public static List<PqrVIM> obtenerListaPqr(JSONArray jsonArray, Context context) {
        List<PqrVIM> listaPqr = new ArrayList<>();
        try {
            int total = jsonArray.length();
            int item = 0;
            for (int i = total - 1; i >= item; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String valorDetalle = jsonObject.getString(Constantes.PQR_VALOR_DETALLE);
                String nombre = jsonObject.getString(Constantes.PQR_NOMBRE);
                PqrVIM pqrVIM = new PqrVIM();
                pqrVIM.valorDetalle = valorDetalle;
                pqrVIM.nombre = nombre;
                pqrVIM.defecto = 1;
                listaPqr.add(pqrVIM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listaPqr;
    }


    /**
     * Messages are returned in reverse array order. Each one is built with the local conductor's
     * idBaseDatos and fixed values for the other constructor fields. A failure, including a
     * missing stored conductor, returns the messages parsed so far.
     */
    public static List<MensajeBO> obtenerListaChat(JSONArray jsonArray, Context context) {
        ClassSharedPreferences sharedPreferences;
        List<MensajeBO> mensajes = new ArrayList<>();
        MensajeBO conversacion;
        try {
            sharedPreferences = new ClassSharedPreferences(context);
            ConductorBO conductorBO = sharedPreferences.getConductor();
            String mensaje;
            String fechaEnvio;
            JSONObject jsonObject;
            String usuario;
            int total = jsonArray.length();
            int item = 0;
            for (int i = total - 1; i >= item; i--) {
                jsonObject = jsonArray.getJSONObject(i);
                mensaje = jsonObject.getString(Constantes.CHAT_MENSAJE);
                fechaEnvio = jsonObject.getString(Constantes.CHAT_FECHA_ENVIO);
                usuario = jsonObject.getString(Constantes.CHAT_USUARIO_CREADOR);
                // los mensajes del propio conductor se marcan como enviados desde el movil
                if (usuario.equals(conductorBO.cedula)) {
                    usuario = "MOVIL";
                }
                conversacion = new MensajeBO(0, conductorBO.idBaseDatos, 2, 1, "", mensaje, usuario, "", "", fechaEnvio);
                mensajes.add(conversacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mensajes;
    }


    /**
     * Keeps array order. Each answer starts at 0, meaning the test has not been answered yet on
     * this device. Nothing is saved to the database here.
     */
    public static List<TestArlBO> obtenerTestArl(JSONArray jsonArray, Context context) {
        JSONObject jsonObject;
        List<TestArlBO> testArlBOs = new ArrayList<>();
        try {
            int intemCantidad = jsonArray.length();
            for (int i = 0; i < intemCantidad; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                int idWeb = jsonObject.getInt(Constantes.TEST_ARL_ID);
                int valorDetalle = jsonObject.getInt(Constantes.TEST_ARL_VALOR_DETALLE);
                String nombre = jsonObject.getString(Constantes.TEST_ARL_NOMBRE);
                String observaciones = jsonObject.getString(Constantes.TEST_ARL_OBSERVACION);
                int estado = jsonObject.getInt(Constantes.TEST_ARL_ESTADO);
                TestArlBO testArlBO = new TestArlBO();
                testArlBO.idWeb = idWeb;
                testArlBO.valorDetalle = valorDetalle;
                testArlBO.nombre = nombre;
                testArlBO.respuesta = 0;
                testArlBO.observaciones = observaciones;
                testArlBO.estado = estado;
                testArlBOs.add(testArlBO);
            }
            return testArlBOs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return testArlBOs;
    }


    /**
     * The local inspection table is emptied only when the server sent at least one item, so an
     * empty array keeps the current checklist. Because the truncate runs before parsing, a bad
     * item halfway through leaves only the items before it.
     */
    public static void obtenerListaInspeccionVehiculoServidor(JSONArray jsonArray, Context context) {
        JSONObject jsonObject;
        int idWebInspeccion;
        String nombre;
        String observacion;
        int estado;
        int defecto;


        try {
            int itemCant = jsonArray.length();
            long valorDetalle;
            VehiculoInspectionBO vehiculoInspection;
            VehiculoInspeccionBusiness vehiculoInspeccionBusiness = new VehiculoInspeccionBusiness(context);
            if (itemCant > 0) {
                vehiculoInspeccionBusiness.truncateInspeccion();
            }
            for (int i = 0; i < itemCant; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                idWebInspeccion = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ID);
                valorDetalle = jsonObject.getLong(Constantes.VEHICULO_INSPECCION_VALOR_DETALLE);
                nombre = jsonObject.getString(Constantes.VEHICULO_INSPECCION_NOMBRE);
                // The defecto key is optional. When it is absent or not an int, it defaults to 1,
                // while every other key is required.
                defecto = 1;
                try {
                    defecto = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_DEFECTO);
                } catch (Exception e) {
                }
                observacion = jsonObject.getString(Constantes.VEHICULO_INSPECCION_OBSERVACIONES);
                estado = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ESTADO);
                vehiculoInspection = new VehiculoInspectionBO(0, idWebInspeccion, valorDetalle, nombre, defecto, observacion, estado, 1);
                vehiculoInspeccionBusiness.crearActualizarVehiculoInspeccion(vehiculoInspection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty list if the query throws. It returns whatever consultarRemesaXmanifiesto
     * gives otherwise.
     */
    public static List<RemesaBO> obtenerRemesasXDespacho(long idManifiesto, Context context) {
        RemesaBusiness remesaBusiness;
        List<RemesaBO> remesaBOs = new ArrayList<>();
        try {
            remesaBusiness = new RemesaBusiness(context);
            remesaBOs = remesaBusiness.consultarRemesaXmanifiesto(idManifiesto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remesaBOs;
    }


    /**
     * The result is pre-filled with id 0 and the default icon, so it always has both keys even
     * when the macro or its icon cannot be found. Unlike the other helpers, this is an instance
     * method.
     */
    public JSONObject busquedaIconoJsonMacro(int macroId, Context context) {
        JSONObject respuesta = new JSONObject();
        Drawable icono;


        Drawable iconoDefecto = context.getResources().getDrawable(R.mipmap.ic_account_box_white_24dp);
        try {
            respuesta.put("id", 0);
            respuesta.put("drawable", iconoDefecto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String nombreIcono;
            MacroBusiness macroBusiness = new MacroBusiness(context);
            nombreIcono = macroBusiness.consultarMacroXid(macroId).icono;

            // Icon names are looked up first among mipmaps and then among drawables. getIdentifier
            // returns 0 when neither exists, and getDrawable(0) then throws, which keeps the
            // default icon.
            int id = context.getResources().getIdentifier(nombreIcono, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(nombreIcono, "drawable", context.getPackageName());
            }

            icono = context.getResources().getDrawable(id);
            respuesta.put("id", id);
            respuesta.put("drawable", icono);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return respuesta;

    }


    /**
     * Returns the macro's icon, resolved the same way as busquedaIconoJsonMacro. It falls back to
     * the default icon on any failure, such as an unknown macro, a null icon name or an unknown
     * resource.
     */
    public Drawable busquedaIconoMacro(int macroId, Context context) {
        Drawable icono;
        Drawable iconoDefecto = context.getResources().getDrawable(R.mipmap.ic_account_box_white_24dp);
        try {
            String nombreIcono = "";
            MacroBusiness macroBusiness = new MacroBusiness(context);
            nombreIcono = macroBusiness.consultarMacroXid(macroId).icono;
            int id = context.getResources().getIdentifier(nombreIcono, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(nombreIcono, "drawable", context.getPackageName());
            }

            icono = context.getResources().getDrawable(id);
            return icono;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconoDefecto;
    }


    /**
     * Returns the integer versionCode, not the version name, and 0 if the package cannot be found.
     */
    public static int obtenerVersionAplicacion(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            String version = packageInfo.versionName;
            int code = packageInfo.versionCode;

            return code;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Unwraps the SOAP envelope, body, response and result layers in order before reading the
     * rating fields, all kept as strings. If any layer or field is missing, it returns the object
     * filled only up to that point, never null.
     */
    public static CalificacionBO obtenerCalificacion(JSONObject jsonObject, Context context) {

        CalificacionBO calificacionBO = new CalificacionBO();
        try {
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_SOAP_ENVELOPE);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_SOAP_BODY);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_GPRS_RESPONSE);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_GPRS_RESULT);
            jsonObject = jsonObject.getJSONObject(Constantes.CALIFICACION_GPRS);
            calificacionBO.Documento = jsonObject.getString(Constantes.CALIFICACION_DOCUMETO);
            calificacionBO.Nombre = jsonObject.getString(Constantes.CALIFICACION_NOMBRE);
            calificacionBO.Eventos_velocidad = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_VELOCIDAD);
            calificacionBO.Exceso_de_velocidad = jsonObject.getString(Constantes.CALIFICACION_EXCESO_VELOCIDAD);
            calificacionBO.Calificacion_Velocidadcal = jsonObject.getString(Constantes.CALIFICACION_VELOCIDAD);
            calificacionBO.Eventos_Rpm = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_RPM);
            calificacionBO.Exceso_de_rpm = jsonObject.getString(Constantes.CALIFICACION_EXCESO_RPM);
            calificacionBO.Calificacion_Rpmcal = jsonObject.getString(Constantes.CALIFICACION_RPM);
            calificacionBO.Eventos_Desliz_sin_motor = jsonObject.getString(Constantes.CALIFICACION_EVENTO_DELIZ);
            calificacionBO.Exceso_Desliz_sin_motor = jsonObject.getString(Constantes.CALIFICACION_EXCESO_DESLIZ);
            calificacionBO.Calificacion_Desliz_motorcal = jsonObject.getString(Constantes.CALIFICACION_DESLIZ);
            calificacionBO.Eventos_zVerde = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_ZVERDE);
            calificacionBO.Exceso_zVerde = jsonObject.getString(Constantes.CALIFICACION_EXCESO_ZVERDE);
            calificacionBO.Calificacion_zVerdecal = jsonObject.getString(Constantes.CALIFICACION_ZVERDE);
            calificacionBO.Eventos_Tminima = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_TMINIMA);
            calificacionBO.Exceso_Tminima = jsonObject.getString(Constantes.CALIFICACION_EXCESO_TMINIMA);
            calificacionBO.Calificacion_Tminimacal = jsonObject.getString(Constantes.CALIFICACION_T_MINIMA);
            calificacionBO.Eventos_Frenadas = jsonObject.getString(Constantes.CALIFICACION_EVENTOS_FRENADAS);
            calificacionBO.Excesos_Frenadas = jsonObject.getString(Constantes.CALIFICACION_EXCESOS_FRENADAS);
            calificacionBO.Calificacion_Frenadascal = jsonObject.getString(Constantes.CALIFICACION_FRENADAS);
            calificacionBO.kilometraje = jsonObject.getString(Constantes.CALIFICACION_KILOMETRAJE);
            calificacionBO.motor = jsonObject.getString(Constantes.CALIFICACION_MOTOR);
            calificacionBO.Final = jsonObject.getString(Constantes.CALIFICACION_FINAL);
            calificacionBO.Nivel = jsonObject.getString(Constantes.CALIFICACION_NIVEL);
            return calificacionBO;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return calificacionBO;
    }


    /**
     * Builds one execution record per received item and stores each through
     * EjecucionMacrosBusiness as it goes, so items handled before a parsing failure stay saved
     * while later ones are dropped. The returned list holds only the items that got through.
     */
    public static List<EjecucionMacrosBO> obtenerEjecucionMacrosBO(JSONArray jsonArray, Context context, List<RelacionMacroCirculoBO> relacionMacroCirculoBOs, long idVehiculoConductor, int idRelacionMacroCirculo) {
        long item;
        List<EjecucionMacrosBO> ejecucionMacrosBOs = new ArrayList<>();
        JSONObject jsonObject;
        try {
            item = jsonArray.length();
            if (jsonArray == null) {
                item = 0;
            }

            long idRemesa;
            int idMacro;
            int ordenActual = 0;
            int macroActual;
            int macroSiguiente;
            int macroAnterior;
            int ordenAnterior;
            int ordenSiguiente;


            for (int i = 0; i < item; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                idRemesa = jsonObject.getLong(Constantes.EJECUCION_REMESA_ID_REMESA);
                idMacro = jsonObject.getInt(Constantes.EJECUCION_REMESA_ID_MACRO);
                // orden de la macro recibida y de sus vecinas en el circulo
                ordenActual = 0;
                ordenSiguiente = 0;
                ordenAnterior = 0;
                for (RelacionMacroCirculoBO relacion : relacionMacroCirculoBOs) {
                    if (relacion.getIdMacro() == idMacro) {
                        ordenActual = relacion.getOrden();
                        ordenSiguiente = ordenActual + 1;
                        // The previous order stays 0 when the current order is 0, so the first
                        // macro in the circle is its own previous. For example, a current order of
                        // 0 gives previous 0 and next 1.
                        if (ordenActual > 0) {
                            ordenAnterior = ordenActual - 1;
                        }


                    }
                }

                // A neighbour with no relation at that order is stored as macro 0. For example,
                // the last macro in the circle has no order+1, so its next macro is 0.
                macroActual = 0;
                macroSiguiente = 0;
                macroAnterior = 0;
                for (RelacionMacroCirculoBO relacion : relacionMacroCirculoBOs) {

                    if (relacion.getOrden() == ordenAnterior) {
                        macroAnterior = relacion.getIdMacro();
                    }

                    if (relacion.getOrden() == ordenActual) {
                        macroActual = relacion.getIdMacro();
                    }

                    if (relacion.getOrden() == ordenSiguiente) {
                        macroSiguiente = relacion.getIdMacro();
                    }
                }

                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(context);
                // This is overwritten on every item, so after the loop the preference holds the
                // order of the last item in the array.
                sharedPreferences.setOrdenMacro(ordenActual);

                EjecucionMacrosBO ejecucionMacro = new EjecucionMacrosBO();
                ejecucionMacro.setIdRemesa(idRemesa);
                ejecucionMacro.setIdVehiculoConductor(idVehiculoConductor);
                ejecucionMacro.setIdRelacionMacroCirculo(idRelacionMacroCirculo);
                ejecucionMacro.setMacroActual(macroActual);
                ejecucionMacro.setMacroSiguiente(macroSiguiente);
                ejecucionMacro.setMacroAnterior(macroAnterior);

                EjecucionMacrosBusiness ejecucionMacrosBusiness = new EjecucionMacrosBusiness(context);
                ejecucionMacrosBusiness.crearActualizarEjecucion(ejecucionMacro);

                ejecucionMacrosBOs.add(ejecucionMacro);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ejecucionMacrosBOs;
    }


    /**
     * Sound is on by default. A null or empty preference is written as "CON_SONIDO_CARGAS" and
     * returns true. Only "SIN_SONIDO_CARGAS" turns it off, any other value counts as on, and an
     * exception also gives true.
     */
    public static boolean validarSonido(Context context) {
        try {
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(context);
            String sonido = sharedPreferences.getSonidoCargas();
            if (sonido == null) {
                sharedPreferences.setSonidoCargas("CON_SONIDO_CARGAS");
                return true;
            } else if (sonido.equals("")) {
                sharedPreferences.setSonidoCargas("CON_SONIDO_CARGAS");
                return true;
            } else if (sonido.equals("SIN_SONIDO_CARGAS")) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {

        }
        return true;
    }


    /**
     * Keeps array order and saves each company as it is read. A missing field stops processing,
     * and the companies saved so far are the ones returned.
     */
    public static List<EmpresasBO> obtenerEmpresas(JSONArray jsonArray, Context context) {
        List<EmpresasBO> empresasBOs = new ArrayList<>();
        JSONObject empresaObj;
        EmpresasBO empresasBO;
        int idWeb;
        String nombre;
        String nit;
        String webService;
        int estado;
        String observaciones;
        String codigo;
        try {
            int total = jsonArray.length();
            EmpresaBusiness empresaBusiness;
            for (int i = 0; i < total; i++) {
                empresaObj = jsonArray.getJSONObject(i);
                // The id, estado and codigo fields are all required. getInt fails when a value is
                // not numeric.
                idWeb = empresaObj.getInt(Constantes.EMPRESA_ID_WEB);
                nombre = empresaObj.getString(Constantes.EMPRESA_NOMBRE);
                nit = empresaObj.getString(Constantes.EMPRESA_NIT);
                webService = empresaObj.getString(Constantes.EMPRESA_WEB_SERVICE);
                estado = empresaObj.getInt(Constantes.EMPRESA_ESTADO);
                observaciones = empresaObj.getString(Constantes.EMPRESA_OBSERVACIONES);
                codigo = empresaObj.getString(Constantes.EMPRESA_CODIGO);
                empresasBO = new EmpresasBO();
                empresasBO.setIdWeb(idWeb);
                empresasBO.setNombre(nombre);
                empresasBO.setNit(nit);
                empresasBO.setWebService(webService);
                empresasBO.setEstado(estado);
                empresasBO.setObservaciones(observaciones);
                empresasBO.setCodigo(codigo);
                empresaBusiness = new EmpresaBusiness(context);
                empresaBusiness.crearActualizarEmpresa(empresasBO);

                empresasBOs.add(empresasBO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return empresasBOs;
    }


}
