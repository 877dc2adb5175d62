// Replacement for the app's backend server (which can't be had): login, registration, password reset and uploads.
package stubserver

import java.io.File
import java.time.LocalDate

/** "1995-3-5" -> "1995-03-05"; other text is kept as sent. */
fun normDate(text: String): String = runCatching {
    val (y, m, d) = text.trim().split('-').map { it.trim().toInt() }
    LocalDate.of(y, m, d).toString()
}.getOrDefault(text.trim())

/** Copies the named fields from the request into the user. */
fun User.take(req: Req, vararg keys: String) {
    for (k in keys) this[k] = req.p(k).trim()
}

/** The LoginModel answer for [u]. */
fun loginData(u: User) = linkedMapOf<String, Any?>(
    "name" to u["name"], "email" to u["email"], "gender" to u["gender"], "mobile" to u["mobile"],
    "profile_for" to u["profile_for"], "user_type" to u["user_type"], "religion" to u["religion"], "user_id" to u.id
)

/** Replaces the user's [key] image with the uploaded [part], kept in [folder]. */
fun imageUpload(s: Store, part: String, key: String, folder: File, what: String): Route = { req ->
    val u = s.user(req.p("user_id"))
    val file = req.files.firstOrNull { it.name == part }
    when {
        u == null -> fail(UNKNOWN_USER)
        file == null -> fail("Please select an image")
        else -> {
            u[key].takeIf { it.isNotEmpty() }?.let { File(folder, it).delete() }
            u[key] = s.save(folder, "${key.substringBefore('_')}_${u.id}", file)
            ok("$what image updated successfully")
        }
    }
}

fun accountRoutes(s: Store): Map<String, Route> = mapOf(

    "POST user/login" to { req ->
        val mobile = req.p("mobile").replace(" ", "")
        val u = s.users.values.firstOrNull { it["mobile"] == mobile }
        if (mobile.isEmpty() || u == null || u.password != req.p("password")) fail("Invalid mobile number or password")
        else {
            u["device_token"] = req.p("device_token")
            ok("Login successful", "data" to loginData(u))
        }
    },

    "POST user/forget/password" to { req ->
        val email = req.p("email").trim()
        val u = s.users.values.firstOrNull { email.isNotEmpty() && it["email"].equals(email, true) }
        if (u == null) fail("Email not registered")
        else {
            // No mail server here: the new password is printed instead of mailed.
            u.password = (100000..999999).random().toString()
            println("[replacement server] new password for ${u["email"]}: ${u.password}")
            ok("A new password has been sent to your email")
        }
    },

    "POST register/user" to { req ->
        val mobile = req.p("mobile").replace(" ", "")
        val email = req.p("email").trim()
        when {
            req.p("name").isBlank() || mobile.isEmpty() || req.p("password").isEmpty() ->
                fail("Name, mobile number and password are required")
            s.users.values.any { it["mobile"] == mobile } -> fail("Mobile number already registered")
            email.isNotEmpty() && s.users.values.any { it["email"].equals(email, true) } -> fail("Email already registered")
            else -> {
                val u = User(s.users.size + 1, req.p("password"))
                u.take(req, "profile_for", "name", "gender", "religion", "device_token")
                u["mother_tongue"] = req.p("mothertongue").trim()
                u["dob"] = normDate(req.p("dob"))
                u["mobile"] = mobile
                u["email"] = email
                u["user_type"] = BASIC_PACK
                for (k in listOf("privacy_photo", "privacy_phone", "privacy_email")) u[k] = "Visible to All"
                s.users[u.id] = u
                ok("Registered successfully", "data" to loginData(u))
            }
        }
    },

    "POST register/user/step_1" to { req ->
        val u = s.user(req.p("user_id"))
        if (u == null) fail(UNKNOWN_USER)
        else {
            u.take(req, "country", "state", "city", "marital_status", "caste", "subcaste", "height", "body_type",
                "skin_tone", "physical_status", "rasi", "nakshatra", "dhosam", "about_me")
            u.step = maxOf(u.step, 1)
            ok("Personal information saved")
        }
    },

    "POST register/user/step_2" to { req ->
        val u = s.user(req.p("user_id"))
        if (u == null) fail(UNKNOWN_USER)
        else {
            u.take(req, "education_type", "highest_education", "occupation_type", "occupation", "employed_in", "income",
                "property_details", "family_status", "family_type", "family_values", "father_name", "father_profession",
                "mother_name", "mother_profession", "about_family")
            u.step = 2
            ok("Profile details saved")
        }
    },

    "POST get/user/details" to { req ->
        val u = s.user(req.p("user_id"))
        if (u == null) fail(UNKNOWN_USER)
        else ok("Success", "data" to linkedMapOf(
            "email" to u["email"], "gender" to u["gender"], "mobile" to u["mobile"],
            "profile_for" to u["profile_for"], "user_id" to u.id.toString(), "user_type" to u["user_type"]
        ))
    },

    "POST register/user/image/upload" to imageUpload(s, "user_image", "profile_image", s.profileDir, "Profile"),

    "POST register/user/horoscopeimage/upload" to imageUpload(s, "horoscope_image", "horoscope_image", s.horoscopeDir, "Horoscope"),

    "POST upload/user/gallery" to { req ->
        val u = s.user(req.p("user_id"))
        val parts = req.files.filter { it.name == "gallery_image[]" }
        when {
            u == null -> fail(UNKNOWN_USER)
            parts.isEmpty() -> fail("Please select images")
            else -> {
                for (part in parts) s.gallery.add(GalleryImage(s.nextId(), u.id, s.save(s.profileDir, "gallery_${u.id}", part), s.now()))
                ok("Images uploaded successfully")
            }
        }
    },

    "POST delete/user/gallery" to { req ->
        val g = s.gallery.firstOrNull { it.id.toString() == req.p("gallery_id").trim() }
        if (g == null) fail("Image not found")
        else {
            s.gallery.remove(g)
            File(s.profileDir, g.name).delete()
            ok("Image deleted successfully")
        }
    },

    "POST get/user/gallery_image" to { req ->
        val u = s.user(req.p("user_id"))
        if (u == null) fail(UNKNOWN_USER)
        else ok("Success", "data" to s.gallery.filter { it.userId == u.id }.map {
            linkedMapOf("gallery_id" to it.id, "image_name" to it.name, "uploaded_date" to it.date, "user_id" to it.userId)
        })
    },

    "POST get/user/profile_image" to { req ->
        val u = s.user(req.p("user_id"))
        if (u == null) fail(UNKNOWN_USER)
        else ok("Success", "profile_image" to u["profile_image"].ifEmpty { DEFAULT_IMAGE })
    }
)
