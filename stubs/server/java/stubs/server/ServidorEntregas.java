/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of deliveries and containers and the remesas' novelty photos.
 * Seed: stubs/server/datos-entregas.json (ordenes, entregasPedidos, alertasEntrega, contenedores).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ServidorEntregas {

    private ServidorEntregas() {
    }

    static void registrar(ServidorStandIn servidor) {
        // Last mile and order deliveries
        servidor.registrar("consultarOrdenes", (ruta, peticion) -> consultarOrdenes(servidor, peticion));
        servidor.registrar("insertarMacroEntrega", (ruta, peticion) -> insertarMacroEntrega(servidor, peticion));
        servidor.registrar("finalizarEntregaOrdenes", (ruta, peticion) -> finalizarEntrega(servidor, peticion));
        servidor.registrar("consultarEntregaActual", (ruta, peticion) -> consultarEntregaActual(servidor, peticion));
        servidor.registrar("generarAlertaEntrega", (ruta, peticion) -> generarAlerta(servidor, peticion));
        servidor.registrar("consultaAlertaEntrega", (ruta, peticion) -> consultarAlerta(servidor, peticion));
        // Not called by the app: the control centre's side, where an operator manages an alert.
        servidor.registrar("gestionarAlertaEntrega", (ruta, peticion) -> gestionarAlerta(servidor, peticion));
        // D containers
        servidor.registrar("registrarEventoContenedor", (ruta, peticion) -> registrarEventoContenedor(servidor, peticion));
        servidor.registrar("consultarEventoContenedor", (ruta, peticion) -> consultarEventoContenedor(servidor, peticion));
        servidor.registrar("descontenerizar", (ruta, peticion) -> descontenerizar(servidor, peticion));
        servidor.registrar("guardarFotoContenedor", (ruta, peticion) -> guardarFotoContenedor(servidor, peticion));
        // Delivery signatures, resent novelty photos
        servidor.registrar("api/Macros/SubirFotoNovedadMultiple", (ruta, peticion) -> subirFotoNovedad(servidor, peticion, "despachos", false));
    }

    //#region Entregas

    /** The driver's (cedula or placa) assignments not yet finished on the server. */
    private static JsonObject consultarOrdenes(ServidorStandIn s, JsonObject peticion) {
        String cedula = ServidorStandIn.texto(peticion, "cedula");
        String placa = ServidorStandIn.texto(peticion, "placa");
        if (s.buscar("conductores", "cedula", cedula) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        JsonArray ordenes = new JsonArray();
        for (JsonObject orden : s.lista("ordenes")) {
            boolean delConductor = cedula.equals(ServidorStandIn.texto(orden, "cedulaConductor"))
                    || (!placa.isEmpty() && placa.equals(ServidorStandIn.texto(orden, "placa")));
            if (delConductor && !"2".equals(ServidorStandIn.texto(orden, "estado"))) {
                ordenes.add(orden.deepCopy());
            }
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("ordenes", ordenes);
        return respuesta;
    }

    /**
     * The driver of idConductor, with the session on the sending device; null (and the refusal in
     * rechazo[0]) otherwise. "errorDispositivo" is the message the delivery screens end the session on.
     */
    private static JsonObject conductorEnSesion(ServidorStandIn s, JsonObject peticion, JsonObject[] rechazo) {
        JsonObject conductor = s.buscarPersona(ServidorStandIn.texto(peticion, "idConductor"));
        if (conductor == null) {
            rechazo[0] = ServidorStandIn.error("Conductor no encontrado");
            return null;
        }
        String dispositivo = ServidorStandIn.texto(peticion, "idDispositivoAndroid");
        String dispositivoSesion = ServidorStandIn.texto(conductor, "idDispositivoAndroid");
        if (!dispositivo.isEmpty() && !dispositivoSesion.isEmpty() && !dispositivo.equals(dispositivoSesion)) {
            rechazo[0] = ServidorStandIn.error("errorDispositivo");
            return null;
        }
        return conductor;
    }

    private static JsonObject insertarMacroEntrega(ServidorStandIn s, JsonObject peticion) {
        JsonObject[] rechazo = new JsonObject[1];
        if (conductorEnSesion(s, peticion, rechazo) == null) {
            return rechazo[0];
        }
        JsonObject macro = peticion.deepCopy();
        macro.addProperty("recibido", ahora());
        s.datos.getAsJsonArray("macrosEntrega").add(macro);
        return ServidorStandIn.ok();
    }

    /**
     * Closes the delivery idRemesa: a last-mile delivery (in ordenes; the order is closed with its
     * last delivery) or an order delivery (entregasPedidos).
     */
    private static JsonObject finalizarEntrega(ServidorStandIn s, JsonObject peticion) {
        JsonObject[] rechazo = new JsonObject[1];
        if (conductorEnSesion(s, peticion, rechazo) == null) {
            return rechazo[0];
        }
        String idRemesa = ServidorStandIn.texto(peticion, "idRemesa");
        JsonObject entrega = null;
        for (JsonObject orden : s.lista("ordenes")) {
            boolean pendientes = false;
            for (JsonElement elemento : orden.getAsJsonArray("entregas")) {
                JsonObject candidata = elemento.getAsJsonObject();
                if (ServidorStandIn.texto(candidata, "idHomRemesa").equals(idRemesa)) {
                    entrega = candidata;
                    candidata.addProperty("estado", 2);
                } else if (!"2".equals(ServidorStandIn.texto(candidata, "estado"))) {
                    pendientes = true;
                }
            }
            if (entrega != null) {
                if (!pendientes) {
                    orden.addProperty("estado", 2);
                }
                break;
            }
        }
        if (entrega == null) {
            entrega = entregaPedido(s, idRemesa);
            if (entrega == null) {
                return ServidorStandIn.error("Entrega no encontrada");
            }
            entrega.addProperty("estado", 2);
        }
        entrega.addProperty("fechaEntrega", ahora());
        JsonObject macro = peticion.deepCopy();
        macro.addProperty("recibido", ahora());
        s.datos.getAsJsonArray("macrosEntrega").add(macro);
        return ServidorStandIn.ok();
    }

    private static JsonObject entregaPedido(ServidorStandIn s, String idRemesa) {
        for (JsonObject entrega : s.lista("entregasPedidos")) {
            if (ServidorStandIn.texto(entrega.getAsJsonObject("remesa"), "id").equals(idRemesa)) {
                return entrega;
            }
        }
        return null;
    }

    /**
     * The driver's current order delivery: estado 1 with despacho and remesa (the first one not
     * delivered), 3 while an alert on it is open, 0 when there is none.
     */
    private static JsonObject consultarEntregaActual(ServidorStandIn s, JsonObject peticion) {
        String idConductor = ServidorStandIn.texto(peticion, "idConductor");
        if (s.buscarPersona(idConductor) == null) {
            return ServidorStandIn.error("Conductor no encontrado");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        for (JsonObject entrega : s.lista("entregasPedidos")) {
            if (idConductor.equals(ServidorStandIn.texto(entrega, "idConductor"))
                    && !"2".equals(ServidorStandIn.texto(entrega, "estado"))) {
                boolean enNovedad = "3".equals(ServidorStandIn.texto(entrega, "estado"));
                respuesta.addProperty("estado", enNovedad ? 3 : 1);
                respuesta.addProperty("message", enNovedad ? "La entrega tiene una novedad en gestión"
                        : "Entrega asignada: " + ServidorStandIn.texto(entrega.getAsJsonObject("remesa"), "numeroRemesa"));
                respuesta.add("despacho", entrega.getAsJsonObject("despacho").deepCopy());
                respuesta.add("remesa", entrega.getAsJsonObject("remesa").deepCopy());
                return respuesta;
            }
        }
        respuesta.addProperty("estado", 0);
        respuesta.addProperty("message", "No tiene entregas asignadas");
        return respuesta;
    }

    /**
     * Opens an alert (estado 0, pending) on the delivery idRemesa; a delivery novelty (categoria
     * Entregas) makes the delivery wait on it, a payment notice (Medio de Pago) does not.
     */
    private static JsonObject generarAlerta(ServidorStandIn s, JsonObject peticion) {
        String idRemesa = ServidorStandIn.texto(peticion, "idRemesa");
        JsonObject entrega = entregaPedido(s, idRemesa);
        if (entrega == null) {
            return ServidorStandIn.error("Entrega no encontrada");
        }
        if ("Entregas".equals(ServidorStandIn.texto(peticion, "categoria"))) {
            entrega.addProperty("estado", 3);
        }
        JsonObject alerta = peticion.deepCopy();
        alerta.addProperty("id", s.datos.getAsJsonArray("alertasEntrega").size() + 1);
        alerta.addProperty("estado", 0);
        alerta.addProperty("fecha", ahora());
        s.datos.getAsJsonArray("alertasEntrega").add(alerta);
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("alerta", alerta.deepCopy());
        return respuesta;
    }

    /** The last alert on the delivery idRemesa, as the control centre left it. */
    private static JsonObject consultarAlerta(ServidorStandIn s, JsonObject peticion) {
        String idRemesa = ServidorStandIn.texto(peticion, "idRemesa");
        JsonObject alerta = null;
        for (JsonObject candidata : s.lista("alertasEntrega")) {
            if (ServidorStandIn.texto(candidata, "idRemesa").equals(idRemesa)) {
                alerta = candidata;
            }
        }
        if (alerta == null) {
            return ServidorStandIn.error("La entrega no tiene novedades");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("alerta", alerta.deepCopy());
        return respuesta;
    }

    /**
     * The control centre manages the last alert of idRemesa (estado 1): tipoGestion 2 lets the
     * delivery go on, any other closes it; observacionGestion is what the driver reads.
     */
    private static JsonObject gestionarAlerta(ServidorStandIn s, JsonObject peticion) {
        String idRemesa = ServidorStandIn.texto(peticion, "idRemesa");
        JsonObject alerta = null;
        for (JsonObject candidata : s.lista("alertasEntrega")) {
            if (ServidorStandIn.texto(candidata, "idRemesa").equals(idRemesa)) {
                alerta = candidata;
            }
        }
        JsonObject entrega = entregaPedido(s, idRemesa);
        if (alerta == null || entrega == null) {
            return ServidorStandIn.error("La entrega no tiene novedades");
        }
        String tipoGestion = ServidorStandIn.texto(peticion, "tipoGestion");
        alerta.addProperty("estado", 1);
        alerta.addProperty("tipoGestion", Integer.parseInt(tipoGestion));
        alerta.addProperty("observacionGestion", ServidorStandIn.texto(peticion, "observacionGestion"));
        entrega.addProperty("estado", "2".equals(tipoGestion) ? 1 : 2);
        return ServidorStandIn.ok();
    }

    //#endregion

    //#region Contenedores

    /** Entrada (1) or Salida (2) of a container by an operator; a container can't enter twice. */
    private static JsonObject registrarEventoContenedor(ServidorStandIn s, JsonObject peticion) {
        String idContenedor = ServidorStandIn.texto(peticion, "idContenedor");
        String estado = ServidorStandIn.texto(peticion, "estadoContenedor");
        if (s.buscarPersona(ServidorStandIn.texto(peticion, "idOperador")) == null) {
            return ServidorStandIn.error("Operador no encontrado");
        }
        if (idContenedor.isEmpty()) {
            return ServidorStandIn.error("Contenedor sin número");
        }
        JsonObject contenedor = s.buscar("contenedores", "idContenedor", idContenedor);
        String estadoActual = contenedor == null ? "" : ServidorStandIn.texto(contenedor, "estadoContenedor");
        if (estado.equals(estadoActual)) {
            return ServidorStandIn.error("1".equals(estado) ? "El contenedor ya tiene registrada la entrada"
                    : "El contenedor ya tiene registrada la salida");
        }
        if (contenedor == null) {
            contenedor = new JsonObject();
            contenedor.addProperty("idContenedor", idContenedor);
            s.datos.getAsJsonArray("contenedores").add(contenedor);
        }
        contenedor.addProperty("estadoContenedor", estado);
        JsonObject evento = peticion.deepCopy();
        evento.addProperty("recibido", ahora());
        s.datos.getAsJsonArray("eventosContenedor").add(evento);
        return ServidorStandIn.ok();
    }

    /**
     * Whether the container (tipo 0) or van (tipo 1) can be un-containerized: it must be known,
     * of that type, and not yet un-containerized.
     */
    private static JsonObject consultarEventoContenedor(ServidorStandIn s, JsonObject peticion) {
        String idContenedor = ServidorStandIn.texto(peticion, "idContenedor");
        String tipo = ServidorStandIn.texto(peticion, "tipo");
        JsonObject contenedor = s.buscar("contenedores", "idContenedor", idContenedor);
        if (contenedor == null || !tipo.equals(ServidorStandIn.texto(contenedor, "tipo"))) {
            return ServidorStandIn.error("1".equals(tipo) ? "Van no registrada" : "Contenedor no registrado");
        }
        if ("1".equals(ServidorStandIn.texto(contenedor, "descontenerizado"))) {
            return ServidorStandIn.error("Ya fue descontenerizado");
        }
        JsonObject respuesta = ServidorStandIn.ok();
        respuesta.add("contenedor", contenedor.deepCopy());
        return respuesta;
    }

    private static JsonObject descontenerizar(ServidorStandIn s, JsonObject peticion) {
        JsonObject consulta = consultarEventoContenedor(s, peticion);
        if (!"ok".equals(ServidorStandIn.texto(consulta, "respuesta"))) {
            return consulta;
        }
        JsonObject contenedor = s.buscar("contenedores", "idContenedor", ServidorStandIn.texto(peticion, "idContenedor"));
        contenedor.addProperty("descontenerizado", 1);
        contenedor.addProperty("novedad", ServidorStandIn.texto(peticion, "novedad"));
        contenedor.addProperty("observacion", ServidorStandIn.texto(peticion, "observacion"));
        contenedor.addProperty("idOperadorDescontenerizo", ServidorStandIn.texto(peticion, "idOperador"));
        contenedor.addProperty("fechaDescontenerizado", ahora());
        return ServidorStandIn.ok();
    }

    /**
     * A photo of the container being un-containerized (multipart: contenedor, nombreFoto and the
     * file), kept under Contenedores/<contenedor>/ and listed on fotosContenedor.
     */
    private static JsonObject guardarFotoContenedor(ServidorStandIn s, JsonObject peticion) {
        String idContenedor = ServidorStandIn.texto(peticion, "contenedor");
        JsonArray archivos = peticion.getAsJsonArray("archivos");
        if (s.buscar("contenedores", "idContenedor", idContenedor) == null || archivos == null || archivos.size() == 0) {
            throw rechazo("Contenedor no registrado o foto sin archivo");
        }
        String nombreFoto = ServidorStandIn.texto(peticion, "nombreFoto");
        String rutaFoto = "Contenedores/" + idContenedor + "/" + nombreFoto.substring(nombreFoto.lastIndexOf('/') + 1);
        s.guardarFoto(rutaFoto, archivos.get(0).getAsJsonObject());
        JsonObject foto = new JsonObject();
        foto.addProperty("idContenedor", idContenedor);
        foto.addProperty("nombreFoto", nombreFoto);
        foto.addProperty("ruta", rutaFoto);
        foto.addProperty("recibido", ahora());
        s.datos.getAsJsonArray("fotosContenedor").add(foto);
        return ServidorStandIn.ok();
    }

    //#endregion

    //#region Fotos de novedad

    /**
     * A remesa's novelty photo or signature: a multipart file whose field is the remesa's id and
     * whose name is "<idRemesa>\<nombre>"; kept as Novedades/<idRemesa>/<nombre>. The remesa must
     * be one of a dispatch of the collection (despachos; despachosColtanques for third-party
     * drivers), an active one if asked.
     */
    static JsonObject subirFotoNovedad(ServidorStandIn s, JsonObject peticion, String despachos, boolean soloActivos) {
        JsonArray archivos = peticion.getAsJsonArray("archivos");
        JsonObject archivo = archivos == null || archivos.size() == 0 ? null : archivos.get(0).getAsJsonObject();
        String idRemesa = archivo == null ? "" : ServidorStandIn.texto(archivo, "campo");
        boolean conocida = false;
        for (JsonObject despacho : s.lista(despachos)) {
            conocida |= (!soloActivos || Integer.toString(ServidorViajes.DESPACHO_ACTIVO).equals(ServidorStandIn.texto(despacho, "estado"))) && ServidorViajes.remesaDe(despacho, idRemesa);
        }
        if (!conocida) {
            throw rechazo("Remesa no encontrada");
        }
        String nombre = ServidorStandIn.texto(archivo, "nombre");
        s.guardarFoto("Novedades/" + idRemesa + "/" + nombre.substring(nombre.lastIndexOf('\\') + 1), archivo);
        return ServidorStandIn.ok();
    }

    //#endregion

    /**
     * The photo uploads' senders tell a refused upload only by an HTTP error (Volley's error
     * listener): thrown, it is answered 500 with the reason.
     */
    private static IllegalArgumentException rechazo(String mensaje) {
        return new IllegalArgumentException(mensaje);
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
