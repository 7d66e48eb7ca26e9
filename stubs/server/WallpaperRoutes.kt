package backend

fun BackendServer.wallpaperRoutes() {
}
