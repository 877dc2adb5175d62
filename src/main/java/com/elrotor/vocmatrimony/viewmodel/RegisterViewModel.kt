/*
 * Exposes the registration, login, profile, image and lookup server requests to the UI as
 * LiveData, one method per request. Every public method first checks connectivity through
 * NetworkHelper. When online, it raises mShowProgressBar and hands a NetworkResponseCallback to
 * RegisterRepository. It then stores the LiveData the repository returns in that request's field
 * and returns it. The callback clears the progress flag on all three outcomes and copies any
 * failure text into mShowApiError. When offline, the method clears the progress flag, sets
 * mShowNetworkError and returns the field as it stands, so callers must observe the object each
 * call returns.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.noob.apps.mvvmcountries.utils.NetworkHelper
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
import com.elrotor.vocmatrimony.repository.RegisterRepository

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds one LiveData slot per request type plus three UI-state flags that every request writes.
 * Because the flags are shared, two overlapping requests drive the same spinner, and the first
 * callback to arrive hides it while the other request is still pending.
 */
class RegisterViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Starts as an empty LiveData and is replaced by the object get_drop_down's repository call
     * returns. An observer still attached to an older object is not moved to the new one.
     */
    private var drop_down_data: MutableLiveData<RegisterDropDownModel.Data>? = MutableLiveData()
    private var basic_data: MutableLiveData<BasicDetailsModel>? = MutableLiveData()
    /**
     * Kept apart from login_data although both hold LoginModel, so an offline call_register never
     * returns a login result, and call_login never returns a register result.
     */
    private var register_data: MutableLiveData<LoginModel>? = MutableLiveData()
    private var login_data: MutableLiveData<LoginModel>? = MutableLiveData()
    private var state_data: MutableLiveData<StateModel>? = MutableLiveData()
    /**
     * Has the same type as the shared reg_step_1_data but its own slot. An offline
     * callForgotPassword therefore returns the last forgot-password LiveData rather than an empty
     * one.
     */
    private var forgotData: MutableLiveData<StatusModel>? = MutableLiveData()
    /**
     * Shared by register steps 1 and 2, deleteGallery and both image uploads, since they all
     * return StatusModel. Offline, any of those calls stores and returns an empty instance, not the
     * result of an earlier one.
     */
    private var reg_step_1_data: MutableLiveData<StatusModel>? = MutableLiveData()
    /**
     * Replaced on each online call_city. For example, online call_city("A") stores L1; a later
     * offline call_city("B") returns L1 again, still carrying A's result.
     */
    private var city_data: MutableLiveData<CityModel>? = MutableLiveData()
    private var education_level_data: MutableLiveData<EducationLevelModel>? = MutableLiveData()
    private var ocupation_type_data: MutableLiveData<OccupationModel>? = MutableLiveData()
    /**
     * Filled only by call_getProfileImage; kept apart from galleryImage_data so the two image
     * lookups never overwrite each other.
     */
    private var profileImage_data: MutableLiveData<ProfileImageModel>? = MutableLiveData()
    private var galleryImage_data: MutableLiveData<GalleryModel>? = MutableLiveData()

    /**
     * Starts false so no spinner shows before the first request. It is set true on each online
     * call and false by every callback and every offline branch.
     */
    val mShowProgressBar = MutableLiveData<Boolean>(false)
    /**
     * Has no initial value, so observers receive nothing until the first offline call. Nothing in
     * this class sets it back to false; it stays true after connectivity returns unless the UI
     * resets it.
     */
    val mShowNetworkError = MutableLiveData<Boolean>()
    /**
     * Receives either the String from onNetworkFailed or a Throwable's message. That message is
     * nullable, so observers can be handed null.
     */
    val mShowApiError = MutableLiveData<String>()

    /**
     * Assigned once in init from RegisterRepository.instance and never reassigned afterwards.
     */
    private var mRepository: RegisterRepository

    init {
        mRepository = RegisterRepository.instance
    }

    /**
     * Fetches the common drop-down data; unlike the other methods, it returns the inner
     * RegisterDropDownModel.Data type rather than a top-level model.
     */
    fun get_drop_down(): MutableLiveData<RegisterDropDownModel.Data> {
        // Requires a non-null baseContext: the safe calls end in !!, so a null context throws here
        // instead of taking the offline branch. The Boolean from isOnline chooses the branch.
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            // Raised before the request so the spinner covers its whole duration. On this path
            // only the callback below lowers it.
            mShowProgressBar.value = true
            // The repository returns a LiveData it fills later. Replacing the field means the
            // return below hands back this new object, not the one from an earlier call.
            drop_down_data = mRepository.get_common_dropdown(object : NetworkResponseCallback {
                override fun onNetworkSuccess() {
                    Log.d("ssss", "comeee")
                    // Assigning value requires the main thread, so the repository must invoke
                    // these callbacks there.
                    mShowProgressBar.value = false
                }

                override fun onNetworkFailed(msg: String) {
                    mShowProgressBar.value = false
                    // A failure leaves drop_down_data holding whatever the repository put into it;
                    // the error text travels only through mShowApiError.
                    mShowApiError.value = msg
                }

                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    // Posts only the message, not the Throwable. An exception without a message
                    // reaches observers as null.
                    mShowApiError.value = th.message
                }
            })
        } else {
            // Also clears the spinner in case an earlier request left it showing. drop_down_data
            // is untouched, so the return is the last fetched LiveData or the initial empty one.
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        // The !! assumes the repository handed back a non-null LiveData; a null here throws.
        return drop_down_data!!
    }

    /**
     * Fetches basic details for user_id. Offline, it returns basic_data from the previous call,
     * which may belong to a different user_id.
     */
    fun get_basic_details(user_id: String): MutableLiveData<BasicDetailsModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            basic_data = mRepository.get_basic_details(object : NetworkResponseCallback {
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
            },user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        return basic_data!!
    }

    /**
     * Creates an account from ten String fields plus the device token. Its result is a LoginModel,
     * the same shape call_login returns.
     */
    fun call_register(
        profile_for: String,
        name: String,
        gender: String,
        dob: String,
        mothertongue: String,
        religion: String,
        mobile: String,
        email: String,
        password: String,
        device_token: String
    ): MutableLiveData<LoginModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            register_data = mRepository.register(object : NetworkResponseCallback {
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
            },profile_for,name,gender,dob, mothertongue, religion,mobile, email, password,device_token)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        // Offline, this returns register_data from the last online registration, or the initial
        // empty LiveData if none ran.
        return register_data!!
    }

    /**
     * Sends the fifteen String fields of the first profile step for user_id. The result lands in
     * the StatusModel slot shared with the other status-returning requests.
     */
    fun call_register_step_1(
        user_id: String,
        country: String,
        state: String,
        city: String,
        marital_status: String,
        caste: String,
        subcaste: String,
        height: String,
        body_type: String,
        skin_tone: String,
        physical_status: String,
        rasi: String,
        nakshatra: String,
        dhosam: String,
        about_me: String
    ): MutableLiveData<StatusModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            reg_step_1_data = mRepository.register_step_1(object : NetworkResponseCallback {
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
            },user_id,country,state,city,marital_status,caste,subcaste,height,body_type,skin_tone,physical_status,rasi,nakshatra,dhosam,about_me)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            // Observers of this fresh object never receive a value, so the UI has to react to
            // mShowNetworkError instead.
            reg_step_1_data = MutableLiveData()
        }
        return reg_step_1_data!!
    }

    /**
     * Sends the sixteen String fields of the second profile step for user_id. It writes the same
     * shared StatusModel slot as step 1.
     */
    fun call_register_step_2(
        user_id: String,
        education_type: String,
        highest_education: String,
        occupation_type: String,
        occupation: String,
        employed_in: String,
        income: String,
        property_details: String,
        family_status: String,
        family_type: String,
        family_values: String,
        father_name: String,
        father_profession: String,
        mother_name: String,
        mother_profession: String,
        about_family: String
    ): MutableLiveData<StatusModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            reg_step_1_data = mRepository.register_step_2(object : NetworkResponseCallback {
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
            },user_id,education_type,highest_education,occupation_type,occupation,employed_in,income,property_details,family_status,family_type,family_values,father_name,father_profession,mother_name,mother_profession,about_family)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            reg_step_1_data = MutableLiveData()
        }
        // After this call, the field no longer points at step 1's LiveData. The object step 1
        // returned is not modified here.
        return reg_step_1_data!!
    }

    /**
     * Looks up the profile image for user_id. Offline, it returns the previous lookup's LiveData,
     * which may belong to another user.
     */
    fun call_getProfileImage(user_id: String): MutableLiveData<ProfileImageModel>
    {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            profileImage_data = mRepository.getProfileImage(object : NetworkResponseCallback {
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
            },user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        return profileImage_data!!
    }

    /**
     * Looks up gallery images for user_id. It stores them in galleryImage_data, apart from the
     * profile-image slot.
     */
    fun call_getGalleryImage(user_id: String): MutableLiveData<GalleryModel>
    {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            galleryImage_data = mRepository.getGalleryImage(object : NetworkResponseCallback {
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
            },user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        return galleryImage_data!!
    }

    /**
     * Deletes the gallery entry gallery_id and reports a StatusModel through the shared slot. A
     * gallery listing obtained earlier is not refreshed by this method.
     */
    fun deleteGallery(gallery_id: String): MutableLiveData<StatusModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            reg_step_1_data = mRepository.deleteGallery(object : NetworkResponseCallback {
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
            },gallery_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            reg_step_1_data = MutableLiveData()
        }
        return reg_step_1_data!!
    }

    /**
     * Uploads an image already wrapped by the caller as a multipart part. user_id arrives as a
     * RequestBody, and both are passed to the repository unchanged.
     */
    fun call_upload_image(image: MultipartBody.Part, user_id: RequestBody): MutableLiveData<StatusModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            reg_step_1_data = mRepository.upload_image(object : NetworkResponseCallback {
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
            },image,user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            reg_step_1_data = MutableLiveData()
        }
        return reg_step_1_data!!
    }

    /**
     * Same flow as call_upload_image but routed to the repository's horoscope upload. Its result
     * also goes to the shared StatusModel slot.
     */
    fun call_uploadhoroscope_image(image: MultipartBody.Part, user_id: RequestBody): MutableLiveData<StatusModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            reg_step_1_data = mRepository.upload_horoscopeimg(object : NetworkResponseCallback {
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
            },image,user_id)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
            reg_step_1_data = MutableLiveData()
        }
        // Offline, this returns a new empty LiveData, like the other shared-slot methods, rather
        // than a previous upload's result.
        return reg_step_1_data!!
    }

    /**
     * Signs in with mobile number, password and device token. The result goes to login_data,
     * separate from the registration result.
     */
    fun call_login(mobNum: String, password: String, device_token: String): MutableLiveData<LoginModel> {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            login_data = mRepository.login(object : NetworkResponseCallback {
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
            },mobNum,password,device_token)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        return login_data!!
    }

    /**
     * state_data holds the StateModel for the given country.
     */
    fun call_state(country: String): MutableLiveData<StateModel>
    {
        // Offline, this keeps state_data from the previous online call. That value may have been
        // fetched for a different country than the argument passed now.
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            state_data = mRepository.state(object : NetworkResponseCallback {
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
            },country)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        return state_data!!
    }

    /**
     * Requests a password reset for email. It keeps its own StatusModel slot, so it never returns
     * a registration or upload status.
     */
    fun callForgotPassword(email: String) : MutableLiveData<StatusModel>
    {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            forgotData = mRepository.forgotPassword(object : NetworkResponseCallback {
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
            },email)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        // Offline, this returns the previous forgot-password LiveData, whose value may stem from
        // another email address.
        return forgotData!!
    }

    /**
     * Loads the CityModel for state. It is typically chained after call_state, but nothing here
     * enforces that order.
     */
    fun call_city(state: String): MutableLiveData<CityModel>
    {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            city_data = mRepository.city(object : NetworkResponseCallback {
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
            },state)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        return city_data!!
    }

    /**
     * Loads the education levels for education_type. The result is replaced on each online call,
     * so switching type needs a fresh observation of the returned object.
     */
    fun call_education_level(education_type: String): MutableLiveData<EducationLevelModel>
    {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            education_level_data = mRepository.education(object : NetworkResponseCallback {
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
            },education_type)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        // Offline, this returns the levels of the last online education_type, not of the type
        // passed now.
        return education_level_data!!
    }

    /**
     * Loads occupations for occupation_type into ocupation_type_data. It is the one method here
     * named without a call_ prefix, but it follows the same flow.
     */
    fun occupation(occupation_type: String): MutableLiveData<OccupationModel>
    {
        if (app?.baseContext?.let { NetworkHelper.isOnline(it) }!!) {
            mShowProgressBar.value = true
            ocupation_type_data = mRepository.occupation_type(object : NetworkResponseCallback {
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
            },occupation_type)
        } else {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }
        // As with the other lookups, the !! throws only if the repository returned null; offline,
        // it yields the last stored LiveData.
        return ocupation_type_data!!
    }
}
