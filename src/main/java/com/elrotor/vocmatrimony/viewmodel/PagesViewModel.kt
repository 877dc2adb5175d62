/*
 * Loads three static content pages (terms, privacy and about-us) from PagesRepository for display.
 * The three methods share one shape. When online they show the progress bar, pass a callback that
 * hides it on success or on either kind of failure, and return the repository's LiveData of
 * PageModel. When offline they hide the bar and raise mShowNetworkError. All three write into the
 * same Data field and the same status LiveData, so a screen that loads more than one page sees
 * their progress and errors mixed together.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.PageModel
import com.elrotor.vocmatrimony.repository.PagesRepository

class PagesViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Shared by all three loaders and reassigned on each online call. An offline call returns
     * whichever page LiveData was fetched last, or an empty one if none was.
     */
    private var Data = MutableLiveData<PageModel>()
    val mShowProgressBar = MutableLiveData(false)
    val mShowNetworkError = MutableLiveData<Boolean>()
    /**
     * Carries either the failure message from the server or a throwable's message, which may be
     * null for exceptions created without one.
     */
    val mShowApiError = MutableLiveData<String>()

    private var mRepository = PagesRepository.instance

     fun callTerms(): MutableLiveData<PageModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            Data = mRepository.callTerms(object : NetworkResponseCallback {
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
            })
        } else {
            mShowProgressBar.value = (false)
            // Only ever set to true in this class, so observers see the flag stay true after
            // connectivity returns until something outside resets it.
            mShowNetworkError.value = (true)
        }

        return Data
    }

    fun callPrivacy(): MutableLiveData<PageModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            Data = mRepository.callPrivacy(object : NetworkResponseCallback {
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
            })
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }

        return Data
    }

    fun callAboutus(): MutableLiveData<PageModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            Data = mRepository.callAboutus(object : NetworkResponseCallback {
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
            })
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }

        return Data
    }

}
