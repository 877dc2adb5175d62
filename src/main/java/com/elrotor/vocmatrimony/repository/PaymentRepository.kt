/*
 * Fetches payment data and requests a PayuHashModel for given transaction details, both through
 * RestClient's API service. Each method calls RestClient's cancel() first, then enqueues its
 * request and returns a new LiveData straight away. get_payment keeps its call in payment_call,
 * while get_payumoney_data enqueues its call without storing it. Results follow one rule: status
 * "1" posts the body and calls onNetworkSuccess, any other status or a non-2xx reply calls
 * onNetworkFailed, and transport errors call onNetworkFailure.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.PaymentModel
import com.elrotor.vocmatrimony.model.PayuHashModel
import com.elrotor.vocmatrimony.networks.RestClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentRepository private constructor() {

    /**
     * Set only by get_payment; get_payumoney_data leaves it unchanged.
     */
    private lateinit var payment_call: Call<PaymentModel>

    companion object {
        private var mInstance: PaymentRepository? = null
        // Makes the repository on first read and returns that same stored object on every later
        // read.
        val instance: PaymentRepository
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        mInstance = PaymentRepository()
                    }
                }
                return mInstance!!
            }
    }

    /**
     * Takes no parameters. The LiveData gets the PaymentModel only when the response status is
     * "1"; on every other outcome it stays empty and the callback carries the result.
     */
    fun get_payment(callback: NetworkResponseCallback): MutableLiveData<PaymentModel> {
        val modelMutableLiveData = MutableLiveData<PaymentModel>()
        RestClient.getInstance().cancel()
        payment_call = RestClient.getInstance().apiService.get_payment()
        payment_call.enqueue(object : Callback<PaymentModel> {
            override fun onResponse(call: Call<PaymentModel>, response: Response<PaymentModel>) {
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

            override fun onFailure(call: Call<PaymentModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return modelMutableLiveData
    }
    /**
     * The five strings are sent to the payumoney endpoint in the order txnid, amount, productinfo,
     * firstname, email, so they must be given in that order. The amount is a string and is passed
     * through without being parsed or checked.
     */
    fun get_payumoney_data(callback: NetworkResponseCallback, txnid:String, amount:String, productinfo:String, firstname:String, email:String): MutableLiveData<PayuHashModel> {
        val modelMutableLiveData = MutableLiveData<PayuHashModel>()
        RestClient.getInstance().cancel()
        // The call is enqueued directly and not kept in a field, unlike get_payment's call.
        RestClient.getInstance().apiService.payumoney(txnid,amount,productinfo,firstname,email)
            .enqueue(object : Callback<PayuHashModel> {
                override fun onResponse(call: Call<PayuHashModel>, response: Response<PayuHashModel>) {
                    if (response.isSuccessful) {
                        Log.d("data", response.body()!!.toString())
                        if (response.body()!!.status == "1") {
                            modelMutableLiveData.postValue(response.body()!!)
                            callback.onNetworkSuccess()
                        } else {
                            callback.onNetworkFailed(response.body()!!.message)
                        }
                    } else {
                        // A non-2xx reply gives the HTTP reason phrase, and no PayuHashModel is
                        // posted.
                        callback.onNetworkFailed(response.message())
                    }
                }

                override fun onFailure(call: Call<PayuHashModel>, t: Throwable) {
                    callback.onNetworkFailure(t)
                }
            })
        return modelMutableLiveData
    }
}
