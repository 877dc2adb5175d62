package com.elrotor.vocmatrimony.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Session values kept in SharedPreferences, one file per session name. SessionManager(context)
 * must be called before any other method.
 */
class SessionManager {
    private lateinit var context: Context
    private val appConstants = AppConstants()

    fun SessionManager(context: Context) {
        this.context = context.applicationContext
    }

    private fun prefs(sessionName: String): SharedPreferences =
        context.getSharedPreferences(sessionName, Context.MODE_PRIVATE)

    fun storeSessionStringvalue(sessionName: String, key: String, value: String) {
        prefs(sessionName).edit().putString(key, value).apply()
    }

    fun storeSessionIntvalue(sessionName: String, key: String, value: Int) {
        prefs(sessionName).edit().putInt(key, value).apply()
    }

    fun getSessionStringValue(sessionName: String, key: String): String =
        prefs(sessionName).getString(key, "") ?: ""

    fun getSessionIntValue(sessionName: String, key: String): Int = prefs(sessionName).getInt(key, 0)

    // The user id is stored as an Int and handed out as its decimal text.
    val userID: String
        get() = getSessionIntValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_USER_ID).toString()

    @JvmName("getUserIdText")
    fun getUserID(): String = userID

    val isLogin: Boolean
        get() = prefs(appConstants.LOGIN_SESSION_NAME).contains(appConstants.LOGIN_SESSION_USER_ID)

    @JvmName("isLoggedIn")
    fun isLogin(): Boolean = isLogin

    // Clears the login session only; the "fcm" file keeps the push token for the next login.
    fun callLogout() {
        prefs(appConstants.LOGIN_SESSION_NAME).edit().clear().apply()
    }
}
