/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of deliveries and containers (jobs C, D).
 */
package stubs.server;

final class ServidorEntregas {

    private ServidorEntregas() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
