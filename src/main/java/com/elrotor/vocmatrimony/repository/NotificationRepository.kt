/*
 * Loads a user's notifications, either as one request or as a numbered page, through the API
 * service held by RestClient. Each request method first calls RestClient's cancel(), then builds a
 * new Retrofit call, keeps it in notificationCall and enqueues it. It returns a fresh, still empty
 * LiveData right away. When the response arrives it is sorted into one of three outcomes: success
 * with data, a failure with a message, or a transport failure.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.NotificationModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Single shared repository for notification requests. A result arrives both as a value on the
 * returned LiveData and through the callback passed with the request.
 */
class NotificationRepository private constructor() {

    /**
     * Overwritten by each request method with the call it just enqueued. It is lateinit, so
     * reading it before any request has been made throws.
     */
    private lateinit var notificationCall: Call<NotificationModel>

    companion object {
        private var mInstance: NotificationRepository? = null
        // Builds the repository on first access and returns that stored object on every later
        // access.
        val instance: NotificationRepository
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        mInstance = NotificationRepository()
                    }
                }
                return mInstance!!
            }
    }

    /**
     * The returned LiveData only ever receives a value when the server answers HTTP 2xx with
     * status "1". Any other outcome reaches the caller only through the callback. For example,
     * HTTP 200 with status "0" calls onNetworkFailed with the body's message, and the LiveData
     * stays empty.
     */
    fun callNotification(callback: NetworkResponseCallback, user_id:String): MutableLiveData<NotificationModel> {
        val modelMutableLiveData = MutableLiveData<NotificationModel>()
        // Runs before the new call is created, so the call enqueued below is not affected by this
        // cancel.
        RestClient.getInstance().cancel()
        notificationCall = RestClient.getInstance().apiService.notification(user_id)
        notificationCall.enqueue(object : Callback<NotificationModel> {
            override fun onResponse(call: Call<NotificationModel>, response: Response<NotificationModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        // postValue can be called from any thread; observers receive the value on
                        // the main thread.
                        modelMutableLiveData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    // A non-2xx reply gives the caller the HTTP reason phrase, not a server
                    // message.
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<NotificationModel>, t: Throwable) {
                // Reached for network or conversion errors, where there is no response to read.
                callback.onNetworkFailure(t)
            }
        })
        return modelMutableLiveData
    }

    /**
     * Same routing as callNotification, but the request also carries page_number, passed as a
     * string. The method returns a new LiveData for each page, so the caller must observe each
     * returned object to collect that page.
     */
    fun callNotificationPaggination(callback: NetworkResponseCallback, user_id:String, page_number:String): MutableLiveData<NotificationModel> {
        val modelMutableLiveData = MutableLiveData<NotificationModel>()
        RestClient.getInstance().cancel()
        notificationCall = RestClient.getInstance().apiService.notificationPaggination(user_id, page_number)
        notificationCall.enqueue(object : Callback<NotificationModel> {
            override fun onResponse(call: Call<NotificationModel>, response: Response<NotificationModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        modelMutableLiveData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<NotificationModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return modelMutableLiveData
    }

}
