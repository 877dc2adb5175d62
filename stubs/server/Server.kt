// Replacement for the app's backend server (which can't be had): HTTP plumbing, routing and the start command.
package stubserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.ResponseBody.Companion.toResponseBody
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One uploaded file part of a multipart body. */
class FilePart(val name: String, val filename: String, val bytes: ByteArray)

/** A parsed request: query and body fields, uploaded files, and the base URL the client used. */
class Req(
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val files: List<FilePart>,
    val base: String
) {
    /** A body field, else a query parameter, else "". */
    fun p(name: String): String = form[name] ?: query[name] ?: ""
}

/** A reply that is not JSON (plain text, images, errors). */
class Raw(val bytes: ByteArray, val type: String, val code: Int = 200)

typealias Route = (Req) -> Any

/** The server. Routes are "METHOD path" keys; paths have no leading slash, as in ApiServices. */
class ReplacementServer(private val port: Int = 8080) {
    /** What GET store/version answers: the latest version "published" in the app store. */
    @Volatile
    var storeVersion: String = "1.0"

    /** All in-memory state (users, requests, uploads ...). */
    val store = Store()

    private val routes = HashMap<String, Route>()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    init {
        routes.putAll(accountRoutes(store))
        routes.putAll(profileRoutes(store))
        routes.putAll(listRoutes(store))
        routes.putAll(lookupRoutes(store))
        routes.putAll(paymentRoutes(store))
        routes["GET store/version"] = { Raw(storeVersion.toByteArray(), "text/plain; charset=utf-8") }
    }

    /** Starts listening; returns the bound port (port 0 picks a free one). */
    fun start(): Int {
        val server = HttpServer.create(InetSocketAddress(port), 0)
        val executor = Executors.newCachedThreadPool()
        server.executor = executor
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        pool = executor
        return server.address.port
    }

    /** Stops the server and deletes the uploaded files. */
    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
        pool = null
        store.close()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val form = HashMap<String, String>()
            val files = ArrayList<FilePart>()
            if (type.startsWith("multipart/", true)) readMultipart(body, type, form, files)
            else if (type.startsWith("application/x-www-form-urlencoded", true)) form.putAll(parseForm(String(body, Charsets.UTF_8)))
            val host = ex.requestHeaders.getFirst("Host") ?: "localhost:${ex.localAddress.port}"
            val req = Req(path, parseForm(ex.requestURI.rawQuery), form, files, "http://$host/")
            val method = ex.requestMethod.uppercase()
            val route = routes["$method $path"]
            val out: Any = when {
                route != null -> synchronized(store) { route(req) }
                method == "GET" && path.startsWith("uploads/") -> store.file(path.removePrefix("uploads/")) ?: notFound()
                else -> notFound()
            }
            if (out is Raw) send(ex, out.code, out.type, out.bytes)
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail(e.toString())).toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun notFound() = Raw(gson.toJson(fail("Not found")).toByteArray(), "application/json; charset=utf-8", 404)

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    // Text parts become fields; parts with a filename become files.
    private fun readMultipart(body: ByteArray, type: String, form: MutableMap<String, String>, files: MutableList<FilePart>) {
        MultipartReader(body.toResponseBody(type.toMediaType())).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: continue
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (filename == null) form[name] = String(bytes, Charsets.UTF_8)
                else files.add(FilePart(name, filename, bytes))
            }
        }
    }
}

/** Decodes "a=1&b=x+y" (form bodies and query strings). */
fun parseForm(raw: String?): Map<String, String> {
    val out = HashMap<String, String>()
    if (raw.isNullOrEmpty()) return out
    for (pair in raw.split('&')) {
        if (pair.isEmpty()) continue
        val i = pair.indexOf('=')
        val key = if (i < 0) pair else pair.substring(0, i)
        val value = if (i < 0) "" else pair.substring(i + 1)
        out[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
    }
    return out
}

/** Starts the server on args[0] (default 8080) and prints its base URL. */
fun main(args: Array<String>) {
    val server = ReplacementServer(args.firstOrNull()?.toIntOrNull() ?: 8080)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    val port = server.start()
    println("Replacement server running at http://localhost:$port/")
}
