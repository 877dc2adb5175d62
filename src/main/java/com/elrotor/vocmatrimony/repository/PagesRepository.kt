/*
 * Fetches one of three static text pages (terms, privacy and about us), each from its own endpoint
 * but all decoded as PageModel. Every method follows the same order: call RestClient's cancel(),
 * create the call, store it in the shared field, enqueue it, and return an empty LiveData at once.
 * The one stored field is shared by the three methods, so it always holds whichever page was
 * requested last. Outcomes split three ways: status "1" posts the page and reports success,
 * another status or a non-2xx reply reports onNetworkFailed, and a transport error reports
 * onNetworkFailure. The single instance is reached through the companion's instance property.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.PageModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PagesRepository private constructor() {

    /**
     * The property is named Call, the same as the retrofit2 type. Kotlin keeps property and type
     * names apart, so Call<PageModel> in the callback signatures still means the Retrofit type.
     * Each request method replaces it.
     */
    private lateinit var Call: Call<PageModel>

    companion object {
        private var mInstance: PagesRepository? = null
        // Creates the repository the first time it is read and hands back that same object
        // afterwards.
        val instance: PagesRepository
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        mInstance = PagesRepository()
                    }
                }
                return mInstance!!
            }
    }

    /**
     * Requests the terms page and returns a LiveData that stays empty until a status "1" response
     * arrives.
     */
    fun callTerms(callback: NetworkResponseCallback): MutableLiveData<PageModel> {
        val modelMutableLiveData = MutableLiveData<PageModel>()
        RestClient.getInstance().cancel()
        Call = RestClient.getInstance().apiService.terms()
        Call.enqueue(object : Callback<PageModel> {
            override fun onResponse(call: Call<PageModel>, response: Response<PageModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // Only the string "1" counts as success. Any other value, such as "0", sends
                    // the body's message to onNetworkFailed and leaves the LiveData without a
                    // value.
                    if (response.body()!!.status == "1") {
                        modelMutableLiveData.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    // For a non-2xx reply, the HTTP reason phrase is passed instead of a body
                    // message.
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<PageModel>, t: Throwable) {
                // The Throwable is handed on unchanged; nothing is posted to the LiveData.
                callback.onNetworkFailure(t)
            }
        })
        return modelMutableLiveData
    }
    /**
     * Same flow as callTerms, against the privacy endpoint. Calling it replaces the call stored in
     * Call.
     */
    fun callPrivacy(callback: NetworkResponseCallback): MutableLiveData<PageModel> {
        val modelMutableLiveData = MutableLiveData<PageModel>()
        RestClient.getInstance().cancel()
        Call = RestClient.getInstance().apiService.privacy()
        Call.enqueue(object : Callback<PageModel> {
            override fun onResponse(call: Call<PageModel>, response: Response<PageModel>) {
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

            override fun onFailure(call: Call<PageModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return modelMutableLiveData
    }
    /**
     * Same flow as callTerms, against the aboutus endpoint. A caller that needs more than one page
     * must observe each returned LiveData separately.
     */
    fun callAboutus(callback: NetworkResponseCallback): MutableLiveData<PageModel> {
        val modelMutableLiveData = MutableLiveData<PageModel>()
        RestClient.getInstance().cancel()
        Call = RestClient.getInstance().apiService.aboutus()
        Call.enqueue(object : Callback<PageModel> {
            override fun onResponse(call: Call<PageModel>, response: Response<PageModel>) {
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

            override fun onFailure(call: Call<PageModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return modelMutableLiveData
    }
}
