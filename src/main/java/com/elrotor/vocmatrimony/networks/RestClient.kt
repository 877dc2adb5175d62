package com.elrotor.vocmatrimony.networks

import android.os.Handler
import android.os.Looper

import com.elrotor.vocmatrimony.utils.AppConstants

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Holds the one Retrofit client of the app, at AppConstants' base URL. */
class RestClient private constructor() {
    private val okHttpClient = OkHttpClient()

    @JvmField
    val apiService: ApiServices = Retrofit.Builder()
        .baseUrl(AppConstants().baseURL)
        .client(okHttpClient)
        // Responses are handled on the main thread, where the repositories set their LiveData.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiServices::class.java)

    fun getApiService(): ApiServices = apiService

    /**
     * Cancels the calls still waiting in the client's queue. Calls already running are left to
     * finish, since several screens start requests side by side.
     */
    fun cancel() {
        okHttpClient.dispatcher.queuedCalls().forEach { it.cancel() }
    }

    companion object {
        private var instance: RestClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RestClient {
            if (instance == null) instance = RestClient()
            return instance!!
        }
    }
}
