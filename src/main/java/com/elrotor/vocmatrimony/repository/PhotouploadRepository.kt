/*
 * Uploads a gallery image through the shared REST client and reports the outcome both to a
 * NetworkResponseCallback and through a LiveData that is returned before the request finishes.
 * Callers reach the repository through the companion's lazily created instance, and each upload
 * calls cancel on the shared client before enqueuing its own request.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotouploadRepository private constructor() {
    private lateinit var dashboard_call: Call<StatusModel>
    fun photo_upload(
        callback: NetworkResponseCallback,
        multipart: RequestBody
    ): MutableLiveData<StatusModel> {
        // Stays empty unless the server answers with status "1", so observers see nothing on any
        // failure path.
        val dashboard: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        dashboard_call = RestClient.getInstance().getApiService().update_gallery_image(multipart)
        dashboard_call.enqueue(object : Callback<StatusModel> {
            override fun onResponse(
                call: Call<StatusModel>,
                response: Response<StatusModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    // An HTTP success can still be a rejection: any other status goes to
                    // onNetworkFailed with the body's message.
                    if (response.body()!!
                            .status == "1"
                    ) {
                        dashboard.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else {
                        callback.onNetworkFailed(response.body()!!.message)
                    }
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            // Transport errors take the separate onNetworkFailure path, carrying the Throwable
            // instead of a message.
            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return dashboard
    }

    companion object {
        private var mInstance: PhotouploadRepository? = null
        val instance: PhotouploadRepository
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        mInstance =
                            PhotouploadRepository()
                    }
                }
                return mInstance!!
            }
    }
}
