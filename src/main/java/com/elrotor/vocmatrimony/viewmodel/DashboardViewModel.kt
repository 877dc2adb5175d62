/*
 * Backs the dashboard and profile screens with LiveData obtained from DashboardRepository. Each
 * call_ method first checks connectivity with NetworkHelper. When online, it asks the repository
 * for a LiveData and passes a NetworkResponseCallback that drives the shared mShowProgressBar and
 * error observables. When offline, it sets mShowNetworkError instead. Because those observables
 * are shared, observers see state from whichever request reported last. The call_ methods set
 * LiveData.value directly, so they must be called on the main thread.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.ProfileDetailModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.repository.DashboardRepository

class DashboardViewModel(private val app: Application) : AndroidViewModel(app) {

    private var mRepository: DashboardRepository = DashboardRepository.getInstance()
    /**
     * Each field holds the LiveData last returned for its kind of call and is replaced on each
     * call; call_profile and call_myprofile both write profile_data.
     */
    private var dashboard_data = MutableLiveData<DashboardModel>()
    private var profile_data = MutableLiveData<ProfileDetailModel>()
    private var status_data = MutableLiveData<StatusModel>()


    /**
     * Starts false, is set true when a request starts, and goes back to false in any callback or
     * when offline.
     */
    val mShowProgressBar = MutableLiveData(false)
    val mShowNetworkError = MutableLiveData<Boolean>()
    val mShowApiError = MutableLiveData<String>()
    /**
     * Separate from mShowApiError, so a failed page load is reported on its own observable.
     */
    val mShowApiPagginationError = MutableLiveData<String>()

    /**
     * Each call swaps dashboard_data for the LiveData the repository returns, so callers should
     * observe the returned instance rather than one kept from an earlier call. When offline,
     * nothing is requested: an empty LiveData comes back and mShowNetworkError is set.
     */
    fun call_dashboard(user_id:String): MutableLiveData<DashboardModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {

            mShowProgressBar.value = true
            // The repository hands back its LiveData at once; the callbacks carry no data, only
            // progress and error state.
            dashboard_data = mRepository.dashboard(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    mShowProgressBar.value = false
                    // Throwable.message may be null, in which case mShowApiError is set to null.
                    mShowApiError.value = throwable.message
                }
            },user_id)

        }else{
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            dashboard_data = MutableLiveData()
        }

        return dashboard_data
    }
    /**
     * The repository receives request_by_id before request_to_id, the reverse of this method's
     * parameter order. When offline, status_data is not replaced, so the LiveData from the
     * previous request comes back, with any value it already holds.
     */
    fun call_request(request_to_id:String,request_by_id:String): MutableLiveData<StatusModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {

            mShowProgressBar.value = true
            status_data = mRepository.request(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = throwable.message
                }
            },request_by_id,request_to_id)

        }else{
            mShowProgressBar.value=false
            mShowNetworkError.value=true
        }

        return status_data
    }
    /**
     * A later call to call_profile or call_myprofile overwrites profile_data, so this method's
     * LiveData is no longer referenced by the field afterwards.
     */
    fun call_profile(user_id:String,profile_id:String): MutableLiveData<ProfileDetailModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {

            mShowProgressBar.value = true
            profile_data = mRepository.profile_details(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = throwable.message
                }
            },user_id,profile_id)

        }else{
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            profile_data = MutableLiveData()
        }

        return profile_data
    }
    /**
     * Same flow as call_profile, but only user_id is sent, through myprofile_details.
     */
    fun call_myprofile(user_id:String): MutableLiveData<ProfileDetailModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {

            mShowProgressBar.value = true
            profile_data = mRepository.myprofile_details(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = throwable.message
                }
            },user_id)

        }else{
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            profile_data = MutableLiveData()
        }

        return profile_data
    }
    /**
     * Loads a further page: page is passed on as a String unchanged, no progress bar is shown, and
     * errors go to mShowApiPagginationError. It also replaces dashboard_data, so the field then
     * refers to this page's LiveData rather than the first page's.
     */
    fun call_dashboard_paggination(user_id:String, page:String): MutableLiveData<DashboardModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {


            dashboard_data = mRepository.dashboard_paggination(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")

                }

                override fun onNetworkFailed(msg: String) {
                    mShowApiPagginationError.value = msg
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    mShowApiPagginationError.value = throwable.message
                }
            },user_id,page)

        }else{
            // Offline handling matches call_dashboard, including the shared mShowNetworkError and
            // an empty LiveData.
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            dashboard_data = MutableLiveData()
        }

        return dashboard_data
    }
}
