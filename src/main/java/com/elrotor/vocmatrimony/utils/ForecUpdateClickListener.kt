package com.elrotor.vocmatrimony.utils

/** Answer of ForceUpdateAsync: a newer published version, or go on. */
interface ForecUpdateClickListener {
    fun update(version: String)
    fun move()
}
