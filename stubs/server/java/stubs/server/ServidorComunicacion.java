/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of ratings, chat, complaints and tickets (jobs G, H).
 */
package stubs.server;

final class ServidorComunicacion {

    private ServidorComunicacion() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
