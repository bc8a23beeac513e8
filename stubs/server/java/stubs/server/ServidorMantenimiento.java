/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of maintenance, hours of service Coltanques loads and third-party dispatches.
 *
 * Data (stubs/server/datos-mantenimiento.json): mantenimientos (fault codes and breakdowns of a
 * company's vehicles) with their gestionesMantenimiento, jornadasHs (working days of a company),
 * ciudadesColtanques, cargasColtanques (open loads; respuestaPostulacion is what Coltanques answers
 * to an application: "2" assigned, "3" not assigned), mensajesColtanques, despachosColtanques (the
 * dispatches Coltanques holds for third-party drivers: id = manifest number). What the app sends is
 * kept in postulacionesColtanques; third-party macros join macrosEnviadas.
 */
package stubs.server;

import static stubs.server.ServidorStandIn.error;
import static stubs.server.ServidorStandIn.ok;
import static stubs.server.ServidorStandIn.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ServidorMantenimiento {

    /** Macros a driver sends when the vehicle breaks down: they show as maintenance cards. */
    private static final String[] MACROS_VARADA = {"21", "26"};

    private ServidorMantenimiento() {
    }

    static void registrar(ServidorStandIn servidor) {
        servidor.registrar("api/Mantenimiento/ConsultarMantenimiento", (ruta, p) -> consultarMantenimiento(servidor, p));
        servidor.registrar("api/Navegacion/UbicacionVehiculo", (ruta, p) -> ubicacionVehiculo(servidor, p));
        servidor.registrar("consultarJornadasApi", (ruta, p) -> consultarJornadas(servidor, p));
        servidor.registrar("api/Integracion/SincronizarCiudadesColtanques", (ruta, p) -> ciudadesColtanques(servidor, p));
        servidor.registrar("api/Integracion/ConsultarCargasColtanques", (ruta, p) -> consultarCargas(servidor, p));
        servidor.registrar("api/Integracion/AplicarCargasColtanques", (ruta, p) -> aplicarCarga(servidor, p));
        servidor.registrar("consultarMensajesColtanquesApi", (ruta, p) -> mensajesColtanques(servidor, p));
        servidor.registrar("api/Integracion/ConsultarDespachoTerceroColtanques", (ruta, p) -> despachoTercero(servidor, p));
        servidor.registrar("api/Integracion/EnviarMacroTerceroColtanques", (ruta, p) -> macroTercero(servidor, p));
        servidor.registrar("api/Macros/SubirFotoNovedadTercerosColtanques", (ruta, p) -> ServidorEntregas.subirFotoNovedad(servidor, p, "despachosColtanques", true));
    }

    //#region Mantenimiento

    /**
     * The maintenance cards of the staff member's (id) company: the seeded fault codes and
     * breakdowns, and the breakdown macros its drivers sent; with the management entries.
     */
    private static JsonObject consultarMantenimiento(ServidorStandIn s, JsonObject p) {
        JsonObject persona = s.buscarPersona(texto(p, "id"));
        if (persona == null) {
            return error("Usuario no encontrado");
        }
        String idEmpresa = texto(persona, "idEmpresa");
        JsonArray lista = new JsonArray();
        JsonArray gestiones = new JsonArray();
        for (JsonObject mantenimiento : s.lista("mantenimientos")) {
            if (texto(mantenimiento, "idEmpresa").equals(idEmpresa)) {
                lista.add(tarjeta(s, mantenimiento));
                for (JsonObject gestion : s.lista("gestionesMantenimiento")) {
                    if (texto(gestion, "idMantenimiento").equals(texto(mantenimiento, "id"))) {
                        gestiones.add(gestion.deepCopy());
                    }
                }
            }
        }
        if (s.datos.has("macrosEnviadas")) {
            for (JsonObject macro : s.lista("macrosEnviadas")) {
                JsonObject conductor = s.buscar("conductores", "id", texto(macro, "idConductor"));
                if (conductor != null && texto(conductor, "idEmpresa").equals(idEmpresa)
                        && (MACROS_VARADA[0].equals(texto(macro, "idMacro")) || MACROS_VARADA[1].equals(texto(macro, "idMacro")))) {
                    JsonObject varada = new JsonObject();
                    varada.addProperty("id", 100000 + numero(texto(macro, "id")));
                    varada.addProperty("placa", texto(macro, "placa"));
                    varada.addProperty("idConductor", numero(texto(macro, "idConductor")));
                    varada.addProperty("idMacro", numero(texto(macro, "idMacro")));
                    varada.addProperty("descripcion", texto(macro, "observaciones").isEmpty() ? texto(macro, "mensaje") : texto(macro, "observaciones"));
                    varada.addProperty("latitudConductor", decimal(texto(macro, "latitud")));
                    varada.addProperty("longitudConductor", decimal(texto(macro, "longitud")));
                    varada.addProperty("fechaEvento", texto(macro, "fechaEvento"));
                    varada.addProperty("estado", 1);
                    varada.addProperty("distancia", 0);
                    varada.addProperty("referenciaPosicion", "ubicacion reportada por el conductor");
                    varada.addProperty("ciudad", "");
                    varada.addProperty("descripcionCodigo", "");
                    varada.addProperty("causaCodigo", "");
                    varada.addProperty("efectoCodigo", "");
                    lista.add(tarjeta(s, varada));
                }
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("listaMantenimiento", lista);
        respuesta.add("listaMantenimientoGestion", gestiones);
        return respuesta;
    }

    /** A maintenance record with its driver's name and phone and its vehicle's position. */
    private static JsonObject tarjeta(ServidorStandIn s, JsonObject mantenimiento) {
        JsonObject tarjeta = mantenimiento.deepCopy();
        JsonObject conductor = s.buscar("conductores", "id", texto(mantenimiento, "idConductor"));
        tarjeta.addProperty("nombreConductor", conductor == null ? "" : texto(conductor, "nombre"));
        tarjeta.addProperty("apellidoConductor", conductor == null ? "" : texto(conductor, "apellido"));
        tarjeta.addProperty("telefono", conductor == null ? "" : texto(conductor, "telefono"));
        JsonObject posicion = posicionVehiculo(s, texto(mantenimiento, "placa"));
        tarjeta.addProperty("latitudVehiculo", posicion == null ? 0 : decimal(texto(posicion, "latitud")));
        tarjeta.addProperty("longitudVehiculo", posicion == null ? 0 : decimal(texto(posicion, "longitud")));
        return tarjeta;
    }

    /** The vehicle's position: the last one its driver's device reported, else the registered one. */
    private static JsonObject ubicacionVehiculo(ServidorStandIn s, JsonObject p) {
        JsonObject posicion = posicionVehiculo(s, texto(p, "placa"));
        if (posicion == null) {
            return error("Vehiculo sin posicion");
        }
        JsonObject vehiculo = new JsonObject();
        vehiculo.addProperty("placa", texto(p, "placa"));
        vehiculo.addProperty("latitud", decimal(texto(posicion, "latitud")));
        vehiculo.addProperty("longitud", decimal(texto(posicion, "longitud")));
        JsonObject respuesta = ok();
        respuesta.add("vehiculo", vehiculo);
        return respuesta;
    }

    private static JsonObject posicionVehiculo(ServidorStandIn s, String placa) {
        JsonObject ultima = null;
        if (s.datos.has("posiciones")) {
            for (JsonObject posicion : s.lista("posiciones")) {
                if (texto(posicion, "placa").equals(placa) && !texto(posicion, "latitud").isEmpty()) {
                    ultima = posicion;
                }
            }
        }
        if (ultima == null) {
            JsonObject vehiculo = s.buscar("vehiculos", "placa", placa);
            if (vehiculo != null && !texto(vehiculo, "latitud").isEmpty()) {
                ultima = vehiculo;
            }
        }
        return ultima;
    }

    //#endregion

    //#region Horas de servicio

    /**
     * The working days of the driver's (id) company and the one that lists the driver among its
     * conductores (0: none assigned).
     */
    private static JsonObject consultarJornadas(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscarPersona(texto(p, "id"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        JsonArray jornadas = new JsonArray();
        long asignada = 0;
        for (JsonObject jornada : s.lista("jornadasHs")) {
            if (texto(jornada, "idEmpresa").equals(texto(conductor, "idEmpresa"))) {
                JsonObject copia = jornada.deepCopy();
                copia.remove("conductores");
                jornadas.add(copia);
                if (jornada.getAsJsonArray("conductores").contains(conductor.get("id"))) {
                    asignada = jornada.get("id").getAsLong();
                }
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("jornadas", jornadas);
        respuesta.addProperty("idJornadaConductor", asignada);
        return respuesta;
    }

    //#endregion

    //#region Coltanques

    private static JsonObject ciudadesColtanques(ServidorStandIn s, JsonObject p) {
        if (conductorColtanques(s, texto(p, "cedulaConductor")) == null) {
            return error("Conductor no registrado");
        }
        JsonArray ciudades = new JsonArray();
        for (JsonObject ciudad : s.lista("ciudadesColtanques")) {
            if ("1".equals(texto(ciudad, "estado"))) {
                ciudades.add(ciudad.deepCopy());
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("listaCiudadesColtanques", ciudades);
        return respuesta;
    }

    /**
     * The open loads with origin in the city sent (observaciones; "0" = any city), or for the
     * manifest of the driver's Coltanques dispatch in that dispatch's destination (idCiudadDestino),
     * less those the driver already applied to.
     */
    private static JsonObject consultarCargas(ServidorStandIn s, JsonObject p) {
        String cedula = texto(p, "cedulaConductor");
        JsonObject conductor = cedula.isEmpty() ? s.buscar("conductores", "placaVehiculoAsignado", texto(p, "placaVehiculo"))
                : conductorColtanques(s, cedula);
        if (conductor == null) {
            return error("Conductor no registrado");
        }
        JsonObject despacho = despachoColtanques(s, conductor, texto(p, "manifiesto"));
        String ciudad = despacho == null ? texto(p, "observaciones") : texto(despacho, "idCiudadDestino");
        JsonArray cargas = new JsonArray();
        for (JsonObject carga : s.lista("cargasColtanques")) {
            if ("1".equals(texto(carga, "idEstado")) && (ciudad.equals("0") || ciudad.equals(texto(carga, "idCiudadOrigen")))
                    && postulacion(s, texto(conductor, "cedula"), carga) == null) {
                JsonObject copia = carga.deepCopy();
                copia.remove("respuestaPostulacion");
                copia.remove("observacionRespuesta");
                cargas.add(copia);
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("cargasColtanques", cargas);
        return respuesta;
    }

    /**
     * An application to a load (idPedido, idAgenciaPedido) with the interest shown; refused for a
     * load no longer open (121) and for a driver Coltanques holds as inactive (122).
     */
    private static JsonObject aplicarCarga(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = conductorColtanques(s, texto(p, "cedula"));
        if (conductor == null) {
            return conCodigo(error("Conductor no registrado"), "120");
        }
        if ("true".equals(texto(conductor, "inactivoColtanques"))) {
            return conCodigo(error("Su usuario se encuentra inactivo, comuniquese con Coltanques"), "122");
        }
        JsonObject carga = null;
        for (JsonObject candidata : s.lista("cargasColtanques")) {
            if (texto(candidata, "idPedido").equals(texto(p, "idPedido")) && texto(candidata, "idAgenciaPedido").equals(texto(p, "idAgenciaPedido"))) {
                carga = candidata;
            }
        }
        if (carga == null || !"1".equals(texto(carga, "idEstado")) || postulacion(s, texto(p, "cedula"), carga) != null) {
            return conCodigo(error("La carga ya no esta disponible"), "121");
        }
        JsonObject postulacion = new JsonObject();
        for (String campo : new String[]{"cedula", "placa", "idPedido", "idAgenciaPedido", "gradoInteres", "manifiesto", "agenciaManifiesto"}) {
            postulacion.addProperty(campo, texto(p, campo));
        }
        postulacion.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        postulacion.addProperty("notificada", false);
        coleccion(s, "postulacionesColtanques").add(postulacion);
        JsonObject respuesta = ok();
        respuesta.addProperty("codigoError", "0");
        respuesta.addProperty("mensajeError", "");
        return respuesta;
    }

    /**
     * Messages from Coltanques to the driver (cedula) not delivered yet: the seeded ones, and the
     * answer to each application already decided, as a TDC message
     * "tag-text-agency-order-freight-note-answer".
     */
    private static JsonObject mensajesColtanques(ServidorStandIn s, JsonObject p) {
        String cedula = texto(p, "cedula");
        if (conductorColtanques(s, cedula) == null) {
            return error("Conductor no registrado");
        }
        JsonArray chat = new JsonArray();
        for (JsonObject mensaje : s.lista("mensajesColtanques")) {
            if (texto(mensaje, "cedula").equals(cedula) && !"true".equals(texto(mensaje, "entregado"))) {
                chat.add(mensaje.deepCopy());
                mensaje.addProperty("entregado", true);
            }
        }
        for (JsonElement elemento : coleccion(s, "postulacionesColtanques")) {
            JsonObject postulacion = elemento.getAsJsonObject();
            JsonObject carga = null;
            for (JsonObject candidata : s.lista("cargasColtanques")) {
                if (texto(candidata, "idPedido").equals(texto(postulacion, "idPedido"))
                        && texto(candidata, "idAgenciaPedido").equals(texto(postulacion, "idAgenciaPedido"))) {
                    carga = candidata;
                }
            }
            String decision = carga == null ? "" : texto(carga, "respuestaPostulacion");
            if (texto(postulacion, "cedula").equals(cedula) && !"true".equals(texto(postulacion, "notificada")) && !decision.isEmpty()) {
                String texto = decision.equals("2") ? "Carga asignada " + texto(carga, "descripcionCarga")
                        : "Carga no asignada " + texto(carga, "descripcionCarga");
                JsonObject mensaje = new JsonObject();
                mensaje.addProperty("mensaje", String.join("-", "POSTULACION", texto, texto(carga, "idAgenciaPedido"),
                        texto(carga, "idPedido"), texto(carga, "valorFlete"), texto(carga, "observacionRespuesta"), decision));
                mensaje.addProperty("usuarioSistema", "TDC");
                chat.add(mensaje);
                postulacion.addProperty("notificada", true);
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("chat", chat);
        return respuesta;
    }

    /**
     * The active dispatch Coltanques holds for the third-party driver (cedulaConductor) on the truck
     * (placaVehiculo), as the app reads a dispatch; "despacho" null when there is none.
     */
    private static JsonObject despachoTercero(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = conductorColtanques(s, texto(p, "cedulaConductor"));
        if (conductor == null) {
            return error("Conductor no registrado");
        }
        JsonObject despacho = despachoColtanques(s, conductor, "");
        return ServidorViajes.respuestaDespacho(s, despacho != null && texto(despacho, "placa").equals(texto(p, "placaVehiculo")) ? despacho : null);
    }

    /**
     * A third-party driver's (cedula) macro on a remesa of the Coltanques dispatch (manifiesto: its
     * id), kept with the macros sent; refused for another dispatch or remesa, an unknown macro, and
     * with "102" (already registered) when resent.
     */
    private static JsonObject macroTercero(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = conductorColtanques(s, texto(p, "cedula"));
        JsonObject despacho = conductor == null ? null : despachoColtanques(s, conductor, texto(p, "manifiesto"));
        if (despacho == null || !ServidorViajes.remesaDe(despacho, texto(p, "remesa"))) {
            return error("Despacho no encontrado");
        }
        if (s.buscar("macros", "id", texto(p, "idMacro")) == null) {
            return error("Macro no encontrada");
        }
        if (ServidorViajes.yaEnviada(s, texto(conductor, "id"), texto(p, "idMacro"), texto(p, "remesa"), texto(p, "fechaEvento"))) {
            return error("102");
        }
        JsonObject macro = new JsonObject();
        macro.addProperty("id", s.datos.getAsJsonArray("macrosEnviadas").size() + 1);
        macro.addProperty("idConductor", texto(conductor, "id"));
        macro.addProperty("idDespacho", texto(despacho, "id"));
        macro.addProperty("idRemesa", texto(p, "remesa"));
        for (String campo : new String[]{"idMacro", "placa", "fechaEvento", "latitud", "longitud", "mensaje"}) {
            macro.addProperty(campo, texto(p, campo));
        }
        macro.addProperty("estado", 1);
        s.datos.getAsJsonArray("macrosEnviadas").add(macro);
        return ok();
    }

    /** The driver's active Coltanques dispatch; with a manifest ("" = any), only the one of that manifest. */
    private static JsonObject despachoColtanques(ServidorStandIn s, JsonObject conductor, String manifiesto) {
        for (JsonObject despacho : s.lista("despachosColtanques")) {
            if (texto(despacho, "idConductor").equals(texto(conductor, "id")) && Integer.toString(ServidorViajes.DESPACHO_ACTIVO).equals(texto(despacho, "estado"))
                    && (manifiesto.isEmpty() || texto(despacho, "manifiesto").equals(manifiesto))) {
                return despacho;
            }
        }
        return null;
    }

    private static JsonObject conductorColtanques(ServidorStandIn s, String cedula) {
        return cedula.isEmpty() ? null : s.buscar("conductores", "cedula", cedula);
    }

    private static JsonObject postulacion(ServidorStandIn s, String cedula, JsonObject carga) {
        for (JsonElement elemento : coleccion(s, "postulacionesColtanques")) {
            JsonObject postulacion = elemento.getAsJsonObject();
            if (texto(postulacion, "cedula").equals(cedula) && texto(postulacion, "idPedido").equals(texto(carga, "idPedido"))
                    && texto(postulacion, "idAgenciaPedido").equals(texto(carga, "idAgenciaPedido"))) {
                return postulacion;
            }
        }
        return null;
    }

    //#endregion

    //#region Utilidades

    private static JsonObject conCodigo(JsonObject respuesta, String codigo) {
        respuesta.addProperty("codigoError", codigo);
        return respuesta;
    }

    private static JsonArray coleccion(ServidorStandIn s, String nombre) {
        if (!s.datos.has(nombre)) {
            s.datos.add(nombre, new JsonArray());
        }
        return s.datos.getAsJsonArray(nombre);
    }

    private static long numero(String valor) {
        try {
            return Long.parseLong(valor);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String valor) {
        try {
            return Double.parseDouble(valor);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //#endregion
}
