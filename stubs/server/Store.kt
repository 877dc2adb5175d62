// Replacement for the app's backend server (which can't be had): in-memory data, seed data and uploaded files.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

const val BASIC_PACK = "Basic Pack"
const val UNKNOWN_USER = "User does not exists/InActive"
const val DEFAULT_IMAGE = "default_image.jpg"
const val PER_PAGE = 10

/** A member. Profile values live in [f] under one name each ("" when never set). */
class User(val id: Int, var password: String) {
    val f = HashMap<String, String>()
    /** Partner preferences, keyed as PreferenceModel.Data names them. */
    val pref = HashMap<String, String>()
    /** 0 = registered, 1 = personal details done, 2 = education and family done. */
    var step = 0

    operator fun get(key: String): String = f[key] ?: ""
    operator fun set(key: String, value: String) {
        f[key] = value
    }
}

class Interest(val id: Int, val by: Int, val to: Int, var status: String)
class Note(val title: String, val message: String, val sentAt: String)
class GalleryImage(val id: Int, val userId: Int, val name: String, val date: String)
class Txn(val txnid: String, val userId: Int, val plan: String, val amount: String, val hash: String, var paid: Boolean = false)

fun ok(message: String, vararg extra: Pair<String, Any?>): Map<String, Any?> =
    linkedMapOf<String, Any?>("status" to "1", "message" to message).apply { putAll(extra) }

fun fail(message: String, vararg extra: Pair<String, Any?>): Map<String, Any?> =
    linkedMapOf<String, Any?>("status" to "0", "message" to message).apply { putAll(extra) }

/** "All", "Any" and "" mean no filter. */
fun noFilter(value: String) = value.isBlank() || value.equals("All", true) || value.equals("Any", true)

/** First whole number in a text ("165", "165 cms", "25 yrs"), or null. */
fun number(text: String): Int? = Regex("\\d+").find(text)?.value?.toIntOrNull()

class Store {
    val seed: JsonObject = JsonParser.parseReader(
        (Store::class.java.classLoader.getResourceAsStream("seed.json") ?: error("seed.json not on the class path")).reader()
    ).asJsonObject

    val users = LinkedHashMap<Int, User>()
    val interests = ArrayList<Interest>()
    /** (viewer, viewed), oldest first. */
    val views = ArrayList<Pair<Int, Int>>()
    val notes = HashMap<Int, MutableList<Note>>()
    val gallery = ArrayList<GalleryImage>()
    val txns = HashMap<String, Txn>()
    private var ids = 0

    val dir: File = Files.createTempDirectory("replacement-server").toFile()
    val profileDir = File(dir, "profile").apply { mkdirs() }
    val horoscopeDir = File(dir, "horoscope").apply { mkdirs() }

    init {
        // The placeholder photo: a small plain grey JPEG.
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(200, 200, 200)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        ImageIO.write(img, "jpg", File(profileDir, DEFAULT_IMAGE))
    }

    fun nextId() = ++ids
    fun close() = dir.deleteRecursively()

    fun user(id: String): User? = id.trim().toIntOrNull()?.let { users[it] }
    fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    fun notify(userId: Int, title: String, message: String) {
        notes.getOrPut(userId) { ArrayList() }.add(Note(title, message, now()))
    }

    // ---- files ----

    /** Stores uploaded bytes under a new name in [folder]; returns the name. */
    fun save(folder: File, prefix: String, part: FilePart): String {
        val ext = part.filename.substringAfterLast('.', "jpg").lowercase().filter { it.isLetterOrDigit() }.ifEmpty { "jpg" }
        val name = "${prefix}_${nextId()}.$ext"
        File(folder, name).writeBytes(part.bytes)
        return name
    }

    /** GET uploads/profile/<name> and uploads/horoscope/<name>. */
    fun file(rel: String): Raw? {
        val folder = when (rel.substringBefore('/')) {
            "profile" -> profileDir
            "horoscope" -> horoscopeDir
            else -> return null
        }
        val name = rel.substringAfter('/')
        if (name.isEmpty() || name.contains('/') || name.startsWith('.')) return null
        val file = File(folder, name)
        if (!file.isFile) return null
        val type = when (name.substringAfterLast('.').lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> "application/octet-stream"
        }
        return Raw(file.readBytes(), type)
    }

    // ---- seed look-ups ----

    /** A seed entry by key, ignoring case and outer spaces. */
    fun seedEntry(section: String, key: String): JsonElement? =
        seed.getAsJsonObject(section).entrySet().firstOrNull { it.key.equals(key.trim(), true) }?.value

    fun seedList(section: String, key: String): List<String> =
        (seedEntry(section, key) as? JsonArray)?.map { it.asString } ?: emptyList()

    // ---- people ----

    fun age(u: User): Int = runCatching { Period.between(LocalDate.parse(u["dob"]), LocalDate.now()).years }.getOrDefault(0)

    fun connected(a: Int, b: Int) = interests.any {
        it.status == "accepted" && ((it.by == a && it.to == b) || (it.by == b && it.to == a))
    }

    /** Completed profiles other than the viewer's, of the other gender, newest first. */
    fun candidates(viewer: User?): List<User> = users.values.sortedByDescending { it.id }.filter {
        it.step >= 2 && it.id != viewer?.id &&
            (viewer == null || viewer["gender"].isBlank() || !it["gender"].equals(viewer["gender"], true))
    }

    /** One profile card as DashboardModel.Data_2 / SearchByIdModel.Data read it. */
    fun card(u: User, viewer: User?, requestsId: Int? = null): Map<String, Any?> = linkedMapOf(
            "id" to u.id,
            "is_connected" to if (viewer != null && connected(viewer.id, u.id)) 1 else 0,
            "is_verified" to 0,
            "privacy_mail" to u["privacy_email"],
            "privacy_phone" to u["privacy_phone"],
            "privacy_photo" to u["privacy_photo"],
            "profile_for" to u["profile_for"],
            "user_age" to age(u),
            "user_city" to u["city"],
            "user_country" to u["country"],
            "user_dob" to u["dob"],
            "user_height" to u["height"],
            "user_education_type" to u["education_type"],
            "user_highest_education" to u["highest_education"],
            "user_email" to u["email"],
            "user_gender" to u["gender"],
            "user_image" to u["profile_image"].ifEmpty { DEFAULT_IMAGE },
            "user_income" to u["income"],
            "user_marital_status" to u["marital_status"],
            "user_mobile" to u["mobile"],
            "user_mother_tongue" to u["mother_tongue"],
            "user_name" to u["name"],
            "user_occupation" to u["occupation"],
            "user_state" to u["state"],
            "user_type" to u["user_type"],
            "requests_id" to (requestsId?.toString() ?: "")
        )

    /** One page of [items] in the paginator shape; page from the query or body, 1 if absent. */
    fun page(req: Req, path: String, items: List<Any>): Map<String, Any?> {
        val total = items.size
        val last = maxOf(1, (total + PER_PAGE - 1) / PER_PAGE)
        val n = (req.p("page").trim().toIntOrNull() ?: 1).coerceAtLeast(1)
        val from = (n - 1) * PER_PAGE
        val slice = if (from < total) items.subList(from, minOf(total, from + PER_PAGE)) else emptyList()
        fun url(p: Int) = req.base + path + "?page=" + p
        return linkedMapOf(
            "current_page" to n,
            "data" to slice,
            "from" to if (slice.isEmpty()) null else from + 1,
            "last_page" to last,
            "next_page_url" to if (n < last) url(n + 1) else null,
            "per_page" to PER_PAGE,
            "prev_page_url" to if (n > 1) url(n - 1) else null,
            "to" to if (slice.isEmpty()) null else from + slice.size,
            "total" to total
        )
    }
}
