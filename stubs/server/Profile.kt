// Replacement for the app's backend server (which can't be had): profile parts, preferences, privacy and profile views.
package stubserver

/** Keys of PreferenceModel.Data, the stored form of partner preferences. */
val PREF_KEYS = listOf(
    "exp_city", "exp_religion", "exp_caste", "exp_mothertongue", "exp_education_type", "exp_occupation_type",
    "employed_in", "exp_income", "age_limit_from", "age_limit_to", "exp_family_type", "exp_phy_status",
    "exp_property", "martial_status"
)

/** Runs [body] for a known user_id, else answers the unknown-user failure. */
fun withUser(s: Store, req: Req, body: (User) -> Any): Any = s.user(req.p("user_id"))?.let(body) ?: fail(UNKNOWN_USER)

/** ProfileDetailModel for [u] as seen by [viewer]. */
fun profileDetail(s: Store, u: User, viewer: User): Map<String, Any?> {
    val p = u.pref
    val preferences = linkedMapOf<String, Any?>(
        "about_partner" to "", "age_limit_from" to (number(p["age_limit_from"] ?: "") ?: 0),
        "age_limit_to" to (number(p["age_limit_to"] ?: "") ?: 0), "children_acceptance" to "",
        "employed_in" to (p["employed_in"] ?: ""), "exp_appearance" to "", "exp_caste" to (p["exp_caste"] ?: ""),
        "exp_city" to (p["exp_city"] ?: ""), "exp_country" to "", "exp_drinkinghabit" to "",
        "exp_education_type" to (p["exp_education_type"] ?: ""), "exp_family_type" to (p["exp_family_type"] ?: ""),
        "exp_foodhabit" to "", "exp_height" to "", "exp_monthly_income" to (p["exp_income"] ?: ""),
        "exp_mothertongue" to (p["exp_mothertongue"] ?: ""), "exp_occupation_type" to (p["exp_occupation_type"] ?: ""),
        "exp_phy_status" to (p["exp_phy_status"] ?: ""), "exp_property" to (p["exp_property"] ?: ""),
        "exp_religion" to (p["exp_religion"] ?: ""), "exp_smokinghabit" to "", "exp_state" to "",
        "exp_type" to (p["martial_status"] ?: ""), "preference_id" to u.id, "user_id" to u.id
    )
    val data = linkedMapOf<String, Any?>()
    // Plain profile values, sent under the same name.
    for (k in listOf(
        "about_family", "about_me", "body_type", "caste", "city", "country", "dob", "education_type", "email",
        "employed_in", "family_status", "family_type", "family_values", "father_name", "father_profession", "gender",
        "height", "highest_education", "marital_status", "mobile", "mother_name", "mother_profession", "mother_tongue",
        "name", "occupation", "occupation_type", "physical_status", "profile_for", "property_details", "skin_tone",
        "state", "user_type", "religion", "horoscope_image", "rasi", "nakshatra"
    )) data[k] = u[k]
    // Never asked for by the app.
    for (k in listOf("blood_group", "children", "drinking", "food", "smoking", "spoken_language", "weight", "order_num", "position_id", "date", "time")) data[k] = u[k]
    for (k in listOf("married_brother", "married_sister", "unmarried_brother", "unmarried_sister", "pi_id", "ua_id")) data[k] = 0
    data["id"] = u.id
    data["user_id"] = u.id.toString()
    data["privacy_id"] = u.id.toString()
    data["status"] = "1"
    data["image"] = u["profile_image"].ifEmpty { DEFAULT_IMAGE }
    data["is_verified"] = 0
    data["mail"] = u["privacy_email"]
    data["phone"] = u["privacy_phone"]
    data["photo"] = u["privacy_photo"]
    data["monthly_income"] = u["income"]
    data["sub_caste"] = u["subcaste"]
    data["dhoosam"] = u["dhosam"]
    data["user_age"] = s.age(u).toString()
    data["is_connected"] = if (u.id == viewer.id || s.connected(u.id, viewer.id)) 1 else 0
    data["given_user_type"] = viewer["user_type"]
    return ok(
        "Success",
        "gallery" to s.gallery.filter { it.userId == u.id }.map { mapOf("image_name" to it.name) },
        "preferences" to preferences,
        "user_data" to data
    )
}

fun profileRoutes(s: Store): Map<String, Route> = mapOf(

    "POST get/user/personal_data" to { req ->
        val u = s.user(req.p("user_id"))
        when {
            u == null -> fail(UNKNOWN_USER)
            u.step < 1 -> fail("Please complete your personal information", "step" to "1")
            u.step < 2 -> fail("Please complete your education and family details", "step" to "2")
            else -> ok("Success", "step" to "0", "data" to linkedMapOf<String, Any?>().apply {
                for (k in listOf("dob", "gender", "mother_tongue", "religion", "country", "state", "city", "marital_status",
                    "caste", "subcaste", "height", "physical_status", "email", "mobile", "property_details", "about_me")) put(k, u[k])
                put("age", s.age(u))
            })
        }
    },

    "POST post/user/personal_data" to { req ->
        withUser(s, req) { u ->
            val mobile = req.p("mobile").replace(" ", "")
            val email = req.p("email").trim()
            val others = s.users.values.filter { it.id != u.id }
            when {
                mobile.isNotEmpty() && others.any { it["mobile"] == mobile } -> fail("Mobile number already registered")
                email.isNotEmpty() && others.any { it["email"].equals(email, true) } -> fail("Email already registered")
                else -> {
                    u.take(req, "height", "religion", "marital_status", "caste", "subcaste", "mother_tongue",
                        "physical_status", "property_details", "about_me")
                    u["dob"] = normDate(req.p("dob"))
                    if (mobile.isNotEmpty()) u["mobile"] = mobile
                    if (email.isNotEmpty()) u["email"] = email
                    ok("Updated successfully")
                }
            }
        }
    },

    "POST get/user/education_career" to { req ->
        withUser(s, req) { u ->
            ok("Success", "data" to linkedMapOf<String, Any?>().apply {
                for (k in listOf("education_type", "employed_in", "highest_education", "income", "occupation", "occupation_type", "spoken_language")) put(k, u[k])
            })
        }
    },

    "POST post/user/education_career" to { req ->
        withUser(s, req) { u ->
            u.take(req, "education_type", "highest_education", "occupation_type", "occupation", "income", "employed_in")
            ok("Updated successfully")
        }
    },

    "POST get/user/family_details" to { req ->
        withUser(s, req) { u ->
            ok("Success", "data" to linkedMapOf<String, Any?>().apply {
                for (k in listOf("about_family", "family_status", "family_type", "father_name", "father_profession", "mother_name", "mother_profession")) put(k, u[k])
                put("family_value", u["family_values"])
            })
        }
    },

    "POST post/user/family_details" to { req ->
        withUser(s, req) { u ->
            u.take(req, "family_status", "family_type", "father_name", "father_profession", "mother_name", "mother_profession", "about_family")
            u["family_values"] = req.p("family_value").trim()
            ok("Updated successfully")
        }
    },

    "POST get/user/horoscope" to { req ->
        withUser(s, req) { u ->
            ok("Success", "data" to linkedMapOf("dhosam" to u["dhosam"], "horosope_img" to u["horoscope_image"], "nakshatra" to u["nakshatra"], "rasi" to u["rasi"]))
        }
    },

    "POST post/user/horoscope" to { req ->
        withUser(s, req) { u ->
            u.take(req, "rasi", "nakshatra")
            u["dhosam"] = req.p("dhoosam").trim()
            ok("Updated successfully")
        }
    },

    "POST get/user/lifestyle_appearance" to { req ->
        withUser(s, req) { u ->
            ok("Success", "data" to linkedMapOf<String, Any?>().apply {
                for (k in listOf("body_type", "drinking", "food", "skin_tone", "smoking", "weight")) put(k, u[k])
            })
        }
    },

    "POST post/user/lifestyle_appearance" to { req ->
        withUser(s, req) { u ->
            u.take(req, "body_type", "skin_tone")
            ok("Updated successfully")
        }
    },

    "POST get/user/privacy" to { req ->
        withUser(s, req) { u ->
            ok("Success", "data" to linkedMapOf("mail" to u["privacy_email"], "phone" to u["privacy_phone"], "photo" to u["privacy_photo"]))
        }
    },

    "POST post/user/privacy" to { req ->
        withUser(s, req) { u ->
            u.take(req, "privacy_photo", "privacy_phone", "privacy_email")
            ok("Privacy settings updated successfully")
        }
    },

    "POST get/user/preference" to { req ->
        withUser(s, req) { u -> ok("Success", "data" to PREF_KEYS.associateWith { u.pref[it] ?: "" }) }
    },

    "POST post/user/preference" to { req ->
        withUser(s, req) { u ->
            for (k in listOf("exp_city", "exp_religion", "exp_caste", "exp_mothertongue", "exp_education_type", "exp_occupation_type",
                "employed_in", "age_limit_from", "age_limit_to", "exp_family_type", "exp_phy_status", "exp_property")) u.pref[k] = req.p(k).trim()
            u.pref["exp_income"] = req.p("exp_monthly_income").trim()
            u.pref["martial_status"] = req.p("exp_type").trim()
            ok("Preferences updated successfully")
        }
    },

    "POST get/profile/mydetails" to { req ->
        withUser(s, req) { u -> profileDetail(s, u, u) }
    },

    "POST get/profile/details" to { req ->
        withUser(s, req) { viewer ->
            val u = s.user(req.p("profile_id"))
            if (u == null) fail("Profile not found")
            else {
                // Viewing records the profile as recently viewed (latest view last).
                if (u.id != viewer.id) {
                    s.views.removeAll { it.first == viewer.id && it.second == u.id }
                    s.views.add(viewer.id to u.id)
                }
                profileDetail(s, u, viewer)
            }
        }
    }
)
