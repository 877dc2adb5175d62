package com.elrotor.vocmatrimony.utils

/**
 * App-wide settings. The server's base URL is read from the system property
 * "vocmatrimony.baseURL" and defaults to a server on this machine; every other URL derives from it.
 * Paging strips baseURL + "<path>?page=" from next_page_url, so the server must report its pages
 * under exactly this value.
 */
class AppConstants {
    @JvmField val baseURL: String = System.getProperty("vocmatrimony.baseURL", "http://127.0.0.1:8080/")
    @JvmField val BaseURL: String = baseURL
    fun getBaseURL(): String = baseURL

    @JvmField val IMAGE_BASE_URL_profile = baseURL + "uploads/profile/"
    @JvmField val IMAGE_BASE_URL_horoscopes = baseURL + "uploads/horoscope/"
    // Asked by ForceUpdateAsync for the latest published version of the app.
    @JvmField val STORE_VERSION_URL = baseURL + "store/version"

    // Shown before the numeric user id; never sent to the server.
    @JvmField val PROFILE_ID_PREFIX = "VOC"

    @JvmField val LOGIN_SESSION_NAME = "login_session"
    fun getLOGIN_SESSION_NAME(): String = LOGIN_SESSION_NAME
    @JvmField val LOGIN_SESSION_USER_ID = "user_id"
    @JvmField val LOGIN_SESSION_EMAIL_ID = "email_id"
    @JvmField val LOGIN_SESSION_MOBILE = "mobile"
    @JvmField val LOGIN_SESSION_USER_NAME = "user_name"
    @JvmField val LOGIN_SESSION_USER_TYPE = "user_type"
    fun getLOGIN_SESSION_USER_TYPE(): String = LOGIN_SESSION_USER_TYPE
    @JvmField val LOGIN_SESSION_RELIGION = "religion"
    @JvmField val LOGIN_SESSION_NOTI = "notification_count"

    // PayUmoney: the payment host reports to these server routes. No merchant key or id is held.
    @JvmField val sURL = baseURL + "payment/success"
    @JvmField val fURL = baseURL + "payment/failure"
    @JvmField val MERCHANT_KEY = ""
    @JvmField val MERCHANT_ID = ""
    @JvmField val DEBUG = true
}
