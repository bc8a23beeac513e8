/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of what runs by itself: positions, workers, notifications, devices and routes (jobs K, L).
 */
package stubs.server;

final class ServidorServicios {

    private ServidorServicios() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
