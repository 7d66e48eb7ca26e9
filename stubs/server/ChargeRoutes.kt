package backend

fun BackendServer.chargeRoutes() {
}
