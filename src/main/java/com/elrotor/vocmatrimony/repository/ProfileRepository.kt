/*
 * Loads and saves sections of a user's profile through the shared RestClient API service and
 * reports each outcome twice: as data on a LiveData and as a signal on a callback. Every method
 * follows one sequence: create an empty MutableLiveData, call cancel() on RestClient, build the
 * Retrofit call with the given fields, enqueue it, and return the LiveData at once. When the
 * response arrives, the body is posted only if HTTP succeeded and the body's status equals "1".
 * Otherwise the callback gets onNetworkFailed with a message, or onNetworkFailure with the
 * Throwable when no usable response came back. The only shared state is the lazily created
 * instance in the companion object.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallbackStep
import com.elrotor.vocmatrimony.model.EducationCareerModel
import com.elrotor.vocmatrimony.model.FamilyDetailsModel
import com.elrotor.vocmatrimony.model.HoroscopeDetails
import com.elrotor.vocmatrimony.model.LifestyleModel
import com.elrotor.vocmatrimony.model.PreferenceModel
import com.elrotor.vocmatrimony.model.PrimaryInfoModel
import com.elrotor.vocmatrimony.model.PrivacyViewModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Cannot be built from outside because the constructor is private, so callers reach it through
 * ProfileRepository.instance. It keeps no fields of its own: all request state lives in the
 * LiveData and the callback of each call.
 */
class ProfileRepository private constructor() {

    /**
     * Failures carry a step code: the server's step, "-1" when the
     * body has no step, or "0" when the HTTP status was not 2xx.
     */
    fun get_primary_info(callback: NetworkResponseCallbackStep, user_id: String): MutableLiveData<PrimaryInfoModel> {
        // Each call gets a fresh LiveData, so an observer sees only the result of this one
        // request. On any failure path the LiveData is never given a value.
        val data: MutableLiveData<PrimaryInfoModel> = MutableLiveData<PrimaryInfoModel>()
        // This runs before the new call is created and enqueued, so whatever cancel() stops cannot
        // include the request made just below.
        RestClient.getInstance().cancel()
        val call: Call<PrimaryInfoModel> = RestClient.getInstance().getApiService().get_primary_info(user_id)
        // enqueue sends the request asynchronously, so control reaches the return statement before
        // either callback method runs.
        call.enqueue(object : Callback<PrimaryInfoModel>{
            override fun onResponse(
                call: Call<PrimaryInfoModel>,
                response: Response<PrimaryInfoModel>
            ) {
                // Retrofit reports isSuccessful for HTTP codes 200 to 299. A 404 or a 500 goes to
                // the outer else branch, even when the server also sent a body.
                if (response.isSuccessful) {
                    // This logs the whole model's toString under the tag "data" before the body is
                    // examined.
                    Log.d("data", response.body()!!.toString());
                    // Success is decided by the body's status string, not by HTTP. A 200 response
                    // whose status is "0" or "2" takes the failure branch below.
                    if (response.body()!!.status.equals("1")) {
                        // postValue hands the value to the main thread later, and it may be called
                        // from any thread. If two posts happen before the main thread runs,
                        // observers receive only the later one.
                        data.postValue(response.body()!!)
                        // This runs right after postValue and before the posted value is
                        // dispatched. An observer may therefore not have the new value yet when
                        // onNetworkSuccess fires.
                        callback.onNetworkSuccess() ;
                    } else {
                        // the failure step is only reported when the server sent one
                        val gson = Gson()
                        // The body is turned back into JSON so that the presence of a "step" key
                        // can be tested. Gson leaves out null fields by default, so the key
                        // appears only when the serialised model holds a non-null value under that
                        // name.
                        val json = gson.toJson(response.body())

                        try {
                            val obj = JSONObject(json)
                            // For example, a body with status "0" and step "3" reports (message,
                            // "3"). The same body with a null step has no "step" key and reports
                            // (message, "-1").
                            if (obj.has("step")) {
                                callback.onNetworkFailed(
                                    response.body()!!
                                        .message, response.body()!!.step
                                )
                            } else {
                                callback.onNetworkFailed(
                                    response.body()!!
                                        .message, "-1"
                                )
                            }
                        } catch (ex: Exception) {
                        }
                    }
                } else {
                    // response.message() is the HTTP reason phrase, such as "Not Found" for a 404.
                    // It is paired with step "0" so callers can tell an HTTP failure apart from a
                    // server-side rejection.
                    callback.onNetworkFailed(response.message(), "0")

                }
            }

            // Retrofit calls this when no HTTP response could be used. Examples are a connection
            // error, a timeout, a body the converter could not parse, or a cancelled Call. The
            // LiveData stays empty in that case.
            override fun onFailure(call: Call<PrimaryInfoModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        // The LiveData is returned while still empty. Callers observe it, or wait for
        // onNetworkSuccess, to learn when the body has been posted.
        return  data
    }

    /**
     * Uses the same flow as get_primary_info, but with NetworkResponseCallback, whose
     * onNetworkFailed takes only a message. No step code is derived: a rejected body reports its
     * message, and a non-2xx response reports the HTTP reason phrase.
     */
    fun get_lifestyle_info(callback: NetworkResponseCallback, user_id: String): MutableLiveData<LifestyleModel> {
        val data: MutableLiveData<LifestyleModel> = MutableLiveData<LifestyleModel>()
        RestClient.getInstance().cancel()
        val call: Call<LifestyleModel> = RestClient.getInstance().getApiService().get_lifestyle_info(user_id)
        call.enqueue(object : Callback<LifestyleModel>{
            override fun onResponse(
                call: Call<LifestyleModel>,
                response: Response<LifestyleModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()
                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    // Because the single-argument failure gets just the reason phrase, callers of
                    // this method cannot tell an HTTP error from a body with a status other than
                    // "1". Both arrive as one message string.
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<LifestyleModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return  data
    }

    //horoscope
    fun get_horoscopedetails(callback: NetworkResponseCallback, user_id: String): MutableLiveData<HoroscopeDetails> {
        // Mirrors get_lifestyle_info for the horoscope model. A status other than "1" reports the
        // body's message and leaves this LiveData without a value.
        val data: MutableLiveData<HoroscopeDetails> = MutableLiveData<HoroscopeDetails>()
        RestClient.getInstance().cancel()
        val call: Call<HoroscopeDetails> = RestClient.getInstance().getApiService().get_horoscopedetails(user_id)
        call.enqueue(object : Callback<HoroscopeDetails> {
            override fun onResponse(
                call: Call<HoroscopeDetails>,
                response: Response<HoroscopeDetails>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<HoroscopeDetails>, t: Throwable) {
                callback.onNetworkFailure(t)

            }

        })
        return  data
    }

    //update horoscope
    fun update_horoscope(
        callback: NetworkResponseCallback,
        user_id: String,
        rasi: String,
        nakshatra: String,
        dhoosam: String
    ) : MutableLiveData<StatusModel>{
        // Update methods post a StatusModel, which is the server's acknowledgement of the write.
        // The profile model shown on screen does not change until a get method is called again and
        // observed.
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // rasi, nakshatra and dhoosam are passed in the order the service method declares, with no
        // checks here. An empty string is sent as it is.
        val call: Call<StatusModel> = RestClient.getInstance().getApiService().update_horoscope(user_id, rasi, nakshatra, dhoosam)
        call.enqueue(object :  Callback<StatusModel>{
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return  data

    }


    //education career tab
    fun get_educationcareer_info(callback: NetworkResponseCallback, user_id: String): MutableLiveData<EducationCareerModel> {
        // Posts the education and career model on success. The repository method name differs from
        // the service method it calls, get_education_career.
        val data: MutableLiveData<EducationCareerModel> = MutableLiveData<EducationCareerModel>()
        RestClient.getInstance().cancel()
        val call: Call<EducationCareerModel> = RestClient.getInstance().getApiService().get_education_career(user_id)
        call.enqueue(object :  Callback<EducationCareerModel>{
            override fun onResponse(
                call: Call<EducationCareerModel>,
                response: Response<EducationCareerModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<EducationCareerModel>, t: Throwable) {
                callback.onNetworkFailure(t)

            }

        })
        return  data

    }

    //update personal info
    fun update_primary_info(
        callback: NetworkResponseCallback,
        user_id: String,
        height: String,
        dob: String,
        religion: String,
        marital_status: String,
        caste: String,
        subcaste: String,
        mother_tongue: String,
        physical_status: String,
        property_details: String,
        about_me: String,
        email: String,
        mobile: String
    ) : MutableLiveData<StatusModel>{
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()

        // All thirteen arguments are Strings passed by position. Swapping two of them, for example
        // email and mobile, still compiles, but the values would be sent to the wrong fields. Keep
        // this order matched to update_personaldata whenever either signature changes.
        val call: Call<StatusModel> = RestClient.getInstance().getApiService().update_personaldata(user_id, height, dob, religion, marital_status, caste, subcaste, mother_tongue, physical_status, property_details, about_me, email, mobile)
        call.enqueue(object :  Callback<StatusModel>{
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return  data

    }

    //Update Lifestyle info
    fun update_lifestyle_info(
        callback: NetworkResponseCallback,
        user_id: String,
        body_type: String,
        skin_tone: String
    ) : MutableLiveData<StatusModel>{
        // Like the other update methods, this holds the StatusModel only after the server accepts
        // the write. A rejected write leaves the LiveData empty and calls onNetworkFailed with the
        // body's message.
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // body_type and skin_tone go straight to update_lifestyle without any checks. Whatever
        // strings the caller supplies are sent as they are.
        val call: Call<StatusModel> = RestClient.getInstance().getApiService().update_lifestyle(user_id, body_type, skin_tone)
        call.enqueue(object : Callback<StatusModel> {
            override fun onResponse(
                call: Call<StatusModel>,
                response: Response<StatusModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)

            }

        })
        return data

    }


    //update education_career
    fun update_education_career(
        callback: NetworkResponseCallback,
        user_id: String,
        education_type: String,
        highest_education: String,
        occupation_type: String,
        occupation: String,
        income: String,
        employed_in: String
    ) : MutableLiveData<StatusModel>{
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // Seven positional String arguments follow the same ordering rule as update_primary_info.
        // Income travels as text, so any numeric check must happen before this point or on the
        // server.
        val call: Call<StatusModel> = RestClient.getInstance().getApiService().update_education_career(user_id, education_type, highest_education, occupation_type, occupation, income, employed_in)
        call.enqueue(object : Callback<StatusModel> {
            override fun onResponse(
                call: Call<StatusModel>,
                response: Response<StatusModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)

            }

        })
        return data

    }

    //privacy tab
    fun get_user_privacy(callback: NetworkResponseCallback, user_id: String): MutableLiveData<PrivacyViewModel> {
        // Posts the privacy settings on success. The flow is the same as the other get methods:
        // status "1" posts the body and calls onNetworkSuccess, and anything else reports a
        // message.
        val data: MutableLiveData<PrivacyViewModel> = MutableLiveData<PrivacyViewModel>()
        RestClient.getInstance().cancel()
        val call: Call<PrivacyViewModel> = RestClient.getInstance().getApiService().get_user_privacy(user_id)
        call.enqueue(object : Callback<PrivacyViewModel>{
            override fun onResponse(
                call: Call<PrivacyViewModel>,
                response: Response<PrivacyViewModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<PrivacyViewModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return data

    }

    //partner preference tab
    fun get_user_preference(callback: NetworkResponseCallback, user_id: String): MutableLiveData<PreferenceModel> {
        // Fetches the partner preferences that update_preference writes. The flow is the same:
        // status "1" posts the body, and any other outcome reports a message.
        val data: MutableLiveData<PreferenceModel> = MutableLiveData<PreferenceModel>()
        RestClient.getInstance().cancel()
        val call: Call<PreferenceModel> = RestClient.getInstance().getApiService().get_user_preference(user_id)
        call.enqueue(object : Callback<PreferenceModel>{
            override fun onResponse(
                call: Call<PreferenceModel>,
                response: Response<PreferenceModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<PreferenceModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return  data

    }

    //update privacy
    fun update_privacy(
        callback: NetworkResponseCallback,
        user_id: String,
        privacy_photo: String,
        privacy_phone: String,
        privacy_email: String
    ) : MutableLiveData<StatusModel>{
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // The call is enqueued straight from the service method without a local variable. The
        // response handling is identical to the methods that keep the Call.
        RestClient.getInstance().getApiService().user_privacy_add(user_id, privacy_photo, privacy_phone, privacy_email).enqueue(object: Callback<StatusModel>{
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return data

    }

    //update_preference
    fun update_preference(
        callback: NetworkResponseCallback,
        user_id: String,
        exp_city: String,
        exp_religion: String,
        exp_caste: String,
        exp_mothertongue: String,
        exp_education_type: String,
        exp_occupation_type: String,
        employed_in: String,
        exp_monthly_income: String,
        age_limit_from: String,
        age_limit_to: String,
        exp_family_type: String,
        exp_phy_status: String,
        exp_property: String,
        exp_type: String
    ) : MutableLiveData<StatusModel>{
        // No values are checked here before sending. For example, age_limit_from "30" with
        // age_limit_to "25" is passed on unchanged as two strings, so the server decides whether
        // that range is accepted.
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // Fifteen positional String arguments: changing the order in this signature or in
        // update_preference without changing the other sends values under the wrong names.
        RestClient.getInstance().getApiService().update_preference(user_id, exp_city, exp_religion, exp_caste, exp_mothertongue, exp_education_type, exp_occupation_type, employed_in, exp_monthly_income, age_limit_from, age_limit_to, exp_family_type, exp_phy_status, exp_property, exp_type).enqueue(object : Callback<StatusModel>{
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return data
    }

    //family details
    fun get_familydetails(callback: NetworkResponseCallback, user_id: String): MutableLiveData<FamilyDetailsModel> {
        // Posts the family details model on success. Status "1" and HTTP success are both needed
        // before onNetworkSuccess is called.
        val data: MutableLiveData<FamilyDetailsModel> = MutableLiveData<FamilyDetailsModel>()
        RestClient.getInstance().cancel()
        val call: Call<FamilyDetailsModel> = RestClient.getInstance().getApiService().get_family_details(user_id)
        call.enqueue(object : Callback<FamilyDetailsModel>{
            override fun onResponse(
                call: Call<FamilyDetailsModel>,
                response: Response<FamilyDetailsModel>
            ) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<FamilyDetailsModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
        return  data

    }


    /**
     * Saves the family section and is the write counterpart of get_familydetails. Its name is
     * spelled as it stands, so callers must use update_family_detials.
     */
    fun update_family_detials(
        callback: NetworkResponseCallback,
        user_id: String,
        family_status: String,
        family_type: String,
        family_value: String,
        father_name: String,
        father_profession: String,
        mother_name: String,
        mother_profession: String,
        about_family: String
    ): MutableLiveData<StatusModel> {
        val data: MutableLiveData<StatusModel> = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // Eight String fields follow user_id by position. The free-text about_family and the name
        // fields are sent unchanged, and empty strings go through as well.
        RestClient.getInstance().getApiService().update_family_details(user_id, family_status, family_type, family_value, father_name, father_profession, mother_name, mother_profession, about_family).enqueue(object :
            Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response.isSuccessful) {
                    Log.d("data", response.body()!!.toString())
                    if (response.body()!!.status.equals("1")) {
                        data.postValue(response.body()!!)
                        callback.onNetworkSuccess()

                    } else callback.onNetworkFailed(response.body()!!.message)
                } else {
                    callback.onNetworkFailed(response.message())
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }

        })
            // As in every method here, the LiveData is returned before the response arrives. It
            // receives a value only through the postValue call in onResponse.
            return data
    }




    /**
     * Holds the lazily created repository that all callers share.
     */
    companion object {
        /**
         * Stays null until instance is first read, and is assigned only inside the getter below.
         */
        private var mInstance: ProfileRepository? = null
        val instance: ProfileRepository
            get() {
                // The first read finds null and creates the repository inside a block synchronized
                // on the companion object. Later reads skip the block and return the stored
                // instance.
                if (mInstance == null) {
                    synchronized(this) {
                        mInstance = ProfileRepository()
                    }
                }
                // By this point the field has been assigned, either now or on an earlier read.
                return mInstance!!
            }
    }
}
