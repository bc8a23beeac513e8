/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of inspections and HSEQ.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubs.server.ServidorStandIn.error;
import static stubs.server.ServidorStandIn.ok;
import static stubs.server.ServidorStandIn.texto;

final class ServidorInspecciones {

    private ServidorInspecciones() {
    }

    static void registrar(ServidorStandIn servidor) {
        // The categories (with their items) of the staff member's company.
        servidor.registrar("descargarItemsInspeccionConductor", (ruta, peticion) -> {
            JsonArray categorias = new JsonArray();
            for (JsonObject categoria : servidor.lista("categoriasInspeccion")) {
                if (texto(categoria, "codigoEmpresa").equals(texto(peticion, "codigoEmpresa"))) {
                    categorias.add(categoria.deepCopy());
                }
            }
            JsonObject respuesta = ok();
            respuesta.add("categoriasInspeccion", categorias);
            return respuesta;
        });
        // A finished category inspection, its general data and its answered items.
        servidor.registrar("guardarItemsInspeccionVim", (ruta, peticion) -> {
            JsonObject general = peticion.getAsJsonObject("inspeccionGeneral");
            if (general == null || texto(general, "code").isEmpty() || !peticion.has("itemsInspeccion")) {
                return error("Inspeccion incompleta");
            }
            if (servidor.buscar("vehiculos", "placa", texto(general, "placa")) == null) {
                return error("Vehiculo " + texto(general, "placa") + " no registrado");
            }
            JsonObject guardada = peticion.deepCopy();
            JsonArray inspecciones = servidor.datos.getAsJsonArray("inspeccionesCategoria");
            guardada.getAsJsonObject("inspeccionGeneral").addProperty("id", Integer.toString(30000 + inspecciones.size()));
            inspecciones.add(guardada);
            return ok();
        });
        // The person's inspections of that company, newest last.
        servidor.registrar("consultarHistoricoInspecciones", (ruta, peticion) -> {
            JsonArray inspecciones = new JsonArray();
            for (JsonObject inspeccion : servidor.lista("inspeccionesCategoria")) {
                JsonObject general = inspeccion.getAsJsonObject("inspeccionGeneral");
                if (texto(general, "cedula").equals(texto(peticion, "cedula"))
                        && texto(general, "codigoEmpresa").equals(texto(peticion, "codigoEmpresa"))) {
                    inspecciones.add(general.deepCopy());
                }
            }
            JsonObject respuesta = ok();
            respuesta.add("inspecciones", inspecciones);
            return respuesta;
        });
        // The PDF report of one inspection (idInspeccion in the query), with its answered items.
        servidor.registrar("exportarReportePdfAndroid", (ruta, peticion) -> {
            for (JsonObject inspeccion : servidor.lista("inspeccionesCategoria")) {
                if (texto(inspeccion.getAsJsonObject("inspeccionGeneral"), "id").equals(texto(peticion, "idInspeccion"))) {
                    return ServidorStandIn.crudo(reportePdf(inspeccion), "application/pdf");
                }
            }
            return error("Inspeccion no encontrada");
        });
        // An inspection by the company's HSEQ staff (pre-trip, road, driver behaviour).
        servidor.registrar("api/Conductor/InspeccionEmpresa", (ruta, peticion) -> {
            if (servidor.buscar("personalEmpresa", "id", texto(peticion, "idInspector")) == null) {
                return error("Inspector no encontrado");
            }
            if (servidor.buscar("vehiculos", "placa", texto(peticion, "placa")) == null) {
                return error("Vehiculo " + texto(peticion, "placa") + " no registrado");
            }
            JsonObject inspeccion = peticion.deepCopy();
            JsonArray inspecciones = servidor.datos.getAsJsonArray("inspeccionesEmpresa");
            inspeccion.addProperty("idWeb", inspecciones.size() + 1);
            inspecciones.add(inspeccion);
            JsonObject respuesta = ok();
            respuesta.addProperty("idWeb", inspecciones.size());
            return respuesta;
        });
        // The photo (or signature) of an inspection, by plate and date.
        servidor.registrar("api/Conductor/SubirFotoInspeccion", (ruta, peticion) -> {
            JsonArray archivos = peticion.getAsJsonArray("archivos");
            if (texto(peticion, "placa").isEmpty() || archivos == null || archivos.size() == 0) {
                return error("Foto incompleta");
            }
            JsonObject foto = new JsonObject();
            foto.addProperty("placa", texto(peticion, "placa"));
            foto.addProperty("fecha", texto(peticion, "fecha"));
            foto.addProperty("nombre", texto(archivos.get(0).getAsJsonObject(), "nombre"));
            foto.addProperty("bytes", java.util.Base64.getDecoder().decode(texto(archivos.get(0).getAsJsonObject(), "datos")).length);
            servidor.datos.getAsJsonArray("fotosInspeccion").add(foto);
            return ok();
        });
        // The remesa's vehicle or trailer inspection, which is its pre-inspection macro too.
        servidor.registrar("api/Despacho/InsertarInspeccionRemesa", (ruta, peticion) -> inspeccionRemesa(servidor, peticion, "vehiculo"));
        servidor.registrar("api/Despacho/InsertarInspeccionTrailerRemesa", (ruta, peticion) -> inspeccionRemesa(servidor, peticion, "trailer"));
        // The questions of the health (ARL) test, and a driver's answers.
        servidor.registrar("consultarTestArl", (ruta, peticion) -> {
            JsonObject respuesta = ok();
            respuesta.add("testArl", servidor.datos.getAsJsonArray("preguntasTestArl").deepCopy());
            return respuesta;
        });
        servidor.registrar("guardarTestArl", (ruta, peticion) -> {
            if (servidor.buscarPersona(texto(peticion, "idConductor")) == null) {
                return error("Conductor no encontrado");
            }
            servidor.datos.getAsJsonArray("registrosTestArl").add(peticion.deepCopy());
            return ok();
        });
        // The trip in course of a plate (its dispatch, driver and route) for the trip supervisor.
        servidor.registrar("consultarInformacionViajePlaca", (ruta, peticion) -> {
            String placa = texto(peticion, "placa").trim().toUpperCase();
            for (JsonObject despacho : servidor.lista("despachos")) {
                if (texto(despacho, "placa").equals(placa) && texto(despacho, "estado").equals(Integer.toString(ServidorViajes.DESPACHO_ACTIVO))) {
                    JsonObject conductor = servidor.buscar("conductores", "id", texto(despacho, "idConductor"));
                    JsonObject remesa = despacho.getAsJsonArray("remesas").get(0).getAsJsonObject();
                    JsonObject respuesta = ok();
                    respuesta.addProperty("placa", placa);
                    respuesta.addProperty("trailer", conductor == null ? "" : texto(conductor, "placaTrailer"));
                    // A trip not yet expedited has no manifest: the reply leaves the field out.
                    if (despacho.has("manifiesto")) {
                        respuesta.addProperty("manifiesto", texto(despacho, "manifiesto"));
                    }
                    respuesta.addProperty("nombreConductor", conductor == null ? "" : texto(conductor, "nombre") + " " + texto(conductor, "apellido"));
                    respuesta.addProperty("cedulaConductor", conductor == null ? "" : texto(conductor, "cedula"));
                    respuesta.addProperty("origen", texto(remesa, "direccionCitaCargue"));
                    respuesta.addProperty("destino", texto(remesa, "direccionCitaDescargue"));
                    return respuesta;
                }
            }
            return error("La placa " + placa + " no tiene un viaje en curso");
        });
        // The checklist items of the vehicle and of the trailer, for the driver (idConductor).
        servidor.registrar("descargarInspeccionesVehiculo", (ruta, peticion) -> {
            if (servidor.buscar("conductores", "id", texto(peticion, "idConductor")) == null) {
                return error("Conductor no encontrado");
            }
            JsonObject items = servidor.datos.getAsJsonObject("itemsInspeccion");
            JsonObject respuesta = ok();
            respuesta.add("listaInspeccionVehiculo", items.getAsJsonArray("vehiculo").deepCopy());
            respuesta.add("listaInspeccionTrailer", items.getAsJsonArray("trailer").deepCopy());
            return respuesta;
        });
        // The driver's vehicle or trailer checklist (defecto 1 with its observation).
        servidor.registrar("api/Despacho/InsertarInspeccion", (ruta, peticion) -> guardarChecklist(servidor, peticion, "vehiculo"));
        servidor.registrar("api/Despacho/InsertarInspeccionTrailer", (ruta, peticion) -> guardarChecklist(servidor, peticion, "trailer"));
    }

    private static JsonObject inspeccionRemesa(ServidorStandIn servidor, JsonObject peticion, String tipo) {
        JsonObject respuesta = guardarChecklist(servidor, peticion, tipo + "Remesa");
        if (!texto(respuesta, "respuesta").equals("ok")) {
            return respuesta;
        }
        JsonObject macro = new JsonObject();
        JsonArray enviadas = servidor.datos.getAsJsonArray("macrosEnviadas");
        macro.addProperty("id", enviadas.size() + 1);
        macro.addProperty("idMacro", 2);
        macro.addProperty("idConductor", texto(peticion, "idConductor"));
        macro.addProperty("idDespacho", texto(peticion, "idDespacho"));
        macro.addProperty("idRemesa", texto(peticion, "idRemesa"));
        macro.addProperty("placa", texto(peticion, "placa"));
        macro.addProperty("fechaEvento", texto(peticion, "fechaInspeccion"));
        macro.addProperty("observaciones", texto(peticion, "observacionesDefecto"));
        macro.addProperty("estado", 1);
        enviadas.add(macro);
        respuesta.add("macroAndroid", macro.deepCopy());
        return respuesta;
    }

    private static JsonObject guardarChecklist(ServidorStandIn servidor, JsonObject peticion, String tipo) {
        if (servidor.buscarPersona(texto(peticion, "idConductor")) == null) {
            return error("Conductor no encontrado");
        }
        if (texto(peticion, "placa").isEmpty() || texto(peticion, "placa").equals("0")) {
            return error("Sin " + tipo + " asignado");
        }
        JsonObject inspeccion = peticion.deepCopy();
        inspeccion.addProperty("tipo", tipo);
        JsonArray inspecciones = servidor.datos.getAsJsonArray("inspeccionesVehiculo");
        inspecciones.add(inspeccion);
        JsonObject respuesta = ok();
        respuesta.addProperty("id", inspecciones.size());
        return respuesta;
    }

    /** A one-page PDF listing the inspection's general data and its answered items. */
    private static byte[] reportePdf(JsonObject inspeccion) {
        JsonObject general = inspeccion.getAsJsonObject("inspeccionGeneral");
        java.util.List<String> lineas = new java.util.ArrayList<>();
        lineas.add("Inspeccion " + texto(general, "code"));
        lineas.add("Placa " + texto(general, "placa") + "  Trailer " + texto(general, "trailer"));
        lineas.add("Recibe " + texto(general, "nombreRecibe") + "  Verifica " + texto(general, "nombreVerifica"));
        for (com.google.gson.JsonElement item : inspeccion.getAsJsonArray("itemsInspeccion")) {
            JsonObject dato = item.getAsJsonObject();
            lineas.add(texto(dato, "categoria") + " / " + texto(dato, "item") + ": estado " + texto(dato, "datoEstado")
                    + " " + texto(dato, "observacion"));
        }
        StringBuilder contenido = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL\n");
        for (String linea : lineas) {
            contenido.append('(').append(linea.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        contenido.append("ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + contenido.length() + " >>\nstream\n" + contenido + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posiciones = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posiciones[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicion : posiciones) {
            pdf.append(String.format("%010d 00000 n \n", posicion));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
