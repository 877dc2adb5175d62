/*
 * Reports a network call's success, a failure message, or a thrown error.
 */
package com.elrotor.vocmatrimony.interfaces

interface NetworkResponseCallback {
    fun onNetworkSuccess()
    fun onNetworkFailed(msg:String)
    fun onNetworkFailure(t: Throwable)
}
