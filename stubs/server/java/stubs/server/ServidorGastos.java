/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of expenses, requests and documents.
 */
package stubs.server;

import static stubs.server.ServidorStandIn.error;
import static stubs.server.ServidorStandIn.ok;
import static stubs.server.ServidorStandIn.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ServidorGastos {

    private ServidorGastos() {
    }

    static void registrar(ServidorStandIn servidor) {
        servidor.registrar("descargarConstantesControlGastos", (ruta, peticion) -> conceptos(servidor, peticion));
        servidor.registrar("sincronizarInformacionCritica", (ruta, peticion) -> informacionCritica(servidor, peticion));
        servidor.registrar("insertarRelacionGastos", (ruta, peticion) -> insertarRelacion(servidor, peticion));
        servidor.registrar("consultarRelacionGastos", (ruta, peticion) -> consultarRelaciones(servidor, peticion));
        servidor.registrar("editarSoporteGasto", (ruta, peticion) -> editarSoporte(servidor, peticion));
        servidor.registrar("uploadFotoAndroid", (ruta, peticion) -> recibirFoto(servidor, peticion));
        servidor.registrar("listarDocumentos", (ruta, peticion) -> listarDocumentos(servidor, peticion));
        servidor.registrar("descargarDocumento", (ruta, peticion) -> descargarDocumento(servidor, peticion));
        servidor.registrar("consultarSolicitudesTanqueo", (ruta, peticion) -> consultarTanqueos(servidor, peticion));
        servidor.registrar("nuevaSolicitudTanqueo", (ruta, peticion) -> nuevaSolicitudTanqueo(servidor, peticion));
        servidor.registrar("registrarTanqueo", (ruta, peticion) -> registrarTanqueo(servidor, peticion));
        servidor.registrar("consultarSolicitudesLavado", (ruta, peticion) -> consultarLavados(servidor, peticion));
        servidor.registrar("descargarGeocercaVim", (ruta, peticion) -> datosLavado(servidor, peticion));
        servidor.registrar("solicitarLavada", (ruta, peticion) -> solicitarLavada(servidor, peticion));
        servidor.registrar("registrarLavada", (ruta, peticion) -> registrarLavada(servidor, peticion));
        servidor.registrar("consultarOperaciones", (ruta, peticion) -> consultarOperaciones(servidor, peticion));
        servidor.registrar("consultarMateriales", (ruta, peticion) -> datosOperacion(servidor, peticion));
        servidor.registrar("registrarOperacion", (ruta, peticion) -> registrarOperacion(servidor, peticion));
        servidor.registrar("registrarEnturneMantenimiento", (ruta, peticion) -> enturnar(servidor, peticion));
        servidor.registrar("consultarGeocercasCabina", (ruta, peticion) -> geocercasCabina(servidor, peticion));
    }

    //#region Gastos

    /** The company of the driver (idConductor, id or cedula), or null. */
    private static JsonObject empresaDe(ServidorStandIn servidor, JsonObject persona) {
        return persona == null ? null : servidor.buscar("empresas", "id", texto(persona, "idEmpresa"));
    }

    private static JsonObject conductorPorCedula(ServidorStandIn servidor, String cedula) {
        return servidor.buscar("conductores", "cedula", cedula);
    }

    /** The elements of the collection that belong to the company (codigoEmpresa). */
    private static JsonArray deEmpresa(ServidorStandIn servidor, String coleccion, JsonObject empresa) {
        JsonArray elementos = new JsonArray();
        if (servidor.datos.has(coleccion)) {
            for (JsonObject elemento : servidor.lista(coleccion)) {
                if (texto(elemento, "codigoEmpresa").equals(texto(empresa, "codigo"))) {
                    elementos.add(elemento.deepCopy());
                }
            }
        }
        return elementos;
    }

    /** The expense concepts of the driver's company. */
    private static JsonObject conceptos(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, servidor.buscarPersona(texto(peticion, "idConductor")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        JsonObject respuesta = ok();
        respuesta.add("listaConceptoGastos", deEmpresa(servidor, "conceptosGastos", empresa));
        return respuesta;
    }

    /** The third parties of the expenses (and their documents), the macros and the company's macro relations. */
    private static JsonObject informacionCritica(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, conductorPorCedula(servidor, texto(peticion, "cedula")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        JsonObject respuesta = ok();
        respuesta.add("terceroGastos", deEmpresa(servidor, "tercerosGastos", empresa));
        respuesta.add("documentosGastos", deEmpresa(servidor, "documentosGastos", empresa));
        respuesta.add("documentosTercerosGastos", deEmpresa(servidor, "documentosTercerosGastos", empresa));
        respuesta.add("macros", coleccion(servidor, "macros").deepCopy());
        respuesta.add("relacionMacros", deEmpresa(servidor, "relacionMacros", empresa));
        return respuesta;
    }

    private static JsonArray coleccion(ServidorStandIn servidor, String nombre) {
        if (!servidor.datos.has(nombre)) {
            servidor.datos.add(nombre, new JsonArray());
        }
        return servidor.datos.getAsJsonArray(nombre);
    }

    private static long siguienteId(ServidorStandIn servidor, String nombre) {
        long mayor = 0;
        for (JsonElement elemento : coleccion(servidor, nombre)) {
            mayor = Math.max(mayor, elemento.getAsJsonObject().get("id").getAsLong());
        }
        return mayor + 1;
    }

    /**
     * An expense report of a driver with its supports: each support must be of a concept of the
     * driver's company (idConceptoGasto is the concept's idHomologacion) within its limits.
     */
    private static JsonObject insertarRelacion(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject conductor = conductorPorCedula(servidor, texto(peticion, "cedula"));
        JsonObject empresa = empresaDe(servidor, conductor);
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        JsonArray soportes = peticion.has("soporteGastosList") ? peticion.getAsJsonArray("soporteGastosList") : new JsonArray();
        if (soportes.size() == 0) {
            return error("La relacion no tiene gastos");
        }
        JsonArray conceptos = deEmpresa(servidor, "conceptosGastos", empresa);
        long idSoporte = 0;
        for (JsonElement relacion : coleccion(servidor, "relacionesGastos")) {
            for (JsonElement soporte : relacion.getAsJsonObject().getAsJsonArray("soporteGastosList")) {
                idSoporte = Math.max(idSoporte, soporte.getAsJsonObject().get("id").getAsLong());
            }
        }
        long idRelacion = siguienteId(servidor, "relacionesGastos");
        JsonObject relacion = peticion.deepCopy();
        JsonArray guardados = new JsonArray();
        for (JsonElement elemento : soportes) {
            JsonObject soporte = elemento.getAsJsonObject().deepCopy();
            JsonObject concepto = null;
            for (JsonElement candidato : conceptos) {
                if (texto(candidato.getAsJsonObject(), "idHomologacion").equals(texto(soporte, "idConceptoGasto"))) {
                    concepto = candidato.getAsJsonObject();
                }
            }
            if (concepto == null) {
                return error("Concepto de gasto no valido: " + texto(soporte, "conceptoGasto"));
            }
            long valor = soporte.get("valor").getAsLong();
            if (valor < concepto.get("valorMinimo").getAsLong() || valor > concepto.get("valorMaximo").getAsLong()) {
                return error("Valor fuera de los limites de " + texto(concepto, "nombre"));
            }
            soporte.addProperty("id", ++idSoporte);
            soporte.addProperty("idHistoricoRelacionGastos", idRelacion);
            soporte.addProperty("estadoGestion", 0);
            guardados.add(soporte);
        }
        relacion.addProperty("id", idRelacion);
        relacion.addProperty("estadoGestion", 0);
        relacion.add("soporteGastosList", guardados);
        coleccion(servidor, "relacionesGastos").add(relacion);
        JsonObject respuesta = ok();
        respuesta.addProperty("id", idRelacion);
        return respuesta;
    }

    /** Every support of the driver's expense reports, with its state. */
    private static JsonObject consultarRelaciones(ServidorStandIn servidor, JsonObject peticion) {
        String cedula = texto(peticion, "cedula");
        if (conductorPorCedula(servidor, cedula) == null) {
            return error("Conductor no encontrado");
        }
        JsonArray soportes = new JsonArray();
        for (JsonElement relacion : coleccion(servidor, "relacionesGastos")) {
            if (texto(relacion.getAsJsonObject(), "cedula").equals(cedula)) {
                for (JsonElement soporte : relacion.getAsJsonObject().getAsJsonArray("soporteGastosList")) {
                    soportes.add(soporte.deepCopy());
                }
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("soporteGastos", soportes);
        return respuesta;
    }

    /** A support sent for correction (estadoGestion 4) comes back corrected: it is sent again (0). */
    private static JsonObject editarSoporte(ServidorStandIn servidor, JsonObject peticion) {
        for (JsonElement relacion : coleccion(servidor, "relacionesGastos")) {
            for (JsonElement elemento : relacion.getAsJsonObject().getAsJsonArray("soporteGastosList")) {
                JsonObject soporte = elemento.getAsJsonObject();
                if (texto(soporte, "id").equals(texto(peticion, "id"))) {
                    if (!texto(soporte, "estadoGestion").equals("4")) {
                        return error("El gasto no esta en correccion");
                    }
                    for (String campo : new String[]{"conceptoGasto", "idConceptoGasto", "observacion", "valor", "rutaDocumento"}) {
                        if (peticion.has(campo)) {
                            soporte.add(campo, peticion.get(campo).deepCopy());
                        }
                    }
                    soporte.addProperty("estadoGestion", 0);
                    soporte.addProperty("observacionGestion", "");
                    return ok();
                }
            }
        }
        return error("Gasto no encontrado");
    }

    //#endregion

    //#region Documentos

    /** The company's documents for the driver (idConductor 0: every driver): success and data. */
    private static JsonObject listarDocumentos(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject conductor = servidor.buscarPersona(texto(peticion, "idConductor"));
        JsonObject empresa = empresaDe(servidor, conductor);
        JsonObject respuesta = new JsonObject();
        if (empresa == null || !texto(empresa, "codigo").equals(texto(peticion, "codigoEmpresa"))) {
            respuesta.addProperty("success", false);
            respuesta.addProperty("message", "Conductor no encontrado");
            return respuesta;
        }
        JsonArray documentos = new JsonArray();
        for (JsonElement elemento : deEmpresa(servidor, "documentosAdmin", empresa)) {
            JsonObject documento = elemento.getAsJsonObject();
            String para = texto(documento, "idConductor");
            if (para.equals("0") || para.equals(texto(conductor, "id"))) {
                JsonObject fila = new JsonObject();
                fila.addProperty("id", texto(documento, "id"));
                fila.addProperty("nombreDocumento", texto(documento, "nombreDocumento"));
                fila.addProperty("ruta", texto(documento, "ruta"));
                documentos.add(fila);
            }
        }
        respuesta.addProperty("success", true);
        respuesta.add("data", documentos);
        return respuesta;
    }

    /** The document (id) as a PDF file holding its name and text. */
    private static JsonObject descargarDocumento(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject documento = servidor.buscar("documentosAdmin", "id", texto(peticion, "id"));
        if (documento == null) {
            return error("Documento no encontrado");
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty(ServidorStandIn.CLAVE_CUERPO, java.util.Base64.getEncoder().encodeToString(
                pdf(texto(documento, "nombreDocumento"), texto(documento, "contenido"))));
        respuesta.addProperty(ServidorStandIn.CLAVE_TIPO, "application/pdf");
        return respuesta;
    }

    /** A one-page PDF with two lines of text. */
    private static byte[] pdf(String titulo, String texto) {
        String flujo = "BT /F1 14 Tf 50 780 Td (" + escaparPdf(titulo) + ") Tj 0 -24 Td /F1 10 Tf (" + escaparPdf(texto) + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + flujo.length() + " >>\nstream\n" + flujo + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder tabla = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            tabla.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioTabla = pdf.length();
        pdf.append(tabla).append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(inicioTabla).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static String escaparPdf(String texto) {
        return texto.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    //#endregion

    //#region Solicitudes (tanqueo, lavado)

    /** States of a request: 1 requested, 2 rejected, 3 approved, 4 registered. */
    private static boolean abierta(JsonObject solicitud) {
        String estado = texto(solicitud, "estadoSolicitud");
        return !estado.equals("2") && !estado.equals("4");
    }

    private static JsonObject solicitudes(ServidorStandIn servidor, String coleccion, String clave, String valor) {
        JsonArray lista = new JsonArray();
        for (JsonElement solicitud : coleccion(servidor, coleccion)) {
            if (texto(solicitud.getAsJsonObject(), clave).equals(valor)) {
                lista.add(solicitud.deepCopy());
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("solicitudes", lista);
        return respuesta;
    }

    private static JsonObject consultarTanqueos(ServidorStandIn servidor, JsonObject peticion) {
        if (conductorPorCedula(servidor, texto(peticion, "cedula")) == null) {
            return error("Conductor no encontrado");
        }
        return solicitudes(servidor, "solicitudesTanqueo", "cedula", texto(peticion, "cedula"));
    }

    /** The next request number of the company in the collection. */
    private static long siguienteNumero(ServidorStandIn servidor, String coleccion) {
        long mayor = 0;
        for (JsonElement solicitud : coleccion(servidor, coleccion)) {
            mayor = Math.max(mayor, solicitud.getAsJsonObject().get("idSolicitud").getAsLong());
        }
        return mayor + 1;
    }

    /**
     * A fuel request at one of the company's service stations (constants 1001, idAux 12, active); a
     * driver may hold two open requests at most.
     */
    private static JsonObject nuevaSolicitudTanqueo(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject conductor = conductorPorCedula(servidor, texto(peticion, "cedula"));
        JsonObject empresa = empresaDe(servidor, conductor);
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        boolean estacionValida = false;
        for (JsonObject constante : servidor.lista("constantesVim")) {
            estacionValida |= texto(constante, "tipoConstantes").equals("1001") && texto(constante, "idAux").equals("12")
                    && texto(constante, "estado").equals("1") && texto(constante, "codigoEmpresa").equals(texto(empresa, "codigo"))
                    && texto(constante, "nombre").equals(texto(peticion, "estacionServicio"));
        }
        if (!estacionValida) {
            return error("Estacion de servicio no autorizada");
        }
        int abiertas = 0;
        for (JsonElement solicitud : coleccion(servidor, "solicitudesTanqueo")) {
            if (texto(solicitud.getAsJsonObject(), "cedula").equals(texto(conductor, "cedula")) && abierta(solicitud.getAsJsonObject())) {
                abiertas++;
            }
        }
        if (abiertas >= 2) {
            return error("Limite de solicitudes alcanzado");
        }
        JsonObject solicitud = new JsonObject();
        solicitud.addProperty("id", siguienteId(servidor, "solicitudesTanqueo"));
        solicitud.addProperty("idSolicitud", siguienteNumero(servidor, "solicitudesTanqueo"));
        solicitud.addProperty("cedula", texto(conductor, "cedula"));
        solicitud.addProperty("codigoEmpresa", texto(empresa, "codigo"));
        solicitud.addProperty("placa", texto(peticion, "placa"));
        solicitud.addProperty("estadoSolicitud", 1);
        solicitud.addProperty("informacionGeneral", texto(peticion, "estacionServicio"));
        solicitud.addProperty("fechaSolicitud", texto(peticion, "fechaSolicitud"));
        solicitud.addProperty("galones", texto(peticion, "galones"));
        solicitud.addProperty("observacionSolicitud", texto(peticion, "observacionSolicitud"));
        solicitud.addProperty("latitudSolicitud", texto(peticion, "latitudSolicitud"));
        solicitud.addProperty("longitudSolicitud", texto(peticion, "longitudSolicitud"));
        coleccion(servidor, "solicitudesTanqueo").add(solicitud);
        return ok();
    }

    /** The request (id) must be approved (3); it becomes registered (4) with what was fuelled. */
    private static JsonObject registrarEjecucion(ServidorStandIn servidor, String coleccion, JsonObject peticion, String... campos) {
        JsonObject solicitud = servidor.buscar(coleccion, "id", texto(peticion, "idSolicitud"));
        if (solicitud == null) {
            return error("Solicitud no encontrada");
        }
        if (!texto(solicitud, "estadoSolicitud").equals("3")) {
            return error("La solicitud " + texto(solicitud, "idSolicitud") + " no esta aprobada");
        }
        JsonObject ejecucion = new JsonObject();
        for (String campo : campos) {
            ejecucion.addProperty(campo, texto(peticion, campo));
        }
        solicitud.add("ejecucion", ejecucion);
        solicitud.addProperty("estadoSolicitud", 4);
        return ok();
    }

    private static JsonObject registrarTanqueo(ServidorStandIn servidor, JsonObject peticion) {
        return registrarEjecucion(servidor, "solicitudesTanqueo", peticion, "fechaSolicitud", "estacionServicio",
                "latitudEjecucion", "longitudEjecucion", "galones", "numeroTicket", "odometro");
    }

    private static JsonObject consultarLavados(ServidorStandIn servidor, JsonObject peticion) {
        if (servidor.buscarPersona(texto(peticion, "idConductor")) == null) {
            return error("Conductor no encontrado");
        }
        return solicitudes(servidor, "solicitudesLavado", "idConductor", texto(peticion, "idConductor"));
    }

    /** The company's geofences of the type (1: wash sites), its wash services and the screen's texts. */
    private static JsonObject datosLavado(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, servidor.buscarPersona(texto(peticion, "idConductor")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        JsonArray geocercas = new JsonArray();
        for (JsonElement geocerca : deEmpresa(servidor, "geocercasVim", empresa)) {
            if (texto(geocerca.getAsJsonObject(), "tipoGeocerca").equals(texto(peticion, "tipoGeocerca"))) {
                geocercas.add(geocerca);
            }
        }
        JsonArray configuracion = deEmpresa(servidor, "configuracionLavado", empresa);
        JsonObject respuesta = ok();
        respuesta.add("geocercasVim", geocercas);
        respuesta.add("datosAdicionales", deEmpresa(servidor, "serviciosLavado", empresa));
        respuesta.add("constante", configuracion.size() > 0 ? configuracion.get(0) : new JsonObject());
        return respuesta;
    }

    /** A wash request at one of the company's wash sites, with the services asked for. */
    private static JsonObject solicitarLavada(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject conductor = servidor.buscarPersona(texto(peticion, "idConductor"));
        JsonObject empresa = empresaDe(servidor, conductor);
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        boolean lavaderoValido = false;
        for (JsonElement geocerca : deEmpresa(servidor, "geocercasVim", empresa)) {
            lavaderoValido |= texto(geocerca.getAsJsonObject(), "tipoGeocerca").equals("1")
                    && texto(geocerca.getAsJsonObject(), "nombre").equals(texto(peticion, "geocerca"));
        }
        if (!lavaderoValido) {
            return error("Lavadero no autorizado");
        }
        JsonObject solicitud = new JsonObject();
        solicitud.addProperty("id", siguienteId(servidor, "solicitudesLavado"));
        solicitud.addProperty("idSolicitud", siguienteNumero(servidor, "solicitudesLavado"));
        solicitud.addProperty("idConductor", texto(conductor, "id"));
        solicitud.addProperty("codigoEmpresa", texto(empresa, "codigo"));
        solicitud.addProperty("placa", texto(peticion, "placa"));
        solicitud.addProperty("estadoSolicitud", 1);
        solicitud.addProperty("informacionGeneral", texto(peticion, "geocerca"));
        solicitud.addProperty("observacionSolicitud", texto(peticion, "observacionSolicitud"));
        solicitud.addProperty("fechaSolicitud", texto(peticion, "fechaSolicitud"));
        solicitud.addProperty("idImagen", texto(peticion, "idImagen"));
        coleccion(servidor, "solicitudesLavado").add(solicitud);
        return ok();
    }

    private static JsonObject registrarLavada(ServidorStandIn servidor, JsonObject peticion) {
        return registrarEjecucion(servidor, "solicitudesLavado", peticion, "idImagen", "fechaSolicitud",
                "latitudEjecucion", "longitudEjecucion", "observacionSolicitud");
    }

    //#endregion

    //#region Operacion de viaje

    private static JsonObject consultarOperaciones(ServidorStandIn servidor, JsonObject peticion) {
        if (servidor.buscarPersona(texto(peticion, "idConductor")) == null) {
            return error("Conductor no encontrado");
        }
        JsonArray operaciones = new JsonArray();
        for (JsonElement operacion : coleccion(servidor, "operacionesViaje")) {
            if (texto(operacion.getAsJsonObject(), "idConductor").equals(texto(peticion, "idConductor"))) {
                operaciones.add(operacion.deepCopy());
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("operaciones", operaciones);
        return respuesta;
    }

    /** The company's load and unload sites (geofences of type 2) and materials. */
    private static JsonObject datosOperacion(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, servidor.buscarPersona(texto(peticion, "idConductor")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        JsonArray geocercas = new JsonArray();
        for (JsonElement geocerca : deEmpresa(servidor, "geocercasVim", empresa)) {
            if (texto(geocerca.getAsJsonObject(), "tipoGeocerca").equals("2")) {
                geocercas.add(geocerca);
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("geocercas", geocercas);
        respuesta.add("materiales", deEmpresa(servidor, "materialesOperacion", empresa));
        return respuesta;
    }

    /** A trip operation between two different sites of the company with one of its materials. */
    private static JsonObject registrarOperacion(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, servidor.buscarPersona(texto(peticion, "idConductor")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        boolean materialValido = false;
        for (JsonElement material : deEmpresa(servidor, "materialesOperacion", empresa)) {
            materialValido |= texto(material.getAsJsonObject(), "nombre").equals(texto(peticion, "material"));
        }
        if (!materialValido) {
            return error("Material no autorizado");
        }
        if (texto(peticion, "origen").equals(texto(peticion, "destino"))) {
            return error("El origen y el destino deben ser diferentes");
        }
        JsonObject operacion = new JsonObject();
        operacion.addProperty("id", siguienteId(servidor, "operacionesViaje"));
        for (String campo : new String[]{"idConductor", "origen", "destino", "material", "cantidad", "observacion", "fechaEvento", "idImagen", "latitud", "longitud"}) {
            operacion.addProperty(campo, texto(peticion, campo));
        }
        coleccion(servidor, "operacionesViaje").add(operacion);
        return ok();
    }

    //#endregion

    //#region Mantenimiento y cabina

    /** Puts a vehicle of the driver's company in the maintenance queue, once; the reply says its turn. */
    private static JsonObject enturnar(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, conductorPorCedula(servidor, texto(peticion, "cedula")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        String placa = texto(peticion, "placa").toUpperCase();
        JsonObject vehiculo = servidor.buscar("vehiculos", "placa", placa);
        if (vehiculo == null || !texto(vehiculo, "idEmpresa").equals(texto(empresa, "id"))) {
            return error("El vehiculo " + placa + " no pertenece a la empresa");
        }
        int turno = 1;
        for (JsonElement enturne : coleccion(servidor, "enturnesMantenimiento")) {
            if (texto(enturne.getAsJsonObject(), "placa").equals(placa)) {
                return error("El vehiculo " + placa + " ya esta enturnado en el turno " + texto(enturne.getAsJsonObject(), "turno"));
            }
            turno++;
        }
        JsonObject enturne = new JsonObject();
        enturne.addProperty("placa", placa);
        enturne.addProperty("turno", turno);
        for (String campo : new String[]{"cedula", "fechaEnturne", "latitud", "longitud"}) {
            enturne.addProperty(campo, texto(peticion, campo));
        }
        coleccion(servidor, "enturnesMantenimiento").add(enturne);
        JsonObject respuesta = ok();
        respuesta.addProperty("message", "Vehiculo " + placa + " enturnado en el turno " + turno);
        return respuesta;
    }

    /** The cabin geofences of the driver's company. */
    private static JsonObject geocercasCabina(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject empresa = empresaDe(servidor, servidor.buscarPersona(texto(peticion, "idConductor")));
        if (empresa == null) {
            return error("Conductor no encontrado");
        }
        JsonArray geocercas = new JsonArray();
        for (JsonElement geocerca : coleccion(servidor, "geocercasCabina")) {
            if (texto(geocerca.getAsJsonObject(), "idEmpresa").equals(texto(empresa, "id"))) {
                geocercas.add(geocerca.deepCopy());
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("geocercas", geocercas);
        return respuesta;
    }

    //#endregion

    /** A photo of an event (expense support, request, ...): kept by its name; success 100. */
    private static JsonObject recibirFoto(ServidorStandIn servidor, JsonObject peticion) {
        JsonObject foto = peticion.deepCopy();
        coleccion(servidor, "fotosRecibidas").add(foto);
        JsonObject respuesta = ok();
        respuesta.addProperty("success", 100);
        return respuesta;
    }
}
