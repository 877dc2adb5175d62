package com.elrotor.vocmatrimony.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

import java.net.URL

/**
 * Asks the app store for the latest published version off the main thread, then calls
 * listener.update(latest) on the main thread when it is newer than currentVersion, else move().
 * Any error (offline, unreadable answer) also calls move().
 */
class ForceUpdateAsync(
    private val currentVersion: String,
    private val context: Context,
    private val listener: ForecUpdateClickListener
) {
    fun execute() {
        Thread {
            val latest = try {
                URL(AppConstants().STORE_VERSION_URL).readText().trim()
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post {
                if (latest != null && isNewer(latest, currentVersion)) listener.update(latest) else listener.move()
            }
        }.start()
    }

    companion object {
        // Compares dotted versions part by part as numbers ("1.10" is newer than "1.9").
        fun isNewer(latest: String, current: String): Boolean {
            val a = latest.split(".").map { it.toIntOrNull() ?: return false }
            val b = current.split(".").map { it.toIntOrNull() ?: return false }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x > y
            }
            return false
        }
    }
}
