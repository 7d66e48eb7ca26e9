package backend

fun BackendServer.gameTaskRoutes() {
}
