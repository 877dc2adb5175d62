// Replacement for the app's backend server (which can't be had): dropdowns, states, cities, education, occupations, plans and pages.
package stubserver

import com.google.gson.JsonObject

fun lookupRoutes(s: Store): Map<String, Route> = mapOf(

    "GET common/dropdown" to { ok("Success", "data" to s.seed.getAsJsonObject("dropdown")) },

    "POST get/state" to { req ->
        val country = req.p("country").trim()
        ok("Success", "data" to linkedMapOf(
            "Country_Slug" to country.lowercase().replace(' ', '-'),
            "State" to s.seedList("states", country)
        ))
    },

    "POST get/city" to { req -> ok("Success", "data" to mapOf("City" to s.seedList("cities", req.p("state")))) },

    "POST get/education_level" to { req ->
        val type = req.p("education_type").trim()
        ok("Success", "data" to linkedMapOf("education_levels" to s.seedList("education_levels", type), "education_type" to type))
    },

    "POST get/occupation" to { req ->
        val type = req.p("occupation_type").trim()
        ok("Success", "data" to linkedMapOf("occupation" to s.seedList("occupations", type), "occupation_type" to type))
    },

    "GET get/plans" to { ok("Success", "data" to s.seed.getAsJsonArray("plans")) },

    "GET aboutus" to { page(s, "aboutus") },
    "GET privacy" to { page(s, "privacy") },
    "GET terms" to { page(s, "terms") }
)

private fun page(s: Store, name: String): Any {
    val p = s.seedEntry("pages", name) as JsonObject
    return ok("Success", "data" to linkedMapOf("description" to p["description"].asString, "title" to p["title"].asString))
}
