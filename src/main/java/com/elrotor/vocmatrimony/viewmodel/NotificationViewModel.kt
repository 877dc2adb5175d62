/*
 * Exposes the user's notification list to the UI. Each call checks connectivity, asks
 * NotificationRepository for a LiveData of NotificationModel and hands that same object back.
 * Callback methods meanwhile flip the progress and error LiveData that the screen observes. The
 * first page and later pages share the returned-data field but report API errors through separate
 * LiveData, so a paging failure can be shown apart from an initial-load failure.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.NotificationModel
import com.elrotor.vocmatrimony.repository.NotificationRepository

class NotificationViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Replaced on every online call by whatever the repository returns, so a LiveData handed out
     * earlier stops being the one this field points to. Offline calls return the last one, which
     * is empty before any online call.
     */
    private var notificationData = MutableLiveData<NotificationModel>()
    val mShowProgressBar = MutableLiveData(false)
    val mShowNetworkError = MutableLiveData<Boolean>()
    val mShowApiError = MutableLiveData<String>()
    val mShowApiPagginationError= MutableLiveData<String>()

    private var mRepository = NotificationRepository.instance

     fun callNotification(user_id:String): MutableLiveData<NotificationModel> {
         if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            notificationData = mRepository.callNotification(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = (false)
                    mShowApiError.value = (msg.toString())
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = (false)
                    mShowApiError.value = (th.message)
                }
            },user_id)
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }

        return notificationData
    }

    /**
     * While online this leaves the progress bar untouched and reports failures only through
     * mShowApiPagginationError. Offline it sets mShowNetworkError just like the first load, so one
     * observer covers both.
     */
    fun call_notification_paggination(user_id:String,page:String): MutableLiveData<NotificationModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            notificationData = mRepository.callNotificationPaggination(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                }

                override fun onNetworkFailed(msg: String) {
                    mShowApiPagginationError.value = (msg.toString())
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowApiPagginationError.value = (th.message)
                }
            },user_id,page)
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }
        return notificationData
    }
}
