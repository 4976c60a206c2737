// Local stand-in for the content site's REST API and the video host's account API, used by the
// start command and the tests; not part of the app. Every reply is computed from the request and
// the data loaded from the classpath resource /site-data.json (stubs/site-data.json).
package stubs

import com.google.gson.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class SiteServer private constructor(val data: JsonObject, port: Int) {
    private class Reply(val status: Int, val body: JsonElement)

    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    private val tokens = ConcurrentHashMap<String, String>() // token -> member's phone digits
    private val random = SecureRandom()
    private val pool = Executors.newFixedThreadPool(4) { Thread(it, "site-server").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.executor = pool
        server.createContext("/") { ex -> try { respond(ex) } finally { ex.close() } }
        server.start()
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private fun respond(ex: HttpExchange) {
        val reply = try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2).map { s -> URLDecoder.decode(s, Charsets.UTF_8) }
                kv[0] to kv.getOrElse(1) { "" }
            }
            val auth = ex.requestHeaders.getFirst("Authorization")
            synchronized(data) { route("${ex.requestMethod} ${ex.requestURI.path.trim('/')}", q, body, auth) }
        } catch (e: IllegalArgumentException) {
            err(400, BAD)
        } catch (e: Exception) {
            err(500, "خطای داخلی: ${e.message}")
        }
        val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        // Replies carry no X-WP-Total or X-WP-TotalPages headers, which WordPress sends with its
        // lists.
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    // key is "METHOD path"; a known path asked with another method is a 404, as on the site.
    private fun route(key: String, q: Map<String, String>, body: String, auth: String?): Reply {
        fun m(re: String) = Regex(re).matchEntire(key)?.groupValues
        m("GET wp-json/wp/v2/(posts|research)(/\\d+)?")?.let { return content(it[1], it[2].drop(1).toLongOrNull(), q) }
        m("GET wp-json/brarizo-media/v1/(videos|podcasts)")?.let {
            return Reply(200, arr(newest(items(it[1]), "date").take(perPage(q))))
        }
        m("GET etc/api/videobyuser/username/([^/]+)/perpage/(\\d+)")?.let { g ->
            val videos = items("hostVideos").filter { it.str("username").equals(g[1], true) }
            return Reply(200, obj("videobyuser" to arr(newest(videos, "create_date").take(g[2].toIntOrNull() ?: 1000))))
        }
        val app = m("(GET|POST) wp-json/brarizo-app/v1/(.+)")?.let { "${it[1]} ${it[2]}" }
        return when (app) {
            "POST auth/login" -> login(body)
            "POST auth/register" -> register(body)
            "GET auth/session" -> guard(auth, { true }) { session(it, bearer(auth)) }
            "GET articles/preview" -> feed(paged(articles(q["search"]), q).map { item(it, true, false) })
            "GET articles" -> guard(auth, { it == "active" }) { feed(paged(articles(q["search"]), q).map { item(it, true) }) }
            "GET daily-feed" -> guard(auth, { it == "daily_digest" }) { dailyFeed() }
            "POST assistant" -> guard(auth, { it != "daily_digest" }) { assistant(it, body) }
            else -> m("GET wp-json/brarizo-app/v1/articles/(\\d+)")?.let { g ->
                guard(auth, { it == "active" }) {
                    articles(null).find { it.id() == g[1].toLongOrNull() }?.let { Reply(200, item(it, true)) }
                        ?: err(404, "مقاله پیدا نشد.")
                }
            } ?: err(404, "مسیر پیدا نشد.")
        }
    }

    // Posts and research, as lists (filtered, newest first, paged) or one item by id.
    private fun content(type: String, id: Long?, q: Map<String, String>): Reply {
        val embed = q["_embed"].let { it != null && it != "0" && it != "false" }
        if (id != null) {
            return items(type).find { it.id() == id }?.let { Reply(200, item(it, embed)) } ?: err(404, "نوشته پیدا نشد.")
        }
        val cats = q["categories"].orEmpty().split(',').filter { it.isNotBlank() }
            .map { it.trim().toLongOrNull() ?: return err(400, "دسته نامعتبر است.") }
        val all = search(items(type), q["search"]).filter { o -> cats.isEmpty() || cats.any { it in o.cats() } }
        return Reply(200, arr(paged(all, q).map { item(it, embed) }))
    }

    private fun login(body: String): Reply {
        val b = parse(body) ?: return err(400, BAD)
        val id = b.str("identifier").trim()
        val m = items("members").find {
            id.isNotEmpty() && it.str("username").equals(id, true) || digits(id).length >= 10 && digits(id) == digits(it.str("phone"))
        }
        if (m == null || m.str("password") != b.str("password")) return err(401, "نام کاربری یا رمز عبور نادرست است.")
        val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        tokens[token] = digits(m.str("phone"))
        return session(m, token)
    }

    private fun register(body: String): Reply {
        val b = parse(body) ?: return err(400, BAD)
        val (name, phone, email) = listOf("name", "phone", "email").map { b.str(it).trim() }
        val problem = when {
            name.isEmpty() -> "نام را وارد کنید."
            digits(phone).length < 10 -> "شماره موبایل کوتاه است."
            b.str("password").length < 6 -> "رمز عبور کوتاه است."
            items("members").any { digits(it.str("phone")) == digits(phone) } -> return err(409, "این شماره پیش‌تر ثبت شده است.")
            else -> null
        }
        if (problem != null) return err(400, problem)
        // Stored as "pending": only the site's admin activates a member, never this server.
        val m = obj("name" to name, "phone" to phone, "email" to email, "password" to b.str("password"), "membership" to "pending")
        (data["members"] as? JsonArray ?: JsonArray().also { data.add("members", it) }).add(m)
        return Reply(200, obj("user" to user(m), "message" to "درخواست عضویت $name دریافت شد و در انتظار تأیید مدیر سایت است."))
    }

    private fun session(m: JsonObject, token: String?) = Reply(200, obj("token" to token, "user" to user(m)))

    // The data's dailyFeed list ({source: post|research, id}) picks the items, shown newest first.
    private fun dailyFeed(): Reply {
        val picked = items("dailyFeed").mapNotNull { r ->
            val type = mapOf("post" to "posts", "research" to "research")[r.str("source")] ?: return@mapNotNull null
            items(type).find { it.id() == r.id() }?.let { r.str("source") to it }
        }
        return feed(picked.sortedByDescending { it.second.str("date") }
            .map { (source, o) -> item(o, true).apply { addProperty("brarizo_source", source) } })
    }

    // The real endpoint asks a language model, which is not rebuilt here: this plain stand-in
    // reply is made from the message and the number of earlier turns sent with it.
    private fun assistant(m: JsonObject, body: String): Reply {
        val b = parse(body) ?: return err(400, BAD)
        val message = b.str("message").trim()
        if (message.length !in 2..1600) return err(400, "پیام باید بین ۲ تا ۱۶۰۰ کاراکتر باشد.")
        val turns = (b["history"] as? JsonArray)?.size() ?: 0
        return Reply(200, obj("reply" to "پاسخ آزمایشی به «$message» (با $turns پیام پیشین)"))
    }

    private fun guard(auth: String?, allowed: (String) -> Boolean, block: (JsonObject) -> Reply): Reply {
        val key = bearer(auth)?.let { tokens[it] }
        val m = items("members").find { key != null && digits(it.str("phone")) == key } ?: return err(401, "ابتدا وارد حساب شوید.")
        return if (allowed(m.str("membership").lowercase())) block(m) else err(403, "این حساب دسترسی ندارد.")
    }

    private fun bearer(auth: String?) = auth?.trim()?.takeIf { it.startsWith("Bearer ", true) }?.drop(7)?.trim()

    private fun articles(term: String?) = search(items("posts").filter { ARTICLE in it.cats() }, term)

    private fun search(list: List<JsonObject>, term: String?): List<JsonObject> {
        val t = term?.trim()?.lowercase().orEmpty()
        val plain = { o: JsonObject, k: String -> o.str(k).replace(Regex("<[^>]+>"), " ").lowercase() }
        return newest(list.filter { o -> listOf("title", "excerpt", "content").any { plain(o, it).contains(t) } }, "date")
    }

    // One item in the site's REST shape; body=false blanks the premium content.
    private fun item(o: JsonObject, embed: Boolean, body: Boolean = true): JsonObject {
        val excerpt = o.str("excerpt").let { if (it.isEmpty()) "" else "<p>$it</p>\n" }
        val out = obj("id" to o["id"], "date" to o["date"], "link" to o["link"], "title" to rendered(o.str("title")),
            "excerpt" to rendered(excerpt), "content" to rendered(if (body) o.str("content") else ""), "categories" to arr(o.cats()))
        val image = o.str("image")
        if (embed && image.isNotEmpty()) {
            // Only a large size is listed, made from the item's image, where WordPress lists each
            // size it generated.
            val sizes = obj("large" to obj("source_url" to image))
            out.add("_embedded", obj("wp:featuredmedia" to arr(listOf(obj("source_url" to image, "media_details" to obj("sizes" to sizes))))))
        }
        return out
    }

    private fun user(m: JsonObject) = obj("name" to m.str("name"), "membership" to m.str("membership"))
    private fun feed(list: List<JsonElement>) = Reply(200, obj("items" to arr(list)))
    private fun err(status: Int, message: String) = Reply(status, obj("message" to message))
    private fun items(key: String) = (data[key] as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()
    private fun newest(list: List<JsonObject>, key: String) = list.sortedByDescending { it.str(key) }
    /**
     * per_page is clamped to 1..100 here, unlike WordPress, which answers 400 for a value above
     * 100.
     */
    private fun perPage(q: Map<String, String>) = q["per_page"]?.toIntOrNull()?.coerceIn(1, 100) ?: 10
    private fun <T> paged(list: List<T>, q: Map<String, String>): List<T> {
        val page = q["page"]?.toIntOrNull()?.coerceIn(1, 100_000) ?: 1
        // A page past the last gives an empty list here, where WordPress answers 400.
        return list.drop((page - 1) * perPage(q)).take(perPage(q))
    }
    private fun rendered(s: String) = obj("rendered" to s)
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }
    private fun arr(list: List<Any>) = JsonArray().apply { list.forEach { add(gson.toJsonTree(it)) } }
    private fun parse(body: String) = runCatching { JsonParser.parseString(body) as? JsonObject }.getOrNull()
    private fun digits(s: String) = s.filter(Char::isDigit).map(Char::digitToInt).joinToString("")
    private fun JsonObject.str(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.id() = str("id").toLongOrNull()
    private fun JsonObject.cats() = (get("categories") as? JsonArray)?.mapNotNull { runCatching { it.asLong }.getOrNull() } ?: emptyList()

    companion object {
        private const val ARTICLE = 50L
        private const val BAD = "درخواست نامعتبر است."

        fun start(port: Int = 0): SiteServer {
            val stream = SiteServer::class.java.getResourceAsStream("/site-data.json") ?: error("no /site-data.json on the classpath")
            return SiteServer(stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }, port)
        }
    }
}
