/*
 * Runs searches (by id, regular, advanced, and paged versions of the last two) through a
 * SearchRepository instance and returns to the caller the LiveData that the repository hands back.
 * Each call first checks connectivity through NetworkHelper. When online, it passes an anonymous
 * NetworkResponseCallback that maps success or error onto the public status LiveData fields. When
 * offline, it raises mShowNetworkError instead. All calls share the same status fields, so an
 * observing screen sees the state of whichever request last touched them. Every update uses
 * LiveData's value setter, so the calls and the callbacks must run on the main thread.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.DashboardModel
import com.elrotor.vocmatrimony.model.SearchByIdModel
import com.elrotor.vocmatrimony.repository.SearchRepository

class SearchViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Shared by the regular, advanced and both paging searches; each call swaps in a new
     * instance, an empty one when offline.
     */
    private var dashboard_data: MutableLiveData<DashboardModel> = MutableLiveData()
    /**
     * Holds the LiveData from the latest id search. Unlike dashboard_data, it is not replaced when
     * offline, so an offline call returns the previous request's instance, or the initial empty
     * one.
     */
    private var search_data: MutableLiveData<SearchByIdModel> = MutableLiveData()
    private var mRepository: SearchRepository = SearchRepository.getInstance()
    /**
     * Starts at false so an observer attached before any request hides the spinner. The non-paging
     * online calls set it true, and every callback outcome or offline branch sets it back to
     * false.
     */
    val mShowProgressBar = MutableLiveData<Boolean>(false)
    /**
     * Only ever set to true in this class. Since LiveData replays its latest value, an observer
     * that subscribes later still receives true.
     */
    val mShowNetworkError = MutableLiveData<Boolean>()
    /**
     * Receives either the server message or Throwable.message. The latter can be null, so
     * observers may get null despite the String type.
     */
    val mShowApiError = MutableLiveData<String>()
    /**
     * Kept apart from mShowApiError so that a failed page fetch can be told apart from a failed
     * first search.
     */
    val mShowApiPagginationError = MutableLiveData<String>()


    /**
     * Only the online branch assigns search_data. The returned object is whichever instance the
     * field holds after the branch runs.
     */
    fun call_search_by_id(user_id:String,search_id:String) : MutableLiveData<SearchByIdModel> {
        // Uses the application's base context, so the check does not depend on any Activity being
        // alive.
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            search_data = mRepository.search_by_id(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                // onNetworkFailed carries a plain message, while onNetworkFailure carries a
                // Throwable. Both stop the spinner before reporting.
                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }

            },user_id,search_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return search_data
    }

    /**
     * Callers must observe the instance returned by each call because dashboard_data is reassigned
     * every time. For example, an observer on a first regular search's result never sees data from
     * a later call_search_regular_paggination, which returns a new instance.
     */
    fun call_search_regular(user_id:String,agemin:String,agemax:String,caste:String,religion:String,marital_status:String,mothertongue:String,city:String,monthly_income:String) : MutableLiveData<DashboardModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            dashboard_data = mRepository.normalsearch(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }

            },user_id,agemin,agemax,caste,religion,marital_status,mothertongue,city,monthly_income)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            // A fresh LiveData that never receives a value, so the caller gets no stale results
            // from an earlier search.
            dashboard_data = MutableLiveData()
        }

        return dashboard_data
    }

    /**
     * All twenty filters are Strings passed to the repository positionally, so swapping two
     * arguments still compiles but sends wrong filters.
     */
    fun call_search_advanced(user_id:String,agemin:String,agemax:String,height1:String,height2:String,
                             marital_status:String,children:String,mothertongue:String,country:String,state:String,city:String,
                             education_type:String,monthly_income:String,physical_status:String,employed_in:String,occupation_type:String,
                             food:String,smoking:String,drinking:String,show_profile:String) : MutableLiveData<DashboardModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            dashboard_data = mRepository.advancedsearch(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }

            },user_id,agemin,agemax,height1,height2,marital_status,children,mothertongue,country,state,city,education_type,
                monthly_income,physical_status,employed_in,occupation_type,food,smoking,drinking,show_profile)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }

        return dashboard_data
    }

    // Paging requests leave the progress bar alone and report errors separately
    fun call_search_advanced_pagging(user_id:String,agemin:String,agemax:String,height1:String,height2:String,
                             marital_status:String,children:String,mothertongue:String,country:String,state:String,city:String,
                             education_type:String,monthly_income:String,physical_status:String,employed_in:String,occupation_type:String,
                             food:String,smoking:String,drinking:String,show_profile:String,page:String) : MutableLiveData<DashboardModel> {
        // The progress bar is not raised here, so the spinner shown for a first search is not
        // re-shown while the next page loads.
        if (NetworkHelper.isOnline(app.baseContext)) {
            dashboard_data = mRepository.advancedsearch_pagging(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                }

                override fun onNetworkFailed(msg: String) {
                    // Paging errors go only to mShowApiPagginationError, so observers of
                    // mShowApiError are not notified.
                    mShowApiPagginationError.value = msg
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowApiPagginationError.value = th.message
                }

            },user_id,agemin,agemax,height1,height2,marital_status,children,mothertongue,country,state,city,education_type,
                monthly_income,physical_status,employed_in,occupation_type,food,smoking,drinking,show_profile,page)
        } else {
            // Offline paging still writes the shared progress and network-error fields used by
            // first-page searches.
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }

        return dashboard_data
    }

    /**
     * Takes a wider filter set than call_search_regular: it adds height, children, country, state
     * and education filters alongside a page value.
     */
    fun call_search_regular_paggination(user_id:String,agemin:String,agemax:String,caste:String,religion:String,height1:String,height2:String,
                                     marital_status:String,children:String,mothertongue:String,country:String,state:String,city:String,
                                     education_type:String,monthly_income:String,page:String) : MutableLiveData<DashboardModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            dashboard_data = mRepository.normalsearch_pagging(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                }

                override fun onNetworkFailed(msg: String) {
                    mShowApiPagginationError.value = msg
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowApiPagginationError.value = th.message
                }

            },user_id,agemin,agemax,caste,religion,height1,height2,marital_status,children,mothertongue,country,state,city,education_type,
                monthly_income,page)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            dashboard_data = MutableLiveData()
        }

        // As in the other dashboard searches, the returned instance has also replaced the field
        // shared with every other dashboard search.
        return dashboard_data
    }


}
