/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of trips: vehicle and trailer assignment, dispatches, remesas, macros.
 */
package stubs.server;

import static stubs.server.ServidorStandIn.error;
import static stubs.server.ServidorStandIn.ok;
import static stubs.server.ServidorStandIn.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ServidorViajes {

    /** The text the app checks to tell a session taken over from another device. */
    static final String OTRO_DISPOSITIVO = "Otro dispositivo se ingreso con su cuenta";
    /** "0" is what the app stores for no vehicle / no trailer. */
    static final String SIN_PLACA = "0";
    /** A free-macros driver logged in on the truck's phone (the screen logs out any other state). */
    static final int CONDUCTOR_EN_VEHICULO = 2;
    static final int DESPACHO_ACTIVO = 1;
    static final int DESPACHO_FINALIZADO = 3;

    private ServidorViajes() {
    }

    static void registrar(ServidorStandIn servidor) {
        servidor.registrar("api/Conductor/AsignarVehiculo", (ruta, p) -> asignarVehiculo(servidor, p, false));
        servidor.registrar("api/Conductor/AsignarVehiculoTercero", (ruta, p) -> asignarVehiculo(servidor, p, true));
        servidor.registrar("api/Trailer/AsignarTrailer", (ruta, p) -> asignarTrailer(servidor, p));
        servidor.registrar("api/Despacho/ConsultarDespacho", (ruta, p) -> consultarDespacho(servidor, p));
        servidor.registrar("api/Despacho/CrearDespachoAndroid", (ruta, p) -> crearDespacho(servidor, p));
        servidor.registrar("api/Despacho/FinalizarDespacho", (ruta, p) -> finalizarDespacho(servidor, texto(p, "idConductor"), texto(p, "id"), texto(p, "idDispositivoAndroid")));
        servidor.registrar("finalizarDespachoApi", (ruta, p) -> finalizarDespacho(servidor, texto(p, "idConductor"), texto(p, "idDespacho"), ""));
        servidor.registrar("api/Integracion/CrearDespachoTercero", (ruta, p) -> crearDespachoTercero(servidor, p, 1));
        servidor.registrar("api/Integracion/CrearRepartoTercero", (ruta, p) -> crearDespachoTercero(servidor, p, (int) numero(texto(p, "numeroParadas"))));
        servidor.registrar("modificarInformacionConductor", (ruta, p) -> modificarInformacionConductor(servidor, ruta, p));
        servidor.registrar("sendMacrosLibres", (ruta, p) -> enviarMacroLibre(servidor, p));
        servidor.registrar("api/Macros/EnviarMacro", (ruta, p) -> enviarMacro(servidor, p));
        servidor.registrar("api/Macros/EnviarMacroSinDespacho", (ruta, p) -> enviarMacro(servidor, p));
        servidor.registrar("uploadFotoMedicion", (ruta, p) -> recibirFotoMacro(servidor, p));
        servidor.registrar("descargarDespachoAsignado", (ruta, p) -> descargarDespachoAsignado(servidor, p));
        servidor.registrar("crearManifiestoConductor", (ruta, p) -> crearManifiestoConductor(servidor, p));
        servidor.registrar("desengancheRutaNacional", (ruta, p) -> desengancheRutaNacional(servidor, p));
    }

    //#region Vehiculo y trailer

    /**
     * Assigns the plate to the driver (cedula, idEmpresa); "SIN PLACA" hands the truck back. The
     * company's trucks only, one driver each; a third party may register a truck of its own. The
     * reply carries the plate (or "SIN PLACA") as mensajeError, as the app reads it.
     */
    private static JsonObject asignarVehiculo(ServidorStandIn s, JsonObject p, boolean tercero) {
        String idEmpresa = texto(p, "idEmpresa");
        String placa = texto(p, "placaVehiculoAsignado").trim().toUpperCase();
        JsonObject conductor = null;
        for (JsonObject candidato : s.lista("conductores")) {
            if (texto(candidato, "cedula").equals(texto(p, "cedula")) && texto(candidato, "idEmpresa").equals(idEmpresa)) {
                conductor = candidato;
            }
        }
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (placa.equals("SIN PLACA")) {
            conductor.addProperty("placaVehiculoAsignado", SIN_PLACA);
            return conMensaje(ok(), "SIN PLACA");
        }
        JsonObject vehiculo = s.buscar("vehiculos", "placa", placa);
        if (vehiculo == null && tercero) {
            vehiculo = new JsonObject();
            vehiculo.addProperty("placa", placa);
            vehiculo.addProperty("idEmpresa", idEmpresa);
            vehiculo.addProperty("idVehiculoSyrus", 0);
            s.datos.getAsJsonArray("vehiculos").add(vehiculo);
        }
        if (vehiculo == null || !texto(vehiculo, "idEmpresa").equals(idEmpresa)) {
            return error("El vehículo " + placa + " no está registrado en la empresa");
        }
        for (JsonObject otro : s.lista("conductores")) {
            if (otro != conductor && placa.equals(texto(otro, "placaVehiculoAsignado"))) {
                return error("El vehículo " + placa + " está asignado a otro conductor");
            }
        }
        conductor.addProperty("placaVehiculoAsignado", placa);
        return conMensaje(ok(), placa);
    }

    /** eventoTrailer 1 hooks the trailer (free or already the driver's), 2 unhooks it. */
    private static JsonObject asignarTrailer(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (!mismoDispositivo(conductor, p)) {
            return error(OTRO_DISPOSITIVO);
        }
        String placa = texto(p, "placaTrailer").trim().toUpperCase();
        JsonObject trailer = s.buscar("trailers", "placaTrailer", placa);
        if (trailer == null || !texto(trailer, "idEmpresa").equals(texto(conductor, "idEmpresa"))) {
            return error("El trailer " + placa + " no está registrado en la empresa");
        }
        String idConductor = texto(conductor, "id");
        String idTenedor = texto(trailer, "idConductor");
        if ("2".equals(texto(p, "eventoTrailer"))) {
            if (!idTenedor.equals(idConductor)) {
                return error("El trailer " + placa + " no está enganchado a este conductor");
            }
            trailer.addProperty("idConductor", 0);
            conductor.addProperty("placaTrailer", SIN_PLACA);
        } else {
            if (!idTenedor.equals("0") && !idTenedor.isEmpty() && !idTenedor.equals(idConductor)) {
                return error("El trailer " + placa + " está asignado a otro conductor");
            }
            JsonObject anterior = s.buscar("trailers", "placaTrailer", texto(conductor, "placaTrailer"));
            if (anterior != null && anterior != trailer) {
                anterior.addProperty("idConductor", 0);
            }
            trailer.addProperty("idConductor", conductor.get("id").getAsLong());
            conductor.addProperty("placaTrailer", placa);
        }
        registrarEventoTrailer(s, conductor, trailer, p);
        JsonObject respuesta = conMensaje(ok(), "");
        respuesta.add("conductor", s.usuario(conductor));
        return respuesta;
    }

    private static void registrarEventoTrailer(ServidorStandIn s, JsonObject conductor, JsonObject trailer, JsonObject p) {
        JsonObject evento = new JsonObject();
        evento.addProperty("idConductor", texto(conductor, "id"));
        evento.addProperty("placaTrailer", texto(trailer, "placaTrailer"));
        evento.addProperty("eventoTrailer", texto(p, "eventoTrailer"));
        evento.addProperty("latitud", texto(p, "latitud"));
        evento.addProperty("longitud", texto(p, "longitud"));
        coleccion(s, "eventosTrailer").add(evento);
    }

    //#endregion

    //#region Despachos

    /** The driver's active dispatch (idConductor, placa) with its remesas, macro relations and progress. */
    private static JsonObject consultarDespacho(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (!mismoDispositivo(conductor, p)) {
            return error(OTRO_DISPOSITIVO);
        }
        return respuestaDespacho(s, despachoActivo(s, texto(conductor, "id"), texto(p, "placa")));
    }

    /** The driver's active dispatch (the last one listed), on the truck given ("" = any truck); null if none. */
    private static JsonObject despachoActivo(ServidorStandIn s, String idConductor, String placa) {
        JsonObject despacho = null;
        for (JsonObject candidato : s.lista("despachos")) {
            if (texto(candidato, "idConductor").equals(idConductor)
                    && texto(candidato, "estado").equals(Integer.toString(DESPACHO_ACTIVO))
                    && (placa.isEmpty() || texto(candidato, "placa").equals(placa))) {
                despacho = candidato;
            }
        }
        return despacho;
    }

    /** A new dispatch for the manifest typed by the driver, on the driver's truck; the manifest must be new. */
    private static JsonObject crearDespacho(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        String manifiesto = texto(p, "manifiesto").trim();
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (manifiesto.isEmpty()) {
            return error("Ingrese un manifiesto");
        }
        if (s.buscar("despachos", "manifiesto", manifiesto) != null) {
            return error("El manifiesto " + manifiesto + " ya tiene un despacho");
        }
        long id = 1;
        for (JsonObject otro : s.lista("despachos")) {
            id = Math.max(id, otro.get("id").getAsLong() + 1);
        }
        String circulo = texto(p, "idCirculoServicio");
        JsonArray relaciones = new JsonArray();
        for (JsonObject otro : s.lista("despachos")) {
            if (texto(otro, "idCirculoServicio").equals(circulo) && relaciones.size() == 0) {
                relaciones = otro.getAsJsonArray("relacionMacros").deepCopy();
            }
        }
        String ahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject despacho = new JsonObject();
        despacho.addProperty("id", id);
        despacho.addProperty("idEmpresa", conductor.get("idEmpresa").getAsLong());
        despacho.addProperty("idConductor", conductor.get("id").getAsLong());
        despacho.addProperty("placa", texto(p, "placa"));
        despacho.addProperty("manifiesto", manifiesto);
        despacho.addProperty("codigoAutorizacion", "AUT-" + id);
        despacho.addProperty("estadoActual", 3);
        despacho.addProperty("estado", DESPACHO_ACTIVO);
        despacho.addProperty("fechaAsignacion", ahora);
        despacho.addProperty("fechaExpedicion", ahora);
        despacho.addProperty("idRuta", numero(texto(p, "idRuta")));
        despacho.addProperty("idDetalleRuta", numero(texto(p, "idDetalleRuta")));
        despacho.addProperty("idCirculoServicio", numero(circulo));
        despacho.addProperty("idCalificacion", 0);
        despacho.addProperty("imagenManifiesto", texto(p, "imagenManifiesto"));
        despacho.addProperty("imagenFinViaje", "");
        despacho.addProperty("bandEnvioRndc", 0);
        despacho.addProperty("numeroParadas", 1);
        despacho.add("remesas", new JsonArray());
        despacho.add("relacionMacros", relaciones);
        s.datos.getAsJsonArray("despachos").add(despacho);
        conductor.addProperty("idDespachoActual", id);
        return respuestaDespacho(s, despacho);
    }

    /**
     * A dispatch registered from the manifest's QR code (cedulaConductor, placaVehiculo,
     * manifiesto; a delivery round also numeroParadas): the truck must be the driver's and the
     * manifest new. It is created on the driver's circle 2 of the QR-registered dispatches.
     */
    private static JsonObject crearDespachoTercero(ServidorStandIn s, JsonObject p, int paradas) {
        JsonObject conductor = s.buscar("conductores", "cedula", texto(p, "cedulaConductor"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (!texto(conductor, "placaVehiculoAsignado").equals(texto(p, "placaVehiculo"))) {
            return error("El vehículo " + texto(p, "placaVehiculo") + " no está asignado al conductor");
        }
        if (paradas < 1) {
            return error("Ingrese las paradas");
        }
        JsonObject peticion = new JsonObject();
        peticion.addProperty("idConductor", texto(conductor, "id"));
        peticion.addProperty("placa", texto(p, "placaVehiculo"));
        peticion.addProperty("manifiesto", texto(p, "manifiesto"));
        peticion.addProperty("idCirculoServicio", "2");
        peticion.addProperty("imagenManifiesto", "QR");
        JsonObject respuesta = crearDespacho(s, peticion);
        if ("ok".equals(texto(respuesta, "respuesta"))) {
            JsonArray despachos = s.datos.getAsJsonArray("despachos");
            despachos.get(despachos.size() - 1).getAsJsonObject().addProperty("numeroParadas", paradas);
        }
        return respuesta;
    }

    /** Closes the driver's dispatch; refused for another driver's, an unknown or an already closed one. */
    private static JsonObject finalizarDespacho(ServidorStandIn s, String idConductor, String idDespacho, String dispositivo) {
        JsonObject conductor = s.buscar("conductores", "id", idConductor);
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        String sesion = texto(conductor, "idDispositivoAndroid");
        if (!dispositivo.isEmpty() && !sesion.isEmpty() && !dispositivo.equals(sesion)) {
            return error(OTRO_DISPOSITIVO);
        }
        JsonObject despacho = s.buscar("despachos", "id", idDespacho);
        if (despacho == null || !texto(despacho, "idConductor").equals(idConductor)) {
            return error("Despacho no encontrado");
        }
        if (!texto(despacho, "estado").equals(Integer.toString(DESPACHO_ACTIVO))) {
            return error("El despacho ya fue finalizado");
        }
        despacho.addProperty("estado", DESPACHO_FINALIZADO);
        despacho.addProperty("fechaFinalizacion", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        conductor.addProperty("idDespachoActual", 0);
        return conMensaje(ok(), "");
    }

    /**
     * The dispatch the control centre assigned to the driver (idConductor), as the circle screen
     * downloads it. With tipoAsignacionVehiculo "1" the dispatch's truck becomes the driver's
     * (unless another driver holds it); otherwise the dispatch must be on the driver's truck. A
     * refusal comes back as its text in respuesta, which the screen shows.
     */
    private static JsonObject descargarDespachoAsignado(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return respuestaLibre("Conductor no encontrado");
        }
        boolean asignaVehiculo = "1".equals(texto(p, "tipoAsignacionVehiculo"));
        JsonObject despacho = despachoActivo(s, texto(conductor, "id"), asignaVehiculo ? "" : texto(conductor, "placaVehiculoAsignado"));
        if (despacho == null) {
            return respuestaLibre("No tiene despachos asignados");
        }
        for (JsonObject otro : s.lista("conductores")) {
            if (otro != conductor && texto(despacho, "placa").equals(texto(otro, "placaVehiculoAsignado"))) {
                return respuestaLibre("El vehículo " + texto(despacho, "placa") + " está asignado a otro conductor");
            }
        }
        conductor.addProperty("placaVehiculoAsignado", texto(despacho, "placa"));
        conductor.addProperty("idDespachoActual", despacho.get("id").getAsLong());
        return respuestaDespachoAsignado(despacho);
    }

    /**
     * The manifest the driver creates (idConductor, placa: the driver's truck, manifiesto: new,
     * origen, destino) on the circle of the company's macro relations, with one remesa from the
     * origin to the destination; a known address takes its coordinates, an unknown origin the
     * truck's. Refusals as in descargarDespachoAsignado.
     */
    private static JsonObject crearManifiestoConductor(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return respuestaLibre("Conductor no encontrado");
        }
        JsonObject vehiculo = s.buscar("vehiculos", "placa", texto(p, "placa"));
        if (vehiculo == null || !texto(p, "placa").equals(texto(conductor, "placaVehiculoAsignado"))) {
            return respuestaLibre("El vehículo " + texto(p, "placa") + " no está asignado al conductor");
        }
        JsonObject empresa = s.buscar("empresas", "id", texto(conductor, "idEmpresa"));
        JsonArray relaciones = new JsonArray();
        for (JsonObject relacion : s.lista("relacionMacros")) {
            if (texto(relacion, "codigoEmpresa").equals(texto(empresa, "codigo"))) {
                relaciones.add(relacion.deepCopy());
            }
        }
        if (relaciones.size() == 0) {
            return respuestaLibre("La empresa no tiene un circulo de servicio");
        }
        JsonObject activo = despachoActivo(s, texto(conductor, "id"), "");
        if (activo != null) {
            return respuestaLibre("Ya tiene el despacho " + texto(activo, "manifiesto") + " activo");
        }
        JsonObject peticion = new JsonObject();
        peticion.addProperty("idConductor", texto(conductor, "id"));
        peticion.addProperty("placa", texto(p, "placa"));
        peticion.addProperty("manifiesto", texto(p, "manifiesto"));
        peticion.addProperty("idCirculoServicio", texto(relaciones.get(0).getAsJsonObject(), "idCirculoServicio"));
        JsonObject creado = crearDespacho(s, peticion);
        if (!"ok".equals(texto(creado, "respuesta"))) {
            return respuestaLibre(texto(creado, "mensajeError"));
        }
        JsonArray despachos = s.datos.getAsJsonArray("despachos");
        JsonObject despacho = despachos.get(despachos.size() - 1).getAsJsonObject();
        long id = 1;
        for (JsonObject otro : s.lista("despachos")) {
            for (JsonElement remesa : otro.getAsJsonArray("remesas")) {
                id = Math.max(id, remesa.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        String[] origen = lugar(s, texto(p, "origen"), texto(vehiculo, "latitud"), texto(vehiculo, "longitud"));
        String[] destino = lugar(s, texto(p, "destino"), "0", "0");
        String ahora = texto(despacho, "fechaAsignacion");
        JsonObject remesa = new JsonObject();
        remesa.addProperty("id", id);
        remesa.addProperty("idDespacho", despacho.get("id").getAsLong());
        remesa.addProperty("numeroRemesa", "R-" + id);
        remesa.addProperty("codigoAutorizacion", "AUT-" + id);
        remesa.addProperty("idEmpresa", despacho.get("idEmpresa").getAsLong());
        remesa.addProperty("estado", 1);
        remesa.addProperty("latitudCitaCargue", origen[0]);
        remesa.addProperty("longitudCitaCargue", origen[1]);
        remesa.addProperty("direccionCitaCargue", texto(p, "origen"));
        remesa.addProperty("codMunicipioCargue", origen[2]);
        remesa.addProperty("fechaCitaCargue", ahora);
        remesa.addProperty("geocercaCargue", "300");
        remesa.addProperty("latitudCitaDescargue", destino[0]);
        remesa.addProperty("longitudCitaDescargue", destino[1]);
        remesa.addProperty("direccionCitaDescargue", texto(p, "destino"));
        remesa.addProperty("codMunicipioDescargue", destino[2]);
        remesa.addProperty("fechaCitaDescargue", ahora);
        remesa.addProperty("geocercaDescargue", "300");
        remesa.addProperty("idUsuarioCreador", conductor.get("id").getAsLong());
        remesa.addProperty("idUsuarioModificador", conductor.get("id").getAsLong());
        remesa.addProperty("fechaCreacion", ahora);
        remesa.addProperty("fechaModificacion", ahora);
        despacho.getAsJsonArray("remesas").add(remesa);
        despacho.add("relacionMacros", relaciones);
        return respuestaDespachoAsignado(despacho);
    }

    /** Latitude, longitude and municipality of a remesa address seen before; else the defaults (municipality 0). */
    private static String[] lugar(ServidorStandIn s, String direccion, String latitud, String longitud) {
        for (JsonObject despacho : s.lista("despachos")) {
            for (JsonElement elemento : despacho.getAsJsonArray("remesas")) {
                JsonObject remesa = elemento.getAsJsonObject();
                for (String etapa : new String[]{"Cargue", "Descargue"}) {
                    if (texto(remesa, "direccionCita" + etapa).equalsIgnoreCase(direccion.trim())) {
                        return new String[]{texto(remesa, "latitudCita" + etapa), texto(remesa, "longitudCita" + etapa), texto(remesa, "codMunicipio" + etapa)};
                    }
                }
            }
        }
        return new String[]{latitud, longitud, "0"};
    }

    /**
     * The dispatch as the LogiVIM web service hands it: despachoAsignado (authorisation code as a
     * number, dates as text), remesasAsignadas (geofences as idGeocercaCargue and
     * idGeocercaDescargue) and the circle's relacionMacros.
     */
    private static JsonObject respuestaDespachoAsignado(JsonObject despacho) {
        JsonObject d = despacho.deepCopy();
        d.remove("remesas");
        d.remove("relacionMacros");
        d.addProperty("codigoAutorizacion", digitos(texto(despacho, "codigoAutorizacion")));
        JsonArray remesas = new JsonArray();
        for (JsonElement elemento : despacho.getAsJsonArray("remesas")) {
            JsonObject remesa = elemento.getAsJsonObject().deepCopy();
            remesa.addProperty("codigoAutorizacion", digitos(texto(remesa, "codigoAutorizacion")));
            remesa.addProperty("idGeocercaCargue", texto(remesa, "geocercaCargue"));
            remesa.addProperty("idGeocercaDescargue", texto(remesa, "geocercaDescargue"));
            remesas.add(remesa);
        }
        JsonObject respuesta = respuestaLibre("ok");
        respuesta.add("despachoAsignado", d);
        respuesta.add("remesasAsignadas", remesas);
        respuesta.add("relacionMacros", despacho.getAsJsonArray("relacionMacros").deepCopy());
        return respuesta;
    }

    /**
     * The national-route unhook on the driver's active dispatch (idConductor, idDespacho, placa:
     * the driver's truck, which has a trailer hooked). tipo 1 orders it for a remesa of the
     * dispatch (idRemesa); tipo 2 unhooks the trailer (placaTrailer) and closes the dispatch. Both
     * are kept in "desenganchesRutaNacional"; a refusal comes back as its text in respuesta.
     */
    private static JsonObject desengancheRutaNacional(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return respuestaLibre("Conductor no encontrado");
        }
        JsonObject despacho = s.buscar("despachos", "id", texto(p, "idDespacho"));
        if (despacho == null || !texto(despacho, "idConductor").equals(texto(conductor, "id"))
                || !texto(despacho, "estado").equals(Integer.toString(DESPACHO_ACTIVO))) {
            return respuestaLibre("El despacho " + texto(p, "idDespacho") + " no está activo para el conductor");
        }
        if (!texto(p, "placa").equals(texto(conductor, "placaVehiculoAsignado"))) {
            return respuestaLibre("El vehículo " + texto(p, "placa") + " no está asignado al conductor");
        }
        JsonObject trailer = s.buscar("trailers", "placaTrailer", texto(conductor, "placaTrailer"));
        if (trailer == null || !texto(trailer, "idConductor").equals(texto(conductor, "id"))) {
            return respuestaLibre("El conductor no tiene un trailer enganchado");
        }
        if ("1".equals(texto(p, "tipo"))) {
            if (!remesaDe(despacho, texto(p, "idRemesa"))) {
                return respuestaLibre("La remesa " + texto(p, "idRemesa") + " no es del despacho");
            }
        } else if ("2".equals(texto(p, "tipo"))) {
            if (!texto(p, "placaTrailer").equals(texto(trailer, "placaTrailer"))) {
                return respuestaLibre("El trailer " + texto(p, "placaTrailer") + " no está enganchado a este conductor");
            }
            trailer.addProperty("idConductor", 0);
            conductor.addProperty("placaTrailer", SIN_PLACA);
            finalizarDespacho(s, texto(conductor, "id"), texto(despacho, "id"), "");
        } else {
            return respuestaLibre("Tipo de desenganche no reconocido");
        }
        coleccion(s, "desenganchesRutaNacional").add(p.deepCopy());
        return respuestaLibre("ok");
    }

    /**
     * The dispatch as the app reads it (numbers where it reads numbers: authorisation codes,
     * dates as epoch values), its remesas, the macro relations of its circle and, per remesa,
     * the last macro sent (listaMacrosActuales). No dispatch: "despacho" null.
     */
    static JsonObject respuestaDespacho(ServidorStandIn s, JsonObject despacho) {
        JsonObject respuesta = conMensaje(ok(), "");
        if (despacho == null) {
            respuesta.add("despacho", JsonNull.INSTANCE);
            respuesta.add("relacionMacros", new JsonArray());
            return respuesta;
        }
        JsonObject d = despacho.deepCopy();
        d.remove("relacionMacros");
        d.addProperty("codigoAutorizacion", digitos(texto(despacho, "codigoAutorizacion")));
        d.addProperty("fechaExpedicion", fecha(texto(despacho, "fechaExpedicion")));
        JsonArray remesas = new JsonArray();
        JsonArray actuales = new JsonArray();
        for (JsonElement elemento : despacho.getAsJsonArray("remesas")) {
            JsonObject remesa = elemento.getAsJsonObject().deepCopy();
            remesa.addProperty("codigoAutorizacion", digitos(texto(remesa, "codigoAutorizacion")));
            remesa.addProperty("fechaCitaCargue", fecha(texto(remesa, "fechaCitaCargue")) / 1000);
            remesa.addProperty("fechaCitaDescargue", fecha(texto(remesa, "fechaCitaDescargue")) / 1000);
            remesa.addProperty("fechaCreacion", fecha(texto(remesa, "fechaCreacion")));
            remesa.addProperty("fechaModificacion", fecha(texto(remesa, "fechaModificacion")));
            remesas.add(remesa);
            JsonObject ultima = null;
            for (JsonObject macro : s.lista("macrosEnviadas")) {
                if (texto(macro, "idRemesa").equals(texto(remesa, "id"))) {
                    ultima = macro;
                }
            }
            if (ultima != null) {
                JsonObject actual = new JsonObject();
                actual.addProperty("idRemesa", remesa.get("id").getAsLong());
                actual.addProperty("idMacro", numero(texto(ultima, "idMacro")));
                actuales.add(actual);
            }
        }
        d.add("remesas", remesas);
        d.add("listaMacrosActuales", actuales);
        respuesta.add("despacho", d);
        respuesta.add("relacionMacros", despacho.getAsJsonArray("relacionMacros").deepCopy());
        return respuesta;
    }

    //#endregion

    //#region Macros

    /**
     * Stores the macro the driver sent (with or without dispatch). The same macro resent for the
     * same remesa and event time is answered with error "102" (already registered), which the app
     * takes as delivered.
     */
    private static JsonObject enviarMacro(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (!mismoDispositivo(conductor, p)) {
            return error(OTRO_DISPOSITIVO);
        }
        if (s.buscar("macros", "id", texto(p, "idMacro")) == null) {
            return error("Macro no encontrada");
        }
        if (yaEnviada(s, texto(p, "idConductor"), texto(p, "idMacro"), texto(p, "idRemesa"), texto(p, "fechaEvento"))) {
            return error("102");
        }
        JsonObject macro = p.deepCopy();
        macro.addProperty("id", s.datos.getAsJsonArray("macrosEnviadas").size() + 1);
        macro.addProperty("estado", 1);
        s.datos.getAsJsonArray("macrosEnviadas").add(macro);
        JsonObject respuesta = conMensaje(ok(), "");
        respuesta.add("macroAndroid", macro.deepCopy());
        return respuesta;
    }

    /** Whether the driver already sent this macro for the remesa at that event time. */
    static boolean yaEnviada(ServidorStandIn s, String idConductor, String idMacro, String idRemesa, String fechaEvento) {
        for (JsonObject macro : s.lista("macrosEnviadas")) {
            if (texto(macro, "idMacro").equals(idMacro) && texto(macro, "idRemesa").equals(idRemesa)
                    && texto(macro, "fechaEvento").equals(fechaEvento) && texto(macro, "idConductor").equals(idConductor)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the remesa (its id) is one of the dispatch's. */
    static boolean remesaDe(JsonObject despacho, String idRemesa) {
        for (JsonElement remesa : despacho.getAsJsonArray("remesas")) {
            if (texto(remesa.getAsJsonObject(), "id").equals(idRemesa)) {
                return true;
            }
        }
        return false;
    }

    //#endregion

    //#region Macros libres

    /**
     * The free-macros screen's changes of its driver (tipo 3 log in by cedula with the
     * notification token in informacion, 4 log out) and truck (1 assign the plate in informacion,
     * 2 hand it back). A refusal comes back as its text in respuesta, which the screen shows.
     */
    private static JsonObject modificarInformacionConductor(ServidorStandIn s, String ruta, JsonObject p) {
        String tipo = texto(p, "tipo");
        String informacion = texto(p, "informacion").trim();
        JsonObject empresa = s.empresaDeRuta(ruta);
        JsonObject conductor = null;
        for (JsonObject candidato : s.lista("conductores")) {
            boolean mismo = tipo.equals("3") ? texto(candidato, "cedula").equals(texto(p, "idConductor"))
                    : texto(candidato, "id").equals(texto(p, "idConductor"));
            if (mismo && (empresa == null || ServidorStandIn.mismaEmpresa(candidato, empresa))) {
                conductor = candidato;
            }
        }
        if (conductor == null) {
            return respuestaLibre("Conductor no encontrado");
        }
        JsonObject respuesta = respuestaLibre("ok");
        switch (tipo) {
            case "3":
                conductor.addProperty("tokenNotificacion", informacion);
                conductor.addProperty("estado", CONDUCTOR_EN_VEHICULO);
                JsonObject usuario = s.usuario(conductor);
                usuario.addProperty("idSyrus", texto(usuario, "idVehiculoSyrus"));
                respuesta.add("conductor", usuario);
                break;
            case "4":
                conductor.addProperty("estado", 1);
                break;
            case "1":
                JsonObject vehiculo = s.buscar("vehiculos", "placa", informacion.toUpperCase());
                if (vehiculo == null || !texto(vehiculo, "idEmpresa").equals(texto(conductor, "idEmpresa"))) {
                    return respuestaLibre("El vehículo " + informacion + " no está registrado en la empresa");
                }
                for (JsonObject otro : s.lista("conductores")) {
                    if (otro != conductor && texto(vehiculo, "placa").equals(texto(otro, "placaVehiculoAsignado"))) {
                        return respuestaLibre("El vehículo " + informacion + " está asignado a otro conductor");
                    }
                }
                conductor.addProperty("placaVehiculoAsignado", texto(vehiculo, "placa"));
                break;
            case "2":
                conductor.addProperty("placaVehiculoAsignado", SIN_PLACA);
                break;
            default:
                return respuestaLibre("Tipo de cambio no reconocido");
        }
        return respuesta;
    }

    /** A free macro of the driver's truck, kept with the others sent. */
    private static JsonObject enviarMacroLibre(ServidorStandIn s, JsonObject p) {
        JsonObject conductor = s.buscar("conductores", "id", texto(p, "idConductor"));
        if (conductor == null) {
            return respuestaLibre("Conductor no encontrado");
        }
        JsonObject macroBase = s.buscar("macros", "id", texto(p, "idMacro"));
        if (macroBase == null) {
            return respuestaLibre("Macro no encontrada");
        }
        JsonObject macro = p.deepCopy();
        macro.addProperty("id", s.datos.getAsJsonArray("macrosEnviadas").size() + 1);
        macro.addProperty("libre", true);
        s.datos.getAsJsonArray("macrosEnviadas").add(macro);
        JsonObject respuesta = respuestaLibre("ok");
        respuesta.addProperty("message", "Macro " + texto(macroBase, "nombre") + " registrada para " + texto(p, "placa"));
        return respuesta;
    }

    static JsonObject respuestaLibre(String respuesta) {
        JsonObject json = new JsonObject();
        json.addProperty("respuesta", respuesta);
        return json;
    }

    //#endregion

    //#region Utilidades

    static boolean mismoDispositivo(JsonObject conductor, JsonObject peticion) {
        String enviado = texto(peticion, "idDispositivoAndroid");
        String sesion = texto(conductor, "idDispositivoAndroid");
        return enviado.isEmpty() || sesion.isEmpty() || enviado.equals(sesion);
    }

    static JsonObject conMensaje(JsonObject respuesta, String mensaje) {
        respuesta.addProperty("mensajeError", mensaje);
        return respuesta;
    }

    static JsonArray coleccion(ServidorStandIn s, String nombre) {
        if (!s.datos.has(nombre)) {
            s.datos.add(nombre, new JsonArray());
        }
        return s.datos.getAsJsonArray(nombre);
    }

    static long numero(String valor) {
        try {
            return Long.parseLong(valor.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An authorisation code as the number the app stores (its digits): "AUT-5001" -> 5001. */
    static long digitos(String codigo) {
        String soloDigitos = codigo.replaceAll("[^0-9]", "");
        return soloDigitos.isEmpty() ? 0 : Long.parseLong(soloDigitos);
    }

    /** "yyyy-MM-dd HH:mm:ss" as epoch milliseconds (a number stays as it is). */
    static long fecha(String valor) {
        if (valor.matches("[0-9]+")) {
            return Long.parseLong(valor);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(valor).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    //#endregion

    //#region Fotos de macros

    /**
     * The photo of a photo macro (tanqueo, medicion, ...): its file name comes as "nombre" and
     * "placa", the event time as "fechaInspeccion", the image as the file part. Kept in
     * "fotosMacros"; the app only reads that the upload was answered.
     */
    private static JsonObject recibirFotoMacro(ServidorStandIn s, JsonObject p) {
        coleccion(s, "fotosMacros").add(p.deepCopy());
        return ok();
    }

    //#endregion
}
