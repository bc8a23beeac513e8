/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of inspections and HSEQ (jobs E).
 */
package stubs.server;

final class ServidorInspecciones {

    private ServidorInspecciones() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
