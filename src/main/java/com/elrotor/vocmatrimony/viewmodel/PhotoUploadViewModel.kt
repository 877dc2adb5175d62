/*
 * Uploads a prebuilt okhttp RequestBody through PhotouploadRepository and exposes the returned
 * StatusModel LiveData to the caller. The callback hides the progress bar on success and on both
 * failure paths, copying the failure text into mShowApiError. Offline, no request is made and
 * mShowNetworkError is raised.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.repository.PhotouploadRepository
import okhttp3.RequestBody

class PhotoUploadViewModel(private val app: Application) : AndroidViewModel(app) {
    private var status_data = MutableLiveData<StatusModel>()
    val mShowProgressBar = MutableLiveData(false)
    val mShowNetworkError = MutableLiveData<Boolean>()
    val mShowApiError = MutableLiveData<String>()
    val mShowApiPagginationError = MutableLiveData<String>()

    private var mRepository = PhotouploadRepository.instance



    /**
     * The body is forwarded as is, so the caller must already have built the multipart content.
     * Each online call swaps status_data, so observe the object this call returns rather than one
     * from an earlier upload.
     */
    fun call_photo_upload(multipart:RequestBody): MutableLiveData<StatusModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            status_data = mRepository.photo_upload(object : NetworkResponseCallback {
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
            },multipart)
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }
        return status_data
    }
}
