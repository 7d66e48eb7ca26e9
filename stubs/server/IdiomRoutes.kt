package backend

fun BackendServer.idiomRoutes() {
}
