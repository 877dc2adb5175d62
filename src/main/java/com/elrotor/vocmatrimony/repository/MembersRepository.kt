/*
 * Wraps the member-list and request-status endpoints of the API client so that each call starts a
 * Retrofit request and returns LiveData that gets filled later. Every method follows the same
 * order: create an empty MutableLiveData, call cancel on the shared RestClient, build the call and
 * store it in a field, enqueue it, and return the LiveData at once. When the response arrives, the
 * body is posted only if its status equals "1". In every other case only the callback hears about
 * it, so observers of the LiveData receive nothing on failure.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Singleton shared by every screen. Each response reports to the callback passed with its own
 * request.
 */
class MembersRepository private constructor() {
    /**
     * Holds the call built by the most recent dashboard request; request, request_paggination,
     * pending_paggination and pendind each overwrite it.
     */
    private lateinit var dashboard_call: Call<DashboardModel>
    /**
     * Holds the call built by the most recent cancel or accept_request; each of the two overwrites
     * it.
     */
    private lateinit var status_call: Call<StatusModel>

    //singleton instance
    companion object {
        // Stays null until the first getInstance call, and that instance is then reused.
        private var mInstance: MembersRepository? = null

        // Creates the instance inside a lock on the companion when none is stored. Later calls
        // return the stored instance.
        fun getInstance(): MembersRepository {
            if (mInstance == null) synchronized(this) {
                mInstance = MembersRepository()
            }
            return mInstance!!
        }
    }

    fun request(
        callback: NetworkResponseCallback,
        user_id: String
    ): MutableLiveData<DashboardModel> {

        // A new LiveData is made on each call, so callers must observe the object this call
        // returns. A LiveData returned earlier never receives this response.
        val MembersModel = MutableLiveData<DashboardModel>()
        // The RestClient cancel runs before the new call is built, so it cannot affect the request
        // made below.
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().getApiService().request(user_id)

        // enqueue does not wait for the response, so the method returns before the LiveData holds
        // a value.
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(
                call: Call<DashboardModel?>,
                response: Response<DashboardModel?>
            ) {
                // There are three outcomes. HTTP success with status "1" posts the body and
                // reports success. HTTP success with any other status reports the server's message
                // field. An HTTP error such as 404 reports the HTTP reason phrase instead.
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // Only the exact value "1" counts as success. A body with status "0" or "true"
                    // goes to onNetworkFailed.
                    if (response.body()!!.status.equals("1")) {
                        // postValue hands the value to the main thread later, so onNetworkSuccess
                        // on the next line can run before observers see the data.
                        MembersModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    // response.message() is the HTTP status text, not the body's message field.
                    callback.onNetworkFailed(response.message())
                }
            }

            // Runs when no usable HTTP response was obtained. The Throwable goes to
            // onNetworkFailure, which is kept separate from the onNetworkFailed path used for
            // rejected responses.
            override fun onFailure(call: Call<DashboardModel?>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })

        return MembersModel
    }


    /**
     * Same flow and outcome rules as request, but it also passes the page string to the paginated
     * endpoint without changing it.
     */
    fun request_paggination(
        callback: NetworkResponseCallback,
        user_id: String,
        page: String
    ): MutableLiveData<DashboardModel> {

        val MembersModel = MutableLiveData<DashboardModel>()
        RestClient.getInstance().cancel()
        dashboard_call =
            RestClient.getInstance().getApiService().request_paggination(user_id, page)

        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(
                call: Call<DashboardModel?>,
                response: Response<DashboardModel?>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        MembersModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel?>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })

        return MembersModel
    }


    /**
     * Same flow as request_paggination, against the pending-list paginated endpoint.
     */
    fun pending_paggination(
        callback: NetworkResponseCallback,
        user_id: String,
        page: String
    ): MutableLiveData<DashboardModel> {

        val MembersModel = MutableLiveData<DashboardModel>()
        RestClient.getInstance().cancel()
        dashboard_call =
            RestClient.getInstance().getApiService().pending_paggination(user_id, page)

        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(
                call: Call<DashboardModel?>,
                response: Response<DashboardModel?>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        MembersModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel?>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })

        return MembersModel
    }  fun pendind(
        callback: NetworkResponseCallback,
        user_id: String
    ): MutableLiveData<DashboardModel> {

        // pendind, declared just above, loads the first pending list without a page argument. It
        // handles the response exactly like request.
        val MembersModel = MutableLiveData<DashboardModel>()
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().getApiService().pending(user_id)

        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(
                call: Call<DashboardModel?>,
                response: Response<DashboardModel?>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        MembersModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel?>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })

        return MembersModel
    }


    /**
     * Sends the user and request ids to the cancel endpoint. The reply is a StatusModel, and it is
     * judged by the same status "1" rule as the dashboard calls.
     */
    fun cancel(
        callback: NetworkResponseCallback,
        user_id: String,
        requests_id: String
    ): MutableLiveData<StatusModel> {

        val MembersModel = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // Only status_call is replaced here, so the stored dashboard call stays as it was.
        status_call = RestClient.getInstance().getApiService().cancel_request(
            user_id,
            requests_id
        )

        status_call.enqueue(object : Callback<StatusModel> {
            override fun onResponse(
                call: Call<StatusModel?>,
                response: Response<StatusModel?>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        MembersModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel?>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })

        return MembersModel
    }

    /**
     * Mirrors cancel, but calls the accept endpoint with the same two ids.
     */
    fun accept_request(
        callback: NetworkResponseCallback,
        user_id: String,
        requests_id: String
    ): MutableLiveData<StatusModel> {

        val MembersModel = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        status_call = RestClient.getInstance().getApiService().accept_request(
            user_id,
            requests_id
        )

        // The success branch posts the accepted StatusModel. Callers that only need the outcome
        // can rely on the callback alone.
        status_call.enqueue(object : Callback<StatusModel> {
            override fun onResponse(
                call: Call<StatusModel?>,
                response: Response<StatusModel?>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        MembersModel.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel?>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })

        return MembersModel
    }


}
