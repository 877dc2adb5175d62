/*
 * Wraps a set of Retrofit endpoints for sign-up, login, profile and gallery images, and the
 * location, education and occupation lookups. Each method returns a fresh MutableLiveData and
 * reports the outcome through a NetworkResponseCallback. Every method follows the same path: call
 * cancel() on the shared RestClient, build the call from its apiService, enqueue it, and return
 * the LiveData at once, before any response arrives. On a 2xx response whose body status is "1",
 * the body (or its data, for the dropdown) is posted and onNetworkSuccess is called. Any other
 * status goes to onNetworkFailed with the body's message, a non-2xx code goes to onNetworkFailed
 * with the HTTP message, and a transport error goes to onNetworkFailure.
 */
package com.elrotor.vocmatrimony.repository

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.elrotor.vocmatrimony.interfaces.NetworkResponseCallback
import com.elrotor.vocmatrimony.model.BasicDetailsModel
import com.elrotor.vocmatrimony.model.CityModel
import com.elrotor.vocmatrimony.model.EducationLevelModel
import com.elrotor.vocmatrimony.model.GalleryModel
import com.elrotor.vocmatrimony.model.LoginModel
import com.elrotor.vocmatrimony.model.OccupationModel
import com.elrotor.vocmatrimony.model.ProfileImageModel
import com.elrotor.vocmatrimony.model.RegisterDropDownModel
import com.elrotor.vocmatrimony.model.StateModel
import com.elrotor.vocmatrimony.model.StatusModel
import com.elrotor.vocmatrimony.networks.RestClient

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Single shared repository. Each response reports to the callback passed with its own request.
 */
class RegisterRepository private constructor() {
    /**
     * Holds the dropdown call from the latest get_common_dropdown; each call replaces it, and this
     * class only assigns and enqueues it.
     */
    private lateinit var mCountryCall: Call<RegisterDropDownModel>
    /**
     * Set by register; each registration attempt replaces the earlier call.
     */
    private lateinit var register_call: Call<LoginModel>
    /**
     * Set by login; a later login replaces the earlier call.
     */
    private lateinit var login_call: Call<LoginModel>
    /**
     * Shared by register_step_1, register_step_2, upload_image, upload_horoscopeimg and
     * forgotPassword, so it holds whichever of those calls ran last.
     */
    private lateinit var staus_call: Call<StatusModel>

    companion object {
        // Stays null until instance is first read; because the constructor is private, the getter
        // below is the only way to obtain a RegisterRepository.
        private var mInstance: RegisterRepository? = null

        // Builds the repository on the first read and returns that same object on every later
        // read, since mInstance is then non-null.
        val instance: RegisterRepository
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        mInstance = RegisterRepository()
                    }
                }
                // The branch above assigns mInstance whenever it was null, so the !! holds here.
                return mInstance!!
            }
    }

    /**
     * Fetches the shared dropdown lists and posts only the nested RegisterDropDownModel.Data, not
     * the whole response, so observers receive resource.data.
     */
    fun get_common_dropdown(callback: NetworkResponseCallback): MutableLiveData<RegisterDropDownModel.Data> {
        val data = MutableLiveData<RegisterDropDownModel.Data>()
        // setValue must run on the main thread (LiveData throws otherwise), so this method has to
        // be called from it. It also gives the holder a version, so an observer attached now sees
        // null once before the real result.
        data.value = null
        // cancel() on the shared RestClient runs before every request in this class, and the new
        // call is built only after it.
        RestClient.getInstance().cancel()
        mCountryCall = RestClient.getInstance().apiService.getCommonDropDown()
        // enqueue returns at once; Retrofit later delivers the outcome to exactly one of
        // onResponse or onFailure.
        mCountryCall.enqueue(object : Callback<RegisterDropDownModel> {
            override fun onResponse(call: Call<RegisterDropDownModel>, response: Response<RegisterDropDownModel>) {
                // isSuccessful means an HTTP code in 200..299. For example, a 500 skips to the
                // outer else and reports response.message(), the HTTP reason phrase.
                if (response.isSuccessful) {
                    val resource = response.body()
                    // body() is null for an empty body, and in that case the !! throws
                    // NullPointerException inside this callback, so neither callback method is
                    // called.
                    Log.d("data", resource!!.toString())
                    // Success is the string "1" in the body. Any other value, such as "0", sends
                    // the server's message to onNetworkFailed and leaves data unchanged.
                    if (resource.status == "1") {
                        // postValue hands the value to the main thread for a later pass, so
                        // onNetworkSuccess below runs before observers see the new value.
                        data.postValue(resource.data)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())

            }

            // Reached on transport problems such as no connection or a timeout, and when the call
            // is cancelled; the Throwable is passed on unchanged.
            override fun onFailure(call: Call<RegisterDropDownModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        // Runs right after enqueue, so it logs the LiveData holder itself, never a response.
        Log.d("rrrr", data.toString())
        // Returned before the request finishes; the caller must observe it to get the result.
        return data
    }

    /**
     * Loads one user's basic details by user_id and, on status "1", posts the whole
     * BasicDetailsModel, unlike get_common_dropdown, which unwraps data.
     */
    fun get_basic_details(callback: NetworkResponseCallback, user_id: String): MutableLiveData<BasicDetailsModel> {
        val data = MutableLiveData<BasicDetailsModel>()
        data.value = null
        RestClient.getInstance().cancel()
        // The Call is not stored in a field, so this class keeps no reference to it after enqueue.
        RestClient.getInstance().apiService.get_basic_details(user_id).enqueue(object : Callback<BasicDetailsModel> {
            override fun onResponse(call: Call<BasicDetailsModel>, response: Response<BasicDetailsModel>) {
                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<BasicDetailsModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        Log.d("rrrr", data.toString())
        return data
    }

    /**
     * Passes the ten sign-up values to apiService.register by position. All of them are Strings,
     * so swapping two arguments would still compile and send wrong fields.
     */
    fun register(callback: NetworkResponseCallback, profile_for: String, name: String,
                 gender: String, dob: String, mothertongue: String, religion: String, mobile: String,
                 email: String, password: String, device_token: String): MutableLiveData<LoginModel> {
        // No null is set first here, unlike the getters above, so an observer attached before the
        // response receives nothing until a successful post. This method also does not depend on
        // being called from the main thread.
        val loginData = MutableLiveData<LoginModel>()
        RestClient.getInstance().cancel()
        register_call = RestClient.getInstance().apiService.register(profile_for, name, gender,
            dob, mothertongue, religion, mobile, email, password, device_token)
        register_call.enqueue(object : Callback<LoginModel> {

            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        // A successful registration posts a LoginModel, the same type that login
                        // posts.
                        loginData.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())
            }

            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        Log.d("rrrr", loginData.toString())
        return loginData

    }

    /**
     * Saves location, marital, caste, physical, rasi, nakshatra, dhosam and about_me details for
     * user_id. All fifteen Strings are passed by position to apiService.register_step_1, so their
     * order must match it.
     */
    fun register_step_1(callback: NetworkResponseCallback, user_id: String,
                        country: String, state: String, city: String, marital_status: String, caste: String,
                        subcaste: String, height: String, body_type: String, skin_tone: String, physical_status: String,
                        rasi: String, nakshatra: String, dhosam: String, about_me: String): MutableLiveData<StatusModel> {
        val data = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // Overwrites staus_call, which register_step_2, both upload methods and forgotPassword
        // also assign.
        staus_call = RestClient.getInstance().apiService.register_step_1(user_id, country, state,
            city, marital_status, caste, subcaste, height, body_type, skin_tone, physical_status,
            rasi, nakshatra, dhosam, about_me)
        staus_call.enqueue(object : Callback<StatusModel> {

            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        // A StatusModel is posted only when status is "1", so any value an
                        // observer sees stands for an accepted request.
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Saves education, occupation, income, property and family details for user_id. The sixteen
     * Strings go by position to apiService.register_step_2, so their order must match it.
     */
    fun register_step_2(callback: NetworkResponseCallback, user_id: String,
                        education_type: String, highest_education: String, occupation_type: String, occupation: String,
                        employed_in: String, income: String, property_details: String, family_status: String, family_type: String,
                        family_values: String, father_name: String, father_profession: String, mother_name: String,
                        mother_profession: String, about_family: String): MutableLiveData<StatusModel> {
        val data = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        staus_call = RestClient.getInstance().apiService.register_step_2(user_id, education_type,
            highest_education, occupation_type, occupation, employed_in, income, property_details,
            family_status, family_type, family_values, father_name, father_profession, mother_name,
            mother_profession, about_family)
        // The callback object captures this call's local data and callback. If a later request
        // replaces staus_call, this response still reaches the caller that started it.
        staus_call.enqueue(object : Callback<StatusModel> {

            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())

                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Fetches profile image data for user_id; like get_basic_details, it starts from null and
     * posts the whole model on status "1".
     */
    fun getProfileImage(callback: NetworkResponseCallback, user_id: String): MutableLiveData<ProfileImageModel> {
        val data = MutableLiveData<ProfileImageModel>()
        data.value = null
        RestClient.getInstance().cancel()
        RestClient.getInstance().apiService.get_profie_image(user_id).enqueue(object : Callback<ProfileImageModel> {
            override fun onResponse(call: Call<ProfileImageModel>, response: Response<ProfileImageModel>) {
                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<ProfileImageModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        Log.d("rrrr", data.toString())
        return data
    }

    /**
     * Fetches gallery entries for user_id and posts the whole GalleryModel on status "1".
     */
    fun getGalleryImage(callback: NetworkResponseCallback, user_id: String): MutableLiveData<GalleryModel> {
        val data = MutableLiveData<GalleryModel>()
        data.value = null
        RestClient.getInstance().cancel()
        RestClient.getInstance().apiService.get_gallery_image(user_id).enqueue(object : Callback<GalleryModel> {
            override fun onResponse(call: Call<GalleryModel>, response: Response<GalleryModel>) {
                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<GalleryModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        Log.d("rrrr", data.toString())
        return data
    }

    /**
     * Deletes one gallery entry by gallery_id. The posted StatusModel only confirms that the
     * server answered "1"; nothing here reloads getGalleryImage, so the caller has to request it
     * again to see the change.
     */
    fun deleteGallery(callback: NetworkResponseCallback, gallery_id: String): MutableLiveData<StatusModel> {
        val data = MutableLiveData<StatusModel>()
        data.value = null
        RestClient.getInstance().cancel()
        RestClient.getInstance().apiService.deleteGallery(gallery_id).enqueue(object : Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        Log.d("rrrr", data.toString())
        return data
    }

    /**
     * Uploads a profile image. The caller builds both the file part and user_id as a RequestBody,
     * so this method does no encoding of its own.
     */
    fun upload_image(callback: NetworkResponseCallback, image: MultipartBody.Part,
                     user_id: RequestBody): MutableLiveData<StatusModel> {
        val data = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        // Replaces staus_call with the upload call; the result reaches only this method's data and
        // callback.
        staus_call =  RestClient.getInstance().apiService.upload_profie_image(image,
            user_id)
        staus_call.enqueue(object : Callback<StatusModel> {

            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())

                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Same flow as upload_image, but sends to apiService.upload_horoscopeimage; both methods
     * assign staus_call.
     */
    fun upload_horoscopeimg(callback: NetworkResponseCallback, image: MultipartBody.Part,
                            user_id: RequestBody): MutableLiveData<StatusModel> {
        val data = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        staus_call = RestClient.getInstance().apiService.upload_horoscopeimage(image,
            user_id)
        staus_call.enqueue(object : Callback<StatusModel> {

            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())

                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Sends mobile, password and device_token to apiService.login. A LoginModel is posted only on
     * status "1"; a login rejected with another status reaches onNetworkFailed with the server's
     * message.
     */
    fun login(callback: NetworkResponseCallback, mobile: String, password: String,
              device_token: String): MutableLiveData<LoginModel> {
        val loginData = MutableLiveData<LoginModel>()
        RestClient.getInstance().cancel()
        login_call = RestClient.getInstance().apiService.login(mobile, password, device_token)
        login_call.enqueue(object : Callback<LoginModel> {

            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        loginData.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)
                } else
                    callback.onNetworkFailed(response.message())
            }

            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return loginData

    }

    /**
     * Sends email to apiService.forgotPassword and posts the StatusModel to statusData only when
     * status is "1".
     */
    fun forgotPassword(callback: NetworkResponseCallback, email: String): MutableLiveData<StatusModel> {
        val statusData = MutableLiveData<StatusModel>()
        RestClient.getInstance().cancel()
        staus_call = RestClient.getInstance().apiService.forgotPassword(email)
        staus_call.enqueue(object : Callback<StatusModel> {

            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        statusData.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return statusData

    }

    /**
     * Loads states for the given country. The call stays in a local variable, so no field changes.
     */
    fun state(callback: NetworkResponseCallback,
              country: String): MutableLiveData<StateModel> {
        val data = MutableLiveData<StateModel>()
        RestClient.getInstance().cancel()
        val call: Call<StateModel> = RestClient.getInstance().apiService.state(country)
        call.enqueue(object : Callback<StateModel> {

            override fun onResponse(call: Call<StateModel>, response: Response<StateModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<StateModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Loads cities for the given state, using the same flow as state and keeping the call local as
     * well.
     */
    fun city(callback: NetworkResponseCallback, state: String): MutableLiveData<CityModel> {
        val data = MutableLiveData<CityModel>()
        RestClient.getInstance().cancel()
        val call: Call<CityModel> = RestClient.getInstance().apiService.city(state)
        call.enqueue(object : Callback<CityModel> {

            override fun onResponse(call: Call<CityModel>, response: Response<CityModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<CityModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Loads education levels for education_type through apiService.education_type and posts the
     * EducationLevelModel on status "1".
     */
    fun education(callback: NetworkResponseCallback,
                  education_type: String): MutableLiveData<EducationLevelModel> {
        val data = MutableLiveData<EducationLevelModel>()
        RestClient.getInstance().cancel()
        val call: Call<EducationLevelModel> = RestClient.getInstance().apiService.education_type(education_type)
        call.enqueue(object : Callback<EducationLevelModel> {

            override fun onResponse(call: Call<EducationLevelModel>, response: Response<EducationLevelModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            override fun onFailure(call: Call<EducationLevelModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }

    /**
     * Loads occupations for occupation_type through apiService.occupation_type, using the same
     * flow as education.
     */
    fun occupation_type(callback: NetworkResponseCallback,
                        occupation_type: String): MutableLiveData<OccupationModel> {
        val data = MutableLiveData<OccupationModel>()
        RestClient.getInstance().cancel()
        val call: Call<OccupationModel> = RestClient.getInstance().apiService.occupation_type(occupation_type)
        call.enqueue(object : Callback<OccupationModel> {

            override fun onResponse(call: Call<OccupationModel>, response: Response<OccupationModel>) {

                if (response.isSuccessful) {
                    val resource = response.body()
                    Log.d("data", resource!!.toString())
                    if (resource.status == "1") {
                        data.postValue(resource)
                        callback.onNetworkSuccess()
                    } else
                        callback.onNetworkFailed(resource.message)

                } else
                    callback.onNetworkFailed(response.message())

            }

            // Like every other onFailure here, it forwards the Throwable once and makes no retry.
            override fun onFailure(call: Call<OccupationModel>, t: Throwable) {
                callback.onNetworkFailure(t)
            }
        })
        return data

    }
}
