// Part of the shop server stand-in (see ShopServer.kt).
package shopserver

/** Site progress: the stages of one construction site by its id. */
fun siteRoutes(s: ShopServer) {
    s.route("GET", "site/live") { r ->
        s.data.getAsJsonObject("sites").get(r.param("site_id")) ?: throw ShopServer.Fail(404, "工地不存在")
    }
}
