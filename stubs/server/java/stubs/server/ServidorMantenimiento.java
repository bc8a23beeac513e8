/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of maintenance, hours of service and Coltanques loads (jobs I, J).
 */
package stubs.server;

final class ServidorMantenimiento {

    private ServidorMantenimiento() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
