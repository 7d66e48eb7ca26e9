package backend

fun BackendServer.envelopeRoutes() {
}
