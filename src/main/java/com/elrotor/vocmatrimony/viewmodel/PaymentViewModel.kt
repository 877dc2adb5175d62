/*
 * Drives a payment screen through two repository calls: one fetches PaymentModel details and one
 * sends transaction fields to obtain a PayuHashModel. Each method checks connectivity first, shows
 * the shared progress bar and returns the repository's LiveData. An anonymous callback later hides
 * the bar or posts an error message. Both calls share mShowProgressBar and mShowApiError, so if
 * they overlap, the first to finish hides the bar for both.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.noob.apps.mvvmcountries.utils.NetworkHelper
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.PaymentModel
import com.elrotor.vocmatrimony.model.PayuHashModel
import com.elrotor.vocmatrimony.repository.PaymentRepository

class PaymentViewModel(private val app: Application) : AndroidViewModel(app) {
    private var data = MutableLiveData<PaymentModel>()
    /**
     * Kept apart from data so the hash result and the payment details live in separate LiveData;
     * each is replaced only by its own method.
     */
    private var payu_data = MutableLiveData<PayuHashModel>()

    val mShowProgressBar = MutableLiveData(false)
    val mShowNetworkError = MutableLiveData<Boolean>()
    val mShowApiError = MutableLiveData<String>()

    private var mRepository = PaymentRepository.instance

     fun call_payment(): MutableLiveData<PaymentModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            data = mRepository.get_payment(object : NetworkResponseCallback {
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
                    // th.message can be null, which clears the error LiveData's value rather than
                    // showing text.
                    mShowApiError.value = (th.message)
                }
            })
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }

        return data
    }

    /**
     * The five strings are passed unchanged, in the same order, after the callback. Offline,
     * nothing is sent and the previous payu_data is returned.
     */
    fun call_payu(txnid:String,amount:String,productinfo:String,firstname:String,email:String): MutableLiveData<PayuHashModel> {
        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            payu_data = mRepository.get_payumoney_data(object : NetworkResponseCallback {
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
            },txnid,amount,productinfo,firstname,email)
        } else {
            mShowProgressBar.value = (false)
            mShowNetworkError.value = (true)
        }

        return payu_data
    }

}
