/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of ratings, chat, complaints and tickets.
 * Seed data: datos-comunicacion.json (calificacionesMensuales, calificacionesLogi, calificacionesRemesa,
 * verificacionMacros, chatConductor, chatColtanques, itemsPqr, pqrRecibidas, tickets, chatsTicket).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class ServidorComunicacion {

    private final ServidorStandIn servidor;

    private ServidorComunicacion(ServidorStandIn servidor) {
        this.servidor = servidor;
    }

    static void registrar(ServidorStandIn servidor) {
        ServidorComunicacion c = new ServidorComunicacion(servidor);
        servidor.registrar("consultarCalificacionConductorMes", c::calificacionMes);
        servidor.registrar("calificacionConductorLogiApi", c::calificacionLogi);
        servidor.registrar("calificacionBloquesConductorLogiApi", c::bloquesLogi);
        servidor.registrar("consultarCalificacionRemesa", c::calificacionRemesa);
        servidor.registrar("verificacionMacros", c::verificacionMacros);
        servidor.registrar("consultarChat", c::consultarChat);
        servidor.registrar("chatTercero", c::chatTercero);
        servidor.registrar("api/Conductor/EnviarChat", c::enviarChat);
        servidor.registrar("consultarListaPqr", c::consultarPqr);
        servidor.registrar("enviarPqr", c::enviarPqr);
        servidor.registrar("consultarTicketsConductorApi", c::ticketsConductor);
        servidor.registrar("crearTicketConductorApi", c::crearTicket);
        servidor.registrar("consultarTicketConductorApi", c::ticketConductor);
        servidor.registrar("agregarChatTicketConductorApi", c::chatTicketConductor);
        servidor.registrar("consultarTicketsEmpresaApi", c::ticketsEmpresa);
        servidor.registrar("consultarTicketsAsignados", c::ticketsAsignados);
        servidor.registrar("datosGeneralesAdminTicket", c::resumenAdmin);
        servidor.registrar("consultarTicketsAdmin", c::ticketsAdmin);
        servidor.registrar("consultarChatDetalleTicketEmpresaApi", c::chatTicketEmpresa);
        servidor.registrar("enviarChatDetalleTicketEmpresaApi", c::enviarChatTicketEmpresa);
        servidor.registrar("consultarImagenTicketEmpresaApi", c::imagenesChat);
    }

    //#region Calificaciones

    /** Rating of the month (mesConsulta, anioConsulta) of a driver: totals, manifests and events by type. */
    private JsonObject calificacionMes(String ruta, JsonObject peticion) {
        String cedula = ServidorStandIn.texto(peticion, "cedula");
        if (servidor.buscar("conductores", "cedula", cedula) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        JsonObject registro = delMes("calificacionesMensuales", cedula,
                ServidorStandIn.texto(peticion, "mesConsulta"), ServidorStandIn.texto(peticion, "anioConsulta"));
        JsonObject respuesta = ServidorStandIn.ok();
        String[] claves = {"calificacionEventosVelocidad", "totalEventoFrenada", "totalEventoRpm", "totalEventoDeliz"};
        if (registro == null) {
            // A month without data: the header alone and no manifests.
            JsonObject calificacion = new JsonObject();
            calificacion.addProperty("cedula", cedula);
            respuesta.add("calificacion", calificacion);
            respuesta.add("manifiestosConductor", new JsonArray());
            for (String clave : claves) {
                respuesta.add(clave, new JsonArray());
            }
            return respuesta;
        }
        respuesta.add("calificacion", registro.get("calificacion").deepCopy());
        respuesta.add("manifiestosConductor", registro.get("manifiestos").deepCopy());
        for (int tipo = 1; tipo <= claves.length; tipo++) {
            JsonArray eventos = new JsonArray();
            for (JsonElement evento : registro.getAsJsonArray("eventos")) {
                if (ServidorStandIn.texto(evento.getAsJsonObject(), "tipoEvento").equals(Integer.toString(tipo))) {
                    eventos.add(evento.deepCopy());
                }
            }
            respuesta.add(claves[tipo - 1], eventos);
        }
        return respuesta;
    }

    /** Rating of the month by rules; detalleCalificacionJson is the rules as a JSON string. */
    private JsonObject calificacionLogi(String ruta, JsonObject peticion) {
        JsonObject registro = delMes("calificacionesLogi", ServidorStandIn.texto(peticion, "cedula"),
                ServidorStandIn.texto(peticion, "mes"), ServidorStandIn.texto(peticion, "anio"));
        if (registro == null) {
            return ServidorStandIn.error("Sin calificacion para el mes consultado");
        }
        JsonObject calificacion = new JsonObject();
        for (String campo : new String[]{"calificacionNumerica", "kilometraje", "bonificacion", "bonificacionKilometraje"}) {
            calificacion.add(campo, registro.get(campo).deepCopy());
        }
        JsonObject reglas = new JsonObject();
        for (Map.Entry<String, JsonElement> regla : registro.getAsJsonObject("reglas").entrySet()) {
            JsonObject detalle = regla.getValue().getAsJsonObject().deepCopy();
            detalle.remove("bloques");
            reglas.add(regla.getKey(), detalle);
        }
        calificacion.addProperty("detalleCalificacionJson", reglas.toString());
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("calificacion", calificacion);
        return respuesta;
    }

    /** The blocks (events with their start position) of one rule (categoria) of the month. */
    private JsonObject bloquesLogi(String ruta, JsonObject peticion) {
        JsonObject registro = delMes("calificacionesLogi", ServidorStandIn.texto(peticion, "cedula"),
                ServidorStandIn.texto(peticion, "mes"), ServidorStandIn.texto(peticion, "anio"));
        JsonObject regla = registro == null ? null : registro.getAsJsonObject("reglas")
                .getAsJsonObject(ServidorStandIn.texto(peticion, "categoria"));
        if (regla == null) {
            return ServidorStandIn.error("Categoria sin calificacion");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("bloquesCalificacion", regla.get("bloques").deepCopy());
        return respuesta;
    }

    private JsonObject calificacionRemesa(String ruta, JsonObject peticion) {
        JsonObject calificacion = servidor.buscar("calificacionesRemesa", "idRemesa", ServidorStandIn.texto(peticion, "idRemesa"));
        if (calificacion == null) {
            return ServidorStandIn.error("La remesa no tiene calificacion");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("calificacion", calificacion.deepCopy());
        return respuesta;
    }

    /** The share of macros the driver sent with the plate ("100" lets the rating show). */
    private JsonObject verificacionMacros(String ruta, JsonObject peticion) {
        String cedula = ServidorStandIn.texto(peticion, "cedula");
        if (servidor.buscar("conductores", "cedula", cedula) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        String macros = "0";
        for (JsonObject verificacion : servidor.lista("verificacionMacros")) {
            if (ServidorStandIn.texto(verificacion, "cedula").equals(cedula)
                    && ServidorStandIn.texto(verificacion, "placa").equals(ServidorStandIn.texto(peticion, "PLACA"))) {
                macros = ServidorStandIn.texto(verificacion, "macros");
            }
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.addProperty("macros", macros);
        return respuesta;
    }

    private JsonObject delMes(String coleccion, String cedula, String mes, String anio) {
        for (JsonObject registro : servidor.lista(coleccion)) {
            if (ServidorStandIn.texto(registro, "cedula").equals(cedula) && ServidorStandIn.texto(registro, "mes").equals(mes)
                    && ServidorStandIn.texto(registro, "anio").equals(anio)) {
                return registro;
            }
        }
        return null;
    }

    //#endregion

    //#region Chat y PQR

    /** The driver's conversation, newest first. */
    private JsonObject consultarChat(String ruta, JsonObject peticion) {
        String cedula = ServidorStandIn.texto(peticion, "cedula");
        if (servidor.buscar("conductores", "cedula", cedula) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        JsonArray chat = new JsonArray();
        for (JsonObject mensaje : servidor.lista("chatConductor")) {
            if (ServidorStandIn.texto(mensaje, "cedula").equals(cedula)) {
                chat.add(mensaje.deepCopy());
            }
        }
        JsonArray recientesPrimero = new JsonArray();
        for (int i = chat.size() - 1; i >= 0; i--) {
            recientesPrimero.add(chat.get(i));
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("chat", recientesPrimero);
        return respuesta;
    }

    /** A driver's message (origen = the driver's cedula); refused from another device or empty. */
    private JsonObject enviarChat(String ruta, JsonObject peticion) {
        JsonObject conductor = servidor.buscar("conductores", "cedula", ServidorStandIn.texto(peticion, "cedula"));
        if (conductor == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        String dispositivo = ServidorStandIn.texto(conductor, "idDispositivoAndroid");
        if (!dispositivo.isEmpty() && !dispositivo.equals(ServidorStandIn.texto(peticion, "idDispositivoAndroid"))) {
            return ServidorStandIn.error("Otro dispositivo se ingreso con su cuenta");
        }
        if (ServidorStandIn.texto(peticion, "mensaje").trim().isEmpty()) {
            return ServidorStandIn.error("Mensaje vacio");
        }
        JsonObject mensaje = mensajeChat(peticion);
        mensaje.addProperty("usuarioCreador", ServidorStandIn.texto(peticion, "origen"));
        servidor.datos.getAsJsonArray("chatConductor").add(mensaje);
        return ServidorStandIn.ok();
    }

    /**
     * A third-party driver's message, copied to Coltanques (chatColtanques); refused for a driver of
     * a company with its own server, or empty.
     */
    private JsonObject chatTercero(String ruta, JsonObject peticion) {
        JsonObject conductor = servidor.buscar("conductores", "cedula", ServidorStandIn.texto(peticion, "cedula"));
        JsonObject empresa = conductor == null ? null : servidor.buscar("empresas", "id", ServidorStandIn.texto(conductor, "idEmpresa"));
        if (empresa == null || !ServidorStandIn.texto(empresa, "webService").equals(
                ServidorStandIn.texto(servidor.datos.getAsJsonObject("configuracionRemota"), "url_terceros_logivim"))) {
            return ServidorStandIn.error("Conductor no registrado");
        }
        if (ServidorStandIn.texto(peticion, "mensaje").trim().isEmpty()) {
            return ServidorStandIn.error("Mensaje vacio");
        }
        servidor.datos.getAsJsonArray("chatColtanques").add(mensajeChat(peticion));
        return ServidorStandIn.ok();
    }

    /** A chat message as kept: the driver's cedula, the text and the event time as a date. */
    private static JsonObject mensajeChat(JsonObject peticion) {
        JsonObject mensaje = new JsonObject();
        mensaje.addProperty("cedula", ServidorStandIn.texto(peticion, "cedula"));
        mensaje.addProperty("mensaje", ServidorStandIn.texto(peticion, "mensaje"));
        mensaje.addProperty("fechaEnvio", fecha(ServidorStandIn.texto(peticion, "fechaEvento"), 1, "yyyy-MM-dd HH:mm:ss"));
        return mensaje;
    }

    private JsonObject consultarPqr(String ruta, JsonObject peticion) {
        if (servidor.buscar("conductores", "cedula", ServidorStandIn.texto(peticion, "cedula")) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("pqr", servidor.datos.getAsJsonArray("itemsPqr").deepCopy());
        return respuesta;
    }

    /** A complaint: detallePqr is the sum of the ticked items' values; the names are kept with it. */
    private JsonObject enviarPqr(String ruta, JsonObject peticion) {
        if (servidor.buscar("conductores", "id", ServidorStandIn.texto(peticion, "idConductor")) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        int detalle;
        try {
            detalle = Integer.parseInt(ServidorStandIn.texto(peticion, "detallePqr"));
        } catch (NumberFormatException e) {
            return ServidorStandIn.error("Detalle invalido");
        }
        JsonArray motivos = new JsonArray();
        for (JsonObject item : servidor.lista("itemsPqr")) {
            if ((detalle & Integer.parseInt(ServidorStandIn.texto(item, "valorDetalle"))) != 0) {
                motivos.add(ServidorStandIn.texto(item, "nombre"));
            }
        }
        JsonObject pqr = peticion.deepCopy();
        pqr.add("motivos", motivos);
        servidor.datos.getAsJsonArray("pqrRecibidas").add(pqr);
        return ServidorStandIn.ok();
    }

    //#endregion

    //#region Tickets del conductor

    private JsonObject ticketsConductor(String ruta, JsonObject peticion) {
        String idUsuario = ServidorStandIn.texto(peticion, "idUsuarioCreador");
        if (servidor.buscarPersona(idUsuario) == null) {
            return ServidorStandIn.error("Usuario no encontrado");
        }
        return conTickets(filtrar("idUsuarioCreador", idUsuario));
    }

    /** A driver's new ticket: open (estado 0), of the category the driver chose (novedad). */
    private JsonObject crearTicket(String ruta, JsonObject peticion) {
        JsonObject conductor = servidor.buscarPersona(ServidorStandIn.texto(peticion, "idUsuarioCreador"));
        if (conductor == null) {
            return ServidorStandIn.error("Usuario no encontrado");
        }
        String idTicket = ServidorStandIn.texto(peticion, "idTicket");
        if (idTicket.isEmpty() || servidor.buscar("tickets", "idTicket", idTicket) != null) {
            return ServidorStandIn.error("El ticket ya fue registrado");
        }
        JsonObject ticket = peticion.deepCopy();
        ticket.addProperty("id", Integer.toString(servidor.datos.getAsJsonArray("tickets").size() + 1));
        ticket.addProperty("idEmpresa", ServidorStandIn.texto(conductor, "idEmpresa"));
        ticket.addProperty("tipoCanal", "APP");
        ticket.addProperty("estado", "0");
        ticket.addProperty("estadoTicket", "Abierto");
        ticket.addProperty("categoria", ServidorStandIn.texto(peticion, "novedad"));
        ticket.addProperty("nombreTicket", ServidorStandIn.texto(peticion, "novedad"));
        ticket.addProperty("fechaCreacion", fecha(ServidorStandIn.texto(peticion, "fechaCreacion"), 1000, "yyyy-MM-dd HH:mm:ss.SSS"));
        ticket.addProperty("latitudVh", ServidorStandIn.texto(peticion, "latitud"));
        ticket.addProperty("longitudVh", ServidorStandIn.texto(peticion, "longitud"));
        ticket.addProperty("celularConductor", ServidorStandIn.texto(conductor, "telefono"));
        ticket.addProperty("idUsuarioAsignado", "");
        ticket.addProperty("nombreUsuarioAsignado", "");
        servidor.datos.getAsJsonArray("tickets").add(ticket);
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.addProperty("message", "Ticket creado");
        return respuesta;
    }

    private JsonObject ticketConductor(String ruta, JsonObject peticion) {
        JsonObject ticket = servidor.buscar("tickets", "idTicket", ServidorStandIn.texto(peticion, "idTicket"));
        if (ticket == null) {
            return ServidorStandIn.error("Ticket no encontrado");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("ticket", ticket.deepCopy());
        respuesta.add("chats", chats(ticket));
        return respuesta;
    }

    private JsonObject chatTicketConductor(String ruta, JsonObject peticion) {
        JsonObject ticket = servidor.buscar("tickets", "idTicket", ServidorStandIn.texto(peticion, "idTicket"));
        JsonObject rechazo = agregarChat(ticket, peticion, "1");
        if (rechazo != null) {
            return rechazo;
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("chats", chats(ticket));
        return respuesta;
    }

    //#endregion

    //#region Mesa de tickets de la empresa

    /** The tickets of the staff member's company. */
    private JsonObject ticketsEmpresa(String ruta, JsonObject peticion) {
        JsonObject persona = servidor.buscarPersona(ServidorStandIn.texto(peticion, "idUsuario"));
        if (persona == null) {
            return ServidorStandIn.error("Usuario no encontrado");
        }
        return conTickets(filtrar("idEmpresa", ServidorStandIn.texto(persona, "idEmpresa")));
    }

    private JsonObject ticketsAsignados(String ruta, JsonObject peticion) {
        String idUsuario = ServidorStandIn.texto(peticion, "idUsuario");
        if (servidor.buscarPersona(idUsuario) == null) {
            return ServidorStandIn.error("Usuario no encontrado");
        }
        return conTickets(filtrar("idUsuarioAsignado", idUsuario));
    }

    /**
     * The desk's counters for the company: tickets by state (of the chosen category), by category
     * (of the chosen state) and by assignee (of both); "TODOS" chooses all.
     */
    private JsonObject resumenAdmin(String ruta, JsonObject peticion) {
        JsonObject persona = servidor.buscarPersona(ServidorStandIn.texto(peticion, "idUsuario"));
        if (persona == null) {
            return ServidorStandIn.error("Usuario no encontrado");
        }
        String estado = ServidorStandIn.texto(peticion, "estadoConsulta");
        String categoria = ServidorStandIn.texto(peticion, "categoriaConsulta");
        Map<String, Integer> estados = new LinkedHashMap<>();
        Map<String, Integer> categorias = new LinkedHashMap<>();
        Map<String, Integer> asignados = new LinkedHashMap<>();
        for (JsonElement elemento : filtrar("idEmpresa", ServidorStandIn.texto(persona, "idEmpresa"))) {
            JsonObject ticket = elemento.getAsJsonObject();
            boolean deEstado = coincide(estado, ServidorStandIn.texto(ticket, "estadoTicket"));
            boolean deCategoria = coincide(categoria, ServidorStandIn.texto(ticket, "categoria"));
            if (deCategoria) {
                estados.merge(ServidorStandIn.texto(ticket, "estadoTicket"), 1, Integer::sum);
            }
            if (deEstado) {
                categorias.merge(ServidorStandIn.texto(ticket, "categoria"), 1, Integer::sum);
            }
            if (deEstado && deCategoria && !ServidorStandIn.texto(ticket, "nombreUsuarioAsignado").isEmpty()) {
                asignados.merge(ServidorStandIn.texto(ticket, "nombreUsuarioAsignado"), 1, Integer::sum);
            }
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("estados", totales(estados, "estadoTicket"));
        respuesta.add("categorias", totales(categorias, "categoria"));
        respuesta.add("usuariosAsignados", totales(asignados, "nombreUsuarioAsignado"));
        return respuesta;
    }

    /** The company's tickets of the chosen state, category and assignee ("TODOS" chooses all). */
    private JsonObject ticketsAdmin(String ruta, JsonObject peticion) {
        JsonObject persona = servidor.buscarPersona(ServidorStandIn.texto(peticion, "idUsuario"));
        if (persona == null) {
            return ServidorStandIn.error("Usuario no encontrado");
        }
        JsonArray tickets = new JsonArray();
        for (JsonElement elemento : filtrar("idEmpresa", ServidorStandIn.texto(persona, "idEmpresa"))) {
            JsonObject ticket = elemento.getAsJsonObject();
            if (coincide(ServidorStandIn.texto(peticion, "estadoConsulta"), ServidorStandIn.texto(ticket, "estadoTicket"))
                    && coincide(ServidorStandIn.texto(peticion, "categoriaConsulta"), ServidorStandIn.texto(ticket, "categoria"))
                    && coincide(ServidorStandIn.texto(peticion, "nombreAsignado"), ServidorStandIn.texto(ticket, "nombreUsuarioAsignado"))) {
                tickets.add(ticket);
            }
        }
        return conTickets(tickets);
    }

    /** A ticket with its follow-up chat; bandAsignacionPropio tells whether it is assigned to the asker. */
    private JsonObject chatTicketEmpresa(String ruta, JsonObject peticion) {
        JsonObject ticket = servidor.buscar("tickets", "idTicket", ServidorStandIn.texto(peticion, "idTicket"));
        if (ticket == null) {
            return ServidorStandIn.error("Ticket no encontrado");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.addProperty("bandAsignacionPropio",
                ServidorStandIn.texto(ticket, "idUsuarioAsignado").equals(ServidorStandIn.texto(peticion, "idUsuario")));
        respuesta.add("ticket", ticket.deepCopy());
        respuesta.add("chats", chats(ticket));
        return respuesta;
    }

    private JsonObject enviarChatTicketEmpresa(String ruta, JsonObject peticion) {
        JsonObject ticket = servidor.buscar("tickets", "idTicket", ServidorStandIn.texto(peticion, "idTicket"));
        JsonObject rechazo = agregarChat(ticket, peticion, "2");
        return rechazo != null ? rechazo : chatTicketEmpresa(ruta, peticion);
    }

    private JsonObject imagenesChat(String ruta, JsonObject peticion) {
        JsonObject chat = servidor.buscar("chatsTicket", "idChat", ServidorStandIn.texto(peticion, "idChat"));
        if (chat == null) {
            return ServidorStandIn.error("Mensaje no encontrado");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("fotos", chat.has("fotos") ? chat.get("fotos").deepCopy() : new JsonArray());
        return respuesta;
    }

    //#endregion

    //#region Datos

    /** Adds a message to an open ticket; tipo 1 from the driver, 2 from the company. Null when accepted. */
    private JsonObject agregarChat(JsonObject ticket, JsonObject peticion, String tipo) {
        if (ticket == null) {
            return ServidorStandIn.error("Ticket no encontrado");
        }
        if ("2".equals(ServidorStandIn.texto(ticket, "estado"))) {
            return ServidorStandIn.error("El ticket esta cerrado");
        }
        if (ServidorStandIn.texto(peticion, "mensaje").trim().isEmpty()) {
            return ServidorStandIn.error("Mensaje vacio");
        }
        JsonObject chat = peticion.deepCopy();
        chat.addProperty("id", Integer.toString(servidor.datos.getAsJsonArray("chatsTicket").size() + 1));
        chat.addProperty("tipo", tipo);
        chat.addProperty("estado", "1");
        chat.add("fotos", new JsonArray());
        servidor.datos.getAsJsonArray("chatsTicket").add(chat);
        return null;
    }

    private JsonArray chats(JsonObject ticket) {
        JsonArray chats = new JsonArray();
        for (JsonObject chat : servidor.lista("chatsTicket")) {
            if (ServidorStandIn.texto(chat, "idTicket").equals(ServidorStandIn.texto(ticket, "idTicket"))) {
                JsonObject copia = chat.deepCopy();
                copia.remove("fotos");
                chats.add(copia);
            }
        }
        return chats;
    }

    private JsonArray filtrar(String clave, String valor) {
        JsonArray tickets = new JsonArray();
        for (JsonObject ticket : servidor.lista("tickets")) {
            if (ServidorStandIn.texto(ticket, clave).equals(valor)) {
                tickets.add(ticket);
            }
        }
        return tickets;
    }

    private static JsonObject conTickets(JsonArray tickets) {
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("tickets", tickets.deepCopy());
        return respuesta;
    }

    private static boolean coincide(String filtro, String valor) {
        return filtro.isEmpty() || filtro.equalsIgnoreCase("TODOS") || filtro.equalsIgnoreCase(valor);
    }

    private static JsonArray totales(Map<String, Integer> cuentas, String clave) {
        JsonArray totales = new JsonArray();
        for (Map.Entry<String, Integer> cuenta : cuentas.entrySet()) {
            JsonObject total = new JsonObject();
            total.addProperty(clave, cuenta.getKey());
            total.addProperty("total", cuenta.getValue());
            totales.add(total);
        }
        return totales;
    }

    /** A Unix time sent by the app (in units of milisPorUnidad ms) as the server's date text. */
    private static String fecha(String unix, long milisPorUnidad, String formato) {
        try {
            return new SimpleDateFormat(formato).format(new Date(Long.parseLong(unix) * milisPorUnidad));
        } catch (NumberFormatException e) {
            return new SimpleDateFormat(formato).format(new Date());
        }
    }

    //#endregion
}
