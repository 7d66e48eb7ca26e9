package backend

fun BackendServer.withdrawRoutes() {
}
