// Replacement for the app's backend server (which can't be had): profile lists, searches, interest requests and notifications.
package stubserver

/** Search parameters and the profile values each one is compared with. */
val SEARCH_FIELDS = listOf(
    "caste" to listOf("caste"), "religion" to listOf("religion"), "marital_status" to listOf("marital_status"),
    "mothertongue" to listOf("mother_tongue"), "country" to listOf("country"), "state" to listOf("state"),
    "city" to listOf("city"), "education_type" to listOf("education_type"), "monthly_income" to listOf("income"),
    "children" to listOf("children"), "physical_status" to listOf("skin_tone", "physical_status"),
    "employed_in" to listOf("employed_in"), "occupation_type" to listOf("occupation_type"),
    "food" to listOf("food"), "smoking" to listOf("smoking"), "drinking" to listOf("drinking")
)

/** Partner preferences and the profile values each one is compared with; city and caste are comma lists. */
val PREF_FIELDS = listOf(
    "exp_city" to listOf("city"), "exp_caste" to listOf("caste"), "exp_religion" to listOf("religion"),
    "exp_mothertongue" to listOf("mother_tongue"), "exp_education_type" to listOf("education_type"),
    "exp_occupation_type" to listOf("occupation_type"), "employed_in" to listOf("employed_in"),
    "exp_income" to listOf("income"), "exp_family_type" to listOf("family_type"),
    "exp_phy_status" to listOf("skin_tone", "physical_status"), "exp_property" to listOf("property_details"),
    "martial_status" to listOf("marital_status")
)

/** True when one of [keys] of [u] equals the wanted value (or one of a comma list), or there is no filter. */
fun fits(u: User, wanted: String, keys: List<String>, commaList: Boolean = false): Boolean {
    val values = (if (commaList) wanted.split(',') else listOf(wanted)).map { it.trim() }.filter { it.isNotEmpty() }
    if (values.isEmpty() || values.any { noFilter(it) }) return true
    return keys.any { k -> values.any { it.equals(u[k].trim(), true) } }
}

fun inRange(value: Int?, low: Int?, high: Int?) =
    (low == null || (value != null && value >= low)) && (high == null || (value != null && value <= high))

/** Regular and advanced search: every filter sent is applied. */
fun search(s: Store, req: Req, path: String): Any {
    val id = req.p("user_id")
    val viewer = s.user(id)
    if (id.isNotBlank() && viewer == null) return fail(UNKNOWN_USER)
    val found = s.candidates(viewer).filter { u ->
        inRange(s.age(u), number(req.p("agemin")), number(req.p("agemax"))) &&
            inRange(number(u["height"]), number(req.p("height1")), number(req.p("height2"))) &&
            SEARCH_FIELDS.all { (param, keys) -> fits(u, req.p(param), keys) } &&
            (!req.p("show_profile").equals("Premium Member", true) || u["user_type"] != BASIC_PACK)
    }
    return ok("Success", "data" to s.page(req, path, found.map { s.card(it, viewer) }))
}

/** Profiles that fit the user's partner preferences. */
fun recommended(s: Store, u: User): List<User> = s.candidates(u).filter { c ->
    inRange(s.age(c), number(u.pref["age_limit_from"] ?: ""), number(u.pref["age_limit_to"] ?: "")) &&
        PREF_FIELDS.all { (key, keys) -> fits(c, u.pref[key] ?: "", keys, key == "exp_city" || key == "exp_caste") }
}

/** A paged list of cards for the caller. */
fun listRoute(s: Store, path: String, cards: (User) -> List<Any>): Route = { req ->
    withUser(s, req) { u -> ok("Success", "data" to s.page(req, path, cards(u))) }
}

fun listRoutes(s: Store): Map<String, Route> = mapOf(

    "POST dashboard/profiles/matched" to listRoute(s, "dashboard/profiles/matched") { u ->
        s.candidates(u).map { s.card(it, u) }
    },

    "POST get/user/recommended" to listRoute(s, "get/user/recommended") { u ->
        recommended(s, u).map { s.card(it, u) }
    },

    "POST get/user/recent" to listRoute(s, "get/user/recent") { u ->
        s.views.asReversed().filter { it.first == u.id }.mapNotNull { s.users[it.second] }.map { s.card(it, u) }
    },

    "POST get/user/accepted" to listRoute(s, "get/user/accepted") { u ->
        s.interests.asReversed().filter { it.status == "accepted" && (it.by == u.id || it.to == u.id) }
            .mapNotNull { r -> s.users[if (r.by == u.id) r.to else r.by]?.let { s.card(it, u, r.id) } }
    },

    "POST get/request/received" to listRoute(s, "get/request/received") { u ->
        s.interests.asReversed().filter { it.status == "pending" && it.to == u.id }
            .mapNotNull { r -> s.users[r.by]?.let { s.card(it, u, r.id) } }
    },

    "POST user/request/pending" to listRoute(s, "user/request/pending") { u ->
        s.interests.asReversed().filter { it.status == "pending" && it.by == u.id }
            .mapNotNull { r -> s.users[r.to]?.let { s.card(it, u, r.id) } }
    },

    "POST search/user/id" to { req ->
        withUser(s, req) { viewer ->
            val target = s.user(req.p("search_id").filter { it.isDigit() })
            if (target == null || target.id == viewer.id || target.step < 2) fail("No profile found")
            else ok("Success", "data" to listOf(s.card(target, viewer)))
        }
    },

    "GET search/user/regular" to { req -> search(s, req, "search/user/regular") },
    "GET search/user/advanced" to { req -> search(s, req, "search/user/advanced") },

    "POST send/user/request" to { req ->
        val by = s.user(req.p("request_by_id"))
        val to = s.user(req.p("request_to_id"))
        val open = if (by == null || to == null) null else s.interests.firstOrNull {
            it.status in setOf("pending", "accepted") && ((it.by == by.id && it.to == to.id) || (it.by == to.id && it.to == by.id))
        }
        when {
            by == null || to == null -> fail(UNKNOWN_USER)
            by.id == to.id -> fail("You cannot send an interest to yourself")
            open?.status == "accepted" -> fail("You are already connected")
            open != null -> fail("Request already sent")
            else -> {
                s.interests.add(Interest(s.nextId(), by.id, to.id, "pending"))
                s.notify(to.id, "Interest Received", "${by["name"]} sent you an interest request")
                ok("Request sent successfully")
            }
        }
    },

    "POST user/request/accept" to { req ->
        val r = s.interests.firstOrNull { it.id.toString() == req.p("requests_id").trim() }
        if (r == null || r.status != "pending" || r.to.toString() != req.p("user_id").trim()) fail("Request not found")
        else {
            r.status = "accepted"
            s.notify(r.by, "Interest Accepted", "${s.users[r.to]?.get("name") ?: ""} accepted your interest request")
            ok("Request accepted successfully")
        }
    },

    "POST user/request/cancel" to { req ->
        val r = s.interests.firstOrNull { it.id.toString() == req.p("requests_id").trim() }
        val me = req.p("user_id").trim()
        when {
            r == null || r.status != "pending" -> fail("Request not found")
            r.to.toString() == me -> { r.status = "rejected"; ok("Request declined") }
            r.by.toString() == me -> { r.status = "cancelled"; ok("Request cancelled") }
            else -> fail("Request not found")
        }
    },

    "POST get/notification" to listRoute(s, "get/notification") { u ->
        (s.notes[u.id] ?: emptyList<Note>()).asReversed().map {
            linkedMapOf("message" to it.message, "sent_at" to it.sentAt, "title" to it.title)
        }
    }
)
