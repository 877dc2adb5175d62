package com.elrotor.vocmatrimony

import android.content.ContentProvider
import android.content.pm.PackageManager

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The part of the app's process start that Robolectric leaves out: Android creates the content
 * providers the manifest declares (Firebase's and WorkManager's initialisers) before any screen.
 * Done once per process, as on a device.
 */
object Host {
    private var started = false

    fun startProcess() {
        if (started) return
        started = true
        val context = RuntimeEnvironment.getApplication()
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
    }
}
