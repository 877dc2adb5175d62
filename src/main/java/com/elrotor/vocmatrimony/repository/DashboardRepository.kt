/*
 * Fetches dashboard listings, paged dashboard listings, profile details and the user's own profile
 * from the API, and sends interest requests, exposing each result as LiveData. Every public method
 * follows the same path: it calls cancel() on the shared RestClient, builds a Retrofit call from
 * its API service, enqueues it asynchronously and returns a fresh MutableLiveData right away. The
 * enqueued callback fills that LiveData only when the server reports status "1". Outcomes are
 * reported through the caller's NetworkResponseCallback, so the LiveData and the callback must
 * both be used.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.ProfileDetailModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The private constructor makes getInstance the only way to obtain an instance, so every caller
 * shares one repository and one dashboard_call field.
 */
class DashboardRepository private constructor() {

    /**
     * Holds the most recent dashboard call; both dashboard and dashboard_paggination overwrite it
     * with each new request.
     */
    private lateinit var dashboard_call: Call<DashboardModel>


    companion object {
        private var mInstance: DashboardRepository? = null

        // Lazily creates the instance on the first call and returns the same object on later
        // calls.
        fun getInstance(): DashboardRepository {
            if (mInstance == null) {
                synchronized(this) {
                    mInstance = DashboardRepository()
                }
            }
            return mInstance!!
        }
    }

    /**
     * The returned LiveData is empty at return time; it receives a DashboardModel later, and only
     * if the request succeeds at both the HTTP and the status level.
     */
    fun dashboard(callback: NetworkResponseCallback,user_id:String): MutableLiveData<DashboardModel> {
        val mDashboardModel = MutableLiveData<DashboardModel>()
        // Called before every request in this class, so a new call from any method here follows a
        // cancel() on the shared client.
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().getApiService().dashboard(user_id)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                // Three outcomes: HTTP success with status "1" posts the model, HTTP success with
                // status "0" passes the body's message to onNetworkFailed, and an HTTP error such
                // as 500 passes the HTTP status message instead. A successful response must carry
                // a body, because !! throws on a null one.
                if(response.isSuccessful) {
                    Log.d("data",response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        // postValue queues the value for the main thread, so onNetworkSuccess on
                        // the next line runs before observers see the new data.
                        mDashboardModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    }
                    else
                        callback.onNetworkFailed(response.body()!!.message)
                } else
                    callback.onNetworkFailed(response.message())
            }
            // Reached for transport failures such as no connection or a timeout, not for HTTP
            // error codes; the LiveData then stays empty.
            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return mDashboardModel
    }


    /**
     * Sends a request from request_by_id to request_to_id and reports the server's StatusModel
     * through the same three-way outcome handling.
     */
    fun request(callback: NetworkResponseCallback,request_by_id:String,request_to_id:String): MutableLiveData<StatusModel> {
        val mRequstModel = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        val profile_call = RestClient.getInstance().getApiService().send_request(request_by_id,request_to_id)
        profile_call.enqueue(object : Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if(response.isSuccessful) {
                    Log.d("data",response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        mRequstModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    }
                    else
                        callback.onNetworkFailed(response.body()!!.message)
                } else
                    callback.onNetworkFailed(response.message())
            }
            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return mRequstModel
    }

    /**
     * Loads the profile identified by profile_id on behalf of user_id; the LiveData receives the
     * ProfileDetailModel only for status "1".
     */
    fun profile_details(
            callback: NetworkResponseCallback,
            user_id:String,profile_id:String
    ): MutableLiveData<ProfileDetailModel> {
        val mProfileModel = MutableLiveData<ProfileDetailModel>()
        RestClient.getInstance().cancel()
        val profile_call = RestClient.getInstance().getApiService().profile_details(user_id,profile_id)
        profile_call.enqueue(object : Callback<ProfileDetailModel> {
            override fun onResponse(call: Call<ProfileDetailModel>, response: Response<ProfileDetailModel>) {
                if(response.isSuccessful) {
                    Log.d("data",response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        mProfileModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    }
                    else
                        callback.onNetworkFailed(response.body()!!.message)
                } else
                    callback.onNetworkFailed(response.message())
            }
            override fun onFailure(call: Call<ProfileDetailModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return mProfileModel
    }

    /**
     * Same flow as profile_details but takes only user_id, calling the API's own-profile endpoint.
     */
    fun myprofile_details( callback: NetworkResponseCallback,user_id:String): MutableLiveData<ProfileDetailModel> {
        val mProfileModel = MutableLiveData<ProfileDetailModel>()
        RestClient.getInstance().cancel()
        val profile_call = RestClient.getInstance().getApiService().myprofile_details(user_id)
        profile_call.enqueue(object : Callback<ProfileDetailModel> {
            override fun onResponse(call: Call<ProfileDetailModel>, response: Response<ProfileDetailModel>) {
                if(response.isSuccessful) {
                    Log.d("data",response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        mProfileModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    }
                    else
                        callback.onNetworkFailed(response.body()!!.message)
                } else
                    callback.onNetworkFailed(response.message())
            }
            override fun onFailure(call: Call<ProfileDetailModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return mProfileModel
    }


    /**
     * Loads one page of dashboard results; page is passed to the API as a string. Each call
     * returns a new LiveData, so a caller showing several pages must merge the results itself.
     */
    fun dashboard_paggination( callback: NetworkResponseCallback,user_id:String,page:String): MutableLiveData<DashboardModel> {
        val mDashboardModel = MutableLiveData<DashboardModel>()
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().getApiService().dashboard_paggination(user_id,page)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if(response.isSuccessful) {
                    Log.d("data",response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        mDashboardModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    }
                    else
                        callback.onNetworkFailed(response.body()!!.message)
                } else
                    callback.onNetworkFailed(response.message())
            }
            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return mDashboardModel
    }

}
