/*
 * Serves member-request data to the UI. Each public method checks connectivity, then either calls
 * MembersRepository with a NetworkResponseCallback or posts the offline flags, and returns the
 * LiveData the caller must observe. List results (requests, pending and their pages) share one
 * field, and cancel and accept results share another. First loads and status calls drive
 * mShowProgressBar and mShowApiError, while page loads report errors only to
 * mShowApiPagginationError.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.repository.MembersRepository

/**
 * The Application is kept as app only so each call can pass app.baseContext to
 * NetworkHelper.isOnline.
 */
class MembersViewModel(private val app : Application) : AndroidViewModel(app) {

    private var dashboard_data : MutableLiveData<DashboardModel> = MutableLiveData()
    private var status_data : MutableLiveData<StatusModel> = MutableLiveData()

    /**
     * Starts false. Only first-load and status calls set it to true, and their callbacks or any
     * offline branch set it back to false.
     */
    val mShowProgressBar = MutableLiveData<Boolean>(false)
    /**
     * Has no initial value and is only ever set to true in this class, by the offline branch of
     * every method.
     */
    val mShowNetworkError = MutableLiveData<Boolean>()
    /**
     * Receives either the server's failure text or the Throwable's message, which is nullable, so
     * an exception without a message posts null.
     */
    val mShowApiError = MutableLiveData<String>()
    val mShowApiPagginationError = MutableLiveData<String>()

    private var mRepository: MembersRepository = MembersRepository.getInstance()

    /**
     * onNetworkSuccess carries no data, so the DashboardModel can only reach the UI through the
     * returned LiveData; the callback just clears the progress flag.
     */
    fun call_request(user_id : String):  MutableLiveData<DashboardModel> {
        // Checked before any repository call. Offline, no callback ever fires and the flags are
        // set directly in the else branch.
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            dashboard_data = mRepository.request(object : NetworkResponseCallback{
                // These callbacks assign LiveData.value, which LiveData allows only on the main
                // thread, so the repository must invoke them there.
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
        // Observers attached to a LiveData from an earlier call are not moved over when the field
        // is reassigned, so callers must observe this returned instance.
        return dashboard_data
    }

    /**
     * Unlike call_request, it shows no progress bar and routes failures to
     * mShowApiPagginationError, yet offline it still clears mShowProgressBar and raises
     * mShowNetworkError.
     */
    fun call_request_paggination(user_id: String,page: String):  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            dashboard_data = mRepository.request_paggination(object : NetworkResponseCallback{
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
        return dashboard_data
    }

    /**
     * Follows the same steps and flag handling as call_request, but fetches through
     * mRepository.pendind.
     */
    fun call_pending(user_id : String):  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            // dashboard_data is shared with the request calls; offline it is replaced by an empty
            // LiveData, so no request list fetched earlier comes back.
            dashboard_data = mRepository.pendind(object : NetworkResponseCallback{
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
        return dashboard_data
    }

    /**
     * Page counterpart of call_pending: page is forwarded unchanged as a String, and errors go
     * only to mShowApiPagginationError.
     */
    fun call_pending_paggination(user_id : String,page : String):  MutableLiveData<DashboardModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            dashboard_data = mRepository.pending_paggination(object : NetworkResponseCallback{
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
        return dashboard_data
    }

    /**
     * status_data is shared with call_accept. Offline, this returns an empty LiveData.
     */
    fun call_cancel(user_id : String,requests_id : String):  MutableLiveData<StatusModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            // The result is a StatusModel rather than list data, so it goes into status_data and
            // leaves dashboard_data untouched; requests_id is forwarded after user_id.
            status_data = mRepository.cancel(object : NetworkResponseCallback{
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
            },user_id,requests_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            status_data = MutableLiveData()
        }
        return status_data
    }
    /**
     * Mirrors call_cancel through accept_request. If both are issued, each returns its own
     * LiveData, but status_data keeps only the later one.
     */
    fun call_accept(user_id : String,requests_id : String):  MutableLiveData<StatusModel> {
        val mapiNetworkChecker = NetworkHelper.isOnline(app.baseContext)
        if (mapiNetworkChecker) {
            mShowProgressBar.value = true
            status_data = mRepository.accept_request(object : NetworkResponseCallback{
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
            },user_id,requests_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            status_data = MutableLiveData()
        }
        return status_data
    }
}
