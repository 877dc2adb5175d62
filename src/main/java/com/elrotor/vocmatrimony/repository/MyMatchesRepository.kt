/*
 * Fetches match lists for a user from the server, returning each result as LiveData and reporting
 * the outcome through a NetworkResponseCallback. Every public method follows the same path: take
 * the shared RestClient, call its cancel, build one Retrofit call, enqueue it, and return a new
 * empty MutableLiveData at once. When the reply arrives, a body whose status is "1" is posted to
 * that LiveData before success is signalled. Every other outcome goes only to the callback and
 * leaves the LiveData without a value. The one instance comes from getInstance.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor is private, so instances come only from getInstance.
 */
class MyMatchesRepository private constructor() {

    /**
     * Holds the call built most recently by any method here; each request overwrites it.
     */
    private lateinit var dashboard_call: Call<DashboardModel>



    /**
     * Loads recent matches for user_id. Callers should observe the LiveData and also handle the
     * callback, because failures never reach the LiveData.
     */
    fun recent(
        callback: NetworkResponseCallback, user_id: String): MutableLiveData<DashboardModel> {
        // Each request gets a fresh LiveData, so an observer of an earlier request never sees a
        // later result.
        val newsData = MutableLiveData<DashboardModel>()
        val restClient: RestClient = RestClient.getInstance()
        // The client's cancel runs before the new call is created, in every method of this class.
        restClient.cancel()
        dashboard_call = restClient.apiService.recent(user_id)
        // enqueue runs the request asynchronously, so this method returns before any reply arrives
        // and the returned LiveData starts empty.
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                // isSuccessful covers HTTP codes 200 to 299; the server can still refuse in the
                // body, which the status check handles.
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // Example: a 200 reply with status "0" takes the else branch and passes the
                    // body's message to onNetworkFailed; only "1" counts as success.
                    if (response.body()!!.status.equals("1")) {
                        // postValue works from any thread and delivers to observers later on the
                        // main thread. It runs before onNetworkSuccess so the value is already
                        // queued when the callback fires.
                        newsData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    // Reached for non-2xx codes; message() is the HTTP reason phrase, for example
                    // "Not Found" for a 404, not text from the body.
                    callback.onNetworkFailed(response.message())
                }
            }

            // Transport failures, such as no connection or a cancelled call, arrive here and go to
            // onNetworkFailure with the throwable, not to onNetworkFailed.
            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return newsData
    }


    /**
     * Works like recent, passing page through as a string. Each page arrives in its own LiveData,
     * so joining pages is left to the caller.
     */
    fun recent_paggination(
        callback: NetworkResponseCallback, user_id: String,page:String): MutableLiveData<DashboardModel> {
        val newsData = MutableLiveData<DashboardModel>()
        val restClient: RestClient = RestClient.getInstance()
        restClient.cancel()
        dashboard_call = restClient.apiService.recent_paggination(user_id,page)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        newsData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return newsData
    }


    /**
     * Gets recommended matches for user_id; only the endpoint differs from recent.
     */
    fun recommended(
        callback: NetworkResponseCallback, user_id: String): MutableLiveData<DashboardModel> {
        val newsData = MutableLiveData<DashboardModel>()
        val restClient: RestClient = RestClient.getInstance()
        restClient.cancel()
        dashboard_call = restClient.apiService.recommended(user_id)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        newsData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return newsData
    }


    /**
     * Paged form of recommended; page is passed to the endpoint unchanged.
     */
    fun recommended_paggination(
        callback: NetworkResponseCallback, user_id: String,page:String): MutableLiveData<DashboardModel> {
        val newsData = MutableLiveData<DashboardModel>()
        val restClient: RestClient = RestClient.getInstance()
        restClient.cancel()
        dashboard_call = restClient.apiService.recommended_paggination(user_id,page)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        newsData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return newsData
    }



    /**
     * Gets accepted matches for user_id with the same status "1" rule and callback routing.
     */
    fun accepted(
        callback: NetworkResponseCallback, user_id: String): MutableLiveData<DashboardModel> {
        val newsData = MutableLiveData<DashboardModel>()
        val restClient: RestClient = RestClient.getInstance()
        restClient.cancel()
        dashboard_call = restClient.apiService.accepted(user_id)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        newsData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return newsData
    }


    /**
     * Paged form of accepted; the new LiveData holds only the requested page.
     */
    fun accepted_paggination(
        callback: NetworkResponseCallback, user_id: String,page:String): MutableLiveData<DashboardModel> {
        val newsData = MutableLiveData<DashboardModel>()
        val restClient: RestClient = RestClient.getInstance()
        restClient.cancel()
        dashboard_call = restClient.apiService.accepted_paggination(user_id,page)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        newsData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return newsData
    }

    companion object {
        /**
         * Stays null until the first getInstance call creates the repository.
         */
        private var mInstance: MyMatchesRepository? = null

        /**
         * Creates the repository on first use and returns that same instance afterwards, so every
         * caller shares the dashboard_call field.
         */
        fun getInstance(): MyMatchesRepository {
            if (mInstance == null) {
                synchronized(this) {
                    mInstance = MyMatchesRepository()
                }
            }
            return mInstance!!
        }
    }
}
