package com.norrimex.logivim.Utilidades;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.AdminGastos.Objetos.Terceros;
import com.norrimex.logivim.AdminGastos.Objetos.TercerosDocumentos;
import com.norrimex.logivim.AdminSolicitud.Objetos.OperacionViaje;
import com.norrimex.logivim.AdminSolicitud.Objetos.Solicitudes;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.GeocercaBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosBusiness;
import com.norrimex.logivim.BaseDatos.Business.TercerosDocumentosBusiness;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Principal.Objetos.SincronizadorAndroid;
import com.norrimex.logivim.Tickets.Objetos.Ticket;
import com.norrimex.logivim.Tickets.Objetos.TicketChat;
import com.norrimex.logivim.UltimaMilla.Objetos.Asignaciones;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilidades {

    /**
     * Requests the vehicle inspection lists for the stored driver. The result comes back
     * asynchronously through ComunicacionVolley, and errors, including no stored driver, are only
     * logged.
     */
    public static void downloadListaInspeccion(String cedula, Context context)  {
        try {
            ConductorBO conductorBO = new ClassSharedPreferences(context).getConductor();
            long idConductor = conductorBO.getIdBaseDatos();
            // datos a enviar al servidor
            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("idConductor", Long.toString(idConductor));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("descargarInspeccionesVehiculo", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String obtenerFormatoPesos(int cantidad, Context context){
        String pesoColombiano = "0";
        try {
            NumberFormat defaultFormat = NumberFormat.getCurrencyInstance();
            pesoColombiano = defaultFormat.format(cantidad);

            // The currency symbol is cut off only when the text ends in ".00". substring(1, ...)
            // drops the first character and the cents. For 1234567 in a locale that prints
            // "$1,234,567.00" this gives "1,234,567". Otherwise the symbol and the decimals stay.
            if (pesoColombiano.endsWith(".00")) {
                int centsIndex = pesoColombiano.lastIndexOf(".00");
                if (centsIndex != -1) {
                    pesoColombiano = pesoColombiano.substring(1,centsIndex);
                }
            }
            // Thousands separators are switched to dots, so the example above ends as "1.234.567".
            pesoColombiano = pesoColombiano.replace(",",".");
        }catch (Exception e){
            // Any formatting failure yields "0" instead of throwing.
            pesoColombiano = "0";
        }
        return pesoColombiano;
    }



    // Solicitar al servidor la información crítica del conductor
    public static void sincronizarInformacionCritica(String cedula, Context context)  {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            ConductorBO conductorBO = classSharedPreferences.getConductor();
            // The stored driver's ID number is sent, not the cedula parameter. The parameter only
            // goes to the communication layer.
            String cedulaConductor = conductorBO.getCedula();

            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("cedula", cedulaConductor);
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("sincronizarInformacionCritica", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Consultar las geocercas de cabina en el servidor
    public static void sincronizarCabina(String cedula, Context context)  {
        try {
            ConductorBO conductorBO = new ClassSharedPreferences(context).getConductor();
            conductorBO.getCedula();
            // Geofences are requested by the driver's database id. The getCedula() result above is
            // not used.
            long idConductor = conductorBO.getIdBaseDatos();

            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("idConductor", Long.toString(idConductor));
            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("consultarGeocercasCabina", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Procesar la respuesta de la información crítica
    public static JSONObject respuestaSincronizarInformacionCritica(JSONObject respuesta, Context context) {
        // Variables a utilizar
        JSONObject respuestaFinal = null;
        try {
            // The result is set to "falla" here, and nothing later in this method changes that
            // key, even when the server answers "ok". Callers get only this object.
            respuestaFinal = new JSONObject();
            respuestaFinal.put("respuesta", "falla");
            // Verificar si la respuesta fue satisfactoria
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            String resp = respuesta.getString("respuesta");
            if (resp.equals("ok")) {
                String codigoCliente = classSharedPreferences.getCodigoCliente();

                // Each section has its own try, so a missing or malformed array in one section
                // does not stop the sections after it.
                try {
                    descargarDocumentosGastos(respuesta.getJSONArray("documentosGastos"), context, codigoCliente);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    descargarDocumentosTercerosGastos(respuesta.getJSONArray("documentosTercerosGastos"), context, codigoCliente);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    descargarTerceroGastos(respuesta.getJSONArray("terceroGastos"), context, codigoCliente).size();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    obtenerTablaMacrosServidor(respuesta.getJSONArray("macros"), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    List<RelacionMacroCirculoBO> listaDocumentos = obtenerListaRelacionMacroServidor(respuesta.getJSONArray("relacionMacros"), context);
                    // Existing relations are deleted only when the server sent at least one. An
                    // empty array leaves the stored relations as they are. The first element is
                    // what borrarRelacionMacro receives.
                    if (listaDocumentos.size() > 0) {
                        RelacionMacroCirculoBusiness documentosBusiness = new RelacionMacroCirculoBusiness(context);
                        documentosBusiness.borrarRelacionMacro(listaDocumentos.get(0));
                        // Inserts happen after the delete, so swapping these two steps would erase
                        // the new rows.
                        for (RelacionMacroCirculoBO documento : listaDocumentos) {
                            documentosBusiness.crearActualizarRelacionMacro(documento);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Si algo falla en el procesamiento
            e.printStackTrace();
        }
        return respuestaFinal;
    }

    private static List<Terceros> descargarTerceroGastos(JSONArray listaTercerosServidor, Context context, String identificador) {
        List<Terceros> listaTercerosGastos = new ArrayList<>();
        try {
            // recorrer la lista obtenida
            int tamanioLista = listaTercerosServidor.length();
            // inicialización de variables
            JSONObject terceroActual;
            TercerosBusiness terceroGastosBusiness = new TercerosBusiness(context);
            String id_empresa = identificador;

            for (int i = tamanioLista - 1; i >= 0; i--) {
                terceroActual = listaTercerosServidor.getJSONObject(i);
                int id = terceroActual.getInt("id");
                String nombre = terceroActual.getString("nombre");
                int identificacion = terceroActual.getInt("identificacion");
                int tipoIdentificacion = terceroActual.getInt("tipoIdentificacion");
                int clasificacionTributaria = terceroActual.getInt("clasificacionTributaria");
                String fechaCreacion= terceroActual.getString("fechaCreacion");
                int estado = terceroActual.getInt("estado");

                // The first argument is 0 and the server "id" goes second, so the local key is
                // left for the business layer to assign. The company code from preferences is
                // stored on every row.
                Terceros terceroGasto = new Terceros(0,id,nombre,identificacion,tipoIdentificacion,clasificacionTributaria,fechaCreacion,estado,id_empresa);
                terceroGastosBusiness.crearActualizarTercero(terceroGasto);
            }
            // consultar los terceros almacenados
            listaTercerosGastos = terceroGastosBusiness.consultarTerceros(id_empresa,1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return listaTercerosGastos;
    }

    private static List<TercerosDocumentos> descargarDocumentosTercerosGastos(JSONArray listaDocumentosTercerosServidor, Context context, String identificador) {
        List<TercerosDocumentos> listaDocumentosGastos = new ArrayList<>();
        try {
            // recorrer la lista obtenida
            int tamanioLista = listaDocumentosTercerosServidor.length();
            // inicialización de variables
            JSONObject documentoTerceroActual;
            TercerosDocumentosBusiness tercerosDocumentosBusiness = new TercerosDocumentosBusiness(context);
            String id_empresa = identificador;

            for (int i = tamanioLista - 1; i >= 0; i--) {
                documentoTerceroActual = listaDocumentosTercerosServidor.getJSONObject(i);
                long id = documentoTerceroActual.getLong("id");
                long idTercero = documentoTerceroActual.getLong("idTercero");
                int idDocumento = documentoTerceroActual.getInt("idDocumento");
                String fechaCreacion= documentoTerceroActual.getString("fechaCreacion");
                int estado = documentoTerceroActual.getInt("estado");

                // Local id 0, with the server id, third-party id and document id kept as sent.
                TercerosDocumentos terceroDocumentoGasto = new TercerosDocumentos(0,id,idTercero,idDocumento,fechaCreacion,estado,id_empresa);
                tercerosDocumentosBusiness.crearActualizarTercero(terceroDocumentoGasto);
            }
            // consultar los documentos de terceros almacenados
            listaDocumentosGastos = tercerosDocumentosBusiness.consultarTercerosDocumentos(id_empresa,1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return listaDocumentosGastos;
    }



    public static boolean sendServerAdministradorError(String cedulaConductor, Context context) {

        // obtener información de AdministradorErrores
        ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
        String jsonAdministrandorErrores = classSharedPreferences.getAdministradorErroresJson();

        // Returns false when there is nothing stored, whether null or empty, and no request is
        // sent.
        if (jsonAdministrandorErrores== null){
            Log.d("TRABSicronizaciErroresW","sendServerAdministradorError sin datos por enviar ");
            return false;
        } else if (jsonAdministrandorErrores.equals("")) {
            Log.d("TRABSicronizaciErroresW","sendServerAdministradorError sin datos por enviar ");
            return false;
        }

        JsonObject gsonObjt = new Gson().fromJson(jsonAdministrandorErrores, JsonObject.class);
        JSONObject jsonAdministradorError = null;
        try {
            // If the stored text does not convert, the request is still sent with a null body.
            jsonAdministradorError = new JSONObject(gsonObjt.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TRABSicronizaciErroresW","sendServerAdministradorErrorenviarDatosServidorJsonLogiVIM");
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorJsonLogiVIM("recibirAdministradorErrores", jsonAdministradorError,context,cedulaConductor);

        // true means the request was queued, not that the server accepted it. The outcome arrives
        // in respuestServerAdministradorError.
        return true;
    }

    public static void respuestServerAdministradorError(JSONObject respuesta, Context context){
        if (respuesta != null){
            try {
                Log.d("TRABSicronizaciErroresW","doWork respuestServerAdministradorError ");
                String resp = respuesta.getString("respuesta");
                ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
                // "ok" clears the stored errors, so the next sendServerAdministradorError call
                // returns false until new errors are recorded.
                if (resp.equals("ok")){
                    Log.d("TRABSicronizaciErroresW","doWork respuestServerAdministradorError ok ");
                    classSharedPreferences.setAdministradorErroresJson("" );
                } else {
                    int code = respuesta.getInt("code");
                    // Only code 101 changes the stored JSON. It replaces "listaErrores" with the
                    // server's list and keeps the other keys. Any other code leaves the stored
                    // errors untouched for a later resend.
                    if (code == 101) {
                        Log.d("TRABSicronizaciErroresW", "doWork respuestServerAdministradorError 101 ");
                        JSONArray listaErrores = respuesta.getJSONArray("listaErrores");

                        // obtener información de AdministradorErrores
                        String jsonAdministrandorErrores = classSharedPreferences.getAdministradorErroresJson();
                        JsonObject gsonObjt = new Gson().fromJson(jsonAdministrandorErrores, JsonObject.class);
                        JSONObject jsonAdministradorError = null;
                        try {
                            jsonAdministradorError = new JSONObject(gsonObjt.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the stored JSON could not be converted, this line throws and the
                        // outer catch swallows it, leaving preferences as they were.
                        jsonAdministradorError.put("listaErrores", listaErrores);
                        classSharedPreferences.setAdministradorErroresJson(jsonAdministradorError.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<Asignaciones> cambiarEstadoAsignacion(Asignaciones asignacion, Context context) {
        List<Asignaciones> listaFinal = new ArrayList<>();
        try {
            ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
            String jsonlistaAsignaciones = classSharedPreferences.getListaAsignacionesJson();// obtener asignaciones de manera local
            Type listType = new TypeToken<ArrayList<Asignaciones>>(){}.getType();
            // Gson gives null for null or empty input. The size() call then throws, and the method
            // returns an empty list.
            ArrayList<Asignaciones> listaAsignaciones = new Gson().fromJson(jsonlistaAsignaciones, listType);

            JSONArray solicitudes = new JSONArray();
            if (listaAsignaciones.size()>0){
                for(Asignaciones asc : listaAsignaciones){
                    // The stored entry with the same idHomManifiesto is replaced by the caller's
                    // object, so its new state is what gets saved.
                    if (asc.getIdHomManifiesto() == asignacion.getIdHomManifiesto()){
                        solicitudes.put(asignacion.jsonEntrega());
                        listaFinal.add(asignacion);
                    }else{
                        // Every other assignment in state 1 is reset to 0. After this call, no
                        // stored assignment other than the passed one keeps state 1.
                        if (asc.getEstado() == 1) {
                            asc.setEstado(0);
                        }
                        solicitudes.put(asc.jsonEntrega());
                        listaFinal.add(asc);
                    }

                }
                // The stored list is rewritten with jsonEntrega() of each element, in the original
                // order. When the stored list is empty, nothing is written and the passed
                // assignment is not added.
                classSharedPreferences.setListaAsignacionesJson(solicitudes.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaFinal;
    }

    public static List<TicketChat> obtenerChatTickets(JSONArray lista, Context context) {
        List<TicketChat> tickets = new ArrayList<>();
        try {
            TicketChat ticket;
            // Variables generales.
            int tamanioLista = lista.length();

            // This parser and the ones below share one pattern. They stop at the first entry that
            // fails to parse and return the entries read before it. A null array gives an empty
            // list.
            for (int i = 0; i < tamanioLista; i++) {
                JSONObject remesa = lista.getJSONObject(i);
                String ticketJson = String.valueOf(remesa);
                Gson gson = new Gson();
                ticket = gson.fromJson(ticketJson, TicketChat.class);
                tickets.add(ticket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tickets;
    }

    public static List<Ticket> obtenerTickets(JSONArray lista, Context context) {
        List<Ticket> tickets = new ArrayList<>();
        try {
            Ticket ticket;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject remesa = lista.getJSONObject(i);
                String ticketJson = String.valueOf(remesa);
                Gson gson = new Gson();
                ticket = gson.fromJson(ticketJson, Ticket.class);
                tickets.add(ticket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tickets;
    }

    public static List<ConductorBO> obtenerUsuariosTickets(JSONArray lista, Context context) {
        List<ConductorBO> usuarios = new ArrayList<>();
        try {
            ConductorBO usuario;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject entidad = lista.getJSONObject(i);
                String jsonOrden = String.valueOf(entidad);
                Gson gson = new Gson();
                usuario = gson.fromJson(jsonOrden, ConductorBO.class);
                usuarios.add(usuario);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usuarios;
    }

    //Obtener Soporte Gastos
    public static List<SoporteGastos> obtenerSoporteGastos(JSONArray lista, Context context) {
        List<SoporteGastos> gastos = new ArrayList<>();
        try {
            SoporteGastos soporteGasto;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject soporte = lista.getJSONObject(i);
                String soporteJson = String.valueOf(soporte);
                Gson gson = new Gson();
                soporteGasto = gson.fromJson(soporteJson, SoporteGastos.class);
                gastos.add(soporteGasto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gastos;
    }

    public static DespachoBO getDespachoBO(JSONObject despachoJSON, Context context){
        DespachoBO despacho = null;
        try {
            // Every field read before numeroParadas is required. A missing one returns null, and
            // preferences are not touched because the writes below come after all the reads.
            long idDespachoServidor = despachoJSON.getLong(Constantes.DESPACHO_ID);
            long idConductor = despachoJSON.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
            String placa = despachoJSON.getString(Constantes.DESPACHO_PLACA);
            String manifiesto = despachoJSON.getString(Constantes.DESPACHO_MANIFIESTO);
            int idCirculoServicio = despachoJSON.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
            long idRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_RUTA);
            long idDetalleRuta = despachoJSON.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
            int estadoActual = despachoJSON.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
            String imagenManifiesta = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
            String imagenFinViaje = despachoJSON.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
            long idCalificacion = despachoJSON.getLong(Constantes.DESPACHO_ID_CALIFICACION);
            String fechaString = despachoJSON.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
            long idEmpresa = despachoJSON.getLong(Constantes.DESPACHO_ID_EMPRESA);
            long codigoAutorizacion = despachoJSON.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
            int bandEnvioRndc = despachoJSON.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
            // fecha de expedición en milisegundos
            Long fechaExpedicion = Utilidades.getDateObjectFromDateTime(despachoJSON.getString(Constantes.DESPACHO_FECHA_EXPEDICION)).getTime();

            // el número de paradas es opcional
            int numeroParadas=0;
            try {
                // A missing or non-numeric value keeps numeroParadas at 0.
                numeroParadas = despachoJSON.getInt(Constantes.DESPACHO_NUMERO_PARADAS);
            }catch (Exception ex){

            }
            ClassSharedPreferences classSharedPreferences= new ClassSharedPreferences(context);
            // These preference writes happen on every successful parse, so parsing a dispatch also
            // resets the stop count and sets the macro order to 2.
            classSharedPreferences.setNumeroParadas(numeroParadas);
            classSharedPreferences.setOrdenMacro(2);
            // The 2 here and the one passed to setOrdenMacro are the same literal, so keep them in
            // step when changing either.
            despacho = new DespachoBO(0,idDespachoServidor,idConductor,placa,manifiesto,idCirculoServicio,idRuta,idDetalleRuta,
                    estadoActual,imagenManifiesta,imagenFinViaje,idCalificacion,2,fechaString,idEmpresa,codigoAutorizacion,bandEnvioRndc,fechaExpedicion);
        }catch (Exception e){
            e.printStackTrace();
        }
        return despacho;
    }

    /**
     * Obtener las geocercas de cabina
     * @return lista de geocercas
     **/
    public static List<Geocerca> obtenerGeocercas(JSONArray lista, Context context) {
        List<Geocerca> geocercas = new ArrayList<>();
        try {
            Geocerca geocerca;
            // Variables generales.
            int tamanioLista = lista.length();
            GeocercaBusiness geocercaBusiness = new GeocercaBusiness(context);

            // Each geocerca is saved to the database before it is added to the list. Entries saved
            // before a failure stay stored even though the method stops there.
            for (int i = 0; i < tamanioLista; i++) {
                JSONObject geocercaJSON = lista.getJSONObject(i);
                String manifiesto = String.valueOf(geocercaJSON);
                Gson gson = new Gson();
                geocerca = gson.fromJson(manifiesto, Geocerca.class);
                // almacenar información de geocercas en BD
                geocercaBusiness.crearActualizarGeocerca(geocerca);
                geocercas.add(geocerca);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geocercas;
    }

    // Obtener solicitudes
    public static List<Solicitudes> obtenerSolicitudes(JSONArray lista, Context context) {
        List<Solicitudes> solicitudes = new ArrayList<>();
        try {
            Solicitudes solicitud;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject solicitudJSON = lista.getJSONObject(i);
                String manifiesto = String.valueOf(solicitudJSON);
                Gson gson = new Gson();
                solicitud = gson.fromJson(manifiesto, Solicitudes.class);
                solicitudes.add(solicitud);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return solicitudes;
    }

    public static List<OperacionViaje> obtenerOperaciones(JSONArray operaciones, Context context) {
        List<OperacionViaje> listaOperaciones = new ArrayList<>();
        try {
            OperacionViaje operacion;
            // Variables generales.
            int tamanioLista = operaciones.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject entidad = operaciones.getJSONObject(i);
                String jsonOperacion = String.valueOf(entidad);
                Gson gson = new Gson();
                operacion = gson.fromJson(jsonOperacion, OperacionViaje.class);
                listaOperaciones.add(operacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaOperaciones;
    }

    //Obtener Sincronizador de ubicaciones Android
    public static List<SincronizadorAndroid> obtenerSincronizador(JSONArray lista, Context context) {
        List<SincronizadorAndroid> sincronizadorAndroid = new ArrayList<>();
        try {
            SincronizadorAndroid sincronizador;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject sincronizadorJSON = lista.getJSONObject(i);
                String sincronizadorJson= String.valueOf(sincronizadorJSON);
                Gson gson = new Gson();
                sincronizador = gson.fromJson(sincronizadorJson, SincronizadorAndroid.class);
                sincronizadorAndroid.add(sincronizador);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sincronizadorAndroid;
    }

    // Obtener órdenes (paradas)
    public static List<Asignaciones> obtenerOrdenes(JSONArray lista, Context context) {
        List<Asignaciones> ordenes = new ArrayList<>();
        try {
            Asignaciones orden;
            // Variables generales.
            int tamanioLista = lista.length();

            for (int i = 0; i < tamanioLista; i++) {
                JSONObject paradaJSON = lista.getJSONObject(i);
                String jsonOrden = String.valueOf(paradaJSON);
                Gson gson = new Gson();
                orden = gson.fromJson(jsonOrden, Asignaciones.class);
                ordenes.add(orden);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ordenes;
    }

	// Obtener control de gastos del servidor con conexión al servidor
    public static void downloadServerControlGastos(String cedula, Context context)  {
        // Creación del objeto del conductor
        try {
            ConductorBO conductorBO = new ClassSharedPreferences(context).getConductor();
            // Same pattern as downloadListaInspeccion, with a different server action.
            long idConductor = conductorBO.getIdBaseDatos();

            // datos a enviar al servidor
            HashMap<String, String> datosEnviar = new HashMap<>();
            datosEnviar.put("idConductor", Long.toString(idConductor));

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorLogiVIM("descargarConstantesControlGastos", datosEnviar,context,cedula);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static Bitmap reducirImagen(int i, String currentPhotoPath){
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // This flag is cleared again before any decode, so no bounds-only pass is made and the
            // file is decoded once.
            bmpFactoryOptions.inJustDecodeBounds = true;
            Bitmap bitmap = null;

            bmpFactoryOptions.inJustDecodeBounds = false;
            // inSampleSize scales each side by 1/i. With i = 4, a 4000x3000 photo decodes to
            // 1000x750, which is 1/16 of the pixels. Values below 1 are treated as 1 by
            // BitmapFactory.
            bmpFactoryOptions.inSampleSize = i;
            bmpFactoryOptions.inPurgeable = true;

            // Returns null when the file is missing or cannot be decoded.
            bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmpFactoryOptions);

            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter=true smooths the rotated pixels. For 90 and 270 degrees the width and height of
        // the result are swapped.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    public static Bitmap imagenRotacion(String currentPhotoPath){
        try {
            // The whole file is decoded at full size before orientation is checked.
            Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
            ExifInterface ei = new ExifInterface(currentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three pure rotations are applied. Mirrored and undefined orientations
            // return the bitmap unchanged.
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(bitmap, 90f);

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(bitmap, 180f);

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(bitmap, 270f);

                default:
                    return bitmap;
            }
        }catch (Exception e){
            // An unreadable EXIF block makes the whole call return null, even when the bitmap
            // itself decoded.
            return null;
        }
    }

    /**
     * Same rotation rules as imagenRotacion, but for an already decoded, possibly reduced bitmap.
     * The path is used only for its EXIF tag.
     */
    public static Bitmap imagenRotacionBitmap(Bitmap bitmap, String currentPhotoPath){
       try {
           ExifInterface ei = new ExifInterface(currentPhotoPath);
           int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

           switch(orientation) {
               case ExifInterface.ORIENTATION_ROTATE_90:
                   return rotateImage(bitmap, 90f);

               case ExifInterface.ORIENTATION_ROTATE_180:
                   return rotateImage(bitmap, 180f);

               case ExifInterface.ORIENTATION_ROTATE_270:
                   return rotateImage(bitmap, 270f);

               default:
                   return bitmap;
           }
       }catch (Exception e){
           return null;
       }
    }

    public static JSONObject respuestaProcesarValidarEstadoDespacho(JSONObject respuesta, Context context){
        try {
            JSONObject respuestaFinal = new JSONObject();
            respuestaFinal.put("respuesta", "falla");
            String resp = respuesta.getString("respuesta");
            if (resp.equals("ok")){
                respuestaFinal.put("respuesta", "ok");
                // Both fields are required when the answer is "ok". If either is missing, the
                // catch returns plain "falla" even though the server said "ok".
                String bandCancelacion = respuesta.getString("bandCancelacion");
                String obsCancelacion = respuesta.getString("obsCancelacion");

                respuestaFinal.put("bandCancelacion", bandCancelacion);
                respuestaFinal.put("obsCancelacion", obsCancelacion);
            }
            return respuestaFinal;
        } catch (Exception e) {
            JSONObject respuestaFinal = new JSONObject();
            try {
                respuestaFinal.put("respuesta", "falla");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            return respuestaFinal;
        }
    }

}
