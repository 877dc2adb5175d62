/*
 * Loads the recent, recommended and accepted match lists and their later pages from
 * MyMatchesRepository. Every method checks connectivity, calls the repository with a
 * NetworkResponseCallback, and returns the LiveData that carries the DashboardModel. The callback
 * only updates status LiveData: progress and mShowApiError for first pages,
 * mShowApiPagginationError for later pages. Offline, each method sets mShowProgressBar false and
 * mShowNetworkError true, and sends nothing.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.repository.MyMatchesRepository

/**
 * Holds the Application only to supply app.baseContext to NetworkHelper.isOnline.
 */
class MyMatchesViewModel(private val app : Application) : AndroidViewModel(app) {

    /**
     * One nullable field is shared by the recent, recommended and accepted lists. An offline call
     * replaces it with an empty LiveData, so no other list's result comes back.
     */
    private var dashboard_data : MutableLiveData<DashboardModel>? = MutableLiveData()

    /**
     * Initially false. Only the three first-page calls set it to true, and their callbacks or any
     * offline branch set it back to false.
     */
    val mShowProgressBar = MutableLiveData<Boolean>(false)
    val mShowNetworkError = MutableLiveData<Boolean>()
    /**
     * A failure whose Throwable has no message posts null here.
     */
    val mShowApiError = MutableLiveData<String>()
    val mShowApiPagginationError = MutableLiveData<String>()

    private var mRepository: MyMatchesRepository = MyMatchesRepository.getInstance()

    /**
     * onNetworkSuccess carries no data, so list contents reach the UI only through the returned
     * LiveData; the callback just clears the progress flag.
     */
    fun call_recent(user_id : String) :  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            // The callbacks assign LiveData.value, which is allowed only on the main thread, so
            // the repository must invoke them there.
            dashboard_data = mRepository.recent(object : NetworkResponseCallback{
                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                    mShowProgressBar.value = false
                }
                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }
            },user_id)
        } else {
            // Offline, no request is sent and an empty LiveData is returned.
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }
        // !! throws NullPointerException if the field is null. The offline branch always assigns a
        // fresh instance, so only a null from the repository could trigger it.
        return dashboard_data!!
    }

    /**
     * Page loads show no progress bar and send errors only to mShowApiPagginationError, but
     * offline they raise the same network flag as first loads.
     */
    fun call_recent_paggination(user_id: String,page: String) :  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            dashboard_data = mRepository.recent_paggination(object : NetworkResponseCallback{
                override fun onNetworkFailure(th: Throwable) {
                    mShowApiPagginationError.value = th.message

                }
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                }
                override fun onNetworkFailed(msg: String) {
                    mShowApiPagginationError.value = msg
                }
            },user_id,page)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }
        return dashboard_data!!
    }

    /**
     * Same steps as call_recent, fetched through mRepository.recommended; its LiveData replaces
     * whichever list was last stored in dashboard_data.
     */
    fun call_recommended(user_id : String) :  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            dashboard_data = mRepository.recommended(object : NetworkResponseCallback{
                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                    mShowProgressBar.value = false
                }
                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }
            },user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }
        return dashboard_data!!
    }


    /**
     * Page counterpart of call_recommended, with the same error routing as
     * call_recent_paggination.
     */
    fun call_recommended_paggination(user_id : String,page : String) :  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            dashboard_data = mRepository.recommended_paggination(object : NetworkResponseCallback{
                override fun onNetworkFailure(th: Throwable) {
                    mShowApiPagginationError.value = th.message
                }
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                }
                override fun onNetworkFailed(msg: String) {
                    mShowApiPagginationError.value = msg
                }
            },user_id,page)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }
        return dashboard_data!!
    }

    /**
     * Same flow and flag handling as call_recent, for the accepted list.
     */
    fun call_accepted(user_id : String) :  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            dashboard_data = mRepository.accepted(object : NetworkResponseCallback{
                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                    mShowProgressBar.value = false
                }
                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }
            },user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }
        return dashboard_data!!
    }

    /**
     * Page counterpart of call_accepted. Like every method here, it assigns the shared field in
     * both branches, then returns it with !!.
     */
    fun call_accepted_paggination(user_id : String,page : String) :  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            dashboard_data = mRepository.accepted_paggination(object : NetworkResponseCallback{
                override fun onNetworkFailure(th: Throwable) {
                    mShowApiPagginationError.value = th.message
                }
                override fun onNetworkSuccess() {
                    Log.d("ssss","comeee")
                }
                override fun onNetworkFailed(msg: String) {
                    mShowApiPagginationError.value = msg
                }
            },user_id,page)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }
        return dashboard_data!!
    }
}
