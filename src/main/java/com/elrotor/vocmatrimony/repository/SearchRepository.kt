/*
 * Runs the app's profile searches against the REST API and returns their results as LiveData. Each
 * public method calls cancel on the shared RestClient, builds a Retrofit call from its String
 * arguments, enqueues it and returns a new MutableLiveData at once. The value arrives later, and
 * only when the server answers with status "1". Each outcome is reported two ways: the data goes
 * into the LiveData and the verdict goes to the NetworkResponseCallback passed in. One instance is
 * shared through getInstance, and the four filter searches store their latest call in a shared
 * field.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.SearchByIdModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor is private, so instances come only from getInstance, and every caller shares the
 * same dashboard_call field.
 */
class SearchRepository private constructor() {
    /**
     * Holds the most recent filter search call. Each of the four filter methods assigns it before
     * reading it, so the lateinit check never fails there. search_by_id leaves it untouched.
     */
    private lateinit var dashboard_call: Call<DashboardModel>
    /**
     * Sends the full filter set with no page. Every filter is a String passed by position, so the
     * order must match search_advance's parameters. For example, swapping agemin and agemax would
     * still compile and would send the minimum as the maximum.
     */
    fun advancedsearch(callback: NetworkResponseCallback,
                               user_id: String,
                               agemin: String,
                               agemax: String,
                               height1: String,
                               height2: String,
                               marital_status: String,
                               children: String,
                               mothertongue: String,
                               country: String,
                               state: String,
                               city: String,
                               education_type: String,
                               monthly_income: String,
                               physical_status: String,
                               employed_in: String,
                               occupation_type: String,
                               food: String,
                               smoking: String,
                               drinking: String,
                               show_profile: String
    ):MutableLiveData<DashboardModel> {
        // A fresh LiveData is made on every call, so an observer of an earlier search never
        // receives this search's result. Callers must observe the object returned here.
        val data: MutableLiveData<DashboardModel> = MutableLiveData()
        // Called before the new call is created and enqueued, so whatever it stops cannot include
        // the request made below.
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().apiService.search_advance(user_id,
                                                                    agemin,
                                                                    agemax,
                                                                    height1,
                                                                    height2,
                                                                    marital_status,
                                                                    children,
                                                                    mothertongue,
                                                                    country,
                                                                    state,
                                                                    city,
                                                                    education_type,
                                                                    monthly_income,
                                                                    physical_status,
                                                                    employed_in,
                                                                    occupation_type,
                                                                    food,
                                                                    smoking,
                                                                    drinking,
                                                                    show_profile)
        // enqueue returns immediately and the response is handled in the callback. The LiveData
        // returned below is therefore still empty when the caller receives it.
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                // isSuccessful is true only for HTTP 200 to 299. A 404 or 500 goes to the else
                // branch, which passes on the HTTP reason phrase instead of the body's message.
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // The API reports its own result in status as a string. Only exactly "1"
                    // counts as success; "0", "true" or a null status all go to onNetworkFailed
                    // with the body's message.
                    if (response.body()!!.status == "1") {
                        // postValue hands the value to the main thread later, so onNetworkSuccess
                        // below runs before observers see the data. Code in onNetworkSuccess
                        // should not expect the LiveData to hold the result yet.
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            // Retrofit reaches this for transport errors, failed body conversion or a cancelled
            // call, none of which produce a response. In that case the LiveData never receives a
            // value.
            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        // Returned before the request finishes. It stays empty unless the server answers with
        // status "1".
        return data
    }
    /**
     * Uses the same filters and the same response handling as advancedsearch, with page added as
     * the last argument to search_advance_pagging. page is a String like the filters, for example
     * "2" for the second page, and is passed on without any check here.
     */
    fun advancedsearch_pagging(callback: NetworkResponseCallback,
                       user_id: String,
                       agemin: String,
                       agemax: String,
                       height1: String,
                       height2: String,
                       marital_status: String,
                       children: String,
                       mothertongue: String,
                       country: String,
                       state: String,
                       city: String,
                       education_type: String,
                       monthly_income: String,
                       physical_status: String,
                       employed_in: String,
                       occupation_type: String,
                       food: String,
                       smoking: String,
                       drinking: String,
                       show_profile: String,
                       page:String
    ):MutableLiveData<DashboardModel> {
        // Each page gets its own LiveData. Merging pages into one list is left to the caller that
        // observes each returned result.
        val data: MutableLiveData<DashboardModel> = MutableLiveData()
        // As in advancedsearch, cancel runs before the call for this page is made, so requesting
        // page 3 goes through the same step as the first search.
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().apiService.search_advance_pagging(user_id,
                                                                            agemin,
                                                                            agemax,
                                                                            height1,
                                                                            height2,
                                                                            marital_status,
                                                                            children,
                                                                            mothertongue,
                                                                            country,
                                                                            state,
                                                                            city,
                                                                            education_type,
                                                                            monthly_income,
                                                                            physical_status,
                                                                            employed_in,
                                                                            occupation_type,
                                                                            food,
                                                                            smoking,
                                                                            drinking,
                                                                            show_profile,page)
        // The callback body matches the unpaged version, so a change to success or failure
        // handling has to be made in every method of this class.
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data
    }
    /**
     * The smaller filter set. It has caste and religion, which the advanced searches lack, but no
     * height, country, state, education or page. Arguments go to search_regular in exactly this
     * order.
     */
    fun normalsearch(callback: NetworkResponseCallback,
                             user_id: String,
                             agemin: String,
                             agemax: String,
                             caste: String,
                             religion: String,
                             marital_status: String,
                             mothertongue: String,
                             city: String,
                             monthly_income: String
    ):MutableLiveData<DashboardModel> {
        val data: MutableLiveData<DashboardModel> = MutableLiveData()
        // Same ordering as the other searches: cancel, then create, then enqueue.
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().apiService.search_regular(user_id,
                                                                    agemin,
                                                                    agemax,
                                                                    caste,
                                                                    religion,
                                                                    marital_status,
                                                                    mothertongue,
                                                                    city,
                                                                    monthly_income)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // A successful HTTP response whose status is not "1" is still treated as a
                    // failure, and the server's message is passed on unchanged.
                    if (response.body()!!.status == "1") {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    // Only reached for non-2xx responses, where no parsed body is read.
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data
    }
    /**
     * Paged variant of normalsearch: it takes height, children, country, state and education
     * besides caste and religion. The page goes last.
     */
    fun normalsearch_pagging(callback: NetworkResponseCallback,
                     user_id: String,
                     agemin: String,
                     agemax: String,
                     caste: String,
                     religion: String,
                     height1: String,
                     height2: String,
                     marital_status: String,
                     children: String,
                     mothertongue: String,
                     country: String,
                     state: String,
                     city: String,
                     education_type: String,
                     monthly_income: String,page:String
    ):MutableLiveData<DashboardModel> {
        // A new LiveData per page, like the other paged search.
        val data: MutableLiveData<DashboardModel> = MutableLiveData()
        RestClient.getInstance().cancel()
        // With page included there are sixteen String arguments in the same order as the signature
        // above. Reordering one side without the other would silently send values to the wrong
        // fields.
        dashboard_call = RestClient.getInstance().apiService.search_regular_pagging(user_id,
                                                                            agemin,
                                                                            agemax,
                                                                            caste,
                                                                            religion,
                                                                            height1,
                                                                            height2,
                                                                            marital_status,
                                                                            children,
                                                                            mothertongue,
                                                                            country,
                                                                            state,
                                                                            city,
                                                                            education_type,
                                                                            monthly_income,page)
        dashboard_call.enqueue(object : Callback<DashboardModel> {
            override fun onResponse(call: Call<DashboardModel>, response: Response<DashboardModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status == "1") {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            // Failures without a response never post to the LiveData, so a caller waiting on a
            // page must rely on onNetworkFailure to stop waiting.
            override fun onFailure(call: Call<DashboardModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data
    }
    /**
     * Looks up one profile by search_id on behalf of user_id and yields a SearchByIdModel rather
     * than a DashboardModel. The call is enqueued directly and not stored in dashboard_call, so
     * that field still points at the last filter search.
     */
    fun search_by_id(callback: NetworkResponseCallback,user_id: String,search_id:String):MutableLiveData<SearchByIdModel> {
        val data: MutableLiveData<SearchByIdModel> = MutableLiveData()
        // Shares the cancel step with the filter searches, so a lookup by id goes through the same
        // client state.
        RestClient.getInstance().cancel()
        RestClient.getInstance().apiService.search_b_id(user_id,search_id).enqueue(object :Callback<SearchByIdModel>{
            override fun onResponse(call: Call<SearchByIdModel>, response: Response<SearchByIdModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // Uses the same status rule as the filter searches: only "1" publishes the
                    // profile and reports success.
                    if (response.body()!!.status == "1") {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<SearchByIdModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data
    }



    /**
     * mInstance lives in the companion, so one SearchRepository is shared for the whole process.
     */
    companion object {
        private var mInstance: SearchRepository? = null
        fun getInstance(): SearchRepository {
            // The first call finds null and builds the instance inside a lock on the companion.
            // Later calls skip the lock and return the stored instance.
            if (mInstance == null) {
                synchronized(this) {
                    mInstance = SearchRepository()
                }
            }
            // The value is non-null here because the branch above assigns it whenever it was null,
            // and nothing in this class clears it.
            return mInstance!!
        }
    }
}
