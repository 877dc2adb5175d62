/*
 * Reports a network call's success, a failure message with a code, or a thrown error.
 */
package com.elrotor.vocmatrimony.interfaces

interface NetworkResponseCallbackStep {

    fun onNetworkSuccess()
    fun onNetworkFailed(msg:String,code:String)
    fun onNetworkFailure(t: Throwable)
}
