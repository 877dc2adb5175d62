/*
 * Connects the profile screens to ProfileRepository by loading and saving a user's primary,
 * horoscope, lifestyle, education, family, privacy and preference data. Each public method first
 * checks connectivity through NetworkHelper and, when online, raises mShowProgressBar, then passes
 * the repository a callback object together with the user id and form values. The method returns
 * the LiveData holder the repository gives back, and the screen observes it for the result. The
 * callbacks only drive shared UI state: each one clears the progress flag, and the two failure
 * paths put a message in mShowApiError. When offline, no request is made; mShowNetworkError
 * becomes true and the caller gets a holder that nothing here will fill.
 */
package com.elrotor.vocmatrimony.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.noob.apps.mvvmcountries.utils.NetworkHelper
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
import com.elrotor.vocmatrimony.repository.ProfileRepository

/**
 * The Application from AndroidViewModel is kept as app so each method can reach app.baseContext
 * for the connectivity check without holding an Activity.
 */
class ProfileViewModel(private val app: Application)  : AndroidViewModel(app) {

    /**
     * Shared by call_update_privacy, call_update_preference and call_update_family_details. Each
     * overwrites it with the repository's result, or with an empty holder when offline.
     */
    private var data = MutableLiveData<StatusModel>()
    /**
     * Holds the holder from the last online call_privacy. An offline call returns it unchanged, so
     * an observer may see the previous privacy result, or nothing if no online call has run yet.
     */
    private var privacy_view_data = MutableLiveData<PrivacyViewModel>()
    /**
     * Works like privacy_view_data for call_preference: an offline call hands back whatever holder
     * the last online call stored.
     */
    private var preference_view_data = MutableLiveData<PreferenceModel>()
    /** UI State handling */
    val mShowProgressBar = MutableLiveData<Boolean>(false)
    /**
     * Only the offline branches write this, and always with true. No method in this class sets it
     * back to false, so the screen has to reset it or ignore repeated values.
     */
    val mShowNetworkError = MutableLiveData<Boolean>()
    /**
     * Receives the server's failure message, or th.message on an exception. Throwable.message can
     * be null, so observers may get a null String.
     */
    val mShowApiError = MutableLiveData<String>()
    /**
     * Only call_primary_info writes this, and only for a code other than "0". Every other failure
     * leaves the old code in place.
     */
    val mShowApiError_code = MutableLiveData<String>()

    /**
     * Set once in init from the repository singleton, so every ProfileViewModel instance shares
     * the same ProfileRepository.
     */
    private val mRepository: ProfileRepository

    init {
        mRepository = ProfileRepository.instance
    }

    /**
     * Unlike the other getters, this uses NetworkResponseCallbackStep, whose onNetworkFailed also
     * carries a code string that is forwarded to mShowApiError_code.
     */
    fun call_primary_info(user_id:String): MutableLiveData<PrimaryInfoModel> {
        // This local shadows the class field data. It is returned as is, empty, when offline, and
        // replaced by the repository's holder when online.
        var data = MutableLiveData<PrimaryInfoModel>()

        // The check runs once before the request starts. A connection lost afterwards surfaces
        // through onNetworkFailure, not through mShowNetworkError.
        if (NetworkHelper.isOnline(app.baseContext)) {
            // The flag is raised before the repository call so that a callback firing during or
            // after that call can lower it.
            mShowProgressBar.value = true
            // The returned object is the repository's holder, not the one made above, so the
            // caller must observe the return value of each call.
            data=mRepository.get_primary_info(object :
                NetworkResponseCallbackStep {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
                    mShowProgressBar.value = false
                }
                override fun onNetworkFailed(msg: String,code:String) {
                    mShowProgressBar.value = false
                    mShowApiError.value = msg
                    // For example, onNetworkFailed("Invalid", "0") sets only mShowApiError, while
                    // ("Invalid", "3") also sets mShowApiError_code to "3".
                    if (code!="0")
                    {
                        mShowApiError_code.value = code
                    }
                }
                override fun onNetworkFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    mShowApiError.value = th.message
                }
            },user_id)

        }
        else
        {
            // This clears the shared flag even if another request started earlier is still
            // running.
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    fun call_horoscopeDetails(user_id:String): MutableLiveData<HoroscopeDetails> {
        var data = MutableLiveData<HoroscopeDetails>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            // The same pattern with the plain NetworkResponseCallback, whose onNetworkFailed has
            // no code, so mShowApiError_code is left alone.
            data = mRepository.get_horoscopedetails(object :NetworkResponseCallback
            {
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

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Returns a fresh StatusModel holder on each call, unlike the three update methods that reuse
     * the class field data.
     */
    fun update_horoscopeDetails(user_id:String,rasi :String,nakshatra: String,dhoosam: String): MutableLiveData<StatusModel> {
        var data = MutableLiveData<StatusModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            // The repository gets the values by position after the callback. All are Strings, so a
            // swapped argument order here would still compile.
            data=mRepository.update_horoscope(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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
            },user_id,rasi,nakshatra,dhoosam)

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Follows the same online/offline flow as call_horoscopeDetails and returns a new holder per
     * call.
     */
    fun call_lifestyle_info(user_id:String): MutableLiveData<LifestyleModel> {
        var data = MutableLiveData<LifestyleModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
          data=  mRepository.get_lifestyle_info(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Same flow, with the result typed as EducationCareerModel.
     */
    fun call_education_career_info(user_id:String): MutableLiveData<EducationCareerModel> {
        var data = MutableLiveData<EducationCareerModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
          data=  mRepository.get_educationcareer_info(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Same flow. This getter returns a fresh holder, while saving family details goes through
     * call_update_family_details and the shared data field.
     */
    fun call_family_details(user_id:String): MutableLiveData<FamilyDetailsModel> {
        var data = MutableLiveData<FamilyDetailsModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
          data=  mRepository.get_familydetails(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Forwards thirteen String arguments unchanged. Nothing here checks or trims them, so empty
     * fields go to the repository as empty strings.
     */
    fun update_primary_info(user_id:String,height:String,dob :String,religion: String,marital_status: String,caste :String,subcaste: String,mother_tongue: String,physical_status: String,property_details :String,about_me: String,email: String,mobile: String): MutableLiveData<StatusModel> {
        var data = MutableLiveData<StatusModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            // The positional order user_id, height, dob, … mobile must match the repository
            // method. Since every parameter is a String, the compiler will not catch a swap.
            data=mRepository.update_primary_info(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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
            },user_id,height,dob,religion,marital_status,caste,subcaste,mother_tongue,physical_status,property_details,about_me,email,mobile)

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Same update flow with only body_type and skin_tone after user_id.
     */
    fun update_lifestyle_info(user_id:String,body_type :String,skin_tone: String): MutableLiveData<StatusModel> {
        var data = MutableLiveData<StatusModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            data=mRepository.update_lifestyle_info(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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
            },user_id,body_type,skin_tone)

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }
    /**
     * Sends the six education and career fields in declared order after user_id. income is passed
     * as a String with no numeric check.
     */
    fun update_education_career(user_id:String,education_type :String,highest_education: String,occupation_type: String,occupation :String,income: String,employed_in: String): MutableLiveData<StatusModel> {
        var data = MutableLiveData<StatusModel>()

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value = true
            data=mRepository.update_education_career(object :
                NetworkResponseCallback {
                override fun onNetworkSuccess() {

                    Log.d("ssss","comeee")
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
            },user_id,education_type,highest_education,occupation_type,occupation,income,employed_in)

        }
        else
        {
            mShowProgressBar.value = false
            mShowNetworkError.value = true
        }

        return data
    }

    /**
     * Unlike the getters, this reuses the class field data. When offline, it returns an empty
     * holder, not one from an earlier privacy, preference or family update.
     */
    fun call_update_privacy(user_id :String,privacy_photo:String,privacy_phone:String,privacy_email :String): MutableLiveData<StatusModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value=true
// This assignment overwrites the shared field. A caller still holding the holder from an earlier
// privacy, preference or family update keeps that old object, which this request does not update.
data=mRepository.update_privacy(object : NetworkResponseCallback {

    override fun onNetworkSuccess() {

        Log.d("ssss","comeee")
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
},user_id,privacy_photo,privacy_phone,privacy_email)
        }
        else
        {
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            // A new holder is created here, so an offline call never hands back a StatusModel left
            // over from an earlier update.
            data = MutableLiveData()
        }

        return data
    }
    /**
     * Passes fifteen Strings by position, among them age_limit_from and age_limit_to. Nothing here
     * checks that the range is ordered; "30" and "25" are sent as given.
     */
    fun call_update_preference(user_id :String,exp_city:String,exp_religion:String,exp_caste :String,exp_mothertongue:String,exp_education_type:String,exp_occupation_type :String,employed_in :String,exp_monthly_income:String,age_limit_from :String,age_limit_to:String,exp_family_type :String,exp_phy_status:String,exp_property :String,exp_type:String): MutableLiveData<StatusModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value=true
            // The holder from update_preference replaces the shared data field, the same one
            // call_update_privacy and call_update_family_details write.
            data=mRepository.update_preference(object : NetworkResponseCallback {

        override fun onNetworkSuccess() {

            Log.d("ssss","comeee")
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
    },user_id, exp_city, exp_religion, exp_caste, exp_mothertongue, exp_education_type, exp_occupation_type, employed_in, exp_monthly_income, age_limit_from, age_limit_to, exp_family_type, exp_phy_status, exp_property, exp_type)
        }
        else
        {
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            // The offline branch gives a fresh empty holder, just as call_update_privacy does.
            data = MutableLiveData()
        }

        return data
    }
    /**
     * Shares the data field with the other two update methods. Because every call replaces it,
     * only the holder from the latest of these calls is kept in the field.
     */
    fun call_update_family_details(user_id :String,family_status:String,family_type:String,family_value :String,father_name:String,father_profession:String,mother_name :String,mother_profession:String,about_family:String): MutableLiveData<StatusModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value=true
            // The repository method is update_family_detials, spelled as it stands. The nine
            // values follow user_id in the declared order.
            data=mRepository.update_family_detials(object : NetworkResponseCallback {

        override fun onNetworkSuccess() {

            Log.d("ssss","comeee")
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
    },user_id, family_status, family_type, family_value, father_name, father_profession, mother_name, mother_profession, about_family)
        }
        else
        {
            mShowProgressBar.value=false
            mShowNetworkError.value=true
            data = MutableLiveData()
        }

        return data
    }


    /**
     * Unlike most getters, this keeps the repository's holder in privacy_view_data instead of a
     * local, so an offline call returns the holder from the last online call.
     */
    fun call_privacy(user_id :String): MutableLiveData<PrivacyViewModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value=true
          privacy_view_data=  mRepository.get_user_privacy(object : NetworkResponseCallback {

        override fun onNetworkSuccess() {

            Log.d("ssss","comeee")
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
        }
        else
        {
            // No new holder is made here, so privacy_view_data stays the one from the last online
            // call, or the empty one made at construction.
            mShowProgressBar.value=false
            mShowNetworkError.value=true
        }

        // The same holder object can be returned across calls, so a screen that observes it again
        // may get the earlier privacy value at once.
        return privacy_view_data
    }
    /**
     * Mirrors call_privacy for preferences and stores the holder in preference_view_data.
     */
    fun call_preference(user_id :String): MutableLiveData<PreferenceModel> {

        if (NetworkHelper.isOnline(app.baseContext)) {
            mShowProgressBar.value=true
            preference_view_data=  mRepository.get_user_preference(object : NetworkResponseCallback {

        override fun onNetworkSuccess() {

            Log.d("ssss","comeee")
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
        }
        else
        {
            // As in call_privacy, going offline leaves preference_view_data unchanged, and that
            // holder is returned below.
            mShowProgressBar.value=false
            mShowNetworkError.value=true
        }

        return preference_view_data
    }



}
