/*
 * Stand-in for the app's backend, which is not part of this project: a small HTTP server on
 * 127.0.0.1 that answers the calls the app makes from one app described in a JSON file (see
 * sample-app.json): app content, status, a gadget by id, a take-away gadget's tabs, and each
 * Telegram channel's posts as an RSS feed. Any other path answers 404.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannoren.appmakerstorenative.data.network.LannorenApi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class BackendStandIn(file: File, port: Int = 0) {
    private val app: JsonObject = JsonParser.parseString(file.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { answer(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            route(exchange.requestURI.path)
        } catch (e: NoSuchElementException) {
            null
        }
        val body = (reply?.first ?: "{}").toByteArray()
        exchange.responseHeaders.add("Content-Type", reply?.second ?: "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** The body and content type for a path, or null. */
    private fun route(path: String): Pair<String, String>? {
        val api = "/native/api/v${LannorenApi.API_VERSION}/apps/${LannorenApi.APP_UID}"
        Regex("$api/gadgets/(\\d+)\\.json").matchEntire(path)?.let {
            return json(gadget(gadgetJson(it.groupValues[1].toLong())))
        }
        Regex("$api/gadgets/(\\d+)/take_away/tabs\\.json").matchEntire(path)?.let {
            return json(JsonObject().apply { add("items", items(gadgetJson(it.groupValues[1].toLong()))) })
        }
        Regex("/rss/(\\d+)/(\\d+)\\.xml").matchEntire(path)?.let {
            val channel = items(gadgetJson(it.groupValues[1].toLong())).map { item -> item.asJsonObject }
                .first { item -> item["id"].asLong == it.groupValues[2].toLong() }
            return Pair(rss(channel), "application/rss+xml")
        }
        return when (path) {
            "$api.json" -> json(JsonObject().apply { add("name", app["name"]) })
            "$api/status.json" -> json(JsonObject().apply {
                add("widget_updates", JsonArray().apply {
                    for (gadget in gadgets()) {
                        add(JsonObject().apply {
                            add("id", gadget["id"])
                            add("updated_at", gadget["updated_at"])
                        })
                    }
                })
            })
            else -> null
        }
    }

    private fun json(element: JsonElement) = Pair(element.toString(), "application/json")

    private fun gadgets() = app.getAsJsonArray("gadgets").map { it.asJsonObject }

    private fun gadgetJson(id: Long) = gadgets().first { it["id"].asLong == id }

    private fun items(gadget: JsonObject): JsonArray = gadget.getAsJsonArray("items") ?: JsonArray()

    /** The gadget as the app reads it: its items as content items, each with its gadget's id. */
    private fun gadget(source: JsonObject): JsonObject {
        val gadget = source.deepCopy()
        val id = gadget["id"].asLong
        val contentItems = JsonArray()
        val items = JsonArray()
        for (element in items(gadget)) {
            val item = element.asJsonObject
            item.addProperty("gadget_id", id)
            if (gadget["key"].asString == "telegram") {
                item.remove("posts")
                item.addProperty("url", "$url/rss/$id/${item["id"].asLong}.xml")
            }
            contentItems.add(item)
            items.add(JsonObject().apply {
                add("id", item["id"])
                addProperty("gadget_id", id)
            })
        }
        gadget.add("content_items", contentItems)
        gadget.add("items", items)
        return gadget
    }

    private fun rss(channel: JsonObject): String {
        val posts = channel.getAsJsonArray("posts").joinToString("") {
            val post = it.asJsonObject
            "<item><title>${xml(post["title"].asString)}</title><link>${xml(post["link"].asString)}</link></item>"
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>${xml(channel["channel"].asString)}</title>$posts</channel></rss>"
    }

    private fun xml(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        /** Serves the file named first on port 8080, or on the port named second. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendStandIn(File(args[0]), args.getOrNull(1)?.toInt() ?: 8080)
            println("Serving ${args[0]} at ${server.url}")
        }
    }
}
