/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of what runs by itself: positions, workers, notifications, devices and routes.
 */
package stubs.server;

import static stubs.server.ServidorStandIn.error;
import static stubs.server.ServidorStandIn.ok;
import static stubs.server.ServidorStandIn.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ServidorServicios {

    private ServidorServicios() {
    }

    static void registrar(ServidorStandIn servidor) {
        // One position, or the queued ones in bulk (ubicaciones).
        servidor.registrar("insertarPosicionAndroid", (ruta, peticion) -> guardarPosicion(servidor, peticion));
        servidor.registrar("insertarPosicionMasivaAndroid", (ruta, peticion) -> {
            JsonArray ubicaciones = peticion.getAsJsonArray("ubicaciones");
            if (ubicaciones == null || ubicaciones.isEmpty()) {
                return error("Sin ubicaciones");
            }
            for (JsonElement ubicacion : ubicaciones) {
                JsonObject respuesta = guardarPosicion(servidor, ubicacion.getAsJsonObject());
                if (!"ok".equals(texto(respuesta, "respuesta"))) {
                    return respuesta;
                }
            }
            return ok();
        });
        // The driver turns route tracking on (bandColectorData 1) or off (0).
        servidor.registrar("cambiarEstadoTableroRastreoVim", (ruta, peticion) -> {
            JsonObject conductor = servidor.buscar("conductores", "id", texto(peticion, "idConductor"));
            if (conductor == null) {
                return error("Conductor no encontrado");
            }
            conductor.addProperty("bandColectorData", texto(peticion, "bandColectorData"));
            return ok();
        });
        // The device's state report (signal, permissions, position).
        servidor.registrar("sincronizadorTableroRastreoVim", (ruta, peticion) -> {
            lista(servidor, "reportesDispositivo").add(peticion.deepCopy());
            return ok();
        });
        // The errors the app queued (SicronizacionErroresWork); code 100 for an unknown driver.
        servidor.registrar("recibirAdministradorErrores", (ruta, peticion) -> {
            if (servidor.buscarPersona(texto(peticion, "idConductor")) == null) {
                JsonObject respuesta = error("Conductor no encontrado");
                respuesta.addProperty("code", 100);
                return respuesta;
            }
            lista(servidor, "erroresReportados").add(peticion.deepCopy());
            return ok();
        });
        // The plan of the dispatch's route (origin, destination, road, control points).
        servidor.registrar("consultarPlanRuta", (ruta, peticion) -> {
            for (JsonObject plan : servidor.lista("planesRuta")) {
                if (texto(plan, "idRuta").equals(texto(peticion, "idRuta"))
                        && texto(plan, "idEmpresa").equals(texto(peticion, "idEmpresa"))) {
                    JsonObject respuesta = ok();
                    for (String campo : new String[]{"origen", "destino", "via", "puntosControl"}) {
                        respuesta.add(campo, plan.get(campo).deepCopy());
                    }
                    return respuesta;
                }
            }
            return error("Ruta sin plan de control");
        });
    }

    /** A position of a known driver with a vehicle; stored as sent. */
    private static JsonObject guardarPosicion(ServidorStandIn servidor, JsonObject posicion) {
        if (servidor.buscar("conductores", "id", texto(posicion, "idConductor")) == null) {
            return error("Conductor no encontrado");
        }
        if (texto(posicion, "placa").isEmpty()) {
            return error("Sin vehiculo asignado");
        }
        lista(servidor, "posiciones").add(posicion.deepCopy());
        return ok();
    }

    /** The collection, created empty the first time. */
    private static JsonArray lista(ServidorStandIn servidor, String coleccion) {
        if (!servidor.datos.has(coleccion)) {
            servidor.datos.add(coleccion, new JsonArray());
        }
        return servidor.datos.getAsJsonArray(coleccion);
    }
}
