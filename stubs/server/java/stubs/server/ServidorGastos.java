/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of expenses, requests and documents (jobs F).
 */
package stubs.server;

final class ServidorGastos {

    private ServidorGastos() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
