package com.elrotor.vocmatrimony

import android.os.Looper

import org.robolectric.Shadows.shadowOf

import stubserver.ReplacementServer

/** The replacement server, started once in-process on a free port, with the app's base URL setting pointed at it. */
object Backend {
    val server: ReplacementServer by lazy {
        val server = ReplacementServer(0)
        System.setProperty("vocmatrimony.baseURL", "http://127.0.0.1:${server.start()}/")
        server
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
