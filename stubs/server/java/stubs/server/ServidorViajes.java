/*
 * Part of the server stand-in (see ServidorStandIn): the endpoints of trips: vehicle and trailer assignment, dispatches, remesas, macros (jobs B).
 */
package stubs.server;

final class ServidorViajes {

    private ServidorViajes() {
    }

    static void registrar(ServidorStandIn servidor) {
    }
}
