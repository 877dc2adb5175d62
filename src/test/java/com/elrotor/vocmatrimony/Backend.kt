package com.elrotor.vocmatrimony

import android.os.Looper

import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager

import com.google.gson.JsonParser

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubserver.ReplacementServer

/** The replacement server, started once in-process on a free port, with the app's base-URL setting pointed at it. */
object Backend {
    private var url = ""
    private val started: ReplacementServer by lazy {
        ReplacementServer(0).also { url = "http://127.0.0.1:${it.start()}/" }
    }

    /** The server; each use points the setting at it again, as each Robolectric sandbox has its own. */
    val server: ReplacementServer
        get() = started.also { System.setProperty("vocmatrimony.baseURL", url) }

    private val http = OkHttpClient()
    private var mobiles = 9000000000L

    /** Posts a form to a server route and returns the JSON answer. */
    fun post(path: String, vararg fields: Pair<String, String>): com.google.gson.JsonObject {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(System.getProperty("vocmatrimony.baseURL") + path).post(form).build()
        return http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /**
     * Registers a member through the server's registration routes, up to [steps] of step_1 and
     * step_2, and returns its user id.
     */
    fun member(name: String, gender: String, steps: Int = 2, password: String = "secret", vararg more: Pair<String, String>): Int {
        server
        val mobile = "+91" + mobiles++
        val id = post("register/user", "profile_for" to "Myself", "name" to name, "gender" to gender,
            "dob" to "1995-05-05", "mothertongue" to "Tamil", "religion" to "Hindu", "mobile" to mobile,
            "email" to "${mobile.drop(3)}@example.com", "password" to password, "device_token" to "")
            .getAsJsonObject("data").get("user_id").asString
        if (steps >= 1) post("register/user/step_1", "user_id" to id, "country" to "India", "state" to "Tamil nadu",
            "city" to "Chennai", "marital_status" to "Never Married", "caste" to "Vellalar", *more)
        if (steps >= 2) post("register/user/step_2", "user_id" to id, "education_type" to "Engineering",
            "highest_education" to "B.E", "occupation_type" to "Software", "occupation" to "Engineer", *more)
        return id.toInt()
    }

    /** Stores a login session for [id] as LoginActivity does after the server accepts a login. */
    fun logIn(id: Int, name: String = "Member", userType: String = "Basic Pack") {
        val constants = AppConstants()
        val session = SessionManager()
        session.SessionManager(RuntimeEnvironment.getApplication())
        session.storeSessionIntvalue(constants.LOGIN_SESSION_NAME, constants.LOGIN_SESSION_USER_ID, id)
        session.storeSessionStringvalue(constants.LOGIN_SESSION_NAME, constants.LOGIN_SESSION_USER_NAME, name)
        session.storeSessionStringvalue(constants.LOGIN_SESSION_NAME, constants.LOGIN_SESSION_USER_TYPE, userType)
    }

    /** Runs the main looper until [done] holds, while the server answers on its own threads. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
